package com.velbevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.vr.GLView;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** The NVR live view as the device list opens it, against the stand-in NVR with a camera on channels 0 and 1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianNvrActivityTest {
    private static final String UID = "NVRP06LIVE0000000001";
    private static final String[] CAMERAS = {"CMAP06LIVE0000000002", "CMBP06LIVE0000000003"};

    private CameraDevice nvr;
    private StandInDevice standIn;
    private WTWAT_LiveViewYLianNvrActivity screen;
    private ActivityController<WTWAT_LiveViewYLianNvrActivity> controller;

    @After
    public void tearDown() {
        NvrDeviceManager.getInstance().setListener(null);
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
        for (String camera : CAMERAS) {
            StandInDevice.stop(camera);
        }
        DeviceListFragment.cameraList.clear();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private GLView picture() {
        return ReflectionHelpers.getField(screen, "glView");
    }

    private boolean frameDrawn() {
        return picture() != null && picture().getLastPlayingView() != null && picture().getLastPlayingView().getWidth() == 640;
    }

    /** A first open: the app knows none of the NVR's channels. */
    private void openFirstTime() throws Exception {
        standIn = StandInDevice.start(UID, "admin", "1234");
        CameraSessionManager nvrs = CameraSessionManager.getInstance();
        nvrs.addCamera("nvr", UID, "admin", "1234", "");
        IotcSession session = nvrs.findCamera(UID);
        waitFor(() -> session.getStatus() == IotcSession.STATE_CONNECTED);
        for (int ch = 0; ch < CAMERAS.length; ch++) {
            StandInDevice.start(CAMERAS[ch], "admin", "admin");
            CameraDevice camera = new CameraDevice();
            camera.setChannel(ch);
            camera.serialNo = CAMERAS[ch];
            camera.account = "admin";
            camera.password = "admin";
            nvrs.addChildDevice(UID, camera);
        }
        nvr = new CameraDevice(UID, "Yard", "admin", "1234", 0);
        nvr.isNvr = true;
        nvr.online = true;
        DeviceListFragment.cameraList.add(nvr);
        // the NVR's last snapshot, shown in the grid until frames come
        File snapshot = new File(nvr.getSnapshotPath());
        snapshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_LiveViewYLianNvrActivity.class)
                .putExtra("dev_uid", UID).putExtra("dev_uuid", UID).putExtra("dev_nickName", "Yard")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "1234").putExtra("camera_channel", 0);
        controller = Robolectric.buildActivity(WTWAT_LiveViewYLianNvrActivity.class, intent).setup();
        screen = controller.get();
        waitFor(() -> nvr.childDevices.size() == 2 && frameDrawn());
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static GridView channelGrid(View view) {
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
    public void firstOpenShowsTheChannelsTheNvrReportsAndDrawsTheFirst() throws Exception {
        openFirstTime();
        assertEquals("the NVR's channels", 2, nvr.childDevices.size());
        GridView grid = channelGrid(screen.getWindow().getDecorView());
        assertNotNull("no channel grid", grid);
        assertEquals(2, grid.getChildCount());
        assertEquals(true, channelName(grid, 0).endsWith("1(IPC_CMA)"));
        assertEquals(true, channelName(grid, 1).endsWith("2(IPC_CMB)"));
        assertEquals("the stream's frame of channel 0, not the snapshot", true, frameDrawn());
        controller.pause(); // leaving the view keeps its last frame
    }

    @Test
    public void switchingChannelShowsThatChannelsFrames() throws Exception {
        openFirstTime();
        GridView grid = channelGrid(screen.getWindow().getDecorView());
        picture().receiveFrameData(Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        grid.getChildAt(1).performClick();
        waitFor(() -> ((CameraDevice) ReflectionHelpers.getField(screen, "deviceInfo")).getChannel() == 1 && frameDrawn());
        CameraDevice shown = ReflectionHelpers.getField(screen, "deviceInfo");
        assertEquals("the channel shown", 1, shown.getChannel());
        assertEquals("a frame of channel 1 drawn", true, frameDrawn());
        assertEquals("IPC_CMB", ((TextView) ReflectionHelpers.getField(screen, "titleText")).getText().toString());
    }

    /** In a build whose NVR view offers the PTZ pad (model group M), a snapshot and a pad move, the stand-in NVR getting the move. */
    @Test
    public void snapshotIsSavedAndPtzReachesTheNvr() throws Exception {
        String build = WTWAT_UbiaApplication.versionSuffix;
        WTWAT_UbiaApplication.versionSuffix = "23";
        try {
            openFirstTime();
            File dir = new File(WTWAT_UbiaApplication.snapshotPath + UID + "/");
            screen.onClick(screen.findViewById(R.id.live_camera_fl));
            waitFor(() -> dir.list() != null && dir.list().length > 0);
            assertEquals("a snapshot in " + dir, true, dir.list() != null && dir.list().length > 0);

            screen.onDirectionChanged(0);
            waitFor(() -> standIn.kept(0x402A, -1) != null);
            assertArrayEquals("up on channel 0 at the NVR", IOTCProtocol.NvrCommand.buildPtz(0, 1), standIn.kept(0x402A, -1));
        } finally {
            WTWAT_UbiaApplication.versionSuffix = build;
        }
    }
}
