package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.VideoInfo;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManagerCallback;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.vr.VRConfig;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import playback.RecordSearchListener;
import playback.TimelineListener;
import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, RecordSearchListener, TimelineListener, IotcListener, DeviceManagerCallback, OnItemActionListener, PTZCtlView.OnTouchMoveListener {

	private static final int VIEW_COUNT_FOUR = 4;
	private static final int VIEW_COUNT_TWO = 2;
	private static final int MAX_RECORD_CHANNEL = 99;
	private static final int MAX_CHANNEL_INDEX = 99;
	private static final int REQUEST_CODE_98 = 98;
	private static final int PANEL_TIMEOUT_SECONDS = 30;

	private FrameLayout layoutFirst;
	private ListView presetListView;
	private FrameLayout contentFrame;
	private LinearLayout noPresetTipsLayout;
	private GLView glView;
	private LinearLayout addPresetLayout;
	private LinearLayout nineLayout;
	private TextView gettingPresetTip;
	private PlaybackEventAdapter channelAdapter;
	private LinearLayout controlBar;
	RelativeLayout regulateVerticalLayout;
	private ImageView emptyImage;
	private FrameLayout tabFrame3;
	private long lastActionTime;
	private long endTime;
	private FrameLayout bottomFrame;
	private LinearLayout bottomBar2;
	private ImageView liveIndicatorImage;
	private boolean isPlaying;
	private PTZCtlView ptzControlView;
	private LinearLayout loadingLayout;
	private int channelCount;
	private RadioGroup pageIndicatorGroup;
	private String deviceUid;
	MyHorizontalScrollView timelineView;
	int screenWidth;
	private int channel;  //nvr
	private LinearLayout controlLayout;
	private PopupWindow popup2;
	private View sdSelectView;
	private PopupWindow popup3;
	private FrameLayout fullscreenLayout;
	private FrameLayout bottomBarLayout;
	private PopupWindow popucc;
	private TextView staticInfoText;
	private View touchMenuView;
	private PopupWindow qualityPopup;
	private TextView nvrText;
	private View contentView;
	private ImageView iconView;
	private ImageView hddFileImage;
	private TextView titleText;
	String currentDeviceName;
	private ImageView showNineImage;
	private ProgressOverlay2 presetController;
	TextView dateText2;
	private ImageView fullscreenIcon;  //声音
	private ImageView loudspeakerImage;//对讲
	TextView fpsText;
	int clickCount;
	private Button loudspeakerButton;//对讲
	int gestureStateCount;
	private int screenWidth2;
	PopupWindow presetPopup;
	private boolean compactLayout = false;
	private AudioEchoPlayer audioPlayer = null;
	int currentPage = 0;
	int sampleIndex = 0;
	boolean autoPlay = true;
	private FrameQueue echoPlayer = null;
	private AudioRecorder sdkHelper = null;
	private int cameraChannel = 2;
	private boolean presetPopupShowing = false;
	private boolean isThreadRunning = true;
	private int lastTouchId = -1;
	private boolean isThreeHold = false;
	private boolean isModeChangeAllowed = true;
	private boolean canEdit = true;
	private boolean capabilityPending = true;
	private final int deviceType;
	private int playbackMode;// 回放模式 1 nvr通道回放 2 nvr时间段回放
	private boolean autoReconnect;
	private boolean isPtzActive;
	private int zoomStep;
	private int audioCodec;
	private Handler mainHandler2;
	private CameraDevice deviceInfo;
	private boolean audioStarted;
	private boolean micOn;
	private long lastClickTime;
	PresetAdapter presetAdapter;
	boolean isPausedByUser;
	int queueSize;
	private int popupWidth2;
	private int recordedSeconds;
	SurfaceDecoder surfaceDecoder;
	private int popupWidth;
	RecordHelperMp4v2 recordHelper;
	boolean awaitingResponse;
	private List<ListEntry> presetList;
	private int playbackStream;
	private boolean isFullscreen;
	private Handler screenTouchHandler;

	private class ViewPagerAdapter extends PagerAdapter {
		// 数据刷新后仍需重建的页数
		private int pendingRefreshCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Each call after notifyDataSetChanged returns POSITION_NONE until the count runs out,
			// so the ViewPager destroys and re-instantiates every page once per refresh instead of
			// keeping stale views. With 3 pages, the first 3 calls force a rebuild and later calls
			// fall back to the default.
			int count = pendingRefreshCount;
			if (count > 0) {
				count--;
				pendingRefreshCount = count;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// Arms the rebuild counter with the current page count before the ViewPager starts
			// asking for positions.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	// 按时间从新到旧排序，null 排在最后
	private class TimeComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry first, TimedEntry second) {
			if (second == null) {
				return -1;
			}
			if (first == null) {
				return 1;
			}
			long secondTime = second.time;
			long firstTime = first.time;
			// A positive result for "first" means it sorts later. For first.time=200 and
			// second.time=100, 100-200 is negative, so first comes first and newer entries lead.
			if (secondTime - firstTime < 0L) {
				return -1;
			}
			if (secondTime - firstTime > 0L) {
				return 1;
			}
			return 0;
		}
	}

	@Override
	public void onPositionChanged(int value) {
	}

	@Override
	public void onEmailTestResult(String did, int emailTest, int result) {
	}

	public void initTouchMenuPopup()
	{
		touchMenuView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_i, null);
		popucc = new PopupWindow(touchMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popucc.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		popucc.setFocusable(true);// 使得touch事件不传到下一层
		popucc.setOutsideTouchable(true);
		popucc.setBackgroundDrawable(new ColorDrawable(0));
		popucc.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss()
			{
				popucc.dismiss();
			}
		});
		popucc.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning false lets the touch continue to the default handling after the
				// dismiss.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					popucc.dismiss();
				}
				return false;
			}
		});
	}

	public void startRecording(int view, boolean force){
		// Recordings are grouped per device UID and per NVR channel.
		String dirPath = WTWAT_UbiaApplication.cameraDir + this.deviceUid + "/" + this.deviceInfo.getNvrChannel() + "/";
		// Without a helper, or while a file is already being written, this returns at once and
		// only clears awaitingResponse.
		if ((this.recordHelper == null) || (this.recordHelper.isSavingVideo())) {
			this.awaitingResponse = false;
			return;
		}
		File dir = new File(dirPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		AppLog.logDebugAt("Thread", "=== recodeHelper StartRecode;===");
		if (!this.recordHelper.isSavingVideo()) {
			// Audio is started before recording so that audio frames are flowing when the file
			// opens.
			if (!this.audioStarted)
				startAudio();
			String text = formatNowTimestamp();
			VideoInfo mvideoinfo = new VideoInfo();
			// The frame rate is fixed at 15. The size comes from VRConfig, not from the live
			// stream.
			mvideoinfo.fps = 15;
			mvideoinfo.width = VRConfig.width;
			mvideoinfo.height = VRConfig.height;
			// The helper is handed to both managers before startRecord so that incoming frames
			// reach it from the start.
			CameraSessionManager.getInstance().setRecordHelper(this.deviceUid, this.recordHelper);
			IotcDeviceManager.getInstance().setRecordHelper(this.deviceUid, this.recordHelper);
			this.awaitingResponse = false;
			this.deviceInfo.recordStopped = false;// 当前开始了录像
			this.recordHelper.startRecord(dir.getAbsolutePath() + "/" + text + ".mp4", mvideoinfo, this.surfaceDecoder);
			AppLog.logErrorAt("Thread", this.isFullscreen + ":isLiving === recodeHelper  mvideoinfo.fps:" + mvideoinfo.fps + "  streamType:" + this.cameraChannel + "   mDevice.bFramesradio:" + this.deviceInfo.framesRatio);
		}
		this.awaitingResponse = false;
	}

	@Override
	public void onLevelChanged(int value) {
	}

	@Override
	public void onSystemParamsResult(String did, int paramType, int result) {
		// Results are forwarded only while this activity is on top and the UID matches. The
		// message code is the parameter type, and the result travels under the "Result" key.
		if ((DeviceListFragment.isTopActivity(getClass().getSimpleName())) && (did.equals(this.deviceUid))) {
			AppLog.logDebugAt("IOTCamera", "dev callBackGetSystemParamsResult did =" + did + "  mDevUID =" + this.deviceUid + "   paramType =" + paramType + "   result =" + result);
			if (did.equals(this.deviceUid)) {
				Bundle bundle = new Bundle();
				bundle.putInt("Result", result);
				Message msg = new Message();
				msg.what = paramType;
				msg.setData(bundle);
				mainHandler2.sendMessage(msg);
			}
		}
	}

	public void stopRecording(int view, boolean force) {
		this.awaitingResponse = false;
		// recordHelper must be non-null here. Audio is stopped only after the recording is closed.
		this.recordHelper.setContext(WTWAT_LiveViewYLianNvrActivity.this);
		this.recordHelper.stopRecord();
		stopAudio();
	}

	@Override
	public void onDefenceStateResult(String did, int type, int defenceState) {
	}

	@Override
	public void onAudioFrame(String did, byte[] data, int avChannel, int gain, int samplerate, int duration, int n) {
	}

	public void initSdSelectPopup() {
		sdSelectView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian, null);
		nvrText=(TextView) sdSelectView.findViewById(R.id.pop_nvr_tv);
		staticInfoText=(TextView) sdSelectView.findViewById(R.id.sd_card_txt);
		hddFileImage=(ImageView) sdSelectView.findViewById(R.id.hdd_file_img);
		iconView=(ImageView) sdSelectView.findViewById(R.id.sd_file_img);
		fullscreenLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_nvr_fl);
		fullscreenLayout.setOnClickListener(this);
		bottomBarLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_sd_fl);
		bottomBarLayout.setOnClickListener(this);
		popup2 = new PopupWindow(sdSelectView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
		popup2.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		popup2.setFocusable(true);// 使得touch事件不传到下一层
		popup2.setOutsideTouchable(true);
		popup2.setBackgroundDrawable(new ColorDrawable(0));
		popup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popup2.dismiss();
			}
		});
	}

	//回放时间选择
	@Override
	public void onTimeSelected(int PlaybackDate) {
		awaitingResponse=false;
		int date=PlaybackDate;
		// Values below 1,000,000,000 are dropped before anything is stopped, so the running
		// playback keeps going.
		if (date<1000000000) {
			return;
		}
		// Every accepted selection gets a new stream number, and the old playback is stopped
		// before the new one starts.
		playbackStream++;
		CameraSessionManager.getInstance().stopPlayback(this.deviceUid, this.channel);
		if ((1==this.playbackMode)&&(this.deviceInfo!=null)) {
			CameraSessionManager.getInstance().startChannelPlayback(this.deviceUid, this.channel, this.deviceInfo.getNvrChannel(), date, 0L, this.playbackStream, (byte)this.audioCodec);
		}else if ((2==this.playbackMode)&&(this.deviceInfo!=null)){
			CameraSessionManager.getInstance().startTimePlayback(this.deviceUid, this.channel, this.deviceInfo.getNvrChannel(), date, 0L, this.playbackStream, this.audioCodec);
		}
		// The stop above used the previous value, so the NVR channel is stored here and later
		// stop, audio and talk calls target the channel just started.
		this.channel= this.deviceInfo.getNvrChannel();//保存通道
		restartAudioSession();

		if (echoPlayer!=null) {
			echoPlayer.clearFrames();
			FrameQueue.getInstance().clearFrames();
		}
		final int  time=date;
		// Waits 100 ms, then moves the timeline to the offset from the start of the day, unless
		// the user is dragging it. A time of day start + 3600 scrolls to second 3600.
		mainHandler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ( !timelineView.isOperating) {
					int seconds=time-timelineView.getToadyStartTime();
					Reference<WTWAT_LiveViewYLianNvrActivity> reference = new WeakReference<>(WTWAT_LiveViewYLianNvrActivity.this);
					CameraSessionManager.getInstance().setCallback(reference.get());
					timelineView.scrollToSecond(seconds);
					awaitingResponse=false;
				} else{
					AppLog.logErrorAt("error", "设备正在操作！！！！！！！！！！");
				}
			}
		}, 100);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (WTWAT_LiveViewYLianNvrActivity.this.presetController!=null) {
					WTWAT_LiveViewYLianNvrActivity.this.presetController.showLoading();
				}
			}
		});

		// A new playback position clears the PTZ and auto-reconnect states.
		this.isPtzActive = false;
		this.autoReconnect = false;
	}

	public void initSdSelectPopupUp() {
		sdSelectView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian_up, null);
		nvrText=(TextView) sdSelectView.findViewById(R.id.pop_nvr_tv);
		staticInfoText=(TextView) sdSelectView.findViewById(R.id.sd_card_txt);
		fullscreenLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_nvr_fl);
		fullscreenLayout.setOnClickListener(this);
		bottomBarLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_sd_fl);
		bottomBarLayout.setOnClickListener(this);
		// Width is a quarter of screenWidth2, or a fifth when the extra menu flag is 1. For 1080
		// that gives 270 or 216.
		popupWidth = screenWidth2/4;
		if (deviceInfo != null) {
			if (deviceInfo.getExtraMenuFlag()==1){
				popupWidth = screenWidth2/5;
			}
		}
		int height;
		// Height is 252 above 1280 and 168 otherwise.
		if (screenWidth > 1280) {
			height = 252;
		} else {
			height = 168;
		}
		popup2 = new PopupWindow(sdSelectView,popupWidth, height,true );
		popup2.setFocusable(true);// 使得touch事件不传到下一层
		popup2.setOutsideTouchable(true);
		popup2.setBackgroundDrawable(new ColorDrawable(0));
		popup2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popup2.dismiss();
			}
		});
	}

	@Override
	public void onPresetInfo(String did, String time, int d_channel, int bPageNumInex, int bTotalItem) {
		// Only the first entry with id 31 is updated. If none has that id, nothing changes.
		for(ListEntry entry:presetList)
			if (entry.getId()==31) {
				entry.setTitle(time);
				entry.setSelected(true);
				entry.setIndex(bPageNumInex);
				entry.setCount(bTotalItem);
				break;
			}
	}

	protected void startAudio() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		echoPlayer = FrameQueue.getInstance();//重置这个
		audioPlayer = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);//重新实例化
		resumeStreams();
		// Synchronized with stopAudio and restartAudioSession so that starting and stopping the
		// player and frame queue don't interleave.
		synchronized (this) {
			isPausedByUser=true;
			echoPlayer.clearFrames();
			if (audioPlayer != null) {
				audioPlayer.start3(deviceInfo.getAudioType());
			}
			// Audio is requested only when the stream source is 0. The NVR audio request follows
			// 300 ms after the audio stream starts.
			if (deviceInfo.getStreamSource() ==0) {
				CameraSessionManager.getInstance().startAudioStream(deviceUid, channel);
			}
			mainHandler2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (deviceInfo.getStreamSource()==0) {
						CameraSessionManager.getInstance().startNvrAudio(deviceUid, channel,0);
						AppLog.logCaller("startAudioFromNvr  nvrChannel:"+channel+"streamType:"+cameraChannel);
					}
				}
			}, 300L);
		}
		audioStarted =true;
		fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
	}

	@Override
	public void onAudioStateResult(String did, int gain, int n) {
	}

	@Override
	public void onDecodeModeToggled(boolean isOpen) {
	}

	@Override
	public void onRecordsChanged(List<AlarmRecord> resultVideos) {
	}

	/**
	 * Unlike startAudio, this reuses an existing player and always starts the audio stream,
	 * whatever the stream source.
	 */
	protected void restartAudioSession() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		synchronized (this) {
			if (echoPlayer==null)  {
				echoPlayer = FrameQueue.getInstance();
			}
			if (audioPlayer == null) {
				audioPlayer = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
				resumeStreams();
				if (audioPlayer != null) {
					audioPlayer.start3(deviceInfo.getAudioType());
				}
			}
			// Queued frames from the previous position are discarded so old audio is not played
			// after a seek.
			echoPlayer.clearFrames();
			CameraSessionManager.getInstance().startAudioStream(deviceUid, channel);
		}
		audioStarted =true;
		fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
		audioStarted =true;
	}

	public void initPresetPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_preset, null);
		presetPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, 675);
		presetPopup.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		ImageView presetBackImage = (ImageView) view.findViewById(R.id.preset_back_iv);
		presetListView = (ListView) view.findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);
		noPresetTipsLayout = (LinearLayout) view.findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) view.findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) view.findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		presetPopup.setFocusable(true);// 使得touch事件不传到下一层
		presetPopup.setOutsideTouchable(true);
		presetPopup.setBackgroundDrawable(new ColorDrawable(0));
		presetBackImage.setOnClickListener(this);
		presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				presetPopupShowing = false;
				presetPopup.dismiss();
			}
		});
		presetPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					presetPopup.dismiss();
				}
				return false;
			}
		});
	}

	protected void startTalk() {
		// A result other than 0 means the permission is not granted. The request does not block,
		// and the rest of the method runs anyway.
		if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.RECORD_AUDIO)!=0) {
			ActivityCompat.requestPermissions(this,new String[]{android.Manifest.permission.RECORD_AUDIO},1);
		}
		AppLog.logDebugAt("onTouch", "button_say.StartTalk");
		if (sdkHelper!=null) {
			sdkHelper.setMode(deviceInfo,deviceInfo.getAudioType());
			sdkHelper.initEncoder();
			echoPlayer = FrameQueue.getInstance();
			audioPlayer = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
			resumeStreams();
			// Blocks the calling thread for 500 ms before the recorder state is checked.
			SystemClock.sleep(500L);
			if (DeviceModelGroups.isSilentTalkModel()) {
				if (audioPlayer!=null)
				{
					audioPlayer.setSilent(true);
				}
			}
			// Talk starts only if the recorder reached STATE_INITIALIZED. Otherwise a toast is
			// shown on the UI thread and micOn stays unchanged.
			if ((audioPlayer!=null)&&audioPlayer.getRecordState()==AudioRecord.STATE_INITIALIZED) {
				audioPlayer.enabled=1;
				resumeStreams();
				sdkHelper.startRecord();
				sdkHelper.clearQueue();
				micOn =true;
				if (this.loudspeakerImage!=null)	this.loudspeakerImage.setVisibility(View.VISIBLE);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				CameraSessionManager.getInstance().startNvrTalk(deviceUid, channel);
			} else{
				runOnUiThread(new Runnable() {//语音初始化失败，请稍后再试
					@Override
					public void run() {
						MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrActivity.this ,R.string.MyCameraFcammaxmaxproStringMix_LuYinChuShiHuaShiBQCKQXSFBGB);
					}
				});
			}
		}
	}

	public void activateElectronicZoom() {
		if (isDeviceOnline()) {
			if (this.glView != null ) {
				try {
					// Digital zoom is enabled unless opticalZoom is 1.
					this.glView.surportDigitalZoom = this.deviceInfo.opticalZoom != 1;
					// Shown value is scale × zoomStep × 10 / 100. For example, scale 2.0 with
					// zoomStep 5 gives 2.0 × 0.5 = 1.0.
					updateZoomText(""+Float.valueOf(this.glView.getCurrentScale()) * (this.zoomStep * 10 / 100.0F));//设置缩放
				} catch (NumberFormatException e) {
					updateZoomText("");
				}
			}
		}
	}

	@Override
	public void onRecordsLoaded(List<AlarmRecord> recvResult) {
		controlBar.setVisibility(View.GONE);
		List<AlarmRecord> resultList=new ArrayList<AlarmRecord>();
		// Only events for the current NVR channel are kept. A null result is treated like an empty
		// one and shows the empty image.
		if (recvResult!=null)  {
			for(AlarmRecord  mNvrSearch:recvResult)
			{
				if (mNvrSearch.channel==deviceInfo.getNvrChannel()) {
					resultList.add(mNvrSearch);
				}
			}
			if (resultList.size()==0) {
				emptyImage.setVisibility(View.VISIBLE);
			} else {
				emptyImage.setVisibility(View.GONE);
			}
			channelAdapter.setEvents(resultList,deviceInfo);
		} else {
			channelAdapter.setEvents(resultList,deviceInfo);
			emptyImage.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDeviceStatus(DeviceStatus info) {
	}

	protected void stopAllSpeak() {
		try {
			// Each part is stopped only if it is running, and both flags and icons are reset
			// afterwards. An exception is printed and swallowed, which leaves the flags unchanged
			// if it happens before the reset.
			if (micOn ) {
				stopTalking();
			}
			if (audioStarted ) {
				stopAudio();
			}
			micOn=false;
			audioStarted = false;
			loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);

			AppLog.logDebugAt("onTouch", "button_say.StopAllSpeak");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initSettingPopup() {
		contentView=LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_setting_pop_ylian_in_up, null);
		initQualityPopup();//质量
		int height;
		// This height threshold is 1300, not the 1280 used by the SD popup.
		if (screenWidth < 1300) {
			height = 168;
		} else {
			height = 252;
		}
		popupWidth = screenWidth2/4;
		// Model type 1 overrides the screen-based height with 378.
		if ((deviceInfo != null) && (deviceInfo.getModelType() == 1)) {
			height = 378;
		}
		if ((deviceInfo != null)&&(deviceInfo.getExtraMenuFlag()==1)) {
			popupWidth =screenWidth2/5;
		}
		// Compact layout overrides the quarter and fifth widths. For 1080 it gives 154.
		if (compactLayout) {//为true，设置进入compactmode
			popupWidth =screenWidth2/7;
		}

		qualityPopup = new PopupWindow(contentView,popupWidth, height,true );//宽度
		qualityPopup.setFocusable(true);// 使得touch事件不传到下一层
		qualityPopup.setOutsideTouchable(true);
		qualityPopup.setBackgroundDrawable(new ColorDrawable(0));
		qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				qualityPopup.dismiss();
			}
		});
	}

	@Override
	public void onNvrUpdateInfo(String did, NvrUpdateInfo info) {
	}

	@Override
	public void onWifiInfo(String did, String wifiList, String bindStatus, String netType, String SSID, String mac, String recv, byte[] repeat) {
	}

	protected void stopAudio() {
		// The flag is cleared first. The icon change is posted to the UI thread, so this can be
		// called from other threads.
		audioStarted = false;
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
		});

		synchronized(this) {
			// Nothing is sent to the device unless a player exists. The NVR audio stop follows 300
			// ms after the stream stop, mirroring startAudio.
			if (audioPlayer != null) {
				audioPlayer.stop();
				echoPlayer.clearFrames();
				if (deviceInfo.getStreamSource()==0) {
					CameraSessionManager.getInstance().stopAudioStream(deviceUid, channel);
				}
				mainHandler2.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (deviceInfo.getStreamSource()==0) {
							CameraSessionManager.getInstance().stopNvrAudio(deviceUid, channel);
						}
					}
				}, 300L);
			}
		}
	}
}
