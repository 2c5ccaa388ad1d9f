package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.WTWAT_KeeperplusMsgHistoryActivity;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateUtil2;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The message row of the camera live view (wtwlayout_layout_keeperplus_callview) opens the
 * camera's message history, which lists the motion records the camera logged; the history sorts
 * them in the variant of model group D (version.suffix 40).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MessageHistoryEntryTest {
    private static final String UID = "MSGHISTORY0000000001";

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "40");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    @Test
    public void theLiveViewsMessageRowListsTheCamerasMotionRecords() throws Exception {
        FromDeviceList.reset();
        int now = (int) (System.currentTimeMillis() / 1000);
        StandInDevice camera = StandInDevice.start(UID, "admin", "1234");
        camera.addDoorbellLog(now - 300, 43);
        camera.addDoorbellLog(now - 200, 5);
        FromDeviceList.add(UID, "Porch", "1234", FromDeviceList.CAMERA);
        Intent live = FromDeviceList.tapRow(FromDeviceList.main(), UID);
        WTWAT_LiveViewYLianIPCActivity liveView = Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, live).setup().get();
        liveView.findViewById(R.id.keeperplus_callview_tv).performClick();

        Intent started = shadowOf(liveView).getNextStartedActivity();
        assertEquals(WTWAT_KeeperplusMsgHistoryActivity.class.getName(), started.getComponent().getClassName());
        WTWAT_KeeperplusMsgHistoryActivity history = Robolectric.buildActivity(WTWAT_KeeperplusMsgHistoryActivity.class, started).setup().get();
        ListView list = (ListView) history.findViewById(R.id.history_event_lv);
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() > 0);
        // one day, holding the motion record (the ring is not a message of this camera)
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        // the record's time as the camera logged it, in the camera's zone (this machine's), under its day
        View day = list.getAdapter().getView(0, null, list);
        ListView records = (ListView) day.findViewById(R.id.msg_lv);
        Date logged = new Date((now - 300) * 1000L);
        assertEquals(new SimpleDateFormat("dd").format(logged), ((TextView) day.findViewById(R.id.date_day_tv)).getText().toString());
        assertEquals(new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN).format(logged),
                ((TextView) records.getAdapter().getView(0, null, records).findViewById(R.id.doorbell_time_tv)).getText().toString());
        FromDeviceList.shot(liveView, "live_view_ipc_message_row");
        FromDeviceList.shot(history, "message_history");
    }
}
