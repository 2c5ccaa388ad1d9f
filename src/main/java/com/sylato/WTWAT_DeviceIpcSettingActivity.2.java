package com.sylato;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import com.tutk.IOTC.c_2;
import com.tutk.IOTC.e_2;
import com.tutk.IOTC.m_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one camera. Device replies arrive through the callback interfaces and are
 * turned into messages for messageHandler, which applies them to the views.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, ActionMenu.ActionListener,
        SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
    private TextView nameText;
    private TextView sdCardText;
    private boolean initialized;
    private ImageView backIcon;
    private TextView timeText;
    private RelativeLayout advancedLayout;
    private String pendingValue;
    private boolean valueReceived;
    private TextView deviceIdText;
    private RelativeLayout preSetLayout;
    private RelativeLayout infraredLayout;
    private RelativeLayout contentLayout;
    private RelativeLayout sensorLayout;
    private RelativeLayout headerLayout;
    String deviceUid;
    private RelativeLayout extraLayout;
    private PopupWindow popupWindow;
    private RelativeLayout recordLayout;
    private ImageView arrowView;
    private RelativeLayout secondaryLayout;
    private TextView alarmText;
    private ImageView alarmImage;
    private CameraDevice deviceInfo;
    private String alarmValue;
    private RelativeLayout alarmLayout3;
    private RelativeLayout extraCardLayout;
    LoadingDialog loadingDialog;
    private TextView levelText;
    private TextView intervalValueTextView;
    private int chooseValue;
    private Dialog passwordDialog;
    private boolean isLocked;
    private RelativeLayout trafficLayout;
    private boolean isCalibrating;
    private TextView recordTime;
    private RelativeLayout alarmAreaLayout;
    private ImageView statusIcon;
    private RelativeLayout alarmAreaRl;
    private ImageView switchImage;
    private TextView preRecordingParams;
    private TextView frequencyText;
    private RelativeLayout globalLayout;
    private TextView formatText;
    private TextView statusText2;
    private ProgressOverlay2 loadingDialog2;
    private TextView statusText3;
    private RelativeLayout coverageLayout;
    private RelativeLayout chimesLayout;
    private TextView ipText;
    private int sdStatus;
    private RelativeLayout rootLayout;
    private TextView alarmAudioText;
    private String[] levelNames;
    private int chooseCode = 0;
    private boolean hasFocus = false;
    private boolean isSwitchAlarm = false;
    private boolean audioEnabled = false;
    private boolean checked = false;
    private boolean dirty = false;
    private int deviceStatus = 1;
    private int cameraIndex = -1;
    private int alarmLevel = -1;
    public int alarmMode = 0;
    private boolean isHorizontal = false;
    private boolean isAccessing = false;
    public int selectedIndex = -1;
    boolean canSendIdle = true;
    protected IdleTimerThread loadThread = null;
    private int lastOption = -1;
    private List<c_2.u3> wifiList = new ArrayList<>();
    private boolean resumed = false;
    private int protectState = 0;
    private boolean hasAudio = false;
    /**
     * Built with no Looper argument, so it runs on the thread that creates the activity, where
     * touching views is allowed. The weak reference is only handed to toasts and dialogs; every
     * other field is read through the enclosing instance.
     */
    private Handler messageHandler = new Handler() {
        private final WeakReference<WTWAT_DeviceIpcSettingActivity> activityRef =
                new WeakReference<>(WTWAT_DeviceIpcSettingActivity.this);

        @Override
        public void handleMessage(Message msg) {
            // This is null when the message carries no "data" bytes. Only cases 833 and 8459 read
            // it.
            byte[] data = msg.getData().getByteArray("data");
            WTWAT_DeviceIpcSettingActivity activity = activityRef.get();

            switch (msg.what) {
                case 11:
                    if (preRecordingParams != null) {
                        updateTextNotEqual();
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 12:
                    if (formatText != null) {
                        updateSecondsLabel();
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 98:
                    MessageUtil.showShortTextToast(activity, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunErWeiMa));
                    break;
                case 99:
                    MessageUtil.showShortTextToast(activity, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunErWeiMa));
                    break;
                case 990:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    isLocked = false;
                    // isLocked is set first so sendSwitchCommand sees the new value.
                    sendSwitchCommand();
                    break;
                case 991:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    isLocked = true;
                    sendSwitchCommand();
                    break;
                case 1:
                    pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    audioEnabled = false;
                    break;
                case 111:
                    if (deviceInfo.sdTotalSize <= 0 && !isFinishing()) {
                        MessageUtil.showSdCardInfoDialog(activity, findViewById(R.id.shownormalall), deviceInfo);
                    }
                    break;
                case 222:
                    // Asks the device layer to reconnect this uid and shows the connecting text in
                    // both places.
                    e_2.B2().j3(deviceUid);
                    MessageUtil.showMessage(activity, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    statusText3.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                    break;
                case 833: {
                    // The first four bytes hold the entry count. getDefaultHeight() supplies the
                    // distance from one entry to the next.
                    int count = m_2.c(data, 0);
                    int width = getDefaultHeight();
                    // Cleared before parsing, even when count is zero, so case 10241 only sees the
                    // latest reply.
                    wifiList.clear();
                    checked = true;
                    pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS);
                    // Forty bytes is the smallest useful payload: the 4-byte count plus one
                    // 36-byte entry.
                    if (count > 0 && data.length >= 40) {
                        // each entry: a 32-byte SSID after the 4-byte count, then four status bytes
                        for (int i = 0; i < count; i++) {
                            byte[] name = new byte[32];
                            int offset = i * width;
                            // Entry i reads bytes 4+offset through 39+offset, so offset may not
                            // exceed length - 40. For example, with length 76 and width 36, i=0
                            // and i=1 (offset 36) are read and i=2 (offset 72) stops the loop. A
                            // count larger than the payload therefore ends early instead of
                            // throwing. The negative test also stops on a negative width or an
                            // overflowing i * width.
                            if (offset < 0 || offset > data.length - 40) {
                                break;
                            }
                            System.arraycopy(data, 4 + offset, name, 0, 32);
                            byte channelFormat = data[36 + offset];
                            byte signalLevelFormat = data[37 + offset];
                            byte authFormat = data[38 + offset];
                            byte status = data[39 + offset];
                            wifiList.add(new c_2.u3(name, channelFormat, signalLevelFormat, authFormat, status));
                            // Status 0 or 3 marks the connected entry. If several entries match,
                            // the last one's name stays in statusText3. Clearing loadThread and
                            // allowing idle sends again ends any pending wait.
                            if (status == 0 || status == 3) {
                                statusText3.setText(bytesToHex(name));
                                statusText3.setTypeface(null, Typeface.BOLD);
                                pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
                                dirty = true;
                                canSendIdle = true;
                                loadThread = null;
                                refreshWifiEncryption();
                            }
                        }
                    }
                    break;
                }
                case 929:
                    // sdStatus is set to 1 just before the test, so only the range check decides.
                    // Index 0 is never shown here.
                    sdStatus = 1;
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    alarmLevel = msg.getData().getInt("Result");
                    if (sdStatus == 1 && alarmLevel < levelNames.length && alarmLevel > 0) {
                        ipText.setText(levelNames[alarmLevel]);
                    }
                    break;
                case 961: {
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    // A null device ends the case here. The later deviceInfo != null tests in this
                    // case therefore always pass.
                    if (deviceInfo == null) {
                        break;
                    }
                    if (deviceInfo.sdTotalSize > 0) {
                        if (DeviceModelGroups.isModelGroupD()) {
                            // Sizes are divided by 1024 to give the "G" figures. For example,
                            // total 30720 and free 10240 show 20.0G/30.0G as used/total in group
                            // D, and 10.0G/30.0G as free/total elsewhere. String.format uses the
                            // default locale, so the decimal mark can be a comma.
                            statusText2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiYong)
                                    + String.format("%.1f", (float) (deviceInfo.sdTotalSize / 1024.0 - deviceInfo.sdFreeSize / 1024.0))
                                    + "G/" + String.format("%.1f", deviceInfo.sdTotalSize / 1024.0) + "G");
                        } else {
                            statusText2.setText(String.format("%.1f", (float) deviceInfo.sdFreeSize / 1024.0)
                                    + "G/" + String.format("%.1f", deviceInfo.sdTotalSize / 1024.0) + "G");
                        }
                    } else {
                        // -1 and 0 each get their own text. Any other non-positive value shows the
                        // coverage and format rows.
                        if (deviceInfo.sdTotalSize == -1) {
                            statusText2.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SDKaGeShiYuSXJBJRWFJX));
                            // Inside this branch the size is already -1. The dialog appears only
                            // while the window has focus and the activity is not finishing.
                            if (deviceInfo.sdTotalSize <= 0 && !isFinishing() && hasFocus) {
                                MessageUtil.showSdCardInfoDialog(activity, findViewById(R.id.shownormalall), deviceInfo);
                            }
                        } else if (deviceInfo.sdTotalSize == 0) {
                            statusText2.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));

                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.GONE);
                            }

                            View f = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (f != null) {
                                f.setVisibility(View.GONE);
                            }
                        } else {

                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.VISIBLE);
                            }

                            View f = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (f != null) {
                                f.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    // This second pass can override the format row set above. Any non-zero size,
                    // including -1, shows it when sdCardText exists. With size 0 outside group D,
                    // group N hides it and the rest show it.
                    if (deviceInfo.sdTotalSize != 0) {
                        if (sdCardText != null) {
                            sdCardText.setVisibility(View.VISIBLE);
                            View f = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (f != null) {
                                f.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (!DeviceModelGroups.isModelGroupD()) {
                        if (DeviceModelGroups.isModelGroupN()) {
                            if (coverageLayout != null) {
                                coverageLayout.setVisibility(View.GONE);
                            }

                            View f = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (f != null) {
                                f.setVisibility(View.GONE);
                            }
                        } else {
                            View f = (RelativeLayout) findViewById(R.id.format_sd_card_rl);
                            if (f != null) {
                                f.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    // levelIndex must be in 0..length-2, so the last name is never shown from
                    // here. Case 929 instead accepts 1..length-1.
                    if (deviceInfo != null && deviceInfo.levelIndex < levelNames.length && deviceInfo.levelIndex >= 0 && deviceInfo.levelIndex < levelNames.length - 1) {
                        ipText.setText(levelNames[deviceInfo.levelIndex]);
                    }

                    if (deviceInfo != null && deviceInfo.getContentFlag() == 1) {
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        contentLayout.setVisibility(View.GONE);
                    }
                    if (deviceInfo != null) {
                        deviceInfo.getChimeFlag();
                    }
                    if (rootLayout != null) {
                        // In group a0 a network flag of 1 hides both layouts but keeps alarmImage
                        // visible. Outside a0 the same flag shows all three.
                        if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getNetworkFlag() == 1) {
                            rootLayout.setVisibility(View.GONE);
                            if (secondaryLayout != null) {
                                secondaryLayout.setVisibility(View.GONE);
                            }
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.VISIBLE);
                            }
                        } else if (deviceInfo.getNetworkFlag() == 1) {
                            if (rootLayout != null)
                                rootLayout.setVisibility(View.VISIBLE);
                            if (secondaryLayout != null)
                                secondaryLayout.setVisibility(View.VISIBLE);
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (secondaryLayout != null)
                                rootLayout.setVisibility(View.GONE);
                            if (secondaryLayout != null)
                                secondaryLayout.setVisibility(View.GONE);
                            if (alarmImage != null) {
                                alarmImage.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Views are refreshed from the device's fields, except the motion switch,
                    // which follows the activity's own deviceStatus.
                    updateIrModeText(deviceInfo.irMode);
                    updateSwitchImage(deviceInfo.irLedState == 1);
                    updateRecordModeText(deviceInfo.recordMode);
                    updateMotionSwitch(deviceStatus == 1);
                    updateLevelText(deviceInfo.sensitivity);
                    updatePushModeText(deviceInfo.pushMode);
                    updateRecordModeText2(deviceInfo.motionRecordMode);
                    updateFlipText(deviceInfo.flipMode);
                    updateFrequencyText(deviceInfo.powerFrequency);
                    setSwitchState(deviceInfo.apSwitchState == 1);
                    setSwitchState3(deviceInfo.timeSwitchState == 1);
                    // Set after the first full refresh from device data.
                    resumed = true;

                    if (deviceIdText != null) {
                        deviceIdText.setText("" + deviceInfo.ip);
                    }

                    if (deviceInfo.getForceRecordFlag() == 1 && DeviceModelGroups.isModelGroupD()) {
                        // Shown only when the device reports the flag and the model is in group D.
                        // A new click listener replaces the old one on every 961 message.
                        View view = (RelativeLayout) findViewById(R.id.forcerecord_enable_change_rl);
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Sends the opposite of the current protectState: 0 when it is
                                    // 1, otherwise 1.
                                    e_2.B2().l5(deviceUid,
                                            protectState == 1 ? 0 : 1);
                                }
                            });
                        }
                    }

                    setSwitchImage(hasAudio);
                    // These version suffixes get a shortened settings list. Each findViewById
                    // result is cast and used directly, so the layout must contain every id named
                    // below.
                    if ("23".equals(WTWAT_UbiaApplication.getInstance().getVersionSuffix())
                            || WTWAT_UbiaApplication.versionSuffix.equals("56")
                            || WTWAT_UbiaApplication.getInstance().getVersionSuffix().equals("29")) {
                        if (deviceInfo.getProtectionFlag() != 1 && deviceInfo.getSensorSetting() != 1 && deviceInfo.alarmAreaSetting != 1) {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.global_protection_ll)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.sensor_setting_rl)).setVisibility(View.GONE);
                            ((RelativeLayout) findViewById(R.id.alarmarea_setting_rl)).setVisibility(View.GONE);
                        }
                        ((RelativeLayout) findViewById(R.id.motion_detection_change_rl)).setVisibility(View.GONE);

                        infraredLayout.setVisibility(View.GONE);
                        if (deviceInfo.getIrLedFlag() == 0) {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.irled_change_rl)).setVisibility(View.GONE);
                        }

                        if (deviceInfo.getPresetFlag() == 0) {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.GONE);
                        } else {
                            ((RelativeLayout) findViewById(R.id.preset_change_ll)).setVisibility(View.VISIBLE);
                        }

                        if (deviceInfo.getAdvancedFlag() == 0) {
                            advancedLayout.setVisibility(View.GONE);
                            alarmAreaLayout.setVisibility(View.GONE);
                            alarmAreaRl.setVisibility(View.GONE);
                            if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
                                extraCardLayout.setVisibility(View.GONE);
                            }
                        } else {
                            advancedLayout.setVisibility(View.VISIBLE);
                            if (deviceInfo.wifiSupported && deviceInfo.alarmAreaFlag == 1) {
                                alarmAreaLayout.setVisibility(View.VISIBLE);
                                alarmAreaRl.setVisibility(View.VISIBLE);
                                if (extraCardLayout != null && DeviceModelGroups.isModelGroupW()) {
                                    extraCardLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        // The global row is hidden only when the flag is not 1 and wifi is not
                        // supported.
                        if (deviceInfo.globalProtectFlag != 1 && !deviceInfo.wifiSupported) {
                            globalLayout.setVisibility(View.GONE);
                        } else {
                            globalLayout.setVisibility(View.VISIBLE);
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
                    }
                    if (deviceInfo.getAlarmFlag() == 1) {
                        alarmLayout3.setVisibility(View.VISIBLE);
                    } else {
                        alarmLayout3.setVisibility(View.GONE);
                    }
                    // The click listener is attached even in group x, where the row is then hidden
                    // again.
                    if (deviceInfo != null && deviceInfo.getExtraFlag() == 1 && extraLayout != null) {
                        extraLayout.setVisibility(View.VISIBLE);
                        extraLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
                        if (DeviceModelGroups.isModelGroupx()) {
                            extraLayout.setVisibility(View.GONE);
                        }
                    }
                    // Runs last so group A can override any visibility set above.
                    if (DeviceModelGroups.isModelGroupA()) {
                        updateSettingVisibility();
                    }
                    break;
                }
                case 1119:
                    if (popupWindow != null) {
                        popupWindow.dismiss();
                    }
                    MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu);
                    break;
                case 1556:
                    // tryConnect runs on the shared executor, off the handler's thread.
                    ExecutorHelper.instance.execute(new Runnable() {
                        @Override
                        public void run() {
                            WTWAT_DeviceIpcSettingActivity.super.tryConnect(deviceInfo);
                        }
                    });
                    break;
                case 8459:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    // A negative result shows the failure toast and skips the payload.
                    if (msg.getData().getInt("result") < 0) {
                        MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                        break;
                    }
                    // Only a final reply (EndFlag 0) carrying exactly one 4-byte int is passed on.
                    if (msg.getData().getInt("EndFlag") == 0 && data.length == 4) {
                        valueReceived = true;
                        handleSettingValue(m_2.c(data, 0), false);
                    }
                    break;
                case 10004:
                    e_2.B2().n(deviceInfo.uid);
                    break;
                case 10241:
                    // Re-applies the connected entry from the list filled by case 833, using the
                    // same status 0/3 rule.
                    for (c_2.u3 item : wifiList) {
                        byte status = item.e;
                        if (status != 0 && status != 3) {
                            continue;
                        }
                        statusText3.setText(bytesToHex(item.d));
                        statusText3.setTypeface(null, Typeface.BOLD);
                        pendingValue = getString(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
                        dirty = true;
                        canSendIdle = true;
                        loadThread = null;
                        refreshWifiEncryption();
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    break;
                case 997:
                    // When a calibration is under way, one password reply is consumed without a
                    // toast and the flag is cleared.
                    if (!isCalibrating) {
                        MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai);
                    } else {
                        isCalibrating = false;
                    }
                    break;
                case 998:
                    if (!isCalibrating) {
                        MessageUtil.showShortToast(activity, R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong);
                        if (passwordDialog != null && passwordDialog.isShowing()) {
                            passwordDialog.dismiss();
                        }
                    } else {
                        isCalibrating = false;
                    }
                    break;
                case 999: {
                    // msg.obj must be an Integer, or the unboxing cast throws. The byte cast wraps
                    // values above 127: 200 becomes -56.
                    int levelNumber = (Integer) msg.obj;
                    deviceInfo.level = (byte) levelNumber;
                    if (levelText != null)
                        levelText.setText("" + levelNumber);
                    if (intervalValueTextView != null)
                        intervalValueTextView.setText("" + levelNumber);
                    if (DeviceModelGroups.isModelGroupI()) {
                        if (deviceInfo.level < 3) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                        } else if (deviceInfo.level < 7) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                        } else if (deviceInfo.level < 255) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                        }
                    }
                    break;
                }
                case 1000:
                    // Same mapping as case 999, but the value comes from chooseValue rather than
                    // the message.
                    deviceInfo.level = (byte) chooseValue;
                    levelText.setText("" + chooseValue);
                    intervalValueTextView.setText("" + chooseValue);
                    if (DeviceModelGroups.isModelGroupI()) {
                        if (deviceInfo.level < 3) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));
                        } else if (deviceInfo.level < 7) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));
                        } else if (deviceInfo.level < 255) {
                            if (levelText != null)
                                levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                            if (intervalValueTextView != null)
                                intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));
                        }
                    }
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    break;
                case 1001:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                    break;
                case 1110:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    e_2.B2().O(deviceUid);
                    break;
                case 1111:
                    MessageUtil.showToast(activity, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
                    break;
                case 1112:
                    audioEnabled = true;
                    // arg1 selects the wifi state. 0 changes the view only when the device has no
                    // wifi support. 3 takes its display text from msg.obj, which must then be
                    // non-null.
                    switch (msg.arg1) {
                        case 0:
                            if (!deviceInfo.wifiSupported) {
                                audioEnabled = false;
                                statusText3.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                                headerLayout.setVisibility(View.GONE);
                            }
                            break;
                        case 1:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie));
                            break;
                        case 2:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                            break;
                        case 3:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(msg.obj.toString());
                            break;
                        case 4:
                            headerLayout.setVisibility(View.VISIBLE);
                            setBoldText(getString(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                            break;
                        default:
                            break;
                    }
                    break;
                case 1113:
                    MessageUtil.showTextToast(activity, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), 0);
                    e_2.B2().S2(deviceInfo.uid);
                    break;
                case 1114:
                    MessageUtil.showTextToast(activity, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), 0);
                    break;
                case 1115: {
                    // 0 unlocks and 2 locks. Any other value, including 1, leaves the lock state
                    // and switch unchanged.
                    int state = (Integer) msg.obj;
                    if (state == 0) {
                        isLocked = false;
                        setSwitchState2(false);
                    } else if (state == 2) {
                        isLocked = true;
                        setSwitchState2(true);
                    }
                    break;
                }
                // Runs after a successful change. h2 is sent for this uid, and one second later
                // case 1556 starts the reconnect.
                case 1234:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    showLoading();
                    e_2.B2().h2(deviceInfo.uid);
                    messageHandler.sendEmptyMessageDelayed(1556, 1000L);
                    break;
                case 1235:
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                    MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    break;
                case 1236: {
                    Dialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    // Case 1237 sends h2 again two seconds after this one.
                    messageHandler.sendEmptyMessageDelayed(1237, 2000L);
                    e_2.B2().h2(deviceInfo.uid);
                    MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    break;
                }
                case 1237: {
                    Dialog dialog = loadingDialog;
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    e_2.B2().h2(deviceInfo.uid);
                    break;
                }
                default:
                    break;
            }
        }
    };
}
