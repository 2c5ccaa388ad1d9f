package com.sylato;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;

import org.robolectric.Robolectric;

import java.time.Duration;

/** The settings steps on FromDeviceList's path: a camera or an NVR (the recorder add type) added on the add screen, its settings opened from its row on the main screen. */
final class AddedDevice {
    private static WTWAT_MainActivity main;

    private AddedDevice() {
    }

    static CameraDevice add(String uid, String name, String password, boolean nvr) throws Exception {
        FromDeviceList.reset();
        if (nvr) {
            WTWAT_ConfigAddVelbevoDeviceInfoActivity add = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class,
                    new Intent().putExtra("SCANRESULT_STR", uid).putExtra("ADDTYPE_CONFIG_STR", 177)).setup().get();
            ((EditText) add.findViewById(R.id.device_name_edit)).setText(name);
            ((EditText) add.findViewById(R.id.device_pwd_edit)).setText(password);
            add.findViewById(R.id.camera_reset_next).performClick();
        } else {
            FromDeviceList.add(uid, name, password);
        }
        main = FromDeviceList.main(0);
        return FromDeviceList.device(main, 0);
    }

    /** The main screen's device list. */
    static ListView list() {
        return (ListView) main.findViewById(R.id.device_lv);
    }

    /** Taps the settings button of the list's first row and opens the screen it starts. */
    static <T extends Activity> T openSettings(Class<T> screen) throws Exception {
        ListView rows = (ListView) main.findViewById(R.id.device_lv);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.device_setting_iv).performClick();
        return open(main, screen);
    }

    /** Opens the screen that `from` started last, in front, and lets its queries be answered. */
    static <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        T opened = FromDeviceList.next(from, screen);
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
        main = null;
        FromDeviceList.reset();
    }
}
