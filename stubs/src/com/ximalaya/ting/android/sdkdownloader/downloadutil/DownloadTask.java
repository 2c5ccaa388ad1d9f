// Stand-in for the Ximalaya content SDK's downloader (not served): one download of a track.
package com.ximalaya.ting.android.sdkdownloader.downloadutil;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class DownloadTask {
    private final Track track;

    public DownloadTask(Track track) {
        this.track = track;
    }

    public Track getTrack() { return track; }

    @Override
    public String toString() {
        return "DownloadTask{" + track + "}";
    }
}
