package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.sylato.base.BaseActivity;
import com.sylato.bean.Schedule;
import com.dordenex.NVRIPC.R;

/**
 * Edits one alarm time range of WTWAT_CameraAlarmSettingActivity: start, end and whether it is for
 * weekdays (days 0) or the weekend (days 1). Without a "cameraAlarm" extra a new range is made;
 * saving returns it as "cameraAlarm" with "isAdd".
 */
public class CameraAlarmEditActivity extends BaseActivity implements View.OnClickListener {
	private TimePicker startPicker;
	private TimePicker endPicker;
	private RadioGroup daysGroup;
	private Schedule schedule;
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_camera_alarm_edit);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_BaoJingSheZhi);
		startPicker = (TimePicker) findViewById(R.id.alarm_start_tp);
		endPicker = (TimePicker) findViewById(R.id.alarm_end_tp);
		daysGroup = (RadioGroup) findViewById(R.id.alarm_days_rg);
		startPicker.setIs24HourView(true);
		endPicker.setIs24HourView(true);
		findViewById(R.id.alarm_save_btn).setOnClickListener(this);

		schedule = (Schedule) getIntent().getSerializableExtra("cameraAlarm");
		isAdd = schedule == null;
		if (isAdd) {
			schedule = new Schedule();
			schedule.setStartTime(new Schedule.TimeOfDay(0, 0));
			schedule.setEndTime(new Schedule.TimeOfDay(23, 59));
		}
		startPicker.setHour(schedule.getStartTime().getHour());
		startPicker.setMinute(schedule.getStartTime().getMinute());
		endPicker.setHour(schedule.getEndTime().getHour());
		endPicker.setMinute(schedule.getEndTime().getMinute());
		daysGroup.check(schedule.getDays() == 0 ? R.id.alarm_weekday_rb : R.id.alarm_weekend_rb);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.alarm_save_btn) {
			return;
		}
		schedule.setStartTime(new Schedule.TimeOfDay(startPicker.getHour(), startPicker.getMinute()));
		schedule.setEndTime(new Schedule.TimeOfDay(endPicker.getHour(), endPicker.getMinute()));
		schedule.setDays(daysGroup.getCheckedRadioButtonId() == R.id.alarm_weekday_rb ? 0 : 1);
		Intent data = new Intent();
		data.putExtra("cameraAlarm", schedule);
		data.putExtra("isAdd", isAdd);
		setResult(RESULT_OK, data);
		finish();
	}
}
