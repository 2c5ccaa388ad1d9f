/*
 * Lets the user pick a start and end time for a remote video search and hands both back. onCreate
 * reads the "startTime" and "endTime" millisecond extras and shows each one as a date button and
 * an hour-minute button. The date picker changes only the date part of its field, the time picker
 * only the hour and minute, and each refreshes the button that opened it. OK returns both values
 * with RESULT_OK under the same keys, unless the end is before the start.
 */
package com.sylato;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.sylato.base.BaseActivity;
import com.sylato.util.TimeFormatUtil;
import com.dordenex.NVRIPC.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * <p/>
 * 远程视频搜索
 *
 */
public class WTWAT_EventSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final int NO_RESULT_CODE = 0;

    private long startTime;

    private long endTime;

    private Button endDateButton;

    private Button startDateButton;

    private Button startTimeButton;

    private Button endTimeButton;

    /**
     * Both date buttons share one picker method and both time buttons another; each method tells
     * start from end by the button's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnStartDate) {
            showDatePicker((Button) v);
        } else if (id == R.id.btnEndDate) {
            showDatePicker((Button) v);
        } else if (id == R.id.btnStartTime) {
            showTimePicker((Button) v);
        } else if (id == R.id.btnEndTime) {
            showTimePicker((Button) v);
        } else if (id == R.id.btnOK) {
            returnResult();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_YuanChengShiPinSouSuo);
        setContentView(R.layout.wtwlayout_event_search);

        // A missing extra gives 0, so the pickers then open at the Unix epoch as seen in the
        // device's time zone.
        startTime = getIntent().getLongExtra("startTime", 0);
        endTime = getIntent().getLongExtra("endTime", 0);

        startDateButton = (Button) findViewById(R.id.btnStartDate);
        startTimeButton = (Button) findViewById(R.id.btnStartTime);
        endDateButton = (Button) findViewById(R.id.btnEndDate);
        endTimeButton = (Button) findViewById(R.id.btnEndTime);

        startDateButton.setOnClickListener(this);
        endDateButton.setOnClickListener(this);
        startTimeButton.setOnClickListener(this);
        endTimeButton.setOnClickListener(this);
        findViewById(R.id.btnOK).setOnClickListener(this);

        startDateButton.setText(TimeFormatUtil.formatDate(startTime));
        startTimeButton.setText(TimeFormatUtil.formatHourMinute(startTime));
        endDateButton.setText(TimeFormatUtil.formatDate(endTime));
        endTimeButton.setText(TimeFormatUtil.formatHourMinute(endTime));

    }


    private void returnResult() {
        // Only an end strictly before the start is refused, so equal values are returned. For
        // example, start 10:00 and end 09:59 on the same day shows the toast and keeps the screen
        // open.
        if (endTime < startTime) {
            // 结束时间早于开始时间
            getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengDYKSSJ);

            return;
        }
        Intent intent = new Intent();
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void showDatePicker(final Button button) {
        Calendar date = new GregorianCalendar();
        if (button.getId() == R.id.btnStartDate) {
            // Any button other than the start-date one is treated as the end-date button.
            date.setTimeInMillis(startTime);
        } else {
            date.setTimeInMillis(endTime);
        }
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value passes
        // unchanged; monthOfYear in the callback is zero-based too.
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        int day = date.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(this
                , new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // The calendar starts at the stored value, so hour, minute, second and
                // millisecond are kept.
                Calendar c = new GregorianCalendar();
                // Reads the stored field again when the date is set rather than reusing the
                // calendar built when the dialog opened.
                c.setTimeInMillis(button.getId() == R.id.btnStartDate ? startTime : endTime);
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, monthOfYear);
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                long timeInMillis = c.getTimeInMillis();
                button.setText(TimeFormatUtil.formatDate(timeInMillis));
                if (button.getId() == R.id.btnStartDate) {
                    startTime = timeInMillis;
                } else {
                    endTime = timeInMillis;
                }

            }
        }, year, month, day);
        dialog.show();
    }

    private void showTimePicker(final Button button) {
        Calendar date = new GregorianCalendar();
        if (button.getId() == R.id.btnStartTime) {
            date.setTimeInMillis(startTime);
        } else {
            date.setTimeInMillis(endTime);
        }
        int hour = date.get(Calendar.HOUR_OF_DAY);
        int minute = date.get(Calendar.MINUTE);
        // The final true asks for a 24-hour picker, matching HOUR_OF_DAY, which runs from 0 to 23.
        TimePickerDialog dialog = new TimePickerDialog(this,

                new TimePickerDialog.OnTimeSetListener() {

                    public void onTimeSet(TimePicker view, int hourOfDay,
                                          int minute) {
                        // Year, month, day and seconds come from the stored value; only hour and
                        // minute are replaced.
                        Calendar c = new GregorianCalendar();
                        c.setTimeInMillis(button.getId() == R.id.btnStartTime ? startTime : endTime);
                        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        c.set(Calendar.MINUTE, minute);
                        long timeInMillis = c.getTimeInMillis();
                        button.setText(TimeFormatUtil
                                .formatHourMinute(timeInMillis));
                        if (button.getId() == R.id.btnStartTime) {
                            startTime = timeInMillis;
                        } else {
                            endTime = timeInMillis;
                        }

                    }
                }, hour, minute, true);
        dialog.show();
    }

}
