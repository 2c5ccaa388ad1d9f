/*
 * Runs on the UI thread after SortAndShowListRunnable has sorted the alarm records and built the
 * display list, and puts that list on screen. It hides the empty view, shows the recycler view,
 * and passes the owner's displayAlarmRecordList to the event-log adapter together with the device
 * info.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylato.adapter.EventLogAdapter;

class ShowListRunnable implements Runnable {
    final SortAndShowListRunnable sortAndShow;
    ShowListRunnable(SortAndShowListRunnable sortAndShow) {
        this.sortAndShow = sortAndShow;
    }

    @Override
    public void run() {
        this.sortAndShow.handler.owner.emptyEventView.setVisibility(View.GONE);
        this.sortAndShow.handler.owner.eventRecyclerView.setVisibility(View.VISIBLE);
        // The adapter and a vertical layout manager are created once and kept on the owner, so
        // later batches only replace the items. Their Context comes from the handler's weak
        // activity reference.
        if (this.sortAndShow.handler.owner.eventLogAdapter == null) {
            this.sortAndShow.handler.owner.eventLogAdapter = new EventLogAdapter((Context) this.sortAndShow.handler.activityRef.get());
            LinearLayoutManager layManager = new LinearLayoutManager((Context) this.sortAndShow.handler.activityRef.get());
            this.sortAndShow.handler.owner.eventLogAdapter.setListener(this.sortAndShow.handler.owner.eventItemListener);
            layManager.setOrientation(LinearLayoutManager.VERTICAL);
            this.sortAndShow.handler.owner.eventRecyclerView.setLayoutManager(layManager);
            this.sortAndShow.handler.owner.eventLogAdapter.setDeviceId(this.sortAndShow.handler.owner.deviceUid);
        }
        // The device id is set again on every run, so a changed deviceUid also reaches an adapter
        // that already exists.
        this.sortAndShow.handler.owner.eventLogAdapter.setDeviceId(this.sortAndShow.handler.owner.deviceUid);
        this.sortAndShow.handler.owner.eventLogAdapter.setItems(this.sortAndShow.handler.owner.displayAlarmRecordList, this.sortAndShow.handler.owner.deviceInfo);
        // Only devices with eventListType 1 get the onEventListShown call after the items are set.
        if (this.sortAndShow.handler.owner.deviceInfo.eventListType == 1) {
            this.sortAndShow.handler.owner.onEventListShown();
        }
    }
}
