package com.sylato.cloudmediavideo;

import static org.junit.Assert.assertArrayEquals;

import android.content.Intent;

import com.sylato.WTWAT_UbiaApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import cloud.CloudServer;

/** A cloud clip is downloaded into the app's download folder before it plays. */
@RunWith(RobolectricTestRunner.class)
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
            Robolectric.buildActivity(Ubia_CloudmediavideoActivity.class, intent).create();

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
