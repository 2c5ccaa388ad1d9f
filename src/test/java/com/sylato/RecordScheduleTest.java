package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.robolectric.Shadows.shadowOf;

/** A camera's weekly recording schedule, opened from the settings hub of a camera added on the add screen: a half-hour slot turned off on the screen reads back off; the record mode chosen on the hub reads back, and its schedule row opens the schedule. */
@RunWith(RobolectricTestRunner.class)
public class RecordScheduleTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08RECDUID0000000001";
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.reset();
        FromDeviceList.add(UID, "schedule camera", "1234", FromDeviceList.CAMERA);
        main = FromDeviceList.main(0);
    }

    @After
    public void disconnect() {
        FromDeviceList.reset();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    /** Opens the schedule from the record schedule row of the camera's settings hub (opened from the device list). */
    private WTWAT_RecodeTimeListInIpcActivity open() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        hub.findViewById(R.id.recodetime_settings_change_rl).performClick();
        return FromDeviceList.open(hub, WTWAT_RecodeTimeListInIpcActivity.class);
    }

    private View row(WTWAT_RecodeTimeListInIpcActivity screen, int slot) {
        ListView list = (ListView) screen.findViewById(R.id.lstTimezoneList);
        return list.getAdapter().getView(slot, null, list);
    }

    private int switchImage(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.txtTimezonetime_enable_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void recordModeChosenOnTheHubReadsBackAndItsScheduleOpensFromTheHub() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi), ((TextView) hub.findViewById(R.id.record_model_tv)).getText().toString());
        assertEquals("no schedule while recording is off", View.GONE, hub.findViewById(R.id.recodetime_settings_change_rl).getVisibility());
        hub.findViewById(R.id.record_model_change_rl).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options02_tv).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, IotcDeviceManager.SUB_RECORD_SCHEDULE);
            Thread.sleep(10);
        }
        assertNotNull("the mode reached the device", kept);
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        FromDeviceList.layout(again.getWindow().getDecorView());
        View mode = again.findViewById(R.id.record_model_change_rl);
        mode.requestRectangleOnScreen(new android.graphics.Rect(0, 0, mode.getWidth(), 3 * mode.getHeight()), true);
        FromDeviceList.shot(again, "record_mode");
        assertEquals(again.getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHouLuXiang), ((TextView) again.findViewById(R.id.record_model_tv)).getText().toString());
        View schedule = again.findViewById(R.id.recodetime_settings_change_rl);
        assertTrue("the schedule row shows", schedule.isShown() && schedule.getHeight() > 0);
        schedule.performClick();
        FromDeviceList.open(again, WTWAT_RecodeTimeListInIpcActivity.class);
    }

    @Test
    public void scheduleShowsAgainWhenTheScreenComesBack() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        hub.findViewById(R.id.recodetime_settings_change_rl).performClick();
        FromDeviceList.front(WTWAT_RecodeTimeListInIpcActivity.class);
        ActivityController<WTWAT_RecodeTimeListInIpcActivity> screen = Robolectric.buildActivity(WTWAT_RecodeTimeListInIpcActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
        FromDeviceList.settle();
        // The user leaves the app and comes back: the day's 48 half-hour rows show again.
        screen.pause().stop().restart().start().resume();
        FromDeviceList.settle();
        assertEquals(48, ((ListView) screen.get().findViewById(R.id.lstTimezoneList)).getAdapter().getCount());
    }

    @Test
    public void slotTurnedOffReadsBackOffAfterReopening() throws Exception {
        WTWAT_RecodeTimeListInIpcActivity screen = open();
        // The device has no schedule yet: Sunday's tab shows every slot on.
        screen.findViewById(R.id.camera_day0).performClick();
        FromDeviceList.shot(screen, "record_schedule");
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, switchImage(row(screen, 3)));
        row(screen, 3).findViewById(R.id.txtTimezonetime_enable_iv).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, IotcDeviceManager.SUB_RECORD_SCHEDULE);
            Thread.sleep(10);
        }
        assertNotNull("the schedule reached the device", kept);
        assertEquals(0xFE, kept[4 + 3] & 0xFF);

        WTWAT_RecodeTimeListInIpcActivity again = open();
        assertEquals(R.drawable.wtwsrcimage_setting_switch_off, switchImage(row(again, 3)));
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, switchImage(row(again, 4)));
    }
}
