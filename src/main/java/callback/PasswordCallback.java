package callback;

/**
 * Listener relayed by PasswordManager.
 */
public interface PasswordCallback {
    void onPasswordChecked(String uid, boolean result);

    void onPasswordSet(String uid, boolean result);

    void onPasswordChanged(String uid, int type, boolean result);

    void onPasswordReset(String uid, boolean result);
}
