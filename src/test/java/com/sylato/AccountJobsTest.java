package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.base.AppConstants;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.bean.UserSession;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.AccountManager;
import com.sylato.util.CloudApi;
import com.sylato.util.ProfileStore;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import callback.CloudDeviceCallback;
import cloud.CloudServer;

/**
 * The account jobs from their screens, against the cloud stand-in started in-process.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static CloudServer cloud;
    private static int nextPhone = 0;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
    }

    @AfterClass
    public static void stopCloud() throws Exception {
        cloud.stop();
        newCloudClient();
    }

    /** CloudApi is a singleton that keeps its server and codes; each test starts it afresh. */
    @Before
    public void freshCloudClient() throws Exception {
        newCloudClient();
    }

    private static void newCloudClient() throws Exception {
        Field instance = CloudApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        CloudApi.verifyCode = null;
        CloudApi.token = null;
        CloudApi.userId = null;
    }

    private static String newPhone() {
        return "1380013" + String.format("%04d", nextPhone++);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Intent started(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    private static boolean toastHas(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && toast.contains(text);
    }

    /** Registers through the register screen: code by "SMS", then the form. */
    private static void register(String phone, String password) throws Exception {
        ActivityController<WTWAT_SmartLockRegisteredActivity> controller =
                Robolectric.buildActivity(WTWAT_SmartLockRegisteredActivity.class).setup();
        Activity screen = controller.get();
        type(screen, R.id.login_account_edit, phone);
        screen.findViewById(R.id.send_code_tv).performClick();
        waitFor(() -> cloud.getVerifyCode(phone) != null);
        type(screen, R.id.nickname_edit, "Nick");
        type(screen, R.id.email_edit, "nick" + phone + "@mail.example");
        type(screen, R.id.pwd_edit, password);
        type(screen, R.id.yzm_edit, cloud.getVerifyCode(phone));
        screen.findViewById(R.id.login_tv).performClick();
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_ZhuCeChengGong), ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();
    }

    private static Activity login(String phone, String password) {
        Activity screen = Robolectric.buildActivity(WTWAT_SmartLockLoginActivity.class).setup().get();
        type(screen, R.id.login_account_edit, phone);
        type(screen, R.id.pwd_edit, password);
        screen.findViewById(R.id.login_tv).performClick();
        return screen;
    }

    @Test
    public void newUserRegistersLogsInAndLandsOnMainScreen() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");

        Activity screen = login(phone, "secret1");
        waitFor(() -> started(screen) != null);
        assertEquals(WTWAT_MainActivity.class.getName(), started(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNotNull(CloudApi.token);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aRecorderAddedWhileLoggedInOpensAsARecorderAfterTheNextLogin() throws Exception {
        String phone = newPhone(), uid = "P05CLOUDNVR000000001";
        register(phone, "secret1");
        Activity screen = login(phone, "secret1");
        waitFor(() -> started(screen) != null);
        com.my.IOTC.StandInDevice.start(uid, "admin", "admin");
        try {
            FromDeviceList.add(uid, "Yard recorder", "admin", FromDeviceList.NVR);
            waitFor(() -> toastHas(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei)));
            // The app starts again and the account logs in.
            FromDeviceList.reset();
            newCloudClient();
            Activity again = login(phone, "secret1");
            waitFor(() -> started(again) != null);
            Intent tapped = FromDeviceList.tapRow(FromDeviceList.main(), uid);
            assertEquals(com.velbevo.WTWAT_LiveViewYLianNvrActivity.class.getName(), tapped.getComponent().getClassName());
            FromDeviceList.shot(Robolectric.buildActivity(com.velbevo.WTWAT_LiveViewYLianNvrActivity.class, tapped).setup().get(), "cloud_nvr_live");
        } finally {
            com.tutk.IOTC.CameraSessionManager.getInstance().removeCamera(uid);
            com.tutk.IOTC.IotcDeviceManager.getInstance().removeSession(uid);
            com.my.IOTC.StandInDevice.stop(uid);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCameraIsSharedWithAFriendFromItsAdvancedSettings() throws Exception {
        String phone = newPhone(), uid = "P08SHARECAM000000001";
        register(phone, "secret1");
        Activity screen = login(phone, "secret1");
        waitFor(() -> started(screen) != null);
        com.my.IOTC.StandInDevice.start(uid, "admin", "admin");
        try {
            FromDeviceList.add(uid, "Porch", "admin");
            waitFor(() -> toastHas(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei)));
            // The sharing web API takes the session of the older login screen.
            Activity web = Robolectric.buildActivity(WTWAT_LoginActivity.class).setup().get();
            type(web, R.id.login_username, phone);
            type(web, R.id.login_password, "secret1");
            web.findViewById(R.id.loginButton).performClick();
            waitFor(() -> started(web) != null);
            FromDeviceList.main();
            waitFor(() -> DeviceListFragment.findDeviceInCache(uid) != null);
            Intent open = new Intent(web, WTWAT_CameraAdvanceSettingActivity.class)
                    .putExtra("device", DeviceListFragment.findDeviceInCache(uid));
            Activity advanced = Robolectric.buildActivity(WTWAT_CameraAdvanceSettingActivity.class, open).setup().get();

            advanced.findViewById(R.id.rlShareToFriend).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            EditText friend = dialog.findViewById(R.id.edtShareFriendAccount);
            EditText message = dialog.findViewById(R.id.edtShareMessage);
            assertEquals(advanced.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuHaoYouZhangH), friend.getHint().toString());
            assertEquals(advanced.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoXiNeiR), message.getHint().toString());
            FromDeviceList.shot(dialog.getWindow().getDecorView(), "share_to_friend");
            // Without an account nothing is sent: the dialog asks for it and comes back.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(advanced.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuHaoYouZhangH), ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());

            friend.setText("friend@mail.example");
            message.setText("Our porch");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> toastHas(advanced.getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiGongXiangChengG)));
            // The cloud keeps the share: the shared users row lists the friend alone.
            advanced.findViewById(R.id.rlShareUserManage).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
            ListView users = ShadowAlertDialog.getLatestAlertDialog().getListView();
            assertEquals(1, users.getAdapter().getCount());
            assertEquals("friend@mail.example", users.getAdapter().getItem(0).toString());
        } finally {
            com.tutk.IOTC.IotcDeviceManager.getInstance().removeSession(uid);
            com.my.IOTC.StandInDevice.stop(uid);
        }
    }

    @Test
    public void wrongPasswordShowsErrorAndStaysOnLogin() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");

        Activity screen = login(phone, "wrong");
        waitFor(() -> toastHas("(" + CloudServer.ERR_WRONG_PASSWORD + ")"));
        assertNull(started(screen));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void emptyPasswordIsRefusedByTheScreen() {
        Activity screen = login(newPhone(), "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa), ShadowToast.getTextOfLatestToast());
        assertNull(started(screen));
        assertNull(CloudApi.verifyCode);
    }

    @Test
    public void resetPasswordByCodeThenLogInWithTheNewOne() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");

        ActivityController<WTWAT_SmartLockNewPasswordActivity> controller =
                Robolectric.buildActivity(WTWAT_SmartLockNewPasswordActivity.class).setup();
        Activity reset = controller.get();
        type(reset, R.id.login_account_edit, phone);
        reset.findViewById(R.id.send_code_tv).performClick();
        waitFor(() -> cloud.getVerifyCode(phone) != null);
        type(reset, R.id.yzm_edit, cloud.getVerifyCode(phone));
        type(reset, R.id.new_pwd_edit, "secret2");
        reset.findViewById(R.id.registered_tv).performClick();
        waitFor(reset::isFinishing);
        controller.pause().stop().destroy();

        Activity screen = login(phone, "secret2");
        waitFor(() -> started(screen) != null);
        assertEquals(WTWAT_MainActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void splashLogsInWithTheSavedAccount() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        ProfileStore.getInstance().putString(AppConstants.SAVED_ACCOUNT,
                phone + AppConstants.SAVED_ACCOUNT + "secret1" + AppConstants.SAVED_ACCOUNT + "TRUE");
        WTWAT_UbiaApplication.isSdkInitialized = true;

        try {
            WTWAT_SplashActivity splash = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
            waitFor(() -> started(splash) != null);
            assertEquals(WTWAT_MainActivity.class.getName(), started(splash).getComponent().getClassName());

            // The app starts again with a slow cloud (held, it answers nothing): the check is
            // answered, the login only after the five seconds the splash waits. The splash opens
            // the login page, and the late login answer opens nothing more.
            shadowOf(splash).getNextStartedActivity();
            newCloudClient();
            WTWAT_SplashActivity again;
            synchronized (cloud) {
                again = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
            }
            for (int i = 0; i < 1500 && (CloudApi.verifyCode == null || shadowOf(Looper.getMainLooper()).isIdle()); i++) {
                Thread.sleep(20);
            }
            synchronized (cloud) {
                shadowOf(Looper.getMainLooper()).idle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            }
            assertEquals(WTWAT_SmartLockLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            waitFor(() -> CloudApi.token != null);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(started(again));
        } finally {
            WTWAT_UbiaApplication.isSdkInitialized = false;
            ProfileStore.getInstance().remove(AppConstants.SAVED_ACCOUNT);
        }
    }

    @Test
    public void olderScreensRegisterAndLogInThroughApiClient() throws Exception {
        String account = "old" + nextPhone++ + "@mail.test";
        ActivityController<WTWAT_RegsiterActivity> controller = Robolectric.buildActivity(WTWAT_RegsiterActivity.class).setup();
        WTWAT_RegsiterActivity register = controller.get();
        waitFor(() -> register.authId != null);
        type(register, R.id.reg_username, account);
        type(register, R.id.reg_password, "secret1");
        type(register, R.id.reg_repassword, "secret1");
        type(register, R.id.edtValidCode, cloud.getImageCode(register.authId));
        register.findViewById(R.id.regButton).performClick();
        waitFor(register::isFinishing);
        controller.pause().stop().destroy();

        Activity login = Robolectric.buildActivity(WTWAT_LoginActivity.class).setup().get();
        type(login, R.id.login_username, account);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> started(login) != null);
        assertEquals(WTWAT_HomeActivity.class.getName(), started(login).getComponent().getClassName());
        UserSession session = AccountManager.getInstance().getSession();
        assertEquals(account, session.getUserName());
        assertNotNull(session.getToken());
        // "save password" was left unchecked: the login screen opened again does not fill it in
        Activity again = Robolectric.buildActivity(WTWAT_LoginActivity.class).setup().get();
        assertEquals("", ((TextView) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void savedPasswordOfTheOlderLoginOutlivesTheSplash() throws Exception {
        String account = "kept" + nextPhone++ + "@mail.test";
        ActivityController<WTWAT_RegsiterActivity> controller = Robolectric.buildActivity(WTWAT_RegsiterActivity.class).setup();
        WTWAT_RegsiterActivity register = controller.get();
        waitFor(() -> register.authId != null);
        type(register, R.id.reg_username, account);
        type(register, R.id.reg_password, "secret1");
        type(register, R.id.reg_repassword, "secret1");
        type(register, R.id.edtValidCode, cloud.getImageCode(register.authId));
        register.findViewById(R.id.regButton).performClick();
        waitFor(register::isFinishing);
        controller.pause().stop().destroy();

        Activity login = Robolectric.buildActivity(WTWAT_LoginActivity.class).setup().get();
        type(login, R.id.login_username, account);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.savepwd).performClick();
        login.findViewById(R.id.loginButton).performClick();
        waitFor(() -> started(login) != null);

        // The app starts again: the splash, then the login screen with "save password" ticked.
        WTWAT_SplashActivity splash = Robolectric.buildActivity(WTWAT_SplashActivity.class).setup().get();
        waitFor(() -> started(splash) != null);
        Activity again = Robolectric.buildActivity(WTWAT_LoginActivity.class).setup().get();
        assertEquals("secret1", ((TextView) again.findViewById(R.id.login_password)).getText().toString());
    }

    @Test
    public void logoutEndsTheCloudSession() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        Activity screen = login(phone, "secret1");
        waitFor(() -> started(screen) != null);

        AccountManager.getInstance().getSession().logout();
        assertFalse(AccountManager.getInstance().getSession().isLoggedIn());
        // The cloud no longer takes the session's token.
        final List<List<CameraDevice>> lists = new ArrayList<>();
        CloudApi.getInstance().setDeviceListener(new CloudDeviceCallback() {
            @Override public void onDeviceChanged(CameraDevice device) { }
            @Override public void onLoginResult(boolean success) { }
            @Override public void onStatusChanged(String uid, boolean success) { }
            @Override public void onDeviceListChanged(List<CameraDevice> devices) { lists.add(devices); }
            @Override public void onPasswordResult(String uid, boolean success) { }
            @Override public void onAddResult(String uid, boolean success) { }
            @Override public void onSearchListChanged(List<RecordFile> files) { }
        });
        // The logout call runs in the background: ask until the cloud has taken it.
        for (int i = 0; i < 20 && CloudApi.errCode != CloudServer.ERR_TOKEN; i++) {
            lists.clear();
            CloudApi.getInstance().fetchDevices(false);
            waitFor(() -> !lists.isEmpty());
        }
        assertEquals(CloudServer.ERR_TOKEN, CloudApi.errCode);
    }
}
