package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The local alarm log, opened from the side menu, lists the rows the app's database holds (repeats once). */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_NotifyDBLogActivityTest {

    @Test
    public void sideMenuLogListsTheStoredAlarms() {
        DataBaseHelper db = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.insertAlarmLogToDB("UIDLOG01", "Motion at the gate", "2024-05-01 10:00:00", "2024-05-01 10:00:00");
        db.insertAlarmLogToDB("UIDLOG01", "Motion at the gate", "2024-05-01 10:00:00", "2024-05-01 10:00:00");
        db.insertAlarmLogToDB("UIDLOG02", "Door opened", "2024-05-01 11:00:00", "2024-05-01 11:00:00");
        DeviceListFragment.instance = null;
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.velbevo_fetch_dblog).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(WTWAT_NotifyDBLogActivity.class.getName(), started.getComponent().getClassName());

        WTWAT_NotifyDBLogActivity log = Robolectric.buildActivity(WTWAT_NotifyDBLogActivity.class, started).setup().get();
        ListView list = log.findViewById(R.id.push_management_msg_lv);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        TextView newest = adapter.getView(0, null, list).findViewById(R.id.timezoneName);
        assertEquals("Door opened", newest.getText().toString());
    }
}
