package com.velbevo;

import android.util.Log;
import com.sylato.util.ExecutorHelper;
import com.tutk.IOTC.IotcDeviceManager;

/**
 * Camera live view whose stream is asked for on a worker thread.
 */
public class WTWAT_LiveViewCseeCamPlusActivity extends WTWAT_LiveViewYLianIPCActivity {

    @Override
    void startLive() {
        new StreamRequestTask(this, channel, streamType).run();
        if (soundEnabled) {
            startAudio();
        }
    }

    static class StreamRequestTask implements Runnable {
        final int channelId;
        final int streamType;
        final WTWAT_LiveViewCseeCamPlusActivity activity;

        StreamRequestTask(WTWAT_LiveViewCseeCamPlusActivity activity, int channelId, int streamType) {
            this.activity = activity;
            this.channelId = channelId;
            this.streamType = streamType;
        }

        @Override
        public void run() {
            // Hands the send to the shared executor rather than starting a new thread per request, as
            // the other live views do.
            ExecutorHelper.instance.execute(new StreamRequestTask.Sender(this));
        }

        static class Sender implements Runnable {
            final StreamRequestTask task;

            Sender(StreamRequestTask task) {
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
    }
}
