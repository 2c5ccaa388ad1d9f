package callback;

/**
 * Told the error code of a cloud token request (0 on success, -1 when the request failed).
 */
public interface SwitchCallback {
    void onTokenResult(int errCode);
}
