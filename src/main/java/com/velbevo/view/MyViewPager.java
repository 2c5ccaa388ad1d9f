/*
 * ViewPager whose interception of touch events from its children can be switched off with
 * setTouchIntercept. When it is off, the pager never takes over a gesture that is going to a
 * child. Interception is on by default.
 */
package com.velbevo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    private boolean touchInterceptEnabled;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchInterceptEnabled = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(touchInterceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    public void setTouchIntercept(boolean enable) {
        touchInterceptEnabled = enable;
    }
}
