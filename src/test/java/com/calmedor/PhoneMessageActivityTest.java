package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** A doorbell's ring: the call screen names the device, and answering opens its live view as a call. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMessageActivityTest {
    private static final String UID = "P10CALLUID0000000001";

    @After
    public void tearDown() {
        DeviceListFragment.cameraList.clear();
    }

    @Test
    public void answeringTheRingOpensTheLiveViewAsACall() {
        CameraDevice bell = new CameraDevice(UID, "Front door", "admin", "1234", 0);
        bell.name = "Front door";
        DeviceListFragment.cameraList.add(bell);
        Intent ring = new Intent(RuntimeEnvironment.getApplication(), PhoneMessageActivity.class)
                .putExtra("alarmMessage", new AlarmMessage("", UID, ""));
        PhoneMessageActivity call = Robolectric.buildActivity(PhoneMessageActivity.class, ring).setup().get();
        assertEquals("Front door", ((android.widget.TextView) call.findViewById(R.id.call_device_name)).getText().toString());

        call.findViewById(R.id.call_answer).performClick();
        Intent live = Shadows.shadowOf(call).getNextStartedActivity();
        assertEquals(WTWAT_LiveViewYLianIPCActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(UID, live.getStringExtra("dev_uid"));
        assertEquals(1, live.getIntExtra("isReceiveCall", 0));
        assertTrue(call.isFinishing());
    }
}
