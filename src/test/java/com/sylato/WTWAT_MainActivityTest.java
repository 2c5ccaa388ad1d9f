package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.fragment.app.Fragment;

import com.dordenex.NVRIPC.R;
import com.sylato.fragment.AlbumFragment;
import com.sylato.fragment.AppStoreFragment;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.HaichLogDeviceFragment;
import com.sylato.fragment.LeftMenuFragment;
import com.sylato.fragment.MineFragment;
import com.sylato.fragment.ShowDeviceFragment;
import com.sylato.util.CloudApi;
import com.velbevo.WTWAT_IneyeGuideActitity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WTWAT_MainActivityTest {

    @Before
    public void setUp() {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        CloudApi.token = null;
        // The store tab loads its pictures from this setting; nothing listens there.
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
    }

    private Fragment content(WTWAT_MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private void click(WTWAT_MainActivity main, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.content_frame).findViewById(id).performClick();
    }

    @Test
    public void sideMenuAndEachTabOpen() {
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        assertTrue(content(main) instanceof DeviceListFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.menu_frame) instanceof LeftMenuFragment);

        click(main, R.id.left_ll);
        assertTrue(main.getSlidingMenu().isMenuShowing());
        assertNotNull(main.findViewById(R.id.velbevo_about));
        main.toggle();
        assertFalse(main.getSlidingMenu().isMenuShowing());

        click(main, R.id.my_demonstration_point);
        assertTrue(content(main) instanceof ShowDeviceFragment);
        click(main, R.id.my_device);
        assertTrue(content(main) instanceof DeviceListFragment);
        click(main, R.id.my_haichlogo_point);
        assertTrue(content(main) instanceof HaichLogDeviceFragment);
        click(main, R.id.my_device);
        click(main, R.id.my_album);
        assertTrue(content(main) instanceof AlbumFragment);
        main.switchContent(DeviceListFragment.getInstance(), "MainCameraFragment");
        click(main, R.id.my_appstore);
        assertTrue(content(main) instanceof AppStoreFragment);
        main.switchContent(DeviceListFragment.getInstance(), "MainCameraFragment");
        click(main, R.id.my_mine);
        assertTrue(content(main) instanceof MineFragment);
    }

    /** The album tab names itself (the app's storage is its own, no card needed); the Me tab's help opens the guide, a dot per page. */
    @Test
    public void albumTitleAndTheGuideFromTheMeTab() {
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        click(main, R.id.my_album);
        assertTrue(content(main) instanceof AlbumFragment);
        assertNotEquals(main.getString(R.string.MyCameraFcammaxmaxproStringMix_SDKaWeiJiaZai), main.getTitle().toString());

        main.switchContent(DeviceListFragment.getInstance(), "MainCameraFragment");
        click(main, R.id.my_mine);
        click(main, R.id.help_rel);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WTWAT_IneyeGuideActitity.class.getName(), next.getComponent().getClassName());
        WTWAT_IneyeGuideActitity guide = Robolectric.buildActivity(WTWAT_IneyeGuideActitity.class, next).setup().get();
        assertEquals(3, ((ViewPager) guide.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, guide.findViewById(R.id.iv3).getVisibility());
        assertEquals(View.GONE, guide.findViewById(R.id.iv4).getVisibility());
    }
}
