package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import device.LanCamera;

/** The add flow of the build variant 57 (model group K): a scanned camera's UID opens the AP reset screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceAddFlowVariantTest {
    private static final String UID = "APRS1234567890ABCWTW";

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "57");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @After
    public void tearDown() {
        for (org.robolectric.android.controller.ActivityController<?> opened : DeviceAddFlowTest.OPENED) {
            try {
                opened.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        DeviceAddFlowTest.OPENED.clear();
        FromDeviceList.reset();
        StandInDevice.stop(UID);
    }

    /** Every shown text of the screen, none of them its view's id name. */
    private static void readable(View view) {
        if (view instanceof TextView && view.isShown() && view.getId() != View.NO_ID) {
            String idName = view.getResources().getResourceEntryName(view.getId()).replace('_', ' ');
            assertNotEquals(idName, ((TextView) view).getText().toString().toLowerCase());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                readable(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** "+" -> by UID -> scan -> Album -> a QR of the stand-in camera: the AP reset screen. */
    private static WTWAT_VelbeVoApResetActivity scannedToApReset() throws Exception {
        StandInDevice.start(UID, "admin", "admin");
        FromDeviceList.reset();
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(DeviceAddFlowTest.Gallery.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WTWAT_MainActivity main = FromDeviceList.main();
        DeviceAddFlowTest.idle();
        com.zbar.lib.CaptureActivity capture = DeviceAddFlowTest.scanPicture(main, UID, R.id.scan_album);
        WTWAT_VelbeVoApResetActivity reset = DeviceAddFlowTest.follow(capture, WTWAT_VelbeVoApResetActivity.class);
        return reset;
    }

    @Test
    public void aScannedCameraOpensTheApResetScreenWithItsTitleBarAndNext() throws Exception {
        WTWAT_VelbeVoApResetActivity reset = scannedToApReset();
        // the screen opens with the dialog asking for the camera's hotspot id; the user closes it first
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name_change_cancel).performClick();
        FromDeviceList.shot(reset, "ap_reset");

        // back sits in left_ll, in the title bar beside "AP mode"
        View back = reset.findViewById(R.id.back);
        assertEquals(reset.findViewById(R.id.left_ll), back.getParent());
        assertEquals(reset.findViewById(R.id.title_father), ((View) back.getParent()).getParent());
        TextView title = reset.findViewById(R.id.title);
        assertEquals(reset.getString(R.string.MyCameraFcammaxmaxproStringMix_APMoShi), title.getText().toString());
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown) && back.getGlobalVisibleRect(shown));
        readable(reset.getWindow().getDecorView());
        assertTrue(reset.findViewById(R.id.camera_reset_next).getGlobalVisibleRect(shown));

        // Next asks for the hotspot id again: the first three characters of the UID, a whole UID is refused
        DeviceAddFlowTest.tap(reset, R.id.camera_reset_next);
        AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
        String asked = reset.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSheBeiUIDQSW);
        assertTrue(asked.contains("3 characters"));
        assertEquals(asked, ((TextView) named.findViewById(R.id.setting_title_tv)).getText().toString());
        FromDeviceList.shot(named.getWindow().getDecorView(), "ap_id_dialog");
        ((EditText) named.findViewById(R.id.camera_name_et)).setText(UID);
        named.findViewById(R.id.name_change_ok).performClick();
        assertEquals(asked, ShadowToast.getTextOfLatestToast());
        assertTrue(named.isShowing() && shadowOf(reset).peekNextStartedActivity() == null);
        // three characters go on to configure the camera on its hotspot
        ((EditText) named.findViewById(R.id.camera_name_et)).setText("a1b");
        named.findViewById(R.id.name_change_ok).performClick();
        WTWAT_FastConfigureKeeperCameraActivity configure = DeviceAddFlowTest.follow(reset, WTWAT_FastConfigureKeeperCameraActivity.class);
        DeviceAddFlowTest.idle();
        FromDeviceList.shot(configure, "keeper_configure");

        // the configure screen shows its title bar and no text that is its view's id name
        back = configure.findViewById(R.id.back);
        assertEquals(configure.findViewById(R.id.left_ll), back.getParent());
        title = configure.findViewById(R.id.title);
        assertEquals(configure.getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD), title.getText().toString());
        assertTrue(title.getGlobalVisibleRect(shown) && back.getGlobalVisibleRect(shown));
        readable(configure.getWindow().getDecorView());

        // no reply within the connect timeout: the screen says so, still readable
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(121));
        FromDeviceList.shot(configure, "keeper_configure_failed");
        assertEquals(configure.getString(R.string.MyCameraFcammaxmaxproStringMix_WIFIPeiZhiSB), title.getText().toString());
        readable(configure.getWindow().getDecorView());
    }

    @Test
    public void theHotspotButtonOpensAConnectScreenWithItsStepsNextAndCancel() throws Exception {
        WTWAT_VelbeVoApResetActivity reset = scannedToApReset();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name_change_cancel).performClick();
        DeviceAddFlowTest.tap(reset, R.id.add_by_hand_tv);
        WTWAT_VelbeVoApConnectActivity connect = DeviceAddFlowTest.follow(reset, WTWAT_VelbeVoApConnectActivity.class);
        FromDeviceList.shot(connect, "ap_connect");

        // a title bar holding left_ll and the title, the steps to read, no text that is its view's id name
        View leftLl = connect.findViewById(R.id.left_ll);
        TextView title = connect.findViewById(R.id.title);
        assertEquals(leftLl, connect.findViewById(R.id.back).getParent());
        assertEquals(leftLl.getParent(), title.getParent());
        assertEquals(connect.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieSheBeiWiFiRD), title.getText().toString());
        Rect shown = new Rect();
        assertTrue(title.getGlobalVisibleRect(shown) && connect.findViewById(R.id.img).getGlobalVisibleRect(shown));
        assertTrue(connect.findViewById(R.id.back).getGlobalVisibleRect(shown) && leftLl.hasOnClickListeners());
        readable(connect.getWindow().getDecorView());
        // the BLE step and the guide's views wait for the models that show them
        assertTrue(!connect.findViewById(R.id.step2_tv).isShown() && !connect.findViewById(R.id.cancel_tv2).isShown());

        // off the hotspot, Next opens the phone's Wi-Fi settings; Cancel closes the screen
        DeviceAddFlowTest.tap(connect, R.id.camera_reset_next);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(connect).getNextStartedActivity().getAction());
        DeviceAddFlowTest.tap(connect, R.id.cancel_tv);
        assertTrue(connect.isFinishing());
    }

    @Test
    public void offTheHotspotAgainNextOpensTheWifiSettings() throws Exception {
        WTWAT_VelbeVoApResetActivity reset = scannedToApReset();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.name_change_cancel).performClick();
        // the phone is on the camera's hotspot when the connect screen opens
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo onHotspot = ShadowWifiInfo.newInstance();
        shadowOf(onHotspot).setSSID("IPC_A1B");
        shadowOf(onHotspot).setInetAddress(java.net.InetAddress.getByName("192.168.88.100"));
        shadowOf(wifi).setConnectionInfo(onHotspot);
        DeviceAddFlowTest.tap(reset, R.id.add_by_hand_tv);
        WTWAT_VelbeVoApConnectActivity connect = DeviceAddFlowTest.follow(reset, WTWAT_VelbeVoApConnectActivity.class);
        // then it moves to the home network while the screen stays open
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf(home).setInetAddress(java.net.InetAddress.getByName("192.168.1.20"));
        shadowOf(wifi).setConnectionInfo(home);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        DeviceAddFlowTest.idle();
        DeviceAddFlowTest.tap(connect, R.id.camera_reset_next);
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(connect).getNextStartedActivity().getAction());
    }

    @Test
    public void theCameraFoundOnItsHotspotIsAddedAndListed() throws Exception {
        StandInDevice.start(UID, "admin", "admin");
        // the camera on its hotspot answers the app's LAN search
        LanCamera hotspotCamera = new LanCamera().addCamera(UID);
        hotspotCamera.start();
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        try {
            FromDeviceList.reset();
            org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(DeviceAddFlowTest.Gallery.class));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
            org.robolectric.android.controller.ActivityController<WTWAT_MainActivity> mainController = Robolectric.buildActivity(WTWAT_MainActivity.class).setup();
            WTWAT_MainActivity main = mainController.get();
            DeviceAddFlowTest.idle();
            com.zbar.lib.CaptureActivity capture = DeviceAddFlowTest.scanPicture(main, UID, R.id.scan_album);
            WTWAT_VelbeVoApResetActivity reset = DeviceAddFlowTest.follow(capture, WTWAT_VelbeVoApResetActivity.class);
            // the phone is on the camera's hotspot; the user types its id
            WifiInfo onHotspot = ShadowWifiInfo.newInstance();
            shadowOf(onHotspot).setSSID("IPC_A1B");
            shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(onHotspot);
            AlertDialog named = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) named.findViewById(R.id.camera_name_et)).setText("a1b");
            named.findViewById(R.id.name_change_ok).performClick();
            WTWAT_FastConfigureKeeperCameraActivity configure = DeviceAddFlowTest.follow(reset, WTWAT_FastConfigureKeeperCameraActivity.class);
            DeviceAddFlowTest.waitFor(configure::isFinishing);
            FromDeviceList.shot(configure, "keeper_configure_found");
            assertEquals(1114, shadowOf(configure).getResultCode());
            shadowOf(reset).receiveResult(shadowOf(reset).getNextStartedActivityForResult().intent, 1114, shadowOf(configure).getResultIntent());
            assertTrue(reset.isFinishing());
            mainController.pause().resume();
            DeviceAddFlowTest.idle();
            android.widget.ListView list = main.findViewById(R.id.device_lv);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(UID, ((TextView) row.findViewById(R.id.device_uid_tv)).getText().toString());
            FromDeviceList.shot(main, "keeper_added_listed");
        } finally {
            hotspotCamera.stop();
            System.clearProperty("lan.broadcast.host");
        }
    }
}
