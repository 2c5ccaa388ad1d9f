package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.dordenex.NVRIPC.R;

import device.HotspotCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

/** The Wi-Fi step of adding a camera through its hotspot: the networks the camera sees are listed, and the one tapped comes back to the step. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_DeviceWifiListActivityTest {
    private HotspotCamera camera;

    @Before
    public void joinTheCamerasHotspot() throws Exception {
        System.setProperty("device.ap.host", "127.0.0.2");
        camera = new HotspotCamera("127.0.0.2").addNetwork("Home", 80).addNetwork("Office", 40);
        camera.start();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("IPC_CAM1");
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.88.100"));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void stopCamera() {
        camera.stop();
        System.clearProperty("device.ap.host");
    }

    @Test
    public void networksTheCameraSeesAreListedAndTheTappedOneComesBack() throws Exception {
        BrasaLixAddDeviceStepSelect1Activity step = Robolectric.buildActivity(BrasaLixAddDeviceStepSelect1Activity.class,
                new Intent().putExtra("STR_IP_STR", "192.168.88.1")).setup().get();
        step.findViewById(R.id.wifi_arrow_ll).performClick();
        Intent started = shadowOf(step).getNextStartedActivity();
        WTWAT_DeviceWifiListActivity list = Robolectric.buildActivity(WTWAT_DeviceWifiListActivity.class, started).setup().get();
        ListView networks = list.findViewById(R.id.lv_wifi_list);
        for (int i = 0; i < 200 && (networks.getAdapter() == null || networks.getAdapter().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertEquals(2, networks.getAdapter().getCount());
        assertEquals("Office(40%)", ((TextView) networks.getAdapter().getView(1, null, networks).findViewById(R.id.gateway_name_tv)).getText().toString());

        networks.performItemClick(networks.getAdapter().getView(1, null, networks), 1, 1);
        shadowOf(step).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("Office", ((TextView) step.findViewById(R.id.edtSSID)).getText().toString());
    }

    @Test
    public void networksAreListedOnceLocationIsGrantedOnFirstLaunch() throws Exception {
        // Without location access Android hides the network's name.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo onHotspot = wifi.getConnectionInfo();
        WifiInfo hidden = ShadowWifiInfo.newInstance();
        shadowOf(hidden).setSSID("<unknown ssid>");
        shadowOf(hidden).setInetAddress(InetAddress.getByName("192.168.88.100"));
        shadowOf(wifi).setConnectionInfo(hidden);
        BrasaLixAddDeviceStepSelect1Activity step = Robolectric.buildActivity(BrasaLixAddDeviceStepSelect1Activity.class,
                new Intent().putExtra("STR_IP_STR", "192.168.88.1")).setup().get();
        step.findViewById(R.id.wifi_arrow_ll).performClick();
        ActivityController<WTWAT_DeviceWifiListActivity> screen = Robolectric.buildActivity(WTWAT_DeviceWifiListActivity.class, shadowOf(step).getNextStartedActivity()).setup();
        assertEquals(6, shadowOf(screen.get()).getLastRequestedPermission().requestCode);

        // The user grants it: the name of the camera's hotspot can be read.
        shadowOf(wifi).setConnectionInfo(onHotspot);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        screen.get().onRequestPermissionsResult(6, new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        ListView networks = screen.get().findViewById(R.id.lv_wifi_list);
        for (int i = 0; i < 200 && (networks.getAdapter() == null || networks.getAdapter().getCount() < 2); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertNotNull("no list after the grant", networks.getAdapter());
        assertEquals(2, networks.getAdapter().getCount());
    }
}
