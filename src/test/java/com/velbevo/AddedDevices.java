package com.velbevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.WTWAT_AddDeivceMatch_UID_Activity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Devices as a user adds them: the UID typed into the add screen, named and saved with its
 * password; the main screen's list connects them, and a tap on a row opens the device.
 */
public final class AddedDevices {
    /** The add type of a recorder (NVR); cameras are added with any other. */
    static final int NVR = 177, CAMERA = 4081;

    private AddedDevices() {
    }

    /** A fresh app: no devices, no account, a new database. */
    static void reset() {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        CloudApi.token = null;
        DatabaseManager.manager = null;
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void add(String uid, String name, String password, int addType) {
        Intent typed = new Intent(RuntimeEnvironment.getApplication(), WTWAT_AddDeivceMatch_UID_Activity.class)
                .putExtra("ADDTYPE_CONFIG_STR", addType);
        WTWAT_AddDeivceMatch_UID_Activity uidScreen = Robolectric.buildActivity(WTWAT_AddDeivceMatch_UID_Activity.class, typed).create().get();
        ((EditText) uidScreen.findViewById(R.id.camera_uid_barcode_et)).setText(uid);
        uidScreen.findViewById(R.id.next_step_tv).performClick();
        Intent config = shadowOf(uidScreen).getNextStartedActivity();
        WTWAT_ConfigAddVelbevoDeviceInfoActivity save = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class, config)
                .create().resume().get();
        ((EditText) save.findViewById(R.id.device_name_edit)).setText(name);
        ((EditText) save.findViewById(R.id.device_pwd_edit)).setText(password);
        save.findViewById(R.id.camera_reset_next).performClick();
    }

    /** Draws the screen into target/screens/name.png, to be looked at. */
    public static void png(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static WTWAT_MainActivity main() {
        return Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
    }

    /** Taps the device's row once it shows online; the screen that the tap starts. */
    static Intent tapRow(WTWAT_MainActivity main, String uid) throws InterruptedException {
        waitFor(() -> DeviceListFragment.findDeviceInCache(uid) != null && DeviceListFragment.findDeviceInCache(uid).online);
        ListView list = (ListView) main.findViewById(R.id.device_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (uid.equals(((CameraDevice) list.getAdapter().getItem(i)).uid)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }
}
