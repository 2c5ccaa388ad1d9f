/*
 * Lists one day's alarm records inside a DoorbellLogAdapter2 row, in the records' natural sort
 * order. setItems copies the records, sorts them and refreshes. getView shows each record's time
 * text and a description built by CommonUtil. It also picks an icon from the alarm category and
 * hides the divider under the last row. Rows are recycled, so every visibility and image is set
 * explicitly on each bind.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.bean.AlarmRecord;
import com.sylato.util.CommonUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellLogMsgAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Private copy, so sorting never reorders the caller's list.
	 */
	private List<AlarmRecord> items = new ArrayList<>();
	
	public DoorbellLogMsgAdapter(Context context) {
		this.context = context;
	}
	
	public void setItems(List<AlarmRecord> items) {
		this.items.clear();
		this.items.addAll(items);
		// Relies on AlarmRecord being Comparable; the order is whatever its compareTo defines.
		Collections.sort(this.items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MsgViewHolder msgViewHolder = null;
		if(convertView == null) {
			msgViewHolder = new MsgViewHolder();
			convertView = View.inflate(context, R.layout.wtwlayout_item_velbevo_doorbell_log_info_msg, null);
			msgViewHolder.dateTv = convertView.findViewById(R.id.date_tv);
			msgViewHolder.weekTv = convertView.findViewById(R.id.week_tv);
			msgViewHolder.msgLv = convertView.findViewById(R.id.msg_lv);
			msgViewHolder.bottomLine = convertView.findViewById(R.id.bottom_line);
			msgViewHolder.typeImg = convertView.findViewById(R.id.type_img);
			convertView.setTag(msgViewHolder);
		} else {
			msgViewHolder = (MsgViewHolder) convertView.getTag();
		}
		
		AlarmRecord alarmRecord = items.get(position);
		// The reused layout contains a nested list view that stays hidden in these rows.
		msgViewHolder.msgLv.setVisibility(View.GONE);
		msgViewHolder.dateTv.setText(alarmRecord.getTimeText());
		// Only the final position hides the divider; with 3 items, only position 2 does. The else
		// branch restores it on recycled rows.
		if(position == items.size() - 1) {
			msgViewHolder.bottomLine.setVisibility(View.GONE);
		} else {
			msgViewHolder.bottomLine.setVisibility(View.VISIBLE);
		}
		// The description depends on both the alarm type and the record's info field.
		String status = CommonUtil.getAlarmDescription(context, alarmRecord.getAlarmType(), alarmRecord.info);
		msgViewHolder.weekTv.setText(status);
		int alarmTypeCategory = CommonUtil.getAlarmCategory(alarmRecord.getAlarmType());
		// Categories 1 and 2 share one image. Other category values show no image.
		switch (alarmTypeCategory){
			case 1:
				msgViewHolder.typeImg.setImageResource(R.drawable.wtwsrcimage_door_information_01);
				break;
			case 2:
				msgViewHolder.typeImg.setImageResource(R.drawable.wtwsrcimage_door_information_01);
				break;
			case 3:
				msgViewHolder.typeImg.setImageResource(R.drawable.wtwsrcimage_door_information_02);
				break;
			default:
				// Clearing the image keeps a recycled row from still showing the previous record's
				// icon.
				msgViewHolder.typeImg.setImageDrawable(null);
				break;
		}
		
		return convertView;
	}
	
	class MsgViewHolder {
		TextView dateTv;
		TextView weekTv;
		ListView msgLv;
		View bottomLine;
		ImageView typeImg;
	}
    

}
