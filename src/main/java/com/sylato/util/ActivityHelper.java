package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import com.dordenex.NVRIPC.R;

/**
 * Per-screen helper: toasts, a yes/no dialog, texts, the stored values of ProfileStore, the title,
 * keeping the screen on while it plays, and whether storage can be written.
 */
public class ActivityHelper {
    private final Context context;

    public ActivityHelper(Context context) {
        this.context = context;
    }

    // ---- messages ----

    public void showToast(int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public void showToastText(String text) {
        showToast(text);
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void showTip(int resId) {
        showToast(resId);
    }

    /** A dialog with OK and Cancel; callback hears true for OK, false for Cancel. */
    public void showConfirmDialog(String title, String message, final BoolCallback callback) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.MyCameraFcammaxmaxproStringMix_QueDing, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    }
                })
                .setNegativeButton(R.string.MyCameraFcammaxmaxproStringMix_QuXiao, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                    }
                })
                .show();
    }

    public void setActivityTitle(int resId) {
        if (context instanceof Activity) {
            ((Activity) context).setTitle(resId);
        }
    }

    // ---- texts and stored values ----

    public String getString(int resId) {
        return context.getString(resId);
    }

    public String getStringRes(int resId) {
        return getString(resId);
    }

    public String getString(String key) {
        return ProfileStore.getInstance().getString(key);
    }

    public String getPrefString(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public void putString(String key, String value) {
        ProfileStore.getInstance().putString(key, value);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key) {
        return ProfileStore.getInstance().getBoolean(key);
    }

    // ---- playing screens ----

    /** Keeps the screen on while a playing screen is shown. */
    public void init() {
        resume();
    }

    public void resume() {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void pause() {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // ---- storage ----

    /**
     * Whether the photo and video folders can be written: the app keeps them in its own storage
     * (WTWAT_UbiaApplication.initPaths), so MediaFileUtil's answer holds, mounted card or not.
     */
    public boolean isStorageAvailable() {
        return MediaFileUtil.isStorageReady();
    }

    public boolean isAvailable() {
        return isStorageAvailable();
    }

    public boolean isReady() {
        return isStorageAvailable();
    }

    public boolean isStorageReady() {
        return isStorageAvailable();
    }

    // ---- Wi-Fi ----

    public boolean isWifiConnected() {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }

    public android.content.Intent getWifiSettingsIntent() {
        return new android.content.Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
    }
}
