package callback;

/**
 * Listener relayed by PushEventDispatcher.
 */
public interface PushListener {
    void onPushChanged(boolean status);
}
