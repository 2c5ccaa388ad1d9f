/*
 * Decodes a date and time from the first six bytes of a buffer, one byte per field, in the order
 * year, month, day, hour, minute, second, and exposes each field through a getter and a setter.
 */
package com.sylato.bean;

import java.io.Serializable;

public class DateTimeBytes implements Serializable {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	public DateTimeBytes(byte[] buffer) {
		// Each byte is sign-extended, so values 0x80 and above read as negative, e.g. 0xC8 becomes
		// -56; the buffer needs at least six bytes.
		this.year = buffer[0];
		this.month = buffer[1];
		this.day = buffer[2];
		this.hour = buffer[3];
		this.minute = buffer[4];
		this.second = buffer[5];
	}

	public int getDay() {
		return this.day;
	}

	public int getMinute() {
		return this.minute;
	}

	public int getHour() {
		return this.hour;
	}

	public int getMonth() {
		return this.month;
	}

	public int getYear() {
		return this.year;
	}

	public int getSecond() {
		return this.second;
	}

	public void setDay(int day) {
		this.day = day;
	}

	public void setMinute(int minute) {
		this.minute = minute;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
