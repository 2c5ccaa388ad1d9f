package com.velbevo;

import com.sylato.util.ExecutorHelper;

class WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask implements Runnable {
    final int channelId;
    final int streamType;
    final WTWAT_LiveViewCseeCamPlusActivity activity;

    WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask(WTWAT_LiveViewCseeCamPlusActivity activity, int channelId, int streamType) {
        this.activity = activity;
        this.channelId = channelId;
        this.streamType = streamType;
    }

    @Override
    public void run() {
        // Hands the send to the shared executor rather than starting a new thread per request, as
        // the other live views do.
        ExecutorHelper.instance.execute(new WTWAT_LiveViewCseeCamPlusActivity$StreamRequestTask$Sender(this));
    }
}
