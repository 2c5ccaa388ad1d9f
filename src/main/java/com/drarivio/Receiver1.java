package com.drarivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylato.util.AppLog;

public class Receiver1 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.d("", "Receiver1 Daemo   自启动>>>>>>>>>>>XMPushService  com.example.campro");
	}
}
