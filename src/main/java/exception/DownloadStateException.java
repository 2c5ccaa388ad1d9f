/*
 * Download exception built only from a message, with no cause.
 */
package exception;

public class DownloadStateException extends DownloadException {
    private static final long serialVersionUID = 1;

    public DownloadStateException(String message) {
        super(message);
    }
}
