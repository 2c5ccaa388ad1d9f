package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.velbevo.WTWAT_PhotoForSingleDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.util.ArrayList;

/** The local gallery of one camera: its snapshots grouped by day, one opened and deleted in the viewer. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_ShowIPCPhotoActivityTest {
    private static final long DAY = 24L * 3600 * 1000;

    private File snapshot(CameraDevice camera, String name, long time) throws Exception {
        File dir = new File(WTWAT_UbiaApplication.cameraDir + camera.uid + "/");
        dir.mkdirs();
        File f = new File(dir, name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", f);
        f.setLastModified(time);
        return f;
    }

    private int groupsShown(CameraDevice camera) throws InterruptedException {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_ShowIPCPhotoActivity.class).putExtra("deviceInfo", camera);
        WTWAT_ShowIPCPhotoActivity screen = Robolectric.buildActivity(WTWAT_ShowIPCPhotoActivity.class, intent).create().start().resume().get();
        ListView list = (ListView) screen.findViewById(R.id.lv_device_snapt);
        for (int i = 0; i < 200 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return list.getAdapter().getCount();
    }

    @Test
    public void snapshotsAreGroupedByDayAndOneIsDeletedInTheViewer() throws Exception {
        CameraDevice camera = new CameraDevice("P12GALLERYUID0000001", "Garden", "admin", "1234", 0);
        long now = System.currentTimeMillis();
        File today = snapshot(camera, "a.jpg", now);
        snapshot(camera, "b.jpg", now - 60_000);
        snapshot(camera, "c.jpg", now - 3 * DAY);
        assertEquals("two days", 2, groupsShown(camera));

        ArrayList<String> paths = new ArrayList<>();
        paths.add(today.getAbsolutePath());
        Bundle extras = new Bundle();
        extras.putInt("position", 0);
        extras.putString("deviceName", camera.name);
        extras.putSerializable("deviceInfo", camera);
        extras.putParcelableArrayList("list", (ArrayList) paths);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WTWAT_PhotoViewActivity.class).putExtras(extras);
        WTWAT_PhotoViewActivity viewer = Robolectric.buildActivity(WTWAT_PhotoViewActivity.class, open).setup().get();
        viewer.findViewById(R.id.delete_btn).performClick();
        assertFalse(today.exists());
        assertTrue(viewer.isFinishing());
        assertEquals(today.getAbsolutePath(), WTWAT_ShowIPCPhotoActivity.pendingDeletePath);
        assertTrue(WTWAT_PhotoForSingleDeviceActivity.pendingRemoval);
    }

    @Test
    public void aCameraWithoutFilesShowsNoGroups() throws Exception {
        CameraDevice camera = new CameraDevice("P12GALLERYUID0000002", "Porch", "admin", "1234", 0);
        new File(WTWAT_UbiaApplication.cameraDir + camera.uid + "/").mkdirs();
        assertEquals(0, groupsShown(camera));
    }
}
