package com.sylato;

import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.manager.ForwardingDispatcher;
import com.sylato.manager.SwitchStateManager;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceConfigListener;
import callback.DeviceSettingListener;
import callback.OnNameResultListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one camera. Most state here mirrors the last device config received through
 * the listeners registered below, and the screen refreshes from those callbacks rather than from
 * local edits.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, com.sylato.CameraCallbackDispatcher.ActionListener, SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {

    private TextView titleTextView;
    private boolean isLocked;
    private boolean isCharging;
    MediaPlayer mediaPlayer;
    private TextView motionLabel;
    private boolean armed;
    private String allSupportedResolutions;
    private boolean isListReceived;
    private RelativeLayout hdrLayout;
    private String wifiSsid;
    private RelativeLayout infraredLayout;
    private RelativeLayout rotateLayout;
    private ImageView hdrIV;
    String deviceUid;
    private ImageView switchImage4;
    private LinearLayout batteryLayout;
    private ImageView lowPowerImage;
    private CameraDevice deviceInfo;
    private String devicePassword;
    private RelativeLayout defenceLayout;
    private ImageView ivSwitch;
    private RelativeLayout bluetoothLayout;
    private int switchValue;
    private TextView levelText;
    private TextView intervalValueTextView;
    private boolean hasPendingChange;
    private RelativeLayout ossSwitchLayout;
    private ImageView ossSwitchImage;
    private SeekBar seekBar;
    private CloudSaveProvider customProvider;
    private TextView modeTv;
    private TextView deviceNameText;
    private TextView hintText;
    private TextView formatText;
    private ProgressOverlay2 loadingDialog2;
    private TextView statusText3;
    private ImageView checkIv;
    private ImageView alertToneImage;
    private int mode;
    private int deviceIndex = 0;
    private long lastClickTime = 0L;
    private boolean isRequesting = false;
    private boolean isSaving = false;
    private int fluencyMode = -1;
    private int currentPage = 1;
    private int alarmLevel = -1;
    public int alarmMode = 0;
    private boolean isChanged = false;
    private boolean isReady = false;
    private int selectedIndex = -1;
    /**
     * Set from the device's powerMode in onDeviceConfig, and only when modeTv exists. It stays -1
     * until then.
     */
    public int channelIndex3 = -1;
    private boolean isWifiEncrypted = false;
    /**
     * Starts empty, so refreshWifiEncryption matches nothing and leaves isWifiEncrypted false
     * until entries are added.
     */
    private List<com.tutk.IOTC.c_2.u3> goodsList = new ArrayList<>();
    private int protectState = 0;
    private boolean isEditing = false;

    /**
     * The loading overlay is shown before the request is sent. Nothing in this method hides it, so
     * it stays up until a later callback calls concealLoading. The second argument is 2 when
     * hasPendingChange is set and 0 otherwise.
     */
    private void sendSwitchCommand() {

        loadingDialog2.showLoading();

        if (hasPendingChange) {
            com.tutk.IOTC.e_2.B2().K4(deviceInfo.uid, 2);
        } else {
            com.tutk.IOTC.e_2.B2().K4(deviceInfo.uid, 0);
        }
    }

    /**
     * Compares wifiSsid with the bytesToHex form of each entry, so wifiSsid must be held in that
     * same hex form. A null wifiSsid matches nothing. isWifiEncrypted is not reset before the
     * loop: if no entry matches, it keeps its previous value. If several entries match, the last
     * one wins.
     */
    private void refreshWifiEncryption() {
        for (int i = 0; i < goodsList.size(); i++) {
            com.tutk.IOTC.c_2.u3 goods = goodsList.get(i);


            if (wifiSsid != null && wifiSsid.equals(bytesToHex(goods.d))) {
                int wifiEncryptMode = goods.a;

                // Modes 2 to 10 count as encrypted. 0, 1 and any value outside 0 to 10 count as
                // unencrypted, and values outside 0 to 10 are logged as "Unknown".
                if (wifiEncryptMode >= 2 && wifiEncryptMode <= 10) {
                    isWifiEncrypted = true;
                } else {
                    isWifiEncrypted = false;
                }


                String modeText = "Unknown";
                switch (wifiEncryptMode) {
                    case 0:
                        modeText = "Open";
                        break;
                    case 1:
                        modeText = "None";
                        break;
                    case 2:
                        modeText = "WEP";
                        break;
                    case 3:
                        modeText = "WPA TKIP";
                        break;
                    case 4:
                        modeText = "WPA AES";
                        break;
                    case 5:
                        modeText = "WPA2 TKIP";
                        break;
                    case 6:
                        modeText = "WPA2 AES";
                        break;
                    case 7:
                        modeText = "WPA PSK TKIP";
                        break;
                    case 8:
                        modeText = "WPA PSK AES";
                        break;
                    case 9:
                        modeText = "WPA2 PSK TKIP";
                        break;
                    case 10:
                        modeText = "WPA2 PSK AES";
                        break;
                }

                System.out.println("wifi加密方式: " + modeText);
                // The signal icon changes only for a matching entry. Otherwise it keeps whatever
                // was set before.
                checkIv.setBackgroundResource(DeviceChecker.getSignalResId(goods.c));
            }
        }

        // Runs even when no entry matched, so the icon reflects the carried-over flag.
        if (isWifiEncrypted) {
            alertToneImage.setVisibility(View.VISIBLE);
        } else {
            alertToneImage.setVisibility(View.GONE);
        }
    }


    private void showLoadingText() {
        statusText3.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
        statusText3.setTypeface(null, Typeface.BOLD_ITALIC);
    }

    /**
     * The callback can arrive off the UI thread, so all view work is posted with runOnUiThread.
     */
    private void registerProtectCallback() {
        GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {


            @Override
            public void getAlarmProtectcallback(String str, int nums, boolean nums2) {


                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // The overlay is hidden before the uid check, so a reply for a different
                        // device still dismisses the loading state.
                        if (loadingDialog2 != null) {
                            loadingDialog2.concealLoading();

                        }
                        if (!str.equals(deviceInfo.uid)) {
                            return;
                        }
                        // true maps to state 0 (armed, switch on) and false to state 1 (disarmed,
                        // switch off).
                        if (nums2) {

                            setSwitchState(0, true);
                        } else {
                            setSwitchState(1, true);


                        }
                    }
                });
            }
        });
    }


    /**
     * State 0 means armed and state 1 disarmed. Any other value clears armed and leaves the image
     * unchanged. Sound plays only with withSound, isListReceived and model group b1 all true. Each
     * sound creates a new MediaPlayer and overwrites the field.
     */
    private void setSwitchState(int state, boolean withSound) {
        armed = (state == 0);
        if (state == 1) {


            switchImage4.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_off);
            if (withSound && isListReceived && DeviceModelGroups.isModelGroupb1()) {
                mediaPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getDisarmingSoundResId());
                mediaPlayer.setLooping(false);
                mediaPlayer.start();
            }


        } else if (state == 0) {
            switchImage4.setImageResource(R.drawable.wtwsrcimage_wise_home_switch_on);
            if (withSound) {
                if (isListReceived && DeviceModelGroups.isModelGroupb1()) {
                    mediaPlayer = MediaPlayer.create(this, WTWAT_UbiaApplication.getArmingSoundResId());
                    mediaPlayer.setLooping(false);
                    mediaPlayer.start();
                }
            }
        }

    }

    /**
     * Each header row toggles its body between VISIBLE and GONE. Bodies are looked up at click
     * time, and rows missing from the layout get no listener.
     */
    private void bindSectionToggles() {
        View deviceDetailTitleLl = findViewById(R.id.device_detail_title_ll);
        if (deviceDetailTitleLl != null) {
            deviceDetailTitleLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View v2 = findViewById(R.id.device_detail_ll);
                    if (v2 != null) {
                        if (v2.getVisibility() == View.VISIBLE) {
                            v2.setVisibility(View.GONE);
                        } else {
                            v2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        View device_net_title_ll = findViewById(R.id.device_net_title_ll);
        if (device_net_title_ll != null) {
            device_net_title_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    View v2 = findViewById(R.id.device_net_ll);
                    if (v2 != null) {
                        if (v2.getVisibility() == View.VISIBLE) {
                            v2.setVisibility(View.GONE);
                        } else {
                            v2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }

        View device_record_title_ll = findViewById(R.id.device_record_title_ll);
        if (device_record_title_ll != null) {
            device_record_title_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View v2 = findViewById(R.id.device_record_ll);
                    if (v2 != null) {
                        if (v2.getVisibility() == View.VISIBLE) {
                            v2.setVisibility(View.GONE);
                        } else {
                            v2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }


    /**
     * Only value 1 shows infraredLayout. Values other than 0, 1 and 2 leave both the title and the
     * layout untouched.
     */
    private void updateRecordModeText2(int value) {
        if (value == 0) {

            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi));
            infraredLayout.setVisibility(View.GONE);

        } else if (value == 1) {

            infraredLayout.setVisibility(View.VISIBLE);
            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang));

        } else if (value == 2) {

            titleTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang));
            infraredLayout.setVisibility(View.GONE);

        }
    }

    private static boolean isEnabled() {
        return true;
    }

    /**
     * Save and apply results both post 1001 on failure, so the handler cannot tell the two
     * failures apart. On success they post 12 and 11.
     */
    private void registerDeviceCallback() {


        ForwardingDispatcher.getInstance().setListener(new DeviceConfigListener() {


            @Override
            public void onSetResult(boolean nums2) {
                if (nums2) {
                    messageHandler.sendEmptyMessage(12);
                } else {
                    messageHandler.sendEmptyMessage(1001);
                }

            }

            @Override
            public void onBattery(int channel, int nums) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBatteryDisplay(nums);
                    }
                });
            }

            @Override
            public void onDeviceConfig(CameraDevice device) {

                // All view refreshes run on the UI thread. The cloud info load further down runs
                // on the callback's own thread, so it may start before these refreshes.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {


                        refreshViewVisibility();
                        refreshRecordSwitch();
                        refreshSwitchState();
                        refreshTimeText();
                        refreshAlarmSwitch();


                        if (DeviceModelGroups.isModelGroupN()) {

                            // The extra settings refresh needs both model group N and
                            // settingsSupport equal to 1.
                            if (device.settingsSupport == 1) {

                                refreshSettings();
                            }
                        }


                        if (device.hasCloudSwitch()) {
                            // These views are looked up only here. The two fields stay null until
                            // a config reports a cloud switch.
                            ossSwitchLayout = findViewById(R.id.ossswitch_change_ll);
                            if (ossSwitchLayout != null) {
                                ossSwitchLayout.setVisibility(View.VISIBLE);
                                ossSwitchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);

                            }
                            ossSwitchImage = findViewById(R.id.ossswitch_iv);
                            if (ossSwitchImage != null) {
                                ossSwitchImage.setVisibility(View.VISIBLE);
                                setSwitchImage(ossSwitchImage, device.getCloudSwitch() == 1);

                            }


                        }


                        // powerMode and intervalMode are copied only when their label view exists.
                        // Without that view, the fields keep their old values.
                        if (modeTv != null) {

                            channelIndex3 = device.powerMode;

                            updatePowerModeText();
                        }


                        if (formatText != null) {

                            mode = device.intervalMode;

                            updateSecondsLabel();
                        }

                        if (levelText != null) {
                            levelText.setText("" + device.sensitivity);

                        }
                        if (intervalValueTextView != null) {
                            intervalValueTextView.setText("" + device.sensitivity);

                        }

                        if (DeviceModelGroups.isModelGroupI()) {

                            if (device.sensitivity < 3) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Di));

                                }
                            } else if (device.sensitivity < 7) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong));

                                }
                            } else if (device.sensitivity < 255) {
                                if (levelText != null) {
                                    levelText.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));

                                }
                                if (intervalValueTextView != null) {
                                    intervalValueTextView.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_Gao));

                                }

                            }

                        }


                        // Each of these device fields counts as on only when it equals 1.
                        // protectState keeps the raw forceRecord value, not just on/off.
                        updateSwitchImage(device.mainSwitch == 1);

                        setSwitchState4(device.secondSwitch == 1);

                        protectState = device.forceRecord;
                        updateForceRecordSwitch(protectState == 1);


                        showDuration(device.duration);


                        updateHumanDetection();


                        updateResolutionView();


                    }
                });


                if (device.cloudEnabled == 1) {
                    if (customProvider != null) {
                        customProvider.loadCloudInfo(deviceUid);
                    }

                }
            }

            @Override
            public void onStatus(String channelUri, boolean nums2) {


            }

            @Override
            public void onProgress(int config, int value) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Values outside 0 to 255 drop the whole update, including the duration
                        // text.
                        if (value < 0 || value > 255) {
                            return;
                        }
                        seekBar.setProgress(value);
                        showDuration(config);
                    }
                });
            }

            @Override
            public void onApplyResult(boolean nums2) {
                if (nums2) {
                    messageHandler.sendEmptyMessage(11);
                } else {
                    messageHandler.sendEmptyMessage(1001);
                }
            }
        });
    }


    private void setSwitchImage(ImageView v, boolean itemState) {
        if (!itemState) {

            v.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

        } else {
            v.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        }
    }

    /**
     * sync false and not editing returns RESULT_CANCELED. sync false while editing does nothing at
     * all. Both sync branches apply the same checks: the name must not be empty, the code must be
     * exactly 20 characters, and devicePassword must not be empty. The password always comes from
     * devicePassword, never from a text field.
     */
    private void saveDeviceSettings(boolean sync) {
        if (!sync && !isEditing) {
            setResult(0, new Intent());
            finish();
        } else {
            if (sync && isEditing) {
                String name = deviceNameText.getText().toString();
                String code = hintText.getText().toString();
                String username = deviceInfo.account;
                String password = this.devicePassword;
                if (name.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                }
                if (code.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                    return;
                }
                // A code of 19 or 21 characters is rejected here.
                if (code.length() != 20) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                    return;
                }
                String str2 = this.devicePassword;
                if (str2 == null || str2.length() <= 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                    return;
                }
                // All comparisons ignore case, so a change in letter case alone is treated as no
                // change and is never written. The unchanged path still returns RESULT_OK.
                if (name.equalsIgnoreCase(this.deviceInfo.name) && code.equalsIgnoreCase(this.deviceInfo.uid) && username.equalsIgnoreCase(this.deviceInfo.account) && password.equalsIgnoreCase(this.deviceInfo.password)) {
                    Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(), 0).show();
                    setResult(-1, new Intent());
                    finish();
                    return;
                }
                // The in-memory device is updated before the database row. Both database calls
                // pass empty strings for the two middle text arguments.
                this.deviceInfo.name = name;
                this.deviceInfo.uid = code;
                this.deviceInfo.account = username;
                this.deviceInfo.password = password;
                DatabaseManager.getInstance().updateDeviceInfoByDBID(this.deviceInfo.dbId, code, name, "", "", username, password, this.deviceInfo.notifyMode, this.deviceInfo.channel, this.deviceInfo.shareFlag);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiSheXiangJ).toString(), 0).show();
                setResult(-1, new Intent());
                finish();
                return;
            }
            if (sync && !isEditing) {
                String name2 = deviceNameText.getText().toString();
                String code2 = hintText.getText().toString();
                String username2 = deviceInfo.account;
                String password2 = this.devicePassword;
                if (name2.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                }
                if (code2.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
                    return;
                }
                if (code2.length() != 20) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
                    return;
                }
                String str22 = this.devicePassword;
                if (str22 == null || str22.length() <= 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
                    return;
                }
                if (name2.equalsIgnoreCase(this.deviceInfo.name) && code2.equalsIgnoreCase(this.deviceInfo.uid) && username2.equalsIgnoreCase(this.deviceInfo.account) && password2.equalsIgnoreCase(this.deviceInfo.password)) {
                    setResult(-1, new Intent());
                    finish();
                    return;
                }
                String curPassword = this.deviceInfo.password;
                // Set only when the password differs ignoring case. It is never cleared here.
                if (!password2.equalsIgnoreCase(curPassword)) {
                    this.deviceInfo.passwordChanged = true;
                }
                this.deviceInfo.name = name2;
                this.deviceInfo.uid = code2;
                this.deviceInfo.account = username2;
                this.deviceInfo.password = password2;
                DatabaseManager db = DatabaseManager.getInstance();
                long id = this.deviceInfo.dbId;
                db.updateDeviceInfoByDBID(id, code2, name2, "", "", username2, password2, this.deviceInfo.notifyMode, this.deviceInfo.channel, this.deviceInfo.shareFlag);
                setResult(-1, new Intent());
                finish();
            }
        }
    }


    private void updateLayoutVisibility() {
        if (deviceInfo == null) {
            return;
        }
        batteryLayout = findViewById(R.id.battary_ll);
        View alertSettingsContainer = findViewById(R.id.camera_alarm_setting_ll);
        RelativeLayout qrCodeContainer = findViewById(R.id.qr_code_rl);

        if (deviceInfo.isBatteryDevice || DeviceModelGroups.isModelGroupI() || deviceInfo.powerType == 1) {
            // Show battery UI; hide alarm settings UI
            if (batteryLayout != null) {
                if (deviceInfo.isBatteryDevice || deviceInfo.powerType == 1) {
                    if (deviceInfo != null) {
                        String model = deviceInfo.model;
                        // This is a substring test, so any model name containing C11 shows battery
                        // only while charging.
                        if (model != null && model.contains("C11")) {
                            // C11 models show the battery only while charging
                            if (isCharging) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            } else {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            batteryLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        batteryLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
            // For battery devices the QR row is hidden, but it still gets a click listener.
            if (qrCodeContainer != null && deviceInfo.isBatteryDevice) {
                qrCodeContainer.setVisibility(View.GONE);
                qrCodeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The QR work runs on the executor, off the UI thread. deviceInfo.uid is
                        // read at click time, so a saved uid change is picked up.
                        ExecutorHelper.instance.execute(new Runnable() {


                            @Override
                            public void run() {
                                AppLog.logCaller("save. savePhotoToDCIM");
                                showQrCode2(deviceInfo.uid);
                            }
                        });
                    }
                });
            }
            if (alertSettingsContainer != null) {
                alertSettingsContainer.setVisibility(View.GONE);
            }
        } else {
            // Show alarm settings UI; hide battery UI
            if (batteryLayout != null) {
                batteryLayout.setVisibility(View.GONE);
            }
            if (alertSettingsContainer != null) {
                alertSettingsContainer.setVisibility(View.VISIBLE);
            }
            if (qrCodeContainer != null) {
                qrCodeContainer.setVisibility(View.VISIBLE);
                qrCodeContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ExecutorHelper.instance.execute(new Runnable() {


                            @Override
                            public void run() {
                                AppLog.logCaller("save. savePhotoToDCIM");
                                showQrCode2(deviceInfo.uid);
                            }
                        });
                    }
                });
            }
        }
    }


    /**
     * N1 is called once now and again on every onName result.
     */
    private void registerUpdateListener() {
        com.tutk.IOTC.e_2.B2().N1(this.deviceUid);
        SwitchStateManager.getInstance().setListener(new OnNameResultListener() {
            @Override
            public void onName(String str, boolean z) {
                com.tutk.IOTC.e_2.B2().N1(WTWAT_DeviceIpcSettingActivity.this.deviceUid);
            }

            @Override
            public void onNameCode(String str, boolean z, final int i2) {
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (WTWAT_DeviceIpcSettingActivity.this.ivSwitch != null) {
                            WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setVisibility(View.VISIBLE);
                            // Only 1 counts as on. Any other value sets switchValue to 0 and shows
                            // the off image. The switch becomes visible on the first result.
                            if (i2 == 1) {
                                WTWAT_DeviceIpcSettingActivity.this.switchValue = 1;
                                WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                                return;
                            }
                            WTWAT_DeviceIpcSettingActivity.this.switchValue = 0;
                            WTWAT_DeviceIpcSettingActivity.this.ivSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                        }
                    }
                });
            }
        });
    }
}
