package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import device.LanCamera;

/**
 * Wi-Fi provisioning: the network is sent (multicast, on this machine), the camera that heard it
 * announces itself, and the waiting screen opens the add screen for its UID.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_FastConfigureCameraActivityTest {
    private LanCamera lan;

    @Before
    public void startCamera() throws Exception {
        System.setProperty("multicast.host", "127.0.0.1");
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addCamera("CAMA1234567890ABCWTW");
        lan.start();
        // The screen plays its "connecting" prompt; the test media player knows every clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void stopCamera() {
        lan.stop();
        System.clearProperty("multicast.host");
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void sendsTheNetworkAndFindsTheCamera() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_FastConfigureCameraActivity.class);
        intent.putExtra("SSID_STR", "Home");
        intent.putExtra("SSID_KEY_STR2", "secret123");
        intent.putExtra("SECURITY_MODE", 2);
        WTWAT_FastConfigureCameraActivity activity = Robolectric.buildActivity(WTWAT_FastConfigureCameraActivity.class, intent)
                .create().start().resume().get();
        Intent next = null;
        long end = System.currentTimeMillis() + 15000;
        while (next == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
            while (next != null && !WTWAT_ConfigAddDeviceInfoActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName())) {
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
        assertNotNull(next);
        assertEquals("CAMA1234567890ABCWTW", next.getStringExtra("SCANRESULT_STR"));
    }
}
