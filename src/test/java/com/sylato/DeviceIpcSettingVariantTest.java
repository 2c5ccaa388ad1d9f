package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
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

/** The camera settings hub of the build variant 33 (whose hub has the temperature and user rows), opened from the device list: a thermometer camera's temperature mode and its measure time; the camera's users listed, a new user invited with the device's code. */
@RunWith(RobolectricTestRunner.class)
public class DeviceIpcSettingVariantTest {
    private static final String UID = "P08TEMPSUID000000001";

    private final String build = WTWAT_UbiaApplication.versionSuffix;

    @Before
    public void variant() {
        WTWAT_UbiaApplication.versionSuffix = "33";
    }

    @After
    public void disconnect() {
        WTWAT_UbiaApplication.versionSuffix = build;
        AddedDevice.close();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    private WTWAT_DeviceIpcSettingActivity open(StandInDevice device) throws Exception {
        AddedDevice.add(UID, "variant camera", "1234", false);
        return AddedDevice.openSettings(WTWAT_DeviceIpcSettingActivity.class);
    }

    @Test
    public void usersOfTheCameraAreListedFromTheHub() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = open(StandInDevice.start(UID, "admin", "1234"));
        hub.findViewById(R.id.home_user_management_rl).performClick();
        WTWAT_UserManagementActivity users = AddedDevice.open(hub, WTWAT_UserManagementActivity.class);
        assertEquals("the camera's manager", "admin", ((TextView) users.findViewById(R.id.manager_name_tv)).getText().toString());

        users.findViewById(R.id.new_user_ll).performClick();
        android.app.Dialog name = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) name.findViewById(R.id.gateway_name_et)).setText("guest");
        name.findViewById(R.id.name_change_ok).performClick();
        AddedDevice.settle();
        WTWAT_NewUserInvitationActivity invitation = AddedDevice.open(users, WTWAT_NewUserInvitationActivity.class);
        assertNotNull("the invitation's QR code", ((android.widget.ImageView) invitation.findViewById(R.id.invitation_code_iv)).getDrawable());
        FromDeviceList.back(invitation, users);
        AddedDevice.settle();
        android.widget.ListView offline = users.findViewById(R.id.offline_user_lv);
        assertEquals("the new user, not logged in yet", 1, offline.getAdapter().getCount());
        assertEquals("guest", ((com.sylato.bean.UserInfo2) offline.getAdapter().getItem(0)).getUserName());
    }

    @Test
    public void measureTimeOfAThermometerCamerasTemperatureModeOpensItsPicker() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.thermometer = true;
        WTWAT_DeviceIpcSettingActivity hub = open(device);
        assertEquals("the temperature row", View.VISIBLE, hub.findViewById(R.id.temperature_ll).getVisibility());
        hub.findViewById(R.id.settingaction_change_rl).performClick();
        WTWAT_TempertureWorkModeActivity mode = AddedDevice.open(hub, WTWAT_TempertureWorkModeActivity.class);
        mode.findViewById(R.id.measure_time_tv).performClick();
        assertNotNull("the start and end time picker", ShadowDialog.getLatestDialog().findViewById(R.id.start_hours_pv));
    }
}
