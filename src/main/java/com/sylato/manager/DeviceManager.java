/*
 * Tracks device uids for push registration and logs devices in. registerUid records a uid once in
 * each of two synchronized lists and logs it, and removeDevice drops it from both. loginDevice
 * looks a device up in DeviceListFragment's cache and logs it in through IotcDeviceManager with
 * its stored account and password. registerHwToken hands a stored token to IotcDeviceManager for
 * one uid.
 */
package com.sylato.manager;

import android.content.Context;

import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.ProfileStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DeviceManager {
    private volatile static DeviceManager instance;
    private WeakReference<Context> contextRef;


    /**
     * Both lists are wrapped with Collections.synchronizedList, so each single add, remove or
     * contains call is atomic.
     */
    private List<String> registeredUids = Collections.synchronizedList(new ArrayList<String>());
    private List<String> pushTags = Collections.synchronizedList(new ArrayList<String>());
    
    int callCount = 0;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }


    public void reset() {

    }

    public void initialize() {

    }

    public void refresh() {

    }

    public void registerUid(String uid) {
        // The contains test keeps a uid from being listed twice. A repeat call only re-checks
        // pushTags and writes the final log.
        if (!registeredUids.contains(uid)) {
            AppLog.logCaller("注册小米 xiaomi 推送 注册 tag："+uid);
            registeredUids.add(uid);
                refresh();
        }

        try {

            if(!pushTags.contains(uid)) {
                pushTags.add(uid);//加入缓存
                AppLog.logCaller("注册 jpushPushTags.add tag："+uid);
            }

            AppLog.logErrorAt("FirebaseMessaging","FirebaseMessaging.subscribeToTopic  UID="+uid);
        } catch (Exception e) {

        }
    }

    /** Logs a cached device in with its stored account, so its pushes are delivered. */
    public void loginDevice(String uid) {
        CameraDevice device = DeviceListFragment.findDevice(uid);
        // An unknown uid is ignored and no login is attempted.
        if (device != null) {
            IotcDeviceManager.getInstance().loginDevice(uid, device.account, device.password);
        }
    }

    /** Forgets a removed device's uid, so its pushes are no longer registered. */
    public void removeDevice(String uid) {
        // Because registerUid adds a uid at most once, one remove clears it from each list. An
        // absent uid leaves the lists unchanged.
        registeredUids.remove(uid);
        pushTags.remove(uid);
    }

    public void attachContext(Context context) {
        // Only the first context is kept and later calls are ignored; the weak reference does not
        // keep that context alive.
        if (contextRef == null)
            contextRef = new WeakReference<Context>(context);
    }

    public void release() {

    }

    public void registerHwToken(String uid) {
        // Null, empty and whitespace-only uids return before any lookup.
        if (uid == null || uid.trim().equals("")) {
            return;
        }
        try {
            Set<String> hwTokenUids = new LinkedHashSet<>();
            hwTokenUids.add(uid);
            String hwtoken = ProfileStore.getInstance().getString("HWTOKEN").toString();
            // Registers only when the stored string is non-empty. Any exception thrown while
            // reading or registering is caught and dropped.
            if (!hwtoken.equals("")) {
                IotcDeviceManager.getInstance().registerPushToken(uid, hwtoken);
            }
        } catch (Exception e){

        }
    }
}
