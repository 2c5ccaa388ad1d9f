/*
 * Shows a QR code that invites a new user to a device, counts down how long the code stays valid
 * and reacts to callbacks from the user-info callback manager. onCreate reads the device extras,
 * initViews draws a first code and starts countdownTask, and requestInvitationCode registers the
 * listener. Listener callbacks are forwarded as messages 990–993 to uiHandler, which redraws the
 * code, restarts the countdown or marks the code expired. The flags isQrValid, canSave and
 * isWaitingForScan are shared by the handler, the countdown and the click handler, and
 * updateViewState turns them into visibility changes.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.UserInfoCallbackManager;
import com.baidu.push.UserInfoInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.UserInfo;
import com.sylato.bean.UserInfo2;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.MessageUtil;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.PhotoSaver;
import com.dordenex.NVRIPC.R;

import java.util.Hashtable;
import com.tutk.IOTC.IotcDeviceManager;

public class WTWAT_NewUserInvitationActivity extends BaseActivity
		implements
			View.OnClickListener {
	private ImageView backImage;
	/**
	 * Size in pixels requested from QRCodeWriter; the drawn bitmap is the cropped symbol, so it
	 * can be smaller.
	 */
	private int qrWidth = 646;
	private int qrHeight = 646;
	private ImageView invitationCodeImage;
	private TextView overdueTipText;
	private TextView refreshText;
	private TextView saveQrcodeText;
	private LinearLayout timingPromptLayout;
	/**
	 * 邀请码有效期
	 */
	private int totalSeconds = 300;
	private TextView countdownText;
	private int minutes = 0;
	private int seconds = 0;
	/**
	 * Seconds left on the current code; it is reset to totalSeconds (300) whenever a code is
	 * drawn, so the display starts at 05:00.
	 */
	private int remainingSeconds = totalSeconds;
	private Bitmap qrBitmap = null;
	private String nickName = "";
	private String gatewayName = "";
	private String deviceUid;
	private String statusMessage = "";
	/**
	 * Read from the "haichiNVR" extra; such devices get an "="-separated code and no countdown.
	 */
	private boolean isHaichiNvr;
	private boolean isQrValid = true; // 本地二维码码邀请码是否过期
	private boolean canSave = false;
	private boolean hasRefreshed = false; // 是否有刷新过二维码
	private CameraDevice deviceInfo;
	/**
	 * Cleared when the code expires; while false, messages 992 and 993 are ignored, and the
	 * refresh button sets it again.
	 */
	private boolean isWaitingForScan = true; // 是否仍接受扫码结果
	private boolean hasPendingFlag;
	
	private com.tutk.IOTC.IotcDeviceManager iotcClient = IotcDeviceManager.getInstance();
	private UserInfoCallbackManager userInfoCallbackManager = UserInfoCallbackManager.getInstance();

	private String deviceName = "";

	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 990 :
					String invitationCode = (String) msg.obj;
					// 创建二维码
					if(DeviceModelGroups.isWtwModel()){
						AppLog.logWithCaller("createQRImage","createQRImage:22222");
						// The payload is dash-joined, e.g. uid "ABC", code " 123 " and name "Cam"
						// give "jyPrefix-ABC-123-Cam-WTW" on WTW models; other models omit the
						// "-WTW" suffix.
						createQrImage("jyPrefix-" + deviceUid + "-" + invitationCode.trim() + "-" + deviceName+"-WTW");
					}else{
						createQrImage("jyPrefix-" + deviceUid + "-" + invitationCode.trim() + "-" + deviceName);
					}
					
					// 恢复有效期为5分钟并读秒
					remainingSeconds = totalSeconds;
					countdownText.setText(formatRemainingTime());
					// Removing any pending tick before posting keeps a single countdown running,
					// otherwise the display would drop two seconds per second.
					removeCallbacks(countdownTask);
					uiHandler.postDelayed(countdownTask, 1000);
					// 恢复二维码的状态符号
					canSave = true;
					isQrValid = true;
					updateViewState();
					break;
				case 991 :
					statusMessage = getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiChaoSQSX);
					removeCallbacks(countdownTask);
					remainingSeconds = 0;
					isQrValid = false; // 二维码不能扫描
					isWaitingForScan = false;
					canSave = false;

					// 刷新UI
					updateViewState();
					break;
				case 992 :
					if (!isWaitingForScan) {
						// 已不再等待扫码时忽略回调
						return;
					}
					statusMessage = getString(R.string.MyCameraFcammaxmaxproStringMix_YiYouYongHuSaoMaCG); // 改变状态文字
					remainingSeconds = 0;
					isQrValid = false; // 二维码已失效
					removeCallbacks(countdownTask);
					updateViewState();
					// Closes the screen once someone has scanned the code; the state change before
					// it matters only until the activity is gone.
					finish();
					break;
				case 993 :
					if (!isWaitingForScan) {
						// 已不再等待扫码时忽略回调
						return;
					}
					statusMessage = getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiBeiQTYQMFG); // 改变状态文字
					removeCallbacks(countdownTask);
					remainingSeconds = 0;
					isQrValid = false; // 二维码暂时不能扫描
					canSave = false;
					updateViewState();
					break;
				case 98 :
					MessageUtil.showShortToast(WTWAT_NewUserInvitationActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_ZhaoPianYiBaoCunDaoWDXC));
					break;
			}
		};
	};

	/**
	 * 根据二维码状态更新显示
	 */
	private void updateViewState() {
		// The valid state shows the countdown and save button; otherwise the status text and
		// refresh button appear and the code is replaced by a placeholder drawable, so an expired
		// code can no longer be scanned from the screen.
		if (isQrValid == true) {
			timingPromptLayout.setVisibility(View.VISIBLE);
			overdueTipText.setVisibility(View.GONE);
			refreshText.setVisibility(View.GONE);
			saveQrcodeText.setVisibility(View.VISIBLE);
		} else {
			timingPromptLayout.setVisibility(View.GONE);
			overdueTipText.setText(statusMessage);
			overdueTipText.setVisibility(View.VISIBLE);
			refreshText.setVisibility(View.VISIBLE);
			saveQrcodeText.setVisibility(View.GONE);
			invitationCodeImage.setImageResource(R.drawable.wtwsrcimage_setting_pics_code_default);
		}
		RelativeLayout relative=(RelativeLayout)findViewById(R.id.user_list_root);
	}

	/**
	 * Ticks once per second by re-posting itself and stops when remainingSeconds reaches 0 or when
	 * a message or click removes it.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			remainingSeconds -= 1;
			countdownText.setText(formatRemainingTime());
			// From 300 the ticks leave 299, 298 and so on, so registration happens at 296, 291 and
			// onward down to 1, one second before expiry.
			if ((remainingSeconds % 5) == 1) {
				// 每5秒重新注册一次回调
				registerCallback();
			}
			if (remainingSeconds == 0) {
				// A message already set by 991 or 993 is kept; only an empty one gets the timeout
				// text.
				if (!statusMessage.equals("")) {
					// 已有提示时保留原文字
					} else {
					statusMessage = getString(R.string.MyCameraFcammaxmaxproStringMix_GaiYaoQingMaYiChaoSQSX);
					}
				uiHandler.removeCallbacks(countdownTask);
				isWaitingForScan = false;
				isQrValid = false;
				canSave = false;
				updateViewState();
			} else {
				uiHandler.postDelayed(this, 1000);
			}
		}
	};

	private String formatRemainingTime() {
		// For example 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; parts below 10
		// get a leading zero.
		minutes = remainingSeconds / 60;
		seconds = remainingSeconds - minutes * 60;
		String str_minutes, str_seconds;
		if (minutes < 10) {
			str_minutes = "0" + minutes;
		} else {
			str_minutes = "" + minutes;
		}
		if (seconds < 10) {
			str_seconds = "0" + seconds;
		} else {
			str_seconds = "" + seconds;
		}
		String time = str_minutes + ":" + str_seconds;
		return time;
	}

	/**
	 * 检查设备并注册邀请码回调
	 */
	private void requestInvitationCode() {
		// deviceInfo comes from the device-list cache lookup in onCreate; without it only a toast
		// is shown and no listener is registered.
		if (deviceInfo == null) {
			MessageUtil.showShortToast(WTWAT_NewUserInvitationActivity.this,
					R.string.MyCameraFcammaxmaxproStringMix_QingLianJieDaoSheBei);
			return;
		}
		registerCallback();
	}

	/**
	 * 初始界面
	 */
	private void initViews() {
		findViewById(R.id.title_line).setVisibility(View.GONE);
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ErWeiMaYaoQing));
		invitationCodeImage = (ImageView) findViewById(R.id.invitation_code_iv);
		countdownText = (TextView) findViewById(R.id.bottom_tv);
		countdownText.setText(formatRemainingTime());
		timingPromptLayout = (LinearLayout) findViewById(R.id.timing_prompt_ll);
		if (isHaichiNvr) {
			timingPromptLayout.setVisibility(View.GONE);
		}
		overdueTipText = (TextView) findViewById(R.id.overdue_tip_tv);
		refreshText = (TextView) findViewById(R.id.refresh_tv);
		saveQrcodeText = (TextView) findViewById(R.id.save_qrcode_tv);
		if (DeviceModelGroups.isVelbevoModel()) {
			saveQrcodeText.setBackgroundResource(R.drawable.wtwsrcimage_selector_velbevo_btn);
		}
		refreshText.setOnClickListener(this);
		saveQrcodeText.setOnClickListener(this);
		        // The first code embeds the nickname where later codes from message 990 embed the
		        // invitation code; Haichi NVRs use "=" as separator and the gateway name instead
		        // of the device name.
		        if(isHaichiNvr){
					createQrImage("jyPrefix" + "=" + deviceUid + "="
							+ nickName.trim() + "=" + gatewayName);

				}else{
	        	if(DeviceModelGroups.isWtwModel()){
	        		AppLog.logWithCaller("createQRImage","createQRImage:1111");
	        		createQrImage("jyPrefix" + "-" + deviceUid + "-" + nickName.trim() + "-"
							+ deviceName+"-WTW");
	        	}else{
	        		createQrImage("jyPrefix" + "-" + deviceUid + "-" + nickName.trim() + "-"
							+ deviceName);
	        	}
	        	
	        }
		// 恢复有效期为5分钟并读秒
		remainingSeconds = totalSeconds;
		countdownText.setText(formatRemainingTime());
		// 恢复二维码的状态参数
		canSave = true;
		isQrValid = true;
		// Haichi NVR codes never start the countdown, and their prompt layout was hidden above.
		if (!isHaichiNvr) {
			uiHandler.postDelayed(countdownTask, 1000);
			updateViewState();
		}
	}

	private void registerCallback() {
		// Only newUserLoginSuccess, applicationCovered, qrCodeTimeOut and
		// temporaryAuthenticationCode act; each copies uiHandler to a local and checks it for null
		// because onDestroy sets the field to null while callbacks may still come in.
		userInfoCallbackManager.setmCallback(new UserInfoInterface() {
			@Override
			public void getUserListback(UserInfo2 userInfo2, boolean success) {
			}

			@Override
			public void exitUser(boolean success) {
			}

			@Override
			public void editUserback(boolean success) {
			}

			@Override
			public void delUserback(boolean success) {
			}

			@Override
			public void createUserback(boolean success) {
			}

			@Override
			public void applyforLoginback(boolean success) {
			}

			@Override
			public void applyforLoginback(UserInfo user, boolean success) {
			}

			@Override
			public void applyforLoginbackSHUI(UserInfo2 userInfo) {
			}

			@Override
			public void createTempUserback(UserInfo userInfo) {
			}
			@Override
			public void newUserLoginSuccess() {
				Handler handler = uiHandler;
				if (handler != null) handler.sendEmptyMessage(992);
			}
			@Override
			public void applicationCovered() {
				Handler handler = uiHandler;
				if (handler != null) handler.sendEmptyMessage(993);
			}

			@Override
			public void qrCodeTimeOut(boolean success) {
				Handler handler = uiHandler;
				if (handler != null) handler.sendEmptyMessage(991);
			}

			@Override
			public void temporaryAuthenticationCode(String jyAuthcode, int p2pFlag) {
				// The code string travels in msg.obj and is trimmed by the 990 case before use.
				Message msg=new Message();
				msg.what=990;
				msg.obj=jyAuthcode;
				Handler handler = uiHandler;
				if (handler != null) handler.sendMessage(msg);
			}
		});
	}

	public void createQrImage(String url) {
		try {
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				invitationCodeImage.setVisibility(View.GONE);
				return;
			}
			AppLog.logWithCaller("createQRImage","createQRImage:"+url);
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			QRCodeWriter writer = new QRCodeWriter();
			BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hints);
			// 裁掉二维码周围的空白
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
			int w = resMatrix.getWidth();
			int h = resMatrix.getHeight();
			int[] pixels = new int[w * h];
			// Set modules become opaque black and the rest opaque white.
			for (int j = 0; j < w; j++) {
				for (int i = 0; i < h; i++) {
					if (resMatrix.get(i, j)) {
						pixels[j * w + i] = 0xff000000;
					} else {
						pixels[j * w + i] = 0xFFFFFFFF;
					}
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			invitationCodeImage.setImageBitmap(bitmap);
			// Kept for the save button, which copies its pixels onto a larger canvas.
			qrBitmap = bitmap;
			invitationCodeImage.setVisibility(View.VISIBLE);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_ll :
				// Stops the countdown so no tick runs after finish.
				if (remainingSeconds > 0) {
					uiHandler.removeCallbacks(countdownTask);
					}
				finish();
				break;
			case R.id.refresh_tv :// 刷新二维码
				{
					// Refresh asks the device manager to add a user under the gateway name and
					// re-registers the listener; the new code comes back later through message
					// 990, which restarts the countdown.
					iotcClient.addUser(deviceUid, new UserInfo2(gatewayName, ""));
					// 改变状态文字
					statusMessage = "";
					overdueTipText
							.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiZhongXinShenQingYQMQSH));
					isWaitingForScan = true;
					// 重新注册回调
					requestInvitationCode();
					hasRefreshed = true;
				}
				break;
			case R.id.save_qrcode_tv :
				// Saving is allowed only while canSave is true, which initViews and message 990
				// set and expiry, timeout and replacement clear.
				if (canSave) {
					if (qrBitmap != null) {
						WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
						DisplayMetrics outMetrics = new DisplayMetrics();
						wm.getDefaultDisplay().getMetrics(outMetrics);
						int qrWidth = qrBitmap.getWidth();
						int qrHeight = qrBitmap.getHeight();
						int width = Math.max(wm.getDefaultDisplay().getWidth(), qrWidth);
						int height = Math.max(wm.getDefaultDisplay().getHeight(), qrHeight);
						// 生成二维码图片的格式，使用ARGB_8888
						int[] pixels = new int[qrWidth * qrHeight];
						qrBitmap.getPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeight);
						// The QR code is centred on a white canvas the size of the screen. For
						// example, a 1080x1920 screen and a 600-pixel code give an offset of (240,
						// 660). A screen smaller than the code gets a canvas the code's size.
						Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						// 为bitmap背景染白
						Paint p = new Paint();
						p.setColor(Color.WHITE);
						Canvas cas = new Canvas(bitmap);
						cas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), p);
						bitmap.setPixels(pixels, 0, qrWidth, (width - qrWidth) / 2, (height - qrHeight) / 2, qrWidth,
								qrHeight);
						// The composed bitmap, the device and uiHandler are handed to PhotoSaver.
						PhotoSaver photoSaver = new PhotoSaver(bitmap, deviceInfo, WTWAT_NewUserInvitationActivity.this,
								uiHandler);
						photoSaver.savePhoto();
					} else {
						MessageUtil.showShortToast(WTWAT_NewUserInvitationActivity.this, R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
					}
				}
				break;
		}
	}

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_new_user_invitation);
		nickName = getIntent().getStringExtra("nikeName");
		deviceName = getIntent().getStringExtra("deviceName");
		gatewayName = getIntent().getStringExtra("gatewayNewName");
		deviceUid = getIntent().getStringExtra("dev_uid");
		isHaichiNvr = getIntent().getBooleanExtra("haichiNVR", false);
		// Looks up the device by uid; a null result makes requestInvitationCode show a toast.
		deviceInfo = DeviceListFragment.findDeviceInCache(deviceUid);
		initViews();
		requestInvitationCode();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending ticks and messages are dropped before the field is nulled, which the listener
		// callbacks check for.
		uiHandler.removeCallbacksAndMessages(null);
		uiHandler = null;
	}

	@Override
	protected void onResume() {
		// Registers the listener again on every return to the foreground.
		registerCallback();
		super.onResume();
	}
}
