// Stand-in for the FastBle library's BleManager (library not served): scans, connects and talks to the stand-in peripherals on the main looper.
package com.clj.fastble;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.ConnectCallback;
import callback.MtuCallback;
import callback.NotifyCallback;
import callback.ReadCallback;
import callback.RssiCallback;
import callback.ScanListener;
import callback.WriteCallback;
import exception.BleException;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, StandInPeripheral> connected = new HashMap<>();
    private final Map<String, NotifyCallback> notifyCallbacks = new HashMap<>();
    private final Map<String, byte[]> lastValues = new HashMap<>();
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private ScanListener scanListener;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public BleManager enableLog(boolean enable) {
        return this;
    }

    public BleManager setReConnectCount(int count, long intervalMillis) {
        return this;
    }

    public BleManager setConnectOverTime(long millis) {
        return this;
    }

    public BleManager setOperateTimeout(int millis) {
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    public void scan(final ScanListener listener) {
        scanListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanListener != listener) {
                    return;
                }
                listener.onScanStarted(true);
                List<BleDevice> found = new ArrayList<>();
                for (StandInPeripheral p : StandInPeripheral.fromSetting()) {
                    found.add(p.device);
                    listener.onLeScan(p.device);
                    listener.onScanning(p.device);
                }
                if (scanRule.getScanTimeOut() > 0) {
                    scanListener = null;
                    listener.onScanFinished(found);
                }
            }
        });
    }

    public void cancelScan() {
        ScanListener listener = scanListener;
        scanListener = null;
        if (listener != null) {
            listener.onScanFinished(new ArrayList<BleDevice>());
        }
    }

    private StandInPeripheral find(BleDevice device) {
        if (device == null) {
            return null;
        }
        for (StandInPeripheral p : StandInPeripheral.fromSetting()) {
            if (p.device.getMac().equalsIgnoreCase(device.getMac())) {
                return p;
            }
        }
        return null;
    }

    public void connect(final BleDevice device, final ConnectCallback callback) {
        callback.onStartConnect();
        handler.post(new Runnable() {
            @Override
            public void run() {
                StandInPeripheral p = find(device);
                if (p == null) {
                    callback.onConnectFail(device, new BleException(100, "device not found"));
                    return;
                }
                connected.put(device.getMac(), p);
                callback.onConnectSuccess(device, null, 0);
            }
        });
    }

    public boolean isConnected(BleDevice device) {
        return device != null && connected.containsKey(device.getMac());
    }

    public boolean requestConnectionPriority(BleDevice device, int priority) {
        return isConnected(device);
    }

    public void readRssi(BleDevice device, RssiCallback callback) {
        if (isConnected(device)) {
            callback.onRssiSuccess(device.getRssi());
        } else {
            callback.onRssiFailure(new BleException(102, "not connected"));
        }
    }

    public void setMtu(BleDevice device, int mtu, MtuCallback callback) {
        if (isConnected(device)) {
            callback.onMtuChanged(mtu);
        } else {
            callback.onSetMtuFailure(new BleException(102, "not connected"));
        }
    }

    public void notify(BleDevice device, String service, String characteristic, NotifyCallback callback) {
        if (!isConnected(device)) {
            callback.onNotifyFailure(new BleException(102, "not connected"));
            return;
        }
        notifyCallbacks.put(device.getMac(), callback);
        callback.onNotifySuccess();
    }

    public void stopNotify(BleDevice device, String service, String characteristic) {
        if (device != null) {
            notifyCallbacks.remove(device.getMac());
        }
    }

    public void read(BleDevice device, String service, String characteristic, ReadCallback callback) {
        if (!isConnected(device)) {
            callback.onReadFailure(new BleException(102, "not connected"));
            return;
        }
        byte[] value = lastValues.get(device.getMac());
        callback.onReadSuccess(value == null ? new byte[0] : value);
    }

    public void write(final BleDevice device, String service, String characteristic, final byte[] data, WriteCallback callback) {
        final StandInPeripheral p = device == null ? null : connected.get(device.getMac());
        if (p == null) {
            callback.onWriteFailure(new BleException(102, "not connected"));
            return;
        }
        callback.onWriteSuccess(1, 1, data);
        final byte[] reply = p.answer(data);
        if (reply == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                lastValues.put(device.getMac(), reply);
                NotifyCallback notifyCallback = notifyCallbacks.get(device.getMac());
                if (notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(reply);
                }
            }
        });
    }

    public void disconnect(BleDevice device) {
        if (device != null) {
            connected.remove(device.getMac());
            notifyCallbacks.remove(device.getMac());
        }
    }

    public void disconnectAllDevice() {
        connected.clear();
        notifyCallbacks.clear();
    }

    public void destroy() {
        cancelScan();
        disconnectAllDevice();
        lastValues.clear();
    }
}
