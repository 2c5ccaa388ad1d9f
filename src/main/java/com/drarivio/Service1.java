package com.drarivio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sylato.util.AppLog;

public class Service1 extends Service {
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		AppLog.d("", "Service1 Daemo   自启动>>>>>>>>>>>XMPushService  com.example.campro");
	}

}
