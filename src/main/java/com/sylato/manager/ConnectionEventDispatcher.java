/*
 * Relays alarm-record added and removed events, with their force and finished flags, from a
 * singleton to one static DeviceQueryCallback. Each callback reads the listener once and forwards
 * the arguments unchanged, doing nothing when none is registered. setListener replaces the
 * previous listener for all callers.
 */
package com.sylato.manager;

import callback.DeviceQueryCallback;
import com.sylato.bean.AlarmRecord;

public class ConnectionEventDispatcher implements DeviceQueryCallback {

    private static ConnectionEventDispatcher instance;
    private static DeviceQueryCallback listener;

    private ConnectionEventDispatcher() {

    }

    public static ConnectionEventDispatcher getInstance() {
        // The class lock makes first-time creation happen once; after that, instance is only read.
        synchronized (ConnectionEventDispatcher.class) {
            if (instance == null) {
                instance = new ConnectionEventDispatcher();
            }
        }
        return instance;
    }

    @Override
    public void onAlarmRecordAdded(boolean force, boolean finished, AlarmRecord record) {
        DeviceQueryCallback listener = getListener();
        if (listener != null) {
            listener.onAlarmRecordAdded(force, finished, record);
        }
    }

    @Override
    public void onAlarmRecordRemoved(boolean force, boolean finished, AlarmRecord record) {
        DeviceQueryCallback listener = getListener();
        if (listener != null) {
            listener.onAlarmRecordRemoved(force, finished, record);
        }
    }

    public DeviceQueryCallback getListener() {
        return listener;
    }

    public void setListener(DeviceQueryCallback listener) {
        ConnectionEventDispatcher.listener = listener;
    }
}
