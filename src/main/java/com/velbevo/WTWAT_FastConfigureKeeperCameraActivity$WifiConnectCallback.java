/*
 * Callback for a Wi-Fi connect attempt to the activity's target SSID. Success restarts device
 * discovery on the activity's handler, and so does a failure where the phone is already on that
 * SSID. Any other failure posts ShowFailDialogTask to the UI thread. Both callbacks log the
 * activity's connectDone, connectingWifi and ssid.
 */
package com.velbevo;

import com.tj24.easywifi.wifi.WifiConnector;
import com.tj24.easywifi.wifi.WifiInfoReader;
import com.sylato.util.AppLog;

class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback implements WifiConnector.WifiConnectCallback{

	final WTWAT_FastConfigureKeeperCameraActivity activity;

	WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback(WTWAT_FastConfigureKeeperCameraActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onConnected() {
		// Queued 65299 messages are removed before searching, so a pending one does not run after
		// discovery restarts.
		activity.mHandler.removeMessages(65299);
		activity.searchDeviceInNetwork();
		activity.mHandler.sendEmptyMessage(2457);
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>onConnectSucess:"+"  connectingStop:"+activity.connectDone+"  connectingWiFI:"+activity.connectingWifi+"  mSsid:"+activity.ssid);

        
	}

	@Override
	public void onFailed(String msg) {
        AppLog.logCaller("mWiFiConnectionInterface>>>>>>onConnectFail:"+msg+"  connectingStop:"+activity.connectDone+"  connectingWiFI:"+activity.connectingWifi+"  mSsid:"+activity.ssid);
        
        // the phone may be on the target network even though the attempt reported a failure
        WifiInfoReader wifiInfo = new WifiInfoReader(activity);
        if(wifiInfo.isWifiConnected())
        {
            String ssid = wifiInfo.getConnectedSsid();
            // The expected SSID is wrapped in double quotes before comparing. For ssid Cam_01, the
            // connected value must be "Cam_01" with its quotes; a null connected SSID falls
            // through to the dialog.
            if(("\"" + activity.ssid + "\"").equals(ssid))
            {
                activity.mHandler.removeMessages(65299);
                activity.searchDeviceInNetwork();
                activity.mHandler.sendEmptyMessage(2457);
                return;
            }
        }

		activity.runOnUiThread(new WTWAT_FastConfigureKeeperCameraActivity$WifiConnectCallback$ShowFailDialogTask(this));
        
	}

}
