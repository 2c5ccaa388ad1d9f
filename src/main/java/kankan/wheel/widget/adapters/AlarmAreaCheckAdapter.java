/*
 * Shows a list of IOTCProtocol.AlarmBean entries as checkable rows, each labelled with the bean's
 * name decoded from UTF-8 bytes. getView reuses row views through a ViewHolder kept in the view's
 * tag. On every bind it attaches touch listeners to the row and to its name label, and these hand
 * the bean at that position to the BaseActivity when the finger lifts. The row's click listener
 * toggles a check mark whose state lives only in the view, not in the list.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IOTCProtocol.AlarmBean;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AlarmAreaCheckAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Kept by reference, so getCount and the touch listeners see any changes the caller later
     * makes to this list.
     */
    private List<IOTCProtocol.AlarmBean> sensors = null;
    private BaseActivity listener;

    public AlarmAreaCheckAdapter(Context c, BaseActivity l, List<IOTCProtocol.AlarmBean> sensors) {
        this.inflater = LayoutInflater.from(c);
        this.sensors = sensors;
        this.listener = l;
    }

    @Override
    public int getCount() {
        return sensors.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the AlarmBean.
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
            // With no recycled view, it inflates one without a parent root and caches its children
            // in a ViewHolder tag, so later binds skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.wtwlayout_item_sensorlist_check, null);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.tv_sensor_name);
                holder.itemLayout = (RelativeLayout) convertView
                        .findViewById(R.id.item_rl);
                holder.checkState = (ImageView) convertView
                        .findViewById(R.id.check_state);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Final copy for the anonymous click listener, which toggles this view's holder and so
            // acts on whichever row the view shows when clicked.
            final ViewHolder clickHolder = holder;
            IOTCProtocol.AlarmBean sensor = sensors.get(position);
            EventEndTouchListener selectTouchListener = new EventEndTouchListener(
                    position);

            // Each bind hides the check mark, so a recycled view never shows another position's
            // check, and a check is lost once its row scrolls away.
            holder.checkState.setVisibility(View.GONE);

            // The bean is fetched only on ACTION_UP, using the position fixed here, so it reflects
            // the list's content at that moment.
            holder.itemLayout.setOnTouchListener(selectTouchListener);
            // the zone's name opens its editor
            holder.nameText.setOnTouchListener(new EventErrorTouchListener(position));

            // Toggles the check mark on each click
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickHolder.checkState.getVisibility() == View.VISIBLE) {
                        clickHolder.checkState.setVisibility(View.GONE);
                    } else {
                        clickHolder.checkState.setVisibility(View.VISIBLE);
                    }
                }
            });
            // Java guarantees UTF-8 support, so this catch is not expected to run; if it did, the
            // label would keep the text this view last showed.
            try {
                holder.nameText.setText(new String(sensor.getName(), "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        return convertView;
    }

    private class EventStartTouchListener implements View.OnTouchListener {

        private int position;

        public EventStartTouchListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                IOTCProtocol.AlarmBean sensor = sensors.get(position);
                listener.onConnectEventStart(sensor);
            }
            return false;
        }
    }

    private class EventErrorTouchListener implements View.OnTouchListener {

        private int position;

        public EventErrorTouchListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                IOTCProtocol.AlarmBean sensor = sensors.get(position);
                listener.onConnectEventError(sensor);
            }
            return false;
        }
    }

    private class EventEndTouchListener implements View.OnTouchListener {

        private int position;

        public EventEndTouchListener(int pos) {
            this.position = pos;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Because onTouch returns false, the row still handles the touch itself: on the same
            // lift onConnectEventEnd runs first, then the click listener toggles the check mark.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                IOTCProtocol.AlarmBean sensor = sensors.get(position);
                listener.onConnectEventEnd(sensor);
            }
            return false;
        }
    }

    public final class ViewHolder {
        TextView nameText;
        ImageView checkState;
        RelativeLayout itemLayout;
    }
}
