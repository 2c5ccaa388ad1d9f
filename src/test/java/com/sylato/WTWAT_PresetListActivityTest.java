package com.sylato;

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
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PTZ presets of an NVR channel: one added as the live view's dialog adds it, then listed. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_PresetListActivityTest {
    private static final String UID = "NVRP06PRESET00000001";

    @After
    public void tearDown() {
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
        DeviceListFragment.cameraList.clear();
    }

    @Test
    public void anAddedPresetIsListed() throws Exception {
        StandInDevice.start(UID, "admin", "1234");
        CameraSessionManager.getInstance().addCamera("nvr", UID, "admin", "1234", "");
        IotcSession session = CameraSessionManager.getInstance().findCamera(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        CameraDevice nvr = new CameraDevice(UID, "nvr", "admin", "1234", 0);
        nvr.alias = UID;
        DeviceListFragment.cameraList.add(nvr);

        CameraSessionManager.getInstance().addPreset(UID, 0, "Gate", 0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_PresetListActivity.class)
                .putExtra("dev_uuid", UID).putExtra("dev_uid", UID).putExtra("nvrChannel", 0);
        WTWAT_PresetListActivity screen =
                Robolectric.buildActivity(WTWAT_PresetListActivity.class, intent).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Gate", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }
}
