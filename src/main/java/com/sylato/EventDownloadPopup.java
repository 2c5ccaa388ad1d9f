package com.sylato;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordenex.NVRIPC.R;
import com.velbevo.WTWAT_DownPhotoForSingleDeviceActivity;

/**
 * The menu that an event list's download icon shows (wtwlayout_popup_download): its rows open the
 * device's download screens, for its events, its card's recordings, its pictures and its photos.
 */
final class EventDownloadPopup {
    private EventDownloadPopup() {
    }

    /** Shows the menu under the tapped icon, for the device uid and the event's day (yyyy-MM-dd). */
    static PopupWindow show(View anchor, final String uid, final String date) {
        final Context context = anchor.getContext();
        View menu = LayoutInflater.from(context).inflate(R.layout.wtwlayout_popup_download, null);
        final PopupWindow popup = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View row) {
                popup.dismiss();
                // isLive: the screen's search filter searches this device, as the event list's does
                Intent intent = new Intent().putExtra("dev_uid", uid).putExtra("isLive", true);
                int id = row.getId();
                if (id == R.id.download_events_tv) {
                    intent.setClass(context, WTWAT_EventDownLoadGridActivity.class);
                } else if (id == R.id.download_records_tv) {
                    intent.setClass(context, WTWAT_EventDownLoadShowUpActivity.class);
                } else if (id == R.id.download_pictures_tv) {
                    intent.setClass(context, WTWAT_PIctureDownLoadShowUpActivity.class);
                } else {
                    intent = new Intent(context, WTWAT_DownPhotoForSingleDeviceActivity.class)
                            .putExtra("UID", uid).putExtra("searchDate", date);
                }
                context.startActivity(intent);
            }
        };
        menu.findViewById(R.id.download_events_tv).setOnClickListener(open);
        menu.findViewById(R.id.download_records_tv).setOnClickListener(open);
        menu.findViewById(R.id.download_pictures_tv).setOnClickListener(open);
        menu.findViewById(R.id.download_photos_tv).setOnClickListener(open);
        popup.showAsDropDown(anchor);
        return popup;
    }
}
