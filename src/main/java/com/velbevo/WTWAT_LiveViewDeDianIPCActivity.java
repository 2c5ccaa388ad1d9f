package com.velbevo;

import android.os.Bundle;

import com.dordenex.NVRIPC.R;

/**
 * Camera live view whose stream is asked for on a worker thread; a tap on the picture area or
 * on the title shows or hides the controls.
 */
public class WTWAT_LiveViewDeDianIPCActivity extends WTWAT_LiveViewYLianIPCActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.rlmonitor).setOnClickListener(new WTWAT_LiveViewDeDianIPCActivity$ToggleListener(this));
        findViewById(R.id.title).setOnClickListener(new WTWAT_LiveViewDeDianIPCActivity$AltToggleListener(this));
    }

    @Override
    void startLive() {
        new WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask(this, channel, streamType).run();
    }
}
