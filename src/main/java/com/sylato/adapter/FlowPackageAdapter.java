/*
 * Shows a fixed list of three data-plan rows that have no backing data. Only the look changes with
 * position: the first row uses the skin text color and reads 使用中 ("in use"), and every other row
 * is gray and reads 已使用 ("used"). Each inflated view keeps a holder of its text views on its tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

public class FlowPackageAdapter extends BaseAdapter {

    private Context context;

    public FlowPackageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Always three rows, whatever plans exist.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, since there is no item object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FlowPackageHolder holder;
        if (convertView == null) {
            holder = new FlowPackageHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_flow_pakg, null);
            holder.nameText = convertView.findViewById(R.id.pakge_name_tv);
            holder.validDateText = convertView.findViewById(R.id.valid_date_tv);
            holder.usingText = convertView.findViewById(R.id.using_tv);

            convertView.setTag(holder);
        } else {
            holder = (FlowPackageHolder) convertView.getTag();
        }

        // Both branches set all colors and the label, so a recycled row never keeps the other
        // state's look. The background drawable is the same in both.
        if(position!=0){
            holder.nameText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.validDateText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usingText.setTextColor(context.getResources().getColor(R.color.gray));
            holder.usingText.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_4g1_shiyongzhong);
            holder.usingText.setText("已使用");
        }else{
            holder.nameText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            holder.validDateText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            holder.usingText.setTextColor(context.getResources().getColor(R.color.skin_text_color));
            holder.usingText.setBackgroundResource(R.drawable.wtwsrcimage_keeperlive_4g1_shiyongzhong);
            holder.usingText.setText("使用中");
        }
        return convertView;
    }

    class FlowPackageHolder {
        TextView nameText;
        TextView validDateText;
        TextView usingText;
    }
}
