package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dordenex.NVRIPC.R;
import com.velbevo.WTWAT_AlarmPushManagementActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The build variant setting version.suffix picks the variant's routes: under 53 (model group I)
 * the "me" tab's album row opens the alarm push management instead of the photo grid.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildVariantSettingTest {

    @BeforeClass
    public static void variant() {
        System.setProperty("version.suffix", "53");
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
    }

    @AfterClass
    public static void defaultVariant() {
        System.clearProperty("version.suffix");
    }

    @Test
    public void variantSettingRoutesTheAlbumRow() {
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.content_frame).findViewById(R.id.my_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.content_frame).findViewById(R.id.album_rel).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WTWAT_AlarmPushManagementActivity.class.getName(), next.getComponent().getClassName());
    }
}
