package com.sylato.manager;

/** Receives a device's reported status value and the connection changes, from DeviceStatusManager. */
public interface DeviceStatusListener {
    void onStatusChanged(String uid, int status);

    void onConnectChanged(boolean connected);
}
