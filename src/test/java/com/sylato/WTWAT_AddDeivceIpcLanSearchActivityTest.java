package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.fragment.DeviceListFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.LanCamera;

/**
 * Add by LAN search, cameras: the cameras on this machine are listed (wired install), and adding all of them puts them
 * in the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AddDeivceIpcLanSearchActivityTest {
    private LanCamera lan;

    @Before
    public void startCameras() throws Exception {
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addCamera("CAMA1234567890ABCWTW").addCamera("CAMB1234567890ABCWTW");
        lan.start();
    }

    @After
    public void stopCameras() {
        lan.stop();
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void listsTheCamerasAndAddsThemAll() throws Exception {
        WTWAT_AddDeivceIpcLanSearchActivity activity = Robolectric.buildActivity(WTWAT_AddDeivceIpcLanSearchActivity.class).create().resume().get();
        ListView list = activity.findViewById(R.id.lv_deivce_list);
        long end = System.currentTimeMillis() + 8000;
        while ((list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());

        activity.findViewById(R.id.select_all_rel).performClick();
        activity.findViewById(R.id.select_finish).performClick();

        assertTrue(activity.isFinishing());
        DeviceListFragment.loadDevicesFromDatabase();
        assertNotNull(DeviceListFragment.findDeviceInCache("CAMA1234567890ABCWTW"));
        assertNotNull(DeviceListFragment.findDeviceInCache("CAMB1234567890ABCWTW"));
    }
}
