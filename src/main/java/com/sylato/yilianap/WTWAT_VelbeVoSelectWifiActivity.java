/*
 * Screen where the user picks or types the Wi-Fi network and password that a camera should join,
 * then hands them to the fast-configuration activity. When the launching intent carries an IP
 * string, a KeeperClient is started with messageHandler. Replies coded MSG_WIFI_LIST are parsed
 * from raw bytes into RangeSetting entries for the list adapter. submitWifi settles the target
 * network from a list entry, the typed name or the incoming SSID, stores or clears the remembered
 * password, and starts configuration with request code 1113. A separate direct-AP path uses the
 * phone's current SSID. A connectivity receiver, active between onResume and onPause, can show a
 * notice that closes the screen. Result 1114, whether from the child or from these notices, is
 * passed up and finishes this screen too.
 */
package com.sylato.yilianap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.constants.AppConstants;

import com.tutk.IOTC.ByteUtil;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RangeSetting;
import com.sylato.util.AddDeviceDrawableHelper;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.KeeperClient;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.util.AppLog;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.ScrollViewOfListView;
import com.sylato.widget.WifiListAdapter;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class WTWAT_VelbeVoSelectWifiActivity extends BaseActivity implements View.OnClickListener {
  
    private TextView titleText;
    private ImageView backButton;
    private RelativeLayout titleFather;

    private EditText wifiNameEdit;
    private RelativeLayout changeWifiLayout;
    private TextView changeWifiText;
    private View viewLine;
    private EditTextDrawable wifiPwdEdit;
    private LinearLayout savePwdLayout;
    private ImageView savePwdImage;
    private TextView apDirectConnectNext;
    private ImageView apOffConnectedImage;
    private GifImageView apOffConnectedGif;
    private View bottomDivider;
    private TextView resetNextButton;
    private RelativeLayout wifiListLayout;
    private ScrollViewOfListView wifiListView ;
    /**
     * Access points parsed from the camera's reply. parseApList clears and refills it, and
     * submitWifi scans it for the first entry whose enabled flag is set.
     */
    private List<RangeSetting> apList = new ArrayList<RangeSetting>();
    private WifiListAdapter wifiListAdapter ;
    /**
     * Network the configuration will target. It is set from the incoming SSID in onCreate, or from
     * an enabled list entry or the typed name in submitWifi. startConfig reads its security mode,
     * so it must be non-null before startConfig runs.
     */
    public RangeSetting selectedAp;
    private PopupWindow replaceDialog;
    private PopupWindow privateDialog;
    
    /**
     * IP extra from the launching intent, -1 when absent, passed on unchanged to the configuration
     * activity.
     */
    private int intIp;
    private String strIp;
    private String ssid;
    private int addType;
    private int securityMode;
    private int enterConfigWay;
    private boolean wifiConnected;
    /**
     * Whether the password is remembered for the current SSID. It drives both the save-toggle icon
     * and whether submitWifi stores the password or an empty string.
     */
    private boolean savePassword;
    private String scanResult;
    /**
     * Message code that messageHandler treats as an access-point list, with the payload in
     * msg.obj; other codes are ignored.
     */
    private static final int MSG_WIFI_LIST = 1111;
    private KeeperClient keeperClient;
    private ProfileStore configManager;
    private IntentFilter connectivityFilter;
    /**
     * Tracks whether the Wi-Fi list panel is shown. The change-Wi-Fi row toggles it and
     * restoreSelectedWifi resets it to false.
     */
    private boolean wifiListExpanded;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so messages are handled on the main looper. That is why parseApList can update the adapter
     * directly.
     */
    Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case MSG_WIFI_LIST:
					// The payload is cast without a check, so senders must put a byte array (or
					// null, which parseApList rejects) in obj.
					byte[] data = (byte[]) msg.obj;
					parseApList(data);
					break;
			
				default:
					break;
			}
		}
    };
    
    /**
     * 解析WiFi列表
     */
	public void parseApList(byte[] data) {
		
		// Clearing happens before the length checks, so a rejected buffer still empties apList
		// while the adapter keeps whatever it was last given.
		apList.clear();
		
		
		
		byte[] outData = data;
		// At least four bytes are required because the count check reads a short at offset 2.
		if(outData == null || outData.length < 4) return;
		short	apnums = ByteUtil.byteArrayToShort(outData, 2);
		// A zero or negative count at offset 2 means the camera found no networks. A toast is
		// shown and the client keeps running.
		if(apnums<=0)//无wifi
		{
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					MessageUtil.showToast(WTWAT_VelbeVoSelectWifiActivity.this,
							    R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWuFaSouSDWiFiQZS,
								Toast.LENGTH_SHORT);
				}
			});
			return;

		}
		// The entry count sits at offset 16 and entries start at offset 20, so at least 18 bytes
		// are needed to read the count.
		if(outData.length<18) return;
		short nums = ByteUtil.byteArrayToShort(outData, 16);
		
		byte[] ssid = new byte[36];
		byte[] name = new byte[32];
		
		// Each entry is 36 bytes: a short at 0 (security mode), a short at 2 kept as maxValue, and
		// a 32-byte name at 4. The bound check stops at the first entry that would overrun the
		// buffer. For a 100-byte buffer claiming 3 entries, entry 0 ends at 56, entry 1 at 92, and
		// entry 2 would end at 128, so only two are read.
		for(int i =0; i<nums; i++)
		{
			if(20+(i+1)*36 > outData.length) break;
			// Both scratch arrays are reused across iterations, but each copy overwrites its full
			// length, so no bytes carry over from the previous entry.
			System.arraycopy(outData, 20+i*36, ssid, 0, 36);
			System.arraycopy(ssid, 4, name, 0, 32);
			RangeSetting apInf = new RangeSetting();
			String st = StringUtils.bytesToString(name);
			apInf.name = st;
			apInf.minValue = ByteUtil.byteArrayToShort(ssid, 0);//加密方式
			apInf.maxValue = ByteUtil.byteArrayToShort(ssid, 2);

			apList.add(apInf);
			AppLog.logCaller("  mKeeperApWifiInfo.mWifiName :"+apInf.name);
		}
		
		// The client is stopped only after a reply that lists at least one access point; a
		// no-networks reply returns earlier and leaves it running.
		if(keeperClient != null)
		{
			keeperClient.stop();
		}
		
		
		wifiListAdapter.setWifiList(apList);
		
	}

	/**
	 * Launches the configuration activity with the chosen network. The security mode comes from
	 * selectedAp rather than the securityMode field, and the config-way extra is always 242, the
	 * value initApDirectButton also tests. Request code 1113 is what onActivityResult matches to
	 * forward result 1114.
	 */
	public void startConfig(String ssid, String pwd) {
		Intent intent = new Intent(WTWAT_VelbeVoSelectWifiActivity.this,
				WTWAT_FastConfigureKeeperCameraActivity.class);
		Bundle bundle = new Bundle();
		intent.putExtras(bundle);
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", pwd);
		intent.putExtra("INT_IP_STR", intIp);
		intent.putExtra("STR_IP_STR", strIp);
		intent.putExtra("SECURITY_MODE", selectedAp.minValue);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
		intent.putExtra("ADDTYPE_CONFIG_STR", addType);
		intent.putExtra("SCANRESULT_STR", StringUtils.formatScanResult(scanResult));
		startActivityForResult(intent, 1113);
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_velbevo_select_wifi_activity);
		// Defaults of -1 mark int extras that were not supplied. strIp stays null when missing,
		// which skips the access-point query below.
		intIp = getIntent().getIntExtra("INT_IP_STR", -1);
		strIp = getIntent().getStringExtra("STR_IP_STR");
		// The SSID is trimmed only when non-empty; otherwise ssid stays null.
		if (!StringUtils.isEmpty(getIntent().getStringExtra("SSID_STR"))) {
			ssid = getIntent().getStringExtra("SSID_STR").toString()
					.trim();
		}
		addType = getIntent().getIntExtra("ADDTYPE_CONFIG_STR", -1);
		enterConfigWay = getIntent().getIntExtra(
				"ENTERCONFIGWAY_CONFIG_STR", -1);
		securityMode = getIntent().getIntExtra("SECURITY_MODE", -1);//加密方式
		scanResult = getIntent().getStringExtra("SCANRESULT_STR");
		// The store is initialised before initViews, which reads the remembered password for ssid
		// from it.
		configManager = ProfileStore.getInstance();
		configManager.init(this);
		AppLog.logWithCaller("", "         enterType:" + enterConfigWay +"         addType:"+addType+"         SECURITY_MODE:"+securityMode+"   scanResult:"+scanResult);
		// The client is only created when a camera IP is present. Without one, the user is asked
		// to reconnect and the Wi-Fi list stays empty.
		if (strIp != null) {
			keeperClient = new KeeperClient();
			keeperClient.ip = strIp;
			keeperClient.setHandler(messageHandler);
			keeperClient.start();
		}
		else
		{
			MessageUtil.showToast(WTWAT_VelbeVoSelectWifiActivity.this,
						getString(R.string.MyCameraFcammaxmaxproStringMix_QingZhongXinLianJieSheB),
						Toast.LENGTH_SHORT);
		}
		
		// An incoming SSID becomes the default selection, paired with the incoming security mode,
		// so submitting without choosing from the list targets it.
		if(!StringUtils.isEmpty(ssid))
		{
			RangeSetting rs = new RangeSetting();
			rs.name= ssid;
			rs.minValue = securityMode;
			selectedAp = rs;
		}
		
		initViews();
		
	}
    
    /**
     * Binds views and fills the form. The name comes from ssid unless prefill is disabled for the
     * device group. The password comes from the store, keyed by that SSID, and the save toggle is
     * switched on only when a stored password exists.
     */
    public void initViews() {
        titleFather = (RelativeLayout)findViewById(R.id.title_father);
        backButton = (ImageView)findViewById(R.id.back);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShuRuWIFIMM));
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        
        View left = findViewById(R.id.left_ll);
        left.setOnClickListener(this);
        
        wifiNameEdit = (EditText)findViewById(R.id.wifi_name_tv);
        changeWifiLayout = (RelativeLayout)findViewById(R.id.change_wifi_ll);
        changeWifiLayout.setOnClickListener(this);
        changeWifiText = (TextView)findViewById(R.id.change_wifi_tv);
        changeWifiText.setText(""+getString(R.string.MyCameraFcammaxmaxproStringMix_XuanZeWiFi));
        viewLine = (View)findViewById(R.id.view_line);
        wifiPwdEdit = (EditTextDrawable)findViewById(R.id.wifi_pwd_edit);
        wifiListLayout = (RelativeLayout)findViewById(R.id.list_ll);
        wifiListView = (ScrollViewOfListView)findViewById(R.id.device_wifi_list) ;
        savePwdImage = (ImageView)findViewById(R.id.save_wifi_pwd_img);
        resetNextButton = (TextView)findViewById(R.id.camera_reset_next);
        resetNextButton.setOnClickListener(this);
        initApDirectButton();
        wifiListAdapter = new WifiListAdapter(this);
        wifiListView.setAdapter(wifiListAdapter);
        wifiListAdapter.setVelbeVoMode(true);
        
        String oldPwd = configManager.getString(ssid) ;
        
        savePwdLayout = (LinearLayout)findViewById(R.id.save_wifi_pwd_ll);
        savePwdLayout.setOnClickListener(this);
        
        if(!StringUtils.isEmpty(ssid)  && DeviceModelGroups.isSsidPrefillDisabled()==false)
        {
        	wifiNameEdit.setText(ssid);
        }
        else
        {
        	wifiNameEdit.setText("");
        }
        
        if(!StringUtils.isEmpty(oldPwd))
        {
        	wifiPwdEdit.setText(oldPwd);
        	savePassword = true;
            savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
        }
        else
        {
        	savePassword = false;
        	wifiPwdEdit.setText("");
        	savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
        
        // The underline below the change-Wi-Fi label is sized to the label's measured pixel width,
        // using the view's own paint, so it spans exactly the text.
        TextPaint pFont = changeWifiText.getPaint();
        int width = (int)Layout.getDesiredWidth(changeWifiText.getText().toString(), 0, changeWifiText.getText().length(), pFont);
        viewLine.getLayoutParams().width = width;
        
        new PasswordToggle(this,wifiPwdEdit).setIcons(
        		R.drawable.wtwsrcimage_add_icon_new_seen,
        		R.drawable.wtwsrcimage_add_icon_new_unseen
        	);

		apOffConnectedImage = (ImageView)findViewById(R.id.ap_offconnectted_iv);
		apOffConnectedImage.setImageResource(AddDeviceDrawableHelper.getApConnectedIcon());
    	// The GIF view is looked up only when the device group enables it, and it is null-checked
    	// before use.
    	if(DeviceModelGroups.isGifGuideEnabled())
    	{
			apOffConnectedGif = (GifImageView)findViewById(R.id.ap_offconnectted_gif);
			if(apOffConnectedGif != null)
			{
				apOffConnectedGif.setImageResource(AddDeviceDrawableHelper.getApConnectedIcon());
			}    		
    	}
        
        
        // The Done action hides the keyboard and returns true to consume the event. Other actions
        // return false and keep their default handling.
        wifiPwdEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    InputMethodManager imm = (InputMethodManager) view.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        try {
                            // Exceptions from hiding the keyboard are swallowed, so pressing Done
                            // cannot end in an exception from this call.
                            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                        } catch (Exception e) {
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }
    
	/**
	 * Shows the direct-AP button only for device groups that support it. With no scan result it
	 * also requires config way 242. With a scan result, it looks up the stored device mode under
	 * the formatted result and hides the button for AC43, AC44 and AC45. When the button is
	 * hidden, apDirectConnectNext stays null and gets no listener.
	 */
	public void initApDirectButton()
	{
		if(DeviceModelGroups.isApDirectSupported())
		{
			if(StringUtils.isEmpty(scanResult))
			{
				if(enterConfigWay == 242)
				{
					apDirectConnectNext = (TextView)findViewById(R.id.ap_direct_connect_next); 
					apDirectConnectNext.setVisibility(View.VISIBLE); 
					apDirectConnectNext.setOnClickListener(this);
				}
			}
			else
			{
				String strMode = ProfileStore.getInstance().getString("DEVICE_MODE_STR" + StringUtils.formatScanResult(scanResult));
				if(StringUtils.isEmpty(strMode) || !("AC43".equals(strMode) || "AC44".equals(strMode)||"AC45".equals(strMode)))
				{
					apDirectConnectNext = (TextView)findViewById(R.id.ap_direct_connect_next); 
					apDirectConnectNext.setVisibility(View.VISIBLE); 
					apDirectConnectNext.setOnClickListener(this);					
				}
			}
		}
	}
    
    /**
     * Resolves the target network and starts configuration. The first entry in apList with enabled
     * set replaces any earlier selection, and its name overrides the typed one. Even with a
     * selection, the typed field must be non-empty. Without a selection, an entry is built from
     * the typed name and the incoming security mode.
     */
    public void submitWifi()
    {

    	for (RangeSetting rs : apList) {
	 		if(rs.enabled)
			{
				selectedAp = rs;
				break;
			}
		}
    	
    	// Trimming means a password of only spaces counts as empty and goes through the
    	// confirmation dialog.
    	String pwd = wifiPwdEdit.getText().toString().trim();
    	String showtSsid = wifiNameEdit.getText().toString().trim();
		if(selectedAp != null)
		{
			showtSsid = selectedAp.name;
		}
        // The saved password is keyed by SSID and written before the empty-name check. The stored
        // value changes even when submission stops there. With no selection the key is the typed
        // name.
        if(savePassword)
        {
        	configManager.putString(showtSsid, pwd);
        }
        else
        {
        	configManager.putString(showtSsid, "");
        }
        
    	if(wifiNameEdit != null)
    	{
    		if(wifiNameEdit.getText().toString().trim().equals(""))
    		{
    			MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi, Toast.LENGTH_SHORT);
    			return;
    		}
    	}
    	// With no selection, the typed name becomes both ssid and the selection. On a second
    	// submit selectedAp is already set, so its name is used even if the field was edited in
    	// between.
    	if(selectedAp == null){
    		showtSsid = wifiNameEdit.getText().toString().trim();
    		ssid = showtSsid;
    		if(StringUtils.isEmpty(showtSsid))
    		{
    			MessageUtil.showToast(this, R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi, Toast.LENGTH_SHORT);
    			return;
    		}
    		RangeSetting rs = new RangeSetting();
    		rs.name= ssid;
    		rs.minValue = securityMode;
    		selectedAp = rs;
    	}
    	
    	// pwd comes from toString and cannot be null, so the length checks alone decide this
    	// branch.
    	if(pwd == null || pwd.length() == 0 || pwd.isEmpty())
    	{
    		showReplaceDialog(showtSsid,"");
    	}
    	else
    	{
    		
    		startConfig(showtSsid, pwd);
    	}
    }
    
    /**
     * Asks whether to continue with an empty password: Yes starts configuration with the given
     * values, No only closes. A new popup is created on each call, and the field keeps the latest
     * one so onDestroy can dismiss it.
     */
    public void showReplaceDialog(final String ssid, final String pwd)
    {
    	
    	LayoutInflater inflater = this.getLayoutInflater();
    	View layout = inflater.inflate(R.layout.wtwlayout_dialog_ipc_replace, null);
    	replaceDialog = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        View replaceTitleView = layout.findViewById(R.id.replace_title);
        replaceTitleView.setVisibility(View.GONE);    		
    	TextView replace_tv = (TextView) layout.findViewById(R.id.replace_tv);
    	replace_tv.setText(R.string.MyCameraFcammaxmaxproStringMix_MiMaWeiKongShiFouXYB);
    	TextView replace_ok = (TextView) layout.findViewById(R.id.replace_ok);
    	replace_ok.setText(R.string.MyCameraFcammaxmaxproStringMix_Shi);
    	TextView replace_cancel = (TextView) layout.findViewById(R.id.replace_cancel);
    	replace_cancel.setText(R.string.MyCameraFcammaxmaxproStringMix_Fou);
    	replace_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startConfig(ssid, pwd);
				replaceDialog.dismiss();
			}
		});
    	replace_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				replaceDialog.dismiss();
			}
		});
    	
    	replaceDialog.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
    }
    
    
    /**
     * Copies the selection back into the form: the name from selectedAp (empty when there is none)
     * and the stored password for that name, with the save toggle set to match. It then collapses
     * the list panel.
     */
    public void restoreSelectedWifi()
    {
    	String name = "";
    	if(selectedAp != null)
    	{
    		name = selectedAp.name;
    	}
    	String oldPwd = configManager.getString(name);
    	
    	wifiNameEdit.setText(name);
    	
        if(!StringUtils.isEmpty(oldPwd))
        {
        	
        	savePassword = true;
            savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
        	wifiPwdEdit.setText(oldPwd);
        }
        else
        {
        	savePassword = false;
        	wifiPwdEdit.setText("");
        	savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
        }
    	
    	wifiListExpanded = false;
    	wifiListLayout.setVisibility(View.GONE);
    	
    }

	@Override
	public void onClick(View v) {

		int id = v.getId();
		if (id == R.id.save_wifi_pwd_ll) {
			// The toggle only changes the flag and icon; the store is written later, in
			// submitWifi.
			savePassword = !savePassword;
			if(savePassword)
			{
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			}
			else
			{
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
			}
		} else if (id == R.id.camera_reset_next) {
			
			submitWifi();
		} else if (id == R.id.ap_direct_connect_next) {  // 来自安卓伪AP方式
    		// Direct-AP path: the phone's current SSID is read. If it contains IPC_, it is sent as
    		// the target with the fixed key below, no IP, security mode 2 and config way 247.
    		Intent intent = new Intent(WTWAT_VelbeVoSelectWifiActivity.this,
    				WTWAT_FastConfigureKeeperCameraActivity.class);
			
			Bundle bundle = new Bundle();//存放信息
			WifiAdmin admin = new WifiAdmin(WTWAT_VelbeVoSelectWifiActivity.this) ;
			String s = admin.getSsid();
			if(s.contains("IPC_"))
			{
				intent.putExtras(bundle);
				intent.putExtra("SSID_STR", s);
				intent.putExtra("SSID_KEY_STR2", "88886666");
				intent.putExtra("INT_IP_STR", -1);
				intent.putExtra("STR_IP_STR", "");
				intent.putExtra("SECURITY_MODE", 2);
				intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
				intent.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent.putExtra("isNewApDirectWay", true);
				startActivityForResult(intent,1113);
			}
			else if(StringUtils.isEmpty(scanResult) == false)
			{
				intent.putExtras(bundle);
				intent.putExtra("SSID_STR", s);
				intent.putExtra("SSID_KEY_STR2", "88886666");
				intent.putExtra("INT_IP_STR", -1);
				intent.putExtra("STR_IP_STR", "");
				intent.putExtra("SECURITY_MODE", 2);
				intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 247);
				intent.putExtra("ADDTYPE_CONFIG_STR", addType);
				intent.putExtra("isNewApDirectWay", true);
				intent.putExtra("SCANRESULT_STR", StringUtils.formatScanResult(scanResult));
				startActivityForResult(intent,1113);
			}
			else
			{
				// Otherwise a warning asks the user to join the camera network. Confirm opens the
				// system Wi-Fi settings with request 4081, which onActivityResult does not act on,
				// so the screen stays for another tap. Cancel returns 1114 and closes.
				DialogHelper.getInstance().showConfirmDialog(this,""+getString(R.string.MyCameraFcammaxmaxproStringMix_JingGao),
						getString(R.string.MyCameraFcammaxmaxproStringMix_QingLianJieIPC_KTDSBWiFiRDRGBSQXZXDYDWI_FIMRMM88886666),
						new DialogHelper.DialogCallback2() {
							
							@Override
							public void onDismiss() {
								
							}
							
							@Override
							public void onConfirm() {
								
								Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
								 
								startActivityForResult(intent,4081);
								
							}
							
							@Override
							public void cancel() {
								setResult(1114);
		    					WTWAT_VelbeVoSelectWifiActivity.this.finish();
							}
						});
			}
		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.change_wifi_ll) {
			// The change-Wi-Fi row shows or hides the list panel by flipping wifiListExpanded.
			wifiListExpanded = !wifiListExpanded;
			if(wifiListExpanded)
			{
				wifiListLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				wifiListLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the access-point client and dismisses any popup still attached to this window
		// before the activity goes away.
		if(keeperClient != null)
		{
			keeperClient.stop();
		}
		
		if(privateDialog != null)
		{
			privateDialog.dismiss();
		}
		
		if(replaceDialog != null)
		{
			replaceDialog.dismiss();
		}
		
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so the receiver is active
		// only while the screen is in the foreground.
		unregisterReceiver(wifiReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh filter for the connectivity broadcast is built on each resume.
		connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		//设备与APP处于 Android 13 及以上的版本，
		//广播中指定一个额外的标志位RECEIVER_EXPORTED，表明它能够接收其他应用程序发送的广播
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(wifiReceiver, connectivityFilter,Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(wifiReceiver, connectivityFilter);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
    /**
     * Reacts to connectivity changes while resumed. The notice popup is shown when there is no
     * active network, when the network is not connected, or when connected with an SSID that
     * differs from AppConstants.PREFIX_IPC. It is skipped only when connected with an SSID equal
     * to that constant. An existing popup is shown again rather than rebuilt.
     */
    private BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
	        
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (WTWAT_VelbeVoSelectWifiActivity.this.isFinishing())
					return;
	
				ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				WifiAdmin wifiAdmin = new WifiAdmin(WTWAT_VelbeVoSelectWifiActivity.this);
				NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
				String wifiName = wifiAdmin.getSsid();
				if (networkInfo != null) {
					
					if (networkInfo.isConnected()) {
						wifiConnected = true;
						if (!wifiName.equals(AppConstants.PREFIX_IPC)) {
							if (privateDialog!=null){
								privateDialog.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
							}else
								showPrivateDialog();
						}
						
					} else {
						if (privateDialog!=null){
							privateDialog.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
						}else
							showPrivateDialog();
					}
				} else {
					if (privateDialog!=null){
						privateDialog.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
					}else
						showPrivateDialog();
				}
			}
		}
	};
	
	/**
	 * Builds the notice popup, whose single button dismisses it, returns 1114 and finishes. The
	 * activity listener set first on that button is replaced by the anonymous one, because both
	 * calls target the same view.
	 */
	public void showPrivateDialog() {
		if (isFinishing())
			return;
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater
				.inflate(R.layout.wtwlayout_dialog_system_private, null);
		privateDialog = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		TextView priavteSetTextView = (TextView) layout.findViewById(R.id.priavte_set_tv);
		TextView contentTextView = (TextView) layout.findViewById(R.id.content_tv);
		RelativeLayout controlLayout = (RelativeLayout)layout.findViewById(R.id.control_rel);
		TextView privateImpoTextView = (TextView)layout.findViewById(R.id.private_important_tv);
		privateImpoTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_TiShi);
		contentTextView
				.setText(R.string.MyCameraFcammaxmaxproStringMix_DangQianShouJiWiFiYDKHZMYLJSRDQDJQDZXLJRD);
		priavteSetTextView.setVisibility(View.VISIBLE);
		priavteSetTextView.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
		controlLayout.setVisibility(View.GONE);
		priavteSetTextView.setOnClickListener(this);

		layout.findViewById(R.id.priavte_set_tv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						privateDialog.dismiss();
						
						setResult(1114);
						WTWAT_VelbeVoSelectWifiActivity.this.finish();
						
					}
				});
		privateDialog.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Only result 1114 from the request-1113 child is acted on. It is passed up, with the child's
	 * data when present, and this screen finishes, so a chain of such screens closes together.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 1114 && requestCode==1113){
    		if (data!=null){
    			setResult(1114,data);
    		}else
    			setResult(1114);
			WTWAT_VelbeVoSelectWifiActivity.this.finish();
    	}
	}
}
