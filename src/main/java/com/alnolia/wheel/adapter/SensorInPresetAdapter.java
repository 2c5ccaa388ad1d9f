/*
 * Lists sensors so the user can pick which ones belong to a preset, with a check icon on each
 * selected row. setSensors loads a copy of the list and toggleCheck flips one sensor's checked
 * flag, and both refresh the list. A row tap does not change the flag itself. It only reports the
 * position to OnSensorCheckListener, as unselected if the sensor is checked now and as selected if
 * not, and the listener decides whether to call toggleCheck.
 */
package com.alnolia.wheel.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import com.tutk.IOTC.IOTCProtocol;

public class SensorInPresetAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<IOTCProtocol.SensorInfo> sensors = new ArrayList<IOTCProtocol.SensorInfo>();
	private OnSensorCheckListener listener;
	
	public SensorInPresetAdapter(Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Flips the flag on the stored SensorInfo object itself. pos must be a valid index into the
	 * current list, or get throws.
	 */
	public void toggleCheck(int pos){
		this.sensors.get(pos).checked = !sensors.get(pos).checked;
		Log.i("ttt", "SensorInPresetAdapter.java (2 matches)=========");
		notifyDataSetChanged();
	}
	
	/**
	 * Clears the adapter's list and copies the given entries into it. The SensorInfo objects are
	 * shared, so toggleCheck changes the caller's objects too.
	 */
	public void setSensors(List<IOTCProtocol.SensorInfo> sensors) {
		this.sensors.clear();
		this.sensors.addAll(sensors);
		Log.i("ttt", "SensorInPresetAdapter.java (2 matches)");
		notifyDataSetChanged();
	}
	
	public void setOnSensorCheckListener(OnSensorCheckListener listener){
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return sensors==null?0:sensors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the SensorInfo, so callers that want the sensor must look it
		// up themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Binding holds this adapter's lock for the whole step, from finding the holder to setting
		// the click listener.
		synchronized(this){

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();  
				convertView = inflater.inflate(R.layout.wtwlayout_item_sensorlist_check, null); 
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_sensor_name); 
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_rl);
				holder.checkIcon = (ImageView)convertView.findViewById(R.id.check_state);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			final IOTCProtocol.SensorInfo sensor = sensors.get(position);
			holder.nameText.setText(new String(sensor.getName()));
			
			// The check icon is GONE rather than INVISIBLE when the sensor is unchecked.
			if(sensor.checked){
				holder.checkIcon.setVisibility(View.VISIBLE);
			}else{
				holder.checkIcon.setVisibility(View.GONE);
			}

			// The handler reads sensor.checked at tap time, not at bind time, so a toggleCheck
			// made after binding decides which callback fires. No callback fires while no listener
			// is set.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						if (sensor.checked) {
							listener.onSensorUnselected(position);
						}else {
							listener.onSensorSelected(position);
						}
					}
				}
			});
		}
		return convertView;
	}
	
	public final class ViewHolder{  
	    TextView nameText;  
	    RelativeLayout itemLayout;
	    ImageView checkIcon;
	}
	
	public interface OnSensorCheckListener{
		public void onSensorUnselected(int position);
		public void onSensorSelected(int position);
	}

}
