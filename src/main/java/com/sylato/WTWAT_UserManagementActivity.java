/*
 * Shows and manages the user accounts of one device, whose uid comes from the intent, and lets the
 * admin add, enable, disable and delete users. Two screens are possible: when the model group is
 * a0 or d0 and the device type is 1, a swipeable share-user RecyclerView is shown; otherwise a
 * manager header and three swipe-menu lists are shown, for online, disabled and offline users.
 * refreshUserList clears the lists and asks IotcDeviceManager for the user list. Each user that
 * comes back is posted to messageHandler as 995 and appended to allUsers, and a cached reply posts
 * 996, which renders what has accumulated. Edit, exit and delete results come back through the
 * same callback and lead to a toast and a delayed refresh (4095). The callbacks are registered in
 * onStart and onResume, cleared in onPause, and ignored through onThisPage once onStop has run.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.adapter.ShareUserAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.UserInfoEventDispatcher;
import com.sylato.util.AppLog;
import com.sylato.util.DensityUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MenuDrawableUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingView;
import com.sylato.widget.SlidingMenuListView;
import com.sylato.widget.SlidingMenuScrollViewInList;
import com.sylato.widget.SwipeMenu;
import com.sylato.widget.SwipeMenuCreator;
import com.sylato.widget.SwipeMenuItem;
import com.sylato.widget.UserListAdapter;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import event.UserInfoEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the clicks of the back area, the refresh icon, the inline name form, the new-user row
 * and the smart-lock share row in one onClick that switches on the view id.
 */
public class WTWAT_UserManagementActivity extends BaseActivity implements OnClickListener{

	/**
	 * Collects the users delivered one at a time through message 995. refreshUserList clears it
	 * before each request, and populateUserLists and updateShareUserList read it when 996 arrives.
	 */
	private List<UserInfo2> allUsers = new ArrayList<UserInfo2>();
	/**
	 * The online, disabled and offline partitions are filled by populateUserLists, and the
	 * swipe-menu listeners look up the clicked row by its position in these lists.
	 */
	private List<UserInfo2> onlineUserInfoList = new ArrayList<UserInfo2>();
	private List<UserInfo2> unEnableUserInfoList = new ArrayList<UserInfo2>();
	private List<UserInfo2> offlineUserInfoList = new ArrayList<UserInfo2>();

	private ImageView backImage,rightImage;
	private TextView nameCancelView,nameOkView;;
	private CameraDevice deviceInfo;
	private EditText gatewayNameEdit;
	private LinearLayout managerInfoLayout,onlineUserInfoLayout,disabledUserInfoLayout,offlineUserInfoLayout,addUserLayout,userLayout,newUserLayout;
	private TextView managerNameView,managerLoginNumView;
	private SlidingMenuScrollViewInList onlineUserList,disabledUserList;
	private SlidingMenuListView offlineUserList,menuListView;
	private UserListAdapter onlineAdapter,offlineAdapter,disabledAdapter;
	private ScrollView scrollView;
	private RelativeLayout shareUserLayout;
	private SwipeRecyclerView swipeRecyclerView;
	private ShareUserAdapter shareUserAdapter;
	/**
	 * newName holds the last name typed in either the dialog or the inline form, and it is
	 * forwarded to the invitation screen as "gatewayNewName".
	 */
	private String newName,deviceUid;
	/**
	 * True between onStart/onResume and onStop. The list, auth-code, edit and exit callbacks
	 * return early when it is false.
	 */
	private boolean onThisPage= true; 
	private boolean loadFlag;
	/**
	 * Read from the "isFromDoorBell" extra, false by default. It selects the inline add-user form
	 * and the title text.
	 */
	private boolean fromDoorBell;
	/**
	 * The display height from onCreate, used by message 1110 to compute the scroll offset.
	 */
	private int screenHeight;
	private IotcDeviceManager iotcManager = IotcDeviceManager.getInstance();
	private UserInfoCallbackManager userInfoCallbackManager = UserInfoCallbackManager.getInstance();
	/**
	 * Created at the end of initViews. refreshUserList shows it, the 996 rendering removes it, and
	 * onPause and onStop take it down if it is still showing.
	 */
	LoadingView loadingDialog = null;
	/**
	 * Built lazily by showNameChangeDialog and reused by the new-user row while it is not showing.
	 * It is set back to null after cancel or after an invitation screen is opened.
	 */
	Dialog nameDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_user_management);
		deviceUid = getIntent().getStringExtra("uid");
        // Can be null when the uid is not in the device cache; refreshUserList returns early in
        // that case.
        deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
        fromDoorBell = getIntent().getBooleanExtra("isFromDoorBell", false);
        // The record window value passed for this uid depends only on the model group: 86400 for
        // group K0 and 200 for all others.
        if (DeviceModelGroups.isModelGroupK0()) {
        	IotcDeviceManager.getInstance().setRecordWindow(deviceUid, 86400);
		}else{
			IotcDeviceManager.getInstance().setRecordWindow(deviceUid, 200);
		}
        
        // Stored once so message 1110 can scroll relative to half the screen height.
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int height = wm.getDefaultDisplay().getHeight();
        screenHeight = height;
        initViews();
        // After 50 ms, 1113 hides the soft keyboard that the name field may have raised; it runs
        // outside groups a0 and d0 only.
        messageHandler.sendEmptyMessageDelayed(1113, 50);
	}

	/**
	 * Builds one of two screens. The same a0/d0 plus device-type-1 test appears again in handler
	 * case 993, in case 996 and further down in this method, so all of these places must stay in
	 * step.
	 */
	private void initViews(){
		//共享用户管理
		if ((DeviceModelGroups.isModelGroupa0()||DeviceModelGroups.isModelGroupd0())&&deviceInfo.getDeviceType()==1) {
			ViewStub smartLockViewStub = (ViewStub)findViewById(R.id.smartlock_share_management_viewstub);
			if (smartLockViewStub!=null) {
				smartLockViewStub.inflate();
			}
			((TextView)findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FenXiangYongHuGuanLi));
			swipeRecyclerView = (SwipeRecyclerView) findViewById(R.id.swipe_recycleview);
			// Turns on swipe menus so that each row's actions reach shareUserListener.
			swipeRecyclerView.setSwipeItemMenuEnabled(true);
			shareUserLayout = (RelativeLayout) findViewById(R.id.smartlock_share_user_rel);
			shareUserAdapter = new ShareUserAdapter(this);
			shareUserAdapter.setListener(shareUserListener);
			swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			swipeRecyclerView.setAdapter(shareUserAdapter);
			shareUserLayout.setOnClickListener(this);
			
		}else{
			// Standard screen with the manager header and the online, disabled and offline lists.
			findViewById(R.id.new_user_ll).setOnClickListener(this);
			managerInfoLayout = (LinearLayout) findViewById(R.id.manager_info_ll);
			managerNameView = (TextView) findViewById(R.id.manager_name_tv);
			managerLoginNumView = (TextView) findViewById(R.id.manager_login_num_tv);
			LinearLayout view = (LinearLayout) findViewById(R.id.contentview_ll);
			

			// Coming from the doorbell, an English UI gets the share-users title; every other case
			// gets the user-management title.
			if (fromDoorBell) {
				if (WTWAT_UbiaApplication.isEnglishLanguage()) {
					((TextView)findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FenXiangYongHu));
				}else {
					((TextView)findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongHuGuanLi));	
				}				
			}else{
				((TextView)findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_YongHuGuanLi));
			}
			
			addUserLayout = (LinearLayout) findViewById(R.id.kannsky_add_user_ll);
			gatewayNameEdit = (EditText) findViewById(R.id.gateway_name_et);
			nameCancelView = (TextView) findViewById(R.id.name_change_cancel);
			nameOkView = (TextView) findViewById(R.id.name_change_ok);
			newUserLayout = (LinearLayout) findViewById(R.id.new_user_ll);
			nameOkView.setOnClickListener(this);
			nameCancelView.setOnClickListener(this);
			
			// These must run before populateUserLists or resetUserLists, which use the layouts and
			// adapters assigned here.
			initOnlineList();
			initDisabledList();
			initOfflineList();
			
			RelativeLayout contentView = (RelativeLayout) findViewById(R.id.user_list_root);
			scrollView = (ScrollView) findViewById(R.id.scroll_view);
			// In doorbell mode the inline add-user form replaces the new-user row that opens a
			// dialog, and tapping the name field schedules the 1110 scroll.
			if(fromDoorBell){
				addUserLayout.setVisibility(View.VISIBLE);
				newUserLayout.setVisibility(View.GONE);
				contentView.setBackgroundColor(getResources().getColor(R.color.light_gray));
				gatewayNameEdit.setOnClickListener(this);
			}else{
				addUserLayout.setVisibility(View.GONE);
			}
			// Group D never shows the manager header, and populateUserLists repeats this check
			// when it fills the header.
			if(DeviceModelGroups.isModelGroupD()) {
				managerInfoLayout.setVisibility(View.GONE);
			}
		}
		
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource((R.drawable.wtwsrcimage_selector_back_img));
		backImage.setVisibility(View.VISIBLE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);
		userLayout = (LinearLayout) findViewById(R.id.user_ll);
		// The share-user screen hides the generic user section.
		if ((DeviceModelGroups.isModelGroupa0()||DeviceModelGroups.isModelGroupd0())&&deviceInfo.getDeviceType()==1) {
			userLayout.setVisibility(View.GONE);
		}
		
		rightImage = (ImageView) findViewById(R.id.right_image);
		rightImage.setImageResource((R.drawable.wtwsrcimage_refresh_run));
		// The refresh icon is hidden but still wired up, and onClick ignores it while the loading
		// view is showing.
		rightImage.setVisibility(View.GONE);
		rightImage.setOnClickListener(this);
		
		loadingDialog = new LoadingView(this);
	}
	
	/**
	 * Every UI update driven by device callbacks goes through this handler, which is created on
	 * the main thread during construction. Plain sendMessage calls are handled in the order they
	 * were posted, so the 995 appends that precede a 996 are already in allUsers when it renders.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			// 990 closes the name-entry dialog.
			case 990:
				nameDialog.dismiss();
				break;
			// A delete succeeded: show a toast, then reload the list 300 ms later through 4095.
			case 991://删除成功
				MessageUtil.showShortToast(WTWAT_UserManagementActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong);
				messageHandler.sendEmptyMessageDelayed(4095, 300);
				break;
			case 992:
				MessageUtil.showShortToast(WTWAT_UserManagementActivity.this, R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
				break;
			// An edit or exit succeeded. On the share screen the adapter is notified at once so
			// row states redraw, and then a full reload follows in 300 ms.
			case 993://修改成功
				MessageUtil.showShortToast(WTWAT_UserManagementActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
				if ((DeviceModelGroups.isModelGroupa0()||DeviceModelGroups.isModelGroupd0())&&deviceInfo.getDeviceType()==1) {
					shareUserAdapter.notifyDataSetChanged();
				}
				messageHandler.sendEmptyMessageDelayed(4095, 300);
				break;
			case 995:
				// Appends one user. A null object is dropped, which matters because outside groups
				// a0/d0 the callback forwards users without a null check.
				UserInfo2 user = (UserInfo2) msg.obj;
				if (user!=null) {
					allUsers.add(user);
				}
				break;
			case 996:
				// Renders the collected users either into the share adapter or into the three
				// partitioned lists.
				if ((DeviceModelGroups.isModelGroupa0()||DeviceModelGroups.isModelGroupd0())&&deviceInfo.getDeviceType()==1) {
					updateShareUserList();
				}else{
					populateUserLists();
				}
				break;
			case 1113:
				// Hides the keyboard for gatewayNameEdit. Any exception thrown by the input method
				// manager is swallowed.
				if (!DeviceModelGroups.isModelGroupa0() && !DeviceModelGroups.isModelGroupd0()) {
					InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					if(im != null){
					    if(im.isActive()){
					    	try {
					    		im.hideSoftInputFromWindow(gatewayNameEdit.getWindowToken(), 0);
							}catch (Exception e)
							{
							}
					    }
					}
				}
				break;
			case 1110:
				if (!DeviceModelGroups.isModelGroupa0() && !DeviceModelGroups.isModelGroupd0()) {
					// Scrolls below the add-user form, for example with a 1920 px screen and a 300
					// px form: scrollTo(0, 960 + 300 = 1260).
					int height = addUserLayout.getHeight();
					scrollView.scrollTo(0, screenHeight/2+height);
				}
				break;
			case 4095:
				// Delayed reload used after delete, edit and exit results.
				refreshUserList();
				break;
			default:
				break;
			}
		}
	};

    
    @Override
    protected void onResume() {
        // Registration is repeated here because onPause clears both listeners, and a pause
        // followed by a resume does not run onStart again.
        super.onResume();  
        onThisPage= true;
        registerCallbacks();
        refreshUserList();
    }
    
    @Override
	protected void onStart() {
    	onThisPage= true;
    	super.onStart();
    	registerCallbacks();
    	
	}

	@Override
	protected void onStop() {
		// Later list, edit and exit callbacks are ignored from here on, and a loading view still
		// on screen is removed.
		onThisPage= false;
		super.onStop();
		if (WTWAT_UserManagementActivity.this.loadingDialog.isShowing()) {
			WTWAT_UserManagementActivity.this.loadingDialog.removeFromParent();
		}
	}
    /**删除用户**/
    public void showDeleteUserDialog(final UserInfo2 info){
		// Confirmation dialog shared by the share adapter and all three lists. Only the third
		// notice line and the two buttons are visible. OK sends deleteUser and closes at once, and
		// the outcome arrives later through delUserback as 991 or 992.
		final Dialog dialog = new Dialog(this,R.style.Theme_Transparent);
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_dialog_device_del, null);
		dialog.setCanceledOnTouchOutside(false);
		TextView noticeOneView = (TextView) view.findViewById(R.id.comfirm_del_device_content);
		TextView noticeTwoView = (TextView) view.findViewById(R.id.comfirm_del_device_content2);
		TextView noticeView = (TextView) view.findViewById(R.id.comfirm_del_device_content3);
		TextView cancelBtn = (TextView) view.findViewById(R.id.comfirm_del_device_cancel);
		TextView okBtn= (TextView) view.findViewById(R.id.comfirm_del_device_comfirm);
		TextView title= (TextView) view.findViewById(R.id.text_title);
		noticeOneView.setVisibility(View.GONE);
		noticeTwoView.setVisibility(View.GONE);
		noticeView.setVisibility(View.VISIBLE);
		noticeView.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueRenShanChuCiYongH));
		title.setVisibility(View.GONE);
		cancelBtn.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				
				iotcManager.deleteUser(deviceUid,info);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
    }
    
	/**
	 * Routes share-adapter row actions: offline disables the user, enable re-enables it, and
	 * delete asks for confirmation first. It uses deviceInfo.uid rather than deviceUid.
	 */
	private ShareUserAdapter.OnShareUserListener  shareUserListener = new ShareUserAdapter.OnShareUserListener() {
		@Override
		public void onOffline(UserInfo2 userInfo) {
			IotcDeviceManager.getInstance().disableUser(deviceInfo.uid, userInfo);
		}

		@Override
		public void onEnable(UserInfo2 userInfo) {
			IotcDeviceManager.getInstance().enableUser(deviceInfo.uid, userInfo);
		}

		@Override
		public void onDelete(UserInfo2 userInfo) {
			showDeleteUserDialog(userInfo);

		}
	};
    
    @Override
    protected void onPause() {
    	// Detaches both listeners so the device layer stops calling into a paused activity;
    	// onResume attaches them again.
    	UserInfoEventDispatcher.getInstance().setListener(null);
    	userInfoCallbackManager.setmCallback(null);
		if (WTWAT_UserManagementActivity.this.loadingDialog.isShowing()) {
			WTWAT_UserManagementActivity.this.loadingDialog.removeFromParent();
		}
    	super.onPause();
    }
    
	/**
	 * Empties the data lists, pushes the empty lists into each adapter and hides all three
	 * sections.
	 */
	private void resetUserLists(){
    	allUsers.clear();
    	offlineUserInfoList.clear();
    	onlineUserInfoList.clear();
    	unEnableUserInfoList.clear();
    	
    	offlineAdapter.replaceItems(offlineUserInfoList);
    	onlineAdapter.replaceItems(onlineUserInfoList);
    	disabledAdapter.replaceItems(unEnableUserInfoList);

    	onlineUserInfoLayout.setVisibility(View.GONE);
    	disabledUserInfoLayout.setVisibility(View.GONE);
    	offlineUserInfoLayout.setVisibility(View.GONE);
    }
	
	 /**
	  * Installs one UserInfoInterface callback and one dispatcher listener. Results are turned
	  * into handler messages or UI-thread runnables so that views are only touched on the main
	  * thread.
	  */
	 private void registerCallbacks()
	 {
		 userInfoCallbackManager.setmCallback(new UserInfoInterface() {
				@Override
				public void newUserLoginSuccess() {
				}

				@Override
				public void qrCodeTimeOut(boolean isCache) {
				}

				@Override
				public void getUserListback(UserInfo2 user, boolean isCache) {
					if(!onThisPage)
						return;
					
					// A cached reply ignores its user argument and only asks for the current
					// contents of allUsers to be rendered.
					if (isCache) {
						messageHandler.sendEmptyMessage(996);
					}else{
						Message msg = new Message();
						msg.what = 995;
						msg.obj = user;
						// In groups a0 and d0 the "admin" account and null users are not added;
						// every other group forwards each user, including null.
						if ((DeviceModelGroups.isModelGroupa0()||DeviceModelGroups.isModelGroupd0())) {
							if (user != null && !user.getUserName().equals("admin")) {
								messageHandler.sendMessage(msg);
							}
						}else{
							messageHandler.sendMessage(msg);
						}
					}
				}

				@Override
				public void temporaryAuthenticationCode(final String nickName, final int authenticationCode) {
					// Runs on the UI thread. A non-negative code opens the invitation screen with
					// the nickname, the typed name, the uid and the device name, and closes the
					// name dialog. A code of -213 shows the full message, and any other negative
					// code shows a failure toast.
					AppLog.logCaller("temporaryAuthenticationCode:"+nickName+ " isThisPage:"+ onThisPage);
					if(!onThisPage)
						return;
					runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							if (authenticationCode >= 0) {
								Intent intent = new Intent(WTWAT_UserManagementActivity.this, WTWAT_NewUserInvitationActivity.class);  
					            intent.putExtra("nikeName", nickName);
					            intent.putExtra("gatewayNewName", newName);
								intent.putExtra("dev_uid", deviceUid);  
								intent.putExtra("deviceName", deviceInfo.name);
					            startActivity(intent);  
					            if (nameDialog!=null)
									{
					            	nameDialog.dismiss();
					            	nameDialog = null;
									}
							}else {
								if (authenticationCode == -213) {
									MessageUtil.showShortToast(WTWAT_UserManagementActivity.this, R.string.MyCameraFcammaxmaxproStringMix_RenShuYiMan);
								}else{
									MessageUtil.showShortToast(WTWAT_UserManagementActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShenQingShiBai);
								}
							}
						}
					});
				}

				@Override
				public void editUserback(boolean success) {
					if(!onThisPage)
						return;
					
					if (success) {
						messageHandler.sendEmptyMessage(993);
					}else {
						messageHandler.sendEmptyMessage(992);
					}
				}

				@Override
				public void delUserback(boolean success) {
					if (success) {
						messageHandler.sendEmptyMessage(991);
					}else {
						messageHandler.sendEmptyMessage(992);
					}
				}

				@Override
				public void exitUser(boolean success) {
					if(!onThisPage)
						return;
					
					if (success) {
						messageHandler.sendEmptyMessage(993);
					}else {
						messageHandler.sendEmptyMessage(992);
					}
				}

				// The remaining login, QR and creation callbacks do nothing on this screen.
				@Override
				public void applyforLoginback(boolean success) {
					
				}
				
				@Override
				public void applicationCovered() {
					
				}

				@Override
				public void createUserback(boolean stat) {
					
				}

				@Override
				public void applyforLoginbackSHUI(UserInfo2 user) {
					
				}

				@Override
				public void applyforLoginback(UserInfo userInfo, boolean stat) {
					
				}

				@Override
				public void createTempUserback(UserInfo userInfo) {
					
				}
			});
		
			// Any dispatcher event, whatever its code, triggers a full reload on the UI thread.
			UserInfoEventDispatcher.getInstance().setListener(new UserInfoEventListener() 
			{
				@Override
				public void onEvent(int code) 
				{
					runOnUiThread(new Runnable() {
					public void run() {
							refreshUserList();
						}
					});
				}
			});
	 }
	
    /**
     * Does nothing without a cached device. Any loading view already showing is removed before a
     * new one is shown so they do not stack. All four lists are cleared before the request, so the
     * 995 appends start from empty; rendering happens later, on 996.
     */
    private void refreshUserList(){
    	
		if (deviceInfo == null)
		{
			return;
		}
		if(loadingDialog.isShowing()){
			loadingDialog.removeFromParent();
		}
		loadingDialog.show();
		loadingDialog.setMessage(""+getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao));
		allUsers.clear();
		onlineUserInfoList.clear();
		unEnableUserInfoList.clear();
		offlineUserInfoList.clear();
		iotcManager.requestUserList(deviceUid);
    }
    
    /**
     * Clears the same four lists as refreshUserList, without showing the loading view or sending a
     * request.
     */
    public void clearUserLists(){
    	allUsers.clear();
    	unEnableUserInfoList.clear();
    	onlineUserInfoList.clear();
    	offlineUserInfoList.clear();
    }
   
    /**
     * Hides the loading view and gives allUsers to the share adapter; in groups a0 and d0 the
     * admin account has already been left out.
     */
    public void updateShareUserList(){
    	loadingDialog.removeFromParent();
    	shareUserAdapter.setUsers(allUsers);
    }

    
    /**
     * Splits allUsers by flag. For example, with A manager=1, B enabled=1 and 2 logins, C
     * enabled=0, and D enabled=1 and 0 logins: A fills the header, B goes to online, C to disabled
     * and D to offline. Managers never enter a list, and if more than one user has manager=1 the
     * last one fills the header. This relies on refreshUserList having cleared the partitions.
     */
    private void populateUserLists(){
    	AppLog.logCaller("用户管理，开始填充数据：userAllList.size()："+allUsers.size());
    	loadingDialog.removeFromParent();
		for (int i = 0; i < allUsers.size(); i++) {
			UserInfo2 temp = allUsers.get(i);
			if (temp.getManager() == 1) {
				if (DeviceModelGroups.isModelGroupD()) {
					managerInfoLayout.setVisibility(View.GONE);
				}else{
					managerInfoLayout.setVisibility(View.VISIBLE);
					managerNameView.setText(temp.getUserName());
					managerLoginNumView.setText(String.format(getString(R.string.MyCameraFcammaxmaxproStringMix_RenZaiXian1d), temp.getLoginNums()));
				}
				continue;
			}
			if (temp.getEnabled() != 1) {
				unEnableUserInfoList.add(temp);
			}else {
				// Among enabled users, one or more logins counts as online and fewer counts as
				// offline.
				if (temp.getEnabled() == 1 && temp.getLoginNums()>=1) {
					onlineUserInfoList.add(temp);
				}else if(temp.getEnabled() == 1 && temp.getLoginNums()<1){
					offlineUserInfoList.add(temp);
				}
			}
		}
		// Each section is shown only when it has users. An empty section is hidden without its
		// adapter items being replaced.
		if (onlineUserInfoList.size()>0) {
			onlineUserInfoLayout.setVisibility(View.VISIBLE);
			onlineAdapter.replaceItems(onlineUserInfoList);
		}else {
			onlineUserInfoLayout.setVisibility(View.GONE);
		}
			
		if (unEnableUserInfoList.size()>0) {
			disabledUserInfoLayout.setVisibility(View.VISIBLE);
			disabledAdapter.replaceItems(unEnableUserInfoList);
		}else {
			disabledUserInfoLayout.setVisibility(View.GONE);
		}
		if (offlineUserInfoList.size()>0) {
			offlineUserInfoLayout.setVisibility(View.VISIBLE);
			offlineAdapter.replaceItems(offlineUserInfoList);
		}else {
			offlineUserInfoLayout.setVisibility(View.GONE);
		}
    }

	/**
	 * Offline list whose swipe menu has two 70×46 dp items, converted to pixels by DensityUtil:
	 * index 0 takes the user offline through disableUser, and index 1 deletes after confirmation.
	 */
	private void initOfflineList(){
		offlineUserInfoLayout = (LinearLayout) findViewById(R.id.offline_user_info_ll);
		offlineUserList = (SlidingMenuListView) findViewById(R.id.offline_user_lv);
		offlineAdapter = new UserListAdapter(this);
		offlineUserList.setDividerHeight(0);
		offlineUserList.setAdapter(offlineAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
						0x84, 0x32)));
				openItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				openItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_XiaXian
						);
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				openItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
						0x00, 0x00)));
				deleteItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				deleteItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_ShanChu
						);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(deleteItem);
			}
		};
		offlineUserList.setMenuCreator(creator);
		offlineUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position indexes offlineUserInfoList, the list that populateUserLists passed to
				// this adapter.
				final UserInfo2 info = offlineUserInfoList.get(position);
				switch (index) {
				case 0:
					iotcManager.disableUser(deviceUid,info);
					break;
				case 1:
					showDeleteUserDialog(info);
					break;
				}
			}
		});
	}
	
	/**
	 * Online list with the same two swipe items and the same actions as the offline list.
	 */
	private void initOnlineList(){
	
		onlineUserInfoLayout = (LinearLayout) findViewById(R.id.online_user_info_ll);
		onlineUserList = (SlidingMenuScrollViewInList) findViewById(R.id.online_user_lv);
		onlineAdapter = new UserListAdapter(this);
		onlineUserList.setDividerHeight(0);
		onlineUserList.setAdapter(onlineAdapter);
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
						0x84, 0x32)));
				openItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				openItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_XiaXian
						);
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				openItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xFF,
						0x00, 0x00)));
				deleteItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				deleteItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_ShanChu
						);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(deleteItem);
			}
		};
		
		onlineUserList.setMenuCreator(creator);
		onlineUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// The clicked row is read from onlineUserInfoList, the list given to this adapter.
				final UserInfo2 info = onlineUserInfoList.get(position);
				switch (index) {
				case 0:
					iotcManager.disableUser(deviceUid,info);
					
					break;
				case 1:
					showDeleteUserDialog(info);
					break;
				case 2:
					showDeleteUserDialog(info);
					break;
				}
			}
		});
		
	}
	/**
	 * Disabled list: swipe index 0 re-enables the user and index 1 deletes after confirmation. The
	 * item backgrounds come from MenuDrawableUtil.
	 */
	private void initDisabledList(){
		
		disabledUserInfoLayout = (LinearLayout) findViewById(R.id.un_enable_user_info_ll);
		disabledUserList = (SlidingMenuScrollViewInList) findViewById(R.id.un_enable_user_lv);
		disabledAdapter = new UserListAdapter(this);
		disabledUserList.setDividerHeight(0);
		disabledUserList.setAdapter(disabledAdapter);
		
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(
						getApplicationContext());
				openItem.setBackground(MenuDrawableUtil.enableBackground());
				openItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				openItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_QiYong
						);
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
				openItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(openItem);

				SwipeMenuItem deleteItem = new SwipeMenuItem(
						getApplicationContext());
				deleteItem.setBackground(MenuDrawableUtil.deleteBackground());
				deleteItem.setWidth(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						70));
				deleteItem.setTitle(
						R.string.MyCameraFcammaxmaxproStringMix_ShanChu
						);
				deleteItem.setTitleSize(15);
				deleteItem.setTitleColor(Color.WHITE);
				deleteItem.setHeight(DensityUtil.dip2px(
						WTWAT_UserManagementActivity.this,
						46));
				menu.addMenuItem(deleteItem);
			}
		};
		
		disabledUserList.setMenuCreator(creator);
		disabledUserList.setOnMenuItemClickListener(new SlidingMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				final UserInfo2 info = unEnableUserInfoList.get(position);
				switch (index) {
				case 0:
					iotcManager.enableUser(deviceUid,info);
					break;
				case 1:
					showDeleteUserDialog(info);
					break;
				}
			}
		});
		
	}
	
	private void showNameChangeDialog(){

		// Builds the new-user name dialog and stores it in nameDialog so the new-user row can show
		// it again later.
		nameDialog = new Dialog(WTWAT_UserManagementActivity.this,R.style.Theme_Transparent);
		LayoutInflater inflater = nameDialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.wtwlayout_item_gateway_name_change, null);

		nameDialog.setCanceledOnTouchOutside(true);
		nameDialog.setContentView(view);
		((TextView)view.findViewById(R.id.setting_title_tv)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XinJianYongHuMing));
		final EditText nameEdit = (EditText) view.findViewById(R.id.gateway_name_et);
		
		TextView cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok = (TextView) view.findViewById(R.id.name_change_ok);
		
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The name is trimmed and must be non-empty with no character rejected by
				// StringUtils. Its byte length in the platform default charset must be under 32:
				// with UTF-8, 10 CJK characters are 30 bytes and pass, while 11 are 33 bytes and
				// are refused. On success the dialog stays open until temporaryAuthenticationCode
				// closes it.
				newName = nameEdit.getText().toString().trim();
				 if(newName.length() == 0 || StringUtils.containsIllegalChars(newName)) {
					 getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
					 return;
				 }
				 if (newName.getBytes().length >= 32) {
					 getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
				 }else {
					 iotcManager.addUser(deviceUid, new UserInfo2(newName, ""));
				 }
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting the field to null makes the next tap on the new-user row build a fresh
				// dialog.
				nameDialog.dismiss();
				nameDialog = null;
				
			}
		});
		
		nameDialog.show();
		
		
		
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the view id of whichever registered view was clicked.
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.right_image) {
			// A refresh is ignored while the loading view is showing.
			if (loadingDialog.isShowing()) {
				return;
			}
			refreshUserList();
		} else if (id == R.id.name_change_cancel) {
			// The inline cancel only clears the typed name.
			gatewayNameEdit.setText("");
		} else if (id == R.id.name_change_ok) {
			// The inline OK applies the same checks as the dialog: non-empty, legal characters,
			// and fewer than 32 bytes.
			newName = gatewayNameEdit.getText().toString().trim();
			 if(newName.length() == 0 || StringUtils.containsIllegalChars(newName)) {
			 getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
			 return;
			 }
			 if (newName.getBytes().length >= 32) {
			 getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
			 }else {
			 iotcManager.addUser(deviceUid, new UserInfo2(newName, ""));
			 }
		} else if (id == R.id.gateway_name_et) {
			// Waits 500 ms, giving the keyboard time to open, before 1110 scrolls the form into
			// view.
			messageHandler.sendEmptyMessageDelayed(1110, 500);
		} else if (id == R.id.new_user_ll) {
			// A dialog that exists but is hidden is shown again; when the field is null or the
			// dialog is already showing, a new one is built.
			if(nameDialog != null && !nameDialog.isShowing()){
				nameDialog.show();
			}else{
				showNameChangeDialog();
			}
		} else if (id == R.id.smartlock_share_user_rel) {
			// Opens the smart-lock share screen for this device uid and name.
			Intent intent = new Intent(this,WTWAT_SmartLockShareActivity.class);
            intent.putExtra("dev_uid", deviceUid);  
            intent.putExtra("deviceName", deviceInfo.name);
            startActivity(intent); 
		}
			
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages so delayed 4095, 1110 or 1113 work does not run after the
        // activity is destroyed.
        messageHandler.removeCallbacksAndMessages(null);
    }
}
