package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.FileStream;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_EventDownLoadGridActivity;
import com.sylato.WTWAT_EventDownLoadShowUpActivity;
import com.sylato.WTWAT_EventIpcShowUpActivity;
import com.sylato.FromDeviceList;
import com.sylato.RealSleepClock;
import com.sylato.WTWAT_PIctureDownLoadShowUpActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Date;

/**
 * The download icon of a recording in the camera's event list (live view -> recordings) shows the
 * download menu; each row opens a download screen of the device, which finds the stand-in's event.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = RealSleepClock.class)
public class EventDownloadMenuTest {
    private static final String UID = "DOWNMENU000000000001";
    private final long now = System.currentTimeMillis() / 1000;
    private Activity events;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    private static String apHost;

    /** A camera added by UID has no known address: its recordings stream from the hotspot address, the stand-in's here. */
    @BeforeClass
    public static void streamHost() {
        apHost = System.getProperty("device.ap.host");
        System.setProperty("device.ap.host", "127.0.0.1");
    }

    @AfterClass
    public static void restoreStreamHost() {
        if (apHost == null) {
            System.clearProperty("device.ap.host");
        } else {
            System.setProperty("device.ap.host", apHost);
        }
    }

    @Before
    public void setUp() throws Exception {
        FromDeviceList.reset();
        StandInDevice.start(UID, "admin", "1234").addEvent((int) now - 600, 1, 10);
        FromDeviceList.add(UID, "Yard", "1234", FromDeviceList.CAMERA);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    /** Main screen -> the camera's row -> live view -> recordings: the event list searched for the last hour. */
    private ListView eventList() throws Exception {
        Intent live = FromDeviceList.tapRow(FromDeviceList.main(), UID);
        WTWAT_LiveViewYLianIPCActivity liveView = Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, live).setup().get();
        ((GridView) liveView.findViewById(R.id.live_function_gv)).performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_PLAYBACK, 0);
        events = open(liveView, WTWAT_EventIpcShowUpActivity.class);
        return searchLastHour(events);
    }

    /** Types the last hour into the screen's search filter (it opens by itself) and confirms it; the list of what was found. */
    private ListView searchLastHour(Activity screen) throws Exception {
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_starttime)).setText(format.format(new Date((now - 3600) * 1000)));
        ((EditText) filter.getContentView().findViewById(R.id.et_screening_endtime)).setText(format.format(new Date((now + 60) * 1000)));
        filter.getContentView().findViewById(R.id.tv_confirm).performClick();
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() == 1);
        return list;
    }

    /** Taps the event's download icon and the menu's row; the screen the row starts. */
    private <T extends Activity> T openFromMenu(int row, Class<T> screen) throws Exception {
        ListView list = eventList();
        list.getAdapter().getView(0, null, list).findViewById(R.id.downloadfile_img).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("the download menu shows", menu.isShowing() && menu.getContentView().findViewById(row) != null);
        FromDeviceList.shot(menu.getContentView(), "download_menu");
        menu.getContentView().findViewById(row).performClick();
        return open(events, screen);
    }

    private <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        FromDeviceList.front(screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup();
        this.opened.add(controller);
        T opened = controller.get();
        for (int i = 0; i < 25; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(40));
            Thread.sleep(20);
        }
        return opened;
    }

    @Test
    public void eventDownloadsListTheEvent() throws Exception {
        WTWAT_EventDownLoadGridActivity screen = openFromMenu(R.id.download_events_tv, WTWAT_EventDownLoadGridActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        FromDeviceList.shot(screen, "download_events");
        // the Filter button at the right of the title bar, clear of Back, while nothing plays
        FromDeviceList.shot(events, "event_list");
        for (Activity shown : new Activity[]{events, screen}) {
            View filter = shown.findViewById(R.id.right_image2), back = shown.findViewById(R.id.left_ll);
            assertTrue(filter.isShown() && filter.getLeft() > back.getRight() && filter.getRight() == ((View) filter.getParent()).getWidth());
        }
    }

    @Test
    public void cardRecordingsListTheRecording() throws Exception {
        WTWAT_EventDownLoadShowUpActivity screen = openFromMenu(R.id.download_records_tv, WTWAT_EventDownLoadShowUpActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.lstEventList);
        FromDeviceList.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("the row names the device", "Yard", ((TextView) row.findViewById(R.id.tv_device_name)).getText().toString());
        FromDeviceList.shot(screen, "download_records");
    }

    @Test
    public void pictureDownloadsListTheEvent() throws Exception {
        WTWAT_PIctureDownLoadShowUpActivity screen = openFromMenu(R.id.download_pictures_tv, WTWAT_PIctureDownLoadShowUpActivity.class);
        ListView list = searchLastHour(screen);
        assertEquals(1, list.getAdapter().getCount());
        // the row shows the event's picture (its first frame, decoded)
        File picture = new File(WTWAT_UbiaApplication.doorBellImageDir + UID + "/" + (now - 600) + ".jpg");
        FromDeviceList.waitFor(picture::exists);
        // a tapped row of the online camera downloads the recording, and then shows it saved
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNotEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX), ShadowToast.getTextOfLatestToast());
        File file = new File(WTWAT_UbiaApplication.cameraDir + UID + "/" + (now - 600) + ".mp4");
        FromDeviceList.waitFor(() -> file.length() == FileStream.recording((int) now - 600).length);
        FromDeviceList.waitFor(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.downloadfile_img).getVisibility() == View.GONE);
        FromDeviceList.shot(screen, "download_pictures");
    }

    @Test
    public void photosOfTheDeviceListTheEvent() throws Exception {
        WTWAT_DownPhotoForSingleDeviceActivity screen = openFromMenu(R.id.download_photos_tv, WTWAT_DownPhotoForSingleDeviceActivity.class);
        ListView days = (ListView) screen.findViewById(R.id.lv_device_snapt);
        FromDeviceList.waitFor(() -> days.getAdapter().getCount() == 1);
        assertEquals("today's photos", 1, days.getAdapter().getCount());
        FromDeviceList.shot(screen, "download_photos");
    }
}
