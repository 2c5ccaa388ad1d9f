/*
 * Edits either one alarm area or one preset of a camera device, with the mode chosen in
 * initFromIntent from the launching screen's name. About 500 ms after the views are bound, a
 * request asks the device for its sensor list. Replies arrive through onFrame433, onPushEvent and
 * onRecordData, which pack them into a Bundle for sensorHandler; that handler parses 40-byte
 * sensor records into sensorList, marks those belonging to the current area or preset, and closes
 * the progress dialog when a final reply comes. Preset results take a second path, from
 * onExtStateH1, onExtToggleM and onExtToggleW into resultHandler. Clicks and setSensorChecked send
 * rename, delete, enable, bind and timing commands through IotcDeviceManager, and alarmAreaEdit,
 * alarmBean, presetInfo and the progress dialog are shared across these paths.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.ListEntry;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.SensorAdapter;

/**
 * Most callback methods required by the two implemented interfaces have empty bodies. Device
 * replies reach this screen through the few that fill a Bundle and post it to sensorHandler or
 * resultHandler, so UI work runs on the main thread the handlers were created on.
 */
public class WTWAT_EditAlarmAreaIpcActivity extends BaseActivity implements View.OnClickListener, CameraCallbackDispatcher.ParamCallback, CameraCallbackDispatcher.ExtendedCallback {
    private static String TAG = "WTWAT_EditAlarmAreaIpcActivity";
    /**
     * Found in initFromIntent by searching DeviceListFragment.cameraList, and set back to null on
     * the back tap and in onDestroy.
     */
    private CameraDevice device = null;
    private TextView titleText;
    private ImageView backImage;
    private TextView delCameraText;
    /**
     * Replaced by the "AlarmBean" intent extra in area mode. In preset mode it stays this freshly
     * built bean, and showRenameDialog still prefills its name field from it.
     */
    IOTCProtocol.AlarmBean alarmBean = new IOTCProtocol.AlarmBean();

    private TextView alarmAreaText;

    private RelativeLayout addDelSensorLayout;

    /**
     * Kept at 0 or 1 alongside the switch image and alarmBean's state; onClick flips all three
     * together before any reply arrives.
     */
    int alarmEnabled = 0;
    private RelativeLayout alarmEditLayout;
    private ImageView alarmEnableImage;
    private ProgressDialog progressDialog;
    private TextView headerText;
    private ListView sensorListView;
    private List<Integer> indexList;
    /**
     * Shared with sensorAdapter, which is built over this same list in initViews. Handlers append
     * parsed records and call notifyDataSetChanged only once a listing ends, and the add/delete
     * row clears the list before a fresh listing.
     */
    private List<IOTCProtocol.SensorInfo> sensorList;
    private TextView commitText;
    private RelativeLayout watchTimeLayout;
    private EditText timeSecondsEdit;
    private RelativeLayout guardsSwitchLayout;
    private ImageView guardsSwitchImage;
    SensorAdapter sensorAdapter;
    /**
     * Grows by one ListEntry for each message 2 that resultHandler receives from onExtStateH1.
     * Nothing in this class removes entries, so a repeated listing appends again.
     */
    private List<ListEntry> presetList = new ArrayList<ListEntry>();
    /**
     * Byte position of the 40-byte record that the 8457 type-3 reply carries; such a reply must
     * hold at least 24 + 40 = 64 bytes to be read.
     */
    final int dataOffset = 24;
    /**
     * Starts as presetInfo.getIndex() == 1 in initViews, flips on each tap of the guards switch,
     * and is sent to savePresetWithTime as 1 or 0.
     */
    private boolean guardsOn =  false;
    /**
     * Set from the "PresetInfo" extra only in preset mode and left null in area mode, so the code
     * that reads it sits behind a !alarmAreaEdit test, an else branch of an alarmAreaEdit test, or
     * a null check.
     */
    ListEntry presetInfo;

    /**
     * True selects alarm-area mode and false selects preset mode. initFromIntent sets it once from
     * the "Activity" extra; handlers and click branches read it to pick which request to send, or
     * whether to react at all.
     */
    boolean alarmAreaEdit = true;
    /**
     * Receives preset results. Message 2 carries one preset entry, while 996, 998 and 1000 arrive
     * as empty messages 100 ms after onExtToggleW or onExtToggleM reports. Apart from case 2, the
     * cases act only in preset mode.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Empty messages still return a Bundle from getData(), so presetName reads as null and
            // presetIndex as 0 for them; only case 2 uses these values.
            Bundle bundle = msg.getData();
            String presetName = bundle.getString("presetName");
            int presetIndex = bundle.getInt("presetIndex");
            switch (msg.what) {
                case 2:
                    ListEntry entry = new ListEntry();
                    entry.setTitle(presetName);
                    entry.setId(presetIndex);
                    presetList.add(entry);
                    Log.i("presetInfo","name = "+ presetName +", index = "+presetIndex);
                    break;
                case 996:
                    if(!alarmAreaEdit){
                        WTWAT_EditAlarmAreaIpcActivity.this.showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                        // pendingName was stored just before the rename or save request, so the
                        // new name reaches presetInfo only after the device confirms.
                        presetInfo.setTitle(pendingName);
                        alarmAreaText.setText(presetInfo.getTitle());
                    }
                    break;
                case 998:
                    if(!alarmAreaEdit){
                        WTWAT_EditAlarmAreaIpcActivity.this.showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                        if(progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                        // A confirmed preset deletion ends this screen.
                        WTWAT_EditAlarmAreaIpcActivity.this.finish();
                    }
                    break;
                case 999:
                    if(!alarmAreaEdit){
                        WTWAT_EditAlarmAreaIpcActivity.this.showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
                        if(progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                    }
                    break;
                case 1000:
                    if(!alarmAreaEdit){
                        WTWAT_EditAlarmAreaIpcActivity.this.showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
                        // On failure, both the name field and the screen title show presetInfo's
                        // stored title, which only a 996 success changes.
                        alarmAreaText.setText(presetInfo.getTitle());
                        titleText.setText(presetInfo.getTitle());

                        if(progressDialog.isShowing()){
                            progressDialog.cancel();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Dispatches device replies. msg.what is the command code (8451, 8455 or 8457), the
     * "Eventtype" value picks the sub-operation, and an "EndFlag" of 1 marks the last reply of a
     * sequence, which is when the progress dialog closes and the list is redrawn.
     */
    private Handler sensorHandler = new Handler(){
        // Read by the edit-finish branches to choose which toast to show, and set back to 0 after
        // each finished edit.
        private int editType;

        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            bundle.getString("requestDevice");
            int nEventType = bundle.getInt("Eventtype");
            // Messages posted by onPushEvent and onRecordData carry no SaveIndex, Allcounts or
            // EndFlag keys, so these read as 0 for them.
            int nSaveIndex = bundle.getInt("SaveIndex");
            int nAllcounts = bundle.getInt("Allcounts");
            byte[] data = bundle.getByteArray("data");
            int nEndFlag = bundle.getInt("EndFlag");
            // A reply without a payload closes the progress dialog and is dropped before any case
            // runs, even a case that needs no payload.
            if(data == null){
                AppLog.logVerbose("R","--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588WTWAT_SensorListActivity get data var4 is null");
                if(progressDialog.isShowing()){
                    progressDialog.cancel();
                }
                return;
            }
            switch (msg.what) {
                case 8451: {
                    AppLog.logErrorAt("R", "WTWAT_SensorListActivity get cmd operation  EditCmd=" + nEventType + "   SaveIndex = \t" + nSaveIndex + "   Endflag" + nEndFlag);
                    switch (nEventType) {
                        case 1:
                            // Event type 1 ends a deletion; only the final reply closes the dialog
                            // and shows the toast.
                            if (nEndFlag == 1) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                            }
                            break;
                        // Event type 2 ends an edit; the list is redrawn only when it is non-empty
                        // and editType is 2.
                        case 2:
                            if (nEndFlag == 1) {
                                if (sensorList != null && sensorList.size() > 0 && editType == 2) {
                                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                                    sensorAdapter.notifyDataSetChanged();
                                }
                                if(editType == 1){
                                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
                                }
                                editType = 0 ;
                            }
                            break;
                        // Event type 3 delivers the sensor list in pages of 40-byte records. Each
                        // non-final page with a non-zero count is parsed and appended. A final
                        // page, or a count of 0, only closes the dialog and redraws, so its own
                        // data is not parsed.
                        case 3:
                            if (nEndFlag != 1 && 0 != nAllcounts) {
                                // The loop stops at whichever limit comes first, the count or the
                                // bytes present. With nAllcounts 3 and 100 data bytes, i = 0 needs
                                // 40 bytes and i = 1 needs 80, and both fit; i = 2 needs 120 and
                                // stops the loop, so two records are added.
                                for (int i = 0; i < nAllcounts && (i + 1) * 40 <= data.length; i++) {
                                    byte[] temp = new byte[40];
                                    System.arraycopy(data, i * 40 + 0, temp, 0, 40);
                                    IOTCProtocol.SensorInfo nsensorGET_ALL = new IOTCProtocol.SensorInfo(temp);
                                    AppLog.logVerbose("", "nsensorGET_ALL index " + (int) nsensorGET_ALL.getIndex());
                                    sensorList.add(nsensorGET_ALL);

                                    // In area mode a sensor is marked when its getAreaIndex() equals
                                    // alarmBean.getSaveIndex(); in preset mode, when its getPresetIndex() equals the
                                    // preset id. The flag is set explicitly either way.
                                    if (alarmAreaEdit) {
                                        AppLog.logVerbose("R", "防区列表中添加：" + (int) nsensorGET_ALL.getIndex()) ;
                                        if(nsensorGET_ALL.getAreaIndex() == alarmBean.getSaveIndex()){
                                            nsensorGET_ALL.checked = true ;
                                        }else{
                                            nsensorGET_ALL.checked = false ;
                                        }
                                    } else {
                                        AppLog.logVerbose("R", "预置位列表中添加：" + (int) nsensorGET_ALL.getIndex() + "   nsensorGET_ALL.getPresetIndex()=" + (int) nsensorGET_ALL.getPresetIndex()+ "   getPresetIndex=" + presetInfo.getId()) ;
                                        if(nsensorGET_ALL.getPresetIndex() == presetInfo.getId()){
                                            nsensorGET_ALL.checked = true ;
                                        }else{
                                            nsensorGET_ALL.checked = false ;
                                        }
                                    }
                                }
                            } else {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                // The adapter is notified once at the end, so records appended
                                // during paging appear together.
                                sensorAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 4:
                            if (nEndFlag == 1 && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 8455: {
                    switch (nEventType) {
                        // Event type 0 reports the area deleted; the final reply closes this
                        // screen.
                        case 0:
                            if (nEndFlag == 1) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                                finish();
                            }
                            break;
                        case 5:
                            if (nEndFlag == 1) {
                                MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                            } else if (data.length >= 36) {
                                byte[] temp = new byte[36];
                                System.arraycopy(data, 0, temp, 0, 36);
                                IOTCProtocol.AlarmBean AlarmAreaData = new IOTCProtocol.AlarmBean(temp);
                                try {
                                    AppLog.logVerbose("R", "AlarmAreaData.getName() = " + new String(AlarmAreaData.getName(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                                alarmAreaText.setText(new String(AlarmAreaData.getName()));
                                titleText.setText(new String(AlarmAreaData.getName()));
                            }
                            break;
                        case 2:
                            // Ends the listing on the final reply or on a count of 0.
                            if (nEndFlag == 1 || 0 == nAllcounts) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                sensorAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            if (nEndFlag == 1 && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                case 8457: {
                    switch (nEventType) {
                        case 0:
                            if (nEndFlag == 1) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                            }
                            break;
                        case 1:
                            if (nEndFlag == 1 && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            break;
                        case 2:
                            // Parses pages as 8451 type 3 does, but here checked is only set to
                            // true on a match and is left unchanged otherwise.
                            if (nEndFlag != 1 && 0 != nAllcounts) {
                                for (int i = 0; i < nAllcounts && (i + 1) * 40 <= data.length; i++) {
                                    byte[] temp = new byte[40];
                                    System.arraycopy(data, i * 40 + 0, temp, 0, 40);
                                    IOTCProtocol.SensorInfo nsensorGET_ALL = new IOTCProtocol.SensorInfo(temp);
                                    AppLog.logVerbose("", "IOTYPE_USER_IPCAM_EDIT_ALARM_AREA_SENSOR_LIST_RSP nsensorGET_ALL" +
                                        " index " + (int) nsensorGET_ALL.getIndex());
                                    sensorList.add(nsensorGET_ALL);

                                    if (alarmAreaEdit) {
                                        AppLog.logVerbose("R", "防区列表中添加：" + (int) nsensorGET_ALL.getIndex()) ;
                                        if(nsensorGET_ALL.getAreaIndex() == alarmBean.getSaveIndex()){
                                            nsensorGET_ALL.checked = true ;
                                        }
                                    } else {
                                        AppLog.logVerbose("R", "预置位列表中添加：" + (int) nsensorGET_ALL.getIndex() + "   nsensorGET_ALL.getPresetIndex()=" + (int) nsensorGET_ALL.getPresetIndex()+ "   getPresetIndex=" + presetInfo.getId()) ;
                                        if(nsensorGET_ALL.getPresetIndex() == presetInfo.getId()){
                                            nsensorGET_ALL.checked = true ;
                                        }
                                    }
                                }
                            } else {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                sensorAdapter.notifyDataSetChanged();
                            }
                            break;
                        case 3:
                            if (nEndFlag == 1) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                break;
                            }
                            // Replies shorter than 64 bytes (the 24-byte offset plus one 40-byte
                            // record) are skipped. Otherwise the record at bytes 24 to 63 is
                            // parsed and the list is redrawn.
                            if (data.length < dataOffset + 40) {
                                break;
                            }
                            byte[] temp = new byte[40];
                            System.arraycopy(data, dataOffset, temp, 0, 40);
                            new IOTCProtocol.SensorInfo(temp);
                            sensorAdapter.notifyDataSetChanged();
                            break;
                        case 4:
                            if (nEndFlag == 1 && progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            break;
                        // Same handling as the 8451 type-2 edit-finish branch.
                        case 5:
                            if (nEndFlag == 1) {
                                if (sensorList != null && sensorList.size() > 0 && editType == 2) {
                                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
                                    sensorAdapter.notifyDataSetChanged();
                                }
                                if(editType == 1){
                                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong);
                                }
                                editType = 0 ;
                            }
                            break;
                        // Event type 6 reports a sensor removed; unlike 8455 type 0, the screen
                        // stays open.
                        case 6:
                            if (nEndFlag == 1) {
                                if(progressDialog.isShowing()){
                                    progressDialog.cancel();
                                }
                                MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // Shown when a modification gets no answer in time
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            progressDialog.dismiss();
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
        }
    };

    /**
     * Removes one sensor from the current area. The payload pairs alarmBean.getSaveIndex() with the sensor
     * id, and the length passed is the payload size plus 16. Always returns false.
     */
    private boolean deleteSensor(int nSensorID){
        // Only the low byte of nSensorID is logged.
        AppLog.logVerbose("R","--\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588\u2589\u2589\u2589\u2588\u2588\u2588\u2588\u2588\u2588\u2588AlarmBean set del one sensor saveindex = "+(nSensorID&0xff)+" " +
                "AlarmBean.getSaveIndex()="+alarmBean.getSaveIndex());
        // Event type 0 on command 8456 removes a sensor; setSensorChecked sends type 6 on the same
        // command, with the same payload, to add one.
        IotcDeviceManager.getInstance().sendCommand(device.uid,
            8456, IOTCProtocol.CmdBuilder.build(
                0,
                IOTCProtocol.AreaSensorReq.SIZE,
                0, 1,
                IOTCProtocol.AreaSensorReq.build(
                    alarmBean.getSaveIndex()
                    , nSensorID)
            ),
            IOTCProtocol.AreaSensorReq.SIZE + 16
        );
        return false;
    }

    /**
     * Needs non-null extras holding "Activity", "dev_uuid" and "dev_uid", since each is
     * dereferenced directly, and needs initViews to have bound the text views and switch first.
     * The device is the first entry in DeviceListFragment.cameraList whose alias matches dev_uuid
     * and whose uid matches dev_uid, both ignoring case; with no match, device stays null.
     */
    private void initFromIntent() {
        Bundle bundle = getIntent().getExtras();
        String activityInfo = bundle.getString("Activity");
        String deviceUUID = bundle.getString("dev_uuid");
        String deviceUID = bundle.getString("dev_uid");
        for (CameraDevice devInfo : DeviceListFragment.cameraList) {
            if (deviceUUID.equalsIgnoreCase(devInfo.alias)
                && deviceUID.equalsIgnoreCase(devInfo.uid)) {
                device = devInfo;
                break;
            }
        }
        // A caller name containing "WTWAT_AlarmAreaListActivity" selects area mode; any other
        // value selects preset mode.
        if(activityInfo.contains("WTWAT_AlarmAreaListActivity")){
            setAlarmAreaEdit(true);
            alarmBean = (IOTCProtocol.AlarmBean) getIntent().getSerializableExtra("AlarmBean");
            ((RelativeLayout)findViewById(R.id.alarm_enable_rl)).setVisibility(View.VISIBLE);

            // A getState() of 0 shows the switch off. Any other value counts as enabled and is normalised
            // to 1 in alarmEnabled.
            if(alarmBean.getState() == 0){
                alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                alarmEnabled = 0 ;
            }else{
                alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                alarmEnabled = 1 ;
            }

            try {
                // The name bytes are decoded as UTF-8 without removing NUL characters, unlike in
                // showRenameDialog.
                alarmAreaText.setText(new String(alarmBean.getName(),"UTF-8"));
                titleText.setText(new String(alarmBean.getName(),"UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            delCameraText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuYuZhiWei));
            setAlarmAreaEdit(false);
            presetInfo = (ListEntry) getIntent().getSerializableExtra("PresetInfo");
            ((RelativeLayout)findViewById(R.id.alarm_enable_rl)).setVisibility(View.GONE);
            // With no "PresetInfo" extra, the name and title keep their layout text.
            if(presetInfo != null){
                try {
                    alarmAreaText.setText(presetInfo.getTitle());
                    titleText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiGuanLi));
                    ((TextView)findViewById(R.id.alarmarea_nam_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiMingCheng);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // The list request waits 500 ms on sensorHandler, by which time onCreate has registered
        // this activity for callbacks. It sends command 8450 with type 3 and no payload; the
        // length 16 matches the extra 16 that deleteSensor adds to its payload size.
        sensorHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (device == null) {
                    return;
                }
                IotcDeviceManager.getInstance().sendCommand(device.uid, 8450,
                    IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()), 16);

                // Area mode also sends command 8456 with type 2.
                if (isAlarmAreaEdit()) {
                    IotcDeviceManager.getInstance().sendCommand(device.uid, 8456,
                        IOTCProtocol.CmdBuilder.build(2, 0, 0, 0, "".getBytes()), 16);
                }
            }
        }, 500);
        // The dialog appears at once and stays until a final reply, a failure in onFrame433, or a
        // null payload closes it.
        showProgressDialog();
    }

    /**
     * Binds views and the adapter, then calls initFromIntent, which depends on the views bound
     * above. The timing controls are bound only afterwards and only for a selected preset, so
     * timeSecondsEdit and guardsSwitchImage stay null otherwise.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);

        ((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right2_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_WanCheng);
        ((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        delCameraText = (TextView) findViewById(R.id.del_camera_tv);
        delCameraText.setOnClickListener(this);

        findViewById(R.id.left_ll).setOnClickListener(this);
        alarmAreaText = (TextView) findViewById(R.id.alarm_area_tv);

        alarmEnableImage = (ImageView)findViewById(R.id.alarm_enable_iv);
        alarmEnableImage.setOnClickListener(this);

        indexList = new ArrayList<Integer>();
        indexList.clear();
        sensorList = new ArrayList<IOTCProtocol.SensorInfo>();
        sensorList.clear();
        commitText = (TextView)findViewById(R.id.commit_del_add_tv);

        sensorListView = (ListView)findViewById(R.id.alllist);
        // The adapter wraps sensorList itself, so appends and clears on the list show up after
        // notifyDataSetChanged.
        sensorAdapter = new SensorAdapter(this,this,sensorList,true,false);
        sensorListView.setAdapter(sensorAdapter);

        addDelSensorLayout = (RelativeLayout)findViewById(R.id.add_del_sensorlist_rl);
        addDelSensorLayout.setOnClickListener(this);


        alarmEditLayout = (RelativeLayout)findViewById(R.id.alarm_edit_rl);
        alarmEditLayout.setOnClickListener(this);

        initFromIntent();
        // Sets the activity's window title; titleText is set separately in initFromIntent.
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);

        // Only a selected preset gets the watch-time field and guards switch; presetInfo is null
        // in area mode, so those controls stay hidden there.
        if (presetInfo != null && presetInfo.isSelected()){
            // 设置监控时间
            watchTimeLayout = (RelativeLayout)findViewById(R.id.watch_time_rl);
            timeSecondsEdit = (EditText)findViewById(R.id.time_seconds_et);
            guardsSwitchImage = (ImageView)findViewById(R.id.guards_switch_iv);
            guardsSwitchLayout = (RelativeLayout)findViewById(R.id.guards_switch_rlayout);

            watchTimeLayout.setVisibility(View.VISIBLE);
            guardsSwitchLayout.setVisibility(View.VISIBLE);

            // A preset index of 1 means guards on. The switch image is changed only for on,
            // leaving the layout's default otherwise.
            guardsOn = presetInfo.getIndex() == 1?true:false;
            if (guardsOn) {
                guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
            }
            guardsSwitchImage.setOnClickListener(this);
            // getCount() fills the seconds field; onClick compares the field with it to decide
            // whether to save.
            timeSecondsEdit.setText(presetInfo.getCount()+"");
        }
    }

    /**
     * Set true by onExtStateH1 when its flag is true.
     */
    boolean presetDone = false;
    /**
     * Stores name in pendingName first, even when validation then rejects the input. Empty text or
     * a value above 300 shows a toast and sends nothing; Integer.valueOf throws on non-numeric
     * text, and negative values pass. For example, "45" sends 45 seconds, "300" is accepted and
     * "301" is rejected.
     */
    private void savePresetWithTime(String name) {
        pendingName = name;
        String timeStr = timeSecondsEdit.getText().toString().trim();
        if (timeStr.isEmpty()) {
            MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
            return;
        }
        int timeSec = Integer.valueOf(timeStr);
        if (timeSec > 300) {
            MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianFanWeiBuZhengQ));
            return;
        }
        // Preset 31 is passed whatever presetInfo.getId() holds, along with guardsOn as 1 or 0 and
        // the seconds value.
        IotcDeviceManager.getInstance().savePresetGuard(device.uid, name, 31, guardsOn ? 1 : 0, timeSec);
    }

    /**
     * Prefills the field from alarmBean's name with NULs removed, in both modes, and picks the
     * dialog title by mode. OK trims the text, rejects an empty name or one whose default-charset
     * encoding takes 32 bytes or more, then sends by mode. The dialog closes without waiting for
     * the device.
     */
    private void showRenameDialog() {
        final AlertDialog loadingDialog = new AlertDialog.Builder(this)
            .create();
        View dialogView = loadingDialog.getLayoutInflater().inflate(R.layout.
            wtwlayout_item_camera_name_change, null);
        loadingDialog.setView(dialogView);
        final EditText nameEdit = (EditText) dialogView.findViewById(R.id.camera_name_et);
        final TextView cancelText = (TextView) dialogView.findViewById(R.id.name_change_cancel);
        final TextView okText = (TextView) dialogView.findViewById(R.id.name_change_ok);
        final TextView settingTitleTv = (TextView) dialogView.findViewById(R.id.setting_title_tv);

        try {
            String name = new String(alarmBean.getName(), "UTF-8").replaceAll("\0","");
            if(isAlarmAreaEdit()){
                settingTitleTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiFangQuMingCheng));
            }else{
                settingTitleTv.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuYuZhiWeiMC));
            }
            nameEdit.setText(name);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String deviceName = nameEdit.getText().toString().trim();

                if(deviceName.length()<=0){
                    Toast.makeText(
                        WTWAT_EditAlarmAreaIpcActivity.this,
                        WTWAT_EditAlarmAreaIpcActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng).toString().trim(),
                        Toast.LENGTH_SHORT).show();
                    return;
                }
                String newName = deviceName.trim() ;
                if (newName == null || newName.length() <= 0) {
                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this, getString(R
                        .string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng));
                    return;
                }else if(newName.getBytes().length>=32){
                    MessageUtil.showShortToast(WTWAT_EditAlarmAreaIpcActivity.this,
                        getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuXiaoYu32GZJ));
                    return;
                }
                if(isAlarmAreaEdit()){
                    // The name is set on alarmBean before sending so its 36-byte form carries it;
                    // 52 is those 36 bytes plus 16.
                    alarmBean.setName(deviceName.getBytes());
                    IotcDeviceManager.getInstance().sendCommand(device.uid,
                        8454, IOTCProtocol.CmdBuilder.build(5, 36,
                            0, 1, alarmBean.toBytes()), 52);
                    loadingDialog.dismiss();
                }else{
                    // A selected preset saves name, guards and time together through
                    // savePresetWithTime. Otherwise only the name is sent with the preset id, and
                    // pendingName lets resultHandler apply it once onExtToggleW reports success.
                    if(presetInfo.isSelected()){
                        savePresetWithTime(deviceName);
                    }else{
                        pendingName = deviceName;
                        IotcDeviceManager.getInstance().renamePreset(device.uid, deviceName.trim(), presetInfo.getId());
                    }
                    loadingDialog.dismiss();
                }
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingDialog.dismiss();

            }
        });
        loadingDialog.show();
    }

    public boolean isAlarmAreaEdit() {
        return alarmAreaEdit;
    }

    public void setAlarmAreaEdit(boolean alarmAreaEdit) {
        this.alarmAreaEdit = alarmAreaEdit;
    }

    /**
     * Each call builds a new dialog and overwrites progressDialog, so the handlers' later cancel
     * calls reach only the newest one.
     */
    public void showProgressDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(this.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Like the other callbacks here with empty bodies, this one is ignored; only onRecordData,
     * onPushEvent, onFrame433, onExtStateH1, onExtToggleM and onExtToggleW act.
     */
    @Override
    public void onDataL(String did, NvrUpdateInfo nvrUpdateInfo) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back clears device before closing; the delayed list request checks it for null.
            case R.id.left_ll:
                device = null;
                finish();
                break;
            case R.id.right2_tv:
                // In preset mode on device type 1, a selected preset 31 is saved only if the
                // seconds field differs from presetInfo.getCount(). A count of 30 with "30" typed
                // sends nothing, while "60" sends. The screen closes either way without waiting
                // for a reply, and in area mode the && skips the device-type check.
                if(!alarmAreaEdit && device.getDeviceType()==1) {
                    if(presetInfo != null && presetInfo.isSelected() && presetInfo.getId() == 31 &&
                        !(presetInfo.getCount()+"").equals(timeSecondsEdit.getText().toString().trim()))
                    {
                        savePresetWithTime(presetInfo.getTitle());
                    }
                }
                finish();
                break;
            case R.id.alarm_edit_rl:
                showRenameDialog();
                break;
            case R.id.del_camera_tv:
                showProgressDialog();
                Log.i("kk",alarmAreaEdit+"====isAlarmAreaEdit");
                // Area deletion sends 8454 type 0 with the save index both as a header field and
                // as a 4-byte payload; preset deletion goes through requestPresetInfo. The 8455
                // type-0 branch and resultHandler case 998 are the branches that close the screen
                // after a deletion.
                if(alarmAreaEdit){
                    IotcDeviceManager.getInstance().sendCommand(device.uid, 8454,
                        IOTCProtocol.CmdBuilder.build(0, 0, alarmBean.getSaveIndex(), 0,
                            ByteUtil.intToBytes(alarmBean.getSaveIndex())), 16);
                }else{
                    IotcDeviceManager.getInstance().requestPresetInfo(device.uid, presetInfo.getId());
                }
                break;
            case R.id.alarm_enable_iv:
                // The image, alarmEnabled and alarmBean's state change at once, without waiting
                // for a reply. Off sends 8458 type 6 and on sends type 5, each with the save index
                // and no payload.
                if(alarmEnabled == 1){
                    alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    alarmEnabled = 0 ;
                    alarmBean.setState((byte) 0);
                    IotcDeviceManager.getInstance().sendCommand(device.uid, 8458,
                        IOTCProtocol.CmdBuilder.build(6, 4, alarmBean.getSaveIndex(), 0,
                            "".getBytes()), 16);

                }else{
                    alarmEnableImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    alarmEnabled = 1 ;
                    alarmBean.setState((byte) 1);
                    IotcDeviceManager.getInstance().sendCommand(device.uid, 8458,
                        IOTCProtocol.CmdBuilder.build(5, 0, alarmBean.getSaveIndex(), 0,
                            "".getBytes()), 16);
                }


                break;
            case R.id.add_del_sensorlist_rl:
                // Re-lists the sensors: the name field is copied into alarmBean, a fresh 8450
                // type-3 request goes out, and the list is cleared. Clearing after the send still
                // precedes any reply, since replies are queued to sensorHandler on this same
                // thread and handled only after onClick returns.
                sensorListView.setVisibility(View.VISIBLE);
                commitText.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShanChuChuanGanQ));
                alarmBean.setName(alarmAreaText.getText().toString().trim().getBytes());

                delCameraText.setVisibility(View.VISIBLE);
                IotcDeviceManager.getInstance().sendCommand(device.uid, 8450,
                    IOTCProtocol.CmdBuilder.build(3, 0, 0, 0, "".getBytes()), 16);

                sensorList.clear();
                showProgressDialog();
                break;

            case R.id.guards_switch_iv:
                // Only preset 31 reacts. Each tap flips guardsOn, updates the image, and saves at
                // once with the current title and seconds.
                if (!alarmAreaEdit && presetInfo != null && presetInfo.getId() == 31) {
                    guardsOn = !guardsOn;
                    if (guardsOn) {
                        guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
                    }else{
                        guardsSwitchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
                    }
                    savePresetWithTime(presetInfo.getTitle());
                }

                break;
            default:
                break;
        }
    }

    /**
     * initViews runs before registration, but the first device request waits 500 ms, so the
     * listener and callback are in place before it is sent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_edit_alarmarea);
        initViews();
        IotcDeviceManager.getInstance().addListener(this);
        IotcDeviceManager.getInstance().registerCallback(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
        if (device != null) {
            device = null;
        }
        IotcDeviceManager.getInstance().removeListener(this);
        // The list below registers itself again in its onResume, which runs before this, so only
        // this screen's own registration is cleared.
        if (IotcDeviceManager.getInstance().getParamCallback() == this) {
            IotcDeviceManager.getInstance().registerCallback(null);
        }
    }

    @Override
    public void onResultA0(String s, int i, int i1) {

    }

    @Override
    public void onResultB0(String s, int i, int i1) {

    }

    @Override
    public void onToggleI(boolean b) {

    }

    @Override
    public void onDataK0(DeviceStatus deviceStatus) {

    }

    @Override
    public void onDataL0(String s, String s1, String s2, String s3, String s4, String s5, String s6, byte[] bytes) {

    }

    /**
     * Unchecking in preset mode always sends unbindSensorPreset. In area mode, only a sensor whose getAreaIndex() matches the
     * current area is removed. Checking sends type 6 with the same payload layout as deleteSensor
     * in area mode, or bindSensorPreset in preset mode.
     */
    public void setSensorChecked(IOTCProtocol.SensorInfo sensor,boolean checkbool){
        selectedSensor = sensor;
        AppLog.logVerbose("R","-- setOnClickListener sav checksensor ="+checkbool);
        if(!checkbool){
            if(!alarmAreaEdit){
                IotcDeviceManager.getInstance().unbindSensorPreset(device.uid, presetInfo.getId(), sensor.getIndex(), 0);
                return;
            }
            // With area save index 2, unchecking a sensor whose area index is 3 sends nothing,
            // while one with area index 2 goes through deleteSensor.
            if(matchesCurrent(sensor.getAreaIndex())){
                deleteSensor(sensor.getIndex());
                return;
            }
        } else if(alarmAreaEdit){
            IotcDeviceManager.getInstance().sendCommand(device.uid,
                8456, IOTCProtocol.CmdBuilder.build(
                    6,
                    IOTCProtocol.AreaSensorReq.SIZE,
                    0, 1,
                    IOTCProtocol.AreaSensorReq.build(
                        alarmBean.getSaveIndex()
                        , sensor.getIndex())
                ),
                IOTCProtocol.AreaSensorReq.SIZE + 16
            );
        } else {
            IotcDeviceManager.getInstance().bindSensorPreset(device.uid, presetInfo.getId(), sensor.getIndex(), 0);
        }
    }

    /**
     * Written before each preset rename or save request, and read by resultHandler case 996 when
     * the device confirms.
     */
    String pendingName = "";

    /**
     * Compares against alarmBean.getSaveIndex() in area mode and against presetInfo.getId() in preset mode.
     */
    public boolean matchesCurrent(int saveIndex) {
        if (alarmAreaEdit) {
            return alarmBean.getSaveIndex() == saveIndex;
        } else {
            return presetInfo.getId() == saveIndex;
        }
    }

    private IOTCProtocol.SensorInfo selectedSensor ;

    @Override
    public void onToggleM0(boolean b) {

    }

    @Override
    public void onToggleO(boolean b) {

    }

    @Override
    public void onResultLowerO0(String s, int i, int i1) {

    }

    @Override
    public void onResultH(String s, int event, int err) {

    }

    @Override
    public void onResultK(String s, int event, int err) {

    }

    @Override
    public void onResultO(String s, int event, int err) {

    }

    @Override
    public void onResultQ(String s, int event, int err) {

    }

    @Override
    public void onResultU(String s, int event, int err) {

    }

    @Override
    public void onResultV(String s, int event, int err) {

    }

    @Override
    public void onExtResultC0(String s, int event, int err) {

    }

    @Override
    public void onResultH0(String s, int event, int err) {

    }

    @Override
    public void onDataB1(String s, byte[] bytes, int cb) {

    }

    /**
     * Forwards to sensorHandler with recNum as msg.what and year as the event type. rawData must
     * hold at least 17 bytes, since index 16 is read here before the handler's null check, and a
     * negative sec drops the call.
     */
    @Override
    public void onRecordData(String did, byte[] rawData, int recNum, int year, int mon, int day, int hour, int min, int sec, int event) {

        AppLog.logDebug("ddd", "xiao callBack_PushEventData  this.handler.sendMessage(cmdtype=" + recNum);
        if (sec < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("alarm_mode", rawData[16]);
        bundle.putString("requestDevice", did);    // DID
        bundle.putByteArray("data",rawData);
        bundle.putInt("cmdtype", recNum);  // CMD
        bundle.putInt("Eventtype", year);   // event
        bundle.putInt("t_of_day_sec", mon);
        bundle.putInt("alarmChannel", event);

        Message msg = new Message();
        msg.what = recNum;
        msg.setData(bundle);
        if (sensorHandler != null) {
            sensorHandler.sendMessage(msg);
        }
    }

    @Override
    public void onExtResult(String s, int event, int err) {

    }

    @Override
    public void onResultD(String s, int event, int err) {

    }

    @Override
    public void onExtResultI(String s, int event, int err) {

    }

    @Override
    public void onResultP0(String s, int event, int err) {

    }

    @Override
    public void onResultS(String s, int event, int err) {

    }

    @Override
    public void onResultG1(String s, int event, int err) {

    }

    @Override
    public void onResultX0(String s, int event, int err) {

    }

    @Override
    public void onCameraCapability(String s, String s1, String s2, int iSensorType, int i1, int i2, int i3, int bSensorIndex, int i4, int i5, int tLastDetectTime, int bPresetIndex, int bBrightnessAdjust, int bDetectSimpleness, int bSenType, int bEnable, int i9, int i10, int tWarningInterval, int bDetectTimes, int i11, int i12, int i13, int i14, int i15, int i16, int i17, int i18, int i19, int i20) {

    }

    @Override
    public void onCameraAdvanceInfo(String s, String s1, String s2, int i, int i1, int i2, int i3, int i4, int bSensorIndex, int name, int interval, int iDetectType, int serialPort, int bInputNormal, int bDetectNum, int bBrightnessAdjust, int bDetectSimpleness, int bLightMode, int iFocusMode, int iBurstTime, int iReportTimes, int bSensitivity, int iSoundAlarmMode, int bLinkType, int SwitchOn, int iRemoteControllerType, int i最大距离检测, int maxPICnum, int color, byte[] area, String s3, String s4, String s5, String s6, String s7, int iGroupIndex) {

    }

    /**
     * Same forwarding as onRecordData, with iAllIndex as the event type. A negative iLinkageMode
     * drops the call, and bytes must hold at least 17 bytes.
     */
    @Override
    public void onPushEvent(String s, byte[] bytes, int iCmd, int iAllIndex, int t_of_day_sec, int iLinkageChannel, int iLinkageType, int iLinkageMode, int iLinkageDay) {

        AppLog.logDebug("ddd", "xiao CallBack_ProcessEventSensorReport  this.handler.sendMessage cmdtype=" + iCmd);
        if (iLinkageMode < 0) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("alarm_mode", bytes[16]);
        bundle.putByteArray("data", bytes);
        bundle.putString("requestDevice", s);    // DID
        bundle.putInt("cmdtype", iCmd);  // CMD
        bundle.putInt("Eventtype", iAllIndex);   // event
        bundle.putInt("t_of_day_sec", t_of_day_sec);
        bundle.putInt("alarmChannel", iLinkageDay);

        Message msg = new Message();
        msg.what = iCmd;
        msg.setData(bundle);
        sensorHandler.sendMessage(msg);
    }

    /**
     * The only callback that fills the SaveIndex, Allcounts and EndFlag keys that sensorHandler
     * reads, with cmd as msg.what. A negative alarmChannel instead closes the dialog and shows an
     * error toast through runOnUiThread.
     */
    @Override
    public void onFrame433(String s, byte[] data2, int cmd, int eventType, int allCounts, int saveIndex, int endFlag, int saveData, int alarmChannel) {

        AppLog.logDebug("ddd", "xiao callBack433Data  this.handler.sendMessage cmdtype=" + cmd);
        if (alarmChannel < 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShuJuShiBai);
                }
            });
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data2);
        bundle.putInt("Eventtype", eventType);   // event
        bundle.putInt("SaveIndex", saveIndex);
        bundle.putInt("Allcounts", allCounts);
        bundle.putInt("EndFlag", endFlag);

        Message msg = new Message();
        msg.what = cmd;
        msg.setData(bundle);
        sensorHandler.sendMessage(msg);
    }

    @Override
    public void onDataK0Bytes(String s, byte[] bytes, int iResolution) {

    }

    @Override
    public void onExtResultZ0(int statusCode) {

    }

    @Override
    public void onResultO0(String s, int event, int err) {

    }

    @Override
    public void onExtResultQ(String s, int event, int err) {

    }

    @Override
    public void onExtResultT0(String s, int event, int err, int extra1, int extra2, int extra3, int extra4, int extra5) {

    }

    @Override
    public void onExtDataE0(String s, byte[] rawData, int recNum, int year, int mon, int day, int hour) {

    }

    @Override
    public void onExtDataM0(String s, byte[] c, int d, long e, int f, int g, int h, int i) {

    }

    @Override
    public void onExtInfoN0(String s, String c, String d, int e, int f, int g, int h, int i, int j, int k, int l, int m, int n, int o, int p) {

    }

    @Override
    public void onExtInfoG0(String s, String c, int d, int e, int f) {

    }

    @Override
    public void onExtEventS(String s, String c, String d, int e, int f, int g, int h, int i, int j, int k, int l, int m, int n, int o, int p, int q, int r, int s2, int t, int u, int v, int w, int x, int y, int z, int a1, int a2, int a3, int a4, byte[] a5, String a6, String a7, String a8, String a9, String a10, int b) {

    }

    /**
     * A false flag posts one preset entry, name s and index event, as message 2, so presetList
     * grows on the handler's thread; a true flag only sets presetDone.
     */
    @Override
    public void onExtStateH1(String s, int event, boolean err) {
        if(err){
            presetDone = true;
        }else{
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("presetName", s);
            bundle.putInt("presetIndex", event);
            msg.setData(bundle);
            resultHandler.sendMessage(msg);
        }
    }

    @Override
    public void onExtData(String s, byte[] d, int l) {

    }

    /**
     * True posts 998, which closes the screen in preset mode; false posts 1000, which restores the
     * shown name. Both are posted 100 ms later.
     */
    @Override
    public void onExtToggleM(boolean err) {
        if(err){
            resultHandler.sendEmptyMessageDelayed(998,100);
        }else{
            resultHandler.sendEmptyMessageDelayed(1000,100);
        }
    }

    /**
     * True posts 996, which applies pendingName to presetInfo; false posts 1000, which restores
     * the shown name.
     */
    @Override
    public void onExtToggleW(boolean err) {
        if(err){
            resultHandler.sendEmptyMessageDelayed(996,100);
        }else{
            resultHandler.sendEmptyMessageDelayed(1000,100);
        }
    }

    @Override
    public void onExtToggleG0(boolean err) {

    }

    @Override
    public void onExtDataF1(byte[] data, int arg2, int arg3, long arg4) {

    }

    @Override
    public void onExtDataU0(String s, byte[] rawData, int recNum, int year, int mon, int day, int hour, AvFrame frame) {

    }
}
