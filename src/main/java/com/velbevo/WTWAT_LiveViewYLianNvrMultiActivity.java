package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;

import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.EchoProcessor;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FramePacket;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.CameraEventListener;
import com.sylato.util.AppLog;
import com.sylato.util.FrameEncoder;
import com.sylato.util.MessageUtil;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.dordenex.NVRIPC.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;
import player.ControlListener;
import player.PlaybackListener;
import timer.PeriodicTask;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity
        implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener,
        View.OnClickListener, ExtendedCallback, FrameEncoder.EncodedFrameListener, ParamCallback,
        EchoProcessor.PlaybackCallback, PlaybackListener, ControlListener, t_2, CameraEventListener {
    private static final int MSG_CONNECT = 1;
    private static final int MSG_PLAY = 4;
    private static final int MSG_PLAY_RIGHT = 2;
    private static final int MSG_PLAY_CENTER = 3;
    private static final int GRID_SIZE = 5;

    int connectMode;
    private String deviceUid;
    private int channelIndex;
    private TextView infoText;
    private FrameLayout modeFrame2;
    private FrameLayout modeFrame1;
    private FrameLayout modeFrame0;
    private ImageView iconView;
    private int channelTotal;
    private SteViewPage viewPager;
    private ProgressOverlay2 playbackController;
    PresetControlDialog presetDialog;
    private TextView connectionLabel;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private LinearLayout controlLayout;
    private LinearLayout topBar;
    private ViewPagerAdapter pagerAdapter;
    private EditTextDrawable nameInput;
    private TextView connectTypeText;
    private RelativeLayout emptyLayout;
    private LinearLayout addPresetLayout;
    private ListView listView;
    private m_2 CalendarAdapter;
    private ImageView amplifyIcon;
    private TextView titleText;
    private LinearLayout playbackPanel;
    private LinearLayout noDataLayout;
    private ImageView fullscreenIcon;
    private ImageView snapshotView;
    private ImageView homeIcon;
    private Button actionButton;
    private FrameLayout overlayFrame;
    private boolean isRecording;
    private int selectedIndex;
    private int screenMode;
    private FrameLayout liveFrame;
    private boolean isFullscreen = false;
    com.tutk.IOTC.c_2.d0_2 avFrame = new com.tutk.IOTC.c_2.d0_2();
    private int streamType = 2;
    private boolean canEditPresets = false;
    private boolean presetSupported = false;
    private boolean autoReconnect = true;
    private boolean isPaused = false;
    private boolean isBusy = false;
    private long lastTapTime = 0L;
    private int[] screenLocation = new int[2];
    private final int modeSingle;
    private final int modeQuad;
    private final int modeLive;
    private final int modePlayback;
    private int currentChannel;
    private int currentPage;
    private boolean currentModeIsCH1;
    private boolean controlsShown;
    private boolean skipRestart;
    private boolean isFocusing;
    private final int retryIntervalMs;
    private int retryCount;
    com.tutk.IOTC.d_2 sessionManager;
    private Handler handler;
    private Handler handler2;
    int reconnectCount;
    Runnable reconnectTask;
    boolean isReconnecting;
    private Handler connectHandler;
    private String connStatus;
    private CameraDevice currentDevice;
    private CameraDevice pendingDevice;
    private CameraDevice channelInfo;
    private boolean deviceReady;
    private boolean isReleased;
    private Monitor monitor;
    boolean isMuted;
    private long lastDisconnectTime;
    private long currentTime;
    private int pageIndex;
    private int gridCount;
    private int currentPage2;
    PresetAdapter presetAdapter;
    PeriodicTask.Listener timerCallback;
    boolean isTalking;
    private boolean isListening;
    boolean isRecordingVideo;
    Bitmap[] frameBitmaps;
    boolean isFlipped;
    /** Set until the first frame arrives; the progress overlay is dismissed then. */
    private boolean waitingFirstFrame;
    int[] widthHolder;
    int[] heightHolder;
    Bitmap thumbnail;
    int frameCount;
    private int dragX;
    private int dragY;
    private int dragMode;
    private boolean isDragging;
    protected int dragStartX;
    protected boolean isScaling;
    boolean isHeld;
    private int popupWidth;
    private boolean alarmEnabled;
    private boolean isGuardSwitchOn;
    private final int MSG_START_JINGYIN;
    private final int MSG_STOP_JINGYIN;
    boolean recordStarted;
    RecordHelperMp4v2 recordHelper;
    boolean startIsIFrame;
    private boolean isListLoading;
    private List<ListEntry> presetList;
    PresetControlDialog.PresetListener gestureListener;
    private int currentMode;
    private boolean isEditMode;
    private List<TimedEntry> fileList;
    private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;
    private Handler fileListHandler;
    private int fileCount;
    int fileIndex;
    int bitrateCounter;
    int fileStep;
    private boolean isExpanded;
    private boolean allowDuplicateChannel;
    private List<CameraDevice> channelList;
    private Monitor monitor2;
    private Monitor monitor22;
    private Monitor monitor3;
    private Monitor monitor4;
    private int activeChannelIndex;
    private boolean destroyed;
    private List<FramePacket> audioDataList;
    private Thread workerThread;
    private boolean paused;
    private boolean fullscreenBusy;
    private Handler channelHandler;

    private class ViewPagerAdapter extends PagerAdapter {
        private int refreshCount = 0;
        List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The views list itself is never changed, so instantiateItem can later add a removed
            // page back.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // After a data change every page is reported as gone once, so the pager rebuilds it
            int count = refreshCount;
            if (count > 0) {
                count--;
                refreshCount = count;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page object is the view itself, which isViewFromObject relies on.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Set this before calling super, because super makes the pager ask getItemPosition for
            // every page straight away. With four pages the first four answers are POSITION_NONE
            // and later ones fall back to the default.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Each grid cell gets its own detector tied to its channel number. onTouch returns the
     * detector's answer, so events it does not consume go on to the view.
     */
    class GestureTouchListener implements View.OnTouchListener {
        int channel;
        GestureDetector gestureDetector;

        public GestureTouchListener(int channel) {
            this.channel = channel;
            this.gestureDetector = new GestureDetector(WTWAT_LiveViewYLianNvrMultiActivity.this, new GridGestureListener(channel));
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return gestureDetector.onTouchEvent(motionEvent);
        }
    }

    public WTWAT_LiveViewYLianNvrMultiActivity() {
        modeSingle = 101;
        modeQuad = 102;
        modeLive = 103;
        modePlayback = 104;
        currentChannel = -1;
        currentPage = 0;
        currentModeIsCH1 = true;
        controlsShown = true;
        skipRestart = true;
        isFocusing = true;
        retryIntervalMs = 6000;
        retryCount = 0;
        sessionManager = com.tutk.IOTC.d_2.M1();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    AppLog.print("Monitor",
                            "receiveFrameInfo----------------msg.what--- mHandler-----"
                                    + msg.what + " StartisIFrame = " + startIsIFrame);

                    switch (msg.what) {
                        case 1: {
                            if (waitingFirstFrame) {
                                if (playbackController != null) {
                                    playbackController.dismiss();
                                }
                                waitingFirstFrame = false;
                            }
                            break;
                        }
                        // 98 and 99 are the values given to MSG_START_JINGYIN and MSG_STOP_JINGYIN
                        // below. Both only recheck the timeline scroll.
                        case 98:
                        case 99: {
                            checkTimelineScroll();
                            break;
                        }
                        case 7777: {
                            // msg.obj must be a String here. If channelInfo is still null, the
                            // exception is caught, so neither W1 nor the toast runs.
                            String localpwd = (String) msg.obj;
                            currentPage2 = 0;

                            // Both device lists are emptied and the page reset before W1 receives
                            // the new value.
                            channelInfo.pendingDevices.clear();
                            channelInfo.getChildDevices().clear();
                            sessionManager.W1(localpwd);

                            MessageUtil.showToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong), Toast.LENGTH_SHORT);
                            break;
                        }
                        case 7778: {
                            MessageUtil.showToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiShiBai), Toast.LENGTH_SHORT);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Name and index are read for every message but used only by message 2. For
                // messages without these keys they come back as null and 0.
                BaseBundle d = msg.getData();
                String name = d.getString("presetName");
                int index = d.getInt("presetIndex");

                switch (msg.what) {
                    case 2: {
                        ListEntry listEntry = new ListEntry();
                        listEntry.setTitle(name);
                        listEntry.setId(index);

                        // currentDevice must be set before presets arrive. Index 31 on a device in
                        // connection mode 1 also triggers b2.
                        if (currentDevice.getConnectionMode() == 1 && index == 31) {
                            sessionManager.b2(deviceUid, channelIndex);
                        }

                        presetList.add(listEntry);

                        // The dialog is only updated while isListLoading is set; otherwise the
                        // entry is just stored.
                        if (isListLoading) {
                            if (presetDialog != null) {
                                presetDialog.setPresets(presetList);
                            }
                        }
                        break;
                    }
                    case 995:
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
                        // The empty-state layout is shown only when presets are supported.
                        if (presetSupported) {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyLayout != null) {
                                emptyLayout.setVisibility(View.GONE);
                            }
                        }
                        break;
                    case 996:
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);

                        // The list is reloaded only when not paused, but autoReconnect is set
                        // either way.
                        if (!isPaused) {
                            presetList.clear();
                            isListLoading = false;
                            canEditPresets = true;
                            sessionManager.c2(deviceUid, channelIndex);
                        }

                        autoReconnect = true;
                        break;
                    case 997:
                        updateEmptyState();

                        if (addPresetLayout != null)
                            addPresetLayout.setVisibility(View.VISIBLE);

                        if (presetAdapter != null) {
                            // The adapter is only notified when the list holds at least one entry.
                            if (presetList.size() > 0) {
                                presetAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 998:
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);

                        // After a delete or add, the list is emptied and requested again with c2,
                        // so message 2 rebuilds it entry by entry.
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
                        sessionManager.c2(deviceUid, channelIndex);
                        autoReconnect = true;
                        break;
                    case 999:
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);

                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
                        sessionManager.c2(deviceUid, channelIndex);
                        break;
                    case 1000:
                        autoReconnect = true;
                        isPaused = false;
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                        break;
                    default:
                        break;
                }
            }
        };
        reconnectCount = 0;
        // Reconnect loop: calls W0, waits 2 seconds, then calls O0 with the current device's name,
        // user and password. It repeats until the device reports a connected state or the attempt
        // limit is reached.
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                AppLog.print("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01ConnectCount =" + reconnectCount);
                reconnectCount++;
                if (currentDevice == null) {
                    return;
                }
                // States 2 and 10 count as connected. In those states the task only logs and does
                // not reschedule itself.
                if (currentDevice.connectState != 2 && currentDevice.connectState != 10) {
                    // Attempts 1 to 10 retry. The 11th run that still sees no connection gives up,
                    // roughly 50 seconds after the first.
                    if (reconnectCount > 10) {
                        Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopDevice();
                        finish();
                        return;
                    }
                    // The next attempt is scheduled before the stop, pause and start, so attempts
                    // stay about 5 seconds apart even though this run blocks for 2 seconds.
                    connectHandler.postDelayed(this, 5000L);
                    AppLog.print("main",
                            "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StopPPPP =" + reconnectCount);
                    sessionManager.W0(deviceUid);
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception e) {
                        // the reconnect goes on even if the pause was cut short
                    }
                    AppLog.print("main",
                            "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StartPPPP =" + reconnectCount);
                    sessionManager.O0(currentDevice.name, deviceUid, currentDevice.user, currentDevice.password, "");
                    return;
                }
                AppLog.print("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01\u8bbe\u5907\u5df2\u7ecf\u5728\u7ebf \uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0dConnectCount ="
                                + reconnectCount);
            }
        };
        isReconnecting = false;
        connectHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                try {
                    byte[] byteArray = msg.getData().getByteArray("data");
                    msg.getData().getInt("avChannel");

                    switch (msg.what) {
                        case 0: {
                            int param = msg.getData().getInt("param");
                            // Params 5, 3, 6, 7 and 8 start a reconnect. Param 9 gives up and
                            // closes the screen. Param 10 calls z with the device credentials and
                            // stops the reconnect loop.
                            if (param == 5 || param == 3 || param == 6 || param == 7 || param == 8) {
                                currentTime = System.currentTimeMillis();
                                // Events closer than 3000 ms to the last accepted one are dropped.
                                // With events at 0, 2 and 3.5 seconds, only the first and the
                                // third pass.
                                if (currentTime - lastDisconnectTime > 3000L) {
                                    lastDisconnectTime = currentTime;
                                    // A reconnect only starts while this screen is in front and
                                    // the uid is longer than 19 characters. While isReconnecting
                                    // is set, a second event cannot post the task again.
                                    if (DeviceListFragment.isTopActivity(getClass().getSimpleName())
                                            && deviceUid != null
                                            && deviceUid.length() > 19) {
                                        if (!isReconnecting) {
                                            isReconnecting = true;
                                            connectHandler.post(reconnectTask);
                                            showReconnectTip();
                                        }
                                    }
                                }
                            } else if (param == 9) {
                                // Param 9 closes the screen without any retry.
                                Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                        getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT)
                                        .show();
                                stopDevice();
                                finish();
                            } else if (param == 10) {
                                sessionManager.z(deviceUid, currentDevice.user, currentDevice.password);
                                if (playbackController != null && !playbackController.isShowing()) {
                                    playbackController.show();
                                }
                                // This removes only pending posts of the task; a run already in
                                // progress still finishes.
                                connectHandler.removeCallbacks(reconnectTask);
                            }
                            break;
                        }
                        case 1: {
                            // The value returned for the param decides the label: 2 is shown as
                            // RELAY, 3 as LAN and anything else as P2P.
                            connectMode = sessionManager.q(deviceUid, msg.getData().getInt("param"));
                            // The label is only shown when the application-wide showConnectType
                            // flag is on.
                            if (WTWAT_UbiaApplication.showConnectType) {
                                if (connectMode == 2) {
                                    connectTypeText.setVisibility(View.VISIBLE);
                                    connectTypeText.setText("RELAY");
                                } else if (connectMode == 3) {
                                    connectTypeText.setVisibility(View.VISIBLE);
                                    connectTypeText.setText("LAN");
                                } else {
                                    connectTypeText.setVisibility(View.VISIBLE);
                                    connectTypeText.setText("P2P");
                                }
                            } else {
                                connectTypeText.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 98: {
                            MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                    getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        }
                        case 123: {
                            if (currentDevice != null) {
                                titleText.setText(currentDevice.name);
                                channelIndex = currentDevice.getChannel();
                                thumbnail = currentDevice.getThumbnail();
                                // needRefresh is cleared once the title, channel and thumbnail
                                // have been taken over.
                                currentDevice.needRefresh = false;
                            }
                            // The monitor is only updated when both the device and the monitor
                            // exist. The pager then rebuilds all pages.
                            if (currentDevice != null && monitor != null) {
                                monitor.setChannel(channelIndex);
                                monitor.r(currentDevice.getThumbnail());
                                monitor.j();
                            }
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        case 124: {
                            setLoadingShown(false);
                            break;
                        }
                        case 125: {
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        case 406: {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                            break;
                        }
                        case 407: {
                            playbackController.show();
                            channelIndex = currentDevice.getChannel();
                            sessionManager.r1(currentDevice.uid, channelIndex, channelIndex);
                            break;
                        }
                        case 408: {
                            if (!playbackController.isShowing()) {
                                playbackController.show();
                            }
                            // When pendingDevice is set it replaces currentDevice. With
                            // allowDuplicateChannel, R0 is called with stream type 2 for the
                            // current channel. restartLive only runs when skipRestart is false,
                            // and it starts as true.
                            if (pendingDevice != null) {
                                currentDevice = pendingDevice;
                            }
                            if (allowDuplicateChannel) {
                                sessionManager.R0(currentDevice.uid, 2, currentDevice.getChannel());
                            }
                            if (!skipRestart) {
                                restartLive();
                            }
                            break;
                        }
                        case 409: {
                            isBusy = false;
                            break;
                        }
                        case 809: {
                            invalidateOptionsMenu();
                            break;
                        }
                        case 4690: {
                            // Result 0 shows the success text; every other value shows the failure
                            // text.
                            if (msg.getData().getInt("Result") == 0) {
                                Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                        getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                        getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        }
                        case 4692: {
                            int result = msg.getData().getInt("Result");
                            // Results 0, 1 and 2 highlight modeFrame0, modeFrame1 and modeFrame2
                            // and clear the other two. Any other value leaves all three as they
                            // are.
                            if (result == 0) {
                                modeFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
                                modeFrame2.setBackgroundColor(0);
                                modeFrame1.setBackgroundColor(0);
                            } else if (result == 1) {
                                modeFrame0.setBackgroundColor(0);
                                modeFrame2.setBackgroundColor(0);
                                modeFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
                            } else if (result == 2) {
                                modeFrame0.setBackgroundColor(0);
                                modeFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
                                modeFrame1.setBackgroundColor(0);
                            }
                            break;
                        }
                        case 8462: {
                            // Only a payload of exactly 40 bytes is read, with the four values
                            // taken at offsets 24, 28, 32 and 36. Any other length leaves avFrame
                            // as it was.
                            if (byteArray.length == 40) {
                                avFrame.g(com.tutk.IOTC.m_2.c(byteArray, 24));
                                avFrame.h(com.tutk.IOTC.m_2.c(byteArray, 28));
                                avFrame.e(com.tutk.IOTC.m_2.c(byteArray, 32));
                                avFrame.f(com.tutk.IOTC.m_2.c(byteArray, 36));
                                AppLog.d("R",
                                        "PtzInfoEvent.getMaxLevelPos = " + avFrame.c()
                                                + "PtzInfoEvent.getMaxVerPos = " + avFrame.d()
                                                + "PtzInfoEvent.getCurLevelPos = " + avFrame.a()
                                                + "PtzInfoEvent.setCurVerPos = " + avFrame.b());
                            }
                            break;
                        }
                        case 8463: {
                            // Same four values as message 8462 but four bytes earlier, read only
                            // for a payload of exactly 36 bytes.
                            if (byteArray.length == 36) {
                                avFrame.g(com.tutk.IOTC.m_2.c(byteArray, 20));
                                avFrame.h(com.tutk.IOTC.m_2.c(byteArray, 24));
                                avFrame.e(com.tutk.IOTC.m_2.c(byteArray, 28));
                                avFrame.f(com.tutk.IOTC.m_2.c(byteArray, 32));
                                AppLog.d("R",
                                        "PtzInfoEvent.getMaxLevelPos = " + avFrame.c()
                                                + "PtzInfoEvent.getMaxVerPos = " + avFrame.d()
                                                + "PtzInfoEvent.getCurLevelPos = " + avFrame.a()
                                                + "PtzInfoEvent.setCurVerPos = " + avFrame.b());
                            }
                            break;
                        }
                        case 8465: {
                            com.tutk.IOTC.c_2.b3 response = new com.tutk.IOTC.c_2.b3(byteArray);
                            int type = response.b();
                            if (type == 0) {
                                if (response.g() == 1) {
                                    Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                            getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT).show();
                                }
                            } else if (type == 2) {
                                if (response.g() == 1) {
                                    AppLog.print("R",
                                            "alarm get   cmd operation resrut = \t"
                                                    + com.tutk.IOTC.m_2.c(byteArray, 24));
                                } else {
                                    com.tutk.IOTC.m_2.c(byteArray, 24);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        connStatus = "";
        currentDevice = null;
        pendingDevice = null;
        channelInfo = null;
        deviceReady = false;
        isReleased = false;
        monitor = null;
        isMuted = false;
        lastDisconnectTime = 0L;
        currentTime = 0L;
        pageIndex = 0;
        // gridCount 4 matches the four grid monitors.
        gridCount = 4;
        currentPage2 = 0;
        presetAdapter = new PresetAdapter();
        timerCallback = new PeriodicTask.Listener() {
            @Override
            public void onTick() {
                onTimerTick();
            }
        };
        isTalking = false;
        isListening = false;
        isRecordingVideo = false;
        frameBitmaps = new Bitmap[2];
        isFlipped = false;
        waitingFirstFrame = true;
        widthHolder = new int[1];
        heightHolder = new int[1];
        thumbnail = null;
        frameCount = 0;
        dragX = 0;
        dragY = 0;
        dragMode = 0;
        isDragging = false;
        dragStartX = 0;
        isScaling = false;
        isHeld = true;
        popupWidth = 0;
        alarmEnabled = false;
        isGuardSwitchOn = false;
        MSG_START_JINGYIN = 98;
        MSG_STOP_JINGYIN = 99;
        recordStarted = false;
        recordHelper = new RecordHelperMp4v2();
        startIsIFrame = false;
        isListLoading = false;
        presetList = new ArrayList<>();
        gestureListener = new PresetControlDialog.PresetListener() {
            @Override
            public void onAdd(String name) {
                sessionManager.k1(deviceUid, channelIndex, name, 0);
            }

            @Override
            public void onTipClick() {
                sessionManager.c2(deviceUid, channelIndex);
            }

            @Override
            public void onPresetSelected(int index) {
                sessionManager.k2(deviceUid, channelIndex, index);
            }

            @Override
            public void onPresetDelete(int index) {
                sessionManager.v1(deviceUid, channelIndex, index);
            }
        };
        // 103 is the value given to modeLive.
        currentMode = 103;
        isEditMode = false;
        fileList = new ArrayList<>();
        // Reversed String.compareTo compares character by character, so "9" sorts ahead of "10".
        dateFileMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.compareTo(a);// b.compareTo(a):降序
            }
        });
        fileListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        CalendarAdapter.notifyDataSetChanged();
                        break;
                    // Messages 1 and 1111 hand the whole map to the adapter and switch between the
                    // list and the no-data layout. Message 2 only redraws.
                    case 1:
                    case 1111:
                        CalendarAdapter.a(dateFileMap);
                        if (dateFileMap.size() == 0) {
                            listView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        fileCount = 0;
        fileIndex = 0;
        bitrateCounter = 0;
        fileStep = 1;
        isExpanded = false;
        allowDuplicateChannel = true;
        channelList = new ArrayList<>();
        monitor2 = null;
        monitor22 = null;
        monitor3 = null;
        monitor4 = null;
        activeChannelIndex = 1;
        destroyed = false;
        audioDataList = new ArrayList<>();
        workerThread = new Thread() {
            @Override
            public synchronized void run() {
                try {
                    // destroyed is cleared when run starts, so setting it only ends the loop once
                    // the thread is running. Any exception also ends the thread.
                    destroyed = false;

                    // Polls the shared list with a 10 ms pause each pass, or 20 ms when it is
                    // empty. Frames are taken from the front in arrival order.
                    while (!destroyed) {
                        Thread.sleep(10L);
                        if (audioDataList.size() <= 0) {
                            Thread.sleep(10L);
                            continue;
                        }
                        FramePacket f = audioDataList.remove(0);

                        // hand the frame to the grid monitor showing its channel
                        for (int i = 0; i < channelList.size(); i++) {
                            // A frame's name is compared to the channel number as text, so channel
                            // 3 matches name "3". Only the first matching slot gets the frame, and
                            // only slots 0 to 3 have a monitor.
                            if (f.name.equals("" + channelList.get(i).getChannel())) {
                                if (i == 0) {
                                    monitor2.f(f);
                                } else if (i == 1) {
                                    monitor22.f(f);
                                } else if (i == 2) {
                                    monitor3.f(f);
                                } else if (i == 3) {
                                    monitor4.f(f);
                                }
                                break;
                            }
                        }

                        // The full-screen monitor also gets the frame when its channel matches,
                        // even if a grid slot already took it.
                        if (isFullscreen || allowDuplicateChannel) {
                            if (f.name.equals("" + monitor.getChannel())) {
                                monitor.f(f);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        paused = true;
        fullscreenBusy = true;
        channelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is cast for every message. Only 1001 to 1004 read it, and for those it
                // must be a CameraDevice.
                CameraDevice cds = (CameraDevice) msg.obj;

                switch (msg.what) {
                    case 999: {
                        fullscreenBusy = true;
                        break;
                    }
                    case 1001: {
                        // Messages 1001 to 1004 fill grid slots one to four from msg.obj. Messages
                        // 1011 to 1014 fill the same slots from pendingDevice instead.
                        setChannelOneStatus(true, cds.name, cds.online);
                        monitor2.setChannel(cds.getChannel());
                        monitor2.g(cds.getThumbnail());
                        break;
                    }
                    case 1002: {
                        setChannelTwoStatus(true, cds.name, cds.online);
                        monitor22.setChannel(cds.getChannel());
                        monitor22.g(cds.getThumbnail());
                        break;
                    }
                    case 1003: {
                        setChannelThreeStatus(true, cds.name, cds.online);
                        monitor3.setChannel(cds.getChannel());
                        monitor3.g(cds.getThumbnail());
                        break;
                    }
                    case 1004: {
                        setChannelFourStatus(true, cds.name, cds.online);
                        monitor4.setChannel(cds.getChannel());
                        monitor4.g(cds.getThumbnail());
                        break;
                    }
                    // Clears slots two to four and leaves slot one. 1006 clears three and four,
                    // and 1007 clears only four.
                    case 1005: {
                        setChannelTwoStatus(false, "", false);
                        setChannelThreeStatus(false, "", false);
                        setChannelFourStatus(false, "", false);
                        break;
                    }
                    case 1006: {
                        //隐藏3、4通道
                        setChannelThreeStatus(false, "", false);
                        setChannelFourStatus(false, "", false);
                        break;
                    }
                    case 1007: {
                        setChannelFourStatus(false, "", false);
                        break;
                    }
                    case 1008: { //全屏
                        monitor.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);
                        monitor.bringToFront();
                        // bottomBar is brought forward after the monitor so that it stays above
                        // the full-screen video.
                        bottomBar.bringToFront();

                        monitor.g(currentDevice.getThumbnail());
                        monitor.setChannel(currentDevice.getChannel());
                        break;
                    }
                    case 1009: {//4分屏
                        // Clears all four grid slots.
                        setChannelOneStatus(false, "", false);
                        setChannelTwoStatus(false, "", false);
                        setChannelThreeStatus(false, "", false);
                        setChannelFourStatus(false, "", false);
                        break;
                    }
                    case 1010: {
                        updateChannelSelection(true, activeChannelIndex);
                        break;
                    }
                    case 1011: {
                        monitor2.setChannel(pendingDevice.getChannel());
                        setChannelOneStatus(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1012: {
                        monitor22.setChannel(pendingDevice.getChannel());
                        setChannelTwoStatus(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1013: {
                        monitor3.setChannel(pendingDevice.getChannel());
                        setChannelThreeStatus(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1014: {
                        monitor4.setChannel(pendingDevice.getChannel());
                        setChannelFourStatus(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1015: {
                        paused = true;
                        loadChannelsAsync();
                        break;
                    }
                    case 1016: {
                        // restart the live stream until it plays, giving up after five tries
                        if (isFocusing && allowDuplicateChannel) {
                            // retryCount counts restarts already sent. Messages at 0, 6, 12, 18
                            // and 24 seconds restart the stream; the one at 30 seconds shows the
                            // failure and finishes.
                            if (retryCount >= 5) {
                                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                                WTWAT_LiveViewYLianNvrMultiActivity.this.finish();
                            } else {
                                sessionManager.r1(deviceUid, currentDevice.getChannel(), currentDevice.getChannel());
                                sessionManager.R0(deviceUid, streamType, currentDevice.getChannel());
                                // 6000 ms is the same value as retryIntervalMs. The loop only
                                // continues while isFocusing and allowDuplicateChannel stay true.
                                sendEmptyMessageDelayed(1016, 6000L);
                                retryCount++;
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }
}
