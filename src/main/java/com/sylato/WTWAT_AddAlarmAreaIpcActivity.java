/*
 * Lets the user name a new alarm area on one camera, sends it to the device, and reacts to the
 * device's replies. initViews builds the views, registers this activity as the IotcDeviceManager
 * parameter callback and finds the camera from the intent extras. Three callbacks, onPushEvent,
 * onRecordData and onFrame433, copy their arguments into a Bundle and post it to messageHandler,
 * or run timeoutTask when their error value is negative. messageHandler, keyed on the command
 * type, closes the progress dialog, appends sensor records to the adapter's list, shows toasts
 * and, for one reply, closes the screen. onDestroy drops the registration only if it still belongs
 * to this activity.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.IOTCProtocol;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.SensorAdapter;
import kankan.wheel.widget.adapters.SensorListAdapter;

/**
 * Implements ParamCallback so IotcDeviceManager can deliver device replies here, but most of its
 * methods are left empty on this screen.
 */
public class WTWAT_AddAlarmAreaIpcActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback {
    private static String TAG = "WTWAT_AddAlarmAreaIpcActivity";
    private ImageView backButton;
    private TextView titleView;
    private CameraDevice camera = null;
    IOTCProtocol.AlarmBean packer = new IOTCProtocol.AlarmBean();
    /**
     * Alarm switch state, 0 for off and 1 for on, flipped by the alarm_enable_iv click, which also
     * swaps the switch image to match.
     */
    int alarmEnabled= 0;
    private TextView rightTextView;
    SensorAdapter  adapter;
    SensorListAdapter wheelAdapter;
    final int maxNameLength = 24;
    private ProgressDialog progressDialog;



    /**
     * Picks from DeviceListFragment.cameraList the first device whose alias equals the dev_uuid
     * extra and whose uid equals the dev_uid extra, ignoring case. Both extras must be present,
     * because alias and uid are dereferenced. If nothing matches, camera stays null and the
     * confirm button sends nothing.
     */
    private void loadCamera()
    {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String alias = b.getString("dev_uuid");
        String uid = b.getString("dev_uid");

        for(CameraDevice device: DeviceListFragment.cameraList) {
            if(alias.equalsIgnoreCase(device.alias) && uid.equalsIgnoreCase(device.uid)) {
                camera = device;
                break;
            }
        }
    }
    private ListView listView;

    private EditText  areaNameEditText;
    private ImageView  alarmEnableView;
    /**
     * Backing list of SensorAdapter, filled by messageHandler from 40-byte records and not cleared
     * after initViews, so each further page of records is appended.
     */
    private List<IOTCProtocol.SensorInfo> sensorList;
    private List<IOTCProtocol.SensorInfo> tempSensorList;
    private List<Integer> indexList;
    /**
     * Registers the callback before loadCamera sets camera, and creates the progress dialog last.
     * messageHandler runs on the main thread only after onCreate returns, so the dialog exists by
     * the time any reply is handled.
     */
    private void initViews()
    {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianFangQu));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        rightTextView = (TextView)findViewById(R.id.right2_tv);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        if (DeviceModelGroups.isWhiteTitleModel())
        {
            rightTextView.setTextColor(getResources().getColor(R.color.white));
        }
        rightTextView.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        areaNameEditText = (EditText)findViewById(R.id.camera_areaname_et);
        alarmEnableView =(ImageView)findViewById(R.id.alarm_enable_iv);
        alarmEnableView.setOnClickListener(this);
        indexList  = new ArrayList<Integer>();
        indexList.clear();
        sensorList = new ArrayList<IOTCProtocol.SensorInfo>();
        sensorList.clear();
        tempSensorList = new ArrayList<IOTCProtocol.SensorInfo>();
        tempSensorList.clear();
        listView = (ListView) findViewById(R.id.list);

        // The adapter holds the same sensorList instance, so records added by messageHandler
        // appear once notifyDataSetChanged is called.
        adapter = new SensorAdapter(this,this,sensorList);
        listView.setAdapter(adapter);
        // From here the manager's callbacks reach this activity; they pass their data to
        // messageHandler instead of touching views themselves.
        IotcDeviceManager.getInstance().registerCallback(this);
        loadCamera();
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
        initProgressDialog();
    }

    /**
     * Only onPushEvent, onRecordData and onFrame433 feed messageHandler; this and the other empty
     * ParamCallback methods ignore their results.
     */
    @Override
    public void onResultX0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultA0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultB0( String requestDevice,int paramType, int result) {

    }
    /**
     * Spinner dialog that cannot be dismissed by touching outside; messageHandler cancels it only
     * when isShowing reports true, and timeoutTask dismisses it.
     */
    public void initProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
    }
    @Override
    public void onResultD( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onToggleI( boolean fishEyeEnabled) {

    }

    @Override
    public void onDataK0(DeviceStatus devive) {

    }

    @Override
    public void onDataL( String requestDevice,NvrUpdateInfo gpioInfoReset) {

    }

    @Override
    public void onDataL0( String requestDevice,String ad1, String pwm1, String ad2, String pwm2, String wifi, String wifiLed, byte[] range) {

    }

    @Override
    public void onToggleM0( boolean fishPTZEnabled) {

    }

    @Override
    public void onResultG1( String requestDevice,int isOpen, int position) {

    }

    @Override
    public void onResultH( String requestDevice,int mode, int result) {

    }

    @Override
    public void onResultH0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultK( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultO( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultO0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultP0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onDataB1( String requestDevice,byte[] lightParam, int nLen) {

    }

    @Override
    public void onCameraCapability( String requestDevice,String capability, String hardVersion, int supportPT, int disVideo, int flowType, int speekFlag, int b, int c, int d,
                                    int e, int f, int g, int h, int i, int j, int k, int l, int m, int n, int p, int q, int r,int s, int o, int t,int u,int v, int w,int x) {

    }

    /**
     * Created on the main thread without a looper argument, so it is bound to the main looper and
     * handleMessage runs there. Bundles from onFrame433 carry EndFlag, SaveIndex and Allcounts;
     * those from onPushEvent and onRecordData do not, so getInt returns 0 for those keys.
     */
    private Handler messageHandler = new Handler() {
        // Chooses the toast for an end reply to 0x2103 event 0x2: 2 shows the XiuGaiChengGong
        // toast, only when sensorList has items, and 1 shows the TianJiaChengGong toast. It is
        // reset to 0 afterwards.
        private int pendingMode;

        @Override
        public void handleMessage(Message msg) {

            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");
            int Eventtype	= bundle.getInt("Eventtype");
            int SaveIndex = bundle.getInt("SaveIndex");
            int Allcounts = bundle.getInt("Allcounts");
            byte[] data = bundle.getByteArray("data");
            int EndFlag = bundle.getInt("EndFlag");

            // A message without data is dropped before the switch, so super.handleMessage is
            // skipped as well.
            if(data==null)
            {
                AppLog.logVerbose("R", "--▉▉▉██████▉▉▉███████WTWAT_SensorListActivity get data var4 is null");
                return;
            }

            // msg.what is the command type the callback received; any type other than 0x2103 and
            // 0x2107 falls to default and is ignored.
            switch (msg.what)
            {
                case 0x2103:
                    AppLog.logErrorAt("R", "WTWAT_SensorListActivity get cmd operation  EditCmd="+Eventtype+"   SaveIndex = \t"+SaveIndex+"   Endflag"+EndFlag);
                    switch (Eventtype)
                    {
                        case 0x1:
                            if(EndFlag==1)//删除成功
                            {
                                // Guarded by isShowing, so an end reply that arrives while no
                                // dialog is up changes nothing.
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                                MessageUtil.showShortToast(WTWAT_AddAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);

                            }
                            break;
                        case 0x4:
                            if(EndFlag==1)
                            {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                            }
                            break;
                        // Event 0x3 streams sensor records. Pages whose EndFlag is not 1 carry
                        // records, and the final one with EndFlag 1 only closes the dialog and
                        // refreshes the list.
                        case 0x3:
                            if(EndFlag==1)
                            {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();

                                adapter.notifyDataSetChanged();
                            }
                            else {
                                // each sensor record is 40 bytes
                                int recordCount = Math.min(Allcounts, data.length / 40);
                                // recordCount caps Allcounts at the number of whole records that
                                // fit in data. With Allcounts 5 and a 100-byte array, 100/40 is 2,
                                // so records are copied from offsets 0 and 40 and the last 20
                                // bytes are skipped, which keeps arraycopy within bounds.
                                for(int i =0;i < recordCount;i++)
                                {
                                    byte[] temp_data =new byte[40];
                                    System.arraycopy(data, i*40+0, temp_data, 0, 40);
                                    IOTCProtocol.SensorInfo sensorinfo =null;
                                    sensorinfo =  new IOTCProtocol.SensorInfo(temp_data);
                                    AppLog.logVerbose("", "nsensorGET_ALL index "+(int) sensorinfo.getIndex());
                                    sensorList.add(sensorinfo);

                                }
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        // At the end of event 0x2 the toast depends on pendingMode, which is then
                        // reset so that a later end reply shows neither toast.
                        case 0x2:
                            if(EndFlag == 1) {
                                if(sensorList!=null && sensorList.size()>0 && pendingMode==2) {
                                    MessageUtil.showShortToast(WTWAT_AddAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                                    adapter.notifyDataSetChanged();
                                }
                                if(pendingMode == 1){
                                    MessageUtil.showShortToast(WTWAT_AddAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);

                                }
                                pendingMode = 0;
                            }
                            break;
                    }

                    break;

                // For 0x2107, end replies to events 0x2, 0x3 and 0x6 close the dialog; 0x2 and 0x6
                // also refresh the list.
                case 0x2107:
                    switch (Eventtype)
                    {
                        case 0x2:
                            if(EndFlag==1)
                            {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case 0x3:
                            if(EndFlag==1)
                            {
                                if(progressDialog.isShowing())
                                    progressDialog.cancel();
                            }
                            break;
                        case 0x6: {
                            if (EndFlag == 1)
                            {
                                if (progressDialog.isShowing())
                                    progressDialog.cancel();
                                adapter.notifyDataSetChanged();
                                // Only an end reply to 0x2107 event 0x6 closes this screen.
                                finish();
                            }
                        }
                        break;
                    }

                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Shared failure path of the three data callbacks when their error value is negative. It goes
     * through runOnUiThread because it dismisses the dialog and shows a message on screen.
     */
    Runnable timeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            progressDialog.dismiss();
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
        }
    };
    /**
     * r7Data decides failure: a negative value runs timeoutTask, otherwise the arguments are
     * bundled and sent with what set to r2Data. r1Data must hold at least 17 bytes, because byte
     * 16 is read as alarm_mode. Of these keys, messageHandler reads only data, requestDevice and
     * Eventtype.
     */
    @Override
    public void onPushEvent( String requestDevice,byte r1Data[],int r2Data, int r3Data, int r4Data, int r5Data, int r6Data, int r7Data, int r8data) {


        AppLog.logWithCaller("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype="+r2Data);
        if (r7Data < 0) {
            runOnUiThread(timeoutTask);
        }  else{
            Bundle bundle = new Bundle();
            bundle.putInt("alarm_mode", r1Data[16]);
            bundle.putByteArray("data", r1Data);
            bundle.putString("requestDevice", requestDevice);
            bundle.putInt("cmdtype", r2Data);
            bundle.putInt("Eventtype", r3Data);
            bundle.putInt("t_of_day_sec", r4Data);
            bundle.putInt("alarmChannel",r8data);
            Message msg = new Message();
            msg.what = r2Data;
            msg.setData(bundle);
            messageHandler.sendMessage(msg);

        }
    }

    /**
     * Packs its arguments the same way as onPushEvent, with errorCode as the failure test.
     * recordData must also hold at least 17 bytes, since byte 16 is read. count, record_index and
     * end_flag are not put in the bundle.
     */
    @Override
    public void onRecordData( String requestDevice,byte[] recordData, int cmdtype, int event_type, int t_of_day_sec, int count, int record_index, int end_flag, int errorCode,int alarmChannel) {

        AppLog.logWithCaller("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype="+cmdtype);
        if (errorCode < 0)
        {
            runOnUiThread(timeoutTask);
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putInt("alarm_mode", recordData[16]);
            bundle.putString("requestDevice", requestDevice);
            bundle.putByteArray("data", recordData);
            bundle.putInt("cmdtype", cmdtype);
            bundle.putInt("Eventtype", event_type);
            bundle.putInt("t_of_day_sec", t_of_day_sec);
            bundle.putInt("alarmChannel",alarmChannel);
            Message msg = new Message();
            msg.what = cmdtype;
            msg.setData(bundle);
            if (messageHandler !=null)
            messageHandler.sendMessage(msg);

        }
    }

    @Override
    public void onResultQ( String requestDevice,int paramType, int result) {

    }

    /**
     * Ignored unless DeviceListFragment.isTopActivity reports this class's simple name as the top
     * activity, and ignored when requestDevice is null. It is the only callback that supplies
     * EndFlag, SaveIndex and Allcounts, which drive dialog closing and record paging in
     * messageHandler.
     */
    @Override
    public void onFrame433( String requestDevice,byte[] data, int cmdtype, int eventType, int count, int saveIndex, int flag, int alarmChannel, int errorCode) {
        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName())) {
            return;
        }
        if (requestDevice != null) {
            AppLog.logWithCaller("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype="+cmdtype);
            if (errorCode < 0)
            {
                runOnUiThread(timeoutTask);
            }
            else {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                bundle.putInt("Eventtype",eventType);
                bundle.putInt("SaveIndex",saveIndex);
                bundle.putInt("Allcounts",count);
                bundle.putInt("EndFlag",flag);

                Message msg = new Message();
                msg.what = cmdtype;
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResultS( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultU( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onDataK0Bytes( String requestDevice, byte[] battery_info, int isNeedDateSort) {

    }

    @Override
    public void onCameraAdvanceInfo( String requestDevice,String userName, String pwd, int sdStatus, int resolution, int flip, int videoMode, int disableLed, int alarmVoice, int recordMode,
                                     int nightPlan, int alarmRecord, int alarmCall, int ptz, int alarmRing, int alarmPushTime, int alarmRecordTime, int videoQuality, int tzone, int snapMode, int ledMode,int bitrate,int fps, int diskFormat,int audio,int vout,int power,int reserve,int reserve2,  byte[] alarmParams, String gatwayid, String gatewayUid, String productModel,
                                     String headversion, String coreversion, int doubleLens) {

    }

    @Override
    public void onToggleO( boolean doorBellEnabled) {

    }

    @Override
    public void onResultV( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onResultLowerO0( String requestDevice,int paramType, int result) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.left_ll:
                finish();
                break;

            case R.id.alarm_enable_iv:
                if(alarmEnabled==1)
                {
                    alarmEnableView.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    alarmEnabled=0;
                }
                else
                {
                    alarmEnableView.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    alarmEnabled=1;
                }
                break;
            case R.id.right2_tv:
                // The name is trimmed first, so input made only of spaces counts as empty and is
                // rejected with a toast.
                String areasName = areaNameEditText.getText().toString().trim();
                if(areasName.length()<=0)
                {
                    Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuFangQuMingC).toString(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The limit applies to encoded bytes in the platform default charset, not to
                // characters. On Android that is UTF-8, so 10 three-byte characters (30 bytes)
                // pass and 11 (33 bytes) are rejected, while 31 ASCII letters is the longest
                // accepted name.
                if (areasName.getBytes().length >=32) {
                    MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                    return;
                }
                AppLog.logVerbose("PushData", "PushData 已经对过");
                // The name bytes are encoded with a leading short 0 and wrapped by
                // CmdBuilder.build with the fixed arguments 0x6, 0x24, 0 and 0x1. This happens
                // before the null camera check, so with no camera the result is discarded and
                // nothing is sent.
                byte[] temp_send = IOTCProtocol.AlarmBean.encode((short)0,areasName.getBytes());
                byte[] sendDate1 = IOTCProtocol.CmdBuilder.build(0x6,0x24,0,0x1, temp_send);
                if (camera == null) {
                    return;
                }
                // Sent to camera.uid as command 0x2106 with length 52; the toast below appears
                // right after sending, before any reply is handled.
                IotcDeviceManager.getInstance().sendCommand(camera.uid, 0x2106,sendDate1,52);
                Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianFangQu).toString(), Toast.LENGTH_SHORT).show();

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_alarmarea);
        // setContentView must come first, because initViews looks up every view by id.
        initViews();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The alarm list below registers itself again in its onResume, which runs before this, so
        // only this screen's own registration is cleared.
        if (IotcDeviceManager.getInstance().getParamCallback() == this)
            IotcDeviceManager.getInstance().registerCallback(null);
    }

}
