/*
 * Shows the per-sensor push notification switches for one camera or one NVR channel and lets the
 * user toggle them. onCreate matches the intent's uid and channel against
 * DeviceListFragment.cameraList and closes the screen when nothing matches. onResume registers a
 * callback on the shared GetPushNoteStateCallback_Manager, empties pushNoteList and asks
 * IotcDeviceManager to query the device. Callback results are posted to pushNoteHandler: each
 * entry is appended and the end marker hands the list to the adapter. Toggling a switch records
 * the note and sends the inverted state, and a success reply flips the local value.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.alnolia.wheel.adapter.NoteListAdapter;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.SensorInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;
import com.tutk.IOTC.IotcSession;

/**
 * 推送管理
 */
public class WTWAT_LoginLogManagementActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView backImage;
	private TextView titleView;
	private ListView messageListView;
	
	private CameraDevice deviceInfo;
	private IotcSession device;
	private int channel;
	private int conversionChannel;

	private NoteListAdapter messageAdapter;

	/**
	 * The callback is set in onResume and set to null in onPause, so results reach this screen
	 * only while it is resumed.
	 */
	private GetPushNoteStateCallback_Manager pushNoteCallbackManager = GetPushNoteStateCallback_Manager.getInstance();

	/**
	 * Filled one entry at a time in pushNoteHandler (what 2) and passed to the adapter only when
	 * the end marker (what 1) arrives; onResume empties it before each new query so a second query
	 * does not append duplicates.
	 */
	private List<SensorInfo> pushNoteList = new ArrayList<SensorInfo>();

	/**
	 * Set by the switch listener just before the set request is sent, and read by the 999 case to
	 * flip its state; null until the user first toggles a switch.
	 */
	private SensorInfo selectedPushNote;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_push_management);
		WTWAT_UbiaApplication.getApplicationInstance().addActivity(this);
		// finish() inside loadDeviceInfo does not stop onCreate, so the null check below must
		// return before initViews, which dereferences deviceInfo.uid.
		loadDeviceInfo();
		// 未找到设备时已关闭界面
		if (deviceInfo == null)
		{
			return;
		}
		initViews();
	}

	/**
	 * Finds the first cameraList entry whose uid matches, ignoring case; if it has children and
	 * channel is at least 0, picks the child on that channel, otherwise uses the entry itself. If
	 * children exist but none matches, deviceInfo stays null and the screen closes.
	 */
	private void loadDeviceInfo()
	{
		Bundle data = getIntent().getExtras();
		String uid = data.getString("dev_uid");
		device = CameraSessionManager.getInstance().findCamera(uid);
		channel = data.getInt("nvrChannel", -1);
		conversionChannel = data.getInt("nvrConversionChannel", -1);
		for (CameraDevice dev : DeviceListFragment.cameraList)
		{
			if (uid.equalsIgnoreCase(dev.uid))
			{
				List<CameraDevice> subDeviceList = dev.getChildDevices();
				if (subDeviceList != null && subDeviceList.size() > 0 && channel >= 0)
				{
					for (int i = 0; i < subDeviceList.size(); i++)
					{
						int mychannel = channel;
						// conversionChannel overrides channel only when it is set and differs:
						// channel 2 with conversion 5 looks for child channel 5, channel 2 with
						// conversion -1 or 2 looks for child channel 2.
						if(conversionChannel!=-1&&conversionChannel!=channel){
							mychannel = conversionChannel;
						}
						if (subDeviceList.get(i).getChannel() == mychannel)
						{
							deviceInfo = subDeviceList.get(i);
							break;
						}
					}
				}
				else
				{
					deviceInfo = dev;
				}
				// Stops at the first uid match even when no child matched, so later entries with
				// the same uid are never examined.
				break;
			}
		}

		if (deviceInfo == null)
		{
			MessageUtil.showShortToast(this,"设备信息未读取到");
			finish();
		}
	}

	private void initViews()
	{

		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener( this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiGuanLi));
		backImage.setVisibility(View.VISIBLE);
		messageListView = (ListView) findViewById(R.id.push_management_msg_lv);// 初始化通知列表
		// The adapter is bound to deviceInfo.uid, which for a child device is the child's uid;
		// that uid comes back through onNoteSwitched.
		messageAdapter = new NoteListAdapter(this, deviceInfo.uid);
		messageAdapter.setOnNoteSwitchListener(pushNoteChangeListener);
		messageListView.setAdapter(messageAdapter);
	}

	@Override public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.left_ll)
		{
			finish();
		}
	}

	@Override protected void onResume()
	{
		super.onResume();
		registerPushNoteCallback();// 接收回到信息
		if (pushNoteList != null && pushNoteList.size() > 0)
		{
			pushNoteList.clear();
		}
		// Uses deviceInfo.uid rather than the intent's uid, so for an NVR channel the query
		// targets the matched child.
		IotcDeviceManager.getInstance().queryDeviceInfo(deviceInfo.uid);



	}



	@Override protected void onPause()
	{
		super.onPause();
		pushNoteCallbackManager.setmCallback(null);
	}

	@Override protected void onDestroy()
	{
		super.onDestroy();
		WTWAT_UbiaApplication.getApplicationInstance().removeActivity(this);
	}

	public void registerPushNoteCallback()
	{
		// The callback may run off the UI thread, so it only posts messages; pushNoteList and the
		// adapter are touched only in handleMessage on the main looper.
		pushNoteCallbackManager.setmCallback(new GetPushNoteStatebackInterface()
		{

			@Override
			public void GetPushNoteStatecallback(SensorInfo setPushNoteBean, boolean isOver)
			{
				if (isOver)
				{ // 传完了
					pushNoteHandler.sendEmptyMessage(1);
				}
				else
				{
					Message msg = pushNoteHandler.obtainMessage();
					msg.obj = setPushNoteBean;
					msg.what = 2;
					pushNoteHandler.sendMessage(msg);
					Log.i("oop", setPushNoteBean.cSensorName+"====="+(int) setPushNoteBean.fgDisplayPush+"   "+setPushNoteBean.getSensorName());
				}

			}


			/**
			 * 设置系统推送模式的回调
			 */
			@Override public void SetPushNoteStatecallback(SensorInfo setPushNoteBean, boolean isSuccess)
			{
				Log.i("oop", "SetPushNoteStatecallback========" + isSuccess);
				if (isSuccess)
				{
					pushNoteHandler.sendEmptyMessage(999);
				}
				else
				{
					pushNoteHandler.sendEmptyMessage(1000);
				}

			}
		});
	}

	/**
	 * Created on the main thread at field initialisation, so it runs on the main looper. Codes: 1
	 * end of list, 2 one entry, 999 set succeeded, 1000 set failed.
	 */
	@SuppressLint("HandlerLeak") public Handler pushNoteHandler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				messageAdapter.setNotes(pushNoteList);
				break;
			case 2:
				SensorInfo pushNote = (SensorInfo) msg.obj;
				pushNoteList.add(pushNote);
				break;
			case 999:
				// The success reply carries no note here, so the flip is applied to
				// selectedPushNote, the note last toggled, matching the value sent in
				// onNoteSwitched.
				if (selectedPushNote.fgDisplayPush > 0)
				{
					selectedPushNote.fgDisplayPush = 0;
				}
				else
				{
					selectedPushNote.fgDisplayPush = 1;
				}
				messageAdapter.notifyDataSetChanged();// 重新设置成功后将模式更新显示
				MessageUtil.showShortToast(WTWAT_LoginLogManagementActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
				break;
			case 1000:
				MessageUtil.showShortToast(WTWAT_LoginLogManagementActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the inverse of the current state (fgDisplayPush above 0 sends 0, otherwise 1) with the
	 * raw channel; the local value stays unchanged until a success reply arrives.
	 */
	private NoteListAdapter.OnNoteSwitchListener pushNoteChangeListener = new NoteListAdapter.OnNoteSwitchListener()
	{
		@Override
		public void onNoteSwitched(String uid, SensorInfo pushNoteBean)
		{
			Log.i("oop", "changeOnePro========" + pushNoteBean);
			selectedPushNote = pushNoteBean;
			if(pushNoteBean.fgDisplayPush>0){
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNoteBean.bSensorIndex, 0,channel);
			}else{
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNoteBean.bSensorIndex, 1,channel);
			}

		}
	};

}
