/*
 * Forwards device online-state changes, with or without a result code, from a singleton to one
 * registered DeviceStateChangeListener. The instance and the listener are both static and
 * volatile, so a listener set on one thread is seen by callbacks arriving on another. Setting a
 * new listener replaces the old one, and events arriving with no listener are dropped.
 */
package com.sylato.manager;

import callback.DeviceStateChangeListener;

public class DeviceEventDispatcher implements DeviceStateChangeListener {

    private static volatile DeviceEventDispatcher instance;
    private static volatile DeviceStateChangeListener listener;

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
    public void onDeviceStateChangedWithCode(String uid, boolean status, int resultCode) {
        // A single read of the listener keeps the check and the call on the same object.
        DeviceStateChangeListener listener = getListener();
        if (listener != null) {
            listener.onDeviceStateChangedWithCode(uid, status, resultCode);
        }
    }

    @Override
    public void onDeviceStateChanged(String uid, boolean status) {
        DeviceStateChangeListener listener = getListener();
        if (listener != null) {
            listener.onDeviceStateChanged(uid, status);
        }
    }

    public DeviceStateChangeListener getListener() {
        return listener;
    }

    public void setListener(DeviceStateChangeListener listener) {
        DeviceEventDispatcher.listener = listener;
    }
}
