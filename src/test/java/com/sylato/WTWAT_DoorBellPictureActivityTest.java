package com.sylato;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A ring's picture: the stand-in doorbell's snapshot of the logged ring shows. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_DoorBellPictureActivityTest {
    private static final String UID = "P10PICTUID0000000001";
    private StandInDevice device;

    @Before
    public void connect() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        device = StandInDevice.start(UID, "admin", "1234");
        IotcDeviceManager.getInstance().addCamera("Front door", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void disconnect() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
    }

    @Test
    public void theRingsPictureShows() throws Exception {
        int time = (int) (System.currentTimeMillis() / 1000) - 60;
        device.addDoorbellLog(time, 5);
        AlarmRecord ring = new AlarmRecord();
        ring.setAlarmTime(time);
        ring.setAlarmType(5);
        CameraDevice bell = new CameraDevice(UID, "Front door", "admin", "1234", 0);
        WTWAT_DoorBellPictureActivity screen = Robolectric.buildActivity(WTWAT_DoorBellPictureActivity.class,
                new Intent().putExtra("mDoorBellLog", ring).putExtra("mDeviceInfo", bell)).setup().get();
        ImageView picture = (ImageView) screen.findViewById(R.id.door_bell_img);
        for (int i = 0; i < 100 && picture.getDrawable() == null; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertNotNull("the picture shows", picture.getDrawable());
    }
}
