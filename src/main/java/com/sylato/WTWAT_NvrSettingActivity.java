/*
 * Shows and edits the settings of one recorder device, picked from DeviceListFragment.cameraList
 * by the alias and uid in the launch extras. onCreate registers this activity with
 * CameraSessionManager as its parameter callback and, 500 ms later, asks for device info, storage
 * info and switch state. The replies arrive in the ParamCallback methods, are stored in fields,
 * and are drawn through uiHandler messages. A firmware upgrade runs as a chain: checkNvrUpdate,
 * onDataL, a confirm dialog, startNvrUpgrade, and then pollHandler messages that reconnect, ask
 * for the last upgrade state and move a progress bar by random steps. onDestroy drops pending
 * messages and clears each listener registered here.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.listeners.EventListener;
import app.listeners.ListenerHub;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * Acts as the click listener for every settings row and as the ParamCallback that
 * CameraSessionManager calls back once notifyEvent(this) has registered it. Most callback methods
 * are required by the interface and left empty, because this screen only reacts to info, storage,
 * update, password and upgrade-state results.
 */
public class WTWAT_NvrSettingActivity extends BaseActivity implements OnClickListener,
        CameraCallbackDispatcher.ParamCallback {
    private ImageView backButton;
    private TextView titleView;
    private TextView venderNameView;
    private TextView ubootView;
    private TextView kernelView;
    private TextView filesystemView;

    private ImageView qrCodeView; // 二维码
    private TextView nickNameView;
    private TextView nvrNameView;
    private TextView firmwareVersionView;
    private TextView eventNotificationView;
    private TextView deviceModelView;
    private TextView recordModelView;
    private TextView sdcardFreeSizeView;
    private LinearLayout settingsLayout;
    private TextView deleteNvrView;
    private TextView diskStateView;
    private View divider;
    private EditTextDrawable newPwdEdit;
    
    /**
     * These sizes are requested from QRCodeWriter. showQrCode then crops the white margin away, so
     * the final bitmap is usually smaller than 220 by 220.
     */
    private int qrWidth = 220;
    private int qrHeight = 220;

    /**
     * This overlay is shown while a password or push-type request is pending. The matching result
     * callback hides it again.
     */
    private com.sylato.widget.ProgressOverlay2 loadingDialog;
    /**
     * This is the same object held in DeviceListFragment.cameraList, not a copy, so changes here
     * to name, password or the online flags also reach the device list.
     */
    private CameraDevice deviceInfo;
    private String deviceUid;

    /**
     * The string fields below are filled by onDataL0, which may run off the main thread. They are
     * only put into views when uiHandler handles message 817.
     */
    private String venderName = "";
    private String modelName = "";
    private String ipAddress = "";
    String ubootVersion = "";
    String venderCopy = "";
    String kernelVersion = "";
    String filesystemVersion = "";
    String firmwareVersion = "";
    private byte[] qrData;
    /**
     * Stays at -1 in this class and is passed as the mRecordType extra to the record time screen.
     */
    private int recordType = -1;
    private int channelIndex = -1;
    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView percentView;
    /**
     * Written by the rename dialog before the database update, and read by uiHandler message 100.
     */
    String newName;
    private LoadingDialog checkUpdateDialog = null;
    /**
     * Counts reconnect attempts during upgrade polling. It is reset to 0 once the device is back
     * online and also when polling gives up after 50 tries.
     */
    private int retryCount = 0;
    /**
     * Set from the update info when the confirm dialog opens, so that the success dialog can show
     * the new version.
     */
    private String updateVersion = "";
    /**
     * True from the moment a check request is sent until onDataL answers. While it is true, taps
     * on the check-update row are ignored.
     */
    private boolean checkingUpdate = false;
    /**
     * Set by onDataL0. The push choice dialog and the record model screen refuse to open until the
     * device info has arrived.
     */
    private boolean infoLoaded = false;
    private NvrUpdateInfo updateInfo;
    /**
     * Parameter results this screen does not use have empty bodies throughout the class.
     */
    @SuppressLint("NewApi")
	@Override
    public void onResultS(String did, final int type, int data) {

    }

    private ImageView newTipView;

    /**
     * Renaming here is local only: it updates the database row, the shared deviceInfo and the
     * nickname view, and sends nothing to the device. A name that is empty after trimming shows a
     * toast and leaves the dialog open.
     */
    private void showNameChangeDialog() {
        final AlertDialog dialog = new android.app.AlertDialog.Builder(
                WTWAT_NvrSettingActivity.this).create();
        final View view = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_item_camera_name_change, null);
        dialog.setView(view);
        final EditText nameEdit = (EditText) view.findViewById(R.id.camera_name_et);
        final TextView nameChangeCancelTV = (TextView) view
                .findViewById(R.id.name_change_cancel);
        final TextView titleTextView = (TextView) view
                .findViewById(R.id.setting_title_tv);
        if (DeviceModelGroups.isAlarmHostMode()) {
            titleTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiJingShiZhuJiMC);
        }
        final TextView nameChangeOkTV = (TextView) view
                .findViewById(R.id.name_change_ok);
        String name = deviceInfo.name;
        nameEdit.setText(name);
        nameChangeOkTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                newName = nameEdit.getText().toString().trim();
                if (newName.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                }
                // The comparison ignores case, so changing "cam" to "Cam" is treated as no change
                // and nothing is saved, but the dialog still closes.
                if (!newName.equalsIgnoreCase(deviceInfo.name)) {
                	// Every other stored field is passed back unchanged, so only the name differs
                	// in the updated row.
                	DatabaseManager.getInstance().updateDeviceInfoByDBID(
                			deviceInfo.dbId, deviceInfo.uid,newName, "", "",
                			deviceInfo.account, deviceInfo.password, deviceInfo.eventNotification,deviceInfo.channel, deviceInfo.isPublic);
                	deviceInfo.name = newName;
                	nickNameView.setText(newName);
                }
                
                dialog.dismiss();
            }
        });
        nameChangeCancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Holds the new password between sending the request and the device's reply in onResultO0.
     * That callback copies it into deviceInfo and the database only when the change succeeded.
     */
    private static String pendingPassword;

    /**
     * Builds a dialog that checks the old password against the stored one before anything is sent
     * to the device. The device's answer arrives later in onResultO0, which closes the loading
     * overlay.
     */
    private void showPwdChangeDialog() {
        final AlertDialog dialog = new android.app.AlertDialog.Builder(
                WTWAT_NvrSettingActivity.this).create();
        final View view = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_item_camera_pwd_change, null);
        dialog.setView(view);
        final EditText oldPwdEdit = (EditText) view.findViewById(R.id.camera_old_pwd_et);
         // The new-password field is kept in a field so that PasswordToggle can switch its
         // visibility icon.
         newPwdEdit = (EditTextDrawable) view
                .findViewById(R.id.camera_new_pwd_et);
        final TextView nameChangeCancelTV = (TextView) view
                .findViewById(R.id.name_change_cancel);

        final TextView nameChangeOkTV = (TextView) view
                .findViewById(R.id.name_change_ok);
        final TextView titleTextView = (TextView) view
                .findViewById(R.id.setting_title_tv);
        if (DeviceModelGroups.isAlarmHostMode()) {
            titleTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiJingShiZhuJiMM);
        }
        nameChangeOkTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEdit.getText().toString();
                String newPwd = newPwdEdit.getText().toString();
                // The checks run in order: both fields filled, old password equal to the stored
                // one, new password different from the old. For example, with stored "abc", old
                // "abc" and new "abc", only the third check fails.
                if (oldPwdEdit.length() == 0 || newPwd.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                if (!oldPwd.equals(deviceInfo.password)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW);
                    return;
                }
                if (oldPwd.equals(newPwd)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaYiZhi);
                    return;
                }
                if (deviceInfo != null) {
                    // Sends both the old and the new password for this uid. The outcome comes back
                    // through onResultO0.
                    CameraSessionManager.getInstance().setDevicePassword(deviceInfo.uid, oldPwd,newPwd);
                }
                // Must be set before the reply can arrive, because onResultO0 reads it to update
                // the stored credentials.
                pendingPassword = newPwd;
                dialog.dismiss();
                // The overlay stays up until onResultO0 conceals it on the main thread.
                loadingDialog.showLoading();
            }
        });
        nameChangeCancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        new PasswordToggle(WTWAT_NvrSettingActivity.this, newPwdEdit).setIcons(
                R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        dialog.show();
    }

    /**
     * Called on the main thread from handleUpdateCheck when a newer firmware exists. It first
     * closes the "fetching info" dialog that the check-update row opened.
     */
    private void showUpdateDialog(final NvrUpdateInfo nvrUpdateInfo) {

        checkUpdateDialog.dismiss();
        updateVersion = nvrUpdateInfo.getVersionMsg();
        final AlertDialog dialog = new android.app.AlertDialog.Builder(
                WTWAT_NvrSettingActivity.this, R.style.Theme_Transparent).create();
        final View view = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_dialog_update_netgate, null);
        dialog.setView(view);
        TextView sys_show_tv = (TextView) view.findViewById(R.id.sys_show_tv);
        String confirmUpdateStr = getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenDuiSheBei)
                + deviceInfo.name + getText(R.string.MyCameraFcammaxmaxproStringMix_JinXingGuJianShengJiXBBNRW)
                + updateVersion;
        sys_show_tv.setText(confirmUpdateStr);
        TextView nameChangeCancelTV = (TextView) view
                .findViewById(R.id.name_change_cancel);
        TextView nameChangeOkTV = (TextView) view
                .findViewById(R.id.name_change_ok);
        nameChangeOkTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        nameChangeOkTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// startNvrUpgrade starts the upgrade on the device.
            	CameraSessionManager.getInstance().startNvrUpgrade(deviceInfo.uid);
            	// Message 100 is the first poll of the upgrade state. Its handling is described in
            	// pollHandler.
            	pollHandler.sendEmptyMessageDelayed(100, 30000);
            	dialog.dismiss();
            	// The progress dialog starts its own 2 s tick, which runs independently of the 30
            	// s poll.
            	showProgressDialog();
            }
        });
        nameChangeCancelTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Resets the progress to 0 and builds a non-cancellable bar dialog. Message 104 then advances
     * the bar until a result message replaces it with showUpdateResult.
     */
    private void showProgressDialog() {
    	progressValue = 0;

        progressDialog = new android.app.AlertDialog.Builder(
                WTWAT_NvrSettingActivity.this, R.style.Theme_Transparent).create();
        final View view = progressDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_progress_value, null);
        progressDialog.setView(view);
        progressBar = (ProgressBar)view.findViewById(R.id.configure_pb);
        percentView = (TextView)view.findViewById(R.id.configure_tv);
        // The maximum is 125 while the text shows progressValue directly as a percentage. For
        // example, a value of 50 reads "50%" but fills only 40% of the bar, and only success sets
        // the full 125 with "100%".
        progressBar.setMax(125);        
        percentView.setText("0%");
        // Touching outside does not close the dialog, so it stays up until showUpdateResult
        // dismisses it.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        pollHandler.sendEmptyMessageDelayed(104, 2000);
    }
    
    private int progressValue = 0;
    
    /**
     * When a child screen returns result code 123, this screen returns the same code to its caller
     * and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if(resultCode==123)
    	{
    		setResult(123);
    		finish();
    	}
    }

    /**
     * Closes the progress dialog if one exists and shows a single-button result dialog. The cancel
     * button and the separator of the shared layout are hidden, so only OK remains.
     */
    private void showUpdateResult(boolean result)
    {
    	if(progressDialog != null)
    		progressDialog.dismiss();
    	
    	String titleString = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
        String confirmUpdateStr = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei)
                + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGongXinBanBNRW)
                + updateVersion;

    	final AlertDialog dialog = new android.app.AlertDialog.Builder(
                WTWAT_NvrSettingActivity.this, R.style.Theme_Transparent).create();
        final View view = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_dialog_addscenario_commit_, null);
        dialog.setView(view);
        TextView sysTitle = (TextView) view
                .findViewById(R.id.sys_title_tv);
        TextView sysShow = (TextView)view.findViewById(R.id.sys_show_tv);
        // On failure the title turns red and the message leaves out the version, because no new
        // version was confirmed.
        if(!result)
        {
        	titleString = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai);
        	sysTitle.setTextColor(getResources().getColor(R.color.red));
        	confirmUpdateStr = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei)
                    + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBaiQingShaoHZS);
        }
        sysTitle.setText(titleString);
        sysShow.setText(confirmUpdateStr);
        sysShow.setSingleLine(false);
        sysShow.setGravity(0);
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        TextView nameChangeCancelTV = (TextView) view
                .findViewById(R.id.name_change_cancel);
        nameChangeCancelTV.setVisibility(View.GONE);
        TextView nameChangeOkTV = (TextView) view
                .findViewById(R.id.name_change_ok);
        nameChangeOkTV.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        nameChangeOkTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Drives the upgrade flow on the thread that created it, which is the activity's main thread.
     * Codes 101 and 102 mean failure, 103 means success, 104 is the progress tick and 100 is the
     * state poll. pollHandler receives 101 to 103 from getNetGateLastUpdateState.
     */
    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Sent when the last-update-state reply reports both success and connected.
                // Pending ticks are removed so that the bar cannot drop back below 125 after it
                // has been filled.
                case 103:
                	progressValue =  125;
                	progressBar.setProgress(progressValue);
                	percentView.setText("100%");
                	pollHandler.removeMessages(104);
                	showUpdateResult(true);
                	// After success, sendControl is issued with 0 for this uid.
                	CameraSessionManager.getInstance().sendControl(deviceInfo.uid, 0);
                    break;
                // Sent when the state reply reports success but not connected.
                case 102:
                	showUpdateResult(false);
                	pollHandler.removeMessages(104);
                    break;
                // Each tick adds 0, 1 or 2. While the sum stays below 99, the bar is drawn and the
                // next tick is posted. For example, at 97 a step of 2 gives 99, which is not drawn
                // and not re-posted, so the bar stays at 97 until a result arrives.
                case 104:
                	progressValue += new Random().nextInt(3);
                	if(progressValue <99)
                	{
                		progressBar.setProgress(progressValue);
                    	percentView.setText(progressValue + "%");
                    	pollHandler.sendEmptyMessageDelayed(104, 2000);
                	}
                	break;
                // Sent when the last-update-state request itself failed.
                case 101:
                	pollHandler.removeMessages(104);
                    showUpdateResult(false);
                    break;
                // First fires 30 s after the upgrade command. While the device is offline it asks
                // for a connection again every 2 s, up to 50 times (about 100 s more), and then
                // reports failure. Once the device is online it resets the counter and calls getLastUpdateState.
                case 100:
                	
                    if (deviceInfo.online) {
                        pollHandler.removeMessages(100);
                        retryCount = 0;
                        CameraSessionManager.getInstance().getLastUpdateState(deviceInfo.uid, 0);
                        
                    } else {
                        if (retryCount < 50) {
                            pollHandler.sendEmptyMessageDelayed(100, 2000);
                            retryCount++;
                            // Each retry stops the current session for this uid before
                            // connectDevice adds the camera again with the stored credentials.
                            CameraSessionManager.getInstance().stopCamera(deviceInfo.uid);
                            connectDevice(deviceInfo.name,deviceInfo.uid, deviceInfo.account, deviceInfo.password);
                        } else {
                        	// After 50 offline retries, spaced 2 s apart, both the poll and the
                        	// tick are cancelled and failure is shown.
                        	pollHandler.removeMessages(100);
                        	pollHandler.removeMessages(104);
                            showUpdateResult(false);
                        	retryCount = 0;
                        	
                        }
                    }
                    break;
                case 200:
                    newTipView.setVisibility(View.VISIBLE);
                	break;
				default:
					break;
            }
        }
    };

    // 响应管理者的监听结果
    private Handler uiHandler = new Handler() {
        // Runs on the main thread and turns results posted from callbacks into view changes. Code
        // 102 or 103 follows a storage reply, and 817 follows a device-info reply.
        @SuppressWarnings("deprecation")
		@Override
        public void handleMessage(final Message msg) {
            byte[] Result = msg.getData().getByteArray("data");
            Bundle bundle = msg.getData();

            switch (msg.what) {

                case 100:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                    deviceInfo.name = newName;
                    nickNameView.setText(newName);
                    break;
                case 101:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                    break;
                // A null storage reply clears diskInfoReady, so the next tap on the disk row sends
                // a new storage request.
                case 103:
                    diskInfoReady = false;
                    diskStateView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai));
                    break;
                // Posted after onDataK0 appends a non-null channel status. The summary is rebuilt
                // from the whole list each time.
                case 102:
                    refreshDiskInfo();
                    break;
                // Copies the values stored by onDataL0 into their views and reveals the IP row.
                case 817:
                    deviceModelView.setText(modelName);
                    firmwareVersionView.setText(firmwareVersion);
                    venderNameView.setText(venderName);
                    ubootView.setText(ubootVersion);
                    kernelView.setText(kernelVersion);
                    filesystemView.setText(filesystemVersion);
                    ipLayout.setVisibility(View.VISIBLE);
                    ipView.setText(ipAddress);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * These four values are reset and rebuilt by every refreshDiskInfo call.
     */
    String normalChannels = "";
    String abnormalChannels = "";
    double totalGb = 0.0;
    double usedGb = 0.0;

    /**
     * Builds the disk summary from channelList, numbering each channel by its list position plus
     * one. For example, with three channels where the second is damaged, the result is "2"
     * followed by the damaged suffix, a comma, then "1、3" followed by the normal suffix.
     */
    private void refreshDiskInfo() {
        normalChannels = "";
        abnormalChannels = "";
        totalGb = 0.0;
        usedGb = 0.0;
        for (int i = 0; i < channelList.size(); i++) {
            DeviceStatus channelInfo = channelList.get(i);

            if (channelInfo.isDamaged()) {
                if (abnormalChannels.equals("")) {
                    abnormalChannels = "" + (i + 1);
                } else {
                    abnormalChannels += "、" + (i + 1);

                }
            } else {
                if (normalChannels.equals("")) {
                    normalChannels = "" + (i + 1);
                } else {
                    normalChannels += "、" + (i + 1);
                }
                // Only undamaged channels add to the sizes, each divided by 1024. For example, a
                // total of 2048 adds 2 to totalGb.
                totalGb += channelInfo.getTotalSize() / 1024;
                usedGb += channelInfo.getUsedSize() / 1024;
            }
        }
        String re;
        // If no channel is damaged, the normal branch is used, including for an empty list, where
        // only the normal suffix is shown.
        if (abnormalChannels.length() > 0 && normalChannels.length() > 0) {
            re = abnormalChannels + getString(R.string.MyCameraFcammaxmaxproStringMix_QuSunHuai) + "," + normalChannels + getString(R.string.MyCameraFcammaxmaxproStringMix_QuZhengChang);
        } else if (abnormalChannels.length() > 0) {
            re = abnormalChannels+ getString(R.string.MyCameraFcammaxmaxproStringMix_QuSunHuai);
        } else {
            re = normalChannels+ getString(R.string.MyCameraFcammaxmaxproStringMix_QuZhengChang);
        }
        diskStateView.setText(re);
        // Doubles concatenate with a decimal point, so 1 used and 2 total read "1.0G/2.0G".
        sdcardFreeSizeView.setText(usedGb + "G/" + totalGb + "G");
    }

    /**
     * Called from onDataL. It does nothing unless this activity is on top, and then moves to the
     * main thread because it shows dialogs.
     */
    private void handleUpdateCheck()
    {
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
            return;
    	 runOnUiThread(new Runnable() {
             @Override
             public void run() {
                 loadingDialog.concealLoading();
                 // With an update available the confirm dialog opens. Otherwise the fetching
                 // dialog closes and an "already latest" message is shown.
                 if (updateInfo.getHaveNew()) {
                     showUpdateDialog(updateInfo);
                 } else {
                     checkUpdateDialog.dismiss();
                     showShortText(getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB));

                 }

             }

         });
    }
    
    private static String bytesToString(byte[] b) {
        return StringUtils.fromBytes(b);
    }

    private RelativeLayout userManagerLayout;
    private RelativeLayout ipLayout;
    private TextView ipView;
    private RelativeLayout recordTimeLayout;

    private String intToIp(int ipint) {

        byte[] bytes = new byte[4];

        StringBuffer sb = new StringBuffer();

        bytes[0] = (byte) ((ipint >>> 24) & 0xff);
        bytes[1] = (byte) ((ipint >>> 16) & 0xff);
        bytes[2] = (byte) ((ipint >>> 8) & 0xff);
        bytes[3] = (byte) (ipint & 0xff);

        sb.append(bytes[0] & 0xFF).append('.').append(bytes[1] & 0xFF)
                .append('.').append(bytes[2] & 0xFF).append('.')
                .append(bytes[3] & 0xFF);

        return sb.toString();
    }

    /**
     * Needs deviceInfo and nickNameView to be set, so onCreate calls it after initViews. It
     * requests the device IP and installs two single-slot listeners, which replace any listener a
     * previous screen had set. onDestroy clears both.
     */
    private void registerCallbacks() {
        nickNameView.setText(deviceInfo.name);
        if (deviceInfo != null) {
        	Log.i("deviceinfo", "816..............");
        }
        // The answer comes to getDevIpAddress below. The IP row is shown only when brequest is
        // true.
        CameraSessionManager.getInstance().requestDeviceIp(deviceInfo.uid, 0);
        DevIpAddressCallback_Manager.getInstance().setmCallback(
                new DevIpAddressInterface() {
                    @Override
                    public void getDevIpAddress(final boolean brequest, final String ip) {
                    	runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.concealLoading();
                                if (brequest) {
                                    ipLayout.setVisibility(View.VISIBLE);
                                    ipView.setText(ip);
                                }
                            }
                        });
                    }

                    @Override
                    public void setNetWorkInfo(boolean result) {
                    }

                    @Override
                    public void getDevIpAndType(DeviceSettings settings) {
                    }

					// Maps the upgrade state reply onto pollHandler codes: success and connected
					// give 103, success alone gives 102, and anything else gives 101. This way the
					// dialog work runs on the main thread.
					@Override
					public void getNetGateLastUpdateState(boolean success, boolean connected) {
                        
                        if(success)
                        {
                        	if(connected)
                        	{
                                pollHandler.sendEmptyMessage(103);
                        	}
                        	else {
        	                    pollHandler.sendEmptyMessage(102);
                        	}
                        }
                        else
                        	pollHandler.sendEmptyMessage(101);
                        
					}

                });
        // onEnabledChanged asks the device for its switch state again. onItemChanged records the
        // reported push type, updates its label and hides the loading overlay that setPushType
        // showed.
        ListenerHub.getInstance().setListener(new EventListener() {
            @Override
            public void onEnabledChanged(boolean enabled) {
                CameraSessionManager.getInstance().requestNvrSwitch(
                        deviceUid);
            }

            @Override
            public void onItemChanged(final int type, boolean enable) {
                pushType = type;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePushText(type);
                        if (loadingDialog != null)
                            loadingDialog.hideLoading();
                    }
                });
            }
        });
    }

    /**
     * Reads deviceInfo without a null check in the alarm-host branch, so it must run after
     * onCreate has found the device. It wires every settings row to onClick.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        titleView = (TextView) findViewById(R.id.title);
        backButton.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        qrCodeView = (ImageView) findViewById(R.id.fq_code_iv);
        newTipView = (ImageView) findViewById(R.id.have_new_tip_iv);
        nickNameView = (TextView) findViewById(R.id.nike_name_tv);
        venderNameView = (TextView) findViewById(R.id.vender_name_tv);
        nvrNameView = (TextView) findViewById(R.id.nvr_name_tv);
        RelativeLayout qrCodeLayout = (RelativeLayout) findViewById(R.id.qrcode_father_rl);
        // In alarm-host mode, the QR block is hidden for users who are not the device owner.
        if (DeviceModelGroups.isAlarmHostMode()) {
        	if(deviceInfo!=null)
        	{
            	if (!deviceInfo.isOwner)
                    qrCodeLayout.setVisibility(View.GONE);
        	}
			nvrNameView.setText(R.string.MyCameraFcammaxmaxproStringMix_JingShiZhuJiMingCheng);
		}
        firmwareVersionView = (TextView) findViewById(R.id.firmware_version_tv);
        ubootView = (TextView) findViewById(R.id.device_uboot_tv);
        kernelView = (TextView) findViewById(R.id.firmware_kernel_tv);
        filesystemView = (TextView) findViewById(R.id.firmware_filessystem_tv);
        deviceModelView = (TextView) findViewById(R.id.device_model_tv);
        recordModelView = (TextView) findViewById(R.id.record_model_tv);
        sdcardFreeSizeView = (TextView) findViewById(R.id.sdcard_free_size_tv);
        diskStateView = (TextView) findViewById(R.id.disk_state_tv);

        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
        findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
        findViewById(R.id.record_model_change_rl).setOnClickListener(this);
        
        findViewById(R.id.disk_info_rl).setOnClickListener(this);
        findViewById(R.id.nvr_timezone_rl).setOnClickListener(this);
        recordTimeLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        recordTimeLayout.setOnClickListener(this);
        findViewById(R.id.recodetime_settings_all_rl).setOnClickListener(this);
        findViewById(R.id.camera_checkupdate_change_rl)
                .setOnClickListener(this);
        loadingDialog = new com.sylato.widget.ProgressOverlay2(this, null);
        loadingDialog.concealLoading();
        ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
        ipView = (TextView) findViewById(R.id.ip_tv);
        settingsLayout = (LinearLayout) findViewById(R.id.nvr_setting_ll);
        deleteNvrView = (TextView) findViewById(R.id.del_nvr_tv);
        
        divider = findViewById(R.id.nvr_div);
        
         // The user management row exists only in alarm-host mode. It is shown and clickable only
         // when the device supports user management and the user is the owner.
         if (DeviceModelGroups.isAlarmHostMode()) {
         	userManagerLayout = (RelativeLayout)findViewById(R.id.haich_user_manager_rel);
         	View divm = (View)(findViewById(R.id.haich_user_manager_div));
         	if((deviceInfo.userManageSupported)&&(deviceInfo.isOwner))
         	{
         		userManagerLayout.setVisibility(View.VISIBLE);
         		divm.setVisibility(View.VISIBLE);
         		 userManagerLayout.setOnClickListener(this);
         	}
         	else
         	{
         		divm.setVisibility(View.GONE);
         		userManagerLayout.setVisibility(View.GONE);
         		
         	}
         }

        deleteNvrView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showDeleteConfirm();
            }
        });
        // The fetching dialog can be closed with back, and checkingUpdate is cleared only by
        // onDataL.
        checkUpdateDialog = new LoadingDialog(WTWAT_NvrSettingActivity.this);
        checkUpdateDialog.setCancelable(true);
        eventNotificationView = (TextView) findViewById(R.id.event_notification_tv);
        findViewById(R.id.push_management_rl).setOnClickListener(this);
        // The push management and event notification rows are shown only for the three app variant
        // values checked here, and hidden for all others.
        if(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("23")
        		||WTWAT_UbiaApplication.appVariant.equals("56")
        		||WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("29"))
        {
        	findViewById(R.id.push_management_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.event_notification_change_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        }
        else
        {
            findViewById(R.id.event_notification_change_rl).setVisibility(View.GONE);
            findViewById(R.id.push_management_rl).setVisibility(View.GONE);
        }
    }

    /**
     * Shows the overlay and sends the chosen type. The overlay is hidden when ListenerHub reports
     * the changed item.
     */
    private void setPushType(int type) {
        loadingDialog.showLoading();
        CameraSessionManager.getInstance().setPushType(deviceInfo.uid, type);
    }

    /**
     * Maps 0 to silent, 1 to ring, 2 to vibrate and 3 to vibrate with ring. Any other value, such
     * as the initial -1, leaves the label as it was.
     */
    private void updatePushText(int type) {

        if (type == 0) {
            eventNotificationView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        } else if (type == 1) {
            eventNotificationView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        } else if (type == 2) {
            eventNotificationView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        } else if (type == 3) {
            eventNotificationView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        }
    }

    /**
     * Highlights the current pushType in blue. When pushType is still -1, no option is
     * highlighted. Choosing an option sends it at once and closes the dialog.
     */
    private void showPushChoiceDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View view = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_item_ipc_setting_choose, null);
        dialog.setView(view);
        TextView titleTv = (TextView) view
                .findViewById(R.id.setting_title_tv);
        TextView options01Tv = (TextView) view
                .findViewById(R.id.options01_tv);
        TextView options02Tv = (TextView) view
                .findViewById(R.id.options02_tv);
        TextView options03Tv = (TextView) view
                .findViewById(R.id.options03_tv);
        TextView options04Tv = (TextView) view
                .findViewById(R.id.options04_tv);
        titleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianTongZhi));
        options01Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongJingYin));
        options01Tv.setVisibility(TextView.VISIBLE);
        options02Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongLingSheng));
        options02Tv.setVisibility(TextView.VISIBLE);
        options03Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TuiSongZhenDong));
        options03Tv.setVisibility(TextView.VISIBLE);
        options04Tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhenDongHeLingSheng));
        options04Tv.setVisibility(TextView.VISIBLE);

        // 默认选项处理
        if (pushType == 0) {
            options01Tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (pushType == 1) {
            options02Tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (pushType == 2) {
            options03Tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        } else if (pushType == 3) {
            options04Tv.setTextColor(getResources().getColor(
                    R.color.blue_light));
        }
        options01Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushType(0);
                dialog.dismiss();
            }
        });
        options02Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushType(1);
                dialog.dismiss();
            }
        });
        options03Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushType(2);
                dialog.dismiss();
            }
        });
        options04Tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPushType(3);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Stays at -1 until ListenerHub reports an item change.
     */
    private int pushType = -1;

    @Override
    public void onResultA0(String did, int type, int data) {
    }

    /**
     * Adds the camera session again with the given credentials and a fixed key. It is used by the
     * upgrade poll while the device is offline.
     */
    public void connectDevice(final String deviceName, String uid, String username, String password) {
	String key = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
    	// Reads the first three characters of the uid, so a uid shorter than three characters
    	// throws StringIndexOutOfBoundsException.
    	String uid0 =uid.substring(0, 3);
    	// The prefix match only decides whether an extra log line is written. The connect call is
    	// the same for every uid.
    	if(uid0.equalsIgnoreCase("XTS")||uid0.equalsIgnoreCase("XIP")||uid0.equalsIgnoreCase("UID")||uid0.equalsIgnoreCase("SID")
    			||uid0.equalsIgnoreCase("AID")||uid0.equalsIgnoreCase("MGW")||uid0.equalsIgnoreCase("XDB")||uid0.equalsIgnoreCase("PCS"))
    	{
    		AppLog.log("server", "server-\u01bd\u0328LNK");
    	}
        AppLog.log("test", "server:"+uid0);
        if (password.length() >= 12) {
            password = password.substring(0, 11);
        }
        
        CameraSessionManager.getInstance().addCamera(deviceName, uid,
                username, password, key);
    }

    @Override
    public void onResultB0(String did, int type, int data) {

    }

    @Override
    public void onResultD(String did, int type, int data) {

    }

    @Override
    public void onResultH(String did, int type, int data) {

    }

    @Override
    public void onToggleI(boolean on) {

    }

    private boolean diskInfoReady = true;

    /**
     * Each non-null status is appended to channelList and the summary is redrawn. A null status
     * marks the storage info as failed.
     */
    @Override
    public void onDataK0(DeviceStatus deviceStatus) {
        if(deviceStatus!=null)
        {
            channelList.add(deviceStatus);
            uiHandler.sendEmptyMessage(102);
        }
        else
        {
            uiHandler.sendEmptyMessage(103);
        }


    }

    /**
     * Clears checkingUpdate before the result is shown, so the row can be tapped again after the
     * answer.
     */
    @Override
    public void onDataL(String did, NvrUpdateInfo nvrUpdateInfo) {
    	updateInfo = nvrUpdateInfo;
    	checkingUpdate = false;
    	handleUpdateCheck();
    	
    }

    /**
     * Stores every value from the device-info reply, sets infoLoaded, and leaves the view changes
     * to uiHandler message 817.
     */
    @Override
    public void onDataL0(String upbootVersion, String ukernelVersion,
            String ufilesystemVersion, String uVersion, String uvenderName,
            String umodeName, String uIpAddress, byte[] appPortBuf) {
    	modelName = umodeName;
    	venderName = uvenderName;
    	firmwareVersion = uVersion;
    	ubootVersion = upbootVersion;
    	venderCopy = uvenderName;
    	kernelVersion = ukernelVersion;
    	filesystemVersion = ufilesystemVersion;
    	infoLoaded = true;
    	ipAddress = uIpAddress;
    	qrData = appPortBuf;
    	uiHandler.sendEmptyMessage(817);
    }

    @Override
    public void onToggleM0(boolean isOpen) {

    }

    @Override
    public void onResultO(String did, int type, int data) {

    }

    /**
     * Handles the password change result on the main thread. The overlay is concealed in both
     * outcomes.
     */
    @Override
    public void onResultO0(String did, final int type, int data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.concealLoading();
                // type 0 means the change was accepted. The stored password is replaced and the
                // username is saved as "admin". After 500 ms the entry is marked offline and
                // disconnected, the screen closes, and stopCamera is called for the uid.
                if (type ==0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
                    deviceInfo.password = pendingPassword;
                    DatabaseManager.getInstance().updateDeviceInfoByDBID(
                			deviceInfo.dbId, deviceInfo.uid, deviceInfo.name, "", "",
                			"admin", deviceInfo.password, deviceInfo.eventNotification,deviceInfo.channel, deviceInfo.isPublic);
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String notConnectString = getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
                            deviceInfo.statusText = notConnectString;
                            deviceInfo.online = false;
                            deviceInfo.disconnected = true;
                            deviceInfo.connecting = false;
                            finish();
                            CameraSessionManager.getInstance().stopCamera(deviceInfo.uid);                            
                        }
                    }, 500);


                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
                }
            }
        });


    }

    @Override
    public void onResultLowerO0(String did, int type, int data) {

    }

    @Override
    public void onResultP0(String did, int type, int data) {

    }

    @Override
    public void onResultQ(String did, int type, int data) {

    }

    @Override
    public void onResultU(String did, final int type, int data) {

    }

    @Override
    public void onResultV(String did, int type, int data) {

    }

    @Override
    public void onDataB1(String did, byte[] data, int length) {

    }

    @Override
    public void onCameraCapability(String uid, String soft, String net,
                                   int light, int homePage, int led, int timeStamp, int zoom, int pt,
                                   int sdState, int talkBack, int deviceType, int sdLump, int storage, int wifi,
                                   int internalParam, int ptRest, int pppoe, int mailParam, int ddnsParam,
                                   int alarmLinkProt, int monitorMode, int compressMode, int threeSnapshot,
                                   int ptPatrol, int borderFunction, int logIndex, int autoCalibration,
                                   int abilityJumpWifi, int reservedAbility) {

    }

    @Override
    public void onFrame433(String did, byte[] data, int type, int kind,
                           int status, int keyValue, int runTime, int reserve1, int reserve2) {

    }

    @Override
    public void onPushEvent(String did, byte[] name, int action, int type, int status,
                            int second, int hour, int minute, int day) {
    }

    @Override
    public void onRecordData(String did, byte[] fileName, int isRec, int possion,
                             int time, int type, int year, int month, int day, int hour) {
    }

    @Override
    public void onResultG1(String did, int res, int UNum) {

    }

    private List<DeviceStatus> channelList = new ArrayList<DeviceStatus>();

    @Override
    public void onResultK(String did, int type, int data) {

    }

    @Override
    public void onDataK0Bytes(String did, byte[] dataBytes, int length) {

    }

    @Override
    public void onToggleO(boolean isOpen) {

    }

    @Override
    public void onResultH0(String transId, int did, int data) {
    }

    @Override
    public void onCameraAdvanceInfo(String modeNumber, String internelNumber,
            String jsonRecordType, int cameraQuality, int cameraRate,
            int micIn, int speaker, int voicePrompt, int binauralEffect,
            int supportPictureFlip, int supportPictureSize,
            int supportDailyRecord, int devChannelNum,
            int restartCalibrationNum, int advertUrlNum, int advertStatus,
            int supportPtzSpeedRate, int faceDetectSensitivity, int coidSwitch,
            int openLedStatus, int supportHighTemp, int highTempThreshold,
            int supportAlarmRecord, int recordStopType, int recordAudioEnable,
            int supportFullDayRecord, int supportNvrAutoAdaptivePtzSpeed,
            int supportPlayVoiceType, int reservedOption, byte[] audioAlarmSupportItem,
            String firmwareRelKey, String nvrId, String nvrVersion,
            String nvrFirmwareId, String language, int supportPtzSpeedExt) {

    }

    @Override
    public void onResultX0(String transId, int type, int data) {
    }

    /**
     * Unbinds the device from the cloud account if one is in use, removes its database row and its
     * entry in the device list, then returns result code 1114 with db_id and uid and closes.
     */
    public void deleteDevice() {
        if (DeviceListFragment.isCloudAccount()) {
            CloudApi.getInstance().unbindDevice(deviceUid);
        }
        Long deviceId = (long)DatabaseManager.getInstance().removeDeviceByUID(
                deviceUid);
        DeviceListFragment.getInstance().removeDeviceByUid(deviceUid);
        // The shared cameraList entry is removed only when the database reported a positive row
        // id.
        if (deviceId > 0) {
            DeviceListFragment.cameraList.remove(deviceInfo);
        }
        Intent intent = new Intent();
        intent.putExtra("db_id", deviceId);
        intent.putExtra("uid", deviceUid);
        setResult(1114, intent);
        finish();
    }

    /**
     * Any tap while the device is offline shows a toast and closes the screen, including taps on
     * the back row.
     */
    @Override
    public void onClick(View v) {
        if (!deviceInfo.online) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            finish();
            return;
        }
        switch (v.getId()) {
        case R.id.haich_user_manager_rel://用户管理
        {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable("mDeviceInfo", deviceInfo);
				intent.putExtras(bundle);
				intent.setClass(this,
						WTWAT_HaichUserManagermentActivity.class);
				startActivity(intent);
        	break;
        }
        case R.id.push_management_rl://推送管理
        {
        	Intent intent_ = new Intent(WTWAT_NvrSettingActivity.this,WTWAT_PushManagementNVRLocalActivity.class);
        	intent_.putExtra("uid", deviceUid);
        	startActivity(intent_);
        	break;
        }
        case R.id.event_notification_change_rl:
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if (!infoLoaded) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                break;
            }
            showPushChoiceDialog();
            break;
        case R.id.left_ll:
            finish();
            break;

        case R.id.nike_name_change_rl:
            showNameChangeDialog();
            break;
        case R.id.camera_pwd_change_rl:
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            showPwdChangeDialog();
            break;
        case R.id.camera_checkupdate_change_rl:

            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            // A second tap during a running check is ignored until onDataL clears the flag.
            if(checkingUpdate)
            	break;
            checkingUpdate = true;
            CameraSessionManager.getInstance().checkNvrUpdate(deviceInfo.uid);
            checkUpdateDialog.show();
            checkUpdateDialog.setContentText(""
                    + getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiHuoQuXinXi));

            break;
        case R.id.record_model_change_rl:
            if (!deviceInfo.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                return;
            }
            if(!infoLoaded)
            {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ);
                break;
            }
            Intent intent = new Intent();
            intent.putExtra("dev_uid", deviceInfo.uid);
            intent.setClass(this, WTWAT_NvrChildRecordSettingActivity.class);
            startActivity(intent);
            break;
        case R.id.recodetime_settings_change_rl:
            // Opens record time settings for channel 0, passing alias, uid and the current
            // recordType.
            intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", deviceInfo.alias);
            bundle.putString("dev_uid", deviceInfo.uid);
            bundle.putInt("nvrChannel", 0);
            bundle.putInt("mRecordType", recordType);
            intent.putExtras(bundle);
            intent.setClass(this, WTWAT_RecodeTimeListActivity.class);
            startActivity(intent);
            break;
        case R.id.recodetime_settings_all_rl:
            break;
        // The disk row sends a new storage request only after a failed reply has cleared
        // diskInfoReady.
        case R.id.disk_info_rl:if	(!diskInfoReady) {
        	diskStateView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuZhong));
        	CameraSessionManager.getInstance().requestStorageInfo(deviceInfo.uid);
		}
        	
            
            break;
        case R.id.nvr_timezone_rl:
            intent = new Intent();
            // The timezone screen receives the alias under the key "dev_uid".
            intent.putExtra("dev_uid", deviceInfo.alias);
            intent.setClass(this, WTWAT_NvrTimezoneActivity.class);
            startActivity(intent);
            break;

        default:
            break;

        }
    }

    /**
     * Asks for confirmation and deletes the device only when the positive button is pressed. The
     * negative button just closes the dialog.
     */
    public void showDeleteConfirm() {
    	 new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
        .setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ShiFouShanChuGaiLuXJ))
        .setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
              new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                deleteDevice();

             }
         })
        .setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
              new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {

            }
        }).show();

    }

    /**
     * Finds the device, builds the views, shows the uid and its QR code, registers for callbacks,
     * and schedules the first requests.
     */
    @Override
    protected void onCreate(Bundle args) {
        super.onCreate(args);
        setContentView(R.layout.wtwlayout_activity_setting_nvr);
        Bundle intentBundle = getIntent().getExtras();

        String temp = intentBundle.getString("dev_uuid");
        deviceUid = intentBundle.getString("dev_uid");
        // A device matches only when both the alias and the uid are equal, ignoring case. If
        // nothing matches, an error toast is shown and the screen closes before any view is set
        // up.
        for (CameraDevice camera : DeviceListFragment.cameraList) {
            if (temp.equalsIgnoreCase(camera.alias)) {
                if (deviceUid.equalsIgnoreCase(camera.uid)) {
                    deviceInfo = camera;
                    break;
                }
            }
        }
        if (deviceInfo == null) {
            MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang));
            finish();
            return;
        }
        initViews();
        // When the device is offline, the settings block is hidden and only the divider is shown.
        if(deviceInfo.online )
        {
        	divider.setVisibility(View.GONE);
        	 settingsLayout.setVisibility(View.VISIBLE);
        	 
        }
        else
        {   divider.setVisibility(View.VISIBLE);
        	 settingsLayout.setVisibility(View.GONE);
        }
        TextView uid = (TextView) findViewById(R.id.uid_tv);
        uid.setText(deviceUid);
        
        showQrCode(deviceUid);
        // notifyEvent receives this activity before the requests below go out 500 ms later.
        CameraSessionManager.getInstance().notifyEvent(this);
        // The delay lets the rest of onCreate finish before the three requests go out for this
        // uid.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if(deviceInfo!=null)
            	{
                    CameraSessionManager.getInstance().requestNvrInfo(deviceInfo.uid);
                    CameraSessionManager.getInstance().requestStorageInfo(deviceInfo.uid);
                    CameraSessionManager.getInstance().requestNvrSwitch(deviceInfo.uid);
            	}
            }
        }, 500);

        registerCallbacks();

    }

    /**
     * Removes pending polls, ticks and delayed runnables so none of them touch a finished
     * activity, then unregisters this activity from the three singletons that held it.
     */
    @Override
    protected void onDestroy() {
        pollHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        CameraSessionManager.getInstance().notifyEvent(null);
        DevIpAddressCallback_Manager.getInstance().setmCallback(null);
        ListenerHub.getInstance().setListener(null);
        super.onDestroy();
    }

    /**
     * Encodes the string as a UTF-8 QR code with ZXing, crops it to the dark area, and shows it as
     * a black-and-white bitmap. A null or empty string hides the image instead.
     */
    public void showQrCode(String targetString) {

        try {

            if (targetString == null || "".equals(targetString)
                    || targetString.length() < 1) {
                qrCodeView.setVisibility(View.GONE);
                return;
            }

            // 生成二维码相关设置
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");// 设置字符集编码类型

            // 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
            BitMatrix bitMatrix = new QRCodeWriter().encode(targetString,
                    BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);

            // The rectangle holds the left offset, top offset, width and height of the dark
            // modules. The next lines size the cropped matrix from its width and height.
            int[] queryRect = bitMatrix.getEnclosingRectangle(); // 返回条码区域的边框(条码周围的白色间隙尺寸)
            int middleWidth = queryRect[2] + 1;
            int middleHeight = queryRect[3] + 1;

            // 创建一个只含条码区域的方阵，把条码周围的白色部分裁切掉
            BitMatrix resultMatrix = new BitMatrix(middleWidth, middleHeight);
            resultMatrix.clear();

            int middleCorrection = 0;
            // Copies each set module from the source matrix, shifted by the rectangle's left and
            // top offsets, into the cropped matrix starting at 0,0.
            while (middleCorrection < middleWidth) {
                int c = 0;
                while (c < middleHeight) {
                    if (bitMatrix.get(queryRect[0] + middleCorrection, queryRect[1] + c)) {
                        resultMatrix.set(middleCorrection, c);
                    }
                    c++;
                }
                middleCorrection++;
            }

            // 按裁切后的方阵重新计算图片大小
            int qrWidthT = resultMatrix.getWidth();
            int qrHeightT = resultMatrix.getHeight();

            // Each cell becomes one opaque ARGB pixel: black for a set module and white otherwise,
            // stored row by row.
            int[] pixels = new int[qrWidthT * qrHeightT];
            for (int y = 0; y < qrWidthT; y++) {
                for (int x = 0; x < qrHeightT; x++) {
                    if (resultMatrix.get(x, y)) {
                        pixels[y * qrWidthT + x] = 0xff000000;
                    } else {
                        pixels[y * qrWidthT + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(qrWidthT, qrHeightT,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, qrWidthT, 0, 0, qrWidthT, qrHeightT);

            qrCodeView.setImageBitmap(bitmap);
            qrCodeView.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }


}
