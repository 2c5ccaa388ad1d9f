package com.clj.blesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.clj.fastble.data.BleDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import callback.BleStateCallback;
import callback.NotifyCallback;
import exception.BleException;

/**
 * BLE provisioning: the stand-in camera is found by scan, connected, and answers the status query
 * with a frame that holds its UID.
 */
@RunWith(RobolectricTestRunner.class)
public class BleHelperTest {

    @After
    public void clear() {
        System.clearProperty("nvripc.ble.devices");
    }

    @Test
    public void scansConnectsAndReadsTheCameraUid() {
        System.setProperty("nvripc.ble.devices", "Hunt-Cam/AA:BB:CC:DD:EE:01/ABCD1234567890EFGHIJ");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        final BleDevice[] connected = {null};
        final String[] uid = {null};
        final BleDataBuffer buffer = new BleDataBuffer();
        final NotifyCallback notify = new NotifyCallback() {
            @Override
            public void onNotifySuccess() {
            }

            @Override
            public void onNotifyFailure(BleException exception) {
            }

            @Override
            public void onCharacteristicChanged(byte[] data) {
                buffer.append(data);
                byte[] frame = buffer.getValidData();
                if (frame != null && frame[3] == 35 && BleDataBuffer.verify(frame)) {
                    uid[0] = new String(frame, 8, 20);
                }
            }
        };
        BleHelper helper = BleHelper.getInstance();
        helper.startBle();
        helper.setScanCallback(new BleStateCallback() {
            @Override
            public void onStateChanged(int result, BleDevice device) {
                if (result == BleHelper.RESULT_SCAN_FOUND && device.getName().contains("Hunt")) {
                    BleHelper.getInstance().connect(device);
                } else if (result == BleHelper.RESULT_CONNECTED) {
                    connected[0] = device;
                    BleHelper.getInstance().enableNotify(notify);
                    BleHelper.getInstance().sendStatusQuery();
                }
            }
        });
        helper.setScanning(true, activity);
        ShadowLooper.idleMainLooper();
        ShadowLooper.idleMainLooper();

        assertNotNull(connected[0]);
        assertEquals("AA:BB:CC:DD:EE:01", connected[0].getMac());
        assertEquals("ABCD1234567890EFGHIJ", uid[0]);
        assertTrue(helper.isConnected());
        helper.destroy();
    }
}
