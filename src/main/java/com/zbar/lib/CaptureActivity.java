/*
 * Runs the scanning step of adding a camera. It opens the camera preview into a surface and maps
 * the on-screen crop frame into preview pixels. It also decodes images picked from the gallery
 * with ZBar on an executor. Decoded text reaches handleScanResult or resultHandler, which either
 * bulk-add every entry of a JSON "listbak" array or route a dashed, "=" or plain code to a device
 * connection, a cloud or database add, or a follow-up screen started with request code 1113. A LAN
 * search runs for the activity's whole life and its hits go to mLanSearchResults and search
 * history, and any child screen that returns 1114 makes this screen return 1114 and finish.
 */
package com.zbar.lib;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.IOTC.IOTCAPIs;
import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_AddDeivceLanSearchActivity;
import com.sylato.WTWAT_AddDeivceMatch_UID_Activity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_SelectDeviceAddTypeManagerActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.bean.TextHolder;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.LanSearcher;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.vr.GLView;
import com.sylato.widget.LoadingDialog;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveActivity;
import com.sylato.yilianap.WTWAT_VelbevoSearchDeviceInfoActivity;
import com.sylato.yilianap.WTWAT_kannskyAddDeviceWayActivity;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.WTWAT_IneyeGuideActitity;
import com.velbevo.WTWAT_VelbeVoAddDeviceActivity;
import com.velbevo.WTWAT_VelbevoDeviceAddWithOfflineActivity;
import com.dordenex.NVRIPC.R;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.DecodeHandler;
import com.zbar.lib.decode.DecodeThread;

import app.state.SessionState;

import callback.CloudDeviceCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state belongs to the current scan and is shared across callbacks. scanResult and newResult
 * hold the latest decoded text and its pieces, hasEquals marks the "=" form, and loadingDialog is
 * shown while a connection is pending and dismissed from several callbacks and threads.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener, SurfaceHolder.Callback, CameraCallbackDispatcher.ExtendedCallback, CloudDeviceCallback {

    private static final long RETRY_DELAY_MS = 200;
    private LoadingDialog loadingDialog = null;

    private static final float DEFAULT_SCALE = 0.5f;
    private static final int SCAN_REQUEST_RETRY = 18;
    /**
     * 17 is the value of Gravity.CENTER (vertical 16 plus horizontal 1); every showAtLocation call
     * on the confirm popup uses it.
     */
    private static final int GRAVITY_CENTER = 17;
    private Vector<BarcodeFormat> decodeFormats;
    private DecodeThread decodeThread;
    private String hintCharset;
    private boolean vibrateEnabled;
    /**
     * True between surfaceCreated and surfaceDestroyed. onResume reads it to start the preview at
     * once on a surviving surface instead of waiting for a new surface callback.
     */
    private boolean surfaceReady;
    private RelativeLayout captureContainer;
    private boolean hasAdd;
    private RelativeLayout captureCropLayout;
    private PopupWindow privacyPopup;
    /**
     * Raw text of the latest scan, also copied into AddDeviceDrawableHelper.scanResult. The
     * device-mode lookups and most outgoing intents read this field rather than the uid argument
     * passed down the call chain.
     */
    private String scanResult;
    private boolean onlineResult;
    /**
     * Crop rectangle in camera-preview pixels, written by startPreview and read through the public
     * getters; all four stay 0 until a preview has opened successfully.
     */
    private int cropLeft = 0;
    private int cropTop = 0;
    private int cropWidth = 0;
    private int cropHeight = 0;
    private DecodeHandler decodeHandler;
    /**
     * Pieces of the latest scan, split on "-" or "=". Piece 1 is used as the device uid and pieces
     * 2 and 3 as extra fields. The connection callbacks and finishAddDevice read it, so it must be
     * set before a connection starts.
     */
    private String[] newResult;
    /**
     * Counts connectRetryRunnable attempts; it goes back to 0 only once the tenth retry has
     * passed.
     */
    private int retryCount = 0;
    private boolean isRingerNormal;
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // startAddFlow reads the length of this shared field, so clearing it here keeps a code
        // from an earlier screen from steering its branches.
        AddDeviceDrawableHelper.scanResult = "";

        // Group J0 uses the two-dimension-code layout only for product lines "14" and "10" and the
        // alternative layout for its other lines; every group outside J0 gets the
        // two-dimension-code layout.
        if (DeviceModelGroups.isModelGroupJ0()) {
            if(WTWAT_UbiaApplication.productLine.equals("14")||WTWAT_UbiaApplication.productLine.equals("10")){
                setContentView(R.layout.wtwlayout_twodimensioncode_camera);
            }else{
                setContentView(R.layout.wtwlayout_qrcode_kaansky_camera);

            }
        }else {
            setContentView(R.layout.wtwlayout_twodimensioncode_camera);
        }
        // When the extras are missing, both ints come out as -1, which replaces the field default
        // of 4081, and hasAdd comes out false.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        // Preview, flash and pause code all go through CameraManager.get(), so init has to run
        // before any of them.
        CameraManager.init(getApplication());
        // The handler must exist before initLanSearch, which hands it to the searcher.
        mLanSearchHandler = new LanSearchHandler();
        surfaceReady = false;
        initLanSearch();
        initViews();

        // Asks for camera access with request code 1 when it is not yet granted. Nothing here
        // waits for the answer: the surface callback still tries to open the camera, and a
        // RuntimeException there ends in a long toast.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    1);
        }
    }

    private void onScanPrepared() {
    }

    /**
     * Vibrates for 200 ms only after onResume has set vibrateEnabled; handleScanResult calls it
     * when a listbak payload fails to parse.
     */
    private void vibrate2() {
        if (vibrateEnabled) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Device callbacks such as onExtResultI are delivered only while the screen is visible;
        // onPause removes this listener again.
        IotcDeviceManager.getInstance().setCallback(this);
        // In cloud mode the results of cloud adds arrive through onAddResult on this listener.
        if(DeviceListFragment.isCloudMode())
        {
            CloudApi.getInstance().setDeviceListener(this);
        }
        AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + AddDeviceDrawableHelper.scanResult);
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.capturePreview)).getHolder();
        // A surface that survived the pause is reused directly. Otherwise surfaceCreated starts
        // the preview once a new surface exists.
        if (surfaceReady) {
            startPreview(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        isRingerNormal = false;
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
            isRingerNormal = true;
        }
        onScanPrepared();
        vibrateEnabled = true;
        if (DeviceModelGroups.isModelGroupI()) {
            initWifiList();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Undoes what onResume set up. It drops device callbacks and quits the decode thread, so
        // getDecodeHandler then returns null. It shuts the single pool, so onExtResultI stops
        // queuing retries, and then releases the camera.
        IotcDeviceManager.getInstance().removeListener(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        ExecutorHelper.instance.shutdownSinglePool();
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        // Checks every LAN hit against search history again and stores the missing ones with the
        // same arguments that LanSearchHandler uses.
        for (int i = 0; i < mLanSearchResults.size(); i++) {
            LanSearchResult result = mLanSearchResults.get(i);
            boolean isInHistory = isInSearchHistory(result.uid);
            if (!isInHistory) {
                DatabaseManager manager = DatabaseManager.getInstance();
                manager.addSearchHistory(result.uid, 3, 0L, 0L);
            }
        }
        if (mLanSearchClient != null) {
            mLanSearchClient.close();
        }
        // Drops any connectRetryRunnable still queued on resultHandler before the activity goes
        // away.
        resultHandler.removeCallbacks(connectRetryRunnable);
        super.onDestroy();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag keeps a second surfaceCreated from opening the camera again while a preview
        // already runs; surfaceDestroyed clears it.
        if (!surfaceReady) {
            surfaceReady = true;
            startPreview(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }

    private void toggleFlash() {
        // flashState only grows and its parity picks the state. The first tap (0 to 1) turns the
        // light on and the second (1 to 2) turns it off. The icon changes only when the button
        // exists in the chosen layout.
        flashState++;
        switch (flashState % 2) {
            case 0:
                if (null != flashButton) {
                    flashButton.setImageResource(R.drawable.wtwsrcimage_flashlight);
                }
                CameraManager.get().closeLight();
                break;
            case 1:
                if (null != flashButton) {
                    flashButton.setImageResource(R.drawable.wtwsrcimage_flashlight_open);
                }
                CameraManager.get().openLight();
                break;
        }
    }

    private void startAddFlow(String param1) {
        // Chooses what follows for a uid that is not yet in the device list. f is the extracted
        // uid of the argument, but most branches pass the whole scanResult field on. Branches are
        // tried in order and the first match wins, so an AC43 to AC46 mode stored for the uid
        // beats every model-group branch.
        String f = StringUtils.extractUid(param1);
        // Taken only in group x when the stored mode for this uid is AC43, AC44 or AC45; it
        // returns, so no later branch runs.
        if (isDeviceModeAc43()) {
            if (!StringUtils.isEmpty(ProfileStore.getInstance().getString("DEVICE_MODE_STR" + f)) && isDeviceModeAc43()) {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_kannskyAddDeviceWayActivity.class);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                startActivityForResult(intent, 1113);
                return;
            }
        }

        // The AC46 path sends only the extracted uid, unlike the other branches, and keeps the
        // caller's hasAdd value.
        if (isDeviceModeAc46()) {
            Intent intent;
            if (DeviceModelGroups.isModelGroupJ0()) {
                 intent = new Intent(CaptureActivity.this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
            } else {
                intent = new Intent(CaptureActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
            }
            intent.putExtra("SCANRESULT_STR", StringUtils.extractUid(scanResult));
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("hasAdd", hasAdd);
            startActivityForResult(intent, 1113);
        }else if (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoApResetActivity.class);
            intent.putExtra("isLowPowerDevice", false);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
            intent.putExtra("SCANRESULT_STR", scanResult);
            startActivityForResult(intent, 1113);
            return;
        } else if (DeviceModelGroups.isModelGroupI()) {
            AppLog.logCaller("scanResult:" + scanResult);
            if (AddDeviceDrawableHelper.scanResult.length() >= 24) {
                String sopType = "S";
                if (scanResult.length() > 21) {
                    sopType = scanResult.substring(20, 21);
                }
                Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoApResetActivity.class);
                if (sopType.equalsIgnoreCase("A")) {
                    intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoApResetActivity.class);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                } else {
                    intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoVoiceWaveActivity.class);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                }
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                startActivityForResult(intent, 1113);
            } else {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbevoSearchDeviceInfoActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
                startActivityForResult(intent, 1113);
            }
        } else if (DeviceModelGroups.isModelGroupJ0() || DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupN()) {
            if (DeviceModelGroups.isModelGroupa0() && AddDeviceDrawableHelper.scanResult.length() >= 24) {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoVoiceWaveActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);
            } else if(addType == 177 && DeviceModelGroups.isModelGroupg()){
                Intent intent = new Intent(CaptureActivity.this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);
            } else {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbevoSearchDeviceInfoActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("SCANRESULT_STR", scanResult);
                intent.putExtra("hasAdd", false);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);
            }
        } else {
            // hasEquals comes from the "=" scan form, and that path adds the device directly. Any
            // other code goes to the manual config screen with the extracted uid.
            if (hasEquals) {
                // The default name is the LuXiangJi string plus the first three characters of the
                // uid. For example, uid "ABC123456" gives that string followed by " ABC", while
                // uids of three characters or fewer get the string alone.
                String uname = getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiangJi);
                if (f.length() > 3) {
                    uname += " " + StringUtils.substring(f, 0, 3);
                }
                if (DeviceListFragment.isCloudMode()) {
                    // Both adds need at least four pieces; with fewer nothing happens and the
                    // screen stays open. The cloud add sends pieces 1 and 3, and its outcome
                    // arrives in onAddResult. The local add stores pieces 2 and 3 and finishes at
                    // once with the new row id. addType 177 maps to 1 for the cloud flag but to 0
                    // for the local flag.
                    if (newResult != null && newResult.length > 3) {
                        CloudApi.getInstance().addDevice(newResult[1], newResult[3], uname, addType == 177 ? 1 : 0);
                    }
                } else {
                    if (newResult != null && newResult.length > 3) {
                        DatabaseManager manager = DatabaseManager.getInstance();
                        long insertDeviceId = manager.addDevice(uname, StringUtils.extractUid(f), "", "", newResult[2], newResult[3], 3, 0, 0, 0, 0, 4 , addType == 177 ? 0 : 1, -1, 0, 1);
                        finishAddWithResult(insertDeviceId);
                    }
                }
            } else {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("SCANRESULT_STR", f);
                intent.putExtra("hasAdd", hasAdd);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);
            }
        }
    }

    private boolean handleScanUid(String scanResult) {
        // Matches the uid against the in-memory camera list, ignoring case. A known uid brings up
        // the confirm popup with param false, so a yes deletes the device and restarts
        // startAddFlow; an open popup is shown again instead of rebuilt. An unknown uid goes
        // straight to startAddFlow. The method returns false in every path.
        boolean flag = false;
        Log.i("mycamera", "camera:" + DeviceListFragment.cameraList.size());
        for (CameraDevice device : DeviceListFragment.cameraList) {
            if (scanResult.equalsIgnoreCase(device.uid)) {
                flag = true;
                break;
            }
        }
        if (flag) {
            if (privacyPopup != null && privacyPopup.isShowing()) {
                privacyPopup.showAtLocation((View) findViewById(R.id.root_rel), GRAVITY_CENTER, 0, 0);
            } else {
                showPrivacyDialog(scanResult, false);
            }
        } else {
            startAddFlow(scanResult);
        }
        return false;
    }

    // Strips a "prefix:" part and, for long codes, keeps only upper-case letters and digits
    private String cleanUid(String text) {
        String[] parts = text.split(":");
        if (parts != null && parts.length == 1) {
            text = parts[0];
        }
        if (text != null) {
            // Codes over 20 characters are rebuilt one character at a time, keeping only A-Z and
            // 0-9. For example, "abcd1234EFGH5678-IJKLM" (22 characters) becomes
            // "1234EFGH5678IJKLM" before the dash replacement below.
            if (text.length() > 20) {
                String filtered = "";
                for (int i = 0; i < text.length(); i++) {
                    String ch = text.substring(i, i + 1);
                    if (ch.matches("[A-Z0-9]{1}")) {
                        filtered = filtered + ch;
                    }
                }
                text = filtered;
            }
            return StringUtils.replace(text, "-", "");
        }
        return null;
    }

    private void initViews() {
        back = (ImageView) findViewById(R.id.back);
        title = (TextView) findViewById(R.id.title);
        if (!DeviceModelGroups.isModelGroupI()) {
            title.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SaoMiaoSheBeiErWeiM));
        }
        rightButton = (ImageView) findViewById(R.id.right_image);
        rightButton.setImageResource(R.drawable.wtwsrcimage_brasalix_lansearch_selector);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        if (DeviceModelGroups.isModelGroupN()) {
            TextView right_tv = (TextView) findViewById(R.id.right_tv);
            right_tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QiTaFangShi));
            right_tv.setVisibility(View.VISIBLE);
            right_tv.setOnClickListener(this);
        } else if (DeviceModelGroups.isModelGroupK() || DeviceModelGroups.isModelGroupI()) {
            LinearLayout other_way_add_ll = (LinearLayout)findViewById(R.id.other_way_add_ll);
            if(other_way_add_ll!=null){
                other_way_add_ll.setOnClickListener(this);
            }
        }

        // Either flash view may be absent from the chosen layout, so both are null-checked; both
        // route to toggleFlash.
        flashButton = (ImageView) findViewById(R.id.setflash);
        if(flashButton!=null) {
            flashButton.setOnClickListener(this);
        }
        flashLayout = (LinearLayout)findViewById(R.id.setflash_ll);
        if(flashLayout!=null) {
            flashLayout.setOnClickListener(this);
        }
        // The LAN-search button stays visible only for app channels "16" and "27". The J0 block
        // below can show the same button again as an album picker, because it runs later.
        if (WTWAT_UbiaApplication.getInstance().getAppChannel().equals("16") ||
                WTWAT_UbiaApplication.getInstance().getAppChannel().equals("27")) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        back.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.scan_album).setOnClickListener(this);
        captureContainer = (RelativeLayout) findViewById(R.id.captureContainter);
        captureCropLayout = (RelativeLayout) findViewById(R.id.captureCropLayout);
        if (DeviceModelGroups.isModelGroupr()) {
            int h = getWindowManager().getDefaultDisplay().getHeight();
            captureCropLayout.getLayoutParams().height = h/2;
        }else if(DeviceModelGroups.isModelGroupC()&&!DeviceModelGroups.isModelGroupI()&&!DeviceModelGroups.isModelGroupd0()){

            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            double AndroidXspace = 0.618;
            int captureCropHeight = (int) (AndroidXspace * screenWidth);

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, captureCropHeight
            );
            if(captureCropLayout!=null) {
                captureCropLayout.setLayoutParams(lp);
            }
        }
        // The scan line sweeps between 0% and 90% of its parent's height (20% to 80% for J0) over
        // 1.5 seconds, reversing direction and repeating without end.
        ImageView viewById = (ImageView) findViewById(R.id.captureScanLine);
        float fromY=0.0f;
        float toY = 0.9f;
        if(DeviceModelGroups.isModelGroupJ0()){
            fromY=0.2f;
            toY = 0.8f;
        }
        Animation animation = new TranslateAnimation(0, 0.0F, 0, 0.0F, Animation.RELATIVE_TO_PARENT, fromY,Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(1500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        viewById.setAnimation(animation);
        // For product lines "14" and "10" the right button becomes the album picker and the scan
        // and bottom bars are hidden. Other J0 lines wire the help button and restyle it for group
        // C. Outside J0 only the manual uid entry is wired.
        if (DeviceModelGroups.isModelGroupJ0()) {
            if(WTWAT_UbiaApplication.productLine.equals("14")||WTWAT_UbiaApplication.productLine.equals("10")){
                loadingDialog = new LoadingDialog(this);
                TextView tv = (TextView) findViewById(R.id.scan_tv);
                tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JiangSaoMiaoSheBeiJiSHSMSSDEWMJXSBTJ));
                findViewById(R.id.scan_ll).setVisibility(View.GONE);
                findViewById(R.id.bottom_ll).setVisibility(View.GONE);
                rightButton.setImageResource(R.drawable.wtwsrcimage_selctor_scan_album);
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
                TextView hand_add_tv = (TextView) findViewById(R.id.hand_add_tv);
                hand_add_tv.setVisibility(View.VISIBLE);
                hand_add_tv.setOnClickListener(this);
            }else{
                TextView hand_add_tv = (TextView) findViewById(R.id.hand_add_tv);
                hand_add_tv.setVisibility(View.VISIBLE);
                hand_add_tv.setOnClickListener(this);
                findViewById(R.id.helpme).setOnClickListener(this);
                if(DeviceModelGroups.isModelGroupC()){
                    findViewById(R.id.helpme).setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
                    findViewById(R.id.hand_add_tv).setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
                    if (DeviceModelGroups.isModelGroupD()) {
                        TextView album_img = (TextView) findViewById(R.id.album_img);
                        RelativeLayout.LayoutParams linearParams =(RelativeLayout.LayoutParams) album_img.getLayoutParams();
                        linearParams.width=ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
                        album_img.setLayoutParams(linearParams);
                        album_img.setBackground(getResources().getDrawable(R.drawable.wtwsrcimage_add_tab_icon_album_press));
                    }
                }
            }

            // Group D hides the help button even though it was wired above.
            if (DeviceModelGroups.isModelGroupD()) {
                findViewById(R.id.helpme).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.input_uid).setOnClickListener(this);
        }

        // Group x hides both help views but still attaches the click handler, which onClick routes
        // to AP reset with config way 247.
        if (DeviceModelGroups.isModelGroupx()) {
            TextView help_tv = (TextView) findViewById(R.id.help_tv);
            if (help_tv != null) {
                help_tv.setText(R.string.MyCameraFcammaxmaxproStringMix_ReDianNeiWangZhiLian);
                help_tv.setVisibility(View.GONE);
                findViewById(R.id.helpme).setVisibility(View.GONE);
                findViewById(R.id.helpme).setOnClickListener(this);
            }
        }
    }

    private boolean isLocationEnabled() {
        // A missing location-mode setting is read as off.
        int locationMode = Settings.Secure.getInt(getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF);
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private boolean isWifiConnected(Context context) {
        // False when there is no active network; otherwise true only when the active network is
        // Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void initWifiList() {
        // Scans and warns by toast when Wi-Fi is off. It then keeps the scan results, or an empty
        // list, so wifiList is never null after this call. When location services are off it also
        // shows a confirm dialog whose callbacks do nothing.
        wifiAdmin = new WifiAdmin(CaptureActivity.this);
        wifiAdmin.scanWifi();
        if (!wifiAdmin.isWifiEnabled()) {
            MessageUtil.showShortToast(CaptureActivity.this, "" + CaptureActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
        } else {
            wifiAdmin.scanWifi();
        }
        if (wifiAdmin.getScanResults() != null && wifiAdmin.getScanResults().size() > 0) {
            wifiList = wifiAdmin.getScanResults();
        } else {
            wifiList = new ArrayList<>();
        }
        AppLog.logCaller("        wifiList.size:" + wifiList.size());
        for (int i = 0; i < wifiList.size(); i++) {
            AppLog.logCaller("        wifiList.SSID:" + wifiList.get(i).SSID);
        }
        if(!isLocationEnabled()){
            DialogHelper.getInstance().showConfirmDialog(CaptureActivity.this, ""+getText(R.string.MyCameraFcammaxmaxproStringMix_QuanXianQingQiu) , ""+getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ), new DialogHelper.DialogCallback2() {
                @Override
                public void onDismiss() {

                }
                @Override
                public void onConfirm() {
                }
                @Override
                public void cancel() {
                }
            });
        }
    }

    private WifiAdmin wifiAdmin;
    private List<ScanResult> wifiList;

    /**
     * Account returned by the bind step in onExtResultI. onAddResult passes it, with
     * deviceNickname, to finishAddDevice when a dashed code was added through the cloud.
     */
    private UserInfo2 loginUser;
    private String deviceNickname;
    /**
     * Set when a scan has the "=" form and never cleared in this class, so it keeps steering
     * onAddResult and startAddFlow for later scans on the same screen.
     */
    private boolean hasEquals;

    // Reconnects to the scanned device up to 10 times before giving up
    private Runnable connectRetryRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run makes one attempt: it calls stopPPPP on piece 1, sleeps a second and
            // connects again. Further attempts come only when onExtResultI sees another failure
            // code and queues this again. After ten attempts the counter resets, the listener and
            // pool are dropped, and the UI thread shows a toast and closes the loading dialog.
            if (retryCount < 10) {
                IotcDeviceManager.getInstance().stopPPPP(newResult[1]);
                SystemClock.sleep(1000);
                retryCount++;
                IotcDeviceManager.getInstance().connectByToken(newResult[1], newResult[1], "device-user", "YOUR_DEVICE_KEY", CaptureActivity.this);
            } else {
                retryCount = 0;
                IotcDeviceManager.getInstance().removeListener(CaptureActivity.this);
                IotcDeviceManager.getInstance().notifyPlayInterface(null);
                ExecutorHelper.instance.shutdownSinglePool();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MessageUtil.showToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiQingShuaXZS, 0);
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }
    };

    public void initLanSearch() {
        // Starts a LAN search whose hits come back to LanSearchHandler; onDestroy closes the
        // client.
        mLanSearchClient = new LanSearcher(24220);
        mLanSearchClient.startSearchWithHandler(mLanSearchHandler, this);
    }

    public void deleteDevice(String uid) {
        // Removes a device from the cloud (in cloud mode), the list fragment, snapshot files and
        // rows, DeviceManager and the device table. A uid missing from the fragment's cache makes
        // it return without touching anything.
        CameraDevice camera = DeviceListFragment.findDeviceInCache(uid);
        if (camera == null) {
            return;
        }
        if (DeviceListFragment.isCloudMode()) {
            CloudApi.getInstance().deleteDevice(camera.uid);
        }
        DeviceListFragment.getInstance().removeDeviceByUid(camera.uid);

        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase mDatabase = manager.getReadableDatabase();
        // Every snapshot file of the UID is removed from disk, and removeSnapshotByUID below
        // drops the rows.
        Cursor cursor = mDatabase.query("snapshot", new String[]{"_id", "dev_uid", "file_path", "time"}, "dev_uid = ?", new String[]{camera.uid}, null, null, "_id");
        while (cursor.moveToNext()) {
            File jpgFile = new File(cursor.getString(2));
            if (jpgFile.exists()) {
                jpgFile.delete();
            }
        }
        DeviceManager.getInstance().removeDevice(camera.uid);
        manager.removeSnapshotByUID(camera.uid);
        manager.removeDeviceByUID(camera.uid);
        cursor.close();
        mDatabase.close();
    }

    public void finishAddDevice(long deviceId, String deviceNickname, UserInfo2 loginUser) {
        // Reports a finished add. Message 99 shows a toast, and the result intent carries the row
        // id, the nickname, newResult[1] as uid and the account's name and key. Message 98 then
        // calls stopPPPP and finishes. loginUser must not be null, because its name and key are
        // read directly. setResult runs inside this call, while the toast and finish happen when
        // resultHandler handles the messages.
        resultHandler.sendEmptyMessage(99);
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceId);
        bundle.putString("dev_nickname", deviceNickname);
        bundle.putString("dev_uid", newResult[1]);
        bundle.putString("view_acc", loginUser.getUserName());
        bundle.putString("view_pwd", loginUser.getUserKey());

        Intent intent = new Intent(CaptureActivity.this, WTWAT_MainActivity.class);
        intent.putExtras(bundle);
        WTWAT_UbiaApplication.deviceListChanged = true;
        resultHandler.sendEmptyMessage(98);
        resultHandler.removeCallbacks(connectRetryRunnable);
        setResult(1114, intent);

    }

    private void handleDashedResult(String param1) {
        {
            // Handles codes that contain a dash. In group c0 the text must end in "WTW" (any
            // case), or the screen shows a toast and finishes. Only codes whose first piece is
            // exactly "jyPrefix" and that have a second piece go further; other codes are split
            // into newResult and then left alone.
            if ((DeviceModelGroups.isModelGroupc0()) && param1.length() > 3) {
                String bottomStr = param1.substring(param1.length() - 3, param1.length());
                if (!bottomStr.toUpperCase().equals("WTW")) {
                    MessageUtil.showShortToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_FeiFaSheBeiID);
                    finish();
                    return;
                }
            }
            newResult = param1.split("-");
            if (newResult[0].equals("jyPrefix") && newResult.length > 1) {
                TextHolder nine = new TextHolder();
                String recordNum = StringUtils.extractUid(newResult[1]);
                // recordNum is the upper-cased uid taken from piece 1, because isDeviceSaved
                // compares case-sensitively. A saved device opens the confirm popup with param
                // true, which deletes and reconnects. Otherwise it connects here, and the loading
                // dialog stays up until onExtResultI binds the device or connectRetryRunnable
                // gives up.
                boolean isExist = isDeviceSaved(recordNum.toUpperCase(), nine);
                if (isExist) {
                    MessageUtil.showToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZai, 0);
                    if (privacyPopup != null && privacyPopup.isShowing()) {
                        privacyPopup.showAtLocation((View) findViewById(R.id.root_rel), GRAVITY_CENTER, 0, 0);
                    } else {
                        showPrivacyDialog(recordNum.toUpperCase(), true);
                    }
                } else {
                    if (StringUtils.isEmpty(recordNum)) {
                        return;
                    }
                    IotcDeviceManager.getInstance().stopPPPP(recordNum);
                    IotcDeviceManager.getInstance().connectByToken(recordNum, recordNum, "device-user", "YOUR_DEVICE_KEY", this);
                    IotcDeviceManager.getInstance().setRecordWindow(recordNum, 200);
                    loadingDialog = new LoadingDialog(CaptureActivity.this);
                    loadingDialog.setContentText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong);
                    loadingDialog.show();
                    loadingDialog.setBackVisible(false);
                }
            }
        }
    }

    public boolean isDeviceOnline(String deviceUid) {
        // Tries a parallel connect on a fresh session id and closes the session on both paths. Any
        // negative return except -49 counts as offline, so -49 and every non-negative result
        // report online. DeviceOnlineTask calls it from doInBackground.
        int sid = IOTCAPIs.UBIC_Get_SessionID();
        int ret = IOTCAPIs.UBIC_Connect_ByUID_Parallel(deviceUid, sid);
        if (ret < 0 && ret != -49) {
            AppLog.logCaller("设备网络查询  不在网");
            IOTCAPIs.UBIC_Session_Close(sid);
            return false;
        }
        IOTCAPIs.UBIC_Session_Close(sid);
        AppLog.logCaller("设备网络查询  在网");
        return true;
    }

    public int getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(int cropWidth) {
        this.cropWidth = cropWidth;
    }

    public int getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(int cropHeight) {
        this.cropHeight = cropHeight;
    }

    public int getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(int cropLeft) {
        this.cropLeft = cropLeft;
    }

    public int getCropTop() {
        return cropTop;
    }

    public void setCropTop(int cropTop) {
        this.cropTop = cropTop;
    }

    /**
     * Runs the online check in the background. On the UI thread it then dismisses the loading
     * dialog and opens the config screen when the uid was seen on the LAN or is online; otherwise
     * it opens the offline-add screen.
     */
    class DeviceOnlineTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            onlineResult = isDeviceOnline(scanResult);
            return onlineResult;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (openConfigIfFound(result)) {
                return;
            }

            Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbevoDeviceAddWithOfflineActivity.class);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("SCANRESULT_STR", scanResult);
            intent.putExtra("hasAdd", hasAdd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            startActivityForResult(intent, 1113);

        }
    }

    /**
     * The implemented callback interfaces require this and the other empty overrides below; this
     * screen gives them no behavior.
     */
    @Override
    public void onExtResultC0(String did, int beforeSessionID, int afterSessionID) {
    }

    @Override
    public void onExtDataE0(String did, byte[] data, final int len, int queueSessionID, int dataSeq, int serviceType, int extDataType) {

    }

    @Override
    public void onExtInfoG0(String did, String accessToken, int expires, int cacheControl, int status) {
    }

    @Override
    public void onDeviceChanged(CameraDevice camera) {
    }

    @Override
    public void onExtToggleM(boolean statusOk) {
    }

    @Override
    public void onExtInfoN0(String arg0, String arg1, String arg2, int arg3, int arg4,
                   int arg5, int arg6, int arg7, int arg8, int arg9, int apMode,
                   int p2pMode, int nvrMode, int media, int rerserved) {

    }

    @Override
    public void onAddResult(String uid, boolean success) {
        if (hasEquals) {
            if (success) {
                Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                finishAddWithResult(0);
            } else {
                WTWAT_UbiaApplication.getInstance().handleCloudError(CloudApi.errCode);
            }
        } else {
            if (success) {
                if (scanResult != null && scanResult.indexOf("-") > 0) {
                    if (success) {
                        // The toast needs both an account and a nickname, but finishAddDevice is
                        // called either way.
                        if (loginUser != null && !StringUtils.isEmpty(deviceNickname)) {
                            Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                        }
                        finishAddDevice(0, deviceNickname, loginUser);
                    } else {
                        WTWAT_UbiaApplication.getInstance().handleCloudError(CloudApi.errCode);
                    }
                } else {
                    Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                    DeviceManager c = DeviceManager.getInstance();
                    c.registerUid(uid);
                    WTWAT_UbiaApplication.deviceListChanged = true;

                }


            } else {
                WTWAT_UbiaApplication.getInstance().handleCloudError(CloudApi.errCode);
            }
        }


    }

    @Override
    public void onExtToggleW(boolean success) {
    }

    @Override
    public void onExtToggleG0(boolean success) {
    }




    @Override
    public void onExtResult(String did, int RecordIndex, int size) {

    }

    public boolean openConfigIfFound(boolean result) {
        // Opens the config screen when scanResult exactly equals a LAN hit's uid (case counts) or
        // when result is true, and returns whether it did. Every hit is checked, even after a
        // match.
        boolean found = false;
        for (LanSearchResult lanResult : mLanSearchResults) {
            if (lanResult.uid.equals(scanResult)) {
                found = true;
            }
        }
        if (found || result) {
            Intent intent = new Intent(CaptureActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("SCANRESULT_STR", scanResult);
            intent.putExtra("hasAdd", hasAdd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            startActivityForResult(intent, 1113);
            return true;
        }
        return false;
    }

    @Override
    public void onExtData(String did, byte[] message, int messageLength) {
    }

    @Override
    public void onStatusChanged(String uid, boolean bEnabled) {
    }

    public boolean isDeviceSaved(String uid, TextHolder dbDataSink) {
        // Walks up to 500 device rows in _id order, building a CameraDevice for each, and stops at
        // the first uid that equals the argument exactly. dbDataSink receives the label of each
        // row visited, so it ends with the match's label or, with no match, the last row's label.
        // The cursor is closed on both exits.
        boolean found = false;
        DatabaseManager manager = DatabaseManager.getInstance();
        SQLiteDatabase mDatabase = manager.getReadableDatabase();
        Cursor cursor = mDatabase.query("device", new String[]{"_id", "dev_nickName", "dev_uid", "dev_name", "dev_pwd", "view_acc", "view_pwd", "event_notification", "camera_channel", "snapshot", "ask_format_sdcard", "camera_public", "is_harassment", "maxChannel", "fgSupportApMode", "onePageShowNvrSum", "is_nvrhost", "putmode", "vrmode", "capability100", "capability106"},
                null,
                null,
                null,
                null,
                "_id LIMIT 500");
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            String name = cursor.getString(1);
            String uid2 = cursor.getString(2);
            String pwd = cursor.getString(5);
            String txtNotification = cursor.getString(6);
            int eventNotification = cursor.getInt(7);
            int channel = cursor.getInt(8);
            byte[] blobSnapshot = cursor.getBlob(9);
            int askformatsdcard = cursor.getInt(10);
            int isshared = cursor.getInt(11);
            int isharassment = cursor.getInt(12);
            int maxChannel = cursor.getInt(13);
            int nfgSupportApMode = cursor.getInt(14);
            int onePageShowNvrSum = cursor.getInt(15);
            // A stored 0 in is_nvrhost maps to true.
            boolean isNvrHost = cursor.getInt(16) == 0 ? true : false;
            int putmode = cursor.getInt(17);
            int vrmode = cursor.getInt(18);
            int capablility100 = cursor.getInt(19);
            int capabilty106 = cursor.getInt(20);
            CameraDevice item = new CameraDevice(id, uid2, name,
                    uid2, pwd, txtNotification, "",
                    eventNotification, channel, null);
            item.parseAbilities(capablility100, -1);
            item.setExtCapability((byte) capabilty106);
            item.setVrMode(vrmode);
            item.setPutMode(putmode);
            item.setMaxChannel(maxChannel);
            item.setSupportApMode(nfgSupportApMode);
            item.isNvrHost = isNvrHost;
            item.onePageShowNvrSum = onePageShowNvrSum;
            item.multiChannel = (maxChannel != 0);
            item.supportApMode = (nfgSupportApMode != 0);
            item.harassment = (isharassment != 0);
            // The low-power flag comes from preferences, keyed by the uid plus "isLowPowerDevice",
            // not from the table.
            item.isLowPowerDevice = ProfileStore.getInstance().getBoolean(item.uid + "isLowPowerDevice", false);
            if (dbDataSink != null) {
                dbDataSink.text = item.label;
            }
            if (item.uid.equals(uid)) {
                cursor.close();
                found = true;
                break;
            }
        }
        if (!found) {
            cursor.close();
        }
        return found;
    }

    @Override
    public void onCameraCapability(String did, String devNick, String devType, int sportDetect, int lightFlash,
                   int apMode, int p2pMode, int nvrMode, int activePush, int passiveParingSupport, int recordSupport
            , int groupMethodSupport, int capacitySupport, int subDeviceSupport, int motionDetect, int wifisetting, int videoSetting,
                   int localRecordSet, int imageReverse, int photoSupport, int patternSwitch, int av1Support, int externAlarm,
                   int faceSnapShot, int audiodupledex, int svcspdstatus, int bluetooth, int openMatch, int subSupport, int intelligent) {

    }

    @Override
    public void onPushEvent(String did, byte data[], int height, int width, int channelId, int prevstamp, int prevstampH, int sysstamp, int sysstampH) {

    }


    @Override
    public void onExtDataF1(byte[] arg0, int arg1, int arg2, long arg3) {

    }

    @Override
    public void onRecordData(String did, byte data[], int height, int width, int channelId, int prevstamp, int prevstampH, int sysstamp, int sysstampH, int frameType) {

    }

    @Override
    public void onLoginResult(boolean success) {

    }

    @Override
    public void onFrame433(String did, byte data[], int height, int width, int channelId, int prevstamp, int prevstampH, int sysstamp, int sysstampH) {

    }

    @Override
    public void onExtStateH1(String did, int len, boolean result) {

    }

    private LanSearcher mLanSearchClient;

    public void openGalleryPicker() {
        // Request code 1 is the code that onActivityResult treats as a picked image.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 1);
    }

    /**
     * Shown while a picked image is decoded; resultHandler dismisses it for messages 1 and 2.
     */
    ProgressDialog progressDialog;

    /**
     * File path of the picked image. onActivityResult resolves it and the decode task reads it.
     */
    String photoPath;
    /**
     * Holds the downsampled image between decode steps; the bounds-only pass leaves it null.
     */
    Bitmap scanBitmap;

    @Override
    public void onExtResultI(String did, int msgType, int param) {
        // Connection status for the device being added. It acts only when newResult has at least
        // three pieces and did equals piece 1. Codes 10 and 2 bind with pieces 1 and 2, and the
        // account then arrives in applyforLoginbackSHUI. Codes 3, 5, 6, 7, 8 and 11 queue one more
        // connectRetryRunnable run while the single pool is open, and all other codes are ignored.
        if (newResult != null && newResult.length >= 3) {
            AppLog.logCaller("   callBackMessageNotify  msgType：" + msgType + "   param：" + param + "  newResult[1]：" + newResult[1] + "  uid:" + did);
            if (param == 10 || param == 2) {
                if (newResult[1].equals(did)) {
                    // Shutting the pool before binding means later failure codes find it shut and
                    // queue no retries.
                    ExecutorHelper.instance.shutdownSinglePool();
                    IotcDeviceManager.getInstance().bindByQrCode(newResult[1], newResult[2]);
                    UserInfoCallbackManager.getInstance().setmCallback(new UserInfoInterface() {
                        @Override
                        public void applyforLoginback(UserInfo userInfo, boolean b) {
                        }

                        @Override
                        public void applyforLoginbackSHUI(UserInfo2 userInfo2) {
                            // If the device was saved in the meantime, only a toast appears; the
                            // loading dialog is closed on the UI thread in both branches.
                            if (isDeviceSaved(newResult[1],null)){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageUtil.showToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZai, 0);
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });


                            }else {
                                UserInfo2 userinfo = userInfo2;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                                // A null account posts message 101. Otherwise the name is piece 3
                                // when present, or else the SheXiangJi string plus the first three
                                // upper-cased uid characters. Group Z swaps in a fixed literal
                                // prefix instead.
                                if (userinfo == null) {
                                    resultHandler.sendEmptyMessage(101);
                                } else {
                                    loginUser = userinfo;
                                    String acc =null;
                                    if(newResult.length>3){
                                        acc=newResult[3];
                                    }else {
                                        acc = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + newResult[1].substring(0, 3).toUpperCase();
                                    }
                                    if (DeviceModelGroups.isModelGroupZ()) {
                                        acc = "Examplecam"+newResult[1].substring(0, 3).toUpperCase();
                                    }
                                    // In cloud mode the add finishes in onAddResult, which
                                    // reads deviceNickname. In local mode the row is inserted and
                                    // the screen finishes here.
                                    if (DeviceListFragment.isCloudMode()) {
                                        deviceNickname =acc;
                                        CloudApi.getInstance().addDevice(newResult[1], userinfo.getUserKey(), acc, 0);

                                    } else {
                                        DatabaseManager manager = DatabaseManager.getInstance();
                                        long insertDeviceId = manager.addDevice(acc, newResult[1], "", "", userinfo.getUserName(), userinfo.getUserKey(),
                                                3, 0, 0, 0, 0, 4, 1, -1, 0, 1);
                                        finishAddDevice(insertDeviceId, acc, userInfo2);
                                    }
                                }
                            }
                        }

                        @Override
                        public void createUserback(boolean b) {
                        }

                        @Override
                        public void getUserListback(UserInfo2 userInfo2, boolean b) {
                        }

                        @Override
                        public void editUserback(boolean b) {
                        }

                        @Override
                        public void delUserback(boolean b) {
                        }

                        @Override
                        public void exitUser(boolean b) {
                        }

                        @Override
                        public void qrCodeTimeOut(boolean b) {
                        }

                        @Override
                        public void applicationCovered() {
                        }

                        @Override
                        public void temporaryAuthenticationCode(String s, int i) {
                        }

                        @Override
                        public void newUserLoginSuccess() {
                        }

                        @Override
                        public void applyforLoginback(boolean b) {
                        }

                        @Override
                        public void createTempUserback(UserInfo userInfo) {
                        }
                    });
                }

            } else if (param == 5
                    || param == 3
                    || param == 6
                    || param == 7
                    || param == 8
                    || param == 11) {
                if (newResult[1].equals(did)) {
                    if (!ExecutorHelper.instance.getSinglePool().isShutdown()) {
                        ExecutorHelper.instance.executeSerial(connectRetryRunnable);
                    }
                }
            }
        }
    }
    class LanSearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Messages with what 17 carry a LanSearchResult. Results are de-duplicated by uid and
            // added to search history once.
            if (msg.what == 17) {
                LanSearchResult result = (LanSearchResult) msg.obj;
                if (result != null) {
                    AppLog.logWithCaller("deviceinfo","Search device in lan mLanSearchResult= " +result.uid+"==============");
                    // enabled marks hits whose uid is already in the device list.
                    result.enabled = DeviceListFragment.isUidInList(result.uid);
                    result.supportsTls = result.getCapSound() == 1;

                    if (!isInLanResults(result.uid)) {
                        mLanSearchResults.add(result);
                    }
                    if (!isInSearchHistory(result.uid)) {
                        DatabaseManager manager = DatabaseManager.getInstance();
                        manager.addSearchHistory(result.uid, 3, 0L, 0L);
                    }
                }
            }
            super.handleMessage(msg);
        }
    }
    /**
     * LAN hits for this screen's life, unique by uid; openConfigIfFound and onDestroy read it.
     */
    private List<LanSearchResult> mLanSearchResults = new ArrayList<>();
    private LanSearchHandler mLanSearchHandler;

    @Override
    public void onDeviceListChanged(List<CameraDevice> cameraList) {

    }

    public void finishAddWithResult(long id) {
        // Shows a toast, flags the device list as changed, returns 1114 with the row id under
        // "db_id" and closes. The local "=" add and the cloud success for that form both end here.
        Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        WTWAT_UbiaApplication.deviceListChanged = true;
        Intent data = new Intent();
        data.putExtra("db_id", id);
        setResult(1114, data);
        finish();
    }

    @Override
    public void onExtDataM0(String did, byte[] data, int len, long timestamp, int channel, int frameType, int codec, int reserved) {

    }

    public void showPrivacyDialog(String recordNum, boolean param) {
        // Builds a full-screen popup and stores it in privacyPopup, replacing any earlier one. Yes
        // deletes recordNum first; with param true it then reconnects to newResult[1] under the
        // loading dialog, otherwise it restarts startAddFlow with scanResult. No returns 1114 with
        // an empty intent and closes. Once the activity is destroyed, the popup is no longer
        // shown.
        View content = getLayoutInflater().inflate(R.layout.wtwlayout_dialog_system_private, null);
        privacyPopup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        TextView tv_private = (TextView) content.findViewById(R.id.priavte_set_tv);
        FrameLayout yes_tv_fl = (FrameLayout) content.findViewById(R.id.yes_tv_fl);
        FrameLayout no_tv_fl = (FrameLayout) content.findViewById(R.id.no_tv_fl);
        TextView content_tv = (TextView) content.findViewById(R.id.content_tv);
        RelativeLayout control_rel = (RelativeLayout) content.findViewById(R.id.control_rel);
        TextView private_important_tv = (TextView) content.findViewById(R.id.private_important_tv);

        private_important_tv.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
        content_tv.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiYiCunZaiShiFZXPZ);
        tv_private.setVisibility(View.GONE);
        control_rel.setVisibility(View.VISIBLE);

        yes_tv_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (param) {
                    deleteDevice(recordNum);
                    IotcDeviceManager.getInstance().stopPPPP(newResult[1]);
                    IotcDeviceManager.getInstance().connectByToken(newResult[1], newResult[1], "device-user", "YOUR_DEVICE_KEY", CaptureActivity.this);
                    IotcDeviceManager.getInstance().setRecordWindow(newResult[1], 200);
                    loadingDialog = new LoadingDialog(CaptureActivity.this);
                    loadingDialog.setContentText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong);
                    loadingDialog.show();
                    loadingDialog.setBackVisible(false);
                } else {
                    deleteDevice(recordNum);
                    startAddFlow(scanResult);
                }
                privacyPopup.dismiss();
            }
        });

        no_tv_fl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                setResult(1114, data);
                finish();
            }
        });

        if (!isDestroyed()) {
            privacyPopup.showAtLocation((View) findViewById(R.id.root_rel), GRAVITY_CENTER, 0,
                    0);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. The three "other way" ids go to the add-type chooser for group a0
        // and to the manual-add screen otherwise. The title-bar right image opens the gallery in
        // J0, or a LAN search screen when addType is 177 or 4081, and does nothing for other
        // addType values.
        if (v.getId() == R.id.other_way_add_ll || v.getId() == R.id.hand_add_tv||v.getId() == R.id.right_tv){
            if (DeviceModelGroups.isModelGroupa0()) {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_SelectDeviceAddTypeManagerActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("hasAdd", hasAdd);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);
            } else {
                Intent intent = new Intent(CaptureActivity.this, WTWAT_VelbeVoAddDeviceActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("hasAdd", hasAdd);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                startActivityForResult(intent, 1113);

            }
        }else if (v.getId() == R.id.input_uid) {
            Intent intent = new Intent(CaptureActivity.this, WTWAT_AddDeivceMatch_UID_Activity.class);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("hasAdd", hasAdd);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            startActivityForResult(intent, 1113);

        } else if (v.getId() == R.id.helpme) {
                if (DeviceModelGroups.isModelGroupx()) {

                        Intent intent = new Intent(getApplicationContext(), WTWAT_VelbeVoApResetActivity.class);
                        intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
                        startActivityForResult(intent, 1113);

                }else {
                    Intent intent = new Intent(CaptureActivity.this, WTWAT_IneyeGuideActitity.class);
                    // The guide starts without a request code, so its result never reaches
                    // onActivityResult; SessionState.IS_READY is set just before.
                    SessionState.IS_READY = true;
                    startActivity(intent);
                }
            } else if (v.getId() == R.id.left_ll) {
                finish();
        } else if (v.getId() == R.id.setflash_ll || v.getId() == R.id.setflash) {
            toggleFlash();
        }else if (v.getId() == R.id.right_image) {
            if (DeviceModelGroups.isModelGroupJ0()) {
                openGalleryPicker();
            } else {
                if (addType == 177) {
                    Intent intent = new Intent(CaptureActivity.this,
                            WTWAT_AddDeivceLanSearchActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR",
                            177);
                    startActivityForResult(intent, 1113);
                } else if (addType == 4081) {
                    Intent intent = new Intent(CaptureActivity.this,
                            WTWAT_AddDeivceIpcLanSearchActivity.class);
                    intent.putExtra("ADDTYPE_CONFIG_STR",
                            4081);
                    startActivityForResult(intent, 1113);
                }
            }
        } else if (v.getId() == R.id.scan_album) {
            openGalleryPicker();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three independent checks run in order: a picked image (request 1 with RESULT_OK, which
        // is -1), a child screen returning 1114 to request 1113, and a login flagged in
        // SessionState.IS_LOGGED_IN, which also returns 1114 and clears the flag.
        if (resultCode == -1 && requestCode == 1) {
            try {
                AppLog.logWithCaller("sss", "photo_path =" + photoPath);
                photoPath = null;
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                cursor.moveToFirst();
                // If the lookup fails, photoPath stays null. A null path makes the
                // decoder return null, which shows the failure toast.
                photoPath = cursor.getString(cursor.getColumnIndex(proj[0]));
                cursor.close();
                AppLog.logWithCaller("sss", "photo_path =" + photoPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Decoding runs on the executor, and the task posts message 1 with the text or message
            // 2 on failure; resultHandler dismisses the progress dialog for both. If this setup
            // throws, message 2 is posted directly.
            try {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSaoMiao));
                progressDialog.setCancelable(false);
                progressDialog.show();
                ExecutorHelper.instance.execute(new Runnable() {
                    @Override
                    public void run() {
                        String result = decodeQrFromFile(photoPath);
                        if (result != null) {
                            Message msg = resultHandler.obtainMessage();
                            msg.what = 1;
                            msg.obj = result;
                            resultHandler.sendMessage(msg);
                        } else {
                            Message msg = resultHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = "Scan failed!";
                            resultHandler.sendMessage(msg);
                        }
                    }
                });
            } catch (Exception e) {
                Message msg = resultHandler.obtainMessage();
                msg.what = 2;
                msg.obj = "Scan failed!";
                resultHandler.sendMessage(msg);
                e.printStackTrace();
            }
        }
        // Passes the child's 1114 result and data on unchanged, so the screen that started this
        // one sees the same result.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, data);
            finish();
        }
        if(SessionState.IS_LOGGED_IN){
            setResult(1114, data);
            SessionState.IS_LOGGED_IN = false;
            finish();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    private ImageView flashButton;
    private TextView title;
    private ImageView back;
    /**
     * Tap count for the flash; only its parity matters.
     */
    private int flashState = 0;
    private LinearLayout flashLayout;


    private ImageView rightButton;
    private int enterConfigWay;
    /**
     * onCreate replaces this with the intent extra. 177 and 4081 are the values that onClick and
     * the add paths test for.
     */
    private int addType=4081;

    @SuppressLint("HandlerLeak")
    final Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    String result = msg.obj.toString();
                    AppLog.logCaller("urlold:" + result + "   resultString:" + result);
                    // Follows the same steps as handleScanResult for gallery images, except that
                    // no stored device mode is cleared and nothing vibrates. A listbak payload
                    // adds each entry and finishes with 1114. Text that contains "listbak" but is
                    // not valid JSON lands in the catch and is routed like a plain code.
                    if (result.contains("listbak")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = (JSONArray) jsonObject.get("listbak");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = (JSONObject) jsonArray.get(i);
                                String UID = object.getString("u");
                                String cameraPwd = object.getString("p");
                                String cameraacc = object.getString("n");
                                // UID.substring(0, 3) needs at least three characters, so a
                                // shorter uid throws into the catch below. For example,
                                // "ABC0001234" gets the SheXiangJi string plus "ABC" unless "dn"
                                // supplies a name, and blank "p" or "n" values become "admin".
                                String typenumber2 = UID.substring(0, 3);

                                String type = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + typenumber2;
                                if(DeviceModelGroups.isModelGroupZ()){
                                    type = "Examplecam"+typenumber2;
                                }
                                if (object.has("dn")) {
                                    type = object.getString("dn");
                                }
                                if (cameraPwd == null || cameraPwd.isEmpty()) {
                                    cameraPwd = "admin";
                                }
                                if (cameraacc == null || cameraacc.isEmpty()) {
                                    cameraacc = "admin";
                                }
                                AppLog.logCaller("   UID:" + UID + "  acc:" + cameraacc);

                                addDeviceFromSearch(UID, cameraPwd, cameraacc, type);
                            }

                            Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                            WTWAT_UbiaApplication.deviceListChanged = true;
                            Intent data = new Intent();
                            setResult(1114, data);
                            finish();
                        } catch (Exception e) {
                            if (result.equals("")) {
                                Toast.makeText(CaptureActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WuFaShiBieGaiTuZDEWM), Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + AddDeviceDrawableHelper.scanResult);
                                AddDeviceDrawableHelper.scanResult = result;
                                scanResult = result;
                                // The dash test runs before the "=" test, so "AB-C=D" goes to
                                // handleDashedResult. An "=" after position 0 splits the text into
                                // newResult and sends the uid from piece 1. Anything else sends
                                // the uid of the whole text, including text that starts with "-"
                                // or "=".
                                if (scanResult != null && scanResult.indexOf("-") > 0) {
                                    handleDashedResult(scanResult);
                                } else if (scanResult != null && scanResult.indexOf("=") > 0) {
                                    newResult = scanResult.split("=");
                                    hasEquals = true;
                                    handleScanUid(StringUtils.extractUid(newResult[1]));
                                } else {
                                    if (scanResult != null) {
                                        String typenumber = StringUtils.extractUid(result);
                                        handleScanUid(typenumber);
                                    }
                                }
                            }
                        }
                    } else {
                        // Same routing as in the catch above; an empty decode shows a toast and
                        // closes the screen.
                        if (result.equals("")) {
                            Toast.makeText(CaptureActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WuFaShiBieGaiTuZDEWM), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + AddDeviceDrawableHelper.scanResult);
                            AddDeviceDrawableHelper.scanResult = result;
                            scanResult = result;
                            if (scanResult != null && scanResult.indexOf("-") > 0) {
                                handleDashedResult(scanResult);
                            } else if (scanResult != null && scanResult.indexOf("=") > 0) {
                                newResult = scanResult.split("=");
                                hasEquals = true;
                                handleScanUid(StringUtils.extractUid(newResult[1]));
                            } else {
                                if (scanResult != null) {
                                    String typenumber = StringUtils.extractUid(result);
                                    handleScanUid(typenumber);
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(CaptureActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_WuFaShiBieGaiTuZDEWM), Toast.LENGTH_LONG).show();
                    break;
                case 99:
                    MessageUtil.showToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong, 0);
                    break;
                case 100:
                    MessageUtil.showShortToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai);
                    break;
                // Posted by finishAddDevice; it calls stopPPPP for newResult[1] and finishes.
                case 98:
                    IotcDeviceManager.getInstance().stopPPPP(newResult[1]);
                    finish();
                    break;
                case 101:
                    MessageUtil.showShortToast(CaptureActivity.this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai));
                    break;
            }
        }
    };

    private void addDeviceFromSearch(String cameraUID, String cameraPassd, String cameraacc, String cameraname){
        // The uid goes into search history even when it is skipped. Uids already in the camera
        // list (ignoring case) are skipped without a message, and uids under 8 characters show a
        // toast and stop. The rest go to the cloud (flag 1 for addType 177) or to the local table
        // and DeviceManager.
        boolean isInDB = false;
        DatabaseManager.getInstance().addSearchHistory(cameraUID, 3, 0L, 0L);
        for (CameraDevice item : DeviceListFragment.cameraList) {
            if (cameraUID.equalsIgnoreCase(item.uid)) {
                isInDB = true;
                break;
            }

        }
        if (!isInDB) {
            if (cameraUID.length() < 8) {
                String strCountryCode =getText(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGuanLianShiB).toString();
                Toast.makeText(CaptureActivity.this, strCountryCode, Toast.LENGTH_SHORT).show();
                WTWAT_UbiaApplication.deviceListChanged = true;
                return;
            }

            // Every uid that reaches here has at least 8 characters, so this check always passes.
            if (cameraUID.length() > 3) {
                if(DeviceListFragment.isCloudMode()){
                    CloudApi.getInstance().addDevice(cameraUID,cameraPassd,cameraname,addType == 177?1:0);
                }else{
                    DatabaseManager.getInstance().addDevice(cameraname, cameraUID, cameraname, cameraPassd, cameraacc, cameraPassd, 3, 0, 0, 0, 0, 0, addType == 177?0:1, 0, 0, 245, "", "");
                    DeviceManager.getInstance().registerUid(cameraUID);
                    WTWAT_UbiaApplication.deviceListChanged = true;
                }

            }
        }

    }

    public String decodeQrFromFile(String path) {
        // Returns the decoded QR text, or null for an empty path, an unreadable file or a decoder
        // exception.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");

        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. The sample size is the width divided by 200: a
        // 4000-pixel-wide photo gets 20, and a 150-pixel one gets 0, which is raised to 1.
        options.inJustDecodeBounds = true;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int sampleSize = (int) (options.outWidth / (float) 200);
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        scanBitmap = BitmapFactory.decodeFile(path, options);
        if (scanBitmap != null) {
            try {
                // The bitmap is turned into a byte array and handed to ZBar as a Y800 image, its
                // greyscale format.
                Image image = new Image(scanBitmap.getWidth(), scanBitmap.getHeight(), "Y800");
                byte[] bytes = GLView.getYUVByBitmap(scanBitmap);
                image.setData(bytes);
                ImageScanner imageScanner = new ImageScanner();
                int result = imageScanner.scanImage(image);
                String data = null;
                if (result != 0) {
                    // When several symbols are found, the text of the last one is kept.
                    for (Symbol sym : imageScanner.getResults()) {
                        data = sym.getData();
                    }
                }
                // An empty result also posts decode_failed to the decode thread's handler; the
                // null or empty text is still returned.
                if (data == null || TextUtils.isEmpty(data)) {
                    getDecodeHandler().sendEmptyMessage(R.id.decode_failed);
                }
                AppLog.logCaller("ZbarManager,result:"+result);
                return data;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        }
        return null;
    }

    public Handler getDecodeHandler() {
        // The decode thread also serves as the handler. It is null before the first preview and
        // after onPause.
        return decodeThread;
    }

    private boolean isInSearchHistory(String uid) {
        // Linear, case-sensitive uid match against the fragment's shared history list.
        for (int i = 0, n = DeviceListFragment.searchHistoryList.size(); i < n; i++) {
            if (DeviceListFragment.searchHistoryList.get(i).uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }

    boolean isInLanResults(String uid) {
        // Case-sensitive match that keeps mLanSearchResults free of duplicate uids.
        for (LanSearchResult result : mLanSearchResults) {
            if (result.uid.equals(uid)) {
                return true;
            }
        }
        return false;
    }
    public boolean isDeviceModeAc43() {
        // True only in group x when preferences hold AC43, AC44 or AC45 under "DEVICE_MODE_STR"
        // plus the scanned uid. handleScanResult removes that key before routing, so the mode must
        // be written again before this can match on that path.
        if (DeviceModelGroups.isModelGroupx()) {
            String deviceModeStr = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.extractUid(scanResult));
            if (!StringUtils.isEmpty(deviceModeStr) && ("AC43".equals(deviceModeStr)
                    ||"AC44".equals(deviceModeStr)
                    ||"AC45".equals(deviceModeStr))) {
                return true;
            }
        }
        return false;
    }

    public boolean isDeviceModeAc46() {
        // Same lookup as isDeviceModeAc43, matching the AC46 mode.
        if (DeviceModelGroups.isModelGroupx()) {
            String deviceModeStr = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.extractUid(scanResult));
            if (!StringUtils.isEmpty(deviceModeStr) && ("AC46".equals(deviceModeStr)
                    ||"AC46".equals(deviceModeStr)
                    ||"AC46".equals(deviceModeStr))) {
                return true;
            }
        }
        return false;
    }

    private boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    // Opens the camera and maps the crop frame from view coordinates to preview coordinates
    private void startPreview(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
            Point point = CameraManager.get().getCameraResolution();
            // The resolution's y is taken as the preview width and x as its height. Each crop
            // value is the view value times the preview size divided by the container size,
            // multiplied first in int math. With a 1280x720 resolution, a 1080x1920 container and
            // a 720x720 frame at left 180 and top 400, the crop comes out at left 120, top 266,
            // 480 by 480.
            int width = point.y;
            int height = point.x;

            int x = captureCropLayout.getLeft() * width / captureContainer.getWidth();
            int y = captureCropLayout.getTop() * height / captureContainer.getHeight();

            int cropWidth = captureCropLayout.getWidth() * width / captureContainer.getWidth();
            int cropHeight = captureCropLayout.getHeight() * height / captureContainer.getHeight();

            setCropLeft(x);
            setCropTop(y);
            setCropWidth(cropWidth);
            setCropHeight(cropHeight);


        } catch (IOException ioe) {
            ioe.printStackTrace();
            return;
        } catch (RuntimeException e) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageUtil.showLongToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ChuShiHuaXiangJiShiBQCKQXSFBGB);
                }
            });
            e.printStackTrace();

            return;
        }
        // The decode thread is created once per resume cycle; onPause quits it and sets the field
        // to null.
        if (decodeThread == null) {
            decodeThread = new DecodeThread(this);
        }
    }

    public void handleScanResult(String str) {
        // Removes the stored device mode for the code's uid, then either bulk-adds a listbak JSON
        // payload or routes the text by dash, "=" or plain form, the same way resultHandler does.
        // It vibrates when a listbak payload fails to parse.
        AppLog.logCaller("urlold:" + str + "   resultString:" + str);

        ProfileStore.getInstance().remove("DEVICE_MODE_STR" + StringUtils.extractUid(str));
        if (str.contains("listbak")) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = (JSONArray) jsonObject.get("listbak");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    String UID = object.getString("u");
                    String cameraPwd = object.getString("p");
                    String cameraacc = object.getString("n");
                    String typenumber2 = UID.substring(0, 3);

                    String type = getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + typenumber2;
                    if(DeviceModelGroups.isModelGroupZ()){
                        type = "Examplecam"+typenumber2;
                    }
                    if (object.has("dn")) {
                        type = object.getString("dn");
                    }
                    if (cameraPwd == null || cameraPwd.isEmpty()) {
                        cameraPwd = "admin";
                    }
                    if (cameraacc == null || cameraacc.isEmpty()) {
                        cameraacc = "admin";
                    }
                    AppLog.logCaller("   "
                            + "UID:" + UID + "  acc:"
                            + cameraacc);

                    addDeviceFromSearch(UID, cameraPwd, cameraacc, type);

                }
                Toast.makeText(CaptureActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
                WTWAT_UbiaApplication.deviceListChanged = true;
                Intent data = new Intent();
                setResult(1114, data);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
                vibrate2();
                // An empty text shows "Scan failed!" and closes the screen.
                if (str.equals("")) {
                    Toast.makeText(CaptureActivity.this, "Scan failed!", Toast.LENGTH_SHORT).show();

                    finish();
                } else {
                    scanResult = str;
                    AddDeviceDrawableHelper.scanResult = str;
                    AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + AddDeviceDrawableHelper.scanResult);
                    if (scanResult != null && scanResult.indexOf("-") > 0) {
                        handleDashedResult(scanResult);
                    } else if (scanResult != null && scanResult.indexOf("=") > 0) {
                        newResult = scanResult.split("=");
                        hasEquals = true;
                        String uid = StringUtils.extractUid(newResult[1]);
                        handleScanUid(uid);
                    } else {
                        String devUid = StringUtils.extractUid(scanResult);
                        handleScanUid(devUid);
                    }
                }
            }
        } else {
            scanResult = str;
            AddDeviceDrawableHelper.scanResult = str;
            AppLog.logCaller(" AddDeviceDrawableHelper.scanResult :" + AddDeviceDrawableHelper.scanResult);
            if (scanResult != null && scanResult.indexOf("-") > 0) {
                handleDashedResult(scanResult);
            } else if (scanResult != null && scanResult.indexOf("=") > 0) {
                newResult = scanResult.split("=");
                hasEquals = true;
                String uid = StringUtils.extractUid(newResult[1]);
                handleScanUid(uid);
            } else {
                // Group c0 also requires the "WTW" suffix (any case) on plain codes; otherwise it
                // shows a toast and finishes.
                if ((DeviceModelGroups.isModelGroupc0()) && str.length() > 3) {
                    String bottomStr = str.substring(str.length() - 3, str.length());
                    if (!bottomStr.toUpperCase().equals("WTW")) {
                        MessageUtil.showShortToast(CaptureActivity.this, R.string.MyCameraFcammaxmaxproStringMix_FeiFaSheBeiID);
                        finish();
                        return;
                    } else {
                        String devUid = StringUtils.extractUid(scanResult);
                        handleScanUid(devUid);
                    }
                } else {
                    String devUid = StringUtils.extractUid(scanResult);
                    handleScanUid(devUid);
                }

            }
        }
    }

    /**
     * Required by the implemented interfaces and left empty, like the overrides that follow.
     */
    @Override
    public void onExtResultQ(String did, int progress, int total) {

    }

    @Override
    public void onSearchListChanged(List<RecordFile> recordList) {

    }

    @Override
    public void onExtEventS(String uid, String arg1, String arg2, int arg3, int arg4, int arg5, int arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12, int arg13, int arg14, int arg15, int videoFormat, int videoMode, int audioFormat, int PTZSupport, int eventCategorySupport, int eventParamSupport, int batteryPercent, int batteryStatus, int extInputSupport, int extOutputSupport, int hasRedLight, int videoFlip, int signalValue, byte[] sdcard, String wifiSsid, String wifiPass, String route, String svrAddress, String action, int recordPlan) {

    }

    @Override
    public void onExtResultT0(String arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {

    }

    @Override
    public void onExtDataU0(String did, byte[] data, int dataLen, int reserved, int reserved2, int packageNumber, int numberInPackage, com.tutk.IOTC.AvFrame avFrame) {

    }

    @Override
    public void onPasswordResult(String uid, boolean success) {

    }

    @Override
    public void onExtResultZ0(int bEnabled) {

    }


}
