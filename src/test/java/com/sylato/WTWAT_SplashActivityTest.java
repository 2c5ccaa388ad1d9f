package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.sylato.base.AppConstants;
import com.sylato.util.ProfileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WTWAT_SplashActivityTest {

    @After
    public void localModeAgain() {
        WTWAT_UbiaApplication.isSdkInitialized = false;
    }

    private static String nextScreen(WTWAT_SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void localModeOpensTheMainScreen() {
        WTWAT_SplashActivity splash = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
        assertEquals(WTWAT_MainActivity.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
        assertTrue(WTWAT_UbiaApplication.isCloudSyncing);
    }

    @Test
    public void cloudModeWithoutAutoLoginOpensTheLoginPage() {
        WTWAT_UbiaApplication.isSdkInitialized = true;
        WTWAT_SplashActivity splash = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
        assertEquals(WTWAT_SmartLockLoginActivity.class.getName(), nextScreen(splash));

        // A saved account without the remember flag goes to the login page too.
        ProfileStore.getInstance().putString(AppConstants.SAVED_ACCOUNT,
                "user" + AppConstants.SEPARATOR + "pw" + AppConstants.SEPARATOR + "FALSE");
        splash = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
        assertEquals(WTWAT_SmartLockLoginActivity.class.getName(), nextScreen(splash));
    }
}
