/*
 * Shows one bold black line per camera item, using the item's name.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.CameraItem;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;

public class SoftApListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<CameraItem> items;

	/**
	 * A null list is replaced with an empty one, so getCount never sees null.
	 */
	public SoftApListAdapter(Context c, ArrayList<CameraItem> items) {
		this.inflater = LayoutInflater.from(c);
		if (items != null) {
			this.items = items;
		} else {
			this.items = new ArrayList<CameraItem>();
		}

	}

	@Override
	public int getCount() {
		if (items != null) {
			return items.size();
		}
		return 0;
	}

	@Override
	public CameraItem getItem(int position) {
		// Returns null for an empty list; otherwise position must be in range.
		if (items != null && items.size() > 0) {
			return items.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final CameraItem item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against the parent without attaching gives the row the parent's layout
			// parameters.
			convertView = inflater.inflate(R.layout.wtwlayout_item_softap_list, parent, false);
			holder.eventText = (TextView) convertView.findViewById(R.id.event);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		holder.eventText.setText(item.name);
		// Bold and black are set on every bind, so a recycled row never keeps other styling.
		holder.eventText.setTypeface(null, Typeface.BOLD);
		holder.eventText.setTextColor(Color.BLACK);

		
		return convertView;
	}

	final class ViewHolder {

		public TextView eventText;

	}

}
