package com.calmedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;

import com.my.IOTC.StandInDevice;
import com.sylato.FromDeviceList;
import com.sylato.db.DataBaseHelper;
import com.sylato.util.ProfileStore;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import push.PushChannel;

/** A pushed alarm for a known device, through the push stand-in and the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class MessageDealReceiverTest {
    private static final String UID = "P13PUSHUID0000000001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FromDeviceList.reset();
        StandInDevice.start(UID, "admin", "1234");
        FromDeviceList.add(UID, "Front door", "1234");
        FromDeviceList.main(0);
    }

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
        FromDeviceList.reset();
        ProfileStore.getInstance().remove("IS_NODISTRUB_CHECKED" + UID);
    }

    private int notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).size();
    }

    private int logRows() {
        Cursor c = DataBaseHelper.getInstance(app).queryAllAlarmLog(UID);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The first push logs the device in; once logged in, a push writes its row and posts the notification. */
    private void deliverLoggedIn(int type) throws InterruptedException {
        PushChannel.deliver(app, UID, type, "");
        for (int i = 0; i < 300 && !ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + UID); i++) {
            Thread.sleep(10);
        }
        assertTrue("logged in by the first push", ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + UID));
        PushChannel.deliver(app, UID, type, "");
    }

    @Test
    public void alarmPushWritesTheLogRowAndPostsTheNotification() throws Exception {
        int rows = logRows();
        deliverLoggedIn(0x33);
        assertEquals(rows + 2, logRows());
        assertEquals(1, notifications());
    }

    @Test
    public void pushInsideTheDevicesQuietHoursIsLoggedButHeldBack() throws Exception {
        ProfileStore.getInstance().putBoolean("IS_NODISTRUB_CHECKED" + UID, true);
        ProfileStore.getInstance().putString("IS_DONT_DISTURE_START_TIME" + UID, "00:00");
        ProfileStore.getInstance().putString("IS_DONT_DISTURE_END_TIME" + UID, "23:59");
        int rows = logRows();
        deliverLoggedIn(0x33);
        assertEquals(rows + 2, logRows());
        assertEquals(0, notifications());
    }
}
