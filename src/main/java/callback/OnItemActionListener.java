package callback;

import com.sylato.bean.AlarmRecord;
import com.sylato.bean.RecordFile;

import java.util.List;

/**
 * Results of the cloud event calls of CloudApi, for the event list screens.
 */
public interface OnItemActionListener {
    /** One device's events, or null when the call failed. */
    void onAlarmListLoaded(List<AlarmRecord> logs);

    /** The number of unread events (uid null for all devices). */
    void onUnreadCount(String uid, int count);

    /** Whether the device's events were removed (or the user logged out of the cloud). */
    void onMarkAllRead(boolean success);

    void onRecordFilesLoaded(List<RecordFile> files);

    void onLoadFailed();

    /** A page of events, or null when the call failed. */
    void onEventLogsLoaded(List<AlarmRecord> logs);

    /** Whether the unread flags of the devices were fetched. */
    void onSnapshotReceived(boolean success);

    /** The events of a time range, or null when the call failed. */
    void onRecordsLoaded(List<AlarmRecord> logs);
}
