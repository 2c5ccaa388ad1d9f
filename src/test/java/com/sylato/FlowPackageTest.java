package com.sylato;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.FlowPlan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The 4G data plans screen lists the plans it offers. */
@RunWith(RobolectricTestRunner.class)
public class FlowPackageTest {

    @Test
    public void listsTheEightPlansWithTheirPrices() {
        WTWAT_FlowPackageActivity screen = Robolectric.buildActivity(WTWAT_FlowPackageActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.package_lv);
        assertEquals(8, list.getAdapter().getCount());
        FlowPlan first = ((com.sylato.adapter.MonthlyPlanAdapter) list.getAdapter()).getPlans().get(0);
        assertEquals("¥199", first.realPrice);
        assertEquals("¥640.0", first.price);
    }
}
