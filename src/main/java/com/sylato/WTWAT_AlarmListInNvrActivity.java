/*
 * Shows the alarm areas stored on one camera or NVR channel and keeps the list in step with the
 * device's replies. The activity reads a device uid and channel numbers from its intent and finds
 * the matching CameraDevice in DeviceListFragment.CameraList. On resume and on refresh it sends
 * command 8454 through CameraSessionManager. Frames come back through onFrame433 and are forwarded
 * to messageHandler, which decodes 36 byte records into the shared alarmAreas list that the
 * adapter displays. The add button and onConnectEventError open other screens, passing along the
 * device's identity and channel extras.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.ByteUtil;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IOTCProtocol;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.dordenex.NVRIPC.R;
import kankan.wheel.widget.adapters.AlarmAreaCheckAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Of the ParamCallback methods implemented here, only onFrame433 and the three onConnectEvent
 * methods do any work; the other callbacks have empty bodies, so those events are dropped on this
 * screen.
 */
public class WTWAT_AlarmListInNvrActivity extends BaseActivity implements View.OnClickListener,CameraCallbackDispatcher.ParamCallback
{
	private TextView titleText;
	private ImageView backImage;
	private ImageView refreshImage;
	private ImageView addImage;
	private ListView alarmList;
	private RelativeLayout alarmListLayout;
	private LinearLayout noDataLayout;
	private ProgressBar progressBar;
	/**
	 * Created in onCreate and handed to the adapter. It is cleared on resume and on refresh, and
	 * it is filled only inside messageHandler. Any change to it must be followed by
	 * adapter.notifyDataSetChanged() so the list redraws.
	 */
	private List<IOTCProtocol.AlarmBean> alarmAreas;
	/**
	 * Set by onConnectEventStart and onConnectEventEnd to the bean each one receives.
	 */
	IOTCProtocol.AlarmBean selectedArea;
	
	AlarmAreaCheckAdapter adapter;
	/**
	 * Remains null when no entry in CameraList matches the intent's uid, or when no child matches
	 * the channel. Each command send and each button action checks it first.
	 */
	private CameraDevice device = null;
	/**
	 * Both channel fields hold -1 when the intent carries no value for them.
	 */
	private int nvrChannel;
	private int nvrConversionChannel;
	
	
    /**
     * Sent as the "Activity" extra when the add screen is opened.
     */
    private  static String SMART_HOME_ACTIVITY = "WTWAT_SmartHomeListActivity";
    private  ProgressDialog progressDialog;
    
    
    final int initialValue = 0x0; 
    
    /**
     * Must run after initViews and after alarmAreas is created, because it binds an adapter to
     * alarmList and alarmAreas.
     */
    private void readIntentAndLoadDevice()
	{
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		bundle.getString("dev_uuid");
		String dev_uid = bundle.getString("dev_uid");
		
		// A missing nvrChannel gives -1, and a negative value makes the parent device itself the
		// target below.
		nvrChannel = bundle.getInt("nvrChannel", -1);
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
		
        for (CameraDevice d : DeviceListFragment.CameraList)
        {
            if (dev_uid.equalsIgnoreCase(d.uid))
            {
                List<CameraDevice> childlist = d.getChildDevices();
                // Child devices are searched only when the parent has children and a non-negative
                // nvrChannel was passed in.
                if(childlist!=null&&childlist.size()>0 && nvrChannel >=0)
                {
                	for (int i = 0; i< childlist.size();i++)
                	{
                		// The conversion channel takes precedence whenever it is set. For example,
                		// nvrChannel 2 with nvrConversionChannel 5 matches the child on channel 5,
                		// while nvrChannel 2 with -1 matches the child on channel 2.
                		int channel = nvrChannel;
                		if(nvrConversionChannel!=-1 && nvrConversionChannel != channel)
                		{
                			channel = nvrConversionChannel;
                		}
                		if(childlist.get(i).getNvrChannel()==channel)
                		{
                			device = childlist.get(i);
                			break;
                		}
                	}
                }
                else
                	device = d;
                // Only the first uid match is used, and the comparison ignores case. If that
                // parent has children but none is on the wanted channel, device stays null.
                break;
            }
        }
       
       // Replaces the adapter built in onCreate with a new one over the same alarmAreas list, so
       // both adapters show the same data.
       adapter = new AlarmAreaCheckAdapter(getApplicationContext(),this,alarmAreas);
       alarmList.setAdapter(adapter);
       
       
       // The activity title starts as this string and may be changed later by an 8459 reply,
       // depending on the mode that reply reports.
       setTitle(R.string.MyCameraFcammaxmaxproStringMix_ChuanGanQiGuanLi);
		
	}
    /**
     * Looks up every view used later. It must run before any code that reads alarmList,
     * progressBar or the two layouts.
     */
    private void initViews() {
        backImage = (ImageView) findViewById(R.id.back);
        titleText = (TextView) findViewById(R.id.title);
        titleText.setText(getResources().getString(
                R.string.MyCameraFcammaxmaxproStringMix_FangQuGuanLi));
        backImage.setVisibility(View.VISIBLE);
        backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);

        refreshImage = (ImageView) findViewById(R.id.right_image2);
        refreshImage.setImageResource(R.drawable.wtwsrcimage_selector_refresh_img);
        refreshImage.setVisibility(View.VISIBLE);

        addImage = (ImageView) findViewById(R.id.right_image);
        addImage.setImageResource(R.drawable.wtwsrcimage_title_bar_guide_connect_add_press);
        addImage.setVisibility(View.VISIBLE);

       
        // Back is handled through the left_ll container's id, not the back image's id, so onClick
        // must switch on left_ll.
        findViewById(R.id.left_ll).setOnClickListener(this);
        refreshImage.setOnClickListener(this);
        addImage.setOnClickListener(this);
        
        
        alarmList = (ListView)findViewById(R.id.list);
       
        alarmListLayout = (RelativeLayout) findViewById(R.id.alarm_list_rl);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_smart_home_tips);
        
        progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
    }

	public void showRefreshDialog(){
	   // A new dialog is created on each call and assigned to progressDialog. Any earlier one
	   // still showing is dismissed first.
	   if(progressDialog!=null && progressDialog.isShowing())
		   progressDialog.dismiss();
	   progressDialog = new ProgressDialog(WTWAT_AlarmListInNvrActivity.this);
	   progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   progressDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao).toString());
	   progressDialog.setCanceledOnTouchOutside(false);
	   progressDialog.show();
	}
	
	@Override
	public void onClick(View v) {
        switch (v.getId()) {
          case R.id.left_ll:
              finish();
              break;
          // Refresh button. It clears the list and shows the dialog before sending, so the records
          // from the reply build a fresh list.
          case R.id.right_image2:
        	  if(device==null) break;
        	  showRefreshDialog();
        	  alarmAreas.clear();
        	  adapter.notifyDataSetChanged();
        	  IOTCProtocol.CmdBuilder builder = null;
        	  // Builds the same request that onResume sends: arguments 2, 0, 0, 0 and an empty
        	  // payload.
        	  byte[] data = builder.build(2, 0, 0, 0, "".getBytes());
        	  // The request goes to device.uid on nvrChannel, even when a conversion channel was
        	  // used to pick the device.
        	  CameraSessionManager.getInstance().sendCommand(
        			  device.uid,
        			  8454, 
        			  data, 
        			  16, 
        			  nvrChannel);
        	  
        	   break;
          // Add button. It opens WTWAT_AddAlarmAreaNvrActivity with the target device's identity,
          // its credentials and both channel values.
          case R.id.right_image:
        	  if(device==null) break;
        	  Bundle bundle = new Bundle();

  			  Intent intent = new Intent();
  			  bundle.putString("Activity", SMART_HOME_ACTIVITY);// SmartHomeListActivity
  			  bundle.putLong("db_id", device.dbId);
  			  bundle.putString("dev_uuid", device.uuid);// 摄像机UUID
  			  bundle.putString("dev_uid", device.uid);// 设备ID
  			  bundle.putString("view_acc", device.viewAccount);
  			  bundle.putString("view_pwd", device.viewPassword);
  			  bundle.putString("dev_nickName", device.name);
  			  bundle.putInt("camera_channel", device.channel);
  			  bundle.putInt("camera_public", device.isPublic ? 1 : 0);

  		      bundle.putInt("nvrChannel", nvrChannel);
  		      bundle.putInt("nvrConversionChannel", nvrConversionChannel);
  		      intent.putExtras(bundle);
  		      intent.setClass(WTWAT_AlarmListInNvrActivity.this, WTWAT_AddAlarmAreaNvrActivity.class);
  		      startActivity(intent);
        	  break;
          default:
        	 break;
        }
    }
    /**
     * Sets up the views, then an empty list and its adapter, and only then resolves the device,
     * because readIntentAndLoadDevice needs alarmList and alarmAreas to exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_alarm_area_list);
		initViews();
		
        alarmAreas = new ArrayList<IOTCProtocol.AlarmBean>();
        alarmAreas.clear();
        adapter = new AlarmAreaCheckAdapter(WTWAT_AlarmListInNvrActivity.this,WTWAT_AlarmListInNvrActivity.this,alarmAreas);
        alarmList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        
        readIntentAndLoadDevice();
    }
    
    
    
    /**
     * Dismisses any dialog that is still showing before teardown, so its window is not left
     * attached to an activity that has finished.
     */
    @Override
	protected void onDestroy() {
    	if(progressDialog!=null && progressDialog.isShowing())
    		progressDialog.dismiss();
    	super.onDestroy();
    	Log.i("IOTCamera", "public>>>>>>>>>>>>>onDestroy");
    	// Clearing device makes any delayed request posted by onResume send nothing if it runs
    	// after this point.
    	if(device!=null)
    	{
    		device = null;
    	}
	}
	/**
	 * Setting messageHandler to null makes onFrame433 drop any frames that arrive after Back is
	 * pressed.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
        	messageHandler = null;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
    
    @Override
	protected void onResume() {
    	// Registers this activity as the callback target each time it comes to the front, so the
    	// reply frames reach onFrame433.
    	CameraSessionManager.getInstance().notifyEvent(this);
    	
    	// The list is emptied on every resume, so returning from the add or edit screen reloads
    	// every area from the device.
    	alarmAreas.clear();
    	adapter.notifyDataSetChanged();
    	// request the alarm area list shortly after the screen is shown
    	messageHandler.postDelayed(new Runnable() {
			public void run() {
				// device is checked when the task runs, not when it is posted, because it may be
				// cleared in the meantime.
				if(device!=null)
				{
					IOTCProtocol.CmdBuilder builder = null;
		         	 byte[] data = builder.build(2, 0, 0, 0, "".getBytes());
		         	 CameraSessionManager.getInstance().sendCommand(
		         			 device.uid,
		         			 8454, 
		         			 data, 
		         			 16, 
		         			 nvrChannel);
				}
		      }
			}, 500);
         	 // The dialog is shown at once and stays up until a reply closes it. That happens on
         	 // an 8455 reply with EditCmd 2 or 6 and EndFlag 1, or on an 8451 reply with EditCmd 2
         	 // and EndFlag 1.
         	 showRefreshDialog();
         	 super.onResume();
    }
   

	/**
	 * Runs on the main thread, where the field is initialised, so UI changes here are allowed. It
	 * reads the data, EditCmd, AllCounts and EndFlag values that onFrame433 packs into the
	 * message.
	 */
	private Handler messageHandler = new Handler() 
    {
        public void handleMessage(Message msg)
        {
            Bundle data = msg.getData();
            String devName = data.getString("requestDevice");
            byte[] payload = data.getByteArray("data");
            int EditCmd = data.getInt("EditCmd");
            int AllCounts = data.getInt("AllCounts");
            int EndFlag = data.getInt("EndFlag");
            
            // A message with no payload returns early, which also skips the list and no-data
            // visibility update below.
            if (payload == null)
            {
                AppLog.logVerbose("R","-WTWAT_AlarmAreaListActivity-"+"▉▉▉███████▉▉▉███████get data var4 is null");
                return;
            }
            switch (msg.what)
            {
                case 8455:
                	 // EditCmd 0, 1, 4 and 5 only trigger a redraw on the end frame. EditCmd 2, 3
                	 // and 6 carry records that are added to the list.
                	 switch(EditCmd)
    		       	 {
    		   		 	case 0:
	    		   		{
	    		   			if(EndFlag==1)
	    		   			{
	    		   				adapter.notifyDataSetChanged();
	    		   			}
	    		   			
	    		   			break;
	    		   		 }
    		   		 	case 1:
    		   		 	{
    		   		 		if(EndFlag == 1)
    		   		 		{
    		   		 			adapter.notifyDataSetChanged();
    		   		 		}
    		   		 		break;
    		   		 	}
    		   		 	case 2:
    		   		 	{
    		   		 		// EditCmd 2 carries batches of records. Every frame that is not the
    		   		 		// end frame is parsed, and the end frame closes the dialog.
    		   		 		if(EndFlag == 1)
	    		   			{
    		   		 			if(progressDialog.isShowing())
	    		   			     progressDialog.cancel();
	    		   		 		progressBar.setVisibility(View.GONE);
	    		   		 		adapter.notifyDataSetChanged();
	    		   			}
    		   		 		else
    		   		 		{
    		   		 			try
							{
								AppLog.logVerbose("R","AlarmAreaData.getName() = " + (new String(payload, "UTF-8") ) );
							} catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
    		   		 			
    		   		 			// each alarm area record is 36 bytes long
    		   		 			for(int i = 0;i<AllCounts && (i+1)*36<=payload.length;i++)
    		   		 			{
    		   		 				// Each pass copies record i from offset i*36. The loop stops
    		   		 				// at AllCounts or at the last whole record. For example, with
    		   		 				// AllCounts 3 and a 100 byte payload, only the records at
    		   		 				// offsets 0 and 36 are read, because 3*36 is 108, which
    		   		 				// exceeds 100.
    		   		 				byte []AlarmBeanData = new byte[36];
    		   		 				System.arraycopy(payload, i*36+0, AlarmBeanData, 0, 36);
    		   		 				IOTCProtocol.AlarmBean bean = new IOTCProtocol.AlarmBean(AlarmBeanData);
    		   		 				
    		   		 				try
    							{
    								AppLog.logVerbose("R","AlarmAreaData.getName() = " + (new String(bean.getName(), "UTF-8") ) );
    							} catch (UnsupportedEncodingException e)
    							{
    								e.printStackTrace();
    							}
    		   		 				
    		   		 				alarmAreas.add(bean);
    		   		 				
    		   		 			}
    		   		 			adapter.notifyDataSetChanged();
    		   		 			progressBar.setVisibility(View.GONE);
    		   		 		}
    		   			    
    		   			
    		   			break;
    		   		 	}
    		   		 	case 3:
    		   		 	{
    		   		 		// EditCmd 3 carries a single record at offset 0, and a payload shorter
    		   		 		// than 36 bytes is ignored. Unlike EditCmd 2 and 6, it never closes
    		   		 		// the dialog.
    		   		 		if(EndFlag == 1)
	    		   			{
	    		   				adapter.notifyDataSetChanged();
	    		   			}
    		   		 		else if(payload.length >= 36)
    		   		 		{
    		   		 			byte AlarmBeanData[] = new byte[36];
    		   		 			System.arraycopy(payload, 0, AlarmBeanData, 0, 36);
    		   		 			
    		   		 			IOTCProtocol.AlarmBean bean = new IOTCProtocol.AlarmBean(AlarmBeanData);
    		   		 			
    		   		 			try
							{
								AppLog.logVerbose("R","AlarmAreaData.getName() = " + (new String(bean.getName(), "UTF-8") ) );
							} catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
    		   		 			
    		   		 			alarmAreas.add(bean);
    		   		 			adapter.notifyDataSetChanged();
    		   		 			progressBar.setVisibility(View.GONE);
    		   		 		}
    		   			    
    		   			break;
    		   		 	}
    		   		 	case 4:
    		   		 	{
    		   		 		if(EndFlag == 1)
	    		   			{
	    		   				adapter.notifyDataSetChanged();
	    		   			}
	    		   			
	    		   			break;
    		   		 	}
    		   		 	case 5:
    		   		 	{
    		   		 		if(EndFlag == 1)
	    		   			{
	    		   				adapter.notifyDataSetChanged();
	    		   			}
	    		   			
	    		   			break;
    		   		 	}
    		   		 	case 6:
    		   		 	{
    		   		 		// EditCmd 6 parses a record just as EditCmd 3 does, but its end frame
    		   		 		// also closes the refresh dialog.
    		   		 		if(EndFlag == 1)
    		   		 		{
    		   		 			if(progressDialog.isShowing())
	    		   			    progressDialog.cancel();
    		   		 			adapter.notifyDataSetChanged();
    		   		 		}
    		   		 		else if(payload.length >= 36)
    		   		 		{
    		   		 			byte AlarmBeanData[] = new byte[36];
    		   		 			System.arraycopy(payload, 0, AlarmBeanData, 0, 36);
    		   		 			
    		   		 			IOTCProtocol.AlarmBean bean = new IOTCProtocol.AlarmBean(AlarmBeanData);
    		   		 			
    		   		 			try
							{
								AppLog.logVerbose("R","AlarmAreaData.getName() = " + (new String(bean.getName(), "UTF-8") ) );
							} catch (UnsupportedEncodingException e)
							{
								e.printStackTrace();
							}
    		   		 			
    		   		 			alarmAreas.add(bean);
    		   		 			adapter.notifyDataSetChanged();
    		   		 			progressBar.setVisibility(View.GONE);
    		   		 		}
    		   		 		break;
    		   		 	}
    		   		 	default:
    		   		 	 break;
    		      	 }
    		   		
    		       	
    		       	
    		       	// After every 8455 message, the list is shown when it has at least one area,
    		       	// and the no-data tips are shown otherwise.
    		       	if(alarmAreas.size()>0)
    		   			{
    		   				noDataLayout.setVisibility(View.GONE);
    		   				alarmListLayout.setVisibility(View.VISIBLE);
    		   			}
    		   			else
    		   			{
    		   				noDataLayout.setVisibility(View.VISIBLE);
    		   				alarmListLayout.setVisibility(View.GONE);
    		   			}
                	break;
                case 8451:
                {
                	// Only an end frame with EditCmd 2 has any effect: it hides the progress bar,
                	// logs the int at offset 0 and closes the dialog.
                	if(EditCmd == 2 && EndFlag == 1)
    		   		{
                		progressBar.setVisibility(View.GONE);
            			AppLog.logVerbose("R","alarm get   cmd operation resrut = \t" + ByteUtil.bytesToInt(payload, 0));
            			if(progressDialog.isShowing())
            				progressDialog.cancel();
    		   		}
    		   		break;
                }
                case 8459:
                {
                	// the arming mode is read from offset 24 of a 28 byte reply
                	if(payload.length == 28)
                	{
                		// Reads the int at offset 24. A value of 3, 4 or 5 each sets its own title
                		// string, and any other value leaves the title as it is.
                		int mode = ByteUtil.bytesToInt(payload, 24);
                		if(mode == 3)
                		{
                			setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiBuFang);
                		}
                		else if(mode == 4)
                		{
                			setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiCheFang);
                		}
                		else if(mode == 5)
                		{
                			setTitle(R.string.MyCameraFcammaxmaxproStringMix_BuFangSheZhiJuBu);
                		}
                	}
		       	     break;
                }
                case 8460:
                {
                	new IOTCProtocol.NvrAlarmResp(payload);
                	break;
                }
                default:
                    break;
            }
            // Calls the base Handler after the switch; every message that gets past the null
            // payload check reaches this call.
            super.handleMessage(msg);
        }
    };
    
    private Runnable failedRunnable = new Runnable()
    {
    	public void run()
    	{
    		MessageUtil.showToastText(WTWAT_AlarmListInNvrActivity.this, "failed");
    		if(progressDialog.isShowing())
    		{
    			progressDialog.dismiss();
    		}
    	}
    };


	@Override
	public void onCameraAdvanceInfo(String devName, String argString,
			String wifiName, int status, int mechineType, int motorType,
			int pirSenroy, int flip, int model, int wireType,
			int light_flags, int isopenpush, int defense, int timesmartPlug,
			int timeSyncWarn, int videoQuatily, int hav_wifi, int recordType,
			int recordTime, int av_channel, int net_type, int battery,
			int action, int borrow, int borrow_state, int emailOK,
			int schedule, int isUpdate, int reserved, byte[] blockRecord, String func_str,
			String center_alarm1, String center_alarm2, String center_alarm3,
			String func_str1, int encryptionLevel) {
		
	}


	@Override
	public void onToggleI(boolean bool) {
		
	}


	@Override
	public void onToggleO(boolean bool) {
		
	}


	@Override
	public void onToggleM0(boolean bool) {
		
	}


	@Override
	public void onFrame433(String shortUUID, byte[] data, int what, int EditCmd,
			int AllCounts, int index, int EndFlag, int MaxPkg, int size) {
		
		// A null handler, as set by the Back key, drops the frame.
		if(messageHandler!=null)
		{
			// Forwards only data, EditCmd, AllCounts, EndFlag and the message code. The shortUUID,
			// index, MaxPkg and size values are not passed on to the handler.
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			bundle.putInt("EditCmd", EditCmd);
			bundle.putInt("AllCounts", AllCounts);
			bundle.putInt("EndFlag", EndFlag);
			Message msg = new Message();
			msg.what = what;
			msg.setData(bundle);
			// sendMessage queues the frame, so the frames are handled one at a time, in the order
			// they arrive.
			messageHandler.sendMessage(msg);
		}
		
	}


	@Override
	public void onPushEvent(String devName, byte[] data, int type, int cmd,
			int count, int index, int total, int size, int flag) {
		
	}


	@Override
	public void onResultA0(String devName, int result, int val) {
		
	}


	@Override
	public void onResultB0(String devName, int result, int val) {
		
	}


	@Override
	public void onDataB1(String devName, byte[] data, int size) {
		
	}


	@Override
	public void onDataK0Bytes(String devName, byte[] data, int size) {
		
	}


	@Override
	public void onResultD(String devName, int result, int val) {
		
	}


	@Override
	public void onResultG1(String devName, int result, int size) {
		
	}


	@Override
	public void onResultH(String devName, int result, int val) {
		
	}


	@Override
	public void onResultH0(String shortUUID, int result, int val) {
		
	}


	@Override
	public void onResultK(String devName, int result, int size) {
		
	}


	@Override
	public void onResultO(String devName, int result, int val) {
		
	}


	@Override
	public void onResultO0(String shortUUID, int result, int val) {
		
	}


	@Override
	public void onResultP0(String devName, int result, int val) {
		
	}


	@Override
	public void onResultQ(String devName, int result, int val) {
		
	}


	@Override
	public void onResultS(String devName, int result, int val) {
		
	}


	@Override
	public void onResultU(String shortUUID, int result, int val) {
		
	}


	@Override
	public void onResultV(String devName, int result, int size) {
		
	}


	@Override
	public void onResultX0(String shortUUID, int result, int val) {
		
	}


	@Override
	public void onResultLowerO0(String shortUUID, int result, int val) {
		
	}


	@Override
	public void onDataK0(DeviceStatus status) {
		
	}


	@Override
	public void onDataL(String devName, NvrUpdateInfo info) {
		
	}


	@Override
	public void onDataL0(String devName, String name, String value,
			String extra1, String extra2, String extra3, String extra4, byte[] data) {
		
	}


	@Override
	public void onCameraCapability(String shortUUID, String modelName,
			String otherName, int abiIndex, int mic, int ptzCamera,
			int infdet, int speaker, int light, int motor, int gSensor,
			int bluetooth, int pir, int pa, int upgradeOnline, int avNum,
			int push, int record, int sdCard, int tfCard, int gpio,
			int battery, int zoom, int multiStream, int audioCommunicat,
			int bypassServer, int rfCcontroller, int vOxElectron, int relay,
			int reserved) {
		
	}


	@Override
	public void onRecordData(String devName, byte[] pushMsg, int len, int report, int logType, int pageIndex, int taskId, int nCMDIndex, int frameIndex, int frameTotalCount) {
	}


	@Override
	public void onConnectEventStart(IOTCProtocol.AlarmBean alarmBean) {
		// Stores the bean passed in; the start and end callbacks both overwrite the same field.
		selectedArea = alarmBean;
	}


	@Override
	public void onConnectEventEnd(IOTCProtocol.AlarmBean alarmBean) {
		selectedArea = alarmBean;
	}


	/**
	 * Opens WTWAT_EditAlarmAreaNvrActivity for the given area. It reads device fields without a
	 * null check, so it assumes a device was resolved.
	 */
	@Override
	public void onConnectEventError(IOTCProtocol.AlarmBean alarmBean) {
		Bundle bundle = new Bundle();

			Intent intent = new Intent();
			
			bundle.putString("Activity", "WTWAT_AlarmAreaListActivity");
			bundle.putLong("db_id", device.dbId);
			bundle.putString("dev_uuid", device.uuid);// 摄像机UUID
			bundle.putString("dev_uid", device.uid);// 设备ID
			bundle.putString("view_acc", device.viewAccount);
			bundle.putString("view_pwd", device.viewPassword);
			bundle.putString("dev_nickName", device.name);
			bundle.putInt("camera_channel", device.channel);
			bundle.putInt("camera_public", device.isPublic ? 1 : 0);
	
		    bundle.putInt("nvrChannel", nvrChannel);
		    
		    // The whole bean travels as a Serializable extra, so the edit screen gets a copy
		    // rather than the list's own instance.
		    bundle.putSerializable("AlarmBean", alarmBean);
			
			intent.putExtras(bundle);
			intent.setClass(this, WTWAT_EditAlarmAreaNvrActivity.class);
			startActivity(intent);
	}
}
