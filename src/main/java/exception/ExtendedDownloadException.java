/*
 * Download exception whose four constructors pass straight through to DownloadException, so causes
 * are attached the same way, and a null cause in the single-argument form fails there.
 */
package exception;

public class ExtendedDownloadException extends DownloadException {
    private static final long serialVersionUID = 1;

    public ExtendedDownloadException() {
    }

    public ExtendedDownloadException(String message) {
        super(message);
    }

    public ExtendedDownloadException(String message, Throwable cause) {
        super(message, cause);
    }

    public ExtendedDownloadException(Throwable cause) {
        super(cause);
    }
}
