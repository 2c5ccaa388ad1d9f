/*
 * Applies a finished PasswordTask's result to the owning activity's views on the UI thread. It
 * reads the password stored by the task, plus LockOtpApi's static expiredAt and rstToken. It shows
 * the expiry, the password and a mode-specific caption, and shows the token only for the timed
 * (non-live) password.
 */
package com.sylato;

import android.view.View;

import com.sylato.util.LockOtpApi;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

class PasswordUiUpdater implements Runnable {
    final PasswordTask task;

    PasswordUiUpdater(PasswordTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // An empty password, including the activity's initial "", leaves every view as it was.
        if (!StringUtils.isEmpty(task.owner.password)) {
            // A value shaped like dayTclock splits into day and clock parts, which are rejoined
            // with a space for the expiry label below.
            String[] result = LockOtpApi.expiredAt.split("T");
            task.owner.fingerLockTimeTv.setVisibility(View.VISIBLE);
            task.owner.livePwdTv.setVisibility(View.VISIBLE);
            task.owner.bornLivePwdTv.setVisibility(View.VISIBLE);
            if (task.liveMode) {
                task.owner.time_tv2.setVisibility(View.GONE);
                task.owner.time_tv.setVisibility(View.GONE);
                task.owner.token_tv.setVisibility(View.GONE);
                task.owner.token_tv2.setVisibility(View.GONE);
                task.owner.bornLivePwdTv.setText(R.string.MyCameraFcammaxmaxproStringMix_NiBenCiDeDongTaiMMW);
            } else {
                task.owner.time_tv2.setVisibility(View.VISIBLE);
                task.owner.time_tv.setVisibility(View.VISIBLE);
                task.owner.token_tv.setVisibility(View.VISIBLE);
                task.owner.token_tv2.setVisibility(View.VISIBLE);
                // Only the timed path shows the reset token, read from the API's static rather
                // than from the task.
                task.owner.token_tv2.setText(LockOtpApi.rstToken);
                task.owner.bornLivePwdTv.setText(R.string.MyCameraFcammaxmaxproStringMix_NiBenCiDeShiXiaoMMW);

            }
            // The time views are hidden again after either branch. In the timed case, this means
            // only the two token views stay visible.
            task.owner.time_tv.setVisibility(View.GONE);
            task.owner.time_tv2.setVisibility(View.GONE);
            task.owner.fingerLockTimeTv.setText(task.owner.getString(R.string.MyCameraFcammaxmaxproStringMix_DaoQiShiJian)+result[0] + " " + result[1]);
            task.owner.livePwdTv.setText(task.owner.password);
        }
    }

}
