package com.sylato.bean;

import android.graphics.Bitmap;

/**
 * A product of the store tab: its title, detail text, picture and detail picture.
 */
public class ThumbnailItem {
    private String title;
    private String url;
    private Bitmap image;
    private Bitmap thumbnail;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public Bitmap getImage() { return image; }
    public void setImage(Bitmap image) { this.image = image; }
    public Bitmap getThumbnail() { return thumbnail; }
    public void setThumbnail(Bitmap thumbnail) { this.thumbnail = thumbnail; }
}
