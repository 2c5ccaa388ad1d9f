package com.sylato;

import static com.sylato.DeviceAddFlowTest.follow;
import static com.sylato.DeviceAddFlowTest.tap;
import static com.sylato.DeviceAddFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import device.HotspotCamera;

/** The hotspot (AP) add from "+": the camera's hotspot found, the home network given, the hotspot way opened. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotspotAddFlowTest {
    private HotspotCamera camera;

    @After
    public void tearDown() {
        for (ActivityController<?> opened : DeviceAddFlowTest.OPENED) {
            try {
                opened.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        DeviceAddFlowTest.OPENED.clear();
        if (camera != null) {
            camera.stop();
        }
        System.clearProperty("device.ap.host");
        System.clearProperty("multicast.host");
    }

    @Test
    public void theCamerasHotspotLeadsToTheHotspotWay() throws Exception {
        System.setProperty("device.ap.host", "127.0.0.2");
        camera = new HotspotCamera("127.0.0.2").addNetwork("Home", 80).addNetwork("Office", 40);
        camera.start();
        System.setProperty("multicast.host", "127.0.0.1");
        // The screens play their prompts; the test media player knows every clip.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "MyAP_CAM1";
        hotspot.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        WifiInfo homeWifi = ShadowWifiInfo.newInstance();
        shadowOf(homeWifi).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(homeWifi);

        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        DeviceAddFlowTest.idle();
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_new_camera_tv);
        WTWAT_AddDeivceChooseActivity choose = follow(first, WTWAT_AddDeivceChooseActivity.class);
        tap(choose, R.id.add_new_camera_tv);
        final WTWAT_AddDeivceResetActivity reset = follow(choose, WTWAT_AddDeivceResetActivity.class);
        final android.view.ViewGroup hotspots = reset.findViewById(R.id.lv_wise_ap);
        waitFor(() -> hotspots.getChildCount() == 1);
        DeviceAddFlowTest.png(reset);
        hotspots.getChildAt(0).performClick();
        WTWAT_WIfiAddDeviceActivity home = follow(reset, WTWAT_WIfiAddDeviceActivity.class);
        assertEquals("Home", ((TextView) home.findViewById(R.id.tv_wifi_ssid)).getText().toString());
        ((EditText) home.findViewById(R.id.wifi_pwd_edit)).setText("secret123");
        tap(home, R.id.wifi_next_btn);
        WTWAT_FastConfigureCameraActivity configure = follow(home, WTWAT_FastConfigureCameraActivity.class);
        tap(configure, R.id.startap_bt);
        WTWAT_ConnectWifiHotspotActivity join = follow(configure, WTWAT_ConnectWifiHotspotActivity.class);
        assertEquals(242, join.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1));
    }
}
