/*
 * Backs a list of albums in one of two modes, chosen by showingCustom: setCustomAlbums switches to
 * a list of CustomAlbum entries, and setAlbums switches to album names with a name-to-Album map.
 * getCount, getItem and getView all read whichever collection the flag selects. getView recycles
 * rows through a view holder. On a row click it sends a play command for the device's uid to
 * IotcDeviceManager, choosing the command from the device model type and the album's position and
 * category. Category 6 first fetches albums through CommonRequest, and categories 7 to 9 go to the
 * caller's listener instead; the optional loading dialog and handler give a short busy indicator
 * per click.
 */
package com.velbevo.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.CustomAlbum;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.widget.LoadingDialog;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AlbumListAdapter extends BaseAdapter {
    private List<String> albumNames = new ArrayList<String>();

    private CameraDevice device;
    private Context context;

    /**
     * Each name in albumNames is looked up here at bind time, and a name without an entry is shown
     * without a cover.
     */
    private Map<String,Album> albumsByName = new HashMap<String, Album>();

    public AlbumListAdapter(Context context, CameraDevice device){
        this.context = context;
        this.device = device;
    }

    /**
     * Callbacks to the owner: onCategoryClick receives the album's sort order for categories 7 to
     * 9, and onMoreInfoClick receives the tapped custom album.
     */
    public interface AlbumActionListener {
        void onCategoryClick(int position);

        void onMoreInfoClick(CustomAlbum custom_Album);
    }


    private AlbumActionListener listener;
    public void setListener(AlbumActionListener listener){
        this.listener = listener;
    }

    /**
     * The latest setter decides the mode: setCustomAlbums sets this to true, and setAlbums sets it
     * back to false.
     */
    private boolean showingCustom = false;
    private List<CustomAlbum> customAlbums = new ArrayList<CustomAlbum>();

    public void setCustomAlbums(List<CustomAlbum> customAlbums) {
        this.customAlbums.clear();
        // The entries are copied into this adapter's own list, so later changes to the caller's
        // list do not show until the next call.
        this.customAlbums.addAll(customAlbums);
        showingCustom = true;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (showingCustom){
            return customAlbums.size();
        }

        return albumNames.size();
    }

    @Override
    public Object getItem(int position) {
        if (showingCustom){
            return customAlbums.get(position);
        }
        return albumNames.get(position);
    }

    /**
     * The row id is just the position, in both modes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AlbumViewHolder viewHolder = null;
        // A row is inflated only when the list has no view to recycle; otherwise the holder stored
        // in the view's tag is reused.
        if(convertView==null){
            viewHolder = new AlbumViewHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_music_scratchable_latex, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.album_name_tv);
            viewHolder.coverImage = (ImageView) convertView.findViewById(R.id.album_bgImg);
            viewHolder.bottomMenuLayout = (RelativeLayout) convertView.findViewById(R.id.bottom_menu_rlayout);
            viewHolder.moreInfoImage = (ImageView) convertView.findViewById(R.id.album_more_info_img);
            viewHolder.keeperPlusLayout = (RelativeLayout) convertView.findViewById(R.id.keeperplus_music_rel);
            viewHolder.oldLayout = (RelativeLayout) convertView.findViewById(R.id.old_rel);
            viewHolder.keeperPlusNameText = (TextView) convertView.findViewById(R.id.keeperplus_name);
            viewHolder.musicLine = convertView.findViewById(R.id.music_line);
            // The choice between the two layouts is made once, at inflation, and every later reuse
            // of the row keeps it.
            if (DeviceModelGroups.isKeeperPlusModel()) {
                viewHolder.oldLayout.setVisibility(View.GONE);
                viewHolder.keeperPlusLayout.setVisibility(View.VISIBLE);
            }
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (AlbumViewHolder) convertView.getTag();
        }
        if (showingCustom){
            final CustomAlbum album = customAlbums.get(position);
            viewHolder.nameText.setText(album.getAlbumTitle());
            viewHolder.keeperPlusNameText.setText(album.getAlbumTitle());
            viewHolder.coverImage.setImageDrawable(context.getResources().getDrawable(album.getCoverResId()));
            // Selected albums show the line and black text, and the rest hide it and use the
            // keeperplus_music_tv color; both branches set both, so a recycled row keeps no stale
            // selection.
            if(album.selected){
                viewHolder.musicLine.setVisibility(View.VISIBLE);
                viewHolder.keeperPlusNameText.setTextColor(context.getResources().getColor(R.color.black));
                TextPaint paint=viewHolder.keeperPlusNameText.getPaint();
                // underline as wide as the title text
                int desiredWidth = (int) Layout.getDesiredWidth(viewHolder.keeperPlusNameText.getText().toString(), 0, viewHolder.keeperPlusNameText.getText().length(), paint);
                viewHolder.musicLine.getLayoutParams().width = desiredWidth;
            } else {
                viewHolder.musicLine.setVisibility(View.GONE);
                viewHolder.keeperPlusNameText.setTextColor(context.getResources().getColor(R.color.keeperplus_music_tv));
            }

            // Only built-in albums show the bottom menu layout; all others hide it.
            if (album.isBuiltInCategory()) {
                viewHolder.bottomMenuLayout.setVisibility(View.VISIBLE);
            } else {
                viewHolder.bottomMenuLayout.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so the click reports the album now in this row.
            viewHolder.moreInfoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null){
                        listener.onMoreInfoClick(album);
                    }
                }
            });
            // When isKeeperPlusModel is true, no row click is set in custom mode.
            if (!DeviceModelGroups.isKeeperPlusModel()) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is shown before the command is sent, and its dismissal after
                        // 1300 ms is scheduled only when setHandler has supplied a handler.
                        if (loadingDialog != null) {
                            loadingDialog.show();
                            if (handler != null) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                }, 1300);
                            }
                        }
                        // The order of the tests matters. A built-in album at position 0 on a
                        // model below 12, outside category 6, goes to playAlbum with its id. Any other
                        // album with position above 0, or any model above 17, goes to playAlbumCategory with its
                        // position. Only position 0 or below reaches the switch. For example,
                        // model 15, position 0, category 2 sends 0x16 through playAlbumCategory.
                        if ((device.getModelType() < 12 && album.getPosition() == 0) && album.isBuiltInCategory() && 6 != album.getCategoryId()) {
                            IotcDeviceManager.getInstance().playAlbum(device.uid, (int) album.getId());
                        } else {
                            if (album.getPosition() > 0 || device.getModelType() > 17) {
                                IotcDeviceManager.getInstance().playAlbumCategory(device.uid, album.getPosition());
                            } else {
                                // Reaching here also needs a model type of 17 or less, and a
                                // category outside 1 to 9 falls through with no command sent.
                                switch (album.getCategoryId()) {
                                    case 1:
                                        // Categories 1 to 3 each send a fixed category code rather
                                        // than the album's own position.
                                        IotcDeviceManager.getInstance().playAlbumCategory(device.uid, 0x01);
                                        break;
                                    case 2:
                                        IotcDeviceManager.getInstance().playAlbumCategory(device.uid, 0x16);
                                        break;
                                    case 3:
                                        IotcDeviceManager.getInstance().playAlbumCategory(device.uid, 0x15);
                                        break;
                                    case 4:
                                    case 5:
                                        // 0x0C is 12, so models above 12 use playAlbumEntry with a trailing 0
                                        // and the rest use playAlbum. Named albums use the same split.
                                        if (device.getModelType() > 0x0C){
                                            IotcDeviceManager.getInstance().playAlbumEntry(device.uid, (int) album.getId(), 0);
                                        } else {
                                            // A built-in album at position 0 on a model below 12
                                            // has already taken the first branch, so playAlbum is
                                            // reached here only for model 12, a negative position
                                            // or an album that is not built-in.
                                            IotcDeviceManager.getInstance().playAlbum(device.uid, (int) album.getId());
                                        }
                                        break;
                                    case 6:
                                        // play a random album of this category
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("category_id", "6");
                                        map.put("calc_dimension", "1");
                                        // Category 6 is fetched anew on every tap, and nothing is
                                        // played until this callback runs.
                                        CommonRequest.getAlbumList(map, new IDataCallBack<AlbumList>() {
                                            @Override
                                            public void onSuccess(AlbumList albumList) {
                                                if (albumList != null) {
                                                    if (albumList.getAlbums() != null && albumList.getAlbums().size() > 0) {
                                                        // nextInt(size) picks an index from 0 to size-1, for
                                                        // example 0 to 4 for five albums; a null or empty
                                                        // result plays nothing.
                                                        Random randomDrawableId = new Random();
                                                        final long id = albumList.getAlbums().get(randomDrawableId.nextInt(albumList.getAlbums().size())).getId();
                                                        if (device.getModelType() > 0x0C){
                                                            IotcDeviceManager.getInstance().playAlbumEntry(device.uid, (int) id, 0);
                                                        } else {
                                                            IotcDeviceManager.getInstance().playAlbum(device.uid, (int) id);
                                                        }
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(int code, String message) {
                                                // Errors are only printed: the user sees no message
                                                // and no command is sent.
                                                System.out.println("code = [" + code + "], message = [" + message + "]");

                                            }
                                        });
                                        break;
                                    case 7:
                                    case 8:
                                    case 9:
                                        if (listener != null) {
                                            // The sort order, not the position, is passed to the
                                            // listener.
                                            listener.onCategoryClick(album.getSortOrder());
                                        }
                                        break;
                                }
                            }
                        }
                    }
                });
            }
        }else {
            String category = albumNames.get(position);
            viewHolder.nameText.setText(category);
            viewHolder.keeperPlusNameText.setText(category);
            // Name mode never shows the bottom menu or the line, and it drops any more-info
            // listener that a recycled row kept from custom mode.
            viewHolder.bottomMenuLayout.setVisibility(View.GONE);
            viewHolder.musicLine.setVisibility(View.GONE);
            viewHolder.moreInfoImage.setOnClickListener(null);
            // A name missing from the map gives null here, which selects the no-cover branch
            // below.
            final Album ablum = albumsByName.get(category);
            // When isKeeperPlusModel is true, name mode binds only the two name texts.
            if (!DeviceModelGroups.isKeeperPlusModel()) {
                if (ablum != null) {
                    // thumbnail(0.2f) first shows a copy at a fifth of the size, and the same home
                    // background is used while loading and on failure.
                    Glide.with(context).asDrawable().load(ablum.getCoverUrlLarge()).thumbnail(0.2f).placeholder(R.drawable.wtwsrcimage_home_bg_06).error(R.drawable.wtwsrcimage_home_bg_06).into(viewHolder.coverImage);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ablum is final and captured per bind, so each click plays the album
                            // the row held when it was bound.
                            AppLog.i("AlbumAdapter","play id = "+ablum.getId());
                            if (device.getModelType() > 0x0C) {
                                IotcDeviceManager.getInstance().playAlbumEntry(device.uid, (int) ablum.getId(), 0);
                            } else {
                                IotcDeviceManager.getInstance().playAlbum(device.uid, (int) ablum.getId());

                            }
                        }
                    });
                } else {
                    // Clearing cancels any Glide load still running for this recycled view, so an
                    // older cover cannot arrive after the image is emptied.
                    Glide.with(context).clear(viewHolder.coverImage);
                    viewHolder.coverImage.setImageDrawable(null);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping a row that has no album only shows a message from a string
                            // resource.
                            MessageUtil.showMessageRes(context, R.string.MyCameraFcammaxmaxproStringMix_ShuJuYiChang);
                        }
                    });
                }
            }
        }

        return convertView;
    }


    /**
     * Both collections are cleared before copying, so nothing from an earlier call remains, and
     * names are matched to map keys only later, when rows are bound.
     */
    public void setAlbums(List<String> albumNames, Map<String,Album> albums){
        this.albumNames.clear();
        this.albumsByName.clear();
        this.albumNames.addAll(albumNames);
        this.albumsByName.putAll(albums);
        showingCustom = false;
        notifyDataSetChanged();
    }

    /**
     * Both are optional and used only by the custom-mode row click; a null dialog skips the busy
     * step entirely.
     */
    private LoadingDialog loadingDialog = null;
    private Handler handler;
    public void setLoadingDialog(LoadingDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Holds a row's views after the first findViewById lookups, so rebinding a recycled row skips
     * those lookups.
     */
    class AlbumViewHolder {
        TextView nameText;
        ImageView coverImage;
        ImageView moreInfoImage;
        RelativeLayout bottomMenuLayout;
        RelativeLayout keeperPlusLayout;
        RelativeLayout oldLayout;
        TextView keeperPlusNameText;
        View musicLine;
    }
}
