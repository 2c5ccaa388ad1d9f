package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The sensors paired to a camera: those the camera holds are listed, one is deleted and a newly paired one added (its alarm areas offered). */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeSensorsTest {
    private static final String UID = "P09SENSORUID00000001";
    private CameraDevice camera;
    private StandInDevice device;
    private WTWAT_SmartHomeListInIpcActivity screen;

    @Before
    public void open() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        device.addSensor("Front door", 1);
        device.addSensor("Kitchen smoke", 2);
        device.addArea("Ground floor");
        IotcDeviceManager.getInstance().addCamera("hall camera", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        camera = new CameraDevice(UID, "hall camera", "admin", "1234", 0);
        camera.uuid = UID;
        camera.online = true;
        DeviceListFragment.cameraList.add(camera);
        // The paired-sensor chime plays (Robolectric has no media of its own).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The sensor screen takes device replies only while it is the top activity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), WTWAT_SmartHomeListInIpcActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        screen = Robolectric.buildActivity(WTWAT_SmartHomeListInIpcActivity.class, new Intent()
                .putExtra("Activity", "WTWAT_SmartHomeListActivity").putExtra("dev_uuid", UID).putExtra("dev_uid", UID))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        DeviceListFragment.cameraList.remove(camera);
        StandInDevice.stop(UID);
    }

    /** The sensor names the list shows, once it shows count of them. */
    private List<String> shownSensors(int count) throws InterruptedException {
        ListView list = screen.findViewById(R.id.list);
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() != count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void sensorsAreListedDeletedAndAdded() throws Exception {
        assertEquals(Arrays.asList("Front door", "Kitchen smoke"), shownSensors(2));

        ListView list = screen.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delet).performClick();
        PopupWindow confirm = shadowOf(screen.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
        assertEquals(Collections.singletonList("Kitchen smoke"), shownSensors(1));
        assertEquals(Collections.singletonList("Kitchen smoke"), device.sensorNames());

        // The pairing request the screen's countdown sends; the camera reports the sensor it learned.
        IotcDeviceManager.getInstance().sendCommand(UID, 8458, IOTCProtocol.CmdBuilder.build(0, 0, 0, 0, ByteUtil.intToBytes(0)), 16);
        PopupWindow name = null;
        for (int i = 0; i < 300 && (name == null || name.getContentView().findViewById(R.id.sensor_add_et) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            name = shadowOf(screen.getApplication()).getLatestPopupWindow();
        }
        // The new sensor can be put in one of the camera's alarm areas.
        ListView areas = name.getContentView().findViewById(R.id.list);
        assertEquals(1, areas.getAdapter().getCount());
        assertEquals("Ground floor", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_sensor_name)).getText().toString());
        ((EditText) name.getContentView().findViewById(R.id.sensor_add_et)).setText("Garage window");
        name.getContentView().findViewById(R.id.sensor_add_bt).performClick();
        assertEquals(Arrays.asList("Kitchen smoke", "Garage window"), shownSensors(2));
        assertEquals(Arrays.asList("Kitchen smoke", "Garage window"), device.sensorNames());
    }
}
