/*
 * Runs on the shared executor after a device item tap: when the device's connectState is neither 2
 * nor 8, it resets retryCount to zero and asks the list fragment to reconnect that device.
 */
package com.sylato.fragment;

import com.sylato.bean.CameraDevice;

// Reconnects the clicked device unless its connect state is 2 or 8
class DeviceClickTask implements Runnable {
    final DeviceClickListener listener;
    DeviceClickTask(DeviceClickListener listener) {
        this.listener = listener;
    }
    @Override
    public void run() {
        CameraDevice device = listener.device;
        if (device.connectState != 2 && device.connectState != 8) {
            device.retryCount = 0;
            String uid = device.uid;
            String user = device.account;
            String pass = device.password;
            listener.adapter.fragment.reconnectDevice(device);
        }
    }
}
