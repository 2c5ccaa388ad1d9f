package callback;

import com.sylato.bean.CameraDevice;

/**
 * Listener relayed by DeviceSearchManager.
 */
public interface SearchCallback {
    void onSearchEnd(boolean isSet);

    void onSearch(boolean isPresentedIn, boolean isBridgeSet, CameraDevice cameraDevice);

    void onSearchState(boolean isScan);
}
