/*
 * Shows users as list rows with an icon, the user name and a separator line between rows;
 * replaceItems copies the given users into the adapter's own list in the order given.
 */
package com.sylato.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.UserInfo2;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户列表适配器
 */
public class UserListAdapter extends BaseAdapter {

	private Context context;
	private List<UserInfo2> items = new ArrayList<UserInfo2>();

	public UserListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 替换列表中所有的元素
	 */
	public void replaceItems(List<UserInfo2> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row;
		UserViewHolder holder;
		// Rows are inflated only when no recycled view is supplied, and their child views are kept
		// in a holder in the row's tag.
		if (convertView == null) {
			holder = new UserViewHolder();
			row = View.inflate(context, R.layout.wtwlayout_item_user, null);
			holder.iconView = (ImageView) row.findViewById(R.id.user_icon);
			holder.separatorView = (ImageView) row
					.findViewById(R.id.separator_iv);
			holder.nameView = (TextView) row.findViewById(R.id.user_name_tv);
			row.setTag(holder);
		} else {
			row = convertView;
			holder = (UserViewHolder) row.getTag();
		}

		final UserInfo2 user = items.get(position);
		//判断如果是管理员登陆了，那么是管理员，没有登录，不是管理员
		if(user.getLoginNums() > 0&&user.getEnabled()== 1){
			holder.iconView.setImageResource(R.drawable.wtwsrcimage_setting_icon_user_manage02);
		}else{
			holder.iconView.setImageResource(R.drawable.wtwsrcimage_setting_icon_user_manage03);
		}
		holder.nameView.setText(user.getUserName());
		// The separator is hidden on the last row only, so a list of 3 users shows separators
		// under rows 0 and 1.
		if (position + 1 == items.size()) {
			holder.separatorView.setVisibility(View.GONE);
		} else {
			holder.separatorView.setVisibility(View.VISIBLE);
		}
		return row;
	}

	class UserViewHolder {
		ImageView iconView;
		ImageView separatorView;
		TextView nameView;
	}
}
