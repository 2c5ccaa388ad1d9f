package com.sylato;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A user's path to a device: its UID typed into the app's add screen, named and saved with its
 * password; the main screen's device list connects it, and its row opens the device or its settings.
 */
public final class FromDeviceList {
    /** The add type of a recorder (NVR); cameras are added with any other. */
    public static final int NVR = 177, CAMERA = 4081;

    private FromDeviceList() {
    }

    /** A new install: no devices, no account, a new database. */
    public static void reset() {
        DatabaseManager.manager = null;
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        CloudApi.token = null;
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
    }

    /** Adds a camera by its UID, name and password. */
    public static void add(String uid, String name, String password) {
        add(uid, name, password, CAMERA);
    }

    /** Types the UID on the add screen of the add type, then the name and password on the screen it opens, and saves. */
    public static void add(String uid, String name, String password, int addType) {
        Intent typed = new Intent(RuntimeEnvironment.getApplication(), WTWAT_AddDeivceMatch_UID_Activity.class)
                .putExtra("ADDTYPE_CONFIG_STR", addType);
        WTWAT_AddDeivceMatch_UID_Activity uidScreen = Robolectric.buildActivity(WTWAT_AddDeivceMatch_UID_Activity.class, typed).create().get();
        ((EditText) uidScreen.findViewById(R.id.camera_uid_barcode_et)).setText(uid);
        uidScreen.findViewById(R.id.next_step_tv).performClick();
        Intent config = shadowOf(uidScreen).getNextStartedActivity();
        if (WTWAT_ConfigAddVelbevoDeviceInfoActivity.class.getName().equals(config.getComponent().getClassName())) {
            Activity save = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class, config).create().resume().get();
            ((EditText) save.findViewById(R.id.device_name_edit)).setText(name);
            ((EditText) save.findViewById(R.id.device_pwd_edit)).setText(password);
            save.findViewById(R.id.camera_reset_next).performClick();
        } else {
            Activity save = Robolectric.buildActivity(WTWAT_ConfigAddDeviceInfoActivity.class, config).create().resume().get();
            ((EditText) save.findViewById(R.id.login_camera_name_et)).setText(name);
            ((EditText) save.findViewById(R.id.login_pwd_et2)).setText(password);
            save.findViewById(R.id.finish_bt).performClick();
        }
    }

    /** The main screen as it opens. */
    public static WTWAT_MainActivity main() {
        return Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
    }

    /** Taps the device's row once it shows online; the screen that the tap starts. */
    public static Intent tapRow(WTWAT_MainActivity main, String uid) throws Exception {
        waitFor(() -> DeviceListFragment.findDeviceInCache(uid) != null && DeviceListFragment.findDeviceInCache(uid).online);
        ListView list = (ListView) main.findViewById(R.id.device_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uid.equals(((CameraDevice) list.getAdapter().getItem(i)).uid)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** The main screen, once the row at position shows its device online. */
    public static WTWAT_MainActivity main(int position) throws Exception {
        WTWAT_MainActivity main = main();
        final ListView list = main.findViewById(R.id.device_lv);
        waitFor(() -> list.getAdapter().getCount() > position && ((CameraDevice) list.getAdapter().getItem(position)).online);
        return main;
    }

    /** The row's device, as the list holds it. */
    public static CameraDevice device(WTWAT_MainActivity main, int position) {
        return (CameraDevice) ((ListView) main.findViewById(R.id.device_lv)).getAdapter().getItem(position);
    }

    /** Taps the row's settings button; the settings screen opens in front. */
    public static WTWAT_DeviceIpcSettingActivity settings(WTWAT_MainActivity main, int position) throws Exception {
        return settings(main, position, WTWAT_DeviceIpcSettingActivity.class);
    }

    /** The same for a device whose settings are another screen (a recorder's). */
    public static <T extends Activity> T settings(WTWAT_MainActivity main, int position, Class<T> screen) throws Exception {
        ListView list = main.findViewById(R.id.device_lv);
        list.getAdapter().getView(position, null, list).findViewById(R.id.device_setting_iv).performClick();
        // The settings are asked for 500 ms after the hub opens.
        return open(main, screen);
    }

    /** Opens the screen that from started last, in front, and lets its queries be answered. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        T opened = next(from, screen);
        settle();
        return opened;
    }

    /** Runs the main looper for two seconds while the device answers. */
    public static void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    /** Builds the screen that from started last, and puts it in front. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertTrue("opens " + screen.getSimpleName() + ", not " + started, started != null
                && screen.getName().equals(started.getComponent().getClassName()));
        front(screen);
        // The screen in front gets the window focus, as the system gives it.
        ActivityController<T> controller = Robolectric.buildActivity(screen, started).setup().windowFocusChanged(true);
        OPENED.put(controller.get(), controller);
        return controller.get();
    }

    private static final Map<Activity, ActivityController<?>> OPENED = new HashMap<>();

    /** Leaves the screen in front (finishing it); the screen it was opened from comes back. */
    public static void back(Activity from, Activity to) {
        from.finish();
        front(to.getClass());
        OPENED.get(to).pause().resume();
    }

    /** The user leaves the app from the screen (home) and comes back to it. */
    public static void away(Activity screen) {
        OPENED.get(screen).pause().stop().restart().start().resume();
    }

    /** The screens take device replies only while they are the top activity, which the system tells. */
    public static void front(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    /** Lays the screen out; with -Dscreens set (and native graphics), also writes it as target/screens/name.png to look at. */
    public static void shot(Activity screen, String name) throws Exception {
        shot(screen.getWindow().getDecorView(), name);
    }

    /** Measures and lays out a window's view at the screen's size, as the system does before drawing it. */
    public static void layout(android.view.View decor) {
        android.util.DisplayMetrics size = decor.getResources().getDisplayMetrics();
        decor.measure(android.view.View.MeasureSpec.makeMeasureSpec(size.widthPixels, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(size.heightPixels, android.view.View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, size.widthPixels, size.heightPixels);
    }

    /** The same for a dialog's or popup's own view. */
    public static void shot(android.view.View decor, String name) throws Exception {
        layout(decor);
        if (System.getProperty("screens") == null) {
            return;
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(decor);
        android.util.DisplayMetrics size = decor.getResources().getDisplayMetrics();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size.widthPixels, size.heightPixels, android.graphics.Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        new java.io.File("target/screens").mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.call());
    }
}
