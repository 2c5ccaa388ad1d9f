package com.baidu.push;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.sylato.WTWAT_PhotoGridActivityTest;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/** After boot, the keep-alive receiver (API 26 and later) registers the stored cameras for push again. */
@RunWith(RobolectricTestRunner.class)
public class StartBroadcastReceiverTest {

    @Test
    public void afterBootTheStoredCameraIsRegisteredForPushAgain() throws Exception {
        String uid = "P13BOOTCAM0000000001";
        WTWAT_PhotoGridActivityTest.addCamera(uid, "Hall");
        // The reboot ends the process: the device list and push registrations in memory are gone,
        // the device table stays.
        DeviceListFragment.cameraList.clear();
        DeviceManager.getInstance().removeDevice(uid);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Field tags = DeviceManager.class.getDeclaredField("pushTags");
        tags.setAccessible(true);
        List<?> pushTags = (List<?>) tags.get(DeviceManager.getInstance());
        for (int i = 0; i < 300 && !pushTags.contains(uid); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull(DeviceListFragment.findDevice(uid));
        assertTrue(pushTags.contains(uid));
    }
}
