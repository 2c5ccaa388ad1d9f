/*
 * Serializable record for one media entry with id, name, URLs, duration, size, play count and
 * timestamp, plus two in-memory image fields.
 */
package com.sylato.bean;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.Serializable;


public class MediaItem implements Serializable {
    /**
     * Pinned so the stream version does not shift when methods are added or changed.
     */
    private static final long serialVersionUID = 1L;
    private int id;
    private String type = "album";
    private String name;
    /**
     * Starts at zero; nothing in this class increments it.
     */
    private int playCount = 0;
    private int duration;
    private String url;
    private String thumbUrl;
    private int size;
    private long timestamp;

    /**
     * Transient because Drawable and Bitmap are not Serializable; both come back null after
     * deserialization and have to be set again.
     */
    public transient Drawable thumbnail;
    public transient Bitmap bitmap;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getThumbUrl() { return thumbUrl; }
    public int getPlayCount() { return playCount; }
    public int getDuration() { return duration; }
    public String getUrl() { return url; }
    public int getSize() {return size; }
    public long getTimestamp() { return timestamp; }

    public void setId(int id) { this.id = id; }
    public void setName(String name) { this.name = name; }
    public void setThumbUrl(String thumbUrl) { this.thumbUrl = thumbUrl;}
    public void setPlayCount(int playCount) { this.playCount = playCount; }
    public void setDuration(int duration) { this.duration = duration; }
    public void setUrl(String url) { this.url = url; }
    public void setSize(int size) { this.size = size;}
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
}
