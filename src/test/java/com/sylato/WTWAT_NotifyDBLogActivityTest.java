package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.PushChannel;

/** Three alarm pushes of an added camera: three notifications, and three rows in the side menu's log, newest first. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_NotifyDBLogActivityTest {
    private static final String UID = "P13PUSHLOGCAM0000001";

    @Test
    public void threePushesGiveThreeLogRowsAndNotifications() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WTWAT_PhotoGridActivityTest.addCamera(UID, "Gate");
        DeviceListFragment.instance = null;
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        for (int i = 0; i < 300 && !ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + UID); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the list logs the camera in", ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + UID));
        PushChannel.deliver(app, UID, 0x33, "Motion at the gate");
        PushChannel.deliver(app, UID, 0x34, "Someone at the gate");
        PushChannel.deliver(app, UID, 0x2C, "Gate opened");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(3, shadowOf(manager).size());

        main.findViewById(R.id.velbevo_fetch_dblog).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        WTWAT_NotifyDBLogActivity log = Robolectric.buildActivity(WTWAT_NotifyDBLogActivity.class, started).setup().get();
        ListView list = log.findViewById(R.id.push_management_msg_lv);
        ListAdapter adapter = list.getAdapter();
        assertEquals(3, adapter.getCount());
        assertEquals("Gate opened", ((TextView) adapter.getView(0, null, list).findViewById(R.id.timezoneName)).getText().toString());
    }
}
