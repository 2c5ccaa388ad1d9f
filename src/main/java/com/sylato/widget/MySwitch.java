package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** The settings screens' on/off switch. */
public class MySwitch extends Switch {
    public MySwitch(Context context) {
        super(context);
    }

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
