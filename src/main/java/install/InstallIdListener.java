/*
 * Callback that receives the install id after fetchInstallId has resolved it.
 */
package install;

public interface InstallIdListener {
    void onInstallId(String installId);
}
