/*
 * Shows the lock-sharing entry screen, with a back control and a confirm button that opens the QR
 * invitation screen. The device uid and name arrive as intent extras in onCreate and are forwarded
 * unchanged under the same keys. The child is started with request code 0. When it comes back with
 * result code 1, which the QR screen sets after a user logs in with the shared code, this screen
 * closes too, so both screens leave together.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

/**
 * 智能锁--临时二维码分享
 * 
 */
public class WTWAT_SmartLockShareActivity extends BaseActivity implements View.OnClickListener {
	private TextView confirmTextView;
	private ImageView backImage;
	private String devUid;
	private String deviceName;
	
	public void initViews() {
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backImage = (ImageView)findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_FenXiangGuanLi));
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		confirmTextView = (TextView) findViewById(R.id.comfirm_tv);
		confirmTextView.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Both values must match: 0 is the request code used in onClick, and 1 is the result the
		// QR screen sets in its message 992 branch. Any other return, such as pressing back there,
		// leaves this screen open.
		if (requestCode == 0 && resultCode == 1){
			this.finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.comfirm_tv) {
			// devUid and deviceName may be null if this screen was started without those extras;
			// they are passed on as they are.
			Intent i = new Intent(WTWAT_SmartLockShareActivity.this, WTWAT_SmartLockShareUserScanQRCodeActivity.class);
			i.putExtra("dev_uid", devUid);
			i.putExtra("deviceName", deviceName);
			startActivityForResult(i, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_smart_lock_share);
		devUid = getIntent().getStringExtra("dev_uid");
		deviceName = getIntent().getStringExtra("deviceName");

		initViews();
	}
}
