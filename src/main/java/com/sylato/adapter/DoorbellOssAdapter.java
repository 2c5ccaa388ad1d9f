/*
 * Shows cloud-stored messages grouped under date keys, one ListView row per group, in ascending
 * key order. setGroups copies the map, rebuilds the key list and refreshes. getView creates a new
 * DoorbellOssMsgAdapter for each row and passes it the stored CloudSaveProvider and click
 * listener. Those two must therefore be set before a row is bound for that row to get them. The
 * first row hides its date header and spacer.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.bean.OssMessage;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public class DoorbellOssAdapter extends BaseAdapter {

	private Context context;
	private TreeMap<String, List<OssMessage>> groups = new TreeMap<>();
	/**
	 * Keys of groups in ascending TreeMap order, kept in step with groups by setGroups.
	 */
	private List<String> dates = new ArrayList<>();
	/**
	 * May stay null; rows bound then get no item click listener.
	 */
	private OnOssClickListener listener;	//点击事件
	private CloudSaveProvider ossProvider;
	
	public DoorbellOssAdapter(Context context) {
		this.context = context;
	}
	
	public void setGroups(TreeMap<String, List<OssMessage>> groups) {
		this.groups.clear();
		this.dates.clear();
		this.groups.putAll(groups);
		Set<String> key = this.groups.keySet();
		dates.addAll(key);
		
		notifyDataSetChanged();
	}
	
	/**
	 * Affects only rows bound after this call, because getView copies the listener into each new
	 * nested adapter.
	 */
	public void setListener(OnOssClickListener l) {
		this.listener = l;
	}
	
	/**
	 * Passed unchanged to every nested adapter, including as null when this setter was never
	 * called.
	 */
	public void setProvider(CloudSaveProvider provider) {
		this.ossProvider = provider;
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
		OssViewHolder holder = null;
		if(convertView == null) {
			holder = new OssViewHolder();
			convertView = View.inflate(context, R.layout.wtwlayout_item_doorbell_oss_info, null);
			holder.dateTv = convertView.findViewById(R.id.date_tv);
			holder.msgLv = convertView.findViewById(R.id.msg_lv);
			holder.spaceView = convertView.findViewById(R.id.space_view);
			holder.dateLl = convertView.findViewById(R.id.date_ll);
			
			convertView.setTag(holder);
		} else {
			holder = (OssViewHolder) convertView.getTag();
		}
		String date = dates.get(position);
		List<OssMessage> ossMessages = groups.get(date);
		
		// Position 0 hides the date header and spacer while later rows show them; both branches
		// are needed because rows are recycled.
		if(position == 0) {
			holder.dateLl.setVisibility(View.GONE);
			holder.spaceView.setVisibility(View.GONE);
		} else {
			holder.dateLl.setVisibility(View.VISIBLE);
			holder.spaceView.setVisibility(View.VISIBLE);
		}
		
		// Only a non-empty group gets its date text and a nested message list.
		if(ossMessages != null && ossMessages.size() > 0) {
			holder.dateTv.setText(date);
			DoorbellOssMsgAdapter adapter = new DoorbellOssMsgAdapter(context);
			holder.msgLv.setAdapter(adapter);
			adapter.setMessages(ossMessages);
			adapter.setOssListener(ossProvider);
			if(listener != null) {
				adapter.setItemClickListener(listener);
			}
		}
		
		return convertView;
	}
	
	public class OssViewHolder {
		public LinearLayout dateLl;
		TextView dateTv;
		ListView msgLv;
		View spaceView;
	}
	
	/**
	 * Implemented by the caller and handed to each nested DoorbellOssMsgAdapter through
	 * setItemClickListener.
	 */
	public interface OnOssClickListener {
		void onItemClick(OssMessage message);
	}


}
