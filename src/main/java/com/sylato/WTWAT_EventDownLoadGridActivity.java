/*
 * Lists the events and pictures a camera recorded over a time range, one page at a time, and
 * downloads the recording or picture behind a row. onCreate finds the device in
 * DeviceListFragment.cameraList and starts a search through IotcDeviceManager. Each result reaches
 * PlaybackHandler as message 793 and is collected in eventList, which is sorted and copied into
 * displayedEvents twenty at a time for the adapter. Rows without a local thumbnail queue requests
 * in the shared downloadingFiles list, and the WAN stream helper sends them in batches.
 * callBackH264Data writes the returned frames to disk, checks their MD5 digests and refreshes the
 * list. uiHandler handles toasts, play progress, device results and a five-second download
 * timeout, and orientation changes rebuild the layout through onConfigurationChanged.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.WANStreamInterface;
import com.bumptech.glide.Glide;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLog2;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.FileOpenUtils;
import com.sylato.util.Frame;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MediaInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.util.WanStreamHelper;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.CCalendar;
import com.sylato.widget.EventSearchPopup;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 事件列表
 */
public class WTWAT_EventDownLoadGridActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener, WANStreamInterface {
    /**
     * Assigned only by getInstance, which builds an instance with new when the field is null;
     * onCreate does not set it.
     */
    public static WTWAT_EventDownLoadGridActivity instance;
    public static final int PLAYBACK_REQUEST = 1001;
    private static final String KEY_DID = "did";
    private static final String KEY_MSG_PARAM = "msgparam";
    /**
     * Written into the codec field of every audio frame that onExtDataF1 queues for the AMR
     * player.
     */
    private static final int MAGENTA_COLOR = 16711935;
    /**
     * Pending thumbnail requests, keyed by event start second in the channel field. Message 2001
     * adds entries, message 2002 hands the list to the WAN helper, and message 2003 clears it five
     * seconds later. Arriving thumbnails remove their own entry, and onStop clears the rest.
     * Because the field is static, every instance of this screen shares it, and each access runs
     * under its lock.
     */
    private static List<AlarmLog2> downloadingFiles = Collections.synchronizedList(new ArrayList<AlarmLog2>());
    /**
     * Created in onCreate when the device is known, or by message 1001 once a device is chosen,
     * and rebuilt in socketFailed. The timeout message 100 and the batch message 2002 call it
     * directly, so both rely on it having been created.
     */
    WanStreamHelper wanStreamHelper;
    public View rootView;
    /**
     * Start and end of the current search in milliseconds. They are shown in the summary text,
     * reused when the tabs switch, and handed to the search popup.
     */
    private long rangeStartMillis = 0;
    private long rangeEndMillis = 0;
    /**
     * Uid used for every device call. It equals deviceUid, except when message 1001 runs with
     * useMessageUid set and takes the uid from the popup's bundle.
     */
    private String queryUid = "";
    private CameraDevice deviceInfo;
    /**
     * Stays -1 until onCreate sets 255. After that, message 1001 sets it, and queryEvents passes
     * it to the device search.
     */
    private int eventType = -1;
    private int deviceChannel = -1;
    //事件信息列表
    public List eventList = Collections.synchronizedList(new ArrayList());
    /**
     * 是否正在加载更多数据
     */
    private Boolean isLoading = false;
    /**
     * Maps a list position to the date text of the header row drawn there. getView fills it in as
     * rows are bound, and queryEvents clears it so a new result set starts without headers.
     */
    private Map<Integer, String> dateHeaders = new HashMap<Integer, String>();
    /**
     * Zero-based page that appendPage copies next. The scroll listener increments it when the last
     * row is visible and scrolling stops, and each new search sets it back to 0.
     */
    int pageIndex = 0;
    private ImageView calendarButton;
    private ImageView backButton;
    private EventPlaybackFragment.EventInfo selectedEvent;
    /**
     * Event of the download in progress. Timeout message 100 reads its startTime to stop the
     * device transfer and close the temporary file.
     */
    EventPlaybackFragment.EventInfo selectedEventCopy;
    private int lastPosition = 0;
    /**
     * Index into displayedEvents of the chosen row. It stays -1 until a row is chosen, and
     * onConfigurationChanged rebuilds the portrait layout only when it is 0 or more.
     */
    private int selectedIndex = -1;
    int currentSeekProgress = 0;
    /**
     * Passed to throttleRequest when the portrait layout is rebuilt; it keeps the int default of 0
     * unless assigned.
     */
    int pendingScrollIndex;
    /**
     * Chooses one of two modes. False means recordings: a search through searchEvents, with files
     * as .mp4 under cameraDir. True means pictures: a search through searchEventList, with files
     * as .jpg under picturePath. Nearly every branch in the adapter, the click handlers and
     * callBackH264Data depends on it.
     */
    private boolean isOnlineFilter = false;
    private RelativeLayout liveTitleLayout;
    /**
     * The portrait branch of initViews sets it to false, and setFromMessageUid opens the date
     * picker only while it is false.
     */
    private boolean isPortrait = true;
    private TextView searchTimeText;
    private TextView eventCountText;
    private TextView allDeviceText;
    private TextView onlineDeviceText;
    private TextView nowTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ProgressBar listProgressBar;
    private LinearLayout noEventTipLayout;
    private LinearLayout eventCountLayout;
    private ImageView closeButton;
    private ImageButton fullScreenButton;
    /**
     * Last second shown by message 99, so repeated reports of the same second do not redraw the
     * time and seek bar.
     */
    private long lastSecond = 0;
    private ImageView liveButton;
    private ImageView pauseButton;
    private FrameLayout monitorLayout;
    /**
     * Set when the screen starts without intent extras. In that case message 1001 takes the uid
     * from the popup, and showEventPopup turns on device selection.
     */
    private boolean useMessageUid;
    /**
     * From the "dev_uid" extra, or "" without extras. It names the per-device folders under
     * picturePath and cameraDir where thumbnails, pictures and recordings are looked up.
     */
    private String deviceUid;
    /**
     * 当前事件列表
     **/
    private List<EventPlaybackFragment.EventInfo> displayedEvents = new ArrayList<>();
    /**
     * Rows per page. With 45 results, pages 0, 1 and 2 hold 20, 20 and 5 rows.
     */
    private int pageSize = 20;
    private TextView titleText;
    private boolean isListShown;
    /**
     * Hex MD5 of the last thumbnail payload, checked against the state == 2 frame that follows.
     */
    String lastMd5 = "";
    /**
     * With lastTapTime, gives a 1000 ms debounce for row taps. A tap at 5000 ms is accepted, one
     * at 5600 is ignored, and one at 6100 is accepted again.
     */
    long lastClickTime = 0;
    long lastTapTime = 0;
    private EventListAdapter eventAdapter;
    private ListView eventListView;
    private EventSearchPopup eventPopup;
    private PopupWindow datePopup;
    private PlaybackHandler playbackHandler;
    private ProgressDialog refreshDialog;
    /**
     * Shared by the download progress text and the picture-decode refresh. It is created on first
     * use by showLoadingDialog and afterwards only has its text replaced.
     */
    LoadingDialog loadingDialog;
    private long createdTime = System.currentTimeMillis();

    private boolean isLandscape;//横竖屏

    private long pendingStartMillis;
    /**
     * Start second of the event being played or downloaded. A seek adds the bar offset to it,
     * quality requests send it, and quitPlayback stops audio only when it is non-zero.
     */
    private long currentEventTime;
    /**
     * Length of the selected event in seconds. It sets the seek bar maximum and the total-time
     * text.
     */
    private int totalDuration;
    /**
     * Becomes true when device result 7 arrives and false when message 120 fires five seconds
     * after a play starts. While it is true, onBufferLevel makes no quality changes.
     */
    private boolean playEnded;
    private Bitmap lastFrameBitmap;
    /**
     * Set when playback leaves landscape. applyEventSelection then defers its portrait request by
     * 300 ms through message 222, which clears the flag.
     */
    private boolean pendingPortrait;
    /**
     * Copied from the device in attachGLView. decodeFrame uses decoder mode 4 when it is true and
     * mode 1 otherwise.
     */
    private boolean isMainStream;
    /**
     * decodeFrame sets this only in its null-decoder branch. The branch before that always leaves
     * a decoder in place, so while the flag is false each call builds a fresh decoder.
     */
    private boolean decoderReady;
    /**
     * While true, row taps and throttleRequest return before doing anything.
     */
    private boolean isLoadingPage = false;
    /**
     * playTimeoutTask shows its toast and resets the state only while this is below zero. It
     * starts at -1.
     */
    private int playbackPosition = -1;

    /**
     * Holds a PlayState value, or 0 after playTimeoutTask resets it. 0 matches no PlayState
     * constant, so updatePlayButton shows the play icon for it, as it does for IDLE and PAUSED.
     */
    private int playState = PlayState.IDLE;
    private GLView glView = null;

    private boolean isPlaying = false;

    /**
     * Set after the user releases the seek bar and the device has been asked to jump.
     */
    private boolean seekRequested = false;

    /**
     * Created with the activity, so it runs on the thread that built the activity. It receives the
     * download timeout, list refresh, progress ticks and device results. The whole switch runs
     * inside a try, so an exception in any case is printed and the message is dropped.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                Bundle bundle = msg.getData();
                bundle.getByteArray("data");
                switch (msg.what) {
                    // Download timeout. Every video chunk re-posts it 5000 ms ahead and every
                    // later frame removes it, so it fires only after five seconds without data. It
                    // asks the device to stop the file for selectedEventCopy and closes the
                    // temporary file, passing null as the expected checksum.
                    case 100: {
                        MessageUtil.showShortToast(
                                WTWAT_EventDownLoadGridActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_XiaZaiShiBai));
                        removeMessages(100);
                        wanStreamHelper.queueStopFile(isOnlineFilter ? 1 : 0, selectedEventCopy.startTime, 0);
                        MediaFileUtil.closeAndVerify(null, deviceUid, "" + selectedEventCopy.startTime);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (refreshDialog != null && refreshDialog.isShowing())
                            refreshDialog.dismiss();
                    }
                    break;
                    // Posted 1000 ms after a picture passes its checksum. Each new pass removes
                    // the pending one first, so a burst of completed pictures leads to a single
                    // list refresh.
                    case 101: {
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;
                    // Sent 5000 ms after a play or download starts, clearing the end flag so
                    // buffer-based quality changes resume.
                    case 120: {
                        playEnded = false;
                    }
                    break;
                    case 98: {
                        MessageUtil.showShortToast(
                                WTWAT_EventDownLoadGridActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                    }
                    break;
                    // Play progress tick. The text shows timesec + 1, so a tick of 59 reads
                    // 00:01:00 while the seek bar is set to 59. The first new second also hides
                    // the buffering spinner.
                    case 99: {
                        int timesec = bundle.getInt("timesec");
                        if (nowTimeText != null && lastSecond != timesec) {
                            String texttime = formatSeconds(timesec + 1);
                            AppLog.logWithCaller("ddd", "  timesec =" + timesec + "ss = texttime =" + texttime);
                            lastSecond = timesec;
                            nowTimeText
                                    .setText("" + texttime);
                            seekBar.setProgress(timesec);
                            progressBar.setVisibility(View.GONE);
                            currentSeekProgress = timesec;
                        }
                    }
                    break;
                    // Device result forwarded by onExtResultQ. Types 6 and 16 mark playback as
                    // playing, type 16 also cancels the start timeout, and type 7 marks the end of
                    // the recording.
                    case 797: {
                        int mparamType = bundle.getInt("paramType");
                        bundle.getInt("result");

                        switch (mparamType) {
                            case 5: {
                            }
                            break;
                            case 6: {
                                playState = PlayState.PLAYING;
                                updatePlayButton();
                            }
                            break;
                            case 7: {
                                AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                                playEnded = true;
                            }
                            break;
                            case 16: {
                                AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                                removeCallbacks(playTimeoutTask);
                                if (playState != PlayState.PLAYING) {
                                    playState = PlayState.PLAYING;
                                    updatePlayButton();
                                }
                            }
                            break;
                            case 1: {
                                AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            }
                            break;
                            default:
                                break;
                        }
                    }
                    break;
                    // Deferred portrait request posted by applyEventSelection while
                    // pendingPortrait is set.
                    case 222: {
                        pendingPortrait = false;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        break;
                    }
                    default: {
                    }
                    break;
                }
                super.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Posted 5000 ms after a play or download starts. Device result 16 removes it, and so does the
     * first picture frame or video chunk. If it fires, the state falls to 0 and the button shows
     * play.
     */
    private Runnable playTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (playbackPosition < 0) {
                playState = 0;
                MessageUtil.showShortToastById(WTWAT_EventDownLoadGridActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
            }
            updatePlayButton();
        }
    };
    int frameCount = 0;

    /**
     * Opens the date picker only once the title-bar calendar button has been bound; the calendar
     * click removes any pending run of it.
     */
    private Runnable showDatePickerTask = new Runnable() {

        @Override
        public void run() {
            if (calendarButton != null)
                showDatePicker();
        }
    };

    Bitmap[] frameBitmaps = new Bitmap[2];
    boolean bitmapsReady = false;
    int[] widthHolder = new int[1];
    int[] heightHolder = new int[1];
    Bitmap snapshotBitmap = null;
    int snapshotCount = 0;
    /**
     * Both fields are created in onCreate before initViews. The pause button, the seek bar, the
     * layout rebuilds, onPause and onResume all call the player directly.
     */
    private AmrAudioPlayer audioController = null;
    private PacketQueue frameBuffer = null;
    Boolean audioTalking;
    int lastBufferLevel = 0;
    int bufferCounter = 0;
    private boolean surfaceReady = false;
    SurfaceDecoder decoder = null;

    /**
     * Decodes one frame into glView, in mode 4 for the main stream and 1 otherwise. The keyFrame
     * flag is passed through when it equals 1. A decode exception is printed and that frame is
     * skipped.
     */
    private void decodeFrame(String uid, byte[] frameData, int keyFrame,
                             int length, int width, int height, int codecFormat) {

        if (!decoderReady) {
            if (decoder != null) {
                decoder.release();
                decoder = null;
            }
            decoder = new SurfaceDecoder();
            decoder.SoftDecoderPrePare();
            AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
        }
        if (decoder == null) {
            decoder = new SurfaceDecoder();
            decoder.SoftDecoderPrePare();
            AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
            decoderReady = true;
        }
        if (decoder != null) {
            try {
                decoder.decode(isMainStream ? 4 : 1, 0, keyFrame == 1, frameData, glView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same device, list, loading and 1000 ms checks as onItemClick. An accepted call
     * stores its time in lastClickTime, so a row tap within the following second is ignored.
     */
    private void throttleRequest(int index) {

        if (deviceInfo == null) {
            return;
        }
        // Lets index equal the list size through, so this guard rejects only indexes more than one
        // past the end.
        if (displayedEvents.size() == 0 || (displayedEvents.size() < index)) {
            return;
        }

        if (isLoadingPage) {
            return;
        }

        long currentClickTime = System.currentTimeMillis();
        lastTapTime = currentClickTime;
        if ((lastTapTime - lastClickTime >= 1000)) {
            lastClickTime = lastTapTime;
        } else {
            return;
        }
    }

    private void dismissPopup(PopupWindow popup) {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Restores the playback panel for selectedIndex after the portrait layout is rebuilt. It
     * returns with the panel untouched when there is no device or the device is offline. Otherwise
     * it needs selectedIndex to point into displayedEvents.
     */
    private void applyEventSelection() {
        if (deviceInfo == null || !deviceInfo.online) {
            return;
        } else {
            eventCountLayout.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            liveButton.setVisibility(View.VISIBLE);
        }

        selectedEvent = displayedEvents.get(selectedIndex);

        currentEventTime = selectedEvent.startTime;
        totalDuration = selectedEvent.durationSeconds;
        seekBar.setMax(totalDuration);
        attachGLView();
        totalTimeText.setText(formatSeconds(totalDuration));
        if (selectedEvent != null) {
            currentEventTime = selectedEvent.startTime;
            // totalDuration is set a second time, through ByteUtil's short conversion of
            // durationSeconds. The text on the next line uses that value cast to short.
            totalDuration = com.tutk.IOTC.ByteUtil.byteArrayToShort(com.tutk.IOTC.ByteUtil.shortToBytes(selectedEvent.durationSeconds), 0);
            totalTimeText.setText(formatSeconds((short) totalDuration));
            bindPlaybackControls();
            IotcDeviceManager.getInstance().notifyPlayInterface(this);
        }

        // Without a pending exit from landscape, portrait is requested at once. After one, it is
        // requested 300 ms later by message 222.
        if (!pendingPortrait) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (pendingPortrait) {
            uiHandler.sendEmptyMessageDelayed(222, 300);
        }
    }

    public static WTWAT_EventDownLoadGridActivity getInstance() {
        AppLog.logDebugAt("IOTCamera", "====into  eventDeviceFragment camera====");
        if (instance == null) {
            instance = new WTWAT_EventDownLoadGridActivity();
        }
        return instance;
    }

    /**
     * Builds the calendar in GMT, then formats it in the default time zone with SimpleDateFormat's
     * default pattern. When count is true, the moment is first moved back one calendar month.
     */
    private static String formatDate(long millis, boolean count) {
        Calendar mycal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        mycal.setTimeInMillis(millis);
        SimpleDateFormat formatter = new SimpleDateFormat();
        formatter.setTimeZone(TimeZone.getDefault());
        if (count)
            mycal.add(Calendar.MONTH, -1);
        return formatter.format(mycal.getTime());
    }

    /**
     * Both layouts use the same view ids. The portrait branch binds the list, title bar, tabs and
     * playback controls, and creates a new PlaybackHandler each time; messages already queued on
     * the old handler are still handled by it. The landscape branch rebinds only the title and
     * playback controls, so the list fields keep their views from the last portrait layout.
     */
    private void initViews() {
        if (!isLandscape) {
            listProgressBar = (ProgressBar) findViewById(R.id.listprogress);
            listProgressBar.setVisibility(View.GONE);
            playbackHandler = new PlaybackHandler();
            backButton = (ImageView) findViewById(R.id.back);
            backButton
                    .setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backButton.setVisibility(View.VISIBLE);

            noEventTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            noEventTipLayout.setVisibility(View.GONE);
            titleText = (TextView) findViewById(R.id.title);
            titleText
                    .setText(getResources()
                            .getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiangCe));

            calendarButton = (ImageView) findViewById(R.id.right_image2);
            calendarButton.setVisibility(View.VISIBLE);
            calendarButton
                    .setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
            calendarButton.setOnClickListener(this);
            liveButton = (ImageView) findViewById(R.id.right_image);
            liveButton
                    .setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
            liveButton.setVisibility(View.VISIBLE);
            liveButton.setOnClickListener(this);
            // The button ends up hidden here. applyEventSelection shows it when the playback panel
            // opens, and quitPlayback hides it again.
            liveButton.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);

            eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
            searchTimeText = (TextView) findViewById(R.id.tv_event_searchtime);

            eventCountText = (TextView) findViewById(R.id.tv_event_count);

            eventListView = (ListView) findViewById(R.id.lstEventList);
            eventAdapter = new EventListAdapter(this, displayedEvents);
            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(this);
            eventListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Loads the next page when the last row is visible and scrolling has stopped.
                    // With 20 rows, row 19 visible and an idle list, pageIndex becomes 1 and rows
                    // 20 to 39 are appended. pageIndex increases even when nothing is left to
                    // append.
                    if (eventListView.getLastVisiblePosition() == eventListView.getAdapter().getCount() - 1 && scrollState == SCROLL_STATE_IDLE) {
                        pageIndex++;
                        AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + displayedEvents.size() + "   list.size:" + eventList.size());
                        appendPage(eventList);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            closeButton = (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
            findViewById(R.id.title_rel)
                    .setBackgroundColor(
                            this.getResources().getColor(R.color.white));
            // Set to false in the portrait branch, which is what lets setFromMessageUid open the
            // date picker.
            isPortrait = false;

            findViewById(R.id.all_online).setVisibility(View.VISIBLE);

            allDeviceText = (TextView) this
                    .findViewById(R.id.all_device_tv);
            allDeviceText
                    .setText(R.string.MyCameraFcammaxmaxproStringMix_LuXiang);
            allDeviceText.setOnClickListener(this);
            onlineDeviceText = (TextView) this
                    .findViewById(R.id.online_device_tv);
            onlineDeviceText
                    .setText(R.string.MyCameraFcammaxmaxproStringMix_XiangCe);
            onlineDeviceText.setOnClickListener(this);
        }

        if (isLandscape) {
            isListShown = false;
            backButton = (ImageView) findViewById(R.id.back);
            backButton
                    .setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            titleText = (TextView) findViewById(R.id.title);
            titleText
                    .setText(getResources()
                            .getString(
                                    R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
            findViewById(R.id.left_ll).setOnClickListener(this);
            liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
            // mutate gives this view its own drawable state, so an alpha of 58 out of 255 dims
            // this title bar without changing other users of the same drawable.
            liveTitleLayout.getBackground().mutate().setAlpha(58);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
        }

    }

    /**
     * Landscape counterpart of the portrait playback setup, run only when an event is selected. It
     * rebinds the GL view, allows 3x zoom and reattaches the controls.
     */
    private void initPlaybackPanel() {
        if (selectedEvent != null) {
            currentEventTime = selectedEvent.startTime;
            totalDuration = com.tutk.IOTC.ByteUtil.byteArrayToShort(com.tutk.IOTC.ByteUtil.shortToBytes(selectedEvent.durationSeconds), 0);
            attachGLView();
            glView.setMaxZoom(3.0f);
            totalTimeText.setText(formatSeconds(totalDuration));
            bindPlaybackControls();
            IotcDeviceManager.getInstance().notifyPlayInterface(this);
        }
    }

    /**
     * Synchronized on the activity, so it cannot run at the same time as startAudio or stopAudio.
     * It detaches the GL view, clears glView and brings back the result summary in place of the
     * playback panel.
     */
    private synchronized void quitPlayback() {
        AppLog.logVerbose("SAvEvent", "quit = true");
        if (currentEventTime != 0) {
            stopAudio();
        }
        if (glView != null) {
            glView.deattachCamera();
            glView = null;
        }
        AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(2)");
        monitorLayout.setVisibility(View.GONE);
        eventCountLayout.setVisibility(View.VISIBLE);
        liveButton.setVisibility(View.GONE);
    }

    /**
     * Only PLAYING shows the pause icon. IDLE, PAUSED and the 0 set by the timeout all show the
     * play icon.
     */
    private void updatePlayButton() {
        if (playState == PlayState.PLAYING) {
            pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
        } else {
            pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
        }
    }

    /**
     * Starts a new search and does nothing when no device is resolved. It clears the paging state
     * and all lists first, so old rows vanish at once. Times go to the device in seconds: 86400000
     * ms becomes 86400, and searchEventList gets that value cast to int.
     */
    private void queryEvents(long startMillis, long endMillis, int eventType) {
        if (deviceInfo != null) {
            pageIndex = 0;
            eventList.clear();
            dateHeaders.clear();
            displayedEvents.clear();
            eventAdapter.notifyDataSetChanged();

            // The calendar round trip returns the same milliseconds it was given, so start and end
            // reach the device as passed in.
            Calendar startCalendar = Calendar.getInstance();
            Calendar endCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(startMillis);
            endCalendar.setTimeInMillis(endMillis);
            startMillis = startCalendar.getTimeInMillis();
            endMillis = endCalendar.getTimeInMillis();
            if (!isOnlineFilter) {
                IotcDeviceManager.getInstance().searchEvents(queryUid, startMillis / 1000, endMillis / 1000, eventType, 0);
            } else {
                IotcDeviceManager.getInstance().searchEventList(queryUid, (int) (startMillis / 1000), (int) (endMillis / 1000), eventType);
            }
            showRefreshDialog();
            isLoading = true;
            // Fallback after 15 s. If no end-of-search message has cleared isLoading, the dialog
            // is closed and the summary shows whatever has arrived. Message 793 clears isLoading
            // only in its datain_sec <= 0 branch.
            playbackHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isLoading) {
                        if (refreshDialog != null && refreshDialog.isShowing())
                            refreshDialog.dismiss();
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyState();
                        searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    }
                }
            }, 15000);

        }
    }

    /**
     * Formats seconds as HH:MM:SS. For example, 59 gives 00:00:59, and 3725 gives 62 minutes, then
     * 1 hour, 2 minutes and 3725 - 3600 - 120 = 5 seconds, so 01:02:05. Zero, negative values and
     * anything of 100 hours or more (360000 seconds) give 00:00:00.
     */
    public static String formatSeconds(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                int sec = seconds % 60;
                return "00:" + twoDigits(minutes) + ":" + twoDigits(sec);
            } else {
                int hours = minutes / 60;
                if (hours > 99) {
                    return "00:00:00";
                } else {
                    minutes = minutes % 60;
                    int sec = seconds - hours * 3600 - minutes * 60;
                    return twoDigits(hours) + ":" + twoDigits(minutes) + ":" + twoDigits(sec);
                }
            }
        }
    }

    /**
     * Binds glView to the monitorLayout1 view of the current layout and detaches the old one when
     * the layout has been replaced. It needs deviceInfo to be set, and it gives the view the
     * device's mounting model, last frame and orientation. Digital zoom is turned off when
     * lensType is 1.
     */
    private void attachGLView() {
        GLView current = (GLView) findViewById(R.id.monitorLayout1);
        if (glView != current) {
            if (glView != null) {
                glView.deattachCamera();
            }
            glView = current;
        }
        isMainStream = deviceInfo.isMainStream();
        glView.setHandle(uiHandler);
        glView.attachCamera(null, 5, deviceInfo);
        glView.setVisibility(View.VISIBLE);
        glView.setCameraPutModel(deviceInfo.getPutModel());
        glView.receiveFrameData(deviceInfo.getLastBitmap());
        glView.setIsHorizontal(isLandscape);
        glView.setHandle(playbackHandler);
        glView.surportDigitalZoom = (deviceInfo.lensType != 1);

    }

    /**
     * Looks at displayedEvents, the rows on screen, not the full eventList. Both branches hide the
     * list spinner, and the no-event tip shows only when no rows are shown.
     */
    private void updateEmptyState() {
        if (displayedEvents != null && displayedEvents.size() > 0) {
            noEventTipLayout.setVisibility(View.GONE);
            listProgressBar.setVisibility(View.GONE);
        } else {
            noEventTipLayout.setVisibility(View.VISIBLE);
            listProgressBar.setVisibility(View.GONE);
        }
    }

    private void increaseQuality() {
        IotcDeviceManager.getInstance().sendHigherQuality(queryUid, currentEventTime);
    }

    private void decreaseQuality() {
        IotcDeviceManager.getInstance().sendLowerQuality(queryUid, currentEventTime);
    }

    /**
     * Passes device, event, state and uid to the landscape screen through its static fields, which
     * must be set before that activity reads them.
     */
    private void openLandscapePlayback() {
        WTWAT_PlayBackLandscapeActivity.sCamera = deviceInfo;
        WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = selectedEvent;
        WTWAT_PlayBackLandscapeActivity.sPlayState = playState;
        WTWAT_PlayBackLandscapeActivity.sDeviceUid = queryUid;
        AppLog.logVerbose("SAvEvent", " mMediaState = " + playState);
        startActivity(new Intent(this, WTWAT_PlayBackLandscapeActivity.class));
    }

    /**
     * Wires the seek bar and the pause and close buttons for the current event. Calling it again
     * replaces the listeners, so they always use the latest currentEventTime.
     */
    private void bindPlaybackControls() {
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(totalDuration);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar bar) {

                int seconds = bar.getProgress();

                progressBar.setVisibility(View.VISIBLE);
                // Sends the absolute time and the offset. For an event starting at second 1000
                // with the bar at 30, this sends 1030 and 30. The audio source and queued frames
                // are flushed so samples from before the jump do not play afterwards.
                IotcDeviceManager.getInstance().seekPlayback(queryUid, currentEventTime + seconds, seconds);
                audioController.flushSource();
                frameBuffer.clear();
                seekRequested = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onProgressChanged(SeekBar bar, int progress,
                                          boolean fromUser) {
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches only between PLAYING and PAUSED, keeping the local player and the
                // device in step. From IDLE or 0 the click only redraws the icon.
                if (playState == PlayState.PLAYING) {
                    playState = PlayState.PAUSED;
                    audioController.paused = true;
                    IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, true);
                } else if (playState == PlayState.PAUSED) {
                    playState = PlayState.PLAYING;
                    audioController.paused = false;
                    IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, false);
                }
                updatePlayButton();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // pendingPortrait makes a later applyEventSelection delay its own portrait request
                // instead of issuing it at once.
                pendingPortrait = true;
                isLandscape = false;
                quitPlayback();
            }
        });
    }

    /**
     * Highlights the active tab. The recordings tab is marked by the click_press text color on the
     * online text and the pressed all-device background; the pictures tab by the opposite.
     */
    private void updateDeviceTabs() {
        if (isOnlineFilter) {
            allDeviceText.setTextColor(getResources().getColor(R.color.click_press));
            onlineDeviceText.setTextColor(getResources().getColor(R.color.white));
        } else {
            allDeviceText.setTextColor(getResources().getColor(R.color.white));
            onlineDeviceText.setTextColor(getResources().getColor(R.color.click_press));
        }
        if (!isOnlineFilter) {
            findViewById(R.id.online_device).setBackgroundResource(R.drawable.wtwsrcimage_online_device);
            findViewById(R.id.all_device).setBackgroundResource(R.drawable.wtwsrcimage_all_online_device_press);
        } else {
            findViewById(R.id.online_device).setBackgroundResource(R.drawable.wtwsrcimage_online_device_press);
            findViewById(R.id.all_device).setBackgroundResource(R.drawable.wtwsrcimage_all_online_device_bg);
        }
    }

    /**
     * Replaces the content with the landscape layout and rebinds views and playback. It then
     * reapplies the pause state to both the local player and the device, so they agree after the
     * rebuild. A paused session also keeps the device's last frame.
     */
    private void setupLandscapeLayout() {

        setContentView(R.layout.wtwlayout_activity_play_back_landscape);

        initViews();
        initPlaybackPanel();
        if (playState == PlayState.PLAYING) {
            audioController.paused = false;
            IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, false);
            updatePlayButton();
        } else if (playState == PlayState.PAUSED) {
            audioController.paused = true;
            IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, true);
            lastFrameBitmap = deviceInfo.getLastBitmap();
            updatePlayButton();
        }
    }

    /**
     * Replaces the content with the portrait list layout and restores the selected event's panel.
     * It then reapplies the PLAYING or PAUSED state to the player and the device, as the landscape
     * rebuild does.
     */
    private void setupPortraitLayout() {

        setContentView(R.layout.wtwlayout_fragment_screening_event);
        initViews();
        throttleRequest(pendingScrollIndex);
        applyEventSelection();
        AppLog.logDebugAt("f6", "setupViewInPortraitLayout===" + playState);
        if (playState == PlayState.PLAYING) {
            audioController.paused = false;
            IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, false);
            updatePlayButton();
        } else if (playState == PlayState.PAUSED) {
            audioController.paused = true;
            IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, true);
            lastFrameBitmap = deviceInfo.getLastBitmap();
            updatePlayButton();
        }
    }

    /**
     * Inflates a new calendar view each time but keeps the one PopupWindow. Choosing a day runs a
     * one-day search of all event types (255) from that midnight. Tapping the popup's root view
     * closes it without searching.
     */
    private void showDatePicker() {
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popo_cloud_video_date, null);
        if (datePopup == null)
            datePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        datePopup.setContentView(view);
        final CCalendar mCalendarRealView = (CCalendar) view.findViewById(R.id.ccalendar);
        mCalendarRealView.setOnClickListener(new CCalendar.OnCalendarListener() {

            @Override
            public void onDateSelected(String s) {
                s.substring(0, 3);
                // Expects an eight-digit yyyyMMdd string. A dash at index 4 and then one at index
                // 7, counting the first dash, gives yyyy-MM-dd, and " 00:00" completes the pattern
                // parsed next.
                StringBuilder stringbuilder = new StringBuilder(s);
                stringbuilder.insert(4, "-").insert(7, "-");
                stringbuilder.append(" 00:00");
                AppLog.logCaller("日历选择：" + stringbuilder);
                long mStarttime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", stringbuilder.toString());
                datePopup.dismiss();
                if (!isOnlineFilter) {
                    IotcDeviceManager.getInstance().searchEvents(queryUid, mStarttime / 1000, (mStarttime / 1000) + (24 * 3600), 255, 0);
                } else {
                    IotcDeviceManager.getInstance().searchEventList(queryUid, (int) (mStarttime / 1000), (int) ((mStarttime / 1000) + (24 * 3600)), 255);
                }
                pageIndex = 0;
                rangeStartMillis = mStarttime;
                // 24 * 3600 * 1000 = 86400000 ms, the same day the device was asked for in
                // seconds.
                rangeEndMillis = mStarttime + 24 * 3600 * 1000;
                displayedEvents.clear();
                eventList.clear();
                eventAdapter.notifyDataSetChanged();

                showRefreshDialog();


                isLoading = true;
                // Same 15 s fallback as queryEvents: the summary is shown if the end of the search
                // has not arrived by then.
                playbackHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isLoading) {
                            if (refreshDialog != null && refreshDialog.isShowing())
                                refreshDialog.dismiss();
                            eventCountLayout.setVisibility(View.VISIBLE);
                            updateEmptyState();
                            searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                            eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                        }
                    }
                }, 15000);
            }

            @Override
            public void onMonthChanged(Date date) {
            }

            @Override
            public void onNextMonth() {
                mCalendarRealView.shiftMonth(1);
            }

            @Override
            public void onPrevMonth() {
                mCalendarRealView.shiftMonth(-1);
            }
        });
        view.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePopup.dismiss();
            }

        });
        datePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Reuses one dialog and only replaces its text. It is called for every video chunk to update
     * the percentage.
     */
    private void showLoadingDialog(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setContentText(message);
        loadingDialog.show();
        loadingDialog.setBackVisible(false);
    }

    /**
     * Pads 0 to 9 with a leading zero. Other values, including negatives and numbers over two
     * digits, are printed unchanged: 7 gives "07" and 123 gives "123".
     */
    public static String twoDigits(int n) {
        return (n >= 0 && n < 10) ? "0" + Integer.toString(n) : "" + n;
    }

    /**
     * Adds 0.5 before truncating, to round to the nearest pixel. 10 dp at density 2.75 gives 27.5
     * + 0.5 = 28 px.
     */
    public int dpToPx(float dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    
    public void C(int n10) {
    }

    @Override
    public void onExtResultC0(String string, int n10, int n11) {
    }

    /**
     * Clears the frame queue before starting the player, so no old audio plays, then asks the
     * device to send audio. Start and stop lock the same monitor, so their queue clearing and
     * player calls do not interleave.
     */
    protected void startAudio() {
        AppLog.logDebugAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            frameBuffer.clear();
            audioController.start();
            audioController.setContext(this);

            IotcDeviceManager.getInstance().startAudio(queryUid);
        }
        audioTalking = true;
    }

    /**
     * Clears audioTalking before taking the lock, then stops the player, empties the queue and
     * tells the device to stop audio.
     */
    protected void stopAudio() {
        audioTalking = false;
        synchronized (this) {
            audioController.stop();
            frameBuffer.clear();
            IotcDeviceManager.getInstance().stopAudio(queryUid);
        }
    }

    @Override
    public void onExtDataE0(String uid, byte[] data, int i, int i1, int i2, int i3, int i4) {
    }

    @Override
    public void onExtInfoG0(String uid, String s1, int i, int i1, int i2) {
    }

    @Override
    public void onExtToggleM(boolean supportDecoder) {
    }

    @Override
    public void onExtInfoN0(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7,
                   int i8, int i9, int i10, int i11) {
    }

    @Override
    public void onExtToggleW(boolean value) {

    }

    @Override
    public void onExtResult(String uid, int n, int n2) {
    }

    @Override
    public void onExtData(String string, byte[] byArray, int n10) {
    }

    /**
     * Receives file data from the device. Frame type 7 with command 65553 carries thumbnails
     * (codec 0) or picture chunks (codec 4). Frame type 6 with command 65549 carries recording
     * chunks, and is handled only while MediaFileUtil has both its file and stream open. Any frame
     * of the first kind cancels the download timeout.
     */
    @Override
    public void callBackH264Data(String uid, com.tutk.IOTC.RecordFrame avFrame) {

        if (avFrame.length > 0 && avFrame.frameType == 7 && avFrame.command == 65553) {
            uiHandler.removeMessages(100);
            if (avFrame.codec == 0) {
                // 事件列表视频缩略图
                if (avFrame.state == 2) {
                    // state == 2 ends a thumbnail. Its payload, as hex, is compared with lastMd5 from
                    // the preceding data frame, and a mismatch discards the photo saved for that
                    // timestamp.
                    if (StringUtils.toHexBuilder(avFrame.data).toString().equals(lastMd5)) {
                        AppLog.logVerbose("SAvEvent", lastMd5 + " =MD5=  " + StringUtils.toHexBuilder(avFrame.data).toString() + "    Time:" + avFrame.timestamp);
                    } else {
                        AppLog.logVerbose("SAvEvent", lastMd5 + " =MD5=  不同 " + StringUtils.toHexBuilder(avFrame.data).toString() + "    Time:" + avFrame.timestamp);
                        PhotoSaver.deleteSavedPhoto(deviceUid, (int) avFrame.timestamp);
                    }
                }
                // state == 0 or 1 carries a whole thumbnail. The pending request for it is removed by
                // start second, which message 2001 stores in the channel field.
                if (avFrame.state == 1 || avFrame.state == 0) {
                    // The frame timestamp is the event start second, the same value 2001 stores in
                    // the channel field and the one used to name the thumbnail file.
                    int timestamp = (int) avFrame.timestamp;
                    synchronized (downloadingFiles) {
                        for (int i = 0; i < downloadingFiles.size(); i++) {
                            AlarmLog2 itm = downloadingFiles.get(i);
                            if (timestamp == itm.getChannel()) {
                                downloadingFiles.remove(itm);
                                break;
                            }
                        }
                    }
                    try {
                        // The digest is kept in lastMd5 so the state == 2 frame that follows can be
                        // checked against it.
                        MessageDigest digest = MessageDigest.getInstance("MD5");
                        byte[] digtest = digest.digest(avFrame.data);
                        lastMd5 = StringUtils.toHexBuilder(digtest).toString();
                    } catch (NoSuchAlgorithmException e) {
                        e.printStackTrace();
                    }
                    // Each thumbnail gets a new decoder in bitmap mode. Any decoder created for
                    // playback is released and replaced by this one.
                    if (decoder != null) {
                        decoder.release();
                    }
                    decoder = new SurfaceDecoder();
                    decoder.SoftDecoderPrePareForBitmap();
                    Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
                    if (decoder != null) {
                        try {
                            int mediaMode = 0;
                            // Byte 4 of the payload picks the decode mode: 0x40 selects mode 4,
                            // and 0x47 or any other value selects mode 1.
                            if (avFrame.data[4] == 0x47) {
                                mediaMode = 0;
                            } else if (avFrame.data[4] == 0x40) {
                                mediaMode = 1;
                            } else {
                                mediaMode = 0;
                            }
                            AppLog.logCaller("截图成功@！！avFrame.getTimeStamp()：" + avFrame.timestamp);
                            Bitmap temp = decoder.decodebmp(mediaMode == 0 ? 1 : 4, 0, true, avFrame.data, null);
                            if (temp != null) {
                                PhotoSaver saver = new PhotoSaver(temp, null, null, null);
                                saver.saveDoorBellPhoto(deviceUid, (int) avFrame.timestamp);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (eventAdapter != null)
                                            eventAdapter.notifyDataSetChanged();
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                            eventAdapter.notifyDataSetChanged();
                                        }
                                    }
                                });
                                // Recycled only after PhotoSaver has written the file. The payload
                                // is dropped after a successful decode.
                                temp.recycle();
                                avFrame.data = null;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            } else if (avFrame.codec == 4) {
                // Picture data comes in chunks numbered received out of total. Chunk 1 with state == 0 truncates
                // the file, and later chunks up to total are appended, so chunks must arrive in order.
                // A frame that fits neither case and has state == 2 carries the checksum.
                uiHandler.removeCallbacks(playTimeoutTask);
                // First chunk of a picture. It creates the device folder when missing and opens
                // the file with append set to false, so a leftover file from an earlier attempt is
                // cut to this chunk.
                if (avFrame.received == 1 && avFrame.state == 0) {
                    try {
                        File file = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/");
                        String fileName = file.getAbsoluteFile() + "/" + (int) avFrame.timestamp + ".jpg";
                        if (!file.exists()) {
                            try {
                                file.mkdirs();
                            } catch (SecurityException e) {
                            }
                        }// 保存一张jpg图片到目录相册里
                        FileOutputStream fos = new FileOutputStream(fileName, false);
                        try {
                            fos.write(avFrame.data);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        AppLog.logCaller("JPG JPG 截图数据创建文件 avFrame.getTimeStamp()：" + avFrame.timestamp);
                    } catch (Exception e) {
                        System.out.println("saveImage(.): " + e.getMessage());
                    }
                } else if (avFrame.received != 1 && avFrame.received <= avFrame.total) {
                    try {
                        File file = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/");
                        String fileName = file.getAbsoluteFile() + "/" + (int) avFrame.timestamp + ".jpg";
                        if (!file.exists()) {
                            try {
                                file.mkdirs();
                            } catch (SecurityException e) {
                            }
                        }// 追加jpg图片数据
                        FileOutputStream fos = new FileOutputStream(fileName, true);
                        try {
                            fos.write(avFrame.data);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                        AppLog.logCaller("JPG JPG 截图数据存储中 avFrame.getTimeStamp()：" + avFrame.timestamp);
                    } catch (Exception e) {
                        System.out.println("saveImage(.): " + e.getMessage());
                    }
                } else if (avFrame.state == 2) {
                    // Compares the first 16 bytes of the frame with the MD5 of the file on disk.
                    // Any difference deletes the file and returns before the refresh. A match
                    // cancels the pending refresh and timeout and schedules one list refresh a
                    // second later.
                    File file = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/" + (int) avFrame.timestamp + ".jpg");
                    byte[] md5 = MediaFileUtil.md5File(file.getAbsoluteFile());
                    AppLog.logVerbose("SAvEvent", StringUtils.toHexString(avFrame.data, 16) + " =closeFile  MD5 =" + StringUtils.toHexString(md5, 16));
                    for (int i = 0; i < 16; i++) {
                        if (md5[i] != avFrame.data[i]) {
                            MediaFileUtil.deleteRecursive(file.getAbsoluteFile());
                            AppLog.logCaller("JPG JPG 截图不成功 失败 avFrame.getTimeStamp()：" + avFrame.timestamp);
                            return;
                        }
                    }
                    uiHandler.removeMessages(101);
                    uiHandler.removeMessages(100);
                    uiHandler.sendEmptyMessageDelayed(101, 1000);
                    AppLog.logCaller("JPG JPG 截图成功 avFrame.getTimeStamp()：" + avFrame.timestamp);
                }
            }
        }
        if (avFrame.length > 0 && avFrame.frameType == 6 &&
                avFrame.command == 65549
                && MediaFileUtil.fileOpen && MediaFileUtil.streamOpen) {
            // state == 2 ends the video. Its payload is passed to closeAndVerify as the expected
            // checksum for the written file.
            if (avFrame.state == 2) {
                uiHandler.removeMessages(100);
                AppLog.logVerbose("SAvEvent", MediaFileUtil.closeAndVerify(avFrame.data, deviceUid, "" + avFrame.timestamp) + " =saveTrue  MD5 =" + StringUtils.toHexString(avFrame.data, 16));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            eventAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            // Each recording chunk is written to the open temporary file. The progress dialog is
            // updated on the UI thread, and the 5000 ms timeout is re-armed, so the download fails
            // only after five silent seconds.
            if (avFrame.state == 1 || avFrame.state == 0) {
                MediaFileUtil.writeChunk(avFrame.data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Progress is chunk received out of total, as a percent. The float cast stops integer
                        // division from truncating it to 0. For example, received = 3 and total = 12 gives 25
                        // %.
                        showLoadingDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai) + (int) ((float) avFrame.received / avFrame.total * 100) + " %");
                    }
                });
                uiHandler.removeMessages(100);
                uiHandler.removeCallbacks(playTimeoutTask);
                uiHandler.sendEmptyMessageDelayed(100, 5000);
            }
        }
    }

    /**
     * When the portrait layout has set isPortrait to false and the calendar button and handler
     * exist, the date picker opens straight away.
     */
    public void setFromMessageUid(boolean fromMessageUid) {
        useMessageUid = fromMessageUid;
        if (!isPortrait && calendarButton != null && playbackHandler != null) {
            showDatePicker();
        }
    }

    @Override
    public void onCameraCapability(String s, String s1, String s2, int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16) {

    }

    @Override
    public void onPushEvent(String s, byte[] b, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    // 音频数据入队
    @Override
    public void onExtDataF1(byte[] data, int count, int pts, long reserve1) {
        // Ignores audio unless this screen is on top and the player is running. The count, pts and
        // timestamp are carried in the frame's width, height and timestamp fields.
        if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }

        if (!audioController.isRunning()) {
            return;
        }
        MediaInfo mList = new MediaInfo();
        Frame mFrame = new Frame();
        mList.width = count;
        mList.height = pts;
        mList.codec = MAGENTA_COLOR;
        mFrame.info = mList;
        mFrame.data = data;
        mList.timestamp = reserve1;
        frameBuffer.push(mFrame);
    }

    @Override
    public void onRecordData(String s, byte[] b, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {

    }

    @Override
    public void onExtToggleG0(boolean value) {

    }

    /**
     * Copies page pageIndex of list into displayedEvents: up to pageSize entries starting at
     * pageSize * pageIndex. With 45 events and pageIndex 2, entries 40 to 44 are added. Nothing is
     * copied once all entries are shown, but the adapter is refreshed anyway.
     */
    public void appendPage(List<EventPlaybackFragment.EventInfo> list) {
        if (displayedEvents.size() < list.size()) {
            int offset = 0;

            while (offset < pageSize) {
                int index = pageSize * pageIndex + offset;
                if (index >= list.size()) {
                    break;
                }

                EventPlaybackFragment.EventInfo info = list.get(pageSize * pageIndex + offset);
                displayedEvents.add(info);
                ++offset;
            }
        }
        AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + displayedEvents.size() + "   list.size:" + eventList.size() + "  pageIndex:" + pageIndex);
        eventAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFrame433(String s, byte[] b, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

    }

    @Override
    public void onExtStateH1(String s, int i, boolean b) {

    }

    @Override
    public void onExtResultI(String s, int i, int i1) {

    }

    public void setDeviceUid(String uid) {
        this.deviceUid = uid;
    }

    /**
     * Packs one search result into message 793 and hands it to playbackHandler, which moves it
     * onto the UI thread. The "length" key is always 0, so each EventInfo built from it gets a
     * length of 0. The start second is cast from long to int.
     */
    @Override
    public void onExtDataM0(String uid, byte[] data, int dataSize, long datain_sec, int event, int status, int pictureNum, int end) {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("datein_sec", (int) datain_sec);
        bundle.putInt("event", event);
        bundle.putInt("status", status);
        bundle.putInt("filesize", pictureNum);
        bundle.putInt("length", 0);
        bundle.putInt("count", dataSize);
        bundle.putInt("end", end);
        Message message = new Message();
        message.what = 793;
        message.setData(bundle);
        playbackHandler.sendMessage(message);
    }

    @Override
    public void onClick(View view) {
        // Handles the tabs, back, calendar, snapshot and full-screen buttons. Each tab sets
        // isOnlineFilter and repeats the current search for the new mode. Back leaves landscape if
        // it is active, otherwise it ends playback and closes the screen.
        switch (view.getId()) {
            case R.id.all_device_tv:
                isOnlineFilter = false;
                updateDeviceTabs();
                queryEvents(rangeStartMillis, rangeEndMillis, eventType);
                break;
            case R.id.online_device_tv:
                isOnlineFilter = true;
                updateDeviceTabs();
                queryEvents(rangeStartMillis, rangeEndMillis, eventType);
                break;
            case R.id.left_ll: {
                if (isLandscape) {
                    isLandscape = false;
                    pendingPortrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    quitPlayback();
                    finish();
                }
                break;
            }
            case R.id.right_image2: {
                uiHandler.removeCallbacks(showDatePickerTask);
                showDatePicker();
            }
            break;
            case R.id.right_image:
                // Saves the GL view's last played frame through PhotoSaver. It is given uiHandler,
                // which can show the saved-photo toast as message 98.
                new PhotoSaver(glView.getLastPlayingView(), this.deviceInfo, WTWAT_EventDownLoadGridActivity.this, this.uiHandler).savePhotoToSystemDir();
                break;
            case R.id.iv_full_screen:
                System.gc();
                if (isLandscape) {
                    isLandscape = false;
                    pendingPortrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if (!isLandscape) {
                    isLandscape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    /**
     * Landscape always rebuilds the landscape layout. Portrait rebuilds only when a row has been
     * chosen, otherwise the current views stay. attachGLView runs in both cases, so it needs a
     * monitorLayout1 view in whatever layout is showing and a resolved deviceInfo.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugAt("x2", "横屏=================");

            isLandscape = true;
            setupLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (selectedIndex >= 0) {
                AppLog.logDebugAt("x2", "竖屏xxxxxxxxxxxxxxxx");
                isLandscape = false;
                setupPortraitLayout();
            }

        }

        attachGLView();
    }

    /**
     * The order matters. The device is resolved before its time zone sets the first search day.
     * The frame queue and player exist before initViews and the first callbacks. The WAN helper
     * starts only when a device was found.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(this).inflate(
                R.layout.wtwlayout_fragment_down_event, null);
        setContentView(rootView);
        isListShown = true;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            deviceUid = extras.getString("dev_uid");
        } else {
            deviceUid = "";
            useMessageUid = true;
        }
        showRefreshDialog();

        AppLog.logVerbose("test", "dev_uid= " + deviceUid);
        queryUid = deviceUid;
        // Uids are matched ignoring case. The first match supplies deviceInfo and its channel.
        if (deviceInfo == null && queryUid != null && !StringUtils.isEmpty(queryUid))
            for (CameraDevice camera : DeviceListFragment.cameraList) {
                if (queryUid.equalsIgnoreCase(camera.uid)) {
                    this.deviceInfo = camera;
                    deviceChannel = deviceInfo.channel;
                    break;
                }
            }
        IotcDeviceManager.getInstance().notifyPlayInterface(this);
        // The first search covers one device-local day (the phone's without a device): 24 * 3600 = 86400 seconds from its start.
        // The range is also kept in milliseconds for the summary text.
        long startTime = DateUtil2.todayStartSeconds(this.deviceInfo != null ? DeviceModelGroups.getGmtOffsetText(this.deviceInfo) : DateUtil2.getDefaultTimeZoneName());
        // The day's end, in seconds, for the first search.
        long endTime = startTime + 24 * 3600;

        rangeStartMillis = startTime * 1000;
        rangeEndMillis = endTime * 1000;
        eventType = 255;
        // searchEvents() takes long seconds and is used for recordings; searchEventList() takes int seconds and is used
        // when isOnlineFilter is set.
        if (!isOnlineFilter) {
            IotcDeviceManager.getInstance().searchEvents(queryUid, startTime, endTime, 255, 0);
        } else {

            IotcDeviceManager.getInstance().searchEventList(queryUid, (int) startTime, (int) endTime, 255);
        }
        // The audio player reads from this queue, and onExtDataF1 fills it.
        frameBuffer = new PacketQueue();
        audioController = new AmrAudioPlayer(frameBuffer);
        AppLog.logVerbose("SAvEvent", "oncreate  mMediaState =" + playState);
        initViews();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Uses the resolved deviceInfo's address and credentials; without a device it is started
        // once the search popup names one (message 1001).
        if (this.deviceInfo != null) {
            wanStreamHelper = WanStreamHelper.getInstance(this, this.deviceInfo.getIp(), this);
            wanStreamHelper.startWork(this.deviceInfo.account, this.deviceInfo.password);
        }
        AppLog.logVerbose("mWanStreamHelper", "oncreate  startWork  ");

        // Glide's disk cache is cleared on a background thread and its memory cache on this
        // thread, as Glide requires for each.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(WTWAT_EventDownLoadGridActivity.this).clearDiskCache();
            }
        }).start();
        Glide.get(WTWAT_EventDownLoadGridActivity.this).clearMemory();
    }

    /**
     * Closes the search popup, stops the WAN listener and releases any decoder before the activity
     * goes away.
     */
    @Override
    protected void onDestroy() {
        dismissPopup(eventPopup);
        if (wanStreamHelper != null)
            wanStreamHelper.stopListen();
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        super.onDestroy();
    }

    /**
     * Opens a row. An offline toast is shown when connectState is not 2, but the guards that
     * follow decide whether anything happens. A file already on disk opens directly: the photo
     * viewer for pictures, a video intent for recordings. Otherwise the playback panel is set up
     * and the state is set to PLAYING.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (deviceInfo != null && deviceInfo.connectState != 2) {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
        }

        isListShown = false;
        // Lets a position equal to the list size through; only positions beyond that stop here.
        if (displayedEvents.size() == 0 || (displayedEvents.size() < position)) {
            return;
        }
        if (isLoadingPage) {
            return;
        }

        long currentClickTime = System.currentTimeMillis();
        lastTapTime = currentClickTime;
        if ((lastTapTime - lastClickTime >= 1000)) {
            lastClickTime = lastTapTime;
        } else {
            return;
        }

        if (position >= 0) {
            if (deviceInfo == null || !deviceInfo.online) {
                return;
            } else {
                eventCountLayout.setVisibility(View.GONE);
                monitorLayout.setVisibility(View.GONE);
                liveButton.setVisibility(View.GONE);
            }
            this.selectedIndex = position;
            selectedEvent = displayedEvents.get(selectedIndex);
            if (isOnlineFilter) {
                File tt = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/" + selectedEvent.startTime + ".jpg");
                if (tt.exists()) {
                    System.gc();
                    Intent intent = new Intent(WTWAT_EventDownLoadGridActivity.this, WTWAT_PhotoViewerActivity.class);
                    intent.putExtra("filename", tt.getAbsolutePath());
                    startActivity(intent);
                    return;
                }
            } else {
                File tt = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + selectedEvent.startTime + ".mp4");
                if (tt.exists()) {
                    startActivity(FileOpenUtils.getVideoFileIntent(tt.getAbsolutePath()));
                    return;
                }

            }
            currentEventTime = selectedEvent.startTime;
            totalDuration = selectedEvent.durationSeconds;
            seekBar.setMax(totalDuration);
            totalTimeText.setText(formatSeconds(totalDuration));
            attachGLView();
            bindPlaybackControls();
            // When a play is already active, the calling thread sleeps 100 ms before the new one
            // is set up.
            if (playState == PlayState.PLAYING) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            // The state is set to playing before the device confirms. playTimeoutTask reverts it
            // if neither result 16 nor the file's data arrives within 5000 ms.
            playState = PlayState.PLAYING;
            audioController.paused = false;
            IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, false);
            uiHandler.postDelayed(playTimeoutTask, 5 * 1000);
            updatePlayButton();
            eventAdapter.notifyDataSetChanged();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            uiHandler.sendEmptyMessageDelayed(120, 5 * 1000);
        }
    }

    /**
     * Back in landscape only returns to portrait and consumes the key. Otherwise it closes the
     * popup, ends playback and finishes the screen, and the key still goes on to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                AppLog.logWithCaller("", " *****************     onKeyDown =" + keyCode);
                if (isLandscape) {
                    isLandscape = false;
                    pendingPortrait = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
                pendingPortrait = true;
                if (eventPopup != null)
                    eventPopup.dismiss();
                quitPlayback();
                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pauses the player, releases the decoder, and removes this screen from the play interface and
     * the listener list, so no device callbacks arrive while it is hidden.
     */
    @Override
    protected void onPause() {
        audioController.paused = true;
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        IotcDeviceManager.getInstance().removeListener(this);
        AppLog.logVerbose("SAvEvent", "onPause  mMediaState =" + playState);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerbose("SAvEvent", "onResume  mMediaState =" + playState);
        // totalTimeText was bound by initViews in onCreate, so it exists here on the first resume.
        totalTimeText.setText(formatSeconds(totalDuration));
        updatePlayButton();
        if (IotcDeviceManager.getInstance() != null) {
            WeakReference<CameraCallbackDispatcher.ExtendedCallback> wrs = new WeakReference<CameraCallbackDispatcher.ExtendedCallback>(this);
            // Registers this screen again, undoing the notifyPlayInterface(null) in onPause.
            IotcDeviceManager.getInstance().notifyPlayInterface((IotcListener) wrs.get());
        }

        // Resuming during playback starts from the lower quality, and onBufferLevel raises it again once the
        // buffer fills.
        if (playState == PlayState.PLAYING) {
            decreaseQuality();
        }
        audioController.paused = false;
        // 24 * 60 * 60 = 86400 seconds, one day, set as the device's recording window. Message 121
        // has no case in uiHandler and goes to its default.
        IotcDeviceManager.getInstance().setRecordWindow(queryUid, 24 * 60 * 60);
        uiHandler.sendEmptyMessage(121);
    }

    /**
     * Pending thumbnail requests are dropped when the screen stops; rows bound later queue them
     * again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (downloadingFiles != null)
            downloadingFiles.clear();
    }

    /**
     * Moves a device result onto uiHandler as message 797 with its type and result code.
     */
    @Override
    public void onExtResultQ(String uid, int paramType, int result) {
        Bundle bd = new Bundle();
        bd.putInt("paramType", paramType);
        bd.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bd);
        uiHandler.sendMessage(msg);
    }

    /**
     * Changes quality with hysteresis. Reports above 300 that exceed lastBufferLevel, or below 150
     * that fall under it, add to one shared counter. The eleventh counted report changes quality,
     * stores the level and resets the counter. Starting from 0, eleven reports of 320 raise
     * quality once, and later reports must then exceed 320 to count.
     */
    @Override
    public void onBufferLevel(int level) {
        if (level > 300) {
            if (level > lastBufferLevel) {
                bufferCounter++;
                if (bufferCounter > 10) {
                    lastBufferLevel = level;
                    bufferCounter = 0;
                    if (!playEnded)
                        increaseQuality();
                }
            }
        } else if (level < 150) {
            if (level < lastBufferLevel) {
                bufferCounter++;
                if (bufferCounter > 10) {
                    lastBufferLevel = level;
                    bufferCounter = 0;
                    if (!playEnded)
                        decreaseQuality();
                }
            }
        }
    }

    /**
     * Builds a new dialog on every call and keeps only the latest reference, so the dismiss calls
     * elsewhere reach only the newest dialog.
     */
    public void showRefreshDialog() {
        refreshDialog = new ProgressDialog(this);
        refreshDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        refreshDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        refreshDialog.setCanceledOnTouchOutside(false);
        refreshDialog.show();
    }

    @Override
    public void onExtEventS(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7,
                  int i8, int i9, int i10, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19,
                  int i20, int i21, int i22, int i23, int i24, int i25, byte[] b, String s3, String s4, String s5, String s6,
                  String s7, int i26) {
    }

    /**
     * The popup is given playbackHandler and the current range. Message 1001 on that handler
     * carries the chosen range, type and uid. Device selection is enabled only when the screen
     * started without a uid.
     */
    public void showEventPopup() {
        eventPopup = new EventSearchPopup(WTWAT_EventDownLoadGridActivity.this,
                calendarButton,
                this.playbackHandler,
                rangeStartMillis,
                rangeEndMillis);

        eventPopup.showAsDropDown(calendarButton, 0, 0);
        eventPopup.setDeviceSelectionEnabled(useMessageUid);
    }

    /**
     * Shuts down the single-thread pool and stops listening, then waits 1000 ms on the calling
     * thread. It then starts a new helper with deviceInfo's address and credentials, so it needs a
     * resolved device.
     */
    @Override
    public void socketFailed(String c) {
        ExecutorHelper.instance.shutdownSinglePool();
        if (wanStreamHelper != null)
            wanStreamHelper.stopListen();

        SystemClock.sleep(1000);
        wanStreamHelper = WanStreamHelper.getInstance(this, this.deviceInfo.getIp(), this);
        wanStreamHelper.startWork(this.deviceInfo.account, this.deviceInfo.password);
        AppLog.logVerbose("mWanStreamHelper", "socketFailed  startWork  ");
    }

    @Override
    public void onExtResultT0(String uid, int value1, int value2, int value3, int value4, int value5, int value6, int value7) {

    }

    @Override
    public void onExtDataU0(String uid, byte[] data, int i, int i1, int i2, int i3, int i4, com.tutk.IOTC.AvFrame channel) {
        // Any data arriving through this callback stops live video and audio for that uid.
        IotcDeviceManager.getInstance().stopLiveView(uid);
        IotcDeviceManager.getInstance().stopLiveAudio(uid);
    }

    @Override
    public void onExtResultZ0(int value) {

    }

    /**
     * Handler for search results, popup choices and thumbnail batching. Only the portrait branch
     * of initViews creates it, so it exists once that layout has been built.
     */
    class PlaybackHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    int msgParam = msg.getData().getInt("msgparam");
                    // Reason codes 3, 5, 6, 7 and 8 show the connection-failed toast and close the
                    // playback panel; other codes are ignored.
                    if (msgParam == 5 || msgParam == 3 || msgParam == 6 || msgParam == 7 || msgParam == 8) {

                        Toast.makeText(WTWAT_EventDownLoadGridActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
                        quitPlayback();

                    }
                }
                break;
                case 793: {
                    Bundle parsedMessageData = msg.getData();
                    int datain_sec = parsedMessageData.getInt("datein_sec");
                    int event = parsedMessageData.getInt("event");
                    int status = parsedMessageData.getInt("status");
                    int length = parsedMessageData.getInt("length");
                    int pictureNum = parsedMessageData.getInt("filesize");
                    parsedMessageData.getInt("count");
                    int end = parsedMessageData.getInt("end");
                    AppLog.logVerbose("SAvEvent", "index + var3size = " + datain_sec + "  ,status =" + status + " ,pictureNumI = " + pictureNum + " ,end = " + end + "   event:" + event + "    ,list.size() =" + eventList.size());
                    // A start second of 0 or less marks the end of the search. The list is sorted,
                    // the first page shown and isLoading cleared, so the 15 s fallback does
                    // nothing, and a toast appears when nothing was found.
                    if (datain_sec <= 0) {

                        Collections.sort(eventList);
                        AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + displayedEvents.size() + "   list.size:" + eventList.size());
                        appendPage(eventList);
                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyState();
                        searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                        isLoading = false;
                        if (eventList.size() == 0) {
                            MessageUtil.showShortToastById(WTWAT_EventDownLoadGridActivity.this,
                                    R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);

                        }
                        if (refreshDialog != null && refreshDialog.isShowing())
                            refreshDialog.dismiss();
                    } else {
                        // A record with end == 0 is added to eventList. A message with end != 0
                        // only sorts and shows the list: the record it carries is not added, and
                        // isLoading stays set.
                        if (end == 0) {
                            eventList.add(new EventPlaybackFragment.EventInfo(event, datain_sec, status, (short) length, pictureNum));
                        } else {
                            AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + displayedEvents.size() + "   list.size:" + eventList.size());
                            Collections.sort(eventList);
                            appendPage(eventList);
                            eventCountLayout.setVisibility(View.VISIBLE);
                            updateEmptyState();
                            searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                            eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                            if (refreshDialog != null && refreshDialog.isShowing())
                                refreshDialog.dismiss();
                        }
                    }
                }
                break;
                // Applies a range, type and device chosen in the popup. deviceInfo is cleared
                // before the lookup, so a uid not in cameraList leaves it null, and the
                // queryEvents call that follows then does nothing. The WAN helper is created only
                // once.
                case 1001: {
                    Bundle data = msg.getData();
                    rangeStartMillis = data.getLong("startTime");
                    rangeEndMillis = data.getLong("endTime");
                    if (useMessageUid) {
                        queryUid = data.getString("deviceUid");
                    } else {
                        queryUid = deviceUid;
                    }
                    eventType = data.getInt("eventType");
                    deviceInfo = null;
                    if (deviceInfo == null && queryUid != null
                            && !StringUtils.isEmpty(queryUid)) {
                        for (CameraDevice camera : DeviceListFragment.cameraList) {
                            if (queryUid.equalsIgnoreCase(camera.uid)) {
                                deviceInfo = camera;
                                deviceInfo.refreshInfo();
                                deviceChannel = deviceInfo.channel;
                                break;
                            }
                        }
                    }
                    if (deviceInfo != null && wanStreamHelper == null) {
                        wanStreamHelper = WanStreamHelper.getInstance(WTWAT_EventDownLoadGridActivity.this, deviceInfo.getIp(), WTWAT_EventDownLoadGridActivity.this);
                        wanStreamHelper.startWork(deviceInfo.account, deviceInfo.password);
                    }
                    eventCountLayout.setVisibility(View.GONE);
                    noEventTipLayout.setVisibility(View.GONE);
                    dismissPopup(eventPopup);
                    queryEvents(rangeStartMillis, rangeEndMillis, eventType);
                }
                break;
                case 2: {
                    Bundle sessionData = msg.getData();
                    sessionData.getByteArray("data");
                    // Only a session channel of 0 refreshes the summary and list.
                    if (sessionData.getInt("sessionChannel") == 0) {

                        eventCountLayout.setVisibility(View.VISIBLE);
                        updateEmptyState();
                        searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                        eventAdapter.notifyDataSetChanged();
                    }
                }
                break;
                // These states refresh the summary text and redraw the list with the current
                // results.
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyState();
                    searchTimeText.setText(DateUtil2.formatWithPattern(rangeStartMillis, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(rangeEndMillis, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    eventAdapter.notifyDataSetChanged();
                    break;
                case 2001:
                    // Stores the request as an AlarmLog2, with the start second in channel, the
                    // picture flag in status, the stream type in type, the sequence number in
                    // level and the zone value truncated to short in code. A request with the same
                    // second, picture flag and type as an existing entry is not added twice.
                    synchronized (downloadingFiles) {
                        AlarmLog2 ips = new AlarmLog2();
                        Bundle args = msg.getData();
                        int filestreamType = args.getInt("filestreamType");
                        int sec = args.getInt("sec");
                        int isPicture = args.getInt("isPicture");
                        int fileSeqNum = args.getInt("fileSeqNum");
                        int zoneData = args.getInt("zoneData");
                        ips.setType(filestreamType);
                        ips.setChannel(sec);
                        ips.setStatus(isPicture);
                        ips.setLevel(fileSeqNum);
                        ips.setCode((short) zoneData);
                        boolean isContain = false;
                        for (int i = 0; i < downloadingFiles.size(); i++) {
                            AlarmLog2 itm = downloadingFiles.get(i);
                            if (ips.getChannel() == itm.getChannel() && ips.getStatus() == itm.getStatus() && ips.getType() == itm.getType()) {
                                isContain = true;
                                break;
                            }
                        }
                        if (!isContain) {
                            AppLog.logCaller(" 配置 startLoadFileTcpServer FileTimeSec:" + sec + "   mdownFile:" + downloadingFiles.size() + "  isContain:" + isContain);
                            downloadingFiles.add(ips);
                        }
                    }
                    break;
                // getView removes any pending 2002 and posts a new one 500 ms later for each
                // missing thumbnail, so a screen of rows produces one batch half a second after
                // the last row is bound. The list is cleared 5000 ms after sending unless another
                // batch arrives first, which cancels the pending 2003.
                case 2002:
                    synchronized (downloadingFiles) {
                        this.removeMessages(2003);
                        wanStreamHelper.queueFileRequests(downloadingFiles);
                        sendEmptyMessageDelayed(2003, 5000);
                    }
                    break;
                case 2003:
                    downloadingFiles.clear();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Holds the same list object as displayedEvents, so changes made there appear after
     * notifyDataSetChanged without being copied.
     */
    private class EventListAdapter extends BaseAdapter {
        private Context context;
        private List<EventPlaybackFragment.EventInfo> items;

        public EventListAdapter(Context context, List<EventPlaybackFragment.EventInfo> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        class ViewHolder {
            LinearLayout llDate;
            TextView tvDay;
            TextView tvWeek;
            TextView tvEventName;
            TextView tvDeviceName;
            TextView tvTime;
            ImageView imgDownload;
            ImageView imgThumb;
            ImageView imgBackgruand;

        }

        /**
         * Binds one row: date header, highlight, download icon, thumbnail, name, device and time.
         * When a thumbnail file is missing, a request is queued through messages 2001 and 2002,
         * and the default image is shown meanwhile.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_event_list, null);
                holder.llDate = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
                holder.tvDay = (TextView) convertView.findViewById(R.id.tv_event_day);
                holder.tvWeek = (TextView) convertView.findViewById(R.id.tv_event_weekday);
                holder.tvEventName = (TextView) convertView.findViewById(R.id.tv_event_name);
                holder.tvDeviceName = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_event_time);
                holder.imgThumb = (ImageView) convertView.findViewById(R.id.imgview);
                holder.imgBackgruand = (ImageView) convertView.findViewById(R.id.imgview_background);
                holder.imgDownload = (ImageView) convertView.findViewById(R.id.downloadfile_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final EventPlaybackFragment.EventInfo item = items.get(position);
            // startTime is in seconds and is turned into milliseconds. The first ten characters of
            // the yyyy-MM-dd HH:mm:ss text are the date.
            String texttime = DateUtil2.formatWithPattern((long) item.startTime * 1000, "yyyy-MM-dd HH:mm:ss");
            String dateString = texttime.substring(0, 10);
            // The first row bound for a date records its position and shows the header; a re-bind
            // at that position shows it again. Other rows of the same date hide it. With rows 0
            // and 1 on one day and row 2 on the next, rows 0 and 2 get headers.
            if (!dateHeaders.containsValue(dateString)) {
                holder.llDate.setVisibility(View.VISIBLE);
                holder.tvDay.setText(dateString);
                dateHeaders.put(position, dateString);
            } else if (dateHeaders.containsKey(position)) {
                holder.llDate.setVisibility(View.VISIBLE);
                holder.tvDay.setText(dateString);
            } else {
                holder.llDate.setVisibility(View.GONE);
            }
            if (item.highlighted) {
                holder.imgBackgruand.setVisibility(View.VISIBLE);
            } else
                holder.imgBackgruand.setVisibility(View.GONE);
            // Pictures mode: one .jpg serves as both the downloaded item and the thumbnail. A
            // missing file shows the download icon and queues a request of stream type 1 with the
            // picture flag, size and length.
            if (isOnlineFilter) {
                File tt = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/" + item.startTime + ".jpg");
                if (tt.exists()) {
                    holder.imgDownload.setVisibility(View.GONE);
                } else {
                    holder.imgDownload.setVisibility(View.VISIBLE);
                }
                if (tt.exists()) {
                    Glide.with(context).
                            load(tt).thumbnail(0.1f).
                            placeholder(holder.imgThumb.getDrawable()).
                            error(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            into(holder.imgThumb);
                } else {
                    playbackHandler.removeMessages(2002);
                    Bundle b = new Bundle();
                    b.putInt("filestreamType", 1);
                    b.putInt("sec", item.startTime);
                    b.putInt("isPicture", 1);
                    b.putInt("fileSeqNum", item.sizeBytes);
                    b.putInt("zoneData", item.lengthSeconds);
                    Message message = new Message();
                    message.what = 2001;
                    message.setData(b);
                    playbackHandler.sendMessage(message);
                    playbackHandler.sendEmptyMessageDelayed(2002, 500);
                    Glide.with(context).
                            asBitmap().
                            load(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            thumbnail(0.1f).
                            placeholder(holder.imgThumb.getDrawable()).
                            error(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            into(holder.imgThumb);
                }

            } else {
                // Recordings mode: the download icon follows the .mp4, while the thumbnail comes
                // from a separate .jpg. A missing .jpg is requested with stream type 0 and no
                // sequence or zone values, which the 2001 handler then reads as 0.
                File tt = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + item.startTime + ".mp4");
                if (tt.exists()) {
                    holder.imgDownload.setVisibility(View.GONE);
                } else {
                    holder.imgDownload.setVisibility(View.VISIBLE);
                }
                tt = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/" + item.startTime + ".jpg");
                if (tt.exists()) {
                    Glide.with(context).
                            asBitmap().load(tt).thumbnail(0.1f).
                            placeholder(holder.imgThumb.getDrawable()).
                            error(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            into(holder.imgThumb);
                } else {
                    playbackHandler.removeMessages(2002);
                    Bundle b = new Bundle();
                    b.putInt("filestreamType", 0);
                    b.putInt("sec", item.startTime);
                    b.putInt("isPicture", 0);
                    Message message = new Message();
                    message.what = 2001;
                    message.setData(b);
                    playbackHandler.sendMessage(message);
                    playbackHandler.sendEmptyMessageDelayed(2002, 500);
                    Glide.with(context).
                            asBitmap().
                            load(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            thumbnail(0.1f).
                            placeholder(holder.imgThumb.getDrawable()).
                            error(R.drawable.wtwsrcimage_timeline_searchresults_video_default).
                            into(holder.imgThumb);
                }
            }
            if (isOnlineFilter) {
                // In pictures mode, event type 1 is labelled as a timed capture and every other
                // type as a device alarm. Recordings use the shared name lookup.
                if (item.eventType == 1) {
                    holder.tvEventName.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_DingShiPaiShe));
                } else {
                    holder.tvEventName.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiBaoJing));
                }
            } else {
                holder.tvEventName.setText(CommonUtil.getEventTypeName(context, item.eventType, false));
            }
            if (DeviceModelGroups.isHideDeviceName()) {
                holder.tvDeviceName.setVisibility(View.GONE);
            } else {
                holder.tvDeviceName.setVisibility(View.VISIBLE);
                // Needs deviceInfo whenever device names are shown.
                holder.tvDeviceName.setText(deviceInfo.name);
            }

            holder.tvTime.setText(texttime);
            // The row position is stored on the icon, so the shared click listener can tell which
            // row was tapped.
            holder.imgDownload.setTag(Integer.valueOf(position));
            holder.imgDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This local selectedIndex shadows the field, which is set through the
                    // qualified name below.
                    int selectedIndex = (Integer) view.getTag();
                    if (selectedIndex >= 0) {
                        if (deviceInfo == null || !deviceInfo.online) {
                            return;
                        }
                        eventCountLayout.setVisibility(View.GONE);
                        monitorLayout.setVisibility(View.GONE);
                        liveButton.setVisibility(View.GONE);
                        WTWAT_EventDownLoadGridActivity.this.selectedIndex = selectedIndex;
                        selectedEvent = displayedEvents.get(selectedIndex);

                        if (isOnlineFilter) {
                            File tt = new File(WTWAT_UbiaApplication.picturePath + deviceUid + "/" + selectedEvent.startTime + ".jpg");
                            if (tt.exists()) {
                                System.gc();
                                Intent intent = new Intent(WTWAT_EventDownLoadGridActivity.this, WTWAT_PhotoViewerActivity.class);
                                intent.putExtra("filename", tt.getAbsolutePath());
                                startActivity(intent);
                                return;
                            } else {
                                // Asks the device for the picture. The stream type is 1 here
                                // because this branch runs only in pictures mode.
                                wanStreamHelper.queueFileRequest(isOnlineFilter ? 1 : 0, selectedEvent.startTime, 1, selectedEvent.sizeBytes, selectedEvent.lengthSeconds);
                            }
                        } else {
                            String pathname = WTWAT_UbiaApplication.cameraDir + deviceUid + "/";
                            File path = new File(pathname);
                            if (!path.exists()) {
                                //如果该文件夹不存在，则创建
                                path.mkdirs();
                            }
                            File lastFile = new File(WTWAT_UbiaApplication.cameraDir + deviceUid + "/" + selectedEvent.startTime + ".mp4");
                            if (lastFile.exists()) {
                                startActivity(FileOpenUtils.getVideoFileIntent(lastFile.getAbsolutePath()));
                                return;
                            } else {
                                // Asks the device for the recording. The folder was created above,
                                // so the temporary file can be opened in it.
                                wanStreamHelper.queueFileRequest(isOnlineFilter ? 1 : 0, selectedEvent.startTime, 0, selectedEvent.sizeBytes, selectedEvent.lengthSeconds);
                            }
                        }
                        currentEventTime = selectedEvent.startTime;
                        totalDuration = selectedEvent.durationSeconds;
                        seekBar.setMax(totalDuration);
                        totalTimeText.setText(formatSeconds(totalDuration));
                        attachGLView();
                        bindPlaybackControls();
                        selectedEventCopy = selectedEvent;
                        if (!isOnlineFilter) {
                            // A temporary .mp4 is opened only when no file or stream is already
                            // open, so a second download cannot replace one in progress. The
                            // loading dialog then shows a warning until chunks replace its text
                            // with progress.
                            if (!MediaFileUtil.fileOpen && !MediaFileUtil.streamOpen) {
                                MediaFileUtil.openTmpFile(deviceUid, selectedEventCopy.startTime + ".mp4");
                                showLoadingDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_BiMianXiaZaiYiChangQWZXZWCQGBCX));
                            }
                        }

                        // Sets the same optimistic playing state and timers as onItemClick. If no
                        // data or confirmation arrives within five seconds, playTimeoutTask resets
                        // the button.
                        playState = PlayState.PLAYING;
                        audioController.paused = false;
                        IotcDeviceManager.getInstance().setPlaybackPaused(queryUid, false);
                        uiHandler.postDelayed(playTimeoutTask, 5 * 1000);
                        updatePlayButton();
                        eventAdapter.notifyDataSetChanged();
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        uiHandler.sendEmptyMessageDelayed(120, 5 * 1000);
                    }
                }
            });

            return convertView;
        }


    }

    /**
     * State codes for playState. The fields are static but not final, and the timeout's 0 matches
     * none of them.
     */
    private static class PlayState {
        static int PLAYING = 1;
        static int PAUSED = 2;
        static int IDLE = 3;
    }
}
