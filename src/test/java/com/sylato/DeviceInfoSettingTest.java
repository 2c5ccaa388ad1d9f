package com.sylato;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Device information of a camera: the firmware update check is refused while the camera is offline. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSettingTest {
    private static final String UID = "P08INFOUID0000000001";
    private CameraDevice camera;
    private StandInDevice device;
    private WTWAT_DeviceInfoIpcSettingActivity screen;

    @Before
    public void open() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        IotcDeviceManager.getInstance().addCamera("info camera", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        camera = new CameraDevice(UID, "info camera", "admin", "1234", 0);
        camera.alias = UID;
        DeviceListFragment.cameraList.add(camera);
        screen = Robolectric.buildActivity(WTWAT_DeviceInfoIpcSettingActivity.class,
                new Intent().putExtra("dev_uuid", UID).putExtra("dev_uid", UID)).setup().get();
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        DeviceListFragment.cameraList.remove(camera);
        StandInDevice.stop(UID);
    }

    @Test
    public void updateCheckOfAnOfflineDeviceIsRefusedWithTheScreensMessage() {
        camera.online = false;
        screen.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX),
                ShadowToast.getTextOfLatestToast());
    }
}
