/*
 * Shows reset instructions and a Wi-Fi animation in the device-add flow. When Next is pressed, it
 * reads the phone's current Wi-Fi name and security mode and hands them to the Wi-Fi selection
 * screen, along with the add type and scan-result string it received. onCreate reads the caller's
 * extras and binds views through initViews before applying device-group text overrides. Both
 * forward paths start a child screen with request code 1113. A 1114 result from that child is
 * passed back to this screen's caller, and this screen closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.velbevo.WTWAT_VelbeVoAddDeviceActivity;
import com.dordenex.NVRIPC.R;

import java.util.Iterator;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WTWAT_VelbeVoVoiceWaveActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout titleFather;
    private View titleLine;
    private TextView nextButton;
    private ImageView backButton;
    private TextView titleText;
    private TextView resetTip;
    private TextView resetText;
    private TextView tip1Text;
    private TextView tip2Text;
    private TextView tip3Text;
    private int addType;
    private boolean lowPowerDevice;
    private String scanResultString;
    private String ssid;
    private int securityMode;
    private int configWay;
    private TextView otherWayButton;
    /**
     * Counts Next presses made while the permission request reported failure; onCreate resets it
     * to zero for each new screen instance.
     */
    private int permissionRetries = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.requestPermissions(this,6);
        permissionRetries = 0;
        setContentView(R.layout.wtwlayout_velbevo_ap_reset);
        // Missing extras fall back to -1 (ints), false or null; addType is forwarded unchanged to
        // whichever screen opens next.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
        lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
        scanResultString = getIntent().getStringExtra("SCANRESULT_STR");
        configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        // Must run before the branches below, which call setText on resetTip, a view assigned
        // inside initViews.
        initViews();//获取控件

        if(AddDeviceDrawableHelper.isSpecialModel()) {
            resetTip.setText(R.string.MyCameraFcammaxmaxproStringMix_DaYue10MiaoHouSBZZDDPZTDTSYDDPZ);
        }
        if(DeviceModelGroups.isModelGroupI()) {
            tip1Text = (TextView)findViewById(R.id.tip1_tv);
            tip2Text = (TextView)findViewById(R.id.tip2_tv);
            tip3Text = (TextView)findViewById(R.id.tip3_tv);
            resetText = (TextView)findViewById(R.id.ap_reset);
            resetText.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangSheXiangJiFuW));
            resetTip.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhangAnFuWeiJian5SFWSBDDSBFWCGZSDHLDSS));
            resetText.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangSheXiangJiFuW));
            resetTip.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_AnXiaSheBeiKaiJiJZSDLDDLQKJWC));

            tip1Text.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhangAnFuWeiJian5MFWSBSBFCDDDS));
            tip2Text.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QingDengDaiZhiShiDengHLDSSFWCG));
            tip3Text.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_DianJiXiaYiBu));
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both startActivityForResult calls use 1113. A child finishing with 1114 has its result
        // and data relayed unchanged to this screen's caller, and this screen leaves the stack.
        if (resultCode == 1114 && requestCode == 1113) {
            setResult(1114, data);
            finish();
        }
    }


    public void initViews() {
        titleFather = (RelativeLayout)findViewById(R.id.title_father);
        // The title background colour is applied for every group except D, which keeps the
        // layout's own colour.
        if(!DeviceModelGroups.isModelGroupD()) {
            titleFather.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        titleLine = findViewById(R.id.title_line);
        titleLine.setVisibility(View.GONE);
        backButton = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        if(!DeviceModelGroups.isModelGroupI()) {
            titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengKuaiPei));
        }
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        (findViewById(R.id.left_ll)).setOnClickListener(this);
        GifImageView animIv = (GifImageView)findViewById(R.id.img);
        animIv.setImageResource(AddDeviceDrawableHelper.getWifiAnimationIcon());
        nextButton = (TextView) findViewById(R.id.camera_reset_next);
        nextButton.setOnClickListener(this);

        resetTip = (TextView) findViewById(R.id.ap_reset2);
        
        // Without another config way, otherWayButton stays null and right2_tv gets no listener, so
        // the right2_tv case in onClick is never reached.
        if (DeviceModelGroups.hasOtherConfigWay()) {
        	otherWayButton = (TextView) findViewById(R.id.right2_tv);
        	otherWayButton.setVisibility(View.VISIBLE);
        	otherWayButton.setOnClickListener(this);
        	otherWayButton.setText(R.string.MyCameraFcammaxmaxproStringMix_QiTaFangShi);
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.right2_tv:
                Intent intent = new Intent(WTWAT_VelbeVoVoiceWaveActivity.this,
                        WTWAT_VelbeVoAddDeviceActivity.class);
                intent.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent.putExtra("hasAdd", true);
                startActivityForResult(intent, 1113);
                break;
            case R.id.left_ll:
                finish();
                break;
            case R.id.camera_reset_next: {
                final int currentapiVersion = Build.VERSION.SDK_INT;
                Boolean b = PermissionUtil.requestPermissions(this, 6);
                AppLog.logWithCaller("", "requestPermission:" + b + "  Build.VERSION.SDK_INT :" + currentapiVersion);
                // The post-increment compares the old count. Failed presses with counts 0, 1, 2
                // and 3 show the toast, numbered 1 to 4, and stop here. From the fifth failed
                // press on, the flow continues anyway. The counter only moves when b is false.
                if (!b && permissionRetries++ <= 3) {//获取权限失败
                    MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ)+"   "+permissionRetries);
                    return;
                }
                WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
                // Wi-Fi is switched on if disabled, but the SSID and connection state below come
                // from the same press, so a phone that was off will normally still fail the
                // connection check.
                if(!wm.isWifiEnabled()) {
                    wm.setWifiEnabled(true);
                }

                WifiAdmin wa = new WifiAdmin(this);
                ssid = wa.getSsid();
                // Requires a non-empty SSID and a connected active network. Config way 247
                // bypasses this whole check.
                if((StringUtils.isEmpty(ssid) || activeNetworkInfo ==null || !activeNetworkInfo.isConnected()) && configWay != 247) {
                    MessageUtil.showShortToast(WTWAT_VelbeVoVoiceWaveActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI);
                    break;
                }
                // The first scan result whose SSID equals the current one sets securityMode. If
                // none matches, or the SSID has two characters or fewer, securityMode keeps its
                // prior value, which starts at 0.
                if(ssid.length() > 2) {
                    List<ScanResult> scanResults = wm.getScanResults();
                    Iterator<ScanResult> iterator = scanResults.iterator();

                    while(iterator.hasNext()) {
                        ScanResult sr = iterator.next();
                        if(ssid.equals(sr.SSID)) {
                            securityMode = WifiSecurityHelper.getWifiSecurity(sr);
                            break;
                        }
                    }
                }
                Intent intent2 = new Intent(WTWAT_VelbeVoVoiceWaveActivity.this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
                intent2.putExtra("SSID_STR", ssid);
                // The next screen is always tagged with config way 240, whatever configWay this
                // screen received.
                intent2.putExtra("ENTERCONFIGWAY_CONFIG_STR", 240);
                intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
                intent2.putExtra("SECURITY_MODE", securityMode);
                intent2.putExtra("SCANRESULT_STR", StringUtils.normalize(scanResultString));
                // Request code 1113 lets a 1114 result from the selection screen travel back
                // through onActivityResult.
                startActivityForResult(intent2, 1113);
                break;
            }
        }
    }

}
