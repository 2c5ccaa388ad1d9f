/*
 * Shows the reset step for adding a camera and, on next, sends the device to one of two add flows
 * chosen by its AP mode. Both flows start with request 1111. A 1112 result is passed back to the
 * caller and closes this screen, while a 111 result records whether the attempt failed so the next
 * try passes isFailAgain along. The device comes from the deviceInfo extra in onCreate, and the
 * next button depends on it.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.BrasaLixAddDeviceStepSelect1Activity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

public class WTWAT_CameraResetActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Starts false and is changed only by a 111 result.
	 */
	private boolean isFailAgain;
	private CameraDevice device;
	private int pendingRequestCode = 1117;

	private void setupTitleBar() {
		((ImageView) findViewById(R.id.back))
				.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.MyCameraFcammaxmaxproStringMix_ZhongZhiSheXiangJi);
	}

	private void setupNextButton() {
		findViewById(R.id.camera_reset_next).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The two checks are independent of each other; a 111 result needs non-null data so the
		// extra can be read.
		if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			finish();
		}

		if (requestCode == 1111 && resultCode == 111) {
			isFailAgain = data.getBooleanExtra("isFailAgain", false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;

		case R.id.camera_reset_next:
			AppLog.logTip(getClass().getSimpleName(),
					" this device apMode = " + device.getApMode());

			// apMode 1 goes to the AP mode screen with the device under the key deviceInfo; any
			// other value goes to the step select screen under deviceInfoNVR.
			if (device.getApMode() == 1) {
				Intent intent = new Intent(this,
						WTWAT_APModeAddActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfo", device);
				intent.putExtras(bundle);
				intent.putExtra("isFailAgain", isFailAgain);
				this.startActivityForResult(intent, 1111);
			} else {
				Intent intent = new Intent(this,
						BrasaLixAddDeviceStepSelect1Activity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("deviceInfoNVR", device);
				intent.putExtra("isFailAgain", isFailAgain);
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 1111);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		setContentView(R.layout.wtwlayout_camera_reset_nvr_child);
		Bundle bundle = getIntent().getExtras();
		// The intent's extras must be non-null and hold deviceInfo, because the next button reads
		// apMode from this device.
		device = (CameraDevice) bundle
				.getSerializable("deviceInfo");
		setupTitleBar();
		setupNextButton();
	}

}
