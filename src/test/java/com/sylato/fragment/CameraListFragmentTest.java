package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.WTWAT_MainActivity;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** The scenes tab (Me, then scenes): a doorbell added by the app is offered, two cameras are linked to it and one unlinked again. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CameraListFragmentTest {
    private static final String BELL = "P09DOORBELLUID000001";
    private static final String[] CAMS = {"P09LINKEDCAMUID00001", "P09LINKEDCAMUID00002"};

    @After
    public void close() {
        for (String uid : new String[]{BELL, CAMS[0], CAMS[1]}) {
            IotcDeviceManager.getInstance().removeSession(uid);
            StandInDevice.stop(uid);
        }
    }

    private static String name(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void twoCamerasAreLinkedToTheDoorbellAndOneUnlinked() throws Exception {
        StandInDevice bell = StandInDevice.start(BELL, "admin", "1234");
        bell.doorbell = true;
        StandInDevice.start(CAMS[0], "admin", "1234");
        StandInDevice.start(CAMS[1], "admin", "1234");
        FromDeviceList.reset();
        FromDeviceList.add(BELL, "Front bell", "1234");
        FromDeviceList.add(CAMS[0], "Garden", "1234");
        FromDeviceList.add(CAMS[1], "Garage", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(2);
        FromDeviceList.waitFor(() -> DeviceListFragment.findDeviceInCache(BELL).isDoorbell && FromDeviceList.device(main, 0).online
                && FromDeviceList.device(main, 1).online);
        main.findViewById(R.id.my_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.scenario_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Front bell", ((TextView) main.findViewById(R.id.doorbell_name_tv)).getText().toString());

        main.findViewById(R.id.do_rel).performClick();
        ListView addable = main.findViewById(R.id.add_cemara_lv);
        assertEquals(Arrays.asList("Garden", "Garage"), Arrays.asList(name(addable, 0, R.id.linke_device_name_tv), name(addable, 1, R.id.linke_device_name_tv)));
        addable.getAdapter().getView(0, null, addable).performClick();
        ListView linked = main.findViewById(R.id.cemara_lv);
        FromDeviceList.waitFor(() -> linked.getAdapter().getCount() == 1);
        main.findViewById(R.id.do_rel).performClick();
        addable.getAdapter().getView(1, null, addable).performClick();
        FromDeviceList.waitFor(() -> linked.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList(CAMS[0], CAMS[1]), bell.linkedCameras());

        linked.getAdapter().getView(0, null, linked).performClick();
        FromDeviceList.waitFor(() -> linked.getAdapter().getCount() == 1);
        assertEquals("Garage", name(linked, 0, R.id.linke_device_name_tv));
        assertEquals(Collections.singletonList(CAMS[1]), bell.linkedCameras());
        FromDeviceList.shot(main, "scenes");
    }

    @Test
    public void backRightAfterLinkingACameraLeavesTheScenesQuietly() throws Exception {
        StandInDevice bell = StandInDevice.start(BELL, "admin", "1234");
        bell.doorbell = true;
        StandInDevice.start(CAMS[0], "admin", "1234");
        FromDeviceList.reset();
        FromDeviceList.add(BELL, "Front bell", "1234");
        FromDeviceList.add(CAMS[0], "Garden", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(1);
        FromDeviceList.waitFor(() -> DeviceListFragment.findDeviceInCache(BELL).isDoorbell && FromDeviceList.device(main, 0).online);
        main.findViewById(R.id.my_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.scenario_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.do_rel).performClick();
        ListView addable = main.findViewById(R.id.add_cemara_lv);
        addable.getAdapter().getView(0, null, addable).performClick();
        // Back at once: the device list comes back while the doorbell's answer is on its way.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        FromDeviceList.waitFor(() -> bell.linkedCameras().size() == 1);
        FromDeviceList.settle();
        assertEquals(Collections.singletonList(CAMS[0]), bell.linkedCameras());
        assertEquals(DeviceListFragment.getInstance(), main.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void tappingAnOnlineCameraSendsItsOwnPassword() throws Exception {
        String uid = "P09OWNPASSCAMUID0001";
        StandInDevice cam = StandInDevice.start(uid, "admin", "5678");
        try {
            FromDeviceList.reset();
            FromDeviceList.add(uid, "Hall", "5678");
            WTWAT_MainActivity main = FromDeviceList.main(0);
            main.findViewById(R.id.my_mine).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            main.findViewById(R.id.scenario_ll).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ListView devices = null;
            for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CameraListFragment) devices = f.getView().findViewById(R.id.device_lv);
            }
            devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
            FromDeviceList.waitFor(() -> cam.kept(0x4119, IotcDeviceManager.SUB_PASSWORD_SWITCH) != null);
            byte[] sent = cam.kept(0x4119, IotcDeviceManager.SUB_PASSWORD_SWITCH);
            assertEquals("admin", new String(sent, 0, 32, StandardCharsets.UTF_8).trim());
            assertEquals("5678", new String(sent, 32, 32, StandardCharsets.UTF_8).trim());
        } finally {
            IotcDeviceManager.getInstance().removeSession(uid);
            StandInDevice.stop(uid);
        }
    }
}
