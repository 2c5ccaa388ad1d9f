package com.velbevo;

import android.util.Log;

import com.tutk.IOTC.IotcDeviceManager;

class WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask$Sender implements Runnable {
    final WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask task;

    WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask$Sender(WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask task) {
        this.task = task;
    }

    /**
     * Same stream request as the other live views but with no sound follow-up; any exception is
     * logged and never reaches the executor.
     */
    @Override
    public void run() {
        try {
            // Devices above version level 2 get the activity's stream flag, older ones 0
            if (this.task.activity.device.getVersionLevel() > 2) {
                IotcDeviceManager.getInstance().requestStream(this.task.activity.device.uid, this.task.channelId, this.task.streamType, this.task.activity.streamFlag);
            } else {
                IotcDeviceManager.getInstance().requestStream(this.task.activity.device.uid, this.task.channelId, this.task.streamType, (byte) 0);
            }
        } catch (Exception e) {
            Log.e("StreamRequestTask", "Stream request failed for channel " + this.task.channelId, e);
        }

    }
}
