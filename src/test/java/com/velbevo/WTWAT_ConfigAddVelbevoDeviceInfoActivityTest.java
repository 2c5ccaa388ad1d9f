package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Naming and saving the new device: it is stored and appears in the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_ConfigAddVelbevoDeviceInfoActivityTest {

    @Test
    public void savesTheNamedDeviceIntoTheList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
        intent.putExtra("SCANRESULT_STR", "ABCD1234567890EFGWTW");
        intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
        WTWAT_ConfigAddVelbevoDeviceInfoActivity activity = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class, intent)
                .create().resume().get();
        ((EditText) activity.findViewById(R.id.device_name_edit)).setText("Garden");
        ((EditText) activity.findViewById(R.id.device_pwd_edit)).setText("admin123");
        activity.findViewById(R.id.camera_reset_next).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1114, shadowOf(activity).getResultCode());
        DeviceListFragment.loadDevicesFromDatabase();
        CameraDevice device = DeviceListFragment.findDeviceInCache("ABCD1234567890EFGWTW");
        assertNotNull(device);
        assertEquals("Garden", device.name);
        assertEquals("admin123", device.password);
    }
}
