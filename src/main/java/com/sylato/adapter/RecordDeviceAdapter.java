package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per NVR channel: its name and channel, and its recording mode (0 off, 1 motion, 2 alarm,
 * 3 motion and alarm, 4 to 6 all day with motion, alarm or both).
 */
public class RecordDeviceAdapter extends BaseAdapter {
    private Context context;
    private List<?> devices = new ArrayList<Object>();

    public RecordDeviceAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<?> devices) {
        this.devices = devices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices == null ? 0 : devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_record_device, null);
        }
        CameraDevice device = (CameraDevice) devices.get(position);
        ((TextView) convertView.findViewById(R.id.record_device_name_tv)).setText(device.alias + " ("
                + context.getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao) + device.getChannel() + ")");
        ((TextView) convertView.findViewById(R.id.record_device_mode_tv)).setText(modeText(device.getRecordMode()));
        return convertView;
    }

    private String modeText(int mode) {
        String motion = context.getString(R.string.MyCameraFcammaxmaxproStringMix_YiDongZhenCe);
        String alarm = context.getString(R.string.MyCameraFcammaxmaxproStringMix_BaoJingLuXiang);
        String allDay = context.getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou);
        switch (mode) {
            case 1:
                return motion;
            case 2:
                return alarm;
            case 3:
                return motion + "+" + alarm;
            case 4:
                return allDay + "+" + motion;
            case 5:
                return allDay + "+" + alarm;
            case 6:
                return allDay + "+" + motion + "+" + alarm;
            default:
                return context.getString(R.string.MyCameraFcammaxmaxproStringMix_GuanBi);
        }
    }
}
