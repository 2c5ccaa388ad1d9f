package com.velbevo;

class WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask implements Runnable {
    final int channelId;
    final int streamType;
    final WTWAT_LiveViewCSeeIPCActivity activity;

    WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask(WTWAT_LiveViewCSeeIPCActivity activity, int channelId, int streamType) {
        this.activity = activity;
        this.channelId = channelId;
        this.streamType = streamType;
    }

    /**
     * Each run starts a new thread for the send, so run itself does not wait on the device calls.
     */
    @Override
    public void run() {
        (new Thread(new WTWAT_LiveViewCSeeIPCActivity$StreamRequestTask$Sender(this))).start();
    }
}
