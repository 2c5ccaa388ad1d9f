/*
 * Handles a tap on a device item by queuing a DeviceClickTask on the shared executor, so the
 * reconnect check runs off the click handler and reads this listener's adapter and device.
 */
package com.sylato.fragment;

import android.view.View;

import com.sylato.bean.CameraDevice;
import com.sylato.util.ExecutorHelper;

// Click listener for a device item of DeviceListAdapter
class DeviceClickListener implements View.OnClickListener {
    final DeviceListFragment.DeviceListAdapter adapter;
    final CameraDevice device;
    DeviceClickListener(DeviceListFragment.DeviceListAdapter adapter, CameraDevice device) {
        this.adapter = adapter;
        this.device = device;
    }
    @Override
    public void onClick(View v) {
        ExecutorHelper.instance.execute(new DeviceClickTask(this));
    }
}
