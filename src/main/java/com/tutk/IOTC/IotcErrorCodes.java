/*
 * Maps the signed status codes a device returns to localized message text. The constants group the
 * codes by numeric band. getErrorMessage tests -1 first, then sends every other negative value
 * through one switch, where each case resolves a string resource through getString, which reads it
 * from the application context. Zero, positive values and any negative code without a case give
 * null, so callers need their own fallback for those. Some codes share one resource, such as
 * -10000 and -10001, and two constants share the value -12.
 */
package com.tutk.IOTC;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

/**
 * IOTC Device Error Codes
 */
public final class IotcErrorCodes {
    
    // ==================== Success ====================
    public static final int SUCCESS = 0;
    /**
     * getErrorMessage never checks this value. As a positive code it reaches the final return and
     * yields null, the same as SUCCESS.
     */
    public static final int SUCCESS_BASE = 1000;
    
    // ==================== General Errors (-1 ~ -14) ====================
    public static final int MODIFY_FAILED = -1;
    public static final int UNKNOWN_ERROR = -2;
    public static final int CONNECTION_LIMIT = -3;
    public static final int SECURITY_MODE_ERROR = -4;
    /**
     * Codes -5 through -11 have no case in getErrorMessage's switch, so they reach its default and
     * return null. Add a case there before relying on text for any of them.
     */
    public static final int SENSOR_UNSUPPORTED = -5;
    public static final int SENSOR_NOT_CONFIGURED = -6;
    public static final int PRIVACY_MODE = -7;
    public static final int SUPPORT_LIMIT = -8;
    public static final int DATA_MISSING = -9;
    public static final int OPERATION_DENIED = -10;
    public static final int CONFIG_UNSUPPORTED = -11;
    /**
     * PRIVACY_MODE_ALT and PRIVACY_MODE_ENABLED both hold -12, so they are the same code to any
     * comparison. Java accepts only one of them as a label in a single switch, which is why the
     * switch names only PRIVACY_MODE_ALT.
     */
    public static final int PRIVACY_MODE_ALT = -12;
    public static final int PRIVACY_MODE_ENABLED = -12;
    public static final int SENSITIVITY_DISABLED = -14;
    
    // ==================== Login/User Errors (-200 ~ -209) ====================
    public static final int LOGIN_USER_NOT_EXIST = -200;
    public static final int LOGIN_PASSWORD_WRONG = -201;
    public static final int REGISTER_WAITING = -202;
    public static final int PARAM_MISMATCH = -203;
    public static final int OLD_PASSWORD_MISMATCH = -204;
    public static final int NOT_ADMIN = -205;
    public static final int USER_ALREADY_EXISTS = -206;
    public static final int ADMIN_NOT_INITIALIZED = -207;
    public static final int REGISTER_TIMEOUT = -208;
    /**
     * No case in getErrorMessage matches -209, so this code returns null. The rest of the band,
     * -200 through -208, each has its own resource.
     */
    public static final int UNKNOWN_209 = -209;
    
    // ==================== Other Errors ====================
    public static final int DATA_EXCEPTION = -1002;
    /**
     * This value lies outside every grouped band. Its case sits under Other Errors with -1002 and
     * the literal -20003.
     */
    public static final int DATA_CODE_ERROR = -20008;
    
    // ==================== Scene Errors (-10201 ~ -10219) ====================
    public static final int SCENE_INDEX_INVALID = -10201;
    public static final int SCENE_NOT_EXIST = -10202;
    public static final int SCENE_STORAGE_FAILED = -10203;
    public static final int SCENE_TRIGGER_ALL_SAME = -10204;
    public static final int SCENE_TRIGGER_DIFFERENT = -10205;
    public static final int SCENE_TYPE_ERROR = -10206;
    public static final int SCENE_ADD_TRIGGER_FAILED = -10207;
    public static final int SCENE_CREATE_FAILED = -10208;
    public static final int SCENE_MODIFY_FAILED = -10209;
    public static final int SCENE_LINK_ADD_FAILED = -10210;
    public static final int SCENE_NEW_NAME_FAILED = -10211;
    public static final int SCENE_NAME_TOO_LONG = -10212;
    public static final int SCENE_LINK_TRIGGER_FAILED = -10213;
    public static final int SCENE_ACTION_FULL = -10214;
    public static final int SCENE_CREATE_FAILED_ALT = -10215;
    public static final int TRIGGER_TYPE_ERROR = -10216;
    public static final int TRIGGER_TARGET_INVALID = -10217;
    public static final int TRIGGER_ACTION_INVALID = -10218;
    public static final int TRIGGER_ACTION_UNSUPPORTED = -10219;
    
    // ==================== Room Errors (-10301 ~ -10310) ====================
    public static final int ROOM_ID_INVALID = -10301;
    public static final int ROOM_DEVICE_ADD_FAILED = -10302;
    public static final int ROOM_ADD_OR_MODIFY_FAILED = -10303;
    public static final int ROOM_ADD_OR_MODIFY_DENIED = -10304;
    public static final int ROOM_INDEX_OCCUPIED = -10305;
    public static final int ROOM_SOUND_NOT_ALLOWED = -10306;
    public static final int ROOM_DEVICE_LIMIT = -10307;
    public static final int ROOM_NAME_EMPTY = -10308;
    public static final int ROOM_COUNT_EXCEEDED = -10309;
    public static final int ROOM_SENSOR_CONFIG_ERROR = -10310;
    
    // ==================== Device Errors (-10000 ~ -10009, -10101 ~ -10103, -10401 ~ -10402) ====================
    public static final int DEVICE_ZIGBEE_UNSUPPORTED = -10000;
    /**
     * This constant holds -100001, six digits and far below the -10000 band it is listed with. It
     * is not -10001, which is DEVICE_ZIGBEE_UNSUPPORTED_ALT. getErrorMessage still matches it by
     * exact value and returns its own resource.
     */
    public static final int UNMAPPED_LOW_CODE = -100001;
    /**
     * The switch maps this code to the same resource as DEVICE_ZIGBEE_UNSUPPORTED, so -10000 and
     * -10001 show identical text.
     */
    public static final int DEVICE_ZIGBEE_UNSUPPORTED_ALT = -10001;
    public static final int DEVICE_USELESS_UNSUPPORTED = -10002;
    public static final int DEVICE_USELESS_UNKNOWN = -10003;
    public static final int SMART_DEVICE_CHANNEL_INVALID = -10004;
    public static final int SMART_DEVICE_BUSY_IN_SCENE = -10005;
    public static final int LEARN_CODE_UNSUPPORTED = -10006;
    /**
     * The switch resolves -10007 and the next code, -10008, to one shared resource, so the user
     * cannot tell the two apart by message.
     */
    public static final int LEARN_CODE_IR_UNSUPPORTED = -10007;
    public static final int LEARN_CODE_CHANNEL_UNSUPPORTED = -10008;
    public static final int SMART_DEVICE_NAME_INVALID = -10009;
    /**
     * Codes -10101 to -10103 are matched in the switch's second Device Errors group, right after
     * the remote key cases, not next to -10000..-10009.
     */
    public static final int DEVICE_STATE_UNKNOWN = -10101;
    public static final int DEVICE_INDEX_ERROR = -10102;
    public static final int DEVICE_NOT_OPERABLE = -10103;
    /**
     * Codes -10401 and -10402 are the last cases in the switch, and each has its own resource.
     */
    public static final int DEVICE_ENTRY_INVALID = -10401;
    public static final int DEVICE_ENTRY_INVALID_ALT = -10402;
    
    // ==================== Remote Key Errors (-10051 ~ -10056) ====================
    public static final int REMOTE_KEY_DUPLICATE = -10051;
    public static final int REMOTE_KEY_NOT_SET = -10052;
    public static final int REMOTE_KEY_NAME_EMPTY = -10053;
    public static final int REMOTE_KEY_TYPE_ERROR = -10054;
    public static final int REMOTE_KEY_LEARN_TIMEOUT = -10055;
    public static final int REMOTE_KEY_FULL = -10056;
    
    // ==================== Helper Methods ====================
    public static String getErrorMessage(int code) {
        // -1 is answered here, ahead of the range test, so a code of -1 always returns this
        // resource.
        if (code == MODIFY_FAILED) {
            return getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
        }
        // Only codes below -1 enter the switch. Zero, positive values such as SUCCESS_BASE (1000)
        // and everything else skip to the final null. Example: -10305 passes this test and matches
        // ROOM_INDEX_OCCUPIED; 1000 fails it and returns null.
        if (code < MODIFY_FAILED) {
            switch (code) {
                // Remote Key Errors
                case REMOTE_KEY_DUPLICATE:          return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoSuoYCCFW);
                // Every case returns directly, so no case falls through. The order of cases and
                // their grouping help reading but do not change which branch runs for a given
                // value.
                case REMOTE_KEY_NOT_SET:            return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoBuCZ);
                case REMOTE_KEY_NAME_EMPTY:         return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoMingZWK);
                case REMOTE_KEY_TYPE_ERROR:         return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoLeiXCCFW);
                case REMOTE_KEY_LEARN_TIMEOUT:      return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoTianJHWAJSB);
                case REMOTE_KEY_FULL:               return getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiAnJianBiaoMan);
                
                // Device Errors
                case DEVICE_STATE_UNKNOWN:          return getString(R.string.MyCameraFcammaxmaxproStringMix_ZiSheBeiBiaoYiJingMBNZTJZSB);
                case DEVICE_INDEX_ERROR:            return getString(R.string.MyCameraFcammaxmaxproStringMix_ZiSheBeiSuoYinHaoCCFW);
                case DEVICE_NOT_OPERABLE:           return getString(R.string.MyCameraFcammaxmaxproStringMix_ZiSheBeiBuKeYongYQSYHWSN);
                
                // Scene Errors
                case SCENE_INDEX_INVALID:           return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingSuoYinCuoWuCCBFW);
                case SCENE_NOT_EXIST:               return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingBiaoBuCunZai);
                case SCENE_STORAGE_FAILED:          return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingBiaoCunZaiDanSWQYSX);
                case SCENE_TRIGGER_ALL_SAME:        return getString(R.string.MyCameraFcammaxmaxproStringMix_TongGeChangJingChuFaTPF);
                case SCENE_TRIGGER_DIFFERENT:       return getString(R.string.MyCameraFcammaxmaxproStringMix_BuTongChangJingChuFaTPF);
                case SCENE_TYPE_ERROR:              return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingBiaoLeiXingCuoW);
                case SCENE_ADD_TRIGGER_FAILED:      return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingTianJiaDeChuFMBZF);
                case SCENE_CREATE_FAILED:           return getString(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianXinDeChangJingSCJBYM);
                case SCENE_MODIFY_FAILED:           return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingZhongXiuGaiDeCFMBCSYYCZDCFMBZF);
                case SCENE_LINK_ADD_FAILED:         return getString(R.string.MyCameraFcammaxmaxproStringMix_LianDongChangJingTianJiaSHCJZF);
                case SCENE_NEW_NAME_FAILED:         return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingBiaoXinMingChengWK);
                case SCENE_NAME_TOO_LONG:           return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingBiaoMingChengTaiZ);
                case SCENE_LINK_TRIGGER_FAILED:     return getString(R.string.MyCameraFcammaxmaxproStringMix_LianDongChangJingBiaoChuFYCGQSLXBCW03);
                case SCENE_ACTION_FULL:             return getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingTianJiaChuFaMBYM);
                case SCENE_CREATE_FAILED_ALT:       return getString(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianXinDeChangJingBJDSB);
                
                // Trigger Errors
                case TRIGGER_TYPE_ERROR:            return getString(R.string.MyCameraFcammaxmaxproStringMix_ChuFaMuBiaoLeiXingCW);
                case TRIGGER_TARGET_INVALID:        return getString(R.string.MyCameraFcammaxmaxproStringMix_ChuFaMuBiaoSuoYinBCZ);
                case TRIGGER_ACTION_INVALID:        return getString(R.string.MyCameraFcammaxmaxproStringMix_BuYunXuTianJiaHuoXGTYDCFMBZTYSJKGLBJLCGQ);
                case TRIGGER_ACTION_UNSUPPORTED:    return getString(R.string.MyCameraFcammaxmaxproStringMix_BuYunXuTianJiaHuoXGBTDCFMBZTYSJYZWHWAJ);
                
                // Room Errors
                case ROOM_ID_INVALID:               return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianTianJiaHuoXiuGZSBSZSBuidWK);
                case ROOM_DEVICE_ADD_FAILED:        return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianTianJiaHuoXiuGZSBSZSBMCWK);
                case ROOM_ADD_OR_MODIFY_FAILED:     return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianTianJiaHuoXiuGZSBSYHMCWK);
                case ROOM_ADD_OR_MODIFY_DENIED:     return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianTianJiaHuoXiuGZSBSYHMMWK);
                case ROOM_INDEX_OCCUPIED:           return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianSuoYinHaoChaoCFWCW);
                case ROOM_SOUND_NOT_ALLOWED:        return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianBuKeYongYinQSYHWSN);
                case ROOM_DEVICE_LIMIT:             return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianTianJiaZiSheBSZSBYJBTJDQTFJ);
                case ROOM_NAME_EMPTY:               return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianMingZiWeiKong);
                case ROOM_COUNT_EXCEEDED:           return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianShuLiangYiMan);
                case ROOM_SENSOR_CONFIG_ERROR:      return getString(R.string.MyCameraFcammaxmaxproStringMix_FangJianShanChuChuanGanQSCGQBZZDFJZ);
                
                // Login/User Errors
                case LOGIN_USER_NOT_EXIST:          return getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuYongHuBuCunZ);
                case LOGIN_PASSWORD_WRONG:          return getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuMiMaCuoWu);
                case REGISTER_WAITING:              return getString(R.string.MyCameraFcammaxmaxproStringMix_DengDaiZhuCe);
                case PARAM_MISMATCH:                return getString(R.string.MyCameraFcammaxmaxproStringMix_CanShuBuDui);
                case OLD_PASSWORD_MISMATCH:         return getString(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaBuDui);
                case NOT_ADMIN:                     return getString(R.string.MyCameraFcammaxmaxproStringMix_BingBuShiGuanLiYuan);
                case USER_ALREADY_EXISTS:           return getString(R.string.MyCameraFcammaxmaxproStringMix_YongHuYiJingCunZaiL);
                case ADMIN_NOT_INITIALIZED:         return getString(R.string.MyCameraFcammaxmaxproStringMix_MeiYouChuShiHuaGuanLYH);
                case REGISTER_TIMEOUT:              return getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeYongHuChaoShi);
                
                // Other Errors
                case DATA_EXCEPTION:                return getString(R.string.MyCameraFcammaxmaxproStringMix_WeiShiBieDaosdK);
                case DATA_CODE_ERROR:               return getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaNeiRongYiJingCZ);
                // No named constant holds this value, so the case uses the literal -20003.
                // Searching the constants for it finds nothing.
                case -20003:                        return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiFaSongShuJuSYCQJCSBSXDKSBMLSZJYMLSZZW1Mbps);
                
                // Device Errors
                case DEVICE_ZIGBEE_UNSUPPORTED:     return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZhiChizigbeeGNJFWGSB);
                case UNMAPPED_LOW_CODE:             return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiShuJuYiChangQQLSBSJHZXTJ);
                // This code returns the same resource as the -10000 case two lines above.
                case DEVICE_ZIGBEE_UNSUPPORTED_ALT: return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBuZhiChizigbeeGNJFWGSB);
                case DEVICE_USELESS_UNSUPPORTED:    return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWuXiaoBuShiKYDSB);
                case DEVICE_USELESS_UNKNOWN:        return getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWuXiaoBuShiKYDZNSB);
                case SMART_DEVICE_CHANNEL_INVALID:  return getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengSheBeiTongDaoHSYCW);
                case SMART_DEVICE_BUSY_IN_SCENE:    return getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengSheBeiZaiChangJBZDSYCW);
                case LEARN_CODE_UNSUPPORTED:        return getString(R.string.MyCameraFcammaxmaxproStringMix_XueXiDuiMaShiZhiNSBSYYM);
                case LEARN_CODE_IR_UNSUPPORTED:     return getString(R.string.MyCameraFcammaxmaxproStringMix_XueXiDuiMaShiChuanGQSYYBZYXZD);
                // This code shares its resource with the -10007 case on the previous line.
                case LEARN_CODE_CHANNEL_UNSUPPORTED: return getString(R.string.MyCameraFcammaxmaxproStringMix_XueXiDuiMaShiChuanGQSYYBZYXZD);
                case SMART_DEVICE_NAME_INVALID:     return getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengSheBeiMingZiWK);
                
                // General Errors
                case UNKNOWN_ERROR:                 return getString(R.string.MyCameraFcammaxmaxproStringMix_ChaoShi);
                case CONNECTION_LIMIT:              return getString(R.string.MyCameraFcammaxmaxproStringMix_XianZhiLianJie);
                case SECURITY_MODE_ERROR:           return getString(R.string.MyCameraFcammaxmaxproStringMix_AnQuanMoShi);
                // The switch matches on value, so a call with PRIVACY_MODE_ENABLED reaches this
                // case too and gets the same text.
                case PRIVACY_MODE_ALT:              return getString(R.string.MyCameraFcammaxmaxproStringMix_YinSiMoShi);
                case SENSITIVITY_DISABLED:          return getString(R.string.MyCameraFcammaxmaxproStringMix_KaiQiDuiJiangShiBai);
                // Never matched here, -1 is handled above
                case MODIFY_FAILED:                 return getString(R.string.MyCameraFcammaxmaxproStringMix_BuQueDingYinSuZaoCDSB);
                
                // Device Index Errors
                case DEVICE_ENTRY_INVALID:          return getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiChuanGanQiSYCW);
                case DEVICE_ENTRY_INVALID_ALT:      return getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiWeiShiNengBKY);
                
                // This branch handles any value below -1 that has no case, for example -5, -13 or
                // -209. Callers must treat null as meaning no message is available.
                default:                            return null;
            }
        }
        // This return handles 0 and every positive code, including SUCCESS and SUCCESS_BASE.
        return null;
    }
    
    /**
     * Each call goes through getApplicationInstance() and that instance's context. getErrorMessage
     * therefore can run only where an instance is returned, and the text follows that context's
     * current resource configuration, such as its locale.
     */
    private static String getString(int resId) {
        return WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext().getString(resId);
    }
}
