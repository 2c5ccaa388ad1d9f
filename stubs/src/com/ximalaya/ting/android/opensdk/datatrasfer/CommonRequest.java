// Stand-in for the Ximalaya content SDK (not served): serves categories, tags, albums and tracks from a small catalogue it holds, paged and searched from the request's parameters.
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.category.Category;
import com.ximalaya.ting.android.opensdk.model.category.CategoryList;
import com.ximalaya.ting.android.opensdk.model.tag.Tag;
import com.ximalaya.ting.android.opensdk.model.tag.TagList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommonRequest {
    /** Base of the catalogue's media and cover addresses (the setting "xmly.media.url"). */
    public static String mediaUrl = System.getProperty("xmly.media.url", "http://127.0.0.1:8090/xmly");
    private static final int DEFAULT_COUNT = 20;
    private static CommonRequest instance;
    /** Results are delivered on the main thread, after the call has returned, as the SDK does. */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Category> CATEGORIES = new ArrayList<>();
    private static final List<Album> ALBUMS = new ArrayList<>();
    private static final List<Track> TRACKS = new ArrayList<>();

    static {
        String[][] catalogue = {
                // category id, category, tag, album, then its track titles
                {"2", "Music", "Pop", "Summer Hits", "Sunny Road", "Blue Horizon", "Dancing Lights", "City Rain"},
                {"2", "Music", "Pop", "Night Drive", "Neon Streets", "Midnight Call", "Slow Motion"},
                {"2", "Music", "Classical", "Piano Moments", "Moonlight Sonata", "Spring Waltz", "Nocturne in Blue"},
                {"2", "Music", "Classical", "String Quartets", "Allegro Morning", "Andante Evening"},
                {"2", "Music", "Jazz", "Cafe Jazz", "Coffee and Rain", "Blue Note Walk", "Late Swing"},
                {"2", "Music", "Folk", "Mountain Songs", "River Song", "Old Bridge", "Harvest Moon"},
                {"6", "Children", "Lullabies", "Sleepy Time", "Twinkle Lullaby", "Sleep Little Star", "Soft Moon"},
                {"6", "Children", "Stories", "Bedtime Stories", "The Brave Rabbit", "Three Little Boats"},
                {"3", "Audiobooks", "Classics", "Short Classics", "The Lighthouse, Part 1", "The Lighthouse, Part 2"},
        };
        long albumId = 1000;
        long trackId = 100000;
        for (String[] row : catalogue) {
            int categoryId = Integer.parseInt(row[0]);
            boolean known = false;
            for (Category c : CATEGORIES) {
                known |= c.getId() == categoryId;
            }
            if (!known) {
                CATEGORIES.add(new Category(categoryId, row[1]));
            }
            albumId++;
            Album album = new Album(albumId, row[3], row[2] + " album: " + row[3], categoryId, row[2],
                    1000L * (row.length + albumId % 7));
            album.setCreatedAt(1500000000000L + albumId * 86400000L);
            album.setCoverUrlSmall(mediaUrl + "/cover/" + albumId + "_s.png");
            album.setCoverUrlMiddle(mediaUrl + "/cover/" + albumId + "_m.png");
            album.setCoverUrlLarge(mediaUrl + "/cover/" + albumId + "_l.png");
            album.setIncludeTrackCount(row.length - 4);
            ALBUMS.add(album);
            Track.SubordinatedAlbum owner = new Track.SubordinatedAlbum(albumId, row[3], album.getCoverUrlSmall(),
                    album.getCoverUrlMiddle(), album.getCoverUrlLarge());
            for (int i = 4; i < row.length; i++) {
                trackId++;
                TRACKS.add(new Track(trackId, row[i], mediaUrl + "/track/" + trackId + ".mp3", 150 + i * 17,
                        (int) (trackId % 997), 1, owner));
            }
        }
    }

    public static CommonRequest getInstanse() {
        if (instance == null) {
            instance = new CommonRequest();
        }
        return instance;
    }

    private String appKey;
    private String packId;
    private Context context;

    public void setAppkey(String appKey) {
        this.appKey = appKey;
    }

    public void setPackid(String packId) {
        this.packId = packId;
    }

    public void init(Context context, String appSecret) {
        this.context = context.getApplicationContext();
    }

    public static void getCategories(Map<String, String> params, IDataCallBack<CategoryList> callback) {
        success(callback, new CategoryList(new ArrayList<>(CATEGORIES)));
    }

    /** Tags of category_id, in catalogue order. */
    public static void getTags(Map<String, String> params, IDataCallBack<TagList> callback) {
        long categoryId = number(params, "category_id", -1);
        List<Tag> tags = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Album album : ALBUMS) {
            if (album.getCategoryId() == categoryId && !names.contains(album.getAlbumTags())) {
                names.add(album.getAlbumTags());
                tags.add(new Tag(album.getAlbumTags()));
            }
        }
        success(callback, new TagList(tags));
    }

    /** Albums of category_id (and tag_name when given), page and count from the request. */
    public static void getAlbumList(Map<String, String> params, IDataCallBack<AlbumList> callback) {
        long categoryId = number(params, "category_id", -1);
        String tag = params.get("tag_name");
        List<Album> found = new ArrayList<>();
        for (Album album : ALBUMS) {
            if ((categoryId <= 0 || album.getCategoryId() == categoryId)
                    && (tag == null || tag.isEmpty() || tag.equals(album.getAlbumTags()))) {
                found.add(album);
            }
        }
        int count = (int) number(params, "count", DEFAULT_COUNT);
        int page = (int) number(params, "page", 1);
        success(callback, new AlbumList(page(found, page, count), pages(found.size(), count), found.size(), page));
    }

    /** Tracks of album_id, sort asc or desc, page and count from the request. */
    public static void getTracks(Map<String, String> params, IDataCallBack<TrackList> callback) {
        long albumId = number(params, "album_id", -1);
        List<Track> found = new ArrayList<>();
        String title = null;
        for (Track track : TRACKS) {
            if (track.getAlbum().getAlbumId() == albumId) {
                found.add(track);
                title = track.getAlbum().getAlbumTitle();
            }
        }
        if ("desc".equals(params.get("sort"))) {
            Collections.reverse(found);
        }
        if (title == null) {
            error(callback, 604, "album " + albumId + " not found");
            return;
        }
        int count = (int) number(params, "count", DEFAULT_COUNT);
        int page = (int) number(params, "page", 1);
        success(callback, new TrackList(page(found, page, count), pages(found.size(), count), found.size(), page,
                albumId, title));
    }

    /** Tracks whose title or album title holds the words of q, in category_id when given. */
    public static void getSearchedTracks(Map<String, String> params, IDataCallBack<SearchTrackList> callback) {
        String q = params.get("q");
        if (q == null || q.trim().isEmpty()) {
            error(callback, 1, "q is empty");
            return;
        }
        String[] words = q.trim().toLowerCase(Locale.ROOT).split("\\s+");
        long categoryId = number(params, "category_id", -1);
        List<Track> found = new ArrayList<>();
        for (Track track : TRACKS) {
            String text = (track.getTrackTitle() + " " + track.getAlbum().getAlbumTitle()).toLowerCase(Locale.ROOT);
            boolean all = categoryId <= 0 || categoryOf(track) == categoryId;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(track);
            }
        }
        int count = (int) number(params, "count", DEFAULT_COUNT);
        int page = (int) number(params, "page", 1);
        success(callback, new SearchTrackList(page(found, page, count), pages(found.size(), count), found.size(),
                page));
    }

    private static <T> void success(final IDataCallBack<T> callback, final T result) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(result);
            }
        });
    }

    private static void error(final IDataCallBack<?> callback, final int code, final String message) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }

    private static long categoryOf(Track track) {
        for (Album album : ALBUMS) {
            if (album.getId() == track.getAlbum().getAlbumId()) {
                return album.getCategoryId();
            }
        }
        return -1;
    }

    private static long number(Map<String, String> params, String key, long fallback) {
        try {
            String value = params.get(key);
            return value == null ? fallback : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static <T> List<T> page(List<T> all, int page, int count) {
        int from = Math.max(0, (page - 1) * count);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
    }

    private static int pages(int total, int count) {
        return count <= 0 ? 1 : Math.max(1, (total + count - 1) / count);
    }
}
