package callback;

/**
 * Listener relayed by NetworkEventDispatcher.
 */
public interface FingerEventListener {
    void onFingerEvent(int eventCode);
}
