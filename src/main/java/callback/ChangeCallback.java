package callback;

/**
 * Listener relayed by ChangeManager.
 */
public interface ChangeCallback {
    void onChange(boolean isSuccess);
}
