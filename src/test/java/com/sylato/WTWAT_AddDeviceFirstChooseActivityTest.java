package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dordenex.NVRIPC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Choosing how to add: a new camera goes to the set-up ways, a camera in use to matching it.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_AddDeviceFirstChooseActivityTest {

    @Test
    public void opensTheChosenWay() {
        WTWAT_AddDeviceFirstChooseActivity activity = Robolectric.buildActivity(WTWAT_AddDeviceFirstChooseActivity.class).create().resume().get();
        activity.findViewById(R.id.add_new_camera_tv).performClick();
        assertEquals(WTWAT_AddDeivceChooseActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.add_using_camera_tv).performClick();
        assertEquals(WTWAT_AddDeivceMatchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
