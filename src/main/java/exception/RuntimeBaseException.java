/*
 * Unchecked base exception whose four constructors pass the message and cause straight to
 * RuntimeException; the add-download and save-path exceptions extend it.
 */
package exception;

public class RuntimeBaseException extends RuntimeException {
    public RuntimeBaseException() {
    }

    public RuntimeBaseException(String message) {
        super(message);
    }

    public RuntimeBaseException(String message, Throwable cause) {
        super(message, cause);
    }

    public RuntimeBaseException(Throwable cause) {
        super(cause);
    }
}
