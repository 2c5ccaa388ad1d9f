/*
 * Shows one NVR channel live and plays back its recordings on a timeline. onCreate reads the
 * device uid and channel from the intent, and onResume calls setupCallbacks, which picks the
 * portrait or landscape layout and registers the NVR, session and status listeners. Each video
 * frame comes in through onExtDataU0, which keeps only frames for what is on screen, hands them to
 * the MP4 recorder and to decodeFrame, and moves the clock and timeline. Sound runs through
 * startAudio, restartAudioSession and stopAudio over a shared FrameQueue and AudioEchoPlayer,
 * while microphone frames leave through onEncodedFrame. Device results reach the views through
 * handlers bound to the main looper, chiefly mainHandler2, dialogHandler, deviceHandler and
 * delayHandler.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.IotcListener;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.PacketInfo;
import com.sylato.bean.TimedEntry;
import com.sylato.util.AudioRecorder;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SteViewPage;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import callback.OnItemActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import kankan.wheel.widget.adapters.DateImageAdapter;
import playback.PlaybackProgressListener;
import playback.PlaybackStateListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.Monitor;
import com.sylato.WTWAT_AddIPCDeviceChooseActivity;
import com.sylato.WTWAT_DeviceSettingActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.Calendar;
import java.util.Comparator;
import notes.NoteListener;
import notes.NoteManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.RadioButton;
import androidx.viewpager.widget.ViewPager;
import com.tutk.IOTC.IotcCallbackMarker;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.Toast;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.provider.MediaStore;
import com.tutk.IOTC.IotcSession;
import com.sylato.widget.LoadingDialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import android.view.Display;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import com.sylato.WTWAT_EventShowUpActivity;
import com.sylato.util.PasswordToggle;
import java.util.TimeZone;
import android.media.AudioRecord;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.VideoInfo;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.vr.VRConfig;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import android.content.Context;
import android.media.AudioManager;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.FrameInfo;
import com.sylato.bean.RecordFile;
import kankan.wheel.widget.timewheeltools.DateWheelView;
import android.view.Surface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.sylato.EventPlaybackFragment.EventInfo;
import com.sylato.manager.DeviceManager2;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.manager.SessionResponseDispatcher;
import callback.DeviceCallback3;
import callback.DeviceEventListener;
import callback.DeviceStateListener;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import com.sylato.manager.NvrStateManager;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.velbevo.view.DisplayUtil;
import callback.OnTripleIntListener;
import crash.CrashHandler;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.widget.ViewSwitcher.ViewFactory;
import com.tutk.IOTC.IotcErrorCodes;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.manager.DeviceStatusManager;
import com.sylato.util.CloudApi;
import com.sylato.manager.DeviceStatusListener;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.sylato.widget.AlwaysMarqueeTextView;

/**
 * The activity is itself the listener for the session manager, the audio recorder and player, the
 * timeline, the PTZ wheel and the gesture detector. Those interfaces deliver device data straight
 * into its methods, so callbacks may arrive off the main thread and hand their work to a
 * main-looper handler or to runOnUiThread.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		com.tutk.IOTC.IotcCallbackMarker, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback,
		AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback,
		PlaybackStateListener, PlaybackProgressListener, IotcListener, OnItemActionListener,
		PTZCtlView.OnTouchMoveListener {

	/**
	 * Pages over a fixed list of prebuilt grid views. Each page's key object is the view itself,
	 * so instantiateItem returns the view it adds and isViewFromObject compares by identity.
	 * setupPager shares this list with the RadioGroup tag.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Counts down from the page count that notifyDataSetChanged stores. With 3 pages, the next
		 * three position queries return POSITION_NONE, and later queries fall back to the default
		 * answer.
		 */
		private int pendingRefreshCount = 0;
		List<View> pageViews;

		public ViewPagerAdapter(List<View> views) {
			this.pageViews = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view at the position rather than the object passed in. The two are the
			// same because instantiateItem returns the view itself.
			container.removeView(this.pageViews.get(position));
		}

		@Override
		public int getCount() {
			return this.pageViews.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// Forces every page to be recreated once after notifyDataSetChanged()
			if (pendingRefreshCount > 0) {
				pendingRefreshCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(this.pageViews.get(position));
			return this.pageViews.get(position);
		}

		@Override
		public void notifyDataSetChanged() {
			// Stored before calling super, so the position queries the pager makes during the
			// refresh already see the count.
			this.pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			// Identity check works because each page's key object is its own view.
			return container == object;
		}
	}

	private static final int MAX_PRESET_COUNT = 14;
	private static final int MODE_ONE = 1;
	private static final int MODE_FOUR = 4;
	private static final int MODE_TWO = 2;
	private static final int GRID_SIZE_SMALL = 3;
	private static final int GRID_SIZE_LARGE = 5;
	private static final int MAX_CHANNEL_INDEX = 99;
	private static final int MAX_RECORD_CHANNEL = 99;
	private static final int REQUEST_CODE_98 = 98;
	private static final int DEFAULT_FPS = 30;
	private static final int MAX_ZOOM_STEPS = 10;
	private static final int DEFAULT_PAGE_COUNT = 3;
	/**
	 * Static handler that finishWithResult sends message 77777 to, with the uid in obj and -1 in
	 * arg1. Nothing in this class assigns it, so it is checked for null before use.
	 */
	public static Handler mainHandler;
	private static final int ALTERNATE_BYTE_MASK = 16711935;
	private static final int NANOS_PER_SECOND = 1000000000;
	private FrameLayout playerContainer;
	private SeekBar progressBar;
	private LinearLayout presetPanel;
	private FrameLayout fullscreenLayout;
	private ListView listView;
	private boolean isZoomIn;
	private LinearLayout presetInfoLayout;
	private FrameLayout animationContainer;
	private LinearLayout channelLayout;
	private GLView glView;
	private LinearLayout controlLayout;
	private LinearLayout addPresetLayout;
	private LinearLayout photoPanelLayout;
	private TextView titleText3;
	private SwipeRecyclerView eventLogRecyclerView;
	private LinearLayout noPresetTipsLayout;
	private LinearLayout photoPanelLayout2;
	private LinearLayoutManager layoutManager;
	private RelativeLayout otherPanelLayout;
	private LinearLayout volumeSettingLayout;
	private PlaybackEventAdapter eventAdapter;
	private String currentDate;

	private LinearLayout basicInfoLayout;
	RelativeLayout topRelativeLayout;
	private LinearLayout ptzPanelLayout;
	private ListView presetListView;
	RelativeLayout controlBottomLayout;
	private ImageView arrowImage;
	private FrameLayout hdFrame;
	private long lastClickTime;
	private DateImageAdapter dateAdapter;
	private FrameLayout fhdFrame;
	private long lastUpdateTime;
	private RelativeLayout monitorLayout;
	private FrameLayout liveContainer;
	private LinearLayout settingPanel;
	private boolean isSnapshotInProgress;
	private ImageView zoomInImage;
	private boolean isTalking;
	private LinearLayout playbackPanelLayout;
	private ImageView zoomOutImage;
	private PTZCtlView ptzCtlView;
	private LinearLayout normalIpcLayout;
	Animation fadeAnimation;
	private TextView qualityText;
	private RelativeLayout bottomMenuLayout;
	private ImageView audioIcon;
	private ImageView amplifyIcon;
	private ArrayList<TimedEntry> currentDayFiles;
	private TextView bitrateText;
	private ImageView talkIcon;
	com.tutk.IOTC.AvFrame camera;
	private ImageButton backButton;
	private boolean isAudioTalking;
	private int retryDelay;
	private String devNickname;
	private ImageView albumIcon;
	private TextView fpsText;
	private TextView qualityStandardText;
	private SteViewPage viewPager;
	private RadioGroup pageIndicatorGroup;
	/**
	 * Holds the display's height, read in onCreate. The size rules in initLiveViews,
	 * initSettingPopup, initSdSelectPopupUp and onClick compare it with 1280, 1300 and 1920.
	 */
	int screenWidth;
	private boolean isHideMenuShow;
	protected PacketInfo lastFrameInfo;
	protected PacketInfo pendingFrameInfo;
	private int pendingFrameCount;
	private int lastDateChange;
	private FrameLayout loadingContainer;
	private String deviceUid;
	private boolean isZoomIn2;
	private int curChannel;
	private String deviceUuid;
	private boolean videoPause;
	MyHorizontalScrollView horizontalScrollView;
	int connectType;
	private TextView playText;
	/**
	 * NVR channel now on screen. It starts from the intent extra nvrChannel and changes when a
	 * grid cell, a conversion result or an auth result selects another channel. Most session calls
	 * pass it together with deviceUid.
	 */
	private int channel;
	private LinearLayout menuLayout;
	private TextView timeText;
	private PopupWindow qualityPopup;
	private ImageView fullscreenIcon;
	private View contentView;
	private View overlayView;
	private TextView titleText;
	private ImageView liveIndicatorImage;
	private PopupWindow groupPopup;
	private FrameLayout firstPageTab;
	private TextView subtitleText;
	private int channelId;
	private Button cancelButton;
	private FrameLayout secondPageTab;
	private PopupWindow datePopup;
	private int mode;
	private Button createButton;
	private TextView dateText;
	private View groupPopupView;
	private PopupWindow presetPopup;
	private TextView dateText2;
	private View sdSelectView;
	private View anchorView;
	private ImageView playIcon;
	private ImageView iconView;
	Resources resources;
	private ImageView hddFileImage;
	private int itemIndex;
	FrameLayout bottomBarLayout;
	private ImageView playIconBig;
	private TextView nvrText;
	String currentDeviceName;
	private Animation fadeAnimation2;
	private TextView endTimeText;
	private EditText nameEdit;
	private ImageView playIcon2;
	ImageView wifiSignalImage;
	private TextView statusText;
	private EditText presetNumberEdit;
	private ImageView playIcon3;
	TextView timeText2;
	private ImageView deviceListIcon;
	private PresetControlDialog presetPanel2;
	private kankan.wheel.widget.timewheeltools.DateWheelView timeWheel;
	private ImageView playbackIcon;
	TextView dateText3;
	private ImageView recordIcon;
	Dialog loadingDialog;
	private PopupWindow albumPopup;
	private ImageView leftImage;
	TextView weekText;
	private LinearLayout topInfoLayout;
	int zoomStep;
	private ImageView leftImage2;
	TextView bottomPage;
	private LinearLayout headerLayout;
	int clickCount;
	private ImageView leftImage3;
	TextView titleText2;
	private ImageView leftImage4;
	private AlertDialog alertDialog;
	private GestureDetector gestureDetector;
	int videoFrameRate;
	private Button loudspeakerButton;
	RelativeLayout advancedControlLayout;
	private ImageView muteImage;
	private StringListAdapter listAdapter;
	int pendingCheckCount;
	private FrameLayout extraLayout;
	RelativeLayout bottomRelativeLayout;
	private ImageView multiChannelImage;
	private ArrayList<String> listItems;
	int totalFramesInSecond;
	private FrameLayout bottomFrame;
	private int mode2;
	private Button abPlaybackButton;
	private TextView pageText;
	private Button switchButton;
	private FrameLayout tabFrame3;
	private ViewPagerAdapter viewPagerAdapter;

	View popupContentView;
	private FrameLayout firstModeTab;
	private EditTextDrawable pwdEditText;
	private FrameLayout secondModeTab;
	RelativeLayout topLayout;
	private FrameLayout fourthModeTab;
	private PopupWindow deleteDialogPopup;
	private RelativeLayout enlargeLayout;
	private boolean isPlaying;
	private SeekBar micSeekBar;
	PopupWindow abPopup;
	private boolean isMute = false;
	private boolean isListening = false;
	/**
	 * Queue of received sound frames that AudioEchoPlayer reads. onCreate creates a fresh one, and
	 * startAudio, restartAudioSession and startTalk replace it with the FrameQueue.getInstance()
	 * instance.
	 */
	private FrameQueue echoPlayer = null;
	FrameQueue frameQueue = null;
	boolean isPaused = false;
	int startX = 0;
	int startY = 0;
	int lastX = 0;
	int lastY = 0;
	int moveX = 0;
	int moveY = 0;
	int offsetX = 0;
	int offsetY = 0;
	public int currentPage = 0;
	public int pageCount = 0;
	boolean isFirstFrame = true;
	boolean showControls = true;
	com.tutk.IOTC.IOTCProtocol.PtzInfo avFrameInfo = new com.tutk.IOTC.IOTCProtocol.PtzInfo();
	private FrameQueue echoQueue = null;
	private AudioRecorder audioRecorder = null;
	/**
	 * The last quality given to applyQuality; the same value is copied into cameraChannel.
	 */
	private int videoQuality = 2;
	private boolean isFullScreen = false;
	private boolean isFirstStart = true;
	/**
	 * The recordType last seen in onExtDataU0. The value -1 makes the next frame refresh the title
	 * text and hide the loading overlay, which is why onResume and onConfigurationChanged reset
	 * it.
	 */
	private int orientationState = -1;
	private boolean isShowMotoRecord = false;
	private boolean isRemoteList = false;
	private boolean isHdMode = true;
	private boolean isShowHdPanel = false;
	private boolean isSoundOn = true;
	private boolean showBottomBar = true;
	private boolean isSelectAll = false;
	private boolean stopRecord = false;
	private boolean isTouched = false;
	private long lastActionTime = 0L;
	private boolean isSyncing = false;
	private int[] screenLocation = new int[2];
	private int hideDelay;
	private int clickTimeout;
	private int longPressTimeout;
	private int swipeThreshold;
	private int lastResolution;
	private boolean isLight;
	private boolean isDayLight;
	private boolean isNTSC;
	private int rotateDegree;
	private Handler handler;
	private Handler audioHandler;
	private int waitTime;
	int captureState;
	Runnable recordCancelRunnable;
	/**
	 * Whether the live stream counts as running. initData starts the stream only while it is
	 * false, onPause clears it, onAuthResult sets it from the result, and the play button flips
	 * it.
	 */
	boolean isConnected;
	private Handler uiHandler;
	private String pathNvr;
	private CameraDevice currentDevice;
	/**
	 * The channel picked in the grid while the switch is pending. onConversionNvrChannel, or
	 * onAuthResult during loading, then makes it deviceInfo.
	 */
	private CameraDevice selectedDevice;
	private CameraDevice previousDevice;
	private boolean isSeeking;
	private boolean isPlaybackMode;
	boolean isDragging;
	private long startTime;
	private long endTime;
	private int selectedHour;
	private int selectedMinute;
	long playbackStartTime;
	long playbackEndTime;
	boolean isEnlarged;
	private boolean isShowingCalendar;
	boolean firstGetVRListFinished;
	Bitmap[] snapshots;
	boolean isSnapshotReady;
	/**
	 * Whether surfaceDecoder was prepared for the current stream. stopLiveView clears it, so the
	 * next decoded frame releases any decoder and builds a new one.
	 */
	private boolean decoderReady;
	int[] pixels;
	int[] pixelsBuffer;
	Bitmap lastBitmap;
	int bitmapIndex;
	private int videoWidth;
	private int videoHeight;
	private int currentFps;
	private boolean isHardwareDecode;
	protected int cameraType;
	protected boolean isH265Str;
	/**
	 * Software decoder that draws into glView. startRecording also hands it to the MP4 recorder.
	 */
	SurfaceDecoder surfaceDecoder;
	boolean isDecoderStarted;
	private int playbackTimeDiff;
	private boolean isZoomed;
	private boolean isCursorShowing;
	private int fullScreenHeight;
	private int layoutHeight;
	boolean isRecordingStarted;
	/**
	 * MP4 writer. onExtDataU0 passes it every frame while isSavingVideo is true, and
	 * startRecording registers it with both session managers before it starts.
	 */
	RecordHelperMp4v2 recordHelper = new RecordHelperMp4v2();
	boolean isRecording;
	private boolean isReceivedAudio;
	private List<ListEntry> eventList;
	private int whichPreset;
	private boolean isHumanDetector;
	private List<TimedEntry> dayFileList;
	private TreeMap<String, ArrayList<TimedEntry>> filesByDate;
	private Handler playbackHandler;
	private int fileNum;
	int angleX;
	int angleY;
	int touchMode;
	private boolean hasRecordCurrentChannel;
	float pinchScale;
	private BroadcastReceiver broadcastReceiver;
	private Handler timeHandler;

	/**
	 * The channel being shown, as one of the NVR's child devices. When it is null it is looked up
	 * from the device cache by uid and channel. A channel switch replaces it.
	 */
	private CameraDevice deviceInfo;

	private FrameLayout layoutFirst;
	private FrameLayout contentFrame;
	private FrameLayout gestureFrame;

	private Button albumButton;

	MyHorizontalScrollView timelineView;
	private NoteListener noteListener;
	/**
	 * Bound to the main looper, so the album adapter is updated on the UI thread while
	 * scanRecordFiles runs on the background task.
	 */
	private Handler deviceHandler = new Handler(android.os.Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// 1: the scan is done and the album list shows its files by day (1111: no folder yet).
			if (msg.what == 1) deviceAdapter.setData(dateRecordMap);
		}
	};
	private SteViewPage pageView;
	private ImageView arrowLeft;
	private ImageView timeImage;
	private LinearLayout bottomBar;
	private PTZCtlView ptzControlView;
	/**
	 * Gates decoding: decodeFrame draws only while this is true. A type 1 frame in onExtDataU0 and
	 * onVideoFrame set it. Timeline moves, playback changes, store choices and recording start or
	 * stop clear it, so frames are dropped until the next type 1 frame.
	 */
	boolean awaitingResponse;
	/**
	 * Stream quality code. 2 shows the BiaoQing label, 1 GaoQing and 3 quality_smooth_p06; the
	 * layout setups label the quality button from it and startNvrLive asks the NVR for it.
	 */
	private int cameraChannel = 2;
	/**
	 * The NVR parent found by uid in the device cache. Its child list feeds the channel grid and
	 * cellCount, and its currentPage keeps the grid page across rebuilds.
	 */
	private CameraDevice nvrDevice;
	/**
	 * Loading overlay. It is shown while a stream starts, a channel switches or playback starts,
	 * and hidden when frames, a quality change or a playback state report arrive.
	 */
	private ProgressOverlay2 presetController;
	private ViewPagerAdapter pagerAdapter;
	RelativeLayout videoContainer;
	/**
	 * True in the landscape layout. initPresetViews returns at once in it, initData skips the
	 * advance info, the settings grid and the channel reconnect, and the monitor keeps its size.
	 */
	private boolean compactLayout = false;
	/**
	 * Set in onCreate for version suffix 13. It picks the small popup anchored to the button, and
	 * the white-background tab style in updateStorageTabs.
	 */
	private boolean isWideScreen;
	private ImageView playbackReturnImage;
	private ImageView dateScreenImage;
	private ImageView dateSelectPreImage;
	private ImageView dateSelectNextImage;
	private LinearLayout dateSelectPreLayout;
	private LinearLayout dateSelectNextLayout;
	/**
	 * Set from each frame's isValid flag. It selects codec id 4 instead of 1 in decodeFrame, and
	 * toggleRecording refuses to record while it is set.
	 */
	private boolean isH265Stream;
	private PopupWindow popupEvent;
	private boolean isPtzActive;
	private boolean pendingFlag;
	int lastSelectedIndex;
	int gestureStateCount;
	int operationCounter;
	private static final int DEFAULT_VIEW_MODE = 1;
	private int timeUnit;
	/**
	 * Timeline position of the current time, returned by scrollToCurrentTime. The note listener
	 * scrolls back to it when autoReconnect is set.
	 */
	private int initialTimeIndex;
	/**
	 * Which store playback reads. 1 comes from pop_nvr_fl and highlights the hard-disk tab, 2
	 * comes from pop_sd_fl and highlights the SD tab, and any other value sends no record request.
	 * It also picks the pause, resume and seek calls.
	 */
	private int playbackMode;
	private int audioCodec;
	/**
	 * Set when the user picks another day. The note listener then scrolls the timeline back to
	 * initialTimeIndex; onTimeSelected clears it.
	 */
	private boolean autoReconnect;
	protected PacketInfo lastNoteInfo;
	protected PacketInfo lastAlarmInfo;
	int[] viewLocation;
	int selectedIndex;
	private boolean pendingRefresh;

	/**
	 * Orders entries newest first by comparing the second entry's time against the first. A null
	 * entry sorts after any non-null one. reloadRecordFiles sorts allRecordFiles with it.
	 */
	private class TimeComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry object1, TimedEntry object2) {
			if (object2 == null) {
				return -1;
			} else if (object1 == null) {
				return 1;
			}
			// The difference is compared with zero rather than returned, so millisecond gaps
			// larger than an int cannot overflow the result.
			final long lhsDate = object2.time;
			final long rhsDate = object1.time;
			if((lhsDate - rhsDate) < 0){
				return -1;
			}else if((lhsDate - rhsDate) > 0){
				return 1;
			}else{
				return 0;
			}
		}
	}
	
	/**
	 * Opens the device settings for the current channel with request code 2. onActivityResult
	 * finishes this screen when settings return 3, and passes result 100 on as 33333. deviceInfo
	 * must be known.
	 */
	private void openDeviceSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", deviceInfo.dbId);
		bundle.putString("dev_uuid", deviceInfo.alias);
		bundle.putString("dev_uid", deviceInfo.uid);
		bundle.putInt("nvrChannel", deviceInfo.getChannelIndex());
		bundle.putString("view_acc", deviceInfo.account);
		bundle.putString("view_pwd", deviceInfo.password);
		bundle.putString("dev_nickName", deviceInfo.name);
		bundle.putInt("camera_channel", deviceInfo.cameraIndex);
		bundle.putInt("camera_public", deviceInfo.isPublicCamera);
		// nvrChannel is written a second time here, so the settings screen receives channel rather
		// than the device's channel index.
		bundle.putInt("nvrChannel", channel);
		bundle.putInt("nvrConversionChannel", deviceInfo.getChannelIndex());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, WTWAT_DeviceSettingActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Feeds one video frame to the software decoder, which draws into glView. Frames are decoded
	 * only while awaitingResponse is true. After stopLiveView clears decoderReady, the first frame
	 * releases any old decoder and prepares a new one.
	 */
	private void decodeFrame(String cameraUid, byte[] frameData, int type, int p2, int p3, int p4, int sessionId, AvFrame avFrame) {
		if(avFrame.isValid){
			isH265Stream=true;
		}else{
			isH265Stream=false;
		}
		this.connectionCallback = avFrame;

		if (awaitingResponse) {
			// decoderReady false means the stream changed since the last decoder was built, so the
			// old one is released rather than reused.
			if(!decoderReady){
				if(surfaceDecoder!=null){
					surfaceDecoder.release();
					surfaceDecoder=null;
				}
				surfaceDecoder=new SurfaceDecoder();
				surfaceDecoder.SoftDecoderPrePare();
				Log.e("TESTDECODE","LiveviewGLW create SurfaceDecoder for playback");
				decoderReady=true;
			}
			// A second check, so a null decoder is rebuilt even when decoderReady is already true.
			if(surfaceDecoder==null){
				surfaceDecoder=new SurfaceDecoder();
				surfaceDecoder.SoftDecoderPrePare();
				Log.e("TESTDECODE","LiveviewGLW create SurfaceDecoder for playback");
				decoderReady=true;
			}
			if(surfaceDecoder!=null){
				// A decode failure is logged and only that frame is lost; the next frame is tried
				// as usual.
				try {
					// Codec id 4 for H.265 frames and 1 otherwise; the third argument is true for
					// type 1 frames.
					surfaceDecoder.decode(isH265Stream?4:1,0,type==1, frameData,glView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	long currentPtzTime;

	/**
	 * Marks one of three tabs blue and clears the other two, then closes qualityPopup. Position 0
	 * lights layoutFirst, 1 gestureFrame and 2 contentFrame; onClick passes the IR mode (0 auto, 1
	 * night, 2 day). Other positions only close the popup.
	 */
	private void highlightTab(int position) {
		if (position == 0) {
			layoutFirst.setBackgroundColor(getResources().getColor(R.color.blue));
			contentFrame.setBackgroundColor(Color.TRANSPARENT);
			gestureFrame.setBackgroundColor(Color.TRANSPARENT);
		} else if (position == 1) {
			layoutFirst.setBackgroundColor(Color.TRANSPARENT);
			contentFrame.setBackgroundColor(Color.TRANSPARENT);
			gestureFrame.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (position == 2) {
			layoutFirst.setBackgroundColor(Color.TRANSPARENT);
			contentFrame.setBackgroundColor(getResources().getColor(R.color.blue));
			gestureFrame.setBackgroundColor(Color.TRANSPARENT);
		}
		qualityPopup.dismiss();
	}

	/**
	 * Wires the playback timeline: scrolls it to now, registers this screen with the timeline and
	 * the session manager, swaps the note listener, and sets the back-to-live, previous-day,
	 * next-day and date-picker buttons before requesting the day's records. Returns early when the
	 * layout has no timeline. setPanelMode(102) and setupLandscapeLayout call it.
	 */
	private void initTimelineView() {

		timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		if (timelineView == null) {
			return;
		}
		
		// Scrolling also returns the position of now, which the note listener reuses to scroll
		// back.
		initialTimeIndex=timelineView.scrollToCurrentTime(DateUtil2.getDefaultTimeZoneName());
		timelineView.setTimeLinePlayCallBackInterface(this);
		timeUnit=timelineView.timeRuler.getTimeUnit();
		CameraSessionManager.getInstance().setCallback(this);
		CameraSessionManager.getInstance().notifyListeners(this);
		timelineView.setRollBackToCurrentTimeCallbackInterface(this);
		
		// The old listener is removed first because this method runs again on each layout change
		// and panel switch; otherwise each run would add one more listener drawing the same notes.
		NoteManager.getInstance().removeListener(noteListener);
		NoteManager.getInstance().addListener(noteListener = new NoteListener() {
			
			public void onNoteLoading(boolean isLoading) 
			{
				
			}
			
			@Override
			public void onNoteData(PacketInfo packetInfo, boolean bLoadingFinish) 
			{
				// Notes whose tag is another device's uid are ignored.
				if(timelineView!=null && packetInfo!=null && packetInfo.tag.equals(deviceUid))
				{
					timelineView.setNoteInfoData(packetInfo);
					lastNoteInfo=packetInfo;
					// The packet is drawn once as received above, then by type: 0x02 and 0x04
					// become 0x02 notes, 0x0d and 0x01 become 0x0d alarm notes, 0x00 and 0xff are
					// drawn unchanged. The type is rewritten in place, so the caller's packet
					// changes too.
					if(packetInfo.type == (byte)0x02 || packetInfo.type == (byte)0x04)
					{
						packetInfo.type = 0x02;
						timelineView.setNoteInfoData(packetInfo);
						lastNoteInfo=packetInfo;
					}
					else if(packetInfo.type == (byte)0x0d || packetInfo.type == (byte)0x01)
					{
						packetInfo.type = 0x0d;
						timelineView.setNoteInfoAlarmData(packetInfo);
						lastAlarmInfo=packetInfo;
					}
					else if(packetInfo.type == (byte)0x00)
					{
						timelineView.setNoteInfoData(packetInfo);
						lastNoteInfo=packetInfo;
					}
					else if((packetInfo.type&0xff) == 0xff)
					{
						timelineView.setNoteInfoData(packetInfo);
						lastNoteInfo=packetInfo;
					}
					
					AppLog.logVerbose("", "事件bitmap返回！！");
					// In landscape the timeline stays hidden until a tap shows it; in portrait it
					// is made visible once notes arrive.
					if(!compactLayout)
					{
						runOnUiThread(new Runnable()
						{
							@Override
							public void run() {
								if(autoReconnect) 
									timelineView.scrollToPosition(initialTimeIndex);
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}
		});
		
		dateText = (TextView) findViewById(R.id.rockbacktoLive_photo);
		playbackReturnImage = (ImageView) findViewById(R.id.playback_return_live_img);
		if(playbackReturnImage!=null)
		{
			// Returns from playback to live: stops the playback stream, finds the channel's device
			// again when needed, asks for the live stream at cameraChannel quality, resets the
			// timeline to now and requests the day's records again.
			playbackReturnImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CameraSessionManager.getInstance().stopStream(deviceUid, channel);
					disconnectCamera();
					CameraSessionManager.getInstance().notifyListeners(WTWAT_LiveViewYLianNvrActivity.this);
					if (deviceInfo != null) {
						deviceInfo.streamActive = false;
					}
					// deviceInfo may be null here when the screen came up before the cache had the
					// child; it is found by matching the channel index among the NVR's children.
					if (deviceInfo == null && !StringUtils.isEmpty(deviceUid)) {
						CameraDevice device = DeviceListFragment.findDeviceInCache(deviceUid);
						if (device != null) {
							List<CameraDevice> list = device.getChildDevices();
							nvrDevice = DeviceListFragment.findDeviceInCache(deviceUid);
							if (list != null && list.size() > 0) {
								for (int i = 0; i < list.size(); i++) {
									if (list.get(i).getChannelIndex() == channel) {
										deviceInfo = list.get(i);
										deviceInfo.setChannelIndex(channel);
										break;
									}
								}
							}
						}
					}
					
					CameraSessionManager.getInstance().setStreamParams(deviceUid, 0,WTWAT_LiveViewYLianNvrActivity.this.channel,2,0,0);
					CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel,channel);
					
					presetController.showLoading();
					// Timeline play events stop reaching this screen; onTimeSelected registers it
					// again once a time is picked.
					CameraSessionManager.getInstance().setCallback(null);
					if (echoPlayer != null) {
						echoPlayer.clearFrames();
					}
					if(timelineView!=null)
					{
						timelineView.resetTimeline();
						timelineView.scrollToCurrentTime(DateUtil2.getDefaultTimeZoneName());
					}

					// Frames are dropped until the next type 1 frame of the live stream.
					awaitingResponse = false;
					refreshTimeline();
					if(DeviceModelGroups.isModelGroupJ())
					{
						setTimeRange(null,true);
						showTimeRange(lastActionTime, endTime);
					}
				}
			});
		}
		dateSelectPreImage = (ImageView) findViewById(R.id.date_select_pre_v);
		dateSelectNextImage = (ImageView) findViewById(R.id.date_select_next_v);
		dateSelectPreLayout = (LinearLayout) findViewById(R.id.date_select_pre_v_ll);
		dateSelectNextLayout = (LinearLayout) findViewById(R.id.date_select_next_v_ll);
		if(dateSelectPreLayout!=null)
		{
			// Moves one day back: stops the stream, shifts the timeline day and requests that
			// day's records. As in refreshTimeline, a year below 10 is treated as not set, and the
			// timeline is reset.
			dateSelectPreLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isPtzActive = true;
					autoReconnect = true;
					CameraSessionManager.getInstance().stopStream(deviceUid, channel);
					disconnectCamera();
					if(timelineView!=null)
					{
						timelineView.setCurrentDay(timelineView.getCurrentDay()-1);
						if(timelineView.getCurrentYear() < 10)
						{
							timelineView.resetTimeline();
						}
						
					}

					refreshTimeline();
					if(DeviceModelGroups.isModelGroupJ())
					{
						// In model group J the event list covers the whole new day: the day's
						// start plus 86400 seconds.
						lastActionTime=timelineView.getToadyStartTime();
						endTime=timelineView.getToadyStartTime()+86400;
						showTimeRange(lastActionTime, endTime);
					}
					
				}
			});
		}
		if(dateSelectNextLayout!=null)
		{
			// Moves one day forward by the same steps as the previous-day button, without the year
			// check.
			dateSelectNextLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					isPtzActive = true;
					autoReconnect = true;
					CameraSessionManager.getInstance().stopStream(deviceUid, channel);
					disconnectCamera();
					timelineView.setCurrentDay(timelineView.getCurrentDay()+1);
					refreshTimeline();
					if(DeviceModelGroups.isModelGroupJ())
					{
						lastActionTime=timelineView.getToadyStartTime();
						endTime=timelineView.getToadyStartTime()+86400;
						showTimeRange(lastActionTime, endTime);
					}
				}
			});
		}
		timeText = (TextView) findViewById(R.id.live_time_tv);
		
		dateScreenImage  = (ImageView) findViewById(R.id.playback_date_screen_img);
		if(dateScreenImage!=null)
		{
			// Builds the wheel picker in a new popup on each tap, starts it at the timeline's day,
			// and shows it centred on the monitor view.
			dateScreenImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
					overlayView = mLayoutInflater.inflate(R.layout.wtwlayout_timeline_choose_dialog,  null);  
					// initAlbumPopup reads its buttons from overlayView, so the inflate must come
					// first, and initTimePicker, which sets their listeners, must come after.
					initAlbumPopup();
					kankan.wheel.widget.timewheeltools.ScreenInfo dataProvider  = new kankan.wheel.widget.timewheeltools.ScreenInfo(WTWAT_LiveViewYLianNvrActivity.this);
					timeWheel=new kankan.wheel.widget.timewheeltools.DateWheelView(overlayView,0);
					timeWheel.screenheight=dataProvider.getHeight();
					Calendar c = Calendar.getInstance();
					// The timeline gives the day's start in seconds; multiplying by 1000L gives
					// milliseconds for Calendar without int overflow.
					c.setTimeInMillis(timelineView.getToadyStartTime()*1000L);
					
					lastSelectedIndex=c.get(Calendar.YEAR);
					pendingCheckCount=c.get(Calendar.MONTH);
					gestureStateCount=c.get(Calendar.DATE);
					operationCounter=c.get(Calendar.HOUR_OF_DAY);
					clickCount=c.get(Calendar.MINUTE);
			    	timeWheel.initDateTimePicker(lastSelectedIndex,pendingCheckCount,gestureStateCount,operationCounter, clickCount);
			    	if(albumPopup!=null)
			    	{
		    			albumPopup.showAtLocation((View) findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
			    	}
			    	initTimePicker();

			    	
				}
			});
		}
		refreshTimeline();
		if(DeviceModelGroups.isModelGroupJ())
		{
			setTimeRange(null,true);
			showTimeRange(lastActionTime, endTime);
		}
		// The shown event type is cast to a byte for the timeline.
		timelineView.setCurrentShowEventType((byte)audioCodec);
		
	}
	
	/**
	 * 修改标签背景
	 */
	private void updateStorageTabs(int tabIndex) {
		// Only playbackMode picks the tab: mode 1 highlights the hard-disk tab, mode 2 the SD tab,
		// and anything else clears both. The wide-screen popup marks the choice with a white
		// background and the selected state; the other popup uses blue with pressed icons and text
		// colours.
		if (1 == playbackMode) {
			if (isWideScreen) {
				fullscreenLayout.setBackgroundColor(getResources().getColor(R.color.white));
				fullscreenLayout.setSelected(true);
				bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
				bottomBarLayout.setSelected(false);
			} else {
				bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
				fullscreenLayout.setBackgroundColor(getResources().getColor(R.color.blue));
				nvrText.setTextColor(getResources().getColor(R.color.white));
				endTimeText.setTextColor(getResources().getColor(R.color.black));
				hddFileImage.setImageResource(R.drawable.wtwsrcimage_live_icon_hard_disk_press);
				iconView.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
			}
		} else if (playbackMode == 2) {
			if (isWideScreen) {
				bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.white));
				bottomBarLayout.setSelected(true);
				fullscreenLayout.setBackgroundColor(Color.TRANSPARENT);
				fullscreenLayout.setSelected(false);
			} else {
				fullscreenLayout.setBackgroundColor(Color.TRANSPARENT);
				bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.blue));
				endTimeText.setTextColor(getResources().getColor(R.color.white));
				nvrText.setTextColor(getResources().getColor(R.color.black));
				hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				iconView.setImageResource(R.drawable.wtwsrcimage_live_icon_sd_card_press);
			}
		} else {
			fullscreenLayout.setBackgroundColor(Color.TRANSPARENT);
			bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
			if(isWideScreen){
				fullscreenLayout.setBackgroundColor(Color.TRANSPARENT);
				fullscreenLayout.setSelected(false);
				bottomBarLayout.setBackgroundColor(Color.TRANSPARENT);
				bottomBarLayout.setSelected(false);
			}else{
				iconView.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
				hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				nvrText.setTextColor(getResources().getColor(R.color.black));
				endTimeText.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}

	/**
	 * Detaches the picture from the device, and ends listening and talking with their icons
	 * (stopAllSpeak), as the twin live views do where they stop a stream or sound.
	 */
	private void disconnectCamera() {
		if (glView != null) {
			glView.deattachCamera();
		}
		stopAllSpeak();
	}

	/** Clears the picture before a stream of another quality comes. */
	private void clearVideoView() {
		if (glView != null) {
			glView.recycled();
			glView.invalidate();
		}
	}

	/** Stops drawing and decoding before another channel is opened. */
	private void stopLiveView() {
		disconnectCamera();
		if (surfaceDecoder != null) {
			surfaceDecoder.release();
			surfaceDecoder = null;
		}
		decoderReady = false;
	}

	/** Attaches the picture to the channel now shown. */
	private void refreshLiveView() {
		attachCamera();
	}

	/** Live frames bring sound; playback frames keep the player silent. */
	private void setAudioEnabled(boolean enabled) {
		if (audioPlayer != null) {
			audioPlayer.setSilent(!enabled);
		}
	}

	/** Lays the screen out for the orientation it now has. */
	private void refreshScreenMode() {
		if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
			setupLandscapeLayout();
		} else {
			setupPortraitLayout();
		}
	}

	/**
	 * Stops the monitor and then releases it; a null monitor is skipped.
	 */
	private void stopMonitor(Monitor monitor) {
		if (monitor != null) {
			monitor.stop();
			monitor.release();
		}
	}

	AvFrame connectionCallback;
	
	/**
	 * Closes qualityPopup, then marks one of four display-mode tabs blue: 0 original, 1 rotated, 2
	 * mirrored, 3 mirrored and rotated, as the DISPLAY_MODE constants passed by onClick name them.
	 * Only the highlight changes; no command is sent.
	 */
	private void selectViewMode(int position) {
		qualityPopup.dismiss();
		if (position == 0) {
			firstModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (position == 1) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
			loadingContainer.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (position == 2) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer.setBackgroundColor(getResources().getColor(R.color.blue));
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (position == 3) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}
	private static final int PANEL_TIMEOUT_SECONDS = 30;
	private PlaybackEventAdapter channelAdapter;
	RelativeLayout regulateVerticalLayout;
	private ImageView statusIcon;
	private ImageView clarityIcon;
	private TextView connectModeText;
	private ImageView loudspeakerImage;
	private int screenWidth2;
	private AudioEchoPlayer audioPlayer = null;
	private boolean audio_started;
	private boolean mic_started;
	private int panelHeight;
	private int columnCount = 4;
	private boolean firstFrame;

	/**
	 * Marks one of the three tabs reached from pop_indoor50_fl, pop_indoor60_fl and pop_outdoor_fl
	 * (0, 1, 2) and closes qualityPopup. As with selectViewMode, only the highlight changes.
	 */
	private void highlightTab2(int index) {
		if (index == 0) {
			firstPageTab.setBackgroundColor(getResources().getColor(R.color.blue));
			bottomFrame.setBackgroundColor(Color.TRANSPARENT);
			tabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (index == 1) {
			firstPageTab.setBackgroundColor(Color.TRANSPARENT);
			bottomFrame.setBackgroundColor(getResources().getColor(R.color.blue));
			tabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (index == 2) {
			firstPageTab.setBackgroundColor(Color.TRANSPARENT);
			bottomFrame.setBackgroundColor(Color.TRANSPARENT);
			tabFrame3.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		qualityPopup.dismiss();
	}

	/**
	 * Builds the channel grid's pages. It counts the pages, sets the panel margins, and waits for
	 * the next layout pass to build the pager. With reset true it also rebuilds at once at 0.57 of
	 * the screen width, clearing the cached pages. Does nothing until nvrDevice is known and has
	 * at least one cell.
	 */
	private void layoutSettingPanel(boolean reset) {
		if (nvrDevice == null || cellCount() == 0) {
			return;
		}
		int lines;
		// Page count is the cell count divided by columnCount, rounded up. For example, 10
		// cells in 4 slots per page gives 3 pages.
		if ((cellCount() % columnCount) == 0) {
			lines = (cellCount() / columnCount);
		} else {
			lines = (cellCount() / columnCount + 1);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) settingPanel.getLayoutParams();// 获取策略
		// Margins are raw pixels, as LayoutParams takes them, not dp.
		layoutParams.topMargin = 16;
		layoutParams.leftMargin = 9;
		layoutParams.rightMargin = 9;
		settingPanel.setLayoutParams(layoutParams);
		final int lines1 = lines;
		settingPanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			public void onGlobalLayout() {
				// Removed at once so the grid is built on the first layout pass only, not on every
				// later one.
				settingPanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				AppLog.logCaller("  live_setting_panel_ll.getHeight():" + settingPanel.getHeight());
				// The first build stores its height in panelHeight inside setupPager; later builds
				// reuse it so the grid keeps one height.
				if (panelHeight == 0) {
					setupPager(
							(int) (screenWidth2 * 0.57f),
							lines1, false);
				} else {
					setupPager(
							panelHeight,
							lines1, false);
				}
			}
		});
		// The reset build runs before the layout pass, so the listener's later build finds the
		// tags set and reuses the new pages.
		if (reset) {
			AppLog.logCaller("  live_setting_panel_ll.getHeight():" + settingPanel.getHeight());
			setupPager(
					(int) (screenWidth2 * 0.57f),
					lines, true);
		}
	}

	/**
	 * Starts the player with the device's audio format and empties the frame queue so stale sound
	 * is not played. Synchronized on the activity, like pauseStreams, startAudio and stopAudio, so
	 * starts and stops do not interleave.
	 */
	private void resumeStreams() {
		synchronized (this) {
			if (audioPlayer != null)
				audioPlayer.start3(deviceInfo.getAudioFormat());
			if (echoPlayer != null)
				echoPlayer.clearFrames();
		}
	}

	/** The grid's cells: the NVR's channels, and one to add a camera while a channel is free. */
	private int cellCount() {
		int channels = nvrDevice.getChildDevices().size();
		// For example, 3 channels on a 4-channel NVR give 4 cells, the last being the add cell; 4
		// channels give 4 cells and no add cell.
		return channels < nvrDevice.getMaxChannels() ? channels + 1 : channels;
	}

	/**
	 * Builds the grid pages and page dots once and caches them: the page views go in the
	 * RadioGroup's tag and the adapter in the pager's tag, so later calls reuse both unless reset
	 * clears the tags. Then it restores nvrDevice.currentPage and keeps it updated as pages
	 * change.
	 */
	private void setupPager(int height, int pageCount, boolean reset) {
		// The first height wins: later calls are forced to the stored panelHeight, so the argument
		// matters only once.
		if (panelHeight == 0) {
			panelHeight = height;
		} else {
			height = panelHeight;
		}
		// Clearing both tags is what forces new pages and a new adapter below.
		if (reset) {
			pageIndicatorGroup.setTag(null);
			pageView.setTag(null);
		}
		if (pageIndicatorGroup.getTag() == null) {
			List<View> views = new ArrayList<View>();
			pageIndicatorGroup.removeAllViews();
			// columnCount 4 gives 2 rows of 2 and 9 gives 3 rows of 3; any other value keeps the
			// pager's row count and the grid's default columns.
			if (columnCount == 4) {
				pageView.setRowNum(2);
			} else if (columnCount == 9) {
				pageView.setRowNum(3);
			}
			for (int j = 0; j < pageCount; j++) {
				GridView gridView = (GridView) LayoutInflater.from(this)
						.inflate(R.layout.wtwlayout_item_nvr_child_gridview, null);
				gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
				if (columnCount == 4) {
					gridView.setNumColumns(2);
				} else if (columnCount == 9) {
					gridView.setNumColumns(3);
				}
				// Each row gets the panel height minus the dots' height, split over the rows. For
				// example, 615 pixels with a 40-pixel dot row and 2 rows gives rows 287 pixels
				// high.
				gridView.setAdapter(new ChannelGridAdapter(j, this, pageCount, (height - pageIndicatorGroup.getLayoutParams().height)
								/ pageView.getRowNum()));
				gridView.setBackgroundColor(this.getResources().getColor(R.color.gray_light));
				views.add(gridView);
				RadioButton rb = new RadioButton(this);
				rb.setButtonDrawable(R.drawable.wtwsrcimage_home_rb_selector);
				rb.setClickable(false);
				rb.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1;
				pageIndicatorGroup.addView(rb, params);
			}
			// 设置页码显示的数组的tag
			pageIndicatorGroup.setTag(views);
		}

		// The adapter cached in the tag keeps the same page list, so reusing it avoids building
		// the pages again.
		pagerAdapter = (ViewPagerAdapter) pageView.getTag();
		if (pagerAdapter == null) {
			pagerAdapter = new ViewPagerAdapter((List<View>) pageIndicatorGroup.getTag());
			pageView.setTag(pagerAdapter);
		}
		pageView.setAdapter(pagerAdapter);
		// currentPage must be below the page count, or getChildAt returns null here.
		RadioButton currentButton = (RadioButton) (pageIndicatorGroup.getChildAt(nvrDevice.currentPage));
		currentButton.setChecked(true);

		pageView.setCurrentItem(nvrDevice.currentPage);
		pageView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				((RadioButton) (pageIndicatorGroup.getChildAt(position))).setChecked(true);
				// The page is stored on the NVR device so the next rebuild opens on it.
				nvrDevice.currentPage = position;
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Finds the three quality choices in the popup view; the 1080p one shows only when
	 * getFullHdFlag is 1, and the HD one only when getHdFlag is 0. contentView must be inflated
	 * first, as initSettingPopup does.
	 */
	private void initQualityPopup() {
		playerContainer = (FrameLayout) contentView.findViewById(R.id.pop_vga_fl);
		qualityStandardText = ((TextView) contentView.findViewById(R.id.pop_vga_tv));
		playerContainer.setOnClickListener(this);
		hdFrame = (FrameLayout) contentView.findViewById(R.id.pop_hd_fl);
		hdFrame.setOnClickListener(this);
		fhdFrame = (FrameLayout) contentView.findViewById(R.id.pop_1080p_fl);
		// Without deviceInfo both choices keep the visibility they were inflated with.
		if (deviceInfo != null) {
			if(deviceInfo.getFullHdFlag() == 1)
				fhdFrame.setVisibility(View.VISIBLE);
			else
				fhdFrame.setVisibility(View.GONE);
		}
		if(deviceInfo != null){
			if(deviceInfo.getHdFlag() == 0)
				hdFrame.setVisibility(View.VISIBLE);
			else
				hdFrame.setVisibility(View.GONE);
		}
		fhdFrame.setOnClickListener(this);
	}

	/**
	 * Stops the player and drops queued frames; the counterpart of resumeStreams.
	 */
	private void pauseStreams() {
		synchronized (this) {
			if (audioPlayer != null)
				audioPlayer.stop();
			if (echoPlayer != null)
				echoPlayer.clearFrames();
		}
	}

	/**
	 * Finds the title bar, bottom buttons and talk button in the layout just set, matches the
	 * record, quality and sound icons to the current state, and attaches the picture. Each layout
	 * setup calls it after setContentView, since every view must be found again in the new layout.
	 */
	private void initViews() {
		arrowLeft = ((ImageView) findViewById(R.id.back));
		arrowLeft.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleText = ((TextView) findViewById(R.id.title));
		liveIndicatorImage = (ImageView) findViewById(R.id.right_image);
		liveIndicatorImage.setImageResource(R.drawable.wtwsrcimage_selector_live_setting_img);
		arrowLeft.setVisibility(View.VISIBLE);
		liveIndicatorImage.setVisibility(View.VISIBLE);
		if (!StringUtils.isEmpty(currentDate)) {
			titleText.setText(getIntent().getExtras().getString(currentDate));
		} else {
			titleText.setText(devNickname);
		}
		titleText.setOnClickListener(this);
		// The device's own name replaces both earlier titles when the device is known.
		if (deviceInfo != null) {
			titleText.setText(deviceInfo.name + "");
		}
		amplifyIcon = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		liveIndicatorImage.setOnClickListener(this);
		
		loudspeakerImage = (ImageView) findViewById(R.id.voice_state);
		if (loudspeakerImage != null) {
			// The animation is started on every pre-draw so it runs once the image becomes
			// visible; returning true lets drawing go on.
			final AnimationDrawable animation = (AnimationDrawable) loudspeakerImage.getDrawable();
			ViewTreeObserver.OnPreDrawListener opl = new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					animation.start();
					return true;
				}
			};
			loudspeakerImage.getViewTreeObserver().addOnPreDrawListener(opl);
		}
		
		findViewById(R.id.live_camera_fl).setOnClickListener(this);

		findViewById(R.id.live_video_fl).setOnClickListener(this);
		qualityText = ((TextView) findViewById(R.id.live_regulate_tv));
		fullscreenIcon = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		leftImage = (ImageView) findViewById(R.id.live_video_iv);
		loudspeakerButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		if (compactLayout) {
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
		}else if(!compactLayout){
			amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
		}

 		initTalkButton();

		regulateVerticalLayout = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
		regulateVerticalLayout.setOnClickListener(this);
		clarityIcon = (ImageView) findViewById(R.id.clarity_iv);
		connectModeText = (TextView) findViewById(R.id.text_relay);
		connectModeText.setVisibility(View.GONE);
		playbackIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		deviceListIcon = (ImageView) findViewById(R.id.pane_device_list_img);
		albumIcon = (ImageView) findViewById(R.id.photo_album_img);
		if (recordHelper != null && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
			leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
			if (playbackIcon != null) {
				playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
			}
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
			leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
			if (playbackIcon != null) {
				playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
			}
		}
		firstFrame = true;
		if (cameraChannel == 2) {
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (cameraChannel == 1) {
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (cameraChannel == 3) {
			qualityText.setText(getString(R.string.quality_smooth_p06));
		}

		// audio_started and mic_started pick the icons; with both off the picture is also detached
		// and all sound stopped.
		if (!audio_started && !mic_started) {
			loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			disconnectCamera();
		} else {
			if (audio_started && !mic_started) {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if (!audio_started && mic_started) {
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (audio_started && mic_started) {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		}
		playIcon3 = (ImageView) findViewById(R.id.saveImage_iv);
		if (playIcon3 != null)
			playIcon3.setVisibility(View.GONE);

		// Attaching last means glView is looked up in the freshly set layout.
		attachCamera();

	}
	private static final int MAGENTA_COLOR = 0xFF00FF;
	private TextView gettingPresetTip;
	private LinearLayout controlBar;
	private ImageView emptyImage;
	private DateImageAdapter deviceAdapter;
	private ActionClickListener clickListener;
	private LinearLayout emptyHintLayout;
	private LinearLayout bottomBar2;
	private boolean sendingEnabled;
	private TextView ptzZoomText;
	private ArrayList<String> channelNames;
	int currentPosition;
	boolean isAutoPlay = true;
	private boolean isModeChangeAllowed = true;
	private Handler delayHandler = new Handler(android.os.Looper.getMainLooper());
	int connectCount;
	Runnable pendingRunnable;
	boolean isReconnecting;
	private Handler mainHandler2;
	private boolean micOn;
	boolean isExiting;
	PresetAdapter presetAdapter = new PresetAdapter();
	Bitmap lastFrame;
	private int calendarState;
	private TreeMap<String, ArrayList<TimedEntry>> dateRecordMap = new TreeMap<String, ArrayList<TimedEntry>>();
	float aspectRatio;
	PlaybackEventAdapter.OnEventClickListener adapter;
	private Handler ptzHandler = new Handler(android.os.Looper.getMainLooper());

	/**
	 * Sets up the portrait panels: the photo list, PTZ and zoom controls when presets are
	 * supported, the preset list, the event log for model group J, the multi-channel button, and
	 * icon sizes scaled to the screen. setupPortraitLayout sets isPaused from the cached
	 * capabilities first, which isDeviceOnline reads.
	 */
	private void initLiveViews() {
		photoPanelLayout = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		playbackIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		playbackPanelLayout = findViewById(R.id.live_playback_panel_ll);
		settingPanel = findViewById(R.id.live_setting_panel_ll);
		bottomMenuLayout = findViewById(R.id.bottom_menu_rl);

		listView = (ListView) findViewById(R.id.live_photo_lv);
		deviceAdapter = new DateImageAdapter(this);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A position maps to the dateRecordMap key at that index in sorted order; a
				// position past the last key opens the photo list without a date.
				Intent intent = new Intent(WTWAT_LiveViewYLianNvrActivity.this, WTWAT_PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", deviceInfo);
				ArrayList<String> dateList = new ArrayList<String>();
				dateList.addAll(dateRecordMap.keySet());
				if (dateList.size() > 0 && position < dateList.size()) {
					intent.putExtra("searchDate", dateList.get(position));
				}
				startActivity(intent);
			}
		});
		liveContainer = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
		liveContainer.setOnClickListener(this);
		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);
		otherPanelLayout = findViewById(R.id.live_other_panel_rl);

		emptyHintLayout = findViewById(R.id.live_photo_tip_ll);
		findViewById(R.id.viedo_playback_ll).setOnClickListener(clickListener);
		findViewById(R.id.photo_album_ll).setOnClickListener(clickListener);
		findViewById(R.id.device_list_ll).setOnClickListener(clickListener);

		presetPanel = findViewById(R.id.live_preset_panel_ll);
		advancedControlLayout = findViewById(R.id.live_preset_vertical_rl);
		advancedControlLayout.setOnClickListener(clickListener);
		LinearLayout presetParentLayout = findViewById(R.id.preset_parent_llayout);
		// The PTZ wheel and zoom buttons are set up only when isDeviceOnline reports preset
		// support or the model group allows it.
		if (isDeviceOnline()) {
			bottomBar = findViewById(R.id.ptz_information_ll);
			ptzControlView = findViewById(R.id.mycircle);
			if (ptzControlView != null) {
				ptzControlView.setLandscapePlay(compactLayout);
				ptzControlView.setOnTouchMoveListener(this);
			}
			findViewById(R.id.image_control_zoom_rlayout).setVisibility(View.GONE);
			bottomBar2 = findViewById(R.id.new_ll);
			bottomBar2.setVisibility(View.VISIBLE);
			enlargeLayout = (RelativeLayout) findViewById(R.id.enlarge_rel);
			enlargeLayout.setVisibility(View.GONE);
			zoomInImage = (ImageView) findViewById(R.id.telescope_enlarge_img);
			zoomOutImage = (ImageView) findViewById(R.id.telescope_narrow_img);
			ptzZoomText = (TextView) findViewById(R.id.ptz_zoom_txt);
			activateElectronicZoom();
			// zoom keeps running while pressed and stops on any action but a move
			if (zoomOutImage != null) {
				zoomOutImage.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							sendingEnabled = true;
							ptzHandler.sendEmptyMessage(109);

						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						} else {
							sendingEnabled = false;
							ptzHandler.removeMessages(109);
						}
						return true;
					}

				});
			}
			if (zoomInImage != null) {
				zoomInImage.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							sendingEnabled = true;
							ptzHandler.sendEmptyMessage(108);
						} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

						} else {
							sendingEnabled = false;
							ptzHandler.removeMessages(108);
						}
						return true;
					}
				});
			}
		} else {
			if (ptzZoomText != null) {
				ptzZoomText.setVisibility(View.GONE);
			}
		}
		presetParentLayout.setVisibility(View.GONE);
		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
		presetListView = (ListView) this.findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);
		noPresetTipsLayout = (LinearLayout) this.findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) this.findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		addPresetLayout.setVisibility(View.GONE);
		if (isDeviceOnline()) {
			if (advancedControlLayout != null) {
				advancedControlLayout.setVisibility(View.VISIBLE);
			}
		} else {
			if (advancedControlLayout != null) {
				advancedControlLayout.setVisibility(View.GONE);
			}
		}
		updateListVisibility();
		if (DeviceModelGroups.isModelGroupJ()) {
			eventLogRecyclerView = findViewById(R.id.event_log_listview);

			if (eventLogRecyclerView != null) {
				layoutManager = new LinearLayoutManager(this);
				layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
				eventLogRecyclerView.setLayoutManager(layoutManager);
				channelAdapter = new PlaybackEventAdapter(this);
				channelAdapter.setOnEventClickListener(adapter);
				eventLogRecyclerView.setAdapter(channelAdapter);
				controlBar = findViewById(R.id.loading_event_logs_ll);
				emptyImage = findViewById(R.id.event_logs_empty_img);
			}
		}

		// The multi-channel button stays hidden for version suffixes 23, 56 and 29.
		if (WTWAT_UbiaApplication.isAppReady) {
			if (WTWAT_UbiaApplication.versionSuffix.equals("23") || WTWAT_UbiaApplication.versionSuffix.equals("56") || WTWAT_UbiaApplication.versionSuffix.equals("29")) {

			} else {
				multiChannelImage = (ImageView) findViewById(R.id.right_image2);
				multiChannelImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
				multiChannelImage.setVisibility(View.VISIBLE);
				multiChannelImage.setOnClickListener(this);
			}
		}
		// calendarState starts at 0, which matches no case in setPanelMode, so this only hides the
		// side panel and leaves the other panels as inflated.
		setPanelMode(calendarState);
		setupTouchListener();
		final ViewGroup.LayoutParams layoutParams = otherPanelLayout.getLayoutParams();
		layoutParams.height = 140;
		int a = 20;
		int b = 60;
		// Sizes scale from a 1280-pixel reference rounded to a tenth. For example, 1080 gives
		// 0.84, rounded to 0.8, so margins 16, icons 48 and panel height 112. Values from 1280 to
		// 1800 keep 20, 60 and 140.
		if (screenWidth < 1280) {
			float frontView = (float) screenWidth / 1280;
			frontView = (float) Math.round(frontView * 10) / 10;
			a = (int) (a * frontView);
			b = (int) (b * frontView);
			layoutParams.height = (int) (140 * frontView);
		} else if (screenWidth > 1800 && screenWidth < 1920) {
			float frontView = (float) screenWidth / 1920;
			frontView = (float) Math.round(frontView * 10) / 10;
			a = (int) (a * frontView);
			b = (int) (142 * frontView);
			layoutParams.height = (int) (250 * frontView);
		} else if (screenWidth >= 1920) {
			a = 36;
			b = 142;
			layoutParams.height = 300;
		}
		((LinearLayout.LayoutParams) findViewById(R.id.viedo_playback_ll).getLayoutParams()).setMargins(0, a, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.device_list_ll).getLayoutParams()).setMargins(0, a, 0, 0);
		((LinearLayout.LayoutParams) findViewById(R.id.photo_album_ll).getLayoutParams()).setMargins(0, a, 0, 0);
		if (playbackIcon != null) {
			ViewGroup.LayoutParams layoutParams1 = playbackIcon.getLayoutParams();
			layoutParams1.width = b;
			layoutParams1.height = b;
		}
		if (albumIcon != null) {
			ViewGroup.LayoutParams layoutParams2 = albumIcon.getLayoutParams();
			layoutParams2.width = b;
			layoutParams2.height = b;
		}
		if (deviceListIcon != null) {
			ViewGroup.LayoutParams layoutParams3 = deviceListIcon.getLayoutParams();
			layoutParams3.width = b;
			layoutParams3.height = b;
		}
	}

	/**
	 * reconnectPlay and resumePlayOnFocus clear gotIFrame before reopening the stream, which is
	 * what makes this wait for a key frame again.
	 */
	private void onVideoFrame(String uid, byte[] data, int samples, int encodeType, int bits, int frameInfo, int frameType, com.tutk.IOTC.AvFrame frameParams) {
		connectionCallback = frameParams;
		// after a stream switch, frames are skipped until a key frame arrives
		if (samples == 0 && !deviceInfo.gotIFrame) {
			AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
			return;
		}
		// Once set, frames pass here until the next reopen clears the flag again.
		deviceInfo.gotIFrame = true;
		awaitingResponse = true;
	}

	/**
	 * Shows one of the four panels under the picture: 101 photos (and rescans the files), 102
	 * playback with the timeline, 103 the channel grid, 104 presets. The side panel is hidden
	 * first and shown again only for 102 outside model group J.
	 */
	private void setPanelMode(int mode) {
		// When isModeChangeAllowed is false a repeat of the current mode is ignored; otherwise the
		// same mode is applied again, which for 101 rescans.
		if (!isModeChangeAllowed && mode == this.calendarState) {
			return;
		}
		setPanelVisible(false);
		this.calendarState = mode;
		switch (mode) {
			case 101: {
				photoPanelLayout.setVisibility(View.VISIBLE);
				playbackPanelLayout.setVisibility(View.GONE);
				settingPanel.setVisibility(View.GONE);
				presetPanel.setVisibility(View.GONE);
				bottomMenuLayout.setVisibility(View.VISIBLE);
				reloadRecordFiles();
			}
			break;

			case 102: {
				// initTimelineView runs before the panel shows so the timeline is wired and the
				// day's records are requested.
				initTimelineView();
				photoPanelLayout.setVisibility(View.GONE);
				playbackPanelLayout.setVisibility(View.VISIBLE);
				settingPanel.setVisibility(View.GONE);
				presetPanel.setVisibility(View.GONE);
				if (DeviceModelGroups.isModelGroupJ()) {
					setPanelVisible(false);
				} else
					setPanelVisible(true);
				bottomMenuLayout.setVisibility(View.VISIBLE);
			}
			break;

			case 103: {
				photoPanelLayout.setVisibility(View.GONE);
				playbackPanelLayout.setVisibility(View.GONE);
				settingPanel.setVisibility(View.VISIBLE);
				presetPanel.setVisibility(View.GONE);
				bottomMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
			case 104: {
				photoPanelLayout.setVisibility(View.GONE);
				playbackPanelLayout.setVisibility(View.GONE);
				settingPanel.setVisibility(View.GONE);
				presetPanel.setVisibility(View.VISIBLE);
				presetInfoLayout.setVisibility(View.GONE);
				if (bottomBar != null) {
					bottomBar.setVisibility(View.VISIBLE);
				}
				bottomMenuLayout.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Leaves the screen: shows the loading overlay, releases the picture, returns the uid, uuid
	 * and quality to the caller, cancels the pending reconnect, notifies mainHandler, stops the
	 * player and finishes. Back, onActivityResult and onDestroy call it.
	 */
	private void finishWithResult() {
		presetController.showLoading();
		if (glView != null) {
			glView.deattachCamera();
			glView.recycled();
		}
		disconnectCamera();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", deviceUuid);
		bundle.putString("dev_uid", deviceUid);
		// The snapshot key is present with a null value; no picture bytes are returned.
		bundle.putByteArray("snapshot", null);
		bundle.putInt("camera_channel", cameraChannel);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		// The result is set before finish so the caller receives it.
		setResult(RESULT_OK, intent);
		isExiting = true;
		mainHandler2.removeCallbacks(pendingRunnable);
		if (mainHandler != null) {
			Message msg = mainHandler.obtainMessage(77777);
			msg.obj = deviceUid;
			msg.arg1 = -1;
			mainHandler.sendMessage(msg);
		}
		pauseStreams();
		finish();
		System.gc();
		AppLog.logDebugAt("IOTCamera", "this.mCamera\t\tthis.finish();");
	}

	/**
	 * Reopens the live stream after a drop: clears gotIFrame so frames wait for a key frame,
	 * starts the live stream at cameraChannel, brings talk in line with micOn, and refreshes the
	 * preset views.
	 */
	private void reconnectPlay() {
		// Uids of 19 characters or fewer are skipped.
		if (deviceUid == null || deviceUid.length() <= 19) {
			return;
		}
		AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
		deviceInfo.gotIFrame = false;
		CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel, channel);
		if (!micOn) {
			stopTalking();
		} else {
			startTalk();
			deviceInfo.onTalkStarted();
		}
		if (!micOn) {
			stopTalking();
		} else {
			startTalk();
			deviceInfo.onTalkStarted();
		}
		initPresetViews();
	}

	/**
	 * Reopens the stream when this screen regains focus and is on top, with the same steps as
	 * reconnectPlay through reopenStream, then cancels the pending reconnect and clears
	 * isReconnecting.
	 */
	private void resumePlayOnFocus() {
		connectCount = 0;
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (deviceUid != null && deviceUid.length() > 19) {
				deviceInfo.gotIFrame = false;
				CameraSessionManager.getInstance().reopenStream(deviceUid, cameraChannel);
				if (!micOn) {
					stopTalking();
				} else {
					startTalk();
					deviceInfo.onTalkStarted();
				}
				if (!micOn) {
					stopTalking();
				} else {
					startTalk();
					deviceInfo.onTalkStarted();
				}
				initPresetViews();
			}
			mainHandler2.removeCallbacks(pendingRunnable);
			isReconnecting = false;
		}
	}

	private void noopHook() {
	}

	/**
	 * Resizes the portrait monitor to the video's ratio, verticalDensity divided by
	 * horizontalDensity, when it differs by more than 0.01, and rebuilds the grid a second later
	 * to fit the new space. Zero or equal values change nothing.
	 */
	private void adjustVideoAspect(float horizontalDensity, float verticalDensity) {
		if (verticalDensity == 0 || horizontalDensity == 0 || verticalDensity == horizontalDensity) {
			return;
		}
		// For example, 4 and 3 give 0.75, so a 1080-pixel wide screen gets an 810-pixel monitor.
		float cWidthHeightProp = verticalDensity / horizontalDensity;
		if (Math.abs(aspectRatio - cWidthHeightProp) > 0.01) {
			int w = getWindowManager().getDefaultDisplay().getWidth();
			int h = getWindowManager().getDefaultDisplay().getHeight();
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * cWidthHeightProp));
			if (monitorLayout != null) {
				if (!compactLayout)
					monitorLayout.setLayoutParams(cParams);
			}
			aspectRatio = cWidthHeightProp;
			// Delayed so the monitor's new size is laid out before the grid measures its space.
			delayHandler.postDelayed(new Runnable() {
				public void run() {
					layoutSettingPanel(true);
				}
			}, 1000);
		}
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 and then registers it in the gallery. Returns false
	 * for an empty path or any write error; the stream is closed on both paths.
	 */
	private boolean saveBitmapToFile(String outputPath,Bitmap toSave) {
		boolean savedFlag;

		if (outputPath == null || outputPath.length() <= 0) {
			return false;
		}

		FileOutputStream fileOutputStream = null;

		savedFlag = true;
		try {
			// append false: an existing file at the path is overwritten.
			fileOutputStream = new FileOutputStream(outputPath, false);
			toSave.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			savedFlag = false;
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		if (savedFlag) {
			addImageToGallery(new File(outputPath));
		}

		return savedFlag;
	}


	/**
	 * Saves lastFrame in the device's folder under the camera directory with a time-stamped name,
	 * then asks the media scanner to index it; the scan result posts message 98 to mainHandler2.
	 * Without storage or a frame it shows a toast instead.
	 */
	private void takeSnapshot() {
		final String appRootDir;
		boolean savedFlag = false;
		if (MediaFileUtil.isStorageReady()) {
			appRootDir = WTWAT_UbiaApplication.cameraDir + deviceUid + "/";
		} else {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
			return;
		}

		File dir = new File(appRootDir);
		AppLog.logDebugAt("IOTCamera", "抓图：" + dir.getAbsolutePath());
		// A folder that cannot be made shows up later, when the write fails and the failure toast
		// appears.
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (SecurityException se) {
			}
		}

		// Two shots in the same second get the same name, so the second overwrites the first.
		final String imageFile = dir.getAbsoluteFile() + "/" + createPhotoFileName();
		if (lastFrame != null) {
			savedFlag = saveBitmapToFile(imageFile,lastFrame);
		}

		if (savedFlag) {
			// The scan callback can come on another thread, so it only posts to the main handler.
			MediaScannerConnection.scanFile(this, new String[] { imageFile.toString() }, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					AppLog.logDebugAt("ExternalStorage", "Scanned " + path + ":");
					AppLog.logDebugAt("ExternalStorage", "-> uri=" + uri);

					Message msg = mainHandler2.obtainMessage();
					msg.what = 98;
					mainHandler2.sendMessage(msg);
				}
			});

		} else {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_PaiZhaoShiBai), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts or stops MP4 recording and switches the recording label and icons. For H.265 streams
	 * it only shows a toast asking for a snapshot instead. Errors are logged.
	 */
	private void toggleRecording() {
		try {
			// Checked first so nothing is started for an H.265 stream.
			if (isH265Stream) {
				MessageUtil.showShortToast(this, "当前视频流类型H265不支持录像，请截图保存！");
				return;
			}
			if (!recordHelper.isSavingVideo()) {
				startRecording(cameraChannel, true);
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
				Toast.makeText(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
				leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder_press);
				if (playbackIcon != null) {
					playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
				}
			} else {
				stopRecording(cameraChannel, true);
				Toast.makeText(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				leftImage.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_recorder);
				if (playbackIcon != null) {
					playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
				}
			}
		} catch (Exception ev) {
			ev.printStackTrace();
		}
	}

	/**
	 * Used on exit so a running recording is closed and saved, with the saved toast.
	 */
	private void stopRecordingIfSaving() {
		try {
			if (recordHelper.isSavingVideo()) {
				stopRecording(cameraChannel, true);
				Toast.makeText(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
			}
		} catch (Exception ev) {
			ev.printStackTrace();
		}
	}

	/**
	 * Same as toggleRecording without the H.265 check and without changing leftImage; the bottom
	 * playback button uses it.
	 */
	private void toggleRecordingSimple() {
		try {
			if (!recordHelper.isSavingVideo()) {
				startRecording(cameraChannel, true);
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
				Toast.makeText(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangZhong), Toast.LENGTH_LONG).show();
				if (playbackIcon != null) {
					playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video_press);
				}
			} else {
				stopRecording(cameraChannel, true);
				Toast.makeText(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LuXiangYiBaoCunDaoWDXC), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
				if (playbackIcon != null) {
					playbackIcon.setImageResource(R.drawable.wtwsrcimage_live_video);
				}
			}
		} catch (Exception ev) {
			ev.printStackTrace();
		}
	}

	/**
	 * Every scanned photo and video, newest first after the sort; cleared and refilled on each
	 * scan.
	 */
	private List<TimedEntry> allRecordFiles = new ArrayList<TimedEntry>();
	/**
	 * Pauses playback through the call matching playbackMode; mode 2 passes the event type as a
	 * byte. Other modes send nothing.
	 */
	private void pausePlay() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio setPausePlay eventOrigin: " + playbackMode);
		if (1 == playbackMode) {
			CameraSessionManager.getInstance().pausePlayback(deviceUid, channel);
		} else if (playbackMode == 2) {
			CameraSessionManager.getInstance().pauseFramePlay(deviceUid, channel, (byte) audioCodec);
		}
	}

	/**
	 * Resumes playback through the call matching playbackMode, as pausePlay pauses it.
	 */
	private void resumePlay() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio setResumePlay");
		if (1 == playbackMode) {
			CameraSessionManager.getInstance().resumeEventPlay(deviceUid, channel);
		} else if (playbackMode == 2) {
			CameraSessionManager.getInstance().resumeFramePlay(deviceUid, channel, (byte) audioCodec);
		}
	}

	/**
	 * Rescans the device's photo and video folder on a serial background task and refreshes the
	 * album list when done.
	 */
	private void reloadRecordFiles() {
		// The collections are cleared on the worker before each scan, and scans run one after
		// another, so entries from an earlier scan are never mixed in.
		new AsyncTask<Void, Void, Void>() {
			LoadingDialog loadingDialog = null;

			protected Void doInBackground(Void... params) {
				allRecordFiles.clear();
				if (currentDayFiles != null) {
					currentDayFiles.clear();
				}
				dateRecordMap.clear();
				WTWAT_LiveViewYLianNvrActivity.this.scanRecordFiles();
				Collections.sort(WTWAT_LiveViewYLianNvrActivity.this.allRecordFiles, new TimeComparator());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(WTWAT_LiveViewYLianNvrActivity.this);
				loadingDialog.setCancelable(true);
			}

		}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

	}

	/**
	 * Sends the IR mode (0 auto, 1 night, 2 day from onClick), closes the date popup, waits half a
	 * second on the calling thread, then sends the follow-up control request.
	 */
	private void restartStream(int modeToApply) {
		CameraSessionManager.getInstance().setIrMode(deviceUid, modeToApply, channel);
		datePopup.dismiss();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CameraSessionManager.getInstance().sendControl(deviceUid, channel);
	}

	/**
	 * Set from qualityLevel in onCameraAdvanceInfo; updateTabHighlight marks the matching
	 * display-mode tab.
	 */
	int selectedModeIndex = 0;

	/**
	 * Set from lensSwitchBackground; updateTabHighlight marks the matching tab of the second row.
	 */
	int currentSpeed = 0;

	int motionSensitivity = 0;

	/**
	 * Set from audioTask; updateDeviceInfoText looks it up in the event_notification array.
	 */
	int eventNotificationIndex = 0;

	int recordingMode = 0;
	int totalStorage = 0;
	int usedStorage = 0;

	private boolean presetPanelShown = false;
	/**
	 * True while a preset list is being read. onExtStateH1 ignores reports while it is false; each
	 * request sets it, and the end report and onPause clear it.
	 */
	private boolean awaitingPreset = false;

	private boolean isMuted = false;
	private boolean isTimelinePlayback = false;
	private boolean isAudioOn = false;
	/**
	 * Presets of the channel in report order, filled on the main thread by dialogHandler message 2
	 * and shown by presetAdapter.
	 */
	private List<ListEntry> presetList = new ArrayList<ListEntry>();
	public int micVolume = 0;
	private int retryCount;

	private boolean isFullscreen;
	public int speakerVolume = 0;

	private FrameLayout sdFrame;
	boolean isLongPressing;
	TextView eventNotificationText;
	TextView motionDetectionText;
	TextView recordingModeText;
	TextView storageText;
	boolean needRefresh = false;

	private FrameLayout bottomBarLayout2;

	private boolean qualityChanged;

	/**
	 * Registers the file in the media store by its path so gallery apps can list it.
	 */
	private void addImageToGallery(final File bitmapFile) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, bitmapFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		try {
			getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		} catch (IllegalArgumentException e) {
			// Android 11 and later refuse a path from an app that targets them; the file stays in the app's folder.
			e.printStackTrace();
		}
	}

	private void setFullscreen(boolean fullscreen) {
		isFullscreen = fullscreen;
	}

	/**
	 * Finds the grid pager and dots in the current layout; layoutSettingPanel and the calendar
	 * popup use them, so it runs after setContentView.
	 */
	private void initRootViews() {
		pageView = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageIndicatorGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		// The window's root view, used as the container for animations.
		animationContainer = (FrameLayout) getWindow().getDecorView().getRootView();
	}

	/**
	 * Re-finds the preset list, volume sliders and their listeners in the portrait layout. Returns
	 * at once in landscape, where these views are not used.
	 */
	private void initPresetViews() {
		if (compactLayout) {
			return;
		}
		basicInfoLayout = (LinearLayout) findViewById(R.id.basic_information_ll);
		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);

		presetListView = (ListView) findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);
		noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);

		addPresetLayout.setVisibility(View.GONE);

		if (isDeviceOnline()) {
			final View advancedBar = advancedControlLayout;
			if (advancedBar != null) {
				advancedBar.setVisibility(View.VISIBLE);
			}

		} else {
			final View advancedBar = advancedControlLayout;
			if (advancedBar != null) {
				advancedBar.setVisibility(View.GONE);
			}
		}
		updateListVisibility();

		volumeSettingLayout = (LinearLayout) findViewById(R.id.volume_setting_ll);
		progressBar = (SeekBar) findViewById(R.id.seekBarspeak);
		// Both sliders run 0 to 255 and start at the last values onCameraAdvanceInfo reported.
		progressBar.setMax(255);
		progressBar.setProgress(speakerVolume);

		micSeekBar = (SeekBar) findViewById(R.id.seekBarmic);
		micSeekBar.setMax(255);
		micSeekBar.setProgress(micVolume);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The value goes to the device only when the finger lifts, so a drag sends one
			// request.
			public void onStopTrackingTouch(SeekBar seekBar) {
				CameraSessionManager.getInstance().setSpeakerVolume(deviceInfo.uid, seekBar.getProgress(), channel);
				speakerVolume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				AppLog.logDebugAt("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());
				CameraSessionManager.getInstance().setMicVolume(deviceInfo.uid, channel, seekBar.getProgress());
				micVolume = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				AppLog.logDebugAt("deviceinfo", "onStartTrackingTouch..............=" + seekBar.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				AppLog.logDebugAt("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + seekBar.getProgress() + "    ,progress=" + progress);
			}
		});
	}

	/**
	 * Marks the display-mode and second-row tabs from the reported selectedModeIndex and
	 * currentSpeed; values outside 0-3 and 0-2 leave the tabs as they are.
	 */
	private void updateTabHighlight() {
		if (selectedModeIndex == 0) {
			firstModeTab.setBackgroundColor(getResources().getColor(
					R.color.blue));
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer
					.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedModeIndex == 1) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(getResources().getColor(
					R.color.blue));
			loadingContainer.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedModeIndex == 2) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer.setBackgroundColor(getResources().getColor(R.color.blue));
			fourthModeTab.setBackgroundColor(Color.TRANSPARENT);
		} else if (selectedModeIndex == 3) {
			firstModeTab.setBackgroundColor(Color.TRANSPARENT);
			secondModeTab.setBackgroundColor(Color.TRANSPARENT);
			loadingContainer.setBackgroundColor(Color.TRANSPARENT);
			fourthModeTab.setBackgroundColor(getResources().getColor(
					R.color.blue));
		}

		if (currentSpeed == 0) {
			firstPageTab
					.setBackgroundColor(getResources().getColor(
							R.color.blue));
			bottomFrame.setBackgroundColor(Color.TRANSPARENT);
			tabFrame3
					.setBackgroundColor(Color.TRANSPARENT);
		} else if (currentSpeed == 1) {
			firstPageTab.setBackgroundColor(Color.TRANSPARENT);
			bottomFrame.setBackgroundColor(getResources().getColor(R.color.blue));
			tabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (currentSpeed == 2) {
			firstPageTab.setBackgroundColor(Color.TRANSPARENT);
			bottomFrame.setBackgroundColor(Color.TRANSPARENT);
			tabFrame3.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Switches the live stream to another quality: clears the picture, asks the NVR for the stream
	 * at that quality, waits 500 ms, then updates the popup highlight and label. onClick maps
	 * pop_vga_fl to 2, pop_hd_fl to 1 and pop_1080p_fl to 3.
	 */
	private void applyQuality(int quality) {
		presetController.hideLoading();
		qualityPopup.dismiss();
		clearVideoView();
		// streamActive false marks the old stream over before the new one is requested.
		deviceInfo.streamActive = false;
		CameraSessionManager.getInstance().startNvrLive(deviceUid, quality, channel);
		isAudioOn = false;
		// Blocks the UI thread half a second after the request, before the labels change.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		videoQuality = quality;
		// The screen's setups label the button, and its restarts ask for the stream, by cameraChannel.
		cameraChannel = quality;
		qualityStandardText.setTextColor(getResources().getColor(R.color.font_white_black));
		if (videoQuality == 2) {
			playerContainer.setBackgroundColor(getResources().getColor(R.color.white));
			qualityStandardText.setTextColor(getResources().getColor(R.color.black));
			hdFrame.setBackgroundColor(Color.TRANSPARENT);
			hdFrame.setSelected(false);
			fhdFrame.setBackgroundColor(Color.TRANSPARENT);
			fhdFrame.setSelected(false);
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (videoQuality == 1) {
			playerContainer.setBackgroundColor(Color.TRANSPARENT);
			qualityStandardText.setSelected(false);
			hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
			hdFrame.setSelected(true);
			fhdFrame.setBackgroundColor(Color.TRANSPARENT);
			fhdFrame.setSelected(false);
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (videoQuality == 3) {
			playerContainer.setBackgroundColor(Color.TRANSPARENT);
			qualityStandardText.setSelected(false);
			hdFrame.setBackgroundColor(Color.TRANSPARENT);
			hdFrame.setSelected(false);
			fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
			fhdFrame.setSelected(true);
			qualityText.setText(getString(R.string.quality_smooth_p06));
		}
		qualityChanged = true;
	}

	// Round-trips the bitmap through JPEG encoding; returns the original on failure.
	private Bitmap compressToJpeg(Bitmap bitmap) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Quality 100 keeps the round trip close to the input; a new bitmap is returned and
			// the input is left as it was.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	/**
	 * Empties the list and shows the loading tip, asks the device for its presets, then shows the
	 * popup at the bottom, creating it on first use. Answers fill the list through onExtStateH1
	 * and dialogHandler.
	 */
	private void showPresetPopup() {
		presetList.clear();
		presetAdapter.notifyDataSetChanged();
		final View tipView = gettingPresetTip;
		if (tipView != null) {
			tipView.setVisibility(View.VISIBLE);
		}
		final View listView = presetListView;
		if (listView != null) {
			listView.setVisibility(View.GONE);
		}
		// Set before the request so the first reports are not ignored.
		awaitingPreset = true;
		CameraSessionManager.getInstance().requestPresetList(deviceUid, channel);
		presetPanelShown = true;
		if (presetPopup == null) {
			initPresetPopup();
		}
		presetPopup.showAtLocation((View) findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Sizes the portrait monitor from aspectRatio and rebuilds the grid two seconds later, once
	 * the layout has settled.
	 */
	private void initMonitorLayout() {
		this.monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height is the screen width times aspectRatio. For example, 1080 × 0.5625 gives 607
		// pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (width * aspectRatio));
		final View monitorView = this.monitorLayout;
		if (monitorView != null && !compactLayout) {
			monitorView.setLayoutParams(params);
		}
		// Posted rather than run now so the monitor's new height is applied before the grid
		// measures.
		delayHandler.postDelayed(new Runnable() {
			public void run() {
				WTWAT_LiveViewYLianNvrActivity.this.layoutSettingPanel(true);
			}
		}, 2000);
	}

	/**
	 * Logs in to the channel with the device's account and the text entered in showPwdDialog.
	 */
	private void renameDevice(final CameraDevice device, String newName) {
		CameraSessionManager.getInstance().loginChannel(device.uid, device.getChannelIndex(), device.account, newName);
	}

	/**
	 * Switches the info area between the basic details and the preset list; opening the list
	 * clears it and asks the device again. Does nothing until both areas are found.
	 */
	private void togglePresetPanel() {
		if (basicInfoLayout == null || presetInfoLayout == null)
			return;

		if (presetPanelShown) {
			presetPanelShown = false;
			basicInfoLayout.setVisibility(View.VISIBLE);
			presetInfoLayout.setVisibility(View.GONE);
		} else {
			presetList.clear();
			presetAdapter.notifyDataSetChanged();
			if (gettingPresetTip != null) {
				gettingPresetTip.setVisibility(View.VISIBLE);
			}
			if (presetListView != null) {
				presetListView.setVisibility(View.GONE);
			}
			awaitingPreset = true;
			CameraSessionManager.getInstance().requestPresetList(deviceUid, channel);
			presetPanelShown = true;
			presetInfoLayout.setVisibility(View.VISIBLE);
			basicInfoLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Asks before formatting the storage; only the positive button sends formatStorage.
	 */
	private void showSdFormatDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						CameraSessionManager.getInstance().formatStorage(deviceUid, channel);
					}
				}).setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Press-and-hold to talk: the gesture detector's long press starts talking, and releasing
	 * after it stops talking and restarts listening when needRefresh is set.
	 */
	private void initTalkButton() {
		loudspeakerButton.setLongClickable(true);
		loudspeakerButton.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				IotcSession iotcCamera = CameraSessionManager.getInstance().findCamera(deviceUid);
				// While timeline playback is active and the camera reports !isLiveMode(), every touch is
				// consumed with a message. Talk never starts in that state.
				if (iotcCamera != null && !iotcCamera.isLiveMode() && isTimelinePlayback) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return true;
				}

				// Unlike the monitor's listener, this release is also passed on to the gesture
				// detector.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isLongPressing) {
						AppLog.logVerbose("setOnTouchListener", "DOWN -----------------------");
						stopTalking();
						if (needRefresh) {
							startAudio();
						}
						isLongPressing = false;
					}
				}
				// The detector sees every other touch, which is how the long press and tap reach
				// PreviewGestureListener.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	/**
	 * Runs on the background task. Posts 1 when files were collected and 1111 when the device
	 * folder does not exist; nothing is posted when getHelper().isAvailable() is false.
	 */
	private void scanRecordFiles() {
		File deviceFolder = new File(
				WTWAT_UbiaApplication.mediaRootPath + deviceInfo.uid + "/");
		// Checked first so a scan is not attempted when the helper reports it is not available.
		if (getHelper().isAvailable()) {
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera",
					"getAllImages:11211221111>>>"
							+ deviceFolder.getAbsolutePath());
			if (!deviceFolder.exists()) {
				deviceHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera",
						"getAllImages:222>>>"
								+ deviceFolder.getAbsolutePath());
				return;
			}
			collectRecordFiles(deviceFolder);
			deviceHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Fills the info labels from reported values, skipping any index outside its string array.
	 * Storage is shown in G with two decimals after dividing by 1000.
	 */
	private void updateDeviceInfoText() {
		AppLog.logDebugAt("IOTCamera", "设置设备显示信息！");
		if (eventNotificationText != null) {
			String[] notifyArray = getResources().getStringArray(R.array.event_notification);
			if (eventNotificationIndex < notifyArray.length) {
				eventNotificationText.setText(notifyArray[eventNotificationIndex]);
			}
		}
		if (motionDetectionText != null) {
			AppLog.logVerbose("deviceinfo", "motionsensitivity =" + motionSensitivity);
			String[] levels = getResources().getStringArray(R.array.motion_detection);
			if (motionSensitivity >= 0 && motionSensitivity < 5) {
				motionDetectionText.setText(levels[motionSensitivity]);
			}
		}

		if (recordingModeText != null) {
			String[] recModes = getResources().getStringArray(R.array.recording_mode);
			if (recordingMode < recModes.length) {
				recordingModeText.setText(recModes[recordingMode]);
			}
		}

		if (storageText != null) {
			if (totalStorage <= 0) {
				storageText.setText("0 G");
			} else {
				// For example, used 1500 and total 32000 show 1.50G/32.00G; a total of 0 or less
				// shows 0 G.
				storageText.setText(String.format("%.2f", (float) usedStorage / 1000.0) + "G/" + String.format("%.2f", totalStorage / 1000.0) + "G");
			}
		}
	}

	/**
	 * Names recordings by local time to the second, with underscores between fields, so names sort
	 * by time.
	 */
	private String formatNowTimestamp() {
		Date d1 = new Date();
		String t1 = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(d1);
		AppLog.logWithCaller("tag", "record strDate:" + t1);
		return t1;
	}

	/**
	 * Shows the zoom factor with an X prefix; nothing is shown without the label or a device.
	 */
	private void updateZoomText(String message) {
		if (ptzZoomText == null) {
			return;
		}
		CameraDevice device = deviceInfo;
		if (device != null && (device.getSourceType() == 1 || device.sourceType != 1)) {
			ptzZoomText.setText("X" + message);
		}
	}

	/**
	 * Lists the JPG and MP4 files in the device folder (or the channel's subfolder for channel and
	 * NVR devices) into allRecordFiles and groups them by day in dateRecordMap.
	 */
	private void collectRecordFiles(File sourceFolder) {
		CameraDevice activeDevice = deviceInfo;
		// Channel and NVR devices keep their files in a subfolder named by getDirectoryName.
		if (!activeDevice.isChannelMode && !activeDevice.isNvrMode) {
			sourceFolder = new File(sourceFolder.getAbsolutePath() + "/");
		} else {
			sourceFolder = new File(sourceFolder.getAbsolutePath() + "/" + deviceInfo.getDirectoryName());
		}
		if (!sourceFolder.exists()) {
			return;
		}
		for (File item : sourceFolder.listFiles()) {
			if (!item.isDirectory() && item.isFile()) {
				if (item.getName().toUpperCase().endsWith(".JPG") || item.getName().toUpperCase().endsWith(".MP4")) {
					AppLog.logVerbose("getDeviceImages", "file.getTotalSpace() =" + item.getTotalSpace());
					// Drop video files that are too small to be playable
					if (item.getName().toUpperCase().endsWith(".MP4") && item.length() < 25600) {
						item.delete();
					} else {
						TimedEntry entry = new TimedEntry();
						entry.fileName = item.getName();
						entry.filePath = item.getAbsolutePath();
						entry.uri = "file://" + entry.filePath;
						entry.time = item.lastModified();
						entry.device = deviceInfo;
						if (entry.filePath.toUpperCase().endsWith(".MP4")) {
							entry.isVideo = true;
						} else {
							entry.isVideo = false;
						}
						allRecordFiles.add(entry);

						// The first ten characters of the formatted time are the yyyy-MM-dd day
						// that keys the group.
						String timeSummary = DateUtil2.formatWithPattern(entry.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
						if (!dateRecordMap.containsKey(timeSummary)) {
							// currentDayFiles is left pointing at the list of the last new day
							// found.
							currentDayFiles = new ArrayList<TimedEntry>();
							currentDayFiles.add(entry);
							dateRecordMap.put(timeSummary, currentDayFiles);
						} else {
							dateRecordMap.get(timeSummary).add(entry);
						}
					}
				}
			}
		}
	}

	/**
	 * Gives both buttons the selected background when selectedIndex is 1 and the normal one
	 * otherwise.
	 */
	private void setButtonsSelected(int selectedIndex, Button firstBtn, Button secondBtn) {
		if (selectedIndex == 1) {
			firstBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			secondBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			firstBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			secondBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}
   boolean autoPlay = true;

    // 窗口相关
    private TextView rootView;
    private PopupWindow calendarPopup;

    TextView speedText;
    private ImageView showNineImage;
    private Button cancelButton2;

    RelativeLayout calendarLayout;
    private boolean audioStarted;
    private boolean guardEnabled;
    private boolean guardSwitchOn;



    /** 设置直播区域的触摸监听器 */
    private void setupTouchListener() {
       // Long clicks must be enabled for the detector's long press to start talking.
       liveContainer.setLongClickable(true);
        liveContainer.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                com.tutk.IOTC.IotcSession session = CameraSessionManager.getInstance().findCamera(deviceUid);
                // While the session is out of live mode and frames are being decoded, touches only
                // show the playback message.
                if (session != null && !session.isLiveMode() && awaitingResponse) {
                    showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
                    return true;
                }
                // Releasing after a long press stops talking
                // and restarts audio when needRefresh is set. The event is consumed, so the
                // detector never sees this release, and isLongPressing is cleared here.
                if (event.getAction() == MotionEvent.ACTION_UP && isLongPressing) {
                   AppLog.logVerbose("setOnTouchListener", "DOWN -----------------------");
                    stopTalking();
                    if (needRefresh) {
                        startAudio();
                    }
                    isLongPressing = false;
                    return true;
                }
                return gestureDetector.onTouchEvent(event);
            }

        });
    }

    /* 获取图片的名字 */
    public static String createPhotoFileName() {
        // Builds IMG_yyyyMMdd_HHmmss.jpg from the local clock, each field padded to two digits.
        // For example, March 7 at 09:05:02 gives the middle part 0307_090502. Months from Calendar
        // start at 0, hence the plus one.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        int milliSecond = calendar.get(Calendar.MILLISECOND);
        StringBuffer buffer = new StringBuffer();
        buffer.append("IMG_").append(year);
        if (month < 10)
            buffer.append('0');
        buffer.append(month);
        if (day < 10)
            buffer.append('0');
        buffer.append(day);

        buffer.append('_');
        if (hour < 10)
            buffer.append('0');
        buffer.append(hour);
        if (minute < 10)
            buffer.append('0');
        buffer.append(minute);
        if (second < 10)
            buffer.append('0');
        buffer.append(second);

        buffer.append(".jpg");
        return buffer.toString();
    }



    /** 设置横屏布局*/
    private void setupLandscapeLayout() {
        // Set before initViews so it picks the landscape icons and glView is told it is
        // horizontal.
        compactLayout = true;
        setFullscreen(true);

        getWindow().setFlags(                       //设置窗口属性
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );

        // The window goes full screen and any forced non-fullscreen flag is cleared, so the video
        // uses the whole display.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        // The new layout replaces every view, so all view fields are found again below.
        setContentView(R.layout.wtwlayout_new_nvr_live_view_landscape);


        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth2 = display.getWidth();

        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        rootView = (TextView) findViewById(R.id.mytime);
        anchorView = findViewById(R.id.mview_rl);

        initViews();
        // the storage choice of Event playback is shown over pageView
        initRootViews();
        findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);

        if (liveIndicatorImage!=null) liveIndicatorImage.setVisibility(View.GONE);

        controlBottomLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);

        calendarLayout = (RelativeLayout) findViewById(R.id.live_title); // 顶部图层
        // mutate() gives this view its own drawable so the alpha, 148 of 255, does not change
        // other views that share it.
        calendarLayout.getBackground().mutate().setAlpha(148);

        controlLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll); //底部按钮图层
        controlLayout.getBackground().mutate().setAlpha(100);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.GONE);

        titleText2 = (TextView) findViewById(R.id.text_number_new);
        // fullscreenIcon follows audioStarted (sound or mute image) and loudspeakerButton follows
        // micOn (pressed or normal image). Only when both are off is stopAllSpeak() also
        // called.
        if (audioStarted ||  micOn) {
            if (audioStarted && !micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            }
            if (!audioStarted && micOn) {
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
            if (audioStarted && micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
            }
        } else {
            loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            stopAllSpeak();
        }

        // The quality popup's views were found once in onCreate; only their highlight is set here.
        if (cameraChannel == 2) {
                playerContainer.setBackgroundColor(getResources().getColor(R.color.white));
                qualityStandardText.setTextColor(getResources().getColor(R.color.black));
                hdFrame.setBackgroundColor(Color.TRANSPARENT); //透明
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(Color.TRANSPARENT);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        } else if (cameraChannel == 1) {
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                hdFrame.setSelected(true);
                fhdFrame.setBackgroundColor(Color.TRANSPARENT);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        } else if (cameraChannel == 3) {
                //画质为全高清的情况
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(Color.TRANSPARENT);
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                fhdFrame.setSelected(true);
                qualityText.setText(getString(R.string.quality_smooth_p06));
        }

        // initData restarts the stream setup for this layout and registers the screen with the
        // session manager.
        initData();

        if (!StringUtils.isEmpty(currentDate)) {
            titleText.setText(currentDate);
        }
        if (qualityPopup != null && qualityPopup.isShowing())
            qualityPopup.dismiss();
        if (calendarPopup != null && calendarPopup.isShowing())
            calendarPopup.dismiss();

        // 时间轴初始化
        initTimelineView();
        // The timeline stays hidden in landscape until a tap shows the controls.
        findViewById(R.id.timelineView).setVisibility(View.GONE);


    }


/**
 * Picks one of three labels for a value: below 30 Cha, below 60 PuTong, else Jia. For example, 45
 * gives PuTong.
 */
private String getQualityModeText(int cameraChannel) {
        if(cameraChannel<30) return getText(R.string.MyCameraFcammaxmaxproStringMix_Cha).toString();
        else if(cameraChannel<60) return getText(R.string.MyCameraFcammaxmaxproStringMix_PuTong).toString();
        else return getText(R.string.MyCameraFcammaxmaxproStringMix_Jia).toString();
}

    /**
     * Portrait counterpart of setupLandscapeLayout. It also sizes the monitor, builds the preset
     * and photo panels and the info labels, and reads preset support from the cached device before
     * initLiveViews needs it.
     */
    private void setupPortraitLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); //清除强制非全屏标志

        setContentView(R.layout.wtwlayout_new_nvr_live_view_portrait);
        compactLayout = false;
        setFullscreen(false);
        Display display = this.getWindowManager().getDefaultDisplay();
        screenWidth2 = display.getWidth();
        anchorView = findViewById(R.id.mview_rl);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.VISIBLE);

        subtitleText = (TextView) findViewById(R.id.text_number);
        subtitleText.setVisibility(View.VISIBLE);
        if (liveIndicatorImage!=null) liveIndicatorImage.setVisibility(View.VISIBLE);

        showNineImage = (ImageView) findViewById(R.id.show_nvr_nine_img);
        showNineImage.setOnClickListener(this);

        playIcon = (ImageView) findViewById(R.id.show_nvr_four_img);
        playIcon.setOnClickListener(this);
        // The four or nine choice is marked from columnCount, and both buttons are then hidden.
        if(this.columnCount==9){
            showNineImage.setSelected(true);
        }else{
            playIcon.setSelected(true);
        }
        showNineImage.setVisibility(View.GONE);
        playIcon.setVisibility(View.GONE);

        controlLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        controlLayout.getBackground().mutate().setAlpha(100);
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);

        // The monitor is resized only when the application enables it.
        if (WTWAT_UbiaApplication.monitorEnabled)
            initMonitorLayout();

        findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

        initViews();
        initRootViews();
        // The capabilities came with the login, before this screen listened: the device keeps them.
        CameraDevice known = DeviceListFragment.findDeviceInCache(deviceUid);
        isPaused = known != null && known.supportPreset == 1;
        initLiveViews();

        initData();
        rootView = (TextView) findViewById(R.id.mytime);

        wifiSignalImage = (ImageView) findViewById(R.id.wifi_signal_img);
        speedText = (TextView) findViewById(R.id.ssid_name);
        speedText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu) + "(" + getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS) + ")");
        dateText2=(TextView) findViewById(R.id.sd_size);
        bitrateText = (TextView) findViewById(R.id.motion_level);
        fpsText = (TextView) findViewById(R.id.record_mode);
        eventNotificationText = (TextView) findViewById(R.id.notify_mode);

        if (audioStarted||  micOn) {
            if (audioStarted && !micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            }
            if (!audioStarted && micOn) {
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            }
            if (audioStarted && micOn) {
                fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
                loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
            }
        } else {
            loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
            fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
            stopAllSpeak();
        }
        if(recordHelper!=null&&recordHelper.isSavingVideo()){
            ((TextView)findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
        }else{
            ((TextView)findViewById(R.id.text_recording)).setVisibility(View.GONE);
        }
        qualityStandardText.setTextColor(getResources().getColor(R.color.font_black_white)); //设置文字颜色


        if (cameraChannel == 2) {
                playerContainer.setBackgroundColor(getResources().getColor(R.color.white));
                qualityStandardText.setTextColor(getResources().getColor(R.color.black));
                hdFrame.setBackgroundColor(0x00000000); //透明
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(Color.TRANSPARENT);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
        } else if (cameraChannel == 1) {
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                hdFrame.setSelected(true);
                fhdFrame.setBackgroundColor(0x00000000);
                fhdFrame.setSelected(false);
                qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
        } else if (cameraChannel == 3) {

                //画质为全高清的情况
                playerContainer.setBackgroundColor(0x00000000);
                qualityStandardText.setSelected(false);
                hdFrame.setBackgroundColor(Color.TRANSPARENT);
                hdFrame.setSelected(false);
                fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
                fhdFrame.setSelected(true);
                qualityText.setText(getString(R.string.quality_smooth_p06));

        }
        if (qualityPopup != null && qualityPopup.isShowing())
            qualityPopup.dismiss();
        if (calendarPopup != null && calendarPopup.isShowing())
            calendarPopup.dismiss();


        if (!StringUtils.isEmpty(currentDate)) {
            titleText.setText(currentDate);
        }
    }

    /**
     * 0 gives P2P, 1 Relay, 2 JuYuWang, and anything else Wu.
     */
    private String getConnectModeText(int connctMode){
        return connctMode==0?        getText(R.string.MyCameraFcammaxmaxproStringMix_P2P).toString():
        (connctMode==1?getText(R.string.MyCameraFcammaxmaxproStringMix_Relay).toString():
                (connctMode==2?  getText(R.string.MyCameraFcammaxmaxproStringMix_JuYuWang).toString(): getText(R.string.MyCameraFcammaxmaxproStringMix_Wu).toString() ));
    }

    /**
     * Asks for a new preset's name and, for model type 1, its guard settings. Valid input closes
     * the dialog; an invalid name or time keeps it open with a toast.
     */
    private void showPresetNameDialog() {
        guardEnabled = false;
        guardSwitchOn = false;
        final Dialog dialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.wtwlayout_item_preate_name_add, null);

        dialog.setContentView(dialogView);
        final EditText removePresetName = (EditText) dialogView.findViewById(R.id.add_preset_name_et);
        TextView cancelView = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        TextView okView = (TextView) dialogView.findViewById(R.id.name_change_ok);

        if (deviceInfo.getModelType() == 1){
            ((RelativeLayout)dialogView.findViewById(R.id.gurads_rllayout)).setVisibility(View.VISIBLE);
        }

        final RelativeLayout watchTime = (RelativeLayout)dialogView.findViewById(R.id.watch_time_rl);
        final EditText timeSeconds = (EditText)dialogView.findViewById(R.id.time_seconds_et);
        final ImageView guardEnable = (ImageView)dialogView.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitch = (ImageView)dialogView.findViewById(R.id.guards_switch_iv);

        final RelativeLayout guardsSwitchRlayout = (RelativeLayout)dialogView.findViewById(R.id.guards_switch_rlayout);

        guardEnable.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if (guardEnabled) {
                    guardEnable.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTime.setVisibility(View.VISIBLE);
                    guardsSwitchRlayout.setVisibility(View.VISIBLE);
                }else{
                    guardEnable.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTime.setVisibility(View.GONE);
                    guardsSwitchRlayout.setVisibility(View.GONE);
                }
            }
        });

        guardSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if (guardSwitchOn) {
                    guardSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                }else {
                    guardSwitch.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });

        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String name = removePresetName.getText().toString().trim();
                String seconds = timeSeconds.getText().toString().trim();
                if (name != null && name.length() > 0) {
                    // The name must be under 32 bytes in Android's default UTF-8, so 10 Chinese
                    // characters (30 bytes) pass and 11 (33) do not.
                    if(name.getBytes().length>=32){
                        MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        return;
                    }
                    if (guardEnabled) {
                        if (seconds.isEmpty()) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        // The time is in seconds and may be at most 300.
                        Integer times = Integer.valueOf(seconds);
                        if (times > 5 * 60) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        // With the guard on the preset is saved at index 31 with the switch as 1
                        // or 0; otherwise it is added plain.
                        CameraSessionManager.getInstance().savePresetGuard(deviceUid, name, 31
                                , guardSwitchOn ? 1 : 0, times, channel);
                    } else {
                        CameraSessionManager.getInstance().addPreset(deviceUid, channel, name, 0);
                    }
                    dialog.dismiss();
                } else {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                }

            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    private ImageView snapIcon;
    int screenHeight;
    RelativeLayout otherChannelLayout;
    private boolean isTipShown;
    private boolean isFlipped;
    private long lastCheckTime;
    private long currentTime;
    long lastPtzTime;
    boolean isMuted2;
    private boolean hasRecords;
    private boolean isOtherChannelShown;
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // As the settings screens: any screen closes this one by sending this action.
            if ("action.eyedot.finishBroadcastReceiver".equals(intent.getAction())) {
                finish();
            }
        }
    };

    /**
     * Password
     */
    private void showPwdDialog(final CameraDevice mCameraDevice) {
        // Asks for a channel's connection password; an empty entry shows a toast and keeps the
        // dialog open, a non-empty one logs in through renameDevice and closes it.
        AlertDialog builder = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        LayoutInflater factory = builder.getLayoutInflater();
        View view = factory.inflate(R.layout.wtwlayout_item_camera_pwd_change_home, null);
        builder.setView(view);

        pwdEditText = (EditTextDrawable) view.findViewById(R.id.camera_connect_pwd_et);

        TextView cancelTextView = (TextView) view.findViewById(R.id.name_change_cancel);
        TextView okTextView = (TextView) view.findViewById(R.id.name_change_ok);
        TextView pwdTV = (TextView) view.findViewById(R.id.pwd_tv);
        pwdTV.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu) + this.getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + mCameraDevice.getConversionChannel() + this.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));
        okTextView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                String newName = pwdEditText.getText().toString();
                if (newName.length() == 0) {
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
                    return;
                }
                if (mCameraDevice != null) {
                    renameDevice(mCameraDevice, newName);
                    builder.dismiss();
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                builder.dismiss();
            }
        });
        // Adds the show/hide eye icons to the password field.
        PasswordToggle pt = new PasswordToggle(WTWAT_LiveViewYLianNvrActivity.this, pwdEditText);
        pt.setIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        builder.show();
    }

    /**
     * Time Bar
     */
    private void refreshTimeline() {
        Calendar utcCal = Calendar.getInstance(TimeZone.getTimeZone("gmt"));

        // An unset year (below 10) is set up before the day's bounds are read.
        if (timelineView != null && timelineView.getCurrentYear() < 10) {
            timelineView.initCurrentYear();
        }
        // Both bounds are in seconds since the epoch.
        int toadyStartTime = timelineView.getToadyStartTime();
        int toadyEndTime = timelineView.getToadyEndTime();
        if (timeText != null) {
            // Multiplying by 1000L converts to milliseconds without int overflow.
            timeText.setText("" + DateUtil2.formatDateUtcToLocal(toadyEndTime * 1000L));
        }

        // Mode 1 requests through requestNvrRecordVideo and mode 2 through requestRecordPosition, both over today's start..end range;
        // the NVR's answer (the day's recorded minutes) comes back through NoteManager.
        // Any other playbackMode sends no request.
        if (1 == playbackMode) {
            CameraSessionManager.getInstance().requestNvrRecordVideo(deviceInfo.uid, channel, deviceInfo.getConversionChannel(), toadyStartTime, toadyEndTime);
        } else if (playbackMode == 2) {
            CameraSessionManager.getInstance().requestRecordPosition(deviceInfo.uid, channel, deviceInfo.getConversionChannel(), toadyStartTime, toadyEndTime);
        }
    }

    /**
     * Mostra o nasconde il pannello
     */
    private void setPanelVisible(boolean show) {
        // Shows the side panel with the scale animation, or hides it at once; isOtherChannelShown
        // follows it for the toggle button.
        if (show) {
            // Mostra con animazione
            fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
            otherPanelLayout.startAnimation(fadeAnimation);
            otherPanelLayout.setVisibility(View.VISIBLE);
        } else {
            // Nasconde
            otherPanelLayout.setVisibility(View.GONE);
        }
        isOtherChannelShown = show;
    }

    /**
     * Apre la lista degli eventi del canale corrente
     */
    private void openEventShowUp() {
        // The live view is torn down first: tasks stop, the camera is detached from the GLView and
        // stopLiveStream is called for this uid. Only then does the event list open.
        this.stopAllTasks();
        if (glView != null)
            glView.deattachCamera();
        CameraSessionManager.getInstance().stopLiveStream(deviceUid);
        Intent intent;
        intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putLong("db_id", deviceInfo.dbId);
        bundle.putString("dev_uuid", deviceInfo.alias);
        bundle.putString("dev_uid", deviceInfo.uid);
        bundle.putString("view_acc", deviceInfo.account);
        bundle.putString("view_pwd", deviceInfo.password);
        bundle.putString("dev_nickName", deviceInfo.name);
        bundle.putInt("camera_channel", deviceInfo.cameraChannel);
        bundle.putInt("camera_public", deviceInfo.isPublic ? 1 : 0);
        bundle.putInt("nvrChannel", channel);
        bundle.putInt("nvrConversionChannel", deviceInfo.getConversionChannel());
        bundle.putBoolean("isLive", true);
        intent.putExtras(bundle);
        intent.setClass(WTWAT_LiveViewYLianNvrActivity.this, WTWAT_EventShowUpActivity.class);
        startActivity(intent);
    }

    /**
     * Aggiorna la visualizzazione della lista
     */
    private void updateListVisibility() {
        // Shows the list when presets exist. With none, the no-presets tip appears once an end
        // report has set hasRecords, and the getting tip before that.
        if (presetList.size() > 0) {
            if (noPresetTipsLayout != null)
                noPresetTipsLayout.setVisibility(View.GONE);
            if (presetListView != null)
                presetListView.setVisibility(View.VISIBLE);
            if (gettingPresetTip != null)
                gettingPresetTip.setVisibility(View.GONE);
        } else {
            if (hasRecords) {
                if (gettingPresetTip != null)
                    gettingPresetTip.setVisibility(View.GONE);
                if (noPresetTipsLayout != null)
                    noPresetTipsLayout.setVisibility(View.VISIBLE);
            } else {
                if (noPresetTipsLayout != null)
                    noPresetTipsLayout.setVisibility(View.GONE);
                if (presetListView != null)
                    presetListView.setVisibility(View.GONE);
                if (gettingPresetTip != null)
                    gettingPresetTip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts the session for the layout just set: refreshes the connection type, registers this
     * screen, starts the stream unless already connected, and sends a control request one second
     * later.
     */
    private void initData() {
        if (this.deviceInfo != null) {
            deviceInfo.needRefresh = false;
            CameraSessionManager.getInstance().resolveConnectType(deviceUid, deviceInfo.sessionIndex); // Ottieni il tipo di connessione
        }
        AppLog.logWithCaller("main", "\u521d\u59cb\u5316 \uff0c\u5f00\u542f\u76f4\u64ad\u754c\u9762\uff0cinitData  initData.UID=" + deviceUid);

        if (CameraSessionManager.getInstance() == null) {
            return;
        }
        CameraSessionManager.getInstance().notifyListeners(this);

        // Starts the stream only when not marked connected, so a layout change during a running
        // stream does not request it again.
        if (!this.isConnected)
            CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel, channel);
        CameraSessionManager.getInstance().notifyEvent(this);
        // The compact layout skips requestAdvanceInfo, the settings panel layout and the reconnectChannel request for this
        // channel.
        if (!compactLayout) {
            CameraSessionManager.getInstance().requestAdvanceInfo(deviceUid);
            this.layoutSettingPanel(false);
            CameraSessionManager.getInstance().reconnectChannel(deviceUid, channel);
        }

        AppLog.logVerbose("main", "LiveView  streamType = " + cameraChannel);

        // new Handler() binds to the calling thread's looper, the main thread here, so the delayed
        // request runs there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                AppLog.logVerbose("main", "initData  sendIOCtrl");
                CameraSessionManager.getInstance().sendControl(deviceUid, channel);
            }
        }, 1000);

        //Visualizza la modalità di connessione
        if (WTWAT_UbiaApplication.showConnectMode) {
            // connectType 2 is shown as RELAY and 3 as LAN. Every other value is shown as P2P. The
            // label appears only when WTWAT_UbiaApplication.showConnectMode is true.
            if (connectType == 2) {//REL
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("RELAY");
            } else if (connectType == 3) {
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("LAN");
            } else {
                connectModeText.setVisibility(View.VISIBLE);
                connectModeText.setText("P2P");
            }

        } else {
            connectModeText.setVisibility(View.GONE);
        }
    }

    /**
     * Edits an existing preset. The dialog is reused through loadingDialog, prefilled with the
     * name, and closes only when onExtToggleW reports the result.
     */
    private void showPresetDialog(final String presetName, final ListEntry entry) {
        guardEnabled = false;
        guardSwitchOn = false;
        if (loadingDialog == null)
            loadingDialog = new Dialog(this, R.style.preset_dialog);
        LayoutInflater factory = loadingDialog.getLayoutInflater();
        View view = factory.inflate(R.layout.wtwlayout_item_preate_name_add, null);
        loadingDialog.setContentView(view);
        loadingDialog.setCanceledOnTouchOutside(false);
        final EditText presetNameEdit = (EditText) view.findViewById(R.id.add_preset_name_et);
        final TextView cancelTextView = (TextView) view.findViewById(R.id.name_change_cancel);
        final TextView okTextView = (TextView) view.findViewById(R.id.name_change_ok);
        final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
        final EditText secondsEdit = (EditText) view.findViewById(R.id.time_seconds_et);
        final ImageView guardEnableIcon = (ImageView) view.findViewById(R.id.guards_enable_iv);
        final ImageView guardSwitchIcon = (ImageView) view.findViewById(R.id.guards_switch_iv);
        final RelativeLayout guardSwitchLayout = (RelativeLayout) view.findViewById(R.id.guards_switch_rlayout);
        // An entry marked selected carries guard settings: index 1 turns the switch on and count
        // fills the seconds.
        if (entry.isSelected()) {
            guardEnabled = true;
            guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            watchTimeLayout.setVisibility(View.VISIBLE);
            guardSwitchLayout.setVisibility(View.VISIBLE);
            if (entry.getIndex() == 1) {
                guardSwitchOn = true;
                guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            secondsEdit.setText(entry.getCount() + "");
        }
        guardEnableIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                guardEnabled = !guardEnabled;
                if (guardEnabled) {
                    guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    watchTimeLayout.setVisibility(View.VISIBLE);
                    guardSwitchLayout.setVisibility(View.VISIBLE);
                } else {
                    guardEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    watchTimeLayout.setVisibility(View.GONE);
                    guardSwitchLayout.setVisibility(View.GONE);
                }
            }
        });
        guardSwitchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                guardSwitchOn = !guardSwitchOn;
                if (guardSwitchOn) {
                    guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                } else {
                    guardSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                }
            }
        });
        presetNameEdit.setText(presetName);
        okTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String newName = presetNameEdit.getText().toString().trim();
                String seconds = secondsEdit.getText().toString().trim();
                // An unchanged name on an entry without guard shows the duplicate warning.
                if (presetName.equals(newName) && !entry.isSelected()) {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
                    return;
                }
                if (newName != null && newName.length() > 0) {
                    // Same limits as a new preset: under 32 bytes, and at most 300 seconds when
                    // guarded.
                    if (newName.getBytes().length >= 32) {
                        MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,
                                getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                        return;
                    }
                    if (guardEnabled) {
                        if (seconds.isEmpty()) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,
                                    getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        int time = Integer.valueOf(seconds);
                        if (time > 300) {
                            MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,
                                    getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
                            return;
                        }
                        // With the guard on, saveChannelGuard gets the name, 31, the second switch as 1 or 0,
                        // and the seconds. Otherwise renamePreset gets the name and the entry id. The NVR's
                        // answer closes the dialog (onExtToggleW).
                        CameraSessionManager.getInstance().saveChannelGuard(deviceUid, channel
                                , newName, 31, guardSwitchOn ? 1 : 0, time);
                    } else
                        CameraSessionManager.getInstance().renamePreset(deviceUid, channel, newName, entry.getId());
                } else {
                    MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this,
                            getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
                }
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();
            }
        });
        loadingDialog.show();
    }

    @Override
    public void onEncodedFrame(byte[] data, int len, int width, int height,
                               int type) {

        // Frames are forwarded only while talking (micOn). Zero-length frames are dropped. Only
        // the width is passed on; height and type are not used.
        if (micOn && len > 0) {
            CameraSessionManager.getInstance().sendTalkData(this.deviceUid, data,
                    len, width);
        }

    }
	@Override
	public void onResultA0(String devUid, int sequenceNum, int result) {
		
	}

    /**
     * Builds the confirm popup for deleting a preset once in onCreate; its create and cancel
     * buttons both go to onClick, which closes it.
     */
    public void showGroupPopup() {
        groupPopupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
        createButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_create_d);
        cancelButton = (Button) groupPopupView.findViewById(R.id.popup_create_group_cancel_d);
        ((TextView) (groupPopupView.findViewById(R.id.delsonsertxt)))
                .setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
        createButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        groupPopup = new PopupWindow(groupPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        groupPopup.setFocusable(true);
        groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                groupPopup.dismiss();
            }
        });
        // ACTION_OUTSIDE reaches the interceptor because the popup is outside-touchable; it closes
        // the popup.
        groupPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    groupPopup.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * @param codeState stato della scheda SD
     */
    public void showDeleteDialog(final int[] codeState) {
        // Shows the storage-state popup for the first flag set in codeState, checked at indexes 2,
        // 3, 4, 5 and 6 in that order; with none set the event list opens directly. codeState
        // needs at least 7 entries.
        View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
        deleteDialogPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        TextView titleTV = (TextView) view.findViewById(R.id.text_title);
        TextView tv2 = (TextView) view.findViewById(R.id.comfirm_del_device_content);
        TextView tv3 = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
        TextView tv4 = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
        TextView tv5 = (TextView) view.findViewById(R.id.comfirm_del_device_content4);
        TextView commenFirmTV = (TextView) view.findViewById(R.id.sd_comfirm); // Conferma
        ImageView imageView = (ImageView) view.findViewById(R.id.separator);
        TextView cancleTV = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
        TextView deleteTV = (TextView) view
                .findViewById(R.id.comfirm_del_device_comfirm);
        View tranView = view.findViewById(R.id.tran_iv);
        tranView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteDialogPopup.dismiss();
            }
        });
        cancleTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialogPopup.dismiss();
            }
        });
        deleteTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a format runs, a message appears instead of another prompt.
                if (DeviceListFragment.isFormatting) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
                } else {
                    showSdFormatDialog();
                    deleteDialogPopup.dismiss();

                }
            }
        });
        // Confirm opens the event list only when index 6 is set.
        commenFirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (codeState[6] > 0) {
                    openEventShowUp();
                }
                deleteDialogPopup.dismiss();
            }
        });
        deleteDialogPopup.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first outside touch only installs a new interceptor; the next outside touch
                // closes the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    deleteDialogPopup.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                deleteDialogPopup.dismiss();
                            }
                            return false;
                        }
                    });
                }
                return false;
            }
        });
        deleteDialogPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_tran));
        // Index 2 offers formatting with cancel and delete; 3, 4 and 6 show a single message with
        // a confirm button; 5 shows a three-line message.
        if (codeState[2] > 0) {// formatta scheda SD
            tv4.setVisibility(View.VISIBLE);
            tv5.setVisibility(View.VISIBLE);

            cancleTV.setVisibility(View.VISIBLE);
            deleteTV.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.VISIBLE);
            commenFirmTV.setVisibility(View.GONE);
            deleteDialogPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[3] > 0) {//SDkaXieCuoWu
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);

            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
            deleteDialogPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[4] > 0) {//SDKaDuCuoWu
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
            deleteDialogPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[5] > 0) {//SD KA SUN HUAI
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);
            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);


            titleTV.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
            tv3.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
            deleteDialogPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else if (codeState[6] > 0) {//KUAIManLE DANG QIAN ZHUANG
            tv3.setVisibility(View.GONE);
            titleTV.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
            tv5.setVisibility(View.GONE);

            cancleTV.setVisibility(View.GONE);
            deleteTV.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            commenFirmTV.setVisibility(View.VISIBLE);

            tv2.setVisibility(View.VISIBLE);
            tv2.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
            deleteDialogPopup.showAtLocation((View) findViewById(R.id.monitor_rl), Gravity.CENTER, 0, 0);
        } else {
            openEventShowUp();
        }
    }

	private static final int VIEW_COUNT_FOUR = 4;
	private static final int VIEW_COUNT_TWO = 2;
	private LinearLayout nineLayout;
	private LinearLayout loadingLayout;
	private int channelCount;
	private PopupWindow popup3;
	private PopupWindow popucc;
	private View touchMenuView;
	int sampleIndex = 0;
	private AudioRecorder sdkHelper = null;
	private boolean presetPopupShowing = false;
	/**
	 * Loop flag of the edit-reset thread started in onCreate; onDestroy clears it, so the thread
	 * ends within about 5 seconds.
	 */
	private boolean isThreadRunning = true;
	private int lastTouchId = -1;
	private boolean isThreeHold = false;
	/**
	 * Cleared by a preset replace or delete; the onCreate thread sets it back every 5 seconds, so
	 * at most one such edit goes out per tick.
	 */
	private boolean canEdit = true;
	/**
	 * Only the first capability report posts 995 to dialogHandler.
	 */
	private boolean capabilityPending = true;
	private int deviceType;
	boolean isPausedByUser;
	int queueSize;
	private int popupWidth2;
	private int recordedSeconds;
	private int popupWidth;
	/**
	 * Serial of the latest playback request, increased by onTimeSelected and passed with every
	 * playback and seek call.
	 */
	private int playbackStream;
	private Handler screenTouchHandler;

	@Override
	public void onExtResultC0(String did, int result, int avIndex) {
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
	public void onExtResultZ0(int value) {
	}

	@Override
	public void onResultB0(String did, int emailTest, int result) {
	}

	/**
	 * Creates the touch menu popup once; it closes on any touch outside it.
	 */
	public void initTouchMenuPopup()
	{
		touchMenuView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_i, null);
		popucc = new PopupWindow(touchMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popucc.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		popucc.setFocusable(true);// 使得touch事件不传到下一层
		popucc.setOutsideTouchable(true);
		popucc.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popucc.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss()
			{
				popucc.dismiss();
			}
		});
		popucc.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
				{
					popucc.dismiss();
				}
				return false;
			}
		});
	}

	/**
	 * Starts writing the stream to an MP4 named by the current time in the channel's folder.
	 * Listening starts first so sound is recorded, and the recorder is given to both session
	 * managers before it starts.
	 */
	public void startRecording(int view, boolean force){
		String dirPath = WTWAT_UbiaApplication.cameraDir + this.deviceUid + "/" + this.deviceInfo.getNvrChannel() + "/";
		// Returns when a recording is already running, so a second start changes nothing but
		// awaitingResponse.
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
			// Listening is started when off so the file gets sound.
			if (!this.audioStarted)
				startAudio();
			String text = formatNowTimestamp();
			VideoInfo mvideoinfo = new VideoInfo();
			// The file is set to 15 fps and the VR width and height.
			mvideoinfo.frameRate = 15;
			mvideoinfo.width = VRConfig.width;
			mvideoinfo.height = VRConfig.height;
			CameraSessionManager.getInstance().setRecordHelper(this.deviceUid, this.recordHelper);
			IotcDeviceManager.getInstance().setRecordHelper(this.deviceUid, this.recordHelper);
			this.awaitingResponse = false;
			this.deviceInfo.recordStopped = false;// 当前开始了录像
			this.recordHelper.startRecord(dir.getAbsolutePath() + "/" + text + ".mp4", mvideoinfo, this.surfaceDecoder);
			AppLog.logErrorAt("Thread", this.isFullscreen + ":isLiving === recodeHelper  mvideoinfo.frameRate:" + mvideoinfo.frameRate + "  streamType:" + this.cameraChannel + "   mDevice.bFramesradio:" + this.deviceInfo.framesRatio);
		}
		// Every path clears awaitingResponse, so decoding waits for the next type 1 frame.
		this.awaitingResponse = false;
	}

	// switches playback state after the level stays above 300 or below 150 for more than 10 reports
	@Override
	public void onBufferLevel(int level) {
		// Starting from lastLevel 0, the eleventh report above 300 pauses playback and stores that
		// level; eleven reports below 150 and below it then resume. levelCount is shared by both
		// directions and a report between 150 and 300 leaves it unchanged.
		if (level > 300) {
			if (level > lastLevel) {
				levelCount++;
				if (levelCount > 10) {
					lastLevel = level;
					levelCount = 0;
							if (!resetLayout) {
								pausePlay();
							}
				}
			}
		} else if (level < 150) {
			if (level < lastLevel) {
				levelCount++;
				if (levelCount > 10) {
					lastLevel = level;
					levelCount = 0;

					if (!resetLayout) {
						resumePlay();
					}
				}
			}
		}
	}

	/**
	 * Passes a parameter result to mainHandler2 with what set to the parameter type and the result
	 * in the Result extra; results for other devices, or while another screen is on top, are
	 * dropped.
	 */
	@Override
	public void onResultX0(String did, int paramType, int result) {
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

	/**
	 * Closes the MP4 and stops listening.
	 */
	public void stopRecording(int view, boolean force) {
		this.awaitingResponse = false;
		// The recorder is given this screen as its context before it stops.
		this.recordHelper.setContext(WTWAT_LiveViewYLianNvrActivity.this);
		this.recordHelper.stopRecord();
		stopAudio();
	}

	@Override
	public void onResultD(String did, int type, int defenceState) {
	}

	@Override
	public void onExtDataE0(String did, byte[] data, int avChannel, int gain, int samplerate, int duration, int n) {
	}

	/**
	 * Builds the store-choice popup (hard disk or SD) for playback; both choices go to onClick,
	 * which sets playbackMode.
	 */
	public void initSdSelectPopup() {
		sdSelectView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian, null);
		nvrText=(TextView) sdSelectView.findViewById(R.id.pop_nvr_tv);
		endTimeText=(TextView) sdSelectView.findViewById(R.id.sd_card_txt);
		hddFileImage=(ImageView) sdSelectView.findViewById(R.id.hdd_file_img);
		iconView=(ImageView) sdSelectView.findViewById(R.id.sd_file_img);
		fullscreenLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_nvr_fl);
		fullscreenLayout.setOnClickListener(this);
		bottomBarLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_sd_fl);
		bottomBarLayout.setOnClickListener(this);
		// The popup takes focus so touches do not reach the views behind it.
		calendarPopup = new PopupWindow(sdSelectView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true );
		calendarPopup.setAnimationStyle(R.style.AnimationPreview);// 设置动画效果
		calendarPopup.setFocusable(true);// 使得touch事件不传到下一层
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	//回放时间选择
	@Override
	public void onTimeSelected(int PlaybackDate) {
		// Decoding stops until the first type 1 frame of the new playback.
		awaitingResponse=false;
		int date=PlaybackDate;
		// Times below 1000000000 seconds are ignored and nothing is sent.
		if (date<1000000000) {
			return;
		}
		// Each new request gets the next serial, and the stop below ends the old playback first.
		playbackStream++;
		CameraSessionManager.getInstance().stopPlayback(this.deviceUid, this.channel);
		if ((1==this.playbackMode)&&(this.deviceInfo!=null)) {
			CameraSessionManager.getInstance().startChannelPlayback(this.deviceUid, this.channel, this.deviceInfo.getNvrChannel(), date, 0L, this.playbackStream, (byte)this.audioCodec);
		}else if ((2==this.playbackMode)&&(this.deviceInfo!=null)){
			CameraSessionManager.getInstance().startTimePlayback(this.deviceUid, this.channel, this.deviceInfo.getNvrChannel(), date, 0L, this.playbackStream, this.audioCodec);
		}
		// channel is taken from deviceInfo again after the request.
		this.channel= this.deviceInfo.getChannelIndex();//保存通道
		restartAudioSession();

		if (echoPlayer!=null) {
			echoPlayer.clearFrames();
			FrameQueue.getInstance().clearFrames();
		}
		final int  time=date;
		// Runs 100 ms later so the timeline is not moved while the user still drags it; the
		// callback is registered again here.
		mainHandler2.postDelayed(new Runnable() {
			@Override
			public void run() {
				// While the timeline is being operated only a log line is written.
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

		this.isPtzActive = false;
		this.autoReconnect = false;
	}

	/**
	 * Wide-screen version of the store popup, sized to sit above its button.
	 */
	public void initSdSelectPopupUp() {
		sdSelectView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_nvr_sd_select_pop_ylian_up, null);
		nvrText=(TextView) sdSelectView.findViewById(R.id.pop_nvr_tv);
		endTimeText=(TextView) sdSelectView.findViewById(R.id.sd_card_txt);
		fullscreenLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_nvr_fl);
		fullscreenLayout.setOnClickListener(this);
		bottomBarLayout = (FrameLayout) sdSelectView.findViewById(R.id.pop_sd_fl);
		bottomBarLayout.setOnClickListener(this);
		// A quarter of the screen width, a fifth with the extra menu; for example, 1440 pixels
		// gives 360.
		popupWidth = screenWidth2/4;
		if (deviceInfo != null) {
			if (deviceInfo.getExtraMenuFlag()==1){
				popupWidth = screenWidth2/5;
			}
		}
		int height;
		// 252 pixels high on screens above 1280 (by screenWidth, the display height), else 168.
		if (screenWidth > 1280) {
			height = 252;
		} else {
			height = 168;
		}
		calendarPopup = new PopupWindow(sdSelectView,popupWidth, height,true );
		calendarPopup.setFocusable(true);// 使得touch事件不传到下一层
		calendarPopup.setOutsideTouchable(true);
		calendarPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		calendarPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				calendarPopup.dismiss();
			}
		});
	}

	/**
	 * Stores the guard settings on the preset with id 31: title, selected, index and count, which
	 * showPresetDialog later reads.
	 */
	@Override
	public void onExtInfoG0(String did, String time, int d_channel, int bPageNumInex, int bTotalItem) {
		for(ListEntry entry:presetList)
			if (entry.getId()==31) {
				entry.setTitle(time);
				entry.setSelected(true);
				entry.setIndex(bPageNumInex);
				entry.setCount(bTotalItem);
				break;
			}
	}

	/**
	 * Starts listening: replaces the queue and player, starts playback with the device's audio
	 * type, and for stream source 0 asks for sound and, 300 ms later, starts the NVR's audio. The
	 * icon shows sound on at once.
	 */
	protected void startAudio() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		echoPlayer = FrameQueue.getInstance();//重置这个
		audioPlayer = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);//重新实例化
		resumeStreams();
		synchronized (this) {
			isPausedByUser=true;
			// Old frames are dropped so playback starts with fresh sound.
			echoPlayer.clearFrames();
			if (audioPlayer != null) {
				audioPlayer.start3(deviceInfo.getAudioType());
			}
			// Only stream source 0 sends the listen requests; other sources only start the local
			// player.
			if (deviceInfo.getStreamSource() ==0) {
				CameraSessionManager.getInstance().startListening(deviceUid, channel);
			}
			// The NVR audio start is delayed 300 ms after the listen request.
			mainHandler2.postDelayed(new Runnable() {
				public void run() {
					if (deviceInfo.getStreamSource()==0) {
						CameraSessionManager.getInstance().startAudioFromNvr(deviceUid, channel,0);
						AppLog.logCaller("startAudioFromNvr  nvrChannel:"+channel+"streamType:"+cameraChannel);
					}
				}
			}, 300L);
		}
		audioStarted =true;
		fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
	}

	@Override
	public void onResultH(String did, int gain, int n) {
	}

	@Override
	public void onToggleI(boolean isOpen) {
	}

	@Override
	public void onAlarmListLoaded(List<AlarmRecord> resultVideos) {
	}

	/**
	 * Unlike startAudio, this reuses a running player (one that stopAudio stopped starts again),
	 * always starts the audio stream, whatever the stream source, and asks the NVR for its sound at
	 * once.
	 */
	protected void restartAudioSession() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio");
		synchronized (this) {
			if (echoPlayer==null)  {
				echoPlayer = FrameQueue.getInstance();
			}
			if (audioPlayer == null || !audioPlayer.isRunning()) {
				audioPlayer = AudioEchoPlayer.getOrCreate(echoPlayer, this, this);
				resumeStreams();
				if (audioPlayer != null) {
					audioPlayer.start3(deviceInfo.getAudioType());
				}
			}
			echoPlayer.clearFrames();
			CameraSessionManager.getInstance().startListening(deviceUid, channel);
		}
		if (deviceInfo.getStreamSource() == 0) {
			CameraSessionManager.getInstance().startAudioFromNvr(deviceUid, channel, 0);
		}
		audioStarted =true;
		fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
		audioStarted =true;
	}

	/**
	 * Builds the preset popup 675 pixels high and points the preset list fields at its views,
	 * replacing the ones from the layout.
	 */
	public void initPresetPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_preset, null);
		// The height is raw pixels.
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
		presetPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		presetBackImage.setOnClickListener(this);
		presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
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

	/**
	 * Starts sending the microphone: prepares the encoder for the device's audio type, rebuilds
	 * the player, waits 500 ms, and starts recording only when the player reports an initialised
	 * recorder; otherwise a toast reports the failure.
	 */
	protected void startTalk() {
		// The permission request does not wait for the answer, so the first attempt may fail until
		// permission is granted.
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
			// Blocks the calling thread half a second before the player's state is checked.
			SystemClock.sleep(500L);
			// Silent-talk models mute the speaker while talking.
			if (DeviceModelGroups.isSilentTalkModel()) {
				if (audioPlayer!=null)
				{
					audioPlayer.setSilent(true);
				}
			}
			// Talk starts only here: micOn is set, the icons change and the NVR is told.
			if ((audioPlayer!=null)&&audioPlayer.getRecordState()==AudioRecord.STATE_INITIALIZED) {
				audioPlayer.connectionState=1;
				resumeStreams();
				sdkHelper.startRecord();
				sdkHelper.clearQueue();
				micOn =true;
				if (this.loudspeakerImage!=null)	this.loudspeakerImage.setVisibility(View.VISIBLE);
				loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				CameraSessionManager.getInstance().startTalk(deviceUid, channel);
			} else{
				runOnUiThread(new Runnable() {//语音初始化失败，请稍后再试
					public void run() {
						MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrActivity.this ,R.string.MyCameraFcammaxmaxproStringMix_LuYinChuShiHuaShiBQCKQXSFBGB);
					}
				});
			}
		}
	}

	/**
	 * Enables digital zoom unless the device reports optical zoom 1, and shows the factor. Does
	 * nothing unless isDeviceOnline and glView is set.
	 */
	public void activateElectronicZoom() {
		if (isDeviceOnline()) {
			if (this.glView != null ) {
				try {
					this.glView.surportDigitalZoom = this.deviceInfo.opticalZoom != 1;
					// The factor is the current scale times zoomStep / 10; for example, scale 2.0
					// and zoomStep 5 give 1.0. A format error clears the text.
					updateZoomText(""+Float.valueOf(this.glView.getCurrentScale()) * (this.zoomStep * 10 / 100.0F));//设置缩放
				} catch (NumberFormatException e) {
					updateZoomText("");
				}
			}
		}
	}

	/**
	 * Shows the event list for this channel: records of other channels are dropped, and the empty
	 * image shows when none remain or the result is null.
	 */
	@Override
	public void onRecordsLoaded(List<AlarmRecord> recvResult) {
		controlBar.setVisibility(View.GONE);
		List<AlarmRecord> resultList=new ArrayList<AlarmRecord>();
		if (recvResult!=null)  {
			for(AlarmRecord  mNvrSearch:recvResult)
			{
				// Only records for the channel on screen are kept.
				if (mNvrSearch.channel==deviceInfo.getChannelIndex()) {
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
	public void onDataK0(DeviceStatus info) {
	}

	/**
	 * Ends talking and listening if they run, then forces both flags off and resets both icons;
	 * errors are logged.
	 */
	protected void stopAllSpeak() {
		try {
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

	/**
	 * Builds the quality popup. Its width is a quarter of the screen, a fifth with the extra menu,
	 * a seventh in landscape; onClick sets the size again before showing it.
	 */
	public void initSettingPopup() {
		contentView=LayoutInflater.from(this).inflate(R.layout.wtwlayout_live_setting_pop_ylian_in_up, null);
		initQualityPopup();//质量
		int height;
		// 168 pixels high under 1300 (screenWidth is the display height), else 252; model type 1
		// gets 378.
		if (screenWidth < 1300) {
			height = 168;
		} else {
			height = 252;
		}
		popupWidth = screenWidth2/4;
		if ((deviceInfo != null) && (deviceInfo.getModelType() == 1)) {
			height = 378;
		}
		if ((deviceInfo != null)&&(deviceInfo.getExtraMenuFlag()==1)) {
			popupWidth =screenWidth2/5;
		}
		if (compactLayout) {//为true，设置进入compactmode
			popupWidth =screenWidth2/7;
		}

		qualityPopup = new PopupWindow(contentView,popupWidth, height,true );//宽度
		qualityPopup.setFocusable(true);// 使得touch事件不传到下一层
		qualityPopup.setOutsideTouchable(true);
		qualityPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		qualityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				qualityPopup.dismiss();
			}
		});
	}

	@Override
	public void onDataL(String did, NvrUpdateInfo info) {
	}

	@Override
	public void onDataL0(String did, String wifiList, String bindStatus, String netType, String SSID, String mac, String recv, byte[] repeat) {
	}

	/**
	 * Stops listening: the icon turns mute on the UI thread, the player stops and its queue
	 * empties, and for stream source 0 the listen stop goes now and the NVR audio stop 300 ms
	 * later, in startAudio's order. Without a player only the flag and icon change.
	 */
	protected void stopAudio() {
		audioStarted = false;
		this.runOnUiThread(new Runnable() {
			public void run() {
				fullscreenIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
		});

		synchronized(this) {
			if (audioPlayer != null) {
				audioPlayer.stop();
				echoPlayer.clearFrames();
				if (deviceInfo.getStreamSource()==0) {
					CameraSessionManager.getInstance().stopListening(deviceUid, channel);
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
	private boolean isPaused2 =false;
	FrameQueue audioEncoder = null;
	int connectionMode = 0;
	int scrollX = 0;
	int currentPage2 = 0;
	/** The codec that the advance settings announce; audioCodec is the timeline's shown event type. */
	int advanceAudioCodec = 0;
	public int selectedPosition = 0;
	private boolean isConnected2 = false;

	private int firstConstant;
	private int secondConstant;
	private int thirdConstant;
	/** The preset list as onExtStateH1 hands it on: each preset (2), then its end (997); a changed preset (996) reads it again. */
	private Handler dialogHandler = new Handler(android.os.Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				ListEntry entry = new ListEntry();
				entry.setTitle(msg.getData().getString("presetName"));
				entry.setId(msg.getData().getInt("presetIndex"));
				presetList.add(entry);
			} else if (msg.what == 997) {
				updateListVisibility();
				if (addPresetLayout != null) {
					addPresetLayout.setVisibility(View.VISIBLE);
				}
				presetAdapter.notifyDataSetChanged();
			} else if (msg.what == 996) {
				MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
				presetList.clear();
				presetAdapter.notifyDataSetChanged();
				awaitingPreset = true;
				CameraSessionManager.getInstance().requestPresetList(deviceUid, channel);
			}
		}
	};
	private ImageView indicatorIcon;
	private ImageView overlayIcon;

	private StringListAdapter channelListAdapter;
	private View popupAnchor;
	protected int currentMode;
	boolean isDecoding;
	int tabIndex;

	/**
	 * Success closes the preset panel and posts 998 after 300 ms; failure posts 1000 after 100 ms.
	 */
	@Override
	public void onExtToggleM(boolean state) {
		if (state) {
			if (this.presetPanel2 != null) {
				this.presetPanel2.dismiss();
			}

			this.dialogHandler.sendEmptyMessageDelayed(998, 300);
		} else {
			this.dialogHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void onToggleM0(boolean state) {
	}

	@Override
	public void onExtInfoN0(String strDID, String strModel,
							String strDeviceVersion, int nRecord, int nTFExist, int nTFTotalSize,
							int nTFRemainSize, int nTemperature, int jcEthernet, int jcWifi, int jcWifiStrong,
							int jcLedState, int jcLedLvl, int jcAudio, int jcAudioLvl) {
	}

	/**
	 * Stops the microphone and tells the NVR to end talk. micOn clears and the talk icon resets on
	 * the UI thread even without an encoder.
	 */
	protected void stopTalking() {
		AppLog.logDebugAt("onTouch", "button_say.StopTalk");
		if (this.sdkHelper != null) {
			this.sdkHelper.stopRecord2();
			// The player is paused only when neither listening nor talk still needs it.
			if (!this.audioStarted && !this.micOn) {
				this.pauseStreams();
			}
			if (this.audioPlayer != null) {
				// Model group n0 unmutes the speaker that startTalk may have muted.
				if(DeviceModelGroups.isModelGroupn0())
					this.audioPlayer.setSilent(false);
				this.audioPlayer.connectionState = 0;
			}

			CameraSessionManager.getInstance().stopTalk(this.deviceUid, this.channel);
		}
		this.micOn = false;
		this.runOnUiThread(new Runnable() {
			public void run() {
				if (WTWAT_LiveViewYLianNvrActivity.this.loudspeakerImage != null) {
					WTWAT_LiveViewYLianNvrActivity.this.loudspeakerImage.setVisibility(View.GONE);
				}

				WTWAT_LiveViewYLianNvrActivity.this.loudspeakerButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
		});

	}

	@Override
	public void onResultO(String did, int resultId, int result) {
	}

	@Override
	public void onResultO0(String did, int resultId, int result) {
	}

	/**
	 * Saves the last shown frame as the channel's thumbnail in the last-snapshot folder. Returns
	 * without saving when there is no frame, device or storage.
	 */
	public void stopAllTasks() {
		if(glView!=null){
			this.lastFrame = glView.getLastPlayingView();
		}


		// The frame is taken from glView first, so later checks look at the picture on screen.
		if (this.lastFrame == null) return;
		if (deviceInfo ==null) {return;}
		if (!MediaFileUtil.isStorageReady()) {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), Toast.LENGTH_SHORT).show();
			return;
		}
		File file = new File(WTWAT_UbiaApplication.lastSnapshotDir);
		File file2 = new File(file.getAbsolutePath() + "/" + this.deviceUid);
		if (!file.exists()) {
			try {
				file.mkdir();
			} catch (SecurityException e) {
			}
		}
		if (!file2.exists()) {
			try {
				file2.mkdir();
			} catch (SecurityException e) {
			}
		}
		// The name is the uid followed by the channel index; for example, uid ABC and channel 2
		// give ABC2.jpg.
		String str = file2.getAbsoluteFile() + "/" + this.deviceUid + deviceInfo.getChannelIndex() + ".jpg";
		Bitmap bitmap = this.lastFrame;
		AppLog.logDebugAt("IOTCamera", "抓图：" + str);
		if ((bitmap == null) || (bitmap.isRecycled()))
		{
			AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
			return;
		}
		this.saveBitmapToFile(str, bitmap);
	}


	/**
	 * Passes the result on as message 1112 with the uid, result id and parameter.
	 */
	@Override
	public void onResultP0(String did, int resultId, int param) {
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = did;
		msg.arg1 = resultId;
		msg.arg2 = param;
		this.mainHandler2.sendMessage(msg);
	}

	@Override
	public void onResultQ(String did, int resultId, int result) {
	}

	@Override
	public void onLoadFailed() {
	}

	@Override
	public void onResultS(String did, int resultId, int result) {
	}

	@Override
	public void onRecordFilesLoaded(List<RecordFile> list) {
	}

	@Override
	public void onResultU(String did, int resultId, int result) {
	}

	@Override
	public void onResultV(String did, int resultId, int result) {
	}

	/**
	 * Result of a preset rename or guard save: success closes the dialog and, 100 ms later,
	 * message 996 shows the success toast and reloads the list; failure posts 1000.
	 */
	@Override
	public void onExtToggleW(boolean state) {
		if (state) {
			if (this.loadingDialog != null) {
				this.loadingDialog.dismiss();
			}

			this.dialogHandler.sendEmptyMessageDelayed(996, 100);
		} else {
			this.dialogHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void onToggleO(boolean isRecording) {
	}

	@Override
	public void onTouchAction(int status) {
	}

	/**
	 * Turns a PTZ wheel direction into a move command. Directions 0, 1, 2 and 3 send commands 1,
	 * 2, 3 and 6; -1 is ignored.
	 */
	@Override
	public void onDirectionChanged(int direction) {

		currentPtzTime = System.currentTimeMillis();

		// A move within 400 ms of the last one sent is dropped without updating the time, so a
		// steady drag sends at most two and a half commands a second.
		if (currentPtzTime - lastPtzTime < 400) {
			return;
		}

		if (direction == -1) {
			return;
		}

		// The time is stored before the device check, so a refused move still starts a new 400 ms
		// wait.
		lastPtzTime = currentPtzTime;

		// Commands go out when the PTZ mode is 1 or isDeviceOnline is true.
		if ((deviceInfo.getPtzMode() != 1) && (!isDeviceOnline())) {
			return;
		}

		if (2 == direction) {
			CameraSessionManager.getInstance().sendPtzCommand(deviceInfo.uid, deviceInfo.getChannelIndex(), 3);
		} else if (3 == direction) {
			CameraSessionManager.getInstance().sendPtzCommand(deviceInfo.uid, deviceInfo.getChannelIndex(), 6);
		} else if (direction == 0) {
			CameraSessionManager.getInstance().sendPtzCommand(deviceInfo.uid, deviceInfo.getChannelIndex(), 1);
		} else if (1 == direction) {
			CameraSessionManager.getInstance().sendPtzCommand(deviceInfo.uid, deviceInfo.getChannelIndex(), 2);
		}
	}

	/**
	 * Passes a device result to mainHandler2 keyed by the result id, for this device and while
	 * this screen is on top.
	 */
	@Override
	public void onExtResult(String did, int resultId, int param) {
		String className = this.getClass().getSimpleName();
		boolean state = DeviceListFragment.isTopActivity(className);
		if (state) {
			// Results for other devices are dropped.
			if(!did.equals(this.deviceUid)) return;

			if (did.equals(deviceUid)) {
				final Bundle bundle = new Bundle();
				bundle.putInt("Result", param);
				android.os.Message msg = new android.os.Message();
				msg.what = resultId;
				msg.setData(bundle);
				this.mainHandler2.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDataB1(String did, byte[] data, int size) {
	}

	/**
	 * Passes the received bytes on as message 833 under the key data; empty arrays are dropped.
	 */
	@Override
	public void onExtData(String did, final byte[] data, int pos) {
		AppLog.logVerbose("test", "liveview  callBackGetWIFIList");
		if (data.length <= 0) return;
		Bundle args = new Bundle();
		args.putByteArray("data", data);
		android.os.Message msg = new android.os.Message();
		msg.what = 833;
		msg.setData(args);
		this.mainHandler2.sendMessage(msg);
	}


	/**
	 * Binds the picture view to the device session: releases the old binding, finds glView in the
	 * current layout, looks up the device when needed, shows its thumbnail until frames come, and
	 * sets the channel, zoom limit and handler.
	 */
	public void attachCamera() {
		if (this.glView != null) {
			this.glView.deattachCamera();
			this.glView.recycled();
		}

		this.glView = (GLView) findViewById(R.id.monitorLayout_glview);
		// A frame can come on the video thread before this screen's picture view is found; the
		// next frame attaches again.
		if (this.glView == null) {
			return;
		}
		// The session comes from the device manager by uid.
		IotcSession camera = IotcDeviceManager.getInstance().findSession(deviceUid);

		// The device is found in the cache and given the current channel.
		if(deviceInfo==null) {
			deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
			deviceInfo.setChannel(channel);
		}

		this.glView.attachCamera(camera, 5, deviceInfo);
		// The stored thumbnail is shown until the first frame is drawn.
		this.glView.receiveFrameData(deviceInfo.getThumbnail());
		this.glView.setIsHorizontal(this.compactLayout);
		this.glView.setChannel(this.channel);
		this.glView.setMaxZoom(3.0f);
		this.glView.setmUid(deviceUid);
		this.glView.setHandle(delayHandler);

		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		// Height is 0.57 of the screen width; for example, 1080 gives 615 pixels, for both the
		// view and the monitor.
		int h = (int) ((float) w * 0.57f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,h);

		if (this.glView != null) this.glView.setLayoutParams(params);
		if (monitorLayout != null) this.monitorLayout.setLayoutParams(params);
	}

	@Override
	public void onCameraCapability(String did_0, String avModel, String ledModel, int fgSupportPir, int fgSupportRF,
								   int fgSupportMotor, int jcDevType, int jcFgSupportBt, int jcFgIrLedUseArrayLed, int fgUseAudioAmpSw,
								   int ircutLineInverse, int ircutDrvUseAmp, int ircutDetectInverse, int fgDsaCtrlMotor, int noGlobalDefense,
								   int useDsa, int uartRecvEn, int fgUserSettingAr0130Type, int fgCmosResetDirNormal, int zibeeMode,
								   int fgPtzTilt, int bStuffer, int fgSupportPreset, int ctrlPanTilt, int firstGetMsgMode,
								   int reserved1, int reserved2, int bVer, int volCtrl, int fgSupportLivePlaybackMode) {
		AppLog.logWithCaller("ddd", "CallBack_CameraCapabilityInfo =   " + ",jcDevType = " + avModel + "  ,did = "
				+ did_0 + "  ,jcDevType = " + avModel + "  ,jcProvider = " + ledModel + "  ,fgSupportPir = "
				+ fgSupportPir + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = " + fgSupportMotor
				+ "  ,jcDevType = " + jcDevType + "  ,fgSupportBt = " + jcFgSupportBt + "  ,fgIrLedUseArrayLed = "
				+ jcFgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw + "  ,fgIrcutLineInverse = "
				+ ircutLineInverse + "  ,fgIrcutDrvUseAmp = " + ircutDrvUseAmp + "  ,fgIrcutDetectInverse = "
				+ ircutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor + "  ,fgNoGlobalDefense = "
				+ noGlobalDefense + "  ,fgUseDsa = " + useDsa + "  ,fgUartRecvEn = " + uartRecvEn
				+ "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type + "  ,fgCmosResetDirNormal = "
				+ fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + zibeeMode + "  ,fgSupportPreset = "
				+ fgSupportPreset + "  ,bVer = " + bVer);
		// Preset support (isPaused) comes from fgSupportPreset; isDeviceOnline reads it.
		isPaused = (fgSupportPreset == 1);
		// The first report also posts 995 to dialogHandler after 100 ms.
		if (this.capabilityPending) {
			this.dialogHandler.sendEmptyMessageDelayed(995, 100);
			this.capabilityPending = false;
		}
	}

	@Override
	public void onUnreadCount(String uid, int strength) {

	}

	@Override
	public void onEventLogsLoaded(List<AlarmRecord> list) {
	}

	@Override
	public void onPushEvent(String arg5, byte[] arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12,
							int arg13) {
	}

	/**
	 * Queues one received sound frame for the player, only while this screen is on top and the
	 * player runs.
	 */
	@Override
	public void onExtDataF1(byte[] data, int nFrmType, int nFrmNo, long nTimeStamp) {
		String className = this.getClass().getSimpleName();
		boolean isTop = DeviceListFragment.isTopActivity(className);

		if (isTop) {
			// Frames are dropped while the player is stopped, so none pile up.
			if (audioPlayer == null || !audioPlayer.isRunning()) {
				return;
			}

			if (echoPlayer != null && audioPlayer != null && this.audioPlayer.isRunning()) {
				FrameInfo frameInfo = new FrameInfo();
				AudioFrame e = new AudioFrame();
				// The frame type goes in sampleCount and the time stamp is kept.
				frameInfo.sampleCount = nFrmType;
				frameInfo.timestamp = nTimeStamp;
				frameInfo.flags = 0xff00ff;
				e.info = frameInfo;
				e.data = data;
				this.echoPlayer.pushFrame(e);
			}
		}
	}

	/**
	 * Reports whether the PTZ and preset controls apply: true for model groups J and M, otherwise
	 * only when preset support (isPaused) was reported.
	 */
	public boolean isDeviceOnline() {
		if(DeviceModelGroups.isModelGroupJ()||DeviceModelGroups.isModelGroupM()) {
			return true;
		}

		if (this.isPaused) {
			return true;
		}
		return false;
	}

	/**
	 * Caps retryCount at the device's maxCount when maxCount is positive; for example, maxCount 5
	 * turns 8 into 5.
	 */
	public void clampZoom() {
		if ((this.deviceInfo.maxCount > 0) && (this.retryCount > this.deviceInfo.maxCount)) {
			this.retryCount = this.deviceInfo.maxCount;
		}
	}

	@Override
	public void onRecordData(String arg4, byte[] arg5, int arg6, int arg7, int arg8,
							 int arg9, int arg10, int arg11, int arg12, int arg13) {

	}

	/**
	 * Result of adding a preset: success resets the panel's add row and closes it, then posts 999;
	 * failure posts 1000.
	 */
	@Override
	public void onExtToggleG0(boolean state) {
		if (state) {
			if (this.presetPanel2 != null) {
				this.presetPanel2.resetAddRow();
				this.presetPanel2.dismiss();
			}
			this.dialogHandler.sendEmptyMessageDelayed(999, 300);
		} else {
			this.dialogHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void onResultG1(String did, int resultId, int result) {
	}

	/**
	 * Sets the media stream to its maximum volume, with flag 0 so no volume UI appears.
	 */
	public void setMaxVolume() {
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 1, 0);
	}

	@Override
	public void onFrame433(String did, byte[] data, int param1, int size1, int size2, int param2, int param3, int param4,
						   int param5) {
	}

	@Override
	public void onResultH0(String did, int resultId, int result) {
	}

	/**
	 * Receives the preset list one report at a time: a report with isAwake false is one preset
	 * (name and index), passed to dialogHandler as message 2; the report with isAwake true ends
	 * the list.
	 */
	@Override
	public void onExtStateH1(String presetName, int status, boolean isAwake) {
		// Reports outside a request are ignored.
		if (!this.awaitingPreset) {
			return;
		}
		// The end report sets hasRecords so an empty list shows the no-presets tip.
		if (isAwake) {
			this.hasRecords = true;
			this.dialogHandler.sendEmptyMessage(997);
			this.awaitingPreset = false;
		} else {
			android.os.Message msg = new android.os.Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", presetName);
			bundle.putInt("presetIndex", status);
			msg.setData(bundle);
			this.dialogHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Sets the picker's confirm and cancel buttons. Confirm parses the picked time, moves the
	 * timeline to that day, requests its recordings and seeks playback to the day's start, then
	 * closes the picker.
	 */
	protected void initTimePicker() {
		this.albumButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WTWAT_LiveViewYLianNvrActivity.this.autoReconnect = true;
				WTWAT_LiveViewYLianNvrActivity.this.isPtzActive = true;
				// The picker's text is parsed as yyyy-MM-dd HH:mm into milliseconds.
				long selectedTimestamp = DateUtil2
						.parseWithPattern("yyyy-MM-dd HH:mm", WTWAT_LiveViewYLianNvrActivity.this.timeWheel.getTime());
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(selectedTimestamp);
				
				WTWAT_LiveViewYLianNvrActivity.this.lastSelectedIndex = c.get(Calendar.YEAR);
				// Calendar months start at 0, so one is added before the timeline gets the month.
				WTWAT_LiveViewYLianNvrActivity.this.pendingCheckCount = (c.get(Calendar.MONTH) + 1);
				WTWAT_LiveViewYLianNvrActivity.this.gestureStateCount = c.get(Calendar.DAY_OF_MONTH);
				
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentDay(WTWAT_LiveViewYLianNvrActivity.this.gestureStateCount);
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentMonth(WTWAT_LiveViewYLianNvrActivity.this.pendingCheckCount);
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentYear(WTWAT_LiveViewYLianNvrActivity.this.lastSelectedIndex);
				WTWAT_LiveViewYLianNvrActivity.this.autoReconnect = true;

				// In fullscreen the live stream is stopped before the seek.
				if (WTWAT_LiveViewYLianNvrActivity.this.isFullscreen) {
					CameraSessionManager.getInstance().stopStream(deviceUid, channel);
					disconnectCamera();
				}

				WTWAT_LiveViewYLianNvrActivity.this.refreshTimeline();

				// The seek matches playbackMode; other modes send nothing.
				if (1 == playbackMode) {
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().seekEventPlay(deviceUid,
								channel,
								WTWAT_LiveViewYLianNvrActivity.this.deviceInfo.getChannelIndex(),
								WTWAT_LiveViewYLianNvrActivity.this.timelineView.getToadyStartTime(), 0, WTWAT_LiveViewYLianNvrActivity.this.playbackStream,
								(byte)(audioCodec));
					}
				} else if (playbackMode == 2){
					if(WTWAT_LiveViewYLianNvrActivity.this.deviceInfo != null) {
						CameraSessionManager.getInstance().seekFramePlay(WTWAT_LiveViewYLianNvrActivity.this.deviceUid,
								WTWAT_LiveViewYLianNvrActivity.this.channel,
								WTWAT_LiveViewYLianNvrActivity.this.deviceInfo.getChannelIndex(),
								WTWAT_LiveViewYLianNvrActivity.this.timelineView.getToadyStartTime(), 0, WTWAT_LiveViewYLianNvrActivity.this.playbackStream,
								WTWAT_LiveViewYLianNvrActivity.this.audioCodec);
					}
				}

				if ((WTWAT_LiveViewYLianNvrActivity.this.albumPopup != null) && (WTWAT_LiveViewYLianNvrActivity.this.albumPopup.isShowing())) {
					WTWAT_LiveViewYLianNvrActivity.this.albumPopup.dismiss();
				}

				// Decoding waits for the first type 1 frame of the new position.
				WTWAT_LiveViewYLianNvrActivity.this.awaitingResponse = false;
				if (DeviceModelGroups.isModelGroupJ()) {
					setTimeRange(c, false);
					showTimeRange(lastActionTime, endTime);
				}
			}
		});
		this.cancelButton2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((WTWAT_LiveViewYLianNvrActivity.this.albumPopup != null) && (WTWAT_LiveViewYLianNvrActivity.this.albumPopup.isShowing())) {
					WTWAT_LiveViewYLianNvrActivity.this.albumPopup.dismiss();
				}
			}
		});
	}

	/**
	 * Passes a result to mainHandler2 with the value under param and clears awaitingResponse;
	 * other devices and other screens are ignored.
	 */
	@Override
	public void onExtResultI(String did, int resultId, int result) {
		String className = this.getClass().getSimpleName();
		boolean state = DeviceListFragment.isTopActivity(className);
		if (state) {
			if (did.equals(deviceUid)) {
				if(!did.equalsIgnoreCase(deviceUid)) return;
				final Bundle bundle = new Bundle();
				bundle.putInt("param", result);
				android.os.Message msg = new android.os.Message();
				msg.what = resultId;
				msg.setData(bundle);
				this.awaitingResponse = false;
				this.mainHandler2.sendMessage(msg);
			}
		}
	}

	@Override
	public void onMarkAllRead(boolean enabled) {
	}

	/**
	 * Stores the playback time on the device's session.
	 */
	@Override
	public void onPlaybackTime(long time) {
		IotcSession camera = CameraSessionManager.getInstance().findCamera(deviceUid);
		if (camera != null) {
			camera.setPlaybackTime(time);
		}
	}

	/**
	 * Landscape only: a tap toggles the control bars and timeline with 200 ms fades. Showing them
	 * posts message 99 to delayHandler after 13 seconds.
	 */
	public void onScreenTap() {
		if (!compactLayout) return;
		if (timelineView != null) {
			// Taps while the timeline is dragged, moving or flinging are ignored.
			if (timelineView.isDragging || timelineView.isMoving || timelineView.isFlinging)
				return;
		}

		if (this.isDecoding) {
			this.isDecoding = false;

			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
			animation.setDuration(200);
			controlBottomLayout.startAnimation(animation);
			controlBottomLayout.setVisibility(View.GONE);
			calendarLayout.startAnimation(animation);
			calendarLayout.setVisibility(View.GONE);

			titleText2.setVisibility(View.GONE);
			subtitleText.setVisibility(View.VISIBLE);

			findViewById(R.id.timelineView).setVisibility(View.GONE);
			this.autoPlay = true;
		} else {
			this.isDecoding = true;
			titleText2.setVisibility(View.VISIBLE);
			subtitleText.setVisibility(View.GONE);

			controlBottomLayout.setVisibility(View.VISIBLE);
			calendarLayout.setVisibility(View.VISIBLE);

			Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
			animation.setDuration(200);

			if (!isFullscreen)
				findViewById(R.id.timelineView).setVisibility(View.VISIBLE);

			controlBottomLayout.startAnimation(animation);
			calendarLayout.startAnimation(animation);

			// Message 99 goes to delayHandler 13 seconds after the bars appear.
			delayHandler.sendEmptyMessageDelayed(99,13000);
		}
	}
	private RadioGroup radioGroup;
	private int selectedChannelIndex;
	 private Button retryButton;
	private ImageView backImage;
	private ImageView recordImage;
	private ImageView snapshotImage;
	private ImageView talkImage;
	private ImageView soundImage;
	private ImageView fullScreenImage;
	private boolean isSpeakerOn;
	private DateWheelView dateWheel;

	int layoutMode = 0;
	 private boolean isConnectedOnce;
	 private boolean isBusy = false;

	private int[] touchLocation = new int[2];
	private boolean isLoading;
	@Override
	public void onResultK(String devUid, int sequenceNum, int result) {}
	 /**
	  * Creates the picker popup over translucent black; outside touches close it. overlayView must
	  * be inflated first.
	  */
	 @SuppressWarnings("deprecation")
		protected void initAlbumPopup() {
			//底部Popup弹出窗体初始
			albumButton =(Button) overlayView.findViewById(R.id.textview_dialog_album);
			cancelButton2 =(Button) overlayView.findViewById(R.id.textview_dialog_cancel);
	          
			albumPopup =new PopupWindow(overlayView,ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			albumPopup.setFocusable(true);
			albumPopup.update();
			albumPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
			albumPopup.setOutsideTouchable(true);

		}
	public void onCameraAdvanceInfo(String uid, String userName,
			String phoneNum, int deviceID, int openID, int payloadType,
			int videoWidth, int videoHeight, int leftoffset1,
			int rightoffset1, int topoffset1, int bottomoffset1,
			int leftoffset2, int rightoffset2, int topoffset2,
			int bottomoffset2, int zoom_x, int zoom_y,
			int zoom_offset_width, int zoom_offset_height,
			int ScreenBrightness, int ScreenContrast, int ScreenSaturation,
			int ScreenHue, int ScreenDefinition, int floodBacklightLevel,
			int DNMode, int JoysticAutoResetTime, int PresetPointNum,
			byte[] presetPointList, String date, String time, String version,
			String EtherString, String WifiString, String VodVersion,
			int zoomAbsolute) {
		
	}
	
    /**
     * 关联相应信息
     */
    protected void setupCallbacks() {
		// -1 means no channel has been picked in this session yet.
		selectedChannelIndex=-1;

    	// When deviceInfo is unknown it is taken from the NVR's children by channel, or the cached
    	// device itself when the NVR has none.
    	if (deviceInfo==null&&!StringUtils.isEmpty(deviceUid)) {
    		CameraDevice tmpDevice=DeviceListFragment.findDeviceInCache(deviceUid);
 			if(tmpDevice!=null){
 				List<CameraDevice> tmpList=tmpDevice.getChildDevices();
 				nvrDevice=DeviceListFragment.findDeviceInCache(deviceUid);
 				if(tmpList!=null&&tmpList.size()>0)
 				{
 	 				 
 					for(int i=0;i<tmpList.size();i++)
 	 				{
 	 					if(tmpList.get(i).getChannelIndex()==channel)
 	 					{ 
 	 						deviceInfo=tmpList.get(i);
 	 						deviceInfo.setChannelIndex(channel);
 	 						break;
 	 					}
 	 				}
 				}
 				else
 					deviceInfo =DeviceListFragment.findDeviceInCache(deviceUid);
 			}
    	}
     	
         

     	Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		    // getOrientation gives the display rotation; 0 and 180 are treated as portrait and the
		    // rest as landscape.
		    int rotation = display.getOrientation();
		    if(rotation==Surface.ROTATION_0||rotation==Surface.ROTATION_180)
		    {
		    	setupPortraitLayout();
		    }
		    else
		    {
		    	setupLandscapeLayout();
		    }
		    
     	// Wi-Fi setting results arrive off the UI thread and are shown with runOnUiThread.
     	PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
			
			public void PushWifiStatecallback(String string, final int whetherScuess) {
				runOnUiThread(new Runnable() {
					 public void run() {
						 if(presetController!=null)
						 	presetController.hideLoading();
						 // Codes 0 to 4 each show their own message and reconnect the channel;
						 // other codes only hide the loading overlay.
						 if(whetherScuess==1)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==0)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==2)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBaiKeNengYYMMCWLYXZYSCZQPZZXLJ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==3)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZWiFiCG));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 else if(whetherScuess==4)
						 {
							 MessageUtil.showShortToast(WTWAT_LiveViewYLianNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_YongShangCiZhengQuePeiZZXLJSZwifiLJSBKNYYMMCWLYXZ));
							 CameraSessionManager.getInstance().reconnectChannel(deviceUid,channel);
						 }
						 
					 }
				 });
				
			}
		});
 		// Listener for channel conversion; its other callbacks do nothing here.
 		DeviceManager2.getInstance().setCallback(new DeviceCallback3(){
			@Override
 			public void onSetRecordType(boolean enable) {
				
			}
			@Override
			public void onConversionNvrChannel(String deviceUid , boolean success) {
				// Acts only on a successful result with a pending selection: switches to
				// selectedDevice (its channel is the one on screen, which the next switch stops and
				// the settings take) and resets audio and talk state before message 123 reopens the
				// stream.
				if(!success)
					return ;
				if (selectedDevice!= null) {
				  	deviceInfo=selectedDevice;
				  	channel=selectedDevice.getChannelIndex();
					isConnectedOnce=true;
					audioStarted=false;
				  	isPausedByUser = false;
					stopAudio();
					stopTalking();
					mainHandler2.sendEmptyMessage(123);
				}
			}
			@Override
			public void onGetRecordType(int connCode, int payloadSize, boolean success) {
				
			}
			@Override
			public void onSetTimeZone(boolean started) {
				
			}
			@Override
			public void onGetTime(int streamCount, int payloadSize, int payloadCount) {
				
			}
 			@Override
			public void onSearchEvent(String deviceUid, EventInfo event, boolean success) {
 				
 			}
			
		});
		// NVR listener: header data, child list, online states, auth and playback reports.
		NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
			
			@Override
			public void onQueryResult(String uid, boolean isSuccess) {
				
			}
			
			@Override
			public void onHeaderUpdate(final String data, boolean isSuccess) {
				// Header data goes to delayHandler as 7777, or 7778 on failure.
				if(isSuccess)
				{
					Message msg=delayHandler.obtainMessage(7777);
					msg.obj=data;
					delayHandler.sendMessage(msg);
				}
				else
				{
					delayHandler.sendEmptyMessage(7778);
				}
				
			}
			
			@Override
			public void onNotify(CameraDevice device, int opCode) {
				
			}
			
			@Override
			public void onWriteResult(String deviceUid, String journalId, boolean isSuccess) 
			{
				
			}
			@Override
			public void onStatus(String uid, boolean isSuccess, CameraDevice device)
			{
				// Reports for other NVRs are ignored, compared without case.
				if(!uid.equalsIgnoreCase(deviceUid))
					return;
				if(isSuccess)
				{
					// Success closes the batch: the collected pendingSubDevices become the NVR's
					// children, and the pager is refreshed 200 ms after message 124 so the pages
					// can be rebuilt first.
					nvrDevice.childDevices = new ArrayList<CameraDevice>(nvrDevice.pendingSubDevices);
					mainHandler2.sendEmptyMessage(124);
					mainHandler2.postDelayed(new Runnable() {
						   @Override
						   public void run() {
					    	   if(pagerAdapter!=null)
					    		   pagerAdapter.notifyDataSetChanged();
						   }
					}, 200);
				}
				else {
						// Each failure report carries one child; index 0 starts a new batch, so
						// earlier entries are dropped. The child takes the parent's account,
						// password, uid and alias before it is queued; its name stays the channel's
						// own (the grid and title show it).
						if(device.childIndex==0)
							nvrDevice.pendingSubDevices.clear();
						device.account = deviceInfo.account;
						device.password = deviceInfo.password;
						device.uid = deviceInfo.uid;
						device.alias = deviceInfo.alias;
						device.saveThumbnail(MediaFileUtil.loadThumbnail(device));
						nvrDevice.pendingSubDevices.add(device);
						}
				
			}
			
			@Override
			public void onVerifyResult(boolean isSuccess) {
				
			}
			@Override
			public void onReport(String deviceUid, int proto, int head, int pktId, boolean isSuccess)
			{
				// A successful report with proto 0 rebuilds the grid through message 125; other
				// reports update a child's online state from head and pktId.
				if(isSuccess&&proto==0)
				{
					mainHandler2.sendEmptyMessage(125);
					return;
				}
				nvrDevice.updateSubDeviceOnline(head, pktId);
			}
			
			@Override
			public void onTransfer(boolean isSuccess, CameraDevice device) {
				
			}
			
			@Override
			public void onJoinResult(boolean isSuccess) {
				
			}
			
			@Override
			public void onExchangeResult(String deviceUid, boolean isSuccess) {
			}
			
			@Override
			public void onThumbnail(String deviceUid, int pushType, Bitmap bitmap) {
				
			}

			@Override
			public void onAuthResult(boolean isSuccess) {
				// Success marks the session connected and, while a switch is loading, makes
				// selectedDevice current and reopens through message 123. Failure clears
				// isConnected and posts 406.
				if(isSuccess)
				{
					isConnectedOnce=true;
					isConnected=true;
					if(isLoading&&selectedDevice!=null)
					{
					  	deviceInfo=selectedDevice; 
					  	// The channel follows glView when the view has one set.
					  	if(glView!=null&&glView.getChannel()!=-1)
					 	 	channel=glView.getChannel();
						isConnectedOnce=true;
						audioStarted=false;
					  	isPausedByUser = false;
						stopAudio();
						stopTalking();
						mainHandler2.sendEmptyMessage(123);
					}
					 
					if(glView!=null&&glView.getChannel()!=-1)
					 	 channel=glView.getChannel();	
				}
				else
				{
					isConnected = false;
					mainHandler2.sendEmptyMessage(406);
				}
			}
			
			@Override
			public void onBuffer(String string, boolean success, int bufferingValue, int step) {
				
			}

			@Override
			public void onMessage(String deviceUid, boolean isSuccess) {
				
			}
			@Override
			public void onPlayback(String devUid) {
				// The pending list is cleared first so onStatus collects a fresh batch for the new
				// child list.
				if(devUid.equals(deviceInfo.uid))
				{
	      			nvrDevice.pendingSubDevices.clear();
	      			CameraSessionManager.getInstance().requestChildList(devUid);
				}
			}
		}); 
		// Channel reconnect and creation results.
		SessionResponseDispatcher.getInstance().setListener(new DeviceStateListener() {
			@Override
			public void onChannelReconResult(String deviceUid, boolean success) {
				// Reports for other devices are ignored.
				if(!deviceInfo.uid.equals(deviceUid))
					return;
				// Once isBusy is set by a success, later reports are ignored.
				if(isBusy)
					return;
				if(success)
				{
					isBusy = true;

					channel=deviceInfo.getChannelIndex();
					if(channel==0)
						mainHandler2.sendEmptyMessage(408);
					else
					mainHandler2.sendEmptyMessage(407);
					// Channel 0 posts 408 and others 407; 409 follows 3 seconds later.
					mainHandler2.sendEmptyMessageDelayed(409, 3000);
				}
				else
					mainHandler2.sendEmptyMessage(406);
			}

			@Override
			public void onCreateChannelResult(boolean canUseRemoteFile) {
		    	// Success posts 408 and failure 406.
		    	if(canUseRemoteFile)
		    		mainHandler2.sendEmptyMessage(408);
		    	else
		    		mainHandler2.sendEmptyMessage(406);
			}

			@Override
			public void onExitChannelResult(boolean hasDVRFTP) {
			}

		});
    }
	
     
	@Override
	public void onExtDataM0(String devUid, byte[] data, int dataType,
			long tlTemperature, int tlHumidity, int tlLevel,
			int tlUpdateCount, int totalCount) {
	}
	@Override
	public void onDataK0Bytes(String devUid, byte[] GPIOValue, int serno) {
	}
	/**
	 * Supplies plain TextViews to the ViewSwitcher this screen acts as factory for.
	 */
	@Override
	public View makeView() {
		return new TextView(this);
	}
	/**
	 * Drops queued sound frames.
	 */
	public void clearAudioBuffer()
    {
    	AppLog.logDebugAt("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
    	if(echoPlayer!=null)
    		echoPlayer.clearFrames();
    }
	@Override
	public void onSnapshotReceived(boolean aeon) {
		
	}
	/**
	 * Handles returns: 99 reattaches the picture; settings result 3 closes this screen; result 123
	 * goes back to the caller with the uid, uuid and quality; 1112 and settings result 100 pass
	 * the data on as 33333; 1193046 leaves through finishWithResult.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 	super.onActivityResult(requestCode, resultCode, data);
		    // Reattaching finds glView again, since the picture view may have been released while
		    // away.
		    if (requestCode == 99) {
		    	attachCamera();
		    }
		    else
		    if (requestCode == 2&&resultCode==3) {
		    	AppLog.logVerbose("LiveViewActivity", "finish This Activity");
				finish();
		    }
		    else if(resultCode==123)
		    {
		    	// The caller gets result 123 with the same device and quality.
		    	Intent intent = new Intent(this,WTWAT_LiveViewYLianNvrActivity.class);
				
		        Bundle bundle = new Bundle();
		        bundle.putString("dev_uuid", deviceUuid);
		        bundle.putString("dev_uid", deviceUid);
		        bundle.putByteArray("snapshot", null);
                bundle.putInt("camera_channel", cameraChannel);
		        intent.putExtras(bundle);
		        setResult(123, intent);
		        finish();
		    }
			else if(resultCode==1112) {
				// data must hold extras for this case.
				data.getExtras().getString("dev_uid");
				setResult(33333,data);
				finish();
			} else if (requestCode == 2 && resultCode == 100) {
				setResult(33333,data);
				finish();
			} else if (resultCode == 1193046) {
				// finishWithResult already finishes the screen.
				finishWithResult();
				finish();
			}

	}

    private static final int PORTRAIT_COLUMN_DIVISOR = 4;
    private static final int REQ_PLAYBACK_TIME_SEGMENTS = 98;
    private static final int QUALITY_NORMAL = 0;
    private static final int QUALITY_HIGH = 1;
    private static final int QUALITY_FULL_HD = 2;
    private static final int QUALITY_HDR = 3;
    private static final int BITRATE_AUTO = 0;
    private static final int BITRATE_NIGHT = 1;
    private static final int BITRATE_DAY = 2;
    private static final int DISPLAY_MODE_ORIGINAL = 0;
    private static final int DISPLAY_MODE_ROTATED = 1;
    private static final int DISPLAY_MODE_MIRRORED = 2;
    private static final int DISPLAY_MODE_MIRRORED_ROTATED = 3;
    private static final int CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD = 102;
    private static final int CALENDAR_PANEL_INCLUDING_REGULATE_TO_ONE_TIMES = 103;
    private static final int ASPECT_RATIO_WIDE = 1;
    private static final int LANDSCAPE_COLUMN_DIVISOR = 5;
    private static final int COMPACT_COLUMN_DIVISOR = 7;
    private static final int MIN_PRESET_COUNT = 10;
    private static final int NVR_SD_PANEL_HEIGHT_COMPACT_PX = 252;    // 横屏时清晰度面板高度
    private static final int NVR_SD_PANEL_HEIGHT_COMPACT_SMALL_PX = 168;
    private SwipeRecyclerView recordListView;
    private int currentIndex;
    private ImageView cameraIcon;
    private ImageView videoIcon;
    private ChannelPagerAdapter viewpageFragmentAdaper;
    RelativeLayout topBar;
    private boolean isMuted3 = false;
    private long lastDebugTapTime = 0L;
    private boolean isSwitching;
    private int osdZoomSize;
    private String connectStatus;
    private CameraDevice subDevice;
    private boolean talkStarted;
    boolean isRefreshing;
    CrashHandler.Listener motionListener;
    Bitmap[] bitmaps;
    private int controlBarWidth;
    private List<ListEntry> presetEntries;

    /**
     * Same paging behaviour as ViewPagerAdapter.
     */
    private class ChannelPagerAdapter extends PagerAdapter {
        // 刷新时仍需返回 POSITION_NONE 的页数
        private int pendingRefreshCount = 0;
        List<View> views;

        public ChannelPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup group, int position, Object object) {
            group.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public int getItemPosition(Object object) {
            int remaining = pendingRefreshCount;
            if (remaining > 0) {
                remaining--;
                pendingRefreshCount = remaining;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup group, int position) {
            group.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void notifyDataSetChanged() {
            pendingRefreshCount = getCount();
            super.notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * One handler for most buttons and popup choices, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        AppLog.logVerbose("onTouch", "MotionEvent  onClick");
        // While the device is offline every button except back only shows a message.
        if (deviceInfo != null && !deviceInfo.online && R.id.left_ll != v.getId()) {
            MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieZhuangTaiYCQSHZS);
            return;
        }
        int id = v.getId();
        if (id == R.id.popup_create_group_cancel_d) {//取消结束编辑分组页面
            groupPopup.dismiss();
        } else if (id == R.id.preset_back_iv) {
            if (presetPopup != null) {
                presetPopup.dismiss();
            }
        } else if (id == R.id.popup_create_group_create_d) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            groupPopup.dismiss();
        } else if (id == R.id.button_in_1) {
            datePopup.dismiss();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.button_in_2) {
            datePopup.dismiss();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (id == R.id.play_ll) {
            // The assignment flips isConnected and tests the new value: true starts the stream,
            // false saves the last frame and stops it.
            if (isConnected = !isConnected) {
                deviceInfo.stopped = false;
                CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel, channel);
                playIcon2.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
                playText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
            } else {
                //停止的时候 就断开连接
                stopAllTasks();
                if (glView != null && deviceUid != null) {
                    CameraSessionManager.getInstance().stopStream(deviceUid, channel);
                    glView.deattachCamera();
                }
                disconnectCamera();
                playIcon2.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
                playText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
            }
        } else if (id == R.id.live_camera_fl) {
            //拍照
            if (glView != null)
                lastFrame = glView.getLastPlayingView();
            // Without a drawn frame there is nothing to save.
            if (null == lastFrame) {
                return;
            }
            // The frame shows in a preview that the save animation hides when it ends.
            playIcon3.setImageBitmap(lastFrame);//此处用最后的帧
            playIcon3.setVisibility(View.VISIBLE);
            if (null == fadeAnimation2) {
                fadeAnimation2 = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
            }
            playIcon3.startAnimation(fadeAnimation2);
            fadeAnimation2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    playIcon3.setVisibility(View.GONE);
                }
            });
            // PhotoSaver saves into the system photo folder and reports through mainHandler2.
            synchronized (lastFrame) {
                new PhotoSaver(lastFrame, deviceInfo, this, mainHandler2).savePhotoToSystemDir();
                System.gc();
            }

            // In portrait the album list is rescanned so the new photo appears.
            if (!compactLayout)
                reloadRecordFiles();
        } else if (id == R.id.left_ll) {//退出全屏
            // In landscape, back turns the screen to portrait; otherwise it leaves the screen.
            if (compactLayout) {
                System.gc();
                compactLayout = false;

                // Requesting portrait first forces the turn; switching to sensor afterwards lets
                // the user rotate again.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            } else {
                finishWithResult();
            }
        } else if (id == R.id.volume_ll) {
            //如果是全屏的时候 开关音频
            if (awaitingResponse) {
                // In fullscreen only the audio stream is started or stopped. Otherwise stopping
                // also drops the connection and calls reopenStream on the channel.
                if (isFullscreen) {
                    if (!audioStarted) {
                        startAudio();
                    } else {
                        isPausedByUser = false;
                        stopAudio();
                    }
                } else {
                    if (!audioStarted) {
                        restartAudioSession();
                    } else {
                        isPausedByUser = false;
                        disconnectCamera();
                        CameraSessionManager.getInstance().reopenStream(deviceUid, channel);
                    }
                }
            }
        } else if (id == R.id.live_calendar_vertical_rl) {
            //点击日历
            if (!compactLayout) {
                // A second tap while the playback panel shows returns to the channel grid.
                if (calendarState == CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD) {
                    setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_ONE_TIMES);
                } else {
                    // The wide-screen popup opens above the button; the other popup is centred on
                    // the grid pager.
                    if (isWideScreen) {
                        controlBarWidth = screenWidth2 / 4;
                        if (deviceInfo != null && deviceInfo.getLayoutType() == ASPECT_RATIO_WIDE)
                            controlBarWidth = screenWidth2 / LANDSCAPE_COLUMN_DIVISOR;
                        calendarPopup.setWidth(controlBarWidth);
                        int[] locations = new int[2];
                        v.getLocationOnScreen(locations);
                        // Gravity 0 places the popup at absolute screen coordinates, here directly
                        // above the button.
                        calendarPopup.showAtLocation(v, 0, locations[0], locations[1] - calendarPopup.getHeight());
                    } else {
                        // pageView must exist, which initRootViews ensures.
                        calendarPopup.showAtLocation(pageView, Gravity.CENTER, 0, 0);
                    }
                    updateStorageTabs(playbackMode);
                }
            }
        } else if (id == R.id.live_sound_vertical_rl || id == R.id.live_sound_vertical_fl) {
            //点击静音
            //如果是全屏的时候 开关音频
            if (isFullscreen) {
                if (!audioStarted) {
                    startAudio();
                } else {
                    isPausedByUser = false;
                    stopAudio();
                }
            } else {
                if (!audioStarted) {
                    restartAudioSession();
                } else {
                    isPausedByUser = false;
                    disconnectCamera();
                    CameraSessionManager.getInstance().reopenStream(deviceUid, channel);
                }
            }
        } else if (id == R.id.preset_ll) {
            //预置位
            if (!isPaused) {
                // Presets need reported preset support.
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
                return;
            }
            showPresetPopup();
        } else if (id == R.id.right_image2) {
            // The multi-channel view needs at least two channels.
            if (nvrDevice.getChildDevices().size() <= 1) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
                return;
            }
            intent = new Intent();
            intent.putExtra("dev_uid", deviceUid);
            intent.setClass(this, WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class);
            startActivity(intent);
        } else if (id == R.id.setting_ll || id == R.id.right_image) {
            openDeviceSettings();
        } else if (id == R.id.live_regulate_vertical_rl || id == R.id.live_regulate_vertical_fl) {
            //下面是清晰度调整的代码
            com.tutk.IOTC.IotcSession is = CameraSessionManager.getInstance().findCamera(deviceUid);
            // The quality picker is refused while isMuted3 is set and the session from findCamera exists
            // with isLiveMode() false.
            if (is != null && !is.isLiveMode() && isMuted3) {
                showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
                return;
            }
            // Quality choices are refused while a recording runs.
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                // Two rows tall by default, three when 1080p is offered.
                qualityPopup.setHeight(v.getHeight() * 2);
                if (deviceInfo != null && deviceInfo.getFullHdFlag() == 1) {
                    qualityPopup.setHeight(v.getHeight() * 3);
                }
                // Width is a quarter of the screen, a fifth for layout type 1, a seventh in
                // landscape.
                controlBarWidth = screenWidth2 / 4;
                if (deviceInfo != null && deviceInfo.getLayoutType() == ASPECT_RATIO_WIDE)
                    controlBarWidth = screenWidth2 / LANDSCAPE_COLUMN_DIVISOR;
                if (compactLayout) {
                    controlBarWidth = screenWidth2 / COMPACT_COLUMN_DIVISOR;
                    // In landscape the height is fixed: 168 or 252 pixels by screen size, and 252
                    // × 3 / 2 = 378 with the 1080p row.
                    int pw = screenWidth < 1300 ? NVR_SD_PANEL_HEIGHT_COMPACT_SMALL_PX : NVR_SD_PANEL_HEIGHT_COMPACT_PX;
                    if (deviceInfo != null && deviceInfo.getFullHdFlag() == 1) {
                        pw = NVR_SD_PANEL_HEIGHT_COMPACT_PX * 3 / 2;
                    }
                    qualityPopup.setHeight(pw);
                }
                qualityPopup.setWidth(controlBarWidth);
                int[] post = new int[2];
                v.getLocationOnScreen(post);
                // The system bar size is taken off so the popup clears the bar.
                int dpHeightchannel = DisplayUtil.getSystemBarSize(this);
                if (compactLayout)
                    qualityPopup.showAtLocation(v, 0, post[0] - dpHeightchannel, post[1] - qualityPopup.getHeight());
                else
                    qualityPopup.showAtLocation(v, 0, post[0], post[1] - qualityPopup.getHeight() - dpHeightchannel);
                if (deviceInfo != null) {
                    if (deviceInfo.getFullHdFlag() == 1) {
                        fhdFrame.setVisibility(View.VISIBLE);
                    } else {
                        fhdFrame.setVisibility(View.GONE);
                    }
                }
                if (deviceInfo != null) {
                    if (deviceInfo.getHdFlag() == QUALITY_NORMAL) {
                        hdFrame.setVisibility(View.VISIBLE);
                    } else {
                        hdFrame.setVisibility(View.GONE);
                    }
                }
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_sd_fl) {
            // Choosing the SD store sets mode 2; portrait shows the playback panel, landscape only
            // the timeline, and the day's records are requested.
            playbackMode = MODE_TWO;
            if (!compactLayout)
                setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD);
            else
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
            refreshTimeline();
            awaitingResponse = false;
            updateStorageTabs(playbackMode);
            calendarPopup.dismiss();
        } else if (id == R.id.pop_nvr_fl) {
            // Choosing the hard-disk store sets mode 1 by the same steps.
            playbackMode = MODE_ONE;
            awaitingResponse = false;
            if (!compactLayout)
                setPanelMode(CALENDAR_PANEL_INCLUDING_REGULATE_TO_TENFOLD);
            else
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);

            refreshTimeline();
            awaitingResponse = false;
            updateStorageTabs(playbackMode);
            calendarPopup.dismiss();
        } else if (id == R.id.live_calendar_vertical_fl) {
            if (compactLayout) {
                // The screen's handler (mainHandler2, made in onCreate) must exist before the landscape calendar is shown.
                if (deviceUid == null || mainHandler2 == null) {
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
                    return;
                }
                //点击日历
                if (isWideScreen) {
                    controlBarWidth = screenWidth2 / COMPACT_COLUMN_DIVISOR;
                    calendarPopup.setWidth(controlBarWidth);
                    int[] locations = new int[2];
                    v.getLocationOnScreen(locations);
                    calendarPopup.showAtLocation(v, 0, locations[0], locations[1] - calendarPopup.getHeight());
                } else {
                    calendarPopup.showAtLocation(pageView, Gravity.CENTER, 0, 0);
                }

                updateStorageTabs(playbackMode);
            }
        } else if (id == R.id.amplification_ll || id == R.id.live_amplify_vertical_fl
                || id == R.id.live_amplify_vertical_rl) {
            System.gc();
            // Toggles fullscreen by requesting the other orientation; onConfigurationChanged then
            // rebuilds the layout.
            if (compactLayout) {
                compactLayout = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else if (!compactLayout) {
                compactLayout = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }//点击全屏的代码
        } else if (id == R.id.live_video_fl) {
            toggleRecording();//点击录像的代码
        } else if (id == R.id.pop_vga_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                // Each choice is refused while recording, as for the popup itself.
                applyQuality(QUALITY_FULL_HD);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_hd_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                applyQuality(QUALITY_HIGH);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_1080p_fl) {
            //清晰度选择
            if (recordHelper != null && !recordHelper.isSavingVideo()) {
                applyQuality(QUALITY_HDR);
            } else {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
            }
        } else if (id == R.id.pop_normal_fl) {
            selectViewMode(DISPLAY_MODE_ORIGINAL);//镜像处理
        } else if (id == R.id.pop_rotate_fl) {
            selectViewMode(DISPLAY_MODE_ROTATED);//镜像处理
        } else if (id == R.id.pop_mirror_fl) {
            selectViewMode(DISPLAY_MODE_MIRRORED);//镜像处理
        } else if (id == R.id.pop_mirror_rotate_fl) {
            selectViewMode(DISPLAY_MODE_MIRRORED_ROTATED);//镜像处理
        } else if (id == R.id.pop_indoor50_fl) {
            highlightTab2(QUALITY_NORMAL);
        } else if (id == R.id.pop_indoor60_fl) {
            highlightTab2(MODE_ONE);
        } else if (id == R.id.pop_outdoor_fl) {
            highlightTab2(MODE_TWO);
        } else if (id == R.id.day_ir) {
            restartStream(BITRATE_DAY);
            highlightTab(BITRATE_DAY);
            qualityPopup.dismiss();
        } else if (id == R.id.night_ir) {
            restartStream(BITRATE_NIGHT);
            highlightTab(BITRATE_NIGHT);
            qualityPopup.dismiss();
        } else if (id == R.id.auto_pir) {
            restartStream(BITRATE_AUTO);
            highlightTab(BITRATE_AUTO);
            qualityPopup.dismiss();
        } else if (id == R.id.add_preset_ll) {
            // New presets are refused once the list holds 10.
            if (presetList.size() >= MIN_PRESET_COUNT) {
                MessageUtil.showLongToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
            } else {
                showPresetNameDialog();
            }
        } else if (id == R.id.title) {
            // The title works as a debug toggle only when the debug profile flag is set.
            if (!ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL", false)) {
                return;
            }
            // 调试模式下快速连点标题切换调试开关
            long now = new Date().getTime();
            // A tap more than a second after the last only stores the time.
            if (now - lastDebugTapTime > 1000) {
                lastDebugTapTime = now;
            } else if (now - lastDebugTapTime < 1000) {
                // Two taps within a second send debug level 6, and the next pair sends 1,
                // alternating.
                int debugLevel = isAudioOn ? 6 : 1;
                isAudioOn = !isAudioOn;
                CameraSessionManager.getInstance().setDebugLevel(deviceInfo.uid, debugLevel, channel);
            }
        } else if (id == R.id.live_other_choose_fl) {
            //子设备
            setPanelVisible(!isOtherChannelShown);
        }
    }

    /**
     * Rebuilds the layout for the new orientation and resets aspectRatio to 0.57 and
     * orientationState to -1.
     */
    @Override
    public void onConfigurationChanged(android.content.res.Configuration pconfig) {
        super.onConfigurationChanged(pconfig);
        autoPlay = true;
        orientationState = -1;
        // 0.57 is the height-to-width ratio attachCamera also uses.
        aspectRatio = 0.57f;
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //系统屏幕发生旋转重置布局参数
            rootView.invalidate();
            setupLandscapeLayout();
            compactLayout = true;
            if (amplifyIcon != null)
                amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rootView.invalidate();
            setupPortraitLayout();
            compactLayout = false;
            if (amplifyIcon != null)
                amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
        }
    }

    /**
     * Reads the device uid, uuid and channel from the intent, registers the finish broadcast, and
     * builds the handlers, audio recorder, loading overlay and popups. Layout and stream start
     * happen later in onResume through setupCallbacks.
     */
    @Override
    public void onCreate(android.os.Bundle pBundle) {
        super.onCreate(pBundle);
        this.isExiting = false;
        // The detector feeds PreviewGestureListener, which turns long presses and taps into talk.
        gestureDetector = new GestureDetector(this, new PreviewGestureListener(this));
        setContentView(R.layout.wtwlayout_new_nvr_live_view_portrait);
        CrashHandler ob = new CrashHandler(motionListener);
        WeakReference<CrashHandler> obre = new WeakReference<CrashHandler>(ob);
        // The crash handler becomes the default for all threads; Thread holds it strongly once
        // set, so the weak reference does not let it go.
        Thread.setDefaultUncaughtExceptionHandler(obre.get());

        devNickname = getIntent().getExtras().getString("dev_nickName");
        //意图过滤者
        IntentFilter intentFilter = new IntentFilter();
        //注册一个界面跳转广播
        intentFilter.addAction("action.eyedot.finishBroadcastReceiver");
        int i = Build.VERSION.SDK_INT;
        // Android 13 and later require stating whether a receiver is exported.
        if (i >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver, intentFilter);
        }
        // A fresh queue; the audio starts later replace it with the shared instance.
        echoPlayer = new FrameQueue();
        mainHandler2 = new Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 123: the stream is on the selected channel, 124: the NVR's channel list came,
                // 125: its channels' states: the channel grid is built again.
                if (msg.what >= 123 && msg.what <= 125) {
                    layoutSettingPanel(true);
                }
            }
        };
        // The encoder for talk; onAudioData and startTalk use it.
        sdkHelper = new AudioRecorder(this);
        presetController = new ProgressOverlay2(this);
        presetController.showLoading();

        initTouchMenuPopup();
        currentDeviceName = (resources = getResources()).getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXianRenShu);
        initSettingPopup();
        showGroupPopup();

        // screenWidth takes the display height; the size rules that read it work from that value.
        screenWidth = getWindowManager().getDefaultDisplay().getHeight();
        try {
            // Version suffix 13 uses the wide-screen popup; an error reading it falls back to the
            // normal one.
            if ("13".equals(WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix())) {
                isWideScreen = true;
                initSdSelectPopupUp();
            } else {
                initSdSelectPopup();
            }
        } catch (Exception e) {
            e.printStackTrace();
            initSdSelectPopup();
        }

        channelNames = new ArrayList<>();
        channelListAdapter = new StringListAdapter(this, channelNames);
        Bundle extras1 = getIntent().getExtras();
        deviceUid = extras1.getString("dev_uid");
        deviceUuid = extras1.getString("dev_uuid");
        // Channel 0 is used when the extra is missing.
        channel = extras1.getInt("nvrChannel", 0);
        connectStatus = extras1.getString("conn_status");
        AppLog.logVerbose("main", "Liveview onCreate this.mDevUID =" + deviceUid);
        isFirstStart = true;
        // Preset reports are accepted from the start.
        awaitingPreset = true;
        AppLog.logVerbose("test", getClass().getSimpleName() + "   onCreate Current end time = " + System.currentTimeMillis());
        // 每 5 秒恢复一次可编辑状态
        new Thread() {
            @Override
            public void run() {
                // Runs until onDestroy clears isThreadRunning.
                while (isThreadRunning) {
                    try {
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Resets the edit guard, and isMuted, every 5 seconds.
                    canEdit = true;
                    isMuted = false;
                }
            }
        }.start();
        clickListener = new ActionClickListener();
        // Playback state reports: each hides the loading overlay; check state 7 shows the end
        // message and state -1 the failure message.
        NvrStateManager.getInstance().setListener(new OnTripleIntListener() {
            @Override
            public void onTripleInt(int playkind, int checkstate, int state) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        presetController.hideLoading();
                        // runOnUiThread is needed because views are touched from the listener.
                        if (checkstate == 7)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangYiJieShu);
                        if (state == -1)
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BoFangLuXiangShiBai);
                    }
                });
            }
        });
    }
	private LinearLayout tabLayout;
	private FrameLayout controlBarLayout;
	TextView hourSystem;

	private AlertDialog streamLayout;
	RelativeLayout eventLayout;

	private ImageView showNineImage2;
	private boolean resetLayout;
	private int alarmSoundLayout;
	private ArrayList<String> itemNames;
	private Button actionButton;
	private boolean isRecordingVideo;
	private int neibuTime;
	private Handler refreshHandler = new Handler(android.os.Looper.getMainLooper());
	private boolean speakerOn;
	private long lastTapTime;
	boolean isDestroyed;
	private int success;
	private int error;
	private int bReqSerial;
	float zoomScale;

	/**
	 * Sets lastActionTime and endTime to a one-day range in seconds: from local midnight today
	 * when bNow, else from the given calendar's time. A null calendar with bNow false changes
	 * nothing.
	 */
	public void setTimeRange(Calendar lastHour, boolean bNow) {
		if (bNow) {
			Date date = new Date();
			long now = (date.getHours() * 3600 + date.getMinutes() * 60
					+ date.getSeconds()) * 1000;
			// start of today in seconds, range covers one day
			lastActionTime = (int) ((System.currentTimeMillis() - now) / 1000);
			// For example, at 10:30:00 the start is now minus 37800 seconds, and the end is 86400
			// seconds later.
			endTime = lastActionTime + 24 * 3600;

		} else if (lastHour != null) {
			lastActionTime = lastHour.getTimeInMillis() / 1000;
			endTime = lastActionTime + 24 * 3600;
		}
	}

	/**
	 * Stops the edit thread, the receiver, any recording and the player, and removes every pending
	 * handler message so nothing runs on the destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		isThreadRunning = false;
		firstFrame = true;
		isFirstStart = false;
		// Registered in onCreate, so it is unregistered exactly here.
		unregisterReceiver(finishReceiver);
		stopRecordingIfSaving();
		finishWithResult();
		pauseStreams();
		deviceUid = null;
		// Every handler's queue is emptied, including delayed posts such as the 13-second and
		// 3-second ones.
		refreshHandler.removeCallbacksAndMessages(null);
		mainHandler2.removeCallbacksAndMessages(null);
		delayHandler.removeCallbacksAndMessages(null);
		ptzHandler.removeCallbacksAndMessages(null);
		dialogHandler.removeCallbacksAndMessages(null);
		deviceHandler.removeCallbacksAndMessages(null);
		// The note listener is removed so the timeline is no longer updated.
		NoteManager.getInstance().removeListener(noteListener);
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		AppLog.verbose("IOTCamera", "222222\tonDown = false;222");
		return false;
	}
	
	/**
	 * Back in landscape turns to portrait and consumes the key; in portrait it leaves through
	 * finishWithResult.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (compactLayout) {
				System.gc();
				compactLayout = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				return true;
			} else {
				finishWithResult();
				pauseStreams();
				return super.onKeyDown(keyCode, event);
			}

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		AppLog.verbose("IOTCamera", "222222\tonLongPress");
	}

	/**
	 * Takes the new device uid and uuid from the intent; the channel extra is not read here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.info("main", "LiveView onNewIntent setIntent(intent) ");
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		deviceUid = bundle.getString("dev_uid");
		deviceUuid = bundle.getString("dev_uuid");
		connectStatus = bundle.getString("conn_status");
		AppLog.info("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
		
	}

	/**
	 * Tears the live view down when the screen leaves the front: saves the thumbnail, stops preset
	 * reads, detaches the picture, and unregisters from the session manager.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.info("main", "LiveView on onPause");
	
		// The thumbnail is saved before the picture is detached, while the frame is still there.
		stopAllTasks();
		awaitingPreset = false;

		if (glView != null) {
			glView.deattachCamera();

		}
		// Stopping the stream also marks it not connected, so initData starts it again on return.
		if (glView != null && deviceUid != null
				&& CameraSessionManager.getInstance() != null) {
			isConnected = false;
			CameraSessionManager.getInstance().stopStream(deviceUid, channel);
			glView.deattachCamera();
		}

		// This clears the notifyListeners listener registered in onStart.
		CameraSessionManager.getInstance().notifyListeners(null);
		// This screen stops getting device callbacks until onResume registers it again.
		CameraSessionManager.getInstance().removeListener(this);
		CameraSessionManager.getInstance().notifyCameras(null);

		// Only a non-zero channel gets the closeChannel call. Every channel gets stopStream.
		if(channel!=0){
			CameraSessionManager.getInstance().closeChannel(deviceUid, channel);
		}
		CameraSessionManager.getInstance().stopStream(deviceUid, channel);
		
		disconnectCamera();
	}

	/**
	 * deviceInfo is read after setupCallbacks, which finds it by uid and channel when it is null.
	 */
	@Override
	protected void onResume() {
		
		// The device connection is resumed before the callbacks are set up and reconnectChannel is sent for the
		// current channel.
		super.resumeDeviceConnection(deviceInfo);
		
		if(DeviceListFragment.isCloudDevice()){
			CloudApi.getInstance().setRecordListener(this);
		}		
		// The overlay shows until the first frame hides it.
		presetController.showLoading();
		firstFrame = true;
		awaitingResponse = false;
		// setupCallbacks lays out the screen and starts the stream, so it runs on every resume.
		setupCallbacks();
		// The channel is reconnected after the layout has set up the stream.
		CameraSessionManager.getInstance().reconnectChannel(deviceInfo.uid,
				channel);
		if(titleText != null  && deviceInfo != null){
			if(deviceInfo.name != null){
				titleText.setText(deviceInfo.name);
			}
		}
		orientationState = -1;
		deviceInfo.resumed = true;
		// Status reports are listened to only when the PTZ and preset controls apply.
		if (isDeviceOnline()) {
			DeviceStatusManager.getInstance().setListener(new DeviceStatusListener() {
				@Override
				public void onStatusChanged(String uuid, int status) {
					if (deviceInfo.getConnectType() == 1 && deviceInfo.uid.equals(uuid)) {
						Message msg = new Message();
						msg.what = 103;
						msg.obj = uuid;
						// A status below 1 is sent as 10.
						if (status < 1) {
							status = 10;
						}
						msg.arg1 = status;
						neibuTime = status;
						clampZoom();
						ptzHandler.sendMessage(msg);
					}
				}

				@Override
				public void onConnectChanged(boolean status) {
					// A connection comes back: the device is refreshed.
					if (status) {

						IotcDeviceManager.getInstance()
								.refreshDevice(deviceUid);
					}
				}
			});
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		AppLog.verbose("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		onScreenTap();
		AppLog.verbose("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (CameraSessionManager.getInstance() != null) {
			CameraSessionManager.getInstance().notifyListeners(this);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		AppLog.info("main", "LiveView on stop");
		
	}

	/**
	 * Buffer state for onBufferLevel: reports in a row beyond lastLevel, and the level of the last
	 * switch.
	 */
	int levelCount = 0;
	int lastLevel = 0;

	/**
	 * Stores the device's advance settings on deviceInfo and copies the values the tabs and labels
	 * show into fields. Reports for other devices, or while another screen is in front, are
	 * ignored.
	 */
	@Override
	public void onCameraAdvanceInfo(String path, String cardPercent, String recordPercent, int diskState,
							int sdRecordLength, int sdState, int cardTotalSize, int cardSize, int sdCardRight,
							int qualityLevel, int lensSwitchBackground, int videoOverturn, int audioTask,
							int recordLevel, int audioCodec, int recordVerticalScreen, int timeLead,
							int audioInputMode, int micVolume, int speed, int properties, int zoom, int focus,
							int videoFrameRate, int exposure, int brightness, int colorSaturation,
							int contrastRatio, int definition, byte[] separatorProgress,
							String wifiName, String wifiHidden, String wifiChannel, String wifiSignal,
							String wifiSpeed, int thumbnail) {

		if(DeviceListFragment.isForeground(getClass().getSimpleName())
				&& path.equals(deviceUid)){
			
			// Bytes 105, 106 and 107 and bit 1 of byte 75 of separatorProgress are read, so the
			// array must hold at least 108 bytes.
			deviceInfo.parseAbilities(definition,separatorProgress[105]);
			deviceInfo.setAbilityFlags(separatorProgress[106]);
			deviceInfo.setExtraFlags(separatorProgress[107]);
			deviceInfo.setDeviceInfo(cardPercent, recordPercent, diskState, sdState, cardTotalSize, cardSize,
					sdCardRight, qualityLevel, lensSwitchBackground, videoOverturn, audioTask, recordLevel,
					audioCodec, recordVerticalScreen, timeLead, audioInputMode, micVolume, speed, properties,
					zoom, focus, videoFrameRate, exposure, brightness, colorSaturation, contrastRatio,
					definition, separatorProgress, wifiName, wifiHidden, wifiChannel, wifiSignal, wifiSpeed,
					thumbnail, (separatorProgress[75] >>>1)&0X01);
			
			// These copies are what updateTabHighlight and updateDeviceInfoText show.
			selectedModeIndex=qualityLevel;
			currentSpeed=lensSwitchBackground;
			connectionMode=videoOverturn;
			eventNotificationIndex=audioTask;
			currentPage=recordLevel;
			advanceAudioCodec=audioCodec;
			scrollX=sdState;
			currentPage2=cardTotalSize;
			selectedPosition=audioInputMode;
			this.micVolume =micVolume;
			// The codec is stored on the cached camera as well as deviceInfo.
			DeviceListFragment.getCamera(path).setAudioCodec(audioCodec);
			// The talk encoder gets the same codec so talk matches the device.
			if(sdkHelper != null){
				sdkHelper.setMode(deviceInfo, audioCodec);
			}
			AppLog.info("test", "callBackCameraAdvanceInfo audioCodec=" + audioCodec);
		}
	}

	@Override
	public void onExtResultT0(String nvrUid, int channel, int h264, int frameRate, int bitRate,
			int videoWidth, int videoHeight, int videoFormat) {
	}

	/**
	 * Shows the loading bar and asks the cloud for events in the range; onRecordsLoaded hides it.
	 */
	public void showTimeRange(long startTime, long endTime) {
		controlBar.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.GONE);
		CloudApi.getInstance().fetchEventsByTime(deviceUid,startTime,endTime);
	}
	
	
	/**
	 * Entry point of every video frame. It keeps only frames for what is shown, records and
	 * decodes them, and on the UI thread updates the title and moves the clock and timeline.
	 * Synchronized, so frames are handled one at a time.
	 */
	@Override
	public synchronized void onExtDataU0(String uuid, byte[] videoInfo,
			int type, int dataSize, int recordType, int videoTimelog, int frameNumber, AvFrame frame) {

		if (deviceInfo == null)
			return;
		// A type 1 frame starts decoding, and an isValid frame marks the stream H.265.
		if (type == 1) {
			awaitingResponse = true;
			if(frame.isValid)
				isH265Stream = true;
		}
		
		// The view takes the device's channel, or is attached when it is not found yet.
		if(deviceInfo != null && glView != null){
			glView.setChannel(deviceInfo.getChannel());
		}else if(deviceInfo != null && glView == null){
			attachCamera();
		}

		// live frame
		if(frame.getHeadTypeValue()==10){
			setAudioEnabled(true);

			// For example, with channel 2 on screen, a frame whose option index is 3 is dropped.
			if(frame.getOptionIndex() != deviceInfo.getChannel()){
				AppLog.debug("",
						"nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():"+deviceInfo.getChannel()+"  frame.getChannel():"+frame.getOptionIndex());
				return;
			}
		}

		// playback frames
		if(frame.getHeadTypeValue()==16||frame.getHeadTypeValue()==14){
			setAudioEnabled(false);
			// Playback frames (head types 16 and 14) silence live sound and set the view's channel
			// to -1.
			if(glView!=null){
				glView.setChannel(-1);
			}
			// For playback frames getOptionIndex() is compared with the request serial rather than the device
			// channel, so frames left over from an earlier playback request are dropped.
			if(bReqSerial != frame.getOptionIndex()){
				AppLog.debug("",
						"nvr回放，通道操作号不匹配，丢弃  bReqSerial："+bReqSerial+"  mDevice.getiChannel(): "+frame.getOptionIndex());
				return;
			}
		}

		// Frames are recorded before decoding so the file gets every frame that passed the checks.
		if(recordHelper.isSavingVideo()){
			recordHelper.saveAvFrame(frame);
		}
		// decodeFrame draws only after awaitingResponse is set.
		decodeFrame(uuid,videoInfo,type,dataSize,recordType,videoTimelog,
				frameNumber,frame);
		
		if(success+error==100){
			AppLog.trace(this.getClass().getSimpleName(),frameNumber+"decode Success: "+success +" ,error: "+error+" ,success rate : "+success+"%");
			success=0;
			error=0;
		}
		
		if (firstFrame && awaitingResponse) {
			mainHandler2.sendEmptyMessage(1);
		}

		// A new recordType updates the title with the device name and that value, and hides the
		// loading overlay.
		if(orientationState != recordType){
			orientationState = recordType;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if (subtitleText != null) {
						if (null != titleText2) {
							titleText2.setText(currentDeviceName +""+ orientationState);
						}
						subtitleText.setText(currentDeviceName +""+ orientationState);
					}
					if (presetController != null) {
						presetController.hideLoading();
					}
				}
			});
		}

        // The clock and timeline move on type 1 frames and whenever the frame time changes.
        if(type == 1 || alarmSoundLayout != videoTimelog){
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					presetController.hideLoading();					
					if (frame.getHeadTypeValue() == 132 || frame.getHeadTypeValue() == 12
							|| frame.getHeadTypeValue() == 14 || frame.getHeadTypeValue() == 16) {
						// playback: show the frame's own time
						if ( dateText != null ) {
							// While the user scrolls the timeline the frame time is not shown, so
							// the scroll is not fought.
							if(timelineView!=null&&!timelineView.isScrolling){
								alarmSoundLayout = videoTimelog;
								dateText.setText(""+DateUtil2.formatSecondsClock(videoTimelog));
								// The offset is seconds from the timeline day's start.
								int temp = videoTimelog - timelineView.getToadyStartTime();
				            	timelineView.scrollToTime(temp);
								// An offset of a full day or more clears isPtzActive.
								if(temp>=24*3600){
									isPtzActive = false;
								}
					        }
						}
					}else if (frame.getHeadTypeValue() == 10 || frame.getHeadTypeValue() == 128) {
						// live: show the current time
						if (dateText == null)
							return;
						if(timelineView!=null&&!timelineView.isScrolling){
							Date date = new Date();
							SimpleDateFormat ts = new SimpleDateFormat("HH:mm:ss");
							String times2 = ts.format(date);
							dateText.setText(times2);
							// Live frames show the phone's clock, and the timeline moves to now.
							int temp = (int)(System.currentTimeMillis()/1000 - timelineView.getToadyStartTime());
							timelineView.scrollToTime(temp);
						}
					}
				
				}
			});	
		}
		
	}

	/**
	 * Microphone data goes to the encoder only while talking. With no encoder, one is created and
	 * this buffer is dropped.
	 */
	@Override
	public void onAudioData(byte[] bufAudio, int length) {
		// The buffer that finds no encoder is lost; later buffers use the new one.
		if(sdkHelper==null){
			sdkHelper = new AudioRecorder(this);
			return;
		}
		if(!micOn){
			return ;
		}
		sdkHelper.pushAudioFrame(bufAudio, length);
	}

	/**
	 * Result of a format request, shown on the UI thread.
	 */
	@Override
	public void onResultLowerO0(String deviceId, final int channelId, final int state) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// channelId 0 shows that formatting runs, marks it globally so showDeleteDialog
				// waits, and asks for fresh state; any other value shows the failure message.
				if(channelId == 0){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setFormatting(true);
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().sendControl(
								deviceInfo.uid,channel);
					}
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);

				}
			}
		});
	}

	/**
	 * Runs the update on the UI thread, since the timeline calls from its own thread.
	 */
	@Override
	public void uiChangePlayUIProgress(int timeStamp) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dateText.setText(""+DateUtil2.formatSecondsClock(timeStamp));
				// A roll back to now from another day: that day's date and recordings become today's.
				if (timeText != null && !timeText.getText().toString().equals(DateUtil2.formatDateUtcToLocal(timelineView.getToadyEndTime() * 1000L))) {
					refreshTimeline();
				}
			}
		});
	}

	/**
	 * Shows the text for a negative error code; only the first call can show one, because
	 * isDestroyed is set at the end of every call.
	 */
	public void onExtResult(final int ioctrlType) {
		AppLog.warn("tip","error Code = "+ioctrlType);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ioctrlType < 0) {
					if(!isDestroyed){
						String message = IotcErrorCodes.getErrorMessage(ioctrlType);
						if (message != null) {
							MessageUtil.showMessage(WTWAT_LiveViewYLianNvrActivity.this, message);
						}
						
					}

				}
				// Set after every call, whatever the code.
				isDestroyed = true;
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	/**
	 * Position of the last preset gone to, highlighted in the list; -1 for none.
	 */
	private int lastPresetIndex = -1;
	/**
	 * Set by replace and cleared by rename.
	 */
	private boolean isReplacingPreset = false;
	private boolean playViaNvr;
	private boolean talkEnabled;//对讲开启标记
	long lastTouchTime;

	// sorts entries by time, newest first; null entries go last
	private class TimeDescComparator implements Comparator<TimedEntry> {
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
			if (secondTime - firstTime < 0L) {
				return -1;
			}
			if (secondTime - firstTime > 0L) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Rows of presetList; each row can go to, replace, rename or delete its preset, and the last
	 * preset gone to is highlighted.
	 */
	class PresetAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return presetList==null?0:presetList.size();
		}

		@Override
		public Object getItem(int position) {
			return presetList.get(position);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			final View via;
			// Rows are reused through the ViewHolder tag to avoid inflating a view for each row.
			if (convertView == null) {
				holder = new ViewHolder();
				via = View.inflate(WTWAT_LiveViewYLianNvrActivity.this, R.layout.wtwlayout_item_preset_in_liveview, null);
				holder.nameText = (TextView) via.findViewById(R.id.preset_name_tv);
				holder.replaceIcon = (ImageView) via.findViewById(R.id.replace_tv);
				holder.renameIcon = (ImageView) via.findViewById(R.id.rename_tv);
				holder.deleteIcon = (ImageView) via.findViewById(R.id.del_tv);
				via.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				via = convertView;
			}


			final ListEntry item = presetList.get(position);
			holder.nameText.setText(item.getTitle());
			holder.replaceIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// One replace or delete is allowed until the onCreate thread resets canEdit.
					if(!canEdit){
						return;
					}

					// Replace stores the camera's current position under the same name and id.
					CameraSessionManager.getInstance().replacePreset(deviceUid, channel, item.getTitle(), item.getId());
					canEdit = false;
					isReplacingPreset = true;

				}
			});
			holder.renameIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {


					// Rename opens the edit dialog prefilled with this entry.
					showPresetDialog(item.getTitle(),item);
					isReplacingPreset = false;
				}
			});
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(!canEdit){
						return;
					}

					CameraSessionManager.getInstance().deletePreset(deviceUid, channel, item.getId());
					canEdit = false;

				}
			});

			holder.nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Going to a preset moves the camera and moves the highlight to this row.
					CameraSessionManager.getInstance().goPreset(deviceUid, channel, item.getId());
					lastPresetIndex = position;
					AppLog.logVerbose("preset", " go preset " + position);
					presetAdapter.notifyDataSetChanged();

				}
			});

			// Recycled rows are set both ways so a reused row does not keep an old highlight.
			if(lastPresetIndex == position){
				holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
				holder.nameText.setSelected(true);
			}else{
				holder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
				holder.nameText.setSelected(false);
			}
			return via;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder{
			TextView nameText;
			ImageView replaceIcon;
			ImageView renameIcon;
			ImageView deleteIcon;
		}
	}

	/**
	 * Grid of an NVR's child channels, columnCount to a page.
	 */
	public class ChannelGridAdapter extends BaseAdapter {
		/**
		 * Page number, or -1 for a single page that holds every cell.
		 */
		private int page;
		private int pageCount;
		private LayoutInflater inflater;
		private int itemHeight;

		public ChannelGridAdapter(int page, Context context, int pageCount, int itemHeight) {
			this.page = page;
			this.pageCount = pageCount;
			this.inflater = LayoutInflater.from(context);
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			if (page != -1) {
				// Integer division picks out the last page. With 10 channels, 4 per page and
				// pageCount 3, pages 0 and 1 give 4 and page 2 gives 10 - 2*4 = 2. With exactly 8
				// channels both pages give 4. columnCount must not be zero.
				if (cellCount() / columnCount != page) {
					return columnCount;
				}
				// last page holds the remaining cells
				return cellCount() - (pageCount - 1) * columnCount;
			}
			return cellCount();
		}

		@Override
		public Object getItem(int position) {
			// The child list is read at page times 4 plus position.
			if (nvrDevice.getChildDevices().size() >= 0) {
				return nvrDevice.getChildDevices().get(position + page * 4);
			}
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelViewHolder holder;
			View itemView;
			if (convertView == null) {
				holder = new ChannelViewHolder();
				itemView = this.inflater.inflate(R.layout.wtwlayout_item_nvr_child_grid, null);
				// Each row spans the full width at the fixed itemHeight. This applies to new
				// and recycled rows alike.
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) itemView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					itemView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = itemHeight;
					layoutParams.width = -1;
				}
				itemView.setLayoutParams(layoutParams);
				holder.photo = (ImageView) itemView.findViewById(R.id.nvr_child_photo_iv);
				holder.intervalIcon = (ImageView) itemView.findViewById(R.id.interval_iv);
				holder.conStateIcon = (ImageView) itemView.findViewById(R.id.con_state_iv);
				holder.connectionStatusIcon = (ImageView) itemView.findViewById(R.id.connection_status_iv);
				holder.nameText = (AlwaysMarqueeTextView) itemView.findViewById(R.id.nvr_child_name_tv);
				holder.normalDisplayLayout = (RelativeLayout) itemView.findViewById(R.id.normal_display_rl);
				holder.addDisplayLayout = (RelativeLayout) itemView.findViewById(R.id.add_display_rl);
				holder.gridItemLayout = (RelativeLayout) itemView.findViewById(R.id.item_nvr_child_grid_rl);
				itemView.setTag(holder);
			} else {
				holder = (ChannelViewHolder) convertView.getTag();
				AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (layoutParams == null) {
					layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					convertView.setLayoutParams(layoutParams);
				} else {
					layoutParams.height = itemHeight;
					layoutParams.width = -1;
				}
				convertView.setLayoutParams(layoutParams);
				itemView = convertView;
			}
			// Every cell but the first shows a divider.
			if (position != 0) {
				holder.intervalIcon.setBackgroundColor(getResources().getColor(R.color.gray_light));
				holder.intervalIcon.setVisibility(View.VISIBLE);
			} else {
				holder.intervalIcon.setVisibility(View.GONE);
			}
			// Only the cell the grid is laying out next, after the grid has a height, is filled;
			// other calls, such as measuring, return the view unchanged.
			if (parent.getChildCount() == position && parent.getHeight() > 0) {
				holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				holder.addDisplayLayout.setVisibility(View.GONE);
				holder.normalDisplayLayout.setVisibility(View.VISIBLE);
				// The cell index is page times columnCount plus position; an index past the
				// channels is the add cell.
				if (columnCount * this.page + position < nvrDevice.getChildDevices().size()) {
					final CameraDevice channelDevice = nvrDevice.getChildDevices()
							.get(columnCount * this.page + position);
					// The channel is marked as shown in the grid.
					channelDevice.shownInGrid = true;
					AppLog.logDebug("  mDevice.getiChannel():" + deviceInfo.getChannelIndex()
							+ " nvrDev.getiChannel():" + channelDevice.getChannelIndex() + "   position=" + position);
					if (channelDevice.online) {
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
						// The channel on screen is highlighted and its name becomes the title.
						if (deviceInfo.getChannelIndex() == channelDevice.getChannelIndex()) {
							holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
							holder.conStateIcon.setImageResource(0);
							currentDeviceName = channelDevice.name;
							titleText.setText(channelDevice.name);
							holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
						} else {
							holder.nameText.setTextColor(getResources().getColor(R.color.white));
							holder.gridItemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
							holder.conStateIcon.setImageResource(0);
						}
					} else if (channelDevice.getConnectState() == 2) {
						// Connect state 2 shows the password icon; other offline states show the
						// offline icon.
						holder.conStateIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					} else {
						holder.conStateIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
						holder.connectionStatusIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
					}
					String snapshotPath = channelDevice.getSnapshotPath();
					if (snapshotPath != null) {
						// the signature changes every 10 seconds so the snapshot gets reloaded
						((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with(WTWAT_LiveViewYLianNvrActivity.this)
								.asDrawable().load(snapshotPath).placeholder(holder.photo.getDrawable()))
								.signature(new com.bumptech.glide.signature.ObjectKey(System.currentTimeMillis() / 10000L)))
								.error(R.drawable.wtwsrcimage_home_pics_defualt)).into(holder.photo);
					} else {
						holder.photo.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
					}
					// Channel numbers show one-based, so index 0 reads as channel 1.
					holder.nameText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
							+ (channelDevice.getChannelIndex() + 1) + "(" + channelDevice.name + ")");
					final ChannelViewHolder clickedHolder = holder;
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Connect state 2 opens the password dialog; offline channels and the
							// channel on screen only show a message.
							if (channelDevice.getConnectState() == 2) {
								showPwdDialog(channelDevice);
								return;
							}
							if (!channelDevice.online) {
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
								return;
							}
							if (channelDevice.getChannelIndex() == deviceInfo.getChannelIndex()) {
								showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TongDaoXiangTongWuXuQH);
							} else {
								// Channel -1 means none yet, so the current device's channel is
								// used for the stop.
								if (channel == -1) {
									channel = deviceInfo.getChannelIndex();
								}
								// PTZ movement on the old channel is stopped before switching.
								CameraSessionManager.getInstance().stopPtzMove(deviceUid, channel);
								selectedDevice = channelDevice;
								isConnectedOnce = false;
								// remember the centre of the clicked thumbnail
								clickedHolder.photo.getLocationOnScreen(touchLocation);
								// The centre is the thumbnail's screen corner plus half its
								// measured size.
								touchLocation[0] = (int) (touchLocation[0] + clickedHolder.photo.getMeasuredWidth() / 2.0F);
								touchLocation[1] = (int) (touchLocation[1] + clickedHolder.photo.getMeasuredHeight() / 2.0F);
								presetController.showLoading();
								// Drawing and decoding stop before the new channel is opened.
								stopLiveView();
								// With playViaNvr the old channel is closed and the NVR asked for
								// the new one; channel 0 keeps the chosen quality, other channels
								// pass their own index as quality.
								if (playViaNvr) {
									CameraSessionManager.getInstance().stopPtzMove(deviceUid, channel);
									CameraSessionManager.getInstance().stopStream(deviceUid, channel);
									if (channel != 0) {
										CameraSessionManager.getInstance().closeChannel(deviceUid, channel);
									}
									if (selectedDevice.getChannelIndex() == 0) {
										CameraSessionManager.getInstance().startNvrLive(deviceUid, cameraChannel,
												selectedDevice.getChannelIndex());
									} else {
										CameraSessionManager.getInstance().startNvrLive(deviceUid,
												selectedDevice.getChannelIndex(), selectedDevice.getChannelIndex());
									}
								} else {
									// Otherwise the switch happens here at quality 2 and the
									// picture rebinds to the new channel.
									deviceInfo = channelDevice;
									CameraSessionManager.getInstance()
											.setStreamParams(channelDevice.uid, channel, channelDevice.getChannelIndex(), 2, 0, 0);
									CameraSessionManager.getInstance().startNvrLive(channelDevice.uid, 2,
											channelDevice.getChannelIndex());
									refreshLiveView();
								}
							}
						}
					});
				} else {
					// the cell after the channels adds cameras to the NVR's free channels
					holder.normalDisplayLayout.setVisibility(View.GONE);
					holder.addDisplayLayout.setVisibility(View.VISIBLE);
					itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Opens the camera picker for the NVR with request code 1111.
							startActivityForResult(new Intent(WTWAT_LiveViewYLianNvrActivity.this, WTWAT_AddIPCDeviceChooseActivity.class)
									.putExtra("deviceInfo", nvrDevice), 1111);
						}
					});
				}
			}
			return itemView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ChannelViewHolder {
			ImageView photo;
			AlwaysMarqueeTextView nameText;
			ImageView intervalIcon;
			ImageView connectionStatusIcon;
			ImageView conStateIcon;
			RelativeLayout addDisplayLayout;
			RelativeLayout normalDisplayLayout;
			RelativeLayout gridItemLayout;
		}
	}

	/**
	 * Gestures on the talk button and picture: a long press starts talking, and a tap toggles talk
	 * unless the model is restricted.
	 */
	public class PreviewGestureListener extends GestureDetector.SimpleOnGestureListener {
		private Context context;

		PreviewGestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "LONG " + e.getAction());
			IotcSession session = CameraSessionManager.getInstance().findCamera(deviceUid);
			// During timeline playback outside live mode a long press only shows the playback
			// message.
			if (session != null && !session.isLiveMode()) {
				if (isTimelinePlayback) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			}
			isLongPressing = true;
			// needRefresh remembers talkEnabled, so the release restarts listening only then.
			needRefresh = talkEnabled;
			if (talkEnabled) {
				startTalk();
			} else if (!talkEnabled) {
				if (deviceInfo.getDuplexMode() != 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_SheBeiZhiChiShuangGongDJ);
				}
				startTalk();
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			AppLog.logVerbose("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "SHOW " + e.getAction());
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			AppLog.logVerbose("setOnTouchListener", "SINGLE UP " + e.getAction());
			// Restricted models consume the tap without changing talk.
			if (DeviceModelGroups.isRestrictedModel()) {
				return true;
			}
			// A tap starts talk when the microphone is off and stops it when on.
			if (!micOn) {
				startTalk();
			} else {
				stopTalking();
			}
			return false;
		}
	}
    private int lastOrientation;

    int verGPS;
    int horGPS;

    /**
     * Read-only list of strings: rows cannot be selected and show only the title.
     */
    private class StringListAdapter extends BaseAdapter {
        class ViewHolder {
            TextView titleView;
            TextView subtitleView;
        }
        private Context context = null;
        private List<String> items = new ArrayList<String>();
        public StringListAdapter(Context context, List<String> items){
            this.context = context;
            this.items = items;
        }
        /**
         * false makes every row unclickable.
         */
        @Override
        public boolean isEnabled(int position) {
            return false;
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
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if(convertView == null){
				holder = new ViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_list_item, null);

				holder.titleView = (TextView)convertView.findViewById(R.id.tvTitle);
				holder.subtitleView = (TextView)convertView.findViewById(R.id.tvSubTitle);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }
            Object item = getItem(position);
            holder.titleView.setText(item+"");

            return convertView;
        }

    }

    /**
     * Handles the bottom menu: recording toggle, photo album panel, channel grid panel (after
     * stopping the stream), and the preset panel, which reloads the list each time it opens.
     */
    private class ActionClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if (vid == R.id.viedo_playback_ll) {
                toggleRecordingSimple();
            } else if (vid == R.id.photo_album_ll) {
                setPanelMode(101);
            } else if (vid == R.id.device_list_ll) {
                // stop the live streams before showing the device list
                CameraSessionManager.getInstance().stopStream(deviceUid, channel);
                CameraSessionManager.getInstance().notifyListeners(WTWAT_LiveViewYLianNvrActivity.this);

                // The device is marked as not showing before its stream stops with the quality
                // included.
                deviceInfo.isShowing =false;
                CameraSessionManager.getInstance().stopStream(deviceUid,cameraChannel,channel);

                // The overlay shows until a stream starts again.
                presetController.showLoading();
                setPanelMode(103);
                CameraSessionManager.getInstance().setCallback(null);
                if (echoPlayer != null) {
                    echoPlayer.clearFrames();
                }
                MyHorizontalScrollView myScrollView = timelineView;
                if (myScrollView != null) {
                    myScrollView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
                }
            } else if (vid == R.id.live_preset_vertical_rl) {
                // A visible preset panel is closed back to the grid; otherwise the panel opens and
                // the list is requested fresh.
                if (presetPanel.getVisibility() == View.VISIBLE) {
                    setPanelMode(103);
                } else {
                    setPanelMode(104);
                    presetList.clear();
                    presetAdapter.notifyDataSetChanged();
                    if (gettingPresetTip != null) {
                        gettingPresetTip.setVisibility(View.VISIBLE);
                    }
                    if (presetListView != null) {
                        presetListView.setVisibility(View.GONE);
                    }
                    awaitingPreset = true;
                    CameraSessionManager.getInstance().requestPresetList(deviceUid, channel);
                }
            }
        }
    }
}
