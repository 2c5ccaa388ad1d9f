package com.sylato.bean;

/**
 * A photo or video file of a device with its time, as the album, photo lists and live views
 * show and sort them.
 */
public class TimedEntry implements Comparable<TimedEntry> {
	public long time;
	public String name;
	public String path;
	public String extra;
	public CameraDevice group;
	public boolean selected;
	public String fileName;
	public String filePath;
	public String uri;
	public String imageUri;
	public CameraDevice device;
	public boolean isVideo;

	public long getTime() {
		return time;
	}

	public String getExtra() {
		return extra;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Newest first, as the photo lists show them. */
	public int compareTo(TimedEntry other) {
		return Long.compare(other.time, time);
	}
}
