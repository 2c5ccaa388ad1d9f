package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceBean;
import com.sylato.bean.MediaItem;
import com.velbevo.WTWAT_AlbumsInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of one category of the music library. A tap opens the album's tracks, handing on the
 * device, the track it plays and its play state.
 */
public class AlbumListAdapter extends BaseAdapter {
    private final Context context;
    private final CameraDevice device;
    private final DeviceBean currentTrack;
    private final int playState;
    private final List<MediaItem> albums = new ArrayList<>();

    public AlbumListAdapter(Context context, CameraDevice device, DeviceBean currentTrack, int playState) {
        this.context = context;
        this.device = device;
        this.currentTrack = currentTrack;
        this.playState = playState;
    }

    public void setAlbums(List<MediaItem> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.wtwlayout_item_category_album, null);
        }
        final MediaItem album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.category_album_title)).setText(album.getName());
        ImageView cover = convertView.findViewById(R.id.category_album_cover);
        if (album.thumbnail != null) {
            cover.setImageDrawable(album.thumbnail);
        } else {
            cover.setImageResource(R.drawable.wtwsrcimage_home_bg_06);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WTWAT_AlbumsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("playState", playState);
                bundle.putSerializable("album", album);
                bundle.putSerializable("deviceInfo", device);
                bundle.putSerializable("DeviceMusicInfo", currentTrack);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
