/*
 * Binds MediaCategory rows, each showing a name and, outside edit mode, a nested album list that
 * is expanded only while the category's selected flag is set. A tap in normal mode toggles that
 * flag. When the category has no items yet, the tap starts an album load, either through the
 * activity's deviceController or through CommonRequest.getAlbumList, whose result goes to the
 * activity's messageHandler as message 4446. A tap in edit mode opens WTWAT_AlbumPlaylistActivity
 * for that category. The context must be a WTWAT_MusicLibraryActivity, because it is cast to reach
 * currentTrack, playState, deviceController and messageHandler.
 */
package com.sylato.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.MediaCategory;
import com.sylato.bean.MediaItem;
import com.sylato.widget.ProgressOverlay2;
import com.sylato.widget.ScrollViewOfListView;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.velbevo.WTWAT_AlbumPlaylistActivity;
import com.velbevo.WTWAT_MusicLibraryActivity;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CategoryAdapter extends BaseAdapter {

    List<MediaCategory> categories = new ArrayList<>();
    Context context;
    /**
     * Runs the delayed hide of the loading overlay. It is bound to the thread that constructs the
     * adapter, so that thread needs a Looper.
     */
    Handler handler = new Handler();
    /**
     * Shared by all rows: a load starts only when no overlay is stored or the stored one is no
     * longer visible.
     */
    public ProgressOverlay2 loadingDialog;
    CameraDevice device;
    /**
     * Read both when a row binds and when it is tapped. setEditMode does not refresh the list, so
     * the displayed rows change only after a rebind.
     */
    private boolean editMode;
    public MediaCategory selectedCategory;
    private final int maxAlbums = 5;

    public CategoryAdapter(Context context, CameraDevice device) {
        this.context = context;
        this.device = device;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setCategories(List<MediaCategory> newCategories) {
        categories.clear();
        categories.addAll(newCategories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {

        CategoryViewHolder viewHolder = null;

        if (view == null) {
            viewHolder = new CategoryViewHolder();


            view = View.inflate(context, R.layout.wtwlayout_item_category, null);

            viewHolder.title = view.findViewById(R.id.category_name_tv);
            viewHolder.icon = (ImageView) view.findViewById(R.id.img);
            viewHolder.albumList = (ScrollViewOfListView) view.findViewById((R.id.albums_listview));
            viewHolder.albumContainer = (LinearLayout) view.findViewById(R.id.albums_ll);
            view.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) view.getTag();
        }
        final MediaCategory category = categories.get(i);

        if (!editMode){
            // A fresh AlbumListAdapter is built on every bind, so the album rows reflect the
            // activity's current track and play state at that moment.
            AlbumListAdapter adapter = new AlbumListAdapter(context, device, ((WTWAT_MusicLibraryActivity) context).currentTrack, ((WTWAT_MusicLibraryActivity) context).playState);
            viewHolder.albumList.setAdapter(adapter);

            List<MediaItem> newAlbums = category.items;
            if (newAlbums != null){
                adapter.setAlbums(newAlbums);
            }

            if (category.selected) {
                viewHolder.albumList.setVisibility(View.VISIBLE);
            } else {
                viewHolder.albumList.setVisibility(View.GONE);
            }
        }

        if (editMode){
            viewHolder.icon.setImageResource(R.drawable.wtwsrcimage_control_icon_edit_arrow_right);
        }

        viewHolder.title.setText(category.getName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!editMode){
                    // The flag flips before any load. A tap on an empty category marks it
                    // expanded, but this branch does not rebind the row, so the expansion shows
                    // only after a later refresh.
                    category.selected = !category.selected;
                    if (!(category.items != null && category.items.size() != 0)) {
                        // Example: a second tap while the first tap's overlay is still showing
                        // flips selected back but sends no second request.
                        if (loadingDialog == null || !loadingDialog.isProgressVisible()) {
                            loadingDialog = new ProgressOverlay2(context);
                            loadingDialog.showLoading();
                            // The overlay hides after 3000 ms whether or not the load has
                            // finished.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    loadingDialog.hideLoading();
                                }
                            }, 3000);
                            // When isNetworkAllowed is false, the request goes to the device
                            // through deviceController with a random request number from 0 to 9.
                            // With no device, nothing is requested.
                            if (!WTWAT_UbiaApplication.isNetworkAllowed) {
                                if (device != null) {
                                    Random random = new Random();
                                    int request = random.nextInt(10);
                                    ((WTWAT_MusicLibraryActivity)context).deviceController.requestCategoryAlbums(device.uid,category.getId(),"",3,request,3+2);
                                }
                            }else {
                                Map<String, String> map1 = new HashMap<String, String>();
                                map1.put("category_id", "" + category.getId());
                                map1.put("calc_dimension", "1");
                                // Sends the category id with calc_dimension set to "1". On success
                                // only the albums are passed on; errors are only printed.
                                CommonRequest.getAlbumList(map1, new IDataCallBack<AlbumList>() {
                                    @Override
                                    public void onSuccess(AlbumList albumList) {
                                        Message message = ((WTWAT_MusicLibraryActivity)context).messageHandler.obtainMessage(4446);
                                        message.obj = albumList.getAlbums();
                                        ((WTWAT_MusicLibraryActivity)context).messageHandler.sendMessage(message);
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        System.out.println("code = [" + code + "], message = [" + message + "]");
                                    }
                                });
                            }
                        }
                    } else {
                        // Categories that already have items just rebind, so their album list
                        // shows or hides according to the new selected flag.
                        notifyDataSetChanged();
                    }
                }else {
                    Intent intent = new Intent(context, WTWAT_AlbumPlaylistActivity.class);
                    Bundle bundle=new Bundle();
                    // putSerializable requires CameraDevice and MediaCategory to be Serializable.
                    // The opened activity receives them under these keys.
                    bundle.putSerializable("deviceInfo",device);
                    bundle.putSerializable("XiMaLaYaCategory",category);
                    bundle.putString("tagName", context.getString(R.string.MyCameraFcammaxmaxproStringMix_YinLeKu));
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }

            }
        });


        return view;
    }

    class CategoryViewHolder {
        TextView title;
        ImageView icon;

        ListView albumList;
        LinearLayout albumContainer;
    }

}
