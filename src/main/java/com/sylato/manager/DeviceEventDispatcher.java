package com.sylato.manager;

import callback.DeviceEventListener;

/**
 * Forwards device status and online events, with uid and codes unchanged, to one listener; events
 * are dropped while none is set.
 */
public class DeviceEventDispatcher implements DeviceEventListener {

    private static volatile DeviceEventDispatcher instance;
    /**
     * Volatile and static, so a listener set on one thread is seen by the next dispatch on
     * another.
     */
    private static volatile DeviceEventListener listener;

    private DeviceEventDispatcher() {

    }

    public static DeviceEventDispatcher getInstance() {
        synchronized (DeviceEventDispatcher.class) {
            if (instance == null) {
                instance = new DeviceEventDispatcher();
            }
            return instance;
        }

    }

    @Override
    public void onDeviceStatus(String uid, boolean status, int resultCode) {
        DeviceEventListener listener = getListener();
        if (listener != null) {
            listener.onDeviceStatus(uid, status, resultCode);
        }
    }

    @Override
    public void onDeviceOnline(String uid, boolean status) {
        DeviceEventListener listener = getListener();
        if (listener != null) {
            listener.onDeviceOnline(uid, status);
        }
    }

    public DeviceEventListener getListener() {
        return listener != null ? listener : null;
    }

    public void setListener(DeviceEventListener listener) {
        DeviceEventDispatcher.listener = listener;
    }
}
