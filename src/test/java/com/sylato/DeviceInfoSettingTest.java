package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Device information of a camera, opened from its settings hub: its model and vendor are the camera's; the firmware update check ends with the camera's answer; a confirmed update's progress ends with the new version, its texts spaced around the name. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoSettingTest {
    private WTWAT_MainActivity main;
    private static final String UID = "P08INFOUID0000000001";
    private StandInDevice device;

    @Before
    public void add() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.reset();
        FromDeviceList.add(UID, "info camera", "1234", FromDeviceList.CAMERA);
        main = FromDeviceList.main(0);
    }

    @After
    public void close() {
        FromDeviceList.reset();
        IotcDeviceManager.getInstance().removeSession(UID);
        IotcDeviceManager.getInstance().registerCallback(null);
        StandInDevice.stop(UID);
    }

    private WTWAT_DeviceInfoIpcSettingActivity open() throws Exception {
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0, WTWAT_DeviceIpcSettingActivity.class);
        hub.findViewById(R.id.camera_details_rl).performClick();
        return FromDeviceList.open(hub, WTWAT_DeviceInfoIpcSettingActivity.class);
    }

    private WTWAT_DeviceInfoIpcSettingActivity checkUpdate() throws Exception {
        WTWAT_DeviceInfoIpcSettingActivity info = open();
        info.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        FromDeviceList.settle();
        FromDeviceList.shot(info, "deviceinfo");
        return info;
    }

    @Test
    public void updateCheckOfACameraOnItsLatestFirmwareSaysSo() throws Exception {
        WTWAT_DeviceInfoIpcSettingActivity info = checkUpdate();
        assertEquals(info.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updateCheckAfterLeavingTheAppAndComingBackStillSaysSo() throws Exception {
        WTWAT_DeviceInfoIpcSettingActivity info = open();
        FromDeviceList.away(info);
        info.findViewById(R.id.camera_checkupdate_change_rl).performClick();
        FromDeviceList.settle();
        assertEquals(info.getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void modelAndVendorShowTheCamerasValues() throws Exception {
        WTWAT_DeviceInfoIpcSettingActivity info = open();
        assertEquals("IPC_P08 stand-in", ((TextView) info.findViewById(R.id.device_model_tv)).getText() + " "
                + ((TextView) info.findViewById(R.id.vender_name_tv)).getText());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void confirmedUpdateEndsItsProgressAndTheNewVersionShows() throws Exception {
        device.update = "1.1.0";
        WTWAT_DeviceInfoIpcSettingActivity info = checkUpdate();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((TextView) offer.findViewById(R.id.sys_show_tv)).getText().toString();
        assertEquals("Confirm for the device info camera Upgrading firmware. New version: 1.1.0", text);
        offer.findViewById(R.id.name_change_ok).performClick();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the progress shows", progress.isShowing());
        TextView firmware = (TextView) info.findViewById(R.id.firmware_version_tv);
        FromDeviceList.waitFor(() -> !progress.isShowing() && "1.1.0".equals(firmware.getText().toString()));
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        FromDeviceList.shot(result.getWindow().getDecorView(), "update_done");
        assertEquals(info.getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong),
                ((TextView) result.findViewById(R.id.sys_title_tv)).getText().toString());
        assertEquals("Device info camera Upgrade succeeded. New version: 1.1.0", ((TextView) result.findViewById(R.id.sys_show_tv)).getText().toString());
    }
}
