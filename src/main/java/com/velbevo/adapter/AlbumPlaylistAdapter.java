/*
 * Shows a list of Album items, with each row holding the title, intro, play count and a cover
 * loaded through ImageCacheHelper. setAlbums replaces the whole list and refreshes. getView binds
 * a new or recycled row and sets two click targets, the cover and the text area. Taps on either go
 * to the AlbumClickListener with that row's album, and with no listener set they do nothing.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.util.ImageCacheHelper;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class AlbumPlaylistAdapter extends BaseAdapter {
    private List<Album> albums = new ArrayList<Album>();

    private Context context;

    public AlbumPlaylistAdapter(Context context) {
        this.context = context;
    }

    public interface AlbumClickListener {
        void onCoverClick(Album album);

        void onContentClick(Album album);
    }

    private AlbumClickListener listener;

    public AlbumClickListener getListener() {
        return listener;
    }

    /**
     * The given albums are copied into this adapter's list, replacing all earlier ones, and then
     * the list view is told to redraw.
     */
    public void setAlbums(List<Album> albums) {
        this.albums.clear();
        this.albums.addAll(albums);
        notifyDataSetChanged();
    }

    public void setListener(AlbumClickListener listener) {
        this.listener = listener;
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
        AlbumItemHolder holder;
        // The layout is inflated and its views looked up only for a new row; a recycled row brings
        // its holder in its tag.
        if (convertView == null) {
            holder = new AlbumItemHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_album_playlist,
                    null);
            holder.tagName = (TextView) convertView.findViewById(R.id.album_tagname_txt);
            holder.info = (TextView) convertView.findViewById(R.id.album_info_txt);
            holder.playCount = (TextView) convertView.findViewById(R.id.album_playcount_txt);
            holder.image = (ImageView) convertView.findViewById(R.id.album_Img);
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.content_ll);
            convertView.setTag(holder);
        } else {
            holder = (AlbumItemHolder) convertView.getTag();
        }
        final Album album = albums.get(position);
        holder.tagName.setText(album.getAlbumTitle());
        String info;
        // Only an exactly empty intro becomes "..."; a null intro is passed to setText as it is.
        if ("".equals(album.getAlbumIntro())) {
            info = "...";
        } else {
            info = album.getAlbumIntro();
        }
        holder.info.setText(info);
        // The text is a string resource, a colon and the count, for example label:1234.
        holder.playCount.setText(context.getString(R.string.MyCameraFcammaxmaxproStringMix_BoFangCiShu) + ":"
                + album.getPlayCount());

            // The home background drawable is passed as the fallback image for the cover.
            ImageCacheHelper.getInstance().loadImage(album
                    .getCoverUrlMiddle(), holder.image, context.getResources().getDrawable(R.drawable.wtwsrcimage_home_bg_06));
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCoverClick(album);
                    }
                }
            });

        // Both listeners are set again on every bind, so each tap reports the album now in the
        // row.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onContentClick(album);
                }
            }
        });
        return convertView;
    }

    class AlbumItemHolder {
        TextView tagName;
        TextView info;
        TextView playCount;
        ImageView image;
        LinearLayout contentLayout;
    }
}
