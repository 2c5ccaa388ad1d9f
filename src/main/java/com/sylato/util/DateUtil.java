/*
 * Parses "yyyy-MM-dd" strings into a Calendar, building a new SimpleDateFormat and Calendar on
 * each call, and reads one field from it. getDayOfMonth and getMonth turn a parse failure into an
 * IllegalArgumentException, while getDayOfWeek prints the error and returns 0.
 */
package com.sylato.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *	日期操作
 */
public class DateUtil {
	public static int getDayOfMonth(String d){
		  DateFormat format = new SimpleDateFormat("yyyy-MM-dd");     
		  Calendar calendar = Calendar.getInstance();     
		  try { 
		   calendar.setTime(format.parse(d));
		  } catch (ParseException e) {    
		   throw new IllegalArgumentException("Invalid date: " + d, e);
		  }
		  return calendar.get(Calendar.DATE);
	}
	
	public static int getMonth(String d){
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");     
		Calendar calendar = Calendar.getInstance();     
		  try { 
		   calendar.setTime(format.parse(d));
		  } catch (ParseException e) {    
		   throw new IllegalArgumentException("Invalid date: " + d, e);
		  } 
		  // Calendar.MONTH is zero-based, so a March date yields 2.
		  return calendar.get(Calendar.MONTH);
	}
	
	public static int getDayOfWeek(String d){
		int dayWeek=0;
		
		  DateFormat format = new SimpleDateFormat("yyyy-MM-dd");     
		  Calendar calendar = Calendar.getInstance();     
		  try { 
		   calendar.setTime(format.parse(d));
		   // Calendar numbers Sunday as 1, so Sunday becomes 7 and other days shift down by one,
		   // giving Monday 1 through Saturday 6.
		   dayWeek= (calendar.get(Calendar.DAY_OF_WEEK) == 1) ? 7 : (calendar.get(Calendar.DAY_OF_WEEK)-1);      
		  } catch (Exception e) {    
		   e.printStackTrace();
		  }
		  return dayWeek;
	}
}
