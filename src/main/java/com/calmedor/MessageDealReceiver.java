/*
 * Handles alarm pushes for camera devices. It logs each alarm to the database, then drops it,
 * posts a system notification, or posts one and opens an alarm screen. handlePassThroughMessage is
 * the entry point. It applies quiet hours and a login check, then computes a mode value: 0 drops
 * the alarm, 1 posts only a notification, and anything above 1 notifies and calls
 * handleIncomingAlarm. Static fields for the last notification time, event and uid are shared
 * across calls and suppress repeats within five seconds. lastAlarmTime is set after
 * handleIncomingAlarm runs and feeds back into its own routing.
 */
package com.calmedor;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.haich.api.HaichApi;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcSession;
import com.sylato.WTWAT_MainActivity;
import com.sylato.WTWAT_UbiaApplication;
import com.sylato.bean.CameraDevice;
import com.sylato.db.DataBaseHelper;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.DeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.CommonUtil;
import com.sylato.util.DateUtil2;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.NotificationBuilder;
import com.sylato.util.ProfileStore;
import com.sylato.util.TimeFormatUtil;
import com.velbevo.WTWAT_LiveViewCSeeIPCActivity;
import com.velbevo.WTWAT_LiveViewDeDianIPCActivity;
import com.velbevo.WTWAT_LiveViewHuntIPCActivity;
import com.velbevo.WTWAT_LiveViewStuCamIPCActivity;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public class MessageDealReceiver extends BroadcastReceiver {
	/**
	 * Lazily created shared instance returned by getInstance.
	 */
	private static MessageDealReceiver instance;

	/**
	 * Incremented before each notification and used as the PendingIntent request code. Each
	 * notification therefore gets a distinct pending intent instead of updating the previous one
	 * under FLAG_UPDATE_CURRENT.
	 */
	private static int notificationId = 0;
	/**
	 * Set right after handlePassThroughMessage calls handleIncomingAlarm. Any alarm arriving
	 * within 5000 ms of it takes handleIncomingAlarm's first branch.
	 */
	static long lastAlarmTime;
	/**
	 * Together with lastNotifyUid and lastNotifyEvent, this forms the repeat filter. A
	 * notification is skipped only when the same uid and event arrive within 5000 ms of the last
	 * one sent.
	 */
	static long lastNotifyTime;
	static String lastNotifyUid = "";
	static int lastNotifyEvent = 0;
	String TAG = "MessageDealReceiver";
	final int minIntervalMillis = 5000;
	/**
	 * Per-instance record of the device whose call broadcast was last sent by handleIncomingAlarm,
	 * so the same device is not broadcast twice in a row.
	 */
	String lastDeviceUid = "";
	public MessageDealReceiver()
	{
		// The helper is fetched through the application instance, so that instance must already
		// exist when a receiver is constructed.
		dataBaseHelper = DataBaseHelper.getInstance(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());
	}
	protected DataBaseHelper dataBaseHelper;

	/**
	 * The synchronized method already holds the class lock, so IotcSession.init() runs exactly once, when
	 * the shared instance is first created.
	 */
	public static synchronized MessageDealReceiver getInstance(){
		if(instance==null){
			synchronized(MessageDealReceiver.class){
				instance = new MessageDealReceiver();
				IotcSession.init();
			}
		}
		return instance;
	}


	@Override
	public void onReceive(Context context, Intent intent) {

	}

	/**
	 * Integer.valueOf throws NumberFormatException on null or non-numeric text, and the boxed
	 * result is unboxed on return.
	 */
	private int parseInt(String str)
	{
		return Integer.valueOf(str);
	}

	/**
	 * The first branch is taken when a phone-message or live-view screen is on top, or the
	 * previous alarm was at most 5000 ms ago. In that branch, a foreground app gets only a
	 * broadcast and returns true; a background app gets the device connected and the main activity
	 * started. Every other path returns false after starting or scheduling an activity.
	 */
	public boolean handleIncomingAlarm(final Context context,final String alarmMessage,final String uid,final String deviceUid,final CameraDevice cameraDevice){
		// Stored flag, read as false when it was never written.
		final Boolean isForground = ProfileStore.getInstance().getBoolean("FRONT_GROUND_ACTIVITY", false);

		if (DeviceListFragment.isTopActivity(PhoneMessageActivity.class.getSimpleName())
				|| DeviceListFragment.isTopActivity(WTWAT_LiveViewYLianIPCActivity.class.getSimpleName())
				|| DeviceListFragment.isTopActivity(WTWAT_LiveViewCSeeIPCActivity.class.getSimpleName())
				|| DeviceListFragment.isTopActivity(WTWAT_LiveViewDeDianIPCActivity.class.getSimpleName())

				|| DeviceListFragment.isTopActivity(WTWAT_LiveViewHuntIPCActivity.class.getSimpleName())
				|| DeviceListFragment.isTopActivity(WTWAT_LiveViewStuCamIPCActivity.class.getSimpleName())
				|| System.currentTimeMillis() - lastAlarmTime <= 5000
				) {

			if(isForground){
				// Broadcasts only for a different device and only once more than 5000 ms have
				// passed. For example, an alarm 3000 ms after the last one returns true without
				// broadcasting.
				if(!lastDeviceUid.equals(deviceUid)
						&&System.currentTimeMillis()-lastAlarmTime>5000)
				{
					Intent alarmIntent = new Intent("action.newDeviceCallBroadcastReceiver");
					alarmIntent.putExtra("alarmMessageuid",uid);
					context.sendBroadcast(alarmIntent);
					lastDeviceUid = deviceUid;
				}
				return true;
			}else{
				// Background path: reloads the device list and opens a session chosen by
				// isHaichDevice before launching the main activity. cameraDevice must be non-null
				// here.
				DeviceListFragment.loadDevicesFromDatabase();
				WTWAT_UbiaApplication.isCloudSyncing = true;
				if(cameraDevice.isHaichDevice)
				{
					CameraSessionManager.getInstance().addCamera("", cameraDevice.uid, cameraDevice.account, cameraDevice.password, "");
				}else{
					IotcDeviceManager.getInstance().connectDevice("", cameraDevice.uid, cameraDevice.account, cameraDevice.password, "");
				}
				AlarmMessage message = new AlarmMessage(alarmMessage, uid, deviceUid);
				message.setForeground(false);
				WTWAT_UbiaApplication.isMirrorEnabled = true;
				WTWAT_UbiaApplication.lastDeviceId = uid;
				Intent intent = new Intent(context, WTWAT_MainActivity.class)
						.putExtra("alarmMessage", message);
				intent.setClass(context, WTWAT_MainActivity.class);
				intent.putExtra("alarmMessage", message);
				// FLAG_ACTIVITY_NEW_TASK is required because the context may not be an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}

		} else {

			if(isForground){
				//run in UI thread
				ExecutorHelper.instance.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						DeviceListFragment.getInstance().setLoadingFinished(true);
						// The foreground message carries only the uid; the text and device uid are
						// empty.
						AlarmMessage message = new AlarmMessage("", uid, "");
						message.setForeground(true);
						Intent intent = new Intent(context,  PhoneMessageActivity.class)
								.putExtra("alarmMessage", message);
						intent.setClass(context, PhoneMessageActivity.class);
						intent.putExtra("alarmMessage", message);
						// Cleared here, whereas both background paths set it to uid.
						WTWAT_UbiaApplication.lastDeviceId = "";
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				});

			}else{
				// Same background handling as the first branch.
				DeviceListFragment.loadDevicesFromDatabase();
				WTWAT_UbiaApplication.isCloudSyncing = true;
				if(cameraDevice.isHaichDevice)
				{
					CameraSessionManager.getInstance().addCamera("", cameraDevice.uid, cameraDevice.account, cameraDevice.password, "");
				}else{
					IotcDeviceManager.getInstance().connectDevice("", cameraDevice.uid, cameraDevice.account, cameraDevice.password, "");
				}
				AlarmMessage message = new AlarmMessage(alarmMessage, uid, deviceUid);
				message.setForeground(false);
				WTWAT_UbiaApplication.isMirrorEnabled = true;
				WTWAT_UbiaApplication.lastDeviceId = uid;
				Intent intent = new Intent(context, WTWAT_MainActivity.class)
						.putExtra("alarmMessage", message);
				intent.setClass(context, WTWAT_MainActivity.class);
				intent.putExtra("alarmMessage", message);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
		return false;
	}

	/**
	 * Every call stores the alarm in the database before any filtering, so suppressed alarms are
	 * still logged. Later steps return early in three cases: global quiet hours for model group
	 * L0, a device not yet logged in, or per-device quiet hours on the listed event types.
	 */
	public void handlePassThroughMessage(final Context context, String uid, int messageType,String alarmMsg)
	{
		// Flags, per uid, that a message has arrived for this device.
		ProfileStore.getInstance().putBoolean("IS_MESSAGE_COMING"+uid, true);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		String timesString = format.format(new Date());
		dataBaseHelper = DataBaseHelper.getInstance(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext());

		dataBaseHelper.insertAlarmLogToDB(uid, alarmMsg, timesString, timesString);
		AppLog.logErrorAt(TAG,uid+" 推送 onReceivePassThroughMessage is called. messageContext:"
				+alarmMsg+"eventdate:"+timesString);
		if (DeviceModelGroups.isModelGroupL0() == true)
		{
			// Global quiet-hour keys without the uid suffix. When unset, the range defaults to
			// 00:00 to 23:59.
			boolean isNoDisturb = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED");
			Boolean istimein = DateUtil2.isTimeInRange(ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME", "00:00"), ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME", "23:59"));
			if(isNoDisturb==true&&istimein==true){
				AppLog.logErrorAt(TAG,"推送 onReceivePassThroughMessage is called.  勿扰时间内，不提示");
				return;
			}
		}

		boolean isLogin = ProfileStore.getInstance().getBoolean("IS_LOGIN_SUCCESS"+uid);
		// A device not yet logged in gets a login request, and this alarm produces no
		// notification.
		if(isLogin==false)
		{
			Set<String> iots = new LinkedHashSet <String>();
			iots.add(uid);
			DeviceManager.getInstance().loginDevice(uid);
			AppLog.logErrorAt(TAG,"推送 onReceivePassThroughMessage is called.  未登录成功");
			return;
		}


		TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
		// Call states 1 and 2 are TelephonyManager's ringing and off-hook states.
		boolean phoneNumIsBusy = (2 == telephonyManager.getCallState()) || (1 == telephonyManager.getCallState());
		int oldMessageType = 0;
		// The mode starts from the per-device stored value, falling back to the application
		// viewMode.
		oldMessageType = ProfileStore.getInstance().getInt("MESSAGETYPE_CHECK"+uid, WTWAT_UbiaApplication.viewMode);
		boolean isNoDisturb = ProfileStore.getInstance().getBoolean("IS_NODISTRUB_CHECKED"+uid, false);
		Boolean istimein = DateUtil2.isTimeInRange(ProfileStore.getInstance().getString("IS_DONT_DISTURE_START_TIME"+uid, "00:00"), ProfileStore.getInstance().getString("IS_DONT_DISTURE_END_TIME"+uid, "23:59"));
		// Any event other than 0x32 forces mode 1, so only 0x32 can keep the stored mode. For
		// example, a stored 2 with event 0x33 becomes 1.
		if(0x32!= messageType){
			oldMessageType = 1;
		}
		if (((0x33 == messageType)||(0x34 == messageType)||(0x2C == messageType)||(0x32 == messageType))) {
			if(0x32!= messageType){
				oldMessageType =  1;
			}
			// Per-device quiet hours silence only events 0x33, 0x34, 0x2C and 0x32.
			if(isNoDisturb==true&&istimein==true){
				AppLog.logErrorAt(TAG,"推送 勿扰模式，返回 onReceivePassThroughMessage is called. messuid:"+uid+"  event:"+messageType+"  currentmessageType："+oldMessageType+"  context："+context);
				return;
			}
		}
		// For model group A, events 0x2e and 0x63 raise the mode to 2, overriding the reset to 1
		// above.
		if(DeviceModelGroups.isModelGroupA()&&((0x2e == messageType)||(0x63 == messageType))){

			oldMessageType =  2;

		}

		// A call in progress, another screen over the device list, or the phone-message screen on
		// top each drop the mode back to 1, overriding the raise above.
		if (phoneNumIsBusy) {
			oldMessageType = 1;

		}

		if (!DeviceListFragment.isViewTopActivity()) {
			oldMessageType = 1;
		}

		if (DeviceListFragment.isTopActivity(PhoneMessageActivity.class
				.getSimpleName())) {
			oldMessageType = 1;
		}

		// Mode 0 is reachable only with event 0x32, a stored mode of 0, and none of the overrides
		// applying.
		if (oldMessageType == 0) {
			return;
		}
		// Mode above 1: notify, subject to the repeat filter, then hand off to
		// handleIncomingAlarm.
		if (oldMessageType > 1) {
			int result=0;
			// An unknown device gets a login request and the alarm is dropped.
			CameraDevice cameraDevice = DeviceListFragment.findDevice(uid);
			if(cameraDevice==null)
			{
				AppLog.logErrorAt("error"," 推送 未在本地找到设备，通知点击无效");
				result = 0;
			}else{
				result = 1;
			}

			if (result == 0) {
				Set<String> iots = new LinkedHashSet <String>();
				iots.add(uid);
				DeviceManager.getInstance().loginDevice(uid);

				AppLog.logVerbose("deviceinfo",
						"推送 推送未能在本地找到相关设备 ");
				return;
			}
			if(cameraDevice==null)
			{
				return;
			}
			cameraDevice.isLowPowerDevice = ProfileStore.getInstance()
					.getBoolean(cameraDevice.uid+"isLowPowerDevice", false);

			if (!TextUtils.isEmpty(uid)) {
				cameraDevice.isLowPowerDevice = ProfileStore.getInstance()
						.getBoolean(cameraDevice.uid + "isLowPowerDevice", false);
				WTWAT_UbiaApplication.lastDeviceId = uid;
				// The bundle carries the uid under three keys plus the NotificationManager flag
				// set to true.
				Bundle goToLiveViewBundle = new Bundle();
				goToLiveViewBundle.putString("dev_uid", uid);
				goToLiveViewBundle.putString("dev_uuid", uid);
				goToLiveViewBundle.putString("dev_uuid_deal", uid);
				goToLiveViewBundle.putBoolean("NotificationManager", true);
				Intent intent2LiveView = new Intent();
				intent2LiveView.putExtras(goToLiveViewBundle);
				intent2LiveView.setClass(context,WTWAT_MainActivity.class);
				notificationId++;
				PendingIntent intent4Notification = PendingIntent.getActivity(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
						notificationId, intent2LiveView,
						PendingIntent.FLAG_UPDATE_CURRENT);
				String messageTypeString="";
				// Event text comes from HaichApi for those devices, with language argument 0 for
				// Chinese and 1 otherwise, and from CommonUtil for all others.
				if(cameraDevice.isHaichDevice){
					messageTypeString =  HaichApi.describeEvent(
							HaichApi.createAlarmEvent(0, messageType, 0, 0, 0, 0, WTWAT_UbiaApplication.isChineseLanguage()?0:1, 0));
				}else{
					messageTypeString = CommonUtil.getAlarmTypeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), messageType, "");
				}

				NotificationBuilder notificationBuilder = new NotificationBuilder(
						WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), uid);
				String date  = DateUtil2.formatDateTimeLocal(System.currentTimeMillis());
				AppLog.logErrorAt(TAG,"sendNotification  onReceivePassThroughMessage is called. messuid:"+ "  context："+(System.currentTimeMillis()- lastNotifyTime > 5000 || lastNotifyEvent != messageType || !lastNotifyUid.equals(uid)));
				// skip the notification when the same event of the same device repeats within 5 seconds
				if(System.currentTimeMillis()- lastNotifyTime > 5000 || lastNotifyEvent != messageType || !lastNotifyUid.equals(uid)){
					lastNotifyEvent = messageType;
					lastNotifyUid = uid;
					// Non-empty push text becomes the title. Otherwise the device name is the
					// title and the event description follows the date.
					if(alarmMsg!=null && !alarmMsg.equals(""))
					{
						notificationBuilder.sendNotification(" " + alarmMsg,date + "   ",
								intent4Notification,messageType);
					}
					else
					{
						notificationBuilder.sendNotification(" " + cameraDevice.name,date + "   "+ messageTypeString,intent4Notification,messageType);
					}
					lastNotifyTime = System.currentTimeMillis();
				}
				// Called even when the repeat filter skipped the notification. lastAlarmTime is
				// set afterwards, so the next alarm within 5000 ms takes handleIncomingAlarm's
				// first branch.
				handleIncomingAlarm(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),"电话来了", uid, uid,cameraDevice);


				lastAlarmTime = System.currentTimeMillis();
			}
		} else {  //oldMessageType !=0
			// Mode 1 posts a notification only. An Exception thrown anywhere in this block is
			// logged rather than passed to the caller.
			try {
				// Event and uid are recorded before the device lookup, while lastNotifyTime
				// changes only after a notification is actually sent.
				if(System.currentTimeMillis()- lastNotifyTime <= 5000 &&lastNotifyEvent == messageType && lastNotifyUid.equals(uid)){
					return;
				}
				lastNotifyEvent = messageType;
				lastNotifyUid = uid;
				int result=0;
				CameraDevice cameraDevice = DeviceListFragment.findDevice(uid);
				if(cameraDevice==null)
				{
					AppLog.logErrorAt("error","推送  未在本地找到设备，通知点击无效");
					result = 0;
				}else{
					result = 1;
				}

				if (result == 0) {
					AppLog.logVerbose("deviceinfo", " 推送未能在本地找到相关设备 ");
					return;
				}
				if(cameraDevice==null)
				{
					return ;
				}
				// Refreshes the low-power flag from per-device storage before building the
				// notification intent.
				cameraDevice.isLowPowerDevice = ProfileStore.getInstance().getBoolean(cameraDevice.uid+"isLowPowerDevice", false);
				WTWAT_UbiaApplication.lastDeviceId = uid;
				Bundle goToLiveViewBundle = new Bundle();
				goToLiveViewBundle.putString("dev_uid", uid);
				goToLiveViewBundle.putString("dev_uuid", uid);
				goToLiveViewBundle.putString("dev_uuid_deal", uid);
				goToLiveViewBundle.putBoolean("NotificationManager", true);
				Intent intent2LiveView = new Intent();
				intent2LiveView.putExtras(goToLiveViewBundle);
				intent2LiveView.setClass(context,WTWAT_MainActivity.class);
				// Same request-code scheme as the mode-2 path, keeping each pending intent
				// distinct.
				notificationId++;
				PendingIntent intent4Notification = PendingIntent.getActivity(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(),
						notificationId, intent2LiveView,
						PendingIntent.FLAG_UPDATE_CURRENT);



				String messageTypeString="";
				if(cameraDevice.isHaichDevice){
					messageTypeString =  HaichApi.describeEvent(
							HaichApi.createAlarmEvent(0, messageType, 0, 0, 0, 0, WTWAT_UbiaApplication.isChineseLanguage()?0:1, 0));
				}else{
					messageTypeString = CommonUtil.getAlarmTypeText(WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), messageType, "");
				}
				NotificationBuilder notificationBuilder = new NotificationBuilder(
						WTWAT_UbiaApplication.getApplicationInstance().getApplicationContext(), uid);

				String date  = DateUtil2.formatDateTimeLocal(System.currentTimeMillis());
				// Title and text follow the same rule as the mode-2 path: non-empty push text wins
				// over the device name.
				if(alarmMsg!=null && !alarmMsg.equals("")){
					notificationBuilder.sendNotification(" " + alarmMsg,date + "   ",intent4Notification,messageType);
				}else{
					notificationBuilder.sendNotification(" " + cameraDevice.name,date + "   "+ messageTypeString,intent4Notification,messageType);
				}
				lastNotifyTime = System.currentTimeMillis();
			} catch (Exception e) {
				Log.d(TAG,"?JSONException  Receive onReceive message");
				e.printStackTrace();
			}
		}
	}

}
