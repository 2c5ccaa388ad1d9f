/*
 * A ViewPager whose height is rowNum times its tallest child, and which stops its parent from
 * taking over its moves. Several overrides only log through AppLog before deferring to ViewPager.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.sylato.util.AppLog;

public class SteViewPage extends ViewPager {
	
	//显示行数
	private int rowNum;

	public SteViewPage(Context context) {
		super(context);
	}

	public SteViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.logVerbose("", "  SteViewPage  dispatchKeyEvent  ");
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * A negative count is replaced by 2 and stored; zero is returned as is.
	 */
	public int getRowNum()
	{
		if(rowNum<0){
			rowNum=2;
		}
		return rowNum;		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		AppLog.logVerbose("", "  SteViewPage    onInterceptTouchEvent");
		return super.onInterceptTouchEvent(ev);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each child is measured with unbounded height to find the tallest; for example, children
		// of 60px and 80px with rowNum 2 give an exact 160px. The field is used directly, so a
		// rowNum left at 0 measures the pager at 0px high.
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int h = child.getMeasuredHeight();
			if (h > height) height = h;
		}
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height*rowNum, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		AppLog.logVerbose("", "  SteViewPage   onPageScrolled ");
		super.onPageScrolled(position, offset, offsetPixels);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		 AppLog.logVerbose("", "  SteViewPage  onTouchEvent  ");
		 // Action 2 is ACTION_MOVE. During a drag the parent is told not to intercept, so it
		 // cannot take over the gesture.
		 if (ev.getAction() == 2) {
             //处理事件 在这里禁止父容器拦截事件
			 
             getParent().requestDisallowInterceptTouchEvent(true);
         }
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 设置显示行数
	 * 
	 * @param row
	 *            显示的行数
	 */
	public void setRowNum(int row) {
		this.rowNum = row;
	}
	
	
}
