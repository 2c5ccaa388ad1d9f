/*
 * Collects a nickname for a camera whose ID and password arrive in the launching intent, checks
 * the inputs, and registers the device either through the cloud API or straight into the local
 * database. In cloud mode the activity registers itself as the cloud device listener in onResume,
 * and the add finishes later in onAddResult when the asynchronous reply arrives. Otherwise it
 * inserts a row and finishes at once. Both paths end in finishWithDevice, which returns the device
 * fields as a result bundle and opens the main activity. submitDevice fills deviceName, deviceUid
 * and devicePassword, and the cloud callback reads those same fields.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import callback.CloudDeviceCallback;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.List;

public class WTWAT_AddDeivceConfigureActivity extends BaseActivity implements View.OnClickListener, CloudDeviceCallback {

	private static String logTag = "WTWAT_AddDeivceConfigureActivity";
	private String selectedUid = "";// 选中设备的ID
	private String selectedPassword = "";
	private LinearLayout defaultLayout;
	private ImageView cameraNowView;
	private ImageView backButton;
	private TextView titleView;
	private EditText nameEdit;
	private String deviceName;
	private String deviceUid;
	private String devicePassword;
	private boolean wifiFlag;
	private int channel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_add_device_configure);
		Intent intent = getIntent();
		// The UID goes through StringUtils.normalize before it is stored; the password is kept
		// exactly as received.
		selectedUid = StringUtils.normalize(intent.getStringExtra("selectUID"));
		selectedPassword = intent.getStringExtra("selectPWD");
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only cloud mode needs the listener. Registering in onResume attaches it again each time
		// the screen returns to the foreground, so the reply to addDevice reaches onAddResult.
		if (DeviceListFragment.isCloudEnabled()) {
			CloudApi.getInstance().setDeviceListener(this);
		}
	}	


	/**
	 * The checks run in order and stop at the first failure, showing one toast: empty name, empty
	 * UID, UID not exactly 20 characters, then empty password. For example, a 19-character UID
	 * passes the empty check and fails the length check.
	 */
	private void submitDevice() {
		 // These are stored in fields rather than locals so that onAddResult can hand them to
		 // finishWithDevice after the cloud reply.
		 deviceName = nameEdit.getText().toString().trim();
		 deviceUid = selectedUid.trim();
		 devicePassword = selectedPassword.trim();
		
		

		if (deviceName.length() == 0) {// 检测用户输入
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
		} else if (deviceUid.length()<=0) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
		} else if (deviceUid.length() != 20) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
		} else if (devicePassword.length() <= 0) {
			getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
		} else {
			// If the device list already holds this UID, nothing is added and only a toast is
			// shown.
			CameraDevice dev = DeviceListFragment.findDevice(deviceUid);

			if (dev != null) {
				getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
			} else {
				WTWAT_UbiaApplication.isCloudSyncing = true;
				if (DeviceListFragment.isCloudEnabled()) {
					// The cloud add is asynchronous, so the screen stays open until onAddResult
					// reports the outcome.
					CloudApi.getInstance().addDevice(deviceUid, devicePassword, deviceName, 0);
					
				} else {
					// insert database
					long insertId = DatabaseManager.getInstance().addDevice(deviceName, deviceUid, "", "", "admin", devicePassword, 3, 0, 0, 0, 0, 4, 0,
							channel, wifiFlag ? 1 : 0, 0, "", "");

					// The row id returned by the local insert becomes db_id in the result bundle.
					Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(),
							Toast.LENGTH_SHORT).show();
					
					finishWithDevice(insertId, deviceName, deviceUid, devicePassword);
				}
			}

		}

	}

	private void initViews() {
		
		backButton = (ImageView) findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_PeiZhiSheXiangJi));
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		nameEdit = (EditText) findViewById(R.id.camera_name_et);
		// When the UID is longer than three characters, the default name is a prefix plus the
		// UID's first three characters. For example, a UID starting "ABC" on the default branch
		// gives the localized camera word followed by "ABC". Shorter UIDs get the prefix alone.
		if(DeviceModelGroups.isBrandVariant()){
			if (selectedUid.length() > 3) {
				nameEdit.setText("Camvista" + StringUtils.substring(selectedUid, 0, 3));
			} else {
				nameEdit.setText("Camvista");
			}
		}else if (DeviceModelGroups.isRd4000Variant()) {
			if (selectedUid.length() > 3) {
				nameEdit.setText("RD4000" + StringUtils.substring(selectedUid, 0, 3));
			} else {
				nameEdit.setText("RD4000");
			}

		}else{
			if (selectedUid.length() > 3) {
				nameEdit.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi) + StringUtils.substring(selectedUid, 0, 3));
			} else {
				nameEdit.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJi));
			}
		}
		

		defaultLayout = (LinearLayout) findViewById(R.id.ll_default);
		cameraNowView = (ImageView) findViewById(R.id.camera_now_iv);

		
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);

		Animation rotAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotation);

		findViewById(R.id.rot_img).startAnimation(rotAnim);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_tv:
			submitDevice();
			break;
		default:
			break;
		}
	}
	/**
	 * Returns RESULT_OK with the device in a bundle. The password goes under view_pwd with the
	 * account "admin", while dev_name and dev_pwd are empty and the quality and channel are 0. The
	 * method then opens the main activity and closes this one.
	 */
	public void finishWithDevice(long dbID, String deviceName, String deviceUid, String devicePassword) {
		Bundle dataBundle = new Bundle();
		dataBundle.putLong("db_id", dbID);// 数据库id
		dataBundle.putString("dev_nickname", deviceName);// 昵称
		dataBundle.putString("dev_uid", deviceUid);
		dataBundle.putString("dev_name", "");
		dataBundle.putString("dev_pwd", "");
		dataBundle.putString("view_acc", "admin");
		dataBundle.putString("view_pwd", devicePassword);
		dataBundle.putInt("video_quality", 0);
		dataBundle.putInt("camera_channel", 0);
		Intent intent = new Intent();
		intent.putExtras(dataBundle);
		setResult(RESULT_OK, intent);
		Intent in = new Intent(WTWAT_AddDeivceConfigureActivity.this,WTWAT_MainActivity.class);
		startActivity(in);
		finish();
	}
	@Override
	public void onStatusChanged(String uid, boolean success) {
		
	}

	@Override
	public void onAddResult(String result, boolean add) {
		// The callback may arrive off the UI thread, so both branches post their work with
		// runOnUiThread. The success path passes 0 as the database id because no local row is
		// inserted here.
		if(add){
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MessageUtil.showToast(WTWAT_AddDeivceConfigureActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong), Toast.LENGTH_SHORT);
					finishWithDevice(0, deviceName, deviceUid, devicePassword);
				}
			});
		}else{
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// On failure the application's handleError receives CloudApi.errCode, and the
					// screen stays open so the user can submit again.
					WTWAT_UbiaApplication.getApp().handleError(CloudApi.errCode);
				}
			});
		}

	}

	/**
	 * This screen acts only on add results; the remaining callback methods are left empty.
	 */
	@Override
	public void onLoginResult(boolean result) {
		
		
	
	}

	@Override
	public void onDeviceListChanged(List<CameraDevice> result) {
		
	
	}

	@Override
	public void onDeviceChanged(CameraDevice result) {
		

	}

	@Override
	public void onPasswordResult(String videoToken, boolean result) {


	}

	@Override
	public void onSearchListChanged(List<RecordFile> list) {

	}

}
