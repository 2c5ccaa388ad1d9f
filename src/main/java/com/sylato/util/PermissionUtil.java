package com.sylato.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dordenex.NVRIPC.R;

/**
 * Runtime permissions by the codes the screens use: 1 camera, 2 photos and videos (storage),
 * 3 phone state, 4 microphone, 5 storage for the doorbell's pictures, 6 location (needed to read
 * the Wi-Fi name and scan results). The code is also the request code.
 */
public class PermissionUtil {
    private static String[] permissionsOf(int code) {
        switch (code) {
            case 1:
                return new String[] {Manifest.permission.CAMERA};
            case 3:
                return new String[] {Manifest.permission.READ_PHONE_STATE};
            case 4:
                return new String[] {Manifest.permission.RECORD_AUDIO};
            case 6:
                return new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            default:
                return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /** Whether every permission of the code is granted. */
    public static boolean hasPermission(Context context, int code) {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        for (String permission : permissionsOf(code)) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Asks for the code's permissions unless they are granted. */
    public static void requestPermission(Activity activity, int code) {
        if (!hasPermission(activity, code)) {
            activity.requestPermissions(permissionsOf(code), code);
        }
    }

    /** Whether the code's permissions are granted; asks for them when not. */
    public static boolean checkPermission(Activity activity, int code) {
        boolean granted = hasPermission(activity, code);
        if (!granted) {
            activity.requestPermissions(permissionsOf(code), code);
        }
        return granted;
    }

    public static Boolean requestPermissions(Activity activity, int code) {
        return checkPermission(activity, code);
    }

    public static void checkPermissions(Activity activity, int code) {
        checkPermission(activity, code);
    }

    /** Tells the user the permission is needed and offers the app's settings page. */
    public static void showDialog(final Activity activity, int code) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.MyCameraFcammaxmaxproStringMix_QuanXianQingQiu)
                .setPositiveButton(R.string.MyCameraFcammaxmaxproStringMix_QueDing, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.MyCameraFcammaxmaxproStringMix_QuXiao, null)
                .show();
    }
}
