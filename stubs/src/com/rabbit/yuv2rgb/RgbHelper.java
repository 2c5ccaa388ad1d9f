// Stand-in for the native YUV to RGB helper library; the app's own VRConfig does the conversion.
package com.rabbit.yuv2rgb;

import android.content.res.Resources;

public class RgbHelper {
    private static Resources resources;

    public static void init(Resources res) {
        resources = res;
    }
}
