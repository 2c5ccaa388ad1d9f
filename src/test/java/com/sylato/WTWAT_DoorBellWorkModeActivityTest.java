package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.velbevo.WTWAT_DoorBellLiveActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In a build of group h1 (version.suffix 33), a battery doorbell's and a mains doorbell's working
 * modes from their live homes: each shows its own rows, and a chosen mode is marked after reopening.
 */
@RunWith(RobolectricTestRunner.class)
// The live home polls its connection with SystemClock.sleep: a paused clock would let it spin.
@org.robolectric.annotation.Config(shadows = RealSleepClock.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class WTWAT_DoorBellWorkModeActivityTest {
    private static final String BATTERY = "P10MODEUID0000000001", MAINS = "P10MODEUID0000000002";

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "33");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @After
    public void disconnect() {
        for (String uid : new String[]{BATTERY, MAINS}) {
            IotcDeviceManager.getInstance().removeSession(uid);
            StandInDevice.stop(uid);
        }
    }

    private static int image(WTWAT_DoorBellWorkModeActivity screen, int id) {
        ImageView view = screen.findViewById(id);
        return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The doorbell's row tapped in the device list, then its live home's working mode. */
    private static WTWAT_DoorBellWorkModeActivity workMode(WTWAT_MainActivity main, String uid) throws Exception {
        ListView list = main.findViewById(R.id.device_lv);
        FromDeviceList.waitFor(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                CameraDevice row = (CameraDevice) list.getAdapter().getItem(i);
                if (uid.equals(row.uid) && row.online && row.isDoorbell) {
                    list.performItemClick(null, i, i);
                    return true;
                }
            }
            return false;
        });
        FromDeviceList.front(WTWAT_MainActivity.class);
        WTWAT_DoorBellLiveActivity home = FromDeviceList.next(main, WTWAT_DoorBellLiveActivity.class);
        FromDeviceList.settle();
        home.findViewById(R.id.work_mode_ll).performClick();
        WTWAT_DoorBellWorkModeActivity screen = FromDeviceList.next(home, WTWAT_DoorBellWorkModeActivity.class);
        FromDeviceList.settle();
        home.finish();
        return screen;
    }

    @Test
    public void eachDoorbellShowsItsOwnModesAndTheChosenOneAfterReopening() throws Exception {
        FromDeviceList.reset();
        StandInDevice battery = StandInDevice.start(BATTERY, "admin", "1234");
        battery.doorbell = true;
        battery.battery = true;
        StandInDevice.start(MAINS, "admin", "1234").doorbell = true;
        FromDeviceList.add(BATTERY, "Front door", "1234");
        FromDeviceList.add(MAINS, "Back door", "1234");
        WTWAT_MainActivity main = FromDeviceList.main();

        // the battery doorbell: its alarm modes, the device's lighting mode marked
        WTWAT_DoorBellWorkModeActivity screen = workMode(main, BATTERY);
        FromDeviceList.shot(screen, "work_mode_battery");
        assertEquals(View.GONE, screen.findViewById(R.id.kannsky_not_lowpower_ll).getVisibility());
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose, image(screen, R.id.lighting_mode_img));
        screen.findViewById(R.id.night_alarm_mode_img).performClick();
        FromDeviceList.settle();
        screen.finish();
        WTWAT_DoorBellWorkModeActivity again = workMode(main, BATTERY);
        FromDeviceList.shot(again, "work_mode_battery_again");
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose, image(again, R.id.night_alarm_mode_img));
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose_un, image(again, R.id.lighting_mode_img));
        again.finish();

        // the mains doorbell: doorbell and motion modes only
        WTWAT_DoorBellWorkModeActivity mains = workMode(main, MAINS);
        FromDeviceList.shot(mains, "work_mode_mains");
        assertNull(mains.findViewById(R.id.lighting_mode_img));
        assertEquals(View.VISIBLE, mains.findViewById(R.id.kannsky_not_lowpower_ll).getVisibility());
        mains.findViewById(R.id.motion_rel).performClick();
        FromDeviceList.settle();
        mains.finish();
        WTWAT_DoorBellWorkModeActivity mainsAgain = workMode(main, MAINS);
        FromDeviceList.shot(mainsAgain, "work_mode_mains_again");
        assertEquals(R.drawable.wtwsrcimage_guide_btn_choose,
                shadowOf(mainsAgain.findViewById(R.id.motion_img).getBackground()).getCreatedFromResId());
    }
}
