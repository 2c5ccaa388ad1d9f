package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.fragment.MoreFragment;
import com.sylato.manager.AccountManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import cloud.CloudServer;

/**
 * The side menu's rows from the main screen: the app settings ("More") screen and the screens it
 * opens, the login page for a guest's cloud album, and the logout of a logged-in account.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LeftMenuRoutesTest {
    private static CloudServer cloud;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        System.setProperty("mall.image.url", "http://127.0.0.1:9/");
    }

    @AfterClass
    public static void stopCloud() {
        cloud.stop();
    }

    /** Each test starts as a fresh process would: no device list left from the one before. */
    @Before
    public void freshProcess() {
        DeviceListFragment.instance = null;
        DeviceListFragment.cameraList.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Taps the side menu's row that shows the text. */
    private static void tapMenuRow(Activity main, int text) {
        ViewGroup rows = main.findViewById(R.id.left_menu_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.menu_text);
            if (title.getText().toString().equals(main.getString(text))) {
                rows.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no menu row " + main.getString(text));
    }

    private static Activity follow(Activity from, Class<?> expected) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected.asSubclass(Activity.class), next).setup().get();
        png(screen, expected.getSimpleName());
        return screen;
    }

    private static void png(Activity activity, String name) throws Exception {
        idle();
        View decor = activity.getWindow().getDecorView();
        int width = decor.getResources().getDisplayMetrics().widthPixels;
        int height = decor.getResources().getDisplayMetrics().heightPixels;
        decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/i22_" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void appSettingsRowShowsMoreAndItsScreens() throws Exception {
        // The phone is on Wi-Fi, as the camera setup asks.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.content_frame).findViewById(R.id.left_ll).performClick();
        png(main, "LeftMenu");
        tapMenuRow(main, R.string.MyCameraFcammaxmaxproStringMix_YingYongSheZhi);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof MoreFragment);
        // The tapped row is the one highlighted now, and no other.
        ViewGroup rows = main.findViewById(R.id.left_menu_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            String title = ((TextView) rows.getChildAt(i).findViewById(R.id.menu_text)).getText().toString();
            Drawable background = rows.getChildAt(i).getBackground();
            assertEquals(title, title.equals(main.getString(R.string.MyCameraFcammaxmaxproStringMix_YingYongSheZhi)),
                    background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == main.getColor(R.color.line_color));
        }
        assertFalse(main.getSlidingMenu().isMenuShowing());
        png(main, "MoreFragment");

        main.findViewById(R.id.rlAccountSetting).performClick();
        follow(main, WTWAT_AccountSettingActivity.class);
        main.findViewById(R.id.rlInitSetting).performClick();
        follow(main, WTWAT_CameraInitSettingActivity.class);
        main.findViewById(R.id.rlCameraUpgrade).performClick();
        follow(main, WTWAT_CameraUpgradeActivity.class);

        // A guest's cloud album asks for a login first.
        main.toggle();
        tapMenuRow(main, R.string.MyCameraFcammaxmaxproStringMix_WoDeYunXiangCe);
        follow(main, WTWAT_LoginActivity.class);
    }

    /** The More screen's About row, and there the language row opens the language picker. */
    @Test
    public void aboutRowsLanguageRowOpensThePicker() throws Exception {
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        idle();
        main.toggle();
        tapMenuRow(main, R.string.MyCameraFcammaxmaxproStringMix_YingYongSheZhi);
        main.findViewById(R.id.rlAbout).performClick();
        Activity about = follow(main, WTWAT_AboutActivity.class);
        about.findViewById(R.id.change_language_rl).performClick();
        idle();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(picker != null && picker.isShowing());
        assertEquals(about.getString(R.string.MyCameraFcammaxmaxproStringMix_QieHuanYuYan),
                ((TextView) picker.findViewById(R.id.setting_title_tv)).getText().toString());
    }

    @Test
    public void logoutRowEndsTheAccountAndReturnsToLogin() throws Exception {
        WTWAT_RegsiterActivity register = Robolectric.buildActivity(WTWAT_RegsiterActivity.class).setup().get();
        waitFor(() -> register.authId != null);
        ((TextView) register.findViewById(R.id.reg_username)).setText("menu@mail.test");
        ((TextView) register.findViewById(R.id.reg_password)).setText("secret1");
        ((TextView) register.findViewById(R.id.reg_repassword)).setText("secret1");
        ((TextView) register.findViewById(R.id.edtValidCode)).setText(cloud.getImageCode(register.authId));
        register.findViewById(R.id.regButton).performClick();
        waitFor(register::isFinishing);
        // From the main screen's side menu, which stays below.
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        main.toggle();
        tapMenuRow(main, R.string.MyCameraFcammaxmaxproStringMix_WoDeYunXiangCe);
        Activity login = follow(main, WTWAT_LoginActivity.class);
        ((TextView) login.findViewById(R.id.login_username)).setText("menu@mail.test");
        ((TextView) login.findViewById(R.id.login_password)).setText("secret1");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity home = follow(login, WTWAT_HomeActivity.class);
        // Its content is the device list.
        assertTrue(home.findViewById(R.id.content_frame).findViewById(R.id.device_lv).isShown());

        ((WTWAT_HomeActivity) home).toggle();
        png(home, "LeftMenuLoggedIn");
        tapMenuRow(home, R.string.MyCameraFcammaxmaxproStringMix_TuiChuDengLu);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(AccountManager.getInstance().getSession().isLoggedIn());
        assertTrue(home.isFinishing());
        follow(home, WTWAT_LoginActivity.class);
    }
}
