package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.f_2;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.ProfileStore;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.adapters.m_2;

/**
 * Live view for a multi-channel NVR. One main monitor serves single or fullscreen view, and four
 * grid monitors (monitor2, monitor22, monitor3, monitor4) serve the four-channel layout.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends  com.sylato.base.BaseActivity
		implements h_2, t_2, com.sylato.CameraCallbackDispatcher.ParamCallback, View.OnClickListener,
		GestureDetector.OnGestureListener, com.sylato.CameraCallbackDispatcher.ExtendedCallback, PlayerCallbacks.DataListener, PlayerCallbacks.StateListener,
		DeviceManagerListener, com.sylato.util.AudioRecorder.EncodedFrameListener,
		com.elneren.echo.AudioEchoPlayer.PlaybackCallback, ViewSwitcher.ViewFactory {

	public static Handler mainHandler;
	private static final int MSG_TIMEOUT = 99;
	private static final int GRID_SIZE = 5;

	private TextView titleText;
	private int activeChannelIndex;
	private Monitor monitor;
	private PopupWindow createGroupPopup;// 创建群组弹窗
	private PopupWindow brightnessPopup;
	private PopupWindow irPopup;
	private LinearLayout datePrevLayout;
	private PopupWindow calendarPopup;
	PopupWindow presetPopup;
	int screenHeight;
	int dragEndX = 0;
	int dragEndY = 0;
	private int screenWidth;
	Bitmap snapshot;// 缓存播放时最后一帧视频
	private String mUserIdstr;
	private String devUuid;
	String deviceStatus;
	private String deviceUid;
	private FrameLayout overlayFrame;
	private FrameLayout liveFrame;
	private FrameLayout channelFrame14;

	private CameraDevice currentDevice;
	private int currentState;
	private int pendingState;
	private int currentPage;
	private int channelIndex;
	private int streamType = 2;
	private boolean presetSupported = false; // true=支持 false=不支持
	boolean isControlsVisible;
	private boolean channelOk;
	FrameLayout monitorContainer;
	private View popupView;
	private View monitorView;
	private ImageView previewIcon;
	private ImageView snapshotIcon;
	private ImageView amplifyIcon;
	private ImageView microphoneIcon;
	private ImageView speakerIcon;
	private ImageView playPauseIcon;
	private ImageView fourViewIcon;
	private ImageView snapshotView;
	private Animation fadeAnimation;
	private LinearLayout bottomBar2;
	private String connStatus;
	private Button previewButton;
	private TextView dateTextView;
	private TextView timeText;
	private boolean isPlaying = false;
	private boolean isSoundOn;
	private boolean isConnecting = false;
	private boolean audioEnabled;
	private boolean paused;
	private Handler liveHandler;
	private int currentChannel;
	private int popupWidth;
	private TextView gettingPresetTip;
	private boolean isEditMode;
	private List<ListEntry> presetList;
	private m_2 wheelAdapter;
	private boolean isDeleting;
	private EditTextDrawable nameInput;
	boolean isMuted;
	boolean isEditExpand;
	boolean frameReceived;
	private int[] screenLocation = new int[2];
	private CameraDevice channelInfo;//通道相关信息
	private List<CameraDevice> channelList;
	private boolean isExpanded;
	private boolean isFullscreen = false;// 是否全屏
	private Handler uiHandler;
	boolean isBusy;
	boolean isFirstLaunch = true;
	private boolean allowDuplicateChannel;
	d_2 deviceController;
	private Monitor monitor2;
	private Monitor monitor22;
	private Monitor monitor3;
	private Monitor monitor4;
	RecordHelperMp4v2 recordHelper;
	private boolean debugToggle = false;//debug 视频布局切换
	private Handler uiHandler2;
	private long lastTapTime = 0L;
	@Override
	public void onClick(View v) {
		AppLog.logVerbose("onTouch", "MotionEvent  onClick");
		// While the device is offline, only left_ll (back) is handled. Every other click shows the
		// connection-state toast and stops here.
		if (currentDevice != null) {
			if (!currentDevice.online) {
				if (R.id.left_ll == (v.getId())) {

				} else {
					MessageUtil.showShortToast(this,
							R.string.MyCameraFcammaxmaxproStringMix_SheBeiLianJieZhuangTaiYCQSHZS);
					return;
				}
			}
		}
		switch (v.getId()) {
			case R.id.popup_create_group_cancel_d: {
				createGroupPopup.dismiss();
			}
			break;
			case R.id.preset_back_iv: {
				if (presetPopup != null)presetPopup.dismiss();
			}
			break;
			case R.id.popup_create_group_create_d: {
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				createGroupPopup.dismiss();
				break;
			}

			case R.id.button_in_1: {
				brightnessPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			break;
			case R.id.button_in_2: {
				brightnessPopup.dismiss();
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				break;
			}
			case R.id.play_ll: {// 暂停
				// The flag is flipped first, so false here means the user has just paused. The
				// last frame is saved before the stream is stopped.
				isPlaying = !isPlaying;
				if (!isPlaying) {
					saveSnapshot();
					if (monitor != null && deviceUid != null) {
						deviceController.Y0(deviceUid, currentDevice.getChannel());
						monitor.k();
					}
					pausePlayback();
					playPauseIcon.setImageResource(R.drawable.wtwsrcimage_selector_suspended_live);
					dateTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BoFang));
				} else {
					// The flag is cleared before the stream is requested again for the current
					// channel.
					currentDevice.playbackStopped=false;
					deviceController.R0(deviceUid, streamType, currentDevice.getChannel());
					playPauseIcon.setImageResource(R.drawable.wtwsrcimage_selector_play_live);
					dateTextView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZanTing));
				}

			}
			break;
			case R.id.live_camera_fl:
			case R.id.live_save_photo_fl:{//截图
				if (allowDuplicateChannel||isFullscreen){
					if(monitor!=null){
						snapshot=monitor.getLastPlayingView();
					}
			    }else {
					// The grid monitors map to activeChannelIndex 1 to 4. Any other index leaves
					// snapshot holding the bitmap from the previous capture, which is then shown
					// and saved again.
					switch (activeChannelIndex){
						case 1:{
							snapshot=monitor2.getLastPlayingView();
						}break;
						case 2:{
							snapshot=monitor22.getLastPlayingView();
						}break;
						case 3:{
							snapshot=monitor3.getLastPlayingView();
						}break;
						case 4:{
							snapshot=monitor4.getLastPlayingView();
						}break;
					}
			    }
				// With no frame captured, nothing is shown or saved.
				if (snapshot==null)return;
				previewIcon.setImageBitmap(snapshot);// 显示画面
				previewIcon.setVisibility(View.VISIBLE);
				if (fadeAnimation == null) {
					fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
				}
				previewIcon.startAnimation(fadeAnimation);
				fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation arg0) {
					}

					@Override
					public void onAnimationRepeat(Animation arg0) {
					}

					@Override
					public void onAnimationEnd(Animation arg0) {
						previewIcon.setVisibility(View.GONE);
					}
				});
				synchronized (snapshot) {
					new PhotoSaver(snapshot, currentDevice, this,liveHandler).savePhotoToSystemDir();
					System.gc();
				}
				// In portrait, the record list for the device is reloaded after saving.
				if (!isFullscreen){
					loadRecordsForDevice(currentDevice);
				}
			}
			break;
			case R.id.left_ll:{
				if (isFullscreen) {
					System.gc();// GC
					isFullscreen = false;
					// Requesting portrait first forces the rotation back. Switching to SENSOR
					// afterwards restores automatic rotation.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					closeWithResult();
				}
			}break;
			case R.id.volume_ll:{
				if (isExpanded){
					if (isSoundOn){
						isMuted=false;
						stopPlayback2();
					}else {
						startPlayback();
						if(currentDevice.getAudioMode() == 0 && audioEnabled) {
							stopAudio();
						}
					}
				}else {
					// Outside the expanded layout, turning sound off also sends Z for the current
					// channel index.
					if (isSoundOn){
						isMuted=false;
						pausePlayback();
						deviceController.Z(deviceUid, channelIndex);
					}else {
						resumePlayback();
					}
				}
			}
			break;
			case R.id.live_sound_vertical_fl:
			case R.id.live_sound_vertical_rl:{
				if (isExpanded){
					if (isSoundOn){
						isMuted=false;
						stopPlayback2();
					}else {
						startPlayback();
						if(currentDevice.getAudioMode() == 0 && audioEnabled) {
							stopAudio();
						}
					}
				}else {
					if (isSoundOn){
						isMuted=false;
						pausePlayback();
						deviceController.Z(deviceUid, channelIndex);
					}else {
						resumePlayback();
					}
				}
			}break;
			case R.id.right_image2:
			{
				// The multi-channel screen opens only when the device has more than one child
				// device.
				if(channelInfo.getChildDevices().size()>1){
					Intent pIntent=new Intent();
					pIntent.putExtra("dev_uid", deviceUid);
					pIntent.setClass(this,WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class);
					startActivity(pIntent);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
				}
			}
			break;
			case R.id.preset_ll:{
				if (!presetSupported) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiYuZhiWei);
				}else {
					showPresetPopup();
				}
			}break;
			case R.id.setting_ll:
			case R.id.right_image:
			{
				openDeviceSettings();
			}break;
			case R.id.pop_sd_fl:{
				// Storage source: 2 for the SD card, 1 for the NVR. The timeline is shown in place
				// of the controls in either orientation.
				currentChannel = 2;
				if (!isFullscreen) {
					switchPanelMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				reloadTimeline();
				isControlsVisible = false;
				updateStorageTabs(currentChannel);
				calendarPopup.dismiss();
			}
			break;
			case R.id.pop_nvr_fl:{
				currentChannel = 1;
				isControlsVisible = false;
				if (!isFullscreen) {
					switchPanelMode(102);
				} else {
					findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
				}
				reloadTimeline();
				isControlsVisible = false;
				updateStorageTabs(currentChannel);
				calendarPopup.dismiss();
			}
			break;
			case R.id.live_calendar_vertical_fl:{
				if (isFullscreen) {

					if (deviceUid != null && mainHandler != null) {
						if (isDeleting){
							// Anchored popup in fullscreen: one seventh of the screen width,
							// placed above the tapped view. Otherwise it is centred on the monitor
							// view.
							popupWidth=screenWidth/7;
							calendarPopup.setWidth(popupWidth);
							int[] pos=new int[2];
							v.getLocationOnScreen(pos);
							calendarPopup.showAtLocation(v,Gravity.NO_GRAVITY, pos[0],pos[1]-calendarPopup.getHeight());
						}else {
							calendarPopup.showAtLocation(monitorView, Gravity.CENTER, 0, 0);// 中央
						}
						updateStorageTabs(currentChannel);
					}else {
						showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChaKanShiJianShiBai);
					}

				}
			}
			break;
			case R.id.live_calendar_vertical_rl:{
				if (!isFullscreen) {// 竖屏
					if(isDeleting){
						popupWidth=screenWidth/4;
						if (currentDevice!=null&&currentDevice.getMenuStyle() == 1){
							popupWidth=screenWidth/5;
						}
						calendarPopup.setWidth(popupWidth);
						int[] pos=new int[2];
						v.getLocationOnScreen(pos);
						calendarPopup.showAtLocation(v,Gravity. NO_GRAVITY, pos[0],pos[1]-calendarPopup.getHeight());
					}else {
						calendarPopup.showAtLocation(monitorView, Gravity.CENTER, 0, 0);// 中央
					}
					updateStorageTabs(currentChannel);
				}
			}
			break;
			case R.id.live_regulate_vertical_fl:
			case R.id.live_regulate_vertical_rl:{
				f_2 userController=deviceController.j2(deviceUid);
				// Refused while isConnecting is set and the controller's Y0() returns false. The
				// message shown concerns timeline playback.
				if(userController!=null&&(!userController.Y0())&&isConnecting){
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return;
				}
			    // A null recordHelper is handled like an active recording, so the popup is refused
			    // with the recording message.
			    if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					// The popup height is a multiple of the anchor view's height: 2x, or 3x when
					// getIrExtraOption() is 1. A 60 px anchor gives 120 or 180 px. In fullscreen
					// this is replaced by fixed heights: 168 px below a 1300 px screen height,
					// otherwise 252, and always 378 with the extra option.
					irPopup.setHeight(v.getHeight()*2);
					if (currentDevice!=null&&currentDevice.getIrExtraOption()==1){
						irPopup.setHeight(v.getHeight()*3);
					}
					// Popup width in portrait is a quarter of the screen width, or a fifth for
					// menu style 1. A 1080 px screen gives 270 or 216 px. Fullscreen uses a
					// seventh.
					popupWidth=screenWidth/4;
					if (currentDevice!=null&&currentDevice.getMenuStyle() == 1){
						popupWidth=screenWidth/5;
					}
					if (isFullscreen){
						popupWidth = screenWidth / 7;
						int h = screenHeight < 1300 ? 168 : 252;
						if (currentDevice!=null&&currentDevice.getIrExtraOption() == 1){
							h = 378;
						}
						irPopup.setHeight(h);
					}
					irPopup.setWidth(popupWidth);
					int[] pos=new int[2];
					v.getLocationOnScreen(pos);
					// The y position is the anchor's top minus the popup height, so the popup sits
					// directly above the tapped view. The height must therefore be set before this
					// call.
					irPopup.showAtLocation(v,Gravity.NO_GRAVITY, pos[0],pos[1]-irPopup.getHeight());
					if (currentDevice!=null){
						if (currentDevice.getIrExtraOption() == 1){
							monitorContainer.setVisibility(View.VISIBLE);

						}else {
							monitorContainer.setVisibility(View.GONE);
						}
					}
					if (currentDevice!=null){
						if (currentDevice.getFrameOption() == 0){
							channelFrame14.setVisibility(View.VISIBLE);
						}else {
							channelFrame14.setVisibility(View.GONE);
						}
					}
			    }else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.live_video_fl:{//录象
				toggleRecording();
			}
			break;
			case R.id.amplification_ll:
			case R.id.live_amplify_vertical_rl:
			case R.id.live_amplify_vertical_fl:{//画面切换
				System.gc();
				if (isFullscreen) {
					isFullscreen = false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				} else {
					isFullscreen = true;
					// Only the orientation is requested here. The landscape layout is built in
					// onConfigurationChanged.
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			break;
			case R.id.pop_vga_fl:{
				// Quality codes: VGA 2, HD 1, 1080P 3. A change is refused while a video is being
				// saved.
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(2);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_hd_fl:{//设置高清
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(1);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_1080p_fl:{//设置1080P
				if (recordHelper!=null&&!recordHelper.isSavingVideo()){
					setVideoQuality(3);
				}else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLuXiangZhongQingXTZLX);
				}
			}
			break;
			case R.id.pop_normal_fl:{
				// The tab indices do not follow button order: normal 0, rotate 1, mirror 2, mirror
				// plus rotate 3.
				highlightTab(0);
			}
			break;
			case R.id.pop_mirror_fl:{
				highlightTab(2);
			}
			break;
			case R.id.pop_rotate_fl:{
				highlightTab(1);
			}
			break;
			case R.id.pop_mirror_rotate_fl:{
				highlightTab(3);
			}
			break;
			case R.id.pop_indoor50_fl:{
				highlightStreamMode(0);
			}
			break;
			case R.id.pop_indoor60_fl:{
				highlightStreamMode(1);
			}
			break;
			case R.id.pop_outdoor_fl:{
				highlightStreamMode(2);
			}
			break;
			case R.id.day_ir:{//设置白天
				// IR modes: day 2, night 1, auto 0. The stream is restarted with the mode before
				// the tab is highlighted and the popup closed.
				restartStream(2);
				highlightViewMode(2);
				irPopup.dismiss();
			}break;
			case R.id.night_ir:{//设置黑夜
				restartStream(1);
				highlightViewMode(1);
				irPopup.dismiss();
			}break;
			case R.id.auto_pir:{//设置自动
				restartStream(0);
				highlightViewMode(0);
				irPopup.dismiss();
			}break;
			case R.id.add_preset_ll:{//新增预置位
				// At most 10 presets. Once the list holds 10, adding is refused.
				if (presetList.size() >= 10) {
					MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGeShuYiDSX));
				} else {
					showPresetNameDialog();
				}
			}break;
			case R.id.title: {
				// Debug-only double tap: a second tap less than 1000 ms after the stored tap sends
				// command 1, then 6, alternating. For example, taps at 0 and 600 ms send a
				// command. A gap of exactly 1000 ms matches neither branch and is ignored. The
				// second tap does not update lastTapTime, so further taps within 1000 ms of the
				// first keep sending.
				if (!ProfileStore.getInstance().getBoolean("IS_DEBUG_MODEL",false)) {
					return;
				}
				long currentTime = new Date().getTime();
				if (currentTime - lastTapTime> 1000) {
					lastTapTime = currentTime;
				} else if (currentTime - lastTapTime < 1000) {
					int command=debugToggle? 6:1;
					debugToggle = !debugToggle;
					deviceController.I2(currentDevice.uid,command,channelIndex);
				}
			}break;
			case R.id.live_other_choose_fl:{
				setPresetLayoutVisible(!isEditMode);
			}break;
			case R.id.show_nvr_one_img:{//一路视频
				// Single view is offered only when allowDuplicateChannel is false. The main
				// monitor draws and the four grid monitors are set to wait.
				if(!allowDuplicateChannel){
					monitor.setWaitDrawThread(false);
					monitor2.setWaitDrawThread(true);
					monitor22.setWaitDrawThread(true);
					monitor3.setWaitDrawThread(true);
					monitor4.setWaitDrawThread(true);
					snapshotView.setSelected(true);
					fourViewIcon.setSelected(false);
					setFullScreenLayout(true);
					switchPanelMode(101);
				}
				
			}break;
			// Grid view is offered only when allowDuplicateChannel is true and the device has more
			// than one child. The main monitor waits while the four grid monitors draw.
			case R.id.show_nvr_four_img:{
				if (!allowDuplicateChannel){
					return;
				}
				if(channelInfo.getChildDevices().size()>1){
					monitor.setWaitDrawThread(true);
					monitor2.setWaitDrawThread(false);
					monitor22.setWaitDrawThread(false);
					monitor3.setWaitDrawThread(false);
					monitor4.setWaitDrawThread(false);
					setFullScreenLayout(false);
					snapshotView.setSelected(false);
					fourViewIcon.setSelected(true);
					loadChannelsAsync();
					switchPanelMode(103);
				}else{
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiLiangWuXDLBF);
				}
			}break;
			case R.id.one_monitor:
			case R.id.one_child_name_rl:{
				
				// Picking a different grid cell pauses the current playback and ends any recording
				// in progress before switching. Cells 1 to 4 use channelList entries 0 to 3, and
				// the size check skips cells that have no channel.
				if(activeChannelIndex!=1){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>0){
					loadRecordsForDevice(channelList.get(0));
					updateChannelSelection(true, 1);
					titleText.setText(channelList.get(0).name);
				}
			}break;
			case R.id.two_monitot:
			case R.id.two_child_name_rl:{
				if(activeChannelIndex!=2){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>1){
					loadRecordsForDevice(channelList.get(1));
					updateChannelSelection(true, 2);
					titleText.setText(channelList.get(1).name);
				}
			}break;
			case R.id.three_monitor:
			case R.id.three_child_name_rl:{
				if(activeChannelIndex!=3){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>2){
					loadRecordsForDevice(channelList.get(2));
					updateChannelSelection(true, 3);
					titleText.setText(channelList.get(2).name);
				}
			}break;
			case R.id.four_monitot:
			case R.id.four_child_name_rl:{
				if(activeChannelIndex!=4){
					pausePlayback();
					if(recordHelper.isSavingVideo()){
						stopRecording(streamType, true);
					}
				}
				if(channelList.size()>3){
					loadRecordsForDevice(channelList.get(3));
					updateChannelSelection(true, 4);
					titleText.setText(channelList.get(3).name);
				}
			}break;
		}

	}



	/**
	 * Resets playback-related flags and rebuilds the layout for whichever orientation is now
	 * active. isFullscreen is then set from the real orientation, not from the button that
	 * requested it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		registerActivity();
		isFirstLaunch = true;
		currentPage = -1;
		paused = true;
		switch (getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				timeText.invalidate();
				setupLandscapeLayout();
				isFullscreen = true;
				if (amplifyIcon != null)
					amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_horizontal_img);
			} break;
			case Configuration.ORIENTATION_PORTRAIT: {
				timeText.invalidate();
				setupPortraitLayout();
				isFullscreen = false;
				if (amplifyIcon != null)
					amplifyIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_amplify_vertical_img);
			} break;
		}
	}
}
