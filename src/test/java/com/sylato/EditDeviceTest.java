package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.dordenex.NVRIPC.R;

import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Renaming a camera, or changing its password, from its edit screen. */
@RunWith(RobolectricTestRunner.class)
public class EditDeviceTest {
    private static final String UID = "P08EDITUID0000000001";
    @Before
    public void addCamera() throws Exception {
        // The camera added on the add screens and listed (nothing opens the edit screen: its intent is sent).
        FromDeviceList.reset();
        StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.add(UID, "Front door", "1234");
        FromDeviceList.main(0);
    }

    @After
    public void removeCamera() {
        IotcDeviceManager.getInstance().removeSession(UID);
        FromDeviceList.reset();
        StandInDevice.stop(UID);
    }

    private WTWAT_EditDeviceActivity open() {
        Intent intent = new Intent().putExtra("dev_uuid", UID).putExtra("dev_uid", UID);
        return Robolectric.buildActivity(WTWAT_EditDeviceActivity.class, intent).setup().get();
    }

    @Test
    public void newNameIsKeptAndShownWhenReopened() throws Exception {
        WTWAT_EditDeviceActivity screen = open();
        FromDeviceList.shot(screen, "edit_device");
        assertEquals("Front door", ((EditText) screen.findViewById(R.id.edtNickName)).getText().toString());
        ((EditText) screen.findViewById(R.id.edtNickName)).setText("Porch");
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());

        WTWAT_EditDeviceActivity again = open();
        assertEquals("Porch", ((EditText) again.findViewById(R.id.edtNickName)).getText().toString());
    }

    @Test
    public void emptyNameIsRefusedWithTheScreensMessage() {
        WTWAT_EditDeviceActivity screen = open();
        ((EditText) screen.findViewById(R.id.edtNickName)).setText("");
        screen.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng),
                ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("Front door", com.sylato.fragment.DeviceListFragment.findDeviceInCache(UID).name);
    }

    @Test
    public void newPasswordIsKeptWhenTheListIsReadAgain() throws Exception {
        WTWAT_EditDeviceActivity screen = open();
        ((EditText) screen.findViewById(R.id.edtSecurityCode)).setText("5678");
        screen.findViewById(R.id.btnOK).performClick();
        assertTrue(screen.isFinishing());

        FromDeviceList.reset();
        FromDeviceList.main();
        FromDeviceList.waitFor(() -> com.sylato.fragment.DeviceListFragment.findDeviceInCache(UID) != null);
        assertEquals("5678", ((EditText) open().findViewById(R.id.edtSecurityCode)).getText().toString());
    }
}
