package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** A SeekBar that can refuse the user's drags while keeping its progress shown. */
public class MySeekbar extends SeekBar {
    private boolean seekEnabled = true;

    public MySeekbar(Context context) {
        super(context);
    }

    public MySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSeekEnabled(boolean seekEnabled) {
        this.seekEnabled = seekEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return seekEnabled && super.onTouchEvent(event);
    }
}
