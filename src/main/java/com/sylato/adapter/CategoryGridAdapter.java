package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.MediaItem;

import java.util.ArrayList;
import java.util.List;

/** A grid of albums (cover and name); cells are itemHeight high when one is given. */
public class CategoryGridAdapter extends BaseAdapter {
    private final Context context;
    private final int pageCount;
    private final int itemHeight;
    private final List<MediaItem> albums = new ArrayList<>();

    public CategoryGridAdapter(Context context) {
        this(context, 1, 0);
    }

    public CategoryGridAdapter(Context context, int pageCount, int itemHeight) {
        this.context = context;
        this.pageCount = pageCount;
        this.itemHeight = itemHeight;
    }

    public void setAlbums(List<MediaItem> albums) {
        this.albums.clear();
        if (albums != null) {
            this.albums.addAll(albums);
        }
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
            if (itemHeight > 0) {
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            }
        }
        MediaItem album = albums.get(position);
        ((TextView) convertView.findViewById(R.id.category_album_title)).setText(album.getName());
        ImageView cover = convertView.findViewById(R.id.category_album_cover);
        if (album.thumbnail != null) {
            cover.setImageDrawable(album.thumbnail);
        } else {
            cover.setImageResource(R.drawable.wtwsrcimage_home_bg_06);
        }
        return convertView;
    }
}
