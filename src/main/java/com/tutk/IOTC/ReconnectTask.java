package com.tutk.IOTC;

import com.sylato.bean.CameraDevice;

/**
 * The reconnection a screen queues when its device has dropped (BaseActivity.tryConnect): the
 * same connect as CameraTask.
 */
public class ReconnectTask extends CameraTask {
    public ReconnectTask(CameraDevice device) {
        super(device);
    }
}
