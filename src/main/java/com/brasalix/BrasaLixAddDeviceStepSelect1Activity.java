/*
 * Collects the Wi-Fi name and password a camera or NVR child device should join, then starts the
 * fast-configure screen with them. onCreate reads the device, address and port extras from the
 * launching intent, fills the network name from the phone's current Wi-Fi and checks scan results
 * for a device hotspot; onResume then loads any password saved for that name from ProfileStore.
 * The Next button leads to goToConfigure, which saves or clears the password, picks the target
 * screen and starts it for a result. onActivityResult relays certain result codes back to the
 * caller and finishes, or fills fields from a scan or a Wi-Fi pick.
 */
package com.brasalix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.IOTC.IRegisterUBIAListener;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.WTWAT_AddDeivceIpcLanSearchActivity;
import com.sylato.WTWAT_ConnectWifiHotspotActivity;
import com.sylato.WTWAT_DeviceWifiListActivity;
import com.sylato.WTWAT_FastConfigureCameraActivity;
import com.sylato.WTWAT_FastConfigureNVRChildActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.WTWAT_WifiListActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.StringUtils;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectHolder;
import com.sylato.util.PasswordToggle;
import com.sylato.util.PermissionUtil;
import com.sylato.util.ProfileStore;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ProgressOverlay2;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.velbevo.WTWAT_FastConfigureKeeperNVRChildActivity;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ShowToast")
public class BrasaLixAddDeviceStepSelect1Activity extends BaseActivity implements  IRegisterUBIAListener,View.OnClickListener
{

	/**
	 * Key under which ObjectHolder holds the soft-AP name read in onCreate.
	 */
	public static final String SOFT_AP_SSID_EXTRA = "soft ap ssid";
	public static final String SELECT_WIFI_RESULT_EXTRA = "select wifi result";

	/**
	 * Used as the request code when opening a Wi-Fi list, but onActivityResult switches on the
	 * result code, so the list screen must also return this value (RESULT_FIRST_USER + 1, that is
	 * 2) as its result.
	 */
	public static final int RESULT_SELECT_WIFI = RESULT_FIRST_USER + 1;

	
	private int stepIndex = 1;
	private ListView wifiList = null;
	private List wifiResults = new ArrayList();
	private IntentFilter intentFilter2;
	private String softApSsid = "";
	/**
	 * Set from the key field when Next is pressed, so the confirm dialog's handler can pass it on
	 * later.
	 */
	private String password;
	ProgressOverlay2 loadingDialog;
	private WifiAdmin wifiHelper;
	/**
	 * Holds the value WifiSecurityHelper.getWifiSecurity returns for a picked ScanResult.
	 */
	private int signalLevel;
	private String ssid;


	/**
	 * Address and port come from the launching intent and go on unchanged to the configure screen;
	 * port is -1 when absent, and a non-null address makes the Wi-Fi picker list the networks the
	 * camera sees.
	 */
	private String ipAddress;
	private CameraDevice deviceInfo;
	private CameraDevice nvrInfo;
	
	private EditText ssidEdit;
	private EditText nickNameEdit;
	private EditTextDrawable keyEdit;
	private EditText scanResultEdit;
	private EditText tempEdit;
	private  ImageView rightImage;
	private Button actionButton;
	
	private ProfileStore configStore;
	/**
	 * Decides whether goToConfigure stores the typed password or an empty string for the network;
	 * toggled by the save row and reset by onResume.
	 */
	private boolean savePassword;
	LinearLayout qrAddLayout;
	LinearLayout apAddLayout;
	private ImageView savePwdImage;
	private LinearLayout savePwdLayout;
	private Button nextButton;
	private String uid;
	private TextView  uidText;
	private boolean failAgain;
	/**
	 * Result code from the NVR configure screen that onActivityResult turns into result 111.
	 */
	private int editRequestCode = 1117;
	private int intPort = -1;
	


	/**
	 * 初始化顶部栏
	 */
	private void initTitleBar() {
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		((TextView) this.findViewById(R.id.title)).setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiWI_FIPD);
		rightImage = (ImageView) findViewById(R.id.right_image);
		rightImage.setImageResource(R.drawable.wtwsrcimage_brasalix_lansearch_selector);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);
	}

	/**
	 * 扫描是否已插电设备
	 */
	private Boolean updateDeviceStatus(){
		// Treats null or empty scan results as not found; the first SSID starting with "MyAP" is
		// stored in uid and turns the status text blue, otherwise it turns red and false is
		// returned.
		List<ScanResult> results = wifiHelper.getScanResults();
		if (results != null && results.size() > 0)
		{
			for (int index = 0; index < results.size(); index++)
			{
				if (results.get(index).SSID.startsWith("MyAP"))
				{
					uid=results.get(index).SSID;
					((TextView)this.findViewById(R.id.tv_isdevice_founded)).setTextColor(this.getResources().getColor(R.color.blue_light));
					((TextView)this.findViewById(R.id.tv_isdevice_founded)).setText(R.string.MyCameraFcammaxmaxproStringMix_YiSouSuoDaoKeYongSXJ);
					return true;
				}
			}

		}
		((TextView)this.findViewById(R.id.tv_isdevice_founded)).setTextColor(this.getResources().getColor(R.color.txt_red));
		((TextView)this.findViewById(R.id.tv_isdevice_founded)).setText(R.string.MyCameraFcammaxmaxproStringMix_WeiSouSuoDaoKeYongSXJ);

		return false;
	}
	

	/**
	 * 安装软件
	 *
	 * @param file
	 */
	private void installApk(File file) {
		// Hands the file to the system viewer as a package archive, in a new task.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Called with a network-configuration status; replaces uid with the reported serial number, or
	 * a fixed value when it is empty, but does not refresh uidText.
	 */
	@Override
	@SuppressLint("NewApi")
	public void CallbackNetconfigStatus(int nResult, String serailNumber) {
		Log.i("wifi", "CallbackNetconfigStatus:"+nResult+",uid:"+serailNumber);
		// Fall back to a fixed UID when the callback reports none
		if(!serailNumber.isEmpty()){
			uid=serailNumber;
		}else {
			uid="NPYE7VEZRAJNXUM5MNOQ";
		}
	}
	/**
	 * 跳转到配置页面
	 */
	public void goToConfigure(String password)
	{


		Intent intent;
		Bundle bundle;

		String ssidStr = this.ssidEdit.getText().toString();
		// A name that is blank after trimming has zero bytes; it shows a toast and nothing is
		// saved or started.
		if(ssidStr.trim().getBytes().length <= 0)
		{
			MessageUtil.showShortToast(BrasaLixAddDeviceStepSelect1Activity.this, R.string.MyCameraFcammaxmaxproStringMix_ShangWeiXuanZewifi);
			return;
		}
		// Saving an empty string when saving is off overwrites any earlier saved password, so
		// onResume later shows an empty field for this network.
		if(savePassword)
			configStore.putString(ssidStr, password);
		else
			configStore.putString(ssidStr, "");
		// A non-null nvrInfo selects the NVR child flow; otherwise the camera flow gets
		// deviceInfo, which may be null. versionSuffix "13" picks the Keeper variant in either
		// branch.
		if(nvrInfo!=null){
			if(WTWAT_UbiaApplication.versionSuffix.equals("13")){
				intent = new Intent(BrasaLixAddDeviceStepSelect1Activity.this, WTWAT_FastConfigureKeeperNVRChildActivity.class);
			} else {
				intent = new Intent(BrasaLixAddDeviceStepSelect1Activity.this, WTWAT_FastConfigureNVRChildActivity.class);
			}
			bundle = new Bundle();
			bundle.putSerializable("deviceInfoNVR", nvrInfo);
		} else {
			if(WTWAT_UbiaApplication.versionSuffix.equals("13")){
				intent = new Intent(BrasaLixAddDeviceStepSelect1Activity.this, WTWAT_FastConfigureKeeperCameraActivity.class);
			} else {
				intent = new Intent(BrasaLixAddDeviceStepSelect1Activity.this, WTWAT_FastConfigureCameraActivity.class);
			}
			bundle = new Bundle();
			bundle.putSerializable("deviceInfo", deviceInfo);
		}

		intent.putExtras(bundle);
		intent.putExtra("SSID_STR", ssidStr);
		intent.putExtra("SSID_KEY_STR2", password);
		intent.putExtra("INT_IP_STR", intPort);
		intent.putExtra("STR_IP_STR", ipAddress);
		intent.putExtra("isFailAgain", failAgain);
		// The way this step was opened with (242 from the hotspot screen) goes on; 240 is this step's own.
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", 240));
		// The request code tells onActivityResult which flow answered: 1111 for NVR, 1113 for
		// camera.
		if(nvrInfo!=null){
			startActivityForResult(intent, 1111);
		} else {
			startActivityForResult(intent, 1113);
		}
	}
	/**
	 * 	弹窗
	 */
	public void showConfirmDialog()
	{
		// Shown when Next is pressed with an empty password; confirm continues with that empty
		// password, cancel only closes the dialog and leaves the user here.
		final AlertDialog confirmDialog = new AlertDialog.Builder(BrasaLixAddDeviceStepSelect1Activity.this, R.style.Theme_Transparent).create();
		View selectTimeZoneView = LayoutInflater.from(BrasaLixAddDeviceStepSelect1Activity.this).inflate(R.layout.wtwlayout_dialog_device_del, null);
		confirmDialog.setCanceledOnTouchOutside(false);
		TextView title = (TextView) selectTimeZoneView.findViewById(R.id.text_title);
		title.setText(R.string.MyCameraFcammaxmaxproStringMix_JiXuXiaYiBu);

		TextView content1 =  (TextView) selectTimeZoneView.findViewById(R.id.comfirm_del_device_content);
		TextView content2 =  (TextView) selectTimeZoneView.findViewById(R.id.comfirm_del_device_content2);
		TextView content3 =  (TextView) selectTimeZoneView.findViewById(R.id.comfirm_del_device_content3);
		content2.setVisibility(View.GONE);
		content1.setVisibility(View.GONE);
		content3.setText(R.string.MyCameraFcammaxmaxproStringMix_GaiwifiMiMWK);
		TextView cancel = (TextView) selectTimeZoneView.findViewById(R.id.comfirm_del_device_cancel);
		TextView confirm = (TextView) selectTimeZoneView.findViewById(R.id.comfirm_del_device_comfirm);

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDialog.dismiss();
			}
		});


		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The password field was filled in onClick before this dialog opened.
				goToConfigure(password);
				confirmDialog.dismiss();
			}
		});

		confirmDialog.setView(selectTimeZoneView);
		confirmDialog.show();

	}
	@Override
	public void CallWifiConfigToAddDevice(int nID, Bundle bundle) {
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1112 from the NVR flow is passed back unchanged, editRequestCode from it becomes 111,
		// and 1114 under 1113 is passed back; each finishes this screen. These checks do not
		// return, so the switch below still runs.
		if (requestCode == 1111 && resultCode == 1112) {
			this.setResult(resultCode, data);
			this.finish();
		}

		if (requestCode == 1111 && resultCode == editRequestCode) {
			this.setResult(111, data);
			this.finish();
		}

		if(requestCode == 1113 && resultCode == 1114)
		{
			this.setResult(1114,data);
			this.finish();
		}

		// A scan result comes back under request code 0 with RESULT_OK; the SCAN_RESULT extra is
		// tried first, then a "result" string in the extras.
		switch (resultCode) {
			case RESULT_OK:
				if(requestCode == 0 && resultCode == RESULT_OK)
				{
					String contents = data.getStringExtra("SCAN_RESULT");
					if(contents == null) {
						Bundle extras = data.getExtras();
						if (extras != null) {
							contents = extras.getString("result");
						}
					}
					if(contents != null) {
						// Keep only upper-case letters and digits of long scan results
						if(contents.length()>20){
							String secoauth="";
							for (int i = 0; i < contents.length(); i++) {
								String key2 = contents.substring(i, i+1);
								if (key2.matches("[A-Z0-9]{1}")) {
									secoauth+=contents.substring(i, i+1);
								}
							}
							contents=secoauth;
						}
						scanResultEdit.setText(contents);
						nickNameEdit.requestFocus();
					}
				}
				break;

			// onActivityResult runs before onResume, so after the name changes here onResume looks
			// up the saved password for the new network.
			case RESULT_SELECT_WIFI:
				if (data.getExtras() != null) {
					// The phone's scan gives a ScanResult; the list of the networks a camera sees gives the name.
					Object picked = data.getExtras().get(SELECT_WIFI_RESULT_EXTRA);
					if (picked instanceof ScanResult) {
						ScanResult scanResult = (ScanResult) picked;
						ssidEdit.setText(scanResult.SSID);
						signalLevel = WifiSecurityHelper.getWifiSecurity(scanResult);
					} else if (picked != null) {
						ssidEdit.setText(picked.toString());
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// LAN search, QR scan and hotspot setup all start with request code 1113, so a 1114 result
		// from them is relayed back and this screen finishes.
		if (id == R.id.right_image) {
			Intent connectIntent = new Intent(this, WTWAT_AddDeivceIpcLanSearchActivity.class);
			connectIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			connectIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 241);
			startActivityForResult(connectIntent, 1113);
		} else if (id == R.id.qr_add_device_ll) {
			Intent qrIntent = new Intent(this, CaptureActivity.class);
			qrIntent.putExtra("hasAdd", true);
			qrIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			qrIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
			startActivityForResult(qrIntent, 1113);
		} else if (id == R.id.ap_add_device_ll) {
			Intent connectIntent = new Intent(this, WTWAT_ConnectWifiHotspotActivity.class);
			connectIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
			connectIntent.putExtra("ADDTYPE_CONFIG_STR", 4081);
			startActivityForResult(connectIntent, 1113);
		} else if (id == R.id.save_wifi_pwd_ll) {
			// The "normal" icon marks saving as on, matching onResume.
			savePassword = !savePassword;
			if (savePassword) {
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			} else {
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
			}
		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.nextButton) {
			// The password is read when Next is pressed; an empty one asks for confirmation first.
			password = keyEdit.getText().toString();
			if(StringUtils.isEmpty(password)) {
				showConfirmDialog();
			}else {
				goToConfigure(password);
			}
		} else if (id == R.id.wifi_arrow_ll) {
			// On the camera's hotspot (its address given) the networks the camera sees, else the phone's.
			Intent listIntent = new Intent(this, ipAddress != null ? WTWAT_DeviceWifiListActivity.class : WTWAT_WifiListActivity.class);
			// Passes on how this screen was entered, or -1 when the launching intent has no such
			// extra.
			listIntent.putExtra("ENTERCONFIGWAY_CONFIG_STR", getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1));
			startActivityForResult(listIntent, RESULT_SELECT_WIFI);
		} else if (id == R.id.tv_notwant_wifi) {
			// Opens the system Wi-Fi settings; no result is expected back.
			Intent connectIntent = new Intent (android.provider.Settings.ACTION_WIFI_SETTINGS);
			startActivity(connectIntent);
		}

	}

	public final class ViewHolder {
		public TextView titleText;
		public TextView subtitleText;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// othrT gates reading the current network name and starting a Wi-Fi scan below.
		boolean othrT = PermissionUtil.hasPermission(this, 6);

		this.setTitle(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi);
		this.setContentView(R.layout.wtwlayout_brasalix_add_device_step1);

		configStore= ProfileStore.getInstance();
		configStore.init(this);
		// getExtras() must be non-null here; either device object may be absent, and nvrInfo alone
		// decides the flow in goToConfigure.
		this.deviceInfo = (CameraDevice)getIntent().getExtras().getSerializable("deviceInfo");
		this.nvrInfo = (CameraDevice)(getIntent().getExtras().getSerializable("deviceInfoNVR"));
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
    	ipAddress = getIntent().getStringExtra("STR_IP_STR");
    	intPort = getIntent().getIntExtra("INT_IP_STR", -1);
		initTitleBar();
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null)
		{
			// The selected UID from the launching intent is shown in uidText.
			uid = bundle.getString("selectUID");
		}
		softApSsid = (String)ObjectHolder.get(SOFT_AP_SSID_EXTRA);
		uidText = (TextView) this.findViewById(R.id.selectUID);
		uidText.setText(uid);

	
		this.ssidEdit = (EditText) this.findViewById(R.id.edtSSID);
		this.keyEdit = (EditTextDrawable) this.findViewById(R.id.edtKEY);
		this.nickNameEdit = (EditText) this.findViewById(R.id.edtNickName);
		nextButton=(Button)this.findViewById(R.id.nextButton);
		savePwdLayout =(LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		savePwdImage =(ImageView) findViewById(R.id.save_wifi_pwd_img);
		savePwdLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		wifiHelper = new WifiAdmin(this);
		// A disabled Wi-Fi only gives a toast; setup still goes on.
		if(!wifiHelper.isWifiEnabled())
		{
			MessageUtil.showShortToast(this,""+getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		}
		// Android reports the SSID wrapped in double quotes, so they are stripped, e.g.
		// "\"HomeNet\"" becomes HomeNet; the scan starts only with permission.
		if (wifiHelper != null&&othrT) {
			ssid = wifiHelper.getSsid();
			ssid = ssid.replace("\"", "");
			wifiHelper.scanWifi(this);
			wifiHelper.getConfiguredNetworks();
		}
		if (ssid != null && ssid.startsWith("\"")) {
			ssid.length();
		}
		// Runs regardless of permission, so the name field is always filled from the current
		// connection before onResume looks up its password.
		if (wifiHelper != null) {
			ssid = wifiHelper.getSsid();
			ssid = ssid.replace("\"", "");
			this.ssidEdit.setText(ssid);
		}
		keyEdit.requestFocus();
		// Keeps the keyboard hidden on entry even though the key field has focus.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		loadingDialog = new ProgressOverlay2(this);
		// Checks whatever scan results WifiAdmin already holds and sets the found or not-found
		// text; the return value is not used here.
		updateDeviceStatus();
		this.findViewById(R.id.tv_notwant_wifi).setOnClickListener(this);
		this.findViewById(R.id.wifi_arrow_ll).setOnClickListener(this);
		// Adds the show/hide toggle to the key field with the two given icons.
		new PasswordToggle(this,keyEdit).setIcons(R.drawable.wtwsrcimage_add_icon_seen_press, R.drawable.wtwsrcimage_add_icon_seen);
		qrAddLayout = findViewById(R.id.qr_add_device_ll);
		qrAddLayout.setOnClickListener(this);
		apAddLayout = findViewById(R.id.ap_add_device_ll);
		apAddLayout.setOnClickListener(this);
	}

	/**
	 * Dismisses the overlay, stops any running direct configuration and unregisters this activity
	 * as listener, so callbacks do not reach a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(loadingDialog!=null)
			loadingDialog.dismiss();
		WiFiDirectConfig.StopConfig();
		WiFiDirectConfig.unregisterUBICListener(this);
	}

	/**
	 * Loads the password saved for the name now in the field: if one is found, the save option is
	 * turned on and the key is filled in; otherwise the key is cleared and the save option is
	 * turned off.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String ssidStr = ssidEdit.getText().toString();
		String password =  configStore.getString(ssidStr);
		if(!StringUtils.isEmpty(password)) {
			savePassword = true;
			savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			keyEdit.setText(password);
		}else {
			savePassword = false;
			keyEdit.setText("");
			savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
		}
	}
}
