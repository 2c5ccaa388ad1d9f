package com.sylato.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tutk.IOTC.LanSerchNVRResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import device.LanCamera;

/**
 * LAN search: the recorders on this machine answer and are reported with their UIDs.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrLanSearcherTest {
    private LanCamera lan;

    @Before
    public void startDevices() throws Exception {
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addRecorder("NVRA1234567890ABCDEF").addRecorder("NVRB1234567890ABCDEF");
        lan.start();
    }

    @After
    public void stopDevices() {
        lan.stop();
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void findsTheRecordersOnThisMachine() throws Exception {
        final List<String> found = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        NvrLanSearcher searcher = new NvrLanSearcher(34228);
        searcher.startSearchWithHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 17) {
                    LanSerchNVRResult result = (LanSerchNVRResult) msg.obj;
                    if (!found.contains(result.uid)) {
                        found.add(result.uid);
                    }
                }
            }
        }, activity);
        long end = System.currentTimeMillis() + 5000;
        while (found.size() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        searcher.close();
        assertEquals(2, found.size());
        assertTrue(found.contains("NVRA1234567890ABCDEF") && found.contains("NVRB1234567890ABCDEF"));
    }
}
