package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** SD-card event search: the filter's time range and type go to the stand-in device, its events come back as the list. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_EventIpcShowUpActivityTest {
    private static final String UID = "EVTSEARCH000000001";
    private final long now = System.currentTimeMillis() / 1000;
    private ActivityController<WTWAT_EventIpcShowUpActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "pw");
        device.addEvent((int) now - 1800, 1, 30);
        device.addEvent((int) now - 1200, 2, 20);
        device.addEvent((int) now - 600, 1, 10);
        CameraDevice camera = new CameraDevice(UID, "cam", "admin", "pw", 0);
        camera.online = true;
        DeviceListFragment.deviceList.add(camera);
        IotcDeviceManager.getInstance().addCamera("cam", UID, "admin", "pw");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_EventIpcShowUpActivity.class);
        intent.putExtra("dev_uid", UID);
        intent.putExtra("isLive", true);
        controller = Robolectric.buildActivity(WTWAT_EventIpcShowUpActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.deviceList.clear();
        StandInDevice.stop(UID);
    }

    private int search(long from, long to) throws Exception {
        settle(600);
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_starttime)).setText(format.format(new Date(from * 1000)));
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_endtime)).setText(format.format(new Date(to * 1000)));
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        settle(1500);
        return ((ListView) controller.get().findViewById(R.id.lstEventList)).getAdapter().getCount();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void findsTheDevicesEventsInTheRange() throws Exception {
        assertEquals(3, search(now - 3600, now + 60));
    }

    @Test
    public void playsTheChosenRecordingFromItsStart() throws Exception {
        search(now - 3600, now + 60);
        ListView list = (ListView) controller.get().findViewById(R.id.lstEventList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(500);
        assertEquals(android.view.View.VISIBLE, controller.get().findViewById(R.id.monitorLayout).getVisibility());
        // The newest event is first: its recording plays from its start time.
        assertEquals(now - 600, IotcDeviceManager.getInstance().findSession(UID).getPlaybackTime());
    }

    @Test
    public void findsNoneInAnEmptyRange() throws Exception {
        assertEquals(0, search(now - 10 * 86400, now - 9 * 86400));
    }
}
