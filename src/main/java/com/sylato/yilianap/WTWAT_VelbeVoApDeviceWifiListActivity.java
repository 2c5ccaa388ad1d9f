/*
 * Shows the Wi-Fi networks a camera reports over its hotspot and collects the password for the
 * chosen one. onCreate starts a KeeperClient against the gateway address from STR_IP_STR, with
 * searchHandler as its handler. Message 1111 carries a byte array that parseWifiList turns into
 * RangeSetting rows for the adapter: a name, a minValue later sent as the security mode, and a
 * maxValue. On next, the first row flagged enabled is taken, and its password may be saved in
 * ProfileStore under the SSID. connectWifi then opens fast configure with entry way 242, and a
 * 1114 result from that screen is passed back before this one closes.
 */
package com.sylato.yilianap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.ByteUtil;
import com.sylato.base.BaseActivity;
import com.sylato.bean.RangeSetting;
import com.sylato.util.AppLog;
import com.sylato.util.KeeperClient;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.ProfileStore;
import com.sylato.util.StringUtils;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.WifiListAdapter;
import com.velbevo.WTWAT_FastConfigureKeeperCameraActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_VelbeVoApDeviceWifiListActivity extends BaseActivity
		implements View.OnClickListener {

	private List<RangeSetting> wifiList = new ArrayList<RangeSetting>();
	private WifiListAdapter wifiAdapter;
	/**
	 * Set by connectSelectedWifi; it keeps its old value when no row is currently enabled.
	 */
	public RangeSetting selectedWifi;
	private EditTextDrawable wifiPwdEdit;
	private boolean savePassword;
	private ImageView savePwdImage;
	private ListView wifiListView;
	private LinearLayout savePwdLayout;
	private ProfileStore wifiConfigHelper;
	private WifiAdmin wifiAdmin;

	private RelativeLayout titleLayout;
	private ImageView backImage;
	private TextView titleText;
	private View titleLine;

	/**
	 * Created only when a gateway address arrived; refresh restarts it and each finished parse
	 * stops it.
	 */
	private KeeperClient keeperSearcher;
	private static final int MSG_WIFI_LIST = 1111;
	private int intIp;
	private String ipAddress;
	private TextView resetNextText;
	private PopupWindow dialogPopup;

	/**
	 * Clears the list and the adapter first, so early returns leave no old rows on screen.
	 * A zero value at offset 2 shows the "no Wi-Fi found" toast.
	 */
	public void parseWifiList(byte[] data) {
		wifiList.clear();
		wifiAdapter.setWifiList(wifiList);
		// Offset 2 holds the count checked for emptiness, offset 16 the number of records, and the
		// records start at offset 20.
		int wifiCount = ByteUtil.byteArrayToShort(data, 2);
		if (wifiCount <= 0) {
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					MessageUtil
					.showToast(WTWAT_VelbeVoApDeviceWifiListActivity.this,
							R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWuFaSouSDWiFiQZS,
							0);
				}
			});

			return;
		}
		if (data.length <= 16) {
			return;
		} else {
			RangeSetting kwInfo;
			int count = ByteUtil.byteArrayToShort(data, 16);
			// The record count is clamped to what the buffer holds. A 92-byte reply fits
			// (92-20)/36 = 2 records, so a stated count of 5 reads only 2.
			int maxCount = (data.length - 20) / 36;
			if (count > maxCount) {
				count = maxCount;
			}
			byte[] tmp = new byte[36];
			byte[] name = new byte[32];
			// 每条记录 36 字节，后 32 字节为 WiFi 名称
			for (int i = 0; i < count; i++) {
				System.arraycopy(data, 20 + 36 * i, tmp, 0, 36);
				System.arraycopy(tmp, 4, name, 0, 32);
				kwInfo = new RangeSetting();
				kwInfo.name = StringUtils.bytesToString(name);
				// Bytes 0-1 of the record become minValue, later sent as SECURITY_MODE, and bytes
				// 2-3 become maxValue.
				kwInfo.minValue = ByteUtil.byteArrayToShort(tmp, 0);
				kwInfo.maxValue = ByteUtil.byteArrayToShort(tmp, 2);
				wifiList.add(kwInfo);
				AppLog.logCaller("  mKeeperApWifiInfo.mWifiName :"
						+ kwInfo.name);
			}

			// Searching stops once a list has been parsed, so later replies do not replace it.
			if (keeperSearcher != null) {
				keeperSearcher.stop();
			}
			wifiAdapter.setWifiList(wifiList);
		}
	}

	/**
	 * selectedWifi must be set, because its minValue becomes SECURITY_MODE. Neither the add type
	 * nor the scan result is passed on.
	 */
	public void connectWifi(String ssid, String ssidPassword) {
		Intent intent = new Intent(this, WTWAT_FastConfigureKeeperCameraActivity.class);
		intent.putExtras(new Bundle());
		intent.putExtra("SSID_STR", ssid);
		intent.putExtra("SSID_KEY_STR2", ssidPassword);
		intent.putExtra("INT_IP_STR", intIp);
		intent.putExtra("STR_IP_STR", ipAddress);
		intent.putExtra("SECURITY_MODE", selectedWifi.minValue);
		intent.putExtra("ENTERCONFIGWAY_CONFIG_STR", 242);
		startActivityForResult(intent, 1113);
	}
	
	/**
	 * Created along with the activity on the main thread, so parsing and adapter updates run
	 * there.
	 */
	Handler searchHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_WIFI_LIST:
				parseWifiList((byte[]) msg.obj);
				break;
			}
		}
	};

	public void initViews() {

		titleLayout = (RelativeLayout) findViewById(R.id.title_father);
		// Models without the default title colour get the AP title colour; the title line is
		// always hidden.
		if (!DeviceModelGroups.usesDefaultTitleColor()) {
			titleLayout.setBackgroundColor(getResources().getColor(R.color.ap_titile_color));
        }
		titleLine = findViewById(R.id.title_line);
		titleLine.setVisibility(View.GONE);

		backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_APLianJie));
        ((TextView) findViewById(R.id.right2_tv)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.right2_tv)).setText(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin);
        ((TextView) findViewById(R.id.right2_tv)).setOnClickListener(this);

		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		wifiListView = (ListView) findViewById(R.id.device_wifi_list);
		wifiAdapter = new WifiListAdapter(this);
		wifiListView.setAdapter(wifiAdapter);

		resetNextText = (TextView) findViewById(R.id.camera_reset_next);
		resetNextText.setOnClickListener(this);

		wifiPwdEdit = (EditTextDrawable) findViewById(R.id.wifi_pwd_edit);
		savePwdLayout = (LinearLayout) findViewById(R.id.save_wifi_pwd_ll);
		savePwdLayout.setOnClickListener(this);
		savePwdImage = (ImageView) findViewById(R.id.save_wifi_pwd_img);
		PasswordToggle pwdToggle = new PasswordToggle(this, wifiPwdEdit);
		pwdToggle.setIcons(
				R.drawable.wtwsrcimage_add_icon_new_seen,
				R.drawable.wtwsrcimage_add_icon_new_unseen);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Refresh does nothing when no gateway address arrived, because keeperSearcher is then
		// null.
		if (id == R.id.right2_tv) {
			if (keeperSearcher != null) {
				keeperSearcher.start();
			}
		} else if (id == R.id.save_wifi_pwd_ll) {
			// Flips the flag; the "normal" icon shows that saving is on.
			savePassword ^= true;
			if (savePassword) {
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			} else {
				savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
			}

		} else if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.camera_reset_next) {
			connectSelectedWifi();

		} else if (id == R.id.del_img) {
			wifiPwdEdit.setText("");
		}

	}

	/**
	 * The trimmed password is stored, or blanked when saving is off, before the selection is
	 * checked. An empty password then asks for confirmation, and any other password connects at
	 * once.
	 */
	public void connectSelectedWifi() {
		for (RangeSetting wifiInfo : wifiList) {
			if (wifiInfo.enabled) {
				selectedWifi = wifiInfo;
				break;
			}
		}
		String pwd = wifiPwdEdit.getText().toString().trim();
		String ssid = "";
		if (selectedWifi != null) {
			ssid = selectedWifi.name;
		}
		if (savePassword) {
			wifiConfigHelper.putString(ssid, pwd);
		} else {
			wifiConfigHelper.putString(ssid, "");
		}

		if (selectedWifi == null) {
			MessageUtil.showToast(this,
					R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoLianJieDWiFi, 0);
		} else if (pwd == null || pwd.length() == 0 || pwd.isEmpty()) {
			showPasswordDialog(ssid, pwd);
		} else {
			connectWifi(ssid, pwd);
		}

	}
	
	/**
	 * Shows a full-screen popup centred on root_ll. "Yes" connects with the password as given, and
	 * "no" only closes the popup.
	 */
	public void showPasswordDialog(final String ssid, final String pwd) {
		View v = getLayoutInflater().inflate(
				R.layout.wtwlayout_dialog_ipc_replace, null);
		dialogPopup = new PopupWindow(v, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		View title = v.findViewById(R.id.replace_title);
		title.setVisibility(View.GONE);
		TextView txt = (TextView) v.findViewById(R.id.replace_tv);
		txt.setText(R.string.MyCameraFcammaxmaxproStringMix_MiMaWeiKongShiFouXYB);
		TextView ok = (TextView) v.findViewById(R.id.replace_ok);
		ok.setText(R.string.MyCameraFcammaxmaxproStringMix_Shi);
		TextView cancel = (TextView) v.findViewById(R.id.replace_cancel);
		cancel.setText(R.string.MyCameraFcammaxmaxproStringMix_Fou);

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				connectWifi(ssid, pwd);
				dialogPopup.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogPopup.dismiss();
			}
		});
		dialogPopup.showAtLocation((View) findViewById(R.id.root_ll), Gravity.CENTER, 0, 0);
	}

	/**
	 * Restores the saved password and the save toggle for the selected SSID; with nothing saved,
	 * both the field and the toggle are cleared.
	 */
	public void loadSavedPassword() {
		String ssid = selectedWifi != null ? selectedWifi.name : "";
		String savedPwd = wifiConfigHelper.getString(ssid);
		if (!StringUtils.isEmpty(savedPwd)) {
			savePassword = true;
			savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
			wifiPwdEdit.setText(savedPwd);
		} else {
			savePassword = false;
			wifiPwdEdit.setText("");
			savePwdImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes fast configure's result 1114 to whichever screen opened this one, then closes.
		if (resultCode == 1114 && requestCode == 1113) {
			setResult(1114, data);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_keerper_ap_device_wifi_list);

		Intent intent = this.getIntent();
		intIp = intent.getIntExtra("INT_IP_STR", -1);
		ipAddress = intent.getStringExtra("STR_IP_STR");

		// ProfileStore is initialised with this context before any password is read or written.
		wifiConfigHelper = ProfileStore.getInstance();
		wifiConfigHelper.init(this);
		// Without a gateway address no search starts, and a toast asks the user to reconnect to
		// the device.
		if (ipAddress != null) {
			keeperSearcher = new KeeperClient();
			keeperSearcher.ip = ipAddress;
			keeperSearcher.setHandler(searchHandler);
			keeperSearcher.start();
		} else {
			MessageUtil.showToast(WTWAT_VelbeVoApDeviceWifiListActivity.this,
					getString(R.string.MyCameraFcammaxmaxproStringMix_QingZhongXinLianJieSheB),
					Toast.LENGTH_SHORT);
		}
		
		// Messages posted to searchHandler are handled only after onCreate returns, so the
		// wifiAdapter created here already exists when parseWifiList runs.
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keeperSearcher != null) {
			keeperSearcher.stop();
		}
	}
}
