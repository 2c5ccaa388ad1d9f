/*
 * Lists doorbell event records grouped by date. It works in one of two modes, chosen by the
 * SendGetLogCmd extra. When the flag is off, the records come from the alarmRecords of the
 * serialized device passed in. When it is on, a listener is registered with
 * ConnectionEventDispatcher and local logs are requested from the device by uid. Records then
 * arrive one at a time through the handler, and a completion message triggers the build. loadLogs
 * groups the records on a background executor and installs a new adapter on the UI thread. Each
 * time the window gains focus, the load or the request runs again.
 */
package com.velbevo;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import callback.DeviceQueryCallback;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.DoorbellLogAdapter2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.ConnectionEventDispatcher;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class WTWAT_VelbevoDoorBellLogInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImage;
    private TextView titleText;
    private ListView dateListView;
    private String unusedString;
    private DoorbellLogAdapter2 logAdapter;
    /**
     * Collects records streamed from the device. It is only modified on the UI thread, through the
     * handler and the runOnUiThread block.
     */
    private List<AlarmRecord> logs = new ArrayList<AlarmRecord>();
    private TreeMap<String, ArrayList<AlarmRecord>> logsByDate = new TreeMap<String, ArrayList<AlarmRecord>>();
    private boolean sendGetLogCmd;
    private CameraDevice deviceInfo;
    public ProgressOverlay2 dayPicker;
    /**
     * Created on the UI thread with the activity, so messages are handled there. Code 1 appends
     * one record and code 2 builds the list from everything received so far. Code 0 marks a failed
     * reply and does nothing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    AlarmRecord log = (AlarmRecord) msg.obj;
                    logs.add(log);
                    break;
                case 2:
                    loadLogs();
                    break;
            }
        }
    };

    /**
     * Groups a copy of the records by date on a background executor, then swaps in the lists and
     * a new adapter on the UI thread.
     */
    public void loadLogs() {
        // The copy is taken on the UI thread so the background task never iterates logs while the
        // handler is still appending to it.
        final List<AlarmRecord> snapshot = new ArrayList<AlarmRecord>(logs);
        ExecutorHelper.instance.execute(new Runnable() {

            @Override
            public void run() {
                final TreeMap<String, ArrayList<AlarmRecord>> grouped = new TreeMap<String, ArrayList<AlarmRecord>>();
                final List<AlarmRecord> sorted = new ArrayList<AlarmRecord>();
                // In device mode the records keep the order stored on the device. In request mode
                // the copy is sorted by AlarmRecord's own natural ordering.
                if (!sendGetLogCmd) {
                    if (deviceInfo != null)
                        sorted.addAll(deviceInfo.alarmRecords);
                } else {
                    sorted.addAll(snapshot);
                    Collections.sort(sorted);
                }

                // Records are bucketed by their dateText string, keeping the sorted order inside
                // each bucket. For example, dates X, Y, X give two keys, with X holding two
                // records. The TreeMap orders the keys by plain string comparison.
                for (AlarmRecord log : sorted) {
                    ArrayList<AlarmRecord> logsAtDate = grouped.get(log.dateText);
                    if (logsAtDate != null)
                        logsAtDate.add(log);
                    else {
                        logsAtDate = new ArrayList<AlarmRecord>();
                        logsAtDate.add(log);
                        grouped.put(log.dateText, logsAtDate);
                    }
                }

                WTWAT_VelbevoDoorBellLogInfoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (dayPicker != null)
                            dayPicker.hideLoading();

                        // In device mode, logs is refilled with the device's records so it matches
                        // what is shown. In request mode it already holds the streamed records.
                        if (!sendGetLogCmd) {
                            logs.clear();
                            logs.addAll(sorted);
                        }
                        logsByDate = grouped;

                        // A new adapter is built on every load instead of updating the old one.
                        logAdapter = new DoorbellLogAdapter2(WTWAT_VelbevoDoorBellLogInfoActivity.this);
                        dateListView.setAdapter(logAdapter);
                        logAdapter.setLogs(logsByDate);

                    }
                });
            }
        });

    }

    /**
     * Only works in request mode with a device present. Both collections are cleared so a repeat
     * request does not duplicate records. The listener is set before the request is sent so that
     * replies are routed here.
     */
    public void refreshLogs() {
        if (!sendGetLogCmd || deviceInfo == null)
            return;
        logs.clear();
        logsByDate.clear();
        registerLogCallback();
        IotcDeviceManager.getInstance().requestLocalLogs(deviceInfo.uid);
    }

    public void initViews() {
        if (!DeviceModelGroups.keepsLogTitleColor())
            findViewById(R.id.title_father).setBackgroundColor(getResources().getColor(R.color.bg5));
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(R.id.title);
        if (sendGetLogCmd)
            titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhiWenSuoYongHuRiZ);
        else
            titleText.setText(R.string.MyCameraFcammaxmaxproStringMix_ShiJianJiLu);
        View view = findViewById(R.id.left_ll);
        view.setOnClickListener(this);

        dateListView = (ListView) findViewById(R.id.date_lv);

        // The overlay stays up until loadLogs hides it. In request mode that only happens after a
        // completion reply.
        dayPicker = new ProgressOverlay2(this);
        dayPicker.showLoading();

    }

    public void registerLogCallback() {
        ConnectionEventDispatcher.getInstance().setListener(new DeviceQueryCallback() {

            @Override
            public void onAlarmRecordRemoved(boolean isSuccess, boolean isComplete, AlarmRecord info) {
                if (isSuccess) {
                    if (isComplete) {
                        handler.sendEmptyMessage(2);
                    } else {

                        Message message = handler.obtainMessage(1);
                        info.formatDate();
                        message.obj = info;
                        handler.sendMessage(message);
                    }

                } else {
                    handler.sendEmptyMessage(0);
                }

            }

            @Override
            public void onAlarmRecordAdded(boolean isSuccess, boolean isComplete, AlarmRecord info) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_doorbell_log_info);

        Bundle bundle = getIntent().getExtras();
        // A missing SendGetLogCmd key reads as false, which selects device mode.
        sendGetLogCmd = bundle.getBoolean("SendGetLogCmd");
        deviceInfo = (CameraDevice) bundle.getSerializable("deviceInfo");

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (sendGetLogCmd) {
            ConnectionEventDispatcher.getInstance().setListener(null);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (sendGetLogCmd)
                refreshLogs();
            else
                loadLogs();
        }
    }

}
