/*
 * Walks the user through resetting a camera and then opens the matching network-setup screen.
 * onCreate reads the add type, config way, low-power flag and scan result from the intent, then
 * calls initViews, which chooses the visible views, texts and animation from DeviceModelGroups and
 * WTWAT_UbiaApplication.isMainProcess. onClick handles the "next" button. For power-on models it
 * first shows a second prompt step. In the main process it then requires the static
 * AppConstants.apSsid, which the naming dialog sets. Otherwise it reads the phone's current Wi-Fi
 * SSID, IP and security mode. It then starts a child screen with request 1113, and
 * onActivityResult passes result 1114 back up and closes.
 */
package com.sylato.yilianap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylato.WTWAT_AddDeviceByApModeActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.AppConstants;
import com.sylato.base.BaseActivity;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.AppLog;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PermissionUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.velbevo.WTWAT_VelbeVoAddDeviceActivity;
import com.dordenex.NVRIPC.R;

import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import app.state.SessionState;

/**
 * The screen shares the static AppConstants.apSsid and the SessionState fields with other screens,
 * so values written here outlive this activity.
 */
public class WTWAT_VelbeVoApResetActivity extends BaseActivity implements View.OnClickListener {

	private TextView resetNextTv, apWorkModeTv,right2Tv;
	private ImageView backImage;
	private RelativeLayout titleFather;
	private TextView titleTv;
	private View titleLine;
	GifImageView   gifImage;
	private TextView addByHandTv;
	private TextView reset2Tv, resetTv;
	private TextView tip1Tv, tip2Tv, tip3Tv;
	/**
	 * Read from the intent in onCreate with -1 as the default, and forwarded unchanged under
	 * ADDTYPE_CONFIG_STR to every child screen.
	 */
	private int addType;
	/**
	 * Also read from the intent with -1 as the default; the value 247 changes the title in
	 * initViews and lets onClick go on without a connected Wi-Fi network.
	 */
	private int configWay;
	/**
	 * Filled on each "next" tap from WifiAdmin.getIpAddress and forwarded as INT_IP_STR.
	 */
	private int deviceIp;
	/**
	 * May be null when the intent lacks SCANRESULT_STR; initViews hides the AP work-mode link when
	 * it is empty, and every forward goes through StringUtils.toSafeString.
	 */
	private String scanResult;
	/**
	 * Read from WifiAdmin on each "next" tap; it stays null until then.
	 */
	private String ssid ;
	//获取ssid加密等级
	private int securityMode;
	
	//是否是超低功耗机型
	private boolean lowPowerDevice ;
	/*
	* 支持快速配置摄像机
	*
	* */
	private void showCameraNameDialog(){
		// Builds a dialog from the camera-name layout and reuses the UID prompt string as title,
		// hint and error toast. On confirm it derives the AP SSID, stores it in
		// AppConstants.apSsid and opens the fast-configure screen. Cancel only closes the dialog.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View loginView = layoutInflater.inflate(R.layout.wtwlayout_item_camera_name_change, null);
		dialog.setView(loginView);
		final EditText nameET = (EditText)loginView.findViewById(R.id.camera_name_et);
		//取消
		TextView cancelTV = (TextView)loginView.findViewById(R.id.name_change_cancel);
		//确认
		TextView okTV = (TextView)loginView.findViewById(R.id.name_change_ok);

		TextView ev = (TextView) loginView.findViewById(R.id.setting_title_tv);
		ev.setText(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSheBeiUIDQSW);
		nameET.setHint(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSheBeiUIDQSW);
		okTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

					String name = nameET.getText().toString().trim();
					if (StringUtils.isEmpty(name)||name.length()==0  ) {
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSheBeiUIDQSW);
						return;
					}
					// Only an entry of exactly three characters after trimming passes; for example
					// "ab1" is accepted and "ab12" shows the toast and keeps the dialog open.
					if(name.length()<3 || name.length()>3 ) {
						getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuSheBeiUIDQSW);
						return;
					}
			
					// For "ab1" this gives "IPC_AB1". The value is static, so onClick skips the
					// dialog on later taps once it is non-empty.
					AppConstants.apSsid ="IPC_"+name.toUpperCase();


				dialog.dismiss();
				// These extras match the main-process fallback branch in onClick. Using request
				// 1113 lets onActivityResult catch the child's 1114 result.
				Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this,
						WTWAT_FastConfigureKeeperCameraActivity.class);
				intent.putExtras(new Bundle());
				intent.putExtra("SSID_STR", AppConstants.apSsid);
				intent.putExtra("SSID_KEY_STR2", "88886666");
				intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
				intent.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent.putExtra("isNewApDirectWay", true);
				intent.putExtra("hotDotPassWord", "88886666");
				startActivityForResult(intent, 1113);
			}
		});
		cancelTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// apSsid is left untouched, so it stays empty if it was empty and the next "next"
				// tap in the main process shows the dialog again.
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Must run after onCreate has read configWay and scanResult, because the title and the AP
	 * work-mode link depend on them.
	 */
	public void initViews() {
		titleFather = (RelativeLayout) findViewById(R.id.title_father);
		if (!DeviceModelGroups.hasOwnTitleColor()) {
			titleFather.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		titleTv = (TextView) findViewById(R.id.title);
		if(configWay==247){
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ReDianNeiWangZhiLian));
		}else{
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APMoShi));
		}
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		resetNextTv = (TextView) findViewById(R.id.camera_reset_next);
		resetNextTv.setOnClickListener(this);
		
		gifImage = (GifImageView) findViewById(R.id.img);
		addByHandTv = (TextView) findViewById(R.id.add_by_hand_tv);
		apWorkModeTv = (TextView) findViewById(R.id.ap_work_mode_tv);
		// The link is shown only when the model supports AP work mode, a scan result arrived and
		// the model has no power-on step; only then is its click listener set.
		if (!DeviceModelGroups.supportsApWorkMode() || StringUtils.isEmpty(scanResult) || DeviceModelGroups.needsPowerOnStep()) {
			apWorkModeTv.setVisibility(View.GONE);
		} else {
			apWorkModeTv.setVisibility(View.VISIBLE);
			apWorkModeTv.setOnClickListener(this);
		}
		reset2Tv = (TextView) findViewById(R.id.ap_reset2);
		resetTv = (TextView) findViewById(R.id.ap_reset);
		
		// The main process shows the manual-entry link, hides both reset texts and picks a
		// localized animation; other processes use the model's AP animation instead.
		if(WTWAT_UbiaApplication.isMainProcess){
			addByHandTv.setVisibility(View.VISIBLE);
			addByHandTv.setOnClickListener(this);

			reset2Tv.setVisibility(View.GONE);
			resetTv.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams gifLayoutParams = (RelativeLayout.LayoutParams) gifImage.getLayoutParams();
	        int   winHeight = getWindowManager().getDefaultDisplay().getHeight();
	        int   winWidth = getWindowManager().getDefaultDisplay().getWidth();
	        // The animation takes the window height minus 250 dp. For example, a 1920 px window
	        // with 250 dp converting to 750 px gives a height of 1170 px.
	        gifLayoutParams.height = winHeight-DensityUtil.dpToPx(this, 250);
	        gifImage.setLayoutParams(gifLayoutParams);

			if(WTWAT_UbiaApplication.isChinese()){
				//中文
				gifImage.setImageResource(R.drawable.wtwsrcimage_zh_ap_reset_tv);
			}else if(WTWAT_UbiaApplication.isJapanese()){
				//日文
				gifImage.setImageResource(R.drawable.wtwsrcimage_jp_ap_reset_tv);
			}else{
				//英文
				gifImage.setImageResource(R.drawable.wtwsrcimage_en_ap_reset_tv);
			}

		}else{
			//<#-以实际盒子为准的重置动画->
			gifImage.setImageResource(AddDeviceDrawableHelper.getApAnimationIcon());
		}
		


		// right2Tv is looked up and given a listener only here, so its click case in onClick can
		// only fire for these models.
		if (DeviceModelGroups.showsOtherAddWays()) {
			//尝试下联网模式
			right2Tv = (TextView) findViewById(R.id.right2_tv);
			right2Tv.setVisibility(View.VISIBLE);
			right2Tv.setOnClickListener(this);
			right2Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_QiTaFangShi);
		}
		// Power-on models start at the "switch on" stage with animation 7 and an empty title. The
		// tip views are assigned only here, and onClick touches them only under the same model
		// check.
		if (DeviceModelGroups.needsPowerOnStep()) {
			tip1Tv = (TextView) findViewById(R.id.tip1_tv);
			tip2Tv = (TextView) findViewById(R.id.tip2_tv);
			tip3Tv = (TextView) findViewById(R.id.tip3_tv);
			resetTv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_KaiQiSheXiangJiDianY));
			reset2Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_AnXiaSheBeiKaiJiJZSDLDDLQKJWC));

			tip1Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_AnXiaSheBeiDianYuanAN));
			tip2Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiShiDengLiangQiKaiJWC));
			tip3Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_DianJiXiaYiBu));
			//<#-以实际盒子为准的重置动画->
			gifImage.setImageResource(AddDeviceDrawableHelper.getResetAnimation(7));
			titleTv.setText("");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1113 is used by every child started here, so the checks below mainly look at the
		// result code.
		AppLog.debug(" requestCode :"+requestCode+"  resultCode:"+resultCode+"  data:"+data);
			//当快速配置摄像机里添加成功回调时  处理
			if(resultCode == 1114&&requestCode == 1113){
				if (data != null) {
					setResult(1114, data);
					finish();
				}
			}else if (resultCode == 1114) {//添加成功回调时
				setResult(1114, data);
				finish();
			} 
			//当用户已登录时
			if (SessionState.IS_LOGGED_IN) {
				setResult(1114, data);
				finish();
			}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id: other ways, manual entry, next, back and AP work
		// mode.
		int i = v.getId();
		if (i == R.id.right2_tv) {
			// 局域网默认联网模式
			Intent intent2 = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoAddDeviceActivity.class);
			intent2.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent2.putExtra("hasAdd", true);
			startActivityForResult(intent2, 1113);
		} else if (i == R.id.add_by_hand_tv) {//手动配网
			startActivity(new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoApConnectActivity.class));
		} else if (i == R.id.camera_reset_next) {//下一步
			// On power-on models the first tap on "next" swaps in the reset-stage texts and
			// animation 8, sets promptStepDone and returns. Only a second tap goes on to network
			// setup.
			if (DeviceModelGroups.needsPowerOnStep() && !promptStepDone) {

				if (DeviceModelGroups.needsPowerOnStep()) {
					resetTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangSheXiangJiFuW));
					reset2Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ZhangAnFuWeiJian5SFWSBDDSBFWCGZSDHLDSS));
					promptStepDone = true;
					resetTv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_QingJiangSheXiangJiFuW));
					reset2Tv.setText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ZhangAnFuWeiJian5SFWSBDDSBFWCGZSDHLDSS));

					tip1Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_ZhangAnFuWeiJian5MFWSBSBFCDDDS));
					tip2Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_QingDengDaiZhiShiDengHLDSSFWCG));
					tip3Tv.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_DianJiXiaYiBu));

					//<#-以实际盒子为准的重置动画->
					gifImage.setImageResource(AddDeviceDrawableHelper.getResetAnimation(8));
				}
				return;
			}
			// Permission check 6 applies outside the main process; in the main process the result
			// is replaced with true.
			Boolean hasPermission = PermissionUtil.checkPermission(this, 6);
			if(WTWAT_UbiaApplication.isMainProcess){
				hasPermission = true;
				// In the main process nothing proceeds until the naming dialog has set
				// AppConstants.apSsid.
				if(StringUtils.isEmpty(AppConstants.apSsid)){
					//弹出摄像机命名dialog界面
					showCameraNameDialog();
					return;
				}
				
			}
			if (hasPermission) {
				WifiManager manager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkINfo = connManager.getActiveNetworkInfo();
				// Wi-Fi is switched on when it is off, before the SSID and IP are read.
				if (!manager.isWifiEnabled()) {
					manager.setWifiEnabled(true);
				}
				WifiAdmin admin = new WifiAdmin(WTWAT_VelbeVoApResetActivity.this);
				ssid = admin.getSsid();
				deviceIp = admin.getIpAddress();
				if(WTWAT_UbiaApplication.isMainProcess){
					
				}else{
					// With no SSID, no active network or a disconnected one, a toast is shown and
					// the tap stops, except for config way 247.
					if (StringUtils.isEmpty(ssid) || networkINfo == null || !networkINfo.isConnected()) {
						if (configWay != 247) {//排除热点内网直连方式，其本身无网络也可以连接热点
							MessageUtil.showToast(WTWAT_VelbeVoApResetActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShouJiHaiWeiLianShangWIFIQXLJWIFI, Toast.LENGTH_SHORT);
							return;
						}
					}
					// The first scan entry whose SSID equals the current one sets securityMode. If
					// none matches, the field keeps its earlier value, which is 0 at first.
					if (ssid.length() > 1) {
						List<ScanResult> scanInfos = manager.getScanResults();
						for (ScanResult scan : scanInfos) {
							if (ssid.equals(scan.SSID)) {
								securityMode = WifiSecurityHelper.getWifiSecurity(scan);
								break;
							}
						}
					}
				}
				// Power-on models are checked first. This branch and the next two send identical
				// extras, with config way 242, to the voice-wave Wi-Fi screen after clearing the
				// stored username and password.
				if (DeviceModelGroups.needsPowerOnStep()) {
					// 声波配网
					Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
					SessionState.USERNAME = "";
					SessionState.PASSWORD = "";
					intent.putExtra("INT_IP_STR", deviceIp);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					//SSid安全模式
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtils.toSafeString(scanResult));
					startActivityForResult(intent, 1113);
					
				} else if (DeviceModelGroups.supportsApWorkMode()) {
					Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
					SessionState.USERNAME = "";
					SessionState.PASSWORD = "";
					intent.putExtra("INT_IP_STR", deviceIp);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					//SSid安全模式
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtils.toSafeString(scanResult));
					startActivityForResult(intent, 1113);
				} else if (DeviceModelGroups.usesVoiceWave()) {
					Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoVoiceWaveSelectWifiActivity.class);
					SessionState.USERNAME = "";
					SessionState.PASSWORD = "";
					intent.putExtra("INT_IP_STR", deviceIp);
					intent.putExtra("SSID_STR", ssid);
					intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
					intent.putExtra("ADDTYPE_CONFIG_STR", addType);
					//SSid安全模式
					intent.putExtra("SECURITY_MODE", securityMode);
					intent.putExtra("SCANRESULT_STR", StringUtils.toSafeString(scanResult));
					startActivityForResult(intent, 1113);
				} else {
					// For other models, the main process goes to fast configuration with the
					// stored AP SSID, and other processes go to the AP connect screen with the
					// incoming config way.
					if(WTWAT_UbiaApplication.isMainProcess){
						//本地配网
						 
						Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_FastConfigureKeeperCameraActivity.class);
						intent.putExtras(new Bundle());
						intent.putExtra("SSID_STR", AppConstants.apSsid);
						intent.putExtra("SSID_KEY_STR2", "88886666");
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("isNewApDirectWay", true);
						intent.putExtra("hotDotPassWord", "88886666");
						startActivityForResult(intent, 1113);
					}else{
						Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_VelbeVoApConnectActivity.class);
						intent.putExtra("INT_IP_STR", deviceIp);
						intent.putExtra("SSID_STR", ssid);
						intent.putExtra("ADDTYPE_CONFIG_STR", addType);
						intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
						intent.putExtra("SECURITY_MODE", securityMode);
						intent.putExtra("SCANRESULT_STR", StringUtils.toSafeString(scanResult));
						startActivityForResult(intent, 1113);
					}
				}
			} else {
				// Reached only outside the main process, when check 6 failed.
				MessageUtil.showShortToast(WTWAT_VelbeVoApResetActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
			}
		} else if (i == R.id.left_ll) {//back
			finish();
		}  else if (i == R.id.ap_work_mode_tv) {
			// Passes the low-power flag and the original config way on to the AP-mode add screen.
			Intent intent = new Intent(WTWAT_VelbeVoApResetActivity.this, WTWAT_AddDeviceByApModeActivity.class);
			intent.putExtra("ADDTYPE_CONFIG_STR", addType);
			intent.putExtra("isLowPowerDevice", lowPowerDevice);
			intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", configWay);
			intent.putExtra("SCANRESULT_STR", StringUtils.toSafeString(scanResult));
			startActivityForResult(intent, 1113);
		}
	}
	
	/**
	 * False by default; on power-on models it records whether the reset-stage prompt has been
	 * shown, which makes the second "next" tap proceed.
	 */
	boolean promptStepDone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is added yet on this visit: a flag left from an earlier add would otherwise
		// close this screen with 1114 when the user backs out of a child.
		if (savedInstanceState == null) {
			SessionState.IS_LOGGED_IN = false;
		}
		if(WTWAT_UbiaApplication.isMainProcess){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
		setContentView(R.layout.wtwlayout_velbevo_ap_reset);
		// Missing extras give -1 for both ints, false for the low-power flag and null for the scan
		// result.
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		configWay = getIntent().getIntExtra("ENTERCONFIGWAY_CONFIG_STR", -1);
		//是否是低功耗设备
		lowPowerDevice = getIntent().getBooleanExtra("isLowPowerDevice", false);
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		initViews();
		
		// This runs after initViews, so for special models this text replaces whatever initViews
		// put in reset2Tv.
		if (DeviceModelGroups.showsTenSecondHint()) {
			if(AddDeviceDrawableHelper.isSpecialModel()){
				reset2Tv.setText(R.string.MyCameraFcammaxmaxproStringMix_DaYue10MiaoHouSBZZDDPZTDTSYDDPZ);
			}
			
		}
		if(DeviceModelGroups.needsPowerOnStep()){
			promptStepDone = false;
		}
		
		// The main process asks for the camera name at once. If apSsid is still empty when "next"
		// is tapped, onClick shows the dialog again.
		if(WTWAT_UbiaApplication.isMainProcess){
			showCameraNameDialog();
		}
	}

}
