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
 * Add by LAN search: the recorders on this machine are listed, and adding all of them puts them
 * in the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AddDeivceLanSearchActivityTest {
    private LanCamera lan;

    @Before
    public void startRecorders() throws Exception {
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        lan = new LanCamera().addRecorder("NVRA1234567890ABCWTW").addRecorder("NVRB1234567890ABCWTW");
        lan.start();
    }

    @After
    public void stopRecorders() {
        lan.stop();
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void listsTheRecordersAndAddsThemAll() throws Exception {
        WTWAT_AddDeivceLanSearchActivity activity = Robolectric.buildActivity(WTWAT_AddDeivceLanSearchActivity.class).create().resume().get();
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
        assertNotNull(DeviceListFragment.findDeviceInCache("NVRA1234567890ABCWTW"));
        assertNotNull(DeviceListFragment.findDeviceInCache("NVRB1234567890ABCWTW"));
    }
}
