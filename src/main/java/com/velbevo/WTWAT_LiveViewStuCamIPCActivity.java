package com.velbevo;

import android.os.Bundle;

import com.tutk.IOTC.AvFrame;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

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
        findViewById(R.id.rlmonitor).setOnClickListener(new WTWAT_LiveViewStuCamIPCActivity$ToggleListener(this));
        findViewById(R.id.title).setOnClickListener(new WTWAT_LiveViewStuCamIPCActivity$AltToggleListener(this));
    }

    @Override
    void startLive() {
        new WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask(this, channel, streamType).run();
    }
}
