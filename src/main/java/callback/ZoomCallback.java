package callback;

/**
 * Listener relayed by ZoomManager.
 */
public interface ZoomCallback {
    void onZoom(String uid, int ZoomValue);

    void onZoomState(boolean isScan);
}
