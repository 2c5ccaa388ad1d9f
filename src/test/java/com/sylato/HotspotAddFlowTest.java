package com.sylato;

import static com.sylato.DeviceAddFlowTest.follow;
import static com.sylato.DeviceAddFlowTest.tap;
import static com.sylato.DeviceAddFlowTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.my.IOTC.StandInDevice;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;

import org.junit.After;
import org.junit.Before;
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

/** The hotspot (AP) add from "+": the camera's hotspot found and joined, the networks it sees listed, the home network sent to it, the camera saved and listed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotspotAddFlowTest {
    private static final String UID = "HOTS1234567890ABCWTW";
    private HotspotCamera camera;

    @Before
    public void setUp() {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        com.sylato.db.DatabaseManager.manager = null;
        StandInDevice.start(UID, "admin", "admin");
    }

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
        com.tutk.IOTC.IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        System.clearProperty("device.ap.host");
        System.clearProperty("multicast.host");
    }

    @Test
    public void theCameraAddedThroughItsHotspotIsListed() throws Exception {
        System.setProperty("device.ap.host", "127.0.0.2");
        camera = new HotspotCamera("127.0.0.2", UID).addNetwork("Home", 80).addNetwork("Office", 40);
        camera.start();
        System.setProperty("multicast.host", "127.0.0.1");
        // The screens play their prompts; the test media player knows every clip.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "MyAP_IPC_CAM1";
        hotspot.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        WifiInfo homeWifi = ShadowWifiInfo.newInstance();
        shadowOf(homeWifi).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(homeWifi);

        ActivityController<WTWAT_MainActivity> mainController = Robolectric.buildActivity(WTWAT_MainActivity.class).setup();
        WTWAT_MainActivity main = mainController.get();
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
        BrasaLixAddDeviceStepSelect1Activity home = follow(reset, BrasaLixAddDeviceStepSelect1Activity.class);
        assertEquals("MyAP_IPC_CAM1", ((TextView) home.findViewById(R.id.selectUID)).getText().toString());
        assertEquals("Home", ((TextView) home.findViewById(R.id.edtSSID)).getText().toString());
        ((EditText) home.findViewById(R.id.edtKEY)).setText("secret123");
        tap(home, R.id.nextButton);
        WTWAT_FastConfigureCameraActivity configure = follow(home, WTWAT_FastConfigureCameraActivity.class);
        tap(configure, R.id.startap_bt);
        WTWAT_ConnectWifiHotspotActivity join = follow(configure, WTWAT_ConnectWifiHotspotActivity.class);
        assertEquals(242, join.getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1));
        // The user joins the camera's hotspot in the system's Wi-Fi settings.
        tap(join, R.id.wifi_list_ll);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(join).getNextStartedActivity().getAction());
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID("MyAP_IPC_CAM1");
        shadowOf(onHotspot).setInetAddress(java.net.InetAddress.getByName("192.168.88.100"));
        shadowOf(wifi).setConnectionInfo(onHotspot);
        tap(join, R.id.next_step_tv);
        BrasaLixAddDeviceStepSelect1Activity homeOnHotspot = follow(join, BrasaLixAddDeviceStepSelect1Activity.class);
        assertEquals("192.168.88.1", homeOnHotspot.getIntent().getStringExtra("STR_IP_STR"));
        // The networks the camera sees.
        tap(homeOnHotspot, R.id.wifi_arrow_ll);
        WTWAT_DeviceWifiListActivity seen = follow(homeOnHotspot, WTWAT_DeviceWifiListActivity.class);
        final ListView networks = seen.findViewById(R.id.lv_wifi_list);
        waitFor(() -> networks.getAdapter().getCount() == 2);
        DeviceAddFlowTest.png(seen);
        View homeRow = networks.getAdapter().getView(0, null, networks);
        networks.performItemClick(homeRow, 0, 0);
        assertTrue(seen.isFinishing());
        shadowOf(homeOnHotspot).receiveResult(shadowOf(homeOnHotspot).getNextStartedActivityForResult().intent, shadowOf(seen).getResultCode(), shadowOf(seen).getResultIntent());
        assertEquals("Home", ((TextView) homeOnHotspot.findViewById(R.id.edtSSID)).getText().toString());
        ((EditText) homeOnHotspot.findViewById(R.id.edtKEY)).setText("secret123");
        tap(homeOnHotspot, R.id.nextButton);
        final WTWAT_FastConfigureCameraActivity sending = follow(homeOnHotspot, WTWAT_FastConfigureCameraActivity.class);
        // The camera takes the home network; the phone goes back to it.
        waitFor(() -> "Home".equals(camera.getJoinedSsid()));
        assertEquals("secret123", camera.getJoinedPassword());
        shadowOf(wifi).setConnectionInfo(homeWifi);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The camera announces itself on the home network: its add screen opens.
        waitFor(() -> shadowOf(sending).peekNextStartedActivity() != null);
        WTWAT_ConfigAddDeviceInfoActivity save = follow(sending, WTWAT_ConfigAddDeviceInfoActivity.class);
        ((EditText) save.findViewById(R.id.login_camera_name_et)).setText("Porch");
        tap(save, R.id.finish_bt);
        waitFor(() -> save.isFinishing());
        mainController.pause().resume();
        DeviceAddFlowTest.idle();
        ListView list = main.findViewById(R.id.device_lv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(UID, ((TextView) row.findViewById(R.id.device_uid_tv)).getText().toString());
        assertEquals("Porch", ((TextView) row.findViewById(R.id.device_name_tv)).getText().toString());
    }

    @Test
    public void leavingTheHotspotSearchStopsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.<ScanResult>emptyList());
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        DeviceAddFlowTest.idle();
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_new_camera_tv);
        WTWAT_AddDeivceChooseActivity choose = follow(first, WTWAT_AddDeivceChooseActivity.class);
        tap(choose, R.id.add_new_camera_tv);
        WTWAT_AddDeivceResetActivity reset = follow(choose, WTWAT_AddDeivceResetActivity.class);
        android.view.ViewGroup hotspots = reset.findViewById(R.id.lv_wise_ap);
        // No hotspot in range: the search keeps going until the user backs out.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        tap(reset, R.id.left_ll);
        assertTrue(reset.isFinishing());
        Thread.sleep(200);
        // A camera's hotspot comes up afterwards; the closed screen no longer scans for it.
        ScanResult hotspot = new ScanResult();
        hotspot.SSID = "MyAP_IPC_CAM1";
        hotspot.capabilities = "[ESS]";
        shadowOf(wifi).setScanResults(Collections.singletonList(hotspot));
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertEquals("hotspots found after the screen was left", 0, hotspots.getChildCount());
    }
}
