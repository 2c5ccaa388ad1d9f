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
public class TextArrayWheelAdapter<T> extends kankan.wheel.widget.adapters.j_2<T> {
	/**
	 * Passes 18 to s, the same value the defaultSize argument would carry.
	 */
	public TextArrayWheelAdapter(Context context, T[] items) {
		this(context, items, 18);
	}

	public TextArrayWheelAdapter(Context context, T[] items, int defaultSize) {
		super(context, items);
		s(defaultSize);
	}

	public TextArrayWheelAdapter(Context context, T[] items, String unit) {
		super(context, items, unit);
		s(18);
	}

	@Override
	public View c(int index, View cachedView, ViewGroup parent) {
		View view = super.c(index, cachedView, parent);
		return view;
	}

	/**
	 * Runs the base f first, then sets a sans-serif typeface and 20 px of top and bottom padding.
	 */
	protected void f(TextView view) {
		super.f(view);
		view.setTypeface(Typeface.SANS_SERIF);
		view.setPadding(0, 20, 0, 20);
	}
}
