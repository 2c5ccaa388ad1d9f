package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.vr.GLView;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The NVR live view as the device list opens it, against the stand-in device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WTWAT_LiveViewYLianNvrActivityTest {
    private static final String UID = "NVRP06LIVE0000000001";

    @After
    public void tearDown() {
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    @Test
    public void framesOfTheChannelAreDrawn() throws Exception {
        StandInDevice.start(UID, "admin", "1234");
        CameraSessionManager.getInstance().addCamera("nvr", UID, "admin", "1234", "");
        IotcSession session = CameraSessionManager.getInstance().findCamera(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        CameraDevice nvr = new CameraDevice(UID, "Yard", "admin", "1234", 0);
        nvr.isNvr = true;
        nvr.online = true;
        // the channels the NVR reported when it was last opened
        nvr.childDevices = new java.util.ArrayList<CameraDevice>();
        for (int ch = 0; ch < 4; ch++) {
            CameraDevice channel = new CameraDevice(UID, "CH" + (ch + 1), "admin", "1234", 0);
            channel.channel = ch;
            channel.online = true;
            nvr.childDevices.add(channel);
        }
        DeviceListFragment.cameraList.add(nvr);
        // the channels' last snapshot, shown in the grid until frames come
        File snapshot = new File(nvr.getSnapshotPath());
        snapshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_LiveViewYLianNvrActivity.class)
                .putExtra("dev_uid", UID).putExtra("dev_uuid", UID).putExtra("dev_nickName", "Yard")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "1234").putExtra("camera_channel", 0);
        WTWAT_LiveViewYLianNvrActivity screen =
                Robolectric.buildActivity(WTWAT_LiveViewYLianNvrActivity.class, intent).setup().get();
        GLView picture = null;
        for (int i = 0; i < 300 && (picture == null || picture.getLastPlayingView() == null
                || picture.getLastPlayingView().getWidth() != 640); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            picture = ReflectionHelpers.getField(screen, "glView");
        }
        assertNotNull("no picture", picture);
        assertNotNull("no frame drawn", picture.getLastPlayingView());
        assertEquals("the stream's frame, not the snapshot", 640, picture.getLastPlayingView().getWidth());
    }
}
