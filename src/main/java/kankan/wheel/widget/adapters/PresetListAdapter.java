/*
 * Shows a list of ListEntry presets, each row with delete, edit and linkage buttons whose touches
 * call back into the hosting screen. At touch time the host is checked against
 * WTWAT_PresetListActivity and WTWAT_PresetListInIpcActivity, and each button calls a different
 * method on each type. Any other host type gets no callback. Each listener is bound with its row's
 * position and reads the entry from the shared list only when the finger lifts.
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

import com.sylato.WTWAT_PresetListActivity;
import com.sylato.WTWAT_PresetListInIpcActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ListEntry;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.util.List;

public class PresetListAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	/**
	 * The caller's list itself, not a copy, so adds or removes made there change the rows after
	 * the next notify.
	 */
	private List<ListEntry> presets;

	private BaseActivity host;

	public PresetListAdapter(Context context, BaseActivity act,
			List<ListEntry> login_data)
	{
		this.inflater = LayoutInflater.from(context);

		this.presets = login_data;
		this.host = act;

	}

	@Override
	public int getCount()
	{
		return presets.size();
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the position rather than the ListEntry, so a caller gets an Integer back, not
		// the entry.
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
		// Binding runs under the adapter's own lock.
		synchronized (this)
		{
			PresetViewHolder holder = null;

			if (convertView == null)
			{

				holder = new PresetViewHolder();

				convertView = inflater.inflate(R.layout.wtwlayout_setting_alarmlist_item, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btn_delet);
				holder.editButton = (Button) convertView.findViewById(R.id.btn_edit);
				holder.linkageButton = (Button) convertView.findViewById(R.id.btn_liandong);
				holder.dividerImage = (ImageView) convertView.findViewById(R.id.img_iv);
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.list_item_ll);
				holder.statusView = (TextView) convertView
						.findViewById(R.id.alam_enable_tv);

				convertView.setTag(holder);
			} else
			{
				holder = (PresetViewHolder) convertView.getTag();
			}

			// The first row hides its divider image.
			if (position == 0)
			{
				holder.dividerImage.setVisibility(View.GONE);
			} else
			{

				holder.dividerImage.setVisibility(View.VISIBLE);
			}
			// New listeners are created on every bind, so a recycled row acts on the position it
			// is now showing.
			ListEntry sersonBean = presets.get(position);
			DeleteTouchListener mDeleteTouchListener = new DeleteTouchListener(
					position);
			holder.deleteButton.setOnTouchListener(mDeleteTouchListener);

			EditTouchListener mEditTouchListener = new EditTouchListener(
					position);
			holder.editButton.setOnTouchListener(mEditTouchListener);

			LinkageTouchListener mLinktouchlistener = new LinkageTouchListener(
					position);
			holder.linkageButton.setOnTouchListener(mLinktouchlistener);
			holder.linkageButton.setVisibility(View.VISIBLE);

			// The linkage listener is also set on the row layout, so lifting a finger on the row
			// gives the same callback as the linkage button. Because it returns false, the row's
			// click listener still runs.
			holder.itemLayout.setOnTouchListener(mLinktouchlistener);
			holder.itemLayout.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					AppLog.logVerbose("test", "313333222222222222233333333333");

				}
			});
			// Every row gets the same status text, whatever its entry holds.
			holder.statusView.setText(host.getText(
					R.string.MyCameraFcammaxmaxproStringMix_YuZhiWeiDiaoYong));

			// If getTitle throws, the trace is printed and the name view keeps the text it had,
			// which on a recycled row is the previous entry's name.
			try
			{
				String title = sersonBean.getTitle();
				holder.nameView.setText(title);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return convertView;
		}

	}

	public final class PresetViewHolder
	{
		ImageView dividerImage;
		TextView nameView;
		TextView statusView;
		Button deleteButton, editButton, linkageButton;
		RelativeLayout itemLayout;
	}

	/**
	 * On ACTION_UP, passes this row's entry to setSelectedPreset on either host type. Returning
	 * false leaves the event unconsumed, so the button's normal touch and click handling still
	 * runs.
	 */
	private class DeleteTouchListener implements View.OnTouchListener
	{
		private int position;

		public DeleteTouchListener(int pos)
		{
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				ListEntry sersonBean = presets.get(position);
				if (host instanceof WTWAT_PresetListActivity)
				{
					((WTWAT_PresetListActivity) host)
							.setSelectedPreset(sersonBean);
				}
				if (host instanceof WTWAT_PresetListInIpcActivity)
				{
					((WTWAT_PresetListInIpcActivity) host)
							.setSelectedPreset(sersonBean);
				}
			}
			return false;
		}

	}

	/**
	 * Same pattern, but the two hosts take the entry through different methods, setEditingPreset
	 * and setPresetInfo.
	 */
	private class EditTouchListener implements View.OnTouchListener
	{
		private int position;

		public EditTouchListener(int pos)
		{
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{

				ListEntry sersonBean = presets.get(position);
				if (host instanceof WTWAT_PresetListActivity)
				{
					((WTWAT_PresetListActivity) host)
							.setEditingPreset(sersonBean);
				}
				if (host instanceof WTWAT_PresetListInIpcActivity)
				{
					((WTWAT_PresetListInIpcActivity) host)
							.setPresetInfo(sersonBean);
				}
			}
			return false;
		}

	}

	/**
	 * Same pattern, calling openEditActivity or openEditAlarmArea with this row's entry, depending
	 * on the host type.
	 */
	private class LinkageTouchListener implements View.OnTouchListener
	{
		private int position;

		public LinkageTouchListener(int pos)
		{
			this.position = pos;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				AppLog.logVerbose("test", "31333333333333333");

				ListEntry sersonBean = presets.get(position);
				if (host instanceof WTWAT_PresetListActivity)
				{
					((WTWAT_PresetListActivity) host)
							.openEditActivity(sersonBean);
				}
				if (host instanceof WTWAT_PresetListInIpcActivity)
				{
					((WTWAT_PresetListInIpcActivity) host)
							.openEditAlarmArea(sersonBean);
				}
			}
			return false;
		}

	}

}
