/*
 * Feeds a RecyclerView with finger-lock users, each shown by name inside a swipe menu that has a
 * delete view. setUsers copies the given entries, sorts them by their natural ordering and
 * refreshes, then empties the list that was passed in. Taps on the swipe menu and on the delete
 * view go to the UserActionListener. Each tap looks up the entry by the position captured when the
 * row was bound. The view holder hides the offline and enable views once, at creation.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sylato.bean.FingerLockInfo;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SmartLockShareAdapter extends RecyclerView.Adapter<SmartLockShareAdapter.SmartLockViewHolder> {
    private static Context context;
    private List<FingerLockInfo> users = new ArrayList<>();
    private UserActionListener listener;

    public SmartLockShareAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartLockViewHolder holder, int position) {
        FingerLockInfo camera = users.get(position);
        holder.fingerlockNameView.setText(camera.getUserName());
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes a swipe menu that is still open before the delete is reported.
                if (holder.swipeMenu.isMenuOpen()) {
                    holder.swipeMenu.smoothCloseMenu();
                }
                if (listener != null) {
                    // Reads the entry again using the position captured at bind time, so it
                    // depends on users not changing between the last bind and the click.
                    FingerLockInfo info = users.get(position);
                    listener.onDelete(info);
                }
            }
        });
        holder.swipeMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    FingerLockInfo info = users.get(position);
                    listener.onItemClick(info);
                }
            }
        });
    }

    @NonNull
    @Override
    public SmartLockViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets layout params from the
        // RecyclerView but is not added to it here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wtwlayout_item_smart_lock_share_management, parent, false);
        return new SmartLockViewHolder(view);
    }

    public void setUsers(List<FingerLockInfo> users) {
        this.users.clear();
        this.users.addAll(users);
        // The sort needs FingerLockInfo to be Comparable, so the displayed order follows that
        // comparison rather than the input order.
        Collections.sort(this.users);
        notifyDataSetChanged();
        // users here is the parameter, so the caller's list is emptied while the adapter keeps its
        // sorted copy.
        users.clear();
    }

    public void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an entry's id changes whenever setUsers reorders the list.
        return position;
    }

    public interface UserActionListener {
        void onEnable(FingerLockInfo camera);

        void onDisable(FingerLockInfo camera);

        void onDelete(FingerLockInfo camera);

        void onItemClick(FingerLockInfo camera);
    }


    public static class SmartLockViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout userLayout;
        ImageView userImage;
        TextView nameView, fingerlockNameView, statusView, offlineView;
        TextView enableView, deleteView;
        private SwipeMenuLayout swipeMenu;

        public SmartLockViewHolder(@NonNull View itemView) {
            super(itemView);
            userLayout = (RelativeLayout) itemView.findViewById(R.id.smartlock_user_rel);
            userImage = (ImageView) itemView.findViewById(R.id.user_img);
            swipeMenu = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu);
            statusView = (TextView) itemView.findViewById(R.id.user_status_tv);
            nameView = (TextView) itemView.findViewById(R.id.user_name_tv);
            fingerlockNameView = (TextView) itemView.findViewById(R.id.fingerlock_name_tv);
            offlineView = (TextView) itemView.findViewById(R.id.tv_offline);
            enableView = (TextView) itemView.findViewById(R.id.tv_qiyong);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete);

            // Set only once, in the constructor. onBindViewHolder never touches these views, so
            // every row keeps the offline and enable views hidden.
            offlineView.setVisibility(View.GONE);
            enableView.setVisibility(View.GONE);
            fingerlockNameView.setVisibility(View.VISIBLE);
        }
    }
}
