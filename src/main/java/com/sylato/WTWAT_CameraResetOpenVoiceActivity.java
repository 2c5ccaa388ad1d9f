/*
 * Shows an instruction screen with a back button and one tappable area. onCreate reads a retry
 * flag, an entry mode, a network name and a key from the launching intent. A tap on the area
 * passes all four on to WTWAT_FastConfigureCameraActivity, with a fixed add type, and waits for
 * its result under request code 1113.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;

public class WTWAT_CameraResetOpenVoiceActivity extends BaseActivity implements
		View.OnClickListener {

	private String ssid;
	private String ssidKey;
	/**
	 * Stays -1 when the launching intent has no "ENTERCONFIGWAY_CONFIG_STR" extra, because
	 * getIntExtra then returns the given default.
	 */
	private int enterConfigWay = -1;
	private boolean failAgain;

	private void initTitleBar() {

		ImageView left = (ImageView) findViewById(com.dordenex.NVRIPC.R.id.back);
		left.setBackgroundResource(com.dordenex.NVRIPC.R.drawable.wtwsrcimage_selector_back_img);
		findViewById(com.dordenex.NVRIPC.R.id.back).setVisibility(View.VISIBLE);
		findViewById(com.dordenex.NVRIPC.R.id.left_ll).setOnClickListener(this);
		TextView title = (TextView) findViewById(com.dordenex.NVRIPC.R.id.title);
		title.setText(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_DiaoZhengShouJiYinLiang);
	}

	private void initAnimButton() {
		View view = findViewById(com.dordenex.NVRIPC.R.id.ll_layout_anim);
		view.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		setContentView(com.dordenex.NVRIPC.R.layout.wtwlayout_camera_resetopenvoice);
		// The flag is read under "isFailAgain" but sent on under a different key,
		// "isShowFailMore", so the next screen must read that second key.
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
		enterConfigWay = getIntent().getIntExtra(
				"ENTERCONFIGWAY_CONFIG_STR", -1);
		// Both values stay null when the extras are absent, and null is then forwarded unchanged.
		ssid = getIntent().getStringExtra("SSID_STR");
		ssidKey = getIntent().getStringExtra("SSID_KEY_STR2");
		initTitleBar();
		initAnimButton();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case com.dordenex.NVRIPC.R.id.ll_layout_anim:
			Intent intent = new Intent(WTWAT_CameraResetOpenVoiceActivity.this,
					WTWAT_FastConfigureCameraActivity.class);
			intent.putExtra("isShowFailMore", failAgain);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", enterConfigWay);
			// Add type 4081 is sent whatever this screen received.
			intent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			intent.putExtra("SSID_STR", ssid);
			intent.putExtra("SSID_KEY_STR2", ssidKey);
			startActivityForResult(intent, 1113);
			break;
		case com.dordenex.NVRIPC.R.id.left_ll:
			this.finish();
			break;
		}
	}

}
