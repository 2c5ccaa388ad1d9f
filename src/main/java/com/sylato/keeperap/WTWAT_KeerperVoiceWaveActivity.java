/*
 * Runs an Android screen that sends Wi-Fi credentials to a nearby device by sound wave and waits
 * for the device to answer. The user picks or types an SSID and password, and the next button
 * calls startDeviceListening, which calls StartSmartConnection. That method starts three senders
 * at once (WiFiDirectConfig, a looping multicast thread and a delayed audio token) and a
 * UdpListener on port 24240. A UID arriving on that port stops all senders and opens the
 * add-device screen through the CONFIG_STOP message. onPause stops the senders and onResume
 * restarts them, all sharing the isSmartconnectioning, isConnecting and isPausing flags.
 */
package com.sylato.keeperap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mulicast.MulticastController;
import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.util.ByteConverter;
import com.sylato.util.DeviceChecker;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.UdpListener;
import com.sylato.util.VoiceTokenPlayer;
import com.sylato.util.WifiAdmin;
import com.sylato.util.WifiSecurityHelper;
import com.sylato.util.AppLog;
import com.sylato.widget.EditTextDrawable;
import com.velbevo.WTWAT_ConfigAddDeviceInfoActivity;
import com.dordenex.NVRIPC.R;
import callback.ApListCallback;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_KeerperVoiceWaveActivity extends  BaseActivity implements  View.OnClickListener{

	
	private RelativeLayout container;
	private ImageView back;
	private TextView title;
	private View title_line;
	
	private String wifiSsid;
	private String wifiPassword;
	private String Multicast_Header;
	private String Multicast_Ssid;
	private boolean isSmartconnectioning ;
	boolean isConnecting = false;
	private int localIp;
	private String Multicast_key;
	private UdpListener searchTask;
	private boolean isPausing;
	
	private MulticastController mc = new MulticastController();
	
	private static final int CONFIG_STOP = 999;
	
	/**
	 * Main-thread handler for CONFIG_STOP. It repeats the sender shutdown and then launches the
	 * intent field with request code 1113. The intent is built by the UDP reply handler, so this
	 * message must only be sent after that handler has run.
	 */
	private Handler handler = new Handler(){
		byte[] nSetWiFiReq;
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
				case CONFIG_STOP:

					isSmartconnectioning = false;
					WiFiDirectConfig.StopConfig();
					if(searchTask != null)
					{
						searchTask.stopListening();
					}
					VoiceTokenPlayer.stopVoice();
					if(mc != null)
					{
						mc.running = false;
					}
					
					// A result of 1114 for this request code is passed back to this activity's
					// caller in onActivityResult.
					startActivityForResult(intent, 1113);
					break;
			}
		}
		
	};
	
	
	/**
	 * Monitor held by the multicast thread for its whole loop, so a second loop started after
	 * onResume waits until the first one has seen the cleared flag and exited.
	 */
	private Object mSmartConfigLock;
	private RelativeLayout title_layout;
	private LinearLayout exchange_wifi;
	private EditText wifi_name_edit;
	private EditTextDrawable wifi_pwd_edit;
	private TextView camera_reset_next;
	private ListView wifi_listview;
	private LinearLayout wifi_arrow_ll;
	private ImageView wifi_arrow;
	private boolean ifShowWifiList;
	private LinearLayout save_wifi_pwd_ll;
	private ImageView save_wifi_pwd_img;
	private ProfileStore sp;
	private boolean ifSavePWD;
	private ImageView tip_bg_iv3;
	private AnimationDrawable anim;
	private boolean isNeedJump2Next;
	private boolean isNeedSkipConnected;
	private WifiAdmin wifiAdmin;
	private List<ScanResult> mWifiList;
	private WifiListAdapter adapter;
	MediaPlayer player;
	public Intent intent;

	private boolean startClilked;
	private boolean isListeningStarted;
	private ArrayList<IOTCProtocol.IpcEntry>  ipcs;
	public ScanResult selectedResult;
	private boolean isFirstWifiList = true;
	/**
	 * Acts as a toggle on isConnecting: when false it starts sending and listening, when true it
	 * stops everything. onResume clears isConnecting first so its call always starts.
	 */
	@SuppressLint("HandlerLeak")
	private void StartSmartConnection() { 
		byte[] ssid_byte = wifiSsid.getBytes();
		byte[] pwd_byte = wifiPassword.getBytes();
		// The limit adds the password's byte count to the SSID's byte count. Non-ASCII text
		// therefore reaches 120 sooner than its visible length suggests.
		if(pwd_byte.length + ssid_byte.length >= 120){
			getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_wifiMingChengHMMZZDBXXY120GZF);
			return;
		}
		// Passes the SSID and password to the native config sender with a 50000 value. It is
		// called before the toggle check, so it also runs on the stopping path.
		WiFiDirectConfig.StartnetConfig("",wifiSsid, wifiPassword,50000);
		{
			if(!isConnecting)
			{
				
				{					
					if (player != null) {
				    	player.stop();
				    	player.release();
				    	player = null;
				    }
					
					// The spoken prompt plays on the first start, because isPausing begins false.
					// A restart from onResume, where isPausing is still true, plays it only if one
					// of the two jump flags is set.
					if(!isPausing || isNeedSkipConnected || isNeedJump2Next ){
						if(WTWAT_UbiaApplication.isChinese()){
							player = MediaPlayer.create(this, R.raw.connecting_ch2);
						}else{
							player = MediaPlayer.create(this, R.raw.connecting);
						}
						player.setLooping(false);
						player.start();
					}
				}
				localIp = WiFiDirectConfig.GetSocketSrcIPAddr();
				// Builds '=', then the SSID and password byte counts as characters offset from
				// '0', then a two-digit hex checksum and the byte-swapped local IP as eight hex
				// digits. Example: SSID "home" and password "12345678" give '4' and '8' after the
				// '='.
				Multicast_Header = String.format("%c%c%c%02x%08x",
						(int) '=',
						ssid_byte.length + '0',pwd_byte.length + '0',
						StringUtils.checksum(wifiSsid,wifiPassword),
						ByteConverter.swapIntEndian(localIp));
				
				mc.running = true;
				// Password payload: two hex digits of password byte length, "08", the password
				// text, then eight hex digits of the swapped IP. With "12345678" this starts
				// "0808" followed by "12345678".
				Multicast_key = String.format("%02x%02x%s%08x", 
							pwd_byte.length,
							8,
							wifiPassword,
							ByteConverter.swapIntEndian(localIp)
							);
				
				// Same layout for the SSID, but the last field is formatted from 0, so it is
				// always "00000000". Example: "home" gives "0408home00000000". The trailing extra
				// argument is ignored by String.format.
				Multicast_Ssid = String.format("%02x%02x%s%08x",
						ssid_byte.length,
						8,
						wifiSsid,
						0,
						0
						);
				
				// The volume is set before the audio token plays 2 seconds later.
				setMediaVolumeHalf();
				isSmartconnectioning = true;
				// One cycle calls start2, waits 2 s, waits 5 s, clears mc.running and waits 7 s,
				// about 14 s in all. The flag is rechecked between waits so a stop ends the loop
				// within one wait rather than a full cycle.
				ExecutorHelper.instance.execute(new Runnable() {  //多播
					@Override
					public void run() {
						synchronized (mSmartConfigLock) {
							while(isSmartconnectioning)
				        	{	
				        		mc.start2(Multicast_Ssid,Multicast_key);
				        		AppLog.logErrorAt("smart", "StartSmartConnection 一键配置mMultiCastssid："+ Multicast_Ssid);
				        		SystemClock.sleep(2000);
				        		if(!isSmartconnectioning){
				        			break;
				        		}
					        	SystemClock.sleep(5000);
					        	if(!isSmartconnectioning){
				        			break;
				        		}
					        	mc.running = false;
					        	if(!isSmartconnectioning){
				        			break;
				        		}
					        	SystemClock.sleep(7000);
				        	}
						}
						
					}
				});
				
				//播放声纹
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isSmartconnectioning) {
				        	return;
				        }
						VoiceTokenPlayer.sendToken(wifiSsid,wifiPassword, localIp);
					}
				}, 2000);
				

				isNeedSkipConnected = false;
				isNeedJump2Next = false;
				WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
				// Port 24240 is where the device's reply is expected. Message code 2 carries the
				// device UID in its data bundle.
				searchTask = new UdpListener(24240, wifiManager);
				searchTask.setHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case 2:
							String UID = msg.getData().getString("UID");
							isConnecting = false;
							isSmartconnectioning = false;
							WiFiDirectConfig.StopConfig();
							if(searchTask != null)
							{
								searchTask.stopListening();
							}
							VoiceTokenPlayer.stopVoice();
							if(mc != null)
							{
								mc.running = false;
							}

							// The 1 second delay lets the lines below build the intent before
							// CONFIG_STOP reads it. The sender shutdown above is repeated there.
							handler.sendEmptyMessageDelayed(CONFIG_STOP, 1000);
							
							intent = new Intent();
							intent.setClass(WTWAT_KeerperVoiceWaveActivity.this, WTWAT_ConfigAddDeviceInfoActivity.class);
							intent.putExtra("SCANRESULT_STR", UID);
							// The add-device screen receives the UID, a fixed "admin" password and
							// the isOne flag.
							intent.putExtra("selectPWD", "admin");
							intent.putExtra("isOne", true);
						break;
			           }
			         }});
				
				// Set before listening starts, so the next call to StartSmartConnection takes the
				// stop branch unless isConnecting is reset.
				isConnecting = true;
				
				searchTask.startListening();
				isPausing = false;
			}
			else
			{
				
				isConnecting = false;
				isSmartconnectioning = false;
				WiFiDirectConfig.StopConfig();
				if(searchTask != null)
				{
					searchTask.stopListening();
				}
				VoiceTokenPlayer.stopVoice();
				if(mc != null)
				{
					mc.running = false;
				}

			}
		}
		
	}
	
	private void startDeviceListening(){
		wifiAdmin = new WifiAdmin(this);
		ipcs = new ArrayList<IOTCProtocol.IpcEntry>();
		
		// The sound-wave animation is the background set in initViews, so initViews must run
		// before this method.
		anim = (AnimationDrawable) tip_bg_iv3.getBackground();
		anim.start();
		// 开始配网
		StartSmartConnection();
		MessageManager messageManager = MessageManager.getInstance();
		// Each callback replaces the whole ipcs list with the received entries rather than adding
		// to it.
		messageManager.setApListCallback(new ApListCallback() {
			
			@Override
			public void onApListReceived(List<IOTCProtocol.IpcEntry> ipcEntries) {
				ipcs.clear();
				ipcs.addAll(ipcEntries);
			}
		});

	}
	

	//扬声器半音播放
	public void setMediaVolumeHalf() {
		// Sets the music stream to half of its maximum, truncated to an int. A maximum of 15
		// becomes 7. The third argument 0 shows no volume UI.
		AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);  
        //获取最大音乐音量  
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); 
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(maxVolume*0.5f), 0);
	}
	
	
	
	public void initViews(){
		title_layout = (RelativeLayout) findViewById(R.id.title_father);
		// The title bar color is changed only for devices outside model group D.
		if (!DeviceModelGroups.isModelGroupD()) {
			title_layout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
		}
		title_line = (View) findViewById(R.id.title_line);
		title_line.setVisibility(View.GONE);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShengBoLianJie));
		back.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		back.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		exchange_wifi = (LinearLayout) findViewById(R.id.exchange_wifi_ll);
		exchange_wifi.setOnClickListener(this);
		wifi_name_edit = (EditText) findViewById(R.id.wifi_name_edit);
		wifi_pwd_edit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
		camera_reset_next = (TextView) findViewById(R.id.camera_reset_next);
		wifi_listview = (ListView) findViewById(R.id.wifi_listview);
		wifi_arrow = (ImageView) findViewById(R.id.wifi_arrow);
		wifi_arrow_ll = (LinearLayout) findViewById(R.id.wifi_arrow_ll);
		tip_bg_iv3 = (ImageView) findViewById(R.id.tip_bg_iv3);
		tip_bg_iv3.setBackgroundResource(R.drawable.wtwsrcimage_keeper_send_sound_wave2);
		save_wifi_pwd_ll = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		save_wifi_pwd_img = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		save_wifi_pwd_ll.setOnClickListener(this);
		
		wifi_arrow_ll.setOnClickListener(this);
		camera_reset_next.setOnClickListener(this);
		
		PasswordToggle pwdToggle = new PasswordToggle(this,this.wifi_pwd_edit);
		pwdToggle.setIcons(R.drawable.wtwsrcimage_add_icon_new_seen, R.drawable.wtwsrcimage_add_icon_new_unseen);
		
		// Leaving the SSID field reloads the saved password for the typed name and updates the
		// save-password icon.
		wifi_name_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					updateSavedPassword();
				}
			}
		});
	}
	
	
	/**
	 * A new WifiAdmin is created on every call, and onResume relies on this before it reads
	 * getSsid. A null or empty scan result gives an empty list, so the adapter never sees null.
	 */
	public void refreshWifiList(){
		wifiAdmin = new WifiAdmin(this);
		wifiAdmin.scanWifi();
		if(!wifiAdmin.isWifiEnabled()){
			// Shown when Wi-Fi is off. The list below is then built from whatever getScanResults
			// returns.
			MessageUtil.showShortToast(this, ""+getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiBanBenHQWI_FIXXXYKQDWFWQDSZDKWZSQ));
		}else{
			wifiAdmin.scanWifi();
		}
		 if(wifiAdmin.getScanResults()!=null&&wifiAdmin.getScanResults().size()>0){
			 mWifiList = wifiAdmin.getScanResults();
		 }else {
			 mWifiList = new ArrayList<>();
		 }
		 adapter = new WifiListAdapter(this); // 刷新wifi列表
		 wifi_listview.setAdapter(adapter);
	}
	

	/**
	 * Passwords are stored per SSID in ProfileStore. An empty stored value counts as "not saved":
	 * it clears the field and the save icon.
	 */
	public void updateSavedPassword() {
		String ssid = wifi_name_edit.getText().toString();
		String wifiPWD = sp.getString(ssid);
		if(!StringUtils.isEmpty(wifiPWD) ){
			ifSavePWD = true;
			save_wifi_pwd_img.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			wifi_pwd_edit.setText(wifiPWD);
		}else{
			ifSavePWD = false;
			wifi_pwd_edit.setText("");
			save_wifi_pwd_img.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a 1114 result from the 1113 request is passed up with its data, and then this
		// screen closes. Other results leave it open.
		if(resultCode == 1114 && requestCode == 1113){
			setResult(1114, data);
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		// Senders and the player are stopped only if the user has pressed next. Otherwise none of
		// them were started.
		if(startClilked){
			isSmartconnectioning = false;
			if (player != null) {
				player.stop();
				player.release();
				player = null;
			}
			
			isConnecting = false;
			WiFiDirectConfig.StopConfig();
			if(searchTask != null)
			{
				searchTask.stopListening();
			}
			VoiceTokenPlayer.stopVoice();
			if(mc != null)
			{
				mc.running = false;
			}
		}
		finish();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops sending but leaves isConnecting as it is. isPausing marks that onResume must
		// restart the config.
		if(startClilked){
			isSmartconnectioning = false;
			WiFiDirectConfig.StopConfig();
			if(searchTask != null)
			{
				searchTask.stopListening();
			}
			VoiceTokenPlayer.stopVoice();
			if(mc != null)
			{
				mc.running = false;
			}
			isPausing = true;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
			refreshWifiList(); // 刷新wifi列表
			updateSavedPassword();
			// A restart happens only after a pause that followed a start. isConnecting is cleared
			// so the toggle starts rather than stops.
			if(isPausing && isNeedJump2Next == false)
			{
				isConnecting = false;
				StartSmartConnection();
			}
			// The SSID of the current connection and its saved password replace what
			// updateSavedPassword put in the fields, so the connected network wins on each resume.
			String ssid = wifiAdmin.getSsid();
			String password= sp.getString(ssid) ;
			wifi_pwd_edit.setText(password);
			wifi_name_edit.setText(ssid+"");
		
	}
	
	
	
	@Override
	public void onClick(View v) {
			int id = v.getId();
			if(id == R.id.exchange_wifi_ll){
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
			else if(id == R.id.left_ll){
				this.finish();
			}
			else if(id == R.id.save_wifi_pwd_ll){
				ifSavePWD = ! ifSavePWD;
				if(ifSavePWD){
					save_wifi_pwd_img.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
				}else{
					save_wifi_pwd_img.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
				}
			}
			else if(id  == R.id.camera_reset_next){
				// Both fields are trimmed, so leading or trailing spaces in a password are never
				// sent.
				wifiSsid = wifi_name_edit.getText().toString().trim();
				wifiPassword = wifi_pwd_edit.getText().toString().trim();
				if(StringUtils.isEmpty(wifiSsid)){
					MessageUtil.showToast(this,getString(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi),
							Toast.LENGTH_SHORT);
					return;
				}
				// With saving off, an empty string is stored. This erases any earlier saved
				// password for that SSID.
				if(ifSavePWD){
					sp.putString(wifiSsid, wifiPassword);
				}else{
					sp.putString(wifiSsid, "");
				}
				startClilked = true;
				// Only the first press starts sending. Later presses save the password but do not
				// restart the config with new values.
				if(!isListeningStarted){
					startDeviceListening();
				}
				
				isListeningStarted = true;

			}
			else if(id == R.id.wifi_arrow_ll){
				ifShowWifiList = !ifShowWifiList;
				if(ifShowWifiList){
					wifi_listview.setVisibility(View.VISIBLE);
				}else{
					wifi_listview.setVisibility(View.GONE);
				}
			}
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_keerper_voice_wave);
		sp = ProfileStore.getInstance();
		sp.init(this);
		mSmartConfigLock = new Object();

		initViews();
	}
	/**
	 * Lists the scan results held in mWifiList. Each row shows the SSID, a signal icon and a lock
	 * icon, and tapping a row fills both input fields.
	 */
	private class WifiListAdapter extends BaseAdapter{

		private Context context;

		public WifiListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			if(mWifiList != null)
			return mWifiList.size();
			return 0;
		}

		@Override
		public ScanResult getItem(int position) {
			// Positions past the end of the list return null instead of throwing.
			if(mWifiList!=null && mWifiList.size()>position){
				return mWifiList.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(convertView == null){
				// Rows are inflated once and their views are cached in a ViewHolder tag for reuse.
				convertView = View.inflate(context, R.layout.wtwlayout_item_wifi_list, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_wifi_ssid = (TextView) convertView.findViewById(R.id.tv_wifi_ssid);
				viewHolder.iv_wifi_needpwd =(ImageView) convertView.findViewById(R.id.iv_wifi_needpwd);
				viewHolder.iv_wifi_level = (ImageView) convertView.findViewById(R.id.iv_wifi_level);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ScanResult result = getItem(position);
			if(result != null){
				viewHolder.tv_wifi_ssid.setText(result.SSID );
				viewHolder.iv_wifi_level.setBackgroundResource(DeviceChecker.getSignalIcon(result.level));
			}
			int security = WifiSecurityHelper.getWifiSecurity(result);
			// A security value of 0 hides the lock icon. Any other value shows it.
			if(security == 0){
				viewHolder.iv_wifi_needpwd.setVisibility(View.GONE);
			}else{
				viewHolder.iv_wifi_needpwd.setVisibility(View.VISIBLE);
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Fills the password from the store entry for the tapped SSID, then hides the
					// list.
					selectedResult = getItem(position);
					String pwd = sp.getString(selectedResult.SSID);
					wifi_pwd_edit.setText(pwd);
					wifi_name_edit.setText(selectedResult.SSID);
					wifi_listview.setVisibility(View.GONE);
				}
			});
			return convertView;
		}
		
		private class ViewHolder{
			TextView tv_wifi_ssid;
			ImageView iv_wifi_level;
			ImageView iv_wifi_needpwd;
		}
	}
	
}
