package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/** Music on the speaker camera: its songs listed, play pressed, and the play state read back from the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_BlueToothMusicActivityTest {
    private static final String UID = "MUSICBT00000000001";
    private ActivityController<WTWAT_BlueToothMusicActivity> controller;
    private StandInDevice device;

    @Before
    public void setUp() throws Exception {
        device = StandInDevice.start(UID, "admin", "pw");
        // the app opens its database before any screen (the screen keeps the one instance)
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        CameraDevice camera = new CameraDevice(UID, "speaker", "admin", "pw", 0);
        camera.online = true;
        camera.btMusicSupport = 1;
        DeviceListFragment.deviceList.add(camera);
        IotcDeviceManager.getInstance().addCamera("speaker", UID, "admin", "pw");
        for (int i = 0; i < 100 && !IotcDeviceManager.getInstance().findSession(UID).isConnected(); i++) {
            settle(50);
        }
        // the speaker plays the songs on its card
        IotcDeviceManager.getInstance().switchSoundSource(UID, 2);
        settle(200);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_BlueToothMusicActivity.class);
        intent.putExtra("device_uid", UID);
        controller = Robolectric.buildActivity(WTWAT_BlueToothMusicActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.deviceList.clear();
        StandInDevice.stop(UID);
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void playIsSentToTheSpeakerAndItsStateReadsBack() throws Exception {
        settle(500);
        WTWAT_BlueToothMusicActivity activity = controller.get();
        // The screen asks for the speaker's state in onCreate and listens from onResume; here the
        // first screen takes longer to build than the speaker takes to answer, so ask once more.
        IotcDeviceManager.getInstance().requestDeviceStatus(UID);
        ListView songs = activity.findViewById(R.id.music_list);
        for (int i = 0; i < 100 && (activity.btPlayStatus == null || songs.getAdapter().getCount() < 3); i++) {
            settle(100);
        }
        assertEquals(3, songs.getAdapter().getCount());
        assertNotNull(activity.btPlayStatus);
        assertEquals(0, activity.btPlayStatus.getPlayState());

        activity.findViewById(R.id.play_pause_ok_ll).performClick();
        for (int i = 0; i < 100 && activity.btPlayStatus.getPlayState() != 1; i++) {
            settle(100);
        }
        assertEquals(1, activity.btPlayStatus.getPlayState());
        assertEquals("Morning Walk", ((TextView) activity.findViewById(R.id.music_title_tv)).getText().toString());
    }

    @Test
    public void aRecordedVoiceIsSentToTheChosenDevices() throws Exception {
        // a recording as the recorder leaves it: the AMR header, then one 320-byte chunk
        File dir = new File(WTWAT_UbiaApplication.appPath + "/hq_100");
        dir.mkdirs();
        byte[] voice = new byte[6 + 320];
        for (int i = 6; i < voice.length; i++) {
            voice[i] = (byte) (i % 97 + 1);
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, "MySound.amr"))) {
            out.write(voice);
        }
        WTWAT_BlueToothMusicActivity activity = controller.get();
        activity.sendRecordingToDevices(Collections.singletonList(DeviceListFragment.findDeviceInCache(UID)));
        for (int i = 0; i < 100 && device.kept(IotcDeviceManager.IO_TALK_DATA, -1) == null; i++) {
            settle(100);
        }
        assertEquals((byte) 200, device.kept(IotcDeviceManager.IO_SPEAKER_START, -1)[4]);
        assertArrayEquals(java.util.Arrays.copyOfRange(voice, 6, voice.length), device.kept(IotcDeviceManager.IO_TALK_DATA, -1));
    }
}
