/*
 * Lists the users of a device plus one trailing row for adding a new user. setUsers copies the
 * list and refreshes it. getView binds each user row's name and its delete and QR-code buttons,
 * which report to the UserActionListener, and turns the extra last row into the add-user layout.
 * Separators switch so that the last user row uses the alternate divider and the add row shows
 * none.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sylato.bean.DeviceNameInfo;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter extends BaseAdapter {

    private Context context;
    private UserActionListener listener;
    private List<DeviceNameInfo> users;

    /**
     * Callbacks from a user row's buttons. onDeleteClick receives the user's own index field, not
     * the row position.
     */
    public interface UserActionListener {
        void onDeleteClick(int index);

        void onQrCodeClick(DeviceNameInfo user);
    }

    public UserListAdapter(Context context) {
        users = new ArrayList<>();
        this.context = context;
    }

    public void setUsers(List<DeviceNameInfo> users) {
        this.users.clear();
        this.users.addAll(users);

        notifyDataSetChanged();
    }

    public void setListener(UserActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // One extra row holds the add-user entry, so an empty list still yields one row.
        return users.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // the last row is the "new user" entry, which has no backing item
        if (position == users.size()) return position;
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        UserHolder holder;
        if (convertView == null) {
            holder = new UserHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_user, null);
            holder.iconView = (ImageView) convertView.findViewById(R.id.user_icon);
            holder.separatorView = (ImageView) convertView.findViewById(R.id.separator_iv);
            holder.separatorView2 = (ImageView) convertView.findViewById(R.id.separator_iv2);
            holder.nameText = convertView.findViewById(R.id.user_name_tv);
            holder.nameText = convertView.findViewById(R.id.user_name_tv);
            holder.newUserLayout = convertView.findViewById(R.id.new_user_ll);
            holder.itemLayout = convertView.findViewById(R.id.item_user_ll);

            holder.deleteImg = convertView.findViewById(R.id.del_img);
            holder.qrcodeImg = convertView.findViewById(R.id.see_qrcode_img);

            // Both buttons are made visible once, when the view is inflated, and are never hidden
            // per row.
            holder.deleteImg.setVisibility(View.VISIBLE);
            holder.qrcodeImg.setVisibility(View.VISIBLE);

            convertView.setTag(holder);
        } else {
            holder = (UserHolder) convertView.getTag();
        }

        // Only real user rows get a name and button listeners. Each listener captures this row's
        // DeviceNameInfo, so a recycled view reports the current user.
        if (position < users.size()) {
            final DeviceNameInfo info = users.get(position);
            holder.nameText.setText(info.name);
            holder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDeleteClick(info.index);
                    }
                }
            });
            holder.qrcodeImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onQrCodeClick(info);
                    }
                }
            });
        }

        // With 3 users, position 2 is the last user and shows separatorView2, while positions 0
        // and 1 show separatorView.
        if (position + 1 == users.size()) {
            holder.separatorView2.setVisibility(View.VISIBLE);
            holder.separatorView.setVisibility(View.GONE);
        } else {
            holder.separatorView.setVisibility(View.VISIBLE);
            holder.separatorView2.setVisibility(View.GONE);
        }
        // The add row (position equal to the user count) shows the new-user layout and hides the
        // user layout and both separators, overriding the step above.
        if (position == users.size()) {
            holder.newUserLayout.setVisibility(View.VISIBLE);
            holder.itemLayout.setVisibility(View.GONE);

            holder.separatorView2.setVisibility(View.GONE);
            holder.separatorView.setVisibility(View.GONE);
        } else {
            holder.newUserLayout.setVisibility(View.GONE);
            holder.itemLayout.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * The views of one row, kept on its tag.
     */
    class UserHolder {
        ImageView iconView;
        ImageView separatorView;
        ImageView separatorView2;
        TextView nameText;
        LinearLayout newUserLayout;
        RelativeLayout itemLayout;

        ImageView deleteImg;
        ImageView qrcodeImg;
    }
}
