package com.sylato;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

/** A doorbell's log of the day: the stand-in doorbell's records of today show, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_DoorBellLogActivityTest {
    private static final String UID = "P10LOGSUID0000000001";
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        // The doorbell added on the add screens and online in the main screen's list (no screen opens
        // the day's log: its intent is sent).
        FromDeviceList.reset();
        device = StandInDevice.start(UID, "admin", "1234");
        device.doorbell = true;
        FromDeviceList.add(UID, "Front door", "1234");
        FromDeviceList.main(0);
    }

    @After
    public void disconnect() {
        IotcDeviceManager.getInstance().removeSession(UID);
        FromDeviceList.reset();
        StandInDevice.stop(UID);
    }

    @Test
    public void todaysRecordsOfTheDoorbellShow() throws Exception {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        int today = (int) (midnight.getTimeInMillis() / 1000);
        device.addDoorbellLog(today + 60, 5);
        device.addDoorbellLog(today + 120, 4);
        device.addDoorbellLog(today - 3600, 5);

        // opened five times in a row, with one more record each time: each lists all of the day's (not only those cached before)
        for (int i = 0; i < 5; i++) {
            device.addDoorbellLog(today + 180 + 60 * i, 4);
            int count = 3 + i;
            ActivityController<WTWAT_DoorBellLogActivity> opened = Robolectric.buildActivity(WTWAT_DoorBellLogActivity.class,
                    new Intent().putExtra("uid", UID)).setup();
            WTWAT_DoorBellLogActivity screen = opened.get();
            ListView list = (ListView) screen.findViewById(R.id.log_lv);
            FromDeviceList.waitFor(() -> list.getAdapter().getCount() == count);
            TextView newest = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.doorbell_log_type_tv);
            assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_YouRenYiDong), newest.getText().toString());
            screen.finish();
            opened.pause().stop().destroy();
        }
    }
}
