/*
 * Unchecked exception that carries an integer failure code in a public field.
 */
package app.task;

public class ErrorCodeException extends RuntimeException {
    public int code;

    public ErrorCodeException(int code) {
        this.code = code;
    }
}
