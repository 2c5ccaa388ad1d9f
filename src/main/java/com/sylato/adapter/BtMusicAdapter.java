/*
 * Backs a list of song names plus one extra trailing row that offers an add action. setSongs
 * copies the given names into the adapter's own list and refreshes. getView shows the song text
 * for positions below the song count and the add layout for the last position. Taps, long presses
 * and add-row taps go to the MusicActionListener set through setListener, and each call is skipped
 * while no listener is set.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sylato.widget.AlwaysMarqueeTextView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class BtMusicAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by the adapter. setSongs replaces the contents but keeps the same list object, so a
     * list returned earlier by getSongs sees later changes.
     */
    private List<String> songs = new ArrayList<>();
    private MusicActionListener listener;

    public BtMusicAdapter(Context context) {
        this.context = context;
    }

    public List<String> getSongs() {
        return songs;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    public void setSongs(List<String> musics) {
        this.songs.clear();
        this.songs.addAll(musics);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the song count, for the add row. With three songs the count is 4, and
        // position 3 is the add row.
        return songs.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Positions past the songs (the add row) return the position itself, boxed as an Integer,
        // rather than a String.
        if(position<songs.size())
            return songs.get(position);
        else
            return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface MusicActionListener {
        public void onAddClick();

        public void onItemLongClick(String item);
        public void onSongClick(String item);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        MusicHolder holder = null;

        // A recycled row already carries its MusicHolder as the tag, so the view lookups run only
        // when a row is first inflated.
        if (view == null) {

            view = View.inflate(context, R.layout.wtwlayout_item_bt_music, null);

            holder = new MusicHolder();
            holder.songView = (AlwaysMarqueeTextView) view.findViewById(R.id.song_name_tv);
            holder.addLayout = (LinearLayout) view.findViewById(R.id.bt_voice_add_device_ll);
            view.setTag(holder);
        } else {

            holder = (MusicHolder) view.getTag();
        }

        // A recycled row can switch between the song role and the add role. For that reason each
        // branch sets the visibility of both views and replaces the click handling.
        if (position == songs.size()) {
            holder.addLayout.setVisibility(View.VISIBLE);
            holder.songView.setVisibility(View.GONE);
            // Cleared so that a row which last showed a song does not keep its long-press handler
            // in the add role.
            view.setOnLongClickListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured at bind time and is compared with the song count at
                    // click time. If songs were added since the last redraw, the tap does nothing.
                    if (position == songs.size() && listener != null) {
                        listener.onAddClick();
                    }
                }
            });

        } else {
            holder.addLayout.setVisibility(View.GONE);
            holder.songView.setVisibility(View.VISIBLE);
            // Captured at bind time, so the click and long-press handlers report the name that was
            // shown in this row.
            final String song = songs.get(position);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (position == songs.size()) {
                        if (listener != null) listener.onAddClick();
                    } else {
                        if (listener != null) listener.onSongClick(song);
                    }
                }
            });
            // Returning true consumes the long press, so Android does not also run the click
            // listener when the finger lifts.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) listener.onItemLongClick(song);
                    return true;
                }
            });
            holder.songView.setText(song);

        }
        return view;
    }

    class MusicHolder {
        AlwaysMarqueeTextView songView;
        LinearLayout addLayout;
    }
}
