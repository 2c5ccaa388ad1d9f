package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AddDeviceDrawableHelper;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The doorbell's home: the stand-in doorbell's state, battery and today's log show, and live view opens. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_VelbevoDoorBellActivityTest {
    private static final String UID = "P10HOMEUID0000000001";
    private CameraDevice bell;
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        bell = new CameraDevice(UID, "Front door", "admin", "1234", 0);
        DeviceListFragment.cameraList.add(bell);
        IotcDeviceManager.getInstance().addCamera("Front door", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        // Asleep, the battery doorbell has dropped its link: the home connects it again.
        IotcDeviceManager.getInstance().disconnectDevice(UID);
        // The home acts on the device's reports only while it is the screen in front.
        ActivityManager.RunningTaskInfo front = new ActivityManager.RunningTaskInfo();
        front.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), WTWAT_VelbevoDoorBellActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(front));
    }

    @After
    public void disconnect() {
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        DeviceListFragment.cameraList.remove(bell);
        StandInDevice.stop(UID);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void homeShowsTheDoorbellAndOpensLiveView() throws Exception {
        device.addDoorbellLog((int) (System.currentTimeMillis() / 1000) - 1, 5);
        Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("dev_nickName", "Front door");
        WTWAT_VelbevoDoorBellActivity home =
                Robolectric.buildActivity(WTWAT_VelbevoDoorBellActivity.class, intent).setup().get();
        TextView state = (TextView) home.findViewById(R.id.watch_live_tv);
        String watchLive = home.getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian);
        waitFor(() -> watchLive.contentEquals(state.getText()));
        assertEquals(watchLive, state.getText().toString());
        ListView log = (ListView) home.findViewById(R.id.doorbell_log_lv);
        waitFor(() -> log.getAdapter().getCount() == 1);
        assertEquals(1, log.getAdapter().getCount());

        device.reportBattery(80);
        ImageView battery = (ImageView) home.findViewById(R.id.door_bell_battery_img);
        int level80 = AddDeviceDrawableHelper.getBatteryIcon(80);
        waitFor(() -> battery.getDrawable() != null && shadowOf(battery.getDrawable()).getCreatedFromResId() == level80);
        assertEquals(level80, shadowOf(battery.getDrawable()).getCreatedFromResId());

        state.performClick();
        Intent live = shadowOf(home).getNextStartedActivity();
        assertEquals(WTWAT_LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("dev_uid"));
    }
}
