/*
 * Shows the connection-failed dialog for the activity reached through the held
 * WifiConnectCallback. It hands FailDialogCallback this task, so the confirm handler reaches the
 * same activity.
 */
package com.velbevo;

import com.sylato.util.DialogHelper;
import com.dordenex.NVRIPC.R;

/**
 * Posted by WifiConnectCallback.onFailed through runOnUiThread, so the dialog is always built on the UI
 * thread.
 */
class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask implements Runnable{

	final WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback callback;

	WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask(WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback callback) {

		this.callback = callback;

	}

	@Override

	public void run() {



		// This is skipped once the activity is destroyed, as the dialog needs a live window.
		if(!callback.activity.isDestroyed())

		{

			// The body is "1.", the first hint, two spaces, the SSID, a newline, then the second
			// hint.
			DialogHelper.getInstance().showConfirmDialog(callback.activity, callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang), "1."+callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianWiFiYSBSLWiFiBYZQQHD) + "  "+ callback.activity.ssid + "\n" + callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_FanHui2), new WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask$FailDialogCallback(this));

		}

	}



}
