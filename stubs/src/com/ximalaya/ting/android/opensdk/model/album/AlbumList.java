// Stand-in for the Ximalaya content SDK (not served): one page of CommonRequest.getAlbumList.
package com.ximalaya.ting.android.opensdk.model.album;

import java.util.List;

public class AlbumList {
    private final List<Album> albums;
    private final int totalPage;
    private final int totalCount;
    private final int currentPage;

    public AlbumList(List<Album> albums, int totalPage, int totalCount, int currentPage) {
        this.albums = albums;
        this.totalPage = totalPage;
        this.totalCount = totalCount;
        this.currentPage = currentPage;
    }

    public List<Album> getAlbums() { return albums; }
    public int getTotalPage() { return totalPage; }
    public int getTotalCount() { return totalCount; }
    public int getCurrentPage() { return currentPage; }
}
