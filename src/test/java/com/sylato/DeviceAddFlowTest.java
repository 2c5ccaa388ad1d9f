package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import device.LanCamera;

/**
 * Devices added through the app's own add screens, from the main screen's "+": listed at once
 * with their names and online state, refused a second time, renamed and removed from their
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceAddFlowTest {
    private static final String CAM_A = "LANA1234567890ABCWTW";
    private static final String CAM_B = "LANB1234567890ABCWTW";
    private static final String TYPED = "TYPE1234567890ABCWTW";
    private static final String NVR = "NVRL1234567890ABCWTW";
    private static final String NVR_2 = "NVRM1234567890ABCWTW";

    private LanCamera lan;
    private ActivityController<WTWAT_MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        DatabaseManager.manager = null;
        CloudApi.token = null;
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
        System.setProperty("lan.broadcast.host", "127.0.0.1");
        for (String uid : new String[] {CAM_A, CAM_B, TYPED, NVR, NVR_2}) {
            StandInDevice.start(uid, "admin", "admin");
        }
        lan = new LanCamera().addCamera(CAM_A).addCamera(CAM_B).addRecorder(NVR).addRecorder(NVR_2);
        lan.start();
    }

    /** The screens the tests opened, closed at the end as leaving them would (their searches stop). */
    static final java.util.List<ActivityController<?>> OPENED = new java.util.ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> opened : OPENED) {
            try {
                opened.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        OPENED.clear();
        lan.stop();
        for (String uid : new String[] {CAM_A, CAM_B, TYPED, NVR, NVR_2}) {
            com.tutk.IOTC.IotcDeviceManager.getInstance().removeSession(uid);
            com.tutk.IOTC.CameraSessionManager.getInstance().removeCamera(uid);
            StandInDevice.stop(uid);
        }
        System.clearProperty("lan.broadcast.host");
    }

    private WTWAT_MainActivity startMain() {
        mainController = Robolectric.buildActivity(WTWAT_MainActivity.class).setup();
        idle();
        return mainController.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.call());
    }

    /** Starts the screen the given one opened last, as the system would, and draws it to a PNG. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity(); // a permission request
        }
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        OPENED.add(controller);
        T next = controller.get();
        idle();
        png(next);
        return next;
    }

    /** Lays the screen out at the phone's size and writes it to target/screens (looked at once). */
    static void png(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "add-" + activity.getClass().getSimpleName() + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
        idle();
    }

    private static ListView list(WTWAT_MainActivity main) {
        return (ListView) main.findViewById(R.id.device_lv);
    }

    private static String rowText(ListView list, int position, int viewId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    /** "+", a new camera, a camera on a network cable, the LAN search: both cameras, all chosen. */
    private void addBothByLanSearch(WTWAT_MainActivity main) throws Exception {
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_new_camera_tv);
        WTWAT_AddDeivceChooseActivity choose = follow(first, WTWAT_AddDeivceChooseActivity.class);
        tap(choose, R.id.add_using_camera_tv);
        WTWAT_CameraWiredInstallActivity wired = follow(choose, WTWAT_CameraWiredInstallActivity.class);
        tap(wired, R.id.camera_install_next);
        final WTWAT_AddDeivceIpcLanSearchActivity search = follow(wired, WTWAT_AddDeivceIpcLanSearchActivity.class);
        final ListView rows = search.findViewById(R.id.lv_deivce_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        png(search);
        // The stand-in cameras answer as valid cameras: no row is marked invalid.
        String invalid = search.getString(R.string.MyCameraFcammaxmaxproStringMix_WuXiaoSheBei);
        for (int i = 0; i < 2; i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            assertNotEquals(invalid, ((TextView) row.findViewById(R.id.has_add_iv)).getText().toString());
        }
        tap(search, R.id.select_all_rel);
        tap(search, R.id.select_finish);
        assertTrue(search.isFinishing());
    }

    @Test
    public void camerasAddedByLanSearchAreListedAtOnceWithNameAndOnlineState() throws Exception {
        WTWAT_MainActivity main = startMain();
        addBothByLanSearch(main);
        mainController.pause().resume();
        idle();
        final ListView list = list(main);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(rowText(list, 0, R.id.device_name_tv).endsWith(" LAN"));
        final String online = main.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian);
        waitFor(() -> online.equals(rowText(list, 0, R.id.device_status_tv)) && online.equals(rowText(list, 1, R.id.device_status_tv)));
        png(main);
    }

    @Test
    public void typedUidIsRefusedEmptyAddedOnceAndRefusedAgain() throws Exception {
        WTWAT_MainActivity main = startMain();
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_using_camera_tv);
        WTWAT_AddDeivceMatchActivity match = follow(first, WTWAT_AddDeivceMatchActivity.class);
        tap(match, R.id.next_step_tv);
        assertEquals(match.getString(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(match).getNextStartedActivity());

        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(TYPED.toLowerCase());
        tap(match, R.id.next_step_tv);
        final WTWAT_AddDeivceLoginCameraActivity login = follow(match, WTWAT_AddDeivceLoginCameraActivity.class);
        // "New password" and its field stand side by side.
        TextView label = login.findViewById(R.id.login_pwd);
        View field = login.findViewById(R.id.login_pwd_et2);
        assertEquals(login.getString(R.string.MyCameraFcammaxmaxproStringMix_XinMiMa), label.getText().toString());
        assertTrue(label.getRight() <= field.getLeft() && label.getTop() < field.getBottom() && field.getTop() < label.getBottom());
        ((EditText) login.findViewById(R.id.login_pwd_et2)).setText("newpass");
        tap(login, R.id.finish_bt);
        waitFor(() -> login.isFinishing());

        mainController.pause().resume();
        idle();
        ListView list = list(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(TYPED, rowText(list, 0, R.id.device_uid_tv));
        assertEquals("TYP", rowText(list, 0, R.id.device_name_tv));
        // Its first alarm push is notified, without a restart.
        waitFor(() -> main.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian).equals(rowText(list, 0, R.id.device_status_tv)));
        push.PushChannel.deliver(main, TYPED, 0x33, "Motion");
        assertEquals(1, shadowOf((android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE)).size());

        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(TYPED);
        tap(match, R.id.next_step_tv);
        assertEquals(match.getString(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(match).getNextStartedActivity());
    }

    @Test
    public void aRenamedCameraShowsItsNameAndARemovedOneIsGoneAfterARestart() throws Exception {
        WTWAT_MainActivity main = startMain();
        addBothByLanSearch(main);
        mainController.pause().resume();
        idle();
        ListView list = list(main);
        int porch = CAM_A.equals(rowText(list, 0, R.id.device_uid_tv)) ? 0 : 1;

        list.getAdapter().getView(porch, null, list).findViewById(R.id.device_setting_iv).performClick();
        WTWAT_DeviceIpcSettingActivity hub = follow(main, WTWAT_DeviceIpcSettingActivity.class);
        // The hub hands the device on by its alias and uid: the device-info screen finds it.
        hub.findViewById(R.id.camera_details_rl).performClick();
        follow(hub, WTWAT_DeviceInfoIpcSettingActivity.class).finish();
        hub.findViewById(R.id.nike_name_change_rl).performClick();
        android.app.AlertDialog rename = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) rename.findViewById(R.id.camera_name_et)).setText("Porch");
        rename.findViewById(R.id.name_change_ok).performClick();
        hub.finish();
        mainController.pause().resume();
        idle();
        assertEquals("Porch", rowText(list, porch, R.id.device_name_tv));

        list.getAdapter().getView(1 - porch, null, list).findViewById(R.id.device_setting_iv).performClick();
        hub = follow(main, WTWAT_DeviceIpcSettingActivity.class);
        hub.findViewById(R.id.del_camera_tv).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.comfirm_del_device_comfirm).performClick();
        idle();
        assertTrue(hub.isFinishing());
        mainController.pause().resume();
        idle();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(CAM_A, rowText(list, 0, R.id.device_uid_tv));

        // A restart: the list comes from the database again.
        mainController.pause().stop().destroy();
        DeviceListFragment.cameraList.clear();
        DeviceListFragment.instance = null;
        DeviceListFragment.firstLoad = false;
        list = list(startMain());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Porch", rowText(list, 0, R.id.device_name_tv));
    }

    /** Opens the listed device with this uid from its row, lets the stream run, and leaves. */
    private void openAndLeave(WTWAT_MainActivity main, String uid, Class<? extends Activity> liveView) throws Exception {
        ListView list = list(main);
        int row = 0;
        while (!uid.equals(rowText(list, row, R.id.device_uid_tv))) {
            row++;
        }
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(liveView.getName(), intent.getComponent().getClassName());
        ActivityController<? extends Activity> live = Robolectric.buildActivity(liveView, intent).setup();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        png(live.get());
        if (live.get() instanceof com.velbevo.WTWAT_LiveViewYLianNvrActivity) {
            // The channel's settings and its device info, handed on by the NVR's alias and uid.
            live.get().findViewById(R.id.right_image).performClick();
            WTWAT_DeviceSettingActivity settings = follow(live.get(), WTWAT_DeviceSettingActivity.class);
            settings.findViewById(R.id.camera_details_rl).performClick();
            follow(settings, WTWAT_DeviceInfoSettingActivity.class).finish();
            settings.finish();
        }
        live.get().finish();
        live.pause().stop().destroy();
        mainController.pause().resume();
        idle();
    }

    @Test
    public void leavingEachLiveViewReturnsToTheList() throws Exception {
        WTWAT_MainActivity main = startMain();
        addBothByLanSearch(main);
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_using_camera_tv);
        WTWAT_AddDeivceMatchActivity match = follow(first, WTWAT_AddDeivceMatchActivity.class);
        tap(match, R.id.ll_lan_search);
        final WTWAT_AddDeivceLanSearchActivity search = follow(match, WTWAT_AddDeivceLanSearchActivity.class);
        final ListView rows = search.findViewById(R.id.lv_deivce_list);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        tap(search, R.id.select_all_rel);
        tap(search, R.id.select_finish);
        mainController.pause().resume();
        idle();
        final ListView list = list(main);
        assertEquals(4, list.getAdapter().getCount());
        final String online = main.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian);
        waitFor(() -> {
            for (int i = 0; i < 4; i++) {
                if (!online.equals(rowText(list, i, R.id.device_status_tv))) {
                    return false;
                }
            }
            return true;
        });

        openAndLeave(main, CAM_A, com.velbevo.WTWAT_LiveViewYLianIPCActivity.class);
        openAndLeave(main, NVR, com.velbevo.WTWAT_LiveViewYLianNvrActivity.class);
        assertEquals(4, list.getAdapter().getCount());
    }

    /** The phone's gallery: the picture it hands back is this file. */
    public static class Gallery extends android.content.ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[] {android.provider.MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return "image/png"; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    /** A picture of the QR code holding this text, as a phone would keep it. */
    private static File qrPicture(String text) throws Exception {
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** "+", add by UID, scan: the QR screen (its frame laid out) reads the code from a picture out of the gallery. */
    private com.zbar.lib.CaptureActivity scanPicture(WTWAT_MainActivity main, String text) throws Exception {
        return scanPicture(main, text, R.id.right_image);
    }

    /** The same, with the variant's album button. */
    static com.zbar.lib.CaptureActivity scanPicture(WTWAT_MainActivity main, String text, int album) throws Exception {
        Gallery.path = qrPicture(text).getAbsolutePath();
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_using_camera_tv);
        WTWAT_AddDeivceMatchActivity match = follow(first, WTWAT_AddDeivceMatchActivity.class);
        tap(match, R.id.ll_scan_barcode);
        final com.zbar.lib.CaptureActivity capture = follow(match, com.zbar.lib.CaptureActivity.class);
        View frame = capture.findViewById(R.id.captureCropLayout);
        assertTrue(frame.getParent() == capture.findViewById(R.id.captureContainter) && frame.getWidth() > 0);
        tap(capture, album);
        Intent pick = shadowOf(capture).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(capture).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        waitFor(() -> capture.isFinishing() || shadowOf(capture).peekNextStartedActivity() != null);
        return capture;
    }

    @Test
    public void aScannedCameraAndAnExportedListOfTwoAreListedAtOnce() throws Exception {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Gallery.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WTWAT_MainActivity main = startMain();
        // One camera: looked for on the LAN, then named and saved.
        com.zbar.lib.CaptureActivity capture = scanPicture(main, CAM_A);
        final com.sylato.yilianap.WTWAT_VelbevoSearchDeviceInfoActivity search = follow(capture, com.sylato.yilianap.WTWAT_VelbevoSearchDeviceInfoActivity.class);
        waitFor(() -> {
            Intent next = shadowOf(search).peekNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                shadowOf(search).getNextStartedActivity(); // a permission request
                return false;
            }
            return next != null;
        });
        com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity save = follow(search, com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
        ((EditText) save.findViewById(R.id.device_name_edit)).setText("Gate");
        ((EditText) save.findViewById(R.id.device_pwd_edit)).setText("admin");
        tap(save, R.id.camera_reset_next);
        assertTrue(save.isFinishing());
        mainController.pause().resume();
        idle();
        ListView list = list(main);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Gate", rowText(list, 0, R.id.device_name_tv));

        capture = scanPicture(main, "{\"listbak\":[{\"u\":\"" + CAM_A + "\",\"p\":\"admin\",\"n\":\"admin\",\"dn\":\"Hall\"},"
                + "{\"u\":\"" + CAM_B + "\",\"p\":\"admin\",\"n\":\"admin\",\"dn\":\"Yard\"}]}");
        assertTrue(capture.isFinishing());
        mainController.pause().resume();
        idle();
        // The list's first camera is listed already and is not added again.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Yard", rowText(list, 1, R.id.device_name_tv));
    }

    @Test
    public void aSecondPictureThatCannotBeLocatedIsNotReadAsTheFirst() throws Exception {
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Gallery.class));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        final com.zbar.lib.CaptureActivity capture = scanPicture(startMain(), CAM_A);
        // Back from CAM_A's add screen, the user picks a picture from an app whose path cannot be looked up.
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        tap(capture, R.id.right_image);
        shadowOf(capture).receiveResult(shadowOf(capture).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://photos.elsewhere/1")));
        final String failed = capture.getString(R.string.MyCameraFcammaxmaxproStringMix_WuFaShiBieGaiTuZDEWM);
        waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()) || shadowOf(capture).peekNextStartedActivity() != null);
        assertNull("the picture picked before was read again", shadowOf(capture).peekNextStartedActivity());
    }

    @Test
    public void automaticConfigurationSendsTheWifiAndAddsTheCameraThatAnnouncesItself() throws Exception {
        StandInDevice camera = StandInDevice.start(CAM_A, "admin", "admin");
        for (String sensor : new String[] {"Front door", "Kitchen smoke", "Hall motion"}) {
            camera.addSensor(sensor, 1);
        }
        WTWAT_MainActivity main = startMain();
        tap(main, R.id.right_image2);
        WTWAT_AddDeviceFirstChooseActivity first = follow(main, WTWAT_AddDeviceFirstChooseActivity.class);
        tap(first, R.id.add_new_camera_tv);
        WTWAT_AddDeivceChooseActivity choose = follow(first, WTWAT_AddDeivceChooseActivity.class);
        tap(choose, R.id.automatic_configuration_tv);
        WTWAT_CameraIpcResetActivity reset = follow(choose, WTWAT_CameraIpcResetActivity.class);
        // The phone is on the network "Home"; the camera hears it sent and announces itself.
        System.setProperty("multicast.host", "127.0.0.1");
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        android.net.wifi.WifiInfo wifi = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf((android.net.wifi.WifiManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        try {
            tap(reset, R.id.camera_reset_next);
            WTWAT_WIfiAddDeviceIpcActivity wifiStep = follow(reset, WTWAT_WIfiAddDeviceIpcActivity.class);
            ((EditText) wifiStep.findViewById(R.id.wifi_pwd_edit)).setText("secret123");
            tap(wifiStep, R.id.wifi_next_btn);
            final WTWAT_FastConfigureIpcActivity configure = follow(wifiStep, WTWAT_FastConfigureIpcActivity.class);
            waitFor(() -> shadowOf(configure).peekNextStartedActivity() != null);
            final WTWAT_AddDeivceLoginCameraActivity login = follow(configure, WTWAT_AddDeivceLoginCameraActivity.class);
            ((EditText) login.findViewById(R.id.login_pwd_et2)).setText("newpass");
            tap(login, R.id.finish_bt);
            waitFor(() -> login.isFinishing());
            mainController.pause().resume();
            idle();
            assertEquals(CAM_A, rowText(list(main), 0, R.id.device_uid_tv));
            assertEquals("LAN", rowText(list(main), 0, R.id.device_name_tv));
            // The sensors it announces are reached from its settings.
            waitFor(() -> main.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian).equals(rowText(list(main), 0, R.id.device_status_tv)));
            WTWAT_DeviceIpcSettingActivity hub = FromDeviceList.settings(main, 0);
            png(hub);
            tap(hub, R.id.sensor_setting_rl);
            WTWAT_SmartHomeListInIpcActivity sensors = FromDeviceList.next(hub, WTWAT_SmartHomeListInIpcActivity.class);
            ListView rows = sensors.findViewById(R.id.list);
            waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
            png(sensors);
        } finally {
            System.clearProperty("multicast.host");
        }
    }
}
