/*
 * Forwards device online-state changes, plain or with an extra code, to a single
 * DeviceStateChangeListener held in a volatile static field, through a lazily created singleton.
 * It keeps its own listener apart from DeviceEventDispatcher, so registering with one does not
 * deliver the other's events. Calls made with no listener registered do nothing.
 */
package com.sylato.manager;

import callback.DeviceStateChangeListener;

public class DeviceStateDispatcher implements DeviceStateChangeListener {

    private static volatile DeviceStateDispatcher instance;
    private static volatile DeviceStateChangeListener listener;

    private DeviceStateDispatcher() {

    }

    /**
     * The check, the creation and the return all run under the class lock, so only one instance is
     * ever built.
     */
    public static DeviceStateDispatcher getInstance() {
        synchronized (DeviceStateDispatcher.class) {
            if (instance == null) {
                instance = new DeviceStateDispatcher();
            }
            return instance;
        }

    }

    @Override
    public void onDeviceStateChanged(String uid, boolean isOnline) {
        DeviceStateChangeListener listener = getListener();
        if (listener != null) {
            listener.onDeviceStateChanged(uid, isOnline);
        }
    }

    @Override
    public void onDeviceStateChangedWithCode(String uid, boolean isOnline, int extra) {
        DeviceStateChangeListener listener = getListener();
        if (listener != null) {
            listener.onDeviceStateChangedWithCode(uid, isOnline, extra);
        }
    }

    public DeviceStateChangeListener getListener() {
        return listener;
    }

    public void setListener(DeviceStateChangeListener listener) {
        DeviceStateDispatcher.listener = listener;
    }
}
