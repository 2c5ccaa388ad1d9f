package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.SensorInfo;
import com.velbevo.WTWAT_SelectTimezoneYLianIpcActivity;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The camera settings hub, opened from the device list's row of a camera added on the add screen: the image flip, IR LED, night vision and environment (shown at once, then after reopening), the name, Wi-Fi network, time zone, push notes, alarm time ranges and global protection changed and read back after reopening; the users listed; a refused password change and a changed one that the app logs in with after a restart; the SD card's space and its format; a battery camera's work mode opened from it; a 4G camera's card information (a camera without 4G has no such row). */
@RunWith(RobolectricTestRunner.class)
public class DeviceIpcSettingTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08HUBSUID0000000001";
    private CameraDevice camera;
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
    }

    @After
    public void disconnect() {
        FromDeviceList.reset();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    /** Opens the hub from the device list's settings button, and waits for the camera's settings. */
    private WTWAT_DeviceIpcSettingActivity open() throws Exception {
        if (camera == null) {
            FromDeviceList.reset();
            FromDeviceList.add(UID, "hub camera", "1234", FromDeviceList.CAMERA);
            main = FromDeviceList.main(0);
            camera = FromDeviceList.device(main, 0);
        }
        return FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
    }

    private int icon(WTWAT_DeviceIpcSettingActivity hub, int id) {
        return shadowOf(((android.widget.ImageView) hub.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void clockWatermarkAndDaylightSavingTappedShowTheCamerasStateAndReadBack() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        assertEquals("the IR LED row", hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong), ((TextView) hub.findViewById(R.id.irled_tv)).getText().toString());
        int on = R.drawable.wtwsrcimage_setting_switch_on, off = R.drawable.wtwsrcimage_setting_switch_off;
        for (int row : new int[]{R.id.clock_watermark_change_rl, R.id.summertime_mark_change_rl}) {
            hub.findViewById(row).performClick();
        }
        FromDeviceList.waitFor(() -> icon(hub, R.id.clock_watermark_iv) == on && icon(hub, R.id.summertime_mark_iv) == on);
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = open();
        FromDeviceList.shot(again, "hub_switches");
        assertEquals("read back", Arrays.asList(on, on), Arrays.asList(icon(again, R.id.clock_watermark_iv), icon(again, R.id.summertime_mark_iv)));
        for (int row : new int[]{R.id.clock_watermark_change_rl, R.id.summertime_mark_change_rl}) {
            again.findViewById(row).performClick();
        }
        FromDeviceList.waitFor(() -> icon(again, R.id.clock_watermark_iv) == off && icon(again, R.id.summertime_mark_iv) == off);
    }

    /** Both cameras added by "+" (typed UID); the row of the first, UID, in the list. */
    private int addTwoCameras(String other) throws Exception {
        FromDeviceList.reset();
        FromDeviceList.add(UID, "hub camera", "1234", FromDeviceList.CAMERA);
        FromDeviceList.add(other, "second camera", "1234", FromDeviceList.CAMERA);
        main = FromDeviceList.main(1);
        return FromDeviceList.device(main, 0).uid.equals(UID) ? 0 : 1;
    }

    /** The image of the row's switch, or 0 while it has none. */
    private static int image(WTWAT_DeviceIpcSettingActivity hub, int id) {
        android.widget.ImageView image = hub.findViewById(id);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void motionSwitchShowsAsEachCameraHasItATapTurnsItAndItReadsBackAndThePirLevelRowShowsItsLevel() throws Exception {
        String other = "P08HUBSUID0000000002";
        StandInDevice.start(other, "admin", "1234");
        try {
            int row = addTwoCameras(other), on = R.drawable.wtwsrcimage_setting_switch_on;
            WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, row);
            assertEquals("the camera's motion detection is off", R.drawable.wtwsrcimage_setting_switch_off, image(hub, R.id.motion_enable_iv));
            hub.findViewById(R.id.motiondetect_enable_change_rl).performClick();
            FromDeviceList.waitFor(() -> image(hub, R.id.motion_enable_iv) == on);
            hub.finish();

            WTWAT_DeviceIpcSettingActivity again = FromDeviceList.settings(main, row);
            FromDeviceList.layout(again.getWindow().getDecorView());
            View level = again.findViewById(R.id.pir_eyedot_change_level_ll);
            again.findViewById(R.id.shownormalall).scrollTo(0, again.findViewById(R.id.motiondetect_enable_change_rl).getTop() - 150);
            FromDeviceList.shot(again, "hub_motion_pir_level");
            assertEquals("read back", on, image(again, R.id.motion_enable_iv));
            TextView value = again.findViewById(R.id.pir_change_level_tv2);
            assertEquals("the PIR level row shows its level", Arrays.asList(true, "0"), Arrays.asList(level.isShown() && value.isShown(), value.getText().toString()));
            again.finish();
            WTWAT_DeviceIpcSettingActivity second = FromDeviceList.settings(main, 1 - row);
            assertEquals("the other camera's stays off", R.drawable.wtwsrcimage_setting_switch_off, image(second, R.id.motion_enable_iv));
        } finally {
            IotcDeviceManager.getInstance().removeSession(other);
            StandInDevice.stop(other);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void pirRowShowsTheCamerasPirATapTurnsItOffAndOnWithTheChangedMessageAndItsLevelReadsBack() throws Exception {
        String other = "P08HUBSUID0000000002";
        device.pir = true;
        StandInDevice.start(other, "admin", "1234");
        try {
            int row = addTwoCameras(other), on = R.drawable.wtwsrcimage_setting_switch_on, off = R.drawable.wtwsrcimage_setting_switch_off;
            // the first opening learns the camera's PIR mode; the row shows in PIR mode from the next
            FromDeviceList.settings(main, row).finish();
            WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, row);
            String changed = hub.getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
            assertEquals("the camera's PIR is on", Arrays.asList(true, on), Arrays.asList(hub.findViewById(R.id.pir_change_ll).isShown(), image(hub, R.id.pir_iv)));
            for (int state : new int[]{off, on}) {
                int toasts = ShadowToast.shownToastCount();
                hub.findViewById(R.id.pir_change_ll).performClick();
                FromDeviceList.waitFor(() -> image(hub, R.id.pir_iv) == state && ShadowToast.shownToastCount() > toasts && changed.equals(ShadowToast.getTextOfLatestToast()));
                assertEquals("the camera keeps it", state == on ? 1 : 0, device.kept(0x4119, 0x4230)[0]);
            }
            android.widget.SeekBar level = hub.findViewById(R.id.pir_sensitive_seekbar);
            level.setProgress(77);
            shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
            FromDeviceList.settle();
            hub.finish();

            WTWAT_DeviceIpcSettingActivity again = FromDeviceList.settings(main, row);
            FromDeviceList.layout(again.getWindow().getDecorView());
            again.findViewById(R.id.shownormalall).scrollTo(0, again.findViewById(R.id.pir_change_ll).getTop() - 150);
            FromDeviceList.shot(again, "hub_pir_switch_level");
            android.widget.SeekBar kept = again.findViewById(R.id.pir_sensitive_seekbar);
            assertEquals("read back", Arrays.asList(true, on, 77), Arrays.asList(kept.isShown(), image(again, R.id.pir_iv), kept.getProgress()));
            assertEquals("the IR LED row", again.getString(R.string.MyCameraFcammaxmaxproStringMix_ZiDong), ((TextView) again.findViewById(R.id.irled_tv)).getText().toString());
            again.finish();
            WTWAT_DeviceIpcSettingActivity second = FromDeviceList.settings(main, 1 - row);
            assertEquals("the other camera's stays off", off, image(second, R.id.pir_iv));
        } finally {
            IotcDeviceManager.getInstance().removeSession(other);
            StandInDevice.stop(other);
        }
    }

    private String flipText(WTWAT_DeviceIpcSettingActivity hub) {
        return ((TextView) hub.findViewById(R.id.filp_tx)).getText().toString();
    }

    /** Picks the choice from the option dialog that the row opens. */
    private void choose(WTWAT_DeviceIpcSettingActivity hub, int row, int option) {
        hub.findViewById(row).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the choices open", dialog);
        dialog.findViewById(option).performClick();
    }

    private static String pirLevel(WTWAT_DeviceIpcSettingActivity hub) {
        return ((TextView) hub.findViewById(R.id.pir_change_level_tv2)).getText().toString();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void thePirLevelPickedOnEachCameraShowsAtOnceAndAfterReopening() throws Exception {
        String other = "P08HUBSUID0000000002";
        StandInDevice.start(other, "admin", "1234");
        try {
            int row = addTwoCameras(other);
            for (int[] pick : new int[][]{{row, R.id.options03_tv, 4}, {1 - row, R.id.options05_tv, 8}}) {
                WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, pick[0]);
                choose(hub, R.id.pir_eyedot_change_level_ll, pick[1]);
                FromDeviceList.waitFor(() -> pirLevel(hub).equals("" + pick[2]));
                hub.finish();
                WTWAT_DeviceIpcSettingActivity again = FromDeviceList.settings(main, pick[0]);
                FromDeviceList.layout(again.getWindow().getDecorView());
                again.findViewById(R.id.shownormalall).scrollTo(0, again.findViewById(R.id.motiondetect_enable_change_rl).getTop() - 150);
                FromDeviceList.shot(again, "hub_pir_level_" + pick[2]);
                assertEquals("after reopening", "" + pick[2], pirLevel(again));
                again.finish();
            }
            assertEquals("the first camera keeps its own", "4", pirLevel(FromDeviceList.settings(main, row)));
        } finally {
            IotcDeviceManager.getInstance().removeSession(other);
            StandInDevice.stop(other);
        }
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void imageFlipIrLedNightVisionAndEnvironmentChosenOnTheHubShowAtOnceAndAfterReopening() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang), flipText(hub));
        assertEquals("a camera without 4G has no 4G row", View.GONE, hub.findViewById(R.id.g4g_info_rel).getVisibility());

        choose(hub, R.id.filp_change_rl, R.id.options02_tv);
        FromDeviceList.waitFor(() -> hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ShuiPingFanZhuan).equals(flipText(hub)));
        choose(hub, R.id.filp_change_rl, R.id.options03_tv);
        FromDeviceList.waitFor(() -> hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan).equals(flipText(hub)));
        choose(hub, R.id.irled_change_rl, R.id.options02_tv);
        TextView irLed = hub.findViewById(R.id.irled_tv);
        FromDeviceList.waitFor(() -> hub.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai).equals(irLed.getText().toString()));
        String day = hub.getString(R.string.MyCameraFcammaxmaxproStringMix_BaiTianMoShi), outdoor = hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ShiWaiMoShi);
        choose(hub, R.id.ir_change_rl, R.id.options01_tv);
        choose(hub, R.id.environment_change_rl, R.id.options03_tv);
        TextView night = hub.findViewById(R.id.ir_tv), environment = hub.findViewById(R.id.environment_tx);
        FromDeviceList.waitFor(() -> day.equals(night.getText().toString()) && outdoor.equals(environment.getText().toString()));
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = open();
        FromDeviceList.layout(again.getWindow().getDecorView());
        View nightRow = again.findViewById(R.id.ir_change_rl);
        nightRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, nightRow.getWidth(), nightRow.getHeight()), true);
        FromDeviceList.shot(again, "i2_hub_flip_night_vision");
        assertEquals(again.getString(R.string.MyCameraFcammaxmaxproStringMix_ChuiZhiFanZhuan), flipText(again));
        assertEquals(again.getString(R.string.MyCameraFcammaxmaxproStringMix_QiangKai), ((TextView) again.findViewById(R.id.irled_tv)).getText().toString());
        assertEquals(day, ((TextView) again.findViewById(R.id.ir_tv)).getText().toString());
        assertEquals(outdoor, ((TextView) again.findViewById(R.id.environment_tx)).getText().toString());
    }

    @Test
    public void renameOnTheHubShowsOnTheHubAndInTheList() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.nike_name_change_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.camera_name_et)).setText("porch");
        dialog.findViewById(R.id.name_change_ok).performClick();
        assertEquals("porch", ((TextView) hub.findViewById(R.id.nike_name_tv)).getText().toString());
        hub.finish();

        ListView rows = (ListView) main.findViewById(R.id.device_lv);
        assertEquals("porch", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_name_tv)).getText().toString());
    }

    @Test
    public void passwordChangeWithAWrongOldPasswordIsRefusedWithTheScreensMessage() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.camera_pwd_change_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.camera_old_pwd_et)).setText("9999");
        ((EditText) dialog.findViewById(R.id.camera_new_pwd_et)).setText("5678");
        dialog.findViewById(R.id.name_change_ok).performClick();
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_JiuMiMaShuRuCuoW), ShadowToast.getTextOfLatestToast());
        assertEquals("the camera keeps its password", "1234", device.password);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void changedPasswordIsTheOneTheAppLogsInWithAfterARestart() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.camera_pwd_change_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.camera_old_pwd_et)).setText("1234");
        ((EditText) dialog.findViewById(R.id.camera_new_pwd_et)).setText("5678");
        dialog.findViewById(R.id.name_change_ok).performClick();
        String changed = hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
        FromDeviceList.waitFor(() -> changed.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the camera takes the new password (and refuses the old one)", "5678", device.password);
        FromDeviceList.settle();
        FromDeviceList.settle();
        assertEquals("the session stopped after the change is no failed change", changed, ShadowToast.getTextOfLatestToast());
        hub.finish();

        // A restart: the sessions end and the list comes from the database again.
        main.finish();
        IotcDeviceManager.getInstance().removeSession(UID);
        com.sylato.fragment.DeviceListFragment.cameraList.clear();
        com.sylato.fragment.DeviceListFragment.instance = null;
        com.sylato.fragment.DeviceListFragment.firstLoad = false;
        WTWAT_MainActivity again = FromDeviceList.main(0);
        FromDeviceList.shot(again, "password_restart");
        ListView rows = (ListView) again.findViewById(R.id.device_lv);
        assertEquals("the camera keeps its name", "hub camera", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_name_tv)).getText().toString());
    }

    @Test
    public void cardSpaceShowsFromTheCameraAndAFormatFreesTheCard() throws Exception {
        device.cardFree = 10240;
        WTWAT_DeviceIpcSettingActivity hub = open();
        TextView space = (TextView) hub.findViewById(R.id.sdcard_free_size_tv);
        assertEquals("free/total from the camera", "10.0G/30.0G", space.getText().toString());

        hub.findViewById(R.id.format_sd_card_rl).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("the confirm dialog shows its title, message and two buttons only",
                Arrays.asList(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao),
                        hub.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX),
                        hub.getString(R.string.MyCameraFcammaxmaxproStringMix_QuXiao),
                        hub.getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing)),
                ReadableScreensTest.visibleTexts(confirm.getWindow().getDecorView()));
        confirm.findViewById(R.id.comfirm_del_device_comfirm).performClick();
        for (int i = 0; i < 100 && !"30.0G/30.0G".equals(space.getText().toString()); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong), ShadowToast.getTextOfLatestToast());
        assertEquals("the card reads back empty", "30.0G/30.0G", space.getText().toString());
    }

    @Test
    public void workModeOfALowPowerDoorbellWithoutMotionSettingsOpensFromTheHub() throws Exception {
        device.battery = true;
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.workmode_change_rel).performClick();
        WTWAT_DoorBellWorkModeActivity workMode = Robolectric.buildActivity(WTWAT_DoorBellWorkModeActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        assertEquals("the doorbell's firmware has no all-day alarm mode", View.GONE, workMode.findViewById(R.id.all_day_mode_ll).getVisibility());
        assertEquals(workMode.getString(R.string.MyCameraFcammaxmaxproStringMix_QuanCaiMoShi),
                ((TextView) workMode.findViewById(R.id.all_day_alarm_tv1)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void fourGCamerasInformationShowsItsCardAndTheIccidRowOpensTheRechargePage() throws Exception {
        device.iccid = "89860012345678901234";
        WTWAT_DeviceIpcSettingActivity hub = open();
        View row = hub.findViewById(R.id.g4g_info_rel);
        FromDeviceList.layout(hub.getWindow().getDecorView());
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolled to, as a user does
        FromDeviceList.shot(hub, "hub_4g");
        assertEquals("the 4G row shows", Arrays.asList(View.VISIBLE, true), Arrays.asList(row.getVisibility(), row.getHeight() > 0));
        row.performClick();
        WTWAT_Activity4g info = FromDeviceList.open(hub, WTWAT_Activity4g.class);
        FromDeviceList.shot(info, "4g_info");
        assertEquals(Arrays.asList("89860012345678901234", "Stand-in Mobile", "-67db", "23", info.getString(R.string.MyCameraFcammaxmaxproStringMix_YiChaKa),
                info.getString(R.string.MyCameraFcammaxmaxproStringMix_YouXiaoKa)), Arrays.asList(text(info, R.id.iccid_tv), text(info, R.id.provider_tv),
                text(info, R.id.rssi_tv), text(info, R.id.sig_level_tv), text(info, R.id.fg4g_card_attact_tv), text(info, R.id.fg4g_invalid_card_tv)));
        info.findViewById(R.id.fg4g_info_rl).performClick();
        assertEquals("iccid=8986001234567890123", shadowOf(info).getNextStartedActivity().getData().getQuery());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void wifiListShowsTheCamerasNetworksAndAChosenOneIsKept() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        TextView joined = (TextView) hub.findViewById(R.id.txtWiFiSSID);
        assertEquals("the network the camera is on", "Home-2G", joined.getText().toString());

        hub.findViewById(R.id.wifi_change_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Spinner networks = (Spinner) dialog.findViewById(R.id.spinWiFiSSID);
        assertEquals(2, networks.getAdapter().getCount());
        assertEquals("Office-5G", networks.getAdapter().getItem(1));
        networks.setSelection(1);
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.edtWiFiPassword)).setText("office-pass");
        dialog.findViewById(R.id.name_change_ok).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, 0x4283);
            Thread.sleep(10);
        }
        assertNotNull("the network reached the camera", kept);
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = open();
        assertEquals("Office-5G", ((TextView) again.findViewById(R.id.txtWiFiSSID)).getText().toString());
    }

    @Test
    public void timeZoneChosenFromTheHubReadsBackAfterReopening() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        String[] zones = hub.getResources().getStringArray(R.array.TimeZoneList);
        hub.findViewById(R.id.time_zone_change_rl).performClick();
        WTWAT_SelectTimezoneYLianIpcActivity select = FromDeviceList.open(hub, WTWAT_SelectTimezoneYLianIpcActivity.class);
        FromDeviceList.shot(select, "timezone");
        ListView list = (ListView) select.findViewById(R.id.timezonelistview);
        int beijing = java.util.Arrays.asList(zones).indexOf("(GMT +08:00) Beijing, Singapore, Perth");
        list.getAdapter().getView(beijing, null, list).findViewById(R.id.time_zone_change_rl).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, 0x4287);
            Thread.sleep(10);
        }
        assertNotNull("the zone reached the camera", kept);
        assertEquals("GMT+8 goes as 12 + 8", 20, java.nio.ByteBuffer.wrap(kept).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt(kept.length - 8));
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = open();
        assertEquals(zones[beijing], ((TextView) again.findViewById(R.id.time_zone_tv)).getText().toString());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aNewCamerasTimeZoneRowReadsTheZoneTheCameraReports() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        View row = hub.findViewById(R.id.time_zone_change_rl);
        row.getParent().requestChildFocus(row, row);
        FromDeviceList.shot(hub, "hub_time_zone");
        String zone = String.format("(GMT %+03d:00)", java.util.TimeZone.getDefault().getRawOffset() / 3600000);
        String first = Arrays.stream(hub.getResources().getStringArray(R.array.TimeZoneList)).filter(z -> z.startsWith(zone)).findFirst().get();
        assertEquals("this machine's zone, as the camera's info tells it", first, ((TextView) hub.findViewById(R.id.time_zone_tv)).getText().toString());
    }

    @Test
    public void pushNoteSwitchedOffReadsBackAfterReopening() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.push_management_rl).performClick();
        WTWAT_PushManagementInIpcActivity push = FromDeviceList.open(hub, WTWAT_PushManagementInIpcActivity.class);
        ListView notes = (ListView) push.findViewById(R.id.push_management_msg_lv);
        assertEquals("the camera's four alarm sources", 4, notes.getAdapter().getCount());
        assertEquals(1, ((SensorInfo) notes.getAdapter().getItem(0)).fgDisplayPush);
        notes.getAdapter().getView(0, null, notes).findViewById(R.id.switch_img).performClick();
        FromDeviceList.settle();
        assertEquals(push.getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), ShadowToast.getTextOfLatestToast());
        push.finish();

        hub.findViewById(R.id.push_management_rl).performClick();
        WTWAT_PushManagementInIpcActivity again = FromDeviceList.open(hub, WTWAT_PushManagementInIpcActivity.class);
        ListView reread = (ListView) again.findViewById(R.id.push_management_msg_lv);
        assertEquals(0, ((SensorInfo) reread.getAdapter().getItem(0)).fgDisplayPush);
        assertEquals(1, ((SensorInfo) reread.getAdapter().getItem(1)).fgDisplayPush);
    }

    /** The image in the Global protection row, as the camera's armed state left it. */
    private int protection(WTWAT_DeviceIpcSettingActivity hub) {
        android.widget.ImageView image = hub.findViewById(R.id.global_protection_ll).findViewById(R.id.protection_enable_iv);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void globalProtectionArmedShowsInItsRowAndReadsBackThenDisarms() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        assertEquals(R.drawable.wtwsrcimage_wise_home_switch_off, protection(hub));
        hub.findViewById(R.id.global_protection_ll).performClick();
        FromDeviceList.waitFor(() -> protection(hub) == R.drawable.wtwsrcimage_wise_home_switch_on);
        FromDeviceList.layout(hub.getWindow().getDecorView());
        hub.findViewById(R.id.shownormalall).scrollTo(0, hub.findViewById(R.id.global_protection_ll).getTop() - 150);
        FromDeviceList.shot(hub, "hub_protection");
        hub.finish();

        WTWAT_DeviceIpcSettingActivity again = open();
        assertEquals("the camera keeps it armed", R.drawable.wtwsrcimage_wise_home_switch_on, protection(again));
        again.findViewById(R.id.global_protection_ll).performClick();
        FromDeviceList.waitFor(() -> protection(again) == R.drawable.wtwsrcimage_wise_home_switch_off);
    }

    @Test
    public void alarmRangeAddedFromTheAlarmRowReadsBackAfterReopening() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.alarm_enable_change_rl).performClick();
        WTWAT_CameraAlarmSettingActivity alarms = FromDeviceList.open(hub, WTWAT_CameraAlarmSettingActivity.class);
        alarms.findViewById(R.id.btnNewAlarm).performClick();
        android.content.Intent toEditor = shadowOf(alarms).peekNextStartedActivityForResult().intent;
        CameraAlarmEditActivity edit = FromDeviceList.next(alarms, CameraAlarmEditActivity.class);
        ((TimePicker) edit.findViewById(R.id.alarm_start_tp)).setHour(8);
        ((TimePicker) edit.findViewById(R.id.alarm_end_tp)).setHour(18);
        ((TimePicker) edit.findViewById(R.id.alarm_end_tp)).setMinute(30);
        edit.findViewById(R.id.alarm_save_btn).performClick();
        shadowOf(alarms).receiveResult(toEditor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        alarms.onBackPressed();
        FromDeviceList.waitFor(alarms::isFinishing);
        assertNotNull("the ranges reached the camera", device.kept(0x310, -1));

        hub.findViewById(R.id.alarm_enable_change_rl).performClick();
        WTWAT_CameraAlarmSettingActivity again = FromDeviceList.open(hub, WTWAT_CameraAlarmSettingActivity.class);
        ListView ranges = again.findViewById(R.id.list);
        assertEquals(1, ranges.getAdapter().getCount());
        assertEquals("08:00-18:30", ((TextView) ranges.getAdapter().getView(0, null, ranges).findViewById(R.id.tvTime)).getText().toString());
    }

    @Test
    public void fifthWeekdayRangeLeavesTheScreenAndTheCameraKeepsFour() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open();
        hub.findViewById(R.id.alarm_enable_change_rl).performClick();
        WTWAT_CameraAlarmSettingActivity alarms = FromDeviceList.open(hub, WTWAT_CameraAlarmSettingActivity.class);
        for (int hour = 1; hour <= 5; hour++) {
            alarms.findViewById(R.id.btnNewAlarm).performClick();
            android.content.Intent toEditor = shadowOf(alarms).peekNextStartedActivityForResult().intent;
            CameraAlarmEditActivity edit = FromDeviceList.next(alarms, CameraAlarmEditActivity.class);
            ((TimePicker) edit.findViewById(R.id.alarm_start_tp)).setHour(hour);
            ((TimePicker) edit.findViewById(R.id.alarm_end_tp)).setHour(hour + 1);
            edit.findViewById(R.id.alarm_save_btn).performClick();
            shadowOf(alarms).receiveResult(toEditor, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        }
        alarms.onBackPressed();
        FromDeviceList.waitFor(alarms::isFinishing);

        hub.findViewById(R.id.alarm_enable_change_rl).performClick();
        WTWAT_CameraAlarmSettingActivity again = FromDeviceList.open(hub, WTWAT_CameraAlarmSettingActivity.class);
        assertEquals(4, ((ListView) again.findViewById(R.id.list)).getAdapter().getCount());
    }
}
