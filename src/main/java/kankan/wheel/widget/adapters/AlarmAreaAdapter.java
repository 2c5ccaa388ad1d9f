package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.tutk.IOTC.packet.AlarmAreaSetting;
import com.sylato.WTWAT_AlarmAreaListActivity;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.List;

/**
 * Lists alarm areas by name; each row's delete, rename and arm buttons call back into the activity.
 */
public class AlarmAreaAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final WTWAT_AlarmAreaListActivity activity;
	private final List<AlarmAreaSetting> areas;

	public AlarmAreaAdapter(Context context, WTWAT_AlarmAreaListActivity activity, List<AlarmAreaSetting> areas) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		return areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wtwlayout_setting_sersonlist_item, null);
		}
		final AlarmAreaSetting area = areas.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(StringUtils.toDisplayString(area.getName()));
		convertView.findViewById(R.id.btn_delet).setOnClickListener(v -> activity.showDeleteAlarm(area));
		convertView.findViewById(R.id.btn_edit).setOnClickListener(v -> activity.showRenameDialog(area));
		Button arm = (Button) convertView.findViewById(R.id.btn_liandong);
		arm.setText(area.getPreset() == 1 ? R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang : R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang);
		arm.setOnClickListener(v -> {
			activity.toggleAlarm(area);
			notifyDataSetChanged();
		});
		return convertView;
	}
}
