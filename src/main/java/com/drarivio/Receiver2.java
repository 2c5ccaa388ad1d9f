package com.drarivio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylato.util.AppLog;

public class Receiver2 extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.d("", "Receiver2 Daemo   自启动>>>>>>>>>>>XMPushService  com.example.campro");
	}
}
