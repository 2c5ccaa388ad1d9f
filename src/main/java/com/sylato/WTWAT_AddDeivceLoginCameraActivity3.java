/*
 * Lets the user name a camera on one channel of an NVR and enter its account and password, then
 * asks the IOTC session manager to add it as a child of that NVR. onCreate reads the NVR-side
 * CameraDevice from the "deviceInfo" extra. The finish button runs validateAndSubmit, which calls
 * addDevice. The outcome arrives later through the NvrDeviceManager query callback and the
 * ErrorEventDispatcher error callback, which are registered in onResume and cleared in onPause.
 * Both hand their results to the handler, which shows a toast and, on success and on a few error
 * codes, finishes with result code 1112.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;
import callback.DeviceStatusListener;

public class WTWAT_AddDeivceLoginCameraActivity3 extends BaseActivity implements View.OnClickListener{

    private static String TAG = WTWAT_AddDeivceLoginCameraActivity.class.getSimpleName();

    // UI Elements
    private TextView titleText;
    private TextView uidText;
    private TextView initPwdText;
    private ImageView backIcon;

    private EditText accountEdit;
    private EditText nameEdit; 
    /**
     * Hidden in initViews when the layout has it; the password is read from passwordEdit instead.
     */
    private EditTextDrawable pwdDrawableEdit;

    private EditTextDrawable passwordEdit;
    private Bundle extras;
    
    //Device Configuration Info
    private CameraDevice deviceInfo;
    /**
     * UID of the NVR the camera is added under: addChildDevice is keyed by it, and its first three
     * characters head uidText.
     */
    private String deviceUid; 
    private String cameraUid;
    private String cameraName;
    /**
     * channel, nvrId, deviceType and ipAddress are copied from the incoming CameraDevice and
     * passed unchanged to the new child device.
     */
    private int channel;      
    private int nvrId;        
    private int deviceType;    
    private int enterConfigWay;
    private int addType;
    private String ipAddress;   

    private CameraSessionManager iotcManager;

    private boolean ready = true;
    MediaPlayer  player;
    /**
     * Set from the "isOne" extra; when true, a one-shot connection sound plays in onCreate.
     */
    private boolean isOneMode = false;
    private String account;
    private String password;
    
    /**
     * Message codes that the query callback posts to the handler; msg.obj carries the UID the
     * callback reported.
     */
    private final int MSG_SUCCESS = 11111;
    private final int MSG_FAILURE = 11112;
    /**
     * Last code reported by ErrorEventDispatcher, read only when a failure message is handled. It
     * starts at 0 and nothing here resets it, so it keeps the latest value across attempts.
     */
    private int errorCode = 0;

    /**
     * Built with no Looper argument while the activity is constructed, so it runs on the main
     * thread; listener callbacks post here so that toasts and finish() run there.
     */
    Handler handler =new Handler(){
         
        @Override
        public void handleMessage(Message msg) {
            
            switch(msg.what){
            case MSG_SUCCESS:
                {
                    MessageUtil.showToast(WTWAT_AddDeivceLoginCameraActivity3.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong),Toast.LENGTH_SHORT);
                    returnResult(msg);
                }
            break;
            case MSG_FAILURE:
                {
                    // A failure with -30002, -30003 or -30006 still returns the UID to the caller,
                    // each with its own toast. Any other code, including the initial 0, only shows
                    // the failure toast and leaves the screen open for another try.
                    if(errorCode==-30002)
                    {
                        MessageUtil.showToast(WTWAT_AddDeivceLoginCameraActivity3.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanSheBLX),Toast.LENGTH_SHORT);
                        returnResult(msg);
                    }
                    else if(errorCode==-30003)
                    {
                        //密码错误
                        MessageUtil.showToast(WTWAT_AddDeivceLoginCameraActivity3.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanMiMCW),Toast.LENGTH_SHORT);
                        returnResult(msg);
                    }
                    else if(errorCode==-30006)
                    {
                        //密码错误
                        MessageUtil.showToast(WTWAT_AddDeivceLoginCameraActivity3.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGongDanMiMCW),Toast.LENGTH_SHORT);
                        returnResult(msg);
                    }
                    else{
                        MessageUtil.showToast(WTWAT_AddDeivceLoginCameraActivity3.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai), Toast.LENGTH_SHORT);
                    }
                }
            break;
            }
        }

        // Puts the UID from msg.obj under "dev_uid", sets result code 1112 and closes the screen.
        // The same code is used for full success and for the three tolerated error codes.
        private void returnResult(Message msg) {
            String uid = (String)msg.obj;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("dev_uid", uid);
            intent.putExtras(bundle);
            setResult(1112, intent);
            finish();
        }
    };
    
    @Override
    protected void onDestroy() {
        
        // player exists only in isOne mode; it is stopped and released before super.onDestroy so
        // the media player is freed.
        if(player!=null){
            player.stop();
            player.release();
            player = null;
        }
        // Runs on every destroy, so iotcManager must already have been set in onCreate.
        iotcManager.notifyListeners(null);
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_login_camera);
        iotcManager  = CameraSessionManager.getInstance();
        extras = this.getIntent().getExtras();
        // The "deviceInfo" extra is required: without it, extras or deviceInfo is null and the
        // reads that follow throw.
        deviceInfo = (CameraDevice) extras.getSerializable("deviceInfo");
        deviceUid = deviceInfo.uid;
        channel = deviceInfo.getChannel();
        nvrId = deviceInfo.getNvrId(); 
        deviceType = deviceInfo.deviceType;
        // Both fall back to -1 when the extra is missing.
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        ipAddress = deviceInfo.getIpAddress();
        Log.i("ui", deviceInfo+"=deviceInfo="+deviceUid+"=uid="+deviceInfo.getUid()+"=ip="+ipAddress+"==="+channel+"=channal="+deviceInfo.getNvrId()+"=nvrID="+nvrId);
        isOneMode = getIntent().getBooleanExtra("isOne", false);
        initViews(); 
        // The language of the sound follows isChineseLanguage; the player is kept in a field so
        // onDestroy can release it.
        if(isOneMode)
        {
        		if(WTWAT_UbiaApplication.isChineseLanguage()){
                player=MediaPlayer.create(this, R.raw.connection_successful_ch2);
            }else{
                player=MediaPlayer.create(this, R.raw.connection_successful);
            }
            player.setLooping(false);
            player.start();
        }
    }

    private void initViews() {
        
        backIcon =(ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_PeiZhiSheXiangJiSheB));
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
       
        nameEdit =(EditText) findViewById(R.id.login_camera_name_et);
        // The default name is the camera label plus the characters from uid length-2 to the end;
        // for example, a UID ending in "7K" gives the label followed by "7K".
        nameEdit.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi)+StringUtils.substring(deviceInfo.getUid(), deviceInfo.getUid().length()-2, deviceInfo.getUid().length()));
        
        accountEdit =(EditText) findViewById(R.id.login_account_et);

        initPwdText = (TextView)findViewById(R.id.camera_init_pwd);
        initPwdText.setVisibility(View.VISIBLE);

        pwdDrawableEdit =(EditTextDrawable)findViewById(R.id.login_pwd_et);
        passwordEdit =(EditTextDrawable)findViewById(R.id.login_pwd_et2);

        // Only login_pwd_et2 is shown and read; login_pwd_et is hidden when it is present.
        if(pwdDrawableEdit!=null)
            pwdDrawableEdit.setVisibility(View.GONE);
        passwordEdit.setVisibility(View.VISIBLE);

        uidText =(TextView) findViewById(R.id.selectuid_tv);
        // substring(0,3) needs deviceUid to have at least three characters. Example: NVR UID
        // "ABC…" on channel 2 gives "NVR ABC ", the channel label, "2 IP: ", and then the device
        // UID.
        uidText.setText("NVR "+deviceUid.substring(0,3)+" "+getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)+channel+" IP: "+deviceInfo.getUid());
      
        findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
        
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.finish_bt).setOnClickListener(this);

        // Password visibility toggle
        PasswordToggle passwordToggle = new PasswordToggle(
                this, passwordEdit);
        // The toggle is attached to passwordEdit, the visible field, with seen and unseen icons.
        passwordToggle.setIcons(
                R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
    }

    /**
     * Trims all three inputs and requires each to be non-empty. A password of three spaces trims
     * to "", so the complete-the-info message shows and nothing is submitted.
     */
    private void validateAndSubmit() {
        cameraName = nameEdit.getText().toString().trim();
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if(account.length()<=0||password.length()<=0||cameraName.length()<=0)
        {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
        }
        else
            addDevice();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if(id == R.id.camera_login_uid_delete){
            nameEdit.setText("");
        }
        else if (id == R.id.left_ll) {
             // Back closes the screen without setting a result.
             finish();
        }
        else if (id == R.id.finish_bt) {
             validateAndSubmit();
        }
    }
    
    /**
     * Called only from validateAndSubmit, so the fields are already filled. No result is set here;
     * the outcome comes back through the listeners.
     */
    private void addDevice()
    {
        if (cameraName.length() == 0)
        {
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
        } 
        else if (password.length() == 0)
        {
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
        }
        else
        {
            // A fresh CameraDevice carries the entered account, password and name, plus the type,
            // IP, NVR id and channel of the incoming device.
            CameraDevice devInfo = new CameraDevice();
            devInfo.account = account;
            devInfo.password = password;
            devInfo.cameraName = cameraName;
            devInfo.deviceType = deviceType;
            devInfo.setIpAddress(ipAddress);
            devInfo.setNvrId(nvrId);
            devInfo.setChannel(channel);
            // Asynchronous: the answer arrives through onQueryResult on the NvrDeviceManager
            // listener.
            iotcManager.addChildDevice(deviceUid, devInfo);
        }
    }

    /**
     * Replaces any listener on the two singletons. Only onQueryResult and onErrorMessage act;
     * every other callback is empty.
     */
    public void registerCallbacks() {
        NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
            @Override
            public void onQueryResult(String uid, boolean success) { 
                // Success and failure both post the reported UID; on failure the handler decides
                // from errorCode.
                if (success) {                   
                    Message msg = handler.obtainMessage(MSG_SUCCESS);
                    msg.obj = uid;
                    handler.sendMessage(msg);
                                            
                } else {                       
                    Message msg = handler.obtainMessage(MSG_FAILURE);
                    msg.obj = uid;
                    handler.sendMessage(msg);                                            
                } 
            }

            @Override
            public void onJoinResult(boolean success) {



            }

            @Override
            public void onVerifyResult(boolean success) {



            }

            @Override
            public void onWriteResult(String msg, String uid,boolean success) {



            }

            @Override
            public void onExchangeResult(String uid, boolean success) {



            }

            @Override
            public void onHeaderUpdate(String uid,boolean success) {



            }

            @Override
            public void onThumbnail(String uid, int type, Bitmap data) {



            }

            @Override
            public void onAuthResult(boolean success) {



            }

            @Override
            public void onBuffer(String uid, boolean success, int bufferSize,
                                 int dataSize) {



            }

            @Override
            public void onMessage(String uid, boolean success) {



            }

            @Override
            public void onNotify(CameraDevice device, int sequence) {



            }

            @Override
            public void onPlayback(String uid) {



            }

            @Override
            public void onStatus(String mac,  boolean online, CameraDevice device) {



            }

            @Override
            public void onTransfer(boolean success,
                                   CameraDevice lastDevice) {



            }

            @Override
            public void onReport(String uid, int waterPumpWarn, int waterPumpStatus, 
                                  int doorStatus,  boolean frontdoorbell) {



            }
        });
        
        ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener() {

            @Override
            public void onErrorMessage(String account, int errCode) {
                // Only stores the code, which is read when an MSG_FAILURE is handled; it counts
                // for that failure only if it arrives first.
                errorCode = errCode;      
            }
        });
    }
    
    @Override
    protected void onResume(){
        super.onResume();
        // Registered on every resume because onPause clears both listeners; results that arrive
        // while paused reach no listener here.
        registerCallbacks();
    }

    @Override
    protected void onPause(){
        // Set to null so the singletons hold no reference to this activity once it leaves the
        // foreground.
        NvrDeviceManager.getInstance().setListener(null);
        ErrorEventDispatcher.getInstance().setListener(null);
        super.onPause();
    }
}
