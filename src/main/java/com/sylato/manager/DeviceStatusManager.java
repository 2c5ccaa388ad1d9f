package com.sylato.manager;

/** Hands device status reports on to the one screen that listens. */
public class DeviceStatusManager {
    private static final DeviceStatusManager INSTANCE = new DeviceStatusManager();
    private DeviceStatusListener listener;

    public static DeviceStatusManager getInstance() {
        return INSTANCE;
    }

    public void setListener(DeviceStatusListener listener) {
        this.listener = listener;
    }

    public void onStatusChanged(String uid, int status) {
        DeviceStatusListener l = listener;
        if (l != null) {
            l.onStatusChanged(uid, status);
        }
    }

    public void onConnectChanged(boolean connected) {
        DeviceStatusListener l = listener;
        if (l != null) {
            l.onConnectChanged(connected);
        }
    }
}
