package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.MessageUtil;
import com.sylato.widget.PasswordView;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;

import java.io.File;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements View.OnClickListener, DeviceActionDispatcher.ActionListener,
		SeekBar.OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {

    private TextView nameTextView;
    private TextView intervalTextView;

    private TextView irModeText;
    private RelativeLayout infraredLayout;
    private RelativeLayout dateFormatRow;

    private LinearLayout deviceInfoLayout;

    private TextView deviceIdText;
    private int mode;
    private RelativeLayout rootLayout;
    private PopupWindow popupWindow;
    private PopupWindow choosePopup;
    private ProgressOverlay2 loadingDialog2;
    private RelativeLayout globalLayout;
    private ImageView backIcon;
    private RelativeLayout audioLayout;
    private RelativeLayout ipResultLayout;
    private ImageView statusImage;
    private SeekBar seekBar;
    private int cmdSaveIndex;
    private TextView formatText;
    /**
     * 设备信息
     */
    private CameraDevice deviceInfo;
    /**
     * 锁
     */
    private boolean isLocked;
    private RelativeLayout recordLayout;

    private int coverageValue = 220;
    private boolean isAutoStatusBusy = false;
    private boolean isCalibrating;
    private RelativeLayout deviceLayout;
    private RelativeLayout advancedLayout;
    private RelativeLayout alarmLayout;
    /**
     * First password entry that is waiting for confirmation. The empty string means no first entry
     * has been made yet.
     */
    private String pendingUid = "";

    private TextView typeTextView;
    private TextView frequencyText;
    private boolean hasAlarm;
    private boolean hasPendingChange = false;
    private TextView intervalValueTextView;

    String deviceUid;
    private TextView durationTextView;
    private int deviceIndex = 0;
    private TextView autoWifiOffDelayText;
    private TextView hintText;
    /**
     * Last interval picked in showRecordIntervalDialog, one of 0, 2, 4, 6, 8 or 10.
     */
    private int chooseValue;

    public int getDefaultHeight() {
        return 36;
    }

    @Override
    public void onToggle(boolean isOn) {
    }

    @Override
    public void onDeviceParamResult(String uid, final int param1, final int param2) {

        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (!uid.equals(deviceUid)) {
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                // The 10496 check comes first so that its param2 goes to the battery display and
                // is never taken as seek bar progress.
                if (deviceInfo != null && param1 == 10496) {
                    // 处理特定状态
                    updateBatteryDisplay(param2);
                    return;
                }
                // 检查设备信息是否存在且参数超出最大值
                if (deviceInfo != null && param2 > 255) {
                    com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
                }
                // 处理有效状态返回值
                if (param2 >= 0 && param2 <= 255) {
                    // 更新SeekBar进度
                    seekBar.setProgress(param2);
                    showDuration(param1);
                } else if (param2 == -999) {
                    if (param1 == 0) {
                        // deviceInfo.duration was already set when the option was picked in
                        // showDurationDialog, so a success shows the chosen value. deviceInfo must
                        // be non-null when the -999 reply arrives.
                        showDuration(deviceInfo.duration);
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                } else {
                    if (param1 == 0) {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    } else {
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    }
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                        loadingDialog2.hideLoading();
                    }
                }
            }
        });
    }
    /**
     * mode
     */
    public void updateSecondsLabel() {
        // Only modes 9, 7, 5 and 3 change the label. Any other mode leaves the previous text as it
        // is.
        switch (mode) {
            case 9:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao9);
                break;
            case 7:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao7);
                break;
            case 5:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao5);
                break;
            case 3:
                formatText.setText(R.string.MyCameraFcammaxmaxproStringMix_Miao3);
                break;
        }
    }

    /**
     * //0,2,4,6,8,10
     */
    public void showRecordIntervalDialog() {
        // There are six choices, from 0 to 10 seconds in steps of 2. The title depends on whether
        // the model uses loiter detection.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view1 = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);//自己写的dialog布局
        dialog.setView(view1);
        TextView titletextview = (TextView) view1.findViewById(R.id.setting_title_tv);
        TextView op1textview = (TextView) view1.findViewById(R.id.options01_tv);
        TextView op2textview = (TextView) view1.findViewById(R.id.options02_tv);
        TextView op3textview = (TextView) view1.findViewById(R.id.options03_tv);
        TextView op4textview = (TextView) view1.findViewById(R.id.options04_tv);
        TextView op5textview = (TextView) view1.findViewById(R.id.options05_tv);
        TextView op6textview = (TextView) view1.findViewById(R.id.options06_tv);

        if (DeviceModelGroups.usesLoiterDetection()) {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCe));
        } else {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingLingMinDDJ));
        }
        op1textview.setText("0 's");
        op1textview.setVisibility(View.VISIBLE);
        op2textview.setText("2 's");
        op2textview.setVisibility(View.VISIBLE);
        op3textview.setText("4 's");
        op3textview.setVisibility(View.VISIBLE);
        op4textview.setText("6 's");
        op4textview.setVisibility(View.VISIBLE);
        op5textview.setText("8 's");
        op5textview.setVisibility(View.VISIBLE);
        op6textview.setText("10 's");
        op6textview.setVisibility(View.VISIBLE);


        // intervalValueTextView must hold a plain integer, or parseInt throws
        // NumberFormatException. Only 0, 2, 4, 6, 8 and 10 get highlighted.
        int val = Integer.parseInt(intervalValueTextView.getText().toString().trim());
        switch (val) {
            case 0: {
                op1textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 2: {
                op2textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 4: {
                op3textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 6: {
                op4textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 8: {
                op5textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 10: {
                op6textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
        }
        // Each option records chooseValue, sends the same number through I4 and closes the dialog.
        op1textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 0;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 0);
                dialog.dismiss();
            }
        });
        op2textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 2;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 2);
                dialog.dismiss();
            }

        });
        op3textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 4;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 4);
                dialog.dismiss();
            }
        });
        op4textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 6;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 6);
                dialog.dismiss();
            }
        });
        op5textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 8;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 8);
                dialog.dismiss();
            }
        });
        op6textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseValue = 10;
                com.tutk.IOTC.e_2.B2().I4(deviceInfo.uid, 10);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 获取设备的IP信息
     */
    public void registerIpCallback() {
        // Registers this activity's callback on the shared manager instance. Replies may arrive
        // off the UI thread, so view updates are posted with runOnUiThread.
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {
            @Override
            public void getDevIpAddress(boolean success, String devIp) {
                // 在UI线程中更新界面
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        // 隐藏加载对话框
                        if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                            loadingDialog2.concealLoading();
                        }
                        // On failure only the loading overlay is closed, and the layouts keep
                        // their current visibility.
                        if (success && ipResultLayout != null) {
                            // 显示相关布局
                            deviceLayout.setVisibility(View.VISIBLE);
                            ipResultLayout.setVisibility(View.VISIBLE);// 显示结果布局
                            // 更新显示设备IP地址
                            if (deviceIdText != null) {
                                deviceIdText.setText(devIp);
                            }
                        }
                    }
                });
            }

            @Override
            public void getDevIpAndType(DeviceSettings mDeviceSet) {
                // remark is compared with deviceUid ignoring case, on the callback thread before
                // anything is posted. Settings for other devices are ignored, and remark must not
                // be null.
                String ipc_ztpm = mDeviceSet.remark;

                if(!ipc_ztpm.equalsIgnoreCase(deviceUid)){
                    return;
                }
                WTWAT_DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (deviceLayout != null) {
                            // 显示相关布局
                            deviceLayout.setVisibility(View.VISIBLE);
                        }
                        if (deviceInfoLayout != null) {
                            // 显示相关布局
                            deviceInfoLayout.setVisibility(View.VISIBLE);
                        }
                        // deviceInfo must already be set when this arrives, because only the views
                        // are null-checked here.
                        deviceInfo.setIp(mDeviceSet.deviceName);
                        deviceInfo.applySettings(mDeviceSet);
                        if (deviceInfoLayout != null && deviceIdText != null) {
                            deviceIdText.setText(mDeviceSet.deviceName);
                        }
                        if (nameTextView != null) {
                            nameTextView.setText(mDeviceSet.password);
                        }
                        if (typeTextView != null) {
                            typeTextView.setText(mDeviceSet.macAddress);
                        }
                        if (intervalTextView != null) {
                            intervalTextView.setText(mDeviceSet.serverAddress);
                        }
                        // The flag and the switch icon are set from the same value so they stay in
                        // step.
                        isAutoStatusBusy = mDeviceSet.ddnsEnabled;
                        updateSwitchIcon(mDeviceSet.ddnsEnabled);
                    }
                });

            }

            @Override
            public void getNetGateLastUpdateState(boolean isSuccess, boolean isNewFlag) {
                // Success with the flag set sends 103, success without it sends 102, and failure
                // sends 101. messageHandler must handle all three.
                if (isSuccess) {
                    if (isNewFlag) {
                        messageHandler.sendEmptyMessage(103);
                    } else {
                        messageHandler.sendEmptyMessage(102);
                    }
                } else {
                    messageHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void setNetWorkInfo(boolean isConnected) {
                // 1234 is sent when connected, 1235 when not.
                if (isConnected) {
                    messageHandler.sendEmptyMessage(1234);
                } else {
                    messageHandler.sendEmptyMessage(1235);
                }
            }
        });
    }

    /**
     * 处理长时间
     */
    public void showDurationDialog() {
        // There are five choices shown as 30 s, 1, 5, 10 and 15 min, sent as 30, 60, 300, 600 and
        // 900 seconds.
        AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view1 = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);//自己写的dialog布局
        dialog.setView(view1);
        TextView titletextview = (TextView) view1.findViewById(R.id.setting_title_tv);
        TextView hinttextview = (TextView) view1.findViewById(R.id.setting_title_hint_tv);
        TextView op1textview = (TextView) view1.findViewById(R.id.options01_tv);
        TextView op2textview = (TextView) view1.findViewById(R.id.options02_tv);
        TextView op3textview = (TextView) view1.findViewById(R.id.options03_tv);
        TextView op4textview = (TextView) view1.findViewById(R.id.options04_tv);
        TextView op5textview = (TextView) view1.findViewById(R.id.options05_tv);

        if (DeviceModelGroups.usesLoiterDetection()) {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiHuaiJianCeShiYan));
        } else {
            titletextview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiBaoJingShiYan));
        }
        op1textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_s30));
        op1textview.setVisibility(View.VISIBLE);
        op2textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min1));
        op2textview.setVisibility(View.VISIBLE);
        op3textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min5));
        op3textview.setVisibility(View.VISIBLE);
        op4textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min10));
        op4textview.setVisibility(View.VISIBLE);
        op5textview.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_min15));
        op5textview.setVisibility(View.VISIBLE);

        // durationTextView must hold a plain integer in seconds, or parseInt throws
        // NumberFormatException. A value outside 30, 60, 300, 600 and 900 leaves every option
        // unhighlighted.
        int zm = Integer.parseInt(durationTextView.getText().toString().trim());
        switch (zm) {
            case 30: {
                op1textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 60: {
                op2textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 300: {
                op3textview.setTextColor(getResources().getColor(R.color.blue_light));

                break;
            }
            case 600: {
                op4textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
            case 900: {
                op5textview.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            }
        }
        op1textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored before sending so that the -999 success reply in onDeviceParamResult can
                // display it.
                deviceInfo.duration = 30;
                // Values are in seconds, e.g. the min5 option sends 300. The largest value, 900,
                // fits well inside a short (max 32767).
                com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.settingId, 0, (short) 30);
                dialog.dismiss();
            }
        });
        op2textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 60;
                com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.settingId, 0, (short) 60);
                dialog.dismiss();
            }

        });
        op3textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 300;
                com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.settingId, 0, (short) 300);
                dialog.dismiss();
            }
        });
        op4textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 600;
                com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.settingId, 0, (short) 600);
                dialog.dismiss();
            }
        });
        op5textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceInfo.duration = 900;
                com.tutk.IOTC.e_2.B2().C4(deviceInfo.uid, deviceInfo.settingId, 0, (short) 900);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * 隐私密码
     */
    public void showPrivacyPasswordPopup() {
        View contentView = getLayoutInflater().inflate(R.layout.wtwlayout_activity_privacy_pwd2, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        final PasswordView pwd_view = (PasswordView) contentView.findViewById(R.id.privacy_pwd_view);
        final TextView pwdtext_tv = (TextView) contentView.findViewById(R.id.pwdtext_tv);
        // The prompt follows the same state as onInputComplete. Unlocked with no first entry asks
        // to set a password, unlocked with a pending entry asks to repeat it, and locked asks for
        // the password.
        if (!isLocked) {
            if (pendingUid.equals("")) {
                pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingSheZhiYinSiMoSDKQMM));
            } else {
                pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingZaiCiShuRuKaiQMM));
            }
        } else {
            pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRuMiMaKaiQiSXJ));
        }
        ImageView back = (ImageView) contentView.findViewById(R.id.back);
        back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // When the time zone is supported and the device is unlocked, the password is entered
        // twice. The first entry is stored in pendingUid and the popup is reopened. The second
        // entry is compared with it, and only a match is sent with mode 2. When locked, one entry
        // is sent with mode 0. Otherwise the plain string goes to p1.
        pwd_view.setOnFinishInput(new PasswordView.FinishInputListener() {

            @Override
            public void onInputComplete() {
                if (DeviceModelGroups.isTimeZoneSupported(deviceInfo.getTimeZone())) {

                    if (!isLocked) {
                        if (pendingUid.equals("")) {
                            pendingUid = pwd_view.getStrPassword();
                            pwd_view.reset();
                            // Dismiss before reopening, because the recursive call below assigns a
                            // new PopupWindow to popupWindow. The old window would otherwise stay
                            // on screen with nothing left referring to it.
                            popupWindow.dismiss();
                            pwdtext_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingSheZhiYinSiMoSDKQMM));
                            showPrivacyPasswordPopup();
                        } else {
                            if (pendingUid.equals(pwd_view.getStrPassword())) {
                                // String.getBytes() uses the platform default charset, which is
                                // UTF-8 on Android.
                                com.tutk.IOTC.e_2.B2().L4(deviceInfo.uid, 2, pwd_view.getStrPassword().getBytes());
                            } else {
                                Context context = WTWAT_DeviceIpcSettingActivity.this;
                                MessageUtil.showShortToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_QueRenMiMaYuMiMBF));
                            }
                            // Cleared on both match and mismatch, so a failed confirmation starts
                            // again from the first entry.
                            pendingUid = "";
                            pwd_view.reset();
                            popupWindow.dismiss();
                        }
                    } else {
                        pendingUid = "";
                        com.tutk.IOTC.e_2.B2().L4(deviceInfo.uid, 0, pwd_view.getStrPassword().getBytes());
                        pwd_view.reset();
                    }

                } else {
                    com.tutk.IOTC.e_2.B2().p1(deviceInfo.uid, pwd_view.getStrPassword());
                }

            }

        });


        popupWindow.setOutsideTouchable(true);
        // The popup is placed at 0,0 over the qr_code_fl view, which must exist in the current
        // layout.
        popupWindow.showAtLocation(findViewById(R.id.qr_code_fl), Gravity.NO_GRAVITY, 0, 0);

    }

    @Override
    public void onModifyResult(String uid, int result, final int mixSwitch) {
        // Same filter as onDeviceParamResult: ignored unless on top and uid matches deviceUid.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (!uid.equals(deviceUid)) {
            return;
        }
        // The overlay is hidden first, then O is called for any known device, then result 0 is
        // reported as success and anything else as failure.
        runOnUiThread(new Runnable() {
            public void run() {
                if (loadingDialog2 != null && loadingDialog2.isProgressVisible()) {
                    loadingDialog2.hideLoading();
                }
                if (deviceInfo != null) {
                    com.tutk.IOTC.e_2.B2().O(deviceInfo.uid);
                }

                if (result == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                }

            }
        });
    }


    public void showCloudConfirmDialog() {
        DialogHelper.getInstance().showConfirmDialog(this,
                getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao), getString(R.string.MyCameraFcammaxmaxproStringMix_ShiFouYunTaiZiJian), new DialogHelper.ConfirmCallback() {

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onConfirm() {
                        // Only confirming sends J3. Dismiss and cancel do nothing.
                        com.tutk.IOTC.e_2.B2().J3(deviceInfo.uid);
                    }

                    @Override
                    public void cancel() {
                    }
                });
    }

    @Override
    public void onDeviceUpdated(CameraDevice device) {
    }

    public Bitmap loadDeviceThumbnail(CameraDevice device) {
        // Returns null when the activity is not enabled or the file does not exist.
        if (isEnabled()) {
            // The path is lastSnapshotDir + uid + "/" + uid + ".jpg". For uid "A1" that gives
            // <dir>A1/A1.jpg, so lastSnapshotDir must end with a separator.
            File imageFile = new File(WTWAT_UbiaApplication.lastSnapshotDir + device.uid + "/" + device.uid + ".jpg");
            if (imageFile.exists()) {
                return loadBitmap("" + imageFile.getAbsoluteFile());
            }
        }
        return null;
    }
}
