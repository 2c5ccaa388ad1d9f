package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;

public class WTWAT_CameraWiredInstallActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * onCreate always overwrites this initial value; a missing "ADDTYPE_CONFIG_STR" extra gives
	 * -1.
	 */
	private int addType = 4081;
	
	private void initTitleBar() {
		
		ImageView left=(ImageView)findViewById(com.dordenex.NVRIPC.R.id.back);
		left.setBackgroundResource(com.dordenex.NVRIPC.R.drawable.wtwsrcimage_selector_back_img);
		findViewById(com.dordenex.NVRIPC.R.id.back).setVisibility(View.VISIBLE);
		findViewById(com.dordenex.NVRIPC.R.id.left_ll).setOnClickListener(this);				
		TextView title =(TextView)findViewById(com.dordenex.NVRIPC.R.id.title);
		title.setText(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_PeiZhiXinSheXiangJi);
	}
	
	private void initNextButton(){
		findViewById(com.dordenex.NVRIPC.R.id.camera_install_next).setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		setContentView(com.dordenex.NVRIPC.R.layout.wtwlayout_camera_wired_install);	
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		initTitleBar();				
		initNextButton();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 1113/1114 pair is forwarded. Any other result, including a cancel, leaves this
		// screen open.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		int id =v.getId();
		Intent intent;
		switch (id) {
		
		case com.dordenex.NVRIPC.R.id.camera_install_next:
		{
			// Only add type 177 opens WTWAT_AddDeivceLanSearchActivity. Every other value,
			// including -1, opens the IPC search screen.
			if(addType == 177)
			{
				intent = new Intent(WTWAT_CameraWiredInstallActivity.this, WTWAT_AddDeivceLanSearchActivity.class);
			}else{
				intent = new Intent(WTWAT_CameraWiredInstallActivity.this, WTWAT_AddDeivceIpcLanSearchActivity.class);
			}
			startActivityForResult(intent, 1113);
		}
			break;
		case com.dordenex.NVRIPC.R.id.left_ll:
			this.finish();
			break;

		}
	}

}
