package callback;

import com.sylato.EventPlaybackFragment;

/**
 * Listener relayed by DeviceManager2.
 */
public interface DeviceCallback3 {
    void onSetRecordType(boolean isEditSuccess);

    void onGetTime(int timeZone, int timeZoneDec, int timeZoneTab);

    void onConversionNvrChannel(String UID, boolean isConversionSuccess);

    void onGetRecordType(int getChannel, int getRecodeType, boolean isGetSuccess);

    void onSetTimeZone(boolean isEditSuccess);

    void onSearchEvent(String msg, EventPlaybackFragment.EventInfo eventInfo, boolean isEnd);
}
