/*
 * Builds a lock password off the UI thread and hands the result back to the screen that started
 * it. The task turns its start time into epoch seconds plus a local day string and clock string,
 * and works out a validity period in hours. It then calls LockOtpApi: requestOtp in live mode,
 * resetPassword otherwise. It stores the returned string in the owner's password field. Finally it
 * posts a PasswordUiUpdater to the owner's UI thread, which reads that field and the API's expiry
 * and token statics.
 */
package com.sylato;

import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.LockOtpApi;

class PasswordTask implements Runnable {
    /**
     * The owner activity both supplies the password source from fingerLockBean and receives the
     * result in its package-private password field.
     */
    final WTWAT_FingerLockPwdActivity owner;
    final long startTime;
    final long endTime;
    final boolean liveMode;

    PasswordTask(WTWAT_FingerLockPwdActivity owner, long startTime,long endTime, boolean liveMode) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
        this.liveMode = liveMode;
    }

    @Override
    public void run() {
        String timeDay = "", timeHour = "";
        int epochTime = 0;
        int mExpiredTime = 0;
        long currentTimeL = System.currentTimeMillis() / 1000;
        String currentTimeStr = DateUtil2.formatDateUtcToLocal(System.currentTimeMillis());
        String currentTimeStr2 = DateUtil2.formatSecondsClock((int) (System.currentTimeMillis() / 1000));
        // A negative start is the "now" case: the activity's camera_reset_next click passes -1 for
        // both times, so the current clock is used and validity is fixed at 24 hours.
        if (startTime  < 0) {
            epochTime = (int) (System.currentTimeMillis() / 1000);
            timeDay = DateUtil2.formatDateUtcToLocal(System.currentTimeMillis());
            timeHour =  DateUtil2.formatSecondsClock((int) (System.currentTimeMillis() / 1000));
            mExpiredTime = 24;
        } else {
            // Start and end arrive in milliseconds, so epoch seconds are derived by dividing by
            // 1000 and narrowing to int.
            epochTime = (int) (startTime / 1000);
            timeDay = DateUtil2.formatDateUtcToLocal(startTime);
            timeHour =  DateUtil2.formatSecondsClock((int) (startTime / 1000));
            // Integer division truncates to whole hours: for example, a span of 9,000,000 ms is
            // 9000 s, which gives 2 hours rather than 2.5.
            mExpiredTime = (int) ((endTime - startTime)/1000/(60 * 60));
        }
        AppLog.logCaller( "mExpiredTime:" + mExpiredTime+"  "+"timeDay:"+timeDay+"   "+"timeHour:"+timeHour);
        if (liveMode) {
            // The day and clock strings are joined with a "T" and passed twice. The live call ends
            // with the fixed 120 rather than the computed hours.
            owner.password = LockOtpApi.requestOtp(
                    1000115,
                    "<PLACEHOLDER_KEY_1>",
                    epochTime,
                    "<PLACEHOLDER_KEY_2>",
                    "<PLACEHOLDER_KEY_3>",
                    owner.fingerLockBean.getPassword(),
                    timeDay + "T" + timeHour,
                    timeDay + "T" + timeHour,
                    120);
        } else {
            // The timed path passes the computed hour count as its last argument, so the selected
            // span decides validity.
            owner.password =  LockOtpApi.resetPassword(
                    1000115,
                    "<PLACEHOLDER_KEY_1>",
                    epochTime,
                    "<PLACEHOLDER_KEY_2>",
                    "<PLACEHOLDER_KEY_3>",
                    owner.fingerLockBean.getPassword(),
                    timeDay + "T" + timeHour,
                    timeDay + "T" + timeHour,
                    mExpiredTime);
        }
        // 更新UI
        owner.runOnUiThread(new PasswordUiUpdater(this));
    }

}
