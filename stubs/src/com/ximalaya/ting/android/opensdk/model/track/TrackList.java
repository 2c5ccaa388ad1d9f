// Stand-in for the Ximalaya content SDK (not served): one page of CommonRequest.getTracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class TrackList {
    private final List<Track> tracks;
    private final int totalPage;
    private final int totalCount;
    private final int currentPage;
    private final long albumId;
    private final String albumTitle;

    public TrackList(List<Track> tracks, int totalPage, int totalCount, int currentPage, long albumId,
            String albumTitle) {
        this.tracks = tracks;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.currentPage = currentPage;
        this.albumId = albumId;
        this.albumTitle = albumTitle;
    }

    public List<Track> getTracks() { return tracks; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
    public int getCurrentPage() { return currentPage; }
    public long getAlbumId() { return albumId; }
    public String getAlbumTitle() { return albumTitle; }
}
