/*
 * Lets the owner name a new lock user, asks the device manager to add that user, and turns the
 * reply into a timed QR invitation. Replies arrive through a listener registered on the shared
 * UserInfoCallbackManager. The code callback updates views through runOnUiThread, while the login,
 * expiry and takeover callbacks post message codes 992, 991 and 993 to the handler. The handler
 * and the one-second countdown runnable share remainSecond, isTimeOut and isTimeOutStatus.
 * setTimeStatus reads these to choose between the countdown view and a status text. The listener
 * is registered in onCreate, only when the device is cached, and again in resumeDeviceConnection,
 * and it is cleared in onPause.
 */
package com.sylato;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.MessageUtil;
import com.sylato.util.StringUtils;
import com.dordenex.NVRIPC.R;

import java.util.Hashtable;

public class WTWAT_SmartLockShareUserScanQRCodeActivity extends BaseActivity implements View.OnClickListener {
	private TextView confirmButton, bottomText, overdueTipText;
	private ImageView backImage,invitationCodeImage;
	private EditText nameEdit;
	private LinearLayout inputNameLayout, scanQrCodeLayout, timingPromptLayout;
	/**
	 * These are the requested encoder size in pixels; generateQrCode crops the margin, so the
	 * bitmap shown is smaller.
	 */
	private int QR_WIDTH = 646, QR_HEIGHT = 646; // 生成二维码的宽高
	/** 邀请码有效秒数 */
	private int validity = 60,minutes = 0,seconds= 0;
	private boolean isTimeOut, isCount;
	/** 剩余有效秒数 */
	private int remainSecond = validity;
	private String devUid,inputName,deviceName;
	private CameraDevice device;// 当前设备信息
	private Bitmap qrCodeBitmap = null;
	private UserInfoCallbackManager userInfo = UserInfoCallbackManager.getInstance(); // 回调单例
	/**
	 * An empty value means no status has been chosen yet; the runnable fills in the expired text
	 * only in that case.
	 */
	private String isTimeOutStatus = "";

	
	public void initViews() {
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backImage = (ImageView)findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(this.getString(R.string.MyCameraFcammaxmaxproStringMix_FenXiangGuanLi));
		nameEdit = (EditText)findViewById(R.id.smartlock_name_edit);
		
		confirmButton = (TextView)findViewById(R.id.comfirm_tv);
		
		inputNameLayout = (LinearLayout)findViewById(R.id.input_name_ll);
		scanQrCodeLayout = (LinearLayout)findViewById(R.id.scan_qr_code_ll);
		
		invitationCodeImage = (ImageView)findViewById(R.id.invitation_code_iv);
		overdueTipText = (TextView)findViewById(R.id.overdue_tip_tv);
		
		bottomText = (TextView)findViewById(R.id.bottom_tv);
		bottomText.setText(this.calculateRemainSecond(remainSecond));
		timingPromptLayout = (LinearLayout)findViewById(R.id.timing_prompt_ll);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Created on the UI thread, so every branch below changes views safely on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This is the device-reported expiry. It stops the countdown, zeroes the remaining
			// time, and shows the expired text in place of the code.
			case 991:// 临时二维码过期
				isTimeOutStatus = WTWAT_SmartLockShareUserScanQRCodeActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiChaoSQSX);
				handler.removeCallbacks(runnable);
				remainSecond = 0;
				isTimeOut = false;
				isCount = false;
				setTimeStatus();
				break;
				
			// Setting result 1 makes WTWAT_SmartLockShareActivity finish as well, so the whole
			// sharing flow closes.
			case 992://提示用户已授权成功
				isTimeOutStatus = WTWAT_SmartLockShareUserScanQRCodeActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_YiYouYongHuSaoMaCG);
				remainSecond = 0;
				isTimeOut = false;
				handler.removeCallbacks(runnable);
				setTimeStatus();
				WTWAT_SmartLockShareUserScanQRCodeActivity.this.setResult(1);
				WTWAT_SmartLockShareUserScanQRCodeActivity.this.finish();
				break;
				
			case 993://被抢占操作密码
				isTimeOutStatus = WTWAT_SmartLockShareUserScanQRCodeActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiBeiQTYQMFG);
				handler.removeCallbacks(runnable);
				remainSecond = 0;
				isTimeOut = false;
				isCount = false;
				setTimeStatus();
				break;				
				
			case 98:
				MessageUtil.showTextToast(WTWAT_SmartLockShareUserScanQRCodeActivity.this,
						WTWAT_SmartLockShareUserScanQRCodeActivity.this.getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
				break;
				
			default:
				break;
			}
		};
	};

	/** 计时器 */
	Runnable runnable = new Runnable() {
		// Each run takes one second off and reposts itself 1000 ms later, so starting from 60 the
		// sixtieth run shows 00:00. That run switches to the status view and does not repost.
		public void run() {
			remainSecond--;
			bottomText
					.setText(calculateRemainSecond(remainSecond));
			if (remainSecond == 0) {
				if(isTimeOutStatus.equals("")){
					isTimeOutStatus = WTWAT_SmartLockShareUserScanQRCodeActivity.this.getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiChaoSQSX);
				}
				handler.removeCallbacks(runnable);
				isTimeOut = false;
				isCount = false;
				setTimeStatus();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	
	/** 判断是否过期 */
	private void setTimeStatus() {
		if (isTimeOut) {
			timingPromptLayout.setVisibility(View.VISIBLE);
			overdueTipText.setVisibility(View.GONE);
		} else {
			timingPromptLayout.setVisibility(View.GONE);
			overdueTipText.setText(isTimeOutStatus);
			overdueTipText.setVisibility(View.VISIBLE);
			invitationCodeImage.setImageResource(R.drawable.wtwsrcimage_setting_pics_code_default);
		}
	}
	
	/** 定时器动作，显示剩余 分:秒 */
	private String calculateRemainSecond(int totalSecond) {
		int timeBetween = totalSecond;
		minutes = timeBetween / 60;
		seconds = timeBetween - minutes * 60 ;
		String remain = "";
		
		if (minutes < 10) {
			remain += "0";
		}
		remain = remain + String.valueOf(minutes);
		if (seconds < 10) {
			remain += ":0";
		}
		else{
			remain += ":";		
		}
		
		remain = remain  + String.valueOf(seconds) ;
		return remain;
	}
	
	/** 获得设备并设置回调 */
	private void findCameraByUIDAndSetCallback() {
		// Without a cached device no listener is registered here, so a code reply cannot update
		// this screen until resumeDeviceConnection registers one.
		device = DeviceListFragment.findDeviceInCache(devUid);
		if (device != null) {
			setUserInfoCallback();
		} else {
			MessageUtil.showShortToast(WTWAT_SmartLockShareUserScanQRCodeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_QingLianJieDaoSheBei);
		}
	}
	
	/** 回调 */
	private void setUserInfoCallback() {
		// Only four callbacks act: applicationCovered, temporaryAuthenticationCode,
		// newUserLoginSuccess and qrCodeTimeOut; the rest are left empty.
		userInfo.setmCallback(new UserInfoInterface() {

			@Override
			public void applicationCovered() { // 操作密码被抢占
				handler.sendEmptyMessage(993);
			}

			@Override
			public void applyforLoginback(boolean boolean1) {

			}

			@Override
			public void getUserListback(UserInfo2 userInfo2, boolean b) {

			}

			@Override
			public void applyforLoginbackSHUI(UserInfo2 userInfo2) {

			}

			@Override
			public void createUserback(boolean boolean1) {

			}

			@Override
			public void temporaryAuthenticationCode(final String code, final int expireTime) {
				// This one updates views directly, so it switches to the UI thread itself instead
				// of going through the handler.
				runOnUiThread(new Runnable(){

					@Override
					public void run()
					{
						// A negative expireTime is a failure: -213 gets its own message, and any
						// other negative value gets the general failure toast. A non-negative
						// value is used only as a success signal.
						if (expireTime >= 0)
						{
							 inputNameLayout.setVisibility(View.GONE);
							 scanQrCodeLayout.setVisibility(View.VISIBLE);
							 
							//生成二维码，prefix-uid-临时码-设备名
							generateQrCode("jyPrefix-"+devUid+"-"+code.trim()+"-"+deviceName);
							//设置有效时长1分钟
							isTimeOutStatus = "";
							// The label is reset before the first tick so it reads 01:00 at once;
							// the first decrement happens one second later.
							remainSecond = validity;
							bottomText.setText(calculateRemainSecond(remainSecond));
							isCount = true;
							isTimeOut = true;
							handler.postDelayed(runnable, 1000);
							setTimeStatus();
						} else {
							if (expireTime == -213){
								MessageUtil.showShortToast(WTWAT_SmartLockShareUserScanQRCodeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_RenShuYiMan);
							} else {
								MessageUtil.showShortToast(WTWAT_SmartLockShareUserScanQRCodeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_ShenQingShiBai);
							}
						}
					}
				});

			}

			@Override
			public void applyforLoginback(UserInfo userInfo, boolean boolean1) {
			}

			@Override
			public void createTempUserback(UserInfo user) {
			}

			@Override
			public void newUserLoginSuccess() {
				// 操作密码用户登陆成功
				handler.sendEmptyMessage(992);
			}

			@Override
			public void editUserback(boolean boolean1) {

			}

			@Override
			public void delUserback(boolean boolean1) {
			}

			@Override
			public void exitUser(boolean boolean1) {
			}

			@Override
			public void qrCodeTimeOut(boolean boolean1) {
				handler.sendEmptyMessage(991);
			}

		});
	}

	/*
	 * 临时二维码回调
	 */
	@Override
	protected void resumeDeviceConnection(CameraDevice device) {
		// The listener is cleared in onPause, so it is registered again here when the device
		// connection resumes.
		super.resumeDeviceConnection(device);
		setUserInfoCallback();
	}
	
	/**
	 * 生成二维码，prefix-uid-临时码-设备名
	 */
	public void generateQrCode(String qrStr) {
		try {
			// A null or empty payload hides the image instead of encoding.
			if (qrStr == null || "".equals(qrStr) || qrStr.length() < 1) {
				WTWAT_SmartLockShareUserScanQRCodeActivity.this.invitationCodeImage.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			// UTF-8 is used so that a device name with non-ASCII characters survives in the
			// payload.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(qrStr, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

			// rec holds left, top, width and height of the set modules. The copy starts at that
			// corner and takes rec[2]+1 by rec[3]+1 cells, which drops the quiet-zone margin.
			int[] rec = bitMatrix.getEnclosingRectangle();
			int resWidth = rec[2] + 1;
			int resHeight = rec[3] + 1;

			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) {
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}

			int width = resMatrix.getWidth();
			int height = resMatrix.getHeight();
			int[] pixels = new int[width * height];

			// Set cells become opaque black and clear cells opaque white, stored row by row at
			// index y*width+x for setPixels.
			for (int y = 0; y < width; y++) {
				for (int x = 0; x < height; x++) {
					if (resMatrix.get(x, y)) {
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}

				}
				
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	    	WTWAT_SmartLockShareUserScanQRCodeActivity.this.invitationCodeImage.setImageBitmap(bitmap);
			this.qrCodeBitmap = bitmap;
			WTWAT_SmartLockShareUserScanQRCodeActivity.this.invitationCodeImage.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_ll) {
			finish();
		} else if (id == R.id.comfirm_tv) {
			// The name is trimmed first. It is rejected if it is empty or if StringUtils.isInvalid
			// rejects it, and also if its byte length reaches 32. With UTF-8, 10 CJK characters
			// are 30 bytes and pass, while 11 are 33 bytes and are refused.
			inputName = nameEdit.getText().toString().trim();
			if(inputName.length() == 0 || StringUtils.isInvalid(inputName)){
				this.getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMingCheng);
				return;
			}
			if((inputName.getBytes().length)>=32){
				this.getHelper().showMessage(R.string.MyCameraFcammaxmaxproStringMix_MingZiGuoZhangQingZhongXSR);
				return;
			}
			// Nothing changes on screen here; the QR view appears only when
			// temporaryAuthenticationCode reaches the registered listener.
			IotcDeviceManager.getInstance().addUser(devUid, new UserInfo2(inputName, ""));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_smartlock_share_qr_code);
		devUid = getIntent().getStringExtra("dev_uid");
		deviceName = getIntent().getStringExtra("deviceName");
		
		findCameraByUIDAndSetCallback();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages and the countdown stops later ticks from touching views of the
		// destroyed screen.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the listener keeps replies from updating a paused screen.
		userInfo.setmCallback(null);
	}
}
