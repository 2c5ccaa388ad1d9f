package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.f_2;
import com.tutk.IOTC.h_2;
import com.tutk.IOTC.t_2;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.bean.TimedEntry;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.manager.CameraStateListener;
import com.sylato.util.AppLog;
import com.sylato.util.AudioRecorder;
import com.sylato.util.DateUtil2;
import com.sylato.util.StreamQualityUtil;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.PTZCtlView;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.SteViewPage;
import com.elneren.echo.AudioEchoPlayer;
import com.dordenex.NVRIPC.R;

import callback.OnItemActionListener;

import player.RecordStateListener;
import player.StreamStateListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.adapters.m_2;

@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory, h_2,
		GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback,
		AudioRecorder.EncodedFrameListener, ParamCallback, AudioEchoPlayer.PlaybackCallback, RecordStateListener,
		StreamStateListener, t_2, CameraStateListener,
		OnItemActionListener, PTZCtlView.OnTouchMoveListener {

	private static final int GRID_SIZE_SMALL = 3;
	private static final int MAX_RECORD_CHANNEL = 99;
	public static Handler mainHandler;

	private List<TimedEntry> allRecordFiles;
	private ArrayList<TimedEntry> currentDayFiles;
	/**
	 * Keys are yyyy-MM-dd strings, and a TreeMap orders them as text. For this fixed-width format,
	 * text order is also date order, oldest day first.
	 */
	private TreeMap<String, ArrayList<TimedEntry>> dateRecordMap;

	private TextView gettingPresetTip;
	private void pausePlay() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio setPausePlay eventOrigin: " + playbackMode);
		// Only modes 1 and 2 send a request, and any other mode does nothing. Mode 2 sends the
		// codec cast to byte, which keeps only its low 8 bits.
		if (1 == playbackMode) {
			d_2.M1().h0(deviceUid, channel);
		} else if (playbackMode == 2) {
			d_2.M1().f0(deviceUid, channel, (byte) audioCodec);
		}
	}

	private void resumePlay() {
		AppLog.logDebugAt("onTouch", "button_say.StartAudio setResumePlay");
		// This mirrors pausePlay: the same two modes are handled, with the matching resume calls.
		if (1 == playbackMode) {
			d_2.M1().i0(deviceUid, channel);
		} else if (playbackMode == 2) {
			d_2.M1().g0(deviceUid, channel, (byte) audioCodec);
		}
	}

	/** Sorts entries newest first; null entries go last. */
	private class TimeComparator implements Comparator<TimedEntry> {
		@Override
		public int compare(TimedEntry object1, TimedEntry object2) {
			if (object2 == null)
				return -1;
			else if (object1 == null)
				return 1;

			long imageTime1 = object1.time;
			long imageTime2 = object2.time;

			// The subtraction's sign picks the order, so a larger time sorts first. For example,
			// time1 = 2000 and time2 = 1000 gives -1000, so the method returns -1 and object1
			// comes first.
			if (imageTime2 - imageTime1 < 0)
				return -1;
			else if (imageTime2 - imageTime1 > 0)
				return 1;
			else
				return 0;

		}

	}

	private void reloadRecordFiles() {
		// The collections are cleared on the calling thread before the background scan starts, so
		// entries from an earlier scan are never mixed in.
		allRecordFiles.clear();
		if (currentDayFiles != null) {
			currentDayFiles.clear();
		}
		dateRecordMap.clear();

		new AsyncTask<Void, Void, Void>() {
			LoadingDialog loadingDialog = null;

			@Override
			protected Void doInBackground(Void... params) {
				WTWAT_LiveViewYLianNvrActivity.this.scanRecordFiles();
				// Sorting runs in the background right after the scan, so the adapter only ever
				// sees the list newest first.
				Collections.sort(WTWAT_LiveViewYLianNvrActivity.this.allRecordFiles, new TimeComparator());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// The adapter is refreshed on the UI thread once scanning and sorting have both
				// finished.
				if (deviceAdapter != null) {
					deviceAdapter.notifyDataSetChanged();
				}
			}

			@Override
			protected void onPreExecute() {
				loadingDialog = new LoadingDialog(WTWAT_LiveViewYLianNvrActivity.this);
				loadingDialog.setCancelable(true);
			}

		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

	}

	private void restartStream(int modeToApply) {
		d_2.M1().z0(deviceUid, modeToApply, channel);
		datePopup.dismiss();
		try {
			// The 500 ms pause separates the two device calls. It blocks the calling thread for
			// that whole time.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		d_2.M1().I(deviceUid, channel);
	}

	private int videoQuality = 2; // SD:2, HD:1

	private ArrayList<String> channelNames;

	private m_2 deviceAdapter;

	int selectedModeIndex = 0;

	int currentSpeed = 0;

	int motionSensitivity = 0;

	int eventNotificationIndex = 0;

	int recordingMode = 0;
	int totalStorage = 0;
	int usedStorage = 0;

	private Button loudspeakerButton;

	private boolean presetPanelShown = false;
	private boolean awaitingPreset = false;

	private boolean isMuted = false;

	private boolean isConnected = false;
	private boolean isTimelinePlayback = false;
	private boolean isAudioOn = false;

	private SteViewPage pageView;
	private RadioGroup pageIndicatorGroup;

	private LinearLayout basicInfoLayout;
	private LinearLayout presetInfoLayout;
	private ListView presetListView;
	private LinearLayout volumeSettingLayout;
	private LinearLayout noPresetTipsLayout;
	private LinearLayout addPresetLayout;
	private RelativeLayout advancedControlLayout;

	private LinearLayout controlLayout;
	private List<ListEntry> presetList;
	PresetAdapter presetAdapter;

	float aspectRatio;

	private LinearLayout controlBar;

	private LinearLayout bottomBar2;

	private ProgressOverlay2 progressOverlay;

	int lastSelectedIndex;
	private SeekBar progressBar;
	private SeekBar micSeekBar;
	public int micVolume = 0;
	private int retryCount;
	private Handler delayHandler;

	private Handler deviceHandler;

	private PTZCtlView ptzControlView;

	private boolean isFullscreen;
	public int speakerVolume = 0;

	int pendingCheckCount;
	int operationCounter;
	int gestureStateCount;

	private int playbackMode;
	private int audioCodec;

	private CameraDevice deviceInfo;
	private String deviceUid;
	private int channel;

	private FrameLayout firstPageTab, bottomFrame, tabFrame3;

	private FrameLayout sdFrame;
	private TextView qualityStandardText;
	private FrameLayout hdFrame;
	FrameLayout fhdFrame;

	RelativeLayout monitorLayout;

	private FrameLayout firstModeTab;
	private FrameLayout secondModeTab;
	private FrameLayout loadingContainer;
	private FrameLayout fourthModeTab;

	private PopupWindow albumPopup, datePopup, qualityPopup, groupPopup;
	PopupWindow presetPopup;

	private GestureDetector gestureDetector;

	private FrameLayout animationContainer;
	boolean isLongPressing;

	private TextView qualityText;
	private TextView ptzZoomText;
	TextView eventNotificationText;
	TextView motionDetectionText;
	TextView recordingModeText;
	TextView storageText;
	boolean needRefresh = false;
	private EditText nameEdit;
	private EditText presetNumberEdit;

	private boolean firstFrame;
	private ImageView hddFileImage;
	private int orientationState;
	private boolean compactLayout = false;

	private FrameLayout playerContainer;

	private FrameLayout bottomBarLayout2;

	private boolean qualityChanged;

	private void addImageToGallery(final File bitmapFile) {
		ContentValues values = new ContentValues();
		// The file is registered in the media store by its existing path. Its bytes are not
		// copied.
		values.put(MediaStore.Images.Media.DATA, bitmapFile.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void setFullscreen(boolean fullscreen) {
		isFullscreen = fullscreen;
	}

	private void initRootViews() {
		pageView = (SteViewPage) findViewById(R.id.nvr_child_vp);
		pageIndicatorGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
		animationContainer = (FrameLayout) getWindow().getDecorView().getRootView();
	}

	private void initPresetViews() {
		// In compact layout none of the preset, volume or seek bar fields are assigned. Code that
		// uses them must check for null.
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
		// Both volume bars span 0 to 255. The value goes to the device only when the touch ends,
		// not on every progress change.
		progressBar.setMax(255);
		progressBar.setProgress(speakerVolume);

		micSeekBar = (SeekBar) findViewById(R.id.seekBarmic);
		micSeekBar.setMax(255);
		micSeekBar.setProgress(micVolume);

		progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				d_2.M1().J0(deviceInfo.uid, seekBar.getProgress(), channel);
				// The stored volume is updated after the device call, so it holds the last value
				// that was sent.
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
				d_2.M1().A0(deviceInfo.uid, channel, seekBar.getProgress());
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

	private void updateTabHighlight() {
		// Exactly one of the four mode tabs gets the blue background. An index outside 0 to 3
		// leaves the colors unchanged.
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

		// The same rule applies to the three speed tabs, for values 0 to 2.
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

	private void applyQuality(int quality) {
		progressOverlay.reset();
		qualityPopup.dismiss();
		clearVideoView();
		deviceInfo.streamActive = false;
		// The new quality is requested before the pause and before videoQuality changes. The
		// stream is marked inactive and the view cleared first.
		d_2.M1().R0(deviceUid, quality, channel);
		isAudioOn = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		videoQuality = quality;
		qualityStandardText.setTextColor(getResources().getColor(R.color.font_white_black));
		// Only values 1, 2 and 3 update the highlight and label. Any other value is still stored
		// and sent to the device, but the UI is left as it was.
		if (videoQuality == 2) {
			sdFrame.setBackgroundColor(getResources().getColor(R.color.white));
			qualityStandardText.setTextColor(getResources().getColor(R.color.black));
			hdFrame.setBackgroundColor(Color.TRANSPARENT);
			hdFrame.setSelected(false);
			fhdFrame.setBackgroundColor(Color.TRANSPARENT);
			fhdFrame.setSelected(false);
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (videoQuality == 1) {
			sdFrame.setBackgroundColor(Color.TRANSPARENT);
			qualityStandardText.setSelected(false);
			hdFrame.setBackgroundColor(getResources().getColor(R.color.white));
			hdFrame.setSelected(true);
			fhdFrame.setBackgroundColor(Color.TRANSPARENT);
			fhdFrame.setSelected(false);
			qualityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (videoQuality == 3) {
			sdFrame.setBackgroundColor(Color.TRANSPARENT);
			qualityStandardText.setSelected(false);
			hdFrame.setBackgroundColor(Color.TRANSPARENT);
			hdFrame.setSelected(false);
			fhdFrame.setBackgroundColor(getResources().getColor(R.color.white));
			fhdFrame.setSelected(true);
			qualityText.setText(StreamQualityUtil.getThirdStreamName(deviceInfo));
		}
		qualityChanged = true;
	}

	// Round-trips the bitmap through JPEG encoding; returns the original on failure.
	private Bitmap compressToJpeg(Bitmap bitmap) {
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
			return BitmapFactory.decodeStream(new ByteArrayInputStream(stream.toByteArray()), null, null);
		} catch (Exception e) {
			e.printStackTrace();
			return bitmap;
		}
	}

	private void showPresetPopup() {
		// The old list is emptied and the "getting" tip shown first, so presets from an earlier
		// request are not displayed while this one is pending.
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
		// awaitingPreset is set before the request goes out, so it is already true when any reply
		// is handled.
		awaitingPreset = true;
		d_2.M1().c2(deviceUid, channel);
		presetPanelShown = true;
		if (presetPopup == null) {
			initPresetPopup();
		}
		// 80 is Gravity.BOTTOM, which anchors the popup to the bottom of the root view. The popup
		// is built only once and then reused.
		presetPopup.showAtLocation(findViewById(R.id.mview_rl), 80, 0, 0);
	}

	private void initMonitorLayout() {
		this.monitorLayout = (RelativeLayout) findViewById(R.id.monitor_rl);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// Height is the screen width times aspectRatio, and -1 means MATCH_PARENT. For example,
		// 1080 × 0.5625 gives 607 pixels.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, (int) (width * aspectRatio));
		final View monitorView = this.monitorLayout;
		if (monitorView != null && !compactLayout) {
			monitorView.setLayoutParams(params);
		}
		// The setting panel is laid out 2000 ms later, whatever layout mode is in use.
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				WTWAT_LiveViewYLianNvrActivity.this.layoutSettingPanel(true);
			}
		}, 2000);
	}

	private void renameDevice(final CameraDevice device, String newName) {
		d_2.M1().y1(device.uid, device.getDirectoryName(), device.userName, newName);
	}

	private void togglePresetPanel() {
		// Both layouts stay null in compact layout, because initPresetViews returns early. In that
		// case toggling does nothing.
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
			d_2.M1().c2(deviceUid, channel);
			presetPanelShown = true;
			presetInfoLayout.setVisibility(View.VISIBLE);
			basicInfoLayout.setVisibility(View.GONE);
		}
	}

	private void showSdFormatDialog() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						d_2.M1().e(deviceUid, channel);
					}
				}).setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	private void initTalkButton() {
		loudspeakerButton.setLongClickable(true);
		loudspeakerButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				f_2 iotcCamera = d_2.M1().j2(deviceUid);
				// While timeline playback is active and the camera reports !Y0(), every touch is
				// consumed with a message. Talk never starts in that state.
				if (iotcCamera != null && !iotcCamera.Y0() && isTimelinePlayback) {
					showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return true;
				}

				// Releasing after a long press stops talking, restarts listening if needRefresh is
				// set, and clears isLongPressing. Every event still reaches the gesture detector.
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
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private void scanRecordFiles() {
		File deviceFolder = new File(
				WTWAT_UbiaApplication.mediaRootPath + deviceInfo.uid + "/");
		if (getHelper().isAvailable()) {
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera",
					"getAllImages:11211221111>>>"
							+ deviceFolder.getAbsolutePath());
			if (!deviceFolder.exists()) {
				// Message 1111 means the device folder is missing, and message 1 means the scan
				// completed. If the helper is unavailable, no message is sent at all.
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
			// Only indexes 0 to 4 are accepted here. An out-of-range value leaves the previous
			// text on screen.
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
			// Sizes are divided by 1000 and shown with two decimals. For example, used 1500 and
			// total 32000 gives "1.50G/32.00G". A total of zero or less shows "0 G".
			if (totalStorage <= 0) {
				storageText.setText("0 G");
			} else {
				storageText.setText(String.format("%.2f", (float) usedStorage / 1000.0) + "G/" + String.format("%.2f", totalStorage / 1000.0) + "G");
			}
		}
	}

	private String formatNowTimestamp() {
		Date d1 = new Date();
		// The pattern has underscores in place of colons and contains no spaces.
		String t1 = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(d1);
		AppLog.logWithCaller("tag", "record strDate:" + t1);
		return t1;
	}

	private void updateZoomText(String message) {
		if (ptzZoomText == null) {
			return;
		}
		CameraDevice device = deviceInfo;
		if (device != null && (device.getSourceType() == 1 || device.sourceType != 1)) {
			ptzZoomText.setText("X" + message);
		}
	}

	private void collectRecordFiles(File sourceFolder) {
		CameraDevice activeDevice = deviceInfo;
		// A plain camera's files sit directly in the uid folder. Channel and NVR devices use a
		// subfolder named by getDirectoryName().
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

						// The pattern starts with yyyy-MM-dd, so the first 10 characters are the
						// day alone. Every file from the same calendar day lands under one key.
						String timeSummary = DateUtil2.formatWithPattern(entry.time, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
						if (!dateRecordMap.containsKey(timeSummary)) {
							// When a new day appears, currentDayFiles is replaced. After a scan it
							// points at the list of the last new day created, not at any chosen
							// day.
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

	private void setButtonsSelected(int selectedIndex, Button firstBtn, Button secondBtn) {
		// Both buttons always share one state. Only index 1 shows them as selected.
		if (selectedIndex == 1) {
			firstBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			secondBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			firstBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			secondBtn.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}

}
