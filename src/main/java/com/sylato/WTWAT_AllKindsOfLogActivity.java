/*
 * Shows a device's alarm log as a list, read from the local database for the uid passed in the
 * launching intent, with three tabs above it. onCreate resolves the device from the cache, then
 * initViews wires the tabs and builds the adapter, and only after that may loadLogs run, because
 * loadLogs hands its results to that adapter. The message tab reloads the local log in place,
 * while the event and cloud tabs open separate activities for the same device. The cloud tab is
 * shown only when the cached device reports cloud message support. loggedKeys and logItems build
 * up across reloads until onDestroy clears them.
 */
package com.sylato;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.adapter.TimeZoneAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLog2;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_VelbevoDoorBellOSSInfoActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WTWAT_AllKindsOfLogActivity extends BaseActivity implements OnClickListener{

	private ListView logListView;
	private TimeZoneAdapter logAdapter;
	private FrameLayout emptyLayout;
	private List<AlarmLog2> logItems = new ArrayList<>();
	private RelativeLayout messageRecordLayout,eventRecordLayout,cloudMessageLayout;
	private TextView messageRecordText,eventRecordText,cloudMessageText;
	private View messageRecordLine,eventRecordLine,cloudMessageLine;

	/**
	 * Maps createtime concatenated with did to the content last listed for that key; it survives
	 * between loadLogs calls, so a reload adds only rows whose key is new or whose content differs
	 * from the stored one.
	 */
	private HashMap<String,String> loggedKeys = new HashMap<>();
	private String uid;
	/**
	 * Null when the uid is not in the device cache; the cloud tab then stays hidden and the event
	 * and cloud tabs start nothing.
	 */
	private CameraDevice device;


	/**
	 * Walks every row the database returns for uid, counting them in cur; rows past the 300th are
	 * read but never added. Each kept row becomes an AlarmLog2 with its content and create time,
	 * appended unless loggedKeys already holds the same content for its time-plus-device key. For
	 * example, two rows with createtime T, did D and equal content give one item, while differing
	 * content gives two and the key then holds the newer content. The adapter receives the whole
	 * accumulated list, also when the cursor is null.
	 */
	private void loadLogs(){
		DataBaseHelper db = DataBaseHelper.getInstance(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
		int cur = 0;

		Cursor cursor = db.queryAllAlarmLog(uid);
		if(cursor!=null){
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()){
				cur++;
				// only the first 300 entries are listed
				if(cur>300){
					String strCreatime = cursor.getString(cursor.getColumnIndex("createtime"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
				}else{
					String strCreatime = cursor.getString(cursor.getColumnIndex("createtime"));
					String content = cursor.getString(cursor.getColumnIndex("content"));
					String did = cursor.getString(cursor.getColumnIndex("did"));
					AlarmLog2 log = new AlarmLog2();
					log.setContent(content);
					log.setCreateTime(strCreatime);
					if(loggedKeys.get(strCreatime+did)==null){
						loggedKeys.put(strCreatime+did,content);

						logItems.add(log);
					}else{
						// Known key: the row is listed again only when its content differs from
						// what was stored.
						if(content.equals(loggedKeys.get(strCreatime+did))){
							// same entry already listed
						}else{
							loggedKeys.put(strCreatime+did,content);
							logItems.add(log);
						}
					}
				}
			}
			cursor.close();
			db.close();
		}
		logAdapter.setZones(logItems);
	}

	public void initViews() {
		ImageView backIv = (ImageView) findViewById(R.id.back);
		backIv.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backIv.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText(""+ getString(R.string.MyCameraFcammaxmaxproStringMix_RiZhi));
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_line).setVisibility(View.GONE);
		emptyLayout = (FrameLayout) findViewById(R.id.event_playback_empty_fl);

		messageRecordLayout=(RelativeLayout)findViewById(R.id.xiaoxi_jilu_rel);
		eventRecordLayout=(RelativeLayout)findViewById(R.id.shijian_jilu_rel);
		cloudMessageLayout=(RelativeLayout)findViewById(R.id.yun_xiaoxi_rel);
		messageRecordLine=findViewById(R.id.xiaoxi_jilu_line);
		eventRecordLine=findViewById(R.id.shijian_jilu_line);
		cloudMessageLine=findViewById(R.id.yun_xiaoxi_line);
		messageRecordText=(TextView)findViewById(R.id.xiaoxi_jilu_tv);
		eventRecordText=(TextView)findViewById(R.id.shijian_jilu_tv);
		cloudMessageText=(TextView)findViewById(R.id.yun_xiaoxi_tv);
		messageRecordLayout.setOnClickListener(this);
		eventRecordLayout.setOnClickListener(this);
		cloudMessageLayout.setOnClickListener(this);
		if (device!=null && device.supportsCloudMessage()){
			cloudMessageLayout.setVisibility(View.VISIBLE);
		}else{
			cloudMessageLayout.setVisibility(View.GONE);
		}
		TextPaint paint = messageRecordText.getPaint();
		// Measures the label text in pixels with the label's own paint so the underline beneath it
		// can be sized to the text width plus 20 pixels; the same sizing follows for the other two
		// tabs.
		int desired = (int) Layout.getDesiredWidth(messageRecordText.getText().toString(), 0, messageRecordText.getText().length(), paint);
		ViewGroup.LayoutParams params = messageRecordLine.getLayoutParams();
		params.width = desired+20;

		TextPaint paint1 = eventRecordText.getPaint();
		int desired1 = (int) Layout.getDesiredWidth(eventRecordText.getText().toString(), 0, eventRecordText.getText().length(), paint1);
		ViewGroup.LayoutParams params1 = eventRecordLine.getLayoutParams();
		params1.width = desired1+20;

		TextPaint paint2 = cloudMessageText.getPaint();
		int desired2 = (int) Layout.getDesiredWidth(cloudMessageText.getText().toString(), 0, cloudMessageText.getText().length(), paint2);
		ViewGroup.LayoutParams params2 = cloudMessageLine.getLayoutParams();
		params2.width = desired2+20;

		// Only the message tab's underline starts visible, matching the list that onCreate loads
		// first.
		eventRecordLine.setVisibility(View.GONE);
		cloudMessageLine.setVisibility(View.GONE);
		logListView = (ListView) findViewById(R.id.push_management_msg_lv);
		logAdapter = new TimeZoneAdapter(this);
		logListView.setAdapter(logAdapter);

	}

	@Override
	public void onClick(View v) {
        Intent intent;
		Bundle bundle;
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.xiaoxi_jilu_rel) {
			eventRecordLine.setVisibility(View.GONE);
			messageRecordLine.setVisibility(View.VISIBLE);
			cloudMessageLine.setVisibility(View.GONE);
			loadLogs();
			updateEmptyState(logItems);
		} else if (id == R.id.shijian_jilu_rel) {
			// uid and dev_uid both carry the device uid, and dev_uuid carries its alias.
			bundle = new Bundle();
			if (device!=null) {
				bundle.putString("uid", device.uid);
				bundle.putString("dev_uid", device.uid);
				bundle.putString("dev_uuid", device.alias);
				intent = new Intent();
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(this, WTWAT_KannskyDoorbellHistoryEventActivity.class);
				startActivity(intent);
			}
		} else if (id == R.id.yun_xiaoxi_rel) {
			bundle = new Bundle();
			if (device!=null) {
				bundle.putString("uid", device.uid);
				bundle.putString("dev_uid", device.uid);
				bundle.putString("dev_uuid", device.alias);
				intent = new Intent();
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent.setClass(this, WTWAT_VelbevoDoorBellOSSInfoActivity.class);
				startActivity(intent);
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_all_kinds_of_log);
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		device=DeviceListFragment.findDeviceInCache(uid);
		// Must run before loadLogs, which calls setZones on the adapter created in initViews.
		initViews();

		loadLogs();
		updateEmptyState(logItems);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Empties both collections and drops the references so the accumulated log is not held
		// past the activity's end.
		loggedKeys.clear();
		logItems.clear();
		loggedKeys = null;
		logItems = null;
	}

	/**
	 * Swaps the list for the empty placeholder when dataList has no items, and back again
	 * otherwise.
	 */
	private void updateEmptyState(List<AlarmLog2> dataList) {
		if (dataList.size() == 0) {
			logListView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			logListView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}

}
