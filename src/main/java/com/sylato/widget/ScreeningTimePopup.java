/*
 * Shows a full-screen popup for choosing a start and an end time, each displayed as "yyyy-MM-dd
 * HH:mm" text. Tapping either field opens a second popup with a date wheel set to that field's
 * time. Its confirm button writes the chosen time back to the field and into startTime or endTime.
 * Confirming the outer popup checks both fields, then sends MSG_SCREENING with the two times in
 * milliseconds to the handler given at construction. Dismissing the outer popup also closes an
 * open wheel popup.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.Calendar;

public class ScreeningTimePopup extends PopupWindow implements View.OnClickListener {

	private View contentView;
	private PopupWindow pickerPopup;

	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private Button cancelButton;
	private Button albumButton;
	private int pendingIndex = -1;
	private kankan.wheel.widget.timewheeltools.DateWheelView timePicker;
	View dialogView;
	private PopupWindow basePopup;

	View anchorView;

	/**
	 * Times in milliseconds; initEditors replaces any value below 1000 with a default.
	 */
	long startTime;
	long endTime;

	LayoutInflater inflater;
	private Context context;

	private Handler resultHandler;
	/**
	 * The what value of the result message; its data bundle holds the "startTime" and "endTime"
	 * longs.
	 */
	public static final int MSG_SCREENING = 0xFF;

	public ScreeningTimePopup(Activity activity, View anchorView, Handler resultHandler, long startTime, long endTime) {

		// With a null activity nothing is inflated or set, so the popup has no content or fields.
		if (activity == null)
			return;
		pendingIndex = -1;
		this.startTime = startTime;
		this.endTime = endTime;

		// 布局填充器
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.wtwlayout_popup_screening_lockdate, null);

		this.context = activity;
		this.anchorView = anchorView;
		this.resultHandler = resultHandler;
		Calendar currentCalendar = Calendar.getInstance();
		// Seeds the wheel fields with the current time; onClick overwrites them from the tapped
		// field's time before each picker opens.
		year = currentCalendar.get(Calendar.YEAR);
		month = currentCalendar.get(Calendar.MONTH);
		day = currentCalendar.get(Calendar.DAY_OF_MONTH);
		hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
		minute = currentCalendar.get(Calendar.MINUTE);

		setContentView(contentView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		setFocusable(true);
		setOutsideTouchable(false);
		update();

		// Semi-transparent black, which dims the screen behind the popup.
		this.setBackgroundDrawable(new ColorDrawable(0x66000000));
		this.setAnimationStyle(R.style.AnimationPopEvent);

		initEditors();
		// 拦截弹框外部的触摸事件
		this.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consumes touches outside the window, so a tap outside does not dismiss the
				// popup; the cancel button does.
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	private void initEditors() {
		startTimeEdit = (EditText) contentView.findViewById(R.id.et_screening_starttime);
		startTimeEdit.setOnClickListener(this);

		// A default end time of now plus 86,400,000 ms (1000*60*60*24, one day) and a default
		// start time of now; the 1000 threshold catches 0 and other unset values.
		if (endTime < 1000)
			endTime = System.currentTimeMillis() + 1000 * 60 * 60 * 24;
		if (startTime < 1000)
			startTime = System.currentTimeMillis();
		// Both times are formatted to the minute, so seconds are dropped from the text and from
		// any value parsed back from it.
		String et = DateUtil2.formatWithPattern(endTime, "yyyy-MM-dd HH:mm");
		String st = DateUtil2.formatWithPattern(startTime, "yyyy-MM-dd HH:mm");
		startTimeEdit.setText(st);

		endTimeEdit = (EditText) contentView.findViewById(R.id.et_screening_endtime);
		endTimeEdit.setOnClickListener(this);
		endTimeEdit.setText(et);
		contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);

		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 关闭底部弹框
				if (pickerPopup != null)
					if (pickerPopup.isShowing())
						pickerPopup.dismiss();
			}
		});
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x66000000));
	}

	public static void scrollToBottom(final View scroll, final View inner) {

		// new Handler() binds to the calling thread's looper, so this must run on a thread that
		// has one. Posting delays the measurement until pending layout has run.
		Handler mHandler = new Handler();

		mHandler.post(new Runnable() {
			public void run() {
				if (scroll == null || inner == null)
					return;
				// Example: an inner height of 1200 and a scroll height of 800 scroll to 400;
				// shorter content is clamped to 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0)
					offset = 0;
				scroll.scrollTo(0, offset);
			}
		});
	}

	// <time_picker>
	int year;
	int month;
	int day;
	int hour;
	int minute;

	/**
	 * 绑定时间选择控件
	 */
	protected void bindPicker(final EditText editTime) {
		// albumButton and cancelButton are assigned in initPickerPopup, which must run before
		// this.
		albumButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {

				editTime.setText(timePicker.getTime());

				if (editTime.getId() == R.id.et_screening_starttime) {
					// Parses from the field's text, so the stored time matches what is displayed,
					// to the minute.
					startTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
				} else if (editTime.getId() == R.id.et_screening_endtime) {
					endTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());
				}
				if (pickerPopup != null)
					if (pickerPopup.isShowing())
						pickerPopup.dismiss();
			}
		});
		cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pickerPopup != null)
					if (pickerPopup.isShowing())
						pickerPopup.dismiss();
			}
		});
	}

	/**
	 * Hides the SD card row of the layout.
	 */
	public void hideSdCardRow() {
		this.contentView.findViewById(R.id.nvr_sd_card_ll).setVisibility(View.GONE);
	}

	public void dismissPopup(PopupWindow pw) {
		if (pw != null)
			if (pw.isShowing())
				pw.dismiss();
	}

	/**
	 * Leaves the popup open. On a failed check, only a toast is shown and no message is sent.
	 */
	public void submit() {

		if (StringUtils.isEmpty(startTimeEdit.getText().toString())) {
			MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeKaiShiSJ));
			return;
		}
		if (StringUtils.isEmpty(endTimeEdit.getText().toString())) {
			MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeJieShuSJ));
			return;
		}
		// 比较结束和开始时间的大小
		if (endTimeEdit.getText().toString().compareTo(startTimeEdit.getText().toString()) <= 0) {
			MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ));
			return;
		}

		// The string comparison above works because the fixed-width, zero-padded pattern sorts in
		// time order. Equal strings are rejected, so the end must be at least one minute after the
		// start.
		Message msg = new Message();
		Bundle b = new Bundle();
		long start = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());
		long end = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());
		b.putLong("startTime", start);
		b.putLong("endTime", end);
		msg.setData(b);

		msg.what = MSG_SCREENING;
		resultHandler.sendMessage(msg);
	}

	/**
	 * Builds a new wheel popup around dialogView, which onClick must inflate first.
	 */
	protected void initPickerPopup() {
		// 按钮
		albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
		cancelButton = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);

		// 设置弹框参数
		pickerPopup = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pickerPopup.setFocusable(true);
		pickerPopup.update();
		pickerPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		pickerPopup.setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();

		if (viewId == R.id.et_screening_starttime) {
			// Each tap creates a new layout, picker and popup, replacing the previous pickerPopup
			// reference.
			dialogView = inflater.inflate(R.layout.wtwlayout_choose_dialog, null);
			initPickerPopup();
			kankan.wheel.widget.timewheeltools.ScreenInfo dwp = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);
			timePicker = new kankan.wheel.widget.timewheeltools.DateWheelView(dialogView, 0);
			timePicker.screenheight = dwp.getHeight();

			Calendar currentCalendar = Calendar.getInstance();
			currentCalendar.setTimeInMillis(startTime);
			year = currentCalendar.get(Calendar.YEAR);
			month = currentCalendar.get(Calendar.MONTH);
			day = currentCalendar.get(Calendar.DAY_OF_MONTH);
			hour = currentCalendar.get(Calendar.HOUR_OF_DAY);
			minute = currentCalendar.get(Calendar.MINUTE);
			timePicker.initDateTimePicker(year, month, day, hour, minute);

			if (pickerPopup != null)
				pickerPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

			bindPicker((EditText) v);
			// Runs before any choice is made, so startTime is set from the current text, rounded
			// to the minute, even if the picker is later cancelled.
			startTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", startTimeEdit.getText().toString());

		} else if (viewId == R.id.et_screening_endtime) {
			dialogView = inflater.inflate(R.layout.wtwlayout_choose_dialog, null);
			initPickerPopup();
			kankan.wheel.widget.timewheeltools.ScreenInfo dwp2 = new kankan.wheel.widget.timewheeltools.ScreenInfo((Activity) context);
			timePicker = new kankan.wheel.widget.timewheeltools.DateWheelView(dialogView, 0);
			timePicker.screenheight = dwp2.getHeight();

			Calendar ct = Calendar.getInstance();
			ct.setTimeInMillis(endTime);
			year = ct.get(Calendar.YEAR);
			month = ct.get(Calendar.MONTH);
			day = ct.get(Calendar.DAY_OF_MONTH);
			hour = ct.get(Calendar.HOUR_OF_DAY);
			minute = ct.get(Calendar.MINUTE);
			timePicker.initDateTimePicker(year, month, day, hour, minute);

			if (pickerPopup != null)
				pickerPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

			bindPicker((EditText) v);
			// Same as for the start field: endTime takes the current text's minute value before
			// anything is picked.
			endTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", endTimeEdit.getText().toString());

		} else if (viewId == R.id.tv_cancel) {// 取消按钮
			// dismiss triggers the dismiss listener, which also closes an open picker popup.
			dismiss();
		} else if (viewId == R.id.tv_confirm) {// 确定按钮
			submit();
		}
	}
}
