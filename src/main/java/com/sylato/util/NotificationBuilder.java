package com.sylato.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.dordenex.NVRIPC.BuildConfig;
import com.dordenex.NVRIPC.R;
import com.sylato.service.NotificationChannelFactory;

/** Posts a device's alarm notifications, one per device and event type. */
public class NotificationBuilder {
	private static final String CHANNEL_ID = "alarm";
	private final Context context;
	private final String uid;

	public NotificationBuilder(Context context, String uid) {
		this.context = context;
		this.uid = uid;
	}

	public void sendNotification(String title, String text, PendingIntent intent, int messageType) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(NotificationChannelFactory.create(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(BuildConfig.APP_ICON).setContentTitle(title).setContentText(text)
				.setContentIntent(intent).setAutoCancel(true).setWhen(System.currentTimeMillis());
		manager.notify((uid + messageType).hashCode(), builder.build());
	}
}
