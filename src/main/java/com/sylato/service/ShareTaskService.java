package com.sylato.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.tutk.IOTC.IotcCallbackMarker;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.DeviceCamera;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceRegistry;
import com.sylato.service.TaskQueue.ShareTask;
import com.sylato.util.ActivityHelper;
import com.sylato.util.AppLog;
import com.sylato.util.TimeFormatUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Started service that works from TaskQueue. It starts the task at the head, waits on lock until
 * notifyWaiter is called, and then stops itself.
 */
public class ShareTaskService extends Service implements IotcCallbackMarker {

    private DeviceCamera camera;

    private ShareTask currentTask;
    private IOTCProtocol.TimeInfo timeInfo;
    private ActivityHelper helper;

    private int state;

    private final Object workerLock = new Object();
    private boolean working;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /** Ends the started task: posted by the worker while it holds lock, so it runs once the worker waits. */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            notifyWaiter();
        }
    };

    /** Returns false when the task's camera is not in the device list: the task ends at once. */
    private boolean startTask(ShareTask shareTask) {
        CameraDevice device = findDeviceByUid(shareTask.deviceUid);
        if(device == null ) {
            notifyWaiter();
            return false;
        }
        this.camera = DeviceRegistry.findDevice(device);
        DeviceRegistry.register(camera);
        this.currentTask  = shareTask;

        // startTime is epoch milliseconds, read in the default time zone of the device.
        Calendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(shareTask.startTime);

        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so March reads 2 and is stored as 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, and is passed on in that form.
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Seconds are always zero, so the time is cut to the whole minute. For example, 10:15:42
        // becomes 10:15:00.
        int second = 0;

        this.timeInfo = new IOTCProtocol.TimeInfo(IOTCProtocol.TimeInfo.build(year, month, day, week, hour, minute, second));

        String eventTime = TimeFormatUtil.formatDateTime(this.timeInfo.getTimeInMillis());
        AppLog.logWithCaller( "evtTime",eventTime);
        return true;
    }

    /**
     * Linear search of the device list. The first uid match wins, and null is returned when nothing
     * matches. deviceUid must be non-null, or equals throws.
     */
    private CameraDevice findDeviceByUid(String deviceUid) {
        CameraDevice device = null;
        for (CameraDevice temp : DeviceListFragment.cameraList) {
            if(deviceUid.equals(temp.uid)){
                device = temp;
                break;
            }
        }
        return device;
    }

    private String describeTask(ShareTask shareTask) {

        return null;
    }

    /**
     * Monitor shared by the worker thread and notifyWaiter.
     */
    static public Object lock = new Object();

    /**
     * Wakes one thread waiting on lock. A notify sent while no thread waits is lost.
     */
    private void notifyWaiter() {
        synchronized (lock) {
            lock.notify();
        }

    }

    private void startWorker() {
        new Thread() {
            @Override
            public void run() {
                super.run();

                // works through the queue, head first, until it is empty
                while (true) {
                    ShareTask first = TaskQueue.peek();
                    // Only a started task is waited for; one of an unknown camera ends at once, and
                    // a head that another worker has already removed (null) starts nothing.
                    if (first != null && startTask(first))
                    synchronized (lock) {
                        try {
                            handler.post(runnable);
                            // Blocks until notifyWaiter runs. An interrupt is only printed, and
                            // the loop goes on.
                            lock.wait();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    TaskQueue.remove(first);
                    synchronized (workerLock) {
                        if(TaskQueue.isEmpty()) {
                            working = false;
                            break;
                        }
                    }
                }
                // Runs once the loop ends, on the worker thread.
                stopSelf();
            }
        }.start();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        helper = new ActivityHelper(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start command that finds tasks pending starts a worker thread unless one is already
        // running. With none pending, the service stops at once.
        synchronized (workerLock) {
            if(TaskQueue.hasTasks() ) {
                if (!working) {
                    working = true;
                    startWorker();
                }
            }
            else {
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind to this service.
        return null;
    }

}
