package callback;

/**
 * Listener relayed by StateManager.
 */
public interface StateCallback {
    void onState(boolean isOnline);
}
