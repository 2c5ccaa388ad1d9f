package callback;

/**
 * Told whether a password reset by verify code succeeded.
 */
public interface PasswordResetListener {
    void onResetResult(boolean success);
}
