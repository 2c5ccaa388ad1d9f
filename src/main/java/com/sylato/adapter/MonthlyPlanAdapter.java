/*
 * Shows monthly data plans, one row per FlowPlan with its name, info, real price and price.
 * setPlans stores the caller's list itself rather than a copy and does not refresh the view, so
 * the caller must call notifyDataSetChanged after setting or changing the list. Rows reuse a
 * holder kept on each inflated view's tag.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylato.bean.FlowPlan;
import com.dordenex.NVRIPC.R;

import java.util.List;

public class MonthlyPlanAdapter extends BaseAdapter {

    private Context context;
    private List<FlowPlan> plans;

    public MonthlyPlanAdapter(Context context) {
        this.context = context;
    }

    public List<FlowPlan> getPlans() {
        return plans;
    }

    public void setPlans(List<FlowPlan> plans) {
        this.plans = plans;
    }

    @Override
    public int getCount() {
       // A null or empty list yields zero rows, so getView is never asked for a plan in that case.
       if (plans==null||plans.isEmpty())return 0;
       return plans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the FlowPlan.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MonthPlanHolder holder;
        if (convertView == null) {
            holder = new MonthPlanHolder();
            convertView = View.inflate(context, R.layout.wtwlayout_item_flow_month, null);

            holder.nameText = convertView.findViewById(R.id.taocan_name_tv);
            holder.infoText = convertView.findViewById(R.id.taocan_info_tv);
            holder.realPriceText = convertView.findViewById(R.id.real_price_tv);
            holder.priceText = convertView.findViewById(R.id.price_tv);
            convertView.setTag(holder);
        } else {
            holder = (MonthPlanHolder) convertView.getTag();
        }
        // Each of the four fields reads the plan at this position again from the shared list.
        holder.nameText.setText(plans.get(position).name);
        holder.infoText.setText(plans.get(position).info);
        holder.realPriceText.setText(plans.get(position).realPrice);
        holder.priceText.setText(plans.get(position).price);
        return convertView;
    }

    class MonthPlanHolder {
        TextView nameText;
        TextView infoText;
        TextView realPriceText;
        TextView priceText;

    }
}
