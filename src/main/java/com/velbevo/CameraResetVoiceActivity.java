/*
 * Shows one setup screen with a title bar and a next button, and passes four values it was started
 * with on to WTWAT_FastConfigureCameraActivity. onCreate reads the four extras before it wires the
 * views, so both click paths see them already set. Back only closes the screen. Next forwards the
 * values and then closes this screen too.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.WTWAT_FastConfigureCameraActivity;
import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class CameraResetVoiceActivity extends BaseActivity implements View.OnClickListener {
    private String ssid;
    private String ssidKey;
    private boolean isFailAgain;
    /**
     * -1 means no entry mode was supplied, and onCreate uses the same default when the extra is
     * absent.
     */
    private int enterConfigWay = -1;

    private void setupTitleBar() {
        ImageView ivleft = (ImageView) findViewById(R.id.back);
        ivleft.setBackgroundResource(R.drawable.wtwsrcimage_selector_back_img);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        // The click is taken on the left_ll container, not on the back image itself, which is why
        // onClick matches left_ll.
        findViewById(R.id.left_ll).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText(R.string.MyCameraFcammaxmaxproStringMix_DiaoZhengShouJiYinLiang);
    }

    private void setupNextButton() {
        findViewById(R.id.camera_reset_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ll:
                finish();
                break;
            case R.id.camera_reset_next:
                Intent intent = new Intent(this,WTWAT_FastConfigureCameraActivity.class);
                // The flag arrives under the key isFailAgain but is sent on under isShowFailMore,
                // while the other three values keep their keys.
                intent.putExtra("isShowFailMore", isFailAgain);
                intent.putExtra("SSID_STR", ssid);
                intent.putExtra("SSID_KEY_STR2", ssidKey);
                intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
                // Starts the next screen with request code 1113 and then closes this one, so this
                // screen is no longer on the back stack.
                startActivityForResult(intent, 1113);
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.MyCameraFcammaxmaxproStringMix_Eyedot);
        setContentView(R.layout.wtwlayout_camera_resetopenvoice);
        isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
        ssid = getIntent().getStringExtra("SSID_STR");
        ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
        // Missing extras give false, null and -1, and the next-button path forwards nulls
        // unchanged.
        enterConfigWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
        setupTitleBar();
        setupNextButton();
    }

}
