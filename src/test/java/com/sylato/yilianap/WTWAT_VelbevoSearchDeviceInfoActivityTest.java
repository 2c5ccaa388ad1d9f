package com.sylato.yilianap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.LanCamera;

/**
 * After a scan: the scanned camera is looked for on the LAN and, found there, is handed to the
 * screen that names and saves it.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_VelbevoSearchDeviceInfoActivityTest {
    private LanCamera lan;

    @Before
    public void startCamera() throws Exception {
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addCamera("CAMA1234567890ABCWTW");
        lan.start();
    }

    @After
    public void stopCamera() {
        lan.stop();
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void findsTheScannedCameraOnTheLan() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_VelbevoSearchDeviceInfoActivity.class);
        intent.putExtra("SCANRESULT_STR", "CAMA1234567890ABCWTW");
        intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
        WTWAT_VelbevoSearchDeviceInfoActivity activity = Robolectric.buildActivity(WTWAT_VelbevoSearchDeviceInfoActivity.class, intent)
                .create().start().resume().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // a permission request
            }
        }
        assertNotNull(next);
        assertEquals(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CAMA1234567890ABCWTW", next.getStringExtra("SCANRESULT_STR"));
    }

    @Test
    public void searchesAgainAfterLeavingBriefly() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_VelbevoSearchDeviceInfoActivity.class);
        intent.putExtra("SCANRESULT_STR", "CAMA1234567890ABCWTW");
        intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
        WTWAT_VelbevoSearchDeviceInfoActivity activity = Robolectric.buildActivity(WTWAT_VelbevoSearchDeviceInfoActivity.class, intent)
                .create().start().resume().pause().stop().restart().start().resume().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while ((next == null || next.getComponent() == null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(next);
        assertEquals(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
    }
}
