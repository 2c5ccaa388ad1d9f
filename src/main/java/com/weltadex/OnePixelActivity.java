package com.weltadex;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel window that StartBroadcastReceiver opens while the app has no task, so the process
 * keeps foreground priority. Any touch closes it.
 */
public class OnePixelActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		window.setGravity(Gravity.START | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
	}

	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		finish();
		return true;
	}
}
