/*
 * Shows a device's event history as a paged list with filter tabs. onResume chooses a query from
 * the device's group and kind, then installs a listener that forwards every callback to
 * messageHandler. Add messages collect records into allLogs. A finish message starts
 * LoadDoorbellLogTask, which sorts a snapshot and splits it by alarm type into the per-tab lists.
 * selectFilter shows one of those lists from page zero, and scrolling to the bottom appends
 * further pages through refreshPage and loadPage. startTimeMillis is fixed in onCreate as the end
 * bound of every query, and onPause removes the listener.
 */
package com.sylato;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.CloudSaveMessageListActivity;
import com.obvivia.CloudSaveVideoListActivity;
import com.obvivia.customprovider.CloudSaveProvider;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.HistoryEventAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ConnectionEventDispatcher;

import callback.DeviceQueryCallback;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.ObjectFileStore;
import com.sylato.util.ProfileStore;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

/**
 * 门铃历史事件列表
 */
public class WTWAT_KannskyDoorbellHistoryEventActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Comes from the "uid" intent extra and is the key for the device-cache lookup, for every
	 * manager request and for the stored log lists.
	 */
	private String deviceUid;

	/** 设备信息 */
	private CameraDevice deviceInfo;

	/** 门铃的所有 事件日志 */
	private List<AlarmRecord> allLogs = new ArrayList<>();

	/**
	 * Per-tab lists that only LoadDoorbellLogTask.onPostExecute fills. It clears and refills each
	 * one in place, so references held elsewhere keep seeing current data.
	 */
	private List<AlarmRecord> pirLogs = new ArrayList<>();
	private List<AlarmRecord> humanLogs = new ArrayList<>();
	private List<AlarmRecord> motionLogs = new ArrayList<>();
	private List<AlarmRecord> liveviewLogs = new ArrayList<>();
	private List<AlarmRecord> bellLogs = new ArrayList<>();
	private List<AlarmRecord> heatLogs = new ArrayList<>();
	private List<AlarmRecord> temperatureLogs = new ArrayList<>();

	/**
	 * The sorted copy of allLogs backing the all tab. Its size also tells onConfigurationChanged
	 * whether any load has finished yet.
	 */
	private List<AlarmRecord> sortedLogs = new ArrayList<>();
	/**
	 * Rows handed to the adapter. loadPage only appends to it, and only setLogs clears it, so it
	 * grows page by page.
	 */
	private List<AlarmRecord> pageLogs = new ArrayList<>();

	/**
	 * Zero-based index of the last page appended. setLogs resets it to 0 and a scroll to the
	 * bottom increments it.
	 */
	private int pageIndex = 0;
	/** 每页几条 */
	private int pageSize = 30;

	/** 结束时间 */
	private Date endDate;

	private ListView eventListView;

	private HistoryEventAdapter eventAdapter;

	private LoadingDialog loadingDialog;

	/** Temperature logs keyed by alarm time */
	private TreeMap<Integer, AlarmRecord> logsByKey = new TreeMap<>();
	/** Event logs keyed by alarm time, written to file after loading */
	private TreeMap<Integer, AlarmRecord> pendingLogsByKey = new TreeMap<>();

	private RelativeLayout allRel;
	private RelativeLayout motionRel;
	private RelativeLayout liveviewRel;
	private RelativeLayout bellRel;
	private RelativeLayout bellVideoRel;
	private RelativeLayout bellMessageRel;
	private RelativeLayout humanRel;
	private RelativeLayout pirRel;
	private FrameLayout emptyLayout;
	private View allLine;
	private View motionLine;
	private View liveviewLine;
	private View bellLine;
	private View bellVideoLine;
	private View bellMessageLine;
	private View humanLine;
	private View pirLine;
	private TextView allTv;
	private TextView motionTv;
	private TextView liveviewTv;
	private TextView bellTv;
	private TextView bellVideoTv;
	private TextView bellMessageTv;
	private RelativeLayout heatRel;
	private RelativeLayout temperatureNormalRel;
	private View heatLine;
	private View temperatureNormalLine;
	private TextView heatTv;
	private TextView temperatureNormalTv;

	/**
	 * View id of the active tab. initViews sets it to the all tab, onCreate may switch it from
	 * entryType, and refreshPage and onConfigurationChanged reread it.
	 */
	private int selectedFilterId = 0;

	/**
	 * Set on a background thread in onResume only when the device counts as registered, and reset
	 * in onPause when present.
	 */
	private CloudSaveProvider cloudProvider;

	/**
	 * Read from the "isLandLandscape" extra. It picks sensor or portrait orientation and is
	 * forwarded to the picture screen.
	 */
	private boolean isLandscape;

	/**
	 * Read from the "type" extra with -1 as default. A value of 2 opens the heat tab and 1 opens
	 * the temperature tab; anything else keeps the all tab.
	 */
	private int entryType = 0;

	/** 云上传入口 */
	public boolean isCloudSaveSupported(CameraDevice device) {
		// Returns true only for deviceType values 11 and 8. initViews uses this to decide whether
		// the cloud video tab may appear.
		int deviceType = device.deviceType;
		return deviceType == 11 || deviceType == 8;
	}

	/**
	 * Duplicate test used before adding a record: a record matches when both alarmType and
	 * alarmTime are equal. It walks the whole of allLogs on each call, and returns false for an
	 * empty list.
	 */
	boolean containsLog(AlarmRecord record) {
		int len = allLogs.size();
		for (int i = 0; i < len; i++) {
			AlarmRecord log = allLogs.get(i);
			if (log.alarmType == record.alarmType && log.alarmTime == record.alarmTime) {
				return true;
			}
		}
		return false;
	}

	public void dismissLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Called from onClick only with the cloud video or cloud message id, so one of the two classes
	 * is always set. deviceInfo must be non-null because its fields are copied into the extras.
	 * The activity is started with request code 1.
	 */
	public void openCloudSave(int whichActivity) {

		CameraDevice device = deviceInfo;
		Bundle bundle = new Bundle();
		bundle.putString("dev_uid", device.uid);
		bundle.putString("dev_uuid",device.alias);
		bundle.putString("dev_nickName", device.name);
		bundle.putString("conn_status", device.connStatus);
		bundle.putString("view_acc", device.account);
		bundle.putString("view_pwd", device.password);
		bundle.putInt("camera_channel", device.cameraChannel);
		Intent in = new Intent();
		in.putExtras(bundle);
		in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (whichActivity == R.id.bell_video_rel) {
			in.setClass(WTWAT_KannskyDoorbellHistoryEventActivity.this,
					CloudSaveVideoListActivity.class);
		} else if (whichActivity == R.id.bell_message_rel) {
			in.setClass(WTWAT_KannskyDoorbellHistoryEventActivity.this,
					CloudSaveMessageListActivity.class);
		}
		startActivityForResult(in, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here: deviceInfo and startTimeMillis must exist before initViews, and
		// initViews must run before selectFilter because selectFilter touches the views and lists
		// it prepares. The loading dialog stays up until a task finishes or a failure message
		// arrives.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_doorbell_event);
		deviceUid = getIntent().getStringExtra("uid");
		entryType = getIntent().getIntExtra("type", -1);
		isLandscape = getIntent().getBooleanExtra("isLandLandscape",false);
		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		endDate = new Date();
		// Taken once, so every later query in this activity uses the same end time, even across
		// onResume calls.
		startTimeMillis = endDate.getTime();

		if (isLandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initViews();

		if(entryType == 2){
			selectFilter(R.id.heat_rel);
		}else if(entryType == 1){
			selectFilter(R.id.temperature_normal_rel);
		}
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		loadingDialog.setBackVisible(true);
	}

	/**
	 * 设置可显示条件
	 */
	private void updateEmptyState(List<AlarmRecord> logs) {
		// Switches between the list and the empty placeholder by list size. With zero entries the
		// ListView is hidden.
		if (logs.size() == 0) {
			eventListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			eventListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

	public void initViews() {

		ImageView btnBack = (ImageView)findViewById(R.id.back);
		btnBack.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		btnBack.setVisibility(View.VISIBLE);
		//标题设置
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianJiLu2));

		// The title-bar back area returns result 1, the same as the hardware back key in
		// onKeyDown.
		findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1);
				WTWAT_KannskyDoorbellHistoryEventActivity.this.finish();
			}
		});

		//filter条件
		allRel = (RelativeLayout) findViewById(R.id.all_rel);
		// The all tab is the default selection, which is why all underlines except allLine are
		// hidden at the end of this method.
		selectedFilterId = allRel.getId();
		motionRel = (RelativeLayout) findViewById(R.id.motion_rel);
		humanRel = (RelativeLayout) findViewById(R.id.human_rel);
		pirRel = (RelativeLayout) findViewById(R.id.pir_rel);
		liveviewRel = (RelativeLayout) findViewById(R.id.liveview_rel);
		bellRel = (RelativeLayout) findViewById(R.id.bell_rel);
		heatRel = (RelativeLayout) findViewById(R.id.heat_rel);
		temperatureNormalRel = (RelativeLayout) findViewById(R.id.temperature_normal_rel);
		bellVideoRel = (RelativeLayout) findViewById(R.id.bell_video_rel);
		bellMessageRel = (RelativeLayout) findViewById(R.id.bell_message_rel);
		emptyLayout = (FrameLayout)findViewById(R.id.event_playback_empty_fl);
		allLine = findViewById(R.id.all_line);
		motionLine = findViewById(R.id.motion_line);
		liveviewLine = findViewById(R.id.liveview_line);
		bellLine = findViewById(R.id.bell_line);
		bellVideoLine = findViewById(R.id.bell_video_line);
		bellMessageLine = findViewById(R.id.bell_message_line);
		heatLine = findViewById(R.id.heat_line);
		temperatureNormalLine = findViewById(R.id.temperature_normal_line);
		pirLine = findViewById(R.id.pir_line);
		humanLine = findViewById(R.id.human_line);
		allTv = (TextView) findViewById(R.id.all_tv);
		motionTv = (TextView) findViewById(R.id.motion_tv);
		liveviewTv = (TextView) findViewById(R.id.liveview_tv);
		bellTv = (TextView) findViewById(R.id.bell_tv);
		bellVideoTv = (TextView) findViewById(R.id.bell_video_tv);
		bellMessageTv = (TextView) findViewById(R.id.bell_message_tv);
		heatTv = (TextView) findViewById(R.id.heat_tv);
		temperatureNormalTv = (TextView) findViewById(R.id.temperature_normal_tv);

		eventListView = (ListView) findViewById(R.id.history_event_lv);
		eventAdapter = new HistoryEventAdapter(this);
		eventListView.setAdapter(eventAdapter);
		eventListView.setOnItemClickListener(this);

		eventListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires once scrolling stops with the adapter's last row visible; an unfinished
				// fling does not trigger paging.
				if (eventListView.getLastVisiblePosition() == (eventListView.getAdapter().getCount() - 1) &&
						scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 判断滚动到底部
					if (deviceInfo.deviceKind == 1) {
						// For deviceKind 1 the next batch starts after the last record's count.
						// Example: if the last entry has count 17, both index arguments are 18.
						// With one or no records idx stays 0, so the request asks for 1 and 1.
						int idx = 0;
						if (allLogs.size() > 1) {
							AlarmRecord log = allLogs.get(allLogs.size() - 1);
							idx = log.count;
						}
						IotcDeviceManager.getInstance()
								.requestDoorbellEvents(deviceUid,
										0,
										(int) (startTimeMillis / 1000),
										255,
										idx + 1,
										idx + 1);
						// The page is appended from the lists as they stand now. Records returned
						// by this request appear only after a finish message runs
						// LoadDoorbellLogTask.
						pageIndex++;
						AppLog.logCaller(
								" mDoorBellLogList size:" + allLogs.size());

						refreshPage();
					} else {
						pageIndex++;
						refreshPage();
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		//与门灯不同功能显示不一样
		if (DeviceModelGroups.isPirModel()) {
			if (deviceInfo != null && deviceInfo.groupType == 1) {
				heatRel.setVisibility(View.VISIBLE);
				temperatureNormalRel.setVisibility(View.VISIBLE);
				motionRel.setVisibility(View.GONE);
				liveviewRel.setVisibility(View.GONE);
				bellRel.setVisibility(View.GONE);
				bellVideoRel.setVisibility(View.GONE);
				bellMessageRel.setVisibility(View.GONE);
				heatRel.setOnClickListener(this);
				temperatureNormalRel.setOnClickListener(this);
				allRel.setOnClickListener(this);
				bellRel.setOnClickListener(this);
				motionRel.setOnClickListener(this);
				bellVideoRel.setOnClickListener(this);
				if (DeviceModelGroups.isPirModel()) {
					motionRel.setVisibility(View.GONE);
					bellRel.setVisibility(View.GONE);
					// The pir and human views are null-checked throughout, so the layout may leave
					// them out without crashing this code.
					if (pirRel != null && humanRel != null) {
						pirRel.setVisibility(View.VISIBLE);
						humanRel.setVisibility(View.VISIBLE);

						pirRel.setOnClickListener(this);
						humanRel.setOnClickListener(this);
					}
				} else {
					motionRel.setVisibility(View.VISIBLE);
					bellRel.setVisibility(View.VISIBLE);
					if (pirRel != null && humanRel != null) {
						pirRel.setVisibility(View.GONE);
						humanRel.setVisibility(View.GONE);
					}
				}
			} else {
				allRel.setOnClickListener(this);
				motionRel.setOnClickListener(this);
				liveviewRel.setOnClickListener(this);
				bellRel.setOnClickListener(this);
				bellVideoRel.setOnClickListener(this);
				bellMessageRel.setOnClickListener(this);
				heatRel.setVisibility(View.GONE);
				temperatureNormalRel.setVisibility(View.GONE);

				if (DeviceModelGroups.isPirModel()) {
					motionRel.setVisibility(View.GONE);
					bellRel.setVisibility(View.GONE);
					if (pirRel != null && humanRel != null) {
						pirRel.setVisibility(View.VISIBLE);
						humanRel.setVisibility(View.VISIBLE);

						pirRel.setOnClickListener(this);
						humanRel.setOnClickListener(this);
					}
				} else {
					motionRel.setVisibility(View.VISIBLE);
					bellRel.setVisibility(View.VISIBLE);
					if (pirRel != null && humanRel != null) {
						pirRel.setVisibility(View.GONE);
						humanRel.setVisibility(View.GONE);
					}
				}
			}
		}else{
			heatRel.setVisibility(View.GONE);
			temperatureNormalRel.setVisibility(View.GONE);
			allRel.setOnClickListener(this);
			motionRel.setOnClickListener(this);
			liveviewRel.setOnClickListener(this);
			bellRel.setOnClickListener(this);
			bellVideoRel.setOnClickListener(this);
			bellMessageRel.setOnClickListener(this);
			if (pirRel != null && humanRel != null) {
				pirRel.setVisibility(View.GONE);
				humanRel.setVisibility(View.GONE);
			}
		}
		// Cloud tabs can only appear for a device that has status 1, is bound and verified, and is
		// not in LAN-only mode; otherwise both cloud entries are hidden.
		if (deviceInfo != null &&
				deviceInfo.getStatus() == 1 && deviceInfo.isBound && deviceInfo.isVerified() &&
				!DeviceModelGroups.isLanOnly()) {
			boolean isLoginSuccess = Boolean.valueOf(ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS" + deviceInfo.uid));
			// The cloud video entry shows only when the stored login flag is true and
			// isCloudSaveSupported is true. The message entry is always hidden.
			if (isLoginSuccess && isCloudSaveSupported(deviceInfo)) {
				bellVideoRel.setVisibility(View.VISIBLE);
			} else {
				bellVideoRel.setVisibility(View.GONE);
			}
			bellMessageRel.setVisibility(View.GONE);
		} else {
			bellVideoRel.setVisibility(View.GONE);
			bellMessageRel.setVisibility(View.GONE);
		}

		ScrollView scrollView = (ScrollView)findViewById(R.id.msg_scroll);
		// The tab scroller is hidden for devices that are not shared and not in group 1, so only
		// shared or group-1 devices see the filter tabs.
		if (deviceInfo != null && !deviceInfo.isShared && deviceInfo.groupType != 1) {
			scrollView.setVisibility(View.GONE);
		}

		// Sizes each underline to its label's text width before the lines are hidden, so a line is
		// already the right width when a later selectFilter shows it.
		adjustLineWidth(allTv, allLine);
		adjustLineWidth(motionTv, motionLine);
		adjustLineWidth(liveviewTv, liveviewLine);
		adjustLineWidth(bellTv, bellLine);
		adjustLineWidth(bellVideoTv, bellVideoLine);
		adjustLineWidth(bellMessageTv, bellMessageLine);
		adjustLineWidth(heatTv, heatLine);
		adjustLineWidth(temperatureNormalTv, temperatureNormalLine);

		motionLine.setVisibility(View.GONE);
		liveviewLine.setVisibility(View.GONE);
		bellLine.setVisibility(View.GONE);
		bellMessageLine.setVisibility(View.GONE);
		bellVideoLine.setVisibility(View.GONE);

		//热成像 重置
		heatLine.setVisibility(View.GONE);
		temperatureNormalLine .setVisibility(View.GONE);
		if (pirLine != null && humanLine != null) {
			pirLine.setVisibility(View.GONE);
			humanLine.setVisibility(View.GONE);
		}
	}


	/**
	 * 选择查看事件类型
	 *
	 * @param typeId
	 */
	private void selectFilter(int typeId) {

		// Each branch shows the empty state for its list, repaginates that list from page zero,
		// and makes only the matching underline visible. An id that no branch matches still
		// becomes selectedFilterId, but nothing on screen changes.
		selectedFilterId = typeId;
		if(typeId == R.id.heat_rel){
			updateEmptyState(heatLogs);
			setLogs(heatLogs);
			heatLine.setVisibility(View.VISIBLE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}

		}else if(typeId ==R.id.temperature_normal_rel){
			updateEmptyState(temperatureLogs);
			setLogs(temperatureLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.VISIBLE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}
		}else if (typeId == R.id.all_rel) {
			updateEmptyState(sortedLogs);
			setLogs(sortedLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.VISIBLE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}
		} else if (typeId == R.id.motion_rel) {
			updateEmptyState(motionLogs);
			setLogs(motionLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.VISIBLE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}
		} else if (typeId == R.id.human_rel) {
			updateEmptyState(humanLogs);
			setLogs(humanLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.VISIBLE);
			}
		} else if (typeId == R.id.pir_rel) {
			updateEmptyState(pirLogs);
			setLogs(pirLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.VISIBLE);
				humanLine.setVisibility(View.GONE);
			}
		} else if (typeId == R.id.liveview_rel) {
			updateEmptyState(liveviewLogs);
			setLogs(liveviewLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.VISIBLE);
			bellLine.setVisibility(View.GONE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}
		} else if (typeId == R.id.bell_rel) {
			updateEmptyState(bellLogs);
			setLogs(bellLogs);
			heatLine.setVisibility(View.GONE);
			temperatureNormalLine.setVisibility(View.GONE);

			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.VISIBLE);
			if (pirLine != null && humanLine != null) {
				pirLine.setVisibility(View.GONE);
				humanLine.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Restarts paging: page index 0, empty page buffer, then the first pageSize records of the
	 * given list.
	 */
	public void setLogs(List<AlarmRecord> logs) {
		pageIndex = 0;
		pageLogs.clear();
		loadPage(logs);
		eventAdapter.setEvents(pageLogs);
	}

	/**
	 * Appends the next page of the list for the current tab. For the all tab, deviceKind 1 pages
	 * through allLogs while other kinds page through sortedLogs.
	 */
	public void refreshPage() {
		if(R.id.heat_rel == selectedFilterId){
			loadPage(heatLogs);
		}else if(R.id.temperature_normal_rel == selectedFilterId){
			loadPage(temperatureLogs);
		}else if(R.id.human_rel == selectedFilterId){
			loadPage(humanLogs);
		}else if(R.id.pir_rel == selectedFilterId){
			loadPage(pirLogs);
		}else if (R.id.all_rel == selectedFilterId) {
			if (deviceInfo.deviceKind == 1) {
				loadPage(allLogs);
			} else {
				loadPage(sortedLogs);
			}
		} else if (R.id.motion_rel == selectedFilterId) {
			loadPage(motionLogs);
		} else if (R.id.liveview_rel == selectedFilterId) {
			loadPage(liveviewLogs);
		} else if (R.id.bell_rel == selectedFilterId) {
			loadPage(bellLogs);
		}
	}

	/**
	 * Milliseconds since the epoch; queries divide it by 1000 to get seconds as an int. Example:
	 * the three-day window starts 72 * 3600 = 259200 seconds earlier.
	 */
	private long startTimeMillis;
	public void registerCallback() {

		// Replaces any earlier listener. The callbacks only translate results into message codes,
		// so allLogs and the maps are changed only in handleMessage on messageHandler's thread: 0
		// failure, 1 and 3 a record, 2 and 4 end of a batch.
		ConnectionEventDispatcher.getInstance().setListener(new DeviceQueryCallback() {

			@Override
			public void onAlarmRecordAdded(boolean isOk, boolean isFinish, AlarmRecord log) {
				if (isOk) {
					if (isFinish) {
						messageHandler.sendEmptyMessage(2);
					} else {
						Message msg = messageHandler.obtainMessage(1);
						msg.obj = log;
						// The record is marked visible only when the device's temperatureUnit is
						// 1.
						log.visible = deviceInfo.temperatureUnit == 1 ? true : false;
						messageHandler.sendMessage(msg);
					}
				} else {
					messageHandler.sendEmptyMessage(0);
				}
			}

			@Override
			public void onAlarmRecordRemoved(boolean isOk, boolean isFinish, AlarmRecord log) {
				if (isOk) {
					if (isFinish) {
						messageHandler.sendEmptyMessage(4);
					} else {
						Message msg = messageHandler.obtainMessage(3);
						// Removed-side records are formatted before being posted; added-side
						// records are not.
						log.formatDate();
						msg.obj = log;
						messageHandler.sendMessage(msg);
					}
				} else {
					messageHandler.sendEmptyMessage(0);
				}
			}
		});
	}

	/** 调整line宽度 */
	public void adjustLineWidth(TextView tv, View v) {
		// Measures the label text with the TextView's own paint. Example: text measuring 48 px
		// gives the underline a width of 68 px, because 20 px is added.
		TextPaint paint = tv.getPaint();
		int width = (int) Layout.getDesiredWidth(tv.getText().toString(),
				0,
				tv.getText().length(),
				paint);
		v.getLayoutParams().width = width + 20;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates it. The activity is
	 * built on the main thread, so handleMessage runs there.
	 */
	Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dismissLoading();
				MessageUtil.showToast(WTWAT_KannskyDoorbellHistoryEventActivity.this,
						getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuShiBai),
						Toast.LENGTH_SHORT);
				break;
			case 1: {

				AlarmRecord log = (AlarmRecord) msg.obj;
				// Duplicates by type and time are dropped before they reach either allLogs or the
				// pending map. The map is keyed by alarm time alone, so two new records with the
				// same time keep only the later one in the map.
				if(containsLog(log)){
					break;
				}
				allLogs.add(log);
				pendingLogsByKey.put(log.getAlarmTimeInt(), log);
				break;
			}
			case 2:
				// For deviceKind 1, lists are rebuilt only while pageIndex is 0. Once the user has
				// scrolled, finish messages no longer run LoadDoorbellLogTask.
				if (deviceInfo.deviceKind == 1) {
					if (pageIndex == 0) {
						new LoadDoorbellLogTask().execute();
					}
				} else {
					new LoadDoorbellLogTask().execute();
					// Non-PIR models write the pending map; PIR models drop it when it is cleared
					// below.
					if(!DeviceModelGroups.isPirModel()){
						saveLogsAsync();
					}

					// Cleared right after the save thread is started; that thread writes a copy
					// taken beforehand.
					pendingLogsByKey.clear();
				}

				break;
			case 3: {
				// Unlike case 1, there is no duplicate check here, and visibility is set again on
				// the main thread.
				AlarmRecord log = (AlarmRecord) msg.obj;
				log.visible = deviceInfo.temperatureUnit == 1 ? true : false;
				allLogs.add(log);
				logsByKey.put(log.getAlarmTimeInt(), log);
				break;
			}
			case 4:
				// The map is copied before saveMapAsync, so clearing it right after does not
				// affect the writer thread.
				new LoadDoorbellLogTask().execute();
				saveMapAsync(new TreeMap<>(logsByKey));
				logsByKey.clear();
				break;
			}
		}
	};

	public void saveLogsAsync() {
		// Passes a copy, so the caller can clear pendingLogsByKey as soon as this returns.
		saveMapAsync(new TreeMap<>(pendingLogsByKey));
	}

	private void saveMapAsync(final TreeMap<Integer, AlarmRecord> logs) {
		// Starts a new thread for each save and does not wait for it, so two saves may overlap.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ObjectFileStore.writeLogObject(logs, deviceInfo, "");
			}
		}).start();
	}

	/**
	 * Appends indices pageSize*pageIndex up to pageSize*pageIndex+pageSize-1, skipping those past
	 * the end. Example: pageSize 30 and pageIndex 2 cover 60 to 89; a list of 75 records adds 60
	 * to 74. Past the end it adds nothing.
	 */
	public void loadPage(List<AlarmRecord> logs) {
		// Locks the list being read. onPostExecute refills the same lists without taking that
		// lock.
		synchronized (logs) {
			for (int i = 0; i < pageSize; i++) {
				if ((pageSize * pageIndex + i) < logs.size()) {
					AlarmRecord log = logs.get(pageSize * pageIndex + i);
					pageLogs.add(log);
				}
			}
		}
		AppLog.logCaller(" mDoorBellLogList size:" + allLogs.size() + "  mPageDoorBellLogList size:" + pageLogs.size());
		eventAdapter.setEvents(pageLogs);
	}

	@Override
	public void onClick(View v) {
		// Filter tabs reselect and repaginate; the two cloud tabs open another screen instead. Any
		// other id is ignored.
		int id = v.getId();
		if (id == R.id.heat_rel || id == R.id.temperature_normal_rel || id == R.id.all_rel || id == R.id.motion_rel
				|| id == R.id.liveview_rel || id == R.id.bell_rel || id == R.id.pir_rel || id == R.id.human_rel) {
			selectFilter(v.getId());
		} else if (id == R.id.bell_message_rel || id == R.id.bell_video_rel) {
			openCloudSave(id);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reshows the loading dialog only if no task has produced sorted logs yet. It then
		// reapplies the current tab, which resets paging to page zero.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		if (sortedLogs.size() == 0) {
			loadingDialog = new LoadingDialog(WTWAT_KannskyDoorbellHistoryEventActivity.this);
			loadingDialog.show();
			loadingDialog.setBackVisible(true);
		}
		selectFilter(selectedFilterId);
	}

	/**
	 * Copies allLogs on the main thread in onPreExecute, sorts and splits the copy in the
	 * background, and publishes the results back on the main thread. allLogs itself is never read
	 * off the main thread here.
	 */
	class LoadDoorbellLogTask extends AsyncTask<Void, Void, Void> {

		private final List<AlarmRecord> sorted = new ArrayList<>();
		private final List<AlarmRecord> motion = new ArrayList<>();
		private final List<AlarmRecord> liveview = new ArrayList<>();
		private final List<AlarmRecord> bell = new ArrayList<>();
		private final List<AlarmRecord> heat = new ArrayList<>();
		private final List<AlarmRecord> human = new ArrayList<>();
		private final List<AlarmRecord> pir = new ArrayList<>();
		private final List<AlarmRecord> temperature = new ArrayList<>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			sorted.addAll(allLogs);
		}

		@Override
		protected Void doInBackground(Void... params) {
			eventAdapter.setDeviceInfo(deviceInfo);

			// Uses AlarmRecord's natural ordering. The sorted copy becomes sortedLogs and is also
			// handed to the manager below.
			Collections.sort(sorted);
			for (AlarmRecord log : sorted) {
				switch (log.getAlarmType()) {
					// The cases fall through on purpose. Type 44 goes to pir and motion, type 55
					// goes to human and motion, and type 43 goes to motion only, so the motion tab
					// also lists pir and human records. The check in case 55 keeps type 44 out of
					// human.
					case 44:
						pir.add(log);
					case 55:
						if (44 != log.getAlarmType()) {
							human.add(log);
						}
					case 43:
						motion.add(log);
						break;
					case 51:
					case 52:
					case 1001:
						liveview.add(log);
						break;
					case 50:
						bell.add(log);
						break;
					case 56:
						// Type 56 records are split by alarmFlag: true goes to heat, false goes to
						// temperature.
						if(log.alarmFlag){
							heat.add(log);
						}else{
							temperature.add(log);
						}
						break;
				}
			}
			// The sorted list is stored under deviceUid through a different manager method for
			// each device kind.
			if (deviceInfo.deviceKind == 1) {
				IotcDeviceManager.getInstance().storeDoorbellLogs(deviceUid, sorted);
			} else {
				IotcDeviceManager.getInstance().storeEventLogs(deviceUid, sorted);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// Lists are cleared and refilled rather than replaced, then the current tab is redrawn
			// from page zero and the loading dialog closes.
			motionLogs.clear();
			liveviewLogs.clear();
			bellLogs.clear();
			sortedLogs.clear();
			heatLogs.clear();
			humanLogs.clear();
			pirLogs.clear();
			temperatureLogs.clear();
			sortedLogs.addAll(sorted);
			motionLogs.addAll(motion);
			liveviewLogs.addAll(liveview);
			bellLogs.addAll(bell);
			heatLogs.addAll(heat);
			humanLogs.addAll(human);
			pirLogs.addAll(pir);
			temperatureLogs.addAll(temperature);
			selectFilter(selectedFilterId);
			dismissLoading();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AlarmRecord alarmRecord = (AlarmRecord) parent.getItemAtPosition(position);

		// Needs a known device. The picture screen opens when the record is non-null and
		// CommonUtil.hasPicture accepts its type, or when the type is 56, or when flag is 1. The
		// last two tests sit outside the null check on the record.
		if (deviceInfo != null && (alarmRecord != null &&
				(CommonUtil.hasPicture(deviceInfo.isDoorbell ||
										  deviceInfo.getDeviceType() == 1,
								alarmRecord.getAlarmType())) ||
				alarmRecord.getAlarmType() == 56 || alarmRecord.flag==1)) {
			Intent intent = new Intent(this, WTWAT_DoorBellPictureActivity.class);
			intent.putExtra("mDoorBellLog", alarmRecord);
			intent.putExtra("mDeviceInfo", deviceInfo);
			intent.putExtra("isLandLandscape",isLandscape);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns result 1 to the caller before finishing, then still passes the key to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the cloud provider, if one was created, whenever the screen leaves the
		// foreground.
		if(cloudProvider!=null) {
			cloudProvider.reset();
		}
		if (deviceInfo != null) {
			boolean isRegister = deviceInfo.isRegistered() && deviceInfo.isBound && deviceInfo.isVerified();
			// With pending items and a registered device, live view and audio stop only when cloud
			// storage is disabled; otherwise they stop only when the device is not registered.
			if ((deviceInfo.pendingCount > 0 && isRegister) ? DeviceModelGroups.isCloudStorageDisabled() : !isRegister) {
				IotcDeviceManager.getInstance().stopLiveView(deviceUid);
				IotcDeviceManager.getInstance().stopLiveAudio(deviceUid);
			}
		}
		// Clearing the listener means records arriving while paused are not delivered to this
		// screen.
		ConnectionEventDispatcher.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads the device from the cache on each resume. If the device is gone, the activity
		// finishes before any query.
		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);

		if (deviceInfo == null) {
			finish();
			return;
		}
		/** 检查设备登录网络是否成功 */
		if ((deviceInfo != null && !deviceInfo.isRegistered()) || DeviceModelGroups.isLanOnly()) {
			super.retryConnection(deviceInfo, 3);
			if(DeviceModelGroups.isLongSessionModel()){
				IotcDeviceManager.getInstance().setRecordWindow(deviceUid, 24 * 3600);
			}
			else {
				IotcDeviceManager.getInstance().setRecordWindow(deviceUid, 200);
			}

		}
		// Only allLogs and bellLogs are cleared here; the other tab lists keep old entries until
		// the next LoadDoorbellLogTask replaces them.
		allLogs.clear();

		boolean isRegister = deviceInfo.isRegistered() && deviceInfo.isBound && deviceInfo.isVerified();
		// With pending items, the registered state instead depends on cloud storage not being
		// disabled.
		if (deviceInfo.pendingCount > 0 && isRegister) {
			isRegister = !DeviceModelGroups.isCloudStorageDisabled();
		}

		bellLogs.clear();
		// 查询最近三天的记录
		if(deviceInfo.groupType == 1){
			// Group-1 devices read the stored temperature unit, defaulting to 1, and request only
			// type 56 alarms from the last three days.
			deviceInfo.temperatureUnit = ProfileStore.getInstance().getInt("tp_unit_is_temperature" + deviceInfo.uid, 1);
			IotcDeviceManager.getInstance().requestAlarmLogs(deviceUid,
					(int) (startTimeMillis / 1000) - 72 * 3600,
					(int) (startTimeMillis / 1000),
					56);
		}else if (deviceInfo.deviceKind == 1) {
			// Doorbell-kind devices use pages of 18 and ask for the first events of the last three
			// days. The scroll listener later asks for more.
			pageSize = 18;
			IotcDeviceManager.getInstance()
					.requestDoorbellEvents(deviceUid,
							(int) (startTimeMillis / 1000) - 72 * 3600,
							(int) (startTimeMillis / 1000),
							255,
							0,
							2);
		} else {
			final boolean finalIsRegister = isRegister;
			// Other devices query in the background, so the provider and the cloud request stay
			// off the main thread. The local-log query runs only when the device does not count as
			// registered.
			ExecutorHelper.instance.execute(new Runnable() {
				@Override
				public void run() {
					if (finalIsRegister) {
						cloudProvider = CloudSaveProvider.forDevice(deviceUid);
					}

					int queryPageSize = 0;
					IotcDeviceManager.getInstance().requestCloudLogs(deviceUid, queryPageSize,
							(int) (startTimeMillis / 1000), finalIsRegister, cloudProvider);
					if (!finalIsRegister)
						IotcDeviceManager.getInstance().requestLocalLogs(deviceUid);
				}
			});
		}

		// The listener is installed after the requests are issued, on every resume, replacing the
		// one onPause removed.
		registerCallback();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
