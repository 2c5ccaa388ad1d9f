/*
 * Reacts to system broadcasts by making sure a push-service process is running. For every action
 * except ACTION_CLOSE_SYSTEM_DIALOGS, onReceive spawns a background thread that checks for the
 * named process. When that process is missing, the thread starts the push service directly on API
 * levels below 26, or calls Utils.shouldInit on newer ones.
 */
package com.baidu.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.weltadex.OnePixelActivity;
import com.sylato.util.AppLog;
import com.sylato.util.ProcessUtil;

import java.util.List;

public class StartBroadcastReceiver extends BroadcastReceiver{
    /**
     * Key looked up in the broadcast's extras inside onReceive.
     */
    String SYSTEM_REASON = "reason";
    String SYSTEM_HOME_KEY = "homekey";
    String SYSTEM_HOME_KEY_LONG = "recentapps";

    private void startOnePix(Context context,Intent intent) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> runningTaskInfos = am.getRunningTasks(100);
        boolean isAppRunning = false;
        for (RunningTaskInfo info : runningTaskInfos) {
            if (info.topActivity.getPackageName().equals("com.wise.wtwpro1") || info.baseActivity.getPackageName().equals("com.wise.wtwpro1")) {
                isAppRunning = true;
                break;
            }
        }
        AppLog.logWithCaller("自启动 ","自启动>>>>>>>>>StartBroadcastReceiver 程序"+"  ...isAppRunning......"+isAppRunning);
        if(!isAppRunning) {

            Intent i = new Intent(context, OnePixelActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    @Override
    public void onReceive(final Context context,final Intent intent) {
        if(!intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String reason = intent.getStringExtra(SYSTEM_REASON);
                        // restart the push service when its process is gone
                        if(!ProcessUtil.isProcessRunning (context,"com.wise.wtwpro1:bell_pushservice")){
                            Intent pushServiceIntent = new Intent();
                            // The service is addressed by class name through a ComponentName, so
                            // no intent action or filter is needed to reach it.
                            pushServiceIntent.setComponent(new ComponentName(context,
                                    "com.xiaomi.push.service.XMPushService"));
                            int currentapiVersion=android.os.Build.VERSION.SDK_INT;
                            // The platform restricts starting services from the background from
                            // API 26 on, so from that level the code calls Utils.shouldInit
                            // instead of startService.
                            if (currentapiVersion < 26) {
                                context.startService(pushServiceIntent);
                            }else{
                                Utils.shouldInit(context);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        }
    }

}
