/*
 * Guides the user through resetting a camera with a series of step images, then reads the phone's
 * Wi-Fi state and opens one of several network-setup screens. onCreate reads the launch extras
 * before initViews, because the title depends on the entry mode. The "next" button fills ssid,
 * ipAddress and securityMode, picks a target screen from the device model group and process flags,
 * and starts it with request code 1113. onActivityResult passes a 1114 result back to the caller
 * and closes this screen, so a finished setup unwinds the whole chain.
 */
package com.sylato.yilianap;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.state.SessionState;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.velbevo.WTWAT_VelbeVoAddDeviceActivity;
import com.dordenex.NVRIPC.R;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;

/**
 * Handles its own clicks: the back area, the next button, the five reset-step checks and the
 * add-device link all go through onClick.
 */
public class WTWAT_VelbeVoCseeResetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBar;
    private ImageView backImage;
    private TextView titleView;
    private TextView hintView;
    private GifImageView gifImage;
    private TextView nextButton;

    /**
     * Read from WifiAdmin only when next is pressed, then forwarded as SSID_STR to the next
     * screen.
     */
    private String ssid;
    /**
     * The phone's IP address in WifiAdmin's integer form, forwarded unchanged as INT_IP_STR.
     */
    private int ipAddress;

    /**
     * Stays at its default of 0 until a scan result matches ssid; a value from an earlier tap is
     * kept if a later tap finds no match.
     */
    private int securityMode;
    /**
     * Taken from the launch intent and may be null; it is passed through StringUtils.normalize
     * before being forwarded.
     */
    private String scanResultStr;
    private boolean lowPowerDevice;

    private View titleLine;

    /**
     * Comes from ADDTYPE_CONFIG_STR with a default of -1 and is forwarded unchanged to every
     * screen this activity opens.
     */
    private int addType;
    //入口方式，控制是否需要连接wifi
    private int enterConfigWay;
    /**
     * Needs enterConfigWay to be set already: mode 247 gets the direct-LAN title and every other
     * value gets the AP-mode title.
     */
    public void initViews(){
        titleBar = (RelativeLayout) findViewById(R.id.title_father);
        // Only screens outside model group D get the AP title colour; group D keeps the layout's
        // own background.
        if (!DeviceModelGroups.isModelGroupD()) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        titleLine =  findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backImage = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        if(enterConfigWay == 247){
            titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ReDianNeiWangZhiLian));
        }else{
            titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APMoShi));
        }
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);

        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);

        gifImage=(GifImageView)findViewById(R.id.img);
        // Shows reset step 1 at first; the tip checks below switch the image to steps 2 to 6.
        gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(1));

        findViewById(R.id.ap_reset_tip2_check).setOnClickListener(this);
        findViewById(R.id.ap_reset_tip3_check).setOnClickListener(this);
        findViewById(R.id.ap_reset_tip4_check).setOnClickListener(this);
        findViewById(R.id.ap_reset_tip5_check).setOnClickListener(this);
        findViewById(R.id.ap_reset_tip6_check).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        AppLog.logCaller(" requestCode :"+requestCode+"  resultCode:"+resultCode+"  data:"+data);
        if(resultCode == 1114 && requestCode == 1113){
            if(data!=null){
                setResult(1114,data);
                finish();
            }
        }else if(resultCode == 1114){
            setResult(1114,data);
            finish();
        }

        // This check runs whatever the codes are, so a logged-in session always returns 1114 and
        // closes this screen.
        if(SessionState.IS_LOGGED_IN){
            //已经登录则退出本界面
            setResult(1114,data);
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each check shows the image one step higher than its own label, which is why tip2 loads
        // drawable 2 for step 1.
        if(id == R.id.ap_reset_tip2_check){//如何重置设备：重置设备步骤1
            gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(2));
        }else if(id == R.id.ap_reset_tip3_check){//如何重置设备：重置设备步骤2
            gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(3));
        }else if(id == R.id.ap_reset_tip4_check){//如何重置设备：重置设备步骤3
            gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(4));
        }else if(id == R.id.ap_reset_tip5_check){//如何重置设备：重置设备步骤4
            gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(5));
        }else if(id == R.id.ap_reset_tip6_check){//如何重置设备：重置设备步骤5
            gifImage.setImageResource(AddDeviceDrawableHelper.getResetStepDrawable(6));
        }else if(id == R.id.right2_tv){//教你如何设置网络配置
            // Uses request code 1113, so a 1114 from the add-device screen is handled in
            // onActivityResult like the other setup screens.
            Intent intent = new Intent(WTWAT_VelbeVoCseeResetActivity.this, WTWAT_VelbeVoAddDeviceActivity.class);
            intent.putExtra("ADDTYPE_CONFIG_STR",addType);
            intent.putExtra("hasAdd",true);
            startActivityForResult(intent,1113);

        }else if(id == R.id.camera_reset_next){
            // Without permission 6 none of the Wi-Fi state is read and only the explanatory toast
            // appears.
            Boolean permission =  PermissionUtil.checkPermission(this, 6);
            if(permission) {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                // Wi-Fi is switched on first so that the SSID and the scan list below can be read.
                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }
                WifiAdmin wa = new WifiAdmin(this);
                ssid = wa.getSsid();
                ipAddress = wa.getIpAddress();
                // The connection check applies only outside the main process. Entry mode 247 skips
                // the need for a connected SSID, because that mode does not use the phone's
                // current network.
                if (!WTWAT_UbiaApplication.isMainProcess) {
                    if ((StringUtils.isEmpty(ssid) || !((mNetworkInfo != null && mNetworkInfo.isConnected()))) && enterConfigWay!= 247) {
                        MessageUtil.showToast(WTWAT_VelbeVoCseeResetActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI, 0);
                        return;
                    }

                    // Takes the security type from the first scan result whose SSID equals the
                    // phone's current SSID.
                    if (ssid.length() > 1) {
                        List<ScanResult> scanResults = wifiManager.getScanResults();
                        for (ScanResult scanResult : scanResults) {
                            if (ssid.equals(scanResult.SSID)) {
                                securityMode = WifiSecurityHelper.getWifiSecurity(scanResult);
                                break;
                            }
                        }
                    }
                }


				// The branches are checked in order: the model-groups check, then group c, then
				// the main process, then the AP-connect default. Both model-group branches clear
				// the stored session username and password and force entry mode 242.
				if(DeviceModelGroups.isModelGroups()) {
					Intent intent2=new Intent(this,com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
					SessionState.USERNAME="";
					SessionState.PASSWORD="";
					intent2.putExtra("INT_IP_STR", ipAddress);
					intent2.putExtra("SSID_STR", ssid);
					intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent2.putExtra("ADDTYPE_CONFIG_STR",addType);
					intent2.putExtra("SECURITY_MODE", securityMode);
					intent2.putExtra("SCANRESULT_STR", StringUtils.normalize(scanResultStr));
					startActivityForResult(intent2,1113);
				}else if(DeviceModelGroups.isModelGroupc()) {
                    Intent intent = new Intent(this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
                    SessionState.USERNAME = "";
                    SessionState.PASSWORD = "";
                    intent.putExtra("INT_IP_STR", ipAddress);
                    intent.putExtra("SSID_STR", ssid);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtra("SECURITY_MODE", securityMode);
                    intent.putExtra("SCANRESULT_STR", StringUtils.normalize(scanResultStr));
                    startActivityForResult(intent, 1113);
                }else if (WTWAT_UbiaApplication.isMainProcess) {
                    Intent intent = new Intent(WTWAT_VelbeVoCseeResetActivity.this, WTWAT_FastConfigureKeeperCameraActivity.class);
                    Bundle bundle = new Bundle();
                    intent.putExtras(bundle);
                    //下一步配网界面显示的手机热点名称
                    intent.putExtra("SSID_STR", AppConstants.ITEM_CODE_28);
                    intent.putExtra("SSID_KEY_STR2", "88886666");
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtra("isNewApDirectWay", true);
                    intent.putExtra("hotDotPassWord", "88886666");
                    startActivityForResult(intent, 1113);
                } else {
                    // The default path is the only one that forwards this screen's own
                    // enterConfigWay instead of a fixed mode.
                    Intent intent = new Intent(WTWAT_VelbeVoCseeResetActivity.this, WTWAT_VelbeVoApConnectActivity.class);
                    intent.putExtra("INT_IP_STR", ipAddress);
                    intent.putExtra("SSID_STR", ssid);
                    intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                    intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                    intent.putExtra("SECURITY_MODE", securityMode);
                    intent.putExtra("SCANRESULT_STR", StringUtils.normalize(scanResultStr));
                    startActivityForResult(intent, 1113);
                }
            }else{
                MessageUtil.showShortToast(this ,
                        getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
            }
        }else if (id == R.id.left_ll) {//返回
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_csee_reset);
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR",-1);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR",-1);
        lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice",false);
        scanResultStr = getIntent().getStringExtra("SCANRESULT_STR");
        initViews();
    }


}
