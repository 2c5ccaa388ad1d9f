package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Smart lock users: the users the lock holds are listed, one is added and one deleted, and the list follows; a user's fingerprint is enrolled. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockUsersTest {
    private static final String UID = "P09LOCKUID0000000001";
    private CameraDevice lock;
    private StandInDevice device;
    private WTWAT_FingerLockUseManagerActivity screen;

    @Before
    public void open() throws Exception {
        device = StandInDevice.start(UID, "admin", "1234");
        device.addLockUser("Alice");
        device.addLockUser("Bob");
        IotcDeviceManager.getInstance().addCamera("front door", UID, "admin", "1234");
        IotcSession session = IotcDeviceManager.getInstance().findSession(UID);
        for (int i = 0; i < 200 && session.getStatus() != IotcSession.STATE_CONNECTED; i++) {
            Thread.sleep(10);
        }
        lock = new CameraDevice(UID, "front door", "admin", "1234", 0);
        lock.alias = UID;
        lock.lockType = 1;
        DeviceListFragment.cameraList.add(lock);
        screen = Robolectric.buildActivity(WTWAT_FingerLockUseManagerActivity.class,
                new Intent().putExtra("mDeviceInfo", lock)).setup().get();
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        DeviceListFragment.cameraList.remove(lock);
        StandInDevice.stop(UID);
    }

    /** The names the user list shows, once it shows count of them. */
    private List<String> shownUsers(int count) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.swipe_recycleview);
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse("the row draws the swipe layout's own message",
                    ReadableScreensTest.visibleTexts(list.getChildAt(i)).contains("You may not have set the ContentView."));
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fingerlock_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void lockUsersAreListedAddedAndDeleted() throws Exception {
        assertEquals(Arrays.asList("Alice", "Bob"), shownUsers(2));

        screen.findViewById(R.id.smartlock_share_user_rel).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.gateway_name_et)).setText("Carol");
        edit.findViewById(R.id.name_change_ok).performClick();
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), shownUsers(3));
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), device.lockUserNames());

        RecyclerView list = screen.findViewById(R.id.swipe_recycleview);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        PopupWindow confirm = shadowOf(screen.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
        assertEquals(Arrays.asList("Alice", "Carol"), shownUsers(2));
        assertEquals(Arrays.asList("Alice", "Carol"), device.lockUserNames());
    }

    @Test
    public void aFingerprintIsEnrolledForAUser() throws Exception {
        shownUsers(2);
        RecyclerView list = screen.findViewById(R.id.swipe_recycleview);
        list.getChildAt(0).findViewById(R.id.swipe_menu).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        WTWAT_FingerLockUseLockDetailManagerActivity detail = Robolectric.buildActivity(
                WTWAT_FingerLockUseLockDetailManagerActivity.class, opened).setup().get();
        ListView fingerprints = detail.findViewById(R.id.list);
        assertEquals(0, fingerprints.getAdapter().getCount());

        detail.findViewById(R.id.new_normallock_ll).performClick();
        for (int i = 0; i < 300 && fingerprints.getAdapter().getCount() != 1; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, fingerprints.getAdapter().getCount());
        assertEquals(detail.getString(R.string.MyCameraFcammaxmaxproStringMix_KaiSuoZhiWen) + 1,
                ((TextView) fingerprints.getAdapter().getView(0, null, fingerprints).findViewById(R.id.tv_name)).getText().toString());
    }
}
