/*
 * Shows a list of songs, held as DeviceBean items, for one camera device. Each row has favorite,
 * download and delete images whose visibility and click result depend on flags set by the host
 * screen. setSongs copies the songs in and refreshes, and getView reads the flags on each bind,
 * while historyMode matters only when a new row is inflated. Clicks on a row and on its delete and
 * favorite images look up the song by position at click time and report through
 * MusicActionListener. The download image instead calls IotcDeviceManager.downloadMusic directly
 * or shows a toast.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sylato.bean.CameraDevice;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.bean.DeviceBean;
import com.sylato.util.MessageUtil;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends BaseAdapter {

    /**
     * hideActions, showFavorite and hideDownloads decide which images show and which removal
     * callback the delete image fires. When more than one is set, the precedence differs between
     * the visibility code and the delete handler in getView.
     */
    boolean hideActions;
    boolean hideDownloads;
    private boolean showFavorite;
    /**
     * Selects the history row layout instead of the collection layout. It applies only to rows
     * inflated after it is set, because recycled rows keep their layout.
     */
    private boolean historyMode;
    List<DeviceBean> songs = new ArrayList<>();
    Context context;
    CameraDevice device;
    private MusicActionListener listener;

    /**
     * The listener may be null; each callback site checks it before calling, and setListener can
     * replace it later.
     */
    public MusicListAdapter(Context context, CameraDevice device, MusicActionListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    public void setHideActions(boolean hide) {
        this.hideActions = hide;
    }

    public void setShowFavorite(boolean showFavorite) {
        this.showFavorite = showFavorite;
    }

    public void setHideDownloads(boolean hideDownloads) {
        this.hideDownloads = hideDownloads;
    }

    public void setSongs(List<DeviceBean> songs) {
        this.songs.clear();
        this.songs.addAll(songs);
        notifyDataSetChanged();
    }

    public void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }

    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MusicItemHolder holder = null;
        if (convertView == null) {
            holder = new MusicItemHolder();
            // Both layouts are searched for the same four ids, so each layout must contain them or
            // findViewById leaves the holder field null.
            if (historyMode) {
                convertView = View.inflate(context, R.layout.wtwlayout_item_keerper_history_music,
                        null);
            } else {
                convertView = View.inflate(context, R.layout.wtwlayout_item_collection_music,
                        null);
            }
            holder.nameText = convertView.findViewById(R.id.collection_music_name_tv);
            holder.deleteImage = convertView.findViewById(R.id.collection_music_del_img);
            holder.favoriteImage = convertView.findViewById(R.id.collection_music_img);
            holder.downloadImage = convertView.findViewById(R.id.download_music_img);
            convertView.setTag(holder);
        } else {
            holder = (MusicItemHolder) convertView.getTag();
        }

        final DeviceBean song = songs.get(position);
        // getOnline picks the favorite image's drawable: true shows love_press and false shows
        // love.
        if (song.getOnline()) {
            holder.favoriteImage.setImageResource(R.drawable.wtwsrcimage_music_details_love_press);
        } else {
            holder.favoriteImage.setImageResource(R.drawable.wtwsrcimage_music_details_love);
        }

        // Visibility precedence is hideActions, then showFavorite, then hideDownloads, so with
        // showFavorite and hideDownloads both true the favorite image shows. With none set,
        // neither visibility is touched, so a recycled row keeps whatever its previous song had.
        if (hideActions) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.favoriteImage.setVisibility(View.GONE);
        } else if (showFavorite) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.favoriteImage.setVisibility(View.VISIBLE);
        } else if (hideDownloads) {
            holder.downloadImage.setVisibility(View.GONE);
            holder.favoriteImage.setVisibility(View.GONE);
        }

        // Channels 0, 2 and 3 show the download image, and channels 1 and 4 show the edit_yes
        // image. Any other channel leaves the image unchanged.
        if (song.getChannel() == 0 || song.getChannel() == 3) {
            holder.downloadImage.setImageResource(R.drawable.wtwsrcimage_music_details_download);
        } else if (song.getChannel() == 2) {
            holder.downloadImage.setImageResource(R.drawable.wtwsrcimage_music_details_download);
        } else if (song.getChannel() == 1 || song.getChannel() == 4) {
            holder.downloadImage.setImageResource(R.drawable.wtwsrcimage_add_tbn_edit_yes);
        }

        holder.nameText.setText(song.getAlias());
        // Listeners are set again on each bind so they capture this position. Because songs is
        // read at click time, a click after setSongs resolves to the song now at that position.
        // onSongAddToList gets a one-element list, so a song with index 7 gives [7].
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean selectedSong = songs.get(position);
                List<Integer> indices = new ArrayList<>();
                indices.add(selectedSong.getIndex());
                if (listener != null) {
                    listener.onSongAddToList(device, selectedSong, indices);
                }
            }
        });
        holder.deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean delSong = songs.get(position);
                List<Integer> indices = new ArrayList<>();
                indices.add(delSong.getIndex());
                if (listener != null) {
                    // Removal precedence here is hideActions, then hideDownloads, then
                    // showFavorite, which is a different order from the visibility code above.
                    // With none of the flags set, a delete click calls nothing.
                    if (hideActions) {
                        listener.onHistoryRemoved(delSong);
                    } else if (hideDownloads) {
                        listener.onDownloadRemoved(delSong);
                    } else if (showFavorite) {
                        listener.onFavoriteRemoved(delSong);
                    }
                }
            }
        });
        holder.downloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceBean selectedSong = songs.get(position);
                // Channels 0 and 3 pass the device uid and song index to downloadMusic, and channel 2 only
                // shows a toast. Other channels do nothing.
                if (selectedSong.getChannel() == 0 || selectedSong.getChannel() == 3) {
                    // device.uid comes from the device given to the constructor, not from the
                    // song.
                    IotcDeviceManager.getInstance().downloadMusic(device.uid,
                            selectedSong.getIndex());
                } else if (selectedSong.getChannel() == 2) {
                    MessageUtil.showShortToast(context,
                            R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiXiaZai);
                }
            }
        });
        holder.favoriteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favorite image reports clicks only when showFavorite is true; any other tap
                // is ignored.
                if(showFavorite){
                    DeviceBean selectedSong = songs.get(position);
                    if (listener != null) {
                        listener.onFavoriteClick(selectedSong);
                    }
                }

            }
        });
        return convertView;
    }

    public void setListener(MusicActionListener listener) {
        this.listener = listener;
    }

    class MusicItemHolder {
        AlwaysMarqueeTextView nameText;
        ImageView deleteImage;
        ImageView downloadImage;
        ImageView favoriteImage;
    }

    /**
     * onSongAddToList receives a list holding only the clicked song's index. The three removal
     * callbacks are chosen by the mode flags, and onFavoriteClick fires from the favorite image in
     * showFavorite mode.
     */
    public interface MusicActionListener {
        void onSongSelected(CameraDevice device, DeviceBean song);

        void onSongDetail(CameraDevice device, DeviceBean song);

        void onSongAddToList(CameraDevice device, DeviceBean song, List<Integer> playlist);

        void onFavoriteRemoved(DeviceBean song);

        void onDownloadRemoved(DeviceBean song);

        void onHistoryRemoved(DeviceBean song);

        void onFavoriteClick(DeviceBean song);
    }
}
