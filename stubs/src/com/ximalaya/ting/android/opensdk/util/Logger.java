// Stand-in for the Ximalaya content SDK (not served): its log helper, writing to the Android log.
package com.ximalaya.ting.android.opensdk.util;

public class Logger {
    public static void log(String message) {
        android.util.Log.d("XmSdk", message);
    }
}
