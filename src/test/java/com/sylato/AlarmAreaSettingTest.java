package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** An alarm zone of a camera, renamed from the zone editor on the stand-in device. */
@RunWith(RobolectricTestRunner.class)
public class AlarmAreaSettingTest {
    private static final String UID = "P08ZONEUID0000000001";
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        AddedDevice.add(UID, "zone camera", "1234", false);
    }

    @After
    public void disconnect() {
        AddedDevice.close();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    /** Opens the editor for zone "Garden" and its rename dialog. */
    private AlertDialog openRename(WTWAT_EditAlarmAreaIpcActivity[] screen) {
        IOTCProtocol.AlarmBean zone = new IOTCProtocol.AlarmBean();
        zone.setName("Garden".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra("dev_uuid", UID).putExtra("dev_uid", UID)
                .putExtra("Activity", "WTWAT_AlarmAreaListActivity").putExtra("AlarmBean", zone);
        screen[0] = Robolectric.buildActivity(WTWAT_EditAlarmAreaIpcActivity.class, intent).setup().get();
        screen[0].findViewById(R.id.alarm_edit_rl).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void renamedZoneIsKeptByTheDevice() throws Exception {
        WTWAT_EditAlarmAreaIpcActivity[] screen = new WTWAT_EditAlarmAreaIpcActivity[1];
        AlertDialog dialog = openRename(screen);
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
    }

    @Test
    public void tooLongZoneNameIsRefusedWithTheScreensMessage() {
        WTWAT_EditAlarmAreaIpcActivity[] screen = new WTWAT_EditAlarmAreaIpcActivity[1];
        AlertDialog dialog = openRename(screen);
        ((EditText) dialog.findViewById(R.id.camera_name_et)).setText("A zone name much longer than 32 bytes");
        dialog.findViewById(R.id.name_change_ok).performClick();
        assertEquals(screen[0].getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ),
                ShadowToast.getTextOfLatestToast());
        assertNull(device.kept(0x2106, 5));
    }
}
