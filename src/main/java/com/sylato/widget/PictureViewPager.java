/*
 * ViewPager whose key and touch handling can be switched off with setCanTouch. While off, key
 * dispatch, interception and touch handling all return false, so the pager neither pages nor
 * consumes those events. Each of these methods also logs a verbose message.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.sylato.util.AppLog;

public class PictureViewPager extends ViewPager {

    private boolean canTouch = true;

    public PictureViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        AppLog.logVerbose("","  PictureViewPager  dispatchKeyEvent  ");
        if(!canTouch){
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        AppLog.logVerbose("","  PictureViewPager   onPageScrolled ");
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }


    public PictureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        AppLog.logVerbose("","  PictureViewPager    onInterceptTouchEvent");
        if(!canTouch){
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        AppLog.logVerbose("","  PictureViewPager  onTouchEvent  ");
        if(!canTouch){
            return false;
        }
            // During a drag the parent is asked not to intercept, so an enclosing scrolling view
            // does not take over the swipe.
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next event; no paging state is reset.
     */
    public void setCanTouch(boolean canTouch){
        this.canTouch = canTouch;
    }
}
