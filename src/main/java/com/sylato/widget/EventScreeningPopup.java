/*
 * Shows a full-screen filter popup for event searches and sends the chosen filter to a Handler.
 * The user picks a start and end time on a wheel picker, one event type, one data source (NVR file
 * or NVR SD card) and, if allowed, a device. The constructor builds all views through initViews,
 * and toggle shows or hides the popup. submitSearch checks the inputs and posts message 1001 with
 * a Bundle of times, type and origin. showDeleteStatus first checks an SD card state array, and
 * from it the user can start a storage format; the popup hears the format result back through its
 * ParamCallback method onResultX0.
 */
package com.sylato.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tutk.IOTC.CameraSessionManager;
import com.sylato.WTWAT_EventDeviceShowUpActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.CameraCallbackDispatcher.ParamCallback;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.DateUtil2;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.Calendar;
import java.util.List;

/**
 * Acts as the popup itself, the click and check listener for its own views, and a ParamCallback so
 * it can get the storage format result.
 */
public class EventScreeningPopup extends PopupWindow implements OnClickListener, OnCheckedChangeListener, ParamCallback{

	private View contentView;
	private Context context;
	private PopupWindow deleteDialog;
	private CheckBox allEventCheck;
	private CheckBox dayEventCheck;
	private CheckBox motionEventCheck;
	private CheckBox alarmEventCheck;
	private ListView deviceList;
	private ScrollView searchScroll;
	private EditText startTimeEdit;
	private EditText endTimeEdit;
	private Handler resultHandler;
	/**
	 * The event type given to the constructor, in the same codes that submitSearch sends, so
	 * reopening restores the boxes through checkEventType.
	 */
	private int selectedEventType = -1;
	/**
	 * Row index of the device last tapped, or -1 before any tap; the row click handler uses it as
	 * a child index into the list to uncheck the old row.
	 */
	private int selectedDeviceIndex = -1;
	private List<CameraDevice> devices;
	private ScreeningDeviceAdapter deviceAdapter;
	LayoutInflater inflater;
	private LinearLayout deviceListLayout;
	private LinearLayout searchLayout;

	private PopupWindow wheelPopup;
	private kankan.wheel.widget.timewheeltools.DateWheelView timeWheel;
	private Button albumButton;
	private Button wheelCancelButton;
	View wheelLayout;

	/**
	 * Uid of the last tapped device; the format request and the control call after a format use
	 * it.
	 */
	public String deviceUid;
	/**
	 * Value computed by submitSearch just before sending; it is 255 for all events, otherwise 1, 2
	 * or 4 depending on the box and the source.
	 */
	private int eventType = -1;// 打开详细筛选 默认选择所有事件 类型：255
	private int eventOrigin = -1;//事件来源:1--平台，2--设备SD卡
	/**
	 * When false, the device list is hidden and submitSearch skips the check for an empty device
	 * list.
	 */
	private boolean deviceSelectable = true;//设置是否可以选择设备
	private CheckBox nvrFileCheck;//NVR文件事件
	private CheckBox nvrSdCheck;//NVR上的SD卡事件
	/**
	 * Source code given to the constructor, either SOURCE_NVR_FILE or SOURCE_SD_CARD;
	 * checkEventType reads this field, not the boxes as they are now.
	 */
	private int dataSource = -1;
	/**
	 * 0XFF is 255, the literal that submitSearch sends for the all-events box.
	 */
	public static final int EVENT_ALL = 0XFF;		//所有事件
	public static final int EVENT_NONE = 0X00;
	public static final int SOURCE_NVR_FILE = 1;		//NVR文件
	public static final int SOURCE_SD_CARD = 2;		//NVR上的SD卡数据
	public static final int EVENT_DAY = 0X01;
	public static final int EVENT_MOTION = 0X02;
	public static final int MAX_SD_ERROR_CODE = 0x05;

	private View divider;

	/**
	 * The caller supplies an Activity because the code later casts context to Activity for the
	 * wheel's ScreenInfo and for runOnUiThread. Times are epoch milliseconds, and values under
	 * 1000 count as unset in initViews.
	 */
	public EventScreeningPopup(Activity context, View anchor,Handler handler,long startTime,long endTime,int eventType,int dataOrigin) {
		
		// With a null context the popup is left without content or views, so none of its other
		// methods can be used.
		if(context == null)
			return;
		// These values are stored before initViews runs because initViews reads them to fill in
		// the time fields and the boxes.
		this.selectedEventType = eventType;
		this.dataSource = dataOrigin;
		this.startTime = startTime;
		this.endTime = endTime;
		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(
				R.layout.wtwlayout_popup_screening_event, null);
		this.context = context;
		this.anchorView = anchor;
		this.resultHandler = handler;
		// Seeds the wheel fields with the current time; onClick overwrites them from startTime or
		// endTime before each picker opens.
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		setContentView(contentView);
		// The popup fills the whole screen, and the 0x66000000 background draws a translucent
		// black over the window behind it.
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(false);
		update();
		ColorDrawable cd = new ColorDrawable(0x66000000);
		
		setBackgroundDrawable(cd);
		setAnimationStyle(R.style.AnimationPopEvent);
		initViews();
		// Consumes ACTION_OUTSIDE touches, so touching outside does not dismiss the popup; only
		// cancel or toggle closes it.
		setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Second step of the format flow: the positive button asks CameraSessionManager to format
	 * storage on deviceUid. The outcome comes back later through onResultX0, not here.
	 */
	private void showDeleteConfirm() {
		new AlertDialog.Builder(context)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(context.getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
		.setMessage(context.getText(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaMingLingJiangYQCSDCardNSYSJJX))
		.setPositiveButton(context.getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				CameraSessionManager.getInstance().formatStorage(deviceUid, 0);
			}
		})
		.setNegativeButton(context.getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
		
	}

	int year;
	int month;
	int day;
	int hour;
	int minute;
	long startTime;
	long endTime;
	View anchorView;

	/**
	 * Wires every view in the layout and loads the starting state. It must run after contentView
	 * is inflated and after startTime, endTime, dataSource and selectedEventType are set, which
	 * the constructor ensures.
	 */
	private void initViews() {
		EventScreeningPopup.this.startTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_starttime);
		divider = contentView.findViewById(R.id.sd_nvr_divider);
		startTimeEdit.setOnClickListener(this);
		
		//如果开始结束时间为空，就设置时间
		if(endTime<1000){
			endTime = System.currentTimeMillis();
		}
		
		if(startTime<1000){
			startTime = System.currentTimeMillis() - (60*60*1000);
		}
		
		
		// The fields hold "yyyy-MM-dd HH:mm" text. submitSearch compares that text and parses it
		// back with the same pattern, so all three places must keep one pattern.
		String ets = DateUtil2.formatWithPattern(endTime,"yyyy-MM-dd HH:mm");
		String sts = DateUtil2.formatWithPattern(startTime,"yyyy-MM-dd HH:mm");
		

		EventScreeningPopup.this.startTimeEdit.setText(sts);
		
		
		

		endTimeEdit = (EditText) contentView
				.findViewById(R.id.et_screening_endtime);
		endTimeEdit.setOnClickListener(this);
		endTimeEdit.setText(ets);
		deviceList = (ListView) contentView
				.findViewById(R.id.lv_screening_device);
		// The adapter keeps the static camera list from DeviceListFragment as its data, so rows
		// follow whatever that shared list holds.
		devices = DeviceListFragment.cameraList;
		deviceAdapter = new ScreeningDeviceAdapter(devices);
		deviceList.setAdapter(deviceAdapter);
		// Gives the list a fixed height equal to all its rows, so it lays out fully inside the
		// outer scroll view instead of scrolling on its own.
		adjustListHeight(deviceList);
		allEventCheck = (CheckBox) contentView
				.findViewById(R.id.ck_all_event);
		dayEventCheck = (CheckBox) contentView
				.findViewById(R.id.ck_day_event);
		motionEventCheck = (CheckBox) contentView
				.findViewById(R.id.ck_motion_event);
		alarmEventCheck = (CheckBox) contentView.findViewById(R.id.io_alarm_event);
		// All events starts checked, and the listener is attached after that, so this first check
		// fires no handler; checkEventType below may change the choice.
		allEventCheck.setChecked(true);
		allEventCheck.setOnCheckedChangeListener(this);
		dayEventCheck.setOnCheckedChangeListener(this);
		motionEventCheck.setOnCheckedChangeListener(this);
		alarmEventCheck.setOnCheckedChangeListener(this);
		
		contentView.findViewById(R.id.tv_cancel)
				.setOnClickListener(EventScreeningPopup.this);
		contentView.findViewById(R.id.tv_confirm)
				.setOnClickListener(EventScreeningPopup.this);
		deviceListLayout = (LinearLayout)contentView.findViewById(R.id.ll_device_list);
		searchScroll = (ScrollView)contentView.findViewById(R.id.sc_event_search);
		searchLayout = (LinearLayout)contentView.findViewById(R.id.ll_event_search);
		//NVR文件事件
		nvrFileCheck = (CheckBox)contentView.findViewById(R.id.nvr_file_checkbox);
		//NVR上的SD卡事件
		nvrSdCheck = (CheckBox)contentView.findViewById(R.id.nvr_sd_card_checkbox);
		
		// The NVR file source starts checked before its listener is attached, so the SD box is
		// untouched here; checkDataSource below can switch to SD through the listener.
		nvrFileCheck.setChecked(true);
		
		nvrFileCheck.setOnCheckedChangeListener(this);
		nvrSdCheck.setOnCheckedChangeListener(this);

		// Closes the wheel picker along with the main popup, so the picker is not left on screen
		// over the activity.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (wheelPopup != null && wheelPopup.isShowing()) {
					wheelPopup.dismiss();
				}

			}
		});
		// The source is applied before the event type, and both run after the listeners are set,
		// so the exclusive-box rules in onCheckedChanged take effect.
		checkDataSource(dataSource);
		checkEventType(selectedEventType);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x66000000)); 

	}
	
	
	/**
	 * Posts the scroll so it runs after the pending layout pass, when the measured heights are
	 * real. For example, inner 1200 px and scroll 800 px gives an offset of 400; a shorter inner
	 * view clamps to 0. new Handler() binds to the calling thread's Looper, so this must be called
	 * from a Looper thread such as the UI thread.
	 */
	public static void scrollToBottom(final View scroll, final View inner) {  
        Handler mHandler = new Handler();  
        mHandler.post(new Runnable() {  
            @Override  
            public void run() {  
                if (scroll == null || inner == null) {  
                    return;  
                }  
                int offset = inner.getMeasuredHeight() - scroll.getHeight();  
                if (offset < 0) {  
                    offset = 0;  
                }  
                scroll.scrollTo(0, offset);  
            }  
        });  
    }  
	
	
	/**
	 * Turns a stored event code back into a checked box; the mapping depends on the source because
	 * submitSearch encodes boxes per source. With the file source, the alarm box was sent as 1, so
	 * EVENT_DAY checks the alarm box. With the SD source, motion was sent as 1 and alarm as 4.
	 * Unknown codes, or a source other than 1 or 2, leave the boxes as they are.
	 */
	public void checkEventType(int eventType){
		if(dataSource==SOURCE_NVR_FILE){
			switch(eventType){
			case EVENT_ALL:
				allEventCheck.setChecked(true);
				break;
			case EVENT_DAY:
				alarmEventCheck.setChecked(true);
				break;
			case EVENT_MOTION:
				motionEventCheck.setChecked(true);
				break;
			}
		}else if(dataSource==SOURCE_SD_CARD){
			switch(eventType){
			case EVENT_ALL:
				allEventCheck.setChecked(true);
				break;
			case EVENT_DAY:
				motionEventCheck.setChecked(true);
				break;
			case 0x04:
				alarmEventCheck.setChecked(true);
				break;
			}
		}
		
	}
	
	
	/**
	 * Before showing, re-reads the shared camera list and asks the adapter to redraw, then shows
	 * the popup under the anchor with no offset.
	 */
	public void toggle(View anchor){
		if (!isShowing()) {
			devices = DeviceListFragment.cameraList;
			deviceAdapter.notifyDataSetChanged();
			showAsDropDown(anchor,0,0);
		} else {
			dismiss();
		}
	}
	
	
	
	/**
	 * Callbacks with empty bodies ignore their events; of the callbacks shown, only onResultX0
	 * does anything.
	 */
	@Override
	public void onResultO(String uid, int mOldResult, int result) {
		
	}


	
	/**
	 * Reads states by index 2 to 6, so the array needs at least seven entries. The first index
	 * above 0, checked in the order 2, 3, 4, 5, 6, picks the dialog layout, and the method returns
	 * after showing it. If none is positive, it goes straight to submitSearch. For example,
	 * states[2]=0 and states[3]=1 shows only the write-error text with one confirm button.
	 */
	@SuppressWarnings("deprecation")
	public void showDeleteStatus(final int[] states,View parent){
		

		View diaLog=LayoutInflater.from(context).inflate(R.layout.wtwlayout_dialog_device_del_sd, null);
 	   deleteDialog = new PopupWindow(diaLog,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
 	        
 	        TextView title = (TextView)diaLog.findViewById(R.id.text_title);
 	        TextView content=(TextView)diaLog.findViewById(R.id.comfirm_del_device_content);
 	        TextView content2 = (TextView)diaLog.findViewById(R.id.comfirm_del_device_content2);
 	        TextView content3 = (TextView) diaLog.findViewById(R.id.comfirm_del_device_content3);
 	        TextView content4 = (TextView) diaLog.findViewById(R.id.comfirm_del_device_content4);
 	        TextView sdComfirm = (TextView) diaLog.findViewById(R.id.sd_comfirm);
 	        ImageView separator = (ImageView) diaLog.findViewById(R.id.separator);
 	        TextView cancel=(TextView)diaLog.findViewById(R.id.comfirm_del_device_cancel);
 	        TextView comfirm=(TextView)diaLog.findViewById(R.id.comfirm_del_device_comfirm);
 	        cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					
				}
			});
 	        
 	        comfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A shared flag blocks a second format request while one is in progress and
					// shows a formatting toast instead.
					if(DeviceListFragment.isFormatting){
						MessageUtil.showShortToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
						return;
					}
					showDeleteConfirm();
					deleteDialog.dismiss();
				}
			});
 	        
 	       // Shared by the single-button layouts: it starts the search only when states[6] is
 	       // positive, whichever layout is showing; otherwise it just closes the dialog.
 	       sdComfirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(states[6]>0)
						//拿到sd卡信息就开始查询记录
						submitSearch();
					deleteDialog.dismiss();
				}
			});
 	        
 	       diaLog.findViewById(R.id.tran_iv).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					
				}
			});
 	       
 	       // The first outside touch only swaps in a second interceptor, so the dialog closes on
 	       // the next outside touch, not the first. Returning false lets the touch go on as
 	       // normal.
 	       deleteDialog.setTouchInterceptor(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					deleteDialog.setTouchInterceptor(new OnTouchListener() {

						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
								deleteDialog.dismiss();
							}
							return false;
						}
					});
				}
				return false;
			}
		});
 	       
 	       
 	       deleteDialog.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.wtwsrcimage_tran));
 	       
 	       //判断哪种状态，然后显示相应的信息
 	       if(states[2]>0){
 	    	    content3.setVisibility(View.VISIBLE);
 	    	    content4.setVisibility(View.VISIBLE) ;
 	    	   	cancel.setVisibility(View.VISIBLE);
 	    	    comfirm.setVisibility(View.VISIBLE);
 	    	    separator.setVisibility(View.VISIBLE);
 	    	   sdComfirm.setVisibility(View.GONE);
 	    	    deleteDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
 	    	   return;
 	       }
 	      if(states[3]>0){//写错误
 	    	  	content2.setVisibility(View.GONE);
 	    	   	title.setVisibility(View.GONE);
 	    	    content3.setVisibility(View.GONE);
 	    	    content4.setVisibility(View.GONE) ;
 	    	   	cancel.setVisibility(View.GONE);
 	    	    comfirm.setVisibility(View.GONE);
 	    	    separator.setVisibility(View.GONE);
 	    	    sdComfirm.setVisibility(View.VISIBLE);
 	    	   content.setVisibility(View.VISIBLE);
 	    	    content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaXieCuoWu);
 	    	   deleteDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
 	    	   return;
 	      }
 	      
 	    if(states[4]>0){//读错误
 	    	  	content2.setVisibility(View.GONE);
 	    	   	title.setVisibility(View.GONE);
 	    	    content3.setVisibility(View.GONE);
 	    	    content4.setVisibility(View.GONE) ;
 	    	   	cancel.setVisibility(View.GONE);
 	    	    comfirm.setVisibility(View.GONE);
 	    	    separator.setVisibility(View.GONE);
 	    	    sdComfirm.setVisibility(View.VISIBLE);
 	    	   content.setVisibility(View.VISIBLE);
 	    	    content.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaDuCuoWu);
 	    	   deleteDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
 	    	   return;
 	      }
 	     
 	    // Unlike the other single-button cases, this one keeps the title and the second content
 	    // line and gives them their own text.
 	    if(states[5]>0){//SD卡损坏
 	    	   	content3.setVisibility(View.GONE);
 	    	    content4.setVisibility(View.GONE) ;
 	    	   	cancel.setVisibility(View.GONE);
 	    	    comfirm.setVisibility(View.GONE);
 	    	    separator.setVisibility(View.GONE);
 	    	    sdComfirm.setVisibility(View.VISIBLE);
 	    	    title.setText(R.string.MyCameraFcammaxmaxproStringMix_SDKaSunHuai);
 	    	   content.setText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiJianCeDaoSDKYSHWFLXJ);
 	    	   content2.setText(R.string.MyCameraFcammaxmaxproStringMix_BoFangQingZiXiJianC);
 	    	   deleteDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
 	    	   return;
 	      }
 	      
 	     if(states[6]>0){
 	    	 content2.setVisibility(View.GONE);
 	    	   	title.setVisibility(View.GONE);
 	    	    content3.setVisibility(View.GONE);
 	    	    content4.setVisibility(View.GONE) ;
 	    	   	cancel.setVisibility(View.GONE);
 	    	    comfirm.setVisibility(View.GONE);
 	    	    separator.setVisibility(View.GONE);
 	    	    sdComfirm.setVisibility(View.VISIBLE);
 	    	   content.setVisibility(View.VISIBLE);
 	    	    content.setText( R.string.MyCameraFcammaxmaxproStringMix_KuaiManLeDangQianZhuangTWFGLX);
 	    	   deleteDialog.showAtLocation(parent, Gravity.CENTER, 0, 0);
 	    	  
 	    	   return;
 	      }
 	      
			submitSearch();
	}

	
	@Override
	public void onResultO0(String uid, int mOldResult, final int result) {
		
	}



	@Override
	public void onToggleI(boolean enabled) {
		
	}



	@Override
	public void onToggleM0(boolean enabled) {
		
	}



	/**
	 * Keeps the four event boxes mutually exclusive, and the two source boxes too. Checking one
	 * unchecks the others, which calls back here with false and changes nothing more. Unchecking
	 * the only checked box leaves none checked, and submitSearch catches that with a toast.
	 * Setting the tapped box to the value it already has fires no further callback.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_all_event:
			if (isChecked) {
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				alarmEventCheck.setChecked(false);
			}
			allEventCheck.setChecked(isChecked);
			break;
		case R.id.ck_day_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
				alarmEventCheck.setChecked(false);
			}
			dayEventCheck.setChecked(isChecked);
			break;
		case R.id.ck_motion_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				alarmEventCheck.setChecked(false);
			}
			motionEventCheck.setChecked(isChecked);
			break;
		case R.id.io_alarm_event:
			if (isChecked) {
				allEventCheck.setChecked(false);
				dayEventCheck.setChecked(false);
				motionEventCheck.setChecked(false);
			}
			alarmEventCheck.setChecked(isChecked);
			break;
		case R.id.nvr_file_checkbox:
			if(isChecked){
				nvrSdCheck.setChecked(false);
			}
			nvrFileCheck.setChecked(isChecked);
			break;
		case R.id.nvr_sd_card_checkbox:
			if(isChecked){
				nvrFileCheck.setChecked(false);
			}
			nvrSdCheck.setChecked(isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tap inflates a new picker layout and builds a new PopupWindow and wheel, seeded
		// from the stored startTime, so the picker opens at the last confirmed time.
		case R.id.et_screening_starttime:
			wheelLayout = inflater.inflate(
					R.layout.wtwlayout_choose_dialog, null);
			initWheelPopup();
			kankan.wheel.widget.timewheeltools.ScreenInfo dwObject = new kankan.wheel.widget.timewheeltools.ScreenInfo(
					(Activity) context);
			timeWheel = new kankan.wheel.widget.timewheeltools.DateWheelView(wheelLayout, 0);
			timeWheel.screenheight = dwObject.getHeight();
			Calendar tempCalendar = Calendar.getInstance();
			tempCalendar.setTimeInMillis(startTime);
			
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH);
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
			hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
			minute = tempCalendar.get(Calendar.MINUTE);
			timeWheel.initDateTimePicker(year, month, day, hour, minute);

			if (wheelPopup != null) {
				wheelPopup.showAtLocation(anchorView,
						Gravity.CENTER, 0, 0);
			}

			// The buttons must be bound after initWheelPopup, because that method is what sets
			// albumButton and wheelCancelButton for this layout.
			bindWheelButtons((EditText) v);
			// Runs as soon as the picker opens, so it parses the text already in the field, not
			// the wheel value; the new value is written later by the confirm button.
			startTime= DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",startTimeEdit.getText().toString());
			break;
		case R.id.et_screening_endtime:
			// the wheel layout may not have been created yet when the end time is picked first
			wheelLayout = inflater.inflate(
					R.layout.wtwlayout_choose_dialog, null);
			initWheelPopup();
			dwObject = new kankan.wheel.widget.timewheeltools.ScreenInfo(
					(Activity) context);
			timeWheel = new kankan.wheel.widget.timewheeltools.DateWheelView(wheelLayout, 0);
			timeWheel.screenheight = dwObject.getHeight();
			tempCalendar = Calendar.getInstance();
			tempCalendar.setTimeInMillis(endTime);
			year = tempCalendar.get(Calendar.YEAR);
			month = tempCalendar.get(Calendar.MONTH);
			day = tempCalendar.get(Calendar.DAY_OF_MONTH);
			hour = tempCalendar.get(Calendar.HOUR_OF_DAY);
			minute = tempCalendar.get(Calendar.MINUTE);
			timeWheel.initDateTimePicker(year, month, day, hour, minute);

			if (wheelPopup != null) {
				wheelPopup.showAtLocation(anchorView,
						Gravity.CENTER, 0, 0);
			}

			bindWheelButtons((EditText) v);
			endTime = DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",endTimeEdit.getText().toString());
			break;
		case R.id.tv_cancel:
			dismiss();
			break;
		case R.id.tv_confirm:
			submitSearch();
			break;

			
		default:
			break;
		}

	}

	/**
	 * Points the picker's confirm button at the field that opened it. On confirm, the wheel text
	 * goes into that field and is parsed back into startTime or endTime, so the next opening
	 * starts from the chosen value. Both buttons close the picker only if it is showing.
	 */
	protected void bindWheelButtons(final EditText et) {

		albumButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				et.setText(timeWheel.getTime());
				
				if(et.getId() == R.id.et_screening_starttime)
					startTime= DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",startTimeEdit.getText().toString());
				else if(et.getId() == R.id.et_screening_endtime)
					endTime= DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",endTimeEdit.getText().toString());

				if (wheelPopup != null && wheelPopup.isShowing()) {
					wheelPopup.dismiss();
				}

			}
		});
		wheelCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (wheelPopup != null && wheelPopup.isShowing()) {
					wheelPopup.dismiss();
				}
			}
		});
	}

	/** Puts the popup's source and event type back on its boxes. */
	public void initData() {
		checkDataSource(dataSource);
		checkEventType(selectedEventType);
	}

	/**
	 * Hides the SD card source row and its divider; the SD box stays unchecked unless the source
	 * was set to SD before.
	 */
	public void hideSdCardOptions() {
		divider.setVisibility(View.GONE);
		contentView.findViewById(R.id.nvr_sd_card_ll).setVisibility(View.GONE);
	
	}
	
	public void dismissWindow(PopupWindow window){
		if (window != null && window.isShowing()) {
			window.dismiss();
		}

	}
	
	/**
	 * Checks run in a fixed order, and the first failure shows a toast and sends nothing. The time
	 * text is compared as strings, which matches time order only because the pattern has
	 * fixed-width, zero-padded fields; an end equal to the start is rejected. When devices can be
	 * chosen, context must be a WTWAT_EventDeviceShowUpActivity, because its deviceList is read
	 * here.
	 */
	public void submitSearch() {
		if (StringUtils.isEmpty(startTimeEdit.getText().toString())) {
			MessageUtil.showShortToast(context,
					context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeKaiShiSJ));
		} else if (StringUtils.isEmpty(endTimeEdit.getText().toString())) {
			MessageUtil.showShortToast(context,
					context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXianXuanZeJieShuSJ));
		} else if (endTimeEdit.getText().toString()
				.compareTo(startTimeEdit.getText().toString()) <= 0) {

			MessageUtil.showShortToast(
					context,
					context.getText(R.string.MyCameraFcammaxmaxproStringMix_JieShuShiJianBuNengXYKSSJ));
		} else if (deviceSelectable && ((WTWAT_EventDeviceShowUpActivity) context).deviceList.size() == 0) {
			MessageUtil.showShortToast(
					context,
					context.getText(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXuanZeBuZaiXSBBKXZ));
		} else {
			
			// The file source is checked first; since the two boxes are exclusive, at most one of
			// them matches.
			if(nvrFileCheck.isChecked()){
				eventOrigin = 1;
			}else if(nvrSdCheck.isChecked()){
				eventOrigin = 2;
			}else{
				MessageUtil.showShortToast(
						context,
						context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYiGeShiJLY));
				return;
			}
			

			// Event codes depend on the source. For example, the motion box with the SD source
			// sends 1, and with the file source sends 2. The alarm box sends 4 for SD and 1 for
			// file. All events always sends 255.
			if (allEventCheck.isChecked()) {
				eventType = 255;
			} else if (dayEventCheck.isChecked()) {
				eventType = 1;
			}else if (motionEventCheck.isChecked()) {
				eventType = (eventOrigin==SOURCE_SD_CARD)?1:2;
			}else if (alarmEventCheck.isChecked()) {
				eventType = (eventOrigin==SOURCE_SD_CARD)?4:1;
				}else {
					MessageUtil.showShortToast(
							context,
							context.getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYiGeShiJLX));
					// Scrolls to the bottom of the form, where the event type boxes sit, so the
					// user sees what is missing.
					scrollToBottom(searchScroll, searchLayout);
					return;
				}
			
			

			Message msg = new Message();
			Bundle data = new Bundle();

			// The times are parsed again from the fields, not taken from startTime and endTime, so
			// the message always matches the text the user sees.
			data.putLong("startTime",
					DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",
							startTimeEdit.getText().toString()));
			data.putLong("endTime",
					DateUtil2.parseWithPattern("yyyy-MM-dd HH:mm",
							endTimeEdit.getText().toString()));
			data.putInt("eventType", eventType);
			data.putInt("eventOrigin", eventOrigin);
			msg.setData(data);
			// The receiving Handler tells this result apart by what 1001 and reads the keys
			// startTime, endTime, eventType and eventOrigin.
			msg.what = 1001;
			resultHandler.sendMessage(msg);

		}
	}
	
	

	
    /**
     * Checks only the box for a known source, and the check listener unchecks the other one; any
     * other value changes nothing.
     */
    public void checkDataSource(int origin){
    	switch(origin){
    	case SOURCE_NVR_FILE:
    		this.nvrFileCheck.setChecked(true);
    		break;
    	case SOURCE_SD_CARD:
    		this.nvrSdCheck.setChecked(true);
    		break;
    	
    	
    	}
    }



	/**
	 * Hiding depends on deviceList being set, so this only works after initViews has run; passing
	 * true does not show a hidden list again.
	 */
	public void setDeviceSelectable(boolean deviceSelectable) {
		this.deviceSelectable = deviceSelectable;
		if(deviceList!=null){
			if(!deviceSelectable){
				deviceListLayout.setVisibility(View.GONE);
			}
		}
	}



	@Override
	public void onResultV(String uid, int oldResult, int result) {
		
	}



	@Override
	public void onDataB1(String uid, byte[] data, int len) {
		
	}

	
	/**
	 * Runs the format result on the UI thread, because it shows toasts and touches UI-side state.
	 * A result of 0 shows the in-progress toast, turns off list refresh, and sends a control call
	 * to deviceUid when it is set; any other result shows the failure toast.
	 */
	@Override
	public void onResultX0(String uid, final int result, int extra) {
		((Activity)context).runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(result==0){
					MessageUtil.showLongToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaZhong));
					DeviceListFragment.setSuppressRefresh(true);
					if(!StringUtils.isEmpty(deviceUid)){
						CameraSessionManager.getInstance().sendControl(deviceUid, 0);
					}
				}else{
					MessageUtil.showLongToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_GeShiHuaShiBai));
				}
				
			}
		});
	}


	@Override
	public void onDataK0(DeviceStatus ds) {
		
	}



	@Override
	public void onResultS(String uid, int oldResult, int result) {
		
	}



	@Override
	public void onDataL(String uid, NvrUpdateInfo info) {
		
	}



	@Override
	public void onDataL0(String deviceId, String software_version_of_mcu,
			String date_of_issue, String software_version_of_ap,
			String algorithm, String extdevice1, String extdevice2,
			byte[] other_version_data) {
		
	}
	
	
	@Override
	public void onResultH(String uid, int oldResult, int result) {
		
	}
	
	
	
	@Override
	public void onResultA0(String uid, int oldResult, int result) {
		
	}


	@Override
	public void onResultB0(String uid, int oldResult, int result) {
		
	}


	@Override
	public void onResultD(String uid, int oldResult, int result) {
		
	}


	@Override
	public void onResultP0(String uid, int oldResult, int result) {
		
	}
	
	
	@Override
	public void onResultQ(String uid, int oldResult, int result) {
		
	}


	@Override
	public void onResultU(String uid, int oldResult, int result) {
		
	}

	@Override
	public void onCameraCapability(String uid, String mCapability,
			String mCapability2, int AudioValue, int PTZValue, int ForValue,
			int HDValue, int ServerValue, int WifiSearchValue, int WifiLoader,
			int FTPState, int MotionDetectionSensitivity,
			int SensorAlarmSetting, int outputVoltageDetectValue,
			int outputVoltageState, int outputState, int mGPIOControlValue,
			int mGPIOModelValue, int mGPIOSensoryOut, int mGPIOPort, int mNewValue,
			int mFTPValue, int mADPCMState, int mADPCMPort, int mTimerUpdateTime2,
			int mP2PUpdateTime, int mSDCardEvent, int mMTNoticeHost,
			int mMTNoticePort, int mMirrorMode) {
		
	}
	@Override
	public void onPushEvent(String uid, byte[] data, int picDataSize,
			int AlarmType, int year, int month, int day, int hour, int minute) {
		
	}
	@Override
	public void onRecordData(String uid, byte[] data, int recordType,
			int packLen, int packPage, int packCount, int year, int month,
			int day, int hour) {
		
	}

	@Override
	public void onResultG1(String deviceUUID, int old_result, int result) {
		
	}
	@Override
	public void onFrame433(String uid, byte[] data, int channel, int number,
			int signalId, int alarm, int low, int gasDetection, int temp) {
		
	}
	@Override
	public void onResultH0(String uid, int old_result, int result) {
		
	}
	@Override
	public void onResultK(String uid, int old_result, int result) {
		
	}
	@Override
	public void onDataK0Bytes(String uid, byte[] data, int mJSONLen) {
		
	}
	@Override
	public void onCameraAdvanceInfo(String uid, String esn, String devName,
			int camType, int netType, int blindType, int blindTime,
			int timeZoneIndex, int alarmType, int alarmSub1, int alarmSub2,
			int connectType, int AlarmLevel, int preAlarm, int samba,
			int ftpMode, int mSrcPort, int mHeartbeatInterval,
			int myChannelCount, int alarmChannelCount, int alarmOutCount,
			int doorBind, int alarmVideo, int snapPic, int mPtzTrack,
			int expand1, int expand2, int expand3, int expand4, byte[] expand5,
			String expand6, String expand7, String expand8, String expand9,
			String expand10, int expand11) {


		
	}
	
	
	@Override
	public void onToggleO(boolean isShowLttor) {
		
	}
	@Override
	public void onResultLowerO0(String uid, int old_result, int result) {
		
	}

	/**
	 * Must run right after wheelLayout is inflated, because it takes the buttons from that layout.
	 * Every call builds a new focusable PopupWindow that closes when touched outside.
	 */
	protected void initWheelPopup(){
		albumButton = (Button) wheelLayout
				.findViewById(R.id.textview_dialog_album);
		wheelCancelButton = (Button) wheelLayout
				.findViewById(R.id.textview_dialog_cancel);
		wheelPopup = new PopupWindow(wheelLayout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		wheelPopup.setFocusable(true);
		wheelPopup.update();
		wheelPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));
		wheelPopup.setOutsideTouchable(true);
	}



	/**
	 * Gives each row the device name with an online or offline suffix, and handles taps to pick
	 * one device.
	 */
	private class ScreeningDeviceAdapter extends BaseAdapter {
		private List<CameraDevice> devices;

		@Override
		public CameraDevice getItem(int position) {
			// Returns null for an empty or null list; getCount is 0 then, so getView never asks
			// for a row.
			return devices != null && devices.size() > 0 ? devices.get(position)
					: null;
		}

		public ScreeningDeviceAdapter(List<CameraDevice> devices) {
			this.devices = devices;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return devices != null && devices.size() > 0 ? devices.size() : 0;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			final DeviceRowHolder holder;
			// Reuses the row holder stored in the tag of a recycled view, so findViewById runs
			// only when a row is first inflated.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.wtwlayout_item_devicelist_screening, null);
				holder = new DeviceRowHolder();
				holder.nameText = (TextView) convertView
						.findViewById(R.id.tv_device_name);
				holder.stateIcon = (ImageView) convertView
						.findViewById(R.id.rb_state);
				convertView.setTag(holder);
			} else {
				holder = (DeviceRowHolder) convertView.getTag();
			}
			final CameraDevice device = getItem(position);

			if (device.online) {
				String name = device.name;
				holder.nameText.setText(name  + "\t("
						+ context.getString(R.string.MyCameraFcammaxmaxproStringMix_ZaiXian) + ")");
			} else {
				holder.nameText.setText(device.name  + "\t("
						+ context.getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian) + ")");
			}

			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// An unavailable device can't be picked: the tap only shows a toast and keeps
					// the current choice and deviceUid.
					if (device.unavailable) {
						MessageUtil
								.showShortToast(
										context,
										context.getText(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX));
					} else {
						// Unchecks the previous row by treating the stored position as a child
						// index of the list, and only if such a child exists.
						if (selectedDeviceIndex >= 0 && parent.getChildAt(selectedDeviceIndex) != null) {
							RadioButton oldDeviceRb = (RadioButton) parent
									.getChildAt(selectedDeviceIndex).findViewById(
											R.id.rb_state);
							oldDeviceRb.setChecked(false);
						}
						RadioButton newDeviceRb = (RadioButton) v
								.findViewById(R.id.rb_state);
						newDeviceRb.setChecked(true);
						selectedDeviceIndex = position;
						deviceUid = device.uid;
						notifyDataSetChanged();
					}

				}

			});

			return convertView;
		}

		class DeviceRowHolder {
			View rowView;
			TextView nameText;
			ImageView stateIcon;
		}

	}

	/**
	 * Sums the height of every row, measured with unspecified specs (0, 0), and adds one divider
	 * between each pair of rows. For example, 3 rows of 100 px with a 2 px divider gives 304 px.
	 * An empty list gives 0, since the divider count is clamped by Math.max.
	 */
	public void adjustListHeight(ListView listView){  
        Adapter listAdapter = listView.getAdapter();  
        if (listAdapter == null){  
            return;  
        }  
        int totalHeight = 0;  
        int adapterCount = listAdapter.getCount();  
        for (int i = 0; i < adapterCount; i++){  
            View listItem = listAdapter.getView(i, null, listView);  
            listItem.measure(0, 0);  
            totalHeight += listItem.getMeasuredHeight();  
        }  
        LayoutParams params = listView.getLayoutParams();  
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapterCount - 1, 0));  
        listView.setLayoutParams(params);  
}





}
