package com.obvivia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.WTWAT_KannskyDoorbellHistoryEventActivity;
import com.sylato.WTWAT_MainActivity;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_DoorBellLiveActivity;
import com.velbevo.WTWAT_Mp4PlayActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/** A doorbell's voice messages in cloud storage, from its event history: today's are listed, and one opened is downloaded and played. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
// The live home polls its connection with SystemClock.sleep: a paused clock would let it spin.
@org.robolectric.annotation.Config(shadows = com.sylato.RealSleepClock.class)
public class CloudSaveMessageListActivityTest {
    private static final String UID = "CLOUDMSG000000000001";

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "33");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @Test
    public void listsTodaysMessagesAndPlaysTheDownloadedOne() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        try {
            long now = System.currentTimeMillis() / 1000;
            byte[] voice = "#!AMR stand-in voice".getBytes();
            byte[] newest = "#!AMR the newest voice".getBytes();
            cloud.addFile(UID, "message", "msg1.amr", now - 60, 1, voice);
            cloud.addFile(UID, "message", "msg2.amr", now - 30, 1, newest);
            cloud.addFile(UID, "video", "clip.mp4", now - 30, 1, voice);
            FromDeviceList.reset();
            StandInDevice.start(UID, "admin", "pw").doorbell = true;
            FromDeviceList.add(UID, "Bell", "pw");
            WTWAT_MainActivity main = FromDeviceList.main(0);
            FromDeviceList.waitFor(() -> FromDeviceList.device(main, 0).isDoorbell);
            // The doorbell's live home (a build of group h1), its event history, the history's message row.
            ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
            WTWAT_DoorBellLiveActivity home = FromDeviceList.next(main, WTWAT_DoorBellLiveActivity.class);
            home.findViewById(R.id.msg_history_ll).performClick();
            WTWAT_KannskyDoorbellHistoryEventActivity history = FromDeviceList.next(home, WTWAT_KannskyDoorbellHistoryEventActivity.class);
            history.findViewById(R.id.bell_message_rel).performClick();
            CloudSaveMessageListActivity messages = FromDeviceList.next(history, CloudSaveMessageListActivity.class);
            ListView list = messages.findViewById(R.id.video_list);
            waitFor(() -> list.getAdapter().getCount() == 2);
            FromDeviceList.shot(messages, "cloud_messages");

            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
            Intent player = shadowOf(messages).getNextStartedActivity();
            assertEquals(WTWAT_Mp4PlayActivity.class.getName(), player.getComponent().getClassName());
            // the first row, the newest message, plays its own voice
            assertArrayEquals(newest, Files.readAllBytes(new File(player.getStringExtra("path")).toPath()));
        } finally {
            IotcDeviceManager.getInstance().removeSession(UID);
            StandInDevice.stop(UID);
            FromDeviceList.reset();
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
