/*
 * Menu screen offering four ways to add a camera, each option opening a different activity. Three
 * options are started plainly. Automatic configuration is started for a result with request code
 * 1113, and when that result returns it is passed on unchanged as this activity's own result
 * before the screen closes. The back area simply finishes.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AddDeivceIpcChooseActivity extends BaseActivity implements View.OnClickListener {
	private static String logTag = "WTWAT_AddDeivceChooseActivity";
	private ImageView backButton;

	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_add_device_ipc_choose);

		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		findViewById(R.id.add_new_camera_tv).setOnClickListener(this);

		findViewById(R.id.add_new_camera_so_tv).setOnClickListener(this);

		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 1113 reply is forwarded and ends this screen; replies with other request codes
		// leave it open.
		if (requestCode == 1113) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			this.finish();
			break;
		case R.id.add_new_camera_tv:
			startActivity(new Intent(this, WTWAT_AddDeivceResetActivity.class));
			break;
		case R.id.add_new_camera_so_tv:
			startActivity(new Intent(this, WTWAT_AddDeivceCableActivity.class));
			break;
		case R.id.add_using_camera_tv:
			startActivity(new Intent(this, WTWAT_CameraWiredInstallActivity.class));
			break;
		case R.id.automatic_configuration_tv:
			startActivityForResult(new Intent(this, WTWAT_CameraIpcResetActivity.class), 1113);
			break;
		}
	}

}
