package com.velbevo;

/**
 * Camera live view whose stream is asked for on a worker thread.
 */
public class WTWAT_LiveViewCseeCamPlusActivity extends WTWAT_LiveViewYLianIPCActivity {

    @Override
    void startLive() {
        new WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask(this, channel, streamType).run();
        if (soundEnabled) {
            startAudio();
        }
    }
}
