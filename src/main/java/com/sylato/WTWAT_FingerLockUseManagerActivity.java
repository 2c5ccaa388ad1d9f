/*
 * Shows a lock device's user list and lets the user create, edit and delete those users, opening a
 * detail screen for any single user. onResume registers one listener on each of three singleton
 * dispatchers and asks IotcDeviceManager for the user list. Entries then arrive one at a time
 * through onFingerLockInfo and collect in beanList until a closing call posts message 1110, which
 * hands the batch to an adapter. Results of enrolment, add, edit and delete come back as handler
 * messages: each shows a toast, and the successful ones clear beanList and request the list again.
 * onDestroy unregisters the listeners and drops any queued messages.
 */
package com.sylato;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.IotcErrorCodes;
import com.sylato.adapter.FingerLockUserAdapter;
import com.sylato.adapter.SmartLockShareAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.bean.SettingsBean;
import com.sylato.manager.ErrorEventDispatcher;
import com.sylato.manager.NetworkEventDispatcher;
import com.sylato.manager.StatusEventDispatcher;
import com.sylato.util.DensityUtil;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.sylato.widget.AlarmFingerDialog;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dordenex.NVRIPC.R;

import callback.DeviceStatusListener;
import callback.FingerEventListener;
import callback.FingerLockCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout depends on the device's getLockType(): type 1 gets a swipe list with a create entry,
 * and other types fall back to FingerLockUserAdapter.
 */
public class WTWAT_FingerLockUseManagerActivity  extends BaseActivity implements OnClickListener,OnItemClickListener{
	private SwipeRecyclerView swipeRecyclerView;
	private ListView listView;
	/**
	 * The shared accumulator for one list round. onFingerLockInfo appends to it, message 1110
	 * hands it to an adapter, and every reload path clears it first so entries from two rounds
	 * never mix.
	 */
	private List<FingerLockInfo> beanList = new ArrayList<FingerLockInfo>();
	private FingerLockUserAdapter listAdapter;
	private AlarmFingerDialog progressDialog;
	private ImageView backImage;
	private CameraDevice deviceInfo;
	private ProgressBar progressBar;

	private PopupWindow deletePopup;
	/**
	 * The user the edit dialog or delete popup acts on. The delete listeners set it just before
	 * showing the popup, and showEditDialog replaces it with a fresh FingerLockInfo when not in
	 * edit mode.
	 */
	private FingerLockInfo selectedBean;

	/**
	 * These negative codes share the handler's switch with codes 0–6 and 1110–1116, so they must
	 * not equal any of them.
	 */
	private static final int FINGER_RECORDING = -400;
	private static final int FINGER_EXISTS = -401;

	/**
	 * Holds the lockId of a user just added, so the reload can open that user's detail screen. It
	 * is set back to -2222 in onPause and onDestroy, and to -222 after a match.
	 */
	private int pendingId = -2222;

	/**
	 * A Handler built with no Looper argument binds to the thread that creates the activity, which
	 * is the main thread, so the cases below run on the UI thread whichever thread sent the
	 * message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 0-6：指纹录入结果
			case 0:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_LuRuChengGong, 0);
				dismissProgress();
				// The list is cleared before the request, so the entries the device sends back
				// build the list from empty.
				beanList.clear();
				IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
				break;
			case 1:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_LuRuChaoShi, 0);
				dismissProgress();
				break;
			case 2:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_YouXiangTongZhiWen, 0);
				dismissProgress();
				break;
			case 3:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_WeiZhiCuoWu, 0);
				dismissProgress();
				break;
			case 4:
				MessageUtil
						.showToast(WTWAT_FingerLockUseManagerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_YongHuQuXiaoLuRu, 0);
				dismissProgress();
				break;
			case 5:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_LuRuZhong, 0);
				dismissProgress();
				break;
			case 6:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_YongHuYiCunZai, 0);
				dismissProgress();
				break;
			// Reached when onFingerEvent passes -401 or -400 as its flag. Like the other enrolment
			// codes, it shows a toast and closes the progress dialog.
			case FINGER_EXISTS:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_ZhiWenYiCunZai, 0);
				dismissProgress();
				break;
			case FINGER_RECORDING:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_ZhiWenSuoZhengZaiLuRZ, 0);
				dismissProgress();
				break;
			// 1110-1116：用户列表的获取、添加、修改、删除结果
			case 1110:

				// This adapter choice must match initViews: only when getLockType() is 1 is the shared
				// layout inflated and sharedAdapter created.
				progressBar.setVisibility(View.GONE);
				if (deviceInfo.getLockType() == 1) {
					sharedAdapter.setUsers(beanList);
				} else {
					listAdapter.setLocks(beanList);
				}
				// Cleared after handing over, so the next batch from onFingerLockInfo starts from empty.
				beanList.clear();
				break;
			case 1111:
				// The add succeeded, so onStatusChanged has already stored the new user's lockId
				// in pendingId. The reload started here is what lets onFingerLockInfo match and
				// open that user.
				beanList.clear();
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_TianJiaChengGong, 0);
				IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
				break;
			case 1112:
				// Failure codes 1112, 1114 and 1116 leave the displayed list and beanList as they
				// are, and do not ask the device again.
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_TianJiaShiBai, 0);
				break;
			case 1113:
				MessageUtil
						.showToast(WTWAT_FingerLockUseManagerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong, 0);
				beanList.clear();
				IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
				break;
			case 1114:
				MessageUtil.showToast(WTWAT_FingerLockUseManagerActivity.this,
						R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai, 0);
				break;
			case 1115:
				MessageUtil
						.showToast(WTWAT_FingerLockUseManagerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuChengGong, 0);
				beanList.clear();
				IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
				break;
			case 1116:
				MessageUtil
						.showToast(WTWAT_FingerLockUseManagerActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShanChuShiBai, 0);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Assigned only for lock type 1. For other types it and sharedAdapter stay null, which is why
	 * case 1110 checks the type before using sharedAdapter.
	 */
	private RelativeLayout shareUserLayout;
	private TextView addNameText;
	private SmartLockShareAdapter sharedAdapter;
	private Dialog editDialog;
	/**
	 * The state of the save toggle in the edit dialog. It is seeded from selectedBean.keyEnabled
	 * each time the dialog opens and copied back to keyEnabled on OK.
	 */
	private boolean passwordSaved;
	/**
	 * Picks between updateFingerLock (true) and addLockUser (false) on OK. The dialog's dismiss
	 * listener and onClick both set it back to false.
	 */
	private boolean editMode;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_finger_lock_user);
		// Requires a Serializable CameraDevice under "mDeviceInfo" in the launch extras. Without
		// extras, getExtras() returns null and the call throws.
		deviceInfo = (CameraDevice) getIntent().getExtras().getSerializable("mDeviceInfo");
		// Sent once per creation, before any views exist or any list request is made.
		IotcDeviceManager.getInstance().setRecordWindow(deviceInfo.uid, 200);
		initViews();
	}

    /**
     * Builds a new Dialog on every call and stores it in editDialog. The OK, cancel and dismiss
     * handlers all read that field.
     */
    private void showEditDialog(){
        editDialog = new Dialog(this, R.style.Theme_Transparent);
        View contentView = editDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_gateway_name_change, null);
        editDialog.setCanceledOnTouchOutside(true);
        editDialog.setContentView(contentView);

        TextView titleText = (TextView)contentView.findViewById(R.id.setting_title_tv);
        final EditText nameEdit = (EditText)contentView.findViewById(R.id.gateway_name_et);
        RelativeLayout saveLayout = (RelativeLayout)contentView.findViewById(R.id.alarm_user_rel);
        final ImageView saveImage = (ImageView)contentView.findViewById(R.id.alarm_user_img);
        ImageView subImage = (ImageView)contentView.findViewById(R.id.img_space);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)subImage.getLayoutParams();
        // dip2px turns 10 dp into device pixels, so the gap below the title has the same physical
        // size on every screen density.
        params.topMargin = DensityUtil.dip2px(this, 10);
        final EditText passwordEdit = (EditText)contentView.findViewById(R.id.finger_pwd_et);
        TextView cancelView = (TextView)contentView.findViewById(R.id.name_change_cancel);
        TextView okView = (TextView)contentView.findViewById(R.id.name_change_ok);

        // The password field stays hidden, but OK still reads its text into the keys. In create
        // mode that text is empty, and in edit mode it is the value pre-filled from selectedBean.
        passwordEdit.setVisibility(View.GONE);
        saveLayout.setVisibility(View.GONE);
        passwordSaved = false;

        // Creation starts from a blank FingerLockInfo, so on the create path selectedBean is never
        // null when OK reads it.
        if (!editMode){
            selectedBean = new FingerLockInfo();
        }

        if (selectedBean != null) {
            if (selectedBean.keyEnabled){
                passwordSaved = true;
                saveImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
            } else {
                passwordSaved = false;
                saveImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
            }

        }


        saveImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon. The saved drawable corresponds to
                // true, matching the mapping used when the dialog opens.
                passwordSaved = !passwordSaved;
                if (passwordSaved){
                    saveImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password_normal);
                }else{
                    saveImage.setImageResource(R.drawable.wtwsrcimage_add_icon_save_password);
                }
            }
        });

        if (editMode){
            if (selectedBean != null) {
                nameEdit.setText(selectedBean.getUserName());
                passwordEdit.setText(selectedBean.getPassword());
            }
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiZhiWenSuoYongHMC));
        } else {
            titleText.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_XinJianYongHuMing));
        }


        //确定按钮：校验名称后新建或修改用户
        okView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The name is trimmed first, so a name made only of spaces becomes empty and is
                // rejected below.
                userName = nameEdit.getText().toString().trim();
                // Rejects an empty trimmed name, and any name StringUtils.containsIllegalChars flags.
                if (userName.length() == 0 || StringUtils.containsIllegalChars(userName)){
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
                    return;
                } else if (userName.getBytes().length >= 32){
                    getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
                    return;
                } else {
                    selectedBean.keyEnabled = passwordSaved;
                    if (editMode){
                        if (selectedBean != null) {
                            // The edit and create branches build identical payloads. There are
                            // three key entries that all carry the same password, with protocol 1
                            // when the toggle is on and 2 when it is off, plus five id entries
                            // whose volume uses the same 1/2 mapping.
                            SettingsBean[] psws = new SettingsBean[3];

                            for(int i = 0; i < 3; i++){
                                SettingsBean settings = new SettingsBean();
                                settings.password = passwordEdit.getText().toString();
                                settings.protocol = (byte)(passwordSaved ? 1 : 2);
                                psws[i] = settings;
                            }

                            SettingsBean[] fids = new SettingsBean[5];
                            for(int i = 0; i < 5; i++){
                                SettingsBean settings = new SettingsBean();
                                settings.volume = (byte)(passwordSaved ? 1 : 2);
                                fids[i] = settings;
                            }

                            selectedBean.setFingerLockKeys(psws);
                            selectedBean.setFingerLockIds(fids);
                            selectedBean.setUserName(userName);
                            selectedBean.setPassword(passwordEdit.getText().toString());

                            // Edit goes through updateFingerLock, and create goes through addLockUser further down. Their
                            // results come back in callbacks onTimeChanged (1113/1114) and onStatusChanged (1111/1112).
                            IotcDeviceManager.getInstance().updateFingerLock(deviceInfo.uid, selectedBean);
                        }
                    } else {
                        // The create path fills the fresh bean the same way as the edit path. It
                        // then sends it with addLockUser, whose result arrives through
                        // onStatusChanged.
                        SettingsBean[] psws = new SettingsBean[3];

                        for(int i = 0; i < 3; i++){
                            SettingsBean settings = new SettingsBean();
                            settings.password = passwordEdit.getText().toString();
                            settings.protocol = (byte)(passwordSaved ? 1 : 2);
                            psws[i] = settings;
                        }

                        SettingsBean[] fids = new SettingsBean[5];
                        for(int i = 0; i < 5; i++){
                            SettingsBean settings = new SettingsBean();
                            settings.volume = (byte)(passwordSaved ? 1 : 2);
                            fids[i] = settings;
                        }

                        selectedBean.setFingerLockKeys(psws);
                        selectedBean.setFingerLockIds(fids);
                        selectedBean.setUserName(userName);
                        selectedBean.setPassword(passwordEdit.getText().toString());
                        IotcDeviceManager.getInstance().addLockUser(deviceInfo.uid, selectedBean);
                    }
                    // Dismissing fires the OnDismissListener, which sets editMode back to false
                    // before the next dialog can open.
                    editDialog.dismiss();
                }
            }
        });


        //点击取消按钮所触发的事件
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel also clears the field. The OK path keeps its reference after dismissing.
                editDialog.dismiss();
                editDialog = null;
            }
        });

        // Runs on every kind of dismissal, including a touch outside the dialog, which
        // setCanceledOnTouchOutside(true) allows.
        editDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                editMode = false;
            }
        });
        //显示对话框
        editDialog.show();
    }

	public void initViews() {
		// The swipe list, the share row and the add-user entry exist only for devices whose getLockType() is
		// 1.
		if(deviceInfo.getLockType() == 1){
			ViewStub vs = (ViewStub) findViewById(R.id.smartlock_add_management_viewstub);
			// findViewById returns null once the stub has been inflated, because the stub replaces
			// itself with its layout. The null check stops a second inflate from throwing.
			if(vs != null){
				vs.inflate();
			}
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhiNengSuoYongHuGuanL));


            swipeRecyclerView = (SwipeRecyclerView)findViewById(R.id.swipe_recycleview);
            swipeRecyclerView.setSwipeItemMenuEnabled(true);
			shareUserLayout = (RelativeLayout)findViewById(R.id.smartlock_share_user_rel);
            addNameText = (TextView)findViewById(R.id.add_name_tv);
            addNameText.setText(R.string.MyCameraFcammaxmaxproStringMix_ChuangJianXinZhiWnHuoMM);
			sharedAdapter = new SmartLockShareAdapter(this);
            sharedAdapter.setListener(sharedListener);
			swipeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
			swipeRecyclerView.setAdapter(sharedAdapter);
			shareUserLayout.setOnClickListener(this);

		}
		// A device whose getLockType() is not 1 hands its user list to this adapter in message 1110.
		listAdapter = new FingerLockUserAdapter(this);
		listAdapter.setListener(itemListener);

		findViewById(R.id.title_line).setVisibility(View.VISIBLE);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(
				WTWAT_FingerLockUseManagerActivity.this);

		// Hidden either by message 1110 or on the first list entry that onFingerLockInfo receives.
		progressBar = (ProgressBar) findViewById(R.id.ListprogressBar);

	}
	/**
	 * 关闭进度条
	 */
	public void dismissProgress() {
		// The checks make this a no-op when no progress dialog exists or it is already hidden, so
		// every handler case can call it unconditionally.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void registerCallbacks() {

		// setListener replaces the dispatcher's single listener. Because onResume calls this on
		// every resume, the latest anonymous instance is always the one receiving events.
		StatusEventDispatcher.getInstance().setListener(new FingerLockCallback() {
            @Override
            public void onStatusChanged(boolean success, int lockId) {
                if (success) {
					// Stored before 1111 is sent, so the list reload that 1111 starts can match
					// the new user in onFingerLockInfo by priority.
					pendingId = lockId;
                    handler.sendEmptyMessage(1111);
                } else {
                    handler.sendEmptyMessage(1112);
                }

            }

            @Override
            public void onFlagChanged(boolean success) {
                if (success) {
                    handler.sendEmptyMessage(1115);
                } else {
                    handler.sendEmptyMessage(1116);
                }
            }

            @Override
            public void onTimeChanged(boolean success) {
                if (success) {
                    handler.sendEmptyMessage(1113);
                } else {
                    handler.sendEmptyMessage(1114);
                }
            }

            @Override
            public void onUserChanged(boolean success) {

            }

            @Override
            public void onFingerLockInfo(boolean success, FingerLockInfo info) {
                if (success) {
                    handler.sendEmptyMessage(1110);
                } else {
                    beanList.add(info);

                    // pendingId holds the lockId reported by a successful add (onStatusChanged). When
                    // an entry whose priority equals it arrives, the detail screen opens for the
                    // new user. pendingId is then reset so later rounds do not open the screen
                    // again. This means a user's priority serves as the lock id.
                    if (pendingId == info.getPriority()){
                        Intent intent = new Intent(WTWAT_FingerLockUseManagerActivity.this,
                                WTWAT_FingerLockUseLockDetailManagerActivity.class);
                        intent.putExtra("FingerLockBean", info);
                        intent.putExtra("mDeviceInfo", deviceInfo);

                        startActivity(intent);
						pendingId = -222;
                    }

                    // The progress bar change is posted with runOnUiThread, while beanList.add
                    // above runs directly on the calling thread.
                    WTWAT_FingerLockUseManagerActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

	}
	/**
	 * 注册设备返回的错误信息
	 */
	public void registerDeviceStatus() {
		// The dispatcher reports errors for any device, so only ids that match this device's uid,
		// ignoring case, produce a toast.
		ErrorEventDispatcher.getInstance().setListener(new DeviceStatusListener() {
			@Override
			public void onErrorMessage(final String callbackDeviceId, final int errorNumber) {
				if(deviceInfo.uid.equalsIgnoreCase(callbackDeviceId)){
					// The toast is delayed 500 ms through the handler. That is why
					// removeCallbacksAndMessages in onDestroy also cancels toasts that have not
					// yet shown.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String errMessage = IotcErrorCodes.getErrorMessage(errorNumber);
							// getErrorMessage may return null for a code, and then nothing is
							// shown.
							if(errMessage != null){
								MessageUtil.showLongToast(
										WTWAT_FingerLockUseManagerActivity.this,
										"  " + errMessage);
							}
						}
					}, 500);
				}
			}
		});
	}
	public void registerOperationResult() {
		NetworkEventDispatcher.getInstance().setListener(new FingerEventListener() {
			@Override
			public void onFingerEvent(final int flag) {
				// The flag is used as the message code unchanged. Values the handler's switch does
				// not list fall to the default case and are ignored.
				handler.sendEmptyMessage(flag);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		NetworkEventDispatcher.getInstance().setListener(null);
		StatusEventDispatcher.getInstance().setListener(null);
		ErrorEventDispatcher.getInstance().setListener(null);
		handler.removeCallbacksAndMessages(null);
		pendingId = -2222;
	}
	/**
	 * Actions from the type-1 swipe list. onItemClick passes both the user and the device, while
	 * onEnable passes only the FingerLockBean extra.
	 */
	SmartLockShareAdapter.UserActionListener sharedListener = new SmartLockShareAdapter.UserActionListener(){
		@Override
		public void onItemClick(FingerLockInfo info) {
			Intent intent = new Intent(WTWAT_FingerLockUseManagerActivity.this, WTWAT_FingerLockUseLockDetailManagerActivity.class);
			intent.putExtra("FingerLockBean", info);
			intent.putExtra("mDeviceInfo", deviceInfo);
            startActivity(intent);
		}

        @Override
        public void onEnable(FingerLockInfo info) {
            Intent intent = new Intent(WTWAT_FingerLockUseManagerActivity.this, WTWAT_FingerLockUseLockDetailManagerActivity.class);
            intent.putExtra("FingerLockBean", info);
            startActivity(intent);
        }

        @Override
        public void onDisable(FingerLockInfo info) {

        }

        @Override
        public void onDelete(FingerLockInfo info) {
            selectedBean = info;
            // selectedBean is set before the popup is shown, so a reused popup's confirm button
            // deletes the newly chosen user. The first delete builds the popup, later ones show it
            // again, and a new one is built whenever the existing one is still showing.
            if (deletePopup != null && !deletePopup.isShowing()) {
                deletePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
            } else  {
                showDeletePopup();
            }
        }
    };

	/**
	 * Actions from FingerLockUserAdapter. Edit opens the detail screen and delete follows the same
	 * popup path as the shared list.
	 */
	FingerLockUserAdapter.OnFingerActionListener itemListener = new FingerLockUserAdapter.OnFingerActionListener(){
		@Override
		public void onEdit(FingerLockInfo info) {
			Intent intent = new Intent(WTWAT_FingerLockUseManagerActivity.this, WTWAT_FingerLockUseLockDetailManagerActivity.class);
			intent.putExtra("FingerLockBean", info);
			intent.putExtra("mDeviceInfo", deviceInfo);

			startActivity(intent);
		}

		@Override
		public void onRegisterId(FingerLockInfo info) {

		}

		@Override
		public void onDelete(FingerLockInfo info) {
			selectedBean = info;
			if (deletePopup != null && !deletePopup.isShowing()) {
				deletePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
			} else  {
				showDeletePopup();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// The listeners are registered on every resume and not once in onCreate. Returning from
		// the detail screen therefore re-attaches them and fetches a fresh list that reflects
		// changes made there.
		registerCallbacks();
		registerOperationResult();
		registerDeviceStatus();
		// The list is cleared before the request, so a partial batch left over from before the
		// pause cannot mix into the new one.
		beanList.clear();
		IotcDeviceManager.getInstance().requestLockUserList(deviceInfo.uid);
	}
	public void showDeletePopup(){
		View view = LayoutInflater.from(WTWAT_FingerLockUseManagerActivity.this).inflate(R.layout.wtwlayout_popup_create_group_d, null);

		TextView title = (TextView)view.findViewById(R.id.delsonsertxt);
		title.setText(R.string.MyCameraFcammaxmaxproStringMix_ShanChuZhiWenSuoYongH);

		Button cancel = (Button)view.findViewById(R.id.popup_create_group_cancel_d);
		Button confirm = (Button)view.findViewById(R.id.popup_create_group_create_d);

		// The popup fills the parent. Tapping tran_img, the background image, dismisses it just
		// like cancel.
		deletePopup = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		deletePopup.setFocusable(true);
		deletePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		deletePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		deletePopup.setOutsideTouchable(true);
		view.findViewById(R.id.tran_img).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				deletePopup.dismiss();
			}
		});

		confirm.setOnClickListener(new OnClickListener() {  //确认删除用户

			@Override
			public void onClick(View v) {
				// Confirm sends nothing when deviceInfo or selectedBean is null, and the popup
				// closes either way.
				if (deviceInfo != null && selectedBean != null) {
					// The user is deleted by priority. The result returns through onFlagChanged as
					// 1115 or 1116, and 1115 reloads the list.
					IotcDeviceManager.getInstance().deleteLockUser(deviceInfo.uid, selectedBean.getPriority());
				}
				deletePopup.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePopup.dismiss();
			}
		});

		deletePopup.showAtLocation((View) findViewById(R.id.root_rel), Gravity.CENTER, 0, 0);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// left_ll is the back area wired up in initViews. Both create entries reset editMode so
		// the dialog opens in create mode.
		if (id == R.id.left_ll) {
			finish();
		}else if(id == R.id.smartlock_share_user_rel
                || id == R.id.new_user_ll){
            editMode = false;
            showEditDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes straight into beanList, so the lookup depends on beanList still holding
		// the entries in display order.
		FingerLockInfo info = beanList.get(position);
		Intent intent = new Intent(WTWAT_FingerLockUseManagerActivity.this, WTWAT_FingerLockUseLockDetailManagerActivity.class);
		intent.putExtra("FingerLockBean", info);
		intent.putExtra("mDeviceInfo", deviceInfo);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Resetting here means that once the screen leaves the foreground, a later list entry will
		// not match a stale add and open the detail screen.
		pendingId = -2222;
	}
}
