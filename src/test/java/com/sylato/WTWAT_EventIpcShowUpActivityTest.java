package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.vr.GLView;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** SD-card event search: the filter's time range and type go to the stand-in device, its events come back as the list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_EventIpcShowUpActivityTest {
    private static final String UID = "EVTSEARCH00000000001";
    private final long now = System.currentTimeMillis() / 1000;
    private ActivityController<WTWAT_EventIpcShowUpActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "pw");
        device.addEvent((int) now - 1800, 1, 30);
        device.addEvent((int) now - 1200, 2, 20);
        device.addEvent((int) now - 600, 1, 10);
        // The camera added on the add screens, its row tapped, the live view's playback item.
        FromDeviceList.reset();
        FromDeviceList.add(UID, "cam", "pw");
        Intent live = FromDeviceList.tapRow(FromDeviceList.main(), UID);
        WTWAT_LiveViewYLianIPCActivity view = Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, live).setup().get();
        ((GridView) view.findViewById(R.id.live_function_gv)).performItemClick(null, 7, 0); // the playback item
        FromDeviceList.front(WTWAT_EventIpcShowUpActivity.class);
        controller = Robolectric.buildActivity(WTWAT_EventIpcShowUpActivity.class, shadowOf(view).getNextStartedActivity()).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        FromDeviceList.reset();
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
    public void findsTheDevicesEventsInTheRangeAndNoneInAnEmptyOne() throws Exception {
        assertEquals(0, search(now - 10 * 86400, now - 9 * 86400));
        assertEquals(3, search(now - 3600, now + 60));
        // the searched range, as the filter took it: month/day/hour:minute
        SimpleDateFormat shown = new SimpleDateFormat("MM/dd/HH:mm");
        assertEquals(shown.format(new Date((now - 3600) * 1000)) + "~" + shown.format(new Date((now + 60) * 1000)),
                ((TextView) controller.get().findViewById(R.id.tv_event_searchtime)).getText().toString());
    }

    /** A tapped event plays: its picture shows, the elapsed time moves and the length is the recording's; so in landscape. */
    @Test
    public void aTappedEventPlaysItsPictureElapsedTimeAndLength() throws Exception {
        assertEquals(3, search(now - 3600, now + 60));
        ListView list = controller.get().findViewById(R.id.lstEventList);
        for (int row = 1; row <= 2; row++) {
            list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
            settle(2500);
            assertPlays(row == 1 ? "00:00:20" : "00:00:30");
        }
        FromDeviceList.shot(controller.get(), "event_playback");
        controller.get().findViewById(R.id.iv_full_screen).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        // the rotated screen's new picture view draws the next frame, which comes within a second
        settle(1500);
        assertPlays("00:00:30");
        FromDeviceList.shot(controller.get(), "event_playback_land");
    }

    /** The snapshot button during playback saves the picture shown. */
    @Test
    public void theSnapshotButtonSavesThePlayedPicture() throws Exception {
        assertEquals(3, search(now - 3600, now + 60));
        ListView list = controller.get().findViewById(R.id.lstEventList);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(2500);
        controller.get().findViewById(R.id.right_image).performClick();
        settle(500);
        assertEquals(controller.get().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC), ShadowToast.getTextOfLatestToast());
    }

    private void assertPlays(String length) throws Exception {
        GLView player = controller.get().findViewById(R.id.monitorLayout1);
        assertTrue("a picture shows", player.getLastPlayingView() != null && player.getLastPlayingView().getWidth() == 640);
        assertEquals(length, ((TextView) controller.get().findViewById(R.id.totalTime)).getText().toString());
        String first = ((TextView) controller.get().findViewById(R.id.nowTime)).getText().toString();
        settle(2000);
        String then = ((TextView) controller.get().findViewById(R.id.nowTime)).getText().toString();
        assertTrue("elapsed time moves: " + first + " then " + then, !"00:00:00".equals(first) && first.compareTo(then) < 0);
    }
}
