package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.FingerLockInfo;

import cloud.LockServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** A lock's one-time password comes from the lock service (the stand-in on 127.0.0.1) and is shown with its expiry. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class LockPasswordTest {
    private static LockServer service;

    /** Once for the class: the app reads lock.url once. */
    @BeforeClass
    public static void start() throws Exception {
        service = LockServer.start(0);
        System.setProperty("lock.url", service.getUrl());
    }

    @AfterClass
    public static void stop() {
        service.stop();
        System.clearProperty("lock.url");
    }

    /** The lock's password screen for a user with a password, as the lock's user list opens it. */
    private static WTWAT_FingerLockPwdActivity open() {
        FingerLockInfo user = new FingerLockInfo();
        user.setPassword("246810");
        return Robolectric.buildActivity(WTWAT_FingerLockPwdActivity.class,
                new Intent().putExtra("mFingerLockBean", user)).setup().get();
    }

    @Test
    public void oneTimePasswordIsFetchedAndShown() throws Exception {
        WTWAT_FingerLockPwdActivity screen = open();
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
        FromDeviceList.shot(screen, "lock_password");
    }

    /** The timed password's date popup shows start and end time with Cancel / OK and no SD card row; OK makes a password valid until the picked end. */
    @Test
    public void timedPasswordIsMadeFromThePopupsTimes() throws Exception {
        WTWAT_FingerLockPwdActivity screen = open();
        screen.findViewById(R.id.born_Timeliness_pwd).performClick();
        PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.nvr_sd_card_ll).getVisibility());
        FromDeviceList.shot(popup.getContentView(), "lock_timed_password_popup");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        long start = (System.currentTimeMillis() / 3600000 + 2) * 3600000;
        String end = format.format(new Date(start + 5 * 3600000));
        ((EditText) popup.getContentView().findViewById(R.id.et_screening_starttime)).setText(format.format(new Date(start)));
        ((EditText) popup.getContentView().findViewById(R.id.et_screening_endtime)).setText(end);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        TextView shown = screen.findViewById(R.id.live_pwd_tv);
        FromDeviceList.waitFor(() -> shown.getText().toString().matches("[0-9]{8}"));
        String expiry = ((TextView) screen.findViewById(R.id.finger_lock_time_tv)).getText().toString();
        assertTrue(expiry, expiry.endsWith(end));
        assertTrue(((TextView) screen.findViewById(R.id.token_tv2)).getText().toString().matches("[0-9]{6}"));
    }
}
