/*
 * A three-mode ListView adapter for finger lock entries. In MODE_LIST it shows the locks from
 * setLocks and reports edit, delete and register taps to OnFingerActionListener. loadUsers
 * switches to MODE_SLOT_B or MODE_SLOT_C for one selected lock and fills userList from that lock's
 * key array or id array. In those two modes the delete button calls IotcDeviceManager directly
 * with the stored deviceId. Because mode decides which list getCount, getItem and getView read,
 * loadUsers must run before slot rows are shown.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.FingerLockInfo;
import com.sylato.bean.SettingsBean;
import com.tutk.IOTC.IotcDeviceManager;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class FingerLockUserAdapter extends BaseAdapter {

	private Context context;
	private List<FingerLockInfo> lockList = new ArrayList<>();
	/**
	 * Filled only by loadUsers, with entries taken from the selected lock.
	 */
	private List<SettingsBean> userList = new ArrayList<>();
	public static final int MODE_LIST = 0;
	public static final int MODE_SLOT_B = 1;
	public static final int MODE_SLOT_C = 2;
	private FingerLockInfo selectedLock;
	/**
	 * Starts as MODE_LIST; any value other than the two slot constants behaves as list mode.
	 */
	private int mode = MODE_LIST;
	private OnFingerActionListener listener;
	/**
	 * Sent with each IotcDeviceManager call made from the slot modes.
	 */
	private String deviceId = "";
	
	public FingerLockUserAdapter(Context context) {
		this.context = context;
	}
	
	public void setLocks(List<FingerLockInfo> lockList) {
		this.lockList.clear();
		this.lockList.addAll(lockList);
		notifyDataSetChanged();
	}
	
	/**
	 * Clears any earlier user list first; for a mode other than the slot constants, userList stays
	 * empty.
	 */
	public void loadUsers(FingerLockInfo fingerLockInfo, int mode, String deviceId) {
		userList.clear();
		this.mode = mode;
		this.selectedLock = fingerLockInfo;
		this.deviceId = deviceId;
		if(mode == MODE_SLOT_B) {
			// Reads indexes 0 to 2, so the key array needs at least 3 entries, and each non-null
			// entry needs a non-null password; entries with an empty password are skipped.
			for(int i = 0; i < 3; i++) {
				if(fingerLockInfo.getFingerLockKeys()[i] != null && !fingerLockInfo.getFingerLockKeys()[i].password.isEmpty()) {
					userList.add(fingerLockInfo.getFingerLockKeys()[i]);
				}
			}
		} else if(mode == MODE_SLOT_C) {
			// Reads indexes 0 to 4 and keeps only entries whose port is positive; ports 3,0,7,0,0
			// keep two entries.
			for(int i=0; i < 5; i++) {
				if(fingerLockInfo.getFingerLockIds()[i] != null && fingerLockInfo.getFingerLockIds()[i].port > 0) {
					userList.add(fingerLockInfo.getFingerLockIds()[i]);
				}
			}
		}
		
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Both slot modes count userList, and list mode counts lockList.
		if(mode == MODE_SLOT_B) {
			return userList.size();
		} else if(mode == MODE_SLOT_C) {
			return userList.size();
		} else {
			return lockList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		if(mode == MODE_SLOT_B) {
			return userList.get(position);
		} else if(mode == MODE_SLOT_C) {
			return userList.get(position);
		} else {
			return lockList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FingerUserViewHolder holder;
		if(convertView == null) {
			holder = new FingerUserViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_finger_lock_user, null);
			holder.nameTv = convertView.findViewById(R.id.tv_name);
			holder.deleteBtn = convertView.findViewById(R.id.btn_delet);
			holder.editBtn = convertView.findViewById(R.id.btn_edit);
			holder.iconIv2 = convertView.findViewById(R.id.img_iv2);
			holder.registerTv = convertView.findViewById(R.id.registere_user_id_btn);

			convertView.setTag(holder);
		} else {
			holder = (FingerUserViewHolder) convertView.getTag();
		}
		
		if(mode == MODE_SLOT_B) {
			SettingsBean userB = userList.get(position);
			// Slot B rows show the entry's password field as their text.
			holder.nameTv.setText(userB.password);
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clears the key slot named by the entry's channel on the selected lock, then
					// sends the whole updated lock; userList is read at tap time.
					selectedLock.clearKeySlot(userList.get(position).channel);
					IotcDeviceManager.getInstance().updateFingerLock(deviceId, selectedLock);
				}
			});

		} else if (mode == MODE_SLOT_C){
			SettingsBean userC = userList.get(position);
			if(userC.volume == 1) {
				// Volume 1 picks one label and any other value the other; the suffix numbers rows,
				// so position 0 shows "1".
				holder.nameTv.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_XieChiBaoJingZhiWen) + (position + 1));
			} else {
				holder.nameTv.setText(context.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_KaiSuoZhiWen) + (position + 1));
			}
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Deletes using the selected lock's priority together with the entry's
					// channel.
					IotcDeviceManager.getInstance().deleteFingerprint(deviceId, selectedLock.getPriority(), userList.get(position).channel);
				}
			});

		}  else {
			FingerLockInfo fingerLockInfo = lockList.get(position);
			holder.nameTv.setText(fingerLockInfo.getUserName());
			// Requires a non-null element 0 in the id array; the register button hides once that
			// entry's volume is positive.
			if(fingerLockInfo.getFingerLockIds()[0].volume > 0) {
				holder.registerTv.setVisibility(View.GONE);
			} else {
				holder.registerTv.setVisibility(View.VISIBLE);
			}
			// Only the first lock row hides the second icon.
			if(position == 0) {
				holder.iconIv2.setVisibility(View.GONE);
			} else {
				holder.iconIv2.setVisibility(View.VISIBLE);
			}
			holder.editBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
      				if(listener != null) {
						// Re-reads lockList at tap time, so the callback gets whatever lock is at
						// this position then.
						FingerLockInfo fingerLockInfo = lockList.get(position);
						listener.onEdit(fingerLockInfo);
					}
				}
			});
			holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null) {
						FingerLockInfo fingerLockInfo = lockList.get(position);
						listener.onDelete(fingerLockInfo);
					}
				}
			});
			holder.registerTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if(listener != null) {
						FingerLockInfo fingerLockInfo = lockList.get(position);
						listener.onRegisterId(fingerLockInfo);
					}
				}
			});
		}
		return convertView;



	}
	
	class FingerUserViewHolder {
		TextView nameTv;
		ImageView deleteBtn;
		ImageView editBtn;
		ImageView iconIv2;
		TextView registerTv;
		ImageView iconE;

	}
	/**
	 * Used only by list-mode buttons; while null, those taps do nothing.
	 */
	public void setListener(OnFingerActionListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Each callback receives the lock shown in the tapped row.
	 */
	public interface OnFingerActionListener {
		void onEdit(FingerLockInfo flockInfo);
		void onRegisterId(FingerLockInfo flockInfo);
		void onDelete(FingerLockInfo flockInfo);
	}

}
