package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.h_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import crash.CrashHandler;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Live view for one NVR channel. It handles play and pause, listen and talk, snapshots, recording,
 * quality, flip, environment and IR modes, and presets. It rebuilds its own layout on rotation in
 * onConfigurationChanged.
 */
@SuppressLint({"NewApi"})
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, h_2, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback {

    public static Handler mainHandler;

    private StringListAdapter adapter;

    private ImageButton backButton;

    private boolean isConnecting = false;

    private long lastClickTime = 0;

    private CameraDevice deviceInfo = null;

    private CameraDevice previousDeviceInfo = null;

    private boolean isListening = false;

    private Button cancelButton;
    private TextView hintText;
    private ImageView cameraImage;
    private ImageView amplifyIcon;

    private TextView timeText;

    private int channelIndex;

    private boolean isConnecting3 = false;

    private PacketQueue audioRecorder = null;

    private AmrAudioPlayer streamHelper = null;

    private AudioRecorder callbackListener = null;

    private String connectStatus = "";

    boolean isArmed = false;

    private long lastToastTime = 0;

    private long currentTime = 0;

    boolean errorToastShown = false;

    boolean isAudioStarted = false;

    // Two snapshot slots, released in onDestroy when bitmapsLoaded is set.
    Bitmap[] snapshotBitmaps = new Bitmap[2];
    Bitmap snapshotBitmap = null;

    RecordHelperMp4v2 recordHelper;

    CrashHandler.Listener exitCallback = new CrashHandler.Listener() {
        @Override
        public void onCrash() {
            WTWAT_LiveViewNvrActivity.this.stopRecording();
        }
    };

    private boolean bitmapsLoaded;
    private int connectState;
    private ProgressOverlay2 devicePopup;
    Resources resources;
    String cameraName;
    private String defaultTitle;
    private EditTextDrawable editText;
    private TextView clarityText;
    private View anchorView;

    private String deviceUid;
    private String deviceUuid;

    private AlertDialog alertDialog;

    private Button actionButton;

    private ArrayList<String> itemNames;

    private ImageView backImage;
    private Button exitButton;
    private ImageView clarityImage;
    private PopupWindow groupPopup;
    private PopupWindow infoPopup;
    private ImageView recordImage;
    private ImageView muteIcon;
    private boolean isLoaded = false;
    private TextView deviceNameText;
    private boolean firstFrameShown = true;
    boolean isIFrameStarted;

    private TextView muteLabel;
    private boolean isLandscape = false;

    boolean configChanged = true;

    private PageViewAdapter pagerAdapter;
    private PopupWindow popupWindow;
    private View dialogView;

    private List<ListEntry> presetList;
    private TextView statusText;
    // Selected stream quality, either 2 or 1. It starts at 2 and is sent when the stream is
    // resumed.
    private int cameraChannel = 2;
    private boolean isPaused = false;

    private boolean isCreated;

    private boolean presetSupported = false;

    private boolean canOperatePreset = true;

    private boolean isMuted = false;

    private boolean isScrollEnabled = true;

    private boolean debugToggle = false;

    private Monitor monitor = null;

    @Override
    public void onClick(View v) {

        AppLog.logVerbose("onTouch", "MotionEvent  onClick");
        switch (v.getId()) {
            case R.id.popup_create_group_cancel_d: {
                this.groupPopup.dismiss();
                break;
            }
            case R.id.title: {

                boolean isDebug = ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL", false);
                if (!isDebug) {
                    return;
                }

                // Two taps on the title within a second toggle the device debug level
                Date date = new Date();
                long currentTime = date.getTime();
                if (currentTime - lastClickTime > 1000) {
                    lastClickTime = currentTime;
                } else {
                    // A gap of exactly 1000 ms matches neither branch, so it neither toggles the
                    // level nor restarts the timing window.
                    if (currentTime - lastClickTime < 1000) {

                        // Levels alternate on each double tap: the first toggle sends 1, the next
                        // sends 6, then 1 again, because debugToggle starts false and flips after
                        // each send.
                        int level = 1;
                        if (debugToggle) {
                            level = 6;
                        }
                        debugToggle = !debugToggle;
                        d_2.M1().I2(deviceInfo.uid, level, channelIndex);
                    }
                }

                break;
            }
            case R.id.preset_back_iv: {
                if (this.presetPopup != null) {
                    this.presetPopup.dismiss();
                }
                break;
            }
            case R.id.popup_create_group_create_d: {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                this.groupPopup.dismiss();

                break;
            }

            case R.id.button_in_1: {
                this.infoPopup.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.button_in_2: {
                this.infoPopup.dismiss();
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.play_ll: {
                this.isConnecting = !this.isConnecting;

                if (!isConnecting) {
                    saveSnapshot();
                    // Pausing saves the current frame first, then stops the stream and all audio
                    // and resets the controls to their paused state.
                    if ((monitor != null) && (deviceUid != null)) {

                        d_2.M1().Y0(deviceUid, channelIndex);
                        monitor.k();
                    }
                    stopAllSpeak();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                    cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
                    hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
                } else {
                    // Resuming requests the stream with the currently selected quality, which
                    // starts at 2.
                    d_2.M1().R0(deviceUid, cameraChannel, channelIndex);
                    cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
                    hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
                }
                break;
            }
            case R.id.live_calendar_vertical_fl:
            case R.id.playback_ll: {
                String uid = this.deviceUid;
                if ((uid == null) || (this.mainHandler == null)) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
                } else {
                    CameraDevice liveActivity2 = DeviceListFragment.findDeviceInCache(uid);
                    int result = liveActivity2.sdCardStatus;
                    // A status of 0 or below shows the SD card dialog. Playback still opens only
                    // when the status is exactly 0; a negative status shows the dialog alone. Any
                    // positive status opens playback directly.
                    if (result <= 0) {
                        MessageUtil.showSdCardInfoDialog(this, null, liveActivity2);
                        if (liveActivity2.sdCardStatus == 0) {
                            openPlayback();
                        }
                    } else {
                        openPlayback();
                    }

                    break;
                }
                break;
            }
            case R.id.amplification_ll:
            case R.id.live_amplify_vertical_fl: {
                System.gc();

                if (this.isLandscape) {
                    this.isLandscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // The portrait request rotates the screen back at once. The sensor request
                    // that follows lets later device rotation take effect again.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else if (!this.isLandscape) {
                    this.isLandscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            }
            case R.id.clarity_ll: {
                // Quality changes only while a record helper exists and no video is being saved. A
                // missing helper shows the same "recording in progress" message.
                if ((this.recordHelper != null) && (!this.recordHelper.isSavingVideo())) {
                    int defaultQuality = this.cameraChannel;
                    // Quality toggles between 2 (HD label and icon) and 1 (SD label and icon). Any
                    // other value leaves it unchanged.
                    if (defaultQuality == 2) {
                        setVideoQuality(1);
                        clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_sd);
                    } else if (defaultQuality == 1) {
                        setVideoQuality(2);
                        clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_hd);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;
            }
            case R.id.live_regulate_vertical_fl: {
                if ((this.recordHelper != null) && (!this.recordHelper.isSavingVideo())) {
                    int defaultQuality = this.cameraChannel;
                    if (defaultQuality == 2) {
                        setVideoQuality(1);
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_sd_hd);
                    } else if (defaultQuality == 1) {
                        setVideoQuality(2);
                        clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_hd);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                }
                break;
            }
            case R.id.pop_vga_fl: {
                if ((this.recordHelper == null) || (this.recordHelper.isSavingVideo())) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                } else {
                    setVideoQuality(2);
                }
                break;
            }
            case R.id.pop_hd_fl: {
                if ((this.recordHelper == null) || (this.recordHelper.isSavingVideo())) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
                } else {
                    setVideoQuality(1);
                }
                break;
            }
            case R.id.pop_normal_fl: {
                setVideoFlipMode(0);
                break;
            }
            case R.id.pop_rotate_fl: {
                setVideoFlipMode(1);
                break;
            }
            case R.id.pop_indoor50_fl: {
                setEnvironmentMode(0);
                break;
            }
            case R.id.pop_indoor60_fl: {
                setEnvironmentMode(1);
                break;
            }
            case R.id.pop_outdoor_fl: {
                setEnvironmentMode(2);
                break;
            }
            case R.id.pop_mirror_fl: {
                setVideoFlipMode(2);
                break;
            }
            case R.id.pop_mirror_rotate_fl: {
                setVideoFlipMode(3);
                break;
            }
            case R.id.volume_ll: {
                if (this.isListening) {
                    this.isAudioStarted = false;
                    stopAudio();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
                } else {
                    startAudio();
                    muteIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
                    muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));

                    // Duplex mode 0 allows listening and talking one at a time, so starting to
                    // listen ends an active talk.
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isConnecting3)) {
                        stopTalk();
                    }
                }
                break;
            }
            case R.id.live_sound_vertical_fl: {
                if (this.isListening) {
                    this.isAudioStarted = false;
                    stopAudio();
                } else {
                    startAudio();
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isConnecting3)) {
                        stopTalk();
                    }
                }
                updateSoundIcon();
                break;
            }
            case R.id.preset_ll: {
                // Without preset support the method returns before the popup is built.
                if (!this.presetSupported) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
                    return;
                }
                showPresetPopup();
                break;
            }
            case R.id.screenshots_ll: {
                Bitmap bitmap = this.snapshotBitmap;
                if (bitmap != null) {
                    // The bitmap's monitor is held while the photo is written, so any other code
                    // locking the same bitmap waits until the save ends.
                    synchronized (bitmap) {

                        PhotoSaver screenshot = new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.messageHandler);
                        screenshot.savePhotoToSystemDir();
                        System.gc();
                    }
                }
                break;
            }
            case R.id.live_camera_fl: {
                Bitmap bitmap = this.snapshotBitmap;
                if (bitmap != null) {
                    synchronized (bitmap) {

                        PhotoSaver screenshot = new PhotoSaver(this.snapshotBitmap, this.deviceInfo, this, this.messageHandler);
                        screenshot.savePhotoToSystemDir();
                        System.gc();

                    }
                }
                break;
            }

            case R.id.video_ll: {
                toggleRecording();
                break;
            }
            case R.id.live_video_fl: {
                toggleRecordingVertical();
                break;
            }
            case R.id.microphone_ll: {
                if (this.isConnecting3) {
                    stopTalk();
                    backButton.setBackgroundResource(R.drawable.wtwsrcimage_home_btn_downbar_speaker);
                    // isAudioStarted is cleared only when the user mutes, so stopping talk resumes
                    // listening only if the user had not muted it.
                    if (this.isAudioStarted) {
                        startAudio();
                    }
                } else {
                    startTalk();
                    backButton.setBackgroundResource(R.drawable.wtwsrcimage_home_btn_downbar_speaker_press);
                    // In duplex mode 0, starting to talk stops listening; isAudioStarted is left
                    // as is so listening can resume when talk stops.
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isListening)) {
                        stopAudio();
                    }
                }
                break;
            }
            case R.id.live_loudspeaker_iv: {
                if (this.isConnecting3) {
                    stopTalk();

                    if (this.isAudioStarted) {
                        startAudio();
                    }
                } else {
                    startTalk();
                    if ((this.deviceInfo.getDuplexMode() == 0) && (this.isListening)) {
                        stopAudio();
                    }
                }
                updateTalkIcon();
                break;
            }
            case R.id.setting_ll:
            case R.id.right_image: {
                openSettings();
                break;
            }
            case R.id.add_preset_ll:
                // A device holds at most 10 presets; at 10 or more the add dialog is not shown.
                if (this.presetList.size() >= 10) {
                    MessageUtil.showLongToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
                } else {
                    showAddPresetDialog();
                }

                break;
            case R.id.right_image2: {
                onRightImage2Click();
                break;
            }
            case R.id.day_ir: {
                // IR modes are 2 for day, 1 for night and 0 for automatic. The view is updated
                // before the mode is sent.
                updateIrModeView(2);
                setIrMode(2);
                popupWindow.dismiss();
                break;
            }
            case R.id.night_ir: {
                updateIrModeView(1);
                setIrMode(1);
                popupWindow.dismiss();
                break;
            }

            case R.id.auto_pir: {
                updateIrModeView(0);
                setIrMode(0);
                popupWindow.dismiss();
                break;
            }

            case R.id.left_ll: {
                // The left button mirrors Back: in landscape it returns to portrait; otherwise it
                // closes the live view.
                if (this.isLandscape) {
                    System.gc();
                    this.isLandscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    closeLive();
                }
                break;
            }
        }

    }

    PopupWindow presetPopup;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        this.configChanged = true;
        // connectState goes back to -1 whenever the layout is rebuilt, as onResume also does.
        this.connectState = -1;
        int orientation = getResources().getConfiguration().orientation;
        // Configuration orientation 2 is landscape and 1 is portrait. Any other value leaves the
        // layout and isLandscape unchanged.
        if (orientation == 2) {
            this.statusText.invalidate();
            switchToLandscape();
            this.isLandscape = true;

            if (this.amplifyIcon != null) {
                this.amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
            }
        } else if (orientation == 1) {
            this.statusText.invalidate();
            switchToPortrait();
            this.isLandscape = false;

            if (this.amplifyIcon != null) {
                this.amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current start time = " + System.currentTimeMillis());
        super.onCreate(savedInstanceState);
        this.errorToastShown = false;
        setContentView(R.layout.wtwlayout_live_view_portrait);

        // Every uncaught exception, on any thread, goes through CrashHandler with exitCallback,
        // whose onCrash stops recording so an open recording is closed on a crash.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this.exitCallback));

        // The launching intent must carry extras, because getExtras() is dereferenced directly
        // here and again below.
        this.defaultTitle = getIntent().getExtras().getString("dev_nickName");

        initViews2();

        this.audioRecorder = new PacketQueue();
        this.streamHelper = new AmrAudioPlayer(this.audioRecorder);
        this.callbackListener = new AudioRecorder(this);

        this.devicePopup = new ProgressOverlay2(this);
        this.devicePopup.showLoading();

        this.initInfoPopup();
        this.resources = this.getResources();
        this.cameraName = resources.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXianRenShu);
        showSettingsPopup();
        initGroupPopup();

        this.itemNames = new ArrayList<String>();
        this.adapter = new StringListAdapter(this, this.itemNames);
        Bundle bundle = this.getIntent().getExtras();
        this.deviceUid = bundle.getString("dev_uid");
        this.deviceUuid = bundle.getString("dev_uuid");
        // nvrChannel defaults to 0 when absent. onDestroy skips its channel call for 0.
        this.channelIndex = bundle.getInt("nvrChannel", 0);
        this.connectStatus = bundle.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onCreate this.mDevUID =" + this.deviceUid);
        this.isCreated = true;
        // isPaused is true from creation until onStop clears it.
        this.isPaused = true;

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());

        // Every five seconds, allow preset operations again until the activity is destroyed
        new Thread() {
            public void run() {
                while (WTWAT_LiveViewNvrActivity.this.isScrollEnabled) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    WTWAT_LiveViewNvrActivity.this.canOperatePreset = true;
                    WTWAT_LiveViewNvrActivity.this.isMuted = false;
                }
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        stopRecording();
        // Channel index 0 is not sent on teardown. Only non-zero channels get this call.
        if (this.channelIndex != 0) {
            d_2.M1().A1(this.deviceUid, this.channelIndex);
        }
        this.isScrollEnabled = false;
        this.firstFrameShown = true;
        this.isCreated = false;
        // Both snapshot slots are released only when bitmapsLoaded says they were filled, and the
        // flag is reset so this runs once.
        if (this.bitmapsLoaded) {
            this.snapshotBitmaps[0] = null;
            this.snapshotBitmaps[1] = null;
            this.bitmapsLoaded = false;
        }
        closeLive();
        // After closeLive, deviceUid is nulled, so later paths that check it for null, such as
        // onPause and the playback buttons, skip their device calls.
        this.deviceUid = null;
        super.onDestroy();

    }

    @Override
    public boolean onDown(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonDown = false;" + "222");
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In landscape, Back only returns to portrait and consumes the key. In portrait it closes
        // the live view and then falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.isLandscape) {
                System.gc();
                this.isLandscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;
            }
            closeLive();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonLongPress");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only uid, uuid and connection status are re-read here. channelIndex keeps the value read
        // in onCreate.
        AppLog.logVerbose("main", "LiveView onNewIntent setIntent(intent) ");
        setIntent(intent);
        Bundle bundle = this.getIntent().getExtras();
        this.deviceUid = bundle.getString("dev_uid");
        this.deviceUuid = bundle.getString("dev_uuid");
        this.connectStatus = bundle.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onNewIntent this.mDevUID =" + this.deviceUid);
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppLog.logVerbose("main", "LiveView on onPause");

        // The last frame is saved before the stream is stopped, while a frame is still available.
        saveSnapshot();

        // isConnecting is cleared only when the stream is actually stopped, so the play button's
        // next tap starts the stream again.
        if ((monitor != null) && (this.deviceUid != null)) {
            this.isConnecting = false;

            d_2.M1().Y0(this.deviceUid, this.channelIndex);
            monitor.k();
        }

        stopAllSpeak();

    }

    @Override
    protected void onResume() {
        super.onResume();

        AppLog.logVerbose("main", "LiveView on onResume");

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onResume Current start time = " + System.currentTimeMillis());

        // Each resume shows the loading overlay and marks the next frame as first again, so the
        // view waits for a fresh I-frame.
        this.devicePopup.showLoading();

        this.firstFrameShown = true;

        this.isIFrameStarted = false;

        this.initViews();

        // Without device info the method stops here, with the loading overlay still shown.
        if (this.deviceInfo == null) {
            return;
        }

        d_2.M1().i2(this.deviceInfo.uid, channelIndex);

        // finish() does not end this method, so for an offline device the title, connectState and
        // inLiveView lines below still run.
        if (!this.deviceInfo.online) {
            closeLive();
            finish();
        }

        if (this.deviceNameText != null && (this.deviceInfo != null) && (this.deviceInfo.nickName != null)) {
            this.deviceNameText.setText(this.deviceInfo.nickName);
        }

        this.connectState = -1;

        AppLog.logVerbose("test", getClass().getSimpleName() + "   onResume Current time = " + System.currentTimeMillis());

        // inLiveView is set only once the device is known and the earlier steps have run.
        this.deviceInfo.inLiveView = true;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        System.out.println("执行  onSaveInstanceState");
    }

    @Override
    public void onShowPress(MotionEvent event) {
        AppLog.logDebugAt("IOTCamera", "222222\tonShowPress" + "222");
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        toggleControls();
        AppLog.logDebugAt("IOTCamera", "onSingleTapUp.....................................");
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLog.logVerbose("main", "LiveView on onStart");

        if (d_2.M1() != null)
            d_2.M1().J2(this);
    }

    @Override
    protected void onStop() {
        // The monitor is handled before super.onStop, whether or not onPause already did so.
        this.isPaused = false;
        if (this.monitor != null) {
            this.monitor.k();
        }

        super.onStop();

        AppLog.logVerbose("main", "LiveView on stop");
    }

    @Override
    public void onExtResultQ(String uid, int type, int result) {
    }

    public void initGroupPopup() {
        this.dialogView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
        this.actionButton = (Button) this.dialogView.findViewById(R.id.popup_create_group_create_d);
        this.cancelButton = (Button) this.dialogView.findViewById(R.id.popup_create_group_cancel_d);
        TextView quedingTextView = (TextView) this.dialogView.findViewById(R.id.delsonsertxt);
        quedingTextView.setText(this.getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
        this.actionButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);

        // -1 by -1 is MATCH_PARENT, so the confirm popup covers the whole window.
        this.groupPopup = new PopupWindow(this.dialogView, -1, -1);
        this.groupPopup.setFocusable(true);
        this.groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        this.groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.groupPopup.setOutsideTouchable(true);
        // A transparent background is set so outside touches reach the popup and can dismiss it.
        this.groupPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WTWAT_LiveViewNvrActivity.this.groupPopup.dismiss();
            }
        });
        this.groupPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Action 4 is MotionEvent.ACTION_OUTSIDE. Returning false lets the touch continue
                // to normal handling.
                if (event.getAction() == 4) {
                    WTWAT_LiveViewNvrActivity.this.groupPopup.dismiss();
                }

                return false;
            }
        });
    }

    public void initInfoPopup() {
        this.anchorView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_i, null);
        // -2 by -2 is WRAP_CONTENT, so the popup sizes to its layout.
        this.infoPopup = new PopupWindow(this.anchorView, -2, -2);
        this.infoPopup.setAnimationStyle(R.style.AnimationPreview);
        this.infoPopup.setFocusable(true);
        this.infoPopup.setOutsideTouchable(true);
        this.infoPopup.setBackgroundDrawable(new ColorDrawable(0));
        this.infoPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WTWAT_LiveViewNvrActivity.this.infoPopup.dismiss();
            }
        });
        this.infoPopup.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Action 4 is MotionEvent.ACTION_OUTSIDE. Returning false lets the touch continue
                // to normal handling.
                if (event.getAction() == 4) {
                    WTWAT_LiveViewNvrActivity.this.infoPopup.dismiss();
                }

                return false;
            }
        });
    }
}
