package callback;

/**
 * Listener relayed by ToggleManager.
 */
public interface ToggleCallback {
    void onToggle(boolean isSuccess);
}
