/*
 * Callback for either a result string with a success flag and a boxed status, or an error message.
 */
package session;

public interface ResultCallback {
    void onResult(String result, boolean isSuccess, Integer status);

    void onError(String message);
}
