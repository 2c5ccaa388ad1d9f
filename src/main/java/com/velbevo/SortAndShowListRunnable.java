/*
 * Background step of the alarm-list refresh. It sorts the owner's alarm records in place, builds
 * the display list, then posts ShowListRunnable. Any exception is swallowed, and then nothing is
 * posted.
 */
package com.velbevo;

import java.util.Collections;

class SortAndShowListRunnable implements Runnable {
    final MessageHandler handler;
    SortAndShowListRunnable(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Collections.sort(this.handler.owner.alarmRecordList);
            this.handler.owner.buildDisplayAlarmList();
            this.handler.owner.runOnUiThread(new ShowListRunnable(this));
        } catch (Exception ex) {
        }
    }
}
