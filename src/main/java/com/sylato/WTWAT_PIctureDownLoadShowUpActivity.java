/*
 * Searches a camera's recorded events over a time range, lists them with date headers and
 * thumbnails, and downloads or plays the event the user taps, switching between a portrait list
 * layout and a landscape player. A search starts when messageHandler receives MSG_LOAD_EVENTS: it
 * resolves the device from DeviceListFragment.cameraList, starts the WAN stream helper and calls
 * requestEvents. Entries then come back through onExtDataM0 as message 793 and collect in
 * eventList until an end marker sorts and shows them. A tap either opens an MP4 already saved for
 * that event or opens a temp file and queues a file request, whose chunks and snapshot frames
 * callBackH264Data writes to disk. Device callbacks hand their results to uiHandler or
 * messageHandler, which update the views; mediaState, eventStartTime, curUid and the decoder
 * fields are shared by those handlers, the click listeners and the stream calls.
 */
package com.sylato;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.RecordFrame;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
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
import com.sylato.widget.EventSearchPopup;
import com.sylato.widget.LoadingDialog;
import com.velbevo.WTWAT_Mp4PlayActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class WTWAT_PIctureDownLoadShowUpActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener, WANStreamInterface {

    /**
     * Set only by getInstance; onCreate never assigns it, so it does not refer to the activity the
     * system started from an intent.
     */
    public static WTWAT_PIctureDownLoadShowUpActivity instance = null;
    private static final String DID_KEY = "did";
    /**
     * Bundle key that PlaybackHandler reads for message 0; the values 3, 5, 6, 7 and 8 show a
     * connection failure toast and stop playback, and any other value is ignored.
     */
    private static final String MSG_PARAM_KEY = "msgparam";
    /**
     * Message code for messageHandler whose bundle carries startTime, endTime, eventType and, in
     * device selection mode, deviceUid; handling it resolves the device again and starts a new
     * search.
     */
    public static final int MSG_LOAD_EVENTS = 1001;
    /**
     * Codec value set on audio frames queued in onExtDataF1.
     */
    private static final int AUDIO_FRAME_TAG = 0x00FF00FF;

    private TextView nowTimeText;
    private TextView totalTimeText;
    private LinearLayout eventCountLayout;
    private SeekBar seekBar;
    private ProgressBar progressBar;
    private ImageView backButton;
    /**
     * UID from the "dev_uid" extra, or "" when the activity starts without extras; it names the
     * directories where downloaded MP4s and thumbnail JPGs are looked up.
     */
    private String deviceUid;
    /**
     * True when the activity started without extras; search results may then name another device,
     * and the screening popup enables device selection.
     */
    private boolean fromDeviceList;

    private ImageView screeningButton;

    private TextView titleText;
    private ImageView liveButton;
    private CameraDevice device;
    private LinearLayout noEventTipLayout;
    private TextView eventCountText;
    private ListView eventListView;
    private EventListAdapter eventAdapter;
    /**
     * Search range in milliseconds as received in MSG_LOAD_EVENTS; shown as "MM/dd/HH:mm" above
     * the list and handed back to the popup so it reopens with the last range.
     */
    private long searchStartTime = 0;
    private long searchEndTime = 0;
    private EventSearchPopup screeningPopup;
    /**
     * UID used for every device call (search, play, pause, seek, audio); onCreate copies deviceUid
     * into it, and MSG_LOAD_EVENTS replaces it with the bundle's UID in device selection mode.
     */
    private String curUid = "";
    private int eventType = -1;
    private int channel = -1;
    /**
     * Filled through messageHandler and read by EventListAdapter; items are
     * EventPlaybackFragment.EventInfo.
     */
    public List eventList = Collections.synchronizedList(new ArrayList());
    /**
     * Set true by requestEvents and cleared only by the final 793 message (dateSec <= 0); the 15
     * second fallback in requestEvents acts only while it is still true.
     */
    private Boolean isQuerying = false;
    private TextView searchTimeText;
    /**
     * Maps list position to its "yyyy-MM-dd" day; the adapter uses it so that only one row per day
     * shows a date header. Cleared at the start of each search.
     */
    private Map dateLabelMap = new HashMap();
    private FrameLayout monitorLayout;
    private ImageButton fullScreenButton;
    /**
     * Selects which views initViews binds; onConfigurationChanged sets it from the new orientation
     * and the click and back handlers flip it before asking for a rotation.
     */
    private boolean landscape;
    private RelativeLayout liveTitleLayout;
    private ProgressBar listProgress;
    private ImageView pauseButton;
    private ImageView closeButton;
    /**
     * Set by record status flag 7 and cleared by message 120 five seconds after an item starts;
     * while true, onBufferLevel sends neither pause nor resume.
     */
    private boolean playbackFinished;
    private boolean seekPending;
    public View rootView;

    int listPosition;

    /**
     * Formats the instant in the default time zone with SimpleDateFormat's default pattern; with
     * isShift the calendar first moves back one month, so a mid-March instant comes out as
     * mid-February.
     */
    private static String formatDate(long timeMillis, boolean isShift) {
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        cal.setTimeInMillis(timeMillis);
        DateFormat dateFormat = new SimpleDateFormat();

        // 设置时区
        TimeZone timeZone = TimeZone.getDefault();
        dateFormat.setTimeZone(timeZone);
        if (isShift) {
            cal.add(Calendar.MONTH, -1);
        }
        String dateString = dateFormat.format(cal.getTime());
        return dateString;
    }

    /**
     * Binds fields to the views of whichever layout is current, so it must run after each
     * setContentView; fields the landscape layout lacks (list, monitorLayout, closeButton,
     * listProgress) keep their references from the last portrait binding.
     */
    private void initViews() {

        if (!landscape) {
            listProgress = (ProgressBar) findViewById(R.id.listprogress);
            listProgress.setVisibility(View.GONE);
            // Each portrait binding replaces messageHandler with a fresh PlaybackHandler; messages
            // and runnables already posted to the previous one still run on it.
            messageHandler = new PlaybackHandler();
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            noEventTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            noEventTipLayout.setVisibility(View.GONE);

            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
            screeningButton = (ImageView) findViewById(R.id.right_image2);
            screeningButton.setVisibility(View.VISIBLE);
            screeningButton.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
            screeningButton.setOnClickListener(this);

            liveButton = (ImageView) findViewById(R.id.right_image);
            liveButton.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
            liveButton.setVisibility(View.VISIBLE);
            liveButton.setOnClickListener(this);
            // The live button stays hidden until startPlayback shows it for a selected event.
            liveButton.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);
            eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);

            searchTimeText = (TextView) findViewById(R.id.tv_event_searchtime);
            eventCountText = (TextView) findViewById(R.id.tv_event_count);
            eventListView = (ListView) findViewById(R.id.lstEventList);

            eventAdapter = new EventListAdapter(this, eventList);
            eventListView.setAdapter(eventAdapter);
            eventListView.setOnItemClickListener(this);

            nowTimeText = (TextView) findViewById(R.id.nowTime);
            totalTimeText = (TextView) findViewById(R.id.totalTime);
            seekBar = (SeekBar) findViewById(R.id.seek_bar);
            progressBar = (ProgressBar) findViewById(R.id.progress);
            // totalDuration is 0 on first launch, so the seek bar has no range until an event is
            // chosen.
            seekBar.setMax(totalDuration);
            pauseButton = (ImageView) findViewById(R.id.pause);
            closeButton = (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
            fullScreenButton.setOnClickListener(this);
            // Cleared here so setFromDeviceList may open the screening popup once the portrait
            // views exist.
            layoutReady = false;

        }

        if (landscape) {
            firstLaunch = false;
            backButton = (ImageView) findViewById(R.id.back);
            backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
            backButton.setVisibility(View.VISIBLE);
            titleText = (TextView) findViewById(R.id.title);
            titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));

            findViewById(R.id.left_ll).setOnClickListener(this);
            liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
            // mutate gives this view its own drawable, so the alpha of 58 out of 255 does not
            // spread to other views sharing that background.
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
     * Restores duration, seek bar and controls for currentEvent after the landscape layout is set;
     * liveView must still be set, since setMaxZoom runs before attachCamera looks it up again.
     */
    private void updatePlaybackInfo() {
        EventPlaybackFragment.EventInfo eventInfo;
        if ((eventInfo = this.currentEvent) != null) {
            this.eventStartTime = eventInfo.startTime;
            this.totalDuration = ByteUtil.bytesToInt(ByteUtil.intToBytes(eventInfo.durationSeconds), 0);
            this.liveView.setMaxZoom(3.0f);
            this.totalTimeText.setText(formatTime(this.totalDuration));
            this.setupSeekAndControls();
            this.attachCamera();
            // Registers this activity again for playback callbacks, because onPause hands the
            // manager null.
            IotcDeviceManager.getInstance().notifyPlayInterface(this);
        }
    }

    /**
     * Needs selectedIndex to point into eventList; setupPortraitLayout reaches this only when
     * selectedIndex >= 0. Does nothing unless the device is online.
     */
    private void startPlayback() {
        // Requires selectedIndex to be a valid index; it reads eventList at that position without
        // a bounds check.
        if (this.device != null && this.device.online) {
            this.eventCountLayout.setVisibility(View.GONE);
            this.monitorLayout.setVisibility(View.VISIBLE);
            this.liveButton.setVisibility(View.VISIBLE);
            EventPlaybackFragment.EventInfo eventInfo = this.currentEvent = (EventPlaybackFragment.EventInfo) this.eventList
                    .get(this.selectedIndex);
            this.eventStartTime = eventInfo.startTime;
            int duration = eventInfo.durationSeconds;
            this.totalDuration = duration;
            // Marks the row so the adapter draws its selected background.
            eventInfo.highlighted = true;
            // The short cast keeps only the low 16 bits, so a duration of 40000 seconds becomes
            // -25536 here.
            this.seekBar.setMax((short) duration);
            this.attachCamera();
            this.totalTimeText.setText(formatTime(this.totalDuration));
            // currentEvent was just set from the list, so this repeats the duration setup through
            // ByteUtil and also installs the seek and pause listeners.
            if (this.currentEvent != null) {
                this.eventStartTime = this.currentEvent.startTime;
                this.totalDuration = ByteUtil.bytesToInt(ByteUtil.intToBytes(this.currentEvent.durationSeconds), 0);
                this.totalTimeText.setText(formatTime((short) this.totalDuration));
                this.setupSeekAndControls();
                IotcDeviceManager.getInstance().notifyPlayInterface(this);
            }

            // Without a pending portrait request, rotation follows the sensor at once; with one,
            // message 222 restores sensor rotation after 300 ms so the forced portrait settles
            // first.
            if (!this.orientationPending) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }

            if (this.orientationPending) {
                this.uiHandler.sendEmptyMessageDelayed(222, 300L);
            }

        }
    }

    /**
     * Synchronized on the activity, like the audio start and stop blocks. Device streams are
     * stopped only if an event was ever started (eventStartTime is non-zero), and eventStartTime
     * is not reset afterwards, so later calls stop the same recording again.
     */
    private synchronized void stopPlayback() {
        AppLog.logVerbose("SAvEvent", "quit = true");
        if (this.eventStartTime != 0) {
            this.stopAudioSend();
            IotcDeviceManager.getInstance().stopRecordPlay(this.curUid, this.eventStartTime);
        }

        if (this.liveView != null) {
            // liveView is dropped so the next attachCamera looks the GLView up in the current
            // layout.
            this.liveView.deattachCamera();
            this.liveView = null;
        }
        AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(2)");
        this.monitorLayout.setVisibility(View.GONE);
        this.eventCountLayout.setVisibility(View.VISIBLE);
        this.liveButton.setVisibility(View.GONE);
    }

    /**
     * Any state other than playing, including the 0 that playTimeoutTask sets, shows the play
     * icon.
     */
    private void updatePlayButton() {
        if (this.mediaState == PlayState.STATE_PLAYING) {
            this.pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
        } else {
            this.pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
        }
    }

    /**
     * 请求指定时间范围的事件数据。
     *
     * @param startTime 开始时间戳（毫秒）
     * @param endTime 结束时间戳（毫秒）
     */
    private void requestEvents(long startTime, long endTime, int eventType) {
        // Does nothing without a resolved device. Old rows, date headers and the adapter are
        // cleared before the query so stale results never mix with new ones.
        if (this.device != null) {
            this.eventList.clear();
            this.dateLabelMap.clear();
            this.eventAdapter.notifyDataSetChanged();
            Calendar startCal = Calendar.getInstance();
            Calendar endCal = Calendar.getInstance();
            startCal.setTimeInMillis(startTime);
            endCal.setTimeInMillis(endTime);
            // The Calendar round trip returns the same millisecond values that were passed in.
            long startMillis = startCal.getTimeInMillis();
            long endMillis = endCal.getTimeInMillis();
            // The device takes seconds as int, so 90000 ms becomes 90.
            IotcDeviceManager.getInstance().searchEventList(this.curUid, (int) (startMillis / 1000L), (int) (endMillis / 1000L), eventType);
            this.showLoadingDialog();
            this.isQuerying = true;
            // Fallback if no final 793 message arrives within 15 seconds: shows whatever entries
            // came in and dismisses the loading dialog, but leaves isQuerying set.
            this.messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (WTWAT_PIctureDownLoadShowUpActivity.this.isQuerying) {
                        WTWAT_PIctureDownLoadShowUpActivity.this.eventCountLayout.setVisibility(View.VISIBLE);
                        WTWAT_PIctureDownLoadShowUpActivity.this.updateEmptyTip();
                        WTWAT_PIctureDownLoadShowUpActivity.this.searchTimeText
                                .setText(DateUtil2.formatWithPattern(WTWAT_PIctureDownLoadShowUpActivity.this.searchStartTime, "MM/dd/HH:mm")
                                        + "~" + DateUtil2.formatWithPattern(WTWAT_PIctureDownLoadShowUpActivity.this.searchEndTime, "MM/dd/HH:mm"));
                        WTWAT_PIctureDownLoadShowUpActivity.this.eventCountText
                                .setText("" + WTWAT_PIctureDownLoadShowUpActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + WTWAT_PIctureDownLoadShowUpActivity.this.eventList.size());
                        if (WTWAT_PIctureDownLoadShowUpActivity.this.loadingDialog != null && WTWAT_PIctureDownLoadShowUpActivity.this.loadingDialog.isShowing()) {
                            WTWAT_PIctureDownLoadShowUpActivity.this.loadingDialog.dismiss();
                        }
                    }

                }
            }, 15000L);
        }
    }

    /**
     * Created in onResume when the device is known, on MSG_LOAD_EVENTS when none exists yet, and
     * again in socketFailed; list rows and item clicks queue file requests on it.
     */
    WanStreamHelper playerController;

    /**
     * Splits seconds into hours, minutes and seconds: 125 gives "00:02:05" and 3725 gives minutes
     * 62, hours 1, minutes 2, remaining 5, so "01:02:05". Zero, negative values and anything of
     * 100 hours (360000 s) or more give "00:00:00".
     */
    public static String formatTime(int seconds) {
        if (seconds <= 0) {
            return "00:00:00";
        } else {
            int minutes = seconds / 60;
            if (minutes < 60) {
                int remainingSeconds = seconds % 60;
                return "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(remainingSeconds);
            } else {
                // 计算小时和分钟
                int hours = minutes / 60;
                if (hours > 99) {
                    return "00:00:00";
                } else {
                    minutes = minutes % 60;
                    int secondsRemaining = seconds - hours * 3600 - minutes * 60;
                    return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(secondsRemaining);
                }
            }
        }
    }

    /**
     * Looks the GLView up again whenever the field is null or belongs to a replaced layout, then
     * binds it to the device; device must be non-null.
     */
    private void attachCamera() {
        if (this.liveView == null || this.liveView != this.findViewById(R.id.monitorLayout1)) {
            this.liveView = (GLView) this.findViewById(R.id.monitorLayout1);
        }
        // Seeds the decoder mode flag from the device until onExtDataU0 sets it per frame.
        this.isKeyFrame = this.device.isKeyFrameStream();
        this.liveView.setHandle(this.uiHandler);
        this.liveView.attachCamera(null, 5, this.device);
        this.liveView.setVisibility(View.VISIBLE);
        this.liveView.setCameraPutModel(this.device.getPutModel());
        this.liveView.receiveFrameData(this.device.getLastBitmap());
        this.liveView.setIsHorizontal(this.landscape);
        this.liveView.setHandle(this.messageHandler);
        // Digital zoom is offered unless the device reports zoomMode 1.
        this.liveView.surportDigitalZoom = this.device.zoomMode != 1;
    }

    /**
     * listProgress exists only in the portrait layout, so this is safe to call only after a
     * portrait binding.
     */
    private void updateEmptyTip() {
        if (this.eventList != null && this.eventList.size() > 0) {
            this.noEventTipLayout.setVisibility(View.GONE);
            this.listProgress.setVisibility(View.GONE);
        } else {
            this.noEventTipLayout.setVisibility(View.VISIBLE);
            this.listProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Sent by onBufferLevel when buffered data stays high; resumeStream is its counterpart, also
     * sent from onResume while playing.
     */
    private void pauseStream() {
        IotcDeviceManager.getInstance().pauseRecordStream(this.curUid, this.eventStartTime);
    }

    private void resumeStream() {
        IotcDeviceManager.getInstance().resumeRecordStream(this.curUid, this.eventStartTime);
    }

    /**
     * Passes device, event, play state and UID through static fields of the landscape activity
     * instead of intent extras, so they must be set before startActivity.
     */
    private void startLandscapeActivity() {
        WTWAT_PlayBackLandscapeActivity.sCamera = this.device;
        WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = this.currentEvent;
        WTWAT_PlayBackLandscapeActivity.sPlayState = this.mediaState;
        WTWAT_PlayBackLandscapeActivity.sDeviceUid = this.curUid;
        AppLog.logVerbose("SAvEvent", " mMediaState = " + this.mediaState);
        this.startActivity(new Intent(this, WTWAT_PlayBackLandscapeActivity.class));
    }

    /**
     * Installs new seek, pause and close listeners each time an event is set up, replacing the
     * previous ones.
     */
    private void setupSeekAndControls() {
        this.progressBar.setVisibility(View.VISIBLE);
        this.seekBar.setMax(this.totalDuration);
        this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                WTWAT_PIctureDownLoadShowUpActivity.this.progressBar.setVisibility(View.VISIBLE);
                // The seek target is the event start plus the bar position: start 1000 and
                // progress 30 ask for 1030, with 30 as the offset.
                IotcDeviceManager.getInstance().seekPlayback(WTWAT_PIctureDownLoadShowUpActivity.this.curUid,
                        WTWAT_PIctureDownLoadShowUpActivity.this.eventStartTime + (long) progress, (long) progress);
                // Buffered audio and queued packets from before the seek are dropped so they are
                // not played after it.
                WTWAT_PIctureDownLoadShowUpActivity.this.audioController.flushSource();
                WTWAT_PIctureDownLoadShowUpActivity.this.frameBuffer.clear();
                WTWAT_PIctureDownLoadShowUpActivity.this.seekPending = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });

        this.pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only playing and paused toggle; in the stopped state a tap just refreshes the
                // icon.
                if (WTWAT_PIctureDownLoadShowUpActivity.this.mediaState == PlayState.STATE_PLAYING) {
                    WTWAT_PIctureDownLoadShowUpActivity.this.mediaState = PlayState.STATE_PAUSED;
                    WTWAT_PIctureDownLoadShowUpActivity.this.audioController.paused = true;
                    IotcDeviceManager.getInstance().setPlaybackPaused(WTWAT_PIctureDownLoadShowUpActivity.this.curUid, true);
                } else if (WTWAT_PIctureDownLoadShowUpActivity.this.mediaState == PlayState.STATE_PAUSED) {
                    WTWAT_PIctureDownLoadShowUpActivity.this.mediaState = PlayState.STATE_PLAYING;
                    WTWAT_PIctureDownLoadShowUpActivity.this.audioController.paused = false;
                    IotcDeviceManager.getInstance().setPlaybackPaused(WTWAT_PIctureDownLoadShowUpActivity.this.curUid, false);
                }
                WTWAT_PIctureDownLoadShowUpActivity.this.updatePlayButton();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the portrait request as pending before stopping, so startPlayback delays
                // restoring sensor rotation through message 222.
                WTWAT_PIctureDownLoadShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                WTWAT_PIctureDownLoadShowUpActivity.this.orientationPending = true;
                WTWAT_PIctureDownLoadShowUpActivity.this.landscape = false;
                WTWAT_PIctureDownLoadShowUpActivity.this.stopPlayback();

            }
        });
    }

    /**
     * Rebuilds the landscape layout, then reapplies the current play or pause state to the audio
     * player and device so the rotation does not change it.
     */
    private void setupLandscapeLayout() {
        this.setContentView(R.layout.wtwlayout_activity_play_back_landscape);
        this.initViews();
        this.updatePlaybackInfo();
        if (this.mediaState == PlayState.STATE_PLAYING) {
            this.audioController.paused = false;
            IotcDeviceManager.getInstance().setPlaybackPaused(this.curUid, false);
            this.updatePlayButton();
        } else if (this.mediaState == PlayState.STATE_PAUSED) {
            this.audioController.paused = true;
            IotcDeviceManager.getInstance().setPlaybackPaused(this.curUid, true);
            this.lastBitmap = this.device.getLastBitmap();
            this.updatePlayButton();
        }

    }

    /**
     * Rebuilds the portrait list and restarts playback of the selected event;
     * onConfigurationChanged calls this only when selectedIndex >= 0, which startPlayback depends
     * on.
     */
    private void setupPortraitLayout() {
        this.setContentView(R.layout.wtwlayout_fragment_screening_event);
        this.initViews();
        this.clearSelectedFlag(this.listPosition);
        this.startPlayback();
        AppLog.logDebugAt("f6", "setupViewInPortraitLayout===" + this.mediaState);
        if (this.mediaState == PlayState.STATE_PLAYING) {
            this.audioController.paused = false;
            IotcDeviceManager.getInstance().setPlaybackPaused(this.curUid, false);
            this.updatePlayButton();
        } else if (this.mediaState == PlayState.STATE_PAUSED) {
            this.audioController.paused = true;
            IotcDeviceManager.getInstance().setPlaybackPaused(this.curUid, true);
            this.lastBitmap = this.device.getLastBitmap();
            this.updatePlayButton();
        }

    }

    /**
     * One LoadingDialog is created lazily and reused, so each progress update only changes its
     * text and shows it again.
     */
    private void showDownloadDialog(String message) {
        if (downloadDialog == null) {
            downloadDialog = new LoadingDialog(this);
        }
        downloadDialog.setContentText(message);
        downloadDialog.show();
        downloadDialog.setBackVisible(false);
    }

    /**
     * Plain int constants; mediaState can also hold 0, set by playTimeoutTask, which matches none
     * of them.
     */
    private static class PlayState {
        static int STATE_PLAYING = 1;
        static int STATE_PAUSED = 2;
        static int STATE_STOPPED = 3;
    }

    private SurfaceDecoder decoder = null;
    private boolean decoderReady;

    /**
     * Adds a leading zero only for 0 to 9: 7 gives "07", 12 gives "12" and -3 gives "-3".
     */
    public static String padTwoDigits(int num) {
        return num >= 0 && num < 10 ? "0" + Integer.toString(num) : "" + num;
    }

    private LoadingDialog downloadDialog;

    /**
     * Shares the one second debounce and lastItemClickTime with onItemClick, so an item tap within
     * a second after a rotation is ignored, and a rotation within a second of a tap leaves the old
     * highlight in place.
     */
    private void clearSelectedFlag(int eventIndex) {
        if (this.device != null) {
            if (this.eventList.size() != 0) {
                if (this.eventList.size() >= eventIndex) {
                    if (!this.isBusy) {
                        this.lastCheckTime = System.currentTimeMillis();
                        if (this.lastCheckTime - this.lastItemClickTime < 1000L) {
                            return;
                        }

                        this.lastItemClickTime = this.lastCheckTime;
                        // Clears the previously highlighted row before startPlayback highlights
                        // the selected one.
                        if (this.selectedIndex >= 0) {
                            ((EventPlaybackFragment.EventInfo) this.eventList.get(this.selectedIndex)).highlighted = false;
                        }

                    }

                }
            }
        }
    }

    /**
     * Accepts null and already hidden popups.
     */
    private void dismissPopup(PopupWindow windowPopup) {
        if (windowPopup != null && windowPopup.isShowing()) {
            windowPopup.dismiss();
        }

    }

    /**
     * Rounds to the nearest pixel: at density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, truncated to
     * 21.
     */
    public int dpToPx(float value) {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        return (int) (value * displayMetrics.density + 0.5F);
    }

    
    public void onStatusChanged(int status) {
    }

    @Override
    public void onExtResultC0(String devName, int flag, int serial) {
    }

    private boolean firstLaunch;
    /**
     * Starts true and is cleared by the portrait binding; setFromDeviceList opens the popup only
     * once it is false.
     */
    private boolean layoutReady = true;
    private GLView liveView = null;
    private long lastTimeSec = 0;
    long lastItemClickTime = 0L;
    long lastCheckTime = 0L;
    /**
     * Position in eventList of the highlighted event, -1 until an item is tapped; portrait
     * rotations restart playback only when it is set.
     */
    int selectedIndex = -1;
    /**
     * Time of the last timestamp message; onExtDataU0 sends message 99 at most once per second.
     */
    private long lastDataTime = System.currentTimeMillis();
    private PlaybackHandler messageHandler;
    private boolean isKeyFrame;
    /**
     * Starts stopped; item clicks set it to playing, and device status flags 16 and 6, the pause
     * button and playTimeoutTask change it later.
     */
    private int mediaState = PlayState.STATE_STOPPED;
    private long lastFrameTime;
    private boolean isPaused = false;
    private boolean captureRequested = false;

    /**
     * The buffer is cleared before the player starts so no stale packets are played; the
     * synchronized block keeps this from interleaving with stopAudioSend or stopPlayback.
     */
    protected void startAudioSend() {
        AppLog.logDebugAt("onTouch", "button_say.StartAudio");
        synchronized (this) {
            this.frameBuffer.clear();
            this.audioController.start();
            this.audioController.setContext(this);
            IotcDeviceManager.getInstance().startAudio(this.curUid);
        }
        audioRunning = true;
    }

    /**
     * audioRunning drops before the lock is taken; the player is stopped before the buffer is
     * cleared.
     */
    protected void stopAudioSend() {
        audioRunning = false;
        synchronized (this) {
            this.audioController.stop();
            this.frameBuffer.clear();
            IotcDeviceManager.getInstance().stopAudio(this.curUid);
        }
    }

    @Override
    public void onExtDataE0(String devName, byte[] data, int flag, int serial, int index, int totalSize, int len) {
    }

    @Override
    public void onExtInfoG0(String devName, String ssid, int flag, int len, int count) {
    }

    /**
     * Opens the popup only after the portrait views and the handler exist and layoutReady has been
     * cleared.
     */
    public void setFromDeviceList(boolean fromDeviceList) {
        this.fromDeviceList = fromDeviceList;
        if (!layoutReady && screeningButton != null && messageHandler != null) {
            showScreeningPopup();
        }
    }

    @Override
    public void onExtToggleM(boolean muted) {
    }

    @Override
    public void onExtInfoN0(String devName, String version, String model, int type, int channelCount, int status,
            int storageTotal, int storageFree, int recordMode, int alarmMode, int wifiSignal, int battery,
            int timezone, int nightMode, int flip) {
    }

    public void setDeviceUid(String uid) {
        deviceUid = uid;
    }

    /**
     * A new dialog is made on every call and replaces the field, so handlers can dismiss only the
     * latest one.
     */
    public void showLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    /**
     * Each call builds a new popup with messageHandler and the last search range; a popup shown
     * earlier is not dismissed here and is no longer referenced.
     */
    public void showScreeningPopup() {
        screeningPopup = new EventSearchPopup(this, screeningButton, messageHandler, searchStartTime, searchEndTime);
        screeningPopup.showAsDropDown(screeningButton, 0, 0);
        screeningPopup.setDeviceSelectionEnabled(fromDeviceList);
    }

    @Override
    public void onExtToggleW(boolean awake) {
    }

    @Override
    public void onExtResult(String devName, int command, int result) {
    }

    @Override
    public void onExtData(String devName, byte[] data, int length) {
    }

    /**
     * Handles two kinds of frames: frameType 7 with command 65553 is decoded to a bitmap and saved
     * as a row thumbnail, and frameType 6 with command 65549 is written to the open download file
     * while MediaFileUtil reports both file and stream open.
     */
    @Override
    public void callBackH264Data(String devName, final RecordFrame frame) {
        if (frame.length > 0 && frame.frameType == 7 && frame.command == 65553) {
            // decoder and decoderReady are shared with decodeFrame; because this sets
            // decoderReady, decodeFrame reuses this bitmap-prepared decoder instead of preparing
            // its own.
            if (decoder == null) {
                decoder = new SurfaceDecoder();
                decoder.SoftDecoderPrePareForBitmap();
                Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
                decoderReady = true;
            }
            if (decoder != null) {
                try {
                    byte streamFlag = frame.data[4];
                    // codecFlag is 1 only when byte 4 of the frame is 64, and it selects decode
                    // mode 4 instead of 1.
                    int codecFlag = streamFlag != 71 && streamFlag == 64 ? 1 : 0;
                    AppLog.logMessage("\u622a\u56fe\u6210\u529f@\uff01\uff01avFrame.getTimeStamp()\uff1a" + frame.timestamp);
                    Bitmap bitmap = decoder.decodebmp(codecFlag != 0 ? 4 : 1, 0, true, frame.data, null);
                    // The bitmap is recycled right after this call, so saveDoorBellPhoto must be
                    // done with it when it returns.
                    new PhotoSaver(bitmap, null, null, null).saveDoorBellPhoto(deviceUid, (int) frame.timestamp);
                    // Refreshes the list so the row whose JPG was just saved loads it through
                    // Glide.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (WTWAT_PIctureDownLoadShowUpActivity.this.eventAdapter != null) {
                                WTWAT_PIctureDownLoadShowUpActivity.this.eventAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (frame.length > 0 && frame.frameType == 6 && frame.command == 65549 && MediaFileUtil.fileOpen
                && MediaFileUtil.streamOpen) {
            // 下载结束
            if (frame.state == 2) {
                // State 2 ends the download: the final frame's data goes to closeAndVerify, named
                // by the frame timestamp, and is not appended as a chunk.
                AppLog.logVerbose("SAvEvent", MediaFileUtil.closeAndVerify(frame.data, deviceUid, "" + frame.timestamp)
                        + " =saveTrue  MD5 =" + StringUtils.md5(frame.data, 16));
                // Dismissing the dialog and refreshing lets each row check again whether its MP4
                // exists and hide the download icon.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Dialog dialog = WTWAT_PIctureDownLoadShowUpActivity.this.downloadDialog;
                        if (dialog != null) {
                            dialog.dismiss();
                            WTWAT_PIctureDownLoadShowUpActivity.this.eventAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
            byte state = frame.state;
            // States 0 and 1 append the chunk and update the dialog text.
            if (state == 1 || state == 0) {
                MediaFileUtil.writeChunk(frame.data);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String downloading = WTWAT_PIctureDownLoadShowUpActivity.this
                                .getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
                        // Float division keeps the fraction: received 512 of total 2048 shows 25
                        // %. With total 0 and received above 0 the quotient is infinite and the
                        // int cast gives Integer.MAX_VALUE.
                        WTWAT_PIctureDownLoadShowUpActivity.this.showDownloadDialog(
                                downloading + (int) ((float) frame.received / frame.total * 100.0F) + " %");
                    }
                });
            }
        }
    }

    /**
     * Posted 500 ms after onCreate to open the popup on its own; a tap on the screening button
     * removes it so the popup is not opened twice.
     */
    private Runnable refreshPopupTask = new Runnable() {
        @Override
        public void run() {
            if (screeningButton != null) {
                showScreeningPopup();
            }
        }
    };

    Bitmap[] bitmapPool = new Bitmap[2];

    boolean isDecoding = false;
    int[] widthHolder = new int[1];
    int[] heightHolder = new int[1];
    Bitmap thumbnail = null;
    int saveCount = 0;

    /**
     * Plays audio packets taken from frameBuffer; created in onCreate, and its paused flag follows
     * mediaState.
     */
    private AmrAudioPlayer audioController = null;
    /**
     * Filled by onExtDataF1 and read by the audio player; cleared on seek and when audio starts or
     * stops.
     */
    private PacketQueue frameBuffer = null;
    private Boolean audioRunning;

    int lastBitrate = 0;// 记录上一次的码率
    int bitrateCounter = 0;// 计数连续发送高码率的次数

    /**
     * Flow control with hysteresis: only a report above 300 that exceeds lastBitrate, or below 150
     * that is under it, advances the shared counter, and the eleventh such report pauses or
     * resumes the stream. From lastBitrate 0, eleven reports of 350 pause and store 350; further
     * 350s no longer count, and eleven reports of 100 then resume and store 100. Reports from 150
     * to 300 leave the counter as it is.
     */
    @Override
    public void onBufferLevel(int bitrateType) {
        if (bitrateType > 300) {
            if (bitrateType > lastBitrate) {
                bitrateCounter++;
                if (bitrateCounter > 10) {
                    lastBitrate = bitrateType;
                    bitrateCounter = 0;
                    if (!playbackFinished) {
                        this.pauseStream();
                    }
                }
            }
        } else if (bitrateType < 150) {
            if (bitrateType < lastBitrate) {
                bitrateCounter++;
                if (bitrateCounter > 10) {
                    lastBitrate = bitrateType;
                    bitrateCounter = 0;
                    if (!playbackFinished) {
                        this.resumeStream();
                    }
                }
            }
        }

    }

    /**
     * Holds the same list object as eventList, so rows follow the activity's list after
     * notifyDataSetChanged; each portrait binding creates a new adapter.
     */
    private class EventListAdapter extends BaseAdapter {

        private List events;

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            EventViewHolder viewHolder;
            // Inflates a row once and keeps its child views in a holder stored as the tag, so
            // recycled rows skip findViewById.
            if (view == null) {
                viewHolder = new EventViewHolder();
                view = LayoutInflater.from(this.context).inflate(R.layout.wtwlayout_item_event_list, (ViewGroup) null);
                viewHolder.dateTitleLayout = (LinearLayout) view.findViewById(R.id.ll_event_title);
                viewHolder.dayText = (TextView) view.findViewById(R.id.tv_event_day);
                viewHolder.weekdayText = (TextView) view.findViewById(R.id.tv_event_weekday);
                viewHolder.nameText = (TextView) view.findViewById(R.id.tv_event_name);
                viewHolder.deviceNameText = (TextView) view.findViewById(R.id.tv_device_name);
                viewHolder.timeText = (TextView) view.findViewById(R.id.tv_event_time);
                viewHolder.thumbnailView = (ImageView) view.findViewById(R.id.imgview);
                viewHolder.selectedBackground = (ImageView) view.findViewById(R.id.imgview_background);
                viewHolder.downloadIcon = (ImageView) view.findViewById(R.id.downloadfile_img);
                view.setTag(viewHolder);
            } else {
                viewHolder = (EventViewHolder) view.getTag();
            }

            EventPlaybackFragment.EventInfo eventInfo = (EventPlaybackFragment.EventInfo) this.events.get(position);
            // startTime is in seconds, so it is multiplied by 1000 for the formatter; the first
            // ten characters are the "yyyy-MM-dd" day.
            String timeString = DateUtil2.formatWithPattern(((long) eventInfo.startTime) * 1000L, "yyyy-MM-dd HH:mm:ss");
            String dayString = timeString.substring(0, 10);
            // The first row drawn for a day records its position and shows the header; other rows
            // of that day hide it. Drawing order decides the owner: if rows 0 to 2 share a day and
            // row 0 is drawn first, the map holds 0 and rows 1 and 2 hide their headers.
            boolean containsValue = WTWAT_PIctureDownLoadShowUpActivity.this.dateLabelMap.containsValue(dayString);
            if (containsValue) {
                boolean containsKey = WTWAT_PIctureDownLoadShowUpActivity.this.dateLabelMap.containsKey(position);
                if (containsKey) {
                    viewHolder.dateTitleLayout.setVisibility(View.VISIBLE);
                    viewHolder.dayText.setText(dayString);
                } else {
                    viewHolder.dateTitleLayout.setVisibility(View.GONE);
                }
            } else {
                viewHolder.dateTitleLayout.setVisibility(View.VISIBLE);
                viewHolder.dayText.setText(dayString);
                WTWAT_PIctureDownLoadShowUpActivity.this.dateLabelMap.put(position, dayString);
            }

            // Recycled rows must reset the background in both branches, or a highlight would carry
            // over to another event.
            if (eventInfo.highlighted) {
                viewHolder.selectedBackground.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectedBackground.setVisibility(View.GONE);
            }

            // The download icon shows only while <cameraDir><uid>/<startTime>.mp4, where a
            // download is saved, is missing.
            File downloadedFile = new File(
                    WTWAT_UbiaApplication.cameraDir + WTWAT_PIctureDownLoadShowUpActivity.this.deviceUid + "/" + eventInfo.startTime + ".mp4");
            if (downloadedFile.exists()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }

            // A saved JPG loads through Glide at a fifth of its size; otherwise a type 1 file
            // request is queued for the event, and that request is queued again every time the row
            // is bound while the JPG is still missing.
            File imageFile = new File(
                    WTWAT_UbiaApplication.doorBellImageDir + WTWAT_PIctureDownLoadShowUpActivity.this.deviceUid + "/" + eventInfo.startTime + ".jpg");
            if (imageFile.exists()) {
                Glide.with(this.context).asBitmap().load(imageFile).thumbnail(0.2f).placeholder(R.drawable.wtwsrcimage_timeline_searchresults_video_default)
                        .error(R.drawable.wtwsrcimage_timeline_searchresults_video_default).into(viewHolder.thumbnailView);
            } else {
                WTWAT_PIctureDownLoadShowUpActivity.this.playerController.queueFileRequest(1, eventInfo.startTime, 0,
                        eventInfo.sizeBytes, eventInfo.lengthSeconds);
            }

            viewHolder.nameText.setText(CommonUtil.getEventName(this.context, eventInfo.eventType, false));
            viewHolder.deviceNameText.setText(WTWAT_PIctureDownLoadShowUpActivity.this.device.name);
            viewHolder.timeText.setText(timeString);
            // The position is stored on the icon so a click handler can find its event.
            viewHolder.downloadIcon.setTag(position);
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                }
            });
            return view;
        }

        @Override
        public int getCount() {
            return this.events.size();
        }

        @Override
        public Object getItem(int position) {
            return this.events.get(position);
        }

        class EventViewHolder {

            ImageView thumbnailView;
            TextView nameText;
            TextView timeText;
            ImageView selectedBackground;
            ImageView downloadIcon;
            LinearLayout dateTitleLayout;
            TextView dayText;
            TextView weekdayText;
            TextView deviceNameText;
        }

        private Context context;//运行上下文

        /**
         * The list is kept by reference, not copied.
         */
        public EventListAdapter(Context context, List events) {
            this.context = context;
            this.events = events;
        }
    }

    /**
     * Posted 5 seconds after an item starts; if pendingPlayIndex is negative and the state is
     * still not playing, it sets mediaState to 0 and shows a toast that the recording could not be
     * fetched. Status flag 16 removes it.
     */
    private Runnable playTimeoutTask = new Runnable() {
        @Override
        public void run() {
            if (WTWAT_PIctureDownLoadShowUpActivity.this.pendingPlayIndex < 0 && WTWAT_PIctureDownLoadShowUpActivity.this.mediaState != PlayState.STATE_PLAYING) {
                WTWAT_PIctureDownLoadShowUpActivity.this.mediaState = 0;
                MessageUtil.showShortToast(WTWAT_PIctureDownLoadShowUpActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
            }
            WTWAT_PIctureDownLoadShowUpActivity.this.updatePlayButton();

        }
    };
    /**
     * Last whole second reported by message 99.
     */
    int playPosition = 0;
    int playIndex = 0;
    private int totalDuration;
    private boolean isBusy = false;
    private EventPlaybackFragment.EventInfo currentEvent;
    private ProgressDialog loadingDialog;
    private long eventStartTime;
    private boolean orientationPending;
    private int pendingPlayIndex = -1;
    private int seekPosition = 0;

    /**
     * Runs device results on the handler's thread: 120 clears playbackFinished, 98 shows the photo
     * saved toast, 99 moves the time and seek bar, 797 applies record-play status flags and 222
     * restores sensor rotation; 999 and other codes do nothing.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            try {
                Bundle data = message.getData();
                int type = message.what;
                if (type == 120) {
                    WTWAT_PIctureDownLoadShowUpActivity.this.playbackFinished = false;
                } else if (type == 98) {
                    MessageUtil.showShortToast(WTWAT_PIctureDownLoadShowUpActivity.this,
                            WTWAT_PIctureDownLoadShowUpActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                } else if (type == 99) {
                    int timeSec = data.getInt("timesec");
                    // Skipped when the second has not changed, so repeated timestamps do not
                    // redraw.
                    if (WTWAT_PIctureDownLoadShowUpActivity.this.nowTimeText != null && WTWAT_PIctureDownLoadShowUpActivity.this.lastTimeSec != (long) timeSec) {

                        // The label shows one second ahead of the bar: timesec 59 shows "00:01:00"
                        // while the bar sits at 59.
                        String texttime = formatTime(timeSec + 1);
                        AppLog.logWithCaller("ddd", "  timesec =" + timeSec + "ss = texttime =" + texttime);
                        WTWAT_PIctureDownLoadShowUpActivity.this.lastTimeSec = (long) timeSec;
                        WTWAT_PIctureDownLoadShowUpActivity.this.nowTimeText.setText("" + texttime);
                        WTWAT_PIctureDownLoadShowUpActivity.this.seekBar.setProgress(timeSec);
                        // The first timestamp after a seek hides the spinner the seek showed.
                        WTWAT_PIctureDownLoadShowUpActivity.this.progressBar.setVisibility(View.GONE);
                        WTWAT_PIctureDownLoadShowUpActivity.this.playPosition = timeSec;
                    }
                } else if (type == 797) {
                    int flag = data.getInt("paramType");
                    switch (flag) {
                        case 1:
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        case 16:
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                            // Acts only on the first start report, cancelling the timeout so it
                            // cannot mark the play as failed.
                            if (WTWAT_PIctureDownLoadShowUpActivity.this.mediaState != PlayState.STATE_PLAYING) {
                                this.removeCallbacks(WTWAT_PIctureDownLoadShowUpActivity.this.playTimeoutTask);
                                WTWAT_PIctureDownLoadShowUpActivity.this.mediaState = PlayState.STATE_PLAYING;
                                WTWAT_PIctureDownLoadShowUpActivity.this.updatePlayButton();
                            }
                            break;
                        case 6:
                            WTWAT_PIctureDownLoadShowUpActivity.this.mediaState = PlayState.STATE_PLAYING;
                            WTWAT_PIctureDownLoadShowUpActivity.this.updatePlayButton();
                            break;
                        case 7:
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                            // Stops onBufferLevel from pausing or resuming a stream that has
                            // ended.
                            WTWAT_PIctureDownLoadShowUpActivity.this.playbackFinished = true;
                            break;
                    }
                } else if (type != 999) {
                    if (type == 222) {
                        WTWAT_PIctureDownLoadShowUpActivity.this.orientationPending = false;
                        WTWAT_PIctureDownLoadShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
                super.handleMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * onExtDataU0 passes its arguments shifted, so length holds the frame type, size holds size,
     * flag holds flag, eid holds timeSec and timeSec holds len; the length == 1 test therefore
     * checks the frame type.
     */
    private void decodeFrame(String devName, byte[] data, int length, int size, int flag, int eid, int timeSec) {
        // A decoder not marked ready is released and replaced; the null check below covers a
        // decoder dropped while the flag stayed true.
        if (!this.decoderReady) {
            if (this.decoder != null) {
                this.decoder.release();
                this.decoder = null;
            }
            this.decoder = new SurfaceDecoder();
            this.decoder.SoftDecoderPrePare();
            AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
            this.decoderReady = true;
        }
        if (this.decoder == null) {
            this.decoder = new SurfaceDecoder();
            this.decoder.SoftDecoderPrePare();
            AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
            this.decoderReady = true;
        }

        if (this.decoder != null) {

            try {
                // Mode is 4 (H.265) while the last frame seen by onExtDataU0 was H.265, otherwise 1.
                // liveView is the target and is null after stopPlayback.
                int status = this.decoder.decode(this.isKeyFrame ? 4 : 1, 0, length == 1, data, this.liveView);
                // The decode status is only logged; any exception is printed and the frame
                // dropped.
                AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for  status:" + status);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    Bitmap lastBitmap;

    /**
     * A new instance made here is not started by the system, so onCreate has not run for it and
     * its views are not bound.
     */
    public static WTWAT_PIctureDownLoadShowUpActivity getInstance() {
        AppLog.logDebugAt("IOTCamera", "====into  eventDeviceFragment camera====");
        if (instance == null) {
            instance = new WTWAT_PIctureDownLoadShowUpActivity();
        }

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // rootView keeps the inflated portrait layout that is set as content.
        rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_fragment_screening_event, null);
        setContentView(rootView);
        firstLaunch = true;
        Bundle bundle = this.getIntent().getExtras();
        // Without extras there is no UID, and the screen works in device selection mode.
        if (bundle != null) {
            this.deviceUid = bundle.getString("dev_uid");
        } else {
            this.deviceUid = "";
            this.fromDeviceList = true;
        }
        AppLog.logVerbose("test", "dev_uid= " + this.deviceUid);

        curUid = deviceUid;

        // Case-insensitive match against the loaded device list; with no match device stays null,
        // so searches and item taps do nothing until MSG_LOAD_EVENTS resolves a device.
        if (device == null && curUid != null && !StringUtils.isEmpty(curUid)) {
            for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
                if (curUid.equalsIgnoreCase(cameraDevice.uid)) {
                    device = cameraDevice;
                    channel = device.channel;
                    break;
                }
            }
        }
        IotcDeviceManager.getInstance().notifyPlayInterface(this);
        uiHandler.postDelayed(refreshPopupTask, 500);
        // The queue must exist before the audio player that reads from it is built.
        frameBuffer = new PacketQueue();
        audioController = new AmrAudioPlayer(frameBuffer);
        AppLog.logVerbose("SAvEvent", "oncreate  mMediaState =" + mediaState);
        // landscape is still false here, so the portrait branch binds the list and creates
        // messageHandler before the popup task can use it.
        initViews();

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the popup and frees the native decoder before the activity goes away.
        dismissPopup(screeningPopup);
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        // A download whose stream onStop ended before its last chunk leaves the temp file open,
        // which would keep the next download from opening its own.
        if (MediaFileUtil.fileOpen || MediaFileUtil.streamOpen) {
            MediaFileUtil.closeStream();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An offline device only shows a message here; the online check further down stops
        // playback.
        if (this.device != null) {
            if (!this.device.online) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            }
        }
        firstLaunch = false;
        // The one second debounce compares against lastItemClickTime, which clearSelectedFlag also
        // updates.
        if (this.eventList.size() != 0) {
            if (this.eventList.size() >= position) {
                if (!this.isBusy) {
                    this.lastCheckTime = System.currentTimeMillis();
                    if (this.lastCheckTime - this.lastItemClickTime < 1000L) {
                        return;
                    }

                    this.lastItemClickTime = this.lastCheckTime;
                    if (this.selectedIndex >= 0) {
                        ((EventPlaybackFragment.EventInfo) this.eventList.get(this.selectedIndex)).highlighted = false;
                    }

                    if (position >= 0) {
                        if (this.device != null) {
                            if (this.device.online) {
                                this.eventCountLayout.setVisibility(View.GONE);
                                this.monitorLayout.setVisibility(View.GONE);
                                this.liveButton.setVisibility(View.GONE);
                                this.selectedIndex = position;
                                currentEvent = (EventPlaybackFragment.EventInfo) this.eventList.get(position);
                                // A recording already saved at
                                // <cameraDir><uid>/<startTime>.mp4 is played locally and
                                // nothing is requested from the device. startTime is in seconds,
                                // hence the ×1000 for the Date.
                                File file = new File(
                                        WTWAT_UbiaApplication.cameraDir + WTWAT_PIctureDownLoadShowUpActivity.this.deviceUid + "/" + currentEvent.startTime
                                                + ".mp4");
                                // Local playback ends the click; no stream or download is started.
                                if (file.exists()) {
                                    Intent intent = new Intent(WTWAT_PIctureDownLoadShowUpActivity.this, WTWAT_Mp4PlayActivity.class);
                                    intent.putExtra("dev_uid", WTWAT_PIctureDownLoadShowUpActivity.this.deviceUid);
                                    intent.putExtra("path", file.getAbsolutePath());
                                    intent.putExtra("fileDate", new Date(currentEvent.startTime * 1000L));
                                    startActivity(intent);
                                    return;
                                }
                                this.eventStartTime = this.currentEvent.startTime;
                                this.totalDuration = this.currentEvent.durationSeconds;
                                this.currentEvent.highlighted = true;
                                // Same short cast as in startPlayback: durations above 32767
                                // seconds wrap negative on the seek bar.
                                this.seekBar.setMax((short) this.totalDuration);
                                this.totalTimeText.setText(formatTime(this.totalDuration));
                                this.attachCamera();
                                this.setupSeekAndControls();
                                // While something is already playing, the calling thread is held
                                // 100 ms before the new request.
                                if (this.mediaState == PlayState.STATE_PLAYING) {
                                    try {
                                        Thread.sleep(100L);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }

                                final EventPlaybackFragment.EventInfo currentEvent = this.currentEvent;

                                // A temp file opens only when none is open, so a tap during a
                                // running download queues its request without a new file or
                                // dialog.
                                if (!MediaFileUtil.fileOpen && !MediaFileUtil.streamOpen) {
                                    MediaFileUtil.openTmpFile(WTWAT_PIctureDownLoadShowUpActivity.this.deviceUid, currentEvent.startTime + ".mp4");
                                    showDownloadDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_BiMianXiaZaiYiChangQWZXZWCQGBCX));
                                }
                                // Type 0 asks for the recording itself, while list rows queue type
                                // 1 for thumbnails.
                                playerController.queueFileRequest(0, currentEvent.startTime, 0,
                                        currentEvent.sizeBytes, currentEvent.lengthSeconds);
                                // The state is set to playing before the device confirms; the 5
                                // second timeout and message 120 follow.
                                this.mediaState = PlayState.STATE_PLAYING;
                                audioController.paused = false;
                                IotcDeviceManager.getInstance().setPlaybackPaused(curUid, false);
                                this.uiHandler.postDelayed(this.playTimeoutTask, 5000L);
                                this.updatePlayButton();
                                this.eventAdapter.notifyDataSetChanged();
                                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                                this.uiHandler.sendEmptyMessageDelayed(120, 5000L);
                            }

                        }

                    }

                }
            }
        }
    }

    /**
     * left_ll leaves landscape or, in portrait, stops playback and closes; right_image2 cancels
     * the automatic popup before opening it; right_image saves the last played frame;
     * iv_full_screen toggles orientation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            if (landscape) {
                landscape = false;
                orientationPending = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                this.stopPlayback();
                this.finish();
            }
            return;
        } else if (id == R.id.right_image2) {
            uiHandler.removeCallbacks(refreshPopupTask);
            showScreeningPopup();
            return;
        } else if (id == R.id.right_image) {
            // liveView must be attached here, which holds once an event is playing.
            PhotoSaver photoSaver = new PhotoSaver(liveView.getLastPlayingView(), device, this, uiHandler);
            photoSaver.savePhotoToSystemDir();
            return;
        } else if (id == R.id.iv_full_screen) {
            // Only a hint to the runtime before the layout is rebuilt.
            System.gc();
            if (landscape) {
                landscape = false;
                orientationPending = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (!landscape) {
                landscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return;
        }
    }

    /**
     * Landscape always rebuilds its layout; portrait rebuilds only when an event is selected.
     * attachCamera runs in every case and reads device, so a rotation needs a resolved device.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLog.logDebugAt("x2", "横屏=================");
            landscape = true;
            setupLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && selectedIndex >= 0) {
            AppLog.logDebugAt("x2", "竖屏xxxxxxxxxxxxxxxx");
            landscape = false;
            setupPortraitLayout();
        }

        attachCamera();
    }

    /**
     * Back in landscape only rotates to portrait and consumes the key; in portrait it stops
     * playback and finishes before the key also goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLog.logWithCaller("", " *****************     onKeyDown =" + keyCode);
            if (landscape) {
                landscape = false;
                orientationPending = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }

            orientationPending = true;
            if (screeningPopup != null) {
                screeningPopup.dismiss();
            }
            stopPlayback();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Audio is paused and callbacks are detached, but the device stream itself is not paused here.
     */
    @Override
    protected void onPause() {

        this.audioController.paused = true;
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        IotcDeviceManager.getInstance().removeListener(this);
        AppLog.logVerbose("SAvEvent", "onPause  mMediaState =" + mediaState);
        super.onPause();
    }

    /**
     * When device is set, its IP and credentials start the WAN stream helper. Device playback
     * is resumed only if it was playing.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppLog.logVerbose("SAvEvent", "onResume  mMediaState =" + mediaState);
        // Puts the duration label back after the activity returns.
        this.totalTimeText.setText(formatTime(this.totalDuration));
        if (this.device != null) {
            this.playerController = WanStreamHelper.getInstance(this, this.device.getIp(), this);
            this.playerController.startWork(this.device.account, this.device.password);
        }

        this.updatePlayButton();

        if (IotcDeviceManager.getInstance() != null) {
            // get() runs at once while the activity is still strongly held, so the manager
            // receives the activity itself.
            WeakReference<CameraCallbackDispatcher.ExtendedCallback> refcallback = new WeakReference<>(this);
            IotcDeviceManager.getInstance().notifyPlayInterface((IotcListener) refcallback.get());
        }

        // Only a stream that was playing is resumed; paused and stopped ones stay as they are.
        if (this.mediaState == PlayState.STATE_PLAYING) {
            this.resumeStream();
        }

        // Audio is unpaused here whatever mediaState holds.
        this.audioController.paused = false;

        this.uiHandler.sendEmptyMessage(121);
    }

    /**
     * Stops the WAN helper from listening; onResume starts it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (this.playerController != null) {
            this.playerController.stopListen();
        }
    }

    /**
     * Forwards the status flag and serial to uiHandler as message 797, where flags 1, 16, 6 and 7
     * are handled.
     */
    @Override
    public void onExtResultQ(String devName, int flag, int serial) {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", flag);
        bundle.putInt("result", serial);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(bundle);
        this.uiHandler.sendMessage(msg);
    }

    /**
     * Restarts the WAN helper with the same address and credentials; device must be set.
     */
    @Override
    public void socketFailed(String path) {

        this.playerController = WanStreamHelper.getInstance(this, this.device.getIp(), this);
        this.playerController.startWork(this.device.account, this.device.password);
    }

    @Override
    public void onExtResultT0(String devName, int result1, int result2, int result3, int result4, int result5, int result6, int result7) {
    }

    /**
     * Ignored unless this activity is on top; the audio player gets each frame's timestamp so
     * audio keeps pace with video.
     */
    @Override
    public void onExtDataU0(String devName, byte[] data, int type, int size, int flag, int timeSec, int len, AvFrame frame) {
        if (DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            AppLog.logVerbose("SAvEvent", "onResume  callBackH264Data =" + devName);
            if (this.audioController != null) {
                this.audioController.setTimestamp(timeSec);
            }
            this.lastFrameTime = System.currentTimeMillis();
            // Throttles UI updates: with frames at 0, 400 and 1100 ms after the last update, only
            // the 1100 ms frame sends message 99.
            if (this.lastFrameTime - this.lastDataTime >= 1000L) {
                this.lastDataTime = this.lastFrameTime;
                Bundle timeBundle = new Bundle();
                timeBundle.putInt("size", size);
                timeBundle.putInt("timesec", timeSec);
                timeBundle.putInt("type", type);
                Message timeMessage = new Message();
                timeMessage.what = 99;
                timeMessage.setData(timeBundle);
                this.uiHandler.sendMessage(timeMessage);
            }
            // The flag (the frame's codec) is set before decodeFrame reads it.
            if (frame.isValid) {
                // isValid alone decides the decode mode for this frame, replacing the value seeded
                // from the device.
                this.isKeyFrame = true;
            } else {
                this.isKeyFrame = false;
            }
            decodeFrame(devName, data, type, size, flag, timeSec, len);
        }

    }

    @Override
    public void onExtResultZ0(int result) {
    }

    @Override
    public void onExtEventS(String devName, String ntpHost, String domain, int port, int interval, int deviceId, int enablePushMsg, int pushPriority, int pushStatus, int volumePercent, int nightLightSignal, int colorPaletteMode, int motionSensitivity, int motionArea, int motionTriggerCapture, int autoBrightnessMode, int timezoneOffsetN, int timezoneOffset, int timezoneOffsetS, int eventFilter, int dayCaptureHour, int dayCaptureMin, int nightCaptureHour, int nightCaptureMin, int startAlarmHour, int startAlarmMin, int endAlarmHour, int endAlarmMin, int locationSwitch, byte[] coordinateData, String tuyaCN, String deviceCN, String productUUID, String roomName, String licenseKey, int controlMode) {
    }

    @Override
    public void onCameraCapability(String devName, String esccrId, String wifiApName, int eventType, int batteryPercent, int wifiSignal, int edition, int eventCount, int ledMode, int wifiSecurity, int remoteDefense, int autoRecord, int wakeUp, int recordDuration, int irAlarmFlag, int irAlarm, int batteryAlarm, int locationAlarm, int wifiSignalAlarm, int dayDuration, int dayAlarm, int nightDuration, int nightAlarm, int pirSensitivity, int pirSwitch, int lightMode, int lightDuration, int soundAlarm, int sirenDuration, int alarmVolume) {
    }

    @Override
    public void onPushEvent(String uid, byte[] data, int alarmTime, int type, int count, int len, int pushChannel, int state, int flags) {
    }

    @Override
    public void onExtDataF1(byte[] data, int channel, int sequence, long encodeTime) {
        // Audio is queued only while this activity is on top and the player runs, so nothing
        // accumulates while it is stopped.
        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            return;
        }
        if (!this.audioController.isRunning()) {
            return;
        }

        MediaInfo info = new MediaInfo();
        Frame frame = new Frame();
        // MediaInfo fields are reused: width carries the channel and height the sequence number.
        info.width = channel;
        info.timestamp = encodeTime;
        info.codec = AUDIO_FRAME_TAG;
        frame.info = info;
        frame.data = data;
        info.height = sequence;
        frameBuffer.push(frame);
    }

    @Override
    public void onRecordData(String devName, byte[] data, int channel, int sequence, int encodeTime, int codec, int height, int fps, int timestamp, int width) {
    }

    @Override
    public void onExtToggleG0(boolean listening) {
    }

    @Override
    public void onFrame433(String uid, byte[] data, int what, int arg1, int arg2, int arg3, int performance, int arg5, int reserved) {
    }

    @Override
    public void onExtStateH1(String devName, int status, boolean online) {
    }

    @Override
    public void onExtResultI(String devName, int type, int result) {
    }

    /**
     * Packs one event-list entry and sends it as message 793 to messageHandler; no "status" key is
     * put, so the handler reads 0 for it.
     */
    @Override
    public void onExtDataM0(String devName, byte[] data, int count, long dateSec, int event, int fileSize, int length, int end) {
        Bundle param = new Bundle();
        param.putByteArray("data", data);
        param.putInt("datein_sec", (int) dateSec);
        param.putInt("event", event);
        param.putInt("filesize", fileSize);
        param.putInt("length", length);
        param.putInt("count", count);
        param.putInt("end", end);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(param);
        this.messageHandler.sendMessage(msg);
    }

    /**
     * Runs search and connection results: 0 reports connection failures, 793 collects event
     * entries, MSG_LOAD_EVENTS starts a search, 2 with sessionChannel 0 and 3, 4, 5, 6 and 8
     * redraw the count and list.
     */
    class PlaybackHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            if (what == 0) {
                int param = message.getData().getInt(MSG_PARAM_KEY);
                if (param == 5 || param == 3 || param == 6 || param == 7 || param == 8) {
                    Context context = WTWAT_PIctureDownLoadShowUpActivity.this;
                    Toast.makeText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT)
                            .show();
                    stopPlayback();
                }
            } else if (what == 793) {
                // 事件列表条目，end 不为 0 时列表接收完毕
                Bundle data = message.getData();
                int dateSec = data.getInt("datein_sec");
                int event = data.getInt("event");
                int status = data.getInt("status");
                int length = data.getInt("length");
                int fileSize = data.getInt("filesize");
                int end = data.getInt("end");
                AppLog.logVerbose("SAvEvent", "index + var3size = " + dateSec + "  ,status =" + status + " ,length = " + length
                        + " ,end = " + end + "    ,list.size() =" + eventList.size());
                // Three cases: dateSec > 0 with end 0 adds an entry; dateSec > 0 with end set
                // sorts and shows the list without adding that entry or clearing isQuerying;
                // dateSec <= 0 is the final message.
                if (dateSec > 0) {
                    if (end == 0) {
                        // length is cast to short, so values above 32767 wrap negative.
                        eventList.add(new EventPlaybackFragment.EventInfo(event, dateSec, status, (short) length, fileSize));
                        return;
                    }
                    Collections.sort(eventList);
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyTip();
                    searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
                            + DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    eventAdapter.notifyDataSetChanged();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    return;
                }
                // Final message: clears isQuerying so the 15 second fallback does nothing, and
                // shows a toast when no entries came in.
                Collections.sort(eventList);
                eventCountLayout.setVisibility(View.VISIBLE);
                updateEmptyTip();
                searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
                        + DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
                eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                eventAdapter.notifyDataSetChanged();
                isQuerying = false;
                if (eventList.size() == 0) {
                    MessageUtil.showShortToast(WTWAT_PIctureDownLoadShowUpActivity.this,
                            R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (what == MSG_LOAD_EVENTS) {
                Bundle data = message.getData();
                searchStartTime = data.getLong("startTime");
                searchEndTime = data.getLong("endTime");
                // In device selection mode the bundle decides the device; otherwise the UID from
                // the intent stays.
                if (fromDeviceList) {
                    curUid = data.getString("deviceUid");
                } else {
                    curUid = deviceUid;
                }
                eventType = data.getInt("eventType");

                // 查找当前设备UID对应的摄像头
                device = null;
                if (device == null && curUid != null && !StringUtils.isEmpty(curUid)) {
                    for (CameraDevice cameraDevice : DeviceListFragment.cameraList) {
                        if (curUid.equalsIgnoreCase(cameraDevice.uid)) {
                            device = cameraDevice;
                            // The matched device refreshes its status before the search uses it.
                            device.refreshStatus();
                            channel = device.channel;
                            break;
                        }
                    }
                }

                // The WAN helper is created only once; a search on another device keeps the first
                // helper.
                if (device != null && playerController == null) {
                    playerController = WanStreamHelper.getInstance(WTWAT_PIctureDownLoadShowUpActivity.this, device.getIp(), WTWAT_PIctureDownLoadShowUpActivity.this);
                    playerController.startWork(device.account, device.password);
                }
                // Count and empty tip stay hidden until results arrive or the fallback shows them.
                eventCountLayout.setVisibility(View.GONE);
                noEventTipLayout.setVisibility(View.GONE);
                dismissPopup(screeningPopup);

                // 发起事件请求
                requestEvents(searchStartTime, searchEndTime, eventType);
            } else if (what == 2) {
                Bundle data = message.getData();
                // Only sessionChannel 0 redraws; other channels are ignored.
                if (data.getInt("sessionChannel") == 0) {
                    eventCountLayout.setVisibility(View.VISIBLE);
                    updateEmptyTip();
                    searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
                            + DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    eventAdapter.notifyDataSetChanged();
                }
            } else if (what == 3 || what == 4 || what == 5 || what == 6 || what == 8) {
                // Redraws the count and list from whatever entries eventList holds.
                eventCountLayout.setVisibility(View.VISIBLE);
                updateEmptyTip();
                searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
                        + DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
                eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                eventAdapter.notifyDataSetChanged();
            }
        }
    }

}
