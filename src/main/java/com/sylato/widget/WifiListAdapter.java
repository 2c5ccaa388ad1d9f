/*
 * Lists Wi-Fi entries held as RangeSetting objects and lets the user mark one of them. Each row
 * shows the name with maxValue as a percentage, and a tick when enabled is set. A tap clears
 * enabled on every entry, sets it on the tapped one, passes that entry to the host activity and
 * redraws. velbeVoMode decides which activity class the context is cast to, and readOnly turns row
 * taps off.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.RangeSetting;
import com.sylato.keeperap.WTWAT_keerperApDeviceWifiListActivity;
import com.sylato.yilianap.WTWAT_VelbeVoSelectWifiActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds references to the caller's RangeSetting objects, so the enabled flags written on a tap
     * are visible to whoever supplied them.
     */
    private List<RangeSetting> wifiList = new ArrayList<>();
    /**
     * Read only inside getView, so a change takes effect for rows bound after it.
     */
    private boolean readOnly;

    public WifiListAdapter(Context ctx) {
        context = ctx;
    }

    /**
     * Decides which activity type context is cast to on click. Context must be a
     * WTWAT_VelbeVoSelectWifiActivity when this is true and a WTWAT_keerperApDeviceWifiListActivity
     * otherwise.
     */
    public void setVelbeVoMode(boolean velbeVoMode) {
        this.velbeVoMode = velbeVoMode;
    }

    private boolean velbeVoMode;

    public void setWifiList(List<RangeSetting> list) {
        wifiList.clear();
        wifiList.addAll(list);
        notifyDataSetChanged();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * There is no notify here. Call it before the list draws, or refresh afterwards, or rows
     * already on screen keep their old click behaviour.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    public int getCount() {
        return wifiList.size();
    }

    @Override
    public Object getItem(int pos) {
        return wifiList.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup viewGroup) {
        WifiViewHolder holder = null;
        if (convertView == null) {
            holder = new WifiViewHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_keerper_ap_wifi, null);
            holder.selectImage = (ImageView) convertView.findViewById(R.id.cur_select_img);
            holder.divider = convertView.findViewById(R.id.line222);
            holder.nameText = (TextView) convertView.findViewById(R.id.gateway_name_tv);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_layout);
            convertView.setTag(holder);
        } else {
            holder = (WifiViewHolder) convertView.getTag();
        }

        final RangeSetting wifi = wifiList.get(pos);
        // Only the last row hides its divider, and the others show it again after recycling.
        if (pos == wifiList.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        if (wifi.enabled) {
            holder.selectImage.setVisibility(View.VISIBLE);
        } else {
            holder.selectImage.setVisibility(View.GONE);
        }
        // For example, name "Home" with maxValue 80 shows as "Home(80%)".
        holder.nameText.setText(wifi.name + "(" + wifi.maxValue + "%)");
        if (!readOnly) {
            // The listener is set or cleared on every bind because recycled row views may have
            // been bound under the other mode.
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //先全部置否
                    for (RangeSetting ap : wifiList) {
                        ap.enabled = false;
                    }
                    // Every entry was just set to false, so this toggle always ends true. Tapping
                    // the already-ticked entry keeps it ticked.
                    wifi.enabled = !wifi.enabled;
                    // The entry is stored on the activity before its follow-up method runs, so
                    // that method sees the new selection.
                    if (velbeVoMode) {
                        ((WTWAT_VelbeVoSelectWifiActivity) context).selectedAp = wifi;
                        ((WTWAT_VelbeVoSelectWifiActivity) context).restoreSelectedWifi();
                    } else {
                        ((WTWAT_keerperApDeviceWifiListActivity) context).selectedWifi = wifi;
                        ((WTWAT_keerperApDeviceWifiListActivity) context).loadSavedPassword();
                    }
                    // Redraws so the tick moves from the old entry to the new one.
                    notifyDataSetChanged();
                }
            });
        } else {
            // Not clickable either, so the tap reaches the list's own item click.
            holder.rootLayout.setOnClickListener(null);
            holder.rootLayout.setClickable(false);
        }
        return convertView;
    }

    class WifiViewHolder {
        public ImageView selectImage;
        public TextView nameText;
        public View divider;
        public LinearLayout rootLayout;
    }
}
