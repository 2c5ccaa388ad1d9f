/*
 * Shared numeric settings for downloads: retries, delay, page size and mode.
 */
package com.ximalaya.ting.android.sdkdownloader;

public class DownloadConstants {

    public static final int MAX_RETRIES = 3;
    public static final int RETRY_DELAY_MS = 500;

    public static final int PAGE_SIZE = 50;

    public static final int MODE_SINGLE = 1;

}
