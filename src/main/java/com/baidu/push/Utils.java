package com.baidu.push;

import android.content.Context;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;

/** Push start-up helpers for the keep-alive receivers. */
public class Utils {

	/**
	 * Whether push should be (re)initialized here: only in the app's main process. There it also
	 * registers each cached device again, so its alarms are pushed after the push process died.
	 */
	public static boolean shouldInit(Context context) {
		if (!WTWAT_UbiaApplication.isMainProcess) {
			return false;
		}
		DeviceManager.getInstance().attachContext(context.getApplicationContext());
		// After a boot the process is new and the list empty: it is read from the device table,
		// as the push receiver does.
		if (DeviceListFragment.cameraList.isEmpty()) {
			DeviceListFragment.loadDevicesFromDatabase();
		}
		for (CameraDevice device : DeviceListFragment.cameraList) {
			DeviceManager.getInstance().registerUid(device.uid);
		}
		return true;
	}
}
