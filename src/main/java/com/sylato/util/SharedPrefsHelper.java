/*
 * Thin static wrappers over Android SharedPreferences: open a private preferences file by name,
 * read a string with a fallback, and write one string.
 */
package com.sylato.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    /**
     * 获取保存的偏好设置对象
     */
    public static SharedPreferences getPreferences(Context context, String namePrefs) {
        return context.getSharedPreferences(namePrefs, Context.MODE_PRIVATE);
    }

    public static String getString(SharedPreferences preferences, String key, String defaultValue){
        return preferences.getString(key, defaultValue);
    }

    public static void putString(SharedPreferences preferences, String key, String value){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit saves synchronously and blocks the caller until written.
        editor.commit();
    }

}
