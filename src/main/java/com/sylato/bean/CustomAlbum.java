package com.sylato.bean;

import com.dordenex.NVRIPC.R;

import java.io.Serializable;

/**
 * An album of the device's own music library: a song category (categoryId 1..6) the device plays
 * by its billboard number (position), or an entry that opens a list (more, favourites, history:
 * sortOrder tells which).
 */
public class CustomAlbum implements Serializable {
    private long id;
    private String albumTitle;
    private String albumTags;
    private int categoryId;
    private int position;
    private int sortOrder;
    private int coverResId = R.drawable.wtwsrcimage_home_bg_06;
    public boolean selected;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumTags() { return albumTags; }
    public void setAlbumTags(String albumTags) { this.albumTags = albumTags; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
    public int getSortOrder() { return sortOrder; }
    public void setSortOrder(int sortOrder) { this.sortOrder = sortOrder; }
    public int getCoverResId() { return coverResId; }

    /** A song category of the library (1..6), not one of the list entries. */
    public boolean isBuiltInCategory() {
        return categoryId >= 1 && categoryId <= 6;
    }
}
