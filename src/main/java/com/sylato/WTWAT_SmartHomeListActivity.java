/*
 * Shows the wireless sensors of one camera or NVR channel and lets the user pair, rename, delete
 * and bind them to presets. onCreate builds the lists and views, then posts initFromIntent, which
 * resolves currentDevice and sends the first list requests through CameraSessionManager. Device
 * replies reach onFrame433, onRecordData or onPushEvent, which filter by screen and uid and pass a
 * Bundle to handler. handler parses records into sensorList and alarmAreaList on the UI thread.
 * PairingDialog runs a countdown thread that shares the pairing flag, and preset binding goes
 * through PresetDialog, onToggleI/onToggleO and presetHandler.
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
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.SessionInfo;
import com.sylato.manager.SessionEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.widget.ProgressOverlay2;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IOTCProtocol.AlarmBean;
import com.tutk.IOTC.IOTCProtocol.SensorInfo;
import com.tutk.IOTC.IOTCProtocol.SensorNameReq;
import com.tutk.IOTC.IOTCProtocol.CmdBuilder;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kankan.wheel.widget.adapters.SensorListAdapter;
import kankan.wheel.widget.adapters.AlarmAreaCheckAdapter;
import kankan.wheel.widget.adapters.SensorEditAdapter;

import callback.SessionListener;

/**
 * Implements both callback interfaces. Only onFrame433, onRecordData, onPushEvent, onSensorDelete,
 * onSensorEdit, onToggleI, onToggleO, onExtStateH1 and the three onConnectEvent loggers have
 * bodies. Every other override below is empty.
 */
public class WTWAT_SmartHomeListActivity extends BaseActivity
		implements View.OnClickListener, ParamCallback, ExtendedCallback {
	private static String TAG = "WTWAT_SmartHomeListActivity";
	private ImageView backImage;
	private TextView titleView;
	/**
	 * Passed as the channel argument to every sendCommand request and to requestPresetList and
	 * bindSensorPreset; -1 when the intent has no "nvrChannel" extra.
	 */
	int nvrChannel;
	/**
	 * Used only to pick the child device in initFromIntent. When set and different from nvrChannel
	 * it replaces nvrChannel for that lookup, but requests still carry nvrChannel.
	 */
	private int nvrConversionChannel;
	private ImageView refreshImage,addImage;
	private Button addSensorButton;
	private EditText sensorNameEdit,areaNameEdit;
	private ListView sensorListView;
	private RelativeLayout sensorListLayout;
	private ProgressBar listProgressBar;
	private View contentFrame;

	final int defaultState = 0;

	/**
	 * Created in initFromIntent over sensorList, so it stays null until that delayed call has run.
	 */
	SensorEditAdapter sensorAdapter;
	SensorListAdapter listAdapter;
	/**
	 * Built in onCreate before initViews, because initAddSensorPopup attaches it to
	 * presetListView.
	 */
	AlarmAreaCheckAdapter alarmAreaAdapter;
	/**
	 * 保存从设备返回的传感器信息
	 */
	private List<IOTCProtocol.SensorInfo> sensorList;
	private List<IOTCProtocol.SensorInfo> groupList;
	/**
	 * Shared with alarmAreaAdapter; handler appends 36-byte records to it for message 8455, event
	 * types 2, 3 and 6.
	 */
	private List<IOTCProtocol.AlarmBean> alarmAreaList;
	/**
	 * Read from the "Activity" extra. Equal to "WTWAT_SmartHomeListActivity" selects the mode
	 * where delete confirmation sends requests and onSensorEdit opens the rename popup.
	 */
	String activityFrom;
	/**
	 * Callbacks compare it with equals, so case must match exactly, while the currentDevice lookup
	 * uses equalsIgnoreCase.
	 */
	private String deviceUid;

	/**
	 * Either the cameraList entry whose uid matches or one of its child devices; initFromIntent
	 * sends its requests only when this was found.
	 */
	private CameraDevice currentDevice;

	/**
	 * Replaced by a new instance on each showProgressDialog call; handler cancels whichever
	 * instance is current when a list ends.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Set only by the date_clear click and reset after a confirmed delete; it switches the confirm
	 * button between clearing all sensors and deleting selectedSensor.
	 */
	private boolean deleteMode = false;

	/**
	 * Gate order: this screen must be on top, the uid must match deviceUid, and handler must not
	 * have been cleared by the back key. len becomes the message code, and data needs at least 21
	 * bytes for data[20]. The bundle has no EndFlag or Allcounts keys, so handleMessage reads both
	 * as 0.
	 */
	@Override
	public void onFrame433(String uid, byte[] data, int len, int Eventtype,
			int SaveIndex, int alarmpresetsit, int EndFlag, int Allcounts,
			int count) {
		if(!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())){
			return;
		}

		if (!uid.equals(deviceUid)) {
			return;
		}

		if(handler == null){

			return;
		}
		AppLog.logWithCaller("ddd","xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+len);
		// Negative Allcounts drops the report without posting anything.
		if (Allcounts >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", data[20]);
			bundle.putByteArray("data", data);
			bundle.putString("requestDevice", uid);
			bundle.putInt("cmdtype", len);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", SaveIndex);
			Message msg = new Message();
			msg.what = len;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

	}
	/**
	 * Created when the activity is constructed, so its messages run on the UI thread; every change
	 * to sensorList and alarmAreaList happens here, one message at a time.
	 */
	private Handler handler = new Handler() {
		// Returns right after remove, so the for-each iterator is never advanced past the change,
		// which would throw ConcurrentModificationException.
		private void removeSelectedSensor() {
			try {
				for (IOTCProtocol.SensorInfo sensor : sensorList) {
					if (sensor.getIndex() == selectedSensor.getIndex()) {
						sensorList.remove(sensor);
						sensorAdapter.notifyDataSetChanged();
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Sensors are identified by getIndex(), so a second sensor with the same getIndex() is not added.
		private void addSensorIfAbsent(IOTCProtocol.SensorInfo sensor) {
			for (Iterator<IOTCProtocol.SensorInfo> iterator = sensorList.iterator(); iterator.hasNext();) {
				IOTCProtocol.SensorInfo existing = iterator.next();
				if (existing.getIndex() == sensor.getIndex()) {
					return;
				}
			}
			sensorList.add(sensor);
		}

		// Only onPushEvent fills SaveIndex, Allcounts and EndFlag. Bundle.getInt returns 0 for an
		// absent key, and getByteArray returns null, so messages from the other callbacks, or from
		// onCreate, see zeros here.
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String uidStr = bundle.getString("requestDevice");
			int iEventType = bundle.getInt("Eventtype");
			int SaveIndex = bundle.getInt("SaveIndex");
			int Allcounts = bundle.getInt("Allcounts");
			byte[] data = bundle.getByteArray("data");
			int EndFlag = bundle.getInt("EndFlag");

			switch (msg.what) {

			// Pairing result. Both branches act only while isPushEnabled is true, which the
			// countdown sets at second 14, and both clear it, so a repeated report is ignored.
			// onSessionStarted and onSessionUpdated repeat the same two paths.
			case 8193:
				if(pairingDialog!=null){
					pairingDialog.dismiss();
				}
				if(WTWAT_UbiaApplication.isPushEnabled && iEventType == 0){
					try {
						IOTCProtocol.SensorInfo sensorInfo = new IOTCProtocol.SensorInfo();
						// A fresh IOTCProtocol.SensorInfo is selected so that sensor_add_bt writes the typed name into
						// a new record, not into a listed sensor.
						selectedSensor = sensorInfo;
						pairing = false;
						WTWAT_UbiaApplication.isPushEnabled = false;
						// Opens the name popup centered on the whole window; sensor_add_bt then
						// sends the add request for selectedSensor.
						addSensorPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
						listProgressBar.setVisibility(View.GONE);
						AppLog.logVerbose("PushData","PushData 没有对过");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(WTWAT_UbiaApplication.isPushEnabled && iEventType == 2){
					MessageUtil.showShortToast(WTWAT_SmartHomeListActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiYiCunZai);
					WTWAT_UbiaApplication.isPushEnabled = false;
					AppLog.logVerbose("PushData","PushData 已经对过");
					// Sends a bare 4-byte int payload with length 4, unlike the 16-byte builder
					// requests used elsewhere.
					CameraSessionManager.getInstance().sendCommand(
							currentDevice.uid,
							8458,
							ByteUtil.intToBytes(2),
							4,
							nvrChannel
							);
					pairing = false;
				}
				break;
			// Sensor list and change replies; the event type picks the sub-case and EndFlag 1
			// marks the last reply of a sequence.
			case 8451:
				switch (iEventType) {
				// List chunk. EndFlag 1 closes the dialog and spinner; any other chunk carries
				// packed 40-byte records.
				case 3:
					waitingView.hideLoading();
					int len;
					if (EndFlag == 1) {
						if (progressDialog.isShowing() == true)
							progressDialog.cancel();
						listProgressBar.setVisibility(View.GONE);
						activityFrom.equals("WTWAT_SmartHomeListActivity");
						sensorAdapter.notifyDataSetChanged();
					} else {
						AppLog.logVerbose("main","sssssssssssssssssssssssssssssssssss");
						// A chunk whose length is not a multiple of 40 is dropped whole. Example:
						// 80 bytes passes, 100 bytes returns here, also skipping the empty-state
						// update at the end.
						if (data.length % 40 != 0) {
							return;
						}
						// each sensor record is 40 bytes
						len = 40;
						// Never reads past the chunk or past the reported count. Example:
						// Allcounts 3 with 80 bytes gives 2 records, and Allcounts 5 with 200
						// bytes gives 5. Allcounts 0, as in messages from onFrame433 or
						// onRecordData, adds none.
						int recordCount = Math.min(Allcounts, data.length / len);
						for (int i = 0; i < recordCount; i++) {
							byte[] datas = new byte[len];
							System.arraycopy(data, i * len, datas, 0, len);
							IOTCProtocol.SensorInfo sensorInfo = new IOTCProtocol.SensorInfo(datas);
							// Records are appended without checking getIndex(). That is why every path
							// that requests the list again clears sensorList first, so no sensor
							// is listed twice.
							sensorList.add(sensorInfo);
						}
						if (sensorList.size() <= 0) {
							noSensorTips.setVisibility(View.VISIBLE);
							sensorListLayout.setVisibility(View.GONE);
						} else {
							noSensorTips.setVisibility(View.GONE);
							sensorListLayout.setVisibility(View.VISIBLE);
						}
						sensorAdapter.notifyDataSetChanged();
						listProgressBar.setVisibility(View.GONE);
					}
					break;
				// Change confirmation. pendingAction picks the toast: 2 after a rename, shown only
				// when the list is not empty, and 1 after an add.
				case 2:
					waitingView.hideLoading();
					if (EndFlag == 1) {
						if (null != sensorList && sensorList.size() > 0) {
							if (pendingAction == 2) {
								MessageUtil.showShortToast(WTWAT_SmartHomeListActivity.this,
										R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
								sensorAdapter.notifyDataSetChanged();
							}

						}

						if (pendingAction == 1) {
							MessageUtil.showShortToast(WTWAT_SmartHomeListActivity.this,
									R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
						}

						if (sensorList.size() <= 0) {
							noSensorTips.setVisibility(View.VISIBLE);
							sensorListLayout.setVisibility(View.GONE);
						} else {
							noSensorTips.setVisibility(View.GONE);
							sensorListLayout.setVisibility(View.VISIBLE);
						}
						// Reset so that a later event 2 with EndFlag 1 from another source shows
						// no toast.
						pendingAction = 0;
					}
					break;
				// Delete confirmation. Only the final reply closes the dialog and toasts; both
				// branches refresh the empty-state views.
				case 1:
					waitingView.hideLoading();
					if (EndFlag == 1) {
						if (progressDialog.isShowing() == true)
							progressDialog.cancel();
			
						MessageUtil.showShortToast(WTWAT_SmartHomeListActivity.this,
								R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
						if (sensorList.size() <= 0) {
							noSensorTips.setVisibility(View.VISIBLE);
							sensorListLayout.setVisibility(View.GONE);
						} else {
							noSensorTips.setVisibility(View.GONE);
							sensorListLayout.setVisibility(View.VISIBLE);
						}
					} else {
						if (sensorList.size() <= 0) {
							noSensorTips.setVisibility(View.VISIBLE);
							sensorListLayout.setVisibility(View.GONE);
						} else {
							noSensorTips.setVisibility(View.GONE);
							sensorListLayout.setVisibility(View.VISIBLE);
						}
					}
					break;
				}
				break;
			// Alarm-area and related replies; most sub-cases only refresh sensorAdapter when
			// EndFlag is 1.
			case 8455:
				switch (iEventType) {
				case 0:
				case 1:
					if (EndFlag == 1) {
						sensorAdapter.notifyDataSetChanged();
					}
					break;
				// EndFlag 1 finishes the list and leaves the switch through the inner break. Other
				// replies carry packed 36-byte area records.
				case 2:
					if (EndFlag == 1) {
						if (progressDialog.isShowing() == true)
							progressDialog.cancel();
						listProgressBar.setVisibility(View.GONE);
						alarmAreaAdapter.notifyDataSetChanged();
						break;
					}
					try {
						AppLog.logVerbose("R","AlarmAreaData.getName() = "+new String(data, "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// each alarm area record is 36 bytes
					int areaCount = data == null ? 0 : Math.min(Allcounts, data.length / 36);
					for (int i = 0; i < areaCount; i++) {
						byte[] areaBytes = new byte[36];
						System.arraycopy(data, i * 36, areaBytes, 0, 36);
						IOTCProtocol.AlarmBean areaItem = new IOTCProtocol.AlarmBean(areaBytes);
						try {
							AppLog.logVerbose("R","AlarmAreaData.getName() = "+new String(areaItem.getName(), "UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						alarmAreaList.add(areaItem);
					}
					alarmAreaAdapter.notifyDataSetChanged();
					listProgressBar.setVisibility(View.GONE);
					break;
				// One record per reply. Copying min(data.length, 36) bytes zero-fills a short
				// payload: 20 bytes leaves the last 16 as zero, and longer payloads are cut at 36.
				case 3:
					if (EndFlag == 1) {
						sensorAdapter.notifyDataSetChanged();
						break;
					}
					byte[] alarmBeanBytes = new byte[36];
					System.arraycopy(data, 0, alarmBeanBytes, 0, Math.min(data.length, alarmBeanBytes.length));
					IOTCProtocol.AlarmBean areaData = new IOTCProtocol.AlarmBean(alarmBeanBytes);
					try {
						AppLog.logVerbose("R","AlarmAreaData.getName() = "+new String(areaData.getName(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					alarmAreaList.add(areaData);
					listProgressBar.setVisibility(View.GONE);
					break;

				case 4:
				case 5:
					if (EndFlag == 1) {
						sensorAdapter.notifyDataSetChanged();
					}
					break;

				// Same single-record parse as event 3, but the final reply also closes the
				// progress dialog.
				case 6:

					if (EndFlag == 1) {
						if (progressDialog.isShowing() == true)
							progressDialog.cancel();
						sensorAdapter.notifyDataSetChanged();
						break;
					}
					byte[] alarmBeanBytes2 = new byte[36];
					System.arraycopy(data, 0, alarmBeanBytes2, 0, Math.min(data.length, alarmBeanBytes2.length));
					IOTCProtocol.AlarmBean areaData2 = new IOTCProtocol.AlarmBean(alarmBeanBytes2);
					try {
						AppLog.logVerbose("R","AlarmAreaData.getName() = "+new String(areaData2.getName(), "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					alarmAreaList.add(areaData2);
					listProgressBar.setVisibility(View.GONE);
					break;
				default:
					break;
				}
				break;
			}

			// Runs after every message that did not return early, including codes that match no
			// case, so the empty hint always follows sensorList's size.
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

	/**
	 * Closes all three loading indicators and shows the failure toast. progressDialog must already
	 * exist, because showProgressDialog is the only place it is created.
	 */
	Runnable modifyFailedRunnable = new Runnable() {
		@Override
		public void run() {
			progressDialog.dismiss();
			waitingView.hideLoading();
			listProgressBar.setVisibility(View.GONE);
			showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
		}
	};

	/**
	 * Builds the confirm popup that single delete (onSensorDelete) and clear-all (date_clear)
	 * share. Both of its buttons route to onClick, where deleteMode decides which request is sent.
	 */
	public void initDeleteSensorPopup() {

		deleteView = LayoutInflater.from(this)
				.inflate(
						R.layout.wtwlayout_popup_create_group_d,
						null);
		deleteConfirmButton = (Button) deleteView
				.findViewById(R.id.popup_create_group_create_d);
		deleteCancelButton = (Button) deleteView
				.findViewById(R.id.popup_create_group_cancel_d);

		TextView sonsertx = (TextView) deleteView
				.findViewById(R.id.delsonsertxt);
		sonsertx.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChuanGanQi));
		deleteConfirmButton.setOnClickListener(this);
		deleteCancelButton.setOnClickListener(this);

		// MATCH_PARENT with a fully transparent ColorDrawable(0) makes the popup cover the screen;
		// a background drawable is set so the PopupWindow handles outside touches.
		deletePopup = new PopupWindow(deleteView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopup.setOutsideTouchable(true);
		deletePopup.setBackgroundDrawable(new ColorDrawable(0));

		deletePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				deletePopup.dismiss();
			}
		});

		// Returns false in both branches, so touches still reach the popup's own handling after an
		// outside tap has closed it.
		deletePopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deletePopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * 0 means nothing pending, 1 an add from sensor_add_bt, 2 a rename from
	 * popup_create_group_create; handler case 8451/2 reads and resets it.
	 */
	private int pendingAction = 0;
	/**
	 * Preset id that applyPendingValue writes into the selected sensor: set to the chosen entry id
	 * before a bind, and to 15 when an unbind succeeds.
	 */
	private int pendingBindValue;

	private Button createButton, createCancelButton, deleteConfirmButton,
			deleteCancelButton;
	private EditText groupNameEdit, presetNameEdit;
	private PopupWindow createGroupPopup, addSensorPopup, deletePopup;
	private View createGroupView, addSensorView, deleteView;
	/**
	 * Shown before add, rename and single delete requests, and hidden by the 8451 replies or
	 * modifyFailedRunnable.
	 */
	private ProgressOverlay2 waitingView;
	private LinearLayout noSensorTips;
	
	/**
	 * Shared with CountdownThread, which loops while it is true. startPairing sets it; timeout,
	 * pairing results, sensor_add_bt and any key press clear it.
	 */
	private boolean pairing = false;
	/**
	 * A new dialog for every add click; pairing results dismiss whichever one is current.
	 */
	PairingDialog pairingDialog;
	/**
	 * Created on first use and reused, so show() refreshes its rows for the current
	 * selectedSensor.
	 */
	PresetDialog presetDialog;

	/**
	 * Target of delete, rename and preset binding. A fresh SensorInfo is put here when a new
	 * sensor has paired.
	 */
	private IOTCProtocol.SensorInfo selectedSensor;

	private boolean isHandled(int value) {
		return false;
	}

	/**
	 * Empty: capability reports change nothing on this screen.
	 */
	@Override
	public void onCameraCapability(String supportChannels, String graphics, String extraInfo,
																 int extra_function, int support_pt, int channel_numbers, int model,
																 int main_stream_res, int sub_stream_res, int main_stream_fps,
																 int sub_stream_fps, int main_stream_bit_rate, int sub_stream_bit_rate,
																 int main_stream_audio_bit_rate, int sub_stream_audio_bit_rate, int audio_volume_level,
																 int ait_mode, int upgraded, int ircut_switch, int ircut_switch_time,
																 int metering, int frame_rate, int metering_inspection_switch, int reserve,
																 int pir_wl_num, int pir_wl_num_online, int co_wl_num, int ircut_switch_level,
																 int reserve2, int reserve3) {
		
	}

	@Override
	public void onCameraAdvanceInfo(String deviceUid, String s2, String s1,
																	int video_cap, int video_over_lay, int video_data, int video_zoom, int temperature,
																	int record_audio_stream, int need_refres, int need_reboot,
																	int preset_points_num, int humidity, int adjust_motor,
																	int ir_light_numbers_supported, int ir_led_status, int motor_cruise_mode,
																	int cruise_mode, int cruise_mode_config, int motor_cruise_points_num,
																	int reserve4, int fwl_status, int switch_status2, int switch_more_time,
																	int ext_input_status, int ext_output_status, int ext_output_config,
																	int ext_input_config, int audio_alarm_config, byte[] reserve2, String s3,
																	String s4, String s5, String s6, String s7, int reserve3) {
		
	}

	/**
	 * Same gating as onFrame433. data needs at least 17 bytes for data[16], and cmdType becomes the
	 * message code.
	 */
	@Override
	public void onRecordData(String requestDevice, byte[] data,
			int cmdType, int Eventtype, int t_of_day_sec,
			int SaveIndex, int alarmpresetsit, int EndFlag, int Allcounts,
			int alarmChannel) {
		if(!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()) ){
			return;
		}

		if (!requestDevice.equals(deviceUid)) {
			return;
		}

		if(handler == null){
			return;
		}

		AppLog.logWithCaller("ddd","xiao callBack_PushEventData  this.handler.sendMessage("+"cmdtype="+cmdType);

		// Only non-negative Allcounts is forwarded. handleMessage reads requestDevice, Eventtype
		// and data from this bundle; alarm_mode, cmdtype, t_of_day_sec and alarmChannel are not
		// read there.
		if (Allcounts >= 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("alarm_mode", data[16]);
			bundle.putString("requestDevice", requestDevice);
			bundle.putByteArray("data", data);
			bundle.putInt("cmdtype", cmdType);
			bundle.putInt("Eventtype", Eventtype);
			bundle.putInt("t_of_day_sec", t_of_day_sec);
			bundle.putInt("alarmChannel", alarmChannel);
			Message msg = new Message();
			msg.what = cmdType;
			msg.setData(bundle);
			if(handler!=null){
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Singleton dispatcher. registerPushCallback installs this activity's listener and onDestroy
	 * removes it with null.
	 */
	SessionEventDispatcher eventDispatcher = SessionEventDispatcher.getInstance();
	   //监听配对
	private void registerPushCallback() {
		eventDispatcher.setListener(new SessionListener() {
				@Override
				public void onSessionStarted(SessionInfo result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(pairingDialog!=null){
									pairingDialog.dismiss();
								}
								try {
									IOTCProtocol.SensorInfo sensorInfo = new IOTCProtocol.SensorInfo();
									selectedSensor = sensorInfo;
									pairing = false;
									addSensorPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
									listProgressBar.setVisibility(View.GONE);
									AppLog.logVerbose("PushData","PushData 没有对过");
									WTWAT_UbiaApplication.isPushEnabled = false;
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				}

				@Override
				public void onSessionUpdated(SessionInfo result) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(pairingDialog!=null){
									pairingDialog.dismiss();
								}
								MessageUtil.showShortToast(WTWAT_SmartHomeListActivity.this,
										R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiYiCunZai);
								WTWAT_UbiaApplication.isPushEnabled = false;
								AppLog.logVerbose("PushData","PushData 已经对过");

								// Same 4-byte command as in handler case 8193, sent for the same
								// outcome.
								CameraSessionManager.getInstance().sendCommand(
										currentDevice.uid,
										8458,
										ByteUtil.intToBytes(2),
										4,
										nvrChannel
										);
								pairing = false;
							}
						});
				}

				@Override
				public void onSessionReset() {
					// Reset and failure only clear the flag, so later pairing reports are ignored
					// until the countdown sets it again.
					WTWAT_UbiaApplication.isPushEnabled = false;
				}
				@Override
				public void onSessionFailed() {
					WTWAT_UbiaApplication.isPushEnabled = false;

				}
			});
		
	}

	/**
	 * Popup for naming a newly paired sensor. presetListView here is the activity field, separate
	 * from PresetDialog's own presetListView.
	 */
	private void initAddSensorPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		addSensorView = inflater.inflate(
				R.layout.wtwlayout_popup_add_sensor_name, null);
		addSensorButton = (Button) addSensorView
				.findViewById(R.id.sensor_add_bt);
		sensorNameEdit = (EditText) addSensorView
				.findViewById(R.id.sensor_add_et);
		addSensorButton.setOnClickListener(this);
		switchImage = (ImageView) addSensorView.findViewById(R.id.switch_img);
		switchImage.setOnClickListener(this);
		areaNameEdit = (EditText) addSensorView.findViewById(R.id.sensor_add_areaname_et);
		
		presetListView = (ListView) addSensorView.findViewById(R.id.list);
		presetListView.setAdapter(alarmAreaAdapter);
		addSensorPopup = new PopupWindow(addSensorView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addSensorPopup.setFocusable(true);
		addSensorPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		addSensorPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		addSensorPopup.setOutsideTouchable(true);
		addSensorPopup.setBackgroundDrawable(new ColorDrawable(0));

		// The listener calls dismiss from inside onDismiss, so it is reached only after the popup
		// has started closing.
		addSensorPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				addSensorPopup.dismiss();
			}
		});

		addSensorPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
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
	 * Toggled by switch_img. Both states hide presetListView; only areaNameEdit's visibility
	 * changes.
	 */
	private boolean showNameInput = true;// true: 关联区域是否展开

	/**
	 * Rename popup, reused by onSensorEdit, which fills groupNameEdit and the title label before
	 * showing it.
	 */
	private void initCreateGroupPopup() {
		LayoutInflater inflater = LayoutInflater.from(this);
		createGroupView = inflater.inflate(
				R.layout.wtwlayout_popup_create_group, null);
		createButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_create);
		createCancelButton = (Button) createGroupView
				.findViewById(R.id.popup_create_group_cancel);
		groupNameEdit = (EditText) createGroupView
				.findViewById(R.id.popup_create_group_edittext);
		presetNameEdit = (EditText) createGroupView
				.findViewById(R.id.popup_create_group_presedittext);
		createButton.setOnClickListener(this);
		createCancelButton.setOnClickListener(this);

		createGroupPopup = new PopupWindow(createGroupView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		createGroupPopup.setFocusable(true);
		createGroupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		createGroupPopup.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		createGroupPopup.setOutsideTouchable(true);
		createGroupPopup.setBackgroundDrawable(new ColorDrawable(0));
		createGroupPopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				createGroupPopup.dismiss();
			}
		});

		createGroupPopup.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					createGroupPopup.dismiss();
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * Runs 500 ms after onCreate. The intent must carry extras with "Activity" and "dev_uid",
	 * because both are dereferenced without null checks. It finds currentDevice, sends the list
	 * and 8454 requests, asks for presets, then shows the spinner that the list reply closes.
	 */
	private void initFromIntent() {
		Bundle extras = this.getIntent().getExtras();
		this.activityFrom = extras.getString("Activity");

		AppLog.logErrorAt("R","var2.getString ="+this.activityFrom);

		extras.getString("dev_uuid");
		this.deviceUid = extras.getString("dev_uid");
		CameraSessionManager.getInstance().notifyListeners(this);
		this.nvrChannel = extras.getInt("nvrChannel", -1);
		this.nvrConversionChannel = extras.getInt("nvrConversionChannel", -1);

		// Stops at the first uid match. Example: nvrChannel 2 and nvrConversionChannel 5 look for
		// child channel 5; with -1 or 2 they look for channel 2. No children or a negative
		// nvrChannel selects the top device itself.
		for(CameraDevice device : DeviceListFragment.cameraList){
			if(this.deviceUid.equalsIgnoreCase(device.uid)) {
				List<CameraDevice> childDevices = device.getChildDevices();
				if (childDevices != null && childDevices.size() > 0 && this.nvrChannel >= 0){
					for (int i = 0; i < childDevices.size(); ++i) {
						int channel = this.nvrChannel;
						if (this.nvrConversionChannel != -1 && this.nvrConversionChannel != channel){
							channel = this.nvrConversionChannel;
						}
						if (childDevices.get(i).getChannel() == channel) {
							this.currentDevice = childDevices.get(i);
							break;
						}
					}
				} else {
					this.currentDevice = device;
				}
				break;
			}
		}
		// sensorAdapter is attached to the list only in this mode. The other mode hides the bottom
		// bar and sends the same list request.
		if(this.activityFrom.equals("WTWAT_SmartHomeListActivity")) {
		   sensorAdapter = new SensorEditAdapter(this.getApplicationContext(), this, this.sensorList);

			sensorListView.setAdapter(sensorAdapter);
			if (this.currentDevice != null) {
			// Header-only list request of 16 bytes; replies come back as message 8451, event type
			// 3.
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
					16,
					nvrChannel
				);
			}
			this.setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		}else{
			sensorAdapter = new SensorEditAdapter(this.getApplicationContext(), this, this.sensorList);
			((RelativeLayout)this.findViewById(R.id.rlbottom)).setVisibility(View.GONE);
			this.setTitle(R.string.MyCameraFcammaxmaxproStringMix_FangQuChuanGanQiGuanL);
			if (this.currentDevice != null) {
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
					16,
					nvrChannel);
			}
		}
		if(this.currentDevice != null){
			// Header-only 8454 request; its replies are not handled in handler, which switches
			// only on 8193, 8451 and 8455.
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8454,
					IOTCProtocol.CmdBuilder.build(2, 0, 0, 0, "".getBytes()),
					16,
					nvrChannel
			);
		}

		// Preset names come back one at a time through onExtStateH1 and are collected in
		// presetList by presetHandler.
		CameraSessionManager.getInstance().requestPresetList(this.deviceUid, nvrChannel);
		this.showProgressDialog();
	}

	/**
	 * Style 0 is the spinner style. Outside touches do not cancel it; handler cancels it, and so
	 * does the back key through ProgressDialog's default handling.
	 */
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(/* ProgressDialog.STYLE_SPINNER */0);
		progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

	}

	/**
	 * Needs the content view from onCreate. The three popups are built here, so they exist before
	 * any callback or click opens them.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi));
		this.backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		this.backImage.setVisibility(View.VISIBLE);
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
		// Constructed with a null attribute set and not added to the layout here; only its
		// showLoading and hideLoading calls are used.
		waitingView = new ProgressOverlay2(this, null);
		noSensorTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
		listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		initDeleteSensorPopup();
		initAddSensorPopup();
		initCreateGroupPopup();
	}

	/**
	 * Stores the sensor even when nothing is shown. The dialog opens only after onExtStateH1 has
	 * set presetLoaded; otherwise a toast appears. A null sensor opens nothing.
	 */
	public void showPresetDialog(IOTCProtocol.SensorInfo sensorInfo) {
		selectedSensor = sensorInfo;
		if (sensorInfo != null) {
			if (presetLoaded) {
				if (presetDialog == null) {
					presetDialog = new PresetDialog(this);
				}
				presetDialog.show();
			} else {
				MessageUtil.showLongToast(
						this,
						getString(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiaoHuoQZ)
				);
			}

		}
	}

	/**
	 * Any key stops the pairing loop. The back key also nulls handler, so every device callback
	 * returns early before the activity finishes.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		pairing = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler = null;
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pairing flow: a tips row calls startPairing, CountdownThread ticks once a second, and
	 * countdownHandler turns ticks into UI work. Tick 14 starts pairing on the device; tick 0
	 * sends the stop command and shows retry. Results from handler case 8193 or the session
	 * listener dismiss the dialog.
	 */
	public class PairingDialog extends Dialog implements View.OnClickListener {
		private LinearLayout addLayout;
		private FrameLayout addTipsLayout, addTipsRemoteLayout,
				addPairingLayout, retryTipsLayout;
		private RelativeLayout retryLayout, pairingLayout;

		private ImageView pairingIcon;
		private TextView pairingText;

		/**
		 * Reset to 15 by every tips or retry click before startPairing runs.
		 */
		private int countdownSeconds = 15;

		public PairingDialog(Context context) {
			super(context, R.style.dialog_fullscreen);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			View view = getLayoutInflater().inflate(
					R.layout.wtwlayout_fragment_add_sensor, null);
			retryLayout = (RelativeLayout) view.findViewById(R.id.retry_rl);
			pairingLayout = (RelativeLayout) view.findViewById(R.id.pairing_rl);
			addTipsLayout = (FrameLayout) view.findViewById(R.id.add_tips_fl);
			addTipsRemoteLayout = (FrameLayout) view
					.findViewById(R.id.add_tips_remote_fl);
			addLayout = (LinearLayout) view.findViewById(R.id.add_ll);
			addPairingLayout = (FrameLayout) view
					.findViewById(R.id.add_pairing_fl);
			retryTipsLayout = (FrameLayout) view
					.findViewById(R.id.retry_tips_fl);

			pairingIcon = (ImageView) view.findViewById(R.id.add_pairing_iv);
			pairingText = (TextView) view.findViewById(R.id.add_pairing_tv);
			addTipsLayout.setOnClickListener(this);
			addTipsRemoteLayout.setOnClickListener(this);
			retryTipsLayout.setOnClickListener(this);

			setContentView(view);
		}

		private void showRetry() {
			pairingLayout.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		}

		boolean playSound = true;
		MediaPlayer connectingPlayer;

		/**
		 * Worker thread: it only decrements the counter and posts messages; all view changes
		 * happen in countdownHandler. Example: the first sleep gives 14 and the start command; 14
		 * seconds later the count is 0, one more second passes, then message 1, about 16 seconds
		 * in all.
		 */
		class CountdownThread extends Thread {
			@Override
			public void run() {
				while (pairing) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Decremented after the sleep even when pairing was cleared during it, so a
					// last tick message still goes out.
					countdownSeconds--;
					countdownHandler.sendEmptyMessage(2);
					if (countdownSeconds == 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						countdownHandler.sendEmptyMessage(1);
						pairing = false;
					}
				}
				super.run();
			}
		}

		private Handler countdownHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Timeout: clearing isPushEnabled makes late 8193 reports no-ops, and the
				// builder's first argument 2 is sent, unlike the 0 or 1 used to start.
				case 1:// pair timeout
					WTWAT_UbiaApplication.isPushEnabled = false;

					CameraSessionManager.getInstance().sendCommand(
							currentDevice.uid,
							8458,
							IOTCProtocol.CmdBuilder.build(2, 0, 0, 0, ByteUtil.intToBytes(0)),
							16,
							nvrChannel
					);
					showRetry();
					break;
				case 2:
					pairingText.setText(countdownSeconds + "");
					// Only the tick from 15 to 14 starts pairing; a retry resets the count to 15,
					// so each attempt sends the start command again.
					if (countdownSeconds == 14 && playSound) {
						WTWAT_UbiaApplication.isPushEnabled = true;
						if (WTWAT_UbiaApplication.isChineseLocale()) {
							connectingPlayer = MediaPlayer
									.create(getOuterActivity(),
											R.raw.connecting_ch1);
						} else {
							connectingPlayer = MediaPlayer.create(
															getOuterActivity(),
															R.raw.connecting);
						}

						connectingPlayer.setLooping(false);
						connectingPlayer.start();
						// remoteMode picks the first IOTCProtocol.CmdBuilder.build argument: 1 after the remote tips entry,
						// 0 after the local one.
						if (remoteMode) {
							CameraSessionManager.getInstance().sendCommand(
									currentDevice.uid,
									8458,
									IOTCProtocol.CmdBuilder.build(1, 0, 0, 0, ByteUtil.intToBytes(0)),
									16,
									nvrChannel
							);
						} else {
							CameraSessionManager.getInstance().sendCommand(
									currentDevice.uid,8458,
									IOTCProtocol.CmdBuilder.build(0, 0, 0, 0, ByteUtil.intToBytes(0)),
									16,
									nvrChannel
							);

						}
						// Releases the player 2 s later; setting the field to null keeps the
						// release from running twice on the same player.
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
			};
		};

		private boolean remoteMode = false;

		/**
		 * pairing must be true before the thread starts, or its loop would exit at once.
		 */
		private void startPairing() {
			addLayout.setVisibility(View.GONE);
			addPairingLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(
					getApplicationContext(), R.anim.image_rotation);

			pairingIcon.setAnimation(animation);
			pairing = true;
			pairingText.setText(15 + "");
			new CountdownThread().start();
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.add_tips_fl:
				remoteMode = false;
				pairing = false;
				countdownSeconds = 15;
				startPairing();
				break;
			case R.id.add_tips_remote_fl:
				remoteMode = true;
				pairing = false;
				countdownSeconds = 15;
				startPairing();
				break;
			// Retry keeps remoteMode from the last tips choice, so it repeats the same local or
			// remote mode.
			case R.id.retry_tips_fl:
				pairingLayout.setVisibility(View.VISIBLE);
				retryLayout.setVisibility(View.GONE);
				countdownSeconds = 15;
				startPairing();
				break;

			default:
				break;
			}
		}

		/**
		 * Context for MediaPlayer.create, taken from the enclosing activity rather than the
		 * dialog.
		 */
		final WTWAT_SmartHomeListActivity getOuterActivity() {
			return WTWAT_SmartHomeListActivity.this;
		}
	}

	/**
	 * Lists presetList for selectedSensor. Tapping a row binds that preset; bn_canel_bind unbinds.
	 * The outcome returns through onToggleI or onToggleO, which dismiss the dialog.
	 */
	class PresetDialog extends Dialog implements View.OnClickListener {
		private ListView presetListView;

		/**
		 * Field initializers run after the Dialog constructor, so getContext() already returns the
		 * dialog's context here.
		 */
		PresetAdapter presetAdapter = new PresetAdapter(getContext());

		public PresetDialog(Context context) {
			super(context, R.style.preset_dialog);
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

		/**
		 * Rows are rebuilt on each show because the dialog is reused and the binding marker
		 * depends on the current selectedSensor.
		 */
		@Override
		public void show() {
			super.show();
			if (presetAdapter != null) {
				presetAdapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bn_cancel:
				this.dismiss();
				break;
			case R.id.bn_canel_bind:
				// 15 means no preset is bound
				if (selectedSensor.getPresetIndex() == 15) {

					MessageUtil.showLongToastRes(
							getContext(),
							R.string.MyCameraFcammaxmaxproStringMix_ZanWuBangDingYuZhiW
					);
				} else {
					// Unbind gets deviceUid and a 0 argument but no nvrChannel, unlike
					// bindSensorPreset.
					CameraSessionManager.getInstance().unbindSensorPreset(
							deviceUid, selectedSensor.getPresetIndex(),
							selectedSensor.getIndex(), 0);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * Reads the activity's presetList directly, so presets added by presetHandler appear at
		 * the next notifyDataSetChanged.
		 */
		class PresetAdapter extends BaseAdapter {

			private Context context;

			public PresetAdapter(Context context) {
				super();
				this.context = context;
			}

			@Override
			public int getCount() {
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
				View view;
				PresetViewHolder holder;
				// Reuses recycled rows and keeps their two TextViews in a tag, so findViewById
				// runs only for new rows.
				if (convertView == null) {
					view = View.inflate(context,
							R.layout.wtwlayout_item_sensor_add_preset, null);
					holder = new PresetViewHolder();
					holder.nameText = (TextView) view.findViewById(R.id.preset_name_tv);
					holder.bindingText = (TextView) view.findViewById(R.id.binding_tv);
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (PresetViewHolder) view.getTag();
				}
				final ListEntry entry = presetList.get(position);
				holder.nameText.setText(entry.getTitle());
				// The binding marker shows on the preset whose id equals selectedSensor.getPresetIndex().
				if (selectedSensor.getPresetIndex() == entry.getId()) {
					holder.bindingText.setVisibility(View.VISIBLE);
				} else {
					holder.bindingText.setVisibility(View.GONE);
				}
				// A fresh listener on each bind captures this row's entry, so recycled views never
				// bind the wrong preset.
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if(selectedSensor.getPresetIndex() == entry.getId()){
							MessageUtil.showLongToastRes(getContext(),
									R.string.MyCameraFcammaxmaxproStringMix_GaiChuanGanQiYiYuGYZWBDCG);
						}else{
							// Stored before the request so that onToggleI can write the new id
							// into sensorList when the bind succeeds.
							pendingBindValue =  entry.getId();
							CameraSessionManager.getInstance().bindSensorPreset(
									deviceUid, entry.getId(), selectedSensor.getIndex(), 0, nvrChannel
									);
						}

					}
				});
				return view;
			}

			class PresetViewHolder {
				TextView nameText, bindingText;
			}
		}
	}

	private List<ListEntry> presetList = new ArrayList<ListEntry>();
	/**
	 * Writes pendingBindValue, cast to a byte, into every listed sensor whose getIndex() matches
	 * selectedSensor. Values above 127 wrap, for example 200 becomes -56.
	 */
	private void applyPendingValue() {

		// Does not stop at the first match, so every listed copy with the same getIndex() gets the
		// value.
		for(int i = 0; i < sensorList.size(); i++) {
			if(sensorList.get(i).getIndex() == selectedSensor.getIndex()){
				sensorList.get(i).setPresetIndex((byte) pendingBindValue);
			}
		}
	}

	/**
	 * Routes title-bar, popup and list-row clicks by view id. Each device command checks
	 * currentDevice.online first and shows the offline toast instead.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_ll:
			this.finish();

			break;
		case R.id.switch_img:
			// Flips the area-name field; the image shows the new state.
			showNameInput = !showNameInput;
			if (showNameInput) {

				areaNameEdit.setVisibility(View.VISIBLE);
				presetListView.setVisibility(View.GONE);
				switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			} else {

				areaNameEdit.setVisibility(View.GONE);
				presetListView.setVisibility(View.GONE);
				switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}

			break;
		case R.id.right_image2:
			if(!currentDevice.online){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
				}
			showProgressDialog();
			// Cleared before the request because list replies only append, so old rows would
			// otherwise be listed twice.
			sensorList.clear();
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
					16,
					nvrChannel
				);
			sensorAdapter.notifyDataSetChanged();
			break;
		// A new PairingDialog per click; its countdown starts only when the user picks a tips row.
		case R.id.right_image:
			if (!currentDevice.online) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			pairingDialog = new PairingDialog(this);
			pairingDialog.show();
			break;
		// Outside the edit mode nothing is sent and the popup only closes.
		case R.id.popup_create_group_create_d:
			if (!currentDevice.online) {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
				return;
			}
			if(this.activityFrom.equals("WTWAT_SmartHomeListActivity")) {
				// deleteMode is set only by the date_clear click. The per-sensor popup opened from
				// onSensorDelete leaves it false, so the request deletes selectedSensor by
				// getIndex().
				if (deleteMode) {
					// Clear-all sends a 4-byte int 1, then asks for the list again, and the list
					// is emptied to receive it.
					CameraSessionManager.getInstance().sendCommand(
							this.currentDevice.uid,
							8450,
							ByteUtil.intToBytes(1), 4,
							nvrChannel
					);
					CameraSessionManager.getInstance().sendCommand(
							this.currentDevice.uid,
							8450,
							IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
							16,
							nvrChannel);
					this.sensorList.clear();
					sensorAdapter.notifyDataSetChanged();
					deleteMode = false;
				} else {
					waitingView.showLoading();
					// Single delete: builder first argument 1 with the sensor's getIndex() and a
					// 4-byte zero payload; the list is then cleared and requested again.
					CameraSessionManager.getInstance().sendCommand(
							this.currentDevice.uid,
							8450,
							IOTCProtocol.CmdBuilder.build(
									1,
									0,
									this.selectedSensor.getIndex(),
									0,
									ByteUtil.intToBytes(0)),
							16,
							nvrChannel
					);
					this.sensorList.clear();
					sensorAdapter.notifyDataSetChanged();
					deleteMode = false;
					CameraSessionManager.getInstance().sendCommand(
							this.currentDevice.uid,
							8450,
							IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
							16,
							nvrChannel
					);

				}
			}
			deletePopup.dismiss();
			break;
		case R.id.popup_create_group_cancel_d:
			deletePopup.dismiss();
			break;
		case R.id.date_clear:
			deleteMode = true;
			deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
			break;
		// Adds the newly paired sensor under the typed name. Empty names are rejected, and so are
		// names of 32 or more bytes in the default charset. Example: 10 three-byte UTF-8
		// characters (30 bytes) pass, 11 (33 bytes) are rejected.
		case R.id.sensor_add_bt:

			String name = sensorNameEdit.getText().toString().trim();
			if (name.length() <= 0) {
				Toast.makeText(this,
						getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString(),
						Toast.LENGTH_SHORT
						).show();
				return;
			}

			if(name.getBytes().length >= 32) {
				MessageUtil.showShortToastText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
				return;
			}
			selectedSensor.setName(name.getBytes());
			waitingView.showLoading();
			pendingAction = 1;

			if(name.equals("")){
				name = "Device_";
			}

			selectedSensor.setName(name.getBytes());
			// The length passed, 88, is the 16 used for requests without payload plus the 72 given
			// to IOTCProtocol.CmdBuilder.build. Rename uses 16 + 40 = 56 the same way, so length and payload size must
			// change together.
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(0, 72, 0, 1, IOTCProtocol.SensorNameReq.build(name.getBytes(), 255, name.trim().getBytes(), 0)),
					88,
					nvrChannel
			);
			// Stops any countdown still running; the add request has already been sent above.
			pairing = false;

			addSensorPopup.dismiss();
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()),
					16,
					nvrChannel
					);
			showProgressDialog();
			// Clearing after sending still precedes the reply, because replies are handled as
			// later handler messages on this same thread.
			sensorList.clear();


			break;
		// Rename keeps the same limits as add: not empty and at most 31 bytes.
		case R.id.popup_create_group_create:
			String newName = groupNameEdit.getText().toString().trim();
			if (newName.length() <= 0) {
				Toast.makeText(this,
						getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if(newName.getBytes().length >= 32) {
				MessageUtil.showShortToastText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
				return;
			}
			// The new name is stored in selectedSensor first because the request sends
			// selectedSensor.getStatus().
			selectedSensor.setName(newName.getBytes());
			waitingView.showLoading();
			pendingAction = 2;
			// Builder first argument 2 with a 40-byte record and the sensor's getIndex(); the
			// reply is message 8451, event type 2, which reads pendingAction 2.
			CameraSessionManager.getInstance().sendCommand(
					this.currentDevice.uid,
					8450,
					IOTCProtocol.CmdBuilder.build(
							2,
							40,
							this.selectedSensor.getIndex(),
							1,
							this.selectedSensor.toBytes()),
					56,
					nvrChannel
				);
			createGroupPopup.dismiss();

			break;
		case R.id.popup_create_group_cancel:
			createGroupPopup.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * The order matters: lists before adapters, alarmAreaAdapter before initViews, and views
	 * before any handler message. initFromIntent is deferred 500 ms, and registerPushCallback then
	 * installs the pairing listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_sensor_list);
		sensorList = new ArrayList<IOTCProtocol.SensorInfo>();
		sensorList.clear();
		groupList = new ArrayList<IOTCProtocol.SensorInfo>();
		groupList.clear();
		alarmAreaList = new ArrayList<IOTCProtocol.AlarmBean>();
		alarmAreaList.clear();
		alarmAreaAdapter = new AlarmAreaCheckAdapter(this, this, alarmAreaList);
		initViews();
		// Message code 1 matches no case in handleMessage, so only the trailing empty-state update
		// runs, showing the empty hint for the new list.
		Message message = this.handler.obtainMessage();
		message.what = 1;
		this.handler.sendMessage(message);
		CameraSessionManager.getInstance().notifyEvent(this);
		this.handler.postDelayed(new Runnable() {
			public void run() {
				initFromIntent();
				}
		}, 500L);
		registerPushCallback();
	}

	/**
	 * Clears isPushEnabled so pairing reports that arrive after leaving are ignored, and removes
	 * this activity as the dispatcher's listener.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WTWAT_UbiaApplication.isPushEnabled = false;
		eventDispatcher.setListener(null);
	}

	/**
	 * The only callback that fills EndFlag, Allcounts and SaveIndex, so handleMessage's list
	 * parsing depends on it. The gate here is arg9, not allCounts, and cmdType becomes the message
	 * code.
	 */
	@Override
	public void onPushEvent(String uid, byte[] data, int cmdType,
			int eventType, int allCounts, int saveIndex, int endFlag, int arg8, int arg9) {
		if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
			return;
		}

		if (!uid.equals(deviceUid)) {
			return;
		}

		if(handler == null){
			return;
		}

		if (arg9 >= 0) {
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

	/**
	 * Empty: result callbacks of this kind change nothing on this screen.
	 */
	@Override
	public void onResultH0(String deviceUid, int result, int paramType) {
	}

	@Override
	public void onResultA0(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onResultB0(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onExtResultC0(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onResultH(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onExtResult(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onResultK(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onResultO0(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onResultLowerO0(String deviceUid, int result, int paramType) {

	}

	@Override
	public void onExtResultQ(String deviceUid, int result, int paramType) {

	}

	/**
	 * Logs the name bytes decoded in the platform default charset; no other action.
	 */
	@Override
	public void onConnectEventStart(IOTCProtocol.AlarmBean data) {
		AppLog.logWithCaller("ddd","xiao showDel  "+new String( data.getName()));
	}

	/**
	 * selectedSensor must be set before the popup shows, because confirming reads
	 * selectedSensor.getIndex().
	 */
	@Override
	public void onSensorDelete(IOTCProtocol.SensorInfo data) {

			selectedSensor = data;
			// listProgressBar only supplies the window token; the popup itself covers the screen.
			deletePopup.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onConnectEventEnd(IOTCProtocol.AlarmBean data) {
		AppLog.logWithCaller("ddd","xiao showEdit   "+new String( data.getName()));
	}

	/**
	 * Opens the rename popup only in the edit mode. String.trim removes every char up to U+0020,
	 * so trailing NUL padding in the name bytes is dropped too.
	 */
	@Override
	public void onSensorEdit(IOTCProtocol.SensorInfo data) {

			selectedSensor = data;
			if(activityFrom.equals("WTWAT_SmartHomeListActivity")) {
				groupNameEdit.setText(new String(selectedSensor.getName()).trim());
				TextView tv = (TextView) createGroupView
						.findViewById(R.id.setting_sensor_nameid);
				tv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChuanGanQiMingC));
				createGroupPopup
						.showAtLocation(listProgressBar, Gravity.CENTER, 0, 0);
			}

	}

	@Override
	public void onConnectEventError(IOTCProtocol.AlarmBean data) {
		AppLog.logWithCaller("ddd","xiao showLiandong "+new String( data.getName()));
	}

	/**
	 * Empty: sensor link requests are not acted on here.
	 */
	@Override
	public void onSensorLink(IOTCProtocol.SensorInfo data) {
	}

	/**
	 * Bind result. Success closes the dialog and writes pendingBindValue into the list; the toast
	 * goes through presetHandler 500 ms later in both cases.
	 */
	@Override
	public void onToggleI(boolean success) {
		if (success) {
				if(presetDialog != null) {
					presetDialog.dismiss();
				}
			 applyPendingValue();
			presetHandler.sendEmptyMessageDelayed(wht_SetPresetPointSuccess, 500);
		} else {
			presetHandler.sendEmptyMessageDelayed(wht_SetPresetPointFailed, 500);
		}
	}

	/**
	 * Unbind result. Success marks the sensor unbound with 15; a failure shows the same message as
	 * a failed bind.
	 */
	@Override
	public void onToggleO(boolean success) {
		if (success) {
			if(presetDialog != null) {
				presetDialog.dismiss();
			}
			// 15 means no preset is bound
			pendingBindValue = 15;
			applyPendingValue();
			presetHandler.sendEmptyMessageDelayed(wht_CanelPresetPointSuccess, 500);
		} else {
			presetHandler.sendEmptyMessageDelayed(wht_SetPresetPointFailed, 500);

		}
	}

	@Override
	public void onResultG1(String deviceUid, int result, int paramType) {

	}

	private ImageView switchImage;
	private ListView presetListView;
	/**
	 * Set by onExtStateH1 when isEmpty is true; showPresetDialog refuses to open until then.
	 */
	private boolean presetLoaded = false;
	/**
	 * Codes 998 to 1000 are distinct from 2, which presetHandler uses for incoming preset entries.
	 */
	private static final int wht_SetPresetPointSuccess = 998;
	private static final int wht_CanelPresetPointSuccess = 999;
	private static final int wht_SetPresetPointFailed = 1000;

	/**
	 * Names are forwarded as message 2 so that presetList changes only on presetHandler's thread.
	 */
	@Override
	public void onExtStateH1(String name, int key, boolean isEmpty) {
		if (isEmpty) {
			presetLoaded = true;
		} else {
			Message msg = new Message();
			msg.what = 2;
			Bundle bundle = new Bundle();
			bundle.putString("presetName", name);
			bundle.putInt("presetIndex", key);
			msg.setData(bundle);
			presetHandler.sendMessage(msg);
		}
	};

	/**
	 * Case 2 appends one preset; the other cases only show toasts scheduled by onToggleI and
	 * onToggleO.
	 */
	private Handler presetHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bundle = msg.getData();
			String presetName = bundle.getString("presetName");
			int presetIndex = bundle.getInt("presetIndex");
			switch (msg.what) {
			case 2:
				ListEntry entry = new ListEntry();
				entry.setTitle(presetName);
				entry.setId(presetIndex);
				presetList.add(entry);
				Log.i("presetInfo", "name = " + presetName + ", index = "
						+ presetIndex);

				break;
			case wht_CanelPresetPointSuccess:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoBangDingChengGong);
				break;
			case wht_SetPresetPointSuccess:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BangDingChengGong);
				break;
			// Falls through into default, which only breaks.
			case wht_SetPresetPointFailed:
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
			default:
				break;
			}
		}

	};
	/**
	 * Empty: update information is not used on this screen.
	 */
	@Override
	public void onDataL(String deviceUid, NvrUpdateInfo nvrUpdateInfo) {

	}

	@Override
	public void onDataL0(String deviceUid, String appVersion, String updateVersion, String s1, String s2, String s3, String s4, byte[] bytes) {

	}

	/**
	 * Empty: data frames are ignored here.
	 */
	@Override
	public void onExtDataM0(String uid, byte[] data, int
			data_length, long timestamp, int data_type, int cn, int sn, int
	e) {
	}

	@Override
	public void onExtDataE0(String uid, byte[] data, int i, int i1, int i2, int i3, int i4) {

	}

	@Override
	public void onExtDataF1(byte[] data, int i, int i1, long l) {

	}

	@Override
	public void onExtData(String s, byte[] bytes, int i) {

	}

	@Override
	public void onResultQ(String uid, int i, int i1) {

	}

	@Override
	public void onExtResultT0(String uid, int i, int i1, int i2, int i3, int i4, int i5, int i6) {

	}

	@Override
	public void onResultS(String uid, int i, int i1) {

	}

	/**
	 * Empty: status events of this kind do not update the sensor list.
	 */
	@Override
	public void onExtEventS(String uid, String s, String s2, int eventNumber, int channel, int onlineNum, int pir_power, int co_power, int humidity, int temperature, int sound, int humiture, int pir_report_interval, int pir_sensibility, int temperature_alarming_value, int humidity_alarming_value, int external_alarm_status, int alarm_bell_status, int sensor_alarm_level, int sensor_switch_status, int lamp_switch_status, int extend_flag, int body_temperature, int wl_sensor_status, int temp, int airdetector, int doorlock, int profileid, int reserve, byte[] profile_name, String appuuid, String sensor313_supported, String sensor315_supported, String sensor433_supported, String sensor888_supported, int beacon_switch_status) {

	}

	@Override
	public void onDataK0(DeviceStatus deviceStatus) {

	}


	@Override
	public void onDataK0Bytes(String s, byte[] bytes, int i) {

	}

	/**
	 * Empty: this screen does not act on these status results.
	 */
	@Override
	public void onResultU(String deviceUid, int alarmBellStatus, int quickSetupStatus) {}

	@Override
	public void onExtDataU0(String deviceId, byte[] buffer, int length, int i1, int frameType, int codeId, int onlineNum, AvFrame frame) {}

	@Override
	public void onExtResultZ0(int i) {

	}

	@Override
	public void onResultX0(String s, int i, int i1) {

	}

	@Override
	public void onDataB1(String s, byte[] bytes, int i) {

	}

	@Override
	public void onExtToggleG0(boolean b) {

	}

	@Override
	public void onExtToggleM(boolean b) {

	}

	@Override
	public void onToggleM0(boolean b) {

	}

	@Override
	public void onExtToggleW(boolean b) {

	}

	@Override
	public void onResultD(String s, int i, int i1) {

	}

	/**
	 * Empty: this information is not shown on this screen.
	 */
	@Override
	public void onExtInfoG0(String deviceName, String url, int enable, int state, int
			zone) {

	}

	@Override
	public void onResultP0(String deviceUid, int alarmPower, int quickSetupStatus) {

	}

	@Override
	public void onExtInfoN0(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7, int i8, int i9, int i10, int i11) {

	}

	@Override
	public void onResultV(String s, int i, int i1) {

	}

	@Override
	public void onResultO(String s, int i, int i1) {

	}

	/**
	 * Empty: result callbacks of this kind need no action here.
	 */
	@Override
	public void onExtResultI(String s, int i, int i1) {

	}
}
