package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A battery doorbell's alarm mode: the stand-in doorbell's mode shows, and a mode chosen reads back after reopening. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_DoorBellWorkModeActivityTest {
    private static final String UID = "P10MODEUID0000000001";
    private CameraDevice bell;

    @Before
    public void connect() throws Exception {
        // a battery doorbell: it announces its battery when the app logs in
        StandInDevice.start(UID, "admin", "1234").battery = true;
        bell = new CameraDevice(UID, "Front door", "admin", "1234", 0);
        bell.hasMotionSettings = true;
        DeviceListFragment.cameraList.add(bell);
        IotcDeviceManager.getInstance().addCamera("Front door", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
    }

    @After
    public void disconnect() {
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.cameraList.remove(bell);
        StandInDevice.stop(UID);
    }

    private static int image(WTWAT_DoorBellWorkModeActivity screen, int id) {
        ImageView view = (ImageView) screen.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static void waitFor(WTWAT_DoorBellWorkModeActivity screen, int id, int drawable) throws InterruptedException {
        for (int i = 0; i < 150 && image(screen, id) != drawable; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    @Test
    public void alarmModeChosenReadsBackAfterReopening() throws Exception {
        Intent intent = new Intent().putExtra("uid", UID).putExtra("pirValue", 1);
        ActivityController<WTWAT_DoorBellWorkModeActivity> first =
                Robolectric.buildActivity(WTWAT_DoorBellWorkModeActivity.class, intent).setup();
        WTWAT_DoorBellWorkModeActivity screen = first.get();
        waitFor(screen, R.id.lighting_mode_img, R.drawable.wtwsrcimage_guide_btn_choose);
        assertEquals("the doorbell's mode: lighting", R.drawable.wtwsrcimage_guide_btn_choose, image(screen, R.id.lighting_mode_img));

        screen.findViewById(R.id.night_alarm_mode_img).performClick();
        first.pause().stop().destroy();

        WTWAT_DoorBellWorkModeActivity again =
                Robolectric.buildActivity(WTWAT_DoorBellWorkModeActivity.class, intent).setup().get();
        waitFor(again, R.id.night_alarm_mode_img, R.drawable.wtwsrcimage_guide_btn_choose);
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose, image(again, R.id.night_alarm_mode_img));
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose_un, image(again, R.id.lighting_mode_img));
    }
}
