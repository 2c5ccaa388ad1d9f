package callback;

/**
 * Listener relayed by ValueManager.
 */
public interface ValueCallback {
    void onValue(String uid, String value);
}
