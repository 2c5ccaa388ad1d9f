/*
 * Routes callbacks from camera devices to application listeners kept in static fields, with one
 * slot for each listener interface. Each incoming method receives a device id plus values, usually
 * writes a log line, and passes the same values to the registered listener of the matching
 * interface; when that slot is null, it does nothing more. Because the slots are static, the set*
 * methods configure every instance at once, and a later call replaces the earlier listener.
 * Passing null turns that route off. Some events fan out to several listeners, such as the status
 * triple in notifyMessage and the credentials in relayUserParams. LocalBinder lets a bound client
 * reach the dispatcher instance.
 */
package com.sylato;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Binder;
import android.util.Log;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcListener;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DataBaseHelper;
import com.sylato.util.AppLog;

public class CameraCallbackDispatcher {
    /**
     * Tag for the android.util.Log calls in notifyMessage, dispatchData and onSearchResult. The
     * AppLog calls elsewhere pass their own literal tags, so changing this value only changes
     * those three log lines.
     */
    private String logTag = CameraCallbackDispatcher.class.getSimpleName();
    private NotificationManager systemNotificationManager;
    private NotificationManager notificationManager;
    private Notification notification;
    private DataBaseHelper dataBaseHelper = null;
    private void onLegacyEvent(String did, int type, int data){}

    /**
     * Every listener slot is static, so one value is shared by all dispatcher instances and the
     * static setters. An event reads its slot at the moment it arrives, so a listener registered
     * later never sees earlier events. A null slot turns the matching relay into a no-op apart
     * from its logging.
     */
    private static StreamListener streamListener;
    private static DeviceEventListener deviceListener;
    private static WifiListener wifiListener;
    private static UserParamsListener userParamsListener;
    private static SessionListener sessionListener;
    private static ConnectListener connectListener;
    private static RecordListener recordListener;
    private static SettingsListener settingsListener;
    private static DeviceInfoListener deviceInfoListener;
    private static NetworkListener networkListener;
    private static ExtraDataListener extraListener;
    private static SearchListener searchListener;
    /**
     * The widest route in the class ends here: the relayParams* results, camera capability and
     * advance info, 433 frames, push events and the day4hour bytes all go to this one slot.
     * Setting it to null therefore silences all of those at once.
     */
    private static ParamCallback paramCallback;

    // Binder handed out to bound clients; gives access to this dispatcher.
    class LocalBinder extends Binder {
        /**
         * Returns the enclosing dispatcher, not a new one. Because listener state is static, which
         * instance a client holds only matters for calling instance methods, not for which
         * listeners get reached.
         */
        public CameraCallbackDispatcher getDispatcher () {
            return CameraCallbackDispatcher.this;
        }
    }

    /**
     * Fans one status triple out to up to four listeners in a fixed order: stream, device event,
     * Wi-Fi event, then user event. Each null slot is skipped on its own; for example, with only
     * wifiListener set, just onWifiEvent(did, type, msgType) runs. type and msgType arrive
     * unchanged as each listener's second and third arguments.
     */
    private void notifyMessage(String did, int type, int msgType){
        Log.d(logTag, "PPPPMsgNotify  did:"+did+" type:" +type+ " param:"+msgType);
        // The stream slot is read once into a local, so the null check and the call use the same
        // reference even if setStreamListener runs in between. The other three slots are read
        // straight from their fields, once for the check and once for the call.
        StreamListener stream = streamListener;
        if(stream != null)
            stream.onStreamStatus(did,type,msgType);
        if(deviceListener != null)
            deviceListener.onDeviceEvent(did,type,msgType);
        if(wifiListener != null)
            wifiListener.onWifiEvent(did,type,msgType);
        if(userParamsListener != null)
            userParamsListener.onUserEvent(did,type,msgType);
    }

    /**
     * Sends a video frame only to the stream listener, passing buffer through as is; videoSize is
     * not passed on.
     */
    private void dispatchStreamData(String did, byte[] buffer, int playIndex, int videoSize, int timeStamp, int width, int height){
        if(streamListener != null){
            // Arguments fill onVideoFrame(did, data, width, height, fps, isIframe) by position:
            // width and height go across directly, timeStamp fills the parameter declared fps, and
            // playIndex fills isIframe. For example, timeStamp 1200 with playIndex 1 arrives as
            // fps = 1200 and isIframe = 1.
            streamListener.onVideoFrame(did, buffer, width,height,timeStamp,playIndex);
        }
    }

    /**
     * Logs did and len through android Log, then hands the bytes to the device listener's
     * onSnapshot, the same target that relaySnapshot uses. The length travels as a separate
     * argument, unchanged.
     */
    private void dispatchData(String did, byte[] data, int len) {
        Log.d(logTag, "did:" + did + " len:" + len);
        if(deviceListener != null)
            deviceListener.onSnapshot(did, data, len);
    }

    /**
     * Like every setter here, this overwrites a single static slot: the last caller wins, and null
     * unregisters, which onSearchResult then treats as having no listener.
     */
    public static void setSearchListener(SearchListener listener) {
        searchListener = listener;
    }

    public static void setSettingsListener(SettingsListener listener) {
        settingsListener = listener;
    }

    /**
     * Writes a verbose line under tag "test" on every call, including a null callback, then
     * replaces the slot that every paramCallback route reads.
     */
    public static void setParamCallback(ParamCallback callback) {
        AppLog.logVerbose("test", "xiao set CallBack_GetSystemParmCallbackResult");
        paramCallback = callback;
    }

    public static void setExtraListener(ExtraDataListener listener) {
        extraListener = listener;
    }

    public static void setNetworkListener(NetworkListener listener) {
        networkListener = listener;
    }

    /**
     * This one listener receives both status triples from notifyMessage and frames from
     * dispatchStreamData. The static field keeps a reference to it until it is replaced, so frames
     * keep reaching the old object until then.
     */
    public static void setStreamListener(StreamListener listener) {
        streamListener = listener;
    }
    /**
     * The device listener gets status triples from notifyMessage, snapshots from dispatchData and
     * relaySnapshot, and credentials from relayUserParams.
     */
    public static void setDeviceListener(DeviceEventListener l) {
        deviceListener = l;
    }
    public static void setDeviceInfoListener(DeviceInfoListener l) {
        deviceInfoListener = l;
    }
    public static void setConnectListener(ConnectListener l) {
        connectListener = l;
    }
    public static void setRecordListener(RecordListener l) {
        recordListener = l;
    }

    /**
     * The user-params slot gets status triples from notifyMessage and credentials from
     * relayUserParams, where it is called before the device listener.
     */
    public static void setUserParamsListener(UserParamsListener l) {
        userParamsListener = l;
    }
    public static void setSessionListener(SessionListener l) {
        sessionListener = l;
    }
    /**
     * The Wi-Fi slot gets status triples from notifyMessage and scan entries from
     * relayWifiScanResult.
     */
    public static void setWifiListener(WifiListener l) {
        wifiListener = l;
    }

    public static void setIotcListener(IotcListener listener){}

    public void clearExtendedListener(ExtendedCallback listener){}
    /**
     * Passes on one numbered parameter result. The log labels paramValue as type and paramNumber
     * as result, matching the callback's (did, result, type) order. For example, relayParamsO("A",
     * 3, 7) logs "type = 7 ,result = 3" and calls onResultO("A", 3, 7).
     */
    public void relayParamsO(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultO(did, paramNumber, paramValue);
        }
    }

    /**
     * Same path and argument order as relayParamsO, ending at onResultD.
     */
    public void relayParamsD(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultD(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultQ. No value is checked or mapped, so any int, negative ones included,
     * reaches the callback unchanged.
     */
    public void relayParamsQ(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultQ(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultV. With no paramCallback the log line is still written, but the values are
     * dropped and not kept for a callback set later.
     */
    public void relayParamsV(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultV(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultU, keeping paramNumber first and paramValue second.
     */
    public void relayParamsU(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultU(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultH, in the same order as the other single-letter relays.
     */
    public void relayParamsH(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultH(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultK, in the same order as the other single-letter relays.
     */
    public void relayParamsK(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultK(did, paramNumber, paramValue);
        }
    }

    /**
     * Logs through AppLog rather than android Log but reaches the same onSnapshot as dispatchData,
     * so the device listener cannot tell the two routes apart.
     */
    public void relaySnapshot(String did, byte[] data, int len) {
        AppLog.logWithCaller("ddd", "CallBack_Snapshot");
        if (deviceListener != null) {
            deviceListener.onSnapshot(did, data, len);
        }
    }

    /**
     * Credentials go to the user-params listener first and the device listener second. Each slot
     * is checked on its own, so one null slot does not block the other. Only a fixed message is
     * logged, not the values.
     */
    public void relayUserParams(String did, String user1, String pwd1, String user2, String pwd2, String user3, String pwd3) {
        AppLog.logWithCaller("ddd", "CallBack_UserParams");
        if (userParamsListener != null) {
            userParamsListener.onUserInfo(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
        if (deviceListener != null) {
            deviceListener.onUserParams(did, user1, pwd1, user2, pwd2, user3, pwd3);
        }
    }

    /**
     * Writes a fixed log message only; none of the arguments are logged or passed on.
     */
    public void onWifiParams(byte[] wifiParams, int wifiSsid, int wifiPwd) {
        AppLog.logWithCaller("ddd", "CallBack_WifiParams");
    }

    /**
     * Logs under tag "tag", then passes every scan field to the Wi-Fi listener unchanged and in
     * its declared order.
     */
    public void relayWifiScanResult(String did, String ssid, String mac, int security, int dbm0, int dbm1, int flag, int wifiType, int channel) {
        AppLog.logWithCaller("tag", "CallBack_WifiScanResult");
        if (wifiListener != null) {
            wifiListener.onWifiScanResult(did, ssid, mac, security, dbm0, dbm1, flag, wifiType, channel);
        }
    }


    /**
     * ver and port are logged before the IP filter, so even results that get dropped still show up
     * in the log.
     */
    public void onSearchResult(int type, String did, String devnickname, String devip, String ver, int port) {
        Log.d(logTag, "SearchResult: " + ver + " " + port);
        // results without an IP address are ignored
        if(devip.length() == 0 ) return;
        // The empty-IP check dereferences devip, so a null devip throws NullPointerException
        // there. A result with a non-empty IP but no search listener is logged and then discarded.
        if(searchListener != null)
            searchListener.onDeviceFound(type, did, devnickname, devip, ver, port);
    }


    /**
     * relaySettings fills onSettingParams with the timer-off, timer-task, task and reboot values
     * in a single call.
     */
    public interface SettingsListener {
        void onSettingResult(String did, int cmd, int result);
        void onSettingParams(String did, int timer_off_enable, int timer_off_TNo, int timer_off_TimePeriod,
                             int timer_off_Camera_Sleep,
                             int timer_off_Signalstrength,
                             int timer_off_NoKeepAlive,
                             int weekTime,
                             int timer_task_Enable,
                             int timer_task_TNo,
                             int timer_Cmd,
                             int timer_Hour,
                             int timer_Min,
                             int timer_Repeat,
                             int task_Cmd,
                             int task_Enable,
                             int task_onHour,
                             int task_onMin,
                             int task_offHour,
                             int task_offMin,
                             int task_Weekday,
                             int task_Enablecheck,
                             int task_Reboot_Enable,
                             int reboot_timertask_Enable,
                             int reboot_weekday_Enable,
                             int reboot_timer_TNo,
                             int reboot_timer_Cmd,
                             int reboot_timer_Hour,
                             int reboot_timer_Min,
                             int reboot_timer_Repeat,
                             int reboot_task_Cmd,
                             int reboot_task_Enable,
                             int reboot_task_onHour,
                             int reboot_task_onMin,
                             int reboot_weekTime);
    }


    /**
     * Only results whose devip is non-empty reach onDeviceFound, in the same argument order that
     * onSearchResult receives them.
     */
    public interface SearchListener {
        void onDeviceFound(int type, String did, String devnickname, String devip, String ver, int port);
    }

    public interface ExtendedCallback {
        void onExtResultC0(String did, int result, int avIndex);
        void onExtDataE0(String did, byte[] data, int w, int h, int stride, int format, int ts);
        void onExtInfoG0(String did1, String devModel, int fgSppourtPIR,
                         int fgSupportBt, int fgIrLedUseArrayLed);
        void onExtToggleM(boolean supportsLightSwitch);
        void onExtInfoN0(String did, String deviceName, String jsonValue, int count,
                         int brightness, int contrast, int device_id, int hue,
                         int mode, int powerLine, int saturation, int sharpne,
                         int signal, int version, int warnning);
        void onExtToggleW(boolean fgSupportEvb);
        void onExtResult(String did, int type, int msgtype);
        void onExtData(String did, byte[] data, int len);
        void onCameraCapability(String mDeviceID, String jcDevType,
                                     String jcProvider, int fgSupportPir,
                                     int fgSupportRF, int fgSupportMotor, int devTypeCode,
                                     int fgSupportBt, int fgIrLedUseArrayLed,
                                     int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                     int fgIrcutDrvUseAmp, int fgIrcutDetectInverse,
                                     int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa,
                                     int fgUartRecvEn, int fgUserSettingAr0130Type,
                                     int fgCmosResetDirNormal, int fgSupportZibeeMode,
                                     int fgConnWifiUseNl80211, int fgReserved1,
                                     int fgVrsJpeg, int fgEnv50Hz, int fgUseIntSensor, int fgReserved2,
                                     int fgReserved3, int bVer, int fgReserved4, int fgReserved5);
        void onPushEvent(String did, byte[] alarmInfo, int user1, int user2, int iotc_len,int someStr, int eventTime, int struct_size, int struct_size1);
        void onExtDataF1(byte[] aacData, int pktNo, int iTimeStamp, long frameNo);
        void onRecordData(String did, byte[] data, int videoSize, int timestamp, int width, int height, int sysNo, int subNo, int total, int fileTime);
        void onExtToggleG0(boolean fgSupportFoscam485);
        void onFrame433(String did, byte[] data, int size, int index, int channel, int dataType, int dataValue, int status, int reserved);
        void onExtStateH1(String did, int sfmode, boolean sfrst);
        void onExtResultI(String did, int arg1, int arg2);
        void onExtDataM0(String did, byte[] data, int videoSize, long timestamp,int flags, int type, int width, int height);
        void onExtResultQ(String did, int cmdType, int result);
        void onExtEventS(String did, String model, String uid, int mtestpage, int mAVstatus,
                         int mIoStatus, int signalStreangth, int mUserstatus, int doorbellcallpageid,
                         int mtestpage2, int mdebugflag, int fgConnWifiUsenl80211, int bDhcp, int bspWiFiSignalStrenth, int bspWifiNoise, int bspWifiQuality,
                         int bspadapterType, int bspIsUsefixip, int bspIsRegisterSession, int spadapterManufacturer, int useClouding, int mEventErrorCode,
                         int mNpcParamVersionSession, int mExtraVersionSession, int mExprotVerseion, int mSHIVerseion, int mUserActions, int reserved1, int reserved2,
                         byte[] devnickname, String iothmelpversion, String m_Message, String vrstatus1,
                         String buffertime, String reservedText, int configchene);
        void onExtResultT0(String did, int port, int mStatus, int mVideoSize, int mPingTime,
                           int SvrIpa, int SvrIpb, int SvrIpc);
        void onExtDataU0(String did, byte[] data, int w, int h, int stride, int format, int ts, AvFrame frame);
        void onExtResultZ0(int fd);
    }

    public void setExtendedListener(CameraCallbackDispatcher.ExtendedCallback m_extendedCallback) {

    }
    /**
     * The ssid goes into the log, but the password is written only as a fixed mask. did and pwd
     * are not otherwise used, and nothing is passed on.
     */
    public void logApParams(String did, String ssid, String pwd) {
        AppLog.logWithCaller("shix", "CallBack_APParams---ssid=" + ssid + "pwd=***");
    }

    /**
     * Passes the timer and reboot schedule values to onSettingParams in exactly their declared
     * order. Every argument after did is an int, so swapping two here or in the interface still
     * compiles and silently moves values into the wrong slots; both lists must stay aligned.
     */
    public void relaySettings(String did, int timer_off_enable, int timer_off_TNo, int timer_off_TimePeriod,
                              int timer_off_Camera_Sleep, int timer_off_Signalstrength, int timer_off_NoKeepAlive,
                              int weekTime, int timer_task_Enable, int timer_task_TNo, int timer_Cmd, int timer_Hour,
                              int timer_Min, int timer_Repeat, int task_Cmd, int task_Enable, int task_onHour,
                              int task_onMin, int task_offHour, int task_offMin, int task_Weekday, int task_Enablecheck,
                              int task_Reboot_Enable, int reboot_timertask_Enable, int reboot_weekday_Enable,
                              int reboot_timer_TNo, int reboot_timer_Cmd, int reboot_timer_Hour, int reboot_timer_Min,
                              int reboot_timer_Repeat, int reboot_task_Cmd, int reboot_task_Enable,
                              int reboot_task_onHour, int reboot_task_onMin, int reboot_weekTime) {
        // This path writes no log, so with no settings listener the values disappear without a
        // trace.
        if (settingsListener != null) {
            settingsListener.onSettingParams(did, timer_off_enable, timer_off_TNo, timer_off_TimePeriod,
                    timer_off_Camera_Sleep, timer_off_Signalstrength, timer_off_NoKeepAlive,
                    weekTime, timer_task_Enable, timer_task_TNo, timer_Cmd, timer_Hour,
                    timer_Min, timer_Repeat, task_Cmd, task_Enable, task_onHour,
                    task_onMin, task_offHour, task_offMin, task_Weekday, task_Enablecheck,
                    task_Reboot_Enable, reboot_timertask_Enable, reboot_weekday_Enable,
                    reboot_timer_TNo, reboot_timer_Cmd, reboot_timer_Hour, reboot_timer_Min,
                    reboot_timer_Repeat, reboot_task_Cmd, reboot_task_Enable,
                    reboot_task_onHour, reboot_task_onMin, reboot_weekTime);
        }
    }

    public void noteDeviceEvent(String did) {
    }

    /**
     * Passes the device status fields to paramCallback.onCameraAdvanceInfo, whose signature has
     * extra text parameters this method does not receive.
     */
    public void relayCameraAdvanceInfo(String did, String model, String uid, int mtestpage, int mAVstatus,
                                       int mIoStatus, int signalStreangth, int mUserstatus, int doorbellcallpageid,
                                       int mtestpage2, int mdebugflag, int fgConnWifiUsenl80211, int bDhcp, int bspWiFiSignalStrenth, int bspWifiNoise, int bspWifiQuality,
                                       int bspadapterType, int bspIsUsefixip, int bspIsRegisterSession, int spadapterManufacturer, int useClouding, int mEventErrorCode,
                                       int mNpcParamVersionSession, int mExtraVersionSession, int mExprotVerseion, int mSHIVerseion, int mUserActions, int reserved1, int reserved2,
                                       byte[] devnickname, int configchene) {
        if (paramCallback != null) {
            AppLog.logWithCaller("IOTCamera", "xiao CallBack_CameraAdvanceInfo fram playInterface != null");
            // The five String parameters after devnickname, iothmelpversion through reservedText,
            // are filled with empty strings, and configchene goes in last.
            paramCallback.onCameraAdvanceInfo(did, model, uid, mtestpage, mAVstatus,
                    mIoStatus, signalStreangth, mUserstatus, doorbellcallpageid,
                    mtestpage2, mdebugflag, fgConnWifiUsenl80211, bDhcp, bspWiFiSignalStrenth, bspWifiNoise, bspWifiQuality,
                    bspadapterType, bspIsUsefixip, bspIsRegisterSession, spadapterManufacturer, useClouding, mEventErrorCode,
                    mNpcParamVersionSession, mExtraVersionSession, mExprotVerseion, mSHIVerseion, mUserActions, reserved1, reserved2,
                    devnickname, "", "", "", "", "", configchene);
        } else {
            // Logged when no param callback is registered, so the dropped event still leaves a
            // trace.
            AppLog.logWithCaller("IOTCamera", "xiao CallBack_CameraAdvanceInfo fram playInterface  = null");
        }
    }

    /**
     * Logs most of the capability flags, then passes all of them to paramCallback unchanged.
     */
    public void relayCameraCapability(String did, String jcDevType, String jcProvider, int fgSupportPir,
                                      int fgSupportRF, int fgSupportMotor, int devTypeCode, int fgSupportBt,
                                      int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                      int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor,
                                      int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                      int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgConnWifiUseNl80211,
                                      int fgReserved1, int fgVrsJpeg, int fgEnv50Hz, int fgUseIntSensor, int fgReserved2,
                                      int fgReserved3, int bVer, int fgReserved4, int fgReserved5) {
        // The log covers the flags up to fgConnWifiUseNl80211 plus bVer. The reserved flags,
        // fgVrsJpeg, fgEnv50Hz and fgUseIntSensor are passed on but not logged.
        AppLog.logWithCaller("ddd", "CallBack_CameraCapabilityInfo =   ,jcDevType = " + jcDevType + "  ,did = " + did + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider + "  ,fgSupportPir = " + fgSupportPir + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor + "  ,jcDevType = " + devTypeCode + "  ,fgSupportBt = " + fgSupportBt + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp + "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense + "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = " + fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type + "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode + "  ,fgConnWifiUseNl80211 = " + fgConnWifiUseNl80211 + "  ,bVer = " + bVer);
        if (paramCallback != null) {
            // After the two strings, the argument list is all ints, so only their order keeps each
            // flag in its right slot in onCameraCapability.
            paramCallback.onCameraCapability(did, jcDevType, jcProvider, fgSupportPir,
                    fgSupportRF, fgSupportMotor, devTypeCode, fgSupportBt,
                    fgIrLedUseArrayLed, fgUseAudioAmpSw, fgIrcutLineInverse,
                    fgIrcutDrvUseAmp, fgIrcutDetectInverse, fgDsaCtrlMotor,
                    fgNoGlobalDefense, fgUseDsa, fgUartRecvEn, fgUserSettingAr0130Type,
                    fgCmosResetDirNormal, fgSupportZibeeMode, fgConnWifiUseNl80211,
                    fgReserved1, fgVrsJpeg, fgEnv50Hz, fgUseIntSensor, fgReserved2,
                    fgReserved3, bVer, fgReserved4, fgReserved5);

        }
    }

    public void relayCameraSetup(String did, String devType, String provider, int brightness, int contrast, int hue, int saturation, int sharpness, int mode, int powerLine, int flip, int mirror, int ircut, int osd, int resolution) {

    }

    /**
     * Only the build string is logged; the other status values are neither logged nor passed on.
     */
    public void logCameraStatus(String sup, String build, String cpu, String cpuClock, int freemem, int ddns, int curretLevel, int wifiMode) {
        AppLog.logWithCaller("ddd", "CallBack_CameraStatusParams sysver:" + build);
    }

    public void logDdns(String info, int serverState, String ddnsHost, String ddnsName, String ddnsUsername, String pwdError, int nativePortNo, int upnpPortNo) {

        // Writes a fixed message; no field, ddnsUsername and pwdError included, is logged or
        // passed on.
        AppLog.logWithCaller("ddd", "CallBack_DDNSParams");
    }

    /**
     * Passes the five values on unchanged and writes no log, so a null extraListener drops them
     * silently.
     */
    public void relayExtraData(String did, int userDefineType, int data1, int data2, String data3) {
        if (extraListener != null) {
            extraListener.onExtraData(did, userDefineType, data1, data2, data3);
        }
    }

    /**
     * Passes the addresses on unchanged and writes no log. dns1 and dns2 stay ints on this path.
     */
    public void relayNetworkInfo(String did, String lanMask, String lanGateway, String wanMask, String wanGateway, int dns1, int dns2, int macFilterSwitch) {
        if (networkListener != null) {
            networkListener.onNetworkInfo(did, lanMask, lanGateway, wanMask, wanGateway, dns1, dns2, macFilterSwitch);
        }
    }

    /**
     * 433 frames go to paramCallback rather than a listener of their own, so they share a slot
     * with the parameter results.
     */
    public void relay433Data(String did, byte[] data, int size, int index, int channel, int dataType, int dataValue, int status, int reserved) {
        AppLog.logWithCaller("ddd", "CallBack_Get433Data");
        if (paramCallback != null) {
            paramCallback.onFrame433(did, data, size, index, channel, dataType, dataValue, status, reserved);
        }
    }

    /**
     * result fills the callback's third parameter, declared len. For example,
     * relayDay4HourParams("A", bytes, 12) calls onDataK0Bytes("A", bytes, 12).
     */
    public void relayDay4HourParams(String did, byte[] data, int result) {
        AppLog.logWithCaller("ddd", "CallBack_Params  day4hour =   ,result = " + result);
        if (paramCallback != null) {
            paramCallback.onDataK0Bytes(did, data, result);
        }
    }

    /**
     * notifyMessage calls onWifiEvent, and relayWifiScanResult calls onWifiScanResult.
     */
    public interface WifiListener {
        void onWifiStatus(String did, int status, int info);
        void onWifiEvent(String did, int status, int info);
        void onWifiImage(String did, byte[] data, int len);
        void onWifiConfig(String did,int wifiCount,String ssid,int power,int auth,int enc,int channel,int bpowerl,int mode,String ip,String mask,String gw,String dns1,int dchp,int secure,int defkey,int defauth,String pwd);
        void onWifiScanResult(String did,
                              String ssid,
                              String mac,
                              int security,
                              int dbm0,
                              int dbm1,
                              int flag,
                              int wifiType,
                              int channel);
    }

    /**
     * notifyMessage calls onUserEvent, and relayUserParams calls onUserInfo.
     */
    public interface UserParamsListener {
        void onUserStatus(String did, int status, int id);
        void onUserEvent(String did, int status, int id);
        void onUserInfo(String did, String user1, String pwd1, String user2,
                        String pwd2, String user3, String pwd3);
    }

    /**
     * notifyMessage calls onStreamStatus, and dispatchStreamData calls onVideoFrame, the one path
     * for video frames in this class.
     */
    public interface StreamListener {
        void onStreamStatus(String did, int status, int id);
        void onAudioData(byte[] data, int len);
        void onVideoFrame(String did, byte[] data, int width, int height, int fps, int isIframe);
        void onRawData(byte[] data, int len, int codec);
        void onStreamInfo(String did, int fps, int bitrate, int width, int height, int codec, int frameCount);
    }

    /**
     * notifyMessage calls onDeviceEvent; relayUserParams calls onUserParams after the user-params
     * listener; dispatchData and relaySnapshot both call onSnapshot.
     */
    public interface DeviceEventListener {
        void onDeviceEvent(String did, int status, int id);
        void onUserParams(String did, String user1, String pwd1, String user2,
                          String pwd2, String user3, String pwd3);
        void onSnapshot(String did, byte[] data, int len);
    }

    /**
     * relayRecordEvent calls onRecordSettings. Its parameters after did are all ints, so this
     * declaration and that call must stay in the same order.
     */
    public interface RecordListener {
        void onRecordResult(String did, int cmd, int result);
        void onRecordSettings(String did,
                              int record_cover_enable,
                              int record_calendar_enable,
                              int record_alarm_audio_enable,
                              int record_mannual_audio_enable,
                              int record_time_audio_enable,
                              int record_Length_Enable,
                              int record_Length,
                              int record_cover_Space,
                              int record_cover_Time,
                              int record_stream_Type,
                              int record_alarm_Time,
                              int record_timer_Length,
                              int record_switch,
                              int record_Plan_sync,
                              int record_timer_sSun,
                              int record_timer_eSun,
                              int record_timer_sMon,
                              int record_timer_eMon,
                              int record_timer_sTue,
                              int record_timer_eTue,
                              int record_timer_sWed,
                              int record_timer_eWed,
                              int record_timer_sThu,
                              int record_timer_eThu,
                              int record_timer_sFri,
                              int record_timer_eFri,
                              int record_timer_sSat,
                              int record_timer_esat);
    }

    public interface ConnectListener {
        void onConnectStatus(String did, int status, int id);
    }

    public interface SessionListener {
        void onSessionStatus(String did, int status, int id);
    }

    /**
     * relayNetworkInfo calls onNetworkInfo with its values unchanged.
     */
    public interface NetworkListener {
        void onNetworkResult(String did, int cmd, int result);

        void onNetworkInfo(String did, String lanMask, String lanGateway, String wanMask,
                           String wanGateway, int dns1, int dns2, int macFilterSwitch);
    }

    /**
     * relayExtraData calls onExtraData with its values unchanged.
     */
    public interface ExtraDataListener {
        void onExtraResult(String did, int cmd, int result);

        void onExtraData(String did, int user_define_Type, int m_Data1, int m_Data2, String m_Data3);
    }

    /**
     * relayDeviceInfo calls onDeviceInfo, passing its SessionID as the did argument.
     */
    public interface DeviceInfoListener {
        void onDeviceInfoResult(String did, int cmd, int result);

        void onDeviceInfo(String did, String device, int infoVer,
                          String ipCam, String cam, int channel,
                          String vendor, String productModel, String firmware,
                          String wifiModel, String mac);
    }



    public void onNetworkStatus(String ip, String mask, String mapserver, String dns1, String dns2, String defaultPort, String macFilterSwitch, String serverNumber, int netStatus, int onlineNum) {
    }

    /**
     * SessionID is handed to the listener as its did. The other values pass through unchanged, and
     * no log is written.
     */
    public void relayDeviceInfo(String SessionID, String strDevice, int nInfoVer, String strIPCam, String strCam, int nChannel, String strVendor, String strProductModel, String strFirmware, String strWiFiModel, String strMAC) {

        if (deviceInfoListener != null) {
            deviceInfoListener.onDeviceInfo(SessionID, strDevice, nInfoVer, strIPCam, strCam, nChannel, strVendor, strProductModel, strFirmware, strWiFiModel, strMAC);
        }


    }

    public void logNetworkParams(String did, String currentEth, String ethMask, String ethGateway, String wifiMask, String wifiGateway, int mac, int wifiDns1, int wifiDns2) {
        // Writes a fixed message only; the network values are neither logged nor passed on.
        AppLog.logWithCaller("ddd", "CallBack_NetworkParams");
    }

    public void logPtzParams(String info, int cmd, int ck_i, int ch_j, int ck_k, int ck_l, int ckm, int ck_n, int extPreset, int ck_o) {
        // Writes a fixed message only; the PTZ values are neither logged nor passed on.
        AppLog.logWithCaller("ddd", "CallBack_PTZParams");
    }

    /**
     * Logs cmdType, eventType and the time of day, then passes them on with a fixed 0 as the final
     * flags argument. For example, relayPushEvent("A", d, 1, 5, 3600, y, m, day) calls
     * onPushEvent("A", d, 1, 5, 3600, y, m, day, 0).
     */
    public void relayPushEvent(String did, byte[] eventData, int cmdType, int eventType, int timeOfDaySec, int year, int month, int day) {
        AppLog.logWithCaller("ddd", "xiao callBack_PushEventData cmdtype =" + cmdType + "   Eventtype = " + eventType + "  t_of_day_sec=" + timeOfDaySec);

        if (paramCallback != null) {
            paramCallback.onPushEvent(did, eventData, cmdType, eventType, timeOfDaySec, year, month, day, 0);
        } else {
            // Logged when no callback is set, so the dropped push event still leaves a trace.
            AppLog.logWithCaller("ddd", "xiao callBack_PushEventData Eventtype = !!!!!callBack_PushEventData");
        }
    }

    public void relayRecordEvent(String info,
                                 int record_cover_enable,                 int record_calendar_enable,
                                 int record_alarm_audio_enable,
                                 int record_mannual_audio_enable,
                                 int record_time_audio_enable,
                                 int record_Length_Enable,
                                 int record_Length,
                                 int record_cover_Space,
                                 int record_cover_Time,
                                 int record_stream_Type,
                                 int record_alarm_Time,
                                 int record_timer_Length,
                                 int record_switch,
                                 int record_Plan_sync,
                                 int record_timer_sSun,
                                 int record_timer_eSun,
                                 int record_timer_sMon,
                                 int record_timer_eMon,
                                 int record_timer_sTue,
                                 int record_timer_eTue,
                                 int record_timer_sWed,
                                 int record_timer_eWed,
                                 int record_timer_sThu,
                                 int record_timer_eThu,
                                 int record_timer_sFri,
                                 int record_timer_eFri,
                                 int record_timer_sSat,
                                 int record_timer_esat) {
        // Only record_cover_enable is logged. The full set, with info as the did argument, goes to
        // recordListener in declared order.
        AppLog.logWithCaller("shix_sd", "shix_sd:\ufffd\ufffd\ufffd\ufffd record_cover_enable:" +  record_cover_enable );
        if (recordListener != null) {
            recordListener.onRecordSettings(info,
                    record_cover_enable,                 record_calendar_enable,
                    record_alarm_audio_enable,
                    record_mannual_audio_enable,
                    record_time_audio_enable,
                    record_Length_Enable,
                    record_Length,
                    record_cover_Space,
                    record_cover_Time,
                    record_stream_Type,
                    record_alarm_Time,
                    record_timer_Length,
                    record_switch,
                    record_Plan_sync,
                    record_timer_sSun,
                    record_timer_eSun,
                    record_timer_sMon,
                    record_timer_eMon,
                    record_timer_sTue,
                    record_timer_eTue,
                    record_timer_sWed,
                    record_timer_eWed,
                    record_timer_sThu,
                    record_timer_eThu,
                    record_timer_sFri,
                    record_timer_eFri,
                    record_timer_sSat,
                    record_timer_esat);
        }
    }

    /**
     * Ends at onResultA0, with paramNumber as result and paramValue as type.
     */
    public void relayParamsA0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultA0(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultLowerO0, which is a different target from the onResultO0 reached by
     * relayParamsUpperO0.
     */
    public void relayParamsLowerO0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultLowerO0(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultX0, in the same order as the other relays.
     */
    public void relayParamsX0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultX0(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultB0, in the same order as the other relays.
     */
    public void relayParamsB0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultB0(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultG1, in the same order as the other relays.
     */
    public void relayParamsG1(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultG1(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultH0, which is separate from onResultH reached by relayParamsH.
     */
    public void relayParamsH0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultH0(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultS, in the same order as the other relays.
     */
    public void relayParamsS(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultS(did, paramNumber, paramValue);
        }
    }

    /**
     * Ends at onResultO0. Keep it apart from relayParamsO (onResultO) and relayParamsLowerO0
     * (onResultLowerO0) when adding routes.
     */
    public void relayParamsUpperO0(String did, int paramNumber, int paramValue) {
        AppLog.logWithCaller("ddd", "CallBack_Params  type = " + paramValue + "  ,result = " + paramNumber);
        if (paramCallback != null) {
            paramCallback.onResultO0(did, paramNumber, paramValue);
        }

    }

    /**
     * Every onResult* method takes (did, result, type), which the relayParams* methods fill with
     * paramNumber and then paramValue.
     */
    public interface ParamCallback {
        void onCameraCapability(String did, String jcDevType, String jcProvider, int fgSupportPir,
                                int fgSupportRF, int fgSupportMotor, int devTypeCode, int fgSupportBt,
                                int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse,
                                int fgIrcutDrvUseAmp, int fgIrcutDetectInverse, int fgDsaCtrlMotor,
                                int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgConnWifiUseNl80211,
                                int fgReserved1, int fgVrsJpeg, int fgEnv50Hz, int fgUseIntSensor, int fgReserved2,
                                int fgReserved3, int bVer, int fgReserved4, int fgReserved5);

        void onDataB1(String did, byte[] data, int len);

        void onDataK0(DeviceStatus deviceBean);

        void onDataK0Bytes(String did, byte[] data, int len);

        void onDataL(String did, NvrUpdateInfo nvrUpdateInfo);

        void onDataL0(String did, String name, String model, String version, String vendor, String serial, String mac, byte[] data);

        void onFrame433(String did, byte[] data, int size, int index, int channel, int dataType, int dataValue, int status, int reserved);

        void onPushEvent(String did, byte[] eventData, int cmdType, int eventType, int timeOfDaySec, int year, int month, int day, int flags);

        void onRecordData(String did, byte[] data, int videoSize, int timestamp, int width, int height, int sysNo, int subNo, int total, int fileTime);

        void onResultA0(String did, int result, int type);

        void onResultB0(String did, int result, int type);

        void onResultD(String did, int result, int type);

        void onResultG1(String did, int result, int type);

        void onResultH(String did, int result, int type);

        void onResultH0(String did, int result, int type);

        void onResultK(String did, int result, int type);

        void onResultO(String did, int result, int type);

        void onResultO0(String did, int result, int type);

        void onResultP0(String did, int result, int type);

        void onResultQ(String did, int result, int type);

        void onResultS(String did, int result, int type);

        void onResultU(String did, int result, int type);

        void onResultV(String did, int result, int type);

        void onToggleI(boolean enabled);

        void onToggleM0(boolean enabled);

        void onToggleO(boolean enabled);

        void onResultLowerO0(String did, int result, int type);

        void onResultX0(String did, int result, int type);

        /**
         * relayCameraAdvanceInfo passes empty strings for the five text parameters after
         * devnickname.
         */
        void onCameraAdvanceInfo(String did, String model, String uid, int mtestpage, int mAVstatus,
                                 int mIoStatus, int signalStreangth, int mUserstatus, int doorbellcallpageid,
                                 int mtestpage2, int mdebugflag, int fgConnWifiUsenl80211, int bDhcp, int bspWiFiSignalStrenth, int bspWifiNoise, int bspWifiQuality,
                                 int bspadapterType, int bspIsUsefixip, int bspIsRegisterSession, int spadapterManufacturer, int useClouding, int mEventErrorCode,
                                 int mNpcParamVersionSession, int mExtraVersionSession, int mExprotVerseion, int mSHIVerseion, int mUserActions, int reserved1, int reserved2,
                                 byte[] devnickname, String iothmelpversion, String m_Message, String vrstatus1,
                                 String buffertime, String reservedText, int configchene);
    }
}
