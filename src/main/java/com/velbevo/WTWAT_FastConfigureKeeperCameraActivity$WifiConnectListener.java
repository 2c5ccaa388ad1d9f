/*
 * Wi-Fi connect callback that restarts device discovery through the activity's handler on success,
 * or on a failure while the phone already sits on the activity's SSID. Other failures produce no
 * dialog and no log.
 */
package com.velbevo;

import com.tj24.easywifi.wifi.WifiConnector;
import com.tj24.easywifi.wifi.WifiInfoReader;

class WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener implements WifiConnector.WifiConnectCallback {

        final WTWAT_FastConfigureKeeperCameraActivity activity;

        WTWAT_FastConfigureKeeperCameraActivity$WifiConnectListener(WTWAT_FastConfigureKeeperCameraActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onConnected() {
        // Pending 65299 messages are cleared first, then discovery runs and message 2457 is
        // queued.
        activity.mHandler.removeMessages(65299);
        activity.searchDeviceInNetwork();
        activity.mHandler.sendEmptyMessage(2457);
        }

        @Override
        public void onFailed(String msg) {
            // the phone may be on the target network even though the attempt reported a failure
            WifiInfoReader wifiInfo = new WifiInfoReader(activity);
            if(wifiInfo.isWifiConnected())
            {
                String ssid = wifiInfo.getConnectedSsid();
                // This is a quoted comparison: ssid Cam_01 matches only a connected value of
                // "Cam_01" including the quotes.
                if(("\"" + activity.ssid + "\"").equals(ssid))
                {
                    activity.mHandler.removeMessages(65299);
                    activity.searchDeviceInNetwork();
                    activity.mHandler.sendEmptyMessage(2457);
                }
            }
        }
    }
