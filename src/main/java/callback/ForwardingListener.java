package callback;

import com.sylato.bean.CameraDevice;

/**
 * Listener relayed by ForwardingDispatcher.
 */
public interface ForwardingListener {
    void onForwardStatus(boolean status);

    void onForwardProgress(int index, int progress);

    void onForwardDevice(CameraDevice cameraDevice);

    void onForwardChannel(String uid, boolean status);

    void onForwardRange(int min, int max);

    void onForwardFlag(boolean status);
}
