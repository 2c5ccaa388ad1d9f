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
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** A user's path to a device: added on the app's add screen by its UID, then reached from the device list of the main screen. */
public final class FromDeviceList {
    private FromDeviceList() {
    }

    /** A new install: no devices yet. */
    public static void reset() {
        DatabaseManager.manager = null;
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
    }

    /** Types the UID's name and password on the add screen (as after a scan) and saves the device. */
    public static void add(String uid, String name, String password) {
        WTWAT_ConfigAddVelbevoDeviceInfoActivity add = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class,
                new Intent().putExtra("SCANRESULT_STR", uid)).setup().get();
        ((EditText) add.findViewById(R.id.device_name_edit)).setText(name);
        ((EditText) add.findViewById(R.id.device_pwd_edit)).setText(password);
        add.findViewById(R.id.camera_reset_next).performClick();
    }

    /** The main screen, once the row at position shows its device online. */
    public static WTWAT_MainActivity main(int position) throws Exception {
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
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
        ListView list = main.findViewById(R.id.device_lv);
        list.getAdapter().getView(position, null, list).findViewById(R.id.device_setting_iv).performClick();
        WTWAT_DeviceIpcSettingActivity hub = next(main, WTWAT_DeviceIpcSettingActivity.class);
        // The settings are asked for 500 ms after the hub opens.
        Thread.sleep(200);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        return hub;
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

    /** The screens take device replies only while they are the top activity, which the system tells. */
    public static void front(Class<? extends Activity> screen) {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), screen);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(top));
    }

    /** With -Dscreens set (and native graphics), writes the screen as target/screens/name.png to look at. */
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
