/*
 * Gathers shared int codes, negative error codes, float ratios and string keys as static
 * constants. Several names hold the same value; for example, CODE_3, COUNT_THREE and
 * COUNT_THREE_ALT are all 3. Java rejects two case labels with the same value in one switch, so
 * such names cannot be separate cases.
 */
package app.constants;

public class AppConstants {
    public static final int COUNT_THREE = 3;

    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;

    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;

    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_20 = 20;
    public static final int CODE_13 = 13;

    /**
     * 1048574 is 2^20 minus 2, so bits 1 through 19 are set and bit 0 is clear; ANDing with it
     * clears the lowest bit and every bit from 20 upward, for example 7 & mask gives 6.
     */
    public static final int MASK_ALL_BUT_ONE = 1048574;

    /**
     * Shares the value -1 with NONE_VALUE, UNSET_VALUE and MINUS_ONE_Y.
     */
    public static final int NO_VALUE_SWITCH = -1;

    public static final int CODE_200 = 200;
    public static final int CODE_0 = 0;
    public static final int CODE_S_ONE = 1;
    public static final int CODE_S_TWO = 2;

    public static final int NONE_VALUE = -1;
    public static final int ZERO_VALUE = 0;
    public static final int ONE_VALUE = 1;
    public static final int UNSET_VALUE = -1;
    public static final int TRUE_VALUE = 1;

    public static final int TWO_VALUE = 2;
    public static final int COUNT_THREE_ALT = 3;

    /**
     * The negative error codes step by one from -200 to -211, each distinct, interleaved with
     * unrelated flags and keys.
     */
    public static final int ERR_NEG_200 = -200;
    public static final int FLAG_ONE = 1;
    public static final int ERR_NEG_201 = -201;
    public static final int FLAG_ZERO = 0;
    public static final int ERR_NEG_202 = -202;
    public static final String KEY_IP = "IP";
    public static final int ERR_NEG_203 = -203;
    /**
     * 0.5f is exact in binary floating point, while RATIO_0_57 below is held as the nearest float,
     * slightly under 0.57.
     */
    public static final float RATIO_0_5 = 0.5f;

    public static final int ERR_NEG_204 = -204;
    public static final String KEY_LAST_STREAM_TYPE = "DEVICE_LAST_STREAMTYPE";
    public static final int ERR_NEG_205 = -205;
    public static final String KEY_DEVICE_ADVANCE_DATA = "DEVICE_ADVANCE_DATA";

    public static final int ERR_NEG_206 = -206;
    public static final String KEY_DEVICE_ADVANCE_DATAINFO = "DEVICE_ADVANCE_DATAINFO";
    public static final int ERR_NEG_207 = -207;
    public static final String KEY_DEVICE_ADVANCE_DATAINFO2 = "DEVICE_ADVANCE_DATAINFO2";
    public static final int ERR_NEG_208 = -208;
    public static final String KEY_DEV_SUPPORT_TYPE = "DevSupportType";

    public static final int ERR_NEG_209 = -209;
    public static final String KEY_LOW_POWER = "isLowPowerDevice";
    public static final int ERR_NEG_210 = -210;

    /**
     * Unlike its neighbours this field is not final, so any code can reassign the prefix and later
     * readers see the new text.
     */
    public static String PREFIX_IPC = "IPC_";

    public static final int ERR_NEG_211 = -211;
    public static final String KEY_HW_TOKEN = "HWTOKEN";
    public static final float RATIO_0_57 = 0.57f;

    public static final String KEY_WEATHER_CODE = "WEATHERCODE";
    public static final int MAX_15_A = 15;
    public static final String KEY_LAST_WEATHER_CODE = "LASTWEATHERCODE";
    public static final int MAX_15_B = 15;

    public static final String KEY_WEATHER_RANGE_MAX = "WEATHER_RANGE_MAX";
    public static final int MAX_12 = 12;
    public static final String KEY_WEATHER_RANGE_MIN = "WEATHER_RANGE_MIN";
    public static final int ZERO_R = 0;
    /**
     * Holds the same text as KEY_WEATHER_RANGE_MAX, so both names refer to one key; the same holds
     * for the MIN pair.
     */
    public static final String KEY_WEATHER_RANGE_MAX_ALT = "WEATHER_RANGE_MAX";
    public static final int ONE_S = 1;
    public static final String KEY_WEATHER_RANGE_MIN_ALT = "WEATHER_RANGE_MIN";
    public static final int TWO_T = 2;

    public static final String KEY_TP_UNIT_IS_TEMP = "tp_unit_is_temperature";
    public static final int LIMIT_250 = 250;

    public static final String KEY_BUCKET = "Bucket";
    public static final int ONE_V = 1;
    public static final String KEY_BUCKET_PRE = "Bucket_pre";
    public static final int TWO_W = 2;

    public static final String ACTION_FINISH_BROADCAST = "action.eyedot.finishBroadcastReceiver";
    public static final int THREE_X = 3;

    public static final int CODE_100 = 100;
    public static final int MINUS_ONE_Y = -1;
    public static final int CODE_110 = 110;
    public static final int ZERO_Z = 0;
    public static final int CODE_120 = 120;
}
