/*
 * Relays IpcCallback events to one registered receiver. Whatever raises them calls the singleton's
 * methods, and each method reads the current receiver once and forwards its arguments unchanged,
 * or drops the event when none is set. Nothing is kept besides the receiver, so events arriving
 * before setCallback, or after it is cleared with null, are lost rather than queued. Three
 * argument shapes recur: a lone isIpcSession flag for results; isIpcSession, debug and a raw
 * packet for data; and a few carrying a DeviceBean, a PlayStatus, a DateTimeBytes or a channel id.
 */
package com.sylato.manager;

import callback.IpcCallback;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayStatus;

public class ConnectionManager implements IpcCallback {
    private static ConnectionManager instance;
    /**
     * The one downstream receiver, held on the instance and replaced wholesale by setCallback, so
     * only the latest registration gets events.
     */
    private IpcCallback callback;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        // Locks the class on every call, so at most one relay exists even when first use is
        // concurrent.
        synchronized (ConnectionManager.class) {
            if (instance == null) {
                instance = new ConnectionManager();
            }
        }
        return instance;
    }

    @Override
    public void onTestResult(boolean isIpcSession) {
        // Reading the receiver into a local once makes the null test and the call use the same
        // reference, even if setCallback runs in between.
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onTestResult(isIpcSession);
        }
    }

    /**
     * Data events pass the packet array on by reference, with no parsing or length check, so the
     * receiver sees exactly what the caller passed, null included.
     */
    @Override
    public void onAttributeData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onAttributeData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onBindResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onBindResult(isIpcSession);
        }
    }

    @Override
    public void onCapabilityData(boolean isIpcSession, boolean debug, byte[] packet) {
        // Attribute, capability, mode, history, job, list, config, file, general, info and user
        // data all share this packet shape and pass through untouched.
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onCapabilityData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onPlayStatus(boolean isIpcSession, PlayStatus status) {
        // The PlayStatus object is handed on as-is and is not inspected here.
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onPlayStatus(isIpcSession, status);
        }
    }

    @Override
    public void onFormatResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onFormatResult(isIpcSession);
        }
    }

    @Override
    public void onEnableResult(boolean isIpcSession) {
        // Each event goes to at most one receiver; there is no list of listeners to notify in
        // turn.
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onEnableResult(isIpcSession);
        }
    }

    @Override
    public void onModeData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onModeData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onGrantResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onGrantResult(isIpcSession);
        }
    }

    @Override
    public void onHistoryData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onHistoryData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onBeanUpdate(boolean isIpcSession, DeviceBean deviceBean, boolean debug) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onBeanUpdate(isIpcSession, deviceBean, debug);
        }
    }

    @Override
    public void onJobData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onJobData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onKeepAliveResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onKeepAliveResult(isIpcSession);
        }
    }

    @Override
    public void onListData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onListData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onApplyResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onApplyResult(isIpcSession);
        }
    }

    /**
     * Unlike onBeanUpdate, debug comes before deviceBean here. Swapping the two would still compile only
     * if the interface changed too.
     */
    @Override
    public void onBeanResult(boolean isIpcSession, boolean debug, DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onBeanResult(isIpcSession, debug, deviceBean);
        }
    }

    @Override
    public void onConfigData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onConfigData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onDeleteResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onDeleteResult(isIpcSession);
        }
    }

    @Override
    public void onDeviceBean(DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onDeviceBean(deviceBean);
        }
    }

    @Override
    public void onFileData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onFileData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onNotifyResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onNotifyResult(isIpcSession);
        }
    }

    @Override
    public void onGeneralData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onGeneralData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onHandshakeResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onHandshakeResult(isIpcSession);
        }
    }

    @Override
    public void onInfoData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onInfoData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onCode(int channelId) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onCode(channelId);
        }
    }

    @Override
    public void onDateTime(boolean isIpcSession, DateTimeBytes dateTimeBytes) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onDateTime(isIpcSession, dateTimeBytes);
        }
    }

    @Override
    public void onQuitResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onQuitResult(isIpcSession);
        }
    }

    @Override
    public void onResetResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onResetResult(isIpcSession);
        }
    }

    @Override
    public void onSaveResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onSaveResult(isIpcSession);
        }
    }

    @Override
    public void onUserData(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onUserData(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onValidateResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onValidateResult(isIpcSession);
        }
    }


    /**
     * Same argument layout as onBeanResult. Keep the order aligned with IpcCallback.
     */
    @Override
    public void onBeanWriteResult(boolean isIpcSession, boolean debug, DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onBeanWriteResult(isIpcSession, debug, deviceBean);
        }
    }

    @Override
    public void onExitResult(boolean isIpcSession) {
        // Results such as exit, sync and clear forward only the flag. The relay does not record
        // that a result arrived, so a receiver set later never sees it.
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onExitResult(isIpcSession);
        }
    }

    @Override
    public void onSyncResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onSyncResult(isIpcSession);
        }
    }

    @Override
    public void onClearResult(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onClearResult(isIpcSession);
        }
    }

    public IpcCallback getCallback() {
        // Returns the registered receiver, or null when none is set. Every relay method looks the
        // receiver up through here, so a different lookup rule would change every event at once.
        if (callback != null) {
            return callback;
        }
        return null;
    }

    public void setCallback(IpcCallback callback) {
        // Passing null makes the relay drop every later event until a new receiver is set.
        this.callback = callback;
    }

}
