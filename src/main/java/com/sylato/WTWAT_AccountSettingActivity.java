/*
 * Account settings screen that only sets its title from a string resource when created.
 */
package com.sylato;

import android.os.Bundle;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_AccountSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ZhangHaoSheZhi);
	}
	
}
