/*
 * Declares the storage operations for downloads. It covers adding, finding and deleting Track
 * records, and updating their local paths, finished state, delete flag and progress. It also
 * covers saving, replacing and moving DownloadTask entries.
 */
package com.ximalaya.ting.android.sdkdownloader.db;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.sdkdownloader.downloadutil.DownloadTask;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

public interface DownloadDao {
    void release();
    boolean containsTrack(Track track);

    boolean insertTracks(Collection<Track> tracks);

    List<Track> getAllTracks();

    Track getTrackById(long trackId);

    List<Track> getTracksByIds(Set<Long> trackIds);

    void deleteTrack(Track track);

    boolean updateLocalPath(long trackId, String localPath);

    /**
     * Batch form of updateLocalPath, keyed by track id.
     */
    boolean updateLocalPaths(Map<Long, String> localPathMap);

    boolean updateFinished(List<Long> idList, boolean finished);

    boolean updateTrackFlag(long trackId, boolean isDelete);

    /**
     * Keys are track ids, matching the per-track updates above.
     */
    void updateProgress(Map<Long, Integer> progressMap);

    void saveTask(DownloadTask task);

    void replaceTask(DownloadTask oldTask, DownloadTask task);

    void moveTasks(DownloadTask task1, DownloadTask task2, List<Long> trackIds);

}
