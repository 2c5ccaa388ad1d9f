/*
 * Updates the UID of the camera named by the intent's "UID" extra by starting UidUpdater against
 * the device's IP address. If the stored IP is usable, the update starts right away. Otherwise a
 * background loop repeats a LAN search every 2000 ms, and SearchHandler starts the update once a
 * result's UID matches. The shared flags deviceFound and searching decide when that loop stops.
 * Delayed handler messages reveal a retry button after 8 s and report failure after 60 s unless a
 * success message or onPause/onDestroy cancels them first.
 */
package com.sylato;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.RecordFile;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.AppLog;
import com.sylato.util.LanSearcher;
import com.sylato.util.StringUtils;
import com.sylato.util.UidUpdater;
import com.sylato.util.WifiAdmin;
import com.dordenex.NVRIPC.R;

import callback.CloudDeviceCallback;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_UIDDeivceLanSearchActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.SearchListener, CloudDeviceCallback {
	private static String TAG = "WTWAT_AddDeivceLanSearchActivity";
	/**
	 * Delivered to SearchHandler with a LanSearchResult, or null, in msg.obj.
	 */
	private static final int MSG_SEARCH_END = 0x11;
	/**
	 * Shares the value 0x12 with RESULT_DONE; onActivityResult needs both the request code and the
	 * result code to equal it.
	 */
	private static final int RESULT_CODE_ADD = 0x12;
	public static final int RESULT_DONE = 0x12;
	/**
	 * Posted 3000 ms after onResume and removed in onPause and onDestroy.
	 */
	private static final int MSG_REFRESH_STATUS = 2222;
	private LinearLayout tipsLayout;
	private ImageView selectImage;
	private long dbId;
	private LinearLayout selectLayout;
	CameraDevice selectedDevice;
	String uid;
	/**
	 * The background loop runs while this is false or searching is true, so both must change
	 * before it stops.
	 */
	private boolean deviceFound;
	private ImageView backImage;
	private TextView titleText;
	private ImageView rightImage;
	private TextView suggestText;
	private ListView deviceList;
	private View emptyView;
	private SearchHandler searchHandler;
	LanSearcher lanSearchTask;
	private TextView wifiNameText;
	private WifiManager wifiManager;
	private boolean allSelected;
	private Button finishButton;
	private String username="admin";
	private String password="admin";
	private boolean searching = false;

	public List<LanSearchResult> lanSearchResults = new ArrayList<LanSearchResult>();
	/**
	 * Filled both by SearchHandler, which filters entries, and by onDeviceFound, which does not.
	 */
	private List<LanSearchResult> foundResults = new ArrayList<LanSearchResult>();
	/**
	 * For this message, msg.obj carries an Integer count that is compared with foundResults' size.
	 */
	private final int messageWhat = 0x07d9;
	private WifiAdmin wifiUtil;

	/**
	 * Created in onCreate without a Looper argument, so it is bound to the thread that runs
	 * onCreate.
	 */
	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SEARCH_END:
					AppLog.debug(
							"deviceinfo",
							"Search device in lan -- End. listSize = "
									+ foundResults.size()
					);

					LanSearchResult mLanSearchResult = (LanSearchResult) msg.obj;
					if (mLanSearchResult != null) {
						AppLog.debug(
								"deviceinfo",
								"Search device in lan mLanSearchResult= "
										+ mLanSearchResult.uid + "=============="
						);
						// The added flag is refreshed from the known device list before the filter
						// below runs.
						mLanSearchResult.added = DeviceListFragment.getDeviceInfo(mLanSearchResult.uid);
						// Keeps a result only if its UID is new, not blank and exactly 20
						// characters long; a 19-character UID is dropped.
						if (
								!containsUid(mLanSearchResult.uid)
										&& !StringUtils.isBlank(mLanSearchResult.uid)
										&& mLanSearchResult.uid.length() == 20) {
							foundResults.add(mLanSearchResult);
						}
					}

					// Only the first match starts an update. Setting deviceFound afterwards keeps
					// later results from calling startUpdate again.
					if(!deviceFound && mLanSearchResult != null) {
						// A result matches only when its UID equals uid, ignoring case.
						if (uid.equalsIgnoreCase(mLanSearchResult.uid)) {
							AppLog.debug("", "selectedDevice.UID:" + mLanSearchResult.uid + "   UID selectedDevice.ipcIp:" + mLanSearchResult.ip);
							UidUpdater.getInstance().setHandler(searchHandler);
							UidUpdater.getInstance().startUpdate(mLanSearchResult.uid, mLanSearchResult.ip);
							// With searching false and deviceFound true, the loop condition
							// (!deviceFound || searching) becomes false, so the background loop
							// exits at its next check.
							searching = false;
							if (lanSearchTask != null) {
								lanSearchTask.close();
							}

							deviceFound = true;
						}
					}
					break;

				case messageWhat:
					// If the count equals foundResults' size, for example 3 and 3, the
					// all-selected icon is shown; otherwise, for example 2 and 3, the unselected
					// icon is shown.
					int listSize = (Integer) msg.obj;
					if (foundResults.size() == listSize)
					{
						allSelected = true;
						selectImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose);
					}
					else
					{
						allSelected = false;
						selectImage.setImageResource(R.drawable.wtwsrcimage_guide_btn_choose_un);
					}
				break;

				case 1118495:
					showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
					UidUpdater.getInstance().stop();
					// Cancelling 404 keeps the 60 s timeout from later showing a failure and
					// closing the screen.
					searchHandler.removeMessages(404);

					// Every dialog outcome (dismiss, confirm or cancel) finishes the activity.
					DialogHelper.getInstance().showConfirmDialog(WTWAT_UIDDeivceLanSearchActivity.this,
							getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong), "", new DialogHelper.DialogCallback2() {
								@Override
								public void onDismiss() {
									WTWAT_UIDDeivceLanSearchActivity.this.finish();
								}
								@Override
								public void onConfirm() {
									WTWAT_UIDDeivceLanSearchActivity.this.finish();
								}
								@Override
								public void cancel() {
									WTWAT_UIDDeivceLanSearchActivity.this.finish();
								}
							});
					break;
				// Sent 60000 ms after onResume. Unless onPause, onDestroy or a successful update
				// removes it first, it reports failure and closes the screen.
				case 404:
						showShortText("" + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai));
						UidUpdater.getInstance().stop();
						finish();

					break;

				case 405:
					// Lets the user retry through the select_finish branch of onClick.
					finishButton.setVisibility(View.VISIBLE);
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Exact, case-sensitive match over foundResults, unlike the case-insensitive check against uid
	 * in SearchHandler.
	 */
	boolean containsUid(String uid) {
		for (LanSearchResult lanSearchResult : foundResults) {
			if (lanSearchResult.uid.equals(uid)) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onDeviceChanged(CameraDevice deviceInfo) {
	}

	@Override
	public void onPasswordResult(String uid, boolean result) {
	}

	/**
	 * On success, returns result code 1114 with "db_id", which is the same pair that
	 * onActivityResult forwards for request 1113. On failure, passes CloudApi.errCode to the
	 * application's error handler.
	 */
	@Override
	public void onAddResult(String uid, boolean result) {
		if (result) {
			Toast.makeText(this, getText(R.string.MyCameraFcammaxmaxproStringMix_ChengGongTianJiaSheBei).toString(), Toast.LENGTH_SHORT).show();

			Intent intent = new Intent();
			intent.putExtra("db_id", dbId);
			setResult(1114, intent);

			UidUpdater.getInstance().stop();

			finish();
		} else {
			WTWAT_UbiaApplication.getInstance().handleError(CloudApi.errCode);
		}
	}

	@Override
	public void onStatusChanged(String uuid, boolean isOnline) {
	}

	@Override
	public void onDeviceListChanged(List<CameraDevice> result) {
	}

	@Override
	public void onDeviceFound(int index, String mac, String name, String uid,
							  String ip, int port) {
		Log.i("IOTCamera", "have resouce.  IPAddress = " + ip + ", DeviceID = " + uid + ", strMac = " + mac + ", prot = " + port);
		// Dashes are removed from the UID before it is stored, but no length or duplicate check is
		// applied here.
		foundResults.add(new LanSearchResult(ip, StringUtils.replaceAll(uid,"-",""), mac, port));
	}

	@Override
	public void onSearchListChanged(List<RecordFile> rfs) {
	}

	@Override
	public void onLoginResult(boolean on) {
	}

	/**
	 * Each matching request/result pair is passed up to this activity's caller, and then the
	 * screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_CODE_ADD == requestCode
				&& RESULT_CODE_ADD == resultCode) {
			setResult(resultCode, data);
			finish();
		}

		if(requestCode==1113 && resultCode==1114)
		{
			setResult(resultCode, data);
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_ll:
				exitPage();
				break;
			case R.id.right_image:
				// Starts a new search only when none is marked as running.
				if (!searching) {
					searching = true;
					lanSearchTask.startSearch(this);
				}

				// The Wi-Fi name is shown only in the ENABLED state; other non-disabled states
				// leave the view as it was.
				if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
					wifiNameText.setVisibility(View.GONE);
				} else {
					wifiUtil = new WifiAdmin(this);
					if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
						wifiNameText.setVisibility(View.VISIBLE);
						String wifiName = getString(R.string.MyCameraFcammaxmaxproStringMix_Wi_Fi) + wifiUtil.getSsid();
						wifiNameText.setText(wifiName);
					}
				}
				break;

			case R.id.camera_select_finish:
				break;

			case R.id.select_all_rel:
				break;

			// Retry path that repeats connectDevice's choice between a direct update and a
			// repeated LAN search, using the same IP test.
			case R.id.select_finish:

				if (selectedDevice.ip != null && !selectedDevice.ip.isEmpty() && !selectedDevice.ip.contains("0.0.0")) {
					AppLog.debug("", "selectedDevice.UID:" + selectedDevice.uid + "   UID selectedDevice.ipcIp:" + selectedDevice.ip);
					UidUpdater.getInstance().setHandler(searchHandler);
					UidUpdater.getInstance().startUpdate(selectedDevice.uid, selectedDevice.ip);
					searching = false;
					if (lanSearchTask != null) {
						lanSearchTask.close();
					}

					deviceFound = true;
				} else {
					// The current searcher is closed before the loop below calls
					// startSearchWithHandler on it again.
					lanSearchTask.close();
					ExecutorHelper.instance.execute(new Runnable() {
						@Override
						public void run() {
							while (!deviceFound || searching) {
								lanSearchTask.startSearchWithHandler(searchHandler, WTWAT_UIDDeivceLanSearchActivity.this);
								SystemClock.sleep(2000);
							}
						}
					});
				}

				// Hidden again and re-posted, so the button comes back 8000 ms after each retry.
				finishButton.setVisibility(View.GONE);
				searchHandler.sendEmptyMessageDelayed(405, 8000);

				break;

			default:

				break;
		}
	}

	/**
	 * searchHandler must exist before connectDevice, which passes it to UidUpdater and to the
	 * search loop.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_modifyuid_device_lan_search);

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

		wifiUtil = new WifiAdmin(this);

		searchHandler = new SearchHandler();

		uid = getIntent().getStringExtra("UID");
		// connectDevice reads ip and uid from this device, so the UID must belong to a known device.
		selectedDevice = DeviceListFragment.getDeviceByUid(uid);

		initViews();
		connectDevice();

		IotcDeviceManager.getInstance().requestLanInfo(uid);
	}

	/**
	 * finishButton starts hidden and is shown by message 405.
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		titleText = (TextView) findViewById(R.id.title);
		rightImage = (ImageView) findViewById(R.id.right_image);
		wifiNameText = (TextView) findViewById(R.id.add_camera_wifi_name);
		suggestText = (TextView) findViewById(R.id.data_suggest_tv);
		deviceList = (ListView) findViewById(R.id.lv_deivce_list);

		titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiXinXi));
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.select_finish).setOnClickListener(this);
		finishButton = (Button) findViewById(R.id.select_finish);
		finishButton.setVisibility(View.GONE);
		tipsLayout = (LinearLayout) findViewById(R.id.list_tips);
		selectImage = (ImageView) findViewById(R.id.select_imgs);
		findViewById(R.id.select_all_rel).setOnClickListener(this);
	}

	/**
	 * Resets foundResults and deviceFound and marks a search as running before the path is chosen,
	 * so the loop's condition starts out true.
	 */
	private void connectDevice() {
		foundResults.clear();
		deviceFound = false;

		searching = true;

		suggestText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiZhongQingShaoHou));
		suggestText.setVisibility(View.VISIBLE);

		// A new LanSearcher built with 24220 replaces any earlier one in lanSearchTask.
		lanSearchTask = new LanSearcher(24220);

		// A known device IP lets the update start directly; otherwise keep searching the LAN
		if (selectedDevice.ip != null && !selectedDevice.ip.isEmpty() && !selectedDevice.ip.contains("0.0.0")) {
			AppLog.debug("", "selectedDevice.UID:" + selectedDevice.uid + "   UID selectedDevice.ipcIp:" + selectedDevice.ip);
			UidUpdater.getInstance().setHandler(searchHandler);
			UidUpdater.getInstance().startUpdate(selectedDevice.uid, selectedDevice.ip);
			searching = false;
			if (lanSearchTask != null) {
				lanSearchTask.close();
			}
			deviceFound = true;
		} else {
			ExecutorHelper.instance.execute(new Runnable() {
				@Override
				public void run() {
					// Runs on an ExecutorHelper thread and repeats the search every 2000 ms, with
					// results posted to searchHandler.
					while (!deviceFound || searching) {
						lanSearchTask.startSearchWithHandler(searchHandler, WTWAT_UIDDeivceLanSearchActivity.this);
						SystemClock.sleep(2000);
					}
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// Setting both flags this way makes the loop condition false, so the background search
		// stops repeating.
		deviceFound = true;
		searching = false;
		if (lanSearchTask != null) lanSearchTask.close();
		// Pending timers are removed so that none of them fires on the handler after the screen is
		// gone.
		searchHandler.removeMessages(MSG_REFRESH_STATUS);
		searchHandler.removeMessages(404);
		searchHandler.removeMessages(405);
		super.onDestroy();
	}

	/**
	 * Back goes through exitPage. Every other key sets isCloudSyncing and then falls through to
	 * the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			exitPage();
			return true;
		}
		WTWAT_UbiaApplication.isCloudSyncing=true;
		return super.onKeyDown(keyCode, event);
	}

	private void exitPage() {
		WTWAT_UbiaApplication.isCloudSyncing=true;
		finish();
	}

	/**
	 * The searcher is closed and the timers are cancelled, but deviceFound and searching are left
	 * unchanged.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (lanSearchTask != null) lanSearchTask.close();
		searchHandler.removeMessages(MSG_REFRESH_STATUS);
		searchHandler.removeMessages(404);
		searchHandler.removeMessages(405);
	}

	/**
	 * The cloud listener is registered only when DeviceListFragment reports a cloud login. The
	 * SSID is shown only when it is longer than one character.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (DeviceListFragment.isCloudLogin()) {
			CloudApi.getInstance().setDeviceListener(this);
		}
		if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
			wifiNameText.setVisibility(View.GONE);
		} else {
			wifiUtil = new WifiAdmin(this);
			if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED && wifiUtil.getSsid().length() > 1) {
				wifiNameText.setVisibility(View.VISIBLE);
				String wifiName = getString(R.string.MyCameraFcammaxmaxproStringMix_Wi_Fi) + wifiUtil.getSsid();
				wifiNameText.setText(wifiName);
			}
		}
		// Because onPause removes these messages and onResume re-posts them, each resume restarts
		// the 60 s failure timeout and the 8 s button delay.
		searchHandler.sendEmptyMessageDelayed(404, 60000);
		searchHandler.sendEmptyMessageDelayed(405, 8000);
		searchHandler.sendEmptyMessageDelayed(MSG_REFRESH_STATUS, 3000);
	}
}
