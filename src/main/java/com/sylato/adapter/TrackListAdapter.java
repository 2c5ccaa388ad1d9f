package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of an album. A row tap plays the track on the device, the heart keeps it among the
 * favourites and the arrow downloads it to the device.
 */
public class TrackListAdapter extends BaseAdapter {
    public interface TrackListListener {
        void onPlay(DeviceBean track);

        void onPlayList(CameraDevice device, DeviceBean track, List<Integer> list);

        void onDownload(CameraDevice device, DeviceBean track);
    }

    private final Context context;
    private final CameraDevice device;
    private final TrackListListener listener;
    private final List<DeviceBean> tracks = new ArrayList<>();

    public TrackListAdapter(Context context, CameraDevice device, TrackListListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    public void setTracks(List<DeviceBean> tracks) {
        this.tracks.clear();
        this.tracks.addAll(tracks);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tracks.size();
    }

    @Override
    public Object getItem(int position) {
        return tracks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_search_music, null);
        }
        final DeviceBean track = tracks.get(position);
        ((TextView) convertView.findViewById(R.id.music_name_tv)).setText(track.getAlias());
        ((TextView) convertView.findViewById(R.id.singer_name_tv)).setText(String.valueOf(track.getNetType()));
        ImageView favorite = convertView.findViewById(R.id.collection_img);
        favorite.setImageResource(track.getOnline() ? R.drawable.wtwsrcimage_music_details_love_press
                : R.drawable.wtwsrcimage_music_details_love);
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlay(track);
            }
        });
        convertView.findViewById(R.id.down_load_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDownload(device, track);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> list = new ArrayList<>();
                list.add(track.getIndex());
                listener.onPlayList(device, track, list);
            }
        });
        return convertView;
    }
}
