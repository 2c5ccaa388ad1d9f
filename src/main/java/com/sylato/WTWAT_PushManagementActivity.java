/*
 * Shows the push-notification switches of one camera or NVR channel and lets the user turn each
 * one on or off. loadDeviceInfo finds the device from the intent extras and the shared camera
 * list, and initViews binds a NoteListAdapter to it. Each onResume registers a callback, empties
 * pushNotes and asks CameraSessionManager for the notes. Callback results are posted to
 * messageHandler, which collects the notes, hands them to the adapter, or flips the switched note
 * once the change is confirmed.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.push.GetPushNoteStateCallback_Manager;
import com.baidu.push.GetPushNoteStatebackInterface;
import com.alnolia.wheel.adapter.NoteListAdapter;
import com.alnolia.wheel.adapter.NoteListAdapter.OnNoteSwitchListener;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcSession;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.SensorInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_PushManagementActivity extends BaseActivity implements OnClickListener{
	private ImageView left_icon;
	private TextView tvtitle;

	private ListView messageListView;
	/**
	 * Filled one message at a time and handed to the adapter only when the query reports that it
	 * is complete.
	 */
	private List<SensorInfo> pushNotes = new ArrayList<SensorInfo>();
	private NoteListAdapter adapter;
	/**
	 * Note whose switch was touched most recently. A confirmed change flips only this note.
	 */
	private SensorInfo selectedPush;
	
	private IotcSession session;
	private CameraDevice device;
	private int channel;
	private int conversionChannel;

	@SuppressLint("HandlerLeak")
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case PRO_CHANGED_BTN:
				if(selectedPush == null)
					break;
				// The local flag flips only after confirmation and ends at the value the listener
				// sent. For example, a note at 1 was sent 0 and now becomes 0.
				if(selectedPush.fgDisplayPush > 0)
					selectedPush.fgDisplayPush = 0;
				else
					selectedPush.fgDisplayPush = 1;
				adapter.notifyDataSetChanged();
				MessageUtil.showShortToast(WTWAT_PushManagementActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
				break;
				
			case PRO_CHANGED_FAIL:
				MessageUtil.showShortToast(WTWAT_PushManagementActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
				break;
				
				
			// Completion: the notes gathered through PRO_GET_ONE_PRO are shown in the order they
			// arrived.
			case PRO_GET_ALL_PRO:
				adapter.setNotes(pushNotes);
				break;
				
			case PRO_GET_ONE_PRO:
				SensorInfo pro = (SensorInfo) msg.obj;
				pushNotes.add(pro);
				break;
			}
		};
	};

	private OnNoteSwitchListener itemChangeListener = new OnNoteSwitchListener(){

		@Override
		public void onNoteSwitched(String uid, SensorInfo pushNote) {
			  Log.i("oop", "changeOnePro========"+pushNote);
			selectedPush = pushNote;
			// Asks for the opposite of the current state: any positive flag sends 0, and zero or
			// less sends 1. The stored flag is left as it is until SetPushNoteStatecallback
			// reports the result.
			if(pushNote.fgDisplayPush>0){
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNote.bSensorIndex, 0,channel);
			}else{
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNote.bSensorIndex, 1,channel);
			}
		}
	};

	private void loadDeviceInfo(){
		Bundle bundle = getIntent().getExtras();
		String uid = bundle.getString("dev_uid");

		session = CameraSessionManager.getInstance().findCamera(uid);
		// Both channels default to -1 when the extra is missing, which makes the lookup below use
		// the parent device.
		this.channel = bundle.getInt("nvrChannel", -1);
		this.conversionChannel = bundle.getInt("nvrConversionChannel",-1);

		for ( CameraDevice ca : DeviceListFragment.cameraList) {
			if(uid.equalsIgnoreCase(ca.uid)){
				List<CameraDevice> subDevices = ca.getChildDevices();
				// No child devices or a channel of -1 selects the parent. With channel 2 and a
				// conversion channel of 5, the child on channel 5 is chosen. With a conversion
				// channel of -1 or 2, the child on channel 2 is chosen.
				if (subDevices == null || subDevices.size() <= 0 || channel < 0) {
					device = ca;
				} else{
					int conChannel=channel;
					if(conversionChannel!=-1&&conversionChannel!=conChannel){
						conChannel=conversionChannel;
					}
					for (int i = 0; i < subDevices.size(); i++) {
						CameraDevice subDevice = subDevices.get(i);
						if (subDevice.getChannel() == conChannel) {
							device = subDevices.get(i);
							break;
						}
					}
				}
				// Stops at the first uid match, compared without case. If no child has the wanted
				// channel, device stays null.
				break;
			}
		}
		// Reached when no uid or child matched. onCreate then skips initViews, which reads
		// device.uid.
		if(device == null){
			MessageUtil.showShortToast(this, "设备信息未读取到");
			finish();
		}
	}

	private void initViews(){
		left_icon = (ImageView) findViewById(R.id.back);
		left_icon.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		tvtitle = (TextView) findViewById(R.id.title);
		tvtitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiGuanLi));
		left_icon.setVisibility(View.VISIBLE);

		messageListView = (ListView)findViewById(R.id.push_management_msg_lv);
		adapter = new NoteListAdapter(WTWAT_PushManagementActivity.this, device.uid);
		adapter.setOnNoteSwitchListener(itemChangeListener);
		messageListView.setAdapter(adapter);
	}



	////////////////////////////////////////////////////////////////////获取推送消息状态////////////////////////////////////////////
	private static final int PRO_GET_ALL_PRO = 1;
	private static final int PRO_GET_ONE_PRO = 2;
	private static final int PRO_CHANGED_BTN = 999;
	private static final int PRO_CHANGED_FAIL = 1000;
	private GetPushNoteStateCallback_Manager pushCallbackManager = GetPushNoteStateCallback_Manager.getInstance();
	public void registerCallback(){
		pushCallbackManager.setmCallback(new GetPushNoteStatebackInterface() {


			@Override
			public void SetPushNoteStatecallback(SensorInfo pushNote, boolean isOK) {
				Log.i("oop", "SetPushNoteStatecallback========"+isOK);
				if(isOK){
					messageHandler.sendEmptyMessage(PRO_CHANGED_BTN);
				}else{
					messageHandler.sendEmptyMessage(PRO_CHANGED_FAIL);
				}
			}

			@Override
			public void GetPushNoteStatecallback(SensorInfo pushNote, boolean isOK) {
				// As handled here, a false flag carries one note to append and a true flag ends
				// the list. Because the handler processes messages in the order they are sent,
				// every earlier note is already in pushNotes when completion is handled.
				if (isOK) {
					messageHandler.sendEmptyMessage(PRO_GET_ALL_PRO);
				} else {
					Message msg = messageHandler.obtainMessage();
					msg.obj = pushNote;
					msg.what = PRO_GET_ONE_PRO;
					messageHandler.sendMessage(msg);
					Log.i("oop", pushNote.cSensorName+"====="+(int) pushNote.fgDisplayPush);
				}
			}

			
		});
		
	}
	
	
	
	public void onClick(View v) {
		if(v.getId() == R.id.left_ll){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_push_management);
		loadDeviceInfo();
		// device not found: the activity is already finishing
		if (device == null) {
			return;
		}
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerCallback();
		// Emptied before each query so that notes from an earlier resume are not listed twice.
		if(pushNotes!=null&&pushNotes.size()>0)
			pushNotes.clear();
		// session.pushProtocol == 1 chooses which of the two query calls is made.
		if (session != null && session.pushProtocol == 1)
			CameraSessionManager.getInstance().requestPushNotesV2(device.uid, channel);
		else
			CameraSessionManager.getInstance().requestPushNotes(device.uid, channel);
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registered again in onResume.
		pushCallbackManager.setmCallback(null);
	}

}
