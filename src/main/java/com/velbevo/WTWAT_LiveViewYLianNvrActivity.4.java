package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.mp4.RecordHelperMp4v2;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.t_2;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.PlaybackEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.TimedEntry;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceStateListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.MessageUtil;
import com.sylato.vr.GLView;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.yanzhenjie.recyclerview.cehua.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;
import listener.LiveStatusListener;
import listener.LiveStreamListener;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2,
		GestureDetector.OnGestureListener, View.OnClickListener, CameraCallbackDispatcher.ExtendedCallback, AudioRecorder.EncodedFrameListener,
		CameraCallbackDispatcher.ParamCallback, AudioEchoPlayer.PlaybackCallback, LiveStreamListener, LiveStatusListener, t_2, DeviceStateListener,
		OnItemActionListener, PTZCtlView.OnTouchMoveListener {

	private static final int MAX_PRESET_COUNT = 14;
	private static final int GRID_SIZE_SMALL = 3;
	private static final int MAX_CHANNEL_INDEX = 99;
	private static final int DEFAULT_PAGE_COUNT = 3;
	public static Handler mainHandler;
	private static final int MAGENTA_COLOR = 0xFF00FF;
	private static final int NANOS_PER_SECOND = 1000000000;
	private FrameLayout firstPageTab;
	private LinearLayout photoPanelLayout;
	private ListView presetListView;
	private LinearLayout playbackPanelLayout;
	private LinearLayout noPresetTipsLayout;
	private GLView glView;
	private LinearLayout addPresetLayout;
	private LinearLayout settingPanel;
	private TextView gettingPresetTip;
	private SwipeRecyclerView eventLogRecyclerView;
	private LinearLayout presetPanel;
	private LinearLayout presetInfoLayout;
	private LinearLayoutManager layoutManager;
	private RelativeLayout bottomMenuLayout;
	private PlaybackEventAdapter channelAdapter;
	private RelativeLayout advancedControlLayout;
	private LinearLayout controlBar;
	private ListView listView;
	private ImageView emptyImage;
	private m_2 deviceAdapter;
	private FrameLayout gestureFrame;
	private long endTime;
	private RelativeLayout otherPanelLayout;
	private LinearLayout bottomBar;
	private ActionClickListener clickListener;
	private LinearLayout emptyHintLayout;
	private PTZCtlView ptzControlView;
	private LinearLayout bottomBar2;
	private RelativeLayout enlargeLayout;
	private ImageView zoomInImage;
	private ImageView zoomOutImage;
	com.tutk.IOTC.a_2 connectionCallback;
	private boolean sendingEnabled;
	private TextView ptzZoomText;
	private String deviceUid;
	private String deviceUuid;
	private boolean isH265Stream;
	int screenWidth;
	private int channel;
	private PopupWindow groupPopup;
	private FrameLayout fullscreenLayout;
	private FrameLayout bottomBarLayout;
	Resources resources;
	private TextView titleText2;
	private ImageView multiChannelImage;
	private ProgressOverlay2 presetController;
	private ImageView leftImage;
	private ImageView playbackIcon;
	private Button loudspeakerButton;
	private ImageView deviceListIcon;
	private FrameLayout liveContainer;
	private ImageView albumIcon;
	private ArrayList<String> channelNames;
	int currentPosition;
	RelativeLayout monitorLayout;
	private boolean compactLayout = false;
	boolean isAutoPlay = true;
	private int cameraChannel = 2;
	private boolean isModeChangeAllowed = true;
	private Handler delayHandler;
	int connectCount;
	Runnable pendingRunnable;
	boolean isReconnecting;
	private Handler mainHandler2;
	private CameraDevice deviceInfo;
	private boolean micOn;
	boolean isExiting;
	PresetAdapter presetAdapter;
	Bitmap lastFrame;
	RecordHelperMp4v2 recordHelper;
	boolean awaitingResponse;
	private int calendarState;
	private TreeMap<String, ArrayList<TimedEntry>> dateRecordMap;
	float aspectRatio;
	PlaybackEventAdapter.OnEventClickListener adapter;
	private Handler ptzHandler;

	/**
	 * clickListener, presetAdapter and adapter are read here, so they must be set before this runs
	 * for those rows, the preset list and the event list to react.
	 */
	private void initLiveViews() {
		photoPanelLayout = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		playbackIcon = (ImageView) findViewById(R.id.pane_viedo_playback_iv);
		playbackPanelLayout = findViewById(R.id.live_playback_panel_ll);
		settingPanel = findViewById(R.id.live_setting_panel_ll);
		bottomMenuLayout = findViewById(R.id.bottom_menu_rl);

		listView = (ListView) findViewById(R.id.live_photo_lv);
		deviceAdapter = new m_2(this);
		listView.setAdapter(deviceAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent(WTWAT_LiveViewYLianNvrActivity.this, WTWAT_PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", deviceInfo);
				ArrayList<String> dateList = new ArrayList<String>();
				dateList.addAll(dateRecordMap.keySet());
				// Dates come from the TreeMap keys in ascending order, so the tapped row picks the
				// date at that position; out of range, no searchDate is passed.
				if (dateList.size() > 0 && arg2 < dateList.size()) {
					intent.putExtra("searchDate", dateList.get(arg2));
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
		// PTZ controls are set up only for an online device, and ptzHandler must exist by then.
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
			applyDigitalZoom();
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
			// ptzZoomText is not looked up in this branch, so it is only hidden if an earlier call
			// set it.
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

		if (WTWAT_UbiaApplication.isAppReady) {
			// These three suffixes get no multichannel button.
			if (WTWAT_UbiaApplication.versionSuffix.equals("23") || WTWAT_UbiaApplication.versionSuffix.equals("56") || WTWAT_UbiaApplication.versionSuffix.equals("29")) {

			} else {
				multiChannelImage = (ImageView) findViewById(R.id.right_image2);
				multiChannelImage.setImageResource(R.drawable.wtwsrcimage_selector_liveview_multichannel_img);
				multiChannelImage.setVisibility(View.VISIBLE);
				multiChannelImage.setOnClickListener(this);
			}
		}
		// Passes the current state, so while mode changes are locked this returns at once and the
		// panels keep whatever visibility the layout gave them.
		setPanelMode(calendarState);
		setupTouchListener();
		final ViewGroup.LayoutParams layoutParams = otherPanelLayout.getLayoutParams();
		layoutParams.height = 140;
		int a = 20;
		int b = 60;
		// Widths below 1280 scale the defaults by width / 1280 rounded to one decimal: 720 gives
		// 0.5625, rounded to 0.6, so a = 12, b = 36 and height 84. Widths from 1280 to 1800 keep
		// 20, 60 and 140.
		if (screenWidth < 1280) {
			float frontView = (float) screenWidth / 1280;
			// Rounding to one decimal makes nearby widths share the same sizes.
			frontView = (float) Math.round(frontView * 10) / 10;
			a = (int) (a * frontView);
			b = (int) (b * frontView);
			layoutParams.height = (int) (140 * frontView);
		} else if (screenWidth > 1800 && screenWidth < 1920) {
			float frontView = (float) screenWidth / 1920;
			frontView = (float) Math.round(frontView * 10) / 10;
			a = (int) (a * frontView);
			// In this band b is scaled from 142 instead of 60; 1880 gives 0.979, rounded to 1.0,
			// so a = 20, b = 142 and height 250.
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

	private void onVideoFrame(String uid, byte[] data, int samples, int encodeType, int bits, int frameInfo, int frameType, com.tutk.IOTC.a_2 frameParams) {
		// Stored before the key-frame check, so even a dropped frame replaces the last parameters.
		connectionCallback = frameParams;
		// after a stream switch, frames are skipped until a key frame arrives
		if (samples == 0 && !deviceInfo.gotIFrame) {
			AppLog.logFrameChange(getClass().getSimpleName(), "No I frame after the switch");
			return;
		}
		// Once one frame passes, the flag stays set until reconnectPlay or resumePlayOnFocus
		// clears it, so later frames are no longer held back.
		deviceInfo.gotIFrame = true;
		awaitingResponse = true;
	}

	private void setPanelMode(int mode) {
		// Re-entering the same mode is skipped only while changes are locked; otherwise the panels
		// are re-applied, and mode 101 reloads its files each time.
		if (!isModeChangeAllowed && mode == this.calendarState) {
			return;
		}
		// Hidden first so only mode 102 can show it again; a mode outside 101 to 104 just hides it
		// and stores the value.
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
	 * The GL view is detached before the camera is disconnected, and the result carries the uid,
	 * uuid and channel but no snapshot bytes.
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
		bundle.putByteArray("snapshot", null);
		bundle.putInt("camera_channel", cameraChannel);
		Intent intent = new Intent();
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		// Set before the pending runnable is removed and streams are paused.
		isExiting = true;
		mainHandler2.removeCallbacks(pendingRunnable);
		// The handler is static and shared, so it may be null when no receiver exists; message
		// 77777 carries the uid with arg1 -1.
		if (mainHandler != null) {
			Message msg2 = mainHandler.obtainMessage(77777);
			msg2.obj = deviceUid;
			msg2.arg1 = -1;
			mainHandler.sendMessage(msg2);
		}
		pauseStreams();
		finish();
		System.gc();
		AppLog.logDebugAt("IOTCamera", "this.mCamera\t\tthis.finish();");
	}

	private void reconnectPlay() {
		// Nothing happens unless the uid has at least 20 characters.
		if (deviceUid == null || deviceUid.length() <= 19) {
			return;
		}
		AppLog.logFrameChange(getClass().getSimpleName(), " reCon Play");
		// Cleared so onVideoFrame drops frames until a key frame of the new stream arrives.
		deviceInfo.gotIFrame = false;
		com.tutk.IOTC.d_2.M1().R0(deviceUid, cameraChannel, channel);
		// Talk state is re-applied from micOn after the stream call.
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

	private void resumePlayOnFocus() {
		// The counter is reset even when this activity is not on top.
		connectCount = 0;
		if (DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
			if (deviceUid != null && deviceUid.length() > 19) {
				deviceInfo.gotIFrame = false;
				com.tutk.IOTC.d_2.M1().Q0(deviceUid, cameraChannel);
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
			// Any pending reconnect is cancelled and the flag cleared even when the uid is too
			// short to restart play.
			mainHandler2.removeCallbacks(pendingRunnable);
			isReconnecting = false;
		}
	}

	private void noopHook() {
	}

	private void adjustVideoAspect(float horizontalDensity, float verticalDensity) {
		// A zero value or a 1:1 ratio leaves the layout unchanged.
		if (verticalDensity == 0 || horizontalDensity == 0 || verticalDensity == horizontalDensity) {
			return;
		}
		// The ratio is vertical over horizontal: 16 and 9 give 0.5625, so on a 1080-wide display
		// the monitor becomes 607 high.
		float cWidthHeightProp = verticalDensity / horizontalDensity;
		// Relayout only when the ratio moves by more than 0.01, so small jitter in the reported
		// values does not resize the view on every call.
		if (Math.abs(aspectRatio - cWidthHeightProp) > 0.01) {
			int w = getWindowManager().getDefaultDisplay().getWidth();
			int h = getWindowManager().getDefaultDisplay().getHeight();
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (w * cWidthHeightProp));
			if (monitorLayout != null) {
				// In compact layout the ratio is still stored but the monitor keeps its size.
				if (!compactLayout)
					monitorLayout.setLayoutParams(cParams);
			}
			aspectRatio = cWidthHeightProp;
			delayHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					layoutSettingPanel(true);
				}
			}, 1000);
		}
	}

	/**
	 * A null or empty path returns false. The file is overwritten, not appended, as JPEG at
	 * quality 90. Any exception, including a null bitmap, closes the stream and returns false;
	 * only a successful save is added to the gallery.
	 */
	private boolean saveBitmapToFile(String outputPath,Bitmap toSave) {
		boolean savedFlag;

		if (outputPath == null || outputPath.length() <= 0) {
			return false;
		}

		FileOutputStream fileOutputStream = null;

		savedFlag = true;
		try {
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
	 * Saves the last decoded frame under the camera directory in a folder named by the uid.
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
		// A failed mkdirs is ignored; the save then fails and the failure toast is shown.
		if (!dir.exists()) {
			try {
				dir.mkdirs();
			} catch (SecurityException se) {
			}
		}

		final String imageFile = dir.getAbsoluteFile() + "/" + createPhotoFileName();
		// With no frame yet nothing is written and the failure toast is shown.
		if (lastFrame != null) {
			savedFlag = saveBitmapToFile(imageFile,lastFrame);
		}

		if (savedFlag) {
			MediaScannerConnection.scanFile(this, new String[] { imageFile.toString() }, new String[] { "image/*" }, new MediaScannerConnection.OnScanCompletedListener() {
				public void onScanCompleted(String path, Uri uri) {
					AppLog.logDebugAt("ExternalStorage", "Scanned " + path + ":");
					AppLog.logDebugAt("ExternalStorage", "-> uri=" + uri);

					// Message 98 is posted only after the media scanner has finished with the
					// file.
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
	 * Start or stop is decided by recordHelper, so the labels and icons follow its state rather
	 * than a local flag. Exceptions are caught, so a failing step leaves the later UI updates
	 * undone.
	 */
	private void toggleRecording() {
		try {
			// An H.265 stream is refused with a toast and no recording starts.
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
	 * Does nothing when no recording is in progress.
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
	 * Same as toggleRecording without the stream-type check and without changing leftImage.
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
	 * Sorts entries newest first: a larger time goes before a smaller one, and a null entry goes
	 * after any non-null one.
	 */
	private class TimeComparator implements Comparator<TimedEntry> {

		@Override
		public int compare(TimedEntry lhs, TimedEntry rhs) {
			if (rhs == null) {
				return -1;
			}
			if (lhs == null) {
				return 1;
			}
			// With lhs.time 200 and rhs.time 100 the difference is -100, so this returns -1 and
			// lhs comes first.
			if (rhs.time - lhs.time < 0) {
				return -1;
			} else if (rhs.time - lhs.time > 0) {
				return 1;
			}
			return 0;
		}

	}

}
