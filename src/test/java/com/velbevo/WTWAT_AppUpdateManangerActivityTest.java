package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cloud.CloudServer;

/** The app update check against the update list of the cloud stand-in (upgrade.url). */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AppUpdateManangerActivityTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("upgrade.url", cloud.getUrl());
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    private static int installedVersion() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
    }

    /** Taps "check update" and waits for the check thread's answer on the main thread. */
    private static void checkUpdate() throws Exception {
        WTWAT_AppUpdateManangerActivity activity = Robolectric.setupActivity(WTWAT_AppUpdateManangerActivity.class);
        activity.findViewById(R.id.check_update_rl).performClick();
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aNewerVersionListedIsOffered() throws Exception {
        cloud.setAppVersion(installedVersion() + 1, "9.1.0", "Faster live view");
        checkUpdate();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        TextView name = dialog.findViewById(R.id.update_version_name_tv);
        assertEquals("9.1.0", name.getText().toString());
        assertEquals("Faster live view", ((TextView) dialog.findViewById(R.id.update_describe_tv)).getText().toString());
    }

    @Test
    public void leavingBeforeTheReplyOffersNothing() throws Exception {
        cloud.setAppVersion(installedVersion() + 1, "9.1.0", "Faster live view");
        WTWAT_AppUpdateManangerActivity activity = Robolectric.setupActivity(WTWAT_AppUpdateManangerActivity.class);
        activity.findViewById(R.id.check_update_rl).performClick();
        activity.findViewById(R.id.left_ll).performClick();
        for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void nothingNewerIsOfferedWhenTheListHasNoNewerVersion() throws Exception {
        cloud.setAppVersion(installedVersion(), "1.0", "Current");
        checkUpdate();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB),
                ShadowToast.getTextOfLatestToast());
    }
}
