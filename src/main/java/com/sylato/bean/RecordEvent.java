/*
 * Describes one recorded event or recording file: its type, storage, sequence, start and end times
 * in seconds, 16-bit duration, source and a random UUID for each instance. Each constructor fills
 * a different subset of fields, and the ones it skips stay 0, or -1 for recordId. compareTo puts
 * the newest start first, and the helpers format the start time or look up the matching child
 * device.
 */
package com.sylato.bean;

import android.content.Context;

import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

public class RecordEvent implements Serializable, Comparable<RecordEvent> {

    public static final int EVENT_TYPE_0         = 0;
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    public static final int EVENT_TYPE_5 = 5;
    public static final int EVENT_TYPE_6 = 6;
    public static final int EVENT_TYPE_7 = 7;
    public static final int EVENT_TYPE_8 = 8;
    public static final int EVENT_TYPE_9 = 9;
    public static final int EVENT_TYPE_10 = 10;
    public static final int EVENT_TYPE_11 = 11;
    public static final int EVENT_TYPE_12 = 12;
    public static final int EVENT_TYPE_13 = 13;
    public static final int EVENT_TYPE_14 = 14;
    public static final int EVENT_TYPE_15 = 15;
    public static final int EVENT_TYPE_16 = 16;
    public static final int EVENT_TYPE_17 = 17;
    public static final int EVENT_TYPE_18 = 18;


    /**
     * These hold the same values as EVENT_TYPE_1, _2 and _15, so the two names can't be told apart
     * at run time.
     */
    public static final int EVENT_TYPE_1_ALT = 1;
    public static final int EVENT_TYPE_2_ALT = 2;
    public static final int EVENT_TYPE_15_ALT = 15;

    private UUID uuid = UUID.randomUUID();

    public int eventType;
    public int storageType;
    public int sequence;

    public int startTime;
    public int endTime;
    public short duration;
    public int sourceType;

    public int recordId = -1;
    public String fileName;
    public boolean selected = false;

    public RecordEvent(int recordId, int type, int start, int end, int sourceType) {
        this.recordId = recordId;
        this.eventType = type;
        this.startTime = start;
        this.endTime = end;
        this.sourceType = sourceType;
        // The difference is narrowed to 16 bits, so a span over 32767 wraps. For example, start
        // 100 and end 160 give a duration of 60.
        this.duration = (short) (end - start);
    }

    @Override
    public int compareTo(RecordEvent another) {
        // Sorts by descending startTime, so a later start comes before an earlier one.
        if(startTime > another.startTime) {
            return -1;
        } else if(startTime < another.startTime) {
            return 1;
        } else {
            return 0;
        }
    }

    public CameraDevice findRecordFile(String deviceIdOrAddress) {
        // Returns the cached device's first child whose id equals recordId, or null when no child
        // matches.
        for (CameraDevice r : DeviceListFragment.findDeviceInCache(deviceIdOrAddress).getChildDevices()) {
            if(r.getId() == recordId) {
                return r;
            }
        }
        return null;
    }

    public String getEventText(Context context, int eventType) {
        // Uses the eventType argument, not this record's field.
        return CommonUtil.getEventName(context, eventType, "");
    }

    public String getStartTimeText() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        // Widens to long before multiplying, so starts past about 24.8 days don't overflow int
        // milliseconds.
        c.setTimeInMillis((long) (startTime) * 1000);

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        // Only the instant from c.getTime() reaches the formatter, so the text is in the default
        // zone. With a UTC default, startTime 0 gives 19700101000000.
        df.setTimeZone(TimeZone.getDefault());

        return df.format(c.getTime());
    }

    public RecordEvent(int type, int storageType, int sequence) {
        this.eventType = type;
        this.storageType = storageType;
        this.sequence = sequence;
    }

    public RecordEvent(int type, int start, int sequence, short duration, int sourceType) {
        this.eventType = type;
        this.startTime = start;
        this.sequence = sequence;
        this.duration = duration;
        this.sourceType = sourceType;
        AppLog.logCaller("录像文件类型  this.eventType :" + eventType + "  this.eventStartTime：" + startTime);
    }

    public String getUuidString() {
        return uuid.toString();
    }
}
