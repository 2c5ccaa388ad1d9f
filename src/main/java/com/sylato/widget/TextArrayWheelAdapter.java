package com.sylato.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 时间控件TEXT
 *
 * @param <T>
 */
public class TextArrayWheelAdapter<T> extends kankan.wheel.widget.adapters.ArrayWheelAdapter<T> {
	/**
	 * Passes 18 to setTextSize, the same value the defaultSize argument would carry.
	 */
	public TextArrayWheelAdapter(Context context, T[] items) {
		this(context, items, 18);
	}

	public TextArrayWheelAdapter(Context context, T[] items, int defaultSize) {
		super(context, items);
		setTextSize(defaultSize);
	}

	public TextArrayWheelAdapter(Context context, T[] items, String unit) {
		super(context, items, unit);
		setTextSize(18);
	}

	@Override
	public View getItemView(int index, View cachedView, ViewGroup parent) {
		return super.getItemView(index, cachedView, parent);
	}

	/**
	 * Runs the base configureTextView first, then sets a sans-serif typeface and 20 px of top and bottom padding.
	 */
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		view.setTypeface(Typeface.SANS_SERIF);
		view.setPadding(0, 20, 0, 20);
	}
}
