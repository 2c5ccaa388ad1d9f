package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.FingerLockInfo;

import cloud.LockServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A lock's one-time password comes from the lock service (the stand-in on 127.0.0.1) and is shown with its expiry. */
@RunWith(RobolectricTestRunner.class)
public class LockPasswordTest {
    private LockServer service;

    @Before
    public void start() throws Exception {
        service = LockServer.start(0);
        System.setProperty("lock.url", service.getUrl());
    }

    @After
    public void stop() {
        service.stop();
        System.clearProperty("lock.url");
    }

    @Test
    public void oneTimePasswordIsFetchedAndShown() throws Exception {
        FingerLockInfo user = new FingerLockInfo();
        user.setPassword("246810");
        WTWAT_FingerLockPwdActivity screen = Robolectric.buildActivity(WTWAT_FingerLockPwdActivity.class,
                new Intent().putExtra("mFingerLockBean", user)).setup().get();
        screen.findViewById(R.id.camera_reset_next).performClick();
        TextView shown = screen.findViewById(R.id.live_pwd_tv);
        for (int i = 0; i < 300 && shown.getText().length() != 8; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(8, shown.getText().length());
        assertTrue(shown.getText().toString().matches("[0-9]{8}"));
        String expiry = ((TextView) screen.findViewById(R.id.finger_lock_time_tv)).getText().toString();
        assertTrue(expiry, expiry.matches(".*[0-9]{4}-[0-9]{2}-[0-9]{2} [0-9]{2}:[0-9]{2}.*"));
        FromDeviceList.shot(screen, "lb_lock_password");
    }
}
