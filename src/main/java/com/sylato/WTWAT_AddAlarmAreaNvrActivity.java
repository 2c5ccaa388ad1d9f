/*
 * Runs a screen for creating a named alarm area on a camera or on one channel of an NVR. The
 * screen first resolves the target device from the intent's uid and channel extras. On confirm it
 * sends a create command carrying the area name. Device replies come back through the session
 * manager's callbacks, which pack them into a Bundle and post them to a main-thread Handler. The
 * Handler switches on the message type and an edit sub-command, then cancels the loading dialog,
 * refreshes the list or closes the screen. sensorList is shared by the Handler, which fills it,
 * and by SensorAdapter, which displays it, so every change must be followed by
 * notifyDataSetChanged.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.SensorAdapter;
import kankan.wheel.widget.adapters.SensorListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加报警地区
 */
public class WTWAT_AddAlarmAreaNvrActivity extends BaseActivity implements View.OnClickListener,CameraCallbackDispatcher.ParamCallback {

    private static String TAG = "WTWAT_AddAlarmAreaNvrActivity";
    private ImageView backImageView;
    /**
     * Taken from the intent extras, or -1 when the extra is absent. This raw channel is what the
     * create command is sent with.
     */
    private int nvrChannel;
    /**
     * Set to -1 when absent. When it is set and differs from nvrChannel, it takes the place of
     * nvrChannel only for finding the child device.
     */
    private int nvrConversionChannel;
    private CameraDevice device = null;

    private ImageView alarmEnableImageView;
    private ListView listView;

    SensorAdapter sensorAdapter;
    SensorListAdapter sensorListAdapter;
    /**
     * Backing list of sensorAdapter, which holds the same list instance. It is only ever appended
     * to, by the Handler's 8451/3 branch.
     */
    private List<IOTCProtocol.SensorInfo> sensorList;
    private List<IOTCProtocol.SensorInfo> pendingSensors;
    private List<Integer> selectedIndexes;
    private TextView titleTextView;
    private EditText nameInput;
    private TextView confirmTextView;
    IOTCProtocol.AlarmBean alarmBean = new IOTCProtocol.AlarmBean();
    int alarmEnabled = 0;
    private ProgressDialog loadingDialog;

    final int limit = 24;


    /**
     * A negative result posts failRunnable to the UI thread. Any other result copies the reply
     * into a Bundle under the keys the Handler reads, with msg.what set to ipcid so the Handler
     * can switch on it.
     */
    @Override
    public void onFrame433(String uid, byte[] data, int ipcid, int EditCmd, int Allcounts, int SaveIndex, int Endflag, int sensortype, int result) {

        // Replies are handled only while this activity is on top, matched by simple class name;
        // onPushEvent and onRecordData have no such check.
        if(!DeviceListFragment.isTopActivity(getClass().getSimpleName())) {
            return;
        }
        AppLog.trace("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + ipcid);
        if (result < 0) {
            runOnUiThread(failRunnable);
        } else {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            bundle.putInt("Eventtype", EditCmd);
            bundle.putInt("SaveIndex", SaveIndex);
            bundle.putInt("Allcounts", Allcounts);
            //-------返回确认标记----------
            bundle.putInt("EndFlag", Endflag);
            Message message = new Message();
            message.what = ipcid;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Uses different Bundle keys from onFrame433: it writes no EndFlag, SaveIndex or Allcounts. In
     * the Handler, Bundle.getInt therefore returns 0 for those, so these messages never count as a
     * final packet or carry records. A null push_data makes the Handler drop the message.
     */
    @Override
    public void onPushEvent(String uid, byte[] push_data, int type, int id, int devSeq, int net, int arg, int result, int io) {
        AppLog.trace("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + type);
        if (result < 0) {
            runOnUiThread(failRunnable);
        } else {
            Bundle bundle = new Bundle();
            // Byte 16 of the payload, sign-extended to int, is used only when the array is longer
            // than 16 bytes; shorter or null payloads store 0.
            bundle.putInt("alarm_mode", push_data != null && push_data.length > 16 ? push_data[16] : 0);
            bundle.putByteArray("data", push_data);
            bundle.putString("requestDevice", uid);
            bundle.putInt("cmdtype", type);
            bundle.putInt("Eventtype", id);
            bundle.putInt("t_of_day_sec", devSeq);
            bundle.putInt("alarmChannel", io);
            Message message = new Message();
            message.what = type;
            message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    /**
     * Same packing as onPushEvent. The send is guarded by a null check on handler.
     */
    @Override
    public void onRecordData(String uid, byte[] push_data, int type, int id, int devSeq, int net, int arg, int len, int result, int io) {
        AppLog.trace("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + type);
        if (result < 0) {
            runOnUiThread(failRunnable);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("alarm_mode", push_data != null && push_data.length > 16 ? push_data[16] : 0);
            bundle.putString("requestDevice", uid);
            bundle.putByteArray("data", push_data);
            bundle.putInt("cmdtype", type);
            bundle.putInt("Eventtype", id);
            bundle.putInt("t_of_day_sec", devSeq);
            bundle.putInt("alarmChannel", io);
            Message message = new Message();
            message.what = type;
            message.setData(bundle);
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }

    /**
     * Dismisses the loading dialog and shows a short message. It is posted from the callbacks
     * whenever a device reply reports a negative result.
     */
    Runnable failRunnable = new Runnable() {
        public void run() {
            loadingDialog.dismiss();
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
        }
    };

    /**
     * Created as an activity field with the no-argument constructor, so it is bound to the main
     * looper and all view updates below run on the UI thread. It dispatches first on msg.what,
     * then on the Eventtype value, and uses EndFlag == 1 to mark the last packet of a reply.
     */
    private Handler handler = new Handler() {
        private int mSensorMode;

        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            String string = bundle.getString("requestDevice");

            int cmdtype = bundle.getInt("Eventtype");
            int alarmMode = bundle.getInt("SaveIndex");
            int alarmChannel = bundle.getInt("Allcounts");
            byte[] push_data = bundle.getByteArray("data");
            int Endflag = bundle.getInt("EndFlag");
            // Messages without a data array are dropped before any dispatch, even if they carry an
            // end flag. In that case the loading dialog is left as it is.
            if (push_data == null) {
                AppLog.print("R", "--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588WTWAT_SensorListActivity get data var4 is null");
                return;
            }
            switch (msg.what) {
                case 8451: {
                    AppLog.d("R", "WTWAT_SensorListActivity get cmd operation  EditCmd=" + cmdtype + "   SaveIndex = \t" + alarmMode + "   Endflag" + Endflag);

                    switch (cmdtype) {
                        case 1://删除完成
                            if (Endflag == 1) {
                                // Cancels only when the dialog is showing, so replies that arrive
                                // while no dialog is up leave it untouched.
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                                MessageUtil.showShortToast(WTWAT_AddAlarmAreaNvrActivity.this,R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                            }
                            break;

                        case 2://添加或修改完成
                            if (Endflag == 1) {
                                if (sensorList != null&&sensorList.size()>0 && mSensorMode == 2) {
                                    //修改提示
                                    MessageUtil.showShortToast(WTWAT_AddAlarmAreaNvrActivity.this,R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                                    sensorAdapter.notifyDataSetChanged();
                                }
                                //添加成功提示
                                if (mSensorMode == 1) {
                                    // 添加提示
                                    MessageUtil.showShortToast(WTWAT_AddAlarmAreaNvrActivity.this,R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
                                }
                                // Resets the mode after the final packet so a later reply does not
                                // repeat the message.
                                mSensorMode = 0;
                            }
                            break;
                        case 3:
                            // On the final packet the branch cancels the dialog, refreshes and
                            // breaks. That packet's data is not parsed as records.
                            if (Endflag == 1) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                                sensorAdapter.notifyDataSetChanged();
                                break;
                            }
                            // 每个传感器占 40 字节
                            for (int i = 0; i < alarmChannel && (i + 1) * 40 <= push_data.length; i++) {
                                byte[] array = new byte[40];
                                System.arraycopy(push_data, i * 40 + 0, array, 0, 40);
                                IOTCProtocol.SensorInfo sensorInfo = new IOTCProtocol.SensorInfo(array);
                                AppLog.print("", "nsensorGET_ALL index " + (int) sensorInfo.getIndex());
                                // Entries accumulate. A listing received twice adds its sensors
                                // twice, because the list is never cleared here.
                                sensorList.add(sensorInfo);
                            }
                            sensorAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            if (Endflag == 1) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                            }
                            break;
                    }
                    break;

                }
                // Replies of type 8455. Sub-commands 2 and 3 only close the dialog on the final
                // packet, and 2 also refreshes the list.
                case 8455: {

                    switch (cmdtype) {
                        case 2:
                            if (Endflag == 1) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                                sensorAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            if (Endflag == 1) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                            }
                            break;
                        case 6://修改完成
                            if (Endflag == 1) {
                                if (loadingDialog.isShowing()) {
                                    loadingDialog.cancel();
                                }
                                sensorAdapter.notifyDataSetChanged();
                                // Closing the screen here is the only point where a successful
                                // create ends this activity. Confirming alone leaves the screen
                                // open.
                                finish();
                            }
                            break;
                    }
                    break;

                }

            }

            super.handleMessage(msg);
        }
    };

    /**
     * Inflates the layout before initViews, which looks up every view by id in it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_alarmarea);
        initViews();
    }

    /**
     * Resolves device from the global camera list. If no entry's uid matches, or an NVR has no
     * child on the wanted channel, device stays null and confirm later refuses to send.
     */
    private void loadTargetDevice() {
        Bundle extras = getIntent().getExtras();
        String dev_uuid = extras.getString("dev_uuid");
        String dev_uid = extras.getString("dev_uid");
        nvrChannel = extras.getInt("nvrChannel", -1);
        nvrConversionChannel = extras.getInt("nvrConversionChannel", -1);
//是单个设备或者NVR
        for (CameraDevice item : DeviceListFragment.cameraList) {
            // The uid is compared case-insensitively, and the loop stops at the first matching
            // entry.
            if (dev_uid.equalsIgnoreCase(item.uid)) {
                final List<CameraDevice> childs = item.getChildDevices();
                // A matching entry with children and a non-negative channel is treated as an NVR,
                // and one child is chosen. Otherwise the entry itself becomes the target.
                if (childs != null && childs.size() > 0 && nvrChannel >= 0) {
                    for (int i = 0; i < childs.size(); ++i) {
                        int channel = nvrChannel;
                        // Example: nvrChannel 2 with nvrConversionChannel 5 searches for the child
                        // on channel 5. With the conversion value at -1 or equal to 2, it searches
                        // for channel 2.
                        if (nvrConversionChannel != -1 && nvrConversionChannel != nvrChannel) {
                            channel = nvrConversionChannel;
                        }
                        if (childs.get(i).getChannel() == channel) {
                            device = childs.get(i);
                            break;
                        }
                    }
                } else {
                    // 单个设备找
                    device = item;
                }
                break;
            }
        }

    }

    /**
     * Wires the title bar, the confirm text, the name field and the enable switch. It creates the
     * lists before binding the adapter, registers for device callbacks, resolves the device and
     * finally builds the loading dialog.
     */
    private void initViews() {
        backImageView = (ImageView) findViewById(R.id.back);
        titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianFangQu));
        backImageView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImageView.setVisibility(View.VISIBLE);
        confirmTextView = (TextView) findViewById(R.id.right2_tv);
        confirmTextView.setVisibility(View.VISIBLE);
        confirmTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        // For one model group the confirm text is drawn in white; other groups keep the layout's
        // colour.
        if (DeviceModelGroups.isModelGrouph1()) {
            confirmTextView.setTextColor(getResources().getColor(R.color.white));
        }
        confirmTextView.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.camera_areaname_et);
        alarmEnableImageView = (ImageView) findViewById(R.id.alarm_enable_iv);
        alarmEnableImageView.setOnClickListener(this);

        selectedIndexes = new ArrayList<Integer>();
        selectedIndexes.clear();
        sensorList = new ArrayList<IOTCProtocol.SensorInfo>();
        sensorList.clear();
        pendingSensors = new ArrayList<IOTCProtocol.SensorInfo>();
        pendingSensors.clear();
        listView = (ListView) findViewById(R.id.list);
        // The adapter receives sensorList itself, so items the Handler appends appear after
        // notifyDataSetChanged with no rebinding.
        sensorAdapter = new SensorAdapter(this, this, sensorList);
        listView.setAdapter(sensorAdapter);
        // Callbacks are registered before loadTargetDevice and initLoadingDialog run, so a reply
        // that arrives in between sees device and loadingDialog still null.
        CameraSessionManager.getInstance().notifyEvent(this);
        loadTargetDevice();
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
        initLoadingDialog();
    }

    /**
     * Builds a spinner dialog that stays open on outside touches. It is only created here, and the
     * Handler's isShowing checks cover the case where it is not on screen.
     */
    public void initLoadingDialog() {
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
        loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Handles three views: back closes the screen, the switch toggles alarmEnabled, and confirm
     * validates the name and sends the create command.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_ll) {
            finish();
        } else if (view.getId() == R.id.alarm_enable_iv) {
            // alarmEnabled flips between 0 and 1, and the switch image is changed to match.
            if (alarmEnabled == 1) {
                alarmEnableImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                alarmEnabled = 0;
            } else {
                alarmEnableImageView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                alarmEnabled = 1;
            }
        } else if (view.getId() == R.id.right2_tv) {
            String areaName = nameInput.getText().toString().trim();
            // The name is trimmed first, so input made only of spaces counts as empty and is
            // rejected with a toast.
            if (areaName.length() <= 0) {
                Toast.makeText(WTWAT_AddAlarmAreaNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuFangQuMingC).toString(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The limit counts encoded bytes, not characters. With Android's default UTF-8, ten
            // Chinese characters (30 bytes) pass, while eleven (33 bytes) are rejected.
            if(areaName.getBytes().length>=32){
                MessageUtil.showShortToast(WTWAT_AddAlarmAreaNvrActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                return;
            }
            AppLog.print("PushData", "PushData 已经对过");
            // Stops when loadTargetDevice found no target, showing the same message as a failed
            // reply.
            if (device == null) {
                showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
                return;
            }
            // Sends type 8454 to the resolved device's uid. The payload wraps an AlarmBean encoded
            // with index 0 and the name bytes. The channel argument is nvrChannel, not the
            // converted channel used for the lookup.
            CameraSessionManager.getInstance().sendCommand(device.uid,
                    8454, IOTCProtocol.CmdBuilder.build(6, 36, 0, 1, IOTCProtocol.AlarmBean.encode((short) 0, areaName.getBytes())), 52, nvrChannel);
            // This toast is shown as soon as the command is sent, before any reply arrives. The
            // result is reported later by the Handler.
            Toast.makeText(WTWAT_AddAlarmAreaNvrActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianFangQu).toString(), Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * This and the remaining ParamCallback methods have empty bodies, so those reports are ignored
     * while this screen is registered.
     */
    @Override
    public void onDataB1(String uid, byte[] data, int length) {

    }

    @Override
    public void onDataK0(DeviceStatus status) {

    }

    @Override
    public void onDataK0Bytes(String uid, byte[] data, int length) {

    }

    @Override
    public void onDataL(String uid, NvrUpdateInfo info) {
    }

    @Override
    public void onDataL0(String uid, String text1, String text2, String text3,
                         String text4, String text5, String text6, byte[] data) {

    }

    @Override
    public void onToggleM0(boolean enabled) {

    }

    @Override
    public void onToggleI(boolean enabled) {

    }

    @Override
    public void onToggleO(boolean enabled) {

    }

    @Override
    public void onCameraCapability(String uid, String text1, String text2,
                                   int value1, int value2, int value3, int value4, int value5, int value6,
                                   int value7, int value8, int value9, int value10, int value11, int value12,
                                   int value13, int value14, int value15, int value16, int value17, int value18,
                                   int value19, int value20, int value21, int value22, int value23, int value24,
                                   int value25, int value26, int value27) {

    }

    @Override
    public void onCameraAdvanceInfo(String uid, String text1, String text2,
                                    int value1, int value2, int value3, int value4, int value5, int value6,
                                    int value7, int value8, int value9, int value10, int value11, int value12,
                                    int value13, int value14, int value15, int value16, int value17, int value18,
                                    int value19, int value20, int value21, int value22, int value23, int value24,
                                    int value25, int value26,
                                    byte[] data, String text3, String text4, String text5, String text6,
                                    String text7, int value27) {

    }

    @Override
    public void onResultA0(String uid, int value, int result) {

    }

    @Override
    public void onResultB0(String uid, int value, int result) {

    }

    @Override
    public void onResultD(String uid, int value, int result) {

    }

    @Override
    public void onResultG1(String uid, int value, int result) {

    }

    @Override
    public void onResultH(String uid, int value, int result) {

    }

    @Override
    public void onResultH0(String uid, int value, int result) {

    }

    @Override
    public void onResultK(String uid, int value, int result) {

    }

    @Override
    public void onResultLowerO0(String uid, int value, int result) {
    }

    @Override
    public void onResultO(String uid, int value, int result) {

    }

    @Override
    public void onResultO0(String uid, int value, int result) {

    }

    @Override
    public void onResultP0(String uid, int value, int result) {

    }

    @Override
    public void onResultQ(String uid, int value, int result) {

    }

    @Override
    public void onResultS(String uid, int value, int result) {
    }

    @Override
    public void onResultU(String uid, int value, int result) {

    }

    @Override
    public void onResultV(String uid, int value, int result) {

    }

    @Override
    public void onResultX0(String uid, int value, int result) {

    }
}
