package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dordenex.NVRIPC.R;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sylato.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class WTWAT_UbiaApplicationTest {

    @Test
    public void startCreatesTheStorageFoldersUnderOneRoot() {
        WTWAT_UbiaApplication app = (WTWAT_UbiaApplication) RuntimeEnvironment.getApplication();
        assertTrue(WTWAT_UbiaApplication.getApplicationInstance() == app);
        String root = WTWAT_UbiaApplication.storagePath;
        assertTrue(new File(root).isDirectory());
        for (String dir : new String[] {WTWAT_UbiaApplication.snapshotDir, WTWAT_UbiaApplication.videoPath,
                WTWAT_UbiaApplication.doorBellLogDir, WTWAT_UbiaApplication.albumDataDir}) {
            assertTrue(dir, dir.startsWith(root + "/") && dir.endsWith("/"));
            assertTrue(dir, new File(dir).isDirectory());
        }
        // The log folders are built as downloadDir + "/logcat/".
        assertEquals(root, WTWAT_UbiaApplication.downloadDir);
    }

    @Test
    public void languageSettingDecidesTheAppLanguage() {
        WTWAT_UbiaApplication app = (WTWAT_UbiaApplication) RuntimeEnvironment.getApplication();
        ProfileStore.getInstance().putString("Language", "zh-CN");
        app.updateLocale(app);
        assertTrue(WTWAT_UbiaApplication.isChineseLanguage());
        assertEquals("zh", app.getResources().getConfiguration().locale.getLanguage());

        ProfileStore.getInstance().putString("Language", "ja");
        app.updateLocale(app);
        assertTrue(WTWAT_UbiaApplication.isJapaneseLanguage());
        assertFalse(WTWAT_UbiaApplication.isChineseLanguage());
        assertEquals("ja", app.getResources().getConfiguration().locale.getLanguage());
        // ProfileStore outlives the test's application: leave the setting as a fresh install has it.
        ProfileStore.getInstance().putString("Language", "auto");
    }

    @Test
    public void aClosedScreenIsNotKeptByTheApplication() throws Exception {
        String uid = "P13NOTEMGMTUID000001";
        FromDeviceList.reset();
        FromDeviceList.add(uid, "Hall", "1234");
        FromDeviceList.main();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WTWAT_LoginLogManagementActivity.class)
                .putExtra("dev_uid", uid);
        ActivityController<WTWAT_LoginLogManagementActivity> screen =
                Robolectric.buildActivity(WTWAT_LoginLogManagementActivity.class, open).setup();
        WeakReference<Activity> closed = new WeakReference<>(screen.get());
        screen.get().findViewById(R.id.left_ll).performClick();
        screen.pause().stop().destroy();
        screen = null;
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 20 && closed.get() != null; i++) {
            System.gc();
            Thread.sleep(50);
        }
        assertNull(closed.get());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void autoFollowsTheSystemLanguage() {
        assertEquals("auto", WTWAT_UbiaApplication.getAppLanguage());
        assertTrue(WTWAT_UbiaApplication.isChineseLanguage());
        assertFalse(WTWAT_UbiaApplication.isEnglishLanguage());
    }
}
