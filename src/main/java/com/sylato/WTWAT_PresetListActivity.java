/*
 * Requests the preset list of one camera or NVR channel and shows it in a list, with a spinner
 * dialog while the list loads. onCreate builds the views and an adapter over presetList, then
 * initData finds the target device in DeviceListFragment.cameraList. onResume registers this
 * activity with CameraSessionManager, clears the list, asks for presets after 500 ms and shows the
 * dialog. Replies come back through onExtStateH1: a false state carries one preset, which
 * presetHandler appends, and a true state marks the end, which closes the dialog and refreshes the
 * list. onExtInfoG0 updates the entry with id 31, onFrame433 forwards to dataHandler, and every
 * other callback here has an empty body.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.PresetListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the preset list of a device or NVR channel.
 */
public class WTWAT_PresetListActivity extends BaseActivity implements
        View.OnClickListener, CameraCallbackDispatcher.ParamCallback, CameraCallbackDispatcher.ExtendedCallback {
    private static String TAG = "WTWAT_PresetListActivity";
    private ImageView backImage, refreshImage, addImage;
    private ListView listView;
    private TextView titleView;
    private RelativeLayout alarmListLayout;
    private ProgressDialog progressDialog;
    private LinearLayout noSmartHomeTips;

    /**
     * Channel index from the intent, or -1 when none was given; it is sent with every preset
     * request and passed on to the edit screen.
     */
    private int nvrChannel;
    /**
     * When set to something other than -1 and different from nvrChannel, this number is matched
     * against the channel list instead of nvrChannel, while requests still use nvrChannel.
     */
    private int nvrConversionChannel;
    /**
     * Shared by the adapter and both handlers. It is cleared before each request and refilled one
     * entry per reply, so it only reflects the latest request.
     */
    private List<ListEntry> presetList = new ArrayList<ListEntry>();
    PresetListAdapter adapter;
    /**
     * Stays null when no camera matches the uid or no channel matches; the request paths check for
     * null, but openEditActivity and presetHandler do not.
     */
    private CameraDevice device = null;
    private ProgressBar listProgressBar;
    /**
     * Holds the entry last passed to setSelectedPreset or setEditingPreset.
     */
    ListEntry presetInfo;

    /**
     * Needs initViews to have run first, because it attaches the adapter to listView.
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        String devUuid = bundle.getString("dev_uuid");
        String devUid = bundle.getString("dev_uid");
        nvrChannel = bundle.getInt("nvrChannel", -1);
        nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);

        // Only the first camera whose uid matches, ignoring case, is used; the break at the end of
        // the if stops the scan.
        for (CameraDevice model : DeviceListFragment.cameraList) {
            if (devUid.equalsIgnoreCase(model.uid)) {
                List<CameraDevice> channelList = model.getChannelList();
                // An NVR with channels is searched by channel number; a camera without channels,
                // or a call with no nvrChannel, uses the camera entry itself.
                if (channelList != null && channelList.size() > 0
                        && nvrChannel >= 0) {
                    for (int i = 0; i < channelList.size(); i++) {
                        // Example: nvrChannel 2 with nvrConversionChannel -1 matches channel 2;
                        // with nvrConversionChannel 5 it matches channel 5; with
                        // nvrConversionChannel 2 it still matches 2.
                        int conversionChannel = nvrChannel;
                        if (nvrConversionChannel != -1
                                && nvrConversionChannel != nvrChannel) {
                            conversionChannel = nvrConversionChannel;
                        }
                        if (channelList.get(i).getChannel() == conversionChannel) {
                            device = channelList.get(i);
                            break;
                        }
                    }
                } else {
                    device = model;
                }

                break;
            }
        }
        // Replaces the adapter made in onCreate with one built on the application context; both
        // wrap the same presetList, so no entries are lost.
        adapter = new PresetListAdapter(getApplicationContext(), this,
                presetList);
        listView.setAdapter(adapter);

        // Sets the window title; the visible title bar text is set separately in initViews.
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
    }

    /**
     * Looks up every view this activity later touches, so it must run before anything reads
     * listView, refreshImage or the progress widgets.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        titleView
                .setText(getResources()
                        .getString(
                                R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiSheZhi));

        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);

        refreshImage = (ImageView) findViewById(R.id.right_image2);
        refreshImage
                .setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshImage.setVisibility(View.VISIBLE);

        addImage = (ImageView) findViewById(R.id.right_image);
        addImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
        // The add button is hidden, and onClick has no case for it, so its listener only reaches
        // the default branch.
        addImage.setVisibility(View.GONE);

        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        addImage.setOnClickListener(this);

        listView = (ListView) findViewById(R.id.list);
        alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
        noSmartHomeTips = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
        listProgressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

        TextView textView = (TextView) findViewById(R.id.textView1);
        textView.setText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiLieBiao);

    }

    @Override
    public void onClick(View v) {
        // Refresh repeats the onResume sequence without the delay: a new dialog, an empty list,
        // then a new request whose end is signalled through onExtStateH1.
        switch (v.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.right_image2:
                showProgressDialog();
                // The list is cleared and the adapter notified before the request, so entries from
                // the previous load are not shown next to the new ones.
                presetList.clear();
                adapter.notifyDataSetChanged();
                if (device != null) {
                    CameraSessionManager.getInstance().requestPresetList(device.uid, nvrChannel);
                }
            default:
                break;
        }

    }

    /**
     * The order matters: the layout must be inflated before initViews, and initViews before
     * initData.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_alarm_area_list);
        initViews();
        presetList.clear();
        // Built with this activity as both context and callback owner; initData replaces it
        // shortly after.
        adapter = new PresetListAdapter(WTWAT_PresetListActivity.this,
                WTWAT_PresetListActivity.this, presetList);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        initData();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        // Dropping the reference makes later callbacks that check device skip their requests.
        if (device != null) {
            device = null;
        }
    }

    @Override
    public void onResultA0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultB0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultD(String uid, int cmd, int result) {

    }

    @Override
    public void onResultG1(String uid, int cmd, int result) {

    }

    @Override
    public void onExtDataE0(String uid, byte[] data, int value1, int value2, int value3, int value4,
                               int value5) {

    }

    @Override
    public void onResultH(String uid, int cmd, int result) {

    }

    @Override
    public void onToggleI(boolean state) {

    }

    @Override
    public void onDataK0(DeviceStatus deviceStatus) {

    }

    @Override
    public void onDataL(String uid, NvrUpdateInfo nvrUpdateInfo) {

    }

    @Override
    public void onDataL0(String uid, String ddnsPlatform, String userName,
                           String enable, String port, String serverAddr,
                           String serverPort, byte[] info) {

    }

    @Override
    public void onToggleM0(boolean state) {

    }

    @Override
    public void onToggleO(boolean state) {

    }

    @Override
    public void onExtInfoN0(String uid, String model, String version, int value1, int value2,
                               int value3, int value4, int value5, int value6, int value7, int value8,
                               int value9, int value10, int value11, int value12) {

    }

    @Override
    public void onResultH0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultK(String uid, int cmd, int result) {

    }

    @Override
    public void onResultO(String uid, int cmd, int result) {

    }

    @Override
    public void onResultO0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultP0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultQ(String uid, int cmd, int result) {

    }

    @Override
    public void onResultS(String uid, int cmd, int result) {

    }

    @Override
    public void onExtToggleM(boolean state) {

    }

    @Override
    public void onResultU(String uid, int cmd, int result) {

    }

    @Override
    public void onDataB1(String uid, byte[] data, int length) {

    }

    @Override
    public void onDataK0Bytes(String uid, byte[] data, int length) {

    }

    @Override
    public void onCameraCapability(String uid, String model, String version, int value1, int value2,
                                   int value3, int value4, int value5, int value6, int value7, int value8,
                                   int value9, int value10, int value11, int value12, int value13,
                                   int value14, int value15, int value16, int value17, int value18,
                                   int value19, int value20, int value21, int value22, int value23,
                                   int value24, int value25, int value26, int value27) {

    }

    @Override
    public void onExtDataF1(byte[] data, int value1, int value2, long timestamp) {

    }

    @Override
    public void onRecordData(String uid, byte[] data, int value1, int value2, int value3, int value4,
                            int value5, int value6, int value7, int value8) {

    }

    @Override
    public void onExtToggleW(boolean state) {

    }

    @Override
    public void onResultV(String uid, int cmd, int result) {

    }

    /**
     * Packs the frame fields under the keys dataHandler reads. The handler is copied to a local
     * first, so onKeyDown setting the field to null between the check and the send cannot cause a
     * null dereference.
     */
    @Override
    public void onFrame433(String uid, byte[] rawData, int what, int editCmd, int allCounts,
                          int bufLen, int endFlag, int index, int cmdType) {
        Handler handler = dataHandler;
        if (handler != null) {
            Bundle b = new Bundle();
            b.putByteArray("data", rawData);
            b.putInt("EditCmd", editCmd);
            b.putInt("AllCounts", allCounts);
            b.putInt("EndFlag", endFlag);
            Message m = new Message();
            m.what = what;
            m.setData(b);
            handler.sendMessage(m);
        }
    }

    @Override
    public void onResultLowerO0(String uid, int cmd, int result) {

    }

    @Override
    public void onResultX0(String uid, int cmd, int result) {

    }

    @Override
    public void onExtResultC0(String uid, int cmd, int result) {

    }

    @Override
    public void onExtData(String uid, byte[] data, int length) {

    }

    @Override
    public void onCameraAdvanceInfo(String uid, String model, String version, int value1, int value2,
                             int value3, int value4, int value5, int value6, int value7, int value8,
                             int value9, int value10, int value11, int value12, int value13, int value14,
                             int value15, int value16, int value17, int value18, int value19, int value20,
                             int value21, int value22, int value23, int value24, int value25, int value26,
                             byte[] data, String text1, String text2, String text3, String text4,
                             String text5, int flag) {

    }

    @Override
    public void onExtDataM0(String uid, byte[] data, int value1, long timestamp, int value2,
                            int value3, int value4, int value5) {

    }

    @Override
    public void onExtToggleG0(boolean state) {

    }

    @Override
    public void onExtResult(String uid, int cmd, int result) {

    }

    @Override
    public void onExtResultI(String uid, int cmd, int result) {

    }

    @Override
    public void onExtEventS(String uid, String model, String version, int value1, int value2,
                                     int value3, int value4, int value5, int value6, int value7,
                                     int value8, int value9, int value10, int value11, int value12,
                                     int value13, int value14, int value15, int value16, int value17,
                                     int value18, int value19, int value20, int value21, int value22,
                                     int value23, int value24, int value25, int value26, byte[] data,
                                     String text1, String text2, String text3, String text4,
                                     String text5, int flag) {

    }

    @Override
    public void onExtResultT0(String uid, int value1, int value2, int value3, int value4,
                              int value5, int value6, int value7) {

    }

    @Override
    public void onExtDataU0(String uid, byte[] data, int value1, int value2, int value3, int value4,
                            int value5, AvFrame frame) {

    }

    @Override
    public void onExtResultQ(String uid, int cmd, int result) {

    }

    @Override
    public void onExtResultZ0(int code) {

    }

    @Override
    protected void onResume() {
        // Registers this activity for the session manager's callbacks before the request is sent,
        // so the replies reach onExtStateH1 and onExtInfoG0.
        CameraSessionManager.getInstance().notifyListeners(this);
        CameraSessionManager.getInstance().notifyEvent(this);
        // Clearing here keeps entries from doubling when the user returns from the edit screen,
        // because each resume asks for the whole list again.
        presetList.clear();
        adapter.notifyDataSetChanged();

        // The request waits 500 ms on dataHandler; the dialog below is shown at once and stays
        // until the end-of-list signal.
        dataHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    CameraSessionManager.getInstance().requestPresetList(device.uid, nvrChannel);
                }
            }
        }, 500);

        showProgressDialog();

        super.onResume();
    }

    public void setSelectedPreset(ListEntry info) {
        presetInfo = info;
    }

    /**
     * Makes a new dialog on each call and keeps only the newest in progressDialog; onExtStateH1
     * cancels only the dialog that the field refers to.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(WTWAT_PresetListActivity.this
                .getText(
                        R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao)
                .toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Set to true once the end-of-list signal has arrived.
     */
    private boolean loaded = false;

    final int defaultIndex = 0;
    /**
     * Created on the main thread as a field, so its messages run on the UI thread and presetList
     * is only appended there.
     */
    private Handler presetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String name = b.getString("presetName");
            int index = b.getInt("presetIndex");
            switch (msg.what) {
                // Message 2 is one preset sent by onExtStateH1. The adapter is not notified here;
                // the whole list appears when the end signal calls notifyDataSetChanged.
                case 2:
                    final ListEntry presetCfg = new ListEntry();
                    presetCfg.setTitle(name);
                    presetCfg.setId(index);
                    // On a device of type 1, the preset with index 31 also triggers a guard
                    // request; onExtInfoG0 later updates the entry with id 31 in place.
                    if (device.getType() == 1 && index == 31) {
                        CameraSessionManager.getInstance().requestPresetGuard(device.uid, nvrChannel);
                    }
                    presetList.add(presetCfg);
                    Log.i("presetInfo", "name = " + name + ", index = " + index);
                    break;
                // Codes 998, 999 and 1000 only show a short message: success, cancel success and
                // failure.
                case 998:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_BangDingChengGong);
                    break;
                case 999:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QuXiaoBangDingChengGong);
                    break;
                case 1000:
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                    break;
                default:
                    break;
            }
        }
    };

    public void setEditingPreset(ListEntry info) {
        presetInfo = info;
    }

    /**
     * Requires device to be non-null. The keys mirror those initData reads ("dev_uid",
     * "nvrChannel"), so the edit screen can find the same device; note that "dev_uuid" carries the
     * alias.
     */
    public void openEditActivity(ListEntry info) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("Activity", "WTWAT_PresetListActivity");
        bundle.putLong("db_id", device.dbId);
        bundle.putString("dev_uuid", device.alias);
        bundle.putString("dev_uid", device.uid);
        bundle.putString("view_acc", device.account);
        bundle.putString("view_pwd", device.password);
        bundle.putString("dev_nickName", device.name);
        bundle.putInt("camera_channel", device.cameraChannel);
        bundle.putInt("camera_public", device.isPublic ? 1 : 0);
        bundle.putInt("nvrChannel", nvrChannel);
        // The chosen entry travels as a Serializable under "PresetInfo".
        bundle.putSerializable("PresetInfo", info);
        intent.putExtras(bundle);
        intent.setClass(WTWAT_PresetListActivity.this,
                WTWAT_EditAlarmAreaNvrActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Setting dataHandler to null makes onFrame433 stop forwarding once the user backs out;
        // super.onKeyDown still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dataHandler = null;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Created on the main thread. Messages without "data" are logged and dropped; "requestDevice"
     * is never put by onFrame433, so nvrId is always null for those messages.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            String nvrId = b.getString("requestDevice");
            byte[] data = b.getByteArray("data");

            int EditCmd = b.getInt("EditCmd");
            int AllCounts = b.getInt("AllCounts");
            int EndFlag = b.getInt("EndFlag");

            if (data == null) {
                AppLog.log("R",
                        "-WTWAT_AlarmAreaListActivity-\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588get data var4 is null");
                return;
            }

            // The base Handler.handleMessage does nothing, so a message with data ends here after
            // its fields are read.
            super.handleMessage(msg);
        }
    };


    @Override
    public void onPushEvent(String uid, byte[] data, int value1, int value2, int value3, int value4,
                            int value5, int value6, int value7) {

    }

    /**
     * The parameters do double duty. state false means one preset, with its name in uid and its
     * index in channel; state true means the list is complete.
     */
    @Override
    public void onExtStateH1(final String uid, final int channel, boolean state) {

        // The UI work runs through runOnUiThread. If both kinds of callback come from one thread,
        // the preset messages queued earlier reach the main queue first, so every entry is added
        // before this refresh.
        if (state) {
            loaded = true;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog.isShowing())
                        progressDialog.cancel();
                    listProgressBar.setVisibility(View.GONE);

                    // An empty reply hides the list area entirely rather than showing an empty
                    // list.
                    if (presetList.size() <= 0) {
                        alarmListLayout.setVisibility(View.GONE);
                    } else {
                        alarmListLayout.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }
            });

        } else {
            // Example: onExtStateH1("Gate", 3, false) adds an entry titled "Gate" with id 3.
            Message msg = new Message();
            msg.what = 2;
            Bundle b = new Bundle();
            b.putString("presetName", uid);
            b.putInt("presetIndex", channel);
            msg.setData(b);
            presetHandler.sendMessage(msg);
        }

    }

    /**
     * Only the first entry whose id is 31 is updated; if none has arrived yet, the call changes
     * nothing. The name argument is not used.
     */
    @Override
    public void onExtInfoG0(String name, final String title, int index, final int index2, final int count) {
        // Runs on the UI thread so that it reads and changes presetList on the same thread as
        // presetHandler, which appends to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (ListEntry info : presetList) {
                    if (info.getId() == 31) {
                        info.setTitle(title);
                        // Marks the entry as selected and stores index2 and count on it; notifying
                        // the adapter before the break redraws the row at once.
                        info.setSelected(true);
                        info.setIndex(index2);
                        info.setCount(count);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

}
