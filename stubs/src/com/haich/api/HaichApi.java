// Stand-in for the HAICH alarm-host library: names alarm events and decodes the device's log buffers.
package com.haich.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class HaichApi {
    /** Size of the header before the log records; the records' byte count is the int at offset 8. */
    public static final int HEADER_SIZE = 32;
    /** Each record: time (seconds since 1970), event type, area (0: none); little-endian ints. */
    public static final int RECORD_SIZE = 12;

    public static int[] createAlarmEvent(int version, int type, int channel, int area, int reserved1, int reserved2,
                                         int language, int flags) {
        return AlarmCodec.buildAlarmCode(version, type, channel, area, reserved1, reserved2, language, flags);
    }

    public static String describeEvent(int[] event) {
        return AlarmCodec.encodeAlarmCode(event);
    }

    /**
     * Decodes a log buffer into a JSON array of {time, event, other, type}, oldest first.
     * language 0 names the events in Chinese, any other value in English.
     */
    public static String getLogInfo(int version, byte[] data, int len, int language) {
        JSONArray logs = new JSONArray();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        int end = Math.min(len, HEADER_SIZE + readInt(data, 8));
        try {
            for (int pos = HEADER_SIZE; pos + RECORD_SIZE <= end; pos += RECORD_SIZE) {
                int type = readInt(data, pos + 4);
                int area = readInt(data, pos + 8);
                JSONObject log = new JSONObject();
                log.put("time", format.format(new Date(readInt(data, pos) * 1000L)));
                log.put("event", AlarmCodec.eventName(type, language == AlarmCodec.LANGUAGE_CHINESE));
                log.put("other", area > 0 ? String.valueOf(area) : "");
                log.put("type", type);
                logs.put(log);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logs.toString();
    }

    private static int readInt(byte[] data, int pos) {
        return (data[pos] & 0xFF) | (data[pos + 1] & 0xFF) << 8 | (data[pos + 2] & 0xFF) << 16
                | (data[pos + 3] & 0xFF) << 24;
    }
}
