/*
 * Relays channel status and channel data events to one registered ChannelStatusListener through a
 * process-wide singleton. Each callback reads the current listener once and forwards the same
 * arguments, dropping the event when no listener is set. The listener is static, so setListener
 * replaces any earlier one for all callers.
 */
package com.sylato.manager;

import callback.ChannelStatusListener;
import com.tutk.IOTC.IotcJsonCommand;

public class ChannelEventDispatcher implements ChannelStatusListener {

    private static ChannelEventDispatcher instance;
    private static ChannelStatusListener listener;

    private ChannelEventDispatcher() {

    }

    public static ChannelEventDispatcher getInstance() {
        // The class lock ensures concurrent first calls build only one instance. Returning outside
        // the block works because instance is set once here and never reassigned.
        synchronized (ChannelEventDispatcher.class) {

            if (instance == null) {
                instance = new ChannelEventDispatcher();
            }

        }
        return instance;
    }

    @Override
    public void onChannelStatus(String uid, int channelNo, boolean status) {
        // Reading the listener once keeps the null check and the call on the same object, even if
        // setListener runs in between.
        ChannelStatusListener listener = getListener();
        if (listener != null) {
            listener.onChannelStatus(uid, channelNo, status);
        }
    }

    @Override
    public void onChannelData(String uid, int cmd, boolean success, int type, IotcJsonCommand jsonCommand) {
        ChannelStatusListener listener = getListener();
        if (listener != null) {
            listener.onChannelData(uid, cmd, success, type, jsonCommand);
        }
    }

    public ChannelStatusListener getListener() {
        return listener;
    }

    public void setListener(ChannelStatusListener listener) {
        ChannelEventDispatcher.listener = listener;
    }
}
