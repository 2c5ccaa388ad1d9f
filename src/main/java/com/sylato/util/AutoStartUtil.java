/*
 * Opens a phone maker's own settings screen so the user can let the app start automatically or
 * keep running in the background. getBrandId maps Build.MANUFACTURER to one of the BRAND_
 * constants, and openAutoStartSettings picks a known activity for that brand, falling back to the
 * app's system details page when the brand is unknown or the activity cannot be started.
 * jumpPowerSettings does the same for battery and background screens with its own, mostly
 * case-sensitive brand list, and returns true only when a brand-specific screen was started.
 */
package com.sylato.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 跳转到对应手机的自启动设置界面
 */

public class AutoStartUtil {

    // 0表示未知
    public final static int BRAND_UNKNOWN = 0;
    // 1表示华为
    public final static int BRAND_HUAWEI = 1;
    // 2表示小米
    public final static int BRAND_XIAOMI = 2;
    // 3表示vivo
    public final static int BRAND_VIVO = 3;
    // 4表示OPPO
    public final static int BRAND_OPPO = 4;
    // 5表示三星
    public final static int BRAND_SAMSUNG = 5;

    /**
     * Thin entry point; all the work is in openAutoStartSettings.
     */
    public static void openAutoStart(Context context) {
        openAutoStartSettings(context);
    }

    /**
     * 跳转自启动页面
     * 根据设备来判断
     */
    public static void openAutoStartSettings(Context context) {
        int typeDevice = getBrandId();
        ComponentName componentName = null;
        Intent intent = new Intent();
            // NEW_TASK is needed because the context may be an application context rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (typeDevice) {
            case BRAND_UNKNOWN:
                break;

            //华为手机
            case BRAND_HUAWEI:
                // API 28 and up and anything below 26 use the same startup list activity; only 26
                // and 27 use the app-control activity.
                if (Build.VERSION.SDK_INT >= 28) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                } else if (Build.VERSION.SDK_INT >= 26) {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else {
                    componentName = new ComponentName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
                }
                break;

            case BRAND_XIAOMI:
                componentName = new ComponentName("com.miui.securitycenter",
                        "com.miui.permcenter.autostart.AutoStartManagementActivity");
                break;

            case BRAND_VIVO:
                componentName = new ComponentName("com.vivo.permissionmanager",
                        "com.vivo.permissionmanager.activity.PurviewTabActivity");
                break;

            case BRAND_OPPO:
                componentName = new ComponentName("com.coloros.safecenter",
                        "com.coloros.safecenter.startupapp.StartupAppListActivity");
                break;
            case BRAND_SAMSUNG:
                componentName = new ComponentName("com.samsung.android.sm_cn",
                        "com.samsung.android.sm_cn.com.samsung.android.sm.ui.ram.AutoRunActivity");
                break;

            default:
                break;
        }

        // startActivity throws ActivityNotFoundException when the named component is absent on the
        // device, which sends control to the catch.
        try {
            // A null component here means getBrandId returned BRAND_UNKNOWN or a value no case
            // handles.
            if (componentName == null) {
                // 无法确认机型时跳转APP详情页面
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);

            } else {
                intent.setComponent(componentName);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            // A new Intent is built because the old one still names the failed component, which
            // would take precedence over the settings action.
            intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 跳转失败时改为跳转APP详情页面
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            // This start is outside any try, so if it fails too the exception reaches the caller.
            context.startActivity(intent);
        }
    }

    /**
     * 根据品牌
     * 分别做一个机型匹配
     */
    public static int getBrandId() {
        final String deviceBrand = getBrand();
        System.out.println(" deviceBrand : " + deviceBrand);

        // A null or empty manufacturer counts as unknown before toLowerCase could be called on it.
        if (TextUtils.isEmpty(deviceBrand)){
            return BRAND_UNKNOWN;
        }

        // Matching is case-insensitive but exact, so a manufacturer string with extra words falls
        // through to BRAND_UNKNOWN; two different strings share this one id.
        if("honor".equals(deviceBrand.toLowerCase()) || "huawei".equals(deviceBrand.toLowerCase())){
            return BRAND_HUAWEI;
        }else if("xiaomi".equals(deviceBrand.toLowerCase())){
            return BRAND_XIAOMI;
        }else if("vivo".equals(deviceBrand.toLowerCase())){
            return BRAND_VIVO;
        }else if("oppo".equals(deviceBrand.toLowerCase())){
            return BRAND_OPPO;
        }else if ("samsung".equals(deviceBrand.toLowerCase())){
            return BRAND_SAMSUNG;
        }
        return BRAND_UNKNOWN;
    }

    /**
     * 获取厂商
     *
     * @return
     */
    public static String getBrand() {
        return Build.MANUFACTURER;
    }


    /**
     * 跳转到手机的省电/后台管理设置界面
     * @param context
     * @return
     */
    public static boolean jumpPowerSettings(Context context) {
        Intent intent = new Intent();

        try {
            // The flag is set inside the try; the catch builds fresh intents that set their own
            // flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName componentName = null;
            // 部分手机的跳转存在差异，所以按照品牌进行跳转
            AppLog.logErrorAt("PowerSettings", "**********jumpPowerInterface********当前手机型号为：" + getBrand());

            // Unlike getBrandId, most branches below compare the raw manufacturer string with
            // equals, so case matters; one branch uses contains instead.
            if (getBrand().toLowerCase().equals("Xiaomi".toLowerCase())) {
                componentName = ComponentName.unflattenFromString("com.miui.powerkeeper/com.miui.powerkeeper.ui.HiddenAppsContainerManagementActivity");
            } else if (getBrand().equals("Letv")) {
                // This branch sets only an action, so componentName stays null and the intent is
                // resolved by action.
                intent.setAction("com.letv.android.permissionautoboot");
            } else if (getBrand().equals("LeMobile")) {
                componentName = ComponentName.unflattenFromString("com.letv.android.letvsafe/com.letv.android.letvsafe.BackgroundAppManageActivity");
            } else if (getBrand().equals("samsung")) {
                componentName = ComponentName.unflattenFromString("com.samsung.android.sm_cn/com.samsung.android.sm.ui.battery.BatteryActivity");
            } else if (getBrand().equals("HUAWEI") || getBrand().contains("HONOR")) {
                if (Build.VERSION.SDK_INT >= 25) {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.systemmanager.appcontrol.activity.StartupAppControlActivity");
                } else {
                    componentName = ComponentName.unflattenFromString("com.huawei.systemmanager/com.huawei.systemmanager.optimize.process.ProtectActivity");
                }
            } else if (getBrand().equals("vivo")) {
                componentName = ComponentName.unflattenFromString("com.vivo.abe/com.vivo.applicationbehaviorengine.ui.ExcessivePowerManagerActivity");
            } else if (getBrand().equals("Meizu")) {
                componentName = ComponentName.unflattenFromString("com.meizu.safe/com.meizu.safe.powerui.PowerAppPermissionActivity");
            } else if (getBrand().equals("OPPO")) {
                componentName = ComponentName.unflattenFromString("com.coloros.oppoguardelf/com.coloros.powermanager.fuelgaue.PowerConsumptionActivity");
            } else if (getBrand().equals("ulong")) {
                componentName = new ComponentName("com.yulong.android.security", "com.yulong.android.seccenter.tabbarmain");
            } else if (getBrand().toLowerCase().equals("letv".toLowerCase())) {
                componentName = new ComponentName("com.letv.android.letvsafe",
                        "com.letv.android.letvsafe.BackgroundAppManageActivity");
            } else if (getBrand().toLowerCase().equals("zte".toLowerCase())) {
                componentName = new ComponentName("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity");
            } else {
                // Unlisted brands go straight to the app details page and report false, without
                // trying any brand screen.
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", context.getPackageName(), null));
                // With no component, the intent resolves by its action and package data.
                intent.setComponent(null);
                context.startActivity(intent);
                return false;
            }

            // For the action-only branch componentName is null here, so the action set earlier
            // decides the target.
            intent.setComponent(componentName);
            context.startActivity(intent);
        } catch (Exception e) {
            // Any exception above lands here; one brand gets a dedicated security intent naming a
            // fixed package, every other brand the general Settings screen. Like the fallback in
            // openAutoStartSettings, these starts are not inside a try.
            if (getBrand().equals("Meizu")) {
                intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("packageName", "com.wise.wtwpro1");
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return false;
        }
        // true only means startActivity returned for a brand-specific component or action.
        return true;
    }
}
