package com.sylato.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class IndexedTextWheelAdapter extends kankan.wheel.widget.adapters.NumericWheelAdapter {
	/**
	 * Holds the index from the most recent getItemView call.
	 */
	int selectedIndex;
	int tempIndex;

	public IndexedTextWheelAdapter(Context context, int minValue, int maxValue,
			String format) {
		// The range and format go to the base class, and 18 goes to setTextSize.
		super(context, minValue, maxValue, format);
		setTextSize(18);
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		selectedIndex = index;
		return super.getItemView(index, cachedView, parent);
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTypeface(Typeface.SANS_SERIF);
		view.setPadding(0, 20, 0, 20);
	}
}
