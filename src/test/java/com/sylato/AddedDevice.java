package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;

/** A device added as a user adds it (its UID, name and password on the add screen), shown on the device list, its settings opened from its row. */
final class AddedDevice {
    private static ActivityController<FragmentActivity> list;

    private AddedDevice() {
    }

    /** Adds the device on the add screen (an NVR with the recorder add type) and shows the device list until it is online. */
    static CameraDevice add(String uid, String name, String password, boolean nvr) throws Exception {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        DatabaseManager.manager = null;
        Intent intent = new Intent().putExtra("SCANRESULT_STR", uid).putExtra("ADDTYPE_CONFIG_STR", nvr ? 177 : 0);
        WTWAT_ConfigAddVelbevoDeviceInfoActivity add = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.device_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.device_pwd_edit)).setText(password);
        add.findViewById(R.id.camera_reset_next).performClick();
        list = Robolectric.buildActivity(FragmentActivity.class).setup();
        list.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DeviceListFragment.getInstance()).commitNow();
        CameraDevice device = DeviceListFragment.findDeviceInCache(uid);
        for (int i = 0; i < 100 && (device == null || !device.online); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            device = DeviceListFragment.findDeviceInCache(uid);
        }
        return device;
    }

    /** Taps the settings button of the list's first row and opens the screen it starts. */
    static <T extends Activity> T openSettings(Class<T> screen) throws Exception {
        ListView rows = (ListView) list.get().findViewById(R.id.device_lv);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_setting_iv).performClick();
        return open(list.get(), screen);
    }

    /** Opens the screen that `from` started last, as the top activity (screens take device replies only while on top), and lets its queries be answered. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError(screen.getSimpleName() + " not started: " + next);
        }
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
        T opened = Robolectric.buildActivity(screen, next).setup().get();
        settle();
        return opened;
    }

    /** Runs the main looper for two seconds while the device answers. */
    static void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    static void close() {
        if (list != null) {
            list.pause().stop().destroy();
            list = null;
        }
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
    }
}
