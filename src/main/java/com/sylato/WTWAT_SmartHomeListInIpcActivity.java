/*
 * Manages the sensors attached to one camera device: it requests the sensor list and alarm areas
 * through IotcDeviceManager, and lets the user pair, name, rename, delete and bind sensors to
 * presets. Commands go out with IotcDeviceManager.sendCommand. Replies reach callbacks such as
 * onFrame433, onPushEvent and onRecordData, which pack their arguments into a Bundle and post it
 * to handler, so parsing into sensorList and alarmAreaList runs on the main thread. onCreate
 * builds the lists and views first and runs initFromIntent 500 ms later, because that method needs
 * both. Pairing runs through AddSensorDialog's 15-second countdown, which shares countingDown with
 * the activity and ends in the naming popup or the retry view; preset binding uses presetList and
 * finishes in onToggleI or onToggleO.
 */
package com.sylato;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol.AlarmBean;
import com.tutk.IOTC.IOTCProtocol.SensorInfo;
import com.tutk.IOTC.IOTCProtocol.SensorNameReq;
import com.tutk.IOTC.IOTCProtocol.CmdBuilder;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.SessionInfo;
import com.sylato.manager.SessionEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.SessionListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.SensorListAdapter;
import kankan.wheel.widget.adapters.AlarmAreaCheckAdapter;
import kankan.wheel.widget.adapters.SensorEditAdapter;

/**
 * Registered with IotcDeviceManager both as a listener and as a callback; most interface methods
 * are empty, and only the sensor, preset, pairing and frame callbacks do any work.
 */
public class WTWAT_SmartHomeListInIpcActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback , CameraCallbackDispatcher.ExtendedCallback{
	private static String activityTag="WTWAT_SmartHomeListActivity";
	/**
	 * Caller name from the "Activity" extra; compared with "WTWAT_SmartHomeListActivity" to decide
	 * whether rename and delete act.
	 */
	String fromActivity;
	/**
	 * Sensor that the open popup or dialog acts on; set by onSensorDelete, onSensorEdit and
	 * showPresetDialog, or replaced with a new SensorInfo when pairing succeeds, so the naming
	 * popup writes into a fresh entry.
	 */
	private IOTCProtocol.SensorInfo selectedSensor;
	/**
	 * Found by initFromIntent in DeviceListFragment.cameraList; it stays null until that delayed
	 * call has run and a device matched.
	 */
	private CameraDevice currentDevice;
	/**
	 * Uid from the intent, used directly for the preset bind and unbind requests.
	 */
	private String deviceUid;
	SensorEditAdapter sensorAdapter;
	SensorListAdapter wheelAdapter;
	private View contentFrame;
	private View groupView;
	private PopupWindow groupPopup;
	private Button groupCreateButton;
	private Button groupCancelButton;
	private EditText groupNameEdit;
	private EditText groupPresetEdit;
	private LinearLayout noSensorTips;

	private View addSensorView;
	private PopupWindow addSensorPopup;
	private EditText sensorNameEdit;
	private EditText areaNameEdit;
	private ImageView switchImage;
	private ListView areaListView;

	private View deleteView;
	private PopupWindow deletePopup;
	private Button deleteConfirmButton;// 确定按钮
	private Button deleteCancelButton;// 取消按钮

	private TextView titleText;
	private ImageView backImage;
	private ImageView refreshImage;
	private ImageView addImage;
	private ProgressDialog loadingDialog;
	private ListView sensorListView;
	private RelativeLayout sensorListLayout;
	private ProgressBar listProgressBar;
	private ProgressOverlay2 progressWidget;
	/**
	 * Shared with sensorAdapter; handler appends 40-byte records to it without a duplicate check,
	 * so every re-request clears it first.
	 */
	private List<IOTCProtocol.SensorInfo> sensorList;
	private List<IOTCProtocol.SensorInfo> groupList;
	/**
	 * Shared with alarmAreaAdapter and filled from 36-byte alarm area records in handler.
	 */
	private List<IOTCProtocol.AlarmBean> alarmAreaList;
	AlarmAreaCheckAdapter alarmAreaAdapter;
	final int defaultFlag = 0;
	/**
	 * Toggled by switch_img; true shows the area name field, false hides both the field and the
	 * area list.
	 */
	private boolean switchOn = true;
	/**
	 * Loop flag for CountdownThread; clearing it makes the thread exit at its next check, after at
	 * most one sleep of about a second.
	 */
	private boolean countingDown = false;
	AddSensorDialog addSensorDialog;
	/**
	 * Stored in pendingAction so that a mode 2 reply can tell a rename from an add.
	 */
	private static final int SETTING_FLAG_EDIT = 2;

	private boolean isSupported(int facility)
	{
		return  false;
	}


	/**
	 * Needs the extras "Activity", "dev_uuid" and "dev_uid". The device is matched on both uuid
	 * and uid, ignoring case, in DeviceListFragment.cameraList. Only opening from
	 * WTWAT_SmartHomeListActivity allows rename and delete; any other
	 * caller gets the bottom bar hidden.
	 */
	private void initFromIntent() {
		Bundle data = getIntent().getExtras();
		fromActivity=data.getString("Activity");
		AppLog.logErrorAt("R","var2.getString ="+fromActivity);
		String dev_uuid = data.getString("dev_uuid");
		deviceUid = data.getString("dev_uid");
		IotcDeviceManager.getInstance().addListener(this);
		for(CameraDevice device : DeviceListFragment.cameraList){
			if( dev_uuid.equalsIgnoreCase(device.uuid)&&deviceUid.equalsIgnoreCase(device.uid) ){
				currentDevice=device;
				break;
			}
		}

		// Both branches give the list a SensorEditAdapter over sensorList and send the same list
		// request; they differ only in the title and in whether the bottom bar stays visible.
		if(fromActivity.equals("WTWAT_SmartHomeListActivity")){
			sensorAdapter = new SensorEditAdapter(getApplicationContext(),WTWAT_SmartHomeListInIpcActivity.this, sensorList);
			sensorListView.setAdapter(sensorAdapter);
			// The build(3,0,0,0, empty) request on 8450 is also sent on refresh and after each
			// delete and add; handler's 8451 case with Eventtype 3 parses the records it gets
			// back.
			IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
			setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		}
		else {
			RelativeLayout rlbottom=(RelativeLayout)findViewById(R.id.rlbottom);
			rlbottom.setVisibility(View.GONE);
			sensorAdapter = new SensorEditAdapter(getApplicationContext(),WTWAT_SmartHomeListInIpcActivity.this, sensorList);
			sensorListView.setAdapter(sensorAdapter);
			setTitle(R.string.MyCameraFcammaxmaxproStringMix_FangQuChuanGanQiGuanL);
			IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
		}

		// Asks for alarm areas with event type 2 on 8454; handler's 8455 case with mode 2 parses
		// alarm area records into alarmAreaList.
		if(currentDevice!= null)
		IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8454, IOTCProtocol.CmdBuilder.build(2,0,0,0, "".getBytes()), 16);
		// Presets are collected by onExtStateH1 into presetList, and showPresetDialog will not
		// open until presetsLoaded is set.
		IotcDeviceManager.getInstance().requestPresetList(deviceUid);
		// This dialog is cancelled by handler when a reply with EndFlag 1 arrives.
		showLoading();
	}


	/**
	 * Builds the full-screen popup that names a newly paired sensor; the pairing success paths
	 * show it, and its button reaches onClick as sensor_add_bt. It reads alarmAreaAdapter, which
	 * onCreate creates before initViews calls this.
	 */
	private void initAddSensorPopup() {
		addSensorView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_add_sensor_name, null);
		addSensorButton = (Button) addSensorView.findViewById(R.id.sensor_add_bt);
		sensorNameEdit = (EditText) addSensorView.findViewById(R.id.sensor_add_et);
		addSensorButton.setOnClickListener(this);
		switchImage=(ImageView)addSensorView.findViewById(R.id.switch_img) ;
		switchImage.setOnClickListener(this);
		areaNameEdit=(EditText)addSensorView.findViewById(R.id.sensor_add_areaname_et) ;
		areaListView=(ListView)addSensorView.findViewById(R.id.list);
		areaListView.setAdapter(alarmAreaAdapter);
		addSensorPopup = new PopupWindow(addSensorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addSensorPopup.setFocusable(true);
		addSensorPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addSensorPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addSensorPopup.setOutsideTouchable(true);
		// A background drawable is set so that outside touches can dismiss the popup on older
		// platform versions, which require one for that.
		addSensorPopup.setBackgroundDrawable(new ColorDrawable(0));
		addSensorPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				addSensorPopup.dismiss();
			}
		});

		// On ACTION_OUTSIDE the popup is dismissed; returning false in every case leaves normal
		// touch handling in place.
		addSensorPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					addSensorPopup.dismiss();
					return false;
				}
				return false;
			}

		});
	}

	/**
	 * Builds the popup that onSensorEdit shows to rename selectedSensor; its create and cancel
	 * buttons both route to onClick.
	 */
	private void initGroupPopup() {
		groupView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group, null);
		groupCreateButton = (Button) groupView.findViewById(R.id.popup_create_group_create);
		groupCancelButton = (Button) groupView.findViewById(R.id.popup_create_group_cancel);
		groupNameEdit = (EditText) groupView.findViewById(R.id.popup_create_group_edittext);
		groupPresetEdit = (EditText) groupView.findViewById(R.id.popup_create_group_presedittext);

		groupCreateButton.setOnClickListener(this);
		groupCancelButton.setOnClickListener(this);

		groupPopup = new PopupWindow(groupView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		groupPopup.setFocusable(true);
		groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		groupPopup.setOutsideTouchable(true);
		groupPopup.setBackgroundDrawable(new ColorDrawable(0));
		groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			public void onDismiss() {
				groupPopup.dismiss();
			}
		});

		groupPopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					groupPopup.dismiss();
					return false;
				}
				return false;
			}

		});
	}
	/**
	 * Creates a new spinner dialog on each call; loadingDialog always holds the most recent one,
	 * which is the one handler cancels.
	 */
	public void showLoading(){
		loadingDialog = new ProgressDialog(this);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}


	/**
	 * Looks up the title bar and list views and builds the three popups; it must run before
	 * initFromIntent, which sets the adapter on sensorListView.
	 */
	private void initViews()
	{
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		contentFrame = findViewById(R.id.content_frame);

		refreshImage = (ImageView) findViewById(R.id.right_image2);
		refreshImage.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
		refreshImage.setVisibility(View.VISIBLE);
		addImage = (ImageView) findViewById(R.id.right_image);
		addImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
		addImage.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		refreshImage.setOnClickListener(this);
		addImage.setOnClickListener(this);

		sensorListView = (ListView) findViewById(R.id.list);
		sensorListLayout = (RelativeLayout) findViewById(R.id.senor_list_rl);
		progressWidget = new ProgressOverlay2(this, null);
		noSensorTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		initDeletePopup();
		initAddSensorPopup();
		initGroupPopup();
	}

	private Button addSensorButton;
	/**
	 * One of 0, SETTING_FLAG_ADD or SETTING_FLAG_EDIT; set before an add or rename and reset to 0
	 * by the mode 2 reply with EndFlag 1, which uses it to pick the toast.
	 */
	private int pendingAction;

	private static final int SETTING_FLAG_ADD = 1;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll:
				finish();
				break;
			case R.id.switch_img:
				// The first tap turns the switch off, since switchOn starts true; the area list
				// stays hidden in both states.
				switchOn=!switchOn;
				if (switchOn) {
					areaNameEdit.setVisibility(View.VISIBLE);
					areaListView.setVisibility(View.GONE);
					switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
				} else {
					areaNameEdit.setVisibility(View.GONE);
					areaListView.setVisibility(View.GONE);
					switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
				}
				break;
			case R.id.right_image2:
				// Refresh, add and delete confirmation all stop with an offline toast when the
				// device is not online.
				if(!currentDevice.online){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
					return;
				}
				// The list is emptied before the request so that the appended records rebuild it
				// from scratch; the notify shows the empty list right away.
				showLoading();
				sensorList.clear();
				IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
				sensorAdapter.notifyDataSetChanged();
				break;
			case R.id.right_image:
				if(!currentDevice.online){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
					return;
				}

				// A new dialog is made on each tap, and the field keeps it so that pairing
				// callbacks can dismiss it.
				addSensorDialog = new AddSensorDialog(this);
				addSensorDialog.show();
				break;
			case R.id.popup_create_group_create_d:
				if(!currentDevice.online){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
					return;
				}

				if(fromActivity.equals("WTWAT_SmartHomeListActivity")){
					// deleteMode is set only by date_clear. Otherwise the confirm deletes
					// selectedSensor, which onSensorDelete set just before showing this popup.
					// Both paths reset deleteMode, clear the list and request it again.
					if (deleteMode) {
						// In clear mode a bare 4-byte int 1 goes out instead of a CmdBuilder
						// record, and the list is then requested again.
						IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8450, ByteUtil.intToBytes(1), 4);
						IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
						sensorList.clear();
						sensorAdapter.notifyDataSetChanged();
						deleteMode = false;
					} else {
						progressWidget.showLoading();
						// Event type 1 with selectedSensor.getIndex() as the third field targets
						// that one sensor; handler's 8451 mode 1 reply shows the success toast.
						IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(1,0,selectedSensor.getIndex(),0, ByteUtil.intToBytes(0)), 16);
						sensorList.clear();
						sensorAdapter.notifyDataSetChanged();
						deleteMode = false;
						IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
					}
				}
				// The popup is dismissed for every caller, so for callers other than
				// WTWAT_SmartHomeListActivity confirm only closes it.
				deletePopup.dismiss();
				break;
			case R.id.popup_create_group_cancel_d:
				deletePopup.dismiss();
				break;
			case R.id.date_clear:
				deleteMode = true;
				// Sets deleteMode before showing the popup, so the confirm button takes the clear
				// path rather than the single delete.
				deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
				break;
			case  R.id.sensor_add_bt:
					// The name must be non-empty after trimming and under 32 bytes in the default
					// charset: with UTF-8, 10 Chinese characters take 30 bytes and pass, while 11
					// take 33 and are rejected.
					String sensorName=sensorNameEdit.getText().toString().trim();
					if (sensorName.length() <= 0) {
						android.widget.Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString(), android.widget.Toast.LENGTH_SHORT).show();
					} else if(sensorName.getBytes().length >= 32){
						MessageUtil.showShortToastText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
					} else {
						selectedSensor.setName(sensorName.getBytes());
						progressWidget.showLoading();
						pendingAction = SETTING_FLAG_ADD;
						if(sensorName.equals("")) sensorName="Device_";
						selectedSensor.setName(sensorName.getBytes());

						// The length given to sendCommand is 16 plus the second build argument:
						// 16+72=88 here, 16+40=56 for a rename, and 16 where that argument is 0.
						IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8450,
								IOTCProtocol.CmdBuilder.build(0,72,0,1,  IOTCProtocol.SensorNameReq.build(sensorName.getBytes(), 255, sensorName.trim().getBytes(),0) ), 88);


						// Stops any countdown still running, closes the popup and reloads the
						// list; handler then rebuilds sensorList from the replies.
						countingDown = false;
						addSensorPopup.dismiss();
						IotcDeviceManager.getInstance().sendCommand( currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(3,0,0,0, "".getBytes()), 16);
						showLoading();
						sensorList.clear();
					}
				break;
			case R.id.popup_create_group_create:
				// Same name limits as adding; the new name is written into selectedSensor, whose
				// serialized record is sent with event type 2 and the sensor's index.
				String sensorName2 = groupNameEdit.getText().toString().trim();
				if (sensorName2.length() <= 0) {
					android.widget.Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString(), android.widget.Toast.LENGTH_SHORT).show();
				} else if(sensorName2.getBytes().length >= 32){
					MessageUtil.showShortToastText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
				} else {
					selectedSensor.setName(sensorName2.getBytes());
					progressWidget.showLoading();
					pendingAction = SETTING_FLAG_EDIT;
					IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8450, IOTCProtocol.CmdBuilder.build(2, 40, selectedSensor.getIndex(), 1, selectedSensor.toBytes()), 56);
					groupPopup.dismiss();
				}
				break;
			case R.id.popup_create_group_cancel:
				groupPopup.dismiss();
				break;
		}
	}

	/**
	 * SessionEventDispatcher singleton; registerPresetListener installs its listener and onPause
	 * sets it to null.
	 */
	SessionEventDispatcher deviceManager = SessionEventDispatcher.getInstance();

	private boolean deleteMode = false;
	/**
	 * Builds the confirm popup used both for a single delete and for a clear; deleteMode decides
	 * which one confirm performs.
	 */
	public void initDeletePopup() {
		deleteView = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_create_group_d, null);
		deleteConfirmButton = (Button) deleteView.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deleteView.findViewById(R.id.popup_create_group_cancel_d);
		TextView del = (TextView) deleteView.findViewById(R.id.delsonsertxt);
		del.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChuanGanQi));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		deletePopup = new PopupWindow(deleteView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopup.setOutsideTouchable(true);
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));
		deletePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});

		deletePopup.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deletePopup.dismiss();
					return false;
				}

				return false;
			}

		});
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_sensor_list);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		sensorList = new ArrayList<>();
		sensorList.clear();
		groupList = new ArrayList<>();
		groupList.clear();
		alarmAreaList = new ArrayList<>();
		alarmAreaList.clear();
		alarmAreaAdapter = new AlarmAreaCheckAdapter(this, WTWAT_SmartHomeListInIpcActivity.this, alarmAreaList);
		initViews();

		// A what of 1 matches no case in handler, so this only runs the empty-list check at the
		// end of handleMessage, which shows the no-sensor tips at startup.
		handler.sendMessage(handler.obtainMessage(1));
		// onResume registers this again after an onPause has cleared it.
		IotcDeviceManager.getInstance().registerCallback(this);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initFromIntent();
			}
		},500);

		registerPresetListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the application-wide pairing flag that the countdown sets and that handler's 8193
		// case checks.
		WTWAT_UbiaApplication.isPushEnabled = false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key press stops a running countdown.
		countingDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With handler null, the frame and push callbacks return early, so no further replies
			// reach the UI.
			handler = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Records the pause so that onResume registers again everything that is detached below
		// while the screen is hidden.
		paused = true;
		CameraSessionManager.getInstance().notifyListeners(null);
		CameraSessionManager.getInstance().notifyEvent(null);
		CameraSessionManager.getInstance().notifyCameras(null);
		IotcDeviceManager.getInstance().removeListener(this);
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().registerCallback(null);
		IotcDeviceManager.getInstance().setCallback(null);
		deviceManager.setListener(null);
	}

	private boolean paused = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Callbacks cleared in onPause are registered again.
		if (paused) {
			paused = false;
			IotcDeviceManager.getInstance().addListener(this);
			IotcDeviceManager.getInstance().registerCallback(this);
			registerPresetListener();
		}
	}

	/**
	 * Installs the session listener whose callbacks mirror handler's 8193 case: started acts like
	 * mode 0 (tone and naming popup) and updated acts like mode 2 (sensor already exists).
	 */
	private void registerPresetListener() {
		deviceManager.setListener(new SessionListener() {
			@Override
			public void onSessionStarted(SessionInfo sensor) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (addSensorDialog != null) {
							addSensorDialog.dismiss();
						}
						try {
							MediaPlayer mMediaPlayer;
							// Chooses the tone resource by the app language.
							if (WTWAT_UbiaApplication.isChineseLanguage()) {
								mMediaPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connection_successful_ch1);
							} else {
								mMediaPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connection_successful);
							}
							mMediaPlayer.setLooping(false);
							// The player releases itself when playback completes, so no reference
							// to it is kept.
							mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									mp.release();
								}
							});
							mMediaPlayer.start();

							countingDown = false;
							// A fresh SensorInfo gives the naming popup an empty sensor to fill
							// before the add request goes out.
							selectedSensor = new IOTCProtocol.SensorInfo();
							addSensorPopup.showAtLocation(addSensorView, Gravity.CENTER, 0, 0);

							listProgressBar.setVisibility(View.GONE);
							AppLog.logVerbose("PushData", "PushData 没有对过");
							WTWAT_UbiaApplication.isPushEnabled = false;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			@Override
			public void onSessionUpdated(SessionInfo sensor) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (addSensorDialog != null) {
							addSensorDialog.dismiss();
						}
						MessageUtil.showShortToast(WTWAT_SmartHomeListInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiYiCunZai);
						WTWAT_UbiaApplication.isPushEnabled = false;
						AppLog.logVerbose("PushData", "PushData 已经对过");
						// Sends int 2 as a bare 4-byte payload on 8458, the same command handler's
						// 8193 mode 2 path sends.
						IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8458, ByteUtil.intToBytes(2), 4);
						countingDown = false;
					}
				});
			}

			@Override
			public void onSessionReset() {
				WTWAT_UbiaApplication.isPushEnabled = false;
			}

			@Override
			public void onSessionFailed() {
				WTWAT_UbiaApplication.isPushEnabled = false;
			}
		});
	}

	/**
	 * Full-screen pairing dialog: tapping one of the two tips frames shows the pairing view, and
	 * 1.2 s later a CountdownThread counts down 15 seconds, posting each tick to countdownHandler;
	 * reaching zero shows the retry view.
	 */
	public class AddSensorDialog extends Dialog implements View.OnClickListener {

		private RelativeLayout retryLayout;
		private RelativeLayout pairingLayout;
		private LinearLayout addTipsLayout;
		private FrameLayout pairingFrame;
		private FrameLayout retryTipsFrame, tipsFrame,remoteTipsFrame;
		private ImageView pairingImage;
		private TextView pairingText;
		/**
		 * Written by CountdownThread and read on the main thread by countdownHandler; reset to 15
		 * at each start.
		 */
		private int countdownSeconds = 15;

		public AddSensorDialog(Context context) {
			super(context, R.style.dialog_fullscreen);
		}

		boolean playSound = true;
		/**
		 * Set by which tips frame was tapped; selects event type 1 instead of 0 in the pairing
		 * command sent at tick 14.
		 */
		private boolean remoteMode = false;
		private void showRetryView() {
			pairingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		}

		/**
		 * Shows 15 to match countdownSeconds before the thread starts ticking.
		 */
		private void showPairingView() {
			addTipsLayout.setVisibility(View.GONE);
			pairingFrame.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.image_rotation);
			pairingImage.setAnimation(animation);
			countdownSeconds = 15;
			pairingText.setText("15");
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.add_tips_fl:
					// Each start path first clears countingDown so that an earlier thread exits,
					// then starts a new thread 1.2 s later; that gap is longer than the thread's 1
					// s sleep, so the old thread normally sees the flag false before it becomes
					// true again.
					countingDown = false;
					remoteMode = false;
					showPairingView();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countdownSeconds = 15;
							countingDown = true;
							new CountdownThread().start();
						}
					}, 1200);
					break;
				case R.id.add_tips_remote_fl:
					countingDown = false;
					remoteMode = true;
					showPairingView();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countdownSeconds = 15;
							countingDown = true;
							new CountdownThread().start();
						}
					}, 1200);
					break;
				case R.id.retry_tips_fl:
					// Swaps back from the retry view to the pairing view, then restarts the
					// countdown in the same way as the first start.
					pairingLayout.setVisibility(View.VISIBLE);
					retryLayout.setVisibility(View.GONE);
					countingDown = false;
					countdownSeconds = 15;
					showPairingView();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							countdownSeconds = 15;
							countingDown = true;
							new CountdownThread().start();
						}
					}, 1200);
					break;
				default:
					break;
			}
		}

		MediaPlayer connectingPlayer;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The three tips frames are the only views given click listeners, which is why onClick
			// handles only their ids.
			View dialog_view = getLayoutInflater().inflate(R.layout.wtwlayout_fragment_add_sensor, null);
			retryLayout = (RelativeLayout) dialog_view.findViewById(R.id.retry_rl);
			pairingLayout = (RelativeLayout) dialog_view.findViewById(R.id.pairing_rl);
			tipsFrame = (FrameLayout) dialog_view.findViewById(R.id.add_tips_fl);
			remoteTipsFrame = (FrameLayout) dialog_view.findViewById(R.id.add_tips_remote_fl);
			addTipsLayout = (LinearLayout) dialog_view.findViewById(R.id.add_ll);
			pairingFrame = (FrameLayout) dialog_view.findViewById(R.id.add_pairing_fl);
			retryTipsFrame = (FrameLayout) dialog_view.findViewById(R.id.retry_tips_fl);
			pairingImage = (ImageView) dialog_view.findViewById(R.id.add_pairing_iv);
			pairingText = (TextView) dialog_view.findViewById(R.id.add_pairing_tv);

			tipsFrame.setOnClickListener(this);
			remoteTipsFrame.setOnClickListener(this);
			retryTipsFrame.setOnClickListener(this);
			setContentView(dialog_view);
		}

		/**
		 * Ticks once a second: each tick decrements countdownSeconds and sends message 2; at 0 it
		 * waits one more second, sends message 1 and stops. Started at 15, message 2 shows 14
		 * after about 1 s, and message 1 follows at about 16 s.
		 */
		class CountdownThread extends Thread {

			@Override
			public void run() {
				while (countingDown) {
					AppLog.logCaller(" MyTimeThread====>>> time:" + countdownSeconds);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Checked again after the sleep so that a stop during the sleep sends no
					// further tick.
					if (!countingDown) {
						return;
					}
					countdownSeconds--;
					AppLog.logCaller(" MyTimeThread====>>> time:" + countdownSeconds);
					countdownHandler.sendEmptyMessage(2);
					if (countdownSeconds == 0) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdownHandler.sendEmptyMessage(1);
						countingDown = false;
					}
					if (!countingDown) {
						return;
					} else {
						continue;
					}
				}

				super.run();
			}
		}

		/**
		 * Created along with the dialog on the main thread, so its messages are handled there and
		 * may touch the views.
		 */
		private Handler countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						// Timeout: clears the pairing flag, sends event type 2 on 8458 and shows
						// the retry view.
						WTWAT_UbiaApplication.isPushEnabled = false;
						IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8458, IOTCProtocol.CmdBuilder.build(2,0,0,0,ByteUtil.intToBytes(0)), 16);

						showRetryView();
						break;
					case 2:
						pairingText.setText("" + countdownSeconds);
						// Tick 14 is the first tick after the start, so the tone and the pairing
						// command go out about one second into the countdown; isPushEnabled is set
						// here so that handler's 8193 case will act on a pairing report.
						if (countdownSeconds == 14 && playSound) {
							WTWAT_UbiaApplication.isPushEnabled = true;
							if (WTWAT_UbiaApplication.isChineseLanguage()) {
								connectingPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connecting_ch1);
							} else {
								connectingPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connecting);
							}
							connectingPlayer.setLooping(false);
							connectingPlayer.start();

							if(remoteMode){
								IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8458, IOTCProtocol.CmdBuilder.build(1,0, 0,0,ByteUtil.intToBytes(0)), 16);
							}
							else {
								IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8458, IOTCProtocol.CmdBuilder.build(0,0,0,0,ByteUtil.intToBytes(0)), 16);
							}
							// Releases the connecting tone player 2 s later; the null check avoids
							// releasing a player a second time once the field is cleared.
							countdownHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (connectingPlayer != null) {
										connectingPlayer.release();
										connectingPlayer = null;
									}
								}
							}, 2000);
						}
						break;
				}
			}
		};
	}


	/**
	 * Lists presetList and lets the user bind selectedSensor to a preset or unbind it; onToggleI
	 * and onToggleO dismiss this dialog on success.
	 */
	class PresetDialog extends Dialog implements View.OnClickListener {

		private ListView presetListView;
		/**
		 * Field initializers run after the Dialog constructor, so getContext() already returns the
		 * context here.
		 */
		PresetAdapter presetAdapter = new PresetAdapter(getContext());

		public PresetDialog(Context context) {
			super(context, R.style.preset_dialog);
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bn_cancel:
					dismiss();
					break;
				case R.id.bn_canel_bind:
					// 15 is the value onToggleO stores after a successful unbind, so it is treated
					// as unbound here and no request is sent.
					if (selectedSensor.getPresetIndex() == 15) {
						MessageUtil.showLongToast(getContext(), R.string.MyCameraFcammaxmaxproStringMix_ZanWuBangDingYuZhiW);
					} else {
						IotcDeviceManager.getInstance().unbindSensorPreset(deviceUid, selectedSensor.getPresetIndex(), selectedSensor.getIndex(), 0);
					}
					break;
				default:
					break;
			}
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.wtwlayout_dialog_sensor_preset_panel);

			findViewById(R.id.bn_cancel).setOnClickListener(this);
			findViewById(R.id.bn_canel_bind).setOnClickListener(this);

			presetListView = (ListView) findViewById(R.id.preset_list);
			presetListView.setAdapter(presetAdapter);
		}

		@Override
		public void show() {
			super.show();

			if (presetAdapter != null)
				presetAdapter.notifyDataSetChanged();
		}

		class PresetAdapter extends BaseAdapter {

			private Context context;

			public PresetAdapter(Context context) {
				this.context = context;
			}

			@Override
			public int getCount() {
				// A null presetList counts as empty.
				return presetList == null ? 0 : presetList.size();
			}

			@Override
			public Object getItem(int position) {
				return presetList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (null == convertView) {
					convertView = View.inflate(context, R.layout.wtwlayout_item_sensor_add_preset, null);
					viewHolder = new ViewHolder();
					viewHolder.presetNameText = (TextView) convertView.findViewById(R.id.preset_name_tv);
					viewHolder.bindingText = (TextView) convertView.findViewById(R.id.binding_tv);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (ViewHolder) convertView.getTag();
				}

				final ListEntry entry = (ListEntry) getItem(position);
				viewHolder.presetNameText.setText(entry.getTitle());
				// Marks the row whose id equals the sensor's current preset index.
				if (selectedSensor.getPresetIndex() == entry.getId()) {
					viewHolder.bindingText.setVisibility(View.VISIBLE);
				} else {
					viewHolder.bindingText.setVisibility(View.GONE);
				}

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the preset already bound only shows a toast; otherwise the id is
						// kept in pendingPresetIndex so that onToggleI can store it in sensorList
						// once the result arrives.
						if (selectedSensor.getPresetIndex() == entry.getId()) {
							MessageUtil.showLongToast(getContext(), R.string.MyCameraFcammaxmaxproStringMix_GaiChuanGanQiYiYuGYZWBDCG);
						} else {
							pendingPresetIndex = entry.getId();
							IotcDeviceManager.getInstance().bindSensorPreset(deviceUid, entry.getId(), selectedSensor.getIndex(), 0);
						}
					}
				});

				return convertView;
			}

			class ViewHolder {
				TextView presetNameText;// 预置点名称
				TextView bindingText;// 是否绑定
			}
		}
	}

	@Override
	public void onSensorDelete(IOTCProtocol.SensorInfo sensor) {
		selectedSensor = sensor;
		deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
	}
	/**
	 * Preset id waiting for a bind result; onToggleO sets it to 15 after an unbind.
	 */
	private int pendingPresetIndex;
	@Override
	public void onSensorEdit(IOTCProtocol.SensorInfo sensor) {
		selectedSensor = sensor;
		if ( fromActivity .equals("WTWAT_SmartHomeListActivity")){
			groupNameEdit.setText(new String(selectedSensor.getName()).trim());
			TextView tv = (TextView) groupView.findViewById(R.id.setting_sensor_nameid);
			tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChuanGanQiMingC));
			groupPopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
		}

	}

	@Override
	public void onSensorLink(IOTCProtocol.SensorInfo sensor) {

	}

	@Override
	public void onConnectEventStart(IOTCProtocol.AlarmBean alarmArea) {
		AppLog.logWithCaller("ddd","xiao showDel  "+new String(alarmArea.getName()));
	}


	@Override
	public void onConnectEventEnd(IOTCProtocol.AlarmBean alarmArea) {
		AppLog.logWithCaller("ddd","xiao showEdit   "+new String(alarmArea.getName()));
	}

	@Override
	public void onConnectEventError(IOTCProtocol.AlarmBean alarmArea) {
		AppLog.logWithCaller("ddd","xiao showLiandong "+new String(alarmArea.getName()));

	}


	/**
	 * Created on the main thread along with the activity; every message, whatever its what, ends
	 * with the empty-list check at the bottom.
	 */
	private Handler handler = new Handler() {
		// Matches on getIndex() only. The first match is removed, and any exception is only printed.
		private void removeCurrentSensor() {
			try {
				IOTCProtocol.SensorInfo match=null;
				for (IOTCProtocol.SensorInfo sensor : sensorList) {
					if (sensor.getIndex() == selectedSensor.getIndex()) {
						match = sensor;
						break;
					}
				}
				if (match != null) {
					sensorList.remove(match);
					sensorAdapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Adds newSensor only when no entry shares its getIndex(), which keeps getIndex() unique in the list.
		private  void addSensorIfAbsent(IOTCProtocol.SensorInfo newSensor){
			boolean isFind = false;
			for (IOTCProtocol.SensorInfo sensor : sensorList) {
				if (sensor.getIndex() == newSensor.getIndex()) {
					isFind = true;
					break;
				}
			}
			if (!isFind) {
				sensorList.add(newSensor);
			}
		}
		@Override
		public void handleMessage(Message msg) {
			// Keys a message lacks read as null or 0; the push callbacks set no EndFlag or
			// Allcounts, for example, so both are 0 for them.
			Bundle bd = msg.getData();
			String requestDevice = bd.getString("requestDevice");// 接收请求设备

			int mode = bd.getInt("Eventtype");

			int index = bd.getInt("SaveIndex");
			int count = bd.getInt("Allcounts");
			byte[] data = bd.getByteArray("data");
			int endFlag = bd.getInt("EndFlag");
			switch (msg.what) {
				// sensor list, modify and delete replies, told apart by the event type
				case 8451: {
					// List replies: a message with EndFlag 1 ends the stream and closes the
					// loading UI, and every other message carries up to Allcounts records of 40
					// bytes each.
					if (mode == 3) {
						progressWidget.hideLoading();

						if (endFlag == 1) {
							if (loadingDialog.isShowing()) {
								loadingDialog.cancel();
							}
							listProgressBar.setVisibility(View.GONE);
							sensorAdapter.notifyDataSetChanged();
						} else {
							AppLog.logVerbose("main", "sssssssssssssssssssssssssssssssssss");
							// A payload that is not a multiple of 40 is dropped whole, and the
							// loop also stops at the data length: with count 3 and 80 bytes, only
							// 2 records are parsed.
							if (data.length % 40 != 0) {
								return;
							}
							for (int i = 0; i < count && (i + 1) * 40 <= data.length; i++) {
								byte[] dst = new byte[40];
								System.arraycopy(data, (i * 40) + 0, dst, 0, 40);
								IOTCProtocol.SensorInfo sensorInfo = new IOTCProtocol.SensorInfo(dst);
								sensorList.add(sensorInfo);
							}
							if (sensorList.size() > 0) {
								noSensorTips.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							} else {
								noSensorTips.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}
							sensorAdapter.notifyDataSetChanged();

							listProgressBar.setVisibility(View.GONE);
						}
					} else if (mode == 1) {
						// Delete replies: onClick has already cleared and re-requested the list,
						// so only the toast and the visibility are updated here.
						progressWidget.hideLoading();
						if (endFlag == 1) {
							if (loadingDialog.isShowing()) {
								loadingDialog.cancel();
							}
							MessageUtil.showShortToast(WTWAT_SmartHomeListInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
							if (sensorList.size() > 0) {
								noSensorTips.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							} else {
								noSensorTips.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}
						} else {
							if (sensorList.size() > 0) {
								noSensorTips.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							} else {
								noSensorTips.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}
						}
					} else if (mode == 2) {
						// Add and rename replies share event type 2; pendingAction picks the
						// toast, and the rename toast is shown only when the list is not empty.
						progressWidget.hideLoading();

						if (endFlag == 1) {
							if (sensorList != null){
								if( sensorList.size() > 0 && pendingAction==SETTING_FLAG_EDIT) {
									MessageUtil.showShortToast(WTWAT_SmartHomeListInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
									sensorAdapter.notifyDataSetChanged();
								}
							}
							if (pendingAction == SETTING_FLAG_ADD)
								MessageUtil.showShortToast(WTWAT_SmartHomeListInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);


							if (sensorList.size() > 0) {
								noSensorTips.setVisibility(View.GONE);
								sensorListLayout.setVisibility(View.VISIBLE);
							} else {
								noSensorTips.setVisibility(View.VISIBLE);
								sensorListLayout.setVisibility(View.GONE);
							}

							pendingAction=0;
						}
					}
				}
				break;
				// alarm area replies, told apart by the event type
				case 8455: {
					switch (mode) {
						case 0: {
							if (endFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
						}
						break;
						case 1: {
							if (endFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
						}
						break;
						case 2: {
							if (endFlag == 1) {
								if (loadingDialog.isShowing()) {
									loadingDialog.cancel();
								}

								listProgressBar.setVisibility(View.GONE);
								alarmAreaAdapter.notifyDataSetChanged();
							} else {
								try {
									AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(data, "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								// Alarm area records are 36 bytes, with no multiple-of-36 check,
								// so a trailing partial record is skipped: count 2 with 50 bytes
								// parses one record.
								for (int i = 0; i < count && (i + 1) * 36 <= data.length; i++) {
									byte[] dst = new byte[36];
									System.arraycopy(data, (i * 36) + 0, dst, 0, 36);
									IOTCProtocol.AlarmBean alarmArea = new IOTCProtocol.AlarmBean(dst);
									try {
										AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(alarmArea.getName(), "UTF-8"));
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									alarmAreaList.add(alarmArea);
								}
								alarmAreaAdapter.notifyDataSetChanged();

								listProgressBar.setVisibility(View.GONE);
							}
						}
						break;
						case 3: {
							if (endFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							} else {
								byte[] dst = new byte[36];
								// One record per message; shorter data leaves the rest of dst as
								// zeros, since new arrays start zeroed.
								System.arraycopy(data, 0, dst, 0, Math.min(36, data.length));
								IOTCProtocol.AlarmBean alarmArea = new IOTCProtocol.AlarmBean(dst);
								try {
									AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(alarmArea.getName(), "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								alarmAreaList.add(alarmArea);
								listProgressBar.setVisibility(View.GONE);
							}
						}
						break;
						case 4: {
							if (endFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
						}
						break;
						case 5: {
							if (endFlag == 1) {
								sensorAdapter.notifyDataSetChanged();
							}
						}
						break;
						case 6: {
							if (endFlag == 1) {
								if (loadingDialog.isShowing()) {
									loadingDialog.cancel();
								}
								sensorAdapter.notifyDataSetChanged();
							} else {
								byte[] dst = new byte[36];
								System.arraycopy(data, 0, dst, 0, Math.min(36, data.length));
								IOTCProtocol.AlarmBean alarmArea = new IOTCProtocol.AlarmBean(dst);
								try {
									AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(alarmArea.getName(), "UTF-8"));
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								alarmAreaList.add(alarmArea);
								listProgressBar.setVisibility(View.GONE);
							}
						}
						break;
						default:
							break;
					}
				}
				break;
				// sensor pairing report
				case 8193: {
					// Every pairing report closes the pairing dialog, but it is acted on only
					// while isPushEnabled is set; modes 0 and 2 clear it, so later reports are
					// ignored.
					if (addSensorDialog != null) {
						addSensorDialog.dismiss();
					}
					if (WTWAT_UbiaApplication.isPushEnabled) {
						switch (mode) {
							case 0:{
								WTWAT_UbiaApplication.isPushEnabled = false;
								try {
									MediaPlayer mMediaPlayer;
									if (WTWAT_UbiaApplication.isChineseLanguage()) {
										mMediaPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connection_successful_ch1);
									} else {
										mMediaPlayer = MediaPlayer.create(WTWAT_SmartHomeListInIpcActivity.this, R.raw.connection_successful);
									}
									mMediaPlayer.setLooping(false);
									mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mp.release();
										}
									});
									mMediaPlayer.start();

									countingDown = false;
									// A fresh SensorInfo gives the naming popup an empty sensor to
									// write into.
									selectedSensor=new IOTCProtocol.SensorInfo();
									addSensorPopup.showAtLocation(addSensorView, Gravity.CENTER, 0, 0);

									listProgressBar.setVisibility(View.GONE);
									AppLog.logVerbose("PushData", "PushData 没有对过");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							break;
							case 2: {
								MessageUtil.showShortToast(WTWAT_SmartHomeListInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiYiCunZai);

								WTWAT_UbiaApplication.isPushEnabled = false;
								AppLog.logVerbose("PushData", "PushData 已经对过");
								// Same 4-byte int 2 on 8458 that the session listener sends when a
								// sensor already exists.
								IotcDeviceManager.getInstance().sendCommand(currentDevice.uid, 8458, ByteUtil.intToBytes(2), 4);

								countingDown = false;

							}
							break;
						}
					}
				}
					break;
			}
			// Runs for every message, so the tips and the list visibility always match
			// sensorList's size after handling.
			if (sensorList.size() <= 0) {
				noSensorTips.setVisibility(View.VISIBLE);
				sensorListLayout.setVisibility(View.GONE);
			} else {
				noSensorTips.setVisibility(View.GONE);
				sensorListLayout.setVisibility(View.VISIBLE);
			}

			super.handleMessage(msg);
		}
	};

	Runnable timeoutRunnable = new Runnable() {
		@Override
		public void run() {
			// Clears all three loading indicators and shows a failure toast.
			loadingDialog.dismiss();
			progressWidget.hideLoading();
			listProgressBar.setVisibility(View.GONE);
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
		}
	};

	@Override
	public void onToggleI(boolean isSuc) {
		if (isSuc) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			applyPendingPreset();
			presetHandler.sendEmptyMessageDelayed(998, 500);

		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}

	/**
	 * Handles preset rows (what 2) and the result toasts 998, 999 and 1000 on the main thread; the
	 * toast cases read nothing from the Bundle.
	 */
	private Handler presetHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			String presetName = bd.getString("presetName");
			int presetIndex = bd.getInt("presetIndex");

			switch (msg.what) {
				case 2:
					ListEntry item = new ListEntry();
					item.setTitle(presetName);
					item.setId(presetIndex);
					// presetList is not cleared or checked for duplicates, so a preset reported
					// twice is listed twice.
					presetList.add(item);
					Log.i("presetInfo", "name = " + presetName + ", index = " + presetIndex);
					break;
				case 998:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BangDingChengGong);
					break;
				case 999:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoBangDingChengGong);
					break;
				case 1000:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
					break;
			}
		}
	};

	/**
	 * Set once onExtStateH1 reports its flag as true; until then showPresetDialog shows a toast
	 * instead of the dialog.
	 */
	private boolean presetsLoaded = false;
	private List<ListEntry> presetList = new ArrayList<ListEntry>();

	@Override
	public void onExtStateH1(String sessionInfo, int avChannel, boolean isSupportCustomPreset) {
		if (isSupportCustomPreset) {
			presetsLoaded = true;
		} else {
			Message msg = new Message();
			msg.what = 2;
			Bundle bd = new Bundle();
			bd.putString("presetName", sessionInfo);
			bd.putInt("presetIndex", avChannel);
			msg.setData(bd);
			presetHandler.sendMessage(msg);
		}
	}

	@Override
	public void onResultX0(String deviceID, int sensorID, int err) {

	}



	@Override
	public void onResultD(String devID, int result, int err) {

	}

	@Override
	public void onResultH0(String devID, int result, int err) {

	}

	@Override
	public void onResultG1(String devID, int result, int err) {

	}

	@Override
	public void onResultB0(String devID, int result, int err) {

	}

	@Override
	public void onResultS(String devID, int result, int err) {

	}

	@Override
	public void onToggleO(boolean isSuc) {
		if (isSuc) {
			if (presetDialog != null) {
				presetDialog.dismiss();
			}
			pendingPresetIndex = 15;

			applyPendingPreset();
			presetHandler.sendEmptyMessageDelayed(999, 500);

		} else {
			presetHandler.sendEmptyMessageDelayed(1000, 500);
		}
	}

	/**
	 * Updates every entry whose getIndex() equals that of selectedSensor. The index is cast to a byte, so
	 * values outside -128..127 wrap; for example, 300 becomes 44.
	 */
	private void applyPendingPreset()
	{
		for(int i=0;i<sensorList.size();i++)
			if(sensorList.get(i).getIndex()==selectedSensor.getIndex())
			{
				sensorList.get(i).setPresetIndex((byte) pendingPresetIndex);
			}
	}

	@Override
	public void onResultO0(String devID, int result, int err) {

	}

	@Override
	public void onResultK(String devID, int result, int err) {

	}

	@Override
	public void onResultU(String devID, int result, int err) {

	}

	@Override
	public void onResultV(String devID, int result, int err) {

	}

	@Override
	public void onExtResultC0(String devID, int result, int err) {

	}

	@Override
	public void onExtToggleG0(boolean isEnable) {

	}

	@Override
	public void onExtToggleM(boolean isEnable) {

	}

	@Override
	public void onExtToggleW(boolean isEnable) {

	}

	@Override
	public void onExtResultI(String devID, int result, int err) {

	}

	@Override
	public void onExtResult(String devID, int result, int err){

	}

	@Override
	public void onResultLowerO0(String devID, int result, int err){

	}

	@Override
	public void onResultP0(String devID, int result, int err) {

	}


	@Override
	public void onExtResultQ(String devID, int result, int err) {

	}

	@Override
	public void onResultH(String devID, int result, int err) {

	}

	@Override
	public void onToggleM0(boolean isEnable) {

	}


	@Override
	public void onResultQ(String devID, int result, int err) {

	}

	/**
	 * A null sensor returns before anything else; the dialog is created once and reused on later
	 * calls.
	 */
	public void showPresetDialog(IOTCProtocol.SensorInfo selectedSensor) {
		this.selectedSensor = selectedSensor;
		if (null == this.selectedSensor) // 如果选择的传感器为空，则不显示
			return;
		if (this.presetsLoaded) {
			if (null == this.presetDialog)
				this.presetDialog = new PresetDialog(this);
			this.presetDialog.show();
			return;
		}
		MessageUtil.showLongToastText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiaoHuoQZ));
	}
	PresetDialog presetDialog;

	@Override
	public void onExtDataM0(String v1, byte[] v2, int v3, long v4, int v6, int v7, int v8, int v9) {

	}



	@Override
	public void onExtResultT0(String v1, int v2, int v3, int v4, int v5, int v6, int v7, int v8) {

	}

	@Override
	public void onPushEvent(String devUid, byte[] data, int cmdType, int eventType, int timeOfDay, int v6, int v7, int v8, int v9) {
		// Forwards only while this activity is on top and handler exists; msg.what is the command
		// type that handler switches on.
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if(handler==null)return;
		AppLog.logWithCaller("ddd","xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+cmdType);
		if(v8 >= 0) {
			Bundle bundle = new Bundle();
			// Reads data[16], so data must hold at least 17 bytes.
			bundle.putInt("alarm_mode", data[16]);
			bundle.putByteArray("data", data);
			bundle.putString("requestDevice", devUid);
			bundle.putInt("cmdtype", cmdType);
			bundle.putInt("Eventtype", eventType);
			bundle.putInt("t_of_day_sec", timeOfDay);
			Message msg = new Message();
			msg.what = cmdType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onFrame433(String devUid, byte[] data, int cmdType, int eventType, int allCounts, int saveIndex, int endFlag, int v8, int v9) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}
		if(handler==null)return;
		if(v9 >= 0) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("Eventtype", eventType);
			bundle.putInt("SaveIndex", saveIndex);
			bundle.putInt("Allcounts", allCounts);
			bundle.putInt("EndFlag", endFlag);
			Message msg = new Message();
			msg.what = cmdType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onRecordData(String devUid, byte[] data, int cmdType, int eventType, int timeOfDay, int v6, int v7, int v8, int v9, int alarmChannel) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}

		if (handler == null) return;
		AppLog.logWithCaller("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + cmdType);

		if (v9 >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", data[16]);
			bundle.putString("requestDevice", devUid);
			bundle.putByteArray("data", data);
			bundle.putInt("cmdtype", cmdType);
			bundle.putInt("Eventtype", eventType);
			bundle.putInt("t_of_day_sec", timeOfDay);
			bundle.putInt("alarmChannel", alarmChannel);

			Message msg = new Message();
			msg.what = cmdType;
			msg.setData(bundle);
			if (handler != null) {
				handler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onExtDataF1(byte[] data, int v2, int v3, long v4) {

	}

	@Override
	public void onCameraAdvanceInfo(String v1, String v2, String v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13, int v14, int v15, int v16, int v17, int v18, int v19, int v20, int v21, int v22, int v23, int v24, int v25, int v26, int v27, int v28, int v29, byte[] newpre, String norpre, String v33, String v34, String v35, String v36, int v37) {

	}

	@Override
	public void onExtEventS(String v1, String v2, String v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13, int v14, int v15, int v16, int v17, int v18, int v19, int v20, int v21, int v22, int v23, int v24, int v25, int v26, int v27, int v28, int v29, byte[] newpre, String norpre, String v33, String v34, String v35, String v36, int v37) {

	}

	@Override
	public void onDataK0(DeviceStatus status) {

	}

	@Override
	public void onDataL(String uuid, NvrUpdateInfo info) {

	}

	@Override
	public void onExtDataU0(String v1, byte[] v2, int v3, int v4, int v5, int v6, int v7, AvFrame v8) {

	}

	@Override
	public void onExtDataE0(String v1, byte[] v2, int v3, int v4, int v5, int v6, int v7) {

	}

	@Override
	public void onExtInfoN0(String v1, String v2, String v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13, int v14, int v15) {

	}

	@Override
	public void onExtInfoG0(String v1, String v2, int v3, int v4, int v5) {

	}

	@Override
	public void onDataL0(String v1, String v2, String v3, String v4, String v5, String v6, String v7, byte[] v8) {

	}

	@Override
	public void onDataK0Bytes(String devID, byte[] result, int type) {

	}

	@Override
	public void onExtData(String devID, byte[] result, int type) {

	}

	@Override
	public void onResultA0(String devID, int result, int err) {

	}

	@Override
	public void onExtResultZ0(int value) {

	}

	@Override
	public void onResultO(String devID, int result, int err) {

	}

	@Override
	public void onDataB1(String devID, byte[] result, int type) {

	}

	@Override
	public void onCameraCapability(String v1, String v2, String v3, int v4, int v5, int v6, int v7, int v8, int v9, int v10, int v11, int v12, int v13, int v14, int v15, int v16, int v17, int v18, int v19, int v20, int v21, int v22, int v23, int v24, int v25, int v26, int v27, int v28, int v29, int v30) {

	}
}
