/*
 * Callback for the low-battery confirm dialog that the message handler raises: confirming sets
 * power mode 2 on the owner's device through the device manager, while dismiss and cancel do
 * nothing.
 */
package com.velbevo;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.util.DialogHelper;

class DoorBellBatteryCallback implements DialogHelper.DialogCallback2 {
    final MessageHandler handler;
    DoorBellBatteryCallback(MessageHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onConfirm() {
        IotcDeviceManager.getInstance().setPowerMode(this.handler.owner.deviceUid, 2);
    }

    @Override
    public void cancel() {
    }
}
