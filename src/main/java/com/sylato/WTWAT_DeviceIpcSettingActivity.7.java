package com.sylato;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.sylato.base.BaseActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;

/**
 * Settings screen for one camera or lock device. It receives clicks, seek bar changes and device,
 * parameter and setting callbacks itself, so every listener wired in setupViews points back to
 * this object.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback,
        SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {
    private TextView modeText;
    private TextView timeValueText;
    private TextView sdCardText;
    private RelativeLayout wechatLayout;
    private boolean altFlag;
    private ImageView statusIcon;
    private TextView irModeText;
    private RelativeLayout ptzLayout;
    private LinearLayout deviceInfoLayout;
    private RelativeLayout advancedLayout;
    private RelativeLayout ipResultLayout;
    private RelativeLayout switchLayout;
    private ImageView switchImage;
    private RelativeLayout deviceLayout;
    private ImageView switchImage2;
    private ImageView statusImage;
    private TextView deviceIdText;
    private TextView intervalText;
    private RelativeLayout audioLayout;
    private RelativeLayout alarmLayout;
    private RelativeLayout recordSettingRl;
    private RelativeLayout recordLayout;
    private TextView nameTextView;
    private ImageView recordSwitchImage;
    private RelativeLayout infraredLayout;
    private RelativeLayout gatewayLayout;
    private RelativeLayout alarmEnableLayout;
    private TextView typeTextView;
    private RelativeLayout deleteSdLayout;
    private RelativeLayout dnsLayout;
    private RelativeLayout cameraPwdLayout;
    private TextView irledTimedelayText;
    private TextView intervalTextView;
    private RelativeLayout alarmLayout2;
    private RelativeLayout cameraResolutionRow;
    private ImageView ivDefault;
    private RelativeLayout dateFormatRow;
    private RelativeLayout presetLayout;
    private boolean noDisturbChecked;
    private ImageView motionSwitch;
    String deviceUid;
    private RelativeLayout extraLayout;
    private ImageView switchImage4;
    private ImageView switchImage3;
    private TextView labelView;
    private ImageView notificationSwitchImage;
    private ImageView arrowView;
    private ImageView iconView;
    private RelativeLayout doorbellNotifyRl;
    RelativeLayout nameLayout;
    private RelativeLayout secondaryLayout;
    private TextView statusText;
    private TextView titleText;
    private ImageView alarmImage;
    private com.sylato.bean.CameraDevice deviceInfo;
    private String devicePassword;
    private RelativeLayout wifi4gLayout;
    private CameraSession connection;
    private RelativeLayout workModeLayout;
    private RelativeLayout alarmLayout3;
    private ImageView ivSwitch;
    private RelativeLayout cameraCheckLayout;
    private RelativeLayout extraCardLayout;
    private RelativeLayout settingsLayout;
    private TextView levelText;
    private RelativeLayout irLayout;
    private TextView intervalValueTextView;
    private ImageView arrowView2;
    private int chooseValue;
    private RelativeLayout cameraVoiceRow;
    private boolean hasPendingChange;
    private RelativeLayout ironChangeLayout;
    private boolean fromCameraFragment;
    private RelativeLayout alarmAreaLayout;
    private TextView pushStatusText;
    private ImageView backIcon;
    private SeekBar seekBar;
    private TextView nameText;
    private RelativeLayout alarmAreaRl;
    private RelativeLayout fisheyeLayout;
    private ImageView arrowView3;
    private TextView durationText;
    private TextView modeTextView;
    private TextView deviceNameText;
    private TextView durationTextView;
    private RelativeLayout harassmentOn;
    private TextView hintText;
    private RelativeLayout globalLayout;
    private TextView formatText;
    private TextView statusText2;
    private RelativeLayout timeLayout;
    private RelativeLayout wechatPushLayout;
    private ImageView pushSwitchImage;
    private TextView statusText3;
    private ImageView checkIv;
    private ImageView alertToneImage;
    private int showViewType;
    private RelativeLayout sdCardLayout;
    private TextView ipText;
    private ImageView batteryIcon;
    private RelativeLayout switchLayout2;
    private TextView flipModeText;
    private RelativeLayout rootLayout;
    private ImageView switchImage5;
    private TextView frequencyText;
    private TextView batteryPercentTv;
    private RelativeLayout timerLayout;
    private TextView dnsText;
    private View separatorView;
    private RelativeLayout timerSubLayout;
    private String[] levelNames;
    private TextView pushModeText;
    private String deviceName;
    private RelativeLayout powerLayout;
    /**
     * The title tap handler uses this as its tap count. Zero means no tap sequence is in progress.
     */
    private int deviceIndex = 0;
    /**
     * The title tap handler stores the time of the last counted tap here, in milliseconds from
     * System.currentTimeMillis().
     */
    private long dbId = 0L;
    private boolean hasAlarm = false;
    private boolean audioEnabledFlag = false;
    private boolean dirty = false;
    private int sensorType = -1;
    private int alarmLevel = -1;
    public int channelIndex3 = -1;
    private int cameraIndex = -1;

    /**
     * Binds every view on the screen, picks which rows are visible from the model group and the
     * deviceInfo flags, and routes row clicks to onClick. deviceInfo must be non-null before this
     * runs, because several branches dereference it without a check. showViewType, deviceUid and
     * fromCameraFragment must also be set first. The refresh calls at the end read the fields
     * bound here, so they have to stay last.
     */
    private void setupViews() {
        backIcon = (ImageView) findViewById(R.id.back);
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        nameText = (TextView) findViewById(R.id.title);
        backIcon.setVisibility(View.VISIBLE);
        // The if/else just below always sets the title again, so that block decides the final
        // text.
        if (deviceInfo != null && deviceInfo.isSimpleSetting) {
            nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        }
        if (deviceInfo != null && !deviceInfo.useGeneralTitle) {
            // A doorbell opened with showViewType 1 gets the status title. Any other device gets
            // the camera settings title.
            if (deviceInfo.isDoorbell && showViewType == 1) {
                nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhuangTai));
            } else {
                nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiSheZhi));
            }
        } else {
            nameText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        }
        // Tapping the title more than five times in quick succession sends a test push
        nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The first tap starts a sequence. A tap within 500 ms of the previous one adds to
                // the count. The sixth tap fires the push: 1, then 2, 3, 4, 5, 6, and 6 > 5.
                if (deviceIndex == 0) {
                    deviceIndex++;
                    dbId = System.currentTimeMillis();
                } else {
                    // This is the time elapsed since the last counted tap, not since the first
                    // tap.
                    long currentTime = System.currentTimeMillis() - dbId;
                    if (currentTime < 500) {
                        deviceIndex++;
                        dbId = System.currentTimeMillis();
                        if (deviceIndex > 5) {
                            com.tutk.IOTC.e_2.B2().t5(deviceUid);
                            // The count resets after firing, so another full run of six quick taps
                            // is needed to send again.
                            deviceIndex = 0;
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, "测试推送发送");
                        }
                    } else {
                        // A slow tap sets the count back to 0 rather than 1, so that tap itself
                        // does not count. The following tap starts a new sequence.
                        deviceIndex = 0;
                    }

                }

            }
        });
        deviceIdText = (TextView) findViewById(R.id.ip_tv);
        batteryPercentTv = (TextView) findViewById(R.id.battery_tv);
        // Only battery_tv is null-checked here. This path needs network_line in the layout,
        // because separatorView is used directly.
        if (showViewType == 1 && DeviceModelGroups.isModelGrouph1()) {
            batteryPercentTv = (TextView) findViewById(R.id.battery_tv);
            separatorView = findViewById(R.id.network_line);
            powerLayout = (RelativeLayout) findViewById(R.id.time_rel);
            timeValueText = (TextView) findViewById(R.id.time_tv);
            if (batteryPercentTv != null) {
                batteryPercentTv.setVisibility(View.VISIBLE);

            }
            separatorView.setVisibility(View.VISIBLE);
        }
        // The network info rows and the h1 extra rows may be missing from the layout. Each one is
        // null-checked before a click listener is attached.
        if (showViewType != 1 && DeviceModelGroups.isModelGrouph1()) {
            deviceLayout = (RelativeLayout) findViewById(R.id.ip_top_rl);
            deviceInfoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);
            ipResultLayout = (RelativeLayout) findViewById(R.id.ip_rl);
            alarmLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
            nameTextView = (TextView) findViewById(R.id.subnetmask_tv);
            gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
            typeTextView = (TextView) findViewById(R.id.gateway_tv);
            dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
            intervalTextView = (TextView) findViewById(R.id.dns_tv);
            ivDefault = (ImageView) findViewById(R.id.auto_get_net_iv);
            if (ipResultLayout != null) {
                ipResultLayout.setOnClickListener(this);
            }
            if (alarmLayout != null) {
                alarmLayout.setOnClickListener(this);
            }
            if (gatewayLayout != null) {
                gatewayLayout.setOnClickListener(this);
            }
            if (dnsLayout != null) {
                dnsLayout.setOnClickListener(this);
            }
            if (ivDefault != null) {
                ivDefault.setOnClickListener(this);
            }
            RelativeLayout settingActionRl = (RelativeLayout) findViewById(R.id.settingaction_change_rl);
            if (settingActionRl != null) {
                settingActionRl.setOnClickListener(this);
            }
            RelativeLayout displayunitsRl = (RelativeLayout) findViewById(R.id.displayunits_change_rl);
            if (displayunitsRl != null) {
                displayunitsRl.setOnClickListener(this);
            }
            RelativeLayout calibrateRl = (RelativeLayout) findViewById(R.id.calibrate_change_rl);
            if (calibrateRl != null) {
                calibrateRl.setOnClickListener(this);
            }
            RelativeLayout alertToneRl = (RelativeLayout) findViewById(R.id.alert_tone_language_rl);
            if (alertToneRl != null) {
                alertToneRl.setOnClickListener(this);
            }

        }
        // Group a0 reads deviceInfo without a null check.
        if (DeviceModelGroups.isModelGroupa0()) {
            if (deviceInfo.isDoorbell) {
                fisheyeLayout = (RelativeLayout) findViewById(R.id.smartlock_work_mode_rel);
                modeTextView = (TextView) findViewById(R.id.work_mode_tv);
                if (fisheyeLayout != null) {
                    fisheyeLayout.setVisibility(View.VISIBLE);
                    fisheyeLayout.setOnClickListener(this);
                }
            }
            if (deviceInfo.getLockType() == 1) {
                harassmentOn = (RelativeLayout) findViewById(R.id.lock_time_rl);
                formatText = (TextView) findViewById(R.id.lock_time_tv);
                if (harassmentOn != null) {
                    harassmentOn.setVisibility(View.VISIBLE);
                    harassmentOn.setOnClickListener(this);
                }
            }

        }
        sdCardLayout = (RelativeLayout) findViewById(R.id.g4g_info_rel);
        if (sdCardLayout != null) {
            // The 4G info row is shown only when support4g is exactly 1. Any other value, or a
            // null deviceInfo, hides it.
            if (deviceInfo != null && deviceInfo.support4g == 1) {
                sdCardLayout.setVisibility(View.VISIBLE);
                sdCardLayout.setOnClickListener(this);
            } else {
                sdCardLayout.setVisibility(View.GONE);
            }
        }


        alarmLayout2 = (RelativeLayout) findViewById(R.id.cfg_ptz_selfcheck_rl);
        switchLayout = (RelativeLayout) findViewById(R.id.led_semaphore_rel);
        switchImage2 = (ImageView) findViewById(R.id.led_semaphore_iv);
        switchLayout2 = (RelativeLayout) findViewById(R.id.night_pir_white_light_rel);
        switchImage5 = (ImageView) findViewById(R.id.night_pir_white_light_iv);
        timerLayout = (RelativeLayout) findViewById(R.id.night_pir_sensitivity_rel);
        timerSubLayout = (RelativeLayout) findViewById(R.id.pir_sensitivity_rel);
        intervalText = (TextView) findViewById(R.id.pir_sensitivity_tv);
        recordSettingRl = (RelativeLayout) findViewById(R.id.ptz_track_rel);
        recordSwitchImage = (ImageView) findViewById(R.id.ptz_track_img);


        extraLayout = (RelativeLayout) findViewById(R.id.ptz_change_rel);
        switchImage3 = (ImageView) findViewById(R.id.ptz_img);

        wechatPushLayout = (RelativeLayout) findViewById(R.id.wechat_push_rl);
        pushSwitchImage = (ImageView) findViewById(R.id.wechat_push_iv);
        // pushSwitchImage is used without a check whenever wechat_push_rl exists. The device flag
        // is fetched only while the LAN search flag is set.
        if (wechatPushLayout != null && DeviceListFragment.isCloudEnabled()) {
            wechatPushLayout.setVisibility(View.VISIBLE);
            pushSwitchImage.setOnClickListener(this);
            if (deviceInfo != null && DeviceListFragment.isLanSearching) {
                CloudApi.getInstance().fetchDeviceFlag(deviceInfo.uid);
            }
        }
        // Group x hides the PTZ row right after it is shown. The later GONE wins, but the click
        // listener stays attached.
        if (deviceInfo != null && deviceInfo.getPtzSupport() == 1) {
            if (extraLayout != null) {

                extraLayout.setVisibility(View.VISIBLE);
                extraLayout.setOnClickListener(this);
                if (DeviceModelGroups.isModelGroupx()) {
                    extraLayout.setVisibility(View.GONE);
                }
            }
        }

        if (deviceInfo != null && deviceInfo.supportsWorkMode()) {
            if (!DeviceModelGroups.isModelGroupD()) {
                workModeLayout = (RelativeLayout) findViewById(R.id.workmode_change_rel);
                if (workModeLayout != null) {
                    // Doorbells keep the work mode row hidden, but the click listener is still
                    // set.
                    if (deviceInfo.isDoorbell) {
                        workModeLayout.setVisibility(View.GONE);
                    } else {
                        workModeLayout.setVisibility(View.VISIBLE);

                    }
                    workModeLayout.setOnClickListener(this);
                }
            }

        }
        if (deviceInfo != null && deviceInfo.getWifi4gSwitchSupport() == 1) {
            if (!DeviceModelGroups.isModelGroupD()) {
                // This runs before wifi4gonff_change_rel is looked up, so it cannot rely on
                // wifi4gLayout being bound on this pass.
                updateSettingVisibility();
                wifi4gLayout = (RelativeLayout) findViewById(R.id.wifi4gonff_change_rel);
                if (wifi4gLayout != null) {
                    wifi4gLayout.setVisibility(View.VISIBLE);
                    wifi4gLayout.setVisibility(View.VISIBLE);
                    wifi4gLayout.setOnClickListener(this);
                }
                ivSwitch = (ImageView) findViewById(R.id.wifi4gonff_img);
                if (ivSwitch != null) {
                    ivSwitch.setVisibility(View.VISIBLE);
                }
            }
        }

        // levelNames holds the TimeZoneList string array.
        levelNames = getResources().getStringArray(R.array.TimeZoneList);
        arrowView3 = (ImageView) findViewById(R.id.camera_iv);
        deviceNameText = (TextView) findViewById(R.id.camera_name_tv);
        hintText = (TextView) findViewById(R.id.camera_uid_tv);
        irModeText = (TextView) findViewById(R.id.ir_tv);
        irledTimedelayText = (TextView) findViewById(R.id.irled_tv);
        statusText2 = (TextView) findViewById(R.id.sdcard_free_size_tv);
        statusText3 = (TextView) findViewById(R.id.txtWiFiSSID);
        checkIv = (ImageView) findViewById(R.id.wifi_signl_iv);
        alertToneImage = (ImageView) findViewById(R.id.wifi_lock_iv);
        ipText = (TextView) findViewById(R.id.time_zone_tv);
        flipModeText = (TextView) findViewById(R.id.filp_tx);
        frequencyText = (TextView) findViewById(R.id.environment_tx);
        switchImage4 = (ImageView) findViewById(R.id.protection_enable_iv);
        dnsText = (TextView) findViewById(R.id.motion_detection_tv);
        pushModeText = (TextView) findViewById(R.id.event_notification_tv);
        modeText = (TextView) findViewById(R.id.record_model_tv);
        statusIcon = (ImageView) findViewById(R.id.clock_watermark_iv);
        advancedLayout = (RelativeLayout) findViewById(R.id.pir_change_ll);
        presetLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);
        seekBar = (SeekBar) findViewById(R.id.pir_sensitive_seekbar);
        // Seek bar progress runs from 0 to 255. Changes are reported to this activity through
        // onProgressChanged.
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(this);
        alarmAreaRl = (RelativeLayout) findViewById(R.id.pir_change_timedelay_ll);
        durationText = (TextView) findViewById(R.id.pir_change_timedelay_tv);
        alarmAreaLayout = (RelativeLayout) findViewById(R.id.pir_change_lever_ll);
        globalLayout = (RelativeLayout) findViewById(R.id.pir_battery_level_rel);

        timeLayout = (RelativeLayout) findViewById(R.id.recroding_time_rl);
        if (timeLayout != null) {
            labelView = (TextView) findViewById(R.id.recroding_time_value_tv);
            timeLayout.setOnClickListener(this);
        }
        if (DeviceModelGroups.isModelGroupW()) {

            extraCardLayout = (RelativeLayout) findViewById(R.id.pir_eyedot_change_level_ll);
            levelText = (TextView) findViewById(R.id.pir_change_level_tv);
            intervalValueTextView = (TextView) findViewById(R.id.pir_change_level_tv2);
            if (intervalValueTextView != null) {

                // This shows chooseValue as a plain number. In group I, the pirLevel label below
                // replaces it.
                intervalValueTextView.setText("" + chooseValue);
            }
            // pirLevel is bucketed as follows. Below 3, including negative values, shows the Di
            // string. 3 to 6 shows Zhong. 7 to 254 shows Gao. For example, pirLevel 5 shows Zhong.
            // At 255 or above no branch matches, and the numeric text set above stays.
            if (DeviceModelGroups.isModelGroupI()) {
                if (deviceInfo.pirLevel < 3) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Di);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String messageStr = getString(R.string.MyCameraFcammaxmaxproStringMix_Di);
                        intervalValueTextView.setText("" + messageStr);
                    }
                } else if (deviceInfo.pirLevel < 7) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Zhong);
                        intervalValueTextView.setText("" + message);
                    }
                } else if (deviceInfo.pirLevel < 255) {
                    if (levelText != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Gao);
                        levelText.setText("" + message);
                    }
                    if (intervalValueTextView != null) {
                        String message = getString(R.string.MyCameraFcammaxmaxproStringMix_Gao);
                        intervalValueTextView.setText("" + message);
                    }
                }
            }
            if (extraCardLayout != null) {
                extraCardLayout.setOnClickListener(this);
            }
        }

        if (alarmAreaRl != null) {
            alarmAreaRl.setOnClickListener(this);
        }
        switchImage = (ImageView) findViewById(R.id.pir_iv);

        batteryIcon = (ImageView) findViewById(R.id.doorbell_battery_img);
        if (DeviceModelGroups.isModelGrouph1()) {
            // batteryIcon is used without a null check, so doorbell_battery_img must exist in this
            // layout.
            batteryIcon.setImageResource(R.drawable.wtwsrcimage_full_transparent);
        }
        statusImage = (ImageView) findViewById(R.id.bitAlarmSoundSwitch_iv);
        audioLayout = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        durationTextView = (TextView) findViewById(R.id.pir_change_timedelay_tv2);
        // The delay text reads "0" until a device value updates it.
        durationTextView.setText("0");
        recordLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
        recordLayout.setOnClickListener(this);
        motionSwitch = (ImageView) findViewById(R.id.motion_enable_iv);
        arrowView = (ImageView) findViewById(R.id.summertime_mark_iv);
        infraredLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        settingsLayout = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
        settingsLayout.setOnClickListener(this);

        irLayout = (RelativeLayout) findViewById(R.id.privacy_pwd_rl);
        irLayout.setOnClickListener(this);
        arrowView2 = (ImageView) findViewById(R.id.privacy_mode_img);

        if (connection != null) {
            int switchValue = connection.o;
        }
        // Both privacy rows start hidden. irLayout follows settingsLayout's visibility in every
        // branch below. With settingsLayout hidden here, both rows stay hidden unless
        // settingsLayout is shown first.
        settingsLayout.setVisibility(View.GONE);
        irLayout.setVisibility(View.GONE);
        if (DeviceModelGroups.isSummerTimeSupported(deviceInfo) || "13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())
            || WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("14") || WTWAT_UbiaApplication.versionSuffix.equals("10")) {
            if (settingsLayout.getVisibility() == View.VISIBLE) {
                irLayout.setVisibility(View.VISIBLE);
            } else {
                irLayout.setVisibility(View.GONE);
            }

        } else {
            irLayout.setVisibility(View.GONE);
        }
        if (settingsLayout.getVisibility() == View.VISIBLE) {
            irLayout.setVisibility(View.VISIBLE);
        } else {
            irLayout.setVisibility(View.GONE);
        }

        alarmEnableLayout = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);

        deleteSdLayout = (RelativeLayout) findViewById(R.id.summertime_mark_change_rl);

        cameraCheckLayout = (RelativeLayout) findViewById(R.id.syn_device_time_rel);
        cameraResolutionRow = (RelativeLayout) findViewById(R.id.irled_change_rl);

        sdCardText = (TextView) findViewById(R.id.format_sd_card_tv);
        sdCardText.setOnClickListener(this);

        // In group D, a doorbell reads a no-disturb flag stored per uid, under the key
        // "IS_NODISTRUB_CHECKED" plus uid, defaulting to false. The switch is inverted: no-disturb
        // checked shows the switch off. Other devices follow pushEnabled and set the switch as a
        // background, not as the image source.
        if (DeviceModelGroups.isModelGroupD()) {
            RelativeLayout notificationSwitchRl = (RelativeLayout) findViewById(R.id.notification_switch_rl);
            if (notificationSwitchRl != null) {
                notificationSwitchRl.setOnClickListener(this);
                ImageView switchIv = (ImageView) findViewById(R.id.notification_switch_iv);
                notificationSwitchImage = switchIv;
                if (deviceInfo.isDoorbell) {
                    noDisturbChecked = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + deviceInfo.uid, false);
                    if (noDisturbChecked) {
                        notificationSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    } else {
                        notificationSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }
                } else {
                    boolean pushEnabled = deviceInfo.pushEnabled;
                    if (!pushEnabled) {
                        switchIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_off);
                    } else if (pushEnabled) {
                        switchIv.setBackgroundResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }
                }
            }
            // doorbellnotify_rl may be absent, so it is null-checked here. The a0 path further
            // down does not check it.
            if (deviceInfo.isDoorbell) {
                doorbellNotifyRl = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
                if (doorbellNotifyRl != null) {
                    doorbellNotifyRl.setOnClickListener(this);
                    doorbellNotifyRl.setVisibility(View.VISIBLE);
                }
            }
        }

        RelativeLayout formatRl = (RelativeLayout) findViewById(R.id.format_sd_card_rl);

        if (formatRl != null) {
            formatRl.setOnClickListener(this);
        }
        // These rows are used without null checks, so every one of them must exist in the layout.
        advancedLayout.setOnClickListener(this);
        presetLayout.setOnClickListener(this);
        cameraResolutionRow.setOnClickListener(this);
        audioLayout.setOnClickListener(this);
        infraredLayout.setOnClickListener(this);
        alarmEnableLayout.setOnClickListener(this);
        deleteSdLayout.setOnClickListener(this);
        cameraCheckLayout.setOnClickListener(this);

        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.camera_details_rl).setOnClickListener(this);
        dateFormatRow = (RelativeLayout) findViewById(R.id.wifi_change_rl);
        dateFormatRow.setOnClickListener(this);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
        findViewById(R.id.filp_change_rl).setOnClickListener(this);

        findViewById(R.id.environment_change_rl).setOnClickListener(this);
        findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        findViewById(R.id.ir_change_rl).setOnClickListener(this);
        findViewById(R.id.global_protection_ll).setOnClickListener(this);
        findViewById(R.id.record_model_change_rl).setOnClickListener(this);
        // In group D, doorbells get the record model and PIR rows. Other devices hide the PIR row.
        if (DeviceModelGroups.isModelGroupD()) {
            if (deviceInfo.isDoorbell) {
                findViewById(R.id.record_model_change_rl).setVisibility(View.VISIBLE);
                advancedLayout.setVisibility(View.VISIBLE);
            } else {
                advancedLayout.setVisibility(View.GONE);

            }
        }
        findViewById(R.id.del_camera_tv).setOnClickListener(this);
        findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
        findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
        ptzLayout = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
        ptzLayout.setOnClickListener(this);

        findViewById(R.id.push_management_rl).setOnClickListener(this);
        findViewById(R.id.login_management_rl).setOnClickListener(this);
        findViewById(R.id.loginauthorize_management_rl).setOnClickListener(this);

        rootLayout = (RelativeLayout) findViewById(R.id.finger_lock_user_rl);
        secondaryLayout = (RelativeLayout) findViewById(R.id.finger_lock_log_rl);
        alarmImage = (ImageView) findViewById(R.id.fingerlock_log_line);
        ImageView bottomLine = (ImageView) findViewById(R.id.bottom_line);
        ImageView bottomLine2 = (ImageView) findViewById(R.id.bottom_line2);
        ImageView bottomLine3 = (ImageView) findViewById(R.id.bottom_line3);

        // An a0 device opened from the camera fragment shows only the doorbell notify row. The
        // whole normal settings scroll view is hidden. doorbellnotify_rl must exist on this path.
        if (DeviceModelGroups.isModelGroupa0() && fromCameraFragment) {
            doorbellNotifyRl = (RelativeLayout) findViewById(R.id.doorbellnotify_rl);
            doorbellNotifyRl.setVisibility(View.VISIBLE);
            doorbellNotifyRl.setOnClickListener(this);
            ScrollView mScrollView = (ScrollView) findViewById(R.id.shownormalall);
            if (mScrollView != null) {
                mScrollView.setVisibility(View.GONE);
            }
        }
        ironChangeLayout = (RelativeLayout) findViewById(R.id.smartlock_pwd_change_rl);

        // The lock password row appears for an owner in group a0, or for any group d0 device whose
        // lock type is 1. The second condition dereferences deviceInfo directly.
        if ((deviceInfo != null && deviceInfo.isOwner
            && DeviceModelGroups.isModelGroupa0()) || (DeviceModelGroups.isModelGroupd0() && deviceInfo.getLockType() == 1)) {
            if (ironChangeLayout != null) {
                ironChangeLayout.setVisibility(View.VISIBLE);
                ironChangeLayout.setOnClickListener(this);
            }
        }
        cameraVoiceRow = (RelativeLayout) findViewById(R.id.smartlock_user_management_rl);
        if (cameraVoiceRow != null) {
            if (DeviceModelGroups.isModelGroupa0() || DeviceModelGroups.isModelGroupd0()) {
                if (deviceInfo != null && deviceInfo.getLockType() == 1 && deviceInfo.isOwner) {
                    cameraVoiceRow.setVisibility(View.VISIBLE);
                    cameraVoiceRow.setOnClickListener(this);
                }
            }
        }

        // A lock of type 1 in group a0 hides the finger-lock user and log rows. Every other device
        // shows them and hides the three bottom divider lines.
        if (null != rootLayout) {
            if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                rootLayout.setVisibility(View.GONE);
                if (null != secondaryLayout) {
                    secondaryLayout.setVisibility(View.GONE);
                }
                if (null != alarmImage) {
                    alarmImage.setVisibility(View.VISIBLE);
                }
            } else {
                rootLayout.setVisibility(View.VISIBLE);
                rootLayout.setOnClickListener(this);
                if (null != secondaryLayout) {
                    secondaryLayout.setVisibility(View.VISIBLE);
                    secondaryLayout.setOnClickListener(this);
                }
                if (null != alarmImage) {
                    alarmImage.setVisibility(View.VISIBLE);
                }
                if (null != bottomLine) {
                    bottomLine.setVisibility(View.GONE);
                }
                if (null != bottomLine2) {
                    bottomLine2.setVisibility(View.GONE);
                }
                if (null != bottomLine3) {
                    bottomLine3.setVisibility(View.GONE);
                }
            }
        }

        // In group e0, user management is shown only in group a1. Outside a1, the authorize row is
        // hidden as well. The owner check comes last, so a non-owner never sees the row, whatever
        // the group.
        if (DeviceModelGroups.isModelGroupe0()) {
            findViewById(R.id.loginauthorize_management_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
            RelativeLayout userManagementRl = (RelativeLayout) findViewById(R.id.home_user_management_rl);
            if (userManagementRl != null) {

                if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                    userManagementRl.setVisibility(View.GONE);
                } else {
                    if (DeviceModelGroups.isModelGroupa1()) {
                        userManagementRl.setVisibility(View.VISIBLE);
                    } else {
                        userManagementRl.setVisibility(View.GONE);
                        findViewById(R.id.loginauthorize_management_rl).setVisibility(View.GONE);
                    }
                    if (deviceInfo != null && !deviceInfo.isOwner) {
                        userManagementRl.setVisibility(View.GONE);
                    }
                    userManagementRl.setOnClickListener(this);
                }

            }
        } else {
            findViewById(R.id.loginauthorize_management_rl).setVisibility(View.GONE);
            findViewById(R.id.login_management_rl).setVisibility(View.GONE);
            RelativeLayout userManagementRl = (RelativeLayout) findViewById(R.id.home_user_management_rl);
            if (userManagementRl != null) {

                if (DeviceModelGroups.isModelGroupa0() && deviceInfo != null && deviceInfo.getLockType() == 1) {
                    userManagementRl.setVisibility(View.GONE);
                } else {
                    if (DeviceModelGroups.isModelGroupD()) {
                        userManagementRl.setVisibility(View.VISIBLE);
                    } else {
                        if (DeviceModelGroups.isModelGroupa1()) {
                            userManagementRl.setVisibility(View.VISIBLE);
                        } else {
                            userManagementRl.setVisibility(View.GONE);
                        }
                    }
                    if (deviceInfo != null && !deviceInfo.isOwner) {
                        userManagementRl.setVisibility(View.GONE);
                    }
                    userManagementRl.setOnClickListener(this);
                }

            }
        }
        // connection is looked up again by deviceUid. Because this runs after the e0 block, it
        // alone decides the final visibility of login_management_rl. Whatever the blocks above set
        // for that row is overridden here.
        connection = com.tutk.IOTC.e_2.B2().k3(deviceUid);
        if (connection != null && connection.isLoginManageEnabled()) {
            findViewById(R.id.login_management_rl).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.login_management_rl).setVisibility(View.GONE);
        }
        findViewById(R.id.info_check_rl).setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.fq_code_iv);
        titleText = (TextView) findViewById(R.id.nike_name_tv);
        nameLayout = (RelativeLayout) findViewById(R.id.nike_name_change_rl);
        // The name row is clickable when there is no deviceInfo, for the owner, or in group K or
        // N. Otherwise it is hidden.
        if (deviceInfo == null || deviceInfo.isOwner || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            nameLayout.setOnClickListener(this);
        } else {
            nameLayout.setVisibility(View.GONE);
        }

        // In group N, nameSwitch overrides the owner rule above. A value of 0 hides the row, and
        // any other value shows it, even for a non-owner. This branch reads deviceInfo and
        // nameswitch_rel without null checks.
        if (DeviceModelGroups.isModelGroupN()) {
            if (deviceInfo.nameSwitch == 0) {
                nameLayout.setVisibility(View.GONE);
            } else {
                nameLayout.setVisibility(View.VISIBLE);
            }
            RelativeLayout nameSwitchRl = (RelativeLayout) findViewById(R.id.nameswitch_rel);

            nameSwitchRl.setOnClickListener(this);
        }

        cameraPwdLayout = (RelativeLayout) findViewById(R.id.camera_pwd_change_rl);
        cameraPwdLayout.setOnClickListener(this);

        // In groups K and N, only the owner sees the camera password row.
        if (deviceInfo != null && (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN())) {
            if (!deviceInfo.isOwner) {
                cameraPwdLayout.setVisibility(View.GONE);
            }
        }
        alarmLayout3 = (RelativeLayout) findViewById(R.id.bitAlarmSoundSwitch_change_rl);
        alarmLayout3.setOnClickListener(this);

        // Doorbells and devices with sensorMode 1 lose the motion rows. In group D the next block
        // decides again from isDoorbell alone. So a group D non-doorbell with sensorMode 1 shows
        // them again.
        if (deviceInfo.isDoorbell || deviceInfo.sensorMode == 1) {
            audioLayout.setVisibility(View.GONE);
            RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
            dnsReal.setVisibility(View.GONE);
        }
        if (DeviceModelGroups.isModelGroupD()) {
            if (deviceInfo.isDoorbell) {
                audioLayout.setVisibility(View.GONE);
                RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
                dnsReal.setVisibility(View.GONE);
            } else {
                audioLayout.setVisibility(View.VISIBLE);
                RelativeLayout dnsReal = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
                dnsReal.setVisibility(View.VISIBLE);
            }
        }

        wechatLayout = (RelativeLayout) findViewById(R.id.camera_wx_rl);
        if (wechatLayout != null) {
            wechatLayout.setOnClickListener(this);
        }
        View resetView = findViewById(R.id.reset_camera_tv);
        if (resetView != null) {
            resetView.setOnClickListener(this);
            resetView.setVisibility(View.VISIBLE);
        }
        // Only group A starts the load thread.
        if (DeviceModelGroups.isModelGroupA()) {
            startLoadThread();
        }
        updateHumanDetection();
        updateResolutionView();
        // The temperature callback is registered only when sensorMode is 1. Network views are
        // bound only when networkMode is 1.
        if (deviceInfo.sensorMode == 1) {
            registerTemperatureCallback();
        }
        if (deviceInfo.networkMode == 1) {
            bindViews();
        }
        // These refreshes read views bound above, so they must run after all the findViewById
        // calls.
        refreshRecordSwitch();
        refreshViewVisibility();
        refreshSwitchState();
        refreshAlarmSwitch();
    }



}
