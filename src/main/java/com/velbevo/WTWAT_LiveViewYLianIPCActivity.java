package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.sylato.adapter.EventLogAdapter;
import com.sylato.adapter.HistoryEventAdapter2;
import com.sylato.base.LoadAction;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.RecordEvent;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Calendar;
import java.util.TimeZone;

import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.FrameInfo;
import com.elneren.echo.FrameQueue;
import com.mp4.RecordHelperMp4v2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_EventIpcShowUpActivity;
import com.sylato.WTWAT_KeeperplusMsgHistoryActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.LiveFunctionAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListItem;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AudioRecorder;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.vr.VRConfig;
import com.sylato.widget.PTZCtlView;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.VideoInfo;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Live view of one camera (IPC or doorbell): the picture, and a function menu for sound,
 * talk, snapshot, record, quality, flip, night vision and the device's recordings, with a PTZ
 * pad. The device comes from the list cache by the dev_uid extra; camera_channel picks the channel.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianIPCActivity extends BaseActivity implements View.OnClickListener,
        CameraCallbackDispatcher.ExtendedCallback, AudioEchoPlayer.PlaybackCallback,
        AudioRecorder.EncodedFrameListener, PTZCtlView.OnTouchMoveListener {
    /** Menu positions; the sound item moves to 2 when the menu is shifted. */
    static final int ITEM_SOUND = 0;
    static final int ITEM_TALK = 1;
    static final int ITEM_SNAPSHOT = 2;
    static final int ITEM_RECORD = 3;
    static final int ITEM_QUALITY = 4;
    static final int ITEM_FLIP = 5;
    static final int ITEM_IR = 6;
    static final int ITEM_PLAYBACK = 7;
    /** PTZ command codes of the pad's directions (up, down, left, right) and of a stop. */
    private static final int[] PTZ_COMMANDS = {1, 2, 3, 6};
    private static final int PTZ_STOP = 0;
    private static final int ENVIRONMENT_OUTDOOR = 2;
    private static final int ENVIRONMENT_NIGHT = 3;

    CameraDevice device;
    CameraDevice deviceInfo;
    String deviceUid;
    String viewAccount;
    String viewPassword;
    int channel;
    boolean isDoorbell;
    boolean isReceiveCall;
    byte streamFlag;
    int streamType = 1;
    boolean soundEnabled;
    boolean talking;
    boolean recording;
    boolean menuShifted;
    boolean toggleState;
    boolean irOn;
    boolean flipped;
    final List<ListItem> menuItems = new ArrayList<ListItem>();
    LiveFunctionAdapter menuAdapter;
    GLView monitorView;
    PTZCtlView ptzView;
    TextView titleText;
    TextView qualityText;
    /** Messages of the picture: a tap shows or hides the controls. */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GLView.MSG_TAP) {
                toggleState = !toggleState;
                applyToggleState();
            }
        }
    };
    /** Result of a snapshot save. */
    final Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            MessageUtil.showShortToast(WTWAT_LiveViewYLianIPCActivity.this, getText(msg.what == PhotoSaver.MSG_SAVE_SUCCESS
                    ? R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC
                    : R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai));
        }
    };
    /** Device and list messages of this view (MessageHandler). */
    final MessageHandler messageHandler = new MessageHandler(this);
    ProgressOverlay2 loadingView;
    boolean loadingPending;
    Dialog progressDialog;
    Dialog waitDialog;
    Dialog changePasswordDialog;
    Dialog passwordPrompt;
    boolean passwordDialogSuppressed;
    boolean ignorePasswordResult;
    MediaPlayer mediaPlayer;
    TextView statusLabel;
    TextView infoText;
    String infoString;
    TextView timeText;
    TextView dateText;
    TextView onlineNumText;
    TextView onlineNumTextLand;
    String onlineNumPrefix = "";
    int onlineNum;
    View monitorLayout;
    View controlBar;
    View recordingIndicator;
    boolean recordingIndicatorShown;
    Animation blinkAnimation;
    CustomAudioRecorder audioRecorder;
    ImageView batteryIcon;
    ImageView batteryIconLand;
    boolean batteryViewEnabled;
    boolean useBatteryLevelIcons;
    int batteryUpdateCount;
    boolean lowBatteryAlertPending = true;
    boolean batteryTipPending = true;
    ImageView privacyButton;
    boolean privacyOn;
    boolean privacyStateReceived;
    PopupWindow popupWindow;
    /** The day of recordings on the timeline; records of that day come one per message (793). */
    MyHorizontalScrollView timelineView;
    boolean timelineDaySynced;
    int currentYear;
    int currentMonth;
    int currentDay;
    long playbackTime;
    final List<RecordEvent> recordEventList = new ArrayList<RecordEvent>();
    HistoryEventAdapter2 recordAdapter;
    RecordEvent currentRecordEvent;
    int selectedRecordIndex = -1;
    SurfaceDecoder recordPlayer;
    String recordSource;
    /** Alarm events of the device, newest first. */
    final List<AlarmRecord> alarmRecordList = new ArrayList<AlarmRecord>();
    final List<AlarmRecord> displayAlarmRecordList = new ArrayList<AlarmRecord>();
    int alarmCount;
    LoadAction loadAction;
    RecyclerView eventRecyclerView;
    View emptyEventView;
    EventLogAdapter eventLogAdapter;
    EventLogAdapter.OnEventClickListener eventItemListener;
    private SurfaceDecoder decoder;
    private FrameQueue audioQueue;
    AudioEchoPlayer audioPlayer;
    private AudioRecorder talkRecorder;
    private RecordHelperMp4v2 recorder;
    private long lastPtzTime;
    private boolean h265;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_live_view_ipc);
        Bundle extras = getIntent().getExtras();
        deviceUid = extras.getString("dev_uid");
        viewAccount = extras.getString("view_acc");
        viewPassword = extras.getString("view_pwd");
        channel = extras.getInt("camera_channel", 0);
        isDoorbell = extras.getInt("isdoolbeel", 0) == 100;
        isReceiveCall = extras.getInt("isReceiveCall", 0) == 1;
        device = DeviceListFragment.findDeviceInCache(deviceUid);
        deviceInfo = device;
        soundEnabled = isReceiveCall;

        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(device != null ? device.name : deviceUid);
        findViewById(R.id.back).setOnClickListener(this);
        qualityText = (TextView) findViewById(R.id.clarity_tv);
        qualityText.setOnClickListener(this);
        findViewById(R.id.bt_music_img).setOnClickListener(this);
        findViewById(R.id.keeperplus_callview_tv).setOnClickListener(this);
        monitorView = (GLView) findViewById(R.id.monitorLayout_glview);
        monitorView.attachCamera(IotcDeviceManager.getInstance().findSession(deviceUid), 5, device);
        if (device != null) {
            monitorView.receiveFrameData(device.getThumbnail());
        }
        monitorView.setChannel(channel);
        monitorView.setmUid(deviceUid);
        monitorView.setMaxZoom(3.0f);
        monitorView.setHandle(handler);
        ptzView = (PTZCtlView) findViewById(R.id.ptz_ctl_view);
        ptzView.setOnTouchMoveListener(this);
        monitorLayout = findViewById(R.id.rlmonitor);
        loadingView = new ProgressOverlay2(this, (ViewGroup) monitorLayout);
        loadingPending = true;
        recordAdapter = new HistoryEventAdapter2(this);
        recordAdapter.setDevice(device);

        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing),
                R.drawable.wtwsrcimage_selector_live_sound_mute_img));
        menuItems.add(new ListItem(getString(R.string.talk),
                R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_PaiZhao),
                R.drawable.wtwsrcimage_selector_live_camera_img));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_LuXiang),
                R.drawable.wtwsrcimage_live_video));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing),
                R.drawable.wtwsrcimage_selector_live_setting_img));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan),
                R.drawable.wtwsrcimage_selector_liveview_go_img));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_HongWaiYeShi),
                R.drawable.wtwsrcimage_selector_live_amplify_vertical_img));
        menuItems.add(new ListItem(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang),
                R.drawable.wtwsrcimage_live_downbar_icon_calendar_press_vertical));
        for (ListItem item : menuItems) {
            item.editable = true;
        }
        menuAdapter = new LiveFunctionAdapter(this);
        menuAdapter.setFunctions(menuItems);
        GridView menu = (GridView) findViewById(R.id.live_function_gv);
        menu.setAdapter(menuAdapter);
        menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItem(position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        IotcDeviceManager.getInstance().addListener(this);
        // the device's settings and info (its time zone, in which the event screens show times), as the other live screens ask
        IotcDeviceManager.getInstance().refreshDevice(deviceUid);
        startLive();
        // the menu's toggles as they are: Listen as the call set it, talk and recording as onPause ended them
        showToggles();
        // a speaker camera (Bluetooth or network music, from its capabilities) gets the music entry
        boolean music = device != null && (device.getBtMusicSupport() == 1 || device.getNetMusicSupport() == 1);
        findViewById(R.id.bt_music_img).setVisibility(music ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        IotcDeviceManager.getInstance().removeListener(this);
        if (talking) {
            stopTalk();
        }
        if (soundEnabled) {
            stopAudio();
        }
        if (recording) {
            stopRecord();
        }
        IotcDeviceManager.getInstance().stopAllPPPPLivestream(deviceUid);
        synchronized (this) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
        }
    }

    /** Asks the device for its video stream; the sound follows when it is enabled. */
    void startLive() {
        IotcDeviceManager.getInstance().requestStream(deviceUid, channel, streamType, streamFlag);
        if (soundEnabled) {
            startAudio();
        }
    }

    void onMenuItem(int position) {
        switch (position) {
        case ITEM_SOUND:
            soundEnabled = !soundEnabled;
            if (soundEnabled) {
                startAudio();
            } else {
                stopAudio();
            }
            break;
        case ITEM_TALK:
            if (talking) {
                stopTalk();
            } else {
                startTalk();
            }
            break;
        case ITEM_SNAPSHOT:
            takeSnapshot();
            break;
        case ITEM_RECORD:
            if (recording) {
                stopRecord();
            } else {
                startRecord();
            }
            break;
        case ITEM_QUALITY:
            switchQuality();
            break;
        case ITEM_FLIP:
            flipped = !flipped;
            IotcDeviceManager.getInstance().setVideoMode(deviceUid, flipped ? 1 : 0);
            break;
        case ITEM_IR:
            irOn = !irOn;
            IotcDeviceManager.getInstance().setEnvironment(deviceUid, irOn ? ENVIRONMENT_NIGHT : ENVIRONMENT_OUTDOOR);
            break;
        case ITEM_PLAYBACK:
            // the device's recordings (isLive: its filter searches this device); onPause stops the live stream
            startActivity(new Intent(this, WTWAT_EventIpcShowUpActivity.class).putExtra("dev_uid", deviceUid)
                    .putExtra("isLive", true));
            break;
        default:
            break;
        }
        showToggles();
    }

    /** Draws each toggle of the menu as it is: while on, its words in blue and its icon of that state where it has one. */
    void showToggles() {
        showToggle(ITEM_SOUND, soundEnabled, R.drawable.wtwsrcimage_selector_live_sound_img,
                R.drawable.wtwsrcimage_selector_live_sound_mute_img);
        showToggle(ITEM_TALK, talking, R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press,
                R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
        showToggle(ITEM_RECORD, recording, R.drawable.wtwsrcimage_live_video_press, R.drawable.wtwsrcimage_live_video);
        showToggle(ITEM_FLIP, flipped, R.drawable.wtwsrcimage_selector_liveview_go_img,
                R.drawable.wtwsrcimage_selector_liveview_go_img);
        showToggle(ITEM_IR, irOn, R.drawable.wtwsrcimage_selector_live_amplify_vertical_img,
                R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
        menuAdapter.notifyDataSetChanged();
    }

    void showToggle(int position, boolean on, int onIcon, int offIcon) {
        ListItem item = menuItems.get(position);
        item.index = on ? onIcon : offIcon;
        item.color = on ? R.color.blue : R.color.dark_grey;
    }

    /** Plays the device's sound through the echo player. */
    void startAudio() {
        audioQueue = FrameQueue.getInstance();
        audioQueue.clearFrames();
        audioPlayer = AudioEchoPlayer.getOrCreate(audioQueue, this, this);
        audioPlayer.start3(device != null ? device.getAudioType() : 0);
        IotcDeviceManager.getInstance().startAudio(deviceUid);
    }

    void stopAudio() {
        IotcDeviceManager.getInstance().stopAudio(deviceUid);
        if (audioPlayer != null && !talking) {
            audioPlayer.stop();
        }
    }

    /** Sends the microphone to the device: the echo player reads it and hands its frames to onAudioData. */
    void startTalk() {
        // Asks for the microphone as the NVR live view does; the request does not block and talk starts anyway.
        PermissionUtil.requestPermission(this, 4);
        talking = true;
        IotcDeviceManager.getInstance().startSpeaking(deviceUid, (byte) 100, (byte) 1);
        talkRecorder = new AudioRecorder(this);
        talkRecorder.setMode(device, device != null ? device.getAudioType() : 0);
        talkRecorder.startRecord();
        if (audioQueue == null) {
            audioQueue = FrameQueue.getInstance();
        }
        audioPlayer = AudioEchoPlayer.getOrCreate(audioQueue, this, this);
        audioPlayer.start3(device != null ? device.getAudioType() : 0);
        audioPlayer.connectionState = 1;
    }

    /** Ends the talk; the echo player keeps playing the device's sound while Listen is on. */
    void stopTalk() {
        talking = false;
        if (talkRecorder != null) {
            talkRecorder.stopRecord2();
            talkRecorder = null;
        }
        if (audioPlayer != null) {
            audioPlayer.connectionState = 0;
            if (!soundEnabled) {
                audioPlayer.stop();
            }
        }
        IotcDeviceManager.getInstance().stopSpeaking(deviceUid);
    }

    /** Saves the picture on screen to the gallery folder. */
    void takeSnapshot() {
        Bitmap frame = monitorView.getLastPlayingView();
        if (frame == null) {
            MessageUtil.showShortToast(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai));
            return;
        }
        new PhotoSaver(frame, device, this, saveHandler).savePhotoToSystemDir();
    }

    /** Records the stream to an MP4 file in the device's folder. */
    void startRecord() {
        File dir = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/");
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + ".mp4";
        VideoInfo info = new VideoInfo();
        info.width = VRConfig.width;
        info.height = VRConfig.height;
        info.isH265 = h265 ? 1 : 0;
        recorder = new RecordHelperMp4v2();
        IotcDeviceManager.getInstance().setRecordHelper(deviceUid, recorder);
        recorder.startRecord(new File(dir, name).getAbsolutePath(), info, decoder);
        recording = true;
    }

    void stopRecord() {
        recording = false;
        if (recorder != null) {
            IotcDeviceManager.getInstance().setRecordHelper(deviceUid, null);
            recorder.stopRecord();
            recorder = null;
        }
    }

    void switchQuality() {
        streamType = streamType == 1 ? 2 : 1;
        qualityText.setText(streamType == 1 ? R.string.MyCameraFcammaxmaxproStringMix_GaoQing
                : R.string.MyCameraFcammaxmaxproStringMix_BiaoQing);
        IotcDeviceManager.getInstance().requestStream(deviceUid, channel, streamType, streamFlag);
    }

    /** Shows or hides the controls; a tap on the picture flips toggleState first. */
    void applyToggleState() {
        int visibility = toggleState ? View.GONE : View.VISIBLE;
        findViewById(R.id.live_function_gv).setVisibility(visibility);
        ptzView.setVisibility(visibility);
    }

    /** After a connection change (98 connected, 99 lost): the stream again, or the state shown. */
    void handleConnectionStatus() {
        com.tutk.IOTC.IotcSession session = IotcDeviceManager.getInstance().findSession(deviceUid);
        if (session != null && session.isConnected()) {
            startLive();
        } else {
            MessageUtil.showShortToast(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LiXian));
        }
    }

    void dismissLoading() {
        loadingPending = false;
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /** Privacy mode covers the picture. */
    void updatePrivacyView(boolean on) {
        monitorView.setVisibility(on ? View.INVISIBLE : View.VISIBLE);
    }

    void updatePlaybackTime(long timeMillis) {
        playbackTime = timeMillis;
    }

    /** Asks for the recordings of the shown day (today until a day is set); they come as 793. */
    void loadRecordList() {
        recordEventList.clear();
        String zone = DeviceModelGroups.getGmtOffsetText(deviceInfo);
        int start = DateUtil2.todayStartSeconds(zone);
        if (currentYear > 0) {
            Calendar day = Calendar.getInstance(TimeZone.getTimeZone(zone));
            day.clear();
            day.set(currentYear, currentMonth - 1, currentDay);
            start = (int) (day.getTimeInMillis() / 1000);
        }
        IotcDeviceManager.getInstance().searchEvents(deviceUid, start, start + 86400, 0, channel);
    }

    void showBatteryTip() {
        MessageUtil.showShortToast(this, getText(R.string.MyCameraFcammaxmaxproStringMix_DiDianBaoJing));
    }

    /** Sends an IO control of the given type, with no payload, to the device. */
    void sendCommand(int type) {
        com.tutk.IOTC.IotcSession session = IotcDeviceManager.getInstance().findSession(deviceUid);
        if (session != null) {
            session.sendIOCtrl(channel, type, new byte[0]);
        }
    }

    boolean containsAlarmRecord(AlarmRecord record) {
        for (AlarmRecord r : alarmRecordList) {
            if (r.alarmTime == record.alarmTime && r.alarmType == record.alarmType) {
                return true;
            }
        }
        return false;
    }

    /** The events that are shown: the visible ones of alarmRecordList. */
    void buildDisplayAlarmList() {
        List<AlarmRecord> shown = new ArrayList<AlarmRecord>();
        for (AlarmRecord r : alarmRecordList) {
            if (r.visible) {
                shown.add(r);
            }
        }
        synchronized (displayAlarmRecordList) {
            displayAlarmRecordList.clear();
            displayAlarmRecordList.addAll(shown);
        }
    }

    void refreshEventData() {
        buildDisplayAlarmList();
        if (eventLogAdapter != null) {
            eventLogAdapter.setItems(displayAlarmRecordList, deviceInfo);
        }
    }

    void onEventListShown() {
        if (eventRecyclerView != null) {
            eventRecyclerView.scrollToPosition(0);
        }
    }

    void refreshControlViews() {
        applyToggleState();
        menuAdapter.notifyDataSetChanged();
    }

    void onOperationFinished() {
        dismissLoading();
        refreshControlViews();
    }

    /** The popup over the picture (1114): the device's name and state. */
    void initPopupWindow() {
        TextView text = new TextView(this);
        text.setText(titleText.getText());
        popupWindow = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.clarity_tv) {
            switchQuality();
        } else if (v.getId() == R.id.bt_music_img) {
            startActivity(new Intent(this, WTWAT_BlueToothMusicActivity.class).putExtra("device_uid", deviceUid));
        } else if (v.getId() == R.id.keeperplus_callview_tv) {
            startActivity(new Intent(this, WTWAT_KeeperplusMsgHistoryActivity.class).putExtra("uid", deviceUid));
        }
    }

    @Override
    public void onDirectionChanged(int direction) {
        long now = System.currentTimeMillis();
        if (direction < 0 || direction >= PTZ_COMMANDS.length || now - lastPtzTime < 400) {
            return;
        }
        lastPtzTime = now;
        IotcDeviceManager.getInstance().sendPtzCommand(deviceUid, channel, PTZ_COMMANDS[direction]);
    }

    @Override
    public void onTouchAction(int action) {
        if (action == MotionEvent.ACTION_UP) {
            IotcDeviceManager.getInstance().sendPtzCommand(deviceUid, channel, PTZ_STOP);
        }
    }

    /** Connection states: 2 connected (the stream is asked for), 10 login needed. */
    @Override
    public void onExtResultI(String did, int msgType, int param) {
        if (!deviceUid.equals(did) || msgType != 0) {
            return;
        }
        if (param == 2) {
            messageHandler.sendEmptyMessage(98);
        } else if (param == 3 || param >= 5 && param <= 9) {
            messageHandler.sendEmptyMessage(99);
        } else if (param == 10) {
            IotcDeviceManager.getInstance().loginDevice(deviceUid, viewAccount, viewPassword);
        }
    }

    /** Decodes each video frame of this device into the picture. */
    @Override
    public synchronized void onExtDataU0(String did, byte[] data, int isIFrame, int size, int w, int h, int ts, AvFrame frame) {
        if (!deviceUid.equals(did) || data == null) {
            return;
        }
        if (decoder == null) {
            decoder = new SurfaceDecoder();
        }
        if (loadingPending) {
            messageHandler.sendEmptyMessage(1);
        }
        h265 = frame != null && frame.isValid;
        decoder.decode(h265 ? SurfaceDecoder.DECODE_TYPE_H265 : SurfaceDecoder.DECODE_TYPE_H264,
                0, false, data, monitorView);
    }

    /** Queues the device's sound for the echo player. */
    @Override
    public void onExtDataF1(byte[] data, int type, int frameNo, long timestamp) {
        if (audioPlayer == null || !audioPlayer.isRunning()) {
            return;
        }
        FrameInfo info = new FrameInfo();
        info.sampleCount = type;
        info.timestamp = timestamp;
        AudioFrame frame = new AudioFrame();
        frame.info = info;
        frame.data = data;
        audioQueue.pushFrame(frame);
    }

    /** Microphone frames while talking. */
    @Override
    public void onAudioData(byte[] data, int length) {
        if (talking && talkRecorder != null) {
            talkRecorder.pushAudioFrame(data, length);
        }
    }

    @Override
    public void onEncodedFrame(byte[] data, int size, int codec, int sampleRate, int sampleBit) {
        if (talking && size > 0) {
            IotcDeviceManager.getInstance().sendAudioData(deviceUid, data, size, codec);
        }
    }

    @Override
    public void onPlaybackTime(long timestamp) {
    }

    @Override
    public void onExtResultC0(String did, int result, int avIndex) {
    }

    @Override
    public void onExtDataE0(String did, byte[] data, int w, int h, int stride, int format, int ts) {
    }

    @Override
    public void onExtInfoG0(String did, String model, int pir, int bt, int irLed) {
    }

    @Override
    public void onExtToggleM(boolean supportsLightSwitch) {
    }

    @Override
    public void onExtInfoN0(String did, String deviceName, String jsonValue, int count, int brightness, int contrast,
            int deviceId, int hue, int mode, int powerLine, int saturation, int sharpness, int signal, int version,
            int warning) {
    }

    @Override
    public void onExtToggleW(boolean supportsEvb) {
    }

    @Override
    public void onExtResult(String did, int type, int msgType) {
    }

    @Override
    public void onExtData(String did, byte[] data, int len) {
    }

    @Override
    public void onCameraCapability(String did, String devType, String provider, int pir, int rf, int motor,
            int devTypeCode, int bt, int irLed, int audioAmp, int ircutInverse, int ircutAmp, int ircutDetect,
            int dsaMotor, int noDefense, int dsa, int uartRecv, int ar0130, int cmosReset, int zigbee, int nl80211,
            int reserved1, int vrsJpeg, int env50Hz, int intSensor, int reserved2, int reserved3, int ver,
            int reserved4, int reserved5) {
    }

    @Override
    public void onPushEvent(String did, byte[] alarmInfo, int user1, int user2, int len, int someStr, int eventTime,
            int structSize, int structSize1) {
    }

    @Override
    public void onRecordData(String did, byte[] data, int videoSize, int timestamp, int width, int height,
            int sysNo, int subNo, int total, int fileTime) {
    }

    @Override
    public void onExtToggleG0(boolean supportsFoscam485) {
    }

    @Override
    public void onFrame433(String did, byte[] data, int size, int index, int channel, int dataType, int dataValue,
            int status, int reserved) {
    }

    @Override
    public void onExtStateH1(String did, int sfmode, boolean sfrst) {
    }

    @Override
    public void onExtDataM0(String did, byte[] data, int videoSize, long timestamp, int flags, int type, int width,
            int height) {
    }

    @Override
    public void onExtResultQ(String did, int cmdType, int result) {
    }

    @Override
    public void onExtEventS(String did, String model, String uid, int testPage, int avStatus, int ioStatus,
            int signalStrength, int userStatus, int callPageId, int testPage2, int debugFlag, int nl80211, int dhcp,
            int wifiSignal, int wifiNoise, int wifiQuality, int adapterType, int fixIp, int registerSession,
            int adapterMaker, int clouding, int errorCode, int npcVersion, int extraVersion, int exportVersion,
            int shiVersion, int userActions, int reserved1, int reserved2, byte[] nickName, String helpVersion,
            String message, String vrStatus, String bufferTime, String reservedText, int configChannel) {
    }

    @Override
    public void onExtResultT0(String did, int port, int status, int videoSize, int pingTime, int ipA, int ipB,
            int ipC) {
    }

    @Override
    public void onExtResultZ0(int fd) {
    }
}
