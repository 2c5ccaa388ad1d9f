/*
 * Searches a camera's recorded events over a chosen time range, lists them grouped by day, and
 * plays a selected record with video and audio. Shortly after creation a filter popup opens, and
 * its search request reaches EventHandler as MSG_SEARCH_PLAYBACK, which resolves the device and
 * calls queryEvents. Results come back one by one through onExtDataM0 as message 793 and are added
 * to eventRecords, which the list adapter shares. Tapping a row starts record playback; video
 * frames arrive in onExtDataU0 and are decoded into the GLView, audio frames are queued in
 * onExtDataF1 for the AMR player, and status replies reach uiHandler as message 797. Rotating
 * rebuilds the portrait or landscape layout and re-applies the current record and play state.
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
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.Frame;
import com.sylato.util.MediaInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.EventSearchPopup;
import com.dordenex.NVRIPC.R;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Callbacks that change views pack their values into a Message for uiHandler or eventHandler;
 * video decoding and audio queueing run directly inside the callback instead.
 */
public class WTWAT_EventIpcShowUpActivity extends  BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener {

	private Bitmap lastFrame;

	private EventAdapter eventAdapter;
	private ListView eventListView;

	private TextView eventCountView, totalTimeView, nowTimeView,searchTimeView;

	private ImageView backButton, screeningButton, liveButton;

	private LinearLayout eventCountLayout, noEventTip;
	/**
	 * Request code handled by EventHandler; its Bundle must carry startTime and endTime in
	 * milliseconds, eventType and, when useBundleUid is set, deviceUid.
	 */
	public final static int MSG_SEARCH_PLAYBACK = 1001;

	private final static String DEVICE_UID_KEY = "did";

	private FrameLayout monitorLayout;
	private EventHandler eventHandler;
	private TextView titleView;
	/**
	 * Lets onExtDataU0 post at most one time-display update per second.
	 */
	private long lastFrameTime = System.currentTimeMillis();
	private int deviceIndex = -1;
	private long recordStartTime;
	private RelativeLayout liveTitleLayout;
	/**
	 * The same list object is handed to EventAdapter, so adding or clearing here shows in the list
	 * after notifyDataSetChanged; elements are cast to EventInfo when read.
	 */
	public List eventRecords = Collections
			.synchronizedList(new ArrayList<EventPlaybackFragment.EventInfo>());
	/**
	 * Record being played; its startTime is in seconds and also keys the stream calls.
	 */
	private EventPlaybackFragment.EventInfo currentRecord;
	private int totalSeconds;

	private SeekBar seekBar;
	private ProgressBar progressBar;
	private EventSearchPopup filterPopup;

	/**
	 * Search range in milliseconds; queryEvents sends it in seconds and the summary line formats
	 * it as MM/dd/HH:mm.
	 */
	private long rangeStart = 0, rangeEnd = 0;
	private String currentUid = "";

	private CameraDevice device;

	private boolean landscape;
	private ProgressBar listProgress;
	private ProgressDialog progressDialog;
	/**
	 * True from queryEvents until message 793 signals the end with index <= 0; the 15 s timeout in
	 * queryEvents acts only while it is still true.
	 */
	private Boolean loading = false;
	/**
	 * lastPlayedSecond lets message 99 skip redrawing when the second has not changed.
	 */
	private long lastH264Time, lastPlayedSecond = 0;
	/**
	 * Maps an adapter position to the date of the row that owns that date's day header.
	 */
	private Map<Integer, String> dateTexts = new HashMap<Integer, String>();
	int playedSeconds = 0;

	private PacketQueue audioQueue = null;
	private AmrAudioPlayer syncController = null;

	/**
	 * True until the portrait views are built; updateFilterState opens the popup only once it is
	 * false.
	 */
	private boolean portraitReady = true;
	/**
	 * Set when returning to portrait; restorePlayback then delays the switch back to sensor
	 * orientation by posting message 222 instead of switching at once.
	 */
	private boolean restoreOrientation;

	private int eventType = -1;


	private String intentDeviceUid;

	/**
	 * Chooses the first argument of decoder.decode; refreshed from every frame's avFrame.isValid
	 * and from device.isKeyFrame in attachMonitor.
	 */
	private boolean keyFrame;
	public View rootView;
	int sampleCount = 0;
	private int pageIndex = 0;
	int frameCount = 0;

	private static final String MSG_PARAM_KEY = "msgparam";
	/**
	 * Written as the codec field of every audio frame queued in onExtDataF1.
	 */
	private static final int COLOR_MAGENTA = 0xff00ff;
	public static WTWAT_EventIpcShowUpActivity sInstance;

	private boolean useBundleUid;
	private boolean initialized;

	/**
	 * Creates a shared instance with the plain constructor when none is stored and returns the
	 * stored object on later calls.
	 */
	public static WTWAT_EventIpcShowUpActivity getInstance() {

		AppLog.info("IOTCamera", "====into  eventDeviceFragment camera====");
		if (sInstance == null) {
			sInstance = new WTWAT_EventIpcShowUpActivity();
		}

		return sInstance;
	}


	/**
	 * mediaState also becomes 0 when failTimeoutTask runs; 0 matches none of these codes, so the
	 * play icon shows and the pause button's click changes no state.
	 */
	private static class PlayState {
		static int STATE_PLAYING = 1;
		static int STATE_PAUSED = 2;
		static int STATE_IDLE = 3;
	}

	private int mediaState = PlayState.STATE_IDLE;

	private GLView monitorView = null;

	private boolean sessionActive = false;
	private boolean decoderReady;

	private boolean seekPending = false;

	/**
	 * Builds a fresh SurfaceDecoder on the first frame after decoderReady is false, releasing any
	 * old one, and reuses it afterwards; only data, videoIndex and keyFrame reach the decoder.
	 */
	private void decodeFrame(String id, byte[] data, int videoIndex, int size,
			int flag, int sec, int usec) {

		if (!decoderReady) {
			if (null != decoder) {
				decoder.release();
				decoder = null;
			}
			decoder = new SurfaceDecoder();
			decoder.SoftDecoderPrePare();
			AppLog.debug("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			decoderReady = true;
		}
		// onDestroy nulls the decoder but leaves decoderReady true, so this second check rebuilds
		// it in that case.
		if (null == decoder) {
			decoder = new SurfaceDecoder();
			decoder.SoftDecoderPrePare();
			AppLog.debug("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			decoderReady = true;
		}
		if (null != decoder) {

			try {
				// The first argument is 4 (H.265) for an H.265 frame and 1 (H.264) otherwise, taken from
				// the keyFrame flag set just before this call. Exceptions are caught so a failed decode does
				// not stop the frame callback.
				AppLog.debug("TESTDECODE","LiveviewGLW create SurfaceDecoder for  status:"
						+ decoder.decode(keyFrame ? 4 : 1, 0,
						(videoIndex == 1), data, monitorView));

			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	SurfaceDecoder		decoder = null;

	boolean hasFrame = false;

	Bitmap frameBitmaps[] = new Bitmap[2];
	int[] decodeSize = new int[1];
	int[] decodeOutSize = new int[1];

	Bitmap snapshotBitmap = null;

    /**
     * Hysteresis state for onBufferLevel: the last level that caused a pause or resume, and how
     * many qualifying reports have arrived since.
     */
    int bufferLevel = 0;
    int bufferCounter = 0;
    /**
     * Formats a millisecond time with the default SimpleDateFormat pattern in the device's time
     * zone; with limitOneMonth the calendar is moved back one month first.
     */
    private static String formatRecordDate(long millisecond,
			boolean limitOneMonth) {

		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		cal.setTimeInMillis(millisecond);

		DateFormat formatter = new SimpleDateFormat();
		formatter.setTimeZone(TimeZone.getDefault());
		if(limitOneMonth)cal.add(Calendar.MONTH, -1);
		return formatter.format(cal.getTime());
	}

	/**
	 * setContentView replaces the whole view tree, so each layout change must bind its view fields
	 * again; the portrait branch also makes a new EventHandler and a new adapter over the same
	 * eventRecords.
	 */
	private void setupViews() {

		if (!landscape) {
			listProgress = (ProgressBar) findViewById(R.id.listprogress);
			listProgress.setVisibility(View.GONE);

			eventHandler = new EventHandler();
			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backButton.setVisibility(View.VISIBLE);

			noEventTip = (LinearLayout) findViewById(R.id.event_no_tip_ll);
			noEventTip.setVisibility(View.GONE);

			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(getResources().getString(
					R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
			screeningButton = (ImageView) findViewById(R.id.right_image2);
			screeningButton.setVisibility(View.VISIBLE);
			screeningButton
					.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
			screeningButton.setOnClickListener(this);

			liveButton = (ImageView) findViewById(R.id.right_image);
			liveButton
					.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
			liveButton.setVisibility(View.VISIBLE);
			liveButton.setOnClickListener(this);
			// Hidden until a record is selected; onItemClick and restorePlayback show it and
			// stopPlayback hides it again.
			liveButton.setVisibility(View.GONE);

			findViewById(R.id.left_ll).setOnClickListener(this);

			eventCountLayout = (LinearLayout) findViewById(R.id.ll_event_count);
			searchTimeView = (TextView) findViewById(R.id.tv_event_searchtime);
			eventCountView = (TextView) findViewById(R.id.tv_event_count);

			eventListView = (ListView) findViewById(R.id.lstEventList);
			eventAdapter = new EventAdapter(this, eventRecords);
			eventListView.setAdapter(eventAdapter);
			eventListView.setOnItemClickListener(this);

			/**
			 * 播放部分
			 */
			nowTimeView = (TextView) findViewById(R.id.nowTime);
			totalTimeView = (TextView) findViewById(R.id.totalTime);
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			// totalSeconds is 0 before a record is chosen, so the bar has no range until then.
			seekBar.setMax(totalSeconds);
			pauseButton = (ImageView) findViewById(R.id.pause);
			closePlaybackButton = (ImageView) findViewById(R.id.close_palyback);
			monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);

			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(this);

			portraitReady = false;
		}

		if (landscape) {
			initialized = false;

			backButton = (ImageView) findViewById(R.id.back);
			backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			backButton.setVisibility(View.VISIBLE);

			titleView = (TextView) findViewById(R.id.title);
			titleView.setText(getResources().getString(
					R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));
			findViewById(R.id.left_ll).setOnClickListener(this);

			/**
			 * 播放部分
			 */

			liveTitleLayout = (RelativeLayout) findViewById(R.id.live_title);
			// mutate() gives this view its own drawable state so the alpha of 58 out of 255 does
			// not carry over to other users of the same background.
			liveTitleLayout.getBackground().mutate().setAlpha(58);
			progressBar = (ProgressBar) findViewById(R.id.progress);
			nowTimeView = (TextView) findViewById(R.id.nowTime);
			totalTimeView = (TextView) findViewById(R.id.totalTime);
			seekBar = (SeekBar) findViewById(R.id.seek_bar);
			seekBar.setMax(totalSeconds);
			pauseButton = (ImageView) findViewById(R.id.pause);
			fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
			fullScreenButton.setOnClickListener(this);
		}
		// Looked up after every layout build because stopPlayback sets monitorView to null and the
		// old view belongs to the replaced layout.
		monitorView = (GLView) findViewById(R.id.monitorLayout1);
	}

	/**
	 * Supplies the uid EventHandler searches with when useBundleUid is false.
	 */
	public void setDeviceUid(String p) {

		this.intentDeviceUid = p;
	}

	private boolean quit = false;
	/**
	 * selectRecordAt and onItemClick ignore taps while this is true.
	 */
	private boolean busy = false;
	private ImageView closePlaybackButton;
	private ImageView pauseButton;
	private ImageButton fullScreenButton;


	/**
	 * Landscape counterpart of the portrait record setup: reads the current record's start and
	 * duration, then binds controls and the monitor; setupViews must run first so the views exist.
	 */
	private void initPlayback() {

		if (null == currentRecord)
			return;

		recordStartTime = currentRecord.startTime ;

		// Duration passes through ByteUtil's short-to-bytes-to-int conversion before it sets the
		// seek bar range and total time.
		totalSeconds = ByteUtil.bytesToInt(
				ByteUtil.shortToBytes(this.currentRecord.durationSeconds), 0);

		monitorView.setMaxZoom(3.0f);

		totalTimeView.setText(formatSeconds(totalSeconds));

		setupControls();
		attachMonitor();

		IotcDeviceManager.getInstance().setCallback(this);

	}


	/**
	 * Main-thread handler for playback messages; the whole body sits in a try block so a failing
	 * message is logged rather than ending the app.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");

				switch (msg.what) {

				    case 120 :
					    // Posted 5 s after each record start in onItemClick, so an end flag from
					    // an earlier record stops blocking onBufferLevel.
					    playbackEnded = false;
						break;
				case 98 :
					MessageUtil.showShortToast( WTWAT_EventIpcShowUpActivity.this,
							getText(
							R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC) );
					break;
				case 99 :
					// A frame of the record confirms the start, as param type 16 does.
					removeCallbacks(failTimeoutTask);
					int sec = bundle.getInt("timesec");

					if (null != nowTimeView) {
						// timesec is the position in seconds; the clock shows one second ahead,
						// e.g. 0 gives "00:00:01", while the seek bar gets the raw value, and the
						// buffering spinner is hidden.
						if(lastPlayedSecond  !=  sec){
							String texttime = formatSeconds(sec + 1);
							AppLog.verbose("ddd", "  timesec =" + sec + "ss = texttime ="
									+ texttime);
							lastPlayedSecond = sec;
							nowTimeView.setText(texttime + "");
							seekBar.setProgress(sec);
							progressBar.setVisibility(View.GONE);
							playedSeconds = sec;
						}
					}
					break;
				// Sent by onExtResultQ; only paramType drives the outcome here.
				case 797 :
					int paramType = bundle.getInt("paramType");
					int result = bundle.getInt("result");
					switch (paramType) {

					case 5 :
						break;
					case 6 :
						mediaState = PlayState.STATE_PLAYING;
						updatePlayButton();
						break;
					case 16 :
						AppLog.warn("deviceinfo",
								"AVIOCTRL_RECORD_PLAY_START");
						removeCallbacks(failTimeoutTask);
						if(mediaState != PlayState.STATE_PLAYING){
							// Every start confirmation cancels the timeout; the state changes only
							// when not already playing.
							mediaState = PlayState.STATE_PLAYING;
							updatePlayButton();
						}
						break;
					case 7 :
						AppLog.warn("deviceinfo",
								"AVIOCTRL_RECORD_PLAY_END");
						// Once set, onBufferLevel no longer pauses or resumes the stream.
						playbackEnded = true;

						break;
					case 1 :
						AppLog.warn("deviceinfo",
								"AVIOCTRL_RECORD_PLAY_STOP");

						break;
					}
					break;

				// Posted by restorePlayback 300 ms after a return to portrait; hands orientation
				// back to the sensor and clears the flag.
				case 222 :

					restoreOrientation = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Both stream calls are keyed by uid and record start time; onBufferLevel drives them, and
	 * onResume pauses a playing stream.
	 */
	private void resumeStream() {
		IotcDeviceManager.getInstance().resumeRecordStream(currentUid, recordStartTime);
	}

	private void pauseStream() {
		IotcDeviceManager.getInstance().pauseRecordStream(currentUid, recordStartTime);

	}

	private boolean playbackEnded;

	/**
	 * Passes device, record, play state and uid to the landscape activity through its static
	 * fields; they are set before startActivity because the Intent carries no extras.
	 */
	private void openLandscapePlayback() {
		WTWAT_PlayBackLandscapeActivity.sCamera = device;
		WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = currentRecord;
		WTWAT_PlayBackLandscapeActivity.sPlayState = mediaState;
		WTWAT_PlayBackLandscapeActivity.sDeviceUid = currentUid;
		AppLog.warn("SAvEvent", " mMediaState = " + mediaState);
		Intent intent = new Intent(this, WTWAT_PlayBackLandscapeActivity.class);
		startActivity(intent);
	}

	/**
	 * Runs on each record selection and layout rebuild, replacing the listeners on the current
	 * seek bar and buttons; the spinner stays visible until message 99 reports a time.
	 */
	private void setupControls() {

		progressBar.setVisibility(View.VISIBLE);
		seekBar.setMax(totalSeconds);

		// seekBarProgressListener
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int progress = seekBar.getProgress();

				progressBar.setVisibility(View.VISIBLE);

				// The bar works in seconds, so releasing at 30 seeks to recordStartTime + 30 with
				// an offset of 30; queued and buffered audio from before the seek is dropped.
				long offset = progress;
				IotcDeviceManager.getInstance().seekPlayback(currentUid, recordStartTime
						+ offset, offset);
				syncController.flushSource();
				audioQueue.clear();
				seekPending = true;
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles only between playing and paused; in idle or state 0 the click just
				// refreshes the icon.
				if (mediaState == PlayState.STATE_PLAYING) {
					mediaState = PlayState.STATE_PAUSED;
					syncController.paused = true;
					IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, true);
				} else if (mediaState == PlayState.STATE_PAUSED) {
					mediaState = PlayState.STATE_PLAYING;
					syncController.paused = false;
					IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, false);
				}
				updatePlayButton();
			}

		});

		closePlaybackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Forcing portrait triggers onConfigurationChanged; restoreOrientation makes the
				// next restorePlayback delay releasing the orientation lock.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				restoreOrientation = true;
				landscape = false;
				stopPlayback();

			}

		});

	}

	/**
	 * Swaps to the landscape layout, rebinds views, restarts controls, and re-sends the current
	 * pause state to both the device and the audio player.
	 */
	private void setupLandscapeLayout() {

		setContentView(R.layout.wtwlayout_activity_play_back_landscape);

		setupViews();

		initPlayback();
		if (mediaState == PlayState.STATE_PLAYING) {
			syncController.paused = false;
			IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, false);
			updatePlayButton();
		} else if (mediaState == PlayState.STATE_PAUSED) {
			syncController.paused = true;

			IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, true);

			lastFrame = device.getLastBitmap();
			updatePlayButton();
		}
	}

	/**
	 * Only the playing state shows the pause icon; every other state shows play.
	 */
	private void updatePlayButton() {

		if (mediaState == PlayState.STATE_PLAYING) {
			pauseButton
					.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);

		} else {
			pauseButton
					.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
		}
	}

	/**
	 * Rebuilds the portrait screen for the already selected record; selectRecordAt also stamps
	 * lastClickTime, so a row tap within 1 s after rotating is ignored.
	 */
	private void setupPortraitLayout() {

		setContentView(R.layout.wtwlayout_fragment_screening_event);

		setupViews();
		selectRecordAt(initialPosition);
		restorePlayback();
		 AppLog.info("f6", "setupViewInPortraitLayout==="+mediaState);
		if (mediaState == PlayState.STATE_PLAYING) {
			syncController.paused = false;
			IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, false);
			updatePlayButton();
		} else if (mediaState == PlayState.STATE_PAUSED) {
			syncController.paused = true;

			IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, true);
			lastFrame = device.getLastBitmap();
			updatePlayButton();
		}

	}

	/**
	 * Starts a device search for one time range and event type, clearing earlier results and day
	 * headers first so they do not mix with new ones.
	 */
	private void queryEvents(final long startTime, final long endTime,
			int evenrType) {

		if (device == null)
			return;

		eventRecords.clear();

		dateTexts.clear();
		eventAdapter.notifyDataSetChanged();

		Calendar startCalendar = Calendar.getInstance();
		Calendar endCalendar = Calendar.getInstance();

		startCalendar.setTimeInMillis(startTime);
		endCalendar.setTimeInMillis(endTime);
		// Times go out in seconds, e.g. a start of 3600000 ms is sent as 3600.
		long st = startCalendar.getTimeInMillis();
		long et = endCalendar.getTimeInMillis();
		IotcDeviceManager.getInstance().searchEvents(currentUid,
				st / 1000, et / 1000,
				evenrType, 0);

		showLoadingDialog();
		loading = true;

		// 超时后显示当前已收到的结果
		eventHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				if (loading) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyView();
					searchTimeView.setText( DateUtil2.formatWithPattern(rangeStart, "MM/dd/HH:mm")+"~"+
							DateUtil2.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
					eventCountView
							.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
									+ eventRecords.size());

				}

			}
		}, 15 * 1000);
	}

	int initialPosition;


	/**
	 * Posted 500 ms after onCreate to open the filter popup; tapping the filter button first
	 * removes it so the popup does not open twice.
	 */
	private Runnable refreshTask = new Runnable() {
		@Override
		public void run() {
			if (null != screeningButton) {
				showFilterPopup();
			}
		}
	};

	private Runnable failTimeoutTask = new Runnable() {
		@Override
		public void run() {

			// selectedPosition_last stays -1 in this class, so this branch runs each time:
			// mediaState drops to 0 and a toast is shown.
			if (selectedPosition_last < 0) {
				mediaState = 0;
				MessageUtil.showToastRes(WTWAT_EventIpcShowUpActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
			}
			updatePlayButton();
		}
	};

	/**
	 * Formats seconds as HH:MM:SS: 75 gives "00:01:15", 3725 gives "01:02:05"; zero, negatives and
	 * 360000 or more give "00:00:00".
	 */
	public static String formatSeconds(int sec) {
		if (sec <= 0) {
			return "00:00:00";
		} else {
			int min = sec / 60;
			if (min < 60) {
				sec = sec % 60;
				return "00" + ":" + padTwoDigits(min) + ":"
						+ padTwoDigits(sec);
			} else {
				int hour = min / 60;
				if (hour > 99) {
					return "00:00:00";
				} else {
					min = min % 60;
					return padTwoDigits(hour) + ":" + padTwoDigits(min) + ":"
							+ padTwoDigits(sec - hour * 3600 - min * 60);
				}
			}
		}
	}

	/**
	 * Pads 0 to 9 with a leading zero; other values, including negatives such as -3, are returned
	 * as they are.
	 */
	public static String padTwoDigits(int value) {
		if (value >= 0 && value < 10) {
			return "0" + Integer.toString(value);
		} else {
			return "" + value;
		}
	}

	/**
	 * Binds the GLView to the current device, shows the device's last bitmap until new frames
	 * arrive, and allows digital zoom unless cameraType is 1.
	 */
	private void attachMonitor() {

		if( null == monitorView){
			monitorView =(GLView)findViewById( R.id.monitorLayout1 );
		}

		keyFrame = device.isKeyFrame();
		monitorView.setHandle(uiHandler);
		monitorView.attachCamera( null, 5, device);
		monitorView.setVisibility(View.VISIBLE);
		monitorView.setCameraPutModel(device.getPutModel());
		monitorView.receiveFrameData(device.getLastBitmap());

		monitorView.setIsHorizontal(landscape);
		monitorView.setHandle(eventHandler);
		monitorView.surportDigitalZoom =  ( device.cameraType != 1 );

	}

	/**
	 * Handles the popup's search request, the search results from onExtDataM0, and connection
	 * status codes; a new instance is made with each portrait rebuild.
	 */
	class EventHandler extends Handler {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SEARCH_PLAYBACK :
				Bundle bundle = msg.getData();
				rangeStart = bundle.getLong("startTime");
				rangeEnd = bundle.getLong("endTime");
				// useBundleUid is set when the activity starts without extras or through
				// updateFilterState, and then the popup's chosen device wins over the intent uid.
				if(useBundleUid){
					currentUid = bundle.getString("deviceUid");
				}else{
					currentUid = intentDeviceUid ;
				}
				eventType = bundle.getInt("eventType");
				// Reset so a failed case-insensitive uid match leaves device null, and queryEvents
				// then returns without searching.
				device = null;

				if (device == null && currentUid != null
						&& !StringUtils.isEmpty(currentUid)) {
					{

						for (CameraDevice dev : DeviceListFragment.deviceList) {

							if (currentUid.equalsIgnoreCase(dev
									.uid)) {

								device = dev;

								device.refreshStatus();
								deviceIndex = device.index;
								break;
							}
						}


					}
				}

				eventCountLayout.setVisibility(View.GONE);
				noEventTip.setVisibility(View.GONE);
				dismissPopup(filterPopup);

				queryEvents(rangeStart, rangeEnd, eventType);
				break;
			case 2 :
				bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");
				int sessionChannel = bundle.getInt("sessionChannel");
				if (sessionChannel == 0) {

					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyView();

					searchTimeView.setText( DateUtil2.formatWithPattern(rangeStart, "MM/dd/HH:mm")+"~"+
							DateUtil2.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
					eventCountView
							.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
									+ eventRecords.size());
					eventAdapter.notifyDataSetChanged();

				}

				break;
			// One search result per message: index is the record start in seconds; end == 0
			// appends it, while a non-zero end or index <= 0 sorts and shows the list without
			// adding that message's record.
			case 793 :
				bundle = msg.getData();
				int index = bundle.getInt("datein_sec");
				int event = bundle.getInt("event");
				int status = bundle.getInt("status");
				 int length = bundle.getInt("length");
				 // onExtDataM0 puts no "filesize", so getInt returns 0 here.
				 int filesize = bundle.getInt("filesize");
				int count = bundle.getInt("count");
				int end = bundle.getInt("end");
				AppLog.warn(
						"SAvEvent",
						"index + var3size = " + index + "  ,status ="
								+ status + " ,length = " + length + " ,end = "
								+ end + "    ,list.size() =" + eventRecords.size());
				if (index > 0) {
					if (end == 0) {

						// The cast keeps the low 16 bits of length, so 40000 becomes -25536.
						eventRecords.add(new EventPlaybackFragment.EventInfo(event,
								index, status, (short) length, filesize));

					} else {

						Collections.sort(eventRecords);
						eventCountLayout.setVisibility(View.VISIBLE);
						updateEmptyView();
						searchTimeView.setText( DateUtil2.formatWithPattern(rangeStart, "MM/dd/HH:mm")+"~"+
								DateUtil2.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
						eventCountView
								.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
										+ eventRecords.size());
						eventAdapter.notifyDataSetChanged();
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				} else {

					Collections.sort(eventRecords);
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyView();
					searchTimeView.setText( DateUtil2.formatWithPattern(rangeStart, "MM/dd/HH:mm")+"~"+
							DateUtil2.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
					eventCountView
							.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
									+ eventRecords.size());
					eventAdapter.notifyDataSetChanged();
					loading = false;

					// Empty results also get a toast in addition to the no-event tip.
					if(eventRecords.size()==0 ){

					     MessageUtil.showToastRes(
								WTWAT_EventIpcShowUpActivity.this,
								  R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL  );

					}
					if(progressDialog != null && progressDialog.isShowing()){
						progressDialog. dismiss ();
					}
				}

				break;
			case 0 :
				// Codes 3, 5, 6, 7 and 8 show a connection toast and stop playback; other codes
				// are ignored.
				int msgParam = msg.getData().getInt(MSG_PARAM_KEY);
				switch (msgParam) {
				case 3 :
				case 5 :
				case 6 :
				case 7 :
				case 8 :
					Toast.makeText(
							WTWAT_EventIpcShowUpActivity.this,
							getText(
									R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai),
							Toast.LENGTH_SHORT).show();
					stopPlayback();
					break;
				}
				break;
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 8 :
				eventCountLayout.setVisibility(View.VISIBLE);
				updateEmptyView();
				searchTimeView.setText( DateUtil2.formatWithPattern(rangeStart, "MM/dd/HH:mm")+"~"+
						DateUtil2.formatWithPattern(rangeEnd, "MM/dd/HH:mm"));
				eventCountView
						.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
								+ eventRecords.size());
				eventAdapter.notifyDataSetChanged();

				break;
			}
		}
	}

	/**
	 * 更新空的视图
	 */
	private void updateEmptyView() {

		// Either way the list spinner is hidden; only the no-event tip depends on whether results
		// exist.
		List records = this.eventRecords;
		if (records != null && records.size() > 0) {
			noEventTip.setVisibility(View.GONE);
			listProgress.setVisibility(View.GONE);
		} else {
			noEventTip.setVisibility(View.VISIBLE);
			listProgress.setVisibility(View.GONE);
		}

	}
	/**
	 * -1 until a row is tapped; onConfigurationChanged rebuilds portrait only once it is 0 or
	 * more.
	 */
	int selectedPosition = -1;

	/**
	 * Applies the tap guards and the 1 s debounce, e.g. taps at t and t + 800 ms accept only the
	 * first, then clears the previous row's highlight; it starts no playback.
	 */
	private void selectRecordAt(int position) {

		if (device == null || eventRecords.size() == 0
				|| eventRecords.size() < position || busy)
			return;

		long currentTime = System.currentTimeMillis();
		lastTapTime = currentTime;

		if (currentTime - lastClickTime < 1 * 1000) {
			return;
		}

		lastClickTime = currentTime;

		if( selectedPosition >= 0){
			((EventPlaybackFragment.EventInfo)eventRecords.get(selectedPosition)).highlighted = false ;
		}

	}

	/**
	 * With density 2.0, 10.3 dp gives 20.6 + 0.5 = 21.1, truncated to 21.
	 */
	public int dpToPx(float dp) {

		float px = dp * getResources().getDisplayMetrics().density + 0.5f;
		return (int) px;
	}

	/**
	 * Above 300, reports higher than bufferLevel are counted and the 11th resumes the stream;
	 * below 150, lower reports are counted and the 11th pauses it; levels between change nothing.
	 */
	@Override
	public void onBufferLevel(int level) {

		int threadhold = 300;
		if(level > threadhold){
			if(level > bufferLevel){
				bufferCounter++;
				// Example: from bufferLevel 0, eleven reports of 320 resume on the 11th and store
				// 320, so further reports of 320 no longer count.
				if(bufferCounter > 10 ){
					bufferLevel = level;
					bufferCounter = 0;
					if(!playbackEnded){
						resumeStream();
					}
				}
			}

		}
		else
		{
			threadhold = 150;
			if(level < threadhold  ){
				if(level < bufferLevel){
					bufferCounter++;
					if(bufferCounter > 10){
						bufferLevel = level;
						bufferCounter = 0;
						if(!playbackEnded){
							pauseStream();
						}
					}
				}
			}
		}
	}

	/**
	 * Shares the lock on this with startTalk and stopPlayback, so player stop, queue clear and
	 * device audio stop happen as one step.
	 */
	protected void stopTalk() {
		audioRunning = false;
		synchronized (this) {
			syncController.stop();
			audioQueue.clear();
			IotcDeviceManager.getInstance().stopAudio(currentUid);

		}
	}

	/**
	 * Null until the first startTalk, which is why onDestroy compares it with Boolean.TRUE.
	 */
	Boolean audioRunning;
	/**
	 * The queue is cleared before the player starts so it does not play frames left from an
	 * earlier record.
	 */
	protected void startTalk() {
		AppLog.info("onTouch", "button_say.StartAudio");
		synchronized (this) {
			audioQueue. clear();
			syncController.setContext(this);
			syncController.start();
			IotcDeviceManager.getInstance().startAudio(currentUid);
		}
		audioRunning = true;
	}


	/**
	 * Rows come straight from the shared eventRecords list; dateTexts decides which row shows each
	 * day header.
	 */
	private class EventAdapter extends BaseAdapter {
		private Context mContext;
		private List<EventPlaybackFragment.EventInfo> datas;

		public EventAdapter(Context context, List<EventPlaybackFragment.EventInfo> lists) {
			this.mContext = context;
			this.datas = lists;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.wtwlayout_item_event_list, null);
				holder.mDataLayout = (LinearLayout) convertView
						.findViewById(R.id.ll_event_title);
				holder.mDay = (TextView) convertView
						.findViewById( R.id.tv_event_day );
				holder.mWeekday = (TextView) convertView.findViewById( R.id.tv_event_weekday );

				holder.mEventName = (TextView) convertView.findViewById( R.id.tv_event_name );
				holder.mDeviceName = (TextView) convertView.findViewById( R.id.tv_device_name  );
				holder.mEventTime = (TextView) convertView.findViewById( R.id.tv_event_time );

				holder.mBackgroundView = (ImageView) convertView.findViewById( R.id.imgview_background  );
				holder.mDownloadImg = (ImageView) convertView
						.findViewById( R.id.downloadfile_img );
				convertView.setTag(holder);

			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			EventPlaybackFragment.EventInfo item = datas
					.get(position);
			// startTime is in seconds; multiplying by 1000L keeps the product in long, and the
			// first ten characters are the yyyy-MM-dd part.
			String timeString = DateUtil2.formatWithPattern(item.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String  dateString = timeString.substring(0,10);
			// The first row drawn with a date claims its header: if rows 0 and 1 share date D and
			// row 0 is drawn first, it stores 0 -> D and row 1 hides its header.
			if (!dateTexts.containsValue(  dateString )) {
				holder.mDataLayout.setVisibility(View.VISIBLE);
				holder.mDay.setText( dateString );
				dateTexts.put(position,  dateString );
			} else {
				if (dateTexts.containsKey(position)) {
					holder.mDataLayout.setVisibility(View.VISIBLE);
					holder.mDay.setText( dateString );
				} else {
					holder.mDataLayout.setVisibility(View.GONE);
				}
			}
			if(item.highlighted){
				holder.mBackgroundView.setVisibility(View.VISIBLE );
			}else{
				holder.mBackgroundView.setVisibility(View.GONE );
			}

			holder.mEventName .setText(CommonUtil.getEventName(mContext, item.eventType, false)  );
			holder.mDeviceName.setText( device.name  );

			holder.mEventTime.setText( timeString);
			holder.mDownloadImg.setTag(position);
			// Opens the download popup for this row's date on the current uid.
			holder.mDownloadImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ImageView imaView = (ImageView) v;
					Integer positionint = (Integer) imaView.getTag();
					EventDownloadPopup.show(v, currentUid, dateString);
				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout mDataLayout;
			TextView mDay, mWeekday;
			TextView mEventName;
			TextView mDeviceName;
			TextView mEventTime;
			ImageView mDownloadImg;
			ImageView mBackgroundView;
		}
	}

	/**
	 * Back in landscape only returns to portrait; in portrait it stops playback and closes the
	 * screen. The full-screen button only requests an orientation, and onConfigurationChanged
	 * rebuilds the layout.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {// 返回
			if (landscape == true) {
				landscape = false;
				restoreOrientation = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				return;
			}
			stopPlayback();
			finish();

		} else if (id == R.id.right_image2) {
			uiHandler.removeCallbacks(refreshTask);

			showFilterPopup();
		} else if (id == R.id.right_image) {

			// PhotoSaver gets uiHandler so it can report back to this screen.
			new PhotoSaver( monitorView.getLastPlayingView(), device, this, uiHandler  ).savePhoto();

		} else if (id == R.id.iv_full_screen) {
			 System.gc();
			if (landscape == true) {
				landscape = false;
				restoreOrientation = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (landscape == false) {
				landscape = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			}
		}
	}

	/**
	 * Landscape always rebuilds; portrait rebuilds only with a selected record, otherwise the
	 * views from onCreate stay. The monitor is then rebound whenever a device is known.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			AppLog.info("x2", "横屏=================");
			landscape = true;
			setupLandscapeLayout();
		}
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (selectedPosition >= 0 ) {

				AppLog.info("x2", "竖屏xxxxxxxxxxxxxxxx");
				landscape = false;

				setupPortraitLayout();

			}
		}

		if (null != device) {
			attachMonitor();
		}
	}

	/**
	 * Builds the portrait screen, takes the uid from the "dev_uid" extra, registers for device
	 * callbacks, and creates the audio queue and player before any row tap can use them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rootView = LayoutInflater.from(this).inflate( R.layout.wtwlayout_fragment_screening_event, null);
		setContentView(rootView);
		initialized = true;

		Bundle bundle = getIntent().getExtras();
		if( null != bundle ){
			intentDeviceUid = bundle.getString("dev_uid");
		}else{
			// Without extras there is no uid yet, so the popup's device choice is used instead.
			intentDeviceUid ="";
			useBundleUid = true;
		}
		AppLog.warn("test", "dev_uid= " + intentDeviceUid);
		currentUid = intentDeviceUid;

		if (device == null && currentUid != null
				&& !StringUtils.isEmpty(currentUid)) {
			{

				for (CameraDevice dev : DeviceListFragment.deviceList) {

					device = dev;
					if (currentUid.equalsIgnoreCase(dev
							.uid)) {

						deviceIndex = device.index;
						break;
					}
				}
			}
		}


		IotcDeviceManager.getInstance().setCallback(this);

		uiHandler.postDelayed(refreshTask, 500);

		audioQueue = new PacketQueue();
		syncController = new AmrAudioPlayer(audioQueue );

		AppLog.warn("SAvEvent", "oncreate  mMediaState =" + mediaState);
		setupViews();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Makes a new spinner dialog each call; message 793's final branches or the 15 s timeout
	 * dismiss it.
	 */
	public void showLoadingDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(this.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	private void dismissPopup(PopupWindow window) {

		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}

	/**
	 * stopPlayback runs only when audio was started, so a screen that never played skips the
	 * device stop calls.
	 */
	@Override
	protected void onDestroy() {
		dismissPopup(filterPopup);
		if (Boolean.TRUE.equals(audioRunning)) {
			stopPlayback();
		}
		if (null != decoder) {
			decoder.release();
			decoder = null;
		}
		super.onDestroy();
	}

	/**
	 * The popup receives eventHandler, so its search arrives as MSG_SEARCH_PLAYBACK; device choice
	 * in it is enabled only with useBundleUid.
	 */
	public void showFilterPopup() {
		filterPopup = new EventSearchPopup(this, screeningButton,
				eventHandler, rangeStart, rangeEnd);
		filterPopup.showAsDropDown(screeningButton, 0, 0);
		filterPopup.setDeviceSelectionEnabled(useBundleUid);

	}

	private int selectedPosition_last = -1;
	long lastClickTime = 0, lastTapTime = 0;

	/**
	 * Re-applies the selected record after a portrait rebuild: shows the player, highlights the
	 * row, rebinds monitor and controls, then releases the orientation lock at once or after 300
	 * ms.
	 */
	private void restorePlayback() {

		if (device == null || !device.online) {
			return;
		}

		eventCountLayout.setVisibility(View.GONE);
		monitorLayout.setVisibility(View.VISIBLE);
		liveButton.setVisibility(View.VISIBLE);
		currentRecord = (EventPlaybackFragment.EventInfo) eventRecords.get(selectedPosition);
		recordStartTime = (long) currentRecord.startTime;
		totalSeconds = currentRecord.durationSeconds;
		currentRecord.highlighted = true ;
		seekBar.setMax((short) totalSeconds);
		attachMonitor();
		totalTimeView.setText(formatSeconds(totalSeconds));

		if (currentRecord != null) {
			recordStartTime = currentRecord.startTime;
			totalSeconds = ByteUtil.bytesToInt(
					ByteUtil.shortToBytes(currentRecord.durationSeconds), 0);
			totalTimeView.setText(formatSeconds((short) totalSeconds));
			setupControls();
			IotcDeviceManager.getInstance().setCallback(this);
		}


		if(!restoreOrientation){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		if(restoreOrientation){
			uiHandler.sendEmptyMessageDelayed( 222, 300);
		}

	}

	/**
	 * Warns when connectState is not 2 but still continues; the actual start needs a non-negative
	 * position and an online device.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if( null != device && device.connectState != 2 ){
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
		}
		initialized = false;
		if (eventRecords.size() == 0
				|| eventRecords.size() < position || busy)
			return;

		long currentTime = System.currentTimeMillis();
		lastTapTime = currentTime;

		if (currentTime - lastClickTime < 1 * 1000) {
			return;
		}

		lastClickTime = currentTime;

		if( selectedPosition >= 0){
			((EventPlaybackFragment.EventInfo)eventRecords.get(selectedPosition)).highlighted = false ;
		}
		if (position >= 0 && device != null && device.online) {
			eventCountLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveButton.setVisibility(View.VISIBLE);
			selectedPosition = position;

			currentRecord = (EventPlaybackFragment.EventInfo) eventRecords
					.get(selectedPosition);
			recordStartTime = (long) currentRecord.startTime;
			totalSeconds = currentRecord.durationSeconds;
			currentRecord.highlighted = true;
			seekBar.setMax((short) totalSeconds);
			totalTimeView.setText(formatSeconds(totalSeconds));
			attachMonitor();

			setupControls();

		// Pauses 100 ms before starting the new record when one is already playing.
		if (mediaState == PlayState.STATE_PLAYING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			IotcDeviceManager.getInstance().startRecordPlay(currentUid, recordStartTime);

			// Registers for the record's frames and starts the audio player before marking the
			// screen as playing.
			IotcDeviceManager.getInstance().addListener(this);
			
			startTalk();
						// The state is set to playing before the device confirms. failTimeoutTask,
						// posted for 5 s later, reverts it and warns unless a start confirmation
						// (param type 16) or the record's first frame removes it first.
						mediaState = PlayState.STATE_PLAYING;
			syncController.paused = false;

			IotcDeviceManager.getInstance().setPlaybackPaused(currentUid, false);
			uiHandler.postDelayed(failTimeoutTask, 5000);
			updatePlayButton();
			eventAdapter.notifyDataSetChanged();

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				// Message 120 clears playbackEnded after 5 s so buffering control can work for
				// this record.
				uiHandler.sendEmptyMessageDelayed( 120, 5000);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				AppLog.verbose("", " *****************     onKeyDown =" + keyCode);

				// Back in landscape returns to portrait and consumes the key; otherwise playback
				// stops before the screen finishes.
				if( landscape == true ){
					landscape = false;
					restoreOrientation = true;
					setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
					return true;
				}
				restoreOrientation = true;
				if(filterPopup != null ){
					filterPopup.dismiss();
				}

				stopPlayback();
				finish();

			return super.onKeyDown(keyCode, event);

			default :
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Mutes the audio player and detaches both device hooks so frames stop arriving while hidden;
	 * onResume restores the callback and unmutes.
	 */
	@Override
	protected void onPause() {


		syncController.paused = true;
		IotcDeviceManager.getInstance().setCallback(null);
		IotcDeviceManager.getInstance().removeListener(this);
		AppLog.warn("SAvEvent", "onPause  mMediaState =" + mediaState);
		super.onPause();
	}


	@Override
	public void onResume() {

		super.onResume();
		AppLog.warn("SAvEvent", "onResume  mMediaState =" + mediaState);

		totalTimeView.setText(formatSeconds( totalSeconds ));
		updatePlayButton();

		if (IotcDeviceManager.getInstance() != null) {

			IotcDeviceManager.getInstance().setCallback(
					new WeakReference<WTWAT_EventIpcShowUpActivity>(this)
							.get());
		}

		// A playing stream is paused on return; onBufferLevel resumes it later once its thresholds
		// are met.
		if(mediaState ==PlayState.STATE_PLAYING ){
			pauseStream();
		}
		syncController.paused = false;

		uiHandler.sendEmptyMessage(121);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Empty: this screen takes no action for this callback or for the other empty interface
	 * callbacks below.
	 */
	@Override
	public void onExtToggleM(boolean isSupportGet) {

	}

	@Override
	public void onExtToggleG0(boolean isSupport) {

	}

	@Override
	public void onExtToggleW(boolean isSupport) {

	}

	
	public void onExtResultCode(int result) {

	}

	@Override
	public void onExtResultZ0(int result) {

	}

	/**
	 * Runs only while this activity is on top: gives the audio player the frame time for sync,
	 * posts message 99 at most once a second, then decodes the frame in this callback.
	 */
	@Override
	public void onExtDataU0(String did, byte[] data, int videoIndex, int size,
			int flag, int sec, int usec, AvFrame avFrame) {

		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {

			AppLog.warn("SAvEvent", "onResume  callBackH264Data ="
					+ did);
			if (syncController  != null) {
				syncController. setTimestamp(sec);
			}

			long currentTime = System.currentTimeMillis();
			lastH264Time = currentTime;
			if (currentTime - lastFrameTime >= 1 * 1000) {
				lastFrameTime = currentTime;
				Bundle bundle = new Bundle();

				bundle.putInt("size", size);
				bundle.putInt("timesec", sec);
				bundle.putInt("type", videoIndex);

				Message msg = new Message();
				msg.what = 99;
				// 更新界面
				msg.setData(bundle);
				uiHandler.sendMessage(msg);
			}

			if (avFrame.isValid) {
				keyFrame = true;
			} else {
				keyFrame = false;
			}

			decodeFrame(did, data, videoIndex, size, flag, sec, usec);
		}
	}

	@Override
	public void onCameraCapability(String did, String text1, String text2, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21, int value22, int value23, int value24, int value25, int value26, int value27) {

	}

	@Override
	public void onExtResult(String did, int videoIndex, int result) {

	}

	@Override
	public void onExtStateH1(String did, int type, boolean isSupport) {

	}

	/**
	 * Hands one search result to EventHandler as message 793; the start time is cast to int and
	 * videoIndex is sent as "count".
	 */
	@Override
	public void onExtDataM0(String did, byte[] data, int videoIndex,
			final long date_in_sec, int event, int status, int length, int end) {

		Bundle bundle = new Bundle();
		bundle.putByteArray("data", data);
		bundle.putInt("datein_sec", (int) date_in_sec);
		bundle.putInt("event", event);
		bundle.putInt("status", status);
		bundle.putInt("length", length);
		bundle.putInt("count", videoIndex);
		bundle.putInt("end", end);
		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		eventHandler.sendMessage(msg);

	}

	/**
	 * Drops audio unless this screen is on top and startTalk has started the player; width carries
	 * the byte length and height the codec for the player to read.
	 */
	@Override
	public void onExtDataF1(byte[] data, int length,int codec ,long timestamp) {
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			return;
		}
		if( !syncController.isRunning()){
			return;
		}

		MediaInfo info = new MediaInfo();
		Frame frame = new Frame();
		info.width= length ;
		info.timestamp = timestamp ;
		info.codec = COLOR_MAGENTA;
		frame.info = info;
		frame.data = data;
		info.height = codec  ;
		audioQueue.push(frame);

	}


	@Override
	public void onFrame433(String did, byte[] data, int length,
						   int flag, int extra1, int extra2, int extra3,
						   int extra4, int extra5) {
	}

	@Override
	public void onPushEvent(String did, byte[] data, int num,
							int year, int month, int day, int hour,
							int minute, int second) {

	}

	@Override
	public void onExtInfoN0(String did, String snapurl, String nickName,
							int temper, int humid, int battery, int signal,
							int temperLevel, int humiLevel, int videoStatus,
							int devicetype, int time, int pirSensitivity, int ledStatus,
							int saveFlag) {
	}

	@Override
	public void onExtInfoG0(String did, String password, int md5flag, int resultcode, int cmd) {

	}

	@Override
	public void onRecordData(String did, byte[] buf, int year,
							 int month, int day, int hour,
							 int minute, int second, int offset, int eventType) {

	}

	@Override
	public void onExtResultC0(String did, int volumedata, int action) {

	}

	@Override
	public void onExtResultI(String did, int index, int type) {

	}

	@Override
	public void onExtDataE0(String did, byte[] data, int cmd, int size,
							int flag, int utc, int action) {

	}

	@Override
	public void onExtEventS(String did, String snapShotUrl,String videoUrl, int alarmtype,
							int modeType, int alarmLight, int alarmTime,
							int alarmLevel, int status, int serviceEndtime,
							int serviceStarttime, int videoTime, int alarmMode,
							int intelligentsensitivity, int timestamp,int alarmOutEnable, int isNormal,
							int adLabelEnable, int servicestatus, int labelOSDStatus, int onlinestatus,
							int OSDname, int OSDtime, int OSDlabel, int OSDStyle,
							int pirDetectSensitivity, int extra1, int extra2, int extra3,
							byte[] audioListBytes, String Remark,String capitalImg, String sImage,
							String HttpURL, String md5,int debug) {

	}

	@Override
	public void onExtResultT0(String dectetZoneUid, int operation, int index, int x, int y, int width, int height, int result) {

	}

	@Override
	public void onExtData(String did, byte[] data, int videoIndex) {

	}

	/**
	 * Forwards a device status reply to uiHandler as message 797, where paramType picks the state
	 * change.
	 */
	@Override
	public void onExtResultQ(String did, int paramType, int result) {

		Bundle bundle = new Bundle();
		bundle.putInt("paramType", paramType);
		bundle.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		uiHandler.sendMessage(msg);
	}

	/**
	 * A recordStartTime of 0 means no record was started, so no stop calls are sent; monitorView
	 * is nulled so attachMonitor looks it up again.
	 */
	private synchronized void stopPlayback() {

		 AppLog.warn("SAvEvent", "quit = true");

		if (recordStartTime != 0) {
			stopTalk();
			IotcDeviceManager.getInstance().stopRecordPlay(currentUid,
					recordStartTime);
		}

		if (null != monitorView) {
			monitorView.deattachCamera();
			monitorView = null;
		}

		AppLog.warn("deviceinfo", " PlaybackActivity.this.quit(2)");

		            monitorLayout.setVisibility(View.GONE);
					eventCountLayout.setVisibility(View.VISIBLE);
		            liveButton.setVisibility(View.GONE);

	}

	/**
	 * Updates the device-choice flag and reopens the popup only once the portrait views and
	 * handler exist.
	 */
	public void updateFilterState(boolean useBundle) {
		useBundleUid = useBundle;
		if( !portraitReady && null != screeningButton && null != eventHandler ) {

			showFilterPopup();
		}
	}




}
