package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A device group for voice broadcasts: the devices picked and the name given are saved. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AddDeivceGroupActivityTest {
    private ActivityController<WTWAT_AddDeivceGroupActivity> controller;

    @After
    public void tearDown() {
        DeviceListFragment.cameraList.clear();
    }

    @Test
    public void thePickedDevicesAreSavedUnderTheGroupName() {
        DeviceListFragment.cameraList.add(new CameraDevice("GROUPA000000000001", "hall", "admin", "pw", 0));
        DeviceListFragment.cameraList.add(new CameraDevice("GROUPB000000000002", "yard", "admin", "pw", 0));
        controller = Robolectric.buildActivity(WTWAT_AddDeivceGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WTWAT_AddDeivceGroupActivity.class)).setup();
        WTWAT_AddDeivceGroupActivity activity = controller.get();

        activity.findViewById(R.id.addgroup_iv_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView devices = popup.getContentView().findViewById(R.id.rsp_device_lv);
        devices.getAdapter().getView(1, null, devices).performClick();
        popup.getContentView().findViewById(R.id.ok_txt).performClick();
        assertEquals(1, ((ListView) activity.findViewById(R.id.list)).getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.groupname_et)).setText("Garden");
        activity.findViewById(R.id.finish_bt).performClick();

        Cursor rows = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).queryAllGroupByName("Garden");
        assertEquals(1, rows.getCount());
        rows.moveToFirst();
        assertEquals("GROUPB000000000002", rows.getString(2));
        rows.close();
    }
}
