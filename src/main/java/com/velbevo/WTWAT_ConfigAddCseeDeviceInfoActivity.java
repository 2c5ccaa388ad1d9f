/*
 * Walks one scanned camera through being added. It reads the UID and setup extras from the Intent.
 * It then puts a temporary CameraDevice into the device list and opens a connection through
 * IotcDeviceManager. A background loop checks cameraInfo.connectState every 3 seconds: it saves
 * the device when the state reaches 2, or removes the temporary entry and shows failure tips when
 * the state is 11 or 9. Saving goes either to CloudApi, which answers in onAddResult, or to
 * DatabaseManager, and the screen then returns result 1114. The volatile isChecking flag is shared
 * by the UI thread and the polling thread, and isAdded decides whether onDestroy tears the
 * temporary entry and session down again.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.AutoChangeThemeImageView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.velbevo.view.RoundProgressBar;
import com.dordenex.NVRIPC.R;

import app.state.SessionState;
import callback.CloudDeviceCallback;

import java.util.List;

/**
 * Implements View.OnClickListener for the form buttons and CloudDeviceCallback for onAddResult,
 * and is registered with IotcDeviceManager as its callback; apart from onAddResult, every callback
 * override is empty.
 */
public class WTWAT_ConfigAddCseeDeviceInfoActivity extends BaseActivity implements View.OnClickListener, CloudDeviceCallback, ExtendedCallback {
    /**
     * Shared by the btnOK and btnCancel follow-up screens; onActivityResult only forwards a result
     * that comes with this code and result 1114.
     */
    private static final int REQUEST_CODE_FOR_ADD_DEFAULT_DEVICE_NAME = 1113;
    TextView tipTitleTv, tip1Tv, tip2Tv, tip3Tv, tip4Tv;
    RoundProgressBar progressBar;
    private String uid;
    private EditText cameraNameEt;
    private EditTextDrawable pwdEt;
    private TextView titleTv, selectUidTv, deviceNameTv;

    private Button finishBt, btnOk, btnCancel;
    private CheckBox checkBox;
    private ImageView switchIv, devicePwdDiv;
    private RelativeLayout nvrRel, pwdRel, vrmodeChangeLayout;
    private ImageView faceHorizonIv, faceDownIv, vrmodeMarkIv;
    private LinearLayout vrmodeMarkChangeLl, failedLl;
    /**
     * Flipped by the nvr_rel click; when the version suffix is "13", saveDevice turns it into
     * addType 177 (true) or 4081 (false).
     */
    private boolean isRecorder;
    private boolean hasAdd;
    private View divider;
    private String scanResult;
    private ImageView backIv, spareIv;
    private CameraDevice cameraInfo;
    /**
     * Written on the UI thread (saveDevice, finishWithResult, onDestroy, the failure runnable) and
     * read by the polling thread, whose loop ends once it is false.
     */
    private volatile boolean isChecking;
    private String cameraName;
    private String password;
    private LanSerchNVRResult lanSearchResult;
    /**
     * Comes from the ADDTYPE_CONFIG_STR extra, with -1 when absent; 177 picks the recorder name
     * prefix, cloud flag 1 and database flag 0, and any other value picks the reverse.
     */
    private int addType = -1;
    private int enterConfigWay;

    /**
     * Holds the row id returned by the local database insert and is returned as "db_id"; the cloud
     * path never sets it, so it stays 0 there.
     */
    private long dbId;
    /**
     * Also passed as the login, password and other string fields when the camera is registered
     * with IotcDeviceManager and written to the database.
     */
    private String defaultUsername = "admin";
    private String defaultPassword = "admin";
    // 安装方向：2 朝下，4 水平，-1 未选择
    private int faceMode = -1;
    private boolean vrMode = false;

    /**
     * Set only on the local database save paths; onDestroy and the progress ring's finish listener
     * remove the temporary list entry and the session when it is still false.
     */
    private boolean isAdded;
    /**
     * Whether the UID was already in the device list before onCreate added the temporary entry;
     * saveDevice uses it to skip a second add.
     */
    private boolean wasListed;

    /**
     * Overwritten in onCreate by getStringExtra, which yields null when the extra is absent, and
     * passed as is to the database insert.
     */
    private String hotDotName = "";
    private String hotDotPassword = "";

    /**
     * Saves the device once it is connected or the user confirms. If the UID is already in the
     * device list, nothing is written: the screen just returns 1114. With cloud enabled the add is
     * asynchronous and finishes in onAddResult. Otherwise it writes to the local
     * database and finishes at once.
     */
    private void saveDevice() {
        // Looked up in onCreate, before the temporary entry for this UID went into the list.
        boolean isExsit = wasListed;
        // When VR mode is on, an installation direction must be chosen. While the device stays
        // connected, the polling loop calls back in here every 3 seconds and shows this message
        // again until faceMode is set.
        if (vrMode) {
            if (faceMode == -1) {
                getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeSheXiangJiAZFX);
                return;
            }
        }
        // An already listed UID returns 1114 with an empty Intent, so no "db_id" is sent back, and
        // isAdded stays false.
        if (isExsit) {
            setResult(1114, new Intent());
            finish();
        } else {
            // For this version suffix the recorder switch overrides the incoming addType, and the
            // name field is rebuilt for the new type.
            if (WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix().equals("13")) {
                addType = isRecorder ? 177 : 4081;
                updateNameText(AddDeviceDrawableHelper.getScanResultSuffix());
            }
            // A null lanSearchResult means no "deviceInfo2" extra was passed; the cloud add then
            // uses the normalized scanned UID instead of the LAN result's UID.
            if (lanSearchResult == null) {
                AppLog.logCaller(">>>>>>>>>>>>>deviceInfo == null");
                if (DeviceListFragment.isCloudEnabled()) {
                    // Stops the polling loop before the asynchronous request, so a later tick
                    // cannot start a second add while the cloud answer is pending.
                    isChecking = false;
                    CloudApi.getInstance().addDevice(StringUtils.normalize(uid), password, cameraName, addType == 177 ? 1 : 0);
                } else {
                    // The stored name is the localized camera string followed directly by the
                    // first three UID characters, with no space; for a UID starting "ABC" it ends
                    // in "ABC". The name typed into the form is not used here.
                    String tempName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + StringUtils.substring(uid, 0, 3);
                    // Group and sub id are 0 on this path. The flag after 4 is 0 for addType 177
                    // and 1 otherwise, the opposite of the cloud call's flag. faceMode goes in as
                    // -1, 2 or 4, and vrMode as 1 or 0.
                    dbId = DatabaseManager.getInstance().addDevice(tempName, StringUtils.normalize(uid), defaultUsername, defaultUsername, defaultUsername, defaultUsername, 3, 0, 0, 0, 0, 4,
                            addType == 177 ? 0 : 1, faceMode, vrMode ? 1 : 0, enterConfigWay, hotDotName, hotDotPassword);
                    // Set before finishing so that onDestroy keeps the list entry and the IOTC
                    // session instead of removing them.
                    isAdded = true;
                    finishWithResult();
                }
            } else {
                AppLog.logCaller(">>>>>>>>>>>>>deviceInfo    scanResult :" + uid);
                if (DeviceListFragment.isCloudEnabled()) {
                    isChecking = false;
                    CloudApi.getInstance().addDevice(lanSearchResult.uid, password, cameraName, addType == 177 ? 1 : 0);
                } else {
                    String tempName = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + StringUtils.substring(uid, 0, 3);

                    // Same insert as above, except that group and sub id come from the LAN search
                    // result; the stored UID is still the normalized scanned one.
                    dbId = DatabaseManager.getInstance().addDevice(tempName, StringUtils.normalize(uid), defaultUsername, defaultUsername, defaultUsername, defaultUsername, 3, 0, 0, lanSearchResult.getGroupId(), lanSearchResult.getSubId(), 4,
                            addType == 177 ? 0 : 1, faceMode, vrMode ? 1 : 0, enterConfigWay, hotDotName, hotDotPassword);
                    isAdded = true;
                    finishWithResult();
                }
            }
        }
    }

    /**
     * Marks the UID, name, password and VR icons as selected, enabling refresh on each first. The
     * casts require the layout to use AutoChangeThemeImageView for all four, or a
     * ClassCastException is thrown.
     */
    private void setIconsSelected() {
        ImageView iconIv = (ImageView) findViewById(R.id.uid_iv);
        ((AutoChangeThemeImageView) iconIv).setCanFresh(true);
        iconIv.setSelected(true);

        iconIv = (ImageView) findViewById(R.id.name_iv);
        ((AutoChangeThemeImageView) iconIv).setCanFresh(true);
        iconIv.setSelected(true);

        iconIv = (ImageView) findViewById(R.id.pwd_iv);
        ((AutoChangeThemeImageView) iconIv).setCanFresh(true);
        iconIv.setSelected(true);

        iconIv = (ImageView) findViewById(R.id.vr_iv);
        ((AutoChangeThemeImageView) iconIv).setCanFresh(true);
        iconIv.setSelected(true);
    }

    /**
     * Reads uid, addType and lanSearchResult, so onCreate must set them before calling it. The
     * progress ring, tip texts, failure panel and OK/Cancel buttons are bound only for model group
     * I; elsewhere those fields stay null.
     */
    private void initViews() {
        backIv = (ImageView) findViewById(R.id.back);
        titleTv = (TextView) findViewById(R.id.title);
        titleTv.setText("");
        backIv.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backIv.setVisibility(View.VISIBLE);
        if (DeviceModelGroups.isModelGroupI()) {
            setIconsSelected();
            progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar1);
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            // The ring radius is a quarter of the display width; a 1080-pixel wide screen gives
            // 270.
            int r = width / 4;
            progressBar.setmRadius(r);
            // When the ring runs out before any local save, the temporary entry and session are
            // removed and the failure tips are shown, just as the polling loop does for states 11
            // and 9.
            progressBar.setProgressListener(new RoundProgressBar.ProgressListener() {
                @Override
                public void onFinish() {
                    if (!isAdded) {
                        DeviceListFragment.getInstance().removeDeviceByUid(cameraInfo.uid);
                        IotcDeviceManager.getInstance().findSession(cameraInfo.uid);
                        IotcDeviceManager.getInstance().removeSession(cameraInfo.uid);
                        progressBar.setIsruning(false);
                        showConnectFailed();
                    }

                }
            }, 100, 100);
            btnOk = (Button) findViewById(R.id.btnOK);
            btnOk.setOnClickListener(this);

            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnCancel.setOnClickListener(this);

            tipTitleTv = (TextView) findViewById(R.id.tip_title_tv);
            tip1Tv = (TextView) findViewById(R.id.tip1_tv);
            tip2Tv = (TextView) findViewById(R.id.tip2_tv);
            tip3Tv = (TextView) findViewById(R.id.tip3_tv);
            tip4Tv = (TextView) findViewById(R.id.tip4_tv);
            failedLl = (LinearLayout) findViewById(R.id.failed_ll);
            showConnecting();

        }


        selectUidTv = (TextView) findViewById(R.id.selectuid_tv);
        deviceNameTv = (TextView) findViewById(R.id.device_name2);
        // For model group D0, a recorder add (addType 177) relabels the name row.
        if (DeviceModelGroups.isModelGroupD0()) {
            if (this.addType == 177) {
                deviceNameTv.setText(R.string.MyCameraFcammaxmaxproStringMix_JingShiZhuJiMingCheng);
            }
        }
        cameraNameEt = (EditText) findViewById(R.id.login_camera_name_et);
        pwdEt = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
        finishBt = (Button) findViewById(R.id.finish_bt);
        selectUidTv.setText(this.uid);
        // Only a placeholder; updateNameText below replaces this text with the model-based name.
        cameraNameEt.setText(defaultUsername);
        finishBt.setText(R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu);
        finishBt.setOnClickListener(this);
        if (DeviceModelGroups.isModelGroupC()) {
            finishBt.setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
            finishBt.setTextColor(getResources().getColor(R.color.white));
        } else if (DeviceModelGroups.isModelGroupI()) {
            finishBt.setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
            finishBt.setTextColor(getResources().getColor(R.color.white));
        }

        pwdRel = (RelativeLayout) findViewById(R.id.pwd_rel);
        devicePwdDiv = (ImageView) findViewById(R.id.device_pwd_div);
        devicePwdDiv.setVisibility(View.GONE);

        findViewById(R.id.left_ll).setOnClickListener(this);

        findViewById(R.id.device_name_div).setVisibility(View.GONE);
        findViewById(R.id.device_name_div2).setVisibility(View.VISIBLE);

        // The password row is shown with the default password already filled in, so the
        // empty-password check in onClick passes unless the user clears it.
        pwdRel.setVisibility(View.VISIBLE);
        pwdEt.setText(defaultPassword);
        devicePwdDiv.setVisibility(View.VISIBLE);
        // This label replaces the one set a few lines above, so the button ends up with this text.
        finishBt.setText(R.string.MyCameraFcammaxmaxproStringMix_WanCheng);

        // These two calls run last and so decide the final state: device_name_div visible and
        // device_name_div2 hidden, reversing the pair above.
        findViewById(R.id.device_name_div).setVisibility(View.VISIBLE);
        findViewById(R.id.device_name_div2).setVisibility(View.GONE);

        // Attaches show/hide icons to the password field; the first drawable is the pressed
        // variant.
        new PasswordToggle(this, pwdEt).setIcons(R.drawable.wtwsrcimage_add_icon_seen_press, R.drawable.wtwsrcimage_add_icon_seen);

        updateNameText(AddDeviceDrawableHelper.getScanResultSuffix());

        // Only addType 4081 binds the direction and VR views and registers their click handlers,
        // so updateFaceImages and updateVrModeViews reach bound views through clicks. Both VR
        // containers still end up GONE because GONE is set after VISIBLE; with faceMode -1,
        // updateFaceImages changes no images.
        if (addType == 4081) {
            faceHorizonIv = (ImageView) findViewById(R.id.face_horizon_iv);
            faceDownIv = (ImageView) findViewById(R.id.face_down_iv);
            vrmodeMarkIv = (ImageView) findViewById(R.id.vrmode_mark_iv);
            vrmodeMarkChangeLl = (LinearLayout) findViewById(R.id.vrmode_mark_change_ll);
            findViewById(R.id.face_down_ll).setOnClickListener(this);
            findViewById(R.id.face_horizon_ll).setOnClickListener(this);
            findViewById(R.id.face_down_iv).setOnClickListener(this);
            findViewById(R.id.face_horizon_iv).setOnClickListener(this);
            findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(this);
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.VISIBLE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.VISIBLE);
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
            updateFaceImages();
            updateVrModeViews();

        } else {
            findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
            findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the connecting text for the full list of failure tips, shows the failure panel and
     * hides the ring. It uses views bound only for model group I.
     */
    private void showConnectFailed() {
        tipTitleTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuChengGong));
        tip1Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingChaKanWangLuoZKSFLH));
        tip2Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangLuYouQiShouJHSBJLKJ));
        tip3Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_JianChaWiFiMMSFSRZQQFDXX));
        tip4Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingQueRenSheBeiXuanZDS24GWIFIWLCSBWFSY5GWIFIWL));
        tip2Tv.setVisibility(View.VISIBLE);
        tip3Tv.setVisibility(View.VISIBLE);
        tip4Tv.setVisibility(View.VISIBLE);
        tipTitleTv.setVisibility(View.VISIBLE);
        tip1Tv.setVisibility(View.VISIBLE);
        failedLl.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * The initial state for model group I: a title and one tip, with the failure panel hidden and
     * the ring visible.
     */
    private void showConnecting() {
        tipTitleTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieZhong));
        tip1Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangLuYouQiShouJHSBJLKJ));
        tip2Tv.setVisibility(View.GONE);
        tip3Tv.setVisibility(View.GONE);
        failedLl.setVisibility(View.GONE);
        tipTitleTv.setVisibility(View.VISIBLE);
        tip1Tv.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Builds "<name> <first three UID characters>". With a LAN result, the final addType branch
     * writes last, so it decides the text over the hasCloud and hasUpnp writes. For example,
     * addType 177 with LAN UID "XYZ..." gives the recorder string plus " XYZ". The UID label shows
     * whichever UID the name used.
     */
    private void updateNameText(String suffix) {
        String temp = CameraModels.getCameraName(suffix);
        if (lanSearchResult != null) {
            if (lanSearchResult.hasCloud) {
                cameraNameEt
                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.substring(lanSearchResult.uid, 0, 3));
            }
            if (lanSearchResult.hasUpnp) {
                cameraNameEt.setText(temp + " " + StringUtils.substring(lanSearchResult.uid, 0, 3));
            }
            if (this.addType == 177) {
                cameraNameEt
                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.substring(lanSearchResult.uid, 0, 3));
            } else {
                cameraNameEt.setText(temp + " " + StringUtils.substring(lanSearchResult.uid, 0, 3));
            }
            selectUidTv.setText(lanSearchResult.uid);
        } else {
            if (this.addType == 177) {
                cameraNameEt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.substring(uid, 0, 3));
            } else {
                cameraNameEt.setText(temp + " " + StringUtils.substring(uid, 0, 3));
            }
            selectUidTv.setText(uid);
        }
    }


    @Override
    public void onExtToggleW(boolean flag) {

    }

    /**
     * Stops polling, sets the application's cloud sync flag and the logged-in state, and returns
     * 1114 carrying "db_id", which is 0 after a cloud add.
     */
    public void finishWithResult() {
        isChecking = false;
        WTWAT_UbiaApplication.isCloudSyncing = true;
        Intent it = new Intent();
        it.putExtra("db_id", dbId);
        setResult(1114, it);
        SessionState.IS_LOGGED_IN = true;
        finish();
    }

    /**
     * Runs when the recorder switch is toggled. Model groups Z and B always show the switch off
     * and use a fixed name prefix joined to the UID characters without a space; other groups
     * follow isRecorder.
     */
    public void updateSwitchAndName() {
        if (DeviceModelGroups.isModelGroupZ()) {
            switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            cameraNameEt.setText("Vistacam" + StringUtils.substring(uid, 0, 3));
        } else if (DeviceModelGroups.isModelGroupB()) {
            switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            cameraNameEt.setText("RD4000" + StringUtils.substring(uid, 0, 3));
        } else {

            if (isRecorder) {
                cameraNameEt
                        .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.substring(uid, 0, 3));
                switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            } else {
                switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                switchIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                cameraNameEt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + " " + StringUtils.substring(uid, 0, 3));
            }
        }
    }

    @Override
    public void onExtInfoN0(String uid, String name, String model, int loginVersion, int timeZone, int channelCount,
                             int audioCount, int alarmInCount, int alarmOutCount, int RS485Count, int motorType, int wifiSetting,
                             int resolution, int resolution2, int upgradeVersion) {

    }

    @Override
    public void onDeviceListChanged(List<CameraDevice> list) {

    }

    /**
     * The boolean is treated as success. True shows the success toast and finishes; false shows
     * the error toast for CloudApi.errCode and leaves the form open for another try. Both
     * lanSearchResult branches behave the same, and isAdded is not set on this path.
     */
    @Override
    public void onAddResult(String uid, boolean delete) {
        if (lanSearchResult != null) {
            if (delete) {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                finishWithResult();
            } else {
                WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
            }
        } else {
            if (delete) {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                finishWithResult();
            } else {
                WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
            }
        }
    }

    /**
     * Highlights exactly one of the two direction images for faceMode 2 or 4; for -1 the images
     * are left as they are.
     */
    protected void updateFaceImages() {
        if (2 == faceMode) {
            faceDownIv.setImageResource(R.drawable.wtwsrcimage_facedown_on);
            faceHorizonIv.setImageResource(R.drawable.wtwsrcimage_facefront);
        } else if (4 == faceMode) {
            faceDownIv.setImageResource(R.drawable.wtwsrcimage_facedown);
            faceHorizonIv.setImageResource(R.drawable.wtwsrcimage_facefront_on);
        }
    }

    /**
     * The switch image and the visibility of the direction panel both follow vrMode, so turning VR
     * off also hides the direction choice.
     */
    protected void updateVrModeViews() {
        if (vrMode) {
            vrmodeMarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            vrmodeMarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        } else {
            vrmodeMarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
            vrmodeMarkIv.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        }

        if (vrMode) {
            vrmodeMarkChangeLl.setVisibility(View.VISIBLE);
        } else {
            vrmodeMarkChangeLl.setVisibility(View.GONE);
        }
    }


    /**
     * Passes a 1114 result from either follow-up screen on to this screen's caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FOR_ADD_DEFAULT_DEVICE_NAME && resultCode == 1114) {
            setResult(1114, data);
            finish();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nvr_rel:
            case R.id.ipc_nvr_img:
                isRecorder = !isRecorder;
                updateSwitchAndName();
                break;
            // Both fields must be non-empty, and either failure shows the same message. The values
            // are stored in fields that the cloud add reads later.
            case R.id.finish_bt:
                cameraName = cameraNameEt.getText().toString();
                password = pwdEt.getText().toString();
                if (StringUtils.isEmpty(cameraName)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
                    return;
                }
                if (StringUtils.isEmpty(password)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
                    return;
                }
                saveDevice();
                break;
            // Both follow-up buttons start their screen with addType 4081 and config way 240, mark
            // the session logged in, return 1114 without data and finish at once.
            case R.id.btnOK:

                Intent ii = new Intent(this, WTWAT_VelbeVoAddDeviceActivity.class);
                ii.putExtra("hasAdd", true);
                ii.putExtra("ADDTYPE_CONFIG_STR", 4081);
                ii.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(ii, REQUEST_CODE_FOR_ADD_DEFAULT_DEVICE_NAME);
                SessionState.IS_LOGGED_IN = true;
                setResult(1114);
                finish();
                break;
            case R.id.btnCancel:
                Intent aa = new Intent(this, WTWAT_VelbeVoApResetActivity.class);
                aa.putExtra("hasAdd", true);
                aa.putExtra("ADDTYPE_CONFIG_STR", 4081);
                aa.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                startActivityForResult(aa, REQUEST_CODE_FOR_ADD_DEFAULT_DEVICE_NAME);
                SessionState.IS_LOGGED_IN = true;
                setResult(1114);
                finish();
                break;
            case R.id.left_ll:
                finish();
                break;
            // Toggles VR mode; saveDevice then requires a direction before it will save.
            case R.id.vrmode_mark_change_rl:
            case R.id.vrmode_mark_iv:
                vrMode = !vrMode;
                updateVrModeViews();
                break;
            // Direction 2 is the downward mounting; 4 below is horizontal. Each is stored as is in
            // the database.
            case R.id.face_down_iv:
            case R.id.face_down_ll:
                faceMode = 2;
                updateFaceImages();
                break;
            case R.id.face_horizon_iv:
            case R.id.face_horizon_ll:
                faceMode = 4;
                updateFaceImages();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_cseeadding_device);
        // Must come before initViews, which reads addType, uid and lanSearchResult from these
        // extras.
        this.enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        this.hotDotName = getIntent().getStringExtra("hotDotName");
        this.hotDotPassword = getIntent().getStringExtra("hotDotPassWord");

        // The SCANRESULT_STR extra is required: toUpperCase is called on it, so a missing extra
        // throws a NullPointerException.
        uid = getIntent().getStringExtra("SCANRESULT_STR").toUpperCase();
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        Bundle bundle = getIntent().getExtras();
        // Optional; when it is null, saveDevice and updateNameText work from the scanned UID
        // alone.
        lanSearchResult = (LanSerchNVRResult) bundle.getSerializable("deviceInfo2");
        initViews();

        String name = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + StringUtils.substring(uid, 0, 3);

        // This is the temporary entry whose connectState the polling loop reads; onDestroy removes
        // it again unless a local save set isAdded.
        cameraInfo = new CameraDevice(uid, name, defaultUsername, defaultUsername, defaultUsername, false);

        // Must run before addOrUpdateDevice; otherwise the lookup would find the temporary entry
        // and always report the UID as listed.
        wasListed = DeviceListFragment.findDevice(StringUtils.normalize(uid)) != null;
        DeviceListFragment.addOrUpdateDevice(cameraInfo);

        // Registers the camera with the default credentials, routes callbacks to this screen and
        // starts connecting; the meaning of 200 is not shown here.
        IotcDeviceManager.getInstance().addCamera("", cameraInfo.uid, defaultUsername, defaultUsername);
        IotcDeviceManager.getInstance().setCallback(this);
        IotcDeviceManager.getInstance().startConnection(cameraInfo.uid, 200);
        // 每 3 秒检查一次连接状态，连接成功后保存设备
        isChecking = true;
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;

                while (isChecking) {

                    AppLog.logCaller("Check StartPPPPLivestream count:" + count);
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // State 2 posts a save to the UI thread after a one-second pause that runs on
                    // the UI thread. The loop keeps going until saveDevice or finishWithResult
                    // clears isChecking.
                    if (cameraInfo != null) {
                        if (cameraInfo.connectState == 2) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar != null) {
                                        progressBar.setIsruning(false);
                                    }
                                    SystemClock.sleep(1000);
                                    saveDevice();
                                }
                            });
                        }
                    }
                    // Rechecked after the 3-second sleep so that a save or destroy during the
                    // sleep ends the loop before the reconnect logic runs.
                    if (!isChecking) {
                        return;
                    }
                    count++;
                    // Runs on even counts, that is every 6 seconds: count 1 at 3 s is skipped and
                    // count 2 at 6 s checks. Any state other than 10, 2 or 0 stops the connection,
                    // and 11 or 9 also end the add as failed.
                    if (count % 2 == 0) {
                        if ((cameraInfo.connectState != 10) && (cameraInfo.connectState != 2) && (cameraInfo.connectState != 0)) {
                            IotcDeviceManager.getInstance().stopPPPP(cameraInfo.uid);
                            if (cameraInfo.connectState == 11 || cameraInfo.connectState == 9) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DeviceListFragment.getInstance().removeDeviceByUid(cameraInfo.uid);
                                        IotcDeviceManager.getInstance().findSession(cameraInfo.uid);
                                        IotcDeviceManager.getInstance().removeSession(cameraInfo.uid);
                                        progressBar.setIsruning(false);
                                        showConnectFailed();
                                        isChecking = false;
                                    }
                                });
                            }
                        }
                        // A device that was not failed is refreshed so that connecting continues.
                        // A failure runnable that is posted but has not yet run can still let one
                        // refresh through.
                        if (isChecking) {
                            IotcDeviceManager.getInstance().refreshDevice(cameraInfo.uid);
                        }
                    }
                }
                return;
            }
        });
    }

    /**
     * An add that never reached a local save is undone here: the list entry and IOTC session are
     * removed and the list adapter is refreshed. Clearing isChecking ends the polling loop on its
     * next check.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!isAdded) {
            DeviceListFragment.getInstance().removeDeviceByUid(cameraInfo.uid);
            IotcDeviceManager.getInstance().findSession(cameraInfo.uid);
            IotcDeviceManager.getInstance().removeSession(cameraInfo.uid);
            DeviceListFragment.getInstance().updateAdapter();
        }

        if (progressBar != null) {
            progressBar.setIsruning(false);
        }
        isChecking = false;
    }

    /**
     * Unregisters from cloud results while paused, so a cloud add that finishes while this screen
     * is in the background does not reach onAddResult.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (progressBar != null) {
            progressBar.setIsruning(false);
        }
        if (DeviceListFragment.isCloudEnabled()) {
            CloudApi.getInstance().setDeviceListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DeviceListFragment.isCloudEnabled()) {
            // Registers this screen for cloud results so onAddResult is delivered after
            // a cloud add.
            CloudApi.getInstance().setDeviceListener(this);
        }

    }


    /**
     * Empty, like every override below it; this screen follows the connection only by polling
     * cameraInfo.connectState.
     */
    @Override
    public void onExtToggleM(boolean flag) {

    }

    @Override
    public void onCameraCapability(String uid, String model, String resolution, int blackMageSupport, int defenceArea,
                                   int digitalZoom, int three, int RS485, int pan, int tilt, int video_flip,
                                   int PTs, int wifi, int audio, int pir, int speaker, int adjustable_wallpaper, int defence,
                                   int save_power, int online_upgrade, int table_machine, int micro, int screen, int sd_card, int ptz,
                                   int extra1, int extra2, int extra3, int extra4, int extra5) {

    }

    @Override
    public void onDeviceChanged(CameraDevice camera) {

    }

    @Override
    public void onRecordData(String uid, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6,
                             int value7, int value8) {

    }

    @Override
    public void onSearchListChanged(List<RecordFile> list) {

    }

    @Override
    public void onExtDataF1(byte[] rawData, int datatype, int categories, long transient_id) {

    }

    @Override
    public void onExtResult(String uid, int type, int value) {

    }

    @Override
    public void onExtResultC0(String uid, int type, int value) {

    }

    @Override
    public void onExtInfoG0(String uid, String value, int type, int msg, int resultvalue) {

    }

    @Override
    public void onExtResultI(String uid, int msg, int resultvalue) {

    }

    @Override
    public void onExtResultQ(String uid, int msg, int resultvalue) {

    }

    @Override
    public void onExtResultZ0(int msg) {

    }

    @Override
    public void onExtResultT0(String uid, int type, int msg, int category, int id, int reserve1, int reserve2,
                              int reserve3) {

    }

    @Override
    public void onExtData(String uid, byte[] data, int length) {

    }

    @Override
    public void onExtDataE0(String uid, byte[] data, int numKeys, int duration, int sequence, int type, int category) {

    }

    @Override
    public void onExtDataM0(String uid, byte[] data, int length, long transient_id, int filetype, int filesize, int categories, int resolution) {

    }

    @Override
    public void onExtDataU0(String uid, byte[] data, int length, int value1, int value2, int value3, int value4, AvFrame avFrame) {

    }

    @Override
    public void onExtToggleG0(boolean flag) {

    }

    /**
     * Online status changes are not used here; progress comes only from the polling loop and the
     * cloud add result.
     */
    @Override
    public void onStatusChanged(String uid, boolean is_online) {

    }

    @Override
    public void onPasswordResult(String uid, boolean is_reaccount) {

    }

    @Override
    public void onLoginResult(boolean status) {

    }

    @Override
    public void onPushEvent(String uid, byte[] sDate, int status, int iYear, int month, int iDay, int iHour, int iMin, int second) {

    }

    @Override
    public void onFrame433(String uid, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

    }

    @Override
    public void onExtEventS(String uid, String timeTrigger, String timeLastTrigger, int isAlarm, int isFall,
                            int isSkeleton, int isBus, int isMix, int isMixAlarm, int isMixFall, int isMixSkeleton,
                            int isMixBus, int isAll, int isAllAlarm, int isAllFall, int isAllSkeleton, int isAllBus,
                            int isAllMix, int stateAlarm, int stateFall, int stateSkeleton, int stateBus, int stateMix,
                            int stateAll, int AllEventCnt, int extra1, int extra2, int extra3, int extra4,
                            byte[] countBetweenTime, String PicIdTrigger, String PicIdAlarm,
                            String PicIdFall, String PicIdSkeleton, String PicIdBus, int PicCount) {

    }

    /**
     * Empty as well; no state is changed on this callback.
     */
    @Override
    public void onExtStateH1(String uid, final int state, boolean onLine) {

    }


}
