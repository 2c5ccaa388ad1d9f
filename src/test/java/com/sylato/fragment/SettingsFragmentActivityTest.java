package com.sylato.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Spinner;

import com.dordenex.NVRIPC.R;
import com.sylato.util.ProfileStore;
import com.sylato.widget.MySwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The profile settings screen: the alarm sound and the push-mute switch chosen are kept when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentActivityTest {

    @After
    public void tearDown() {
        ProfileStore.getInstance().remove("ALARMSOUND");
        ProfileStore.getInstance().remove("IS_PUSHMUTE_CHECKED");
    }

    @Test
    public void theAlarmSoundAndPushMuteChosenAreKept() {
        SettingsFragmentActivity screen = Robolectric.setupActivity(SettingsFragmentActivity.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(2);
        ((MySwitch) screen.findViewById(R.id.menu_muteswitch)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        screen.finish();

        SettingsFragmentActivity again = Robolectric.setupActivity(SettingsFragmentActivity.class);
        assertEquals(2, ((Spinner) again.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertTrue(((MySwitch) again.findViewById(R.id.menu_muteswitch)).isChecked());
    }
}
