package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_DoorBellLiveActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In a build of group h1 (version.suffix 33) a doorbell from the device list opens its live home: alert settings, work mode, its events and a ring's picture. */
@RunWith(RobolectricTestRunner.class)
// The live home polls its connection with SystemClock.sleep: a paused clock would let it spin.
@org.robolectric.annotation.Config(shadows = com.sylato.RealSleepClock.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class DoorbellLiveHomeTest {
    private static final String UID = "P10BELLUID0000000002", BATTERY_UID = "P10BELLUID0000000003";

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "33");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        IotcDeviceManager.getInstance().removeSession(BATTERY_UID);
        StandInDevice.stop(BATTERY_UID);
    }

    /** A text written from a view id ("Softwareversion" for softwareversion_tv): the id's letters, glued or with a number, in a word that none of the app's other texts uses. */
    private static boolean idNamed(android.content.res.Resources app, String text) throws Exception {
        boolean fromId = false;
        for (java.lang.reflect.Field id : R.id.class.getFields()) {
            fromId |= id.getName().replaceAll("_(tv|rl|rel|ll)$", "").equals(text.toLowerCase().replace(' ', '_'));
        }
        java.util.Set<String> words = new java.util.HashSet<>();
        for (java.lang.reflect.Field string : R.string.class.getFields()) {
            if (!string.getName().startsWith("row_")) {
                words.addAll(java.util.Arrays.asList(app.getString(string.getInt(null)).toLowerCase().split("[^a-z0-9]+")));
            }
        }
        boolean glued = !text.contains(" ") || text.matches(".*[a-z][0-9].*");
        return fromId && glued && !words.containsAll(java.util.Arrays.asList(text.toLowerCase().split(" ")));
    }

    @Test
    public void opensThereWithItsAlertSettingsWorkModeAndARingsPicture() throws Exception {
        FromDeviceList.reset();
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.doorbell = true;
        int ring = (int) (System.currentTimeMillis() / 1000) - 120;
        device.addDoorbellLog(ring, 5);
        FromDeviceList.add(UID, "Front door", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(0);
        FromDeviceList.waitFor(() -> FromDeviceList.device(main, 0).isDoorbell);
        ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
        WTWAT_DoorBellLiveActivity home = FromDeviceList.next(main, WTWAT_DoorBellLiveActivity.class);
        FromDeviceList.shot(home, "doorbell_live_home");
        assertEquals(home.getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian),
                ((TextView) home.findViewById(R.id.new_watch_live_tv)).getText().toString());
        home.findViewById(R.id.alerm_setting_ll).performClick();
        WTWAT_KannSkyDoorBellAlermSettingActivity alerts = FromDeviceList.next(home, WTWAT_KannSkyDoorBellAlermSettingActivity.class);
        FromDeviceList.shot(alerts, "doorbell_alert_settings");
        // do-not-disturb's hours show while it is on, and not once it is off
        assertFalse(alerts.findViewById(R.id.nodisturb_time_tv).isShown());
        alerts.findViewById(R.id.dont_disturb_rl).performClick();
        assertTrue(alerts.findViewById(R.id.nodisturb_time_tv).isShown());
        alerts.findViewById(R.id.dont_disturb_rl).performClick();
        assertFalse(alerts.findViewById(R.id.nodisturb_time_tv).isShown());
        home.findViewById(R.id.work_mode_ll).performClick();
        FromDeviceList.shot(FromDeviceList.next(home, WTWAT_DoorBellWorkModeActivity.class), "doorbell_work_mode");
        // Device status: only the rows the doorbell has, each in words.
        home.findViewById(R.id.device_status_ll).performClick();
        WTWAT_DeviceIpcSettingActivity status = FromDeviceList.open(home, WTWAT_DeviceIpcSettingActivity.class);
        FromDeviceList.shot(status, "doorbell_device_status");
        java.util.List<String> texts = ReadableScreensTest.visibleTexts(status.findViewById(R.id.shownormalall));
        for (String text : texts) {
            assertFalse(text, text.contains("null") || idNamed(status.getResources(), text));
        }
        // each row once: the event notification row, the battery only in its own row
        assertEquals(texts.toString(), 1, java.util.Collections.frequency(texts, status.getString(R.string.row_event_notification)));
        assertTrue(texts.toString(), java.util.Collections.frequency(texts, status.getString(R.string.row_battary)) <= 1);
        assertFalse(status.findViewById(R.id.gateway_rl).isShown() || status.findViewById(R.id.timedrecord_gap_st1_rl).isShown());

        // The ring in its event history, and the picture the doorbell took of it.
        home.findViewById(R.id.msg_history_ll).performClick();
        WTWAT_KannskyDoorbellHistoryEventActivity history = FromDeviceList.next(home, WTWAT_KannskyDoorbellHistoryEventActivity.class);
        ListView events = history.findViewById(R.id.history_event_lv);
        FromDeviceList.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
        FromDeviceList.shot(history, "doorbell_history");
        // shown at the ring's time in the doorbell's zone (this machine's, as the stand-in reports it)
        java.text.SimpleDateFormat clock = new java.text.SimpleDateFormat("HH:mm:ss");
        clock.setTimeZone(new java.util.SimpleTimeZone(java.util.TimeZone.getDefault().getRawOffset(), "device"));
        String shown = ((TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.doorbell_time_tv)).getText().toString();
        assertTrue(shown, shown.contains(clock.format(new java.util.Date(ring * 1000L))));
        events.performItemClick(events.getAdapter().getView(0, null, events), 0, 0);
        WTWAT_DoorBellPictureActivity picture = FromDeviceList.next(history, WTWAT_DoorBellPictureActivity.class);
        ImageView image = picture.findViewById(R.id.door_bell_img);
        FromDeviceList.waitFor(() -> image.getDrawable() != null);
        FromDeviceList.shot(picture, "doorbell_picture");
    }

    /** A temperature record in the event history, shown in the row that a ring had, shows its own time and title, not the ring's. */
    @Test
    public void aTemperatureRecordInARingsRowShowsItsOwnTimeAndTitle() throws Exception {
        FromDeviceList.reset();
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.doorbell = true;
        int now = (int) (System.currentTimeMillis() / 1000);
        device.addDoorbellLog(now - 120, 5);
        device.addDoorbellLog(now - 60, 56);
        FromDeviceList.add(UID, "Front door", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(0);
        FromDeviceList.waitFor(() -> FromDeviceList.device(main, 0).isDoorbell);
        ((ListView) main.findViewById(R.id.device_lv)).performItemClick(null, 0, 0);
        WTWAT_DoorBellLiveActivity home = FromDeviceList.next(main, WTWAT_DoorBellLiveActivity.class);
        home.findViewById(R.id.msg_history_ll).performClick();
        WTWAT_KannskyDoorbellHistoryEventActivity history = FromDeviceList.next(home, WTWAT_KannskyDoorbellHistoryEventActivity.class);
        ListView events = history.findViewById(R.id.history_event_lv);
        FromDeviceList.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() == 2);
        // newest first: the ring's row (the second) is handed back for the temperature record (the first)
        android.view.View ring = events.getAdapter().getView(1, null, events);
        String ringTime = ((TextView) ring.findViewById(R.id.doorbell_time_tv)).getText().toString();
        String ringTitle = ((TextView) ring.findViewById(R.id.history_event_tv)).getText().toString();
        android.view.View row = events.getAdapter().getView(0, ring, events);
        assertFalse(ringTime, ringTime.equals(((TextView) row.findViewById(R.id.doorbell_time_tv)).getText().toString()));
        assertFalse(ringTitle, ringTitle.equals(((TextView) row.findViewById(R.id.history_event_tv)).getText().toString()));
    }

    @Test
    public void deviceStatusRowsEachShowAValueAndABatteryDoorbellItsBattery() throws Exception {
        FromDeviceList.reset();
        StandInDevice mains = StandInDevice.start(UID, "admin", "1234");
        StandInDevice battery = StandInDevice.start(BATTERY_UID, "admin", "1234");
        mains.doorbell = battery.doorbell = battery.battery = true;
        FromDeviceList.add(UID, "Front door", "1234");
        FromDeviceList.add(BATTERY_UID, "Back door", "1234");
        WTWAT_MainActivity main = FromDeviceList.main(1);
        for (StandInDevice device : new StandInDevice[]{mains, battery}) {
            ListView list = main.findViewById(R.id.device_lv);
            int row = FromDeviceList.device(main, 0).uid.equals(device.uid) ? 0 : 1;
            FromDeviceList.waitFor(() -> FromDeviceList.device(main, row).isDoorbell);
            list.performItemClick(null, row, row);
            WTWAT_DoorBellLiveActivity home = FromDeviceList.next(main, WTWAT_DoorBellLiveActivity.class);
            if (device == battery) {
                // the doorbell tells its level while its live home is open
                device.reportBattery(76);
                FromDeviceList.settle();
            }
            home.findViewById(R.id.device_status_ll).performClick();
            WTWAT_DeviceIpcSettingActivity status = FromDeviceList.open(home, WTWAT_DeviceIpcSettingActivity.class);
            TextView level = status.findViewById(R.id.battery_tv);
            if (device == battery) {
                assertEquals("the last level, as the screen opens", "76%", level.getText().toString());
                device.reportBattery(75);
                FromDeviceList.waitFor(() -> "75%".equals(level.getText().toString()));
            }
            FromDeviceList.shot(status, "doorbell_device_status_" + (device == battery ? "battery" : "mains"));
            assertEquals(device.uid, device == battery, status.findViewById(R.id.battary_ll).isShown() && level.isShown());
            noEmptyOrTwiceShownRow(status, device.uid);
            // the same on the hub that the list's settings button opens (the camera hub's layout)
            status.finish();
            WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, row);
            FromDeviceList.shot(hub, "doorbell_hub_" + (device == battery ? "battery" : "mains"));
            assertEquals(device.uid, device == battery ? "75%" : null, hub.findViewById(R.id.battary_ll).isShown()
                    ? ((TextView) hub.findViewById(R.id.battery_tv)).getText().toString() : null);
            noEmptyOrTwiceShownRow(hub, device.uid);
            hub.finish();
        }
    }

    /** No shown row with a label leaves its value empty, and no row's label (its first text; section headers included) is shown twice. */
    private static void noEmptyOrTwiceShownRow(android.app.Activity screen, String uid) {
        android.view.ViewGroup rows = (android.view.ViewGroup) ((android.view.ViewGroup) screen.findViewById(R.id.shownormalall)).getChildAt(0);
        java.util.List<java.util.List<String>> empty = new java.util.ArrayList<>();
        java.util.List<String> labels = new java.util.ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            java.util.List<Boolean> values = new java.util.ArrayList<>();
            collectValues(rows.getChildAt(i), values);
            java.util.List<String> label = ReadableScreensTest.visibleTexts(rows.getChildAt(i));
            if (!label.isEmpty() && !values.isEmpty() && !values.contains(true)) {
                empty.add(label);
            }
            // the uid is a value (two rows show it), not a label
            if (!label.isEmpty() && !label.get(0).equals(uid)) {
                labels.add(label.get(0));
            }
        }
        assertEquals(uid, java.util.Collections.emptyList(), empty);
        assertEquals(uid, new java.util.ArrayList<>(new java.util.LinkedHashSet<>(labels)), labels);
    }

    /** The shown views of a row that hold its value (text views with an id, its label has none; images), each as whether it shows something. */
    private static void collectValues(android.view.View view, java.util.List<Boolean> values) {
        if (view.isShown() && view instanceof TextView && view.getId() != android.view.View.NO_ID) {
            values.add(((TextView) view).getText().length() > 0);
        }
        if (view.isShown() && view instanceof ImageView) {
            values.add(((ImageView) view).getDrawable() != null);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectValues(((android.view.ViewGroup) view).getChildAt(i), values);
            }
        }
    }
}
