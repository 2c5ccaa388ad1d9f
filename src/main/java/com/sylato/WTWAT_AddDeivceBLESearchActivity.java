/*
 * Scans for BLE devices, lists those whose name contains "Hunt", and on a tap connects to the
 * chosen one with a 25-second timeout. Notification bytes from the device gather in dataBuffer,
 * and complete frames are sorted by the command byte at index 3. Identity frames give a 20-byte
 * UID that is passed to a later setup screen. 0x2B status frames answer with frame type 4 or start
 * the heartbeat, and 0x2F frames can raise a warning dialog. The connecting flag, timeoutHandler
 * and the devices list are shared by the scan callback, the notify callback and the UI. onStart
 * registers the scan callback, onResume clears the list and rescans, onPause and onStop stop
 * notifications, and onDestroy cancels the scan and clears the callback.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.blesample.BleDataBuffer;
import com.clj.blesample.BleHelper;
import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.utils.HexUtil;
import com.sylato.adapter.BleDeviceAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.DialogHelper;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingDialog;
import com.sylato.yilianap.WTWAT_VelbeVoApConnectActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveSelectWifiActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

import callback.BleStateCallback;
import callback.NotifyCallback;
import app.state.SessionState;
import exception.BleException;

public class WTWAT_AddDeivceBLESearchActivity extends BaseActivity implements View.OnClickListener {
    private static String TAG = WTWAT_AddDeivceBLESearchActivity.class.getSimpleName();

    private ImageView backImage;
    private TextView titleText;
    private ImageView rightImage;
    private TextView indicateText, suggestText;
    private TextView bleDataText;
    private BleDeviceAdapter deviceAdapter;
    private ListView deviceList;
    /**
     * Devices shown in the list, in the order result 6 reported them. containsDevice keeps MACs
     * unique, refreshScan empties the list, and the item click reads it by position.
     */
    private List<BleDevice> devices = new ArrayList<>();

    /**
     * Holds notification bytes across onCharacteristicChanged calls, so a frame split over several
     * notifications can still be parsed once getValidData can return it.
     */
    BleDataBuffer dataBuffer = new BleDataBuffer();
    private static final int REQUEST_CODE_D = 2222;
    /**
     * Set by an item tap and by startConnectTimeout. Cleared by a failed connect, the timeout,
     * dismissal of the connecting dialog, or an identity frame. The timeout handler acts only
     * while it is true.
     */
    boolean connecting = false;
    private LoadingDialog loadingDialog;

    boolean active = true;

    /**
     * Read from the launching intent in onCreate, -1 if absent. 248 and 250 pick the reply frames
     * sent to the device and the screen that receives the UID. The choose screen passes 250.
     */
    private int enterConfigWay = -1;

    ConnectTimeoutHandler timeoutHandler = new ConnectTimeoutHandler();

    /**
     * Handles message 1001, which startConnectTimeout posts 25 seconds after a connect starts.
     */
    class ConnectTimeoutHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // A late 1001 that arrives after the connect has ended, with connecting already
                // false, is ignored, so no dialog is closed and no timeout toast is shown.
                if (connecting) {
                    timeoutHandler.removeMessages(1001);
                    DialogHelper.getInstance().dismissAll();
                    connecting = false;
                    showShortText("" + WTWAT_AddDeivceBLESearchActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieChaoShi));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_ble_search);
        deviceAdapter = new BleDeviceAdapter(this);
        initViews();
        // Ends any earlier BleHelper session before this screen starts its own scan, which comes
        // later from onResume through refreshScan.
        BleHelper.getInstance().destroy();
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
    }

    private static final int RESULT_CODE_A = 0x11;
    private static final int RESULT_CODE_B = 0x012;
    public static final int RESULT_CODE_C = 0x012;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1113 is the request code used when the UID is handed on. Result 1114 from that screen is
        // passed up to this screen's caller, and this screen closes.
        if (1113 == requestCode) {
            if (1114 == resultCode) {
                this.setResult(resultCode, data);
                finish();
            }
        }
    }

    /**
     * Order: start the BLE stack, register this screen's scan callback, start scanning, then
     * enable notifications through bleCallback, so frames from a later connection reach this
     * screen.
     */
    private void startBleScan() {
        BleHelper.getInstance().startBle();
        registerScanCallback();
        BleHelper.getInstance().setScanning(true, WTWAT_AddDeivceBLESearchActivity.this);
        BleHelper.getInstance().enableNotify(bleCallback);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            exitPage();
        } else if (id == R.id.right_image || id == R.id.camera_reset_next) {
            // Rescans without clearing the list. Devices already shown stay, and containsDevice
            // blocks duplicates.
            BleHelper.getInstance().setScanning(true, WTWAT_AddDeivceBLESearchActivity.this);
            showSearchDialog();
            BleHelper.getInstance().enableNotify(bleCallback);
        } else if (id == R.id.data_write_tv) {
            showWriteDataDialog();
        } else if (id == R.id.data_clear_tv) {
            bleDataText.setText("\n  ");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through exitPage and returns true, so the default back handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Counts consecutive 0x2B frames whose status byte is 0. The sixth one makes ++noResponseCount
     * reach 6 > 5, which sends command 1 and resets the count. Any nonzero status also resets it.
     */
    int noResponseCount = 0;

    NotifyCallback bleCallback = new NotifyCallback() {

        @Override
        public void onNotifySuccess() {
            Log.e("BLE", "onNotifySuccess data success, current data:");
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            AppLog.debug("BLE", "111 WTWAT_AddDeivceBLESearchActivity onReadSuccess onCharacteristicChanged data success, current data:" + HexUtil.formatHexString(data, true));

            dataBuffer.append(data);

            // Nothing is parsed until the buffer holds more than 10 raw bytes. Smaller pieces wait
            // for further notifications.
            if (dataBuffer.getRawBufferSize() > 10) {
                byte[] validData = dataBuffer.getValidData();
                // Identity frame: the command byte at index 3 is 35, 37 or 45, and more than 28
                // bytes are needed so the UID at offsets 8 to 27 is in range.
                if (validData != null && validData.length > 28 && (validData[3] == 35 ||
                        validData[3] == 37 ||
                        validData[3] == 45
                )) {
                    // A frame that fails BleDataBuffer.verify is dropped with no reply and no
                    // screen change.
                    boolean checkOK = BleDataBuffer.verify(validData);
                    if (checkOK) {
                        // Copies bytes 8 to 27 as the UID. new String uses the platform default
                        // charset, and StringUtils.formatUid then shapes it for the next screen.
                        byte[] uid = new byte[20];
                        System.arraycopy(validData, 8, uid, 0, 20);
                        AppLog.debug("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(validData, true) + " UID " + new String(uid));

                        String s = new String(uid);

                        // The heartbeat stops before leaving the screen, whichever branch follows.
                        BleHelper.getInstance().stopHeartbeat();
                        // Way 248 goes to the AP connect screen with way 246. Any other value,
                        // including -1 and 250, goes to Wi-Fi selection with way 250.
                        if (enterConfigWay == 248) {
                            // runOnUiThread posts the dialog, timer and activity work to the main
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.getInstance().dismissAll();
                                    // Removing 1001 and clearing connecting keeps the timeout from
                                    // showing its toast after this success.
                                    timeoutHandler.removeMessages(1001);
                                    connecting = false;
                                    active = false;
                                    Intent intent = new Intent(WTWAT_AddDeivceBLESearchActivity.this, WTWAT_VelbeVoApConnectActivity.class);
                                    intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 246);
                                    intent.putExtra("SCANRESULT_STR", StringUtils.formatUid(s));

                                    startActivityForResult(intent, 1113);
                                    WTWAT_AddDeivceBLESearchActivity.this.finish();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog.hide();
                                    }
                                }
                            });

                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.getInstance().dismissAll();
                                    timeoutHandler.removeMessages(1001);
                                    connecting = false;
                                    active = false;
                                    Intent intent = new Intent(WTWAT_AddDeivceBLESearchActivity.this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
                                    intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
                                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 250);
                                    intent.putExtra("SCANRESULT_STR", StringUtils.formatUid(s));

                                    startActivityForResult(intent, 1113);
                                    WTWAT_AddDeivceBLESearchActivity.this.finish();
                                    if (loadingDialog != null) {
                                        loadingDialog.dismiss();
                                        loadingDialog.hide();
                                    }
                                }
                            });
                        }
                    }
                } else if (validData != null && validData.length > 8 && validData[3] == (byte) 0x2B) {
                    boolean checkOK = BleDataBuffer.verify(validData);
                    byte status = validData[4];
                    if (status == 0) {
                        if (++noResponseCount > 5) {
                            BleHelper.getInstance().sendCommand(1);
                            noResponseCount = 0;
                        }

                    } else {
                        noResponseCount = 0;
                        if (checkOK) {
                            // Connect status is read from byte 8 and AP status from byte 9.
                            byte connectStatus = validData[8];
                            byte apStatus = validData[9];
                            // With both statuses at 3, way 248 expects bytes 10 and 11 both to be
                            // 1, and way 250 expects byte 10 to be 0. On a match the heartbeat
                            // starts and the write loop stops. Otherwise frame type 4 is sent with
                            // payload 01 for 248 or 00 for 250. Any other way sends nothing.
                            if (connectStatus == 3 && apStatus == 3) {
                                if (enterConfigWay == 248) {
                                    if (validData[10] == 1 && validData[11] == 1) {
                                        BleHelper.getInstance().startHeartbeatLoop();
                                        BleHelper.getInstance().stopWriteLoop();
                                    } else {
                                        byte[] scmd = new byte[]{0x01};
                                        BleHelper.getInstance().sendFrame((byte) 4, scmd);
                                    }
                                } else if (enterConfigWay == 250) {
                                    if (validData[10] == 0) {
                                        BleHelper.getInstance().startHeartbeatLoop();
                                        BleHelper.getInstance().stopWriteLoop();
                                    } else {
                                        byte[] scmd = new byte[]{0x00};
                                        BleHelper.getInstance().sendFrame((byte) 4, scmd);
                                    }
                                }

                            } else if (connectStatus == 1) {
                                // Connect status 1 sends the same frame type 4 payload as a
                                // mismatch, without looking at bytes 10 and 11.
                                if (enterConfigWay == 248) {
                                    byte[] scmd = new byte[]{0x01};
                                    BleHelper.getInstance().sendFrame((byte) 4, scmd);
                                } else if (enterConfigWay == 250) {
                                    byte[] scmd = new byte[]{0x00};
                                    BleHelper.getInstance().sendFrame((byte) 4, scmd);
                                }
                            }
                            AppLog.debug("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(validData, true) + " UID ");
                        }
                    }
                } else if (validData != null && validData.length > 8 && validData[3] == (byte) 0x2F) {
                    // For 0x2F frames the warning needs a verified frame whose byte 1 is 0x10.
                    boolean checkOK = BleDataBuffer.verify(validData);
                    if (checkOK) {
                        byte cmd = validData[3];
                        byte netWorkType = validData[1];
                        if (cmd == ((byte) 0x2F) && netWorkType == 0x10) {
                            // Byte 11 is read unsigned through & 0xFF, so 0x80 to 0xFF give 128 to
                            // 255 instead of negatives. Only the value 1 shows the dialog.
                            int batteryPercent = validData[11] & 0xFF;
                            if (batteryPercent == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // All three callbacks are empty, so the dialog only
                                        // informs the user and changes no state.
                                        DialogHelper.getInstance().showConfirmDialog(WTWAT_AddDeivceBLESearchActivity.this,
                                                "" + WTWAT_AddDeivceBLESearchActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_WenXinTiShi),
                                                "" + WTWAT_AddDeivceBLESearchActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_DianLiangDiQingWeiJinKSBCDHGHDC),
                                                new DialogHelper.DialogCallback2() {
                                                    @Override
                                                    public void onDismiss() {

                                                    }

                                                    @Override
                                                    public void onConfirm() {

                                                    }

                                                    @Override
                                                    public void cancel() {
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                        Log.e("BLE", "get_rawBufferSize data success, current data:" + HexUtil.formatHexString(validData, true) + " UID ");
                    }
                }
            }
        }

        @Override
        public void onNotifyFailure(BleException bleError) {
            Log.e("BLE", "onNotifyFailure data success, current data:");
        }
    };

    /**
     * Only finishes the activity. Scan and dialog teardown happen in onDestroy.
     */
    private void exitPage() {
        finish();
    }

    /**
     * Compares getMac() case-insensitively. It keeps a device from being listed twice across repeated
     * scan callbacks.
     */
    private boolean containsDevice(BleDevice bleDevice) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getMac().equalsIgnoreCase(bleDevice.getMac())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the list and sets SessionState.IS_LOGGED_IN to false before rescanning. Since onResume
     * calls this, every return to the screen starts with an empty list.
     */
    private void refreshScan() {
        devices.clear();
        SessionState.IS_LOGGED_IN = false;
        suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
        suggestText.setVisibility(View.VISIBLE);
        startBleScan();
    }

    /**
     * Called once from onCreate. It ends by showing the search dialog, which the first scan result
     * 6 dismisses.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        rightImage = (ImageView) findViewById(R.id.right_image);
        bleDataText = (TextView) findViewById(R.id.data_ble_tv);
        if (bleDataText != null) {
            bleDataText.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
        suggestText = (TextView) findViewById(R.id.data_suggest_tv);
        deviceList = (ListView) findViewById(R.id.lv_deivce_list);

        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        // The right image is hidden, so a manual rescan comes from camera_reset_next.
        rightImage.setVisibility(View.GONE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        indicateText = (TextView) findViewById(R.id.add_device_indicate);
        indicateText.setText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeXuYaoTianJDSXJSB);
        findViewById(R.id.camera_reset_next).setOnClickListener(this);
        deviceList.setVisibility(View.VISIBLE);
        deviceList.setAdapter(deviceAdapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads devices under a lock on the list. The position check skips a tap on a row
                // that no longer exists after a clear.
                synchronized (devices) {
                    if (position < devices.size()) {
                        // Scanning stops and is cancelled before connecting. Notifications are
                        // enabled so the first frames reach bleCallback, and the 25-second timeout
                        // starts. The scan callback is registered again so connect results 5, -1
                        // and -2 reach this screen.
                        BleHelper.getInstance().setScanning(false, WTWAT_AddDeivceBLESearchActivity.this);
                        final BleDevice bleDevice = devices.get(position);
                        BleManager.getInstance().cancelScan();
                        BleHelper.getInstance().enableNotify(bleCallback);
                        connecting = true;
                        BleHelper.getInstance().connect(bleDevice);
                        startConnectTimeout();
                        registerScanCallback();
                    }
                }
            }
        });
        findViewById(R.id.data_write_tv).setOnClickListener(this);
        findViewById(R.id.data_clear_tv).setOnClickListener(this);
        showSearchDialog();
    }

    /**
     * Gives BleHelper a callback that handles each result code on the main thread. Called from
     * onStart, startBleScan and the item click.
     */
    private void registerScanCallback() {
        BleHelper.getInstance().setScanCallback(new BleStateCallback() {
            @Override
            public void onStateChanged(int result, final BleDevice bleDevice) {
                AppLog.logWithCaller("BLE", buildLogMessage("onScanning") + "onScanning data success, current data:resutl:" + result + "  bleDevice:" + bleDevice + "  connectingble:" + connecting);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Result -3 cancels the timeout and shows a toast. The connecting flag and
                        // the dialogs are left as they are.
                        if (result == -3) {
                            timeoutHandler.removeMessages(1001);
                            showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingDaKaiLanYa));

                        } else if (result == 6) {
                            // Only devices whose getName() contains "Hunt" are listed.
                            if (!containsDevice(bleDevice) && bleDevice.getName().contains("Hunt")) {
                                devices.add(bleDevice);
                                deviceAdapter.setDevices(devices);
                                deviceAdapter.notifyDataSetChanged();
                            }
                            // Every result 6 dismisses the search dialog, even for a filtered or
                            // duplicate device.
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog.hide();
                            }
                        } else if (result == -1) {
                            // A failed connect (-1) clears the timer and the flag, shows a toast
                            // and closes the dialogs. -2 below does the same without a toast.
                            timeoutHandler.removeMessages(1001);
                            connecting = false;
                            showShortText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai));
                            DialogHelper.getInstance().dismissAll();

                        } else if (result == -2) {
                            timeoutHandler.removeMessages(1001);
                            connecting = false;
                            DialogHelper.getInstance().dismissAll();

                        } else if (result == 5) {
                            // Result 5 cancels the timeout but leaves connecting true and the
                            // connecting dialog open until an identity frame arrives. It then
                            // enables notifications again and starts the status loop.
                            timeoutHandler.removeMessages(1001);
                            BleHelper.getInstance().enableNotify(bleCallback);
                            BleHelper.getInstance().startStatusLoop();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends hand-typed hex to the device. The text is trimmed and parsed by
     * HexUtil.hexStringToBytes. A null result or fewer than 9 bytes adds a notice to bleDataText.
     * For example, 18 hex digits give 9 bytes and are sent, while 16 give 8 and are rejected.
     * Accepted bytes are echoed and written with writeWithDelay.
     */
    private void showWriteDataDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View pview = inflater.inflate(R.layout.wtwlayout_hexdata, null);
        dialog.setView(pview);
        final EditText nameEdit = (EditText) pview.findViewById(R.id.camera_name_et);
        TextView cancelText = (TextView) pview.findViewById(R.id.name_change_cancel);
        TextView okText = (TextView) pview.findViewById(R.id.name_change_ok);
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = nameEdit.getText().toString().trim();
                BleHelper.getInstance().enableNotify(bleCallback);
                byte[] data = HexUtil.hexStringToBytes(value);
                if (data == null || data.length < 9) {
                    bleDataText.append("\n数据长度不足");
                } else {
                    bleDataText.append("\n 发送：" + HexUtil.formatHexString(data, true));
                    BleHelper.getInstance().writeWithDelay(data);
                }
                dialog.dismiss();
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    private void resetDeviceList() {
        devices.clear();
        suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiSouSuo));
        suggestText.setVisibility(View.VISIBLE);
    }

    // Prefixes the message with the calling frame's file, method, line and thread id.
    public static final String buildLogMessage(String msg) {
        // Index 0 is this method and index 1 is its direct caller, so index 2 is the frame one
        // step further out. The trace must hold at least three frames.
        StackTraceElement caller = new java.lang.Exception().getStackTrace()[2];
        return String.format("com.example.app  File:%s, Function:%s, Line:%d, ThreadId:%d, %s", caller.getFileName(), caller.getMethodName(), caller.getLineNumber(), Thread.currentThread().getId(), msg);
    }

    /**
     * Removing any pending 1001 before posting a new one restarts the 25 * 1000 ms timer instead
     * of adding a second one. The flag passed to the connecting dialog is true only for way 248,
     * and dismissing that dialog clears connecting and the timer.
     */
    public void startConnectTimeout() {
        connecting = true;
        timeoutHandler.removeMessages(1001);
        timeoutHandler.sendEmptyMessageDelayed(1001, 25 * 1000);
        DialogHelper.getInstance().showBleConnecting(WTWAT_AddDeivceBLESearchActivity.this, enterConfigWay == 248, new DialogHelper.DialogCallback2() {

            @Override
            public void onDismiss() {
                connecting = false;
                timeoutHandler.removeMessages(1001);
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Creates one LoadingDialog and reuses it for each rescan. It can be cancelled by touching
     * outside it, and it closes on the first result 6 or in onDestroy.
     */
    public void showSearchDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(WTWAT_AddDeivceBLESearchActivity.this);
        }
        loadingDialog.setContentText(getString(R.string.MyCameraFcammaxmaxproStringMix_SouSuo) + "...");
        loadingDialog.show();
        loadingDialog.setBackVisible(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.show();
        loadingDialog.setFinishActivity(false);
    }

    @Override
    protected void onDestroy() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog.hide();
        }
        active = false;

        // Cancels the scan and clears the scan callback before super.onDestroy.
        BleManager.getInstance().cancelScan();
        BleHelper.getInstance().setScanCallback(null);
        DialogHelper.getInstance().dismissAll();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notifications stop while the screen is paused. onResume turns them back on through
        // refreshScan and startBleScan.
        BleHelper.getInstance().stopNotify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshScan();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the callback before onResume starts scanning. startBleScan then registers it
        // once more.
        registerScanCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending timeout so no toast appears after the screen is stopped.
        timeoutHandler.removeMessages(1001);
        BleHelper.getInstance().stopNotify();
    }
}
