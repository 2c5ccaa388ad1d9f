package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_MainActivity;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** The scenes tab (Me, then scenes) links a camera to a doorbell on the doorbell and unlinks it again. */
@RunWith(RobolectricTestRunner.class)
public class CameraListFragmentTest {
    private static final String BELL = "P09DOORBELLUID000001";
    private static final String CAM = "P09LINKEDCAMUID00001";

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(BELL);
        StandInDevice.stop(BELL);
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
    }

    private static CameraDevice device(String uid, String name, boolean doorbell) {
        CameraDevice d = new CameraDevice(uid, name, "admin", "1234", 0);
        d.name = name;
        d.isDoorbell = doorbell;
        d.deviceType = 1;
        d.online = true;
        return d;
    }

    /** The linked-camera list once it holds count rows. */
    private static ListView linked(WTWAT_MainActivity main, int count) throws InterruptedException {
        ListView list = main.findViewById(R.id.cemara_lv);
        for (int i = 0; i < 300 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }

    @Test
    public void cameraIsLinkedToTheDoorbellAndUnlinked() throws Exception {
        StandInDevice bell = StandInDevice.start(BELL, "admin", "1234");
        IotcDeviceManager.getInstance().addCamera("front bell", BELL, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(BELL);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        DeviceListFragment.instance = null;
        DeviceListFragment.cameraList.add(device(BELL, "Front bell", true));
        DeviceListFragment.cameraList.add(device(CAM, "Garden", false));
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.scenario_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front bell", ((TextView) main.findViewById(R.id.doorbell_name_tv)).getText().toString());

        main.findViewById(R.id.do_rel).performClick();
        ListView addable = main.findViewById(R.id.add_cemara_lv);
        assertEquals(1, addable.getAdapter().getCount());
        addable.getAdapter().getView(0, null, addable).performClick();
        ListView list = linked(main, 1);
        assertEquals("Garden", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.linke_device_name_tv)).getText().toString());
        assertEquals(Collections.singletonList(CAM), bell.linkedCameras());

        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(0, linked(main, 0).getAdapter().getCount());
        assertTrue(bell.linkedCameras().isEmpty());
    }
}
