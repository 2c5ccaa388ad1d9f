/*
 * Lists the Wi-Fi access points a camera reports and lets the user pick one and enter a password
 * in a dialog. The list comes either as a raw 833 reply parsed in the handler or as ready entries
 * through MessageManager's ApListCallback; both refill the same apList in place and refresh the
 * adapter. Tapping a row stores it in selectedAp, which a successful 835 result then marks with
 * status 1. On start a search task shows the loading overlay and reports when no camera is found.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.msg.messageManager.MessageManager;
import com.tutk.IOTC.IOTCProtocol.IpcEntry;
import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.st_LanSearchInfo;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.util.CommandResultParser;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import callback.ApListCallback;

public class WTWAT_CameraInitSettingActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private static final int MSG_FAILED = -1;
	private com.sylato.widget.ProgressOverlay2 loadingDialog;
	/**
	 * The adapter holds this same list object, so the list must be changed with clear and add
	 * rather than replaced.
	 */
	private List<IOTCProtocol.IpcEntry> apList = new ArrayList<IOTCProtocol.IpcEntry>();
	private ListView listView;
	private DeviceCamera camera;
	private WifiListAdapter apAdapter;
	private IOTCProtocol.IpcEntry selectedAp;
	private WifiManager wifiManager;
	/**
	 * Created on the main thread, so the list and adapter are updated on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = null;
			byte[] data = null;
			bundle = msg.getData();
			data = bundle.getByteArray("data");

			switch (msg.what) {
			case MSG_FAILED:
				loadingDialog.hideLoading();

				getHelper().showMessage(
						R.string.MyCameraFcammaxmaxproStringMix_LianJieSheXiangJiShiB);
				break;

			case 833:
				loadingDialog.hideLoading();
				byte[] ssid = new byte[32];

				// Old entries are dropped first, so an empty or short reply (under 4 bytes) leaves
				// an empty list rather than stale rows.
				apList.clear();
				if (data == null || data.length < 4) {
					apAdapter.notifyDataSetChanged();
					break;
				}
				// The first word is the entry count, and entries of IOTCProtocol.IpcEntry.getSize() bytes follow from byte
				// 4.
				int count = ByteUtil.bytesToInt(data, 0);

				// The count is trusted only as far as the bytes reach. Entry i starts at 4 +
				// i*entrySize and needs 36 bytes, and the offset is computed as a long so a huge
				// count cannot wrap to a small offset. The first entry that would run past the end
				// stops the loop: with a 40-byte reply only entry 0 fits (4 + 36 = 40). A count of
				// zero or less adds nothing.
				int entrySize = IOTCProtocol.IpcEntry.getSize();
				for (int i = 0; i < count; i++) {
					long entryStart = (long) i * entrySize + 4;
					if (entryStart < 0 || entryStart + 36 > data.length) {
						break;
					}
					int pos = (int) entryStart;

					// Bytes 0 to 31 hold the SSID, and bytes 32 to 35 are passed to IOTCProtocol.IpcEntry one by one.
					System.arraycopy(data, pos, ssid, 0, 32);
					byte byte32 = data[pos + 32];
					byte byte33 = data[pos + 33];
					byte byte34 = data[pos + 34];
					byte byte35 = data[pos + 35];

					IOTCProtocol.IpcEntry entry = new IOTCProtocol.IpcEntry(ssid, byte32, byte33, byte34, byte35);
					apList.add(entry);
				}
				apAdapter.notifyDataSetChanged();
				break;

			case 835:
				loadingDialog.hideLoading();

				// Result 0 means success; any other value shows the failure hint and leaves the
				// row status unchanged.
				Integer resp = CommandResultParser.parseResult(data);
				if (resp == 0) {
					getHelper()
							.showMessage(
									R.string.MyCameraFcammaxmaxproStringMix_SheZhiWiFiCG);
					// selectedAp is the row tapped last, and status 1 switches that row to the
					// adapter's first status label.
					selectedAp.status = 1;
					apAdapter.notifyDataSetChanged();
				} else {
					getHelper()
							.showMessage(
									R.string.MyCameraFcammaxmaxproStringMix_SheZhiwifiLJSBKNYYMMCWLYXZ);
				}
				break;
			}
		}

	};

	public class WifiListAdapter extends BaseAdapter {
		private List<IOTCProtocol.IpcEntry> apList;
		private Context context;

		public WifiListAdapter(Context context, List<IOTCProtocol.IpcEntry> apList) {
			this.context = context;
			this.apList = apList;
		}

		@Override
		public int getCount() {
			return apList.size();
		}

		@Override
		public Object getItem(int position) {
			return apList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, but the two text views are looked up again on every call.
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.wtwlayout_ap_list_item, null);
			}

			IOTCProtocol.IpcEntry entry = apList.get(position);

			TextView ssid = (TextView) convertView.findViewById(R.id.tvSSID);
			TextView status = (TextView) convertView
					.findViewById(R.id.tvStatus);

			// The SSID bytes become a string with surrounding blanks trimmed; status 1 picks one
			// label and any other value picks the other.
			ssid.setText(new String(entry.ssid).trim());
			if (entry.status == 1) {
				status.setText(R.string.MyCameraFcammaxmaxproStringMix_VelbeVoJie);
			} else {
				status.setText(R.string.MyCameraFcammaxmaxproStringMix_WeiLianJie);
			}

			return convertView;
		}

	}

	/**
	 * Shows the overlay in onPreExecute, and the background step waits about a second before
	 * returning. A null or empty result hides the overlay and shows the not-found message. A
	 * non-empty result passes the first entry's b bytes, as a string, to parseCameraUid and leaves
	 * the overlay showing.
	 */
	private void startSearch() {
		AsyncTask<Void, Void, st_LanSearchInfo[]> searchTask = new AsyncTask<Void, Void, st_LanSearchInfo[]>() {

			@Override
			protected void onPostExecute(st_LanSearchInfo[] result) {

				if (result != null && result.length > 0) {
					String discoveredUids = new String(
							result[0].b);
					parseCameraUid(discoveredUids);
				} else {
					loadingDialog.hideLoading();
					getHelper()
							.showMessage(
									R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWeiZhaoDaoQZS);
				}
			}

			@Override
			protected st_LanSearchInfo[] doInBackground(Void... params) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPreExecute() {
				loadingDialog.showLoading();
			}

		};

		searchTask.execute();
	}

	/**
	 * Fills the dialog from the entry: the SSID, the signal as a percentage, and encryptionType 0
	 * to 6 as a label; any other type leaves the layout's default text.
	 */
	private void showWifiDialog(final IOTCProtocol.IpcEntry entry) {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);

		View view = inflater
				.inflate(R.layout.wtwlayout_setwifidialog, null);

		((TextView) view.findViewById(R.id.apname)).setText(new String(
				entry.ssid));
		((TextView) view.findViewById(R.id.text5)).setText((int) entry.signal + "%");

		TextView text6 = (TextView) view.findViewById(R.id.text6);

		switch (entry.encryptionType) {
		case 0:
			text6.setText("INVALID");
			break;

		case 1:
			text6.setText("NONE");
			break;

		case 2:
			text6.setText("WEP");
			break;

		case 3:
			text6.setText("WPA TKIP");
			break;

		case 4:
			text6.setText("WPA AES");
			break;

		case 5:
			text6.setText("WPA2 TKIP");
			break;

		case 6:
			text6.setText("WPA2 AES");
			break;
		}

		final EditText passwordEdit = (EditText) view.findViewById(R.id.text4);
		passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		// Checking the box shows the password as plain text, and unchecking hides it again.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					passwordEdit
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
				} else {
					passwordEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}

		});

		// Confirming reads the password and shows the overlay; cancelling only dismisses the
		// dialog.
		new AlertDialog.Builder(this)
				.setView(view)
				.setTitle(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiWiFiSZ)
				.setPositiveButton(
						R.string.MyCameraFcammaxmaxproStringMix_QueDing,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String password = passwordEdit.getText()
										.toString();

								loadingDialog.showLoading();
							}

						})
				.setNegativeButton(
						R.string.MyCameraFcammaxmaxproStringMix_QuXiao,
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						}).setCancelable(true).create().show();
	}

	/**
	 * Takes the characters at even positions 0, 2 and so on up to 18, so the input needs at least
	 * 19 characters or charAt throws; for a1b2c3d4e5f6g7h8i9j0 the loop builds abcdefghij.
	 */
	protected void parseCameraUid(String uid) {
		String parsed = "";
		for (int i = 0; i < 10; i++) {
			parsed += uid.charAt(i * 2);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wtwlayout_list);
		setTitle(R.string.MyCameraFcammaxmaxproStringMix_ShouCiPeiZhi);
		loadingDialog = new ProgressOverlay2(this);

		listView = (ListView) findViewById(R.id.list);
		apAdapter = new WifiListAdapter(this, apList);
		listView.setAdapter(apAdapter);
		listView.setOnItemClickListener(this);

		// The search starts before the callback is set, and entries from the callback replace
		// whatever the 833 path put in the list.
		startSearch();
		// Refills apList in place on the main thread (the device layer calls from its own) and
		// refreshes the rows.
		MessageManager.getInstance().setApListCallback(new ApListCallback() {
			
			@Override
			public void onApListReceived(List<IOTCProtocol.IpcEntry> listDatas) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						apList.clear();
						apList.addAll(listDatas);
						apAdapter.notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Remembered so that a later 835 reply knows which row to update.
		selectedAp = apList.get(position);
		showWifiDialog(selectedAp);
	}

}
