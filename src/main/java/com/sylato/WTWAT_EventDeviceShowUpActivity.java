/*
 * Searches a recorder's stored events over a time range, lists them grouped by day, and plays a
 * chosen event in a monitor view with seek, pause, snapshot and full-screen support. A search
 * starts when a filter popup posts message 1001 to eventHandler. searchEvents then asks
 * CameraSessionManager for the list, and the DeviceCallback3 registered in onResume feeds each
 * result back as message 793, which fills eventList for EventListAdapter. Tapping a row starts
 * playback in onItemClick, using one of two command sets chosen by eventOrigin (1 or 2). The
 * session callbacks copy frame positions and command results into Bundles and post them to
 * mainHandler, so views change only on that handler's thread. Rotation is handled by hand: each
 * layout swap calls initViews again, which rebinds every view field, and onBufferLevel pauses or
 * resumes the device stream as its buffer fills and drains.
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

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager2;
import com.sylato.manager.SessionResponseDispatcher;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.Frame;
import com.sylato.util.MediaInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.widget.EventDeviceScreeningPopup;
import com.sylato.widget.EventScreeningPopup;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;
import callback.DeviceStateListener;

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

/**
 * Handles its own button clicks and list taps, and receives session traffic through
 * ExtendedCallback and IotcListener; most of those callback methods have empty bodies and ignore
 * their notifications.
 */
public class WTWAT_EventDeviceShowUpActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener {

	/**
	 * Only getInstance assigns this in the code shown, and it uses a plain constructor call, so
	 * the object stored here has not gone through onCreate and has no views bound.
	 */
	public static WTWAT_EventDeviceShowUpActivity instance;
	/**
	 * Same value as the case 1001 in EventHandler, which reads the search range, type and origin
	 * from the message Bundle and runs searchEvents.
	 */
	public static final int MSG_SEARCH_EVENTS = 1001;
	private static final String KEY_DID = "did";
	/**
	 * Bundle key that EventHandler case 0 reads a connection result code from; codes 3, 5, 6, 7
	 * and 8 show a failure toast and stop playback.
	 */
	private static final String KEY_MSG_PARAM = "msgparam";
	/**
	 * Codec id stamped on every audio Frame that onExtDataF1 pushes into videoController for
	 * audioController to read.
	 */
	private static final int MEDIA_CODEC_ID = 0xFF00FF;

	private TextView totalTimeText, nowTimeText;

	private ImageView liveCameraButton;

	/**
	 * Set when leaving full screen; refreshPlaybackView then posts message 222 after 300 ms, which
	 * clears it and re-enables sensor rotation only once the portrait layout has been built.
	 */
	private boolean returnToPortrait;

	private ImageView backButton;
	private ImageView filterButton;
	private ListView eventListView;
	/**
	 * Picks which branch of initViews runs: true binds the landscape layout's views, false the
	 * portrait layout's.
	 */
	private boolean isFullScreen;
	private RelativeLayout titleLayout, liveTitleLayout;
	public View rootView;
	private String deviceUid;
	private TextView titleText, eventCountText, searchTimeText;
	private LinearLayout eventCountLayout, noEventTipLayout;
	private RelativeLayout eventListLayout;
	private EventListAdapter eventAdapter;
	private Monitor monitor = null;
	private SeekBar seekBar;
	/**
	 * Uid of the last device in deviceList with a channel from 0 to 31, set by searchEvents;
	 * onItemClick looks up the device to play by it, and stopAudio stops listening on it.
	 */
	private String searchUid = "";
	/**
	 * Index into eventList of the event being played, -1 until a row starts playback; a portrait
	 * rebuild in onConfigurationChanged happens only when this is 0 or more.
	 */
	int selectedIndex = -1;
	private ProgressBar progressBar, listProgressBar;
	private FrameLayout monitorLayout;
	private ImageView pauseButton, closePlaybackButton;
	private ImageButton fullScreenButton;
	private boolean isPendingFlag;
	/**
	 * Length of the current event in seconds; used as the seek bar maximum and for the total time
	 * text.
	 */
	private int totalDuration;
	/**
	 * Guards reconnection: set when an online report restarts playback (message 407) and cleared
	 * by message 409 three seconds later, so repeated online reports in that window are ignored.
	 */
	private boolean isRetrying = false;
	private EventDeviceScreeningPopup eventPopup;
	private EventScreeningPopup screeningPopup;
	/**
	 * Event type filter from the last 1001 message, handed back to EventScreeningPopup so it opens
	 * with the same filter.
	 */
	private int eventType = -1;
	/**
	 * Search range in milliseconds as received in message 1001; searchEvents divides by 1000 for
	 * the request, while event start times are in seconds (the adapter multiplies them by 1000
	 * before formatting).
	 */
	private long searchStartTime = 0L, searchEndTime = 0L;
	/**
	 * Position in seconds last shown by message 99.
	 */
	int currentTimeSec = 0;
	private int lastProgress = 0;
	private boolean isListVisible;
	int initialIndex;
	/**
	 * Time of the last accepted tap; taps in onItemClick and markPreviousRead within 1000 ms of it
	 * are ignored.
	 */
	long lastClickTime = 0L;
	long lastClickTimeUpdate = 0L;
	/**
	 * Second last written to the time text; message 99 skips the UI update when a frame reports
	 * the same second again.
	 */
	private long lastDisplayedSec = 0L;
	private EventPlaybackFragment.EventInfo currentEvent;
	/**
	 * Recorder channel from the intent extra "nvrChannel", default 0; passed to the stop, pause
	 * and resume commands and to startMp4Playback.
	 */
	int nvrChannel;
	/**
	 * From the intent extra "nvrConversionChannel", default -1; in onCreate, when it differs from
	 * nvrChannel, it is the child channel searched for instead.
	 */
	int nvrConversionChannel;
	/**
	 * Null until startAudio first runs; TRUE after startAudio, FALSE after stopAudio.
	 */
	Boolean isAudioStarted;
	/**
	 * Start time of the current event in seconds; stopPlayback sends a stop command only when this
	 * is non-zero, meaning an event has been started.
	 */
	private long eventStartTime;
	private boolean isWaiting = false;
	/**
	 * Set after a seek is sent; onExtDataU0 then drops position updates until a frame with format
	 * 1 arrives, so the seek bar does not jump back to stale positions.
	 */
	private boolean isSeeking = false;
	/**
	 * Set when the device reports playback end (result 7); while true, onBufferLevel sends no
	 * pause or resume requests. Message 120, sent 5 s after a row is tapped, clears it.
	 */
	private boolean isPlayEnded;
	private EventHandler eventHandler;
	/**
	 * Starts as the "dev_uid" extra and is overwritten by searchEvents with searchUid; the uid
	 * that stop, pause, resume and seek commands are sent to.
	 */
	private String playbackUid = "";
	private int lastEventIndex = -1;
	/**
	 * The adapter holds this same list object, so it must be cleared and filled in place and never
	 * replaced; it is wrapped as synchronized, yet in the shown code it is filled only from
	 * EventHandler.
	 */
	public List<EventPlaybackFragment.EventInfo> eventList = Collections.synchronizedList(new ArrayList<EventPlaybackFragment.EventInfo>());
	public List<CameraDevice> deviceList = new ArrayList<CameraDevice>();
	private Handler mainHandler;
	/**
	 * One of the PlaybackState values, except that timeoutTask can set it to 0, which matches none
	 * of them and shows the play icon.
	 */
	private int mMediaState = PlaybackState.STATE_STOPPED;
	private CameraDevice currentDevice;
	/**
	 * True while a search is outstanding; the 15 s fallback in searchEvents acts only while it is
	 * still true, and the end marker in message 793 clears it.
	 */
	private Boolean isSearching = Boolean.FALSE;
	/**
	 * True when the activity starts with no extras; passed to the screening popup through
	 * setDeviceSelectable.
	 */
	private boolean isDeviceFlag;
	private boolean isBusy = false;
	/**
	 * Cleared after the first portrait initViews; setDeviceFlag opens the screening popup only
	 * after that, when the views it anchors to exist.
	 */
	private boolean isFirstLayout = true;
	/**
	 * Value 1 selects the startPlayback, pausePlayback and seekPlayback family of calls, value 2
	 * the Mp4 family; any other value makes those branches send nothing. The adapter also uses it
	 * to choose how event names are looked up.
	 */
	private int eventOrigin = -1;
	/**
	 * Maps list position to "yyyy-MM-dd" for rows that show a date header; cleared at each search
	 * together with eventList.
	 */
	private Map<Integer, String> dateHeaderMap = new HashMap<Integer, String>();
	private int currentDay, currentYear, currentMonth;
	private String todayDate, yesterdayDate;
	private int searchEventList = -1;
	/**
	 * Parallel to englishWeekdays and indexed by DateUtil.getDayOfWeek minus 1.
	 */
	private String[] chineseWeekdays = {"\u661f\u671f\u4e00", "\u661f\u671f\u4e8c", "\u661f\u671f\u4e09", "\u661f\u671f\u56db",
			"\u661f\u671f\u4e94", "\u661f\u671f\u516d", "\u661f\u671f\u65e5"};
	private String[] englishWeekdays = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday"};
	/**
	 * Indexed directly by DateUtil.getMonth with no offset; the array has 12 entries, so valid
	 * indexes are 0 to 11. englishMonths is indexed the same way.
	 */
	private String[] chineseMonths = {"1\u6708", "2\u6708", "3\u6708", "4\u6708", "5\u6708", "6\u6708", "7\u6708", "8\u6708",
			"9\u6708", "10\u6708", "11\u6708", "12\u6708"};
	private String[] englishMonths = {"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.",
			"Dec."};
	/**
	 * Created in onCreate with videoController as its source; its paused flag is switched by the
	 * pause button, the orientation switches and the lifecycle methods.
	 */
	private AmrAudioPlayer audioController = null;
	/**
	 * Queue of Frames filled by onExtDataF1 and passed to audioController; cleared when audio
	 * starts or stops and after each seek, so old data is not played.
	 */
	private PacketQueue videoController = null;
	private long lastFrameTime;
	private long lastSeekSentTimeMillis = System.currentTimeMillis();
	/**
	 * Same value as EventHandler case 1111, which dismisses the loading dialog and shows either
	 * the count or the empty tip.
	 */
	private final int MSG_LOAD_DONE = 1111;
	/**
	 * timeoutTask shows its failure toast only while this is negative.
	 */
	private int connectResult = -1;
	/**
	 * A new dialog is created on each showLoadingDialog call; it is dismissed by the search end
	 * marker, the 15 s fallback or message 1111.
	 */
	private ProgressDialog loadingDialog;
	int pendingSeek = 0;
	Bitmap[] bufferedImages = new Bitmap[2];
	boolean isBufferReady = false;
	int[] frameWidth = new int[1];
	int[] frameHeight = new int[1];
	Bitmap snapshotBitmap = null;
	int bufferIndex = 0;
	private Bitmap lastFrameBitmap;
	/**
	 * lastBufferLevel and bufferCounter give onBufferLevel its hysteresis; the counter is shared
	 * by the rising and falling branches.
	 */
	int lastBufferLevel = 0;
	int bufferCounter = 0;

	/**
	 * The three media states stored in mMediaState; the fields are static but not final.
	 */
	private static class PlaybackState {
		static int STATE_PLAYING = 1;
		static int STATE_PAUSED = 2;
		static int STATE_STOPPED = 3;
	}

	/**
	 * Called after a portrait rebuild to clear the highlight of the selected event; it returns
	 * early without a device, with an empty list, or within 1000 ms of the last accepted tap. It
	 * shares lastClickTime with onItemClick, so a rotation also counts as a tap for the 1 s
	 * debounce.
	 */
	private void markPreviousRead(int position)
	{
		if (currentDevice == null ||
				eventList.size() == 0 ||
				eventList.size() < position ||
				this.isBusy)
			return;


		long curClickTime = System.currentTimeMillis();
		this.lastClickTimeUpdate = curClickTime;
		// For example, a tap accepted at 10 000 ms and this call at 10 400 ms gives 400 < 1000, so
		// it returns and the highlight stays; refreshPlaybackView sets it again either way.
		if ((this.lastClickTimeUpdate - this.lastClickTime) < 1000) {
			return;
		}
		this.lastClickTime = curClickTime;
		if (this.selectedIndex >= 0) {
			List<EventPlaybackFragment.EventInfo> temp = this.eventList;
			temp.get(this.selectedIndex).highlighted = false;
		}
	}
	
	
	/**
	 * Does nothing for a null popup or one that is not showing.
	 */
	private void dismissPopup(PopupWindow popup) {
		if ((popup != null) && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Applies the selected event to the newly inflated portrait views after a rotation, then
	 * refreshes the search range and count header. It only rebinds the monitor and controls and
	 * starts no playback, and it needs selectedIndex to be a valid index into eventList. With the
	 * device offline it only locks portrait.
	 */
	private void refreshPlaybackView() {
		if (currentDevice != null && currentDevice.online) {
			this.eventCountLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveCameraButton.setVisibility(View.VISIBLE);
			EventPlaybackFragment.EventInfo evt = this.eventList.get(this.selectedIndex);
			currentEvent = evt;
			eventStartTime = evt.startTime;
			totalDuration = evt.durationSeconds;
			evt.highlighted = true;
			// The cast to short keeps only the low 16 bits, so durations up to 32767 s pass
			// through unchanged.
			seekBar.setMax((short) totalDuration);
			if (monitor == null) {
				monitor = ((Monitor) findViewById(R.id.monitorLayout1));
			}
			monitor.setMaxZoom(3.0f);
			this.totalTimeText.setText(formatDuration(totalDuration));
			if (currentEvent != null) {
				eventStartTime = currentEvent.startTime;
				totalDuration = ByteUtil.byteArrayToShort(ByteUtil.shortToBytes(currentEvent.durationSeconds), 0);
				monitor.setMaxZoom(3.0f);
				totalTimeText.setText(formatDuration(totalDuration));
				// Reattaches the seek, pause and close listeners, because the views they were set
				// on were replaced with the layout.
				bindSeekAndPlayControls();
				monitor.setIsHorizontal(false);
				monitor.setMaxZoom(3.0f);
				monitor.isPlaybackMode = true;
				if (snapshotBitmap != null) {
					monitor.showBitmap(snapshotBitmap);
				} else {
					Bitmap thumbnail = currentDevice.getThumbnail();
					monitor.showBitmap(thumbnail);
				}
				// Registers this activity for session callbacks again after the layout swap.
				CameraSessionManager.getInstance().setCallback(this);
			}
			
		
			// With no return pending, rotation is unlocked at once; otherwise message 222 unlocks
			// it 300 ms later.
			if( !returnToPortrait){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if (returnToPortrait) {
				mainHandler.sendEmptyMessageDelayed(222, 300);
			}
		} else {

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		this.searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
				+ DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
		// Appends up to two event type names in front of the result count when the list has any
		// events.
		StringBuffer typeName = buildEventTypeSummary();

		if (StringUtils.isEmpty(typeName.toString())) {
			eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
		} else {
			eventCountText.setText("" + typeName + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
		}

	}

	/**
	 * mainHandler is created here, so it is bound to the looper of the thread that constructs the
	 * activity. Every message it handles runs inside a try block, so an exception in one case is
	 * printed and does not end the handler.
	 */
	public WTWAT_EventDeviceShowUpActivity() {
		super();
	
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					Bundle bundle = msg.getData();
					bundle.getByteArray("data");
					// Sent 5 s after a row is tapped: it clears the end flag, so buffer control
					// can send requests again for the new event.
					if (msg.what == 120) {
						isPlayEnded = false;

					} else if (msg.what == 98) {
						// Photo-saved toast; onClick gives PhotoSaver this handler when a snapshot
						// is taken.
						MessageUtil.showShortToast(WTWAT_EventDeviceShowUpActivity.this,
								getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
					} else if (msg.what == 99) {
						// Sent by onPlaybackFrame. timesec is the position inside the event in
						// seconds. The UI is touched only when the second changes, and the shown
						// time is one ahead: timesec 59 shows "00:01:00". A frame confirms the
						// start, as param type 16 does.
						removeCallbacks(timeoutTask);
						int timesec = bundle.getInt("timesec");
						if(snapshotBitmap != null){
							monitor.updateBitmap(snapshotBitmap);
							try {
								// This 5 ms sleep runs on the handler's own thread, so every frame
								// update holds up other messages by that much.
								Thread.sleep(5);
							} catch (InterruptedException e) {
							
								e.printStackTrace();
							}
						}

						if (nowTimeText != null) {
							if (lastDisplayedSec != (long) timesec) {
								
								String strtime = formatDuration(timesec + 1);
								
								AppLog.debug("ddd", "  timesec =" + timesec + "ss = texttime =" + strtime);
								lastDisplayedSec = (long) timesec;
								nowTimeText.setText(strtime + "");
								seekBar.setProgress(timesec);

								progressBar.setVisibility(View.GONE);
								currentTimeSec = timesec;
							}
						}
					} else if (msg.what == 797) {
						// Posted by onExtResultC0: paramType carries its channel argument and
						// result carries its type argument; the cases are named by the log tags
						// they print.
						int paramType = bundle.getInt("paramType");
						bundle.getInt("result");
						switch (paramType) {


						case 16:
							AppLog.info("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
							// Cancels the 5 s timeoutTask posted by onItemClick. The state changes
							// only on the first transition to playing.
							removeCallbacks(timeoutTask);
							if (mMediaState != PlaybackState.STATE_PLAYING) {
								mMediaState = PlaybackState.STATE_PLAYING;
								updatePlayPauseIcon();
							}
							break;
						case  1:
							AppLog.info("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
							break;
						case 7:

							AppLog.info("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
							// From here on onBufferLevel stops sending pause or resume requests
							// for this event.
							isPlayEnded = true;
							break;

						case 5:
							break;
						case 6:
							// Unlike case 16, this sets the playing state and icon every time it
							// arrives.
							mMediaState = PlaybackState.STATE_PLAYING;
							updatePlayPauseIcon();
							break;
						default:
							break;
						}
					} else if (msg.what == 222) {
						// Delayed return from full screen: by now the portrait layout is built, so
						// the sensor may rotate again.
						returnToPortrait = false;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					} else if (msg.what == 406) {
						// A reconnection attempt reported the channel offline: playback stops and
						// the activity closes.
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
						stopPlayback();
						finish();
					}
					else if (msg.what == 407) {
						// Restarts at the event start plus the seek bar position, for example a
						// start of 5000 s with progress 42 resumes at 5042; origin 1 uses the
						// event's own channel, origin 2 the recorder channel and the device
						// channel.
						if (eventOrigin == 1)
							CameraSessionManager.getInstance().startPlayback(
							currentDevice.uid, 
							currentEvent.startTime + seekBar.getProgress(), 
							currentEvent.channel);
						else if (eventOrigin == 2) 
							CameraSessionManager.getInstance().startMp4Playback(playbackUid, currentEvent.startTime + seekBar.getProgress(), nvrChannel, currentDevice.getChannel());
					}

					else if (msg.what == 409){
					   		// Three seconds after a reconnect restart, further online reports may
					   		// restart playback again.
					   		isRetrying = false;
					   	}
					super.handleMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		};

	}

	/**
	 * Posted 5 s after a row is tapped and removed by message 99 or by result 16. If it runs while
	 * connectResult is negative, it shows the failure toast and sets the state to 0, so the icon
	 * switches to play.
	 */
	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (connectResult < 0) {
				mMediaState = 0;
				MessageUtil.showShortToast(WTWAT_EventDeviceShowUpActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
			}
			updatePlayPauseIcon();
		}
	};

	/**
	 * Builds the object on first use with a plain constructor, outside the Android activity
	 * lifecycle, and returns the same object afterwards.
	 */
	public static WTWAT_EventDeviceShowUpActivity getInstance() {
		AppLog.verbose("IOTCamera", "====into  eventDeviceFragment camera====");
		if (instance == null) {
			instance = new WTWAT_EventDeviceShowUpActivity();
		}
		return instance;
	}

	/**
	 * The month is shifted on a GMT calendar (TimeZone.getTimeZone falls back to GMT for IDs it
	 * does not know), and the result is formatted in the default zone with the locale's default
	 * pattern. Calendar clamps the day when shifting, so March 31 minus a month becomes the last
	 * day of February.
	 */
	private static String formatDate(long milliseconds, boolean isPreviousMonth) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(milliseconds);
		DateFormat dateFormat = new SimpleDateFormat();
		dateFormat.setTimeZone(TimeZone.getDefault());
		if (isPreviousMonth) {
			calendar.add(Calendar.MONTH, -1);
		}
		return dateFormat.format(calendar.getTime());
	}

	

	/**
	 * Rebinds every view field to the layout set by the latest setContentView, so it must run
	 * after each layout swap; old references would point into a layout that is no longer shown.
	 * The portrait branch creates a new EventHandler each time, while popups built earlier keep
	 * the one they were given, which still acts on this activity's fields.
	 */
	private void initViews() {
		if (!this.isFullScreen) {
			listProgressBar = (ProgressBar) this.findViewById(R.id.listprogress);
			this.listProgressBar.setVisibility(View.GONE);
			eventHandler = new EventHandler();
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			noEventTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
			this.noEventTipLayout.setVisibility(View.GONE);
			titleText = (TextView) findViewById(R.id.title);
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
			filterButton = (ImageView) findViewById(R.id.right_image2);
			filterButton.setVisibility(View.VISIBLE);
			filterButton.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
			filterButton.setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			liveCameraButton = ((ImageView) findViewById(R.id.right_image));
			liveCameraButton.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
			liveCameraButton.setVisibility(View.VISIBLE);
			liveCameraButton.setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			// Shown and then hidden: the snapshot button appears only once an event is playing.
			liveCameraButton.setVisibility(View.GONE);
			findViewById(R.id.left_ll).setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
			searchTimeText = ((TextView) findViewById(R.id.tv_event_searchtime));
			eventCountText = ((TextView) findViewById(R.id.tv_event_count));
			eventListView = ((ListView) findViewById(R.id.lstEventList));

			// The adapter is given the shared eventList itself, so later clear and add calls show
			// up after notifyDataSetChanged.
			eventAdapter = new EventListAdapter(WTWAT_EventDeviceShowUpActivity.this, eventList);
			eventListView.setAdapter(eventAdapter);
			titleLayout = ((RelativeLayout) findViewById(R.id.title_rel));
			eventListView.setOnItemClickListener(this);
			nowTimeText = (TextView) findViewById(R.id.nowTime);

			totalTimeText = (TextView) findViewById(R.id.totalTime);
			seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			progressBar = (ProgressBar) findViewById(R.id.progress);

			// The portrait layout's monitor has the id monitorLayout1; the landscape branch finds
			// it under monitorLayout.
			monitor = (Monitor) findViewById(R.id.monitorLayout1);
			seekBar.setMax(totalDuration);
			pauseButton = ((ImageView) findViewById(R.id.pause));
			closePlaybackButton = ((ImageView) findViewById(R.id.close_palyback));
			monitorLayout = ((FrameLayout) findViewById(R.id.monitorLayout));
			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			eventListLayout = ((RelativeLayout) findViewById(R.id.event_list_rel));

			isFirstLayout = false;
		}

		// Binds only the views the landscape layout has; the list, the count header and
		// closePlaybackButton keep their earlier references.
		if (isFullScreen) {
			isListVisible = false;
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			titleText = (TextView) findViewById(R.id.title);
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
			findViewById(R.id.left_ll).setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
			liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
			// mutate gives this view its own drawable state, so the alpha of 58 (out of 255) does
			// not change other views that share the same background.
			liveTitleLayout.getBackground().mutate().setAlpha(58);
			progressBar = (ProgressBar) findViewById(R.id.progress);

			nowTimeText = (TextView) findViewById(R.id.nowTime);


			totalTimeText = (TextView) findViewById(R.id.totalTime);
			seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			seekBar.setMax(totalDuration);
			pauseButton = ((ImageView) findViewById(R.id.pause));
			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(WTWAT_EventDeviceShowUpActivity.this);
		}

	}

	/**
	 * Landscape counterpart of the playback part of refreshPlaybackView: it lays the monitor out
	 * horizontally and routes its messages to mainHandler. With no current event it leaves the
	 * controls unbound. In the else branch below, currentDevice must be non-null.
	 */
	private void initLandscapeMonitor() {
		
		if (currentEvent != null) {
			eventStartTime = currentEvent.startTime;
			totalDuration = ByteUtil.byteArrayToShort(ByteUtil.shortToBytes(currentEvent.durationSeconds), 0);
			monitor.setMaxZoom(3.0f);
			totalTimeText.setText(formatDuration(totalDuration));
			bindSeekAndPlayControls();
			monitor.setIsHorizontal(true);
			monitor.setHandle(mainHandler);
			monitor.setMaxZoom(3.0f);
			monitor.isPlaybackMode = true;

			if (snapshotBitmap != null) {
				monitor.showBitmap(snapshotBitmap);
			} else {
				Bitmap thumbnail = currentDevice.getThumbnail();
				monitor.showBitmap(thumbnail);
			}
			CameraSessionManager.getInstance().setCallback(this);

		}

	}

	/**
	 * Tears down playback before a popup opens or the activity closes. It releases the monitor and
	 * clears the field so a later rebind finds the view again. It sends the stop command only if
	 * an event was started and playbackUid is set, and it hides both the playback area and the
	 * list area.
	 */
	private synchronized void stopPlayback() {

		AppLog.info("SAvEvent", "quit = true");
		if (monitor != null) {
			monitor.release();
			monitor = null;
		}
		AppLog.info("deviceinfo", " PlaybackActivity.this.quit(2)");


		// eventOrigin chooses between the two stop calls; any other origin sends no stop, but
		// audio is still stopped.
		if (this.eventStartTime != 0L && this.currentDevice != null) {
			if (playbackUid != null && playbackUid.length() > 0) {
				if (eventOrigin == 1)
					CameraSessionManager.getInstance().stopPlayback(playbackUid, nvrChannel);
				else if (eventOrigin == 2)
					CameraSessionManager.getInstance().stopMp4Playback(playbackUid, nvrChannel);
			}

			stopAudio();
		}

		monitorLayout.setVisibility(View.GONE);

		eventCountLayout.setVisibility(View.GONE);
		liveCameraButton.setVisibility(View.GONE);
		noEventTipLayout.setVisibility(View.GONE);

		eventListLayout.setVisibility(View.GONE);

	}

	/**
	 * Same teardown as stopPlayback, run by the close button, but it leaves the count header
	 * visible and locks portrait, so the user returns to the list.
	 */
	private synchronized void stopPlaybackAndShowList() {
	   
		AppLog.info("SAvEvent", "quit = true");
		if (monitor != null) {
			monitor.release();
			monitor = null;
		}
		AppLog.info("deviceinfo", " PlaybackActivity.this.quit(2)");

		if (this.eventStartTime != 0L && this.currentDevice != null) {
			if (playbackUid != null && playbackUid.length() > 0) {
				if (eventOrigin == 1)
					CameraSessionManager.getInstance().stopPlayback(playbackUid, nvrChannel);
				else if (eventOrigin == 2)
					CameraSessionManager.getInstance().stopMp4Playback(playbackUid, nvrChannel);
			}

			stopAudio();
		}

		monitorLayout.setVisibility(View.GONE);

		eventCountLayout.setVisibility(View.VISIBLE);
		liveCameraButton.setVisibility(View.GONE);

	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	

	/**
	 * The pause drawable shows only while playing; paused, stopped and the 0 set by timeoutTask
	 * all show the play drawable.
	 */
	private void updatePlayPauseIcon() {
		if (mMediaState == PlaybackState.STATE_PLAYING) {
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
		} else {
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
		}
	}

	/**
	 * Clears the old results and builds a channel mask from deviceList. It sends the request with
	 * times in seconds, shows the loading dialog and arms a 15 s fallback. Results then arrive as
	 * message 793.
	 */
	private void searchEvents(long startTime, long endTime, int eventType, int eventOrigin) {
		this.eventOrigin = eventOrigin;
		// Returns only when both the device and deviceList are missing; with an empty deviceList
		// the mask is 0 and searchUid keeps its previous value.
		if (currentDevice == null && deviceList.size() <= 0)
			return;

		eventList.clear();

		dateHeaderMap.clear();
		eventAdapter.notifyDataSetChanged();

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		endCalendar.setTimeInMillis(endTime);
		// Passing through Calendar returns the same millisecond values.
		startTime = startCalendar.getTimeInMillis();
		endTime = endCalendar.getTimeInMillis();

		// Bit mask of the channels to search
		int recordType = 0;
		for (int i = 0; i < deviceList.size(); i++) {

			// Only channels 0 to 31 fit in an int mask; for example channels 0, 2 and 5 give 1 + 4
			// + 32 = 37. The & (~0) masks with all ones and changes nothing.
			if ((deviceList.get(i).getChannel() >= 0) && (deviceList.get(i).getChannel() < 32)) {

				recordType |= (1 << deviceList.get(i).getChannel()) & (~0);
				// Each qualifying device overwrites these, so the request goes to the uid of the
				// last one in the list.
				searchUid = deviceList.get(i).uid;
				playbackUid = searchUid;
			}

		}
		// The millisecond range is divided by 1000 here, for example 90 000 ms becomes 90 s.
		CameraSessionManager.getInstance().getEventList(searchUid, startTime / 1000, endTime / 1000, eventType, eventOrigin, recordType);

		showLoadingDialog();

		this.isSearching = Boolean.TRUE;

		// Fallback in case no end marker arrives within 15 s: it shows the header and the count of
		// whatever has arrived, closes the dialog and ends the search.
		eventHandler.postDelayed(new Runnable() {
			public void run() {
				if (isSearching) {
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyState();
					searchTimeText.setText(
							DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
					eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					if ((loadingDialog != null) && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					isSearching = Boolean.FALSE;
				}
			}
		}, 15000);

	}

	/**
	 * Formats seconds as HH:MM:SS; zero, negative values and anything of 100 hours or more give
	 * "00:00:00". For example 3725 s gives 62 minutes, so 1 hour, 2 minutes and 3725 - 3600 - 120
	 * = 5 s, "01:02:05", while 59 s gives "00:00:59".
	 */
	public static String formatDuration(int seconds) {
		if (seconds <= 0) {
			return "00:00:00";
		}
		int minutes = seconds / 60;
		String result;
		if (minutes < 60) {
			int remainSeconds = seconds % 60;
			result = "00:" + padTwoDigits(minutes) + ":" + padTwoDigits(remainSeconds);
		} else {
			int hours = minutes / 60;
			if (hours > 99) {
				return "00:00:00";
			}
			int remainMinutes = minutes % 60;
			result = padTwoDigits(hours) + ":" + padTwoDigits(remainMinutes) + ":"
					+ padTwoDigits(seconds - hours * 3600 - remainMinutes * 60);
		}
		return result;
	}

	/**
	 * Pads only 0 to 9 with a leading zero: 7 gives "07", while 42 and -3 come back unchanged.
	 */
	public static String padTwoDigits(int value) {
		boolean shouldPad = value >= 0 && value < 10;
		return shouldPad ? "0" + Integer.toString(value) : "" + value;
	}

	/**
	 * Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	public int dpToPx(float dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
	}


	/**
	 * Synchronized on this, the same lock as the synchronized stop methods. The queue is cleared
	 * before the player starts so no old frames play. Then the device is asked to send audio, with
	 * 0 as the second argument. videoController and audioController must already exist from
	 * onCreate.
	 */
	protected void startAudio(CameraDevice bean) {
		AppLog.verbose("onTouch", "button_say.StartAudio");
		synchronized (this) {
			videoController.clear();
			audioController.start();
			audioController.setContext(this);
			CameraSessionManager.getInstance().startAudio(bean.uid, 0);
		}
		isAudioStarted = Boolean.TRUE;
	}

	/**
	 * Clears the flag first, then stops the player, empties the queue and asks the device to stop
	 * sending audio for searchUid on nvrChannel.
	 */
	protected void stopAudio() {
		isAudioStarted = Boolean.FALSE;
		synchronized (this) {
			audioController.stop();
			videoController.clear();
			CameraSessionManager.getInstance().stopListening(searchUid, nvrChannel);
		}
	}

	
	public void onCountChanged(int count) {
		
	}
	/**
	 * This and the other empty overrides below only satisfy the callback interfaces; the activity
	 * takes no action on those notifications.
	 */
	@Override
	public void onExtToggleM(boolean filtered) {
		
	}
	

	@Override
	public void onExtData(String did, byte[] data, int size) {
		
	}

	@Override
	public void onCameraCapability(String did, String option, String listsnap_flag, int p4, int value_, int autoFlip, int channels, int audio_codecs, int recordType, int vga, int FeatureType, int onvif,
			int plug, int playback, int mVersion1, int mVersion2, int mVersion3, int customer, int pn, int kernel, int retstr, int retstrEx, int mOtherChn, int doorbell, int builtInRecording, int sdCard,
			int recycleSupprot, int isSupportYuntai, int isNewAlarm, int Anyway) {
		
	}

	@Override
	public void onPushEvent(String uid, byte[] data, int type, int p4, int p5, int p6, int p7, int p8, int p9) {
			
	}

	@Override
	public void onRecordData(String uid, byte[] data, int size, int a, int b, int c, int d, int e, int f, int g) {


	}

	@Override
	public void onFrame433(String uid, byte[] data, int type, int result, int ok, int mode, int group, int sensortype, int index) {
		
	}

	@Override
	public void onExtInfoG0(String uid, String net,  int connectType,int ssid,int encrypt) {
		
	}

	@Override
	public void onExtInfoN0(String uid, String ssiholds, String bssid, int lasterror, int channels, int mode, int encrypt, int signal, int freq, int strength, int sublowsignal, 
			int subsignal,int timeout,int held,int heldtype) {
		
	}

	/**
	 * Forwards a playback command result to mainHandler as message 797, moving the work off the
	 * caller's thread; channel goes under paramType and type under result.
	 */
	@Override
	public void onExtResultC0(String uid, int channel, int type) {
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", channel);
		bundle.putInt("result", type);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		mainHandler.sendMessage(msg);
	}

	@Override
	public void onExtDataM0(String id, byte[] data, int channel, long dateInSec, int type, int fileSize, int length, int end) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("datein_sec", (int) dateInSec);
		bundle.putInt("event", type);
		bundle.putInt("filesize", fileSize);
		bundle.putInt("length", length);
		bundle.putInt("count", channel);
		bundle.putInt("end", end);

		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		eventHandler.sendMessage(msg);

	}
	
	@Override
	public void onExtEventS(String did, String ssid, String psz_user, int accounttype, int msgtype, int err, int buylife, int openlife, int regdate, int doortype, int authtype, int player, int playerex,
			int ai,  int inputbyte, int outputbyte, int threads, int pic, int mic, int subaccount, int dev, int openpush, int opendoorbell, int recycle, int data, int log, int view, int nRes2, int nRes1,
			byte[] pssid, String user, String eguemail, String szphone, String szaddr, String extra, int force) {
		
	}

	/**
	 * Each report above 300 that is higher than lastBufferLevel counts once, and the 11th such
	 * report records the level, resets the counter and sends a resume. Falling reports below 150
	 * send a pause in the same way. Levels from 150 to 300 change nothing. For example, from level
	 * 0, eleven reports of 310 resume on the 11th, and later resumes need reports above 310.
	 */
	@Override
	public void onBufferLevel(int fal) {
		if (fal > 300) {
			if (fal > lastBufferLevel) {

				if ((++bufferCounter) > 10) {
					lastBufferLevel = fal;
					bufferCounter = 0;
					if(!isPlayEnded)
						startPlaybackRequest();
				}
			}
		} else if (fal < 150){
				
			if (fal < lastBufferLevel) {
				if ((++bufferCounter) > 10) {
					lastBufferLevel = fal;
					bufferCounter = 0;
					if(!isPlayEnded)
						pausePlaybackRequest();
				}
			}
		}
		
	}

	@Override
	public void onExtResultZ0(int i) {
		
	}

	@Override
	public void onExtDataE0(String did, byte[] data, int format, int timestamp, int p5, int x, int y) {
		
	}

	@Override
	public void onExtToggleW(boolean p2) {
		
	}

	/**
	 * Drops audio unless this activity is on top and the player is running. The data size goes
	 * into info.width and the flags into info.height, so the reader of the queue must read them
	 * from those fields.
	 */
	@Override
	public void onExtDataF1(byte[] data, int size, int flags, long timestamp) {
	
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        	
		if (!audioController.isRunning())
			return;

		MediaInfo info = new MediaInfo();
		Frame frame = new Frame();
		info.width = size;
		info.timestamp = timestamp;
		info.codec = MEDIA_CODEC_ID;
		frame.info = info;
		frame.data = data;
		info.height = flags;
		videoController.push(frame);
		
		
	}

	@Override
	public void onExtResult(String did, int result, int cmd) {
		
	}

	@Override
	public void onExtResultT0(String psz_user, int result, int value, int msgtype, int p5, int p6, int p7, int p8) {
		
	}

	@Override
	public void onExtResultI(String did, int channel, int type) {

	}

	@Override
	public void onExtResultQ(String did, int mid, int type) {

	}

	/**
	 * Called per played frame with the position in seconds; it passes the timestamp to the audio
	 * player, ends seek suppression on a format 1 frame, and otherwise posts the position to
	 * mainHandler as message 99.
	 */
	@Override
	public void onExtDataU0(String did, byte[] data, int format, int length, int duration, int timestamp, int type, AvFrame frame) {
		
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("size", length);
		bundle.putInt("timesec", timestamp);
		bundle.putInt("type", format);
		
		AmrAudioPlayer audioCtrl = audioController;
		if (audioCtrl != null) {
			audioCtrl.setTimestamp(timestamp);
		}

		
		if (format == 1) {
			isSeeking = false;
		}

		// While a seek is pending, positions from frames sent before it are dropped so the seek
		// bar does not jump back.
		if (isSeeking) {
			return;
		}

		long currentTime = System.currentTimeMillis();

		lastFrameTime = currentTime;
		if ((currentTime - lastSeekSentTimeMillis) >= 1000) {
			lastSeekSentTimeMillis = currentTime;
		}

		Message msg = new Message();
		msg.what = 99;
		msg.setData(bundle);
		mainHandler.sendMessage(msg);

	}

	@Override
	public void onExtStateH1(String uid, int type, boolean value) {
		
	}

	@Override
	public void onExtToggleG0(boolean p2) {
		
	}

	/**
	 * Runs the search and list flow: case 0 handles connection results, 323 swaps in the screening
	 * popup, 1001 starts a new search, 793 collects results, and 1111, 2 and 3 to 8 finish the
	 * list display.
	 */
	class EventHandler extends Handler {
		EventHandler() {
		}

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				Bundle bundle = msg.getData();
				int keyResult = bundle.getInt(KEY_MSG_PARAM);
			
				if (keyResult == 5 || keyResult == 3 || keyResult == 6 || keyResult == 7 || keyResult == 8) {
					Toast.makeText(WTWAT_EventDeviceShowUpActivity.this, WTWAT_EventDeviceShowUpActivity.this
							.getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
					stopPlayback();
				} 
				break;
			}
			// startTask was posted on mainHandler 500 ms after onCreate; removing it stops the
			// default filter popup from opening on top of the screening popup.
			case 323:
				mainHandler.removeCallbacks(startTask);
				showScreeningPopup();
				break;
			// A popup's search request: the range, type, list flag and origin come from the
			// Bundle, both popups are dismissed, and searchEvents clears the old results.
			case 1001:
				eventListLayout.setVisibility(View.VISIBLE);
				eventList.clear();
				Bundle searchBundle = msg.getData();
				searchStartTime = searchBundle.getLong("startTime");
				searchEndTime = searchBundle.getLong("endTime");
				eventType = searchBundle.getInt("eventType");
				searchEventList = searchBundle.getInt("searchEventList");
				eventOrigin = searchBundle.getInt("eventOrigin");
				eventCountLayout.setVisibility(View.GONE);
				noEventTipLayout.setVisibility(View.GONE);
				dismissPopup(screeningPopup);
				dismissPopup(eventPopup);
				searchEvents(searchStartTime, searchEndTime, eventType, eventOrigin);

				break;
			// Before the end marker, each event is tagged with the uid of the device that reported
			// it and added to the list without refreshing the view. The end marker sorts the list,
			// refreshes the header and list, closes the dialog and clears isSearching, so the 15 s
			// fallback does nothing.
			case 793: {
				Bundle dataBundle = msg.getData();
				EventPlaybackFragment.EventInfo evt = (EventPlaybackFragment.EventInfo) dataBundle.getSerializable("EventInfo");
				boolean over = dataBundle.getBoolean("end");
				String uid = dataBundle.getString("uid");
				if (!over) {
					evt.label = uid;
					eventList.add(evt);
				} else {
					// Sorts in EventInfo's natural order before the adapter is notified, so day
					// headers are assigned in that order.
					Collections.sort(eventList);
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyState();
					searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
							+ DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));

					StringBuffer typeName = buildEventTypeSummary();

					if (StringUtils.isEmpty(typeName.toString())) {
						eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					} else {
						eventCountText.setText("" + typeName + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					}

				
					eventAdapter.notifyDataSetChanged();
					if ((loadingDialog != null) && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					isSearching = Boolean.FALSE; 

					if (eventList.size() == 0)
						MessageUtil.showShortToast(WTWAT_EventDeviceShowUpActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);

					if ((loadingDialog != null) && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}

				
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

				break;
			}
			case 1111:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
				if (eventList.size() > 0) {
					eventCountLayout.setVisibility(View.VISIBLE);
					noEventTipLayout.setVisibility(View.GONE);
				} else {
					noEventTipLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 2: {
				Bundle sessionBundle = msg.getData();
				sessionBundle.getByteArray("data");
				// Only a report for session channel 0 refreshes the header and list.
				if (sessionBundle.getInt("sessionChannel") == 0) {
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyState();
					searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
							+ DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
					eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					eventAdapter.notifyDataSetChanged();
				}
				break;
			}
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				// These codes show the list as it stands, with the empty tip when there are no
				// events.
				eventCountLayout.setVisibility(View.VISIBLE);
				updateEmptyState();
				searchTimeText.setText(DateUtil2.formatWithPattern(searchStartTime, "MM/dd/HH:mm") + "~"
						+ DateUtil2.formatWithPattern(searchEndTime, "MM/dd/HH:mm"));
				eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
				eventAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * Collects the distinct event types in order of first appearance and names at most the first
	 * two, separated by "、", with "......" when there are more. For example, types 3, 3, 7, 9 give
	 * the distinct 3, 7, 9 and "name3、name7......"; a single type gives just its name, and an
	 * empty list gives "".
	 */
	public StringBuffer buildEventTypeSummary() {
		StringBuffer typeName = new StringBuffer();
		List<Integer> eventTypes = new ArrayList<Integer>();
		for (int i = 0; i < eventList.size(); i++) {
			EventPlaybackFragment.EventInfo evt = eventList.get(i);
			if (!eventTypes.contains(Integer.valueOf(evt.eventType))) {
				eventTypes.add(Integer.valueOf(evt.eventType));
			}
		}
		// At most two type names are listed
		for (int j = 0; j < eventTypes.size(); j++) {
			// Stops after two names; the "......" appended at index 1 marks the rest.
			if (j == 2) {
				break;
			}
			if ((j != 1) && (eventTypes.size() > 1)) {
				int eventValue = eventTypes.get(j).intValue();
				String name = CommonUtil.getEventName(this, eventValue, false);
				typeName.append(name + "、");
			} else if ((j == 1)) {
				int eventValue = eventTypes.get(j).intValue();
				String name = CommonUtil.getEventName(this, eventValue, false);
				typeName.append(name);
				if (eventTypes.size() > 2)
					typeName.append("......");
			} else {
				int eventValue = eventTypes.get(j).intValue();
				String name = CommonUtil.getEventName(this, eventValue, false);
				typeName.append(name);
			}
		}
		return typeName;
	}

	/**
	 * Both branches hide the list spinner; only the empty tip depends on the count.
	 */
	private void updateEmptyState() {
		if ((eventList != null) && (eventList.size() > 0)) {
			noEventTipLayout.setVisibility(View.GONE);
			listProgressBar.setVisibility(View.GONE);
		} else {
			noEventTipLayout.setVisibility(View.VISIBLE);
			listProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Origin 1 sends startPlayback from the event start again, while origin 2 uses
	 * resumeMp4Playback; onBufferLevel and onResume both use this.
	 */
	private void startPlaybackRequest() {
		if (eventOrigin == 1)
			CameraSessionManager.getInstance().startPlayback(playbackUid, eventStartTime, nvrChannel);
		else if (eventOrigin == 2)
			CameraSessionManager.getInstance().resumeMp4Playback(playbackUid, eventStartTime, nvrChannel);
	}

	private void pausePlaybackRequest() {
		if (eventOrigin == 1)
			CameraSessionManager.getInstance().pausePlayback(playbackUid, eventStartTime, nvrChannel);
		else if (eventOrigin == 2)
			CameraSessionManager.getInstance().pauseMp4Playback(playbackUid, eventStartTime, nvrChannel);

	}

	/**
	 * Passes the device, event, state and uid through static fields of the landscape activity, so
	 * they must be set before startActivity runs.
	 */
	private void openLandscapePlayback() {
		WTWAT_PlayBackLandscapeActivity.sCamera = currentDevice;
		WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = currentEvent;
		WTWAT_PlayBackLandscapeActivity.sPlayState = mMediaState;
		WTWAT_PlayBackLandscapeActivity.sDeviceUid = playbackUid;
		AppLog.info("SAvEvent", " mMediaState = " + mMediaState);
		startActivity(new Intent(this, WTWAT_PlayBackLandscapeActivity.class));
	}

	/**
	 * Shows the spinner until the first position message hides it, then wires the seek bar, pause
	 * and close controls to the views currently bound.
	 */
	private void bindSeekAndPlayControls() {
		progressBar.setVisibility(View.VISIBLE);
		seekBar.setMax(totalDuration);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int progress = seekBar.getProgress();
				int max = seekBar.getMax();
				progressBar.setVisibility(View.VISIBLE);
				// Origin 1 sends the event start, the offset and the percentage, for example 30 of
				// 120 gives 25; origin 2 sends the absolute time, event start plus offset, with
				// the offset again.
				if (eventOrigin == 1) {
					int percent = (int) (((float)progress / max) * 100);
					CameraSessionManager.getInstance().seekPlayback(playbackUid, eventStartTime, progress, currentEvent.channel, percent);
				}
				else if (eventOrigin == 2)
					CameraSessionManager.getInstance().seekMp4Playback(playbackUid, eventStartTime + progress, progress, nvrChannel, 0);


				// Old audio is flushed and the queue cleared so sound from before the seek does
				// not play; isSeeking holds position updates until a format 1 frame arrives.
				audioController.flushSource();
				videoController.clear();
				isSeeking = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {

			}

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {		

			}

		});
		// Toggles between playing and paused. Pausing sets the player's paused flag and calls
		// setSavingVideo with true, resuming does both in reverse, and in any other state only the
		// icon is refreshed.
		pauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mMediaState == PlaybackState.STATE_PLAYING) {
					mMediaState = PlaybackState.STATE_PAUSED;

					audioController.paused = true;
					CameraSessionManager.getInstance().setSavingVideo(playbackUid, true);

				} else if (mMediaState == PlaybackState.STATE_PAUSED) {
					mMediaState = PlaybackState.STATE_PLAYING;

					audioController.paused = false;
					CameraSessionManager.getInstance().setSavingVideo(playbackUid, false);

				}
				updatePlayPauseIcon();
			}
		});
		
		closePlaybackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				stopPlaybackAndShowList();
			}
		});
	}

	/**
	 * Called instead of recreating the activity when it handles orientation changes itself, so
	 * layouts are swapped here by hand. A portrait rebuild happens only once an event has been
	 * selected.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppLog.verbose("x2", "\u6a2a\u5c4f=================");
		
			isFullScreen = true;
			switchToLandscape();
		}

		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && this.selectedIndex >= 0) {
			AppLog.verbose("x2", "\u7ad6\u5c4fxxxxxxxxxxxxxxxx");
			isFullScreen = false;
			switchToPortrait();
		}
	}

	/**
	 * Posted 500 ms after onCreate so the filter popup opens once the title bar it drops from is
	 * laid out.
	 */
	private Runnable startTask = new Runnable() {
		public void run() {
			showFilterPopup();
		}

	};

	/**
	 * Stops playback first. The popup is built once and reused, and the screen is locked to
	 * portrait while it shows; on dismiss, rotation is unlocked only if the playback area is
	 * showing.
	 */
	private void showFilterPopup() {
		stopPlayback();
		if (eventPopup == null) {
			eventPopup = new EventDeviceScreeningPopup(this, titleLayout, eventHandler, searchStartTime, searchEndTime);
			eventPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					
					if (monitorLayout.isShown()) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					}
				

				}
			});

		}
		liveCameraButton.setVisibility(View.GONE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		eventPopup.showAsDropDown(titleLayout, 0, 0);
	}

	/**
	 * Built fresh each time with the current range, type and origin, so it opens on the last
	 * filter; device selection depends on isDeviceFlag.
	 */
	public void showScreeningPopup() {
		screeningPopup = new EventScreeningPopup(this, titleLayout, eventHandler, searchStartTime, searchEndTime, eventType, eventOrigin);
		screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				
				if (monitorLayout.isShown()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                   }

			}
		});
		screeningPopup.initData();
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		screeningPopup.showAsDropDown(titleLayout, 0, 0);
		screeningPopup.setDeviceSelectable(isDeviceFlag);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.back) {
			dismissPopup(eventPopup);
			stopPlayback();
			finish();
		} else if (id == R.id.left_ll) {
			// In full screen this button only returns to portrait; the delayed message 222
			// restores rotation.
			if (isFullScreen) {
				isFullScreen = false;
				returnToPortrait = true;

				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				
				return;
			}

			stopPlayback();
			finish();
		} else if (id == R.id.right_image2) {
			if (screeningPopup != null) {
				screeningPopup.dismissWindow(screeningPopup);
			}

			showFilterPopup();
		} else if (id == R.id.right_image) {
			// Builds a device from the playing event's label and channel for the snapshot;
			// currentEvent must be set, and the button is shown only during playback.
			CameraDevice camera = new CameraDevice();

			EventPlaybackFragment.EventInfo event = currentEvent;
			camera.uid = event.label;
			camera.setChannel(event.channel);

			if (!StringUtils.isEmpty(camera.uid)) {
				PhotoSaver saveTask = new PhotoSaver(monitor.getLastPlayingView(), camera, this, mainHandler);
				saveTask.savePhoto();
			}

		} else if (id == R.id.iv_full_screen) {
			System.gc();
			// Switching from full screen sets returnToPortrait so the rebuild delays re-enabling
			// rotation; the layout swap itself happens in onConfigurationChanged.
			if (isFullScreen) {
				isFullScreen = false;
				returnToPortrait = true; 
				
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (!isFullScreen) {
				isFullScreen = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

		}
	}

	/**
	 * Inflates the landscape layout, rebinds views and the monitor, then reapplies the current
	 * pause state to the player and the device so the swap neither resumes nor pauses playback.
	 */
	private void switchToLandscape() {
		 setContentView(R.layout.wtwlayout_activity_play_back_landscape);
			initViews();
			initLandscapeMonitor();
			

			if (mMediaState == PlaybackState.STATE_PLAYING) {
				audioController.paused = false;
				CameraSessionManager.getInstance().setSavingVideo(playbackUid, false);
				updatePlayPauseIcon();
			} else if

			(mMediaState == PlaybackState.STATE_PAUSED) {

				audioController.paused = true;
				CameraSessionManager.getInstance().setSavingVideo(playbackUid, true);
				lastFrameBitmap = currentDevice.getThumbnail();
				updatePlayPauseIcon();
			}
		
		
	}

	/**
	 * Inflates the portrait layout, rebinds views, reselects the playing event and reapplies the
	 * pause state; here the monitor reports to eventHandler, while in landscape it reports to
	 * mainHandler.
	 */
	private void switchToPortrait() {
		setContentView(R.layout.wtwlayout_fragment_screening_event);
		initViews();
		markPreviousRead(initialIndex);
		refreshPlaybackView();
		monitor.setHandle(eventHandler);
		monitor.isPlaybackMode = true;
		AppLog.verbose("f6", "setupViewInPortraitLayout===" + mMediaState);
		if (mMediaState == PlaybackState.STATE_PLAYING) {
			audioController.paused = false;
			CameraSessionManager.getInstance().setSavingVideo(playbackUid, false);
			updatePlayPauseIcon();
		} else if
		(mMediaState == PlaybackState.STATE_PAUSED) {

			audioController.paused = true;
			CameraSessionManager.getInstance().setSavingVideo(playbackUid, true);
			lastFrameBitmap = currentDevice.getThumbnail();
			updatePlayPauseIcon();
		}
	
	}

	/**
	 * The order matters: the layout is set, the device is resolved from the extras, callbacks are
	 * registered, the default popup is scheduled, and the queue and player are created before
	 * initViews, because later controls use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_fragment_screening_event, null);
		setContentView(rootView);
	
        getHelper().init();
		isListVisible = true;
		
		Bundle extraArgs = getIntent().getExtras();
		// Without extras the uid is empty, no device is resolved and the popup allows choosing a
		// device.
		if (extraArgs != null) {
			deviceUid = extraArgs.getString("dev_uid");
			nvrChannel = extraArgs.getInt("nvrChannel", 0);
			nvrConversionChannel = extraArgs.getInt("nvrConversionChannel", -1);
		} else {
			deviceUid = "";
			isDeviceFlag = true;
		}
		AppLog.info("test", "dev_uid= " + deviceUid);
		
		playbackUid = deviceUid;
		if (currentDevice == null) {

			if (playbackUid != null && !StringUtils.isEmpty(playbackUid)) {
				// Matches the uid in the device list ignoring case. For a recorder with child
				// devices and nvrChannel above 0, it picks the child on nvrConversionChannel when
				// that differs from nvrChannel, and otherwise the child on nvrChannel; for example
				// 2 and 5 pick channel 5, while 2 and 2 pick channel 2. If no child matches,
				// currentDevice stays null.
				for (CameraDevice cam : DeviceListFragment.cameraList) {
					if (playbackUid.equalsIgnoreCase(cam.uid)) {										
						List<CameraDevice> childs = cam.getChildDevices();

						if ((childs != null) && (childs.size() > 0) && (nvrChannel > 0)) {
							for (int i = 0; i < childs.size(); i++) {							
								int targetChannel = (nvrChannel != nvrConversionChannel) ? nvrConversionChannel : nvrChannel;								
								if (childs.get(i).getChannel() == targetChannel) {
									currentDevice = childs.get(i);
									break;
								}
							}

						} else {
							currentDevice = cam;
						}
						break;
					}
				}
			}

		}
		
		CameraSessionManager.getInstance().setCallback(this);
		mainHandler.postDelayed(startTask, 500L);
		videoController = new PacketQueue();
		audioController = new AmrAudioPlayer(videoController);
		AppLog.info("SAvEvent", "oncreate  mMediaState =" + mMediaState);
		initDateFields();
		initViews();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
    }

	/**
	 * Today's and yesterday's dates, used by the adapter's headers.
	 */
	public void initDateFields() {
		// Both dates use "yyyy-MM-dd", the same form as the substring the adapter compares
		// against; subtracting a day through Calendar handles month and year boundaries.
		Date currentDate = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(currentDate);
		yesterdayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		currentMonth = DateUtil.getMonth(todayDate);
		currentDay = DateUtil.getDayOfMonth(todayDate);
		currentYear = Integer.parseInt(todayDate.substring(0, 4));
	}

	/**
	 * Opens the screening popup only once initViews has bound the views and created eventHandler.
	 */
	public void setDeviceFlag(boolean flag) {
		isDeviceFlag = flag;
		if (!isFirstLayout && filterButton != null && eventHandler != null) {
			showScreeningPopup();
		}
	}

	public void setDeviceUid(String uid) {
		this.deviceUid = uid;
	}

	/**
	 * Each call replaces the stored reference with a new dialog; only the newest one can be
	 * dismissed later.
	 */
	public void showLoadingDialog() {

		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * Dismisses only the screening popup; playback is stopped by the paths that call finish.
	 */
	@Override
	protected void onDestroy() {

		dismissPopup(screeningPopup);
		super.onDestroy();

	}

	/**
	 * The parameter selectedIndex hides the field of the same name; the field changes only when
	 * playback actually starts. Taps within 1 s of the last accepted one are ignored, and an
	 * offline device leaves the list as it is.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View item, int selectedIndex, long itemId) {
		// The device comes from the last search's uid, not from the tapped event's label.
		currentDevice = DeviceListFragment.findDeviceInCache(this.searchUid);
		isListVisible = false;
		if (eventList.size() == 0 || eventList.size() < selectedIndex || isBusy)
			return;


			long curClickTime = System.currentTimeMillis();
			lastClickTimeUpdate = curClickTime;
			if ((lastClickTimeUpdate - lastClickTime) < 1000) {
				return;
			}
			lastClickTime = curClickTime;

			// Clears the previous row's highlight before the new one is set.
			if (this.selectedIndex >= 0 && this.selectedIndex < eventList.size()) {
				List<EventPlaybackFragment.EventInfo> temp = eventList;
				temp.get(this.selectedIndex).highlighted = false;
			}
			if ((selectedIndex >= 0) && (currentDevice != null && currentDevice.online)) {

				eventCountLayout.setVisibility(View.GONE);
				monitorLayout.setVisibility(View.VISIBLE);
				liveCameraButton.setVisibility(View.VISIBLE);

				this.selectedIndex = selectedIndex;
				EventPlaybackFragment.EventInfo evt = eventList.get(selectedIndex);
				currentEvent = evt;
				eventStartTime = evt.startTime;
				totalDuration = evt.durationSeconds;
				evt.highlighted = true;
				seekBar.setMax((short) totalDuration);
				if (monitor == null) {
					monitor = ((Monitor) findViewById(R.id.monitorLayout1));
				}
				monitor.setMaxZoom(3.0f);
				totalTimeText.setText(formatDuration(totalDuration));
				bindSeekAndPlayControls();
				// A short pause when switching from an event that is already playing, before the
				// new start command is sent.
				if (mMediaState == PlaybackState.STATE_PLAYING) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				// Origin 1 plays from the device uid on the event's channel, origin 2 from
				// playbackUid with the recorder and device channels.
				if (eventOrigin == 1)
					CameraSessionManager.getInstance().startPlayback(currentDevice.uid,currentEvent.startTime, currentEvent.channel);
				else if (eventOrigin == 2)
					CameraSessionManager.getInstance().startMp4Playback(playbackUid, currentEvent.startTime, nvrChannel, currentDevice.getChannel());
				CameraSessionManager.getInstance().setCallback(this);
				startAudio(currentDevice);
				monitor.isPlaybackMode = true;
				if (currentDevice != null) {
					monitor.showBitmap(currentDevice.getThumbnail());
				} else {
					monitor.showBitmap(null);
				}

				mMediaState = PlaybackState.STATE_PLAYING;

				audioController.paused = false;
				CameraSessionManager.getInstance().setSavingVideo(playbackUid, false);
				// If no frame or start result arrives within 5 s, timeoutTask shows the failure
				// state; message 120 clears the end flag at the same time.
				mainHandler.postDelayed(timeoutTask, 5000);
				updatePlayPauseIcon();
				eventAdapter.notifyDataSetChanged();
				// Rotation is unlocked only while an event plays, so turning the device can enter
				// full screen.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				mainHandler.sendEmptyMessageDelayed(120, 5000);
			}
		}

	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// In full screen the back key is consumed and only returns to portrait.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Outside full screen, playback is stopped and the activity finished, and the key
				// is still passed on to super.
				AppLog.debug("", " *****************     onKeyDown =" + keyCode);

				// If in full-screen mode, switch only to portrait layout
				if (isFullScreen) {
					isFullScreen = false;
					returnToPortrait = true;
					
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Force portrait orientation
					return true;
				}

				// If not in full-screen, proceed with the current back action
				returnToPortrait = true;
				if (this.screeningPopup != null) {
					this.screeningPopup.dismiss();
				}
				stopPlayback();
				finish();
			}
			return super.onKeyDown(keyCode, event);
		}

	/**
	 * Clears every callback and listener this activity registered, so nothing reaches its views
	 * while it is in the background; onResume registers them again.
	 */
	@Override
	protected void onPause() {
		audioController.paused = true;
		CameraSessionManager.getInstance().setCallback(null);

		IotcDeviceManager.getInstance().removeListener(this);
		DeviceManager2.getInstance().setCallback(null);
		SessionResponseDispatcher.getInstance().setListener(null);
		AppLog.info("SAvEvent", "onPause  mMediaState =" + mMediaState);

		getHelper().pause();

		super.onPause();
	}

	/**
	 * Re-registers the callbacks cleared in onPause. If the state is still playing, it asks the
	 * device to resume. It also installs the search result callback and the reconnection listener.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.info("SAvEvent", "onResume  mMediaState =" + mMediaState);

		if (monitor != null) {
			monitor.setMaxZoom(3.0f);
		}
		// totalTimeText is bound by initViews in onCreate, so it is non-null here.
		totalTimeText.setText(formatDuration(totalDuration));

		getHelper().resume();

		if (currentDevice != null) {
			if (monitor != null) {
				monitor.setIsHorizontal(true);
				monitor.setHandle(eventHandler);
				monitor.setMaxZoom(3.0f);
				monitor.isPlaybackMode = true;
				monitor.showBitmap(currentDevice.getThumbnail());
			}
		}
		updatePlayPauseIcon();
		CameraSessionManager.getInstance().setCallback(this);

		// When the state is playing, playback is requested from the device again on resume.
		if (mMediaState == PlaybackState.STATE_PLAYING) {
			startPlaybackRequest();
		}

		audioController.paused = false;
		mainHandler.sendEmptyMessage(121);

		DeviceManager2.getInstance().setCallback(new DeviceCallback3() {

			@Override
			public void onSearchEvent(String did, EventPlaybackFragment.EventInfo event, boolean done) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("end", done);
				bundle.putString("uid", did);
				bundle.putSerializable("EventInfo", event);
				Message msg = new Message();
				msg.what = 793;
				msg.setData(bundle);
				eventHandler.sendMessage(msg);
			}

			
			@Override
			public void onSetRecordType(boolean connected) {

			}

			@Override
			public void onSetTimeZone(boolean value) {

			}

			@Override
			public void onGetTime(int tripleid, int changeid, int eventid) {

			}

			@Override
			public void onConversionNvrChannel(String eguuid, boolean online) {

			}

			@Override
			public void onGetRecordType(int tripleid, int changeid, boolean trigged) {

			}
		});

		SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {

			@Override
			public void onChannelReconResult(String did, boolean online) {
				if (currentDevice == null || !currentDevice.uid.equals(did))
					return;
				if (isRetrying) return;
				if (online) {
					isRetrying = true;
					mainHandler.sendEmptyMessage(407);
					mainHandler.sendEmptyMessageDelayed(409, 3000);
				}
				else
					mainHandler.sendEmptyMessage(406);
			}

			@Override
			public void onExitChannelResult(boolean online) {

			}

			@Override
			public void onCreateChannelResult(boolean online) {

			}

		});

	}

	@Override
	public void onStop() {
		System.out.println("on stop");
		super.onStop();
	}

	/**
	 * Renders the shared eventList with a day header on the first row of each date, a highlight on
	 * the playing event, and a download button per row.
	 */
	private class EventListAdapter extends BaseAdapter {
		private Context eventListContext;
		private List<EventPlaybackFragment.EventInfo> eventItems;

		public EventListAdapter(Context contextParam, List<EventPlaybackFragment.EventInfo> eventListParam) {
			this.eventListContext = contextParam;
			this.eventItems = eventListParam;
		}

		public int getCount() {
			return eventItems.size();
		}

		public Object getItem(int position) {
			return eventItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View item, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (item == null) {
				viewHolder = new ViewHolder();
				item = LayoutInflater.from(eventListContext).inflate(R.layout.wtwlayout_item_event_list, null);
				viewHolder.titleLayout = (LinearLayout) item.findViewById(R.id.ll_event_title);
				viewHolder.dayText = ((TextView) item.findViewById(R.id.tv_event_day));
				viewHolder.weekdayText = ((TextView) item.findViewById(R.id.tv_event_weekday));
				viewHolder.nameText = ((TextView) item.findViewById(R.id.tv_event_name));
				viewHolder.deviceNameText = ((TextView) item.findViewById(R.id.tv_device_name));
				viewHolder.timeText = ((TextView) item.findViewById(R.id.tv_event_time));
				viewHolder.nicknameText = ((TextView) item.findViewById(R.id.tv_event_nickname));
				viewHolder.backgroundImage = ((ImageView) item.findViewById(R.id.imgview_background));
				viewHolder.downloadImage = ((ImageView) item.findViewById(R.id.downloadfile_img));
				item.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) item.getTag();
			}
			EventPlaybackFragment.EventInfo evt = eventItems.get(position);
			CameraDevice device = evt.findMatchingDevice(evt.label);
			// Start times are seconds, so they are scaled to milliseconds; the first ten
			// characters give "yyyy-MM-dd".
			String dateTime = DateUtil2.formatWithPattern(evt.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String yearMonthDay = dateTime.substring(0, 10);
			int year = Integer.parseInt(yearMonthDay.substring(0, 4));
			int month = DateUtil.getMonth(yearMonthDay);
			int day = DateUtil.getDayOfMonth(yearMonthDay);

			// Only the first item of each day shows the date header
			if (!dateHeaderMap.containsValue(yearMonthDay)) {
				// The header belongs to the first position rendered for each day; since the map is
				// cleared only by a new search, this relies on the list order staying fixed
				// between searches. A rebound view at a recorded position shows the header again.
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				if (yearMonthDay.equals(todayDate)) {
					viewHolder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
				} else if (yearMonthDay.equals(yesterdayDate)) {
					viewHolder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
				} else {
					int weekday = DateUtil.getDayOfWeek(yearMonthDay);
					if (WTWAT_UbiaApplication.isChineseLocale()) {
						// Today and yesterday get fixed labels; other days use the weekday arrays
						// at index weekday minus 1.
						viewHolder.weekdayText.setText(chineseWeekdays[(weekday - 1)]);
					} else {
						viewHolder.weekdayText.setText(englishWeekdays[(weekday - 1)]);
					}
				}
				if (WTWAT_UbiaApplication.isChineseLocale()) {
					// The month value indexes the month arrays directly, followed by the day of
					// the month.
					viewHolder.dayText.setText(chineseMonths[month] + day + getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
				} else {
					viewHolder.dayText.setText(englishMonths[month] + day);
				}
				dateHeaderMap.put(position, yearMonthDay);
			} else if (dateHeaderMap.containsKey(position)) {
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				if (yearMonthDay.equals(todayDate)) {
					viewHolder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
				} else if (yearMonthDay.equals(yesterdayDate)) {
					viewHolder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
				} else {
					int weekday = DateUtil.getDayOfWeek(yearMonthDay);
					if (WTWAT_UbiaApplication.isChineseLocale()) {
						viewHolder.weekdayText.setText(chineseWeekdays[(weekday - 1)]);
					} else {
						viewHolder.weekdayText.setText(englishWeekdays[(weekday - 1)]);
					}
				}
				if (WTWAT_UbiaApplication.isChineseLocale()) {
					viewHolder.dayText.setText(chineseMonths[month] + day + getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
				} else {
					viewHolder.dayText.setText(englishMonths[month] + day);
				}
			} else {
				viewHolder.titleLayout.setVisibility(View.GONE);
			}

			if (evt.highlighted) {
				viewHolder.backgroundImage.setVisibility(View.VISIBLE);
			} else {
				viewHolder.backgroundImage.setVisibility(View.GONE);
			}
			if (eventOrigin == 1) {
				viewHolder.nameText.setText(CommonUtil.getEventName(eventListContext, evt.eventType, false));
			} else if (eventOrigin == 2) {
				viewHolder.nameText.setText(CommonUtil.getEventNameForSource(eventListContext, evt.eventType, false));
			}
			if (device != null) {
				viewHolder.deviceNameText.setText(device.displayName + " (" + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + evt.channel + ")");
			}
			// The cached device for the event's label must exist; its display name is shown as the
			// nickname.
			viewHolder.nicknameText.setText(DeviceListFragment.findDeviceInCache(evt.label).displayName);
			viewHolder.timeText.setText(dateTime);
			// Tagging the button with the row position lets a reused row report the right index.
			viewHolder.downloadImage.setTag(Integer.valueOf(position));
			viewHolder.downloadImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {

					Integer index = (Integer) ((ImageView) view).getTag();
					// Opens the download popup for the event's device uid and its day.
					EventDownloadPopup.show(view, evt.label, yearMonthDay);

				}

			});

			return item;
		}

		/**
		 * Holds the row's child views so a recycled row skips repeated findViewById calls.
		 */
		class ViewHolder {
			LinearLayout titleLayout;
			TextView dayText, weekdayText, nameText, deviceNameText, timeText, nicknameText;
			ImageView downloadImage, backgroundImage;

			ViewHolder() {
			}
		}
	}

}
