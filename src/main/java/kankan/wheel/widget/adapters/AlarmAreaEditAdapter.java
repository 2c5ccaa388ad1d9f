/*
 * Shows AlarmAreaSetting entries as rows with a name label and delete, edit and link buttons,
 * reusing row views through a ViewHolder kept in each view's tag. Each button gets a touch
 * listener tied to the row's position. On ACTION_UP that listener reads the entry at that position
 * and hands it to WTWAT_SensorListActivity, which either shows a delete or edit popup or runs
 * assignSaveIndex. The mode string, set through setMode, decides during getView whether the row
 * shows only the link button, labelled from a string resource.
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
import android.widget.TextView;

import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.sylato.WTWAT_SensorListActivity;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AlarmAreaEditAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;
	private List<AlarmAreaSetting> items = null;
	private WTWAT_SensorListActivity activity;
	/**
	 * Starts empty and is compared with "Alarm" on every bind, so setting it to null makes getView
	 * throw a NullPointerException.
	 */
	private String mode = "";

	public String getMode() {
		return mode;
	}

	/**
	 * Affects only rows bound after this call; rows already on screen keep their buttons until
	 * getView runs for them again.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	public AlarmAreaEditAdapter(Context c, WTWAT_SensorListActivity listener,
			List<AlarmAreaSetting> items) {
		this.inflater = LayoutInflater.from(c);
		this.items = items;
		this.activity = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AlarmAreaSetting.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		synchronized (this) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater
						.inflate(R.layout.wtwlayout_setting_sersonlist_item,
								null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.btn_delet);
				holder.editButton = (ImageView) convertView
						.findViewById(R.id.btn_edit);
				holder.linkButton = (Button) convertView
						.findViewById(R.id.btn_liandong);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AlarmAreaSetting areaInfo = items.get(position);

			// The new listeners replace those a recycled view carried, so a reused row never
			// reports the entry it showed before.
			DeleteTouchListener deleteTouchListener = new DeleteTouchListener(
					position);
			holder.deleteButton.setOnTouchListener(deleteTouchListener);
			EditTouchListener editTouchListener = new EditTouchListener(
					position);
			holder.editButton.setOnTouchListener(editTouchListener);
			LinkTouchListener linkTouchListener = new LinkTouchListener(
					position);
			holder.linkButton.setOnTouchListener(linkTouchListener);

			// Only "Alarm" changes visibilities; in any other mode a view keeps whatever the
			// layout or an earlier Alarm-mode bind left, since nothing sets them back.
			if (mode.equals("Alarm")) {
				holder.deleteButton.setVisibility(View.GONE);
				holder.linkButton.setVisibility(View.VISIBLE);
				holder.editButton.setVisibility(View.GONE);
				holder.linkButton.setText(activity
						.getText(R.string.MyCameraFcammaxmaxproStringMix_TianJia));
			}
			// UTF-8 is always available in Java, so the catch is not expected to run; if it did,
			// the label would keep the previous row's text.
			try {
				holder.nameText
						.setText(new String(areaInfo.getName(), "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}
		return convertView;
	}

	private class EditTouchListener implements View.OnTouchListener {

		private int position;

		public EditTouchListener(int pos) {
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				AlarmAreaSetting areaInfo = items.get(position);
				activity.showEditPopup(areaInfo);
			}
			// Returning false leaves the touch unconsumed, so the button's own press handling
			// still runs.
			return false;
		}
	}

	private class DeleteTouchListener implements View.OnTouchListener {

		private int position;

		public DeleteTouchListener(int pos) {
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				AlarmAreaSetting areaInfo = items.get(position);
				activity.showDeletePopup(areaInfo);
			}
			return false;
		}
	}

	private class LinkTouchListener implements View.OnTouchListener {
		private int position;

		public LinkTouchListener(int pos) {
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				AlarmAreaSetting areaInfo = items.get(position);
				activity.assignSaveIndex(areaInfo);
			}
			return false;
		}
	}

	public final class ViewHolder {
		TextView nameText;
		ImageView deleteButton;
		ImageView editButton;
		Button linkButton;
	}
}
