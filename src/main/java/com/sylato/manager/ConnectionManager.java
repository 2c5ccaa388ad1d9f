package com.sylato.manager;

import callback.IpcCallback;
import com.sylato.bean.DateTimeBytes;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.PlayStatus;

/**
 * Singleton that forwards every IpcCallback event, unchanged, to at most one registered
 * IpcCallback. With none registered, every event is dropped silently. Each handler reads the
 * listener once into a local, so the null check and the call always use the same object, even if
 * setCallback runs between them.
 */
public class ConnectionManager implements IpcCallback {
    private static ConnectionManager instance;
    private IpcCallback callback;

    private ConnectionManager() {
    }

    public static ConnectionManager getInstance() {
        synchronized (ConnectionManager.class) {
            if (instance == null) {
                instance = new ConnectionManager();
            }
        }
        return instance;
    }

    @Override
    public void onT(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onT(isIpcSession);
        }
    }

    /**
     * Packet arrays are handed over by reference with no copy and no length check, so the receiver
     * sees the sender's buffer as is.
     */
    @Override
    public void onA2(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onA2(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onB2(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onB2(isIpcSession);
        }
    }

    @Override
    public void onC2(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onC2(isIpcSession, debug, packet);
        }
    }

    /**
     * status is forwarded as given. A null status reaches the listener unchecked.
     */
    @Override
    public void onD2(boolean isIpcSession, PlayStatus status) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onD2(isIpcSession, status);
        }
    }

    @Override
    public void onF2(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onF2(isIpcSession);
        }
    }

    @Override
    public void onE2(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onE2(isIpcSession);
        }
    }

    @Override
    public void onM(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onM(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onG2(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onG2(isIpcSession);
        }
    }

    @Override
    public void onH2(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onH2(isIpcSession, debug, packet);
        }
    }

    /**
     * This is the only handler taking a DeviceBean first and the debug flag last. The argument
     * order must stay in step with IpcCallback.
     */
    @Override
    public void onI2(boolean isIpcSession, DeviceBean deviceBean, boolean debug) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onI2(isIpcSession, deviceBean, debug);
        }
    }

    @Override
    public void onJ2(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onJ2(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onK(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onK(isIpcSession);
        }
    }

    @Override
    public void onL(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onL(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onA(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onA(isIpcSession);
        }
    }

    /**
     * Unlike onI2, debug comes before deviceBean here. Swapping the two would still compile only
     * if the interface changed too.
     */
    @Override
    public void onB(boolean isIpcSession, boolean debug, DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onB(isIpcSession, debug, deviceBean);
        }
    }

    @Override
    public void onC(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onC(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onD(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onD(isIpcSession);
        }
    }

    /**
     * Carries no session flag, only the DeviceBean. A null bean is forwarded unchecked.
     */
    @Override
    public void onE(DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onE(deviceBean);
        }
    }

    @Override
    public void onF(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onF(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onN(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onN(isIpcSession);
        }
    }

    @Override
    public void onG(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onG(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onH(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onH(isIpcSession);
        }
    }

    @Override
    public void onI(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onI(isIpcSession, debug, packet);
        }
    }

    /**
     * The only handler keyed by a channel id instead of a session flag. The id is passed through
     * without range checks.
     */
    @Override
    public void onO(int channelId) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onO(channelId);
        }
    }

    /**
     * dateTimeBytes is forwarded as the same object. No fields are read or validated here.
     */
    @Override
    public void onP(boolean isIpcSession, DateTimeBytes dateTimeBytes) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onP(isIpcSession, dateTimeBytes);
        }
    }

    @Override
    public void onQ(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onQ(isIpcSession);
        }
    }

    @Override
    public void onR(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onR(isIpcSession);
        }
    }

    @Override
    public void onS(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onS(isIpcSession);
        }
    }

    @Override
    public void onU(boolean isIpcSession, boolean debug, byte[] packet) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onU(isIpcSession, debug, packet);
        }
    }

    @Override
    public void onV(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onV(isIpcSession);
        }
    }


    /**
     * Same argument layout as onB. Keep the order aligned with IpcCallback.
     */
    @Override
    public void onW(boolean isIpcSession, boolean debug, DeviceBean deviceBean) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onW(isIpcSession, debug, deviceBean);
        }
    }

    @Override
    public void onX(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onX(isIpcSession);
        }
    }

    @Override
    public void onY(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onY(isIpcSession);
        }
    }

    @Override
    public void onZ(boolean isIpcSession) {
        IpcCallback callback = getCallback();
        if (callback != null) {
            callback.onZ(isIpcSession);
        }
    }

    /**
     * Returns null when no listener is set. Every handler above relies on that null to skip
     * delivery.
     */
    public IpcCallback getCallback() {
        if (callback != null) {
            return callback;
        }
        return null;
    }

    /**
     * This replaces the only listener, so a second registrant silently displaces the first. Null
     * stops all forwarding.
     */
    public void setCallback(IpcCallback callback) {
        this.callback = callback;
    }

}
