package com.sylato.util;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import device.HotspotCamera;

/**
 * Provisioning through the camera's hotspot: the Wi-Fi is sent to the stand-in camera and the
 * sender reports the camera's answer (message 1111).
 */
@RunWith(RobolectricTestRunner.class)
public class ApConfigSenderTest {
    private HotspotCamera camera;

    @Before
    public void startCamera() throws Exception {
        System.setProperty("device.ap.host", "127.0.0.2");
        camera = new HotspotCamera("127.0.0.2").addNetwork("Home", 80);
        camera.start();
    }

    @After
    public void stopCamera() {
        camera.stop();
        System.clearProperty("device.ap.host");
    }

    @Test
    public void sendsTheNetworkToTheCameraAndReportsItsAnswer() throws Exception {
        final int[] what = {0};
        ApConfigSender sender = new ApConfigSender(RuntimeEnvironment.getApplication());
        sender.account = "Home";
        sender.password = "secret123";
        sender.targetIp = "192.168.88.1";
        sender.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        });
        sender.start6();
        long end = System.currentTimeMillis() + 5000;
        while (what[0] == 0 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        sender.stop();
        assertEquals(1111, what[0]);
        assertEquals("Home", camera.getJoinedSsid());
        assertEquals("secret123", camera.getJoinedPassword());
    }
}
