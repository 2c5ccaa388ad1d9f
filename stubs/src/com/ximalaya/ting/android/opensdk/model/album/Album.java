// Stand-in for the Ximalaya content SDK (not served): an album of the catalogue.
package com.ximalaya.ting.android.opensdk.model.album;

public class Album {
    private long id;
    private String albumTitle;
    private String albumIntro;
    private int categoryId;
    private String albumTags;
    private long createdAt;
    private int composedPriceType;
    private long playCount;
    private long includeTrackCount;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;

    public Album() {
    }

    public Album(long id, String albumTitle, String albumIntro, int categoryId, String albumTags, long playCount) {
        this.id = id;
        this.albumTitle = albumTitle;
        this.albumIntro = albumIntro;
        this.categoryId = categoryId;
        this.albumTags = albumTags;
        this.playCount = playCount;
    }

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getAlbumTitle() { return albumTitle; }
    public void setAlbumTitle(String albumTitle) { this.albumTitle = albumTitle; }
    public String getAlbumIntro() { return albumIntro; }
    public void setAlbumIntro(String albumIntro) { this.albumIntro = albumIntro; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getAlbumTags() { return albumTags; }
    public long getPlayCount() { return playCount; }
    public void setPlayCount(long playCount) { this.playCount = playCount; }
    public long getCreatedAt() { return createdAt; }
    public int getComposedPriceType() { return composedPriceType; }
    public void setComposedPriceType(int composedPriceType) { this.composedPriceType = composedPriceType; }
    public void setCreatedAt(long createdAt) { this.createdAt = createdAt; }
    public long getIncludeTrackCount() { return includeTrackCount; }
    public void setIncludeTrackCount(long includeTrackCount) { this.includeTrackCount = includeTrackCount; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public void setCoverUrlSmall(String coverUrlSmall) { this.coverUrlSmall = coverUrlSmall; }
    public String getCoverUrlMiddle() { return coverUrlMiddle; }
    public void setCoverUrlMiddle(String coverUrlMiddle) { this.coverUrlMiddle = coverUrlMiddle; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public void setCoverUrlLarge(String coverUrlLarge) { this.coverUrlLarge = coverUrlLarge; }
}
