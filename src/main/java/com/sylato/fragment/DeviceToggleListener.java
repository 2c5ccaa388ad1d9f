/*
 * Reacts to a tap on a device item's toggle control. A device whose online flag is false gets a
 * toast and a reconnect attempt, queued as an OfflineDeviceTask on the executor. An online device
 * has its selected flag flipped and its row rebound through the adapter.
 */
package com.sylato.fragment;

import android.view.View;

import com.sylato.bean.CameraDevice;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

// Toggles the selection of a device item, or tries to reconnect it when offline
class DeviceToggleListener implements View.OnClickListener {
    final DeviceListFragment.DeviceListAdapter adapter;
    final CameraDevice device;
    final int position;
    final DeviceListFragment.ViewHolder holder;
    DeviceToggleListener(DeviceListFragment.DeviceListAdapter adapter, CameraDevice device, int position, DeviceListFragment.ViewHolder holder) {
        this.adapter = adapter;
        this.device = device;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        CameraDevice device = this.device;
        boolean offline = device.online;
        // The local holds device.online, so this branch runs for a device that is not reported
        // online.
        if (!offline) {
            MessageUtil.showShortToast(adapter.context, R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            ExecutorHelper.instance.execute(new OfflineDeviceTask(this));
        } else if (offline || device.connectState == 2) {
            device.selected = !device.selected;
            adapter.bindItemIfVisible(position, holder);
        }
    }
}
