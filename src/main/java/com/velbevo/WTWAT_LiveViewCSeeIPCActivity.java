package com.velbevo;

import android.os.Bundle;

import com.dordenex.NVRIPC.R;
import android.util.Log;
import android.view.View;
import com.sylato.bean.ListItem;
import com.sylato.util.DeviceModelGroups;
import com.tutk.IOTC.IotcDeviceManager;

/**
 * Camera live view whose stream is asked for on a worker thread; a tap on the picture area or
 * on the title shows or hides the controls.
 */
public class WTWAT_LiveViewCSeeIPCActivity extends WTWAT_LiveViewYLianIPCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rlmonitor).setOnClickListener(new ToggleListener(this));
        findViewById(R.id.title).setOnClickListener(new AltToggleListener(this));
    }

    @Override
    void startLive() {
        new StreamRequestTask(this, channel, streamType).run();
    }

    static class AltToggleListener implements View.OnClickListener {
        final WTWAT_LiveViewCSeeIPCActivity activity;

        AltToggleListener(WTWAT_LiveViewCSeeIPCActivity activity) {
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
        final WTWAT_LiveViewCSeeIPCActivity activity;

        StreamRequestTask(WTWAT_LiveViewCSeeIPCActivity activity, int channelId, int streamType) {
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
                 * Runs on the UI thread and does nothing unless sound is enabled; audio starts before the menu
                 * icon changes.
                 */
                @Override
                public void run() {
                    if (this.sender.loop.activity.soundEnabled) {
                        this.sender.loop.activity.startAudio();
                        if (DeviceModelGroups.isModelGroupD()) {
                            ListItem item;
                            // The sound item sits at index 2 when the menu is shifted, else 0; an item that is
                            // not editable is left as it is.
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
    }

    static class ToggleListener implements View.OnClickListener {
        final WTWAT_LiveViewCSeeIPCActivity activity;

        ToggleListener(WTWAT_LiveViewCSeeIPCActivity activity) {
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
