package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import com.sylato.WTWAT_DeviceIpcSettingActivity;
import com.sylato.WTWAT_EventDownLoadGridActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_EventDownLoadShowUpActivity;
import com.sylato.WTWAT_EventIpcShowUpActivity;
import com.sylato.FromDeviceList;
import com.sylato.RealSleepClock;
import com.sylato.WTWAT_PIctureDownLoadShowUpActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.widget.LoadingDialog;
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
import org.robolectric.shadows.ShadowDialog;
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
    private StandInDevice device;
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
        // The native runtime fills its JNI class cache on first use and aborts the JVM when two threads do it at once
        // (Glide's picture and thumbnail loads of a half-written .jpg): fill it here, on this thread, first.
        try (java.io.FileInputStream none = new java.io.FileInputStream("/dev/null")) {
            android.graphics.BitmapFactory.decodeFileDescriptor(none.getFD());
        }
        FromDeviceList.reset();
        device = StandInDevice.start(UID, "admin", "1234");
        device.addEvent((int) now - 600, 1, 60);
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
        return eventList(FromDeviceList.main());
    }

    private ListView eventList(WTWAT_MainActivity main) throws Exception {
        Intent live = FromDeviceList.tapRow(main, UID);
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

    /** Taps the event's download icon and the menu's row, as the event list pauses; the screen the row starts. */
    private <T extends Activity> T fromMenu(ListView list, int row, Class<T> screen) throws Exception {
        list.getAdapter().getView(0, null, list).findViewById(R.id.downloadfile_img).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        opened.get(0).pause();
        return open(events, screen);
    }

    /** Leaves the screen in front; the event list comes back. */
    private void back() {
        ActivityController<?> top = opened.remove(opened.size() - 1);
        top.get().finish();
        top.pause().stop().destroy();
        FromDeviceList.front(WTWAT_EventIpcShowUpActivity.class);
        opened.get(0).resume();
    }

    /** With the camera set to a time zone 12 hours from the phone's and an event played, card recordings and pictures opened five times in a row each list the recording. */
    @Test
    public void cardRecordingsAndPicturesListTheRecordingEveryTime() throws Exception {
        WTWAT_MainActivity main = FromDeviceList.main(0);
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0);
        hub.findViewById(R.id.time_zone_change_rl).performClick();
        WTWAT_SelectTimezoneYLianIpcActivity select = FromDeviceList.open(hub, WTWAT_SelectTimezoneYLianIpcActivity.class);
        int hours = java.util.TimeZone.getDefault().getRawOffset() / 3600000;
        String far = String.format("(GMT %+03d:00)", hours >= 0 ? hours - 12 : hours + 12);
        String[] zones = hub.getResources().getStringArray(R.array.TimeZoneList);
        int place = java.util.Arrays.asList(zones).indexOf(java.util.Arrays.stream(zones).filter(z -> z.startsWith(far)).findFirst().get());
        ListView zoneList = (ListView) select.findViewById(R.id.timezonelistview);
        zoneList.getAdapter().getView(place, null, zoneList).findViewById(R.id.time_zone_change_rl).performClick();
        FromDeviceList.waitFor(() -> device.kept(0x4119, 0x4287) != null);
        select.finish();
        hub.finish();

        ListView list = eventList(main);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TextView elapsed = (TextView) events.findViewById(R.id.nowTime);
        FromDeviceList.waitFor(() -> !"00:00:00".equals(elapsed.getText().toString()));
        for (int i = 0; i < 5; i++) {
            WTWAT_EventDownLoadShowUpActivity records = fromMenu(list, R.id.download_records_tv, WTWAT_EventDownLoadShowUpActivity.class);
            ListView rows = (ListView) records.findViewById(R.id.lstEventList);
            FromDeviceList.waitFor(() -> rows.getAdapter().getCount() == 1);
            assertEquals("the row names the device", "Yard", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_device_name)).getText().toString());
            FromDeviceList.shot(records, "download_records");
            back();
            searchLastHour(fromMenu(list, R.id.download_pictures_tv, WTWAT_PIctureDownLoadShowUpActivity.class));
            back();
        }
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

    /** A recording tapped in the picture downloads, left at once by Back before it came: opened again, the tapped recording downloads anew, with its notice, and is saved. */
    @Test
    public void pictureDownloadLeftBeforeItCameStartsAnew() throws Exception {
        ListView events = eventList();
        ListView list = searchLastHour(fromMenu(events, R.id.download_pictures_tv, WTWAT_PIctureDownLoadShowUpActivity.class));
        FromDeviceList.waitFor(new File(WTWAT_UbiaApplication.doorBellImageDir + UID + "/" + (now - 600) + ".jpg")::exists);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        opened.get(opened.size() - 1).get().findViewById(R.id.left_ll).performClick();
        back();

        WTWAT_PIctureDownLoadShowUpActivity screen = fromMenu(events, R.id.download_pictures_tv, WTWAT_PIctureDownLoadShowUpActivity.class);
        ListView again = searchLastHour(screen);
        Dialog before = ShadowDialog.getLatestDialog();
        again.performItemClick(again.getAdapter().getView(0, null, again), 0, 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue("the download notice shows", notice != before && notice instanceof LoadingDialog && notice.isShowing());
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_BiMianXiaZaiYiChangQWZXZWCQGBCX),
                ((TextView) notice.findViewById(R.id.loading_content)).getText().toString());
        File file = new File(WTWAT_UbiaApplication.cameraDir + UID + "/" + (now - 600) + ".mp4");
        FromDeviceList.waitFor(() -> file.length() == FileStream.recording((int) now - 600).length);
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
