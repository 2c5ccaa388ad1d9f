package com.sylato.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void showText(Context context, CharSequence text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
