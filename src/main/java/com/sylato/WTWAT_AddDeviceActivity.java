/*
 * Lets the user add a camera by typing its UID, security code and name, by filling the UID from a
 * barcode scan, or by picking a device found with a LAN search. The OK handler checks the fields
 * and then either sends the device to CloudApi, whose answer arrives later in onAddResult, or
 * writes it straight to DatabaseManager. Both paths end in finishWithDevice, which returns the new
 * id as the "db_id" extra with RESULT_OK. The "string" intent extra picks which of the scan and
 * search buttons stays visible, and onResume registers this activity as the cloud listener each
 * time it comes to the front.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.CloudApi;
import com.sylato.widget.ProgressOverlay2;
import com.zbar.lib.CaptureActivity;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_AddDeviceActivity extends com.sylato.base.BaseActivity implements CloudDeviceCallback{
	private EditText uidEdit;
	private EditText securityCodeEdit;
	private EditText nickNameEdit;
	
	private Button scanButton;
	private Button okButton;
	private Button cancelButton;
	private Button searchButton;
	
	private ProgressOverlay2 resumeHelper;
	private IntentFilter intentFilter3;
	private static final String BARCODE_SCANNER_URL = "http://push.iotcplatform.com/release/BarcodeScanner.apk";
	private final int initialMode=0;
	private ProgressDialog progressDialog;
	
	/**
	 * Returns RESULT_CANCELED with an empty intent, so the caller gets no "db_id" extra.
	 */
	private View.OnClickListener cancelListener=new View.OnClickListener(){
		@Override
		public void onClick(View view) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			finish();
		}
		
	};
	
	private View.OnClickListener scanListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			
			// Start scanner for barcode
			progressDialog.setMessage(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaSheXiangJi));
			progressDialog.setCancelable(false);
			progressDialog.show();
			Intent captureIntent = new Intent(getApplicationContext(),CaptureActivity.class);
			// Request code 0 is the only one onActivityResult handles.
			startActivityForResult(captureIntent, 0);
		}
	};
	private View.OnClickListener okListener=new View.OnClickListener(){

		@Override
		public void onClick(View v) {		
			// The nickname is not trimmed, but the UID and security code are. Each check sets the
			// activity title as the error message and stops there.
			String nickName = nickNameEdit.getText().toString();
			String uid = uidEdit.getText().toString().trim();
			String securityCode = securityCodeEdit.getText().toString().trim();
			if (nickName.length() == 0) {
				getHelper().setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
			} else if (uid.length() == 0) {
				getHelper().setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBianHao);
			} else if (uid.length() != 20) {
				getHelper().setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_BianHaoBiXuShuRu20GZF);
			} else if (securityCode.length() != 0) {
				boolean flag = false;
				// Duplicates are found case-insensitively against the shared static cameraList, so
				// "abc…" matches a stored "ABC…".
				for(CameraDevice c : DeviceListFragment.cameraList){
					if(uid.equalsIgnoreCase(c.uid)) {
						flag = true;
						break;
					}
				}
				int tag = flag ? 1 : 0;
				Log.i("mycamera", "camera:"+DeviceListFragment.cameraList.size()+"");
				if (tag == 1) {
					// Device with this UID already exists
					getHelper().setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_GaiSheYingJiYiCunZQSRLYGBH);
					return;
				}
				// On the cloud path this activity does not finish here; it waits for onAddResult.
				// On the local path the long returned by the database insert becomes the "db_id"
				// result.
				if (DeviceListFragment.isCloudEnabled()) {
					CloudApi.getInstance().addDevice(uid, securityCode, nickName,0);
				}else {
					long result = DatabaseManager.getInstance().addDevice(nickName, uid, "", "", "admin", securityCode,3, 0,0,0,0,4,0,0,0,0, "", "");
					finishWithDevice(result);
				}
			}else{
				getHelper().setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
			}
		}
		
	};
	/**
	 * Shows the success toast, sets the application-wide callbacks flag and returns dbID to the
	 * caller as "db_id". The cloud path passes 0 here.
	 */
	public void finishWithDevice(long dbID) {
		Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
		WTWAT_UbiaApplication.callbacks=true;
		Intent intent = new Intent();
		intent.putExtra("db_id", dbID);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onDeviceListChanged(List<CameraDevice> deviceList) {
		
	}
	
	/**
	 * Reads "SCAN_RESULT" first and falls back to the "result" extra. A null intent is only
	 * dereferenced after requestCode and resultCode match.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	// Handle scan intent
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Handle successful scan
			String contents = intent.getStringExtra("SCAN_RESULT");			
			if(contents == null) {
				// Fall back to the "result" extra
				Bundle extras = intent.getExtras();
				if(extras != null) {
					contents = extras.getString("result");
				}
			}			
			if(contents != null) {
				// Keep only uppercase letters and digits as the UID
				if(contents.length() > 20){
					String tmpid = "";
					for(int i =0; i < contents.length(); i++){
						if(contents.substring(i, i+1).matches("[A-Z0-9]{1}")){
							tmpid += contents.substring(i,i+1);
						}
					}
					contents = tmpid;							
				}			

				uidEdit.setText(contents);
				// Any scanned UID gets "admin" as its default code, and focus moves to that field
				// for editing.
				securityCodeEdit.setText("admin");
				securityCodeEdit.requestFocus();
			}
		}

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_ZengJiaSheXiangJi));
		setContentView(R.layout.wtwlayout_add_device);
		Intent intent = getIntent();
		// When "selectUID" is present, the UID and password fields are prefilled. A null
		// "selectPWD" then just leaves the code field empty.
		String selectUID = intent.getStringExtra("selectUID");
		String selectPWD = intent.getStringExtra("selectPWD");
		String bundle = intent.getStringExtra("string");
		AppLog.logVerbose("main","bundle.getString ="+bundle);
		resumeHelper = new ProgressOverlay2(this);
		intentFilter3 = new IntentFilter();
		intentFilter3.addAction(WTWAT_AddDeviceActivity.class.getName());
		// On API 33 and above, registerReceiver needs an explicit export flag. The receiver
		// registered here is unregistered in onDestroy, so the two calls must stay paired.
		if(Build.VERSION.SDK_INT >=33){
			receiver = new IntentReceiver();
			registerReceiver(receiver, intentFilter3, Context.RECEIVER_EXPORTED);
		}else{
			receiver = new IntentReceiver();
			registerReceiver(receiver, intentFilter3);
		}

		uidEdit = (EditText)findViewById(R.id.edtUID);
		securityCodeEdit = (EditText)findViewById(R.id.edtSecurityCode);
		if(selectUID!=null){
			securityCodeEdit.setText(selectPWD);
			uidEdit.setText(selectUID);
		}
		
		nickNameEdit = (EditText)findViewById(R.id.edtNickName);
		scanButton = (Button)findViewById(R.id.btnScan);
		scanButton.setOnClickListener(scanListener);
		

		searchButton=(Button)findViewById(R.id.btnSearch);
		searchButton.setOnClickListener(searchListener);
		
		okButton = (Button)findViewById(R.id.btnOK);
		okButton.setOnClickListener(okListener);
		
		cancelButton = (Button)findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelListener);
		
		// "scan" hides the search button and "lan" hides the scan button; any other value, or no
		// extra, leaves both as the layout defines them.
		if(bundle!=null){
			if(bundle.equals("scan")){
				searchButton.setVisibility(View.GONE);
				scanButton.setVisibility(View.VISIBLE);
			}else if(bundle.equals("lan")){
				scanButton.setVisibility(View.GONE);
				searchButton.setVisibility(View.VISIBLE);
			}
		}
		// The dialog is built after the listeners are attached, but scanListener can only run once
		// onCreate has returned, so it is set by then.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.MyCameraFcammaxmaxproStringMix_ZengJiaSheXiangJi));
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
	}

	
	@Override
	protected void onDestroy() {

		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	private class IntentReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			
		}
	}
	IntentReceiver receiver;

	@Override
	protected void onResume() {

		// The listener is set again on every resume, so add results reach this activity even after
		// another screen took the listener.
		if (DeviceListFragment.isCloudEnabled()){
			CloudApi.getInstance().setDeviceListener(this);
		}
		if((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
		super.onResume();
		resumeHelper.hideLoading();
		
	}

	
	@Override
	public void onStatusChanged(String uid, boolean success) {
		
		
	}

	@Override
	public void onSearchListChanged(List<RecordFile> recordList) {
	
		
	}

	@Override
	public void onPasswordResult(String uid, boolean success) {
		
		
	}
	
	/**
	 * Success finishes with id 0 because the cloud path has no local row id. Failure shows the
	 * error for the last CloudApi error code and keeps the form open.
	 */
	@Override
	public void onAddResult(String uid, boolean success) {
		if (success) {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();
			finishWithDevice(0);
		}
		else
		{
			
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}
		
	}

	@Override
	public void onLoginResult(boolean state) {
		
	}
	@Override
	public void onDeviceChanged(CameraDevice camera) {
		
		
	}
	
	/**
	 * Holds the LanDevice entries shared by the search dialog, its item click, its refresh button
	 * and DeviceListAdapter.
	 */
	private List deviceList = new ArrayList();
	private View.OnClickListener searchListener=new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(WTWAT_AddDeviceActivity.this, R.style.HoloAlertDialog)).create();
			alertDialog.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_NeiWangSouSuo));
			alertDialog.setIcon(android.R.drawable.ic_menu_more);
			View view = alertDialog.getLayoutInflater().inflate(R.layout.wtwlayout_search_device, null);
			
			
			alertDialog.setView(view);
			final ListView lstSearchResult = (ListView)view.findViewById(R.id.lstSearchResult);
			Button btnRefresh = (Button)view.findViewById(R.id.btnRefresh);
			// The one-element array is passed to the search call as an argument. The list is
			// cleared first so results from an earlier search are not kept.
			int num[] = new int[1];
				deviceList.clear();
			    
				st_LanSearchInfo[] info =UBICAPIs.IOTC_Lan_Search(num, 3000);
				
				if (info != null && info.length > 0) {
					
					for (int i = 0; i < info.length; i++) {
						// Each result becomes a LanDevice built from trimmed strings of the
						// entry's byte fields.
						String uid = new String(info[i].b).trim();
						String ip = new String(info[i].a).trim();
						LanDevice s = new LanDevice(uid, ip,
								info[i].c);
						deviceList.add(s);
						
					}
				}
					else {
						Log.i("adddevice", "IOTC_Lan_Search is null");
				}
			
			final DeviceListAdapter adapter=new DeviceListAdapter(alertDialog.getLayoutInflater());
			 
			lstSearchResult.setAdapter(adapter);
			
			
			lstSearchResult.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
						long arg3) {
					// pos indexes deviceList directly, because the adapter maps rows one-to-one
					// onto that list. The suggested name uses the current camera count; with 3
					// cameras it is "Camera3".
					LanDevice dev = (LanDevice)deviceList.get(pos);
					uidEdit.setText(dev.uid);
					securityCodeEdit.setText("admin");
					nickNameEdit.setText("Camera"+ DeviceListFragment.cameraList.size());
					alertDialog.dismiss();
				}
				
			});
			
			
			// Refresh clears the list, searches again and notifies the adapter, so the dialog
			// stays open with new rows. A null result leaves the list empty.
			btnRefresh.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {

					deviceList.clear();
					st_LanSearchInfo info[] = UBICAPIs.IOTC_Lan_Search(new int[1], 3000);
					if (info != null) {
						for (int i = 0; i < info.length; i++) {
							st_LanSearchInfo ikeyInfo = info[i];
							LanDevice s = new LanDevice(new String(ikeyInfo.b).trim(), new String(ikeyInfo.a).trim(), ikeyInfo.c);
							deviceList.add(s);
						}
					}
					
					adapter.notifyDataSetChanged();
				}
				
			});
			
			alertDialog.show();
			
		}
	};
	
	
	/**
	 * Keeps only the UID and IP strings shown in a search row.
	 */
	private class LanDevice {
		public String uid;
		public String ip;

		public LanDevice(String uid, String ip, int port) {
			this.uid = uid;
			this.ip = ip;
		}
	}
	
	/**
	 * Caches a row's two TextViews in the row view's tag, so reused rows skip findViewById.
	 */
	public final class ViewHolder{
		public TextView uidView;
		public TextView ipView;
	}
	
	/**
	 * Reads deviceList live, so clearing and refilling it followed by notifyDataSetChanged is
	 * enough to redraw the rows. Item ids are just positions.
	 */
	private class DeviceListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		
		public DeviceListAdapter(LayoutInflater inf)
		{
			inflater=inf;
		}
		@Override
		public int getCount() {
			return deviceList.size();

		}

		@Override
		public Object getItem(int pos) {
			return deviceList.get(pos);
		}

		@Override
		public long getItemId(int pos) {

			return pos;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup arg2) {
			LanDevice dev = (LanDevice)getItem(pos);
			final ViewHolder holder;
			// A null convertView means a new row is inflated and given a holder; otherwise the
			// holder stored in the tag is reused and only its text is replaced.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.wtwlayout_search_device_result, null);
				holder=new ViewHolder();
				holder.uidView = (TextView) convertView.findViewById(R.id.uid);
				holder.ipView = (TextView) convertView.findViewById(R.id.ip);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.uidView.setText(dev.uid);
			holder.ipView.setText(dev.ip);
			return convertView;
		}
		
	}

}
