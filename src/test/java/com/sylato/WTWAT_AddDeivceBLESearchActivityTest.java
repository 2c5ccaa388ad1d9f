package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.clj.blesample.BleHelper;
import com.dordenex.NVRIPC.R;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveSelectWifiActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * BLE provisioning from "+" (new camera, Bluetooth): the stand-in camera is listed by the scan, a
 * tap connects to it, the screen writes its status query, and the UID the camera answers with goes
 * on to the Wi-Fi screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealSleepClock.class, qualifiers = "w360dp-h640dp-xhdpi")
public class WTWAT_AddDeivceBLESearchActivityTest {
    private static final String UID = "BLEC1234567890ABCWTW";

    @After
    public void clear() {
        for (org.robolectric.android.controller.ActivityController<?> opened : DeviceAddFlowTest.OPENED) {
            opened.pause().stop().destroy();
        }
        DeviceAddFlowTest.OPENED.clear();
        BleHelper.getInstance().destroy();
        System.clearProperty("nvripc.ble.devices");
    }

    @Test
    public void connectsToTheFoundCameraAndHandsItsUidOn() throws Exception {
        System.setProperty("nvripc.ble.devices", "Other-Tag/AA:BB:CC:DD:EE:09/XXXX1234567890ABCWTW,Hunt-Cam/AA:BB:CC:DD:EE:02/" + UID);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        FromDeviceList.reset();
        WTWAT_MainActivity main = FromDeviceList.main();
        DeviceAddFlowTest.tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = DeviceAddFlowTest.follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        DeviceAddFlowTest.tap(first, R.id.add_new_camera_tv);
        WTWAT_AddDeivceChooseActivity choose = DeviceAddFlowTest.follow(first, WTWAT_AddDeivceChooseActivity.class);
        DeviceAddFlowTest.tap(choose, R.id.bledevice_tv);
        WTWAT_AddDeivceBLESearchActivity activity = DeviceAddFlowTest.follow(choose, WTWAT_AddDeivceBLESearchActivity.class);
        ListView list = activity.findViewById(R.id.lv_deivce_list);
        assertEquals("only the cameras are listed", 1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Intent next = null;
        // The screen writes its status query about every 4 s.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(UID, next.getStringExtra("SCANRESULT_STR"));
        assertTrue(activity.isFinishing());
        DeviceAddFlowTest.png(org.robolectric.Robolectric.buildActivity(WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class, next).setup().get());
    }
}
