package com.sylato.util;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Backgrounds of the sliding-menu buttons: green to enable, red to delete.
 */
public class MenuDrawableUtil {

    public static Drawable enableBackground() {
        return new ColorDrawable(Color.rgb(0x2E, 0x9E, 0x4F));
    }

    public static Drawable deleteBackground() {
        return new ColorDrawable(Color.rgb(0xFF, 0x00, 0x00));
    }
}
