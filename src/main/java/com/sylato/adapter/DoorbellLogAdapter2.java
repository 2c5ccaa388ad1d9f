/*
 * Shows alarm records grouped by day, one ListView row per day key, with the largest key at the
 * top. setLogs copies the given map and rebuilds the key list in reverse key order, then
 * refreshes. getView looks up each row's records by key and fills the date and weekday from the
 * first record. It then hands the whole day's list to a new nested DoorbellLogMsgAdapter.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.bean.AlarmRecord;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DoorbellLogAdapter2 extends BaseAdapter {

	private Context context;
	/**
	 * dates holds exactly the keys of dayLogs, so each position maps to a key that is present in
	 * the map.
	 */
	private TreeMap<String, ArrayList<AlarmRecord>> dayLogs = new TreeMap<>();
	private List<String> dates = new ArrayList<>();
	
	public DoorbellLogAdapter2(Context context) {
		this.context = context;
	}
	
	public void setLogs(TreeMap<String, ArrayList<AlarmRecord>> dayLogs) {
		this.dayLogs.clear();
		this.dates.clear();
		
		// Only the map is copied here; the record lists inside it are shared with the caller.
		this.dayLogs.putAll(dayLogs);
		Set<String> key = this.dayLogs.keySet();
		dates.addAll(key);
		// TreeMap yields keys in ascending string order, so reversing puts the greatest key first;
		// keys "a","b","c" become "c","b","a".
		Collections.reverse(dates);
		
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dates.size();
	}

	@Override
	public Object getItem(int position) {
		return dates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LogViewHolder holder = null;
		if(convertView == null) {
			holder = new LogViewHolder();
			convertView = View.inflate(context, R.layout.wtwlayout_item_velbevo_doorbell_log_info, null);
			holder.dateTv = convertView.findViewById(R.id.date_tv);
			holder.weekTv = convertView.findViewById(R.id.week_tv);
			holder.msgLv = convertView.findViewById(R.id.msg_lv);
			
			convertView.setTag(holder);
		} else {
			holder = (LogViewHolder) convertView.getTag();
		}
		
		String date = dates.get(position);
		List<AlarmRecord> logs = dayLogs.get(date);
		// Only a non-empty list refills the row, and its header texts come from the record at
		// index 0.
		if(logs != null && logs.size() > 0) {
			AlarmRecord first = logs.get(0);
			holder.dateTv.setText(first.dateText);
			holder.weekTv.setText(first.getWeekdayName());
			// A fresh nested adapter is built on every bind, and setItems runs after setAdapter so
			// its notifyDataSetChanged reaches the attached list.
			DoorbellLogMsgAdapter msgAdapter = new DoorbellLogMsgAdapter(context);
            holder.msgLv.setAdapter(msgAdapter);
            msgAdapter.setItems(logs);
		}
		
		return convertView;
	}
	
	class LogViewHolder {
		TextView dateTv;
		TextView weekTv;
		ListView msgLv;
	}
}
