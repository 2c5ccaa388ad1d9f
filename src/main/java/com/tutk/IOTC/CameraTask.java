package com.tutk.IOTC;

import com.sylato.bean.CameraDevice;

/**
 * Connects a device with its stored login: an NVR through CameraSessionManager, any other device
 * through IotcDeviceManager. Run on a worker thread; a session that exists is reconnected.
 */
public class CameraTask implements Runnable {
    protected final CameraDevice device;

    public CameraTask(CameraDevice device) {
        this.device = device;
    }

    @Override
    public void run() {
        if (device.isNvr) {
            CameraSessionManager.getInstance().addCamera(device.name, device.uid, device.account, device.password, "");
        } else {
            IotcDeviceManager.getInstance().addCamera(device.name, device.uid, device.account, device.password);
        }
    }
}
