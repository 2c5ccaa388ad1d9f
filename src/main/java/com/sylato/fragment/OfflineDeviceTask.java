/*
 * Runs on the executor for the toggle listener's offline path: it reads the device from
 * DeviceToggleListener and, unless connectState is 2 or 8, zeroes retryCount and calls the
 * fragment's reconnectDevice.
 */
package com.sylato.fragment;

import com.sylato.bean.CameraDevice;

// Reconnects an offline device unless its connect state is 2 or 8
class OfflineDeviceTask implements Runnable {
    final DeviceToggleListener toggleListener;
    OfflineDeviceTask(DeviceToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }
    @Override
    public void run() {
        CameraDevice device = toggleListener.device;
        if (device.connectState != 2 && device.connectState != 8) {
            device.retryCount = 0;
            String uid = device.uid;
            String user = device.account;
            String pass = device.password;
            toggleListener.adapter.fragment.reconnectDevice(device);
        }
    }
}
