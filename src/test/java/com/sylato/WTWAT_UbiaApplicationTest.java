package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.sylato.util.ProfileStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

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
    @Config(qualifiers = "zh-rCN")
    public void autoFollowsTheSystemLanguage() {
        assertEquals("auto", WTWAT_UbiaApplication.getAppLanguage());
        assertTrue(WTWAT_UbiaApplication.isChineseLanguage());
        assertFalse(WTWAT_UbiaApplication.isEnglishLanguage());
    }
}
