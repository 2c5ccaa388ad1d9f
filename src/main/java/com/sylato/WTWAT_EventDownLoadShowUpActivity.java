/*
 * Lists one device's recorded event files, either photos or videos, for a chosen time window,
 * fetches their thumbnails and files from the device, and plays a selected event in a GLView with
 * AMR audio. A search goes out through IotcDeviceManager.searchRecordFile. Each reply reaches
 * onExtDataM0, which posts message 793 to playbackHandler; entries gather in eventList, get
 * sorted, and are copied a page at a time into pageEvents, which EventListAdapter shows. Rows with
 * no local thumbnail queue requests in the static downloadingFiles list (messages 2001 to 2003),
 * which the stream helper sends to the device. Thumbnail and file packets come back through
 * callBackH264Data, are written under doorBellImageDir or cameraDir and checked against an MD5.
 * messageHandler drives the playback controls and acts as a 5-second download watchdog (message
 * 100).
 */
package com.sylato;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.BaseBundle;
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
import com.bumptech.glide.RequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.RecordFrame;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLog2;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrStateManager;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.FileOpenUtils;
import com.sylato.util.Frame;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MediaInfo;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtil;
import com.sylato.util.WanStreamHelper;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.vr.VRConfig;
import com.sylato.widget.CCalendar;
import com.sylato.widget.EventSearchPopup;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import callback.OnTripleIntListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
* 事件相关Activity
*
*/
public class WTWAT_EventDownLoadShowUpActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener,
		WANStreamInterface
{
	/**
	 * Held statically and handed out by getInstance, which fills it on the first request.
	 */
	public static WTWAT_EventDownLoadShowUpActivity activityInstance;
	public static final int MESSAGE_SEARCH_RESULT = 1001;
	private static final String DID_KEY = "did";
	private static final String MSG_PARAM_KEY = "msgparam";
	private static final int TRANSPARENT_KEY_COLOR = 0xff00ff;
	/**
	 * Pending thumbnail and file requests. Because the list is static, every instance shares it.
	 * Message 2001 adds entries, 2002 hands the list to the stream helper, and 2003 and onStop
	 * empty it. callBackH264Data removes an entry when data for its time arrives. Each single call
	 * is guarded by synchronizedList, but loops over the list take its lock explicitly.
	 */
	private static List<AlarmLog2> downloadingFiles = Collections.synchronizedList(new ArrayList<>());

	private LinearLayout eventCountLayout;
	private TextView searchTimeText;
	private TextView eventCountText;
	private TextView nowTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;
	private ProgressBar progressBar;
	private EventPlaybackFragment.EventInfo currentEvent;
	/**
	 * Length of the selected event in seconds. It is the seek bar's maximum and the total time
	 * shown beside it.
	 */
	private int totalDuration;
	Boolean audioStarted;
	private ImageView pauseButton;
	/**
	 * Set by device reply 7 and cleared by message 120. While it is true, onBufferLevel sends no
	 * quality requests.
	 */
	private boolean playEnded;
	private ImageView closeButton;
	private Bitmap lastBitmap;
	private FrameLayout monitorLayout;
	int requestIndex;
	private ImageButton fullScreenButton;
	LoadingDialog loadingDialog;
	/**
	 * Uid from the launching intent. Every local file path is built from it as dir + devUid + "/"
	 * + startTime + ".jpg" or ".mp4", and it is also used for photo saving and deletes.
	 */
	private String devUid;
	/**
	 * True when the intent carried no extras. In that case a search message may replace deviceUid,
	 * and the search popup enables device selection.
	 */
	private boolean deviceUidFromMessage;
	private boolean isRecordOn;
	private boolean decoderCreated;
	private ProgressBar listProgress;
	private PopupWindow datePopup;
	/**
	 * The orientation this activity last requested or was told about. initViews binds a different
	 * set of views for each value.
	 */
	private boolean landscape;
	/**
	 * Set when leaving landscape through back, close or the full-screen button. showPlaybackView
	 * then defers its portrait request to message 222 instead of making it at once.
	 */
	private boolean restorePortrait;
	private RelativeLayout liveTitleLayout;
	private TextView allDeviceText;
	private TextView onlineDeviceText;
	WanStreamHelper streamHelper;
	private ImageView backButton;
	private boolean isInitialLoad;
	public View rootView;
	DisplayImageOptions imageOptions;
	private TextView titleText;
	private ImageView screeningButton;
	private ImageView liveButton;
	private EventSearchPopup eventSearchPopup;
	/**
	 * Event whose video download is running. The message-100 timeout reads its startTime to stop
	 * and close the file, so it must be set before that timeout can fire.
	 */
	EventPlaybackFragment.EventInfo pendingEvent;
	private LinearLayout noTipLayout;
	private ProgressDialog progressDialog;
	private PlaybackHandler playbackHandler;
	private long playStartTime;
	private CameraDevice currentDevice;
	/**
	 * Start time of the selected event, in the units of EventInfo.startTime. A seek adds the
	 * seek-bar offset to it, quality requests send it, and stopPlayback stops audio only when it
	 * is non-zero.
	 */
	private long playbackTime;
	private ListView eventListView;
	private EventListAdapter eventAdapter;
	private long startTime = 0L;
	private long endTime = 0L;
	/**
	 * Uid used for device requests. It starts equal to devUid, and a search message may replace it
	 * when deviceUidFromMessage is set.
	 */
	private String deviceUid = "";
	/**
	 * Event type of the current filter. onCreate sets it to 255, and a search message may replace
	 * it.
	 */
	private int eventType = -1;
	private int deviceChannel = -1;
	/**
	 * Every entry received for the current search. containsEvent deduplicates them and they are
	 * sorted once the device signals the end; pageEvents takes slices of this list. The list is
	 * untyped, so reads cast to EventInfo.
	 */
	public List eventList = Collections.synchronizedList(new ArrayList<>());
	/**
	 * True from a search request until its final reply. The 15-second fallback tasks act only
	 * while it is still true.
	 */
	private Boolean searching = Boolean.FALSE;
	/**
	 * Maps a row position to the date that row introduced. getView uses it so a date header
	 * appears only on the first row of each day.
	 */
	private Map<Integer, String> pageDateTitles = new HashMap<Integer, String>();
	int playPosition = 0;
	private int retryCount = 0;
	private boolean loading = false;
	private boolean viewsPending = true;
	private long lastSecond = 0L;
	/**
	 * Selects the kind of file. True means photos (.jpg, picture flag 1, stream type 1). False
	 * means videos (.mp4, picture flag 0, stream type 0).
	 */
	private boolean onlineOnly = false;
	/**
	 * Rows shown by the adapter. appendPageEvents fills it one page at a time from eventList.
	 */
	private List<EventPlaybackFragment.EventInfo> pageEvents = new ArrayList<>();
	/**
	 * Page number last reported by the device: onExtDataM0 reads it from byte offset 4 of each
	 * reply. appendPageEvents copies that page, which is pageSize rows wide.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Hex MD5 of the last decoded thumbnail packet. It is compared with the MD5 the device sends
	 * in the closing packet.
	 */
	String lastMd5 = "";
	/**
	 * Together with lastActionTime, this forms a one-second guard: a tap within 1000 ms of the
	 * last accepted tap is ignored.
	 */
	long lastClickTime = 0L;
	long lastActionTime = 0L;
	/**
	 * Stays at -1 until a row is chosen. onConfigurationChanged rebuilds the portrait layout only
	 * once it is 0 or more.
	 */
	int selectedIndex = -1;
	private long createTime = System.currentTimeMillis();
	/**
	 * playbackTimeout shows its hint while this is below 0.
	 */
	private int firstFrameIndex = -1;
	/**
	 * Holds one of PlayState's values, or 0 after playbackTimeout. The pause button,
	 * updatePlayButton and both layout rebuilds read it to pick the button image and the device's
	 * pause state.
	 */
	private int mediaState = PlayState.STATE_IDLE;
	private GLView glView = null;
	private boolean viewAttached = false;
	private boolean seekedFlag = false;

	/**
	 * Handler created on the main thread with the no-argument constructor, so it runs on that
	 * thread's looper. It handles download and playback UI: 100 is the download timeout, 101 and
	 * 98 refresh the list, 120 resets playEnded, 99 is the playback clock, 797 carries device
	 * replies and 222 is the delayed portrait switch. An exception in any branch is printed and
	 * dropped.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				Bundle data = msg.getData();
				data.getByteArray("data");
				int what = msg.what;
				if (what == 100)
				{
					// download timed out
					Context context = WTWAT_EventDownLoadShowUpActivity.this;
					ToastUtil.showText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_XiaZaiShiBai));
					// Clears any other queued timeout, so one stalled download gives a single
					// failure toast.
					removeMessages(100);
					if (streamHelper != null)
					{
						// The stream type follows the tab, 1 for photos and 0 for videos. This
						// line and the next both read pendingEvent, which the download button
						// sets.
						streamHelper.queueStopFile(onlineOnly ? 1 : 0, pendingEvent.startTime, 0);
					}
					// Passes null where the final packet's MD5 would go, because no final packet
					// arrived.
					MediaFileUtil.closeAndVerify(null, devUid, "" + pendingEvent.startTime);
					Dialog dialog = loadingDialog;
					if (dialog != null && dialog.isShowing())
					{
						loadingDialog.dismiss();
					}
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
				else if (what == 101)
				{
					eventAdapter.notifyDataSetChanged();
				}
				else if (what == 98)
				{
					eventAdapter.notifyDataSetChanged();
					Context context = WTWAT_EventDownLoadShowUpActivity.this;
					ToastUtil.showText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
				}
				else if (what == 120)
				{
					// Sent 5 s after playback starts. Until then playEnded may still be true from
					// the last file, and onBufferLevel makes no quality requests while it
					// is.
					playEnded = false;
				}
				else if (what == 98)
				{
					Context context = WTWAT_EventDownLoadShowUpActivity.this;
					ToastUtil.showText(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
				}
				else if (what == 99)
				{
					int timeSec = data.getInt("timesec");
					if (nowTimeText != null)
					{
						long newSecond = timeSec;
						// 每秒更新进度条
						if (lastSecond != newSecond)
						{
							// The label shows timeSec + 1, so a report of 0 reads 00:00:01 while
							// the seek bar gets the raw 0. The spinner that bindSeekAndButtons and
							// seeks turn on is hidden on the first new second.
							String timeText = formatSeconds(timeSec + 1);
							AppLog.logWithCaller("ddd", "  timesec =" + timeSec + "ss = texttime =" + timeText);
							lastSecond = newSecond;
							nowTimeText.setText("" + timeText);
							seekBar.setProgress(timeSec);
							progressBar.setVisibility(View.GONE);
							playPosition = timeSec;
						}
					}
				}
				else if (what == 797)
				{
					// paramType is the reply type forwarded by onExtResultQ. Type 16 cancels
					// playbackTimeout and marks playing, 6 marks playing, 7 sets playEnded, and 1
					// only logs.
					int paramType = data.getInt("paramType");
					data.getInt("result");
					switch (paramType)
					{
						case 1:
							AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
							break;
						case 16:
							AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
							removeCallbacks(playbackTimeout);
							if (mediaState != PlayState.STATE_PLAYING)
							{
								mediaState = PlayState.STATE_PLAYING;
								updatePlayButton();
							}
							break;
						case 6:
							mediaState = PlayState.STATE_PLAYING;
							updatePlayButton();
							break;
						case 7:
							AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
							playEnded = true;
							break;
						default:
							break;
					}
				}
				else if (what != 999 && what == 222)
				{
					// Posted 300 ms after showPlaybackView when restorePortrait was set. It clears
					// the flag and then forces portrait.
					restorePortrait = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				super.handleMessage(msg);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	// shows a hint when playback did not start in time
	private Runnable playbackTimeout = new Runnable()
	{
		@Override
		public void run()
		{
			// Runs 5 s after playback starts. If neither the device's report nor the file's data
			// has come by then, the state becomes 0. That is none of PlayState's values, so the
			// button shows play and its click handler ignores taps until an item is started again.
			if (firstFrameIndex < 0)
			{
				mediaState = 0;
				ToastUtil.showTextRes(WTWAT_EventDownLoadShowUpActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
			}
			updatePlayButton();
		}
	};

	int frameCount = 0;

	private Runnable showCalendarTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (screeningButton != null)
			{
				showDatePopup();
			}
		}
	};

	Bitmap[] decodeBitmaps = new Bitmap[2];
	boolean bitmapSwapped = false;
	int[] decodeWidth = new int[1];
	int[] decodeHeight = new int[1];
	Bitmap snapshot = null;
	int bitmapIndex = 0;
	private AmrAudioPlayer playbackController = null;
	private PacketQueue audioController = null;
	int lastQuality = 0;
	int qualityCounter = 0;
	private boolean surfaceCreated = false;
	SurfaceDecoder surfaceDecoder = null;

	/**
	 * Feeds one frame to surfaceDecoder, which renders into glView. It uses mode 4 when the device
	 * reports record support (isRecordOn) and 1 otherwise, and the third argument is true only for
	 * frameType 1. A decoder exception is printed and the frame is dropped.
	 */
	private void decodePlaybackFrame(String did, byte[] frameData, int frameType, int format, int width, int height, int dataType)
	{
		if (!decoderCreated)
		{
			SurfaceDecoder decoder = surfaceDecoder;
			if (decoder != null)
			{
				decoder.release();
				surfaceDecoder = null;
			}
			surfaceDecoder = new SurfaceDecoder();
			surfaceDecoder.SoftDecoderPrePare();
			AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
		}
		if (surfaceDecoder == null)
		{
			surfaceDecoder = new SurfaceDecoder();
			surfaceDecoder.SoftDecoderPrePare();
			AppLog.logErrorAt("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
			decoderCreated = true;
		}
		if (surfaceDecoder != null)
		{
			try
			{
				surfaceDecoder.decode(isRecordOn ? 4 : 1, 0, frameType == 1, frameData, glView);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Applies the one-second tap guard from onItemClick, but its only effect is on lastActionTime
	 * and lastClickTime. It returns with nothing changed when there is no device, there are no
	 * events or a load is running. lastClickTime advances only when 1000 ms or more have passed
	 * since the last accepted tap.
	 */
	private void checkRequestInterval(int index)
	{
		if (this.currentDevice == null || this.pageEvents.size() == 0 || this.pageEvents.size() < index)
		{
			return;
		}
		if (loading)
		{
			return;
		}

		long timestamp = System.currentTimeMillis();
		this.lastActionTime = timestamp;
		if (this.lastActionTime - this.lastClickTime < 1000)
		{
			return;
		}
		this.lastClickTime = timestamp;
	}

	private void dismissPopup(PopupWindow nowPopup)
	{
		if (nowPopup != null && nowPopup.isShowing())
		{
			nowPopup.dismiss();
		}
	}

	/**
	 * Rebuilds the player area for selectedIndex after a return to portrait, and only for an
	 * online device. selectedIndex must be a valid row of pageEvents, or get throws.
	 */
	private void showPlaybackView()
	{
		CameraDevice device = this.currentDevice;
		if (device != null && device.online)
		{
			eventCountLayout.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			liveButton.setVisibility(View.VISIBLE);
			EventPlaybackFragment.EventInfo event = pageEvents.get(selectedIndex);
			currentEvent = event;
			playbackTime = event.startTime;
			// The seek bar maximum goes through a short cast. Lengths up to 32767 s pass unchanged
			// and longer ones wrap; for example, 40000 becomes -25536.
			short maxProgress = (short) (totalDuration = event.lengthSeconds);
			seekBar.setMax(maxProgress);
			attachGlView();
			totalTimeText.setText(formatSeconds(totalDuration));
			EventPlaybackFragment.EventInfo playing = currentEvent;
			if (playing != null)
			{
				playbackTime = playing.startTime;
				short duration = (short) (totalDuration = ByteUtil.bytesToInt(ByteUtil.intToBytes(playing.lengthSeconds), 0));
				totalTimeText.setText(formatSeconds(duration));
				bindSeekAndButtons();
				IotcDeviceManager.getInstance().notifyPlayInterface(this);
			}
			// Without a pending restore, portrait is requested at once. With one, message 222
			// requests it 300 ms later and clears restorePortrait.
			if (!restorePortrait)
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			if (restorePortrait)
			{
				messageHandler.sendEmptyMessageDelayed(222, 300L);
			}
		}
	}

	/**
	 * Returns activityInstance, constructing it when it is null.
	 */
	public static WTWAT_EventDownLoadShowUpActivity getInstance()
	{
		AppLog.logDebugAt("IOTCamera", "====into  eventDeviceFragment camera====");
		if (activityInstance == null)
		{
			activityInstance = new WTWAT_EventDownLoadShowUpActivity();
		}

		return activityInstance;
	}

	private static String formatDate(long millis, boolean previousMonth)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(millis);
		DateFormat format = new SimpleDateFormat();
		format.setTimeZone(TimeZone.getDefault());
		if (previousMonth)
		{
			calendar.add(Calendar.MONTH, -1);
		}

		return format.format(calendar.getTime());
	}

	/**
	 * Binds views for whichever layout is current. In portrait that is the full list screen: list,
	 * tabs, calendar and live buttons, and player controls. In landscape it is only the title and
	 * the player controls.
	 */
	private void initViews()
	{
		if (!landscape)
		{
			this.listProgress = (ProgressBar) findViewById(R.id.listprogress);
			this.listProgress.setVisibility(View.GONE);

			// playbackHandler is created only in this portrait branch. Search replies, thumbnail
			// requests and the search popup all post to it, so initViews must have run in portrait
			// before any of them.
			this.playbackHandler = new PlaybackHandler();
			this.backButton = (ImageView) findViewById(R.id.back);
			this.backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			this.backButton.setVisibility(View.VISIBLE);
			this.noTipLayout = (LinearLayout) findViewById(R.id.event_no_tip_ll);
			this.noTipLayout.setVisibility(View.GONE);

			this.titleText = (TextView) findViewById(R.id.title);
			this.titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPian));
			this.screeningButton = (ImageView) findViewById(R.id.right_image2);
			this.screeningButton.setVisibility(View.VISIBLE);
			this.screeningButton.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
			this.screeningButton.setOnClickListener(this);

			this.liveButton = (ImageView) findViewById(R.id.right_image);
			this.liveButton.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
			this.liveButton.setVisibility(View.VISIBLE);
			this.liveButton.setOnClickListener(this);
			this.liveButton.setVisibility(View.GONE);
			findViewById(R.id.left_ll).setOnClickListener(this);

			this.eventCountLayout = ((LinearLayout) findViewById(R.id.ll_event_count));
			this.searchTimeText = ((TextView) findViewById(R.id.tv_event_searchtime));
			this.eventCountText = ((TextView) findViewById(R.id.tv_event_count));
			this.eventListView = ((ListView) findViewById(R.id.lstEventList));
			this.eventAdapter = new EventListAdapter(this, pageEvents);
			this.eventListView.setAdapter(this.eventAdapter);
			this.eventListView.setOnItemClickListener(this);// 设置事件显示的具体操作
			this.eventListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState)
				{
					//滚动到底部时再次加载数据
					if (eventListView.getLastVisiblePosition() == eventListView.getAdapter().getCount() - 1 && scrollState == SCROLL_STATE_IDLE)
					{
						AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + pageEvents.size() + "   list.size:" + eventList.size());
						//获取下一页数据
						appendPageEvents(eventList);

						IotcDeviceManager.getInstance().searchRecordFile(deviceUid, onlineOnly ? 1 : 0, 255, 1,
								pageIndex + 1, pageSize, pageIndex + 1, 0, (int) (endTime / 1000));

					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
				{

				}
			});

			this.nowTimeText = ((TextView) findViewById(R.id.nowTime));
			this.totalTimeText = ((TextView) findViewById(R.id.totalTime));
			this.seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			this.progressBar = ((ProgressBar) findViewById(R.id.progress));
			this.seekBar.setMax(this.totalDuration);
			this.pauseButton = ((ImageView) findViewById(R.id.pause));
			this.closeButton = ((ImageView) findViewById(R.id.close_palyback));
			this.monitorLayout = ((FrameLayout) findViewById(R.id.monitorLayout));
			this.fullScreenButton = ((ImageButton) findViewById(R.id.iv_full_screen));
			this.fullScreenButton.setOnClickListener(this);
			findViewById(R.id.title_rel).setBackgroundColor(getResources().getColor(R.color.white));

			// Clearing viewsPending lets setDeviceUidFromMessage open the date popup.
			this.viewsPending = false;
			findViewById(R.id.all_online).setVisibility(View.VISIBLE);

			allDeviceText = (TextView) findViewById(R.id.all_device_tv);
			allDeviceText.setText(R.string.MyCameraFcammaxmaxproStringMix_LuXiang);
			allDeviceText.setOnClickListener(this);

			onlineDeviceText = (TextView) findViewById(R.id.online_device_tv);
			onlineDeviceText.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPian);
			onlineDeviceText.setOnClickListener(this);
		}

		if (landscape)
		{
			isInitialLoad = false;
			this.backButton = (ImageView) findViewById(R.id.back);
			this.backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
			this.backButton.setVisibility(View.VISIBLE);

			this.titleText = (TextView) findViewById(R.id.title);
			this.titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));

			findViewById(R.id.left_ll).setOnClickListener(this);
			this.liveTitleLayout = ((RelativeLayout) findViewById(R.id.live_title));
			this.liveTitleLayout.getBackground().mutate().setAlpha(58);
			this.progressBar = ((ProgressBar) findViewById(R.id.progress));
			this.nowTimeText = ((TextView) findViewById(R.id.nowTime));
			this.totalTimeText = ((TextView) findViewById(R.id.totalTime));
			this.seekBar = ((SeekBar) findViewById(R.id.seek_bar));
			this.seekBar.setMax(this.totalDuration);
			this.pauseButton = ((ImageView) findViewById(R.id.pause));
			this.fullScreenButton = ((ImageButton) findViewById(R.id.iv_full_screen));
			this.fullScreenButton.setOnClickListener(this);
		}
	}

	/**
	 * Restores the player for currentEvent after a switch to the landscape layout; without a
	 * current event nothing is bound. glView must still be set, because setMaxZoom is called on it
	 * before attachGlView looks up the new layout's view.
	 */
	private void initPlaybackView()
	{
		if (this.currentEvent != null)
		{
			this.playbackTime = this.currentEvent.startTime;
			this.totalDuration = ByteUtil.bytesToInt(ByteUtil.intToBytes(this.currentEvent.lengthSeconds), 0);
			this.glView.setMaxZoom(3.0f);
			this.totalTimeText.setText(formatSeconds(this.totalDuration));

			bindSeekAndButtons();

			attachGlView();

			IotcDeviceManager.getInstance().notifyPlayInterface(this);
		}
	}

	/**
	 * Leaves playback mode. It stops audio if an event was chosen, detaches and drops glView, and
	 * swaps the player area back for the result count. It locks the activity, the same lock
	 * startAudio and stopAudio take; Java locks are reentrant, so the nested stopAudio call does
	 * not block.
	 */
	private synchronized void stopPlayback()
	{
		AppLog.logVerbose("SAvEvent", "quit = true");
		if (playbackTime != 0L)
		{
			stopAudio();
		}
		GLView view = this.glView;
		if (view != null)
		{
			view.deattachCamera();
			this.glView = null;
		}
		AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(2)");
		monitorLayout.setVisibility(View.GONE);
		eventCountLayout.setVisibility(View.VISIBLE);
		liveButton.setVisibility(View.GONE);
	}

	/**
	 * Any state other than STATE_PLAYING, including 0 and STATE_IDLE, shows the play image.
	 */
	private void updatePlayButton()
	{
		if (mediaState == PlayState.STATE_PLAYING)
		{
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
		}
		else
		{
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
		}
	}

	/**
	 * Starts a fresh search when a device is set. It resets paging, clears eventList, pageEvents
	 * and the date headers, asks the device for page 0 with pageSize rows ending at searchEnd in
	 * seconds, and shows the spinner.
	 */
	private void searchEvents(long searchStart, long searchEnd, int type)
	{
		if (currentDevice != null)
		{
			pageIndex = 0;
			eventList.clear();
			pageDateTitles.clear();
			pageEvents.clear();
			eventAdapter.notifyDataSetChanged();
			Calendar startCalendar = Calendar.getInstance();
			Calendar endCalendar = Calendar.getInstance();
			startCalendar.setTimeInMillis(searchStart);
			endCalendar.setTimeInMillis(searchEnd);
			startCalendar.getTimeInMillis();
			long endMillis = endCalendar.getTimeInMillis();
			IotcDeviceManager.getInstance().searchRecordFile(deviceUid, onlineOnly ? 1 : 0, 255, 1, 0, pageSize, 0, 0,
					(int) (endMillis / 1000L));
			showProgressDialog();
			searching = Boolean.TRUE;
			// Fallback after 15 s: if no final reply has cleared searching, the spinner is
			// dismissed and the current count is shown anyway. searching itself stays true.
			playbackHandler.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (searching)
					{
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						eventCountLayout.setVisibility(View.GONE);
						updateEmptyView();
						searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
						eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					}
				}
			}, 15000L);
		}
	}

	/**
	 * Formats a duration as HH:MM:SS. Zero, negative values and durations of 100 hours or more all
	 * give 00:00:00. For example, 125 takes the under-an-hour path and gives 00:02:05.
	 */
	public static String formatSeconds(int totalSeconds)
	{
		if (totalSeconds <= 0)
		{
			return "00:00:00";
		}

		int totalMinutes = totalSeconds / 60;
		if (totalMinutes < 60)
		{
			int remainSeconds = totalSeconds % 60;
			return "00:" + padTwoDigits(totalMinutes) + ":" + padTwoDigits(remainSeconds);
		}

		int hours = totalMinutes / 60;
		// 超过100小时，不考虑，直接返回
		if (hours > 99)
		{
			return "00:00:00";
		}
		int minutes = totalMinutes % 60;
		// Example: 3725 s is 62 minutes, so hours is 1, minutes is 2 and seconds is 3725 - 3600 -
		// 120 = 5, printed as 01:02:05.
		int seconds = totalSeconds - hours * 3600 - minutes * 60;

		return padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
	}

	/**
	 * Points glView at the GLView in the current layout, detaching the old one when the layout was
	 * replaced. It then attaches currentDevice and passes the device thumbnail to
	 * receiveFrameData. currentDevice must be non-null, since every later line reads it.
	 */
	private void attachGlView()
	{
		GLView layoutGlView = (GLView) findViewById(R.id.monitorLayout1);
		if (glView != layoutGlView)
		{
			if (glView != null)
			{
				glView.deattachCamera();
			}
			glView = layoutGlView;
		}

		WTWAT_EventDownLoadShowUpActivity $this = this;

		$this.isRecordOn = $this.currentDevice.isRecordSupported();
		$this.glView.setHandle($this.messageHandler);
		$this.glView.attachCamera(null, 5, $this.currentDevice);
		$this.glView.setVisibility(View.VISIBLE);

		$this.glView.setCameraPutModel($this.currentDevice.getPutModel());
		$this.glView.receiveFrameData($this.currentDevice.getThumbnail());
		$this.glView.setIsHorizontal($this.landscape);
		$this.glView.setHandle(playbackHandler);
		// By precedence this is true ^ (zoomType == 1), so digital zoom is on exactly when
		// zoomType is not 1.
		$this.glView.surportDigitalZoom = true^$this.currentDevice.zoomType == 1;
	}

	/**
	 * Shows the no-results tip when pageEvents is null or empty. The list spinner is hidden in
	 * both cases.
	 */
	private void updateEmptyView()
	{
		if (this.pageEvents != null && this.pageEvents.size() > 0)
		{
			this.noTipLayout.setVisibility(View.GONE);
			this.listProgress.setVisibility(View.GONE);
		}
		else
		{
			this.noTipLayout.setVisibility(View.VISIBLE);
			this.listProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Both quality requests send deviceUid and the current event's playbackTime.
	 */
	private void requestHigherQuality()
	{
		IotcDeviceManager.getInstance().sendHigherQuality(deviceUid, playbackTime);
	}

	private void requestLowerQuality()
	{
		IotcDeviceManager.getInstance().sendLowerQuality(deviceUid, playbackTime);
	}

	/**
	 * Hands the device, event, play state and uid to the landscape activity through its static
	 * fields, then starts it.
	 */
	private void openLandscapePlayback()
	{
		WTWAT_PlayBackLandscapeActivity.sCamera = this.currentDevice;
		WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = this.currentEvent;
		WTWAT_PlayBackLandscapeActivity.sPlayState = mediaState;
		WTWAT_PlayBackLandscapeActivity.sDeviceUid = deviceUid;
		AppLog.logVerbose("SAvEvent", " mMediaState = " + mediaState);
		Intent intent = new Intent(this, WTWAT_PlayBackLandscapeActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the spinner until the next playback-clock update (message 99) hides it. It then wires
	 * the seek bar, pause and close buttons for the current event. Each call replaces the earlier
	 * listeners.
	 */
	private void bindSeekAndButtons()
	{
		this.progressBar.setVisibility(View.VISIBLE);
		this.seekBar.setMax(this.totalDuration);
		this.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
			}

			public void onStartTrackingTouch(SeekBar seekBar)
			{
			}

			public void onStopTrackingTouch(SeekBar seekBar)
			{
				int progress = seekBar.getProgress();
				progressBar.setVisibility(View.VISIBLE);
				// Seeks to playbackTime plus the bar position; for example, an event starting at T
				// dragged to 30 seeks to T + 30. It then flushes the player and clears the shared
				// packet queue, discarding audio queued before the seek.
				IotcDeviceManager.getInstance().seekPlayback(deviceUid, playbackTime + progress, (long) progress);
				playbackController.flushSource();
				audioController.clear();
				seekedFlag = true;
			}
		});
		this.pauseButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// Pausing sets both the local player flag and the device's pause state, so the two
				// stay in step; resuming clears both.
				if (mediaState == PlayState.STATE_PLAYING)
				{
					mediaState = PlayState.STATE_PAUSED;
					playbackController.paused = true;
					IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, true);
				}
				else if (mediaState == PlayState.STATE_PAUSED)
				{
					mediaState = PlayState.STATE_PLAYING;
					playbackController.paused = false;
					IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, false);
				}
				updatePlayButton();
			}
		});
		this.closeButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{
				// Setting restorePortrait makes a later showPlaybackView request portrait through
				// message 222.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				restorePortrait = true;
				landscape = false;
				stopPlayback();
			}
		});
	}

	/**
	 * When onlineOnly is true, the online tab gets its pressed background and white text, and the
	 * all tab gets click_press text and its normal background. The reverse applies when it is
	 * false.
	 */
	private void updateDeviceTabs()
	{
		if (onlineOnly)
		{
			allDeviceText.setTextColor(getResources().getColor(R.color.click_press));
			onlineDeviceText.setTextColor(getResources().getColor(R.color.white));
		}
		else
		{
			allDeviceText.setTextColor(getResources().getColor(R.color.white));
			onlineDeviceText.setTextColor(getResources().getColor(R.color.click_press));
		}

		if (!onlineOnly)
		{
			findViewById(R.id.online_device).setBackgroundResource(R.drawable.wtwsrcimage_online_device);
			findViewById(R.id.all_device).setBackgroundResource(R.drawable.wtwsrcimage_all_online_device_press);
		}
		else
		{
			findViewById(R.id.online_device).setBackgroundResource(R.drawable.wtwsrcimage_online_device_press);
			findViewById(R.id.all_device).setBackgroundResource(R.drawable.wtwsrcimage_all_online_device_bg);
		}
	}

	/**
	 * Swaps in the landscape layout and reapplies mediaState to the new controls and to the
	 * device. Playing unpauses both, and paused pauses both and keeps the device thumbnail in
	 * lastBitmap. Any other state changes nothing.
	 */
	private void setupLandscapeLayout()
	{
		setContentView(R.layout.wtwlayout_activity_play_back_landscape);
		initViews();
		initPlaybackView();

		if (mediaState == PlayState.STATE_PLAYING)
		{
			playbackController.paused = false;
			IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, false);
			updatePlayButton();
		}
		else if (mediaState == PlayState.STATE_PAUSED)
		{
			playbackController.paused = true;
			IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, true);
			lastBitmap = currentDevice.getThumbnail();
			updatePlayButton();
		}
	}

	/**
	 * Swaps in the list layout and rebuilds the player for the selected row. It then reapplies
	 * mediaState the same way setupLandscapeLayout does.
	 */
	private void setupPortraitLayout()
	{
		setContentView(R.layout.wtwlayout_fragment_screening_event);
		initViews();
		checkRequestInterval(requestIndex);
		showPlaybackView();

		AppLog.logDebugAt("f6", "setupViewInPortraitLayout===" + mediaState);

		if (mediaState == PlayState.STATE_PLAYING)
		{
			playbackController.paused = false;
			IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, false);
			updatePlayButton();
		}
		else if (mediaState == PlayState.STATE_PAUSED)
		{
			playbackController.paused = true;
			IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, true);
			lastBitmap = currentDevice.getThumbnail();
			updatePlayButton();
		}
	}

	/**
	 * Inflates a fresh calendar on each call but keeps a single PopupWindow, replacing its
	 * content. A tap on the backdrop dismisses it.
	 */
	private void showDatePopup()
	{
		View contentView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popo_cloud_video_date, null);
		if (datePopup == null)
		{
			datePopup = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, true);
		}

		datePopup.setContentView(contentView);
		final CCalendar calendar = (CCalendar) contentView.findViewById(R.id.ccalendar);
		calendar.setOnClickListener(new CCalendar.OnCalendarListener()
		{
			@Override
			public void onPrevMonth()
			{
				calendar.shiftMonth(-1);
			}

			@Override
			public void onNextMonth()
			{
				calendar.shiftMonth(1);
			}

			@Override
			public void onMonthChanged(Date date)
			{

			}

			@Override
			public void onDateSelected(String date)
			{
				eventList.clear();
				pageDateTitles.clear();
				pageEvents.clear();

				String year = date.substring(0, 3);
				// date must be eight digits in year-month-day order. Inserting '-' at index 4 and
				// then at index 7 gives the yyyy-MM-dd form, and " 00:00" completes the pattern
				// parsed below.
				StringBuilder dateStr = new StringBuilder(date);
				dateStr.insert(4, "-");
				dateStr.insert(7, "-");
				dateStr.append(" 00:00");
				AppLog.logCaller("\u65e5\u5386\u9009\u62e9\uff1a" + dateStr);
				long dateTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", dateStr.toString());

				datePopup.dismiss();

				// The request ends at the day's midnight in seconds plus 86400, and startTime and
				// endTime below keep the same window in milliseconds.
				IotcDeviceManager.getInstance().searchRecordFile(deviceUid, onlineOnly ? 1 : 0, 255, 1, 0, pageSize, 0, 0,
						(int) (dateTime / 1000 + 24 * 3600));

				pageIndex = 0;
				startTime = dateTime;
				endTime = dateTime + 24 * 3600 * 1000;
				pageEvents.clear();
				eventList.clear();
				eventAdapter.notifyDataSetChanged();
				showProgressDialog();
				searching = true;
				// Same 15-second fallback as in searchEvents, except that the count row is made
				// visible here.
				playbackHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (searching)
						{
							if (progressDialog != null && progressDialog.isShowing())
							{
								progressDialog.dismiss();
							}
							eventCountLayout.setVisibility(View.VISIBLE);
							updateEmptyView();
							searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
							eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
						}
					}
				}, 15 * 1000);
			}
		});

		View rootView2 = contentView.findViewById(R.id.device_set_root);
		rootView2.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				datePopup.dismiss();
			}
		});

		datePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	/**
	 * Reuses one LoadingDialog, so repeated calls during a download only update its text.
	 */
	private void showLoadingDialog(final String textInfo)
	{
		if (loadingDialog == null)
		{
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setContentText(textInfo);
		loadingDialog.show();
		loadingDialog.setBackVisible(false);
	}

	/**
	 * Pads 0 to 9 with a leading zero: 7 gives "07". Negative values and values of 10 or more are
	 * printed as they are, so -3 gives "-3" and 123 gives "123".
	 */
	public static String padTwoDigits(int value)
	{
		if (value < 0 || value >= 10)
		{
			return value + "";
		}
		return "0" + Integer.toString(value);
	}

	public int dpToPx(float dp)
	{
		// Rounds to the nearest pixel by adding 0.5 before truncating. For example, 10 dp at
		// density 2.75 is 27.5, plus 0.5 gives 28.
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5F);
	}

	
	public void onStatusChanged(int status)
	{

	}

	@Override
	public void onExtResultC0(String did, int type, int result)
	{

	}

	public void convertYuvAndSave(String did, byte[] data, int frameIndex, int dataType, int width, int height)
	{
		long startTime2 = System.currentTimeMillis();

		// One int per pixel, for example 1920 x 1080 needs 2,073,600 ints (about 8.3 MB), filled
		// by VRConfig's YUV conversion. The bitmap is saved as a door-bell photo keyed by
		// dataType.
		int[] rgb = new int[width * height];
		VRConfig.getInstance().YUV2BmpARGB(width, height, 0x13, data, rgb);

		Bitmap dstBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		dstBitmap.setPixels(rgb, 0, width, 0, 0, width, height);

		final PhotoSaver bitmapSaver = new PhotoSaver(dstBitmap, null, this, messageHandler);
		bitmapSaver.saveDoorBellPhoto(devUid, dataType);
		dstBitmap.recycle();

		long endTime2 = System.currentTimeMillis();
		Log.d("test", "CallBack_H264DecderDate width:" + width + "  heigth:" + height + "   dataType:" + dataType +
				"   " + (endTime2 - startTime2));
	}

	protected void startAudio()
	{
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		// Clears queued packets before starting the player, then asks the device to send audio.
		// The activity lock is shared with stopAudio and stopPlayback.
		synchronized (this)
		{
			audioController.clear();
			playbackController.start();
			playbackController.setContext(this);
			IotcDeviceManager.getInstance().startAudio(deviceUid);
		}
		audioStarted = Boolean.TRUE;
	}

	@Override
	public void onExtDataE0(final String deviceUid, byte[] encodedData, final int index, int format, int width, int height, int dataType)
	{
	}

	protected void stopAudio()
	{
		// Clears the flag first. Then, under the same lock, it stops the player, empties the queue
		// and tells the device to stop sending audio.
		audioStarted = Boolean.FALSE;
		synchronized (this)
		{
			playbackController.stop();
			audioController.clear();
			IotcDeviceManager.getInstance().stopAudio(deviceUid);
		}
	}

	@Override
	public void onExtInfoG0(String did, String info, int value1, int value2, int value3)
	{

	}

	@Override
	public void onExtToggleM(boolean value)
	{

	}

	@Override
	public void onExtInfoN0(String did, String name, String model, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12)
	{

	}

	boolean containsEvent(EventPlaybackFragment.EventInfo eventInfo)
	{
		// Linear scan in which two entries match when both startTime and sizeBytes are equal.
		// Adding n results one by one therefore costs about n(n-1)/2 comparisons.
		boolean found = false;
		int index = 0;

		while (true)
		{
			if (index >= this.eventList.size())
			{
				found = false;
				break;
			}

			EventPlaybackFragment.EventInfo event = (EventPlaybackFragment.EventInfo) this.eventList.get(index);
			if (event.startTime == eventInfo.startTime && event.sizeBytes == eventInfo.sizeBytes)
			{
				found = true;
				break;
			}

			++index;
		}

		return found;
	}

	@Override
	public void onExtToggleW(boolean value)
	{

	}

	@Override
	public void onExtResult(String did, int type, int result)
	{

	}

	@Override
	public void onExtData(String did, byte[] data, int length)
	{

	}

	@Override
	public void callBackH264Data(String did, final RecordFrame frame)
	{
		// Packets are dispatched by frame type and command. Type 7 with 65553 carries thumbnails:
		// codec 0 is a compressed video frame to decode and codec 4 is a JPEG split over several
		// packets. Type 6 with 65549 carries a video file download. UI work is posted with
		// runOnUiThread, and timers go through messageHandler.
		if (frame.length > 0 && frame.frameType == 7 && frame.command == 65553)
		{
			// Any thumbnail packet cancels the pending download timeout (message 100).
			messageHandler.removeMessages(100);
			byte codec = frame.codec;
			int index = 0;
			if (codec == 0)
			{
				if (frame.state == 2)
				{
					// the last packet carries the MD5 of the frame
					if (StringUtils.toHex(frame.data).toString().equals(lastMd5))
					{
						AppLog.logVerbose("SAvEvent", lastMd5 + " =MD5=  " + StringUtils.toHex(frame.data).toString() + "    Time:" + frame.timestamp);
					}
					else
					{
						AppLog.logVerbose("SAvEvent", lastMd5 + " =MD5=  \u4e0d\u540c " + StringUtils.toHex(frame.data).toString() + "    Time:" + frame.timestamp);
						// On a mismatch, the photo saved from the earlier data packet under the
						// same timestamp is deleted.
						PhotoSaver.deleteSavedPhoto(devUid, (int) frame.timestamp);
					}
					messageHandler.removeMessages(101);
					messageHandler.removeMessages(100);
					// Message 101 is re-posted one second out, so a burst of finished thumbnails
					// gives one list refresh.
					messageHandler.sendEmptyMessageDelayed(101, 1000L);
				}
				byte state = frame.state;
				if (state == 1 || state == 0)
				{
					// Removes the queued request whose time matches. The 2001 handler stores the
					// file time in the channel field.
					int timeSec = (int) frame.timestamp;
					synchronized (downloadingFiles)
					{
						for (int i = 0; i < downloadingFiles.size(); i++)
						{
							AlarmLog2 file = downloadingFiles.get(i);
							if (timeSec == file.getChannel())
							{
								downloadingFiles.remove(file);
								break;
							}
						}
					}
					try
					{
						// Kept so the closing packet's MD5 for this frame can be compared with it.
						lastMd5 = StringUtils.toHex(MessageDigest.getInstance("MD5").digest(frame.data)).toString();
					}
					catch (NoSuchAlgorithmException e)
					{
						e.printStackTrace();
					}
					// A new bitmap-mode decoder replaces surfaceDecoder for every data packet, and
					// the decoder it replaces is released first.
					SurfaceDecoder previousDecoder = surfaceDecoder;
					surfaceDecoder = null;
					if (previousDecoder != null)
					{
						previousDecoder.release();
					}
					surfaceDecoder = new SurfaceDecoder();
					surfaceDecoder.SoftDecoderPrePareForBitmap();
					Log.e("TESTDECODE", "LiveviewGLW create SurfaceDecoder for playback");
					if (surfaceDecoder != null)
					{
						try
						{
							// The byte after a four-byte prefix picks the decoder mode: 64 selects
							// mode 4 and any other value selects mode 1, since the condition
							// reduces to nalHeader == 64. Data shorter than five bytes throws, and
							// the catch below drops it.
							byte nalHeader = frame.data[4];
							int hevc = nalHeader != 71 && nalHeader == 64 ? 1 : 0;
							AppLog.logCaller("\u622a\u56fe\u6210\u529f@\uff01\uff01avFrame.getTimeStamp()\uff1a" + frame.timestamp);
							Bitmap bitmap = surfaceDecoder.decodebmp(hevc != 0 ? 4 : 1, 0, true, frame.data, null);
							// A null bitmap from decodebmp means nothing is saved and no UI update
							// is posted.
							if (bitmap != null)
							{
								new PhotoSaver(bitmap, null, null, null).saveDoorBellPhoto(devUid, (int) frame.timestamp);
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if (eventAdapter != null)
										{
											eventAdapter.notifyDataSetChanged();
										}
										Dialog dialog = loadingDialog;
										if (dialog != null)
										{
											dialog.dismiss();
											eventAdapter.notifyDataSetChanged();
										}
									}
								});
								bitmap.recycle();
								frame.data = null;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			}
			else if (codec == 4)
			{
				// JPEG snapshot, delivered in several packets
				messageHandler.removeCallbacks(playbackTimeout);
				// received is the 1-based packet number and total is the packet count. Packet 1
				// with state 0 creates <timestamp>.tmp, and packets 2 to total are appended to it.
				int packetIndex = frame.received;
				if (packetIndex == 1 && frame.state == 0)
				{
					try
					{
						File dir = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/");
						String tmpPath = dir.getAbsoluteFile() + "/" + (int) frame.timestamp + ".tmp";
						if (!dir.exists())
						{
							try
							{
								dir.mkdirs();
							}
							catch (SecurityException e)
							{
							}
						}
						File cameraDir = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/");
						if (!cameraDir.exists())
						{
							cameraDir.mkdirs();
						}
						// Opening with append set to false truncates a temp file left from an
						// earlier attempt.
						FileOutputStream stream = new FileOutputStream(tmpPath, false);
						try
						{
							stream.write(frame.data);
							stream.flush();
						}
						finally
						{
							stream.close();
						}
						AppLog.logCaller("JPG JPG \u622a\u56fe\u6570\u636e\u521b\u5efa\u6587\u4ef6 avFrame.getTimeStamp()\uff1a" + frame.timestamp);
					}
					catch (Exception e)
					{
						System.out.println("saveImage(.): " + e.getMessage());
					}
				}
				else if (packetIndex != 1 && packetIndex <= frame.total)
				{
					try
					{
						File dir = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/");
						String tmpPath = dir.getAbsoluteFile() + "/" + (int) frame.timestamp + ".tmp";
						if (!dir.exists())
						{
							try
							{
								dir.mkdirs();
							}
							catch (SecurityException e)
							{
							}
						}
						File cameraDir = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/");
						if (!cameraDir.exists())
						{
							cameraDir.mkdirs();
						}
						FileOutputStream stream = new FileOutputStream(tmpPath, true);
						try
						{
							stream.write(frame.data);
							stream.flush();
						}
						finally
						{
							stream.close();
						}
						AppLog.logCaller("JPG JPG \u622a\u56fe\u6570\u636e\u5b58\u50a8\u4e2d avFrame.getTimeStamp()\uff1a" + frame.timestamp);
					}
					catch (Exception e)
					{
						System.out.println("saveImage(.): " + e.getMessage());
					}
				}
				else if (frame.state == 2)
				{
					// This branch is reached only by a packet with index 1 and a non-zero state,
					// or one whose index is above frame.total. The two branches above take every
					// other packet. The last packet's data holds the 16-byte MD5 of the whole .tmp
					// file.
					File tmpFile = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + (int) frame.timestamp + ".tmp");
					byte[] fileMd5 = MediaFileUtil.md5File(tmpFile.getAbsoluteFile());
					AppLog.logVerbose("SAvEvent", StringUtils.toHexString(frame.data, 16) + " =closeFile  MD5 =" + StringUtils.toHexString(fileMd5, 16));
					// All 16 bytes must match. A single difference deletes the temp file and
					// returns, so no .jpg is created.
					for (; index < 16; index++)
					{
						if (fileMd5[index] != frame.data[index])
						{
							MediaFileUtil.deleteRecursive(tmpFile.getAbsoluteFile());
							AppLog.logCaller("JPG JPG \u622a\u56fe\u4e0d\u6210\u529f \u5931\u8d25 avFrame.getTimeStamp()\uff1a" + frame.timestamp);
							return;
						}
					}
					// Only a verified file is renamed from .tmp to .jpg, which is the name the
					// adapter and photo viewer look for.
					MediaFileUtil.renameFile(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + (int) frame.timestamp + ".tmp",
							WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + (int) frame.timestamp + ".jpg");
					messageHandler.removeMessages(101);
					messageHandler.removeMessages(100);
					messageHandler.sendEmptyMessageDelayed(101, 1000L);
					AppLog.logCaller("JPG JPG \u622a\u56fe\u6210\u529f avFrame.getTimeStamp()\uff1a" + frame.timestamp);
				}
			}
		}
		// video file download
		if (frame.length > 0 && frame.frameType == 6 && frame.command == 65549 && MediaFileUtil.fileOpen && MediaFileUtil.streamOpen)
		{
			// The closing packet's data goes to closeAndVerify as the checksum and is not written
			// as a chunk.
			if (frame.state == 2)
			{
				messageHandler.removeMessages(100);
				AppLog.logVerbose("SAvEvent", MediaFileUtil.closeAndVerify(frame.data, devUid, "" + frame.timestamp) + " =saveTrue  MD5 =" + StringUtils.toHexString(frame.data, 16));
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Dialog dialog = loadingDialog;
						if (dialog != null)
						{
							dialog.dismiss();
							eventAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			byte state = frame.state;
			// Each data packet is written in order and re-arms the watchdog, so message 100 fires
			// only after 5 s with no packet. It also cancels playbackTimeout, so its hint does not
			// appear during a download.
			if (state == 1 || state == 0)
			{
				MediaFileUtil.writeChunk(frame.data);
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						String downloading = getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
						// Percentage from packet index over count, truncated. For example, packet
						// 37 of 150 shows 24 %. A frame.total of 0 gives a float infinity or NaN,
						// not an exception.
						showLoadingDialog(downloading + (int) ((float) frame.received / frame.total * 100.0F) + " %");
					}
				});
				messageHandler.removeMessages(100);
				messageHandler.removeCallbacks(playbackTimeout);
				messageHandler.sendEmptyMessageDelayed(100, 5000L);
			}
		}
	}

	@Override
	public void onCameraCapability(String did, String name, String model, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21, int value22, int value23, int value24, int value25, int value26, int value27)
	{

	}

	@Override
	public void onPushEvent(String did, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6, int value7)
	{

	}

	@Override
	public void onExtDataF1(byte[] audioData, int width, int height, long timestamp)
	{
		// Queues one audio packet for AmrAudioPlayer. The packet is dropped unless this activity
		// is on top and the player is running. Width, height and timestamp go into the packet's
		// MediaInfo together with a fixed codec value.
		if (!DeviceListFragment.isTopActivity(getClass().getSimpleName()))
		{
			return;
		}

		if (!playbackController.isRunning())
		{
			return;
		}

		MediaInfo frameInfo = new MediaInfo();
		Frame packet = new Frame();

		frameInfo.width = width;
		frameInfo.timestamp = timestamp;
		frameInfo.codec = 0xff00ff;
		packet.info = frameInfo;
		packet.data = audioData;
		frameInfo.height = height;
		audioController.push(packet);
	}

	@Override
	public void onRecordData(String did, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8)
	{

	}

	@Override
	public void onExtToggleG0(boolean value)
	{

	}

	public void setDeviceUidFromMessage(boolean value)
	{
		// Records the flag. The date popup opens at once only when the portrait views exist
		// (viewsPending is false) and playbackHandler is set.
		deviceUidFromMessage = value;
		if (!viewsPending && screeningButton != null && playbackHandler != null)
		{
			showDatePopup();
		}
	}

	@Override
	public void onFrame433(String did, byte[] data, int value1, int value2, int value3, int value4, int value5, int value6, int value7)
	{

	}

	@Override
	public void onExtStateH1(String did, int state, boolean enabled)
	{

	}

	@Override
	public void onExtResultI(String did, int type, int result)
	{

	}

	public void appendPageEvents(List<EventPlaybackFragment.EventInfo> list)
	{
		// Copies page pageIndex of list into pageEvents, but only while pageEvents is still
		// shorter than list. For example, with pageSize 20, pageIndex 2 and 45 results, rows 40 to
		// 44 are copied.
		if (pageEvents.size() < list.size())
		{
			for (int i = 0; i < pageSize; i++)
			{
				if (pageSize * pageIndex + i < list.size())
				{
					pageEvents.add(list.get(pageSize * pageIndex + i));
				}
			}
		}
		AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + pageEvents.size() + "   list.size:" + eventList.size() + "  pageIndex:" + pageIndex);
		eventAdapter.notifyDataSetChanged();
	}

	@Override
	public void onExtDataM0(String deviceId, byte[] dataBytes, int count, long timestamp, int recordType, int zoneData, int pictureNum, int end)
	{
		// Called for each search reply. It reads ints with ByteUtil at byte offsets 4 (the page,
		// stored in pageIndex), 8, 12 and 16 of dataBytes. It then forwards the entry fields as
		// message 793 to playbackHandler, so the list is built on the main thread.
		pageIndex = ByteUtil.bytesToInt(dataBytes, 4);
		int pageCount = ByteUtil.bytesToInt(dataBytes, 12);
		int page = ByteUtil.bytesToInt(dataBytes, 4);
		int total = ByteUtil.bytesToInt(dataBytes, 8);
		int page2 = ByteUtil.bytesToInt(dataBytes, 16);

		AppLog.logWithCaller("callBackRecordFileSearchResult", "callBackRecordFileSearchResult  page_count:" + pageCount + "  page:" + page + "  total:" + total + "  page:" + page2);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", dataBytes);
		bundle.putInt("datein_sec", (int) timestamp);
		bundle.putInt("event", recordType);
		bundle.putInt("pictureNumI", pictureNum);
		bundle.putInt("zoneData", zoneData);
		bundle.putInt("count", count);
		bundle.putInt("end", end);

		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		// 更新事件列表UI
		playbackHandler.sendMessage(msg);
	}

	public void setDevUid(String uid)
	{
		devUid = uid;
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		// Switching tabs sets onlineOnly, recolours the tabs and restarts the search over the same
		// window.
		if (id == R.id.all_device_tv)
		{
			onlineOnly = false;
			updateDeviceTabs();
			searchEvents(startTime, endTime, eventType);
		}
		else if (id == R.id.online_device_tv)
		{
			onlineOnly = true;
			updateDeviceTabs();
			searchEvents(startTime, endTime, eventType);
		}

		else if (id == R.id.left_ll)
		{
			// In landscape the back arrow only returns to portrait. In portrait it stops playback
			// and closes the screen.
			if (landscape)
			{
				landscape = false;
				restorePortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else
			{
				stopPlayback();
				finish();
			}
		}
		else if (id == R.id.right_image2)
		{
			// 日历
			messageHandler.removeCallbacks(showCalendarTask);
			showDatePopup();
		}
		else if (id == R.id.right_image)
		{
			PhotoSaver async = new PhotoSaver(snapshot, currentDevice, this, messageHandler);
			async.savePhotoToSystemDir();
		}
		else if (id == R.id.iv_full_screen)
		{
			// Only the orientation is requested here; onConfigurationChanged rebuilds the layout
			// for it.
			System.gc();
			if (landscape)
			{
				landscape = false;
				restorePortrait = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			else if (!landscape)
			{
				landscape = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		// Rebuilds the layout for the new orientation, but portrait is rebuilt only after a row
		// has been selected. attachGlView runs in every case and needs currentDevice and a
		// monitorLayout1 view in the current layout.
		super.onConfigurationChanged(configuration);

		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			AppLog.logDebugAt("x2", "\u6a2a\u5c4f=================");
			landscape = true;
			setupLandscapeLayout();
		}
		else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT && selectedIndex >= 0)
		{
			AppLog.logDebugAt("x2", "\u7ad6\u5c4fxxxxxxxxxxxxxxxx");
			landscape = false;
			setupPortraitLayout();
		}

		attachGlView();
	}

	// 界面内容设定
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_fragment_down_event, null);
		setContentView(rootView);

		this.isInitialLoad = true;
		// Without extras, devUid becomes empty and deviceUidFromMessage becomes true. The device
		// lookup below is then skipped, and a later search message may choose the device.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			this.devUid = extras.getString("dev_uid");
		}
		else
		{
			this.devUid = "";
			this.deviceUidFromMessage = true;
		}
		showProgressDialog();
		AppLog.logVerbose("test", "dev_uid= " + this.devUid);
		this.deviceUid = this.devUid;

		if (this.currentDevice == null && this.deviceUid != null && !StringUtils.isBlank(this.deviceUid))
		{
			// Matches the uid case-insensitively against DeviceListFragment.cameraList and takes
			// the channel from the matching camera.
			Iterator<CameraDevice> iterator = DeviceListFragment.cameraList.iterator();

			while (iterator.hasNext())
			{
				CameraDevice camera = iterator.next();
				this.currentDevice = camera;
				if (this.deviceUid.equalsIgnoreCase(camera.uid))
				{
					this.deviceChannel = this.currentDevice.channel;
					break;
				}
			}
		}

		// Hands this activity to IotcDeviceManager as its play interface before the first search.
		IotcDeviceManager.getInstance().notifyPlayInterface(this);
		// Start of today in seconds for the device's GMT offset (the phone's without a device). The
		// first search covers that day, 86400 s, stored in milliseconds.
		long today = DateUtil2.todayStartSeconds(currentDevice != null ? DeviceModelGroups.getGmtOffsetText(currentDevice) : DateUtil2.getDefaultTimeZoneName());
		long dayRange = 86400;
		long startTime = today * 1000;
		long endTime = (today + dayRange) * 1000;
		this.startTime = startTime;
		this.endTime = endTime;
		this.eventType = 255;

		// The player and audioController share one queue. onExtDataF1 pushes packets that the
		// player reads, and a seek clears both. onResume uses the player, so it has to be created
		// here.
		PacketQueue packetQueue = new PacketQueue();
		this.audioController = packetQueue;
		playbackController = new AmrAudioPlayer(packetQueue);

		AppLog.logVerbose("SAvEvent", "oncreate  mMediaState =" + mediaState);

		this.initViews();
		// Its replies reach playbackHandler, which initViews creates.
		IotcDeviceManager.getInstance().searchRecordFile(deviceUid, onlineOnly ? 1 : 0, 255, 1, 0, pageSize, 0, 0,
				(int) (endTime / 1000));
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		AppLog.logVerbose("mWanStreamHelper", "oncreate  startWork  ");
		new Thread(new Runnable()
		{
			public void run()
			{
				// Starts the stream helper off the main thread. It is skipped while
				// currentDevice is null.
				CameraDevice device = currentDevice;
				if (device != null)
				{
					streamHelper = WanStreamHelper.getInstance(WTWAT_EventDownLoadShowUpActivity.this, device.getIp(), WTWAT_EventDownLoadShowUpActivity.this);
					streamHelper.startWork(device.account, device.password);
				}

				// Glide's disk-cache clear must run off the main thread and its memory clear on
				// it, which is why the two are split between this thread and the line after.
				Glide.get(WTWAT_EventDownLoadShowUpActivity.this).clearDiskCache();
			}
		}).start();
		Glide.get(this).clearMemory();
		// Universal Image Loader options that show the default video image as stub, for an empty
		// uri and on failure. They cache in memory and on disk and decode as RGB_565, two bytes
		// per pixel.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.wtwsrcimage_timeline_searchresults_video_default)
				.showImageForEmptyUri(R.drawable.wtwsrcimage_timeline_searchresults_video_default)
				.showImageOnFail(R.drawable.wtwsrcimage_timeline_searchresults_video_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	protected void onDestroy()
	{
		// Closes the search popup, stops the stream helper listening and releases the decoder
		// before the base class tears down.
		dismissPopup(this.eventSearchPopup);
		if (streamHelper != null)
		{
			streamHelper.stopListen();
		}
		if (surfaceDecoder != null)
		{
			surfaceDecoder.release();
			surfaceDecoder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		CameraDevice device = this.currentDevice;
		// An offline device only gets a toast here. The online check further down decides
		// whether anything else happens.
		if (device != null && device.connectState != 2)
		{
			ToastUtil.showTextRes(this, R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
		}
		isInitialLoad = false;
		// Acts only when rows are present and no load is running, and at most once per second.
		if (pageEvents.size() != 0 && pageEvents.size() >= position && !loading)
		{
			long timestamp = System.currentTimeMillis();
			lastActionTime = timestamp;
			if (timestamp - lastClickTime < 1000L)
			{
				return;
			}
			lastClickTime = timestamp;
			if (position >= 0)
			{
				CameraDevice camera = this.currentDevice;
				if (camera != null && camera.online)
				{
					eventCountLayout.setVisibility(View.GONE);
					monitorLayout.setVisibility(View.GONE);
					liveButton.setVisibility(View.GONE);
					this.selectedIndex = position;
					currentEvent = pageEvents.get(position);
					// A file already on the phone opens locally instead of being streamed. Photos
					// open in the photo viewer from doorBellImageDir, and videos open through a
					// view intent from cameraDir.
					if (onlineOnly)
					{
						File file = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + currentEvent.startTime + ".jpg");
						if (file.exists())
						{
							System.gc();
							Intent intent = new Intent(this, WTWAT_PhotoViewerActivity.class);
							intent.putExtra("filename", file.getAbsolutePath());
							startActivity(intent);
							return;
						}
					}
					else
					{
						File file = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/" + currentEvent.startTime + ".mp4");
						if (file.exists())
						{
							startActivity(FileOpenUtils.getVideoFileIntent(file.getAbsolutePath()));
							return;
						}
					}
					EventPlaybackFragment.EventInfo event = currentEvent;
					playbackTime = event.startTime;
					short maxProgress = (short) (totalDuration = event.lengthSeconds);
					seekBar.setMax(maxProgress);
					totalTimeText.setText(formatSeconds(totalDuration));
					attachGlView();
					bindSeekAndButtons();
					// If something is already playing, the main thread waits 100 ms before the new
					// event is marked playing.
					if (mediaState == PlayState.STATE_PLAYING)
					{
						try
						{
							Thread.sleep(100L);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
					}
					// Marks playing at once and unpauses both the player and the device.
					// playbackTimeout and message 120 both run 5 s later.
					mediaState = PlayState.STATE_PLAYING;
					playbackController.paused = false;
					IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, false);
					messageHandler.postDelayed(playbackTimeout, 5000L);
					updatePlayButton();
					eventAdapter.notifyDataSetChanged();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					messageHandler.sendEmptyMessageDelayed(120, 5000L);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back in landscape only returns to portrait and consumes the key. Otherwise it closes the
		// search popup, stops playback and finishes.
		if (keyCode != KeyEvent.KEYCODE_BACK)
		{
			return super.onKeyDown(keyCode, event);
		}
		AppLog.logWithCaller("", " *****************     onKeyDown =" + keyCode);
		if (landscape)
		{
			landscape = false;
			restorePortrait = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			return true;
		}
		restorePortrait = true;
		PopupWindow popup = eventSearchPopup;
		if (popup != null)
		{
			popup.dismiss();
		}
		stopPlayback();
		finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		// Pauses the player, releases the decoder and unregisters this activity from
		// IotcDeviceManager while it is hidden; onResume hands it back as the play interface.
		playbackController.paused = true;
		if (surfaceDecoder != null)
		{
			surfaceDecoder.release();
			surfaceDecoder = null;
		}
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().removeListener(this);
		AppLog.logVerbose("SAvEvent", "onPause  mMediaState =" + mediaState);
		super.onPause();
	}

	@Override
	public void onResume()
	{
		// Refreshes the controls and re-registers as the play interface. It asks for lower quality
		// if an event was playing, unpauses the player and sets the device's record window to
		// 86400 s. totalTimeText must exist, so initViews has to have run.
		super.onResume();
		AppLog.logVerbose("SAvEvent", "onResume  mMediaState =" + mediaState);
		totalTimeText.setText(formatSeconds(totalDuration));
		updatePlayButton();
		if (IotcDeviceManager.getInstance() != null)
		{
			// get() runs at once while this activity is strongly reachable, so it returns this.
			IotcDeviceManager.getInstance().notifyPlayInterface(new WeakReference<>(this).get());
		}

		if (mediaState == PlayState.STATE_PLAYING)
		{
			requestLowerQuality();
		}

		playbackController.paused = false;
		IotcDeviceManager.getInstance().setRecordWindow(deviceUid, 86400);

		messageHandler.sendEmptyMessage(121);

		NvrStateManager.getInstance().setListener(new OnTripleIntListener()
		{
			@Override
			public void onTripleInt(final int ret, int code, final int eventTime)
			{
				// result of deleting a record file
				if (code == 20972)
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// ret 0 means success. The first entry in each list whose startTime
							// equals eventTime is removed, and the list is redrawn.
							if (ret == 0)
							{
								showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong));
								if (ret == 0)
								{
									for (int i = 0; i < eventList.size(); i++)
									{
										EventPlaybackFragment.EventInfo event = (EventPlaybackFragment.EventInfo) eventList.get(i);
										if (event.startTime == eventTime)
										{
											eventList.remove(i);
											break;
										}
									}
									for (int i = 0; i < pageEvents.size(); i++)
									{
										EventPlaybackFragment.EventInfo event = pageEvents.get(i);
										if (event.startTime == eventTime)
										{
											pageEvents.remove(i);
											break;
										}
									}
									eventAdapter.notifyDataSetChanged();
								}
							}
							else
							{
								showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai));
							}
						}
					});
				}
			}
		});
	}

	@Override
	protected void onStart()
	{
		super.onStart();

	}

	@Override
	public void onStop()
	{
		// Drops every queued request, including those of other instances, because the list is
		// static.
		super.onStop();
		if (downloadingFiles != null)
		{
			downloadingFiles.clear();
		}
	}

	@Override
	public void onExtResultQ(String deviceUid, int type, int resp)
	{
		// Forwards the reply to messageHandler as message 797, so state changes and button updates
		// happen on the main thread.
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", type);
		bundle.putInt("result", resp);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onBufferLevel(int level)
	{
		// A level above 300 that beats lastQuality counts as a step up, and one below 150 that is
		// under lastQuality counts as a step down; levels from 150 to 300 change nothing. Both
		// directions share one counter. On the 11th counted report, lastQuality takes that level
		// and a request goes out unless playEnded is set. For example, from 0, eleven reports of
		// 350 ask for higher quality once, after which only levels above 350 count upward.
		if (level > 300)
		{
			if (level > lastQuality)
			{
				qualityCounter++;
				if (qualityCounter > 10)
				{
					lastQuality = level;
					qualityCounter = 0;
					if (!playEnded)
					{
						requestHigherQuality();
					}
				}
			}
		}
		else if (level < 150)
		{
			if (level < lastQuality)
			{
				qualityCounter++;
				if (qualityCounter > 10)
				{
					lastQuality = level;
					qualityCounter = 0;
					if (!playEnded)
					{
						requestLowerQuality();
					}
				}
			}
		}
	}

	@Override
	public void onExtEventS(String did, String name, String model, int value1, int value2, int value3, int value4, int value5, int value6, int value7, int value8, int value9, int value10, int value11, int value12, int value13, int value14, int value15, int value16, int value17, int value18, int value19, int value20, int value21, int value22, int value23, int value24, int value25, int value26, byte[] data, String extra1, String extra2, String extra3, String extra4, String extra5, int value27)
	{

	}

	@Override
	public void socketFailed(String param)
	{
		// Restarts the stream helper after a socket failure. It shuts down ExecutorHelper's single
		// pool, stops listening and waits one second on the calling thread. It then builds a
		// helper for currentDevice's address and logs in again, so currentDevice must be non-null.
		ExecutorHelper.instance.shutdownSinglePool();
		if (streamHelper != null)
		{
			streamHelper.stopListen();
		}

		SystemClock.sleep(1000);

		streamHelper = WanStreamHelper.getInstance(this, currentDevice.getIp(), this);
		streamHelper.startWork(currentDevice.account, currentDevice.password);

		AppLog.logVerbose("mWanStreamHelper", "socketFailed  startWork  ");
	}

	@Override
	public void onExtResultT0(String did, int value1, int value2, int value3, int value4, int value5, int value6, int value7)
	{

	}

	// 事件列表loading处理
	public void showProgressDialog()
	{
		// Builds a new spinner dialog on each call and keeps only the newest in progressDialog, so
		// later dismiss calls reach only that one. Style 0 is ProgressDialog.STYLE_SPINNER, and
		// touches outside do not cancel it.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setProgressStyle('\0');
		this.progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.show();
	}

	@Override
	public void onExtDataU0(String did, byte[] data, int value1, int value2, int value3, int value4, int value5, AvFrame avFrame)
	{
		// Stops all live streams for did and closes its session.
		IotcDeviceManager.getInstance().stopAllPPPPLivestream(did);
		IotcDeviceManager.getInstance().closeSession(did);
	}

	public void showSearchPopup()
	{
		// Anchors a search popup under the filter button with playbackHandler and the current
		// window. Device choice is enabled only when deviceUidFromMessage is true.
		eventSearchPopup = new EventSearchPopup(this, screeningButton, playbackHandler, startTime, endTime);
		eventSearchPopup.showAsDropDown(screeningButton, 0, 0);
		eventSearchPopup.setDeviceSelectionEnabled(deviceUidFromMessage);
	}

	@Override
	public void onExtResultZ0(int result)
	{

	}

	class PlaybackHandler extends Handler
	{

		@Override
		public void handleMessage(Message msg)
		{
			// Runs on the main thread for search replies and the thumbnail request queue. Code 0
			// is a connection error, codes 2 to 8 redraw the count, 793 carries search entries,
			// MESSAGE_SEARCH_RESULT applies a new filter, and 2001 to 2003 manage the queue.
			switch (msg.what)
			{
				case 0:
				{
					int errorCode = msg.getData().getInt("msgparam");
					// Only these error codes show the failure toast and stop playback; any other
					// code is ignored.
					if (errorCode == 5 || errorCode == 3 || errorCode == 6 || errorCode == 7 || errorCode == 8)
					{
						Toast.makeText(WTWAT_EventDownLoadShowUpActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai), Toast.LENGTH_SHORT).show();
						stopPlayback();
					}
				}
				break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 8:
					eventCountLayout.setVisibility(View.VISIBLE);
					updateEmptyView();
					searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
					eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					eventAdapter.notifyDataSetChanged();
					break;
				case 2:
				{
					Bundle data = msg.getData();
					data.getByteArray("data");
					int sessionChannel = data.getInt("sessionChannel");
					// Only channel 0 redraws the result count.
					if (sessionChannel == 0)
					{
						eventCountLayout.setVisibility(View.VISIBLE);
						updateEmptyView();
						searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" +
								DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
						eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
						eventAdapter.notifyDataSetChanged();
					}
				}
				break;
				case 793:
				{
					// one search result entry, or the end of the search
					BaseBundle data = msg.getData();
					int dateSec = data.getInt("datein_sec");
					int event = data.getInt("event");
					// onExtDataM0 puts no "status" key, so Bundle.getInt returns its default of 0.
					int status = data.getInt("status");
					int zoneData = data.getInt("zoneData");
					int pictureNum = data.getInt("pictureNumI");
					data.getInt("count");
					int end = data.getInt("end");
					AppLog.logVerbose("SAvEvent", "index + var3size = " + dateSec + "  ,zoneData =" + zoneData + " ,pictureNumI = " + pictureNum
							+ " ,end = " + end + "   event:" + event + "    ,list.size() =" + eventList.size());
					// A positive date with end 0 is one entry. A positive date with end set shows
					// the page but leaves searching true. A date of 0 or less finishes the search.
					if (dateSec > 0)
					{
						if (end == 0)
						{
							EventPlaybackFragment.EventInfo info = new EventPlaybackFragment.EventInfo(event, dateSec, status, (short) zoneData, pictureNum);
							if (!containsEvent(info))
							{
								eventList.add(info);
							}
							// Entries return without a redraw; the list is shown only when an end
							// marker arrives.
							return;
						}
						AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + pageEvents.size() + "   list.size:" + eventList.size());
						// Sorting uses EventInfo's natural ordering, after which the current page
						// is copied in.
						Collections.sort(eventList);
						appendPageEvents(eventList);
						eventCountLayout.setVisibility(View.GONE);
						updateEmptyView();
						searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
						eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
						searchTimeText.setVisibility(View.GONE);
						if (progressDialog != null && progressDialog.isShowing())
						{
							progressDialog.dismiss();
						}
						return;
					}
					Collections.sort(eventList);
					AppLog.logErrorAt("setPageListData", " setPageListData mPageEventInfoList:" + pageEvents.size() + "   list.size:" + eventList.size());
					appendPageEvents(eventList);
					eventCountLayout.setVisibility(View.GONE);
					updateEmptyView();
					searchTimeText.setText(DateUtil2.formatWithPattern(startTime, "MM/dd/HH:mm") + "~" + DateUtil2.formatWithPattern(endTime, "MM/dd/HH:mm"));
					eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
					searchTimeText.setVisibility(View.GONE);
					// Clearing searching stops the 15-second fallbacks; an empty result also shows
					// a toast.
					searching = Boolean.FALSE;
					if (eventList.size() == 0)
					{
						ToastUtil.showTextRes(WTWAT_EventDownLoadShowUpActivity.this, R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
					}
					if (progressDialog != null && progressDialog.isShowing())
					{
						progressDialog.dismiss();
					}
				}
				break;
				case MESSAGE_SEARCH_RESULT:
				{
					BaseBundle data = msg.getData();
					// Applies a new filter: window, event type and, when deviceUidFromMessage is
					// set, the uid from the message.
					startTime = data.getLong("startTime");
					endTime = data.getLong("endTime");
					if (deviceUidFromMessage)
					{
						deviceUid = data.getString("deviceUid");
					}
					else
					{
						deviceUid = devUid;
					}

					eventType = data.getInt("eventType");
					// currentDevice is cleared first so the lookup always runs. If no camera
					// matches, it stays null and searchEvents returns without searching.
					currentDevice = null;
					if (currentDevice == null && deviceUid != null && !StringUtils.isBlank(deviceUid))
					{
						for (CameraDevice camera : DeviceListFragment.cameraList)
						{
							if (deviceUid.equalsIgnoreCase(camera.uid))
							{
								currentDevice = camera;
								currentDevice.prepareConnection();
								deviceChannel = currentDevice.channel;
								break;
							}
						}
					}

					eventCountLayout.setVisibility(View.GONE);
					noTipLayout.setVisibility(View.GONE);
					dismissPopup(eventSearchPopup);
					searchEvents(startTime, endTime, eventType);// 搜索事件
				}
				break;
				case 2001:
				{
					synchronized (downloadingFiles)
					{
						// AlarmLog2 fields carry the request: type is the stream type, channel the
						// file time in seconds, status the picture flag, level the sequence number
						// and code the zone data.
						AlarmLog2 downFile = new AlarmLog2();
						BaseBundle data = msg.getData();
						int type = data.getInt("filestreamType");
						int FileTimeSec = data.getInt("sec");// 传递具体文件号
						int picture = data.getInt("isPicture");
						int FileSeqNum = data.getInt("fileSeqNum");
						int zoneData = data.getInt("zoneData");
						downFile.setType(type);
						downFile.setChannel(FileTimeSec);
						downFile.setStatus(picture);
						downFile.setLevel(FileSeqNum);
						downFile.setCode((short) zoneData);

						for (int i = 0; i < downloadingFiles.size(); i++)
						{
							AlarmLog2 file = downloadingFiles.get(i);
							// A request already queued for the same time, picture flag and type is
							// dropped.
							if (downFile.getChannel() == file.getChannel()
									&& downFile.getStatus() == file.getStatus()
									&& downFile.getType() == file.getType())
							{
								return;
							}
						}
						AppLog.logCaller(" \u914d\u7f6e startLoadFileTcpServer FileTimeSec:" + FileTimeSec + "   mdownFile:" +
								downloadingFiles.size() + "  isContain:" + false);
						downloadingFiles.add(downFile);
					}
				}
				break;
				case 2002:
				{
					synchronized (downloadingFiles)
					{
						// Hands the whole queue to the stream helper and restarts a 5-second 2003
						// timer that empties it, so each flush pushes the clearing back.
						removeMessages(2003);
						if (streamHelper != null)
						{
							streamHelper.queueFileRequests(downloadingFiles);
						}
						sendEmptyMessageDelayed(2003, 5000);
					}
				}
				break;
				case 2003:
				{
					// The list is a synchronizedList, so clear is atomic even without the explicit
					// lock.
					downloadingFiles.clear();
				}
				break;
				default:
					break;
			}
		}
	}

	// 事件列表的adapter内容设定
	private class EventListAdapter extends BaseAdapter
	{

		/**
		 * Holds the activity's pageEvents by reference, so calling notifyDataSetChanged after a
		 * change to pageEvents is all a refresh needs.
		 */
		private Context adaptercontext;
		private List<EventPlaybackFragment.EventInfo> adapterevents;

		public EventListAdapter(Context context, List<EventPlaybackFragment.EventInfo> events)
		{
			this.adaptercontext = context;
			this.adapterevents = events;
		}

		@Override
		public int getCount()
		{
			return this.adapterevents.size();
		}

		@Override
		public Object getItem(int position)
		{
			return this.adapterevents.get(position);
		}

		// 事件列表按钮的浮动设定
		@Override
		public View getView(int item, View v, ViewGroup vGroup)
		{
			// Uses the ViewHolder pattern: a recycled row keeps its holder in the tag, so
			// findViewById runs only for new rows.
			final WTWAT_EventDownLoadShowUpActivity.EventListAdapter.ViewHolder holder;
			View itemView;
			if (v == null)
			{
				holder = new WTWAT_EventDownLoadShowUpActivity.EventListAdapter.ViewHolder();
				itemView = LayoutInflater.from(this.adaptercontext).inflate(R.layout.wtwlayout_item_event_list, (ViewGroup) null);
				holder.titleLayout = ((LinearLayout) itemView.findViewById(R.id.ll_event_title));
				holder.dayText = ((TextView) itemView.findViewById(R.id.tv_event_day));
				holder.weekdayText = ((TextView) itemView.findViewById(R.id.tv_event_weekday));
				holder.nameText = ((TextView) itemView.findViewById(R.id.tv_event_name));
				holder.deviceText = ((TextView) itemView.findViewById(R.id.tv_device_name));
				holder.timeText = ((TextView) itemView.findViewById(R.id.tv_event_time));
				holder.thumbnail = ((ImageView) itemView.findViewById(R.id.imgview));
				holder.thumbnailBackground = ((ImageView) itemView.findViewById(R.id.imgview_background));
				holder.downloadIcon = ((ImageView) itemView.findViewById(R.id.downloadfile_img));
				holder.deleteIcon = ((ImageView) itemView.findViewById(R.id.delfile_img));
				itemView.setTag(holder);
			}
			else
			{
				holder = (WTWAT_EventDownLoadShowUpActivity.EventListAdapter.ViewHolder) v.getTag();
				itemView = v;
			}

			final EventPlaybackFragment.EventInfo item1 = this.adapterevents.get(item);
			String dateText = DateUtil2.formatWithPattern(item1.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
			String dateTitle = dateText.substring(0, 10);
			String dateEvent = dateText.substring(10);
			AppLog.logVerbose("EventInfo", "     datetitle = " + dateTitle + "   dateevent =" + dateEvent);
			// Example: rows 0 to 2 fall on day A and row 3 on day B. Row 0 records day A and shows
			// the header, rows 1 and 2 find day A stored under another position and hide it, and
			// row 3 records day B. When row 0 is bound again, its own entry keeps its header.
			if (!pageDateTitles.containsValue(dateTitle))
			{
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.dayText.setText(dateTitle);
				pageDateTitles.put(Integer.valueOf(item), dateTitle);
			}
			else if (pageDateTitles.containsKey(Integer.valueOf(item)))
			{
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.dayText.setText(dateTitle);
			}
			else
			{
				holder.titleLayout.setVisibility(View.GONE);
			}

			if (item1.highlighted)
			{
				holder.thumbnailBackground.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.thumbnailBackground.setVisibility(View.GONE);
			}

			// For photos, the thumbnail is the photo itself in doorBellImageDir. For videos, the
			// thumbnail is a .jpg in doorBellImageDir and the download state depends on the .mp4
			// in cameraDir.
			if (onlineOnly)
			{
				File file = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + item1.startTime + ".jpg");
				if (file.exists())
				{
					((RequestBuilder) ((RequestBuilder) Glide.with(adaptercontext).load(file).thumbnail(0.2F).placeholder(holder.thumbnail.getDrawable()))
							.error(R.drawable.wtwsrcimage_timeline_searchresults_video_default)).into(holder.thumbnail);
				}
				else
				{
					// request the thumbnail from the device
					playbackHandler.removeMessages(2002);
					Bundle bundle = new Bundle();
					bundle.putInt("filestreamType", 1);
					bundle.putInt("sec", item1.startTime);
					bundle.putInt("isPicture", 1);
					bundle.putInt("fileSeqNum", item1.sizeBytes);
					bundle.putInt("zoneData", item1.lengthSeconds);
					Message msg = new Message();
					msg.what = 2001;
					msg.setData(bundle);
					playbackHandler.sendMessage(msg);
					// Each row bound cancels the pending flush and posts a new one 50 ms out, so
					// rows bound in quick succession share one 2002 flush of the whole queue.
					playbackHandler.sendEmptyMessageDelayed(2002, 50);
					((RequestBuilder) ((RequestBuilder) Glide.with(adaptercontext).asBitmap()
							.load(R.drawable.wtwsrcimage_timeline_searchresults_video_default).thumbnail(0.2F)
							.placeholder(holder.thumbnail.getDrawable())).error(R.drawable.wtwsrcimage_timeline_searchresults_video_default))
							.into(holder.thumbnail);
				}
				// The download icon hides once a copy exists in cameraDir, which is where the
				// download button copies photos.
				File file2 = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/" + item1.startTime + ".jpg");
				if (file2.exists())
				{
					holder.downloadIcon.setVisibility(View.GONE);
				}
				else
				{
					holder.downloadIcon.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				File file = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/" + item1.startTime + ".mp4");
				if (file.exists())
				{
					holder.downloadIcon.setVisibility(View.GONE);
				}
				else
				{
					holder.downloadIcon.setVisibility(View.VISIBLE);
				}
				file = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + item1.startTime + ".jpg");
				if (file.exists())
				{
					((RequestBuilder) ((RequestBuilder) Glide.with(adaptercontext).asBitmap().load(file).thumbnail(0.2F).placeholder(holder.thumbnail.getDrawable()))
							.error(R.drawable.wtwsrcimage_timeline_searchresults_video_default)).into(holder.thumbnail);
				}
				else
				{
					playbackHandler.removeMessages(2002);
					// No fileSeqNum is put for videos, so the 2001 handler reads 0 for it.
					Bundle bundle = new Bundle();
					bundle.putInt("filestreamType", 0);
					bundle.putInt("sec", item1.startTime);
					bundle.putInt("isPicture", 0);
					bundle.putInt("zoneData", item1.lengthSeconds);
					Message msg = new Message();
					msg.what = 2001;
					msg.setData(bundle);
					playbackHandler.sendMessage(msg);
					// Same batching as for photos, with a 500 ms delay.
					playbackHandler.sendEmptyMessageDelayed(2002, 500);

					((RequestBuilder) ((RequestBuilder) Glide.with(adaptercontext).asBitmap()
							.load(R.drawable.wtwsrcimage_timeline_searchresults_video_default).thumbnail(0.1F)
							.placeholder(holder.thumbnail.getDrawable())).error(R.drawable.wtwsrcimage_timeline_searchresults_video_default))
							.into(holder.thumbnail);
				}
			}

			holder.nameText.setText(CommonUtil.formatEventName(this.adaptercontext, item1.eventType, false));

			if (DeviceModelGroups.isModelGroupN())
			{
				if (onlineOnly)
				{
					holder.deviceText.setVisibility(View.VISIBLE);
					// Pads sizeBytes to four digits, so 37 shows as JPG_0037, while values of
					// 10000 or more print in full.
					holder.deviceText.setText("JPG_" + String.format("%04d", Integer.valueOf(item1.sizeBytes)));
				}
				else
				{
					holder.deviceText.setVisibility(View.VISIBLE);
					holder.deviceText.setText("MP4_" + String.format("%04d", Integer.valueOf(item1.sizeBytes)));
				}
			}
			else
			{
				holder.deviceText.setVisibility(View.VISIBLE);
				// Outside model group N, every row shows the device name, which needs
				// currentDevice to be set.
				holder.deviceText.setText(currentDevice.name);
			}

			holder.deleteIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					DialogHelper.getInstance().showConfirmDialog(WTWAT_EventDownLoadShowUpActivity.this, "" + getString(R.string.MyCameraFcammaxmaxproStringMix_WenXinTiShi)
							, getString(R.string.MyCameraFcammaxmaxproStringMix_QueRenShanChu), new DialogHelper.DialogCallback2()
							{
								@Override
								public void onDismiss()
								{

								}

								@Override
								public void onConfirm()
								{
									if (onlineOnly)
									{
										// The last argument is 1 for photos and 0 for videos. The
										// result arrives as code 20972 in the NvrStateManager
										// listener that onResume sets.
										IotcDeviceManager.getInstance().deleteRecordFile(WTWAT_EventDownLoadShowUpActivity.this.devUid,
												item1.lengthSeconds, item1.sizeBytes, item1.startTime, 1);
									}
									else
									{
										IotcDeviceManager.getInstance().deleteRecordFile(WTWAT_EventDownLoadShowUpActivity.this.devUid,
												item1.lengthSeconds, item1.sizeBytes, item1.startTime, 0);
									}
								}

								@Override
								public void cancel()
								{

								}
							});

				}
			});

			holder.timeText.setText(dateEvent);
			// The position is re-tagged on every bind because rows are recycled across positions.
			holder.downloadIcon.setTag(Integer.valueOf(item));
			holder.downloadIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View view)
				{
					int position = ((Integer) view.getTag()).intValue();
					// Runs only for an online device. The tagged position selects the event, which
					// then goes through the same player setup as onItemClick.
					if (position >= 0 && currentDevice != null && currentDevice.online)
					{
						eventCountLayout.setVisibility(View.GONE);
						monitorLayout.setVisibility(View.GONE);
						liveButton.setVisibility(View.GONE);
						selectedIndex = position;
						WTWAT_EventDownLoadShowUpActivity.this.currentEvent = pageEvents.get(position);

						if (onlineOnly)
						{
							File file = new File(WTWAT_UbiaApplication.doorBellImageDir + devUid + "/" + currentEvent.startTime + ".jpg");
							if (file.exists())
							{
								// A photo already cached as a thumbnail is copied to cameraDir
								// instead of being downloaded again, and the row redraws without
								// its download icon.
								System.gc();
								//把图片文件复制到 cameraDir
								File pathFile = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/");
								if (!pathFile.exists())
								{
									pathFile.mkdirs();
								}

								MediaFileUtil.copyFile(file.getAbsolutePath(), WTWAT_UbiaApplication.cameraDir + devUid + "/" + currentEvent.startTime + ".jpg");

								showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_WenJianYiBaoCunDaoSJXTXC));
								notifyDataSetChanged();
								return;
							}
							if (streamHelper != null)
							{
								// Requests the photo file with picture flag 1, sending the event's
								// sizeBytes and lengthSeconds with it.
								streamHelper.queueFileRequest((onlineOnly ? 1 : 0), currentEvent.startTime, 1,
										currentEvent.sizeBytes, currentEvent.lengthSeconds);
							}
						}
						//下载视频文件到cameraDir
						else
						{
							String dirPath = WTWAT_UbiaApplication.cameraDir + devUid + "/";
							File dir = new File(dirPath);
							if (!dir.exists())
							{
								dir.mkdirs();
							}
							File file = new File(WTWAT_UbiaApplication.cameraDir + devUid + "/" + currentEvent.startTime + ".mp4");
							if (file.exists())
							{
								// A video already saved needs no download, so the click does
								// nothing more.
								return;
							}
							if (streamHelper != null)
							{
								streamHelper.queueFileRequest(onlineOnly ? 1 : 0, currentEvent.startTime, 0,
										currentEvent.sizeBytes, currentEvent.lengthSeconds);
							}
						}

						playbackTime = currentEvent.startTime;
						totalDuration = currentEvent.lengthSeconds;
						seekBar.setMax(totalDuration);
						totalTimeText.setText(formatSeconds(totalDuration));

						attachGlView();
						bindSeekAndButtons();

						// Recorded so the message-100 timeout can stop and close this event's
						// download.
						WTWAT_EventDownLoadShowUpActivity.this.pendingEvent = WTWAT_EventDownLoadShowUpActivity.this.currentEvent;
						// A temp file is opened only for videos and only when no file or stream is
						// already open, so one video download runs at a time. The same two flags
						// gate the chunk writes in callBackH264Data.
						if (!onlineOnly && !MediaFileUtil.fileOpen && !MediaFileUtil.streamOpen)
						{
							MediaFileUtil.openTmpFile(devUid, WTWAT_EventDownLoadShowUpActivity.this.pendingEvent.startTime + ".mp4");

							showLoadingDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_BiMianXiaZaiYiChangQWZXZWCQGBCX));
						}
						mediaState = PlayState.STATE_PLAYING;

						playbackController.paused = false;
						IotcDeviceManager.getInstance().setPlaybackPaused(deviceUid, false);

						messageHandler.postDelayed(playbackTimeout, 5000);
						updatePlayButton();
						eventAdapter.notifyDataSetChanged();

						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						messageHandler.sendEmptyMessageDelayed(120, 5000);
					}
				}
			});
			return itemView;
		}

		@Override
		public long getItemId(int position)
		{
			return (long) position;
		}

		class ViewHolder
		{

			LinearLayout titleLayout;
			TextView dayText;
			TextView weekdayText;
			TextView nameText;
			TextView deviceText;
			TextView timeText;
			ImageView downloadIcon;
			ImageView thumbnail;
			ImageView thumbnailBackground;
			ImageView deleteIcon;
		}
	}

	private static class PlayState
	{
		/**
		 * STATE_IDLE is the initial mediaState.
		 */
		static int STATE_PLAYING = 1;
		static int STATE_PAUSED = 2;
		static int STATE_IDLE = 3;
	}
}
