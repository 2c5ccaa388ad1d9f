/*
 * Feeds a list view with cloud-stored doorbell messages, one row per OssMessage showing a time, an
 * event title and an image. setMessages copies and sorts the messages and refreshes the list.
 * getView then picks the row's image and title from the message's bitmap and state, and asks the
 * CloudSaveProvider to load an image that is missing. Tapping a row hands its message to the click
 * listener. Either listener may be left unset, in which case its call is skipped.
 */
package com.sylato.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivia.customprovider.CloudSaveProvider;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.OssMessage;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DoorbellOssMsgAdapter extends BaseAdapter {

    private Context context;
    /**
     * Adapter-owned list, refilled in place by setMessages so the caller's list is never kept.
     */
    private List<OssMessage> messages;
    private DoorbellOssAdapter.OnOssClickListener itemClickListener;
    /**
     * Asked to fetch the image of a state-0 message that has no bitmap; until a bitmap is present
     * the row shows a default picture.
     */
    private CloudSaveProvider ossListener;

    public DoorbellOssMsgAdapter(Context context) {
        messages = new ArrayList<>();
        this.context = context;
    }

    /**
     * Replaces the contents with a copy of the given list, sorted by OssMessage's own ordering,
     * then redraws.
     */
    public void setMessages(List<OssMessage> messages) {
        this.messages.clear();
        this.messages.addAll(messages);
        Collections.sort(this.messages);
        notifyDataSetChanged();
        AppLog.logCaller(" VelbevoDoorBellOssInfoMsgAdapter ");
    }

    public void setItemClickListener(DoorbellOssAdapter.OnOssClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOssListener(CloudSaveProvider ossListener) {
        this.ossListener = ossListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder caches the three child views on the row's tag so recycled rows skip
        // findViewById.
        MsgHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new MsgHolder();
            view = View.inflate(context, R.layout.wtwlayout_item_doorbell_oss_info_msg, null);
            holder.nameText = view.findViewById(R.id.msg_name_tv);
            holder.timeText = view.findViewById(R.id.msg_time_tv);
            holder.imageView = view.findViewById(R.id.msg_img);

            view.setTag(holder);
        } else {
            holder = (MsgHolder) view.getTag();
        }

        final OssMessage message = this.messages.get(position);

        //设置名字和时间
        int eventCode = message.getEvent();
        String event = message.getEventName();
        String title = CommonUtil.buildEventTitle(context, eventCode, event);
        AppLog.logCaller(position + "   title:" + title + "  event:" + eventCode);
        holder.timeText.setText(message.getTimeText());
        // Any bitmap outside state 1 is shown directly here. The state-0 branch below is therefore
        // reached only when the bitmap is missing, so it calls loadImage and sets the home
        // placeholder.
        if (message.getBitmap() != null && message.getState() != 1) {
            holder.imageView.setImageBitmap(message.getBitmap());
            message.markLoaded();
            holder.nameText.setText(title);
        } else if (message.getState() == 0) {
            if (message.getBitmap() != null) {
                holder.imageView.setImageBitmap(message.getBitmap());
            } else {
                if (ossListener != null) {
                    ossListener.loadImage(message);
                }
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wtwsrcimage_home_pics_defualt));
            }
            message.markLoaded();
            holder.nameText.setText(title);
        } else if (message.getState() == 1) {
            if (message.getBitmap() != null) {
                holder.imageView.setImageBitmap(message.getBitmap());
            } else {
                holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wtwsrcimage_timeline_searchresults_video_default));
            }

            // Recordings whose file name contains .AMR, in any case, are titled as a left message;
            // .MP4 files keep the event title.
            if (message.getFileName().toUpperCase().contains(".AMR")) {
                title = "" + WTWAT_UbiaApplication.getApplicationInstance()
                        .getString(R.string.MyCameraFcammaxmaxproStringMix_leaveamessage);
            } else if (message.getFileName().toUpperCase().endsWith(".MP4")) {
                title += "";
            }

            holder.nameText.setText(title);
        }
        // Whatever the branches above chose, the image ends up showing the bitmap if present,
        // otherwise the video placeholder, so the home placeholder from the state-0 branch does
        // not stay on screen.
        if (message.getBitmap() != null) {
            holder.imageView.setImageBitmap(message.getBitmap());
        } else {
            holder.imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.wtwsrcimage_timeline_searchresults_video_default));
        }

        // Visibility is set both ways because a recycled row may still carry a hidden image from
        // an earlier message.
        if (message.isVisible()) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }

        // A new listener on each bind, so a recycled row reports the message at its current
        // position rather than the one it was created for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(message);
                }
            }
        });

        return view;
    }

    class MsgHolder {
        TextView timeText;
        TextView nameText;
        ImageView imageView;
    }
}
