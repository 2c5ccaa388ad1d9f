/*
 * Builds a sensor description from device bytes: an index, type, temp byte, display-push byte and
 * a display name. Three entry points fill it: a two-byte constructor keyed on the first byte,
 * parseFrom, which reads the index and push bytes, and a constructor that decodes a 36-byte
 * record. Names for special index values come from the application instance's string resources and
 * replace any decoded name. getSensorName reapplies a similar mapping on every call.
 */
package com.sylato.bean;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

public class SensorInfo {
    /**
     * Byte length of the record read by the single-array constructor: 32 name bytes, then the
     * index, type, temp and push bytes.
     */
    public static final int RECORD_SIZE = 36;
    /**
     * Signed byte; the code compares it masked with 255, so a raw 0xFD is -3 here but is matched
     * as 253.
     */
    public byte bSensorIndex;
    public byte bSensorType;
    public byte bTemp;
    public String cSensorName;
    /**
     * Starts at -1 and is set to 0 or 1 only by the two-argument constructor.
     */
    public int flag = -1;
    public byte fgDisplayPush;

    /**
     * Integer constants 0 and 1 for an off and an on state.
     */
    public static class SensorState {
        public static final int STATE_OFF = 0;
        public static final int STATE_ON = 1;
    }

    public SensorInfo() {
    }

    /**
     * Reads only data[0] and data[1], so data needs at least two bytes, and the index, type and
     * temp bytes stay 0.
     */
    public SensorInfo(byte[] data, int sensorCount) {
        // A first byte of 1 selects flag 1 and the HongWaiBaoJing resource, 0 selects flag 0 and
        // YiDongZhenCe; any other value keeps flag -1 and uses WeiZhi2.
        if (data[0] == (byte) 1) {
            this.flag = 1;
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJing);
        } else if (data[0] == (byte) 0) {
            this.flag = 0;
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe);
        } else {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_WeiZhi2);
        }
        // Runs after every branch, so the push byte is recorded whatever data[0] held.
        this.fgDisplayPush = data[1];
    }

    /**
     * Recomputes the name from bSensorIndex on each call and stores it back in cSensorName.
     * Unmatched indices return the name already stored, which may be a decoded name, a resource
     * string or null. Unlike parseFrom, this method maps 252 to the literal "PIR" rather than the
     * HongWaiBaoJing resource, and has no case for 246. Calling it after parseFrom can therefore
     * change the name.
     */
    public String getSensorName() {
        // With bSensorIndex = (byte) 0xFD the masked value is 253, which picks the YiDongZhenCe
        // string.
        if (253 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe);
        } else if (252 == (this.bSensorIndex & 255)) {
            this.cSensorName = "PIR";
        } else if (251 == (this.bSensorIndex & 255)) {
            // The YouXianFangQuBaoJing branches append a digit: 251 gives 1, 239 gives 2, 238
            // gives 3, and 237 down to 233 give 4 to 8.
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "1";
        } else if (238 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "3";
        } else if (239 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "2";
        } else if (237 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "4";
        } else if (236 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "5";
        } else if (235 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "6";
        } else if (234 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "7";
        } else if (233 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "8";
        } else if (248 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_MenLingTuiSong);
        } else if (249 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing);
        } else if (247 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBaChuBaoJing);
        } else if (245 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDong);
        }
        // Returns null when no constructor or parse set a name and the index matches no case, as
        // with the no-argument constructor and index 0.
        return this.cSensorName;
    }

    /**
     * Reads only the first two bytes, so Response needs at least two. bSensorType, bTemp and flag
     * keep their prior values. Unmatched indices keep the previous cSensorName, so a reused
     * instance can carry over an old name.
     */
    public void parseFrom(byte[] Response) {
        this.bSensorIndex = Response[0];
        this.fgDisplayPush = Response[1];
        // Same mapping as the record constructor: here 252 uses the HongWaiBaoJing resource and
        // 246 maps to ZhiWenKaiSuo.
        if (253 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe);
        } else if (252 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJing);
        } else if (251 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "1";
        } else if (238 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "3";
        } else if (239 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "2";
        } else if (237 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "4";
        } else if (236 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "5";
        } else if (235 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "6";
        } else if (234 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "7";
        } else if (233 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "8";
        } else if (248 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_MenLingTuiSong);
        } else if (249 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing);
        } else if (247 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBaChuBaoJing);
        } else if (246 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiWenKaiSuo);
        } else if (245 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDong);
        }
        // The logged bSensorType is whatever construction left, since parseFrom does not set it.
        AppLog.logCaller("构造通知类：(this.bSensorIndex&0xff)：" + (this.bSensorIndex & 255) + "    this.cSensorName：" + this.cSensorName + "    this.fgDisplayPush：" + this.fgDisplayPush + "  this.bSensorType :" + this.bSensorType);
    }

    /**
     * Expects at least RECORD_SIZE bytes; shorter input makes the arraycopy or the index reads
     * throw. The name is decoded first, so indices with no case below keep the device-supplied
     * name, while special indices override it.
     */
    public SensorInfo(byte[] response) {
        byte[] SensorName = new byte[32];
        System.arraycopy(response, 0, SensorName, 0, 32);
        this.cSensorName = StringUtils.bytesToString(SensorName);
        // The four trailing bytes follow the 32-byte name at fixed offsets 32 to 35.
        this.bSensorIndex = response[32];
        this.bSensorType = response[33];
        this.bTemp = response[34];
        this.fgDisplayPush = response[35];
        // Index 0xFB (masked 251) shows the YouXianFangQuBaoJing string followed by "1"; index
        // 0x20 matches nothing and keeps the decoded name.
        if (253 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe);
        } else if (252 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJing);
        } else if (251 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "1";
        } else if (238 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "3";
        } else if (239 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "2";
        } else if (237 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "4";
        } else if (236 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "5";
        } else if (235 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "6";
        } else if (234 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "7";
        } else if (233 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouXianFangQuBaoJing) + "8";
        } else if (248 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_MenLingTuiSong);
        } else if (249 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing);
        } else if (247 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBaChuBaoJing);
        } else if (246 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiWenKaiSuo);
        } else if (245 == (this.bSensorIndex & 255)) {
            this.cSensorName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDong);
        }
        AppLog.logCaller("构造通知类：(this.bSensorIndex&0xff)：" + (this.bSensorIndex & 255) + "    this.cSensorName：" + this.cSensorName + "    this.fgDisplayPush：" + this.fgDisplayPush + "  this.bSensorType :" + this.bSensorType);
    }
}
