package com.sylato.util;

import android.content.Context;

import com.dordenex.NVRIPC.R;

/**
 * Names and categories of device events and alarms, by the type code the device reports.
 * Category: 1 doorbell, 2 motion, 3 alarm, 0 none.
 */
public class CommonUtil {
    /** Doorbell records of this type carry no picture. */
    private static final int TYPE_RING_PUSH = 51;

    /** The text of an event type, or 0 for a type without one. */
    private static int nameRes(int type) {
        switch (type) {
            case 1:
                return R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang;
            case 2:
                return R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe;
            case 3:
                return R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJing;
            case 4:
                return R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDong;
            case 5:
                return R.string.MyCameraFcammaxmaxproStringMix_XiangLingShiJian;
            case 6:
                return R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing;
            case 7:
                return R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe;
            case 8:
                return R.string.MyCameraFcammaxmaxproStringMix_SheBeiBaChuBaoJing;
            case 9:
                return R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing;
            case TYPE_RING_PUSH:
                return R.string.MyCameraFcammaxmaxproStringMix_MenLingTuiSong;
            default:
                return 0;
        }
    }

    /** The name of an event type; a type without a name gives def. */
    public static String getEventName(Context context, int type, String def) {
        int res = nameRes(type);
        return res == 0 ? def : context.getString(res);
    }

    /** The name of an event type; a type without a name gives the word "Event". */
    public static String getEventName(Context context, int type, boolean unused) {
        return getEventName(context, type, context.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
    }

    public static String formatEventName(Context context, int type, boolean flag) {
        return getEventName(context, type, flag);
    }

    public static String getEventTypeName(Context context, int type, boolean flag) {
        return getEventName(context, type, flag);
    }

    public static String getEventNameForSource(Context context, int type, boolean flag) {
        return getEventName(context, type, flag);
    }

    public static String getNvrEventLabel(Context context, int type, boolean flag) {
        return getEventName(context, type, flag);
    }

    public static String getSdEventLabel(Context context, int type, boolean flag) {
        return getEventName(context, type, flag);
    }

    public static String getAlarmTypeName(Context context, int type, String def) {
        return getEventName(context, type, def);
    }

    public static String getAlarmTypeText(Context context, int type, String def) {
        return getEventName(context, type, def);
    }

    public static String getTypeName(Context context, int type, String def) {
        return getEventName(context, type, def);
    }

    public static String getCodeText(Context context, int type, String def) {
        return getEventName(context, type, def);
    }

    public static String getStateText(Context context, int type, String def) {
        return getEventName(context, type, def);
    }

    /** The event's name followed by the device's own text for it, if any. */
    public static String buildEventTitle(Context context, int type, String info) {
        String name = getEventName(context, type, false);
        return info == null || info.length() == 0 ? name : name + " " + info;
    }

    public static String getAlarmDescription(Context context, int type, String info) {
        return buildEventTitle(context, type, info);
    }

    public static int getEventCategory(int type) {
        switch (type) {
            case 5:
            case TYPE_RING_PUSH:
                return 1;
            case 2:
            case 3:
            case 4:
                return 2;
            case 0:
            case 1:
            case 7:
                return 0;
            default:
                return 3;
        }
    }

    public static int getAlarmCategory(int type) {
        return getEventCategory(type);
    }

    /** Whether the record has a picture to open: the device stores them and the type has one. */
    public static boolean hasPicture(boolean deviceStoresPictures, int type) {
        return deviceStoresPictures && type != TYPE_RING_PUSH;
    }

    public static boolean isPictureAvailable(boolean deviceStoresPictures, int type) {
        return hasPicture(deviceStoresPictures, type);
    }

    public static boolean shouldShowEventArrow(boolean deviceStoresPictures, int type) {
        return hasPicture(deviceStoresPictures, type);
    }

    public static boolean shouldShowInfo(boolean deviceStoresPictures, int type) {
        return hasPicture(deviceStoresPictures, type);
    }
}
