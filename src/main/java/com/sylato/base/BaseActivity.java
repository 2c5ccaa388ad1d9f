/*
 * Base activity that the app's screens extend: it sets slide transitions on open and close,
 * applies the app locale, logs lifecycle calls tagged with the caller's file, method, line and
 * thread, and offers toast shortcuts. Its main job is reconnecting a camera device.
 * resumeDeviceConnection, retryConnection and tryConnect each mark the app as in the foreground
 * and look up the device's session, NVR devices in CameraSessionManager and others in
 * IotcDeviceManager. They then act on the device's connectionStatus and on how long the session
 * has been idle. Without a session they take no action on the device, and a final status of 2 ends
 * in a disconnect.
 */
package com.sylato.base;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;

import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.CameraTask;
import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;
import com.tutk.IOTC.ReconnectTask;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.util.ActivityHelper;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.dordenex.NVRIPC.R;

public class BaseActivity extends Activity implements IotcCallbackMarker {
    protected IntentFilter intentFilter;
    private ActivityHelper helper;

    // 以调用者的文件、方法、行号和线程号作为日志前缀
    private static final String buildLogMessage(String message) {
        // Frame 0 is this method and frame 1 its direct caller, which is the frame reported.
        // Adding or removing a wrapper changes which frame is reported.
        StackTraceElement stackTrace[] = (new Exception()).getStackTrace();
        StackTraceElement caller = stackTrace[1];
        String fMt = "File:%s, Function:%s, Line:%d, ThreadId:%d, %s";
        // Example result: "File:BaseActivity.java, Function:onPause, Line:<n>, ThreadId:<id>, life
        // 生命 onPause" when called from onPause below.
        String logMessage = String.format(fMt, caller.getFileName(), caller.getMethodName(), caller.getLineNumber(),
              Thread.currentThread().getId(), message);
        return logMessage;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the closing slide replaces the default exit animation;
        // it is the reverse of the pair set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    public void registerActivity() {
        // Same locale update that onCreate makes, callable again at any time.
        WTWAT_UbiaApplication.getApplicationInstance().updateLocale(this);
    }

    protected boolean checkPermissions(CameraDevice device)
    {
        // Returns false and shows a toast only when none of the three DeviceModelGroups checks
        // passes and the device is non-null but not authorized; a null device or any passing model
        // check yields true.
        if(!DeviceModelGroups.isUnrestrictedModel() && !DeviceModelGroups.isUnrestrictedVariant() && !DeviceModelGroups.isUnrestrictedEdition())
        {
            if(device!=null)
            {
                if(!device.isAuthorized)
                {
                    MessageUtil.showShortToast(this, R.string.MyCameraFcammaxmaxproStringMix_NinDeQuanXianBuZuYJXCCCZ);
                    return false;
                }
            }
        }
        return true;
    }

    public ActivityHelper getHelper() {
        // Created on first use and then reused, so getToastHelper and getStorageHelper hand back
        // this same instance.
        if (helper == null) {
            helper = new ActivityHelper(this);
        }
        return helper;
    }

    public ActivityHelper getToastHelper() {
        return getHelper();
    }

    public ActivityHelper getStorageHelper() {
        return getHelper();
    }

    /**
     * Status values other than 0, 2 and 10 start a CameraTask on a new thread. Status 0 restarts
     * the session only if it has been idle over 4 s. Status 10 first re-sends the login, then
     * restarts only if idle over 10 s. A restart blocks the calling thread for 500 ms between
     * stopping the session and queuing the new CameraTask.
     */
    protected void resumeDeviceConnection(final CameraDevice mDevice) {
        super.onResume();
        // Same foreground markers that onResume writes.
        WTWAT_MainActivity.inBackground = false;
        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);

        if (mDevice != null) {
            IotcSession mIotcSession;
            // NVR sessions come from CameraSessionManager and other devices from
            // IotcDeviceManager; every lookup, stop and login below keeps that pairing.
            if (mDevice.isNvr) {
                mIotcSession = CameraSessionManager.getInstance().findCamera(
                        mDevice.uid);
            } else {
                mIotcSession = IotcDeviceManager.getInstance().findSession(
                        mDevice.uid);
            }
            if (mIotcSession != null) {
                if (mDevice.connectionStatus != 10
                        && mDevice.connectionStatus != 2
                        && mDevice.connectionStatus != 0) {
                    try {
                        // An exception while starting the thread is swallowed, leaving the device
                        // untouched.
                        new Thread(new CameraTask(mDevice)).start();

                    } catch (Exception e) {
                    }
                } else if (mDevice.connectionStatus == 0) {

                    // Idle time in ms: a session last active 6000 ms ago gives 6000 > 4000 and is
                    // restarted, one active 3000 ms ago is left alone.
                    long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();

                    // 长时间无响应则停止后重新连接
                    if (interval > 4 * 1000) {

                        mDevice.resetState();
                        if (mDevice.isNvr) {
                            CameraSessionManager.getInstance().stopCamera(
                                    mDevice.uid);
                        } else {
                            IotcDeviceManager.getInstance().stopPPPP(
                                    mDevice.uid);
                        }
                        // The pause sits between stopping the old session and queuing the new
                        // CameraTask.
                        SystemClock.sleep(500);
                        ExecutorHelper.instance.execute(new CameraTask(mDevice));

                    }

                } else if (mDevice.connectionStatus == 10) {
                    if (mDevice.isNvr) {
                        CameraSessionManager.getInstance().loginNvr(mDevice.uid,
                                mDevice.account, mDevice.password);
                    } else {
                        IotcDeviceManager.getInstance().loginDevice(mDevice.uid,
                                mDevice.account, mDevice.password);
                    }

                    long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();
                    if (interval > 10 * 1000) {

                        mDevice.resetState();
                        if (mDevice.isNvr) {
                            CameraSessionManager.getInstance().stopCamera(
                                    mDevice.uid);
                        } else {
                            IotcDeviceManager.getInstance().stopPPPP(
                                    mDevice.uid);
                        }
                        SystemClock.sleep(500);
                        ExecutorHelper.instance.execute(new CameraTask(mDevice));

                    }
                }

                // Checked after the branches above, so whatever the status is at this point
                // decides the disconnect.
                if (mDevice.connectionStatus == 2) {
                    mIotcSession.disconnect();
                }

                AppLog.logCaller("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + mDevice.connectionStatus);
            }
        }
        else
        {
            AppLog.logCaller("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：mDevice is null");
        }
    }




    // 每隔 3 秒重试一次，最多 count 次
    protected void retryConnection(final CameraDevice device, final int count) {
        // All attempts run inside one ExecutorHelper task, and each CameraTask is run inline with
        // run(), so an attempt finishes before the 3 s sleep. With count 3 the loop makes at most
        // three passes; a count of 0 or less makes none. The loop ends early only on status 2,
        // after disconnecting.
        ExecutorHelper.instance.execute(new Runnable() {

            @Override
            public void run() {
                int maxCount = count;

                while (maxCount > 0) {
                    WTWAT_MainActivity.inBackground = false;
                    ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);
                    if (device != null) {
                        // The session is looked up afresh on each pass, so one that appears
                        // between passes is picked up.
                        IotcSession mIotcSession = device.isNvr ? CameraSessionManager.getInstance().findCamera(device.uid) : IotcDeviceManager.getInstance().findSession(device.uid);
                        if (mIotcSession != null) {
                            if (device.connectionStatus != 10
                                    && device.connectionStatus != 2
                                    && device.connectionStatus != 0) {
                                try {
                                    CameraTask m = new CameraTask(device);

                                    m.run();
                                } catch (Exception e) {


                                }
                            } else if (device.connectionStatus == 0) {

                                long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();
                                if (interval > 4 * 1000) {

                                    if (device.isNvr) {
                                        CameraSessionManager.getInstance().stopCamera(
                                                device.uid);
                                    } else {
                                        IotcDeviceManager.getInstance().stopPPPP(
                                                device.uid);
                                    }
                                    SystemClock.sleep(500);
                                    CameraTask m = new CameraTask(device);
                                    m.run();

                                }

                            } else if (device.connectionStatus == 10) {

                                long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();
                                if (interval > 10 * 1000) {

                                    // Here the idle restart comes before the login, so the login
                                    // is sent right after the restarted CameraTask returns.
                                    device.resetState();
                                    if (device.isNvr) {
                                        CameraSessionManager.getInstance().stopCamera(
                                                device.uid);
                                    } else {
                                        IotcDeviceManager.getInstance().stopPPPP(
                                                device.uid);
                                    }
                                    SystemClock.sleep(500);
                                    CameraTask m = new CameraTask(device);
                                    m.run();

                                }

                                if (device.isNvr) {
                                    CameraSessionManager.getInstance().loginNvr(device.uid,
                                            device.account, device.password);
                                } else {
                                    IotcDeviceManager.getInstance().loginDevice(device.uid,
                                            device.account, device.password);
                                }
                            }

                            if (device.connectionStatus == 2) {
                                mIotcSession.disconnect();
                                break;
                            }

                            // Because this call sits inside the Runnable, the log names run as the
                            // calling function.
                            AppLog.logCaller(buildLogMessage("") + "callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + device.connectionStatus);
                        }
                    }
                    else{
                        AppLog.logCaller("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：mDevice is null");
                    }
                    maxCount--;

                    SystemClock.sleep(3000);

                }

            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLog.logCaller(" " + buildLogMessage("requestCode :" + requestCode + "  resultCode:" + resultCode + "  data:" + data));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        super.onCreate(savedInstanceState);

        WTWAT_UbiaApplication.getApplicationInstance().updateLocale(this);
        AppLog.logCaller(" " + buildLogMessage("life 生命 onCreate"));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLog.logCaller(" " + buildLogMessage("life 生命 onDestroy"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppLog.logCaller(" " + buildLogMessage("life 生命 onPause"));

    }

    @Override
    protected void onResume() {
        super.onResume();
        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);
        WTWAT_MainActivity.inBackground = false;
        AppLog.logCaller(" " + buildLogMessage("life 生命 onResume"));

    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.logCaller(" " + buildLogMessage("life 生命 onStop"));
    }

    /**
     * Same decision tree as resumeDeviceConnection, but reconnects with ReconnectTask on
     * ExecutorHelper and reports the outcome. It returns true only when a session exists, the
     * status is not 2 at the end, and a reconnect was queued outside the status-10 path. For
     * example, status 0 idle 6000 ms returns true, status 0 idle 3000 ms returns false, and status
     * 10 always returns false even when a restart was queued.
     */
    protected boolean tryConnect(CameraDevice device) {
        boolean result = false;
        boolean IsCanceConnect = true;

        WTWAT_MainActivity.inBackground = false;
        ProfileStore.getInstance().putBoolean("FRONT_GROUND_ACTIVITY", true);

        if (device != null) {
            IotcSession mIotcSession = device.isNvr ? CameraSessionManager.getInstance().findCamera(device.uid)
                    : IotcDeviceManager.getInstance().findSession(device.uid);
            if (mIotcSession != null) {
                if (device.connectionStatus != 10
                        && device.connectionStatus != 2
                        && device.connectionStatus != 0) {
                    try {
                        ExecutorHelper.instance.execute(new
                                ReconnectTask(device));

                    } catch (Exception e) {


                        // A submit that throws counts as no reconnect, so the method returns
                        // false.
                        IsCanceConnect = false;
                    }
                } else if (device.connectionStatus == 0) {

                    long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();

                    if (interval > 4 * 1000) {

                        if (device.isNvr) {
                            CameraSessionManager.getInstance().stopCamera(
                                    device.uid);
                        } else {
                            IotcDeviceManager.getInstance().stopPPPP(
                                    device.uid);
                        }
                        SystemClock.sleep(500);
                        ExecutorHelper.instance.execute(new
                                ReconnectTask(device));

                    } else {
                        IsCanceConnect = false;
                    }

                } else if (device.connectionStatus == 10) {

                    long interval = System.currentTimeMillis() - mIotcSession.getLastActiveTime();
                    if (interval > 10 * 1000) {

                        device.resetState();
                        if (device.isNvr) {
                            CameraSessionManager.getInstance().stopCamera(
                                    device.uid);
                        } else {
                            IotcDeviceManager.getInstance().stopPPPP(
                                    device.uid);
                        }
                        SystemClock.sleep(500);
                        ExecutorHelper.instance.execute(new
                                ReconnectTask(device));

                    }

                    if (device.isNvr) {
                        CameraSessionManager.getInstance().loginNvr(device.uid,
                                device.account, device.password);
                    } else {
                        IotcDeviceManager.getInstance().loginDevice(device.uid,
                                device.account, device.password);
                    }
                    IsCanceConnect = false;
                } else {
                    // Only status 2 can reach this branch, and it is disconnected below.
                    IsCanceConnect = false;
                }

                if (device.connectionStatus == 2) {
                    mIotcSession.disconnect();
                } else {
                    result = IsCanceConnect;
                }

                AppLog.logCaller(buildLogMessage("") + "callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：" + device.connectionStatus);
            }
        }
        else
        {
            AppLog.logCaller("callBackMessageNotify  callBackMessageNotify   进入直播重新连接设备 mDevice.connectionStatus：mDevice is null");
        }
        return result;
    }


    /**
     * Empty default handlers for alarm and sensor events; a subclass overrides the ones it uses.
     */
    public void onConnectEventStart(IOTCProtocol.AlarmBean alarmBean) {
    }

    public void onSensorDelete(IOTCProtocol.SensorInfo sensorInfo) {

    }

    public void onConnectEventEnd(IOTCProtocol.AlarmBean alarmBean) {
    }

    public void onSensorEdit(IOTCProtocol.SensorInfo sensorInfo) {

    }

    public void onConnectEventError(IOTCProtocol.AlarmBean alarmBean) {

    }

    public void onSensorLink(IOTCProtocol.SensorInfo sensorInfo) {


    }

    public void showShortMessage(final int messageRid) {

        // buildLogMessage is called here directly, so the log names showShortMessage as the
        // function.
        AppLog.logCaller("showShort>>>>" + buildLogMessage("showShort"));
        MessageUtil.showShortToast(this, messageRid);

    }

    public void showShortText(String messageRid) {
        MessageUtil.showShortToast(this, messageRid);
    }

    public void showLongMessage(final int messageRid) {
        MessageUtil.showLongToast(this, messageRid);

    }

    public void showLongText(final String messageRid) {
        MessageUtil.showLongToast(this, messageRid);
    }

}
