/*
 * Shows a full-screen popup for filtering camera events: the user picks a start and end time
 * through a wheel time picker shown in a second popup, one event type through four check boxes
 * that act as a radio group, and, when device selection is on, one online camera from a list
 * backed by DeviceListFragment.cameraList. On confirm, submitSearch validates the form and sends
 * the handler given to the constructor a Message with what 1001 and a Bundle of startTime,
 * endTime, eventType and, if device selection is on, deviceUid. startTime, endTime,
 * selectedDeviceIndex and deviceUid are shared by the click handlers, the list adapter and
 * submitSearch. A separate storage status popup, driven by an int array, can open a format
 * confirmation that calls IotcDeviceManager.formatStorage. onResultX0 shows a notice based on its
 * nSvrIndex result. The constructor must run initViews first, because the click handlers,
 * submitSearch and toggleDropdown use the views and adapter it binds.
 */
package com.sylato.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.CameraCallbackDispatcher;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.timewheeltools.ScreenInfo;
import kankan.wheel.widget.timewheeltools.DateWheelView;

/**
 * Of the ParamCallback methods, only onResultX0 does any work; every other override here has an
 * empty body.
 */
public class EventSearchPopup extends PopupWindow implements OnClickListener,
		OnCheckedChangeListener, CameraCallbackDispatcher.ParamCallback {

	private View contentView;
	private EditText startTimeEdit, endTimeEdit;
	private CheckBox allEventCheck, dayEventCheck, motionEventCheck,ioAlarmEventCheck;
	private DeviceListAdapter deviceAdapter;
	private Context context;
	private Handler handler;

	/**
	 * Set to DeviceListFragment.cameraList. submitSearch reads the chosen device's uid from this
	 * list at selectedDeviceIndex.
	 */
	private List<CameraDevice> deviceList;
	/**
	 * -1 means no device is chosen. A row click in DeviceListAdapter sets it, and the confirm
	 * branch of onClick and submitSearch both check it.
	 */
	private int selectedDeviceIndex = -1;

	/**
	 * Sent as eventType when the "all" box is checked.
	 */
	public static final int EVENT_TYPE_ALL = 255;
	public static final int EVENT_TYPE_DAY = 2;

	public static final int MODE_NONE = 0;
	public static final int MODE_SINGLE = 1;

	/**
	 * Stays -1 until submitSearch maps the checked box to a type.
	 */
	private int eventType = -1;

	/**
	 * When false, submitSearch neither requires a device nor puts deviceUid in the bundle.
	 */
	private boolean deviceSelectionEnabled = true;

	private ListView deviceListView;
	private ScrollView searchScroll;
	private LinearLayout eventSearchLayout;
	private LinearLayout deviceListLayout;

	/**
	 * Epoch milliseconds shown in the two time fields. initViews replaces values below 1000 with
	 * defaults.
	 */
	long startTime, endTime;
	LayoutInflater inflater;
	private PopupWindow deleteSdPopup;
	/**
	 * Set when an online row is clicked. Used as the target of storage formatting and of the
	 * refresh in onResultX0.
	 */
	public String deviceUid;

	/**
	 * Rebuilt by initTimePicker each time a time field is tapped, so it always wraps the most
	 * recently inflated timePickerView.
	 */
	private PopupWindow timePickerPopup;
	private DateWheelView timePicker;
	private Button albumButton;
	private Button cancelButton;
	View timePickerView;
	/**
	 * Scratch values used to seed the wheel. They are filled from the current time here, and from
	 * the tapped field's time in onClick.
	 */
	int year, month, day, hour, minute;
	/**
	 * The time picker popup is shown centred over this view.
	 */
	View anchorView;

	/**
	 * If context is null, the constructor returns before inflating anything, so the popup has no
	 * content and none of its view fields are bound.
	 */
	public EventSearchPopup(Activity context, View anchorView,
			Handler handler, long startTime, long endTime) {
		if (context == null) {
			return;
		}
		this.startTime = startTime;
		this.endTime = endTime;
		inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater
				.inflate(
						R.layout.wtwlayout_popup_screening_ipc_event,
						null);
		this.context = context;
		this.anchorView = anchorView;

		this.handler = handler;

		// Seeds the picker fields with the current local time until a time field is tapped.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// A focusable popup gets key and text input, so the EditTexts can take focus.
		setFocusable(true);
		setOutsideTouchable(false);
		// 设置弹出窗体的背景
		update();
		// Translucent black backdrop with alpha 0x66, drawn behind the popup content.
		ColorDrawable dw = new ColorDrawable(0x66000000);
		setBackgroundDrawable(dw);
		setAnimationStyle(R.style.AnimationPopEvent);
		initViews();

		// Consumes ACTION_OUTSIDE events, so PopupWindow's own outside-touch handling never
		// dismisses this popup. All other events pass through.
		setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Asks for confirmation before formatting. The positive button calls formatStorage for the
	 * current deviceUid, and the negative button only closes the dialog.
	 */
	private void showDeleteConfirm() {
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						context.getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
				.setMessage(
						context.getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
				.setPositiveButton(
						context.getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								IotcDeviceManager.getInstance().formatStorage(deviceUid);
							}
						})
				.setNegativeButton(
						context.getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).show();
	}

	/**
	 * Binds every view field, fills in default times, attaches the device adapter and wires the
	 * listeners. Many methods dereference these fields, so it must run before them.
	 */
	private void initViews() {
		startTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_starttime);
		startTimeEdit.setOnClickListener(this);
		// Times below 1000 ms count as unset. The end defaults to now, and the start to one hour
		// earlier (60 * 60 * 1000 = 3,600,000 ms before now).
		if(endTime<1000)
			endTime = System.currentTimeMillis();
		if(startTime<1000)
			startTime = System.currentTimeMillis() - (60 * 60 * 1000);
		// Both times use the same "yyyy-MM-dd HH:mm" pattern that is parsed later, so seconds are
		// dropped. For example, 14:05:59 is shown and later parsed back as 14:05.
		String date1 = DateUtil2.formatWithPattern(endTime, "yyyy-MM-dd HH:mm");
		String date2 = DateUtil2.formatWithPattern(startTime, "yyyy-MM-dd HH:mm");
		startTimeEdit.setText(date2);

		endTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_endtime);
		endTimeEdit.setOnClickListener(this);
		endTimeEdit.setText(date1);

		deviceListView = (ListView) contentView
				.findViewById(R.id.lv_screening_device);
		deviceList = DeviceListFragment.cameraList;

		deviceAdapter = new DeviceListAdapter(deviceList);
		deviceListView.setAdapter(deviceAdapter);
		// Sizes the list to the full height of its rows, so every device is visible inside the
		// surrounding scroll layout.
		setListViewHeightToContent(deviceListView);
		allEventCheck = (CheckBox) contentView.findViewById(R.id.ck_all_event);
		dayEventCheck = (CheckBox) contentView.findViewById(R.id.ck_day_event);
		motionEventCheck = (CheckBox) contentView.findViewById(R.id.ck_motion_event);
		ioAlarmEventCheck = (CheckBox) contentView.findViewById(R.id.io_alarm_event);
		// Checked before the listeners are attached, so this initial state does not run
		// onCheckedChanged.
		allEventCheck.setChecked(true);

		allEventCheck.setOnCheckedChangeListener(this);
		dayEventCheck.setOnCheckedChangeListener(this);
		motionEventCheck.setOnCheckedChangeListener(this);
		// On models where DeviceModelGroups hides motion events, the motion box and its separator
		// line are removed from the layout. The box stays unchecked.
		if (DeviceModelGroups.isMotionEventHidden()) {
			motionEventCheck.setVisibility(View.GONE);
			contentView.findViewById(R.id.ck_motion_event_line).setVisibility(View.GONE);
		}
		ioAlarmEventCheck.setOnCheckedChangeListener(this);
		
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
		deviceListLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_device_list);
		searchScroll = (ScrollView) contentView
				.findViewById(R.id.sc_event_search);
		eventSearchLayout = (LinearLayout) contentView
				.findViewById(R.id.ll_event_search);

		// Dismissing this popup also closes the time picker if it is still open, so the picker is
		// never left floating on its own.
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (timePickerPopup != null && timePickerPopup.isShowing()) {
					timePickerPopup.dismiss();
				}
			}
		});
	}

	/**
	 * Posts to a Handler on the calling thread's looper, so the measurement runs after the pending
	 * layout pass. The calling thread must have a Looper. The offset is the inner height minus the
	 * visible height, floored at 0: inner 1200 and scroll 800 scroll to 400, while inner 600 stays
	 * at 0.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});
	}

	/**
	 * Runs on the UI thread through the Activity given to the constructor. An nSvrIndex of 0 shows
	 * one notice, sets DeviceListFragment's suppress-refresh flag and refreshes deviceUid if it is
	 * non-empty. Any other value shows a different notice.
	 */
	@Override
	public void onResultX0(String deviceUID, final int nSvrIndex,
			int sdStatus) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (nSvrIndex == 0) {
					MessageUtil
							.showNotice(context,
									context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
					DeviceListFragment.setSuppressRefresh(true);
					if (!StringUtils.isEmpty(deviceUid))
						IotcDeviceManager.getInstance().refreshDevice(deviceUid);
				} else {
					MessageUtil
							.showNotice(context,
									context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai));
				}
			}
		});
	}

	@Override
	public void onResultA0(String deviceUID, int nDefenceMode, int nResult) {

	}

	@Override
	public void onResultB0(String deviceUID, int nMail, int nResult) {
	}
	@Override
	public void onResultLowerO0(String uid, int nWifi, int nResult) {
	}
	@Override
	public void onResultP0(String deviceUID, int nWifi, int nResult) {

	}

	@Override
	public void onResultQ(String deviceUID, int nOutTime, int nResult) {
	}

	@Override
	public void onResultS(String deviceUID, int nOutTime, int nResult) {
	}


	@Override
	public void onResultU(String deviceUID, int nTimeZone, int nResult) {
	}

	@Override
	public void onResultV(String deviceUID, int nDvrTime, int nResult) {
	}

	@Override
	public void onCameraCapability(String deviceUID, String name,
			String version, int videoQuality, int flip, int mode, int defence,
			int alarmInputCount, int alarmOutputCount, int alarmCtrlFlag,
			int wifiState, int wifiQuality, int wifiStrength, int devStatus,
			int defenceAreaCount, int defenceAreaFlag, int resolution,
			int platform, int batteryLevel, int fullTime, int mDefenceArea,
			int isAction, int isEmail, int isMail, int isAudio, int isOriginalPower, int isIpPower, int isSwipe125K, int isSwipe433K, int isRemote433K) {

	}

	@Override
	public void onPushEvent(String deviceUID, byte[] extralInfo,
			int nAlarmType, int nChannel, int nTime, int nOnoff, int nEvent,
			int nTimezone, int offset) {

	}

	@Override
	public void onRecordData(String deviceUID, byte[] data, int nChannel,
			int nPlayType, int nTimeZone, int nIsEnd, int nSeq, int nEvent,
			int nFilelen, int nTime) {

	}

	@Override
	public void onResultG1(String deviceUID, int nResult, int nGeo) {

	}

	@Override
	public void onFrame433(String deviceUID, byte[] extralInfo, int nWlLength,
			int nAlarmIndex, int nOffset, int nOnoff, int nTime, int nDataType,
			int reserved1) {
	}

	@Override
	public void onResultD(String deviceUID, int nImage, int nResult) {

	}

	@Override
	public void onResultH0(String deviceUID, int nGps, int nResult) {

	}

	@Override
	public void onDataK0(DeviceStatus DeviceStatus) {

	}

	@Override
	public void onDataL(String deviceUID, NvrUpdateInfo mUpdateInfo) {

	}

	@Override
	public void onResultH(String deviceUID, int nTimeZone, int nResult) {
	}

	@Override
	public void onResultK(String deviceUID, int bIsSupport, int nResult) {
	}

	@Override
	public void onResultO(String deviceUID, int value, int nResult) {
	}

	@Override
	public void onToggleI(boolean isOpen) {

	}

	@Override
	public void onToggleM0(boolean isOpen) {

	}
	@Override
	public void onToggleO(boolean isOpen) {

	}

	@Override
	public void onDataL0(String deviceUID, String version, String lightProductLogo, String strIp, String strDns, String strDns1,
						 String wan, byte[] result) {

	}

	@Override
	public void onDataB1(String deviceUID, byte[] extralInfo, int len) {

	}

	@Override
	public void onDataK0Bytes(String deviceUID, byte[] extralInfo, int len) {

	}

	@Override
	public void onResultO0(String deviceUID, int success, int state) {

	}

	@Override
	public void onCameraAdvanceInfo(String deviceUID, String name,
			String version, int videoQuality, int flip, int mode, int defence,
			int alarmInputCount, int alarmOutputCount, int alarmCtrlFlag,
			int wifiState, int wifiQuality, int wifiStrength, int devStatus,
			int defenceAreaCount, int defenceAreaFlag, int resolution,
			int platform, int batteryLevel, int fullTime,
			int mDefenceArea, int isAction, int isEmail, int isMail,
			int isAudio, int isOriginalPower, int isIpPower, int isSwipe125K,
			int isSwipe433K, byte[] logoFlag, String sn, String customerId,
			String sofeVersionName, String sofeVersionDevice,
			String sossVersion, int isG711) {
	}

	/**
	 * Makes the four boxes behave like a radio group: checking one unchecks the other three. For
	 * example, checking "day" while "all" is checked calls all's listener with false, and that
	 * only re-applies false, which CompoundButton.setChecked ignores because the state is
	 * unchanged. Unchecking the active box leaves none checked, and submitSearch then rejects the
	 * form.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		int id = buttonView.getId();
		if (id == R.id.ck_all_event) {
			if (isChecked) {
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				ioAlarmEventCheck.setChecked(false);
			}
			allEventCheck.setChecked(isChecked);
		} else if (id == R.id.ck_day_event) {
			if (isChecked) {
				allEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				ioAlarmEventCheck.setChecked(false);
			}
			dayEventCheck.setChecked(isChecked);
		} else if (id == R.id.ck_motion_event) {
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				ioAlarmEventCheck.setChecked(false);
			}
			motionEventCheck.setChecked(isChecked);
		} else if (id == R.id.io_alarm_event) {
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
			}
			ioAlarmEventCheck.setChecked(isChecked);
		}
	}

	/**
	 * Routes clicks from the two time fields, cancel and confirm. Each tap on a time field builds
	 * a fresh picker layout and popup.
	 */
	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.et_screening_starttime) {
			timePickerView = inflater
					.inflate(
							R.layout.wtwlayout_choose_dialog,
							null);
			// Must run before setupTimePickerButtons, because it binds albumButton and
			// cancelButton from the newly inflated layout.
			initTimePicker();
			ScreenInfo mWheel = new ScreenInfo(
					(Activity) context);
			timePicker = new DateWheelView(timePickerView, 0);
			timePicker.screenheight = mWheel.getHeight();
			// Seeds the wheel with the field's current time rather than the current moment.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(startTime);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			timePicker.initDateTimePicker(year, month, day, hour, minute);
			if (timePickerPopup != null) {
				timePickerPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
			setupTimePickerButtons((EditText)v);
			// Parses the field's text at the moment of the tap. The picker's OK button parses it
			// again after writing the chosen time.
			startTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
		} else if (id == R.id.et_screening_endtime) {
			timePickerView = inflater
					.inflate(
							R.layout.wtwlayout_choose_dialog,
							null);
			initTimePicker();
			ScreenInfo mWheel2 = new ScreenInfo(
					(Activity) context);
			timePicker = new DateWheelView(timePickerView, 0);
			timePicker.screenheight = mWheel2.getHeight();
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(endTime);
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
			hour = calendar.get(Calendar.HOUR_OF_DAY);
			minute = calendar.get(Calendar.MINUTE);
			timePicker.initDateTimePicker(year, month, day, hour, minute);
			if (timePickerPopup != null) {
				timePickerPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
			}
			setupTimePickerButtons((EditText)v);
			endTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());
		} else if (id == R.id.tv_cancel) {
			EventSearchPopup.this.dismiss();
		} else if (id == R.id.tv_confirm) {
			// If the hosting activity's intent has isLive set to true, this goes straight to
			// submitSearch. Otherwise a device must be picked first.
			Intent intent = ((BaseActivity) context).getIntent();
			if (intent.getBooleanExtra("isLive", false)) {
				submitSearch();
			} else {
				if (selectedDeviceIndex == -1) {
					MessageUtil
							.showMessage(context,
									context.getString(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeSheBei));
					return;
				}
				submitSearch();
			}
		}
	}

	/**
	 * Wires the picker buttons to the tapped field. OK writes the wheel's time into the field,
	 * re-parses it into startTime or endTime according to the field id, and closes the picker.
	 * Cancel only closes the picker.
	 */
	protected void setupTimePickerButtons(final EditText v) {
		albumButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				v.setText(timePicker.getTime());
				if (v.getId() == R.id.et_screening_starttime) {
					startTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
				} else if (v.getId() == R.id.et_screening_endtime) {
					endTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());
				}
				if (timePickerPopup != null && timePickerPopup.isShowing()) {
					timePickerPopup.dismiss();
				}

			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (timePickerPopup != null && timePickerPopup.isShowing()) {
					timePickerPopup.dismiss();
				}
			}
		});
	}

	/**
	 * Dismisses the given popup only when it is non-null and showing.
	 */
	public void dismissPopup(PopupWindow popup) {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Validates the form in this order: start present, end present, end later than start, device
	 * chosen when required, and an event type checked. Each failure shows a message and returns
	 * without sending anything.
	 */
	public void submitSearch() {

		if (StringUtils.isEmpty(startTimeEdit.getText().toString())) {
			MessageUtil
					.showMessage(context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeKaiShiSJ));
			return;
		}
		if (StringUtils.isEmpty(endTimeEdit.getText().toString())) {
			MessageUtil
					.showMessage(context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeJieShuSJ));
			return;
		}
		// Compares the text rather than numbers. Because "yyyy-MM-dd HH:mm" is fixed-width and
		// zero-padded, text order matches time order: on the same day "09:30" sorts before
		// "10:05". Equal strings fail, so the end must be at least one minute after the start.
		if (!(endTimeEdit.getText().toString()
				.compareTo(startTimeEdit.getText().toString()) > 0)) {
			MessageUtil
					.showMessage(context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ));
			return;
		}

		if (deviceSelectionEnabled && selectedDeviceIndex < 0) {
			MessageUtil
					.showMessage(context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXuanZeBuZaiXSBBKXZ));
			return;
		}

		// The first checked box in the order all, day, motion, IO decides the type. Motion and IO
		// both map to 253.
		if (allEventCheck.isChecked()) {
			eventType = EVENT_TYPE_ALL;
		} else if (dayEventCheck.isChecked()) {
			eventType = EVENT_TYPE_DAY;
		} else if (motionEventCheck.isChecked()) {
			eventType = 253;
		} else if (ioAlarmEventCheck.isChecked()) {
			eventType = 253;
		} else {
			MessageUtil
					.showMessage(context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYiGeShiJLX));
			// Scrolls the form to its end before returning.
			scrollToBottom(searchScroll, eventSearchLayout);
			return;
		}

		Message msg = new Message();
		Bundle bundle = new Bundle();
		// Re-parses both fields instead of using startTime and endTime, so the bundle matches the
		// text the user sees.
		bundle.putLong("startTime", DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString()));
		bundle.putLong("endTime", DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString()));
		// selectedDeviceIndex is an adapter position, and it indexes deviceList here.
		if (deviceSelectionEnabled)
			bundle.putString("deviceUid",
					deviceList.get(selectedDeviceIndex).uid);
		bundle.putInt("eventType", eventType);
		msg.setData(bundle);
		msg.what = 1001;
		handler.sendMessage(msg);
	}

	/**
	 * Also shows or hides the device list section. The null check on deviceListView covers the
	 * case where the constructor returned early and no views were bound.
	 */
	public void setDeviceSelectionEnabled(boolean enabled) {
		this.deviceSelectionEnabled = enabled;
		if (deviceListView != null) {
			if (enabled) {
				deviceListLayout.setVisibility(View.VISIBLE);
			} else {
				deviceListLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public void setListViewHeightToContent(ListView listView) {
		// An empty adapter or no adapter leaves the height unchanged.
		Adapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;
		int count = adapter.getCount();
		// Each row is built fresh and measured with measure(0, 0), which is unspecified in both
		// directions, so its natural height is summed.
		for (int i = 0; i < count; i++) {
			View itemView = adapter.getView(i, null, listView);
			itemView.measure(0, 0);
			totalHeight += itemView.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. For example, 3 rows of 120 px with 2 px
		// dividers give 360 + 2 * 2 = 364. Zero rows give 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(count - 1, 0));
		listView.setLayoutParams(params);
	}

	/**
	 * Checks status[2] through status[6] in order, and the first positive entry picks which texts
	 * and buttons are shown. If none is positive, it skips the popup and calls submitSearch
	 * directly. The array needs at least 7 entries.
	 */
	public void showSdStatusDialog(final int[] status, View parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		final View layout = inflater.inflate(
				R.layout.wtwlayout_dialog_device_del_sd, null);
		deleteSdPopup = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		TextView tv_title = (TextView) layout.findViewById(R.id.text_title);
		TextView tv_content = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content);
		TextView tv_content2 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content2);
		TextView tv_content3 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content3);
		TextView tv_content4 = (TextView) layout
				.findViewById(R.id.comfirm_del_device_content4);
		TextView tv_comfirm = (TextView) layout.findViewById(R.id.sd_comfirm);
		ImageView iv_separator = (ImageView) layout
				.findViewById(R.id.separator);
		final TextView tv_cancel = (TextView) layout
				.findViewById(R.id.comfirm_del_device_cancel);
		final TextView tv_delete_sc = (TextView) layout
				.findViewById(R.id.comfirm_del_device_comfirm);

		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteSdPopup.dismiss();
			}
		});

		// While DeviceListFragment.isFormatting is set, this refuses and shows a message.
		// Otherwise it opens the format confirmation and closes this popup.
		tv_delete_sc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (DeviceListFragment.isFormatting) {
					MessageUtil
							.showMessage(context,
									context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
					return;
				}
				showDeleteConfirm();
				deleteSdPopup.dismiss();
			}
		});

		// The single confirm button continues to submitSearch only when status[6] is positive. In
		// every other case it just closes the popup.
		tv_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status[6] > 0) {
					submitSearch();
				}
				deleteSdPopup.dismiss();
			}
		});
		layout.findViewById(R.id.tran_iv).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						deleteSdPopup.dismiss();
					}
				});
		// The first outside touch only swaps in a second interceptor, and only a later outside
		// touch dismisses the popup. Both interceptors return false, so PopupWindow still handles
		// every event.
		deleteSdPopup.setTouchInterceptor(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deleteSdPopup.setTouchInterceptor(new OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								deleteSdPopup.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});

		// 设置透明点击背景区域消失--------使用一张图片叠加在最下面，点击 ---消失
		deleteSdPopup.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.wtwsrcimage_tran));
		if (status[2] > 0) {
			tv_content3.setVisibility(View.VISIBLE);
			tv_content4.setVisibility(View.VISIBLE);
			tv_cancel.setVisibility(View.VISIBLE);
			tv_delete_sc.setVisibility(View.VISIBLE);
			iv_separator.setVisibility(View.VISIBLE);
			tv_comfirm.setVisibility(View.GONE);
			deleteSdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if (status[3] > 0) {
			tv_content2.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			tv_content3.setVisibility(View.GONE);
			tv_content4.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			tv_delete_sc.setVisibility(View.GONE);
			iv_separator.setVisibility(View.GONE);
			tv_comfirm.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
			deleteSdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if (status[4] > 0) {
			tv_content2.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			tv_content3.setVisibility(View.GONE);
			tv_content4.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			tv_delete_sc.setVisibility(View.GONE);
			iv_separator.setVisibility(View.GONE);
			tv_comfirm.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
			deleteSdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if (status[5] > 0) {
			tv_content3.setVisibility(View.GONE);
			tv_content4.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			tv_delete_sc.setVisibility(View.GONE);
			iv_separator.setVisibility(View.GONE);
			tv_comfirm.setVisibility(View.VISIBLE);
			tv_title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
			tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
			tv_content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
			deleteSdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else if (status[6] > 0) {
			tv_content2.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			tv_content3.setVisibility(View.GONE);
			tv_content4.setVisibility(View.GONE);
			tv_cancel.setVisibility(View.GONE);
			tv_delete_sc.setVisibility(View.GONE);
			iv_separator.setVisibility(View.GONE);
			tv_comfirm.setVisibility(View.VISIBLE);
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
			deleteSdPopup.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			submitSearch();
		}
	}

	/**
	 * Binds the buttons from the current timePickerView and wraps it in a new full-width,
	 * content-height popup. timePickerView must be inflated first. Being outside-touchable with a
	 * background lets a tap outside close the picker.
	 */
	protected void initTimePicker() {
		albumButton = (Button) timePickerView
				.findViewById(R.id.textview_dialog_album);
		cancelButton = (Button) timePickerView
				.findViewById(R.id.textview_dialog_cancel);
		timePickerPopup = new PopupWindow(timePickerView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		timePickerPopup.setFocusable(true);
		timePickerPopup.update();
		ColorDrawable dw = new ColorDrawable(0x66000000);
		timePickerPopup.setBackgroundDrawable(dw);
		timePickerPopup.setOutsideTouchable(true);
	}

	/**
	 * If the popup is hidden, it re-reads the camera list, refreshes the adapter and shows the
	 * popup below the anchor. If it is showing, it dismisses it.
	 */
	public void toggleDropdown(View anchor) {
		if (!isShowing()) {
			deviceList = DeviceListFragment.cameraList;
			deviceAdapter.notifyDataSetChanged();
			showAsDropDown(anchor, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * Lists devices with a radio button that reflects selectedDeviceIndex. Clicking an online row
	 * records its position and uid in the enclosing popup.
	 */
	private class DeviceListAdapter extends BaseAdapter {

		private List<CameraDevice> devices;

		public DeviceListAdapter(List<CameraDevice> devices) {
			this.devices = devices;
		}

		@Override
		public int getCount() {
			// A null or empty list yields 0 rows, so getView is never called on a null list.
			if (devices != null && devices.size() > 0) {
				return devices.size();
			} else {
				return 0;
			}
		}

		@Override
		public CameraDevice getItem(int position) {
			if (devices != null && devices.size() > 0) {
				return devices.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.wtwlayout_item_ipc_devicelist_screening,
						null);
				holder = new ViewHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				holder.stateRadio = (RadioButton) convertView
						.findViewById(R.id.rb_state);
				holder.divider = convertView
						.findViewById(R.id.divider_iv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final CameraDevice device = getItem(position);
			// Hides the divider under the last row.
			if (position == devices.size() - 1)
				holder.divider.setVisibility(View.INVISIBLE);
			// The name is followed by a tab and an online or offline label in parentheses.
			if (device.online) {
				holder.nameText
						.setText(device.name
								+ "\t("
								+ context
										.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian)
								+ ")");
			} else {
				holder.nameText
						.setText(device.name
								+ "\t("
								+ context
										.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian)
								+ ")");
			}
			// Rows are recycled, so the radio state is set on every bind, from selectedDeviceIndex
			// rather than from the view's previous state.
			if (position == selectedDeviceIndex) {
				holder.stateRadio.setChecked(true);
			} else {
				holder.stateRadio.setChecked(false);
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Offline devices cannot be chosen. A message is shown, and the current
					// selection and deviceUid stay as they were.
					if(device.offline){
						MessageUtil
								.showMessage(context,
										context.getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX));
						return;
					}
					
					
					RadioButton cbOld = (RadioButton) parent.getChildAt(
							position).findViewById(R.id.rb_state);
					cbOld.setChecked(false);
					RadioButton cbNew = (RadioButton) v
							.findViewById(R.id.rb_state);
					cbNew.setChecked(true);
					// Records the choice, then notifyDataSetChanged rebinds every row so only the
					// row at this position shows a checked radio.
					selectedDeviceIndex = position;
					deviceUid = device.uid;
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Stored as the row view's tag, so recycled rows reuse their child views without calling
	 * findViewById again.
	 */
	class ViewHolder {
		TextView nameText;
		RadioButton stateRadio;
		View divider;
	}

}
