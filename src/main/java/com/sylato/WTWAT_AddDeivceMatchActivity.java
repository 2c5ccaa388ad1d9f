/*
 * Takes a camera UID from typed input, a QR scan or a LAN search and opens the login screen for it
 * once the UID is 20 characters long and not already in the device list. Child screens are started
 * for a result. onActivityResult fills the UID field from scan or search results, and when a child
 * returns 1114 it passes that result on and closes, so a completed add unwinds back to this
 * screen's caller.
 */
package com.sylato;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

/**
 * Activity for adding new camera device by matching UID.
 * Provides multiple ways to add device:
 * - UID input
 * - QR code scanning  
 * - LAN search
 */
public class WTWAT_AddDeivceMatchActivity extends BaseActivity implements View.OnClickListener{

    private static String TAG = WTWAT_AddDeivceMatchActivity.class.getSimpleName();
    
    // UI Components
    private TextView titleText;
    private ImageView backIcon;
    private EditText uidEdit;
    
    // Camera Information  
    private LanSearchResult searchResult;
    
    // Progress Dialog
    private ProgressDialog progressDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_add_device_match);
        initViews();
    }
    
    /**
     * Checks if a camera UID already exists in the device list
     * @param camID The UID to check
     * @return true if UID exists, false otherwise
     */
    private boolean isUidExists(String camID){      
        boolean flag = false;
        // Compares case-insensitively against DeviceListFragment.cameraList and stops at the first
        // match.
        for (CameraDevice camera : DeviceListFragment.cameraList) {
            if (camID.equalsIgnoreCase(camera.uid)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    private void initViews() {
        backIcon =(ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
        backIcon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backIcon.setVisibility(View.VISIBLE);
        uidEdit = (EditText)findViewById(R.id.camera_uid_barcode_et);
        
        findViewById(R.id.left_ll).setOnClickListener(this);
        findViewById(R.id.camera_uid_delete).setOnClickListener(this);
        findViewById(R.id.next_step_tv).setOnClickListener(this);
        findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
        findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
        findViewById(R.id.ll_lan_search).setOnClickListener(this);
        
        // Created once here and reused: startScan shows it and onActivityResult dismisses it.
        progressDialog = new ProgressDialog(this);
    }

    /**
     * Processes the entered UID and navigates to login activity if valid
     */
    private void checkUidAndNext() {
        // Uppercased but not trimmed, so a leading or trailing space counts toward the 20
        // characters; for example, 19 letters plus a space pass the length check.
        String cameraUid = uidEdit.getText().toString().toUpperCase();
        if(cameraUid.length()!=20){
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
        } else if(isUidExists(cameraUid)){
            getHelper().showTip(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
        } else {
            Intent intent = new Intent(this, WTWAT_AddDeivceLoginCameraActivity.class);
            intent.putExtra("cameraUid", cameraUid);
            // The login screen connects with the factory password, as the Wi-Fi add hands it on.
            intent.putExtra("selectPWD", "admin");
            intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
            // Uses request code 1113; a 1114 reply from the login screen is forwarded in
            // onActivityResult.
            startActivityForResult(intent, 1113);
        }
    }
    
    /**
     * Starts LAN search activity to find cameras on local network
     */
    private void startLanSearch() {
        Intent intent = new Intent(getApplicationContext(),WTWAT_AddDeivceLanSearchActivity.class);
        startActivityForResult(intent, 1113);
    }
    /**
     * Starts QR code scanner activity
     */
    private void startScan(){
    		progressDialog.setMessage(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi)); 
		// Not cancelable, so it stays up until onActivityResult dismisses it when the scanner
		// returns.
		progressDialog.setCancelable(false);
		progressDialog.show();
	    Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
        intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
	    startActivityForResult(intent, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dismissed on every returning result, whichever request started the child.
        progressDialog.dismiss();
        
        // A completed add from a child started with 1113 is passed up, and this screen closes.
        if(requestCode==1113&&resultCode == 1114){
            setResult(requestCode, data);
            finish();
        }
        
        //扫描结果，填入UID
        if (requestCode == 0 && resultCode == -3) {
            // The UID is read from "SCAN_RESULT", or from "result" in the extras when that is
            // missing.
            String uuid = data.getStringExtra("SCAN_RESULT");
            if (uuid == null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    uuid = bundle.getString("result");
                }
            }
            if (uuid != null) {
                // When longer than 20 characters, only uppercase letters and digits are kept, so
                // separators and lowercase letters are dropped. For example,
                // "ABCD-1234-EFGH-5678-IJKL" (24 characters) becomes "ABCD1234EFGH5678IJKL" (20).
                if(uuid.length()>20){
                    String tmpString="";
                    for(int i =0;i<uuid.length();i++){
                        String c= uuid.substring(i, i+1);
                        if(c.matches("[A-Z0-9]{1}")){
                            tmpString += uuid.substring(i, i+1);
                        }
                    }
                    uuid = tmpString;
                }
                // Strings of 20 characters or fewer only lose their hyphens here; checkUidAndNext
                // checks the length later.
                uuid = StringUtils.replace(uuid, "-", "");
                uidEdit.setText(uuid);              
            }
        }
        //局域网搜索结果，填入UID
        else if(requestCode == 1&&resultCode == Activity.RESULT_OK){
            Bundle bundle = data.getExtras();
            // Needs extras holding a parcelable "lanSearchInfo"; only its uid is used.
            searchResult = bundle.getParcelable("lanSearchInfo");
            if(searchResult!=null){
                uidEdit.setText(searchResult.uid);
            }
            
        }else if(requestCode == 0&&resultCode == 1114){
            // A scanner that completes the add itself returns 1114, which is passed up before this
            // screen closes.
            setResult(resultCode, data);
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.camera_uid_delete){
            uidEdit.setText("");
        } else if (id == R.id.left_ll) {
             finish();
        } else if (id == R.id.next_step_tv) {
             checkUidAndNext();
        } else if (id == R.id.ll_scan_barcode) {
             startScan();
        } else if (id == R.id.ll_lan_search) {
             startLanSearch();
        } 	
    }
}
