package callback;

/**
 * Listener relayed by LoginStateDispatcher.
 */
public interface LoginStateListener {
    void onStateChanged(boolean connected);
}
