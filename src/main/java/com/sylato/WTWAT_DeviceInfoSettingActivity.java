/*
 * Shows and edits one camera's settings, either a standalone camera or one channel of an NVR.
 * onCreate resolves the device from DeviceListFragment's cached list using the uid, alias and
 * channel extras, then fills in the views and asks CameraSessionManager for device details and the
 * IP address. Replies arrive through the ParamCallback methods and the IP/upgrade listener, and
 * they reach the views through runOnUiThread or mainHandler. A firmware update runs as a chain:
 * the check click leads to onDataL, then showUpdateCheckResult, then showUpdateDialog, then
 * startUpgrade, after which progressHandler polls the upgrade state and animates progress until a
 * result message arrives. Name changes are saved to the database for a standalone camera or sent
 * to the NVR for a channel. Password changes go to the device and, on success, are saved before
 * the device is marked offline for reconnection.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CameraSessionManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.PasswordToggle;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;

import java.util.Hashtable;
import java.util.List;
import java.util.Random;

/**
 * 设备信息设置
 */

public class WTWAT_DeviceInfoSettingActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.ParamCallback {
   // 二维码大小
    private int qrCodeWidth = 220;
    /**
     * Width and height requested from the ZXing encoder; showQrCode then crops away the blank
     * margin, so the shown bitmap is usually smaller than these values.
     */
    private int qrCodeHeight = 220;
    String newName;
    /**
     * Holds the password submitted in the password dialog until onResultO0 reports success and
     * copies it into deviceInfo; being static, it is shared by every instance of this activity.
     */
    private static String newPassword;
    /**
     * Set by onDataL just before showUpdateCheckResult reads it.
     */
    private NvrUpdateInfo updateInfo;
    /**
     * Top-level cached device found by uid alone; for an NVR channel its name fills the uid row
     * while deviceInfo is the channel itself.
     */
    private CameraDevice device;
    private RelativeLayout cameraPwdChangeRl;
    private ImageView pwdDivider1;
    private ImageView pwdDivider2;
    private EditTextDrawable newPwdEt;
    private ProgressOverlay2 loadingDialog;
    private AlertDialog progressDialog;
    private TextView progressText;
    private ProgressBar progressBar;
    private ImageView ivBack;
    private TextView titleTv;
    private ImageView qrCodeIv;
    private ImageView haveNewTipIv;
	private TextView nickNameTv;
	private TextView venderNameTv;
	private TextView firmwareVersionTv;
	private TextView deviceUbootTv;
	private TextView firmwareKernelTv;
	private TextView firmwareFilesystemTv;
	private TextView deviceModelTv;
	/**
	 * Device this screen actually edits: the matching child channel of an NVR, or the cached
	 * device itself; onCreate finishes the activity when no match sets it.
	 */
	private CameraDevice deviceInfo;
	private RelativeLayout ipRl;
	private TextView ipTv;
	/**
	 * Shown while an update check is pending; dismissed when the result is handled in
	 * showUpdateCheckResult or showUpdateDialog.
	 */
	private LoadingDialog waitDialog;
    private RelativeLayout checkUpdateRl;

	/**
	 * The ParamCallback methods this screen does not need are implemented empty.
	 */
	@Override
	public void onResultX0(String uid, int result, int result_code) {
	}
	@Override
	public void onResultU(String uid, int result, int result_code) {
	}
	@Override
	public void onResultQ(String uid, int result,	int result_code) {
	}
	@Override
	public void onResultH0(String uid, int result,	int result_code) {
	}
	@Override
	public void onResultD(String uid, int result, int result_code) {
	}
	@Override
	public void onResultK(String uid, int result, int result_code) {
	}
	@Override
	public void onResultV(String uid, int result, int result_code) {
	}
	@Override
	public void onResultG1(String uid, int result, int result_code)  {
	}
	@Override
	public void onResultO(String uid, int result, int result_code) {
	}
	//收到版本检查结果后的处理
	private void showUpdateCheckResult() {
        // Returns when DeviceListFragment.isTopActivity reports another screen on top, so a late
        // reply does not pop dialogs over it; in that case the wait dialog and overlay are left as
        // they are.
        if (!DeviceListFragment.isTopActivity(this.getClass().getSimpleName()))
            return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	loadingDialog.concealLoading();
                // When updateInfo.hasAnyFlag() is false the device is reported as already up to
                // date.
                if (updateInfo.hasAnyFlag()) {
                    AppLog.logVerbose("main", "mDeviceInfo   有新版本:" + updateInfo.getReleaseNote());
                    // Flags exactly equal to 32 use the in-place upgrade dialog; any other flagged
                    // result opens WTWAT_CheckUpdateFilesActivity with the update info and the
                    // same dev_uuid/dev_uid keys that onCreate reads.
                    if (updateInfo.getFlags() == 32) {
                        showUpdateDialog(updateInfo);
                    } else {
                        waitDialog.dismiss();
                        Intent intent = new Intent(WTWAT_DeviceInfoSettingActivity.this, WTWAT_CheckUpdateFilesActivity.class).putExtra("mUpdateType", updateInfo);
                        Bundle b = new Bundle();
                        b.putString("dev_uuid", deviceInfo.alias);
                        b.putString("dev_uid", deviceInfo.uid);
                        intent.putExtras(b);
                        // Request code 0; onActivityResult only looks at result code 123, which
                        // closes this screen too.
                        startActivityForResult(intent, 0);
                    }
                } else {
                    waitDialog.dismiss();
                    showShortText(getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB));
                }
            }
        });
    }
	
    /**
     * Counts polls of message 100. With 50 polls at 2 s, failure is declared about 100 s after the
     * first poll, which itself fires 30 s after startUpgrade, so roughly 130 s in total.
     */
    private int retryCount = 0;
    /**
     * Progress on a 0 to 125 scale matching the bar's maximum; the random ticks stop below 99, and
     * only a success message sets it to 125.
     */
    private int progress = 0;

    /**
     * Channel from the nvrChannel extra, -1 when absent; it accompanies every CameraSessionManager
     * request made here.
     */
    private int channel;
    /**
     * When set and different from channel, it replaces channel for picking the child device in
     * onCreate, though requests still use channel.
     */
    private int conversionChannel;

    /**
     * Release note of the offered update, taken in showUpdateDialog and appended to the success
     * text.
     */
    private String newVersion = "";
    
    
    
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 启动升级事件
            case 100:
                // Each poll reschedules itself 2 s later and asks for the last upgrade state; the
                // answer comes through getNetGateLastUpdateState, which posts 101, 102 or 103 and
                // ends the polling.
                if (retryCount < 50) {
                    this.sendEmptyMessageDelayed(100, 2000);
                    retryCount++;
                    CameraSessionManager.getInstance().getLastUpdateState(deviceInfo.uid, channel);
                } else {
                    // Both the poll and the tick are removed before the failure dialog so neither
                    // keeps running afterwards, and retryCount goes back to 0 so the next upgrade
                    // gets the full 50 polls.
                    this.removeMessages(100);
                    this.removeMessages(104);
                    showUpgradeResult(false);
                    retryCount = 0;
                }
                break;

            // Posted by the state listener when the state could not be read (101) or was read as a
            // failed upgrade (102); both stop polling and show the failure dialog.
            case 101:
                this.removeMessages(100);
                this.removeMessages(104);
                showUpgradeResult(false);
                break;
            case 102:
                this.removeMessages(100);
                showUpgradeResult(false);
                this.removeMessages(104);

                break;
            // 升级成功事件
            case 103:
                    	// Fills the bar to its maximum of 125 and shows 100%, then removes pending
                    	// ticks and polls so nothing overwrites the finished state.
                    	progress = 125;
                    progressBar.setProgress(progress);
                    progressText.setText("100%");

                    removeMessages(104);
                    removeMessages(100);
                    showUpgradeResult(true);
                    // 升级成功后刷新一下版本号
                    CameraSessionManager.getInstance().sendControl(deviceInfo.uid, channel);
                break;
            // 控制升级进程显示
            case 104:
                // Adds 0, 1 or 2 every 2 s. For example, from 97 a step of 2 gives 99, which is
                // not below 99, so the bar stays at 97 and ticking stops until a result message
                // arrives.
                Random rand = new Random();
                int r = rand.nextInt(3);
                progress += r;
                if (
                        progress < 99) {
                    progressBar.setProgress(progress);
                    progressText.setText(progress + "%");
                    sendEmptyMessageDelayed(104, 2000);
                }
                break;
            case 200:
                haveNewTipIv.setVisibility(View.VISIBLE);
            	break;
            default:
                break;
            }
        }
    };
 

    /**
     * Dismisses the progress dialog if one was shown, then builds a single-button dialog. The text
     * defaults to success with newVersion appended; msg false switches to the failure title in red
     * and the failure text.
     */
    private void showUpgradeResult(boolean msg) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        String title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
        String content = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGongXinBanBNRW) + newVersion;
        AlertDialog upgradeResultDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View upgradeResultView = upgradeResultDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_addscenario_commit_, null);
        upgradeResultDialog.setView(upgradeResultView);
        TextView sysTitle = (TextView) upgradeResultView.findViewById(R.id.sys_title_tv);
        TextView sysContent = (TextView) upgradeResultView.findViewById(R.id.sys_show_tv);
        if (!msg) {
            title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai);
            sysTitle.setTextColor(getResources().getColor(R.color.red));
            content = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBaiQingShaoHZS);
        }
        sysTitle.setText(title);
        sysContent.setText(content);
        sysContent.setSingleLine(false);
        sysContent.setGravity(Gravity.NO_GRAVITY);
        // The separator and cancel button are hidden so only the confirm button remains, and it
        // just closes the dialog.
        upgradeResultView.findViewById(R.id.separator).setVisibility(View.GONE);
        TextView cancel = (TextView) upgradeResultView.findViewById(R.id.name_change_cancel);
        cancel.setVisibility(View.GONE);
        TextView confirmBtn = (TextView) upgradeResultView.findViewById(R.id.name_change_ok);
        confirmBtn.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                upgradeResultDialog.dismiss();
            }
        });
        upgradeResultDialog.show();
    }
    
    /**
     * Resets progress to 0 and replaces progressBar and progressText, which messages 103 and 104
     * write to. It runs in the same click handler as startUpgrade on the UI thread, so any result
     * message queued meanwhile is handled only after these views exist.
     */
    private void showUpgradeProgress() {
        progress = 0;
        View v = null;
        // 每2秒更新一次进度
        progressDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        v = progressDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_progress_value, null);
        progressDialog.setView(v);
        progressBar = (ProgressBar) v.findViewById(R.id.configure_pb);
        progressText = (TextView) v.findViewById(R.id.configure_tv);
        // A maximum of 125 rather than 100, so the text percentage and the bar position differ
        // until success sets both to full.
        progressBar.setMax(125);
        progressText.setText("0%");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // The first tick comes 2 s after the dialog appears; polling (message 100) was scheduled
        // separately by the confirm click.
        progressHandler.sendEmptyMessageDelayed(104, 2000);
    }
    
    /**
     * Closes the wait dialog and records the release note in newVersion before asking the user to
     * confirm the upgrade.
     */
    private void showUpdateDialog(NvrUpdateInfo config) {
        waitDialog.dismiss();
        newVersion =config.getReleaseNote();
        AlertDialog updateDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
        View updateView = updateDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_update_netgate, null);
        updateDialog.setView(updateView);
        TextView updateTip = (TextView) updateView.findViewById(R.id.sys_show_tv);
        updateTip.setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenDuiSheBei) + deviceInfo.name + getText(R.string.MyCameraFcammaxmaxproStringMix_JinXingGuJianShengJiXBBNRW) + newVersion);
        TextView cancel = (TextView) updateView.findViewById(R.id.name_change_cancel);
        TextView confirmBtn = (TextView) updateView.findViewById(R.id.name_change_ok);
        confirmBtn.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only byte 0 of the 8-byte command is filled, by OR-ing the per-part flags; with
                // the values below it equals 0x20, and the other seven bytes stay zero.
                byte[] snddata = new byte[8];
                {
	                int index = 0;
	                byte bootloader = 0x0;
	                byte u_boot = 0x0;
	                byte zImage = 0x0;
	                byte initrd226 = 0x0;
	                byte zhishicgi = 0x0;
	                byte products = 0x20;
	                byte wtwatcgi = 0x0;
	
	                snddata[index++] = (byte) (bootloader | u_boot | zImage | initrd226 | zhishicgi | products|wtwatcgi);
                }
            	
            	// A zero byte means no part was selected, so the user is prompted and nothing is
            	// sent.
            	if(snddata[0] == 0)
 		  		{
 	                showShortText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShengJiDWJ).toString());
 	                return ;
 		  		}
                // Cleared so the first upgrade-state report after this start is turned into a
                // result message by the listener.
                initialized = false;
                CameraSessionManager.getInstance().startUpgrade(deviceInfo.uid, snddata, channel);
                // The first state poll is delayed 30 s after the upgrade starts; later polls
                // follow every 2 s.
                progressHandler.sendEmptyMessageDelayed(100, 30 * 1000);
                updateDialog.dismiss();
                showUpgradeProgress();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
            }
        });
        updateDialog.show();
    }
	
    private static String bytesToString(byte[] data) {
        return StringUtils.decodeBytes(data);
    }

	// 把整数形式的IP地址转成点分格式
	private String intToIp(int value) {
		// Treats value as big-endian, with the top byte as the first octet; for example,
		// 0x0A000001 becomes 10.0.0.1. The unsigned shift and the & 0xff mask keep octets above
		// 127 positive, so (byte)0xC0 prints as 192, not -64.
		byte[] bytes = new byte[4];
		StringBuffer buffer = new StringBuffer();
		bytes[3] = (byte) value;
		bytes[2] = (byte) (value >>> 8);
		bytes[1] = (byte) (value >>> 16);
		bytes[0] = (byte) (value >>> 24);
		return buffer.append(bytes[0] & 0xff).append('.').append(bytes[1] & 0xff).append('.')
				.append(bytes[2] & 0xff).append('.').append(bytes[3] & 0xff).toString();
	}

	/**
	 * Main-thread handler: 100 and 101 come from the NVR listener's rename result, and 817 from
	 * onCameraAdvanceInfo once the version strings are stored; it also runs the delayed runnables
	 * posted in onCreate and onResultO0.
	 */
	private Handler mainHandler = new Handler() {

		@Override
		public void handleMessage(final Message msg) {

			final byte[] data = msg.getData().getByteArray("data");
			final Bundle bd = msg.getData();

			switch (msg.what) {
				case 100:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiChengGong);
					// For an NVR channel the new name reaches deviceInfo and the view only here,
					// after the device confirms through onExchangeResult.
					deviceInfo.name = newName;
					nickNameTv.setText(newName);
					break;
				case 101:
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiShiBai);
					break;
					
				// Copies the strings stored by onCameraAdvanceInfo into the views; sending a
				// message is what moves this work onto the main thread.
				case 817:
					Log.i("deviceinfo", "817..............");
					deviceModelTv.setText(modelName);
					firmwareVersionTv.setText(firmwareVersion);
					venderNameTv.setText(vendorName);
					deviceUbootTv.setText(ubootVersion);
					firmwareKernelTv.setText(kernelVersion);
					firmwareFilesystemTv.setText(fileSystemVersion);
					break;
			}
		}
	};

	/**
	 * Pre-fills the current name. On confirm the text is trimmed, an empty name is refused, and a
	 * name equal to the current one ignoring case closes the dialog without sending anything; for
	 * example, "Cam1" against "cam1" counts as unchanged.
	 */
	private void showNameChangeDialog() {
		AlertDialog nameChangeDialog = new AlertDialog.Builder(this).create();
		View nameChangeView = nameChangeDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_name_change, null);
		nameChangeDialog.setView(nameChangeView);
		final EditText cameraNameEt = (EditText) nameChangeView.findViewById(R.id.camera_name_et);
		TextView cancelBtn = (TextView) nameChangeView.findViewById(R.id.name_change_cancel);
		TextView confirmBtn = (TextView) nameChangeView.findViewById(R.id.name_change_ok);
		cameraNameEt.setText(deviceInfo.name);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				newName = cameraNameEt.getText().toString().trim();
				if (newName.length() == 0) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
					return;
				}
				
				if (!newName.equalsIgnoreCase(deviceInfo.name)) {
					// A standalone camera is renamed only in the local database and updated on
					// screen at once, with the account, password and push settings written back
					// unchanged.
					if(!deviceInfo.isNvrChannel) //IPC
					{
						DatabaseManager.getInstance().updateDeviceInfoByDBID(
			    				    (long)(deviceInfo.dbId),
			    				    deviceInfo.uid,
			    				    newName, "", "",
			    				    deviceInfo.account,
			    				    deviceInfo.password,
			    				    deviceInfo.notifyMode,
			    				    deviceInfo.pushMode,
			    				    deviceInfo.isPublic);
						
						deviceInfo.name=newName;
						nickNameTv.setText(newName);	
					}
					else   //NVR	 
					{
						// An NVR channel is renamed on the device; the screen updates later
						// through mainHandler message 100.
						CameraSessionManager.getInstance().setChannelName(deviceInfo.uid, deviceInfo.getChannel(), newName);
					}
				}
				nameChangeDialog.dismiss();
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				nameChangeDialog.dismiss();
			}
		});
		nameChangeDialog.show();
	}

	/**
	 * Asks for the old and new passwords, which, unlike the name, are not trimmed. On a valid
	 * entry it sends changePassword and shows the overlay that onResultO0 hides when the device
	 * answers.
	 */
	private void showPwdChangeDialog() {
		AlertDialog pwdChangeDialog = new AlertDialog.Builder(this).create();
		View pwdChangeView = pwdChangeDialog.getLayoutInflater().inflate(R.layout.wtwlayout_item_camera_pwd_change, null);
		pwdChangeDialog.setView(pwdChangeView);
		final EditText oldPwdEt = (EditText) pwdChangeView.findViewById(R.id.camera_old_pwd_et);
		newPwdEt = (EditTextDrawable) pwdChangeView.findViewById(R.id.camera_new_pwd_et);
		TextView cancelBtn = (TextView) pwdChangeView.findViewById(R.id.name_change_cancel);
		TextView confirmBtn = (TextView) pwdChangeView.findViewById(R.id.name_change_ok);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String oldPwd = oldPwdEt.getText().toString();
				String newPwd = newPwdEt.getText().toString();
				// Either field empty shows a prompt and leaves the dialog open; oldPwdEt.length()
				// is the length of the same text held in oldPwd.
				if (oldPwdEt.length() == 0 || newPwd.length() == 0) {
					getHelper().showToast(R.string.MyCameraFcammaxmaxproStringMix_QingWanShanXinXi);
				} else if (oldPwd.equals(newPwd)) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XinJiuMiMaYiZhi);
				} else {
					if (deviceInfo != null) {
						CameraSessionManager.getInstance().changePassword(deviceInfo.uid, oldPwd, newPwd, channel);
					}
					// Kept until the device replies, because onResultO0 receives only a result
					// code, not the new password.
					newPassword = newPwd;
					pwdChangeDialog.dismiss();
					loadingDialog.showLoading();
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pwdChangeDialog.dismiss();
			}
		});
		// Adds the show/hide eye icons to the new-password field only.
		PasswordToggle passwordToggle = new PasswordToggle(this, newPwdEt);
		passwordToggle.setIcons(R.drawable.wtwsrcimage_guide_connect_step03_icon_seen, R.drawable.wtwsrcimage_guide_connect_step03_icon_unseen);
		pwdChangeDialog.show();
	}

	@Override
	public void onResultA0(String did, int cmd, int result) {
	}

	@Override
	public void onResultB0(String did, int cmd, int cmd2) {
	}


	@Override
	public void onDataK0(DeviceStatus status) {
		
	}
	@Override
	public void onDataK0Bytes(String did, byte[] data, int len) {
	}
	@Override
	public void onToggleI(boolean t) {
	}
	@Override
	public void onToggleO(boolean t) {
	}
	@Override
	public void onToggleM0(boolean t) {
	}
	/**
	 * Stores the check result for showUpdateCheckResult, which moves itself onto the UI thread.
	 */
	@Override
	public void onDataL(String did, NvrUpdateInfo info) {
		updateInfo = info;
		showUpdateCheckResult();
	}
	@Override
	public void onDataB1(String did, byte[] data,  int len) {
	}

	/**
	 * Acts only for devices with linkType 1: capability22 equal to 1 shows the check-update row
	 * and any other value hides it. Other devices keep the row as the layout defines it.
	 */
	@Override
	public void onCameraCapability(String did, String jmodel, String jvendor, int capability2, int capability3, int capability4, int capability5, int capability6,
								   int capability7, int capability8, int capability9, int capability10, int capability11, int capability12, int capability13,
								   int capability14, int capability15, int capability16, int capability17, int capability18, int capability19, int capability20,
								   int capability21, int capability22, int capability23, int capability24, int capability25, int capability26, int capability27,
								   int capability28) {
	  //NVR下的摄像机根据能力决定是否显示检查更新
	  if(deviceInfo != null && deviceInfo.linkType == 1)
	  {
		// Copied into a final local so the UI-thread runnable can read it.
		final int supportCheck = capability22;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
		//是否支持检查固件更新 1：支持 
		  if(supportCheck == 1)
			  checkUpdateRl.setVisibility(View.VISIBLE);
		  else
			  checkUpdateRl.setVisibility(View.GONE);
			}
		});
	  }
	}
	@Override
	public void onPushEvent(String deviceUid, byte[] eventBody, int fileSize, int thumbNailSize, int eventType, int videoType, int recordType, int recordSize, int audioType) {	
	}

	@Override
	public void onRecordData(String jName, byte[] reportValue, int length, int videoWidth, int videoHeight, int fps, int isI, int jtimeStamp, int channel, int frmDataSize) {
	}
	  @Override
	  public void onFrame433(String jName, byte[] reportValue, int length, int videoWidth, int videoHeight, int fps, int jtimeStamp, int channel, int frmDataSize)
	  {
	  }
    @Override
    public void onResultH(String did, int cmd, int result) {
    }
	/**
	 * The code treats result 0 as success: it stores the new password in deviceInfo and in the
	 * database with account "admin", then 500 ms later marks the device offline and needing
	 * reconnection and stops its camera session.
	 */
	@Override
	public void onResultO0(String did, final int result, int oldPwd) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadingDialog.concealLoading();
				if (result == 0) {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
					deviceInfo.password = newPassword;
					DatabaseManager.getInstance().updateDeviceInfoByDBID(
							(long)(deviceInfo.dbId),
								    deviceInfo.uid,
								    deviceInfo.name, "", "",
								    "admin",
								    deviceInfo.password,
								    deviceInfo.notifyMode,
								    deviceInfo.pushMode,
								    deviceInfo.isPublic);
					// Runs on the main thread through mainHandler; connectState 3 goes with online
					// false and the offline status text set here.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							String status = getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
							deviceInfo.statusText = status;
							deviceInfo.online = false;
							deviceInfo.needReconnect = true;
							deviceInfo.connecting = false;
							deviceInfo.connectState = 3; //离线状态
							CameraSessionManager.getInstance().stopCamera(deviceInfo.uid);
						}
					}, 500);
				} else {
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
				}
			}
		});
	}

	@Override
	public void onResultP0(String did, int cmd, int result) {
	}


	/**
	 * Written by onCameraAdvanceInfo and read by mainHandler message 817, which is sent only after
	 * all of them are assigned.
	 */
	private String modelName = "";
	private String vendorName = "";
	private String versionText = "";
	String ubootVersion = "";
	String buildDate = "";
	String kernelVersion = "";
	String fileSystemVersion = "";
	String firmwareVersion = "";
	/**
	 * Keeps the model, vendor, numeric version and the version strings and ignores the other
	 * parameters. The parameters share names with the fields, so this. is required; without it the
	 * assignments would change only the parameters.
	 */
	@Override
	public void onCameraAdvanceInfo(String did, String jmodel, String jvendor, int version, int version2, int d2, int channel,
									int audioSwitch, int micOverlay, int volume, int d3, int standard, int standardTwo, int enableWifi, int wifiLink,
									int wifiSecurity, int wifiQuality, int wifiPwrDefaultOn, int resX, int resY, int maxStreams, int streams,
									int wifiSsidGuard, int alarmOutput, int alarmInput, int alarmOutputTotal, int alarmInputTotal, int alarmOutputFront,
									int alarmInputFront, byte[] wifiSsid, String ubootVersion, String buildDate, String kernelVersion, String fileSystemVersion, String firmwareVersion, int d9) {
		Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did ="+did+", jmodel = "+ jmodel+", jvendor = " + jvendor+", version = " + version);
		versionText = version + "";
		modelName = jmodel;
		vendorName = jvendor;
		this.ubootVersion = ubootVersion;
		this.buildDate = buildDate;
		this.kernelVersion = kernelVersion;
		this.fileSystemVersion = fileSystemVersion;
		this.firmwareVersion = firmwareVersion;
		mainHandler.sendEmptyMessage(817);
	}
	@Override
	public void onResultLowerO0(String did, int resultNo2, int remain) {
	}
	@Override
	public void onResultS(String did, int cmd, int result) {
	}

	@Override
	public void onDataL0(String did, String verno_app,
			String verno_uboot, String verno_module, String verno_zImage,
			String verno_webfile, String verno_upgradeprogress, byte[] reportValue) {

	}
	
    /**
     * A null or empty id hides the image. Otherwise the id is encoded as UTF-8 into a 220 by 220
     * QR matrix, cropped to the enclosing rectangle of set modules (rec holds left, top, width,
     * height) to drop the blank margin, and drawn black on white into an ARGB_8888 bitmap.
     */
    public void showQrCode(String id) {
            try {
            	if(id==null || "".equals(id)||id.length()<1)
                {
                	qrCodeIv.setVisibility(View.GONE);
            		return;
                }
                Hashtable<EncodeHintType, String> hst = new Hashtable();
                hst.put(EncodeHintType.CHARACTER_SET, "utf-8");

                /* 生成二维码 */
                QRCodeWriter writer = new QRCodeWriter();
                // On WriterException the trace is printed and the image view keeps its earlier
                // content and visibility.
                BitMatrix b = writer.encode(id, com.google.zxing.BarcodeFormat.QR_CODE,  qrCodeWidth, qrCodeHeight, hst);
                int[] rec = b.getEnclosingRectangle();
                int resWidth = rec[2] + 1;
                int resHeight = rec[3] + 1;
                BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
                resMatrix.clear();
                for (int i = 0; i < resWidth; i++) {
                    for (int j = 0; j < resHeight; j++) {
                        if (b.get(i + rec[0], j + rec[1]))
                            resMatrix.set(i, j);
                    }
                }
                int width = resMatrix.getWidth();
                int height = resMatrix.getHeight();
                int[] pixels = new int[width * height];
                // Pixel index y * width + x lays the matrix out row by row, as setPixels expects
                // with stride width.
                for (int y = 0; y < width; y++) {
                    for (int x = 0; x < height; x++) {
                        if (resMatrix.get(x, y))
                            pixels[y * width + x] = 0xff000000;
                        else
                            pixels[y * width + x] = 0xffffffff;
                    }
                }

                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

                // 显示到一个ImageView上面
                qrCodeIv.setImageBitmap(bitmap);
                qrCodeIv.setVisibility(View.VISIBLE);

            } catch (WriterException e) {
                e.printStackTrace();
            }
    }
   
    /**
     * Result code 123 from a child screen is passed on to this screen's caller, and this screen
     * closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == 123)
		{
			setResult(123);
    		finish();
		}
    }
  
	/**
	 * Password change and update check both require deviceInfo.online and otherwise show the
	 * not-online message; the check's result comes back through onDataL.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		//修改设备名字
		case R.id.nike_name_change_rl:
			showNameChangeDialog();
			break;
		//修改密码
		case R.id.camera_pwd_change_rl:

	        if (!deviceInfo.online) {
	            showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
	            return;
	        }
			showPwdChangeDialog();
			break;
		case R.id.camera_checkupdate_change_rl:
        	if(deviceInfo.online)
        	{
        		CameraSessionManager.getInstance().checkChannelUpdate(deviceInfo.uid, channel);
        		// The wait dialog appears after the request is sent and is dismissed when the
        		// check result is handled.
        		waitDialog.show();
        		waitDialog.setContentText(""+getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiHuoQuXinXi));
        	}
        	else
        		showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
			break;
		}
	}

	/**
	 * Needs extras dev_uuid and dev_uid. It matches a cached device by alias and uid, ignoring
	 * case; for a device with children and channel at least 0, it picks the child whose channel
	 * equals conversionChannel when that is set and different, otherwise channel. For example,
	 * channel 2 with conversionChannel 5 looks for channel 5, and with conversionChannel -1 looks
	 * for channel 2.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setContentView(R.layout.wtwlayout_activity_setting_deviceinfo);
		
		Bundle b = getIntent().getExtras();
		String devuuid = b.getString("dev_uuid");
		String devuid = b.getString("dev_uid");
		device = DeviceListFragment.findDeviceInCache(devuid);
		channel =  b.getInt("nvrChannel", -1);
		conversionChannel =  b.getInt("nvrConversionChannel", -1);
		for(CameraDevice devInfo : DeviceListFragment.cameraList) {
            if(devuuid.equalsIgnoreCase(devInfo.alias)&& devuid.equalsIgnoreCase(devInfo.uid)) {
            	List<CameraDevice> childDevices = devInfo.getChildDevices();
            	if(childDevices != null && childDevices.size() > 0 && channel >= 0) {
            		for(int i=0; i<childDevices.size(); i++) {
						int useChannel = channel;
						if (conversionChannel != -1 && conversionChannel != useChannel)
							useChannel = conversionChannel;
            			if(childDevices.get(i).getChannel() == useChannel ) {
            				deviceInfo = childDevices.get(i);
            				break;
            			}
            		}
            		// The search ends at the first matching parent even when none of its children
            		// matched, leaving deviceInfo null.
            		break;
            	}else {
            		deviceInfo = devInfo;
            		break;
            	}
            }
        }
		// Without a resolved device the screen shows a toast and closes before any view or
		// callback is set up.
		if(deviceInfo == null)
		{
			MessageUtil.showShortToast(this, getString(R.string.MyCameraFcammaxmaxproStringMix_SheBeiXinXiHuoQuZ));
			finish();
			return;
		}
		initViews();
		// An NVR channel has no QR code; the uid row shows the parent device's name, plus the
		// channel number and the channel's stored IP address.
		if(deviceInfo.isNvrChannel)  //nvr
		{
			findViewById(R.id.qrcode_father_rl).setVisibility(View.GONE);
			((TextView) findViewById(R.id.uid_tv)).setText(device.name);
			((TextView) findViewById(R.id.ipc_channel)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_TongDao)+" "+deviceInfo.getChannel());
			((TextView) findViewById(R.id.ip_tv)).setText(deviceInfo.getIpAddress());
		}
		else
		{
			((TextView) findViewById(R.id.uid_tv)).setText(devuid);
			showQrCode(devuid);
		}
		
		// Passes this activity, the ParamCallback implementation, to CameraSessionManager before
		// any request below is sent.
		CameraSessionManager.getInstance().notifyEvent(this);
		//延迟500毫秒请求设备信息
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(deviceInfo!=null)
					CameraSessionManager.getInstance().sendControl(deviceInfo.uid,channel);
			}
		}, 500);
		// Reset so the first upgrade-state report after opening the screen is handled. Later
		// reports are ignored until another upgrade starts.
		initialized = false;
		// Must follow initViews, because the callbacks it installs and the name it sets use views
		// bound there.
		initDeviceCallbacks();
		if(deviceInfo.isNvrChannel)
		{
			// Only onExchangeResult is used; it finishes a channel rename started in
			// showNameChangeDialog by posting 100 on success or 101 on failure to mainHandler.
			NvrDeviceManager.getInstance().setListener(new DeviceEventListener() {
				
				@Override
				public void onExchangeResult(String uid, boolean bCanConnected) {
					if(bCanConnected)
						mainHandler.sendEmptyMessage(100);
					else
						mainHandler.sendEmptyMessage(101);
				}
				
				@Override
				public void onWriteResult(String uid, String alioth, boolean ret) {
					
				}
				
				@Override
				public void onVerifyResult(boolean ret) {
					
				}
				
				@Override
				public void onTransfer(boolean offline, CameraDevice device) {
					
				}
				
				@Override
				public void onThumbnail(String uid, int devIndex, Bitmap bitmap) {
					
				}
				
				@Override
				public void onStatus(String uid, boolean online, CameraDevice device) {
					
				}
				
				@Override
				public void onReport(String uid, int signal, int devIndex, int netType, boolean online) {
					
				}
				
				@Override
				public void onQueryResult(String uid, boolean bCanConnected) {
					
				}
				
				@Override
				public void onPlayback(String uid) {
					
				}
				
				@Override
				public void onNotify(CameraDevice device, int ec) {
					
				}
				
				@Override
				public void onMessage(String msg, boolean start) {
					
				}
				
				@Override
				public void onJoinResult(boolean ret) {
					
				}
				
				@Override
				public void onHeaderUpdate(String uid, boolean bCanConnected) {
					
				}
				
				@Override
				public void onBuffer(String uid, boolean start, int sessionState, int avIndex) {
					
				}
				
				@Override
				public void onAuthResult(boolean online) {
					
				}
			});
		}
	}
	/**
	 * Shows the current name and installs the IP and upgrade-state listener on the shared
	 * DevIpAddressCallback_Manager, then asks for the device IP.
	 */
	private void initDeviceCallbacks() {
		nickNameTv.setText(deviceInfo.name);
		if(deviceInfo != null){
			Log.i("deviceinfo", "816..............");
		 }
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {
			
			@Override
			public void setNetWorkInfo(boolean isNetConfig) {
				
			}
			
			@Override
			public void getNetGateLastUpdateState(boolean getState, boolean upgradeState) {
						// Only the first report is turned into a result message (success 103,
						// failure 101 or 102). After that, initialized stays true until the next upgrade starts.
						if (!initialized) {
							if (getState) {
								if (upgradeState) {
									progressHandler.sendEmptyMessage(103);
								} else {
									progressHandler.sendEmptyMessage(102);
								}
							} else {
								progressHandler.sendEmptyMessage(101);
							}
						}
						initialized = true;
			}
			
			@Override
			public void getDevIpAddress(boolean getState, final String devIpAddress) {
				// Moves to the UI thread before touching views; the IP row is revealed only when
				// getState is true, and the overlay is hidden either way.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingDialog.concealLoading();
						if(getState)
						{
							ipRl.setVisibility(View.VISIBLE);
							ipTv.setText(devIpAddress);
						}
					}
				});

			}

			@Override
			public void getDevIpAndType(DeviceSettings settings) {
				
			}
		});
		// asked after the listener is set, so that a quick answer finds it
		CameraSessionManager.getInstance().requestDeviceIp(deviceInfo.uid, channel);
	}
	private boolean updating = false;
	/**
	 * Shared by the upgrade-state listener and the upgrade confirm click; false means the next
	 * state report is still awaited.
	 */
	private boolean initialized = false;
	/**
	 * Reads deviceInfo.isNvrChannel and linkType, so it must run after onCreate has resolved
	 * deviceInfo. It binds views and click listeners, hides the password row for linkType 1
	 * devices, and creates the hidden overlay and a cancelable wait dialog.
	 */
	private void initViews() {
		ivBack = (ImageView) findViewById(R.id.back);
		ivBack.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleTv = (TextView) findViewById(R.id.title);
		ivBack.setVisibility(View.VISIBLE);
		if(deviceInfo.isNvrChannel)
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_TongDaoSheBeiSheZhi));
		else
			titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheZhi));
		qrCodeIv = (ImageView) findViewById(R.id.fq_code_iv);
		haveNewTipIv = (ImageView) findViewById(R.id.have_new_tip_iv);
		nickNameTv = (TextView)findViewById(R.id.nike_name_tv);
		venderNameTv = (TextView)findViewById(R.id.vender_name_tv);
		firmwareVersionTv = (TextView)findViewById(R.id.firmware_version_tv);
		deviceUbootTv = (TextView)findViewById(R.id.device_uboot_tv);
		firmwareKernelTv = (TextView)findViewById(R.id.firmware_kernel_tv);
		firmwareFilesystemTv = (TextView)findViewById(R.id.firmware_filessystem_tv);
		deviceModelTv = (TextView)findViewById(R.id.device_model_tv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
		pwdDivider1 = (ImageView) findViewById(R.id.pwd_div1);
		pwdDivider2 = (ImageView) findViewById(R.id.pwd_div2);
		cameraPwdChangeRl = (RelativeLayout) findViewById(R.id.camera_pwd_change_rl);
		cameraPwdChangeRl.setOnClickListener(this);
		if(deviceInfo != null && deviceInfo.linkType == 1)
		{
			//NVR下的摄像机 密码重置按钮要隐藏了
			pwdDivider1.setVisibility(View.GONE);
			pwdDivider2.setVisibility(View.GONE);
			cameraPwdChangeRl.setVisibility(View.GONE);
		}
		
		checkUpdateRl = (RelativeLayout) findViewById(R.id.camera_checkupdate_change_rl);
		checkUpdateRl.setOnClickListener(this);
		// Callbacks such as onResultO0, getDevIpAddress and showUpdateCheckResult use this
		// overlay, so they depend on initViews having run first.
		loadingDialog = new ProgressOverlay2(this, null);
        loadingDialog.concealLoading();
		ipRl = (RelativeLayout) findViewById(R.id.ip_rl);
		ipTv = (TextView) findViewById(R.id.ip_tv);
		 waitDialog = new LoadingDialog(this);
	        waitDialog.setCancelable(true);
	}

	/**
	 * Removes all pending progressHandler messages, so polling and progress ticks stop touching
	 * dialogs once the activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressHandler.removeMessages(1001);
		progressHandler.removeMessages(1002);
		progressHandler.removeMessages(100);
		progressHandler.removeMessages(101);
		progressHandler.removeMessages(102);
		progressHandler.removeMessages(103);
		progressHandler.removeMessages(104);
	}

}
