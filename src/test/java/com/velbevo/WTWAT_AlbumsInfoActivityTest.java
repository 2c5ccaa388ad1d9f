package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaItem;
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

import java.lang.reflect.Field;
import java.time.Duration;

/** An album of the library: its tracks come from the content service, and a tapped one plays on the stand-in speaker. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AlbumsInfoActivityTest {
    private static final String UID = "MUSICALBUM00000001";
    private ActivityController<WTWAT_AlbumsInfoActivity> controller;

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
        // the album "Cafe Jazz" as the library hands it on: id, name, and source 0 (the content service)
        MediaItem album = new MediaItem();
        album.setId(1005);
        album.setName("Cafe Jazz");
        album.setPlayCount(0);
        Bundle extras = new Bundle();
        extras.putSerializable("album", album);
        extras.putSerializable("deviceInfo", camera);
        extras.putInt("playState", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_AlbumsInfoActivity.class);
        intent.putExtras(extras);
        controller = Robolectric.buildActivity(WTWAT_AlbumsInfoActivity.class, intent).setup();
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
    public void theAlbumsTracksAreListedAndATappedOnePlaysOnTheSpeaker() throws Exception {
        settle(300);
        WTWAT_AlbumsInfoActivity activity = controller.get();
        ListView tracks = activity.findViewById(R.id.album_song_listview);
        assertEquals(3, tracks.getAdapter().getCount());
        DeviceBean second = (DeviceBean) tracks.getAdapter().getItem(1);
        assertEquals("Blue Note Walk", second.getAlias());

        tracks.getAdapter().getView(1, null, tracks).performClick();
        Field playState = WTWAT_AlbumsInfoActivity.class.getDeclaredField("playState");
        playState.setAccessible(true);
        for (int i = 0; i < 100 && (int) playState.get(activity) != 2; i++) {
            settle(100);
        }
        assertEquals(2, playState.get(activity));
        assertEquals("Blue Note Walk", ((TextView) activity.findViewById(R.id.cur_music_name_tv)).getText().toString());
    }
}
