package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmedor.PhoneMessageActivity;
import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.util.AddDeviceDrawableHelper;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;
import com.velbevo.WTWAT_VelbevoDoorBellActivity;
import com.velbevo.WTWAT_VelbevoDoorBellOSSInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import cloud.CloudServer;
import push.PushChannel;

/** A doorbell added on the app's add screen, from the device list: its home (online, battery, today's log), its cloud clips, and a ring. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DoorbellHomeTest {
    private static final String UID = "P10BELLUID0000000001";
    private CloudServer cloud;

    @Before
    public void install() {
        FromDeviceList.reset();
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        System.clearProperty("cloud.url");
        if (cloud != null) {
            cloud.stop();
        }
    }

    private static int today() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        return (int) (midnight.getTimeInMillis() / 1000);
    }

    /** The doorbell, added and online in the device list of the main screen. */
    private WTWAT_MainActivity doorbell(StandInDevice device) throws Exception {
        device.doorbell = true;
        FromDeviceList.add(UID, "Front door", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(0);
        FromDeviceList.waitFor(() -> FromDeviceList.device(main, 0).isDoorbell);
        return main;
    }

    @Test
    public void homeShowsItOnlineWithItsBatteryAndTodaysLogAndTheCloudListsTodaysClips() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        cloud.addFile(UID, "video", "ring.mp4", System.currentTimeMillis() / 1000 - 30, 1, new byte[64]);
        cloud.addFile(UID, "video", "visit.mp4", System.currentTimeMillis() / 1000 - 90, 1, new byte[64]);
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.cloudStorage(true);
        device.addDoorbellLog(today() + 60, 5);
        device.addDoorbellLog(today() + 120, 4);
        device.addDoorbellLog(today() - 3600, 5);
        WTWAT_MainActivity main = doorbell(device);
        ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
        WTWAT_VelbevoDoorBellActivity home = FromDeviceList.next(main, WTWAT_VelbevoDoorBellActivity.class);

        assertEquals(home.getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian),
                ((TextView) home.findViewById(R.id.watch_live_tv)).getText().toString());
        device.reportBattery(80);
        ImageView battery = home.findViewById(R.id.door_bell_battery_img);
        FromDeviceList.waitFor(() -> battery.getDrawable() != null
                && shadowOf(battery.getDrawable()).getCreatedFromResId() == AddDeviceDrawableHelper.getBatteryIcon(80));
        ListView log = home.findViewById(R.id.doorbell_log_lv);
        FromDeviceList.waitFor(() -> log.getAdapter().getCount() == 2);
        FromDeviceList.shot(home, "doorbell_home");

        log.performItemClick(log.getAdapter().getView(0, null, log), 0, 0);
        com.velbevo.WTWAT_VelbevoDoorBellLogInfoActivity days = FromDeviceList.next(home, com.velbevo.WTWAT_VelbevoDoorBellLogInfoActivity.class);
        ListView byDay = days.findViewById(R.id.date_lv);
        FromDeviceList.waitFor(() -> byDay.getAdapter() != null && byDay.getAdapter().getCount() == 1);
        FromDeviceList.shot(days, "doorbell_log_days");
        days.finish();

        home.findViewById(R.id.doorbell_oss_ll).performClick();
        WTWAT_VelbevoDoorBellOSSInfoActivity records = FromDeviceList.next(home, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
        ListView clips = records.findViewById(R.id.oss_info_lv);
        FromDeviceList.waitFor(() -> clips.getAdapter().getCount() == 1);
        FromDeviceList.shot(records, "doorbell_cloud_records");
        // each of today's clips named, as the list shows them once laid out again
        FromDeviceList.settle();
        FromDeviceList.layout(records.getWindow().getDecorView());
        ListView today = clips.getChildAt(0).findViewById(R.id.msg_lv);
        assertEquals(2, today.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertTrue("clip " + i, ((TextView) today.getChildAt(i).findViewById(R.id.msg_name_tv)).getText().length() > 0);
        }
        // Watch live opens live view with the doorbell's password
        home.findViewById(R.id.watch_live_tv).performClick();
        assertEquals("1234", shadowOf(home).getNextStartedActivity().getStringExtra("view_pwd"));
    }

    @Test
    public void theCloudScreenOfADoorbellWithoutCloudStorageStopsLoading() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.cloudStorage(false);
        WTWAT_MainActivity main = doorbell(device);
        ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
        WTWAT_VelbevoDoorBellActivity home = FromDeviceList.next(main, WTWAT_VelbevoDoorBellActivity.class);
        home.findViewById(R.id.doorbell_oss_ll).performClick();
        WTWAT_VelbevoDoorBellOSSInfoActivity records = FromDeviceList.next(home, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
        View spinner = records.getWindow().getDecorView().findViewById(R.id.progress_bar);
        FromDeviceList.waitFor(() -> spinner.getVisibility() != View.VISIBLE);
    }

    @Test
    public void aRingWithTheSettingsAsInstalledReachesTheCallScreenAndGoesOnToLiveView() throws Exception {
        WTWAT_MainActivity main = doorbell(StandInDevice.start(UID, "admin", "1234"));
        FromDeviceList.front(WTWAT_MainActivity.class);
        PushChannel.deliver(RuntimeEnvironment.getApplication(), UID, 0x32, "");
        FromDeviceList.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PhoneMessageActivity call = FromDeviceList.next(main, PhoneMessageActivity.class);
        FromDeviceList.shot(call, "doorbell_call");
        assertEquals("Front door", ((TextView) call.findViewById(R.id.call_device_name)).getText().toString());
        call.findViewById(R.id.call_answer).performClick();
        Intent live = shadowOf(call).getNextStartedActivity();
        assertNotNull(live);
        assertEquals(WTWAT_LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("dev_uid"));
        assertEquals(1, live.getIntExtra("isReceiveCall", 0));
        assertTrue(call.isFinishing());
    }
}
