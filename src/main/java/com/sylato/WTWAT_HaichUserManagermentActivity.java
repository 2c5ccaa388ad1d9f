/*
 * Lists the users of one gateway device and lets the user add, delete or share them. onCreate
 * shows a loading view and asks CameraSessionManager for the users. The replies arrive through the
 * callback registered in onResume, which only turns them into numbered messages for the handler,
 * so list and dialog changes happen on the UI thread. Adding and deleting are requests sent to the
 * device, and each success empties the shown list and requests it again. Tapping a user, or its QR
 * action, opens the invitation screen with that user's name and alias.
 */
package com.sylato;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.GetHaichLogCallback_Manager;
import com.baidu.push.GetHaichLogbackInterface;
import com.sylato.adapter.UserListAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CmdHeader;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceNameInfo;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingView;
import com.tutk.IOTC.CameraSessionManager;
import com.dordenex.NVRIPC.R;

import java.util.ArrayList;
import java.util.List;

public class WTWAT_HaichUserManagermentActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private LinearLayout listContainer;
	
	private List<DeviceNameInfo> userList = new ArrayList<DeviceNameInfo>();
	
	/**
	 * Collects the users the device callback reports one at a time until the end flag arrives. The
	 * list is then posted to the handler and replaced by a new one, so later callbacks never add
	 * to the list the screen is showing.
	 */
	private volatile List<DeviceNameInfo> pendingUsers = new ArrayList<DeviceNameInfo>();
	
	private ListView userListView;
	
	private UserListAdapter userAdapter;
	
	private CameraDevice deviceInfo;
	
	private ImageView backImage;
	
	private Dialog addUserDialog;//添加用户
	
	/**
	 * Holds the name from the add dialog, and the next field holds its password. Both are kept
	 * after the request so that the success message can pass them to the invitation screen.
	 */
	private String nickName;
    
    private String gatewayNewName;
	
	private LoadingView loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_haichi_user_managerment);
		// The device must arrive as a serializable extra under "mDeviceInfo". Its uid is sent with
		// every request this screen makes.
		deviceInfo= (CameraDevice) getIntent().getExtras()
				.getSerializable("mDeviceInfo");
		loadingDialog=new LoadingView(this);
	    loadingDialog.show();
	    loadingDialog.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiShuaXinLieBiao)+"");
		// The reply is asynchronous, so the loading view stays up until message 3 delivers the
		// list.
		CameraSessionManager.getInstance().requestGatewayUsers(deviceInfo.uid);
		
		initViews();
		
	}
	
	/**
	 * Created on the main thread with that thread's looper, so device callbacks reach the views
	 * only through these messages. Messages 1 and 2 report an add, 3 carries the finished user
	 * list, and 4 and 5 report a delete.
	 */
	Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1://增加用户成功
				 MessageUtil.showToast(WTWAT_HaichUserManagermentActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong), Toast.LENGTH_SHORT);
				 // The shown list is emptied before the refetch below and handed to the adapter,
				 // so the rows match the list until the new one arrives.
				 userList.clear();
				 userAdapter.setUsers(userList);
				 CameraSessionManager.getInstance().requestGatewayUsers(deviceInfo.uid);
					  
				 // Opens the invitation for the user just created, using the name and password
				 // kept from the dialog under the same extras that startUserInvitation uses.
				 Intent intent=new Intent(WTWAT_HaichUserManagermentActivity.this,WTWAT_NewUserInvitationActivity.class);
				 intent.putExtra("haichiNVR",true);
				 intent.putExtra("nikeName",nickName);
				 intent.putExtra("gatewayNewName",gatewayNewName);
                 intent.putExtra("dev_uid", deviceInfo.uid);
				 startActivity(intent);
					if (addUserDialog!=null) {
						addUserDialog.dismiss();
						 addUserDialog =null;
					}
				 break;
			case 2://增加用户失败 
				 MessageUtil.showToast(WTWAT_HaichUserManagermentActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai), Toast.LENGTH_SHORT);
				break;
			case 3://获取到用户列表
				 if (loadingDialog!=null&&loadingDialog.isShowing()) {
						loadingDialog.removeFromParent();
					}
				 // Takes the posted list itself rather than a copy, so the later clear calls in
				 // cases 1 and 4 empty this same object.
				 userList = (List<DeviceNameInfo>) msg.obj;
				 userAdapter.setUsers(userList);
				break;
			case 4://删除用户成功
				 MessageUtil.showToast(WTWAT_HaichUserManagermentActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong), Toast.LENGTH_SHORT);
			     userList.clear();
			     userAdapter.setUsers(userList);
			     // After a delete the remaining users are fetched again instead of removing the
			     // row locally.
			     CameraSessionManager.getInstance().requestGatewayUsers(deviceInfo.uid);
			     break;
			case 5://删除用户失败
				 MessageUtil.showToast(WTWAT_HaichUserManagermentActivity.this, getString(R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai), Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
        };
	};

	UserListAdapter.UserActionListener userItemListener = new UserListAdapter.UserActionListener() {

		@Override
		public void onQrCodeClick(DeviceNameInfo user) {
            startUserInvitation(user);
		}

		@Override
		public void onDeleteClick(int position) {
			showDeleteConfirm(position);
		}
	};
	
	/**
	 * Wires up the title bar and the list. The adapter reports QR and delete taps to
	 * userItemListener, while plain row taps go to onItemClick.
	 */
	public void initViews() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_FenXiangYongHu));
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		userListView = (ListView) findViewById(R.id.online_user_lv);
		userAdapter = new UserListAdapter(this);
		userListView.setOnItemClickListener(this);
		userListView.setDividerHeight(0);
		userAdapter.setListener(userItemListener);
		userListView.setAdapter(userAdapter);
		
	}
	
	/**
	 * The position is captured for the dialog. Only the positive button sends the delete; the
	 * negative one just closes the dialog.
	 */
	private void showDeleteConfirm(final int position) {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(getText(R.string.MyCameraFcammaxmaxproStringMix_JingGao))
		.setMessage(getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenShanChuCiYongH))
		.setPositiveButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QueDing), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteUser(position);
			}
		})
		.setNegativeButton(getText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}
	
	/**
	 * Builds the add-user dialog from the rename layout and makes its second field visible for the
	 * password.
	 */
	private void showAddUserDialog(){
		addUserDialog=new Dialog(this, R.style.Theme_Transparent);
		LayoutInflater inflater = addUserDialog.getLayoutInflater();
		View view=inflater.inflate(R.layout.wtwlayout_item_gateway_name_change, null);
		addUserDialog.setCanceledOnTouchOutside(true);
		addUserDialog.setContentView(view);
		TextView title=(TextView) view.findViewById(R.id.setting_title_tv);
		title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XinJianYongHuMing));		
		final EditText nameEdit=(EditText) view.findViewById(R.id.gateway_name_et);
		final EditText pwdEdit=(EditText) view.findViewById(R.id.finger_pwd_et);
		pwdEdit.setVisibility(View.VISIBLE);
		TextView cancel=(TextView) view.findViewById(R.id.name_change_cancel);
		TextView ok=(TextView) view.findViewById(R.id.name_change_ok);	
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				nickName = nameEdit.getText().toString().trim();
			    gatewayNewName = pwdEdit.getText().toString().trim();
				// The checks run in order, and the first failure shows its toast and leaves the
				// dialog open. Both trimmed fields must be non-empty, neither may contain '='. The
				// name must be under 24 bytes, and the password must be 6 characters up to 24
				// bytes. For example, the 5-character password "abcde" fails the last check.
				if (StringUtils.isEmpty(gatewayNewName) || StringUtils.isEmpty(nickName)) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanPeiZhiXinX);
					return;
				}

				if (nickName.contains("=") || gatewayNewName.contains("=")) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_BuNengBaoHan);
					return;
				}
				if (nickName.getBytes().length >= 24) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
					return;
				}
                if(gatewayNewName.length()<6||gatewayNewName.getBytes().length>24){
                	getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_MiMaZhangDuCuoWu6_24W);
                    return;
                }
				else{
					// The result comes back through addHaichUser. The dialog is hidden but kept,
					// so a later add reopens it with the typed text still in place.
					CameraSessionManager.getInstance().renameGatewayUser(deviceInfo.uid, nickName, gatewayNewName);
					addUserDialog.dismiss();	
				}

			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancelling drops the reference, so the next add builds a fresh, empty dialog.
				addUserDialog.dismiss();
				addUserDialog=null;
			}
		});
		addUserDialog.show();
	}
	
	public void deleteUser(int position) {
		// The device is given the row's index in the shown list, not a user record.
		CameraSessionManager.getInstance().deleteGatewayUser(deviceInfo.uid,position);
	}
	
	public void registerHaichCallback(){
		// Each method of this listener only converts the device's answer into a handler message,
		// so no view is touched here.
		GetHaichLogCallback_Manager.getInstance().setmCallback(new GetHaichLogbackInterface() {
			
			@Override
			public void getHaichUserList(DeviceNameInfo info, boolean end) {
				// The entry passed with end set is not added. The list gathered so far is posted
				// as message 3, and collection restarts with an empty list.
				if (end) {
					handler.obtainMessage(3, pendingUsers).sendToTarget();
					pendingUsers = new ArrayList<DeviceNameInfo>();
				} else {
					pendingUsers.add(info);
				}

			}
			
			@Override
			public void delHaichUser(boolean isSuccess) {
				if(isSuccess){
					handler.sendEmptyMessage(4);
				}
				else{
					handler.sendEmptyMessage(5);
				}
				
			}
			
			@Override
			public void addHaichUser(boolean isSuccess) {
				if(isSuccess){
					handler.sendEmptyMessage(1);
				}
				else{
					handler.sendEmptyMessage(2);
				}
	
				
			}
			
			@Override
			public void GetLoginBeancallback(CmdHeader head, boolean _isLogin) {
				
			}

			@Override
			public void getAllHaichLog(byte[] logbuf,boolean end) {
			
			}
		});
	}

	/**
	 * Passes the user's name and alias under the extras "nikeName" and "gatewayNewName". It also
	 * closes and drops any add dialog that is still held.
	 */
	public void startUserInvitation(DeviceNameInfo user) {
		Intent intent =new Intent(WTWAT_HaichUserManagermentActivity.this,WTWAT_NewUserInvitationActivity.class);
		 intent.putExtra("haichiNVR",true);
		 intent.putExtra("nikeName",user.name);
		 intent.putExtra("gatewayNewName",user.alias);
		 intent.putExtra("dev_uid", deviceInfo.uid);
		 startActivity(intent);
		if (addUserDialog!=null) {
			addUserDialog.dismiss();
			 addUserDialog =null;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.new_user_ll) {
			// A dismissed dialog that is still held is shown again with its text. Otherwise a new
			// one is built.
			if (addUserDialog!=null&&addUserDialog.isShowing()==false) {
				addUserDialog.show();
			} else {
				showAddUserDialog();	
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
        // A position equal to the list size, one past the last user, is treated as the add row.
        // With three users, position 3 opens the add dialog and positions 0 to 2 open the
        // invitation for that user.
        if (position == userList.size()) {
    		if (addUserDialog!=null&&addUserDialog.isShowing()==false) {
    			addUserDialog.show();
    		} else {
    			showAddUserDialog();	
    		}
		} else {
			 startUserInvitation(userList.get(position));
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		// Registering on every resume sets this screen's listener again each time it returns to
		// the foreground, for example after the invitation screen.
		registerHaichCallback();
	}

}
