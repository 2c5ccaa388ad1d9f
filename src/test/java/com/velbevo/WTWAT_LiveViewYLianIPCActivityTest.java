package com.velbevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.CameraCallbackDispatcher;
import com.sylato.FromDeviceList;
import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.RealSleepClock;
import com.sylato.WTWAT_EventIpcShowUpActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The camera live view from the device list, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianIPCActivityTest {
    private static final String UID = "IPCP06LIVE0000000001";
    private StandInDevice standIn;

    @Before
    public void setUp() {
        FromDeviceList.reset();
    }

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        FromDeviceList.waitFor(done::getAsBoolean);
    }

    /** The camera added through the add screens, its row tapped on the main screen: its live view. */
    private WTWAT_LiveViewYLianIPCActivity openLiveView() throws Exception {
        return openLiveView(false);
    }

    /** The same, the camera's settings (where it tells its audio codec) looked at first when settingsFirst. */
    private WTWAT_LiveViewYLianIPCActivity openLiveView(boolean settingsFirst) throws Exception {
        FromDeviceList.add(UID, "Door", "1234", FromDeviceList.CAMERA);
        WTWAT_MainActivity main = FromDeviceList.main(0);
        if (settingsFirst) {
            FromDeviceList.settings(main, 0).finish();
            FromDeviceList.front(WTWAT_MainActivity.class);
        }
        Intent live = FromDeviceList.tapRow(main, UID);
        assertEquals(WTWAT_LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
        WTWAT_LiveViewYLianIPCActivity activity = Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, live).setup().get();
        waitFor(() -> activity.monitorView.getLastPlayingView() != null);
        return activity;
    }

    @Test
    public void framesOfTheStreamAreDrawnAndASnapshotIsSaved() throws Exception {
        standIn = StandInDevice.start(UID, "admin", "1234");
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        Bitmap picture = activity.monitorView.getLastPlayingView();
        assertNotNull("no frame drawn", picture);
        assertEquals(640, picture.getWidth());
        assertEquals(360, picture.getHeight());
        FromDeviceList.shot(activity, "live_view_ipc");

        File dir = new File(WTWAT_UbiaApplication.snapshotPath + UID + "/");
        activity.onMenuItem(WTWAT_LiveViewYLianIPCActivity.ITEM_SNAPSHOT);
        waitFor(() -> dir.list() != null && dir.list().length > 0);
        assertTrue("no snapshot in " + dir, dir.list() != null && dir.list().length > 0);
    }

    /** Sound on while recording, in each of three recordings: the file has the picture and, beside it, the camera's sound. */
    @Test
    public void recordingWritesTheStreamAndItsSound() throws Exception {
        standIn = StandInDevice.start(UID, "admin", "1234");
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        GridView menu = (GridView) activity.findViewById(R.id.live_function_gv);
        File dir = new File(WTWAT_UbiaApplication.cameraDir + UID + "/");
        for (int run = 0; run < 3; run++) {
            Thread.sleep(1100); // a recording's name is its second
            File[] files = {null, newestFile(dir)};
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_RECORD, 0);
            // the quality switch asks for the stream again, so frames come while recording; the sound follows the picture
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_QUALITY, 0);
            waitFor(() -> (files[0] = newestFile(dir)) != null && !files[0].equals(files[1]) && files[0].length() > 0);
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
            File sound = new File(files[0].getPath() + ".aac");
            for (int i = 0; i < 100 && sound.length() == 0; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_RECORD, 0);
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
            assertTrue("the sound of recording " + run, sound.length() > 0);
        }
    }

    /**
     * After the camera's settings were looked at, Talk, twice with Listen off and twice with Listen on, sends the
     * microphone's voice at the codec the camera told and nothing after it ends, while the device's sound plays on and
     * the picture keeps coming; the standard quality, the PTZ pad, flip and night vision each reach the camera.
     */
    @Test
    @Config(shadows = RealSleepClock.class, qualifiers = "w360dp-h640dp-xhdpi")
    public void talkQualityPtzFlipAndIrReachTheCamera() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // the phone's microphone: a steady tone (0x2A00), read 20 ms (160 samples at 8 kHz) at a time
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] buf, int offset, int size, boolean blocking) {
                SystemClock.sleep(size / 8);
                Arrays.fill(buf, offset, offset + size, (short) 0x2A00);
                return size;
            }
        });
        // what the camera hears of it: ten AMR frames (header 0x3C, then the tone's high byte) per talk frame
        byte[] voice = new byte[320];
        for (int i = 0; i < voice.length; i += 32) {
            voice[i] = 0x3C;
            Arrays.fill(voice, i + 1, i + 32, (byte) 0x2A);
        }
        standIn = StandInDevice.start(UID, "admin", "1234");
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView(true);
        int[] pictures = {0};
        CameraCallbackDispatcher.ExtendedCallback pictureCount = (CameraCallbackDispatcher.ExtendedCallback) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{CameraCallbackDispatcher.ExtendedCallback.class}, (proxy, method, args) -> {
                    pictures[0] += method.getName().equals("onExtDataU0") ? 1 : 0;
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : null;
                });
        IotcDeviceManager.getInstance().addListener(pictureCount);
        GridView menu = (GridView) activity.findViewById(R.id.live_function_gv);
        for (int talk = 0; talk < 4; talk++) {
            boolean listen = talk >= 2;
            if (talk == 2) {
                menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
            }
            standIn.talk.clear();
            int shown = pictures[0];
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_TALK, 0);
            // the picture asked for again while talking (the quality switch)
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_QUALITY, 0);
            for (int i = 0; i < 300 && standIn.talk.size() < 3; i++) {
                Thread.sleep(10);
            }
            assertTrue("the camera hears talk " + talk + " (Listen " + listen + ")", standIn.talk.size() >= 3);
            for (byte[] frame : standIn.talk) {
                assertArrayEquals("the microphone's tone in talk " + talk, voice, frame);
            }
            assertTrue("the picture comes in talk " + talk, pictures[0] > shown);
            if (talk == 3) {
                FromDeviceList.shot(activity, "live_view_ipc_talking");
                // Listen off while talking: the camera still hears the talk
                menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
                standIn.talk.clear();
                for (int i = 0; i < 300 && standIn.talk.size() < 3; i++) {
                    Thread.sleep(10);
                }
                assertTrue("the camera hears talk with Listen turned off", standIn.talk.size() >= 3);
                menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
            }
            menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_TALK, 0);
            Thread.sleep(300); // frames in flight arrive
            int heard = standIn.talk.size();
            Thread.sleep(600);
            assertEquals("the camera hears nothing after talk " + talk, heard, standIn.talk.size());
            assertEquals("the device's sound plays after talk " + talk, listen, activity.audioPlayer != null && activity.audioPlayer.isRunning());
        }
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, 0);
        IotcDeviceManager.getInstance().removeListener(pictureCount);
        assertEquals("talk started at volume 100", 100, standIn.kept(0x350, -1)[4]);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_QUALITY, 0);
        waitFor(() -> standIn.kept(0x1FF, -1)[4] == 2);
        assertEquals("standard quality asked for", 2, standIn.kept(0x1FF, -1)[4]);
        activity.onDirectionChanged(3);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_FLIP, 0);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_IR, 0);
        waitFor(() -> standIn.kept(0x1001, -1) != null && standIn.kept(0x370, -1) != null && standIn.kept(0x360, -1) != null);
        assertEquals("PTZ right", 6, standIn.kept(0x1001, -1)[0]);
        assertEquals("flipped", 1, standIn.kept(0x370, -1)[4]);
        assertEquals("night", 3, standIn.kept(0x360, -1)[4]);

        // Listen, Talk, Record, flip and night vision as drawn: each differs on and off, and is drawn off again
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_FLIP, 0);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_IR, 0);
        int[] toggles = {WTWAT_LiveViewYLianIPCActivity.ITEM_SOUND, WTWAT_LiveViewYLianIPCActivity.ITEM_TALK,
                WTWAT_LiveViewYLianIPCActivity.ITEM_RECORD, WTWAT_LiveViewYLianIPCActivity.ITEM_FLIP, WTWAT_LiveViewYLianIPCActivity.ITEM_IR};
        String[] off = drawn(activity, menu, toggles, "live_view_ipc_toggles_off");
        for (int item : toggles) {
            menu.performItemClick(null, item, 0);
        }
        String[] on = drawn(activity, menu, toggles, "live_view_ipc_toggles_on");
        for (int i = 0; i < toggles.length; i++) {
            assertNotEquals("drawn the same on and off", off[i], on[i]);
        }
        for (int item : toggles) {
            menu.performItemClick(null, item, 0);
        }
        assertArrayEquals("drawn off again", off, drawn(activity, menu, toggles, "live_view_ipc_toggles_off_again"));
    }

    /** With the microphone not granted (a new install), Talk asks for it. */
    @Test
    public void talkAsksForTheMicrophone() throws Exception {
        standIn = StandInDevice.start(UID, "admin", "1234");
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        GridView menu = (GridView) activity.findViewById(R.id.live_function_gv);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_TALK, 0);
        FromDeviceList.shot(activity, "live_view_ipc_talk_asks");
        assertNotNull("Talk asked for no permission", shadowOf(activity).getLastRequestedPermission());
        assertArrayEquals("Talk asks for the microphone", new String[]{Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_TALK, 0);
    }

    /** From the device list's tap, the live view's playback item opens the camera's recordings on its SD card. */
    @Test
    public void playbackItemListsTheCamerasRecordings() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        standIn = StandInDevice.start(UID, "admin", "1234");
        standIn.addEvent((int) now - 1200, 1, 30);
        standIn.addEvent((int) now - 600, 2, 20);
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        GridView menu = (GridView) activity.findViewById(R.id.live_function_gv);
        menu.performItemClick(null, WTWAT_LiveViewYLianIPCActivity.ITEM_PLAYBACK, 0);
        Intent playback = shadowOf(activity).getNextStartedActivity();
        assertEquals(WTWAT_EventIpcShowUpActivity.class.getName(), playback.getComponent().getClassName());
        assertEquals(UID, playback.getStringExtra("dev_uid"));

        WTWAT_EventIpcShowUpActivity events = Robolectric.buildActivity(WTWAT_EventIpcShowUpActivity.class, playback).setup().get();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> app.getLatestPopupWindow() != null);
        // the filter's default range, the last hour, holds both events
        app.getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        ListView list = (ListView) events.findViewById(R.id.lstEventList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        FromDeviceList.shot(events, "event_ipc_list");
        // the newest event, first in the list, plays from its start
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        waitFor(() -> IotcDeviceManager.getInstance().findSession(UID).getPlaybackTime() == now - 600);
        assertEquals(View.VISIBLE, events.findViewById(R.id.monitorLayout).getVisibility());
        assertEquals(now - 600, IotcDeviceManager.getInstance().findSession(UID).getPlaybackTime());
        FromDeviceList.shot(events, "event_ipc_playing");
    }

    /** The menu's cells of the items as drawn on the laid-out screen: each one's words, icon and words' colour. */
    private static String[] drawn(Activity screen, GridView menu, int[] items, String name) throws Exception {
        FromDeviceList.shot(screen, name);
        String[] drawn = new String[items.length];
        for (int i = 0; i < items.length; i++) {
            View cell = menu.getChildAt(items[i] - menu.getFirstVisiblePosition());
            TextView words = (TextView) cell.findViewById(R.id.function_name);
            drawn[i] = words.getText() + ": icon " + shadowOf(((ImageView) cell.findViewById(R.id.function_img)).getDrawable())
                    .getCreatedFromResId() + ", words #" + Integer.toHexString(words.getCurrentTextColor());
        }
        return drawn;
    }

    private static File newestFile(File dir) {
        File[] list = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        File newest = null;
        for (int i = 0; list != null && i < list.length; i++) {
            newest = newest == null || list[i].getName().compareTo(newest.getName()) > 0 ? list[i] : newest;
        }
        return newest;
    }
}
