package com.velbevo;

import android.os.Bundle;

import com.dordenex.NVRIPC.R;

/**
 * Camera live view whose stream is asked for on a worker thread; a tap on the picture area or
 * on the title shows or hides the controls.
 */
public class WTWAT_LiveViewCSeeIPCActivity extends WTWAT_LiveViewYLianIPCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rlmonitor).setOnClickListener(new WTWAT_LiveViewCSeeIPCActivity$ToggleListener(this));
        findViewById(R.id.title).setOnClickListener(new WTWAT_LiveViewCSeeIPCActivity$AltToggleListener(this));
    }

    @Override
    void startLive() {
        new WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask(this, channel, streamType).run();
    }
}
