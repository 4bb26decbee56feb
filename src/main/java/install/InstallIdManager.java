/*
 * Keeps one lazily created manager that reads an install id from the "Install" shared preferences.
 * When no id is stored it makes a random UUID, writes it back and passes it to a listener. reset
 * drops the singleton, so the next getInstance call builds a fresh one. register is separate from
 * this and only enqueues an ExportResultTask for a group id and MIME type.
 */
package install;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenravel.libesmartvirtualcard.external.LibLorbevikVirtualCard;

import app.task.ExportResultTask;

import java.util.UUID;

public class InstallIdManager {
    private static InstallIdManager instance;

    public static void reset() {
        instance = null;
    }

    private void saveInstallId(String installId) {
        LibLorbevikVirtualCard.getCurrentRuntimeContext()
                .getSharedPreferences("Install", Context.MODE_PRIVATE)
                .edit()
                .putString("INSTALL_ID", installId)
                .apply();
    }

    public static void register(String groupId, String mimeType) {

        new ExportResultTask(groupId, mimeType).enqueue();
    }

    private String generateInstallId() {
        return UUID.randomUUID().toString();
    }

    public static InstallIdManager getInstance() {
        if (instance == null) instance = new InstallIdManager();
        return instance;
    }

    public void fetchInstallId(InstallIdListener listener) {
        SharedPreferences prefs =
                LibLorbevikVirtualCard
                        .getCurrentRuntimeContext()
                        .getSharedPreferences("Install", Context.MODE_PRIVATE);
        String installId = prefs.getString("INSTALL_ID", null);
        // Null and empty both count as missing, so either case yields a new random UUID.
        if (installId == null || installId.length() == 0) {
            installId = generateInstallId();
        }
        // The id is written on every call, even when it was already stored; apply saves it
        // asynchronously.
        saveInstallId(installId);
        // The listener runs synchronously on the caller's thread, after the id has been saved.
        listener.onInstallId(installId);
    }
}
