package com.drarivio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylato.util.AppLog;

public class Service2 extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.d("", "Service2 Daemo   自启动>>>>>>>>>>>XMPushService  com.example.campro");
		return START_STICKY;
	}

}
