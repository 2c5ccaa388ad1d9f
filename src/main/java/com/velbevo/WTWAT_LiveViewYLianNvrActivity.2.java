package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.elneren.echo.EchoProcessor;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.WTWAT_DeviceSettingActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.PacketInfo;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.listener.AvFrameCallbackAdapter;
import com.sylato.listener.AvMessageCallbackAdapter;
import com.sylato.manager.CameraListener;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.FrameEncoder;
import com.sylato.util.StringUtils;
import com.sylato.vr.GLView;
import com.sylato.vr.SurfaceDecoder;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.view.timeline.MyHorizontalScrollView;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import notes.NoteListener;
import notes.NoteManager;
import notes.NoteSource;
import notes.NoteStateListener;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, IotcCallbackMarker, GestureDetector.OnGestureListener,
		View.OnClickListener, AvFrameCallbackAdapter, FrameEncoder.EncodedFrameListener, AvMessageCallbackAdapter, EchoProcessor.PlaybackCallback, NoteSource, NoteStateListener, IotcListener, CameraListener, OnItemActionListener, PTZCtlView.OnTouchMoveListener{

	private CameraDevice deviceInfo;

	private FrameLayout layoutFirst, contentFrame, gestureFrame, fourthModeTab;

	private Button albumButton, loudspeakerButton;
	
	private kankan.wheel.widget.timewheeltools.h_2 timeWheel;
	private PopupWindow albumPopup;

	private SwipeRecyclerView  eventLogRecyclerView;
	private LinearLayoutManager layoutManager;

	MyHorizontalScrollView timelineView;
	private String deviceUid;
	private Handler deviceHandler;
	private SteViewPage pageView;
	private ImageView iconView, arrowLeft, timeImage;
	private TextView dateText, timeText, titleText, nvrText, endTimeText;
	private LinearLayout bottomBar;
	private ImageButton backButton;
	private FrameLayout firstModeTab, secondModeTab;
	private PTZCtlView ptzControlView;
	boolean awaitingResponse;
	private int cameraChannel = 2;
	private CameraDevice nvrDevice;
	private RadioGroup pageIndicatorGroup;
	private ProgressOverlay2 presetController;
	private ViewPagerAdapter pagerAdapter;
	private static final int MAX_PRESET_COUNT = 14;
	RelativeLayout videoContainer;
	private boolean compactLayout = false;
	private boolean isWideScreen;
	private FrameLayout fullscreenLayout, bottomBarLayout, loadingContainer;
	private ImageView playbackReturnImage, dateScreenImage, dateSelectPreImage,dateSelectNextImage;
	private LinearLayout dateSelectPreLayout,dateSelectNextLayout;
	private int channel;
	private ImageView hddFileImage;
	private boolean isH265Stream;
	private FrameQueue echoPlayer = null;
	private PopupWindow popupEvent, qualityPopup;
	private View contentView, groupPopupView;
	private GLView glView;
	private boolean isPtzActive;
	private boolean pendingFlag;
	int lastSelectedIndex;
	int pendingCheckCount;
	int gestureStateCount;
	int operationCounter;
	int clickCount;
	private static final int DEFAULT_VIEW_MODE = 1;
	private boolean decoderReady;
	SurfaceDecoder surfaceDecoder;
	private ImageView liveIndicatorImage;
	private int timeUnit,initialTimeIndex,playbackMode,audioCodec;
	private boolean autoReconnect;
	private long lastActionTime,endTime;
	protected PacketInfo lastNoteInfo,lastAlarmInfo;
	boolean isPlaying;
	int[] viewLocation;
	int selectedIndex;
	private boolean pendingRefresh;
	
	/**
	 * Orders entries newest first by time. A null entry sorts after every non-null one, and two
	 * nulls compare as -1.
	 */
	private class TimeComparator implements Comparator<TimedEntry>
	{
        @Override
        public int compare(TimedEntry o1, TimedEntry o2) 
        {
        	if(o2 == null)
        		return -1;
        			
			if(o1==null)
				return 1;
			
			// The sign of o2.time - o1.time decides the order. For example, o1 = 100 and o2 = 250
			// gives 150, so o2 comes first.
			if(o2.time-o1.time < 0L)
        		return -1;
			else if(o2.time-o1.time > 0L)
        		return 1;
			else 
				return 0;
        }
    }
	
	private void openDeviceSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", deviceInfo.dbId);
		bundle.putString("dev_uuid", deviceInfo.alias);
		bundle.putString("dev_uid", deviceInfo.uid);
		bundle.putInt("nvrChannel", deviceInfo.getChannelIndex());
		bundle.putString("view_acc", deviceInfo.username);
		bundle.putString("view_pwd", deviceInfo.password);
		bundle.putString("dev_nickName", deviceInfo.nickName);
		bundle.putInt("camera_channel", deviceInfo.cameraIndex);
		bundle.putInt("camera_public", deviceInfo.isPublicCamera ? 1 : 0);
		// This second put under "nvrChannel" replaces the one above, so the settings screen
		// receives channel rather than deviceInfo.getChannelIndex(). The converted index still
		// travels under "nvrConversionChannel".
		bundle.putInt("nvrChannel", channel);
		bundle.putInt("nvrConversionChannel", deviceInfo.getChannelIndex());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, WTWAT_DeviceSettingActivity.class);
		// Request code 2 is what the result handler sees when settings close.
		startActivityForResult(intent, 2);
	}

	/**
	 * Decodes only while awaitingResponse is set, so the return-to-live handler clearing that flag
	 * stops frames from reaching glView. The stream type is taken from each frame: isValid selects
	 * codec argument 4, otherwise 1.
	 */
	private void decodeFrame(String cameraUid, byte[] frameData, int p1, int p2, int p3, int p4, int sessionId, AvFrame avFrame) {
		if(avFrame.isValid){
			isH265Stream=true;
		}else{
			isH265Stream=false;
		}
		this.connectionCallback = avFrame;

		// When decoderReady is false, any existing decoder is released and a new one is prepared,
		// so the next frame always starts on a fresh decoder.
		if (awaitingResponse) {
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
			if(surfaceDecoder==null){
				surfaceDecoder=new SurfaceDecoder();
				surfaceDecoder.SoftDecoderPrePare();
				Log.e("TESTDECODE","LiveviewGLW create SurfaceDecoder for playback");
				decoderReady=true;
			}
			if(surfaceDecoder!=null){
				// Exceptions from decode are caught and printed, so one bad frame does not end the
				// frame callback.
				try {
					surfaceDecoder.decode(isH265Stream?4:1,0,p1==1, frameData,glView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	long currentPtzTime;

	/**
	 * Position 1 highlights gestureFrame and 2 highlights contentFrame. Any other position changes
	 * no colour, but the quality popup is still dismissed.
	 */
	private void highlightTab(int position) {
		if (position == 0) {
			layoutFirst.setBackgroundColor(getResources().getColor(R.color.blue));
			contentFrame.setBackgroundColor(0);
			gestureFrame.setBackgroundColor(0);
		} else if (position == 1) {
			layoutFirst.setBackgroundColor(0);
			contentFrame.setBackgroundColor(0);
			gestureFrame.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (position == 2) {
			layoutFirst.setBackgroundColor(0);
			contentFrame.setBackgroundColor(getResources().getColor(R.color.blue));
			gestureFrame.setBackgroundColor(0);
		}
		qualityPopup.dismiss();
	}

	private void initTimelineView() {

		// Layouts without the timeline view skip all timeline and playback setup.
		timelineView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		if (timelineView == null) {
			return;
		}
		
		initialTimeIndex=timelineView.scrollToCurrentTime(DateUtil2.getDefaultTimeZoneName());
		timelineView.setTimeLinePlayCallBackInterface(this);
		timeUnit=timelineView.timeRuler.getTimeUnit();
		CameraSessionManager.getInstance().setCallback(this);
		CameraSessionManager.getInstance().notifyCameras(this);
		timelineView.setRollBackToCurrentTimeCallbackInterface(this);
		
		NoteManager.getInstance().addListener(new NoteListener() {
			
			@Override
			public void onNoteLoading(boolean isLoading) 
			{
				
			}
			
			@Override
			public void onNoteData(PacketInfo packetInfo, boolean bLoadingFinish) 
			{
				// Only notes whose tag equals deviceUid are used. Every matching packet is first
				// passed to setNoteInfoData with its original type, and then again by the type
				// branches below.
				if(timelineView!=null && packetInfo!=null && packetInfo.tag.equals(deviceUid))
				{
					timelineView.setNoteInfoData(packetInfo);
					lastNoteInfo=packetInfo;
					// Types 0x02 and 0x04 are rewritten in place to 0x02, and 0x0d and 0x01 to
					// 0x0d. The timeline therefore sees one code per group, and alarm packets go
					// to setNoteInfoAlarmData.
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
					if(!compactLayout)
					{
						// runOnUiThread keeps the view changes on the main thread whatever thread
						// delivers the note. In compact layout the timeline is not revealed here.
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
			playbackReturnImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Order: stop the playback stream and disconnect before restarting live, so
					// the two streams do not overlap.
					CameraSessionManager.getInstance().stopStream(deviceUid, channel);
					disconnectCamera();
					CameraSessionManager.getInstance().notifyListeners(WTWAT_LiveViewYLianNvrActivity.this);
					if (deviceInfo != null) {
						deviceInfo.streamActive = false;
					}
					// With no device passed in, the child of the cached NVR whose channel index
					// matches channel is used. If none matches, deviceInfo stays null.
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
					
					CameraSessionManager.getInstance().startStream(deviceUid, 0,WTWAT_LiveViewYLianNvrActivity.this.channel,2,0,0);
					CameraSessionManager.getInstance().requestStream(deviceUid, cameraChannel,channel);
					
					presetController.showLoading();
					// Clearing the session callback and the queued echo frames drops data still
					// arriving from playback.
					CameraSessionManager.getInstance().setCallback(null);
					if (echoPlayer != null) {
						echoPlayer.clearFrames();
					}
					if(timelineView!=null)
					{
						timelineView.resetTimeline();
						timelineView.scrollToCurrentTime(DateUtil2.getDefaultTimeZoneName());
					}

					// Clearing this flag makes decodeFrame ignore later frames until playback
					// starts again.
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
						// Stepping back past the earliest day leaves a year below 10; the timeline
						// is then reset.
						if(timelineView.getCurrentYear() < 10)
						{
							timelineView.resetTimeline();
						}
						
					}

					refreshTimeline();
					if(DeviceModelGroups.isModelGroupJ())
					{
						// The range covers one whole day in seconds. For example, a start of
						// 1,700,000,000 gives an end of 1,700,086,400.
						lastActionTime=timelineView.getToadyStartTime();
						endTime=timelineView.getToadyStartTime()+86400;
						showTimeRange(lastActionTime, endTime);
					}
					
				}
			});
		}
		if(dateSelectNextLayout!=null)
		{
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
			dateScreenImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutInflater mLayoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
					overlayView = mLayoutInflater.inflate(R.layout.wtwlayout_timeline_choose_dialog,  null);  
					initAlbumPopup();
					kankan.wheel.widget.timewheeltools.f_2 dataProvider  = new kankan.wheel.widget.timewheeltools.f_2(WTWAT_LiveViewYLianNvrActivity.this);
					timeWheel=new kankan.wheel.widget.timewheeltools.h_2(overlayView,0);
					timeWheel.g=dataProvider.d();
					Calendar c = Calendar.getInstance();
					// getToadyStartTime is in seconds, so it is scaled to milliseconds for
					// Calendar.
					c.setTimeInMillis(timelineView.getToadyStartTime()*1000L);
					
					// These counters are reused to carry year, month, day, hour and minute into
					// the wheel. Calendar.MONTH is zero-based, 0 to 11.
					lastSelectedIndex=c.get(Calendar.YEAR);
					pendingCheckCount=c.get(Calendar.MONTH);
					gestureStateCount=c.get(Calendar.DATE);
					operationCounter=c.get(Calendar.HOUR_OF_DAY);
					clickCount=c.get(Calendar.MINUTE);
			    	timeWheel.j(lastSelectedIndex,pendingCheckCount,gestureStateCount,operationCounter, clickCount);
			    	if(albumPopup!=null)
			    	{
		    			albumPopup.showAtLocation(findViewById(R.id.rlmonitor), Gravity.CENTER, 0, 0);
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
		// audioCodec is cast to byte, so only its low 8 bits become the event type shown.
		timelineView.setCurrentShowEventType((byte)audioCodec);
		
	}
	
	/**
	 * 修改标签背景
	 */
	private void updateStorageTabs(int tabIndex) {
		// playbackMode 1 highlights fullscreenLayout and 2 highlights bottomBarLayout; any other
		// mode clears both. Wide screens mark the tab with white and the selected state. Narrow
		// screens use blue and swap the text colours and icons instead. tabIndex is not read.
		if (1 == playbackMode) {
			if (isWideScreen) {
				fullscreenLayout.setBackgroundColor(getResources().getColor(R.color.white));
				fullscreenLayout.setSelected(true);
				bottomBarLayout.setBackgroundColor(0);
				bottomBarLayout.setSelected(false);
			} else {
				bottomBarLayout.setBackgroundColor(0);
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
				fullscreenLayout.setBackgroundColor(0);
				fullscreenLayout.setSelected(false);
			} else {
				fullscreenLayout.setBackgroundColor(0);
				bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.blue));
				endTimeText.setTextColor(getResources().getColor(R.color.white));
				nvrText.setTextColor(getResources().getColor(R.color.black));
				hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				iconView.setImageResource(R.drawable.wtwsrcimage_live_icon_sd_card_press);
			}
		} else {
			fullscreenLayout.setBackgroundColor(0);
			bottomBarLayout.setBackgroundColor(0);
			if(isWideScreen){
				fullscreenLayout.setBackgroundColor(0);
				fullscreenLayout.setSelected(false);
				bottomBarLayout.setBackgroundColor(0);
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
	 * Stop comes before release; a null monitor is ignored.
	 */
	private void stopMonitor(Monitor monitor) {
		if (monitor != null) {
			monitor.stop();
			monitor.release();
		}
	}

	AvFrame connectionCallback;
	Animation fadeAnimation;

	View overlayView;
	
	/**
	 * Positions 0 to 3 highlight firstModeTab, secondModeTab, loadingContainer and fourthModeTab.
	 * Other positions only dismiss the popup.
	 */
	private void selectViewMode(int position) {
		qualityPopup.dismiss();
		if (position == 0) {
			firstModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
			secondModeTab.setBackgroundColor(0);
			loadingContainer.setBackgroundColor(0);
			fourthModeTab.setBackgroundColor(0);
		} else if (position == 1) {
			firstModeTab.setBackgroundColor(0);
			secondModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
			loadingContainer.setBackgroundColor(0);
			fourthModeTab.setBackgroundColor(0);
		} else if (position == 2) {
			firstModeTab.setBackgroundColor(0);
			secondModeTab.setBackgroundColor(0);
			loadingContainer.setBackgroundColor(getResources().getColor(R.color.blue));
			fourthModeTab.setBackgroundColor(0);
		} else if (position == 3) {
			firstModeTab.setBackgroundColor(0);
			secondModeTab.setBackgroundColor(0);
			loadingContainer.setBackgroundColor(0);
			fourthModeTab.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}
}
