package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A thermometer camera in the build variant 33 (whose hub has the temperature rows): its temperature mode opened from the hub, the measure time picked. */
@RunWith(RobolectricTestRunner.class)
public class TemperatureModeTest {
    private static final String UID = "P08TEMPSUID000000001";

    private final String build = WTWAT_UbiaApplication.versionSuffix;

    @Before
    public void variant() {
        WTWAT_UbiaApplication.versionSuffix = "33";
    }

    @After
    public void disconnect() {
        WTWAT_UbiaApplication.versionSuffix = build;
        AddedDevice.close();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    @Test
    public void measureTimeOfAThermometerCamerasTemperatureModeOpensItsPicker() throws Exception {
        StandInDevice.start(UID, "admin", "1234").thermometer = true;
        AddedDevice.add(UID, "thermometer", "1234", false);
        WTWAT_DeviceIpcSettingActivity hub = AddedDevice.openSettings(WTWAT_DeviceIpcSettingActivity.class);
        assertEquals("the temperature row", View.VISIBLE, hub.findViewById(R.id.temperature_ll).getVisibility());
        hub.findViewById(R.id.settingaction_change_rl).performClick();
        WTWAT_TempertureWorkModeActivity mode = AddedDevice.open(hub, WTWAT_TempertureWorkModeActivity.class);
        mode.findViewById(R.id.measure_time_tv).performClick();
        assertNotNull("the start and end time picker", ShadowDialog.getLatestDialog().findViewById(R.id.start_hours_pv));
    }
}
