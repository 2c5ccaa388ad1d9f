/*
 * Lists camera devices with their online state and a radio button that mirrors each device's
 * checked flag. setDevices copies the device references in and refreshes. Tapping a row flips
 * checked on the CameraDevice object itself, so the caller's objects carry the selection. If the
 * device's unavailable flag is set, the tap shows a short toast and changes nothing.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter {
    private Context context;
    private List<CameraDevice> devices = new ArrayList<>();

    public DeviceListAdapter(Context context) {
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
    public View getView(final int location, View view, ViewGroup viewGroup) {
        DeviceHolder holder = null;
        if (view == null) {
            holder = new DeviceHolder();
            view = View.inflate(context, R.layout.wtwlayout_item_devicelist_sendvoice, null);
            holder.nameView=(TextView)view.findViewById(R.id.tv_device_name);
            holder.stateRadio=(RadioButton)view.findViewById(R.id.rb_state);
            view.setTag(holder);
        } else {
            holder = (DeviceHolder) view.getTag();
        }
        // Every item comes from the copied device list, so the cast to CameraDevice holds for
        // every position below getCount.
        final CameraDevice dev = (CameraDevice) getItem(location);
        // Offline devices hide the radio button with INVISIBLE rather than GONE, so the row keeps
        // its layout space. In both cases the name is followed by a tab and a bracketed status
        // string.
        if (dev.online) {
            holder.stateRadio.setVisibility(View.VISIBLE);
            holder.nameView.setText(dev.displayName+"\t("+context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian)+")");
        } else {
            holder.stateRadio.setVisibility(View.INVISIBLE);
            holder.nameView.setText(dev.displayName+"\t("+context.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian)+")");
        }
        if(dev.checked){
            holder.stateRadio.setChecked(true);
        }else{
            holder.stateRadio.setChecked(false);
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
            	
            	// Checked before the toggle, so an unavailable device keeps whatever checked value
            	// it had.
            	if(dev.unavailable){
            		MessageUtil.showShortToast(context, context.getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX));
            		return;
            	}

                // Changes the shared CameraDevice and then redraws all rows, which rebinds this
                // row's radio button from the new flag.
                dev.checked = !dev.checked;
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class DeviceHolder {
        TextView nameView;
        View dividerView;
        RadioButton stateRadio;
        LinearLayout leftLayout;
        LinearLayout rightLayout;
    }
}
