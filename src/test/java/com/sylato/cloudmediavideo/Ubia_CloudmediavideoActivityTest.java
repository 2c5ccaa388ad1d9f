package com.sylato.cloudmediavideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.Button;

import com.dordenex.NVRIPC.R;
import com.sylato.FromDeviceList;

import com.sylato.WTWAT_UbiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;

import cloud.CloudServer;

/** A cloud clip is downloaded into the app's download folder before it plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Ubia_CloudmediavideoActivityTest {

    @Test
    public void downloadsTheClipIntoTheDownloadFolder() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        try {
            byte[] clip = "stand-in clip".getBytes();
            cloud.addFile("UIDCLIP", "video", "clip1.mp4", System.currentTimeMillis() / 1000, 1, clip);
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Ubia_CloudmediavideoActivity.class);
            intent.putExtra("downloadURL", cloud.getUrl() + "/oss/file?uid=UIDCLIP&folder=video&name=clip1.mp4");
            intent.putExtra("filename", "clip1.mp4");
            Ubia_CloudmediavideoActivity player = Robolectric.buildActivity(Ubia_CloudmediavideoActivity.class, intent).create().get();
            // its buttons say what they do
            assertEquals("Pause", ((Button) player.findViewById(R.id.btnPause)).getText().toString());
            assertEquals("Play", ((Button) player.findViewById(R.id.btnPlayUrl)).getText().toString());
            assertEquals("Stop", ((Button) player.findViewById(R.id.btnStop)).getText().toString());
            FromDeviceList.shot(player, "cloud_media_play");

            File file = new File(WTWAT_UbiaApplication.downloadDir + "/clip1.mp4");
            for (int i = 0; i < 100 && file.length() < clip.length; i++) {
                Thread.sleep(50);
            }
            assertArrayEquals(clip, Files.readAllBytes(file.toPath()));
        } finally {
            cloud.stop();
        }
    }
}
