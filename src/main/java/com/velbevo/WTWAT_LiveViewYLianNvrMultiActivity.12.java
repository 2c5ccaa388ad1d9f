package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.FrameQueue;
import com.elneren.echo.PlaybackCallback;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.TimedEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.StatusListener;
import com.sylato.manager.NvrStateManager;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import callback.OnTripleIntListener;
import crash.CrashHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
        GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, AudioRecorder.EncodedFrameListener, ParamCallback, PlaybackCallback, streaming.StreamCallback, streaming.ResultCallback, IotcListener, StatusListener {

    private boolean autoAdjustLocked;
    public int selectedChannel = 0, selectedDevice = 0;
    private boolean destroyed = false;
    private boolean hasBitmaps = false;
    private boolean cameraOnline = false;
    private boolean isFullscreen = false;
    boolean frameReceived;
    boolean isPlaying;
    private boolean isRecording;
    boolean liveIndicatorOn;
    private boolean audioEnabled;
    private boolean audioEnabled2;
    int fileIndex;
    private String deviceName;
    private String deviceUid;
    String deviceDid;
    private static final int MSG_RETRY = 98;
    private String devUuid;
    private String connStatus;
    private int channelIndex;
    Bitmap[] frameBitmaps;
    int[] pageWidths;
    private java.util.ArrayList<TimedEntry> dayMediaList;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    int screenHeight;
    private final int maxRetryCount;

    private int fileCount;

    private boolean shouldReconnect = true;
    private boolean dateChanging;
    private boolean allowDuplicateChannel;
    private boolean enableGesture = true;
    private Monitor monitor;
    private Monitor monitor2;
    private Monitor monitor3;
    private Monitor monitor22;
    private Monitor monitor4;

    private CameraDevice currentDevice;
    CameraSessionManager deviceController;
    private FrameQueue echoPlayer = null;
    private AudioRecorder audioHelper = null;
    private boolean isLoggedIn = false;
    private boolean canEditPresets = false;
    private boolean isPaused = false;
    private GestureDetector gestureDetector;
    private int currentPage;
    private ProgressOverlay2 playbackController;
    CrashHandler.Callback exceptionHandler;

    int maxRotation = 0;
    int brightness = 0;
    int contrast = 0;
    int pendingVolume = 0;
    int hue = 0;
    int dragStartX2 = 0;
    int dragStartY = 0;
    int dragEndX = 0;
    private int currentPreset;
    int statusCheckCount;
    private boolean isFocusing;
    int bitrateCounter;
    private boolean isDeleting;
    private int decodeSuccess;
    private int decodeError;
    private boolean paused;
    private int pendingCommand;
    private boolean fullscreenBusy;
    private boolean channelOk;
    private int pendingState;
    private Handler fileListHandler;
    private Handler uiHandler;
    private Handler channelHandler;

    private Thread workerThread;

    private ImageView iconView;
    private FrameLayout liveFrame;
    private EditTextDrawable nameInput;
    private ImageView snapshotView;
    private ImageView fullscreenIcon;
    private TextView connectionLabel;
    private TextView titleText;
    private ImageView settingsIcon;
    private ArrayList<String> channelNames;
    private TextView newNumberText;
    private TextView numberText;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private FrameLayout overlayFrame;
    private TextView statusText;
    private AlwaysMarqueeTextView channelThreeName;
    private TextView channelCodeText;
    private LinearLayout picturePanel;
    private TextView qualityLabel;
    private ImageView amplifyIcon;
    private ImageView soundIcon;
    MyHorizontalScrollView timelineView;
    private ListAdapter2 channelListAdapter;
    private Button actionButton;
    private PanelClickListener channelAdapter;
    private java.util.List<CameraDevice> channelList;
    private CameraDevice channelInfo;
    Resources resources;

    @Override
    public void onCreate(Bundle bundle) {
        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onCreate Current start time = "
                        + System.currentTimeMillis());
        super.onCreate(bundle);
        isPlaying = false;
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_portrait);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(exceptionHandler));


        // Both getExtras calls assume the launching intent carries extras.
        deviceName = this.getIntent().getExtras().getString("dev_nickName");


        initLiveViews();
        echoPlayer = new FrameQueue();
        audioHelper = new AudioRecorder(this);

        playbackController = new ProgressOverlay2(this);
        playbackController.showLoading();
        initInfoPopup();
        this.resources = this.getResources();
        deviceDid = this.resources
                .getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXianRenShu);
        initSettingPopup();
        initCreateGroupPopup();


        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        try {
            // Suffix "13" selects the alternate SD popup and sets isDeleting. Any exception falls
            // back to the default popup.
            if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
                isDeleting = true;
                initSdSelectPopupUp();
            } else
                initSdSelectPopup();
        } catch (Exception e) {
            e.printStackTrace();
            initSdSelectPopup();
        }


        channelNames = new ArrayList<String>();
        channelListAdapter = new ListAdapter2(this, channelNames);

        Bundle bundle2 = this.getIntent().getExtras();
        this.deviceUid = bundle2.getString("dev_uid");
        devUuid = bundle2.getString("dev_uuid");
        // The channel defaults to 0 when the intent omits it.
        this.channelIndex = bundle2.getInt("nvrChannel", 0);
        connStatus = bundle2.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onCreate this.mDevUID =" + deviceUid);


        isRecording = true;

        canEditPresets = true;

        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onCreate Current end time = "
                        + System.currentTimeMillis());

        // re-arms the reconnect flags every 5 seconds until the activity is destroyed
        new Thread() {
            @Override
            public void run() {
                // The loop re-arms shouldReconnect and clears isPaused every 5 seconds. It ends
                // within about 5 seconds after onDestroy clears enableGesture, and an interrupt
                // does not stop it.
                while (enableGesture) {
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    shouldReconnect = true;
                    isPaused = false;
                }
            }
        }.start();

        channelAdapter = new PanelClickListener();
        // Callbacks are moved to the UI thread. param2 == 7 and param3 == -1 each show their own
        // message, and both can fire for one call.
        NvrStateManager.getInstance().setListener(new OnTripleIntListener() {
            @Override
            public void onTripleInt(int param1, int param2, int param3) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playbackController.hideLoading();
                        if (param2 == 7)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangYiJieShu);
                        if (param3 == -1)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangLuXiangShiBai);
                    }
                });
            }
        });
        workerThread.start();
    }


    @Override
    protected void onDestroy() {

        this.stopRecording();
        // Clearing enableGesture is what ends the background re-arm loop.
        this.enableGesture = false;
        audioEnabled2 = true;
        destroyed = true;
        this.isRecording = false;

        // channelList and channelInfo must be non-null here. The same removal loop also runs in
        // onPause.
        for (int i = 0; i < channelList.size(); i++) {
            CameraSessionManager.getInstance().removeDeviceChannel(channelInfo.uid, channelList.get(i).getChannelIndex());
        }
        if (hasBitmaps) {
            frameBitmaps[0] = null;
            frameBitmaps[1] = null;
            hasBitmaps = false;
        }
        if (monitor != null) {
            monitor.detach();
            monitor.release();
        }
        this.closeWithResult();
        this.stopStreams();
        for (int i = 0; i < channelInfo.getChildDevices().size(); i++) {
            ((CameraDevice) channelInfo.getChildDevices().get(i)).pendingSwitch = false;
        }
        for (int i = 0; i < channelList.size(); i++) {
            // Channel 0 is skipped, so only non-zero channels lose hasVideo and are closed.
            if (channelList.get(i).getChannelIndex() != 0) {
                channelList.get(i).hasVideo = false;
                deviceController.closeChannel(deviceUid, channelList.get(i).getChannelIndex());
            }
        }
        // All four secondary monitors are detached, then released. Each must be non-null at this
        // point.
        monitor2.detach();
        monitor22.detach();
        monitor3.detach();
        monitor4.detach();
        monitor2.release();
        monitor22.release();
        monitor3.release();
        monitor4.release();

        deviceUid = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back leaves fullscreen first and consumes the event. Forcing portrait and then
            // returning to sensor makes the layout rotate back even while the device is still held
            // sideways.
            if (isFullscreen) {
                System.gc();
                isFullscreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;
            } else {
                // Outside fullscreen, streams are stopped before the default handler finishes the
                // activity.
                closeWithResult();
                stopStreams();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        AppLog.logVerbose("main", "LiveView onNewIntent setIntent(intent) ");
        // setIntent makes later getIntent calls see the new extras. nvrChannel is not re-read, so
        // channelIndex keeps its onCreate value.
        setIntent(intent);
        Bundle localBundle = getIntent().getExtras();
        this.deviceUid = localBundle.getString("dev_uid");
        devUuid = localBundle.getString("dev_uuid");
        connStatus = localBundle.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logVerbose("main", "LiveView on onPause");
        this.saveSnapshot();
        for (int i = 0; i < channelList.size(); i++) {
            CameraSessionManager.getInstance().removeDeviceChannel(channelInfo.uid, channelList.get(i).getChannelIndex());
        }
        this.cameraOnline = false;
        paused = true;
        pausePlayback();
        // Drops any pending 1016 message so it cannot fire while paused.
        channelHandler.removeMessages(1016);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppLog.logVerbose("main", "LiveView on onResume");
        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onResume Current start time = "
                        + System.currentTimeMillis());
        playbackController.showLoading();
        audioEnabled2 = true;
        frameReceived = false;


        this.setupLiveView();

        // The activity closes if setupLiveView left no device or an inactive one.
        if (currentDevice == null || !currentDevice.isActive) {
            this.closeWithResult();
            finish();
            return;
        }
        if (titleText != null && currentDevice != null && currentDevice.displayName != null)
            titleText.setText(currentDevice.displayName);
        currentPage = -1;
        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onResume Current time = "
                        + System.currentTimeMillis());
        currentDevice.needsRefresh = true;


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        checkTimelineScroll();
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.logVerbose("main", "LiveView on onStart");
        if (deviceController != null)
            deviceController.notifyListeners(this);
    }

    @Override
    protected void onStop() {
        this.canEditPresets = false;
        if (monitor != null)
            monitor.detach();
        super.onStop();
        AppLog.logVerbose("main", "LiveView on stop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The monitor is sized only once, while currentPreset is still 0. Its height is the
        // content height minus the bottom bar, for example 1800 − 200 = 1600, and width -1 is
        // MATCH_PARENT.
        if (hasFocus && allowDuplicateChannel && !isFullscreen) {
            if (currentPreset == 0) {
                ViewGroup.LayoutParams lp = monitor.getLayoutParams();

                currentPreset = contentLayout.getHeight() - bottomBar.getHeight();
                lp.height = currentPreset;
                lp.width = -1;
                monitor.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void onExtResultQ(String uid,
                             int result, int value) {
    }

    @Override
    public void onBitrateChanged(int rate) {
        // This is hysteresis on bitrate. Above 300, more than 10 reports higher than the last
        // accepted rate (fileIndex) call startRecord. Below 150, the same count of lower reports
        // calls stopRecord4. Rates from 150 to 300 change nothing. The counter is shared by both
        // sides and is not reset by other reports, so the reports need not be consecutive.
        if (rate > 300) {
            if (rate > fileIndex) {
                bitrateCounter++;
                if (bitrateCounter > 10) {
                    fileIndex = rate;
                    this.bitrateCounter = 0;
                    if (!autoAdjustLocked)
                        this.startRecord();
                }
            }
        } else {
            if (rate < 150) {
                if (rate < fileIndex) {
                    bitrateCounter++;
                    if (bitrateCounter > 10) {
                        fileIndex = rate;
                        this.bitrateCounter = 0;
                        if (!autoAdjustLocked)
                            stopRecord4();

                    }
                }
            }
        }
    }

    @Override
    public void onExtEventS(
            String uid,
            String infoText1,
            String infoText2,
            int status1,
            int status2,
            int status3,
            int status4,
            int status5,
            int status6,
            int status7,
            int status8,
            int status9,
            int status10,
            int status11,
            int status12,
            int status13,
            int status14,
            int status15,
            int status16,
            int status17,
            int status18,
            int status19,
            int status20,
            int status21,
            int status22,
            int status23,
            int status24,
            int status25,
            int status26,
            byte[] data,
            String infoText3,
            String infoText4,
            String infoText5,
            String infoText6,
            String infoText7,
            int status27) {

        // Status is applied only while this activity is on top and the uid matches the shown
        // device.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(this.deviceUid)) {
            // data must hold at least 108 bytes, because indexes 105–107 and 75 are read directly.
            currentDevice.setChannelFlag(status26, data[105]);
            currentDevice.setFlagB(data[106]);
            currentDevice.setFlagC(data[107]);
            // The last argument is bit 1 of byte 75. For example, 0x06 shifted right once is 0x03,
            // and masking with 1 gives 1. Masking also removes sign bits from negative bytes.
            currentDevice.updateStatus(
                    infoText1,
                    infoText2,
                    status1,
                    status3,
                    status4,
                    status5,
                    status6,
                    status7,
                    status8,
                    status9,
                    status10,
                    status11,
                    status12,
                    status13,
                    status14,
                    status15,
                    status16,
                    status17,
                    status18,
                    status19,
                    status20,
                    status21,
                    status22,
                    status23,
                    status24,
                    status25,
                    status26,
                    data,
                    infoText3,
                    infoText4,
                    infoText5,
                    infoText6,
                    infoText7,
                    status27,
                    (data[75] >>> 1) & 0x0001);


            // Image and PTZ-related values are cached from the same report for later use by the
            // activity.
            this.selectedChannel = status15;
            selectedDevice = status16;
            brightness = status7;
            contrast = status8;
            pendingVolume = status9;
            hue = status10;
            dragStartX2 = status11;
            dragStartY = status3;
            dragEndX = status4;
            maxRotation = status12;

        }
    }

    @Override
    public void onExtResultT0(String uid,
                              int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

    }

    /**
     * Frame callbacks are serialized on this instance, so the sequence and decode counters are not
     * updated concurrently.
     */
    @Override
    public synchronized void onExtDataU0(String uid, byte[] data, final int keyFrame, final int frameSize, final int onlineCount, final int timestampSec, final int channel, final AvFrame frame) {

        if (currentDevice == null)
            return;
        // Head type 10 is handled as a live frame. It locks the timeline and is dropped when its
        // sequence number differs from the current channel or channelOk is false, so frames from a
        // channel being left never reach the decoder.
        if (frame.getHeadTypeValue() == 10) {
            setTimelineLocked(true);
            if (frame.getSequenceNo() != currentDevice.getChannelIndex() || !channelOk) {
                AppLog.logErrorAt("", "nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():" + currentDevice.getChannelIndex() + "  frame.getChannel():" + frame.getSequenceNo());
                return;
            }
        }

        // Types 14 and 16 are handled as playback frames. They must carry the sequence number held
        // in fileCount, so frames answering an earlier playback request are dropped.
        if (frame.getHeadTypeValue() == 16 || frame.getHeadTypeValue() == 14) {
            setTimelineLocked(false);
            if (fileCount != frame.getSequenceNo()) {
                AppLog.logErrorAt("", "nvr回放，通道操作号不匹配，丢弃  bReqSerial：" + fileCount + "  mDevice.getiChannel(): " + frame.getSequenceNo());
                return;
            }


        }

        // Forwarding happens only after both filters, so onFrameReceived never sees a dropped
        // frame.
        if (WTWAT_UbiaApplication.frameCallbackEnabled) {
            onFrameReceived(uid, data, keyFrame, frameSize, onlineCount, timestampSec, channel, frame);
        }


        if (allowDuplicateChannel) {
            if (currentDevice.getChannelIndex() == channel) {
                // After a switch, frames are dropped until the first key frame (keyFrame != 0)
                // sets hasVideo. Without this, decoding would start on a frame that depends on one
                // never received.
                if (keyFrame == 0 && !currentDevice.hasVideo) {
                    currentDevice.hasVideo = false;
                    AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
                    return;
                } else {
                    currentDevice.hasVideo = true;
                }
                frameReceived = true;
                // A matching frame cancels the pending 1016 message, since the stream is now
                // delivering.
                if (isFocusing) {
                    isFocusing = false;
                    channelHandler.removeMessages(1016);
                }
            }
        }

        // Counters reset every 100 frames, so the success count reads directly as a percentage.
        // For example, 97 successes and 3 errors logs 97%.
        if (decodeSuccess + decodeError == 100) {
            AppLog.logFrameChange(getClass().getSimpleName(), channel + "decode Success: " + decodeSuccess + " ,error: " + decodeError + " ,success rate : " + decodeSuccess + "%");
            decodeSuccess = 0;
            decodeError = 0;
        }

        // Message 1 is sent only once a frame has arrived since onResume cleared frameReceived.
        if (audioEnabled2) {
            if (frameReceived)
                uiHandler.sendEmptyMessage(1);
        }

        // The label is updated only when onlineCount changes. onResume sets currentPage to -1 so
        // the first frame always refreshes it. The text is the deviceDid label loaded in onCreate
        // followed by the count.
        if (currentPage != onlineCount) {
            currentPage = onlineCount;
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (numberText != null) {
                        if (newNumberText != null) {
                            newNumberText.setText(deviceDid
                                    + String.valueOf(currentPage));
                            newNumberText.setVisibility(View.VISIBLE);
                        }
                        numberText.setText(deviceDid
                                + String.valueOf(currentPage));
                    }
                    if (playbackController != null) {
                        playbackController.hideLoading();
                    }
                }
            });
        }

        // Clock and timeline updates run only on key frames, which keeps UI posts to one per key
        // frame.
        if (keyFrame == 1) {

            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playbackController.hideLoading();
                    // playback frames carry their own timestamp, live frames use the local clock
                    if (frame.getHeadTypeValue() == 132
                            || frame.getHeadTypeValue() == 12
                            || frame.getHeadTypeValue() == 14
                            || frame.getHeadTypeValue() == 16) {
                        // Nothing is updated while views are missing or the timeline is locked.
                        if (statusText == null || timelineView == null || timelineView.isLocked) {
                            return;
                        }


                        // timestampSec is in seconds, and Calendar needs milliseconds. For
                        // example, 3600 becomes 3,600,000.
                        long millseconds = (long) timestampSec * 1000;
                        statusText.setText("" + DateUtil2.formatSecondsClock(timestampSec));


                        // This is the offset into the timeline's day. A start of 1,000 and a
                        // timestamp of 4,600 give 3,600, one hour in.
                        int second = timestampSec - timelineView
                                .getToadyStartTime();
                        timelineView.scrollToSecond(second);
                        // 86,400 seconds is a full day. Reaching it re-opens the latch below, so
                        // the date fields and record search follow the new day.
                        if (second >= 24 * 60 * 60) {
                            dateChanging = false;
                        }

                        // dateChanging acts as a latch. The date is read and records are queried
                        // once, and not again until the day boundary clears it.
                        if (!dateChanging) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(millseconds);

                            selectedYear = calendar.get(Calendar.YEAR);
                            // Calendar.MONTH counts from 0, so adding 1 gives 1–12.
                            selectedMonth = calendar.get(Calendar.MONTH) + 1;
                            selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                            timelineView.setCurrentDay(selectedDay);
                            timelineView.setCurrentMonth(selectedMonth);
                            timelineView.setCurrentYear(selectedYear);
                            querySearchRecords();
                            dateChanging = true;
                        }
                    }
                    else if (frame.getHeadTypeValue() == 10
                            || frame.getHeadTypeValue() == 128) {

                        if (statusText == null || timelineView == null || timelineView.isLocked) {
                            return;
                        }
                        Date date = new Date();
                        String dateStr2 = new SimpleDateFormat("HH:mm:ss")
                                .format(date);
                        statusText.setText(dateStr2);

                        // Live frames have no usable timestamp here. The position is local epoch
                        // seconds minus the day start.
                        int endSecond = (int) (System.currentTimeMillis() / 1000 - timelineView
                                .getToadyStartTime());
                        timelineView.scrollToSecond(endSecond);

                    }
                }
            });
        }
    }

    @Override
    public void onAudioData(byte[] audioData, int length) {
        // When the helper is missing, it is created and that packet is dropped.
        if (audioHelper == null) {
            audioHelper = new AudioRecorder(this);
            return;
        }
        if (!audioEnabled) {
            return;
        }
        audioHelper.pushAudioFrame(audioData, length);
    }


    @Override
    public void onResultX0(String uid, final int result, int value) {

        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // Result 0 takes the success path and re-requests the current channel. Any other
                // value shows the failure message.
                if (result == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if (currentDevice != null) {
                        deviceController.switchChannel(currentDevice.uid, channelIndex);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
                }
            }

        });

    }


    public void setMaxVolume() {
        AudioManager localAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Stream 3 is STREAM_MUSIC. The volume is set to its maximum with flags 0, so no volume UI
        // is shown.
        int maxVolume = localAudioManager.getStreamMaxVolume(3);

        localAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                1 * maxVolume, 0);
    }



}
