/*
 * Posted 500 ms after a successful password change, it sets the device's status text to a
 * localized string, clears online and connecting, and sets offline and connectState 3. It then
 * queues DeviceRefreshTask on the executor, which reconnects the device.
 */
package com.sylato.fragment;

import com.sylato.bean.CameraDevice;
import com.sylato.util.ExecutorHelper;
import com.dordenex.NVRIPC.R;

// Marks the device offline after its password was changed and schedules a reconnect
class PasswordChangeResultTask implements Runnable {
    final PasswordChangeTask changeTask;
    final CameraDevice device;
    PasswordChangeResultTask(PasswordChangeTask changeTask, CameraDevice device) {
        this.changeTask = changeTask;
        this.device = device;
    }
    @Override public void run() {
        String strLixian1 = changeTask.fragment.getStringHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
        device.statusText = strLixian1;
        device.online = false;
        device.offline = true;
        device.connecting = false;
        device.connectState = 3;
        ExecutorHelper.instance.execute(new DeviceRefreshTask(this));
    }
}
