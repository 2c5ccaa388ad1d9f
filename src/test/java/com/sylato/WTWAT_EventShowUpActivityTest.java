package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.vr.GLView;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;

import org.junit.After;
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

/** A recorder's event search (as its live view opens it): the recorder's events in the range are listed and a tapped one plays from its start: its picture shows, the elapsed time moves. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_EventShowUpActivityTest {
    private static final String UID = "P07NVREVENTS00000001";
    private ActivityController<WTWAT_EventShowUpActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        CameraSessionManager.getInstance().removeCamera(UID);
        FromDeviceList.reset();
        StandInDevice.stop(UID);
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void listsTheRecordersEventsAndPlaysTheTappedOne() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        StandInDevice nvr = open(now);
        search(now - 3600, now + 60);
        ListView list = controller.get().findViewById(R.id.lstEventList);
        assertEquals(2, list.getAdapter().getCount());

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(300);
        // The newest event is first: the recorder is asked to play from its start.
        assertEquals((int) now - 900, ByteUtil.bytesToInt(nvr.kept(0x4022, -1), 0));
        settle(2200);
        GLView player = controller.get().findViewById(R.id.monitorLayout1);
        assertTrue("a picture shows", player.getLastPlayingView() != null && player.getLastPlayingView().getWidth() == 640);
        assertEquals("00:00:20", ((TextView) controller.get().findViewById(R.id.totalTime)).getText().toString());
        String first = ((TextView) controller.get().findViewById(R.id.nowTime)).getText().toString();
        settle(2000);
        String then = ((TextView) controller.get().findViewById(R.id.nowTime)).getText().toString();
        assertTrue("elapsed time moves: " + first + " then " + then, !"00:00:00".equals(first) && first.compareTo(then) < 0);
        FromDeviceList.shot(controller.get(), "nvr_event_playback");
    }

    /** A new search lists fewer events than the last, whose second one was played: the tapped event of the new list plays. */
    @Test
    public void aShorterNewSearchPlaysTheTappedEvent() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        StandInDevice nvr = open(now);
        search(now - 3600, now + 60);
        ListView list = controller.get().findViewById(R.id.lstEventList);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        settle(1200);
        controller.get().findViewById(R.id.right_image2).performClick();
        search(now - 1200, now + 60);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(300);
        assertEquals((int) now - 900, ByteUtil.bytesToInt(nvr.kept(0x4022, -1), 0));
    }

    /** The snapshot button during playback saves the picture shown. */
    @Test
    public void theSnapshotButtonSavesThePlayedPicture() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        open(now);
        search(now - 3600, now + 60);
        ListView list = controller.get().findViewById(R.id.lstEventList);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        settle(2200);
        controller.get().findViewById(R.id.right_image).performClick();
        settle(500);
        assertEquals(controller.get().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC), ShadowToast.getTextOfLatestToast());
    }

    /** The recorder with two events, added on the add screens and shown online in the device list; its event search opened. */
    private StandInDevice open(long now) throws Exception {
        StandInDevice nvr = StandInDevice.start(UID, "admin", "1234");
        nvr.recorder = true;
        nvr.addEvent((int) now - 1800, 1, 30);
        nvr.addEvent((int) now - 900, 2, 20);
        FromDeviceList.reset();
        FromDeviceList.add(UID, "recorder", "1234", FromDeviceList.NVR);
        FromDeviceList.main(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_EventShowUpActivity.class)
                .putExtra("dev_uid", UID).putExtra("nvrChannel", -1).putExtra("isLive", true);
        controller = Robolectric.buildActivity(WTWAT_EventShowUpActivity.class, intent).setup();
        settle(600);
        return nvr;
    }

    private void search(long from, long to) throws InterruptedException {
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_starttime)).setText(format.format(new Date(from * 1000)));
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_endtime)).setText(format.format(new Date(to * 1000)));
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        settle(1500);
    }
}
