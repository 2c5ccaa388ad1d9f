/*
 * Searches a camera's recorded events over a chosen time range, lists them newest first with a
 * header per day, and plays a picked recording with sound, seek, pause, close and full-screen
 * controls. EventScreeningPopup is given eventHandler, and a MSG_SEARCH_PARAMS message on that
 * handler resolves the device and calls searchEvents. Each result comes back through onExtDataM0
 * as message 793 on the same handler, which fills eventList and refreshes the adapter. Picking a
 * row starts record play and audio; frames from onExtDataU0 and command results from onExtResultC0
 * are posted to uiHandler as messages 99 and 797, which move the time label and seek bar and set
 * mediaState. Audio from onExtDataF1 goes into audioBuffer, the queue AmrAudioPlayer reads, while
 * onBufferLevel pauses or resumes device playback. The fragment registers for callbacks in
 * onResume and when shown, and passes null in onPause and when hidden.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tutk.IOTC.AvFrame;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcListener;
import com.tutk.IOTC.Monitor;
import com.sylato.base.MainActivityFragment;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AmrAudioPlayer;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.Frame;
import com.sylato.util.MediaInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.PacketQueue;
import com.sylato.util.PhotoSaver;
import com.sylato.widget.EventScreeningPopup;
import com.dordenex.NVRIPC.R;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * One fragment serves as list, player and callback receiver at once: it handles its own clicks and
 * row clicks, and it takes device callbacks through both listener interfaces. Callback methods
 * only package their arguments into Bundles and post them to eventHandler or uiHandler, so the
 * view work happens on the thread whose looper each handler was created on.
 */
public class EventPlaybackFragment extends MainActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener, CameraCallbackDispatcher.ExtendedCallback, IotcListener
{
    /**
     * Same text as the "msgparam" key that onExtResultI writes and PlaybackHandler case 0 reads,
     * though both of those use the literal.
     */
    private static final String MSG_PARAM_KEY = "msgparam";
    /**
     * PlaybackHandler reads startTime, endTime, deviceUid, eventType and eventOrigin from this
     * message's bundle; the handler is handed to EventScreeningPopup in showPopup.
     */
    public static final int MSG_SEARCH_PARAMS = 1001;
    private static final String DEVICE_ID_KEY = "did";
    /**
     * Written into MediaInfo.codec of every frame that onExtDataF1 queues for the audio player.
     */
    private static final int MARKER_COLOR = 0xFF00FF;
    /**
     * Filled lazily by getInstance and kept in a static field, so the same fragment object is
     * reused across calls.
     */
    public static EventPlaybackFragment instance;
    /**
     * searchStart and searchEnd are milliseconds since the epoch; searchEvents divides them by
     * 1000 for the device, and showPopup passes them back so the popup opens with the last range.
     */
    private long searchStart = 0;
    private long searchEnd = 0;
    /**
     * Starts empty and is replaced on each MSG_SEARCH_PARAMS; every session manager call in this
     * class uses it as the device key.
     */
    private String deviceUid = "";
    /**
     * Remains -1 until the first search; showPopup passes the current value back to the popup.
     */
    private int eventType = -1;
    /**
     * Channel of the camera matched in the last search, or -1 when no cached camera matched.
     */
    private int deviceChannel = -1;
    private LinearLayout countLayout;
    private LinearLayout emptyTipLayout;
    private TextView searchTimeText, eventCountText;
    private ListView eventListView;
    private FrameLayout monitorContainer;
    private ImageButton fullScreenButton;
    private ImageView pauseButton, closeButton;
    /**
     * 默认先禁用选择当前设备
     */
    private boolean useEventDeviceUid = false;
    /**
     * Synchronized because callbacks and the handlers both touch it; the adapter holds this same
     * list object, so changes appear after notifyDataSetChanged. Cleared at the start of each
     * search and sorted newest first once results end.
     */
    public List<EventInfo> eventList = Collections.synchronizedList(new ArrayList<EventInfo>());
    private EventPlaybackFragment.EventAdapter eventAdapter;
    private ImageView backButton, screeningButton, liveButton;
    private TextView titleText;
    /**
     * Set true when a search is sent and false only when the terminating 793 message arrives; the
     * 15 s fallback in searchEvents refreshes the header only while it is still true.
     */
    private Boolean searching = false;
    /**
     * Maps a list position to the day string whose header is drawn at that position; getView fills
     * it in rendering order and searchEvents clears it.
     */
    private Map<Integer, String> dayHeaderMap = new HashMap<Integer, String>();
    private EventScreeningPopup popupWindow;
    private PlaybackHandler eventHandler;
    // true until the view has been created
    private boolean awaitingView = true;
    /**
     * Stored by setDeviceUid and copied into deviceUid on the next search while useEventDeviceUid
     * is false.
     */
    private String pendingDeviceUid;
    private ProgressDialog progressDialog;
    /**
     * Last playback second received in message 99.
     */
    int currentSecond = 0;
    private CameraDevice deviceInfo;
    private EventInfo selectedEvent;
    private boolean resumed;
    private int seekOffset = 0;
    /**
     * onItemClick ignores row clicks while this is true.
     */
    private boolean busy = false;
    private boolean keepAlive;
    private SeekBar seekBar;
    private TextView nowTimeText;
    private TextView totalTimeText;
    /**
     * Length of the selected recording in seconds; it sets the seek bar maximum and the total-time
     * label.
     */
    private int durationSeconds;
    /**
     * Last second shown; message 99 changes the label and seek bar only when the reported second
     * differs from this.
     */
    private long lastSecond = 0;
    /**
     * Stored from the search message and only passed back to the popup.
     */
    private int eventOrigin = -1;
    /**
     * Row-click times in milliseconds, compared in onItemClick to drop a second click within one
     * second.
     */
    long lastClickMillis = 0, clickMillis = 0;
    /**
     * Index of the highlighted row, -1 before any row is picked.
     */
    int selectedIndex = -1;
    /**
     * Moved forward by onExtDataU0 at most once per second of wall time.
     */
    private long lastReceiveMillis = System.currentTimeMillis();
    private long lastFrameTime;
    /**
     * timeoutTask shows its failure toast only while this is negative.
     */
    private int fetchRetries = -1;
    /**
     * Starts stopped; becomes playing only through a device result in uiHandler or the pause
     * button, never directly from a row click.
     */
    private int mediaState = MediaState.STATE_STOPPED;
    private Monitor monitor = null;
    private long eventStartTime;
    private boolean recording = false;
    /**
     * Set by a seek; onExtDataU0 drops frames while it is true and clears it when a frame of type
     * 1 arrives.
     */
    private boolean skipStream = false;
    private ProgressBar progressBar;
    private ProgressBar listProgressBar;
    private long lastPlayMillis;
    private float startX = 0.0F;
    private float startY = 0.0F;
    private float lastX = 0.0F;
    private float lastY = 0.0F;

    /**
     *  Handle reply from device.
     */
    private Handler uiHandler = new Handler()
    {
        // Dispatches on msg.what: 98 shows the saved-photo toast, 99 carries a playback frame's
        // second from onExtDataU0, and 797 carries a command type and result from onExtResultC0.
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                Bundle b = msg.getData();
                b.getByteArray("data");
                int result = msg.what;
                // snapshot saved
                if (result == 98)
                {
                    MessageUtil.showToastText(getActivity(),
                            getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
                }
                // playback frame received
                else if (result == 99)
                {
                    // Second of the recording that the frame belongs to, as put in by onExtDataU0.
                    int time = b.getInt("timesec");
                    // The frame is copied only when a snapshot bitmap has been assigned to the
                    // field.
                    if (snapshot != null)
                    {
                        monitor.copyFrameTo(snapshot);
                        try
                        {
                            Thread.sleep(5);
                        }
                        catch (InterruptedException e)
                        {
                            e.printStackTrace();
                        }
                    }

                    if (nowTimeText != null)
                    {

                        // Frames for seconds 4, 4, 5 update the label twice: at the first 4 and at
                        // 5.
                        if (lastSecond != time)
                        {
                            // The label shows one second ahead of the reported time: time 59 gives
                            // formatTime(60) = "00:01:00".
                            String texttime = formatTime(time + 1);
                            AppLog.logWithCaller("ddd", "  timesec =" + time + "ss = texttime =" + texttime);
                            lastSecond = time;
                            nowTimeText.setText("" + texttime);
                            seekBar.setProgress(time);
                            // Hiding the spinner here means the loading indicator from
                            // setupControls stays up until the first new second arrives.
                            progressBar.setVisibility(View.GONE);
                            seekBar.setProgress(time);
                            currentSecond = time;
                        }
                    }
                }
                // result of a playback control command
                else if (result == 797)
                {
                    int type = b.getInt("paramType");
                    int result1 = b.getInt("result");
                    // A result of -1 resets to stopped for every command type, before the type is
                    // looked at.
                    if (result1 == -1)
                    {
                        mediaState = MediaState.STATE_STOPPED;
                        updatePlayButton();
                        nowTimeText.setText(formatTime(0));
                        seekBar.setProgress(0);
                        return;
                    }
                    switch (type)
                    {
                        case 0:
                        {
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_PAUSE");
                            // Type 0 flips between playing and paused; a stopped player stays
                            // stopped.
                            if (mediaState == MediaState.STATE_PLAYING)
                            {
                                mediaState = MediaState.STATE_PAUSED;
                            }
                            else if (mediaState == MediaState.STATE_PAUSED)
                            {
                                mediaState = MediaState.STATE_PLAYING;
                            }
                            updatePlayButton();
                            break;
                        }

                        case 1:
                        {
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                            break;
                        }

                        case 7:
                        {
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                            // Once set, onBufferLevel stops asking the device to pause or resume.
                            playbackEnded = true;
                            break;
                        }

                        case 16:
                        {
                            AppLog.logVerbose("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                            // The first start result cancels timeoutTask, so the 5 s failure toast
                            // does not appear after a successful start.
                            if (mediaState != MediaState.STATE_PLAYING)
                            {
                                uiHandler.removeCallbacks(timeoutTask);
                                mediaState = MediaState.STATE_PLAYING;
                                updatePlayButton();
                            }
                            break;
                        }
                        case 6:
                        {
                            // Type 6 sets playing whatever the previous state was.
                            mediaState = MediaState.STATE_PLAYING;
                            updatePlayButton();
                        }
                    }
                }
                super.handleMessage(msg);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set by the play-end result in uiHandler and read by onBufferLevel.
     */
    protected boolean playbackEnded;
    /**
     * Posted 5 s after a row click and cancelled by a start result; the button icon is refreshed
     * either way.
     */
    private Runnable timeoutTask = new Runnable()
    {

        @Override
        public void run()
        {
            // The toast appears only if fetchRetries is negative and no result has moved
            // mediaState away from stopped.
            if (fetchRetries < 0 && mediaState == MediaState.STATE_STOPPED)
            {
                mediaState = MediaState.STATE_STOPPED;
                MessageUtil.showShortToast(getActivity(), R.string.MyCameraFcammaxmaxproStringMix_WuFaHuoQuYuanChengLX);
            }
            updatePlayButton();
        }
    };


    /**
     *  Media State for Media Player.
     *
     *
     */
    private static class MediaState
    {

        /**
         * openFullscreen copies the raw mediaState number into the landscape activity, so these
         * values travel with it.
         */
        static int STATE_PLAYING = 1;
        static int STATE_PAUSED = 2;
        static int STATE_STOPPED = 3;
    }

    /**
     * Playing shows the pause icon; paused and stopped both show the play icon. Needs pauseButton
     * from onCreateView.
     */
    private void updatePlayButton()
    {
        if (mediaState == MediaState.STATE_PLAYING)
        {
            pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_pause);
        }
        else
        {
            pauseButton.setBackgroundResource(R.drawable.wtwsrcimage_timeline_video_btn_play);
        }
    }

    /**
     *  Searches for events within the specified time range and type.
     *
     * @param start
     *            Starting time in milliseconds since epoch
     * @param end
     *            Ending time in milliseconds since epoch
     * @param eventType
     *            Type of event to search for
     */
    private void searchEvents(long start, long end, int eventType)
    {
        // Clears old results and headers, then asks the session manager for events between start
        // and end in whole seconds; the results arrive later through onExtDataM0 as message 793. A
        // null deviceUid skips the search entirely.
        if (deviceUid != null)
        {
            eventList.clear();
            dayHeaderMap.clear();
            eventAdapter.notifyDataSetChanged();
            // The Calendar round trip gives back the same millisecond values.
            Calendar startTime = Calendar.getInstance();
            Calendar endTime = Calendar.getInstance();
            startTime.setTimeInMillis(start);
            endTime.setTimeInMillis(end);
            start = startTime.getTimeInMillis();
            end = endTime.getTimeInMillis();
            // Integer division drops the remainder: 90999 ms is sent as 90 s.
            CameraSessionManager.getInstance().getEventList(deviceUid, start / 1000, end / 1000, eventType, 0, 0);
            eventAdapter.notifyDataSetChanged();
            searching = true;
            // If no terminating result has come within 15 s, the header and count are shown for
            // whatever records have arrived so far.
            eventHandler.postDelayed(new Runnable()
            {
                public void run()
                {
                    if (searching)
                    {

                        countLayout.setVisibility(View.VISIBLE);
                        updateEmptyTip();
                        searchTimeText.setText(DateUtil2.formatWithPattern(searchStart, "MM/dd/HH:mm")
                                + "~" + DateUtil2.formatWithPattern(searchEnd, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    }
                }
            }, 15000);
        }
    }

    /**
     * Format time to 00:00:00 format.
     *
     * @param totalsecond  Time provided in total seconds.
     * @return Time in format 00:00:00
     */
    public static String formatTime(int totalsecond)
    {
        // Splits a second count into hours, minutes and seconds, each padded to two digits. Zero
        // or negative gives 00:00:00; 75 gives minute 1, second 15, so 00:01:15; 3725 gives minute
        // 62, hour 1, minute 2, second 5, so 01:02:05. From 360000 seconds up the hour would
        // exceed 99, and 00:00:00 is returned.
        String texttime = "00:00:00";
        if (totalsecond <= 0)
        {
            ;

        }
        else
        {
            int minute = totalsecond / 60;
            if (minute < 60)
            {
                int second = totalsecond % 60;
                texttime = "00:" + padTwoDigits(minute) + ":" + padTwoDigits(second);
            }
            else
            {
                int hour = minute / 60;

                if (hour > 99)
                {
                    texttime = "00:00:00";

                }
                else
                {
                    minute = minute % 60;
                    // Subtracting whole hours and minutes leaves the same value as totalsecond %
                    // 60: 3725 - 3600 - 120 = 5.
                    int second = totalsecond - hour * 3600 - minute * 60;
                    texttime = padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
                }
            }
        }
        return texttime;
    }

    /**
     * if the event list is empty,show the info "No Event if the event list is not empty,hide the info "No Event"
     */
    private void updateEmptyTip()
    {
        // Needs emptyTipLayout from onCreateView; a null or empty list shows the tip.
        if (eventList != null && eventList.size() > 0)
        {
            emptyTipLayout.setVisibility(View.GONE);
        }
        else
        {
            emptyTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adapter over the fragment's eventList; rows are inflated once and their child views cached
     * in a ViewHolder tag for reuse.
     */
    private class EventAdapter extends BaseAdapter
    {
        private Context context;
        private List<EventInfo> events;

        /**
         * Holds the child views of one row so a reused row skips findViewById.
         */
        class ViewHolder
        {
            TextView nameText;
            TextView deviceNameText;
            TextView timeText;
            TextView dayText;
            TextView weekdayText;
            LinearLayout titleLayout;
            ImageView backgroundImage;
        }

        /**
         * The list is kept by reference, so it must be the same object the fragment changes.
         */
        public EventAdapter(Context context, List<EventInfo> events)
        {
            super();
            this.context = context;
            this.events = events;
        }

        public int getCount()
        {
            return events.size();
        }

        public Object getItem(int position)
        {
            return events.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Day headers depend on rendering order: the first position to draw a day claims it in
         * dayHeaderMap and shows the header, and later positions of that day hide it. With
         * positions 0 and 1 on day D and 2 on day E, 0 stores {0:D}, 1 finds D taken and is not a
         * key so it hides, and 2 stores {2:E}.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            EventAdapter.ViewHolder holder = null;
            Context c;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.wtwlayout_item_event_list, null);
                holder.titleLayout = ((LinearLayout) convertView.findViewById(R.id.ll_event_title));
                holder.dayText = ((TextView) convertView.findViewById(R.id.tv_event_day));
                holder.weekdayText = ((TextView) convertView.findViewById(R.id.tv_event_weekday));
                holder.nameText = ((TextView) convertView.findViewById(R.id.tv_event_name));
                holder.deviceNameText = ((TextView) convertView.findViewById(R.id.tv_device_name));
                holder.timeText = ((TextView) convertView.findViewById(R.id.tv_event_time));
                holder.backgroundImage = ((ImageView) convertView.findViewById(R.id.imgview_background));

                convertView.setTag(holder);
            }

            else
            {
                holder = (EventAdapter.ViewHolder) convertView.getTag();
            }

            EventInfo eventInfo = events.get(position);

            // startTime is in seconds; multiplying by 1000L in long arithmetic keeps the
            // milliseconds from overflowing int.
            String _time = DateUtil2.formatWithPattern(eventInfo.startTime * 1000L, "yyyy-MM-dd HH:mm:ss");
            // The first ten characters are the yyyy-MM-dd part of the pattern above.
            String dayStr = _time.substring(0, 10);
            if (!dayHeaderMap.containsValue(dayStr))
            {
                holder.titleLayout.setVisibility(View.VISIBLE);
                holder.dayText.setText(dayStr);
                dayHeaderMap.put(position, dayStr);
            }
            else
            {
                if (dayHeaderMap.containsKey(position))
                {
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    holder.dayText.setText(dayStr);
                }
                else
                {
                    holder.titleLayout.setVisibility(View.GONE);
                }
            }

            // 高亮显示
            if (eventInfo.highlighted)
            {
                holder.backgroundImage.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.backgroundImage.setVisibility(View.GONE);
            }
            c = context;

            holder.nameText.setText(CommonUtil.getEventName(c, eventInfo.eventType, false));
            // Every row shows the device name from the last search, or an empty string when no
            // cached camera matched.
            holder.deviceNameText.setText(deviceInfo != null ? deviceInfo.name : "");
            holder.timeText.setText(_time);
            return convertView;
        }
    }

    /**
     * Only 0 to 9 get a leading zero: 7 gives "07", while 12 gives "12" and -3 gives "-3".
     */
    public static String padTwoDigits(int n)
    {
        return (0 <= n && n < 10) ? "0" + Integer.toString(n) : n + "";
    }

    /**
     * Accepts null and an already closed window without doing anything.
     */
    private void dismissPopup(PopupWindow popupWindow)
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
    }

    /**
     * Creates the fragment on the first call and returns that same object afterwards; each call
     * logs.
     */
    public static EventPlaybackFragment getInstance()
    {
        Log.i("IOTCamera", "====into  eventDeviceFragment camera====");

        if (instance == null)
        {
            instance = new EventPlaybackFragment();

        }
        return instance;

    }

    /**
     * Formats an instant with the default SimpleDateFormat pattern in the device's time zone,
     * optionally one calendar month earlier; the GMT calendar only matters for the month
     * subtraction.
     */
    private static String formatDate(long m, boolean lastmonth)
    {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        c.setTimeInMillis(m);
        SimpleDateFormat dateFormat = new SimpleDateFormat();
        dateFormat.setTimeZone(TimeZone.getDefault());
        if (lastmonth)
        {
            c.add(Calendar.MONTH, -1);
        }
        return dateFormat.format(c.getTime());

    }

    /**
     * Created in onCreateView. Receives connection results from onExtResultI with their type as
     * what, search records from onExtDataM0 as 793, and search criteria as MSG_SEARCH_PARAMS; it
     * is also given to the monitor in onResume.
     */
    class PlaybackHandler extends Handler
    {

        /**
         * @see Handler#handleMessage(Message)
         */
        @Override
        public void handleMessage(Message msg)
        {

            // Cases 3, 4, 5, 6 and 8 only redraw the result header, count, empty tip and list.
            switch (msg.what)
            {
                // connection state changes refresh the result header
                case 3:
                case 4:
                case 5:
                case 6:
                case 8:
                {
                    countLayout.setVisibility(View.VISIBLE);
                    searchTimeText.setText(DateUtil2.formatWithPattern(searchStart, "MM/dd/HH:mm")
                            + "~" + DateUtil2.formatWithPattern(searchEnd, "MM/dd/HH:mm"));
                    eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                    updateEmptyTip();
                    eventAdapter.notifyDataSetChanged();
                    break;
                }

                // msgparam is the param of onExtResultI; values 3, 5, 6, 7 and 8 show the
                // connection-failed toast and close the player, other values do nothing.
                case 0:
                {
                    Bundle bundle1 = msg.getData();
                    int cmdType = bundle1.getInt("msgparam");
                    if (cmdType == 5 || cmdType == 3 || cmdType == 6 || cmdType == 7 || cmdType == 8)
                    {
                        Toast.makeText(
                                getActivity(),
                                getActivity().getText(
                                        R.string.MyCameraFcammaxmaxproStringMix_LianJieShiBai),
                                Toast.LENGTH_SHORT).show();
                        stopPlayback();
                    }
                }
                break;
                case 2:
                {
                    Bundle data = msg.getData();
                    // Bundle.getInt returns 0 for an absent key, so a message without
                    // sessionChannel also takes the refresh branch.
                    data.getByteArray("data");
                    int type = data.getInt("sessionChannel");
                    // 通道0
                    if (type == 0)
                    {
                        countLayout.setVisibility(View.VISIBLE);
                        searchTimeText.setText(DateUtil2.formatWithPattern(searchStart, "MM/dd/HH:mm")
                                + "~" + DateUtil2.formatWithPattern(searchEnd, "MM/dd/HH:mm"));
                        eventCountText.setText("" + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong) + eventList.size());
                        updateEmptyTip();
                        eventAdapter.notifyDataSetChanged();
                    }
                    break;
                }

                /** 报警文件搜索结束 */
                case 793:
                {
                    // Each record arrives as its own message: a positive start second with end 0
                    // adds a record, a positive start with nonzero end adds the last record and
                    // shows the results, and a start of zero or less only finishes the search.
                    int index;
                    int status;
                    int fileSize;
                    int length;
                    int end;
                    int startSec;
                    Bundle bundle = msg.getData();
                    startSec = bundle.getInt("datein_sec");
                    index = bundle.getInt("event");
                    status = bundle.getInt("status");
                    fileSize = bundle.getInt("filesize");
                    length = bundle.getInt("length");
                    // The record count is read but not used.
                    bundle.getInt("count");
                    end = bundle.getInt("end");
                    AppLog.logVerbose("SAvEvent", "index + var3size = " + startSec + "  ,status =" + status + " ,length = "
                            + length + " ," + "end = " + end + "    ,list.size() =" + eventList.size());

                    // Example: records with end 0, 0 then 1 add three rows and refresh once, on
                    // the third message.
                    if (startSec > 0)
                    {
                        if (end == 0)
                        {

                            // Bundle "event" becomes eventType, "datein_sec" becomes startTime,
                            // "status" becomes origin and "length" becomes lengthSeconds and durationSeconds.
                            eventList.add(new EventInfo(index, startSec, status, (short) length, fileSize));

                        }
                        else
                        {
                            eventList.add(new EventInfo(index, startSec, status, (short) length, fileSize));
                            // compareTo orders by startTime descending, so the newest event is
                            // first.
                            Collections.sort(eventList);
                            // searching stays true in this branch, so the 15 s fallback of
                            // searchEvents still runs its refresh.
                            countLayout.setVisibility(View.VISIBLE);
                            updateEmptyTip();
                            searchTimeText.setText(DateUtil2.formatWithPattern(searchStart, "MM/dd/HH:mm") + "~"
                                    + DateUtil2.formatWithPattern(searchEnd, "MM/dd/HH:mm"));
                            eventCountText.setText(""
                                    + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
                                    + eventList.size());
                            eventAdapter.notifyDataSetChanged();
                            if (progressDialog != null && progressDialog.isShowing())
                            {
                                progressDialog.dismiss();
                            }

                        }

                    }
                    else
                    {
                        // Terminating message: sort, show the header, and clear searching so the
                        // fallback does nothing.
                        Collections.sort(eventList);
                        countLayout.setVisibility(View.VISIBLE);
                        updateEmptyTip();
                        searchTimeText.setText(DateUtil2.formatWithPattern(searchStart, "MM/dd/HH:mm") + "~"
                                + DateUtil2.formatWithPattern(searchEnd, "MM/dd/HH:mm"));
                        eventCountText.setText(""
                                + getText(R.string.MyCameraFcammaxmaxproStringMix_ShaiXuanJieGuoGong)
                                + eventList.size());
                        eventAdapter.notifyDataSetChanged();
                        searching = false;
                        // An empty result also shows a not-found toast.
                        if (eventList.size() == 0)
                        {
                            MessageUtil
                                    .showShortToast(
                                            getActivity(),
                                            R.string.MyCameraFcammaxmaxproStringMix_WeiZhaoDaoRenHeJiL);
                        }
                        if (progressDialog != null && progressDialog.isShowing())
                        {

                            progressDialog.dismiss();

                        }
                    }

                    break;
                }
                // Takes the new criteria, picks the device uid according to useEventDeviceUid,
                // resolves the camera, closes the popup and starts the search.
                case MSG_SEARCH_PARAMS:
                {
                    Bundle bundle = msg.getData();
                    searchStart = bundle.getLong("startTime");
                    searchEnd = bundle.getLong("endTime");
                    if (useEventDeviceUid)
                    {
                        deviceUid = bundle.getString("deviceUid");
                    }
                    else
                    {
                        deviceUid = pendingDeviceUid;
                    }
                    // Obtain search parameters from the search dialog and
                    // initiate the search.
                    eventType = bundle.getInt("eventType");
                    eventOrigin = bundle.getInt("eventOrigin");
                    // Header and empty tip are hidden until the first results are shown.
                    countLayout.setVisibility(View.GONE);
                    emptyTipLayout.setVisibility(View.GONE);
                    // deviceInfo and deviceChannel come from the device whose uid matches. If no
                    // uid matches, deviceInfo is null and deviceChannel is -1.
                    deviceInfo = null;
                    deviceChannel = -1;
                    for (CameraDevice _d : DeviceListFragment.cameraList)
                    {
                        // Comparison ignores case, and the first match in cameraList order is
                        // used.
                        if (deviceUid.equalsIgnoreCase(_d.uid))
                        {
                            deviceInfo = _d;
                            deviceChannel = deviceInfo.channel;
                            break;
                        }
                    }
                    // The popup is closed before the search clears the list.
                    dismissPopup(popupWindow);
                    searchEvents(searchStart, searchEnd, eventType);
                }
                default:
                    break;
            }

        }
    }


    /**
     * Drops the data unless the audio player is running; otherwise wraps bytes, size and timestamp
     * in a Frame and pushes it onto the queue the player reads.
     */
    @Override
    public void onExtDataF1(byte[] data, int width, int height, long timestamp)
    {
        if (!this.audioPlayer.isRunning())
        {
            return;
        }
        Frame frame = new Frame();
        MediaInfo info = new MediaInfo();
        info.width = width;

        info.timestamp = timestamp;

        info.codec = MARKER_COLOR;
        frame.info = info;
        frame.data = data;
        info.height = height;
        this.audioBuffer.push(frame);

    }
    /**
     * This callback and the other empty overrides below only satisfy the interfaces; their data is
     * ignored here.
     */
    @Override
    public void onExtInfoN0(String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, int paramInt11, int paramInt12)
    {

    }

    @Override
    public void onExtInfoG0(String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3)
    {

    }

    @Override
    public void onExtResult(String paramString, int paramInt1, int paramInt2)
    {

    }

    @Override
    public void onExtData(String paramString, byte[] paramArrayOfByte, int paramInt)
    {

    }

    /**
     * Spinner that cannot be dismissed by touching outside; message 793 closes it when the last
     * record or the end of the search arrives.
     */
    public void showRefreshDialog()
    {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

    }

    @Override
    public void onExtToggleM(boolean paramBoolean)
    {

    }

    @Override
    public void onExtToggleW(boolean paramBoolean)
    {

    }

    @Override
    public void onExtToggleG0(boolean paramBoolean)
    {

    }

    @Override
    public void onExtStateH1(String paramString, int paramInt, boolean paramBoolean)
    {

    }

    /**
     * Moves a command result onto uiHandler as message 797; the device id is not passed on.
     */
    @Override
    public void onExtResultC0(String did, int type, int result)
    {
        Bundle bundle = new Bundle();
        bundle.putInt("paramType", type);
        bundle.putInt("result", result);
        Message msg;
        (msg = new Message()).what = 797;
        msg.setData(bundle);
        this.uiHandler.sendMessage(msg);
    }

    /**
     * The type becomes msg.what on eventHandler, so a type equal to 793 or MSG_SEARCH_PARAMS would
     * be handled by those cases.
     */
    @Override
    public void onExtResultI(String did, int type, int param)
    {
        AppLog.logWithCaller("test", "type:" + type + " param:" + param);
        Bundle bundle = new Bundle();
        Message msg = new Message();
        msg.what = type;
        bundle.putInt("msgparam", param);
        bundle.putString("did", did);
        msg.setData(bundle);
        this.eventHandler.sendMessage(msg);
    }

    /**
     * Feeds the audio player the playback second before any frame is dropped. After a seek, frames
     * are dropped until one of type 1 arrives; the rest go to uiHandler as message 99.
     */
    @Override
    public void onExtDataU0(String did, byte[] data, int type, int size, int paramInt3, int timeSec, int paramInt5, AvFrame frame)
    {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("size", size);
        bundle.putInt("timesec", timeSec);
        bundle.putInt("type", type);
        this.audioPlayer.setTimestamp(timeSec);
        if (type == 1)
        {
            this.skipStream = false;
        }
        if (this.skipStream)
        {
            return;
        }
        else
        {
            this.lastFrameTime = System.currentTimeMillis();
            // With lastReceiveMillis at 0, frames at 400 ms and 1000 ms move it only at the second
            // one.
            if (this.lastFrameTime - this.lastReceiveMillis >= 1000L)
            {
                this.lastReceiveMillis = this.lastFrameTime;
            }
            Message msg;
            (msg = new Message()).what = 99;
            msg.setData(bundle);
            this.uiHandler.sendMessage(msg);
        }
    }

    /**
     * Packs one search record into message 793; dateInSec is cut to int, and the receiver reads
     * count but does not use it.
     */
    @Override
    public void onExtDataM0(String did, byte[] data, int count, long dateInSec, int event, int fileSize, int length, int end)
    {
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("datein_sec", (int) dateInSec);
        bundle.putInt("event", event);
        bundle.putInt("filesize", fileSize);
        bundle.putInt("length", length);
        bundle.putInt("count", count);
        bundle.putInt("end", end);
        Message msg;
        (msg = new Message()).what = 793;
        msg.setData(bundle);
        this.eventHandler.sendMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The left button stops any active playback and its audio before toggling the drawer;
     * right_image2 opens the search popup; right_image saves the frame on screen; iv_full_screen
     * opens landscape playback.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.left_ll:
            {
                if (getActivity() == null)
                {
                    return;
                }
                if (getActivity() instanceof WTWAT_MainActivity)
                {
                    // Only a started player gets the stop request, which uses the selected event's
                    // start time.
                    if (mediaState != MediaState.STATE_STOPPED)
                    {
                        CameraSessionManager.getInstance().stopRecordPlay(deviceUid, eventStartTime, 0);
                        stopAudio();
                    }
                    ((WTWAT_MainActivity) getActivity()).toggle();
                }
            }
            break;

            case R.id.right_image2:
            {
                showPopup();
            }
            break;

            case R.id.right_image:
            {
                // right_image is liveButton, shown only while a recording is open. PhotoSaver gets
                // uiHandler, whose case 98 shows the saved-photo toast.
                PhotoSaver photoSaver = new PhotoSaver(monitor.getLastPlayingView(), deviceInfo, getActivity(), uiHandler);
                photoSaver.savePhotoToSystemDir();
                break;
            }

            case R.id.iv_full_screen:
                openFullscreen();
                break;

            default:
                break;
        }

    }


    /**
     * Stores whether the search takes the uid from the popup or from setDeviceUid. Once the view
     * exists, the popup is reopened so its device selector follows the flag; before that,
     * onCreateView applies it when it first opens the popup.
     */
    public void setUseDeviceUid(boolean useDeviceUid)
    {
        this.useEventDeviceUid = useDeviceUid;
        if (!awaitingView)
        {
            if (this.screeningButton != null && this.eventHandler != null)
            {
                showPopup();
            }
        }
    }

    /**
     * The audio queue and player are created once per fragment here, before any view, so the audio
     * methods can use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setActivityTitle(R.string.MyCameraFcammaxmaxproStringMix_CaiDan);

        // onExtDataF1 pushes into this queue and AmrAudioPlayer reads from it, so both must share
        // this one instance.
        this.audioBuffer = new PacketQueue();
        this.audioPlayer = new AmrAudioPlayer(this.audioBuffer);

    }


    /**
     * Inflates the view, wires the title bar, list and player controls, and opens the search popup
     * right away. The seek bar maximum is durationSeconds, which is 0 until a row has been picked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = View.inflate(getActivity(), R.layout.wtwlayout_fragment_screening_event, null);
        // The handler must exist before showPopup below, because the popup is given this handler.
        eventHandler = new EventPlaybackFragment.PlaybackHandler();

        backButton = (ImageView) view.findViewById(R.id.back);
        backButton.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_top_menu_press);
        backButton.setVisibility(View.VISIBLE);
        titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ShiJianHuiFang));

        screeningButton = (ImageView) view.findViewById(R.id.right_image2);
        screeningButton.setVisibility(View.VISIBLE);
        screeningButton.setImageResource(R.drawable.wtwsrcimage_selector_screening_event);
        screeningButton.setOnClickListener(this);
        liveButton = (ImageView) view.findViewById(R.id.right_image);
        liveButton.setImageResource(R.drawable.wtwsrcimage_selector_live_camera_img);
        liveButton.setOnClickListener(this);
        liveButton.setVisibility(View.GONE);
        emptyTipLayout = (LinearLayout) view.findViewById(R.id.event_no_tip_ll);
        view.findViewById(R.id.left_ll).setOnClickListener(this);
        countLayout = (LinearLayout) view.findViewById(R.id.ll_event_count);
        searchTimeText = (TextView) view.findViewById(R.id.tv_event_searchtime);
        eventCountText = (TextView) view.findViewById(R.id.tv_event_count);
        eventListView = (ListView) view.findViewById(R.id.lstEventList);
        eventAdapter = new EventAdapter(getActivity(), eventList);
        eventListView.setAdapter(eventAdapter);
        if (screeningButton != null)
        {
            showPopup();
        }
        eventListView.setOnItemClickListener(this);
        nowTimeText = (TextView) view.findViewById(R.id.nowTime);
        totalTimeText = (TextView) view.findViewById(R.id.totalTime);

        seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        listProgressBar = (ProgressBar) view.findViewById(R.id.listprogress);
        monitor = (Monitor) view.findViewById(R.id.monitorLayout1);
        seekBar.setMax(durationSeconds);
        pauseButton = (ImageView) view.findViewById(R.id.pause);
        closeButton = (ImageView) view.findViewById(R.id.close_palyback);
        monitorContainer = (FrameLayout) view.findViewById(R.id.monitorLayout);

        fullScreenButton = (ImageButton) view.findViewById(R.id.iv_full_screen);
        fullScreenButton.setOnClickListener(this);
        // From here on setUseDeviceUid may reopen the popup itself.
        awaitingView = false;
        return view;
    }

    /**
     * stopPlayback uses the views, so it runs before the superclass tears them down.
     */
    @Override
    public void onDestroyView()
    {
        stopPlayback();
        dismissPopup(this.popupWindow);
        super.onDestroyView();
    }


    /**
     * Kept until the next search; it is used only while useEventDeviceUid is false.
     */
    public void setDeviceUid(String uid)
    {
        this.pendingDeviceUid = uid;
    }

    /**
     * Replaces any open popup with a new one that starts from the current range, type and origin.
     * Needs getActivity and screeningButton.
     */
    public void showPopup()
    {
        dismissPopup(this.popupWindow);
        this.popupWindow = new EventScreeningPopup(getActivity(), this.screeningButton, this.eventHandler,
                this.searchStart, this.searchEnd, this.eventType, this.eventOrigin);
        this.popupWindow.showAsDropDown(this.screeningButton);
        this.popupWindow.setDeviceSelectable(this.useEventDeviceUid);
    }

    /**
     * Hiding stops playback and passes null to notifyListeners; showing passes this fragment
     * again, the same calls as onPause and onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (hidden)
        {
            stopPlayback();

            CameraSessionManager.getInstance().notifyListeners(null);
        }
        else
        {
            CameraSessionManager.getInstance().notifyListeners(this);
        }
    }


    /**
     * Picks a row, highlights it, opens the player and asks the device to play that recording from
     * its start. The device-state check only warns; playback is still requested.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long id)
    {
        if (deviceInfo != null)
        {
            // Any connectState other than 2 shows the not-online toast.
            if (deviceInfo.connectState != 2)
            {
                MessageUtil.showShortToast(getActivity(), R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
            }
        }
        // 回放
        if (eventList.size() != 0 && eventList.size() >= position)
        {
            if (busy)
                return;
            clickMillis = System.currentTimeMillis();
            // Clicks at t and t + 800 ms play once; a click at t + 1200 ms is accepted.
            if (clickMillis - lastClickMillis < 1000)
            {

                return;
            }
            lastClickMillis = clickMillis;
            // The previous highlight is cleared before the new row is marked.
            if (selectedIndex >= 0 && selectedIndex < eventList.size())
            {

                EventInfo e = eventList.get(selectedIndex);
                e.highlighted = false;
            }
            if (position >= 0)
            {

                countLayout.setVisibility(View.GONE);
                monitorContainer.setVisibility(View.VISIBLE);
                liveButton.setVisibility(View.VISIBLE);
                selectedEvent = eventList.get(position);
                eventStartTime = selectedEvent.startTime;
                durationSeconds = selectedEvent.durationSeconds;
                selectedIndex = position;
                selectedEvent.highlighted = true;
                // selectedEvent.durationSeconds is a short, widened to int by the assignment above.
                seekBar.setMax(durationSeconds);
                monitor.setMaxZoom(3.0f);
                totalTimeText.setText(formatTime(durationSeconds));
                setupControls();
                try
                {
                    // Blocks the calling thread for 100 ms before the play request.
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }

                // The recording is named by its start time in seconds; the same value is used
                // later for seek, pause, resume and stop.
                CameraSessionManager.getInstance().startRecordPlay(deviceUid, eventStartTime, 0);
                startAudio();
                monitor.showPlaceholder = true;
                if (deviceInfo != null)
                {
                    monitor.setPlaceholder(deviceInfo.getThumbnail());
                }
                else
                {
                    monitor.setPlaceholder(null);

                }

                // The player stays stopped until a start result arrives on uiHandler; timeoutTask
                // reports failure if none comes within 5 s.
                mediaState = MediaState.STATE_STOPPED;
                uiHandler.postDelayed(timeoutTask, 5000);
                eventAdapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Shows the loading spinner and sets the seek, pause and close listeners again for each picked
     * row, replacing the earlier ones.
     */
    private void setupControls()
    {

        progressBar.setVisibility(View.VISIBLE);
        seekBar.setMax(durationSeconds);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                int progress = seekBar.getProgress();

                // The seek sends both the absolute second and the offset: start S with progress 30
                // sends S + 30 and 30.
                CameraSessionManager.getInstance().seekRecordPlay(deviceUid, eventStartTime + progress, progress, 0);
                // Frames are dropped in onExtDataU0 until one of type 1 arrives. Queued audio
                // from before the seek is discarded.
                skipStream = true;
                audioBuffer.clear();
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0)
            {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2)
            {

            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Pausing also calls setSavingVideo with true and resuming with false; a stopped
                // player ignores the button.
                if (mediaState == MediaState.STATE_PLAYING)
                {
                    mediaState = MediaState.STATE_PAUSED;
                    audioPlayer.paused = true;
                    CameraSessionManager.getInstance().setSavingVideo(deviceUid, true);
                }
                else if (mediaState == MediaState.STATE_PAUSED)
                {
                    mediaState = MediaState.STATE_PLAYING;
                    audioPlayer.paused = false;
                    CameraSessionManager.getInstance().setSavingVideo(deviceUid, false);
                }

                updatePlayButton();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                stopPlayback();
            }
        });

    }

    /**
     * Stops audio and record play only when a recording has been picked. eventStartTime is not
     * reset, so later calls send the stop again. Needs the views from onCreateView.
     */
    private synchronized void stopPlayback()
    {
        AppLog.logVerbose("SAvEvent", "quit = true");
        if (this.monitor != null)
        {

            this.monitor.clearDisplay();
        }
        AppLog.logVerbose("deviceinfo", " PlaybackActivity.this.quit(2)");
        if (this.eventStartTime != 0L)
        {
            stopAudio();
            CameraSessionManager.getInstance().stopRecordPlay(this.deviceUid, this.eventStartTime, 0);
        }

        this.monitorContainer.setVisibility(View.GONE);
        this.countLayout.setVisibility(View.VISIBLE);
        this.liveButton.setVisibility(View.GONE);
    }

    @Override
    public void onPause()
    {
        // Audio is paused and callbacks are unregistered; playback itself keeps its state.
        this.audioPlayer.paused = true;
        CameraSessionManager.getInstance().notifyListeners(null);


        IotcDeviceManager.getInstance().removeListener(this);
        super.onPause();
    }

    @Override
    public void onResume()
    {
        // Restores monitor settings, the play icon and the total time, then registers for
        // callbacks again. The monitor gets eventHandler, so its messages reach PlaybackHandler.
        super.onResume();
        AppLog.logVerbose("SAvEvent", "onResume  mMediaState =" + mediaState);
        monitor.setMaxZoom(3.0f);
        totalTimeText.setText(formatTime(durationSeconds));
        updatePlayButton();
        resumed = true;
        monitor.setIsHorizontal(true);

        monitor.setHandle(this.eventHandler);

        monitor.setMaxZoom(3.0f);
        monitor.showPlaceholder = true;
        if (deviceInfo != null)
        {
            monitor.setPlaceholder(deviceInfo.getThumbnail());


        }

        this.audioPlayer.paused = false;
        CameraSessionManager.getInstance().notifyListeners(this);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Log.i("IOTCamera", "====into  eventDeviceFragment camera= onStart===");
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    public void onExtResultT0(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
    {

    }

    @Override
    public void onExtEventS(String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, int paramInt11, int paramInt12, int paramInt13, int paramInt14, int paramInt15, int paramInt16, int paramInt17, int paramInt18, int paramInt19, int paramInt20, int paramInt21, int paramInt22, int paramInt23, int paramInt24, int paramInt25, int paramInt26, byte[] paramArrayOfByte, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, int paramInt27)
    {

    }

    /**
     * Counts readings above 300 that exceed lastSpeed, or below 150 that fall under it; on the
     * eleventh count it stores the level, resets the counter and asks to resume or pause. Readings
     * of 150 to 300 change nothing. From lastSpeed 0, eleven readings of 320 resume once; further
     * 320s do not count.
     */
    @Override
    public void onBufferLevel(int level)
    {
        if (level > 300)
        {
            if (level > lastSpeed)
            {
                speedCounter++;

                if (speedCounter > 10)
                {
                    lastSpeed = level;
                    speedCounter = 0;
                    if (!playbackEnded)
                    {
                        requestPlayback();
                    }
                }
            }
        }
        else if (level < 150)
        {
            if (level < lastSpeed)
            {
                speedCounter++;

                if (speedCounter > 10)
                {

                    lastSpeed = level;
                    speedCounter = 0;
                    if (!playbackEnded)
                    {
                        requestNextStream();
                    }

                }
            }
        }

    }

    @Override
    public void onExtResultZ0(int paramInt)
    {

    }

    
    public void onStatusChanged(int paramInt)
    {

    }

    @Override
    public void onExtResultQ(String paramString, int paramInt1, int paramInt2)
    {

    }

    @Override
    public void onExtDataE0(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5)
    {
    }
    /**
     * Level last acted on and the count toward the next request, both shared by the rising and
     * falling branches of onBufferLevel.
     */
    int lastSpeed = 0;
    int speedCounter = 0;


    @Override
    public void onCameraCapability(String paramString1, String paramString2, String paramString3, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, int paramInt11, int paramInt12, int paramInt13, int paramInt14, int paramInt15, int paramInt16, int paramInt17, int paramInt18, int paramInt19, int paramInt20, int paramInt21, int paramInt22, int paramInt23, int paramInt24, int paramInt25, int paramInt26, int paramInt27)
    {

    }

    @Override
    public void onPushEvent(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
    {

    }

    @Override
    public void onRecordData(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8)
    {

    }

    @Override
    public void onFrame433(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7)
    {

    }

    /**
     * Set false by stopAudio and true by startAudio.
     */
    Boolean audioEnabled;

    /**
     * Stops the player, drops queued audio and stops listening on channel 0, under the same lock
     * as startAudio and stopPlayback.
     */
    protected void stopAudio()
    {
        audioEnabled = false;
        synchronized (this)
        {
            this.audioPlayer.stop();
            this.audioBuffer.clear();
            CameraSessionManager.getInstance().stopListening(deviceUid, 0);
        }
    }

    private AmrAudioPlayer audioPlayer = null;
    private PacketQueue audioBuffer = null;

    /**
     * Empties the queue before starting so audio from an earlier recording is not played, then
     * asks the device for audio on channel 0.
     */
    protected void startAudio()
    {
        Log.i("onTouch", "button_say.StartAudio");

        synchronized (this)
        {
            this.audioBuffer.clear();

            this.audioPlayer.start();
            this.audioPlayer.setContext(getActivity());
            this.audioPlayer.paused = false;
            CameraSessionManager.getInstance().startAudio(deviceUid, 0);
        }
        audioEnabled = true;
    }

    /**
     * Asks the device to pause sending the current recording.
     */
    protected void requestNextStream()
    {
        CameraSessionManager.getInstance().pauseRecordPlay(deviceUid, eventStartTime, 0);
    }

    /**
     * Resumes the current recording only when the host is the main activity.
     */
    protected void requestPlayback()
    {
        if (getActivity() instanceof WTWAT_MainActivity)
        {
            CameraSessionManager.getInstance().resumeRecordPlay(deviceUid, eventStartTime, 0);
            paused = false;
        }

    }

    private boolean paused = false;
    Bitmap[] frameBitmaps = new Bitmap[2];
    boolean snapshotTaken = false;
    int[] frameCountRef = new int[1];
    int[] sampleRateRef = new int[1];
    /**
     * When non-null, message 99 copies the current frame into this bitmap.
     */
    Bitmap snapshot = null;
    int frameIndex = 0;

    /**
     * Back toggles the main drawer and closes the popup; every key code returns true.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent msg)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // 判断自己是否添加（或弹出）了popupWindow，
            // 如果有击back，就要捕捉弹出，使之消失
            super.toggleMainDrawer();
            if (popupWindow != null)
            {
                popupWindow.dismiss();
            }
            return true;
        }
        return true;
    }

    /**
     * Passes the camera, event, uid and play state through the landscape activity's static fields,
     * which must be set before it starts. Audio here is only paused.
     */
    private void openFullscreen()
    {
        WTWAT_PlayBackLandscapeActivity.sCamera = deviceInfo;
        WTWAT_PlayBackLandscapeActivity.sPlaybackInfo = selectedEvent;
        WTWAT_PlayBackLandscapeActivity.sDeviceUid = deviceUid;
        WTWAT_PlayBackLandscapeActivity.sPlayState = mediaState;
        AppLog.logVerbose("SAvEvent", " mMediaState = " + mediaState);
        this.audioPlayer.paused = true;

        Intent intent = new Intent(getActivity(), WTWAT_PlayBackLandscapeActivity.class);
        startActivity(intent);
    }

    /**
     * One recorded event. Three constructors fill different fields, and compareTo sorts by
     * startTime, newest first.
     */
    public static class EventInfo implements Serializable, Comparable<EventInfo>
    {
        public static final int FIRST_TYPE = 2;
        public static final int SECOND_TYPE = 1;
        public int index;
        public int eventType;
        public int channel = -1;
        public boolean selected = false;
        public boolean highlighted = false;
        /**
         * A new random id for each instance, returned by getUuidString.
         */
        private UUID uuid = UUID.randomUUID();
        public int origin;
        public int endTime;
        public int fileSize;
        public String label;
        /**
         * Shorts hold at most 32767 s; a longer length cast to short wraps, so 40000 becomes
         * -25536.
         */
        public short lengthSeconds;
        public int sizeBytes;
        public int startTime;
        public short durationSeconds;

        public EventInfo(int eventType, int index, int origin)
        {
            super();
            this.eventType = eventType;
            this.index = index;
            this.origin = origin;
        }

        /**
         * Used for search results: duration goes into both lengthSeconds and durationSeconds, and
         * fileSize into sizeBytes, not the fileSize field.
         */
        public EventInfo(int eventType, int startTime, int origin, short duration, int fileSize)
        {
            super();
            this.eventType = eventType;
            this.startTime = startTime;
            this.origin = origin;
            this.lengthSeconds = this.durationSeconds = duration;
            this.sizeBytes = fileSize;
        }

        /**
         * The duration is endTime - startTime cut to short; lengthSeconds stays 0.
         */
        public EventInfo(int channel, int eventType, int startTime, int endTime, int fileSize, int lengthSeconds)
        {
            super();
            this.channel = channel;
            this.eventType = eventType;
            this.startTime = startTime;
            this.endTime = endTime;
            this.fileSize = fileSize;
            this.durationSeconds = (short) (endTime - startTime);
        }

        public String getUuidString()
        {
            return uuid.toString();
        }

        @Override
        public int compareTo(EventPlaybackFragment.EventInfo another)
        {
            // Start 200 against 100 gives temp 100 and -1, so 200 comes first; equal starts give
            // 0.
            int temp = this.startTime - another.startTime;
            if (temp >= 1)
                return -1;
            else if (temp < 0)
                return 1;
            else
                return 0;

        }

        /**
         * Start time as yyyyMMddHHmmss in the device's default zone.
         */
        public String formatStartTime()
        {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
            c.setTimeInMillis((long) this.startTime * 1000);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            dateFormat.setTimeZone(TimeZone.getDefault());
            return dateFormat.format(c.getTime());

        }

        /**
         * Looks the uid up in the device cache and returns the first child camera whose channel
         * equals this event's channel, or null if none does.
         */
        public CameraDevice findMatchingDevice(String sourceDeviceUid)
        {
            CameraDevice device = null;
            List<CameraDevice> childDevices = DeviceListFragment.findDeviceInCache(sourceDeviceUid).getChildDevices();
            for (CameraDevice d : childDevices)
            {
                if (d.getChannelNo() == this.channel)
                {
                    device = d;
                    break;
                }
            }
            return device;
        }

    }

}
