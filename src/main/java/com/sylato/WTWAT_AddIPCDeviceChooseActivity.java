/*
 * Screen for choosing how to add a camera to the recorder passed in as "deviceInfo". It reuses the
 * shared choose layout with only the camera section visible and offers two ways in. Each starts
 * its screen for request 1111 with the same device. A 1112 result from either is passed back to
 * this screen's caller and the screen closes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddIPCDeviceChooseActivity extends BaseActivity implements View.OnClickListener {

	private static String logTag = "WTWAT_AddDeivceChooseActivity";
	private ImageView backImage = null;
	private TextView titleText = null;
	private TextView tipsText = null;
	
	private LinearLayout nvrLayout = null;
	private LinearLayout ipcLayout = null;
	private CameraDevice deviceInfo;

	/**
	 * The layout also holds the recorder section and a new-camera row, which are hidden here.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);

		titleText
				.setText(getResources()
						.getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaXinSheXiangJiSB));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		tipsText = (TextView) findViewById(R.id.connect_tips2);
		nvrLayout = (LinearLayout) findViewById(R.id.nvr_ll);
		ipcLayout = (LinearLayout) findViewById(R.id.ipc_ll);

		tipsText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangSheXiangJiSBLSDYBKJLYQ2));
		nvrLayout.setVisibility(View.GONE);
		ipcLayout.setVisibility(View.VISIBLE);
		// Of the camera rows, the two wired below.
		findViewById(R.id.add_new_camera_tv).setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Forwards the child flow's result and data unchanged, so a completed add reaches the
		// screen that opened this one.
		if (requestCode == 1111 && resultCode == 1112)
		{
			setResult(resultCode, data);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_reset_next2:
			Intent intent = new Intent(this, WTWAT_CameraWiredInstallActivity.class);
			startActivity(intent);
			break;
		case R.id.left_ll:
			finish();
			break;
		
		case R.id.add_using_camera_tv:
			// Both choices carry the device read in onCreate, so deviceInfo is set before any
			// click can arrive.
			Intent intent2usingcamera = new Intent(this, WTWAT_IPCWiredInstallActivity.class);
			Bundle extra = new Bundle();
			extra.putSerializable("deviceInfo", deviceInfo);
			intent2usingcamera.putExtras(extra);
			startActivityForResult(intent2usingcamera, 1111);
			break;
		case R.id.automatic_configuration_tv:
			Log.i("hu", "automatic_configuration_tv");
			Intent resetIntent = new Intent(this, WTWAT_CameraResetActivity.class);
			Bundle resetExtra = new Bundle();
			resetExtra.putSerializable("deviceInfo", deviceInfo);
			resetIntent.putExtras(resetExtra);
			startActivityForResult(resetIntent, 1111);
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wtwlayout_activity_add_device_choose);

		Bundle extra = getIntent().getExtras();
		// The starting intent must include a serializable "deviceInfo" extra; it is read before
		// initViews and kept for both launches.
		deviceInfo = (CameraDevice) extra.getSerializable("deviceInfo");
		initViews();
	}
}
