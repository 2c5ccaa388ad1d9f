package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** A camera's weekly recording schedule: a half-hour slot turned off on the screen reads back off. */
@RunWith(RobolectricTestRunner.class)
public class RecordScheduleTest {
    private static final String UID = "P08RECDUID0000000001";
    private CameraDevice camera;
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        camera = new CameraDevice(UID, "schedule camera", "admin", "1234", 0);
        camera.alias = UID;
        DeviceListFragment.cameraList.add(camera);
        IotcDeviceManager.getInstance().addCamera("schedule camera", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void disconnect() {
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        DeviceListFragment.cameraList.remove(camera);
        StandInDevice.stop(UID);
    }

    private WTWAT_RecodeTimeListInIpcActivity open() throws Exception {
        Intent intent = new Intent().putExtra("dev_uuid", UID).putExtra("dev_uid", UID).putExtra("mRecordType", 1);
        WTWAT_RecodeTimeListInIpcActivity screen =
                Robolectric.buildActivity(WTWAT_RecodeTimeListInIpcActivity.class, intent).setup().get();
        // The schedule is asked for 500 ms after the screen opens; its reply comes on the session thread.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return screen;
    }

    private View row(WTWAT_RecodeTimeListInIpcActivity screen, int slot) {
        ListView list = (ListView) screen.findViewById(R.id.lstTimezoneList);
        return list.getAdapter().getView(slot, null, list);
    }

    private int switchImage(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.txtTimezonetime_enable_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slotTurnedOffReadsBackOffAfterReopening() throws Exception {
        WTWAT_RecodeTimeListInIpcActivity screen = open();
        // The device has no schedule yet: Sunday's tab shows every slot on.
        screen.findViewById(R.id.camera_day0).performClick();
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, switchImage(row(screen, 3)));
        row(screen, 3).findViewById(R.id.txtTimezonetime_enable_iv).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, IotcDeviceManager.SUB_RECORD_SCHEDULE);
            Thread.sleep(10);
        }
        assertNotNull("the schedule reached the device", kept);
        assertEquals(0xFE, kept[4 + 3] & 0xFF);

        WTWAT_RecodeTimeListInIpcActivity again = open();
        assertEquals(R.drawable.wtwsrcimage_setting_switch_off, switchImage(row(again, 3)));
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, switchImage(row(again, 4)));
    }
}
