/*
 * Lists a doorbell device's cloud video and log entries for one day, grouped by local date, and
 * lets the user download or play the videos. onCreate shows a loading overlay and builds the
 * views. It then, on a background executor, gives the main-thread handler to the per-device cloud
 * provider, scans the local album folder for MP4 files and queries the "video" and "logfile" lists
 * for today. Handler messages fill cloudFileList (codes 1 and 9), mark entries already saved
 * locally (1001) and regroup the list into the adapter (1002). The three synchronized lists are
 * shared between the UI thread and worker threads.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.adapter.DoorbellOssAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.OssMessage;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.CCalendar;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class WTWAT_VelbevoDoorBellOSSInfoActivity extends BaseActivity implements View.OnClickListener, DialogHelper.TextCallback {
	
	private ImageView backButton;
	
	private TextView titleView;
	
	private ImageView calendarButton;
	
	private TextView dateTextView;
	
	/**
	 * Created on the first open and reused afterwards; its content view is replaced with a freshly
	 * inflated layout on each open.
	 */
	private PopupWindow calendarPopup;
	
	private ListView ossInfoList;
	
	private LinearLayout dateHeadLayout;
	
	private ImageView emptyView;
	
	private CloudSaveProvider cloudProvider;
	
	private String deviceUid;
	
	private ProgressOverlay2 loadingDialog;
	
	/**
	 * The sorted union of video and log entries behind the list. The handler, mergeLocalFiles,
	 * updateCloudFile and groupFilesByDate lock it while they read or change it.
	 */
	private List<OssMessage> cloudFileList = Collections.synchronizedList(new ArrayList<OssMessage>());
	
	/**
	 * MP4 files found in the local album folder; the file name is the key used to match them to
	 * cloud entries.
	 */
	private List<OssMessage> localFileList = Collections.synchronizedList(new ArrayList<OssMessage>());
	
	/**
	 * Log entries from the latest logfile reply, at most 30.
	 */
	private List<OssMessage> cloudLogFileList = Collections.synchronizedList(new ArrayList<OssMessage>());
	
	/**
	 * False while a local scan runs; mergeLocalFiles does nothing until the scan sets it back to
	 * true.
	 */
	private boolean localFilesScanned;
	
	private DoorbellOssAdapter adapter;
	
	/**
	 * Keyed by the local date string of each file, so the TreeMap keeps the groups in the keys'
	 * natural string order; groupFilesByDate rebuilds it from scratch.
	 */
	private TreeMap<String, List<OssMessage>> dateGroupedFiles = new TreeMap<String, List<OssMessage>>();
	
	private CameraDevice device;
	
	/**
	 * Created on the main thread, so every case below runs there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				// Failure reply: hide the overlay and show the failure toast.
				case 2:
					if (loadingDialog != null && loadingDialog.isProgressVisible())
						loadingDialog.dismiss();
					MessageUtil.showToast(WTWAT_VelbevoDoorBellOSSInfoActivity.this, R.string.MyCameraFcammaxmaxproStringMix_HuoQuShiBai, Toast.LENGTH_SHORT);
					break;
				// Video reply: keep at most the first 30 videos, add the log entries held now,
				// sort, then post 1001 to mark local copies. For example, 45 videos with 10 held
				// logs give 40 entries.
				case 1:
					if (loadingDialog != null && loadingDialog.isProgressVisible())
						loadingDialog.dismiss();
					if (adapter != null)
						adapter.setProvider(cloudProvider);
					synchronized (cloudFileList)
					{
						List<OssMessage> datalist = (List<OssMessage>) msg.obj;
						if (datalist != null && datalist.size() > 0)
						{
							if (datalist.size() > 30)
							{
								cloudFileList.clear();
								for (int i = 0; i < 30; i++)
								{
									cloudFileList.add(datalist.get(i));
								}
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								dateHeadLayout.setVisibility(View.VISIBLE);
							}
							else
							{
								cloudFileList.clear();
								cloudFileList.addAll(datalist);
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								dateHeadLayout.setVisibility(View.VISIBLE);
							}
							updateEmptyState(1);
						}
						else
						{
							// The empty image appears only when both lists are empty, so an empty
							// video reply does not hide log entries already listed.
							AppLog.logCaller("cloudFileList.size():" + cloudFileList.size() + "  cloudLogFileList.size():  " + cloudLogFileList.size());
							if (cloudFileList.size() == 0 && cloudLogFileList.size() == 0)
								updateEmptyState(0);
						}
					}
					break;
				
				// Log reply: replace cloudLogFileList with up to 30 entries and append them to
				// cloudFileList, keeping the videos already in it.
				case 9: {
					if (loadingDialog != null && loadingDialog.isProgressVisible())
						loadingDialog.dismiss();
					synchronized (cloudLogFileList)
					{
						List<OssMessage> datalist = (List<OssMessage>) msg.obj;
						if (datalist != null && datalist.size() > 0) {
							if (datalist.size() > 30) {
								cloudLogFileList.clear();
								for (int i = 0; i < 30; i++) {
									cloudLogFileList.add(datalist.get(i));
								}
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								dateHeadLayout.setVisibility(View.VISIBLE);
							} else {
								cloudLogFileList.clear();
								cloudLogFileList.addAll(datalist);
								cloudFileList.addAll(cloudLogFileList);
								Collections.sort(cloudFileList);
								handler.sendEmptyMessage(1001);
								dateHeadLayout.setVisibility(View.VISIBLE);
							}
							updateEmptyState(1);
						} else {
							AppLog.logCaller("cloudFileList.size():" + cloudFileList.size() + "  cloudLogFileList.size():  " + cloudLogFileList.size());
							if (cloudFileList.size() == 0 && cloudLogFileList.size() == 0)
								updateEmptyState(0);
						}
					}
				}
				break;
				
				// msg.obj may carry an entry; when it does, the merge also opens the player for
				// that entry.
				case 1001: {
					mergeLocalFiles((OssMessage) msg.obj);
				}
				break;
				
				// Rescans the local folder and merges afterwards, so a file that has just been
				// saved is found and played.
				case 3: {
					loadLocalFiles(true,(OssMessage) msg.obj);
				}
				break;
				
				case 4: {
					if (loadingDialog != null && loadingDialog.isProgressVisible())
						loadingDialog.dismiss();
					Toast.makeText(WTWAT_VelbevoDoorBellOSSInfoActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShiBai), Toast.LENGTH_SHORT).show();
				}
				break;
				
				// Download progress for one entry; regrouping is debounced in updateCloudFile.
				case 5: {
					updateCloudFile((OssMessage) msg.obj);
				}
				break;
				
				// Fires refreshDelay ms after the last progress update and redraws the groups.
				case 1002:
				{
					if (loadingDialog != null && loadingDialog.isProgressVisible())
						loadingDialog.dismiss();
					groupFilesByDate();
					adapter.setGroups(dateGroupedFiles);
				}
				break;
				
				// Keeps the overlay up while progress updates arrive.
				case 1003:
				{
					if (loadingDialog != null && !loadingDialog.isProgressVisible())
						loadingDialog.show();
				}
				break;
			}
		};
	};
	
	/**
	 * On a worker thread, marks each cloud entry whose name matches a local file as downloaded
	 * (state 1) and copies the local path and uri from the first match. If data is given, it
	 * starts the player for every cloud entry with data's name. Then it regroups on the UI thread.
	 */
	private void mergeLocalFiles(final OssMessage data) {
		// A merge asked for before the scan ends is dropped; loadLocalFiles posts 1001 itself when
		// called with notify.
		if (!localFilesScanned) {
			return;
		}
		
		ExecutorHelper.instance.execute(new Runnable() {
			@Override
			public void run() {
				synchronized (cloudFileList)
				{
					for (OssMessage ossMessage : cloudFileList)
					{
						synchronized (localFileList)
						{
							for (OssMessage localFile : localFileList)
							{
								if (ossMessage.getFileName().equals(localFile.getFileName()))
								{
									ossMessage.setDownloadState(1);
									ossMessage.setLocalPath(localFile.getLocalPath());
									ossMessage.setLocalUri(localFile.getLocalUri());
									break;
								}
							}
						}
						
						if (data != null) {
							if (ossMessage.getFileName().equals(data.getFileName())) {
								Intent i = new Intent(WTWAT_VelbevoDoorBellOSSInfoActivity.this, WTWAT_Mp4PlayActivity.class);
								i.putExtra("dev_uid", deviceUid);
								i.putExtra("path", ossMessage.getLocalPath());
								i.putExtra("fileDate", ossMessage.getFileDate());
								startActivity(i);
							}
						}
					}
					
					// The adapter backs the ListView, so the groups must be rebuilt and handed
					// over on the UI thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (loadingDialog != null && loadingDialog.isProgressVisible())
								loadingDialog.dismiss();
							groupFilesByDate();
							adapter.setGroups(dateGroupedFiles);
						}
					});
				}
			}
		});
	}
	
	/**
	 * 0 shows the empty image and hides the list; any other value does the reverse.
	 */
	private void updateEmptyState(int result) {
		if (result == 0) {
			ossInfoList.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		} else {
			ossInfoList.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears the list and the flag on the caller's thread, then scans on a new thread. After the
	 * scan, including when the folder does not exist, the flag turns true. If notify is set, 1001
	 * is posted with data so the merge runs after the scan.
	 */
	private void loadLocalFiles(final boolean notify,final OssMessage data) {
		localFileList.clear();
		localFilesScanned = false;
		
		new Thread() {
			@Override
			public void run() {
				// The folder is per device: the album root followed by the device uid and a slash.
				String path = WTWAT_UbiaApplication.collectionAlbumDir + deviceUid + "/";
				File folder = new File(path);
				
				if (folder.exists()) {
					File[] files = folder.listFiles();
					if (files != null) {
						for (File file : files) {
							if (file.isDirectory() || !file.isFile()) {
								continue;
							}
							
							String fileName = file.getName();
							// The extension check ignores case: "clip.mp4" and "CLIP.MP4" are
							// kept, "clip.jpg" is skipped.
							if (!fileName.toUpperCase().endsWith(".MP4")) {
								continue;
							}
							
							OssMessage item = new OssMessage();
							item.setFileName(fileName);
							item.setLocalPath(file.getAbsolutePath());
							item.setFileUri("file://" + file.getAbsolutePath());
							localFileList.add(item);
						}
					}
				}
				
				localFilesScanned = true;
				if (notify) {
					android.os.Message msg = new android.os.Message();
					msg.what = 1001;
					msg.obj = data;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	
	/**
	 * Time of the last progress update handled; 0 until the first one.
	 */
	long lastRefreshTime = 0;
	
	/**
	 * Debounce window and regroup delay, in milliseconds.
	 */
	final int refreshDelay = 2000;
	
	/**
	 * Each call schedules a 1002 regroup refreshDelay ms later. If the previous call came less
	 * than refreshDelay ms before, the pending 1002 is removed first. Calls at 0, 500 and 1000 ms
	 * thus give a single regroup at 3000 ms. It then copies the new progress onto the first entry
	 * with the same file name.
	 */
	private void updateCloudFile(final OssMessage data) {
		synchronized (cloudFileList)
		{
			ExecutorHelper.instance.execute(new Runnable() {
				@Override
				public void run() {
					if (lastRefreshTime == 0) {
						handler.sendEmptyMessageDelayed(1002, refreshDelay);
					} else {
						long time = System.currentTimeMillis();
						if (time - lastRefreshTime < refreshDelay) {
							handler.removeMessages(1002);
							handler.sendEmptyMessageDelayed(1002, refreshDelay);
						} else {
							handler.sendEmptyMessageDelayed(1002, refreshDelay);
						}
					}
					
					handler.sendEmptyMessage(1003);
					
					lastRefreshTime = System.currentTimeMillis();
					
					synchronized (cloudFileList)
					{
						for (OssMessage ossMessage : cloudFileList)
						{
							if (ossMessage.getFileName().equals(data.getFileName())) {
								// A null progress leaves the stored value unchanged.
								if (data.getProgress() != null) {
									ossMessage.setProgress(data.getProgress());
									
								}
								break;
							}
						}
					}
				}
			});
		}
	}
	
	/**
	 * The popup fills the screen (-1 is MATCH_PARENT) and takes focus. Choosing a date reloads
	 * both lists through onTextResult, shows the date in the header and closes the popup.
	 */
	private void showCalendarPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.wtwlayout_popo_cloud_video_date, null);
		if (calendarPopup == null) {
			calendarPopup = new PopupWindow(view, -1, -1, true);
		}
		calendarPopup.setContentView(view);
		final CCalendar calendar = (CCalendar) view.findViewById(R.id.ccalendar);
		calendar.setOnClickListener(new CCalendar.OnCalendarListener() {
			@Override
			public void onPrevMonth() {
				calendar.shiftMonth(-1);
				
			}
			
			@Override
			public void onNextMonth() {
				calendar.shiftMonth(1);
				
			}
			
			@Override
			public void onMonthChanged(Date date) {
			}
			
			@Override
			public void onDateSelected(String date) {
				if (loadingDialog != null && !loadingDialog.isProgressVisible())
					loadingDialog.show();
				onTextResult(date);
				if (!StringUtils.isEmpty(date)) {
					StringBuilder sb = new StringBuilder(date);
					// After the first insert the string is one character longer, so index 7 lands
					// after the next two characters: "12345678" becomes "1234-56-78".
					sb.insert(4, "-");
					sb.insert(7, "-");
					dateTextView.setText(sb.toString());
				}
				calendarPopup.dismiss();
			}
		});
		// Tapping the popup's root area closes it.
		view.findViewById(R.id.device_set_root).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calendarPopup.dismiss();
			}
		});
		calendarPopup.showAtLocation((View) view.findViewById(R.id.device_set_root), Gravity.CENTER, 0, 0);
	}
	
	/**
	 * groupFilesByDate calls this with a file's start time in epoch seconds; the returned text
	 * comes from DateUtil2.formatSecondsClock.
	 */
	public String formatSeconds(int longs) {
		String str = "";
		
		int min = (int) (longs / 60) % 60;
		int hour = (int) (longs / 3600) % 24;
		int seconds = hour * 3600 + min * 60;
		if (seconds > 12 * 3600 + 59 * 60) {
			str = DateUtil2.formatSecondsClock(longs);
		} else {
			str = DateUtil2.formatSecondsClock(longs);
		}
		
		return str;
	}
	
	
	/**
	 * Runs on the executor from onCreate. The local scan here does not notify, because each cloud
	 * reply later posts 1001 and the merge runs then. Without cloud storage, only the overlay is
	 * dismissed.
	 */
	public void startLoading() {
		cloudProvider = CloudSaveProvider.getInstance(deviceUid);
		cloudProvider.setHandler(handler);
		
		loadLocalFiles(false,null);
		
		if(device.isCloudStorageEnabled()) {
			cloudProvider.queryFileList(deviceUid, "video", StringUtils.getTodayDate(), "");
			cloudProvider.queryFileList(deviceUid, "logfile", StringUtils.getTodayDate(), "");
		} else {
			dismissLoadingOnUiThread();
		}
		adapter.setProvider(cloudProvider);
	}
	
	/**
	 * Looks up the title bar, list, date header and empty image, and wires their listeners; it
	 * must run before any handler message touches these views.
	 */
	public void initViews() {
		if (!DeviceModelGroups.hasCustomTitleBar()) {
			findViewById(R.id.title_father).setBackgroundColor(getResources().getColor(R.color.bg5));
		}
		
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backButton.setVisibility(View.VISIBLE);
		
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.MyCameraFcammaxmaxproStringMix_YunXinXi);
		calendarButton = (ImageView) findViewById(R.id.right_image);
		Drawable image = getResources().getDrawable(R.drawable.wtwsrcimage_live_downbar_icon_calendar_press_vertical);
		calendarButton.setImageDrawable(image);
		calendarButton.setVisibility(View.VISIBLE);
		calendarButton.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		ossInfoList = (ListView) findViewById(R.id.oss_info_lv);
		adapter = new DoorbellOssAdapter(this);
		adapter.setListener(itemClickListener);
		ossInfoList.setAdapter(adapter);
		
		dateHeadLayout = (LinearLayout) findViewById(R.id.date_head_ll);
		dateTextView = (TextView) findViewById(R.id.date_tv);
		dateTextView.setBackgroundResource(R.drawable.wtwsrcimage_background_gray_25corner);
		
		ossInfoList.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			// The header label changes only when the top visible item is a non-empty String. Any
			// exception, such as a failed cast, leaves the label as it was.
			@Override
			public void onScroll(AbsListView arg0, int firstVisibleItem, int arg2, int arg3) {
				try {
					String groupTime = (String) adapter.getItem(firstVisibleItem);
					if (!StringUtils.isEmpty(groupTime)) {
						dateTextView.setText(groupTime);
					}
				} catch (Exception e) {
					
				}
			}
		});
		
		emptyView = (ImageView) findViewById(R.id.event_playback_empty_iv);
	}
	
	/**
	 * Sets each entry's time text and adds the entry to the list for its local date. cloudFileList
	 * is sorted before this runs, so each day's list keeps that order.
	 */
	public void groupFilesByDate()
	{
		synchronized (cloudFileList)
		{
			dateGroupedFiles.clear();
			for (OssMessage ossMessage : cloudFileList)
			{
				Date startFileDate = ossMessage.getFileDate();
				String timeStr = (formatSeconds((int) (startFileDate.getTime() / 1000L)));
				ossMessage.setTimeText(timeStr);
				
				String fileDateStr = DateUtil2.formatDateUtcToLocal(startFileDate.getTime());
				List<OssMessage> itemList = dateGroupedFiles.get(fileDateStr);
				if (null != itemList)
				{
					itemList.add(ossMessage);
				}
				else
				{
					itemList = new ArrayList<OssMessage>();
					itemList.add(ossMessage);
					dateGroupedFiles.put(fileDateStr, itemList);
				}
			}
		}
	}
	
	
	// 选择日期时调用
	@Override
	public void onTextResult(String text) {
		// The adapter is refreshed on the UI thread because this can also be called from a worker.
		cloudFileList.clear();
		cloudLogFileList.clear();
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
		// Both queries go to the provider; their replies arrive as handler codes 1 and 9.
		if(device.isCloudStorageEnabled()) {
			cloudProvider.queryFileList(deviceUid, "video", text, "");
			cloudProvider.queryFileList(deviceUid, "logfile", text, "");
		} else {
			dismissLoadingOnUiThread();
		}
	}
	
	/**
	 * Lets worker threads such as startLoading close the overlay.
	 */
	private void dismissLoadingOnUiThread() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (loadingDialog != null && loadingDialog.isProgressVisible())
					loadingDialog.dismiss();
			}
		});
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			// Result code 1 is set on both exits, here and through the back key.
			case R.id.left_ll:
				setResult(1);
				finish();
				break;
			// The calendar icon toggles the popup.
			case R.id.right_image:
				if (calendarPopup != null && calendarPopup.isShowing()) {
					calendarPopup.dismiss();
				} else {
					showCalendarPopup();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Log entries cannot be opened. State 0 starts a download through the provider and shows the
	 * overlay; state 1 plays the saved local file. Any other state does nothing.
	 */
	private DoorbellOssAdapter.OnOssClickListener itemClickListener = new DoorbellOssAdapter.OnOssClickListener() {
		@Override
		public void onItemClick(OssMessage data) {
			if (data.getFileType().equals("logfile"))
			{
				return;
			}
			if (data.getDownloadState() == 0)
			{
				if (loadingDialog != null && !loadingDialog.isProgressVisible())
					loadingDialog.show();
				cloudProvider.downloadFile(data, device);
				Toast.makeText(WTWAT_VelbevoDoorBellOSSInfoActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShuaXin), 500).show();
			}
			else if (data.getDownloadState() == 1)
			{
				Intent i = new Intent(WTWAT_VelbevoDoorBellOSSInfoActivity.this, WTWAT_Mp4PlayActivity.class);
				i.putExtra("dev_uid", deviceUid);
				i.putExtra("path", data.getLocalPath());
				i.putExtra("fileDate", data.getFileDate());
				startActivity(i);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wtwlayout_activity_doorbell_oss_info);
		// Needs a "dev_uid" extra; the device is then looked up in the device list cache.
		deviceUid = getIntent().getExtras().getString("dev_uid");
		device = DeviceListFragment.findDeviceInCache(deviceUid);
		loadingDialog = new ProgressOverlay2(this);
		loadingDialog.show();
		initViews();
		// Loading runs off the main thread; its results come back through the handler.
		ExecutorHelper.instance.execute(new Runnable() {
			@Override
			public void run() {
				startLoading();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes pending messages and detaches the handler from the provider, so late replies
		// don't reach a destroyed activity.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);
		
		if (cloudProvider != null)
			cloudProvider.setHandler(null);
		
		if (loadingDialog != null) {
			if (loadingDialog.isProgressVisible()) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is also passed to super after finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A notice is shown on each resume: when the device lacks cloud storage, or when its cloud
		// status is known and storage is off. The dialog callbacks do nothing.
		if(device.supportsCloudStorage()) {
			if(device.cloudStatusKnown && !device.isCloudStorageEnabled()) {
				DialogHelper.getInstance().showConfirmDialog(this, getText(R.string.MyCameraFcammaxmaxproStringMix_TiShi) + "", "云存储功能未开启~，请到设置中开启云存储!", new DialogHelper.DialogCallback2() {
					
					@Override
					public void cancel() {
						
					}
					
					@Override
					public void onDismiss() {
					}
					
					@Override
					public void onConfirm() {
					}
				});
			}
		} else {
			DialogHelper.getInstance().showConfirmDialog(this, getText(R.string.MyCameraFcammaxmaxproStringMix_TiShi) + "", "该设备不支持云存储功能~!", new DialogHelper.DialogCallback2() {
				
				@Override
				public void cancel() {
					
				}
				
				@Override
				public void onDismiss() {
				}
				
				@Override
				public void onConfirm() {
				}
			});
		}
	}
}
