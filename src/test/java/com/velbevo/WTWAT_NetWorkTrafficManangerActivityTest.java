package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.util.ProfileStore;
import com.sylato.widget.DatePiView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app settings screen: a changed traffic limit is kept when the screen is opened again. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_NetWorkTrafficManangerActivityTest {

    @After
    public void tearDown() {
        ProfileStore.getInstance().remove("NETWORK_TRAFFIC_MONITORING");
        ProfileStore.getInstance().remove("MOBLIE_TRAFFIC_MAXSIZE");
        ProfileStore.getInstance().remove("IS_SAVETOSYSTEM");
    }

    @Test
    public void saveToSystemChosenReadsBackWhenTheScreenOpensAgain() {
        WTWAT_NetWorkTrafficManangerActivity screen = Robolectric.setupActivity(WTWAT_NetWorkTrafficManangerActivity.class);
        screen.findViewById(R.id.savephoto_tosystem_iv).performClick();
        screen.finish();
        WTWAT_NetWorkTrafficManangerActivity again = Robolectric.setupActivity(WTWAT_NetWorkTrafficManangerActivity.class);
        android.widget.ImageView image = again.findViewById(R.id.savephoto_tosystem_iv);
        assertEquals(R.drawable.wtwsrcimage_setting_switch_on, org.robolectric.Shadows.shadowOf(image.getDrawable()).getCreatedFromResId());
    }

    private static void touch(DatePiView wheel, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        wheel.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void theTrafficLimitSetIsKeptWhenTheScreenOpensAgain() {
        WTWAT_NetWorkTrafficManangerActivity screen = Robolectric.setupActivity(WTWAT_NetWorkTrafficManangerActivity.class);
        screen.findViewById(R.id.data_traffic_remind_rl).performClick();
        screen.findViewById(R.id.remind_interval_rl).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        DatePiView wheel = dialog.findViewById(R.id.data_m_pv);
        // Dragged up to the end of the wheel: 59 MB.
        touch(wheel, MotionEvent.ACTION_DOWN, 0);
        touch(wheel, MotionEvent.ACTION_MOVE, -100000);
        touch(wheel, MotionEvent.ACTION_UP, -100000);
        dialog.dismiss();
        screen.finish();

        WTWAT_NetWorkTrafficManangerActivity again = Robolectric.setupActivity(WTWAT_NetWorkTrafficManangerActivity.class);
        assertEquals("59M", ((TextView) again.findViewById(R.id.remind_interval_tv)).getText().toString());
        // Monitoring is still on: the limit can be edited, no "turn monitoring on first" toast.
        again.findViewById(R.id.remind_interval_rl).performClick();
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(ShadowToast.getLatestToast());
    }
}
