package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.provider.MediaStore;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.mp4.RecordHelperMp4v2;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.d_2;
import com.tutk.IOTC.h_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.ListEntry;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.util.VideoEncoder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.PresetControlDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class WTWAT_LiveViewNvrActivity extends BaseActivity implements ViewSwitcher.ViewFactory,
		h_2, GestureDetector.OnGestureListener, View.OnClickListener,
		CameraCallbackDispatcher.ExtendedCallback, VideoEncoder.EncodedFrameListener,
		CameraCallbackDispatcher.ParamCallback {

	private ProgressOverlay2 devicePopup;
	private AlertDialog alertDialog;
	private StringListAdapter adapter;
	private ImageView clarityImage;
	private ArrayList<String> itemNames;
	private TextView clarityText;
	private PageViewAdapter pagerAdapter;
	private EditTextDrawable editText;
	private String cameraUid;
	private ImageView recordIcon;
	private LinearLayout addPresetLayout;
	private ImageView soundStateImage;
	private TextView muteLabel;
	private TextView statusText;
	private View monitorRootView;
	ImageView wifiSignalImage;
	private LinearLayout bottomMenuLayout;
	TextView countText;
	TextView nameText;
	TextView bitrateText;
	TextView fpsText;
	TextView frameRateText;
	RelativeLayout topBar;
	RelativeLayout bottomBar4;
	private Button exitButton;
	private TextView deviceNameText;
	private PopupWindow popupWindow;
	private ImageView photoView;
	private String deviceUid;
	Dialog loadingDialog;
	private ImageView muteIcon;
	private int channelIndex;
	private Button fullscreenImage;
	private ListView presetListView;
	private int clickId;
	PresetControlDialog presetView;
	private FrameLayout popHdFl;
	private LinearLayout listLayout;
	private TextView emptyPresetText;
	private int pageIndex;
	private TextView restoreHint;
	private TextView timeText;
	private boolean isLandscape = false;
	boolean isMuted2 = false;
	int audioSampleRate = 0;
	int audioBitWidth = 0;
	int lastPage = 0;
	int lastY = 0;
	int frameFlagQ = 0;
	private int cameraChannel = 2;
	private boolean isChangingQuality = false;
	private String connectStatus = "";
	private boolean isListening = false;
	private boolean isConnecting3 = false;
	private Monitor monitor = null;
	private boolean firstFrameShown = true;
	private boolean isLoaded = false;
	private final int alarmWhatAlt;
	RecordHelperMp4v2 recordHelper;
	private boolean hasPresets;
	private List<ListEntry> presetList;
	PresetControlDialog.PresetListener playerListener;

	// Hold to talk; listening that was on before is resumed on release.
	private void setupTouchListener() {
		fullscreenImage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					// Record whether listening was active before talking. Listening is stopped
					// before startTalk() and restored on release.
					isMuted2 = isListening ? true : false;
					if (isListening) {
						stopAudio();
						startTalk();
					} else if (!isListening) {
						startTalk();
					}

				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() != MotionEvent.ACTION_MOVE) {
					stopTalk();
					if (isMuted2)
						startAudio();
				}
				// Returning false leaves the event unconsumed.
				return false;
			}
		});
	}

	private void updateDeviceInfo() {
		AppLog.logDebugAt("IOTCamera", "设置设备显示信息！");
		if (frameRateText != null) {
			String[] stringArray = getResources().getStringArray(
					R.array.event_notification);
			// Each stored value indexes a string array and is applied only when it falls inside
			// that array. Otherwise the text is left unchanged.
			if (audioBitWidth < stringArray.length) {
				frameRateText.setText(stringArray[audioBitWidth]);
			}
		}
		if (bitrateText != null) {
			AppLog.error("deviceinfo", "motionsensitivity ="
					+ audioSampleRate);
			String[] stringArray = getResources().getStringArray(
					R.array.motion_detection);
			// The range is fixed at 0..4 rather than the array length, so motion_detection must
			// hold at least five entries.
			if (audioSampleRate >= 0 && audioSampleRate < 5) {
				bitrateText.setText(stringArray[audioSampleRate]);
			}
		}
		if (fpsText != null) {
			String[] stringArray = getResources().getStringArray(
					R.array.recording_mode);
			if (lastPage < stringArray.length) {
				fpsText.setText(stringArray[lastPage]);
			}
		}
		if (nameText != null) {
			if (lastY > 0) {
				// Both values are divided by 1000 and shown with two decimals. For example,
				// frameFlagQ 1500 and lastY 32000 show "1.50G/32.00G". A lastY of zero or below
				// shows "0 G".
				nameText.setText(String.format("%.2f",
						((float) frameFlagQ) / 1000.0)
						+ "G/"
						+ String.format("%.2f", lastY / 1000.0) + "G");
			} else {
				nameText.setText("0 G");
			}
		}
	}

	/**
	 * State 1 picks the "selectored" drawable for both buttons. Every other state picks the normal
	 * selector.
	 */
	private void setSoundButtonsBackground(int state, Button button, Button button2) {
		if (state == 1) {
			button.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			button2.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			button.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			button2.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}

	private void switchToLandscape() {
		isLandscape = true;
		// Both orientations keep the screen on and go fullscreen before inflating their layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_live_view_landscape);
		// The old Monitor belongs to the layout that setContentView just replaced. k() and s() run
		// on it before the reference is dropped and the new Monitor is looked up.
		if (monitor != null) {
			monitor.k();
			monitor.s();
		}
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		// Landscape sets no explicit layout params, unlike portrait, which fixes the monitor
		// height.
		monitor.setIsHorizontal(true);
		monitorRootView = findViewById(R.id.mview_rl);

		monitor.setMaxZoom(3);
		monitor.setHandle(frameHandler);

		statusText = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();

		initViews2();
		findViewById(R.id.live_camera_fl).setOnClickListener(this);

		if (null != photoView) {
			photoView.setVisibility(View.GONE);
		}

		topBar = (RelativeLayout) findViewById(R.id.control_bottom_new);

		bottomBar4 = (RelativeLayout) findViewById(R.id.live_title);
		// mutate() gives this view its own drawable state. Without it, the alpha change could
		// spread to other views sharing the same background resource.
		bottomBar4.getBackground().mutate().setAlpha(148);
		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.GONE);

		timeText = (TextView) findViewById(R.id.text_number_new);

		// Icons follow the two audio flags. Listening selects the sound icon, isConnecting3 the
		// pressed loudspeaker, and neither also calls stopAllSpeak().
		if (isListening || isConnecting3) {
			if (isListening && !isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			}
			if (!isListening && isConnecting3) {
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			}
			if (isListening && isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
			}
		} else {
			fullscreenImage
					.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			stopAllSpeak();
		}

		// 2 shows the HD image and 1 the SD image. Any other value leaves the image from the
		// layout.
		switch (cameraChannel) {
			case 2:
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_hd);
				break;
			case 1:
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_sd_hd);
				break;
		}

		initLiveData();
		// Message 99 is posted to frameHandler after 3 seconds.
		frameHandler.sendEmptyMessageDelayed(99, 3000);

		// The new Monitor must be bound to the device UID and command channel again after each
		// layout switch.
		monitor.setmUid(deviceUid);
		monitor.setCMDchannel(channelIndex);

		if (!StringUtils.isEmpty(cameraUid)) {
			deviceNameText.setText(cameraUid);
		}
	}

	private void switchToPortrait() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.wtwlayout_live_view_portrait);
		isLandscape = false;
		monitorRootView = findViewById(R.id.mview_rl);

		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.VISIBLE);
		restoreHint = (TextView) findViewById(R.id.text_number);
		restoreHint.setVisibility(View.VISIBLE);

		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().mutate().setAlpha(100);

		getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		// The portrait video area takes 40% of the display height. For example, 1920 px tall gives
		// a 768 px monitor.
		double pubilicHeigth = height * 0.4;

		// Same teardown of the previous Monitor as in landscape, before rebinding to the new
		// layout.
		if (monitor != null) {
			monitor.k();
			monitor.s();
		}
		monitor = null;

		monitor = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) pubilicHeigth);

		monitor.setLayoutParams(params);

		monitor.setIsHorizontal(false);
		monitor.setMaxZoom(3);
		monitor.setHandle(frameHandler);

		initViews2();
		setupPortraitControls();

		setupPortraitPanels();

		initLiveData();
		monitor.invalidate();

		statusText = (TextView) findViewById(R.id.mytime);
		wifiSignalImage = (ImageView) findViewById(R.id.wifi_signal_img);
		countText = (TextView) findViewById(R.id.ssid_name);

		countText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_Wu)
				+ "(" + getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieCS)+ ")");

		nameText = (TextView) findViewById(R.id.sd_size);
		bitrateText = (TextView) findViewById(R.id.motion_level);
		fpsText = (TextView) findViewById(R.id.record_mode);
		frameRateText = (TextView) findViewById(R.id.notify_mode);

		// Same flag table as landscape, plus the portrait sound image and label.
		if (isListening || isConnecting3) {
			if (isListening && !isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));
			}
			if (!isListening && isConnecting3) {
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
			}
			if (isListening && isConnecting3) {
				muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_img);
				fullscreenImage
						.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker_press);
				soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_sound);
				muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JianTing));
			}
		} else {
			fullscreenImage
					.setBackgroundResource(R.drawable.wtwsrcimage_live_downbar_icon_loudspeaker);
			muteIcon.setBackgroundResource(R.drawable.wtwsrcimage_selector_live_sound_mute_img);
			soundStateImage.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_mute);
			muteLabel.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin));
			stopAllSpeak();
		}

		// The recording indicator is rebuilt from recordHelper, since the new layout starts with
		// default views.
		if (null != recordHelper && recordHelper.isSavingVideo()) {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.VISIBLE);
			recordIcon
					.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder_press);
		} else {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.GONE);
			recordIcon
					.setImageResource(R.drawable.wtwsrcimage_home_btn_downbar_recorder);
		}
		// Only 2 and 1 set the clarity label and image. Other values keep the layout defaults.
		switch (cameraChannel) {
			case 2:
				clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_hd);
				break;
			case 1:
				clarityText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
				clarityImage.setImageResource(R.drawable.wtwsrcimage_selector_clarity_sd);
				break;
		}

		int[] linecolor = {0xff2e9121, 0xff2e9121, 0xff2e9121, 0xff2e9121,
				0xff2e9121, 0xff2e9121, 0xffffffff, 0xffffffff};
		Bitmap stripe = null;
		stripe = Bitmap.createBitmap(linecolor, 8, 1,
				Bitmap.Config.ARGB_8888);

		BitmapShader bfs = new BitmapShader(stripe, Shader.TileMode.REPEAT,
				Shader.TileMode.REPEAT);
		monitor.setmUid(deviceUid);
		updateDeviceInfo();

		if (!StringUtils.isEmpty(cameraUid)) {
			deviceNameText.setText(cameraUid);
		}
	}

	private void showAddPresetDialog() {
		final Dialog dialog = new Dialog(this, R.style.preset_dialog);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_preate_name_add,
				null);
		dialog.setContentView(view);
		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String name = nameEdit.getText().toString().trim();
				if (name != null && name.length() > 0) {
					// The limit counts bytes in the default charset, not characters, so at most 31
					// bytes pass. In UTF-8, ten three-byte characters (30 bytes) are accepted and
					// eleven (33 bytes) are rejected.
					if (name.getBytes().length < 32) {
						// k1 is sent with 0 as the last argument, and the dialog closes only after
						// the request is sent.
						d_2.M1().k1(deviceUid,
								channelIndex, name, 0);
						dialog.dismiss();
					} else {
						MessageUtil.showShortToast(
								WTWAT_LiveViewNvrActivity.this,
								getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
					}
				} else {
					MessageUtil.showShortToast(
							WTWAT_LiveViewNvrActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void showCameraPasswordDialog(final CameraDevice camera) {
		final AlertDialog dialog = new AlertDialog.Builder(this,
				R.style.Theme_Transparent).create();
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(
				R.layout.wtwlayout_item_camera_pwd_change_home, null);

		dialog.setView(view);
		editText = (EditTextDrawable) view
				.findViewById(R.id.camera_connect_pwd_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		TextView tv_pwd = (TextView) view.findViewById(R.id.pwd_tv);
		tv_pwd.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRu)
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)
				+ camera.getChannel()
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieMiMa));

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = editText.getText().toString();
				// An empty password is rejected. Unlike preset names, the password is not trimmed.
				if (str.length() == 0) {
					getHelper().showToast(
							R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
				} else {
					if (camera != null) {
						sendCameraPassword(camera, str);
						dialog.dismiss();
					}
				}
			}

		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		new PasswordToggle(this, editText)
				.setIcons(
						R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
						R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
		dialog.show();

	}

	private void updatePresetViews() {
		// Three states are possible: a non-empty list shows the ListView, an empty list with
		// hasPresets shows listLayout, and otherwise the empty text. presetList must be non-null.
		if (presetList.size() > 0) {
			if (listLayout != null) {
				listLayout.setVisibility(View.GONE);
			}
			if (presetListView != null) {
				presetListView.setVisibility(View.VISIBLE);
			}
			if (emptyPresetText != null) {
				emptyPresetText.setVisibility(View.GONE);
			}
		} else {
			if (hasPresets) {
				if (emptyPresetText != null) {
					emptyPresetText.setVisibility(View.GONE);
				}
				if (listLayout != null) {
					listLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (listLayout != null) {
					listLayout.setVisibility(View.GONE);
				}
				if (presetListView != null) {
					presetListView.setVisibility(View.GONE);
				}
				if (emptyPresetText != null) {
					emptyPresetText.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void showPresetList() {
		if (hasPresets) {
			// Created once with the current presetList and listener. Later calls show the same
			// dialog instance.
			if (presetView == null) {
				presetView = new PresetControlDialog(WTWAT_LiveViewNvrActivity.this,
						playerListener, presetList);
			}
			presetView.show();
		} else {
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiaoHuoQZ);
		}
	}

	private void showRenamePresetDialog(final String oldName, final int index) {
		// One Dialog is reused across calls. Re-inflating the content view each time replaces the
		// previous EditText and listeners.
		if (null == loadingDialog) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}
		LayoutInflater inflater = loadingDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_preate_name_add,
				null);
		loadingDialog.setContentView(view);

		loadingDialog.setCanceledOnTouchOutside(false);

		final EditText nameEdit = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelButton = (TextView) view
				.findViewById(R.id.name_change_cancel);
		TextView okButton = (TextView) view.findViewById(R.id.name_change_ok);

		nameEdit.setText(oldName);

		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = nameEdit.getText().toString().trim();

				// A name that is unchanged after trimming is rejected before the empty check. On
				// success the dialog stays open.
				if (oldName.equals(name)) {
					MessageUtil
							.showShortToast(
									WTWAT_LiveViewNvrActivity.this,
									getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingChengZhongF));
					return;
				}

				if (name != null && name.length() > 0) {
					if (name.getBytes().length < 32) {
						d_2.M1().o2(
								deviceUid, channelIndex, name, index);
					} else {
						MessageUtil
								.showShortToast(
										WTWAT_LiveViewNvrActivity.this,
										getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
					}

				} else {
					MessageUtil
							.showShortToast(
									WTWAT_LiveViewNvrActivity.this,
									getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
				}

			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadingDialog.dismiss();
			}
		});
		loadingDialog.show();
	}

	/**
	 * Registers the existing file path with MediaStore without copying it. The MIME type is always
	 * image/jpeg.
	 */
	private void addImageToGallery(final File file) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private void sendCameraPassword(CameraDevice camera, String password) {
		d_2.M1().y1(camera.uid,
				camera.getChannel(), camera.username, password);
	}

	/**
	 * The order matters. The snapshot is saved while the old stream is still showing, then R0
	 * requests the new quality. The 500 ms sleep blocks the calling thread before cameraChannel
	 * switches. firstFrameShown goes back to true so the next frame is handled as a first frame
	 * again.
	 */
	private void changeQuality(int quality) {
		devicePopup.showLoading();

		popupWindow.dismiss();
		saveSnapshot();
		d_2.M1().R0(deviceUid, quality, channelIndex);
		isChangingQuality = false;
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		cameraChannel = quality;
		firstFrameShown = true;
	}

	/**
	 * Round-trips through JPEG at quality 100 to get a separately decoded bitmap. The result is
	 * lossy. If compression throws, the original bitmap is returned, and if decoding fails the
	 * result is null.
	 */
	private Bitmap copyBitmap(Bitmap bitmap) {
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			ByteArrayInputStream is = new ByteArrayInputStream(
					os.toByteArray());
			bitmap = BitmapFactory.decodeStream(is, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	private void showFormatSdConfirm() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(
						getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// e() runs only from the positive button. The negative button does
								// nothing beyond closing the dialog.
								d_2.M1().e(deviceUid, channelIndex);
							}
						})
				.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}).show();
	}

	/**
	 * The time uses underscores instead of colons, so the name can be used as a file name. It is
	 * formatted in the device's default time zone.
	 */
	private String createRecordFileName() {
		String strDate = "";
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd_HH_mm_ss");
		strDate = formatter.format(now);
		AppLog.logWithCaller("tag",
				"record strDate:" + strDate);
		return strDate;
	}

}
