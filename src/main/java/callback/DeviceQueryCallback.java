package callback;

import com.sylato.bean.AlarmRecord;

/**
 * Listener relayed by ConnectionEventDispatcher.
 */
public interface DeviceQueryCallback {
    void onAlarmRecordAdded(boolean force, boolean finished, AlarmRecord record);

    void onAlarmRecordRemoved(boolean force, boolean finished, AlarmRecord record);
}
