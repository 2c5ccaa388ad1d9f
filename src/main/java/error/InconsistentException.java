/*
 * Checked I/O exception recording a checksum mismatch: it holds the client checksum, the server
 * checksum and the request id. getMessage rebuilds a multi-line report from these fields on every
 * call.
 */
package error;

import java.io.IOException;

public class InconsistentException extends IOException {
    private Long checksumClient;
    private Long checksumServer;
    private String requestId;

    public InconsistentException(Long checksumClient, Long checksumServer, String requestId) {
        this.checksumClient = checksumClient;
        this.checksumServer = checksumServer;
        this.requestId = requestId;
    }

    @Override // java.lang.Throwable
    public String getMessage() {
        // Null fields are appended as the text "null", so building the report does not fail when a
        // checksum or the request id is absent.
        StringBuilder sb = new StringBuilder();
        sb.append("InconsistentException: inconsistent object").append("\n");
        sb.append("[RequestId]: ").append(this.requestId).append("\n");
        sb.append("[ClientChecksum]: ").append(this.checksumClient).append("\n");
        sb.append("[ServerChecksum]: ").append(this.checksumServer);
        return sb.toString();
    }
}
