/*
 * Shows and edits the settings of one camera or NVR channel, picked from the device list cache in
 * onCreate by uid and channel. Each onResume sends requests for the channel's settings, Wi-Fi list
 * and plug info state. The replies arrive through the ParamCallback methods at the end of the
 * class, which either post to messageHandler or use runOnUiThread, so views are only touched on
 * the main thread. applyCameraAdvanceInfo stores a reply in fields that both the row texts and the
 * choice dialogs read. The set methods compare a choice against those fields before sending it
 * through CameraSessionManager, and most result callbacks then call sendControl, so the fields
 * refresh from the device's next settings reply. Rows are shown or hidden by deviceType in
 * initViews and by capability flags in applyCameraCapabilities, and the click handlers refuse most
 * actions until the device is online and its settings have arrived.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.velbevo.WTWAT_SelectTimezoneYLianNvrChildActivity;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;
import callback.ApListCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lint warnings are suppressed for the whole class: one for the anonymous Handler subclass held in
 * messageHandler, and one for the touch interceptors on the SD card popup in
 * updateProtectionStateAreas.
 */
@SuppressLint({"HandlerLeak", "ClickableViewAccessibility"})
public class WTWAT_DeviceSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback {

    // Posted by WifiPollThread when more than a minute passes without a connected entry. The
    // handler case only resets wifiConnecting and the stored status text, and it leaves every view
    // unchanged.
    private static final int MSG_WIFI_TIMEOUT = 1;
    // Sent one second after each onResume. The handler opens MessageUtil's SD card info dialog
    // when the cached deviceInfo reports a total size of zero or less.
    private static final int MSG_REFRESH_DEVICE = 111;
    // Queued 500 ms after showWifiDialog sends new Wi-Fi credentials. The handler reconnects the
    // channel and shows the connecting text, both as a toast and in the SSID view.
    private static final int MSG_WIFI_CONNECTING = 222;
    // Posted by onDataB1 with the raw access point payload stored under the bundle key "data". The
    // handler parses that payload into wifiList.
    private static final int MSG_WIFI_LIST = 833;
    // Carries a timezone index under the key "Result". No method in this class sends it by name.
    // It can reach the handler through onFrame433, which uses each frame's cmdType as the message
    // code.
    private static final int MSG_TIMEZONE_RESULT = 929;
    // Posted by applyCameraAdvanceInfo once the fields hold a settings reply, so that every row is
    // redrawn on the main thread even when the reply came in on another thread.
    private static final int MSG_ADVANCE_SETTINGS = 961;
    // The Wi-Fi state message. arg1 selects the state from 0 to 4. For state 3, obj.toString() is
    // shown as the status text. Other values of arg1 only adjust the Wi-Fi divider.
    private static final int MSG_WIFI_STATE = 1112;
    // Code for a plug info reply. onFrame433 sets msg.what to the frame's cmdType, so a frame
    // whose cmdType is 8459 is handled by this case.
    private static final int MSG_PLUG_INFO_RESULT = 8459;
    // MSG_DELETE_OK and MSG_DELETE_FAILED are posted by the onMessage method of the listener that
    // loadCameraInfo registers with NvrDeviceManager. The success flag picks which of the two is
    // sent.
    private static final int MSG_DELETE_OK = 200;
    private static final int MSG_DELETE_FAILED = 201;
    // MSG_OPERATE_OK and MSG_OPERATE_FAILED are posted by onToggleM0 according to its state flag.
    // Both only show a short message.
    private static final int MSG_OPERATE_OK = 333;
    private static final int MSG_OPERATE_FAILED = 334;
    // Command code passed to sendCommand both by the plug info query in loadCameraInfo and by
    // setAreaProtection. The two calls differ only in the first value handed to CmdBuilder.build.
    private static final int CMD_PLUG_INFO = 8458;

    private ImageView backIv;
    private TextView titleTv;
    private ImageView cameraIv;
    private TextView cameraNameTv;
    private TextView cameraUidTv;
    private TextView sdcardFreeSizeTv;
    private ProgressOverlay2 loadingDialog;
    private ImageView sdDivider;
    private ImageView irModeDivider;
    private ImageView wifiDivider;
    private View irDivider;
    private View irDivider2;
    private ImageView irDivider3;
    private RelativeLayout wifiChangeRl; //wifi设置
    private RelativeLayout irChangeRl; //IR模式
    private RelativeLayout irledChangeRl; //灯模式
    private RelativeLayout sdRel, sdRelLayoutUnused, presetChangeLl;
    private RelativeLayout motionDetectionChangeRl; //移动侦测灵敏度
    private RelativeLayout flipChangeRl; //图像翻转
    private RelativeLayout formatSdCardTv;
    private RelativeLayout environmentChangeRl; //环境模式
    private RelativeLayout motionDetectEnableChangeRl; //移动侦测使能
    private RelativeLayout alarmEnableChangeRl;
    private RelativeLayout bitAlarmSoundSwitchChangeRl;
    private RelativeLayout recodeTimeSettingsChangeRl;
    private RelativeLayout recordModelChangeRl; //录像模式
    private RelativeLayout pirChangeLl; //pir开关
    private RelativeLayout pushManagementRl; //推送管理
    private RelativeLayout clockWatermarkChangeRl;//时钟和水印
    private RelativeLayout cameraVoiceChangeRl;
    private ImageView pirIv;
    private ImageView motionEnableIv;
    private ImageView protectionEnableIv; //布防开关
    private ImageView wifiSignalIv;
    private ImageView wifiLockIv;
    private ImageView clockWatermarkIv;
    private ImageView sdDiv;
    private TextView wifiSsidTv;
    private TextView timeZoneTv;
    private TextView environmentTv;
    private TextView flipTv;
    private TextView motionDetectionTv;
    private TextView eventNotificationTv;
    private TextView recordModelTv;
    private TextView irTv;
    private TextView irledTv;
    private TextView workForAllIpcTv;

    // Set by the SSID spinner's selection listener in showWifiDialog. The confirm button reads its
    // encryption type to decide whether a password is needed before anything is sent.
    private IOTCProtocol.IpcEntry selectedWifi;
    private EditTextDrawable wifiPasswordEdit;

    // Device uid taken from the "dev_uid" extra. Almost every callback compares its device id with
    // this value, so replies for other devices are ignored.
    String devUid;
    // Channel taken from the "nvrChannel" extra, -1 when the extra is absent. It is passed to
    // nearly every CameraSessionManager call this page makes.
    int nvrChannel;
    // Optional override channel from the extras. When it is set and differs from nvrChannel,
    // onCreate matches the child device by this index instead of by nvrChannel.
    int nvrConversionChannel;

    // SSID of the entry that the device reports as in use, meaning status 0 or 3 in the list
    // payload. refreshWifiLock finds the matching entry by comparing converted SSIDs with this
    // string.
    private String wifiSsid;
    private String wifiStatusText;
    private String cameraNameCache;
    // Last record schedule block from onDataK0Bytes. It is kept only when it has at least 60
    // bytes. The record mode dialog and setRecordType write into it in place and send it back with
    // a length argument of 64.
    private byte[] btData;
    private PopupWindow deleteSdPopup;
    private View rootView;
    // The cached device, or the cached child channel, resolved in onCreate. The page finishes at
    // once when none is found, so later code mostly reads it without checking for null.
    private CameraDevice deviceInfo;
    private CameraDevice cachedDeviceInfo;

    // Labels for timezone indexes, loaded from resources at the end of loadCameraInfo. The
    // timezone handler cases index into this array.
    private String[] timeZoneList;
    // Created only while null, by startWifiPoll. The Wi-Fi list handler sets it back to null when
    // it sees a connected entry, which lets a later poll start again.
    protected WifiPollThread wifiPollThread = null;

    private boolean infoRequested = false;
    private boolean infoUpdated = false;
    private boolean wifiConnecting = false;
    private boolean wifiListReceived = false;
    // Set by the Wi-Fi list handler when an entry with status 0 or 3 is parsed. WifiPollThread
    // reads it from its own thread to decide whether to post a timeout.
    private boolean wifiConnected = false;
    private boolean clockWatermarkEnabled = false;//时钟和水印
    private boolean pirEnabled = false;
    private boolean advanceRequestPending = false;
    private boolean settingsReady = false;
    private boolean pendingRefresh = false;
    // Loop flag for WifiPollThread. The thread's constructor clears it, and the loop repeats until
    // it is true again. It is set back to true by the thread itself on a timeout, by the Wi-Fi
    // list handler on a connected entry, and by onStop.
    boolean pollIdle = true;
    private boolean wifiLocked = false;
    // Becomes true in applyCameraAdvanceInfo. Until then, most rows answer a click with a toast
    // instead of opening their dialog, because those dialogs read the stored settings.
    private boolean advanceInfoLoaded = false;
    private boolean liveViewGoSetting = false;
    private boolean resumed = false;
    private boolean alarmSoundEnabled = false;
    private boolean nameEdited = false;
    // True when the last state passed to updateProtectionState was 0. The global protection row
    // sends 3 while this is false and 4 while it is true, and the protection dialog highlights its
    // option from it.
    private boolean protectionActive;
    // Set when a plug info reply arrives. The arming and disarming sounds in updateProtectionState
    // only play after this is true.
    private boolean soundEnabled;
    // Set together with soundEnabled by the plug info reply. The global protection row checks this
    // flag instead of advanceInfoLoaded.
    private boolean deviceInfoLoaded = false;

    // Both branches of saveAndExit that save require this to be non-null and non-empty. The
    // edited-name branch stores it on deviceInfo and in the database.
    private String devicePassword;
    private int timezoneLoaded;
    // Stays -1 until a settings reply arrives. MSG_ADVANCE_SETTINGS shows one message for -1,
    // another for 0, and a free/total pair for any size above 0.
    private int sdTotalSize = -1;
    private int sdFreeSize;

    // These fields start at -1, meaning no value has been read yet. The matching set methods
    // return without sending anything while the value is still -1. setMotionSensitivity is the
    // exception and has no such check.
    private int flipMode = -1;
    private int powerFrequency = -1;
    private int eventNotification = -1;
    private int recordMode = -1;
    // 1 means motion detection is enabled. It starts at 1, so the sensitivity row is visible
    // before settings arrive. toggleMotionDetect flips it between 0 and 1 as soon as it sends the
    // command.
    private int motionDetectEnabled = 1;
    private int motionSensitivity = -1;
    private int timezoneIndex = -1;
    // Seek bar values between 0 and 255. After applyCameraAdvanceInfo they always lie in that
    // range, because it replaces out-of-range values with 155. showVoiceDialog seeds its two bars
    // from them.
    public int micVolume = 0;
    public int speakerVolume = 0;
    private int irMode = -1;
    private int irLedMode = -1;
    private int lastPresetIndex = -1;
    private int lastChannelIndex = -1;
    private int selectedIndex = -1;
    // Starts at 0, so WifiPollThread's first pass already sees more than 60 seconds elapsed and
    // checks the connection at once.
    private long lastPollTime = 0L;
    // Raw list of IOTCProtocol.IpcEntry. It is filled either by the MSG_WIFI_LIST parser or by the
    // access point callback. The spinner in showWifiDialog uses positions in this list, so its
    // order must stay fixed while that dialog is open.
    private List wifiList = new ArrayList<>();
    // Holds the current arming or disarming sound. updateProtectionState releases the old player
    // before it creates the next one.
    MediaPlayer alarmPlayer;

    // Built without a Looper argument, so it binds to the looper of the thread that constructs the
    // activity, which is the main thread. Every case below therefore runs there and may update
    // views.
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Read before the switch for every message. Messages posted without a bundle get null
            // here, and only the list and plug info cases use the value.
            byte[] data = msg.getData().getByteArray("data");
            switch (msg.what) {
                case MSG_WIFI_TIMEOUT:
                    // Only the stored status text changes. The SSID view keeps whatever it showed
                    // before.
                    wifiStatusText = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    wifiConnecting = false;
                    break;
                case MSG_REFRESH_DEVICE:
                    // Checks the cached deviceInfo rather than this page's sdTotalSize field, so
                    // the dialog can appear before this page has read its own settings reply.
                    if (deviceInfo.sdTotalSize <= 0) {
                        MessageUtil.showSdCardInfoDialog(WTWAT_DeviceSettingActivity.this, null, deviceInfo);
                    }
                    break;
                case MSG_WIFI_CONNECTING:
                    // Reconnects the channel after a Wi-Fi change, so that the session follows the
                    // device onto its new network.
                    CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                    MessageUtil.showText(WTWAT_DeviceSettingActivity.this,
                            "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    wifiSsidTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    break;
                case MSG_WIFI_LIST:
                    // The first four bytes hold the entry count. Each entry starts at i *
                    // entrySize, with entrySize 36. The SSID takes 32 bytes from offset +4, and
                    // the encryption, mode, signal and status bytes sit at +36 to +39.
                    int wifiCount = ByteUtil.bytesToInt(data, 0);
                    int entrySize = getWifiItemSize();
                    // The old list is cleared before parsing, so a shorter reply cannot leave
                    // stale entries behind. wifiListReceived marks that at least one list has
                    // arrived.
                    wifiList.clear();
                    wifiListReceived = true;
                    wifiStatusText = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    // A payload under 40 bytes cannot hold the first entry's status byte, so such
                    // a payload leaves the list empty.
                    if (wifiCount > 0 && data.length >= 40) {
                        for (int i = 0; i < wifiCount; i++) {
                            byte[] ssid = new byte[32];
                            // Worked example for i = 1: the offset is 36, the SSID is copied from
                            // bytes 40 to 71, and the status byte is byte 75. The loop stops as
                            // soon as offset + 40 passes the end of the data.
                            int offset = i * entrySize;
                            if (offset + 40 > data.length) {
                                break;
                            }
                            System.arraycopy(data, offset + 4, ssid, 0, 32);
                            byte enc = data[offset + 36];
                            byte mode = data[offset + 37];
                            byte signal = data[offset + 38];
                            byte status = data[offset + 39];
                            wifiList.add(new IOTCProtocol.IpcEntry(ssid, enc, mode, signal, status));
                            // Status 0 or 3 marks the network the device is using. Its SSID is
                            // shown in bold and WifiPollThread is told to stop. refreshWifiLock
                            // then sets the lock and signal icons from the list as parsed so far.
                            if (status == 0 || status == 3) {
                                wifiSsid = bytesToWifiSsid(ssid);
                                wifiSsidTv.setText(wifiSsid);
                                wifiSsidTv.setTypeface(null, Typeface.BOLD);
                                wifiStatusText = getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
                                wifiConnected = true;
                                pollIdle = true;
                                wifiPollThread = null;
                                refreshWifiLock();
                            }
                        }
                    }
                    break;
                case MSG_TIMEZONE_RESULT:
                    // The flag is set just before the check, so the check comes down to 0 < index
                    // < list length. Index 0 is therefore not displayed by this case.
                    timezoneLoaded = 1;
                    loadingDialog.hideLoading();
                    timezoneIndex = msg.getData().getInt("Result");
                    if (timezoneLoaded == 1 && timezoneIndex < timeZoneList.length && timezoneIndex > 0) {
                        timeZoneTv.setText(timeZoneList[timezoneIndex]);
                    }
                    break;
                case MSG_ADVANCE_SETTINGS:
                    // A settings reply ends any pending loading overlay. Every row is then redrawn
                    // from the fields that applyCameraAdvanceInfo has just stored.
                    loadingDialog.hideLoading();
                    if (sdTotalSize <= 0) {
                        if (sdTotalSize <= 0) {
                            // -1 is the field's initial value and 0 is a reported size of zero.
                            // Each case shows its own message instead of a size.
                            if (sdTotalSize == -1) {
                                sdcardFreeSizeTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SDKaGeShiYuSXJBJRWFJX));
                            } else if (sdTotalSize == 0) {
                                sdcardFreeSizeTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));
                            }
                        }
                    } else {
                        // Both sizes are divided by 1024 and printed with one decimal and a G
                        // suffix. For example, sdFreeSize 15360 and sdTotalSize 30720 give
                        // "15.0G/30.0G".
                        sdcardFreeSizeTv.setText(String.format("%.1f", Double.valueOf((float) sdFreeSize / 1024.0)) + "G/"
                                + String.format("%.1f", Double.valueOf(sdTotalSize / 1024.0)) + "G");
                    }
                    // The format row and its divider show for any non-zero size, -1 included. With
                    // a size of 0, the row hides, and the divider hides only when the Wi-Fi row is
                    // not on screen.
                    if (sdTotalSize != 0) {
                        sdDivider.setVisibility(View.VISIBLE);
                        formatSdCardTv.setVisibility(View.VISIBLE);
                    } else {
                        if (!wifiChangeRl.isShown()) {
                            sdDivider.setVisibility(View.GONE);
                        }
                        formatSdCardTv.setVisibility(View.GONE);
                    }
                    // Accepts indexes from 0 up to length - 2. For a 10-entry array, indexes 0 to
                    // 8 are displayed and 9 is not.
                    if (timezoneIndex < timeZoneList.length && timezoneIndex >= 0
                            && timezoneIndex < timeZoneList.length - 1) {
                        timeZoneTv.setText(timeZoneList[timezoneIndex]);
                    }
                    deviceInfo.getWateringDevice();
                    // These calls draw the values stored by applyCameraAdvanceInfo.
                    // updateMotionSensitivityText also redraws the motion switch a second time,
                    // which shows or hides the sensitivity row again.
                    updateIrModeText(irMode);
                    updatePirSwitch(pirEnabled);
                    updateIrLedText(irLedMode);
                    updateMotionDetectSwitch(motionDetectEnabled == 1);
                    updateMotionSensitivityText(motionSensitivity);
                    updateEventNotificationText(eventNotification);
                    updateRecordModeText(recordMode);
                    updateFlipText(flipMode);
                    updatePowerFrequencyText(powerFrequency);
                    updateClockWatermarkSwitch(clockWatermarkEnabled);
                    // resumed is set here as well as in onResume, so a settings reply also marks
                    // the page as live.
                    resumed = true;

                    // For the three application version suffixes listed here, the rows inside are
                    // hidden whatever the capability flags say. applyCameraCapabilities repeats
                    // the same block, so these rows stay hidden whichever of the two runs last.
                    if ("23".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())
                            || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("29")
                            || WTWAT_UbiaApplication.versionSuffix.equals("56")) {
                        if (deviceInfo.getSupportRf() != 1 && deviceInfo.getSupportZigbeeMode() != 1) {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        }
                        ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
                        recodeTimeSettingsChangeRl.setVisibility(View.GONE);
                        if (deviceInfo.getIrLedUseArrayLed() == 0) {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        }
                        if (deviceInfo.getSupportPreset() == 0) {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        }
                        if (deviceInfo.getSupportPir() == 0) {
                            pirChangeLl.setVisibility(View.GONE);
                        } else {
                            pirChangeLl.setVisibility(View.GONE);
                        }
                        ((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
                        formatSdCardTv.setVisibility(View.GONE);
                    }
                    break;
                case MSG_WIFI_STATE:
                    // Set before the switch. Only state 0 clears it again.
                    wifiConnecting = true;
                    switch (msg.arg1) {
                        // State 0 hides the Wi-Fi row and its divider, and puts a fixed text in
                        // the SSID view.
                        case 0:
                            wifiConnecting = false;
                            wifiSsidTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                            wifiChangeRl.setVisibility(View.GONE);
                            sdDivider.setVisibility(View.GONE);
                            break;
                        case 1:
                            // States 1, 2 and 4 show the Wi-Fi row and put a fixed status text in
                            // the SSID view in bold.
                            wifiChangeRl.setVisibility(View.VISIBLE);
                            sdDivider.setVisibility(View.VISIBLE);
                            setWifiStatusText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                            break;
                        case 2:
                            wifiChangeRl.setVisibility(View.VISIBLE);
                            sdDivider.setVisibility(View.VISIBLE);
                            setWifiStatusText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                            break;
                        // State 3 shows msg.obj as the status text. onResultP0 puts the device uid
                        // there, so a state 3 reply from that path shows the uid.
                        case 3:
                            wifiChangeRl.setVisibility(View.VISIBLE);
                            sdDivider.setVisibility(View.VISIBLE);
                            setWifiStatusText(msg.obj.toString());
                            break;
                        case 4:
                            wifiChangeRl.setVisibility(View.VISIBLE);
                            sdDivider.setVisibility(View.VISIBLE);
                            setWifiStatusText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                            break;
                        default:
                            break;
                    }
                    // The Wi-Fi divider follows the format row's on-screen state, so it hides
                    // whenever formatting is not offered.
                    if (!formatSdCardTv.isShown()) {
                        wifiDivider.setVisibility(View.GONE);
                    } else {
                        wifiDivider.setVisibility(View.VISIBLE);
                    }
                    break;
                case MSG_PLUG_INFO_RESULT:
                    loadingDialog.hideLoading();
                    // Only a final frame (EndFlag 0) carrying exactly four bytes is accepted. The
                    // int in it goes to updateProtectionState, where 0 means active and 1
                    // inactive, with no sound.
                    if (msg.getData().getInt("EndFlag") == 0 && data.length == 4) {
                        // These two flags allow later protection sounds and unlock the global
                        // protection row in onClick.
                        soundEnabled = true;
                        deviceInfoLoaded = true;
                        updateProtectionState(ByteUtil.bytesToInt(data, 0), false);
                    }
                    break;
                case MSG_DELETE_OK:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                    // The uid goes back to the caller under "dev_uid", with result code 100,
                    // before the page closes.
                    Intent retData = new Intent();
                    Bundle retBundle = new Bundle();
                    retBundle.putString("dev_uid", deviceInfo.uid);
                    retData.putExtras(retBundle);
                    setResult(100, retData);
                    finish();
                    break;
                case MSG_DELETE_FAILED:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai);
                    break;
                case MSG_OPERATE_OK:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoChengGong);
                    break;
                case MSG_OPERATE_FAILED:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                default:
                    break;
            }
        }
    };

    // Builds a dialog with speaker and microphone seek bars, each ranging over 0 to 255 and seeded
    // from the stored volumes. A value is sent only when the finger lifts. That send is followed
    // by sendControl, which asks for settings again, and by the loading overlay. The confirm
    // button only closes the dialog.
    private void showVoiceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_voice_setting_choose, null);
        dialog.setView(vView);
        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiShengYinSheZ));
        final SeekBar speak_sb = (SeekBar) vView.findViewById(R.id.seekBarspeak); // 扬声器
        speak_sb.setMax(255);//0-255的值
        speak_sb.setProgress(speakerVolume);

        final SeekBar mic_sb = (SeekBar) vView.findViewById(R.id.seekBarmic); // 麦克风
        ImageView mic_div = (ImageView) vView.findViewById(R.id.mic_div);
        TextView mic_voice = (TextView) vView.findViewById(R.id.mic_voice);
        LinearLayout mic_ll = (LinearLayout) vView.findViewById(R.id.mic_ll);

        // For deviceType 1 the microphone controls follow getMicSupport. For other device types
        // they keep their layout visibility.
        if (deviceInfo != null && deviceInfo.deviceType == 1) {
            if (deviceInfo.getMicSupport() == 1) {
                mic_div.setVisibility(View.VISIBLE);
                mic_voice.setVisibility(View.VISIBLE);
                mic_ll.setVisibility(View.VISIBLE);
            } else {
                mic_div.setVisibility(View.GONE);
                mic_voice.setVisibility(View.GONE);
                mic_ll.setVisibility(View.GONE);
            }
        }

        mic_sb.setMax(255);//0-255的值
        mic_sb.setProgress(micVolume);
        TextView confirmBtn = (TextView) vView.findViewById(R.id.voice_change_ok);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        speak_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppLog.logDebugAt("deviceinfo", "oldSpeackValue start=" + seekBar.getProgress());
            }

            // The speaker value is sent on release only, so dragging the bar produces one command
            // instead of one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // setSpeakerVolume takes the channel as its last argument, while setMicVolume
                // below takes it before the value. The two argument orders differ.
                CameraSessionManager.getInstance().setSpeakerVolume(deviceInfo.uid, seekBar.getProgress(), nvrChannel);
                // sendControl asks for the settings again, so that speakerVolume and micVolume
                // refresh from the device's reply.
                CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                loadingDialog.showLoading();
            }
        });

        mic_sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                AppLog.logDebugAt("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + seekBar.getProgress() + "    ,progress=" + progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                AppLog.logDebugAt("deviceinfo", "oldMicValue start =" + seekBar.getProgress());
            }

            // Same release-only send as the speaker bar, followed by the same settings request and
            // loading overlay.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                AppLog.logDebugAt("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());
                CameraSessionManager.getInstance().setMicVolume(deviceInfo.uid, nvrChannel, seekBar.getProgress());
                CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                loadingDialog.showLoading();
            }
        });
        dialog.show();
    }

    // Lists the SSIDs from wifiList in a spinner, shows the security and signal of the chosen
    // entry, and on confirm sends the new SSID and password. Confirm then schedules
    // MSG_WIFI_CONNECTING after 500 ms and MSG_WIFI_STATE with state 2 after 1000 ms, so the
    // connecting texts appear without waiting for a device reply.
    private void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_manage_device_wifi, null);
        dialog.setView(vView);

        final Spinner spinSSID = (Spinner) vView.findViewById(R.id.spinWiFiSSID);
        final TextView txtWiFiSignal = (TextView) vView.findViewById(R.id.txtWiFiSignal);
        final TextView txtWiFiSecurity = (TextView) vView.findViewById(R.id.txtWiFiSecurity);
        wifiPasswordEdit = (EditTextDrawable) vView.findViewById(R.id.edtWiFiPassword);
        // Attaches the show/hide icons that let the user reveal the typed Wi-Fi password.
        new PasswordToggle(this, wifiPasswordEdit).setIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        TextView confirmBtn = (TextView) vView.findViewById(R.id.name_change_ok);
        TextView cancelBtn = (TextView) vView.findViewById(R.id.name_change_cancel);

        // SSID strings are built in list order, so spinner position i always refers to wifiList
        // entry i.
        String[] ssids = new String[wifiList.size()];
        for (int i = 0; i < wifiList.size(); i++) {
            ssids[i] = bytesToWifiSsid(((IOTCProtocol.IpcEntry) (wifiList.get(i))).ssid);
        }
        // With an empty list, the spinner and confirm button are disabled, so confirm cannot run
        // against an empty list. onClick also refuses to open this dialog for an empty list.
        if (wifiList.size() == 0) {
            spinSSID.setEnabled(false);
            confirmBtn.setEnabled(false);
        }

        ArrayAdapter adapterSSIDs = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ssids);
        adapterSSIDs.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinSSID.setAdapter(adapterSSIDs);

        spinSSID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View v, int position, long id) {
                IOTCProtocol.IpcEntry entry = (IOTCProtocol.IpcEntry) (wifiList.get(position));
                selectedWifi = entry;
                String security;
                // Encryption codes 0 to 10 map to fixed labels, and any other code shows
                // "Unknown". refreshWifiLock uses the same mapping.
                switch (entry.encryptionType) {
                    case 0:
                        security = "Open";
                        break;
                    case 1:
                        security = "None";
                        break;
                    case 2:
                        security = "WEP";
                        break;
                    case 3:
                        security = "WPA TKIP";
                        break;
                    case 4:
                        security = "WPA AES";
                        break;
                    case 5:
                        security = "WPA2 TKIP";
                        break;
                    case 6:
                        security = "WPA2 AES";
                        break;
                    case 7:
                        security = "WPA PSK TKIP";
                        break;
                    case 8:
                        security = "WPA PSK AES";
                        break;
                    case 9:
                        security = "WPA2 PSK TKIP";
                        break;
                    case 10:
                        security = "WPA2 PSK AES";
                        break;
                    default:
                        security = "Unknown";
                        break;
                }

                txtWiFiSecurity.setText(security);
                // The signal byte is widened to int and shown with a percent sign.
                txtWiFiSignal.setText((int) entry.signal + " %");
            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }
        });

        final float density = getResources().getDisplayMetrics().density;
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View paramView) {

                String password = wifiPasswordEdit.getText().toString();
                // Relies on selectedWifi, which the spinner's listener sets when an item is
                // selected.
                byte encType = selectedWifi.encryptionType;
                // Codes 1 to 10 require a password of at least 8 characters, and code 0 skips both
                // checks. Example: code 6 with "abc123" passes the empty check and stops at the
                // length check.
                if (encType > 0 && encType < 11) {
                    if (password.length() <= 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuWiFiMM);
                        return;
                    }
                    if (password.length() < 8) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRu8WeiWiFiMM);
                        return;
                    }
                }

                // The entry is read again from the spinner's current position, so the SSID, mode
                // and encryption sent match what the spinner shows.
                IOTCProtocol.IpcEntry entry = (IOTCProtocol.IpcEntry) (wifiList.get(spinSSID.getSelectedItemPosition()));
                // The SSID bytes are converted to a string and then passed through
                // StringUtils.encodeSsid before being sent.
                String ssid = StringUtils.encodeSsid(bytesToWifiSsid(entry.ssid));
                AppLog.logVerbose("test", " new String(var3.ssid) = " + ssid);
                CameraSessionManager.getInstance().setWifi(deviceInfo.uid, ssid, password, entry.mode, entry.encryptionType, nvrChannel);
                messageHandler.sendEmptyMessageDelayed(MSG_WIFI_CONNECTING, 500L);
                Message msg = new Message();
                msg.what = MSG_WIFI_STATE;
                // State 2 shows the connecting text in the Wi-Fi row one second later, after the
                // reconnect queued above has run.
                msg.arg1 = 2;
                messageHandler.sendMessageDelayed(msg, 1000L);
                dialog.dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Wi-Fi connection states reported with {@code MSG_WIFI_STATE}.
     */
    public class ModeConstants {
        public static final int ONE = 1;
        public static final int ZERO = 0;
        public static final int TWO = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
    }

    @Override
    public void onToggleI(boolean success) {
    }

    // Confirm calls restartChannel with the device's own channel index rather than nvrChannel.
    // Cancel does nothing.
    private void showDeleteCameraDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao));
        builder.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ShiFouYiChuSheXiangJ));
        builder.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CameraSessionManager.getInstance().restartChannel(deviceInfo.uid, deviceInfo.getChannelIndex());
                    }
                }
        );
        builder.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }
        );
        builder.show();
    }

    // Values 0, 2, 1 and 3 get the four labels in the same order that showFlipDialog lists them.
    // Any other value, such as the initial -1, leaves the text unchanged.
    private void updateFlipText(int flipMode) {
        if (flipMode == 0) {
            flipTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
        } else if (flipMode == 2) {
            flipTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
        } else if (flipMode == 1) {
            flipTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
        } else if (flipMode == 3) {
            flipTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
        }
    }

    // The three IR values 2, 1 and 0 get one of two label sets, chosen by getFullColorSupport.
    // showIrModeDialog uses the same two sets, so the row text and the dialog options match.
    private void updateIrModeText(int irMode) {
        if (deviceInfo.getFullColorSupport() == 1) {
            if (irMode == 2) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
            } else if (irMode == 1) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
            } else if (irMode == 0) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
            }
        } else {
            if (irMode == 2) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
            } else if (irMode == 1) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
            } else if (irMode == 0) {
                irTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
            }
        }
    }

    // Values 0 to 2 match the options in showIrLedDialog. Value 3 has a label here but no option
    // in that dialog.
    private void updateIrLedText(int irLedMode) {
        if (irLedMode == 0) {
            irledTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        } else if (irLedMode == 1) {
            irledTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
        } else if (irLedMode == 2) {
            irledTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
        }
        if (irLedMode == 3) {
            irledTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Max));
        }
    }

    // Sends the opposite of motionDetectEnabled with the current sensitivity and flips the field
    // at once, without waiting for a reply. The switch icon changes only when settings are next
    // drawn.
    private void toggleMotionDetect() {
        loadingDialog.showLoading();
        if (motionDetectEnabled == 0) {
            CameraSessionManager.getInstance().setMotionDetection(devUid, motionSensitivity, 1, nvrChannel);
            motionDetectEnabled = 1;
        } else {
            CameraSessionManager.getInstance().setMotionDetection(devUid, motionSensitivity, 0, nvrChannel);
            motionDetectEnabled = 0;
        }
    }

    // Besides the icon, this shows or hides the sensitivity row, so sensitivity can be changed
    // only while detection is on.
    private void updateMotionDetectSwitch(boolean enable) {
        if (enable) {
            motionEnableIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.VISIBLE);
        } else {
            motionEnableIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
        }
    }

    // Only values 0 to 4 change the label and the stored motionSensitivity. Any other value leaves
    // both as they were. The motion switch is redrawn in every case.
    private void updateMotionSensitivityText(int sensitivity) {
        if (sensitivity == 0) {
            motionDetectionTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiDi));
            motionSensitivity = 0;
        } else if (sensitivity == 1) {
            motionDetectionTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
            motionSensitivity = 1;
        } else if (sensitivity == 2) {
            motionDetectionTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
            motionSensitivity = 2;
        } else if (sensitivity == 3) {
            motionDetectionTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
            motionSensitivity = 3;
        } else if (sensitivity == 4) {
            motionDetectionTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiGao));
            motionSensitivity = 4;
        }

        updateMotionDetectSwitch(motionDetectEnabled == 1);
    }

    private void updateClockWatermarkSwitch(boolean enable) {
        if (enable) {
            clockWatermarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            clockWatermarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }
    }

    // Sends 0 or 1 and flips clockWatermarkEnabled right away. The icon changes only when the next
    // settings reply is drawn.
    private void toggleClockWatermark() {
        loadingDialog.showLoading();
        if (clockWatermarkEnabled) {
            CameraSessionManager.getInstance().setClockWatermark(devUid, 0, nvrChannel);
            clockWatermarkEnabled = false;
        } else {
            CameraSessionManager.getInstance().setClockWatermark(devUid, 1, nvrChannel);
            clockWatermarkEnabled = true;
        }
    }

    private void updatePirSwitch(boolean enable) {
        if (enable) {
            pirIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            pirIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }
    }

    // Sends the opposite of pirEnabled for this channel after showing the loading overlay.
    private void togglePir() {
        loadingDialog.showLoading();
        // Unlike the other toggles, pirEnabled is not flipped here. It changes when the settings
        // are read back after the NVR answers the set (onResultD).
        if (pirEnabled) {
            CameraSessionManager.getInstance().setPirEnabled(devUid, 0, nvrChannel);
        } else {
            CameraSessionManager.getInstance().setPirEnabled(devUid, 1, nvrChannel);
        }
    }

    // setAlarmSound takes no channel argument, unlike the other setters here. The field flips as
    // soon as the command is sent.
    private void toggleAlarmSound() {
        loadingDialog.showLoading();
        if (alarmSoundEnabled) {
            CameraSessionManager.getInstance().setAlarmSound(devUid, 0);
            alarmSoundEnabled = false;
        } else {
            CameraSessionManager.getInstance().setAlarmSound(devUid, 1);
            alarmSoundEnabled = true;
        }
    }

    /**
     * 开关部署
     *
     * @param state    0 布防, 1 撤防
     * @param playBell 是否播放提示音
     */
    private void updateProtectionState(int state, boolean playBell) {
        // Any state other than 0 clears protectionActive. States other than 0 and 1 change nothing
        // else.
        protectionActive = (state == 0);

        if (state == 1) {
            protectionEnableIv.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_off);
            // A sound plays only when the caller asks for one, after soundEnabled has been set by
            // a plug info reply, and only for the model group checked here. The protect state
            // callback passes true, and the plug info reply passes false.
            if (playBell && soundEnabled && DeviceModelGroups.isModelGroupb1()) {
                // The previous player is released before a new one is created, so repeated changes
                // do not keep old players alive.
                if (alarmPlayer != null) {
                    alarmPlayer.release();
                }
                alarmPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getDisarmingSoundResId());
                alarmPlayer.setLooping(false);
                alarmPlayer.start();
            }
        } else if (state == 0) {
            protectionEnableIv.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_on);
            if (playBell && soundEnabled && DeviceModelGroups.isModelGroupb1()) {
                if (alarmPlayer != null) {
                    alarmPlayer.release();
                }
                alarmPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getArmingSoundResId());
                alarmPlayer.setLooping(false);
                alarmPlayer.start();
            }
        }
    }

    // The record schedule row is shown only for value 1. Values 0 and 2 hide it, and other values
    // leave it as it is.
    private void updateRecordModeText(int recordType) {
        if (recordType == 0) {
            recordModelTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
            recodeTimeSettingsChangeRl.setVisibility(View.GONE);
        } else if (recordType == 1) {
            recodeTimeSettingsChangeRl.setVisibility(View.VISIBLE);
            recordModelTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));
        } else if (recordType == 2) {
            recordModelTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
            recodeTimeSettingsChangeRl.setVisibility(View.GONE);
        }
    }

    // Copies one settings reply into this page's fields and into deviceInfo, then posts
    // MSG_ADVANCE_SETTINGS so the views are drawn on the main thread. It is called from
    // onCameraAdvanceInfo and from the delayed cached replay in loadCameraInfo.
    private void applyCameraAdvanceInfo(String version, String code, int productType, int reserved, int totalSize,
                                        int freeSize, int sdValid, int videoQuality, int flip, int envMode,
                                        int sensitivity, int alarmMode, int record, int brightness, int pirSetting,
                                        int irSetting, int speaker, int mic, int contrast, int saturation,
                                        int sharpness, int hue, int wdrMode, int gmtDiff, int osdEnable,
                                        int motionEnable, int irLed, byte[] settingData, String controlSldb,
                                        String sdCardSts, String wifiSts, String apList, String selectedAp) {
        // From here on, the rows guarded by advanceInfoLoaded in onClick accept clicks.
        advanceInfoLoaded = true;
        this.motionDetectEnabled = motionEnable;
        this.irMode = irSetting;
        this.irLedMode = irLed;
        this.clockWatermarkEnabled = (osdEnable == 1);
        this.pirEnabled = (pirSetting == 1);
        this.sdTotalSize = totalSize;
        this.flipMode = flip;
        this.sdFreeSize = freeSize;
        this.powerFrequency = envMode;
        this.eventNotification = alarmMode;
        this.recordMode = record;
        this.motionSensitivity = sensitivity;
        this.timezoneIndex = gmtDiff;
        // Volumes outside 0 to 255 are replaced by 155. For example, mic = 300 or mic = -1 stores
        // 155, while 0 and 255 are kept as they are.
        if (mic <= 255 && mic >= 0)
            this.micVolume = mic;
        else
            micVolume = 155;

        if (speaker <= 255 && speaker >= 0)
            this.speakerVolume = speaker;
        else
            speakerVolume = 155;
        // The notification mode is also written to deviceInfo, because saveAndExit stores that
        // field in the database.
        deviceInfo.eventNotification = alarmMode;
        settingsReady = true;
        // A settings reply is taken as proof that the device answered, so the shared device is
        // marked online and no longer connecting.
        deviceInfo.online = true;
        deviceInfo.connecting = false;
        // The redraw is queued rather than done here, because this method can run on a callback
        // thread.
        messageHandler.sendEmptyMessage(MSG_ADVANCE_SETTINGS);
    }

    // Shows four push modes and highlights the one equal to eventNotification. The chosen index, 0
    // to 3, goes through setPushMode, which sends it even when it matches the current mode.
    private void showEventNotificationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) vView
                .findViewById(R.id.options04_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianTongZhi));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        options03_tv.setVisibility(View.VISIBLE);

        options04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        options04_tv.setVisibility(View.VISIBLE);

        // Highlighting uses the stored value. A -1 or out-of-range value highlights nothing.
        if (eventNotification == 0)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (eventNotification == 1)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (eventNotification == 2)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (eventNotification == 3)
            options04_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPushMode(0);
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPushMode(1); //推送铃声
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPushMode(2); //推送震动
                dialog.dismiss();
            }
        });

        options04_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPushMode(3);//震动和铃声
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Its options send 0 to 3 through setPowerFrequencyMode. That method ignores a choice while no
    // value has been read, or when the choice equals the current value.
    private void showEnvironmentDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) vView
                .findViewById(R.id.options04_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HuanJingMoShi) + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
        options03_tv.setVisibility(View.VISIBLE);

        // The fourth option gets its label here, but its visibility stays as the layout sets it.
        options04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));

        // Highlights the option whose code matches powerFrequency. A value outside 0 to 3
        // highlights none.
        if (powerFrequency == 0)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (powerFrequency == 1)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (powerFrequency == 2)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (powerFrequency == 3)
            options04_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPowerFrequencyMode(0);
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPowerFrequencyMode(1);
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPowerFrequencyMode(2);
                dialog.dismiss();
            }
        });

        options04_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPowerFrequencyMode(3);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Options in screen order send 0, 2, 1 and 3, the same order in which updateFlipText maps its
    // labels.
    private void showFlipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) vView
                .findViewById(R.id.options04_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YingXiangFanZhuan) + " " + getText(R.string.MyCameraFcammaxmaxproStringMix_XuanZe));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan));
        options03_tv.setVisibility(View.VISIBLE);

        options04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan));
        options04_tv.setVisibility(View.VISIBLE);

        // The highlight uses the same 0, 2, 1, 3 order as the options.
        if (flipMode == 0)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (flipMode == 2)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (flipMode == 1)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (flipMode == 3)
            options04_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFlipMode(0);
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFlipMode(2);
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFlipMode(1);
                dialog.dismiss();
            }
        });

        options04_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setFlipMode(3);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    // The three options send 2, 1 and 0 in screen order. Their labels come from the set chosen by
    // getFullColorSupport.
    private void showIrModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ChangJingMoShi));

        // Both branches fill the same three option views, so the codes sent do not depend on the
        // label set.
        if (deviceInfo.getFullColorSupport() == 1) {
            options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangZhiBaiGuang));
            options01_tv.setVisibility(View.VISIBLE);

            options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi));
            options02_tv.setVisibility(View.VISIBLE);

            options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengQuanCai));
            options03_tv.setVisibility(View.VISIBLE);
        } else {
            options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi));
            options01_tv.setVisibility(View.VISIBLE);

            options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
            options02_tv.setVisibility(View.VISIBLE);

            options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
            options03_tv.setVisibility(View.VISIBLE);
        }

        if (irMode == 2)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (irMode == 1)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (irMode == 0)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrMode(2);
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrMode(1);
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrMode(0);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // The options send 0, 1 and 2 to setIrLedMode. Value 3, which updateIrLedText can show, has no
    // option here.
    private void showIrLedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiDengMoShi));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QiangGuan));
        options03_tv.setVisibility(View.VISIBLE);

        if (irLedMode == 0)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (irLedMode == 1)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (irLedMode == 2)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrLedMode(0);
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrLedMode(1);
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setIrLedMode(2);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Five options send sensitivities 0 to 4. setMotionSensitivity keeps the current enable state
    // when it sends.
    private void showMotionSensitivityDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);
        TextView options04_tv = (TextView) vView
                .findViewById(R.id.options04_tv);
        TextView options05_tv = (TextView) vView
                .findViewById(R.id.options05_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiDi));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
        options03_tv.setVisibility(View.VISIBLE);

        options04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
        options04_tv.setVisibility(View.VISIBLE);

        options05_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuiGao));
        options05_tv.setVisibility(View.VISIBLE);

        if (motionSensitivity == 0)
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (motionSensitivity == 1)
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (motionSensitivity == 2)
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (motionSensitivity == 3)
            options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
        else if (motionSensitivity == 4)
            options05_tv.setTextColor(getResources().getColor(R.color.blue_light));

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setMotionSensitivity(0);
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setMotionSensitivity(1);
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setMotionSensitivity(2);
                dialog.dismiss();
            }
        });

        options04_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setMotionSensitivity(3);
                dialog.dismiss();
            }
        });

        options05_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setMotionSensitivity(4);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // Offers inactive and active choices. The first option sends 4 and is highlighted while
    // protection is inactive, and the second sends 3 and is highlighted while it is active.
    private void showProtectionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);
        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang));
        options02_tv.setVisibility(View.VISIBLE);

        if (!protectionActive) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (protectionActive) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setAreaProtection(4);
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setAreaProtection(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // Each option overwrites the first four bytes of btData with 0, 7 or 3 and sends the whole
    // block. While no block has arrived, a choice only closes the dialog. This dialog shows no
    // loading overlay.
    private void showRecordModeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = dialog.getLayoutInflater();
        View vView = inflater.inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(vView);

        TextView setting_title_tv = (TextView) vView
                .findViewById(R.id.setting_title_tv);
        TextView options01_tv = (TextView) vView
                .findViewById(R.id.options01_tv);

        TextView options02_tv = (TextView) vView
                .findViewById(R.id.options02_tv);
        TextView options03_tv = (TextView) vView
                .findViewById(R.id.options03_tv);

        setting_title_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangSheZhi));

        options01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBiLuXiang));
        options01_tv.setVisibility(View.VISIBLE);

        options02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));
        options02_tv.setVisibility(View.VISIBLE);

        options03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
        options03_tv.setVisibility(View.VISIBLE);

        if (recordMode == 0) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordMode == 1) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (recordMode == 2) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // btData comes from onDataK0Bytes. Without it there is no schedule to edit, so the
                // command is skipped.
                if (btData != null) {
                    System.arraycopy(ByteUtil.intToBytes(0), 0, btData, 0, 4);
                    CameraSessionManager.getInstance().setRecordSchedule(deviceInfo.uid, btData, 64, nvrChannel);
                }
                dialog.dismiss();
            }
        });

        options02_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (btData != null) {
                    System.arraycopy(ByteUtil.intToBytes(7), 0, btData, 0, 4);
                    CameraSessionManager.getInstance().setRecordSchedule(deviceInfo.uid, btData, 64, nvrChannel);
                }
                dialog.dismiss();
            }
        });

        options03_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (btData != null) {
                    System.arraycopy(ByteUtil.intToBytes(3), 0, btData, 0, 4);
                    CameraSessionManager.getInstance().setRecordSchedule(deviceInfo.uid, btData, 64, nvrChannel);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * 打开时区设置界面
     */
    private void openTimeZoneSettings() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", deviceInfo.alias);
        bundle.putString("dev_uid", deviceInfo.uid);
        // The current index is passed, so the timezone screen can start at it.
        bundle.putInt("TimezoneIndex", timezoneIndex);
        bundle.putInt("nvrChannel", nvrChannel);
        intent.putExtras(bundle);
        intent.setClass(this, WTWAT_SelectTimezoneYLianNvrChildActivity.class);
        // onActivityResult does not check request code 0. Only the result codes it tests for have
        // any effect.
        startActivityForResult(intent, 0);
    }

    // This dialog belongs to the work_for_all_ipc row. Confirm calls resetChannel for this
    // channel, and cancel does nothing.
    private void showApplyToAllDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ShiFouJiangGaiTongDaoDPZYYDQTZXTD))
                .setPositiveButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                CameraSessionManager.getInstance().resetChannel(devUid, nvrChannel);
                            }
                        })
                .setNegativeButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    // Finds the list entry whose converted SSID equals wifiSsid, sets wifiLocked for encryption
    // codes 2 to 10, and sets the signal icon from that entry. When no entry matches, wifiLocked
    // keeps its previous value, and the lock icon follows the flag either way.
    private void refreshWifiLock() {

        String wifiLock;

        if ((wifiList != null) && (wifiList.size() > 0)) {
            for (int i = 0; i < wifiList.size(); i++) {
                IOTCProtocol.IpcEntry tempIpcEntry = (IOTCProtocol.IpcEntry) wifiList.get(i);
                if ((wifiSsid != null)) {
                    if (wifiSsid.equals(bytesToWifiSsid(tempIpcEntry.ssid))) {
                        // Codes 0 and 1 count as unlocked here, even though the Wi-Fi dialog asks
                        // for a password for code 1.
                        if (tempIpcEntry.encryptionType >= 2 && tempIpcEntry.encryptionType <= 10)
                            wifiLocked = true;
                        else
                            wifiLocked = false;

                        switch (tempIpcEntry.encryptionType) {
                            case 0:
                                wifiLock = "Open";
                                break;
                            case 1:
                                wifiLock = "None";
                                break;
                            case 2:
                                wifiLock = "WEP";
                                break;
                            case 3:
                                wifiLock = "WPA TKIP";
                                break;
                            case 4:
                                wifiLock = "WPA AES";
                                break;
                            case 5:
                                wifiLock = "WPA2 TKIP";
                                break;
                            case 6:
                                wifiLock = "WPA2 AES";
                                break;
                            case 7:
                                wifiLock = "WPA PSK TKIP";
                                break;
                            case 8:
                                wifiLock = "WPA PSK AES";
                                break;
                            case 9:
                                wifiLock = "WPA2 PSK TKIP";
                                break;
                            case 10:
                                wifiLock = "WPA2 PSK AES";
                                break;
                            default:
                                wifiLock = "Unknown";
                                break;
                        }
                        // The encryption label is only printed to standard output. The screen
                        // shows the lock icon instead.
                        System.out.println("wifi加密方式: " + wifiLock);

                        // DeviceChecker maps the entry's signal byte to the icon resource.
                        wifiSignalIv.setBackgroundResource(DeviceChecker.getSignalIcon(tempIpcEntry.signal));
                    }
                }
            }
        }

        // Runs even when the list is empty, so the lock icon always reflects the current flag.
        if (wifiLocked)
            wifiLockIv.setVisibility(View.VISIBLE);
        else
            wifiLockIv.setVisibility(View.GONE);
    }

    // Result 123 from any child screen closes this page with 123 as well. The replace device
    // screen, started with request 1111, returning 1112 closes this page and passes the child's
    // data on.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 123) {
            setResult(123);
            finish();
        }
        if (requestCode == 1111 && resultCode == 1112) {
            setResult(resultCode, data);
            finish();
        }
    }

    // Starts a thread only while none is recorded, so repeated calls do not start a second loop.
    private void startWifiPoll() {
        if (wifiPollThread == null) {
            wifiPollThread = new WifiPollThread();
            wifiPollThread.start();
        }
    }

    /**
     * Spins until stopped; reports a Wi-Fi timeout once a minute while not connected.
     */
    class WifiPollThread extends Thread {
        /**
         * Clearing pollIdle here, before start() runs, keeps the loop going until something sets
         * the flag again.
         */
        public WifiPollThread() {
            pollIdle = false;
        }

        @Override
        public void run() {
            // The passes follow one another without a pause. Each pass compares the time elapsed
            // since lastPollTime against the two limits.
            do {
                long current = System.currentTimeMillis();
                if (current - lastPollTime > 50000L) {
                    boolean connected = wifiConnected;
                }
                // With lastPollTime still 0, this branch runs on the first pass. If no connection
                // has been seen, it posts MSG_WIFI_TIMEOUT and sets pollIdle, so the loop ends
                // after that pass.
                if (current - lastPollTime > 60000L) {
                    if (!wifiConnected) {
                        Message timeout = new Message();
                        timeout.what = MSG_WIFI_TIMEOUT;
                        messageHandler.sendMessage(timeout);
                        wifiConnected = false;
                        pollIdle = true;
                    }
                    // When a connection has been seen, only the timestamp moves on, and the loop
                    // continues until pollIdle is set elsewhere.
                    lastPollTime = System.currentTimeMillis();
                }
            }
            while (!pollIdle);
        }
    }

    // Shares the SSID view. The bold style is the one used for a connected SSID, while
    // showWifiLoading uses bold italic.
    private void setWifiStatusText(String text) {
        wifiSsidTv.setText(text);
        wifiSsidTv.setTypeface(null, Typeface.BOLD);
    }

    // Asks the user to confirm before formatting. Confirm calls formatStorage for this channel,
    // and cancel does nothing.
    private void showFormatSdDialog() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
                .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
                .setPositiveButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // onClick and the SD popup both check
                                // DeviceListFragment.isFormatting before opening this dialog.
                                CameraSessionManager.getInstance().formatStorage(devUid, nvrChannel);
                            }
                        })
                .setNegativeButton(
                        getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                            }
                        }).show();
    }

    // The list parser, the dialog and refreshWifiLock all use this conversion, so SSID comparison
    // and SSID display treat the same bytes alike.
    private static String bytesToWifiSsid(byte[] ssid) {
        return StringUtils.bytesToString(ssid);
    }

    // Runs on every onResume. It draws the snapshot and name, reconnects the channel, asks for the
    // Wi-Fi list, replays cached settings after 500 ms and sends the plug info query after 500 ms.
    // It also registers the Wi-Fi state, access point list and NVR device listeners, and loads the
    // timezone labels.
    private void loadCameraInfo() {
        // Without a snapshot path, the image view keeps its layout default. With a path whose
        // thumbnail fails to load, a default picture is set.
        if (deviceInfo.getSnapshotPath() != null) {
            Bitmap snapshot = MediaFileUtil.loadThumbnail(deviceInfo);
            if (snapshot == null) {
                cameraIv.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
            } else {
                cameraIv.setImageBitmap(snapshot);
            }
        }

        cameraNameTv.setText(deviceInfo.name);

        // The page is passed to notifyEvent before the channel requests that follow.
        CameraSessionManager.getInstance().notifyEvent(this);
        CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
        CameraSessionManager.getInstance().requestWifiList(devUid, nvrChannel);

        // The 500 ms delay makes this run on the main thread after onResume has returned.
        messageHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (deviceInfo != null) {

                    // When capabilities were already loaded for this device, the cached capability
                    // flags and settings are applied at once, so the page fills in before fresh
                    // replies arrive.
                    if (deviceInfo.capabilityLoaded) {
                        applyCameraCapabilities(deviceInfo.getSupportPir(), deviceInfo.getSupportRf(),
                                deviceInfo.getSupportMotor(), deviceInfo.getDevTypeCode(),
                                deviceInfo.getSupportBt(), deviceInfo.getIrLedUseArrayLed(),
                                deviceInfo.getUseAudioAmpSw(), deviceInfo.getIrcutLineInverse(),
                                deviceInfo.getIrcutDrvUseAmp(), deviceInfo.getIrcutDetectInverse(),
                                deviceInfo.getDsaCtrlMotor(), deviceInfo.getNoGlobalDefense(),
                                deviceInfo.getUseDsa(), deviceInfo.getUartRecvEn(),
                                deviceInfo.getUserSettingAr0130Type(), deviceInfo.getCmosResetDirNormal(),
                                deviceInfo.getSupportZigbeeMode(), deviceInfo.getPtzFlag(),
                                deviceInfo.getRefuel(), deviceInfo.getSupportPreset(),
                                deviceInfo.getDoorType(), deviceInfo.getPan(),
                                deviceInfo.getWateringDevice(), deviceInfo.getPtzNewCap(),
                                deviceInfo.getNewAttr(), deviceInfo.getAudioFlag());

                        // The cached settings go through the same path as a live reply, including
                        // advanceInfoLoaded and the MSG_ADVANCE_SETTINGS redraw. 0 fills the
                        // reserved argument.
                        applyCameraAdvanceInfo(deviceInfo.advanceVersion, deviceInfo.advanceCode,
                                deviceInfo.productType,
                                0,
                                deviceInfo.sdTotalSize,
                                deviceInfo.sdFreeSize,
                                deviceInfo.sdValid,
                                deviceInfo.videoQuality,
                                deviceInfo.videoFlip,
                                deviceInfo.envMode,
                                deviceInfo.motionSensitivity,
                                deviceInfo.alarmMode,
                                deviceInfo.recordMode,
                                deviceInfo.getBrightness(),
                                deviceInfo.pirSetting,
                                deviceInfo.irSetting,
                                deviceInfo.speakerVolume,
                                deviceInfo.micVolume,
                                deviceInfo.contrast,
                                deviceInfo.saturation,
                                deviceInfo.sharpness,
                                deviceInfo.hue,
                                deviceInfo.wdrMode,
                                deviceInfo.timezoneIndex,
                                deviceInfo.osdEnable,
                                deviceInfo.motionEnableSwitch,
                                deviceInfo.irLedMode,
                                deviceInfo.settingData,
                                deviceInfo.controlSldb,
                                deviceInfo.sdCardSts,
                                deviceInfo.wifiSts,
                                deviceInfo.apList,
                                deviceInfo.selectedAp);
                    }
                    // Requests fresh settings. Their reply replaces the cached values applied
                    // above.
                    CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    // Once a record mode is known, it is sent back to the channel on every replay.
                    if (recordMode != -1) {
                        CameraSessionManager.getInstance().setChannelRecordMode(deviceInfo.uid, recordMode, nvrChannel);
                    }
                }
            }
        }, 500L);

        // An offline device gets a toast and no loading overlay. Otherwise the overlay stays until
        // a reply hides it.
        if (!deviceInfo.online) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
        } else {
            loadingDialog.showLoading();
        }
        // States 0 to 4 each hide the overlay, show their own toast and repeat the reconnectChannel call for
        // this channel. Any other state only hides the overlay.
        PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {

            @Override
            public void PushWifiStatecallback(String uid, final int state) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.hideLoading();
                        }
                        if (state == 1) {
                            MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
                            CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                        } else if (state == 0) {
                            MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
                            CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                        } else if (state == 2) {
                            MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
                            CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                        } else if (state == 3) {
                            MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
                            CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                        } else if (state == 4) {
                            MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
                            CameraSessionManager.getInstance().reconnectChannel(devUid, nvrChannel);
                        }
                    }
                });
            }

        });
        // The callback replaces wifiList and then unregisters itself, so only the first list after
        // each resume is taken this way. MSG_WIFI_LIST can still refill the list later.
        MessageManager.getInstance().setApListCallback(new ApListCallback() {

            @Override
            public void onApListReceived(List<IOTCProtocol.IpcEntry> apList) {
                AppLog.logTip(getClass().getSimpleName(), "get Wifi new methods , size = " + apList.size());
                // Replacing the whole list keeps spinner positions aligned with the new entries.
                wifiList.clear();
                wifiList.addAll(apList);
                MessageManager.getInstance().clearApListCallback();
                refreshWifiLock();
            }
        });

        // The try block covers only the posting of the runnable. The command itself is sent 500 ms
        // later, outside the try.
        try {
            messageHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The answer is read by the MSG_PLUG_INFO_RESULT case when onFrame433 forwards
                    // a frame with that code. Its data then sets the protection state without a
                    // sound.
                    CameraSessionManager.getInstance().sendCommand(devUid, CMD_PLUG_INFO, IOTCProtocol.CmdBuilder.build(7, 0, 0, 0, ByteUtil.intToBytes(0)), 16, nvrChannel);
                }
            }, 500L);
        } catch (Exception e) {
            e.printStackTrace();
        }

        CameraSessionManager.getInstance().clearChannel(devUid, nvrChannel);
        // Of all the listener methods, only onMessage acts. Its success flag becomes MSG_DELETE_OK
        // or MSG_DELETE_FAILED.
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
            @Override
            public void onHeaderUpdate(String deviceId, boolean success) {
            }

            @Override
            public void onJoinResult(boolean success) {
            }

            @Override
            public void onQueryResult(String deviceId, boolean success) {
            }

            @Override
            public void onVerifyResult(boolean success) {
            }

            @Override
            public void onWriteResult(String deviceId, String account, boolean success) {
            }

            @Override
            public void onExchangeResult(String deviceId, boolean success) {
            }

            @Override
            public void onThumbnail(String deviceId, int value, Bitmap bitmap) {
            }

            @Override
            public void onAuthResult(boolean success) {
            }

            @Override
            public void onBuffer(String deviceId, boolean success, int buffSize, int eventCnt) {
            }

            @Override
            public void onMessage(String deviceId, boolean success) {
                // On success the handler returns the uid to the caller with code 100 and closes
                // the page. On failure it only shows a message.
                if (success) {
                    messageHandler.sendEmptyMessage(MSG_DELETE_OK);
                } else {
                    messageHandler.sendEmptyMessage(MSG_DELETE_FAILED);
                }
            }

            @Override
            public void onNotify(CameraDevice cameraDevice, int index) {
            }

            @Override
            public void onPlayback(String deviceId) {
            }

            @Override
            public void onStatus(String deviceId, boolean success, CameraDevice cameraDevice) {
            }

            @Override
            public void onTransfer(boolean success, CameraDevice cameraDevice) {
            }

            @Override
            public void onReport(String deviceId, int action, int opCode, int param, boolean success) {
            }
        });
        // The MSG_TIMEZONE_RESULT and MSG_ADVANCE_SETTINGS cases index this array, so it has to be
        // loaded before either case runs.
        timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
    }

    // Shows the overlay and asks the channel for its settings again. The reply hides the overlay
    // in MSG_ADVANCE_SETTINGS.
    private void refreshDeviceSettings() {
        loadingDialog.showLoading();
        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
    }

    // Binds views and click listeners. It must run after deviceInfo is resolved, because it reads
    // channelDevice and deviceType. For deviceType 1 it hides the SD, Wi-Fi, push, apply-to-all
    // and recording rows, and applyCameraCapabilities can later show the push row again.
    private void initViews() {
        backIv = (ImageView) findViewById(R.id.back);
        backIv.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        titleTv = (TextView) findViewById(R.id.title);
        backIv.setVisibility(View.VISIBLE);
        sdDivider = (ImageView) findViewById(R.id.sd_divider);
        irModeDivider = (ImageView) findViewById(R.id.ir_mode_divider);
        wifiDivider = (ImageView) findViewById(R.id.wifi_divider);
        irDivider = findViewById(R.id.ir_divider);
        irDivider2 = findViewById(R.id.ir_divider2);
        irDivider3 = (ImageView) findViewById(R.id.ir_divider3);
        // Channel devices and standalone devices get different title strings.
        if (deviceInfo.channelDevice) {
            titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoSheBeiSheZhi));
        } else {
            titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        }

        clockWatermarkChangeRl = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
        clockWatermarkChangeRl.setOnClickListener(this);
        findViewById(R.id.replace_device_rel).setOnClickListener(this);
        sdRel = (RelativeLayout) findViewById(R.id.sd_rel);
        formatSdCardTv = (RelativeLayout) findViewById(R.id.format_sd_card_tv);
        sdDiv = (ImageView) findViewById(R.id.sd_div);
        wifiChangeRl = (RelativeLayout) findViewById(R.id.wifi_change_rl);
        wifiChangeRl.setOnClickListener(this);
        pushManagementRl = (RelativeLayout) findViewById(R.id.push_management_rl);
        pushManagementRl.setOnClickListener(this);
        workForAllIpcTv = (TextView) findViewById(R.id.work_for_all_ipc);
        recordModelChangeRl = (RelativeLayout) findViewById(R.id.record_model_change_rl);//录像模式
        recordModelChangeRl.setOnClickListener(this);
        recodeTimeSettingsChangeRl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl); //录像时间设置
        cameraIv = (ImageView) findViewById(R.id.camera_iv);
        cameraNameTv = (TextView) findViewById(R.id.camera_name_tv);
        cameraUidTv = (TextView) findViewById(R.id.camera_uid_tv);
        irTv = (TextView) findViewById(R.id.ir_tv);
        irledTv = (TextView) findViewById(R.id.irled_tv);
        sdcardFreeSizeTv = (TextView) findViewById(R.id.sdcard_free_size_tv);
        wifiSsidTv = (TextView) findViewById(R.id.txtWiFiSSID);
        wifiSignalIv = (ImageView) findViewById(R.id.wifi_signl_iv);
        wifiLockIv = (ImageView) findViewById(R.id.wifi_lock_iv);
        timeZoneTv = (TextView) findViewById(R.id.time_zone_tv);
        flipTv = (TextView) findViewById(R.id.filp_tx);
        environmentTv = (TextView) findViewById(R.id.environment_tx);
        protectionEnableIv = (ImageView) findViewById(R.id.protection_enable_iv);
        motionDetectionTv = (TextView) findViewById(R.id.motion_detection_tv);
        eventNotificationTv = (TextView) findViewById(R.id.event_notification_tv);
        recordModelTv = (TextView) findViewById(R.id.record_model_tv);
        clockWatermarkIv = (ImageView) findViewById(R.id.clock_watermark_iv); //时钟水印
        pirChangeLl = (RelativeLayout) findViewById(R.id.pir_change_ll);
        presetChangeLl = (RelativeLayout) findViewById(R.id.preset_change_ll);
        pirIv = (ImageView) findViewById(R.id.pir_iv);
        motionDetectEnableChangeRl = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        motionEnableIv = (ImageView) findViewById(R.id.motion_enable_iv);
        alarmEnableChangeRl = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
        irledChangeRl = (RelativeLayout) findViewById(R.id.irled_change_rl);

        formatSdCardTv.setOnClickListener(this);
        workForAllIpcTv.setOnClickListener(this);
        pirChangeLl.setOnClickListener(this);
        presetChangeLl.setOnClickListener(this);//预置位
        irledChangeRl.setOnClickListener(this);
        motionDetectEnableChangeRl.setOnClickListener(this);
        recodeTimeSettingsChangeRl.setOnClickListener(this);
        alarmEnableChangeRl.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.camera_details_rl).setOnClickListener(this);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
        flipChangeRl = (RelativeLayout) findViewById(R.id.filp_change_rl);
        flipChangeRl.setOnClickListener(this);
        environmentChangeRl = (RelativeLayout) findViewById(R.id.environment_change_rl);
        environmentChangeRl.setOnClickListener(this);
        motionDetectionChangeRl = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
        motionDetectionChangeRl.setOnClickListener(this);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        irChangeRl = (RelativeLayout) findViewById(R.id.ir_change_rl);  //IR模式
        irChangeRl.setOnClickListener(this);
        findViewById(R.id.global_protection_ll).setOnClickListener(this);
        findViewById(R.id.clock_watermark_change_rl).setOnClickListener(this);
        findViewById(R.id.del_camera_tv).setOnClickListener(this);
        findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
        findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
        cameraVoiceChangeRl = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
        cameraVoiceChangeRl.setOnClickListener(this);

        // These rows start hidden for deviceType 1, before any reply arrives. MSG_ADVANCE_SETTINGS
        // and MSG_WIFI_STATE can still change the visibility of the Wi-Fi and format rows.
        if (deviceInfo != null && deviceInfo.deviceType == 1) {
            sdRel.setVisibility(View.GONE);
            formatSdCardTv.setVisibility(View.GONE);
            wifiChangeRl.setVisibility(View.GONE);
            pushManagementRl.setVisibility(View.GONE);
            workForAllIpcTv.setVisibility(View.GONE);
            recordModelChangeRl.setVisibility(View.GONE);
            recodeTimeSettingsChangeRl.setVisibility(View.GONE);
        }

        // The alarm sound row is bound last. applyCameraCapabilities shows it only when the cached
        // alarm sound switch flag is 1.
        bitAlarmSoundSwitchChangeRl = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        bitAlarmSoundSwitchChangeRl.setOnClickListener(this);
    }

    // Placeholder shown from onCreate until a list or a state message replaces it. The bold italic
    // style tells it apart from real values.
    private void showWifiLoading() {
        wifiSsidTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
        wifiSsidTv.setTypeface(null, Typeface.BOLD_ITALIC);
    }

    // Registers on every resume. For this device, a true result becomes state 0 (active) and a
    // false result state 1, each with a sound when one is allowed.
    private void registerProtectStateCallback() {
        GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {

            @Override
            public void getAlarmProtectcallback(final String uid, final int channel, final boolean result) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.concealLoading();
                        }
                        // The uid comparison ignores case, and the channel must equal the device's
                        // own channel index. Replies for other devices only hide the overlay.
                        if (uid.equalsIgnoreCase(deviceInfo.uid) && channel == deviceInfo.getChannelIndex()) {
                            if (result) {
                                updateProtectionState(0, true);
                            } else {
                                updateProtectionState(1, true);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Saves the edited camera info to the database and closes the page.
     */
    private void saveAndExit(boolean finish) {
        // Without finish and with an unedited name, the page closes as cancelled. With finish, the
        // fields are checked in this order: name non-empty, UID non-empty, UID exactly 20
        // characters, password non-empty. The first failure shows a tip and keeps the page open.
        if (!finish && !nameEdited) {
            Intent ins = new Intent();
            setResult(Activity.RESULT_CANCELED, ins);
            finish();
        } else if (finish && nameEdited) {
            String nickname = cameraNameTv.getText().toString();
            String strUID = cameraUidTv.getText().toString();
            String strUser = deviceInfo.account;
            if (0 == nickname.length()) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                return;
            }
            if (0 == strUID.length()) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                return;
            }
            // Example: a 19-character UID passes the empty check and stops here.
            if (strUID.length() != 20) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                return;
            }
            if (devicePassword == null || devicePassword.length() <= 0) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                return;
            }

            // All four comparisons ignore case, so a change that only alters letter case is not
            // written.
            if (!(nickname.equalsIgnoreCase(deviceInfo.name))
                    || !strUID.equalsIgnoreCase(deviceInfo.uid)
                    || !strUser.equalsIgnoreCase(deviceInfo.account)
                    || !devicePassword.equalsIgnoreCase(deviceInfo.password)) {
                deviceInfo.name = nickname;
                deviceInfo.uid = strUID;
                deviceInfo.account = strUser;
                deviceInfo.password = devicePassword;
                // The row is located by deviceInfo.dbId. The shared device object is updated
                // before the database, so other screens that read it see the new values.
                DatabaseManager.getInstance().updateDeviceInfoByDBID(
                        deviceInfo.dbId, deviceInfo.uid, nickname,
                        "", "", strUser, devicePassword,
                        deviceInfo.eventNotification, deviceInfo.cameraChannel, deviceInfo.isPublic);
            }

            Toast.makeText(this,
                    getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(),
                    Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        } else if (finish && !nameEdited) {
            String nickname = cameraNameTv.getText().toString();
            String strUID = cameraUidTv.getText().toString();
            String strUser = deviceInfo.account;

            if (0 == nickname.length()) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                return;
            }
            if (0 == strUID.length()) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                return;
            }
            if (strUID.length() != 20) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                return;
            }
            if (devicePassword == null || devicePassword.length() <= 0) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                return;
            }

            if (!(nickname.equalsIgnoreCase(deviceInfo.name))
                    || !strUID.equalsIgnoreCase(deviceInfo.uid)
                    || !strUser.equalsIgnoreCase(deviceInfo.account)
                    || !devicePassword.equalsIgnoreCase(deviceInfo.password)) {
                // Only this branch sets passwordChanged, and only when the password differs
                // ignoring case.
                if (!devicePassword.equalsIgnoreCase(deviceInfo.password)) {
                    deviceInfo.passwordChanged = true;
                }
                deviceInfo.name = nickname;
                deviceInfo.uid = strUID;
                deviceInfo.account = strUser;
                deviceInfo.password = devicePassword;
                DatabaseManager.getInstance().updateDeviceInfoByDBID(
                        deviceInfo.dbId, deviceInfo.uid, nickname,
                        "", "", strUser, devicePassword,
                        deviceInfo.eventNotification, deviceInfo.cameraChannel, deviceInfo.isPublic);
            }

            // This branch closes with RESULT_OK, without the success toast used in the edited-name
            // branch.
            setResult(Activity.RESULT_OK, new Intent());
            finish();
        }
    }

    // Unlike most result callbacks, this one checks neither the device id nor the top activity and
    // does not hide the overlay. It shows a message and asks for settings again.
    @Override
    public void onResultO0(String deviceId, final int state, int actionType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (state == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                }
                if (deviceInfo != null) {
                    CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                }
            }
        });
    }

    // Sends even when the mode equals the current one. The overlay waits for the settings reply.
    private void setPushMode(int _cmd) {
        loadingDialog.showLoading();
        CameraSessionManager.getInstance().setPushMode(deviceInfo.uid, _cmd, nvrChannel);
    }

    // A choice equal to the current value sends nothing and shows no overlay. For example,
    // choosing option 2 while powerFrequency is 2 only closes the dialog.
    private void setPowerFrequencyMode(int _cmd) {
        if (powerFrequency == -1)
            return;

        if (powerFrequency != _cmd) {
            loadingDialog.showLoading();
            CameraSessionManager.getInstance().setPowerFrequency(deviceInfo.uid, _cmd, nvrChannel);
        }
    }

    // Same guard as setPowerFrequencyMode: a -1 value or an unchanged choice sends nothing.
    private void setFlipMode(int mode) {
        if (flipMode == -1)
            return;

        if (flipMode != mode) {
            loadingDialog.showLoading();
            CameraSessionManager.getInstance().setFlipMode(deviceInfo.uid, mode, nvrChannel);
        }
    }

    // Returns while irMode is -1, and sends only a value that differs from the current one.
    private void setIrMode(int mode) {
        if (irMode == -1)
            return;

        if (irMode != mode) {
            loadingDialog.showLoading();
            CameraSessionManager.getInstance().setIrMode(deviceInfo.uid, mode, nvrChannel);
        }
    }

    // Same guard for the IR LED mode. Value 3, shown by updateIrLedText, can only be replaced,
    // never chosen here.
    private void setIrLedMode(int mode) {
        if (irLedMode == -1)
            return;

        if (irLedMode != mode) {
            loadingDialog.showLoading();
            CameraSessionManager.getInstance().setIrLedMode(deviceInfo.uid, mode, nvrChannel);
        }
    }

    // Passes the current motionDetectEnabled, so only the sensitivity changes. There is no -1
    // guard, so a choice is sent even before settings arrive.
    private void setMotionSensitivity(int mode) {
        if (motionSensitivity != mode) {
            loadingDialog.showLoading();
            CameraSessionManager.getInstance().setMotionDetection(deviceInfo.uid, mode, motionDetectEnabled, nvrChannel);
        }
    }

    /**
     * 防区设置
     *
     * @param mode 3 布防, 4 撤防
     */
    private void setAreaProtection(int mode) {
        AppLog.logVerbose("main", "设置 防区 = " + mode);
        loadingDialog.showLoading();
        // Uses the same command code, length 16 and zero payload as the plug info query. Only the
        // first value given to CmdBuilder.build differs.
        CameraSessionManager.getInstance().sendCommand(devUid, CMD_PLUG_INFO, IOTCProtocol.CmdBuilder.build(mode, 0, 0, 0, ByteUtil.intToBytes(0)), 16, nvrChannel);
    }

    // Writes the mode as four bytes at offset 52 of btData. The record mode dialog writes at
    // offset 0 instead.
    private void setRecordType(int mode) {
        if (recordMode == -1)
            return;
        if (recordMode != mode) {
            loadingDialog.showLoading();
            System.arraycopy(ByteUtil.intToBytes(mode), 0, btData, 52, 4);
            CameraSessionManager.getInstance().setRecordSchedule(deviceInfo.uid, btData, 64, nvrChannel);
        }
    }

    // Maps 0 to 3 to the same labels, in the same order, as the options of
    // showEventNotificationDialog.
    private void updateEventNotificationText(int eventNotification) {

        if (eventNotification == 0) {
            eventNotificationTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        } else if (eventNotification == 1) {
            eventNotificationTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        } else if (eventNotification == 2) {
            eventNotificationTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        } else if (eventNotification == 3) {
            eventNotificationTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        }
    }

    // Stride between entries in the MSG_WIFI_LIST payload. Entry i starts at byte i * 36.
    public int getWifiItemSize() {
        return 36;
    }

    // Shows or hides rows from capability flags, always on the main thread. It is called from
    // onCameraCapability and from the cached replay in loadCameraInfo. Only some flags decide
    // rows, and the version suffix block near the end can hide rows that the earlier checks
    // showed.
    private void applyCameraCapabilities(final int supportPir, final int supportRf, int supportMotor, int devTypeCode,
                                         int supportBt, final int irLedUseArrayLed, int useAudioAmpSw,
                                         int ircutLineInverse, int ircutDrvUseAmp, int ircutDetectInverse,
                                         int dsaCtrlMotor, final int noGlobalDefense, int useDsa, int uartRecvEn,
                                         int userSettingAr0130Type, int cmosResetDirNormal,
                                         final int supportZigbeeMode, int ptzFlag, int refuel,
                                         final int supportPreset, int doorType, int pan, int wateringDevice,
                                         int ptzNewCap, final int newAttr, final int audioFlag) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The PIR row follows supportPir, where 0 hides it and any other value shows it.
                if (supportPir == 0)
                    pirChangeLl.setVisibility(View.GONE);
                else
                    pirChangeLl.setVisibility(View.VISIBLE);

                // The sensor and alarm area rows need either the RF flag or the Zigbee flag to be
                // 1.
                if (supportRf != 1 && supportZigbeeMode != 1) {
                    ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
                }
                // The global protection row is shown only when noGlobalDefense is 0.
                if (noGlobalDefense == 0) {
                    ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
                } else {
                    ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                }

                // irLedUseArrayLed 0 hides the IR LED row and swaps which IR dividers are visible.
                if (irLedUseArrayLed == 0) {
                    irModeDivider.setVisibility(View.GONE);
                    irDivider.setVisibility(View.GONE);
                    irDivider2.setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                } else {
                    irModeDivider.setVisibility(View.VISIBLE);
                    irDivider.setVisibility(View.VISIBLE);
                    irDivider2.setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
                }
                // The preset row follows supportPreset, where 0 hides it.
                if (supportPreset == 0) {
                    ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                } else {
                    ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                }

                // For deviceType 1 the rows follow bits of newAttr: bit 0 motion enable, bit 1
                // clock watermark, bit 2 push, bit 4 IR mode, bit 5 flip, bit 6 environment.
                // Example: 0x13 (binary 10011) sets bits 0, 1 and 4, so the watermark, motion
                // enable and IR rows show while flip, environment and push hide.
                if (deviceInfo != null && deviceInfo.deviceType == 1) {
                    if (((newAttr >> 1) & 1) == 1) {
                        clockWatermarkChangeRl.setVisibility(View.VISIBLE); //时钟和水印
                    } else {
                        clockWatermarkChangeRl.setVisibility(View.GONE);
                    }

                    if ((newAttr & 1) == 1) { //移动侦测使能开关
                        motionDetectEnableChangeRl.setVisibility(View.VISIBLE);
                    } else {
                        // Without bit 0 the sensitivity row hides too, although
                        // updateMotionDetectSwitch can show it again on the next settings redraw.
                        motionDetectEnableChangeRl.setVisibility(View.GONE);
                        motionDetectionChangeRl.setVisibility(View.GONE);
                    }
                    // The voice row hides only when audioFlag is 0 and bit 2 is clear. Nothing in
                    // this method makes it visible again.
                    if (audioFlag == 0 && ((newAttr >> 2) & 1) == 0) {
                        cameraVoiceChangeRl.setVisibility(View.GONE);
                    }
                    // For deviceType 1 this repeats the earlier irLedUseArrayLed check on the IR
                    // LED row, without touching the dividers.
                    if (irLedUseArrayLed == 1) {
                        irledChangeRl.setVisibility(View.VISIBLE);
                    } else {
                        irledChangeRl.setVisibility(View.GONE);
                    }
                    if (((newAttr >> 4) & 1) == 1) {
                        irChangeRl.setVisibility(View.VISIBLE);
                    } else {
                        irChangeRl.setVisibility(View.GONE);
                    }
                    if (((newAttr >> 6) & 1) == 1) {
                        environmentChangeRl.setVisibility(View.VISIBLE);    //环境模式
                    } else {
                        environmentChangeRl.setVisibility(View.GONE);       //环境模式
                    }
                    if (((newAttr >> 5) & 1) == 1) {
                        flipChangeRl.setVisibility(View.VISIBLE);
                    } else {
                        flipChangeRl.setVisibility(View.GONE);
                    }
                    if (((newAttr >> 2) & 1) == 1) {
                        pushManagementRl.setVisibility(View.VISIBLE);    // 推送
                    } else {
                        pushManagementRl.setVisibility(View.GONE);         //推送
                    }
                }

                // For these three version suffixes, the listed rows hide whatever the flags above
                // decided. The MSG_ADVANCE_SETTINGS case contains the same block.
                if ("23".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())
                        || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("29")
                        || WTWAT_UbiaApplication.versionSuffix.equals("56")) {
                    if (deviceInfo.getSupportRf() != 1 && deviceInfo.getSupportZigbeeMode() != 1) {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                    }
                    ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
                    recodeTimeSettingsChangeRl.setVisibility(View.GONE);
                    if (deviceInfo.getIrLedUseArrayLed() == 0) {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                    }
                    if (deviceInfo.getSupportPreset() == 0) {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                    }
                    if (deviceInfo.getSupportPir() == 0) {
                        pirChangeLl.setVisibility(View.GONE);
                    } else {
                        pirChangeLl.setVisibility(View.GONE);
                    }
                    ((RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl)).setVisibility(View.GONE);  // 移动侦测开关
                    ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.record_model_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.recodetime_settings_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.ir_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.filp_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.environment_change_rl)).setVisibility(View.GONE);
                    ((RelativeLayout) findViewById(R.id.time_zone_change_rl)).setVisibility(View.GONE);
                    formatSdCardTv.setVisibility(View.GONE);
                }
                // Reads the cached deviceInfo rather than a parameter of this method.
                if (deviceInfo.getAlarmSoundSwitch() == 1) {
                    bitAlarmSoundSwitchChangeRl.setVisibility(View.VISIBLE);
                } else {
                    bitAlarmSoundSwitchChangeRl.setVisibility(View.GONE);
                }
            }
        });
    }

    // Maps 0 to 3 in the same order as the options of showEnvironmentDialog.
    private void updatePowerFrequencyText(int powerFrequency) {
        if (powerFrequency == 0) {
            environmentTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei50hz));
        } else if (powerFrequency == 1) {
            environmentTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiNei60hz));
        } else if (powerFrequency == 2) {
            environmentTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi));
        } else if (powerFrequency == 3) {
            environmentTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YeJianMoShi));
        }
    }

    // Resolves deviceInfo from the device list cache before any view code runs, since initViews
    // and the rest read it. Network requests start in onResume, not here.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_activity_device_setting, null);
        setContentView(rootView);
        Bundle extras = getIntent().getExtras();
        extras.getString("dev_uuid");
        // Missing channel extras default to -1. A negative nvrChannel skips the child search
        // below.
        nvrChannel = extras.getInt("nvrChannel", -1);
        nvrConversionChannel = extras.getInt("nvrConversionChannel", -1);
        devUid = extras.getString("dev_uid");
        liveViewGoSetting = getIntent().getBooleanExtra("liveViewGoSetting", false);
        CameraDevice camera = DeviceListFragment.findDeviceInCache(devUid);
        List<CameraDevice> channelList = camera != null ? camera.getChildDevices() : null;
        // With child channels and a channel given, the child whose index matches is used.
        // Otherwise the uid's own cached device is used.
        if (channelList != null && channelList.size() > 0 && nvrChannel >= 0) {
            for (int j = 0; j < channelList.size(); j++) {
                int currentChannel = nvrChannel;
                // Example: nvrChannel 2 with nvrConversionChannel 5 looks for the child with index
                // 5. With the override at -1 or equal to 2, it looks for index 2.
                if (nvrConversionChannel != -1 && nvrConversionChannel != currentChannel) {
                    currentChannel = nvrConversionChannel;
                }
                if (channelList.get(j).getChannelIndex() == currentChannel) {
                    deviceInfo = channelList.get(j);
                    break;
                }
            }
        } else {
            deviceInfo = DeviceListFragment.findDeviceInCache(devUid);
        }
        // When no child or device matches, the page closes before any view is bound. This lets the
        // rest of the class assume deviceInfo is set.
        if (deviceInfo == null) {
            MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ));
            finish();
            return;
        }

        initViews();
        // The overlay is created after initViews. Nothing in initViews uses it.
        loadingDialog = new ProgressOverlay2(this, null);

        // Channel devices show their channel index in the UID field instead of a uid. saveAndExit
        // reads that same text as the UID.
        if (deviceInfo.channelDevice) {
            cameraUidTv.setText("(" + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + " " + deviceInfo.getChannelIndex() + ")");
        } else {
            cameraUidTv.setText(devUid);
        }

        // The SSID view shows the loading placeholder until a Wi-Fi reply replaces it.
        showWifiLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared here and set again by onResume and by each settings redraw.
        resumed = false;
    }

    // Every resume restarts loading: camera info and listeners, the protect state callback, the SD
    // card check after one second, and a channel info request for each cached camera.
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;

        if (cameraNameTv != null)
            cameraNameTv.setText(deviceInfo.name);

        // loadCameraInfo also registers the callbacks and replays cached settings, so coming back
        // from a child screen refreshes the page.
        loadCameraInfo();

        registerProtectStateCallback();

        // The SD card check runs one second later against the cached device.
        messageHandler.sendEmptyMessageDelayed(MSG_REFRESH_DEVICE, 1000L);
        // Iterates over every cached camera, not just this one, passing this page's nvrChannel
        // each time.
        for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
            CameraSessionManager.getInstance().requestChannelInfo(cameraDevice.uid, nvrChannel);
        }
    }

    // Setting pollIdle ends WifiPollThread's loop at its next check of the flag.
    @Override
    protected void onStop() {
        pollIdle = true;
        super.onStop();
    }

    // Most rows answer with a toast while the device is offline, and rows that depend on stored
    // settings also wait for advanceInfoLoaded. The replace, push, details, record time,
    // apply-to-all and delete rows open without these checks.
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The alarm sound toggle needs both the online check and loaded settings.
        if (id == R.id.bitAlarmSoundSwitch_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            toggleAlarmSound();
        } else if (id == R.id.replace_device_rel) {
            // Request code 1111 lets onActivityResult recognise this screen's 1112 result and
            // close this page.
            Intent replaceIntent = new Intent(this, WTWAT_ReplaceIPCActivity.class);
            Bundle replaceBundle = new Bundle();
            replaceBundle.putSerializable("deviceInfo", deviceInfo);
            replaceIntent.putExtras(replaceBundle);
            startActivityForResult(replaceIntent, 1111);
        } else if (id == R.id.left_ll) {
            // saveAndExit(false) closes the page only when the name is unedited. The finish()
            // after it closes the page in the other case too.
            saveAndExit(false);
            finish();
        } else if (id == R.id.push_management_rl) {
            Intent pushIntent = new Intent(this, WTWAT_PushManagementActivity.class);
            Bundle bundle3 = new Bundle();
            bundle3.putString("dev_uuid", deviceInfo.alias);
            bundle3.putString("dev_uid", deviceInfo.uid);
            // The push and details screens receive deviceInfo's own channel index as "nvrChannel",
            // not this page's nvrChannel.
            bundle3.putInt("nvrChannel", deviceInfo.getChannelIndex());
            bundle3.putInt("nvrConversionChannel", nvrConversionChannel);
            pushIntent.putExtras(bundle3);
            startActivity(pushIntent);
        } else if (id == R.id.camera_details_rl) {
            Intent detailsIntent = new Intent();
            Bundle bundle4 = new Bundle();
            bundle4.putString("dev_uuid", deviceInfo.alias);
            bundle4.putString("dev_uid", deviceInfo.uid);
            bundle4.putInt("nvrChannel", deviceInfo.getChannelIndex());
            bundle4.putInt("nvrConversionChannel", nvrConversionChannel);
            detailsIntent.putExtras(bundle4);
            detailsIntent.setClass(this, WTWAT_DeviceInfoSettingActivity.class);
            startActivityForResult(detailsIntent, 0);
        } else if (id == R.id.wifi_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            // The list must hold at least one entry. Otherwise the dialog would have nothing to
            // send.
            if (wifiList == null || (wifiList != null && wifiList.size() == 0)) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianwifiBKPZ);
                return;
            }
            showWifiDialog();
        } else if (id == R.id.time_zone_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            openTimeZoneSettings();
        } else if (id == R.id.filp_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            showFlipDialog();//图像翻转
        } else if (id == R.id.environment_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            showEnvironmentDialog();
        } else if (id == R.id.motion_detection_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!advanceInfoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                return;
            }
            showMotionSensitivityDialog();
        } else if (id == R.id.motiondetect_enable_change_rl) {
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            // The motion enable row checks only that the device is online. It works even before
            // settings arrive, using the default enable state of 1.
            toggleMotionDetect();
        } else if (id == R.id.recodetime_settings_change_rl) {
            Intent recordTimeIntent = new Intent();
            Bundle bundle5 = new Bundle();
            bundle5.putString("dev_uuid", deviceInfo.alias);
            bundle5.putString("dev_uid", deviceInfo.uid);
            bundle5.putInt("nvrChannel", nvrChannel);
            // The record time screen receives the current recordMode, which is -1 while no
            // settings have been read.
            bundle5.putInt("mRecordType", recordMode);
            bundle5.putInt("nvrConversionChannel", nvrConversionChannel);
            recordTimeIntent.putExtras(bundle5);
            recordTimeIntent.setClass(this, WTWAT_RecodeTimeListActivity.class);
            startActivity(recordTimeIntent);
        } else if (id != R.id.alarm_enable_change_rl) {
            if (id == R.id.event_notification_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                showEventNotificationDialog();
            } else if (id == R.id.clock_watermark_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                toggleClockWatermark();
            } else if (id == R.id.format_sd_card_tv) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                // A format running anywhere, as flagged by DeviceListFragment.isFormatting, blocks
                // starting another one.
                if (DeviceListFragment.isFormatting) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    return;
                }
                showFormatSdDialog();
            } else if (id == R.id.work_for_all_ipc) {
                // Apply-to-all and delete each open a confirmation dialog. Neither checks whether
                // the device is online.
                showApplyToAllDialog();
            } else if (id == R.id.del_camera_tv) {
                showDeleteCameraDialog();
            } else if (id == R.id.record_model_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                showRecordModeDialog();
            } else if (id == R.id.ir_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                showIrModeDialog(); //红外模式
            } else if (id == R.id.irled_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                showIrLedDialog();//灯模式
            } else if (id == R.id.pir_change_ll) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                togglePir();
            } else if (id == R.id.preset_change_ll) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                // selectedIndex is reset to 0 on the shared device object before the preset list
                // opens.
                deviceInfo.selectedIndex = 0;
                bundle.putLong("db_id", deviceInfo.dbId);
                bundle.putString("dev_uuid", deviceInfo.alias);
                bundle.putString("dev_uid", deviceInfo.uid);
                bundle.putString("dev_nickName", deviceInfo.name);
                bundle.putString("view_acc", deviceInfo.account);
                bundle.putString("view_pwd", deviceInfo.password);
                bundle.putInt("camera_channel", deviceInfo.cameraChannel);
                bundle.putInt("nvrChannel", nvrChannel);
                bundle.putInt("nvrConversionChannel", nvrConversionChannel);
                intent.putExtras(bundle);
                intent.setClass(this, WTWAT_PresetListActivity.class);
                startActivity(intent);
            } else if (id == R.id.motion_enable_iv) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                toggleMotionDetect();
            } else if (id == R.id.global_protection_ll) {
                // This row relies on the plug info reply (deviceInfoLoaded), not on the settings
                // reply.
                if (deviceInfo == null)
                    return;
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!deviceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                // Sends 3 while inactive and 4 while active, the same codes the protection dialog
                // uses.
                if (!protectionActive)
                    setAreaProtection(3);
                else
                    setAreaProtection(4);
            } else if (id == R.id.sensor_setting_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                Bundle bundle3 = new Bundle();
                Intent intent3 = new Intent();
                // The sensor list screen receives the account, password and channel data it needs,
                // plus the public flag as 0 or 1.
                bundle3.putString("Activity", "WTWAT_SmartHomeListActivity");
                bundle3.putLong("db_id", deviceInfo.dbId);
                bundle3.putString("dev_uuid", deviceInfo.alias);
                bundle3.putString("dev_uid", deviceInfo.uid);
                bundle3.putString("view_acc", deviceInfo.account);
                bundle3.putString("view_pwd", deviceInfo.password);
                bundle3.putString("dev_nickName", deviceInfo.name);
                bundle3.putInt("camera_channel", deviceInfo.cameraChannel);
                bundle3.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
                bundle3.putInt("nvrChannel", nvrChannel);
                bundle3.putInt("nvrConversionChannel", nvrConversionChannel);
                intent3.putExtras(bundle3);
                intent3.setClass(this, WTWAT_SmartHomeListActivity.class);
                startActivity(intent3);
            } else if (id == R.id.alarmarea_setting_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                Bundle bundle4 = new Bundle();
                Intent intent4 = new Intent();
                // As with presets, selectedIndex is reset to 0 before the alarm list opens.
                deviceInfo.selectedIndex = 0;
                bundle4.putLong("db_id", deviceInfo.dbId);
                bundle4.putString("dev_uuid", deviceInfo.alias);
                bundle4.putString("dev_uid", deviceInfo.uid);
                bundle4.putString("dev_nickName", deviceInfo.name);
                bundle4.putString("view_acc", deviceInfo.account);
                bundle4.putString("view_pwd", deviceInfo.password);
                bundle4.putInt("camera_channel", deviceInfo.cameraChannel);
                bundle4.putInt("nvrChannel", nvrChannel);
                bundle4.putInt("nvrConversionChannel", nvrConversionChannel);
                intent4.putExtras(bundle4);
                intent4.setClass(this, WTWAT_AlarmListInNvrActivity.class);
                startActivity(intent4);
            } else if (id == R.id.camera_voice_change_rl) {
                if (!deviceInfo.online) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                    return;
                }
                if (!advanceInfoLoaded) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                    return;
                }
                showVoiceDialog();
            }
        }
    }

    // Like most result callbacks, it is ignored unless this page is on top and the id matches
    // devUid. On the main thread it then hides the overlay, asks for settings so the fields
    // refresh, and shows the success or failure message by state.
    @Override
    public void onResultA0(String deviceId, final int state, int actionType) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // On success the channel is cleared after three seconds. A failure only shows a message and
    // leaves the overlay as it is.
    @Override
    public void onResultK(String deviceId, final int result, int cmd) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result == 0) {
                        // The delay is posted on messageHandler, so the clear runs on the main
                        // thread.
                        messageHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                CameraSessionManager.getInstance().clearChannel(deviceInfo.uid, nvrChannel);
                            }
                        }, 3000L);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Same pattern as onResultA0: the filter, then hide the overlay, re-read settings and show a
    // message by state.
    @Override
    public void onResultLowerO0(String deviceId, final int state, int recordType) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Same pattern, but the message is shown before the settings request and the overlay hides
    // last.
    @Override
    public void onResultO(String deviceId, final int state, int writeAccount) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    loadingDialog.hideLoading();
                }
            });
        }
    }

    // Every result code, including ones not listed, is forwarded the same way, as MSG_WIFI_STATE
    // with the code in arg1, the uid in obj and the action type in arg2. The handler acts on codes
    // 0 to 4.
    @Override
    public void onResultP0(String uid, int resultCode, int actionType) {
        switch (resultCode) {
            case 0:
                Message msg = new Message();
                msg.what = MSG_WIFI_STATE;
                msg.obj = uid;
                msg.arg1 = resultCode;
                msg.arg2 = actionType;
                messageHandler.sendMessage(msg);
                break;
            case 1:
                Message msg1 = new Message();
                msg1.what = MSG_WIFI_STATE;
                msg1.obj = uid;
                msg1.arg1 = resultCode;
                msg1.arg2 = actionType;
                messageHandler.sendMessage(msg1);
                break;
            case 2:
                Message msg2 = new Message();
                msg2.what = MSG_WIFI_STATE;
                msg2.obj = uid;
                msg2.arg1 = resultCode;
                msg2.arg2 = actionType;
                messageHandler.sendMessage(msg2);
                break;
            default:
                Message msg3 = new Message();
                msg3.what = MSG_WIFI_STATE;
                msg3.obj = uid;
                msg3.arg1 = resultCode;
                msg3.arg2 = actionType;
                messageHandler.sendMessage(msg3);
                break;
        }
    }

    // Only shows a message. Neither the overlay nor the settings are touched.
    @Override
    public void onToggleM0(boolean state) {
        if (state) {
            messageHandler.sendEmptyMessage(MSG_OPERATE_OK);
        } else {
            messageHandler.sendEmptyMessage(MSG_OPERATE_FAILED);
        }
    }

    // The settings request made here is what refreshes pirEnabled after the PIR toggle.
    @Override
    public void onResultD(String deviceId, final int result, int actionNum) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (result == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    loadingDialog.hideLoading();
                }
            });
        }
    }

    // Same filter and flow as onResultA0.
    @Override
    public void onResultV(String deviceId, final int state, int intensity) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Same filter and flow: hide the overlay, re-read settings, and show a message by state.
    @Override
    public void onResultH(String deviceId, final int state, int type) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Same filter and flow as onResultH.
    @Override
    public void onResultH0(String deviceId, final int state, int viewId) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Has no top-activity or device id filter. It always hides the overlay and asks for settings.
    @Override
    public void onResultQ(String deviceId, final int state, int sensorType) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                loadingDialog.hideLoading();
                if (deviceInfo != null) {
                    CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                }
                if (state == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                }
            }
        });
    }

    // Same filter and flow, with result 0 meaning success.
    @Override
    public void onResultG1(String deviceId, final int result, int area) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (result == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Same filter and flow, keyed on state.
    @Override
    public void onResultU(String deviceId, final int state, int result) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    // Shows a full-screen popup about the SD card, chosen by the first positive count among
    // indexes 2 to 5. When none is positive, the popup is built but not shown. The array needs at
    // least six elements whenever indexes 2 to 4 are not positive.
    public void updateProtectionStateAreas(int[] state) {
        int[] countArray = state;

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View v = layoutInflater.inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
        deleteSdPopup = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView text_title = (TextView) v.findViewById(R.id.text_title);
        TextView messageTv = (TextView) v.findViewById(R.id.comfirm_del_device_content);
        TextView messageTv2 = (TextView) v.findViewById(R.id.comfirm_del_device_content2);
        TextView messageTv3 = (TextView) v.findViewById(R.id.comfirm_del_device_content3);
        TextView messageTv4 = (TextView) v.findViewById(R.id.comfirm_del_device_content4);
        TextView sd_comfirmTv = (TextView) v.findViewById(R.id.sd_comfirm);
        ImageView separator = (ImageView) v.findViewById(R.id.separator);
        TextView cancel = (TextView) v.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) v.findViewById(R.id.comfirm_del_device_comfirm);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteSdPopup.dismiss();
            }
        });

        comfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm opens the format dialog unless a format is already running. In that case
                // a message is shown and the popup stays open.
                if (DeviceListFragment.isFormatting) {
                    MessageUtil.showShortToast(WTWAT_DeviceSettingActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
                    return;
                }
                showFormatSdDialog();
                deleteSdPopup.dismiss();
            }
        });

        sd_comfirmTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                deleteSdPopup.dismiss();
            }
        });

        v.findViewById(R.id.tran_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteSdPopup.dismiss();
            }
        });

        // The first outside touch only installs a second interceptor. The popup closes on the next
        // outside touch.
        deleteSdPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    deleteSdPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                deleteSdPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });

        deleteSdPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));

        // Index 2 keeps the layout's own texts and shows the cancel and confirm buttons.
        if (countArray[2] > 0) {
            messageTv3.setVisibility(View.VISIBLE);
            messageTv4.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            sd_comfirmTv.setVisibility(View.GONE);
            deleteSdPopup.showAtLocation((View) rootView.findViewById(R.id.device_set_root),
                    Gravity.CENTER, 0, 0);
        } else if (countArray[3] > 0) {
            // Indexes 3 and 4 show a single message and only the OK button.
            messageTv2.setVisibility(View.GONE);
            text_title.setVisibility(View.GONE);
            messageTv3.setVisibility(View.GONE);
            messageTv4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirmTv.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            deleteSdPopup.showAtLocation((View) rootView.findViewById(R.id.device_set_root),
                    Gravity.CENTER, 0, 0);
        } else if (countArray[4] > 0) {
            messageTv2.setVisibility(View.GONE);
            text_title.setVisibility(View.GONE);
            messageTv3.setVisibility(View.GONE);
            messageTv4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirmTv.setVisibility(View.VISIBLE);
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
            deleteSdPopup.showAtLocation((View) rootView.findViewById(R.id.device_set_root),
                    Gravity.CENTER, 0, 0);
        } else if (countArray[5] > 0) {
            // Index 5 keeps the title and both messages, replacing their texts, and shows only the
            // OK button.
            messageTv3.setVisibility(View.GONE);
            messageTv4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            sd_comfirmTv.setVisibility(View.VISIBLE);
            text_title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            messageTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            messageTv2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            deleteSdPopup.showAtLocation((View) rootView.findViewById(R.id.device_set_root),
                    Gravity.CENTER, 0, 0);
        }
    }

    // Forwards a non-empty list payload to MSG_WIFI_LIST when this page is on top and the id
    // matches.
    @Override
    public void onDataB1(String deviceId, byte[] data, int length) {
        AppLog.logVerbose("test", "Device Setting  callBackGetWIFIList len =" + length + "this.getClass().getName() =" + this.getClass().getSimpleName());

        // The length check is on the array itself. The length parameter is only logged.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid) && data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = new Message();
            msg.what = MSG_WIFI_LIST;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResultS(String deviceId, final int state, int triggerMode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.hideLoading();
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                    if (state == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    @Override
    public void onResultX0(String deviceId, final int state, int type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if (deviceInfo != null) {
                        CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
                }
            }
        });
    }

    @Override
    public void onToggleO(boolean success) {
    }

    @Override
    public void onDataK0(DeviceStatus status) {
    }

    @Override
    public void onDataL(String deviceId, NvrUpdateInfo info) {
    }

    // The frame's cmdType becomes the message code, so only cmdTypes that match a handler case
    // have any effect. The edit command, save index and end flag travel in the bundle.
    @Override
    public void onFrame433(String did, byte[] data, int cmdType, int editCmd, int cmd, int saveIndex, int endFlag, int length, int checkSum) {
        AppLog.logVerbose("callBack433Data", "callBack433Data len=" + length + "    callback433data.length  =" + data.length + "  cmdtype=" + cmdType);

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid) && data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("EditCmd", editCmd);
            bundle.putInt("SaveIndex", saveIndex);
            bundle.putInt("EndFlag", endFlag);
            Message msg = new Message();
            // Using cmdType directly means any frame code equal to a handler constant, such as
            // MSG_PLUG_INFO_RESULT, is handled by that case.
            msg.what = cmdType;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);
        }
    }

    // States 0, 1 and 2 all clear the application's deviceUpdating flag. Other states do nothing.
    public void onDataF(String did, byte[] data, int length, final int state, int type, int index, int total,
                        int flag, int extra) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (state == 0) {
                        WTWAT_UbiaApplication.deviceUpdating = Boolean.FALSE;
                    } else if (state == 1) {
                        WTWAT_UbiaApplication.deviceUpdating = Boolean.FALSE;
                    } else if (state == 2) {
                        WTWAT_UbiaApplication.deviceUpdating = Boolean.FALSE;
                    }
                }
            });
        }
    }

    @Override
    public void onRecordData(String did, byte[] data, int length, int cmd, int editCmd, int index, int total,
                        int endFlag, int channel, int checkSum) {
    }

    // Blocks shorter than 60 bytes are ignored, so any earlier btData stays in place.
    @Override
    public void onDataK0Bytes(String did, final byte[] data, int length) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLog.logVerbose("deviceinfo", "bt.length =" + data.length);
                    if (data.length < 60) {
                        AppLog.logVerbose("deviceinfo", "bt.length =" + data.length);
                        return;
                    }
                    btData = data;
                }
            });
        }
    }

    @Override
    public void onDataL0(String uid, String parama1, String parama2, String parama3, String parama4, String parama5, String slidb, byte[] data) {
    }

    // Updates the shared deviceInfo with the reply's capability bytes and settings, then this
    // page's own fields through applyCameraAdvanceInfo. It is ignored unless this page is on top
    // and the id matches.
    @Override
    public void onCameraAdvanceInfo(String did, String version, String code, int productType, int reserved,
                                    int totalSize, int freeSize, int sdValid, int videoQuality, int videoFlip,
                                    int envMode, int motionSensitivity, int alarmMode, int recordMode,
                                    int brightness, int pirSetting, int irSetting, int speakerVolume,
                                    int micVolume, int contrast, int saturation, int sharpness, int hue,
                                    int wdrMode, int gmtDiff, int osdEnable, int motionEnableSwitch,
                                    int irLedMode, int capability, byte[] settingData, String controlSldb,
                                    String sdCardSts, String wifiSts, String apList, String selectedAp,
                                    int protectionStatus) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
            AppLog.logDebugAt("IOTCamera",
                    "jack callBackCameraAdvanceInfo did =" + did + "  total =" + totalSize + "  free =" + freeSize + "  valid =" + sdValid
                            + "  videoflips =" + videoFlip + "  videoquality =" + videoQuality + "  videoflips =" + videoFlip + "  envmode =" + envMode
                            + "  motionsensitivity =" + motionSensitivity + "  alarmmode =" + alarmMode + "  recordmode =" + recordMode + "  pirsetting ="
                            + pirSetting + "  irsetting =" + irSetting + "  speakervolume =" + speakerVolume + "  micvolume =" + micVolume + "  nGMTDiff ="
                            + gmtDiff + "  osdEnable =" + osdEnable + "  MotionEnableSwitch =" + motionEnableSwitch + "  ir_led_mode = " + irLedMode
                            + "  capability =" + capability);
            if (did.equals(devUid)) {
                AppLog.logDebugAt("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... \u8fd4\u56de...... ");
                // settingData is read at fixed offsets 75, 105, 106, 107 and 172, so a reply must
                // be long enough to cover them. The last argument to setDeviceInfo is bit 1 of
                // byte 75. For 0x06: 6 >>> 1 = 3, and 3 & 1 = 1. A negative byte is sign-extended
                // first, but bit 1 survives: 0xFE becomes -2, and -2 >>> 1 & 1 is still 1.
                deviceInfo.parseAbilities(capability, settingData[105]);
                deviceInfo.setFeatureFlags(settingData[106]);
                deviceInfo.setExtendFlags(settingData[75]);
                deviceInfo.setFunctionFlags(settingData[107]);
                deviceInfo.setExtendCapability(ByteUtil.bytesToInt(settingData, 172));
                deviceInfo.setDeviceInfo(version, code, productType, totalSize, freeSize, sdValid, videoQuality,
                        videoFlip, envMode, motionSensitivity, alarmMode, recordMode, brightness, pirSetting, irSetting,
                        speakerVolume, micVolume, contrast, saturation, sharpness, hue, wdrMode, gmtDiff, osdEnable,
                        motionEnableSwitch, irLedMode, capability, settingData, controlSldb, sdCardSts, wifiSts, apList,
                        selectedAp, protectionStatus, settingData[75] >>> 1 & 1);
                applyCameraAdvanceInfo(version, code, productType, reserved, totalSize, freeSize, sdValid, videoQuality,
                        videoFlip, envMode, motionSensitivity, alarmMode, recordMode, brightness, pirSetting, irSetting,
                        speakerVolume, micVolume, contrast, saturation, sharpness, hue, wdrMode, gmtDiff, osdEnable,
                        motionEnableSwitch, irLedMode, settingData, controlSldb, sdCardSts, wifiSts, apList, selectedAp);
            }
        }
    }

    // The log line reads deviceInfo before the filter. The rows change only when this page is on
    // top and the id matches.
    @Override
    public void onCameraCapability(String did, String devType, String provider, int supportPir, int supportRf,
                                   int supportMotor, int devTypeCode, int supportBt, int irLedUseArrayLed,
                                   int useAudioAmpSw, int ircutLineInverse, int ircutDrvUseAmp,
                                   int ircutDetectInverse, int dsaCtrlMotor, int noGlobalDefense, int useDsa,
                                   int uartRecvEn, int userSettingAr0130Type, int cmosResetDirNormal,
                                   int supportZigbeeMode, int ptzFlag, int refuel, int supportPreset, int doorType,
                                   int pan, int wateringDevice, int ptzNewCap, int version, int newAttr,
                                   int audioFlag) {
        Log.i("ddd",
                deviceInfo.uid + "---" + deviceInfo.getChannelIndex() + "=====CallBack_CameraCapabilityInfo =   ,jcDevType = " + devType + "  ,did = " + did
                        + "  ,jcDevType = " + devType + "  ,jcProvider = " + provider + "  ,fgSupportPir = " + supportPir + "  ,fgSupportRF = "
                        + supportRf + "  ,fgSupportMotor = " + supportMotor + "  ,jcDevType = " + devTypeCode + "  ,fgSupportBt = " + supportBt
                        + "  ,fgIrLedUseArrayLed = " + irLedUseArrayLed + "  ,fgUseAudioAmpSw = " + useAudioAmpSw + "  ,fgIrcutLineInverse = " + ircutLineInverse
                        + "  ,fgIrcutDrvUseAmp = " + ircutDrvUseAmp + "  ,fgIrcutDetectInverse = " + ircutDetectInverse + "  ,fgDsaCtrlMotor = " + dsaCtrlMotor
                        + "  ,fgNoGlobalDefense = " + noGlobalDefense + "  ,fgUseDsa = " + useDsa + "  ,fgUartRecvEn = " + uartRecvEn
                        + "  ,fgUserSettingAr0130Type = " + userSettingAr0130Type + "  ,fgCmosResetDirNormal = " + cmosResetDirNormal
                        + "  ,fgSupportZibeeMode = " + supportZigbeeMode + "  ,fgSupportPreset = " + supportPreset + "  ,bVer = " + version + "====newAtrr="
                        + newAttr + "===fgAudio=" + audioFlag);
        // Capabilities go straight to applyCameraCapabilities, which hands its work to the main
        // thread itself.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(devUid)) {
            applyCameraCapabilities(supportPir, supportRf, supportMotor, devTypeCode, supportBt, irLedUseArrayLed,
                    useAudioAmpSw, ircutLineInverse, ircutDrvUseAmp, ircutDetectInverse, dsaCtrlMotor, noGlobalDefense,
                    useDsa, uartRecvEn, userSettingAr0130Type, cmosResetDirNormal, supportZigbeeMode, ptzFlag, refuel,
                    supportPreset, doorType, pan, wateringDevice, ptzNewCap, newAttr, audioFlag);
        }
    }

    // existSensor 0 means success: a success message and a settings request. The overlay is not
    // hidden in either case.
    @Override
    public void onResultB0(String deviceId, final int existSensor, int intensity) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(devUid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only success triggers the settings request. A failure just shows its
                    // message.
                    if (existSensor == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        if (deviceInfo != null) {
                            CameraSessionManager.getInstance().sendControl(devUid, nvrChannel);
                        } else {
                            AppLog.logVerbose("mDeviceInfo", "mDeviceInfo = null");
                        }
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    @Override
    public void onPushEvent(String did, byte[] eventData, int cmdType, int eventType, int timeOfDaySec, int year, int month, int day, int flags) {
    }
}
