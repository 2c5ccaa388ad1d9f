package com.velbevo;

class WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask implements Runnable {
    final int channelId;
    final int streamType;
    final WTWAT_LiveViewStuCamIPCActivity activity;

    WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask(WTWAT_LiveViewStuCamIPCActivity activity, int channelId, int streamType) {
        this.activity = activity;
        this.channelId = channelId;
        this.streamType = streamType;
    }

    /**
     * Each run starts a new thread for the send, so run itself does not wait on the device calls.
     */
    @Override
    public void run() {
        (new Thread(new WTWAT_LiveViewStuCamIPCActivity$StreamRequestTask$Sender(this))).start();
    }
}
