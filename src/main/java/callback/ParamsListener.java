package callback;

/**
 * Listener relayed by ParamsEventDispatcher.
 */
public interface ParamsListener {
    void onParamsChanged(String uid, int p1, int p2, int p3, int p4, int p5, int p6, int p7);
}
