/*
 * Binds recording time slots to rows that show the slot's text and an on/off switch image. Tapping
 * the switch flips the slot's enabled flag in the shared list and reports the new value to one
 * host. The list is the caller's own, so changes made anywhere show on the next redraw.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.WTWAT_RecodeTimeListActivity;
import com.sylato.WTWAT_RecodeTimeListInIpcActivity;
import com.sylato.util.AppLog;
import com.tutk.IOTC.RecordTimeSlot;
import com.dordenex.NVRIPC.R;

import java.util.List;

/**
 * Rows of RecordTimeSlot entries with a switch image. Callbacks go to host if it is set, otherwise to
 * ipcHost.
 */
public class TimeZoneListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private List<RecordTimeSlot> timeZones;
	private WTWAT_RecodeTimeListActivity host;
	private WTWAT_RecodeTimeListInIpcActivity ipcHost;

	public TimeZoneListAdapter(Context context,
			WTWAT_RecodeTimeListActivity host2, List<RecordTimeSlot> timeZones)
	{
		this.inflater = LayoutInflater.from(context);

		// Kept by reference; EnableClickListener writes enabled flags straight into it.
		this.timeZones = timeZones;
		this.host = host2;

	}

	/**
	 * The constructor always sets host, so ipcHost receives callbacks only when null was passed
	 * there.
	 */
	public void setIpcHost(WTWAT_RecodeTimeListInIpcActivity host)
	{
		this.ipcHost = host;
	}

	@Override
	public int getCount()
	{
		int len = timeZones.size();
		return len;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position, not the RecordTimeSlot.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent)
	{
		synchronized (this)
		{
			TimeZoneViewHolder holder = null;

			if (convertView == null)
			{

				holder = new TimeZoneViewHolder();

				convertView = inflater.inflate(R.layout.wtwlayout_timezone_item, null);

				holder.timeView = (TextView) convertView.findViewById(R.id.txtTimezonetime);
				holder.enableSwitch = (ImageView) convertView.findViewById(R.id.txtTimezonetime_enable_iv);
				holder.enableLayout = (RelativeLayout) convertView.findViewById(R.id.recordsetting_enable_change_rl);
				holder.dividerImage = (ImageView) convertView.findViewById(R.id.img_iv);

				convertView.setTag(holder);
			} else
			{
				holder = (TimeZoneViewHolder) convertView.getTag();
			}

			// The first row hides its divider image.
			if (position == 0)
			{
				holder.dividerImage.setVisibility(View.GONE);
			} else
			{

				holder.dividerImage.setVisibility(View.VISIBLE);
			}
			RecordTimeSlot sersonBean = timeZones.get(position);

			// A new listener on every bind ties the switch to the position the recycled row now
			// shows.
			EnableClickListener mEnableOnClickListener = new EnableClickListener(
					position);
			holder.enableSwitch.setOnClickListener(mEnableOnClickListener);
			if (sersonBean.isEnabled())
			{
				holder.enableSwitch
						.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
			} else
			{
				holder.enableSwitch
						.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
			}

			holder.timeView.setText(sersonBean.getText());
			return convertView;
		}

	}

	public final class TimeZoneViewHolder
	{
		ImageView enableSwitch, dividerImage;
		TextView timeView;
		RelativeLayout enableLayout;
	}

	private class EnableClickListener implements View.OnClickListener
	{
		private int position;

		public EnableClickListener(int pos)
		{
			this.position = pos;
		}

		@Override
		public void onClick(View v)
		{

			// isDisabled holds the slot's new enabled value. Example: a slot with enabled true
			// gives isDisabled false, setEnabled(false), and the host receives false. Nothing is
			// redrawn here, so the switch image changes only when the list is bound again.
			RecordTimeSlot sersonBean = timeZones.get(position);
			boolean isDisabled = !sersonBean.isEnabled();
			// sersonBean is the same object as timeZones.get(position), so the log line below
			// already shows the new state.
			timeZones.get(position).setEnabled(isDisabled);
			AppLog.logVerbose("deviceinfo", "position =" + position
					+ "   sersonBean.enable = " + sersonBean.isEnabled());
			if (host != null)
			{
				host.setSegmentChecked(sersonBean, position, isDisabled);
			} else if (ipcHost != null)
			{
				ipcHost.updateSlot(sersonBean, position, isDisabled);
			}
		}
	}
}
