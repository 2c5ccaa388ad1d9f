/*
 * Builds the "more" settings screen: a list of rows that start account, camera setup, upgrade,
 * about and device search activities. Some rows first show a confirm dialog from the base class's
 * dialog helper and act only when the user confirms. Logging out ends the current session and
 * replaces the host activity with the login screen. The logout button is hidden when the session
 * is not logged in.
 */
package com.sylato.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sylato.WTWAT_AboutActivity;
import com.sylato.WTWAT_AccountSettingActivity;
import com.sylato.WTWAT_CameraInitSettingActivity;
import com.sylato.WTWAT_CameraUpgradeActivity;
import com.sylato.WTWAT_CameraWifiSettingActivity;
import com.sylato.WTWAT_DeviceListActivity;
import com.sylato.WTWAT_LoginActivity;
import com.sylato.WTWAT_WelcomeGuideActivity;
import com.sylato.base.MainActivityFragment;
import com.sylato.manager.AccountManager;
import com.sylato.util.BoolCallback;
import com.dordenex.NVRIPC.R;

public class MoreFragment extends MainActivityFragment implements View.OnClickListener{

	
	/**
	 * On confirm, it first logs out the current session and then clears it from AccountManager.
	 * The host activity is then finished and the login activity started, so the user cannot go
	 * back to this screen.
	 */
	private void showLogoutDialog(){
		getDialogHelper().showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi), getString(R.string.MyCameraFcammaxmaxproStringMix_QueDingTuiChuDengLu),
				new BoolCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							AccountManager.getInstance().getSession().logout();
							AccountManager.getInstance().setSession(null);
							getActivity().finish();
							Intent intent = new Intent(getActivity(), WTWAT_LoginActivity.class);
							startActivity(intent);
						}
					}
				});
	}
	
	/**
	 * Confirming opens the camera Wi-Fi setting screen; declining does nothing.
	 */
	private void showFirstSetupDialog(){
		getDialogHelper().showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_ShouCiPeiZhi), getString(R.string.MyCameraFcammaxmaxproStringMix_QingQueRenSheXiangJiCYLDSSZT),
				new BoolCallback() {
					@Override
					public void onResult(boolean result) {
						if (result) {
							Intent intent = new Intent(getActivity(), WTWAT_CameraWifiSettingActivity.class);
							startActivity(intent);
						}
					}
				});
	}
	
	/**
	 * Same steps as startCameraInit: without Wi-Fi, confirming opens the system Wi-Fi settings;
	 * with Wi-Fi, the camera init screen opens at once.
	 */
	private void guideCameraInit(){
		if (!getDialogHelper().isWifiConnected()) {
			getDialogHelper().showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi), getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianLianJieShouJiZSXJDWiFinWiFiMCMyAP),
					new BoolCallback() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								startActivity(getDialogHelper().getWifiSettingsIntent());
							}
						}
					});
		} else {
			Intent intent = new Intent(getActivity(), WTWAT_CameraInitSettingActivity.class);
			startActivity(intent);
		}
	}
	
	/**
	 * Camera init needs a Wi-Fi connection, so with none the user is offered the Wi-Fi settings
	 * intent instead of the init screen.
	 */
	private void startCameraInit(){
		if (!getDialogHelper().isWifiConnected()) {
			getDialogHelper().showConfirmDialog(getString(R.string.MyCameraFcammaxmaxproStringMix_TiShi), getString(R.string.MyCameraFcammaxmaxproStringMix_QingXianLianJieShouJiZSXJDWiFinWiFiMCMyAP),
					new BoolCallback() {
						@Override
						public void onResult(boolean result) {
							if (result) {
								startActivity(getDialogHelper().getWifiSettingsIntent());
							}
						}
					});
		} else {
			Intent intent = new Intent(getActivity(), WTWAT_CameraInitSettingActivity.class);
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title is set in onCreate, before the view exists, through the base class helper.
		setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_GengDuo);
	}

	@Override
	public void onClick(View v) {
		// The view ids are bound in onCreateView; rlInitSetting goes through the Wi-Fi check in
		// startCameraInit.
		switch (v.getId()) {
			case R.id.btnLogout:
				showLogoutDialog();
				break;
			case R.id.rlAccountSetting:
				startActivity(new Intent(getActivity(), WTWAT_AccountSettingActivity.class));
				break;
			case R.id.rlInitSetting:
				startCameraInit();
				break;
			case R.id.rlAbout:
				Intent intent = new Intent(getActivity(), WTWAT_AboutActivity.class);
				startActivity(intent);
				break;
			case R.id.rlAppIntroduce:
				Intent intent2 = new Intent(getActivity(), WTWAT_WelcomeGuideActivity.class);
				// "is_introduce" = true opens the welcome guide in introduction mode.
				intent2.putExtra("is_introduce", true);
				startActivity(intent2);
				break;
			case R.id.rlCameraUpgrade:
				Intent intent3 = new Intent(getActivity(), WTWAT_CameraUpgradeActivity.class);
				startActivity(intent3);
				break;
			case R.id.rlAddDevice:
				Intent intent4 = new Intent(getActivity(), WTWAT_DeviceListActivity.class);
				// "searchType" 0 is passed to the device list activity unchanged.
				intent4.putExtra("searchType", 0);
				startActivity(intent4);
				break;
		}
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.wtwlayout_more, null);
		view.findViewById(R.id.btnLogout).setOnClickListener(this);
		view.findViewById(R.id.rlAccountSetting).setOnClickListener(this);
		view.findViewById(R.id.rlInitSetting).setOnClickListener(this);
		view.findViewById(R.id.rlAbout).setOnClickListener(this);
		view.findViewById(R.id.rlUserFeekback).setOnClickListener(this);
		view.findViewById(R.id.rlVersionUpdate).setOnClickListener(this);
		view.findViewById(R.id.rlAppRecommend).setOnClickListener(this);
		view.findViewById(R.id.rlAppIntroduce).setOnClickListener(this);
		view.findViewById(R.id.rlCameraUpgrade).setOnClickListener(this);
		view.findViewById(R.id.rlAddDevice).setOnClickListener(this);
		// Assumes AccountManager always has a session; if it is not logged in (a guest), the
		// logout button is removed from the layout.
		if(!AccountManager.getInstance().getSession().isLoggedIn()){
			// guest
			view.findViewById(R.id.btnLogout).setVisibility(View.GONE);
		}
		return view;
	}
}
