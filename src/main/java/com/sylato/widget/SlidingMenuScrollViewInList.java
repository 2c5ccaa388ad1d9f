/*
 * A swipe-menu list that measures to the full height of its rows, for use inside another scrolling
 * container.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SlidingMenuScrollViewInList extends SlidingMenuListView{
	public SlidingMenuScrollViewInList(Context context) {
		super(context);

	}
	@Override
	    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)

	    {
	        // A very large AT_MOST height that fits within the measure spec's size bits lets
	        // ListView size itself to all its rows instead of a viewport.
	        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
	                MeasureSpec.AT_MOST);

	        super.onMeasure(widthMeasureSpec, expandSpec);
	    }
	public SlidingMenuScrollViewInList(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public SlidingMenuScrollViewInList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}
}
