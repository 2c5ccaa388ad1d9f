/*
 * Shows a device's push-note settings as a list, one row per SensorInfo with its name, an on/off
 * switch image and a divider. setNotes replaces the adapter's own list and refreshes the view, and
 * getView binds each row through a cached NoteHolder. Tapping a row's switch passes the device id
 * and that row's sensor to the registered OnNoteSwitchListener, and the adapter does not change
 * the sensor itself.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.SensorInfo;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and never replaced, only cleared and refilled, so a caller changing its
	 * own list later has no effect until setNotes is called again.
	 */
	private List<SensorInfo> notes = new ArrayList<SensorInfo>();
	private Context context;
	private String deviceId;
	private OnNoteSwitchListener clickListener;
	
	public NoteListAdapter(Context context, String deviceId) {
		super();
		this.context = context;
		this.deviceId = deviceId;
	}
	
	public void setOnNoteSwitchListener(OnNoteSwitchListener listener){
		clickListener = listener;
	}
	
	/**
	 * Copies the given entries rather than keeping the caller's list, then notifies the ListView
	 * to rebind every visible row.
	 */
	public void setNotes(List<SensorInfo> notes){
		this.notes.clear();
		this.notes.addAll(notes);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.notes.size();
	}

	@Override
	public Object getItem(int position) {
		return this.notes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids do not stay with a sensor when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoteHolder holder;
		// A recycled row already carries its NoteHolder as its tag, so inflating and view lookups
		// happen only for new rows.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_push_note, null);
			holder = new NoteHolder();
			holder.nameText = (TextView) convertView.findViewById(R.id.note_name);
			holder.switchImage = (ImageView) convertView.findViewById(R.id.switch_img);
			holder.divider = convertView.findViewById(R.id.fg_iv);
			convertView.setTag(holder);
		}else {
			holder = (NoteHolder) convertView.getTag();
		}
		final SensorInfo sensor = notes.get(position);
		AppLog.logCaller(" mNoteInfoData.cSensorName:"+sensor.cSensorName);
		holder.nameText.setText(sensor.cSensorName);
		// Any positive fgDisplayPush shows the switch as on, and zero or a negative value shows it
		// as off.
		if (sensor.fgDisplayPush >0) {
			holder.switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
		}else {
			holder.switchImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
		}
		
		// A new listener is set on every bind, so a recycled row reports the sensor it now shows
		// rather than the one it first showed. clickListener must be set before any tap, because
		// it is called without a null check.
		holder.switchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickListener.onNoteSwitched(deviceId, sensor);
			}
		});
		
		// Both branches are needed because rows are recycled. With 3 notes, position 2 hides the
		// divider and positions 0 and 1 show it.
		if (position == notes.size()-1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	class NoteHolder{
		TextView nameText;
		ImageView switchImage;
		View divider;
	}
	
	public interface OnNoteSwitchListener{
		public void onNoteSwitched(String deviceId, SensorInfo sensor);
	}

}
