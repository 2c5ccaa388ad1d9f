package com.view.timeline;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.sylato.bean.PacketInfo;

import java.util.Calendar;
import java.util.TimeZone;

import playback.PlaybackProgressListener;
import playback.PlaybackStateListener;

/**
 * The day timeline of the playback screens: a TimelineView (timeRuler) that scrolls under a
 * fixed middle mark. While it moves the time under the mark goes to the progress listener; when
 * the user lets go, that time (or the next recorded minute, in a gap of the marked recordings)
 * goes to the play listener, or the ruler rolls back to now when it is later than now or than
 * the last recording.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    /** Hours of the day before that the ruler shows ahead of 0:00, by time unit. */
    private static final int[] LEAD_IN_HOURS = {3, 3, 12};
    private static final int[] SECONDS_PER_NODE = {600, 3600, 21600};

    public final TimelineView timeRuler;
    /** A finger is on the ruler. */
    public boolean isTouching;
    public boolean isDragging;
    public boolean isOperating;
    /** The ruler is moving, by a finger or after a fling. */
    public boolean isMoving;
    public boolean isScrolling;
    public boolean isBusy;
    public boolean isFlinging;
    public boolean isFling;
    /** Set by the screen while live frames come, so that frame times don't move the ruler. */
    public boolean isLocked;
    private PlaybackStateListener playListener;
    private PlaybackProgressListener progressListener;
    private int pendingSecond = -1;
    /** A position asked for before layout, and the now (seconds since 1970) a roll back to now puts there. */
    private int pendingPosition = -1;
    private int pendingNow = -1;

    public MyHorizontalScrollView(Context context) {
        this(context, null);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        timeRuler = new TimelineView(context, 1);
        addView(timeRuler);
    }

    public void setTimeLinePlayCallBackInterface(PlaybackStateListener listener) {
        playListener = listener;
    }

    public void setRollBackToCurrentTimeCallbackInterface(PlaybackProgressListener listener) {
        progressListener = listener;
    }

    public int getToadyStartTime() {
        return timeRuler.getTheDayStartTime();
    }

    public int getToadyEndTime() {
        return timeRuler.getTheDayEndTime();
    }

    public int getCurrentDay() {
        return timeRuler.getCurrentDay();
    }

    public int getCurrentYear() {
        return timeRuler.getCurrentYear();
    }

    public void setCurrentDay(int day) {
        timeRuler.setCurrentDay(day);
    }

    public void setCurrentMonth(int month) {
        timeRuler.setCurrentMonth(month);
    }

    public void setCurrentYear(int year) {
        timeRuler.setCurrentYear(year);
    }

    /** Sets the ruler's zone; returns now there, in seconds since the start of that day. */
    public int setTimeZone(String timeZone) {
        timeRuler.setTimeZone(timeZone);
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        return now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
    }

    public void setNoteInfoData(PacketInfo info) {
        timeRuler.setNoteInfoData(info);
    }

    public void setNoteInfoAlarmData(PacketInfo info) {
        timeRuler.setNoteInfoAlarmData(info);
    }

    public void setCurrentShowEventType(byte type) {
        timeRuler.setCurrentShowEventType(type);
    }

    /** Back to today, with no recordings marked. */
    public void resetTimeline() {
        timeRuler.refreshCurrentDate();
        timeRuler.setNoteInfoData(new PacketInfo());
        timeRuler.setNoteInfoAlarmData(new PacketInfo());
        scrollToCurrentTime(timeRuler.getTimezone());
    }

    public void initCurrentDate() {
        timeRuler.refreshCurrentDate();
    }

    public void initCurrentYear() {
        timeRuler.refreshCurrentDate();
    }

    public void initCurrentTime() {
        scrollToCurrentTime(timeRuler.getTimezone());
    }

    /** Puts the second (since the start of the shown day) under the middle mark. */
    public void scrollToSecond(int second) {
        scrollToPosition(positionOf(second));
    }

    public void scrollToTime(int second) {
        scrollToSecond(second);
    }

    public void scrollToTimeOffset(int second) {
        scrollToSecond(second);
    }

    /** Scrolls to a position got from scrollToCurrentTime; before layout it is kept until then. */
    public void scrollToPosition(final int position) {
        pendingPosition = position;
        pendingNow = -1;
        post(new Runnable() {
            @Override
            public void run() {
                scrollToPending();
            }
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scrollToPending();
    }

    /** Once laid out, puts the kept position under the mark; after a roll back to now, tells the progress listener that time. */
    private void scrollToPending() {
        if (pendingPosition < 0 || getWidth() == 0) {
            return;
        }
        scrollTo(Math.max(0, pendingPosition - getWidth() / 2), 0);
        pendingPosition = -1;
        if (pendingNow >= 0 && progressListener != null) {
            progressListener.uiChangePlayUIProgress(pendingNow);
        }
        pendingNow = -1;
    }

    /** Shows today in the time zone and puts now under the middle mark; returns that position. */
    public int scrollToCurrentTime(String timeZone) {
        timeRuler.setTimeZone(timeZone);
        timeRuler.refreshCurrentDate();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        int position = positionOf(second);
        scrollToPosition(position);
        pendingNow = (int) (now.getTimeInMillis() / 1000);
        return position;
    }

    private int unit() {
        int unit = timeRuler.getTimeUnit();
        return unit >= 0 && unit < SECONDS_PER_NODE.length ? unit : 1;
    }

    /** The ruler's node is a quarter of the screen (it sets so when measured); known before that too. */
    private float nodeWidth() {
        return getResources().getDisplayMetrics().widthPixels / 4f;
    }

    private int positionOf(int second) {
        int unit = unit();
        return (int) ((LEAD_IN_HOURS[unit] * 3600L + second) * nodeWidth() / SECONDS_PER_NODE[unit]);
    }

    /** The time under the middle mark, in seconds since 1970. */
    private int middleTime() {
        int unit = unit();
        float x = getScrollX() + getWidth() / 2f;
        return getToadyStartTime() - LEAD_IN_HOURS[unit] * 3600 + (int) (x * SECONDS_PER_NODE[unit] / nodeWidth());
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (isTouching || isFlinging) {
            pendingSecond = middleTime();
            if (progressListener != null) {
                progressListener.uiChangePlayUIProgress(pendingSecond);
            }
        }
    }

    @Override
    public void fling(int velocityX) {
        isFlinging = isFling = true;
        super.fling(velocityX);
        post(new Runnable() {
            private int lastX = -1;

            @Override
            public void run() {
                // The fling ends once the ruler stands still, and no finger holds it.
                if (getScrollX() != lastX || isTouching) {
                    lastX = getScrollX();
                    postDelayed(this, 100);
                    return;
                }
                isFlinging = isFling = false;
                settle();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            isTouching = isDragging = isOperating = true;
            isMoving = isScrolling = isBusy = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            isTouching = isDragging = isOperating = false;
            boolean handled = super.onTouchEvent(ev);
            if (!isFlinging) {
                settle();
            }
            return handled;
        default:
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** The ruler came to rest: play from the time under the mark, or roll back to now. */
    private void settle() {
        isMoving = isScrolling = isBusy = false;
        if (pendingSecond < 0) {
            return;
        }
        int second = pendingSecond;
        pendingSecond = -1;
        // With the day's recordings marked, a time between them plays from the next recorded
        // minute, and a time after the last one rolls back to now (findNoteTime: -1).
        int next = timeRuler.findNoteTime(second);
        if (second > System.currentTimeMillis() / 1000 || next < 0) {
            scrollToCurrentTime(timeRuler.getTimezone());
        } else if (playListener != null) {
            playListener.onTimeSelected(Math.max(second, next));
        }
    }
}
