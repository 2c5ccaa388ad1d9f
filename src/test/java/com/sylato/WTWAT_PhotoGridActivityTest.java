package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.my.IOTC.StandInDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.service.ShareTaskService;
import com.sylato.service.TaskQueue;
import com.velbevo.WTWAT_ConfigAddVelbevoDeviceInfoActivity;
import com.velbevo.WTWAT_PhotoForSingleDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The gallery from the side menu: two cameras added through the add screens, their photos and a clip
 * listed by day; a photo opened and deleted, a clip played and shared through the share service, two
 * photos saved to the system gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_PhotoGridActivityTest {
    private static final long DAY = 24L * 3600 * 1000;

    public static void addCamera(String uid, String name) {
        StandInDevice.start(uid, "admin", "admin123");
        WTWAT_AddDeivceMatch_UID_Activity match = Robolectric.buildActivity(WTWAT_AddDeivceMatch_UID_Activity.class).setup().get();
        ((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText(uid);
        match.findViewById(R.id.next_step_tv).performClick();
        Intent next = shadowOf(match).getNextStartedActivity();
        WTWAT_ConfigAddVelbevoDeviceInfoActivity config = Robolectric.buildActivity(WTWAT_ConfigAddVelbevoDeviceInfoActivity.class, next).setup().get();
        ((EditText) config.findViewById(R.id.device_name_edit)).setText(name);
        ((EditText) config.findViewById(R.id.device_pwd_edit)).setText("admin123");
        config.findViewById(R.id.camera_reset_next).performClick();
    }

    static File file(String uid, String name, long time, int size) throws Exception {
        File dir = new File(WTWAT_UbiaApplication.cameraDir + uid + "/");
        dir.mkdirs();
        File f = new File(dir, name);
        if (name.endsWith(".jpg")) {
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        } else {
            try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[size]); }
        }
        f.setLastModified(time);
        return f;
    }

    static void idle() throws InterruptedException {
        for (int i = 0; i < 30; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
    }

    /** Side menu -> My photos -> the camera's row: its photos and clips by day. */
    private static WTWAT_PhotoForSingleDeviceActivity openCamera(int row) throws Exception {
        DeviceListFragment.instance = null;
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.velbevo_fetch_photo).performClick();
        WTWAT_PhotoGridActivity grid = Robolectric.buildActivity(WTWAT_PhotoGridActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView devices = grid.findViewById(R.id.lv_device_snapt_nvr);
        assertEquals(2, devices.getAdapter().getCount());
        devices.getAdapter().getView(row, null, devices).performClick();
        WTWAT_PhotoForSingleDeviceActivity single = Robolectric.buildActivity(WTWAT_PhotoForSingleDeviceActivity.class, shadowOf(grid).getNextStartedActivity()).setup().get();
        idle();
        return single;
    }

    private static GridView day(WTWAT_PhotoForSingleDeviceActivity single, int day) {
        ListView days = single.findViewById(R.id.lv_device_snapt);
        return days.getAdapter().getView(day, null, days).findViewById(R.id.grid_deviceimg_list);
    }

    @After
    public void reset() {
        FromDeviceList.reset();
    }

    @Test
    public void deletingOneCamerasSelectionKeepsTheOtherCamerasSnapshots() throws Exception {
        addCamera("P12GALLERYCAM0000003", "Hall");
        addCamera("P12GALLERYCAM0000004", "Yard");
        File other = new File(WTWAT_UbiaApplication.snapshotRootDir + "P12GALLERYCAM0000004/", "P12GALLERYCAM0000004.jpg");
        other.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", other);
        DeviceListFragment.instance = null;
        WTWAT_MainActivity main = Robolectric.buildActivity(WTWAT_MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.velbevo_fetch_photo).performClick();
        WTWAT_PhotoGridActivity grid = Robolectric.buildActivity(WTWAT_PhotoGridActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Edit, Hall chosen, delete: Yard's snapshot stays.
        grid.findViewById(R.id.right2_tv).performClick();
        ListView devices = grid.findViewById(R.id.lv_device_snapt_nvr);
        int hall = "P12GALLERYCAM0000003".equals(((com.sylato.bean.CameraDevice) devices.getAdapter().getItem(0)).uid) ? 0 : 1;
        devices.getAdapter().getView(hall, null, devices).performClick();
        idle();
        grid.findViewById(R.id.delete).performClick();
        assertTrue(other.exists());
    }

    @Test
    public void photosAndAClipByDayAPhotoDeletedAClipPlayedAndSharedTwoPhotosSaved() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        addCamera("P12GALLERYCAM0000001", "Garden");
        addCamera("P12GALLERYCAM0000002", "Porch");
        long now = System.currentTimeMillis();
        File photo = file("P12GALLERYCAM0000001", "a.jpg", now, 0);
        File clip = file("P12GALLERYCAM0000001", "c.mp4", now - 60_000, 30 * 1024);
        file("P12GALLERYCAM0000001", "e.jpg", now - 120_000, 0);
        file("P12GALLERYCAM0000001", "b.jpg", now - 3 * DAY, 0);
        file("P12GALLERYCAM0000002", "d.jpg", now, 0);
        assertEquals(1, day(openCamera(1), 0).getAdapter().getCount());

        // Newest first: today a.jpg, c.mp4, e.jpg; b.jpg three days ago.
        WTWAT_PhotoForSingleDeviceActivity single = openCamera(0);
        assertEquals("two days", 2, ((ListView) single.findViewById(R.id.lv_device_snapt)).getAdapter().getCount());
        GridView today = day(single, 0);
        assertEquals(3, today.getAdapter().getCount());

        // Edit, two photos chosen, saved to the phone: both stand in the system gallery.
        single.findViewById(R.id.right2_tv).performClick();
        today.getAdapter().getView(2, null, today).performClick();
        GridView earlier = day(single, 1);
        earlier.getAdapter().getView(0, null, earlier).performClick();
        single.findViewById(R.id.uploading_bt).performClick();
        Cursor saved = single.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, saved.getCount());
        saved.close();
        single.findViewById(R.id.right2_tv).performClick();
        single.findViewById(R.id.right2_tv).performClick();

        // The newest photo opens in the viewer, shows, and is deleted; it is gone when the camera is opened again.
        today.getAdapter().getView(0, null, today).performClick();
        WTWAT_PhotoViewActivity viewer = Robolectric.buildActivity(WTWAT_PhotoViewActivity.class, shadowOf(single).getNextStartedActivity()).setup().get();
        assertNotNull(((ImageView) ((ViewGroup) viewer.findViewById(R.id.photo_pager)).getChildAt(0)).getDrawable());
        assertEquals("Garden", ((android.widget.TextView) viewer.findViewById(R.id.title)).getText().toString());
        viewer.findViewById(R.id.delete_btn).performClick();
        assertFalse(photo.exists());
        assertEquals(2, day(openCamera(0), 0).getAdapter().getCount());

        // The clip (now first) plays in the player, whose share hands the clip's task to the share service.
        today.getAdapter().getView(0, null, today).performClick();
        Intent play = shadowOf(single).getNextStartedActivity();
        assertEquals(clip.getAbsolutePath(), play.getStringExtra("filePath"));
        WTWAT_MPlayerActivity2 player = Robolectric.buildActivity(WTWAT_MPlayerActivity2.class, play).setup().get();
        org.robolectric.shadows.ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
        assertEquals(clip.getAbsolutePath(), video.getVideoPath());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, video.getCurrentVideoState());
        player.findViewById(R.id.player_share_btn).performClick();
        WTWAT_ShareActivity share = Robolectric.buildActivity(WTWAT_ShareActivity.class, shadowOf(player).getNextStartedActivity()).setup().get();
        share.findViewById(R.id.btnShare).performClick();
        Intent start = shadowOf(share).getNextStartedService();
        assertEquals(ShareTaskService.class.getName(), start.getComponent().getClassName());
        assertEquals("P12GALLERYCAM0000001", TaskQueue.peek().deviceUid);
        // The service works the clip's task to its end, empties the queue and stops itself.
        ShareTaskService service = Robolectric.buildService(ShareTaskService.class, start).create().get();
        service.onStartCommand(start, 0, 1);
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(TaskQueue.isEmpty());
    }
}
