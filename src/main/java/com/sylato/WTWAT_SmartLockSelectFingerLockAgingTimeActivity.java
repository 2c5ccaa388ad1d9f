/*
 * Lets the user edit when a fingerprint lock entry is valid: which weekdays it repeats on and
 * which daily time window applies. onCreate reads the device and the FingerLockInfo from the
 * intent, initData builds the weekday, preset and hour/minute lists from that info, and initViews
 * shows the current values. Clicking a row opens a popup whose confirm button writes the choice
 * into fingerLockBean and sends it with IotcDeviceManager.updateFingerLock. The device's reply
 * reaches onTimeChanged, which posts 1113 or 1114 to messageHandler so the text and toast are
 * updated there. Leaving returns the bean's week, start and end minutes with result code 112.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.FingerLockCallback;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.RepeatTimeAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.bean.ValueHolder;
import com.sylato.manager.StatusEventDispatcher;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.widget.DatePiView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择指纹锁时效的时间
 */
public class WTWAT_SmartLockSelectFingerLockAgingTimeActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private LinearLayout timePickLayout;
	/**
	 * Weekday bit mask built by saveRepeatDays: bit 0 is Sunday and bits 1 to 6 are Monday to
	 * Saturday, so all seven days give 127.
	 */
	private int weekMask;
	/**
	 * isRepeatMode and isTimeMode are set by onClick for the popup being opened; isCustomTime
	 * tracks whether the custom-window preset is chosen rather than the all-day one.
	 */
	private boolean isRepeatMode, isTimeMode, isCustomTime;

	private String startHour;
	private String endHour;
	private String startMinute;
	private String endMinute;

	private TextView titleView;

	/**
	 * Filled from a resource array in initData; dayOptions mirrors it in the same order, with
	 * Sunday at index 6.
	 */
	private String[] weekNames = new String[7];
	private List<ValueHolder> dayOptions = new ArrayList<ValueHolder>();
	private List<ValueHolder> presetOptions = new ArrayList<ValueHolder>();
	private List<String> hourList = new ArrayList<String>();
	private List<String> minuteList = new ArrayList<String>();

	/**
	 * Kept as "HH:mm" text because the pickers and their range checks split these on the colon;
	 * stays "00:00" when the lock is all day.
	 */
	private String startTime = "00:00";
	private String endTime = "00:00";
	/**
	 * Text shown in repeatText; rebuilt from the bean's week by updateRepeatSummary and
	 * overwritten from selectedDaysText after a successful save.
	 */
	private StringBuilder repeatSummary = new StringBuilder();
	private StringBuilder sundayLabel = new StringBuilder();
	/**
	 * Labels of the days picked in the last save, or the whole-week text set by applyWeekMask.
	 */
	private StringBuilder selectedDaysText = new StringBuilder();

	/**
	 * Created while the activity is constructed, so it handles the callback's messages on that
	 * thread's looper, where the views can be touched.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Save succeeded: the repeat text or the custom window is shown only now, after
				// the device confirms, so a failed save leaves the old display.
				case 1113:
					if (isRepeatMode) {
						repeatSummary.delete(0, repeatSummary.length());
						repeatSummary.append(selectedDaysText);
						repeatText.setText(selectedDaysText);
					} else if (isCustomTime) {
						timeText.setText(startTime + "-" + endTime);
					}
					MessageUtil.showToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
					break;
				// Save failed; the bean already holds the new values, only the display is left
				// unchanged.
				case 1114:
					MessageUtil.showToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
					break;
			}
		}
	};

	/**
	 * Throws NumberFormatException on non-numeric text; callers only pass two-digit picker values
	 * or parts of startTime/endTime.
	 */
	private int parseNumber(String value) {
		int parsedValue = Integer.valueOf(value);
		return parsedValue;
	}

	/**
	 * Must run after fingerLockBean is set and before initViews, which reads repeatSummary and the
	 * option lists built here.
	 */
	public void initData() {
		weekNames = getResources().getStringArray(R.array.week_zhou_time);

		for (int i = 0; i < weekNames.length; i++) {
			ValueHolder option = new ValueHolder();
			option.label = weekNames[i];
			dayOptions.add(option);
		}
		updateRepeatSummary();

		ValueHolder everydayOption = new ValueHolder();
		everydayOption.label = getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou);
		ValueHolder customOption = new ValueHolder();
		customOption.label = getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDingYi);
		// 1440 is 24 * 60, so a window of minute 0 to minute 1440 means the whole day and selects
		// the first preset.
		if (fingerLockBean.startMinute == 0 && fingerLockBean.endMinute == 1440) {
			everydayOption.enabled = true;
			isCustomTime = false;
		} else {
			customOption.enabled = true;
			isCustomTime = true;
		}
		presetOptions.add(everydayOption);
		presetOptions.add(customOption);

		// One loop fills both lists with zero-padded text, e.g. i = 5 gives "05"; hours stop at
		// "23" and minutes at "59", so each list index equals its numeric value.
		for (int i = 0; i < 60; i++) {
			if (i < 24) {
				hourList.add((i < 10 ? "0" : "") + i);
			}
			minuteList.add((i < 10 ? "0" + i : "" + i));
		}
	}

	/**
	 * Resets every dayOptions flag from fingerLockBean.week and rebuilds the summary, which also
	 * discards toggles left from a popup closed without saving.
	 */
	public void updateRepeatSummary() {
		repeatSummary.delete(0, repeatSummary.length());
		sundayLabel.delete(0, sundayLabel.length());
		if (!applyWeekMask(fingerLockBean.week)) {
			for (int i = 0; i <= 6; i++) {
				// Bit 0 is Sunday, kept in sundayLabel and appended after the loop so the text
				// runs Monday to Sunday; e.g. week = 3 sets bits 0 and 1 and gives Monday's label,
				// a space, then Sunday's.
				int isSelected = fingerLockBean.week >> i & 1;
				if (i == 0) {
					ValueHolder option = dayOptions.get(6);
					option.enabled = false;
					if (isSelected == 1) {
						option.enabled = true;
						sundayLabel.append(option.label);
					}
				} else {
					ValueHolder option = dayOptions.get(i - 1);
					option.enabled = false;
					if (isSelected == 1) {
						option.enabled = true;
						repeatSummary.append(option.label + " ");
					}
				}
			}
			repeatSummary.append(sundayLabel);
		} else {
			repeatSummary.append(selectedDaysText);
		}
	}

	private TextView repeatText, timeText;
	private ImageView backView;
	private RelativeLayout repeatLayout;
	private RelativeLayout timeLayout;
	private RepeatTimeAdapter adapter;
	private ListView repeatListView;
	private PopupWindow popupWindow;
	private CameraDevice deviceInfo;
	private FingerLockInfo fingerLockBean;

	/**
	 * Shows the all-day label for the 0 to 1440 window; otherwise converts the stored minutes to
	 * seconds for DateUtil2.formatClockHm, e.g. 510 minutes becomes 30600 seconds.
	 */
	public void initViews() {
		findViewById(R.id.title_line).setVisibility(View.GONE);

		backView = (ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backView.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZeShiXiaoShiJian));
		findViewById(R.id.left_ll).setOnClickListener(this);
		repeatLayout = (RelativeLayout) findViewById(R.id.repeat_rl);
		timeLayout = (RelativeLayout) findViewById(R.id.time_rl);
		repeatText = (TextView) findViewById(R.id.repeat_tv);
		repeatText.setText(repeatSummary);
		timeText = (TextView) findViewById(R.id.time_tv);
		repeatLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
		adapter = new RepeatTimeAdapter(this);
		if (fingerLockBean.startMinute == 0 && fingerLockBean.endMinute == 1440) {
			timeText.setText(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou);
		} else {
			int startSec = fingerLockBean.startMinute * 60;
			int endSec = fingerLockBean.endMinute * 60;
			startTime = DateUtil2.formatClockHm(startSec);
			endTime = DateUtil2.formatClockHm(endSec);
			timeText.setText(startTime + "-" + endTime);
		}
	}

	/**
	 * Only onTimeChanged is handled; it turns the device's boolean result into message 1113
	 * (success) or 1114 (failure) for messageHandler.
	 */
	public void registerCallback() {
		StatusEventDispatcher.getInstance().setListener(new FingerLockCallback() {

			@Override
			public void onStatusChanged(boolean bFinger, int iEvent) {

			}

			@Override
			public void onFlagChanged(boolean bFinger) {

			}

			@Override
			public void onTimeChanged(boolean bFinger) {
				if (bFinger) {
					messageHandler.sendEmptyMessage(1113);
				} else {
					messageHandler.sendEmptyMessage(1114);
				}
			}

			@Override
			public void onFingerLockInfo(boolean bFinger, FingerLockInfo cBean) {

			}

			@Override
			public void onUserChanged(boolean bFinger) {

			}

		});
	}

	/**
	 * Builds the mask from the enabled options, e.g. Monday (index 0) and Sunday (index 6) give 2
	 * | 1 = 3, stores it in the bean and sends the bean to the device; repeatText changes only
	 * when the 1113 reply arrives.
	 */
	public void saveRepeatDays() {
		selectedDaysText.delete(0, selectedDaysText.length());
		weekMask = 0;
		for (int i = 0; i < dayOptions.size(); i++) {
			ValueHolder currentOption = dayOptions.get(i);
			if (currentOption.enabled) {
				selectedDaysText.append(currentOption.label + " ");
				// list starts on Monday; Sunday is bit 0
				switch (i) {
					case 0:
						weekMask |= 2;
						break;
					case 1:
						weekMask |= 4;
						break;
					case 2:
						weekMask |= 8;
						break;
					case 3:
						weekMask |= 0x10;
						break;
					case 4:
						weekMask |= 0x20;
						break;
					case 5:
						weekMask |= 0x40;
						break;
					case 6:
						weekMask |= 1;
						break;
				}
			}
		}
		// When all seven days are chosen this swaps the day-by-day list for the whole-week text.
		applyWeekMask(weekMask);
		// The narrowing cast keeps all seven bits because the mask never exceeds 127.
		fingerLockBean.week = (byte) weekMask;
		fingerLockBean.writeTimeSlot(weekMask);
		IotcDeviceManager.getInstance().updateFingerLock(deviceInfo.uid, fingerLockBean);
	}

	/**
	 * Returns true and selects every day when the mask means "all days": 127 has all seven bits
	 * set, and -1 is taken the same way.
	 */
	public boolean applyWeekMask(int mask) {
		if (mask == -1 || mask == 127) {
			selectDayRange(0, 6);
			selectedDaysText.delete(0, selectedDaysText.length());
			selectedDaysText.append(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhouYi)
					+ getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_Zhi)
					+ getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhouRi));
			return true;
		}
		return false;
	}

	/**
	 * Enables options with index from startIndex to endIndex inclusive and disables all others.
	 */
	public void selectDayRange(int startIndex, int endIndex) {
		for (int i = 0; i < dayOptions.size(); i++) {
			if (i >= startIndex && i <= endIndex) {
				dayOptions.get(i).enabled = true;
			} else {
				dayOptions.get(i).enabled = false;
			}
		}
	}

	/**
	 * Builds a new full-screen popup on each call and repoints timePickLayout, repeatListView and
	 * titleView at its views. isRepeat picks the weekday list; otherwise the presets are shown,
	 * and choosing the custom preset leads to a second step with four hour/minute pickers.
	 */
	public void showRepeatPopup(final boolean isRepeat) {
		View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_dialog_smart_lock_repeat_time, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setContentView(view);
		popupWindow.setOutsideTouchable(true);
		view.findViewById(R.id.close_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the custom picker step, close steps back to the preset list instead of
				// dismissing.
				if (isTimeMode) {
					if (isCustomTime && timePickLayout.getVisibility() == View.VISIBLE) {
						titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeShiJian);
						repeatListView.setVisibility(View.VISIBLE);
						timePickLayout.setVisibility(View.GONE);
					} else {
						popupWindow.dismiss();
					}
				} else {
					popupWindow.dismiss();
				}
			}
		});

		view.findViewById(R.id.comfirm_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Repeat save: picker layout is reset to hidden so the popup's state is consistent
				// before dismissal.
				if (isRepeat) {
					saveRepeatDays();
					repeatListView.setVisibility(View.VISIBLE);
					timePickLayout.setVisibility(View.GONE);
					popupWindow.dismiss();
				} else {
					if (isTimeMode) {
						if (isCustomTime) {
							// Custom time uses two confirms: the first switches from the list to
							// the pickers, the second sends the window.
							if (timePickLayout.getVisibility() == View.GONE) {
								titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_ZiDingYiShiJian);
								repeatListView.setVisibility(View.GONE);
								timePickLayout.setVisibility(View.VISIBLE);
							} else {
								// Converts the picked text to minutes after midnight, e.g. "08"
								// and "30" give 8 * 60 + 30 = 510.
								int startOffsetMinutes = parseNumber(startHour) * 60 + parseNumber(startMinute);
								int endOffsetMinutes = parseNumber(endHour) * 60 + parseNumber(endMinute);
								fingerLockBean.startMinute = startOffsetMinutes;
								fingerLockBean.endMinute = endOffsetMinutes;
								fingerLockBean.writeScheduleTimes(fingerLockBean.startMinute, fingerLockBean.endMinute);
								IotcDeviceManager.getInstance().updateFingerLock(deviceInfo.uid, fingerLockBean);
								popupWindow.dismiss();
							}
						} else {
							// All-day is shown at once, unlike the custom window, which waits for
							// the device reply.
							timeText.setText(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou);
							fingerLockBean.startMinute = 0;
							fingerLockBean.endMinute = 1440;
							fingerLockBean.writeScheduleTimes(fingerLockBean.startMinute, fingerLockBean.endMinute);
							IotcDeviceManager.getInstance().updateFingerLock(deviceInfo.uid, fingerLockBean);
							popupWindow.dismiss();
						}
					}
				}
			}
		});
		timePickLayout = (LinearLayout) view.findViewById(R.id.timepick_ll);

		repeatListView = (ListView) view.findViewById(R.id.repeat_time_lv);
		repeatListView.setAdapter(adapter);
		repeatListView.setOnItemClickListener(this);
		titleView = (TextView) view.findViewById(R.id.title_tv);
		if (isRepeat) {
			titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_ChongFu);
		} else if (isTimeMode) {
			titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeShiJian);
		}
		DatePiView startHourPickView = (DatePiView) view.findViewById(R.id.start_hours_pv);
		startHourPickView.setmTextSize(50);
		DatePiView startMinutePickView = (DatePiView) view.findViewById(R.id.start_min_pv);
		startMinutePickView.setmTextSize(50);
		DatePiView endHourPickView = (DatePiView) view.findViewById(R.id.end_hours_pv);
		endHourPickView.setmTextSize(50);
		DatePiView endMinutePickView = (DatePiView) view.findViewById(R.id.end_min_pv);
		endMinutePickView.setmTextSize(50);

		startHourPickView.setData(hourList);
		startMinutePickView.setData(minuteList);
		endHourPickView.setData(hourList);
		endMinutePickView.setData(minuteList);
		// Splits the current window on the colon to seed the pickers; since each list index equals
		// its value, the parsed number is also the index passed to setSelected.
		startHour = startTime.substring(0, startTime.indexOf(":"));
		startMinute = startTime.substring(startTime.indexOf(":") + 1);
		endHour = endTime.substring(0, endTime.indexOf(":"));
		endMinute = endTime.substring(endTime.indexOf(":") + 1);

		startHourPickView.setSelected(Integer.parseInt(startHour));
		startMinutePickView.setSelected(Integer.parseInt(startMinute));
		endHourPickView.setSelected(Integer.parseInt(endHour));
		endMinutePickView.setSelected(Integer.parseInt(endMinute));

		// Each picker listener compares the resulting end time with the start time, in seconds;
		// when the end would be earlier it shows a toast and keeps the old text and fields, and
		// equal times are accepted. Here the candidate is a new start hour with the current start
		// minute, e.g. with end 08:00 (28800) picking start hour 09 gives 32400 and is refused.
		startHourPickView.setOnSelectListener(new DatePiView.OnSelectListener() {
			@Override
			public void onSelect(String text) {
				int startTimeInSec = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int endTimeInSec = parseNumber(text) * 3600
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				if (startTimeInSec < endTimeInSec) {
					MessageUtil.showShortToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				} else {
					startTime = text + ":" + startTime.substring(startTime.indexOf(":") + 1);
					startHour = text;
				}
			}
		});
		// Candidate end is the picked hour with the current end minute, checked against the
		// current start.
		endHourPickView.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				int startTimeInSec = parseNumber(text) * 3600
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int endTimeInSec = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				if (startTimeInSec < endTimeInSec) {
					MessageUtil.showShortToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				} else {
					endTime = text + ":" + endTime.substring(endTime.indexOf(":") + 1);
					endHour = text;
				}
			}
		});
		// Candidate start is the current start hour with the picked minute, checked against the
		// current end; from the all-day default of 00:00 to 00:00 any nonzero start is refused
		// until the end is raised.
		startMinutePickView.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				int startTimeInSec = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
						+ parseNumber(endTime.substring(endTime.indexOf(":") + 1)) * 60;
				int endTimeInSec = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
						+ parseNumber(text) * 60;
				if (startTimeInSec < endTimeInSec) {
					MessageUtil.showShortToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				} else {
					startTime = startTime.substring(0, startTime.indexOf(":")) + ":" + text;
					startMinute = text;
				}
			}
		});
		// Candidate end is the current end hour with the picked minute, checked against the
		// current start.
		endMinutePickView.setOnSelectListener(new DatePiView.OnSelectListener() {

			@Override
			public void onSelect(String text) {
				int startTimeSec = parseNumber(endTime.substring(0, endTime.indexOf(":"))) * 3600
						+ parseNumber(text) * 60;
				int endTimeSec = parseNumber(startTime.substring(0, startTime.indexOf(":"))) * 3600
						+ parseNumber(startTime.substring(startTime.indexOf(":") + 1)) * 60;
				if (startTimeSec < endTimeSec) {
					MessageUtil.showShortToast(WTWAT_SmartLockSelectFingerLockAgingTimeActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ);
				} else {
					endTime = endTime.substring(0, endTime.indexOf(":")) + ":" + text;
					endMinute = text;
				}
			}
		});
		// The adapter is shared across popups, so its items are switched to match this popup's
		// mode.
		if (isRepeat) {
			adapter.setItems(dayOptions);
		} else {
			adapter.setItems(presetOptions);
		}
		popupWindow.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Returns the bean's current week and window with result code 112; the same extras are
			// sent on the back key.
			case R.id.left_ll:
				Intent data = new Intent();
				data.putExtra("bWeek", fingerLockBean.week);
				data.putExtra("startTime", fingerLockBean.startMinute);
				data.putExtra("endTime", fingerLockBean.endMinute);
				setResult(112, data);
				finish();
				break;
			case R.id.repeat_rl:
				// updateRepeatSummary runs first so the list opens with the saved days, not
				// leftover toggles.
				isRepeatMode = true;
				isTimeMode = false;
				updateRepeatSummary();
				showRepeatPopup(true);
				break;
			// presetOptions is not reset here, so preset toggles from an earlier popup carry over.
			case R.id.time_rl:
				isRepeatMode = false;
				isTimeMode = true;
				showRepeatPopup(false);
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_smart_lock_aging_time);
		// Both extras must be present, since getExtras() and the casts are used without checks.
		deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("mDeviceInfo");
		fingerLockBean = (FingerLockInfo) getIntent().getExtras().getSerializable("FingerLockBean");
		IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid, 200);
		initData();
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In repeat mode a tap flips one day; nothing is sent until confirm.
		if (isRepeatMode) {
			ValueHolder currentOption = dayOptions.get(position);
			currentOption.enabled = !currentOption.enabled;
		} else {
			ValueHolder currentOption = presetOptions.get(position);
			currentOption.enabled = !currentOption.enabled;
			// The two presets are kept mutually exclusive by the label of the tapped option;
			// tapping the enabled one again leaves both off and isCustomTime unchanged, so confirm
			// still follows the last choice.
			if (currentOption.enabled == true) {
				if (getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDingYi).equals(currentOption.label)) {
					presetOptions.get(0).enabled = false;
					isCustomTime = true;
				} else {
					presetOptions.get(1).enabled = false;
					isCustomTime = false;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Mirrors the left_ll click so the caller gets the same result whether leaving by the back key
	 * or the title button.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("bWeek", fingerLockBean.week);
			data.putExtra("startTime", fingerLockBean.startMinute);
			data.putExtra("endTime", fingerLockBean.endMinute);
			setResult(112, data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume because onPause clears it.
		registerCallback();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on every pause; onResume registers it again.
		StatusEventDispatcher.getInstance().setListener(null);
	}
}
