package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_DeviceIpcSettingActivity;
import com.sylato.WTWAT_SmartHomeListInIpcActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** What a device announces when the app logs in decides the screens: its sensor rows, and the doorbell home. */
@RunWith(RobolectricTestRunner.class)
public class DeviceCapabilityTest {
    private static final String UID = "P04CAPABILITY0000001";
    private ActivityController<FragmentActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        DeviceListFragment.cameraList.clear();
        StandInDevice.stop(UID);
    }

    @Test
    public void cameraWithPairedSensorsShowsTheSensorRowThatOpensItsSmartHomeList() throws Exception {
        StandInDevice.start(UID, "admin", "1234").addSensor("Front door", 1);
        CameraDevice camera = new CameraDevice(UID, "hall camera", "admin", "1234", 0);
        camera.alias = UID;
        camera.online = true;
        DeviceListFragment.cameraList.add(camera);
        IotcDeviceManager.getInstance().addCamera("hall camera", UID, "admin", "1234");
        for (int i = 0; i < 200 && !camera.capabilityLoaded; i++) {
            Thread.sleep(10);
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), WTWAT_DeviceIpcSettingActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("dev_uuid", UID).putExtra("dev_nickName", "hall camera")
                .putExtra("view_acc", "admin").putExtra("view_pwd", "1234").putExtra("camera_channel", 0);
        WTWAT_DeviceIpcSettingActivity hub = Robolectric.buildActivity(WTWAT_DeviceIpcSettingActivity.class, intent).setup().get();
        // The settings (which the row needs before it opens anything) come 500 ms after the hub opens.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        View row = hub.findViewById(R.id.sensor_setting_rl);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        assertEquals(WTWAT_SmartHomeListInIpcActivity.class.getName(),
                shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void doorbellTappedInTheDeviceListOpensTheDoorbellHome() throws Exception {
        StandInDevice.start(UID, "admin", "pw").doorbell = true;
        DeviceListFragment.instance = null;
        DatabaseManager.manager = null;
        DatabaseManager.getInstance().addDevice("Front bell", UID, "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 0, "", "");
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity main = controller.get();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, DeviceListFragment.getInstance()).commitNow();
        CameraDevice bell = DeviceListFragment.findDeviceInCache(UID);
        for (int i = 0; i < 50 && !(bell.online && bell.isDoorbell); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue("the device said it is a doorbell", bell.isDoorbell);
        ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
        assertEquals("com.velbevo.WTWAT_VelbevoDoorBellActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
