/*
 * Joins the phone to a camera's own Wi-Fi hotspot, then sends the user to the next step of adding
 * that camera. onCreate reads the intent extras, builds the hotspot prefix "IPC_" plus the first
 * three characters of the scan result, and posts a 21-second timeout message. Each onResume
 * restarts startApConnect. On success, either from the WifiConnector callback or from setSource,
 * the timeout is cancelled and the flow goes one of three ways: the fast-config screen, saving the
 * device directly, or the config screen. A timeout, or reaching maxFailCount in prepare or
 * seekStart, shows a dialog that offers the system Wi-Fi settings or cancels the flow. Child
 * screens that return 1114 to request 1113 have that result passed up before this screen closes.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tj24.easywifi.wifi.WifiConnector;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.CameraModels;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAndShowAddDeviceInfoActivity;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.dordenex.NVRIPC.R;

import callback.PlaybackControl;
import app.constants.AppConstants;
import app.state.SessionState;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;

import pl.droidsonroids.gif.GifImageView;

public class WTWAT_AddDeviceByApModeActivity extends BaseActivity implements PlaybackControl, View.OnClickListener {
    /**
     * onCreate appends the first three characters of the scan result. For example, "abc…" gives
     * "IPC_abc". The uppercased form goes to PREFIX_IPC, while openConfigActivity sends this value
     * as it is.
     */
    private StringBuffer hotDotName = new StringBuffer("IPC_");
    /**
     * Sent to the fast-config and config screens, and stored with the device by
     * saveDeviceAndFinish.
     */
    private String hotDotPassword = "88886666";

    // True while Wi-Fi connection attempt is active; false once it finishes.
    boolean connecting = false;
    /**
     * Read from the "isFromApModeCofig" extra. When true, success opens the fast-config screen
     * instead of saving the device or opening the config screen.
     */
    private boolean fromApMode;

    private String scanResult;
    private boolean permissionGranted;
    /**
     * Read from "INT_IP_STR" with a default of -1, and only forwarded to the fast-config screen.
     */
    private int deviceIp;
    private String ssid;
    private String ssidKey;
    /**
     * Null until the hotspot is reached. setSource sets it to the address it is given, and
     * onConnected sets it to a fixed address. openConfigActivity forwards it even when it is still
     * null.
     */
    private String strIp;
    private boolean lowPowerDevice;
    /**
     * The value 177 switches the device name to the recorder label and stores 0 instead of 1 in
     * the database row.
     */
    private int addType;
    /**
     * Set to 246 in onCreate and forwarded to the config screen and the database row.
     */
    private int enterConfigWay;
    /**
     * Default used when the intent has no "isLowPowerDevice" extra. It is false, because it is
     * never assigned.
     */
    private boolean lowPowerDefault;
    private ImageView statusImage;
    private TextView statusText;
    private ProgressBar progressBar;
    private GifImageView loadingGif;
    /** Number of failed connect attempts after which the fail dialog is shown. */
    private int maxFailCount = 21;
    private LinearLayout wifiTvLayout;
    private LinearLayout wifiLl2Layout;
    private RelativeLayout unusedLayout;
    private TextView statusText2;
    /** Wi-Fi switching manager, built in {@link #onCreate}. */
    private WifiConnector wifiHelper;
    private int connectTimeoutMs = 5000;
    /**
     * Carries message 65299, the connection timeout posted in onCreate. It is removed on success,
     * on cancel and in onDestroy.
     */
    private final ActivityHandler handler = new ActivityHandler(this);
    boolean paused = false;
    /**
     * Guards showConnectTimeoutDialog so a second dialog is not opened while one is on screen.
     */
    boolean connectDialogShowing = false;
    /**
     * Incremented by each onFailed callback. It is reset in onCreate, in onResume and when the
     * dialog opens. The timeout handler sets it above maxFailCount.
     */
    int connectFailCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_velbevo_camera_connect_activity);
        // Defaults to -1 when the extra is missing, which takes the non-177 branches.
        addType = this.getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        this.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        enterConfigWay = 246;
        lowPowerDevice = this.getIntent().getBooleanExtra("isLowPowerDevice", lowPowerDefault);
        fromApMode = getIntent().getBooleanExtra("isFromApModeCofig", false);
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        deviceIp = getIntent().getIntExtra("INT_IP_STR", -1);
        ssid = getIntent().getStringExtra("SSID_STR");
        ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
        initBackTitle();
        initViews();
        if (DeviceModelGroups.isModelGroupI()) {
            maxFailCount = 4;
        }

        hotDotName.append(StringUtils.substring(scanResult, 0, 3));
        // Stored globally because startApConnect passes PREFIX_IPC to wifiHelper.connect, and
        // saveDeviceAndFinish stores it with the device.
        AppConstants.PREFIX_IPC = hotDotName.toString().toUpperCase();
        wifiHelper = new WifiConnector(this);
        connectFailCount = 0;
        // If no success path removes this message within 21000 ms, ActivityHandler cancels the
        // connection and shows the fail dialog.
        Message msg = handler.obtainMessage(65299);
        handler.sendMessageDelayed(msg, 21000L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the dialog flag and finishes the screen. The key event is still passed to
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            connectDialogShowing = false;
            finishSelf();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Saves the device to the database unless it is already known, then finishes.
     */
    private void saveDeviceAndFinish() {
        // Looks the camera up by its formatted UID in the device list. A match means it was
        // already added.
        boolean isExist = (DeviceListFragment.getDevice(StringUtils.formatUid(scanResult)) != null);
        if (isExist) {
            getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
            Intent intent = new Intent();
            // The duplicate case still returns 1114, the same result as a successful add, so the
            // caller closes its flow.
            setResult(1114, intent);
            finish();
        } else {
            // The helper is given the scan result before it is asked for the suffix that
            // buildDeviceName turns into a model name.
            AddDeviceDrawableHelper.scanResult = scanResult;
            String deviceName = buildDeviceName(AddDeviceDrawableHelper.getScanResultSuffix());
            // Writes the new row using the uppercased hotspot prefix and password. The flag after
            // 4 is 0 when addType is 177 and 1 otherwise.
            DatabaseManager.getInstance().addDevice(deviceName, StringUtils.formatUid(scanResult), "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, (addType == 177) ? 0 : 1, -1, 0, enterConfigWay, AppConstants.PREFIX_IPC, hotDotPassword);
            onAddSuccess();
        }
    }

    /**
     * Opens the config page for the scanned UID unless that device is already in the list.
     */
    private boolean ensureDeviceAdded(String uid) {
        // An empty UID opens nothing and leaves this screen open.
        if (StringUtils.isEmpty(uid)) {
            return false;
        }
        boolean found = false;
        // The match ignores case, so a stored "abc" counts as a match for "ABC".
        Iterator<CameraDevice> iterator = DeviceListFragment.cameraList.iterator();
        while (iterator.hasNext()) {
            if (uid.equalsIgnoreCase(iterator.next().uid)) {
                found = true;
                break;
            }
        }
        // Only an unknown UID opens the config screen. For a known one nothing happens, and this
        // screen stays on the hotspot status.
        if (!found) {
            openConfigActivity(uid);
        }
        return false;
    }

    /**
     * Starts the fast-config screen with the Wi-Fi credentials and device address.
     */
    private void openFastConfigActivity() {
        Intent i = new Intent(WTWAT_AddDeviceByApModeActivity.this, WTWAT_FastConfigureKeeperCameraActivity.class);
        Bundle bundle = new Bundle();
        i.putExtras(bundle);
        i.putExtra("SSID_STR", ssid);
        i.putExtra("SSID_KEY_STR2", ssidKey);
        i.putExtra("INT_IP_STR", deviceIp);
        i.putExtra("STR_IP_STR", strIp);
        // The fast-config screen is given 242 as the entry way, not the enterConfigWay field.
        i.putExtra("SECURITY_MODE", 2);
        i.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
        i.putExtra("ADDTYPE_CONFIG_STR", addType);
        i.putExtra("SCANRESULT_STR", scanResult);
        i.putExtra("hotDotPassWord", hotDotPassword);
        overridePendingTransition(0, 0);
        // Started with request 1113 so that onActivityResult passes a 1114 result back up.
        startActivityForResult(i, 1113);
        connecting = false;
    }

    private void initBackTitle() {
        TextView title = (TextView)findViewById(R.id.title);
        ((ImageView)findViewById(R.id.back)).setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        // Tapping the left title area closes the screen through onClick.
        findViewById(R.id.left_ll).setOnClickListener(this);
        title.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_back_rel) {
            finishSelf();
        } else if (id == R.id.left_ll) {
            finishSelf();
        }
    }

    /**
     * Starts from the model name for the suffix and appends the first three scan-result
     * characters. For example, "abc…" with addType 177 gives the recorder label followed by "
     * abc", and the model name is discarded.
     */
    private String buildDeviceName(String suffix) {
        String name = CameraModels.getCameraName(suffix);
        if (addType == 177) {
            name = getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi) + " " + StringUtils.substring(scanResult, 0, 3);
        } else
            name += " " + StringUtils.substring(scanResult, 0, 3);
        return name;
    }

    /**
     * Called once the device hotspot is reached, with the device address.
     */
    @Override
    public void setSource(String sid, String DeviceIP) {
        // Same success handling as onConnected, except that the device address comes from the
        // caller. The timeout is removed and the Wi-Fi settings screen started with request 4081
        // is closed.
        handler.removeMessages(65299);
        finishActivity(4081);
        connecting = false;
        // onPreConnect is empty in this class, so in this branch only strIp and the fast-config
        // launch matter.
        if (fromApMode) {
            onPreConnect();
            strIp = DeviceIP;
            openFastConfigActivity();
        } else {
            showWifiConfigured();
            onPreConnect();
            if (DeviceModelGroups.isModelGroupN()) {
                saveDeviceAndFinish();
            } else {
                ensureDeviceAdded(scanResult);
            }
        }
    }

    /**
     * Connects the phone to the device hotspot.
     */
    public void startApConnect() {
        // Asks for permission (request code 6) until it is granted once. After that the flag stays
        // true, so later resumes skip the check.
        if (!permissionGranted) {
            permissionGranted = PermissionUtil.checkPermission(this, 6);
        } else {
            permissionGranted = true;
        }
        wifiHelper.connect(AppConstants.PREFIX_IPC, "", 1, new WifiConnector.WifiConnectCallback() {
            @Override
            public void onConnected() {
                // Cancels the timeout and closes the Wi-Fi settings screen (request 4081) in case
                // the user connected from there.
                handler.removeMessages(65299);
                finishActivity(4081);
                connecting = false;
                if (fromApMode) {
                    onPreConnect();
                    // This path has no address from the device, so the fast-config screen receives
                    // a fixed hotspot address.
                    strIp = "192.168.88.1";
                    openFastConfigActivity();
                } else {
                    showWifiConfigured();
                    onPreConnect();
                    // Devices in model group N are saved straight away. Other devices go through
                    // the config screen unless they are already listed.
                    if (DeviceModelGroups.isModelGroupN()) {
                        saveDeviceAndFinish();
                    } else {
                        ensureDeviceAdded(scanResult);
                    }
                }
            }

            @Override
            public void onFailed(String reason) {
                // prepare and seekStart compare this count with maxFailCount to decide whether to
                // show the fail dialog.
                connectFailCount++;
                AppLog.logCaller(connectFailCount + "  >>>>>>>>>>>>>>>>>onConnectFail");
                if (connecting) {
                    int failCount = connectFailCount;
                }
            }
        });
    }

    /**
     * Removes a device everywhere: cloud binding (when enabled), the cached and connected lists,
     * IOTC and camera sessions, snapshot files and database rows. It then opens the config screen
     * for the UID. uid must not be null because it is uppercased first.
     */
    public void deleteDevice(String uid) {
        CameraDevice cam = DeviceListFragment.findDeviceInCache(uid.toUpperCase());
        if (cam != null) {
            if (DeviceListFragment.isCloudEnabled()) {
                CloudApi.getInstance().unbindDevice(cam.uid);
            }
            DeviceListFragment.cameraList.remove(cam);
            DeviceListFragment.connectedDevices.remove(cam);
            IotcDeviceManager.getInstance().stopPPPP(cam.uid);
            CameraSessionManager.getInstance().stopCamera(cam.uid);
            IotcDeviceManager.getInstance().removeSession(cam.uid);
            CameraSessionManager.getInstance().removeCamera(cam.uid);

            DatabaseManager databaseManager = DatabaseManager.getInstance();
            SQLiteDatabase db = databaseManager.getReadableDatabase();
            // Snapshot paths are read while their rows still exist. removeSnapshotByUID below
            // deletes those rows, after which the files could no longer be found.
            Cursor cursor = db.query("snapshot", new String[]{"_id", "dev_uid", "file_path", "time"},
                    "dev_uid = ?", new String[]{cam.uid}, null, null,
                    "_id");
            while (cursor.moveToNext()) {
                // Column 2 is file_path in the projection above.
                File imageFile = new File(cursor.getString(2));
                if (imageFile.exists()) {
                    imageFile.delete();
                }
            }
            DeviceManager.getInstance().removeDevice(cam.uid);
            databaseManager.removeSnapshotByUID(cam.uid);
            databaseManager.removeDeviceByUID(cam.uid);
            DeviceListFragment.getInstance().removeDeviceByUid(cam.uid);

            IotcDeviceManager.getInstance().removeSession(cam.uid);
            cursor.close();
            db.close();
        }
        // Runs even when no cached device matched the UID.
        openConfigActivity(uid);
    }

    public void finishSelf(){
        finish();
    }

    /**
     * Cancels both the pending timeout and the Wi-Fi attempt before returning 1114, so neither can
     * act on the finishing screen.
     */
    public void stopAndFinish(){
        connecting = false;
        handler.removeMessages(65299);
        if (wifiHelper != null) wifiHelper.cancelConnect();
        Intent intent = new Intent();
        setResult(1114, intent);
        finish();
    }

    /**
     * Shows the fail dialog once the failure count reaches the threshold. For example, with 21 the
     * dialog appears on the 21st failure, or at once after a timeout has set the count to 121.
     */
    @Override public void prepare() {
        if (connectFailCount >= maxFailCount) {
            AppLog.logCaller("showConnectWifiFailDialog");
            showConnectTimeoutDialog();
        }
    }
    @Override public void seekStart() {
        if (connectFailCount >= maxFailCount) {
            AppLog.logCaller("showConnectWifiFailDialog");
            showConnectTimeoutDialog();
        }
    }

    @Override
    public void stop(){
        // Shows a connection-timeout toast, then cancels and finishes with 1114.
        MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi);
        stopAndFinish();
    }

    @Override
    public void play(){
        // Shows a Wi-Fi-config-failed toast, then cancels and finishes the same way as stop.
        MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_PeiZhiWiFiXXSB);
        stopAndFinish();
    }
    @Override public void pause(){}
    @Override public void release(){}

    public void onPreConnect() {}

    /**
     * Sets the global cloud-sync and logged-in flags, then returns 1114 with db_id 0.
     * onActivityResult also checks the logged-in flag.
     */
    public void onAddSuccess() {
        connecting = false;
        Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        WTWAT_UbiaApplication.isCloudSyncing = true;
        SessionState.IS_LOGGED_IN = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", 0);
        setResult(1114, intent);
        finish();
    }

    public void openConfigActivity(String uid) {
        // finish() only marks the screen as finishing, so the code below still builds the intent
        // and starts the config screen.
        finishSelf();
        connecting = false;
        Intent intent = new Intent();
        // Devices in model group J0 go to the config-and-show screen. All other devices go to the
        // plain config screen.
        if (DeviceModelGroups.isModelGroupJ0()) {
            intent.setClass(WTWAT_AddDeviceByApModeActivity.this, WTWAT_ConfigAndShowAddDeviceInfoActivity.class);
        } else {
            intent.setClass(WTWAT_AddDeviceByApModeActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
        }
        intent.putExtra("hotDotName", hotDotName.toString());
        intent.putExtra("hotDotPassWord", hotDotPassword);
        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
        // The UID passed in is sent, not the scanResult field.
        intent.putExtra("SCANRESULT_STR", uid);
        intent.putExtra("selectPWD", "admin");
        intent.putExtra("isOne", true);
        intent.putExtra("STR_IP_STR", strIp);
        intent.putExtra("ADDTYPE_CONFIG_STR", addType);
        startActivityForResult(intent, 1113);
    }

    /**
     * Hides the status image, the second status text and the progress bar.
     */
    public void hideConnectStatus() {
        statusText2.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        statusImage.setVisibility(View.GONE);
    }

    public void initViews() {
        // === bind status views ===
        statusImage = findViewById(R.id.connect_status_img);
        statusText  = findViewById(R.id.connect_status_tv);
        progressBar = findViewById(R.id.connecting_img);
        statusText2 = findViewById(R.id.connect_status_tv2);

        // === static text ===
        statusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJieReDianQSH));
        ((TextView)findViewById(R.id.wifi_ll2_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_QingJiangShouJiJinLiang);

        // === hide descriptive row and show status text ===
        statusText.setVisibility(View.VISIBLE);
        // This hides the progress bar as well. The block at the end of initViews shows it again
        // when no animation resource exists.
        hideConnectStatus();

        // === Wi-Fi tip column ===
        wifiTvLayout = findViewById(R.id.wifi_tv_ll);
        // Makes the Wi-Fi tip column visible. showWifiConfigured hides it again once the device is
        // reached.
        wifiTvLayout.setVisibility(View.VISIBLE);
        wifiTvLayout = findViewById(R.id.wifi_tv_ll);
        wifiTvLayout.setVisibility(View.VISIBLE);

        // === Wi-Fi instruction page initialization ===
        wifiLl2Layout = findViewById(R.id.wifi_ll2);
        wifiLl2Layout.setVisibility(View.VISIBLE);
        findViewById(R.id.wifi_ll1).setVisibility(View.GONE);

        // === show the loading animation if there is one, otherwise the progress bar ===
        int refreshResource = AddDeviceDrawableHelper.getRefreshPasswordIcon();
        // A positive resource id means a loading animation exists, so the GIF view is shown in
        // place of the progress bar.
        if (refreshResource > 0) {
            progressBar.setVisibility(View.GONE);
            loadingGif = findViewById(R.id.loading_img_gif);
            loadingGif.setVisibility(View.VISIBLE);
            loadingGif.setImageResource(refreshResource);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show connection failure UI (hotspot connection failed).
     */
    public void showConnectFail() {
        // Shows the hotspot-off icon and failure text, and stops the loading GIF if one was shown.
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieReDianShiBai));
        statusImage.setImageResource(AddDeviceDrawableHelper.getApOffConnectedIcon());
        if (loadingGif != null) {
            loadingGif.setVisibility(View.GONE);
        }
    }

    /**
     * Show connection success UI (Wi-Fi configured successfully).
     */
    public void showWifiConfigured() {
        statusImage.setVisibility(View.VISIBLE);
        statusText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
        statusImage.setImageResource(AddDeviceDrawableHelper.getApConnectedIcon());
        // Hides both Wi-Fi instruction areas because the device has been reached.
        wifiTvLayout.setVisibility(View.GONE);
        wifiLl2Layout.setVisibility(View.GONE);
        if (loadingGif != null) {
            loadingGif.setVisibility(View.GONE);
        }
    }

    public void showConnectTimeoutDialog() {
        // A second trigger while the dialog is up, or after destruction, is ignored.
        if (connectDialogShowing || isDestroyed()) return;
        connectDialogShowing = true;
        // Restarts failure counting so the threshold is counted again after the dialog.
        connectFailCount = 0;
        // Posted to the UI thread so that view changes and the dialog run there whichever thread
        // calls this method.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showConnectFail();
                // Checked again because the screen can be destroyed between posting and running.
                if (!isDestroyed()) {
                    DialogHelper.getInstance().showConfirmDialog(
                            WTWAT_AddDeviceByApModeActivity.this,
                            getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang),
                            getString(R.string.MyCameraFcammaxmaxproStringMix_WuFaZiDongLianJieDRDCSSDQHDSBRD),
                            new DialogHelper.DialogCallback2() {
                                @Override
                                public void onDismiss() { connectDialogShowing = false; }

                                @Override
                                public void onConfirm() {
                                    connectDialogShowing = false;
                                    connecting = false;
                                    // Opens system Wi-Fi settings with request 4081. A later
                                    // success closes it with finishActivity(4081), and returning
                                    // from it resumes this screen, which restarts the connect
                                    // attempt.
                                    Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                                    startActivityForResult(intent, 4081);
                                }

                                @Override
                                public void cancel() {
                                    connectDialogShowing = false;
                                    stopAndFinish();
                                }
                            });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode,  int resultCode,  Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A 1114 from a screen started with 1113 is passed up, with its data when present, and
        // this screen closes.
        if (resultCode == 1114 && requestCode == 1113) {
            if (data != null) {
                setResult(1114, data);
                finish();}
            else {
                setResult(1114);
                finish();}
        }
        // Also closes this screen for any request code once the global logged-in flag is set,
        // passing data through even when it is null.
        if (SessionState.IS_LOGGED_IN) {
            setResult(1114, data);
            finish();
        }
    }

    // Static Handler holding the activity through a WeakReference.
    private static class ActivityHandler extends Handler {
        private WeakReference<WTWAT_AddDeviceByApModeActivity> activityRef;

        ActivityHandler(WTWAT_AddDeviceByApModeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WTWAT_AddDeviceByApModeActivity activity = activityRef.get();
            // Ignores other message codes, and any message that arrives after the activity has
            // been collected.
            if (msg.what != 65299 || activity == null) return;
            // connection timed out: stop the Wi-Fi switch and show the fail dialog
            activity.connectFailCount = activity.maxFailCount + 100;
            if (activity.wifiHelper != null) activity.wifiHelper.cancelConnect();
            activity.showConnectTimeoutDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Every resume, including a return from Wi-Fi settings, clears the failures and starts a
        // new connect attempt.
        connectFailCount = 0;
        connecting = true;
        startApConnect();
    }

    @Override protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override protected void onStop() {
        super.onStop();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        connecting = false;
        connectDialogShowing = false;
        paused = false;
        // Removing the timeout keeps the handler from opening a dialog for a destroyed screen, and
        // the Wi-Fi attempt is cancelled too.
        handler.removeMessages(65299);
        if (wifiHelper != null) wifiHelper.cancelConnect();
    }
}
