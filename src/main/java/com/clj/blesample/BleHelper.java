/*
 * Wraps the FastBle BleManager as a process-wide singleton that scans for a device whose name
 * contains a filter, connects to it, and writes framed commands to one GATT service. Setup runs
 * through startBle, which initialises BleManager and installs the scan rule, then
 * setScanning(true), which starts the scan only once coarse location is granted, either at once or
 * through onRequestPermissionsResult. A name match calls connect, and its success callback stores
 * connectedDevice, which every frame write, read and notify call then targets. Each built frame
 * starts with 0x6A, has its total length in byte 1 and a type in byte 3, and ends with the bitwise
 * NOT of the XOR of the other bytes. Status, heartbeat and auth frames are resent on background
 * threads until their volatile flag is cleared or the link drops, and state changes reach the
 * single BleStateCallback as the RESULT_ codes.
 */
package com.clj.blesample;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.HexUtil;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import callback.ConnectCallback;
import callback.BleStateCallback;
import callback.MtuCallback;
import callback.NotifyCallback;
import callback.ReadCallback;
import callback.RssiCallback;
import callback.ScanListener;
import callback.WriteCallback;
import exception.BleException;

/**
 * Tracks one device at a time: a later successful connect replaces connectedDevice, and all frame
 * writes go to characteristic fff3 of service fff0.
 */
public class BleHelper {

    public static final byte FRAME_CODE_A = 6;
    public static final byte FRAME_CODE_B = 7;
    public static final byte FRAME_CODE_C = 8;
    public static final byte FRAME_CODE_D = 9;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile BleHelper instance;
    /**
     * Decided once, when getInstance first builds the instance. When it is false, startBle,
     * setScanning, destroy and the frame senders return at once, while connect, notify, read and
     * setMtu are not gated by it.
     */
    public static boolean bleEnabled = false;
    private final static String TAG = "BLE";

    private final static int SCAN_FLAG_ONE = 0x01;
    private final static int SCAN_FLAG_TWO = 0x02;

    private final static int PERMISSION_FLAG_ONE = 0x01;
    private final static int PERMISSION_FLAG_TWO = 0x02;
    private final static int PERMISSION_FLAG_THREE = 0x03;

    /**
     * These are event codes passed to onStateChanged; the negative ones report a failure or a lost
     * link.
     */
    public static final int RESULT_CONNECTED = 5;

    /**
     * Set true after enableNotify subscribes, and false after stopNotify succeeds or enableNotify
     * receives null. It is left unchanged when those calls find no connection.
     */
    public boolean notifying =false;

    /**
     * Set only by a successful connect and cleared by destroy. A disconnect leaves it in place, so
     * senders re-ask BleManager.isConnected about it before writing.
     */
    private BleDevice connectedDevice;


    /**
     * Sent for every scan result with a non-null name. It shares the value 6 with FRAME_CODE_A,
     * but the two are used in unrelated places.
     */
    public static final int RESULT_SCAN_FOUND = 6;
    public static final int RESULT_CONNECT_FAILED = -1;
    public static final int RESULT_DISCONNECTED = -2;
    public static final int RESULT_BT_DISABLED = -3;
    /**
     * The one listener for found, connected, failed, disconnected and Bluetooth-off events. Each
     * event is dropped while it is null, and destroy sets it to null.
     */
    BleStateCallback scanCallback;


    public final static byte CMD_ONE = 0x01;
    public final static byte CMD_TWO = 0x02;
    public final static byte CMD_THREE = 0x03;
    public final static byte CMD_FOUR = 0x04;
    public final static byte CMD_FIVE = 0x05;

    /**
     * Empty by default, which keeps the scan from connecting to anything. With a non-empty filter,
     * any name containing it is connected; for example, the filter "AB" matches "XAB1".
     */
    private String filterName = "";

    UUID[] serviceUuids = null;
    /**
     * Polled by the thread that sendAuthPacket starts; volatile because other threads clear it.
     */
    volatile boolean sendLoopEnabled = false;

    /**
     * Read by the startHeartbeatLoop task on each pass. The task sets it true itself when it
     * begins, so stopHeartbeat only ends a loop that is already running.
     */
    volatile boolean heartbeatRunning = false;
    /**
     * Same pattern as heartbeatRunning, for the startStatusLoop task and stopWriteLoop.
     */
    volatile boolean writeLoopRunning = false;

    /**
     * Only installs the scan rule (no auto-connect, timeout 0) into BleManager. No scan begins
     * here; that happens in startScanListener once location permission is granted.
     */
    private void startScan() {
        BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder()
                .setAutoConnect(false)
                .setScanTimeOut(0)
                .build();
        BleManager.getInstance().initScanRule(scanRule);
    }


    /**
     * Starts the FastBle scan. Matching and connecting happen inside onScanning as each result
     * arrives.
     */
    private void startScanListener() {
        BleManager.getInstance().scan(new ScanListener() {

            @Override
            public void onScanning(BleDevice bleDevice) {


                scanning = true;
                // Devices without a name are skipped entirely: no log, no connect and no found
                // event.
                if (null != bleDevice.getName()) {
                    AppLog.logErrorAt(TAG, "bleDevice:" + bleDevice.getName());
                    // contains("") is true for every name, so the isEmpty test below is what stops
                    // connecting when no filter is set.
                    if (bleDevice.getName().contains(filterName)) {
                        if (!StringUtils.isEmpty(filterName))
                            connect(bleDevice);
                    }

                    // Found events go out for every device with a non-null getName(), whether or not it
                    // matched the filter.
                    if (null != scanCallback)
                        scanCallback.onStateChanged(RESULT_SCAN_FOUND, bleDevice);
                }


            }

            @Override
            public void onScanStarted(boolean b) {
                scanning = b;
            }

            @Override
            public void onScanFinished(List<BleDevice> list) {


            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }
        });
    }


    /**
     * Starts scanning directly when coarse location is already granted. Otherwise it requests the
     * permission with code 2 and depends on the activity forwarding the answer to
     * onRequestPermissionsResult.
     */
    private void requestLocationPermission(Activity ac) {
        // Must stay equal to the literal 2 tested in onRequestPermissionsResult, or granted
        // answers are ignored.
        int CODE_PERMISSION_REQUEST = 2;

        String[] permissionStrings = {
                Manifest.permission.ACCESS_COARSE_LOCATION// 定位权限,模糊定位
        };
        List<String> permissionDeniedList = new ArrayList<>();
        for (String permission : permissionStrings) {
            if (ContextCompat.checkSelfPermission(ac, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
            if (!permissionDeniedList.isEmpty()){
                String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
                ActivityCompat.requestPermissions(ac, deniedPermissions, CODE_PERMISSION_REQUEST);
            }

            // Runs after the permission step, so a scan may already have started by the time
            // RESULT_BT_DISABLED is reported.
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()){
               if (scanCallback!=null)
                   scanCallback.onStateChanged(  RESULT_BT_DISABLED, null);
            }
    }




    /**
     * The unlocked null test keeps later calls free of locking, and the second test inside the
     * lock stops two threads that both saw null from each building an instance. bleEnabled is
     * computed only on first creation, so later changes in the model checks have no effect.
     */
    public static BleHelper getInstance() {
        if (instance == null) {
            synchronized (BleHelper.class) {
                if (instance == null) {
                    if (DeviceModelGroups.isBleModel() && DeviceModelGroups.isBleAllowed()) {
                        bleEnabled = true;
                    } else {
                        bleEnabled = false;
                    }
                    instance = new BleHelper();
                }
            }
        }

        return instance;
    }

    /**
     * Index 0 of the new stack trace is this method and index 1 its caller, so index 2 names the
     * method that called that caller. For example, sendFrame called from onClick yields onClick's
     * file, name and line. Inside the loop Runnables, index 2 is whatever frame invoked run().
     */
    public static final String traceMessage(String message) {
        StackTraceElement el = new Exception().getStackTrace()[2];
        long tid = Thread.currentThread().getId();
        String infox = String.format("com.wise.wtwpro1  File:%s, Function:%s, Line:%d, ThreadId:%d, %s",
                el.getFileName(), el.getMethodName(), el.getLineNumber(), tid, message);
        return infox;
    }

    /**
     * Only the two location permissions start the scan; any other permission string is ignored.
     * Each call with a location permission calls startScanListener again.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                startScanListener();
                break;
        }
    }

    /**
     * Reads the signal strength of the given device and only logs it; the value is neither stored
     * nor returned.
     */
    private void readRssi(BleDevice bleDevice) {
        BleManager.getInstance().readRssi(bleDevice, new RssiCallback() {
            @Override
            public void onRssiFailure(BleException exception) {
                AppLog.logDebugAt(TAG, "onRssiFailure" + exception.toString());
            }

            @Override
            public void onRssiSuccess(int rssi) {
                Log.i(TAG, "onRssiSuccess: " + rssi);
            }
        });
    }


    /**
     * true goes through the permission path instead of scanning directly; false cancels a running
     * scan.
     */
    public void setScanning(boolean isScanning, Activity ac) {
        if (!bleEnabled)
            return;

        AppLog.logCaller("BLEHelper onScanning     ac:" + ac);

        if (isScanning) {
            requestLocationPermission(ac);
        } else {
            BleManager.getInstance().cancelScan();
        }
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    /**
     * Targets the device passed in, not connectedDevice. The negotiated MTU and any failure are
     * only logged.
     */
    public void setMtu(BleDevice bleDevice, int mtu) {
        BleManager.getInstance().setMtu(bleDevice, mtu, new MtuCallback() {
            @Override
            public void onMtuChanged(int mtu) {
                AppLog.logDebugAt(TAG, "onMtuChanged: " + mtu);
            }

            @Override
            public void onSetMtuFailure(BleException exception) {
                AppLog.logDebugAt(TAG, "onsetMTUFailure" + exception.toString());
            }
        });
    }

    public void setSendLoopEnabled(boolean sendLoopEnabled) {
        this.sendLoopEnabled = sendLoopEnabled;
    }

    public void setScanCallback(BleStateCallback scanCallback_) {
        scanCallback = scanCallback_;
    }

    public void stopWriteLoop(){
           writeLoopRunning = false;
    }


    public void stopHeartbeat() {
        heartbeatRunning = false;
    }


    /**
     * Builds a frame of payload length plus 11 bytes: 0x6A, total length, type 0x2A at byte 3,
     * frameCode at byte 8, payload length at byte 9, payload from byte 10, and the checksum last;
     * the rest stay 0. Example: code 7 with payload {0x01} gives a 12-byte frame whose XOR is
     * 0x4B, so its last byte is 0xB4.
     */
    public void sendFrame(byte frameCode, byte[] payload) {
        if (!bleEnabled) {
            return;
        }

        int payloadLen = payload != null ? payload.length : 0;
        int frameLen = payloadLen + 11;
        byte[] frame = new byte[frameLen];
        frame[0] = 0x6A;
        // Both length fields are single bytes, so they are exact only while the frame is at most
        // 255 bytes, that is, a payload of up to 244 bytes.
        frame[1] = (byte) frameLen;
        frame[3] = 0x2A;
        frame[8] = frameCode;
        frame[9] = (byte) payloadLen;
        if (payload != null && payloadLen > 0) {
            System.arraycopy(payload, 0, frame, 10, payloadLen);
        }

        // The last slot is still 0 here, so the XOR over the whole array equals the XOR of the
        // other bytes. Bytes are sign-extended into the int, but the final cast keeps only the low
        // 8 bits.
        int checksum = 0;
        for (int i = 0; i < frameLen; i++) {
            checksum ^= frame[i];
        }
        frame[frameLen - 1] = (byte) ~checksum;

        // The frame is built before this test, so with no connection the call returns silently and
        // reports no error.
        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }

        AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
        BleManager.getInstance().write(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb",
                frame,
                new WriteCallback() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                       AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "") + " write data onWriteFailure, current " + " exception:" + exception.toString());
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        AppLog.logErrorAt(TAG,(connectedDevice != null ? connectedDevice.getName() : "")  + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }
                });
    }

    /**
     * The parameter shadows the scanCallback field. Non-null subscribes it to characteristic fff4
     * of service fff0; null unsubscribes instead.
     */
    public void enableNotify(NotifyCallback scanCallback) {
        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }

        if (scanCallback!=null) {
            BleManager.getInstance().notify(connectedDevice,
                    "0000fff0-0000-1000-8000-00805f9b34fb",
                    "0000fff4-0000-1000-8000-00805f9b34fb",
                    scanCallback);
            notifying = true;
        }else {
            stopNotify();
            notifying = false;
        }
    }

    /**
     * Reads characteristic fff1 of service fff0. When not connected the callback is never invoked.
     */
    public void readCharacteristic(ReadCallback readCallback) {
        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }

        BleManager.getInstance().read(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff1-0000-1000-8000-00805f9b34fb",
                readCallback);
    }

    public void stopNotify(){
        AppLog.logWithCaller("BLEHelper", "BLEHelper bleControlStopNotify");
        // Returns without clearing notifying when there is no connection.
        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }
        BleManager.getInstance().stopNotify(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff4-0000-1000-8000-00805f9b34fb");
        notifying = false;
    }

    /**
     * Sends the 9-byte type 0x2E frame with no payload: 0x6A ^ 0x09 ^ 0x2E = 0x4D, giving checksum
     * 0xB2. sendCommand sends the same frame first.
     */
    public void sendStatusQuery() {
        if (!bleEnabled) {
            return;
        }

        byte[] frame = new byte[9];
        frame[0] = 0x6A;
        frame[1] = (byte) frame.length;
        frame[3] = 0x2E;
        int checksum = 0;
        for (int i = 0; i < frame.length; i++) {
            checksum ^= frame[i];
        }
        frame[8] = (byte) ~checksum;

        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }
        if (connectedDevice == null)
            return;

        AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
        BleManager.getInstance().write(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb",
                frame,
                new WriteCallback() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                        AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "") + " write data onWriteFailure, current " + " exception:" + exception.toString());
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")+ " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }
                });
    }

    /**
     * The 11-byte frame matches sendFrame with frameCode 0x02 and no payload. It is built once and
     * resent about every 4 seconds on an ExecutorHelper thread until stopWriteLoop or a lost link.
     */
    public void startStatusLoop() {
        if (!bleEnabled) {
            return;
        }

        byte[] data = new byte[11];
        data[0] = 0x6A;
        data[1] = (byte) data.length;
        data[3] = 0x2A;
        data[8] = 0x02;

        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            checksum ^= data[i];
        }
        data[10] = (byte) ~checksum;

        // Captured once, but the loop re-asks BleManager on each pass, so a dropped link ends it
        // at the next check. Calling this twice starts two loops that share one flag, and
        // stopWriteLoop ends both.
        final boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }
        ExecutorHelper.instance.execute(new Runnable() {

            @Override
            public void run() {
                writeLoopRunning =true;
                while (connected && writeLoopRunning) {
                    if (!BleManager.getInstance().isConnected(connectedDevice)) {
                        break;
                    }
                    if (connectedDevice == null) {
                        break;
                    }
                    // The sleep comes after the checks, so the first frame goes out 3 seconds
                    // after start. A stop or disconnect during this sleep still lets one more
                    // write be issued.
                    SystemClock.sleep(3000);

                    AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
                    BleManager.getInstance().write(connectedDevice,
                            "0000fff0-0000-1000-8000-00805f9b34fb",
                            "0000fff3-0000-1000-8000-00805f9b34fb",
                            data,
                            new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data onWriteFailure, current " + " exception:" + exception.toString());
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                                }
                            });
                    // Together with the 3000 ms sleep above, this sets a cycle of roughly 4
                    // seconds.
                    SystemClock.sleep(1000);
                }
            }
        });

    }

    /**
     * Resends a 9-byte type 0x2C frame (0x6A ^ 0x09 ^ 0x2C = 0x4F, checksum 0xB0) with 200 ms
     * before and 3000 ms after each write, about every 3.2 seconds, until stopHeartbeat or a lost
     * link.
     */
    public void startHeartbeatLoop() {
        if (!bleEnabled) {
            return;
        }
        final byte[] data = new byte[9];
        data[0] = 0x6A;
        data[1] = (byte) data.length;
        data[3] = 0x2C;

        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            checksum ^= data[i];
        }
        data[8] = (byte) ~checksum;

        final boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }

        ExecutorHelper.instance.execute(new Runnable() {

            @Override
            public void run() {
                heartbeatRunning = true;
                while (connected && heartbeatRunning) {
                    if (!BleManager.getInstance().isConnected(connectedDevice)) {
                        break;
                    }
                    if (connectedDevice == null) {
                        break;
                    }
                    SystemClock.sleep(200);

                    AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
                    BleManager.getInstance().write(connectedDevice,
                            "0000fff0-0000-1000-8000-00805f9b34fb",
                            "0000fff3-0000-1000-8000-00805f9b34fb",
                            data,
                            new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data onWriteFailure, current " + " exception:" + exception.toString());
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                                }
                            });
                    SystemClock.sleep(3000);
                }
            }
        });

    }

    /**
     * Writes the type 0x2E frame, then the type 0x30 frame 500 ms later. The sleep runs on the
     * caller's thread, so the caller is blocked for half a second.
     */
    public void sendCommand(int commandId) {
        if (!bleEnabled) {
            return;
        }
        // Frame of type 0x2E, written first
        byte[] queryFrame = new byte[9];
        queryFrame[0] = 0x6A;
        // The length is a literal here rather than the array length, so it must be kept equal to
        // the array size of 9.
        queryFrame[1] = 0x09;
        queryFrame[3] = 0x2E;
        int queryChecksum = 0;
        for (int i = 0; i < queryFrame.length; i++) {
            queryChecksum ^= queryFrame[i];
        }
        queryFrame[8] = (byte) ~queryChecksum;

        // Frame of type 0x30 carrying the command id
        byte[] cmdFrame = new byte[10];
        cmdFrame[0] = 0x6A;
        cmdFrame[1] = 0x0A;
        cmdFrame[3] = 0x30;
        // Only the low 8 bits of commandId are sent, so 0x105 sends 0x05. For commandId 3, the XOR
        // is 0x6A ^ 0x0A ^ 0x30 ^ 0x03 = 0x53, so the checksum byte is 0xAC.
        cmdFrame[8] = (byte) commandId;
        int cmdChecksum = 0;
        for (int i = 0; i < cmdFrame.length; i++) {
            cmdChecksum ^= cmdFrame[i];
        }
        cmdFrame[9] = (byte) ~cmdChecksum;

        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }
        if (connectedDevice == null)
            return;


        AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
        BleManager.getInstance().write(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb",
                queryFrame, new WriteCallback() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                        AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data onWriteFailure, current " + " exception:" + exception.toString());
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }
                });

        // The second frame is issued 500 ms after the first write call, whether or not that write
        // succeeded, since the callbacks only log.
        SystemClock.sleep(500);

        AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
        BleManager.getInstance().write(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb",
                cmdFrame, new WriteCallback() {
                    @Override
                    public void onWriteFailure(BleException exception) {
                        AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data onWriteFailure, current " + " exception:" + exception.toString());
                    }

                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        AppLog.logErrorAt(TAG,(connectedDevice != null ? connectedDevice.getName() : "")  + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                    }
                });

    }

    /**
     * Overwrites the caller's last byte with the checksum, changing the caller's array. That
     * byte's incoming value is folded into the XOR, so it must be 0 for the result to match the
     * other builders. An empty array throws at data.length - 1.
     */
    public void writeWithDelay(byte[] data) {
        if (!bleEnabled) {
            return;
        }
        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            checksum ^= data[i];
        }
        data[data.length - 1] = (byte) ~checksum;


        boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }


        AppLog.logErrorAt(TAG,"going write data success, current data:" + HexUtil.formatHexString(data, true));

        // The write runs 500 ms later on an ExecutorHelper thread, and the connection is not
        // checked again before it.
        ExecutorHelper.instance.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
                BleManager.getInstance().write(connectedDevice,
                        "0000fff0-0000-1000-8000-00805f9b34fb",
                        "0000fff3-0000-1000-8000-00805f9b34fb",
                        data, new WriteCallback() {
                            @Override
                            public void onWriteFailure(BleException exception) {
                                AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "") + " write data onWriteFailure, current " + " exception:" + exception.toString());
                            }

                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "") + " write data success, current data:" + HexUtil.formatHexString(justWrite, true));
                            }
                        });
            }
        });

    }

    /**
     * Builds a 73-byte type 0x22 frame: app_id bytes at 8 to 39 and app_key bytes at 40 to 71,
     * each cut to 32 bytes and zero-padded when shorter, with the checksum at 72. It is resent
     * every 3 seconds on a new Thread until sendLoopEnabled is cleared or the link drops.
     */
    public void sendAuthPacket(final String app_id, final String app_key) {
        if (!bleEnabled) {
            return;
        }
        final byte[] data = new byte[73];
        data[0] = 0x6A;
        data[1] = (byte) data.length;
        data[3] = 0x22;

        // getBytes uses the platform default charset, so non-ASCII text can take more bytes than
        // it has characters before the 32-byte cut. A null argument throws here.
        byte[] app_id_bytes = app_id.getBytes();
        byte[] app_key_bytes = app_key.getBytes();
        if (app_id_bytes.length < 32)
            System.arraycopy(app_id_bytes, 0, data, 8, app_id_bytes.length);
        else
            System.arraycopy(app_id_bytes, 0, data, 8, 32);
        if (app_key_bytes.length < 32)
            System.arraycopy(app_key_bytes, 0, data, 40, app_key_bytes.length);
        else
            System.arraycopy(app_key_bytes, 0, data, 40, 32);
        int checksum = 0;
        for (int i = 0; i < data.length; i++) {
            checksum ^= data[i];
        }
        data[72] = (byte) ~checksum;
        final boolean connected = BleManager.getInstance().isConnected(connectedDevice);
        if (!connected) {
            return;
        }

        // Set before the thread starts, so setSendLoopEnabled(false) right after this call does
        // stop it. A second call starts another thread, and both share this flag.
        sendLoopEnabled = true;
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (connected && sendLoopEnabled) {
                    // Each pass sleeps first, so the first auth frame goes out 3 seconds after the
                    // call.
                    SystemClock.sleep(3000);
                    if (!BleManager.getInstance().isConnected(connectedDevice)) {
                        break;
                    }

                    AppLog.logWithCaller(TAG, traceMessage("Ble write>>>>>>>>>>>>>"));
                    BleManager.getInstance().write(connectedDevice,
                            "0000fff0-0000-1000-8000-00805f9b34fb",
                            "0000fff3-0000-1000-8000-00805f9b34fb",
                            data,
                            new WriteCallback() {
                                @Override
                                public void onWriteFailure(BleException exception) {
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  + " write data onWriteFailure, current " + " exception:" + exception.toString());
                                }

                                @Override
                                public void onWriteSuccess(int current, int total, byte[] justWrite) {
                                    // The packet carries the key, so only its length is logged
                                    AppLog.logErrorAt(TAG, (connectedDevice != null ? connectedDevice.getName() : "")  +"  write data success, length:" + (justWrite != null ? justWrite.length : 0));
                                }
                            });
                }
            }
        }).start();

    }

    /**
     * synchronized covers only starting the connection; results arrive later through the callback.
     * Success replaces connectedDevice, while failure or disconnect only reports the event and
     * leaves connectedDevice as it was.
     */
    public synchronized void connect(BleDevice bleDevice_) {
        if (bleDevice_ == null) {
            return;
        }


        BleManager.getInstance().requestConnectionPriority(bleDevice_, 1);
        AppLog.logWithCaller(TAG, "RESULT_CONNECTFAIL 连接开始  bleDevice:"+bleDevice_.getName() );
        BleManager.getInstance().connect(bleDevice_, new ConnectCallback() {

            @Override
            public void onConnectFail(final BleDevice bleDevice, BleException exception) {

                AppLog.logWithCaller(TAG, "RESULT_CONNECTFAIL 连接失败  bleDevice:"+bleDevice.getName()+exception.toString() );
                if (scanCallback != null)
                    scanCallback.onStateChanged(RESULT_CONNECT_FAILED, bleDevice);
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                AppLog.logWithCaller(TAG, "连接成功   bleDevice:"+bleDevice.getName()+ "gatt:"+gatt );
                // Stored before the listener is told, so a listener that sends right away on
                // RESULT_CONNECTED finds the device set.
                connectedDevice = bleDevice;
                if (null != scanCallback) {
                    AppLog.logWithCaller(TAG, "RESULT_CONNECTED 连接成功  bleDevice:"+bleDevice.getName() );
                    scanCallback.onStateChanged(RESULT_CONNECTED, bleDevice);
                }else
                {
                    AppLog.logWithCaller(TAG, "RESULT_CONNECTED 连接成功  mBleScanBack==null :"+bleDevice.getName() );
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {

                // connectedDevice is not cleared here; senders rely on isConnected to notice the
                // drop.
                if (null != scanCallback) {
                    AppLog.logErrorAt(TAG,"RESULT_DISCONNECTED 连接失败  bleDevice:"+bleDevice.getName()+"   status:"+status);
                    scanCallback.onStateChanged(RESULT_DISCONNECTED, bleDevice);
                }

            }

            @Override
            public void onStartConnect() {

            }
        });

    }


    /**
     * Clears the three loop flags first so running loops exit at their next check. It then
     * disconnects and tears down BleManager, and finally drops the listener and device.
     * getInstance() here returns this same object.
     */
    public void destroy() {
        if (!bleEnabled) {
            return;
        }
        AppLog.logCaller(" destroy     uninit:");
        BleHelper.getInstance().stopHeartbeat();
        BleHelper.getInstance().stopWriteLoop();
        BleHelper.getInstance().setSendLoopEnabled(false);

        BleManager.getInstance().disconnect(connectedDevice);
        BleManager.getInstance().cancelScan();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        BleManager.getInstance().stopNotify(connectedDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff4-0000-1000-8000-00805f9b34fb");
        scanCallback = null;
        connectedDevice = null;
    }

    public BleDevice getConnectedDevice() {
        return connectedDevice;
    }


    public String getFilterName() {
        return filterName;
    }


    /**
     * Scans and connects go through the BleManager set up here, so this needs to run before
     * setScanning. It sets 20-second connect and operation timeouts and then installs the scan
     * rule.
     */
    public void startBle() {
        if (!bleEnabled) {
            return;
        }
        AppLog.logCaller(" onScanning     init:");
        BleManager.getInstance().init(WTWAT_UbiaApplication.getInstance());
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(10, 1000)// 设置连接失败重试次数
                .setConnectOverTime(20000)// 设置连接超时时长
                .setOperateTimeout(20000);
        startScan();
    }

    /**
     * Reports BleManager's view of connectedDevice, so it turns false after a drop even though
     * connectedDevice stays set.
     */
    public boolean isConnected() {
        return BleManager.getInstance().isConnected(connectedDevice);
    }

    public boolean isSendLoopEnabled() {
        return sendLoopEnabled;
    }


    /**
     * Written by the scan callbacks: onScanStarted stores the started flag, and every result sets
     * it true before the name check.
     */
    boolean scanning = false;

    /**
     * Must be called from the activity's own permission callback. Only request code 2 is handled,
     * and each granted entry is passed on by index, so a grant of coarse location starts the scan.
     * Denials are ignored, leaving no scan and no event.
     */
    public final void onRequestPermissionsResult(int requestCode,
                                                 @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0) {
                for (int index = 0; index < grantResults.length; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[index]);
                    }
                }

            }
        }
    }
}
