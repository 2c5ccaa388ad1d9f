package callback;

/**
 * Listener relayed by ErrorEventDispatcher.
 */
public interface DeviceStatusListener {
    void onErrorMessage(String uid, int errType);
}
