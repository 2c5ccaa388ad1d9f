package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.ClassifyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The device types one can add: a picture (the item's count holds its drawable) and a title per
 * row; a tap reports the item.
 */
public class DeviceTypeAdapter extends RecyclerView.Adapter<DeviceTypeAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onDeviceTypeSelected(ClassifyItem item);
    }

    private final Context context;
    private final List<ClassifyItem> items = new ArrayList<>();
    private OnItemClickListener listener;

    public DeviceTypeAdapter(Context context) {
        this.context = context;
    }

    public void setItems(List<ClassifyItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_device_type, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ClassifyItem item = items.get(position);
        holder.icon.setImageResource(item.getCount());
        holder.name.setText(item.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceTypeSelected(item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.device_type_icon);
            name = (TextView) itemView.findViewById(R.id.device_type_name);
        }
    }
}
