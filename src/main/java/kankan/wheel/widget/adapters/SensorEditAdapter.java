/*
 * Shows IOTCProtocol.SensorInfo entries in the same row layout the alarm-area adapter uses, adding
 * an image that every row except the first shows. Delete and edit use click listeners that capture
 * the SensorInfo when the row is bound and pass it to the BaseActivity's onSensorDelete or
 * onSensorEdit. The link button uses a touch listener that looks the entry up by position on
 * ACTION_UP and calls onSensorLink. Mode "Alarm" hides delete and edit and shows a labelled link
 * button.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tutk.IOTC.IOTCProtocol.SensorInfo;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.List;

public class SensorEditAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List<IOTCProtocol.SensorInfo> items = null;
    private BaseActivity listener;
    /**
     * Compared with "Alarm" during every bind, so a null value would make getView throw.
     */
    private String mode = "";

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public SensorEditAdapter(Context c, BaseActivity l,
               List<IOTCProtocol.SensorInfo> items) {
        this.inflater = LayoutInflater.from(c);
        // Kept by reference; getCount and the link listener read the list live.
        this.items = items;
        this.listener = l;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the SensorInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (this) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater
                        .inflate(R.layout.wtwlayout_setting_sersonlist_item,
                                null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.deleteButton = (ImageView) convertView
                        .findViewById(R.id.btn_delet);
                holder.editButton = (ImageView) convertView
                        .findViewById(R.id.btn_edit);
                holder.linkButton = (Button) convertView
                        .findViewById(R.id.btn_liandong);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.img_iv);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Set both ways on every bind, so a recycled view shows the image only when it sits at
            // a position other than 0.
            if (position == 0) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
            }

            // Final so the click listeners below can capture it: delete and edit act on the entry
            // held when the row was bound, even if the list changes before the click.
            final IOTCProtocol.SensorInfo item = items.get(position);

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSensorDelete(item);
                }
            });
            holder.editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSensorEdit(item);
                }
            });

            // Unlike delete and edit, this reads the entry by position at touch time, so it
            // follows the list's current content.
            LinkTouchListener linkTouchListener = new LinkTouchListener(
                    position);
            holder.linkButton.setOnTouchListener(linkTouchListener);

            // No branch restores delete, edit or link visibility, so outside Alarm mode a view
            // keeps whatever the layout or an earlier bind set.
            if (mode.equals("Alarm")) {
                holder.deleteButton.setVisibility(View.GONE);
                holder.linkButton.setVisibility(View.VISIBLE);
                holder.editButton.setVisibility(View.GONE);
                holder.linkButton.setText(listener
                        .getText(R.string.MyCameraFcammaxmaxproStringMix_TianJia));
            }
            holder.nameText.setText(StringUtils.toDisplayText(item.getName()));
            holder.nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
        return convertView;
    }

    private class LinkTouchListener implements View.OnTouchListener {
        private int position;

        public LinkTouchListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                IOTCProtocol.SensorInfo item = items.get(position);
                listener.onSensorLink(item);
            }
            // False keeps the touch unconsumed, so the button's own press feedback and click
            // handling still run.
            return false;
        }
    }

    /**
     * One instance per inflated row, stored as that row's tag.
     */
    public final class ViewHolder {
        TextView nameText;
        ImageView deleteButton;
        ImageView editButton;
        Button linkButton;
        ImageView image;
    }
}
