// Stand-in for the Ximalaya content SDK (not served): one page of CommonRequest.getSearchedTracks.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class SearchTrackList {
    private final List<Track> tracks;
    private final int totalPage;
    private final int totalCount;
    private final int currentPage;

    public SearchTrackList(List<Track> tracks, int totalPage, int totalCount, int currentPage) {
        this.tracks = tracks;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.currentPage = currentPage;
    }

    public List<Track> getTracks() { return tracks; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
    public int getCurrentPage() { return currentPage; }
}
