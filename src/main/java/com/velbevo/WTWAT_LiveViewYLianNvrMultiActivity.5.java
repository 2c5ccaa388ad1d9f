package com.velbevo;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.PacketInfo;
import com.sylato.manager.ChannelUpdateListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.ProgressOverlay2;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import java.util.Calendar;
import kankan.wheel.widget.timewheeltools.f_2;
import kankan.wheel.widget.timewheeltools.h_2;
import timeline.NoteInfoCallback;
import timeline.NoteInfoManager;
import timeline.RollBackCallback;
import timeline.TimeLinePlayCallback;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity  implements ViewSwitcher.ViewFactory, IotcCallbackMarker,
GestureDetector.OnGestureListener, View.OnClickListener, 
CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback,AudioEchoPlayer.PlaybackCallback,
TimeLinePlayCallback,RollBackCallback,IotcListener,ChannelUpdateListener
{


	/*-------new playback code---------*/
	View dialogView;
	private PopupWindow datePopup;
	private ImageView dateScreenButton;
	private ImageView datePrevIcon;
	private ImageView dateNextIcon;
	private LinearLayout datePrevLayout;
	private LinearLayout controlLayout;
	private TextView titleText;
	int rotationAngle;
	int lastPosition;
	int selectedYear;
	int selectedMonth;
	int selectedDay;


	MyHorizontalScrollView timelineView;
	private boolean cameraOnline = false;
	int connectionType;
	private FrameQueue echoPlayer=null;
	private String deviceUid;
	private int channelIndex;
	private int streamType=2;

	/* UI 关联相关*/
	private FrameLayout rootFrame;
	FrameLayout monitorFrame;
	private LinearLayout contentLayout;
	private RelativeLayout channelOne;
	private RelativeLayout channelTwo;
	private RelativeLayout channelThree;
	private RelativeLayout channelFour;
	private RelativeLayout channelOnePanel;
	private AlwaysMarqueeTextView channelNameMarquee;
	private ImageView iconViewTwo;
	private ImageView channelOneIcon;
	private RelativeLayout channelTwoPanel;
	private AlwaysMarqueeTextView channelTwoName;
	private ImageView channelTwoIcon;
	private RelativeLayout channelThreePanel;
	private AlwaysMarqueeTextView channelThreeName;
	private ImageView channelThreeIcon;
	private RelativeLayout channelFourPanel;
	private AlwaysMarqueeTextView channelFourName;
	private ImageView channelFourIcon;

	//====================   现场回放代码  ====================
	private long lastTapTime=0;
	private int[] viewLocation = new int[2];
	private final int channelLimit;

	private static final int GRID_SIZE=5;

	private CameraDevice channelInfo;
	private Monitor monitor;
	private boolean isFullscreen = false;
	boolean isExiting;
	private int channelCount;
	boolean isPlaying;
	private int decodeSuccess;
	private boolean isSwitching;
	private final int retryLimit;
	boolean frameReceived;
	private Handler channelHandler;
	private int activeChannelIndex;
	private int selectedIndex;
	private int pageIndex;

	private ViewPagerAdapter pagerAdapter;

	//---------------------------------------播放控制---------------------------------
	private ImageView iconView1;
	CameraSessionManager deviceController;
	private ImageView snapshotView;
	private ImageView fourViewIcon;
	private boolean allowDuplicateChannel;
	private boolean isDualMode;
	private boolean isPaused;
	private Monitor monitor2;
	private Monitor monitor22;
	private Monitor monitor3;
	private Monitor monitor4;

	private Button actionButton;
	private TextView bitrateTextView;
	private TextView statusText;
	private TextView connectionLabel;
	private boolean dateChanging;
	private boolean dateConfirmed;
	protected PacketInfo deviceInfo;
	private h_2 dateWheel;
	private ImageView snapshotIcon;
	private CameraDevice currentDevice;
	private ProgressOverlay2 playbackController;
	private TextView durationTextView;
	private ImageView alarmIcon;
	private int timeUnit;
	private int timelineOffset;

	/**
	 * Each grid cell gets its own detector, tagged with that cell's view id so gestures can tell
	 * which monitor was touched.
	 */
	class GestureTouchListener implements View.OnTouchListener{

		GestureDetector gestureDetector;
        int channel;
		public GestureTouchListener(int id){
            channel=id;
             gestureDetector = new GestureDetector(WTWAT_LiveViewYLianNvrMultiActivity.this, new GridGestureListener(id));
		}

		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returning true stops the view's own touch handling, including its click
				// listener, for this event.
				return gestureDetector.onTouchEvent(motionEvent);
		}
	}

	/**
	 * 把通道开起等初始化相关
	 *
	 *
	 */
	private void initData() {

		if (currentDevice != null) {
			connectionType = currentDevice.channelNo;
		}

		AppLog.logWithCaller("main","初始化 ，开启直播界面，initData"+" "+" initData.UID="+deviceUid);

		// Without a controller nothing is registered or started, and the connection label is left
		// unchanged.
		if(deviceController==null)
			return;
        deviceController.notifyListeners(this);
        deviceController.notifyEvent(this);

		// The session is opened and the grid laid out only when not fullscreen. The delayed
		// control request and connection label run in both modes.
		if(!isFullscreen) {
			deviceController.openSession(deviceUid);
			// With more than four child devices channelCount becomes 9. Otherwise it keeps its
			// earlier value.
			if (channelInfo.getChildDevices().size() > 4) {
				channelCount = 9;
			}
			updateGridLayout(false);
		}
		AppLog.logVerbose("main","LiveView  streamType = " + streamType);
        // Handler() binds to the looper of the calling thread, so this method must run on a thread
        // that has one. The control request is sent one second after initData returns.
        Handler handler= new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AppLog.logVerbose("main","initData  sendIOCtrl");
                deviceController.sendControl(deviceUid, channelIndex);
            }
        },1000);
		// This overwrites the value taken from channelNo above. 2 is labelled RELAY, 3 is labelled
		// LAN, and any other value is labelled P2P.
		connectionType =deviceController.resolveConnectType(deviceUid, currentDevice.channelNo);

		// The connection label is shown only while isAlarmEnabled is set; otherwise it is hidden
		// whatever the connection type.
		if (WTWAT_UbiaApplication.isAlarmEnabled) {
			if (connectionType == 2) {
				connectionLabel.setVisibility(View.VISIBLE);
				connectionLabel.setText("RELAY");
			} else if (connectionType == 3) {
				connectionLabel.setVisibility(View.VISIBLE);
				connectionLabel.setText("LAN");
			} else {
				connectionLabel.setVisibility(View.VISIBLE);
				connectionLabel.setText("P2P");
			}
		}else{
			connectionLabel.setVisibility(View.GONE);
		}
		// Streams are started here only while cameraOnline is false.
		if (!cameraOnline) {
			currentDevice.playbackActive = false;
			setFullScreenLayout(allowDuplicateChannel);
			// When true, one channel is streamed: its thumbnail is shown first and the stream is
			// started with the session id. Message 1016 follows six seconds later. When false, all
			// channels are loaded and activeChannelIndex is selected.
			if(allowDuplicateChannel)
			{
				if (monitor != null&&currentDevice!=null)
				{
					monitor.setPreviewImage(currentDevice.getThumbnail());
					monitor.refreshPreviewImage(currentDevice.getThumbnail());
				}
				channelHandler.sendEmptyMessage(1008);
				deviceController.startStream(deviceUid,currentDevice.getSessionId(),currentDevice.getSessionId());
				deviceController.setStreamType(deviceUid, streamType,currentDevice.getSessionId());
				channelHandler.sendEmptyMessageDelayed(1016, 6000L);

			}else
			{
				loadChannelsAsync();
				updateChannelSelection(true, activeChannelIndex);
			}

		}
	}

	/**
	 * If the layout has no timeline view, the method returns before any playback or date listener
	 * is attached and before the first record search.
	 */
	private void initTimelineView() {
		timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);

		if(timelineView==null)
			return;
        // setTimeZone returns the offset that onNoteInfo later scrolls to once a date has been
        // confirmed.
        timelineOffset = timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
		timelineView.setTimeLinePlayCallBackInterface(this);
		timeUnit = timelineView.timeRuler.getTimeUnit();
        deviceController.setCallback(this);
		deviceController.notifyCameras(this);
		timelineView.setRollBackToCurrentTimeCallbackInterface(this); // 设置回到当期时间

		NoteInfoManager.getInstance().registerCallback(new NoteInfoCallback() {
			@Override
			public void onNoteReady(boolean newImageAvailable) {
			}

			@Override
			public void onNoteInfo(final PacketInfo deviceInfo, boolean newImageAvailable) {
				// NoteInfoManager is a singleton shared by devices, so only results whose tag
				// equals this deviceUid are applied.
				if (timelineView != null && deviceInfo != null && deviceInfo.tag.equals(deviceUid)) {
					timelineView.setNoteInfoData(deviceInfo);
                    WTWAT_LiveViewYLianNvrMultiActivity.this.deviceInfo = deviceInfo;
					AppLog.logVerbose("", "事件bitmap返回！！");
					if (!isFullscreen) {
						// The callback thread is not assumed to be the UI thread, so the scroll
						// and visibility changes are posted to it.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (dateConfirmed) {
									timelineView.scrollToTimeOffset(timelineOffset);
								}
								findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
							}
						});
					}
				}
			}

		});

		statusText = (TextView)findViewById(R.id.rockbacktoLive_photo);
		snapshotIcon = (ImageView)findViewById(R.id.playback_return_live_img);
		if(snapshotIcon!=null){
			snapshotIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Returning to live view stops the playback stream and live listeners are
					// registered again. The stream type is restored and the timeline callback is
					// cleared. Buffered echo frames and the timeline are reset before records are
					// searched again.
					deviceController.stopStream(deviceUid,currentDevice.getSessionId());
                    pausePlayback();
					deviceController.notifyListeners(WTWAT_LiveViewYLianNvrMultiActivity.this);
					currentDevice.playbackActive = false;
					deviceController.setStreamType(deviceUid,streamType,currentDevice.getSessionId());
					playbackController.showLoading();
					deviceController.setCallback(null);
					if(echoPlayer!=null)
					{
						echoPlayer.clearFrames();
					}
					if(timelineView!=null)
					{
						timelineView.resetTimeline();
						timelineView.setTimeZone(DateUtil2.getDefaultTimeZoneName());
					}
					// Cleared so the first live frame after the switch is detected again.
					frameReceived=false;
                    querySearchRecords();
				}
			});
		}

		datePrevIcon = (ImageView)findViewById(R.id.date_select_pre_v);
		dateNextIcon = (ImageView)findViewById(R.id.date_select_next_v);
		datePrevLayout = (LinearLayout)findViewById(R.id.date_select_pre_v_ll);
		controlLayout = (LinearLayout)findViewById(R.id.date_select_next_v_ll);

		if(datePrevLayout!=null)
		{
			datePrevLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Both flags are set so the next note info callback scrolls the timeline to
					// timelineOffset for the new day.
					dateChanging=true;
					dateConfirmed=true;

					deviceController.stopStream(deviceUid,channelIndex);
                    pausePlayback();
					timelineView.setCurrentDay(timelineView.getCurrentDay()-1);
					// Only the previous-day step has this check. A year below 10 after stepping
					// back resets the timeline before records are queried.
					if(timelineView.getCurrentYear()<10)
					{
						timelineView.resetTimeline();
					}

                    querySearchRecords();

				}
			});
		}

		if(controlLayout!=null)
		{
			controlLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dateChanging=true;
					dateConfirmed=true;

					deviceController.stopStream(deviceUid,channelIndex);
                    pausePlayback();
					timelineView.setCurrentDay(timelineView.getCurrentDay()+1);
                    querySearchRecords();
				}
			});
		}



		titleText = (TextView)findViewById(R.id.live_time_tv);




		dateScreenButton =(ImageView)findViewById(R.id.playback_date_screen_img);

		if(dateScreenButton!=null){
			dateScreenButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					dialogView = inflater.inflate(R.layout.wtwlayout_timeline_choose_dialog,null);

					initAlbumDialog();
					f_2 dateProvider  = new f_2(WTWAT_LiveViewYLianNvrMultiActivity.this);

						dateWheel = new h_2(dialogView, 0);
						dateWheel.g = dateProvider.d();
						Calendar calex = Calendar.getInstance();

						// The L suffix makes the product a long, so a seconds value such as
						// 1,700,000,000 becomes 1,700,000,000,000 ms instead of overflowing the
						// int maximum of 2,147,483,647.
						calex.setTimeInMillis(timelineView.getToadyStartTime()*1000L);



						selectedYear = calex.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based (January is 0) and is passed to the wheel
						// unchanged.
						selectedMonth = calex.get(Calendar.MONTH);
						selectedDay = calex.get(Calendar.DAY_OF_MONTH);
						// Here rotationAngle holds the hour and lastPosition the minute of the
						// timeline's day start.
						rotationAngle = calex.get(Calendar.HOUR_OF_DAY);
						lastPosition= calex.get(Calendar.MINUTE);


				dateWheel.j(selectedYear,selectedMonth,selectedDay,rotationAngle,lastPosition);

				// The popup is shown only if it already exists; the wheel is still initialised
				// either way.
				if(datePopup!=null )
				{
					datePopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
				}
				setupDateButtons();
			}
		});
	}

		// The first record search runs after all timeline buttons are wired.
		querySearchRecords();

	}

	private void initMonitorViews()
	{
		snapshotView = ((ImageView)findViewById(R.id.show_nvr_one_img));
		snapshotView.setOnClickListener(this);
		fourViewIcon = ((ImageView)findViewById(R.id.show_nvr_four_img));
		fourViewIcon.setOnClickListener(this);

		// The one-view icon is selected when allowDuplicateChannel is true, and the four-view icon
		// otherwise.
		if(allowDuplicateChannel)
		{
			snapshotView.setSelected(true);
			fourViewIcon.setSelected(false);
		}else {
			snapshotView.setSelected(false);
			fourViewIcon.setSelected(true);
		}
		contentLayout = (LinearLayout) findViewById(R.id.monitor_llayout);


		monitor2 = (Monitor)findViewById(R.id.one_monitor);
		monitor22=(Monitor)findViewById(R.id.two_monitot);
		monitor3 = (Monitor)findViewById(R.id.three_monitor);
		monitor4 = (Monitor)findViewById(R.id.four_monitot);
		// All four monitors take the same orientation, which is horizontal unless fullscreen.
		if(!isFullscreen)
		{
			iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
			monitor2.setIsHorizontal(true);
			monitor22.setIsHorizontal(true);
			monitor3.setIsHorizontal(true);
			monitor4.setIsHorizontal(true);

		}else
		{
			iconViewTwo.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_saveimg_img);
			monitor2.setIsHorizontal(false);
			monitor22.setIsHorizontal(false);
			monitor3.setIsHorizontal(false);
			monitor4.setIsHorizontal(false);

		}


		// Zoom on every grid monitor is capped at three times.
		monitor2.setMaxZoom(3f);
		monitor22.setMaxZoom(3f);
		monitor3.setMaxZoom(3f);
		monitor4.setMaxZoom(3f);

		monitor2.invalidate();
		monitor22.invalidate();
		monitor3.invalidate();
		monitor4.invalidate();
		// All four grid monitors share the activity's deviceUid.
		monitor2.setmUid(deviceUid);
		monitor22.setmUid(deviceUid);
		monitor3.setmUid(deviceUid);
		monitor4.setmUid(deviceUid);

		monitor2.setOnClickListener(this);
		monitor22.setOnClickListener(this);
		monitor3.setOnClickListener(this);
		monitor4.setOnClickListener(this);
		monitor2.setOnTouchListener(new GestureTouchListener(R.id.one_monitor));
		monitor22.setOnTouchListener(new GestureTouchListener(R.id.two_monitot));
		monitor3.setOnTouchListener(new GestureTouchListener(R.id.three_monitor));
		monitor4.setOnTouchListener(new GestureTouchListener(R.id.four_monitot));
        // The main monitor is tagged with the monitorLayout id rather than a grid cell id.
        monitor.setOnTouchListener(new GestureTouchListener(R.id.monitorLayout));

		channelOne = (RelativeLayout)findViewById(R.id.one_child_parent_rlayout);
		channelTwo = (RelativeLayout)findViewById(R.id.two_child_parent_rlayout);
		channelThree = (RelativeLayout)findViewById(R.id.three_child_parent_rlayout);
		channelFour = (RelativeLayout)findViewById(R.id.four_child_parent_rlayout);

		channelOnePanel = (RelativeLayout)findViewById(R.id.one_child_name_rl);
		channelNameMarquee = (AlwaysMarqueeTextView)findViewById(R.id.one_child_name_tv);
		channelOneIcon = (ImageView)findViewById(R.id.one_connection_status_iv);

		channelTwoPanel = (RelativeLayout)findViewById(R.id.two_child_name_rl);
		channelTwoName = (AlwaysMarqueeTextView)findViewById(R.id.two_child_name_tv);
		channelTwoIcon = (ImageView)findViewById(R.id.two_connection_status_iv);

		channelThreePanel = (RelativeLayout)findViewById(R.id.three_child_name_rl);
		channelThreeName = (AlwaysMarqueeTextView)findViewById(R.id.three_child_name_tv);
		channelThreeIcon = (ImageView)findViewById(R.id.three_connection_status_iv);

		channelFourPanel = (RelativeLayout)findViewById(R.id.four_child_name_rl);
		channelFourName = (AlwaysMarqueeTextView)findViewById(R.id.four_child_name_tv);
		channelFourIcon = (ImageView)findViewById(R.id.four_connection_status_iv);



	}



}
