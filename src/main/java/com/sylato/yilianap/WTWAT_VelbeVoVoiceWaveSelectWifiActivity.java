/*
 * Collects the Wi-Fi network name and password that a device will be configured with, then hands
 * them to the configuration screen chosen from the launch extras. onCreate reads the extras and
 * the profile store, registers a connectivity receiver and starts a repeating handler poll. The
 * receiver and onResume keep the shown network name, saved password and security mode in step with
 * the phone's current connection. The Next button saves or clears the password, checks the input
 * and calls launchConfigActivity, whose result (request 1113) is passed back to the caller by
 * onActivityResult. Once a configuration screen has been launched, isOKing stops the receiver from
 * changing the screen further.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.clj.blesample.BleHelper;
import com.sylato.WTWAT_AddDeviceByApModeActivity;
import com.sylato.WTWAT_FastConfigureCameraActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RangeSetting;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.velbevo.WTWAT_FastConfigureQRCodeCameraActivity;
import com.dordenex.NVRIPC.R;

import app.state.SessionState;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Screen state is shared by the click handlers, the connectivity receiver, the ProgressHandler and
 * the lifecycle methods, all on the main thread.
 */
public class WTWAT_VelbeVoVoiceWaveSelectWifiActivity extends BaseActivity implements OnClickListener {
    EditTextDrawable wifiPwdEdit;
    ImageView savePwdIv;
    private TextView wifiNameTv;
    /* GifImageView*/
    ImageView mConnectedMoreImage;
    RelativeLayout mTitleFather;
    TextView mAPDirectConnect;
    /**
     * True when the password will be kept in the store under the network name; the save icon
     * follows it, with the "normal" drawable meaning checked.
     */
    boolean mSavePwd;
    TextView mConfirm, changeWifiTextView;
    ImageView backImageView;
    TextView titleTextView;
    LinearLayout mSavePwdLL;
    RelativeLayout changeWifiLL;
    public static final String SELECT_WIFI_RESULT_KEY = "select wifi result";
    /**
     * Used as both request code and expected result code for a Wi-Fi picker that returns a
     * ScanResult under SELECT_WIFI_RESULT_KEY.
     */
    public static final int SELECT_WIFI_REQUEST = 2;
    private String ssid;
    private String currentSsid;
    /**
     * Taken from the INT_IP_STR extra, with -1 when missing, and forwarded only on the 242 route
     * of launchConfigActivity.
     */
    private int ipInt = 0;
    private List<RangeSetting> list = new ArrayList<>();
    /**
     * Filled by the connectivity receiver from WifiManager scan results, and set to an empty list
     * when there are none; searched by refreshSelectedScanResult.
     */
    List<ScanResult> wifiResultList;

    /**
     * Focusable popup that asks the user to join Wi-Fi; refreshCurrentSsid checks it so that only
     * one is shown at a time.
     */
    private PopupWindow alertDialog;
    /**
     * Popup for confirming an empty password; it is replaced on each call to
     * showEmptyPasswordDialog.
     */
    private PopupWindow mPop;
    ProfileStore store;
    boolean autoSaveFlag = false;
    private View mPager;
    private View mViewLine;
    int securityMode;
    /**
     * Remembers a connected state so that the "network unavailable" toast fires once per
     * connected-to-disconnected change, not on every broadcast.
     */
    private boolean isWifiConnectted = false;
    private IntentFilter mFilter;
    /**
     * Device scan text from the SCANRESULT_STR extra; it is used to build store keys and
     * forwarded, normalized, to every configuration screen.
     */
    String SCANRESULT = "";
    int addType;
    /**
     * Route selector from the launch extras; launchConfigActivity may rewrite it from 242 to 249,
     * and the new value stays for later calls.
     */
    int enterConfigWay;
    /**
     * Set after a configuration screen is launched; from then on the connectivity receiver ignores
     * broadcasts.
     */
    private boolean isOKing = false;
    private ScanResult selectedScanResult = null;

    /**
     * Takes the first scan entry whose SSID exactly equals currentSsid and sets securityMode from
     * it. If the list is null or empty, or nothing matches, securityMode keeps its previous value.
     */
    public void refreshSelectedScanResult() {
        if (wifiResultList != null && wifiResultList.size() > 0) {
            for (int n = 0; n < wifiResultList.size(); n++) {
                ScanResult scanResult = wifiResultList.get(n);
                if (currentSsid.equals(scanResult.SSID)) {
                    selectedScanResult = scanResult;
                    securityMode = WifiSecurityHelper.getWifiSecurity(scanResult);
                    break;
                }
            }
        }
    }

    /**
     * Runs on every window focus change. It reads the current SSID and opens the Wi-Fi settings
     * prompt only when no network is connected and no such prompt is already showing, so repeated
     * focus changes cannot stack dialogs.
     */
    public void refreshCurrentSsid() {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        currentSsid = new WifiAdmin(this).getSsid();
        if ((info == null || !info.isConnected()) && (alertDialog == null || !alertDialog.isShowing())) {
            showWifiSettingsDialog();
        }
    }

    /**
     * Picks the configuration screen from enterConfigWay and flavor, then starts it for result
     * 1113. Example: on the QR flavor, 242 becomes 249 and opens the QR-code screen; 250 opens the
     * fast-configure screen; a missing extra (-1) falls through to the keeper camera screen. SSID
     * is the trimmed name shown on screen, not currentSsid.
     */
    public void launchConfigActivity(String SSID, String SSID_pass) {
        Intent intent;

        if (DeviceModelGroups.isQrConfigFlavor() && enterConfigWay == 242) {//ap模式的
            enterConfigWay = 249;
        }
        // Only this route forwards INT_IP_STR, and it does not call refreshSelectedScanResult, so
        // it sends securityMode as it was last set.
        if (enterConfigWay == 242) {//ap模式的
            if (DeviceModelGroups.isApModeAddFlavor() && !StringUtils.isEmpty(SCANRESULT)) {
                intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, WTWAT_AddDeviceByApModeActivity.class);
                intent.putExtra("isFromApModeCofig", true);
            } else {
                intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, WTWAT_VelbeVoApConnectActivity.class);
            }
            intent.putExtra("INT_IP_STR", ipInt);
            intent.putExtra("SSID_STR", SSID);
            intent.putExtra("SSID_KEY_STR2", SSID_pass);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SECURITY_MODE", securityMode);
            intent.putExtra("SCANRESULT_STR", StringUtils.normalize(SCANRESULT));
            startActivityForResult(intent, 1113);

        } else if (enterConfigWay == 249) {//二维码扫一扫的
            // Refreshes securityMode from the scan list before it is put into the intent, so the
            // value matches the current connection.
            refreshSelectedScanResult();
            intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, WTWAT_FastConfigureQRCodeCameraActivity.class);
            Bundle codeInfo = new Bundle();
            intent.putExtras(codeInfo);
            intent.putExtra("SSID_STR", SSID);
            intent.putExtra("SSID_KEY_STR2", SSID_pass);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SECURITY_MODE", securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("SCANRESULT_STR", StringUtils.normalize(SCANRESULT));
            startActivityForResult(intent, 1113);
        } else if (enterConfigWay == 250) {
            refreshSelectedScanResult();
            intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, WTWAT_FastConfigureCameraActivity.class);
            Bundle codeInfo = new Bundle();
            intent.putExtras(codeInfo);
            intent.putExtra("SSID_STR", SSID);
            intent.putExtra("SSID_KEY_STR2", SSID_pass);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SECURITY_MODE", securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("SCANRESULT_STR", StringUtils.normalize(SCANRESULT));
            startActivityForResult(intent, 1113);
        }
        else {
            refreshSelectedScanResult();
            intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, WTWAT_FastConfigureKeeperCameraActivity.class);
            Bundle codeInfo = new Bundle();
            intent.putExtras(codeInfo);
            intent.putExtra("SSID_STR", SSID);
            intent.putExtra("SSID_KEY_STR2", SSID_pass);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SECURITY_MODE", securityMode);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("SCANRESULT_STR", StringUtils.normalize(SCANRESULT));
            startActivityForResult(intent, 1113);
        }
        // Set after startActivityForResult so that connectivity changes caused by the next screen
        // no longer overwrite the name or password here.
        isOKing = true;
    }

    /**
     * Needs store, ssid and SCANRESULT, so onCreate calls it only after reading the extras and
     * initializing the store.
     */
    public void initViews() {
        if (DeviceModelGroups.isQrConfigFlavor()) {
            mSavePwd = true;
        }
        mTitleFather = (RelativeLayout) findViewById(R.id.title_father);
        if (!DeviceModelGroups.isCustomTitleFlavor()) {
            mTitleFather.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        //title
        backImageView = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRuWIFIMM));

        backImageView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImageView.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        wifiNameTv = (TextView) findViewById(R.id.wifi_name_tv);
        changeWifiLL = findViewById(R.id.change_wifi_ll);
        changeWifiLL.setOnClickListener(this);

        changeWifiTextView = (TextView) findViewById(R.id.change_wifi_tv);
        mViewLine = findViewById(R.id.view_line);
        wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
        savePwdIv = (ImageView) findViewById(R.id.save_wifi_pwd_img);
        mConfirm = (TextView) findViewById(R.id.camera_reset_next);
        mConfirm.setOnClickListener(this);
        setupApDirectButton();
        // onResume, which runs after onCreate, reloads the password field again, using the
        // displayed network name as the store key.
        String savedPasswordStr = store.getString("SSID_STR");
        mSavePwdLL = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
        mSavePwdLL.setOnClickListener(this);
        if (!StringUtils.isEmpty(ssid)) {
            // Removes quotes from the SSID, so "\"HomeNet\"" is shown as HomeNet.
            wifiNameTv.setText(ssid.replace("\"", ""));
        }
        if (!StringUtils.isEmpty(savedPasswordStr)) {
            wifiPwdEdit.setText(savedPasswordStr);
            mSavePwd = true;
            savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
        } else {
            mSavePwd = false;
            wifiPwdEdit.setText("");
            savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
        //测量tv的长度, 根据tv长度设置下面横线宽度
        TextPaint textPaint1 = changeWifiTextView.getPaint();
        // Measures the rendered width of the change-Wi-Fi text so that the underline below it is
        // exactly as wide as the text.
        int viewLineWidth = (int) Layout.getDesiredWidth(changeWifiTextView.getText().toString(), 0, changeWifiTextView
                .getText().length(), textPaint1);
        mViewLine.getLayoutParams().width = viewLineWidth;
        // Adds a visibility toggle to the password field; the QR flavor starts with the password
        // shown.
        PasswordToggle ptoggle = new PasswordToggle(this, wifiPwdEdit);
        ptoggle.setIcons(R.drawable.wtwsrcimage_add_icon_new_seen, R.drawable.wtwsrcimage_add_icon_new_unseen);
        if (DeviceModelGroups.isQrConfigFlavor()) {
            ptoggle.setShowPassword(true);
        }
        mConnectedMoreImage = (ImageView) findViewById(R.id.ap_offconnectted_iv);
        mConnectedMoreImage.setImageResource(AddDeviceDrawableHelper.getApConnectedIcon());
        if (DeviceModelGroups.isQrConfigFlavor()) {
            GifImageView mApSettingGif = (GifImageView) findViewById(R.id.ap_offconnectted_gif);
            if (mApSettingGif != null) {
                mApSettingGif.setImageResource(AddDeviceDrawableHelper.getApConnectedIcon());
            }
            // The QR flavor clears the title that was set above.
            titleTextView.setText("");
        }
    }

    /**
     * Inner handler: message 404 refreshes securityMode from the scan list, and 1024 sends a
     * status query and schedules itself again.
     */
    public class ProgressHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 404: {
                    // Posted by the receiver after currentSsid changes, so the lookup runs with
                    // the new SSID after the receiver has returned.
                    refreshSelectedScanResult();
                }
                break;
                case 1024: {
                    BleHelper.getInstance().sendStatusQuery();
                    // Removing any pending 1024 before posting the next one keeps a single poll
                    // queued, one every 5000 ms, from the first post in onCreate until onDestroy.
                    handler.removeMessages(1024);
                    handler.sendEmptyMessageDelayed(1024, 5000);
                }
                break;
            }
        }
    }

    ;

    public void setupApDirectButton() {
        // The direct connect button is hidden unless the stored model is AC43, AC44 or AC45
        if (DeviceModelGroups.isApDirectFlavor() && !StringUtils.isEmpty(SCANRESULT)) {
            // The model is looked up under DEVICE_MODE_STR followed by the normalized scan text,
            // so each scanned device has its own stored model.
            String deviceModel = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.normalize(SCANRESULT));
            if (!StringUtils.isEmpty(deviceModel) && ("AC43".equals(deviceModel) || "AC44".equals(deviceModel) || "AC45".equals(deviceModel))) {
                mAPDirectConnect = (TextView) findViewById(R.id.ap_direct_connect_next);
                mAPDirectConnect.setVisibility(View.VISIBLE);
                mAPDirectConnect.setOnClickListener(this);
            }
        }
    }


    /**
     * Asks for confirmation before configuring with an empty password. Yes continues with
     * launchConfigActivity and the empty value; No only closes the popup.
     */
    public void showEmptyPasswordDialog(final String SSID, final String pass) {
        View dView2 = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
        // Built without the focusable flag, unlike the Wi-Fi settings prompt.
        mPop = new PopupWindow(dView2, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        dView2.findViewById(R.id.replace_title).setVisibility(View.GONE);
        TextView mDeleteTips = (TextView) dView2.findViewById(R.id.replace_tv);
        mDeleteTips.setText(R.string.MyCameraFcammaxmaxproStringMix_MiMaWeiKongShiFouXYB);
        TextView mYes = (TextView) dView2.findViewById(R.id.replace_ok);
        mYes.setText(R.string.MyCameraFcammaxmaxproStringMix_Shi);
        TextView mNO = (TextView) dView2.findViewById(R.id.replace_cancel);
        mNO.setText(R.string.MyCameraFcammaxmaxproStringMix_Fou);
        mYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                launchConfigActivity(SSID, pass);
                mPop.dismiss();
            }
        });
        mNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPop.dismiss();
            }
        });
        mPop.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
    }

    /**
     * Validates and submits the form. The password is trimmed, so input made only of spaces counts
     * as empty.
     */
    public void onNextClicked() {
        String wifipwd = wifiPwdEdit.getText().toString().trim();
        String wifiname = wifiNameTv.getText().toString().trim();
        // The save choice is written before validation. When saving is off, an empty string is
        // stored, which replaces any password saved earlier for that name.
        if (mSavePwd) {
            store.putString(wifiname, wifipwd);
        } else {
            store.putString(wifiname, "");
        }
        if (StringUtils.isEmpty(wifiname)) {
            MessageUtil.showToast(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this,
                    R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi, Toast.LENGTH_SHORT);
            return;
        }
        // An empty password does not block submission; it goes through the confirmation popup
        // instead.
        if (wifipwd == null || wifipwd.length() == 0 || wifipwd.isEmpty()) {
            showEmptyPasswordDialog(wifiname, wifipwd);
            return;
        }
        launchConfigActivity(wifiname, wifipwd);
    }

    /**
     * 显示设置DIALOG
     */
    public void showWifiSettingsDialog() {
        View dView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
        // 创建PopupWindow对象，指定宽度和高度
        alertDialog = new PopupWindow(dView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        // 设置按钮的点击事件
        TextView viewTitle = (TextView) dView.findViewById(R.id.replace_title);
        TextView viewContent = (TextView) dView.findViewById(R.id.replace_tv);
        View mLineView = dView.findViewById(R.id.line_view);
        LinearLayout linearLayout = (LinearLayout) dView.findViewById(R.id.control_ll);
        TextView textViewConfirm = (TextView) dView.findViewById(R.id.comfirm_tv);

        // The shared dialog layout has a two-button row; hiding it and showing the single confirm
        // button turns it into a plain notice.
        mLineView.setVisibility(View.GONE);
        linearLayout.setVisibility(View.GONE);
        textViewConfirm.setVisibility(View.VISIBLE);
        viewTitle.setText(R.string.MyCameraFcammaxmaxproStringMix_XuYaoJiangShouJiLianJDWi_Fi);
        viewTitle.setTextColor(getResources().getColor(R.color.txt_black));

        viewContent.setText(R.string.MyCameraFcammaxmaxproStringMix_QingDaoSheZhi_Wi_FiGNZKQWi_FiBLJDWL);

        textViewConfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                alertDialog.dismiss();
            }
        });
        alertDialog.setOutsideTouchable(true);
        // Touches outside the popup dismiss it but return false, so the event is not consumed.
        alertDialog.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    alertDialog.dismiss();
                }
                return false;
            }
        });
        // Tapping the tran area of the layout also dismisses the prompt.
        dView.findViewById(R.id.tran).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        // Skips showing the popup when the activity is already finishing, because its window is
        // being torn down.
        if (!isFinishing()) {
            alertDialog.showAtLocation((View) findViewById(R.id.root_ll),
                    Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A configuration screen that finishes with 1114 has its result, and its data when
        // present, passed back to this screen's caller, which then closes.
        if (resultCode == 1114 && requestCode == 1113) {
            if (data != null) {
                setResult(1114, data);
            } else {
                setResult(1114);
            }
            finish();
        } else if (requestCode == SELECT_WIFI_REQUEST && resultCode == SELECT_WIFI_REQUEST
            && data.getExtras() != null) {
            // On a picked network, the name, the saved password and securityMode are all taken
            // from the returned ScanResult, and the store is keyed by the name without quotes.
            ScanResult selectWifiResult = (ScanResult) data.getExtras().getParcelable(SELECT_WIFI_RESULT_KEY);
            if (selectWifiResult != null) {
                wifiNameTv.setText(selectWifiResult.SSID.replace("\"", ""));
                String savedPasswordStr = store.getString(wifiNameTv.getText().toString());
                if (!StringUtils.isEmpty(savedPasswordStr)) {
                    mSavePwd = true;
                    savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
                    wifiPwdEdit.setText(savedPasswordStr);
                } else {
                    mSavePwd = false;
                    wifiPwdEdit.setText("");
                    savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
                }
                securityMode = WifiSecurityHelper.getWifiSecurity(selectWifiResult);
            }
        }
        // This runs after both branches above. When logged in, every result returning from a
        // configuration screen (1113) ends this screen with 1114. data may be null
        // here.
        if (SessionState.IS_LOGGED_IN && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Toggles only the flag and the icon; the store is written later in onNextClicked.
        if (id == R.id.save_wifi_pwd_ll) {
            mSavePwd = !mSavePwd;
            if (mSavePwd) {
                savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            } else {
                savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
            }
        } else if (id == R.id.camera_reset_next) {
            onNextClicked();
        } else if (id == R.id.ap_direct_connect_next) {
            // Skips the form and starts the keeper camera screen with fixed values. The SSID is
            // IPC_ plus the first three characters of the scan text, so "ABC123" gives "IPC_ABC".
            // It also sends IP -1, security mode 2 and route 247, and the result again comes back
            // as request 1113.
            Intent intent = new Intent(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this,
                    WTWAT_FastConfigureKeeperCameraActivity.class);
            Bundle codeInfo = new Bundle();
            intent.putExtras(codeInfo);
            intent.putExtra("SSID_STR", "IPC_" + StringUtils.substring(SCANRESULT, 0, 3));
            intent.putExtra("SSID_KEY_STR2", "88886666");
            intent.putExtra("INT_IP_STR", -1);
            intent.putExtra("STR_IP_STR", "");
            intent.putExtra("SECURITY_MODE", 2);//Wifi Security
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("isNewApDirectWay", true);
            intent.putExtra("SCANRESULT_STR", StringUtils.normalize(SCANRESULT));
            startActivityForResult(intent, 1113);
        } else if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.change_wifi_ll) {
            // Request 4081 has no branch in onActivityResult; the screen is updated on return by
            // onResume and the focus-change check.
            Intent wifiIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            startActivityForResult(wifiIntent, 4081);
        }
    }

    /**
     * Keeps the form in step with connectivity broadcasts until a configuration screen has been
     * launched.
     */
    private BroadcastReceiver wifiChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (isOKing) {
                    return;
                }
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                WifiAdmin wifiAdmin = new WifiAdmin(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this);
                // Scan results are read only when PermissionUtil's check 6 passes; otherwise the
                // broadcast is ignored completely.
                boolean h = PermissionUtil.checkPermission(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, 6);
                if (h) {
                    NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                    // The results are read right after startScan, so they are whatever list
                    // WifiManager holds at that moment and may come from an earlier scan.
                    wifiManager.startScan();
                    //得到扫描结果
                    if (wifiManager.getScanResults() != null && wifiManager.getScanResults().size() > 0) {
                        wifiResultList = wifiManager.getScanResults();
                    } else {
                        wifiResultList = new ArrayList<>();

                    }
                    currentSsid = wifiAdmin.getSsid();

                    if (networkInfo != null) {
                        if (networkInfo.isConnected()) {
                            isWifiConnectted = true;
                            // On connection, the shown name switches to the current SSID and the
                            // saved password for that name is loaded, overwriting any typed value.
                            wifiNameTv.setText(currentSsid.replace("\"", ""));
                            String savedPasswordStr = store.getString(wifiNameTv.getText().toString());
                            if (!StringUtils.isEmpty(savedPasswordStr)) {
                                mSavePwd = true;
                                savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
                                wifiPwdEdit.setText(savedPasswordStr);
                            } else {
                                mSavePwd = false;
                                wifiPwdEdit.setText("");
                                savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
                            }
                            handler.sendEmptyMessage(404);

                        } else {
                            // Only a change from connected shows the toast; later disconnected
                            // broadcasts stay silent until a connection is seen again.
                            if (isWifiConnectted) {
                                Toast.makeText(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.this, getString(R.string
                                        .MyCameraFcammaxmaxproStringMix_WangLuoLianJieBuKeY), Toast.LENGTH_LONG).show();

                                isWifiConnectted = false;
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//禁止横屏
        PermissionUtil.checkPermission(this, 6);
        setContentView(R.layout.wtwlayout_velbevo_select_wifi_activity);
        // Every extra read here falls back to null or -1 when missing; an enterConfigWay of -1
        // routes to the keeper camera screen.
        ssid = getIntent().getStringExtra("SSID_STR");
        securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);
        SCANRESULT = getIntent().getStringExtra("SCANRESULT_STR");
        ipInt = getIntent().getIntExtra("INT_IP_STR", -1);
        store = ProfileStore.getInstance();
        // The store is initialized before initViews and onResume read from it.
        store.init(this);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // From API 33 an explicit export flag is passed with the runtime registration.
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also gets the current state
        // soon after registering.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(wifiChangeReceiver, mFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(wifiChangeReceiver, mFilter);
        }
        initViews();
        // Starts the repeating 1024 status poll after a 100 ms delay.
        handler.sendEmptyMessageDelayed(1024, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the prompt here keeps its popup window from outliving the activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        unregisterReceiver(wifiChangeReceiver);
        handler.removeMessages(1024);
        // Clears every pending handler message, which also stops the 1024 poll.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the saved password for the shown name each time the screen resumes, for example
        // after returning from Wi-Fi settings, and asks WiFiConnectionUtil for a new scan.
        String savedPasswordStr = store.getString(wifiNameTv.getText().toString());
        WiFiConnectionUtil.getInstance().scanNetworks();
        if (!StringUtils.isEmpty(savedPasswordStr)) {
            mSavePwd = true;
            savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            wifiPwdEdit.setText(savedPasswordStr);
        } else {
            mSavePwd = false;
            wifiPwdEdit.setText("");
            savePwdIv.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
    }

    /**
     * As a field initializer this is set before onCreate runs, so the handler exists before the
     * first message is posted.
     */
    Handler handler = new ProgressHandler();

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        refreshCurrentSsid();
    }

}
