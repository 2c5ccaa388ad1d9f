package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.elneren.echo.PlaybackCallback;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.WTWAT_DeviceSettingActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ListEntry;
import com.sylato.bean.CameraDevice;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.FrameDispatcher;
import com.sylato.util.StringUtils;
import com.sylato.util.AppLog;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;
import java.util.List;

/**
 * NVR multi-channel live view activity.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, FrameDispatcher.EncodedFrameListener, ParamCallback, PlaybackCallback, NvrCallbacks.ConnectListener, NvrCallbacks.StatusListener, t_2, DeviceManagerListener {

	private static final int MAX_CHANNEL_COUNT = 14;
	private static final int MSG_CONNECT = 1;
	private static final int MSG_PLAY = 4;
	private static final int MSG_PLAY_RIGHT = 2;
	private static final int MSG_PLAY_CENTER = 3;
	private static final int GRID_SIZE = 5;
	private static final int MSG_TIMEOUT = 99;

	// Device identity
	private String deviceUid;
	private String deviceName;
	private String devUuid;
	private String presetName;

	// SDK
	com.tutk.IOTC.d_2 deviceController;
	private Monitor monitor;

	private CameraDevice currentDevice;
	private Handler uiHandler2;

	// UI state
	private int currentPage;
	private boolean isFullscreen = false;
	private GestureDetector gestureDetector;
	private PopupWindow irPopup;
	private int activeChannelIndex;            // 1-4, currently selected NVR channel
	private ProgressOverlay2 playbackController;
	private ImageView snapshotIcon;
	private EditTextDrawable nameInput;

	private boolean isConnecting = false;
	private boolean channelOk;
	private boolean isLoggedIn = false;
	com.tutk.IOTC.a_2 avClient;
	private Handler liveHandler;
	Runnable reconnectTask;
	boolean isControlsVisible;

	boolean isListening = false;
	boolean isTalking;
	private boolean canEditPresets = false;
	boolean frameReceived;
	private boolean cameraOnline = false;
	Bitmap snapshot;

	int brightness = 0;
	int contrast = 0;

	private RelativeLayout channelOne, channelTwo, channelThree, channelFour;

	private Monitor monitor2;
	private FrameLayout channelFrame1;
	private FrameLayout channelFrame2;
	private ImageView hddFileImage;
	private ImageView fullscreenIcon;
	private TextView hddText;
	private TextView sdCardText;
	private FrameLayout hddTab;
	private FrameLayout overlayLayout;
	private FrameLayout liveFrame;

	private RelativeLayout bottomBar4;
	private AlwaysMarqueeTextView channelNameMarquee;

	private ImageView channelOneIcon;
	private Button actionButton;

	private Monitor monitor22;
	private RelativeLayout channelTwoPanel;
	private AlwaysMarqueeTextView channelTwoName;
	private ImageView channelTwoIcon;

	private RelativeLayout channelThreePanel;
	private AlwaysMarqueeTextView channelThreeName;
	private ImageView channelThreeIcon;

	private RelativeLayout channelFourPanel;
	private AlwaysMarqueeTextView channelFourName;
	private ImageView channelFourIcon;

	private Monitor monitor3;
	private Monitor monitor4;

	private FrameLayout channelFrame3;
	private FrameLayout channelFrame4;
	private FrameLayout channelFrame5;
	private FrameLayout channelFrame7;
	private FrameLayout channelFrame8;
	private FrameLayout channelFrame13;
	private FrameLayout channelFrame14;
	private FrameLayout channelFrame15;
	private FrameLayout channelFrame16;
	FrameLayout monitorContainer;
	private TextView qualityLabel;
	private TextView qualityLabel2;

	// Preset management
	private LinearLayout presetInfoLayout;
	private LinearLayout noPresetTipsLayout;
	private TextView gettingPresetTip;
	private List<ListEntry> presetList;
	private int presetCount;
	private int channelIndex;
	private ListView presetListView;
	private LinearLayout addPresetLayout;
	PopupWindow presetPopup;
	private RelativeLayout emptyLayout;

	// Channel data
	private List<CameraDevice> channelList;
	private int currentChannel;
	private int streamType = 2;                // 1=high, 2=standard, 3=extra stream
	private Handler channelHandler;

	private boolean isDeleting;
	PresetAdapter presetAdapter;
	private boolean presetSupported = false;
	private boolean audioEnabled2;


	// ====== Preset management ======

	/**
	 * Initialize preset list view.
	 */
	private void initPresetViews() {
		// In fullscreen nothing is looked up, so the preset views keep whatever they held before.
		if (isFullscreen) return;

		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);

		presetListView = (ListView) findViewById(R.id.liv_preset_lv);
		presetListView.setAdapter(presetAdapter);

		noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		gettingPresetTip = (TextView) findViewById(R.id.getting_preset_tip);

		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);
		if (this.presetSupported) {
			// 0 is View.VISIBLE; this branch only ever shows the add-preset entry, never hides it.
			addPresetLayout.setVisibility(0);

		}
		if (presetSupported) {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(0);
			}
		} else {
			if (emptyLayout != null) {
				emptyLayout.setVisibility(View.GONE);
			}
		}

		// Runs in both branches, after the visibility of emptyLayout has been settled.
		updateEmptyState();
	}

	private void openDeviceSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", currentDevice.dbId);
		bundle.putString("dev_uuid", currentDevice.alias);
		bundle.putString("dev_uid", currentDevice.uid);
		// nvrChannel and nvrConversionChannel both carry getNvrChannel(), and dev_uuid carries the
		// alias, not the uid.
		bundle.putInt("nvrChannel", currentDevice.getNvrChannel());
		bundle.putString("view_acc", currentDevice.username);
		bundle.putString("view_pwd", currentDevice.password);
		bundle.putString("dev_nickName", currentDevice.nickName);
		bundle.putInt("camera_channel", currentDevice.cameraChannel);
		bundle.putInt("camera_public", currentDevice.isPublic ? 1 : 0);
		bundle.putInt("nvrConversionChannel", currentDevice.getNvrChannel());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, WTWAT_DeviceSettingActivity.class);
		// Request code 2 routes the result back to this activity's result handling.
		startActivityForResult(intent, 2);
	}

	/**
	 * Posts the device for the selected panel to the channel handler and stores it in the channel list.
	 */
	private void sendPresetMessage(final CameraDevice device) {
		// Runs on a new thread, and activeChannelIndex is read when the thread runs, not when this
		// is called; a selection change in between retargets the message and the list slot.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = device;
				if (activeChannelIndex == 1) msg.what = 1011;
				else if (activeChannelIndex == 2) msg.what = 1012;
				else if (activeChannelIndex == 3) msg.what = 1013;
				else if (activeChannelIndex == 4) msg.what = 1014;
				channelHandler.sendMessage(msg);
				// Panel index 1 maps to list slot 0; an index outside 1..channelList.size() throws
				// on the worker thread, after the 101x message has already been sent.
				channelList.set(activeChannelIndex - 1, device);
				// 1015 is queued only after the slot is replaced, so its handling sees the new
				// device; with an index outside 1-4, msg.what stays 0 above.
				channelHandler.sendEmptyMessage(1015);
			}
		}.start();
	}

	// ====== Channel panels ======

	private void updateChannelFourPanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor4.setVisibility(View.VISIBLE);
			this.channelFourPanel.setVisibility(View.VISIBLE);
			this.channelFourName.setText(name);
			if (online) {
				this.channelFourIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelFourIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor4.setVisibility(View.GONE);
			this.channelFourPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Panel one is drawn by monitor2 and bottomBar4, while panel two uses monitor22; hiding leaves
	 * the name and icon as they were last set.
	 */
	private void updateChannelOnePanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor2.setVisibility(View.VISIBLE);
			this.bottomBar4.setVisibility(View.VISIBLE);
			this.channelNameMarquee.setText(name);
			if (online) {
				this.channelOneIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelOneIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor2.setVisibility(View.GONE);
			this.bottomBar4.setVisibility(View.GONE);
		}
	}

	private void updateChannelThreePanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor3.setVisibility(View.VISIBLE);
			this.channelThreePanel.setVisibility(View.VISIBLE);
			this.channelThreeName.setText(name);
			if (online) {
				this.channelThreeIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelThreeIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor3.setVisibility(View.GONE);
			this.channelThreePanel.setVisibility(View.GONE);
		}
	}

	private void updateChannelTwoPanel(boolean show, String name, boolean online) {
		if (show) {
			this.monitor22.setVisibility(View.VISIBLE);
			this.channelTwoPanel.setVisibility(View.VISIBLE);
			this.channelTwoName.setText(name);
			if (online) {
				this.channelTwoIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
			} else {
				this.channelTwoIcon.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
			}
		} else {
			this.monitor22.setVisibility(View.GONE);
			this.channelTwoPanel.setVisibility(View.GONE);
		}
	}

	/**
	 * Marks the selected channel panel (1-4) and remembers it; unselects all when not selected.
	 */
	private void selectChannelPanel(boolean selected, int index) {
		// Only a true selected stores the index; an index outside 1-4 is stored but leaves every
		// background unchanged, and unselecting all keeps the last index.
		if (selected) {
			this.activeChannelIndex = index;
			if (index == 1) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 2) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 3) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			} else if (index == 4) {
				this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
				this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
			}
		} else {
			this.channelOne.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelTwo.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelThree.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
			this.channelFour.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
		}
	}

	/**
	 * State 1 gives both buttons the pressed drawable; any other value restores the normal
	 * selector.
	 */
	private void updateButtonPair(int state, Button first, Button second) {
		if (state == 1) {
			first.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
			second.setBackgroundResource(R.drawable.wtwsrcimage_button_selectored);
		} else {
			first.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
			second.setBackgroundResource(R.drawable.wtwsrcimage_button_selector);
		}
	}

	// ====== Generic helpers ======

	/**
	 * Update tab and video quality highlight state.
	 */
	private void updateTabHighlight() {
		// Brightness 0-3 maps to frames 15, 16, 1 and 2, and contrast 0-2 to frames 3, 4 and 5,
		// the same mapping highlightTab and highlightStreamMode use; other values leave the
		// highlights untouched.
		if (this.brightness == 0) {
			this.channelFrame15.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(0);
		} else if (this.brightness == 1) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(0);
		} else if (this.brightness == 2) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame2.setBackgroundColor(0);
		} else if (this.brightness == 3) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}

		if (this.contrast == 0) {
			this.channelFrame3.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame4.setBackgroundColor(0);
			this.channelFrame5.setBackgroundColor(0);
		} else if (this.contrast == 1) {
			this.channelFrame3.setBackgroundColor(0);
			this.channelFrame4.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame5.setBackgroundColor(0);
		} else if (this.contrast == 2) {
			this.channelFrame3.setBackgroundColor(0);
			this.channelFrame4.setBackgroundColor(0);
			this.channelFrame5.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}

	private void onVideoData(String uid, byte[] frameData, int time, int sampleRate, int channels, int uid2, int version, com.tutk.IOTC.a_2 avClient) {}

	private void recordFrame() {
		// All four conditions must hold; the snapshot reaches the monitor only once avClient.u
		// exceeds 3.
		if (this.snapshot != null && this.frameReceived && this.monitor != null && this.channelOk) {
			if (this.avClient.u > 3L) {
				this.monitor.r(this.snapshot);
			}
			// isConnecting is only ever set here, never cleared; the talk button's touch handler
			// checks it.
			if (!this.isConnecting) {
				this.isConnecting = true;
			}
		}
	}

	/**
	 * Only currentChannel 1 (h0) and 2 (f0) send anything; any other value does nothing.
	 */
	private void startRecord() {
		if (1 == this.currentChannel) {
			this.deviceController.h0(this.deviceUid, this.currentDevice.getNvrChannel());
		} else if (this.currentChannel == 2) {
			// presetCount is narrowed to a byte, so values above 127 wrap; 200 is sent as -56.
			this.deviceController.f0(this.deviceUid, this.currentDevice.getNvrChannel(), (byte) this.presetCount);
		}
	}


	private void loginDevice(CameraDevice dev, String pwd) {
		// Sends the pwd argument, not dev.password.
		this.deviceController.y1(dev.uid, dev.getNvrChannel(), dev.username, pwd);
	}

	/**
	 * Mirrors startRecord: 1 calls i0, 2 calls g0 with the same byte narrowing, and anything else
	 * does nothing.
	 */
	private void stopRecord4() {
		if (1 == this.currentChannel) {
			this.deviceController.i0(this.deviceUid, this.currentDevice.getNvrChannel());
		} else if (this.currentChannel == 2) {
			this.deviceController.g0(this.deviceUid, this.currentDevice.getNvrChannel(), (byte) this.presetCount);
		}
	}

	// ====== Tab highlighting ======

	/**
	 * Highlight the currently selected tab button.
	 */
	private void highlightTab(int pos) {
		// Dismisses irPopup before repainting, so irPopup must already exist; pos 0-3 highlights
		// frames 15, 16, 1 and 2.
		this.irPopup.dismiss();
		if (pos == 0) {
			this.channelFrame15.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(0);
		} else if (pos == 1) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(0);
		} else if (pos == 2) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame2.setBackgroundColor(0);
		} else if (pos == 3) {
			this.channelFrame15.setBackgroundColor(0);
			this.channelFrame16.setBackgroundColor(0);
			this.channelFrame1.setBackgroundColor(0);
			this.channelFrame2.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
	}

	/**
	 * Highlight the currently selected view mode button.
	 */
	private void highlightViewMode(int pos) {
		// pos 1 highlights channelFrame7 and pos 2 liveFrame, so the index order differs from the
		// field order.
		if (pos == 0) {
			this.channelFrame8.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.liveFrame.setBackgroundColor(0);
			this.channelFrame7.setBackgroundColor(0);
		} else if (pos == 1) {
			this.channelFrame8.setBackgroundColor(0);
			this.liveFrame.setBackgroundColor(0);
			this.channelFrame7.setBackgroundColor(this.getResources().getColor(R.color.blue));
		} else if (pos == 2) {
			this.channelFrame8.setBackgroundColor(0);
			this.liveFrame.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame7.setBackgroundColor(0);
		}
		this.irPopup.dismiss();
	}

	/**
	 * Highlight the currently selected stream mode button.
	 */
	private void highlightStreamMode(int pos) {
		// pos 0-2 highlights frames 3, 4 and 5, the same frames updateTabHighlight uses for
		// contrast.
		if (pos == 0) {
			this.channelFrame3.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame4.setBackgroundColor(0);
			this.channelFrame5.setBackgroundColor(0);
		} else if (pos == 1) {
			this.channelFrame3.setBackgroundColor(0);
			this.channelFrame4.setBackgroundColor(this.getResources().getColor(R.color.blue));
			this.channelFrame5.setBackgroundColor(0);
		} else if (pos == 2) {
			this.channelFrame3.setBackgroundColor(0);
			this.channelFrame4.setBackgroundColor(0);
			this.channelFrame5.setBackgroundColor(this.getResources().getColor(R.color.blue));
		}
		this.irPopup.dismiss();
	}

	/**
	 * Talk button: on release stops the talk audio and resumes listening if it was on.
	 */
	private void initTalkButton() {
		this.actionButton.setLongClickable(true);
		this.actionButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The session is looked up again on every touch event.
				com.tutk.IOTC.f_2 session = deviceController.j2(deviceUid);
				// While a session exists, its Y0() is false and isConnecting is set, every touch
				// event is consumed after the toast, so the gesture detector and the release
				// handling below never see it.
				if (session != null && !session.Y0() && isConnecting) {
					showToast(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShiJianZhouHuiFQXXZHDZB));
					return true;
				}
				// Release only acts while talking; listening is resumed only if it was on before
				// the talk started.
				if (event.getAction() == MotionEvent.ACTION_UP && isTalking) {
					AppLog.debug("setOnTouchListener", "DOWN -----------------------");
					stopAudio();
					if (isListening) {
						startPlayback();
					}
					isTalking = false;
				}
				// Every other event goes to the gesture detector, and its result decides whether
				// the touch is consumed.
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	private void showPresetPopup() {
		// Cleared and redrawn first, so presets from an earlier request are not shown while the
		// new list is fetched.
		this.presetList.clear();
		this.presetAdapter.notifyDataSetChanged();
		if (this.gettingPresetTip != null) {
			this.gettingPresetTip.setVisibility(View.VISIBLE);
		}
		if (this.presetListView != null) {
			this.presetListView.setVisibility(View.GONE);
		}
		this.canEditPresets = true;

		// Requests presets for channelIndex, not activeChannelIndex.
		this.deviceController.c2(this.deviceUid, this.channelIndex);
		this.isLoggedIn = true;
		// The popup is built once and reused on later calls.
		if (this.presetPopup == null) {
			this.initPresetPopup();
		}

		// Gravity 80 is Gravity.BOTTOM, anchoring the popup to the bottom of mview_rl.
		this.presetPopup.showAtLocation(this.findViewById(R.id.mview_rl), 80, 0, 0);
	}

	/**
	 * Saves a snapshot and marks the device not playing before asking for the new quality, then
	 * blocks the calling thread for 500 ms before the labels change.
	 */
	private void setVideoQuality(int videoQuality) {
		this.playbackController.show();
		this.irPopup.dismiss();

		this.saveSnapshot();
		this.currentDevice.isPlaying = false;
		this.deviceController.R0(this.deviceUid, videoQuality, this.currentDevice.getNvrChannel());
		this.cameraOnline = false;

		try {
			Thread.sleep(500L);
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}

		// streamType follows the field's mapping: 2 highlights frame13 with the standard label, 1
		// highlights frame14, and 3 highlights monitorContainer with a name taken from the device;
		// other values are stored but leave the highlights as they were.
		this.streamType = videoQuality;
		// Reset before the branch, so only stream 2 ends with black text here.
		this.qualityLabel2.setTextColor(this.getResources().getColor(R.color.font_white_black));

		if (this.streamType == 2) {
			this.channelFrame13.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.qualityLabel2.setTextColor(this.getResources().getColor(R.color.black));
			this.channelFrame14.setBackgroundColor(0);
			this.channelFrame14.setSelected(false);
			this.monitorContainer.setBackgroundColor(0);
			this.monitorContainer.setSelected(false);
			this.qualityLabel.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_BiaoQing));
		} else if (this.streamType == 1) {
			this.channelFrame13.setBackgroundColor(0);
			this.qualityLabel2.setSelected(false);
			this.channelFrame14.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.channelFrame14.setSelected(true);
			this.monitorContainer.setBackgroundColor(0);
			this.monitorContainer.setSelected(false);
			this.qualityLabel.setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaoQing));
		} else if (this.streamType == 3) {
			this.channelFrame13.setBackgroundColor(0);
			this.qualityLabel2.setSelected(false);
			this.channelFrame14.setBackgroundColor(0);
			this.channelFrame14.setSelected(false);
			this.monitorContainer.setBackgroundColor(this.getResources().getColor(R.color.white));
			this.monitorContainer.setSelected(true);
			this.qualityLabel.setText(StringUtils.getStreamName(this.currentDevice));
		}

		// Set on every call, whichever quality was chosen.
		this.audioEnabled2 = true;
	}

	private void updateStorageTabs(int tab) {
		// currentChannel 1 highlights the HDD tab and 2 the SD tab (overlayLayout); while
		// deleting, the selected tab is marked white and selected, otherwise it is blue and text
		// and icons follow it.
		if (1 == this.currentChannel) {
			if (this.isDeleting) {
				this.hddTab.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.hddTab.setSelected(true);
				this.overlayLayout.setBackgroundColor(0);
				this.overlayLayout.setSelected(false);
			} else {
				this.overlayLayout.setBackgroundColor(0);
				this.hddTab.setBackgroundColor(this.getResources().getColor(R.color.blue));
				this.hddText.setTextColor(this.getResources().getColor(R.color.white));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.black));
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_live_icon_hard_disk_press);
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
			}
		} else if (this.currentChannel == 2) {
			if (this.isDeleting) {
				this.overlayLayout.setBackgroundColor(this.getResources().getColor(R.color.white));
				this.overlayLayout.setSelected(true);
				this.hddTab.setBackgroundColor(0);
				this.hddTab.setSelected(false);
			} else {
				this.hddTab.setBackgroundColor(0);
				this.overlayLayout.setBackgroundColor(this.getResources().getColor(R.color.blue));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.white));
				this.hddText.setTextColor(this.getResources().getColor(R.color.black));
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_live_icon_sd_card_press);
			}
		} else {
			// Any other channel clears both tabs, and when not deleting resets both icons and both
			// texts to their plain state.
			this.hddTab.setBackgroundColor(0);
			this.overlayLayout.setBackgroundColor(0);
			if (this.isDeleting) {
				this.hddTab.setBackgroundColor(0);
				this.hddTab.setSelected(false);
				this.overlayLayout.setBackgroundColor(0);
				this.overlayLayout.setSelected(false);
			} else {
				this.fullscreenIcon.setImageResource(R.drawable.wtwsrcimage_selector_sd_file_img);
				this.hddFileImage.setImageResource(R.drawable.wtwsrcimage_selector_hdd_file_img);
				this.hddText.setTextColor(this.getResources().getColor(R.color.black));
				this.sdCardText.setTextColor(this.getResources().getColor(R.color.black));
			}
		}
	}
}
