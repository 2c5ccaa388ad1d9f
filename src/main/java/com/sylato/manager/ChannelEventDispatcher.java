package com.sylato.manager;

import callback.DeviceStatusListener2;
import com.tutk.IOTC.IotcJsonCommand;

/**
 * Forwards channel status and channel data, including the command object, to one static listener.
 */
public class ChannelEventDispatcher implements DeviceStatusListener2 {

    private static ChannelEventDispatcher instance;
    private static DeviceStatusListener2 listener;

    private ChannelEventDispatcher() {

    }

    public static ChannelEventDispatcher getInstance() {
        // The lock covers only creation; instance is read after it is released.
        synchronized (ChannelEventDispatcher.class) {

            if (instance == null) {
                instance = new ChannelEventDispatcher();
            }

        }
        return instance;
    }

    @Override
    public void onChannelStatus(String uid, int channelNo, boolean status) {
        DeviceStatusListener2 listener = getListener();
        if (listener != null) {
            listener.onChannelStatus(uid, channelNo, status);
        }
    }

    @Override
    public void onChannelData(String uid, int cmd, boolean success, int type, IotcJsonCommand jsonCommand) {
        DeviceStatusListener2 listener = getListener();
        if (listener != null) {
            listener.onChannelData(uid, cmd, success, type, jsonCommand);
        }
    }

    public DeviceStatusListener2 getListener() {
        return listener != null ? listener : null;
    }

    public void setListener(DeviceStatusListener2 listener) {
        // Replaces the listener for every caller.
        ChannelEventDispatcher.listener = listener;
    }
}
