/*
 * Shows and toggles the push-notification switches of a device queried through
 * requestLocalPushNotes, keyed by the "uid" intent extra. initViews binds a NoteListAdapter for
 * that uid. Each onResume registers a callback, empties pushNotes and issues the local query
 * without checking any protocol. Results come back through the callback into messageHandler, which
 * appends notes, shows the collected list on completion, or flips the switched note after
 * confirmation. The callback is registered in onResume and cleared in onPause.
 */
package com.sylato;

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
import com.sylato.bean.SensorInfo;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_PushManagementNVRLocalActivity extends BaseActivity implements OnClickListener{

	
	private List<SensorInfo> pushNotes = new ArrayList<SensorInfo>();

	/**
	 * Last switched note. When a success arrives, only this note is flipped.
	 */
	private SensorInfo selectedPush;

	private IotcSession session;
	private String deviceUid;


	/**
	 * Callback results are posted here, so pushNotes and the adapter change only in handleMessage,
	 * on the thread that created this handler.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what){
			case  PRO_CHANGED_BTN:
				if(selectedPush == null)
					break;
				// The flag ends at the value the listener requested. For example, 0 becomes 1
				// after a confirmed request of 1.
				if(selectedPush.fgDisplayPush > 0)
					selectedPush.fgDisplayPush = 0;
				else
					selectedPush.fgDisplayPush = 1;
				adapter.notifyDataSetChanged();
				MessageUtil.showShortToast(WTWAT_PushManagementNVRLocalActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong));
				break;
				
				
			case PRO_CHANGED_FAIL:
				MessageUtil.showShortToast(WTWAT_PushManagementNVRLocalActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai));
				break;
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


	private NoteListAdapter adapter;
	private ListView messageListView;
	private OnNoteSwitchListener itemChangeListener = new OnNoteSwitchListener(){

		@Override
		public void onNoteSwitched(String uid, SensorInfo pushNote) {
			  Log.i("oop", "changeOnePro========"+pushNote);
			selectedPush = pushNote;
			// Uses the three-argument setPushNoteState, which takes no channel. A positive flag
			// sends 0 and anything else sends 1, and the stored flag waits for
			// SetPushNoteStatecallback.
			if(pushNote.fgDisplayPush>0){
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNote.bSensorIndex, 0);
			}else{
				CameraSessionManager.getInstance().setPushNoteState(uid, pushNote.bSensorIndex, 1);
			}
		}
	};

	private void initViews(){
		deviceUid = getIntent().getStringExtra("uid");
		session = CameraSessionManager.getInstance().findCamera(deviceUid);
		backButton = (ImageView) findViewById(R.id.back);
		backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongZhiGuanLi));
		backButton.setVisibility(View.VISIBLE);

		messageListView = (ListView)findViewById(R.id.push_management_msg_lv);
		adapter = new NoteListAdapter(WTWAT_PushManagementNVRLocalActivity.this, deviceUid);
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
				// A true flag ends the list and shows it, and a false flag carries one more note.
				// Since the handler keeps send order, earlier notes are already in pushNotes.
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


	private ImageView backButton;
	private TextView titleView;
	private boolean hasPendingQuery;
	private boolean hasPendingSetting;
	private boolean isLoading;
	private ImageView leftIconView, rightIconView, extraIconView;
	
	public void onClick(View v) {
		if(v.getId() == R.id.left_ll){
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_push_management);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerCallback();
		// Emptied first so that a repeated resume does not append the same notes again.
		if(pushNotes!=null&&pushNotes.size()>0)
			pushNotes.clear();
		// Unlike the other push screens in this document, this one does not consult
		// session.pushProtocol.
		CameraSessionManager.getInstance().requestLocalPushNotes(deviceUid);
		
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Undoes the registration made in onResume, so each resume installs a newly created
		// callback.
		pushCallbackManager.setmCallback(null);
	}

}
