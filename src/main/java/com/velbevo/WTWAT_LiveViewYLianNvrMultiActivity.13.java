package com.velbevo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.viewpager.widget.PagerAdapter;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.t_2;
import com.sylato.base.BaseActivity;
import com.sylato.bean.ListEntry;
import com.sylato.ExtendedCallback;
import com.sylato.ParamCallback;
import com.sylato.manager.DeviceManagerListener;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.FrameDispatcher;
import com.sylato.util.MessageUtil;
import com.view.timeline.MyHorizontalScrollView;
import com.dordenex.NVRIPC.R;
import java.util.Calendar;
import java.util.List;
import listener.ChannelListener;
import listener.DeviceListener;

/**
 * Multi-channel live and playback screen for one device. The timeline, date picker and preset list
 * all act on the channel in channelIndex.
 */
@SuppressLint("NewApi")
public class WTWAT_LiveViewYLianNvrMultiActivity extends BaseActivity implements ViewSwitcher.ViewFactory, com.tutk.IOTC.h_2, GestureDetector.OnGestureListener, View.OnClickListener, ExtendedCallback, FrameDispatcher.EncodedFrameListener, ParamCallback, AudioEchoPlayer.PlaybackCallback, DeviceListener, ChannelListener, t_2, DeviceManagerListener {
    RelativeLayout bottomRelativeLayout;
    private LinearLayout toolbarLayout;
    int selectedYear;
    int selectedMonth;
    int selectedDay;
    MyHorizontalScrollView timelineView;
    Bitmap snapshot;
    com.tutk.IOTC.d_2 deviceController;
    boolean isFlipped;
    private PopupWindow datePopup;
    private kankan.wheel.widget.timewheeltools.h_2 dateWheel;
    private TextView statusText;
    private Button albumButton;
    private Button cancelButton2;
    private boolean paused;
    private FrameLayout channelFrame16;
    private String deviceUid;
    boolean frameReceived;

    private int channelIndex;
    private boolean dateChanging;
    private boolean hasBitmaps;
    private boolean dateConfirmed;

    private boolean autoReconnect = true;
    private int presetCount;
    int brightness = 0;
    private int pendingChannel2 = -1;
    private boolean isPaused = false;
    private List<ListEntry> presetList;
    private int pendingChannel;
    private int pendingState;

    private boolean isDeleting;
    private LinearLayout bottomBar2;
    private Monitor monitor2;
    private Button actionButton;
    PresetAdapter presetAdapter;
    int[] heightHolder;


    @Override
    public void onTimeUpdate(final int timeValue) {
        // Views may only be changed on the UI thread, and this callback may arrive on another
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                statusText.setText(""+ DateUtil2.formatClockHms( timeValue));
            }
        });

    }

    @Override
    public void onExtResult(final int errorCode) {
        AppLog.logDebug("tip", "error Code = " + errorCode);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorCode < 0) {
                    // Only the first result can show an error toast, because isFlipped is set
                    // below for every code, including non-negative ones.
                    if (!isFlipped){
                        String str = com.tutk.IOTC.g_2.a(errorCode);
                        // Codes with no mapped text produce no toast.
                        if(str!=null)
                            MessageUtil.showLongToast(WTWAT_LiveViewYLianNvrMultiActivity.this, str);
                    }
                }

                isFlipped = true;
            }
        });
    }

    /**
     * 年、月、日、时、分选择控件
     *
     */

    protected void setupDateButtons() {
        // (回放)时间点确定 时间轴滚动 并且拉取这一段时间的视频
        this.albumButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both flags are raised before the pause and the new search, so the handlers that
                // run next see that a date change is in progress.
                dateConfirmed = true;
                dateChanging = true;
                deviceController.V0(deviceUid, channelIndex);
                WTWAT_LiveViewYLianNvrMultiActivity.this.pausePlayback();

                // The pattern must match the text format returned by the date wheel, or the parsed
                // time is wrong.
                long time = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",
                        dateWheel.g());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time);
                selectedYear = calendar.get(Calendar.YEAR);
                // Calendar months start at zero, so March comes back as 2 and is stored as 3.
                selectedMonth = calendar.get(Calendar.MONTH) + 1;
                selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
                // A year below 10 is treated as unset, so the timeline is initialised before the
                // chosen day, month and year overwrite it.
                if (timelineView.getCurrentYear() < 10) {

                    timelineView.initCurrentDate();
                }
                timelineView.setCurrentDay(selectedDay);
                timelineView.setCurrentMonth(selectedMonth);
                timelineView.setCurrentYear(selectedYear);

                if (datePopup != null && datePopup.isShowing())
                    datePopup.dismiss();
                deviceController.V0(deviceUid, channelIndex);
                querySearchRecords();

                // Cleared after the new search is issued, so frame arrival is tracked afresh for
                // the chosen date.
                frameReceived = false;
            }
        });

        // cancel the date popup
        this.cancelButton2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (datePopup != null && datePopup.isShowing())
                    datePopup.dismiss();
            }
        });

    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false leaves the touch unconsumed. This class does not act on gestures.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    class PresetAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as empty, so the list shows no rows before presets arrive.
            return presetList == null ? 0 : presetList.size();
        }

        @Override
        public Object getItem(int position) {
            return presetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class ViewHolder {
            TextView nameText;
            ImageView replaceButton;
            ImageView renameButton;
            ImageView deleteButton;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View localView;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                localView = View.inflate(WTWAT_LiveViewYLianNvrMultiActivity.this, R.layout.wtwlayout_item_preset_in_liveview, null);

                holder.nameText = (TextView) localView.findViewById(R.id.preset_name_tv);
                holder.replaceButton = (ImageView) localView.findViewById(R.id.replace_tv);
                holder.renameButton = (ImageView) localView.findViewById(R.id.rename_tv);
                holder.deleteButton = (ImageView) localView.findViewById(R.id.del_tv);

                localView.setTag(holder);
            } else {
                localView = convertView;
                holder = (ViewHolder) localView.getTag();
            }

            final ListEntry listEntry = presetList.get(position);
            holder.nameText.setText(listEntry.getTitle());

            // Listeners are bound on every call because a recycled row still holds the listeners
            // of the position it showed before.
            holder.replaceButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replace and delete share autoReconnect as a one-request gate. Once a command
                    // is sent, further taps do nothing until the flag is set true again.
                    if (!autoReconnect) {
                        return;
                    }
                    deviceController.s2(deviceUid, channelIndex, listEntry.getTitle(), listEntry.getId());
                    autoReconnect = false;
                    isPaused = true;
                }
            });
            holder.renameButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPresetDialog(listEntry.getTitle(), listEntry);
                    isPaused = false;
                }
            });
            holder.deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!autoReconnect) {
                        return;
                    }
                    deviceController.v1(deviceUid, channelIndex, listEntry.getId());
                    autoReconnect = false;
                }
            });

            //点击精灵，预置位的序号的预置点
            holder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceController.k2(deviceUid, channelIndex, listEntry.getId());
                    pendingChannel2 = position;
                    AppLog.logVerbose("preset", " go preset " + position);
                    // Redraws all rows so the previously highlighted preset loses its colour.
                    presetAdapter.notifyDataSetChanged();
                }
            });

            // Only the row whose position equals pendingChannel2 is highlighted. The initial value
            // of -1 matches no row.
            if (pendingChannel2 == position) {
                holder.nameText.setTextColor(getResources().getColor(R.color.blue_light));
                holder.nameText.setSelected(true);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.font_style_colors_home));
                holder.nameText.setSelected(false);
            }
            return localView;
        }
    }

    private class ViewPagerAdapter extends PagerAdapter {
        private int pendingRefresh = 0;
        List<View> pageViews;

        public ViewPagerAdapter(List<View> views) {
            this.pageViews = views;
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is the key object, so isViewFromObject can compare by identity
            // and destroyItem removes the same view instance.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * After notifyDataSetChanged the counter equals the page count, so each page answers
         * POSITION_NONE once and the ViewPager destroys and re-adds every page; later calls fall
         * back to the default unchanged position.
         */
        @Override
        public int getItemPosition(Object object) {
            if (pendingRefresh > 0) {
                --pendingRefresh;
                return PagerAdapter.POSITION_NONE;
            } else {
                return super.getItemPosition(object);
            }
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms one forced refresh per page before the base class asks each page for its
            // position. With 3 pages, the first 3 lookups return POSITION_NONE.
            pendingRefresh = this.getCount();
            super.notifyDataSetChanged();
        }
    }
}
