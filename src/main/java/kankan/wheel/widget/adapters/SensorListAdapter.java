/*
 * Lists alarm sensor settings by name and forwards touches on each row to the owning
 * WTWAT_SensorListActivity. Each bind attaches fresh touch listeners that store only the row
 * position and look the sensor up in the shared list when a touch ends, so they act on whatever
 * sits at that index at that moment. The delete and link buttons are hidden on every bind, while
 * the row itself and the edit button stay touchable.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.WTWAT_SensorListActivity;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.List;
import com.tutk.IOTC.packet.AlarmAreaSetting;

public class SensorListAdapter extends BaseAdapter{

	private WTWAT_SensorListActivity activity;
	private LayoutInflater inflater = null;
	private List<AlarmAreaSetting> sensors;

	/**
	 * The sensor list is kept by reference and must not be null, since getCount reads its size
	 * directly.
	 */
	public SensorListAdapter(Context context,WTWAT_SensorListActivity activity, List<AlarmAreaSetting> sensors) {
		this.inflater = LayoutInflater.from(context);
		this.sensors = sensors;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return sensors.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the sensor.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The whole bind runs while holding the adapter's own lock.
		synchronized (this) {
			SensorViewHolder holder = null;
			if (convertView == null) {
				holder = new SensorViewHolder();
				convertView = inflater.inflate(R.layout.wtwlayout_setting_sersonlist_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (ImageView) convertView.findViewById(R.id.btn_delet);
				holder.editButton = (ImageView) convertView.findViewById(R.id.btn_edit);
				holder.linkButton = (Button) convertView.findViewById(R.id.btn_liandong);
				holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.list_item_ll);
				convertView.setTag(holder);
			} else {
				holder = (SensorViewHolder) convertView.getTag();
			}
			
			final AlarmAreaSetting sensor = sensors.get(position);
				
			DeleteTouchListener deleteTouchListener = new DeleteTouchListener(position);
			holder.deleteButton.setOnTouchListener(deleteTouchListener);
			holder.deleteButton.setVisibility(View.GONE);

			EditTouchListener editTouchListener = new EditTouchListener(position);
			holder.editButton.setOnTouchListener(editTouchListener);
			
			LinkageTouchListener linkageTouchListener = new LinkageTouchListener(position);
			holder.linkButton.setOnTouchListener(linkageTouchListener);
			holder.linkButton.setVisibility(View.GONE);
			
			// The row shares the link listener, so lifting a finger anywhere on the row calls
			// assignSaveIndex for this sensor.
			holder.itemLayout.setOnTouchListener(linkageTouchListener);
			
			holder.nameText.setText(StringUtils.toDisplayString(sensor.getName()));
			return convertView;
		}
	}

	private class DeleteTouchListener implements View.OnTouchListener {

		private int position;

		public DeleteTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Acts only on ACTION_UP and returns false, leaving the touch unconsumed so the view's
			// own touch handling still runs; the edit and link listeners follow the same rule.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final AlarmAreaSetting sensor = sensors.get(position);
				activity.showDeletePopup(sensor);
			}
			return false;
		}

	}
	
	private class EditTouchListener implements View.OnTouchListener{

        private int position;
		
		public EditTouchListener(int position){
			this.position = position;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_UP){
				final AlarmAreaSetting sensor = sensors.get(position);
				activity.showEditPopup(sensor);
			}
			return false;
		}
		
	}
	
	private class LinkageTouchListener implements View.OnTouchListener{

		private int position;

		public LinkageTouchListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final AlarmAreaSetting sensor = sensors.get(position);
				activity.assignSaveIndex(sensor);
			}
			return false;
		}
	}

	public final class SensorViewHolder {
		RelativeLayout itemLayout;
		TextView nameText;
		ImageView deleteButton;
		ImageView editButton;
		Button linkButton;
	}

}
