package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The camera settings hub of the build variant 33 (whose hub has the temperature and user rows), opened from the device list: a thermometer camera's temperature mode (its temperatures read back at once and after reopening) and its measure time; the camera's users listed, a new user invited with the device's code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIpcSettingVariantTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08TEMPSUID000000001";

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
        FromDeviceList.reset();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    private WTWAT_DeviceIpcSettingActivity open(StandInDevice device) throws Exception {
        FromDeviceList.reset();
        FromDeviceList.add(UID, "variant camera", "1234", FromDeviceList.CAMERA);
        main = FromDeviceList.main(0);
        return FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
    }

    @Test
    public void usersOfTheCameraAreListedFromTheHub() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open(StandInDevice.start(UID, "admin", "1234"));
        hub.findViewById(R.id.home_user_management_rl).performClick();
        WTWAT_UserManagementActivity users = FromDeviceList.open(hub, WTWAT_UserManagementActivity.class);
        assertEquals("the camera's manager", "admin", ((TextView) users.findViewById(R.id.manager_name_tv)).getText().toString());

        users.findViewById(R.id.new_user_ll).performClick();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) name.findViewById(R.id.gateway_name_et)).setText("guest");
        name.findViewById(R.id.name_change_ok).performClick();
        FromDeviceList.settle();
        WTWAT_NewUserInvitationActivity invitation = FromDeviceList.open(users, WTWAT_NewUserInvitationActivity.class);
        assertNotNull("the invitation's QR code", ((android.widget.ImageView) invitation.findViewById(R.id.invitation_code_iv)).getDrawable());
        FromDeviceList.back(invitation, users);
        FromDeviceList.settle();
        android.widget.ListView offline = users.findViewById(R.id.offline_user_lv);
        assertEquals("the new user, not logged in yet", 1, offline.getAdapter().getCount());
        assertEquals("guest", ((com.sylato.bean.UserInfo2) offline.getAdapter().getItem(0)).getUserName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void temperaturesChosenInTheTemperatureModeReadBackAfterReopening() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.thermometer = true;
        WTWAT_DeviceIpcSettingActivity hub = open(device);
        hub.findViewById(R.id.settingaction_change_rl).performClick();
        WTWAT_TempertureWorkModeActivity mode = FromDeviceList.open(hub, WTWAT_TempertureWorkModeActivity.class);
        EditText alarm = mode.findViewById(R.id.temprature_edit), start = mode.findViewById(R.id.startcheck_temperture_edit);
        assertEquals("the camera's alarm temperature, 37.3 °C in °F", "99.1", alarm.getText().toString());
        alarm.setText("100.4");
        mode.findViewById(R.id.temprature_edit_ok_tv).performClick();
        FromDeviceList.waitFor(() -> {
            alarm.setText("200");
            mode.findViewById(R.id.temprature_edit_ok_tv).performClick();
            return "100.4".equals(alarm.getText().toString());
        });
        start.setText("95.0");
        mode.findViewById(R.id.startcheck_ok_tv).performClick();
        FromDeviceList.settle();
        mode.finish();

        hub.findViewById(R.id.settingaction_change_rl).performClick();
        WTWAT_TempertureWorkModeActivity again = FromDeviceList.open(hub, WTWAT_TempertureWorkModeActivity.class);
        FromDeviceList.shot(again, "temperature_mode");
        assertEquals("100.4", ((EditText) again.findViewById(R.id.temprature_edit)).getText().toString());
        assertEquals("95.0", ((EditText) again.findViewById(R.id.startcheck_temperture_edit)).getText().toString());
        EditText alarmAgain = again.findViewById(R.id.temprature_edit);
        alarmAgain.setText("200");
        again.findViewById(R.id.temprature_edit_ok_tv).performClick();
        assertEquals("200 °F is out of range: the kept alarm temperature returns", "100.4", alarmAgain.getText().toString());
    }

    @Test
    public void measureTimeOfAThermometerCamerasTemperatureModeOpensItsPicker() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.thermometer = true;
        WTWAT_DeviceIpcSettingActivity hub = open(device);
        assertEquals("the temperature row", View.VISIBLE, hub.findViewById(R.id.temperature_ll).getVisibility());
        hub.findViewById(R.id.settingaction_change_rl).performClick();
        WTWAT_TempertureWorkModeActivity mode = FromDeviceList.open(hub, WTWAT_TempertureWorkModeActivity.class);
        mode.findViewById(R.id.measure_time_tv).performClick();
        assertNotNull("the start and end time picker", ShadowDialog.getLatestDialog().findViewById(R.id.start_hours_pv));
    }
}
