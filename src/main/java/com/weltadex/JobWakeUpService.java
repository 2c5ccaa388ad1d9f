/*
 * Keeps push delivery alive by scheduling itself again through JobScheduler and AlarmManager.
 * onStartCommand queues a persisted job for this service only if none is already pending. When a
 * job runs, onStartJob works on a new thread: it starts a named push service if its process is not
 * running, then scheduleWakeUp queues another job and a repeating alarm, and finally the job is
 * marked finished. All failures are swallowed, so a failed step never stops the later ones.
 */
package com.weltadex;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.baidu.push.Utils;
import com.sylato.util.ProcessUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobWakeUpService extends JobService {

	private JobScheduler jobScheduler;
	/**
	 * Queues a job for this service at least 1,000,000 ms (about 16.7 minutes) away. It also sets
	 * a repeating wake-up alarm that starts this service every 2 seconds, beginning now.
	 */
	private void scheduleWakeUp(){
		ComponentName componentName=new ComponentName(this, JobWakeUpService.class);
		JobScheduler jobScheduler=(JobScheduler)getSystemService(Context.JOB_SCHEDULER_SERVICE);
		// job id is the current time in seconds
		JobInfo.Builder builder=new JobInfo.Builder((int)(System.currentTimeMillis()/1000)%Integer.MAX_VALUE,componentName);
		builder.setMinimumLatency(1000000);
		builder.setPersisted(true);
		JobInfo jobInfo=builder.build();
		
		JobScheduler jobScheduler2 = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
		jobScheduler2.schedule(jobInfo);
		
		AlarmManager alarm=(AlarmManager)getSystemService(ALARM_SERVICE);
		Intent intent1=new Intent(this,JobWakeUpService.class);
		// FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent, so calling this again
		// replaces the earlier alarm rather than adding a second one.
		PendingIntent pendingIntent1=PendingIntent.getService(this,0,intent1,PendingIntent.FLAG_UPDATE_CURRENT);
		alarm.setRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), 2*1000,pendingIntent1);
	}

	/**
	 * Compares the class's full name with each running service's class name and returns true on
	 * the first match.
	 */
	public boolean isServiceRunning(Class<?> existingServiceClass) {
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo rsi : am
				.getRunningServices(Integer.MAX_VALUE)) {
			if (existingServiceClass.getName().equals(rsi.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		long tid=SystemClock.currentThreadTimeMillis();
		try {
			ComponentName componentName=new ComponentName(this, JobWakeUpService.class);
			// The id is the time in whole seconds, so a second schedule within the same second
			// reuses the id and replaces the first job.
			JobInfo.Builder builder=new JobInfo.Builder((int)(System.currentTimeMillis()/1000)%Integer.MAX_VALUE,componentName);
			// This latency is 10,000,000 ms, about 2.8 hours, longer than the one scheduleWakeUp
			// uses.
			builder.setMinimumLatency(10000 * 1000);
			builder.setPersisted(true);
			JobInfo jobInfo=builder.build();

			jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			boolean pending=false;
			// Any pending job whose service is this class counts, so a job already queued by
			// scheduleWakeUp stops a new one being added.
			for (JobInfo info : jobScheduler.getAllPendingJobs()) {
				if (componentName.equals(info.getService())) {
					pending=true;
					break;
				}
			}
			if (!pending) {
				jobScheduler.schedule(jobInfo);
			}
		} catch (Exception e) {
		}
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// check again.
		return START_STICKY;
	}

	@Override
	public boolean onStartJob(final JobParameters params) {
		try {
			Thread thread=new Thread(new Runnable() {
				@Override
				public void run() {
					// The process name is built from two joined literals, and the service is
					// started only when that process is not found.
					if (!ProcessUtil.isProcessRunning(JobWakeUpService.this, "com.wise.wtwpro1:bell_push" +
							"service")) {
						try {
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(JobWakeUpService.this, "com.xiaomi.push.service.XMPushService"));
							// Below API 26 the service is started directly, while on API 26 and
							// later Utils.shouldInit is called instead.
							if (Build.VERSION.SDK_INT < 26) {
								startService(intent);
							}else{
								Utils.shouldInit(JobWakeUpService.this);
							}

						} catch (Exception e) {
						}
					}
					try {
						scheduleWakeUp();
					} catch (Exception e) {
					}
					// The job is reported as finished with no retry, whatever happened above,
					// because the next run comes from scheduleWakeUp.
					jobFinished(params, false);
				}
			});
			thread.start();
		} catch (Exception e) {
		}
		// Returning true tells JobScheduler the work continues on the thread until jobFinished is
		// called.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		// Returning false means a job stopped early is not rescheduled.
		return false;
	}
}
