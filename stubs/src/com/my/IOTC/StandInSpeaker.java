// Stand-in for a speaker camera's music player (part of the stand-in device): its songs, the network track it plays and their play states,
// its favourite tracks and the tracks it has played.
package com.my.IOTC;

import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class StandInSpeaker {
    static final int SUB_NETWORK_VOLUME = 0x4212, SUB_MUSIC_VOLUME = 0x4213, SUB_NETWORK_PLAY_MODE = 0x4214,
            SUB_MUSIC_PLAY_MODE = 0x4215, SUB_PLAY_STATUS = 0x4225, SUB_NETWORK_PLAY_STATUS = 0x4226,
            SUB_MUSIC_LIST = 0x4227, SUB_NETWORK_TRACKS = 0x4228, SUB_MUSIC_CONTROL = 0x4229, SUB_NETWORK_CONTROL = 0x422A, SUB_MUSIC = 0x422B,
            SUB_ALBUM = 0x4246, SUB_TRACKS = 0x4247, SUB_FAVORITE = 0x4248, SUB_SOUND_SOURCE = 0x4216, SUB_DEVICE_STATUS = 0x4222;
    /** The songs on the device's card: name and length in seconds. */
    static final String[] SONGS = {"Morning Walk.mp3", "Rain on the Roof.mp3", "Ocean Breeze.mp3"};
    static final int[] SONG_SECONDS = {185, 203, 241};
    static final long REPLY_DELAY_MS = 200;
    private static final ScheduledExecutorService REPLIES = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "speaker-replies");
        t.setDaemon(true);
        return t;
    });

    /** The sound source: 0 none chosen yet, 1 Bluetooth, 2 the songs on the card, 3 network tracks. */
    int source;
    int songIndex;
    int songState;
    int songOrder = 2;
    int songVolume = 8;
    long songStarted;

    /** The network tracks the speaker keeps: id, length in seconds, title. */
    final java.util.List<Object[]> trackList = new java.util.concurrent.CopyOnWriteArrayList<>();
    long trackId;
    String trackTitle = "";
    int trackSeconds;
    int trackState = 4;
    int trackMode;
    int networkVolume = 8;
    long trackStarted;
    /** The favourite tracks (id, channel, title) and the tracks played (id, 0, title). */
    final java.util.List<Object[]> favorites = new java.util.concurrent.CopyOnWriteArrayList<>();
    final java.util.List<Object[]> played = new java.util.concurrent.CopyOnWriteArrayList<>();

    /**
     * Takes a music sub-command (sub-header then value), false for any other. It is carried out and
     * answered a moment later, one after another, as over a network.
     */
    boolean handle(final StandInDevice device, final byte[] body) {
        int sub = le(body, 0), index = le(body, 8);
        boolean music = sub == SUB_PLAY_STATUS || sub == SUB_SOUND_SOURCE || sub == SUB_NETWORK_PLAY_STATUS
                || sub == SUB_MUSIC_LIST || sub == SUB_NETWORK_TRACKS || sub == SUB_MUSIC_CONTROL || sub == SUB_MUSIC
                || sub == SUB_MUSIC_PLAY_MODE || sub == SUB_MUSIC_VOLUME || sub == SUB_NETWORK_PLAY_MODE
                || sub == SUB_NETWORK_VOLUME || sub == SUB_NETWORK_CONTROL
                || (sub == SUB_TRACKS && (index == 2 || index == 4 || index == 5)) || sub == SUB_FAVORITE || (sub == SUB_ALBUM && (index == 1 || index == 3))
                // a speaker in use tells its source, Bluetooth link and volume
                || (sub == SUB_DEVICE_STATUS && source != 0 && body.length == 16);
        if (music) {
            REPLIES.schedule(() -> answer(device, body), REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
        }
        return music;
    }

    private void answer(StandInDevice device, byte[] body) {
        int sub = le(body, 0);
        int[] v = new int[(body.length - 16) / 4];
        for (int i = 0; i < v.length; i++) v[i] = le(body, 16 + 4 * i);
        byte[] reply;
        switch (sub) {
            case SUB_PLAY_STATUS:
                reply = songStatus();
                break;
            case SUB_SOUND_SOURCE:
                if (v.length > 0) source = v[0];
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_DEVICE_STATUS:
                reply = new byte[]{(byte) source, 0, 0, 0, 0, (byte) songVolume};
                break;
            case SUB_NETWORK_PLAY_STATUS:
                reply = trackStatus();
                break;
            case SUB_MUSIC_LIST:
                StringBuilder json = new StringBuilder("[");
                for (int i = 0; i < SONGS.length; i++) {
                    json.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"").append(SONGS[i]).append("\"}");
                }
                reply = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
                break;
            case SUB_NETWORK_TRACKS:
                reply = records(trackList);
                break;
            case SUB_MUSIC_CONTROL:
                // 1 play, 2 pause, 3 previous, 4 next
                if (v.length > 0 && v[0] == 3) playSong((songIndex + SONGS.length - 1) % SONGS.length);
                else if (v.length > 0 && v[0] == 4) playSong((songIndex + 1) % SONGS.length);
                else if (v.length > 0) songState = v[0] == 1 ? 1 : 0;
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_MUSIC:
                // action, then the song: 1 play, 4 play by id, 5 play with a mode
                if (v.length > 1 && v[0] == 2) {
                    // delete a network track from the list
                    for (Object[] t : trackList) if ((Long) t[0] == v[1]) trackList.remove(t);
                }
                if (v.length > 1 && (v[0] == 1 || v[0] == 4 || v[0] == 5) && v[1] >= 0 && v[1] < SONGS.length) {
                    playSong(v[1]);
                    if (v[0] == 5 && v.length > 2) songOrder = v[2];
                }
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_MUSIC_PLAY_MODE:
            case SUB_MUSIC_VOLUME:
            case SUB_NETWORK_PLAY_MODE:
            case SUB_NETWORK_VOLUME:
                if (v.length > 0) {
                    if (sub == SUB_MUSIC_PLAY_MODE) songOrder = v[0];
                    else if (sub == SUB_MUSIC_VOLUME) songVolume = v[0];
                    else if (sub == SUB_NETWORK_PLAY_MODE) trackMode = v[0];
                    else networkVolume = v[0];
                }
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_NETWORK_CONTROL:
                // 1 plays, 0 stops
                if (v.length > 0 && trackId != 0) {
                    trackState = v[0] == 1 ? 2 : 0;
                    if (v[0] == 1) trackStarted = System.currentTimeMillis() - position() * 1000L;
                }
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_TRACKS:
                // 2 the tracks played; 4 play these tracks, 5 delete them from the played ones: ids (flag 1) or
                // id and source pairs (flag 2); the first one plays
                int index = le(body, 8), step = le(body, 12) == 2 ? 2 : 1;
                if (index == 4 && v.length > 0) playTrack(v[0]);
                for (int i = 0; index == 5 && i < v.length; i += step) {
                    long id = v[i];
                    played.removeIf(t -> (Long) t[0] == id);
                }
                reply = index == 2 ? records(played) : Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_FAVORITE:
                // a query (flag 0) lists them; a collect (action 1, id, 60-byte title, channel) adds one; a delete
                // (action 2, id) or the ids of index 1 or 2 remove them (the screens send index 1 for a track already
                // hearted and for a favourites row's delete)
                if (le(body, 12) == 0) {
                    reply = records(favorites);
                    break;
                }
                boolean byIds = le(body, 8) != 0;
                for (int i = byIds ? 0 : 1; i < (byIds ? v.length : Math.min(v.length, 2)); i++) {
                    long id = v[i];
                    favorites.removeIf(t -> (Long) t[0] == id);
                }
                if (!byIds && v.length >= 18 && v[0] == 1) {
                    String title = new String(body, 24, 60, StandardCharsets.UTF_8).replace("\0", "");
                    favorites.add(new Object[]{(long) v[1], v[17], title});
                }
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            case SUB_ALBUM:
                if (v.length > 0) playAlbum(v[0]);
                reply = Arrays.copyOfRange(body, 16, body.length);
                break;
            default:
                return;
        }
        byte[] out = Arrays.copyOf(body, 16 + reply.length);
        System.arraycopy(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(reply.length).array(), 0, out, 4, 4);
        System.arraycopy(reply, 0, out, 16, reply.length);
        device.replies.add(new Object[]{0x4119 + 1, out});
    }

    private void playSong(int index) {
        songIndex = index;
        songState = 1;
        songStarted = System.currentTimeMillis();
    }

    /** The 120-byte play status: index, length, state, order, volume, mode, second, length again, name. */
    private byte[] songStatus() {
        ByteBuffer b = ByteBuffer.allocate(120).order(ByteOrder.LITTLE_ENDIAN);
        int second = songState == 1 ? (int) Math.min(SONG_SECONDS[songIndex], (System.currentTimeMillis() - songStarted) / 1000) : 0;
        b.putInt(0, songIndex).putInt(4, SONG_SECONDS[songIndex]);
        b.put(8, (byte) songState).put(9, (byte) songOrder).put(10, (byte) songVolume).put(11, (byte) 2);
        b.putShort(12, (short) second).putShort(14, (short) SONG_SECONDS[songIndex]);
        byte[] name = SONGS[songIndex].getBytes(StandardCharsets.UTF_8);
        b.position(20);
        b.put(name, 0, Math.min(99, name.length));
        return b.array();
    }

    /** Tracks as an int id, an int (length or channel) and a 64-byte title each. */
    private static byte[] records(java.util.List<Object[]> tracks) {
        ByteBuffer list = ByteBuffer.allocate(72 * tracks.size()).order(ByteOrder.LITTLE_ENDIAN);
        for (Object[] t : tracks) {
            list.putInt(((Long) t[0]).intValue()).putInt((Integer) t[1]);
            byte[] title = ((String) t[2]).getBytes(StandardCharsets.UTF_8);
            list.put(Arrays.copyOf(title, 64), 0, 64);
            list.put(list.position() - 1, (byte) 0);
        }
        return list.array();
    }

    private int position() {
        return trackState == 2 ? (int) Math.min(trackSeconds, (System.currentTimeMillis() - trackStarted) / 1000) : 0;
    }

    /** The network track: id, length, position, state, mode, downloaded, then a 64-byte title. */
    private byte[] trackStatus() {
        ByteBuffer b = ByteBuffer.allocate(88).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt((int) trackId).putInt(trackSeconds).putInt(position()).putInt(trackState).putInt(trackMode).putInt(0);
        byte[] title = trackTitle.getBytes(StandardCharsets.UTF_8);
        b.put(title, 0, Math.min(63, title.length));
        return b.array();
    }

    /** Fetches the track from the content service, as the speaker does, and plays it. */
    private void playTrack(long id) {
        for (Album album : albums()) {
            for (Track track : tracks(album.getId())) {
                if (track.getDataId() == id) {
                    trackId = id;
                    trackTitle = track.getTrackTitle();
                    trackSeconds = track.getDuration();
                    trackState = 2;
                    trackStarted = System.currentTimeMillis();
                    boolean listed = false;
                    for (Object[] t : trackList) listed |= (Long) t[0] == id;
                    if (!listed) trackList.add(new Object[]{id, trackSeconds, trackTitle});
                    played.removeIf(t -> (Long) t[0] == id);
                    played.add(new Object[]{id, 0, trackTitle});
                    return;
                }
            }
        }
        trackState = 3;
    }

    private void playAlbum(long albumId) {
        Track[] first = tracks(albumId);
        if (first.length > 0) playTrack(first[0].getDataId());
        else trackState = 3;
    }

    private static Album[] albums() {
        Map<String, String> params = new HashMap<>();
        params.put("count", "1000");
        final Album[][] out = {new Album[0]};
        final CountDownLatch done = new CountDownLatch(1);
        CommonRequest.getAlbumList(params, new IDataCallBack<AlbumList>() {
            @Override
            public void onSuccess(AlbumList result) {
                out[0] = result.getAlbums().toArray(new Album[0]);
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }
        });
        await(done);
        return out[0];
    }

    private static Track[] tracks(long albumId) {
        Map<String, String> params = new HashMap<>();
        params.put("album_id", String.valueOf(albumId));
        params.put("count", "1000");
        final Track[][] out = {new Track[0]};
        final CountDownLatch done = new CountDownLatch(1);
        CommonRequest.getTracks(params, new IDataCallBack<TrackList>() {
            @Override
            public void onSuccess(TrackList result) {
                out[0] = result.getTracks().toArray(new Track[0]);
                done.countDown();
            }

            @Override
            public void onError(int code, String message) {
                done.countDown();
            }
        });
        await(done);
        return out[0];
    }

    /** The content service answers on the app's main thread; the speaker waits for it a while. */
    private static void await(CountDownLatch done) {
        try {
            done.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static int le(byte[] b, int at) {
        return at + 4 <= b.length ? ByteBuffer.wrap(b, at, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() : 0;
    }
}
