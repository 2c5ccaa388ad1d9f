/*
 * Album-level summary for downloads: album id, title, three cover URLs, a count and a download
 * size. fromTrack seeds it from one track with a count of 1, and incrementCount then raises the
 * count by one per call. downloadSize comes only from the seeding track or setDownloadSize;
 * incrementCount leaves it unchanged.
 */
package transfer;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class DownloadTrackInfo {
    private long albumId;
    private String albumTitle;
    private int count;
    private String coverUrlLarge;
    private String coverUrlMiddle;
    private String coverUrlSmall;
    private long downloadSize;

    public static DownloadTrackInfo fromTrack(Track track) {
        if (track == null || track.getAlbum() == null) {
            // Returns null rather than throwing when the track or its album is missing, so callers
            // must check the result before use.
            return null;
        }
        DownloadTrackInfo downloadTrackInfo = new DownloadTrackInfo();
        // The size comes from the track itself, while the id, title and covers come from its
        // album.
        downloadTrackInfo.setDownloadSize(track.getDownloadSize());
        // Starts at 1 because the summary is built from exactly one track; two later
        // incrementCount calls would give 3.
        downloadTrackInfo.setCount(1);
        downloadTrackInfo.setAlbumId(track.getAlbum().getAlbumId());
        downloadTrackInfo.setCoverUrlLarge(track.getAlbum().getCoverUrlLarge());
        downloadTrackInfo.setCoverUrlMiddle(track.getAlbum().getCoverUrlMiddle());
        downloadTrackInfo.setCoverUrlSmall(track.getAlbum().getCoverUrlSmall());
        downloadTrackInfo.setAlbumTitle(track.getAlbum().getAlbumTitle());
        return downloadTrackInfo;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public String getAlbumTitle() {
        return this.albumTitle;
    }

    public String getCoverUrlLarge() {
        return this.coverUrlLarge;
    }

    public String getCoverUrlMiddle() {
        return this.coverUrlMiddle;
    }

    public String getCoverUrlSmall() {
        return this.coverUrlSmall;
    }

    public long getDownloadSize() {
        return this.downloadSize;
    }

    public int getCount() {
        return this.count;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setDownloadSize(long downloadSize) {
        this.downloadSize = downloadSize;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void incrementCount() {
        ++this.count;
    }
}
