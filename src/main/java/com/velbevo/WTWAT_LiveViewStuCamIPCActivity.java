package com.velbevo;

import android.os.Bundle;

import com.tutk.IOTC.AvFrame;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import android.util.Log;
import android.view.View;
import com.sylato.bean.ListItem;
import com.sylato.util.DeviceModelGroups;
import com.tutk.IOTC.IotcDeviceManager;

/**
 * Camera live view whose stream is asked for on a worker thread; a tap on the picture area or
 * on the title shows or hides the controls.
 */
public class WTWAT_LiveViewStuCamIPCActivity extends WTWAT_LiveViewYLianIPCActivity {
    /** Frames kept for the current stream; emptied when a new stream is asked for. */
    final List<AvFrame> channelCache = new ArrayList<AvFrame>();
    /** The id the stream mode is sent to: the device's uid. */
    String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cameraId = deviceUid;
        findViewById(R.id.rlmonitor).setOnClickListener(new ToggleListener(this));
        findViewById(R.id.title).setOnClickListener(new AltToggleListener(this));
    }

    @Override
    void startLive() {
        new StreamRequestTask(this, channel, streamType).run();
    }

    static class AltToggleListener implements View.OnClickListener {
        final WTWAT_LiveViewStuCamIPCActivity activity;

        AltToggleListener(WTWAT_LiveViewStuCamIPCActivity activity) {
            this.activity = activity;
        }

        /**
         * Same flip-then-apply as ToggleListener, so both listeners share one toggleState and each
         * click inverts it.
         */
        @Override
        public void onClick(View v) {
            this.activity.toggleState = !this.activity.toggleState;
            this.activity.applyToggleState();
        }
    }

    static class StreamRequestTask implements Runnable {
        final int channelId;
        final int streamType;
        final WTWAT_LiveViewStuCamIPCActivity activity;

        StreamRequestTask(WTWAT_LiveViewStuCamIPCActivity activity, int channelId, int streamType) {
            this.activity = activity;
            this.channelId = channelId;
            this.streamType = streamType;
        }

        /**
         * Each run starts a new thread for the send, so run itself does not wait on the device calls.
         */
        @Override
        public void run() {
            (new Thread(new StreamRequestTask.Sender(this))).start();
        }

        static class Sender implements Runnable {
            final StreamRequestTask loop;

            Sender(StreamRequestTask loop) {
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
                        this.loop.activity.runOnUiThread(new StreamRequestTask.Sender.SoundIconUpdater(this));
                    }
                } catch (Exception e) {
                    Log.e("StreamRequestTask", "Stream request failed", e);
                }

            }

            static class SoundIconUpdater implements Runnable {
                final StreamRequestTask.Sender sender;

                SoundIconUpdater(StreamRequestTask.Sender sender) {
                    this.sender = sender;
                }

                /**
                 * Unlike the other live views this never starts audio; it only marks the sound item on, for
                 * group D models with sound enabled.
                 */
                @Override
                public void run() {
                    if (this.sender.loop.activity.soundEnabled && DeviceModelGroups.isModelGroupD()) {
                        ListItem item;
                        // Index 2 when the menu is shifted, else 0; non-editable items stay unchanged.
                        if (this.sender.loop.activity.menuShifted) {
                            item = this.sender.loop.activity.menuItems.get(2);
                        } else {
                            item = this.sender.loop.activity.menuItems.get(0);
                        }
                        if (item.editable) {
                            item.setIndex(R.drawable.wtwsrcimage_keeperlive_homecamera_shengyinon);
                            item.checked = true;
                            this.sender.loop.activity.menuAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    static class ToggleListener implements View.OnClickListener {
        final WTWAT_LiveViewStuCamIPCActivity activity;

        ToggleListener(WTWAT_LiveViewStuCamIPCActivity activity) {
            this.activity = activity;
        }

        /**
         * Each click inverts toggleState, then applyToggleState runs with the new value; two clicks
         * restore the original.
         */
        @Override
        public void onClick(View v) {
            this.activity.toggleState = !this.activity.toggleState;
            this.activity.applyToggleState();
        }
    }
}
