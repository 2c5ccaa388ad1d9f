package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;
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

import java.time.Duration;

/** The online music library: a search through the content service, and a found track played on the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_MusicLibraryActivityTest {
    private static final String UID = "MUSICLIB0000000001";
    private ActivityController<WTWAT_MusicLibraryActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInDevice.start(UID, "admin", "pw");
        CameraDevice camera = new CameraDevice(UID, "speaker", "admin", "pw", 0);
        camera.online = true;
        DeviceListFragment.deviceList.add(camera);
        IotcDeviceManager.getInstance().addCamera("speaker", UID, "admin", "pw");
        for (int i = 0; i < 100 && !IotcDeviceManager.getInstance().findSession(UID).isConnected(); i++) {
            settle(50);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_MusicLibraryActivity.class);
        intent.putExtra("deviceInfo", camera);
        intent.putExtra("ShowTypeTag", 0);
        controller = Robolectric.buildActivity(WTWAT_MusicLibraryActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.deviceList.clear();
        StandInDevice.stop(UID);
    }

    private ListAdapter search(String words) throws Exception {
        WTWAT_MusicLibraryActivity activity = controller.get();
        EditText edit = activity.findViewById(R.id.search_song_edit);
        edit.setText(words);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        settle(200);
        return ((ListView) activity.findViewById(R.id.search_music_listview)).getAdapter();
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void searchFindsTheMatchingTracksAndNoneForAnUnknownWord() throws Exception {
        ListAdapter found = search("rain");
        assertEquals(2, found.getCount());
        for (int i = 0; i < found.getCount(); i++) {
            assertTrue(((DeviceBean) found.getItem(i)).getAlias().toLowerCase().contains("rain"));
        }
        assertEquals(0, search("xylophonequartz").getCount());
    }

    @Test
    public void aFoundTrackPlaysOnTheSpeakerAndItsStateReadsBack() throws Exception {
        ListAdapter found = search("city rain");
        assertEquals(1, found.getCount());
        ListView list = controller.get().findViewById(R.id.search_music_listview);
        found.getView(0, null, list).performClick();
        WTWAT_MusicLibraryActivity activity = controller.get();
        // the row shows the track at once; its length and state come with the speaker's answer
        for (int i = 0; i < 100 && activity.currentTrack.getStatus() == 0; i++) {
            settle(100);
        }
        assertEquals("City Rain", activity.currentTrack.getAlias());
        assertTrue(activity.currentTrack.getStatus() > 0);
        assertEquals(2, activity.playState);
        assertEquals("City Rain", ((TextView) activity.findViewById(R.id.cur_music_name_tv)).getText().toString());
    }
}
