/*
 * Static helpers that convert between epoch milliseconds or seconds and text. They format instants
 * with fixed patterns in the device zone or a named zone, parse text back to millis (0 on any
 * failure), turn second counts into clock strings, and find the start and end of a day in a zone.
 * Each call builds its own SimpleDateFormat, except isTimeInRange, which reuses a per-thread HH:mm
 * formatter. The day-bound methods build a year-month-day text and pass it to parseDateTimeInZone,
 * so a parse failure there comes back as 0 seconds. Zones are passed as ID strings, and
 * TimeZone.getTimeZone maps an unknown ID to GMT.
 */
package com.sylato.util;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtil2 {

	/** 完整时间格式 */
	public final static String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	/** 完整时间格式(12小时制，AM/PM) */
	public final static String DATE_TIME_12H_PATTERN = "yyyy-MM-dd hh:mm:ss aaa";
	/** 时分秒_格式 */
	public final static String TIME_PATTERN = "HH:mm:ss";
	/** 日期格式 yyyy/MM/dd */
	public static final String SLASH_DATE_PATTERN = "yyyy/MM/dd";
	/** 日期格式 yyyy-MM-dd */
	public static final String DATE_PATTERN = "yyyy-MM-dd";
	/**
	 * Date with no separators, used by formatCompactDate.
	 */
	public static final String COMPACT_DATE_PATTERN = "yyyyMMdd";
	
	/** 1 second */
	public final static long SECOND_MILLIS = 1000;
	/** 1 minute */
	public final static long MINUTE_MILLIS = 60 * SECOND_MILLIS;
	/** 1 hour */
	public final static long HOUR_MILLIS = 60 * MINUTE_MILLIS;
	/** 1 day */
	public final static long DAY_MILLIS = 24 * HOUR_MILLIS;

	/**
	 * One HH:mm formatter per thread, because a SimpleDateFormat keeps mutable state while parsing
	 * and cannot be shared across threads; it works in the default zone.
	 */
	private static ThreadLocal<SimpleDateFormat> timeFormatLocal = new ThreadLocal<SimpleDateFormat>() {
		@Override
		protected SimpleDateFormat initialValue() {
			return new SimpleDateFormat("HH:mm");
		}
	};
	/**
	 * Formats in the device's default zone with Chinese locale symbols; an invalid pattern throws
	 * IllegalArgumentException to the caller.
	 */
	public static String formatWithPattern(long timeStamp, String pattern){
		
		Date date = new Date(timeStamp);
		DateFormat df = new SimpleDateFormat(pattern, Locale.CHINA);
		return df.format(date);
	}
	/**
	 * Current time in the default zone; any failure, such as an invalid pattern, is printed and
	 * the empty string is returned.
	 */
	public static String formatNow(String pattern)
	{
		String time="";
		// Returns current time
		
        
        try {
        	  SimpleDateFormat dateformat =new SimpleDateFormat(pattern,Locale.CHINA);
              Date d = new Date();
              time = dateformat.format(d);
            
        } catch (Exception e) {
            e.printStackTrace();
        }

		return time;
	}
	/**
	 * 返回当天的日期的结束时间
	 * @param year
	 * @param month
	 * @param day
	 * @param gmt timezone
	 * @return
	 */
	public static int endOfDaySeconds(int year, int month, int day, String gmt){ //得到当天的截止时间秒值
		
		// Fields are not zero-padded (e.g. 2016-6-1), but parsing still works because numeric
		// fields ignore the count of pattern letters when parsing; the result is the last whole
		// second of that day in gmt.
		String endTime = String.format("%d-%d-%d 23:59:59", year, month, day);

		long endTimeLocal = DateUtil2.parseDateTimeInZone(endTime,gmt); 

		// Millis to seconds; parse failure gives 0, and the int cast limits the result to 2^31-1
		// seconds.
		return (int)(endTimeLocal/1000);
	}
	/**
	 * 得到当天的开始时间
	 * @param year
	 * @param month
	 * @param day
	 * @param gmt 时区
	 * @return
	 */
	public static int startOfDaySeconds(int year, int month, int day, String gmt){
		
		// Same path as endOfDaySeconds but for 00:00:00, the first second of the day in gmt.
		String endTime = String.format("%d-%d-%d 00:00:00", year, month, day);
		long endTimeLocal = DateUtil2.parseDateTimeInZone(endTime,gmt);
		
		return (int)(endTimeLocal/1000);
	}

	/**
	 * Builds a signed two-digit offset text (8 → "+08", 12 → "+12", -5 → "-05", -11 → "-11", 0 →
	 * "00") and returns the index of the first entry that contains it as a substring; no match
	 * returns 0, the same as a match at index 0.
	 */
	public static int indexOfOffset(String[] timeZones, int offset)
	{
		String offsetString = "";
		if(offset > 0)
		{
			offsetString = offset>9?("+"+offset):("+0"+offset);
		}
		else if(offset < 0)
		{
			offsetString = offset>-10?("-0"+Math.abs(offset)):("-"+Math.abs(offset));
		}
		else
		{
			offsetString = "00";
		}
		for(int i = 0; i < timeZones.length; i++)
		{
			if(timeZones[i].contains(offsetString))
			{
				return i;
			}
		}
		return 0;
	}
	
	
	/**
	 * 得到今天的开始时间
	 * @param gmt
	 * @return
	 */
	public static int todayStartSeconds(String gmt){
		// Fields are read in gmt, so year, month and day are today's date in that zone, not in the
		// device zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(gmt));

		calendar.setTimeInMillis(System.currentTimeMillis());

		// Field numbers 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; MONTH counts from 0,
		// hence the +1.
		int currentYear = calendar.get(1);
		int currentMonth = calendar.get(2)+1;
		int currentDay = calendar.get(5);
		AppLog.logWithCaller("T", "  gmt :" + gmt + "   currentYear:" + currentYear +"    currentMonth:" + currentMonth + "     currentDay:" + currentDay+"  var1:"+calendar);
		// Midnight of that date in gmt, converted to epoch seconds the same way as in
		// startOfDaySeconds.
		String endTime = String.format("%d-%d-%d 00:00:00", currentYear, currentMonth, currentDay);

		long endTimeLocal = DateUtil2.parseDateTimeInZone(endTime,gmt); 

		return (int)(endTimeLocal/1000);
	}
	
	/**
	 * Hours and minutes from a second count, with seconds dropped: 3000 → "00:50", and 30000 → 500
	 * minutes → "08:20"; zero, negative, or 100 hours and more give "00:00".
	 */
	public static String formatClockHm(int duration)//08:50 hh:mm
	{
		String result;
		if(duration <= 0)
		{
			result = "00:00";
		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				result = "00:"+padTwo(minutes);
			}
			else
			{
				int hours = minutes/60;
				if(hours > 99)//overflow
				{
					result = "00:00";
				}
				else
				{
					minutes = minutes%60;
					result = padTwo(hours) + ":" + padTwo(minutes);
				}
			}
		}
		return result;
	}

	/**
	 * e.g. 3725 → 62 minutes → 1 hour, 2 minutes and 3725-3600-120 = 5 seconds → "01:02:05";
	 * non-positive input or 100+ hours give "00:00:00".
	 */
	public static String formatClockHms(int duration)//13:40:50
	{
		String result;
		if(duration <= 0)
		{
			result = "00:00:00";
		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				result = "00:"+padTwo(minutes)+":"+padTwo(seconds);
			}
			else
			{
				int hours = minutes/60;
				if(hours > 99)//overflow
				{
					result = "00:00:00";
				}
				else
				{
					minutes = minutes%60;
					int seconds = duration - hours*3600 - minutes*60;
					result = padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
				}
			}
		}
		return result;
	}

	/**
	 * 格式化间隔时间说明
	 * @param duration
	 * @return
	 */
	public static String formatDurationHms(int duration)//00:00:00
	{
		// Same split as formatClockHms but with no 99-hour cap, so 360000 seconds gives
		// "100:00:00".
		String result;
		if(duration <= 0)
		{
			result = "00:00:00";
		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				result = "00:"+padTwo(minutes)+":"+padTwo(seconds);
			}
			else
			{
				int hours = minutes/60;
				minutes = minutes%60;
				int seconds = duration - hours*3600 - minutes*60;
				result = padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
			}
		}
		return result;
	}

	/**
	 * showHour only changes the non-positive and under-one-hour cases (125 → "02:05" or
	 * "00:02:05"); an hour or more always gives HH:mm:ss, and 100+ hours gives "00:00:00" either
	 * way.
	 */
	public static String formatDuration(int duration, boolean showHour)
	{
		String result;
		if(duration <= 0)
		{
			if(showHour)
			{
				result = "00:00:00";
			}
			else
			{
				result = "00:00";
			}

		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				if(showHour)
				{
					result = "00:"+padTwo(minutes)+":"+padTwo(seconds);
				}
				else
				{
					result = padTwo(minutes)+":"+padTwo(seconds);
				}
			}
			else
			{
				int hours = minutes/60;
				if(hours > 99)//overflow
				{
					result = "00:00:00";
				}
				else
				{
					minutes = minutes%60;
					int seconds = duration - hours*3600 - minutes*60;
					result = padTwo(hours) + ":" + padTwo(minutes) + ":" + padTwo(seconds);
				}
			}
		}
		return result;
	}

	/**
	 * Zero-pads 0–9 only; negatives and values of 10 or more come back as plain digits (-3 → "-3",
	 * 123 → "123").
	 */
	public static String padTwo(int v)
	{
		if(v >= 0 && v < 10)
		{
			return "0"+Integer.toString(v);
		}
		else
		{
			return ""+v;
		}
	}
	/**
	 * Treats duration as seconds since UTC midnight and shows the local wall-clock time, using the
	 * default zone's offset at the current moment.
	 */
	public static String formatLocalClock(int duration)//08:50 hh:mm
	{
		String result;
		// getOffset returns millis, so /1000 gives seconds; e.g. 3600 + 28800 for UTC+8 = 32400 →
		// "09:00".
		duration += (TimeZone.getDefault().getOffset(System.currentTimeMillis())/1000);
		// Wraps past midnight; Java's % keeps the sign, so a negative sum stays negative and takes
		// the "00:00" branch.
		duration = duration % (24*60*60);
		if(duration <= 0)
		{
			result = "00:00";
		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				result = "00:"+padTwo(minutes);
			}
			else
			{
				int hours = minutes/60;
				if(hours > 99)//overflow
				{
					result = "00:00";
				}
				else
				{
					minutes = minutes%60;
					result = padTwo(hours) + ":" + padTwo(minutes);
				}
			}
		}
		return result;
	}

	/**
	 * 当前时间是否在时间段内
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static boolean isTimeInRange(String startTime, String endTime){

		boolean flag;
		long millis = System.currentTimeMillis();
		// Start, end and now are all parsed with the same HH:mm formatter onto the same base day,
		// so comparing millis compares clock times only.
		SimpleDateFormat timeFormat = timeFormatLocal.get();

		try {
			Date sdt = timeFormat.parse(startTime);
			Date edt = timeFormat.parse(endTime);
			// Current local time is rendered as HH:mm so that it parses onto the same base day as
			// the bounds.
			CharSequence sLocalTime = android.text.format.DateFormat.format("HH:mm", millis);
			Date timeNow = timeFormat.parse(sLocalTime.toString());
			// Both ends are inclusive; when start is later than end, no time matches.
			if(timeNow.getTime() >= sdt.getTime() && timeNow.getTime() <= edt.getTime()){
				flag = true;
			}else{
				flag = false;
			}
			return flag;
		} catch (ParseException e) {
			// A malformed start or end string ends up here and yields false.
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Non-zero parts get a unit letter and zero parts become one space: 65 → "1M5s", 3605 → "1H
	 * 5s", 3600 → "1H  "; non-positive input or 100+ hours return "00:00:00".
	 */
	public static String formatDurationUnits(int duration)//8H 50M 20s
	{
		String result;
		if(duration <= 0)
		{
			result = "00:00:00";
		}
		else
		{
			int minutes = duration/60;
			if(minutes < 60)
			{
				int seconds = duration%60;
				result = (padTwo(minutes).contains("00") ? " " : (minutes+"M")) + 
						 (padTwo(seconds).contains("00") ? " " : (seconds+"s"));
			}
			else
			{
				int hours = minutes/60;
				if(hours > 99)//overflow
				{
					result = "00:00:00";
				}
				else
				{
					minutes = minutes%60;
					int seconds = duration - hours*3600 - minutes*60;
					result = (padTwo(hours).contains("00") ? " " : (hours+"H")) + 
							 (padTwo(minutes).contains("00") ? " " : (minutes+"M")) + 
							 (padTwo(seconds).contains("00") ? " " : (seconds+"s"));
				}
			}
		}
		return result;

	}
	
	/**
	 * Strictly above one hour it shows hours and minutes (时/分), otherwise minutes and seconds
	 * (分/秒), so exactly 3600000 ms gives "60分00秒"; negative input is clamped to 0 → "00分00秒".
	 */
	public static String formatHourMinuteChinese(long time_ms) {
		if (time_ms < 0) {
			time_ms = 0;
		}
		
		String time = "";
		if (time_ms > HOUR_MILLIS) {
			int hour = (int) (time_ms / HOUR_MILLIS);
			int minute = (int) (time_ms % HOUR_MILLIS / MINUTE_MILLIS);
			time = padLeadingZero(hour) + "时" + padLeadingZero(minute) + "分";
		}
		else {
			int minute = (int) (time_ms / MINUTE_MILLIS);
			int second = (int) (time_ms % MINUTE_MILLIS / SECOND_MILLIS);
			time = padLeadingZero(minute) + "分" + padLeadingZero(second) + "秒";
		}
		return time;
		
	}
	
	/**
	 * Pads any value below 10 with a single leading zero.
	 */
	private static String padLeadingZero(int value) {
		if (value < 10) {
			return "0" + value;
		}
		return String.valueOf(value);
	}
	
	/**
	 * The calendar's zone does not affect getTime(), so the formatter's zone alone decides the
	 * printed wall-clock time.
	 */
	public static String formatDateTimeInZone(long timeStamp, String timezoneName){
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezoneName));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}
	
	public static String getDefaultTimeZoneName(){
		
		// Short standard-time name of the device zone; passing false ignores daylight saving.
		return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT);//"GMT+8"
	}
	
	/**
	 * The calendar only carries the instant; the output is the date in the device's default zone.
	 */
	public static String formatDateUtcToLocal(long timeStamp){ //UTC转本地格式
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	/**
	 * Date of the instant as seen in timezoneName.
	 */
	public static String formatDateInZone(long timeStamp, String timezoneName){
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_PATTERN); 
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}
	
	/**
	 * 格式如 2016/06/11
	 * @param timeStamp
	 * @return
	 */
	public static String formatSlashDate(long timeStamp){
		
		// Slash-separated date in the device zone.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(SLASH_DATE_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	/**
	 * Date as yyyyMMdd in the device zone.
	 */
	public static String formatCompactDate(long timeStamp){
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(COMPACT_DATE_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	/**
	 * Full date and time in the device's default zone.
	 */
	public static String formatDateTimeLocal(long timeStamp){ //UTC转本地格式

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	/**
	 * Gives the same output as formatDateTimeInZone, because the gmt calendar does not change the
	 * instant.
	 */
	public static String formatUtcDateTimeInZone(long timeStamp, String timezoneName){
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}

	/**
	 * 12-hour clock with English symbols, so the marker prints as AM or PM whatever the device
	 * locale is.
	 */
	public static String formatDateTimeAmPm(long timeStamp, String timezoneName){

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_12H_PATTERN, DateFormatSymbols.getInstance(Locale.ENGLISH));
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}
	
	public static String formatSecondsClock(int timeStamp){//13:25:21
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		// The cast comes before the multiply; seconds above 2147483 would overflow int if
		// multiplied first.
		calendar.setTimeInMillis((long)timeStamp*1000);
		DateFormat df = new SimpleDateFormat(DateUtil2.TIME_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	/**
	 * Like formatSecondsClock, but in the named zone instead of the device zone.
	 */
	public static String formatSecondsClockInZone(int timeStamp, String timezoneName){

		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis((long)timeStamp*1000);
		DateFormat df = new SimpleDateFormat(DateUtil2.TIME_PATTERN); //14:42:16
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}
	
	/**
	 * Millisecond input, formatted in the device zone.
	 */
	public static String formatMillisClock(long timeStamp){//13:25:21
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.TIME_PATTERN); 
		df.setTimeZone(TimeZone.getDefault());
		return df.format(calendar.getTime());
	}
	
	public static String formatMillisClockInZone(long timeStamp, String timezoneName){//13:25:21
		
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(timeStamp);
		DateFormat df = new SimpleDateFormat(DateUtil2.TIME_PATTERN); 
		df.setTimeZone(TimeZone.getTimeZone(timezoneName));
		return df.format(calendar.getTime());
	}
	
	/**
	 * Parses in the default zone; any failure, including null or malformed text, returns 0, which
	 * can't be told apart from the epoch itself.
	 */
	public static long parseWithPattern(String pattern, String strDate){
		
		long timeStamp = 0;
		try {
			DateFormat df = new SimpleDateFormat(pattern); 
			Date date = df.parse(strDate);
			timeStamp = date.getTime();
		} catch (Exception e) {
			;
		}
		return timeStamp;
	}
	
	/**
	 * Parses with the caller's pattern in timezoneName; failure returns 0.
	 */
	public static long parseWithPatternInZone(String pattern, String strDate, String timezoneName){
		
		long timeStamp = 0;
		try {
			DateFormat df0 = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
			df0.setTimeZone(TimeZone.getTimeZone(timezoneName));
			DateFormat df = new SimpleDateFormat(pattern);
			df.setTimeZone(TimeZone.getTimeZone(timezoneName));
			Date date = df.parse(strDate);
			timeStamp = date.getTime();
		} catch (Exception e) {
			;
		}
		return timeStamp;
	}
	
	/**
	 * Default-zone parse of the full date-time pattern; 0 on failure.
	 */
	public static long parseDateTime(String strDate){
		
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
		long timeStamp = 0;
		try {
			Date date = df.parse(strDate);
			timeStamp = date.getTime();
		} catch (Exception e) {
			;
		}
		return timeStamp;
	}
	
	/**
	 * Used by the start- and end-of-day methods; any parse failure returns 0.
	 */
	public static long parseDateTimeInZone(String strDate, String timezoneName){
		
		try {
			DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN); 
			df.setTimeZone(TimeZone.getTimeZone(timezoneName));
			return df.parse(strDate).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * Rounds a millisecond span up to whole minutes, with a floor of 1: 0, negatives and 60000
	 * give 1, 60001 gives 2, 120000 gives 2.
	 */
	public static int minutesCeil(long duration){
		
		int minutes;
		if(duration <= MINUTE_MILLIS){
			minutes = 1;
		}else{
			minutes = (int)(duration%MINUTE_MILLIS==0?(duration/MINUTE_MILLIS):(duration/MINUTE_MILLIS+1));
		}
		return minutes;
	}

	/**
	 * yyyy-MM-dd HH:mm:ss => yyyy/MM/dd
	 * @param datetime
	 * @return
	 */
	public static String toSlashDate(String datetime) {
		// A parse failure leaves time at 0, so the result is the epoch's date in the default zone,
		// not an error.
		long time = parseWithPattern(DATE_TIME_PATTERN, datetime);
		DateFormat format = new SimpleDateFormat(SLASH_DATE_PATTERN);
		return format.format(new Date(time));
	}

	/**
	 * yyyy-MM-dd HH:mm:ss => yyyy-MM-dd
	 * @param datetime
	 * @return
	 */
	public static String toDashDate(String datetime) {
		long time = parseWithPattern(DATE_TIME_PATTERN, datetime);
		DateFormat format = new SimpleDateFormat(DATE_PATTERN);
		return format.format(new Date(time));
	}

	/**
	 * 获取当前时间,格式 yyyy-MM-dd HH:mm:ss
	 * @return
	 */
	public static String nowDateTime() {
		// Default zone; returns "" if formatting fails.
		return formatNow(DateUtil2.DATE_TIME_PATTERN);
	}

	/**
	 * Default zone with Chinese locale symbols.
	 */
	public static String formatDateTimeChina(long timeStamp) {
		DateFormat df = new SimpleDateFormat(DateUtil2.DATE_TIME_PATTERN, Locale.CHINA);
		return df.format(new Date(timeStamp));
	}

}
