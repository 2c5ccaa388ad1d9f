package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

/** Users of a HAICH gateway (an NVR-side device), added from the user screen. */
@RunWith(RobolectricTestRunner.class)
public class GatewayUserTest {
    private static final String UID = "P08USERUID0000000001";
    private StandInDevice device;
    private WTWAT_HaichUserManagermentActivity screen;

    @Before
    public void open() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        CameraSessionManager.getInstance().addCamera("gateway", UID, "admin", "1234", "");
        IotcSession session = CameraSessionManager.getInstance().findCamera(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        CameraDevice gateway = new CameraDevice(UID, "gateway", "admin", "1234", 0);
        screen = Robolectric.buildActivity(WTWAT_HaichUserManagermentActivity.class,
                new Intent().putExtra("mDeviceInfo", gateway)).setup().get();
        // The row after the last user (none yet) is the "new user" row.
        ListView users = (ListView) screen.findViewById(R.id.online_user_lv);
        screen.onItemClick(users, null, 0, 0);
    }

    @After
    public void close() {
        CameraSessionManager.getInstance().removeCamera(UID);
        StandInDevice.stop(UID);
    }

    private void enter(String name, String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.gateway_name_et)).setText(name);
        ((EditText) dialog.findViewById(R.id.finger_pwd_et)).setText(password);
        dialog.findViewById(R.id.name_change_ok).performClick();
    }

    @Test
    public void newUserReachesTheGateway() throws Exception {
        enter("Guest", "abc123");
        byte[] kept = null;
        for (int i = 0; i < 200 && kept == null; i++) {
            kept = device.kept(0x4119, CameraSessionManager.SUB_GATEWAY_USER);
            Thread.sleep(10);
        }
        assertNotNull("the new user reached the gateway", kept);
        String text = new String(kept, StandardCharsets.UTF_8);
        assertTrue(text.contains("Guest") && text.contains("abc123"));
        FromDeviceList.shot(screen, "gateway_users");
    }

    @Test
    public void shortPasswordIsRefusedWithTheScreensMessage() {
        enter("Guest", "abc12");
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaZhangDuCuoWu6_24W),
                ShadowToast.getTextOfLatestToast());
        assertNull(device.kept(0x4119, CameraSessionManager.SUB_GATEWAY_USER));
    }
}
