/*
 * Lists up to 300 alarm log rows read from the local database, skipping a row whose time, device
 * id and content repeat an earlier one. onCreate creates the adapter before initViews attaches it
 * to the list, then loadAlarmLogs fills logItems and hands them to the adapter; seenLogs holds the
 * keys met during that load.
 */
package com.sylato;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.adapter.TimeZoneAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmLog2;
import com.sylato.db.DataBaseHelper;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WTWAT_NotifyDBLogActivity extends BaseActivity
		implements
			View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private ListView messageListView;
	private TimeZoneAdapter logAdapter;
	private List<AlarmLog2> logItems = new ArrayList<AlarmLog2>();
	/**
	 * Maps createTime plus did to the last content kept for that key.
	 */
	private HashMap<String, String> seenLogs = new HashMap<String, String>();

	/**
	 * 加载数据库中的报警记录
	 */
	private void loadAlarmLogs() {
		DataBaseHelper dbHelper = DataBaseHelper
				.getInstance(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
		Cursor curosr = dbHelper.queryAllAlarmLog();
		if (curosr != null) {
			int index = 0;
			while (curosr.moveToNext()) {
				// Rows after the 300th are read but not kept; the loop still walks the rest of the
				// cursor.
				if (++index > 300) {
					// 最多300条
					String createTime = curosr.getString(curosr.getColumnIndex("createtime"));
					String content = curosr.getString(curosr.getColumnIndex("content"));
					continue;
				}
				String createTime = curosr.getString(curosr.getColumnIndex("createtime"));
				String content = curosr.getString(curosr.getColumnIndex("content"));
				String mdid = curosr.getString(curosr.getColumnIndex("did"));
				AlarmLog2 log = new AlarmLog2();
				log.setContent(content);
				log.setCreateTime(createTime);
				// 跳过重复的记录
				if ((seenLogs.get(createTime + mdid) == null) || !content.equals(seenLogs.get(createTime + mdid))) {
					seenLogs.put(createTime + mdid, content);
					logItems.add(log);
				}
			}
			// Cursor and helper are closed only when the query returned a cursor; setZones runs
			// either way, with an empty list if nothing was read.
			curosr.close();
			dbHelper.close();
		}
		logAdapter.setZones(logItems);
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoXiJiLu));
		backImage.setVisibility(View.VISIBLE);
		messageListView = (ListView) findViewById(R.id.push_management_msg_lv);
		messageListView.setAdapter(logAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll :
				finish();
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_push_management);

		// The adapter must exist before initViews sets it on the list view.
		logAdapter = new TimeZoneAdapter(this);
		initViews();
		loadAlarmLogs(); // 加载数据库中的报警记录
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears and drops both collections when the screen is destroyed.
		seenLogs.clear();
		logItems.clear();
		seenLogs=null;
		logItems=null;
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

}
