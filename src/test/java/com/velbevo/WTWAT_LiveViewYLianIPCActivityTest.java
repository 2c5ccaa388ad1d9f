package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_EventIpcShowUpActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The camera live view from the device list, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianIPCActivityTest {
    private static final String UID = "IPCP06LIVE0000000001";

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device is connected as the device list does, and its live view opened. */
    private WTWAT_LiveViewYLianIPCActivity openLiveView() throws InterruptedException {
        StandInDevice.start(UID, "admin", "1234");
        CameraDevice device = new CameraDevice(UID, "Door", "admin", "1234", 0);
        device.online = true;
        DeviceListFragment.cameraList.add(device);
        IotcDeviceManager.getInstance().addCamera("Door", UID, "admin", "1234");
        waitFor(() -> IotcDeviceManager.getInstance().findSession(UID).isConnected());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_LiveViewYLianIPCActivity.class)
                .putExtra("dev_uid", UID).putExtra("view_acc", "admin").putExtra("view_pwd", "1234")
                .putExtra("camera_channel", 0);
        WTWAT_LiveViewYLianIPCActivity activity =
                Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, intent).setup().get();
        waitFor(() -> activity.monitorView.getLastPlayingView() != null);
        return activity;
    }

    @Test
    public void framesOfTheStreamAreDrawnAndASnapshotIsSaved() throws Exception {
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        Bitmap picture = activity.monitorView.getLastPlayingView();
        assertNotNull("no frame drawn", picture);
        assertEquals(640, picture.getWidth());
        assertEquals(360, picture.getHeight());

        File dir = new File(WTWAT_UbiaApplication.snapshotPath + UID + "/");
        activity.onMenuItem(WTWAT_LiveViewYLianIPCActivity.ITEM_SNAPSHOT);
        waitFor(() -> dir.list() != null && dir.list().length > 0);
        assertTrue("no snapshot in " + dir, dir.list() != null && dir.list().length > 0);
    }

    @Test
    public void recordingWritesTheStreamToAFile() throws Exception {
        WTWAT_LiveViewYLianIPCActivity activity = openLiveView();
        File dir = new File(WTWAT_UbiaApplication.cameraDir + UID + "/");
        activity.onMenuItem(WTWAT_LiveViewYLianIPCActivity.ITEM_RECORD);
        // the quality switch asks for the stream again, so frames come while recording
        activity.onMenuItem(WTWAT_LiveViewYLianIPCActivity.ITEM_QUALITY);
        File[] files = new File[1];
        waitFor(() -> (files[0] = firstFile(dir)) != null && files[0].length() > 0);
        activity.onMenuItem(WTWAT_LiveViewYLianIPCActivity.ITEM_RECORD);
        assertNotNull("no recording in " + dir, files[0]);
        assertTrue(files[0].getName().endsWith(".mp4"));
        assertTrue(files[0].length() > 0);
    }

    /** From the device list's tap, the live view's playback item opens the camera's recordings on its SD card. */
    @Test
    public void playbackItemListsTheCamerasRecordings() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        StandInDevice standIn = StandInDevice.start(UID, "admin", "1234");
        standIn.addEvent((int) now - 1200, 1, 30);
        standIn.addEvent((int) now - 600, 2, 20);
        CameraDevice device = new CameraDevice(UID, "Door", "admin", "1234", 0);
        device.online = true;
        DeviceListFragment.cameraList.add(device);
        IotcDeviceManager.getInstance().addCamera("Door", UID, "admin", "1234");
        waitFor(() -> IotcDeviceManager.getInstance().findSession(UID).isConnected());
        DeviceListFragment.getInstance().openDevice(UID);
        Intent live = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WTWAT_LiveViewYLianIPCActivity activity =
                Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, live).setup().get();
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
    }

    private static File firstFile(File dir) {
        File[] list = dir.listFiles((d, name) -> name.endsWith(".mp4"));
        return list == null || list.length == 0 ? null : list[0];
    }
}
