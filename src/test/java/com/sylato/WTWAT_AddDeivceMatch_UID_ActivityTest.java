package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Add by typed UID: a UID of the wrong length is refused; a 20-character one opens the screen
 * that names and saves the device.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AddDeivceMatch_UID_ActivityTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void refusesAShortUidAndConfiguresAFullOne() throws Exception {
        WTWAT_AddDeivceMatch_UID_Activity activity = Robolectric.buildActivity(WTWAT_AddDeivceMatch_UID_Activity.class).create().get();
        // the tip asks for the whole UID
        assertEquals(activity.getString(R.string.MyCameraFcammaxmaxproStringMix_NiKeYiShuRuUIDMTJSXJ), ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        FromDeviceList.shot(activity, "typed_uid");
        EditText uid = activity.findViewById(R.id.camera_uid_barcode_et);

        uid.setText("abcd1234");
        activity.findViewById(R.id.next_step_tv).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        uid.setText("abcd1234567890efgwtw");
        activity.findViewById(R.id.next_step_tv).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ABCD1234567890EFGWTW", next.getStringExtra("SCANRESULT_STR"));
    }
}
