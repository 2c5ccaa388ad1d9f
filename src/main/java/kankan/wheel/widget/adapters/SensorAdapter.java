package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IOTCProtocol;
import com.sylato.WTWAT_EditAlarmAreaIpcActivity;
import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Lists sensors by name. With showCheck, each row shows the sensor's checked state and a tap flips
 * it and hands the sensor to the alarm-area editor.
 */
public class SensorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<IOTCProtocol.SensorInfo> sensors;
    private BaseActivity owner;
    private boolean showCheck;

    public SensorAdapter(Context context, BaseActivity owner, List<IOTCProtocol.SensorInfo> sensors) {
        this.inflater = LayoutInflater.from(context);
        this.owner = owner;
        this.sensors = sensors;
    }

    public SensorAdapter(Context context, BaseActivity owner, List<IOTCProtocol.SensorInfo> sensors,
                         boolean showCheck, boolean editable) {
        this(context, owner, sensors);
        this.showCheck = showCheck;
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        return sensors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.wtwlayout_item_sensorlist_check, null);
        }
        final IOTCProtocol.SensorInfo sensor = sensors.get(position);
        final ImageView checkState = (ImageView) convertView.findViewById(R.id.check_state);
        ((TextView) convertView.findViewById(R.id.tv_sensor_name))
                .setText(new String(sensor.getName(), StandardCharsets.UTF_8).trim());
        checkState.setVisibility(showCheck && sensor.checked ? View.VISIBLE : View.GONE);
        RelativeLayout item = (RelativeLayout) convertView.findViewById(R.id.item_rl);
        item.setOnClickListener(showCheck ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sensor.checked = !sensor.checked;
                checkState.setVisibility(sensor.checked ? View.VISIBLE : View.GONE);
                if (owner instanceof WTWAT_EditAlarmAreaIpcActivity) {
                    ((WTWAT_EditAlarmAreaIpcActivity) owner).setSensorChecked(sensor, sensor.checked);
                }
            }
        } : null);
        return convertView;
    }
}
