package kankan.wheel.widget.timewheeltools;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date and time wheels (year, month, day, hour, minute) put into the given dialog view. type 0
 * shows all five; any other type shows only the date.
 */
public class DateWheelView {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	public int screenheight;
	private final View view;
	private final int type;
	private NumberPicker yearWheel, monthWheel, dayWheel, hourWheel, minuteWheel;

	public DateWheelView(View view, int type) {
		this.view = view;
		this.type = type;
	}

	/** month is zero-based, as Calendar.MONTH gives it. */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		LinearLayout box = new LinearLayout(view.getContext());
		box.setOrientation(LinearLayout.HORIZONTAL);
		yearWheel = wheel(box, START_YEAR, END_YEAR, year);
		monthWheel = wheel(box, 1, 12, month + 1);
		dayWheel = wheel(box, 1, daysIn(year, month), day);
		NumberPicker.OnValueChangeListener dateChanged = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				dayWheel.setMaxValue(daysIn(yearWheel.getValue(), monthWheel.getValue() - 1));
			}
		};
		yearWheel.setOnValueChangedListener(dateChanged);
		monthWheel.setOnValueChangedListener(dateChanged);
		if (type == 0) {
			hourWheel = wheel(box, 0, 23, hour);
			minuteWheel = wheel(box, 0, 59, minute);
		}
		if (view instanceof ViewGroup)
			((ViewGroup) view).addView(box);
	}

	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private NumberPicker wheel(LinearLayout box, int min, int max, int value) {
		NumberPicker picker = new NumberPicker(view.getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(Math.max(min, Math.min(max, value)));
		picker.setWrapSelectorWheel(true);
		box.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/** The picked time as "yyyy-MM-dd HH:mm" ("yyyy-MM-dd" for a date only). */
	public String getTime() {
		String date = String.format(Locale.US, "%04d-%02d-%02d", yearWheel.getValue(), monthWheel.getValue(), dayWheel.getValue());
		if (hourWheel == null)
			return date;
		return date + String.format(Locale.US, " %02d:%02d", hourWheel.getValue(), minuteWheel.getValue());
	}
}
