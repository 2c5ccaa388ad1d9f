/*
 * Supplies a strip of device tiles for live viewing. setDevices sorts the passed list by
 * CameraDevice's natural order and copies it in, and setSelectedId marks one device by uid. Both
 * redraw the strip. getView chooses the status icons, text colour and background from online, the
 * selected uid and the numeric state. Each time an online tile binds, it loads that device's
 * thumbnail through MediaFileUtil.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.sylato.bean.CameraDevice;
import com.sylato.util.AppLog;
import com.sylato.util.MediaFileUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveIpcAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the uid of the highlighted device. When it is null, no tile is highlighted, since
     * uid.equals(null) is false.
     */
    private String selectedId;//选中id
    private List<CameraDevice> devices = new ArrayList<>();

    private static class LiveIpcViewHolder {
        ImageView photoImage;
        AlwaysMarqueeTextView nameText;
        ImageView intervalImage;
        ImageView connectionStatusImage;
        ImageView connectionStateImage;
        ProgressBar progressBar;
        RelativeLayout addDisplayLayout;
        RelativeLayout normalDisplayLayout;
        RelativeLayout itemLayout;
    }

    public LiveIpcAdapter(Context ctx) {
        context = ctx;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Notifies right away so the highlight moves to the new uid on the next draw.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setDevices(List<CameraDevice> ipcDevices) {
        // Reads ipcDevices.size() for the log line before any change, so the argument must not be
        // null.
        AppLog.logWithCaller(this.getClass().getSimpleName(), "fill data in this adapter , dataSize =" + ipcDevices.size());

        devices.clear();
        // Collections.sort reorders the caller's own list in place, so the caller sees the new
        // order too. CameraDevice must be Comparable.
        Collections.sort(ipcDevices);
        devices.addAll(ipcDevices);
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
        LiveIpcViewHolder holder = null;
        if (convertView == null) {
            holder = new LiveIpcViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_liveipc_horlistview, null, false);
            holder.photoImage = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
            holder.intervalImage = (ImageView) convertView.findViewById(R.id.interval_iv);
            holder.connectionStateImage = (ImageView) convertView.findViewById(R.id.con_state_iv);
            holder.connectionStatusImage = (ImageView) convertView.findViewById(R.id.connection_status_iv);
            holder.nameText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
            holder.normalDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
            holder.addDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_nvr_child_grid_rl);
            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progress_bar);
            convertView.setTag(holder);
        } else {
            holder = (LiveIpcViewHolder) convertView.getTag();
        }

        CameraDevice device = devices.get(position);
        // Both status icons are made visible first because a recycled tile may still carry GONE
        // from the state 0 branch below.
        holder.connectionStateImage.setVisibility(View.VISIBLE);
        holder.connectionStatusImage.setVisibility(View.VISIBLE);
        if (device.online) {
            // The thumbnail is reloaded from storage every time an online tile binds, and stored
            // on the device for the check further down.
            device.setThumbnailFrom(MediaFileUtil.loadThumbnail(device));
            holder.progressBar.setVisibility(View.GONE);
            holder.connectionStatusImage.setImageResource(R.drawable.wtwsrcimage_home_icon_online01);
            // Only the online tile whose uid matches selectedId gets blue text and the selected
            // background. Both online branches clear the connection-state icon with resource 0.
            if (device.uid.equals(selectedId)) {//选中ipc
                holder.nameText.setTextColor(context.getResources().getColor(R.color.blue_light));
                holder.connectionStateImage.setImageResource(0);
                holder.itemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_select_background);
            } else {
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
                holder.connectionStateImage.setImageResource(0);
            }
        } else {
            // For offline tiles, state 0 shows the progress bar and hides both status icons. State
            // 8 shows the password drawable without a spinner. Any other state shows the off-line
            // drawable.
            if (device.state == 0) {
                holder.connectionStateImage.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
                holder.photoImage.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                holder.connectionStatusImage.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.connectionStateImage.setVisibility(View.GONE);
                holder.connectionStatusImage.setVisibility(View.GONE);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            } else if (device.state == 8) {
                holder.progressBar.setVisibility(View.GONE);
                holder.connectionStateImage.setImageResource(R.drawable.wtwsrcimage_home_icon_password);
                holder.photoImage.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                holder.connectionStatusImage.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            } else {//离线
                holder.progressBar.setVisibility(View.GONE);
                holder.connectionStateImage.setImageResource(R.drawable.wtwsrcimage_home_icon_off_line);
                holder.photoImage.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
                holder.connectionStatusImage.setImageResource(R.drawable.wtwsrcimage_home_icon_offline);
                holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
                holder.itemLayout.setBackgroundResource(R.drawable.wtwsrcimage_nvr_unselect_background);
            }
        }

        // This runs after the branches above, so a device that already holds a thumbnail shows it
        // even when offline, replacing the default image set there.
        if (device.getThumbnail() != null) {
            holder.photoImage.setImageBitmap(device.getThumbnail());
        } else {
            holder.photoImage.setImageResource(R.drawable.wtwsrcimage_home_pics_defualt);
        }
        holder.photoImage.setTag(device);
        holder.nameText.setText(device.displayName);
        return convertView;
    }

}
