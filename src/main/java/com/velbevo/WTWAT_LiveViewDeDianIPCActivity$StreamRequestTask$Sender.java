package com.velbevo;

import android.util.Log;
import com.tutk.IOTC.IotcDeviceManager;

class WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask$Sender implements Runnable {
    final WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask loop;

    WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask$Sender(WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask loop) {
        this.loop = loop;
    }

    /**
     * Runs off the UI thread; an exception from either stream call is logged and also skips the
     * sound follow-up.
     */
    @Override
    public void run() {
        try {
            // Devices above version level 2 get the activity's stream flag, older ones 0
            if (this.loop.activity.device.getVersionLevel() > 2) {
                IotcDeviceManager.getInstance().requestStream(this.loop.activity.device.uid, this.loop.channelId, this.loop.streamType, this.loop.activity.streamFlag);
            } else {
                IotcDeviceManager.getInstance().requestStream(this.loop.activity.device.uid, this.loop.channelId, this.loop.streamType, (byte) 0);
            }

            if (this.loop.activity.device.soundOn) {
                // Posted to the UI thread because the updater touches the menu adapter.
                this.loop.activity.runOnUiThread(new WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask$Sender$SoundIconUpdater(this));
            }
        } catch (Exception e) {
            Log.e("StreamRequestTask", "Stream request failed", e);
        }

    }
}
