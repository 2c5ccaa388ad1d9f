/*
 * Relays zoom values and zoom-state changes to one ZoomCallback held in a static volatile field,
 * dropping events while none is registered.
 */
package com.sylato.manager;

import callback.ZoomCallback;
import com.sylato.util.AppLog;

public class ZoomManager implements ZoomCallback {
    private volatile static ZoomCallback callback;
    /**
     * Both fields are volatile, which the unlocked first null test in getInstance relies on to see
     * a fully built instance.
     */
    private volatile static ZoomManager instance;

    private ZoomManager() {

    }

    public static ZoomManager getInstance() {

        if (instance == null) {
            synchronized (ZoomManager.class) {
                if (instance == null) {
                    instance = new ZoomManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onZoom(String uid, int ZoomValue) {
        ZoomCallback callback = getCallback();
        // The zoom value is logged only when a receiver exists, so with none registered the event
        // leaves no log entry.
        if (callback != null) {
            AppLog.logCaller(" zoomValue:" + ZoomValue);
            callback.onZoom(uid, ZoomValue);
        }
    }

    @Override
    public void onZoomState(boolean isScan) {
        ZoomCallback callback = getCallback();
        if (callback != null) {
            callback.onZoomState(isScan);
        }
    }

    public ZoomCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(ZoomCallback callback) {
        this.callback = callback;
    }
}
