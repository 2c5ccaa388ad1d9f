/*
 * Combines a date picker and a time picker in one centered dialog and converts between their
 * fields and epoch milliseconds. Build it through create, which inflates the layout and finds both
 * pickers. The setters and getters need those pickers, and the public constructor leaves them
 * unset. The cancel button dismisses the dialog, while the OK button runs only the listener passed
 * to setOkClickListener.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.dordenex.NVRIPC.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateTimePickerDialog extends Dialog {

	private static DateTimePickerDialog instance;

	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePickerDialog(Context context) {
		super(context);
	}

	private DateTimePickerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	private DateTimePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public static final DateTimePickerDialog create(Context context) {

		// Each call replaces the static instance with a new dialog; the returned dialog is the one
		// to configure and show.
		instance = new DateTimePickerDialog(context, R.style.date_and_time_picker_dialog);

		instance.setContentView(R.layout.wtwlayout_date_and_time_picker);

		instance.getWindow().getAttributes().gravity = Gravity.CENTER;

		instance.datePicker = (DatePicker) instance.findViewById(R.id.DatePicker);

		instance.timePicker = (TimePicker) instance.findViewById(R.id.TimePicker);

		final DateTimePickerDialog dialog = instance;
		View cancelButton = instance.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
		});

		return instance;
	}

	private void readPickerValues() {
		year = datePicker.getYear();
		month = datePicker.getMonth();
		day = datePicker.getDayOfMonth();
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
    }

	/**
	 * Reads the pickers first, so the result reflects the user's edits rather than the last values
	 * set; months are zero-based in both DatePicker and Calendar.
	 */
	public final GregorianCalendar getCalendar() {
		readPickerValues();
		return new GregorianCalendar(year, month, day, hour, minute);
	}
	
	public final long getTimeMillis(){
		return getCalendar().getTimeInMillis();
	}

	public DateTimePickerDialog setTimeMillis(long millis) {
		// Splits the instant into fields in the default time zone, so the pickers show the local
		// date and time.
		Calendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		return setDate(year, month, day).setTime(hour, minute);
	}

	public DateTimePickerDialog setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		// init with a null listener sets the date without reporting changes.
		datePicker.init(year, month, day, null);
		return this;
	}

	public DateTimePickerDialog setTime(int hour, int minute) {
		this.hour = hour;
		this.minute = minute;
		this.timePicker.setCurrentHour(hour);
		this.timePicker.setCurrentMinute(minute);
		return this;
	}

	public DateTimePickerDialog setOkClickListener(android.view.View.OnClickListener listener) {
		View okButton = findViewById(R.id.button_ok);
		// Clicking OK does not dismiss the dialog here; the listener must call dismiss if the
		// dialog should close.
		okButton.setOnClickListener(listener);
		return this;
	}
}
