package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** An alarm zone of a camera, listed from the settings hub's alarm area row and renamed in the zone editor: the device keeps the name, the list reads it back; the editor left at once closes. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAreaSettingTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08ZONEUID0000000001";
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        device.addArea("Garden");
        FromDeviceList.reset();
        FromDeviceList.add(UID, "zone camera", "1234", FromDeviceList.CAMERA);
        main = FromDeviceList.main(0);
    }

    @After
    public void disconnect() {
        FromDeviceList.reset();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    /** The camera's zones, listed from the hub's alarm area row. */
    private ListView zones(WTWAT_DeviceIpcSettingActivity hub) throws Exception {
        hub.findViewById(R.id.alarmarea_setting_rl).performClick();
        WTWAT_AlarmListInIpcActivity list = FromDeviceList.open(hub, WTWAT_AlarmListInIpcActivity.class);
        return (ListView) list.findViewById(R.id.list);
    }

    /** Taps the name of zone "Garden" in the list opened from the hub, and its rename row in the zone editor. */
    private AlertDialog openRename(WTWAT_EditAlarmAreaIpcActivity[] screen, WTWAT_DeviceIpcSettingActivity hub) throws Exception {
        ListView zones = zones(hub);
        assertEquals(1, zones.getAdapter().getCount());
        View name = zones.getAdapter().getView(0, null, zones).findViewById(R.id.tv_sensor_name);
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        screen[0] = FromDeviceList.open((android.app.Activity) zones.getContext(), WTWAT_EditAlarmAreaIpcActivity.class);
        screen[0].findViewById(R.id.alarm_edit_rl).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void renamedZoneIsKeptByTheDevice() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        WTWAT_EditAlarmAreaIpcActivity[] screen = new WTWAT_EditAlarmAreaIpcActivity[1];
        AlertDialog dialog = openRename(screen, hub);
        EditText name = (EditText) dialog.findViewById(R.id.camera_name_et);
        assertEquals("Garden", name.getText().toString());
        name.setText("Back yard");
        dialog.findViewById(R.id.name_change_ok).performClick();

        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            ShadowLooper.idleMainLooper();
            kept = device.kept(0x2106, 5);
            Thread.sleep(10);
        }
        assertNotNull("the rename reached the device", kept);
        assertTrue(new String(kept, StandardCharsets.UTF_8).contains("Back yard"));
        screen[0].finish();

        ListView again = zones(hub);
        assertEquals("Back yard", ((TextView) again.getAdapter().getView(0, null, again).findViewById(R.id.tv_sensor_name)).getText().toString());
    }

    @Test
    public void tooLongZoneNameIsRefusedWithTheScreensMessage() throws Exception {
        WTWAT_EditAlarmAreaIpcActivity[] screen = new WTWAT_EditAlarmAreaIpcActivity[1];
        AlertDialog dialog = openRename(screen, FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class));
        ((EditText) dialog.findViewById(R.id.camera_name_et)).setText("A zone name much longer than 32 bytes");
        dialog.findViewById(R.id.name_change_ok).performClick();
        assertEquals(screen[0].getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ),
                ShadowToast.getTextOfLatestToast());
        assertNull(device.kept(0x2106, 5));
    }

    @Test
    public void zoneEditorLeftAtOnceClosesCleanly() throws Exception {
        ListView zones = zones(FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class));
        View name = zones.getAdapter().getView(0, null, zones).findViewById(R.id.tv_sensor_name);
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        WTWAT_EditAlarmAreaIpcActivity screen = FromDeviceList.next((android.app.Activity) zones.getContext(), WTWAT_EditAlarmAreaIpcActivity.class);
        screen.findViewById(R.id.left_ll).performClick();
        FromDeviceList.settle();
        assertTrue(screen.isFinishing());
    }
}
