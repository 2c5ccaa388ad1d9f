package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.velbevo.WTWAT_LiveViewYLianNvrActivityTest.channelGrid;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.view.View;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.CameraSessionManager;
import com.velbevo.WTWAT_LiveViewYLianNvrActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** The NVR settings: the hub opened from the NVR live view (a channel's flip read, changed, read back), and the NVR's own settings opened from the device list's row of an NVR added on the add screen: its disk's state and space, its record mode and time zone screens open, a time zone chosen closes the list and reads back, its update check ends with the NVR's answer, and an update accepted with its success and new version; the hub that the NVR live view (tapped in the list) opens shows the zone the NVR reports in its time zone row, and the channel details, with the model the NVR reports, open from it, and the details of the NVR and of a channel show its IP address; each channel's hub shows the NVR's Wi-Fi network and lists its networks. */
@RunWith(RobolectricTestRunner.class)
public class NvrDeviceSettingTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08NVRSUID0000000001";
    private CameraDevice nvr;
    private static final String[] CAMERAS = {"CMAP08WIFI0000000002", "CMBP08WIFI0000000003"};
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.reset();
        FromDeviceList.add(UID, "hall nvr", "1234", FromDeviceList.NVR);
        main = FromDeviceList.main(0);
        nvr = FromDeviceList.device(main, 0);
    }

    @After
    public void disconnect() {
        FromDeviceList.reset();
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
        for (String camera : CAMERAS) {
            StandInDevice.stop(camera);
        }
    }

    /** Opens the hub with the extras the NVR live view gives it, and waits for the channel's settings. */
    private WTWAT_DeviceSettingActivity open() throws Exception {
        Intent intent = new Intent().putExtra("dev_uid", UID).putExtra("dev_uuid", UID).putExtra("nvrChannel", 0)
                .putExtra("nvrConversionChannel", 0).putExtra("view_acc", "admin").putExtra("view_pwd", "1234")
                .putExtra("liveViewGoSetting", true);
        // The hub takes device replies only while it is the top activity.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), WTWAT_DeviceSettingActivity.class);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        WTWAT_DeviceSettingActivity hub = Robolectric.buildActivity(WTWAT_DeviceSettingActivity.class, intent).setup().get();
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return hub;
    }

    private String flipText(WTWAT_DeviceSettingActivity hub) {
        return ((TextView) hub.findViewById(R.id.filp_tx)).getText().toString();
    }

    @Test
    public void channelFlipChangedOnTheHubReadsBackAfterReopening() throws Exception {
        WTWAT_DeviceSettingActivity hub = open();
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengChang), flipText(hub));
        FromDeviceList.shot(hub, "nvr_channel_hub");

        hub.findViewById(R.id.filp_change_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("the flip choices open", dialog);
        dialog.findViewById(R.id.options04_tv).performClick();
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, CameraSessionManager.SUB_FLIP);
            Thread.sleep(10);
        }
        assertNotNull("the flip reached the NVR", kept);
        hub.finish();

        WTWAT_DeviceSettingActivity again = open();
        assertEquals(again.getString(R.string.MyCameraFcammaxmaxproStringMix_TongShiFanZhuan), flipText(again));
    }

    @Test
    public void nvrSettingsFromTheListOpenTheRecordModeAndTimeZoneScreens() throws Exception {
        device.cardFree = 10240;
        WTWAT_NvrSettingActivity settings = FromDeviceList.settings(main, 0, WTWAT_NvrSettingActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.nvr_setting_ll).getVisibility());
        assertEquals("the NVR's disk", "1 normal 20.0G/30.0G", ((TextView) settings.findViewById(R.id.disk_state_tv)).getText()
                + " " + ((TextView) settings.findViewById(R.id.sdcard_free_size_tv)).getText());
        settings.findViewById(R.id.record_model_change_rl).performClick();
        WTWAT_NvrChildRecordSettingActivity record = FromDeviceList.open(settings, WTWAT_NvrChildRecordSettingActivity.class);
        assertFalse("the record mode screen finds the NVR", record.isFinishing());
        FromDeviceList.shot(record, "nvr_record");
        settings.findViewById(R.id.nvr_timezone_rl).performClick();
        WTWAT_NvrTimezoneActivity zone = FromDeviceList.open(settings, WTWAT_NvrTimezoneActivity.class);
        assertFalse("the time zone screen finds the NVR", zone.isFinishing());
        FromDeviceList.shot(zone, "nvr_timezone");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nvrTimeZoneChosenClosesTheListAndReadsBack() throws Exception {
        WTWAT_NvrSettingActivity settings = FromDeviceList.settings(main, 0, WTWAT_NvrSettingActivity.class);
        settings.findViewById(R.id.nvr_timezone_rl).performClick();
        WTWAT_NvrTimezoneActivity zone = FromDeviceList.open(settings, WTWAT_NvrTimezoneActivity.class);
        ListView list = (ListView) zone.findViewById(R.id.timezonelistview);
        int beijing = java.util.Arrays.asList(zone.getResources().getStringArray(R.array.TimeZoneList)).indexOf("(GMT +08:00) Beijing, Singapore, Perth");
        list.getAdapter().getView(beijing, null, list).findViewById(R.id.time_zone_change_rl).performClick();
        FromDeviceList.settle();
        assertTrue("the list closes", zone.isFinishing());

        FromDeviceList.front(WTWAT_NvrSettingActivity.class);
        settings.findViewById(R.id.nvr_timezone_rl).performClick();
        WTWAT_NvrTimezoneActivity again = FromDeviceList.open(settings, WTWAT_NvrTimezoneActivity.class);
        ListView reread = (ListView) again.findViewById(R.id.timezonelistview);
        reread.setSelection(beijing - 2); // scrolled to it, as a user does
        FromDeviceList.shot(again, "nvr_timezone_chosen");
        assertEquals("the chosen zone is marked", again.getResources().getColor(R.color.blue_light),
                ((TextView) reread.getAdapter().getView(beijing, null, reread).findViewById(R.id.timezoneName)).getCurrentTextColor());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void nvrUpdateCheckEndsWithTheNvrsAnswer() throws Exception {
        device.update = "2.0.0";
        WTWAT_NvrSettingActivity settings = FromDeviceList.settings(main, 0, WTWAT_NvrSettingActivity.class);
        settings.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        FromDeviceList.settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        FromDeviceList.shot(dialog.getWindow().getDecorView(), "nvr_update_offer");
        String offer = ((TextView) dialog.findViewById(R.id.sys_show_tv)).getText().toString();
        assertEquals("Confirm for the device hall nvr Upgrading firmware. New version: 2.0.0", offer);

        // accepted: after 30 s the NVR is asked how the update went, and the progress ends with its answer
        dialog.findViewById(R.id.name_change_ok).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        FromDeviceList.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.sys_title_tv) != null);
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        FromDeviceList.shot(result.getWindow().getDecorView(), "nvr_update_done");
        assertEquals("Upgrade succeeded: Device hall nvr Upgrade succeeded. New version: 2.0.0",
                ((TextView) result.findViewById(R.id.sys_title_tv)).getText() + ": " + ((TextView) result.findViewById(R.id.sys_show_tv)).getText());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void channelTimeZoneAndDetailsOpenFromTheHubOfTheNvrLiveView() throws Exception {
        ListView rows = (ListView) main.findViewById(R.id.device_lv);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        com.velbevo.WTWAT_LiveViewYLianNvrActivity live = FromDeviceList.open((Activity) rows.getContext(), com.velbevo.WTWAT_LiveViewYLianNvrActivity.class);
        live.findViewById(R.id.right_image).performClick();
        WTWAT_DeviceSettingActivity hub = FromDeviceList.open(live, WTWAT_DeviceSettingActivity.class);
        // a new NVR reports this machine's zone
        String zone = String.format("(GMT %+03d:00)", java.util.TimeZone.getDefault().getRawOffset() / 3600000);
        TextView zoneRow = hub.findViewById(R.id.time_zone_tv);
        FromDeviceList.waitFor(() -> zoneRow.getText().toString().startsWith(zone));
        FromDeviceList.layout(hub.getWindow().getDecorView());
        zoneRow.requestRectangleOnScreen(new android.graphics.Rect(0, 0, zoneRow.getWidth(), zoneRow.getHeight()), true);
        FromDeviceList.shot(hub, "i2_nvr_channel_time_zone");
        hub.findViewById(R.id.camera_details_rl).performClick();
        WTWAT_DeviceInfoSettingActivity details = FromDeviceList.open(hub, WTWAT_DeviceInfoSettingActivity.class);
        assertFalse("the details find the NVR's channel", details.isFinishing());
        assertEquals("the channel's model", "IPC_P08", ((TextView) details.findViewById(R.id.device_model_tv)).getText().toString());
        assertIpShown(details, "nvr_details_ip");
    }

    /** Both stand-in cameras put on the NVR's channels through its live view; the live view opened again. */
    private WTWAT_LiveViewYLianNvrActivity liveWithTwoChannels() throws Exception {
        for (String camera : CAMERAS) {
            StandInDevice.start(camera, "admin", "admin");
        }
        putOnChannels(main, CAMERAS.length);
        WTWAT_LiveViewYLianNvrActivity live = live(main);
        FromDeviceList.waitFor(() -> nvr.childDevices.size() == 2);
        return live;
    }

    /** Waits for the address the NVR gives on the details' IP row (127.0.0.1, this machine) and looks at the screen. */
    private static void assertIpShown(WTWAT_DeviceInfoSettingActivity details, String shot) throws Exception {
        TextView ip = details.findViewById(R.id.ip_tv);
        FromDeviceList.waitFor(() -> "127.0.0.1".equals(ip.getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.ip_rl).getVisibility());
        FromDeviceList.shot(details, shot);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aChannelsDetailsOpenFromItsHubAndShowTheIp() throws Exception {
        WTWAT_LiveViewYLianNvrActivity live = liveWithTwoChannels();
        channelGrid(live.getWindow().getDecorView()).getChildAt(0).performClick();
        live.findViewById(R.id.right_image).performClick();
        WTWAT_DeviceSettingActivity hub = FromDeviceList.open(live, WTWAT_DeviceSettingActivity.class);
        hub.findViewById(R.id.camera_details_rl).performClick();
        WTWAT_DeviceInfoSettingActivity details = FromDeviceList.open(hub, WTWAT_DeviceInfoSettingActivity.class);
        assertFalse("the details find the channel", details.isFinishing());
        assertIpShown(details, "nvr_channel_details_ip");
    }

    /** The NVR's live view, opened from its row, with its channel grid laid out. */
    static WTWAT_LiveViewYLianNvrActivity live(WTWAT_MainActivity main) throws Exception {
        ListView rows = (ListView) main.findViewById(R.id.device_lv);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getAdapter().getItemId(0));
        WTWAT_LiveViewYLianNvrActivity live = FromDeviceList.open((Activity) rows.getContext(), WTWAT_LiveViewYLianNvrActivity.class);
        FromDeviceList.waitFor(() -> {
            FromDeviceList.layout(live.getWindow().getDecorView());
            return channelGrid(live.getWindow().getDecorView()) != null;
        });
        return live;
    }

    /** The NVR's LAN search for cameras, from its live view's add cell (wired), once it lists as many as told. */
    static Activity channelSearch(WTWAT_LiveViewYLianNvrActivity live, int cameras) throws Exception {
        channelGrid(live.getWindow().getDecorView()).getChildAt(0).performClick();
        Activity chooser = FromDeviceList.next(live, WTWAT_AddIPCDeviceChooseActivity.class);
        chooser.findViewById(R.id.add_using_camera_tv).performClick();
        Activity wired = FromDeviceList.next(chooser, WTWAT_IPCWiredInstallActivity.class);
        wired.findViewById(R.id.camera_install_next).performClick();
        Activity search = FromDeviceList.next(wired, WTWAT_AddIPCDeivceLanSearchActivity.class);
        ListView found = (ListView) search.findViewById(R.id.lv_deivce_list);
        FromDeviceList.waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == cameras);
        return search;
    }

    /** Puts the cameras the NVR finds (all of them, as many as told, more than one) on its channels through its live view's add cell (wired, the NVR's LAN search). */
    static void putOnChannels(WTWAT_MainActivity main, int cameras) throws Exception {
        WTWAT_LiveViewYLianNvrActivity live = live(main);
        Activity search = channelSearch(live, cameras);
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.select_finish).performClick();
        FromDeviceList.waitFor(search::isFinishing);
        live.finish();
    }

    /** The hub of the live view's channel, opened from the live view, once it shows the channel's PIR switch. */
    private static WTWAT_DeviceSettingActivity hub(WTWAT_LiveViewYLianNvrActivity live, int channel) throws Exception {
        FromDeviceList.front(WTWAT_LiveViewYLianNvrActivity.class);
        channelGrid(live.getWindow().getDecorView()).getChildAt(channel).performClick();
        // the screen takes the channel's device at the tap and its stream's channel when the stream comes, as a user sees it
        FromDeviceList.waitFor(() -> ((CameraDevice) org.robolectric.util.ReflectionHelpers.getField(live, "deviceInfo")).getChannel() == channel
                && (int) org.robolectric.util.ReflectionHelpers.getField(live, "channel") == channel);
        live.findViewById(R.id.right_image).performClick();
        WTWAT_DeviceSettingActivity hub = FromDeviceList.open(live, WTWAT_DeviceSettingActivity.class);
        FromDeviceList.waitFor(() -> pir(hub) != 0);
        return hub;
    }

    private static int pir(WTWAT_DeviceSettingActivity hub) {
        android.widget.ImageView image = hub.findViewById(R.id.pir_iv);
        return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** A tap on the channel's PIR switch: it shows the state asked for with the code's message, and the NVR keeps it. */
    private void tapPir(WTWAT_DeviceSettingActivity hub, int shown, int kept) throws Exception {
        org.robolectric.shadows.ShadowToast.reset();
        hub.findViewById(R.id.pir_change_ll).performClick();
        FromDeviceList.waitFor(() -> pir(hub) == shown);
        assertEquals(hub.getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(kept, device.kept(0x4119, CameraSessionManager.SUB_PIR)[0]);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aChannelsPirSwitchTurnsOnAndOffWithItsMessageEachChannelKeepsItsOwnAndItReadsBack() throws Exception {
        int on = R.drawable.wtwsrcimage_setting_switch_on, off = R.drawable.wtwsrcimage_setting_switch_off;
        WTWAT_LiveViewYLianNvrActivity live = liveWithTwoChannels();
        WTWAT_DeviceSettingActivity hub = hub(live, 0);
        assertEquals(off, pir(hub));
        tapPir(hub, on, 1);
        View row = hub.findViewById(R.id.pir_change_ll);
        FromDeviceList.layout(hub.getWindow().getDecorView());
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        FromDeviceList.shot(hub, "nvr_channel_pir_on");
        assertTrue("the row shows", row.isShown());
        hub.finish();
        WTWAT_DeviceSettingActivity second = hub(live, 1);
        FromDeviceList.waitFor(() -> pir(second) == off); // the second channel keeps its own
        second.finish();
        WTWAT_DeviceSettingActivity again = hub(live, 0);
        FromDeviceList.waitFor(() -> pir(again) == on); // read back
        tapPir(again, off, 0);
    }

    /** The voice dialog's microphone bar. */
    private static android.widget.SeekBar micBar(WTWAT_DeviceSettingActivity hub) {
        hub.findViewById(R.id.camera_voice_change_rl).performClick();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBarmic);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aChannelsMicVolumeDraggedIsKeptForThatChannelAndShownOnReopening() throws Exception {
        WTWAT_DeviceSettingActivity hub = hub(liveWithTwoChannels(), 1);
        android.widget.SeekBar mic = micBar(hub);
        View card = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        FromDeviceList.layout(card);
        for (int[] e : new int[][]{{android.view.MotionEvent.ACTION_DOWN, 0}, {android.view.MotionEvent.ACTION_MOVE, 3}, {android.view.MotionEvent.ACTION_UP, 3}}) {
            mic.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[0], mic.getWidth() * (1 + e[1]) / 5f, mic.getHeight() / 2f, 0));
        }
        int level = mic.getProgress();
        assertTrue("dragged", level > 100);
        FromDeviceList.shot(card, "micvol_nvr_channel_mic_dialog");
        FromDeviceList.waitFor(() -> hub.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        assertEquals("the NVR keeps the level", level, java.nio.ByteBuffer.wrap(device.kept(0x4119, CameraSessionManager.SUB_MIC_VOLUME))
                .order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt());
        View ok = card.findViewById(R.id.voice_change_ok), panel = (View) mic.getParent();
        int[] at = new int[2], in = new int[2];
        ok.getLocationInWindow(at);
        panel.getLocationInWindow(in);
        assertTrue("OK lies on the card", at[1] + ok.getHeight() <= in[1] + panel.getHeight());
        ok.performClick();
        assertEquals("read back for that channel", level, micBar(hub).getProgress());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void eachChannelsWifiRowShowsTheNvrsNetworkAndItsTapListsTheNetworks() throws Exception {
        WTWAT_LiveViewYLianNvrActivity live = liveWithTwoChannels();
        for (int channel = 0; channel < 2; channel++) {
            WTWAT_LiveViewYLianNvrActivity shown = live;
            int asked = channel;
            channelGrid(live.getWindow().getDecorView()).getChildAt(channel).performClick();
            FromDeviceList.waitFor(() -> ((CameraDevice) org.robolectric.util.ReflectionHelpers.getField(shown, "deviceInfo")).getChannel() == asked);
            live.findViewById(R.id.right_image).performClick();
            WTWAT_DeviceSettingActivity hub = FromDeviceList.open(live, WTWAT_DeviceSettingActivity.class);
            TextView wifi = hub.findViewById(R.id.txtWiFiSSID);
            // the network the NVR is on: the first it sees
            FromDeviceList.waitFor(() -> device.networks.get(0).equals(wifi.getText().toString()));
            FromDeviceList.shot(hub, "nvr_channel" + channel + "_wifi");
            hub.findViewById(R.id.wifi_change_rl).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            android.widget.Spinner networks = dialog.findViewById(R.id.spinWiFiSSID);
            assertEquals("channel " + channel + ": the NVR's networks", String.join(" ", device.networks),
                    networks.getAdapter().getItem(0) + " " + networks.getAdapter().getItem(1));
            FromDeviceList.shot(dialog.getWindow().getDecorView(), "nvr_channel" + channel + "_wifi_dialog");
            dialog.dismiss();
            hub.finish();
            FromDeviceList.front(WTWAT_LiveViewYLianNvrActivity.class);
        }
    }

    @Test
    public void camerasSelectedBeforeTheSearchIsRunAgainAreNotAddedByFinish() throws Exception {
        for (String camera : CAMERAS) {
            StandInDevice.start(camera, "admin", "admin");
        }
        Activity search = channelSearch(live(main), CAMERAS.length);
        ListView found = (ListView) search.findViewById(R.id.lv_deivce_list);
        search.findViewById(R.id.select_all_rel).performClick();
        search.findViewById(R.id.right_image).performClick();
        // the second search lists the cameras again, none of them ticked
        FromDeviceList.waitFor(() -> found.getAdapter().getCount() == CAMERAS.length && !((CameraDevice) found.getAdapter().getItem(0)).click);
        org.robolectric.shadows.ShadowToast.reset();
        search.findViewById(R.id.select_finish).performClick();
        assertEquals(search.getString(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDSXJSB), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());
    }
}
