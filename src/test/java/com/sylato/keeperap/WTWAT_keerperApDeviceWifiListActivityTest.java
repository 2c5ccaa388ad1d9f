package com.sylato.keeperap;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.RangeSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import device.HotspotCamera;

/**
 * Provisioning through the camera's hotspot: the networks the camera sees are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_keerperApDeviceWifiListActivityTest {
    private HotspotCamera camera;

    @Before
    public void startCamera() throws Exception {
        System.setProperty("device.ap.host", "127.0.0.2");
        camera = new HotspotCamera("127.0.0.2").addNetwork("Home", 80).addNetwork("Office", 40);
        camera.start();
    }

    @After
    public void stopCamera() {
        camera.stop();
        System.clearProperty("device.ap.host");
    }

    @Test
    public void listsTheNetworksTheCameraSees() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_keerperApDeviceWifiListActivity.class);
        intent.putExtra("STR_IP_STR", "192.168.88.1");
        WTWAT_keerperApDeviceWifiListActivity activity = Robolectric.buildActivity(WTWAT_keerperApDeviceWifiListActivity.class, intent)
                .create().resume().get();
        ListView list = activity.findViewById(R.id.device_wifi_list);
        long end = System.currentTimeMillis() + 8000;
        while (list.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Home", ((RangeSetting) list.getAdapter().getItem(0)).name);
        assertEquals(80, ((RangeSetting) list.getAdapter().getItem(0)).maxValue);
    }
}
