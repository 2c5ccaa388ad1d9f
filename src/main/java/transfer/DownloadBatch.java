/*
 * Pairs a DownloadTrackInfo summary with a list of tracks. Both are stored by reference, so later
 * changes to the passed list show through getTracks. Nothing ties the count held in the info to
 * the list's size.
 */
package transfer;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.List;

public class DownloadBatch {
    private DownloadTrackInfo info;
    private List<Track> tracks;

    public DownloadBatch(DownloadTrackInfo downloadTrackInfo, List<Track> list) {
        this.info = downloadTrackInfo;
        this.tracks = list;
    }

    public DownloadTrackInfo getInfo() {
        return this.info;
    }

    public List<Track> getTracks() {
        return this.tracks;
    }

    public void setInfo(DownloadTrackInfo downloadTrackInfo) {
        this.info = downloadTrackInfo;
    }

    public void setTracks(List<Track> list) {
        this.tracks = list;
    }
}
