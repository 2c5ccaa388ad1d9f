package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import callback.OnFlagListener;
import callback.OnIntListener;
import com.obvivia.customprovider.CloudSaveProvider;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrSettingsManager;
import com.sylato.manager.PasswordManager;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.List;

public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements OnClickListener, DeviceCallbacks.ActionListener,
        OnSeekBarChangeListener, DeviceCallback2, DeviceSettingListener {

    /**
     * Static, so the value is shared by every instance of this screen and outlives any one of
     * them.
     */
    private static String cachedTag;
    private boolean hasPendingChange;
    private boolean ledSemaphoreOn;
    private RelativeLayout switchLayout;
    private ImageView switchImage2;
    private int channelIndex;
    // Delete the SD card(popupwindow)
    private PopupWindow infoPopupWindow;
    private RelativeLayout nameLayout;
    private int currentMode;
    private RelativeLayout speakerLayout;
    private ImageView checkIv;
    String deviceUid;
    private boolean ptzChangeOn;
    private View rootView;
    private RelativeLayout alarmRecordLayout;
    RelativeLayout dateFormatLayout;
    private CameraDevice deviceInfo;
    private DeviceSettingHelper settingHelper;
    private RelativeLayout deleteSdLayout;
    private PopupWindow popupWindow2;
    private TextView hintText;
    private RelativeLayout cameraVoiceRow;
    private CloudSaveProvider customProvider;
    private TextView deviceNameText;
    private TextView statusText2;
    private TextView statusText3;
    private ProgressOverlay2 loadingDialog2;
    private TextView intervalValueTextView;
    private ImageView motionSwitch;
    private ProfileStore profileStore;
    private ImageView alertToneImage;
    private RelativeLayout wifiSettingLayout;
    private int deviceIndex = 0;
    private long dbId = 0l;
    private boolean checked = false;
    private boolean isBatteryDevice = false;
    private boolean initialized = false;
    private int cameraIndex = -1;
    private List<IOTCProtocol.IpcEntry> wifiList = new ArrayList<>();
    String fromSource = "";

    /**
     * Only registers a listener; the result arrives later and may come from any thread, so the
     * toast is posted with runOnUiThread. On success, saveSettings is issued for deviceUid.
     */
    public void updatePassword() {
        PasswordManager.getInstance().setPasswordListener(new OnFlagListener() {
            @Override
            public void onFlag(boolean flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flag) {
                            IotcDeviceManager.getInstance().saveSettings(deviceUid);
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        } else {
                            MessageUtil.showShortToast(WTWAT_DeviceIpcSettingActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDeviceStatus(DeviceStatus deviceStatus) {

    }

    /**
     * Offers five fixed recording durations and highlights the one the device currently reports.
     */
    public void showRecordDurationDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView settingTitleTv = (TextView)view.findViewById(R.id.setting_title_tv);
        TextView settingTitleHintTv = (TextView)view.findViewById(R.id.setting_title_hint_tv);
        TextView options01Tv = (TextView)view.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView)view.findViewById(R.id.options02_tv);
        TextView options03Tv = (TextView)view.findViewById(R.id.options03_tv);
        TextView options04Tv = (TextView)view.findViewById(R.id.options04_tv);
        TextView options05Tv = (TextView) view.findViewById(R.id.options05_tv);
        settingTitleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangShiZhang));
        options01Tv.setText("15s");
        options01Tv.setVisibility(View.VISIBLE);
        options02Tv.setText("25s");
        options02Tv.setVisibility(View.VISIBLE);
        options03Tv.setText("35s");
        options03Tv.setVisibility(View.VISIBLE);
        options04Tv.setText("45s");
        options04Tv.setVisibility(View.VISIBLE);
        options05Tv.setText("60s");
        options05Tv.setVisibility(View.VISIBLE);
        // A stored duration other than 15, 25, 35, 45 or 60 leaves no option highlighted.
        switch (deviceInfo.recordDuration){
            case 15:
                options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 25:
                options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 35:
                options03Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 45:
                options04Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 60:
                options05Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }
        options01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option sends its value in seconds and closes the dialog. Nothing is written
                // to deviceInfo here.
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,15);
                dialog.dismiss();
            }
        });
        options02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,25);
                dialog.dismiss();
            }
        });
        options03Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,35);
                dialog.dismiss();
            }
        });
        options04Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,45);
                dialog.dismiss();
            }
        });
        options05Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setRecordDuration(deviceInfo.uid,60);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onNvrUpdateInfo(String s, NvrUpdateInfo deviceUpdateInfo) {

    }

    @Override
    public void onDeviceParams(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }

    /**
     * Builds the SD card popup from the status array; which layout appears depends on the branch
     * order below.
     */
    public void showDeleteSdDialog(final int arr[]){
        View layout = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_device_del_sd, null);

        // Full screen and focusable, so it takes input ahead of the screen behind it.
        infoPopupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        TextView title = (TextView) layout.findViewById(R.id.text_title);
        TextView content = (TextView) layout.findViewById(R.id.comfirm_del_device_content);
        TextView content2 = (TextView) layout.findViewById(R.id.comfirm_del_device_content2);
        TextView content3 = (TextView) layout.findViewById(R.id.comfirm_del_device_content3);
        TextView content4 = (TextView) layout.findViewById(R.id.comfirm_del_device_content4);

        TextView comfirmSd = (TextView) layout.findViewById(R.id.sd_comfirm);

        ImageView separator = (ImageView) layout.findViewById(R.id.separator);
        TextView cancel = (TextView) layout.findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm = (TextView) layout.findViewById(R.id.comfirm_del_device_comfirm);
        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });
        comfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // While a format is flagged as running, the tap only shows a toast and the popup
                // stays open.
                if(DeviceListFragment.isFormatting){
                    MessageUtil.showShortToastText(WTWAT_DeviceIpcSettingActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
                    return;
                }
                // The format request is sent before the popup closes.
                confirmFormatSdCard();
                infoPopupWindow.dismiss();

            }
        });
        comfirmSd.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });

        View tranIv = layout.findViewById(R.id.tran_iv);
        tranIv.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                infoPopupWindow.dismiss();
            }
        });
        // The first touch outside the popup does not close it; it only swaps in a second
        // interceptor, so the popup closes on the second outside touch. Both interceptors return
        // false, so the event still reaches the popup's own handling.
        infoPopupWindow.setTouchInterceptor(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    infoPopupWindow.setTouchInterceptor(new OnTouchListener() {
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                infoPopupWindow.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        infoPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        // Only the first positive entry among arr[2] to arr[5] is acted on, checked in that order.
        // arr needs at least six entries unless an earlier one is positive. If all four are zero
        // or negative, the popup is built but never shown. Only the arr[2] case offers the confirm
        // and cancel buttons that lead to formatting.
        if(arr[2] > 0){
            content3.setVisibility(View.VISIBLE);
            content4.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            comfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirmSd.setVisibility(View.GONE);

            // rootView must already be inflated; the popup is centred on device_set_root.
            infoPopupWindow.showAtLocation(rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[3] > 0){
            content2.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            infoPopupWindow.showAtLocation(rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[4] > 0){
            content2.setVisibility(View.GONE);
            title.setVisibility(View.GONE);
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);

            infoPopupWindow.showAtLocation(rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }else if(arr[5] > 0){
            content3.setVisibility(View.GONE);
            content4.setVisibility(View.GONE);
            cancel.setVisibility(View.GONE);
            comfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirmSd.setVisibility(View.VISIBLE);
            title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            infoPopupWindow.showAtLocation(rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
        }

    }

    @Override
    public void onToggle(boolean bl) {

    }

    @Override
    public void onSettingResult(String s, final int i, int i1) {
        // Results are dropped unless this screen is on top, and then only this device's uid is
        // handled. s must not be null, since equals is called on it.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
            return;
        }
        if (s.equals(deviceUid)) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A result code of 0 counts as success; any other value counts as failure.
                    if (i == 0)
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    else
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    // The device is refreshed after both success and failure.
                    if (deviceInfo != null)
                        IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
                    if (loadingDialog2 != null && loadingDialog2.isProgressVisible())
                        loadingDialog2.hideLoading();
                }
            });
        }
    }

    @Override
    public void onPasswordChangeResult(String s, final int i, int i1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (loadingDialog2 != null && loadingDialog2.isProgressVisible())
                    loadingDialog2.concealLoading();
                if (i == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
                    // The new password is read from the static cachedTag, so it must be set before
                    // the change request is sent. The stored record is rewritten with user "admin"
                    // and empty strings in the two fields before it.
                    deviceInfo.password = cachedTag;
                    DatabaseManager.getInstance().updateDeviceInfoByDBID(deviceInfo.dbId, deviceInfo.uid,
                            deviceInfo.deviceModel, "", "", "admin", deviceInfo.password, deviceInfo.macAddress, deviceInfo.serverPort, deviceInfo.netType);
                    // After 500 ms the device is marked offline and its connection is stopped. The
                    // runnable reads deviceInfo at that moment, not when the result arrived.
                    messageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String statusLabel = getHelper().getStringRes(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
                            deviceInfo.statusLabel = statusLabel;
                            deviceInfo.online = false;
                            deviceInfo.connected = true;
                            deviceInfo.busy = false;
                            deviceInfo.connectionState = 3;
                            IotcDeviceManager.getInstance().stopPPPP(deviceInfo.uid);
                        }
                    }, 500);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
                }
            }
        });
    }

    public void showLanguageDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose,null);
        dialog.setView(view);
        TextView settingTitleTv = (TextView)view.findViewById(R.id.setting_title_tv);
        TextView options01Tv = (TextView)view.findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView)view.findViewById(R.id.options02_tv);
        settingTitleTv.setVisibility(View.VISIBLE);
        settingTitleTv.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShiYinYuYan);
        options01Tv.setVisibility(View.VISIBLE);
        options01Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_YingWen);
        options02Tv.setVisibility(View.VISIBLE);
        if (DeviceModelGroups.showsJapaneseOption()) {
            options02Tv.setText("日本語");
        } else {
            options02Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_QiTa);
        }
        // A language value other than 0 or 1 leaves both options unhighlighted.
        switch (deviceInfo.language){
            case 0:
                options01Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
            case 1:
                options02Tv.setTextColor(getResources().getColor(R.color.blue_light));
                break;
        }

        options01Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The language is set first and saveSettings is called after it, before the dialog
                // closes.
                IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid,0);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        // The second option always sends value 1, whichever label it shows.
        options02Tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IotcDeviceManager.getInstance().setLanguage(deviceInfo.uid,1);
                IotcDeviceManager.getInstance().saveSettings(deviceInfo.uid);
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onSettingMessage(String s, int i, int i1) {
        // Setting messages are forwarded to messageHandler with what 1112, so the handler must
        // dispatch on that code. The uid travels in obj and the two ints in arg1 and arg2.
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = s;
        msg.arg1 = i;
        msg.arg2 = i1;
        messageHandler.sendMessage(msg);
    }

    public void refreshSwitchState() {
        // The LED row shows only when deviceInfo.supported is exactly 1. Otherwise, or when
        // deviceInfo or switchLayout is null, the row is not shown.
        if (switchLayout != null && deviceInfo != null && deviceInfo.supported == 1) {
            switchLayout.setVisibility(View.VISIBLE);


            //true 开 false关
            if (deviceInfo.ledMode == 0) {  //开
                // ledSemaphoreOn is kept in step with the switch image.
                ledSemaphoreOn = true;
                switchImage2.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            } else {  //关
                ledSemaphoreOn = false;
                switchImage2.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            }

            // The click listener is attached only when the row is shown.
            switchLayout.setOnClickListener(WTWAT_DeviceIpcSettingActivity.this);
            // Returns so the hide step below is skipped.
            return;

        }
        if(switchLayout != null){
            switchLayout.setVisibility(View.GONE);
        }
    }

    public void updateRecordSwitch() {
        // onIntFlag ignores its flag: it always re-applies ptzChangeOn and reports success.
        NvrSettingsManager.getInstance().setListener(new OnIntListener() {
            @Override
            public void onIntFlag(boolean flag) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setSwitchState(ptzChangeOn);
                        MessageUtil.showToast(WTWAT_DeviceIpcSettingActivity.this
                                , R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
                    }
                });
            }

            @Override
            public void onInt(int flag) {
                final int value = flag;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A reported value of 1 turns the switch off; any other value, including
                        // 0, turns it on.
                        boolean b = value != 1 ? true : false;
                        setSwitchState(b);
                    }
                });

            }
        });
    }


    /**
     * Asks before sending a time sync; nothing is sent on cancel.
     */
    public void showSyncTimeDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
        popupWindow2 = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);

        TextView title = (TextView) view.findViewById(R.id.replace_title);
        TextView tips = (TextView) view.findViewById(R.id.replace_tv);

        TextView comfirm = (TextView) view.findViewById(R.id.replace_ok);
        TextView cancel = (TextView) view.findViewById(R.id.replace_cancel);

        tips.setVisibility(View.GONE);
        title.setText(R.string.MyCameraFcammaxmaxproStringMix_TongBuShouJiShiJian);

        cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                popupWindow2.dismiss();
            }
        });

        comfirm.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // The sync goes to deviceUid before the popup closes.
                IotcDeviceManager.getInstance().syncTime(deviceUid);

                popupWindow2.dismiss();

            }
        });

        popupWindow2.showAtLocation(rootView.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
    }

    /**
     * Unlike onSettingResult, this runs for any uid and whether or not this screen is on top.
     */
    @Override
    public void onConfigResult(String s, final int i, int i1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The loading overlay is hidden before the device refresh and the toast.
                if (loadingDialog2 != null && loadingDialog2.isProgressVisible())
                    loadingDialog2.hideLoading();
                if (deviceInfo != null)
                    IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
                if (i == 0)
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                else
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);

            }
        });
    }

}
