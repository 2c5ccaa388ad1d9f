package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.FrameQueue;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.f_2;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.FrameEncoder;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import listener.StreamDataListener;
import listener.StreamStateListener;

/**
 * Shows live video for one channel, chosen by deviceUid and channelIndex. Switching orientation
 * rebuilds the whole content view, so every view field is looked up again from the new layout.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements
		ViewSwitcher.ViewFactory, h_2, GestureDetector.OnGestureListener,
		View.OnClickListener,
		CameraCallbackDispatcher.ExtendedCallback,
		FrameEncoder.EncodedFrameListener, CameraCallbackDispatcher.ParamCallback,
		AudioEchoPlayer.PlaybackCallback, StreamStateListener, StreamDataListener, t_2, DeviceManagerListener {

	private final static int MSG_ERROR = 99;

	public static Handler mainHandler;

	private static final int MAGENTA_COLOR = 0x00FF00FF;

	private PopupWindow calendarPopup;

	private String deviceUid;
	private int channelIndex;

	private PopupWindow irPopup;

	private TextView qualityLabel;

	FrameLayout monitorContainer;

	private int currentPage;

	private int pendingState;

	private GestureDetector gestureDetector;

	private TextView numberText;

	private String channelName;

	private TextView newNumberText;

	private ImageView snapshotIcon;

	private LinearLayout bottomBar;

	private LinearLayout bottomBar2;

	private TextView timeText;

	private EditTextDrawable nameInput;

	private View monitorView;

	private String deviceName;

	private TextView titleText;

	private LinearLayout controlLayout;

	private ImageView menuImageView;

	RelativeLayout bottomControlLayout;

	private ImageView flipIcon;

	RelativeLayout controlLayout2;

	private ImageView soundIcon;

	private int screenWidth;

	private Button actionButton;

	private FrameLayout overlayFrame;

	private boolean isRecording;

	private FrameLayout bottomPanel;

	private FrameLayout channelFrame13;

	private TextView qualityLabel2;

	private FrameLayout channelFrame14;

	private boolean isFullscreen = false;

	private AudioEchoPlayer audioEngine = null;
	boolean isRecordingEnabled = false;
	private FrameQueue echoPlayer = null;
	/**
	 * Selects which quality control is highlighted; only 1, 2 and 3 are handled, and 2 is the
	 * default.
	 */
	private int streamType = 2;

	private boolean cameraOnline = false;

	private boolean isConnecting = false;

	d_2 deviceController;

	private Handler uiHandler;

	private Handler uiHandler2;

	private CameraDevice currentDevice;

	private CameraDevice pendingDevice;

	private boolean isSoundOn;

	private boolean audioEnabled;

	private Monitor monitor;

	Bitmap snapshot;

	private boolean alarmEnabled;
	private boolean isGuardSwitchOn;

	/**
	 * Marks that the current touch began as a long press; it is cleared on the matching ACTION_UP.
	 */
	boolean isLongPressed;

	RecordHelperMp4v2 recordHelper;

	private Handler fileListHandler;

	private void initTouchListener() {

		overlayFrame.setLongClickable(true);
		overlayFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				f_2 cam = deviceController
						.j2(deviceUid);
				// While the camera reports !Y0() and a connection is in progress, the touch is
				// consumed with a notice and never reaches the gesture detector.
				if (cam != null) {
					if (!cam.Y0()) {
						if (isConnecting) {
							showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
							return true;
						}
					}
				}
				// Releasing after a long press stops audio, restarts playback only if
				// isRecordingEnabled, and clears the flag so the next release is treated normally.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isLongPressed) {
						AppLog.logVerbose("setOnTouchListener", "DOWN -----------------------");
						stopAudio();
						if (isRecordingEnabled) {
							startPlayback();
						}
						isLongPressed = false;
					}
				}
				return gestureDetector.onTouchEvent(event);
			}
		});

	}

	private void stopPlayback() {
		// Holds the activity lock so both steps run as one with respect to other blocks
		// synchronized on this. Each object is skipped if not yet created.
		synchronized (this) {
			if (audioEngine != null) {
				audioEngine.start3(currentDevice.getAudioCodec());
			}
			if (echoPlayer != null) {
				echoPlayer.clearFrames();
			}
		}
	}

	private Bitmap recompressBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Round-trips the bitmap through a JPEG at quality 100 and decodes it into a new
			// Bitmap. On any exception the input bitmap is returned unchanged.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					outputStream);
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					outputStream.toByteArray());
			Bitmap bm = BitmapFactory.decodeStream(inputStream, null,
					null);
			return bm;
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	private void setupLandscapeLayout() {
		// Set before the layout is rebuilt; the portrait setup clears it after setContentView.
		isFullscreen = true;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_landscape);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();

		// setContentView has inflated a new Monitor. The old one gets k() and s() before its
		// reference is overwritten, since it can't be reached afterwards.
		if (monitor != null) {
			monitor.k();
			monitor.s();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(true);

		monitorView = (View) findViewById(R.id.mview_rl);

		monitor.setMaxZoom(3f);
		monitor.setHandle(uiHandler);

		initMonitorViews();

		timeText = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();

		initLiveViews();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
		if (menuImageView != null) {
			menuImageView.setVisibility(View.GONE);
		}
		bottomControlLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
		controlLayout2 = (RelativeLayout) findViewById(R.id.title_father);
		// 0x94 is 148 of 255, about 58% opaque; the 100 below is about 39%.
		controlLayout2.getBackground().setAlpha(0x94);
		bottomBar2 = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomBar2.getBackground().setAlpha(100);

		findViewById(R.id.live_video_fl).setOnClickListener(this);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.GONE);
		newNumberText = (TextView) findViewById(R.id.text_number_new);
		// The four combinations of isSoundOn and audioEnabled pick the icons. Only the all-off
		// case also pauses playback.
		if (!isSoundOn && !audioEnabled) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if(isSoundOn && !audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if(!isSoundOn && audioEnabled){
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if(isSoundOn && audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);

			}
		}
		// 视频清晰度处理
		if (streamType == 2) {
			//图标切换为标清
			channelFrame13.setBackgroundColor(getResources().getColor(R.color.white));
			qualityLabel2.setTextColor(getResources().getColor(R.color.black));
			channelFrame14.setBackgroundColor(Color.TRANSPARENT);
			channelFrame14.setSelected(false);
			monitorContainer.setBackgroundColor(Color.TRANSPARENT);
			monitorContainer.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		}
		else if (streamType == 1) {
			//图标切换为高清
			channelFrame13.setBackgroundColor(Color.TRANSPARENT);
			qualityLabel2.setSelected(false);
			channelFrame14.setBackgroundColor(getResources().getColor(R.color.white));
			channelFrame14.setSelected(true);
			monitorContainer.setBackgroundColor(Color.TRANSPARENT);
			monitorContainer.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		}
		else if (streamType == 3) {
			channelFrame13.setBackgroundColor(Color.TRANSPARENT);
			qualityLabel2.setSelected(false);
			channelFrame14.setBackgroundColor(Color.TRANSPARENT);
			channelFrame14.setSelected(false);
			monitorContainer.setBackgroundColor(getResources().getColor(R.color.white));
			monitorContainer.setSelected(true);
			qualityLabel.setText(StringUtils.getQualityLabel(currentDevice));
		}

		// The online flag is cleared before initData() runs, so the new layout starts from offline
		// state after every rotation.
		cameraOnline = false;
		initData();
		monitor.setmUid(deviceUid);
		monitor.setChannel(channelIndex);

		if (!StringUtils.isEmpty(channelName)) {
			titleText.setText(channelName);
		}
		// Open popups belong to the previous layout and are closed on every layout switch.
		if (irPopup != null) {
			if (irPopup.isShowing()) {
				irPopup.dismiss();
			}
		}
		if (calendarPopup != null) {
			if (calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
		}
		// The timeline is hidden in the landscape layout.
		findViewById(R.id.timelineView).setVisibility(View.GONE);
	}

	private void setupPortraitLayout() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_new_nvr_live_view_multi_portrait);
		isFullscreen = false;

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		monitorView = (View) findViewById(R.id.mview_rl);
		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);

		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);
		if (menuImageView != null) {
			menuImageView.setVisibility(View.VISIBLE);
		}
		bottomPanel = (FrameLayout) findViewById(R.id.live_save_photo_fl);
		bottomPanel.setOnClickListener(this);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		getWindowManager().getDefaultDisplay().getHeight();

		// The video area is 60% of the screen width high; a 1080 px wide screen gives a 648 px
		// high monitor.
		double h = ((double) width) * 0.6;
		bottomBar = (LinearLayout) findViewById(R.id.monitor_menu_llayout);

		// Same hand-over as in landscape: the previous Monitor is wound down before the new one
		// from this layout replaces it.
		if (monitor != null) {
			monitor.k();
			monitor.s();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) h);
		monitor.setLayoutParams(params);

		monitor.setIsHorizontal(false);

		monitor.setMaxZoom(3f);
		if(currentDevice!=null){
			// Seeds the channel and thumbnail from currentDevice. The channel is set again from
			// channelIndex near the end of this method.
			monitor.setChannel(currentDevice.getChannel());
			monitor.g(currentDevice.getThumbnail());
		}
		monitor.invalidate();
		monitor.setHandle(uiHandler);

		initMonitorViews();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

		initLiveViews();
		bindViews();
		initPanelViews();

		monitor.invalidate();
		timeText = (TextView) findViewById(R.id.mytime);

		// Same icon mapping as the landscape layout; both-off also pauses playback.
		if (!isSoundOn && !audioEnabled) {
			actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			pausePlayback();
		} else {
			if(isSoundOn && !audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if(!isSoundOn && audioEnabled){
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if(isSoundOn && audioEnabled){
				soundIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				actionButton.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		}
		//显示录像
		if (recordHelper != null && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
		}
		// This is a default colour that the streamType == 2 branch below overwrites with black.
		qualityLabel2.setTextColor(getResources().getColor(R.color.font_black_white));

		// 视频清晰度处理
		if (streamType == 2) {
			//图标切换为标清
			channelFrame13.setBackgroundColor(getResources().getColor(R.color.white));
			qualityLabel2.setTextColor(getResources().getColor(R.color.black));
			channelFrame14.setBackgroundColor(Color.TRANSPARENT);
			channelFrame14.setSelected(false);
			monitorContainer.setBackgroundColor(Color.TRANSPARENT);
			monitorContainer.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		}
		else if (streamType == 1) {
			//图标切换为高清
			channelFrame13.setBackgroundColor(Color.TRANSPARENT);
			qualityLabel2.setSelected(false);
			channelFrame14.setBackgroundColor(getResources().getColor(R.color.white));
			channelFrame14.setSelected(true);
			monitorContainer.setBackgroundColor(Color.TRANSPARENT);
			monitorContainer.setSelected(false);
			qualityLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		}
		else if (streamType == 3) {
			channelFrame13.setBackgroundColor(Color.TRANSPARENT);
			qualityLabel2.setSelected(false);
			channelFrame14.setBackgroundColor(Color.TRANSPARENT);
			channelFrame14.setSelected(false );
			monitorContainer.setBackgroundColor(getResources().getColor(R.color.white));
			monitorContainer.setSelected(true);
			qualityLabel.setText(StringUtils.getQualityLabel(currentDevice) );
		}
		if (irPopup != null) {
			if (irPopup.isShowing()) {
				irPopup.dismiss();
			}
		}
		if (calendarPopup != null) {
			if (calendarPopup.isShowing()) {
				calendarPopup.dismiss();
			}
		}

		monitor.setmUid(deviceUid);
		monitor.setChannel(channelIndex);
		if (!StringUtils.isEmpty(channelName)) {
			titleText.setText(channelName);
		}
		// The online flag is cleared before initData(), as in the landscape setup.
		cameraOnline = false;
		initData();

	}

	private void showFormatSdDialog() {
		new AlertDialog.Builder(WTWAT_LiveViewYLianNvrMultiActivity.this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(
						getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// The command is sent only on confirm; cancel just closes the
								// dialog.
								deviceController.e(deviceUid, channelIndex);
							}

						})
				.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
							}
						}).show();
	}

	private void showPresetNameDialog() {
		// Both toggles are reset on every open, so a new dialog always starts with alarm and guard
		// switch off, whatever the last one left.
		alarmEnabled = false;
		isGuardSwitchOn = false;
		final Dialog dialog = new Dialog(WTWAT_LiveViewYLianNvrMultiActivity.this,
				R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view_dialog = inflater.inflate(
				R.layout.wtwlayout_item_preate_name_add, null);
		dialog.setContentView(view_dialog);

		final EditText presetNameInput = (EditText) view_dialog
				.findViewById(R.id.add_preset_name_et);
		TextView preset_cancel_tv = (TextView) view_dialog
				.findViewById(R.id.name_change_cancel);
		TextView preset_ok_tv = (TextView) view_dialog
				.findViewById(R.id.name_change_ok);

		//布防相关控件
		if (currentDevice.getGuardSupport() == 1) {
			RelativeLayout guardsLayout = (RelativeLayout) view_dialog.findViewById(R.id.gurads_rllayout);
			guardsLayout.setVisibility(View.VISIBLE);
		}

		final RelativeLayout watchTimeLayout = (RelativeLayout) view_dialog.findViewById(R.id.watch_time_rl);
		final EditText timeSecondsInput = (EditText) view_dialog.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnableIcon = (ImageView) view_dialog.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIcon = (ImageView) view_dialog.findViewById(R.id.guards_switch_iv);
		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view_dialog.findViewById(R.id.guards_switch_rlayout);
		guardsEnableIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				alarmEnabled = !alarmEnabled;
				if (alarmEnabled) {
					guardsEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				isGuardSwitchOn = !isGuardSwitchOn;
				if (isGuardSwitchOn) {
					guardsSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				} else {
					guardsSwitchIcon.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
			}
		});

		preset_ok_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String presetName = presetNameInput.getText().toString().trim();
				String timeSeconds = timeSecondsInput.getText().toString().trim();
				// An empty or whitespace-only name shows a prompt and sends nothing.
				if (presetName != null && presetName.length() > 0) {
					// The limit counts bytes in the platform default charset, not characters. With
					// UTF-8, 31 ASCII letters pass but 11 CJK characters (33 bytes) are rejected.
					// Validation failures return early and leave the dialog open.
					if (presetName.getBytes().length >= 32) {
						MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
						return;
					}

					if (alarmEnabled) {
						if (timeSeconds.isEmpty()) {
							MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
							return;
						} else {
							int seconds = Integer.valueOf(timeSeconds);
							// Only values above 300 are rejected here. The dialog is dismissed
							// only after l1 or k1 has been sent.
							if (seconds > 300) {
								MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
								return;
							}else {
								// The guard switch is sent as 1 or 0, along with the checked
								// number of seconds and the current channel.
								deviceController.l1(deviceUid, presetName, 31, isGuardSwitchOn ? 1:0, seconds, channelIndex);
							}
						}
					} else {
						deviceController.k1(
								deviceUid,
								channelIndex,
								presetName,
								0);// 添加预置点命令
					}

					dialog.dismiss();
				} else {
					MessageUtil.showMessage(WTWAT_LiveViewYLianNvrMultiActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}

			}
		});
		preset_cancel_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}


	private void checkAndLoadImages() {
		// The path is cameraDir followed by the device uid and a trailing slash.
		File file = new File(WTWAT_UbiaApplication.cameraDir + currentDevice.uid + "/");

		// Nothing happens and no message is sent when storage isn't ready.
		if (getStorageHelper().isStorageReady()) {
			Log.i("IOTCamera","getAllImages:00000000");
			Log.i("IOTCamera", "getAllImages:11211221111>>>" + file.getAbsolutePath());
			// A missing directory sends 1111 and skips loading. Otherwise the images are loaded
			// first and 1 is sent afterwards.
			if (!file.exists()) {
				fileListHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>" + file.getAbsolutePath());

				return;
			}
			loadDeviceImages(file);
			fileListHandler.sendEmptyMessage(1);

		}}

}
