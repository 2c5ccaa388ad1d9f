/*
 * Shows one camera's event log for a chosen day, filtered by event kind, in a list. onResume
 * registers a log callback and asks either CameraSessionManager or IotcDeviceManager for today's
 * logs, depending on whether the cached device is a HAICH device. The date-and-filter popup opened
 * from the right header image sends the same request for another day. Replies reach the callback,
 * which only posts messages to logHandler, so logList and the adapter are changed on the main
 * thread. Raw log buffers are decoded by HaichApi.getLogInfo into a JSON array string, parsed into
 * CmdHeader rows and shown newest first.
 */
package com.sylato;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.GetHaichLogCallback_Manager;
import com.baidu.push.GetHaichLogbackInterface;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.haich.api.HaichApi;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CmdHeader;
import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.IotcSession;
import com.sylato.bean.DeviceNameInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateUtil2;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import kankan.wheel.widget.timewheeltools.ScreenInfo;
import kankan.wheel.widget.timewheeltools.DateWheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WTWAT_HAICHLogManagementInIpcActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private GetPushNoteStateCallback_Manager pushStateManager = GetPushNoteStateCallback_Manager.getInstance();
    private ImageView backImage, rightImage;
    private ListView logListView;
    /**
     * Rows shown by LogAdapter. parseLogs puts the log time in each CmdHeader's uid, the event
     * text in its name and the event type in its length.
     */
    private List<CmdHeader> logList = new ArrayList();
    private LogAdapter logAdapter;
    private TextView titleView;
    /**
     * Scratch buffer that parseLogs reuses for each entry's text, emptied at the start of every
     * loop pass.
     */
    private StringBuffer eventTextBuffer = new StringBuffer();
    private CheckBox allEventCheckBox, systemEventCheckBox, enableAlarmEventCheckBox, alarmEventCheckBox;

    private String uid;
    private IotcSession cameraDevice;
    private CameraDevice deviceInfo;
    private CmdHeader currentLog;

    View dialogView;
    private PopupWindow popupWindow;
    private Button albumButton, cancelButton;
    private DateWheelView timeWheelView;
    int selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute;
    /**
     * Day of month recorded in onResume. The dialog's confirm button compares the chosen day with
     * it to set refreshEnabled, and it stays -1 until the first onResume.
     */
    int lastDay = -1;
    /**
     * 0 when the app language is Chinese, else 1. It is passed unchanged as the last argument of
     * HaichApi.getLogInfo.
     */
    private int platformType;
    /**
     * When false, onResume neither clears the list nor requests today's logs, so a list loaded for
     * another day survives a pause and resume.
     */
    boolean refreshEnabled = true;
    // 0 all, 1 alarm, 2 enable-alarm, 3 system events
    int eventFilter = 0;

    private boolean flagL, flagM, flagN;
    private ImageView imageViewO, imageViewP, imageViewQ;

    /**
     * 初始化View.
     */
    private void initViews() {
        // 初始化视图
        uid = getIntent().getStringExtra("uid");
        // The session and the cached device info are looked up by the uid extra. deviceInfo has to
        // be found for this uid, because its name builds the title below.
        cameraDevice = CameraSessionManager.getInstance().findCamera(uid);
        deviceInfo = DeviceListFragment.findDeviceInCache(uid);
        backImage = (ImageView) findViewById(R.id.back);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.left_ll).setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(deviceInfo.name + "  " + getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJian));
        backImage.setVisibility(View.VISIBLE);
        rightImage = (ImageView) findViewById(R.id.right_image);
        rightImage.setImageResource(R.drawable.wtwsrcimage_selector_playback_date_screen);
        rightImage.setOnClickListener(this);
        rightImage.setVisibility(View.VISIBLE);
        logListView = (ListView) findViewById(R.id.push_management_msg_lv);
        // The adapter is built in onCreate before this method runs, so it is already set when
        // attached here.
        logListView.setAdapter(logAdapter);
    }

    /**
     * Wires the popup's two buttons. onClick calls this each time the dialog is rebuilt, because
     * the buttons are new objects every time.
     */
    protected void setDialogListeners() {
        albumButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 完成
                long millis = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm", timeWheelView.getTime());
                Calendar t = Calendar.getInstance();
                t.setTimeInMillis(millis);
                selectedYear = t.get(Calendar.YEAR);
                selectedMonth = t.get(Calendar.MONTH) + 1;
                selectedDay = t.get(Calendar.DAY_OF_MONTH);
                // Choosing a day other than the one recorded in onResume turns off the resume
                // refresh, and choosing that day again turns it back on. With lastDay 14, choosing
                // the 12th gives false.
                if (lastDay != selectedDay) {
                    refreshEnabled = false;
                } else {
                    refreshEnabled = true;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The old rows are dropped before the request, so rows for the new day are not
                // mixed with the old ones.
                logList.clear();
                logAdapter.notifyDataSetChanged();
                getHelper().showToastText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiJiaZai));
                // HAICH devices are queried through CameraSessionManager, and all others through
                // IotcDeviceManager, with the same date and filter.
                if (deviceInfo != null && deviceInfo.isHaichDevice) {
                    CameraSessionManager.getInstance().requestHaichLogs(uid, selectedYear, selectedMonth, selectedDay, eventFilter);
                } else {
                    IotcDeviceManager.getInstance().requestHaichLogs(uid, selectedYear, selectedMonth, selectedDay, eventFilter);
                }
            }
        });

        // Cancel only closes the popup. A filter change made through the checkboxes stays in
        // eventFilter, because onCheckedChanged updates it at once.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Date Wheel Dialog.
     */
    protected void initPopup() {
        // Must run after dialogView is inflated, since both buttons are looked up in it.
        albumButton = (Button) dialogView.findViewById(R.id.textview_dialog_album);
        cancelButton = (Button) dialogView.findViewById(R.id.textview_dialog_cancel);
        popupWindow = new PopupWindow(dialogView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Being focusable, together with a translucent black background drawable and
        // outside-touchable, lets a touch outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));

        popupWindow.setOutsideTouchable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_push_management);
        // The adapter must exist before initViews, which attaches it to the list.
        logAdapter = new LogAdapter();
        if (WTWAT_UbiaApplication.isChineseLanguage()) {
            platformType = 0;
        } else {
            platformType = 1;
        }
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 初始化回调
        registerLogCallback();
        // Today's date and time, with the month made 1-based for the log request.
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(System.currentTimeMillis());
        selectedYear = t.get(Calendar.YEAR);
        selectedMonth = t.get(Calendar.MONTH) + 1;
        selectedDay = t.get(Calendar.DAY_OF_MONTH);
        selectedHour = t.get(Calendar.HOUR_OF_DAY);
        selectedMinute = t.get(Calendar.MINUTE);
        lastDay = selectedDay;
        // Old rows are cleared only when a refresh will follow. After another day was chosen,
        // refreshEnabled is false and that day's rows stay.
        if (logList != null && logList.size() > 0 && refreshEnabled) {
            logList.clear();
            if (logAdapter != null) {
                logAdapter.notifyDataSetChanged();
            }
        }
        // 进入界面获取当前日志
        if (deviceInfo != null && deviceInfo.isHaichDevice) {
            if (refreshEnabled) {
                CameraSessionManager.getInstance().requestHaichLogs(uid, selectedYear, selectedMonth, selectedDay, eventFilter);
            }
        } else {
            if (refreshEnabled) {
                IotcDeviceManager.getInstance().requestHaichLogs(uid, selectedYear, selectedMonth, selectedDay, eventFilter);
            }
        }
    }

    /**
     * Presents logList rows. getCount treats a null list as empty.
     */
    class LogAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return logList == null ? 0 : logList.size();
        }

        @Override
        public Object getItem(int position) {
            return logList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View view;
            // Rows are recycled through the ViewHolder stored as the view tag, and a new row is
            // inflated only when no convertView is given.
            if (convertView == null) {
                holder = new ViewHolder();
                view = View.inflate(WTWAT_HAICHLogManagementInIpcActivity.this, R.layout.wtwlayout_item_haich_log, null);
                holder.titleText = (TextView) view.findViewById(R.id.timezoneName);
                holder.timeText = (TextView) view.findViewById(R.id.timezoneTime);
                holder.zoneLayout = (RelativeLayout) view.findViewById(R.id.time_zone_change_rl);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // The row is filled only when the position falls inside the current list.
            if (logList.size() > 0 && position < logList.size()) {
                CmdHeader cmdHeader = logList.get(position);
                // The event type, stored in the header's length by parseLogs, picks the colour: 18
                // gives blue, 0 to 8 red, 19 green, and any other value, negatives included,
                // black. Type 5 shows red.
                if (cmdHeader.getLength() == 18) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.blue_light));
                    holder.timeText.setTextColor(getResources().getColor(R.color.blue_light));
                } else if (cmdHeader.getLength() >= 0 && cmdHeader.getLength() <= 8) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.red));
                    holder.timeText.setTextColor(getResources().getColor(R.color.red));
                } else if (cmdHeader.getLength() == 19) {
                    holder.titleText.setTextColor(getResources().getColor(R.color.green));
                    holder.timeText.setTextColor(getResources().getColor(R.color.green));
                } else {
                    holder.titleText.setTextColor(getResources().getColor(R.color.black));
                    holder.timeText.setTextColor(getResources().getColor(R.color.black));
                }
                // The title shows the header's display name, and the second text shows its uid,
                // which parseLogs fills with the log time.
                holder.titleText.setText(cmdHeader.getDisplayName());
                holder.timeText.setText(cmdHeader.getUid());
            }
            return view;
        }

        class ViewHolder {
            TextView titleText;
            TextView timeText;
            RelativeLayout zoneLayout;
        }
    }

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs there.
     * The callback methods post here instead of touching the list themselves.
     */
    public Handler logHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 ends a stream of single rows that arrived as message 2.
                case 1:
                    logAdapter.notifyDataSetChanged();
                    Collections.reverse(logList); // 从最新到早
                    break;
                case 2:
                    // A single row is appended and the list told of it; message 1 puts the rows
                    // newest first.
                    CmdHeader ch = (CmdHeader) msg.obj;
                    logList.add(ch);
                    logAdapter.notifyDataSetChanged();
                    break;
                // Message 3 carries a full refresh buffer.
                case 3:
                    byte[] logBytes = (byte[]) msg.obj;
                    // payload length is stored at offset 8, after which a 32-byte header is added
                    int length = ByteUtil.bytesToInt(logBytes, 8);
                    // The length read at offset 8 counts only the payload, and the copy takes it
                    // plus the 32-byte header, so this check keeps the copy inside logBytes. For a
                    // 132-byte logBytes, a length of 100 copies all 132 bytes, while 101 or 0 is
                    // rejected.
                    if (length > 0 && length <= logBytes.length - 32) {
                        byte[] data = new byte[length + 32];
                        System.arraycopy(logBytes, 0, data, 0, data.length);
                        // The copied buffer, header included, is decoded into a JSON array string.
                        // parseLogs appends its entries and, because this is a refresh, reverses
                        // the list.
                        String mLogData = HaichApi.getLogInfo(0, data, data.length, platformType);
                        parseLogs(mLogData, true);
                    } else {
                        // A buffer without a valid payload still ends the refresh, by notifying
                        // and reversing the rows already held.
                        logAdapter.notifyDataSetChanged();
                        Collections.reverse(logList); // 从最新到早
                    }
                    break;

                // Same bounds check as message 3, but this buffer is only appended and the list
                // told of it. Nothing is reversed until a later refresh batch arrives.
                case 4:
                    byte[] moreLogBytes = (byte[]) msg.obj;
                    int length1 = ByteUtil.bytesToInt(moreLogBytes, 8);
                    if (length1 > 0 && length1 <= moreLogBytes.length - 32) {
                        byte[] data = new byte[length1 + 32];
                        System.arraycopy(moreLogBytes, 0, data, 0, data.length);
                        String mLogData = HaichApi.getLogInfo(0, data, data.length, platformType);
                        parseLogs(mLogData, false);
                        logAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    /**
     * Appends one CmdHeader per JSON array entry, in array order. Each entry needs time, event,
     * other and type. A missing key or non-array input throws JSONException, which stops the loop
     * but keeps the rows already added. When isRefresh is set, the list is reversed after the loop
     * even if parsing failed part way.
     */
    public void parseLogs(String mLogData, boolean isRefresh) {
        try {
            JSONArray logArray = new JSONArray(mLogData);
            for (int logIndex = 0; logIndex < logArray.length(); logIndex++) {
                eventTextBuffer.delete(0, eventTextBuffer.length());
                JSONObject logObj = (JSONObject) logArray.get(logIndex);
                String time = logObj.getString("time");
                String eventName = logObj.getString("event");
                String other = logObj.getString("other");
                int type = logObj.getInt("type");
                // The event text is the event alone when other is empty, else the event with other
                // in parentheses. Event A with other B gives A(B).
                if (StringUtils.isEmpty(other)) {
                    eventTextBuffer.append(eventName);
                } else {
                    eventTextBuffer.append(eventName + "(" + other + ")");
                }
                CmdHeader cmdHeader = new CmdHeader();
                cmdHeader.setUid(time);
                cmdHeader.setName(eventTextBuffer.toString());
                // The type is cast to short and kept in the length field, where LogAdapter reads
                // it to pick the colour.
                cmdHeader.setLength((short) type);
                logList.add(cmdHeader);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isRefresh) {
            logAdapter.notifyDataSetChanged();
            Collections.reverse(logList); // 从最新到早
        }

    }

    /**
     * Installs the callback that turns device replies into handler messages. onResume calls this
     * every time before it requests logs.
     */
    public void registerLogCallback() {
        GetHaichLogCallback_Manager.getInstance().setmCallback(new GetHaichLogbackInterface() {

            @Override
            public void GetLoginBeancallback(CmdHeader cmdHeader, boolean isOver) {
                // isOver marks the end of a per-row stream and sends message 1. Otherwise the
                // single row goes as message 2.
                if (isOver) {
                    logHandler.sendEmptyMessage(0x01);
                } else {
                    Message msg = logHandler.obtainMessage();
                    msg.obj = cmdHeader;
                    msg.what = 2;
                    logHandler.sendMessage(msg);
                    Log.i("oop", cmdHeader.getUid() + "=====" + cmdHeader.getDisplayName());

                }
            }

            @Override
            public void getAllHaichLog(byte[] logBytes, boolean isRefresh) {
                // A raw buffer goes as message 3 when isRefresh is set, else as message 4, with
                // the byte array itself as the message object.
                if (isRefresh) {
                    Message message = logHandler.obtainMessage();
                    message.what = 3;
                    message.obj = logBytes;
                    logHandler.sendMessage(message);
                } else {
                    Message message = logHandler.obtainMessage();
                    message.what = 4;
                    message.obj = logBytes;
                    logHandler.sendMessage(message);
                }
            }

            // The user-list callbacks do nothing on this screen.
            @Override
            public void getHaichUserList(DeviceNameInfo mDeviceNameInfo, boolean isOver) {

            }

            @Override
            public void delHaichUser(boolean isAdmin) {

            }

            @Override
            public void addHaichUser(boolean isSuccess) {
            }
        });


    }

    /**
     * Keeps the four filter boxes exclusive and sets eventFilter to the touched box's code.
     * Unchecking the other boxes calls this method again for each box that changes, and that inner
     * call sets eventFilter to that box's code. The outer call assigns its own code last, so its
     * code is the one that stays. Checking system while all is checked runs the all branch (filter
     * 0) and ends with filter 3. Unchecking a box still leaves that box's code in eventFilter.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        if (id == R.id.ck_all_event) {
            if (isChecked) {
                alarmEventCheckBox.setChecked(false);
                enableAlarmEventCheckBox.setChecked(false);
                systemEventCheckBox.setChecked(false);
            }
            // This re-applies the box's current state, so it changes nothing and starts no further
            // callback.
            allEventCheckBox.setChecked(isChecked);
            eventFilter = 0;
        } else if (id == R.id.ck_enablealarm_event) {
            if (isChecked) {
                alarmEventCheckBox.setChecked(false);
                allEventCheckBox.setChecked(false);
                systemEventCheckBox.setChecked(false);
            }
            enableAlarmEventCheckBox.setChecked(isChecked);
            eventFilter = 2;
        } else if (id == R.id.ck_system_event) {
            if (isChecked) {
                alarmEventCheckBox.setChecked(false);
                allEventCheckBox.setChecked(false);
                enableAlarmEventCheckBox.setChecked(false);
            }
            systemEventCheckBox.setChecked(isChecked);
            eventFilter = 3;
        } else if (id == R.id.ck_alarm_event) {
            if (isChecked) {
                allEventCheckBox.setChecked(false);
                enableAlarmEventCheckBox.setChecked(false);
                systemEventCheckBox.setChecked(false);
            }
            alarmEventCheckBox.setChecked(isChecked);
            eventFilter = 1;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_ll) {
            finish();
        } else if (id == R.id.right_image) {
            // Each press inflates a new dialog and PopupWindow, so the wheel and checkbox fields
            // are bound to the new views.
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            dialogView = inflater.inflate(R.layout.wtwlayout_haich_devicelog_choose_dialog, null);
            initPopup();
            ScreenInfo dataProvider = new ScreenInfo(this);
            timeWheelView = new DateWheelView(dialogView, 0);
            timeWheelView.screenheight = dataProvider.getHeight();
            alarmEventCheckBox = (CheckBox) dialogView.findViewById(R.id.ck_alarm_event);
            allEventCheckBox = (CheckBox) dialogView.findViewById(R.id.ck_all_event);
            systemEventCheckBox = (CheckBox) dialogView.findViewById(R.id.ck_system_event);
            enableAlarmEventCheckBox = (CheckBox) dialogView.findViewById(R.id.ck_enablealarm_event);
            Calendar t = Calendar.getInstance();
            t.setTimeInMillis(System.currentTimeMillis());
            selectedYear = t.get(Calendar.YEAR);
            // The month is kept zero-based as Calendar gives it when passed to the wheel. Confirm
            // and onResume later overwrite these fields with a 1-based month.
            selectedMonth = t.get(Calendar.MONTH);
            selectedDay = t.get(Calendar.DAY_OF_MONTH);
            selectedHour = t.get(Calendar.HOUR_OF_DAY);
            selectedMinute = t.get(Calendar.MINUTE);
            timeWheelView.initDateTimePicker(selectedYear, selectedMonth, selectedDay, selectedHour, selectedMinute);
            if (popupWindow != null) {
                popupWindow.showAtLocation(logListView, Gravity.CENTER, 0, 0);
            }
            // The boxes are set from eventFilter before their listeners are attached, so this
            // setup does not run onCheckedChanged or change the filter.
            alarmEventCheckBox.setChecked(false);
            allEventCheckBox.setChecked(false);
            enableAlarmEventCheckBox.setChecked(false);
            systemEventCheckBox.setChecked(false);
            switch (eventFilter) {
                case 0:
                    allEventCheckBox.setChecked(true);
                    break;
                case 1:
                    alarmEventCheckBox.setChecked(true);
                    break;
                case 2:
                    enableAlarmEventCheckBox.setChecked(true);
                    break;
                case 3:
                    systemEventCheckBox.setChecked(true);
                    break;

                default:
                    break;
            }
            allEventCheckBox.setOnCheckedChangeListener(this);
            systemEventCheckBox.setOnCheckedChangeListener(this);
            enableAlarmEventCheckBox.setOnCheckedChangeListener(this);
            alarmEventCheckBox.setOnCheckedChangeListener(this);
            // The buttons are wired last, because initPopup has only just looked them up in the
            // new dialog.
            setDialogListeners();
        }
    }
}
