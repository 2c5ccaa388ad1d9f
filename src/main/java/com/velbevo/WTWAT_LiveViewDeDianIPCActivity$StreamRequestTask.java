package com.velbevo;

class WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask implements Runnable {
    final int channelId;
    final int streamType;
    final WTWAT_LiveViewDeDianIPCActivity activity;

    WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask(WTWAT_LiveViewDeDianIPCActivity activity, int channelId, int streamType) {
        this.activity = activity;
        this.channelId = channelId;
        this.streamType = streamType;
    }

    /**
     * Each run starts a new thread for the send, so run itself does not wait on the device calls.
     */
    @Override
    public void run() {
        (new Thread(new WTWAT_LiveViewDeDianIPCActivity$StreamRequestTask$Sender(this))).start();
    }
}
