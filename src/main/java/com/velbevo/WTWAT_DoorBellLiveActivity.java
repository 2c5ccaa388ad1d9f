/*
 * Runs a doorbell's home screen: it shows connection state, battery level, the motion, low-power
 * and lpc switches, and opens live view, history and the settings screens. onCreate reads the
 * device's identity from the intent extras, builds the views in initViews and starts a background
 * thread that polls deviceInfo and restarts the connection when needed. onResume reloads the
 * cached device, installs listeners on IotcDeviceManager, ConnectionNotifier,
 * ConnectionEventDispatcher and ForwardingDispatcher, loads the stored alarm records and asks for
 * the day's cloud logs; onPause and onDestroy remove those listeners. Device callbacks reach the
 * views through runOnUiThread or messageHandler, and fields such as deviceInfo, isPaused,
 * isActive, motionState and the two alarm record maps hold the state they share.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_DeviceIpcSettingActivity;
import com.sylato.WTWAT_DoorBellAlermSettingActivity;
import com.sylato.WTWAT_DoorBellHelperActivity;
import com.sylato.WTWAT_DoorBellWorkModeActivity;
import com.sylato.WTWAT_KannSkyDoorBellAlermSettingActivity;
import com.sylato.WTWAT_KannskyDoorbellHistoryEventActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.WTWAT_UserManagementActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.manager.ConnectionEventDispatcher;
import com.sylato.manager.ConnectionNotifier;
import com.sylato.manager.ForwardingDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DensityUtil;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.ProfileStore;
import com.sylato.widget.LoadingDialog;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AddDeviceDrawableHelper;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.IotcDeviceManager;
import com.obvivia.customprovider.CloudSaveProvider;
import com.dordenex.NVRIPC.R;

import callback.DeviceQueryCallback;
import callback.ForwardingListener;
import callback.LowPowerCallback;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Acts as the click listener for the screen's tappable views and as the receiver for several
 * device callback interfaces. Of the device callbacks, only onResultD, onLowPowerResult,
 * onCameraAdvanceInfo and onExtResultI have bodies; the others are empty, so the events they carry
 * are ignored here. The registrations that route those calls to this object are made in onCreate
 * and onResume and removed in onPause and onDestroy.
 */
public class WTWAT_DoorBellLiveActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbackDispatcher.ParamCallback, CameraCallbackDispatcher.ExtendedCallback, IotcListener, LowPowerCallback {
    // 区块：视图引用
    private CloudSaveProvider ossProvider;
    /**
     * batteryIcon and batteryImage are different views: batteryIcon is door_bell_battery_img,
     * which the alternate layout in initViews repaints with a health image, while batteryImage is
     * battery_img inside batteryLayout. Battery updates draw batteryImage in every model group but
     * skip batteryIcon in model group h1.
     */
    private ImageView backImage, rightImage, doorbellImage, batteryIcon,
            msgRedDot, connectionStateIcon, motionImage, lpcImage, alarmPushImage, doorbellImageView, batteryImage;
    /**
     * watchLiveText does not always stay bound to watch_live_tv: in the alternate layout initViews
     * points it at the same view as newWatchLiveText, so the paired setText calls elsewhere then
     * write that one view twice.
     */
    private TextView titleText, watchLiveText, newWatchLiveText, batteryInfoText;// 标题、观看实时画面、电量等文本
    /**
     * The tile layouts serve as click targets. shareUserLayout and doorbellHelperLayout are also
     * shown or made invisible in initViews according to deviceInfo.hasSubStream.
     */
    private LinearLayout msgHistoryLayout, deviceStatusLayout, alarmSettingLayout, workModeLayout,
            shareUserLayout, doorbellHelperLayout, workModeImageLayout;
    /**
     * Visible while the screen waits for a connection; the connection callbacks switch it together
     * with connectionStateIcon.
     */
    private ProgressBar progressBar;
    /**
     * kannskyLayout is shown only under the alternate-layout condition in initViews. batteryLayout
     * is hidden whenever a battery status of 0 or 255 arrives.
     */
    private RelativeLayout kannskyLayout, batteryLayout;
    /**
     * Low-power protection row. It is visible only when deviceInfo.lowPowerMode is 1, and the
     * whole row, not lowPowerImage, is the click target that onClick handles.
     */
    private RelativeLayout lowPowerRel;
    private TextView lowPowerText;
    private ImageView lowPowerImage;
    /**
     * Local copy of the low-power protection switch. onClick flips it before the device has
     * answered; cancel in the confirm dialog or a failed onLowPowerResult flips it back.
     * updateLowPowerView overwrites it from deviceInfo.lowPowerValue on each call, so a forwarded
     * device update can replace a value that is still waiting for a result.
     */
    private boolean isLowPowerOn;

    // 设备基本字符串
    private String uid, uuid, connStatus, viewAccount, viewPassword, nickName;

    /**
     * Read from the extras and passed unchanged to the live view screen; nothing else in this
     * class uses it.
     */
    private int cameraChannel;
    /**
     * Cached device entry for uid. It is looked up again at each onResume, and onResume closes the
     * screen when that lookup gives null. The polling thread, the device callbacks and the click
     * handlers all read it, mostly its connState, lpcMode, motionState and battery-related fields.
     */
    private CameraDevice deviceInfo;
    /**
     * Created on the first motion switch tap and reused after that. It is dismissed by message
     * 1234 three seconds after it is shown, or earlier by onPause.
     */
    private LoadingDialog loadingDialog;

    /**
     * 消息提醒
     */
    private TreeMap<Integer, AlarmRecord> alarmLogs = new TreeMap<Integer, AlarmRecord>();
    /**
     * Records of the running query collect here through message 1 and are compared with alarmLogs
     * on message 2, which then clears this map. alarmLogs holds the last accepted set and is
     * replaced from the stored file on each onResume.
     */
    private TreeMap<Integer, AlarmRecord> newAlarmLogs = new TreeMap<Integer, AlarmRecord>();
    /**
     * Loaded from ProfileStore under IS_NODISTRUB_CHECKED plus uid on every onResume and written
     * back on each tap. When true, the push switch is drawn with the off image, so the image shows
     * the inverse of this flag.
     */
    private boolean isNoDisturbChecked;


    /**
     * Milliseconds the polling thread sleeps after each pass. A reconnect pass adds its own 500
     * ms, so one such pass takes about 5.5 s in all.
     */
    private int refreshInterval = 5000;
    /**
     * Motion switch value as last reported in pirState by onCameraAdvanceInfo; -1 means no report
     * yet. onClick toggles only 0 and 1, so a tap at -1 sends nothing but still shows the loading
     * dialog. Outside the tap handler the switch image is drawn from deviceInfo.motionState
     * instead of this field.
     */
    private int motionState = -1;

    /**
     * isActive is set in onCreate and cleared in onDestroy. isPaused is set by onPause, onStop and
     * onDestroy and cleared in onResume; while it is set the polling thread idles in 1 s steps.
     * isCharging holds bit 7 of the last battery status parsed.
     */
    private boolean isActive, isCharging, isPaused;
    /**
     * Counts infoId 7 callbacks since the last reset. onResume and a tap on a watch-live text
     * while not connected reset it to 0. At 0, 1 and 2 an event leads to a retry; from 3 on the
     * timeout text is shown.
     */
    private int connectionCount = 0;
    /**
     * Date string taken at onCreate. It names the stored alarm record file for both readLogObject
     * in onResume and writeLogObject in the handler.
     */
    private String dateKey;
    /**
     * Milliseconds since local midnight at onCreate, in whole seconds only. At 14:30:15 it is (14
     * × 3600 + 30 × 60 + 15) × 1000 = 52,215,000.
     */
    private int startMillisOfDay;
    private int endSeconds;
    /**
     * Epoch seconds of the local midnight that began the day of onCreate. It is the start of the
     * cloud log window.
     */
    private int elapsedSeconds;
    /**
     * Read only in onCreate, to take the hour, minute and second of the day.
     */
    private Date currentTime;

    /**
     * Drops the cloud requests still pending on ossProvider, so their results are not
     * delivered. It also clears the alarm record callback, so records from
     * a running query no longer reach messageHandler. Called from onPause and before opening the
     * history screen.
     */
    public void releaseResources() {
        // The null check covers a device that was never secured, for which onResume creates no
        // provider.
        if (ossProvider != null) {
            ossProvider.reset();
        }
        // Clears the DeviceQueryCallback installed by registerCallback; messages already queued on
        // messageHandler are not removed by this call.
        ConnectionEventDispatcher.getInstance().setListener(null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews looks up its views by id.
        setContentView(R.layout.wtwlayout_activity_live_door_bell);
        // The intent must carry extras: getExtras() returns null for an intent without them, and
        // the next line would then throw.
        Bundle bundle = getIntent().getExtras();
        // dev_uid identifies the device in every IotcDeviceManager call, in the cache lookup, in
        // the ProfileStore keys and in the uid filter of the callbacks.
        uid = bundle.getString("dev_uid");
        uuid = bundle.getString("dev_uuid");
        connStatus = bundle.getString("conn_status");
        nickName = bundle.getString("dev_nickName");
        viewAccount = bundle.getString("view_acc");
        viewPassword = bundle.getString("view_pwd");
        // getInt returns 0 when camera_channel is not in the extras.
        cameraChannel = bundle.getInt("camera_channel");
        nickName = bundle.getString("dev_nickName");
        // May be null here; initViews guards its uses, and onResume closes the screen when the
        // lookup still gives null.
        deviceInfo = DeviceListFragment.findDeviceInCache(uid);

        currentTime = new Date();
        startMillisOfDay = (currentTime.getHours() * 3600 + currentTime.getMinutes() * 60 + currentTime.getSeconds()) * 1000;
        // Subtracting the milliseconds of the day from the current epoch time leaves local
        // midnight: at 14:30:15 the 52,215,000 ms are taken off, and dividing by 1000 turns the
        // result into epoch seconds.
        elapsedSeconds = (int) ((System.currentTimeMillis() - startMillisOfDay) / 1000L);
        // One day after elapsedSeconds, i.e. the next local midnight. Together the two values form
        // the window from today 00:00 to tomorrow 00:00 that onResume passes to requestCloudLogs. They are
        // computed only here, so a screen kept open past midnight keeps the window of the day it
        // was opened.
        endSeconds = elapsedSeconds + 86400;
        dateKey = DateUtil2.formatDateUtcToLocal(System.currentTimeMillis());
        // Set before the polling thread starts, so its loop condition already holds on the first
        // pass.
        isActive = true;

        // initViews reads nickName and deviceInfo, so it has to run after the extras and the cache
        // lookup above.
        initViews();

        // Registered again in every onResume. onPause clears registerCallback and removeListener; only onDestroy clears notifyPlayInterface.
        IotcDeviceManager.getInstance().registerCallback(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(this);

        // Polling thread. It runs on ExecutorHelper's executor, not on the main thread, and makes
        // no view calls itself; it reads deviceInfo.connState and drives reconnects through
        // IotcDeviceManager.
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                // The loop goes on while the screen is active or not yet destroyed. After
                // onDestroy both tests fail, and the isDestroyed check below can end a pass
                // sooner.
                while (isActive || !isDestroyed()) {
                    // 暂停时等待
                    if (isPaused) {
                        // While paused the thread only sleeps in 1 s steps, so no reconnect or
                        // saveSettings runs while another screen is in front; onResume clears the
                        // flag.
                        SystemClock.sleep(1000);
                        continue;
                    }
                    // Catches a destruction that happened during a sleep, before any device call
                    // is made in this pass.
                    if (isDestroyed()) {
                        return;
                    }
                    // Connection states 0, 2, 10 and 11 are left alone. Every other state triggers
                    // a status refresh, stopPPPP for this uid, a short pause and a reconnect. State 2 is
                    // the one this screen treats as connected: live view is opened only in state
                    // 2.
                    if (deviceInfo != null
                            && deviceInfo.connState != 11
                            && deviceInfo.connState != 10
                            && deviceInfo.connState != 2
                            && deviceInfo.connState != 0) {
                        deviceInfo.refreshStatus();
                        IotcDeviceManager.getInstance().stopPPPP(uid);
                        // The 500 ms gap separates stopPPPP from the reconnect. isActive is checked
                        // again after it, so no reconnect starts once onDestroy has cleared it.
                        SystemClock.sleep(500);
                        if (isActive) tryConnect(deviceInfo);
                    } else if (deviceInfo != null && deviceInfo.connState == 2) {
                        // Each pass in the connected state calls saveSettings, so with the 5000 ms
                        // interval it is sent about every 5 s.
                        IotcDeviceManager.getInstance().saveSettings(uid);
                    }
                    // 状态轮询间隔
                    SystemClock.sleep(refreshInterval);
                }
            }
        });
    }

    /**
     * Wraps tryConnect for the main-thread callers, the watch-live tap and infoId 7, and drops any
     * exception, so a failed attempt leaves the screen as it was. The polling thread calls
     * tryConnect directly instead.
     */
    private void retryConnect() {
        try {
            tryConnect(deviceInfo);
        } catch (Exception e) {
        }
    }

    /**
     * Installs the single forwarding listener on ForwardingDispatcher, replacing any earlier
     * one. Called at the end of onResume and cleared in onPause and onDestroy, so updates arrive
     * only while the screen is in front. Only onForwardDevice does any work.
     */
    private void registerDeviceListener() {
        ForwardingDispatcher.getInstance().setListener(new ForwardingListener() {
            @Override
            public void onForwardStatus(boolean isOnline) {

            }

            @Override
            public void onForwardProgress(int statusType, int newStatus) {
            }

            @Override
            public void onForwardDevice(final CameraDevice device) {
                // 当设备的状态信息发生变化时被调用
                // 通过 runOnUiThread 确保在主线程中执行UI更新操作

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs first, so the low-power row follows deviceInfo.lowPowerMode and
                        // lowPowerValue before the other widgets are redrawn.
                        updateLowPowerView();
                        // This block reads the cached deviceInfo, not the forwarded device, for
                        // lpcCapability and lpcMode. lpcMode 0 draws the switch on and 1 draws it
                        // off, the reverse of the motion switch, where 0 draws off; any other
                        // lpcMode leaves the image unchanged.
                        if (lpcImage != null && deviceInfo.lpcCapability == 1) {
                            if (lpcImage != null) {
                                if (deviceInfo.lpcCapability == 1) {
                                    lpcImage.setVisibility(View.VISIBLE);
                                    lpcImage.setOnClickListener(WTWAT_DoorBellLiveActivity.this);
                                    findViewById(R.id.lpc_rel).setVisibility(View.VISIBLE);

                                } else {
                                    findViewById(R.id.lpc_rel).setVisibility(View.GONE);

                                }

                                if (deviceInfo.lpcMode == 0) {
                                    lpcImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);

                                } else if (deviceInfo.lpcMode == 1) {
                                    lpcImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

                                }
                            }
                        } else {
                            if (lpcImage != null) {
                                lpcImage.setVisibility(View.GONE);
                            }
                        }
                        // The battery status comes from the forwarded device. Bit 7 is the
                        // charging flag and bits 0 to 6 are the level.
                        int save = device.statusByte;
                        // 解析状态字节
                        int statusByte = save & 0xFF; // 确保无符号整数

                        // 根据状态字节值决定是否隐藏或显示电池相关UI组件
                        // -1 或 0，确保隐藏电池图标和布局
                        if (statusByte == 255 || statusByte == 0) {
                            if (batteryImage != null) {
                                batteryImage.setVisibility(View.GONE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // 否则（状态字节值不为-1或0），确保电池图标和布局可见
                            if (batteryImage != null) {
                                batteryImage.setVisibility(View.VISIBLE);
                            }
                            if (batteryLayout != null) {
                                batteryLayout.setVisibility(View.VISIBLE);
                            }
                        }

                        // 从状态字节提取充电状态
                        isCharging = ((statusByte >>> 7) > 0);

                        // 从状态字节提取电池电量值
                        byte batteryLevel = (byte) (statusByte & 0x7F); // 提取低7位
                        // 根据状态字节获取对应的电池图标资源ID
                        int battery = AddDeviceDrawableHelper.getBatteryIcon(statusByte);
                        AppLog.logCaller("电量：" + batteryLevel);
                        // 如果电池图标资源ID有效，则更新电池图标
                        if (battery != -1) {
                            // In model group h1, batteryIcon keeps the image initViews gave it.
                            if (!DeviceModelGroups.isModelGrouph1()) {
                                if (batteryIcon != null) {
                                    batteryIcon.setImageResource(AddDeviceDrawableHelper.getBatteryIcon(statusByte));
                                }
                            }
                            if (batteryImage != null) {
                                batteryImage.setImageResource(AddDeviceDrawableHelper.getBatteryIcon(statusByte));
                            }
                        } else {
                            // 如果无法获取有效的电池图标资源ID，隐藏电池图标
                            if (batteryImage != null) {
                                batteryImage.setVisibility(View.GONE);
                            }

                        }

                        // 根据模型组和充电状态更新电池电量文本显示
                        if (DeviceModelGroups.isModelGroupx()) {
                            // 特定模型组逻辑处理
                            if (batteryInfoText != null) {
                                if (isCharging) {
                                    // 正在充电时的电量文本显示逻辑
                                    if (batteryLevel > 59) {
                                        // 电量大于59时的文本显示
                                        if (batteryLevel > 80) {
                                            batteryInfoText.setText(DeviceModelGroups.scaleLevel(batteryLevel) + "%");
                                        } else {
                                            batteryInfoText.setText(batteryLevel + "%");
                                        }
                                    } else {
                                        // 电量不大于59时不显示文本
                                        batteryInfoText.setText("");
                                    }
                                } else {
                                    // 非充电状态下的电量文本显示逻辑
                                    if (batteryLevel > 80) {
                                        batteryInfoText.setText(DeviceModelGroups.scaleLevel(batteryLevel) + "%");
                                    } else {
                                        batteryInfoText.setText(batteryLevel + "%");
                                    }
                                }
                            }
                        } else {
                            // 一般情况下，如果电量在0到100的范围内，直接显示电量百分比
                            if (batteryLevel >= 0 && batteryLevel <= 100) {
                                batteryInfoText.setText(batteryLevel + "%");
                            }
                        }

                        // 特定设备模型的处理逻辑
                        if (deviceInfo != null && deviceInfo.deviceModel != null) {
                            // A device whose model contains C11 gets one more rule. It tests bit 7
                            // on the unmasked statusByte, so any value of 128 or more, or any
                            // negative value, counts as charging. When charging, the level text is
                            // cleared; otherwise the battery image and layout are hidden even if
                            // the steps above showed them.
                            if (deviceInfo.deviceModel.contains("C11")) {
                                // C11型号设备：充电时不显示电量文本，否则隐藏电池图标
                                if ((device.statusByte >>> 7) > 0) {
                                    if (batteryInfoText != null) {
                                        batteryInfoText.setText("");
                                    }
                                } else {
                                    batteryImage.setVisibility(View.GONE);
                                    if (batteryLayout != null) {
                                        batteryLayout.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        if (batteryLayout != null) {
                            // 状态字节为0时隐藏电池布局
                            if  (device.statusByte == 0) {
                                batteryLayout.setVisibility(View.GONE);
                            }
                        }

                        // The motion switch follows deviceInfo.motionState, not this screen's
                        // motionState field, so a forwarded update can redraw it away from the
                        // value a tap has just set.
                        if (deviceInfo.motionState == 0) {
                            motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                        } else {
                            motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                        }
                    }
                });
                int newConnectionStatus = device.statusCode;
            }

            @Override
            public void onForwardChannel(String newName, boolean isOnline) {
            }

            @Override
            public void onForwardRange(int statusType, int newStatus) {
            }

            @Override
            public void onForwardFlag(boolean isLoading) {

            }

        });
    }

    @Override
    public void onResultD(String did, int cmd, int param) {
        // Acts only while this class is the top activity by simple name and the event is for uid.
        // did must not be null, because equals is called on it.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(uid)) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (deviceInfo != null) {
                        // 检查是否为电池电量更新的命令码
                        if (cmd == 0x2900) {
                            if (deviceInfo != null) {
                                // Same mask as for statusByte: a negative param such as -28
                                // becomes 228.
                                int save = param & 0xFF; // 确保无符号整数
                                // 判断状态是否无效
                                if (save == 255 || save == 0) {
                                    if (batteryImage != null) {
                                        batteryImage.setVisibility(View.GONE);
                                    }
                                    if (batteryLayout != null) {
                                        batteryLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    if (batteryImage != null) {
                                        batteryImage.setVisibility(View.VISIBLE);
                                    }
                                    if (batteryLayout != null) {
                                        batteryLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                                // Same encoding as statusByte in onForwardDevice: bit 7 is
                                // charging and bits 0-6 are the level. This block repeats that
                                // one, and the two must be changed together.
                                isCharging = ((save >>> 7) > 0);
                                byte batteryLevel = (byte) (save & 0x7F); // 提取低7位
                                // 根据存储值获取对应的电池图标资源ID，并更新UI
                                int battery = AddDeviceDrawableHelper.getBatteryIcon(save);

                                AppLog.logCaller("电量：" + batteryLevel);
                                if (battery != -1) {
                                    if (!DeviceModelGroups.isModelGrouph1()) {
                                        if (batteryIcon != null) {
                                            batteryIcon.setImageResource(AddDeviceDrawableHelper.getBatteryIcon(save));
                                        }
                                    }
                                    if (batteryImage != null) {
                                        batteryImage.setImageResource(AddDeviceDrawableHelper.getBatteryIcon(save));
                                    }
                                } else {
                                    if (batteryImage != null) {
                                        batteryImage.setVisibility(View.GONE);
                                    }
                                }

                                // Same group x text rules as for forwarded updates. For 0xE4,
                                // charging at level 100, the text is scaleLevel(100) followed by
                                // %.
                                if (DeviceModelGroups.isModelGroupx()) {
                                    if (batteryInfoText != null) {
                                        if (isCharging) {
                                            if (batteryLevel > 59) {

                                                if (batteryLevel > 80) {
                                                    batteryInfoText.setText(DeviceModelGroups.scaleLevel(batteryLevel) + "%");
                                                } else {
                                                    batteryInfoText.setText(batteryLevel + "%");
                                                }


                                            } else {
                                                batteryInfoText.setText("");
                                            }
                                        } else {
                                            if (batteryLevel > 80) {
                                                batteryInfoText.setText(DeviceModelGroups.scaleLevel(batteryLevel) + "%");
                                            } else {
                                                batteryInfoText.setText(batteryLevel + "%");
                                            }
                                        }
                                    }
                                } else {
                                    // Outside group x a level from 0 to 100 is printed as is, so
                                    // 228 prints 100%.
                                    if (batteryLevel >= 0 && batteryLevel <= 100) {
                                        batteryInfoText.setText(batteryLevel + "%");
                                    }
                                }

                                if (deviceInfo != null) {
                                    if (deviceInfo.deviceModel != null) {
                                        // For C11 models, charging clears the level text;
                                        // otherwise the battery image and layout are hidden.
                                        if (deviceInfo.deviceModel.contains("C11")) {

                                            // Like the C11 test in onForwardDevice, this tests the
                                            // unmasked param.
                                            if ((param >>> 7) > 0) {
                                                if (batteryInfoText != null) {
                                                    batteryInfoText.setText("");
                                                }
                                            } else {
                                                batteryImage.setVisibility(View.GONE);
                                                if (batteryLayout != null) {
                                                    batteryLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        }
                                    }
                                }

                            }
                        } else if (deviceInfo != null && param == 0x1242) {
                            if (cmd != 0) {
                                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onToggleO(boolean enabled) {


    }

    /**
     * Result of the setLowPowerProtect command sent from onClick. The flag was already flipped when the user
     * tapped, and the image was left alone then. So on success only the image is redrawn to match
     * the flag, and on failure only the flag is flipped back.
     */
    @Override
    public void onLowPowerResult(final boolean isSuc) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 设置状态
                if (isSuc) {
                    if (isLowPowerOn) {
                        lowPowerImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    } else {
                        lowPowerImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    }
                } else {
                    isLowPowerOn = !isLowPowerOn;
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                }
            }
        });
    }

    @Override
    public void onExtResultQ(String did, int evtCode, int param) {

    }


    @Override
    public void onExtInfoG0(String cmd, String p1, int p2, int p3, int p4) {
    }

    @Override
    public void onExtResultC0(String cmd, int p1, int p2) {

    }

    @Override
    public void onExtDataE0(String deviceId, byte[] payload, int length, int ch, int cmd,
                            int p6, int p7) {
    }

    @Override
    public void onExtResult(String deviceId, int action, int result) {
    }

    @Override
    public void onDataK0(DeviceStatus deviceStatus) {
    }

    @Override
    public void onDataL(String deviceId, NvrUpdateInfo updateInfo) {
    }

    @Override
    public void onDataL0(String deviceId, String p1, String p2, String p3, String p4, String p5,
                         String p6, byte[] payload) {
    }

    @Override
    public void onRecordData(String deviceId, byte[] data, int frameType, int p3, int p4,
                             int videoId,
                             int timestamp, int p7, int p8, int p9) {
    }

    @Override
    public void onExtDataF1(byte[] data, int channel, int p3, long sessionId) {
    }

    @Override
    public void onToggleM0(boolean enabled) {
    }

    @Override
    public void onFrame433(String deviceId, byte[] buffer, int readSize, int avChannel,
                           int length, int frameFlag, int frameNo, int frameType, int codecId) {
    }

    @Override
    public void onResultO(String did, int evtCode, int param) {
    }

    @Override
    public void onResultA0(String did, int evtCode, int param) {
    }

    @Override
    public void onResultO0(String did, int evtCode, int param) {
    }

    @Override
    public void onResultP0(String did, int evtCode, int param) {
    }

    @Override
    public void onResultQ(String did, int evtCode, int param) {
    }

    @Override
    public void onResultS(String did, int evtCode, int param) {
    }

    @Override
    public void onResultU(String did, int evtCode, int param) {
    }

    @Override
    public void onResultV(String did, int evtCode, int param) {
    }

    @Override
    public void onExtToggleW(boolean enabled) {
    }

    @Override
    public void onDataB1(String did, byte[] data, int evtCode) {
    }

    @Override
    public void onDataK0Bytes(String did, byte[] data, int len) {
    }

    @Override
    public void onExtData(String did, byte[] data, int len) {
    }

    @Override
    public void onExtToggleM(boolean enabled) {
    }

    @Override
    public void onToggleI(boolean enabled) {
    }

    @Override
    public void onExtToggleG0(boolean switchValue) {
    }

    @Override
    public void onResultG1(String deviceId, int result, int errorCode) {
    }

    @Override
    public void onResultH0(String deviceId, int result, int timeoutSeconds) {
    }

    @Override
    public void onExtStateH1(String deviceId, int pushProp, boolean enable) {
    }

    @Override
    public void onResultH(String did, int evtCode, int param) {
    }

    @Override
    public void onResultK(String did, int evtCode, int param) {
    }

    @Override
    public void onResultLowerO0(String did, int evtCode, int param) {
    }

    @Override
    public void onResultX0(String did, int evtCode, int param) {
    }

    @Override
    public void onExtInfoN0(String errmsg, String p1, String token, int expires, int status,
                            int p6, int p7, int p8, int p9, int p10, int p11, int p12, int p13,
                            int p14, int p15) {
    }

    @Override
    public void onPushEvent(String deviceId,
                            byte[] thumbnail,
                            int controlState,
                            int streamSelect,
                            int dataFormat,
                            int alarmSource,
                            int motionID,
                            int deviceRequest,
                            int servicePacketID) {
    }

    @Override
    public void onExtResultT0(String did, int p1, int p2, int p3, int p4, int p5, int p6, int p7) {
    }

    @Override
    public void onExtDataU0(String did, byte[] data, int p1, int p2, int p3, int p4, int p5, AvFrame frame) {
    }

    @Override
    public void onCameraAdvanceInfo(String deviceId,
                                    String token,
                                    String accessId,
                                    int callState,
                                    int messageNumber,
                                    int action_1024,
                                    int action_4100,
                                    int action_5888,
                                    int action_5890,
                                    int videoValue,
                                    int audioValue,
                                    int alarmAudio,
                                    int leftCapacity,
                                    int totalCapacity,
                                    int quality,
                                    int pirState,
                                    int listWebAddress,
                                    int workMode,
                                    int electricity,
                                    int language,
                                    int cameraState,
                                    int sdcardStatus,
                                    int sdcardLeftCapacity,
                                    int sdcardTotalCapacity,
                                    int supportPlatform,
                                    int recordState,
                                    int showTimestamp,
                                    int onlineStatus,
                                    int motionSensitivity,
                                    byte[] samples,
                                    String ddnsServer,
                                    String ddnsToken,
                                    String model,
                                    String hardwareVersion,
                                    String firmwareVersion,
                                    int result) {
        // Only pirState is taken from this report, and only while this screen is on top and the
        // device matches uid. It becomes motionState, the value the motion switch tap toggles and
        // the work mode screen receives.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && deviceId.equals(uid)) {
            if (deviceId.equals(uid)) {
                motionState = pirState;
                // The view work is posted as message 9991. That message shows the motion row,
                // redraws the switch from deviceInfo.motionState and sets the product icon.
                messageHandler.sendEmptyMessage(9991);
            }
        }
    }

    @Override
    public void onCameraCapability(String deviceId, String err, String localIP, int motionDetect,
                                   int hasInfraredLED, int infraredSensorIn, int snapshotSupport,
                                   int zoomingSupport, int maxResolution, int smallVideoMode,
                                   int audioSupport,
                                   int twoWayStream, int recordPlay, int panSupport,
                                   int mflipSupport,
                                   int sflipSupport, int horizontalAngle, int securityLevel,
                                   int lenMode, int group,
                                   int globalMotion, int hasLED, int fwFeature, int extFeature,
                                   int keyFrame, int ssidHash, int ptTimeout,
                                   int aesMode, int adMethod, int wifiType) {

    }

    @Override
    public void onExtDataM0(String did, byte[] pushData, int dataLength, long readBytes, int connectState,
                           int streamIndex, int timeoutInterval, int pushState) {

    }

    @Override
    public void onBufferLevel(int level) {
    }

    @Override
    public void onExtResultZ0(int result) {

    }

    @Override
    public void onExtEventS(String deviceId,
                                    String token,
                                    String accessId,
                                    int callState,
                                    int messageNumber,
                                    int action_1024,
                                    int action_4100,
                                    int action_5888,
                                    int action_5890,
                                    int videoValue,
                                    int audioValue,
                                    int alarmAudio,
                                    int leftCapacity,
                                    int totalCapacity,
                                    int quality,
                                    int pirState,
                                    int listWebAddress,
                                    int workMode,
                                    int electricity,
                                    int language,
                                    int cameraState,
                                    int sdcardStatus,
                                    int sdcardLeftCapacity,
                                    int sdcardTotalCapacity,
                                    int supportPlatform,
                                    int recordState,
                                    int showTimestamp,
                                    int onlineStatus,
                                    int motionSensitivity,
                                    byte[] samples,
                                    String ddnsServer,
                                    String ddnsToken,
                                    String model,
                                    String hardwareVersion,
                                    String firmwareVersion,
                                    int result) {
    }

    /**
     * Undoes the registrations made in onResume, except notifyPlayInterface, which stays set until onDestroy.
     * Pending handler messages are dropped, including a delayed 1234.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Makes the polling thread idle, without reconnecting, while another screen is in front.
        isPaused = true;
        IotcDeviceManager.getInstance().registerCallback(null);
        releaseResources();
        // Also drops queued alarm record messages 1 and 2, so records already in newAlarmLogs stay
        // there until the next message 2 is handled.
        messageHandler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            // Dismissed directly, because the 1234 message that would close it has just been
            // removed.
            loadingDialog.dismiss();
        }
        IotcDeviceManager.getInstance().removeListener(this);

        // Each dispatcher is given null, so connection and forwarded-device callbacks stop until
        // onResume installs the listeners again.
        ConnectionNotifier.getInstance().setListener(null);
        ForwardingDispatcher.getInstance().setListener(null);
    }

    /**
     * Clearing isActive and setting isPaused let the polling thread leave its loop. setRecordWindow is sent
     * with 10 here, against 200 or 86400 in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isActive = false;
        isPaused = true;
        IotcDeviceManager.getInstance().setRecordWindow(uid, 10);
        IotcDeviceManager.getInstance().registerCallback(null);
        IotcDeviceManager.getInstance().removeListener(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        ConnectionNotifier.getInstance().setListener(null);
        ForwardingDispatcher.getInstance().setListener(null);
    }

    @Override
    public void onClick(View v) {
        // Low-power toggle. The flag is flipped before anything is sent, and the image is redrawn
        // only in onLowPowerResult. Enabling goes through a confirm dialog whose cancel flips the
        // flag back; disabling sends setLowPowerProtect with 0 at once.
        if (v.getId() == R.id.lowpower_protection_rel) {
            // 切换设备低电量保护状态
            isLowPowerOn = !isLowPowerOn;
            // 根据新的状态发送相应的命令给设备
            if (isLowPowerOn) {
                // 启用低电量保护前确认
                DialogHelper.getInstance().showConfirmDialog(WTWAT_DoorBellLiveActivity.this, "", "" + getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoDianLiangDiYu10SBJHZDKQDDLGZMSGBPIRKQDGHBZSBDZXSJ), new DialogHelper.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                        // 用户确认启用低电量保护
                        IotcDeviceManager.getInstance().setLowPowerProtect(uid, 1);
                    }

                    @Override
                    public void cancel() {
                        // 用户取消启用操作，回滚状态
                        isLowPowerOn = !isLowPowerOn;
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                // 关闭低电量保护
                IotcDeviceManager.getInstance().setLowPowerProtect(uid, 0);
            }


        } else if (v.getId() == R.id.alarm_push_img) {
            // The no-disturb switch is a local setting: no device command is sent. The new state
            // is saved at once, and the success toast is shown without any check.
            isNoDisturbChecked = !isNoDisturbChecked;
            if (isNoDisturbChecked) {

                alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            } else {
                alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            // Model group D also stores a window from 00:00 to 23:59, which covers the whole day.
            if (DeviceModelGroups.isModelGroupD()) {

                ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + uid, "23:59");
                ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + uid, "00:00");
            }
            // The key matches the one onResume reads, so the switch keeps its state across visits
            // to this screen.
            ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + uid, isNoDisturbChecked);
            MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, Toast.LENGTH_SHORT);


        } else if (v.getId() == R.id.lpc_img) {
            // The image changes as soon as setPowerSaving is sent, without waiting for a result.
            // deviceInfo.lpcMode is not changed here, so the next onForwardDevice redraws the
            // switch from the device's own value. Turning off needs confirmation; turning on does
            // not.
            if (deviceInfo.lpcMode == 0) {
                // 当前为开启状态，确认后关闭

                DialogHelper.getInstance().showConfirmDialog(WTWAT_DoorBellLiveActivity.this, "", "" + getString(R.string.MyCameraFcammaxmaxproStringMix_RuGuoGuanBiDiGongHMSQBZSBYZGDGDZCBRSBJXSHJDL), new DialogHelper.DialogCallback2() {

                    @Override
                    public void onConfirm() {
                        // The off image is drawn only after the user confirms; cancel leaves both
                        // the device and the image unchanged.
                        IotcDeviceManager.getInstance().setPowerSaving(uid, 0);

                        lpcImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    }

                    @Override
                    public void cancel() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            } else {
                // 当前为关闭状态，直接开启

                IotcDeviceManager.getInstance().setPowerSaving(uid, 1);
                lpcImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }


        } else if (v.getId() == R.id.motion_img) {
            // Toggles between 1 and 0 and sends the new value with setStreamSwitch. For example, 1
            // sends 0 and draws the off image.
            if (motionState == 1) {
                motionState = 0;
                IotcDeviceManager.getInstance().setStreamSwitch(uid, motionState);

                motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            } else if (motionState == 0) {
                motionState = 1;
                IotcDeviceManager.getInstance().setStreamSwitch(uid, motionState);
                motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setContentText(getString(R.string.MyCameraFcammaxmaxproStringMix_MingLingZhiXingZhong));
            loadingDialog.show();
            loadingDialog.setBackVisible(false);
            // Each tap queues its own 1234 for 3000 ms later; whichever fires first dismisses the
            // dialog and removes the others.
            messageHandler.sendEmptyMessageDelayed(1234, 3000);
        } else if (v.getId() == R.id.left_ll) {
            finish();
        } else if (v.getId() == R.id.right_image) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", uuid);
            bundle.putString("dev_uid", uid);
            bundle.putString("From", this.getClass().getSimpleName());
            intent.putExtras(bundle);
            intent.setClass(this, WTWAT_DeviceIpcSettingActivity.class);
            // Started for a result with request code 1113, the same code the status tile and the
            // group x helper tile use.
            startActivityForResult(intent, 1113);
        } else if (v.getId() == R.id.new_watch_live_tv || v.getId() == R.id.watch_live_tv) {
            if (deviceInfo != null) {
                // Any state other than 2 or 0 resets the retry counter and reconnects at once, and
                // state 12 also shows the SheBeiXiuMianHuanXingZ toast. State 0 falls through to
                // the check below, which shows the same toast because the state is not 2.
                if (deviceInfo.connState != 2
                        && deviceInfo.connState != 0) {
                    connectionCount = 0;
                    retryConnect();
                    if (deviceInfo.connState == 12) {
                        MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
            }

            if (deviceInfo != null && deviceInfo.connState == 2) {
                int stream = 1;
                // Model group m reuses the stream type stored under DEVICE_LAST_STREAMTYPE plus
                // the uid, with 1 as the default; other groups always use 1.
                if (DeviceModelGroups.isModelGroupm()) {
                    stream = ProfileStore.getInstance().getInt("DEVICE_LAST_STREAMTYPE" + deviceInfo.uid, 1);
                }
                // startStream is sent with the chosen stream before the live view screen starts.
                IotcDeviceManager.getInstance().startStream(uid, stream);
                Bundle bundle = new Bundle();
                bundle.putString("dev_uid", uid);
                bundle.putString("dev_uuid", uuid);
                bundle.putString("dev_nickName", nickName);
                bundle.putString("conn_status", connStatus);
                bundle.putString("view_acc", viewAccount);
                bundle.putString("view_pwd", viewPassword);
                bundle.putInt("camera_channel", cameraChannel);
                // The live view screen gets the same keys this screen read in onCreate, plus
                // isdoolbeel set to 100.
                bundle.putInt("isdoolbeel", 100);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(this, WTWAT_LiveViewYLianIPCActivity.class);
                startActivity(intent);
            } else {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            }
        } else if (v.getId() == R.id.msg_history_ll) {
            releaseResources();

            Intent intent = new Intent(this, WTWAT_KannskyDoorbellHistoryEventActivity.class);
            // The history screen receives only the uid.
            intent.putExtra("uid", uid);
            startActivity(intent);
        } else if (v.getId() == R.id.device_status_ll) {

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", uuid);
            bundle.putString("dev_uid", uid);
            bundle.putString("From", this.getClass().getSimpleName());
            // showViewType 1 is the only difference from the right_image entry, which opens the
            // same settings screen without it.
            bundle.putInt("showViewType", 1);
            intent.putExtras(bundle);
            intent.setClass(this, WTWAT_DeviceIpcSettingActivity.class);
            startActivityForResult(intent, 1113);
        } else if (v.getId() == R.id.alerm_setting_ll) {
            String versionSuffix = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();

            // This is the negation of the alternate-layout test in initViews. Model groups h1 and
            // d0, the static versionSuffix equal to 10, or getVersionSuffix() equal to 14 select
            // the second alarm settings screen instead.
            if (!DeviceModelGroups.isModelGrouph1() && !DeviceModelGroups.isModelGroupd0() && !WTWAT_UbiaApplication.versionSuffix.equals("10") && !"14".equals(versionSuffix)) {
                Intent intent = new Intent(this, WTWAT_DoorBellAlermSettingActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WTWAT_KannSkyDoorBellAlermSettingActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.work_mode_ll) {
            Intent intent = new Intent(this, WTWAT_DoorBellWorkModeActivity.class);
            intent.putExtra("uid", uid);
            // pirValue is the motionState field, which is -1 if onCameraAdvanceInfo has not
            // reported yet.
            intent.putExtra("pirValue", motionState);
            startActivity(intent);
        } else if (v.getId() == R.id.share_user_ll) {
            String versionSuffix = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();

            // Same test as for the alarm tile. Outside the alternate layout the photo screen gets
            // the whole deviceInfo; inside it the user management screen gets only the uid.
            if (!DeviceModelGroups.isModelGrouph1() && !DeviceModelGroups.isModelGroupd0() && !WTWAT_UbiaApplication.versionSuffix.equals("10") && !"14".equals(versionSuffix)) {
                Intent intent = new Intent(this, WTWAT_PhotoForSingleDeviceActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, WTWAT_UserManagementActivity.class);
                intent.putExtra("isFromDoorBell", true);
                intent.putExtra("uid", deviceInfo.uid);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.dool_bell_helper_ll) {
            // Group x opens the device settings screen with the alias as dev_uuid and no From
            // entry; other groups open the helper screen with the whole deviceInfo.
            if (DeviceModelGroups.isModelGroupx()) {

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("dev_uuid", deviceInfo.alias);
                bundle.putString("dev_uid", deviceInfo.uid);
                intent.putExtras(bundle);
                intent.setClass(this, WTWAT_DeviceIpcSettingActivity.class);
                startActivityForResult(intent, 1113);
            } else {
                Intent intent = new Intent(this, WTWAT_DoorBellHelperActivity.class);
                intent.putExtra("deviceInfo", deviceInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onResultB0(String did, int evtCode, int param) {

    }

    /**
     * Created on the main thread with the no-argument constructor, so it handles messages on the
     * main looper and its cases may touch views. It handles 1234, 9991, 1 and 2. Message 0, sent
     * when a record query fails, reaches default and does nothing.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1234:
                    // Removes any other pending 1234, so one dismissal covers several quick taps.
                    removeMessages(1234);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;

                case 9991:
                    // The motion row becomes visible only after a pirState report arrives or on a
                    // resume that finds the device entry.
                    RelativeLayout motionLayout = (RelativeLayout) findViewById(R.id.motion_rel);
                    if (motionLayout != null) {
                        motionLayout.setVisibility(View.VISIBLE);
                    }
                    if (deviceInfo.motionState == 0) {
                        motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    } else {
                        motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }
                    // The product icon is picked from deviceInfo.deviceModel, as in initViews.
                    if (deviceInfo != null) {
                        int drawwable = AddDeviceDrawableHelper.getDoorbellProductIcon(deviceInfo.deviceModel);
                        doorbellImage.setImageResource(drawwable);
                    }
                    break;
                case 1:// 消息状态推送
                    // Records are keyed by getAlarmTimeInt(). A second record with the same time replaces
                    // the first.
                    AlarmRecord alaram = (AlarmRecord) msg.obj;
                    newAlarmLogs.put(alaram.getAlarmTimeInt(), alaram);
                    break;
                case 2:
                    {
                        // descendingMap is a reverse-ordered view of newAlarmLogs, so its first
                        // key is the newest alarm time.
                        Map<Integer, AlarmRecord> newLogs = newAlarmLogs.descendingMap();
                        if (newAlarmLogs.size() > 0) {
                            Object[] oldKeys = newLogs.keySet().toArray();
                            // With nothing stored yet, any new record turns the red dot on and
                            // becomes alarmLogs; this branch does not write the file.
                            if (alarmLogs == null || alarmLogs.size() <= 0) {
                                msgRedDot.setVisibility(View.VISIBLE);
                                alarmLogs.clear();
                                alarmLogs.putAll(newAlarmLogs);
                            } else {
                                Map<Integer, AlarmRecord> precLogs = alarmLogs.descendingMap();
                                Object[] newKeys = precLogs.keySet().toArray();
                                // Compares the newest new time with the newest stored time. With
                                // stored 1000 and new 1200, the dot is shown, alarmLogs is
                                // replaced and the file is written; with a new time of 1000 or
                                // less the dot is hidden.
                                if (newLogs.get(oldKeys[0]).getAlarmTimeInt() > precLogs.get(newKeys[0]).getAlarmTimeInt()) {
                                    msgRedDot.setVisibility(View.VISIBLE);
                                    alarmLogs.clear();
                                    alarmLogs.putAll(newAlarmLogs);

                                    ObjectFileStore.writeLogObject(newAlarmLogs, deviceInfo, dateKey);
                                } else {
                                    msgRedDot.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            // An empty query hides the dot.
                            msgRedDot.setVisibility(View.GONE);
                        }
                        // Cleared after each comparison, so the next query starts from an empty
                        // map.
                        newAlarmLogs.clear();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        // The title is the nickname from the extras.
        titleText.setText(nickName);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);
        doorbellImageView = findViewById(R.id.door_bell_img);
        watchLiveText = (TextView) findViewById(R.id.watch_live_tv);
        msgHistoryLayout = (LinearLayout) findViewById(R.id.msg_history_ll);
        deviceStatusLayout = (LinearLayout) findViewById(R.id.device_status_ll);
        alarmSettingLayout = (LinearLayout) findViewById(R.id.alerm_setting_ll);
        workModeLayout = (LinearLayout) findViewById(R.id.work_mode_ll);
        shareUserLayout = (LinearLayout) findViewById(R.id.share_user_ll);
        doorbellHelperLayout = (LinearLayout) findViewById(R.id.dool_bell_helper_ll);

        batteryIcon = (ImageView) findViewById(R.id.door_bell_battery_img);
        msgRedDot = (ImageView) findViewById(R.id.msg_red_dot_img);
        connectionStateIcon = (ImageView) findViewById(R.id.ipc_connection_state_iv);
        doorbellImage = (ImageView) findViewById(R.id.doorbell_img);
        kannskyLayout = (RelativeLayout) findViewById(R.id.kannsky_rel);
        batteryLayout = (RelativeLayout) findViewById(R.id.battery_rel);
        batteryImage = (ImageView) findViewById(R.id.battery_img);
        batteryInfoText = (TextView) findViewById(R.id.battery_info_tv);

        motionImage = (ImageView) findViewById(R.id.motion_img);
        lpcImage = (ImageView) findViewById(R.id.lpc_img);
        alarmPushImage = (ImageView) findViewById(R.id.alarm_push_img);

        newWatchLiveText = (TextView) findViewById(R.id.new_watch_live_tv);

        workModeImageLayout = findViewById(R.id.work_mode_img_ll);

        lowPowerRel = findViewById(R.id.lowpower_protection_rel);
        lowPowerText = findViewById(R.id.lowpower_protection_tv);
        lowPowerImage = findViewById(R.id.lowpower_protection_img);

        // Model group D shows the push switch row and gives the new watch-live text a clickable
        // background.
        if (DeviceModelGroups.isModelGroupD()) {
            findViewById(R.id.alarm_push_rel).setVisibility(View.VISIBLE);
            newWatchLiveText.setBackgroundResource(R.drawable.wtwsrcimage_selector_click_btn);
        }
        // isNoDisturbChecked is still false when onCreate calls this, so the on image is drawn
        // here; onResume then redraws it from ProfileStore.
        if (isNoDisturbChecked) {
            alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        } else {
            alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        }

        // The low-power row is not wired here; it gets its click listener in updateLowPowerView,
        // and only when it is shown.
        newWatchLiveText.setOnClickListener(this);
        motionImage.setOnClickListener(this);
        // The lpc row is visible only when the device reports lpcCapability 1;
        // registerDeviceListener applies the same rule to later updates.
        if (lpcImage != null) {
            if (deviceInfo != null && deviceInfo.lpcCapability == 1) {
                lpcImage.setVisibility(View.VISIBLE);
                lpcImage.setOnClickListener(this);
                findViewById(R.id.lpc_rel).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.lpc_rel).setVisibility(View.GONE);

            }
        }
        alarmPushImage.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        rightImage.setOnClickListener(this);
        watchLiveText.setOnClickListener(this);
        msgHistoryLayout.setOnClickListener(this);
        deviceStatusLayout.setOnClickListener(this);
        alarmSettingLayout.setOnClickListener(this);
        workModeLayout.setOnClickListener(this);
        shareUserLayout.setOnClickListener(this);
        doorbellHelperLayout.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_doorbell);
        // Hidden first; of the states below, only state 2 shows it, and the alternate layout hides
        // it again.
        connectionStateIcon.setVisibility(View.GONE);
        if (deviceInfo != null) {
            // State 2 shows the GuanKanShiShiHuaMian text and the connection icon. State 0 and
            // every other state show the SheBeiXiuMianHuanXingZ text with the progress bar.
            if (deviceInfo.connState == 2) {
                progressBar.setVisibility(View.GONE);
                connectionStateIcon.setVisibility(View.VISIBLE);
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian));
                newWatchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian));
            } else if (deviceInfo.connState == 0) {
                progressBar.setVisibility(View.VISIBLE);
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                newWatchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                connectionStateIcon.setVisibility(View.GONE);
            } else {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                newWatchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                progressBar.setVisibility(View.VISIBLE);
                connectionStateIcon.setVisibility(View.GONE);
            }
        }

        TextView msgTv = findViewById(R.id.msg_tv);
        TextView healthTv = findViewById(R.id.health_tv);
        ImageView alarmImg = findViewById(R.id.alarm_img);
        TextView alarmTv = findViewById(R.id.alarm_tv);
        ImageView motion2Img = findViewById(R.id.motion2_img);
        ImageView lowpowerMotion2Img = findViewById(R.id.lowpower_motion2_img);

        TextView motion2Tv = findViewById(R.id.motion2_tv);
        ImageView shareUserImg = findViewById(R.id.share_user_img);
        TextView shareUserTv = findViewById(R.id.share_user_tv);
        ImageView helpImg = findViewById(R.id.help_img);
        TextView helpTv = findViewById(R.id.help_tv);
        ImageView msgImg = findViewById(R.id.msg_img);
        String versionSuffix = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
        // Alternate layout for model groups h1 and d0 and for version suffix 10 or 14. The
        // alternate panel is shown; the first live text, the thumbnail view, the connection icon,
        // the progress bar and the settings button are hidden; and the shared tiles get other
        // images and texts.
        if (DeviceModelGroups.isModelGrouph1() || DeviceModelGroups.isModelGroupd0() || WTWAT_UbiaApplication.versionSuffix.equals("10") || "14".equals(versionSuffix)) {

            kannskyLayout.setVisibility(View.VISIBLE);
            watchLiveText.setVisibility(View.GONE);
            doorbellImageView.setVisibility(View.GONE);
            connectionStateIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);

            msgTv.setText(R.string.MyCameraFcammaxmaxproStringMix_ShiJianJiLu);
            batteryIcon.setImageResource(R.drawable.wtwsrcimage_doorbell_button_device_health);
            alarmImg.setImageResource(R.drawable.wtwsrcimage_doorbell_button_tones);
            alarmTv.setText(R
                    .string.MyCameraFcammaxmaxproStringMix_QingJingMoShi);
            if (deviceInfo != null) {

                // The work mode tile depends on the device kind: one kind gets a 22 dp image row
                // plus the extra low-power image, and the other gets a plain alarm image.
                if (deviceInfo.isKannSky()) {
                    workModeImageLayout.getLayoutParams().height = DensityUtil.dp2px(this, 22);

                    motion2Img.setImageResource(R.drawable.wtwsrcimage_kannsky_work_mode2);
                    lowpowerMotion2Img.setVisibility(View.VISIBLE);
                } else {
                    motion2Img.setImageResource(R.drawable.wtwsrcimage_doorbell_button_alarm2);

                }
            }
            motion2Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_GongZuoMoShi);
            shareUserImg.setImageResource(R.drawable.wtwsrcimage_doorbell_button_share2);
            // English gets a different share label. The helper tile then shows the literal
            // SETTINGS instead of a string resource.
            if (WTWAT_UbiaApplication.isEnglishLanguage()) {
                shareUserTv.setText(R.string.MyCameraFcammaxmaxproStringMix_FenXiangYongHu);
            } else {
                shareUserTv.setText(R.string.MyCameraFcammaxmaxproStringMix_YongHuGuanLi);
            }
            helpImg.setImageResource(R.drawable.wtwsrcimage_doorbell_button_assistant2);
            if (WTWAT_UbiaApplication.isEnglishLanguage()) {
                helpTv.setText("SETTINGS");
            } else {
                helpTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheZhi);
            }
            healthTv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhuangTai);
            msgImg.setImageResource(R.drawable.wtwsrcimage_doorbell_button_event2);
            // From here on watchLiveText and newWatchLiveText are the same view, so every later
            // text update reaches the visible new_watch_live_tv; watch_live_tv stays hidden with
            // its first text.
            watchLiveText = newWatchLiveText;
        } else {
            kannskyLayout.setVisibility(View.GONE);
        }
        if (deviceInfo != null) {
            int drawwable = AddDeviceDrawableHelper.getDoorbellProductIcon(deviceInfo.deviceModel);
            doorbellImage.setImageResource(drawwable);
        }
        // Without hasSubStream the share and helper tiles are INVISIBLE, so they keep their space
        // in the layout.
        if (deviceInfo != null && deviceInfo.hasSubStream) {
            shareUserLayout.setVisibility(View.VISIBLE);
            doorbellHelperLayout.setVisibility(View.VISIBLE);
        } else {
            shareUserLayout.setVisibility(View.INVISIBLE);
            doorbellHelperLayout.setVisibility(View.INVISIBLE);
        }

        // Draws the low-power row from deviceInfo before any forwarded update arrives.
        updateLowPowerView();
    }

    /**
     * Shows the low-power row only when the device reports lowPowerMode 1, and resets isLowPowerOn
     * from lowPowerValue on each call. Called from initViews, from every onForwardDevice and from
     * the connected notification.
     */
    public void updateLowPowerView() {

        if (lowPowerRel != null) {
            if (deviceInfo != null && deviceInfo.lowPowerMode == 1) {
                lowPowerRel.setVisibility(View.VISIBLE);
                lowPowerRel.setOnClickListener(this);
                isLowPowerOn = deviceInfo.lowPowerValue == 1;
                if (isLowPowerOn) {
                    lowPowerImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);

                } else {
                    lowPowerImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            } else {
                lowPowerRel.setVisibility(View.GONE);
            }
        }
    }

    public void registerCallback() {
        // Installs the alarm record callback. Each record of a successful query is posted as
        // message 1, the end of the query as message 2 and a failure as message 0, so records
        // reach the maps on the main thread in the order they were delivered.
        ConnectionEventDispatcher.getInstance().setListener(new DeviceQueryCallback() {
            @Override
            public void onAlarmRecordAdded(boolean success, boolean finished, AlarmRecord record) {
                if (success) {
                    if (finished) {
                        // 查询结束，刷新消息提醒
                        messageHandler.sendEmptyMessage(2);
                    } else {
                        Message message = messageHandler.obtainMessage(1);
                        message.obj = record;
                        messageHandler.sendMessage(message);
                    }
                } else {
                    // messageHandler has no case for message 0, so a failed query changes nothing
                    // on screen.
                    messageHandler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onAlarmRecordRemoved(boolean success, boolean finished, AlarmRecord record) {
            }
        });
    }

    @Override
    protected void onResume() {
        // The lookup is repeated on every resume. A null result closes the screen, after
        // super.onResume, which the platform requires to be called.
        deviceInfo = DeviceListFragment.findDeviceInCache(uid);
        if (deviceInfo == null) {
            super.onResume();
            finish();
            return;
        }

        super.resumeDeviceConnection(deviceInfo);
        // Lets the polling thread act again and restarts the count of infoId 7 retries.
        isPaused = false;
        connectionCount = 0;
        // Reloads the no-disturb flag and redraws its switch, since initViews drew it before the
        // stored value was known.
        isNoDisturbChecked = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED" + uid, false);
        if (isNoDisturbChecked) {
            alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);

        } else {
            alarmPushImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);

        }
        if (deviceInfo != null) {
            // State 12 only shows a toast; state 0 shows the ZhengZaiLianJie text.
            if (deviceInfo.connState == 12) {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            } else if (deviceInfo.connState == 0) {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
            }
            Bitmap thumbnailBmp = deviceInfo.getThumbnail();

            // The thumbnail is copied into a mutable bitmap for display. copy returns null when
            // the bitmap cannot be copied, and the default picture is shown then.
            Bitmap b = thumbnailBmp.copy(thumbnailBmp.getConfig(), true);
            if (b != null) {
                doorbellImageView.setImageBitmap(b);
            } else {
                doorbellImageView.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
            }
            RelativeLayout motionLayout = (RelativeLayout) findViewById(R.id.motion_rel);
            if (motionLayout != null) {
                motionLayout.setVisibility(View.VISIBLE);
            }
            if (deviceInfo.motionState == 0) {
                motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            } else {
                motionImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }

        }
        // The stored records for dateKey are read on the executor. A null result, meaning nothing
        // is stored, becomes an empty map, so the first message 2 takes the empty-map branch.
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                TreeMap<Integer, AlarmRecord> storedLogs = (TreeMap<Integer, AlarmRecord>) ObjectFileStore.readLogObject(deviceInfo, dateKey);
                if (storedLogs == null) {
                    storedLogs = new TreeMap<Integer, AlarmRecord>();
                }
                alarmLogs = storedLogs;

            }
        });


        // The record callback and the listeners are installed before requestCloudLogs below, so
        // the records of this query have a receiver when they arrive.
        registerCallback();
        ConnectionNotifier.getInstance().setListener(this);

        IotcDeviceManager.getInstance().registerCallback(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(this);
        // Model group h1 requests no cloud logs on resume.
        if (!DeviceModelGroups.isModelGrouph1()) {
            if (deviceInfo != null) {

                // A cloud provider is created only for secured devices. It is passed to requestCloudLogs
                // together with the day window computed in onCreate.
                boolean useThumbnails = deviceInfo.isSecured();
                if (useThumbnails) {
                    // A secured device gets a new provider for uid on every resume.
                    ossProvider = CloudSaveProvider.create(uid);
                }
                IotcDeviceManager.getInstance().requestCloudLogs(uid, elapsedSeconds, endSeconds, useThumbnails, ossProvider);

            }
        }
        IotcDeviceManager.getInstance().refreshDevice(uid);
        // Model group K0 passes 86400 to setRecordWindow; all others pass 200.
        if (DeviceModelGroups.isModelGroupK0()) {
            IotcDeviceManager.getInstance().setRecordWindow(uid, 86400);
        } else {
            IotcDeviceManager.getInstance().setRecordWindow(uid, 200);
        }

        // saveSettings is also sent once here, in addition to the polling thread's calls while
        // connected.
        IotcDeviceManager.getInstance().saveSettings(uid);
        registerDeviceListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps the polling thread idle while the screen is not visible; onResume clears the flag.
        isPaused = true;
    }

    /**
     * Connection events for this screen. Only result 0 for uid, while this class is the top
     * activity, changes the views, and infoId chooses the text. Events that fail the top-activity
     * or uid test are logged at verbose level; events for uid with a non-zero result are dropped
     * without a log.
     */
    @Override
    public void onExtResultI(String did, int result, int infoId) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && did.equals(uid)) {
            if (did.equalsIgnoreCase(uid) && result == 0) {
                // infoId 2 shows the GuanKanShiShiHuaMian text, hides the progress bar, shows the
                // connection icon outside model group h1 and redraws the low-power row.
                if (infoId == 2) {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian));
                            newWatchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian));
                            if (!DeviceModelGroups.isModelGrouph1()) {
                                connectionStateIcon.setVisibility(View.VISIBLE);
                            }
                            updateLowPowerView();
                        }
                    });

                } else if (infoId == 0) {
                    // infoId 0 shows the ZhengZaiLianJie text with neither the progress bar nor
                    // the connection icon.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                            newWatchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                            connectionStateIcon.setVisibility(View.GONE);
                        }
                    });
                } else if (infoId == 8) { //密码错误

                    // The view update is posted, while stopPPPP below runs at once on the
                    // callback's thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            watchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu));
                            newWatchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu));
                            connectionStateIcon.setVisibility(View.GONE);
                        }
                    });
                    // After infoId 8, and likewise 11, stopPPPP is sent for uid, as the polling loop
                    // does before a reconnect.
                    IotcDeviceManager.getInstance().stopPPPP(uid);

                } else if (infoId == 0) {



                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            connectionStateIcon.setVisibility(View.GONE);
                            if (DeviceModelGroups.isModelGroupc0()) {
                                if (deviceInfo.lpcMode == 0) {
                                    watchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                                    newWatchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                                } else if (deviceInfo.lpcMode == 1) {
                                    watchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                                    newWatchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                                }
                            } else {
                                watchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                                newWatchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                            }






                        }
                    });
                } else if (infoId == 11) {


                    // infoId 11 shows the DengLuWeiShouQuan text with the progress bar visible,
                    // then stops the connection as infoId 8 does.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            connectionStateIcon.setVisibility(View.GONE);
                            watchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuWeiShouQuan));
                            newWatchLiveText
                                    .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuWeiShouQuan));
                        }
                    });
                    IotcDeviceManager.getInstance().stopPPPP(uid);

                } else if (infoId == 12) {
                    // For infoId 12, model group c0 picks the text from lpcMode, with 0 giving
                    // ZhengZaiLianJie and 1 giving XiuMian; other groups show XiuMian.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            connectionStateIcon.setVisibility(View.GONE);
                            if (DeviceModelGroups.isModelGroupc0()) {
                                if (deviceInfo.lpcMode == 0) {
                                    watchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                                    newWatchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
                                } else if (deviceInfo.lpcMode == 1) {
                                    watchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuMian));
                                    newWatchLiveText
                                            .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuMian));
                                }
                            } else {
                                watchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuMian));
                                newWatchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuMian));
                            }





                        }
                    });
                } else if (infoId == 7) {
                    // infoId 7 retries while connectionCount is below 3. Starting from 0, the
                    // first three events retry at counts 0, 1 and 2, and the fourth shows the
                    // LianJieChaoShi text. The counter grows on each event either way.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            AppLog.logErrorAt("", "connectionCount:" + connectionCount);
                            if (connectionCount < 3) {
                                retryConnect();

                                // connState is read right after the retry starts, so state 12 at
                                // that moment also brings up the toast.
                                if (deviceInfo.connState == 12) {
                                    MessageUtil.showShortToast(WTWAT_DoorBellLiveActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                                }

                            } else {
                                if (progressBar != null) {
                                    progressBar.setVisibility(View.GONE);
                                }
                                connectionStateIcon.setVisibility(View.GONE);
                                watchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
                                newWatchLiveText
                                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
                            }
                            connectionCount++;
                        }
                    });

                }
            }
            // Returns for every event that passed the top-activity and uid test, so the log line
            // below records only events for other devices or events that arrive while another
            // screen is on top.
            return;
        }
        AppLog.logVerbose("test", getClass().getSimpleName() + "return      callBackMessageNotify  msgType＝" + result + "   param＝" + infoId + "  did:" + did);
    }
}
