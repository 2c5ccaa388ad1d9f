/*
 * Background step for doorBellMode 1: sorts the owner's alarm records in place, then posts
 * UpdateEventListRunnable to the UI thread. Exceptions are swallowed.
 */
package com.velbevo;

import java.util.Collections;

class SortEventsRunnable implements Runnable {
    final MessageHandler handler;
    SortEventsRunnable(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        try {
            Collections.sort(this.handler.owner.alarmRecordList);
            this.handler.owner.runOnUiThread(new UpdateEventListRunnable(this));
        } catch (Exception ex) {
        }
    }
}
