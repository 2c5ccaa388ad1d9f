/*
 * Runnable that shows a connection-failed confirm dialog for the activity held by a
 * WifiConnectListener, with an inline callback. Unlike ShowFailDialogTask, the body is only the
 * first hint, three spaces and the SSID, with no numbering or second line. Confirm sets
 * connectDone. In the main process it then opens the AP connect screen for request 1113; otherwise
 * it resets the Wi-Fi helper, restarts discovery and opens the system Wi-Fi settings for request
 * 4081.
 */
package com.velbevo;

import android.content.Intent;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.DialogHelper;
import com.sylato.util.WiFiConnectionUtil;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.dordenex.NVRIPC.R;

class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener$ShowRetryDialogTask implements Runnable{

		final WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener listener;

		WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener$ShowRetryDialogTask(WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// Does nothing once the activity is destroyed, since the dialog needs a live window.
			if(!listener.activity.isDestroyed())
			{
				DialogHelper.getInstance().showConfirmDialog(listener.activity, listener.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieBuShang), listener.activity.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianWiFiYSBSLWiFiBYZQQHD) + "   "+ listener.activity.ssid,
					new DialogHelper.DialogCallback2() {
							@Override
							public void onDismiss() {

							}

							@Override
							public void onConfirm() {
								//启动YiLianApConnectActivity
								listener.activity.connectDone = true;
								if(WTWAT_UbiaApplication.isMainProcess) {
									Intent intent = new Intent(listener.activity, WTWAT_VelbeVoApConnectActivity.class);
									listener.activity.startActivityForResult(intent, 1113);
								}else{
									WiFiConnectionUtil.getInstance().reset();
									listener.activity.mHandler.removeMessages(65299);
									listener.activity.searchDeviceInNetwork();
									listener.activity.mHandler.sendEmptyMessage(2457);

									Intent wifiSettingsIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
									listener.activity.startActivityForResult(wifiSettingsIntent, 4081);
								}
							}

							@Override
							public void cancel() {

							}
						});
			}
		}
			
	}
