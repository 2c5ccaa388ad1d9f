/*
 * ListView that measures itself tall enough for all its rows, so it can sit inside a ScrollView.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollViewOfListView extends ListView{

	public ScrollViewOfListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public ScrollViewOfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public ScrollViewOfListView(Context context) {
		super(context);
		
		
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {   
      // 展开全部条目，便于嵌套在 ScrollView 中
      int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST); 
      
      super.onMeasure(widthMeasureSpec, expandSpec);   
    } 
	
}
