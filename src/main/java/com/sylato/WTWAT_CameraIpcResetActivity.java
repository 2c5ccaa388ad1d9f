/*
 * Shows a camera reset screen whose next button opens WTWAT_WIfiAddDeviceIpcActivity and passes
 * along whether an earlier attempt failed. If that screen returns 1114, the result and its data go
 * back to this screen's caller and this screen closes; other results keep it open. The back area
 * in the title bar just closes the screen.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_CameraIpcResetActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Read once from the isFailAgain extra, false when absent, and forwarded as isShowFailMore.
	 */
	private boolean failedBefore;

	private void setupTitleBar() {
		((ImageView) findViewById(R.id.back))
				.setBackgroundResource(R.drawable.wtwsrcimage_selector_back_img);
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
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1113 answered with 1114 is forwarded.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;

		case R.id.camera_reset_next:
			Intent intent = new Intent(this,
					WTWAT_WIfiAddDeviceIpcActivity.class);
			intent.putExtra("isShowFailMore", failedBefore);
			startActivityForResult(intent, 1113);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		setContentView(R.layout.wtwlayout_camera_reset);

		failedBefore = getIntent().getBooleanExtra("isFailAgain", false);
		Log.i("bg", failedBefore + "====WTWAT_CameraResetActivity");

		setupTitleBar();
		setupNextButton();
	}

}
