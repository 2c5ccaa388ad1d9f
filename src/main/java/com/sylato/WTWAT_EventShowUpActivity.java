/*
 * Searches a camera's recorded events over a chosen time window, lists them grouped by day, and
 * plays a chosen event with video, audio, seeking and pausing. onCreate looks up the device in the
 * cache, picking a child device by channel when there is one, builds the audio player and its
 * queue, and opens the filter popup after 500 ms. The popup sends MSG_SEARCH to messageHandler,
 * which runs searchEvents. Result records come back through onExtDataM0 (message 793) or
 * DeviceCallback3.onSearchEvent (message 794) and are added to eventList until an end record
 * arrives; the list is then sorted and shown. Tapping a row starts playback through
 * CameraSessionManager: frames reach onExtDataU0, which draws them and posts the play position to
 * uiHandler, and audio reaches onExtDataF1, which queues it. eventOrigin 1 or 2 chooses between
 * two families of session calls throughout, and listeners are registered in onResume and cleared
 * in onPause.
 */
package com.sylato;

import android.annotation.SuppressLint;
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
import com.sylato.bean.FramePacket;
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
import com.sylato.widget.EventScreeningPopup;
import com.dordenex.NVRIPC.R;

import callback.DeviceCallback3;
import callback.DeviceStateListener;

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
 * Registers itself with CameraSessionManager through notifyListeners and setCallback, so the
 * ExtendedCallback and IotcListener methods below receive search records, frames, audio and status
 * reports; the callbacks that change the screen do so by posting messages to uiHandler or
 * messageHandler.
 */
public class WTWAT_EventShowUpActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener {
	/**
	 * playState holds one of these three values, or 0 after timeoutTask gives up; 0 matches none
	 * of them, so the pause button ignores taps until a new event is started.
	 */
	private static class PlaybackState {
		static int STATE_PLAYING = 1;
		static int STATE_PAUSED = 2;
		static int STATE_IDLE = 3;
	}
	/**
	 * messageHandler handles this by reading startTime, endTime, eventType and eventOrigin from
	 * the message data and running searchEvents with them.
	 */
	public static final int MSG_SEARCH = 1001;
	/**
	 * timeoutTask reports a failed start only while this is below zero.
	 */
	private int seekReply = -1;
	private int playState = PlaybackState.STATE_IDLE;
	/**
	 * Read from the "nvrChannel" extra (-1 when absent) and passed to the origin-2 playback calls
	 * and the audio calls; the reconnection listener resets it to the device's channel index.
	 */
	int nvrChannel;
	/**
	 * Read from the "nvrConversionChannel" extra; onCreate uses it to choose the child device,
	 * list rows show it plus one as the channel number, and the photo button and the landscape
	 * activity receive it.
	 */
	int nvrConversionChannel;
	private long startedAt = System.currentTimeMillis();
	/**
	 * Set when the user leaves full screen or closes playback; while it is true, showPlaybackView
	 * keeps portrait and posts message 222, which clears it and turns sensor rotation back on 300
	 * ms later.
	 */
	private boolean forcePortrait;
	/**
	 * True when the activity was started without extras; the filter popup is told through
	 * setDeviceSelectable.
	 */
	private boolean noDevice;
	/**
	 * yyyy-MM-dd strings set once by initDate; the adapter compares each row's date with them to
	 * label rows as today or yesterday.
	 */
	private String todayDate, yesterdayDate;
	private int currentYear, currentMonth, currentDay;
	/**
	 * While true, item clicks and selectEventAt do nothing.
	 */
	private boolean busy = false;
	private ImageView screeningButton;
	private ImageView liveButton;
	private ImageView closeButton;
	public static WTWAT_EventShowUpActivity sInstance;
	public View rootView;
	private boolean initialized;
	Bitmap[] snapshots = new Bitmap[2];
	int[] frameSize = new int[1];
	boolean audioActive = false;
	Bitmap currentSnapshot = null;// 当前回放图像
	int snapshotIndex = 0;
	int[] frameLength = new int[1];

	/**
	 * Video view that draws frames; stopPlayback releases it and sets it to null, and later users
	 * look it up again by id.
	 */
	private Monitor monitor = null;
	/**
	 * Reads packets from audioQueue; its paused flag follows the pause button, onPause and
	 * onResume.
	 */
	private AmrAudioPlayer playbackController = null;// 音频播放器
	/**
	 * Shared with playbackController from construction in onCreate; onExtDataF1 pushes into it,
	 * and startAudio, stopAudio and a seek clear it.
	 */
	private PacketQueue audioQueue = null;// 音频播放队列
	/**
	 * Raw list of EventPlaybackFragment.EventInfo; messageHandler fills it, the adapter reads it
	 * directly, and selectedIndex points into it. Collections.sort relies on EventInfo's natural
	 * ordering.
	 */
	public List eventList = Collections.synchronizedList(new ArrayList<>());// 事件列表
	/**
	 * True until the first portrait initViews; setScreeningFlag does not open the popup while it
	 * is true.
	 */
	private boolean firstLoad = true;
	/**
	 * Set when searchEvents sends a request and cleared only when messageHandler handles a closing
	 * record from message 793 (time not above zero) or message 794; the 15 s fallback in
	 * searchEvents acts only while it is still true.
	 */
	private Boolean loadingFlag2 = Boolean.FALSE;
	private ProgressDialog loadingDialog;
	private ListView eventListView;
	private EventListAdapter eventAdapter;
	private TextView searchTimeText, eventCountText, nowTimeText, totalTimeText;
	private RelativeLayout liveTitleBar;
	private FrameLayout monitorLayout;
	private EventScreeningPopup screeningPopup;
	private ImageView backButton;
	private TextView titleText;
	/**
	 * Set on the first online report from the reconnection listener and cleared by message 409
	 * three seconds later; online reports in between are ignored, so playback is restarted only
	 * once.
	 */
	private boolean deviceStateHandled = false;
	private String deviceUid = "";
	/**
	 * Search window in milliseconds; searchEvents divides by 1000 before sending, and the header
	 * shows both ends as MM/dd/HH:mm.
	 */
	private long startTime = 0L, endTime = 0L;
	/**
	 * Both stay -1 until the first search; eventOrigin 1 or 2 selects the session calls used for
	 * search, playback, seeking and labels, and any other value makes those calls do nothing.
	 */
	private int eventType = -1;
	private int eventOrigin = -1;
	private boolean loadingFlag;
	private ImageButton fullScreenButton;
	private boolean fullScreen;
	private SeekBar seekBar;
	private ProgressBar progressBar, listProgress;
	/**
	 * Event length in seconds; it is the seek bar's maximum, so the bar's progress is the number
	 * of seconds into the event.
	 */
	private int duration;
	private ImageView pauseButton;
	/**
	 * Null until a row is chosen; its startTime is in seconds, as the adapter multiplies it by
	 * 1000 before formatting.
	 */
	private EventPlaybackFragment.EventInfo currentEvent;// 当前回放事件
	int listPosition;
	/**
	 * Copy of currentEvent.startTime in seconds; seeks add the bar's progress to it, onExtDataU0
	 * subtracts it from frame times, and stopPlayback sends a stop request only when it is not
	 * zero.
	 */
	private long eventStartTime;
	/**
	 * Created in the portrait branch of initViews; receives search results, popup messages and
	 * connection results.
	 */
	private MessageHandler messageHandler;
	private static final String DID_KEY = "did";
	private static final String MSG_PARAM_KEY = "msgparam";
	private String devUid;
	Boolean speakingFlag;
	private LinearLayout countLayout, emptyTipLayout;
	private boolean playbackFinished;
	/**
	 * Weekday arrays are indexed by DateUtil.getDayOfWeek minus one and month arrays by
	 * DateUtil.getMonth directly, so labels line up only if those return 1 to 7 starting at Monday
	 * and 0 to 11.
	 */
	private String[] weekdayCn = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	private String[] weekdayEn = { "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday" };
	private String[] monthCn = { "1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月" };
	private String[] monthEn = { "Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.",
			"Nov.", "Dec." };
	/**
	 * Time of the last accepted selection; a row tap within 1000 ms of it is ignored.
	 */
	long lastSelectMs = 0L;
	long lastActionMs = 0L;
	private long lastAccessMs;
	/**
	 * Last play second shown; message 99 rewrites the clock only when a different second arrives.
	 */
	private long lastSecondValue = 0L;
	private boolean seekedFlag = false;
	/**
	 * Stored as the codec of every audio frame that onExtDataF1 queues.
	 */
	private static final int MAGENTA_COLOR = 0x00ff00ff;
	private static final String TAG = "SAvEvent";

	/**
	 * Creates the shared instance on the first call and returns that same object on later calls.
	 */
	public static WTWAT_EventShowUpActivity getInstance() {// 取得实例
		AppLog.logDebugAt("IOTCamera", "====into  eventDeviceFragment camera====");
		if (sInstance == null) {
			sInstance = new WTWAT_EventShowUpActivity();
		}
		return sInstance;
	}

	private boolean resumedFlag = false;
	int selectedIndex = -1;
	int lastSecond = 0;
	int unusedCounter = 0;
	/**
	 * Counts consecutive qualifying buffer reports in onBufferLevel. It is reset when a speed
	 * request is sent.
	 */
	int bufferCounter = 0;
	/**
	 * Buffer level at the last speed request; the next request needs a level past it in the same
	 * direction.
	 */
	int lastBuffer = 0;
	private Bitmap snapshotBitmap;
	/**
	 * Maps the list position that shows a date's header to that date; searchEvents clears it so
	 * headers are worked out again for new results.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, String> dayLabelMap = new HashMap<Integer, String>();

	/**
	 * Handles playback-side messages: 99 from onExtDataU0 moves the clock and seek bar, 797 from
	 * onExtResultQ follows start and end reports, 406 to 409 come from the reconnection listener,
	 * and 120 and 222 are delayed resets posted by this class.
	 */
	private Handler uiHandler = new Handler() {// ui处理
		@Override
		public void handleMessage(Message msg) {
			// Any exception while handling a message is printed and the message dropped, so a bad
			// message cannot end the handler.
			try {
				Bundle bundle = msg.getData();
				bundle.getByteArray("data");

				switch (msg.what) {
				// Posted 5 s after a row tap; clearing playbackFinished lets onBufferLevel send
				// speed requests again for the new event.
				case 120:
					playbackFinished = false;
					break;
				case 98:
					MessageUtil.showShortToast(WTWAT_EventShowUpActivity.this,
							getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
					break;
				case 99: {
					// The event's first frame confirms its start, as a start report does.
					if (playState == PlaybackState.STATE_IDLE) {
						// Cancelling timeoutTask here keeps the failure toast from appearing once
						// video has started.
						removeCallbacks(timeoutTask);
						playState = PlaybackState.STATE_PLAYING;
						updatePlayButton();
					}
					// Seconds since the event's start, computed in onExtDataU0.
					int timeSec = bundle.getInt("timesec");
					if (currentSnapshot != null && monitor != null) {
						monitor.captureFrame(currentSnapshot);
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (nowTimeText != null && lastSecondValue != timeSec) {
						// The clock shows one second ahead except on the last second; with a total
						// of 00:00:30 and timeSec 12, formatSeconds(12) differs from the total so
						// the clock reads 00:00:13, while timeSec 30 matches and reads 00:00:30.
						String texttime = totalTimeText.getText().toString();
						if (!formatSeconds(timeSec).equals(texttime))
							texttime = formatSeconds(timeSec + 1);
						AppLog.logWithCaller("ddd", "  timesec =" + timeSec + "ss = " + "texttime =" + texttime);
						lastSecondValue = timeSec;
						nowTimeText.setText("" + texttime);
						seekBar.setProgress(timeSec);
						// The spinner shown by bindPlaybackControls or by a seek stays until the
						// first new second is drawn.
						progressBar.setVisibility(View.GONE);
						lastSecond = timeSec;
					}
				}
					break;
				case 797: {
					// 1 is only logged; 16 does what a first frame does; 6 marks playing without
					// cancelling the timeout; 7 sets playbackFinished so onBufferLevel stops
					// sending speed requests.
					int paramType = bundle.getInt("paramType");
					bundle.getInt("result");
					switch (paramType) {
					case 1:
						AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
						break;
					case 16:
						AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
						if (playState != PlaybackState.STATE_PLAYING) {
							removeCallbacks(timeoutTask);
							playState = PlaybackState.STATE_PLAYING;
							updatePlayButton();
						}
						break;
					case 6:
						playState = PlaybackState.STATE_PLAYING;
						updatePlayButton();
						break;
					case 7:
						AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
						playbackFinished = true;
						break;
					default:
						break;
					}
				}
					break;
				case 222:
					// Posted 300 ms after showPlaybackView while forcePortrait is set.
					forcePortrait = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				case 406:
					// Sent when the channel reports offline or channel creation fails; the screen
					// closes after the toast.
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangShiShiShiPinSB);
					finish();
					break;
				case 407:
					// Online report on a non-zero channel: playback restarts from the event's
					// start on the device's channel index.
					nvrChannel = device.getChannelIndex();
					CameraSessionManager.getInstance().startPlayback(device.uid, currentEvent.startTime, nvrChannel);
					break;
				case 408:
					// Resumes at the event start plus the seek bar's progress, so playback
					// continues from the position already reached.
					if (eventOrigin == 1) {
						CameraSessionManager.getInstance().startPlayback(device.uid,
								currentEvent.startTime + seekBar.getProgress(), currentEvent.channel);
					} else if (eventOrigin == 2) {
						CameraSessionManager.getInstance().startMp4Playback(deviceUid,
								currentEvent.startTime + seekBar.getProgress(), nvrChannel, device.getChannelIndex());
					}
					break;
				case 409:
					// Ends the three-second window in which further online reports are ignored.
					deviceStateHandled = false;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Posted 5 s after a row tap and removed by a first frame or a start report; if neither
	 * arrived, playState becomes 0 and a toast is shown, and the button is refreshed in every
	 * case.
	 */
	private Runnable timeoutTask = new Runnable() {

		@Override
		public void run() {
			if (seekReply < 0 && playState != PlaybackState.STATE_PLAYING) {
				playState = 0;
				MessageUtil.showShortToastRes(WTWAT_EventShowUpActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
			}
			updatePlayButton();
		}
	};

	/**
	 * Posted 500 ms after onCreate to open the filter popup by itself; tapping the filter button
	 * first removes it so the popup is not opened a second time.
	 */
	private Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			if (screeningButton != null)
				showScreeningPopup();
		}
	};

	/**
	 * Applies the same one-second debounce as onItemClick and clears the previous highlight, but
	 * leaves selectedIndex unchanged and starts nothing; because it updates lastSelectMs, a row
	 * tap within one second afterwards is ignored.
	 */
	private void selectEventAt(int position) {// 防连点并清除上次选中项
		if (device != null && eventList.size() != 0 && eventList.size() >= position && !busy) {
			long now = System.currentTimeMillis();
			lastActionMs = now;
			if (now - lastSelectMs < 1000)// 防连点
				return;
			lastSelectMs = now;
			if (selectedIndex >= 0)
				((EventPlaybackFragment.EventInfo) eventList.get(selectedIndex)).highlighted = false;
		}
	}

	/**
	 * Accepts null and popups that are not showing.
	 */
	private void dismissPopup(PopupWindow popup) {// 移除popupWindow 窗口
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Rebuilds the player around the selected event after a portrait relayout; selectedIndex must
	 * be a valid position, which onConfigurationChanged checks before calling it. It sends no new
	 * start request and only re-registers for callbacks through notifyListeners.
	 */
	private void showPlaybackView() {// 展示回放界面
		if (device != null && device.online) {
			countLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveButton.setVisibility(View.VISIBLE);
			currentEvent = (EventPlaybackFragment.EventInfo) eventList.get(selectedIndex);
			eventStartTime = currentEvent.startTime;
			duration = currentEvent.durationSeconds;
			currentEvent.highlighted = true;
			seekBar.setMax(duration);
			if (monitor == null)
				monitor = (Monitor) findViewById(R.id.monitorLayout1);
			monitor.setMaxZoom(3f);
			totalTimeText.setText(formatSeconds(duration));
			if (currentEvent != null) {
				eventStartTime = currentEvent.startTime;
				duration = ByteUtil.bytesToInt(ByteUtil.shortToBytes(currentEvent.durationSeconds), 0);
				monitor.setMaxZoom(3f);
				totalTimeText.setText(formatSeconds(duration));
				bindPlaybackControls();
				monitor.setIsHorizontal(false);
				monitor.setMaxZoom(3f);
				monitor.renderEnabled = true;
				if (currentSnapshot != null)
					monitor.attachBitmap(currentSnapshot);
				else
					monitor.attachBitmap(device.getThumbnail());
				CameraSessionManager.getInstance().notifyListeners(this);
			}
			// Without forcePortrait rotation follows the sensor at once; with it, portrait holds
			// until message 222.
			if (!forcePortrait)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			if (forcePortrait)
				uiHandler.sendEmptyMessageDelayed(222, 300);
		}
		// The header text is rewritten even when the device is offline and the player stays
		// hidden.
		searchTimeText.setText(
				DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

		// The count line is the filter text, then the count string, then the number of events;
		// with an empty filter text only the count string and number are shown.
		StringBuffer eventNameBuffer = buildFilterText(eventOrigin);
		if (StringUtils.isEmpty(eventNameBuffer.toString())) {
			eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
		} else {
			eventCountText.setText("" + eventNameBuffer + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
					+ eventList.size());
		}
	}

	/**
	 * The calendar's GMT zone only affects where the one-month step lands; the text is produced in
	 * the device's default zone with SimpleDateFormat's default pattern.
	 */
	private static String formatTimeMillis(long millis, boolean minusMonth) {// 格式化时间毫秒
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(millis);
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(TimeZone.getDefault());
		if (minusMonth)
			calendar.add(Calendar.MONTH, -1);
		return formatter.format(calendar.getTime());
	}

	/**
	 * Must run after every setContentView, as view references from the replaced layout no longer
	 * belong to the screen; the portrait branch reads the list layout's ids, and the landscape
	 * branch reads the landscape layout's, where the player id is monitorLayout rather than
	 * monitorLayout1.
	 */
	private void initViews() {// 初始化UI
		if (!fullScreen) {
			listProgress = (ProgressBar) findViewById(R.id.listprogress);
			listProgress.setVisibility(View.GONE);// 进度条
			messageHandler = new MessageHandler();// 消息处理
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);// 返回按钮
			backButton.setVisibility(View.VISIBLE);
			emptyTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
			emptyTipLayout.setVisibility(View.GONE);// 无事件提示
			titleText = (TextView) findViewById(R.id.title);
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));// 标题
			screeningButton = (ImageView) findViewById(R.id.right_image2);
			screeningButton.setVisibility(View.VISIBLE);
			screeningButton.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);// 筛选按钮
			screeningButton.setOnClickListener(this);
			liveButton = (ImageView) findViewById(R.id.right_image);
			liveButton.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);// 直播
			// The live button ends up hidden; showPlaybackView and onItemClick show it when an
			// event plays, and a tap then saves a photo.
			liveButton.setVisibility(View.VISIBLE);
			liveButton.setOnClickListener(this);
			liveButton.setVisibility(View.GONE);// 直播
			findViewById(R.id.left_ll).setOnClickListener(this);
			countLayout = (LinearLayout) findViewById(R.id.ll_event_count);// 事件数量
			searchTimeText = (TextView) findViewById(R.id.tv_event_searchtime);// 展示事件时间
			eventCountText = (TextView) findViewById(R.id.tv_event_count);// 展示事件数量
			eventListView = (ListView) findViewById(R.id.lstEventList);// 事件列表
			eventAdapter = new EventListAdapter(this, eventList);
			eventListView.setAdapter(eventAdapter);// 设置事件列表
			eventListView.setOnItemClickListener(this);
			nowTimeText = (TextView) findViewById(R.id.nowTime);// 当前播放时间
			totalTimeText = (TextView) findViewById(R.id.totalTime);// 事件总时间
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			monitor = (Monitor) findViewById(R.id.monitorLayout1);
			seekBar.setMax(duration);
			pauseButton = (ImageView) findViewById(R.id.pause);// 暂停按钮
			closeButton = (ImageView) findViewById(R.id.close_palyback);// 关闭回放按钮
			monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);// 播放器
			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(this);
			firstLoad = false;
		}
		if (fullScreen) {
			initialized = false;
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backButton.setVisibility(View.VISIBLE);
			titleText = (TextView) findViewById(R.id.title);
			titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
			findViewById(R.id.left_ll).setOnClickListener(this);

			liveTitleBar = (RelativeLayout) findViewById(R.id.live_title);
			// mutate gives this view its own drawable state, so the alpha of 58 out of 255 does
			// not change other views sharing the same background.
			liveTitleBar.getBackground().mutate().setAlpha(58);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			nowTimeText = (TextView) findViewById(R.id.nowTime);
			totalTimeText = (TextView) findViewById(R.id.totalTime);
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			seekBar.setMax(duration);
			pauseButton = (ImageView) findViewById(R.id.pause);
			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(this);
		}
	}

	/**
	 * Landscape counterpart of the player block in showPlaybackView; it sets horizontal mode and
	 * gives the monitor uiHandler, where the portrait path gives it messageHandler.
	 */
	private void bindMonitor() {// 绑定监控
		if (currentEvent != null) {
			eventStartTime = currentEvent.startTime;
			duration = ByteUtil.bytesToInt(ByteUtil.shortToBytes(currentEvent.durationSeconds), 0);
			monitor.setMaxZoom(3f);
			totalTimeText.setText(formatSeconds(duration));
			bindPlaybackControls();
			monitor.setIsHorizontal(true);
			monitor.setHandle(uiHandler);
			monitor.setMaxZoom(3f);
			monitor.renderEnabled = true;
			if (currentSnapshot != null)
				monitor.attachBitmap(currentSnapshot);
			else
				monitor.attachBitmap(device.getThumbnail());
			CameraSessionManager.getInstance().notifyListeners(this);
		}
	}

	/**
	 * Sends the stop call for the current origin and stops audio only when an event has been
	 * started, then releases the monitor and restores the list header; it runs from the close
	 * button, back navigation and an empty result list.
	 */
	private synchronized void stopPlayback() {// 停止播放
		AppLog.logVerbose(TAG, "quit = true");
		if (eventStartTime != 0 && device != null) {
			if (eventOrigin == 1) {
				CameraSessionManager.getInstance().stopPlayback(device.uid, currentEvent.channel);
			} else if (eventOrigin == 2) {
				CameraSessionManager.getInstance().stopMp4Playback(device.uid, nvrChannel);
			}
			stopAudio();
		}
		if (monitor != null) {
			monitor.release();
			monitor = null;
		}
		AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(2)");
		// These views come from the portrait layout, so the list screen's views must have been
		// bound by initViews.
		monitorLayout.setVisibility(View.GONE);
		countLayout.setVisibility(View.VISIBLE);
		liveButton.setVisibility(View.GONE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		searchTimeText.setText(
				DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

		StringBuffer eventNameBuffer = buildFilterText(eventOrigin);
		if (StringUtils.isEmpty(eventNameBuffer.toString())) {
			eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
		} else {
			eventCountText.setText("" + eventNameBuffer + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
					+ eventList.size());
		}
	}

	/**
	 * Only the playing state shows the pause icon; paused, idle and 0 all show the play icon.
	 */
	private void updatePlayButton() {// 更新播放按钮的状态
		if (this.playState == PlaybackState.STATE_PLAYING)
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
		else
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
	}

	/**
	 * Clears the list and the day headers before sending, so rows from the previous search do not
	 * remain; times go out in seconds.
	 */
	private void searchEvents(long startTime, long endTime, int eventType, int eventOrigin) {// 查找事件
		this.eventOrigin = eventOrigin;

		if (device != null) {
			eventList.clear();
			dayLabelMap.clear();
			eventAdapter.notifyDataSetChanged();
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			startCalendar.setTimeInMillis(startTime);
			endCalendar.setTimeInMillis(endTime);
			long start = startCalendar.getTimeInMillis();
			long end = endCalendar.getTimeInMillis();
			// Origin 1 receives the channel as a bit mask, so channel index 2 becomes 1 << 2 = 4;
			// origin 2 passes deviceUid, 0 and nvrChannel instead.
			int conversionChannel = 1 << device.getChannelIndex();
			if (eventOrigin == 1) {
				CameraSessionManager.getInstance().getEventList(device.uid, start / 1000, end / 1000, eventType, eventOrigin, conversionChannel);

			} else if (eventOrigin == 2) {
				CameraSessionManager.getInstance().getEventList(deviceUid, start / 1000, end / 1000,
						eventType, 0, nvrChannel);
			}
			// No request and no dialog when device is null.
			showLoadingDialog();
			loadingFlag2 = true;
			// Fallback if the final record never arrives: after 15 s the loading dialog goes and
			// the list is shown as it stands.
			messageHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Reaches here only when no closing record cleared loadingFlag2 within 15 s;
					// the list is shown as it stands.
					if (loadingFlag2) {
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
						countLayout.setVisibility(View.VISIBLE);
						updateEmptyView();
						searchTimeText.setText(DateUtil2.formatWithPattern(
								WTWAT_EventShowUpActivity.this.startTime, "MM/dd/HH:mm")
								+ "~" + DateUtil2.formatWithPattern(
										WTWAT_EventShowUpActivity.this.endTime,
										"MM/dd/HH:mm"));

						eventCountText.setText(""
								+ getText(
										R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
								+ eventList.size());
					}
				}
			}, 15 * 1000);
		}
	}

	/**
	 * Seconds to HH:mm:ss. 75 gives 00:01:15; 3725 has 62 minutes, so hour = 1, minute = 2, second
	 * = 3725 - 3600 - 120 = 5, giving 01:02:05; zero, negative values and 100 hours or more give
	 * 00:00:00.
	 */
	public static String formatSeconds(int seconds) {
		if (seconds <= 0)
			return "00:00:00";
		String timeStr = "";
		if (seconds / 60 < 60) {
			timeStr = "00:" + padTwoDigits(seconds / 60) + ":"
					+ padTwoDigits(seconds % 60);
			return timeStr;
		} else {
			int hour = (seconds / 60) / 60;
			if (hour > 99)
				return "00:00:00";
			int minute = (seconds / 60) % 60;
			int second = seconds - hour * 3600 - minute * 60;
			timeStr = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
		}
		return timeStr;
	}

	/**
	 * An empty result also stops playback, so the player closes when a new search finds nothing.
	 */
	private void updateEmptyView() {// 更新空列表提示
		if (eventList != null && eventList.size() > 0) {
			emptyTipLayout.setVisibility(View.GONE);
			listProgress.setVisibility(View.GONE);
		} else {
			emptyTipLayout.setVisibility(View.VISIBLE);
			listProgress.setVisibility(View.GONE);// 进度条
			stopPlayback();
		}
	}

	/**
	 * Sent by onBufferLevel after the buffer has kept rising above 300; requestBackward below is
	 * sent after it keeps falling under 150 and from onResume.
	 */
	private void requestForward() {// 请求视频快进
		if (eventOrigin == 1) {
			CameraSessionManager.getInstance().resumePlayback(deviceUid, eventStartTime,
					currentEvent.channel);
		} else if (eventOrigin == 2) {
			CameraSessionManager.getInstance().resumeMp4Playback(deviceUid, eventStartTime,
					nvrChannel);
		}
	}

	private void requestBackward() {// 请求视频倒带
		if (eventOrigin == 1) {
			CameraSessionManager.getInstance().pausePlayback(deviceUid, eventStartTime,
					currentEvent.channel);

		} else if (eventOrigin == 2) {
			CameraSessionManager.getInstance().pauseMp4Playback(deviceUid, eventStartTime,
					nvrChannel);
		}
	}

	/**
	 * The landscape activity reads its inputs from these static fields, so they are set before
	 * startActivity.
	 */
	private void startLandscapeActivity() {// 横屏播放
		WTWAT_PlayBackLandscapeActivity.sCamera = device;
		WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = currentEvent;
		WTWAT_PlayBackLandscapeActivity.sPlayState = playState;
		WTWAT_PlayBackLandscapeActivity.sDeviceUid = this.deviceUid;
		WTWAT_PlayBackLandscapeActivity.sChannel = this.nvrChannel;
		WTWAT_PlayBackLandscapeActivity.sSessionFlag = this.nvrConversionChannel;
		AppLog.logVerbose(TAG, " mMediaState = " + playState);
		Intent intent = new Intent(this, WTWAT_PlayBackLandscapeActivity.class);
		this.startActivity(intent);
	}

	/**
	 * Each call replaces the seek bar, pause and close listeners, so calling it again after a
	 * relayout does not stack handlers.
	 */
	private void bindPlaybackControls() {// 绑定播放控制
		this.progressBar.setVisibility(View.VISIBLE);
		this.seekBar.setMax(duration);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Target is eventStartTime plus progress; the percentage uses float division, so
				// progress 30 of max 120 gives 25 where int division would give 0, and max 0 with
				// progress 0 yields NaN, which casts to 0.
				int progress = bar.getProgress();
				int max = bar.getMax();
				progressBar.setVisibility(View.VISIBLE);
				if (eventOrigin == 1) {
					CameraSessionManager.getInstance().seekPlayback(deviceUid, eventStartTime + progress,
							progress, currentEvent.channel, (int) (((float) progress / max) * 100));
				} else if (eventOrigin == 2) {
					CameraSessionManager.getInstance().seekMp4Playback(deviceUid, eventStartTime + progress,
							progress, nvrChannel, (int) (((float) progress / max) * 100));
				}
				// Audio queued before the seek is dropped so it is not heard after the jump.
				playbackController.flushSource();
				audioQueue.clear();
				seekedFlag = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}
		});
		this.pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same value given to playbackController.paused is sent to setSavingVideo;
				// taps in the idle state or state 0 change nothing.
				if (playState == PlaybackState.STATE_PLAYING) {
					playState = PlaybackState.STATE_PAUSED;
					playbackController.paused = true;
					CameraSessionManager.getInstance().setSavingVideo(deviceUid, true);
				} else if (playState == PlaybackState.STATE_PAUSED) {
					playState = PlaybackState.STATE_PLAYING;
					playbackController.paused = false;
					CameraSessionManager.getInstance().setSavingVideo(deviceUid, false);
				}
				updatePlayButton();
			}
		});
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing forces portrait and sets forcePortrait so showPlaybackView does not hand
				// rotation straight back to the sensor.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				forcePortrait = true;
				fullScreen = false;
				stopPlayback();
			}
		});
	}

	/**
	 * Runs on a landscape configuration change; after the relayout it sends the pause state again
	 * to the audio player and the session, since only the views were rebuilt.
	 */
	private void setupLandscapeLayout() {// 横屏布局
		setContentView(R.layout.wtwlayout_activity_play_back_landscape);
		initViews();
		bindMonitor();
		if (playState == PlaybackState.STATE_PLAYING) {
			playbackController.paused = false;
			CameraSessionManager.getInstance().setSavingVideo(deviceUid, false);
			updatePlayButton();
		} else {
			if (playState == PlaybackState.STATE_PAUSED) {
				playbackController.paused = true;
				CameraSessionManager.getInstance().setSavingVideo(deviceUid, true);
				this.snapshotBitmap = device.getThumbnail();
				updatePlayButton();
			}
		}
	}

	/**
	 * Runs on a portrait configuration change while an event is selected; it rebuilds the list
	 * screen, shows the player for selectedIndex and reapplies the pause state.
	 */
	private void setupPortraitLayout() {// 竖屏布局
		setContentView(R.layout.wtwlayout_fragment_screening_event);
		initViews();
		selectEventAt(listPosition);
		showPlaybackView();
		monitor.setHandle(messageHandler);
		monitor.renderEnabled = true;
		AppLog.logDebugAt("f6", "setupViewInPortraitLayout===" + playState);
		if (playState == PlaybackState.STATE_PLAYING) {
			playbackController.paused = false;
			CameraSessionManager.getInstance().setSavingVideo(deviceUid, false);
			updatePlayButton();
		} else {
			if (playState == PlaybackState.STATE_PAUSED) {
				playbackController.paused = true;
				CameraSessionManager.getInstance().setSavingVideo(deviceUid, true);
				this.snapshotBitmap = device.getThumbnail();
				updatePlayButton();
			}
		}
	}

	/**
	 * Pads only 0 to 9, so 7 gives "07", while 12 and -3 are returned as "12" and "-3".
	 */
	public static String padTwoDigits(int num) {
		if (num >= 0 && num < 10)
			return "0" + Integer.toString(num);
		else
			return "" + num;
	}

	/**
	 * Adds 0.5 before truncating to round to nearest; 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
	 */
	public int dpToPx(float dp) {
		float scale = this.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * The queue is cleared before the player starts so packets from an earlier event are not
	 * played; this block and stopAudio both lock on the activity.
	 */
	protected void startAudio() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		synchronized (this) {
			audioQueue.clear();
			playbackController.start();
			playbackController.setContext(this);
			CameraSessionManager.getInstance().startAudio(deviceUid, nvrChannel);
		}
		speakingFlag = true;
	}

	protected void stopAudio() {
		speakingFlag = false;
		synchronized (this) {
			playbackController.stop();
			audioQueue.clear();
			CameraSessionManager.getInstance().stopListening(deviceUid, nvrChannel);
		}
	}

	
	public void onStateChange(int state) {
	}

	/**
	 * The empty callback bodies below override interface methods this screen does not act on; it
	 * uses onExtDataU0, onBufferLevel, onExtResultQ, onExtDataM0 and onExtDataF1.
	 */
	@Override
	public void onExtResultC0(String uid, int value1, int value2) {
	}

	@Override
	public void onExtDataE0(String uid, byte[] data, int value1, int value2, int value3, int value4, int value5) {
	}

	@Override
	public void onExtInfoG0(String uid, String name, int value1, int value2, int value3) {
	}

	@Override
	public void onExtToggleM(boolean enabled) {
	}

	@Override
	public void onExtInfoN0(String uid, String info1, String info2, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7,
			int value8, int value9, int value10, int value11, int value12) {
	}

	@Override
	public void onExtToggleW(boolean enabled) {
	}

	@Override
	public void onExtResult(String deviceId, int what, int result) {
	}

	@Override
	public void onExtData(String deviceId, byte[] data, int length) {
	}

	@Override
	public void onCameraCapability(String deviceId, String info1, String info2,
			int value1, int value2, int value3, int value4, int value5, int value6,
			int value7, int value8, int value9, int value10, int value11, int value12,
			int value13, int value14, int value15, int value16, int value17, int value18,
			int value19, int value20, int value21, int value22, int value23, int value24,
			int value25, int value26, int value27) {
	}

	@Override
	public void onPushEvent(String uid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7) {
	}

	@Override
	public void onRecordData(String uid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7, int value8) {
	}

	@Override
	public void onExtToggleG0(boolean enabled) {
	}

	@Override
	public void onFrame433(String uid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, int value6, int value7) {
	}

	@Override
	public void onExtStateH1(String uid, int channel, boolean state) {
	}

	@Override
	public void onExtResultI(String uid, int value1, int value2) {
	}

	@Override
	public void onExtEventS(String uid, String info1, String info2, int value1, int value2,
			int value3, int value4, int value5, int value6, int value7, int value8, int value9,
			int value10, int value11, int value12, int value13, int value14, int value15,
			int value16, int value17, int value18, int value19, int value20, int value21,
			int value22, int value23, int value24, int value25, int value26, byte[] data,
			String text1, String text2, String text3, String text4, String text5, int mode) {
	}

	@Override
	public void onExtResultT0(String uid, int value1, int value2, int value3, int value4, int value5,
			int value6, int value7) {
	}

	/**
	 * Called for each played video frame.
	 */
	@Override
	public void onExtDataU0(String uid, byte[] data, int value1, int value2, int value3, int value4,
			int value5, AvFrame frame) {
		// A played frame's time (value4) less the event's start is its place in the recording; the frame is drawn in the player.
		Bundle bundle = new Bundle();
		// A frame time of 1000 with eventStartTime 970 yields timesec 30, which message 99 puts on
		// the clock and the seek bar.
		bundle.putInt("timesec", value4 - (int) eventStartTime);
		Message msg = new Message();
		msg.what = 99;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
		// Reading monitor once into a local means the null check and renderFrame see the same
		// object even if stopPlayback nulls the field.
		Monitor player = monitor;
		if (player != null)
			player.renderFrame(new FramePacket(uid, data, 0, 0, 0, value4));
	}

	@Override
	public void onExtResultZ0(int code) {
	}

	// 根据缓冲水平连续超过阈值时调整回放速度
	@Override
	public void onBufferLevel(int level) {
		// Each report above 300 that is higher than lastBuffer, or under 150 and lower than it,
		// adds one to a counter shared by both sides; the eleventh such report sends the request,
		// stores the level and resets the counter. Starting from lastBuffer 0, eleven reports of
		// 350 send requestForward and store 350; while lastBuffer is 0, only a negative level
		// counts on the low side.
		if (level > 300) {
			if (level > lastBuffer) {
				if (++bufferCounter > 10) {
					lastBuffer = level;
					bufferCounter = 0;
					if (!playbackFinished)
						requestForward();
				}
			}
		} else if (level < 150) {
			if (level < lastBuffer) {
				if (++bufferCounter > 10) {
					lastBuffer = level;
					bufferCounter = 0;
					if (!playbackFinished)
						requestBackward();
				}
			}
		}
	}

	/**
	 * Moves the report to uiHandler as message 797, where playState and playbackFinished are
	 * updated.
	 */
	@Override
	public void onExtResultQ(String uid, int paramType, int result) {
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", paramType);
		bundle.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * Packs one search record into message 793 for messageHandler; dateInSec is narrowed to int
	 * for the bundle.
	 */
	@Override
	public void onExtDataM0(String uid, byte[] data, int count, long dateInSec, int event, int fileSize,
			int length, int end) {
		AppLog.logTip(getClass().getSimpleName(), "Event type = " + event);

		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("datein_sec", (int) dateInSec);
		bundle.putInt("event", event);// 事件类型
		bundle.putInt("filesize", fileSize);
		bundle.putInt("length", length);
		bundle.putInt("count", count);
		bundle.putInt("end", end);// 是否最后一条记录
		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onExtDataF1(byte[] b, int len1, int len2, long time) {

		// Audio is dropped unless this activity is on top and the player is running.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;
		if (!playbackController.isRunning())
			return;
		MediaInfo info = new MediaInfo();
		Frame frame = new Frame();
		// The two length arguments go into width and height of the frame info.
		info.width = len1;
		info.timestamp = time;
		info.codec = MAGENTA_COLOR;
		frame.info = info;
		frame.data = b;
		info.height = len2;
		audioQueue.push(frame);
	}

	@Override
	protected void onDestroy() {
		dismissPopup(screeningPopup);

		super.onDestroy();
	}

	/**
	 * The device must be resolved before anything else; if it cannot be found the screen shows a
	 * toast and finishes without building the player or views.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_fragment_screening_event, null);
		setContentView(rootView);
		initialized = true;
		getHelper().init();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// An intent with no extras leaves deviceUid empty and sets noDevice for the filter
			// popup.
			devUid = bundle.getString("dev_uid");
		} else {
			devUid = "";
			noDevice = true;
		}
		AppLog.logVerbose("test", "dev_uid= " + devUid);
		deviceUid = devUid;
		nvrChannel = bundle != null ? bundle.getInt("nvrChannel", -1) : -1;
		nvrConversionChannel = bundle != null ? bundle.getInt("nvrConversionChannel", -1) : -1;
		CameraDevice deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		List<CameraDevice> list = deviceInfo != null ? deviceInfo.getChildDevices() : null;
		if (list != null && list.size() > 0 && nvrChannel >= 0) {
			for (int i = 0; i < list.size(); i++) {

				// With nvrConversionChannel -1 or equal to nvrChannel the child at nvrChannel is
				// chosen, otherwise the child at nvrConversionChannel; nvrChannel 0 with
				// conversion 3 picks the child whose channel index is 3, and no match leaves
				// device null.
				int encodeChannel = nvrConversionChannel == -1 ? nvrChannel :
					nvrChannel == nvrConversionChannel ? nvrChannel : nvrConversionChannel;
				if (list.get(i).getChannelIndex() == encodeChannel) {
					device = list.get(i);
					break;
				}
			}
		} else {
			device = DeviceListFragment.findDeviceInCache(deviceUid);
		}
		if (device == null) {
			MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		CameraSessionManager.getInstance().notifyListeners(this);
		// The player and its queue are created together; pause, seek, audio and onPause code all
		// use them.
		playbackController = new AmrAudioPlayer(audioQueue = new PacketQueue());
		AppLog.logVerbose(TAG, "oncreate  mMediaState =" + playState);
		initDate();
		initViews();
		// The filter popup opens by itself half a second after creation unless the filter button
		// is tapped first.
		uiHandler.postDelayed(hideTask, 500);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	private CameraDevice device;

	/**
	 * Builds today's and yesterday's dates in the local zone once; the year is read from the first
	 * four characters of the yyyy-MM-dd string.
	 */
	public void initDate() {
		Date date = new Date();
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		todayDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
		yesterdayDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		currentMonth = DateUtil.getMonth(todayDate);
		currentDay = DateUtil.getDayOfMonth(todayDate);
		currentYear = Integer.parseInt(todayDate.substring(0, 4));
	}

	/**
	 * Clears all four listener hooks and mutes audio; onResume registers them again.
	 */
	@Override
	protected void onPause() {
		playbackController.paused = true;
		CameraSessionManager.getInstance().notifyListeners(null);
		IotcDeviceManager.getInstance().removeListener(this);
		DeviceManager2.getInstance().setCallback((DeviceCallback3) null);
		SessionResponseDispatcher.getInstance().setListener((DeviceStateListener) null);
		AppLog.logVerbose(TAG, "onPause  mMediaState =" + playState);
		getHelper().pause();
		super.onPause();
	}

	/**
	 * Re-attaches the monitor, re-registers listeners and installs the search and reconnection
	 * callbacks, which post to messageHandler and uiHandler.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppLog.logVerbose(TAG, "onResume  mMediaState =" + playState);
		totalTimeText.setText(formatSeconds(duration));
		getHelper().resume();
		if (monitor == null)
			monitor = (Monitor) findViewById(R.id.monitorLayout1);
		if (device != null) {
			monitor.setIsHorizontal(true);
			monitor.setHandle(messageHandler);
			monitor.setMaxZoom(3.0f);
			monitor.renderEnabled = true;
			monitor.attachBitmap(device.getThumbnail());
		}
		updatePlayButton();
		CameraSessionManager.getInstance().notifyListeners(this);
		// An event that was playing gets the requestBackward call when the screen returns.
		if (playState == PlaybackState.STATE_PLAYING) {
			requestBackward();
		}
		playbackController.paused = false;
		// uiHandler has no case for 121, so this message only reaches Handler.handleMessage.
		uiHandler.sendEmptyMessage(121);
		DeviceManager2.getInstance().setCallback(new DeviceCallback3() {

			@Override
			public void onSetTimeZone(boolean state) {
			}

			@Override
			public void onGetTime(int v0, int v1, int v2) {
			}

			@Override
			public void onConversionNvrChannel(String v0, boolean v1) {
			}

			@Override
			public void onGetRecordType(int v0, int v1, boolean v2) {
			}

			@Override
			public void onSetRecordType(boolean v0) {
			}

			// Each search result is moved to messageHandler as message 794, with searchEnd marking
			// the closing one.
			@Override
			public void onSearchEvent(String uid, EventPlaybackFragment.EventInfo info, boolean searchEnd) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("end", searchEnd);
				bundle.putString("uid", uid);
				bundle.putSerializable("EventInfo", info);
				Message msg = new Message();
				msg.what = 794;
				msg.setData(bundle);
				messageHandler.sendMessage(msg);
			}
		});
		SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
			@Override
			public void onExitChannelResult(boolean isConnect) {
			}

			// Reports for other devices are ignored; an online report on channel 0 resumes at the
			// current position (408), any other channel restarts from the event start (407), and
			// an offline report closes the screen (406).
			@Override
			public void onChannelReconResult(String uid, boolean isOnline) {
				if (!device.uid.equals(uid)) {
					return;
				}
				if (deviceStateHandled)
					return;
				if (isOnline) {
					deviceStateHandled = true;
					device.online = true;
					device.isUpdating = false;
					nvrChannel = device.getChannelIndex();
					if (nvrChannel == 0)
						uiHandler.sendEmptyMessage(408);
					else
						uiHandler.sendEmptyMessage(407);
					uiHandler.sendEmptyMessageDelayed(409, 3000);
				} else {
					uiHandler.sendEmptyMessage(406);
				}
			}

			// A created channel resumes playback at the current position; a failure closes the
			// screen.
			@Override
			public void onCreateChannelResult(boolean isSuccess) {
				if (isSuccess) {
					uiHandler.sendEmptyMessage(408);
				} else {
					uiHandler.sendEmptyMessage(406);
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void setDeviceUid(String devUid) {
		this.devUid = devUid;
	}

	/**
	 * Handles the search side: results and connection codes from callbacks, and MSG_SEARCH from
	 * the filter popup.
	 */
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				int result = msg.getData().getInt(MSG_PARAM_KEY);
				// Only these five result codes show the connection-failed toast; other values are
				// ignored.
				if (result == 5 || result == 3 || result == 6 || result == 7 || result == 8) {
					Toast.makeText(WTWAT_EventShowUpActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
				}
			}
				break;
			// The chosen filter is stored before searching so header text, the popup and the
			// adapter all read the same values.
			case MSG_SEARCH: {
				Bundle b = msg.getData();
				startTime = b.getLong("startTime");
				endTime = b.getLong("endTime");
				eventType = b.getInt("eventType");
				eventOrigin = b.getInt("eventOrigin");

				countLayout.setVisibility(View.GONE);
				emptyTipLayout.setVisibility(View.GONE);
				dismissPopup(screeningPopup);
				searchEvents(startTime, endTime, eventType, eventOrigin);
			}
				break;
			case 2: {
				Bundle bundle2 = msg.getData();
				bundle2.getByteArray("data");
				int i = bundle2.getInt("sessionChannel");
				// Only sessionChannel 0 refreshes the list.
				if (i == 0) {
					countLayout.setVisibility(View.VISIBLE);
					updateEmptyView();

					searchTimeText.setText(DateUtil2.formatWithPattern(startTime,
							"MM/dd/HH:mm") + "~"
							+ DateUtil2.formatWithPattern(endTime,
									"MM/dd/HH:mm"));

					eventCountText.setText(""
							+ getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
							+ eventList.size());
					eventAdapter.notifyDataSetChanged();
				}
			}
				break;
			// These codes show the list as it stands without changing it.
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				countLayout.setVisibility(View.VISIBLE);
				updateEmptyView();

				searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~"
						+ DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

				eventCountText.setText(
						"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
				eventAdapter.notifyDataSetChanged();
				break;
			case 793: {
				Bundle bundle2 = msg.getData();
				int index = bundle2.getInt("datein_sec");
				int event = bundle2.getInt("event");
				// onExtDataM0 never puts "status", so this always reads 0.
				int status = bundle2.getInt("status");

				int len = bundle2.getInt("length");
				int fileSize = bundle2.getInt("filesize");
				bundle2.getInt("count");
				int end = bundle2.getInt("end");
				AppLog.logVerbose(TAG,
						"index + var3size = " + index + "  ,status =" + status + " ,length = " + len + " ,end = " + end
								+ "    ,list.size() =" + eventList.size());
				// datein_sec is the record's time in seconds: a positive time with end 0 is
				// appended; a positive time with end set closes the search without adding that
				// record and leaves loadingFlag2 set; a time of zero or less closes it, clears
				// loadingFlag2 and shows a toast when nothing was found.
				if (index > 0) {
					if (end == 0) {
						eventList.add(new EventPlaybackFragment.EventInfo(event, index, status, (short) len, fileSize));
					} else {
						Collections.sort(eventList);
						countLayout.setVisibility(View.VISIBLE);
						updateEmptyView();

						StringBuffer eventNameBuffer = buildFilterText(eventOrigin);
						searchTimeText.setText(
								DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~"
										+ DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

						if (StringUtils.isEmpty(eventNameBuffer.toString())) {
							eventCountText.setText(
									"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
											+ eventList.size());
						} else {
							eventCountText.setText("" + eventNameBuffer
									+ getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
						}
						eventAdapter.notifyDataSetChanged();
						if (loadingDialog != null && loadingDialog.isShowing())
							loadingDialog.dismiss();
					}
				} else {

					Collections.sort(eventList);
					countLayout.setVisibility(View.VISIBLE);
					updateEmptyView();
					StringBuffer eventNameBuffer = buildFilterText(eventOrigin);
					searchTimeText.setText(
							DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~"
									+ DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

					if (StringUtils.isEmpty(eventNameBuffer.toString())) {
						eventCountText.setText(
								"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					} else {
						eventCountText.setText("" + eventNameBuffer
								+ getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					}
					eventAdapter.notifyDataSetChanged();
					loadingFlag2 = false;
					if (eventList.size() == 0)
						MessageUtil.showShortToastRes(WTWAT_EventShowUpActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
					if (loadingDialog != null && loadingDialog.isShowing())
						loadingDialog.dismiss();

				}
			}
				break;
			case 794: {
				Bundle bundle2 = msg.getData();
				EventPlaybackFragment.EventInfo neEventInfo = (EventPlaybackFragment.EventInfo) bundle2.getSerializable("EventInfo");
				boolean end = bundle2.getBoolean("end");
				String uid = bundle2.getString("uid");
				// Records before the end are tagged with the uid and appended without redrawing,
				// so the list is drawn once when the end record arrives; the end record's info is
				// not added.
				if (!end) {
					neEventInfo.label = uid;
					eventList.add(neEventInfo);
					return;
				}
				Collections.sort(eventList);
				countLayout.setVisibility(View.VISIBLE);
				updateEmptyView();
				searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm")
						+ "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));

				StringBuffer eventNameBuffer = buildFilterText(eventOrigin);
				if (StringUtils.isEmpty(eventNameBuffer.toString())) {
					eventCountText.setText(
							"" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
				} else {
					eventCountText.setText("" + eventNameBuffer
							+ getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
				}
				eventAdapter.notifyDataSetChanged();
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				loadingFlag2 = false;
				if (eventList.size() == 0)
					MessageUtil.showShortToastRes(WTWAT_EventShowUpActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
			}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Makes a new dialog each call; taps outside it do not close it.
	 */
	public void showLoadingDialog() {
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	/**
	 * The popup receives messageHandler and the current filter values; the screen is held in
	 * portrait while it is open, and closing it hands rotation back to the sensor only when the
	 * player is showing.
	 */
	public void showScreeningPopup() {
		screeningPopup = new EventScreeningPopup(WTWAT_EventShowUpActivity.this, screeningButton, messageHandler, startTime, endTime, eventType, eventOrigin);

		screeningPopup.showAsDropDown(screeningButton, 0, 0);
		screeningPopup.setDeviceSelectable(noDevice);
		screeningPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (!monitorLayout.isShown())
					return;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		});
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public void setScreeningFlag(boolean b) {
		noDevice = b;
		// Only stores the flag before the first layout or while the button or handler is missing.
		if (firstLoad || screeningButton == null || messageHandler == null)
			return;
		else
			showScreeningPopup();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// In full screen, Back only returns to portrait and consumes the key; otherwise it closes
		// the popup, stops playback and finishes, then still passes the key on.
		case KeyEvent.KEYCODE_BACK: {
			AppLog.logWithCaller("", " *****************     onKeyDown =" + keyCode);
			if (fullScreen) {
				fullScreen = false;
				forcePortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return true;
			}
			forcePortrait = true;
			if (screeningPopup != null)
				screeningPopup.dismiss();
			stopPlayback();
			finish();
		}
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Lists the distinct event types in list order and names at most two. With origin 1, types [A]
	 * give "A", [A, B] give "A、B" and [A, B, C] give "A、B......"; origins other than 1 and 2 give
	 * an empty buffer.
	 */
	public StringBuffer buildFilterText(int eventOrigin) {
		StringBuffer eventNameBuffer = new StringBuffer();
		List<Integer> typeList = new ArrayList<Integer>();
		for (int i = 0; i < eventList.size(); i++) {
			EventPlaybackFragment.EventInfo eventInfo = (EventPlaybackFragment.EventInfo) eventList.get(i);
			if (!typeList.contains(eventInfo.eventType)) {
				typeList.add(eventInfo.eventType);
			}
		}
		for (int i = 0; i < typeList.size(); i++) {
			if (i == 2) {
				break;
			}
			if (eventOrigin == 1) {
				if (i != 1 && typeList.size() > 1) {
					eventNameBuffer.append(CommonUtil.getSdEventLabel
											(this, typeList.get(i), false) + "、");
				} else if (i == 1) {
					eventNameBuffer.append(
							CommonUtil.getSdEventLabel(
									this, typeList.get(i), false));
					if (typeList.size() > 2) {

						eventNameBuffer.append("......");
					}
				} else {

					eventNameBuffer
							.append(CommonUtil.getSdEventLabel(this,
									typeList.get(i), false));
				}
			} else if (eventOrigin == 2) {
				if (i != 1 && typeList.size() > 1) {
					eventNameBuffer.append(CommonUtil.getNvrEventLabel(
									this, typeList.get(i), false) + "、");
				} else if (i == 1) {
					eventNameBuffer.append(
							CommonUtil.getNvrEventLabel(this,
									typeList.get(i), false));
					if (typeList.size() > 2) {
						eventNameBuffer.append("......");
					}
				} else {
					eventNameBuffer.append(CommonUtil.getNvrEventLabel(this,
							typeList.get(i), false));
				}
			}
		}
		return eventNameBuffer;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			if (fullScreen) {
				fullScreen = false;
				forcePortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return;
			}
			stopPlayback();
			finish();
			break;

		case R.id.right_image2: {
			uiHandler.removeCallbacks(hideTask);
			showScreeningPopup();
		}
			break;
		case R.id.right_image: {
			// A local device holding deviceUid and nvrConversionChannel is built for PhotoSaver,
			// which saves the monitor's last view and is handed uiHandler.
			CameraDevice d = new CameraDevice();
			d.uid = deviceUid;
			d.isLocal = true;
			d.setChannel(this.nvrConversionChannel);
			if (!StringUtils.isEmpty(d.uid)) {
				PhotoSaver ps = new PhotoSaver(monitor.getLastPlayingView(), d, this, uiHandler);
				ps.savePhoto();
			}
		}
			break;
		case R.id.iv_full_screen: {
			System.gc();
			// Only the orientation request changes here; the layout is rebuilt in
			// onConfigurationChanged.
			if (fullScreen) {
				fullScreen = false;
				forcePortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (!fullScreen) {
				fullScreen = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Landscape rebuilds the landscape layout; portrait rebuilds the list screen only when an
		// event has been selected, otherwise the current views stay.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			// 这里处理横屏情况
			AppLog.logDebugAt("x2", "横屏=================");
			fullScreen = true;
			setupLandscapeLayout();
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			// 这里处理竖屏请况
			if (selectedIndex >= 0) {
				AppLog.logDebugAt("x2", "竖屏xxxxxxxxxxxxxxxx");
				fullScreen = false;
				setupPortraitLayout();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Starts playing the tapped event: debounce, clear the old highlight, show the player, bind
	 * controls, send the start call for the current origin, register callbacks, start audio, then
	 * wait for the first frame or start report with a 5 s timeout.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		initialized = false;
		if (eventList.size() != 0 && eventList.size() >= position && !busy) {
			long now = System.currentTimeMillis();
			lastActionMs = now;
			if (now - lastSelectMs < 1000)// 防连点
				return;
			lastSelectMs = now;
			if (selectedIndex >= 0 && selectedIndex < eventList.size())
				((EventPlaybackFragment.EventInfo) eventList.get(selectedIndex)).highlighted = false;
			// Nothing starts while the device is offline, though the old highlight has already
			// been cleared.
			if (position >= 0 && device != null && device.online) {
				countLayout.setVisibility(View.GONE);
				monitorLayout.setVisibility(View.VISIBLE);
				liveButton.setVisibility(View.VISIBLE);
				selectedIndex = position;
				currentEvent = (EventPlaybackFragment.EventInfo) eventList.get(position);
				eventStartTime = currentEvent.startTime;
				duration = currentEvent.durationSeconds;
				currentEvent.highlighted = true;
				seekBar.setMax(duration);
				if (monitor == null)
					monitor = (Monitor) findViewById(R.id.monitorLayout1);
				monitor.setMaxZoom(3f);
				totalTimeText.setText(formatSeconds(duration));
				bindPlaybackControls();
				// When another event is already playing, the calling thread waits 100 ms before
				// the new start request.
				if (playState == PlaybackState.STATE_PLAYING) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (eventOrigin == 1) {
					CameraSessionManager.getInstance().startPlayback(device.uid, currentEvent.startTime,
							currentEvent.channel);
				} else if (eventOrigin == 2) {
					CameraSessionManager.getInstance().startMp4Playback(deviceUid, eventStartTime, nvrChannel,
							device.getChannelIndex());
				}
				CameraSessionManager.getInstance().setCallback(this);
				startAudio();
				monitor.renderEnabled = true;
				if (device != null)
					monitor.attachBitmap(device.getThumbnail());
				else
					monitor.attachBitmap(null);
				// Idle lets message 99 or a start report (797 with 16) switch to playing and
				// cancel timeoutTask.
				playState = PlaybackState.STATE_IDLE;
				playbackController.paused = false;
				CameraSessionManager.getInstance().setSavingVideo(deviceUid, false);
				// If no start report or frame arrives within 5 s, timeoutTask shows the failure toast.
				uiHandler.postDelayed(timeoutTask, 5000);
				updatePlayButton();
				eventAdapter.notifyDataSetChanged();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				uiHandler.sendEmptyMessageDelayed(120, 5000);
			}
		}
	}

	/**
	 * Shares the same list object as eventList, so list changes show after notifyDataSetChanged.
	 */
	private class EventListAdapter extends BaseAdapter {
		private Context context;
		private List<EventPlaybackFragment.EventInfo> events;

		public EventListAdapter(Context context, List<EventPlaybackFragment.EventInfo> events) {
			this.context = context;
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public Object getItem(int i) {
			return events.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final EventViewHolder holder;
			if (convertView == null) {
				holder = new EventViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_event_list, null);
				holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				holder.dayText = (TextView) convertView.findViewById(R.id.tv_event_day);
				holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_event_name);
				holder.deviceText = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_event_time);
				holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_event_nickname);
				holder.backgroundImage = (ImageView) convertView.findViewById(R.id.imgview_background);
				holder.downloadButton = (ImageView) convertView.findViewById(R.id.downloadfile_img);
				convertView.setTag(holder);
			} else {
				holder = (EventViewHolder) convertView.getTag();
			}
			EventPlaybackFragment.EventInfo info = events.get(position);
			// Rows format startTime times 1000 as yyyy-MM-dd HH:mm:ss, and the first 10 characters
			// are the date.
			String str = DateUtil2.formatWithPattern(info.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			// 事件日期
			String eventDate = str.substring(0, 10);
			int year = Integer.parseInt(eventDate.substring(0, 4));
			int month = DateUtil.getMonth(eventDate);
			int day = DateUtil.getDayOfMonth(eventDate);
			// The first row drawn for a date becomes its header and is recorded by position; later
			// rows with that date show a header only at that recorded position. With rows 0 and 1
			// on one date and row 2 on the next, headers appear on rows 0 and 2.
			if (dayLabelMap.containsValue(eventDate) == false) {// 新的日期
				holder.titleLayout.setVisibility(View.VISIBLE);
				if (eventDate.equals(todayDate)) {
					holder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
				} else if (eventDate.equals(yesterdayDate)) {
					holder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
				} else {
					// getDayOfWeek's result minus one indexes the weekday arrays.
					int weekIndex = DateUtil.getDayOfWeek(eventDate);
					if (WTWAT_UbiaApplication.isChineseLanguage())
						holder.weekdayText.setText(weekdayCn[weekIndex - 1]);
					else
						holder.weekdayText.setText(weekdayEn[weekIndex - 1]);
				}
				if (WTWAT_UbiaApplication.isChineseLanguage())
					holder.dayText.setText(monthCn[month] + day + getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
				else
					holder.dayText.setText(monthEn[month] + day);
				dayLabelMap.put(position, eventDate);
			} else {// 不是新的日期
				if (dayLabelMap.containsKey(position)) {// 表头
					holder.titleLayout.setVisibility(View.VISIBLE);
					if (eventDate.equals(todayDate)) {
						holder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JinTian));
					} else if (eventDate.equals(yesterdayDate)) {
						holder.weekdayText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZuoTian));
					} else {
						int weekIndex = DateUtil.getDayOfWeek(eventDate);
						if (WTWAT_UbiaApplication.isChineseLanguage())
							holder.weekdayText.setText(weekdayCn[weekIndex - 1]);
						else
							holder.weekdayText.setText(weekdayEn[weekIndex - 1]);
					}
					if (WTWAT_UbiaApplication.isChineseLanguage())
						holder.dayText.setText(monthCn[month] + day + getString(R.string.MyCameraFcammaxmaxproStringMix_Ri));
					else
						holder.dayText.setText(monthEn[month] + day);
				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
			}

			if (info.highlighted) {
				holder.backgroundImage.setVisibility(View.VISIBLE);
			} else {
				holder.backgroundImage.setVisibility(View.GONE);
			}
			if (eventOrigin == 1)
				holder.nameText.setText(CommonUtil.getSdEventLabel(context, info.eventType, false));// 事件类型
			else if (eventOrigin == 2)
				holder.nameText.setText(CommonUtil.getNvrEventLabel(context, info.eventType, false));

			// The channel is shown one-based: nvrConversionChannel 0 displays as 1.
			holder.deviceText.setText("(" + getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + (nvrConversionChannel + 1) + ")");// 设备通道

			holder.nicknameText.setText("");
			holder.timeText.setText(str);// 时间
			holder.downloadButton.setTag(Integer.valueOf(position));
			// A new listener is set on each bind; it uses the eventDate of the row being drawn.
			holder.downloadButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer index = (Integer) ((ImageView) v).getTag();
					EventDownloadPopup.show(v, deviceUid, eventDate);
				}
			});

			return convertView;
		}

		/*
		 * 事件视图ViewHolder，性能优化
		 */
		class EventViewHolder {
			LinearLayout titleLayout;// 表头(日期)
			TextView dayText;// 几日
			TextView weekdayText;// 周几
			TextView nameText;// 事件名称
			TextView deviceText;// 设备通道
			TextView timeText;// 时间
			TextView nicknameText;// 昵称
			ImageView downloadButton;// 下载按钮
			ImageView backgroundImage;// 背景图片
		}
	}
}
