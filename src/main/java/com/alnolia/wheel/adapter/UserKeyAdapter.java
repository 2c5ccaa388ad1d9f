/*
 * Lists the user keys recorded for one device, one LogRecord per row, with its device name, an
 * identifier line and an on/off switch. setKeys replaces the adapter's own list and refreshes it,
 * and getView binds each row through a cached UserKeyHolder. Tapping the switch hands the device
 * id and the row's record to OnUserKeySwitchListener, and the record is not changed here.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.LogRecord;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class UserKeyAdapter extends BaseAdapter {

	private List<LogRecord> keys = new ArrayList<LogRecord>();
	private Context context;
	private String deviceId;
	private OnUserKeySwitchListener listener;

	public UserKeyAdapter(Context context, String deviceId) {
		super();
		this.context = context;
		this.deviceId = deviceId;
	}
	
	public void setOnUserKeySwitchListener(OnUserKeySwitchListener listener){
		this.listener = listener;
	}

	/**
	 * Copies the entries into the adapter's own list, so the caller's list can change freely
	 * afterwards.
	 */
	public void setKeys(List<LogRecord> keys) {
		this.keys.clear();
		this.keys.addAll(keys);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.keys.size();
	}

	@Override
	public Object getItem(int position) {
		return this.keys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserKeyHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wtwlayout_item_userkey, null);
			holder = new UserKeyHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.note_name);
			holder.detailText = (TextView)convertView.findViewById(R.id.note_name2);
			holder.switchImage = (ImageView) convertView
					.findViewById(R.id.switch_img);
			holder.divider = convertView.findViewById(R.id.fg_iv);
			convertView.setTag(holder);
		} else {
			holder = (UserKeyHolder) convertView.getTag();
		}
		final LogRecord record = keys.get(position);
		holder.nameText.setText(record.getDeviceName());
		
		// The match ignores case, so a name such as "my Android phone" shows "MAC:  " followed by
		// the upper-cased getMac value. Any other name shows "UUID:  " with getMac unchanged.
		if (record.getDeviceName().toUpperCase(Locale.ROOT).contains("ANDROID")) {
			holder.detailText.setText("MAC:  "+record.getMac().toUpperCase());
		}else{
			holder.detailText.setText("UUID:  "+record.getMac());
		}
		// A level above zero shows the switch as on, and zero or a negative level shows it as off.
		if (record.getLevel() > 0) {
			holder.switchImage
					.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		} else {
			holder.switchImage
					.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}

		// The listener is set on every bind, so recycled rows report their current record.
		// setOnUserKeySwitchListener must be called before any tap, because listener is used
		// without a null check.
		holder.switchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onUserKeySwitched(deviceId, record);
			}
		});

		// Only the last row hides its divider. With 4 keys, position 3 is GONE and the rest are
		// VISIBLE, and both branches are set because rows are recycled.
		if (position == keys.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class UserKeyHolder {
		TextView nameText;
		TextView detailText;
		ImageView switchImage;
		View divider;
	}

	public interface OnUserKeySwitchListener {
		public void onUserKeySwitched(String deviceId, LogRecord record);

	}

}
