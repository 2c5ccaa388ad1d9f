// Stand-in for the Ximalaya content SDK (not served): a track of the catalogue.
package com.ximalaya.ting.android.opensdk.model.track;

public class Track {
    /** The album a track belongs to, as a track carries it. */
    public static class SubordinatedAlbum {
        private final long albumId;
        private final String albumTitle;
        private final String coverUrlSmall;
        private final String coverUrlMiddle;
        private final String coverUrlLarge;

        public SubordinatedAlbum(long albumId, String albumTitle, String coverUrlSmall, String coverUrlMiddle,
                String coverUrlLarge) {
            this.albumId = albumId;
            this.albumTitle = albumTitle;
            this.coverUrlSmall = coverUrlSmall;
            this.coverUrlMiddle = coverUrlMiddle;
            this.coverUrlLarge = coverUrlLarge;
        }

        public long getAlbumId() { return albumId; }
        public String getAlbumTitle() { return albumTitle; }
        public String getCoverUrlSmall() { return coverUrlSmall; }
        public String getCoverUrlMiddle() { return coverUrlMiddle; }
        public String getCoverUrlLarge() { return coverUrlLarge; }
    }

    private long dataId;
    private String trackTitle;
    private String playUrl32;
    private String playUrl64;
    private int duration;
    private int playCount;
    private int downloadStatus;
    private long downloadSize;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private SubordinatedAlbum album;

    public Track() {
    }

    public Track(long dataId, String trackTitle, String playUrl64, int duration, int playCount, int downloadStatus,
            SubordinatedAlbum album) {
        this.dataId = dataId;
        this.trackTitle = trackTitle;
        this.playUrl64 = playUrl64;
        this.playUrl32 = playUrl64;
        this.duration = duration;
        this.playCount = playCount;
        this.downloadStatus = downloadStatus;
        this.downloadSize = duration * 8000L;
        this.album = album;
        this.coverUrlSmall = album.getCoverUrlSmall();
        this.coverUrlLarge = album.getCoverUrlLarge();
    }

    public long getDataId() { return dataId; }
    public void setDataId(long dataId) { this.dataId = dataId; }
    public String getTrackTitle() { return trackTitle; }
    public void setTrackTitle(String trackTitle) { this.trackTitle = trackTitle; }
    public String getPlayUrl32() { return playUrl32; }
    public String getPlayUrl64() { return playUrl64; }
    public int getDuration() { return duration; }
    public int getPlayCount() { return playCount; }
    public int getDownloadStatus() { return downloadStatus; }
    public long getDownloadSize() { return downloadSize; }
    public String getCoverUrlSmall() { return coverUrlSmall; }
    public String getCoverUrlLarge() { return coverUrlLarge; }
    public SubordinatedAlbum getAlbum() { return album; }

    @Override
    public String toString() {
        return "Track{" + dataId + ", " + trackTitle + "}";
    }
}
