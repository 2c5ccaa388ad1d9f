/*
 * Shows the user keys of one device, named by the "uid" intent extra, and lets the admin phone
 * grant or revoke each key's authorization. onResume registers listeners with three callback
 * managers, empties the list and asks the device manager for the user key list. The listeners turn
 * each reply into a message for mHandler, which builds cameraInfos and feeds it to the adapter.
 * Toggling a row in the adapter calls back into adapterCallback, which checks admin rights against
 * mCurrentUserInfo before sending setKeyLevel or setKeyName. onPause sets all three listeners to
 * null.
 */
package com.sylato;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.GetLoginLogCallback_Manager;
import com.baidu.push.GetLoginLogbackInterface;
import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.alnolia.wheel.adapter.UserKeyAdapter;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.UserInfo;
import com.sylato.bean.LogRecord;
import com.sylato.bean.SensorInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;

public class WTWAT_UserKeyManagementInIpcActivity extends BaseActivity implements View.OnClickListener{
	private ImageView backImage;
	private TextView titleText;
	private ImageView addImage;
	private ImageView editImage;
	private ImageView deleteImage;
	private ListView messageList;
    private String uid;
    private UserKeyAdapter adapter;
    /**
     * Row last toggled in adapterCallback, with its level already flipped locally before the
     * device answers.
     */
    private LogRecord selectedItem;
    
    private CameraDevice deviceInfo;
	private boolean isBusyA = false;
	private boolean isBusyB = false;
	private boolean isBusyC = false;
	/**
	 * Set to true once the device reports the end of the user list.
	 */
	private boolean userListLoaded;
	private GetPushNoteStateCallback_Manager pushNoteStateManager = GetPushNoteStateCallback_Manager.getInstance();
	/**
	 * Rows handed to the adapter. The handler fills it, and onResume empties it before each new
	 * request.
	 */
	private List<LogRecord> cameraInfos = new ArrayList<LogRecord>();
	private final int REFRESH_LIST = 1;
	private final int GET_LOGIN_DATA = 2;
	/**
	 * User-list entry whose list index is 0, held apart from the shown rows. While it is null,
	 * switching a row does nothing.
	 */
	UserInfo2 mCurrentUserInfo;
	/**
	 * By use: USERLIST_SUCCESS3 carries one user entry, USERDEL_ERROR3 marks the end of the list,
	 * and USERDEL_SUCCESS and USERDEL_ERROR report an edit, delete or exit result.
	 */
	private final int USERDEL_SUCCESS= 991, USERDEL_ERROR= 992,USEREXIT_SUCCESS= 993,
			USERLIST_SUCCESS3= 995,USERDEL_ERROR3= 996;
	/**
	 * Built as an activity field, so it runs on the main thread. Every change to cameraInfos and
	 * the adapter happens here, whatever thread the listeners were called on.
	 */
	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case REFRESH_LIST:
					adapter.setKeys(cameraInfos);
					break;
				case GET_LOGIN_DATA:
					// Guards the cast below. A message whose obj is of another type is dropped.
					if (!(msg.obj instanceof LogRecord)) break;
					LogRecord cameraInfo = (LogRecord) msg.obj;
					for (LogRecord s : cameraInfos)
					{
						// A record whose device name is already listed is skipped. The return
						// leaves handleMessage at once.
						if (s.getDeviceName().equals(cameraInfo.getDeviceName()))
						{
							return;
						}
					}
					cameraInfos.add(cameraInfo);
					break;
					case USERDEL_SUCCESS:
						// After a successful change, the lock users are requested again so the
						// screen can follow the device state.
						IotcDeviceManager.getInstance().requestLockUsers(uid);
						MessageUtil.showShortToast(WTWAT_UserKeyManagementInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_CaoZuoChengGong);
						break;
					case USERDEL_ERROR:
						MessageUtil.showShortToast(WTWAT_UserKeyManagementInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
						break;
					case USERLIST_SUCCESS3:
						UserInfo2 info = (UserInfo2) msg.obj;
						for (LogRecord sub : cameraInfos) {
							// Rows are matched by "mac&deviceName", e.g. mac "AA" and name "Cam1"
							// match key "AA&Cam1". A match gets level 1 and the entry's list index
							// as its result code.
							if((sub.getMac()+"&"+sub.getDeviceName()).equals(info.getUserKey())) {
								sub.setLevel(1);
								sub.setResultCode(info.getListIndex());
								if(sub.getResultCode() == 0) {
									// Index 0 marks the entry held as the current user, so it
									// leaves the shown list. The return right after the removal
									// stops the for-each before it advances over the changed list.
									cameraInfos.remove(sub);
									mCurrentUserInfo = info;
								}
								return;
							}
						}
						// key format is "mac&deviceName"
						String[] ds = info.getUserKey().split("&");
						if(ds.length>1) {
							LogRecord _new = new LogRecord();
							_new.setLevel(1);
							_new.setMac(ds[0]);
							_new.setDeviceName(ds[1]);
							_new.setResultCode(info.getListIndex());
							// An unmatched entry is added as a new row, unless its index is 0;
							// then it only becomes mCurrentUserInfo.
							if(info.getListIndex() != 0) {
								cameraInfos.add(_new);
							}else {
								mCurrentUserInfo = info;
							}
						}
						break;
					case USERDEL_ERROR3:
						// At the end of the list the adapter gets the built rows and redraws.
						adapter.setKeys(cameraInfos);
						adapter.notifyDataSetChanged();
						break;
				default:
					break;
			}
		}
	};

	private void initViews() {
		// This uid is passed to every device request. deviceInfo comes from the list cache and may
		// be null, so its use checks for null.
		uid = getIntent().getStringExtra("uid");
        deviceInfo = DeviceListFragment.findDeviceInCache(uid);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongHuShouQuanGuanLi));
		backImage.setVisibility(View.VISIBLE);
		messageList = (ListView) findViewById(R.id.push_management_msg_lv);
		adapter = new UserKeyAdapter(this,uid);
		adapter.setOnUserKeySwitchListener(adapterCallback);
		messageList.setAdapter(adapter);
	}

	/**
	 * Registers one listener with each of three callback managers. They stay set only from
	 * onResume until onPause clears them.
	 */
	public void registerCallbacks()
	{
		GetLoginLogCallback_Manager.getInstance().setmCallback(new GetLoginLogbackInterface() {

			@Override
			public void SetLoginBeancallback(boolean ret) {
			}

			@Override
			public void GetLoginBeancallback(LogRecord state, boolean ret) {
				// A true ret ends the record stream: refresh the adapter and request lock users. A
				// false ret carries one record to add.
				if (ret)
				{
					mHandler.sendEmptyMessage(REFRESH_LIST);
					if (deviceInfo != null && deviceInfo.mode == 1)
					{
						IotcDeviceManager.getInstance().requestLockUsers(uid);
					} else
					{
						IotcDeviceManager.getInstance().requestLockUsers(uid);
					}
				} else
				{
					Message itemMsg = mHandler.obtainMessage();
					itemMsg.obj = state;
					itemMsg.what = GET_LOGIN_DATA;
					mHandler.sendMessage(itemMsg);
					Log.i("oop",state.getMac()+"====="+state.getDeviceName());
				}

			}
		});
		UserInfoCallbackManager.getInstance().setmCallback(new UserInfoInterface() {
			
			@Override
			public void temporaryAuthenticationCode(String code, int time) {
			}
			
			@Override
			public void qrCodeTimeOut(boolean ret) {
			}
			
			@Override
			public void newUserLoginSuccess() {
			}
			
			@Override
			public void getUserListback(UserInfo2 info, boolean ret) {
				// Same pattern: true means the list is complete, false delivers one entry.
				if(ret) {
					userListLoaded = true;
					mHandler.sendEmptyMessage(USERDEL_ERROR3);
				}else {
					Message ms = new Message();
					ms.what = USERLIST_SUCCESS3;
					ms.obj = info;
					mHandler.sendMessage(ms);
				}
			}
			
			@Override
			public void exitUser(boolean ret) {
				if (ret)
				{
					mHandler.sendEmptyMessage(USEREXIT_SUCCESS);
				}
				else
				{
					mHandler.sendEmptyMessage(USERDEL_ERROR);
				}
			}
			
			@Override
			public void editUserback(boolean ret) {
				if (ret) {
					mHandler.sendEmptyMessage(USERDEL_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(USERDEL_ERROR);
				}
			}
			
			@Override
			public void delUserback(boolean ret) {
				if (ret) {
					mHandler.sendEmptyMessage(USERDEL_SUCCESS);
				} else {
					mHandler.sendEmptyMessage(USERDEL_ERROR);
				}
			}
			
			@Override
			public void createUserback(boolean ret) {
			}
			
			@Override
			public void createTempUserback(UserInfo info) {
			}
			
			@Override
			public void applyforLoginback(UserInfo state, boolean ret) {
			}
			
			@Override
			public void applyforLoginback(boolean ret) {
			}
			
			@Override
			public void applyforLoginbackSHUI(UserInfo2 info) {
			}
			
			@Override
			public void applicationCovered() {
			}
		});
		pushNoteStateManager.setmCallback(new GetPushNoteStatebackInterface()
		{
			@Override
			public void SetPushNoteStatecallback(SensorInfo state, boolean ret)
			{
				Log.i("oop","SetPushNoteStatecallback========"+ret);
				if (ret)
				{
					mHandler.sendEmptyMessage(999);
				}
				else
				{
					mHandler.sendEmptyMessage(1000);
				}
			}

			@Override
			public void GetPushNoteStatecallback(SensorInfo state, boolean ret)
			{
				// A false ret forwards the sensor state as GET_LOGIN_DATA, where the handler's
				// type check applies.
				if (ret)
				{
					mHandler.sendEmptyMessage(REFRESH_LIST);
				}
				else
				{
					Message itemMsg = mHandler.obtainMessage();
					itemMsg.obj = state;
					itemMsg.what = GET_LOGIN_DATA;
					mHandler.sendMessage(itemMsg);
					Log.i("oop",state.cSensorName+"====="+(int) state.fgDisplayPush);
				}
			}

		});
	}

	private UserKeyAdapter.OnUserKeySwitchListener adapterCallback = new UserKeyAdapter.OnUserKeySwitchListener() {
		
		@Override
		public void onUserKeySwitched(String deviceId, LogRecord item) {
			Log.i("oop","changeOnePro========"+item.getLevel());
			// Nothing happens until the current user's entry has arrived, so admin rights can be
			// checked.
			if(mCurrentUserInfo != null) {
				selectedItem = item;
				String equitString = selectedItem.getMac()+"&"+selectedItem.getDeviceName();
				IotcDeviceManager.getInstance();
				// only the admin user logged in from this phone may change a key's authorization
				if((IotcDeviceManager.getPhoneMac()+"&"+IotcDeviceManager.getInstance().getPhoneName()).equals(mCurrentUserInfo.getUserKey())) {
					Log.i("oop","changeOnePro========"+item.getLevel()+"  equitString Key："+equitString);
					// Level 1 becomes 0 and the key is revoked by its result code (the list
					// index). Level 0 becomes 1 and the key is granted by name. For example, a row
					// with mac "AA" and name "Cam1" at level 0 sends setKeyName(deviceId,
					// "AA&Cam1").
					if(item.getLevel() == 1) {
						selectedItem.setLevel(0);
						IotcDeviceManager.getInstance().setKeyLevel(deviceId,item.getResultCode());
	        		}else {
	        			selectedItem.setLevel(1);
	        			IotcDeviceManager.getInstance().setKeyName(deviceId,equitString);
	        		}
				}else {
					Log.i("oop","changeOnePro========"+item.getLevel()+"  equitString Key："+equitString+"你不是管理员>>>>");
					MessageUtil.showShortToast(WTWAT_UserKeyManagementInIpcActivity.this, R.string.MyCameraFcammaxmaxproStringMix_NiBuShiGuanLiYuanMYXGDQX);
				}
			}
		}
	};
	
	
	@Override
	public void onClick(View view) {
		// The back area closes the screen.
		if(R.id.left_ll == view.getId()) {
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.wtwlayout_push_management);
		initViews();
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered before the request so no early reply is lost.
		registerCallbacks();
		// The list is emptied so rows from an earlier visit don't mix with the new reply.
		if(cameraInfos != null && cameraInfos.size() >0) {
			cameraInfos.clear();
		}
		IotcDeviceManager.getInstance().requestUserKeyList(uid);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the listeners stops replies from reaching this screen while it is paused.
		GetLoginLogCallback_Manager.getInstance().setmCallback(null);
		UserInfoCallbackManager.getInstance().setmCallback(null);
		pushNoteStateManager.setmCallback(null);
	}

}
