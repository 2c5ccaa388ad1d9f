/*
 * Confirm-dialog callback for RemoveDeviceClickListener: confirming hands the listener's device
 * list to its adapter activity's sendRecordingToDevices, while dismiss and cancel do nothing.
 */
package com.velbevo;

import com.sylato.util.DialogHelper;

class RemoveDeviceCallback implements DialogHelper.DialogCallback2 {


    final RemoveDeviceClickListener clickListener;

    RemoveDeviceCallback(RemoveDeviceClickListener clickListener) {
        this.clickListener=clickListener;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {

        clickListener.adapter.activity.sendRecordingToDevices(clickListener.devices);

    }

    @Override
    public void cancel() {

    }
}
