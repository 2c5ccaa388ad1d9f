/*
 * Checked I/O exception for download failures; constructors that take a cause attach it through
 * initCause.
 */
package exception;

import java.io.IOException;

public class DownloadException extends IOException {
    private static final long serialVersionUID = 1;

    public DownloadException() {
    }

    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message);
        initCause(cause);
    }

    public DownloadException(Throwable cause) {
        // Takes the cause's message as its own, so a null cause fails here before initCause runs.
        super(cause.getMessage());
        initCause(cause);
    }
}
