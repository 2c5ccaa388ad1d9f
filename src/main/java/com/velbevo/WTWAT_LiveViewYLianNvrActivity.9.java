package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import androidx.viewpager.widget.PagerAdapter;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.AudioFrame;
import com.elneren.echo.FrameInfo;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.IotcSession;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.CameraClient;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.PresetControlDialog;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import kankan.wheel.widget.timewheeltools.DateWheelView;
import listener.DeviceDataListener;
import com.sylato.DeviceEventListener;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
		GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener,
		CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, DeviceEventListener, DeviceDataListener, IotcListener,
		DeviceManagerListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener {
	private boolean compactLayout = false;
	private boolean isPaused2 =false;
	private RadioGroup pageIndicatorGroup;
	RelativeLayout  controlBottomLayout;
	RelativeLayout  calendarLayout;
	RelativeLayout  monitorLayout;
	PresetControlDialog presetPanel2;
	Resources		resources;

	private AudioEchoPlayer audioPlayer = null;
	FrameQueue audioEncoder = null;

	int currentSpeed = 0;
	int connectionMode = 0;
	int scrollX = 0;
	int currentPage2 = 0;
	public int selectedPosition = 0;
	int lastSelectedIndex;
	int gestureStateCount;
	int pendingCheckCount;
	boolean autoPlay = true;

	private FrameQueue echoPlayer = null;

	private AudioRecorder sdkHelper = null;
	Bitmap lastFrame;
	private GLView glView;
	private ImageButton backButton;
	private PTZCtlView ptzControlView;
	private FrameLayout gestureFrame;
	private CameraDevice deviceInfo;
	private TextView titleText2;
	private TextView subtitleText;
	private TextView nvrText;
	private String deviceUid;
	private int channel;
	private boolean awaitingPreset = false;
	private boolean isPaused = false;

	private boolean capabilityPending = true;
	private boolean isConnected = false;
	private boolean isConnected2 = false;
	private long lastActionTime;
	private long endTime;

	private final int firstConstant;
	private final int secondConstant;
	private final int thirdConstant;

	private int playbackMode;
	private boolean autoReconnect;
	private boolean isPtzActive;
	private int retryCount;
	private Handler delayHandler;
	private Handler dialogHandler;
	private int audioCodec;
	private Handler mainHandler2;
	private boolean audioStarted;

	private boolean micOn;
	private ImageView iconView;
	private ImageView indicatorIcon;
	private ImageView overlayIcon;

	private ImageView fullscreenIcon;

	private PopupWindow albumPopup;
	private Button albumButton;
	MyHorizontalScrollView timelineView;

	private Button cancelButton2;
	private DateWheelView timeWheel;
	private ArrayList<String> channelNames;

	private StringListAdapter channelListAdapter;

	private String currentDate;
	private PopupWindow datePopup;

	private FrameLayout bottomBarLayout;
	private LinearLayout bottomBar;
	private ImageView playIcon;
	private TextView playText;
	private LinearLayout bottomBar2;
	private TextView clarityIcon;
	private TextView qualityText;
	private LinearLayout controlLayout;
	private TextView dateText;
	private TextView endTimeText;
	private View popupAnchor;
	private Button loudspeakerButton;
	private ImageView loudspeakerImage;

	long lastPtzTime = 0;
	long currentPtzTime = 0;
	protected int currentMode;
	boolean isDecoding;
	boolean awaitingResponse;
	private boolean hasRecords;
	private int playbackStream;
	int tabIndex;
	TextView fpsText;
	Dialog loadingDialog;
	private FrameLayout animationContainer;
	TextView dateText2;

	private boolean isFullscreen;

	/**
	 * Sorts entries newest first: a non-null entry with the larger time comes first, so times 100
	 * and 200 sort as 200, 100. A null second argument returns -1 and a null first argument
	 * returns 1, so nulls go after non-null entries.
	 */
	private class TimeComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry object1, TimedEntry object2) {
			if (object2 == null) {
				return -1;
			} else if (object1 == null) {
				return 1;
			}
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
	 * true dismisses the preset panel and queues 998 after 300 ms. false queues 1000 after 100 ms.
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

	int eventNotificationIndex = 0;

	@Override
	public void onExtInfoN0(String strDID, String strModel,
							String strDeviceVersion, int nRecord, int nTFExist, int nTFTotalSize,
							int nTFRemainSize, int nTemperature, int jcEthernet, int jcWifi, int jcWifiStrong,
							int jcLedState, int jcLedLvl, int jcAudio, int jcAudioLvl) {
	}

	public static Handler mainHandler;

	/**
	 * Stops recording before micOn is cleared, so the pauseStreams() check still sees the state
	 * that held while talking. Streams are paused only when neither audioStarted nor micOn is set.
	 */
	protected void stopTalking() {
		AppLog.logDebugAt("onTouch", "button_say.StopTalk");
		if (this.sdkHelper != null) {
			this.sdkHelper.stopRecord2();
			if (!this.audioStarted && !this.micOn) {
				this.pauseStreams();
			}
			if (this.audioPlayer != null) {
				if(DeviceModelGroups.isModelGroupn0())
					this.audioPlayer.setSilent(false);
				this.audioPlayer.enabled = 0;
			}

			CameraSessionManager.getInstance().stopTalk(this.deviceUid, this.channel);
		}
		this.micOn = false;
		// The speaker button is reset through runOnUiThread, so this method can be called from a
		// non-UI thread.
		this.runOnUiThread(new Runnable() {
			@Override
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
	 * Saves the last rendered frame as a snapshot at lastSnapshotDir/uid/uid+channelIndex.jpg. For
	 * uid "ABC" and channel index 2 the path is .../ABC/ABC2.jpg, so each channel keeps one file
	 * and overwrites it. The method returns with nothing saved if there is no frame, no device, or
	 * no usable storage.
	 */
	public void stopAllTasks() {
		if(glView!=null){
			this.lastFrame = glView.getLastPlayingView();
		}


		if (this.lastFrame == null) return;
		if (deviceInfo ==null) {return;}
		if (!MediaFileUtil.isStorageReady()) {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_NinDeShouJiWeiAnZSDK).toString(), 0).show();
			return;
		}
		// mkdir creates one level at a time, so the parent is made before the per-device folder. A
		// SecurityException is swallowed, and saving is still attempted.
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
		String str = file2.getAbsoluteFile() + "/" + this.deviceUid + deviceInfo.getChannelIndex() + ".jpg";
		Bitmap localBitmap = this.lastFrame;
		AppLog.logDebugAt("IOTCamera", "抓图：" + str);
		if ((localBitmap == null) || (localBitmap.isRecycled()))
		{
			AppLog.logVerbose("IOTCamera", "this.bitmap is  null------------------");
			return;
		}
		this.saveBitmapToFile(str, localBitmap);
	}


	/**
	 * Forwarded with no top-activity or uid check: what 1112, obj = did, arg1 = resultId, arg2 =
	 * param.
	 */
	@Override
	public void onResultP0(String did, int resultId, int param) {
		Message localMessage = new Message();
		localMessage.what = 1112;
		localMessage.obj = did;
		localMessage.arg1 = resultId;
		localMessage.arg2 = param;
		this.mainHandler2.sendMessage(localMessage);
	}

	@Override
	public void onResultQ(String did, int resultId, int result) {
	}

	@Override
	public void onSpeakerReady() {
	}

	@Override
	public void onResultS(String did, int resultId, int result) {
	}

	@Override
	public void onDeviceListReceived(List<RecordFile> list) {
	}

	@Override
	public void onResultU(String did, int resultId, int result) {
	}

	@Override
	public void onResultV(String did, int resultId, int result) {
	}

	/**
	 * true dismisses the loading dialog and queues 996 after 100 ms. false queues 1000 after 100
	 * ms.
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
	public void onRecordingChanged(boolean isRecording) {
	}

	@Override
	public void onPlayStatus(int status) {
	}

	/**
	 * Drops any direction that arrives within 400 ms of the last command that was sent. Direction
	 * -1 returns before lastPtzTime is updated, so it does not restart the 400 ms window.
	 */
	@Override
	public void onDirectionChanged(int direction) {

		currentPtzTime = System.currentTimeMillis();

		if (currentPtzTime - lastPtzTime < 400) {
			return;
		}

		if (direction == -1) {
			return;
		}

		lastPtzTime = currentPtzTime;

		// A command is sent only when the PTZ mode is 1 or isDeviceOnline() is true.
		if ((deviceInfo.getPtzMode() != 1) && (!isDeviceOnline())) {
			return;
		}

		// Maps the view's direction to a PTZ command code: 0 to 1, 1 to 2, 2 to 3 and 3 to 6. Any
		// other value sends nothing.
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
	 * Results are forwarded only while this activity is on top and only for its own uid. The
	 * message's what is the resultId and the value is under the key "Result".
	 */
	@Override
	public void onExtResult(String did, int resultId, int param) {
		String className = this.getClass().getSimpleName();
		boolean state = DeviceListFragment.isTopActivity(className);
		if (state) {
			if(!did.equals(this.deviceUid)) return;

			if (did.equals(deviceUid)) {
				final Bundle localBundle = new Bundle();
				localBundle.putInt("Result", param);
				android.os.Message msg = new android.os.Message();
				msg.what = resultId;
				msg.setData(localBundle);
				this.mainHandler2.sendMessage(msg);
			}
		}
	}

	@Override
	public void onDataB1(String did, byte[] data, int size) {
	}

	/**
	 * An empty array is dropped. Otherwise the bytes are passed to the handler as message 833
	 * under the key "data".
	 */
	@Override
	public void onExtData(String did, final byte[] data, int pos) {
		AppLog.logVerbose("test", "liveview  callBackGetWIFIList");
		if (data.length <= 0) return;
		Bundle args = new Bundle();
		args.putByteArray("data", data);
		android.os.Message localMessage = new android.os.Message();
		localMessage.what = 833;
		localMessage.setData(args);
		this.mainHandler2.sendMessage(localMessage);
	}


	/**
	 * The old GL view is detached and recycled before the view is looked up again, so it does not
	 * keep rendering the previous session.
	 */
	public void attachCamera() {
		if (this.glView != null) {
			this.glView.deattachCamera();
			this.glView.recycled();
		}

		this.glView = (GLView) findViewById(R.id.monitorLayout_glview);
		CameraClient camera = IotcDeviceManager.getInstance().findSession(deviceUid);

		// When no device was passed in, it is taken from the list cache and given this activity's
		// channel.
		if(deviceInfo==null) {
			deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
			deviceInfo.setChannel(channel);
		}

		this.glView.attachCamera(camera, 5, deviceInfo);
		this.glView.receiveFrameData(deviceInfo.getThumbnail());
		this.glView.setIsHorizontal(this.compactLayout);
		this.glView.setChannel(this.channel);
		this.glView.setMaxZoom(3.0f);
		this.glView.setmUid(deviceUid);
		this.glView.setHandle(delayHandler);

		// The video area is 0.57 of the screen width. A 1080 px wide display gives (int)(1080 *
		// 0.57) = 615 px.
		int w = this.getWindowManager().getDefaultDisplay().getWidth();
		int h = (int) ((float) w * 0.57f);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,h);

		if (this.glView != null) this.glView.setLayoutParams(params);
		if (monitorLayout != null) this.monitorLayout.setLayoutParams(params);
	}

	@Override
	public void onStateChanged(int state) {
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
		// isPaused holds the preset-support flag, and isDeviceOnline() reads it to gate PTZ
		// commands.
		isPaused = (fgSupportPreset == 1);
		// capabilityPending makes sure message 995 is queued only once per activity, even if
		// capability info arrives again.
		if (this.capabilityPending) {
			this.dialogHandler.sendEmptyMessageDelayed(995, 100);
			this.capabilityPending = false;
		}
	}

	@Override
	public void onSignalStrength(String uid, int strength) {

	}

	@Override
	public void onRecordListReceived(List<AlarmRecord> list) {
	}

	@Override
	public void onPushEvent(String arg5, byte[] arg6, int arg7, int arg8, int arg9, int arg10, int arg11, int arg12,
							int arg13) {
	}

	/**
	 * Frames are queued only while this activity is on top and the player is running. The frame
	 * type value is stored in sampleCount, and flags is always 0xff00ff.
	 */
	@Override
	public void onExtRawF1(byte[] data, int nFrmType, int nFrmNo, long nTimeStamp) {
		String className = this.getClass().getSimpleName();
		boolean isTop = DeviceListFragment.isTopActivity(className);

		if (isTop) {
			if (!audioPlayer.isRunning()) {
				return;
			}

			if (echoPlayer != null && audioPlayer != null && this.audioPlayer.isRunning()) {
				FrameInfo frameInfo = new FrameInfo();
				AudioFrame e = new AudioFrame();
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
	 * Always true for model groups J and M. For other models it follows isPaused, which
	 * onCameraCapability sets when fgSupportPreset == 1.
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
	 * Caps retryCount at the device's maxCount. A maxCount of 0 or below means no cap.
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
	 * Like onExtToggleM, but the add row is reset before the dismiss, and 999 is queued instead.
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
	 * Sets the music stream to its maximum. Flags 0 means no volume UI is shown.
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
	 * Callbacks are ignored unless a preset request is pending. An awake state sets hasRecords,
	 * queues message 997 and ends the wait. Any other state forwards presetName and presetIndex as
	 * message 2 and keeps waiting.
	 */
	@Override
	public void onExtStateH1(String presetName, int status, boolean isAwake) {
		if (!this.awaitingPreset) {
			return;
		}
		if (isAwake) {
			this.hasRecords = true;
			this.dialogHandler.sendEmptyMessage(997);
			this.awaitingPreset = false;
		} else {
			android.os.Message localMessage = new android.os.Message();
			localMessage.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", presetName);
			bundle.putInt("presetIndex", status);
			localMessage.setData(bundle);
			this.dialogHandler.sendMessage(localMessage);
		}
	}
	
	protected void initTimePicker() {
		this.albumButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WTWAT_LiveViewYLianNvrActivity.this.autoReconnect = true;
				WTWAT_LiveViewYLianNvrActivity.this.isPtzActive = true;
				// The wheel's text must match "yyyy-MM-dd HH:mm".
				long selectedTimestamp = DateUtil2
						.parseWithPattern("yyyy-MM-dd HH:mm", WTWAT_LiveViewYLianNvrActivity.this.timeWheel.getTime());
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(selectedTimestamp);
				
				WTWAT_LiveViewYLianNvrActivity.this.lastSelectedIndex = c.get(Calendar.YEAR);
				// Calendar.MONTH is 0-based, so January (0) is stored as 1 before it is passed to
				// the timeline.
				WTWAT_LiveViewYLianNvrActivity.this.pendingCheckCount = (c.get(Calendar.MONTH) + 1);
				WTWAT_LiveViewYLianNvrActivity.this.gestureStateCount = c.get(Calendar.DAY_OF_MONTH);
				
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentDay(WTWAT_LiveViewYLianNvrActivity.this.gestureStateCount);
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentMonth(WTWAT_LiveViewYLianNvrActivity.this.pendingCheckCount);
				WTWAT_LiveViewYLianNvrActivity.this.timelineView.setCurrentYear(WTWAT_LiveViewYLianNvrActivity.this.lastSelectedIndex);
				WTWAT_LiveViewYLianNvrActivity.this.autoReconnect = true;

				// In fullscreen, live view is stopped before the record query is sent.
				if (WTWAT_LiveViewYLianNvrActivity.this.isFullscreen) {
					CameraSessionManager.getInstance().stopLiveView(deviceUid, channel);
					disconnectCamera();
				}

				WTWAT_LiveViewYLianNvrActivity.this.refreshTimeline();

				// Mode 1 sends audioCodec cast to a byte, and mode 2 sends it as an int. Any other
				// mode queries nothing.
				if (1 == playbackMode) {
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().queryRecordList(deviceUid,
								channel,
								WTWAT_LiveViewYLianNvrActivity.this.deviceInfo.getChannelIndex(),
								WTWAT_LiveViewYLianNvrActivity.this.timelineView.getToadyStartTime(), 0, WTWAT_LiveViewYLianNvrActivity.this.playbackStream,
								(byte)(audioCodec));
					}
				} else if (playbackMode == 2){
					if(WTWAT_LiveViewYLianNvrActivity.this.deviceInfo != null) {
						CameraSessionManager.getInstance().queryRecordListEx(WTWAT_LiveViewYLianNvrActivity.this.deviceUid,
								WTWAT_LiveViewYLianNvrActivity.this.channel,
								WTWAT_LiveViewYLianNvrActivity.this.deviceInfo.getChannelIndex(),
								WTWAT_LiveViewYLianNvrActivity.this.timelineView.getToadyStartTime(), 0, WTWAT_LiveViewYLianNvrActivity.this.playbackStream,
								WTWAT_LiveViewYLianNvrActivity.this.audioCodec);
					}
				}

				if ((WTWAT_LiveViewYLianNvrActivity.this.albumPopup != null) && (WTWAT_LiveViewYLianNvrActivity.this.albumPopup.isShowing())) {
					WTWAT_LiveViewYLianNvrActivity.this.albumPopup.dismiss();
				}

				WTWAT_LiveViewYLianNvrActivity.this.awaitingResponse = false;
				// Only model group J also sets and shows a time range for the chosen day.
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
	 * Same forwarding as onExtResult, but the value goes under the key "param" and
	 * awaitingResponse is cleared. Handlers must read the key that matches the callback.
	 */
	@Override
	public void onExtResultI(String did, int resultId, int result) {
		String className = this.getClass().getSimpleName();
		boolean state = DeviceListFragment.isTopActivity(className);
		if (state) {
			if (did.equals(deviceUid)) {
				if(!did.equalsIgnoreCase(deviceUid)) return;
				final Bundle localBundle = new Bundle();
				localBundle.putInt("param", result);
				android.os.Message msg = new android.os.Message();
				msg.what = resultId;
				msg.setData(localBundle);
				this.awaitingResponse = false;
				this.mainHandler2.sendMessage(msg);
			}
		}
	}

	@Override
	public void onTalkEnabled(boolean enabled) {
	}

	@Override
	public void onPlaybackTime(long time) {
		IotcSession camera = CameraSessionManager.getInstance().findCamera(deviceUid);
		if (camera != null) {
			camera.setPlaybackTime(time);
		}
	}

	/**
	 * Works only in compact layout and does nothing while the timeline is being dragged, moved or
	 * flung. isDecoding tracks whether the overlay controls are shown.
	 */
	public void onScreenTap() {
		if (!compactLayout) return;
		if (timelineView != null) {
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

			// The timeline stays hidden in fullscreen even when the controls are shown.
			if (!isFullscreen)
				findViewById(R.id.timelineView).setVisibility(View.VISIBLE);

			controlBottomLayout.startAnimation(animation);
			calendarLayout.startAnimation(animation);

			// Message 99 is queued 13 s after the controls are shown.
			delayHandler.sendEmptyMessageDelayed(99,13000);
		}
	}

	private class ViewPagerAdapter extends PagerAdapter {
		private int pendingRefreshCount = 0;
		List<View> pageViews;

		public ViewPagerAdapter(List<View> views) {
			this.pageViews = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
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
			// The count is set before super.notifyDataSetChanged(), because super runs the
			// getItemPosition calls that use it.
			this.pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}

		@Override
		public boolean isViewFromObject(View container, Object object) {
			return container == object;
		}
	}
}
