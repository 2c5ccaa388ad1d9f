/*
 * Shows one doorbell device's event history, grouped by date, under four tabs. onCreate finds the
 * device from the uid extra and shows a loader, and onResume installs a listener and then asks for
 * the logs. The listener only posts messages to the handler, which collects records in
 * eventRecords and, on the end marker, calls reloadEvents to sort them into date maps per event
 * type. selectTab hands one of those maps to the adapter and switches the list, the empty image
 * and the tab underlines. Because the callback only posts, the lists and maps are changed on the
 * handler's thread.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obvivia.CloudSaveMessageListActivity;
import com.obvivia.CloudSaveVideoListActivity;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.LogHistoryDateAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import callback.DeviceQueryCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.ConnectionEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.ProfileStore;
import com.sylato.widget.LoadingView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

public class WTWAT_KeeperplusMsgHistoryActivity extends BaseActivity implements OnClickListener {
	private CameraDevice device;
    private String uid;
	private ListView eventListView;
    private ImageView emptyView;
    private RelativeLayout allRel, motionRel, liveviewRel, bellRel,bellMessageRel,bellVideoRel;
    private View allLine, motionLine, liveviewLine, bellLine,bellMessageLine,bellVideoLine;
    private TextView allText, motionText, liveviewText, bellText,bellVideoText,bellMessageText;
	private LoadingView loadingDialog;
	private Date startDate ;
	private long startTime;
	private LogHistoryDateAdapter adapter;
	/**
	 * Raw records of the current query. Message 1 fills it, and it is cleared after message 2 is
	 * handled or when message 0 arrives.
	 */
	private List<AlarmRecord> eventRecords = new ArrayList<>();
	private List<AlarmRecord> motionRecords = new ArrayList<>();
	private List<AlarmRecord> liveviewRecords = new ArrayList<>();
	private List<AlarmRecord> bellRecords = new ArrayList<>();
	private List<AlarmRecord> otherRecords = new ArrayList<>();
	/**
	 * Filled only by loadNormalEvents.
	 */
	private List<AlarmRecord> filteredRecords = new ArrayList<>();
	/**
	 * Each map goes from a record's dateText to that day's records. TreeMap keeps the keys in
	 * ascending string order, which sets the order of the groups in the list.
	 */
	private TreeMap<String, ArrayList<AlarmRecord>> allGroups = new TreeMap<>();
	private TreeMap<String, ArrayList<AlarmRecord>> motionGroups = new TreeMap<>();
	private TreeMap<String, ArrayList<AlarmRecord>> liveviewGroups = new TreeMap<>();
	private TreeMap<String, ArrayList<AlarmRecord>> bellGroups = new TreeMap<>();
	/**
	 * Filled only in grouped mode, as a copy of allGroups; the All tab shows it instead of
	 * allGroups.
	 */
	private TreeMap<String, ArrayList<AlarmRecord>> deviceGroups = new TreeMap<>();
	/**
	 * Remembered so that a reload shows the tab the user last picked again.
	 */
	private int currentTab = 0;
	private final int TAB_ALL = 0;
	private final int TAB_MOTION = 1;
	private final int TAB_LIVEVIEW = 2;
	private final int TAB_BELL = 3;
	/**
	 * Message codes are 0 for failure, 1 for one record in obj, and 2 for end of list. The
	 * no-argument Handler in a field initializer binds to the thread that builds the activity, the
	 * main thread, so all of this runs there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 0: {
                    if (loadingDialog!=null&&loadingDialog.isShowing()) {
                        loadingDialog.removeFromParent();
                    }
                    // Case 0 hides the loader and shows a failure toast; records already collected
                    // are dropped so the next query starts empty.
                    eventRecords.clear();
                    MessageUtil.showToast(WTWAT_KeeperplusMsgHistoryActivity.this,getString(R.string.MyCameraFcammaxmaxproStringMix_HuoQuMenLingRiZhiSB), Toast.LENGTH_SHORT);
		    	break;
				}
				case 1: {
					AlarmRecord r = (AlarmRecord)msg.obj;
					eventRecords.add(r);
					break;
				}
				case 2: {
                    if (loadingDialog!=null&&loadingDialog.isShowing()) {
                        loadingDialog.removeFromParent();
                    }
                    // This choice uses the raw record count. For model group D devices, the
                    // selectTab inside reloadEvents then sets the empty image again from the
                    // number of date groups in the shown tab.
                    if (eventRecords.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    }else {
                        emptyView.setVisibility(View.GONE);
                    }
					// reloadEvents reads eventRecords, so it must run before the clear. The maps
					// keep their own references to the records, so clearing the list afterwards
					// leaves them intact, and the next onResume query starts from an empty list.
					reloadEvents();
					eventRecords.clear();
					break;
				}
			}
		}
	};

	/**
	 * Groups records under dateText and keeps arrival order within a day. For example, records r1
	 * and r2 dated "A" and r3 dated "B" give {A:[r1,r2], B:[r3]}.
	 */
	public void addToGroup(AlarmRecord r,TreeMap<String, ArrayList<AlarmRecord>>  groups) {
		ArrayList<AlarmRecord> value = groups.get(r.dateText);
		if(value != null) {
			value.add(r);
		} else {
			value = new ArrayList<AlarmRecord>();
			value.add(r);
			groups.put(r.dateText, value);
		}
	}

	/**
	 * Fills only filteredRecords and allGroups. deviceGroups stays empty, which fits selectTab,
	 * since it uses allGroups whenever the device is not grouped.
	 */
	public void loadNormalEvents() {
		// only records of type 43 or 44 are shown
		for (AlarmRecord r : eventRecords) {
			int alarmType = r.getAlarmType();
			if (alarmType == 43 || alarmType == 44) {
				filteredRecords.add(r);
				addToGroup(r, allGroups);
			}
		}
		adapter.setData(allGroups);
	}

	/**
	 * Every record goes into allGroups, and known types also go into one typed map. For example,
	 * types 50, 52, 43 and 7 all appear under All, the first three go to bell, live view and
	 * motion in turn, and type 7 appears only under All.
	 */
	public void loadGroupedEvents() {
		for (AlarmRecord r : eventRecords) {
			addToGroup(r, allGroups);
			int alarmType = r.getAlarmType();
			switch (alarmType) {
				case 50:
					addToGroup(r, bellGroups);
					bellRecords.add(r);
					break;
				case 51:
				case 52:
					addToGroup(r, liveviewGroups);
					liveviewRecords.add(r);
					break;
				case 43:
				case 44:
					addToGroup(r, motionGroups);
					motionRecords.add(r);
					break;

				default:
					break;
			}
		}
		// putAll copies the key-to-list mappings, so deviceGroups and allGroups share the same day
		// lists.
		deviceGroups.putAll(allGroups);
		adapter.setData(allGroups);
		selectTab(currentTab);
	}

	/**
	 * Everything is emptied first, so a second end message rebuilds the maps from the current
	 * records instead of adding to stale ones.
	 */
	public void reloadEvents() {
		motionRecords.clear();
		liveviewRecords.clear();
		bellRecords.clear();
		otherRecords.clear();
		filteredRecords.clear();

		motionGroups.clear();
		liveviewGroups.clear();
		bellGroups.clear();
		allGroups.clear();
		deviceGroups.clear();
		// When this model check fails or the device is unknown, the method returns before
		// selectTab. The maps stay empty, and visibility stays as the handler left it.
		if (!DeviceModelGroups.isModelGroupD())
			return;
		if (device == null)
			return;
		if (device.groupedByDevice)
			loadGroupedEvents();
		else
			loadNormalEvents();

        selectTab(currentTab);
    }
	/**
	 * size counts date groups, not records, so a single day holding ten events counts as 1.
	 */
	private void updateEmptyView(int size) {
        AppLog.logCaller("  checkDataView:"+size);

        if(size == 0) {
            eventListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            eventListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

	/**
	 * Only the four main underlines are switched here. The bell video and bell message underlines
	 * keep the GONE state that initViews gave them.
	 */
	private void selectTab(int position){
	    currentTab = position;
		switch (position) {
		case TAB_ALL: {
            // Grouped devices fill deviceGroups through loadGroupedEvents. Others have only
            // allGroups filled.
            if (device != null && device.groupedByDevice) {
                adapter.setData(deviceGroups);
                updateEmptyView(deviceGroups.size());
            } else {
                adapter.setData(allGroups);
                updateEmptyView(allGroups.size());
            }
		    allLine.setVisibility(View.VISIBLE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			break;
			}
		case TAB_MOTION: {
			adapter.setData(motionGroups);
			updateEmptyView(motionGroups.size());
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.VISIBLE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.GONE);
			break;
			}
		case TAB_LIVEVIEW: {
			adapter.setData(liveviewGroups);
			updateEmptyView(liveviewGroups.size());
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.VISIBLE);
			bellLine.setVisibility(View.GONE);
			break;
			}
		case TAB_BELL: {
			adapter.setData(bellGroups);
			updateEmptyView(bellGroups.size());
			allLine.setVisibility(View.GONE);
			motionLine.setVisibility(View.GONE);
			liveviewLine.setVisibility(View.GONE);
			bellLine.setVisibility(View.VISIBLE);
			break;
			}
		}
	}
    public void initViews() {
        ImageView backBtn = (ImageView) findViewById(R.id.back);
        backBtn.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
    	backBtn.setVisibility(View.VISIBLE);
    	TextView title = (TextView) findViewById(R.id.title);
    	title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianJiLu)+"");//事件记录EventRecord
    	findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });

    	ScrollView tabScroller = (ScrollView)findViewById(R.id.msg_scroll);
    	// For group D devices that are not grouped by device, only allGroups is filled, so the tab
    	// strip is hidden and just the All list shows.
    	if (DeviceModelGroups.isModelGroupD() && device != null && !device.groupedByDevice) {
    	    tabScroller.setVisibility(View.GONE);
    	}

    	allRel = (RelativeLayout) findViewById(R.id.all_rel);
    	motionRel = (RelativeLayout) findViewById(R.id.motion_rel);
    	liveviewRel = (RelativeLayout) findViewById(R.id.liveview_rel);
    	bellRel = (RelativeLayout) findViewById(R.id.bell_rel);
		bellVideoRel = (RelativeLayout) findViewById(R.id.bell_video_rel);

		bellMessageRel = (RelativeLayout) findViewById(R.id.bell_message_rel);
        emptyView = (ImageView) findViewById(R.id.event_playback_empty_iv);

    	allLine = findViewById(R.id.all_line);
    	motionLine = findViewById(R.id.motion_line);
    	liveviewLine = findViewById(R.id.liveview_line);
    	bellLine = findViewById(R.id.bell_line);
		bellVideoLine = findViewById(R.id.bell_video_line);
		bellMessageLine = findViewById(R.id.bell_message_line);


    	allText = (TextView) findViewById(R.id.all_tv);
    	motionText = (TextView) findViewById(R.id.motion_tv);
    	liveviewText = (TextView) findViewById(R.id.liveview_tv);
    	bellText = (TextView) findViewById(R.id.bell_tv);
		bellVideoText = (TextView) findViewById(R.id.bell_video_tv);
		bellMessageText = (TextView) findViewById(R.id.bell_message_tv);

    	eventListView = (ListView) findViewById(R.id.history_event_lv);
    	adapter = new LogHistoryDateAdapter(this);
    	eventListView.setAdapter(adapter);

    	adapter.setDevice(device);

    	allRel.setOnClickListener(this);
    	motionRel.setOnClickListener(this);
    	liveviewRel.setOnClickListener(this);
    	bellRel.setOnClickListener(this);
		bellVideoRel.setOnClickListener(this);
		bellMessageRel.setOnClickListener(this);
    	// The bell video row shows only for a known device with bell support. The bell message row
    	// is hidden in both branches.
    	if (device != null&& device.hasBellSupport()) {
    	    bellVideoRel.setVisibility(View.VISIBLE);
			bellMessageRel.setVisibility(View.GONE);
        } else {
			bellVideoRel.setVisibility(View.GONE);
			bellMessageRel.setVisibility(View.GONE);
		}

    	// Each underline's width is the measured label width plus 20 px. A label measuring 63.7 px
    	// casts to 63, giving a 83 px line. The widths are set during onCreate, before the first
    	// layout pass, so that pass uses them.
    	TextPaint tp = allText.getPaint();
    	int allLength = (int)Layout.getDesiredWidth(allText.getText().toString(), 0, allText.getText().length(), tp);
    	LayoutParams layoutParams = allLine.getLayoutParams();
    	layoutParams.width = allLength + 20;

    	tp = motionText.getPaint();
    	int motionLength = (int)Layout.getDesiredWidth(motionText.getText().toString(), 0, motionText.getText().length(), tp);
    	layoutParams = motionLine.getLayoutParams();
    	layoutParams.width = motionLength + 20;

    	tp = liveviewText.getPaint();
    	int liveviewLength = (int) Layout.getDesiredWidth(liveviewText.getText().toString(), 0, liveviewText.getText().length(), tp);
    	layoutParams = liveviewLine.getLayoutParams();
    	layoutParams.width = liveviewLength + 20;

    	tp = bellText.getPaint();
    	int bellLength = (int) Layout.getDesiredWidth(bellText.getText().toString(), 0, bellText.getText().length(), tp);
    	layoutParams = bellLine.getLayoutParams();
    	layoutParams.width = bellLength + 20;

    	tp = bellVideoText.getPaint();
		int bellVideoLength = (int) Layout.getDesiredWidth(bellVideoText.getText().toString(), 0, bellVideoText.getText().length(), tp);
		layoutParams = bellVideoLine.getLayoutParams();
		layoutParams.width = bellVideoLength + 20;

		tp = bellMessageText.getPaint();
		int bellMessageLength = (int) Layout.getDesiredWidth(bellMessageText.getText().toString(), 0, bellMessageText.getText().length(), tp);
		layoutParams = bellMessageLine.getLayoutParams();
		layoutParams.width = bellMessageLength + 20;
    	// Only the All underline stays visible, matching the starting currentTab of 0.
    	motionLine.setVisibility(View.GONE);
    	liveviewLine.setVisibility(View.GONE);
    	bellLine.setVisibility(View.GONE);
		bellMessageLine.setVisibility(View.GONE);
		bellVideoLine.setVisibility(View.GONE);

    }
    /**
     * Runs on each onResume, before the log request is sent.
     */
    public void registerEventListener() {
    	ConnectionEventDispatcher.getInstance().setListener(new DeviceQueryCallback() {
			@Override
			public void onAlarmRecordAdded(boolean bSuccess, boolean isEnd, AlarmRecord r) {
				if(bSuccess) {
					if(!isEnd) {
					    // Successful records that are not the end marker go out one by one as
					    // message 1. formatDate runs on the callback's thread before posting,
					    // ahead of the handler grouping by dateText.
					    Message msg = handler.obtainMessage(1);
					    r.formatDate();
						msg.obj = r;
					    handler.sendMessage(msg);
					} else {
			    		handler.sendEmptyMessage(2);
					}
			    } else {
		    	    // Any unsuccessful callback becomes message 0, whatever isEnd says.
		    	    handler.sendEmptyMessage(0);
			    }
			}

			@Override
			public void onAlarmRecordRemoved(boolean isEnd, boolean isChanged, AlarmRecord r) {

			}
    	});
    }

	/**
	 * The four tab rows only switch the tab. The two bell rows open the cloud message or video
	 * list for this device.
	 */
	@Override
	public void onClick(View v) {
		Bundle bundle ;
		Intent intent;
		int id = v.getId();
		if (id == R.id.all_rel) {
			selectTab(TAB_ALL);
		} else if (id == R.id.motion_rel) {
			selectTab(TAB_MOTION);
		} else if (id == R.id.liveview_rel) {
			selectTab(TAB_LIVEVIEW);
		} else if (id == R.id.bell_rel) {
			selectTab(TAB_BELL);
		} else if (id == R.id.bell_message_rel) {
				CameraDevice camera_device = device;
				bundle = new Bundle();
				// The device's uid, alias, name, connection status, account, password and channel
				// go into the bundle under fixed keys. The screen then starts with request code 1
				// and no transition animation.
				bundle.putString("dev_uid", camera_device.uid);
				bundle.putString("dev_uuid", camera_device.alias);
				bundle.putString("dev_nickName", camera_device.name);
				bundle.putString("conn_status", camera_device.connStatus);
				bundle.putString("view_acc", camera_device.account);
				bundle.putString("view_pwd", camera_device.password);
				bundle.putInt("camera_channel", camera_device.channel);
				intent = new Intent();
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(WTWAT_KeeperplusMsgHistoryActivity.this, CloudSaveMessageListActivity.class);
				startActivityForResult(intent, 1);
		} else if (id == R.id.bell_video_rel) {
				CameraDevice camera_device1 = device;
				bundle = new Bundle();
				bundle.putString("dev_uid", camera_device1.uid);
				bundle.putString("dev_uuid", camera_device1.alias);
				bundle.putString("dev_nickName", camera_device1.name);
				bundle.putString("conn_status", camera_device1.connStatus);
				bundle.putString("view_acc", camera_device1.account);
				bundle.putString("view_pwd", camera_device1.password);
				bundle.putInt("camera_channel", camera_device1.channel);

				intent = new Intent();
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(WTWAT_KeeperplusMsgHistoryActivity.this, CloudSaveVideoListActivity.class);
				startActivityForResult(intent, 1);
		}
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_doorbell_event);
        // The device comes from the list fragment's cache by uid and may be null. In that case
        // onResume sends no request and reloadEvents returns early.
        uid = getIntent().getStringExtra("uid");
		device = DeviceListFragment.findDeviceInCache(uid);
        if (device != null) {
            // The new-message flag is cleared both on the cached device and in stored preferences
            // under "IS_MESSAGE_COMING" plus the uid.
            device.messageComing = false;
            ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING"+device.uid,false);
        }
        startDate = new Date();
		startTime = startDate.getTime();
		initViews();
		loadingDialog = new LoadingView(this);
		loadingDialog.show();
		// The value is raised to 200 for this uid while the screen exists, and onDestroy sets it
		// back to 10.
		IotcDeviceManager.getInstance().setRecordWindow(uid, 200);
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        IotcDeviceManager.getInstance().setRecordWindow(uid, 10);
    }

    @Override
    protected void onResume() {
		super.onResume();

		// Listens before asking, so that a quick answer is not lost. Sends the creation time, not
		// the resume time, so every resume queries from the same point.
        registerEventListener();
		// The creation time in milliseconds is divided by 1000 before the int cast, so 1,234,567
		// ms becomes 1234 seconds.
		if (device != null)
			IotcDeviceManager.getInstance().requestDoorbellLogs(uid,0,  (int)(startTime/1000), device.getModelCode());
    }
}
