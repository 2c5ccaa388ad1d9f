/*
 * Formats epoch millis with fixed patterns in the device's default zone, and parses the compact
 * yyyyMMdd'T'HHmmss form back to millis at a fixed UTC+8 offset. Each call creates its own
 * SimpleDateFormat.
 */
package com.sylato.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TimeFormatUtil {


	public static String formatCompactDateTime(long timeStamp){

		Date date = new Date(timeStamp);
		// The same compact form that parseCompactDateTime reads, but written in the default zone,
		// so a round trip only gives back the same instant on a UTC+8 device.
		DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		return df.format(date);
	}
	public static String formatTimeOfDay(long timeStamp){

		Date date = new Date(timeStamp);
		DateFormat df = new SimpleDateFormat("HH:mm:ss");
		return df.format(date);
	}
	public static String formatDate(long timeStamp){

		Date date = new Date(timeStamp);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		return df.format(date);
	}
	public static String formatHourMinute(long timeStamp){

		Date date = new Date(timeStamp);
		DateFormat df = new SimpleDateFormat("HH:mm");
		return df.format(date);
	}
	public static String formatDateTime(long timeStamp){

		Date date = new Date(timeStamp);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}
	public static long parseCompactDateTime(String strDate){

		DateFormat df = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		// Input is read as UTC+8 whatever the device zone, e.g. a time of 120000 becomes 04:00:00
		// UTC on the same date.
		df.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		long timeStamp = 0;
		try {
			Date date = df.parse(strDate);
			timeStamp = date.getTime();
		} catch (ParseException e) {
			// A parse failure prints the stack trace and returns 0.
			e.printStackTrace();
		}
		return timeStamp;
	}

}
