package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.DeviceRegistry;
import com.sylato.util.BoolCallback;
import com.sylato.widget.ProgressOverlay2;

import org.apache.http.Header;
import org.json.JSONObject;

public class WTWAT_CameraUpgradeActivity extends BaseActivity implements  View.OnClickListener{
	
	private Button  	btnUpgrade;
	private TextView tvCurrentVersionNo,tvNewVersionNo,tvCameraUpgradeMemo;
	private CameraDevice 	device;
	private ProgressOverlay2 progressDialog;
	private boolean isUpgrading = false;
	private boolean isChecking = false;
	/**
	 * A negative message code that the handler below turns into a "cannot connect to camera"
	 * toast; any other code goes to the default Handler handling.
	 */
	protected static final int MSG_CONNECT_FAILED = -1999;
	private DeviceCamera mCameraSession;
	
	private String downLoadUrl = null;
	/**
	 * Created with no Looper argument, so it binds to the thread that builds the activity, the
	 * main thread, and its toasts run there.
	 */
	private Handler  mMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			byte[] datas = data.getByteArray("data");
			switch (msg.what) {
			case MSG_CONNECT_FAILED:
			
					getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_WuFaLianJieDaoSheXJ);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	
	private static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			sb.append((char) bytes[i]);
		}
		return sb.toString();
	}

	/**
	 * The dialog hands the user's choice to onResult as isOK; true means the user confirmed.
	 */
	private void onUpgradeConfirm() {

		getHelper().showConfirmDialog(getString(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_TiShi),
				getString(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_QueDingJinXingGuJianSJ), new BoolCallback() {
			
			@Override
			public void onResult(boolean isOK) {
			}
		});
	}
	
	private void resetUpgradeState() {
	}
	
	

	/**
	 * Must run after setContentView, since every lookup here needs the inflated layout. The button
	 * starts GONE and becomes visible only when the server reports code 1.
	 */
	private void initViews(){
		 progressDialog = new ProgressOverlay2(this);
		 tvCurrentVersionNo = (TextView)findViewById(com.dordenex.NVRIPC.R.id.tvCurrentVersionNo);
		 tvNewVersionNo = (TextView)findViewById(com.dordenex.NVRIPC.R.id.tvNewVersionNo);
		 tvCameraUpgradeMemo = (TextView)findViewById(com.dordenex.NVRIPC.R.id.tvCameraUpgradeMemo);
		 btnUpgrade = (Button)findViewById(com.dordenex.NVRIPC.R.id.btnUpgrade);
		 btnUpgrade.setVisibility(View.GONE);
		 btnUpgrade.setOnClickListener(this);



	}
	
	/**
	 * The request carries three form fields: method "update", the project name and the device's
	 * current version. The base URL comes from the "upgrade.url" system property, or the built-in
	 * default when that property is unset, and "/upload/UpdateServlet" is appended to it.
	 */
	private void checkLatestVersion( final String _deviceversion){
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams ();
		params.put("method", "update");
		params.put("projectName", "ipc_h10");
		params.put("version", _deviceversion);
		String url = System.getProperty("upgrade.url", "http://www.upgrade.example") + "/upload/UpdateServlet";
		httpClient.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Throwable e, JSONObject errorResponse) {
				// Hides the overlay that startVersionCheck showed, then reports the failure with a
				// toast.
				super.onFailure(statusCode, e, errorResponse);
				progressDialog.hideLoading();
				e.printStackTrace();
				getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_HuoQuZuiXinBanBenXXSB);
			
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				progressDialog.hideLoading();
				super.onSuccess(statusCode, headers, response);
				// optInt returns 0 when "code" is missing or not a number, so such a reply falls
				// into the "already latest version" branch below.
				int code = response.optInt("code");
				// Code 1 means a newer version exists. Its url, version and desc fields are kept
				// or shown, and optString turns missing fields into empty strings.
				if (code == 1) {
					downLoadUrl = response.optString("url");
					String newVersion = response.optString("version");
					String noteDate = response.optString("desc");
					tvNewVersionNo.setText(newVersion);
					tvCameraUpgradeMemo.setText(noteDate);
					btnUpgrade.setVisibility(View.VISIBLE);

				}else if (code == -1){
					getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_HuoQuZuiXinBanBenXXSB);
				}else if (code == 0){
					getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB);
					tvNewVersionNo.setText(_deviceversion);
					String msg = response.optString("msg");
					tvCameraUpgradeMemo.setText(msg);
				}

			}

		});
		
	}

	
	/**
	 * In this file the overlay shown here is hidden only by the two checkLatestVersion callbacks.
	 */
	private void startVersionCheck(){
		progressDialog.showLoading();
		resetUpgradeState();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case com.dordenex.NVRIPC.R.id.btnUpgrade:
			onUpgradeConfirm();
			break;
		case com.dordenex.NVRIPC.R.id.left_ll:
			this.finish();

			break;
		}
	}
	
	/**
	 * Order matters here: initViews creates progressDialog, so it must run before
	 * startVersionCheck, which calls showLoading on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiShengJiShaoHJZQDY3FZ);			
		setContentView(com.dordenex.NVRIPC.R.layout.wtwlayout_camera_upgrade);	
		initViews();
		// getSerializableExtra returns null if the caller sent no "device" extra, and that null is
		// then passed to DeviceRegistry.findDevice.
		device = (CameraDevice)getIntent().getSerializableExtra("device");
		mCameraSession = DeviceRegistry.findDevice(device);
		
		
		startVersionCheck();
		
					

		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

	}
	

}
