/*
 * Settings screen for one device, found in DeviceListFragment.cameraList by the alias and uid
 * passed in the intent extras. Two rows launch the sensor list and alarm area list, each passing
 * the device's id, credentials, channel and public flag in a Bundle. A third row opens a popup
 * with an 8-second countdown: a background thread decrements a shared counter and posts messages
 * to countdownHandler, which updates the text on the main thread. A second full-screen popup with
 * a name field is also prepared, and its buttons end the countdown and close it. onCreate must
 * find the device and build both popups before any click is handled.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.packet.AlarmArea;
import com.sylato.WTWAT_AlarmAreaListActivity;
import com.sylato.WTWAT_SensorListActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.ActivityHelper;
import com.dordenex.NVRIPC.R;

/**
 * 传感器配对与设置
 */
public class SonserSettingsFragmentActivity extends BaseActivity implements
		View.OnClickListener, IotcCallbackMarker {
	protected static final int STATUS_IDLE = 0;
	protected static final int STATUS_CONNECTING = 0;
	
	/**
	 * Starting value of the countdown in seconds; CountdownThread removes one per second.
	 */
	protected static final int COUNTDOWN_SECONDS = 8;
	private Handler dataHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String requestdev = bundle.getString("requestDevice");
			byte[] data = bundle.getByteArray("data");
		}
	};

	private com.tutk.IOTC.packet.AlarmArea sender;
	
	private View popupShowView;
	private PopupWindow matchCodePopup;

	private TextView countdownText;
	private View createGroupView;
	private PopupWindow createGroupPopup;
	private Button createButton;
	private Button cancelButton;
	private EditText groupNameInput;
	private EditText presetInput;
	String username = "admin";

	private ProgressBar progressBar;

	/**
	 * Shared between CountdownThread, which decrements it, and countdownHandler, which displays
	 * it. counting controls the thread's loop and is cleared either by the thread at zero or on
	 * the main thread by the popup buttons.
	 */
	private int countdown = COUNTDOWN_SECONDS;
	private boolean counting = false;

	MediaPlayer player;
	boolean soundEnabled = true;



	/**
	 * Message 1 ends a run: it dismisses the match-code popup if it is showing, clears the push
	 * flag and resets the text to 8. Message 2 is a tick: it shows the current value, and on the
	 * first tick with sound enabled it also sets the push flag and plays the connecting sound.
	 */
	private Handler countdownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (matchCodePopup != null && matchCodePopup.isShowing()) {

					WTWAT_UbiaApplication.isPushEnabled = false;
					matchCodePopup.dismiss();
				}

				countdownText.setText(COUNTDOWN_SECONDS + "");
				break;
			case 2:
				countdownText.setText(countdown + "");
				// COUNTDOWN_SECONDS - 1 is 7, the value after the first tick, so the sound plays
				// at most once per run.
				if (countdown == (COUNTDOWN_SECONDS - 1) && soundEnabled) {
					WTWAT_UbiaApplication.isPushEnabled = true;
					if (WTWAT_UbiaApplication.isChineseLanguage())
						player = MediaPlayer.create(
								SonserSettingsFragmentActivity.this,
								R.raw.connecting_ch1);
					else
						player = MediaPlayer
								.create(SonserSettingsFragmentActivity.this,
										R.raw.connecting);
					player.setLooping(false);
					player.start();
					// Posted to the same handler, so the release runs on the main thread 2 s
					// later; setting player to null lets the check skip a player that was already
					// released.
					countdownHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (player != null) {
								player.release();
								player = null;
							}
						}
					}, 2000);
				}
				break;

			}
		}

	};

	/**
	 * Each loop sleeps 1 s, decrements and posts a tick; at zero it waits 1 s more, posts the end
	 * message and clears counting. From 8, the ticks show 7 through 0 over 8 s and the end comes
	 * at 9 s. An interrupted sleep is only printed, and counting is read only at the top of the
	 * loop.
	 */
	class CountdownThread extends Thread {

		@Override
		public void run() {
			while (counting) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				countdown--;
				countdownHandler.sendEmptyMessage(2);

				if (countdown == 0) {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					countdownHandler.sendEmptyMessage(1);
					counting = false;
				}
			}
			super.run();
		}
	}

	private CameraDevice device = null;

	/**
	 * Hides the list progress bar, then builds the name popup with the preset field and its label
	 * hidden. The popup is full-screen and focusable, and it resizes for the soft keyboard.
	 */
	private void initCreateGroupPopup() {
		this.progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		// 隐藏进度条
		progressBar.setVisibility(View.GONE);
		// import the outer layout
		createGroupView = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_popup_create_group, null);
		createButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_create);
		cancelButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_cancel);
		groupNameInput = (EditText) createGroupView
				.findViewById(R.id.popup_create_group_edittext);
		presetInput = (EditText) createGroupView
				.findViewById(R.id.popup_create_group_presedittext);
		presetInput.setVisibility(View.GONE);
		TextView tv = (TextView) createGroupView
				.findViewById(R.id.inputpresettxtid);
		tv.setVisibility(View.GONE);
		tv = (TextView) createGroupView.findViewById(R.id.setting_sensor_nameid);
		tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChuanGanQiMingC));
		createButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// set popup sizes here
		createGroupPopup = new PopupWindow(createGroupView,
				ViewGroup.LayoutParams.FILL_PARENT, // width
				ViewGroup.LayoutParams.FILL_PARENT); // height
		createGroupPopup.setFocusable(true);
		createGroupPopup
				.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// This makes it so you can dismiss it by clicking outside
		createGroupPopup.setOutsideTouchable(true);
		// ARGB value with zero alpha, so the popup's backdrop is transparent.
		ColorDrawable cd = new ColorDrawable(0x000000);
		createGroupPopup.setBackgroundDrawable(cd);
		createGroupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				createGroupPopup.dismiss();
			}
		});

		createGroupPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch outside the popup dismisses it; returning false in both cases leaves
				// normal touch handling in place.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createGroupPopup.dismiss();
					return false;
				}

				return false;
			}
		});
	}

	/**
	 * Builds a full-width popup whose height wraps its content. countdownText must exist before
	 * countdownHandler receives any message, which is why onCreate calls this first.
	 */
	public void initMatchCodePopup() {
		// import the outer layout
		popupShowView = LayoutInflater.from(this).inflate(
				R.layout.wtwlayout_popup_show, null);
		countdownText = (TextView) popupShowView.findViewById(R.id.textView1);
		countdownText.setText(COUNTDOWN_SECONDS + "");
		// set popup sizes here
		matchCodePopup = new PopupWindow(popupShowView,
				ViewGroup.LayoutParams.FILL_PARENT, // width
				ViewGroup.LayoutParams.WRAP_CONTENT); // height
		matchCodePopup.setAnimationStyle(R.style.AnimationPreview);

		matchCodePopup.setFocusable(true);
	}

	@Override
	public ActivityHelper getHelper() {
		return super.getHelper();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		// A new bundle and intent are made on each click; only the two launching branches use
		// them.
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (v.getId()) {
		// Requires device to have been matched in onCreate, since every field below is read from
		// it.
		case R.id.rlsensor_setting:

			// The "Activity" marker is sent only to the sensor list, not to the alarm area list.
			bundle.putString("Activity", "WTWAT_SensorListActivity");
			bundle.putLong("db_id", device.dbId);
			bundle.putString("dev_uuid", device.alias);
			bundle.putString("dev_uid", device.uid);
			bundle.putString("view_acc", device.account);
			bundle.putString("view_pwd", device.password);
			bundle.putString("dev_nickName", device.name);
			bundle.putInt("camera_channel",
					device.channel);
			bundle.putInt("camera_public",
					device.isPublic ? 1 : 0);
			intent.putExtras(bundle);
			intent.setClass(SonserSettingsFragmentActivity.this,
					WTWAT_SensorListActivity.class);
			startActivity(intent);



			break;
		case R.id.rlmatchcode_setting:
			// The popup is shown on every click; if a countdown is already running, the text
			// simply continues from its current value.
			matchCodePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER,
					0, 0);
			// counting must be true before the thread starts, or its loop exits at once. The
			// countdown restarts from 8 each time the popup opens while no countdown is running.
			if (!counting) {
				counting = true;
				countdown = COUNTDOWN_SECONDS;
				countdownText.setText(COUNTDOWN_SECONDS + "");
				new CountdownThread().start();
			}
			break;
		case R.id.rlalarmarea_setting:
			bundle.putLong("db_id", device.dbId);
			bundle.putString("dev_uuid", device.alias);
			bundle.putString("dev_uid", device.uid);
			bundle.putString("view_acc", device.account);
			bundle.putString("view_pwd", device.password);
			bundle.putString("dev_nickName", device.name);
			bundle.putInt("camera_channel",
					device.channel);
			bundle.putInt("camera_public",
					device.isPublic ? 1 : 0);
			intent.putExtras(bundle);
			intent.setClass(SonserSettingsFragmentActivity.this,
					WTWAT_AlarmAreaListActivity.class);
			startActivity(intent);
			break;
		// Sends the end message, which dismisses the match-code popup and resets the text, stops
		// the thread's loop and closes the name popup.
		case R.id.popup_create_group_cancel:
			countdownHandler.sendEmptyMessage(1);
			counting = false;
			createGroupPopup.dismiss();

			break;
		case R.id.popup_create_group_create:
			// A blank or whitespace-only name shows a toast and returns, so the popup stays open.
			if (groupNameInput.getText().toString().trim().equals("")) {
				Toast.makeText(
						this,
						getText(
								R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng)
								.toString(), Toast.LENGTH_SHORT).show();
				return;
			}
			// The trimmed name is stored as bytes from String.getBytes(), which uses the platform
			// default charset.
			sender.setName(groupNameInput
					.getText().toString().trim().getBytes());
			countdownHandler.sendEmptyMessage(1);
			counting = false;
			createGroupPopup.dismiss();// 关闭 添加传感器弹窗
			break;
		default:
			break;

		}

	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);
		setContentView(R.layout.wtwlayout_fragment_sonser_settings);
		findViewById(R.id.rlsensor_setting).setOnClickListener(this);
		findViewById(R.id.rlmatchcode_setting).setOnClickListener(this);
		findViewById(R.id.rlalarmarea_setting).setOnClickListener(this);
		// The extras must hold dev_uuid and dev_uid. The first case-insensitive match on both
		// alias and uid is used, and with no match device stays null.
		Intent nv = this.getIntent();
		Bundle b = nv.getExtras();
		String dev_uuid = b.getString("dev_uuid");
		String dev_uid = b.getString("dev_uid");
		for (CameraDevice deo : DeviceListFragment.cameraList) {
			if (dev_uuid.equalsIgnoreCase(deo.alias)
					&& dev_uid.equalsIgnoreCase(deo.uid)) {
				this.device = deo;
				break;
			}
		}
		// Both popups are built after setContentView, because initCreateGroupPopup looks up the
		// progress bar in this activity's layout.
		initMatchCodePopup();
		initCreateGroupPopup();
	}
	
	
    
	
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
