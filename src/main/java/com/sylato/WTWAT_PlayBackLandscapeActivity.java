/*
 * Plays a camera's recorded video in landscape and keeps its controls in step with the stream.
 * Frame callbacks from the camera session arrive off the main thread and are posted to
 * messageHandler, which updates the monitor, the time label and the seek bar, while result
 * callbacks become what=797 messages that change sPlayState and the play/pause icon. onExtDataF1
 * pushes frames into frameSink, which the AmrAudioPlayer created in onCreate consumes.
 * onBufferLevel pauses or resumes the remote playback from the cache level. The static fields
 * describe the recording and device and are read throughout.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.Frame;
import com.sylato.util.MediaInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.dordenex.NVRIPC.R;

@SuppressLint("NewApi")
public class WTWAT_PlayBackLandscapeActivity extends BaseActivity implements View.OnClickListener,IotcCallbackMarker, CameraCallbackDispatcher.ExtendedCallback,
		IotcListener {

	/**
	 * The three states sPlayState takes. Its initial value is 0, which matches none of them, so
	 * updatePlayButton shows the play icon until a result moves it to STATE_PLAYING.
	 */
	private static class PlayState {
		static int STATE_PLAYING = 1;
		static int STATE_PAUSED = 2;
		static int STATE_TIMEOUT = 3;
	}

	/**
	 * Static, so one copy is shared by every instance of this activity. They supply the
	 * recording's start time and length, the device uid, the channel and the camera used for the
	 * thumbnail and for filtering frames.
	 */
	public static EventPlaybackFragment.EventInfo sPlaybackInfo;
	public static int sPlayState;
	public static CameraDevice sCamera;
	public static int sChannel;
	public static int sSessionFlag;
	public static String sDeviceUid = "";
	private static final int COLOR_MAGENTA = 0xFF00FF;

	private boolean hasStarted;
	protected boolean playbackEnded;
	private LinearLayout controlLayout;
	private ImageView backImage;
	private TextView titleText;
	private TextView nowTimeText;
	private TextView totalTimeText;
	private SeekBar seekBar;
	/**
	 * Length of the recording in seconds. It is the seek bar's maximum and, plus one, the
	 * total-time label.
	 */
	private int durationSec;
	private ImageView pauseButton;
	private ImageButton fullScreenButton;
	private RelativeLayout titleBar;
	private long lastFrameTime;
	private long recordStartTime;

	/**
	 * Last second written to the time label. Because it starts at 0, a first frame with timesec 0
	 * does not update the label.
	 */
	private long lastShownSecond;

	int currentSecond = 0;
	private int skipCounter = 0;
	private long lastUpdateMillis = System.currentTimeMillis();

	private Monitor monitorView = null;
	private boolean isStarted = false;
	private boolean isReady = false;
	private int pendingChannel = -1;
	Bitmap[] frameBuffers = new Bitmap[2];
	boolean isFrameReady = false;
	int[] dataSizeHolder = new int[1];
	int[] timeHolder = new int[1];
	Bitmap currentFrame = null;
	int frameIndex = 0;
	/**
	 * Set when the user releases the seek bar and cleared by the next frame flagged as an I-frame.
	 * onExtDataU0 drops frames while it is set.
	 */
	private boolean isSeeking = false;
	/**
	 * Created on the main thread, so every message sent from the camera callbacks is handled
	 * there. what=99 carries a frame's second and what=797 carries a command result.
	 */
	private Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				Bundle bundle = msg.getData();
				bundle.getByteArray("data");
				switch (msg.what) {
					// The label and the seek bar change only when the second differs from
					// lastShownSecond, so the many frames within one second cause a single update.
					// The label shows ts+1. For example, frames at second 41 show 00:00:42.
					case 99: {
						int ts = bundle.getInt("timesec");
						if (currentFrame != null) {
							monitorView.renderBitmap(currentFrame);
							try {
								Thread.sleep(5);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (!(nowTimeText == null || lastShownSecond ==ts)) {// 直到时间更新才更新seekbar
							String texttime = formatTime((ts) + 1);
							AppLog.logWithCaller("ddd", "  timesec ="+ts+"ss = texttime ="+texttime);
							lastShownSecond = ts;
							nowTimeText.setText(texttime + "");
							seekBar.setProgress(ts);
							currentSecond = ts;
						}
					}
					break;
					// paramType and result come from onExtResultQ. Types 1, 5 and 6 mark playback
					// as playing, and 7 sets playbackEnded.
					case 797: {
						int paramType = bundle.getInt("paramType");
						switch (paramType) {
							case 1: {
								AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
								sPlayState = PlayState.STATE_PLAYING;
								updatePlayButton();
							}
							break;
							// The first start result while not playing cancels the pending
							// connect-timeout task, so the timeout toast is not shown afterwards.
							case 16: {
								int mPlaybackChannel = bundle.getInt("result");
								System.out.println("AVIOCTRL_RECORD_PLAY_START mPlaybackChannel =" + mPlaybackChannel);
								if (sPlayState != PlayState.STATE_PLAYING) {
									removeCallbacks(connectTimeoutTask);
									sPlayState = PlayState.STATE_PLAYING;
									updatePlayButton();
								}
							}
							break;
							case 7: {
								AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
								playbackEnded = true;
							}
							break;
							case 5:
							case 6: {
								sPlayState = PlayState.STATE_PLAYING;
								updatePlayButton();
							}
							break;
							default:
								break;
						}
					}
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
	 * 连接超时
	 */
	private Runnable connectTimeoutTask = new Runnable() {
		// If no start result has moved the state to playing, the state becomes STATE_TIMEOUT and a
		// toast is shown. The icon is refreshed in both cases.
		public void run() {
			//回放连接超时
			if (sPlayState != PlayState.STATE_PLAYING) {
				sPlayState = PlayState.STATE_TIMEOUT;
				MessageUtil.showShortToast(WTWAT_PlayBackLandscapeActivity.this,R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);

			}
			updatePlayButton();

		}
	};

	/**
	 * Runs on the main thread through onExtResultI. It releases the monitor before finishing so
	 * frames stop being rendered into it.
	 */
	private Runnable deviceOfflineTask = new Runnable() {

		// 当设备不在线时 退出 回放页面
		@Override
		public void run() {
			Toast.makeText(WTWAT_PlayBackLandscapeActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX),
					Toast.LENGTH_SHORT).show();
			stopPlayback();
			finish();
		}
	};
	private void bindViews() {

		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));

		findViewById(R.id.left_ll).setOnClickListener(this);

		titleBar = (RelativeLayout) findViewById(R.id.live_title);
		// mutate gives this view its own drawable, so setting the alpha does not affect other
		// views that share the background. An alpha of 58 out of 255 leaves the bar mostly
		// transparent.
		titleBar.getBackground().mutate().setAlpha(58);

		nowTimeText = (TextView) findViewById(R.id.nowTime);
		totalTimeText = (TextView) findViewById(R.id.totalTime);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);
		monitorView=(Monitor)findViewById(R.id.monitorLayout);

		// durationSec is still 0 here because initPlayback runs after bindViews. setupControls
		// sets the real maximum.
		seekBar.setMax(durationSec);

		pauseButton = (ImageView) findViewById(R.id.pause);

		fullScreenButton = (ImageButton) findViewById(R.id.iv_full_screen);
		fullScreenButton.setOnClickListener(this);
	}
	/**
	 * 初始化回放
	 */
	private void initPlayback() {
		// Nothing is set up when no recording info is present. In that case isReady stays false
		// and the seek bar and pause button get no listeners.
		if (sPlaybackInfo != null) {
			recordStartTime = sPlaybackInfo.startTime;
			durationSec = ByteUtil.byteArrayToShort(ByteUtil.shortToBytes(sPlaybackInfo.durationSeconds), 0);
			monitorView.setMaxZoom(3.0f);

			// The +1 matches the one added to the current time in the handler, so the final second
			// reads the same as the total.
			totalTimeText.setText(formatTime(durationSec + 1));

			setupControls();
			isReady = true;
			monitorView.setIsHorizontal(true);
			monitorView.setHandle(messageHandler);
			monitorView.setMaxZoom(3.0f);
			monitorView.isPlayback = true;

			// Shows the camera's stored thumbnail in the monitor before any frame arrives.
			monitorView.showThumbnail(sCamera.getThumbnail());

			CameraSessionManager.getInstance().notifyListeners(this);
		}
	}
	private void stopPlayback() {
		AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(1)");
		if (monitorView != null) {
			monitorView.release();
		}
	}
	private void updatePlayButton() {

		if (sPlayState == PlayState.STATE_PLAYING) {
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
		}else {
			pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
		}
	}
	/**
	 * 时间转换
	 */
	public static String formatTime(int time) {
		// Formats seconds as HH:MM:SS. Zero or negative input, and anything of 100 hours or more,
		// gives 00:00:00.
		String retTime = "";
		if (time > 0) {
			int min = time / 60;
			if (min < 60) {
				retTime = "00" + ":" + padTwoDigits(min) + ":" + padTwoDigits(time % 60);

			}else
			{
				// Example: 3725 gives min=62, hour=1, min2=2 and 3725-3600-120=5 seconds, so the
				// result is 01:02:05. 125 stays in the branch above and gives 00:02:05.
				int hour = min / 60;
				if(hour > 99)//超过99小时 暂时不考虑
					retTime = "00:00:00";
				else
				{
					int min2 = min % 60;
					retTime = padTwoDigits(hour) + ":" +  padTwoDigits(min2) + ":"
							+ padTwoDigits(time - hour * 60 * 60 - min2 * 60);
				}
			}
		} else {
			retTime = "00:00:00";
		}
		return retTime;
	}
	private void requestNextChunk() {
		// Called by onBufferLevel when the cache is low. It asks the session to resume sending the
		// recording for this device, start time and channel.
		CameraSessionManager.getInstance().resumeRecordPlay(sDeviceUid, recordStartTime, sChannel);
	}
	private void requestPrevChunk() {
		// Called by onBufferLevel when the cache is high. It pauses the remote playback with the
		// same identifiers.
		CameraSessionManager.getInstance().pauseRecordPlay(sDeviceUid, recordStartTime, sChannel);
	}
	// 返回按钮
	@Override
	public void onClick(View v) {
		// The full-screen button and the back area both leave the page, releasing the monitor
		// first.
		switch (v.getId()) {
			case R.id.iv_full_screen:
			case R.id.left_ll:
				stopPlayback();

				finish();
				break;

			default:
				break;
		}
	}
	/**
	 * 在线时 callback 获取码流
	 */
	@Override
	public void onExtDataF1(byte[] rawData, int width, int height, long timeStamp) {
		// Frames are ignored unless this activity is on top and the player thread is running.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;

		if (!playbackController.isRunning()) {
			return;
		}
		// Each frame is wrapped with its size, timestamp and the COLOR_MAGENTA codec tag, then
		// queued for playbackController.
		MediaInfo info1 = new MediaInfo();
		Frame f = new Frame();
		info1.width = width;
		info1.timestamp = timeStamp;
		info1.codec = COLOR_MAGENTA;
		f.info = info1;
		f.data = rawData;
		info1.height = height;
		frameSink.push(f);
	}
	@Override
	public void onRecordData(String strDID, byte[] pData, int size, int nIFrame, int nSeekPos, int timeStamp, int totalTime, int encodeMethod, int cnt_online, int reserve2) {

	}
	@Override
	public void onCameraCapability(String strDID, String strCapbility,
		String strDeviceType, int nAudioFormat, int nVideoFormat,
		int nHave2ndCodec, int ptzType, int nHaveSD, int wifimode,
		int netproxy, int repeater, int nHaveWifi, int nHaveIOAlarm,
		int nSupportHDRecord, int nSetPaswd, int ledmode, int nHaveIPUser,
		int videoQuality, int videoFrameRate, int maxIPUser, int m_nPPPPMsgHelpState,
		int cameraVer, int isPPCam, int isNewGUI, int fwVersion, int ptzVersion,
		int maxSD, int language, int resolution, int supportMotor) {

	}
	/**
	 * Cache levels from 150 to 300 change nothing. throttleCounter and lastReportedLevel are
	 * shared by both branches.
	 */
	@Override
	public void onBufferLevel(int cacheTime) {
		// 根据缓存时长请求前后的回放数据
		if(cacheTime > 300)
		{
			// Hysteresis: with more than 300 cached, the level must rise past the last reported
			// one on more than ten calls before playback is paused. Example: from level 0, the
			// eleventh call at 320 pauses it and sets the level to 320.
			if(cacheTime > lastReportedLevel) {
				if (++throttleCounter > 10) {
					lastReportedLevel = cacheTime;
					throttleCounter = 0;
					// Once case 7 has set playbackEnded, playback is no longer paused or resumed.
					if(!playbackEnded)
						requestPrevChunk();
				}
			}

		}else if(cacheTime < 150)
		{
			// Mirror of the branch above. Below 150, the level must fall under the last reported
			// one on more than ten calls before playback resumes. Example: after 320 was recorded,
			// the eleventh call at 100 resumes playback and records 100.
			if(cacheTime < lastReportedLevel) {
				if (++throttleCounter > 10) {
					lastReportedLevel = cacheTime;
					throttleCounter = 0;
					if(!playbackEnded)
						requestNextChunk();
				}
			}
		}
	}

	@Override
	public void onPushEvent(String strDID, byte[] event, int sensorType, int productType, int eventType, int timestamp, int time, int reserve1, int reserve2) {

	}
	@Override
	public void onExtResultC0(String strDID, int type, int result) {

	}
	@Override
	public void onExtDataE0(String strDID, byte[] type, int result, int size, int type1, int result1, int size1) {

	}
	@Override
	public void onExtInfoG0(String strDID, String strDeviceType, int nAudioFormat, int nHave2ndCodec, int nVideoFormat) {

	}
	@Override
	public void onExtToggleM(boolean bOpen) {

	}
	@Override
	public void onExtInfoN0(String strDID, String strCapbility, String strDeviceType, int nAudioFormat, int nVideoFormat, int nHave2ndCodec, int ptzType, int nHaveSD, int wifimode, int netproxy, int repeater, int nHaveWifi, int nHaveIOAlarm, int nSupportHDRecord, int nSetPaswd) {

	}
	@Override
	public void onExtToggleW(boolean bOpen) {

	}
	@Override
	public void onExtResult(String strDID, int type, int result) {

	}
	private void setupControls() {
		// Setting the maximum here, after initPlayback has set durationSec, gives the seek bar the
		// real range.
		seekBar.setMax(durationSec);
		//这个监听事件是用来手动拖动seekbar时设置的 而切记因为播的时间也要更新去seekbar 会执行所以要在handler里面进行过滤
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}
			public void onStartTrackingTouch(SeekBar arg0) {
			}
			// Programmatic setProgress calls from the handler also trigger this listener, but only
			// a user's release reaches this method. The progress is in seconds from the start of
			// the recording.
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int progress = seekBar.getProgress();

				CameraSessionManager.getInstance().seekRecordPlay(sDeviceUid, recordStartTime + (long) progress, progress, sChannel);
				isSeeking = true;
				// Frames queued before the seek are discarded, and isSeeking makes onExtDataU0
				// drop new ones until an I-frame arrives.
				frameSink.clear();
			}
		});

		pauseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles only between playing and paused. In STATE_TIMEOUT or the initial 0 a tap
				// just refreshes the icon.
				if (sPlayState == PlayState.STATE_PLAYING) {
					sPlayState = PlayState.STATE_PAUSED;
					playbackController.paused = true;
					CameraSessionManager.getInstance().setSavingVideo(sDeviceUid, true);
				} else if (sPlayState == PlayState.STATE_PAUSED) {
					sPlayState = PlayState.STATE_PLAYING;
					playbackController.paused = false;
					CameraSessionManager.getInstance().setSavingVideo(sDeviceUid, false);
				}

				updatePlayButton();


			}
		});

		updatePlayButton();
	}
	/**
	 * Pads 0 to 9 with a leading zero. Negative values and values of 10 or more are returned as
	 * they are, so -5 gives -5 and 100 gives 100.
	 */
	public static String padTwoDigits(int num) {
		return (num >= 0 && num < 10) ? "0" + Integer.toString(num) : num + "";
	}
	private PacketQueue frameSink = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_play_back_landscape);
		// bindViews must run first because initPlayback writes to views it finds. The listeners
		// set there use frameSink and playbackController only when tapped, after the lines below
		// have created them.
		bindViews();
		initPlayback();
		// The queue is created before the player that reads it, and cleared before start so the
		// thread begins with no frames.
		frameSink = new PacketQueue();
		playbackController = new AmrAudioPlayer(frameSink);
		frameSink.clear();
		playbackController.start();
		playbackController.setContext(this);
		playbackController.paused = false;
	}
	private AmrAudioPlayer playbackController = null;
	protected void onResume() {
		super.onResume();
		// Back in the foreground the player runs again unless the user paused it.
		playbackController.paused = sPlayState == PlayState.STATE_PAUSED;
	}
	protected void onPause() {
		// Paused whenever the page leaves the foreground, whatever sPlayState is.
		playbackController.paused = true;
		super.onPause();
	}
	protected void onDestroy() {
		// Ends the player thread that onCreate started.
		playbackController.stop();
		super.onDestroy();
	}
	@Override
	public void onExtResultQ(String strDID, int type, int result) {
		// Posts command results to messageHandler so the state and the icon change on the main
		// thread.
		Bundle bundle = new Bundle();
		bundle.putInt("paramType", type);
		bundle.putInt("result", result);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(bundle);
		messageHandler.sendMessage(msg);
	}
	@Override
	public void onExtData(String strDID, byte[] pData, int nTotalSize) {

	}
	@Override
	public void onFrame433(String did, byte[] data, int datatype, int framerate, int onLine, int battery, int signal, int extra1, int extra2) {

	}
	@Override
	public void onExtEventS(String strDID, String strDeviceType, String strRemoteDefence, int motionArmed, int motionSensitivity, int externalAlarmArmed, int iInputAlarmArmed, int iIOAlarmArmed, int iShelterAlarmArmed, int iCloudStatus, int iH264On, int netWakeup, int switchMode, int powerFreq, int wifiTxPower, int networkThreshold, int wifiThreshold, int bluetooth, int soundVolume, int resv11, int resv12, int resv13, int iModifyRemoteDefence, int iDefenceChanged, int iAppSmartH264H265Set, int bOpenDHCP, int PIRTriggerRec, int WIFIPowerSupply, int iVoiceEncrypt, byte[] bVoiceEncryptKey, String iCgiNoAuth, String strVoicePrompt, String strThirdpartyMqtt, String strCgiFlagData, String strProductDevName, int iPowerFreqMode) {
	}
	@Override
	public void onExtResultT0(String strDID, int iSerialNo, int iErrorCode, int iOnlineNum, int iVideoXferMode, int iAudioXferMode, int iCmdXferMode, int reserve) {

	}
	@Override
	public void onExtDataU0(String strDID, byte[] pData, int isIFrame, int nDataSize, int frameSize, int sec, int usec, AvFrame obj) {
		// Frames are dropped unless this activity is on top. Only frames from sCamera's uid are
		// handled.
		if(!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
			return;
		if (strDID.equals(sCamera.uid)) {

			Bundle bundle = new Bundle();
			bundle.putByteArray("data", pData);
			bundle.putInt("size", nDataSize);
			bundle.putInt("timesec", sec);
			bundle.putInt("type", isIFrame);
			// The timestamp reaches the player even for frames that are dropped below while
			// seeking.
			playbackController.setTimestamp(sec);

			// An I-frame ends the seek before the check below, so that frame is the first one
			// passed on.
			if (isIFrame == 1) {
				isSeeking = false;
			}
			if (isSeeking) {
				return;
			}

			long now = System.currentTimeMillis();
			lastFrameTime = now;
			if (now - lastUpdateMillis >= 1 * 1000) {
				lastUpdateMillis = now;
			}
			// Hands the frame's second to the handler, which updates the time display.
			Message msg=new Message();
			msg.what=99;
			msg.setData(bundle);
			messageHandler.sendMessage(msg);
		}

	}
	@Override
	public void onExtResultI(String strDID, int status, int status1) {

		AppLog.logWithCaller("BSMsgNotifyData","PPPPMsgNotify  did:"+strDID +" type:"+status+" param:"+status1);
		// 设备状态异常时退出回放
		if(status==0&&(status1 == 5||status1 == 3||status1 == 6||status1 == 7||status1 == 8)){
			runOnUiThread(deviceOfflineTask);
		}
	}

	/**
	 * State for onBufferLevel: the level at the last pause or resume, and the count of qualifying
	 * calls since then.
	 */
	int lastReportedLevel = 0;
	int throttleCounter = 0;

	@Override
	public void onExtDataM0(String uid, byte[] amrRecodData, int codeType, long ts, int datatype, int socket, int amrRecodDataLength, int streamProgressTime) {

	}

	@Override
	public void onExtToggleG0(boolean bOpen) {

	}

	@Override
	public void onExtResultZ0(int result) {

	}

	@Override
	public void onExtStateH1(String strDID, int socket, boolean connectStatus) {

	}

	
	/**
	 * Empty, so only the handler's what=99 messages move the seek bar.
	 */
	public void onPlaybackProgress(int progressTime) {

	}
}
