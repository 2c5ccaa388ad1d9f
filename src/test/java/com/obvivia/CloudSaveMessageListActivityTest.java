package com.obvivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_Mp4PlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/** A device's voice messages in cloud storage: today's are listed, and one opened is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
public class CloudSaveMessageListActivityTest {
    private static final String UID = "CLOUDMSG0000000001";

    @Test
    public void listsTodaysMessagesAndPlaysTheDownloadedOne() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        try {
            long now = System.currentTimeMillis() / 1000;
            byte[] voice = "#!AMR stand-in voice".getBytes();
            cloud.addFile(UID, "message", "msg1.amr", now - 60, 1, voice);
            cloud.addFile(UID, "message", "msg2.amr", now - 30, 1, voice);
            cloud.addFile(UID, "video", "clip.mp4", now - 30, 1, voice);
            CameraDevice device = new CameraDevice(UID, "Bell", "admin", "pw", 0);
            device.online = true;
            DeviceListFragment.cameraList.add(device);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudSaveMessageListActivity.class);
            intent.putExtra("dev_uid", UID);
            ActivityController<CloudSaveMessageListActivity> controller = Robolectric.buildActivity(CloudSaveMessageListActivity.class, intent).setup();
            ListView list = controller.get().findViewById(R.id.video_list);
            waitFor(() -> list.getAdapter().getCount() == 2);

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
            Intent player = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(WTWAT_Mp4PlayActivity.class.getName(), player.getComponent().getClassName());
            assertArrayEquals(voice, Files.readAllBytes(new File(player.getStringExtra("path")).toPath()));
            controller.pause().stop().destroy();
        } finally {
            DeviceListFragment.cameraList.clear();
            System.clearProperty("cloud.url");
            cloud.stop();
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
