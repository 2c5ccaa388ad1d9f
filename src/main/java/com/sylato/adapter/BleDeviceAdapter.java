/*
 * Backs a list view of scanned Bluetooth LE devices. setDevices copies the caller's list and
 * triggers a redraw. getView then binds each copied device to a recycled row that holds its name,
 * its MAC text and an added marker. The adapter keeps its own list, so later changes to the
 * caller's list do not show until setDevices is called again.
 */
package com.sylato.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clj.fastble.data.BleDevice;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class BleDeviceAdapter extends BaseAdapter {
    private Context context;
    /**
     * Adapter-owned copy of the devices. getCount, getItem and getView all read this list, not the
     * caller's.
     */
    private List<BleDevice> devices = new ArrayList<>();
    final private int requestCode = 1111;

    public BleDeviceAdapter(Context context) {
        this.context = context;
    }


    /**
     * Copies the elements one by one instead of keeping the passed reference. An empty list gives
     * zero rows, and a null argument throws after the list has already been cleared.
     */
    public void setDevices(List<BleDevice> devices) {
        this.devices.clear();
        for (int i = 0; i < devices.size(); i++) {
            this.devices.add(devices.get(i));
        }
        BleDeviceAdapter.this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        // A position past the end returns the boxed Integer 0 instead of a device, so a caller
        // that casts the result to BleDevice must check the position first.
        if (position < devices.size()) {
            return devices.get(position);
        } else return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BleDeviceViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. The holder caches the child lookups
        // in the view's tag, so later binds skip findViewById.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_lan_search_ipc_list, null);
            viewHolder = new BleDeviceViewHolder();
            viewHolder.deviceNameTv = convertView.findViewById(R.id.deivce_name_tv);
            viewHolder.chooseImg = convertView.findViewById(R.id.choose_iv);
            viewHolder.macTv = convertView.findViewById(R.id.deivce_ip_tv);
            viewHolder.hasAddTv = convertView.findViewById(R.id.has_add_iv);
            viewHolder.itemRoot = convertView.findViewById(R.id.item_root);
            viewHolder.itemRootIv = convertView.findViewById(R.id.item_root_iv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (BleDeviceViewHolder) convertView.getTag();
        }
        BleDevice device = devices.get(position);
        // Both root views are forced visible on every bind, because a recycled row may come from
        // any earlier position.
        viewHolder.itemRoot.setVisibility(View.VISIBLE);
        viewHolder.itemRootIv.setVisibility(View.VISIBLE);
        if (device != null) {
            String name = device.getName();
            // A null or empty name falls back to a string resource, so the row never shows a blank
            // name.
            if (name == null || StringUtils.isEmpty(name)) {
                viewHolder.deviceNameTv.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_WeiZhi2));
            } else {
                viewHolder.deviceNameTv.setText(device.getName());
            }
            viewHolder.deviceNameTv.setTextColor(0);
            viewHolder.deviceNameTv.setTextColor(context.getResources().getColor(R.color.txt_black));
            viewHolder.macTv.setText("MAC:" + device.getMac());
            // The added flag is read from the BleDevice itself. Both branches set the visibility,
            // so a recycled row never keeps the previous device's marker.
            if (device.added) {
                viewHolder.hasAddTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.hasAddTv.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Child views are found once when the row is inflated and reused for every later bind through
     * the view's tag.
     */
    class BleDeviceViewHolder {
        LinearLayout itemContainer;
        TextView deviceNameTv;
        TextView macTv;
        TextView hasAddTv;
        ImageView chooseImg;
        LinearLayout itemRoot;
        ImageView itemRootIv;
    }
}
