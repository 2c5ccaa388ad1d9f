/*
 * Runnable that shows a connection-failed confirm dialog naming the activity's target SSID, and
 * answers the confirm button with an inline callback. All state is reached through the held
 * WifiConnectCallback and its activity. Confirm sets connectDone. In the main process it then
 * opens the AP connect screen; in any other process it restarts the network search and opens the
 * system Wi-Fi settings.
 */
package com.velbevo;

import android.content.Intent;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.DialogHelper;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.dordenex.NVRIPC.R;

class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogAnonTask implements Runnable{

	final WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback callback;

	WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogAnonTask(WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback callback) {

		this.callback = callback;

	}

	@Override

	public void run() {



		// No dialog is shown once the activity is destroyed, since the dialog needs the activity's
		// live window.
		if(!callback.activity.isDestroyed())

		{

			// The body reads "1.", then the first hint, two spaces, the SSID, a newline and the
			// second hint.
			DialogHelper.getInstance().showConfirmDialog(callback.activity, callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang), "1."+callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianWiFiYSBSLWiFiBYZQQHD) + "  "+ callback.activity.ssid + "\n" + callback.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_FanHui2),new DialogHelper.DialogCallback2() {

								@Override

								public void onDismiss() {



								}



								@Override

								public void onConfirm() {

									//启动YiLianApConnectActivity

									callback.activity.connectDone = true;

									if(WTWAT_UbiaApplication.isMainProcess) {

										Intent intent = new Intent(callback.activity, WTWAT_VelbeVoApConnectActivity.class);

										callback.activity.startActivityForResult(intent, 1113);

									}else{

										WiFiConnectionUtil.getInstance().reset();

										callback.activity.mHandler.removeMessages(65299);

										callback.activity.searchDeviceInNetwork();

										callback.activity.mHandler.sendEmptyMessage(2457);



										Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);

										callback.activity.startActivityForResult(wifiSettingsIntent, 4081);

									}



								}



								@Override

								public void cancel() {



								}



							});

		}

	}





}
