package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Smart lock users, from the device list's settings of a lock that announces itself: listed, one added, one given a fingerprint, one deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class SmartLockUsersTest {
    private static final String UID = "P09LOCKUID0000000001";
    private WTWAT_FingerLockUseManagerActivity screen;

    @Before
    public void install() {
        FromDeviceList.reset();
    }

    @After
    public void close() {
        IotcDeviceManager.getInstance().removeSession(UID);
        StandInDevice.stop(UID);
    }

    /** The names the user list shows, once it shows count of them. */
    private List<String> shownUsers(int count) throws Exception {
        RecyclerView list = screen.findViewById(R.id.swipe_recycleview);
        FromDeviceList.waitFor(() -> list.getAdapter().getItemCount() == count);
        FromDeviceList.layout(screen.getWindow().getDecorView());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse("the row draws the swipe layout's own message",
                    ReadableScreensTest.visibleTexts(list.getChildAt(i)).contains("You may not have set the ContentView."));
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fingerlock_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void lockUsersAreListedAddedGivenAFingerprintAndDeleted() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.lockType = 1;
        device.addLockUser("Alice");
        device.addLockUser("Bob");
        FromDeviceList.add(UID, "front door", "1234");
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(FromDeviceList.main(0), 0);
        FromDeviceList.shot(hub, "lock_hub");
        hub.findViewById(R.id.finger_lock_user_rl).performClick();
        WTWAT_SmartLockManagementActivity lock = FromDeviceList.next(hub, WTWAT_SmartLockManagementActivity.class);
        lock.findViewById(R.id.smartlock_user_management_rel).performClick();
        FromDeviceList.shot(lock, "lock_management");
        screen = FromDeviceList.next(lock, WTWAT_FingerLockUseManagerActivity.class);
        assertEquals(Arrays.asList("Alice", "Bob"), shownUsers(2));
        FromDeviceList.shot(screen, "lock_users");

        screen.findViewById(R.id.smartlock_share_user_rel).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.gateway_name_et)).setText("Carol");
        edit.findViewById(R.id.name_change_ok).performClick();
        assertEquals(Arrays.asList("Alice", "Bob", "Carol"), shownUsers(3));

        RecyclerView list = screen.findViewById(R.id.swipe_recycleview);
        list.getChildAt(0).findViewById(R.id.swipe_menu).performClick();
        WTWAT_FingerLockUseLockDetailManagerActivity detail = FromDeviceList.next(screen, WTWAT_FingerLockUseLockDetailManagerActivity.class);
        ListView fingerprints = detail.findViewById(R.id.list);
        assertEquals(0, fingerprints.getAdapter().getCount());
        detail.findViewById(R.id.new_normallock_ll).performClick();
        FromDeviceList.waitFor(() -> fingerprints.getAdapter().getCount() == 1);
        FromDeviceList.shot(detail, "lock_user_detail");
        assertEquals(detail.getString(R.string.MyCameraFcammaxmaxproStringMix_KaiSuoZhiWen) + 1,
                ((TextView) fingerprints.getAdapter().getView(0, null, fingerprints).findViewById(R.id.tv_name)).getText().toString());
        FromDeviceList.back(detail, screen);
        list.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_create_group_create_d).performClick();
        assertEquals(Arrays.asList("Alice", "Carol"), shownUsers(2));
        assertEquals(Arrays.asList("Alice", "Carol"), device.lockUserNames());
    }

    @Test
    public void theUsersOfALockOfAnotherTypeLoadWithoutClosingTheScreen() throws Exception {
        StandInDevice device = StandInDevice.start(UID, "admin", "1234");
        device.addLockUser("Alice");
        FromDeviceList.add(UID, "back door", "1234");
        WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(FromDeviceList.main(0), 0);
        hub.findViewById(R.id.finger_lock_user_rl).performClick();
        WTWAT_SmartLockManagementActivity lock = FromDeviceList.next(hub, WTWAT_SmartLockManagementActivity.class);
        lock.findViewById(R.id.smartlock_user_management_rel).performClick();
        screen = FromDeviceList.next(lock, WTWAT_FingerLockUseManagerActivity.class);
        FromDeviceList.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.ListprogressBar).getVisibility());
        assertFalse(screen.isFinishing());
    }
}
