package com.sylato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.StrictMode;
import android.view.View;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.FileStream;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Downloading a recording from the device's card writes it, MD5-checked, into the camera folder; tapped again, it opens in a player. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepClock.class)
public class WTWAT_EventDownLoadGridActivityTest {
    private static final String UID = "EVTDOWNLOAD000000001";
    private ActivityController<WTWAT_EventDownLoadGridActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        FromDeviceList.reset();
        StandInDevice.stop(UID);
    }

    @Test
    public void downloadsARecordingIntoTheCameraFolder() throws Exception {
        int start = (int) (System.currentTimeMillis() / 1000) - 60;
        StandInDevice.start(UID, "admin", "pw").addEvent(start, 1, 30);
        // The camera added on the add screens; its settings screen has read its info (with its address).
        FromDeviceList.reset();
        FromDeviceList.add(UID, "cam", "pw");
        WTWAT_MainActivity main = FromDeviceList.main(0);
        FromDeviceList.settings(main, 0).finish();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_EventDownLoadGridActivity.class);
        intent.putExtra("dev_uid", UID);
        controller = Robolectric.buildActivity(WTWAT_EventDownLoadGridActivity.class, intent).setup();
        settle(1500);

        ListView list = (ListView) controller.get().findViewById(R.id.lstEventList);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(R.id.downloadfile_img).performClick();
        File file = new File(WTWAT_UbiaApplication.cameraDir + UID + "/" + start + ".mp4");
        byte[] recording = FileStream.recording(start);
        for (int i = 0; i < 150 && file.length() < recording.length; i++) {
            settle(100);
        }
        assertArrayEquals(recording, Files.readAllBytes(file.toPath()));

        // Android 7 and later end an app that hands a file:// address to another app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        try {
            row.findViewById(R.id.downloadfile_img).performClick();
        } finally {
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("video/*", opened.getType());
        try (InputStream in = controller.get().getContentResolver().openInputStream(opened.getData())) {
            assertArrayEquals("the player reads the recording", recording, in.readAllBytes());
        }
    }

    /** Opened without a device, the screen shows its empty list, and can be left; so does the card recordings screen. */
    @Test
    public void opensWithoutADevice() throws Exception {
        controller = Robolectric.buildActivity(WTWAT_EventDownLoadGridActivity.class).setup();
        settle(500);
        ListView list = (ListView) controller.get().findViewById(R.id.lstEventList);
        assertEquals(0, list.getAdapter().getCount());
        ActivityController<WTWAT_EventDownLoadShowUpActivity> records = Robolectric.buildActivity(WTWAT_EventDownLoadShowUpActivity.class).setup();
        assertEquals(0, ((ListView) records.get().findViewById(R.id.lstEventList)).getAdapter().getCount());
        records.pause().stop().destroy();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
