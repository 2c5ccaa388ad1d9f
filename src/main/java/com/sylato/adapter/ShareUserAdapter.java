/*
 * RecyclerView adapter for shared users, where each row shows a name, a status text and avatar,
 * and swipe-menu actions to take a user offline, enable them or delete them. getEnabled and
 * getLoginNums decide both the status text and which actions are visible. The click handlers check
 * the same enabled value again before calling the OnShareUserListener. setUsers copies the given
 * list and refreshes all rows.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylato.bean.UserInfo2;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class ShareUserAdapter extends RecyclerView.Adapter<ShareUserAdapter.ShareUserViewHolder> {

    private List<UserInfo2> users = new ArrayList<>();
    private Context context;

    public OnShareUserListener listener;

    public ShareUserAdapter(Context context) {
        this.context = context;
    }

    @Override
    public ShareUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.wtwlayout_item_smart_lock_share_management, parent, false);
        return new ShareUserViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ShareUserViewHolder holder, int position) {
        final UserInfo2 user = users.get(position);

        // Exactly one branch runs: enabled 1 with at least one login, enabled 1 with none, or any
        // other enabled value. For example, enabled 0 with loginNums 3 takes the third branch,
        // which shows enable and delete and hides offline. Because each branch sets the same
        // views, a recycled row keeps nothing from its previous user.
        if (user.getEnabled() == 1 && user.getLoginNums() >= 1) {
            holder.statusText.setText(R.string.MyCameraFcammaxmaxproStringMix_YongHuZaiXian);
            holder.avatar.setImageResource(R.drawable.wtwsrcimage_setting_icon_user_manage02);
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.enableText.setVisibility(View.GONE);
        } else if (user.getEnabled() == 1 && user.getLoginNums() < 1) {
            holder.statusText.setText(R.string.MyCameraFcammaxmaxproStringMix_YongHuLiXian);
            holder.avatar.setImageResource(R.drawable.wtwsrcimage_setting_icon_user_manage03);
            holder.offlineText.setVisibility(View.VISIBLE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.enableText.setVisibility(View.GONE);
        } else if (user.getEnabled() != 1) {
            holder.statusText.setText(R.string.MyCameraFcammaxmaxproStringMix_YongHuQingQiuJiaRu);
            holder.avatar.setImageResource(R.drawable.wtwsrcimage_setting_icon_user_manage03);
            holder.offlineText.setVisibility(View.GONE);
            holder.deleteText.setVisibility(View.VISIBLE);
            holder.enableText.setVisibility(View.VISIBLE);
        }

        holder.nameText.setText(user.getUserName());
        // onOffline is called only for enabled users, matching the rows where this action is
        // visible.
        holder.offlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the row menu is open, it is closed before the action is passed on.
                if (holder.swipeMenu.isMenuOpen()) {
                    holder.swipeMenu.smoothCloseMenu();
                }

                if (listener != null && user.getEnabled() == 1) {
                    listener.onOffline(user);
                }
            }
        });

        // Delete is visible in every state, so it passes the user on without checking enabled.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.swipeMenu.isMenuOpen()) {
                    holder.swipeMenu.smoothCloseMenu();
                }

                if (listener != null) {
                    listener.onDelete(user);
                }
            }
        });

        // onEnable is called only for users whose enabled value is not 1, which are the rows where
        // this action is shown.
        holder.enableText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.swipeMenu.isMenuOpen()) {
                    holder.swipeMenu.smoothCloseMenu();
                }

                if (listener != null && user.getEnabled() != 1) {
                    listener.onEnable(user);
                }
            }
        });

        // An empty listener still makes the swipe layout clickable, so a tap on the row body does
        // nothing here.
        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Handlers read the field at tap time, so setting it after binding still takes effect.
     */
    public void setListener(OnShareUserListener listener) {
        this.listener = listener;
    }

    public void setUsers(List<UserInfo2> newUsers) {
        users.clear();
        users.addAll(newUsers);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when users are added or removed.
        return position;
    }

    /**
     * Static, so it holds no adapter reference. Its child views are looked up once per inflated
     * row.
     */
    public static class ShareUserViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userLayout;
        ImageView avatar;
        private SwipeMenuLayout swipeMenu;
        TextView statusText;
        TextView nameText;
        TextView offlineText;
        TextView enableText;
        TextView deleteText;

        public ShareUserViewHolder(View itemView) {
            super(itemView);
            userLayout = (RelativeLayout) itemView.findViewById(R.id.smartlock_user_rel);
            avatar = (ImageView) itemView.findViewById(R.id.user_img);
            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu);
            statusText = (TextView) itemView.findViewById(R.id.user_status_tv);
            nameText = (TextView) itemView.findViewById(R.id.user_name_tv);
            offlineText = (TextView)itemView.findViewById(R.id.tv_offline);
            enableText = (TextView)itemView.findViewById(R.id.tv_qiyong);
            deleteText = (TextView)itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Each callback receives the UserInfo2 the row was last bound to.
     */
    public interface OnShareUserListener {
        void onEnable(UserInfo2 user);
        void onOffline(UserInfo2 user);
        void onDelete(UserInfo2 user);
    }

}
