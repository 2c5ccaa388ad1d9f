package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.dordenex.NVRIPC.R;
import com.sylato.util.ProfileStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A doorbell's alert settings: do-not-disturb turned on reads back on, with its hours, and a muted alert voice reads back muted, after reopening. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_DoorBellAlermSettingActivityTest {
    private static final String UID = "P10ALSTUID0000000001";

    @After
    public void tearDown() {
        ProfileStore.getInstance().remove("IS_NODISTRUB_CHECKED" + UID);
        ProfileStore.getInstance().remove("MESSAGETYPE_CHECK" + UID);
        ProfileStore.getInstance().remove("MESSAGETYPE_VOICE" + UID);
    }

    private static WTWAT_DoorBellAlermSettingActivity open() {
        return Robolectric.buildActivity(WTWAT_DoorBellAlermSettingActivity.class, new Intent().putExtra("uid", UID)).setup().get();
    }

    private static int switchImage(WTWAT_DoorBellAlermSettingActivity screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.data_traffic_remind_iv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void doNotDisturbTurnedOnReadsBackAfterReopening() {
        WTWAT_DoorBellAlermSettingActivity screen = open();
        assertEquals(R.drawable.wtwsrcimage_setting_switch_off, switchImage(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.dont_disture_starttime_rlayout).getVisibility());
        screen.findViewById(R.id.dont_disturb_rl).performClick();
        screen.finish();

        WTWAT_DoorBellAlermSettingActivity again = open();
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, switchImage(again));
        assertEquals(View.VISIBLE, again.findViewById(R.id.dont_disture_starttime_rlayout).getVisibility());
        assertEquals("00:00-23:59", ((android.widget.TextView) again.findViewById(R.id.dont_disture_starttime_tv)).getText().toString());
    }

    @Test
    public void muteChosenAsAlertVoiceReadsBackAfterReopening() {
        WTWAT_DoorBellAlermSettingActivity screen = open();
        screen.findViewById(R.id.doorbell_alerm_voice_rel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.options03_tv).performClick();
        screen.finish();

        WTWAT_DoorBellAlermSettingActivity again = open();
        assertEquals(again.getString(R.string.MyCameraFcammaxmaxproStringMix_JingYin),
                ((android.widget.TextView) again.findViewById(R.id.doorbell_alerm_voice_tv)).getText().toString());
    }
}
