/*
 * Relays device results about record type, time, time zone, channel conversion and event search to
 * one registered DeviceCallback3. When the static debug flag is on, each result is first logged
 * through AppLog. Nothing is logged or delivered while no receiver is set, because both steps sit
 * inside the null check. The receiver field is volatile, so a setCallback on one thread is seen by
 * the thread raising events.
 */
package com.sylato.manager;

import callback.DeviceCallback3;
import com.sylato.EventPlaybackFragment;
import com.sylato.util.AppLog;

public class DeviceManager2 implements DeviceCallback3 {
    /**
     * Public and mutable, so any code can switch the logging off. It defaults to on and is read on
     * each event.
     */
    public static boolean debug = true;

    private static DeviceManager2 instance;

    /**
     * Declared synchronized, so callers are already serialized on the class lock before the inner
     * check; the nested block re-enters that same lock.
     */
    public static synchronized DeviceManager2 getInstance() {
        if (instance == null) {
            synchronized (DeviceManager2.class) {
                if (instance == null) {
                    instance = new DeviceManager2();
                }
            }
        }
        return instance;
    }


    /**
     * Volatile, so a receiver set on one thread is visible to the thread delivering events without
     * extra locking.
     */
    private volatile DeviceCallback3 callback = null;

    @Override
    public void onSetRecordType(boolean isEditSuccess) {
        // The local copy keeps the null test and the delivery on the same receiver even if
        // setCallback runs meanwhile.
        DeviceCallback3 callback = getCallback();
        if (callback != null) {
            if (debug) {
                AppLog.logTip(getClass().getSimpleName(),"NVR respon setRecodeType isEditSuccess = " + isEditSuccess);
            }
            callback.onSetRecordType(isEditSuccess);
        }
    }

    @Override
    public void onGetTime(int timeZone, int timeZoneDec, int timeZoneTab) {
        DeviceCallback3 callback = getCallback();
        if (callback != null) {
            if (debug) {
                AppLog.logTip(getClass().getSimpleName(),"NVR respon getTime timeZone = " + timeZone + " , timeZoneDec = " + timeZoneDec + " , timeZoneTab = " + timeZoneTab);
            }
            callback.onGetTime(timeZone, timeZoneDec, timeZoneTab);
        }
    }

    @Override
    public void onConversionNvrChannel(String UID, boolean isConversionSuccess) {
        DeviceCallback3 callback = getCallback();
        if(callback!=null){
            if(debug){
                AppLog.logTip(getClass().getSimpleName(),"NVR respon ConversionNvrChannel result = "+isConversionSuccess);
            }
            callback.onConversionNvrChannel(UID,isConversionSuccess);
        }
    }

    @Override
    public void onGetRecordType(int getChannel, int getRecodeType, boolean isGetSuccess) {
        DeviceCallback3 callback = getCallback();
        if(callback!=null){
            if(debug){
                AppLog.logTip(getClass().getSimpleName(),"NVR respon getRecodeType channel = " + getChannel + " , recodeType = " + getRecodeType);
            }
            callback.onGetRecordType(getChannel,getRecodeType,isGetSuccess);
        }
    }

    @Override
    public void onSetTimeZone(boolean isEditSuccess) {
        DeviceCallback3 callback = getCallback();
        if(callback!=null){
            if(debug){
                AppLog.logTip(getClass().getSimpleName(),"NVR respon setTimeZone isEditSuccess = "+isEditSuccess);
            }
            callback.onSetTimeZone(isEditSuccess);
        }
    }

    @Override
    public void onSearchEvent(String msg, EventPlaybackFragment.EventInfo eventInfo, boolean isEnd) {
        DeviceCallback3 callback = getCallback();
        if (callback != null) {
            if (debug) {
                // A null eventInfo logs only isEnd, so a result without an event is still
                // delivered and is not dereferenced here. When present, the event's channel, type,
                // start, end and file size are logged before forwarding.
                if (eventInfo == null)
                    AppLog.logTip(getClass().getSimpleName(),"NVR respon searchEvent isEnd = " + isEnd);
                else
                    AppLog.logTip(getClass().getSimpleName(),"NVR respon searchEvent eventSubordinateChannel = " + eventInfo.channel + " , eventType = " + eventInfo.eventType + " , eventStartTime = " + eventInfo.startTime + " , eventEndTime = " + eventInfo.endTime + " , filesize = " + eventInfo.fileSize + " , isEnd = " + isEnd);
            }
            callback.onSearchEvent(msg, eventInfo, isEnd);
        }
    }

    public DeviceCallback3 getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(DeviceCallback3 callback) {
        this.callback = callback;
    }
}
