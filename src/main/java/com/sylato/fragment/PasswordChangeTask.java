/*
 * Reports the result of a device password change to the user. On resultCode 0 it shows a success
 * toast, finds the device by uid in the cache, stores the new password and writes it to the
 * database. After 500 ms it runs PasswordChangeResultTask to mark the device offline and reconnect
 * it. Any other code only shows a failure toast.
 */
package com.sylato.fragment;

import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

// Handles the result of a device password change
class PasswordChangeTask implements Runnable {
    final DeviceListFragment fragment;
    final int resultCode;
    final String uid;
    PasswordChangeTask(DeviceListFragment fragment, int resultCode, String uid) {
        this.fragment = fragment;
        this.resultCode = resultCode;
        this.uid = uid;
    }
    @Override public void run() {
        if (resultCode == 0) {
            MessageUtil.showToast(fragment.getActivity(), R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL, 0);
            CameraDevice device = DeviceListFragment.findDeviceInCache(uid);
            device.password = fragment.currentUid;
            DatabaseManager dbManager = DatabaseManager.getInstance();
            // The database write is skipped when the manager or its helper is missing, but the
            // delayed reconnect is still posted.
            if (dbManager != null && dbManager.getmDbHelper() != null) {
                dbManager.updateDeviceInfoByDBID(device.dbId, device.uid, device.name, "", "", "admin", device.password, device.eventNotification, device.channel, device.isPublic);
            }
            fragment.cleanupHandler.postDelayed(new PasswordChangeResultTask(this, device), 500L);
        } else {
            MessageUtil.showToast(fragment.getActivity(), R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS, 0);
        }
    }
}
