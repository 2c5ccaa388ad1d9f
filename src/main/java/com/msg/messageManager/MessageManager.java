package com.msg.messageManager;

import com.tutk.IOTC.IOTCProtocol;

import java.util.ArrayList;
import java.util.List;

import callback.ApListCallback;

/**
 * Hands the Wi-Fi list a device reports to the one screen that waits for it. The device layer
 * calls onApListReceived when it has read a list reply; a screen sets its callback and clears it
 * when done.
 */
public class MessageManager {

    private static final MessageManager instance = new MessageManager();

    private volatile ApListCallback apListCallback;

    public static MessageManager getInstance() {
        return instance;
    }

    public void setApListCallback(ApListCallback callback) {
        apListCallback = callback;
    }

    public void clearApListCallback() {
        apListCallback = null;
    }

    public void onApListReceived(List<IOTCProtocol.IpcEntry> list) {
        ApListCallback callback = apListCallback;
        if (callback != null) {
            callback.onApListReceived(new ArrayList<>(list));
        }
    }
}
