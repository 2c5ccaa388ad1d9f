package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.WTWAT_MainActivity;
import com.sylato.bean.RecordFile;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.util.CloudApi;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;

import callback.CloudDeviceCallback;
import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
    private static final String UID = "P03TESTDEVICE0000001";

    private ActivityController<FragmentActivity> controller;

    @Before
    public void setUp() {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        CloudApi.token = null;
        // A new database for each test.
        DatabaseManager.manager = null;
    }

    @After
    public void tearDown() {
        StandInDevice.stop(UID);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** The device list, shown as the main screen shows it. */
    private FragmentActivity startMain() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceListFragment.getInstance()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private ListView list(FragmentActivity main) {
        return (ListView) main.findViewById(R.id.device_lv);
    }

    private String rowText(ListView list, int position, int viewId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void mainScreenShowsTheDevicesOfTheLocalDatabase() {
        DatabaseManager.getInstance().addDevice("Porch", UID, "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 0, "", "");
        ListView list = list(startMain());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Porch", rowText(list, 0, R.id.device_name_tv));
        assertEquals(UID, rowText(list, 0, R.id.device_uid_tv));
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    @Test
    public void mainScreenShowsTheDevicesOfTheLoggedInCloudAccount() throws Exception {
        final CloudServer cloud = CloudServer.start(0);
        try {
            System.setProperty("cloud.url", cloud.getUrl());
            CloudApi.setServerUrl();
            Field instance = CloudApi.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            CloudApi api = CloudApi.getInstance();
            api.checkAttentionStatus();
            waitFor(() -> CloudApi.verifyCode != null);
            api.sendVerifyCode("13800000001");
            waitFor(() -> cloud.getVerifyCode("13800000001") != null);
            api.registerAccount("13800000001", "Ann", "ann@example.com", "secret", cloud.getVerifyCode("13800000001"));
            Thread.sleep(500);
            api.resetPassword("13800000001", "secret");
            waitFor(() -> DeviceListFragment.isCloudEnabled());
            final boolean[] added = new boolean[1];
            api.setDeviceListener(new CloudDeviceCallback() {
                public void onDeviceChanged(CameraDevice device) {}
                public void onLoginResult(boolean success) {}
                public void onStatusChanged(String uid, boolean success) {}
                public void onDeviceListChanged(List<CameraDevice> devices) {}
                public void onPasswordResult(String uid, boolean success) {}
                public void onAddResult(String uid, boolean success) { added[0] = success; }
                public void onSearchListChanged(List<RecordFile> files) {}
            });
            api.addDevice(UID, "pw", "Cloud cam", 0);
            waitFor(() -> added[0]);
            api.setDeviceListener(null);

            FragmentActivity main = startMain();
            final ListView list = list(main);
            waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("Cloud cam", rowText(list, 0, R.id.device_name_tv));
        } finally {
            CloudApi.token = null;
            System.clearProperty("cloud.url");
            cloud.stop();
        }
    }

    @Test
    public void eachRowShowsItsDeviceOnlineStateFromTheDevice() throws Exception {
        StandInDevice.start(UID, "admin", "pw");
        DatabaseManager.getInstance().addDevice("Porch", UID, "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 0, "", "");
        DatabaseManager.getInstance().addDevice("Garage", "P03TESTDEVICE0000002", "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 0, "", "");
        FragmentActivity main = startMain();
        CameraDevice porch = DeviceListFragment.findDeviceInCache(UID);
        for (int i = 0; i < 50 && !porch.online; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        ListView list = list(main);
        assertEquals(main.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian), rowText(list, 0, R.id.device_status_tv));
        assertEquals(main.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian), rowText(list, 1, R.id.device_status_tv));
    }

    @Test
    public void removingADeviceTakesItOffTheList() {
        DatabaseManager.getInstance().addDevice("Porch", UID, "", "", "admin", "pw", 3, 0, 0, 0, 0, 4, 1, 0, 0, 0, "", "");
        FragmentActivity main = startMain();
        DeviceListFragment.getInstance().removeDeviceByUid(UID.toLowerCase());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list(main).getAdapter().getCount());
        assertNull(DeviceListFragment.findDeviceInCache(UID));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void tappingADeviceOpensTheScreenOfItsKind() throws Exception {
        String[] uids = {"P03NVR00000000000001", "P03BELL0000000000001", "P03IPC00000000000001"};
        FromDeviceList.reset();
        StandInDevice.start(uids[0], "admin", "pw");
        StandInDevice.start(uids[1], "admin", "pw").doorbell = true;
        StandInDevice.start(uids[2], "admin", "pw");
        try {
            FromDeviceList.add(uids[0], "Recorder", "pw", FromDeviceList.NVR);
            FromDeviceList.add(uids[1], "Door", "pw");
            FromDeviceList.add(uids[2], "Yard", "pw");
            WTWAT_MainActivity main = FromDeviceList.main();
            FromDeviceList.waitFor(() -> DeviceListFragment.findDeviceInCache(uids[1]) != null
                    && DeviceListFragment.findDeviceInCache(uids[1]).isDoorbell);
            String[] expected = {"com.velbevo.WTWAT_LiveViewYLianNvrActivity", "com.velbevo.WTWAT_VelbevoDoorBellActivity",
                    "com.velbevo.WTWAT_LiveViewYLianIPCActivity"};
            for (int i = 0; i < uids.length; i++) {
                Intent started = FromDeviceList.tapRow(main, uids[i]);
                assertEquals(expected[i], started.getComponent().getClassName());
                assertEquals(uids[i], started.getStringExtra("dev_uid"));
            }
            // A device gone offline (its stand-in stopped) is connected again instead of opened.
            StandInDevice.stop(uids[2]);
            FromDeviceList.settle();
            ListView list = list(main);
            assertEquals(main.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian), rowText(list, 2, R.id.device_status_tv));
            list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            CameraSessionManager.getInstance().removeCamera(uids[0]);
            IotcDeviceManager.getInstance().removeSession(uids[1]);
            IotcDeviceManager.getInstance().removeSession(uids[2]);
            for (String uid : uids) {
                StandInDevice.stop(uid);
            }
            FromDeviceList.reset();
        }
    }
}
