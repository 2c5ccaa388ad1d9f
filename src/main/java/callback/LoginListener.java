package callback;

/**
 * Told whether a cloud login succeeded.
 */
public interface LoginListener {
    void onLoginResult(boolean success);
}
