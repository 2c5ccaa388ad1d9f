/*
 * Guide screen for adding a recorder. It reuses the shared choose layout with the recorder section
 * shown and the camera section hidden, and sets the guide picture and three tip lines. Its next
 * button starts the wired-install screen for request 1113. A 1114 result from that screen is
 * passed back to this screen's caller and this screen closes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddNVRDeivceChooseActivity extends BaseActivity implements View.OnClickListener {

	private static String logTag = "WTWAT_AddDeivceChooseActivity";
	private ImageView backImage = null;
	private TextView titleText = null;
	
	private TextView tips1Text = null;
	private TextView tipsText = null;
	private TextView tips3Text = null;
	
	private ImageView guidePicImage = null;
	private LinearLayout nvrLayout = null;
	private LinearLayout ipcLayout = null;

	/**
	 * Only the back row and the next button get click handlers; the other views are set once here
	 * and not touched again.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);

		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaLuXiangJiSheB));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		tipsText = (TextView) findViewById(R.id.connect_tips2);
		tips1Text = (TextView) findViewById(R.id.connect_tips1);
		tips3Text = (TextView) findViewById(R.id.connect_tips3);
		
		guidePicImage = (ImageView) findViewById(R.id.guide_connect_step01_pics);
		nvrLayout = (LinearLayout) findViewById(R.id.nvr_ll);
		ipcLayout = (LinearLayout) findViewById(R.id.ipc_ll);

		guidePicImage.setImageResource(R.drawable.wtwsrcimage_guide_connect_step02_pics);
		tips1Text.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YiTaiVelbeVoJieHLWDLYQ1));
		tipsText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_JiangLuXiangJiSheBLSDY2));
		tips3Text.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangWangXianChaRLXJSBWKBDD10M3));
		nvrLayout.setVisibility(View.VISIBLE);
		ipcLayout.setVisibility(View.GONE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_reset_next2).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the wired-install result and data upward unchanged so the caller sees the
		// completed add.
		if (requestCode == 1113 && resultCode == 1114)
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
			// Sends the int 177 under "ADDTYPE_CONFIG_STR" with the launch. Unlike the camera flow
			// no device is passed, since onCreate reads no extras.
			intent.putExtra("ADDTYPE_CONFIG_STR",177);
			startActivityForResult(intent, 1113);
			break;
		case R.id.left_ll:
			finish();
			default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Same layout as the camera choose screen; initViews decides which section shows.
		setContentView(R.layout.wtwlayout_activity_add_device_choose);

		initViews();
	}
}
