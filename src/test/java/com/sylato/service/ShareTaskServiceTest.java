package com.sylato.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sylato.FromDeviceList;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.GregorianCalendar;
import java.util.function.BooleanSupplier;

/** The share queue: tasks run head first, one of an unknown camera ends at once, the service stops once the queue is empty. */
@RunWith(RobolectricTestRunner.class)
public class ShareTaskServiceTest {

    @After
    public void tearDown() {
        DeviceListFragment.cameraList.clear();
        AppLog.enabled = false;
    }

    private static TaskQueue.ShareTask task(String uid, long start) {
        TaskQueue.ShareTask task = new TaskQueue.ShareTask();
        task.deviceUid = uid;
        task.startTime = start;
        task.endTime = start + 30_000;
        TaskQueue.enqueue(task);
        return task;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void queuedTasksRunHeadFirstAndTheServiceStopsWhenTheQueueIsEmpty() throws Exception {
        AppLog.enabled = true;
        // The clip's camera, added on the add screens and listed on the main screen.
        FromDeviceList.reset();
        FromDeviceList.add("P12SHAREUID000000002", "Gate", "1234");
        FromDeviceList.main();
        FromDeviceList.waitFor(() -> DeviceListFragment.findDeviceInCache("P12SHAREUID000000002") != null);
        task("P12NOSUCHCAMERA00001", 0);
        TaskQueue.ShareTask clip = task("P12SHAREUID000000002", new GregorianCalendar(2024, 2, 5, 10, 15, 42).getTimeInMillis());

        ShareTaskService service = Robolectric.buildService(ShareTaskService.class).create().get();
        service.onStartCommand(null, 0, 1);
        // The unknown camera's task ends at once; the clip's task starts at its event time, to the minute.
        waitFor(() -> logged("2024-03-05 10:15:00"));
        assertEquals(clip, TaskQueue.peek());

        // Its end wakes the worker (once it waits): the queue is empty and the service stops itself.
        waitFor(() -> {
            synchronized (ShareTaskService.lock) {
                ShareTaskService.lock.notify();
            }
            return TaskQueue.isEmpty();
        });
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }
}
