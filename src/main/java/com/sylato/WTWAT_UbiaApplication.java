package com.sylato;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dordenex.NVRIPC.R;
import com.sylato.util.CrashHandler;
import com.sylato.util.ProfileStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The application object: process-wide flags, the build's brand code, the storage folders every
 * screen writes to, and the app language setting ("Language" in ProfileStore).
 */
public class WTWAT_UbiaApplication extends Application {
    /** The build's brand code; DeviceModelGroups sorts the build by it. Not null. Setting
     *  `version.suffix` (default "10"). */
    public static String versionSuffix = System.getProperty("version.suffix", "10");
    public static String appType = versionSuffix;
    public static String brandCode = versionSuffix;
    public static String productLine = versionSuffix;
    public static String appVariant = versionSuffix;
    public static String versionName = "";

    public static Context appContext;
    private static WTWAT_UbiaApplication instance;

    /** Cloud account mode: the splash goes through the login page; off is local mode. */
    public static boolean isSdkInitialized = false;
    public static boolean isMainProcess = true;
    public static boolean isAppReady = false;
    public static boolean isAppFirstRun = false;
    public static boolean isCloudSyncing = false;
    public static boolean deviceListChanged = false;
    public static boolean deviceUpdating = false;
    public static boolean callbacks = false;
    public static boolean isPushEnabled = false;
    public static boolean isAlarmEnabled = false;
    public static boolean isMirrorEnabled = false;
    public static boolean isNetworkAllowed = true;
    public static boolean isShowP2pMode = false;
    public static boolean isHdScreen = false;
    public static boolean isLandscape = false;
    public static boolean useXimalaya = false;
    public static boolean showConnectType = false;
    public static boolean monitorEnabled = false;
    public static boolean frameCallbackEnabled = false;
    public static boolean snapshotRefreshEnabled = false;
    public static boolean forceOptionBit1 = false;
    public static boolean featureGroupEnabled = false;
    public static boolean showConnectMode = false;
    public static int defaultMenuFlag = 0;
    /** How a doorbell's ring is shown while its own setting is unset: 2 the call screen, as the alert settings take it. */
    public static int viewMode = 2;
    public static int skinTextColor = 0xff1e88e5;
    public static String lastDeviceId = "";

    /** The host of the app's update lists; the upgrade.url setting points it at another server. */
    private static final String UPDATE_HOST = System.getProperty("upgrade.url", "http://127.0.0.1:8080");
    public static String UPDATE_LIST_URL_PRIMARY = UPDATE_HOST + "/update/list.txt";
    public static String UPDATE_LIST_URL_BACKUP = UPDATE_HOST + "/update/list_backup.txt";
    public static String updateInfoUrl = UPDATE_HOST + "/update/info.txt";
    public static String chineseUpdateInfoUrl = UPDATE_HOST + "/update/info_cn.txt";

    /** Storage folders; the ones used as "dir + uid + ..." end with '/'. */
    public static String storagePath = "";
    public static String downloadDir = "";
    public static String appPath = "";
    public static String mediaRootPath = "";
    public static String cameraDir = "";
    public static String snapshotRootDir = "";
    public static String snapshotDir = "";
    public static String snapshotPath = "";
    public static String lastSnapshotDir = "";
    public static String picturePath = "";
    public static String videoPath = "";
    public static String doorBellImageDir = "";
    public static String doorBellPhotoPath = "";
    public static String doorBellLogDir = "";
    public static String fingerLockLogDir = "";
    public static String collectionAlbumDir = "";
    public static String albumDataDir = "";
    public static String categoryDataDir = "";
    public static String searchHistoryDir = "";

    private boolean saveToSystem;
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        isMainProcess = getPackageName().equals(currentProcessName());
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            versionName = "";
        }
        if (versionName == null) {
            versionName = "";
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        isHdScreen = Math.min(dm.widthPixels, dm.heightPixels) >= 1080;
        isAppFirstRun = !ProfileStore.getInstance().getBoolean("APP_STARTED");
        ProfileStore.getInstance().putBoolean("APP_STARTED", true);
        saveToSystem = ProfileStore.getInstance().getBoolean("IS_SAVETOSYSTEM");
        initPaths(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir());
        CrashHandler.getInstance().init(this);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
                com.nostra13.universalimageloader.core.ImageLoaderConfiguration.createDefault(this));
        updateLocale(this);
        isAppReady = true;
    }

    /** Lays out the storage folders under root and creates them. */
    static void initPaths(File root) {
        storagePath = root.getAbsolutePath();
        downloadDir = storagePath;
        appPath = storagePath;
        mediaRootPath = storagePath + "/media/";
        cameraDir = storagePath + "/camera/";
        snapshotRootDir = storagePath + "/snapshot/";
        snapshotDir = snapshotRootDir;
        // Snapshots go where the gallery lists a device's files (cameraDir/uid/).
        snapshotPath = cameraDir;
        lastSnapshotDir = storagePath + "/lastsnapshot/";
        videoPath = storagePath + "/video/";
        // One folder of event pictures under three names: the download screens write a picture
        // decoded from a frame under doorBellPhotoPath and read it (and write a JPEG) under
        // doorBellImageDir, or under picturePath in the event grid.
        picturePath = doorBellPhotoPath = doorBellImageDir = storagePath + "/doorbell/image/";
        doorBellLogDir = storagePath + "/doorbell/log/";
        fingerLockLogDir = storagePath + "/fingerlock/log/";
        collectionAlbumDir = storagePath + "/music/collection/";
        albumDataDir = storagePath + "/music/album/";
        categoryDataDir = storagePath + "/music/category/";
        searchHistoryDir = storagePath + "/music/search/";
        for (String dir : new String[] {mediaRootPath, cameraDir, snapshotRootDir, snapshotPath,
                lastSnapshotDir, picturePath, videoPath, doorBellImageDir, doorBellPhotoPath, doorBellLogDir,
                fingerLockLogDir, collectionAlbumDir, albumDataDir, categoryDataDir, searchHistoryDir}) {
            new File(dir).mkdirs();
        }
    }

    private String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return getPackageName();
    }

    public static WTWAT_UbiaApplication getApplicationInstance() {
        return instance;
    }

    public static WTWAT_UbiaApplication getInstance() {
        return instance;
    }

    public static WTWAT_UbiaApplication getApp() {
        return instance;
    }

    public static Context getContext() {
        return appContext;
    }

    public String getVersionSuffix() {
        return versionSuffix;
    }

    public String getAppCode() {
        return versionSuffix;
    }

    public String getClientType() {
        return versionSuffix;
    }

    public String getAppChannel() {
        return versionSuffix;
    }

    public static boolean isVersionEqual(String code) {
        return code != null && code.equals(versionSuffix);
    }

    public static boolean isClientType(String code) {
        return isVersionEqual(code);
    }

    // ---- language ----

    /** The "Language" setting: a language tag such as "zh-CN", "en", "ja", or "auto" (follow the system). */
    public static String getAppLanguage() {
        String lang = ProfileStore.getInstance().getString("Language");
        return lang == null || lang.length() == 0 ? "auto" : lang;
    }

    /** The locale the app shows: the chosen language, or the system's when it follows the system. */
    private static Locale getAppLocale() {
        String lang = getAppLanguage();
        if ("auto".equals(lang)) {
            return Resources.getSystem().getConfiguration().locale;
        }
        return Locale.forLanguageTag(lang);
    }

    /** Applies the language setting to the given context's resources. */
    public void updateLocale(Context context) {
        Locale locale = getAppLocale();
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(getAppLocale().getLanguage());
    }

    public static boolean isChineseLocale() {
        return isChineseLanguage();
    }

    public static boolean isChinese() {
        return isChineseLanguage();
    }

    public static boolean isEnglishLanguage() {
        return "en".equals(getAppLocale().getLanguage());
    }

    public static boolean isJapaneseLanguage() {
        return "ja".equals(getAppLocale().getLanguage());
    }

    public static boolean isJapanese() {
        return isJapaneseLanguage();
    }

    // ---- build switches ----

    public static boolean supportsOptionBit5() {
        return true;
    }

    public static boolean hidesDemoTab() {
        return false;
    }

    public static boolean isNetworkMusicEnabled() {
        return useXimalaya;
    }

    public static int getArmingSoundResId() {
        return R.raw.connection_successful;
    }

    public static int getDisarmingSoundResId() {
        return R.raw.dee;
    }

    // ---- errors ----

    /** Shows the cloud error code as a short toast. */
    public void showErrorToast(int errCode) {
        Toast.makeText(this, getString(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai) + " (" + errCode + ")",
                Toast.LENGTH_SHORT).show();
    }

    public void handleError(int errCode) {
        showErrorToast(errCode);
    }

    public void handleCloudError(int errCode) {
        showErrorToast(errCode);
    }

    // ---- app state ----

    public void setSaveToSystem(boolean saveToSystem) {
        this.saveToSystem = saveToSystem;
    }

    /** A device's abilities changed: the device list is shown again from fresh data. */
    public void onAbilityUpdated() {
        deviceListChanged = true;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** A path built by joining folder names, with doubled separators collapsed. */
    public String convertToFilesPath(String path) {
        return path.replaceAll("/{2,}", "/");
    }
}
