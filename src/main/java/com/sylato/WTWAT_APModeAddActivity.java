/*
 * Shows the Wi-Fi entries a camera reports while in access-point mode and lets the user pick one
 * to pass on to the camera configuration screen. onCreate reads the device from the intent, builds
 * the list adapter, registers a device listener through startApScan and then asks the session
 * manager for that device's Wi-Fi scan. The listener collects each reported SSID and password into
 * wifiList and, on the closing callback, posts a message whose handler refreshes the adapter. A
 * tap forwards the chosen entry, and a matching result from the next screen is passed back and
 * closes this one.
 */
package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.tutk.IOTC.CameraSessionManager;
import com.sylato.bean.ApWifiInfo;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.MessageUtil;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_APModeAddActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Used both as the request code for the configuration screen and as the message code that
	 * triggers a list refresh; the expected success result code is this value plus one, 1112.
	 */
	protected static final int REQUEST_CODE = 1111;
	private ListView wifiListView;
	private WifiAdmin wifiHelper;
	private PopupWindow popupWindow;
	/**
	 * Filled by the listener callback as entries arrive; the adapter's count and items are read
	 * directly from this list.
	 */
	private List<ApWifiInfo> wifiList=new ArrayList<ApWifiInfo>();
	private WifiListAdapter adapter;
	private CameraDevice deviceInfo;
	/**
	 * Read from the launching intent and handed unchanged to the next screen.
	 */
	private boolean isFailAgain;
	  /**
	   * Created when the activity is constructed, so handleMessage runs on the main thread; the
	   * listener sends it a message rather than touching the adapter itself.
	   */
	  Handler handler = new Handler()
	    {
	      public void handleMessage(Message msg)
	      {
	    	  if(msg.what==REQUEST_CODE){
		        Log.i("kkp", wifiList.size()+"");
		        adapter.updateList(wifiList);
		    	  
	    	  }
	      }
	    };
	 private void initTitleBar()
	    {
	     	 findViewById(R.id.back).setBackgroundResource(R.drawable.wtwsrcimage_selector_back_img);
	         findViewById(R.id.back).setVisibility(View.VISIBLE);
	         findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {
	            	finish();
	            }
	        });
	        ((TextView)findViewById(R.id.title)).setText(R.string. MyCameraFcammaxmaxproStringMix_XuanZeWiFi);
	    }
	 public void startApScan(){
		 // Replaces the manager's current listener with one that reacts only to onWriteResult;
		 // every other event is ignored while this listener is set.
		 NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {

				@Override
				public void onHeaderUpdate(String uid, boolean enable) {
					
				}

				@Override
				public void onJoinResult(boolean flag) {
					
				}

				@Override
				public void onQueryResult(String uid, boolean flag) {
					
				}

				@Override
				public void onVerifyResult(boolean flag) {
					
				}

				@Override
				public void onWriteResult(String ssid, String pwd, boolean flag) {
					// flag set: all entries have been received, refresh the list
					if(flag){
						handler.sendEmptyMessage(REQUEST_CODE);
					}else{
						// Each non-final callback carries one entry; entries are appended in
						// arrival order and duplicates are kept.
						ApWifiInfo wifiInfo=new ApWifiInfo(ssid, pwd);
						wifiList.add(wifiInfo);
						
					}
				}

				@Override
				public void onExchangeResult(String uid, boolean flag) {
					
				}

				@Override
				public void onThumbnail(String uid, int ret, Bitmap bitmap) {
					
				}

				@Override
				public void onAuthResult(boolean flag) {
					
				}

				@Override
				public void onBuffer(String uid, boolean flag, int status,
						int errorCode) {
					
				}

				@Override
				public void onMessage(String uid, boolean flag) {
					
				}

				@Override
				public void onNotify(CameraDevice device, int flag) {
					
				}

				@Override
				public void onPlayback(String uid) {
					
				}

				@Override
				public void onStatus(String uid, boolean flag, CameraDevice arg2) {
					
				}

				@Override
				public void onTransfer(boolean flag, CameraDevice dev) {
					
				}

				@Override
				public void onReport(String uid, int flag, int uid_mode, int update_mode, boolean enable) {
				}
				


			});
	 }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result of 1112 from the screen started with 1111 is forwarded; its data goes back
		// to whoever started this activity and this screen closes.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE+1) {
			setResult(resultCode, data);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_wifilist);
		initTitleBar();
		wifiListView = (ListView) findViewById(R.id.lv_wifi_list);
		// Throws if the intent has no extras; the device is needed later for the scan request and
		// the next screen.
		deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("deviceInfo");
		isFailAgain=getIntent().getBooleanExtra("isFailAgain", false);
		wifiListView.setOnItemClickListener(this);
		wifiHelper = new WifiAdmin(WTWAT_APModeAddActivity.this);
		// The phone's own Wi-Fi scan runs only when Wi-Fi is on; otherwise a toast is shown, and
		// the device scan below is still requested either way.
		if(wifiHelper.isWifiEnabled()){
			wifiHelper.scanWifi(this);
		}else{
			MessageUtil.showShortToast(this, ""+getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		}
		// The adapter must exist before startApScan because the handler calls updateList on it,
		// and the listener is registered before requestWifiScan so replies to that request reach
		// it.
		adapter=new WifiListAdapter(this);
		wifiListView.setAdapter(adapter);
		startApScan();
		CameraSessionManager.getInstance().requestWifiScan(deviceInfo.uid);
	
	}
	private class WifiListAdapter extends BaseAdapter{
		private Context context;
		private List<ApWifiInfo> list=new ArrayList<ApWifiInfo>();

		public WifiListAdapter(Context context) {
			super();
			this.context = context;
		}
		
		@Override
		public ApWifiInfo getItem(int position) {
			// Returns null for a position past the end of wifiList instead of throwing.
			if(wifiList!=null&&wifiList.size()>position){
				return wifiList.get(position);
			}else{
				return null;
			}
		}
		

		/**
		 * Copies the given entries into the adapter's own list and calls notifyDataSetChanged,
		 * which makes the ListView re-read getCount and getItem.
		 */
		public void updateList(List<ApWifiInfo> list){
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			if(wifiList!=null){
				return wifiList.size();
			}else{
				return 0;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A row is inflated only when no recycled view is offered; its holder is stored as the
			// tag so reused rows skip findViewById.
			if(convertView==null){
				convertView=View.inflate(context, R.layout.wtwlayout_item_ap_mode_list, null);
				holder=new ViewHolder();
				holder.ssidView=(TextView) convertView.findViewById(R.id.tv_wifi_ssid);
				holder.pwdView=(TextView) convertView.findViewById(R.id.tv_wifi_pwd);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			ApWifiInfo info = getItem(position);
			holder.ssidView.setText(info.ssid);
			holder.pwdView.setText(info.password);
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	private class ViewHolder{
		TextView ssidView,pwdView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View convertView, int position,
			long id) {
		// getItemAtPosition goes through the adapter's getItem, so the entry comes from wifiList.
		ApWifiInfo wifi= (ApWifiInfo) parent.getItemAtPosition(position);
		// The SSID, password, isFailAgain flag and device go to the configuration screen; starting
		// it with REQUEST_CODE lets onActivityResult recognise its answer.
		Intent intent=new Intent(this, WTWAT_FastConfigureCameraActivity.class);
		intent.putExtra("SSID_STR", wifi.ssid);
		Bundle bundle=new Bundle();
		bundle.putSerializable("deviceInfo", deviceInfo);
	    intent.putExtra("SSID_KEY_STR2", wifi.password);
	    intent.putExtra("isFailAgain", isFailAgain);
	    intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_CODE);
	}
	
}
