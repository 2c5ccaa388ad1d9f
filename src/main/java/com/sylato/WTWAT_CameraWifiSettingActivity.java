package com.sylato;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import callback.ApListCallback;
import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.sylato.util.CommandResultParser;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.ProgressOverlay2;

import java.util.ArrayList;
import java.util.List;
import com.tutk.IOTC.IotcSession;

public class WTWAT_CameraWifiSettingActivity extends BaseActivity implements
		View.OnClickListener {
	
	private IotcSession cameraSession;

	private WifiAdmin wifiHelper;
	private IOTCProtocol.IpcEntry selectedCamera;
	private String currentSsid;
	/**
	 * Tracks whether connectionReceiver is registered, so it is registered at most once and
	 * unregistered only while registered. Unregistering a receiver twice throws
	 * IllegalArgumentException.
	 */
	private boolean receiverRegistered;
	private ProgressOverlay2 progressDialog;
	/**
	 * Shared by the 833 handler, the MessageManager callback and the dialog's spinner adapter. The
	 * list is cleared and refilled in place, never replaced, so the adapter keeps the same
	 * instance.
	 */
	private List<IOTCProtocol.IpcEntry> cameraList = new ArrayList();
    /**
     * Counts LAN search attempts. searchCameraLan increments it before each attempt, and the
     * receiver resets it to 0 before the first one.
     */
    private int retryCount = 0;
    private static final int MSG_FAILURE = -1;
    
    
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 833:
			{
				progressDialog.hideLoading();
				Bundle data = msg.getData();
				byte[] cameraArray = data.getByteArray("data");
				cameraList.clear();
				// The first 4 bytes hold the record count. A null array, or one shorter than 4
				// bytes, gives 0, which leaves the list empty, and showCameraList then shows a
				// toast.
				int count = (cameraArray != null && cameraArray.length >= 4) ? ByteUtil.bytesToInt(cameraArray, 0) : 0;

				// byte size of one AP record
				IOTCProtocol.IpcEntry entry = null;
				int size = IOTCProtocol.IpcEntry.getSize();
				byte[] ssid = new byte[32];
				for (int i = 0; i < count; i++) {
					// Records follow the count back to back. Each is IpcEntry.getSize() bytes
					// long, and its first 36 bytes are read as a 32-byte SSID followed by quality,
					// mode, auth and channel bytes.
					int offset = 4 + i * size;
					// offset < 4 can only happen when i * size overflows int. The second test
					// stops at the first record whose 36 bytes would run past the array. Example:
					// a 40-byte array that claims 5 records yields only record 0 at offset 4,
					// because record 1 fails 4 + size + 36 > 40 for any positive size.
					if (offset < 4 || offset + 36 > cameraArray.length) {
						break;
					}
					System.arraycopy(cameraArray, offset, ssid, 0, 32);
					byte quality = cameraArray[offset + 32];
					byte mode = cameraArray[offset + 33];
					byte auth = cameraArray[offset + 34];
					byte chn = cameraArray[offset + 35];

					entry = new IOTCProtocol.IpcEntry(ssid, quality, mode, auth, chn);
					
					cameraList.add(entry);
				}
				showCameraList();
				break;
			}
			case MSG_FAILURE:
				progressDialog.hideLoading();
				getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_LianJieSheXiangJiShiB);
				break;
			case 835:
				byte[] result = msg.getData().getByteArray("data");
				if (CommandResultParser.parseResult(result) == 0) // 设置成功
				{
					// Cycles the phone's Wi-Fi off, turns it back on 500 ms later, and waits
					// another 2000 ms before closing the overlay and finishing.
					wifiHelper.disableWifi();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							wifiHelper.enableWifi();
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									progressDialog.hideLoading();	
									getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG);
									finish();
								}
							}, 2000);
							
						}
					}, 500);
				} else {
					progressDialog.hideLoading();
					getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ);
				}

				break;

			default:
				break;
			}
		}
	};

	/**
	 * Acts only on a connected, available Wi-Fi network. It unregisters itself right away, so one
	 * connection starts at most one search.
	 */
	public class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// 获取代表wifi的NetworkInfo
			NetworkInfo wifiInfo = connectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null && wifiInfo.isConnected()
					&& wifiInfo.isAvailable()) {
				String currentWifi = wifiInfo.getExtraInfo();
				// The flag is cleared together with the unregister call, so onDestroy does not
				// unregister the receiver a second time.
				receiverRegistered = false;
				unregisterReceiver(connectionReceiver);
				// The search starts 3 seconds after the connection is reported, with a fresh retry
				// count.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						retryCount = 0;
						searchCameraLan();
					}
				}, 3000);
			}
		}
	}

	private ConnectionChangeReceiver connectionReceiver;

	/**
	 * Each attempt shows the overlay before it runs. An empty or null result hides the overlay and
	 * retries while retryCount is below 3. Trace: attempts 1 and 2 retry, and attempt 3 shows the
	 * "camera not found" toast.
	 */
	private void searchCameraLan() {
		retryCount++;
		new AsyncTask<Void, Void, st_LanSearchInfo[]>() {

			@Override
			protected st_LanSearchInfo[] doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(st_LanSearchInfo[] result) {
				if (result != null && result.length > 0) {
					// Decodes the first result's b bytes with the platform default charset.
					// extractCameraId reads fixed positions from the resulting string.
					String ssid = new String(result[0].b);
					extractCameraId(ssid);

				} else {
					progressDialog.hideLoading();

					if (retryCount < 3) {

						searchCameraLan();
					} else {

						getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWeiZhaoDaoQZS);
					}
				}

			}

			@Override
			protected void onPreExecute() {
				progressDialog.showLoading();
			}

		}.execute();

	}

	/**
	 * Codes 0 to 6 map to the labels below. Any other code gives an empty string, so the dialog
	 * shows a blank security type.
	 */
	private String authModeName(int v) {
		String text = "";
		switch (v) {
		case 0:
			text = "INVALID";
			break;
		case 1:
			text = "NONE";
			break;
		case 2:
			text = "WEP";
			break;
		case 3:
			text = "WPA TKIP";
			break;
		case 4:
			text = "WPA AES";
			break;
		case 5:
			text = "WPA2 TKIP";
			break;
		case 6:
			text = "WPA2 AES";
			break;

		}
		
		return text;
	}
	

	/**
	 * Enables Wi-Fi, starts a scan and waits one second off the main thread. The results are then
	 * read on the main thread in onPostExecute.
	 */
	private void scanWifiNetworks() {		
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					wifiHelper.enableWifi();
					wifiHelper.scanWifi(WTWAT_CameraWifiSettingActivity.this);
					// Sleep scanning WIFI SSID
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				String ssid = null;
				List<ScanResult> wifiList = wifiHelper.getScanResults();
				for (int i = 0; i < wifiList.size(); i++) {
					ScanResult r = wifiList.get(i);
		            AppLog.log("result", r.SSID);	            
		            // Exact, case-sensitive match on "MyAP". The first matching scan result wins.
		            if (r.SSID.equals("MyAP")) {
		            	ssid = r.SSID;
		            	break;
		            }
		        }
				
				// With no match, the overlay shown in onPreExecute is hidden here. With a match,
				// it stays up through the connection and the LAN search.
				if (ssid == null) {				
					getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_MeiYouZhaoDaoSheXiangJDAPQZS);
					progressDialog.hideLoading();
				} else {
					if (!receiverRegistered) {		
						IntentFilter mFilter = new IntentFilter();		
						mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						// From Android 13 the receiver's export state is passed explicitly through
						// this overload. Older versions only have the two-argument form.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
							registerReceiver(connectionReceiver, mFilter, Context.RECEIVER_EXPORTED);
				       } else {
				            registerReceiver(connectionReceiver, mFilter);
				       }						
						
						
						receiverRegistered = true;
					}
					wifiHelper.addAndEnableNetwork(wifiHelper.findConfiguredNetwork(ssid));
				}
			}

			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				progressDialog.showLoading();
			}
		}.execute();
	}

	/**
	 * selected must be a valid index into cameraList; showCameraList only passes values from 0 to
	 * size - 1.
	 */
	private void showWifiDialog(int selected) {
		IOTCProtocol.IpcEntry item = cameraList.get(selected);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Show the set-up WIFI dialog
		View v = inflater.inflate(com.dordenex.NVRIPC.R.layout.wtwlayout_setwifidialog2, null);
		final TextView strength_wifi_ap = (TextView) v
				.findViewById(com.dordenex.NVRIPC.R.id.text5);
		final TextView typeWifiAp = (TextView) v
				.findViewById(com.dordenex.NVRIPC.R.id.text6);
		EditText WifiPwdInput = (EditText) v.findViewById(com.dordenex.NVRIPC.R.id.text4);
		ArrayAdapter<IOTCProtocol.IpcEntry> adapter = new ArrayAdapter<IOTCProtocol.IpcEntry>(
				this, android.R.layout.simple_spinner_item, cameraList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		final Spinner apSpinner = (Spinner) v.findViewById(com.dordenex.NVRIPC.R.id.apname);
		apSpinner.setAdapter(adapter);
		apSpinner.setSelection(selected);
		apSpinner
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						IOTCProtocol.IpcEntry sele = (IOTCProtocol.IpcEntry) apSpinner
								.getSelectedItem();
						// The signal byte is widened to int and shown as a percentage, with the
						// security label beside it. This repeats each time the spinner selection
						// changes.
						strength_wifi_ap.setText((int) sele.signal + "%");
						typeWifiAp.setText(authModeName(sele.encryptionType));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		strength_wifi_ap.setText((int) item.signal + "%");
		typeWifiAp.setText(authModeName(item.encryptionType));

		// The password starts masked, and the checkbox toggles between masked and plain text.
		WifiPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		CheckBox mCheckBox = (CheckBox) v.findViewById(com.dordenex.NVRIPC.R.id.checkBox1);
		mCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					WifiPwdInput
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					WifiPwdInput
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		
		
		new AlertDialog.Builder(this)
								.setView(v).setTitle(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWiFiSZ)
								.setPositiveButton(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_QueDing, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								IOTCProtocol.IpcEntry selected = (IOTCProtocol.IpcEntry) apSpinner
										.getSelectedItem();
								String pwd = WifiPwdInput.getText().toString();
		
								// This overlay is closed by the handler's 835 or MSG_FAILURE
								// branch.
								progressDialog.showLoading();
							}
						}).setNegativeButton(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_QuXiao, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setCancelable(true).create().show();
		
	}

	/**
	 * Preselects the network that matches the phone's SSID from startup, falling back to the first
	 * entry. An empty list only shows a toast.
	 */
	protected void showCameraList() {		
		if (cameraList.size() <= 0) {
			getHelper().showToast(com.dordenex.NVRIPC.R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWuFaSouSDWiFiQZS);
		} else {
			int selected = 0;
			if (currentSsid != null) {
				for (int i = 0; i < cameraList.size(); i++) {
					IOTCProtocol.IpcEntry item = cameraList.get(i);
					if (currentSsid.equals(item.ssid)) {
						selected = i;
						break;
					}
				}
			}
			
			showWifiDialog(selected);
		}

	}

	/**
	 * Takes the characters at indexes 0, 2, 4 up to 18, so "a1b2c3d4e5f6g7h8i9j0" gives
	 * "abcdefghij". Strings shorter than 19 characters throw StringIndexOutOfBoundsException.
	 */
	protected void extractCameraId(String result) {
		String cameraid = "";
		for (int i = 0; i < 10; i++) {
			char p = result.charAt(i * 2);
			cameraid += p;
		}

	}


	private void initViews() {
		findViewById(com.dordenex.NVRIPC.R.id.btnFirstConfig).setOnClickListener(this);// 摄像机Wifi设置
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.dordenex.NVRIPC.R.layout.wtwlayout_first_config);

		initViews();

		wifiHelper = new WifiAdmin(this);
		// Captured once, before the phone switches to the camera's network, so showCameraList can
		// preselect the home network.
		currentSsid = wifiHelper.getSsid();
		

		connectionReceiver = new ConnectionChangeReceiver();

		progressDialog = new ProgressOverlay2(this);
		
		
		// A callback delivery replaces the list's contents without showing the dialog; only
		// message 833 calls showCameraList.
		MessageManager.getInstance().setApListCallback(new ApListCallback(){

			@Override
			public void onApListReceived(List<IOTCProtocol.IpcEntry> entries) {
				cameraList.clear();
				cameraList.addAll(entries);
			}				
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the callback so MessageManager stops writing into this destroyed activity's list.
		MessageManager.getInstance().setApListCallback(null);


		if (receiverRegistered) {
			unregisterReceiver(connectionReceiver);
		}
	}

	@Override
	public void onClick(View v) {
		// Every click routed here starts a scan; btnFirstConfig is the only view this file wires
		// to it.
		scanWifiNetworks();
	}
}
