/*
 * Detects device traits from platform services: battery state, cameras, physical screen size,
 * screen layout bucket, telephony type and UI mode. Only isTvDevice is public; it combines two
 * package-manager feature checks with DeviceModelGroups.isModelGroup() and caches a positive
 * answer in a static flag.
 */
package com.sylato.util;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceFeatures {
    /**
     * Latched: once set true it is never reset, so later isTvDevice calls return true for the rest
     * of the process.
     */
    private static boolean tvDetected = false;
    private static final int MIN_SCREEN_INCHES = 32;

    private static boolean isCharging(Context ctx) {
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        ctx.registerReceiver(null, filter);
        // With a null receiver, registerReceiver returns the last sticky battery broadcast instead
        // of subscribing; Tiramisu and newer use the overload that takes a flags argument.
        Intent sticky = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ? ctx.registerReceiver(null, filter, 2)
                : ctx.registerReceiver(null, filter);
        // A missing extra reads as -1, which matches neither expected code.
        int status = sticky.getIntExtra("status", -1);
        boolean full = status == 5;
        int plugType = sticky.getIntExtra("plugged", -1);
        boolean powered = plugType == 1;
        // True only when both the status and the plug-type codes match.
        return full && powered;
    }

    private static boolean hasCamera(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        return pm.hasSystemFeature("android.hardware.camera")
                || pm.hasSystemFeature("android.hardware.camera.front")
                || Camera.getNumberOfCameras() > 0;
    }

    private static boolean isLargeScreen(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        double w = metrics.widthPixels;
        double h = metrics.heightPixels;
        // Pixel diagonal divided by dots per inch gives inches; e.g. 1920x1080 at 160 dpi gives
        // about 2203/160 ≈ 13.8, below 32, so false.
        double diag = Math.sqrt(w * w + h * h) / metrics.densityDpi;
        return diag >= MIN_SCREEN_INCHES;
    }

    private static boolean hasLargeScreenLayout(Context ctx) {
        int layout = ctx.getResources().getConfiguration().screenLayout;
        int sizeTier = layout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Configuration defines SCREENLAYOUT_SIZE_LARGE as 3 and XLARGE as 4, so only the
        // extra-large bucket passes.
        return sizeTier > 3;
    }

    private static boolean isNonPhoneDevice(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // True for devices that report no phone radio type.
        return tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }

    private static boolean isTelevisionMode(Context ctx) {
        UiModeManager umm = (UiModeManager) ctx.getSystemService(Context.UI_MODE_SERVICE);
        return umm.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    public static boolean isTvDevice(Context ctx) {
        // TV when the television feature is present or the portrait screen feature is absent, and
        // in either case isModelGroup() also returns true.
        if ((ctx.getPackageManager().hasSystemFeature("android.hardware.type.television")
                || !ctx.getPackageManager().hasSystemFeature("android.hardware.screen.portrait"))
                && DeviceModelGroups.isModelGroup()) {
            tvDetected = true;
        }
        return tvDetected;
    }
}
