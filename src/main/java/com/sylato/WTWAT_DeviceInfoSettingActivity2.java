/*
 * Shows and edits one camera's details. onCreate finds the device in the shared camera list, shows
 * its UID as text and as a QR code, and asks the session manager for advanced info and the IP
 * address; those callbacks fill the views through uiHandler or runOnUiThread. The user can rename
 * the device, which is saved to the database, or change its password, which is sent to the device
 * and confirmed in onResultO0. A firmware upgrade starts from onDataL. pollHandler then reconnects
 * until the device is online and asks for the last update state. The IP callback turns that answer
 * into messages 101 to 103, while message 104 animates the progress bar.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.tutk.IOTC.CameraSessionManager;
import com.dordenex.NVRIPC.R;

import java.util.Hashtable;
import java.util.Random;

/**
 * Registered as the session manager's event receiver in onCreate. Only the advance-info,
 * password-result and update-info callbacks act; the rest are empty.
 */
public class WTWAT_DeviceInfoSettingActivity2 extends BaseActivity implements OnClickListener,
        CameraCallbackDispatcher.ParamCallback {
    private ProgressOverlay2 progressOverlay;
    private ImageView backImage;
    private TextView titleView;
    private CameraDevice device;
    private TextView nickNameTextView;
    private EditTextDrawable newPwdEditText;
    /**
     * Static, so it holds the password last entered in the change dialog until onResultO0 copies
     * it into the device.
     */
    private static String newPassword;
    private ImageView qrCodeImageView;
    /**
     * Size in pixels requested from the QR encoder, before the blank border is trimmed off in
     * showQrCode.
     */
    private int qrWidth = 220;
    private int qrHeight = 220;
    private TextView vendorTextView;
    private TextView firmwareVersionTextView;
    private TextView ubootTextView;
    private TextView kernelTextView;
    private TextView filesystemTextView;
    private TextView modelTextView;

    RelativeLayout rootLayout;
    private RelativeLayout ipLayout;
    private TextView ipTextView;

    private String vendor = "";
    private String version = "";
    private String model = "";

    String ubootVersion = "";
    String extraInfo = "";
    String kernelVersion = "";
    String filesystemVersion = "";
    String firmwareVersion = "";

    private LoadingDialog loadingDialog=null;

    private AlertDialog progressDialog;
    private ProgressBar progressBar;
    private TextView progressText;
    /**
     * Number of reconnect rounds made while waiting for the device to come back online after an
     * upgrade; it is capped at 50.
     */
    private int checkCount = 0;
    /**
     * Release note of the offered update, kept so the result dialog can repeat it after a
     * successful upgrade.
     */
    private String releaseNote = "";
    /**
     * Lets only the first last-update-state report after onCreate become a pollHandler message;
     * later reports are dropped.
     */
    private boolean netGateReported = false;

    /**
     * Created on the main thread with the default constructor, so it runs on the main looper.
     * Callback threads post 817 here to update views safely.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            byte[] data = msg.getData().getByteArray("data");
            Bundle bundle = msg.getData();
            // Message 817 is sent by onCameraAdvanceInfo after it has stored the strings in the
            // fields, so the fields are read here only after they have been filled.
            if (msg.what == 817) {
                Log.i("deviceinfo", "817..............");
                modelTextView.setText(model);
                firmwareVersionTextView.setText(firmwareVersion);
                vendorTextView.setText(vendor);
                ubootTextView.setText(ubootVersion);
                kernelTextView.setText(kernelVersion);
                filesystemTextView.setText(filesystemVersion);
            }
        }
    };

    /**
     * Capability data is not used by this screen.
     */
    @Override
    public void onCameraCapability(String did, String getcapability, String getcapability2, int backuiVersion, int h264Capability, int fileListCapability, int isUsedPlaybackPwd, int push_capy, int maxFPSCapability, int soundCtrlAbility, int bShowPort, int supportRF, int psTime, int supportFishEye, int oemid, int board, int local_ability, int user_channel, int cloud_state, int cloud_remain_days, int supportSDWarntemp, int sdMemType, int toyrun, int warnCtrl, int tf_state, int tf_totalSpace, int tf_freeSpace, int preset_timepoint, int audio_alarm_support, int extra_capability) {
    }

    @Override
    public void onResultA0(String did, int type, int result) {

    }

    @Override
    public void onDataB1(String did, byte[] result, int result2) {

    }

    /**
     * Delegates the byte-to-string conversion to StringUtils.
     */
    private static String bytesToText(byte[] bytes) {
        return StringUtils.bytesToString(bytes);
    }

    @Override
    public void onResultB0(String did, final int type, final int result) {

    }

    @Override
    public void onPushEvent(String did, byte[] date, int result1, int result2, int result3, int result4, int result5, int result6, int result7) {

    }

    @Override
    public void onRecordData(String did, byte[] originalData, int originalLen, int num, int length, int isLog, int logIndex, int recordIndex, int logTotalSize, int isValid) {

    }

    @Override
    public void onResultH(String did, int result1, int result2) {

    }

    @Override
    public void onResultX0(String did, int mode, int errno) {

    }

    /**
     * Unpacks an int as an IPv4 address with the most significant byte first. For example,
     * 0xC0A80001 gives 192.168.0.1. Each byte is masked with 0xFF because Java bytes are signed:
     * (byte) 0xC0 is -64, and the mask turns it back into 192.
     */
    private String ipFromInt(int value) {
        byte[] ip = new byte[4];
        StringBuffer ipstringBuffer = new StringBuffer();
        ip[3] = (byte) value;
        ip[2] = (byte) (value >>> 8);
        ip[1] = (byte) (value >>> 16);
        ip[0] = (byte) (value >>> 24);

        int size = ip.length;
        for (int i = 0; i < size; i++) {
            int tempip = ip[i] & 0xFF;
            ipstringBuffer.append(tempip);
            if (i != 3) {
                ipstringBuffer.append('.');
            }
        }
        return ipstringBuffer.toString();
    }

    /**
     * Asks for the device IP and installs a callback that serves two flows: showing the IP, and
     * reporting the upgrade state that pollHandler waits for.
     */
    private void initIpCallback() {
        nickNameTextView.setText(device.name);
        if (device != null) {
            Log.i("deviceinfo", "816..............");
        }
        CameraSessionManager.getInstance().requestDeviceIp(device.uid, 0);
        //注册回调接口
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {
            @Override
            public void getDevIpAddress(final boolean success, final String arg1) {
                // The callback may arrive off the UI thread, so the view changes are posted to it.
                // On failure the IP row keeps its layout visibility.
                WTWAT_DeviceInfoSettingActivity2.this.runOnUiThread(new Runnable() {
                    public void run() {
                        WTWAT_DeviceInfoSettingActivity2.this.progressOverlay.hide();
                        if (success) {
                            ipLayout.setVisibility(View.VISIBLE);
                            ipTextView.setText(arg1);
                        }
                    }
                });
            }

            @Override
            public void setNetWorkInfo(boolean arg0) {
            }

            @Override
            public void getNetGateLastUpdateState(boolean success, boolean hasUpdate) {
                // The three outcomes map to pollHandler messages: 103 for success with an update
                // applied, 102 for success with no update, and 101 for a failed query. Only the
                // first report is forwarded.
                if (!netGateReported) {
                    if (success) {
                        if (hasUpdate) {
                            pollHandler.sendEmptyMessage(103);
                        } else {
                            pollHandler.sendEmptyMessage(102);
                        }
                    } else {
                        pollHandler.sendEmptyMessage(101);
                    }
                }
                netGateReported = true;
            }

            @Override
            public void getDevIpAndType(DeviceSettings resultMode) {
            }
        });
    }

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        titleView = (TextView) findViewById(R.id.title);
        backImage.setVisibility(View.VISIBLE);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
        qrCodeImageView = (ImageView) findViewById(R.id.fq_code_iv);
        nickNameTextView = (TextView) findViewById(R.id.nike_name_tv);
        vendorTextView = (TextView) findViewById(R.id.vender_name_tv);
        firmwareVersionTextView = (TextView) findViewById(R.id.firmware_version_tv);
        ubootTextView = (TextView) findViewById(R.id.device_uboot_tv);
        kernelTextView = (TextView) findViewById(R.id.firmware_kernel_tv);
        filesystemTextView = (TextView) findViewById(R.id.firmware_filessystem_tv);
        modelTextView = (TextView) findViewById(R.id.device_model_tv);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
        findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
        // The overlay starts hidden. It is shown while a password change is pending and hidden by
        // the IP, password and update callbacks.
        progressOverlay = new ProgressOverlay2(this, null);
        progressOverlay.hide();

        ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
        ipTextView = (TextView) findViewById(R.id.ip_tv);
        loadingDialog=new LoadingDialog(this);
        // A cancelable loading dialog. It is dismissed when update info arrives or an update
        // dialog opens.
        loadingDialog.setCancelable(true);

    }

    /**
     * Rename dialog, pre-filled with the current name.
     */
    private void showNameChangeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_item_camera_name_change, null);
        dialog.setView(dialogView);
        final EditText nameChangeEditText = (EditText) dialogView
                .findViewById(R.id.camera_name_et);
        TextView cancelTextView = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) dialogView
                .findViewById(R.id.name_change_ok);
        nameChangeEditText.setText(device.name);

        okTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is trimmed, so a name of only spaces counts as empty and is rejected.
                String newName = nameChangeEditText.getText().toString().trim();
                if (newName.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                } else if (!newName.equalsIgnoreCase(device.name)) {
                    // Persists the new name by database id, passing empty strings for two fields
                    // and keeping the account, password and extra fields.
                    DatabaseManager.getInstance().updateDeviceInfoByDBID(
                            device.dbId, device.uid, newName, "",
                            "", device.account, device.password,
                            device.extraField1, device.extraField2, device.isPublic);

                    device.name = newName;
                    device.name = newName;
                    nickNameTextView.setText(newName);
                }
                dialog.dismiss();
            }
        });

        cancelTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Password dialog. newPwdEditText is kept in a field so the visibility toggle below and the OK
     * handler share the same view.
     */
    private void showPwdChangeDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialogView = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_item_camera_pwd_change, null);
        dialog.setView(dialogView);
        final EditText oldPwdEditText = (EditText) dialogView
                .findViewById(R.id.camera_old_pwd_et);
        newPwdEditText = (EditTextDrawable) dialogView
                .findViewById(R.id.camera_new_pwd_et);
        TextView cancelTextView = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) dialogView
                .findViewById(R.id.name_change_ok);

        okTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwd = oldPwdEditText.getText().toString();
                String newPwd = newPwdEditText.getText().toString();
                // Checks run in order: both fields must be filled, the old password must match the
                // stored one exactly, and the new one must differ from it. Only then is the change
                // sent.
                if (oldPwdEditText.length() == 0 || newPwd.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                } else if (!oldPwd.equals(device.password)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW);
                } else if (oldPwd.equals(newPwd)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaYiZhi);
                } else {

                    // The overlay stays up until onResultO0 reports the device's answer. The
                    // device password is only updated there, on success.
                    if (device != null) {
                        CameraSessionManager.getInstance().changePassword(device.uid, oldPwd, newPwd, 0);
                    }
                    newPassword = newPwd;
                    dialog.dismiss();
                    progressOverlay.show();
                }
            }
        });

        cancelTextView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        new PasswordToggle(this, newPwdEditText).setIcons(
                R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);

        dialog.show();
    }

    /**
     * Confirms an in-place firmware upgrade, offered when onDataL sees update flags equal to 32.
     */
    private void showUpdateDialog(NvrUpdateInfo info) {
        loadingDialog.dismiss();
        releaseNote = info.getReleaseNote();
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View dialogView = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_dialog_update_netgate, null);
        dialog.setView(dialogView);
        TextView showTv = (TextView) dialogView
                .findViewById(R.id.sys_show_tv);
        showTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenDuiSheBei) + device.name + getText(R.string.MyCameraFcammaxmaxproStringMix_JinXingGuJianShengJiXBBNRW) + releaseNote);
        TextView cancelTextView = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) dialogView
                .findViewById(R.id.name_change_ok);
        okTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        okTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // update type flag
                byte updateType = (byte) 0x20;
                byte[] context = new byte[8];
                context[0] = updateType;
                if (updateType == 0) {
                    showShortText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShengJiDWJ).toString());
                    return;
                }
                //开始升级
                CameraSessionManager.getInstance().startUpgrade(device.uid, context, 0);

                // The device is first checked 30 seconds after the upgrade starts, through message
                // 100 in pollHandler.
                pollHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                dialog.dismiss();
                showProgressDialog();
            }
        });

        cancelTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Fake progress: the bar's maximum is 125, and message 104 adds random steps every 2 seconds
     * until the real result arrives.
     */
    private void showProgressDialog() {
        progressValue = 0;
        progressDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View viewItem = progressDialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_dialog_progress_value, null);
        progressDialog.setView(viewItem);
        progressBar = (ProgressBar) viewItem.findViewById(R.id.configure_pb);
        progressText = (TextView) viewItem.findViewById(R.id.configure_tv);
        progressBar.setMax(125);
        progressText.setText("0%");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        pollHandler.sendEmptyMessageDelayed(104, 2 * 1000);
    }

    /**
     * Closes the progress dialog if one exists and shows one result dialog with a single OK
     * button. Success repeats the release note; failure uses a red title and a retry-later
     * message.
     */
    private void showUpgradeResult(boolean success) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        String title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
        String msg = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + device.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGongXinBanBNRW) + releaseNote;
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View dialogView = dialog.getLayoutInflater().inflate(
                R.layout.wtwlayout_dialog_addscenario_commit_, null);
        dialog.setView(dialogView);
        TextView titleTV = (TextView) dialogView.findViewById(R.id.sys_title_tv);
        TextView showTv = (TextView) dialogView
                .findViewById(R.id.sys_show_tv);

        if (!success) {
            title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai);
            titleTV.setTextColor(getResources().getColor(R.color.red));
            msg = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + device.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBaiQingShaoHZS);
        }
        titleTV.setText(title);
        showTv.setText(msg);
        showTv.setSingleLine(false);
        showTv.setGravity(Gravity.NO_GRAVITY);

        dialogView.findViewById(R.id.separator).setVisibility(View.GONE);

        TextView cancelTextView = (TextView) dialogView
                .findViewById(R.id.name_change_cancel);
        cancelTextView.setVisibility(View.GONE);
        TextView okTextView = (TextView) dialogView
                .findViewById(R.id.name_change_ok);
        okTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        okTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shared between showProgressDialog, which resets it, message 104, which grows it, and message
     * 103, which sets it to the full 125.
     */
    private float progressValue = 0;

    @SuppressLint("HandlerLeak")
    private Handler pollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message logs its code, the retry count and the device online flag. This reads
            // device, so the handler relies on device being set.
            AppLog.print("main", "mDeviceInfo   升级新版本:"+msg.what+"    checkCount =" + checkCount + "   mDeviceInfo.online=" + device.online);
            // 1001 closes the session and 1002 re-adds the camera. Message 100 schedules them 100
            // ms and 1 s apart, so each reconnect happens after a disconnect.
            if (msg.what == 1001) {//断开链接
                CameraSessionManager.getInstance().stopCamera(device.uid);
            }

            if (msg.what == 1002) {//重新链接设备
                registerDevice(device.name, device.uid, device.account, device.password);
            }

            // If the device is back online, the device is asked for its last update state, and the
            // answer comes back through getNetGateLastUpdateState. Otherwise another reconnect
            // round is queued and checked again in 10 seconds. After 50 rounds, about 500 seconds
            // after the first 30-second wait, the upgrade is reported as failed.
            if (msg.what == 100) {
                if (device.online == true) {
                    removeMessages(100);
                    checkCount = 0;
                    CameraSessionManager.getInstance().getLastUpdateState(device.uid, 0);
                } else {
                    if (checkCount < 50) {//校验次数
                        checkCount++;
                        sendEmptyMessageDelayed(1001, 100);//断开链接
                        sendEmptyMessageDelayed(1002, 1000);//重新链接
                        sendEmptyMessageDelayed(100, 10 * 1000);//等待10秒钟在校验一次设备是否链接
                    } else {//链接次数到了，失败。
                        removeMessages(100);
                        removeMessages(104);
                        showUpgradeResult(false);
                        checkCount = 0;
                    }
                }

            } else if (msg.what == 101) {
                removeMessages(104);
                showUpgradeResult(false);
            } else if (msg.what == 102) {
                showUpgradeResult(false);
                removeMessages(104);

            } else if (msg.what == 103) {
                // Fills the bar to its full 125 and shows 100%, then asks for advanced info again
                // so the version fields refresh.
                progressValue = 125;
                progressBar.setProgress((int) progressValue);
                progressText.setText("100%");
                removeMessages(104);
                showUpgradeResult(true);
                CameraSessionManager.getInstance().requestAdvanceInfo(device.uid, 0);
            } else if (msg.what == 104) {
                // Adds 0, 1 or 2 per tick, so from 0 the bar can go to 2 and then 3. Once the
                // value reaches 99 or more, no further tick is scheduled. The text shows the float
                // value, such as "3.0%".
                Random r = new Random();
                int result = r.nextInt(3);
                progressValue += result;
                if (progressValue < 99) {
                    progressBar.setProgress((int) progressValue);
                    progressText.setText(progressValue + "%");
                    sendEmptyMessageDelayed(104, 2000);
                }
            }
        }
    };

    /**
     * Re-adds the camera to the session manager. The first three characters of the uid pick a
     * server prefix, and a uid shorter than three characters throws here. The prefix is only
     * logged.
     */
    public void registerDevice(final String name, final String uid, final String username, final String password) {
        String server = uid.substring(0, 3);
        if (server.equalsIgnoreCase("XTS") || server.equalsIgnoreCase("XIP") ||
                server.equalsIgnoreCase("UID") || server.equalsIgnoreCase("SID") ||
                server.equalsIgnoreCase("AID") || server.equalsIgnoreCase("MGW") ||
                server.equalsIgnoreCase("XDB") || server.equalsIgnoreCase("PCS")) {
            AppLog.debug("server", "server-\u01bd\u0328LNK");
        }
        AppLog.debug("test", "server:" + server);

        // Passwords of 12 or more characters are cut to their first 11. For example, a
        // 14-character password becomes 11 characters, and an 11-character one is kept as is.
        String pwd = password;
        if (pwd.length() >= 12) {
            pwd = password.substring(0, 11);
        }
        // A fixed string passed to addCamera along with the credentials.
        final String pp = "PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$";
        CameraSessionManager.getInstance().addCamera(name, uid, username, pwd, pp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ll:
                this.finish();
                break;
            case R.id.nike_name_change_rl:
                showNameChangeDialog();
                break;
            case R.id.camera_pwd_change_rl:
                // Changing the password needs a live connection, so the dialog opens only while
                // the device is online.
                if (device.online == false) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
                } else {
                    showPwdChangeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_ipc_device_setting);
        // The extras must hold both "dev_uuid" and "dev_uid". Both are matched case-insensitively
        // against the alias and uid of each camera in DeviceListFragment.cameraList, and the first
        // match wins.
        Bundle bundle = getIntent().getExtras();
        String alias = bundle.getString("dev_uuid");
        String uid = bundle.getString("dev_uid");
        for (CameraDevice camera : DeviceListFragment.cameraList) {
            if (alias.equalsIgnoreCase(camera.alias) && uid.equalsIgnoreCase(camera.uid)) {
                device = camera;
                break;
            }
        }
        // Without a matching device, nothing on this screen can work, so the activity closes
        // before any views are set up.
        if (device == null) {
            MessageUtil.showShortToast(this, "设备信息未读取到");
            this.finish();
            return;
        }

        initViews();
        ((TextView) findViewById(R.id.uid_tv)).setText(uid);
        showQrCode(uid);
        CameraSessionManager.getInstance().notifyEvent(this);

        // Advanced info is requested half a second after setup. It arrives in onCameraAdvanceInfo
        // and is shown through message 817.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    CameraSessionManager.getInstance().requestAdvanceInfo(device.uid, 0);
                }
            }
        }, 500);

        // Reset before the callback is installed, so the first upgrade-state report of this screen
        // is handled.
        netGateReported = false;
        initIpCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops every pending poll, reconnect and progress message so none runs after the activity
        // is gone.
        pollHandler.removeMessages(1001);
        pollHandler.removeMessages(1002);
        pollHandler.removeMessages(100);
        pollHandler.removeMessages(101);
        pollHandler.removeMessages(102);
        pollHandler.removeMessages(103);
        pollHandler.removeMessages(104);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResultV(String did, int type, int result) {

    }

    @Override
    public void onResultQ(String did, int type, int result) {
    }

    @Override
    public void onResultO(String did, int type, int result) {

    }

    @Override
    public void onResultP0(String did, int type, int result) {

    }

    // 修改密码结果
    @Override
    public void onResultO0(String did, final int result, int type) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressOverlay.hide();
                if (result == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
                    // Copies the new password into the in-memory device and the database, saving
                    // the account as "admin".
                    device.password = newPassword;
                    DatabaseManager.getInstance().updateDeviceInfoByDBID(
                            device.dbId, device.uid, device.name, "",
                            "", "admin", device.password,
                            device.extraField1, device.extraField2, device.isPublic);
                    // After half a second, marks the device offline with connect state 3 and retry
                    // 3, and stops its session.
                    uiHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            String camera_disconnect = getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
                            device.statusLabel = camera_disconnect;
                            device.online = false;
                            device.connectState = 3;
                            device.updating = false;
                            device.connectRetry = 3;
                            CameraSessionManager.getInstance().stopCamera(device.uid);
                        }
                    }, 500);
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
                }
            }
        });

    }

    @Override
    public void onToggleI(boolean b) {
    }

    @Override
    public void onToggleO(boolean b) {

    }

    @Override
    public void onResultLowerO0(String did, int result, int type) {
    }

    @Override
    public void onResultS(String did, int mode, int errno) {
    }

    @Override
    public void onResultG1(String did, int mode, int errno) {

    }

    @Override
    public void onResultU(String did, int mode, int errno) {
    }

    @Override
    public void onFrame433(String did, byte[] sid,
                           int type, int value, int time, int msb, int lsb, int frameIndex,
                           int totalFrame) {
    }

    @Override
    public void onToggleM0(boolean b) {

    }

    @Override
    public void onResultH0(String did, int result, int type) {

    }

    @Override
    public void onDataK0(DeviceStatus deviceStatus) {

    }

    @Override
    public void onDataK0Bytes(String did, byte[] result, int type) {

    }

    @Override
    public void onDataL(String did, final NvrUpdateInfo nvrUpdateInfo) {
        // Update info is ignored unless this activity is on top, so a report meant for another
        // screen opens no dialog here.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())){
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                progressOverlay.hide();
                if (nvrUpdateInfo.hasAnyFlag()) {
                    AppLog.print("main", "mDeviceInfo   有新版本:"+nvrUpdateInfo.getReleaseNote());
                    // Flags equal to 32 get the in-place upgrade dialog. Any other non-empty flags
                    // open the update-files screen with request code 0, passing the update info
                    // and the same two extras onCreate reads.
                    if(nvrUpdateInfo.getFlags()==32) {
                        showUpdateDialog(nvrUpdateInfo);
                    } else {
                        Intent mIntent = new Intent(WTWAT_DeviceInfoSettingActivity2.this, WTWAT_CheckUpdateFilesActivity.class);
                        mIntent.putExtra("mUpdateType", nvrUpdateInfo);
                        Bundle bundle = new Bundle();
                        bundle.putString("dev_uuid", device.alias);
                        bundle.putString("dev_uid", device.uid);
                        mIntent.putExtras(bundle);
                        startActivityForResult(mIntent, 0);
                    }
                } else {
                    loadingDialog.dismiss();
                    showShortText(getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB));
                }
            }
        });
    }

    @Override
    public void onDataL0(String uid, String psz_wireless_ap, String psz_active_ap, String psz_security, String psz_strength, String psz_mode, String psz_rate, byte[] checkLen) {
    }

    /**
     * Encodes the content as a UTF-8 QR code, trims the blank border, and shows the result. Null
     * or empty content hides the image view instead.
     */
    public void showQrCode(String content) {
        try {
            if (content == null || "".equals(content) || content.length() < 1) {
                qrCodeImageView.setVisibility(View.GONE);
                return;
            }
            Hashtable<EncodeHintType, String> hst = new Hashtable();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
            //使用minBitMap去清楚二维码中空白的部分位置
            int[] tempArrs = bitMatrix.getEnclosingRectangle();
            int edgeX = tempArrs[0];
            int edgeY = tempArrs[1];
            int edgeWidth = tempArrs[2] + 1;
            int edgeHeight = tempArrs[3] + 1;
            BitMatrix minBitMatrix = new BitMatrix(edgeWidth, edgeHeight);
            minBitMatrix.clear();
            for (int x = 0; x < edgeWidth; x++) {
                for (int y = 0; y < edgeHeight; y++) {
                    if (bitMatrix.get(x + edgeX, y + edgeY)) {
                        minBitMatrix.set(x, y);
                    }
                }
            }
            int width = minBitMatrix.getWidth();
            int height = minBitMatrix.getHeight();
            int[] colors = new int[width * height];
            // Writes pixel colors row by row: the pixel at column y of row x goes at index x *
            // width + y. For example, with a width of 200, x = 1 and y = 2 land at index 202. Set
            // modules are opaque black and the rest opaque white.
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    if (minBitMatrix.get(y, x)) {
                        colors[x * width + y] = 0xFF000000;
                    } else {
                        colors[x * width + y] = 0xFFFFFFFF;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(colors, 0, width, 0, 0, width, height);
            qrCodeImageView.setImageBitmap(bitmap);
            qrCodeImageView.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCameraAdvanceInfo(String did, String jmodel, String jvendor, int jversion, int jalarm_ipaddr, int jalarm_port, int jis_support_dev_wakeup, int jis_support_multiple_video, int jis_support_isp, int jis_support_box, int jis_support_alarm_area, int jalarm_area_row, int jalarm_area_col, int jis_support_213, int jis_support_683, int jis_support_413, int jis_support_pantilt, int jis_support_113, int jdefense_area, int jbind_flag, int jdb_device_count, int jis_support_ir, int jis_gps_onoff, int jdefense_week, int jdefense_begin, int jdefense_end, int jis_support_battery, int jthumbnail_deal_mode, int jis_support_extra, byte[] xVideo_Quality, String ipc_ubootinfo, String ipc_kernel, String ipc_filesystem, String ipc_version, String ipc_extra, int facevervison) {
        Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did =" + did + ", jmodel = " + jmodel + ", jvendor = " + jvendor + ", version = " + jversion);
        // Stores the reported strings in the fields as assigned here. They are only shown later,
        // on the main thread, when uiHandler handles message 817.
        version = "" + jversion;
        model = jmodel;
        vendor = jvendor;
        ubootVersion = ipc_ubootinfo;
        extraInfo = ipc_kernel;
        kernelVersion = ipc_filesystem;
        filesystemVersion = ipc_version;
        firmwareVersion = ipc_extra;
        uiHandler.sendEmptyMessage(817);
    }

    @Override
    public void onResultK(String did, int mode, int errno) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 123 from the update-files screen is passed on to this screen's caller, and
        // this screen closes too.
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

    @Override
    public void onResultD(String did, int type, int result) {
    }
}
