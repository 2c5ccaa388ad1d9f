package com.dordenex.NVRIPC;

/**
 * Build values of the app.
 */
public final class BuildConfig {
    /** The app's icon, shown on the login screen. */
    public static final int APP_ICON = R.drawable.app_icon;
}
