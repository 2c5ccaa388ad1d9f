package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sensors paired to a camera, from the device list's settings: listed (again after the user leaves the app and comes back), one renamed (an empty name refused), one deleted, a new one paired (its alarm areas offered). */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SmartHomeSensorsTest {
    private static final String UID = "P09SENSORUID00000001";
    private WTWAT_SmartHomeListInIpcActivity screen;

    @Before
    public void install() {
        FromDeviceList.reset();
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
    }

    /** The sensor names the list shows, once it shows count of them. */
    private List<String> shownSensors(int count) throws Exception {
        ListView list = screen.findViewById(R.id.list);
        FromDeviceList.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    @Test
    public void sensorsAreListedRenamedDeletedAndPaired() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.addSensor("Front door", 1);
        device.addSensor("Kitchen smoke", 2);
        device.addSensor("Hall motion", 3);
        device.addArea("Ground floor");
        FromDeviceList.add(UID, "hall camera", "1234");
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(FromDeviceList.main(0), 0);
        hub.findViewById(R.id.sensor_setting_rl).performClick();
        screen = FromDeviceList.next(hub, WTWAT_SmartHomeListInIpcActivity.class);
        assertEquals(Arrays.asList("Front door", "Kitchen smoke", "Hall motion"), shownSensors(3));
        FromDeviceList.shot(hub, "sensor_hub");
        FromDeviceList.shot(screen, "sensor_list");
        // The user leaves the app and comes back: a refresh lists the sensors again.
        FromDeviceList.away(screen);
        screen.findViewById(R.id.right_image2).performClick();
        assertEquals(Arrays.asList("Front door", "Kitchen smoke", "Hall motion"), shownSensors(3));

        ListView list = screen.findViewById(R.id.list);
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_edit).performClick();
        PopupWindow rename = shadowOf(screen.getApplication()).getLatestPopupWindow();
        FromDeviceList.shot(rename.getContentView(), "sensor_rename");
        EditText name = rename.getContentView().findViewById(R.id.popup_create_group_edittext);
        name.setText(" ");
        rename.getContentView().findViewById(R.id.popup_create_group_create).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng), ShadowToast.getTextOfLatestToast());
        name.setText("Stairs motion");
        rename.getContentView().findViewById(R.id.popup_create_group_create).performClick();
        FromDeviceList.waitFor(() -> device.sensorNames().contains("Stairs motion"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_delet).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
        assertEquals(Arrays.asList("Kitchen smoke", "Stairs motion"), shownSensors(2));

        // Pairing: the camera learns the sensor that is triggered and reports it; the chime plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        screen.findViewById(R.id.right_image).performClick();
        Dialog pairing = ShadowDialog.getLatestDialog();
        FromDeviceList.shot(pairing.getWindow().getDecorView(), "sensor_pairing");
        pairing.findViewById(R.id.add_tips_fl).performClick();
        PopupWindow[] named = new PopupWindow[1];
        FromDeviceList.waitFor(() -> {
            named[0] = shadowOf(screen.getApplication()).getLatestPopupWindow();
            return named[0] != null && named[0].getContentView().findViewById(R.id.sensor_add_et) != null;
        });
        ListView areas = named[0].getContentView().findViewById(R.id.list);
        FromDeviceList.shot(named[0].getContentView(), "sensor_name");
        assertEquals("Ground floor", ((TextView) areas.getAdapter().getView(0, null, areas).findViewById(R.id.tv_sensor_name)).getText().toString());
        ((EditText) named[0].getContentView().findViewById(R.id.sensor_add_et)).setText("Garage window");
        named[0].getContentView().findViewById(R.id.sensor_add_bt).performClick();
        assertEquals(Arrays.asList("Kitchen smoke", "Stairs motion", "Garage window"), shownSensors(3));
        assertEquals(Arrays.asList("Kitchen smoke", "Stairs motion", "Garage window"), device.sensorNames());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
