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
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.PacketInfo;
import com.sylato.bean.TimedEntry;
import com.sylato.manager.ManagerListener;
import com.sylato.util.AudioRecorder;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay;
import com.sylato.widget.SteViewPage;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;

import callback.OnItemActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;
import player.PlayerHelper;
import playback.PlaybackProgressListener;
import playback.PlaybackStateListener;

/**
 * One instance receives camera, audio, playback, gesture, click and PTZ callbacks through the
 * interfaces below. Any of them may reach the same fields, so state changes here affect every
 * path.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback,
		AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback,
		PlaybackStateListener, PlaybackProgressListener, t_2, ManagerListener, OnItemActionListener,
		PTZCtlView.OnTouchMoveListener {

	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds how many more getItemPosition calls should still report a change. It is reset to
		 * getCount() on every notify, is never negative, and stays zero when the list is empty.
		 */
		private int pendingRefreshCount = 0;
		List<View> views;

		/**
		 * The caller's list is kept by reference, so any edit to it must be followed by
		 * notifyDataSetChanged. Otherwise getCount and the pages on screen drift apart.
		 */
		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		/**
		 * The view is looked up by position, so the position must still index the list when the
		 * pager tears the page down. Removing from the list first and notifying later breaks that
		 * lookup.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * The return value -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy the
		 * page and call instantiateItem again. The counter counts calls, not distinct pages. With
		 * three views, the first three calls after a notify return -2, and the fourth falls
		 * through to super, which reports the page as unchanged.
		 */
		@Override
		public int getItemPosition(Object object) {
			// after notifyDataSetChanged every page is reported as changed once so it gets re-instantiated
			int remaining = pendingRefreshCount;
			if (remaining > 0) {
				remaining--;
				pendingRefreshCount = remaining;
				return -2;
			}
			return super.getItemPosition(object);
		}

		/**
		 * The same View object is both attached and returned as the page key. It must not already
		 * have a parent, or addView throws. A view that appears twice in the list breaks this.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		/**
		 * The count is set before calling super because the pager asks getItemPosition for its
		 * live pages during that call. If the order were reversed, those queries would see a count
		 * of zero and no page would be rebuilt.
		 */
		@Override
		public void notifyDataSetChanged() {
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * Identity comparison is enough because instantiateItem returns the very view it attached.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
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
	 * Static, so it is shared by every instance of this activity and outlives any one of them.
	 */
	public static Handler mainHandler;
	/**
	 * 16711935 is 0x00FF00FF. ANDed with an int, it keeps bytes 0 and 2 and clears bytes 1 and 3.
	 */
	private static final int ALTERNATE_BYTE_MASK = 16711935;
	/**
	 * One billion fits in an int, but multiplying it by more than two seconds exceeds
	 * Integer.MAX_VALUE. Any product therefore needs long arithmetic.
	 */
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
	private RelativeLayout basicInfoLayout;
	RelativeLayout topRelativeLayout;
	private LinearLayout ptzPanelLayout;
	private ListView presetListView;
	RelativeLayout controlBottomLayout;
	private ImageView arrowImage;
	private FrameLayout hdFrame;
	private long lastClickTime;
	private m_2 dateAdapter;
	private FrameLayout fhdFrame;
	private long lastUpdateTime;
	private RelativeLayout monitorLayout;
	private FrameLayout liveContainer;
	private LinearLayout settingPanel;
	private boolean isSnapshotInProgress;
	private ButtonClickListener buttonClickListener;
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
	com.tutk.IOTC.a_2 camera;
	private ImageButton backButton;
	private boolean isAudioTalking;
	private int retryDelay;
	private String devNickname;
	private ImageView albumIcon;
	private TextView fpsText;
	private TextView qualityStandardText;
	private SteViewPage viewPager;
	private RadioGroup pageIndicatorGroup;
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
	private kankan.wheel.widget.timewheeltools.h_2 timeWheel;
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
	ProgressOverlay progressOverlay;
	View popupContentView;
	private FrameLayout firstModeTab;
	private EditTextDrawable pwdEditText;
	private FrameLayout secondModeTab;
	RelativeLayout topLayout;
	private FrameLayout fourthModeTab;
	private PopupWindow deleteDialogPopup;
	private FrameLayout enlargeLayout;
	private boolean isPlaying;
	private SeekBar micSeekBar;
	PopupWindow abPopup;
	/**
	 * Audio starts unmuted and not listening. The echo player and its queues stay null until audio
	 * is started, so users must check for null.
	 */
	private boolean isMute = false;
	private boolean isListening = false;
	private AudioEchoPlayer echoPlayer = null;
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
	/**
	 * Paging starts at page zero with no pages; pageCount is public, so other classes can read or
	 * change it.
	 */
	public int currentPage = 0;
	public int pageCount = 0;
	boolean isFirstFrame = true;
	boolean showControls = true;
	/**
	 * A single frame-info object is created per activity and reused for every frame, rather than
	 * allocated per frame.
	 */
	com.tutk.IOTC.c_2.d0_2 avFrameInfo = new com.tutk.IOTC.c_2.d0_2();
	private FrameQueue echoQueue = null;
	private AudioRecorder audioRecorder = null;
	private int videoQuality = 2;
	private boolean isFullScreen = false;
	private boolean isFirstStart = true;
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
	/**
	 * These final fields have no initializer, so each constructor must assign every one of them
	 * exactly once, or the class does not compile.
	 */
	private final int hideDelay;
	private final int clickTimeout;
	private final int longPressTimeout;
	private final int swipeThreshold;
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
	boolean isConnected;
	private Handler uiHandler;
	private String pathNvr;
	private CameraDevice currentDevice;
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
	ItemListAdapter itemListAdapter;
	PlayerHelper.Config playerConfig;
	boolean isEnlarged;
	private boolean isShowingCalendar;
	boolean firstGetVRListFinished;
	Bitmap[] snapshots;
	boolean isSnapshotReady;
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
	SurfaceDecoder surfaceDecoder;
	boolean isDecoderStarted;
	private int playbackTimeDiff;
	private boolean isZoomed;
	private boolean isCursorShowing;
	/**
	 * Like the final fields above, these two heights must be set once in every constructor.
	 */
	private final int fullScreenHeight;
	private final int layoutHeight;
	boolean isRecordingStarted;
	RecordHelperMp4v2 recordHelper;
	boolean isRecording;
	private boolean isReceivedAudio;
	private List<ListEntry> eventList;
	ProgressOverlay.Listener overlayListener;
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
	PlaybackEventAdapter.OnItemListener eventItemListener;
	private BroadcastReceiver broadcastReceiver;
	private Handler timeHandler;
}
