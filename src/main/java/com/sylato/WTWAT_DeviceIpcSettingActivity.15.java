package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.OnSwitchListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.CloudManager;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.List;

/**
 * Settings screen for the one device in deviceUid. Every device callback drops events for other
 * uids and acts only while this activity's simple class name is on top. Callbacks can arrive off
 * the UI thread, so view work is posted with runOnUiThread or sent to messageHandler.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbackDispatcher.ActionListener, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
    private TextView deviceNameText;
    private boolean hasPendingChange;
    MediaPlayer mediaPlayer;
    private RelativeLayout extraFeatureLayout;
    private RelativeLayout advancedLayout;
    private RelativeLayout primaryFeatureLayout;
    private int cmdSaveIndex;
    private RelativeLayout secondaryFeatureLayout;
    private byte[] commandBuffer;
    private RelativeLayout rootLayout;
    String deviceUid;
    private ImageView backIcon;
    private TextView modeText;
    private ImageView arrowIv;
    private CameraDevice deviceInfo;
    private DeviceFeatureInfo featureInfo;
    private RelativeLayout auxFunctionLayout;
    private RelativeLayout recordSwitchLayout;
    private PopupWindow popupWindow2;
    private RelativeLayout extraCardLayout;
    private int chooseValue;
    private RelativeLayout alarmAreaLayout;
    private ImageView checkIv;
    private RelativeLayout alarmAreaRl;
    private TextView irledTimedelayText;
    private RelativeLayout globalLayout;
    private ProgressOverlay2 loadingDialog2;
    private ImageView statusIcon;
    private RelativeLayout dateFormatRow;
    private int sensorMode = 0;
    private boolean hasFocus = false;
    private boolean hasAlarm = false;
    private boolean audioEnabled = false;
    private boolean dirty = false;
    private int sensorType = -1;
    private int flipMode = -1;
    private int frequencyMode = -1;
    private int lastChannel = -1;
    private int channelIndex2 = -1;
    private int deviceStatus = 1;
    private int lastOption6 = -1;
    private int alarmLevel = -1;
    public int brightnessValue = 0;
    public int alarmMode = 0;
    private boolean isMotionEnabled = false;
    private boolean isAccessing = false;
    private int lastOption3 = -1;
    private int extraValue = -1;
    private boolean isIrCut = false;
    private boolean checkPending = false;
    private boolean infoLoaded = false;
    private int cameraIndex = -1;
    private boolean fromLiveView = false;
    private boolean isAutoStatusBusy = false;
    private boolean hasAudio = false;

    /**
     * Checks run in a fixed order and stop at the first failure. The order is null device, then
     * permissions, then online, then device info loaded. The online and info-loaded checks show
     * their own message.
     */
    public boolean checkDeviceReady() {
        if (deviceInfo == null)
            return false;
        if (!super.checkPermissions(deviceInfo))
            return false;

        if (!deviceInfo.online) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            return false;
        }

        if (!infoLoaded) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
            return false;
        }

        return true;
    }

    @Override
    public void callBackGetWIFIList(String uid, byte[] wifiData, int resultCode) {
        AppLog.logVerbose("test","Device Setting  "+"callBackGetWIFIList len ="+resultCode+"this.getClass().getName() ="+this.getClass().getSimpleName());
        if(DeviceListFragment.isTopActivity(getClass().getSimpleName()) ) {
            // Empty lists are dropped. The bytes are passed to messageHandler as message 833 under
            // the key "data".
            if (uid.equals(deviceUid) && wifiData.length>0) {
                final Bundle bundle = new Bundle();
                bundle.putByteArray("data", wifiData);
                Message message = new Message();
                message.what = 833;
                message.setData(bundle);
                messageHandler.sendMessage(message);
            }
        }
    }

    /**
     * 判断当前是否允许修改设置
     *
     * @return true:可以 false:不可以, 并显示提示语
     */
    public boolean checkAutoStatusAllowed() {
        // The permission check runs first, so a busy auto-status never hides a permission refusal.
        if (!super.checkPermissions(deviceInfo)) return false;

        if (isAutoStatusBusy) {
            MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_ZiDongHuoQuZhuangTaiBKXG);
            return false;
        }
        return true;
    }

    @Override
    public void callBackDeleteDeviceCallback(final String paramString, boolean paramBoolean) {
        // On success the device is removed from the list before finishing. Result code 3 is set
        // only when the screen was opened from live view.
        if (paramBoolean) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DeviceListFragment.getInstance().removeDeviceByUid(paramString);
                    MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), 0);
                    if(fromLiveView){
                        setResult(3);
                    }
                    finish();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // CloudApi.errCode is read when the runnable runs, not when the callback
                    // fired.
                    WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
                }
            });
        }
    }

    public void requestDeviceInfo() {
        // The switch result is turned into message 1110 for true or 1111 for false, so the handler
        // decides what follows.
        CloudManager.getInstance().checkStatus(new OnSwitchListener() {
            @Override
            public void onSwitch(boolean result) {
                if(result){
                    messageHandler.sendEmptyMessage(1110);
                }else{
                    messageHandler.sendEmptyMessage(1111);
                }
            }
        });
    }

    @Override
    public void onDeviceAbility(String uid, String model, String version, int channelCount, int sensorSupport,
            int audioSupport, int talkSupport, int ptzSupport, int irLedSupport, int wifiSupport, int sdCardSupport,
            int cloudSupport, int lightSupport, int sirenSupport, int globalProtectionFlag, int zoomSupport,
            int focusSupport, int humanDetectSupport, int recordSupport, int alarmAreaSupport, int timeSupport,
            int osdSupport, int presetSupport, int cruiseSupport, int flipSupport, int nightSupport,
            int batterySupport, int upgradeSupport, int featureFlags, int extraFeatureSupport) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid))
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Access level 0 hides the advanced and alarm-area rows. For other levels the
                    // alarm-area rows are only made visible, never hidden, so they keep their
                    // previous state unless extendedFeature is set and featureVersion is 1.
                    if (deviceInfo.getAccessLevel() == 0) {
                        advancedLayout.setVisibility(View.GONE);
                        alarmAreaLayout.setVisibility(View.GONE);
                        alarmAreaRl.setVisibility(View.GONE);
                        // The extra card row is touched only when it exists and the model group
                        // supports it.
                        if (extraCardLayout != null && DeviceModelGroups.supportsExtraCard())
                            extraCardLayout.setVisibility(View.GONE);
                    } else {
                        advancedLayout.setVisibility(View.VISIBLE);
                        if (deviceInfo.extendedFeature && deviceInfo.featureVersion == 1) {
                            alarmAreaLayout.setVisibility(View.VISIBLE);
                            alarmAreaRl.setVisibility(View.VISIBLE);
                            if (extraCardLayout != null && DeviceModelGroups.supportsExtraCard())
                                extraCardLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    // The global row is shown when lensType is 1 or extendedFeature is set, and
                    // hidden only when both fail.
                    if (deviceInfo.lensType != 1 && !deviceInfo.extendedFeature) {
                        globalLayout.setVisibility(View.GONE);
                    } else {
                        globalLayout.setVisibility(View.VISIBLE);
                    }

                    // Both rows are hidden only when neither sensorSupport nor alarmAreaSupport is
                    // 1.
                    if (sensorSupport != 1 && alarmAreaSupport != 1) {
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.VISIBLE);
                        ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.VISIBLE);
                    }

                    // This flag works the other way from its neighbours: 0 shows the global
                    // protection row.
                    if (globalProtectionFlag == 0) {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.VISIBLE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                    }

                    if (irLedSupport == 0) {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.VISIBLE);
                    }

                    if (presetSupport == 0) {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                    } else {
                        ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                    }

                    // featureFlags: bit 0, bit 1 and bit 2 each switch one optional setting row
                    if (featureInfo != null && featureInfo.extendedMode == 1) {
                        // This only ever hides extraFeatureLayout; nothing here makes it visible
                        // again. Example: featureFlags 6 (binary 110) keeps the extra row, shows
                        // the secondary row and hides the primary row.
                        if (extraFeatureSupport == 0 && (featureFlags >> 2 & 1) == 0) {
                            extraFeatureLayout.setVisibility(View.GONE);
                        }
                        if ((featureFlags >> 1 & 1) == 1) {
                            secondaryFeatureLayout.setVisibility(View.VISIBLE);
                        } else {
                            secondaryFeatureLayout.setVisibility(View.GONE);
                        }
                        // The primary row needs bit 0 set and also mountType other than 1.
                        if ((featureFlags & 1) == 1 && deviceInfo.mountType != 1) {
                            primaryFeatureLayout.setVisibility(View.VISIBLE);
                        } else {
                            primaryFeatureLayout.setVisibility(View.GONE);
                        }
                    }

                    WTWAT_UbiaApplication.getApplicationInstance().onAbilityUpdated();
                    if (DeviceModelGroups.needsModelSettingViews()) {
                        updateModelSettingViews();
                    }

                    if (deviceInfo.getAuxFunction() == 1) {
                        auxFunctionLayout.setVisibility(View.VISIBLE);
                    } else {
                        auxFunctionLayout.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void onPushEvent(String uid, byte[] data, int dataLen,
                            int process, int value1, int value2, int value3,
                            int value4, int value5) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid)) {
                return;
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Process values 0, 1 and 2 all clear isPushEnabled. Any other value leaves it
                    // unchanged.
                    switch (process) {
                        case 0:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                        case 1:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                        case 2:
                            WTWAT_UbiaApplication.isPushEnabled = Boolean.FALSE;
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onRecordData(String uid, byte[] data, int dataLen, int frameIndex, int totalFrames, int timestamp, int reserved1, int reserved2, int reserved3, int reserved4) {
    }

    @Override
    public void onSettingResult(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!uid.equals(deviceUid))
                return;
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // The loading overlay is hidden only if it is showing. The follow-up call on
                    // deviceInfo.uid runs whatever the result, as long as deviceInfo is non-null.
                    if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible()))
                        loadingDialog2.hideLoading();
                    if (deviceInfo != null)
                        com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);

                    if (result == 0)
                    {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    @Override
    public void callBack433Data(String uid, byte[] data, int cmdType, int editCmd, int subCmd,
                                int saveIndex, int endFlag, int dataLength, int result) {
        AppLog.logVerbose("callBack433Data","callBack433Data len="+dataLength+"    callback433data.length  ="+data.length+"  cmdtype="+cmdType);
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            // The message's what is the device command type, so messageHandler dispatches on
            // cmdType. Empty payloads are dropped, and the other values ride in the bundle under
            // fixed keys.
            if (uid.equals(deviceUid) && data.length > 0) {
                final Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                bundle.putInt("EditCmd", editCmd);
                bundle.putInt("SaveIndex", saveIndex);
                bundle.putInt("EndFlag", endFlag);
                bundle.putInt("result", result);

                Message msg = new Message();
                msg.what = cmdType;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onParameterResult(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((loadingDialog2 != null)
                            && (loadingDialog2.isProgressVisible()))
                        loadingDialog2.hideLoading();
                    if (deviceInfo != null)
                        com.tutk.IOTC.e_2.B2().O(
                                deviceInfo.uid);
                    if(result==0)
                    {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    }else{
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    @Override
    public void onRebootResult(String uid, int result, int errorCode) {

        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        // On success, message 10004 is posted after 3000 ms instead of reporting
                        // at once. A failure shows the same message used for a failed change.
                        messageHandler.sendEmptyMessageDelayed(10004, 3000L);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                }
            });
        }
    }

    @Override
    public void onDeviceInfoData(String uid, byte[] bt, int count)
    {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false)
                return;
            this.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    AppLog.logVerbose("deviceinfo", "bt.length =" + bt.length);
                    // Records under 60 bytes are ignored, and commandBuffer keeps its previous
                    // contents.
                    if (bt.length < 60) {
                        AppLog.logVerbose("deviceinfo", "bt.length =" + bt.length);
                        return;
                    }
                    commandBuffer = bt;
                }
            });
        }
    }

    @Override
    public void onCameraAdvanceInfo(String uid,
                                    String deviceModel,
                                    String vendor,
                                    int videoQuality,
                                    int resolution,
                                    int sensor,
                                    int saveIndex,
                                    int environmentMode,
                                    int recordMode,
                                    int flip,
                                    int frequency,
                                    int option6,
                                    int channel,
                                    int channel2,
                                    int alarmDuration,
                                    int irCut,
                                    int option3,
                                    int alarmModeValue,
                                    int brightness,
                                    int timeZone,
                                    int audioInput,
                                    int audioOutput,
                                    int storageTotal,
                                    int storageFree,
                                    int alarmLevelValue,
                                    int motion,
                                    int status,
                                    int extraParam,
                                    int capability,
                                    byte[] infoData,
                                    String hardwareVersion,
                                    String softwareVersion,
                                    String serverAddress,
                                    String macAddress,
                                    String ipAddress,
                                    int bindMode)
    {
        // infoData is indexed directly at 75, 105, 106 and 107, so it must hold at least 108 bytes
        // or this throws ArrayIndexOutOfBoundsException. Byte 172 onward goes to setExtraInfo.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)==false){
                return;
            }
            if (uid.equals(deviceUid))
            {
                this.deviceStatus = status;

                deviceInfo.setFunctionFlag(infoData[107]);

                deviceInfo.setCapabilityFlag(infoData[106]);

                deviceInfo.setCapabilityInfo(capability, infoData[105]);
                deviceInfo.setExtraInfo(com.tutk.IOTC.m_2.c(infoData, 172));

                DatabaseManager.getInstance().upDateCameraCapabilityInfo(deviceInfo.uid, capability, infoData[106]);

                deviceInfo.setAdvanceInfo(deviceModel, vendor, videoQuality, sensor, saveIndex,
                        environmentMode, recordMode, flip, frequency, option6, channel,
                        channel2, alarmDuration, irCut, option3, alarmModeValue, brightness,
                        timeZone, audioInput, audioOutput, storageTotal, storageFree, alarmLevelValue,
                        motion, status, extraParam, capability, infoData,
                        hardwareVersion, softwareVersion, serverAddress, macAddress, ipAddress,
                        bindMode, infoData[75] >>> 1 & 0x1);

                this.lastOption3 = option3;
                this.extraValue = extraParam;
                this.isMotionEnabled = (motion == 1);
                // Byte 75 holds two flags: bit 0 sets hasAudio and bit 1 sets isAccessing. The
                // same bit 1 is also passed to setAdvanceInfo above. Example: 0x03 makes both
                // true, 0x02 makes only isAccessing true.
                byte flags = infoData[75];
                this.hasAudio = ((flags & 0x1) == 1);
                this.isIrCut = (irCut == 1);
                this.isAccessing = ((flags >>> 1 & 0x1) == 1);
                this.sensorType = sensor;
                this.flipMode = flip;
                this.cmdSaveIndex = saveIndex;
                this.frequencyMode = frequency;
                this.lastChannel = channel;
                this.channelIndex2 = channel2;
                this.lastOption6 = option6;
                this.alarmLevel = alarmLevelValue;

                // Brightness must lie in 0..255; anything outside falls back to 155. Example: -1
                // or 300 becomes 155, while 200 is kept.
                if ((brightness > 255) || (brightness < 0))
                    this.brightnessValue = 155;
                else
                    this.brightnessValue = brightness;

                // alarmModeValue uses the same 0..255 range and 155 fallback as brightness.
                if ((alarmModeValue > 255) || (alarmModeValue < 0))
                    this.alarmMode = 155;
                else
                    this.alarmMode = alarmModeValue;

                deviceInfo.lastChannel = channel;
                // These flags are set before message 961 is posted, so its handler already sees
                // infoLoaded true. This is the only place infoLoaded becomes true, which is what
                // lets checkDeviceReady pass.
                this.checkPending = true;
                this.infoLoaded = true;
                // Receiving this data marks the device online and ends its loading state. It also
                // stores the channel on deviceInfo as well as locally.
                this.deviceInfo.online = true;
                this.deviceInfo.loadingInfo = false;
                this.deviceInfo.setBindMode(bindMode);
                this.messageHandler.sendEmptyMessage(961);
            }
        }
    }

    @Override
    public void onDeviceListUpdated(List<CameraDevice> mDataList) {

    }

    /**
     * The dialog layout has six option rows. The three timed options are hidden here, so only low,
     * middle and high are offered.
     */
    public void showPirSensitivityDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(view);
        TextView titleText = (TextView) view.findViewById(R.id.setting_title_tv);
        TextView lowText = (TextView) view.findViewById(R.id.options01_tv);
        TextView middleText = (TextView) view.findViewById(R.id.options02_tv);
        TextView highText = (TextView) view.findViewById(R.id.options03_tv);
        TextView sixSecondsText = (TextView) view.findViewById(R.id.options04_tv);
        TextView eightSecondsText = (TextView) view.findViewById(R.id.options05_tv);
        TextView tenSecondsText = (TextView) view.findViewById(R.id.options06_tv);
        // The title depends on the model group; the options are the same either way.
        if (DeviceModelGroups.isLoiterDetectModel()) {
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCe));
        } else {
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingLingMinDDJ));
        }
        lowText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
        lowText.setVisibility(View.VISIBLE);
        middleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
        middleText.setVisibility(View.VISIBLE);
        highText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
        highText.setVisibility(View.VISIBLE);
        sixSecondsText.setText("6 's");
        sixSecondsText.setVisibility(View.GONE);
        eightSecondsText.setText("8 's");
        eightSecondsText.setVisibility(View.GONE);
        tenSecondsText.setText("10 's");
        tenSecondsText.setVisibility(View.GONE);

        // highlight the option matching the current sensitivity
        byte sensitivity = deviceInfo.pirSensitivity;
        // pirSensitivity is a signed byte (-128..127), so the last test always holds. Values 7 and
        // up highlight high, 3..6 highlight middle, and anything below 3, negatives included,
        // highlights low. The values 1, 5 and 10 sent below land in low, middle and high.
        if (sensitivity < 3) {
            lowText.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (sensitivity < 7) {
            middleText.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (sensitivity < 255) {
            highText.setTextColor(getResources().getColor(R.color.blue_light));
        }

        // sensitivity values sent to the device: 1 low, 5 medium, 10 high
        lowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is sent at once and the dialog closes without waiting. The outcome
                // comes back through the result callbacks.
                chooseValue = 1;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        middleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseValue = 5;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        highText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseValue = 10;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, chooseValue);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onStateChanged(boolean enabled) {

    }

    @Override
    public void onConfigResult(String uid, int result, int errorCode) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (uid.equals(deviceUid)) {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((loadingDialog2 != null) && (loadingDialog2.isProgressVisible())) {
                            loadingDialog2.hideLoading();
                        }
                        if (deviceInfo != null) {
                            com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
                        }

                        if (result == 0){
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result 123 from a child screen is passed up and this screen closes too, so the whole
        // chain unwinds to the caller.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }
}
