package com.velbevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sylato.FromDeviceList;
import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.WTWAT_AddDeivceGroupActivity;
import com.sylato.WTWAT_MainActivity;
import com.sylato.fragment.DeviceListFragment;
import com.tutk.IOTC.IotcDeviceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Music on a speaker camera, as a user reaches it: two stand-in speakers added through the add
 * screens, the device list's tap opens one's live view, and its music entry opens the music screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WTWAT_BlueToothMusicActivityTest {
    static final String KITCHEN = "MUSICKITCHEN00000001";
    static final String HALL = "MUSICHALL00000000002";
    private StandInDevice kitchen;
    private StandInDevice hall;

    @Before
    public void addTwoSpeakers() {
        FromDeviceList.reset();
        kitchen = StandInDevice.start(KITCHEN, "admin", "pw");
        kitchen.music = true;
        hall = StandInDevice.start(HALL, "admin", "pw");
        hall.music = true;
        FromDeviceList.add(KITCHEN, "Kitchen", "pw", FromDeviceList.CAMERA);
        FromDeviceList.add(HALL, "Hall", "pw", FromDeviceList.CAMERA);
    }

    @After
    public void tearDown() {
        IotcDeviceManager.getInstance().removeSession(KITCHEN);
        IotcDeviceManager.getInstance().removeSession(HALL);
        DeviceListFragment.cameraList.clear();
        StandInDevice.stop(KITCHEN);
        StandInDevice.stop(HALL);
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        FromDeviceList.waitFor(done::getAsBoolean);
    }

    static void waitFor(BooleanSupplier done, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 25 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher's main screen, the kitchen speaker's row tapped once it is online, its live view's music entry. */
    static ActivityController<WTWAT_BlueToothMusicActivity> openMusic() throws Exception {
        WTWAT_MainActivity main = FromDeviceList.main();
        // the speaker announces its music when it logs in
        waitFor(() -> DeviceListFragment.findDeviceInCache(KITCHEN) != null
                && DeviceListFragment.findDeviceInCache(KITCHEN).getBtMusicSupport() == 1);
        Intent opened = FromDeviceList.tapRow(main, KITCHEN);
        WTWAT_LiveViewYLianIPCActivity live = Robolectric.buildActivity(WTWAT_LiveViewYLianIPCActivity.class, opened).setup().get();
        View music = live.findViewById(R.id.bt_music_img);
        assertEquals(View.VISIBLE, music.getVisibility());
        FromDeviceList.shot(live, "music-1-live-view");
        music.performClick();
        Intent intent = shadowOf(live).getNextStartedActivity();
        assertEquals(KITCHEN, intent.getStringExtra("device_uid"));
        return Robolectric.buildActivity(WTWAT_BlueToothMusicActivity.class, intent).setup();
    }

    @Test
    public void fromTheLiveViewTheSpeakersSongsPlayAndReadBack() throws Exception {
        WTWAT_BlueToothMusicActivity screen = openMusic().get();
        // the local songs tab switches the speaker to its card
        screen.findViewById(R.id.music_ll).performClick();
        ListView songs = screen.findViewById(R.id.music_list);
        waitFor(() -> songs.getAdapter().getCount() == 3 && screen.btPlayStatus != null);
        assertEquals(3, songs.getAdapter().getCount());
        assertEquals(0, screen.btPlayStatus.getPlayState());

        screen.findViewById(R.id.play_pause_ok_ll).performClick();
        waitFor(() -> screen.btPlayStatus.getPlayState() == 1);
        TextView title = screen.findViewById(R.id.music_title_tv);
        assertEquals("Morning Walk", title.getText().toString());

        screen.findViewById(R.id.play_next_ll).performClick();
        waitFor(() -> "Rain on the Roof".contentEquals(title.getText()));
        assertEquals("Rain on the Roof", title.getText().toString());

        // order (2) -> single (0); the icon follows the speaker's reply at once, not at the next 5 s poll
        screen.findViewById(R.id.music_mode_img).performClick();
        waitFor(() -> screen.btPlayStatus.getPlayOrder() == 0, 1500);
        assertEquals(0, screen.btPlayStatus.getPlayOrder());

        SeekBar volume = screen.findViewById(R.id.music_voice_seekbar);
        volume.setProgress(12);
        shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
        waitFor(() -> screen.btPlayStatus.getVolume() == 12, 1500);
        assertEquals(12, screen.btPlayStatus.getVolume());
        FromDeviceList.shot(screen, "music-2-songs");

        // the play list: every song on the card
        screen.findViewById(R.id.music_lib_tv).performClick();
        WTWAT_BtMusicPlayListActivity playList = follow(screen);
        ListView all = playList.findViewById(R.id.music_play_list);
        waitFor(() -> all.getAdapter().getCount() == 3);
        FromDeviceList.shot(playList, "music-3-play-list");
        assertEquals(3, all.getChildCount());
    }

    /** The Bluetooth tab, after the voice tab: the Bluetooth panel alone, with its link state. */
    @Test
    public void theBluetoothTabShowsItsPanelAlone() throws Exception {
        WTWAT_BlueToothMusicActivity screen = openMusic().get();
        screen.findViewById(R.id.voice_ll).performClick();
        screen.findViewById(R.id.bluetooth_ll).performClick();
        TextView link = screen.findViewById(R.id.bt_connet_status_tv);
        waitFor(() -> link.getText().length() > 0);
        FromDeviceList.shot(screen, "music-bluetooth");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bt_play_panel_ll).getVisibility());
        for (int other : new int[]{R.id.music_list_rel, R.id.bt_music_play_panel_ll, R.id.xmly_music_play_panel_ll, R.id.bt_voice_broadcast_ll}) {
            assertEquals(View.GONE, screen.findViewById(other).getVisibility());
        }
    }

    /** The delete key, as a keyboard sends it, reaches the Bluetooth name field. */
    @Test
    public void theDeleteKeyReachesTheBluetoothNameField() throws Exception {
        WTWAT_BlueToothMusicActivity screen = openMusic().get();
        screen.findViewById(R.id.bluetooth_ll).performClick();
        FromDeviceList.settle();
        EditText name = screen.findViewById(R.id.bt_device_name_edt);
        name.setText("Kitchen1");
        name.requestFocus();
        name.setSelection(name.length());
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_DEL));
        screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_DEL));
        assertEquals("Kitchen", name.getText().toString());
    }

    /** The microphone: what a recording hears is written when the recorder stops (the AMR header, then one 320-byte chunk). */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        static final byte[] HEARD = new byte[6 + 320];

        @Implementation
        protected void stop() {
            super.stop();
            try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
                out.write(HEARD);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
    }

    /** A voice recorded by holding the button goes to a group of both speakers; with no group, sending is refused. */
    @Test
    @Config(shadows = Microphone.class)
    public void aVoiceMessageReachesAGroupOfBothSpeakers() throws Exception {
        byte[] voice = Microphone.HEARD;
        for (int i = 0; i < voice.length; i++) {
            voice[i] = i < 6 ? (byte) "#!AMR\n".charAt(i) : (byte) (i % 97 + 1);
        }
        ActivityController<WTWAT_BlueToothMusicActivity> controller = openMusic();
        WTWAT_BlueToothMusicActivity screen = controller.get();
        screen.findViewById(R.id.voice_ll).performClick();
        View hold = screen.findViewById(R.id.bntRecord);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        FromDeviceList.settle();
        FromDeviceList.shot(screen, "music-4-recording");
        hold.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        screen.findViewById(R.id.voice_send_img).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_WuXuanZhongSheBei), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // the group list's add row: both speakers under one name
        ListView groups = screen.findViewById(R.id.voice_device_list);
        groups.getAdapter().getView(0, null, groups).performClick();
        WTWAT_AddDeivceGroupActivity add = follow(screen);
        add.findViewById(R.id.addgroup_iv_ll).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView picks = popup.getContentView().findViewById(R.id.rsp_device_lv);
        picks.getAdapter().getView(0, null, picks).performClick();
        picks.getAdapter().getView(1, null, picks).performClick();
        popup.getContentView().findViewById(R.id.ok_txt).performClick();
        ((EditText) add.findViewById(R.id.groupname_et)).setText("Home");
        FromDeviceList.shot(add, "music-4-group");
        add.findViewById(R.id.finish_bt).performClick();
        controller.pause().resume();
        assertEquals(2, groups.getAdapter().getCount());
        FromDeviceList.shot(screen, "music-4-voice-groups");
        // an edit that clears the group's name asks for a name and keeps the group
        groups.getAdapter().getView(0, null, groups).performClick();
        WTWAT_AddDeivceGroupActivity edit = follow(screen);
        ((EditText) edit.findViewById(R.id.groupname_et)).setText("");
        edit.findViewById(R.id.finish_bt).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng), ShadowToast.getTextOfLatestToast());
        edit.finish();
        controller.pause().resume();
        assertEquals("Home", ((TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.song_name_tv)).getText().toString());

        // OK with no group chosen sends nothing and says so; the group chosen next gets the voice
        screen.findViewById(R.id.voice_send_img).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        choose.findViewById(R.id.ok_txt).performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_WuXuanZhongSheBei), ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.voice_send_img).performClick();
        ListView named = choose.findViewById(R.id.send_broadcast_device_list);
        named.getAdapter().getView(0, null, named).performClick();
        choose.findViewById(R.id.ok_txt).performClick();
        waitFor(() -> !kitchen.talk.isEmpty() && !hall.talk.isEmpty());
        byte[] sent = java.util.Arrays.copyOfRange(voice, 6, voice.length);
        assertArrayEquals(sent, kitchen.talk.get(0));
        assertArrayEquals(sent, hall.talk.get(0));
    }

    /** The online music tab's library screen. */
    static WTWAT_MusicLibraryScratchableLatexActivity openLibrary() throws Exception {
        WTWAT_BlueToothMusicActivity screen = openMusic().get();
        screen.findViewById(R.id.network_music_ll).performClick();
        screen.findViewById(R.id.music_lib_tv).performClick();
        WTWAT_MusicLibraryScratchableLatexActivity library = follow(screen);
        android.widget.GridView entries = library.findViewById(R.id.album_gv);
        waitFor(() -> entries.getAdapter().getCount() >= 2);
        return library;
    }

    /** The library's My favourites entry tapped: the music library on its favourites tab. */
    static WTWAT_MusicLibraryActivity openFavourites(WTWAT_MusicLibraryScratchableLatexActivity library) {
        android.widget.GridView entries = library.findViewById(R.id.album_gv);
        String favourites = library.getString(R.string.MyCameraFcammaxmaxproStringMix_WoDeZuiAi);
        int row = -1;
        for (int i = 0; i < entries.getAdapter().getCount(); i++) {
            if (favourites.equals(((com.sylato.bean.CustomAlbum) entries.getAdapter().getItem(i)).getAlbumTitle())) {
                row = i;
            }
        }
        entries.getAdapter().getView(row, null, entries).performClick();
        return follow(library);
    }

    /** The first category's first album, opened from the library's online tab. */
    static WTWAT_AlbumsInfoActivity openAlbum(WTWAT_MusicLibraryActivity mine) throws Exception {
        mine.findViewById(R.id.net_music_tv).performClick();
        ListView categories = mine.findViewById(R.id.category_listview);
        waitFor(() -> categories.getAdapter().getCount() > 0);
        categories.getAdapter().getView(0, null, categories).performClick();
        waitFor(() -> !((com.sylato.bean.MediaCategory) categories.getAdapter().getItem(0)).items.isEmpty());
        FromDeviceList.shot(mine, "music-7-categories");
        ListView albums = categories.getAdapter().getView(0, null, categories).findViewById(R.id.albums_listview);
        assertTrue(albums.getAdapter().getCount() > 0);
        albums.getAdapter().getView(0, null, albums).performClick();
        WTWAT_AlbumsInfoActivity album = follow(mine);
        ListView tracks = album.findViewById(R.id.album_song_listview);
        waitFor(() -> tracks.getAdapter().getCount() > 0);
        return album;
    }

    /** The online music tab's library: its categories and My favourites open. */
    @Test
    public void theLibraryOpensFromTheOnlineMusicTab() throws Exception {
        WTWAT_MusicLibraryScratchableLatexActivity library = openLibrary();
        FromDeviceList.shot(library, "music-5-library");
        WTWAT_MusicLibraryActivity mine = openFavourites(library);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.my_favorite_ll).getVisibility());
        FromDeviceList.shot(mine, "music-6-favourites");

        // the online tab's categories, a category's albums, an album's tracks, one sent to the speaker
        WTWAT_AlbumsInfoActivity album = openAlbum(mine);
        ListView tracks = album.findViewById(R.id.album_song_listview);
        FromDeviceList.shot(album, "music-8-album");
        String first = ((com.sylato.bean.DeviceBean) tracks.getAdapter().getItem(0)).getAlias();
        tracks.getAdapter().getView(0, null, tracks).performClick();
        TextView playing = album.findViewById(R.id.cur_music_name_tv);
        waitFor(() -> first.contentEquals(playing.getText()) && album.findViewById(R.id.cur_music_rel).getVisibility() == View.VISIBLE);
        assertEquals(first, playing.getText().toString());

        // a search, and one that finds nothing
        EditText search = mine.findViewById(R.id.search_song_edit);
        search.performClick();
        ListView found = mine.findViewById(R.id.search_music_listview);
        search.setText("rain");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        waitFor(() -> found.getAdapter().getCount() == 2);
        assertEquals(2, found.getAdapter().getCount());
        FromDeviceList.shot(mine, "music-9-search");
        // each found track's album under its title
        java.util.Set<String> under = new java.util.HashSet<>();
        for (int i = 0; i < 2; i++) {
            under.add(((TextView) found.getAdapter().getView(i, null, found).findViewById(R.id.singer_name_tv)).getText().toString().trim());
        }
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList("《Summer Hits》", "《Cafe Jazz》")), under);
        search.setText("xylophonequartz");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        FromDeviceList.settle();
        assertEquals(0, found.getAdapter().getCount());
    }

    /** The rows of a list, counted once its screen has been answered (the adapter told of a change). */
    static java.util.concurrent.Callable<Integer> answered(ListView list) {
        boolean[] changed = {false};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        return () -> changed[0] ? list.getAdapter().getCount() : -1;
    }

    /** "rain" typed into the library's search and sent: its two found tracks listed. */
    static ListView searchRain(WTWAT_MusicLibraryActivity mine) throws Exception {
        EditText search = mine.findViewById(R.id.search_song_edit);
        search.performClick();
        search.setText("rain");
        search.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
        ListView found = mine.findViewById(R.id.search_music_listview);
        waitFor(() -> found.getAdapter().getCount() == 2);
        return found;
    }

    static String title(ListView list, int row) {
        return ((com.sylato.bean.DeviceBean) list.getAdapter().getItem(row)).getAlias();
    }

    /**
     * My favourites and History list the speaker's tracks: none at first; a track hearted from a search
     * and one from an album are listed, one deleted leaves the other, also after reopening; two tracks
     * played are listed under History, and a deleted one is gone.
     */
    @Test
    public void favouritesAndHistoryListTheSpeakersTracks() throws Exception {
        WTWAT_MusicLibraryScratchableLatexActivity library = openLibrary();
        ShadowToast.reset();
        WTWAT_MusicLibraryActivity mine = openFavourites(library);
        ListView favourites = mine.findViewById(R.id.my_favorite_listview);
        java.util.concurrent.Callable<Integer> none = answered(favourites);
        FromDeviceList.waitFor(() -> none.call() >= 0);
        assertEquals(0, (int) none.call());
        assertNull(ShadowToast.getTextOfLatestToast());

        // a found track hearted, the other one played
        ListView found = searchRain(mine);
        found.getAdapter().getView(0, null, found).findViewById(R.id.collection_img).performClick();
        waitFor(() -> ((com.sylato.bean.DeviceBean) found.getAdapter().getItem(0)).getOnline());
        String searched = title(found, 0), playedFound = title(found, 1);
        found.getAdapter().getView(1, null, found).performClick();
        mine.findViewById(R.id.sreach_song_cancel_tv).performClick();

        // an album's first track hearted and played
        WTWAT_AlbumsInfoActivity album = openAlbum(mine);
        ListView tracks = album.findViewById(R.id.album_song_listview);
        String fromAlbum = title(tracks, 0);
        tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.collection_img).performClick();
        waitFor(() -> ((com.sylato.bean.DeviceBean) tracks.getAdapter().getItem(0)).getOnline());
        tracks.getAdapter().getView(0, null, tracks).performClick();
        TextView playing = album.findViewById(R.id.cur_music_name_tv);
        waitFor(() -> fromAlbum.contentEquals(playing.getText()));

        mine = openFavourites(library);
        ListView two = mine.findViewById(R.id.my_favorite_listview);
        waitFor(() -> two.getAdapter().getCount() == 2);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(searched, fromAlbum)),
                new java.util.HashSet<>(java.util.Arrays.asList(title(two, 0), title(two, 1))));
        FromDeviceList.shot(mine, "music-10-favourites");
        String kept = title(two, 1);
        two.getAdapter().getView(0, null, two).findViewById(R.id.collection_music_del_img).performClick();
        waitFor(() -> two.getAdapter().getCount() == 1);
        assertEquals(kept, title(two, 0));

        mine = openFavourites(library);
        ListView one = mine.findViewById(R.id.my_favorite_listview);
        // the list opens empty; the speaker's answer may come while the screen opens
        FromDeviceList.waitFor(() -> one.getAdapter().getCount() == 1);
        assertEquals(kept, title(one, 0));

        mine.findViewById(R.id.history_music_tv).performClick();
        ListView history = mine.findViewById(R.id.history_music_listview);
        waitFor(() -> history.getAdapter().getCount() == 2);
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList(playedFound, fromAlbum)),
                new java.util.HashSet<>(java.util.Arrays.asList(title(history, 0), title(history, 1))));
        FromDeviceList.shot(mine, "music-11-history");
        String stays = title(history, 1);
        history.getAdapter().getView(0, null, history).findViewById(R.id.collection_music_del_img).performClick();
        waitFor(() -> history.getAdapter().getCount() == 1);
        assertEquals(stays, title(history, 0));
    }

    /** The image a list's row draws in its view id, as a new row view of it shows it. */
    static int image(ListView list, int row, int id) {
        android.widget.ImageView view = list.getAdapter().getView(row, null, list).findViewById(id);
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Hearts show: a track hearted from a search and one on an album show the pressed heart in those
     * lists; the album's one tapped again shows un-hearted, leaves My favourites and is hearted again;
     * favourites and History rows show the delete image.
     */
    @Test
    public void heartsShowAndATakenBackHeartLeaves() throws Exception {
        int hearted = R.drawable.wtwsrcimage_music_details_love_press, plain = R.drawable.wtwsrcimage_music_details_love;
        WTWAT_MusicLibraryScratchableLatexActivity library = openLibrary();
        WTWAT_MusicLibraryActivity mine = openFavourites(library);
        ListView found = searchRain(mine);
        found.getAdapter().getView(0, null, found).findViewById(R.id.collection_img).performClick();
        waitFor(() -> image(found, 0, R.id.collection_img) == hearted);
        assertEquals(plain, image(found, 1, R.id.collection_img));
        FromDeviceList.shot(mine, "music-12-search-hearted");
        String searched = title(found, 0);
        mine.findViewById(R.id.sreach_song_cancel_tv).performClick();

        WTWAT_AlbumsInfoActivity album = openAlbum(mine);
        ListView tracks = album.findViewById(R.id.album_song_listview);
        View heart = tracks.getAdapter().getView(0, null, tracks).findViewById(R.id.collection_img);
        heart.performClick();
        waitFor(() -> image(tracks, 0, R.id.collection_img) == hearted);
        FromDeviceList.shot(album, "music-13-album-hearted");
        for (int taps = 0; taps < 3; taps++) {
            heart.performClick();
            int shown = taps % 2 == 0 ? plain : hearted;
            waitFor(() -> image(tracks, 0, R.id.collection_img) == shown);
        }
        tracks.getAdapter().getView(0, null, tracks).performClick();

        mine = openFavourites(library);
        ListView left = mine.findViewById(R.id.my_favorite_listview);
        waitFor(() -> left.getAdapter().getCount() == 1);
        assertEquals(searched, title(left, 0));
        FromDeviceList.shot(mine, "music-14-favourites-delete");
        assertEquals(R.drawable.wtwsrcimage_alum_btn_delete_press, image(left, 0, R.id.collection_music_del_img));
        mine.findViewById(R.id.history_music_tv).performClick();
        ListView history = mine.findViewById(R.id.history_music_listview);
        waitFor(() -> history.getAdapter().getCount() == 1);
        FromDeviceList.shot(mine, "music-15-history-delete");
        assertEquals(R.drawable.wtwsrcimage_alum_btn_delete_press, image(history, 0, R.id.collection_music_del_img));
    }
}
