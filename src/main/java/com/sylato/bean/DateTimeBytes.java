package com.sylato.bean;

import java.io.Serializable;

public class DateTimeBytes implements Serializable {
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	/**
	 * Each field is one signed byte from offsets 0 to 5, so the buffer needs six bytes. Every
	 * field ranges from -128 to 127, so year cannot hold a four-digit value.
	 */
	public DateTimeBytes(byte[] buffer) {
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

	public void setDay(int paramInt) {
		this.day = paramInt;
	}

	public void setMinute(int paramInt) {
		this.minute = paramInt;
	}

	public void setHour(int paramInt) {
		this.hour = paramInt;
	}

	public void setMonth(int paramInt) {
		this.month = paramInt;
	}

	public void setYear(int paramInt) {
		this.year = paramInt;
	}

	public void setSecond(int paramInt) {
		this.second = paramInt;
	}
}
