package callback;

/**
 * Listener relayed by SessionResponseDispatcher.
 */
public interface DeviceStateListener {
    void onExitChannelResult(boolean status);

    void onChannelReconResult(String uid, boolean status);

    void onCreateChannelResult(boolean isSuccess);
}
