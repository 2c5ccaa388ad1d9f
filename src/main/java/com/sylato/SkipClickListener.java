/*
 * Handles a tap on the splash screen's skip control: it cancels the pending scroll-animation
 * messages (code 101) on the activity's handler, logs, and navigates onward at once through
 * goHomePage.
 */
package com.sylato;

import android.view.View;

import com.sylato.util.AppLog;

class SkipClickListener implements View.OnClickListener {
	
	final WTWAT_SplashActivity activity;

    SkipClickListener(WTWAT_SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public void onClick(View v) {
        activity.handler.removeMessages(101);
        AppLog.logErrorAt("", "goHomePage>>>>>>>>>>>>>>>: begin");
        activity.goHomePage();
    }
}
