package com.velbevo;

import android.util.Log;
import com.tutk.IOTC.IotcDeviceManager;

class WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender implements Runnable {
    final WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask loop;

    WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender(WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask loop) {
        this.loop = loop;
    }

    @Override
    public void run() {
        try {
            // The channel cache is cleared before both device calls; an exception from any step
            // skips the rest, including the sound update.
            this.loop.activity.channelCache.clear();
            IotcDeviceManager.getInstance().setStreamMode(this.loop.activity.cameraId, this.loop.channelId, this.loop.streamType, this.loop.activity.device.getStreamMode());
            // Devices above version level 2 get the activity's stream flag, older ones 0
            if (this.loop.activity.device.getVersionLevel() > 2) {
                IotcDeviceManager.getInstance().requestStream(this.loop.activity.device.uid, this.loop.channelId, this.loop.streamType, this.loop.activity.streamFlag);
            } else {
                IotcDeviceManager.getInstance().requestStream(this.loop.activity.device.uid, this.loop.channelId, this.loop.streamType, (byte) 0);
            }

            if (this.loop.activity.device.soundOn) {
                // Posted to the UI thread because the updater touches the menu adapter.
                this.loop.activity.runOnUiThread(new WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender$SoundIconUpdater(this));
            }
        } catch (Exception e) {
            Log.e("StreamRequestTask", "Stream request failed", e);
        }

    }
}
