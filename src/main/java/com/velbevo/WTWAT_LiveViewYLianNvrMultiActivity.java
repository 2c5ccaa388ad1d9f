/*
 * Runs a live-view screen for a multi-channel recorder. It shows one channel enlarged in monitor,
 * or up to four channels in a grid, and adds snapshots, MP4 recording, listen and talk audio,
 * presets and timeline playback. Device callbacks mostly repackage their values as Messages for
 * connectHandler, handler, handler2, channelHandler or fileListHandler, so views change on the
 * main thread. Packets queued by addAudioData are drained by workerThread and drawn on the monitor
 * bound to their channel. onResume calls setupLiveView, which resolves currentDevice, channelInfo
 * and channelList; a layout method then calls initData to start the streams, and most handlers
 * assume this has run.
 */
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
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.IotcListener;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FramePacket;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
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
import kankan.wheel.widget.adapters.DateImageAdapter;
import playback.PlaybackProgressListener;
import playback.PlaybackStateListener;
import notes.NoteListener;
import notes.NoteManager;
import callback.DeviceEventListener;
import android.content.Intent;
import android.os.Bundle;
import android.widget.PopupWindow;
import com.sylato.WTWAT_DeviceSettingActivity;
import com.sylato.util.StringUtils;
import com.sylato.widget.AlwaysMarqueeTextView;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;
import com.tutk.IOTC.IotcCallbackMarker;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import com.sylato.WTWAT_EventShowUpActivity;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.PasswordToggle;
import com.view.timeline.MyHorizontalScrollView;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import android.view.Gravity;
import com.sylato.bean.PacketInfo;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import androidx.viewpager.widget.ViewPager;
import android.app.Activity;
import android.content.ContentValues;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import com.sylato.util.MediaFileUtil;
import com.sylato.widget.LoadingDialog;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import android.media.AudioRecord;
import android.os.SystemClock;
import com.sylato.EventPlaybackFragment;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.manager.DeviceManager2;
import callback.DeviceStateListener;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow.OnDismissListener;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.FrameQueue;
import com.elneren.echo.FrameInfo;
import com.tutk.IOTC.VideoInfo;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import android.media.AudioManager;
import android.view.KeyEvent;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.packet.AlarmResponse;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.manager.NvrStateManager;
import callback.OnTripleIntListener;
import crash.CrashHandler;
import android.widget.BaseAdapter;
import android.widget.AbsListView;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity
        implements ViewSwitcher.ViewFactory, com.tutk.IOTC.IotcCallbackMarker, GestureDetector.OnGestureListener,
        View.OnClickListener, ExtendedCallback, AudioRecorder.EncodedFrameListener, ParamCallback,
        AudioEchoPlayer.PlaybackCallback, PlaybackStateListener, PlaybackProgressListener, IotcListener {
    private static final int MSG_CONNECT = 1;
    private static final int MSG_PLAY = 4;
    private static final int MSG_PLAY_RIGHT = 2;
    private static final int MSG_PLAY_CENTER = 3;
    private static final int GRID_SIZE = 5;

    /**
     * Set by connectHandler message 1 from resolveConnectType (initData computes the same value
     * into connectionType). A result of 2 labels realRelayMoveInfoText "RELAY", 3 labels it "LAN"
     * and any other value "P2P". The label is shown only while
     * WTWAT_UbiaApplication.isAlarmEnabled is on.
     */
    int connectMode;
    /**
     * Parent device uid, taken from the "dev_uid" extra in onCreate and onNewIntent and set to
     * null at the end of onDestroy. Reconnect and restart paths act only when it has more than 19
     * characters. Callbacks compare their uid with it and drop events for other devices.
     */
    private String deviceUid;
    /**
     * Channel number used for preset, audio, talk and stream commands. It starts from the
     * "nvrChannel" extra (default 0), and message 123, message 407, onChannelReconResult,
     * onAuthResult and onTimeSelected overwrite it with currentDevice.getChannel(). setupLiveView
     * also uses it to pick the child channel to open.
     */
    private int channelIndex;
    private TextView infoText;
    private FrameLayout modeFrame2;
    private FrameLayout modeFrame1;
    private FrameLayout modeFrame0;
    private ImageView iconView;
    private int channelTotal;
    private SteViewPage viewPager;
    /**
     * Loading overlay created in onCreate. showLoading and hideLoading drive its spinner, and
     * show, hide and dismiss bracket stream starts and channel switches. Message 1 dismisses it
     * once the first frame has arrived.
     */
    private ProgressOverlay2 playbackController;
    PresetControlDialog presetDialog;
    private LinearLayout bottomBar;
    private LinearLayout contentLayout;
    private LinearLayout controlLayout;
    private LinearLayout topBar;
    private ViewPagerAdapter pagerAdapter;
    private EditTextDrawable nameInput;
    private RelativeLayout emptyLayout;
    private LinearLayout addPresetLayout;
    private ListView listView;
    private DateImageAdapter CalendarAdapter;
    private ImageView amplifyIcon;
    private LinearLayout playbackPanel;
    private LinearLayout noDataLayout;
    private ImageView fullscreenIcon;
    private ImageView snapshotView;
    private ImageView homeIcon;
    private Button actionButton;
    private boolean isRecording;
    private int selectedIndex;
    private int screenMode;
    private FrameLayout liveFrame;
    private boolean isFullscreen = false;
    /**
     * Receives four integers read from the payloads of messages 8462 and 8463, stored through its
     * max and current level and vertical position setters.
     */
    com.tutk.IOTC.IOTCProtocol.PtzInfo avFrame = new com.tutk.IOTC.IOTCProtocol.PtzInfo();
    /**
     * Requested stream quality, 2 by default. setVideoQuality stores 1, 2 or 3, and the layout
     * methods use the value to highlight the matching quality button. It is passed to
     * startNvrLive, reopenStream and setStreamType, returned under "camera_channel" by
     * closeWithResult, and used as the record size selector by the record toggles.
     */
    private int streamType = 2;
    /**
     * Lets onExtStateH1 accept preset entries. Every path that requests a preset list sets it true
     * first, onExtStateH1 clears it once the device signals the end of the list, and onStop clears
     * it so entries that arrive late are ignored.
     */
    private boolean canEditPresets = false;
    /**
     * Set from fgSupportPreset == 1 by onCameraCapability. The preset button shows a not-supported
     * message while it is false, and message 995 and initPresetViews show emptyLayout only while
     * it is true.
     */
    private boolean presetSupported = false;
    /**
     * Gates preset commands sent from a list row. Replace and delete return at once while it is
     * false, and each sets it false when it sends its command. handler2 sets it back to true for
     * results 996, 998 and 1000, so only one such command is in flight at a time. An add result
     * (999) leaves it as it is.
     */
    private boolean autoReconnect = true;
    /**
     * Set by a preset replace and cleared by a rename, by handler2 message 1000 and by the loop
     * started in onCreate, which clears it every 5 seconds. While it is set, a 996 result does not
     * reload the preset list.
     */
    private boolean isPaused = false;
    /**
     * Cleared by message 409, which onChannelReconResult posts 3 seconds after a successful
     * channel login.
     */
    private boolean isBusy = false;
    /**
     * Time of the last tap on the title. Two taps less than 1000 ms apart toggle the device debug
     * level, but only while the IS_DEBUG_MODEL profile flag is set.
     */
    private long lastTapTime = 0L;
    /**
     * Screen position of the grid thumbnail last tapped. GridItemClickListener moves it from the
     * view's top-left corner to its centre by adding half the measured width and height.
     */
    private int[] screenLocation = new int[2];
    /**
     * These four are set to 101 to 104 in the constructor. The same numbers are the panel codes
     * that switchPanelMode accepts.
     */
    private final int modeSingle;
    private final int modeQuad;
    private final int modeLive;
    private final int modePlayback;
    /**
     * Record source chosen in the storage popup. The pop_nvr_fl tab sets it to 1, which routes to
     * getEventList, pausePlayback, resumeNvrPlayback and seekEventPlay. The pop_sd_fl tab sets it
     * to 2, which routes to searchRecords, pauseSdPlayback, resumeSdPlayback and seekFramePlay.
     * The starting value -1 selects neither.
     */
    private int currentChannel;
    /**
     * Last online count seen in onExtDataU0. A frame carrying a different count rewrites
     * numberText and newNumberText with deviceDid followed by the count. setupLiveView, onResume
     * and onConfigurationChanged set it to -1, so the next frame with any non-negative count
     * redraws the label.
     */
    private int currentPage;
    private boolean currentModeIsCH1;
    private boolean controlsShown;
    private boolean skipRestart;
    /**
     * True from creation until the first frame of the current channel arrives in single view.
     * onExtDataU0 then clears it and removes the pending 1016 message, and channelHandler retries
     * the live stream only while it is still true.
     */
    private boolean isFocusing;
    private final int retryIntervalMs;
    /**
     * Number of 1016 live-stream retries done. When it reaches 5, the next 1016 shows a failure
     * message and closes the screen. A channel switch in dual mode resets it to 0 and posts a new
     * retry.
     */
    private int retryCount;
    com.tutk.IOTC.CameraSessionManager sessionManager;
    private Handler handler;
    private Handler handler2;
    /**
     * Counts reconnectTask runs. restartPlayback resets it to 0 so a later disconnect gets a full
     * set of attempts.
     */
    int reconnectCount;
    Runnable reconnectTask;
    /**
     * True while reconnectTask is scheduled, so a second disconnect notice does not post the loop
     * twice. The param 10 branch of connectHandler clears it together with the pending task.
     */
    boolean isReconnecting;
    private Handler connectHandler;
    private String connStatus;
    /**
     * Channel being viewed. setupLiveView finds it in the device cache, and loadRecordsForDevice,
     * the panel taps and the pending-device switches replace it. Most callers expect it to be set
     * before they run.
     */
    private CameraDevice currentDevice;
    /**
     * Channel picked in the grid pager that is not yet on screen. It becomes currentDevice when
     * onConversionNvrChannel reports online, when onAuthResult succeeds in dual mode, or when
     * message 408 arrives. Messages 1011 to 1014 bind it to a grid panel.
     */
    private CameraDevice pendingDevice;
    /**
     * Parent recorder taken from the cache. Its getChildDevices list feeds the grid pages and the
     * setupLiveView channel list, and its pendingSubDevices list collects the children that
     * onStatus reports until an online call publishes them.
     */
    private CameraDevice channelInfo;
    /**
     * Set by the first successful onChannelReconResult. Later results for the same device are
     * ignored, so 407 or 408 is posted at most once.
     */
    private boolean deviceReady;
    private boolean isReleased;
    /**
     * Enlarged video view (R.id.monitorLayout). Each layout method detaches and releases the
     * previous instance, then looks up the one in the new content view.
     */
    private Monitor monitor;
    boolean isMuted;
    /**
     * Time of the last disconnect notice acted on; connectHandler ignores any further notice less
     * than 3000 ms after it.
     */
    private long lastDisconnectTime;
    private long currentTime;
    private int pageIndex;
    private int gridCount;
    /**
     * Selected page of the grid pager. A page change stores it, layoutGridPages checks the
     * matching radio button and opens the pager at it, and message 7777 resets it to 0 before the
     * child list is requested again.
     */
    private int currentPage2;
    PresetAdapter presetAdapter;
    /**
     * Set by a long press on the video. Releasing actionButton while it is set stops talk, resumes
     * listening if isListening is set, and clears it.
     */
    boolean isTalking;
    /**
     * Set true by startPlayback, and cleared when a pending channel becomes current through
     * onConversionNvrChannel or onAuthResult.
     */
    private boolean isListening;
    boolean isRecordingVideo;
    /**
     * Two bitmap slots that onDestroy sets to null when hasBitmaps is set.
     */
    Bitmap[] frameBitmaps;
    /**
     * Set after the first onExtResultZ0, so only the first negative error code shows its toast.
     */
    boolean isFlipped;
    /** Set until the first frame arrives; the progress overlay is dismissed then. */
    private boolean waitingFirstFrame;
    int[] widthHolder;
    int[] heightHolder;
    /**
     * Thumbnail of currentDevice, copied by message 123 when a new channel becomes current.
     */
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
    /**
     * Guard option of the preset dialogs. While it is on, their OK button sends savePresetGuard or
     * saveChannelGuard with the entered seconds instead of addPreset or renamePreset. Both dialogs
     * reset it to false when they open.
     */
    private boolean alarmEnabled;
    /**
     * Guard switch state in the preset dialogs, sent to the device as 1 or 0.
     */
    private boolean isGuardSwitchOn;
    /**
     * 98 and 99 in the constructor. handler treats both message codes the same way and calls
     * checkTimelineScroll, which returns at once unless isFullscreen is set.
     */
    private final int MSG_START_JINGYIN;
    private final int MSG_STOP_JINGYIN;
    boolean recordStarted;
    /**
     * MP4 writer handed to the session through setRecordHelper. isSavingVideo decides whether the
     * record buttons start or stop recording, and quality and IR changes are refused while it is
     * saving.
     */
    RecordHelperMp4v2 recordHelper;
    boolean startIsIFrame;
    /**
     * Set true by onExtStateH1 when the device signals the end of the list, and false whenever the
     * list is cleared for a new request. While it is true, message 2 also pushes the list to
     * presetDialog, and updateEmptyState shows the no-preset tips instead of the loading tip.
     */
    private boolean isListLoading;
    /**
     * Presets of the current channel. handler2 message 2 rebuilds it one entry at a time after
     * each request, and presetAdapter shows it. The add button refuses a new preset once it holds
     * 10 entries.
     */
    private List<ListEntry> presetList;
    PresetControlDialog.PresetListener gestureListener;
    private int currentMode;
    private boolean isEditMode;
    /**
     * Every JPG and MP4 found for the current channel by loadDeviceImages. loadRecordsForDevice
     * clears it, then sorts it newest first after the scan.
     */
    private List<TimedEntry> fileList;
    /**
     * The same files grouped by their "yyyy-MM-dd" day and fed to the photo list adapter. The
     * photo list item at position n opens the day at keySet position n.
     */
    private TreeMap<String, ArrayList<TimedEntry>> dateFileMap;
    private Handler fileListHandler;
    /**
     * Request serial for timeline playback. onTimeSelected increments it before each seek and
     * passes it with the request. onExtDataU0 drops type 14 and 16 frames whose sequence number
     * differs, so frames from a superseded seek are never shown.
     */
    private int fileCount;
    /**
     * Buffer rate at which onBufferLevel last switched between pause and resume; starts at 0.
     */
    int fileIndex;
    /**
     * Consecutive qualifying readings in onBufferLevel. The counter is shared by the high and low
     * directions and is reset only when a switch happens.
     */
    int bitrateCounter;
    int fileStep;
    private boolean isExpanded;
    /**
     * True while the single enlarged view is shown and false in the four-panel grid.
     * setFullScreenLayout assigns it, and it decides which monitor receives frames, which one a
     * snapshot is taken from, and how a grid channel switch is applied.
     */
    private boolean allowDuplicateChannel;
    /**
     * Up to four channels for the grid. Slot n-1 is drawn by panel n (monitor2, monitor22,
     * monitor3, monitor4). setupLiveView fills it with the current channel first, and channel
     * switches replace slots.
     */
    private List<CameraDevice> channelList;
    /**
     * Grid panel monitors one to four, looked up by initMonitorViews. channelHandler and
     * workerThread address them by the panel's position in channelList.
     */
    private Monitor monitor2;
    private Monitor monitor22;
    private Monitor monitor3;
    private Monitor monitor4;
    /**
     * Selected grid panel, numbered from 1 to 4 and starting at 1. It chooses the panel that
     * snapshots read from and the channelList slot that a pending device replaces.
     */
    private int activeChannelIndex;
    /**
     * Ends the workerThread loop. onDestroy sets it; the thread clears it when it starts.
     */
    private boolean destroyed;
    /**
     * Queue between addAudioData and workerThread. The synchronized wrapper makes each add and
     * remove atomic while the worker removes on its own thread.
     */
    private List<FramePacket> audioDataList;
    private Thread workerThread;
    /**
     * Guard for loadChannelsAsync: a load runs only while it is true, and the background thread
     * clears it when done, so one load is in flight at a time. onPause, onConfigurationChanged and
     * message 1015 set it true so the next load goes ahead.
     */
    private boolean paused;
    /**
     * True while a grid channel switch may start. GridItemClickListener clears it when it begins a
     * switch, and channelHandler message 999, posted 3 seconds later, sets it again.
     */
    private boolean fullscreenBusy;
    /**
     * Runs grid and panel updates on the main thread. loadChannelsAsync and sendPresetMessage post
     * to it from background threads.
     */
    private Handler channelHandler;

    /**
     * Serves a fixed list of prebuilt grid pages to the grid pager. Each page view is added to the
     * container when instantiated and removed when destroyed, and the view itself is the key that
     * identifies the page.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        private int pendingRefresh = 0;
        List<View> pageViews;

        public ViewPagerAdapter(List<View> views) {
            this.pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // After notifyDataSetChanged, the next getCount() position queries return
            // POSITION_NONE, so the pager drops and rebuilds every page. With 3 pages, the first
            // three queries answer POSITION_NONE and later ones use the default.
            if (pendingRefresh > 0) {
                --pendingRefresh;
                return PagerAdapter.POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Armed before the base call, because the pager asks getItemPosition during that call.
            pendingRefresh = this.getCount();
            super.notifyDataSetChanged();
        }
    }

    /**
     * Gives each monitor its own GestureDetector. The constructor argument is a view id such as
     * R.id.one_monitor, which GridGestureListener compares on a double tap.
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

    /**
     * The handlers below are created here, so they are bound to the looper of the thread that
     * constructs the activity, the main thread.
     */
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
        // Process-wide session manager. Every stream, audio, preset, record and settings command
        // goes through it, keyed by deviceUid and a channel number.
        sessionManager = CameraSessionManager.getInstance();
        // Becomes uiHandler. It handles message 1 posted per frame by onExtDataU0, codes 98 and
        // 99, and the 7777 and 7778 results posted by onHeaderUpdate. The whole switch runs inside
        // a try, so an exception in one message is printed and that message is dropped.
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
                            // onExtDataU0 sends message 1 for every frame once frameReceived is
                            // set. The flag makes only the first one dismiss the overlay.
                            if (waitingFirstFrame) {
                                if (playbackController != null) {
                                    playbackController.dismiss();
                                }
                                waitingFirstFrame = false;
                            }
                            break;
                        }
                        case 98:
                        case 99: {
                            checkTimelineScroll();
                            break;
                        }
                        case 7777: {
                            // msg.obj must be a String here. If channelInfo is still null, the
                            // exception is caught, so neither requestChildList nor the toast runs.
                            String uid = (String) msg.obj;
                            currentPage2 = 0;

                            // Both device lists are emptied and the page reset before requestChildList receives
                            // the new value.
                            channelInfo.pendingSubDevices.clear();
                            channelInfo.getChildDevices().clear();
                            sessionManager.requestChildList(uid);

                            MessageUtil.showToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaXiuGaiChengGong), Toast.LENGTH_SHORT);
                            break;
                        }
                        // Posted by onHeaderUpdate when its flag is false. Unlike 7777, it leaves
                        // the child lists untouched.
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
        // Becomes uiHandler2 and handles preset traffic. Message 2 adds one entry, 997 marks the
        // list complete and 995 reacts to the first capability report. 996, 998 and 999 are
        // success results posted by onExtToggleW, onExtToggleM and onExtToggleG0, and 1000 is the
        // failure of any of them.
        handler2 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only message 2 carries a bundle, so for the other codes name is null and index
                // is 0, and neither value is used.
                BaseBundle d = msg.getData();
                String name = d.getString("presetName");
                int index = d.getInt("presetIndex");

                switch (msg.what) {
                    case 2: {
                        // One preset entry from onExtStateH1 becomes a ListEntry holding the name
                        // and device index.
                        ListEntry listEntry = new ListEntry();
                        listEntry.setTitle(name);
                        listEntry.setId(index);

                        // currentDevice must be set before presets arrive. Index 31 on a device in
                        // connection mode 1 also triggers requestPresetGuard.
                        if (currentDevice.getConnectionMode() == 1 && index == 31) {
                            sessionManager.requestPresetGuard(deviceUid, channelIndex);
                        }

                        presetList.add(listEntry);

                        // The dialog gets the whole list again after each added entry, so it
                        // always shows every entry received so far.
                        if (isListLoading) {
                            if (presetDialog != null) {
                                presetDialog.setPresets(presetList);
                            }
                        }
                        break;
                    }
                    case 995:
                        // Sent 100 ms after the first onCameraCapability. It empties the list,
                        // lets new entries in through canEditPresets, and shows emptyLayout only
                        // when presets are supported.
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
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
                        // Success result from onExtToggleW. The toast always shows; the list is
                        // cleared and requested again unless a replace has set isPaused;
                        // autoReconnect is released either way.
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);

                        if (!isPaused) {
                            presetList.clear();
                            isListLoading = false;
                            canEditPresets = true;
                            sessionManager.requestPresetList(deviceUid, channelIndex);
                        }

                        autoReconnect = true;
                        break;
                    case 997:
                        // Posted by onExtStateH1 after it sets isListLoading, so updateEmptyState
                        // shows either the entries or the no-preset tips. addPresetLayout appears
                        // here even when the list is empty.
                        updateEmptyState();

                        if (addPresetLayout != null)
                            addPresetLayout.setVisibility(View.VISIBLE);

                        if (presetAdapter != null) {
                            if (presetList.size() > 0) {
                                presetAdapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    case 998:
                        // Success result from onExtToggleM, posted 300 ms after it dismisses
                        // loadingDialog2.
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);

                        // After a delete or add, the list is emptied and requested again with requestPresetList,
                        // so message 2 rebuilds it entry by entry.
                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
                        sessionManager.requestPresetList(deviceUid, channelIndex);
                        autoReconnect = true;
                        break;
                    case 999:
                        // Success result from onExtToggleG0, posted 300 ms after it resets and
                        // dismisses loadingDialog2.
                        showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);

                        presetList.clear();
                        presetAdapter.notifyDataSetChanged();
                        isListLoading = false;
                        canEditPresets = true;
                        sessionManager.requestPresetList(deviceUid, channelIndex);
                        break;
                    case 1000:
                        // Failure result from any of the three toggle callbacks. It releases both
                        // preset gates so the user can try again.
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
        // Reconnect loop: calls stopCamera, waits 2 seconds, then calls addCamera with the current device's name,
        // user and password. It repeats until the device reports a connected state or the attempt
        // limit is reached.
        reconnectTask = new Runnable() {
            @Override
            public void run() {
                AppLog.print("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01ConnectCount =" + reconnectCount);
                // Counted before the checks, so the eleventh run (count 11) is the one that gives
                // up: ten stop-and-add attempts are made about 5 seconds apart.
                reconnectCount++;
                if (currentDevice == null) {
                    return;
                }
                if (currentDevice.connectState != 2 && currentDevice.connectState != 10) {
                    if (reconnectCount > 10) {
                        Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
                        stopDevice();
                        finish();
                        return;
                    }
                    // The next run is posted before stopCamera and addCamera, so it is already
                    // queued while they and the pause run. Removing reconnectTask from
                    // connectHandler (param 10, restartPlayback, closeWithResult) cancels it.
                    connectHandler.postDelayed(this, 5000L);
                    AppLog.print("main",
                            "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StopPPPP =" + reconnectCount);
                    sessionManager.stopCamera(deviceUid);
                    // The pause holds the thread that runs connectHandler for 2 seconds between
                    // stopCamera and addCamera.
                    try {
                        Thread.sleep(2000L);
                    } catch (Exception e) {
                        // the reconnect goes on even if the pause was cut short
                    }
                    AppLog.print("main",
                            "\u8bbe\u5907\u91cd\u8fde\uff01\uff01StartPPPP =" + reconnectCount);
                    // The final argument to addCamera is an empty string.
                    sessionManager.addCamera(currentDevice.name, deviceUid, currentDevice.account, currentDevice.password, "");
                    return;
                }
                AppLog.print("main",
                        "\u8bbe\u5907\u91cd\u8fde\uff01\uff01\u8bbe\u5907\u5df2\u7ecf\u5728\u7ebf \uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0d\uff0dConnectCount ="
                                + reconnectCount);
            }
        };
        isReconnecting = false;
        // Becomes liveHandler. It receives device notices from onExtResultI (code in what, value
        // under "param"), command results from onExtResult and onExtResultC0 (under "Result"), and
        // the local codes 98, 123 to 125, 406 to 409 and 809. The switch runs inside a try, so a
        // bad message is printed and skipped.
        connectHandler = new Handler() {
            @Override
            @SuppressLint("NewApi")
            public void handleMessage(Message msg) {
                try {
                    // byteArray is null unless the sender stored "data"; only the 8462, 8463 and
                    // 8465 cases read it.
                    byte[] byteArray = msg.getData().getByteArray("data");
                    msg.getData().getInt("avChannel");

                    switch (msg.what) {
                        case 0: {
                            int param = msg.getData().getInt("param");
                            // Params 5, 3, 6, 7 and 8 start a reconnect. Param 9 gives up and
                            // closes the screen. Param 10 calls loginNvr with the device credentials and
                            // stops the reconnect loop.
                            if (param == 5 || param == 3 || param == 6 || param == 7 || param == 8) {
                                currentTime = System.currentTimeMillis();
                                // Debounce: with a notice acted on at 0 ms, one at 2000 ms is
                                // ignored and one at 3500 ms is acted on and becomes the new
                                // reference.
                                if (currentTime - lastDisconnectTime > 3000L) {
                                    lastDisconnectTime = currentTime;
                                    // The reconnect starts only while this activity is on top and
                                    // the uid has more than 19 characters.
                                    if (DeviceListFragment.isTopActivity(WTWAT_LiveViewYLianNvrMultiActivity.this.getClass().getSimpleName())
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
                                Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                        getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT)
                                        .show();
                                stopDevice();
                                finish();
                            } else if (param == 10) {
                                sessionManager.loginNvr(deviceUid, currentDevice.account, currentDevice.password);
                                if (playbackController != null && !playbackController.isShowing()) {
                                    playbackController.show();
                                }
                                connectHandler.removeCallbacks(reconnectTask);
                                isReconnecting = false;
                            }
                            break;
                        }
                        case 1: {
                            // The device's param is passed to resolveConnectType together with
                            // deviceUid, and the result picks the label.
                            connectMode = sessionManager.resolveConnectType(deviceUid, msg.getData().getInt("param"));
                            // The label is only shown when the application-wide isAlarmEnabled
                            // flag is on.
                            if (WTWAT_UbiaApplication.isAlarmEnabled) {
                                if (connectMode == 2) {
                                    realRelayMoveInfoText.setVisibility(View.VISIBLE);
                                    realRelayMoveInfoText.setText("RELAY");
                                } else if (connectMode == 3) {
                                    realRelayMoveInfoText.setVisibility(View.VISIBLE);
                                    realRelayMoveInfoText.setText("LAN");
                                } else {
                                    realRelayMoveInfoText.setVisibility(View.VISIBLE);
                                    realRelayMoveInfoText.setText("P2P");
                                }
                            } else {
                                realRelayMoveInfoText.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 98: {
                            MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                    getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                            break;
                        }
                        // Sent after pendingDevice becomes currentDevice. It sets the title, takes
                        // the new channel as channelIndex, rebinds monitor to that channel with
                        // its thumbnail, and refreshes the grid pager.
                        case 123: {
                            if (currentDevice != null) {
                                titlleText.setText(currentDevice.name);
                                channelIndex = currentDevice.getChannel();
                                thumbnail = currentDevice.getThumbnail();
                                currentDevice.needRefresh = false;
                            }
                            if (currentDevice != null && monitor != null) {
                                monitor.setChannel(channelIndex);
                                monitor.showBitmap(currentDevice.getThumbnail());
                                monitor.attach();
                            }
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        // Posted by onStatus once the child list is published; it hides the
                        // loading spinner.
                        case 124: {
                            setLoadingShown(false);
                            break;
                        }
                        // Posted by onReport for a type 0 report with its flag set.
                        case 125: {
                            if (pagerAdapter != null) {
                                pagerAdapter.notifyDataSetChanged();
                            }
                            break;
                        }
                        // Posted when authentication fails, when a channel login fails, or when
                        // onExitChannelResult reports false.
                        case 406: {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                            break;
                        }
                        // A successful login on a non-zero channel shows the overlay and asks
                        // replaceChannel to open that channel on itself.
                        case 407: {
                            playbackController.show();
                            channelIndex = currentDevice.getChannel();
                            sessionManager.replaceChannel(currentDevice.uid, channelIndex, channelIndex);
                            break;
                        }
                        case 408: {
                            if (!playbackController.isShowing()) {
                                playbackController.show();
                            }
                            // When pendingDevice is set it replaces currentDevice. With
                            // allowDuplicateChannel, startNvrLive is called with stream type 2 for the
                            // current channel. restartPlayback only runs when skipRestart is false,
                            // and it starts as true.
                            if (pendingDevice != null) {
                                currentDevice = pendingDevice;
                            }
                            if (allowDuplicateChannel) {
                                sessionManager.startNvrLive(currentDevice.uid, 2, currentDevice.getChannel());
                            }
                            if (!skipRestart) {
                                restartPlayback();
                            }
                            break;
                        }
                        // Posted 3 seconds after a successful channel login.
                        case 409: {
                            isBusy = false;
                            break;
                        }
                        // Rebuilds the options menu.
                        case 809: {
                            invalidateOptionsMenu();
                            break;
                        }
                        case 4690: {
                            // Result 0 shows the success toast and any other value shows the
                            // failure toast.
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
                            // Result 0 highlights modeFrame0, 1 highlights modeFrame1 and 2
                            // highlights modeFrame2, clearing the other two. Any other result
                            // changes nothing.
                            int result = msg.getData().getInt("Result");
                            if (result == 0) {
                                modeFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
                                modeFrame2.setBackgroundColor(Color.TRANSPARENT);
                                modeFrame1.setBackgroundColor(Color.TRANSPARENT);
                            } else if (result == 1) {
                                modeFrame0.setBackgroundColor(Color.TRANSPARENT);
                                modeFrame2.setBackgroundColor(Color.TRANSPARENT);
                                modeFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
                            } else if (result == 2) {
                                modeFrame0.setBackgroundColor(Color.TRANSPARENT);
                                modeFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
                                modeFrame1.setBackgroundColor(Color.TRANSPARENT);
                            }
                            break;
                        }
                        case 8462: {
                            // A 40-byte payload holds four integers at offsets 24, 28, 32 and 36.
                            // Payloads of any other length are ignored.
                            if (byteArray.length == 40) {
                                avFrame.setMaxLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                                avFrame.setMaxVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 28));
                                avFrame.setCurLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 32));
                                avFrame.setCurVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 36));
                                AppLog.d("R",
                                        "PtzInfoEvent.getMaxLevelPos = " + avFrame.getMaxLevelPos()
                                                + "PtzInfoEvent.getMaxVerPos = " + avFrame.getMaxVerPos()
                                                + "PtzInfoEvent.getCurLevelPos = " + avFrame.getCurLevelPos()
                                                + "PtzInfoEvent.setCurVerPos = " + avFrame.getCurVerPos());
                            }
                            break;
                        }
                        case 8463: {
                            // Same four values as 8462 from a 36-byte payload, each four bytes
                            // earlier, at offsets 20 to 32.
                            if (byteArray.length == 36) {
                                avFrame.setMaxLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 20));
                                avFrame.setMaxVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                                avFrame.setCurLevelPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 28));
                                avFrame.setCurVerPos(com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 32));
                                AppLog.d("R",
                                        "PtzInfoEvent.getMaxLevelPos = " + avFrame.getMaxLevelPos()
                                                + "PtzInfoEvent.getMaxVerPos = " + avFrame.getMaxVerPos()
                                                + "PtzInfoEvent.getCurLevelPos = " + avFrame.getCurLevelPos()
                                                + "PtzInfoEvent.setCurVerPos = " + avFrame.getCurVerPos());
                            }
                            break;
                        }
                        case 8465: {
                            // AlarmResponse parses the payload. Operation 0 with result 1 shows a
                            // toast, and operation 2 only logs the integer at offset 24.
                            com.tutk.IOTC.packet.AlarmResponse response = new com.tutk.IOTC.packet.AlarmResponse(byteArray);
                            int type = response.getOperation();
                            if (type == 0) {
                                if (response.getResult() == 1) {
                                    Toast.makeText(WTWAT_LiveViewYLianNvrMultiActivity.this,
                                            getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT).show();
                                }
                            } else if (type == 2) {
                                if (response.getResult() == 1) {
                                    AppLog.print("R",
                                            "alarm get   cmd operation resrut = \t"
                                                    + com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24));
                                } else {
                                    com.tutk.IOTC.ByteUtil.bytesToInt(byteArray, 24);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The base Handler method runs after the switch for every code.
                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The constructor's three handlers are reached elsewhere through these names: liveHandler
        // is connectHandler, uiHandler is handler and uiHandler2 is handler2.
        liveHandler = connectHandler;
        uiHandler = handler;
        uiHandler2 = handler2;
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
        gridCount = 4;
        currentPage2 = 0;
        presetAdapter = new PresetAdapter();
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
        // Forwards preset dialog actions to the session, reading deviceUid and channelIndex at
        // call time so they follow channel switches.
        gestureListener = new PresetControlDialog.PresetListener() {
            @Override
            public void onAdd(String name) {
                sessionManager.addPreset(deviceUid, channelIndex, name, 0);
            }

            @Override
            public void onTipClick() {
                sessionManager.requestPresetList(deviceUid, channelIndex);
            }

            @Override
            public void onPresetSelected(int index) {
                sessionManager.goPreset(deviceUid, channelIndex, index);
            }

            @Override
            public void onPresetDelete(int index) {
                sessionManager.deletePreset(deviceUid, channelIndex, index);
            }
        };
        currentMode = 103;
        isEditMode = false;
        fileList = new ArrayList<>();
        // Newest day first, so keySet iteration lists a later day before an earlier one, and photo
        // list position 0 is the most recent day.
        dateFileMap = new TreeMap<>(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return b.compareTo(a);// b.compareTo(a):降序
            }
        });
        // 1 and 1111 both give the adapter the day map and switch between the list and the no-data
        // layout; 1111 comes from checkAndLoadImages when the device folder is missing. 2 only
        // refreshes the adapter.
        fileListHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2:
                        CalendarAdapter.notifyDataSetChanged();
                        break;
                    case 1:
                    case 1111:
                        CalendarAdapter.setData(dateFileMap);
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
        // The first layout therefore opens in single-view mode.
        allowDuplicateChannel = true;
        channelList = new ArrayList<>();
        monitor2 = null;
        monitor22 = null;
        monitor3 = null;
        monitor4 = null;
        activeChannelIndex = 1;
        destroyed = false;
        audioDataList = Collections.synchronizedList(new ArrayList<>());
        // Consumer for audioDataList, started once at the end of onCreate. Any exception ends the
        // loop, and the thread is not restarted.
        workerThread = new Thread() {
            @Override
            public synchronized void run() {
                try {
                    // Reset at start, so the loop runs until onDestroy sets the flag.
                    destroyed = false;

                    while (!destroyed) {
                        // Each turn waits 10 ms, and 20 ms when the queue is empty, so a backlog
                        // drains at about one packet per 10 ms.
                        Thread.sleep(10L);
                        if (audioDataList.size() <= 0) {
                            Thread.sleep(10L);
                            continue;
                        }
                        // Removing index 0 keeps packets in the order they were added.
                        FramePacket f = audioDataList.remove(0);

                        // hand the frame to the grid monitor showing its channel
                        for (int i = 0; i < channelList.size(); i++) {
                            // A packet matches a slot when its name equals that channel number as
                            // text; for channel 3 the name must be "3". Only the first match is
                            // drawn.
                            if (f.name.equals("" + channelList.get(i).getChannel())) {
                                if (i == 0) {
                                    monitor2.renderFrame(f);
                                } else if (i == 1) {
                                    monitor22.renderFrame(f);
                                } else if (i == 2) {
                                    monitor3.renderFrame(f);
                                } else if (i == 3) {
                                    monitor4.renderFrame(f);
                                }
                                break;
                            }
                        }

                        // In single view or landscape, monitor also gets the packet when it shows
                        // the same channel, so a channel can be drawn by a panel and by monitor.
                        if (isFullscreen || allowDuplicateChannel) {
                            if (f.name.equals("" + monitor.getChannel())) {
                                monitor.renderFrame(f);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Both start true, so the first grid load and the first channel switch are allowed.
        paused = true;
        fullscreenBusy = true;
        // Applies grid changes on the main thread. 1001 to 1004 bind channelList slots, 1005 to
        // 1007 hide unused panels, 1008 raises monitor, 1009 hides all panels, 1010 restores the
        // selection, 1011 to 1014 bind pendingDevice, 1015 reloads, 999 allows the next switch and
        // 1016 retries the live stream.
        channelHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj is a CameraDevice only for 1001 to 1004; the other codes leave cds null
                // and do not read it.
                CameraDevice cds = (CameraDevice) msg.obj;

                switch (msg.what) {
                    case 999: {
                        // Posted 3 seconds after a grid switch, so GridItemClickListener accepts
                        // the next one.
                        fullscreenBusy = true;
                        break;
                    }
                    case 1001: {
                        // Panel n takes its name, online icon, channel and thumbnail from the
                        // device that loadChannelsAsync placed in channelList slot n-1.
                        updateChannelOnePanel(true, cds.name, cds.online);
                        monitor2.setChannel(cds.getChannel());
                        monitor2.showBitmap(cds.getThumbnail());
                        break;
                    }
                    case 1002: {
                        updateChannelTwoPanel(true, cds.name, cds.online);
                        monitor22.setChannel(cds.getChannel());
                        monitor22.showBitmap(cds.getThumbnail());
                        break;
                    }
                    case 1003: {
                        updateChannelThreePanel(true, cds.name, cds.online);
                        monitor3.setChannel(cds.getChannel());
                        monitor3.showBitmap(cds.getThumbnail());
                        break;
                    }
                    case 1004: {
                        updateChannelFourPanel(true, cds.name, cds.online);
                        monitor4.setChannel(cds.getChannel());
                        monitor4.showBitmap(cds.getThumbnail());
                        break;
                    }
                    case 1005: {
                        // Sent when channelList holds one entry, leaving only panel one visible;
                        // 1006 and 1007 do the same for two and three entries.
                        updateChannelTwoPanel(false, "", false);
                        updateChannelThreePanel(false, "", false);
                        updateChannelFourPanel(false, "", false);
                        break;
                    }
                    case 1006: {
                        //隐藏3、4通道
                        updateChannelThreePanel(false, "", false);
                        updateChannelFourPanel(false, "", false);
                        break;
                    }
                    case 1007: {
                        updateChannelFourPanel(false, "", false);
                        break;
                    }
                    case 1008: { //全屏
                        // monitor is raised above the grid and bottomBar is raised after it, so
                        // the bar stays on top. The picture starts with the current channel's
                        // thumbnail.
                        monitor.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.INVISIBLE);
                        monitor.bringToFront();
                        bottomBar.bringToFront();

                        monitor.showBitmap(currentDevice.getThumbnail());
                        monitor.setChannel(currentDevice.getChannel());
                        break;
                    }
                    case 1009: {//4分屏
                        // Sent when channelList is empty.
                        updateChannelOnePanel(false, "", false);
                        updateChannelTwoPanel(false, "", false);
                        updateChannelThreePanel(false, "", false);
                        updateChannelFourPanel(false, "", false);
                        break;
                    }
                    case 1010: {
                        // Re-applies the highlight for activeChannelIndex after a load.
                        selectChannelPanel(true, activeChannelIndex);
                        break;
                    }
                    case 1011: {
                        // Binds pendingDevice to panel n. sendPresetMessage picks the code from
                        // activeChannelIndex, and 1015 reloads the grid right after.
                        monitor2.setChannel(pendingDevice.getChannel());
                        updateChannelOnePanel(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1012: {
                        monitor22.setChannel(pendingDevice.getChannel());
                        updateChannelTwoPanel(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1013: {
                        monitor3.setChannel(pendingDevice.getChannel());
                        updateChannelThreePanel(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1014: {
                        monitor4.setChannel(pendingDevice.getChannel());
                        updateChannelFourPanel(true, pendingDevice.name, pendingDevice.online);
                        break;
                    }
                    case 1015: {
                        // paused is forced true so loadChannelsAsync is not skipped.
                        paused = true;
                        loadChannelsAsync();
                        break;
                    }
                    case 1016: {
                        // restart the live stream until it plays, giving up after five tries
                        if (isFocusing && allowDuplicateChannel) {
                            // Trace: initData posts 1016 after 6 s with retryCount 0. Runs at 6,
                            // 12, 18, 24 and 30 s restart the stream and raise the count to 5, and
                            // the run at 36 s finishes the activity. A frame from the channel
                            // clears isFocusing and stops the chain.
                            if (retryCount >= 5) {
                                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
                                WTWAT_LiveViewYLianNvrMultiActivity.this.finish();
                            } else {
                                sessionManager.replaceChannel(deviceUid, currentDevice.getChannel(), currentDevice.getChannel());
                                sessionManager.startNvrLive(deviceUid, streamType, currentDevice.getChannel());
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

	private static final int MAX_CHANNEL_COUNT = 14;
	private static final int MSG_TIMEOUT = 99;
	private String deviceName;
	private String devUuid;
	private String presetName;
	private Handler uiHandler2;
	private GestureDetector gestureDetector;
	private PopupWindow irPopup;
	private ImageView snapshotIcon;

	/**
	 * Set by recordFrame. While it is set and the session reports !isLiveMode(), talk, touch and
	 * quality controls are refused with a notice.
	 */
	private boolean isConnecting = false;
	/**
	 * Channel is confirmed. GridItemClickListener clears it when a switch starts, and onExtDataU0
	 * drops type 10 frames while it is false; the auth and conversion callbacks set it again.
	 */
	private boolean channelOk;
	private boolean isLoggedIn = false;
	/**
	 * Last AvFrame passed to onFrameReceived; recordFrame reads its frame sequence.
	 */
	com.tutk.IOTC.AvFrame avClient;
	private Handler liveHandler;
	boolean isControlsVisible;
	/**
	 * Set when a frame of the current channel arrives in single view. Message 1 is sent per frame
	 * only while it is set, and recording, seeks and device notices clear it.
	 */
	boolean frameReceived;
	/**
	 * False makes initData start the streams again. onPause, setVideoQuality and the layout
	 * methods clear it, and a successful onAuthResult sets it.
	 */
	private boolean cameraOnline = false;
	/**
	 * Bitmap last taken from a monitor by the snapshot button. saveSnapshot writes it as the
	 * device's last picture, and takeSnapshot saves it to the gallery.
	 */
	Bitmap snapshot;

	/**
	 * Set from status7 and status8 of onExtEventS. updateTabHighlight turns each value into one
	 * highlighted frame.
	 */
	int brightness = 0;
	int contrast = 0;

	private RelativeLayout channelOne;
	private RelativeLayout channelTwo;
	private RelativeLayout channelThree;
	private RelativeLayout channelFour;
	private FrameLayout channelFrame1;
	private FrameLayout channelFrame2;
	private ImageView hddFileImage;
	private TextView hddText;
	private TextView sdCardText;
	private FrameLayout hddTab;
	private FrameLayout overlayLayout;

	private RelativeLayout bottomBar4;
	private AlwaysMarqueeTextView channelNameMarquee;

	private ImageView channelOneIcon;
	private RelativeLayout channelTwoPanel;
	private AlwaysMarqueeTextView channelTwoName;
	private ImageView channelTwoIcon;

	private RelativeLayout channelThreePanel;
	private AlwaysMarqueeTextView channelThreeName;
	private ImageView channelThreeIcon;

	private RelativeLayout channelFourPanel;
	private AlwaysMarqueeTextView channelFourName;
	private ImageView channelFourIcon;

	private FrameLayout channelFrame3;
	private FrameLayout channelFrame4;
	private FrameLayout channelFrame5;
	private FrameLayout channelFrame7;
	private FrameLayout channelFrame8;
	private FrameLayout channelFrame15;
	private FrameLayout channelFrame16;
	private TextView qualityLabel;

	// Preset management
	private LinearLayout presetInfoLayout;
	private LinearLayout noPresetTipsLayout;
	private TextView gettingPresetTip;
	/**
	 * Passed, narrowed to a byte, to the SD pause, resume and seek calls.
	 */
	private int presetCount;
	private ListView presetListView;
	PopupWindow presetPopup;

	/**
	 * True when the application version suffix is "13". onCreate then builds the compact storage
	 * popup with initSdSelectPopupUp, and the storage popups open above the tapped button instead
	 * of in the centre.
	 */
	private boolean isDeleting;
	/**
	 * While set, onExtDataU0 sends message 1 for each frame once frameReceived is true.
	 */
	private boolean audioEnabled2;


	// ====== Preset management ======

	/**
	 * Initialize preset list view.
	 */
	private void initPresetViews() {
		// Called from reconnectPlay and restartPlayback. It looks the preset views up in the
		// current content view, so it must run after setContentView.
		if (isFullscreen) return;

		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);

		presetListView = (ListView) findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);

		noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) findViewById(R.id.getting_preset_tip);

		// initPresetPopup and initPanelViews also assign these view fields. Whichever ran last
		// owns them, and updateEmptyState and handler2 act on that set.
		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		if (this.presetSupported) {
			// This branch only ever shows the add-preset entry, never hides it.
			addPresetLayout.setVisibility(View.VISIBLE);

		}
		if (presetSupported) {
			// emptyLayout is changed only when it has been assigned.
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}

		updateEmptyState();
	}

	private void openDeviceSettings() {
		// Opened with request code 2, so onActivityResult sees this activity's results: result 3
		// closes this screen, and result 100 is passed on as 33333.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", currentDevice.dbId);
		bundle.putString("dev_uuid", currentDevice.alias);
		bundle.putString("dev_uid", currentDevice.uid);
		bundle.putInt("nvrChannel", currentDevice.getNvrChannel());
		bundle.putString("view_acc", currentDevice.account);
		bundle.putString("view_pwd", currentDevice.password);
		bundle.putString("dev_nickName", currentDevice.name);
		bundle.putInt("camera_channel", currentDevice.cameraChannel);
		bundle.putInt("camera_public", currentDevice.isPublic ? 1 : 0);
		bundle.putInt("nvrConversionChannel", currentDevice.getNvrChannel());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, WTWAT_DeviceSettingActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Posts the device for the selected panel to the channel handler and stores it in the channel list.
	 */
	private void sendPresetMessage(final CameraDevice device) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = device;
				// Panels 1 to 4 map to codes 1011 to 1014. channelHandler reads pendingDevice for
				// these codes, not msg.obj.
				if (activeChannelIndex == 1) msg.what = 1011;
				else if (activeChannelIndex == 2) msg.what = 1012;
				else if (activeChannelIndex == 3) msg.what = 1013;
				else if (activeChannelIndex == 4) msg.what = 1014;
				channelHandler.sendMessage(msg);
				// The slot is replaced before 1015 is posted, so the reload already sees the new
				// device.
				channelList.set(activeChannelIndex - 1, device);
				channelHandler.sendEmptyMessage(1015);
			}
		}.start();
	}

	// ====== Channel panels ======

	private void updateChannelFourPanel(boolean show, String name, boolean online) {
		// With show false, the monitor and its name bar are hidden; with show true, both are
		// shown, the name is written and the online or offline icon is chosen. The sibling methods
		// do the same for panels one to three.
		if (show) {
			this.monitor4.setVisibility(View.VISIBLE);
			this.channelFourPanel.setVisibility(View.VISIBLE);
			this.channelFourName.setText(name);
			if (online) {
				this.channelFourIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelFourIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor4.setVisibility(View.GONE);
			this.channelFourPanel.setVisibility(View.GONE);
		}
	}

	private void updateChannelOnePanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor2.setVisibility(View.VISIBLE);
			this.bottomBar4.setVisibility(View.VISIBLE);
			this.channelNameMarquee.setText(name);
			if (online) {
				this.channelOneIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelOneIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor2.setVisibility(View.GONE);
			this.bottomBar4.setVisibility(View.GONE);
		}
	}

	private void updateChannelThreePanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor3.setVisibility(View.VISIBLE);
			this.channelThreePanel.setVisibility(View.VISIBLE);
			this.channelThreeName.setText(name);
			if (online) {
				this.channelThreeIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelThreeIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor3.setVisibility(View.GONE);
			this.channelThreePanel.setVisibility(View.GONE);
		}
	}

	private void updateChannelTwoPanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor22.setVisibility(View.VISIBLE);
			this.channelTwoPanel.setVisibility(View.VISIBLE);
			this.channelTwoName.setText(name);
			if (online) {
				this.channelTwoIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelTwoIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor22.setVisibility(View.GONE);
			this.channelTwoPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the selected channel panel (1-4) and remembers it; unselects all when not selected.
	 */
	private void selectChannelPanel(boolean selected, int index) {
		// An index outside 1 to 4 is still stored in activeChannelIndex but leaves every
		// background as it was.
		if (selected) {
			this.activeChannelIndex = index;
			if (index == 1) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 2) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 3) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 4) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
			}
		} else {
			this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
		}
	}

	private void updateButtonPair(int state, Button first, Button second) {
		// State 1 gives both buttons the selected drawable, and any other value the normal one.
		if (state == 1) {
			first.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			second.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			first.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			second.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}

	// ====== Generic helpers ======

	/**
	 * Update tab and video quality highlight state.
	 */
	private void updateTabHighlight() {
		// brightness 0 to 3 highlights channelFrame15, channelFrame16, channelFrame1 or
		// channelFrame2 in that order, the same frames highlightTab uses; other values change
		// nothing.
		if (this.brightness == 0) {
			this.channelFrame15.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (this.brightness == 1) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (this.brightness == 2) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (this.brightness == 3) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}

		// contrast 0 to 2 highlights channelFrame3, channelFrame4 or channelFrame5, matching
		// highlightStreamMode positions 0 to 2.
		if (this.contrast == 0) {
			this.channelFrame3.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame4.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame5.setBackgroundColor(Color.TRANSPARENT);
		} else if (this.contrast == 1) {
			this.channelFrame3.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame4.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame5.setBackgroundColor(Color.TRANSPARENT);
		} else if (this.contrast == 2) {
			this.channelFrame3.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame4.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame5.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}

	private void onVideoData(String uid, byte[] frameData, int time, int sampleRate, int channels, int uid2, int version, com.tutk.IOTC.AvFrame avClient) {}

	private void recordFrame() {
		// All four conditions must hold; the snapshot reaches the monitor only once avClient.getFrameSeq()
		// exceeds 3.
		if (this.snapshot != null && this.frameReceived && this.monitor != null && this.channelOk) {
			if (this.avClient.getFrameSeq() > 3L) {
				this.monitor.showBitmap(this.snapshot);
			}
			if (!this.isConnecting) {
				this.isConnecting = true;
			}
		}
	}

	/**
	 * Only currentChannel 1 (pausePlayback) and 2 (pauseSdPlayback) send anything; any other value does nothing.
	 */
	private void startRecord() {
		// Called by onBufferLevel after a run of high buffer readings.
		if (1 == this.currentChannel) {
			this.sessionManager.pausePlayback(this.deviceUid, this.currentDevice.getChannelIndex());
		} else if (this.currentChannel == 2) {
			this.sessionManager.pauseSdPlayback(this.deviceUid, this.currentDevice.getChannelIndex(), (byte) this.presetCount);
		}
	}


	private void loginDevice(CameraDevice dev, String pwd) {
		// Sends the password typed in showChannelPasswordDialog with the channel's own uid, index
		// and account.
		this.sessionManager.loginChannel(dev.uid, dev.getChannelIndex(), dev.account, pwd);
	}

	/**
	 * Mirrors startRecord: 1 calls resumeNvrPlayback, 2 calls resumeSdPlayback with the same byte narrowing, and anything else
	 * does nothing.
	 */
	private void stopRecord4() {
		// Called by onBufferLevel after a run of low buffer readings.
		if (1 == this.currentChannel) {
			this.sessionManager.resumeNvrPlayback(this.deviceUid, this.currentDevice.getChannelIndex());
		} else if (this.currentChannel == 2) {
			this.sessionManager.resumeSdPlayback(this.deviceUid, this.currentDevice.getChannelIndex(), (byte) this.presetCount);
		}
	}

	// ====== Tab highlighting ======

	/**
	 * Highlight the currently selected tab button.
	 */
	private void highlightTab(int pos) {
		// Only the highlight changes here; no command is sent to the device. The four position
		// buttons pass 0, 1, 2 and 3.
		this.irPopup.dismiss();
		if (pos == 0) {
			this.channelFrame15.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 1) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 2) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 3) {
			this.channelFrame15.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame16.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame1.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame2.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Highlight the currently selected view mode button.
	 */
	private void highlightViewMode(int pos) {
		// Called after restartStream by the IR buttons: auto passes 0, night 1 and day 2,
		// highlighting channelFrame8, channelFrame7 or liveFrame.
		if (pos == 0) {
			this.channelFrame8.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.liveFrame.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame7.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 1) {
			this.channelFrame8.setBackgroundColor(Color.TRANSPARENT);
			this.liveFrame.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame7.setBackgroundColor(this.getResources().getColor(R.color.blue));
		} else if (pos == 2) {
			this.channelFrame8.setBackgroundColor(Color.TRANSPARENT);
			this.liveFrame.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame7.setBackgroundColor(Color.TRANSPARENT);
		}
		this.irPopup.dismiss();
	}

	/**
	 * Highlight the currently selected stream mode button.
	 */
	private void highlightStreamMode(int pos) {
		// The three buttons in the settings popup pass 0, 1 and 2; only the highlight changes and
		// the popup closes.
		if (pos == 0) {
			this.channelFrame3.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame4.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame5.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 1) {
			this.channelFrame3.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame4.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame5.setBackgroundColor(Color.TRANSPARENT);
		} else if (pos == 2) {
			this.channelFrame3.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame4.setBackgroundColor(Color.TRANSPARENT);
			this.channelFrame5.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
		this.irPopup.dismiss();
	}

	/**
	 * Talk button: on release stops the talk audio and resumes listening if it was on.
	 */
	private void initTalkButton() {
		// Long clicks must be enabled for the gesture detector's long press, which starts talk, to
		// fire.
		this.actionButton.setLongClickable(true);
		this.actionButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				com.tutk.IOTC.IotcSession session = sessionManager.findCamera(deviceUid);
				// While a session exists, its isLiveMode() is false and isConnecting is set, every touch
				// event is consumed after the toast, so the gesture detector and the release
				// handling below never see it.
				if (session != null && !session.isLiveMode() && isConnecting) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return true;
				}
				// ACTION_UP ends talk only when a long press started it; a plain tap-up leaves
				// audio alone.
				if (event.getAction() == MotionEvent.ACTION_UP && isTalking) {
					AppLog.debug("setOnTouchListener", "DOWN -----------------------");
					stopAudio();
					if (isListening) {
						startPlayback();
					}
					isTalking = false;
				}
				// Every other event goes to gestureDetector, built in onCreate with
				// GestureListener.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private void showPresetPopup() {
		// The list and adapter are emptied and the loading tip shown before the request, so
		// entries arriving through message 2 start from nothing. canEditPresets is set so
		// onExtStateH1 accepts them.
		this.presetList.clear();
		this.presetAdapter.notifyDataSetChanged();
		if (this.gettingPresetTip != null) {
			this.gettingPresetTip.setVisibility(View.VISIBLE);
		}
		if (this.presetListView != null) {
			this.presetListView.setVisibility(View.GONE);
		}
		this.canEditPresets = true;

		this.sessionManager.requestPresetList(this.deviceUid, this.channelIndex);
		// True while the preset popup is open; the popup's dismiss listener clears it.
		this.isLoggedIn = true;
		if (this.presetPopup == null) {
			this.initPresetPopup();
		}

		this.presetPopup.showAtLocation((View) this.findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
	}

	private void setVideoQuality(int videoQuality) {
		// Order: show the overlay, close the popup, save the current frame as the device picture,
		// mark the device not playing, then request the new quality.
		this.playbackController.show();
		this.irPopup.dismiss();

		this.saveSnapshot();
		this.currentDevice.isPlaying = false;
		this.sessionManager.startNvrLive(this.deviceUid, videoQuality, this.currentDevice.getChannelIndex());
		this.cameraOnline = false;

		try {
			// This 500 ms pause runs on the calling thread, the click handler's main thread.
			Thread.sleep(500L);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		// streamType follows the field's mapping: 2 highlights pop_vga_fl with the standard label, 1
		// highlights pop_hd_fl, and 3 highlights pop_1080p_fl with a name taken from the device;
		// other values are stored but leave the highlights as they were.
		this.streamType = videoQuality;
		this.pop_lan_tv.setTextColor(this.getResources().getColor(R.color.font_white_black));

		if (this.streamType == 2) {
			this.pop_vga_fl.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.pop_lan_tv.setTextColor(this.getResources().getColor(R.color.black));
			this.pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_hd_fl.setSelected(false);
			this.pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_1080p_fl.setSelected(false);
			this.qualityLabel.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (this.streamType == 1) {
			this.pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_lan_tv.setSelected(false);
			this.pop_hd_fl.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.pop_hd_fl.setSelected(true);
			this.pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_1080p_fl.setSelected(false);
			this.qualityLabel.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (this.streamType == 3) {
			this.pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_lan_tv.setSelected(false);
			this.pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			this.pop_hd_fl.setSelected(false);
			this.pop_1080p_fl.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.pop_1080p_fl.setSelected(true);
			this.qualityLabel.setText(StringUtils.getStreamName(this.currentDevice));
		}

		// Re-enables message 1 per frame, so the overlay is dismissed once the new stream's first
		// frame arrives.
		this.audioEnabled2 = true;
	}

	private void updateStorageTabs(int tab) {
		// The tab parameter is not read; currentChannel and isDeleting decide the look. With
		// currentChannel 1 the hard-disk tab is marked, with 2 the card tab, and any other value
		// clears both. The compact popup marks tabs with a white background and selection, the
		// full popup with blue and swapped text colours and icons.
		if (1 == this.currentChannel) {
			if (this.isDeleting) {
				this.hddTab.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.hddTab.setSelected(true);
				this.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
				this.overlayLayout.setSelected(false);
			} else {
				this.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
				this.hddTab.setBackgroundColor(this.getResources().getColor(R.color.blue));
				this.hddText.setTextColor(this.getResources().getColor(R.color.white));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.black));
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_live_icon_hard_disk_press);
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
			}
		} else if (this.currentChannel == 2) {
			if (this.isDeleting) {
				this.overlayLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.overlayLayout.setSelected(true);
				this.hddTab.setBackgroundColor(Color.TRANSPARENT);
				this.hddTab.setSelected(false);
			} else {
				this.hddTab.setBackgroundColor(Color.TRANSPARENT);
				this.overlayLayout.setBackgroundColor(this.getResources().getColor(R.color.blue));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.white));
				this.hddText.setTextColor(this.getResources().getColor(R.color.black));
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_live_icon_sd_card_press);
			}
		} else {
			this.hddTab.setBackgroundColor(Color.TRANSPARENT);
			this.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
			if (this.isDeleting) {
				this.hddTab.setBackgroundColor(Color.TRANSPARENT);
				this.hddTab.setSelected(false);
				this.overlayLayout.setBackgroundColor(Color.TRANSPARENT);
				this.overlayLayout.setSelected(false);
			} else {
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				this.hddText.setTextColor(this.getResources().getColor(R.color.black));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.black));
			}
		}
	}

	private final static int MSG_ERROR = 99;

	/**
	 * Static handler. When it is set, closeWithResult posts message 77777 to it with the uid in
	 * obj and -1 in arg1, and the landscape calendar button opens only while it is set.
	 */
	public static Handler mainHandler;

	private static final int MAGENTA_COLOR = 0x00FF00FF;

	private PopupWindow calendarPopup;

	private int pendingState;

	private TextView numberText;

	private String channelName;

	private TextView newNumberText;

	private LinearLayout bottomBar2;

	private TextView timeText;

	private View monitorView;

	private ImageView menuImageView;

	RelativeLayout bottomControlLayout;

	private ImageView flipIcon;

	RelativeLayout controlLayout2;

	private ImageView soundIcon;

	private int screenWidth;

	private FrameLayout bottomPanel;

	/**
	 * Created on demand by startPlayback, resumePlayback and startAudio through getOrCreate. The
	 * method name suggests one instance is shared.
	 */
	private AudioEchoPlayer audioEngine = null;
	boolean isRecordingEnabled = false;
	/**
	 * Frame queue that onExtDataF1 fills. onCreate sets a fresh one, and the audio paths replace
	 * it with FrameQueue.getInstance().
	 */
	private com.elneren.echo.FrameQueue echoPlayer = null;

	private Handler uiHandler;

	/**
	 * Listening is on; it drives the sound icon, and pausePlayback and stopSoundPlayback clear it.
	 */
	private boolean isSoundOn;

	/**
	 * Talk is on, set by startAudio once the recorder starts. onEncodedFrame sends microphone data
	 * only while it is set, and onAudioData feeds the recorder only then.
	 */
	private boolean audioEnabled;

	/**
	 * Set by a long press and cleared when the finger lifts from panelFrame.
	 */
	boolean isLongPressed;

	private void initTouchListener() {

		// Same rules as initTalkButton, but for panelFrame. isRecordingEnabled, set by the long
		// press, records whether listening was on when talk began.
		panelFrame.setLongClickable(true);
		panelFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				IotcSession cam = sessionManager
						.findCamera(deviceUid);
				// While the camera reports !isLiveMode() and a connection is in progress, the touch is
				// consumed with a notice and never reaches the gesture detector.
				if (cam != null) {
					if (!cam.isLiveMode()) {
						if (isConnecting) {
							showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
							return true;
						}
					}
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// Listening restarts only if it was on when the long press began.
					if (isLongPressed) {
						AppLog.logVerbose("setOnTouchListener", "DOWN -----------------------");
						stopAudio();
						if (isRecordingEnabled) {
							startPlayback();
						}
						isLongPressed = false;
					}
				}
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	private void stopPlayback() {
		// Holds the activity lock so both steps run as one with respect to other blocks
		// synchronized on this. Each object is skipped if not yet created. It starts the engine, as
		// the NVR live view's resumeStreams does: startAudio needs its recorder for talk.
		synchronized (this) {
			if (audioEngine != null) {
				audioEngine.start3(currentDevice.getAudioCodec());
			}
			if (echoPlayer != null) {
				echoPlayer.clearFrames();
			}
		}
	}

	/**
	 * Round-trips the bitmap through a JPEG at quality 100 and returns the decoded copy. If
	 * compression or decoding throws, the original is returned.
	 */
	private Bitmap recompressBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					outputStream);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					outputStream.toByteArray());
			Bitmap bm = BitmapFactory.decodeStream(inputStream, null,
					null);
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	private void setupLandscapeLayout() {
		// isFullscreen is set before the views are built, so initMonitorViews, initLiveViews and
		// initData take their landscape branches.
		isFullscreen = true;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_landscape);

		// screenWidth is read by the popup sizing code (quarter, fifth or seventh of the width).
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// setContentView has inflated a new Monitor. The old one gets detach() and release() before its
		// reference is overwritten, since it can't be reached afterwards.
		if (monitor != null) {
			monitor.detach();
			monitor.release();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(true);

		monitorView = (View) findViewById(R.id.mview_rl);

		monitor.setMaxZoom(3f);
		monitor.setHandle(uiHandler);

		initMonitorViews();

		timeText = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();

		initLiveViews();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
		if (menuImageView != null) {
			menuImageView.setVisibility(View.GONE);
		}
		bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
		controlLayout2 = (RelativeLayout) findViewById(R.id.title_father);
		controlLayout2.getBackground().setAlpha(0x94);
		bottomBar2 = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomBar2.getBackground().setAlpha(100);

		findViewById(R.id.live_video_fl).setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.GONE);
		newNumberText = (TextView) findViewById(R.id.text_number_new);
		// The four combinations of isSoundOn and audioEnabled set the two icons. Only when both
		// are off is pausePlayback called, which also stops any audio still running.
		if (!isSoundOn && !audioEnabled) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if(isSoundOn && !audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if(!isSoundOn && audioEnabled){
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if(isSoundOn && audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

			}
		}
		// 视频清晰度处理
		if (streamType == 2) {
			//图标切换为标清
			pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_lan_tv.setTextColor(getResources().getColor(R.color.black));
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		}
		else if (streamType == 1) {
			//图标切换为高清
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_lan_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_hd_fl.setSelected(true);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		}
		else if (streamType == 3) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_lan_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_1080p_fl.setSelected(true);
			qualityLabel.setText(StringUtils.getQualityLabel(currentDevice));
		}

		// Cleared so initData starts the streams again for the newly inflated monitors.
		cameraOnline = false;
		initData();
		monitor.setmUid(deviceUid);
		monitor.setChannel(channelIndex);

		// A channel name overrides the title set by initLiveViews.
		if (!StringUtils.isEmpty(channelName)) {
			titlleText.setText(channelName);
		}
		if (irPopup != null) {
			if (irPopup.isShowing()) {
				irPopup.dismiss();
			}
		}
		if (calendarPopup != null) {
			if (calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
		}
		// In landscape the timeline stays hidden until a storage tab shows it.
		findViewById(R.id.timelineView).setVisibility(View.GONE);
	}

	private void setupPortraitLayout() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_portrait);
		// isFullscreen is cleared after setContentView and before the init methods, so they take
		// their portrait branches.
		isFullscreen = false;

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitorView = (View) findViewById(R.id.mview_rl);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);

		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);
		if (menuImageView != null) {
			menuImageView.setVisibility(View.VISIBLE);
		}
		bottomPanel = (FrameLayout) findViewById(R.id.live_save_photo_fl);
		bottomPanel.setOnClickListener(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// The enlarged view is 60% as tall as the screen is wide: a 1080-pixel-wide screen gives a
		// 648-pixel monitor.
		double h = ((double) width) * 0.6;
		bottomBar = (LinearLayout) findViewById(R.id.monitor_menu_llayout);

		// The old monitor is released before its reference is overwritten by the newly inflated
		// one.
		if (monitor != null) {
			monitor.detach();
			monitor.release();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) h);
		monitor.setLayoutParams(params);

		monitor.setIsHorizontal(false);

		monitor.setMaxZoom(3f);
		// The thumbnail fills the new monitor until a frame arrives.
		if(currentDevice!=null){
			monitor.setChannel(currentDevice.getChannel());
			monitor.showBitmap(currentDevice.getThumbnail());
		}
		monitor.invalidate();
		monitor.setHandle(uiHandler);

		initMonitorViews();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

		initLiveViews();
		initPageViews();
		initPanelViews();

		monitor.invalidate();
		timeText = (TextView) findViewById(R.id.mytime);

		// Same sound icon rules as the landscape layout.
		if (!isSoundOn && !audioEnabled) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if(isSoundOn && !audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if(!isSoundOn && audioEnabled){
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if(isSoundOn && audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		}
		//显示录像
		if (recordHelper != null && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
		}
		pop_lan_tv.setTextColor(getResources().getColor(R.color.font_black_white));

		// 视频清晰度处理
		if (streamType == 2) {
			//图标切换为标清
			pop_vga_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_lan_tv.setTextColor(getResources().getColor(R.color.black));
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		}
		else if (streamType == 1) {
			//图标切换为高清
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_lan_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_hd_fl.setSelected(true);
			pop_1080p_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_1080p_fl.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		}
		else if (streamType == 3) {
			pop_vga_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_lan_tv.setSelected(false);
			pop_hd_fl.setBackgroundColor(Color.TRANSPARENT);
			pop_hd_fl.setSelected(false );
			pop_1080p_fl.setBackgroundColor(getResources().getColor(R.color.white));
			pop_1080p_fl.setSelected(true);
			qualityLabel.setText(StringUtils.getQualityLabel(currentDevice) );
		}
		if (irPopup != null) {
			if (irPopup.isShowing()) {
				irPopup.dismiss();
			}
		}
		if (calendarPopup != null) {
			if (calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
		}

		// monitor is bound to the device and channel before initData starts the streams.
		monitor.setmUid(deviceUid);
		monitor.setChannel(channelIndex);
		if (!StringUtils.isEmpty(channelName)) {
			titlleText.setText(channelName);
		}
		cameraOnline = false;
		initData();

	}

	private void showFormatSdDialog() {
		// Confirming sends formatStorage; onResultX0 shows the result.
		new AlertDialog.Builder(WTWAT_LiveViewYLianNvrMultiActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(
						getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								sessionManager.formatStorage(deviceUid, channelIndex);
							}

						})
				.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
							}
						}).show();
	}

	private void showPresetNameDialog() {
		// Both guard flags are reset so a previous dialog's choices do not carry over.
		alarmEnabled = false;
		isGuardSwitchOn = false;
		final Dialog dialog = new Dialog(WTWAT_LiveViewYLianNvrMultiActivity.this,
				R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view_dialog = inflater.inflate(
				R.layout.wtwlayout_item_preate_name_add, null);
		dialog.setContentView(view_dialog);

		final EditText presetNameInput = (EditText) view_dialog
				.findViewById(R.id.add_preset_name_et);
		TextView preset_cancel_tv = (TextView) view_dialog
				.findViewById(R.id.name_change_cancel);
		TextView preset_ok_tv = (TextView) view_dialog
				.findViewById(R.id.name_change_ok);

		//布防相关控件
		if (currentDevice.getGuardSupport() == 1) {
			RelativeLayout guardsLayout = (RelativeLayout) view_dialog.findViewById(R.id.gurads_rllayout);
			// The guard section appears only for devices reporting getGuardSupport() == 1.
			guardsLayout.setVisibility(View.VISIBLE);
		}

		final RelativeLayout watchTimeLayout = (RelativeLayout) view_dialog.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsInput = (EditText) view_dialog.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIcon = (ImageView) view_dialog.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIcon = (ImageView) view_dialog.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view_dialog.findViewById(R.id.guards_switch_rlayout);
		guardsEnableIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling the guard shows or hides the seconds field and the switch row together.
				alarmEnabled = !alarmEnabled;
				if (alarmEnabled) {
					guardsEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isGuardSwitchOn = !isGuardSwitchOn;
				if (isGuardSwitchOn) {
					guardsSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				} else {
					guardsSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
			}
		});

		preset_ok_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String presetName = presetNameInput.getText().toString().trim();
				String timeSeconds = timeSecondsInput.getText().toString().trim();
				if (presetName != null && presetName.length() > 0) {
					// The limit is in bytes, not characters. With UTF-8, ten three-byte characters
					// (30 bytes) pass and eleven (33 bytes) are refused.
					if (presetName.getBytes().length >= 32) {
						MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
						return;
					}

					if (alarmEnabled) {
						if (timeSeconds.isEmpty()) {
							MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
							return;
						} else {
							int seconds = Integer.valueOf(timeSeconds);
							// Only values above 300 are rejected here. The dialog is dismissed
							// only after savePresetGuard or addPreset has been sent.
							if (seconds > 300) {
								MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
								return;
							}else {
								// 31 is the same index that handler2 message 2 and onExtInfoG0
								// treat as the guard entry.
								sessionManager.savePresetGuard(deviceUid, presetName, 31, isGuardSwitchOn ? 1:0, seconds, channelIndex);
							}
						}
					} else {
						sessionManager.addPreset(
								deviceUid,
								channelIndex,
								presetName,
								0);// 添加预置点命令
					}

					dialog.dismiss();
				} else {
					MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}

			}
		});
		preset_cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	private void checkAndLoadImages() {
		// Runs on an AsyncTask thread from loadRecordsForDevice. The device folder is cameraDir
		// plus the parent uid; a missing folder sends 1111 so the list shows its empty state, and
		// otherwise the scan runs and 1 is sent.
		File file = new File(WTWAT_UbiaApplication.cameraDir + currentDevice.uid + "/");

		// Nothing is sent when storage is not ready.
		if (getStorageHelper().isStorageReady()) {
			Log.i("IOTCamera","getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>" + file.getAbsolutePath());
			if (!file.exists()) {
				fileListHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>" + file.getAbsolutePath());

				return;
			}
			loadDeviceImages(file);
			fileListHandler.sendEmptyMessage(1);

		}}
    MyHorizontalScrollView timelineView;//要播放的虚拟通道
    Dialog loadingDialog;
    private TextView bitrateTextView;
    private LinearLayout controlBar;
    Animation scaleAnimation;
    private ArrayList<TimedEntry> dayMediaList;
    private RelativeLayout titleLayout;
    private FrameLayout cameraLayout;
    /**
     * Height of monitor in portrait single view, cached by onWindowFocusChanged as the content
     * height minus the bottom bar. setFullScreenLayout reuses it.
     */
    private int currentPreset;//待监视的设备
    private boolean hasBitmaps;
    private boolean offlineMode;

    // 输入通道连接密码
    private void showChannelPasswordDialog(final CameraDevice device) {
        // Shown for a grid child whose login state is 2.
        final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View view = dialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_pwd_change_home, null);
        dialog.setView(view);
        nameInput = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);
        TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
        ((TextView) view.findViewById(R.id.pwd_tv))
                .setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu)
                + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + device.getChannel()
                + getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = nameInput.getText().toString();
                // An empty password leaves the dialog open with a prompt.
                if (pwd.length() == 0) {
                    getToastHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                if (device != null) {
                    loginDevice(device, pwd);
                    dialog.dismiss();
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Adds the show and hide password icons to the field.
        new PasswordToggle(this, nameInput)
                .setToggleIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        dialog.show();
    }

    private String formatRecordTime() {
        // Name stem for recordings. The pattern uses underscores and dashes, so the name contains
        // no colons.
        Date curDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
        String strDate = formatter.format(curDate);
        AppLog.logWithCaller("tag", "record strDate:" + strDate);
        return strDate;
    }

    private void setPresetLayoutVisible(boolean visible) {
        // The scale animation is loaded and started each time the panel is shown; hiding is
        // immediate.
        if (visible) {
            scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);

            panelRL.startAnimation(scaleAnimation);
            panelRL.setVisibility(View.VISIBLE);
        } else {
            panelRL.setVisibility(View.GONE);
        }
        isEditMode = visible;
    }

    private void stopStreams() {
        // Stops playback and drops queued frames under the activity lock; either object is skipped
        // if it was never created.
        synchronized (this) {
            if (this.audioEngine != null)
                this.audioEngine.stop();
            if (this.echoPlayer != null) {
                this.echoPlayer.clearFrames();
            }
        }
    }

    private void loadDeviceImages(File dateFile) {
        File file = null;
        // Single-channel devices keep files in the device folder itself; recorders and
        // multi-channel devices use a subfolder named by the channel number.
        if (!currentDevice.isNvr && !currentDevice.isMultiChannel) {
            file = new File(dateFile.getAbsolutePath() + "/");
        } else {
            file = new File(dateFile.getAbsolutePath() + "/"
                    + currentDevice.getChannel());
        }
        if (!file.exists()) {
            return;
        }
        File[] files = file.listFiles();
        for (File filei : files) {
            if (filei.isDirectory()) {

            } else {
                // Only .JPG and .MP4 files count, in any case; subfolders are skipped.
                if (filei.isFile() && (filei.getName().toUpperCase().endsWith(".JPG") || filei.getName().toUpperCase().endsWith(".MP4"))) {
                    AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + filei.getTotalSpace());
                    // 过小的录像文件直接删除
                    if (filei.getName().toUpperCase().endsWith(".MP4") && filei.length() < 25 * 1024) {
                        // 25 * 1024 is 25,600 bytes, so a 20,000-byte MP4 is deleted and left out.
                        filei.delete();
                        continue;
                    }
                    TimedEntry timedEntry = new TimedEntry();
                    timedEntry.fileName = filei.getName();
                    timedEntry.filePath = filei.getAbsolutePath();
                    timedEntry.uri = "file://" + timedEntry.filePath;
                    timedEntry.time = filei.lastModified();
                    timedEntry.device = currentDevice;
                    if (timedEntry.filePath.toUpperCase().endsWith(".MP4")) {
                        timedEntry.isVideo = true;
                    } else {
                        timedEntry.isVideo = false;
                    }
                    fileList.add(timedEntry);
                    // 按日期分组
                    String date = DateUtil2.formatWithPattern(timedEntry.time,
                            "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
                    // The key is the first 10 characters of "yyyy-MM-dd  HH-mm-ss", the
                    // "yyyy-MM-dd" part. A new day gets a new dayMediaList, and later files of
                    // that day are appended to it.
                    if (!dateFileMap.containsKey(date)) {
                        dayMediaList = new ArrayList<>();
                        dayMediaList.add(timedEntry);
                        dateFileMap.put(date, dayMediaList);
                    } else {
                        dateFileMap.get(date).add(timedEntry);
                    }
                }
            }
        }
    }

    private void updateEmptyState() {
        // Three states: entries present shows the list; none after the list completed
        // (isListLoading) shows the no-preset tips; none while still waiting shows the loading
        // tip.
        if (presetList.size() > 0) {
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.VISIBLE);
            }
            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.GONE);
            }
            return;
        }
        if (isListLoading) {
            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.GONE);
            }
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (noPresetTipsLayout != null) {
                noPresetTipsLayout.setVisibility(View.GONE);
            }

            if (presetListView != null)
                presetListView.setVisibility(View.GONE);

            if (gettingPresetTip != null) {
                gettingPresetTip.setVisibility(View.VISIBLE);
            }
        }
    }

    public static String generatePhotoFileName() {
        // Builds IMG_ + yyyyMMdd + _ + HHmmss + .jpg from the current local time, padding each
        // part below 10 with a zero: hour 9, minute 5, second 3 give 090503.
        Calendar mycal = Calendar.getInstance();

        int year = mycal.get(Calendar.YEAR);
        int month = mycal.get(Calendar.MONTH) + 1;
        int day = mycal.get(Calendar.DAY_OF_MONTH);
        int hour = mycal.get(Calendar.HOUR_OF_DAY);
        int min = mycal.get(Calendar.MINUTE);
        int sec = mycal.get(Calendar.SECOND);
        int ms = mycal.get(Calendar.MILLISECOND);
        StringBuffer photoName = new StringBuffer();
        photoName.append("IMG_");
        photoName.append(year);
        if (month < 10) {
            photoName.append('0');
        }
        photoName.append(month);
        if (day < 10) {
            photoName.append('0');
        }
        photoName.append(day);

        photoName.append('_');
        if (hour < 10) {
            photoName.append('0');
        }
        photoName.append(hour);
        if (min < 10) {
            photoName.append('0');
        }
        photoName.append(min);
        if (sec < 10) {
            photoName.append('0');
        }
        photoName.append(sec);
        photoName.append(".jpg");
        return photoName.toString();
    }

    private void showPresetDialog(final String old_preset_name, final ListEntry presetItem){
        // Both guard flags are reset before the selected entry's stored guard state is loaded.
        alarmEnabled = false;
        isGuardSwitchOn = false;
        // The dialog object is created once and reused, with new content each time.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this, R.style.preset_dialog);
        }
        View contentView = loadingDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_preate_name_add, null);
        loadingDialog.setContentView(contentView);
        loadingDialog.setCanceledOnTouchOutside(false);
        final EditText et = (EditText) contentView.findViewById(R.id.add_preset_name_et);
        TextView cancel = (TextView) contentView.findViewById(R.id.name_change_cancel);
        TextView ok = (TextView) contentView.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) contentView.findViewById(R.id.watch_time_rl);
        final EditText timeSecondsEt = (EditText) contentView.findViewById(R.id.time_seconds_et);
        final ImageView enableIcon = (ImageView) contentView.findViewById(R.id.guards_enable_iv);
        final ImageView switchIcon = (ImageView) contentView.findViewById(R.id.guards_switch_iv);
        final RelativeLayout switchRlayout = (RelativeLayout) contentView.findViewById(R.id.guards_switch_rlayout);
        // 已开启守望时显示其设置
        if (presetItem.isSelected()) {
            // onExtInfoG0 stores the guard state on the entry: selected means the guard is on,
            // index 1 means its switch is on, and count holds the seconds.
            alarmEnabled = true;
            enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            switchRlayout.setVisibility(View.VISIBLE);
            if (presetItem.getIndex() == 1) {
                isGuardSwitchOn = true;
                switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            timeSecondsEt.setText("" + presetItem.getCount());
        }
        enableIcon.setOnClickListener(new View.OnClickListener() { //可用性点击
            @Override
            public void onClick(View v) {
                alarmEnabled = !alarmEnabled;
                if (alarmEnabled) {
                    enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    switchRlayout.setVisibility(View.VISIBLE);
                } else {
                    enableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    switchRlayout.setVisibility(View.GONE);
                }
            }
        });
        switchIcon.setOnClickListener(new View.OnClickListener() {  //开关点击
            @Override
            public void onClick(View v) {
                isGuardSwitchOn = !isGuardSwitchOn;
                if (isGuardSwitchOn) {
                    switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                } else {
                    switchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });

        // The name field starts with the current name, so an unchanged name with no guard set is
        // refused as a duplicate.
        et.setText(old_preset_name);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String new_name = et.getText().toString().trim();
                String time = timeSecondsEt.getText().toString().trim();
                if (old_preset_name.equals(new_name) && !presetItem.isSelected()) {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
                } else {
                    if (new_name != null && new_name.length() > 0) {
                        if (new_name.getBytes().length >= 32) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        } else {
                            if (alarmEnabled) {
                                if (time.isEmpty()) {
                                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                                    return;
                                }
                                // Up to 300 seconds (5 * 60) is accepted; 301 is refused.
                                int seconds = Integer.valueOf(time);
                                if (seconds > 5 * 60) {
                                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                                    return;
                                }
                                // 设置定时守望参数
                                sessionManager.saveChannelGuard(deviceUid, channelIndex, new_name, 31, isGuardSwitchOn ? 1 : 0, seconds);
                                // When guarding is enabled, only saveChannelGuard is sent and renamePreset is not called.
                                return;
                            }
                            // 修改预置点
                            sessionManager.renamePreset(deviceUid, channelIndex, new_name, presetItem.getId());
                        }
                    } else {
                        MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                    }
                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });

        loadingDialog.show();
    }

    private String getQualityLabel(int quality) {
        // Quality below 30 gets the first label, 30 to 59 the second and 60 or more the third; 45
        // gives the second.
        if (quality < 30) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString();
        } else if (quality < 60) {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString();
        } else {
            return getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
        }
    }

    private String getConnectionTypeText(int connectionType) {
        // 0, 1 and 2 have their own labels, and every other value gets the fourth.
        switch (connectionType) {
            case 0:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString();
            case 1:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString();
            case 2:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString();
            default:
                return getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString();
        }
    }

    // 按时间轴当天的起止时间请求录像列表
    private void querySearchRecords() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));

        // A year below 10 is taken to mean the timeline has no date yet, so it is set to the
        // current time first.
        if (timelineView.getCurrentYear() < 10) {
            timelineView.initCurrentTime();
        }
        int start = timelineView.getToadyStartTime();
        int end = timelineView.getToadyEndTime();
        if (bitrateTextView != null) {
            // The end of the day is shown in local time.
            bitrateTextView.setText(DateUtil2.formatDateUtcToLocal((long) end * 1000) + "");
        }
        // Only record source 1 or 2 sends a request; any other currentChannel value sends nothing.
        if (1 == currentChannel) {
            sessionManager.getEventList(currentDevice.uid,
                    currentDevice.getChannel(), currentDevice.getChannel(),
                    start,
                    end);
        } else if (currentChannel == 2) {
            sessionManager.searchRecords(currentDevice.uid,
                    currentDevice.getChannel(), currentDevice.getChannel(),
                    start,
                    end);
        }
    }

    private void openEventPlayback() {
        // The snapshot is taken before monitor.detach() and stopLiveStream are called.
        saveSnapshot();
        // The live stream stops before the event screen opens.
        if (monitor != null) {
            monitor.detach();
        }
        sessionManager.stopLiveStream(deviceUid);
        final Intent mIntentRecord = new Intent();
        // nvrChannel carries channelIndex and nvrConversionChannel the device's own channel;
        // isLive marks the launch as coming from live view.
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", currentDevice.databaseId);
        bundle.putString("dev_uuid", currentDevice.alias);
        bundle.putString("dev_uid", currentDevice.uid);
        bundle.putString("view_acc", currentDevice.account);
        bundle.putString("view_pwd", currentDevice.password);
        bundle.putString("dev_nickName", currentDevice.name);
        bundle.putInt("camera_channel", currentDevice.cameraChannel);
        bundle.putInt("camera_public", currentDevice.isPublic ? 1 : 0);
        bundle.putInt("nvrChannel", channelIndex);
        bundle.putInt("nvrConversionChannel", currentDevice.getChannel());
        bundle.putBoolean("isLive", true);
        mIntentRecord.putExtras(bundle);

        mIntentRecord.setClass(WTWAT_LiveViewYLianNvrMultiActivity.this,
                WTWAT_EventShowUpActivity.class);
        startActivity(mIntentRecord);
    }

    private void setFullScreenLayout(boolean isFullScreen) {
        // Assigns allowDuplicateChannel, so the mode and the layout always change together.
        allowDuplicateChannel = isFullScreen;
        if (isFullScreen) {
            contentLayout.setVisibility(View.INVISIBLE);
            monitor.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = monitor.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            if (isFullscreen){
                layoutParams.height =  ViewGroup.LayoutParams.MATCH_PARENT;
            }else {
                // In portrait the cached currentPreset is used when known; otherwise the height is
                // worked out from the current layout heights.
                layoutParams.height = currentPreset > 0 ? currentPreset : contentLayout.getHeight() - bottomBar.getHeight();
            }
            monitor.setLayoutParams(layoutParams);
            monitor.setChannel(currentDevice.getChannel());//通道数切换为当前通道数
            bottomBar.setVisibility(View.VISIBLE);
            monitor.bringToFront();
            bottomBar.bringToFront();
            // The talk, snapshot and record controls show only in portrait single view.
            if (!isFullscreen) {
                panelFrame.setVisibility(View.VISIBLE);
                cameraLayout.setVisibility(View.VISIBLE);
                controlBar.setVisibility(View.VISIBLE);
                bottomPanel.setVisibility(View.GONE);
                if (newNumberText != null) {
                    newNumberText.setVisibility(View.VISIBLE);
                }
                numberText.setVisibility(View.VISIBLE);
            }
        } else {
            // Grid mode shrinks monitor to 1 by 1 pixel instead of hiding it.
            ViewGroup.LayoutParams layoutParams = monitor.getLayoutParams();
            layoutParams.height = 1;
            layoutParams.width = 1;
            monitor.setLayoutParams(layoutParams);
            bottomBar.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            if (newNumberText != null) {
                newNumberText.setVisibility(View.GONE);
            }
            numberText.setVisibility(View.GONE);
            if (!isFullscreen) {
                panelFrame.setVisibility(View.GONE);
                cameraLayout.setVisibility(View.GONE);
                controlBar.setVisibility(View.GONE);
                bottomPanel.setVisibility(View.VISIBLE);
            }
        }
    }


	/*-------new playback code---------*/
	View dialogView;
	private PopupWindow datePopup;
	private ImageView dateScreenButton;
	private ImageView datePrevIcon;
	private ImageView dateNextIcon;
	private LinearLayout datePrevLayout;
	int rotationAngle;
	int lastPosition;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	int connectionType;

	/* UI 关联相关*/
	private FrameLayout rootFrame;
	FrameLayout monitorFrame;
	private RelativeLayout channelOnePanel;
	private ImageView iconViewTwo;
	private int[] viewLocation = new int[2];
	private int channelLimit;
	boolean isExiting;
	private int channelCount = 4;
	boolean isPlaying;
	private int decodeSuccess;
	private boolean isSwitching;
	private int retryLimit;

	//---------------------------------------播放控制---------------------------------
	private ImageView iconView1;
	private ImageView fourViewIcon;
	private boolean isDualMode;
	private TextView statusText;
	private boolean dateChanging;
	private boolean dateConfirmed;
	protected PacketInfo deviceInfo;
    private kankan.wheel.widget.timewheeltools.DateWheelView dateWheel;
	private TextView durationTextView;
	private ImageView alarmIcon;
	private int timeUnit;
	private int timelineOffset;

	/**
	 * 把通道开起等初始化相关
	 *
	 *
	 */
	private void initData() {

		// connectionType is first taken from the device's channelNo, then replaced with the
		// resolved connection kind below.
		if (currentDevice != null) {
			connectionType = currentDevice.channelNo;
		}

		AppLog.logWithCaller("main","初始化 ，开启直播界面，initData"+" "+" initData.UID="+deviceUid);

		// Without a session manager nothing is started.
		if(sessionManager==null)
			return;
        sessionManager.notifyListeners(this);
        sessionManager.notifyEvent(this);

		// In portrait the video session starts and the grid pages are built. More than 4 children
		// switches to 9-cell pages.
		if(!isFullscreen) {
			sessionManager.startVideo(deviceUid);
			if (channelInfo.getChildDevices().size() > 4) {
				channelCount = 9;
			}
			updateGridLayout(false);
		}
		AppLog.logVerbose("main","LiveView  streamType = " + streamType);
        // sendControl is sent 1 second later through a new Handler on the calling thread.
        Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.logVerbose("main","initData  sendIOCtrl");
                sessionManager.sendControl(deviceUid, channelIndex);
            }
        },1000);
		connectionType =sessionManager.resolveConnectType(deviceUid, currentDevice.channelNo);

		if (WTWAT_UbiaApplication.isAlarmEnabled) {
			if (connectionType == 2) {
				realRelayMoveInfoText.setVisibility(View.VISIBLE);
				realRelayMoveInfoText.setText("RELAY");
			} else if (connectionType == 3) {
				realRelayMoveInfoText.setVisibility(View.VISIBLE);
				realRelayMoveInfoText.setText("LAN");
			} else {
				realRelayMoveInfoText.setVisibility(View.VISIBLE);
				realRelayMoveInfoText.setText("P2P");
			}
		}else{
			realRelayMoveInfoText.setVisibility(View.GONE);
		}
		// Streams start only while cameraOnline is false. Single view shows the thumbnail, raises
		// monitor (1008), starts the live stream, sets the quality and posts the first 1016 retry;
		// grid mode loads the panels instead.
		if (!cameraOnline) {
			currentDevice.playbackActive = false;
			setFullScreenLayout(allowDuplicateChannel);
			if(allowDuplicateChannel)
			{
				if (monitor != null&&currentDevice!=null)
				{
					monitor.setPreviewImage(currentDevice.getThumbnail());
					monitor.refreshPreviewImage(currentDevice.getThumbnail());
				}
				channelHandler.sendEmptyMessage(1008);
				sessionManager.startNvrLive(deviceUid,currentDevice.getSessionId(),currentDevice.getSessionId());
				sessionManager.setStreamType(deviceUid, streamType);
				channelHandler.sendEmptyMessageDelayed(1016, 6000L);

			}else
			{
				loadChannelsAsync();
				selectChannelPanel(true, activeChannelIndex);
			}

		}
	}

	private void initTimelineView() {
		// Builds the timeline playback controls. It sets the timeline's time zone, registers
		// callbacks and listeners, and wires the day and date buttons, then requests the records
		// for the shown day.
		timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

		// Layouts without a timeline skip all of this.
		if(timelineView==null)
			return;
        // setTimeZone returns the offset that onNoteData later scrolls to once a date has been
        // confirmed.
        timelineOffset = timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
		timelineView.setTimeLinePlayCallBackInterface(this);
		timeUnit = timelineView.timeRuler.getTimeUnit();
        sessionManager.setCallback(this);
		sessionManager.notifyCameras(this);
		timelineView.setRollBackToCurrentTimeCallbackInterface(this); // 设置回到当期时间

		// Registered on the shared NoteManager each time this method runs.
		NoteManager.getInstance().addListener(new NoteListener() {
			@Override
			public void onNoteLoading(boolean newImageAvailable) {
			}

			@Override
			public void onNoteData(final PacketInfo deviceInfo, boolean newImageAvailable) {
				// NoteManager is a singleton shared by devices, so only results whose tag
				// equals this deviceUid are applied.
				if (timelineView != null && deviceInfo != null && deviceInfo.tag.equals(deviceUid)) {
					timelineView.setNoteInfoData(deviceInfo);
                    WTWAT_LiveViewYLianNvrMultiActivity.this.deviceInfo = deviceInfo;
					AppLog.logVerbose("", "事件bitmap返回！！");
					if (!isFullscreen) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dateConfirmed) {
									timelineView.scrollToTimeOffset(timelineOffset);
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}

		});

		statusText = (TextView)findViewById(R.id.rockbacktoLive_photo);
		snapshotIcon = (ImageView)findViewById(R.id.playback_return_live_img);
		if(snapshotIcon!=null){
			// Returning to live: the playback stream stops, audio is silenced, playback is marked
			// inactive, the quality is sent again, the timeline is reset to the local zone, and
			// the records are requested again.
			snapshotIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sessionManager.stopStream(deviceUid,currentDevice.getSessionId());
                    pausePlayback();
					sessionManager.notifyListeners(WTWAT_LiveViewYLianNvrMultiActivity.this);
					currentDevice.playbackActive = false;
					sessionManager.setStreamType(deviceUid, streamType);
					playbackController.showLoading();
					sessionManager.setCallback(null);
					if(echoPlayer!=null)
					{
						echoPlayer.clearFrames();
					}
					if(timelineView!=null)
					{
						timelineView.resetTimeline();
						timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
					}
					frameReceived=false;
                    querySearchRecords();
				}
			});
		}

		datePrevIcon = (ImageView)findViewById(R.id.date_select_pre_v);
		dateNextIcon = (ImageView)findViewById(R.id.date_select_next_v);
		datePrevLayout = (LinearLayout)findViewById(R.id.date_select_pre_v_ll);
		controlLayout = (LinearLayout)findViewById(R.id.date_select_next_v_ll);

		if(datePrevLayout!=null)
		{
			// Previous day: playback stops, the timeline moves back one day, and the records for
			// that day are requested. Both date flags are set so onNoteData scrolls to the stored
			// offset.
			datePrevLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanging=true;
					dateConfirmed=true;

					sessionManager.stopStream(deviceUid,channelIndex);
                    pausePlayback();
					timelineView.setCurrentDay(timelineView.getCurrentDay()-1);
					if(timelineView.getCurrentYear()<10)
					{
						timelineView.resetTimeline();
					}

                    querySearchRecords();

				}
			});
		}

		if(controlLayout!=null)
		{
			// Next day works like previous day without the empty-date reset.
			controlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanging=true;
					dateConfirmed=true;

					sessionManager.stopStream(deviceUid,channelIndex);
                    pausePlayback();
					timelineView.setCurrentDay(timelineView.getCurrentDay()+1);
                    querySearchRecords();
				}
			});
		}



		titlleText = (TextView)findViewById(R.id.live_time_tv);




		dateScreenButton =(ImageView)findViewById(R.id.playback_date_screen_img);

		if(dateScreenButton!=null){
			// The date picker opens on the start of the timeline's current day. dateWheel and
			// datePopup are created again on each click.
			dateScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					dialogView = inflater.inflate(R.layout.wtwlayout_timeline_choose_dialog,null);

					initAlbumDialog();
					kankan.wheel.widget.timewheeltools.ScreenInfo dateProvider  = new kankan.wheel.widget.timewheeltools.ScreenInfo(WTWAT_LiveViewYLianNvrMultiActivity.this);

						dateWheel = new kankan.wheel.widget.timewheeltools.DateWheelView(dialogView, 0);
						dateWheel.screenheight = dateProvider.getHeight();
						Calendar calex = Calendar.getInstance();

						calex.setTimeInMillis(timelineView.getToadyStartTime()*1000L);



						selectedYear = calex.get(Calendar.YEAR);
						selectedMonth = calex.get(Calendar.MONTH);
						selectedDay = calex.get(Calendar.DAY_OF_MONTH);
						rotationAngle = calex.get(Calendar.HOUR_OF_DAY);
						lastPosition= calex.get(Calendar.MINUTE);


				dateWheel.initDateTimePicker(selectedYear,selectedMonth,selectedDay,rotationAngle,lastPosition);

				if(datePopup!=null )
				{
					datePopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
				}
				setupDateButtons();
			}
		});
	}

		// Records for the shown day are requested as soon as the timeline is set up.
		querySearchRecords();

	}

	private void initMonitorViews()
	{
		// Looks up the one-view and four-view buttons and the four grid monitors and their name
		// panels, and wires their clicks and double taps. monitor must already be assigned,
		// because it gets a gesture listener here too.
		snapshotView = ((ImageView)findViewById(R.id.show_nvr_one_img));
		snapshotView.setOnClickListener(this);
		fourViewIcon = ((ImageView)findViewById(R.id.show_nvr_four_img));
		fourViewIcon.setOnClickListener(this);

		// Button selection follows the current mode: one-view is selected in single view,
		// four-view in grid mode.
		if(allowDuplicateChannel)
		{
			snapshotView.setSelected(true);
			fourViewIcon.setSelected(false);
		}else {
			snapshotView.setSelected(false);
			fourViewIcon.setSelected(true);
		}
		contentLayout = (LinearLayout) findViewById(R.id.monitor_llayout);


		monitor2 = (Monitor)findViewById(R.id.one_monitor);
		monitor22=(Monitor)findViewById(R.id.two_monitot);
		monitor3 = (Monitor)findViewById(R.id.three_monitor);
		monitor4 = (Monitor)findViewById(R.id.four_monitot);
		// Portrait grid monitors are set horizontal and landscape ones not; the settings icon also
		// changes.
		if(!isFullscreen)
		{
			iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
			monitor2.setIsHorizontal(true);
			monitor22.setIsHorizontal(true);
			monitor3.setIsHorizontal(true);
			monitor4.setIsHorizontal(true);

		}else
		{
			iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_saveimg_img);
			monitor2.setIsHorizontal(false);
			monitor22.setIsHorizontal(false);
			monitor3.setIsHorizontal(false);
			monitor4.setIsHorizontal(false);

		}


		monitor2.setMaxZoom(3f);
		monitor22.setMaxZoom(3f);
		monitor3.setMaxZoom(3f);
		monitor4.setMaxZoom(3f);

		monitor2.invalidate();
		monitor22.invalidate();
		monitor3.invalidate();
		monitor4.invalidate();
		monitor2.setmUid(deviceUid);
		monitor22.setmUid(deviceUid);
		monitor3.setmUid(deviceUid);
		monitor4.setmUid(deviceUid);

		monitor2.setOnClickListener(this);
		monitor22.setOnClickListener(this);
		monitor3.setOnClickListener(this);
		monitor4.setOnClickListener(this);
		// Each monitor's detector gets its view id, so a double tap knows which panel it came
		// from.
		monitor2.setOnTouchListener(new GestureTouchListener(R.id.one_monitor));
		monitor22.setOnTouchListener(new GestureTouchListener(R.id.two_monitot));
		monitor3.setOnTouchListener(new GestureTouchListener(R.id.three_monitor));
		monitor4.setOnTouchListener(new GestureTouchListener(R.id.four_monitot));
        monitor.setOnTouchListener(new GestureTouchListener(R.id.monitorLayout));

		channelOne = (RelativeLayout)findViewById(R.id.one_child_parent_rlayout);
		channelTwo = (RelativeLayout)findViewById(R.id.two_child_parent_rlayout);
		channelThree = (RelativeLayout)findViewById(R.id.three_child_parent_rlayout);
		channelFour = (RelativeLayout)findViewById(R.id.four_child_parent_rlayout);

		channelOnePanel = (RelativeLayout)findViewById(R.id.one_child_name_rl);
		channelNameMarquee = (AlwaysMarqueeTextView)findViewById(R.id.one_child_name_tv);
		channelOneIcon = (ImageView)findViewById(R.id.one_connection_status_iv);

		channelTwoPanel = (RelativeLayout)findViewById(R.id.two_child_name_rl);
		channelTwoName = (AlwaysMarqueeTextView)findViewById(R.id.two_child_name_tv);
		channelTwoIcon = (ImageView)findViewById(R.id.two_connection_status_iv);

		channelThreePanel = (RelativeLayout)findViewById(R.id.three_child_name_rl);
		channelThreeName = (AlwaysMarqueeTextView)findViewById(R.id.three_child_name_tv);
		channelThreeIcon = (ImageView)findViewById(R.id.three_connection_status_iv);

		channelFourPanel = (RelativeLayout)findViewById(R.id.four_child_name_rl);
		channelFourName = (AlwaysMarqueeTextView)findViewById(R.id.four_child_name_tv);
		channelFourIcon = (ImageView)findViewById(R.id.four_connection_status_iv);



	}
	private LinearLayout presetInfoLL;
	RelativeLayout bottomRL;
	private View popupView;
	private ImageView channelView;
	FrameLayout pop_1080p_fl;
	private int panResolution;
	private SteViewPage laoutFullviewPagerRl;
	private RadioGroup modeRadioGroup;
	private LinearLayout photoPanel;
	int screenHeight;
	private LinearLayout settingPanel;
	private ImageView previewImage;
	private ViewPagerAdapter vpAdapter;
	private LinearLayout presetPanel;
	private RelativeLayout bottomBarRL;
	private TextView realRelayMoveInfoText;
	private RelativeLayout presetRl;
	private LinearLayout addPresetRl;
	//日期类列表view
	private ListView photoListview;
	private DateImageAdapter adapter;
	private RelativeLayout panelRL;
	private TextView titlleText;
	private PanelClickListener channelAdapter;
	private LinearLayout noDataLL;
	private ImageView ptzImageView;
	private ImageView deviceListImage;
	private LinearLayout playbackLL;
	private ImageView lightIcon;
	private ImageView playIcon;
	private ImageView currentIcon;
	private FrameLayout panelFrame;
	private FrameLayout pop_vga_fl;
	private TextView pop_lan_tv;
	private LinearLayout noPresetLL;
	private FrameLayout pop_hd_fl;
	private TextView gettingPresetTextView;
	private int streamIndex = 2;
	private boolean firstShow = true;
	private boolean presetSupport = false;
	private boolean isOpenAudio;
	private int pWinWidth;
	boolean hasShowed;
	private boolean isOpenAudioForUI;
	int[] pageWidths;
	boolean snapRecording;
	private int bottomMode;

	//设置gridview布局
	private void updateGridLayout(final boolean isAnimation){
		// Needs at least one child. The page count rounds up: 10 children at 4 per page give 10 /
		// 4 = 2 with a remainder, so 3 pages.
		if(channelInfo.getChildDevices().size() == 0)
			return;
		int totalpage = (channelInfo.getChildDevices()
				.size() % channelCount == 0) ? channelInfo
						.getChildDevices()
						.size() / channelCount
						: channelInfo
						.getChildDevices()
						.size() / channelCount + 1;
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingPanel.getLayoutParams();
		layoutParams.topMargin = 16;
		layoutParams.leftMargin = 9;
		layoutParams.rightMargin = 9;
		settingPanel.setLayoutParams(layoutParams);
		ViewTreeObserver vto = settingPanel.getViewTreeObserver();
		// The listener runs once after the next layout, when settingPanel has a height, then
		// removes itself.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				settingPanel.getViewTreeObserver()
				.removeOnGlobalLayoutListener(this);
				if (pWinWidth == 0) {
					layoutGridPages(settingPanel.getHeight(), totalpage, false);
				} else {
					layoutGridPages(pWinWidth, totalpage, false);
				}
			}
		});
		// With isAnimation the pages are also rebuilt at once from the current size.
		if (isAnimation) {
			if (pWinWidth == 0) {
				layoutGridPages(settingPanel.getHeight(), totalpage, isAnimation);
			} else {
				layoutGridPages(pWinWidth, totalpage, isAnimation);
			}
		}
	}

	private void layoutGridPages(int totalWidth, int totalpage, boolean isAnimation) {
		// The first size seen is cached in pWinWidth and replaces every later argument, so page
		// sizes do not change after the first layout.
		if (pWinWidth == 0) {
			pWinWidth = totalWidth;
		} else {
			totalWidth = pWinWidth;
		}
		
		//初始化RadioGroup
		if (isAnimation) {
			// Clearing both tags throws away the cached pages and adapter, so they are rebuilt.
			modeRadioGroup.setTag(null);
			laoutFullviewPagerRl.setTag(null);
		}

		// Pages are built only when none are cached in the radio group's tag.
		if (modeRadioGroup.getTag() == null) {
			GridView gridView;
			List<View> viewList = new ArrayList<View>();
			modeRadioGroup.removeAllViews();
			// 4 cells per page use 2 rows and 2 columns, and 9 cells use 3 rows and 3 columns.
			if (channelCount == 4) {
				laoutFullviewPagerRl.setRowNum(2);
			} else if (channelCount == 9) {
				laoutFullviewPagerRl.setRowNum(3);
			}

			for (int i = 0; i < totalpage; i++) {
				gridView = (GridView) LayoutInflater.from(WTWAT_LiveViewYLianNvrMultiActivity.this).inflate(
						R.layout.wtwlayout_item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				
				//参数设置
				if(channelCount == 4){
					gridView.setNumColumns(2);
				}else if(channelCount == 9){
					gridView.setNumColumns(3);
				}
			
				// Cell height is (size - radio group height) / rows. A 600-pixel panel with a
				// 40-pixel radio group and 2 rows gives 280-pixel cells.
				gridView.setAdapter(new GridAdapter(i, WTWAT_LiveViewYLianNvrMultiActivity.this, totalpage,
						(totalWidth - modeRadioGroup.getLayoutParams().height) / laoutFullviewPagerRl.getRowNum()));
				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				viewList.add(gridView);
				RadioButton rb = new RadioButton(WTWAT_LiveViewYLianNvrMultiActivity.this);
				rb.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				//RadioGroup添加子布局的参数
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1.0F;
				modeRadioGroup.addView(rb, params);
			}
			modeRadioGroup.setTag(viewList);
		}
		// The adapter is kept in the pager's tag and reused until the tags are cleared.
		vpAdapter = (ViewPagerAdapter) laoutFullviewPagerRl.getTag();
		if (vpAdapter == null) {
			vpAdapter = new ViewPagerAdapter((List<View>) modeRadioGroup.getTag());
			laoutFullviewPagerRl.setTag(vpAdapter);
		}
		laoutFullviewPagerRl.setAdapter(vpAdapter);
		
		((RadioButton) modeRadioGroup.getChildAt(currentPage2)).setChecked(true);
		// The radio button at currentPage2 must exist, which holds while the page count does not
		// shrink below it.
		laoutFullviewPagerRl.setCurrentItem(currentPage2);
		//滑动页面更新操作
		laoutFullviewPagerRl.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) modeRadioGroup.getChildAt(position)).setChecked(true);
				// Each page change refreshes the adapter, so all pages rebind their cells.
				currentPage2 = position;
				if(vpAdapter != null){//刷新
					vpAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	//设置popwindow
	private void initPopupViews(){
		// The 1080p option shows only when getSupport1080p() is 1, and the HD option only when
		// getStreamType() is 0.
		pop_vga_fl = popupView.findViewById(R.id.pop_vga_fl);
		pop_lan_tv = popupView.findViewById(R.id.pop_vga_tv);
		pop_vga_fl.setOnClickListener(this);
		(pop_hd_fl = popupView.findViewById(R.id.pop_hd_fl)).setOnClickListener(this);
		pop_1080p_fl = popupView.findViewById(R.id.pop_1080p_fl);
		if(currentDevice!=null){
			if(currentDevice.getSupport1080p() == 1){
				pop_1080p_fl.setVisibility(View.VISIBLE);
			}else{
				pop_1080p_fl.setVisibility(View.GONE);
			}
		}
		if(currentDevice!=null){
			if(currentDevice.getStreamType() == 0){
				pop_hd_fl.setVisibility(View.VISIBLE);
			}else{
				pop_hd_fl.setVisibility(View.GONE);
			}
		}
		pop_1080p_fl.setOnClickListener(this);
	}

	//直播界面初始化
	private void initLiveViews(){
		// Binds the title bar, quality label, sound, talk and record controls in the current
		// content view. Both layout methods and onCreate call it.
		iconView = (ImageView) findViewById(R.id.back);

		iconView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titlleText = (TextView) findViewById(R.id.title);
		iconViewTwo = (ImageView) findViewById(R.id.right_image);
		iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);
		iconView.setVisibility(View.VISIBLE);
		iconViewTwo.setVisibility(View.VISIBLE);
		// Without a channel name, the title is the device nickname from the intent.
		if (StringUtils.isEmpty(channelName)) {

			titlleText.setText(deviceName);
		} else {

			titlleText.setText(getIntent().getExtras().getString(channelName));
		}
		titlleText.setOnClickListener(this);
		amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		iconViewTwo.setOnClickListener(this);
		playIcon = (ImageView) findViewById(R.id.voice_state);

		if (playIcon != null) {
			// The voice animation is started again before every draw.
			final AnimationDrawable animation = (AnimationDrawable) playIcon.getDrawable();
			playIcon.getViewTreeObserver().addOnPreDrawListener(
					new ViewTreeObserver.OnPreDrawListener() {
						@Override
						public boolean onPreDraw() {
							animation.start();
							return true;
						}
					});
		}
		cameraLayout = (FrameLayout) findViewById(R.id.live_camera_fl);
		qualityLabel = (TextView) findViewById(R.id.live_regulate_tv);
		soundIcon = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		currentIcon = (ImageView) findViewById(R.id.live_video_iv);
		actionButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		cameraLayout.setOnClickListener(this);

		if(isFullscreen){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
		}else if(!isFullscreen){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
		}
		initTalkButton();
		bottomRL = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
		bottomRL.setOnClickListener(this);
		channelView = (ImageView) findViewById(R.id.clarity_iv);
		realRelayMoveInfoText = (TextView) findViewById(R.id.text_relay);
		realRelayMoveInfoText.setVisibility(View.GONE);

		flipIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		deviceListImage = (ImageView) findViewById(R.id.pane_device_list_img);
		lightIcon = (ImageView) findViewById(R.id.photo_album_img);
		// The recording label and record icons follow recordHelper, so a rotation during recording
		// keeps them on.
		if (recordHelper != null
				&& recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			if (currentIcon != null) {
				currentIcon.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
			}
			if (flipIcon != null) {
				flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
			}
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			if (currentIcon != null) {
				currentIcon.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
			}
			if (flipIcon != null) {
				flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
			}
		}
		isOpenAudioForUI  = true;
		/**
		 * 设置清晰度文字
		 */
		if (streamIndex == 2) {
			// The label follows streamIndex, which starts at 2, before the layout methods apply
			// streamType.
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (streamIndex == 1) {
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (streamIndex == 3) {
			qualityLabel.setText(StringUtils.getResolutionText(currentDevice));
		}
		// Same sound icon rules as the layout methods, using isOpenAudio for talk.
		if (!isSoundOn && !isOpenAudio) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if (isSoundOn && !isOpenAudio) {
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);

			}
			if (!isSoundOn && isOpenAudio) {

				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (isSoundOn && isOpenAudio) {
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

			}
		}
		previewImage = (ImageView) findViewById(R.id.saveImage_iv);
		// previewIcon is the name the snapshot button uses for this view.
		previewIcon = previewImage;
		if (previewImage != null) {
			previewImage.setVisibility(View.GONE);
		}
	}

	private void initPanelViews() {
		//底部bottom-panel
		photoPanel = (LinearLayout)findViewById(R.id.live_photo_panel_ll);
		// Builds the portrait bottom panels (photos, playback, settings and presets) and sizes
		// them to the screen height. Only setupPortraitLayout calls it.
		flipIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		playbackPanel = (LinearLayout)findViewById(R.id.live_playback_panel_ll);
		settingPanel = (LinearLayout)findViewById(R.id.live_setting_panel_ll);
		bottomBarRL = (RelativeLayout)findViewById(R.id.bottom_menu_rl);

		photoListview = (ListView)findViewById(R.id.live_photo_lv);

		adapter = new DateImageAdapter(WTWAT_LiveViewYLianNvrMultiActivity.this);
		photoListview.setAdapter(adapter);
		// A photo list item opens the single-device photo screen for the day at that position; a
		// position past the last day opens it without a date.
		photoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				Intent it = new Intent(WTWAT_LiveViewYLianNvrMultiActivity.this,WTWAT_PhotoForSingleDeviceActivity.class);
				it.putExtra("deviceInfo",currentDevice);
				List<String> keyList = new  ArrayList<>();
				keyList.addAll(dateFileMap.keySet());
				if(keyList.size()>0){
					if(position < keyList.size())
					{
						it.putExtra("searchDate", keyList.get(position));
					}
				}
				startActivity(it);
			}
		});
		panelFrame = (FrameLayout)findViewById(R.id.live_loudspeaker_fl);
		panelFrame.setOnClickListener(this);

		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);

		panelRL = (RelativeLayout)findViewById(R.id.live_other_panel_rl);

		noDataLL = (LinearLayout)findViewById(R.id.live_photo_tip_ll);
		// These aliases are the names fileListHandler and loadRecordsForDevice use for the same
		// adapter and views.
		CalendarAdapter = adapter;
		wheelAdapter = adapter;
		listView = photoListview;
		noDataLayout = noDataLL;

		playbackLL = (LinearLayout)findViewById(R.id.viedo_playback_ll);
		// Playback, album, device list and preset buttons go to PanelClickListener.
		playbackLL.setOnClickListener(channelAdapter);
		findViewById(R.id.photo_album_ll).setOnClickListener(channelAdapter);
		findViewById(R.id.device_list_ll).setOnClickListener(channelAdapter);

		presetPanel = (LinearLayout)findViewById(R.id.live_preset_panel_ll);
		presetRl = (RelativeLayout)findViewById(R.id.live_preset_vertical_rl);
		presetRl.setOnClickListener(channelAdapter);
		presetInfoLL = (LinearLayout)findViewById(R.id.preset_information_ll);
		presetListView = (ListView)findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(this.presetAdapter);
		noPresetLL = (LinearLayout)findViewById(R.id.no_preset_tips_ll);
		gettingPresetTextView = (TextView)findViewById(R.id.getting_preset_tip);
		addPresetRl = (LinearLayout)findViewById(R.id.add_preset_ll);
		addPresetRl.setOnClickListener(this);
		// The add-preset entry and the preset button show only while presetSupport is set.
		if (presetSupport) {
			addPresetRl.setVisibility(View.VISIBLE);
		}
		if (presetSupport) {
			if (presetRl != null) {
				presetRl.setVisibility(View.VISIBLE);
			}
		} else {
			if (presetRl != null) {
				presetRl.setVisibility(View.GONE);
			}
		}
		updateEmptyState();
		if(WTWAT_UbiaApplication.isAppReady){
			ptzImageView = (ImageView) findViewById(R.id.right_image2);
			ptzImageView.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
			ptzImageView.setVisibility(View.GONE);
			ptzImageView.setOnClickListener(this);
		}

		// Re-applies the current panel; firstShow lets the same mode through.
		switchPanelMode(bottomMode);

		initTouchListener();

		//根据屏幕高度调整面板及图标尺寸
		ViewGroup.LayoutParams panelParams = panelRL.getLayoutParams();
		// Below 1280 pixels of screen height, everything scales by the height ratio rounded to one
		// decimal. For 960 that is 0.75, rounded to 0.8, giving a 16-pixel margin, 64-pixel icons
		// and a 112-pixel panel. Heights from 1280 to 1800 keep 170, 20 and 80.
		int height = screenHeight;
		float heightF = height;
		panelParams.height = 170;
		int topMargin = 20;
		int iconSize = 80;
		if (height < 1280) {
			float scale = Math.round(heightF / 1280.0F * 10.0F) / 10.0F;
			topMargin = (int) (20 * scale);
			iconSize = (int) (80 * scale);
			panelParams.height = (int) (scale * 140.0F);
		} else if (height > 1800 && height < 1920) {
			// Between 1800 and 1920 the ratio uses 1920: 1850 gives 0.96, rounded to 1.0, so
			// margin 20, icons 172 and panel 250.
			float scale = Math.round(heightF / 1920.0F * 10.0F) / 10.0F;
			topMargin = (int) (20 * scale);
			iconSize = (int) (172 * scale);
			panelParams.height = (int) (scale * 250.0F);
		} else if (height >= 1920) {
			panelParams.height = 300;
			topMargin = 36;
			iconSize = 172;
		}
		((LinearLayout.LayoutParams) playbackLL.getLayoutParams()).setMargins(0, topMargin, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.device_list_ll).getLayoutParams()).setMargins(0, topMargin, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams()).setMargins(0, topMargin, 0, 0);
		if (flipIcon != null) {
			ViewGroup.LayoutParams iconParams = flipIcon.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
		if (lightIcon != null) {
			ViewGroup.LayoutParams iconParams = lightIcon.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
		if (deviceListImage != null) {
			ViewGroup.LayoutParams iconParams = deviceListImage.getLayoutParams();
			iconParams.width = iconSize;
			iconParams.height = iconSize;
		}
	}

	private void onFrameReceived(String uid, byte[] dataBuffer, int nResolution, int size, int bufSize, int avChannel, int index, com.tutk.IOTC.AvFrame avFrame) {
		// Called from onExtDataU0 with the key-frame flag as nResolution, and only while
		// WTWAT_UbiaApplication.frameCallbackEnabled is on. Non-key frames are dropped until the
		// device has had a key frame.
		this.avClient = avFrame;
		if (nResolution == 0 && !currentDevice.gotIFrame) {
			AppLog.logFrameChange(this.getClass().getSimpleName(),"No I frame after the switch");
			return;
		}
		currentDevice.gotIFrame = true;
		snapRecording = true;

	}

	//切换底部面板
	private void switchPanelMode(int panelMode) {

		// A repeat of the current mode is ignored once firstShow is false. Every switch closes the
		// preset layout first.
		if (!firstShow&&panelMode == bottomMode) {
			return;
		}
		setPresetLayoutVisible(false);
		bottomMode = panelMode;
		switch (panelMode) {
		// 101 shows photos and reloads the current channel's files.
		case 101:
			photoPanel.setVisibility(View.VISIBLE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);
			loadRecordsForDevice(currentDevice);
			break;
		case 102:

			// 102 builds the timeline, shows the playback panel and opens the animated layout.
			initTimelineView();
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.VISIBLE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);
			setPresetLayoutVisible(true);
			break;
		case 103:
			// 103 shows the settings grid.
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.VISIBLE);
			presetPanel.setVisibility(View.GONE);
			bottomBarRL.setVisibility(View.VISIBLE);

			break;
		case 104:
			// 104 shows the preset panel and its information block.
			photoPanel.setVisibility(View.GONE);
			playbackPanel.setVisibility(View.GONE);
			settingPanel.setVisibility(View.GONE);
			presetPanel.setVisibility(View.VISIBLE);
			presetInfoLL.setVisibility(View.VISIBLE);
			bottomBarRL.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
    private static final int COLOR_MAGENTA = 16711935;
    int seekBase;
    RelativeLayout bottomRelativeLayout;
    private ImageView backButton;
    private int viewWidth;
    private int viewHeight;
    private SteViewPage pageView;
    private Button albumButton;
    private Button cancelButton2;
    private PopupWindow brightnessPopup;
    private DateImageAdapter wheelAdapter;
    Resources resources;
    private ImageView l;
    private ImageView fullscreenIcon2;
    int audioCodec = 0;
    com.tutk.IOTC.IOTCProtocol.PtzInfo frameInfo = new com.tutk.IOTC.IOTCProtocol.PtzInfo();
    private boolean firstCapabilityPending = true;
    private boolean videoVisible = true;
    private boolean talkEnabled = false;
    private long lastClickTime = 0L;
    private boolean isSeeking;
    private int seekSecond;
    boolean isLandscape;
    private int PRESET_TAKE_SUCCESS;
    private boolean editMode;
    private boolean timelineReady;

	// Orders entries by time, newest first; null entries go last.
	private class DeviceTimeComparator  implements Comparator<TimedEntry>
	{
		@Override
		public int compare(TimedEntry entry1, TimedEntry entry2)
		{
			long l1 = 0L;
			if (entry2 == null) {
				return -1;
			}
			if (entry1 == null) {
				return 1;
			}
			// Trace: entry1 at time 5 and entry2 at time 9 give a difference of 4, which is not
			// negative, and 9 - 5 > 0 returns 1, so the older entry1 sorts after entry2.
			long l2 = entry2.time;
			l2 -= entry1.time;
			if (l2 < 0)
			{
				return -1;
			}
			long l3 = entry2.time;
			l2 = entry1.time;
			if ((l3 - l2) > l1)
			{
				return 1;
			}
			return 0;
		}
	}

    // 后台为前四路通道开流，再通知界面绑定各画面
    private void loadChannelsAsync() {
        // A load already running or done leaves paused false, so this call returns at once.
        if (!paused) {
            return;
        }

        new Thread() {
            @Override
            public void run() {
                // The previous channels' streams stop and the panels are unbound first.
                resetMonitorChannels();

                if (channelList.size() > 0) {
                    for (int i = 0; (i < channelList.size() && i < 4); i++) {
                        CameraDevice video_dev = channelList.get(i);
                        // Each of the first four channels gets its own channel opened, a bind
                        // message for panel i+1, and a type 2 live stream.
                        sessionManager.createChannel(deviceUid, video_dev.getChannel(), video_dev.getChannel());
                        Message msg = new Message();
                        msg.obj = video_dev;
                        if (i == 0) {
                            msg.what = 1001;
                        } else if (i == 1) {
                            msg.what = 1002;
                        } else if (i == 2) {
                            msg.what = 1003;
                        } else if (i == 3) {
                            msg.what = 1004;
                        }

                        channelHandler.sendMessage(msg);

                        sessionManager.startNvrLive(deviceUid, 2, video_dev.getChannel());
                    }

                    // Panels beyond the channel count are hidden.
                    if (channelList.size() == 1) {
                        channelHandler.sendEmptyMessage(1005);
                    } else if (channelList.size() == 2) {
                        channelHandler.sendEmptyMessage(1006);
                    } else if (channelList.size() == 3) {
                        channelHandler.sendEmptyMessage(1007);
                    }
                    // In single view monitor is raised again above the reloaded grid.
                    if (allowDuplicateChannel) {
                        channelHandler.sendEmptyMessage(1008);
                    }

                    // A negative selection falls back to panel 1 and its channel.
                    if (activeChannelIndex < 0) {
                        activeChannelIndex = 1;
                        currentDevice = channelList.get(0);
                    }
                } else {
                    channelHandler.sendEmptyMessage(1009);
                }
                // Runs even with no channels, so the highlight is always re-applied before paused
                // clears.
                channelHandler.sendEmptyMessage(1010);
                paused = false;
            }
        }.start();
    }

    // 停止播放 反初始化
    private void closeWithResult() {
        // Order: hide the overlay, release monitor, stop grid streams, set the result, cancel the
        // reconnect loop, tell mainHandler, stop audio, then finish.
        playbackController.hide();
        if (monitor != null) {
            monitor.release();
        }
        resetMonitorChannels();
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", devUuid);
        bundle.putString("dev_uid", deviceUid);
        // The result bundle carries no snapshot bytes, and camera_channel carries streamType.
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", streamType);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        isExiting = true;
        liveHandler.removeCallbacks(reconnectTask);
        // mainHandler is told with code 77777, the uid and arg1 -1.
        if (null != mainHandler) {
            Message msg = mainHandler.obtainMessage(77777);
            msg.obj = deviceUid;
            msg.arg1 = -1;
            mainHandler.sendMessage(msg);
        }
        stopStreams();
        finish();
        System.gc();
    }

    private void reconnectPlay() {
        // Needs a uid of more than 19 characters. Talk is then started or stopped to match
        // audioEnabled, and the preset views are rebuilt.
        if (null != deviceUid && deviceUid.length() > 19) {
            AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
            currentDevice.videoStopped = false;
            sessionManager.startNvrLive(deviceUid, streamType, currentDevice.getChannel());
            if (!audioEnabled) {
                stopAudio();
            } else {
                startAudio();
                currentDevice.refreshAudio();
            }
            if (!audioEnabled) {
                stopAudio();
            } else {
                startAudio();
                currentDevice.refreshAudio();
            }
            initPresetViews();
        }
    }

    private void restartPlayback() {
        // Acts only while this activity is on top, resetting the reconnect count and reopening the
        // stream with streamType.
        reconnectCount = 0;
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (null != deviceUid && deviceUid.length() > 19) {
                currentDevice.videoStopped = false;
                sessionManager.reopenStream(deviceUid, streamType);
                if (!audioEnabled) {
                    stopAudio();
                } else {
                    startAudio();
                    currentDevice.refreshAudio();
                }
                if(!audioEnabled){
                    stopAudio();
                }else{
                    startAudio();
                    currentDevice.refreshAudio();
                }
                initPresetViews();
            }
            liveHandler.removeCallbacks(reconnectTask);
            isControlsVisible = false;
        }
    }

    private void onPlaceholder() {
    }

    /** Stops every channel's video and the sound before the screen gives up on the device. */
    private void stopDevice() {
        resetMonitorChannels();
        stopStreams();
    }

    /** The loading overlay stands for the reconnect notice while the device is tried again. */
    private void showReconnectTip() {
        setLoadingShown(true);
    }

    private void setLoadingShown(boolean shown) {
        if (playbackController == null) {
            return;
        }
        if (shown) {
            playbackController.showLoading();
        } else {
            playbackController.hideLoading();
        }
    }

    /** Live frames hold the timeline still; playback frames move it. */
    private void setTimelineLocked(boolean locked) {
        if (timelineView != null) {
            // A locked timeline makes the key-frame handler in onExtDataU0 return before it
            // updates the clock or scrolls.
            timelineView.isLocked = locked;
        }
    }

    private void resetMonitorChannels() {

        // Stops each listed channel's stream under the parent uid and unbinds panel k by setting
        // channel -1; slots past the fourth have no panel.
        for (int k = 0; k < channelList.size(); k++) {
            CameraDevice videoInfo = channelList.get(k);

            CameraSessionManager.getInstance().stopStream(channelInfo.uid, videoInfo.getChannel());

            if (k == 0) {
                monitor2.setChannel(-1);
            } else if (k == 1) {
                monitor22.setChannel(-1);
            } else if (k == 2) {
                monitor3.setChannel(-1);
            } else if (k == 3) {
                monitor4.setChannel(-1);
            }

        }
    }

    private boolean saveBitmapToFile(String path, Bitmap bitmap) {
        // An empty path returns false. The file is overwritten with JPEG quality 90, and it is
        // inserted into the gallery only after a successful write.
        if (path == null || path.length() <= 0)
            return false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return false;
        }
        addImageToGallery(new File(path));
        return true;
    }

    // 拍照
    private void takeSnapshot() {
        // Saves the last snapshot into the device folder under a generatePhotoFileName name. When
        // the gallery scan completes, message 98 shows the saved notice.
        if (MediaFileUtil.isStorageReady()) {
            File dir = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/");
            if (!dir.exists()) {
                try {
                    dir.mkdirs();
                } catch (SecurityException e) {
                }
            }
            String fileName = dir.getAbsoluteFile() + "/" + generatePhotoFileName();
            // No snapshot, or a failed write, shows the failure toast and skips the scan.
            if (null == snapshot || !saveBitmapToFile(fileName, snapshot)) {
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai), Toast.LENGTH_SHORT).show();
                return;
            }

            MediaScannerConnection
                    .scanFile(this, new String[]{fileName.toString()}, new String[]{"image/*"},
                            new MediaScannerConnection.OnScanCompletedListener() {
                                @Override
                                public void onScanCompleted(String path, Uri uri) {

                                    Message msg = liveHandler.obtainMessage();
                                    msg.what = 98;
                                    liveHandler.sendMessage(msg);
                                }
                            });

        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    // 录像
    private void toggleRecording() {
        try {
            // Passes streamType as the record size selector, so the default 2 records at 1920 by
            // 1080 and 3 keeps the VideoInfo defaults.
            if (!recordHelper.isSavingVideo()) {
                startRecording(streamType, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG)
                        .show();
                fullscreenIcon2.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
                }

            } else {
                stopRecording(streamType, true);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                fullscreenIcon2.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRecordingIfActive() {
        try {
            // Called from onDestroy, so a recording in progress is closed before the screen goes.
            if (recordHelper.isSavingVideo()) {
                stopRecording(streamType, true);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleRecordingView() {
        try {
            // Same as toggleRecording without the fullscreenIcon2 update.
            if (!recordHelper.isSavingVideo()) {
                startRecording(streamType, true);
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
                }
            } else {
                stopRecording(streamType, true);

                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC),
                        Toast.LENGTH_LONG).show();
                ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
                if (flipIcon != null) {
                    flipIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadRecordsForDevice(CameraDevice device) {
        // Makes device the current channel, so panel taps change currentDevice through here. The
        // lists are cleared on the caller thread before the background scan refills them.
        this.currentDevice = device;
        fileList.clear();
        if (dayMediaList != null)
            dayMediaList.clear();
        dateFileMap.clear();
        new AsyncTask<Void, Void, Void>() {
            LoadingDialog loadingDialog = null;
            @Override
            protected void onPreExecute() {
                loadingDialog = new LoadingDialog(WTWAT_LiveViewYLianNvrMultiActivity.this);
                loadingDialog.setCancelable(true);
            }

            @Override
            protected Void doInBackground(Void... params) {
                checkAndLoadImages();
                // The scan and sort run on the thread pool; only the adapter refresh runs on the
                // main thread.
                Collections.sort(fileList, new DeviceTimeComparator());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                wheelAdapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void addImageToGallery(File file) {
        // Registers the file path and JPEG type with MediaStore so it shows in the gallery.
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // Android 11 and later refuse a path from an app that targets them; the file stays in the app's folder.
            e.printStackTrace();
        }

    }

    private void restartStream(int mode) {
        // Sends the IR mode, waits 500 ms on the caller thread, then restarts the live stream
        // using the mode as the stream type; day passes 2, night 1 and auto 0.
        sessionManager.selectStream(deviceUid, mode, channelIndex);
        brightnessPopup.dismiss();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        sessionManager.startNvrLive(deviceUid, mode, channelIndex);
    }

    private void setEditMode(boolean enabled) {
        editMode = enabled;
    }

    private void initPageViews() {
        // The pager and its radio group are reached through these fields in layoutGridPages.
        pageView = (SteViewPage) findViewById(R.id.nvr_child_vp);
        laoutFullviewPagerRl = pageView;
        modeRadioGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
        rootFrame = (FrameLayout) getWindow().getDecorView().getRootView();
    }

    @Override
    public void onEncodedFrame(byte[] buffer, int len, int codectype, int samplerate, int pcmLen) {
        AppLog.logVerbose("test", "AudioRecordData audioCodec=" + audioCodec + "   codeid=" + codectype);
        // Microphone frames are sent to the device only while talk is on and the frame is not
        // empty.
        if (audioEnabled && len > 0) {
            sessionManager.sendTalkData(deviceUid, buffer, len, codectype);
        }
    }

    @Override
    public void onResultA0(String uid, int n, int result) {
    }

    public void checkTimelineScroll() {
        if (!isFullscreen) {
            return;
        }

        if (timelineView != null && !timelineView.isTouching && !timelineView.isFlinging) {
            boolean busy = timelineView.isBusy;
        }
    }

    @Override
    public void onResultB0(String uid, int nChannel, int result) {
    }

    public void addAudioData(String uid, byte[] data, int type, int codeId, int channel, int timestamp) {
        // Producer side of workerThread's queue; each call wraps its values in a FramePacket.
        audioDataList.add(new FramePacket(uid, data, type, codeId, channel, timestamp));
    }

    public void onChannelChanged(int channel) { }

    @Override
    public void onExtResultC0(String uid, int type, int result) {
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            // Only results for this device, while this activity is on top, reach the handler. type
            // becomes the message code, and the result is stored under "Result".
            if (!uid.equals(deviceUid))
                return;
            if (!uid.equals(deviceUid))
                return;
            Bundle bundle = new Bundle();
            bundle.putInt("Result", result);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            liveHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResultD(String uid, int audioCodec, int samplerate) {
    }

    protected void initAlbumDialog() {
        // dialogView must be inflated first; the date button does that just before calling this.
        albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
        cancelButton2 = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);
        datePopup = new PopupWindow(dialogView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        datePopup.setFocusable(true);
        datePopup.update();
        datePopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
        datePopup.setOutsideTouchable(true);
    }

    @Override
    public void onExtDataE0(String uid, byte[] data2, int length, int codeC, int rate, int channels, int timestaminsst) {
    }

    // 跳转到时间轴上选定的时间点开始回放
    @Override
    public void onTimeSelected(int second) {
        // A negative second is ignored.
        if (second < 0) {
            return;
        }
        // A new request serial makes onExtDataU0 drop frames of the earlier seek. Going from
        // serial 3 to 4, frames still tagged 3 are discarded.
        fileCount++;
        sessionManager.stopPlayback(deviceUid, channelIndex);
        // Source 1 seeks with seekEventPlay and source 2 with seekFramePlay; other values only
        // stop playback.
        if (1 == currentChannel && currentDevice != null) {
            sessionManager.seekEventPlay(deviceUid, channelIndex, currentDevice.getChannel(), second, 0L, fileCount, (byte) presetCount);
        } else if (currentChannel == 2) {
            if (currentDevice != null) {
                sessionManager.seekFramePlay(deviceUid, channelIndex, currentDevice.getChannel(), second, 0L, fileCount, presetCount);
            }
        }

        channelIndex = currentDevice.getChannel();

        resumePlayback();

        // Both the held queue and the shared instance are cleared, so no audio from the old
        // position plays.
        if (echoPlayer != null) {
            echoPlayer.clearFrames();
            com.elneren.echo.FrameQueue.getInstance().clearFrames();
        }

        liveHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 100 ms later the timeline scrolls to the seconds since the start of its day,
                // unless it is busy.
                if (!timelineView.isBusy) {
                    int offset = second - timelineView.getToadyStartTime();
                    sessionManager.setCallback(WTWAT_LiveViewYLianNvrMultiActivity.this);
                    timelineView.scrollToSecond(offset);
                    frameReceived = false;

                } else {
                    AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
                }

            }
        }, 100);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (playbackController != null)
                    playbackController.hide();
            }
        });
        dateChanging = false;
        // Both date flags are cleared, so the next playback key frame syncs the timeline date
        // again.
        dateConfirmed = false;
    }

    public void onExtInfoG0(String uid, String info, int channel, int index, int count) {
        // The guard details go to the first entry with id 31: info becomes its title, it is marked
        // selected, and index and count are stored for showPresetDialog.
        final int i = index;
        final int c = count;
        for (ListEntry e : presetList) {
            if (e.getId() != 31) {
                continue;
            }

            e.setTitle(info);
            e.setSelected(true);
            e.setIndex(i);
            e.setCount(c);
            break;
        }
    }

    @Override
    public void onResultH(String uid, int command, int result) {
    }

    @Override
    public void onToggleI(boolean isOn) {
    }

    private AudioRecorder audioHelper=null;
    private static final int MSG_RETRY = 98;

    private boolean audioPlaying = false;

    FrameQueue echoListener=null;


    public int selectedDevice = 0;
    private TextView dateTextView;
    private TextView speedTextView;
    private RelativeLayout bottomLayout;
    private ImageView previewIcon;
    private FrameLayout channelFrame;
    private RelativeLayout channelLayout;
    private ImageView playPauseIcon;
    private ImageView ptzIcon;
    private ImageView screenshotIcon;
    private boolean isFullScreen = false;
    private int baseOffset;
    private int layoutWidth;
    private int layoutHeight;

    protected void startPlayback() {
        // The shared queue and engine are fetched first, and stopPlayback starts the engine before
        // the locked block.
        echoPlayer = FrameQueue.getInstance();
        audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);

        stopPlayback();
        synchronized (this) {

            isListening = true;
            echoPlayer.clearFrames();
            // The engine is started with the device's audio format, and the music stream is set to
            // full volume.
            audioEngine.start3(currentDevice.getAudioFormat());
            setMaxVolume();
            if (currentDevice.getDeviceType() == 0) {
                sessionManager.startListening(deviceUid, channelIndex);  //开启播放音频 （告知自己的）
            }


            // The server notice goes out 300 ms after the local startListening call. The runnable reads
            // currentDevice, deviceUid and channelIndex when it runs, so a channel switch within
            // those 300 ms sends it for the new channel.
            liveHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentDevice.getDeviceType() == 0) {
                        sessionManager.startAudioFromNvr(deviceUid, channelIndex, 0);//告知服务器播放音频
                    }
                }
            }, 300);

        }
        isSoundOn = true;
        soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);

    }


    protected void resumePlayback() {

        synchronized (this) {

            // The queue and engine are created only when missing.
            if (echoPlayer == null) {
                echoPlayer = FrameQueue.getInstance();
            }
            if (audioEngine == null) {
                audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
                stopPlayback();
            }
            echoPlayer.clearFrames();
            audioEngine.start3(currentDevice.getAudioFormat());
            setMaxVolume();
            // Unlike startPlayback, startListening is sent whatever the device type, and there is no delayed startAudioFromNvr
            // call.
            sessionManager.startListening(deviceUid, channelIndex);

        }
        isSoundOn = true;
        soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);

        isSoundOn = true;

    }

    protected void setupLiveView() {

        // Resolves the channel to show, fills channelList, picks the layout from the display
        // rotation, and installs the device, channel and session listeners. onResume calls it
        // before checking that a device was found.
        currentPage = -1;
        // The cache is searched only when no channel is set yet. For a parent with children, the
        // child whose channel equals channelIndex becomes current and goes first into channelList;
        // without children, the parent itself is shown.
        if(currentDevice==null&&!StringUtils.isEmpty(deviceUid)){
            CameraDevice device = DeviceListFragment.findDeviceInCache(deviceUid);
            if(device!=null){
                List<CameraDevice> children = device.getChildDevices();
                this.channelInfo = DeviceListFragment.findDeviceInCache(deviceUid);
                if(children!=null&&children.size()>0){
                    for(int i=0;i<children.size();i++){
                        if (children.get(i).getChannel() ==channelIndex) {
                            currentDevice = children.get(i);
                            channelList.add(currentDevice);
                            titlleText.setText(currentDevice.name);
                            break;
                        }
                    }
                }else{
                    currentDevice =DeviceListFragment.findDeviceInCache(deviceUid);
                }
            }
        }

        // 补充其他在线通道，最多四路
        if (channelList.size() <= 1) {
            // Trace: with current channel 2 and children 1 to 5 all online, the list becomes [2,
            // 1, 3, 4]; the fourth entry stops the loop, and offline children are skipped.
            for (int i = 0; i < channelInfo.getChildDevices().size(); i++) {
                if (channelList.size() >= 4) break;
                if (channelInfo.getChildDevices().get(i).online && channelInfo.getChildDevices().get(i).getChannel() != currentDevice.getChannel()) {
                    channelList.add(channelInfo.getChildDevices().get(i));
                }

            }
        }

        // Rotation 0 or 2 selects the portrait layout, and the others landscape.
        int angle = ((WindowManager) getSystemService(getApplication().WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
        //根据上面方向来进行屏幕切换
        if (angle == 0 || angle == 2) {
            AppLog.logVerbose("test", getClass().getSimpleName() + "   " + "setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
            setupPortraitLayout();
            AppLog.logVerbose("test", getClass().getSimpleName() + "   " + "setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
        } else {
            setupLandscapeLayout();
        }

        DeviceManager2.getInstance().setCallback(new callback.DeviceCallback3() {

                @Override
                public void onGetTime(int oldpwd, int newpwd, int result) {

                }

                @Override
                public void onSetRecordType(boolean state) {

                }

                // When the device confirms the switch, the pending channel becomes current,
                // listening and talk stop, and message 123 rebinds the view.
                @Override
                public void onConversionNvrChannel(String uid, boolean isOnline) {
                    if (isOnline) {
                        if (pendingDevice != null) {
                            currentDevice = pendingDevice;
                            channelOk = true;
                            isSoundOn = false;
                            isListening = false;
                            stopSoundPlayback();
                            stopAudio();
                            liveHandler.sendEmptyMessage(123);
                        }
                    }
                }

                @Override
                public void onGetRecordType(int type, int mode, boolean status) {

                }

                @Override
                public void onSetTimeZone(boolean isSupport) {

                }

                @Override
                public void onSearchEvent(String uid, EventPlaybackFragment.EventInfo deviceDetail, boolean isOnline) {

                }

            }

        );

        com.sylato.manager.NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

                @Override
                public void onBuffer(String uid, boolean isOnline, int type, int androidVer) {

                }

                @Override

                public void onNotify(CameraDevice device,int type) {
                }

                @Override
                public void onJoinResult(boolean isOnline) {
                }

                @Override
                public void onTransfer(boolean isOnline,CameraDevice device) {
                }

                @Override
                public void onThumbnail(String uid, int type, Bitmap bitmap) {
                }

                @Override
                public void onStatus(String uid, boolean isOnline,CameraDevice device) {
                    // Calls with the flag false collect children: child index 0 starts a new list,
                    // and each child gets the parent's credentials, uid and alias plus its stored
                    // thumbnail. A call with the flag true publishes the collected list, hides the
                    // spinner, and refreshes the pager 200 ms later.
                    if (uid.equalsIgnoreCase(deviceUid)) {
                        if (isOnline) {
                            channelInfo.setChildDevices(new ArrayList<CameraDevice>(channelInfo.pendingSubDevices));
                            liveHandler.sendEmptyMessage(124);

                            liveHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (pagerAdapter != null)
                                        pagerAdapter.notifyDataSetChanged();
                                }
                            }, 200);

                        } else {
                            if (device.childIndex == 0){
                                channelInfo.pendingSubDevices.clear();
                            }
                            device.account = currentDevice.account;
                            device.password = currentDevice.password;
                            device.uid = currentDevice.uid;
                            device.alias = currentDevice.alias;
                            device.saveThumbnail(MediaFileUtil.loadThumbnail(device));
                            channelInfo.pendingSubDevices.add(device);
                        }
                    }
                }

                
                @Override
				public void onQueryResult(String uid, boolean isOnline) {
					
				}



                @Override
                public void onHeaderUpdate(String uid, boolean isOnline) {
                    // Results become handler messages 7777 (with the uid) and 7778.
                    if (isOnline) {

                        Message msg = uiHandler.obtainMessage(7777);
                        msg.obj = uid;
                        uiHandler.sendMessage(msg);
                    } else {
                        uiHandler.sendEmptyMessage(7778);
                    }

                }

				@Override
				public void onWriteResult(String id, String did, boolean status) {
					
				}

                @Override
                public void onPlayback(String uid) {
                    // Applies only to the open device's uid. Pending children are dropped before
                    // requestChildList is sent.
                    if (uid.equals(currentDevice.uid)) {
                        channelInfo.pendingSubDevices.clear();
                        sessionManager.requestChildList(uid);
                    }
                }


                @Override
                public void onVerifyResult(boolean isOnline) {

                }

                @Override
                public void onReport(String id, int type, int ch, int progress, boolean isOnline) {
                    // Other reports update one child's online state through updateSubDeviceOnline.
                    if (isOnline && type == 0) {
                        liveHandler.sendEmptyMessage(125);

                    } else {
                        channelInfo.updateSubDeviceOnline(ch, progress);
                    }
                }

                @Override
                public void onMessage(String uid, boolean isOnline) {


                }

                @Override
                public void onAuthResult(boolean isOnline) {
                    // Failure clears cameraOnline and shows message 406.
                    if (!isOnline) {
                        cameraOnline = false;
                        liveHandler.sendEmptyMessage(406);

                    } else {
                        channelOk = true;
                        cameraOnline = true;
                        // Unlike onConversionNvrChannel, this switch only happens in dual mode and also moves
                        // channelIndex to the new device's channel.
                        if (isDualMode && pendingDevice != null) {
                            currentDevice = pendingDevice;
                            channelIndex = currentDevice.getChannel();
                            channelOk = true;
                            isSoundOn = false;
                            isListening = false;
                            stopSoundPlayback();
                            stopAudio();
                            liveHandler.sendEmptyMessage(123);
                        }
                    }
                }

                @Override
                public void onExchangeResult(String uid, boolean isOnline) {

                }
            }

        );

        SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
            @Override


            public void onCreateChannelResult(boolean connectOk) {

            }

            @Override
            public void onChannelReconResult(final String uid, final boolean isLogin) {

                // Results for other devices are ignored.
                if (!currentDevice.uid.equals(uid)) return;

                if (deviceReady) return;
                if(isLogin) {
                    deviceReady = true;
                    channelIndex=currentDevice.getChannel();
                    // Channel 0 goes through 408; any other channel goes through 407, which asks
                    // for the channel to be replaced.
                    if(channelIndex==0){
                        liveHandler.sendEmptyMessage(408);
                    }else{
                        liveHandler.sendEmptyMessage(407);
                    }
                    liveHandler.sendEmptyMessageDelayed(409, 3000);
                }
                else {
                    liveHandler.sendEmptyMessage(406);
                }
            }

            @Override
            public void onExitChannelResult(boolean alive) {

                // True is handled like a successful login on channel 0, and false like a failed
                // one.
                if(alive){
                    liveHandler.sendEmptyMessage(408);

                }else{
                    liveHandler.sendEmptyMessage(406);


                }
            }

        });

    }

    @Override
    public void onDataK0(DeviceStatus s) {}

    @Override
    public void onDataL(String uid, NvrUpdateInfo info) {}

    @Override
    public void onDataL0(String uid, String info1, String info2, String info3, String info4, String info5,
                                String info6, byte[] data) {}

    protected void startAudio() {
        // Needs audioHelper, which onCreate creates. The encoder is set up for the device's audio
        // format before the engine is fetched.
        if (audioHelper != null) {

            audioHelper.setMode(currentDevice,currentDevice.getAudioFormat());
            audioHelper.initEncoder();

        } else {
            return;
        }

        echoPlayer = FrameQueue.getInstance();
        audioEngine = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
        stopPlayback();
        // The 500 ms pause runs on the calling thread before the recorder state is checked.
        SystemClock.sleep(500);
        // Talk starts only when the engine's recorder is initialized; otherwise a long toast runs
        // on the main thread and talk stays off.
        if (audioEngine.getRecordState() == AudioRecord.STATE_INITIALIZED) {
            stopPlayback();
            audioHelper.startRecord();
            audioHelper.clearQueue();
            audioEnabled = true;
            if (playIcon != null) playIcon.setVisibility(View.VISIBLE);


            actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

            sessionManager.startTalk(deviceUid, channelIndex);
        } else {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, R.string.MyCameraFcammaxmaxproStringMix_LuYinChuShiHuaShiBQCKQXSFBGB);
                }
            });
        }

    }

    @Override
    public void onExtToggleM(boolean isTrue) {

        if (isTrue) {
            // Success dismisses the preset dialog and posts 998 after 300 ms; failure posts 1000
            // after 100 ms.
            if (loadingDialog2 != null) {
                loadingDialog2.dismiss();
            }
            uiHandler2.sendEmptyMessageDelayed(998,300);
        }
        else {
            uiHandler2.sendEmptyMessageDelayed(1000,100);
        }
    }

    @Override
    public void onToggleM0(boolean isTrue) {}

    com.sylato.widget.PresetControlDialog loadingDialog2;
    protected void pausePlayback() {
        // Stops talk and listening if either is on, then clears both flags and resets both icons,
        // even if a stop threw.
        try {
            if (audioEnabled) {
                stopAudio();
            }
            if (isSoundOn) {
                stopSoundPlayback();
            }

            audioEnabled = false;
            isSoundOn = false;
            actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onExtInfoN0(String camera, String erro, String serialno,
                            int nId, int grouped, int upgradedtime, int maxchannel, int maxtalk,
                            int maxviewer, int clientmaxchannel, int clientmaxtalk, int clientmaxviewer,
                            int remotemaxchannel, int remotemaxtalk, int remotemaxviewer) {

    }

    protected void stopSoundPlayback() {
    // The flag clears at once; the icon change is posted to the main thread.
    isSoundOn=false;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
        });

        synchronized (this) {
            if (audioEngine != null) {
                audioEngine.stop();
                echoPlayer.clearFrames();
                if (currentDevice.getDeviceType() == 0) {
                    sessionManager.stopListening(deviceUid, channelIndex);


                }

                // Mirrors startPlayback: stopListening is sent right away and stopNvrAudio 300 ms later, both only for
                // type 0 devices.
                liveHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (currentDevice.getDeviceType() == 0) {
                            sessionManager.stopNvrAudio(deviceUid, channelIndex);
                        }
                    }
                }, 300);
            }
        }

    }



    @Override
    public void onResultO(String devfunType, int num, int status) {

    }

    @Override
    public void onResultO0(String devfunType, int num, int status) {

    }

    @Override
    public void onResultP0(String devfunType, int num, int status) {


    }




    protected void stopAudio() {
        if (playIcon != null) playIcon.setVisibility(View.GONE);
        // stopTalk is sent only when a recorder exists, but audioEnabled and the button are reset either
        // way.
        if (audioHelper != null) {
            audioHelper.stopRecord2();
            stopStreams();
            sessionManager.stopTalk(deviceUid, channelIndex);
        }
        audioEnabled = false;
        actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
    }

    @Override
    public void onResultQ(String devfunType, int num, int status) {

    }
    /**
     * Names for handler2 codes 996, 1000 and 995, used by onExtToggleW and onCameraCapability.
     */
    private static final int PLAYBACK_PROCESS_REFRESH = 996;
    private static final int SD_FORMAT_TIMEOUT = 1000;
    private static final int TEST_CODE_TRIGGER_PRESET_UPDATE = 995;
    private View createGroupView;
    private View controlBarView;
    private PopupWindow createGroupPopup;
    private Button createGroupButton;
    private Button cancelButton;
    private PopupWindow deleteSdPopup;
    private LinearLayout sdCardLayout;  // Set the position layout
    private View infoPopupView;
    int channelINT = 0;
    int pendingVolume = 0;
    int watchTime = 0;
    int dragEndX = 0; // True until the first capability callback arrives
    private int defaultChannel;

    public void showSdErrorDialog(int[] i) {
        // The card status array needs at least 7 entries. i[0] == 0 shows the first message;
        // otherwise the first positive entry among i[2] to i[6] picks the message, and if none is
        // positive the event screen opens directly.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View deleteDeviceMainView = layoutInflater.inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
        deleteSdPopup = new PopupWindow(deleteDeviceMainView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        TextView tv_title = (TextView) deleteDeviceMainView.findViewById(R.id.text_title);
        TextView tv_content = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content);
        TextView tv_content2 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content2);
        TextView tv_content3 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content3);
        TextView tv_content4 = (TextView) deleteDeviceMainView.findViewById(R.id.comfirm_del_device_content4);
        TextView comfirm_sd = (TextView) deleteDeviceMainView.findViewById(R.id.sd_comfirm);
        ImageView separator = (ImageView) deleteDeviceMainView.findViewById(R.id.separator);
        TextView comfirm_deleteDeviceCancel = (TextView) deleteDeviceMainView
                .findViewById(R.id.comfirm_del_device_cancel);
        TextView comfirm_deleteDeviceComfirm = (TextView) deleteDeviceMainView
                .findViewById(R.id.comfirm_del_device_comfirm);

        deleteDeviceMainView.findViewById(R.id.tran_iv).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSdPopup.dismiss();
            }
        });

        comfirm_deleteDeviceCancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                deleteSdPopup.dismiss();
            }
        });

        comfirm_deleteDeviceComfirm.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A format already running is refused; otherwise the format confirmation dialog
                // opens.
                if (DeviceListFragment.isFormatting) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    return;
                }
                showFormatSdDialog();
                deleteSdPopup.dismiss();
            }
        });

        comfirm_sd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The confirm button opens the event screen only for the i[6] case.
                if (i[6] > 0) {
                    openEventPlayback();
                }
                deleteSdPopup.dismiss();
            }
        });

        // The first outside touch installs an interceptor that dismisses on the next one
        deleteSdPopup.setTouchInterceptor(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    deleteSdPopup.setTouchInterceptor(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                deleteSdPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        deleteSdPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        if (i[0] == 0) {
            tv_title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiTongJingBao));
            tv_content.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_WeiJianCeDaoSDK));
            tv_content2.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaHuiShanChuKNSYSJBGSHJ));
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[2] > 0) {
            // i[2] shows the two extra lines with cancel and confirm, which lead to formatting.
            tv_content3.setVisibility(View.VISIBLE);
            tv_content4.setVisibility(View.VISIBLE);
            comfirm_deleteDeviceCancel.setVisibility(View.VISIBLE);
            comfirm_deleteDeviceComfirm.setVisibility(View.VISIBLE);
            separator.setVisibility(View.VISIBLE);
            comfirm_sd.setVisibility(View.GONE);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[3] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[4] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[5] > 0) {
            tv_title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            tv_content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        } else if (i[6] > 0) {
            tv_content2.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_content3.setVisibility(View.GONE);
            tv_content4.setVisibility(View.GONE);
            comfirm_deleteDeviceCancel.setVisibility(View.GONE);
            comfirm_deleteDeviceComfirm.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            comfirm_sd.setVisibility(View.VISIBLE);
            tv_content.setVisibility(View.VISIBLE);
            tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
            deleteSdPopup.showAtLocation((View) this.findViewById(R.id.monitorLayout), Gravity.CENTER, 0, 0);
            return;
        }
        openEventPlayback();
    }


    public void startRecording(int event_id, boolean isEvent) {
        // The file goes to cameraDir/uid/recordDirName/, named by formatRecordTime plus .mp4.
        // Nothing starts while a recording is already saving.
        String recordDirPath = WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + currentDevice.getRecordDirName() + "/";

        if ((recordHelper != null) && (recordHelper.isSavingVideo() == false)) {
            File recordDir = new File(recordDirPath);
            if (!recordDir.exists()) {
                recordDir.mkdirs();
            }
            if (recordHelper.isSavingVideo() == false) {

                // Sound playback starts first if it is off.
                if (isSoundOn == false)
                    startPlayback();

                String recordTime = formatRecordTime();

                // event_id selects the video quality: 0 = 360p, 1 = 720p, 2 = 1080p
                VideoInfo recordParams = new VideoInfo();
                recordParams.frameRate = 15;
                // Any event_id other than 0, 1 or 2 leaves width and height at the VideoInfo
                // defaults. For example, 1 gives 1280 by 720 at the fixed 15 frames per second.
                if (event_id == 0) {
                    recordParams.width = 640;
                    recordParams.height = 360;
                } else if (event_id == 1) {
                    recordParams.width = 1280;
                    recordParams.height = 720;
                } else if (event_id == 2) {
                    recordParams.width = 1920;
                    recordParams.height = 1080;
                }

                // The session gets the helper before startRecord.
                sessionManager.setRecordHelper(deviceUid, recordHelper);
                recordHelper.startRecord(recordDirPath + recordTime + ".mp4", recordParams, null);


                AppLog.logErrorAt("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        // Cleared after starting or when skipped, so message 1 waits for the next frame of the
        // current channel.
        frameReceived = false;
    }


    @Override
    public void onResultS(String did, int nEventType, int nEventParam) {
    }

    public void stopRecording(int event_id, boolean isEvent) {
        // stopSoundPlayback runs after the file closes, even if listening was on before recording.
        frameReceived = false;
        recordHelper.setContext(this);
        recordHelper.stopRecord();
        stopSoundPlayback();
    }


    @Override
    public void onResultU(String did, int nSID, int nResend) {
    }

    @Override
    public void onResultV(String did, int nCtrlType, int nResult) {
    }

    /**
     * Initialize create group pop-up window
     */
    public void initCreateGroupPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        createGroupView = mLayoutInflater.inflate(R.layout.wtwlayout_popup_create_group_d, null);

        createGroupButton = (Button) createGroupView.findViewById(R.id.popup_create_group_create_d);
        cancelButton = (Button) createGroupView.findViewById(R.id.popup_create_group_cancel_d);

        TextView delsonsertxt = (TextView) createGroupView.findViewById(R.id.delsonsertxt);

        delsonsertxt.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));

        createGroupButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Full-screen popup; its create and cancel buttons are handled in onClick, where both just
        // dismiss it.
        createGroupPopup = new PopupWindow(createGroupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        createGroupPopup.setFocusable(true);
        createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        createGroupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        createGroupPopup.setOutsideTouchable(true);
        // The transparent drawable gives the popup a background without drawing one.
        createGroupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        createGroupPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                createGroupPopup.dismiss();
            }
        });
        // A touch outside the popup closes it.
        createGroupPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    createGroupPopup.dismiss();
                }
                return false;
            }
        });
    }

    @Override
    public void onExtToggleW(boolean isOK) {
        // Success dismisses loadingDialog and posts 996 after 100 ms; failure posts 1000 after 100
        // ms.
        if (isOK) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            uiHandler2.sendEmptyMessageDelayed(PLAYBACK_PROCESS_REFRESH, 100);
        } else {
            uiHandler2.sendEmptyMessageDelayed(SD_FORMAT_TIMEOUT, 100);
        }
    }

    // Initialize the pop-up window
    public void initInfoPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        infoPopupView = mLayoutInflater.inflate(R.layout.wtwlayout_popup_i, null);
        // Wrap-content popup; button_in_1, button_in_2 and restartStream dismiss it.
        brightnessPopup = new PopupWindow(infoPopupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        // set the animation used by the pop-up window
        brightnessPopup.setAnimationStyle(R.style.AnimationPreview);
        brightnessPopup.setFocusable(true);
        brightnessPopup.setOutsideTouchable(true);
        brightnessPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        brightnessPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                brightnessPopup.dismiss();
            }
        });
        brightnessPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    brightnessPopup.dismiss();
                }
                return false;
            }
        });
    }

    public void onProgress(int progress) {
    }


    public void initSdSelectPopup() {
        // Full storage popup with the hard-disk and card tabs, sized to its content.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        controlBarView = mLayoutInflater.inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian, null);

        hddText = (TextView) controlBarView.findViewById(R.id.pop_nvr_tv);
        sdCardText = (TextView) controlBarView.findViewById(R.id.sd_card_txt);
        hddFileImage = (ImageView) controlBarView.findViewById(R.id.hdd_file_img);
        fullscreenIcon = (ImageView) controlBarView.findViewById(R.id.sd_file_img);
        hddTab = (FrameLayout) controlBarView.findViewById(R.id.pop_nvr_fl);
        hddTab.setOnClickListener(this);
        overlayLayout = (FrameLayout) controlBarView.findViewById(R.id.pop_sd_fl);
        overlayLayout.setOnClickListener(this);

        calendarPopup = new PopupWindow(controlBarView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);//Width auto,Height auto
        // set the animation used by the pop-up window
        calendarPopup.setAnimationStyle(R.style.AnimationPreview);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        calendarPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarPopup.dismiss();
            }
        });
    }


    @Override
    public void onExtResult(String did, int what, int result) {
        // Only results for this device while this activity is on top reach connectHandler: what
        // becomes the code and result is stored under "Result".
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            if (!did.equals(deviceUid))
                return;

            Message msg_01 = null;
            if (did.equals(deviceUid)) {
                if (deviceUid.equals(did)) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("Result", result);
                    msg_01 = new Message();
                    msg_01.what = what;
                    msg_01.setData(bundle);
                    liveHandler.sendMessage(msg_01);
                }
            }
        }
    }

    public void initSdSelectPopupUp() {
        // Compact storage popup. Its width is a quarter of screenWidth, or a fifth when
        // getExtendedMenuFlag() is 1 (1080 pixels give 270 or 216), and its height is 168, or 252
        // when screenHeight is above 1280.
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        controlBarView = mLayoutInflater.inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian_up, null);
        hddText = (TextView) controlBarView.findViewById(R.id.pop_nvr_tv);
        sdCardText = (TextView) controlBarView.findViewById(R.id.sd_card_txt);
        hddTab = (FrameLayout) controlBarView.findViewById(R.id.pop_nvr_fl);
        hddTab.setOnClickListener(this);
        overlayLayout = (FrameLayout) controlBarView.findViewById(R.id.pop_sd_fl);
        overlayLayout.setOnClickListener(this);

        popupWidth = (screenWidth / 4);
        CameraDevice mCameraDevice = currentDevice;
        if (mCameraDevice != null && mCameraDevice.getExtendedMenuFlag() == 1) {
            popupWidth = (screenWidth / 5);
        }
        int popupHeight = 168;
        if (screenHeight > 1280) {
            popupHeight = 252;
        }

        calendarPopup = new PopupWindow(controlBarView, popupWidth, popupHeight, true);
        calendarPopup.setFocusable(true);
        calendarPopup.setOutsideTouchable(true);
        calendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        calendarPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                calendarPopup.dismiss();
            }
        });
    }

    @Override
    public void onDataB1(String did, byte[] bytes, int i) {
    }

    @Override
    public void onExtData(String did, byte[] buff, int type) {
        // A non-empty buffer is forwarded as message 833 under "data"; an empty one is dropped.
        AppLog.logVerbose("test", "liveview  callBackGetWIFIList");
        if (buff.length > 0) {
            Bundle data = new Bundle();
            data.putByteArray("data", buff);
            Message msg = new Message();
            msg.what = 833;
            msg.setData(data);
            liveHandler.sendMessage(msg);
        }

    }

    // Initialize the pop-up window
    public void initPresetPopup() {
        // The popup is 675 pixels tall and full width. It takes over the preset view fields, so
        // updateEmptyState and handler2 then act on the popup's copies.
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View view = layoutInflater.inflate(R.layout.wtwlayout_popup_preset, null);
        presetPopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, 675);
        // set the animation used by the pop-up window
        presetPopup.setAnimationStyle(R.style.AnimationPreview);
        ImageView presetBack = (ImageView) view.findViewById(R.id.preset_back_iv);
        presetListView = (ListView) view.findViewById(R.id.liv_preset_lv);
        presetListView.setAdapter(presetAdapter);
        noPresetTipsLayout = (LinearLayout) view.findViewById(R.id.no_preset_tips_ll);
        gettingPresetTip = (TextView) view.findViewById(R.id.getting_preset_tip);
        addPresetLayout = (LinearLayout) view.findViewById(R.id.add_preset_ll);
        addPresetLayout.setOnClickListener(this);
        presetPopup.setFocusable(true);
        presetPopup.setOutsideTouchable(true);
        presetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        presetBack.setOnClickListener(this);
        // Closing the popup clears isLoggedIn.
        presetPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                isLoggedIn = false;
                presetPopup.dismiss();
            }
        });
        presetPopup.setTouchInterceptor(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    presetPopup.dismiss();
                }
                return false;
            }
        });
    }


    @Override
    public void onCameraCapability(String pExInfo, String strJC_DevType, String strJC_Provider, int fgSupportPir, int fgSupportRF, int fgSupportMotor,
                                   int fgDevType, int fgSupportBt, int fgIrLedUseArrayLed, int fgUseAudioAmpSw, int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
                                   int fgIrcutDetectInverse, int fgDsaCtrlMotor, int fgNoGlobalDefense, int fgUseDsa, int fgUartRecvEn, int fgUserSettingAr0130Type,
                                   int fgCmosResetDirNormal, int fgSupportZibeeMode, int fgSupportMotorMirror, int fgSupportMotorFlip, int fgSupportPreset, int fgWatchDog,
                                   int fgSpiUpdata, int fgPtzAutoMode, int fgAudioAlarm, int bVer, int fgSupportLowPowerPir, int fgSupportRes) {
        AppLog.logWithCaller("ddd", "CallBack_CameraCapabilityInfo =   "
                + ",jcDevType = " + strJC_DevType + "  ,did = " + pExInfo + "  ,jcDevType = " + strJC_DevType
                + "  ,jcProvider = " + strJC_Provider + "  ,fgSupportPir = " + fgSupportPir
                + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor
                + "  ,jcDevType = " + fgDevType + "  ,fgSupportBt = " + fgSupportBt
                + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
                + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
                + "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
                + "  ,fgNoGlobalDefense = " + fgNoGlobalDefense + "  ,fgUseDsa = " + fgUseDsa
                + "  ,fgUartRecvEn = " + fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type
                + "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
                + "  ,fgSupportPreset = " + fgSupportPreset + "  ,bVer = " + bVer);
        presetSupported = (fgSupportPreset == 1); // Preset support as reported by the device capability
        if (firstCapabilityPending) { // First capability callback
            uiHandler2.sendEmptyMessageDelayed(TEST_CODE_TRIGGER_PRESET_UPDATE, 100);
            firstCapabilityPending = false;
        }
    }


    public void initSettingPopup() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        popupView = mLayoutInflater.inflate(R.layout.wtwlayout_live_setting_pop_ylian_in_up, null);
        initPopupViews();
        // Create a pop-up window
        int popupHeight = 168;
        // Height is 168 below 1300 pixels of screen height and 252 otherwise;
        // getExtraSettingsFlag() == 1 makes it 378.
        if (screenHeight < 1300) {
            popupHeight = 168;
        } else {
            popupHeight = 252;
        }
        // Width is a quarter of screenWidth, a fifth with the extended menu, and a seventh in
        // landscape; the landscape rule is applied last and wins.
        popupWidth = (screenWidth / 4);


        CameraDevice mCameraDevice = currentDevice;
        if (mCameraDevice != null && mCameraDevice.getExtraSettingsFlag() == 1) {
            popupHeight = 378;
        }

        if (mCameraDevice != null && mCameraDevice.getExtendedMenuFlag() == 1) {
            popupWidth = (screenWidth / 5);
        }

        if (isFullscreen) {
            popupWidth = (screenWidth / 7);
        }

        irPopup = new PopupWindow(popupView, popupWidth, popupHeight, true);
        irPopup.setFocusable(true);
        irPopup.setOutsideTouchable(true);
        irPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        irPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                irPopup.dismiss();
            }
        });
    }

    @Override
    public void onPushEvent(String did, byte[] params, int cmd, int nResult, int size,
                            int year, int month, int day, int hour) {

    }

    @Override
    public void onExtDataF1(byte[] buff, int size, int codec, long ts) {
        // Audio is queued only while this activity is on top and the engine is running; each frame
        // carries its size and timestamp.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        if (audioEngine == null || audioEngine.isRunning() == false)
            return;
        if (echoPlayer != null) {
            if (audioEngine != null && audioEngine.isRunning()) {
                FrameInfo info = new FrameInfo();
                AudioFrame playerFrame = new AudioFrame();
                info.sampleCount = size;
                info.timestamp = ts;
                info.flags = 0xFF00FF;

                playerFrame.info = info;
                playerFrame.data = buff;

                echoPlayer.pushFrame(playerFrame);
            }
        }

    }

    @Override
    public void onRecordData(String did, byte[] data, int size, int cmd, int ch, int width, int height,
                             int IFrameFlag, int frameNo, int totalFrame) {

    }
    String deviceDid;
    private View popupContentView;
    boolean isFirstLaunch = true;
    boolean isConnected = true;
    private ImageView indicatorIcon;

    private int columnCount;
    private int currentIndex;

    @Override
    public void onExtToggleG0(boolean isOn) {
        // Success resets and dismisses the preset dialog and posts 999 after 300 ms; failure posts
        // 1000 after 100 ms.
        if (isOn) {
            if (loadingDialog2 != null) {
                loadingDialog2.resetAddRow();
                loadingDialog2.dismiss();
            }
            uiHandler2.sendEmptyMessageDelayed(999, 300);
        } else {
            uiHandler2.sendEmptyMessageDelayed(1000, 100);
        }
    }

    @Override
    public void onResultG1(String did, int status, int val) {
    }

    @Override
    public void onFrame433(String did, byte[] frame, int w, int h, int frameType, int extra, int timestamp, int seq, int rotation) {
    }

    @Override
    public void onResultH0(String did, int status, int val) {
    }

    @Override
    public void onExtStateH1(String uid, int index, boolean isDone) {
        // Ignored unless a preset list request is open.
        if (!canEditPresets) return;

        // The end-of-list signal marks the list complete, posts 997 and closes the window for
        // entries.
        if (isDone) {

            isListLoading = true;
            uiHandler2.sendEmptyMessage(997);
            canEditPresets = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle b = new Bundle();
            // The first parameter carries the entry's name and is stored as presetName.
            b.putString("presetName", uid);
            b.putInt("presetIndex", index);
            msg.setData(b);
            uiHandler2.sendMessage(msg);
        }
    }

    @Override
    public void onExtResultI(String did, int infoType, int value) {
        // Device notices for this uid, while this activity is on top, become connectHandler
        // messages with the value under "param"; frameReceived is cleared for each.
        if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) && did.equals(deviceUid)) {
            if (did.equalsIgnoreCase(deviceUid)) {
                AppLog.logVerbose("test","liveview  callBackMessageNotify  msgType＝" + infoType + "   param＝" + value+"  did:"+did);
                Bundle data = new Bundle();
                data.putInt("param", value);
                Message msg = new Message();
                msg.what = infoType;
                msg.setData(data);
                frameReceived = false;
                liveHandler.sendMessage(msg);
            }
        }
    }

    public void saveSnapshot() {

        // Needs a snapshot and a current channel.
        if (snapshot == null)
            return;
        if (currentDevice == null)
            return;

        if (MediaFileUtil.isStorageReady()) {

            File lastPicFolder = new File(WTWAT_UbiaApplication.lastSnapshotDir);
            File lastPicByDeviceFolder = new File(lastPicFolder.getAbsolutePath() + "/" + deviceUid);

            // The last-picture folder is created first, then the per-device folder inside it, one
            // level each.
            if (!lastPicFolder.exists()) {
                try {
                    lastPicFolder.mkdir();
                } catch (SecurityException e) {
                }
            }
            if (!lastPicByDeviceFolder.exists()) {
                try {
                    lastPicByDeviceFolder.mkdir();
                } catch (SecurityException e) {
                }
            }

            // The file is the uid plus the device's snapshot suffix, so each save overwrites the
            // previous one for that channel.
            String inumber = deviceUid;
            String suffix = currentDevice.getSnapshotSuffix();
            String filePath = (lastPicByDeviceFolder.getAbsoluteFile() + "/" + inumber + suffix + ".jpg");

            Bitmap bitmap = snapshot;
            if (bitmap == null || bitmap.isRecycled()) {
                AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
                return;
            }

            saveBitmapToFile(filePath, bitmap);
        } else {
            Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 99 rebinds monitor from the content view and shows the current thumbnail.
        if (requestCode == 99) {
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            if (isFullscreen) {
                monitor.setOnClickListener(this);
            }
            monitor.setMaxZoom(3f);
            monitor.showBitmap(currentDevice.getThumbnail());
            monitor.showBitmap(currentDevice.getThumbnail());

            return;
        } else if (requestCode == 2 && resultCode == 3) {
            // Settings (request 2) returning 3 closes this screen.
            AppLog.logVerbose("LiveViewActivity", "finish This Activity");
            this.finish();
            return;
        } else if (resultCode == 123) {

            // Result 123 is passed on with the device extras and closes this screen.
            Intent intent = new Intent(this, WTWAT_LiveViewYLianNvrMultiActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("dev_uuid", devUuid);
            bundle.putString("dev_uid", deviceUid);
            bundle.putByteArray("snapshot", null);
            bundle.putInt("camera_channel", streamType);
            intent.putExtras(bundle);
            this.setResult(123, intent);
            this.finish();
            return;
        } else if (resultCode == 1112) {
            // Result 1112 hands its data on as result 33333.
            Bundle bundle = data.getExtras();
            String dev_uid = bundle.getString("dev_uid");
            Intent intent = data;
            this.setResult(33333, intent);
            this.finish();
            return;

        } else if (requestCode == 2 && resultCode == 100) {
            // Settings returning 100 also hands its data on as 33333.
            Intent intent = data;
            this.setResult(33333, intent);
            this.finish();
            return;
        } else if (resultCode == 1193046){
            // This result runs the full close path.
            closeWithResult();
            this.finish();
        }
    }

    @Override
    public View makeView() {
        // Each view the ViewSwitcher asks for is a plain TextView.
        return new TextView(this);
    }

    public void stopEchoPlayback() {
        if (echoPlayer != null) {
            echoPlayer.clearFrames();
        }
    }

    @Override
    public void onToggleO(boolean b) {
    }

    @Override
    public void onResultLowerO0(String s, int i, int b) {
    }

    @Override
    public void onExtDataM0(String cameraId, byte[] pcmData, int frameIndex, long timestamp, int channel, int flags, int a, int b) {
    }

    @Override
    public void onCameraAdvanceInfo(String s, String uid, String dsp, int egg, int fcc, int pid, int zl, int anrp, int ip, int active, int region, int port, int isDDNS, int isRPS, int isRecord, int isRecordChr, int recordQuality, int RecordFreq, int webKey, int voiPR, int canModWP, int canModPwd, int rtc, int reReg, int enableCloud, int UIC, int extraInt1, int extraInt2, int extraInt3, byte[] EST, String defWebView, String voiceVolume, String shutterOn, String shutOffSch, String beepOn, int previewQ) {
    }

    @Override
    public void onResultK(String u, int f, int a) {
    }

    @Override
    public void onDataK0Bytes(String cid, byte[] data, int size) {
    }

    @Override
    public void onPlaybackTime(long playbackTime) {

        // The playback time is stored on the session when one exists.
        com.tutk.IOTC.IotcSession intoCamera = sessionManager.findCamera(deviceUid);

        if (intoCamera != null) {
            intoCamera.setPlaybackTime(playbackTime);
        }
    }
	int dragEndY = 0;// 缓存播放时最后一帧视频
	private String mUserIdstr;
	String deviceStatus;
	private int currentState;
	private ImageView microphoneIcon;
	private ImageView speakerIcon;
	private Animation fadeAnimation;
	private Button previewButton;
	boolean isEditExpand;
	private boolean debugToggle = false;
	@Override
	public void onClick(View v) {
		AppLog.logVerbose("onTouch", "MotionEvent  onClick");
		// While the channel is offline, every button except back shows a notice and does nothing.
		if (currentDevice != null) {
			if (!currentDevice.online) {
				if (R.id.left_ll == (v.getId())) {

				} else {
					MessageUtil.showShortToast(this,
							R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieZhuangTaiYCQSHZS);
					return;
				}
			}
		}
		switch (v.getId()) {
			case R.id.popup_create_group_cancel_d: {
				createGroupPopup.dismiss();
			}
			break;
			case R.id.preset_back_iv: {
				if (presetPopup != null)presetPopup.dismiss();
			}
			break;
			case R.id.popup_create_group_create_d: {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				createGroupPopup.dismiss();
				break;
			}

			case R.id.button_in_1: {
				brightnessPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.button_in_2: {
				brightnessPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.play_ll: {// 暂停
				// Pause saves the frame, stops the channel's stream and silences audio; play
				// restarts the live stream with streamType.
				isPlaying = !isPlaying;
				if (!isPlaying) {
					saveSnapshot();
					if (monitor != null && deviceUid != null) {
						sessionManager.stopStream(deviceUid, currentDevice.getChannel());
						monitor.detach();
					}
					pausePlayback();
					playPauseIcon.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
					dateTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
				} else {
					currentDevice.playbackStopped=false;
					sessionManager.startNvrLive(deviceUid, streamType, currentDevice.getChannel());
					playPauseIcon.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
					dateTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
				}

			}
			break;
			case R.id.live_camera_fl:
			case R.id.live_save_photo_fl:{//截图
				// Single view and landscape take the frame from monitor; the grid takes it from
				// the selected panel.
				if (allowDuplicateChannel||isFullscreen){
					if(monitor!=null){
						snapshot=monitor.getLastPlayingView();
					}
			    }else {
					switch (activeChannelIndex){
						case 1:{
							snapshot=monitor2.getLastPlayingView();
						}break;
						case 2:{
							snapshot=monitor22.getLastPlayingView();
						}break;
						case 3:{
							snapshot=monitor3.getLastPlayingView();
						}break;
						case 4:{
							snapshot=monitor4.getLastPlayingView();
						}break;
					}
			    }
				// No frame yet, no snapshot.
				if (snapshot==null)return;
				previewIcon.setImageBitmap(snapshot);// 显示画面
				previewIcon.setVisibility(View.VISIBLE);
				if (fadeAnimation == null) {
					fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
				}
				previewIcon.startAnimation(fadeAnimation);
				fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						previewIcon.setVisibility(View.GONE);
					}
				});
				// The save runs while holding the bitmap's lock.
				synchronized (snapshot) {
					new PhotoSaver(snapshot, currentDevice, this,liveHandler).savePhotoToSystemDir();
					System.gc();
				}
				// In portrait the photo list is reloaded so the new picture appears.
				if (!isFullscreen){
					loadRecordsForDevice(currentDevice);
				}
			}
			break;
			case R.id.left_ll:{
				// In landscape, back returns to portrait: requesting portrait and then sensor
				// rotates back and hands orientation to the sensor again.
				if (isFullscreen) {
					System.gc();// GC
					isFullscreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					closeWithResult();
				}
			}break;
			case R.id.volume_ll:{
				// With isExpanded, this toggles listening only. Otherwise turning sound off also
				// reopens the stream, and turning it on resumes listening.
				if (isExpanded){
					if (isSoundOn){
						isMuted=false;
						stopSoundPlayback();
					}else {
						startPlayback();
						if(currentDevice.getAudioMode() == 0 && audioEnabled) {
							stopAudio();
						}
					}
				}else {
					// Outside the expanded layout, turning sound off also sends reopenStream for the current
					// channel index.
					if (isSoundOn){
						isMuted=false;
						pausePlayback();
						sessionManager.reopenStream(deviceUid, channelIndex);
					}else {
						resumePlayback();
					}
				}
			}
			break;
			case R.id.live_sound_vertical_fl:
			case R.id.live_sound_vertical_rl:{
				if (isExpanded){
					if (isSoundOn){
						isMuted=false;
						stopSoundPlayback();
					}else {
						startPlayback();
						if(currentDevice.getAudioMode() == 0 && audioEnabled) {
							stopAudio();
						}
					}
				}else {
					if (isSoundOn){
						isMuted=false;
						pausePlayback();
						sessionManager.reopenStream(deviceUid, channelIndex);
					}else {
						resumePlayback();
					}
				}
			}break;
			case R.id.right_image2:
			{
				// The multi-channel screen opens only when the recorder has more than one child.
				if(channelInfo.getChildDevices().size()>1){
					Intent pIntent=new Intent();
					pIntent.putExtra("dev_uid", deviceUid);
					pIntent.setClass(this,WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class);
					startActivity(pIntent);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
				}
			}
			break;
			case R.id.preset_ll:{
				if (!presetSupported) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
				}else {
					showPresetPopup();
				}
			}break;
			case R.id.setting_ll:
			case R.id.right_image:
			{
				// Both settings buttons open the device settings screen.
				openDeviceSettings();
			}break;
			case R.id.pop_sd_fl:{
				// Source 2 opens the playback panel (or shows the timeline in landscape), requests
				// records and marks the tab.
				currentChannel = 2;
				if (!isFullscreen) {
					switchPanelMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				querySearchRecords();
				isControlsVisible = false;
				updateStorageTabs(currentChannel);
				calendarPopup.dismiss();
			}
			break;
			case R.id.pop_nvr_fl:{
				currentChannel = 1;
				isControlsVisible = false;
				if (!isFullscreen) {
					switchPanelMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				querySearchRecords();
				isControlsVisible = false;
				updateStorageTabs(currentChannel);
				calendarPopup.dismiss();
			}
			break;
			case R.id.live_calendar_vertical_fl:{
				// Landscape needs a uid and mainHandler. The compact popup opens above the button
				// with a width of a seventh of the screen; the full one opens centred.
				if (isFullscreen) {

					if (deviceUid != null && mainHandler != null) {
						if (isDeleting){
							popupWidth=screenWidth/7;
							calendarPopup.setWidth(popupWidth);
							int[] pos=new int[2];
							v.getLocationOnScreen(pos);
							calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY, pos[0],pos[1]-calendarPopup.getHeight());
						}else {
							calendarPopup.showAtLocation(monitorView, Gravity.CENTER, 0, 0);// 中央
						}
						updateStorageTabs(currentChannel);
					}else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
					}

				}
			}
			break;
			case R.id.live_calendar_vertical_rl:{
				// Portrait sizes the compact popup at a quarter of the width, or a fifth when
				// getMenuStyle() is 1.
				if (!isFullscreen) {// 竖屏
					if(isDeleting){
						popupWidth=screenWidth/4;
						if (currentDevice!=null&&currentDevice.getMenuStyle() == 1){
							popupWidth=screenWidth/5;
						}
						calendarPopup.setWidth(popupWidth);
						int[] pos=new int[2];
						v.getLocationOnScreen(pos);
						calendarPopup.showAtLocation(v,Gravity. NO_GRAVITY, pos[0],pos[1]-calendarPopup.getHeight());
					}else {
						calendarPopup.showAtLocation(monitorView, Gravity.CENTER, 0, 0);// 中央
					}
					updateStorageTabs(currentChannel);
				}
			}
			break;
			case R.id.live_regulate_vertical_fl:
			case R.id.live_regulate_vertical_rl:{
				IotcSession userController=sessionManager.findCamera(deviceUid);
				// Refused while isConnecting is set and the controller's isLiveMode() returns false. The
				// message shown concerns timeline playback.
				if(userController!=null&&(!userController.isLiveMode())&&isConnecting){
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			    // Quality and IR settings are refused while recording.
			    if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					// The popup is two button heights tall, or three when getIrExtraOption() is 1.
					irPopup.setHeight(v.getHeight()*2);
					if (currentDevice!=null&&currentDevice.getIrExtraOption()==1){
						irPopup.setHeight(v.getHeight()*3);
					}
					popupWidth=screenWidth/4;
					if (currentDevice!=null&&currentDevice.getMenuStyle() == 1){
						popupWidth=screenWidth/5;
					}
					// Landscape overrides the size: a seventh of the width and 168, 252 or 378
					// pixels tall.
					if (isFullscreen){
						popupWidth = screenWidth / 7;
						int h = screenHeight < 1300 ? 168 : 252;
						if (currentDevice!=null&&currentDevice.getIrExtraOption() == 1){
							h = 378;
						}
						irPopup.setHeight(h);
					}
					irPopup.setWidth(popupWidth);
					int[] pos=new int[2];
					v.getLocationOnScreen(pos);
					// The popup opens just above the button.
					irPopup.showAtLocation(v,Gravity.NO_GRAVITY, pos[0],pos[1]-irPopup.getHeight());
					if (currentDevice!=null){
						if (currentDevice.getIrExtraOption() == 1){
							pop_1080p_fl.setVisibility(View.VISIBLE);

						}else {
							pop_1080p_fl.setVisibility(View.GONE);
						}
					}
					if (currentDevice!=null){
						if (currentDevice.getFrameOption() == 0){
							pop_hd_fl.setVisibility(View.VISIBLE);
						}else {
							pop_hd_fl.setVisibility(View.GONE);
						}
					}
			    }else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.live_video_fl:{//录象
				// Starts or stops MP4 recording.
				toggleRecording();
			}
			break;
			case R.id.amplification_ll:
			case R.id.live_amplify_vertical_rl:
			case R.id.live_amplify_vertical_fl:{//画面切换
				System.gc();
				// Switches orientation; onConfigurationChanged rebuilds the layout.
				if (isFullscreen) {
					isFullscreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					isFullscreen = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			break;
			case R.id.pop_vga_fl:{
				// Each quality button is refused while recording; otherwise it passes 2, 1 or 3 to
				// setVideoQuality.
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(2);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_hd_fl:{//设置高清
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(1);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_1080p_fl:{//设置1080P
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(3);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_normal_fl:{
				highlightTab(0);
			}
			break;
			case R.id.pop_mirror_fl:{
				highlightTab(2);
			}
			break;
			case R.id.pop_rotate_fl:{
				highlightTab(1);
			}
			break;
			case R.id.pop_mirror_rotate_fl:{
				highlightTab(3);
			}
			break;
			case R.id.pop_indoor50_fl:{
				highlightStreamMode(0);
			}
			break;
			case R.id.pop_indoor60_fl:{
				highlightStreamMode(1);
			}
			break;
			case R.id.pop_outdoor_fl:{
				highlightStreamMode(2);
			}
			break;
			case R.id.day_ir:{//设置白天
				// Each IR button restarts the stream in its mode, then marks its option.
				restartStream(2);
				highlightViewMode(2);
				irPopup.dismiss();
			}break;
			case R.id.night_ir:{//设置黑夜
				restartStream(1);
				highlightViewMode(1);
				irPopup.dismiss();
			}break;
			case R.id.auto_pir:{//设置自动
				restartStream(0);
				highlightViewMode(0);
				irPopup.dismiss();
			}break;
			case R.id.add_preset_ll:{//新增预置位
				// At 10 presets, adding is refused.
				if (presetList.size() >= 10) {
					MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
				} else {
					showPresetNameDialog();
				}
			}break;
			case R.id.title: {
				// Active only with the IS_DEBUG_MODEL profile flag.
				if (!ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL",false)) {
					return;
				}
				// A second tap within 1000 ms sends debug level 1, and the next double tap sends
				// 6. A gap of exactly 1000 ms matches neither branch and leaves lastTapTime
				// unchanged.
				long currentTime = new Date().getTime();
				if (currentTime - lastTapTime> 1000) {
					lastTapTime = currentTime;
				} else if (currentTime - lastTapTime < 1000) {
					int command=debugToggle? 6:1;
					debugToggle = !debugToggle;
					sessionManager.setDebugLevel(currentDevice.uid,command,channelIndex);
				}
			}break;
			case R.id.live_other_choose_fl:{
				// Toggles the animated preset layout.
				setPresetLayoutVisible(!isEditMode);
			}break;
			case R.id.show_nvr_one_img:{//一路视频
				// Works only from grid mode: grid monitors pause drawing, monitor resumes, and the
				// photo panel opens.
				if(!allowDuplicateChannel){
					monitor.setWaitDrawThread(false);
					monitor2.setWaitDrawThread(true);
					monitor22.setWaitDrawThread(true);
					monitor3.setWaitDrawThread(true);
					monitor4.setWaitDrawThread(true);
					snapshotView.setSelected(true);
					fourViewIcon.setSelected(false);
					setFullScreenLayout(true);
					switchPanelMode(101);
				}
				
			}break;
			case R.id.show_nvr_four_img:{
				// Works only from single view and needs more than one child; the panels resume
				// drawing and reload, and the settings panel opens.
				if (!allowDuplicateChannel){
					return;
				}
				if(channelInfo.getChildDevices().size()>1){
					monitor.setWaitDrawThread(true);
					monitor2.setWaitDrawThread(false);
					monitor22.setWaitDrawThread(false);
					monitor3.setWaitDrawThread(false);
					monitor4.setWaitDrawThread(false);
					setFullScreenLayout(false);
					snapshotView.setSelected(false);
					fourViewIcon.setSelected(true);
					loadChannelsAsync();
					switchPanelMode(103);
				}else{
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
				}
			}break;
			case R.id.one_monitor:
			case R.id.one_child_name_rl:{
				
				// Leaving another panel stops audio and any recording first. The tapped panel's
				// channel then becomes current through loadRecordsForDevice.
				if(activeChannelIndex!=1){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>0){
					loadRecordsForDevice(channelList.get(0));
					selectChannelPanel(true, 1);
					titlleText.setText(channelList.get(0).name);
				}
			}break;
			case R.id.two_monitot:
			case R.id.two_child_name_rl:{
				if(activeChannelIndex!=2){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>1){
					loadRecordsForDevice(channelList.get(1));
					selectChannelPanel(true, 2);
					titlleText.setText(channelList.get(1).name);
				}
			}break;
			case R.id.three_monitor:
			case R.id.three_child_name_rl:{
				if(activeChannelIndex!=3){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>2){
					loadRecordsForDevice(channelList.get(2));
					selectChannelPanel(true, 3);
					titlleText.setText(channelList.get(2).name);
				}
			}break;
			case R.id.four_monitot:
			case R.id.four_child_name_rl:{
				if(activeChannelIndex!=4){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>3){
					loadRecordsForDevice(channelList.get(3));
					selectChannelPanel(true, 4);
					titlleText.setText(channelList.get(3).name);
				}
			}break;
		}

	}



	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Everything is rebuilt for the new orientation: paused lets the grid reload, and
		// currentPage -1 redraws the online count.
		registerActivity();
		isFirstLaunch = true;
		currentPage = -1;
		paused = true;
		switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				// timeText belongs to the old layout, which the layout method replaces.
				timeText.invalidate();
				setupLandscapeLayout();
				isFullscreen = true;
				if (amplifyIcon != null)
					amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
			} break;
			case Configuration.ORIENTATION_PORTRAIT: {
				timeText.invalidate();
				setupPortraitLayout();
				isFullscreen = false;
				if (amplifyIcon != null)
					amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
			} break;
		}
	}

    private boolean autoAdjustLocked;
    public int selectedChannel = 0;
    boolean liveIndicatorOn;
    private int maxRetryCount;

    private boolean shouldReconnect = true;
    private boolean enableGesture = true;
    CrashHandler.Listener exceptionHandler;

    int maxRotation = 0;
    int hue = 0;
    int dragStartX2 = 0;
    int dragStartY = 0;
    int statusCheckCount;
    private int decodeError;
    private int pendingCommand;
    private ImageView settingsIcon;
    private ArrayList<String> channelNames;
    private TextView channelCodeText;
    private LinearLayout picturePanel;
    private ListAdapter2 channelListAdapter;

    @Override
    public void onCreate(Bundle bundle) {
        // Order matters: the portrait layout must exist before initLiveViews, and screenHeight
        // must be set before initSdSelectPopupUp sizes the compact popup.
        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onCreate Current start time = "
                        + System.currentTimeMillis());
        super.onCreate(bundle);
        isPlaying = false;
        // This detector, with GestureListener, serves the talk button and panelFrame.
        gestureDetector = new GestureDetector(this, new GestureListener(this));
        setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_portrait);
        // Uncaught exceptions on any thread go to CrashHandler from here on.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(exceptionHandler));


        deviceName = this.getIntent().getExtras().getString("dev_nickName");


        initLiveViews();
        // Audio objects and the overlay are created before any callback can use them.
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
            // Version suffix "13" selects the compact storage popup; any failure falls back to the
            // full one.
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

        // Stream identity comes from the extras; nvrChannel defaults to 0.
        Bundle extras = this.getIntent().getExtras();
        this.deviceUid = extras.getString("dev_uid");
        devUuid = extras.getString("dev_uuid");
        this.channelIndex = extras.getInt("nvrChannel", 0);
        connStatus = extras.getString("conn_status");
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
        // Playback state notices hide the spinner; a param2 of 7 and a param3 of -1 each show
        // their own message.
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
        // The worker is started here only; a Thread cannot be started twice.
        workerThread.start();
    }


    @Override
    protected void onDestroy() {

        // Shutdown order: close any recording, end both loops, release channels, drop bitmaps,
        // release monitor, close with a result, stop audio, clear pending switches, close non-zero
        // channels, then release the grid monitors.
        this.stopRecordingIfActive();
        this.enableGesture = false;
        audioEnabled2 = true;
        // Ends workerThread, and clearing enableGesture ends the 5-second loop.
        destroyed = true;
        this.isRecording = false;

        for (int i = 0; i < channelList.size(); i++) {
            CameraSessionManager.getInstance().releaseChannel(channelInfo.uid, channelList.get(i).getChannelIndex());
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
        // closeWithResult also finishes the activity and posts to mainHandler.
        this.closeWithResult();
        this.stopStreams();
        for (int i = 0; i < channelInfo.getChildDevices().size(); i++) {
            channelInfo.getChildDevices().get(i).pendingSwitch = false;
        }
        // Channel 0 is not closed.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).getChannelIndex() != 0) {
                channelList.get(i).hasVideo = false;
                sessionManager.closeChannel(deviceUid, channelList.get(i).getChannelIndex());
            }
        }
        monitor2.detach();
        monitor22.detach();
        monitor3.detach();
        monitor4.detach();
        monitor2.release();
        monitor22.release();
        monitor3.release();
        monitor4.release();

        // The uid is cleared last.
        deviceUid = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape returns to portrait and consumes the key; in portrait it closes the
        // screen and still passes the key on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isFullscreen) {
                System.gc();
                isFullscreen = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return true;
            } else {
                closeWithResult();
                stopStreams();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {

        AppLog.logVerbose("main", "LiveView onNewIntent setIntent(intent) ");
        // Only the uid, uuid and status are refreshed; the channel index stays as it was.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        this.deviceUid = extras.getString("dev_uid");
        devUuid = extras.getString("dev_uuid");
        connStatus = extras.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
    }


    @Override
    protected void onPause() {
        super.onPause();
        AppLog.logVerbose("main", "LiveView on onPause");
        this.saveSnapshot();
        // The last frame is saved, channels are released, cameraOnline is cleared so onResume
        // restarts streams, paused lets the grid reload, audio stops, and a pending 1016 retry is
        // cancelled.
        for (int i = 0; i < channelList.size(); i++) {
            CameraSessionManager.getInstance().releaseChannel(channelInfo.uid, channelList.get(i).getChannelIndex());
        }
        this.cameraOnline = false;
        paused = true;
        pausePlayback();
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


        // setupLiveView must find a current and active device, or the screen closes.
        this.setupLiveView();

        if (currentDevice == null || !currentDevice.isActive) {
            this.closeWithResult();
            finish();
            return;
        }
        if (titlleText != null && currentDevice != null && currentDevice.displayName != null)
            titlleText.setText(currentDevice.displayName);
        currentPage = -1;
        AppLog.logVerbose(
                "test",
                getClass().getSimpleName() + "   onResume Current time = "
                        + System.currentTimeMillis());
        // Marks the device for refresh.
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
        if (sessionManager != null)
            sessionManager.notifyListeners(this);
    }

    @Override
    protected void onStop() {
        // Late preset entries are ignored after this.
        this.canEditPresets = false;
        if (monitor != null)
            monitor.detach();
        super.onStop();
        AppLog.logVerbose("main", "LiveView on stop");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // The first focus in portrait single view caches the monitor height: content 900 minus bar
        // 120 gives 780 pixels.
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
    public void onBufferLevel(int rate) {
        // Above 300 and above the last switch rate, readings are counted. The eleventh one (count
        // above 10) stores the rate and calls startRecord, so from 0, eleven readings of 350
        // switch at 350. Readings from 150 to 300 change nothing.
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
            // Below 150 and below the last switch rate, eleven readings call stopRecord4.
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

        // Acts only while on top and for this uid. data is read at offsets 105 to 107 and at byte
        // 75, so it must hold at least 108 bytes.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && uid.equals(this.deviceUid)) {
            currentDevice.parseAbilities(status26, data[105]);
            currentDevice.setFlagB(data[106]);
            currentDevice.setFlagC(data[107]);
            currentDevice.setDeviceInfo(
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


            // Copies status values into the fields the setting highlights read.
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

    @Override
    public synchronized void onExtDataU0(String uid, byte[] data, final int keyFrame, final int frameSize, final int onlineCount, final int timestampSec, final int channel, final AvFrame frame) {

        // Synchronized on the activity, so frames are handled one at a time.
        if (currentDevice == null)
            return;
        // Type 10 frames lock the timeline and are dropped unless their sequence matches the
        // current channel index and the channel is confirmed.
        if (frame.getHeadTypeValue() == 10) {
            setTimelineLocked(true);
            if (frame.getSequenceNo() != currentDevice.getChannelIndex() || !channelOk) {
                AppLog.logErrorAt("", "nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():" + currentDevice.getChannelIndex() + "  frame.getChannel():" + frame.getSequenceNo());
                return;
            }
        }

        // Type 16 and 14 frames unlock the timeline and are dropped unless their sequence equals
        // the current seek serial.
        if (frame.getHeadTypeValue() == 16 || frame.getHeadTypeValue() == 14) {
            setTimelineLocked(false);
            if (fileCount != frame.getSequenceNo()) {
                AppLog.logErrorAt("", "nvr回放，通道操作号不匹配，丢弃  bReqSerial：" + fileCount + "  mDevice.getiChannel(): " + frame.getSequenceNo());
                return;
            }


        }

        if (WTWAT_UbiaApplication.frameCallbackEnabled) {
            onFrameReceived(uid, data, keyFrame, frameSize, onlineCount, timestampSec, channel, frame);
        }


        // In single view, until a key frame arrives, non-key frames of the current channel are
        // dropped. The first accepted frame sets frameReceived and ends the 1016 retries.
        if (allowDuplicateChannel) {
            if (currentDevice.getChannelIndex() == channel) {
                if (keyFrame == 0 && !currentDevice.hasVideo) {
                    currentDevice.hasVideo = false;
                    AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
                    return;
                } else {
                    currentDevice.hasVideo = true;
                }
                frameReceived = true;
                if (isFocusing) {
                    isFocusing = false;
                    channelHandler.removeMessages(1016);
                }
            }
        }

        // Counters are reset after every 100 samples.
        if (decodeSuccess + decodeError == 100) {
            AppLog.logFrameChange(getClass().getSimpleName(), channel + "decode Success: " + decodeSuccess + " ,error: " + decodeError + " ,success rate : " + decodeSuccess + "%");
            decodeSuccess = 0;
            decodeError = 0;
        }

        if (audioEnabled2) {
            if (frameReceived)
                uiHandler.sendEmptyMessage(1);
        }

        // A new online count updates both labels on the main thread and hides the spinner.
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

        // Key frames hide the spinner and move the clock and timeline on the main thread.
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
                        // A locked or missing timeline skips the update.
                        if (statusText == null || timelineView == null || timelineView.isLocked) {
                            return;
                        }


                        long millseconds = (long) timestampSec * 1000;
                        statusText.setText("" + DateUtil2.formatSecondsClock(timestampSec));


                        // The timeline scrolls to the seconds since its day start: a frame stamped
                        // 3600 s after the start scrolls to 3600.
                        int second = timestampSec - timelineView
                                .getToadyStartTime();
                        timelineView.scrollToSecond(second);
                        // 86400 seconds or more means the frame belongs to a later day, so the
                        // date is synced again.
                        if (second >= 24 * 60 * 60) {
                            dateChanging = false;
                        }

                        // The timeline takes the frame's date once and requests that day's
                        // records; dateChanging then blocks repeats.
                        if (!dateChanging) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(millseconds);

                            selectedYear = calendar.get(Calendar.YEAR);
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

                        // Types 10 and 128 show the phone's clock and scroll to now.
                        if (statusText == null || timelineView == null || timelineView.isLocked) {
                            return;
                        }
                        Date date = new Date();
                        String dateStr2 = new SimpleDateFormat("HH:mm:ss")
                                .format(date);
                        statusText.setText(dateStr2);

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
        // The first call only creates a missing recorder. After that, data is fed to the encoder
        // only while talk is on.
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

                if (result == 0) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                    DeviceListFragment.setSuppressRefresh(true);
                    if (currentDevice != null) {
                        // Result 0 suppresses list refreshes and reconnects the channel.
                        sessionManager.reconnectChannel(currentDevice.uid, channelIndex);
                    }
                } else {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);
                }
            }

        });

    }


    public void setMaxVolume() {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The STREAM_MUSIC volume is set to its maximum with flags 0, so no volume UI
        // is shown.
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                1 * maxVolume, 0);
    }
    private LinearLayout toolbarLayout;
    private int pendingChannel2 = -1;
    private int pendingChannel;


    @Override
    public void uiChangePlayUIProgress(final int timeValue) {
        // Updates the playback clock on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(""+ DateUtil2.formatClockHms( timeValue));
            }
        });

    }

    @Override
    public void onExtResultZ0(final int errorCode) {
        AppLog.logDebug("tip", "error Code = " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode < 0) {
                    if (!isFlipped){
                        String str = com.tutk.IOTC.IotcErrorCodes.getErrorMessage(errorCode);
                        if(str!=null)
                            MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, str);
                    }
                }

                // Set after the first call, so only one error toast ever shows.
                isFlipped = true;
            }
        });
    }

    /**
     * 年、月、日、时、分选择控件
     *
     */

    protected void setupDateButtons() {
        // (回放)时间点确定 时间轴滚动 并且拉取这一段时间的视频
        this.albumButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirm: playback stops, the picked date moves the timeline (month plus one for
                // the timeline), records are requested, and the picker closes.
                dateConfirmed = true;
                dateChanging = true;
                sessionManager.stopStream(deviceUid, channelIndex);
                WTWAT_LiveViewYLianNvrMultiActivity.this.pausePlayback();

                long time = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",
                        dateWheel.getTime());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                selectedYear = calendar.get(Calendar.YEAR);
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                // A year below 10 means the timeline has no date yet, so it is given one first.
                if (timelineView.getCurrentYear() < 10) {

                    timelineView.initCurrentDate();
                }
                timelineView.setCurrentDay(selectedDay);
                timelineView.setCurrentMonth(selectedMonth);
                timelineView.setCurrentYear(selectedYear);

                if (datePopup != null && datePopup.isShowing())
                    datePopup.dismiss();
                sessionManager.stopStream(deviceUid, channelIndex);
                querySearchRecords();

                frameReceived = false;
            }
        });

        // cancel the date popup
        this.cancelButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (datePopup != null && datePopup.isShowing())
                    datePopup.dismiss();
            }
        });

    }

    /**
     * The activity's own gesture methods consume nothing; the detectors in this class use
     * GestureListener and GridGestureListener.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * Lists presetList rows. Each row can go to its preset, replace it, rename it or delete it,
     * and the preset last gone to stays highlighted.
     */
    class PresetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            ImageView replaceButton;
            ImageView renameButton;
            ImageView deleteButton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows are recycled through a ViewHolder kept in the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(WTWAT_LiveViewYLianNvrMultiActivity.this, R.layout.wtwlayout_item_preset_in_liveview, null);

                holder.nameText = (TextView) view.findViewById(R.id.preset_name_tv);
                holder.replaceButton = (ImageView) view.findViewById(R.id.replace_tv);
                holder.renameButton = (ImageView) view.findViewById(R.id.rename_tv);
                holder.deleteButton = (ImageView) view.findViewById(R.id.del_tv);

                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            final ListEntry listEntry = presetList.get(position);
            holder.nameText.setText(listEntry.getTitle());

            // Replace and delete are refused while another preset command is in flight
            // (autoReconnect false).
            holder.replaceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!autoReconnect) {
                        return;
                    }
                    sessionManager.replacePreset(deviceUid, channelIndex, listEntry.getTitle(), listEntry.getId());
                    autoReconnect = false;
                    isPaused = true;
                }
            });
            holder.renameButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rename opens the edit dialog prefilled from this entry.
                    showPresetDialog(listEntry.getTitle(), listEntry);
                    isPaused = false;
                }
            });
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!autoReconnect) {
                        return;
                    }
                    sessionManager.deletePreset(deviceUid, channelIndex, listEntry.getId());
                    autoReconnect = false;
                }
            });

            //点击精灵，预置位的序号的预置点
            holder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Going to a preset records its position, and the adapter refreshes so only
                    // that row is highlighted.
                    sessionManager.goPreset(deviceUid, channelIndex, listEntry.getId());
                    pendingChannel2 = position;
                    AppLog.logVerbose("preset", " go preset " + position);
                    presetAdapter.notifyDataSetChanged();
                }
            });

            if (pendingChannel2 == position) {
                holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
                holder.nameText.setSelected(true);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                holder.nameText.setSelected(false);
            }
            return view;
        }
    }                 // nvr主设备号
	private FrameLayout containerAV;
	private int itemHeight;
	private TextView overlayStatus;
	private ImageView imgSnapshot;
	private LinearLayout infoBar2;
	private ImageView imgPlay;
	private ImageView imgAudio;
	private Button actionButton2;
	private long tapTime = 0L;
	private int lastPlayState;

	/**
	 * Cells for one grid page. Constructor values are the page index, context, total pages and
	 * cell height.
	 */
	public class GridAdapter extends BaseAdapter {

		private int cPage2;
		private int tabIndex2;
		private LayoutInflater mInflater;
		private int itemHeight2;

		public GridAdapter(int i, Context context, int j, int k) {
			cPage2 = i;
			tabIndex2 = j;
			mInflater = LayoutInflater.from(context);
			itemHeight2 = k;
		}

		@Override
		public int getCount() {
			// Pages other than the last hold channelCount cells. With 10 children at 4 per page,
			// pages 0 and 1 have 4 cells, and page 2 (10 / 4 = 2) has 10 - 2 * 4 = 2.
			if (cPage2 != -1) {
				if (channelInfo.getChildDevices().size() / channelCount != cPage2) {
					return channelCount;
				} else {
					return channelInfo.getChildDevices().size() - ((tabIndex2 - 1) * channelCount);
				}
			} else {
				return channelInfo.getChildDevices().size();
			}
		}

		@Override
		public Object getItem(int position) {
			if (channelInfo.getChildDevices().size() >= 0) {
				return channelInfo.getChildDevices().get(position + (this.cPage2 * 4));
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GridHolder holder = null;
			if (convertView == null) {
				holder = new GridHolder();
				// Every cell gets the page's cell height and full width.
				convertView = mInflater.inflate(R.layout.wtwlayout_item_nvr_child_grid_in_live, null);
				android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new android.widget.AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, itemHeight2);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight2;
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);

				holder.photoView = (ImageView) convertView
						.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalView = (ImageView) convertView
						.findViewById(R.id.interval_iv);
				holder.connStateView = (ImageView) convertView
						.findViewById(R.id.con_state_iv);
				holder.statusView = (ImageView) convertView
						.findViewById(R.id.connection_status_iv);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.nvr_child_name_tv);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_nvr_child_grid_rl);

				holder.photoView.setClickable(true);

				convertView.setTag(holder);
			} else {
				holder = (GridHolder) convertView.getTag();
				android.widget.AbsListView.LayoutParams params = (android.widget.AbsListView.LayoutParams) convertView
						.getLayoutParams();
				if (params == null) {
					params = new android.widget.AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, itemHeight2);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight2;
					params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
			}
			// Each cell after the first shows a separator.
			if (position != 0) {
				holder.intervalView.setBackgroundColor(getResources().getColor(
						R.color.gray_light));
				holder.intervalView.setVisibility(View.VISIBLE);
			} else {
				holder.intervalView.setVisibility(View.GONE);
			}

			// A device is bound only while the grid is adding this cell as its next child and
			// already has a height; other calls return the view unbound.
			if (parent.getChildCount() == position && parent.getHeight() > 0) {
				holder.itemLayout
						.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				CameraDevice nvrDev = null;
				// The child index is page times channelCount plus position.
				if ((channelCount * cPage2 + position) < channelInfo.getChildDevices().size()) {
					nvrDev = channelInfo.getChildDevices().get(channelCount
							* cPage2 + position);
					nvrDev.inGrid = true;
					AppLog.logCaller("  mDevice.getiChannel():" + currentDevice.getChannel()
							+ " nvrDev.getiChannel():" + nvrDev.getChannel() + "   position=" + position);
					// Online children get their stored thumbnail and online icon; offline ones
					// with login state 2 get the password icon.
					if (nvrDev.online) {
						nvrDev.saveThumbnail(MediaFileUtil
								.loadThumbnail(nvrDev));
						holder.statusView
								.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
					} else {
						if (nvrDev.getLoginState() == 2) {
							holder.connStateView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
							holder.photoView
									.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
							holder.statusView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
						} else {
							holder.connStateView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
							holder.photoView
									.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
							holder.statusView
									.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
						}
					}

					if (nvrDev.getThumbnail() != null) {
						holder.photoView.setImageBitmap(nvrDev.getThumbnail());
					} else {
						holder.photoView
								.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					holder.photoView.setTag(nvrDev);
					holder.nameView
							.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
									+ nvrDev.getChannel() + "(" + nvrDev.model
									+ ")");
					// The photo, the cell and the name all open the same click handler.
					GridItemClickListener ll = new GridItemClickListener(
							holder, nvrDev);
					holder.photoView.setOnClickListener(ll);
					convertView.setOnClickListener(ll);
					holder.nameView.setOnClickListener(ll);
				}
			}

			return convertView;
		}

		class GridHolder {

			ImageView photoView;
			TextView nameView;
			ImageView intervalView;
			ImageView statusView;
			ImageView connStateView;
			RelativeLayout itemLayout;

		}

		/**
		 * Switches the shown channel to the tapped child after a chain of refusals: parent
		 * offline, password needed, child offline, switch too soon, same channel, or channel
		 * already in the grid.
		 */
		class GridItemClickListener implements View.OnClickListener {
			private GridHolder holder;
			private CameraDevice childDev;

			public GridItemClickListener(GridHolder holder,
										 CameraDevice nvrDev) {
				this.holder = holder;
				this.childDev = nvrDev;
			}

			@Override
			public void onClick(View v) {
				// An offline parent closes the screen.
				if (!channelInfo.online) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_SheBeiYiLiXianQingJCWLZTBZXLJSB);
					finish();
					return;
				}

				if (childDev.getLoginState() == 2) {
					showChannelPasswordDialog(childDev);
					return;
				}

				if (!childDev.online) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
					return;
				}
				if (!fullscreenBusy) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_CaoZuoPinFanQingShaoHZS);
					return;
				}

				if (childDev.getChannel() == currentDevice.getChannel()) {
					showShortMessage(R
							.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
					return;
				}

				if (!allowDuplicateChannel) {
					for (CameraDevice device : channelList) {
						if (device.getChannel() == childDev.getChannel()) {
							showShortMessage(R
									.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
							return;
						}
					}
				}
				// Further switches are refused for 3 seconds.
				fullscreenBusy = false;
				channelHandler.sendEmptyMessageDelayed(999, 3000L);
				System.gc();

				pendingDevice = childDev;

				channelOk = false;
				// The tapped cell's centre is stored in screenLocation.
				holder.photoView.getLocationOnScreen(screenLocation);

				screenLocation[0] = (int) (screenLocation[0] + holder.photoView
						.getMeasuredWidth() / 2.0f);
				screenLocation[1] = (int) (screenLocation[1] + holder.photoView
						.getMeasuredHeight() / 2.0f);

				playbackController.dismiss();

				saveSnapshot();


				// Dual mode stops the current stream. In the grid it binds the pending device to
				// the selected panel; in single view it replaces the channel at once and posts a
				// new retry.
				if (isDualMode) {
					sessionManager.stopStream(deviceUid, currentDevice.getChannel());
					sessionManager.stopStream(deviceUid, currentDevice.getChannel());
					// closeChannel is sent only when the current channel is not 0.
					if (currentDevice.getChannel() != 0) {
						sessionManager.closeChannel(deviceUid, currentDevice
								.getChannel());
					}

					if (!allowDuplicateChannel) {
						sendPresetMessage(pendingDevice);
					} else {
						sessionManager.replaceChannel(pendingDevice.uid,
								pendingDevice.getChannel(), pendingDevice
										.getChannel());
						monitor.setChannel(pendingDevice.getChannel());
						monitor.showBitmap(pendingDevice.getThumbnail());
						channelList.set(activeChannelIndex - 1,
								pendingDevice);
						sessionManager.startNvrLive(pendingDevice.uid,
								1, pendingDevice.getChannel());
						channelHandler
								.sendEmptyMessageDelayed(
										1016, 6000L);
						retryCount = 0;
					}
				} else {
					// Otherwise the child's channel is opened, bound and started with quality 2,
					// and onConversionNvrChannel or message 408 finishes the switch.
					sessionManager.replaceChannel(
							deviceUid, pendingDevice.getChannel(),
							pendingDevice.getChannel());
					sessionManager.bindChannel(childDev.uid, channelIndex,
							childDev.getChannel(), 2, 0, 0);
					sessionManager.startNvrLive(childDev.uid, 2,
							currentDevice.getChannel());
				}
			}
		}
	}

	/**
	 * 视频画面的手势监听
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Long press starts talk; single tap toggles talk only on devices where getStreamCount()
		 * is not 0.
		 */
		private Context context;

		GestureListener(Context context) {
			this.context = context;
		}

		// 按下
		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "DOWN " + e.getAction());
			return false;
		}

		// 长按
		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "LONG " + e.getAction());
			IotcSession camera = sessionManager.findCamera(deviceUid);

			// While camera.isLiveMode() is false and a connection is in progress, the long press only
			// shows a hint and leaves audio untouched.
			if (camera != null) {
				if (!camera.isLiveMode() && isConnecting) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			}

			// isRecordingEnabled keeps the listening state at press time, so releasing restarts
			// listening only if it was on.
			isLongPressed = true;
			isTalking = true;
			isRecordingEnabled = isSoundOn;
			if (isSoundOn) {
				startAudio();
			} else {
				if (!isSoundOn) {
					if (currentDevice.getStreamCount() != 0) {
						showShortMessage(R
								.string.MyCameraFcammaxmaxproStringMix_SheBeiZhiChiShuangGongDJ);
					}
					startAudio();
				}
			}
		}

		// Touch了滑动
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
								float distanceX, float distanceY) {
			AppLog.logVerbose("setOnTouchListener" , "SCROLL " + e2.getAction());
			return false;
		}

		// Touch了不移动一直Touch
		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "SHOW " + e.getAction());
		}

		// 单击抬起
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener" , "SINGLE UP " + e.getAction());
			// The toggle follows isSoundOn: with sound off talk starts, with it on talk stops.
			if (!(currentDevice.getStreamCount() == 0)) {
				if (!isSoundOn) {
					startAudio();
				} else {
					stopAudio();
				}
			}
			return false;
		}

	}

	/**
	 * Read-only list of strings; isEnabled returns false for every row, so rows cannot be clicked.
	 */
	private class ListAdapter2 extends BaseAdapter {
		private Context context;
		private List<String> mList = new ArrayList<String>();

		public ListAdapter2(Context context, List<String> list) {
			this.context = context;
			this.mList = list;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater
						.from(context)
						.inflate(
								R.layout.wtwlayout_list_item, null);
				viewHolder.titleView = (TextView) convertView
						.findViewById(R.id.tvTitle);
				viewHolder.subTitleView = (TextView) convertView
						.findViewById(R.id.tvSubTitle);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			viewHolder.titleView.setText(getItem(position) + "");
			return convertView;
		}

		class ViewHolder {
			TextView titleView;
			TextView subTitleView;
		}
	};

	private ListView presetListView2;
	private LinearLayout presetLayout2;
	private int pageTotal;
	/**
	 * Handles the portrait panel buttons: playback opens the event screen, album opens the photo
	 * panel, device list returns to live view, and preset opens the preset panel.
	 */
	private class PanelClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId != R.id.viedo_playback_ll) {
				if (viewId == R.id.photo_album_ll) {
					switchPanelMode(101);
					return;
				}
				// Returning to live stops the channel, marks it not live, restarts the stream,
				// detaches playback callbacks, clears audio and resets the timeline zone.
				if (viewId == R.id.device_list_ll) {
					sessionManager.stopStream(deviceUid, currentDevice.getChannel());
					sessionManager.notifyListeners(WTWAT_LiveViewYLianNvrMultiActivity.this);
					currentDevice.isLive = false;
					sessionManager.startNvrLive(deviceUid, streamType, currentDevice.getChannel());
					playbackController.hide();
					switchPanelMode(103);
					sessionManager.notifyCameras(null);
					if (echoPlayer != null) {
						echoPlayer.clearFrames();
					}
					if (timelineView != null) {
						timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
					}
				} else {
					if (viewId == R.id.live_preset_vertical_rl) {
						// An open preset layout ignores the tap; otherwise the list is emptied and
						// requested again.
						if (presetLayout2.getVisibility() == View.VISIBLE) {
							return;
						}
						switchPanelMode(104);
						presetList.clear();
						presetAdapter.notifyDataSetChanged();
						if (gettingPresetTip != null) {
							gettingPresetTip.setVisibility(View.VISIBLE);
						}
						if (presetListView2 != null) {
							presetListView2.setVisibility(View.GONE);
						}
						canEditPresets = true;
						sessionManager.requestPresetList(deviceUid, channelIndex);
					}
				}
			} else {
				openEventPlayback();
			}
		}
	}

	/**
	 * Double tap on a grid cell enlarges that channel, and a double tap on monitor returns to the
	 * grid.
	 */
	class GridGestureListener extends GestureDetector.SimpleOnGestureListener  {

		int viewId;
		public GridGestureListener(int viewId) {this.viewId = viewId;}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent event) {
			return super.onSingleTapConfirmed(event);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// The mode is switched first by clicking the one-view or four-view button.
			if(allowDuplicateChannel) fourViewIcon.performClick();
			else snapshotView.performClick();
			// Double-tapping a grid cell shows that channel full screen; double-tapping the full view restores the grid.
			if (viewId == R.id.one_monitor) {
				// Each grid cell n reads channelList.get(n - 1) and passes n to
				// selectChannelPanel; the size check skips cells with no channel behind them.
				if (channelList.size() > 0) {
					loadRecordsForDevice(channelList.get(0));
					selectChannelPanel(true, 1);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.two_monitot) {
				if (channelList.size() > 1) {
					loadRecordsForDevice(channelList.get(1));
					selectChannelPanel(true, 2);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.three_monitor) {
				if (channelList.size() > 2) {
					loadRecordsForDevice(channelList.get(2));
					selectChannelPanel(true, 3);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.four_monitot) {
				if (channelList.size() > 3) {
					loadRecordsForDevice(channelList.get(3));
					selectChannelPanel(true, 4);
					setFullScreenLayout(true);
				}
			} else if (viewId == R.id.monitorLayout) {
				setFullScreenLayout(false);
			}
			return super.onDoubleTap(e);
		}

	}
}
