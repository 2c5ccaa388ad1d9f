/*
 * Shows and edits one lock user of a device: its name, fingerprint and password slots, card, and
 * allowed weekdays and hours. The device and the user come in through the intent. onResume
 * registers listeners on four event dispatchers and asks the device manager for the lock user
 * list; each reply for the same priority replaces the shown user and redraws both lists and the
 * add buttons. Device results on the other callbacks become numeric handler messages, which show a
 * toast, close the add dialogs and, on success, request the list again. onPause clears three of
 * the listeners and onDestroy clears the fourth.
 */
package com.sylato;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcErrorCodes;
import com.tutk.IOTC.IotcJsonCommand;
import com.sylato.adapter.FingerLockUserAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.bean.ValueHolder;
import callback.DeviceStatusListener;
import callback.ChannelStatusListener;
import callback.FingerEventListener;
import callback.FingerLockCallback;
import com.sylato.manager.ChannelEventDispatcher;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NetworkEventDispatcher;
import com.sylato.manager.StatusEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.DateUtil2;
import com.sylato.util.DensityUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.AlarmFingerDialog;
import com.sylato.widget.PasswordDialog;
import com.sylato.widget.ScrollViewOfListView;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_FingerLockUseLockDetailManagerActivity extends BaseActivity
		implements OnClickListener
{

	/**
	 * Negative event codes that arrive through onFingerEvent and are handled as message what
	 * values, next to the small codes 0 to 6.
	 */
	private static final int FINGER_BUSY_CODE = -400;
	private static final int FINGER_EXISTS_CODE = -401;
    private  List<FingerLockInfo> fingerUsers = new ArrayList<FingerLockInfo>();
    private  AlarmFingerDialog alarmDialog; 
    private  Dialog renameDialog;
    private  PopupWindow popupWindow;
    private  ScrollViewOfListView userListView;
    private  ScrollViewOfListView passwordListView;
	private RelativeLayout cardDelLayout;
    private  CameraDevice deviceInfo;
    private  RelativeLayout passwordRel;
    private TextView cardDelText;
    private RelativeLayout userHintLayout;
    private  LinearLayout passwordLayout;
    private LinearLayout cardAddLayout;
    private LinearLayout cardLayout;
    private ProgressBar progressBar;
    private  FingerLockUserAdapter fingerAdapter;
    private  FingerLockUserAdapter passwordAdapter;
    /**
     * Set true when a list row asks to rename its user, and back to false whenever the rename
     * dialog is dismissed.
     */
    private boolean selecting;
    private PasswordDialog passwordDialog;
    private TextView timeAllowDetailText;
    private ImageView backImage;
    private TextView nameText;
    private String newName;
    
    /**sign the current user which you had selected to edit or delete**/
    private FingerLockInfo fingerLockUser;
    private LinearLayout normalLockLayout;
	private LinearLayout alarmLockLayout;
	private RelativeLayout weekLayout;
	// Define the weekday list entity
	private List<ValueHolder> weekList = new ArrayList<ValueHolder>();
	//Weekly string display
	private	StringBuilder weekDaysText = new StringBuilder();
	/**
	 * Holds the label for bit 0 on its own so buildWeekDaysText can append it after every other
	 * day.
	 */
	private	StringBuilder sundayText = new StringBuilder();
	//Whether to set the time period
	private boolean timeRestricted;
	//Start time and end time text
	private String startTimeText;
	private String endTimeText;
	private String[] weekNames;
    private TextView commitText;
	private TextView hintText;
    
    /**
     * Built while the activity is constructed, so it runs on the main thread's looper and every
     * case runs on the UI thread, even when the sending callback does not. Codes 0 to 6 and the
     * two negative codes come straight from onFingerEvent. Codes 1111 to 1116 come from the status
     * and channel listeners as success and failure pairs.
     */
    Handler handler=new Handler()
    { 
        public void handleMessage(android.os.Message msg)
        {
            super.handleMessage(msg);
            switch(msg.what)
            {
            	case 0:/**input succeed**/ 
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_LuRuChengGong, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		//Reload the password and fingerprint information
            		IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
            		break;
            	case 1:/**timeout after entering**/
					MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_LuRuChaoShi, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 2:/**The fingerprint has already existed**/ 
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_YouXiangTongZhiWen, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 3:/**Position error**/ 
					MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_WeiZhiCuoWu, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 4:/**Entered cancels**/ 
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_YongHuQuXiaoLuRu, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 5:/**Entered is being processed**/
					MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_LuRuZhong, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 6:/**The user already exists**/
					MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_YongHuYiCunZai, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case FINGER_BUSY_CODE:/**The fingerprint lock is busy entering**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_ZhiWenSuoZhengZaiLuRZ, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case FINGER_EXISTS_CODE:/**Fingerprint already exists**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_ZhiWenYiCunZai, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		break; 
            	// Only hides the list progress bar, with no toast.
            	case 1110:
            		progressBar.setVisibility(View.GONE);
            		break; 
            	case 1111:/**add a fingerprint successful**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong, 0);
            		// A fingerprint was added, so the list is fetched again and the new slot
            		// appears once the reply arrives.
            		IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	// The failure cases 1112, 1114 and 1116 only show a toast. Open dialogs and the
            	// shown list stay as they are.
            	case 1112:/**add a fingerprint falied**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai, 0);
            		break;
            	case 1113:/**edit the user successful**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
            		// Dismiss popup window
            		dismissPopups(); 
            		// Reload the password and fingerprint information
	        		IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
            		break;
            	case 1114:/**edit the user falied**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
            		break;
            	case 1115:/**delete the user successful**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong, 0);
            		//Reload password and fingerprint information
            		IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
            		// Dismiss popup window
            		dismissPopups(); 
            		break;
            	case 1116:/**delete the user failed**/
            		MessageUtil.showToast(WTWAT_FingerLockUseLockDetailManagerActivity.this,R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai, 0);
            		break;
            }
        }
    };

	/**
	 * Routes channel results to the handler. A success matters only for command 1027, where it
	 * becomes 1113. A failure of any command becomes 1114, so every failed command shows the
	 * edit-failed toast.
	 */
	private void registerDeviceCallback() {
		ChannelEventDispatcher.getInstance().setListener(new ChannelStatusListener() {

			@Override
			public void onChannelStatus(
					String uid, int command, boolean isSucess) {
				if(isSucess){
					switch (command) {
					case 1027: // update user command
						handler.sendEmptyMessage(1113);
						break;
					default:
						break;
					}
				} else {
					handler.sendEmptyMessage(1114);
				}
			}

			@Override
			public void onChannelData(String uid, int command,
					boolean isSucess, int index, IotcJsonCommand jsonData) {
			}
		});
	}
	
    /**
     * Scans the five fingerprint slots in order. A null slot is skipped, counting as neither free
     * nor taken, and the first slot whose port is 0 wins. Example: slots 0 and 1 in use and slot 2
     * at port 0 gives 2.
     */
    private int findFreeFingerIndex(){
    	//Return the first free one of the 5 fingerprint slots, or -1 if none is free
		int nullIndex=-1;
		for (int i = 0; i < 5; i++) {
			if(fingerLockUser.getFingerLockIds()[i] == null)
				continue;
			if (fingerLockUser.getFingerLockIds()[i].port==0) {
				nullIndex=i;
				break;
			}
		}
		return nullIndex;
    }
    /**
     * Chooses which add buttons show from the current user's slots. The fingerprint hint row shows
     * whenever a free slot exists, but in lock mode 1 only when the first free slot is slot 0, so
     * a free index of 2 hides it. initViews must run first, because the card views are used
     * without null checks.
     */
    private void refreshLockState() {
		int nullIndex=findFreeFingerIndex();
		if(nullIndex!=-1){
			if (userHintLayout!=null) {
				userHintLayout.setVisibility(View.VISIBLE);
			}
			if (deviceInfo.lockMode == 1) {
				if(userHintLayout!=null){
					if(nullIndex>0){
						userHintLayout.setVisibility(View.GONE);
					} else {
						userHintLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}else{
			if (userHintLayout!=null) {
				userHintLayout.setVisibility(View.GONE);
			}
		}
		//Check if the number of passwords is greater than 3
		int nullPasswordIndex=-1;
		// Same rule for the three password entries: the first key with an empty password is free,
		// and all three entries must be non-null. In lock mode 1 the add-password row shows only
		// when key 0 is free.
		for (int i = 0; i < 3; i++) {
			if (fingerLockUser.getFingerLockKeys()[i].password.isEmpty()) {
				nullPasswordIndex=i;
				break;
			}
		}
		AppLog.logCaller(" nullPasswordIndex:"+nullPasswordIndex+"  nullIndex:"+nullIndex +" mCurSelectedFingerLockUser.mcu_user_id:"+(int) fingerLockUser.mcuUserId ) ;
		if(nullPasswordIndex==-1){
			if (passwordLayout!=null) {
				passwordLayout.setVisibility(View.GONE);
			}
		}else{
			if (passwordLayout!=null) {
				passwordLayout.setVisibility(View.VISIBLE);
			}
			if (deviceInfo.lockMode == 1) {
				if(passwordLayout!=null){
					if(nullPasswordIndex>0){
						passwordLayout.setVisibility(View.GONE);
					} else {
						passwordLayout.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		// When hasCard is set, the delete row shows with mcuUserId as its text; otherwise the add
		// row shows.
		if(fingerLockUser.hasCard){
			cardAddLayout.setVisibility(View.GONE);
			cardDelLayout.setVisibility(View.VISIBLE);
			cardDelText.setText(""+(int) fingerLockUser.mcuUserId);
		} else {
			cardDelLayout.setVisibility(View.GONE);
			cardAddLayout.setVisibility(View.VISIBLE);
		}
	}
    /**
     * Only edit does anything here: the row's user becomes the current one and the rename dialog
     * opens for it.
     */
    FingerLockUserAdapter.OnFingerActionListener fingerCallback = new FingerLockUserAdapter.OnFingerActionListener() {
		
		@Override
		public void onRegisterId(FingerLockInfo lockInfo) {

		}
		
		@Override
		public void onEdit(FingerLockInfo lockinfo) {
			selecting = true;
			fingerLockUser = lockinfo;
			//Rename pop window
			showRenameDialog();
		}
		
		@Override
		public void onDelete(FingerLockInfo lockInfo) {

		}
	};
    
    /**
     * Same as fingerCallback, for the password list.
     */
    FingerLockUserAdapter.OnFingerActionListener passwordCallback = new FingerLockUserAdapter.OnFingerActionListener() {
		
		@Override
		public void onRegisterId(FingerLockInfo lockInfo) {

		}
		
		@Override
		public void onEdit(final FingerLockInfo lockinfo) {
			selecting = true;
			fingerLockUser = lockinfo;
			//Rename pop window
			showRenameDialog();
		
		}
		
		@Override
		public void onDelete(FingerLockInfo lockInfo) {

		}
	};
    
    
    
    /**
     * show new user name changed dialog 
     */
    private void showRenameDialog(){
			
    	 // A new dialog is built on each call and kept in renameDialog so the button handlers can
    	 // close it. The password field and the extra row of the shared layout are hidden, leaving
    	 // only the name edit.
    	 renameDialog = new Dialog(this, R.style.Theme_Transparent);
    	 View dialogView = renameDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_gateway_name_change, null);
    	 renameDialog.setCanceledOnTouchOutside(true);
    	 renameDialog.setContentView(dialogView);
         TextView title = (TextView) dialogView.findViewById(R.id.setting_title_tv); 
         final EditText edit = (EditText) dialogView.findViewById(R.id.gateway_name_et); 
         RelativeLayout rel = (RelativeLayout) dialogView.findViewById(R.id.alarm_user_rel);
         ImageView img = (ImageView) dialogView.findViewById(R.id.alarm_user_img);
         ImageView space = (ImageView) dialogView.findViewById(R.id.img_space);
         LinearLayout.LayoutParams spacelayoutParams = (LinearLayout.LayoutParams) space
					.getLayoutParams();
         // Adds a 10 dp gap, converted to pixels for this screen, above the spacer image.
         spacelayoutParams.topMargin = DensityUtil.dpToPx(this, 10);
         EditText pwdEdit = (EditText) dialogView.findViewById(R.id.finger_pwd_et);
         TextView cancel = (TextView) dialogView.findViewById(R.id.name_change_cancel); 
         TextView ok = (TextView) dialogView.findViewById(R.id.name_change_ok); 
         pwdEdit.setVisibility(View.GONE);
         rel.setVisibility(View.GONE);
         // The empty-string prefix turns a null name into the text null rather than failing.
         edit.setText(""+fingerLockUser.getUserName());
         title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiZhiWenSuoYongHMC));
         ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				 newName = edit.getText().toString().trim();
				// Empty text after trimming, or text that StringUtils rejects, keeps the dialog
				// open and shows a prompt.
				if (newName.length()==0||StringUtils.hasInvalidChars(newName)) {
						getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
						return;
				}
				// The limit counts bytes in the platform default charset, not characters. 31 ASCII
				// characters pass and 32 are rejected, while multi-byte characters reach the limit
				// sooner.
				if (newName.getBytes().length>=32) {
					getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
				} else {
					if(fingerLockUser!=null){
						// Renames the local user object, then sends it. The outcome returns as
						// channel command 1027 or as a failure, which the handler turns into a
						// toast and, on success, a list reload.
						fingerLockUser.writeUserName(newName);
						IotcDeviceManager.getInstance().updateFingerLock(deviceInfo.uid, fingerLockUser);
					}
					renameDialog.dismiss();
				}
			}
		});
         cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				renameDialog.dismiss();
				// Cancel clears the field, while OK leaves the dismissed dialog in it.
				renameDialog = null;
			}
		});
         renameDialog.setOnDismissListener(new OnDismissListener() {
		
			@Override
			public void onDismiss(DialogInterface arg0) {
				selecting = false;
			}
		});
    	 renameDialog.show();  
    }
    
    /**
     * Dismiss all the popups
     */
    public void dismissPopups(){
    	// Closes whichever add dialog is showing. The null and isShowing checks let every handler
    	// case call it, even when neither dialog was opened.
    	if(alarmDialog!=null&&alarmDialog.isShowing()){
    		alarmDialog.dismiss();
    	}
    	if(passwordDialog!=null&&passwordDialog.isShowing()){
    		passwordDialog.dismiss();
    	}
    }
    
    /**
     * Register user event callback
     */
    public void registerUserCallback(){
    	 // Maps lock status callbacks to handler codes as success and failure pairs: time change
    	 // to 1113/1114, flag change to 1115/1116 and status change to 1111/1112.
    	 StatusEventDispatcher.getInstance().setListener(new FingerLockCallback() {
			
			@Override
			public void onTimeChanged(boolean isSucess) {
				if(isSucess){
            		handler.sendEmptyMessage(1113);
            	} else {
            		handler.sendEmptyMessage(1114);
            	}
			}
			
			@Override
			public void onUserChanged(boolean isSucess) {
			}

			@Override
			public void onFingerLockInfo(boolean isSucess, final FingerLockInfo lockInfo) {
				// Drops replies for other users by comparing priority, which this class also uses
				// as the user key in delete and card requests. A matching reply replaces the
				// current user object before the UI is refreshed on the main thread.
				if (lockInfo==null||lockInfo.getPriority() != fingerLockUser.getPriority()) {
					return;
				}
				fingerLockUser=lockInfo;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						nameText.setText(""+fingerLockUser.getUserName());
						// MODE_SLOT_C fills the fingerprint list and MODE_SLOT_B the password
						// list, both from the same user.
						fingerAdapter.loadUsers(fingerLockUser,FingerLockUserAdapter.MODE_SLOT_C,deviceInfo.uid);
						passwordAdapter.loadUsers(fingerLockUser,FingerLockUserAdapter.MODE_SLOT_B,deviceInfo.uid);
						progressBar.setVisibility(View.GONE);
						// Runs after the adapters are loaded, so the add buttons match the slots
						// of the user just received.
						refreshLockState();
					}
				});
			}
			
			@Override
			public void onFlagChanged(boolean isSucess) {
				if(isSucess){
            		handler.sendEmptyMessage(1115);
            	} else {
            		handler.sendEmptyMessage(1116);
            	}
			}

			@Override
			public void onStatusChanged(boolean isSucess, int index) {
				if(isSucess){
            		handler.sendEmptyMessage(1111);
            	} else {
            		handler.sendEmptyMessage(1112);
            	}
			}
		});
    }
    /**
     * Register an exception event callback
     */
    public void registerErrorCallback(){
    	 // Shows only errors for this activity's device. The toast is posted 500 ms later through
    	 // the handler, so onDestroy's removeCallbacksAndMessages also drops it. Error codes with
    	 // no message show nothing.
    	 ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener() {

			@Override
			public void onErrorMessage(String uid, final int error) {
				if(deviceInfo.uid.equals(uid)){
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							String message = IotcErrorCodes.getErrorMessage(error);
							if(message != null){
								MessageUtil.showLongToast(
										WTWAT_FingerLockUseLockDetailManagerActivity.this,
										"  " + message);
							}
						}
					}, 500);
					
				}
			}
    	 });
    }
    
    /**
     * Register event callback of finger printing
     */
    public void registerFingerEventCallback(){
    	// Event types pass unchanged as message codes, so only values that match a handler case
    	// have any effect; the switch ignores all others.
    	NetworkEventDispatcher.getInstance().setListener(new FingerEventListener() {

			@Override
			public void onFingerEvent(int eventType) {
				handler.sendEmptyMessage(eventType);
			}
		});
    }
	
    /**
     * Rebuilds the day text and time range, then writes either the days plus start-end or the days
     * plus the all-day string. Minutes are multiplied by 60 before formatting, so 480 is passed as
     * 28800.
     */
    public void refreshTimeText() {
        loadTimeRange();
        startTimeText = DateUtil2.formatClockHm(fingerLockUser.startMinute * 60);
        endTimeText = DateUtil2.formatClockHm(fingerLockUser.endMinute * 60);
        if (timeRestricted) {
            timeAllowDetailText.setText(weekDaysText + " " + startTimeText + "-" + endTimeText);
        } else {
            timeAllowDetailText.setText(weekDaysText + " " + this.getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_QuanTianHou));
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_finger_lock_detail);
    	// Both extras are required: they are read without null checks, and later methods use
    	// deviceInfo.uid and fingerLockUser directly.
    	deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("mDeviceInfo");
    	fingerLockUser = (FingerLockInfo) getIntent().getExtras().getSerializable("FingerLockBean");
    	// Set to 200 here and to 20000 in each onResume, which runs after onCreate.
    	IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid,200);
    	initViews();
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
       	// Only the network listener is cleared here; onPause clears the other three.
       	NetworkEventDispatcher.getInstance().setListener(null);
    	// Drops pending handler messages and delayed error toasts so none run after the activity
    	// is destroyed.
    	handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	// Cleared on every pause, before the user list's onResume sets its own; onResume registers
    	// them again.
       	StatusEventDispatcher.getInstance().setListener(null);
       	ChannelEventDispatcher.getInstance().setListener(null);
       	ErrorEventDispatcher.getInstance().setListener(null);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		// All four listeners are set before the list request. refreshLockState then draws from the
		// user held now, and onFingerLockInfo replaces that user and redraws when a matching user
		// arrives.
		registerUserCallback();
		registerFingerEventCallback();
		registerDeviceCallback();
		registerErrorCallback();
    	IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
    	IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid,20000);
		refreshLockState();
	}
	
    /**
     * Init the layout
     */
    public void initViews(){
    	findViewById(R.id.title_line).setVisibility(View.VISIBLE);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		if(fingerLockUser!=null){
			((TextView)findViewById(R.id.title)).setText(fingerLockUser.getUserName());
		}
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);
		userListView = (ScrollViewOfListView) findViewById(R.id.list);
		passwordListView = (ScrollViewOfListView) findViewById(R.id.listpassword);
		fingerAdapter = new FingerLockUserAdapter(this);
		fingerAdapter.setListener(fingerCallback);
		passwordAdapter = new FingerLockUserAdapter(this);
		passwordAdapter.setListener(passwordCallback );
		userListView.setAdapter(fingerAdapter);
		passwordListView.setAdapter(passwordAdapter);
		normalLockLayout = (LinearLayout) findViewById(R.id.new_normallock_ll);
		normalLockLayout.setOnClickListener(this);
    	alarmLockLayout = (LinearLayout) findViewById(R.id.new_alarmlock_ll);
		alarmLockLayout.setOnClickListener(this);
		passwordRel = (RelativeLayout) findViewById(R.id.new_password_rel);
		passwordRel.setOnClickListener(this);
		cardAddLayout =  (LinearLayout) findViewById(R.id.new_card_add_ll);
		cardAddLayout.setOnClickListener(this);
		cardDelLayout = (RelativeLayout) findViewById(R.id.new_card_del_rl);
		cardDelLayout.setOnClickListener(this);
		cardLayout = (LinearLayout) findViewById(R.id.card_ll);
		nameText = (TextView) findViewById(R.id.smartlock_name_edit);
		View timeAllowRel = findViewById(R.id.timeallow_tv);
		View timeAllowLayout = findViewById(R.id.timeallow_ll);
		if(nameText!=null){
			nameText.setText(""+fingerLockUser.getUserName());
		}
		// Lock mode 1 shows the card section and hides the new_alarmlock_ll button and the
		// allowed-time rows; any other mode does the reverse.
		if(deviceInfo.lockMode==1){
			alarmLockLayout.setVisibility(View.GONE);
			cardLayout.setVisibility(View.VISIBLE);
			timeAllowLayout.setVisibility(View.GONE);
			timeAllowRel.setVisibility(View.GONE);
		} else {
			alarmLockLayout.setVisibility(View.VISIBLE);
			cardLayout.setVisibility(View.GONE);
			timeAllowLayout.setVisibility(View.VISIBLE);
			timeAllowRel.setVisibility(View.VISIBLE);
		}
		cardDelText = (TextView)findViewById(R.id.new_card_del_tv);
		cardDelText.setOnClickListener(this);
		commitText  = (TextView) findViewById(R.id.finish_commit_tv);
		commitText.setOnClickListener(this);
		findViewById(R.id.btn_edit).setOnClickListener(this);
		// Both lists are filled from the intent's user before any device reply arrives.
		fingerAdapter.loadUsers(fingerLockUser,FingerLockUserAdapter.MODE_SLOT_C,deviceInfo.uid);
		passwordAdapter.loadUsers(fingerLockUser,FingerLockUserAdapter.MODE_SLOT_B,deviceInfo.uid);
		RelativeLayout timeAllowLinearLayout = (RelativeLayout) findViewById(R.id.timeallow_ll);
		timeAllowLinearLayout.setOnClickListener(this);
		timeAllowDetailText = (TextView) findViewById(R.id.timeallowdetail_tv);
        // loadWeekNames must run before refreshTimeText, because buildWeekDaysText reads weekList
        // up to index 6.
        loadWeekNames();
        refreshTimeText();
        // Looked up after refreshTimeText; refreshLockState null-checks these two views.
        userHintLayout = (RelativeLayout)findViewById(R.id.new_user_rel);
        passwordLayout =(LinearLayout)findViewById(R.id.new_password_ll);
        findViewById(R.id.new_card_add_ll).setOnClickListener(this);
        findViewById(R.id.new_card_del_iv).setOnClickListener(this);
    }
    /**
     * Appends one holder per entry of the week name array. It is called once from initViews, and a
     * second call would add duplicate holders. The array needs at least seven entries.
     */
    public void loadWeekNames(){
		weekNames = getResources().getStringArray(R.array.week_zhou_time);
		// Initialize the check item
		for (int i = 0; i < weekNames.length; i++) {
			ValueHolder holder = new ValueHolder();
			holder.label = weekNames[i];
			weekList.add(holder);
		}
	}
    
    /**
     * Turns the week bitmask into text. Bit i, for i from 1 to 6, maps to weekList[i - 1], and bit
     * 0 maps to weekList[6], whose label goes last. Example: 0x03 gives the label of weekList[0],
     * a space, then the label of weekList[6]. Each holder's enabled flag is reset to its bit,
     * except on the full-week path, where the flags keep their old values.
     */
    public void buildWeekDaysText(){
		// Both builders are fields reused on every refresh, so they are emptied first.
		weekDaysText.delete(0, weekDaysText.length());
		sundayText.delete(0, sundayText.length());
		// If it is 7 days, it means repeating every day.
		if (appendFullWeekIfNeeded(fingerLockUser.week))
		{
			return;
		}
		//Otherwise, the loops judge
		for (int i = 0; i <= 6; i++) {
			int val = (fingerLockUser.week >> i) & 0x01;
			if (i == 0) {   //Sunday, when i = 0
				ValueHolder holder = weekList.get(6);
				holder.enabled = false;
				if (val == 1) {
					holder.enabled = true;
					sundayText.append(holder.label);
				}
			} else {
				ValueHolder holder = weekList.get(i - 1);
				holder.enabled = false;
				if (val == 1) {
					holder.enabled = true;
					weekDaysText.append(holder.label + " ");
				}
			}
		}
		weekDaysText.append(sundayText);
	}
    
    /**
     * load time period
     */
    public void loadTimeRange(){
    	buildWeekDaysText();
		// Only the exact range 0 to 1440 minutes counts as unrestricted. Anything else, including
		// the -1 defaults from onActivityResult, shows a start-end range.
		if (fingerLockUser.startMinute == 0 && fingerLockUser.endMinute == 60 * 24 ) {
			timeRestricted = false; 
		} else {
			timeRestricted = true;
		}
		startTimeText = DateUtil2.formatClockHm(fingerLockUser.startMinute * 60);
		endTimeText = DateUtil2.formatClockHm(fingerLockUser.endMinute * 60);
	}
    
    
    /** Appends the every-day text and returns true if all days from Monday to Sunday are set */
    public boolean appendFullWeekIfNeeded(int bWeek) {
    	// 0x7f has all seven day bits set. -1 is also accepted, which is what a byte with all bits
    	// set becomes when widened to int. It appends without clearing, so the caller clears
    	// weekDaysText first.
    	if (bWeek == -1 || bWeek == 0x7f) {
    		weekDaysText.append(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhouYi)+getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_Zhi)+getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_ZhouRi));
    		return true;
    	}
    	return false;
	}
	
    /**Show the pop window for deleting the fingerprint**/
	public void showDeletePopup() {
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		// Inflates a full-screen popup; tapping the tran_img view, cancel or delete closes it.
		View view = layoutInflater.inflate(R.layout.wtwlayout_popup_create_group_d, null);
		((TextView) view.findViewById(R.id.delsonsertxt)).setText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuZhiWenSuoYongH);
		Button button_cancel = (Button) view.findViewById(R.id.popup_create_group_cancel_d);
		Button button_delete = (Button) view.findViewById(R.id.popup_create_group_create_d);
		//Create pop-up window
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		//The pop-up window gets focus
		popupWindow.setFocusable(true);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setOutsideTouchable(true);
        view.findViewById(R.id.tran_img).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        button_delete.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v) {
            	if(deviceInfo != null
            			&& fingerLockUser != null){
            		// Deletes by the user's priority. The result returns through onFlagChanged as
            		// 1115 or 1116, and success reloads the list.
            		IotcDeviceManager.getInstance().deleteLockUser(deviceInfo.uid, fingerLockUser.getPriority());
            	}
                popupWindow.dismiss();

            }
        });
        button_cancel.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
            }
        });
        popupWindow.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 111 is the request code onClick uses for the time picker, and 112 is the result code
		// expected back. The values change only the local user object: week defaults to 0 and both
		// minutes to -1 when an extra is missing.
		if (requestCode == 111 && resultCode == 112) {
			
			fingerLockUser.week = data.getByteExtra("bWeek", (byte) 0);
			fingerLockUser.startMinute = data.getIntExtra("startTime", -1);
			fingerLockUser.endMinute = data.getIntExtra("endTime", -1);
			refreshTimeText();
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId())
        {
            case R.id.left_ll:
            	finish();
                break;
            case R.id.new_alarmlock_ll:
            	// Both fingerprint buttons need a free slot from findFreeFingerIndex. They open
            	// the same dialog type, 1 here and 2 for new_normallock_ll, and release it when it
            	// is dismissed.
            	if (findFreeFingerIndex()!=-1) {
            		alarmDialog=new AlarmFingerDialog(this, deviceInfo, fingerLockUser,1, getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaXieChiBaoJingZW));
            		alarmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							alarmDialog.release();
						}
					});
            		alarmDialog.show();
            		// Any edit action reveals the commit button, which only finishes the activity.
            		commitText.setVisibility(View.VISIBLE);
				} else {
					MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiWenShuLiangYiDaSX));
				}
            	break;
            case R.id.new_normallock_ll:
            	if (findFreeFingerIndex() != -1) {
            		alarmDialog=new AlarmFingerDialog(this, deviceInfo, fingerLockUser,2, getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaKaiSuoZhiWen));
            		alarmDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						
						@Override
						public void onDismiss(DialogInterface arg0) {
							alarmDialog.release();
						}
					});
            		alarmDialog.show();
            		commitText.setVisibility(View.VISIBLE);
			 	}else {
					MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiWenShuLiangYiDaSX));
				}
            	break;
            case R.id.new_password_rel:
            	// Finds the first empty password index, as refreshLockState does, and passes it to
            	// the dialog as the slot to fill.
            	int nullPasswordIndex = -1 ;
        		for (int i = 0; i < 3; i++) {
        			if (fingerLockUser.getFingerLockKeys()[i].password.isEmpty()) {
        				nullPasswordIndex = i;
        				break;
        			}
        		}
        		if (nullPasswordIndex == -1) {
            		MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_MiMaShuLiangYiDaSX));
            		return;
            	}
            	passwordDialog=new PasswordDialog(this, deviceInfo, fingerLockUser, nullPasswordIndex,getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaMiMa));
				passwordDialog.show();
				commitText.setVisibility(View.VISIBLE);
            	break;
            case R.id.new_card_add_ll:
				// Card add and delete are sent by priority; no toast or reload follows here.
				IotcDeviceManager.getInstance().addLockCard(deviceInfo.uid, fingerLockUser.getPriority());
				break;
			case R.id.new_card_del_iv:
				IotcDeviceManager.getInstance().deleteLockCard(deviceInfo.uid, fingerLockUser.getPriority());
				break;
			case R.id.btn_edit:
				showRenameDialog();
				commitText.setVisibility(View.VISIBLE);
				break;
			case R.id.timeallow_ll:
				// Opens the time picker with request code 111 and both objects; onActivityResult
				// applies its answer.
				Intent intent = new Intent(this, WTWAT_SmartLockSelectFingerLockAgingTimeActivity.class);
				intent.putExtra("FingerLockBean", fingerLockUser);
				intent.putExtra("mDeviceInfo", deviceInfo);
				startActivityForResult(intent, 111);
				commitText.setVisibility(View.VISIBLE);
				break;
			case R.id.finish_commit_tv:
				// No break: control falls into default, which does nothing more.
				finish();
            default:
                break;
        }
		
	}
	
}
