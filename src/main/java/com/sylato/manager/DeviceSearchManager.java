/*
 * Relays device-search events (search end, each found CameraDevice and scan-state changes) to one
 * SearchCallback, dropping any that arrive while none is registered.
 */
package com.sylato.manager;

import callback.SearchCallback;
import com.sylato.bean.CameraDevice;

public class DeviceSearchManager implements SearchCallback {
    /**
     * Static, so the receiver is shared at class level even though setCallback assigns it through
     * this.
     */
    private static SearchCallback callback;
    private static DeviceSearchManager instance;

    private DeviceSearchManager() {
    }

    public static DeviceSearchManager getInstance() {
        // Locks on every call so two threads cannot both create the singleton.
        synchronized (DeviceSearchManager.class) {
            if (instance == null) {
                instance = new DeviceSearchManager();
            }
        }
        return instance;
    }


    @Override
    public void onSearchEnd(boolean isSet) {
        SearchCallback callback = getCallback();
        if (callback != null) {
            callback.onSearchEnd(isSet);
        }
    }

    @Override
    public void onSearch(boolean isPresentedIn, boolean isBridgeSet, CameraDevice cameraDevice) {

        SearchCallback callback = getCallback();
        if (callback != null) {
            callback.onSearch(isPresentedIn, isBridgeSet, cameraDevice);
        }
    }

    @Override
    public void onSearchState(boolean isScan) {
        SearchCallback callback = getCallback();
        if (callback != null) {
            callback.onSearchState(isScan);
        }
    }

    public SearchCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(SearchCallback callback) {
        this.callback = callback;
    }
}
