/*
 * UI-thread step after SortEventsRunnable. It hides the empty view, shows the recycler view, and
 * hands the sorted alarmRecordList itself, not a separate display list, to the event-log adapter
 * with the device info.
 */
package com.velbevo;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sylato.adapter.EventLogAdapter;

class UpdateEventListRunnable implements Runnable {
    final SortEventsRunnable sortEvents;
    UpdateEventListRunnable(SortEventsRunnable sortEvents) {
        this.sortEvents = sortEvents;
    }

    @Override
    public void run() {
        // Unlike ShowListRunnable, each view is null-checked here, so a missing empty view or
        // recycler view does not stop the adapter from receiving the items.
        if (this.sortEvents.handler.owner.emptyEventView != null) {
            this.sortEvents.handler.owner.emptyEventView.setVisibility(View.GONE);
        }
        // The adapter and vertical layout manager are built only on first use. The device id is
        // set again below on every run, so a changed deviceUid reaches an existing adapter too.
        if (this.sortEvents.handler.owner.eventLogAdapter == null) {
            this.sortEvents.handler.owner.eventLogAdapter = new EventLogAdapter((Context) this.sortEvents.handler.activityRef.get());
            LinearLayoutManager layManager = new LinearLayoutManager((Context) this.sortEvents.handler.activityRef.get());
            this.sortEvents.handler.owner.eventLogAdapter.setListener(this.sortEvents.handler.owner.eventItemListener);
            layManager.setOrientation(LinearLayoutManager.VERTICAL);
            if (this.sortEvents.handler.owner.eventRecyclerView != null) {
                this.sortEvents.handler.owner.eventRecyclerView.setLayoutManager(layManager);
            }
            this.sortEvents.handler.owner.eventLogAdapter.setDeviceId(this.sortEvents.handler.owner.deviceUid);
        }
        if (this.sortEvents.handler.owner.eventRecyclerView != null) {
            this.sortEvents.handler.owner.eventRecyclerView.setVisibility(View.VISIBLE);
        }
        this.sortEvents.handler.owner.eventLogAdapter.setDeviceId(this.sortEvents.handler.owner.deviceUid);
        this.sortEvents.handler.owner.eventLogAdapter.setItems(this.sortEvents.handler.owner.alarmRecordList, this.sortEvents.handler.owner.deviceInfo);
    }
}
