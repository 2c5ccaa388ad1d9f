/*
 * Runs a doorbell's main page. It shows the current day's event log, the battery icon, a WiFi
 * label and a status line, and it opens the live, settings, OSS and openClock screens. onResume
 * sets the listeners, then asks IotcDeviceManager to reconnect, refresh and send the day's logs.
 * Log records come back through ConnectionEventDispatcher callbacks, which post them to a
 * main-thread Handler. The Handler buffers each query's records, then merges them into
 * deviceInfo.alarmRecords, sorts them and passes them to the list adapter. Device callbacks change
 * the battery, WiFi and status views, and onPause and onDestroy detach what onResume attached.
 */
package com.velbevo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import callback.ApListCallback;
import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.CameraTask;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.WTWAT_DeviceIpcSettingActivity;
import com.sylato.adapter.DoorbellLogAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.CameraCallbackDispatcher.ExtendedCallback;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.manager.ConnectionEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.DateUtil2;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;
import callback.DeviceQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Doorbell device main page.
 * Shows the event log, battery level and WiFi status, and links to live view and settings.
 */
public class WTWAT_VelbevoDoorBellActivity extends BaseActivity
        implements View.OnClickListener, ParamCallback, ExtendedCallback, IotcListener {

    /**
     * Message codes shared by the callbacks and handleMessage. Codes 1 and 2 carry the first log
     * query, 4 and 5 the second, 1112 a WiFi state change and 10241 a finished scan list.
     */
    private static final int MSG_LOG_ERROR = 0;
    private static final int MSG_LOG_RECEIVED = 1;
    private static final int MSG_SYNC_COMPLETE = 2;
    private static final int MSG_REFRESH_TIMER = 3;
    private static final int MSG_LOG_PARTIAL = 4;
    private static final int MSG_LOG_PARTIAL_END = 5;
    private static final int MSG_NETWORK_CHANGE = 1111;
    private static final int MSG_WIFI_STATUS = 1112;
    private static final int MSG_WIFI_LIST_LOADED = 10241;

    // --- Network / connection ---
    private String devUid;          // Device UID
    private String devUuid;         // Device alias/UUID
    private String connStatus;      // Connection status string
    private String nickName;        // Device display name
    private String viewAccount;     // View account username
    private String viewPassword;    // View account password
    private int channel;            // Camera channel number
    /**
     * Set only in onCreate from findSession. The settings, openClock and live click branches read
     * its state field when tapped.
     */
    private IotcSession connection; // Active connection session

    // --- UI elements ---
    private ImageView backButton;           // Back button
    private TextView titleText;             // Title bar text
    private TextView watchLiveText;         // "Watch Live" / status text
    private ImageView batteryImage;         // Battery level icon
    private TextView wifiStatusText;        // WiFi status label (e.g. "WiFi Connected")
    private ListView logListView;           // Recording event list
    private TextView moreTextView;          // "More" button
    private LinearLayout settingLayout;     // Settings entry layout
    private LinearLayout ossLayout;         // OSS (cloud) info layout
    private LinearLayout openClockLayout;
    private LinearLayout bottomLayout;      // Bottom bar

    // --- Data ---
    private CameraDevice deviceInfo;                                // Device info model
    private List<AlarmRecord> deviceLogs = new ArrayList<>();       // Accumulated device recording logs
    private List<AlarmRecord> pendingLogs = new ArrayList<>();      // Batched logs pending UI update
    /**
     * Built in initViews. The handler passes it the merged, sorted alarm list after each sync.
     */
    private DoorbellLogAdapter logAdapter;                          // Recording list adapter
    /**
     * Used only in onCreate to work out how far the current day has run, which gives the query
     * window.
     */
    private Date currentTime;                                       // Current system time
    /**
     * An int is large enough: the latest possible value, at 23:59:59, is 86,399,000 ms, well under
     * the int limit of about 2.1 billion.
     */
    private int todayStartMillis;    // Milliseconds elapsed since midnight
    private int startTime;           // Recording query start time (today's midnight, epoch seconds)
    private int endTime;             // Recording query end time (start time plus one day)
    private String todayDate;        // Today's date string
    private String wifiName;         // Current connected WiFi SSID
    /**
     * Filled only by the scan-list callback in subscribeCallbacks, which replaces its contents,
     * and read by highlightCurrentWifi.
     */
    private List<IOTCProtocol.IpcEntry> wifiList = new ArrayList<>();  // Scanned WiFi list
    /**
     * Set to true at the end of onResume, and to false in onPause and onDestroy.
     */
    private boolean resumed;

    /**
     * Main message handler.
     *
     * Handled message types:
     * - MSG_LOG_RECEIVED:     Individual recording log received (what=1)
     * - MSG_SYNC_COMPLETE:    Recording list sync complete (what=2)
     * - MSG_LOG_PARTIAL:      Individual log of the second query received (what=4)
     * - MSG_LOG_PARTIAL_END:  Second query complete (what=5)
     * - MSG_WIFI_STATUS:      WiFi module status (what=1112, arg1: 0=unsupported/1=disconnected/2=connecting/3=connected/4=failed)
     * - MSG_WIFI_LIST_LOADED: WiFi scan list loaded (what=10241)
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The no-argument Handler binds to the Looper of the thread that builds the activity,
            // which is the main thread. So every list and view change made here runs on the UI
            // thread, whichever thread posted the message.
            switch (msg.what) {
                case MSG_LOG_RECEIVED: // Individual recording log received
                    // A first-query record is only buffered here. Nothing reaches the screen until
                    // MSG_SYNC_COMPLETE merges the batch.
                    AlarmRecord log = (AlarmRecord) msg.obj;
                    deviceLogs.add(log);
                    break;
                case MSG_SYNC_COMPLETE: // Recording list sync complete
                    // Merge all accumulated deviceLogs into deviceInfo.alarmRecords and refresh UI
                    deviceInfo.alarmRecords.addAll(deviceLogs);
                    // The cast needs bottomLayout's parent to be a LinearLayout. If it is not,
                    // Java throws ClassCastException here.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // Adjust bottom margin; show "More" button if more than 4 recordings
                    if (deviceLogs.size() > 4) {
                        // Example: a batch of 5 records gives a 13 dp top margin with More
                        // visible, and a batch of 4 gives 46 dp with More hidden. This test counts
                        // only the records of the batch just received.
                        params.topMargin = DensityUtil.dpToPx(WTWAT_VelbevoDoorBellActivity.this, 13);
                        moreTextView.setVisibility(View.VISIBLE);
                    } else {
                        params.topMargin = DensityUtil.dpToPx(WTWAT_VelbevoDoorBellActivity.this, 46);
                        moreTextView.setVisibility(View.GONE);
                    }
                    Collections.sort(deviceInfo.alarmRecords); // Sort by time
                    // The adapter receives deviceInfo.alarmRecords itself, after it has been
                    // merged and sorted.
                    logAdapter.setLogs(deviceInfo.alarmRecords);
                    // The buffer is emptied after merging, so the next sync does not add these
                    // records to alarmRecords a second time.
                    deviceLogs.clear();
                    // Queues MSG_REFRESH_TIMER half a second later. onPause, onResume and
                    // onDestroy remove any copy still pending.
                    sendEmptyMessageDelayed(MSG_REFRESH_TIMER, 500L);
                    break;
                case MSG_LOG_PARTIAL_END:
                    // Append pendingLogs to deviceInfo and batch-update UI
                    deviceInfo.alarmRecords.addAll(pendingLogs);
                    logAdapter.setLogs(deviceInfo.alarmRecords);
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) bottomLayout.getLayoutParams();
                    // Unlike MSG_SYNC_COMPLETE, this test counts the whole merged list. For
                    // example, 3 earlier records plus 2 new ones make 5, which shows More with the
                    // 13 dp margin.
                    if (deviceInfo.alarmRecords.size() > 4) {
                        p.topMargin = DensityUtil.dpToPx(WTWAT_VelbevoDoorBellActivity.this, 13);
                        moreTextView.setVisibility(View.VISIBLE);
                    } else {
                        p.topMargin = DensityUtil.dpToPx(WTWAT_VelbevoDoorBellActivity.this, 46);
                        moreTextView.setVisibility(View.GONE);
                    }
                    Collections.sort(deviceInfo.alarmRecords);
                    logAdapter.setLogs(deviceInfo.alarmRecords);
                    // Emptied for the same reason as deviceLogs: the next second-query batch
                    // starts from nothing.
                    pendingLogs.clear();
                    break;
                case MSG_LOG_PARTIAL:
                    // Individual log of the second query, temporarily stored in pendingLogs
                    AlarmRecord partialLog = (AlarmRecord) msg.obj;
                    pendingLogs.add(partialLog);
                    break;
                case MSG_WIFI_STATUS: // WiFi module status update
                    // arg1 is the command argument passed to onResultP0. A value outside 0 to 4
                    // leaves the label as it was.
                    switch (msg.arg1) {
                        case 0: // WiFi not supported
                            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_BuZhiChiwifi));
                            break;
                        case 1: // WiFi not connected
                            wifiStatusText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie)
                                    + "WiFi");
                            break;
                        case 2: // Connecting
                            wifiStatusText.setText("WiFi"
                                    + getText(R.string.MyCameraFcammaxmaxproStringMix_LianJieZhong));
                            break;
                        case 3: // Connected
                            // State 3 does not set the label here. It stores msg.obj in wifiName
                            // and requests a scan. The background changes only when
                            // onApListReceived posts MSG_WIFI_LIST_LOADED and highlightCurrentWifi
                            // finds a matching entry.
                            wifiName = (String) msg.obj;
                            IotcDeviceManager.getInstance().requestWifiList(devUid);
                            break;
                        case 4: // Connection failed
                            wifiStatusText.setText("WiFi"
                                    + getText(R.string.MyCameraFcammaxmaxproStringMix_WIFILianJieSB));
                            break;
                    }
                    break;
                case MSG_WIFI_LIST_LOADED: // WiFi scan list loaded
                    highlightCurrentWifi();
                    break;
            }
        }
    };

    /**
     * Highlights the currently connected WiFi.
     * Traverses wifiList to find the entry whose SSID matches wifiName,
     * then sets wifiStatusText's background to the icon for that entry.
     */
    private void highlightCurrentWifi() {
        // The loop stops at the first entry whose trimmed SSID equals wifiName. If nothing
        // matches, or wifiName is empty or null, the label background is left unchanged.
        for (int i = 0; i < wifiList.size(); i++) {
            IOTCProtocol.IpcEntry entry = wifiList.get(i);
            if (!StringUtils.isEmpty(wifiName) && wifiName.equals(StringUtils.trimSsid(entry.ssid))) {
                wifiStatusText.setBackgroundResource(DeviceChecker.getModelIcon(entry.signal));
                break;
            }
        }
    }

    /**
     * This empty callback, like the other empty ones below, is required by the implemented
     * interfaces, and this page does nothing with its arguments.
     */
    @Override
    public void onResultA0(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onResultB0(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onExtResultC0(String did, int command, int paramType) {
    }

    /**
     * Handles device parameter change notifications.
     *
     * @param fromDid  Device UID
     * @param resultType Result type: 10496 = battery update; 0 = modification success; other values = failure
     * @param command    Command type (battery level for 10496); 4674 = modification result
     */
    @Override
    public void onResultD(final String fromDid, final int resultType, final int command) {
        // Acts only when this activity is on top (compared by simple class name) and the call is
        // for this page's device. fromDid must not be null, or equals throws.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && fromDid.equals(devUid)) {
            // runOnUiThread runs the body at once when already on the UI thread and queues it
            // otherwise, so the view changes below always happen on the UI thread.
            runOnUiThread(new Runnable() {

                public void run() {
                    // Handle battery level update (resultType == 10496)
                    if (deviceInfo != null && resultType == 10496) {
                        // Only the low byte of command is used, giving a level from 0 to 255.
                        // Example: 0x1A64 & 0xff = 0x64 = 100. When getBatteryIcon returns -1, the
                        // icon is left as it was.
                        int level = command & 0xff;
                        int res = AddDeviceDrawableHelper.getBatteryIcon(level);
                        // The icon changes only for models that are not simple, and only once
                        // initViews has assigned batteryImage.
                        if (res != -1 && !DeviceModelGroups.isSimpleModel() && batteryImage != null) {
                            batteryImage.setImageResource(res);
                        }
                    } else if (deviceInfo != null && command == 4674) { // Modification result
                        // Reached only when resultType is not 10496 and command is 4674. A null
                        // deviceInfo skips both branches, so no message is shown.
                        if (resultType == 0) {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong); // "Modification successful"
                        } else {
                            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai); // "Modification failed"
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onExtDataE0(String fromDid, byte[] data, int typeCode, int packetIndex, int subIndex, int totalLength, int storedBytes) {
    }

    @Override
    public void onExtInfoG0(String did, String groupId, int channelId, int longValue, int intValue) {
    }

    @Override
    public void onResultH(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onToggleI(boolean isOpen) {
    }

    @Override
    public void onDataK0(DeviceStatus status) {
    }

    @Override
    public void onDataL(String did, NvrUpdateInfo nvrUpdateInfo) {
    }

    @Override
    public void onDataL0(String did, String fwVersion, String recoverInfo, String otaCheckInfo,
            String firmwareVersion, String hardwareVersion, String modelName, byte[] hwInfoBuf) {
    }

    @Override
    public void onExtToggleM(boolean isOpen) {
    }

    @Override
    public void onToggleM0(boolean isOpen) {
    }

    @Override
    public void onExtInfoN0(String did, String fwVersion, String packaging, int bootFrequency,
            int stopFrequency, int recordInterval, int slotInterval, int videoBitRate, int rVBitRate,
            int maxFrameRate, int getImgMaxFrameRate, int tfcard, int wifiStrength,
            int resolutionWidth, int resolutionHeight) {
    }

    @Override
    public void onResultO(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onResultO0(String fromDid, int resultType0, int resultType1) {
    }

    /**
     * Forwards the WiFi module status to the handler.
     */
    @Override
    public void onResultP0(String did, int command, int result) {
        // Posts through the handler so the label update happens on the UI thread. did goes in obj
        // and command in arg1, and handleMessage reads arg1 as the WiFi state; arg2, the result,
        // is not read there.
        Message msg = new Message();
        msg.what = MSG_WIFI_STATUS;
        msg.obj = did;
        msg.arg1 = command;
        msg.arg2 = result;
        handler.sendMessage(msg);
    }

    /**
     * Finds the views and wires the listeners. It reads nickName and deviceInfo, so the title and
     * status text depend on whether those are set when it runs. onCreate calls it once before and
     * once after reading them from the intent, and the second call shows the loaded values.
     */
    public void initViews() {
        if (!DeviceModelGroups.hasThemedTitleBar()) {
            findViewById(R.id.title_father).setBackgroundColor(getResources().getColor(R.color.bg5)); // Set title bar background
        }
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(nickName); // Set device display name
        findViewById(R.id.left_ll).setOnClickListener(this);
        batteryImage = (ImageView) findViewById(R.id.door_bell_battery_img); // Battery level icon
        watchLiveText = (TextView) findViewById(R.id.watch_live_tv); // Watch live / status text
        wifiStatusText = (TextView) findViewById(R.id.door_bell_wifi_img); // WiFi status label
        watchLiveText.setOnClickListener(this);
        moreTextView = (TextView) findViewById(R.id.more_tv);
        moreTextView.setOnClickListener(this);
        bottomLayout = (LinearLayout) findViewById(R.id.bottom_ll);

        if (deviceInfo != null) { // Display operation hint based on device mode
            // Only mode 2 gets the live text. Mode 0 and every other mode get the same sleeping
            // text.
            if (deviceInfo.mode == 2) {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian)); // "Watch Live"
            } else if (deviceInfo.mode == 0) {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ)); // "Device sleeping, waking up"
            } else {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            }
        }
        logListView = (ListView) findViewById(R.id.doorbell_log_lv);
        // Each call builds a new adapter and attaches it, so the list starts empty until the next
        // sync delivers records.
        logAdapter = new DoorbellLogAdapter(this);
        logListView.setAdapter(logAdapter);
        settingLayout = (LinearLayout) findViewById(R.id.doorbell_setting_ll); // Settings entry
        ossLayout = (LinearLayout) findViewById(R.id.doorbell_oss_ll); // OSS (cloud storage) info
        openClockLayout = (LinearLayout) findViewById(R.id.doorbell_openclock_ll);
        if (deviceInfo != null) {
            deviceInfo.refreshInfo();
        }
        ossLayout.setVisibility(View.VISIBLE);
        // Tapping any row opens the log page with the whole deviceInfo, the same extras the More
        // button sends. The row's position is not passed.
        logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(WTWAT_VelbevoDoorBellActivity.this, WTWAT_VelbevoDoorBellLogInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("deviceInfo", deviceInfo);
                it.putExtras(bundle);
                startActivity(it);
            }
        });
        settingLayout.setOnClickListener(this);
        openClockLayout.setOnClickListener(this);
        ossLayout.setOnClickListener(this);
    }

    @Override
    public void onResultQ(String fromDid, int resultType0, int resultType1) {
    }

    /**
     * Subscribes to recording log callbacks and WiFi list callbacks.
     */
    public void subscribeCallbacks() {
        // Replaces any listener ConnectionEventDispatcher held, and onDestroy sets it back to
        // null. onAlarmRecordAdded feeds deviceLogs through MSG_LOG_RECEIVED and
        // MSG_SYNC_COMPLETE. onAlarmRecordRemoved feeds pendingLogs through MSG_LOG_PARTIAL and
        // MSG_LOG_PARTIAL_END.
        ConnectionEventDispatcher.getInstance().setListener(new DeviceQueryCallback() {
            /**
             * Log query result callback.
             * @param isSuccess false when the query failed
             * @param isEnd true when all records have been delivered
             * @param logRecord the delivered record when not at the end
             */
            @Override
            public void onAlarmRecordAdded(boolean isSuccess, boolean isEnd, AlarmRecord logRecord) {
                if (isSuccess) {
                    if (isEnd) {
                        handler.sendEmptyMessage(MSG_SYNC_COMPLETE);
                    } else {
                        Message mMessage = handler.obtainMessage(MSG_LOG_RECEIVED);
                        // formatDate runs before the record is posted, so the UI thread gets a
                        // record ready to show. logRecord must not be null whenever isSuccess is
                        // true and isEnd is false.
                        logRecord.formatDate(); // Format date
                        mMessage.obj = logRecord;
                        handler.sendMessage(mMessage);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOG_ERROR);
                }
            }


            @Override
            public void onAlarmRecordRemoved(boolean isSuccess, boolean isEnd, AlarmRecord logRecord) {
                if (isSuccess) {
                    if (isEnd) {
                        // The end marker carries no record. It only tells the handler to merge the
                        // pendingLogs collected so far.
                        handler.sendEmptyMessage(MSG_LOG_PARTIAL_END);
                    } else {
                        Message mMessage = handler.obtainMessage(MSG_LOG_PARTIAL);
                        logRecord.formatDate(); // Format date
                        mMessage.obj = logRecord;
                        handler.sendMessage(mMessage);
                    }
                } else {
                    handler.sendEmptyMessage(MSG_LOG_ERROR);
                }
            }
        });
        // Set WiFi scan list callback
        MessageManager.getInstance().setApListCallback(new ApListCallback() {
            @Override
            public void onApListReceived(List<IOTCProtocol.IpcEntry> ipcEntries) {
                // Clearing first means the list holds only the latest scan, never the scans before
                // it.
                wifiList.clear(); // Clear old WiFi list
                wifiList.addAll(ipcEntries);
                // The callback removes itself after one list. Later lists reach this page only
                // after subscribeCallbacks sets it again, which onResume does.
                MessageManager.getInstance().clearApListCallback();
                handler.sendEmptyMessage(MSG_WIFI_LIST_LOADED);
            }
        });
    }

    @Override
    public void onResultS(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onResultU(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onResultV(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onExtToggleW(boolean isOpen) {
    }

    @Override
    public void onExtResult(String did, int group, int p2) {
    }

    @Override
    public void onDataB1(String did, byte[] buf, int pos) {
    }

    @Override
    public void onExtData(String did, byte[] buf, int pos) {
    }

    @Override
    public void onCameraCapability(String did, String productId, String alias, int deviceType,
            int headerId, int avChannelMax, int avChannelIndex, int avChannelInfo,
            int alarmChannel, int scheCfgChannel, int sdFnChannel, int qrcodeFnChannel,
            int ledChannel, int snapFnChannel, int multiChannel, int colorMode, int endianness,
            int e0x8, int e10, int e18, int e20, int e28, int e30, int e38, int e40, int e48,
            int e50, int e58, int e60, int e68) {
    }

    @Override
    public void onPushEvent(String did, byte[] data, int len, int pos, int msgId, int ts,
            int eventType, int item, int push) {
    }

    @Override
    public void onBufferLevel(int level) {
    }

    @Override
    public void onExtDataF1(byte[] data, int len, int pos, long ts) {
    }

    @Override
    public void onRecordData(String did, byte[] data, int len, int pos, int msgId, int ts,
            int eventType, int item, int push, int p9) {
    }

    @Override
    public void onExtToggleG0(boolean isOpen) {
    }

    @Override
    public void onResultG1(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onFrame433(String did, byte[] data, int len, int pos, int msgId, int ts,
            int eventType, int item, int push) {
    }

    @Override
    public void onResultH0(String did, int resultType0, int resultType1) {
    }

    @Override
    public void onExtStateH1(String did, int type, boolean active) {
    }

    /**
     * Generic message notification callback.
     * msgType=0, param=12: changed to sleep mode.
     *
     * @param fromDid Device UID
     * @param msgType Message type
     * @param param   Message parameter
     */
    @Override
    public void onExtResultI(final String fromDid, final int msgType, final int param) {
        // Only notifications for this device, arriving while this page is on top, change the
        // screen. Any other notification is just written to the verbose log in the else branch.
        if (DeviceListFragment.isTopActivity(getClass().getSimpleName()) && fromDid.equals(devUid)) {
            if (fromDid.equalsIgnoreCase(devUid)) {
                AppLog.logVerbose("test", getClass().getSimpleName() + "   callBackMessageNotify  msgType＝" + msgType
                        + "   param＝" + param + "  did:" + fromDid);
                // Only msgType 0 is acted on, and param picks the status text. param 2 also reruns
                // the refresh sequence that onResume performs.
                if (msgType == 0) {
                    if (param == 2) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_GuanKanShiShiHuaMian)); // "Watch Live"
                                // For param 2 the order is: ask for the protect state, drop any
                                // queued WiFi status message, then reconnect. A WiFi state posted
                                // before this point therefore never reaches the label.
                                IotcDeviceManager.getInstance().requestProtectState(devUid);
                                handler.removeMessages(MSG_WIFI_STATUS);
                                IotcDeviceManager.getInstance().reconnectDevice(devUid);
                                if (!DeviceModelGroups.isSimpleModel() && deviceInfo != null) {
                                    // All three lists are emptied before the new request, so
                                    // records from the earlier sync cannot appear twice. Unlike
                                    // onResume, this request is skipped for simple models.
                                    deviceInfo.alarmRecords.clear();
                                    deviceLogs.clear();
                                    pendingLogs.clear();
                                    IotcDeviceManager.getInstance().requestDoorbellLogs(devUid,
                                            startTime, endTime, deviceInfo.isSdSupported());
                                    if (!deviceInfo.isSdSupported()) {
                                        IotcDeviceManager.getInstance().requestLocalLogs(devUid);
                                    }
                                }
                                IotcDeviceManager.getInstance().refreshDevice(devUid);
                            }
                        });
                    } else if (param == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie)); // "Connecting..."
                            }
                        });
                    } else if (param == 8) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaCuoWu)); // "Wrong password"
                            }
                        });
                    } else if (param == 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ)); // "Device sleeping, waking up"
                            }
                        });
                    } else if (param == 12) { // Changed to sleep mode
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuMian)); // "Sleep mode"
                            }
                        });
                    } else if (param == 7) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai)); // "Connection failed"
                            }
                        });
                    }
                }
            }
        } else {
            // The word return after the class name marks a notification that was ignored because
            // the page was not on top or the UID differed.
            AppLog.logVerbose("test", getClass().getSimpleName() + "return      callBackMessageNotify  msgType" + "＝" + msgType + "   param＝" + param + "  did:" + fromDid);
        }
    }

    @Override
    public void onResultK(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onExtResultZ0(int result) {
    }

    @Override
    public void onDataK0Bytes(String did, byte[] buf, int pos) {
    }

    @Override
    public void onCameraAdvanceInfo(String did, String productId, String alias, int deviceType,
            int headerId, int avChannelMax, int avChannelIndex, int avChannelInfo,
            int alarmChannel, int scheCfgChannel, int sdFnChannel, int qrcodeFnChannel,
            int ledChannel, int snapFnChannel, int multiChannel, int colorMode, int endianness,
            int e0x8, int e10, int e18, int e20, int e28, int e30, int e38, int e40, int e48,
            int e50, int e58, int e60,
            byte[] e68, String e70, String e78, String e80, String e88, String e90, int e98) {
    }

    @Override
    public void onExtDataM0(String did, byte[] buf, int pos, long ts, int frameType,
            int frameSeq, int eventType, int eventSeq) {
    }

    @Override
    public void onToggleO(boolean isOpen) {
    }

    @Override
    public void onResultLowerO0(String did, int result, int errCode) {
    }

    @Override
    public void onClick(View v) {
        // Branches are chosen by view id. The settings, openClock and live branches share the same
        // mode-then-session gate before doing anything.
        int vId = v.getId();
        if (vId == R.id.more_tv) { // View more
            Intent intent = new Intent(WTWAT_VelbevoDoorBellActivity.this,
                    WTWAT_VelbevoDoorBellLogInfoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("deviceInfo", deviceInfo);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (vId == R.id.doorbell_oss_ll) { // OSS info
            // The OSS branch checks neither mode nor session. With a null deviceInfo the tap does
            // nothing.
            CameraDevice camera = deviceInfo;
            Bundle bundle = new Bundle();
            if (camera != null) {
                bundle.putString("dev_uid", camera.uid);
                bundle.putString("dev_uuid", camera.alias);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setFlags(65536);
                intent.setClass(this, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
                startActivity(intent);
            }
        } else if (vId == R.id.doorbell_openclock_ll) {
            CameraDevice camera = deviceInfo;
            if (camera != null) {
                int mode = camera.mode;
                // Modes 2 and 0 fall through to the session check below. Any other mode starts a
                // CameraTask, returns, and shows the sleeping hint toast only when the mode is 12.
                if (mode != 2 && mode != 0) {
                    // Not connected: start a reconnect task
                    ExecutorHelper.instance.execute(new CameraTask(camera));
                    if (deviceInfo.mode == 12) {
                        MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
            }
            IotcSession session = connection;
            // The action runs only when a session exists and its state field equals 2. In every other
            // case, including a null connection, the sleeping hint is shown instead.
            if (session != null && session.state == 2) {
                if (camera != null) {
                    // With a null deviceInfo the mode check is skipped, and even a session in
                    // state 2 leads to no call here, so the tap has no effect.
                    IotcDeviceManager.getInstance().wakeDevice(deviceInfo.uid);
                }
            } else {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            }
        } else if (vId == R.id.doorbell_setting_ll) {
            CameraDevice camera = deviceInfo;
            if (camera != null) {
                int mode = camera.mode;
                // Same gate as the openClock branch: a mode other than 2 or 0 starts a CameraTask
                // and returns; mode 12 also shows the sleeping toast.
                if (mode != 2 && mode != 0) {
                    ExecutorHelper.instance.execute(new CameraTask(camera));
                    if (deviceInfo.mode == 12) {
                        MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
            }
            IotcSession session = connection;
            if (session != null && session.state == 2) {
                if (camera != null) {
                    // The settings screen receives dev_uuid, dev_uid and, under From, this class's
                    // simple name, all as strings.
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uuid", devUuid);
                    bundle.putString("dev_uid", devUid);
                    bundle.putString("From", getClass().getSimpleName());
                    intent.putExtras(bundle);
                    intent.setClass(WTWAT_VelbevoDoorBellActivity.this, WTWAT_DeviceIpcSettingActivity.class);
                    startActivity(intent);
                }
            } else {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            }
        } else if (vId == R.id.left_ll) {
            finish();
        } else if (vId == R.id.watch_live_tv) {
            CameraDevice camera = deviceInfo;
            if (camera != null) {
                int mode = camera.mode;
                if (mode != 2 && mode != 0) {
                    // The same gate again. Example: mode 12 starts a CameraTask, shows the
                    // sleeping toast and returns without opening live view, while mode 5 starts
                    // the task and returns silently.
                    ExecutorHelper.instance.execute(new CameraTask(camera));
                    if (deviceInfo.mode == 12) {
                        MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
                    }
                    return;
                }
            }
            IotcSession session = connection;
            if (session != null && session.state == 2) {
                // startStream is called with the UID before the extras are built and live view is started.
                // It is reached only past the mode and session checks above.
                IotcDeviceManager.getInstance().startStream(devUid, 1);
                // The live page gets the connection values this page read in onCreate, passed on
                // unchanged, plus the channel number.
                Bundle bundleWatch = new Bundle();
                bundleWatch.putString("dev_uid", devUid);
                bundleWatch.putString("dev_uuid", devUuid);
                bundleWatch.putString("dev_nickName", nickName);
                bundleWatch.putString("conn_status", connStatus);
                bundleWatch.putString("view_acc", viewAccount);
                bundleWatch.putString("view_pwd", viewPassword);
                bundleWatch.putInt("camera_channel", channel);
                // The key isdoolbeel is written exactly as shown, so any code that reads it must
                // use the same spelling.
                bundleWatch.putInt("isdoolbeel", 100);

                if (DeviceModelGroups.isCallOnLive()) {
                    bundleWatch.putInt("isReceiveCall", 1);
                    bundleWatch.putBoolean("isLive", true);
                }
                Intent intentLive = new Intent();
                intentLive.putExtras(bundleWatch);
                intentLive.setClass(WTWAT_VelbevoDoorBellActivity.this, WTWAT_LiveViewYLianIPCActivity.class);
                startActivity(intentLive);
            } else {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            }
        }
    }

    /**
     * Network state broadcast receiver.
     * When network state changes, sends MSG_NETWORK_CHANGE message.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) { // Network state change action
                // Removing before sending keeps at most one MSG_NETWORK_CHANGE queued when several
                // connectivity broadcasts arrive close together.
                handler.removeMessages(MSG_NETWORK_CHANGE);
                handler.sendEmptyMessage(MSG_NETWORK_CHANGE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wtwlayout_activity_velbevo_doorbell); // Load layout
        initViews(); // Initialize views
        // getExtras must not return null here, or the next line throws. A missing string key gives
        // null, and a missing camera_channel gives 0.
        Bundle data = getIntent().getExtras();
        this.devUid = data.getString("dev_uid");
        this.devUuid = data.getString("dev_uuid");
        this.connStatus = data.getString("conn_status");
        this.nickName = data.getString("dev_nickName");
        this.viewAccount = data.getString("view_acc");
        this.viewPassword = data.getString("view_pwd");
        this.channel = data.getInt("camera_channel");
        this.nickName = data.getString("dev_nickName");

        // deviceInfo stays null when the cache has no entry for devUid. The click and resume paths
        // test for that before using it.
        this.deviceInfo = DeviceListFragment.findDeviceInCache(devUid);
        // Example: at 10:30:15 local time, todayStartMillis is (36000 + 1800 + 15) * 1000 =
        // 37,815,000. startTime is the current epoch second minus 37,815, which is local midnight,
        // and endTime adds 86,400. Date's hour fields use the device's time zone, so the window
        // follows local days.
        this.currentTime = new Date();

        // Milliseconds elapsed since midnight
        todayStartMillis = (currentTime.getHours() * 3600 + currentTime.getMinutes() * 60 + currentTime.getSeconds()) * 1000;
        // Recording query start time: today's midnight, in epoch seconds
        startTime = (int) ((System.currentTimeMillis() - todayStartMillis) / 1000);
        // Calculate end time for recording query: start time plus 24 hours (86400 seconds)
        endTime = startTime + 24 * 3600;

        todayDate = DateUtil2.formatDateUtcToLocal(System.currentTimeMillis()); // Format today's date

        // Looked up once. A session that IotcDeviceManager creates later is not picked up by this
        // field.
        this.connection = IotcDeviceManager.getInstance().findSession(devUid);
        initViews(); // Initialize view controls
        // Registered here and again in onResume, and onDestroy removes it.
        IotcDeviceManager.getInstance().registerCallback(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lowers the record window for this UID back to 10, undoing the 200 that onResume sets.
        IotcDeviceManager.getInstance().setRecordWindow(devUid, 10);
        IotcDeviceManager.getInstance().removeListener(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(null);
        // Detaches the log listener so records that arrive late no longer post into this page's
        // handler.
        ConnectionEventDispatcher.getInstance().setListener(null);
        handler.removeCallbacksAndMessages(null);
        resumed = false;
        handler.removeMessages(MSG_REFRESH_TIMER);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Dropping the pending MSG_REFRESH_TIMER keeps a queued tick from being handled while the
        // page is paused.
        handler.removeMessages(MSG_REFRESH_TIMER);
        // The WiFi-list callback holds this page; subscribeCallbacks sets it again on resume.
        MessageManager.getInstance().clearApListCallback();
    }

    @Override
    protected void onResume() {
        // The base class receives deviceInfo, which may be null, before any listener below is set.
        super.resumeDeviceConnection(deviceInfo);
        if (deviceInfo != null) {
            // Mode 12 only shows a toast, and mode 0 sets the connecting text. Any other mode
            // keeps the text initViews chose.
            if (deviceInfo.mode == 12) {
                MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXiuMianHuanXingZ));
            } else if (deviceInfo.mode == 0) {
                watchLiveText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiLianJie));
            }
        }
        // The listeners are set before the requests below are sent, so the first log and WiFi
        // results have somewhere to arrive.
        subscribeCallbacks();
        IotcDeviceManager.getInstance().registerCallback(this);
        IotcDeviceManager.getInstance().notifyPlayInterface(this);
        IotcDeviceManager.getInstance().requestProtectState(devUid);
        IotcDeviceManager.getInstance().reconnectDevice(devUid);
        if (deviceInfo != null) {
            // Emptying all three lists before the request means each resume rebuilds the day's log
            // rather than adding to the old one.
            deviceInfo.alarmRecords.clear();
            deviceLogs.clear();
            pendingLogs.clear();
            // startTime and endTime were computed once in onCreate, so a page resumed after
            // midnight still asks for the day on which it was created.
            IotcDeviceManager.getInstance().requestDoorbellLogs(devUid, startTime, endTime, deviceInfo.isSdSupported());
            // requestLocalLogs is issued only for devices whose isSdSupported() is false.
            if (!deviceInfo.isSdSupported()) {
                IotcDeviceManager.getInstance().requestLocalLogs(devUid);
            }
        }
        IotcDeviceManager.getInstance().refreshDevice(devUid);
        IotcDeviceManager.getInstance().setRecordWindow(devUid, 200);
        resumed = true;
        // Clears any refresh tick left over from before the pause. The next MSG_SYNC_COMPLETE
        // schedules a new one.
        handler.removeMessages(MSG_REFRESH_TIMER);
    }

    @Override
    public void onExtResultQ(String fromDid, int resultType0, int resultType1) {
    }

    @Override
    public void onExtEventS(String did, String productId, String alias, int deviceType,
            int headerId, int avChannelMax, int avChannelIndex, int avChannelInfo,
            int alarmChannel, int scheCfgChannel, int sdFnChannel, int qrcodeFnChannel,
            int ledChannel, int snapFnChannel, int multiChannel, int colorMode, int endianness,
            int e0x8, int e10, int e18, int e20, int e28, int e30, int e38, int e40, int e48,
            int e50, int e58, int e60,
            byte[] e68, String e70, String e78, String e80, String e88, String e90, int e98) {
    }

    @Override
    public void onExtResultT0(String fromDid, int resultType0, int resultType1, int resultType2,
            int resultType3, int resultType4, int resultType5, int resultType6) {
    }

    /**
     * Frame callback left empty. This page plays no video itself and hands live view to
     * WTWAT_LiveViewYLianIPCActivity.
     */
    @Override
    public void onExtDataU0(String fromDid, byte[] sessType, int pType, int ts, int dataSize,
            int bufLen, int frameType, AvFrame frame) {
    }

    @Override
    public void onResultX0(String fromDid, int resultType0, int resultType1) {
    }

}
