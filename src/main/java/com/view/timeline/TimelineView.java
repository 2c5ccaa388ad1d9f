/*
 * Draws a horizontal timeline ruler much wider than the screen, with labelled and minor ticks, and
 * paints a vertical bar for each marked minute in two bitmaps, one for notes and one for alarms;
 * each PacketInfo holds one bit per minute, most significant bit first, counted from its
 * timestamp. onMeasure sizes the view from the screen width, the time unit and the day count,
 * onLayout caches display density, and onDraw reads the real size before drawContent paints. Bars
 * and labels share one grid: getTheDayStartTime gives the epoch second placed at the midnight
 * tick, built from the stored year, month and day, which are filled from the current time when the
 * year is 0. All formatting and parsing use the one timezone field, and findNoteTime and hasNoteAt
 * query the note bitmap by epoch second.
 */
package com.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.sylato.bean.PacketInfo;
import com.sylato.util.DeviceModelGroups;
import com.dordenex.NVRIPC.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TimelineView extends View{
	
	/**
	 * Scale modes passed to the constructor; drawContent also compares timeUnit against the
	 * literals 0, 1 and 2, so these values must stay as they are.
	 */
	private static final int UNIT_DAY = 0;
	private static final int UNIT_HOUR = 1;
	private static final int UNIT_HALF_HOUR = 2;
	int timeUnit;
	int screenWidth, screenHeight;
	int viewHeight;
	/**
	 * Pixel distance between labelled ticks; the 120 default is replaced by a quarter of the
	 * screen width in onMeasure, so every x position drawn depends on a measure pass having run.
	 */
	float nodeWidth = 120;
	/**
	 * Multiplier of screen widths used by onMeasure: 36 for day, 6 for hour, 1 otherwise;
	 * onMeasure recomputes it, so a changed timeUnit takes effect there.
	 */
	private int screenShowHourNodeDividerNum = 1; 
	int noteDayCount;
	int alarmDayCount;
	int unusedLeft;
	int currentYear, currentMonth, currentDay;
	int unusedP,unusedQ;
	float viewWidth;
	/**
	 * Spacing of the minor ticks, set to a fifth of nodeWidth in onMeasure; each label is also
	 * shifted left by half of it.
	 */
	float labelWidth = 120;
	float offsetX = 0;
	/**
	 * Selects which bitmaps drawContent paints: -1 draws both, 0 or 2 only the note bitmap, 13
	 * only the alarm bitmap; the byte default of 0 shows notes without alarms.
	 */
	private byte currentShowEventType;
	/**
	 * Days the timeline spans; it widens the view in onMeasure and moves getTheDayStartTime back
	 * by viewDayLong-1 days.
	 */
	private int viewDayLong = 1;
	private int barHeight;
	/**
	 * Read in onLayout; it stays 0 until then, which would make the text size and margins zero.
	 */
	private float density;
	private int lineTopInset = 20;
	private int topInset = 20;
	private int bottomInset;
	private int margin = 10;
	/**
	 * Timezone ID shared by all formatting, parsing and date lookups; TimeZone.getTimeZone falls
	 * back to GMT for an ID it does not recognise.
	 */
	String timezone = "gmt";
	Context context;

	public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String MONTH_DAY_PATTERN = "MM/dd";
	
	@SuppressWarnings("static-access")
	public TimelineView(Context context, int timeUnit) {
		super(context);
		this.context = context;
		this.timeUnit = timeUnit;
		this.viewHeight = 300;
		if( timeUnit == UNIT_DAY )
		{
			screenShowHourNodeDividerNum = 36;
		}
		else if( timeUnit == UNIT_HOUR )
		{
			screenShowHourNodeDividerNum = getShowHidehourTime();
		}
		else
		{
			screenShowHourNodeDividerNum = 1;
		}
	}
	
	public static int getShowHidehourTime()
	{
		return 6;
	}

	/**
	 * Both bitmaps are non-null until a setter replaces them; drawing and lookups read timestamp
	 * as the epoch second of the first bit and length as the number of bytes to scan.
	 */
	PacketInfo noteInfoData = new PacketInfo();
	PacketInfo noteInfoAlarmData = new PacketInfo();
	
	// each data byte holds 8 one-minute slots, most significant bit first
	public int findNoteTime(int easyTime){
		// Returns the minute-aligned epoch second of the first marked minute at or after easyTime;
		// 0 when the data is null or easyTime falls outside it, and -1 when nothing further is
		// marked or the only hit is the very last bit.
		int timeMin = 0;
		if( noteInfoData == null )
		{
			return timeMin;
		}
		// The cast truncates toward zero, so an easyTime up to 59 seconds before timestamp still
		// maps to minute 0.
		int time = (int)((easyTime - noteInfoData.timestamp)/60f);

		int byteNum = time / 8;
		int bitNum = time % 8;
		// A byteNum equal to length passes this check, but the loop below then never runs and -1
		// results.
		if (time >= 0 && byteNum<=noteInfoData.length && byteNum >= 0) {
			
			int i  = 0;
			for (int i0 = byteNum ;i0 < noteInfoData.length;i0++) {
				
				// Only the first byte starts at bitNum; i becomes 1 after it, so later bytes are
				// scanned from bit 0.
				for (int i1 = 0 == i ? bitNum : 0; i1 < 8; i1++) {
					
					if ((noteInfoData.data[i0] >> (8-1)-i1 & 1) == 1 ){
						
						if(i0 == noteInfoData.length -1 && i1 == 7){
							return -1;
						}
						else
						timeMin = noteInfoData.timestamp+i0*60*8 + i1 * 60 - noteInfoData.timestamp%60;
						// The else governs only the assignment, so this return runs for every hit
						// except the last bit. Example: timestamp 1000 and easyTime 1125 give time
						// 2 (byte 0, bit 2); if bit 3 of data[0] is the first set one, timeMin =
						// 1000 + 180 - 40 = 1140, a multiple of 60.
						return timeMin;
					}
				
				}
				i = 1;
			
			}
			return -1;
		}
		return 0;

	}
	
	/**
	 * Formats a count of seconds as zero-padded "HH:mm", dropping seconds and wrapping hours past
	 * 24: 37800 gives "10:30", 90000 gives "01:00", 1500 gives "00:25".
	 */
	public static String formatHourMinute(int second)
	{
		StringBuilder sb = new StringBuilder();
		int hour = 0, minute = 0; 
		
		int t = second%3600;
		if( second>=3600 )
		{
			hour = second/3600%24;
			if( t!=0 )
			{
				if( t>=60 )
				{
					minute = t/60;
					second = t%60;
				}
				else
				{
					minute = 0;
					second = t;
				}
			}
		}
		else
		{
			minute = second/60;
			second = second%60;
		}

		if( hour<10 )
		{
			sb.append("0");
		}
		sb.append(hour);

		sb.append(":");
		
		if( minute<10 )
		{
			sb.append("0");
		}
		sb.append(minute);

		
		return sb.toString();
	}

	/**
	 * Paints in order: note bars, alarm bars over them, labelled major ticks, then unlabelled
	 * minor ticks; all sizes assume onMeasure and onLayout have set nodeWidth, labelWidth and
	 * density.
	 */
	private void drawContent(Canvas canvas) 
	{
		int h = viewHeight;
		// Insets scale with the view height: at 300 px, topInset is 75 and bottomInset 50.
		barHeight = h*5/7;
		lineTopInset = h*2/7;
		topInset = (int)(h/4f);
		bottomInset = (int)(h/6f);
		
		Paint dividerPaint = new Paint();
		dividerPaint.setStrokeWidth(2);
		if(DeviceModelGroups.isModelGroupD()){
			dividerPaint.setColor(context.getResources().getColor(R.color.bg5));
		}else{
			dividerPaint.setColor(context.getResources().getColor(R.color.color_less_text_timeline));
		}
		
		// Count of labelled ticks; the loop below runs while i < totalUnit, so a fractional
		// remainder still gets one tick.
		float totalUnit = viewWidth / this.nodeWidth;
		Paint hourPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

		hourPaint.setTextSize(TEXT_SIZE_SCALE * density);
		if(DeviceModelGroups.isModelGroupD())
		{
			hourPaint.setColor(context.getResources().getColor(R.color.bg5));
		}
		else
		{
			hourPaint.setColor(context.getResources().getColor(R.color.color_less_text_timeline));
		}
		
		Paint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		timePaint.setTextSize(TEXT_SIZE_SCALE * density);
		timePaint.setColor(Color.rgb(255, 125, 0));
		
		int dayStartTime = getTheDayStartTime();
		
		
		Paint noteLinePaint = new Paint();
		noteLinePaint.setStrokeWidth(2);
		if(DeviceModelGroups.isModelGroupD())
		{
			noteLinePaint.setColor(context.getResources().getColor(R.color.skin_text_color));
		}
		else
		{
			noteLinePaint.setColor(context.getResources().getColor(R.color.color_less_blue_timeline));
		}
	
		if(noteInfoData != null 
				&& (currentShowEventType==-1
				||currentShowEventType==2
				||currentShowEventType==0
				))
		{
			int newByteNum = 0;
			int newBitNum = 0;

				int timestamp = noteInfoData.timestamp;
				// When the bitmap begins before the day start, the leading minutes are skipped: a
				// distance of 600 s is 10 minutes, so byte 1, bit 2; otherwise drawing starts at
				// byte 0.
				int distance = getTheDayStartTime()-timestamp;
				if( distance>0 )
				{
					int n = distance/60;
					newByteNum = n/8;
					newBitNum = n%8;
				}
			
			float noteLineLength ;
			// One minute's width, used as both stroke width and step. A node is a quarter screen
			// spanning 10 minutes in day unit (screenWidth/40) or 60 in hour unit
			// (screenWidth/240); otherwise it spans 6 hours, and each step is a whole byte of 8
			// minutes (screenWidth/1440*8).
			if( timeUnit==0 )
			{
				noteLineLength = screenWidth/40f;
			}
			else if( timeUnit==1 )
			{
				noteLineLength = screenWidth/240f;
			}
			else
			{
				noteLineLength = screenWidth/1440f*8f;
			}
			noteLinePaint.setStrokeWidth(noteLineLength);
			boolean isfrist = true;
			for (int i = newByteNum; i < noteInfoData.length; i++) {
				int startBit = 0;
				if( timeUnit!=2 )
				{
					// Only the first byte honours newBitNum; later bytes start from bit 0.
					if( isfrist ) {startBit = newBitNum;isfrist=false;}
					for (int j = startBit ; j < 8; j++) {
						if ((noteInfoData.data[i] >> (8-1)-j & 1) == 1 ) {
							if( timeUnit == 0 )
							{
								
								// Labels start at 21:00 and advance 10 minutes per node, so the
								// day start sits 18 nodes in; a bit for minute m after the day
								// start lands at that origin plus (m+1) minute widths.
								float noteLineWorkLeft =getNodeWidthHide()*6f/2f*6f +  (i - newByteNum)*8*noteLineLength+ (j+1+0)*noteLineLength  - newBitNum*noteLineLength ;							
							
								float top = 0f;
								float bottom = 0f;
								// In group D bars run from the top margin to mid-height; otherwise
								// they stop above the bottom labels: with height 300, density 2
								// and no padding, from 20 to 230.
								if( DeviceModelGroups.isModelGroupD() )
								{
									top = 0 + margin*density;
									bottom = (float) (viewHeight/2);
								}
								else
								{
									top = 0 + margin*density;
									bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;
								}
								canvas.drawLine(noteLineWorkLeft, top, noteLineWorkLeft, bottom,noteLinePaint);
							}else if( timeUnit == 1 )
							{
								// In hour unit labels start at 21:00 with one hour per node, so
								// the day start is 3 nodes in.
								float noteLineWorkLeft = nodeWidth * 3 + (i - newByteNum)*8*noteLineLength
							 		+ (j+1+0)*noteLineLength 
							 		- newBitNum*noteLineLength
							 		;
								float top = 0f;
								float bottom = 0f;
								if( DeviceModelGroups.isModelGroupD() )
								{
									top = 0 + margin*density;
									bottom = (float) (viewHeight/2);
								}
								else
								{
									top = 0 + margin*density;
									bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;
								}
								canvas.drawLine(noteLineWorkLeft, top, noteLineWorkLeft, bottom,noteLinePaint);
							}
						}
					}
				}
				else
				{
					// In the third unit a byte becomes one bar if any of its 8 bits is set; labels
					// start at 12:00 and step 6 hours, so the day start is 2 nodes in, and
					// newBitNum is not applied.
					if( noteInfoData.data[i]!=0 )
					{
						float noteLineWorkLeft =getNodeWidthHide()*2+(i-newByteNum)*noteLineLength;
						float top = 0f;
						float bottom = 0f;
						if( DeviceModelGroups.isModelGroupD() )
						{
							top = 0 + margin*density;
							bottom = (float) (viewHeight/2);
						}
						else
						{
							top = 0 + margin*density;
							bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;
						}
							canvas.drawLine(noteLineWorkLeft, top, noteLineWorkLeft, bottom,noteLinePaint);						
					}
				}
			}
		}
		
		Paint alarmNoteLinePaint = new Paint();
		alarmNoteLinePaint.setStrokeWidth(2);
		
		alarmNoteLinePaint.setColor(context.getResources().getColor(R.color.color_less_alarm_timeline));
	
		// Alarm bars use the same placement as note bars, show for event types -1 and 13, and are
		// painted afterwards, so they cover notes at the same minute.
		if(noteInfoAlarmData != null && (currentShowEventType ==-1||currentShowEventType==13))
		{
			int newByteNum = 0;
			int newBitNum = 0;

			    int timestamp = noteInfoAlarmData.timestamp;
			    int distance = getTheDayStartTime()-timestamp;
			    if( distance>0 )
				{
					int n = distance/60;
					newByteNum = n/8;
					newBitNum = n%8;
				}

			
			float alarmNoteLineLength = 0;
			if( timeUnit==0 )
			{
				alarmNoteLineLength = screenWidth/40f;
			}
			else if( timeUnit==1 )
			{
				alarmNoteLineLength = screenWidth/240f;
			}
			else
			{
				alarmNoteLineLength = screenWidth/1440f*8f;
			}
			
			alarmNoteLinePaint.setStrokeWidth(alarmNoteLineLength);
			boolean isfrist = true;
			for (int i = newByteNum; i < noteInfoAlarmData.length; i++) {
				int startBit = 0;
				if( timeUnit!=2 )
				{
					if( isfrist ) {startBit = newBitNum;isfrist=false;}
					for (int j = startBit ; j < 8; j++) {
						if ((noteInfoAlarmData.data[i] >> (8-1)-j & 1) == 1 ) {
							if( timeUnit == 0 )
							{
								float noteAlarmLineWorkLeft =getNodeWidthHide()*6f/2f*6f +  (i - newByteNum)*8*alarmNoteLineLength
							 		+ (j+1+0)*alarmNoteLineLength 
							 		- newBitNum*alarmNoteLineLength;							
							
								float top = 0f;
								float bottom = 0f;
								// The group D alarm bar in day unit starts at y 0, not at the top
								// margin as in the other branches.
								if( DeviceModelGroups.isModelGroupD() )
								{
									top = 0;
									bottom = viewHeight/2;
								}
								else
								{
									top = 0 + margin*density;
									bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;	
								}
								canvas.drawLine(noteAlarmLineWorkLeft, top, noteAlarmLineWorkLeft, bottom,alarmNoteLinePaint);
							}else if( timeUnit == 1 )
							{
								float noteAlarmLineWorkLeft = nodeWidth * 3 + (i - newByteNum)*8*alarmNoteLineLength
							 		+ (j+1+0)*alarmNoteLineLength 
							 		- newBitNum*alarmNoteLineLength;
								float top = 0f;
								float bottom = 0f;
								if( DeviceModelGroups.isModelGroupD() )
								{
									top = 0 + margin*density;
									bottom = (float) (viewHeight/2);
								}
								else
								{
									top = 0 + margin*density;
									bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;
								}
								canvas.drawLine(noteAlarmLineWorkLeft, top, noteAlarmLineWorkLeft, bottom,alarmNoteLinePaint);
							}
						}
					}
				}
				else
				{
					if( noteInfoAlarmData.data[i]!=0 )
					{
						float noteAlarmLineWorkLeft =getNodeWidthHide()*2+(i-newByteNum)*alarmNoteLineLength;
						float top = 0f;
						float bottom = 0f;
						if( DeviceModelGroups.isModelGroupD() )
						{
							top = 0 + margin*density;
							bottom = (float) (viewHeight/2);
						}
						else
						{
							top = 0 + margin*density;
							bottom =  viewHeight - getPaddingBottom() - bottomInset-margin*density ;
						}
						canvas.drawLine(noteAlarmLineWorkLeft, top, noteAlarmLineWorkLeft, bottom,alarmNoteLinePaint);
					}
				}
			}
		}
		for (int i = 0; i < totalUnit; i++) 
		{
			float left = this.nodeWidth * i;
			// Each major tick is a pair: one line from the top edge down and its mirror from the
			// bottom edge up, each paddingTop + topInset - 5*density long.
			canvas.drawLine(left, 0, left, getPaddingTop()+topInset-5*density, dividerPaint);
			canvas.drawLine(left, viewHeight, left, viewHeight-(getPaddingTop()+topInset-5*density), dividerPaint);
			float y = viewHeight - getPaddingBottom() - bottomInset-2*density;
			
			int hour = 0,minute = 0;
			if( timeUnit==UNIT_DAY )
			{
				if( noteInfoData!=null )
				{
					// Node i is i*10 minutes after 21:00 of the previous day. At i=18 hour is 24
					// and offset 0, so the label is the date of dayStartTime; at i=19 the offset
					// is 600, giving "00:10"; each 144 nodes later marks the next midnight the
					// same way.
					hour = i/6 + 21;
					
					int offset = hour%24*3600 + i*600%3600;
					if( offset%SECONDS_PER_DAY==0 )
					{
						canvas.drawText(formatMonthDay(dayStartTime+hour*3600-SECONDS_PER_DAY), this.nodeWidth * i - this.labelWidth / 2, y, timePaint);
					}
					else
					{
						canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
					}
				}
				else
				{
					// Without data there are no date labels; each node shows its wrapped clock
					// time.
					hour = ( i/6 + 21 )%24;
					minute = (i*10)%60;
					int offset = hour*3600+minute*60;
					canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
				}
			}
			else if( timeUnit==UNIT_HOUR )
			{
				if( noteInfoData!=null )
				{
					int offset = 0;
					// One hour per node from 21:00, so nodes 3, 27 and every 24th after carry date
					// labels.
					hour = i + 21;
					offset = hour%24*3600;
					if( offset%SECONDS_PER_DAY==0 )
					{
						canvas.drawText(formatMonthDay(dayStartTime+hour*3600-SECONDS_PER_DAY), this.nodeWidth * i - this.labelWidth / 2, y,timePaint);
					}
					else
					{
						canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
					}
				}
				else
				{
					hour = ( i + 21)%24;
					int offset = hour*3600;
					canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
				}
			}
			else
			{
				if( noteInfoData!=null )
				{
					// Six hours per node from 12:00, so nodes 2, 6, 10 and every fourth after fall
					// on midnight and carry dates.
					hour = i*6 + 12;
					int offset = hour%24*3600;
					if( offset%SECONDS_PER_DAY==0 )
					{
						String second = formatMonthDay(dayStartTime+hour*3600-SECONDS_PER_DAY);
						Log.d("", "second ="+second);
						canvas.drawText(second, this.nodeWidth * i - this.labelWidth / 2, y,timePaint);
					}
					else
					{
						canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
					}
				}
				else
				{
					hour = (i*6 + 12)%24;
					int offset = hour*3600+minute ;
					canvas.drawText(formatHourMinute(offset), this.nodeWidth * i - this.labelWidth / 2, y, hourPaint);
				}
			}
		}
		
		dividerPaint.setStrokeWidth(1);
		// Minor ticks fall every labelWidth, five per node; they are shorter because they use
		// bottomInset: 40 px against 65 px for major ticks at height 300 and density 2.
		totalUnit = viewWidth / this.labelWidth;
		for (float i = 0; i < totalUnit; i++) 
		{
			float left = this.labelWidth * i;
			canvas.drawLine(left, 0, left, getPaddingTop()+bottomInset-5*density, dividerPaint);
			canvas.drawLine(left, viewHeight, left, viewHeight-(getPaddingTop()+bottomInset-5*density), dividerPaint);
		}
		
	}
	
	
	/**
	 * Converts epoch seconds to "yyyy-MM-dd HH:mm:ss" in the view's timezone.
	 */
	public String formatDateTime(long timestamp)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		calendar.setTimeInMillis(timestamp*1000l);
		
		DateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Converts epoch seconds to "MM/dd"; drawContent uses it for the midnight labels.
	 */
	public String formatMonthDay(long timestamp)
	{
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		calendar.setTimeInMillis(timestamp*1000l);
		
		DateFormat sdf = new SimpleDateFormat(MONTH_DAY_PATTERN);
		sdf.setTimeZone(TimeZone.getTimeZone(timezone));
		return sdf.format(calendar.getTime());
	}
	
	/**
	 * Returns epoch milliseconds, unlike the seconds the formatters take, so callers divide by
	 * 1000; any parse failure, including null text, yields 0.
	 */
	public long parseDateTime(String text)
	{
		try {
			DateFormat sdf = new SimpleDateFormat(DATE_TIME_PATTERN);
			sdf.setTimeZone(TimeZone.getTimeZone(timezone));
			return sdf.parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	/**
	 * Tests the single bit for easyTime's minute: time 10 reads byte 1 shifted right by 5, its
	 * third bit from the top; null data, times before timestamp or bytes past length give false.
	 */
	public boolean hasNoteAt(int easyTime)
	{
		
		if( noteInfoData == null )
		{
			return false;
		}
		
		int time = (int)((easyTime - noteInfoData.timestamp)/60f);

		int byteNum = time / 8;
		int bitNum = 7 - time % 8;
		
		if( time >= 0 && byteNum<noteInfoData.length && byteNum >= 0 )
		{
			
			return (noteInfoData.data[byteNum]>>bitNum&1) == 1;

		}
		return false;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public int getCurrentMonth() {
		return currentMonth;
	}

	public int getCurrentYear() {
		return currentYear;
	}
 
	/**
	 * Returns 23:59:59 of the current date in epoch seconds, filling the date from now when no
	 * year is set; unlike the start time, it is not moved back by viewDayLong.
	 */
	public int getTheDayEndTime() {
		if( 0==currentYear )
		{
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// Month and day are not zero-padded; SimpleDateFormat accepts a single digit for MM and dd
		// when parsing.
		long timestamp = parseDateTime(String.format("%d-%d-%d 23:59:59",  currentYear, currentMonth, currentDay)) / 1000;
		return (int) timestamp;
	}
	
	/**
	 * Epoch second of midnight viewDayLong-1 days before the current date; with viewDayLong 3 that
	 * is 172800 s earlier. drawContent anchors both bitmaps to it.
	 */
	public int getTheDayStartTime() {
		if( 0==currentYear )
		{
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
			calendar.setTimeInMillis(System.currentTimeMillis());
			currentYear = calendar.get(Calendar.YEAR);
			currentMonth = calendar.get(Calendar.MONTH) + 1;
			currentDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		long timestamp = parseDateTime(String.format("%d-%d-%d 00:00:00",  currentYear, currentMonth, currentDay)) / 1000;
		int time = (int) timestamp - (viewDayLong-1) * 24 * 60 * 60;
		return time;
	}

	public int getTimeUnit() {
		return timeUnit;
	}

	public String getTimezone() {
		return timezone;
	}

	public int getViewDayLong() {
		return viewDayLong;
	}
	
	/**
	 * Overwrites any date set through the setters with today's date in the timezone; no redraw is
	 * requested.
	 */
	public void refreshCurrentDate()
	{
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone(timezone));
		c.setTimeInMillis(System.currentTimeMillis());
		currentYear = c.get(Calendar.YEAR);
		currentMonth = c.get( Calendar.MONTH )+ 1;
		currentDay = c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Takes the real size on each draw, so viewHeight's 300 default only matters before the first
	 * one.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		
		drawContent(canvas);
	}
	
	/**
	 * Caches density; the normal layout pass runs before drawing, so drawContent sees it.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		DisplayMetrics metric = getContext().getResources().getDisplayMetrics();
		density = metric.density;

		super.onLayout(changed, left, top, right, bottom);
	}
	
	public static final int SECONDS_PER_DAY = 24 * 60 * 60;
	private static final int DEFAULT_MODE = 1;
	/**
	 * Text size in density-independent units, multiplied by density when drawn.
	 */
	private static final int TEXT_SIZE_SCALE = 12;
	private static final int HOURS_STEP = 6;
	private static final float MINUTES_PER_HOUR = 60f;
	private static final int MINUTES_PER_HALF_HOUR = 30;
	private static final int DEFAULT_MARGIN_UNITS = 4;
	

	/**
	 * Sizes the view from the screen width rather than the parent's width spec. For viewDayLong 1,
	 * day unit gives (24+6)/24 = 1.25 × 36 = 45 screens: 180 nodes of 10 minutes covering 30 hours
	 * from 21:00; hour unit gives 1.25 × 6 = 7.5 screens: 30 one-hour nodes.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(displayMetrics);
		
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();
				
		nodeWidth = 1f/4f * screenWidth;
		labelWidth = nodeWidth / 5;
		
		if( timeUnit==UNIT_DAY )
		{
			screenShowHourNodeDividerNum = 36;
		}
		else if( timeUnit== UNIT_HOUR )
		{
			screenShowHourNodeDividerNum = getShowHidehourTime();
		}
		else
		{
			screenShowHourNodeDividerNum = 1;
		}

		if( timeUnit == UNIT_DAY || timeUnit == UNIT_HOUR ){

			float times = ( 24 * viewDayLong + getShowHidehourTime()) / (float)6 / (float)4 ;
			float viewWidthLong = times * screenShowHourNodeDividerNum * screenWidth;
			
			setMeasuredDimension((int)viewWidthLong, heightMeasureSpec);
		}else{
			// The third unit adds 24 hours (4 × 6): (24+24)/24 = 2 screens, 8 nodes of 6 hours
			// from 12:00.
			float times = ( 24 * viewDayLong + (DEFAULT_MARGIN_UNITS * HOURS_STEP)) / (float)6 / (float)4 ;
			float viewWidthLong = times * screenShowHourNodeDividerNum * screenWidth;
			
			setMeasuredDimension((int)viewWidthLong, heightMeasureSpec);
		}
	}

	/**
	 * The date setters request no redraw; the next onDraw reads the new fields through
	 * getTheDayStartTime.
	 */
	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
		long timestamp = parseDateTime(String.format("%d-%d-%d 00:00:00",  currentYear, currentMonth, currentDay)) / 1000;
	}

	public void setCurrentMonth(int currentMonth) {
		this.currentMonth = currentMonth;
		long timestamp = parseDateTime(String.format("%d-%d-%d 00:00:00",  currentYear, currentMonth, currentDay)) / 1000;
	}

	/**
	 * invalidate() must run on the UI thread; the data setters use postInvalidate() and may be
	 * called from any thread.
	 */
	public void setCurrentShowEventType(byte currentShowEventType) {
		this.currentShowEventType = currentShowEventType;
		invalidate();
	}

	public void setCurrentYear(int currentYear) {
		this.currentYear = currentYear;
		long timestamp = parseDateTime(String.format("%d-%d-%d 00:00:00",  currentYear, currentMonth, currentDay)) / 1000;
	}

	public void setNoteInfoAlarmData(PacketInfo noteInfoAlarmData) {
		this.noteInfoAlarmData = noteInfoAlarmData;
		postInvalidate();
	}

	public void setNoteInfoData(PacketInfo noteInfoData) {
		this.noteInfoData = noteInfoData;
		postInvalidate();
	}

	/**
	 * Takes effect at the next onMeasure, which recomputes screenShowHourNodeDividerNum and the
	 * width.
	 */
	public void setTimeUnit(int newTimeUnit) {
		timeUnit = newTimeUnit;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	/**
	 * Non-positive counts become 1.
	 */
	public void setViewDayLong(int viewDayLong) {
		this.viewDayLong = viewDayLong>0 ? viewDayLong : 1;
	}
	/**
	 * drawContent multiplies this by 18, 3 or 2 to place the day start.
	 */
	public float getNodeWidthHide()
	{
		return this.nodeWidth;
		
	}
	
	public int getSCREEN_SHOW_HOURNODE_DIVIDER_NUM()
	{
		return this.screenShowHourNodeDividerNum;
	}
	/**
	 * Sets the same field as setTimezone.
	 */
	public void setTimeZone(String timeZone)
	{
		timezone = timeZone;		
	}
}
