package com.velbevo.view;

import android.content.Context;

/** Screen measures the popups are placed with. */
public class DisplayUtil {
    /** Height of the status bar in pixels, 0 when the system has none. */
    public static int getSystemBarSize(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
