package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.FrameEncoder;
import com.sylato.util.MediaFileUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
        GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback,
        FrameEncoder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback {
    private RadioGroup modeGroup;
    private FrameLayout frameTwo;
    private ListView presetListView;
    private LinearLayout listLayout;
    public int recordStateS = 0;
    boolean configChanged = true;
    private LinearLayout rightLayout;
    private RelativeLayout controlLayout;
    private TextView muteLabel;
    private int cameraChannel = 2;
    private ProgressOverlay2 devicePopup;
    private LinearLayout colorBar;
    private SeekBar contrastBar;
    private SeekBar brightnessBar;
    private TextView hintText;
    private FrameLayout autoPirFl;
    private ImageView overlayImage;
    private FrameLayout popNormalFl;
    private LinearLayout audioBar;
    private ImageView cameraImage;
    public int recordStateT = 0;
    private EditTextDrawable editText;
    private LinearLayout bottomBar;
    private Button actionButton;
    private ImageView clarityImage;
    private ImageButton microphoneButton;
    private LinearLayout downBarLayout;
    private LinearLayout controlBar;
    private TextView emptyPresetText;
    private FrameLayout popOutdoorFl;
    private AlertDialog alertDialog;
    private ImageView recordImage;
    private LinearLayout bottomBar3;
    private StringListAdapter adapter;
    private FrameLayout popMirrorFl;
    private LinearLayout bottomMenuLayout;
    private FrameLayout animationLayer;
    private LinearLayout bottomBar2;
    private LinearLayout shareBar;
    private SteViewPage viewPager;
    private int pageIndex;
    private ImageView muteIcon;
    private String deviceUid;
    private ImageView recordIcon;
    private FrameLayout dayIrFl;
    private FrameLayout popRotateFl;
    private LinearLayout addPresetLayout;
    private boolean presetSupported = false;
    private PageViewAdapter pagerAdapter;
    private Button exitButton;
    private TextView clarityText;
    private PopupWindow infoPopup;
    private PopupWindow popupWindow;
    private LinearLayout clarityLayout;
    private LinearLayout playbackLayout;
    private FrameLayout downBarFirstFl;
    private FrameLayout downBarSecondFl;
    private FrameLayout downBarThirdFl;
    private int channelIndex;
    int posX = 0;
    int mode = 0;

    private boolean isConnecting3 = false;

    private long currentTime = 0L;

    private View modeAnchor;

    private LinearLayout exposureBar;

    private boolean isLandscape = false;
    private boolean isPaused = false;
    boolean isMuted2 = false;
    boolean isHidden = false;
    private String connectStatus = "";
    private CameraDevice deviceInfo = null;
    private long lastToastTime = 0L;
    private boolean isMuted = false;
    private boolean isLoaded = false;

    private boolean isSupportedPlay = false;
    boolean isMuted0 = false;
    private boolean isListening = false;
    int connectRetries = 0;
    private boolean isConnecting2 = false;

    RecordHelperMp4v2 recordHelper;
    private List<ListEntry> presetList;

    PopupWindow presetPopup;

    PresetAdapter presetAdapter = new PresetAdapter();

    Bitmap snapshotBitmap = null;

    private void initControlViews() {
        // In landscape nothing is looked up, so these view fields keep their earlier values or
        // stay null. Methods that touch bottomBar and controlBar check for null first for this
        // reason.
        if (isLandscape) {

            return;
        }
        bottomBar = findViewById(R.id.basic_information_ll);
        controlBar = findViewById(R.id.preset_information_ll);
        overlayImage = findViewById(R.id.right_image2);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
        overlayImage.setVisibility(View.GONE);
        overlayImage.setOnClickListener(this);

        presetListView = findViewById(R.id.liv_preset_lv);
        presetListView.setAdapter(presetAdapter);

        listLayout = findViewById(R.id.no_preset_tips_ll);
        emptyPresetText = findViewById(R.id.getting_preset_tip);
        addPresetLayout = findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);

        if (presetSupported) {
            addPresetLayout.setVisibility(View.VISIBLE);
        }
        if(!presetSupported && overlayImage != null) {
            overlayImage.setVisibility(View.GONE);
        }
        updatePresetViews();

        bottomBar2 = findViewById(R.id.volume_setting_ll);
        brightnessBar = findViewById(R.id.seekBarspeak);
        // Both sliders span 0 to 255, and that raw progress value is what gets sent to the device.
        brightnessBar.setMax(255);
        brightnessBar.setProgress(recordStateT);
        contrastBar = findViewById(R.id.seekBarmic);
        contrastBar.setMax(255);
        contrastBar.setProgress(recordStateS);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The speaker volume goes to the device only when the finger lifts, not on every
                // progress step. It is kept in recordStateT so the next initControlViews puts the
                // slider back in the same place.
                CameraSessionManager.getInstance().setSpeakerVolume(deviceInfo.uid, bar.getProgress(),
                        channelIndex);
                recordStateT = bar.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {

            }
        });
        contrastBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                AppLog.logDebugAt("deviceinfo", "onStopTrackingTouch..............=" + sb.getProgress());
                // The argument order here is uid, channel, level. setSpeakerVolume above takes
                // uid, level, channel, so keep each call matched to its own method.
                CameraSessionManager.getInstance().setMicVolume(
                        deviceInfo.uid,
                        channelIndex, sb.getProgress());
                // Kept in recordStateS so that rebuilding the controls (after a reconnect or
                // resume) shows the last level sent, from 0 to 255.
                recordStateS = sb.getProgress();
            }

            @Override
            public void onStartTrackingTouch(SeekBar sb) {
                AppLog.logDebugAt("deviceinfo", "onStartTrackingTouch..............=" + sb.getProgress());
            }

            @Override
            public void onProgressChanged(SeekBar sb, int progress,
                                          boolean fromUser) {
                AppLog.logDebugAt("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().="
                        + sb.getProgress() + "    ,progress=" + progress);
            }
        });
        setupListeners();
    }

    private void setupListeners() {
    }

    private void openDeviceSettings() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo.dbId);
        bundle.putString("dev_uuid", deviceInfo.alias);
        bundle.putString("dev_uid", deviceInfo.uid);
        bundle.putInt("nvrChannel", deviceInfo.getConversionChannel());
        bundle.putString("view_acc", deviceInfo.username);
        bundle.putString("view_pwd", deviceInfo.password);
        bundle.putString("dev_nickName", deviceInfo.nickName);
        bundle.putInt("camera_channel", deviceInfo.cameraChannel);
        bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        // A Bundle keeps one value per key, so this second "nvrChannel" replaces the conversion
        // channel put above. The settings screen receives channelIndex here, and the conversion
        // channel only under "nvrConversionChannel".
        bundle.putInt("nvrChannel", channelIndex);
        bundle.putInt("nvrConversionChannel", deviceInfo.getConversionChannel());
        intent.putExtras(bundle);
        intent.putExtra("liveViewGoSetting", true);
        intent.setClass(this, WTWAT_DeviceSettingActivity.class);
        // Request code 2 is how the result of the settings screen is recognised when it returns.
        startActivityForResult(intent, 2);
    }

    private void reconnectPlay() {
        // Only a UID longer than 19 characters is acted on. A null or shorter UID skips the
        // reconnect, the talk state and the control rebuild altogether.
        if (deviceUid != null && deviceUid.length() > 19) {
            AppLog.logFrameChange(getClass().getSimpleName()," reCon Play");
            CameraSessionManager.getInstance().reconnectChannel(deviceUid, cameraChannel, channelIndex);
            // The talk state is reapplied from isConnecting3. When it is true, talk restarts, and
            // in talk mode 0 listening is stopped if it was on.
            if (!isConnecting3) {
                stopTalk();
            } else {
                startTalk();
                if (deviceInfo.getTalkMode() == 0) {
                    if(isListening)
                        stopAudio();
                }
            }
            if (!isConnecting3) {
                stopTalk();
            } else {
                startTalk();
                if (deviceInfo.getTalkMode() == 0) {
                    if(isListening)
                        stopAudio();
                }
            }
            // Rebuilt after the reconnect so the sliders show the stored volume levels.
            initControlViews();
        }
    }

    /**
     * Exactly one of the three cells is highlighted. Any other index leaves the colours as they
     * were but still dismisses popupWindow, which must not be null.
     */
    private void selectDownBarTab(int index) {
        if(index == 0){
            downBarFirstFl.setBackgroundColor(getResources().getColor(R.color.blue));
            downBarThirdFl.setBackgroundColor(0);
            downBarSecondFl.setBackgroundColor(0);
        }else if(index == 1){
            downBarFirstFl.setBackgroundColor(0);
            downBarThirdFl.setBackgroundColor(0);
            downBarSecondFl.setBackgroundColor(getResources().getColor(R.color.blue));
        }else if(index == 2){
            downBarFirstFl.setBackgroundColor(0);
            downBarThirdFl.setBackgroundColor(getResources().getColor(R.color.blue));
            downBarSecondFl.setBackgroundColor(0);
        }
        popupWindow.dismiss();
    }

    /**
     * This resets the retry count, then acts only while this activity is on top. Otherwise the
     * stream is not reopened, reconnectTask stays queued and isHidden keeps its value.
     */
    private void resumeStream() {
        connectRetries = 0;
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (deviceUid != null && deviceUid.length() > 19) {
                CameraSessionManager.getInstance().reopenStream(deviceUid, cameraChannel);
                if (!isConnecting3) {
                    stopTalk();
                } else {
                    startTalk();
                    if (deviceInfo.getTalkMode() == 0) {
                        if(isListening)
                            stopAudio();
                    }
                }
                if (!isConnecting3) {
                    stopTalk();
                } else {
                    startTalk();
                    if (deviceInfo.getTalkMode() == 0) {
                        if(isListening)
                            stopAudio();
                    }
                }
                initControlViews();
            }
            // A reconnect still pending on the handler is dropped so it does not fire after the
            // stream has already been reopened.
            messageHandler.removeCallbacks(reconnectTask);
            isHidden = false;
        }
    }

    /**
     * The popup is dismissed before the highlight changes. Indexes outside 0 to 3 only dismiss it.
     */
    private void selectTopTab(int index) {
        popupWindow.dismiss();
        if(index ==0){
            popOutdoorFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==1){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==2){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popMirrorFl.setBackgroundColor (0);
        }else if(index ==3){
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (getResources().getColor(R.color.blue));
        }
    }

    private void refreshControlState() {
    }

    /**
     * This mirrors selectTopTab for the three mode cells, but dismisses after the highlight rather
     * than before.
     */
    private void selectSideTab(int index) {
        if(index ==0){
            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
            autoPirFl.setBackgroundColor(0);
            frameTwo.setBackgroundColor(0);
        }else if(index ==1){
            dayIrFl.setBackgroundColor(0);
            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
            frameTwo.setBackgroundColor(0);
        }else if(index ==2){
            dayIrFl.setBackgroundColor(0);
            autoPirFl.setBackgroundColor(0);
            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
        }
        popupWindow.dismiss();
    }

    /**
     * The file is written as JPEG at quality 90 and any existing file at the path is replaced. A
     * null or empty path, or any exception (a null bitmap included), gives false.
     */
    private boolean saveBitmapToFile(String filePath, Bitmap bitmap) {
        if (filePath == null || filePath.length() <= 0) {
            return false;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath, false);  //true表示不断添加进原文件；false表示每一段重新写入
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            fos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
            return false;
        }
        final File imgFile = new File(filePath);
        // The image is added to the gallery only after a successful write.
        addImageToGallery(imgFile);
        return true;
    }

    private void takeSnapshot() {
        if (MediaFileUtil.isStorageReady()) {
            // There is one folder per device UID under cameraDir. A failure to create it is
            // ignored here and shows up as a failed save and the failure toast below.
            File folder = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/");
            AppLog.logDebugAt("IOTCamera", "抓图：" + folder.getAbsolutePath());
            if (!folder.exists()) {
                try {
                    folder.mkdirs();
                } catch (SecurityException securityException) {
                }
            }

            String imagePath = folder.getAbsoluteFile() + "/" + createImageFileName();
            // With no frame captured yet (snapshotBitmap null), no file is written and the failure
            // toast is shown.
            if (snapshotBitmap != null

                    && saveBitmapToFile(imagePath, snapshotBitmap)) {
                MediaScannerConnection.scanFile(this, new String[]{imagePath.toString()},
                        new String[]{"image/*"},
                        new MediaScannerConnection.OnScanCompletedListener() {

                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                AppLog.logDebugAt("ExternalStorage", "Scanned " + path + ":");
                                AppLog.logDebugAt("ExternalStorage", "-> uri=" + uri);
                                Message msg = messageHandler.obtainMessage();
                                // Completion is reported to messageHandler as message 98, so the
                                // case that handles 98 must keep this same value.
                                msg.what = 98;
                                messageHandler.sendMessage(msg);
                            }
                        });
            } else {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Start or stop is chosen from recordHelper.isSavingVideo(). Any exception, including a null
     * recordHelper, is swallowed and the UI is left as it was.
     */
    private void toggleRecording() {

        try {

            if (!recordHelper.isSavingVideo()) {
                // Recording starts before the indicator and toast, so a throw here leaves the
                // indicator hidden.
                startRecording(this.cameraChannel, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                recordImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
            } else {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                recordImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * This does nothing when no recording is running. It stops and announces the save, but leaves
     * the record icons and the recording label as they were.
     */
    private void stopRecordingIfActive() {
        try {
            if (recordHelper.isSavingVideo()) {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This behaves like toggleRecording but updates recordIcon in the down bar instead of
     * recordImage.
     */
    private void toggleRecordingIcon() {
        try {

            if (!recordHelper.isSavingVideo()) {
                startRecording(this.cameraChannel, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                recordIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder_press);
            } else {
                stopRecording(cameraChannel, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                recordIcon.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The argument is sent as the quality value for channelIndex.
     */
    private void switchClarity(int channel) {
        CameraSessionManager.getInstance().setStreamQuality(deviceUid, channel, channelIndex);
        infoPopup.dismiss();
        try {
            // The 500 ms pause separates the quality change from the stream refresh, and the
            // calling thread is blocked for that time.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        CameraSessionManager.getInstance().refreshStream(deviceUid, channelIndex);
    }

    private void initBottomBar() {
        clarityLayout = (LinearLayout) findViewById(R.id.clarity_ll);
        clarityImage = (ImageView) findViewById(R.id.clarity_iv);
        clarityText = (TextView) findViewById(R.id.clarity_tv);
        clarityLayout.setOnClickListener(this);
        playbackLayout = (LinearLayout) findViewById(R.id.playback_ll);
        playbackLayout.setOnClickListener(this);
        microphoneButton = (ImageButton) findViewById(R.id.microphone_ib);
        microphoneButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press-to-talk. On ACTION_DOWN, isMuted2 records whether listening was on, then
                // talk starts, with listening stopped first if it was running.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下去
                    isMuted2 = isListening;
                    if (isListening) {
                        stopAudio();
                        startTalk();
                    } else {
                        if (!isListening) {
                            startTalk();
                        }
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() != MotionEvent.ACTION_MOVE) {
                    //停止对讲
                    stopTalk();
                    if (isMuted2) {
                        startAudio();
                    }

                }
                // Returning false leaves the event unconsumed, so the button's own press and click
                // handling still run.
                return false;
            }
        });
        bottomBar3 = (LinearLayout) findViewById(R.id.screenshots_ll);
        bottomBar3.setOnClickListener(this);
        audioBar = (LinearLayout) findViewById(R.id.video_ll);
        recordIcon = (ImageView) findViewById(R.id.video_iv);
        audioBar.setOnClickListener(this);
        rightLayout = (LinearLayout) findViewById(R.id.volume_ll);
        muteIcon = (ImageView) findViewById(R.id.volume_iv);
        muteLabel = (TextView) findViewById(R.id.volume_tv);
        rightLayout.setOnClickListener(this);
        colorBar = (LinearLayout) findViewById(R.id.preset_ll);
        colorBar.setOnClickListener(this);
        downBarLayout = (LinearLayout) findViewById(R.id.amplification_ll);
        downBarLayout.setOnClickListener(this);
        shareBar = (LinearLayout) findViewById(R.id.setting_ll);
        shareBar.setOnClickListener(this);
        exposureBar = (LinearLayout) findViewById(R.id.play_ll);
        cameraImage = (ImageView) findViewById(R.id.play_iv);
        hintText = (TextView) findViewById(R.id.play_tv);
        exposureBar.setOnClickListener(this);
        controlLayout = findViewById(R.id.nvr_child_list_rl);
        viewPager = findViewById(R.id.nvr_child_vp);
        modeGroup = findViewById(R.id.nvr_page_rg);

        if (!isSupportedPlay) {
            cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));

        } else {
            cameraImage.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
            hintText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));

        }

        // The decor view of an Android window is a FrameLayout, so this cast holds for a normal
        // activity window.
        animationLayer = (FrameLayout) getWindow().getDecorView().getRootView();

    }
    /**
     * This applies the same highlighting from the stored posX and mode without touching any popup.
     * A value outside the handled range leaves that group's colours unchanged.
     */
    private void updateTabHighlights() {
        if (posX == 0) {
            popOutdoorFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 1) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 2) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (getResources().getColor(R.color.blue));
            popMirrorFl.setBackgroundColor (0);
        } else if (posX == 3) {
            popOutdoorFl.setBackgroundColor (0);
            popNormalFl.setBackgroundColor (0);
            popRotateFl.setBackgroundColor (0);
            popMirrorFl.setBackgroundColor (getResources().getColor(R.color.blue));
        }

        if (mode == 0) {
            dayIrFl.setBackgroundColor(getResources().getColor(R.color.blue));
            autoPirFl.setBackgroundColor(0);
            frameTwo.setBackgroundColor(0);
        } else if (mode == 1) {
            dayIrFl.setBackgroundColor(0);
            autoPirFl.setBackgroundColor(getResources().getColor(R.color.blue));
            frameTwo.setBackgroundColor(0);
        } else if (mode == 2) {
            dayIrFl.setBackgroundColor(0);
            autoPirFl.setBackgroundColor(0);
            frameTwo.setBackgroundColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * The list is cleared and the waiting tip is shown before the request, so old presets are not
     * shown while the reply is pending. presetList and overlayImage must already exist, since
     * neither is checked for null here.
     */
    private void loadPresetList() {
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetText != null) {
            emptyPresetText.setVisibility(View.VISIBLE);
        }
        if (presetListView != null) {
            presetListView.setVisibility(View.GONE);
        }
        // Both flags are set before any reply can arrive. isConnecting2 is what
        // refreshPanelVisibility and togglePresetPanel read to decide which panel is open.
        isPaused = true;
        CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
        isConnecting2 = true;
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
        // The popup is built on first use and then reused, so it is only ever created once.
        if (presetPopup == null)
            showPresetPopup();
        presetPopup.showAtLocation(findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
    }

    /**
     * isConnecting2 picks the panel: when it is true the preset panel shows with the back image,
     * and otherwise the basic panel shows with the go image.
     */
    private void refreshPanelVisibility() {
        if (bottomBar == null || controlBar == null) return;
        if (!isConnecting2) {
            bottomBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
            overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
            return;
        }

        controlBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
    }

    /**
     * A second call closes the panel. Closing only clears isConnecting2; it leaves the list and
     * isPaused as they were.
     */
    private void togglePresetPanel() {
        if (bottomBar == null || controlBar == null) return;
        if (isConnecting2) {
            isConnecting2 = false;
            bottomBar.setVisibility(View.VISIBLE);
            controlBar.setVisibility(View.GONE);
            overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_go_img);
            return;
        }

        // Opening repeats the request steps of loadPresetList, but swaps the inline panels instead
        // of showing presetPopup.
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (emptyPresetText != null) {
            emptyPresetText.setVisibility(View.VISIBLE);
        }
        if (presetListView != null) {
            presetListView.setVisibility(View.GONE);
        }
        isPaused = true;
        CameraSessionManager.getInstance().requestPresetList(deviceUid, channelIndex);
        isConnecting2 = true;
        controlBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.GONE);
        overlayImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_back_img);
    }

}
