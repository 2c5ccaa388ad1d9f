/*
 * Shows a list of camera devices, each row with a type icon, the device name and an on/off switch
 * image. setDevices copies the given list into the adapter's own list and refreshes. getView reads
 * that copy by position, so later changes to the caller's list do not show until setDevices is
 * called again. Rows are recycled through a holder kept in the view tag. The adapter only sets
 * images and text and attaches no click handling.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSwitchListAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and refilled in place by setDevices rather than reassigned, so getCount
     * and getView read the latest copy.
     */
    private List<CameraDevice> devices = new ArrayList<>();
    private Context context;

    public DeviceSwitchListAdapter(Context context) {
        this.context = context;
    }

    public void setDevices(List<CameraDevice> devices) {
        this.devices.clear();
        this.devices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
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
        // A new row is inflated and its three child views are looked up once. A recycled row gets
        // them back from its tag, so each view is set again below to clear the previous device's
        // look.
        DeviceListHolder holder = null;
        if (convertView == null) {
            holder = new DeviceListHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_keeperplus_scenes,
                    null);
            holder.deviceImage = convertView.findViewById(R.id.device_img);
            holder.nameText = convertView.findViewById(R.id.device_name_tv);
            holder.controlImage = convertView.findViewById(R.id.control_img);
            convertView.setTag(holder);
        } else {
            holder = (DeviceListHolder) convertView.getTag();
        }
        CameraDevice device = devices.get(position);
        // hasDoorbell takes precedence over getDeviceKind, so a doorbell device of kind 1 still
        // gets the menling pair. Within each pair, switchOff picks the off variant: kind 1 without
        // a doorbell and with switchOff true gives yinyueoff.
        if (device.hasDoorbell) {
            if (device.switchOff) {
                holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_menlingoff);
            } else {
                holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_menling);
            }
        } else {
            // Any kind other than 1, such as 0 or 2, falls to the shebei pair.
            int kind = device.getDeviceKind();
            if (kind == 1) {
                if (device.switchOff) {
                    holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_yinyueoff);
                } else {
                    holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_yinyue);
                }
            } else {
                if (device.switchOff) {
                    holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_shebeioff);
                } else {
                    holder.deviceImage.setImageResource(R.drawable.wtwsrcimage_keeperlive_main2_shebei);
                }
            }
        }
        holder.nameText.setText(device.name);
        // The switch image follows the same switchOff flag that chose the icon variant above.
        if (device.switchOff) {
            holder.controlImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_off);
        } else {
            holder.controlImage.setImageResource(R.drawable.wtwsrcimage_setting_switch_on);
        }
        return convertView;
    }

    class DeviceListHolder {
        ImageView deviceImage;
        ImageView controlImage;
        TextView nameText;
    }
}
