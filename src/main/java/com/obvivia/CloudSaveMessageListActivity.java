/*
 * Lists a device's cloud-stored files for one folder and day, marks the ones already downloaded
 * into the local album folder, and plays or downloads a file when it is tapped. onCreate resolves
 * the device from the dev_uid extra and builds the views. It then, in the background, registers
 * the handler with the per-device CloudSaveProvider, scans local copies and, if the device is
 * online, queries today's files. Results return as handler messages on the main thread: a listing
 * fills fileList and triggers 1001, which merges the local scan into it and refreshes the adapter.
 * Picking a date in the calendar popup reruns the query for that day.
 */
package com.obvivia;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.OssMessage;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DialogHelper.TextCallback;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.StringUtils;
import com.sylato.widget.CCalendar;
import com.sylato.widget.CloudVideoFileAdapter;
import com.velbevo.WTWAT_Mp4PlayActivity;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CloudSaveMessageListActivity extends BaseActivity implements OnClickListener, TextCallback, OnItemClickListener {

	private ImageView emptyView;

	private ListView videoList;
	private ProgressBar progressBar;
	private CloudVideoFileAdapter videoListAdapter;
	private CameraDevice device = null;
	private String devUid;

	private ImageView backButton;
	private ImageView rightImage;
	private PopupWindow datePopup;

	private CloudSaveProvider cloudSaveProvider;
	/**
	 * fileList holds the cloud listing shown in the list; localFileList holds the latest scan of
	 * downloaded copies, and handleFileLoaded joins the two by fileId.
	 */
	private List<OssMessage> fileList = new ArrayList<OssMessage>();
	private List<OssMessage> localFileList = new ArrayList<OssMessage>();

	/**
	 * Set true only once a scan's result is copied into localFileList; while it is false,
	 * handleFileLoaded does nothing, so a 1001 arriving mid-scan does not refresh the adapter.
	 */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_cloud_save_video_list);
		devUid = getIntent().getExtras().getString("dev_uid");

		device = DeviceListFragment.findDeviceInCache(devUid);

		initViews();

		// initData runs off the main thread because it creates the provider, starts the scan and
		// sends the query.
		ExecutorHelper.instance.execute(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1001:
				handleFileLoaded((OssMessage) msg.obj);
				break;

			// A non-empty listing fully replaces fileList; the 1001 sent after it carries no
			// object, so it only merges and refreshes and opens no player.
			case CloudSaveProvider.MSG_VIDEO_LIST:
			case 7:
				List<OssMessage> files = (List<OssMessage>) msg.obj;
				if (files == null || files.size() <= 0) {
					emptyView.setVisibility(View.VISIBLE);
					videoList.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					videoList.setVisibility(View.VISIBLE);
					fileList.clear();
					fileList.addAll(files);
					handler.sendEmptyMessage(1001);
				}
				break;

			// Carries one file whose thumbnail is copied into the matching list entry.
			case 5:
				OssMessage fileInfo = (OssMessage) msg.obj;
				updateFileInfo(fileInfo);
				break;

			case 2:
				emptyView.setVisibility(View.VISIBLE);
				videoList.setVisibility(View.GONE);
				break;
			// Rescans the album and then sends 1001 with this file, so the player opens for it
			// once its entry has taken the local path.
			case 3:
				OssMessage cFileInfo = (OssMessage) msg.obj;
				loadLocalFiles(true, cFileInfo);
				break;
			// Failure: hides the progress bar and shows a toast.
			case 4:
				progressBar.setVisibility(View.GONE);
				Toast.makeText(CloudSaveMessageListActivity.this, CloudSaveMessageListActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShiBai), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * For each cloud file, the first local file with the same fileId sets its status to 1 and
	 * gives it its path and size. If fileInfo is given, the entry with that id starts the player
	 * with the merged path. Example: cloud ids A and B, local A gives A status 1 and A's path,
	 * while B stays untouched.
	 */
	private void handleFileLoaded(OssMessage fileInfo) {
		if (loaded) {
			for (OssMessage cf : fileList) {
				for (OssMessage lf : localFileList) {
					if (cf.getFileId().equals(lf.getFileId())) {
						cf.setStatus(1);
						cf.setFilePath(lf.getFilePath());
						cf.setFileSize(lf.getFileSize());
						break;
					}
				}

				if (fileInfo != null) {
					if (cf.getFileId().equals(fileInfo.getFileId())) {
						AppLog.logErrorAt("", "cFileInfo.getFileLocatPath():" + cf.getFilePath());
						Intent intent = new Intent(CloudSaveMessageListActivity.this, WTWAT_Mp4PlayActivity.class);
						intent.putExtra("dev_uid", devUid);
						intent.putExtra("path", cf.getFilePath());
						intent.putExtra("fileDate", cf.getFileDate());
						startActivity(intent);
						progressBar.setVisibility(View.GONE);
					}
				}
			}
			videoListAdapter.replaceItems(fileList);
		}

	}

	// Scans the device's local album folder for already downloaded .AMR files
	private void loadLocalFiles(boolean download, final OssMessage cFileInfo) {
		localFileList.clear();
		loaded = false;
		new Thread() {
			public void run() {

				final List<OssMessage> found = new ArrayList<OssMessage>();
				File folderFile = new File(WTWAT_UbiaApplication.collectionAlbumDir + devUid + "/");
				if (folderFile.exists()) {
					File[] files = folderFile.listFiles();
					if (files != null) {
						for (File file : files) {
							// Subfolders are skipped; only plain files directly in the device
							// folder are checked.
							if (file.isDirectory()) {
							} else if (file.isFile()) {
								String fileName = file.getName();
								// The name is upper-cased and tested with contains, so "clip.amr"
								// matches ".AMR", as does any name holding the suffix in the
								// middle.
								fileName = fileName.toUpperCase();
								if (fileName.contains(localSuffix())) {
									OssMessage localInfo = new OssMessage();
									localInfo.setFileName(file.getName());
									localInfo.setFilePath(file.getAbsolutePath());
									localInfo.setFileUrl("file://" + file.getAbsolutePath());
									found.add(localInfo);
								}
							}
						}
					}
				}

				// The scan's result and the flag are handed to the main thread, the only one that
				// reads them, ahead of the 1001 below.
				handler.post(new Runnable() {
					@Override
					public void run() {
						localFileList.clear();
						localFileList.addAll(found);
						loaded = true;
					}
				});

				// Only the rescan from handler case 3 asks for this; the initial scan from
				// initData only fills localFileList.
				if (download) {
					Message msg = new Message();
					msg.what = 1001;
					msg.obj = cFileInfo;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	/** The cloud folder listed here, the suffix of its local copies and the screen's title. */
	protected String cloudFolder() {
		return "message";
	}

	/**
	 * Compared against the upper-cased file name, so an override must return upper-case text to
	 * match anything.
	 */
	protected String localSuffix() {
		return ".AMR";
	}

	protected int titleRes() {
		return R.string.MyCameraFcammaxmaxproStringMix_leaveamessage;
	}

	private void initData() {
		cloudSaveProvider = CloudSaveProvider.getInstance(devUid);
		cloudSaveProvider.setHandler(handler);
		loadLocalFiles(false, null);

		// An offline device gets no query; only the local scan runs and the list stays empty.
		if (device.isOnline()) {
			// The provider is reset before every query, here and in onTextResult.
			cloudSaveProvider.reset();
			cloudSaveProvider.queryFiles(devUid, cloudFolder(), StringUtils.getCurrentDateString(), "");
		}

	}

	private void updateFileInfo(OssMessage fileInfo) {

		// Only the first entry with the same fileId is updated, and a null thumbnail keeps the old
		// one; the adapter is refreshed even when nothing matches.
		for (OssMessage cf : fileList) {
			if (cf.getFileId().equals(fileInfo.getFileId())) {
				if (fileInfo.getThumbnail() != null) {
					cf.setThumbnail(fileInfo.getThumbnail());
				}
				break;
			}
		}
		videoListAdapter.replaceItems(fileList);
	}

	private void initViews() {

		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);

		rightImage = (ImageView) findViewById(R.id.right_image);
		rightImage.setImageDrawable(getResources().getDrawable(R.drawable.wtwsrcimage_live_downbar_icon_calendar_press_vertical));
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setOnClickListener(this);

		((TextView) findViewById(R.id.title)).setText(getString(titleRes()));

		emptyView = (ImageView) findViewById(R.id.event_playback_empty_iv);
		videoList = (ListView) findViewById(R.id.video_list);
		videoListAdapter = new CloudVideoFileAdapter(this);
		videoListAdapter.setFolderName(devUid);
		videoList.setAdapter(videoListAdapter);
		videoList.setOnItemClickListener(this);
		progressBar = new ProgressBar(this);
	}

	private void showDatePopup() {

		// Content is inflated anew on each opening, while the window is created once and reused
		// with the new content and listeners.
		View vContent = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popo_cloud_video_date, null);
		if (datePopup == null) {
			datePopup = new PopupWindow(vContent, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		datePopup.setContentView(vContent);

		final CCalendar ccCalendar = (CCalendar) vContent.findViewById(R.id.ccalendar);
		ccCalendar.setOnClickListener(new CCalendar.OnCalendarListener() {

			@Override
			public void onPrevMonth() {
				ccCalendar.shiftMonth(-1);
			}

			@Override
			public void onNextMonth() {
				ccCalendar.shiftMonth(1);
			}

			@Override
			public void onMonthChanged(Date date) {
			}

			@Override
			public void onDateSelected(String strDate) {
				// The chosen date string goes through onTextResult, the same path as any
				// TextCallback result.
				CloudSaveMessageListActivity.this.onTextResult(strDate);
				datePopup.dismiss();
			}
		});
		OnClickListener dismissListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				datePopup.dismiss();
			}
		};
		// Tapping the root of the popup layout closes it.
		vContent.findViewById(R.id.device_set_root).setOnClickListener(dismissListener);

		datePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
	}

	@Override
	public void onTextResult(String text) {
		// The old listing is dropped before the new query; runOnUiThread lets this run from any
		// thread without touching the adapter off the main thread.
		fileList.clear();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				videoListAdapter.notifyDataSetChanged();
			}
		});

		// With a null or empty date, or an offline device, the list stays cleared and no query is
		// sent.
		if (device.isOnline() && text != null && !text.isEmpty()) {
			cloudSaveProvider.reset();
			cloudSaveProvider.queryFiles(devUid, cloudFolder(), text, "");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
		case R.id.back:
			finish();
			break;
		case R.id.right_image:
			// The calendar button toggles the popup: a second tap closes it.
			if (datePopup != null && datePopup.isShowing()) {
				datePopup.dismiss();
			} else {
				showDatePopup();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		OssMessage cFileInfo = (OssMessage) videoListAdapter.getItem(position);
		// Type 0 asks the provider to download the file and shows progress; type 1 plays the
		// stored local path at once; any other type does nothing.
		if (cFileInfo.getType() == 0) {
			cloudSaveProvider.downloadFile(cFileInfo, device);
			progressBar.setVisibility(View.VISIBLE);
			Toast.makeText(CloudSaveMessageListActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin), 500).show();
		} else if (cFileInfo.getType() == 1) {

			Intent intent = new Intent(CloudSaveMessageListActivity.this, WTWAT_Mp4PlayActivity.class);
			AppLog.logErrorAt("", "cFileInfo.getFileLocatPath():" + cFileInfo.getFilePath());
			intent.putExtra("dev_uid", devUid);
			intent.putExtra("path", cFileInfo.getFilePath());
			intent.putExtra("fileDate", cFileInfo.getFileDate());
			startActivity(intent);
		}
	}
}
