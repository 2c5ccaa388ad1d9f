package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dordenex.NVRIPC.R;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import cloud.CloudServer;

/** A doorbell's cloud records: today's clips and pictures in the stand-in cloud are listed under today's date. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_VelbevoDoorBellOSSInfoActivityTest {
    private static final String UID = "P10OSSIUID0000000001";

    @Test
    public void todaysCloudRecordsAreListed() throws Exception {
        CloudServer cloud = CloudServer.start(0);
        System.setProperty("cloud.url", cloud.getUrl());
        try {
            long now = System.currentTimeMillis() / 1000;
            cloud.addFile(UID, "video", "ring.mp4", now - 60, 5, new byte[]{0, 0, 0, 1});
            cloud.addFile(UID, "logfile", "ring.jpg", now - 60, 5, new byte[]{1});
            CameraDevice bell = new CameraDevice(UID, "Front door", "admin", "1234", 0);
            bell.cloudStorageEnabled = true;
            DeviceListFragment.cameraList.add(bell);
            ActivityController<WTWAT_VelbevoDoorBellOSSInfoActivity> controller = Robolectric.buildActivity(
                    WTWAT_VelbevoDoorBellOSSInfoActivity.class, new Intent().putExtra("dev_uid", UID)).setup();
            ListView list = (ListView) controller.get().findViewById(R.id.oss_info_lv);
            for (int i = 0; i < 250 && list.getAdapter().getCount() == 0; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("one day", 1, list.getAdapter().getCount());
            ListView day = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.msg_lv);
            assertEquals("its clip and its picture", 2, day.getAdapter().getCount());
            controller.pause().stop().destroy();
        } finally {
            DeviceListFragment.cameraList.clear();
            System.clearProperty("cloud.url");
            cloud.stop();
        }
    }
}
