package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.FromDeviceList;
import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_AddIPCDeivceLanSearchActivity;
import com.sylato.WTWAT_AddIPCDeviceChooseActivity;
import com.sylato.WTWAT_CameraResetActivity;
import com.sylato.WTWAT_FastConfigureNVRChildActivity;
import com.sylato.WTWAT_IPCWiredInstallActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.vr.GLView;
import com.tutk.IOTC.CameraSessionManager;
import com.view.timeline.MyHorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import device.LanCamera;

/** The NVR live view as the device list opens it, against the stand-in NVR with a camera on channels 0 and 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianNvrActivityTest {
    private static final String UID = "NVRP06LIVE0000000001";
    private static final String[] CAMERAS = {"CMAP06LIVE0000000002", "CMBP06LIVE0000000003"};
    /** A new camera, configured through the NVR's add cell by sound wave. */
    private static final String NEW_CAMERA = "CMCP06LIVE0000000004";
    private LanCamera lan;

    CameraDevice nvr;
    StandInDevice standIn;
    WTWAT_LiveViewYLianNvrActivity screen;
    ActivityController<WTWAT_LiveViewYLianNvrActivity> controller;

    @Before
    public void setUp() {
        FromDeviceList.reset();
    }

    @After
    public void tearDown() {
        NvrDeviceManager.getInstance().setListener(null);
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
        for (String camera : CAMERAS) {
            StandInDevice.stop(camera);
        }
        StandInDevice.stop(NEW_CAMERA);
        if (lan != null) {
            lan.stop();
        }
        System.clearProperty("multicast.host");
        org.robolectric.shadows.ShadowAudioRecord.clearSource();
        DeviceListFragment.cameraList.clear();
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        FromDeviceList.waitFor(done::getAsBoolean);
    }

    private GLView picture() {
        return ReflectionHelpers.getField(screen, "glView");
    }

    boolean frameDrawn() {
        return picture() != null && picture().getLastPlayingView() != null && picture().getLastPlayingView().getWidth() == 640;
    }

    /** Lays the screen out at a phone's size, so the channel grid binds its cells. */
    private void layOut() {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The NVR's row tapped on the main screen: its live view. */
    private void open(WTWAT_MainActivity main) throws Exception {
        Intent live = FromDeviceList.tapRow(main, UID);
        assertEquals(WTWAT_LiveViewYLianNvrActivity.class.getName(), live.getComponent().getClassName());
        controller = Robolectric.buildActivity(WTWAT_LiveViewYLianNvrActivity.class, live).setup();
        screen = controller.get();
        nvr = DeviceListFragment.findDeviceInCache(UID);
    }

    /**
     * The NVR added through the add screens, its two cameras put on its channels through the grid's
     * add cell (the chooser, the wired-install step and the LAN search of the NVR), then its live
     * view opened again from the list.
     */
    void openWithTwoChannels() throws Exception {
        Activity chooser = openChannelChooser();
        chooser.findViewById(R.id.add_using_camera_tv).performClick();
        Activity wired = Robolectric.buildActivity(WTWAT_IPCWiredInstallActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
        FromDeviceList.shot(wired, "nvr_add_channel_wired");
        wired.findViewById(R.id.camera_install_next).performClick();
        Activity search = Robolectric.buildActivity(WTWAT_AddIPCDeivceLanSearchActivity.class, shadowOf(wired).getNextStartedActivity()).setup().get();
        ListView found = (ListView) search.findViewById(R.id.lv_deivce_list);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
        assertEquals("the cameras the NVR finds", 2, found.getAdapter().getCount());
        FromDeviceList.shot(search, "nvr_add_channel_search");
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        waitFor(search::isFinishing);
        assertEquals(1112, shadowOf(search).getResultCode());
        controller.pause().stop().destroy();

        open(main);
        FromDeviceList.front(WTWAT_LiveViewYLianNvrActivity.class); // in front, as the system tells: it takes the NVR's replies
        waitFor(() -> nvr.childDevices.size() == 2 && frameDrawn());
        FromDeviceList.settle(); // looked at a moment: a second on, the screen asks the NVR's settings
        layOut();
    }

    WTWAT_MainActivity main;

    /** The NVR added through the add screens, its live view, and the chooser that its grid's add cell opens. */
    Activity openChannelChooser() throws Exception {
        standIn = StandInDevice.start(UID, "admin", "1234");
        for (String camera : CAMERAS) {
            StandInDevice.start(camera, "admin", "admin");
        }
        FromDeviceList.add(UID, "Yard", "1234", FromDeviceList.NVR);
        main = FromDeviceList.main();
        open(main);
        GridView[] grid = new GridView[1];
        waitFor(() -> {
            layOut();
            return (grid[0] = channelGrid(screen.getWindow().getDecorView())) != null;
        });
        assertNotNull("no channel grid with its add cell", grid[0]);
        layOut();
        grid[0].getChildAt(0).performClick();
        FromDeviceList.shot(screen, "nvr_live_view_empty");
        Intent choose = shadowOf(screen).getNextStartedActivity();
        assertEquals(WTWAT_AddIPCDeviceChooseActivity.class.getName(), choose.getComponent().getClassName());
        Activity chooser = Robolectric.buildActivity(WTWAT_AddIPCDeviceChooseActivity.class, choose).setup().get();
        FromDeviceList.shot(chooser, "nvr_add_channel_choose");
        return chooser;
    }

    /** The chooser's automatic configuration: the reset step, the first commit's Wi-Fi step, the configuring screen, and back. */
    @Test
    public void automaticConfigurationRunsThroughTheWifiStepAndBack() throws Exception {
        android.net.wifi.WifiInfo home = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(home);
        Activity chooser = openChannelChooser();
        assertEquals("the chooser shows only the rows it wires", false, chooser.findViewById(R.id.add_new_camera_tv).isShown());
        chooser.findViewById(R.id.automatic_configuration_tv).performClick();
        WTWAT_CameraResetActivity reset = FromDeviceList.next(chooser, WTWAT_CameraResetActivity.class);
        FromDeviceList.shot(reset, "nvr_child_reset");
        // laid out as the camera reset screen: back inside the title bar's tap area, a "Next" button
        assertEquals(reset.findViewById(R.id.left_ll), reset.findViewById(R.id.back).getParent());
        assertEquals(reset.getString(R.string.MyCameraFcammaxmaxproStringMix_XiaYiBu), ((TextView) reset.findViewById(R.id.camera_reset_next)).getText().toString());
        reset.findViewById(R.id.camera_reset_next).performClick();
        assertEquals(UID, ((CameraDevice) shadowOf(reset).peekNextStartedActivityForResult().intent.getSerializableExtra("deviceInfoNVR")).uid);
        BrasaLixAddDeviceStepSelect1Activity wifi = FromDeviceList.next(reset, BrasaLixAddDeviceStepSelect1Activity.class);
        FromDeviceList.shot(wifi, "nvr_channel_wifi_step");
        assertEquals("Home", ((TextView) wifi.findViewById(R.id.edtSSID)).getText().toString());
        ((EditText) wifi.findViewById(R.id.edtKEY)).setText("secret123");
        wifi.findViewById(R.id.nextButton).performClick();
        Intent toConfigure = shadowOf(wifi).peekNextStartedActivityForResult().intent;
        WTWAT_FastConfigureNVRChildActivity configure = FromDeviceList.next(wifi, WTWAT_FastConfigureNVRChildActivity.class);
        FromDeviceList.shot(configure, "nvr_channel_configure");
        assertEquals(UID, ((CameraDevice) toConfigure.getSerializableExtra("deviceInfoNVR")).uid);
        assertEquals("secret123", toConfigure.getStringExtra("SSID_KEY_STR2"));
        // Back from the configuring screen (confirmed) and from the Wi-Fi step: the reset step again.
        configure.findViewById(R.id.left_ll).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, configure.isFinishing());
        wifi.findViewById(R.id.left_ll).performClick();
        assertEquals(true, wifi.isFinishing());
        assertEquals(false, reset.isFinishing());
    }

    /**
     * The grid's add cell after two channels, automatic configuration, "Send sound wave": a new camera
     * hears the configuration (multicast, on this machine) and announces itself, the NVR puts it on
     * its next free channel and tells the configuring screen, which ends; the channel plays.
     */
    @Test
    public void aCameraConfiguredBySoundWaveJoinsTheNextFreeChannelAndPlays() throws Exception {
        openWithTwoChannels();
        StandInDevice.start(NEW_CAMERA, "admin", "admin");
        System.setProperty("multicast.host", "127.0.0.1");
        lan = new LanCamera().addCamera(NEW_CAMERA);
        lan.start();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        android.net.wifi.WifiInfo home = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(home);

        channelGrid(screen.getWindow().getDecorView()).getChildAt(2).performClick();
        Activity chooser = FromDeviceList.next(screen, WTWAT_AddIPCDeviceChooseActivity.class);
        chooser.findViewById(R.id.automatic_configuration_tv).performClick();
        WTWAT_CameraResetActivity reset = FromDeviceList.next(chooser, WTWAT_CameraResetActivity.class);
        FromDeviceList.shot(reset, "nvr_channel_reset_step");
        reset.findViewById(R.id.camera_reset_next).performClick();
        BrasaLixAddDeviceStepSelect1Activity wifi = FromDeviceList.next(reset, BrasaLixAddDeviceStepSelect1Activity.class);
        ((EditText) wifi.findViewById(R.id.edtKEY)).setText("secret123");
        wifi.findViewById(R.id.nextButton).performClick();
        WTWAT_FastConfigureNVRChildActivity configure = FromDeviceList.next(wifi, WTWAT_FastConfigureNVRChildActivity.class);
        configure.findViewById(R.id.control_add_status_rel).performClick();
        FromDeviceList.shot(configure, "nvr_channel_sending");
        waitFor(() -> configure.isFinishing() && String.valueOf(ShadowToast.getTextOfLatestToast()).contains("IPC_CMC"));
        assertEquals("the screen tells the camera's name", true, String.valueOf(ShadowToast.getTextOfLatestToast()).contains("IPC_CMC"));

        controller.pause().stop().destroy();
        open(main);
        waitFor(() -> nvr.childDevices.size() == 3 && frameDrawn());
        layOut();
        GridView grid = channelGrid(screen.getWindow().getDecorView());
        assertEquals(channelName(grid, 2), true, channelName(grid, 2).matches(".*3\\(IPC_CMC\\)"));
        Object before = picture().getLastPlayingView();
        grid.getChildAt(2).performClick();
        waitFor(() -> ((CameraDevice) ReflectionHelpers.getField(screen, "deviceInfo")).getChannel() == 2 && picture().getLastPlayingView() != before && frameDrawn());
        layOut();
        FromDeviceList.shot(screen, "nvr_channel_configured_plays");
    }

    /** The NVR live view's channel grid (its cells bound once laid out), or null. */
    public static GridView channelGrid(View view) {
        if (view instanceof GridView && ((GridView) view).getChildCount() > 0) {
            return (GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            GridView found = channelGrid(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String channelName(GridView grid, int position) {
        return ((TextView) grid.getChildAt(position).findViewById(R.id.nvr_child_name_tv)).getText().toString();
    }

    @Test
    public void twoCamerasPutOnChannelsAreShownSwitchedAndPlayedSideBySide() throws Exception {
        openWithTwoChannels();
        assertEquals("the NVR's channels", 2, nvr.childDevices.size());
        GridView grid = channelGrid(screen.getWindow().getDecorView());
        assertNotNull("no channel grid", grid);
        assertEquals(channelName(grid, 0), true, channelName(grid, 0).matches(".*1\\(.*\\)"));
        assertEquals(channelName(grid, 1), true, channelName(grid, 1).matches(".*2\\(.*\\)"));
        assertEquals("the stream's frame of channel 0", true, frameDrawn());
        // the header: the channel's name, then the users online (this app, the NVR's one client), not the picture's width
        TextView header = (TextView) screen.findViewById(R.id.text_number);
        waitFor(() -> header.getText().toString().startsWith(nvr.childDevices.get(0).name));
        assertEquals(nvr.childDevices.get(0).name + "1", header.getText().toString());
        FromDeviceList.shot(screen, "nvr_live_view");

        picture().receiveFrameData(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        grid.getChildAt(1).performClick();
        waitFor(() -> ((CameraDevice) ReflectionHelpers.getField(screen, "deviceInfo")).getChannel() == 1 && frameDrawn());
        CameraDevice shown = ReflectionHelpers.getField(screen, "deviceInfo");
        assertEquals("the channel shown", 1, shown.getChannel());
        assertEquals("a frame of channel 1 drawn", true, frameDrawn());

        screen.findViewById(R.id.right_image2).performClick();
        Intent multi = shadowOf(screen).getNextStartedActivity();
        while (multi.getComponent() == null) { // the view's permission request comes first
            multi = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class.getName(), multi.getComponent().getClassName());
        controller.pause();
        ActivityController<WTWAT_LiveViewYLianNvrMultiChannelPlayActivity> side = Robolectric.buildActivity(WTWAT_LiveViewYLianNvrMultiChannelPlayActivity.class, multi).setup();
        WTWAT_LiveViewYLianNvrMultiChannelPlayActivity both = side.get();
        // the picker of channels opens by itself; both are picked
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView channels = (ListView) picker.findViewById(R.id.nvr_child_list);
        assertEquals(2, channels.getAdapter().getCount());
        channels.getAdapter().getView(0, null, channels).performClick();
        channels.getAdapter().getView(1, null, channels).performClick();
        picker.findViewById(R.id.select_finish).performClick();
        GLView one = ReflectionHelpers.getField(both, "oneMonitorView");
        GLView two = ReflectionHelpers.getField(both, "twoMonitorView");
        waitFor(() -> one.getLastPlayingView() != null && two.getLastPlayingView() != null);
        FromDeviceList.shot(both, "nvr_multi_channel_play");
        assertNotNull("channel 1 plays", one.getLastPlayingView());
        assertNotNull("channel 2 plays beside it", two.getLastPlayingView());

        // then that screen is closed: the decoders of its channels stop with it
        java.util.List<Thread> renderers = new java.util.ArrayList<>();
        for (Object decoder : ReflectionHelpers.<java.util.Map<Integer, Object>>getField(both, "channelDecoders").values()) {
            renderers.add(ReflectionHelpers.getField(decoder, "drawglview"));
        }
        assertEquals("a running decoder for each channel", true, renderers.size() == 2 && renderers.stream().allMatch(t -> t != null && t.isAlive()));

        side.pause().stop().destroy();
        for (int i = 0; i < 200 && renderers.stream().anyMatch(Thread::isAlive); i++) Thread.sleep(10);
        assertEquals("decoders still running 2 s after the screen closed", false, renderers.stream().anyMatch(Thread::isAlive));
    }

    /** The playback button's storage choice, the NVR's timeline, and a time dragged to on it: its recording plays there. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp")
    public void aTimePickedOnTheTimelinePlaysTheRecording() throws Exception {
        int now = (int) (System.currentTimeMillis() / 1000);
        openWithTwoChannels();
        standIn.recorder = true;
        standIn.addEvent(now - 1800, 0, 1800);
        screen.findViewById(R.id.live_calendar_vertical_rl).performClick();
        View choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        FromDeviceList.shot(choice, "nvr_playback_storage_choice");
        choice.findViewById(R.id.pop_nvr_fl).performClick();
        layOut();
        View timeline = screen.findViewById(R.id.myHorizontalScrollView);
        assertEquals("the timeline shown", true, timeline.isShown());
        Object live = ReflectionHelpers.getField(picture(), "picture");
        // dragged back by a quarter of an hour (an hour is a quarter of the screen), and let go
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 100}, {android.view.MotionEvent.ACTION_MOVE, 140},
                {android.view.MotionEvent.ACTION_MOVE, 183}, {android.view.MotionEvent.ACTION_UP, 183}}) {
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 100, e[0], e[1], timeline.getHeight() / 2, 0));
        }
        TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
        waitFor(() -> ReflectionHelpers.getField(picture(), "picture") != live && time.getText().length() == 8);
        String first = time.getText().toString();
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        assertEquals("a time of the recording: " + first, true, java.util.stream.IntStream.rangeClosed(now - 1800, now)
                .mapToObj(s -> clock.format(new java.util.Date(s * 1000L))).anyMatch(first::equals));
        waitFor(() -> !first.equals(time.getText().toString()));
        FromDeviceList.shot(screen, "nvr_playback_playing");
        assertEquals("a played picture", true, frameDrawn());
    }

    /**
     * A quick swipe back on the NVR's timeline, let go: the ruler flings on, drawn frame by frame as
     * a phone draws it, and the recording plays from the time under the mark where it comes to rest.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1080dp-h1920dp")
    public void aFlungTimelinePlaysFromWhereTheRulerComesToRest() throws Exception {
        openWithTwoChannels();
        MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
        int now = (int) (System.currentTimeMillis() / 1000), day = timeline.getToadyStartTime(), start = Math.min(day, now - 4 * 3600);
        standIn.recorder = true;
        standIn.addEvent(start, 0, now - start);
        screen.findViewById(R.id.live_calendar_vertical_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        layOut();
        FromDeviceList.settle();
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        Runnable frame = () -> {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            ((View) timeline.getParent()).draw(canvas);
        };
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 100}, {android.view.MotionEvent.ACTION_MOVE, 130},
                {android.view.MotionEvent.ACTION_MOVE, 160}, {android.view.MotionEvent.ACTION_UP, 190}}) {
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 20, e[0], e[1], timeline.getHeight() / 2, 0));
        }
        int rest = -1;
        for (int still = 0; still < 10; still++) {
            if (timeline.getScrollX() != rest) {
                rest = timeline.getScrollX();
                still = 0;
            }
            frame.run();
        }
        float node = timeline.getResources().getDisplayMetrics().widthPixels / 4f;
        int under = day - 3 * 3600 + (int) ((rest + timeline.getWidth() / 2f) * 3600 / node);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
        java.util.function.BooleanSupplier playsThere = () -> java.util.stream.IntStream.rangeClosed(under - 60, under + 60)
                .mapToObj(s -> clock.format(new java.util.Date(s * 1000L))).anyMatch(time.getText().toString()::equals);
        for (int i = 0; i < 300 && !playsThere.getAsBoolean(); i++) {
            frame.run();
            Thread.sleep(5);
        }
        assertEquals("plays " + time.getText() + ", the ruler came to rest at " + clock.format(new java.util.Date(under * 1000L)),
                true, playsThere.getAsBoolean() && under < now - 600);
    }

    /**
     * On a phone, the NVR recordings' timeline marks the NVR's two recordings of the day at their
     * minutes; a time dragged to inside each plays it, a time dragged to the gap between them plays
     * the next recorded minute (TimelineView.findNoteTime): the second.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theTimelineMarksTheRecordingsAndAGapPlaysTheNextOne() throws Exception {
        openWithTwoChannels();
        com.view.timeline.MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
        int now = (int) (System.currentTimeMillis() / 1000), day = timeline.getToadyStartTime();
        int span = (now - day) / 60, length = Math.min(20, span / 8) * 60;
        int[] start = {day + span / 4 * 60, day + span * 5 / 8 * 60};
        standIn.recorder = true;
        for (int s : start) {
            standIn.addEvent(s, 0, length);
        }
        screen.findViewById(R.id.live_calendar_vertical_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        layOut();
        waitFor(() -> timeline.timeRuler.hasNoteAt(start[0] + length / 2) && timeline.timeRuler.hasNoteAt(start[1] + length / 2));
        assertEquals("both recordings marked on the ruler", true, markDrawn(timeline, start[0] + length / 2, day) && markDrawn(timeline, start[1] + length / 2, day));
        for (int s : new int[]{start[0] - 60, start[0] + length, start[1] - 60, start[1] + length}) {
            assertEquals("no mark at " + (s - day) / 60 + " min", false, timeline.timeRuler.hasNoteAt(s));
        }
        TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        for (int[] drag : new int[][]{{start[0] + length / 2, start[0]}, {start[0] + length + (start[1] - start[0] - length) / 2, start[1]}, {start[1] + length / 2, start[1]}}) {
            dragTo(timeline, drag[0], day);
            String let = time.getText().toString();
            waitFor(() -> !let.equals(time.getText().toString()) && java.util.stream.IntStream.range(drag[1], drag[1] + length)
                    .mapToObj(s -> clock.format(new java.util.Date(s * 1000L))).anyMatch(time.getText().toString()::equals));
        }
        layOut();
        FromDeviceList.shot(screen, "nvr_timeline_marks_gap_plays_next");
    }

    /**
     * On a phone, the playback row's four buttons show; the previous day shows its date and its
     * recording, the next day and back to live today's, the date button opens its chooser; a drag
     * after the previous day's last recording rolls back to today with today's date and recording.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theDayButtonsShowAndARollBackToNowShowsToday() throws Exception {
        openWithTwoChannels();
        MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
        int now = (int) (System.currentTimeMillis() / 1000), day = timeline.getToadyStartTime();
        int today = day + (now - day) / 120 * 60, before = day - 12 * 3600;
        standIn.recorder = true;
        standIn.addEvent(today, 0, 60);
        standIn.addEvent(before, 0, 1800);
        screen.findViewById(R.id.live_calendar_vertical_rl).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        layOut();
        FromDeviceList.shot(screen, "nvr_playback_day_buttons");
        for (int id : new int[]{R.id.date_select_pre_v, R.id.playback_date_screen_img, R.id.playback_return_live_img, R.id.date_select_next_v}) {
            android.widget.ImageView button = screen.findViewById(id);
            assertEquals("shown: " + screen.getResources().getResourceEntryName(id), true, button.getDrawable() != null && button.isShown() && button.getWidth() > 0);
        }
        TextView date = screen.findViewById(R.id.live_time_tv);
        java.text.SimpleDateFormat ymd = new java.text.SimpleDateFormat("yyyy-MM-dd");
        String[] days = {ymd.format(new java.util.Date(before * 1000L)), ymd.format(new java.util.Date(now * 1000L))};
        int[] marked = {before + 60, today + 30};
        Runnable[] taps = {() -> screen.findViewById(R.id.date_select_pre_v_ll).performClick(),
                () -> screen.findViewById(R.id.date_select_next_v_ll).performClick(),
                () -> screen.findViewById(R.id.date_select_pre_v_ll).performClick(),
                () -> screen.findViewById(R.id.playback_return_live_img).performClick(),
                () -> screen.findViewById(R.id.date_select_pre_v_ll).performClick(),
                () -> dragTo(timeline, before + 8 * 3600, timeline.getToadyStartTime())};
        for (int i = 0; i < taps.length; i++) {
            int shown = i % 2;
            taps[i].run();
            waitFor(() -> days[shown].equals(date.getText().toString()) && timeline.timeRuler.hasNoteAt(marked[shown]));
            // The marks are set as the answer comes; the screen then puts the ruler in place on its main
            // thread, which a phone does before it hands on the next touch.
            FromDeviceList.settle();
        }
        assertEquals("the ruler at today", day, timeline.getToadyStartTime());
        screen.findViewById(R.id.playback_date_screen_img).performClick();
        android.widget.PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("the date chooser", true, chooser.isShowing());
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing),
                ((TextView) chooser.getContentView().findViewById(R.id.textview_dialog_album)).getText().toString());
    }

    /** A finger drags the timeline until second (since 1970) is under its middle mark, holds, and lets go. */
    private static void dragTo(com.view.timeline.MyHorizontalScrollView timeline, int second, int day) {
        float node = timeline.getResources().getDisplayMetrics().widthPixels / 4f;
        int wanted = (int) ((3 * 3600 + second - day) * node / 3600 - timeline.getWidth() / 2f);
        int d = timeline.getScrollX() - wanted, slop = android.view.ViewConfiguration.get(timeline.getContext()).getScaledTouchSlop();
        d += d > 0 ? slop : -slop;
        long t = android.os.SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, d / 2},
                {android.view.MotionEvent.ACTION_MOVE, d}, {android.view.MotionEvent.ACTION_MOVE, d}, {android.view.MotionEvent.ACTION_UP, d}}) {
            timeline.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 200, e[0], 2000 + e[1], timeline.getHeight() / 2, 0));
        }
    }

    /** Whether the ruler, drawn as the screen draws it, shows a recording's mark (a line in its colour) within a minute of second. */
    private static boolean markDrawn(MyHorizontalScrollView timeline, int second, int day) {
        float minute = timeline.getResources().getDisplayMetrics().widthPixels / 240f, x = (180 + (second - day) / 60f) * minute;
        int colour = timeline.getContext().getColor(R.color.color_less_blue_timeline);
        boolean[] drawn = {false};
        timeline.timeRuler.draw(new android.graphics.Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x0, float y0, float x1, float y1, android.graphics.Paint paint) {
                drawn[0] |= paint.getColor() == colour && Math.abs(x0 - x) <= minute;
            }
        });
        return drawn[0];
    }

    /** On a phone's screen, NVR recordings chosen: the clock and the timeline are on the screen, and the ruler first stands at now. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneTheTimelineIsOnScreenAndFirstStandsAtNow() throws Exception {
        openWithTwoChannels();
        screen.findViewById(R.id.live_calendar_vertical_rl).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the storage choice read
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FromDeviceList.shot(screen, "nvr_playback_phone");
        MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
        TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        for (View v : new View[]{time, timeline}) {
            android.graphics.Rect seen = new android.graphics.Rect();
            boolean shown = v.getGlobalVisibleRect(seen);
            assertEquals("on the screen: " + seen + " of " + v.getHeight(), true, shown && seen.height() == v.getHeight() && seen.bottom <= height);
        }
        assertEquals("the ruler moved from the day's start", true, timeline.getScrollX() != 0);
        String[] hms = (time.getText() + "::").split(":");
        java.util.Calendar clock = java.util.Calendar.getInstance();
        int now = clock.get(java.util.Calendar.HOUR_OF_DAY) * 3600 + clock.get(java.util.Calendar.MINUTE) * 60 + clock.get(java.util.Calendar.SECOND);
        int shown = time.length() == 8 ? Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]) : -86400;
        assertEquals("the clock at now: '" + time.getText() + "'", true, Math.abs(shown - now) < 120 || Math.abs(shown - now) > 86400 - 120);
    }

    /**
     * Listen, in portrait and then in full screen, the phone turned: tapped on and off twice, the bar's
     * Listen turns listening on and off (its icon, the NVR's sound, its frames played), and the picture
     * keeps coming after each tap. In full screen the quality opens its
     * choice, Event playback's NVR recordings show the day row, the date, the clock and the ruler with the
     * recording marked, a drag inside it plays it; Presets and Channels, which full screen never wires, are
     * not shown; Exit full screen returns to portrait, where channel 2's Event playback marks the recording too.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void inFullScreenTheBarWorksAndEventPlaybackShowsTheTimeline() throws Exception {
        openWithTwoChannels();
        FromDeviceList.front(WTWAT_LiveViewYLianNvrActivity.class); // it plays sound only while in front, as the system tells
        showChannel(1);
        String second = nvr.childDevices.get(1).name;
        TextView[] title = {screen.findViewById(R.id.title)};
        waitFor(() -> second.equals(title[0].getText().toString()));
        listenTwice(R.id.live_sound_vertical_rl, "portrait");
        screen.findViewById(R.id.live_amplify_vertical_rl).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        screen = controller.configurationChange().visible().get();
        FromDeviceList.settle();
        FromDeviceList.shot(screen, "nvr_live_view_landscape");
        assertEquals("full screen on channel 2's camera", second, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        assertEquals("the NVR streams channel 2", 1, standIn.kept(0x4014, -1)[0]);
        for (int id : new int[]{R.id.live_preset_vertical_rl, R.id.live_other_choose_fl}) {
            View v = screen.findViewById(id);
            assertEquals("not shown: " + screen.getResources().getResourceEntryName(id), false, v != null && v.isShown());
        }
        listenTwice(R.id.live_sound_vertical_fl, "landscape");
        tapShown(R.id.live_regulate_vertical_fl);
        android.widget.PopupWindow quality = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("the quality's choice", true, quality.isShowing() && quality.getContentView().findViewById(R.id.pop_hd_fl) != null);
        quality.dismiss();
        MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
        int now = (int) (System.currentTimeMillis() / 1000), day = timeline.getToadyStartTime(), start = day + (now - day) / 120 * 60;
        standIn.recorder = true;
        standIn.addEvent(start, 0, 60);
        tapShown(R.id.live_calendar_vertical_fl);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        FromDeviceList.layout(screen.getWindow().getDecorView());
        waitFor(() -> timeline.timeRuler.hasNoteAt(start + 30));
        assertEquals("the recording marked on the ruler: full screen, channel 2", true, markDrawn(timeline, start + 30, day));
        for (int id : new int[]{R.id.date_select_pre_v, R.id.playback_date_screen_img, R.id.playback_return_live_img, R.id.date_select_next_v,
                R.id.live_time_tv, R.id.rockbacktoLive_photo, R.id.myHorizontalScrollView}) {
            View v = screen.findViewById(id);
            assertEquals("shown: " + screen.getResources().getResourceEntryName(id), true, v.isShown() && v.getWidth() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect()));
        }
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(now * 1000L)), ((TextView) screen.findViewById(R.id.live_time_tv)).getText().toString());
        TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        dragTo(timeline, start + 30, day);
        waitFor(() -> java.util.stream.IntStream.range(start, start + 60).mapToObj(s -> clock.format(new java.util.Date(s * 1000L))).anyMatch(time.getText().toString()::equals));
        FromDeviceList.shot(screen, "nvr_playback_landscape");
        assertEquals("a played picture", true, frameDrawn());
        tapShown(R.id.live_amplify_vertical_fl);
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR, screen.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        screen = controller.configurationChange().visible().get();
        FromDeviceList.shot(screen, "nvr_full_screen_exited");
        assertEquals("the portrait view's full screen", true, screen.findViewById(R.id.live_amplify_vertical_rl).isShown());
        assertEquals("back on channel 2's camera", second, ((TextView) screen.findViewById(R.id.title)).getText().toString());
        tapShown(R.id.live_calendar_vertical_rl);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
        FromDeviceList.layout(screen.getWindow().getDecorView());
        MyHorizontalScrollView ruler = screen.findViewById(R.id.myHorizontalScrollView);
        waitFor(() -> ruler.timeRuler.hasNoteAt(start + 30));
        assertEquals("the recording marked on the ruler: portrait, channel 2", true, markDrawn(ruler, start + 30, day));
        dragTo(ruler, start + 30, day); // so that the shot shows the mark
        FromDeviceList.shot(screen, "nvr_playback_portrait_channel2");
    }

    /**
     * A recording played from NVR recordings, then Live, in portrait and in full screen: the NVR stops
     * the recording and streams live, the clock and the ruler stay at now, and Event playback opens at now.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void liveAfterAPlayedRecordingReturnsToNow() throws Exception {
        openWithTwoChannels();
        int now = (int) (System.currentTimeMillis() / 1000), day = ((MyHorizontalScrollView) screen.findViewById(R.id.myHorizontalScrollView)).getToadyStartTime();
        int start = day + (now - day) / 120 * 60;
        standIn.recorder = true;
        standIn.addEvent(start, 0, 60);
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        for (int calendar : new int[]{R.id.live_calendar_vertical_rl, R.id.live_calendar_vertical_fl}) {
            MyHorizontalScrollView timeline = screen.findViewById(R.id.myHorizontalScrollView);
            TextView time = screen.findViewById(R.id.rockbacktoLive_photo);
            BooleanSupplier atNow = () -> Math.abs((int) ReflectionHelpers.callInstanceMethod(timeline, "middleTime") - System.currentTimeMillis() / 1000) < 60
                    && java.util.stream.LongStream.range(-15, 15).mapToObj(s -> clock.format(new java.util.Date(System.currentTimeMillis() + s * 1000))).anyMatch(time.getText().toString()::equals);
            tapShown(calendar);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_nvr_fl).performClick();
            FromDeviceList.layout(screen.getWindow().getDecorView());
            waitFor(() -> timeline.timeRuler.hasNoteAt(start + 30));
            assertEquals("the recording marked on the ruler: " + (calendar == R.id.live_calendar_vertical_rl ? "portrait" : "full screen") + ", channel 1", true, markDrawn(timeline, start + 30, day));
            assertEquals("Event playback opens at now: " + time.getText(), true, atNow.getAsBoolean());
            dragTo(timeline, start + 30, day);
            waitFor(() -> java.util.stream.IntStream.range(start, start + 60).mapToObj(s -> clock.format(new java.util.Date(s * 1000L))).anyMatch(time.getText().toString()::equals));
            FromDeviceList.settle(); // it plays a moment
            Object played = ReflectionHelpers.getField(picture(), "picture");
            tapShown(R.id.playback_return_live_img);
            Thread.sleep(1500); // the recording's next frame would have come
            FromDeviceList.settle();
            assertEquals("live, clock and ruler at now: " + time.getText(), true, atNow.getAsBoolean() && ReflectionHelpers.getField(picture(), "picture") != played);
            FromDeviceList.shot(screen, calendar == R.id.live_calendar_vertical_rl ? "nvr_live_after_playback" : "nvr_live_after_playback_landscape");
            if (calendar == R.id.live_calendar_vertical_rl) {
                tapShown(R.id.live_amplify_vertical_rl);
                RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
                screen = controller.configurationChange().visible().get();
            }
        }
    }

    /**
     * Listen tapped on, off, on and off: after each tap the icon and the NVR's sound follow, its frames
     * are played (the player reports each) only while on, and new pictures are decoded two seconds on.
     */
    private void listenTwice(int button, String view) throws Exception {
        com.tutk.IOTC.IotcSession session = CameraSessionManager.getInstance().findCamera(UID);
        for (boolean on : new boolean[]{true, false, true, false}) {
            tapShown(button);
            FromDeviceList.settle();
            FromDeviceList.shot(screen, "nvr_listen_" + view + (on ? "_on" : "_off"));
            assertEquals("listening", on, (boolean) ReflectionHelpers.getField(screen, "audioStarted"));
            View icon = screen.findViewById(R.id.live_sound_vertical_iv);
            assertEquals("the icon shown", true, icon.isShown() && icon.getWidth() > 0);
            assertEquals("the icon", on ? R.drawable.wtwsrcimage_selector_live_sound_img : R.drawable.wtwsrcimage_selector_live_sound_mute_img,
                    shadowOf(icon.getBackground()).getCreatedFromResId());
            assertEquals("the NVR sends its sound", on, standIn.sound);
            long played = session.getPlaybackTime();
            Thread.sleep(1000);
            assertEquals("its frames played", on, session.getPlaybackTime() != played);
            Object shown = ReflectionHelpers.getField(picture(), "picture");
            for (int i = 0; i < 10 && ReflectionHelpers.getField(picture(), "picture") == shown; i++) {
                FromDeviceList.settle();
            }
            assertEquals("a picture decoded after Listen " + (on ? "on" : "off"), true, ReflectionHelpers.getField(picture(), "picture") != shown);
        }
    }

    /** Taps a button of the screen, which must be on it. */
    private void tapShown(int id) {
        FromDeviceList.layout(screen.getWindow().getDecorView());
        View v = screen.findViewById(id);
        assertEquals("shown: " + screen.getResources().getResourceEntryName(id), true, v.isShown() && v.getWidth() > 0);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The quality choice on channel 2 in portrait and in full screen: its rows show their words on the screen at a size
     * a finger can tap, and a pick asks the NVR for that quality and labels the button, which keeps it when
     * the user comes back to the screen; the NVR is asked for the quality labelled on opening, on coming back
     * and after Listen on and off.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void theQualityChoiceIsReadAndPickedInPortraitAndInFullScreen() throws Exception {
        openWithTwoChannels();
        assertAsked("SD", "on opening");
        showChannel(1);
        pickQuality(R.id.live_regulate_vertical_rl, R.id.pop_hd_fl, 1, "HD", "nvr_quality_portrait");
        controller.pause().resume();
        assertAsked("HD", "on coming back");
        screen.findViewById(R.id.live_amplify_vertical_rl).performClick();
        RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
        screen = controller.configurationChange().visible().get();
        assertAsked("HD", "in full screen");
        pickQuality(R.id.live_regulate_vertical_fl, R.id.pop_hd_fl, 1, "HD", "nvr_quality_landscape");
        pickQuality(R.id.live_regulate_vertical_fl, R.id.pop_vga_fl, 2, "SD", null);
        controller.pause().resume();
        assertAsked("SD", "on coming back in full screen");
        tapShown(R.id.live_sound_vertical_fl);
        tapShown(R.id.live_sound_vertical_fl);
        assertAsked("SD", "after Listen on and off in full screen");
        tapShown(R.id.live_amplify_vertical_fl);
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
        screen = controller.configurationChange().visible().get();
        tapShown(R.id.live_sound_vertical_rl);
        tapShown(R.id.live_sound_vertical_rl);
        assertAsked("SD", "after Listen on and off");
    }

    /** The quality button's label, and the quality the NVR was last asked for (its live request) as the label says. */
    private void assertAsked(String label, String when) throws Exception {
        FromDeviceList.settle();
        assertEquals("the label " + when, label, ((TextView) screen.findViewById(R.id.live_regulate_tv)).getText().toString());
        assertEquals("the quality the NVR was last asked for " + when, "HD".equals(label) ? 1 : 2, standIn.kept(0x4014, -1)[4]);
    }

    /** Opens the quality choice with its button, looks at each row shown, and taps one. */
    private void pickQuality(int button, int pick, int quality, String label, String png) throws Exception {
        tapShown(button);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View window = popup.getContentView().getRootView();
        android.view.WindowManager.LayoutParams at = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
        android.util.DisplayMetrics size = screen.getResources().getDisplayMetrics();
        assertEquals("the choice on the screen", true, popup.isShowing() && at.x >= 0 && at.y >= 0
                && at.x + window.getWidth() <= size.widthPixels && at.y + window.getHeight() <= size.heightPixels);
        if (png != null && System.getProperty("screens") != null) {
            Bitmap shot = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(shot);
            screen.getWindow().getDecorView().draw(canvas);
            canvas.translate(at.x, at.y);
            window.draw(canvas);
            try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + png + ".png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        for (int id : new int[]{R.id.pop_vga_fl, R.id.pop_hd_fl, R.id.pop_1080p_fl}) {
            ViewGroup row = popup.getContentView().findViewById(id);
            if (row.getVisibility() != View.VISIBLE) continue;
            TextView words = (TextView) row.getChildAt(0);
            android.graphics.Rect seen = new android.graphics.Rect();
            String name = screen.getResources().getResourceEntryName(id);
            assertEquals("a row a finger can tap: " + name, true, row.getHeight() >= 40 * size.density
                    && row.getGlobalVisibleRect(seen) && seen.height() == row.getHeight());
            assertEquals("its words read whole: " + name, true, words.length() > 0
                    && words.getGlobalVisibleRect(seen) && seen.height() == words.getHeight() && seen.width() == words.getWidth());
        }
        popup.getContentView().findViewById(pick).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> standIn.kept(0x4014, -1) != null && standIn.kept(0x4014, -1)[4] == quality);
        assertEquals("the quality the NVR is asked for", quality, standIn.kept(0x4014, -1)[4]);
        assertEquals("the label", label, ((TextView) screen.findViewById(R.id.live_regulate_tv)).getText().toString());
        assertEquals("the choice closed", false, popup.isShowing());
    }

    /** Presets added through the panel's add row and its name dialog (an empty name refused). */
    private void addPresets(String... names) {
        for (String name : names) {
            assertWholeOnScreen(screen.findViewById(R.id.add_preset_ll));
            screen.findViewById(R.id.add_preset_ll).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.add_preset_name_et)).setText(name);
            dialog.findViewById(R.id.name_change_ok).performClick();
            if (name.isEmpty()) {
                assertEquals("an empty name is refused", true, dialog.isShowing());
                dialog.dismiss();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The preset panel shown afresh (hidden first if shown): the NVR's list of the channel on screen, as read. */
    private ListView presets() throws Exception {
        View toggle = screen.findViewById(R.id.live_preset_vertical_rl);
        if (screen.findViewById(R.id.live_preset_panel_ll).getVisibility() == View.VISIBLE) {
            toggle.performClick();
        }
        toggle.performClick();
        waitFor(() -> screen.findViewById(R.id.getting_preset_tip).getVisibility() == View.GONE);
        return (ListView) screen.findViewById(R.id.liv_preset_lv);
    }

    /** The preset panel hidden if shown (the grid shows again) and a channel's cell tapped: once the screen is on that channel's stream, as a user sees it. */
    private void showChannel(int channel) throws Exception {
        if (screen.findViewById(R.id.live_preset_panel_ll).getVisibility() == View.VISIBLE) {
            screen.findViewById(R.id.live_preset_vertical_rl).performClick();
        }
        layOut();
        picture().receiveFrameData(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        channelGrid(screen.getWindow().getDecorView()).getChildAt(channel).performClick();
        waitFor(() -> ((CameraDevice) ReflectionHelpers.getField(screen, "deviceInfo")).getChannel() == channel
                && (int) ReflectionHelpers.getField(screen, "channel") == channel && frameDrawn());
    }

    /** On a phone, channel 2's Presets bring up the pan/tilt pad on the screen beside the panel's add row; a finger's drag on it moves channel 2's camera. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void onAPhoneThePadShowsWithThePresetsAndMovesChannel2() throws Exception {
        openWithTwoChannels();
        presets();
        showChannel(1);
        presets();
        FromDeviceList.shot(screen, "nvr_ptz_pad");
        View decor = screen.getWindow().getDecorView(), pad = screen.findViewById(R.id.mycircle);
        float dp = screen.getResources().getDisplayMetrics().density;
        assertWholeOnScreen(pad);
        assertWholeOnScreen(screen.findViewById(R.id.add_preset_ll));
        assertEquals("a pad a finger can use", true, pad.getHeight() >= 120 * dp);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        float x = at[0] + pad.getWidth() / 2f, y = at[1] + pad.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (float[] e : new float[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, pad.getWidth() / 3f},
                {android.view.MotionEvent.ACTION_UP, pad.getWidth() / 3f}}) {
            decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t += 100, (int) e[0], x + e[1], y, 0));
        }
        waitFor(() -> standIn.kept(0x402A, -1) != null);
        org.junit.Assert.assertArrayEquals("channel 2 moved right at the NVR", com.tutk.IOTC.IOTCProtocol.NvrCommand.buildPtz(1, 6), standIn.kept(0x402A, -1));
    }

    private void assertWholeOnScreen(View v) {
        FromDeviceList.layout(screen.getWindow().getDecorView());
        android.graphics.Rect seen = new android.graphics.Rect();
        assertEquals("whole on the screen at a size a finger can tap: " + screen.getResources().getResourceEntryName(v.getId()), true, v.isShown()
                && v.getGlobalVisibleRect(seen) && seen.height() == v.getHeight() && seen.width() == v.getWidth()
                && v.getHeight() >= 40 * screen.getResources().getDisplayMetrics().density);
    }

    private static String presetName(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.preset_name_tv)).getText().toString();
    }

    /** Two presets added from the preset panel, listed, one gone to and renamed; then channel 2's own (one also replaced), while channel 1 keeps its; leaving channel 2 stops its pan/tilt. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void presetsAreAddedListedAndGoneTo() throws Exception {
        openWithTwoChannels();
        presets();
        addPresets("", "Gate", "Door");
        // the panel shown again reads the NVR's list
        ListView list = presets();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        layOut();
        FromDeviceList.shot(screen, "nvr_presets");
        assertWholeOnScreen(screen.findViewById(R.id.add_preset_ll));
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Door", ((TextView) row.findViewById(R.id.preset_name_tv)).getText().toString());
        row.findViewById(R.id.preset_name_tv).performClick();
        waitFor(() -> standIn.kept(0x1001, -1) != null);
        assertEquals("the NVR went to a preset", 0x0c, standIn.kept(0x1001, -1)[0]);
        assertEquals("the second preset's id", 2, standIn.kept(0x1001, -1)[2]);

        // a renamed preset shows its new name at once, and its dialog closes
        list.getAdapter().getView(0, null, list).findViewById(R.id.rename_tv).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.add_preset_name_et)).setText("Porch");
        rename.findViewById(R.id.name_change_ok).performClick();
        waitFor(() -> !rename.isShowing() && list.getAdapter().getCount() == 2
                && "Porch".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.preset_name_tv)).getText().toString()));
        assertEquals(false, rename.isShowing());
        layOut();
        FromDeviceList.shot(screen, "nvr_preset_renamed");

        // channel 2: its presets are its own
        showChannel(1);
        assertEquals("channel 2 has no presets yet", 0, presets().getCount());
        addPresets("Shed", "Lane");
        ListView second = presets();
        waitFor(() -> second.getAdapter().getCount() == 2);
        assertEquals("Shed", presetName(second, 0));
        assertEquals("Lane", presetName(second, 1));
        layOut();
        FromDeviceList.shot(screen, "nvr_presets_channel2");
        second.getAdapter().getView(1, null, second).findViewById(R.id.preset_name_tv).performClick();
        waitFor(() -> standIn.kept(0x1001, -1)[5] == 1);
        assertEquals("channel 2's camera went to its second preset", 2, standIn.kept(0x1001, -1)[2]);
        // Replace: the NVR keeps channel 2's view under that preset
        second.getAdapter().getView(1, null, second).findViewById(R.id.replace_tv).performClick();
        java.util.Map<String, byte[]> kept = ReflectionHelpers.getField(standIn, "kept");
        waitFor(() -> kept.containsKey(0x2130 + ":7:1"));
        org.junit.Assert.assertArrayEquals("channel 2's Lane replaced", com.tutk.IOTC.IOTCProtocol.PresetReq.buildPreset("Lane".getBytes(), 2), kept.get(0x2130 + ":7:1"));
        second.getAdapter().getView(0, null, second).findViewById(R.id.rename_tv).performClick();
        Dialog barn = ShadowDialog.getLatestDialog();
        ((EditText) barn.findViewById(R.id.add_preset_name_et)).setText("Barn");
        barn.findViewById(R.id.name_change_ok).performClick();
        waitFor(() -> second.getAdapter().getCount() == 2 && "Barn".equals(presetName(second, 0)));
        // a delete within 5 s of the replace is ignored by the screen: tapped again, as a user does
        waitFor(() -> {
            if (second.getAdapter().getCount() == 2) {
                second.getAdapter().getView(1, null, second).findViewById(R.id.del_tv).performClick();
            }
            return second.getAdapter().getCount() == 1;
        });
        assertEquals("Barn", presetName(second, 0));

        showChannel(0);
        assertEquals("pan/tilt stopped", 0, standIn.kept(0x1001, -1)[0]);
        assertEquals("the pan/tilt stop of channel 2, left", 1, standIn.kept(0x1001, -1)[5]);
        ListView first = presets();
        waitFor(() -> first.getAdapter().getCount() == 2);
        assertEquals("channel 1 keeps its own", "Porch", presetName(first, 0));
        assertEquals("Door", presetName(first, 1));
    }

    /**
     * On a phone, with the microphone allowed and giving a tone, Talk held and let go twice with Listen off and
     * twice with Listen on, on channel 1 and channel 2, in portrait and in full screen: each press starts without the
     * microphone's failure, the NVR hears talk start (0x350, 0x401A), gets the tone AMR encoded (0x2136, the codec
     * 144 it announces) while Talk is held and none once let go, and hears talk stop (0x351); with Listen on its
     * sound plays and the picture keeps coming.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = com.sylato.RealSleepClock.class)
    public void talkHeldSendsTheVoiceOnBothChannelsWithListenOffAndOn() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                android.os.SystemClock.sleep(size / 8); // a microphone's pace at 8 kHz
                java.util.Arrays.fill(data, offset, offset + size, (short) 0x3A00);
                return size;
            }
        });
        byte[] tone = new byte[320]; // ten AMR frames (MR122 header, then the samples' high byte)
        for (int i = 0; i < 320; i++) tone[i] = i % 32 == 0 ? (byte) 0x3C : 0x3A;
        openWithTwoChannels();
        FromDeviceList.front(WTWAT_LiveViewYLianNvrActivity.class);
        com.tutk.IOTC.IotcSession session = CameraSessionManager.getInstance().findCamera(UID);
        String failed = screen.getString(R.string.MyCameraFcammaxmaxproStringMix_LuYinChuShiHuaShiBQCKQXSFBGB);
        for (int channel = 0; channel < 2; channel++) {
            if (channel == 1) showChannel(1);
            for (int full = 0; full < 2; full++) {
                if (full == 1) {
                    tapShown(R.id.live_amplify_vertical_rl);
                    RuntimeEnvironment.setQualifiers("w640dp-h360dp-land-xhdpi");
                    screen = controller.configurationChange().visible().get();
                    FromDeviceList.settle(); // the channel's settings come
                }
                int listenButton = full == 1 ? R.id.live_sound_vertical_fl : R.id.live_sound_vertical_rl;
                for (int press = 0; press < 4; press++) {
                    boolean listen = press >= 2;
                    if (press == 2) tapShown(listenButton);
                    String when = "channel " + (channel + 1) + (full == 1 ? ", full screen" : ", portrait") + ", Listen "
                            + (listen ? "on" : "off") + ", press " + (press % 2 + 1);
                    int sent = standIn.talk.size(), asked = standIn.talkCommands.size();
                    View talk = screen.findViewById(R.id.live_loudspeaker_iv), decor = screen.getWindow().getDecorView();
                    FromDeviceList.layout(decor);
                    assertEquals("Talk shown: " + when, true, talk.isShown() && talk.getWidth() > 0);
                    int[] at = new int[2];
                    talk.getLocationInWindow(at);
                    float x = at[0] + talk.getWidth() / 2f, y = at[1] + talk.getHeight() / 2f;
                    long t = android.os.SystemClock.uptimeMillis();
                    decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // held
                    for (int i = 0; i < 300 && standIn.talk.size() <= sent + 3; i++) Thread.sleep(10);
                    assertEquals("no microphone failure: " + when, false, failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
                    assertEquals("talk started: " + when, java.util.Arrays.asList(0x350, 0x401A), standIn.talkCommands.subList(asked, standIn.talkCommands.size()));
                    assertEquals("the voice sent while held: " + when, true, standIn.talk.size() > sent + 3
                            && standIn.talk.subList(sent, standIn.talk.size()).stream().allMatch(f -> java.util.Arrays.equals(tone, f)));
                    if (channel == 1 && press == 2) FromDeviceList.shot(screen, full == 1 ? "nvr_talk_landscape" : "nvr_talk_portrait");
                    if (listen) {
                        long played = session.getPlaybackTime();
                        Object shown = ReflectionHelpers.getField(picture(), "picture");
                        for (int i = 0; i < 10 && ReflectionHelpers.getField(picture(), "picture") == shown; i++) FromDeviceList.settle();
                        assertEquals("the NVR's sound played while talking: " + when, true, standIn.sound && session.getPlaybackTime() != played);
                        assertEquals("the picture kept coming: " + when, true, ReflectionHelpers.getField(picture(), "picture") != shown);
                    }
                    t = android.os.SystemClock.uptimeMillis();
                    decor.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, x, y, 0));
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(300); // frames in flight arrive
                    int let = standIn.talk.size();
                    FromDeviceList.settle();
                    assertEquals("no voice once let go: " + when, let, standIn.talk.size());
                    assertEquals("talk stopped: " + when, java.util.Arrays.asList(0x350, 0x401A, 0x351), standIn.talkCommands.subList(asked, standIn.talkCommands.size()));
                }
                tapShown(listenButton);
                if (full == 1) {
                    tapShown(R.id.live_amplify_vertical_fl);
                    RuntimeEnvironment.setQualifiers("w360dp-h640dp-port-xhdpi");
                    screen = controller.configurationChange().visible().get();
                }
            }
        }
    }
}
