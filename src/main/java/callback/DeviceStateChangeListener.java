package callback;

/**
 * Listener relayed by DeviceStateDispatcher.
 */
public interface DeviceStateChangeListener {
    void onDeviceStateChanged(String uid, boolean isOnline);

    void onDeviceStateChangedWithCode(String uid, boolean isOnline, int extra);
}
