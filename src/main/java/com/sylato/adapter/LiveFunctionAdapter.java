/*
 * Shows a list of live-view function items, each row with an icon, a coloured name and an
 * alternate animated image. setFunctions copies the items in and refreshes. getView binds each
 * item by position and chooses between the still icon and the running animation from the item's
 * focused and disabled flags.
 */
package com.sylato.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.bean.ListItem;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class LiveFunctionAdapter extends BaseAdapter {
    private List<ListItem> functions = new ArrayList<>();
    private Context context;

    public LiveFunctionAdapter(Context context) {
        this.context = context;
    }

    public void setFunctions(List<ListItem> functions) {
        this.functions.clear();
        this.functions.addAll(functions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        return functions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveFunctionHolder holder = null;
        if (convertView == null) {
            holder = new LiveFunctionHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_live_function, null);
            holder.iconImage = convertView.findViewById(R.id.function_img);
            holder.nameText = convertView.findViewById(R.id.function_name);
            holder.animImage = convertView.findViewById(R.id.anim_function_img);
            convertView.setTag(holder);
        } else {
            holder = (LiveFunctionHolder) convertView.getTag();
        }
        ListItem item = functions.get(position);
        // item.index is used directly as a drawable resource id, and item.getColor() as a color
        // resource id, so both fields must hold resource ids for this binding to work.
        holder.iconImage.setImageResource(item.index);
        holder.nameText.setText(item.name);
        holder.nameText.setTextColor(context.getResources().getColor(item.getColor()));
        // The row switches to the animated image only when focused and disabled are both true. Any
        // other mix, such as focused true with disabled false, shows the plain icon. Both
        // visibilities are set in each branch because the row may be recycled from the other
        // state.
        if (item.focused && item.disabled) {
            holder.animImage.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.GONE);
            // The drawable held by animImage must be an AnimationDrawable, or this cast throws
            // ClassCastException. start() runs its frames each time a row in this state is bound.
            AnimationDrawable animDrawable= (AnimationDrawable)holder.animImage.getDrawable();
            animDrawable.start();
        } else {
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.animImage.setVisibility(View.GONE);
        }
        return convertView;
    }

    class LiveFunctionHolder {
        ImageView iconImage;
        TextView nameText;
        ImageView animImage;
    }
}
