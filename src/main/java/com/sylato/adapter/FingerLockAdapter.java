/*
 * Lists finger lock entries by user name in a ListView, followed by one extra row for adding a new
 * entry. getCount is always the entry count plus one. The last position swaps the name view for
 * the add view, and getItem returns the position itself for that slot instead of a FingerLockInfo.
 * setFingerLocks replaces the entries and refreshes.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.FingerLockInfo;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class FingerLockAdapter extends BaseAdapter {
	
	private Context context;
	private List<FingerLockInfo> fingerLocks = new ArrayList<>();

	public FingerLockAdapter(Context context) {
		this.context = context;
	}
	
	public void setFingerLocks(List<FingerLockInfo> fingerLocks) {
		this.fingerLocks.clear();
		this.fingerLocks.addAll(fingerLocks);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// With no entries this returns 1, so the add row is always present.
		return fingerLocks.size() + 1;
	}

	@Override
	public Object getItem(int i) {
		if(i < fingerLocks.size()) {
			return fingerLocks.get(i);
		}
		// Returns the boxed position, so callers must not cast every item to FingerLockInfo.
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LockViewHolder holder = null;
		if(convertView == null) {
			holder = new LockViewHolder();
			convertView = View.inflate(context, R.layout.wtwlayout_item_finger_lock, null);
			holder.nameTv = convertView.findViewById(R.id.finger_lock_name_tv);
			holder.fingerRel = convertView.findViewById(R.id.fing_lock_rel);
			holder.rootLl = convertView.findViewById(R.id.lock_root_ll);
			holder.addRel = convertView.findViewById(R.id.add_finger_lock_rel);
			convertView.setTag(holder);
		} else {
			holder = (LockViewHolder) convertView.getTag();
		}
		// The position equal to the list size is the add slot; with 3 entries that is position 3.
		// Both views are toggled in each branch because rows are recycled.
		if(position == fingerLocks.size()) {
			holder.addRel.setVisibility(View.VISIBLE);
			holder.fingerRel.setVisibility(View.GONE);
		} else {
			FingerLockInfo fingerLockInfo = fingerLocks.get(position);
			holder.nameTv.setText(fingerLockInfo.getUserName());
			holder.addRel.setVisibility(View.GONE);
			holder.fingerRel.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class LockViewHolder {
		TextView nameTv;
		RelativeLayout fingerRel;
		RelativeLayout addRel;
		LinearLayout rootLl;

	}
	
	

}
