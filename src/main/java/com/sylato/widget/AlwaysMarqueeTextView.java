/*
 * A TextView that tells callers it is focused whether or not it holds focus, so focus-dependent
 * behaviour such as marquee scrolling keeps running.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AlwaysMarqueeTextView extends TextView {

	/** 
	 * Always reports focus so the marquee keeps scrolling.
	 */  
    private boolean alwaysFocused = true;  
	private int marqueeLoops = 0;  

	public AlwaysMarqueeTextView(Context context) {
		super(context);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Returns the field instead of the real focus state; the field starts true and no method here
	 * changes it.
	 */
	@Override
	public boolean isFocused() {
		return this.alwaysFocused;
	}
}
