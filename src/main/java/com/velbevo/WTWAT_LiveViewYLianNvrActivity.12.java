package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher.ViewFactory;
import androidx.viewpager.widget.PagerAdapter;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.PlaybackCallback;
import com.tutk.IOTC.a_2;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.e_2;
import com.tutk.IOTC.g_2;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.DeviceEventListener;
import com.sylato.manager.DeviceStatusManager;
import com.sylato.util.AppLog;
import com.sylato.util.AudioHelper;
import com.sylato.util.CloudApi;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;

import callback.DeviceStatusListener;
import callback.OnItemActionListener;
import listener.TimeLineViewChangeListener;
import listener.TimeLineViewChangeListener2;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

@SuppressLint({"NewApi"})
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity
		implements ViewFactory, h_2, OnGestureListener, OnClickListener,
		ExtendedCallback, AudioHelper.EncodedFrameListener, ParamCallback, PlaybackCallback,
		TimeLineViewChangeListener, TimeLineViewChangeListener2, t_2,
		DeviceEventListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener {
	private ImageView showNineImage;
	private GestureDetector gestureDetector;
	private ImageView leftImage;
	private boolean compactLayout = false;

	private FrameLayout contentFrame;

	private ProgressOverlay2 presetController;
	private FrameLayout fhdFrame;
	private LinearLayout tabLayout;
	private FrameLayout firstModeTab;
	private FrameLayout liveContainer;
	private GLView glView;
	private ImageView emptyImage;
	private kankan.wheel.widget.timewheeltools.h_2 timeWheel;
	MyHorizontalScrollView timelineView;
	private FrameLayout controlBarLayout;
	private LinearLayout controlBar;

	private TextView eventNotificationText;

	private TextView dateText;
	private TextView titleText;
	TextView hourSystem;

	private AlertDialog streamLayout;

	private SeekBar progressBar;
	RelativeLayout eventLayout;

	private LinearLayout bottomBar;

	private ImageView showNineImage2;

	private ImageView amplifyIcon;
	private TextView titleText2;
	private TextView subtitleText;
	private long lastActionTime;
	private long endTime;

	int selectedModeIndex = 0;

	int currentSpeed = 0;
	int connectionMode = 0;
	int eventNotificationIndex = 0;

	int currentPage = 0;

	int scrollX = 0;
	int currentPage2 = 0;
	int audioCodec = 0;

	public int micVolume = 0;
	public int selectedPosition = 0;
	private ImageView iconView;

	public static Handler mainHandler;

	boolean autoPlay = true;

	private ImageView liveIndicatorImage;

	boolean isAutoPlay = true;
	boolean awaitingResponse = false;

	private boolean isPaused;
	private PTZCtlView ptzControlView;
	private boolean resetLayout;
	private int alarmSoundLayout;
	private boolean audioStarted;
	private ArrayList<String> itemNames;
	private Button actionButton;
	private boolean isFirstStart;
	private AudioHelper sdkHelper = null;
	private boolean awaitingPreset = false;
	private boolean isThreadRunning = true;
	private boolean isConnected = false;
	private boolean isPtzActive;
	private boolean isRecordingVideo;
	private int neibuTime;
	private Handler mainHandler2;
	private Handler refreshHandler;
	private String connectStatus;
	private boolean speakerOn;
	private boolean micOn;
	private long lastTapTime;
	private int videoQuality;
	DeviceAdapter adapter;
	boolean isDestroyed;
	private boolean firstFrame;
	private int success;
	private int error;
	RecordHelperMp4v2 recordHelper;
	private int bReqSerial;
	int selectedIndex;
	private boolean isPlaybackMode;
	float zoomScale;
	private Handler ptzHandler;

	/** Sorts entries by time, newest first; null entries go last. */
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
			if (secondTime - firstTime < 0L) {
				return -1;
			}
			if (secondTime - firstTime > 0L) {
				return 1;
			}
			return 0;
		}
	}

	public void setTimeRange(Calendar lastHour, boolean bNow) {
		if (bNow) {
			Date date = new Date();
			// now is milliseconds since local midnight. At 08:30:15 it is (28800 + 1800 + 15) *
			// 1000 = 30615000, so subtracting it from the current time gives midnight in epoch
			// milliseconds.
			long now = (date.getHours() * 3600 + date.getMinutes() * 60
					+ date.getSeconds()) * 1000;
			// start of today in seconds, range covers one day
			lastActionTime = (int) ((System.currentTimeMillis() - now) / 1000);
			endTime = lastActionTime + 24 * 3600;

		} else if (lastHour != null) {
			lastActionTime = lastHour.getTimeInMillis() / 1000;
			endTime = lastActionTime + 24 * 3600;
		}
	}

	@Override
	protected void onDestroy() {
		// The running flag is cleared first, before any teardown step below.
		isThreadRunning = false;
		firstFrame = true;
		isFirstStart = false;
		unregisterReceiver(finishReceiver);
		stopRecording();
		finishWithResult();
		pauseStreams();
		// deviceUid is cleared only after the recording and stream teardown above has run.
		deviceUid = null;
		refreshHandler.removeCallbacks(null);
		super.onDestroy();
	}
	
	String currentDeviceName;

	@Override
	public boolean onDown(MotionEvent e) {
		AppLog.verbose("IOTCamera", "222222\tonDown = false;222");
		return false;
	}
	
	int gestureStateCount;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (compactLayout) {
				System.gc();
				compactLayout = false;
				// Portrait is forced first so the screen leaves the compact layout. Sensor is set
				// after it so later rotation follows the device again.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				// Back is consumed here and does not close the activity.
				return true;
			} else {
				// Streams are released before the default handling finishes the activity.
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

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.info("main", "LiveView onNewIntent setIntent(intent) ");
		// setIntent makes later getIntent calls return this intent. The device fields are replaced
		// from its extras.
		setIntent(intent);
		Bundle bundle = getIntent().getExtras();
		deviceUid = bundle.getString("dev_uid");
		deviceUuid = bundle.getString("dev_uuid");
		connectStatus = bundle.getString("conn_status");
		AppLog.info("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.info("main", "LiveView on onPause");
	
		stopAllTasks();
		awaitingPreset = false;

		if (glView != null) {
			glView.deattachCamera();

		}
		if (glView != null && deviceUid != null
				&& d_2.M1() != null) {
			// The connected flag drops before the device calls below.
			isConnected = false;
			d_2.M1().Y0(deviceUid, channel);
			glView.deattachCamera();
		}

		// This clears the J2 listener registered in onStart.
		d_2.M1().J2(null);
		d_2.M1().X2(this);
		d_2.M1().P2(null);

		// Only a non-zero channel gets the A1 call. Every channel gets V0.
		if(channel!=0){
			d_2.M1().A1(deviceUid, channel);
		}
		d_2.M1().V0(deviceUid, channel);
		
		disconnectCamera();
	}

	@Override
	protected void onResume() {
		
		// The device connection is resumed before the callbacks are set up and i2 is sent for the
		// current channel.
		super.resumeDeviceConnection(device);
		
		if(DeviceListFragment.isCloudDevice()){
			CloudApi.getInstance().setCallback(this);
		}		
		presetController.showLoading();
		firstFrame = true;
		awaitingResponse = false;
		setupCallbacks();
		d_2.M1().i2(device.uid,
				channel);
		if(titleText != null  && device != null){
			if(device.name != null){
				titleText.setText(device.name);
			}
		}
		orientationState = -1;
		device.resumed = true;
		if (isDeviceOnline()) {
			DeviceStatusManager.getInstance().setListener(new DeviceStatusListener() {
				@Override
				public void onStatusChanged(String uuid, int status) {
					// Only connect type 1 devices whose uid matches this status update are
					// handled.
					if (device.getConnectType() == 1 && device.uid.equals(uuid)) {
						Message msg = new Message();
						msg.what = 103;
						msg.obj = uuid;
						// A status below 1 is reported as 10.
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
					if (status) {

						e_2.B2()
								.T2(deviceUid);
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
		// Returns false after handling the tap, so the event is not reported as consumed.
		onScreenTap();
		AppLog.verbose("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (d_2.M1() != null) {
			d_2.M1().J2(this);
		}
	}

	@Override
	protected void onStop() {

		super.onStop();
		AppLog.info("main", "LiveView on stop");
		
	}

	@Override
	public void onCommandResult(String path, int timeStamp, int duration) {}

	// switches playback state after the level stays above 300 or below 150 for more than 10 reports
	@Override
	public void onLevelChanged(int level) {
		// levelCount counts reports beyond lastLevel, not consecutive ones. It is shared by both
		// directions and is not reset by levels between 150 and 300. lastLevel moves only when a
		// switch fires.
		if (level > 300) {
			if (level > lastLevel) {
				levelCount++;
				if (levelCount > 10) {
					lastLevel = level;
					levelCount = 0;
							// When resetLayout is set the counter still resets, so the suppressed
							// switch is not retried on the next report.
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

	private BroadcastReceiver finishReceiver;

	int levelCount = 0;
	int lastLevel = 0;

	@Override
	public void callBackCameraAdvanceInfo(String path, String cardPercent, String recordPercent, int diskState,
							int sdRecordLength, int sdState, int cardTotalSize, int cardSize, int sdCardRight,
							int qualityLevel, int lensSwitchBackground, int videoOverturn, int audioTask,
							int recordLevel, int audioCodec, int recordVerticalScreen, int timeLead,
							int audioInputMode, int micVolume, int speed, int properties, int zoom, int focus,
							int videoFrameRate, int exposure, int brightness, int colorSaturation,
							int contrastRatio, int definition, byte[] separatorProgress,
							String wifiName, String wifiHidden, String wifiChannel, String wifiSignal,
							String wifiSpeed, int thumbnail) {

		// Reports are applied only while this activity is in the foreground and the path matches
		// the shown device.
		if(DeviceListFragment.isForeground(getClass().getSimpleName())
				&& path.equals(deviceUid)){
			
			// separatorProgress must hold at least 108 bytes, because indexes 75 and 105 to 107
			// are read.
			device.updateAbility(definition,separatorProgress[105]);
			device.setAbilityFlags(separatorProgress[106]);
			device.setExtraFlags(separatorProgress[107]);
			device.setAdvanceInfo(cardPercent, recordPercent, diskState, sdState, cardTotalSize, cardSize,
					sdCardRight, qualityLevel, lensSwitchBackground, videoOverturn, audioTask, recordLevel,
					audioCodec, recordVerticalScreen, timeLead, audioInputMode, micVolume, speed, properties,
					zoom, focus, videoFrameRate, exposure, brightness, colorSaturation, contrastRatio,
					definition, separatorProgress, wifiName, wifiHidden, wifiChannel, wifiSignal, wifiSpeed,
					thumbnail, (separatorProgress[75] >>>1)&0X01);
			
			selectedModeIndex=qualityLevel;
			currentSpeed=lensSwitchBackground;
			connectionMode=videoOverturn;
			eventNotificationIndex=audioTask;
			currentPage=recordLevel;
			this.audioCodec=audioCodec;
			scrollX=sdState;
			currentPage2=cardTotalSize;
			selectedPosition=audioInputMode;
			this.micVolume =micVolume;
			// The codec is pushed to both the shared camera and the live audio helper, so both use
			// the same one.
			DeviceListFragment.getCamera(path).setAudioCodec(audioCodec);
			if(sdkHelper != null){
				sdkHelper.updateCodec(device, audioCodec);
			}
			AppLog.info("test", "callBackCameraAdvanceInfo audioCodec=" + audioCodec);
		}
	}

	@Override
	public void onStreamInfo(String nvrUid, int channel, int h264, int frameRate, int bitRate,
			int videoWidth, int videoHeight, int videoFormat) {
	}

	public void showTimeRange(long startTime, long endTime) {
		controlBar.setVisibility(View.VISIBLE);
		emptyImage.setVisibility(View.GONE);
		CloudApi.getInstance().queryRecords(deviceUid,startTime,endTime);
	}
	
	
	// This is synchronized, so frames are handled one at a time.
	@Override
	public synchronized void onFrameData(String uuid, byte[] videoInfo,
			int type, int dataSize, int recordType, int videoTimelog, int frameNumber, a_2 frame) {

		if (device == null)
			return;
		if (type == (int) 1) {
			awaitingResponse = true;
			if(frame.w)
				audioStarted = true;
		}
		
		if(device != null && glView != null){
			glView.setChannel(device.getChannel());
		}else if(device != null && glView == null){
			attachCamera();
		}

		// live frame
		if(frame.q()==10){
			setAudioEnabled(true);

			if(frame.c() != device.getChannel()){
				AppLog.debug("",
						"nvr视频直播，通道号不匹配，丢弃  mDevice.getiChannel():"+device.getChannel()+"  frame.getChannel():"+frame.c());
				return;
			}
		}

		// playback frames
		if(frame.q()==16||frame.q()==14){
			setAudioEnabled(false);
			if(glView!=null){
				// Playback frames set the GL channel to -1.
				glView.setChannel(-1);
			}
			// For playback frames c() is compared with the request serial rather than the device
			// channel, so frames left over from an earlier playback request are dropped.
			if(bReqSerial != frame.c()){
				AppLog.debug("",
						"nvr回放，通道操作号不匹配，丢弃  bReqSerial："+bReqSerial+"  mDevice.getiChannel(): "+frame.c());
				return;
			}
		}

		// Only frames that passed the channel and serial filters above are written to the
		// recording, and they are saved before decoding.
		if(recordHelper.isSavingVideo()){
			recordHelper.saveAvFrame(frame);
		}
		decodeFrame(uuid,videoInfo,type,dataSize,recordType,videoTimelog,
				frameNumber,frame);
		
		// The counters reset when their sum is exactly 100, so success is also the percentage. For
		// example, 97 successes and 3 errors log 97%.
		if(success+error==100){
			AppLog.trace(this.getClass().getSimpleName(),frameNumber+"decode Success: "+success +" ,error: "+error+" ,success rate : "+success+"%");
			success=0;
			error=0;
		}
		
		// firstFrame is set in onResume and onDestroy. Message 1 is sent only after a type 1 frame
		// has set awaitingResponse.
		if (firstFrame && awaitingResponse) {
			mainHandler2.sendEmptyMessage(1);
		}

		// onResume sets orientationState to -1, so the first frame after resuming always refreshes
		// the titles and hides the loading overlay.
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

        // The UI is updated for type 1 frames or when the frame timestamp changes, not for every
        // frame.
        if(type == (int)1 || alarmSoundLayout != videoTimelog){
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					presetController.hideLoading();					
					if (frame.q() == 132 || frame.q() == 12
							|| frame.q() == 14 || frame.q() == 16) {
						// playback: show the frame's own time
						if ( dateText != null ) {
							if(timelineView!=null&&!timelineView.isScrolling){
								// alarmSoundLayout is updated only when the timeline is not being
								// dragged, so the same timestamp triggers this update again on
								// later frames.
								alarmSoundLayout = videoTimelog;
								dateText.setText(""+DateUtil2.formatTime(videoTimelog));
								int temp = videoTimelog - timelineView.getToadyStartTime();
				            	timelineView.scrollToTime(temp);
								// An offset of 86400 or more means playback has run past the end
								// of the day the timeline shows.
								if(temp>=24*3600){
									isPtzActive = false;
								}
					        }
						}
					}else if (frame.q() == 10 || frame.q() == 128) {
						// live: show the current time
						if (dateText == null)
							return;
						if(timelineView!=null&&!timelineView.isScrolling){
							Date date = new Date();
							SimpleDateFormat ts = new SimpleDateFormat("HH:mm:ss");
							String times2 = ts.format(date);
							dateText.setText(times2);
							int temp = (int)(System.currentTimeMillis()/1000 - timelineView.getToadyStartTime());
							timelineView.scrollToTime(temp);
						}
					}
				
				}
			});	
		}
		
	}

	@Override
	public void onAudioData(byte[] bufAudio, int length) {
		// The first buffer only creates the helper and is discarded.
		if(sdkHelper==null){
			sdkHelper = new AudioHelper(this);
			return;
		}
		// Audio is written only while micOn is set.
		if(!micOn){
			return ;
		}
		sdkHelper.writeAudio(bufAudio, length);
	}
	int orientationState;

	private int channel;

	@Override
	public void onFormatResult(String deviceId, final int channelId, final int state) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(channelId == 0){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong);
					DeviceListFragment.setFormatting(true);
					if (device != null) {
						d_2.M1().I(
								device.uid,channel);
					}
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai);

				}
			}
		});
	}

	@Override
	public void uiChangePlayUIProgress(int timeStamp) {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dateText.setText(""+DateUtil2.formatPlayTime(timeStamp));
			}
		});
	}

	@Override
	public void onExtResult(final int ioctrlType) {
		AppLog.warn("tip","error Code = "+ioctrlType);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (ioctrlType < 0) {
					if(!isDestroyed){
						String message = g_2.a(ioctrlType);
						if (message != null) {
							MessageUtil.showMessage(WTWAT_LiveViewYLianNvrActivity.this, message);
						}
						
					}

				}
				// This is set after every result, not only after errors, so only a negative code
				// arriving first ever shows a message.
				isDestroyed = true;
			}
		});
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	/** Pager adapter that forces every page to be recreated after notifyDataSetChanged(). */
	private class ViewPagerAdapter extends PagerAdapter {
		private int refreshCount = 0;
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

		/**
		 * Each call consumes one of the refreshes counted in notifyDataSetChanged. Until the count
		 * runs out, ViewPager sees POSITION_NONE, removes the page and instantiates it again.
		 */
		@Override
		public int getItemPosition(Object object) {
			if (refreshCount > 0) {
				refreshCount--;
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
			refreshCount = getCount();
			super.notifyDataSetChanged();
		}

		/**
		 * instantiateItem returns the page view itself, so an identity check is enough.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	private String deviceUuid;
	private String deviceUid;
	private CameraDevice device;

}
