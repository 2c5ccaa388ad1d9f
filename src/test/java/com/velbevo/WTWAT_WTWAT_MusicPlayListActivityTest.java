package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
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
import java.util.Collections;

/** The speaker's network play list: the tracks it keeps are listed, and one deleted leaves it. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_WTWAT_MusicPlayListActivityTest {
    private static final String UID = "MUSICLIST000000001";
    private ActivityController<WTWAT_WTWAT_MusicPlayListActivity> controller;

    @Before
    public void setUp() throws Exception {
        StandInDevice.start(UID, "admin", "pw");
        CameraDevice camera = new CameraDevice(UID, "speaker", "admin", "pw", 0);
        camera.online = true;
        DeviceListFragment.cameraList.add(camera);
        IotcDeviceManager.getInstance().addCamera("speaker", UID, "admin", "pw");
        for (int i = 0; i < 100 && !IotcDeviceManager.getInstance().findSession(UID).isConnected(); i++) {
            settle(50);
        }
        // the speaker has played a track of the library (100004: "City Rain"), so it keeps it
        IotcDeviceManager.getInstance().playNetworkTrackIds(UID, Collections.singletonList(100004));
        settle(400);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_WTWAT_MusicPlayListActivity.class);
        intent.putExtra("dev_uid", UID);
        controller = Robolectric.buildActivity(WTWAT_WTWAT_MusicPlayListActivity.class, intent).setup();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.cameraList.clear();
        StandInDevice.stop(UID);
    }

    private static void settle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void theKeptTrackIsListedAndADeletedOneLeaves() throws Exception {
        WTWAT_WTWAT_MusicPlayListActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.music_play_list);
        for (int i = 0; i < 50 && (list.getAdapter() == null || list.getAdapter().getCount() == 0); i++) {
            settle(100);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("City Rain", ((TextView) row.findViewById(R.id.song_name_tv)).getText().toString());

        row.findViewById(R.id.del_music_img).performClick();
        View empty = activity.findViewById(R.id.ll_no_music_list_tips);
        for (int i = 0; i < 50 && empty.getVisibility() != View.VISIBLE; i++) {
            settle(100);
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
