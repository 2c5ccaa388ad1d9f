/*
 * Collects a name, account and password for a camera whose UID comes in the "cameraUid" extra, and
 * adds it either to the cloud account or to the local database. validateAndSubmit requires all
 * three fields. addDeviceToDb then rejects a UID already known to DeviceListFragment and picks the
 * path with isCloudEnabled. The database path finishes at once through finishWithSuccess; the
 * cloud path waits for onAddResult, which onResume enables by registering this activity as the
 * CloudApi device listener. Back and cancel open a confirmation popup that can send the user to
 * the main screen.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.util.List;

public class WTWAT_AddDeivceLoginFromCaptureActivity extends BaseActivity implements View.OnClickListener, CloudDeviceCallback{

    private static String TAG = WTWAT_AddDeivceLoginFromCaptureActivity.class.getSimpleName();

    // UI Elements
    private TextView titleText;
    private TextView uidText;
    private ImageView backIcon;
    private EditText accountEdit;
    private EditText nameEdit; 
    private EditTextDrawable passwordEdit;
	/**
	 * Defaults to 4081, which is also the default for the "ADDTYPE_CONFIG_STR" extra. 4081 puts a
	 * camera icon on the name field, and 177 flips the cloud and database flags in addDeviceToDb.
	 */
	private int addType = 4081;
    
    // Device Configuration Info
    private String cameraUid;
    private String cameraName;

    /** Cancel confirmation popup **/
    private PopupWindow cancelPopup;

    /** Root view for popup positioning **/
    private LinearLayout scanRoot;

    private boolean ready = true;

    private boolean isOneMode = false;

    /** Audio playback for completion sound **/
    MediaPlayer  player;
    
    /**
     * Row id returned by the database add and passed back as "db_id". The cloud path never assigns
     * it, so there it holds the default 0.
     */
    private long dbId;
    private String account;
    private String password;
    
    @Override
    protected void onDestroy() {

        // player exists only in isOne mode and is released here before super.onDestroy.
        if(player != null){
            player.stop();
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_login_camera2);

        // cameraUid must be present, because the default name and uidText are built from it.
        cameraUid = getIntent().getStringExtra("cameraUid");
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", 4081);
        isOneMode = getIntent().getBooleanExtra("isOne", false);

        initViews();

        if(isOneMode) {
            // Play completion sound
            if(WTWAT_UbiaApplication.isChineseLanguage()){
                player=MediaPlayer.create(this, R.raw.connection_successful_ch2);
            } else {
                player=MediaPlayer.create(this, R.raw.connection_successful);
            }
            player.setLooping(false);
            player.start();
        }
    }
    
    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_DengLuSheXiangJi));
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
        if(addType==4081){
        	Drawable drawable= getResources().getDrawable(R.drawable.wtwsrcimage_guide_connect_step03_icon_camera);
        	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());     	 
        	nameEdit.setCompoundDrawables(drawable, null, null, null);
        }
        // The default name is the first three characters of the UID (indices 0 up to 3).
        nameEdit.setText(StringUtils.substring(cameraUid, 0, 3));
        accountEdit = (EditText)findViewById(R.id.login_account_et);
        scanRoot = (LinearLayout) findViewById(R.id.scan_camera_root);
        passwordEdit = (EditTextDrawable)findViewById(R.id.login_pwd_et);
        uidText = (TextView)findViewById(R.id.selectuid_tv);
        findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
        uidText.setText(cameraUid);
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.finish_bt).setOnClickListener(this);
        findViewById(R.id.cancel_bt).setOnClickListener(this);
        // Password visibility toggle
        PasswordToggle passwordToggle = new PasswordToggle(
                this, passwordEdit);
        passwordToggle.setIcons(
                R.drawable.wtwsrcimage_guide_connect_step03_icon_seen,
                R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
        
       
	            // Handle "Done" action on keyboard
	            passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done hides the keyboard and then submits just as the finish button does. Any
                // exception while hiding, such as no focused view, is ignored so that submission
                // still runs. Returning true consumes the action; other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                        INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        try {
                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                    }
                    validateAndSubmit();
                    return true;
                }
                return false;
            }
        });
    }

    private void validateAndSubmit() {
        cameraName = nameEdit.getText().toString().trim();
        account = accountEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        // Inputs are trimmed, so fields holding only spaces count as empty and block the add.
        if(account.length()<=0||password.length()<=0||cameraName.length()<=0)
        {
            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
        }
        else
            addDeviceToDb();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.camera_login_uid_delete){
            nameEdit.setText("");
        }
        else if(id == R.id.dismess_outside){
            // A tap outside the popup content closes it and keeps the user on this screen.
            cancelPopup.dismiss();
        }
        else if (id == R.id.popup_create_group_create_d) {
            // Confirming the cancel opens the main activity and closes this one without setting a
            // result.
            Intent intent=new Intent(this, WTWAT_MainActivity.class);
            startActivity(intent);
            cancelPopup.dismiss();
            finish();
        }
        else if (id == R.id.popup_create_group_cancel_d) {
            cancelPopup.dismiss();
        }
        else if (id == R.id.left_ll || id == R.id.cancel_bt) {
            // The popup is built once on first use and then reused; it is shown full screen from
            // scanRoot at offset (0,0).
            if (cancelPopup == null)
                createCancelPopup();
            cancelPopup.showAtLocation(scanRoot, Gravity.NO_GRAVITY, 0, 0);
        }
        else if (id == R.id.finish_bt) {
            validateAndSubmit();
        }
    }
    
    private void addDeviceToDb() {

        if (cameraName.length() == 0) {
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
        } else if (password.length() == 0) {
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
        } else {
            CameraDevice deviceInfo = DeviceListFragment.findDevice(cameraUid);
            // A UID already known to the device list is rejected with a tip, and nothing is added.
            boolean isExist = (deviceInfo != null);
            if (isExist) {
                getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
            } else {
                // The cloud add is asynchronous and completes in onAddResult. Its flag is 1 only
                // for addType 177, so the default 4081 sends 0.
                if (DeviceListFragment.isCloudEnabled()) {
                    CloudApi.getInstance()
                            .addDevice(
                                    cameraUid,
                                    password,
                                    cameraName,
                                    addType==177?1:0);
                } else {
                    // The entered name and account are stored with the device.
                    dbId = DatabaseManager.getInstance().addDevice(
                            cameraName, cameraUid, "", "",
                            account, password,
                            3, 0, 0, 0, 0, 4,
                            addType==177?0:1, 0, 0, 0, "", "");
                    // The database flag is the inverse of the cloud one: 0 for addType 177 and 1
                    // otherwise. The local add is synchronous, so the screen closes right away.
                    finishWithSuccess();
                }
            }
        }
    }
    
    /**
     * Create the cancel confirmation popup dialog
     */
    private void createCancelPopup(){
   	 	// All three popup buttons route back to onClick by id.
   	 	View popupLayout = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popup_cancel_add_camera, null);
	    cancelPopup = new PopupWindow(popupLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    cancelPopup.setOutsideTouchable(true);
        // Setup close button functionality
        View closeButton = popupLayout.findViewById(R.id.popup_create_group_cancel_d);
        closeButton.setOnClickListener(this);
        
        // Setup outside touch dismiss
        View dismissOutside = popupLayout.findViewById(R.id.dismess_outside);
        dismissOutside.setOnClickListener(this);
        
        // Setup confirm button functionality
        View confirmButton = popupLayout.findViewById(R.id.popup_create_group_create_d);
        confirmButton.setOnClickListener(this);
    }
    
    /**
     * Shared ending for both paths: it sets WTWAT_UbiaApplication.isCloudSyncing, returns result
     * code 1114 with "db_id", and closes.
     */
    public void finishWithSuccess() {
        // 添加成功，设置对应的值
        Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
        WTWAT_UbiaApplication.isCloudSyncing = true;
        Intent intent = new Intent();
        intent.putExtra("db_id", dbId);
        setResult(1114, intent);
        finish();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The listener is set only when cloud is enabled, which matches the only path that waits
        // for onAddResult.
        if (DeviceListFragment.isCloudEnabled()) {
            CloudApi.getInstance().setDeviceListener(this);
        }
    }

    @Override
    public void onStatusChanged(String uid, boolean isOnline) {
        

    }

    @Override
    public void onDeviceChanged(CameraDevice info) {
        

    }

    @Override
    public void onSearchListChanged(List<RecordFile> info) {
        

    }

    @Override
    public void onDeviceListChanged(List<CameraDevice> cameraList) {
        

    }

	@Override
	public void onAddResult(String uid, boolean success) {
		// On failure the screen stays open, and the application shows the error for
		// CloudApi.errCode.
		if (success) {
		    //添加成功，设置对应的值
		    finishWithSuccess();
		} 
		else{
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);		
		}
	}
	
	@Override
	public void onLoginResult(boolean isMute) {
		

	}

	@Override
	public void onPasswordResult(String uid, boolean state) {
		
		
	}

}
