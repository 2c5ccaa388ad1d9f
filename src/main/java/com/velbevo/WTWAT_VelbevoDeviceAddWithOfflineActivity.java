/*
 * Shown when a scanned device is offline. It offers two paths: reset and configure the device, or
 * add it directly without configuring. onCreate reads the scan result, add type, config way and
 * hasAdd from the intent. initViews then derives a one-letter device mode from the scan result.
 * The reset button uses that mode to choose between the AP reset screen and the voice-wave screen.
 * The direct button opens a device-info screen that depends on the model group. Every child is
 * started with request 1113, and a 1114 reply is passed back to the caller before this screen
 * closes.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.StringUtils;
import com.sylato.yilianap.WTWAT_VelbeVoApResetActivity;
import com.sylato.yilianap.WTWAT_VelbeVoVoiceWaveActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_VelbevoDeviceAddWithOfflineActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backImage;
    private ImageView tipImage;
    private TextView titleText;
    private TextView resetNextText;
    private TextView offlineText;
    private TextView directText;
    private View directLine;
    private RelativeLayout directLayout, animLayout;
    private TextView unusedText;
    private View unusedView;
    private int enterConfigWay;
    private int addType;
    private boolean hasAdd;
    private boolean isLowPowerDevice = false;
    private View titleLine;
    private RelativeLayout titleLayout;
    private ImageView animImage;
    private AnimationDrawable animation;
    private String unusedString = "";
    /**
     * Not read anywhere in this class, and neither is MODEL_PREFIX.
     */
    private static final String MODEL_PREFIX = "R001";
    private String scanResult;
    private String deviceMode = "";
    private static final String MODE_AP = "A";
    private static final String MODE_VOICE = "B";

    /**
     * The mode letter sits at index 20 of the scan result. A null result returns early and leaves
     * deviceMode as "", which later counts as not-AP. A result of exactly 20 or 21 characters, or
     * any shorter one, gives "S". Only results longer than 21 characters take their own letter.
     * For example, a 22-character result whose character at index 20 is A gives "A". tipImage must
     * already be set, because it is updated at the end.
     */
    private void applyDeviceMode() {
        if (scanResult == null) {
            return;
        }
        if (scanResult.length() == 20) {
            deviceMode = "S";
        } else if (scanResult.length() > 21) {
            deviceMode = scanResult.substring(20, 21);
        } else {
            deviceMode = "S";
        }
        tipImage.setImageResource(AddDeviceDrawableHelper.getConnectionFailedIcon());
    }

    /**
     * Returns the segment before the first colon, or the scan result if there is none.
     */
    private String extractScanPrefix(String raw) {
        // split drops trailing empty strings. So "abc:" gives a single piece, and the method
        // returns the scanResult field rather than "abc". "abc:def" returns "abc".
        String[] pieces = raw.split(":");
        if (pieces != null && pieces.length > 1) {
            return pieces[0];
        }
        return scanResult;
    }

    public void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.title_father);
        // The title bar is recoloured unless the device model group asks to keep its default
        // colour.
        if (!DeviceModelGroups.keepsTitleColor()) {
            titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
        titleLine = findViewById(R.id.title_line);
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheBei));
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backImage.setVisibility(View.VISIBLE);
        View view = findViewById(R.id.left_ll);
        view.setOnClickListener(this);

        resetNextText = (TextView) findViewById(R.id.camera_reset_next);
        resetNextText.setOnClickListener(this);

        offlineText = (TextView) findViewById(R.id.device_offline_tv);
        offlineText.setVisibility(View.VISIBLE);

        directText = (TextView) findViewById(R.id.direct_tv);
        directText.setText(R.string.MyCameraFcammaxmaxproStringMix_BuXuYaoPeiZhiZhiJTJSB);
        directLine = (View) findViewById(R.id.view_line);
        TextPaint paint = directText.getPaint();
        // The underline view is sized to the measured pixel width of the direct-add text, so the
        // two match. This runs from onCreate, before the first layout pass, so changing the width
        // in place is picked up without calling setLayoutParams again.
        int textWidth = (int) Layout.getDesiredWidth(directText.getText().toString(), 0, directText.getText().length(), paint);
        ViewGroup.LayoutParams params = directLine.getLayoutParams();
        params.width = textWidth;
        animLayout = (RelativeLayout) findViewById(R.id.ll_layout_anim3);

        directLayout = (RelativeLayout) findViewById(R.id.direct_ll);
        directLayout.setVisibility(View.VISIBLE);
        directLayout.setOnClickListener(this);

        tipImage = (ImageView) findViewById(R.id.tip_bg_iv3);
        tipImage.setImageResource(AddDeviceDrawableHelper.getConnectionFailedIcon());

        // Called last, after tipImage has been found. applyDeviceMode needs the scan result
        // already read in onCreate.
        applyDeviceMode();

    }

    /*
     * 开始进行配置操作， AP、声波或者等其他功能
     */
    public void startConfigActivity() {
        Intent intent;
        // Only mode "A" goes to AP reset. "S", "" and any other letter go to the voice-wave
        // screen. The voice-wave branch always sends hasAdd as true, while the AP branch sends no
        // hasAdd at all. isLowPowerDevice is never read from the intent, so both branches pass its
        // initial false.
        if (deviceMode.equals(MODE_AP)) { // 是AP设备
            intent = new Intent(WTWAT_VelbevoDeviceAddWithOfflineActivity.this, WTWAT_VelbeVoApResetActivity.class);
            intent.putExtra("isLowPowerDevice", isLowPowerDevice);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            // Both branches pass the scan result through StringUtils.formatScanResult, not the raw
            // value.
            intent.putExtra("SCANRESULT_STR", StringUtils.formatScanResult(scanResult));
            startActivityForResult(intent, 1113);
        } else {
            intent = new Intent(WTWAT_VelbevoDeviceAddWithOfflineActivity.this, WTWAT_VelbeVoVoiceWaveActivity.class);
            intent.putExtra("hasAdd", true);
            intent.putExtra("ADDTYPE_CONFIG_STR", addType);
            intent.putExtra("isLowPowerDevice", isLowPowerDevice);
            intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
            intent.putExtra("SCANRESULT_STR", StringUtils.formatScanResult(scanResult));
            startActivityForResult(intent, 1113);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finished the add flow replies 1114 to request 1113. That reply and its data
        // are handed up so the whole chain of screens can close.
        if (requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, data);
            finish();

        }
    }

    @Override
    public void onClick(View view) {
        Intent it = null;
        switch (view.getId()) {
            case R.id.direct_ll:
                // The model group decides which device-info screen opens. Unlike the reset path,
                // this path forwards hasAdd exactly as received.
                if (DeviceModelGroups.usesVelbevoDeviceInfo()) {
                    it = new Intent(WTWAT_VelbevoDeviceAddWithOfflineActivity.this, WTWAT_ConfigAddVelbevoDeviceInfoActivity.class);
                } else {
                    it = new Intent(WTWAT_VelbevoDeviceAddWithOfflineActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
                }
                it.putExtra("SCANRESULT_STR", StringUtils.formatScanResult(scanResult));
                it.putExtra("ADDTYPE_CONFIG_STR", addType);
                it.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                it.putExtra("hasAdd", hasAdd);
                startActivityForResult(it, 1113);
                break;
            case R.id.camera_reset_next: // 设备重置
                startConfigActivity();
                break;
            case R.id.left_ll:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_velbevo_add_device_offline);

        // If these extras are missing, the ints default to -1, hasAdd to false and scanResult to
        // null. A null scanResult keeps deviceMode empty.
        addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1); // 添加类型
        scanResult = getIntent().getStringExtra("SCANRESULT_STR");
        hasAdd = getIntent().getBooleanExtra("hasAdd", false);
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);


        initViews();
    }

}
