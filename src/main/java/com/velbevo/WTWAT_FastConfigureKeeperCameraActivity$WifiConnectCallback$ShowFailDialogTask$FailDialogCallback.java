/*
 * Confirm-dialog callback handed to the dialog by ShowFailDialogTask; only onConfirm acts, while
 * dismiss and cancel leave the activity untouched. It reaches the activity through the task and
 * that task's WifiConnectCallback.
 */
package com.velbevo;

import android.content.Intent;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.DialogHelper;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;

class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask$FailDialogCallback implements DialogHelper.DialogCallback2

	{

	final WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask task;

	WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask$FailDialogCallback(WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask task) {

		this.task = task;

	}

	@Override

	public void onDismiss() {



	}



	@Override

	public void onConfirm() {

		//启动YiLianApConnectActivity

		task.callback.activity.connectDone = true;

		// connectDone is set before either branch, so both the AP screen path and the settings
		// path see the attempt as finished.
		if(WTWAT_UbiaApplication.isMainProcess) {

			Intent intent = new Intent(task.callback.activity, WTWAT_VelbeVoApConnectActivity.class);

			// The result comes back to the activity's onActivityResult under request code 1113.
			task.callback.activity.startActivityForResult(intent, 1113);

		}else{

			// Outside the main process, the Wi-Fi helper is reset and discovery restarts before
			// the settings screen opens under request code 4081.
			WiFiConnectionUtil.getInstance().reset();

			task.callback.activity.mHandler.removeMessages(65299);

			task.callback.activity.searchDeviceInNetwork();

			task.callback.activity.mHandler.sendEmptyMessage(2457);



			Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

			task.callback.activity.startActivityForResult(wifiSettingsIntent, 4081);

		}



	}



	@Override

	public void cancel() {



	}





}
