/*
 * Displays a follow QR code and lets the user save it as an image. onCreate finds the device by
 * the uid extra and encodes one of two fixed follow URLs, chosen by model group, into a cropped
 * black-and-white bitmap. When cloud is enabled, it also asks the device's session layer for a
 * follow QR code. Tapping save pads that bitmap onto a white canvas of at least screen size and
 * passes it to PhotoSaver together with wxHandler. wxHandler turns message codes into toasts and,
 * for code 98, also starts an external app's launcher screen.
 */
package com.velbevo;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sylato.base.BaseActivity;
import com.sylato.base.StringSet;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.CloudApi;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.dordenex.NVRIPC.R;

import java.util.Hashtable;
import com.tutk.IOTC.IotcDeviceManager;
import com.tutk.IOTC.CameraSessionManager;

public class WTWAT_WxQrcodeActivity extends BaseActivity implements OnClickListener {

	private ImageView backView;
	private TextView titleView;// title

	/**
	 * Size requested from the encoder. The result is cropped to the code's enclosing rectangle, so
	 * the final bitmap is usually smaller.
	 */
	private int qrWidth = 820;
	private int qrHeight = 820;
	/**
	 * Stays null until showQrCode succeeds; the save click checks it and shows a failure toast
	 * otherwise.
	 */
	private Bitmap qrBitmap = null;
	private CameraDevice device;
	private ImageView qrCodeView;
	private boolean isPaused = false;
	String qrContent = "";
	String uid;
	/**
	 * Built in onCreate from the uid, five dashes and the phone MAC from IotcDeviceManager.
	 */
	String uidTag = "";
	/**
	 * Uses the no-argument Handler constructor, so it binds to the looper of the thread that
	 * builds the activity, the main thread. That lets its cases touch views directly.
	 */
	private Handler wxHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 999:
				MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, "未获到您的关注信息，请关注公众号");
				break;

			case 998:
				MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, "未获取到相关关注信息");
				break;

			case 997:
				MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, "您已经绑定微信，可以收到微信消息");
				findViewById(R.id.sub_tv).setVisibility(View.VISIBLE);
				findViewById(R.id.sub_tv).setOnClickListener(WTWAT_WxQrcodeActivity.this);
				break;
			case 98:
				MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunJieTuChengGong));
				 try {
					 // Builds an explicit launcher intent for a fixed package.
					 // FLAG_ACTIVITY_NEW_TASK starts it in its own task, and a missing app is
					 // caught and reported by toast instead of crashing.
					 Intent intent = new Intent(Intent.ACTION_MAIN);  
		            ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");  
		            intent.addCategory(Intent.CATEGORY_LAUNCHER);  
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		            intent.setComponent(cmp);  
		            startActivity(intent);             
		        } catch (ActivityNotFoundException e) {  
		        	MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, "检查到您手机没有安装微信，请安装后使用该功能" );
		        }  
				break;
			}

		}

	};

	public void showQrCode(String str) {
		try {
			// Null or empty input hides the image view and leaves qrBitmap as it was.
			if (str == null || "".equals(str) || str.length() < 1) {
				qrCodeView.setVisibility(View.GONE);
				return;
			}
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置字符编码
			BitMatrix bitMatrix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
			// getEnclosingRectangle returns the left, top, width and height of the set modules,
			// and copying from that offset drops the quiet-zone margin. For example, left 40, top
			// 40 and width 740 give a 741 by 741 matrix read from (40,40) to (780,780), still
			// inside the 820-wide source.
			int[] rec = bitMatrix.getEnclosingRectangle(); // 获取二维码图案的属性
			int resWidth = rec[2] + 1; // 宽度
			int resHeight = rec[3] + 1; // 高度
			BitMatrix resMatrix = new BitMatrix(resWidth, resHeight); // 按照自定义宽高生成点阵
			resMatrix.clear();
			for (int i = 0; i < resWidth; i++) // 循环，将二维码图案绘制到新的bitMatrix中
			{
				for (int j = 0; j < resHeight; j++) {
					if (bitMatrix.get(i + rec[0], j + rec[1])) {
						resMatrix.set(i, j);
					}
				}
			}
			int w = resMatrix.getWidth(); // 获得图片的宽高
			int h = resMatrix.getHeight();
			int[] pixels = new int[w * h];
			for (int y = 0; y < w; y++) {
				for (int x = 0; x < h; x++) {
					if (resMatrix.get(x, y)) {
						// Each module becomes one opaque black or white ARGB pixel at row-major
						// index y * w + x.
						pixels[y * w + x] = 0xff000000; // 设置图片的颜色值
					} else {
						pixels[y * w + x] = 0xffffffff;
					}
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			qrCodeView.setImageBitmap(bitmap);
			qrCodeView.setVisibility(View.VISIBLE);
			qrBitmap = bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case 99:
		case R.id.sub_tv:
			break;
		case 98:
			MessageUtil.showShortToast(WTWAT_WxQrcodeActivity.this, getText(R.string.MyCameraFcammaxmaxproStringMix_BaoCunJieTuChengGong));
			break;
		// The canvas takes the larger of display and bitmap size in each direction, is filled
		// white, and has the code centered. A 1080 by 1920 display and a 741 by 741 code put the
		// code's top-left at (169, 589).
		case R.id.save_qrcode_tv:
			if (qrBitmap != null) {
				WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

				DisplayMetrics outMetrics = new DisplayMetrics();
				wm.getDefaultDisplay().getMetrics(outMetrics);

				int qWidth = qrBitmap.getWidth(); // 获得图片的宽高
				int qHeight = qrBitmap.getHeight();
				int width = Math.max(wm.getDefaultDisplay().getWidth(), qWidth);
				int height = Math.max(wm.getDefaultDisplay().getHeight(), qHeight);
				int[] rgbd = new int[qWidth * qHeight];
				qrBitmap.getPixels(rgbd, 0, qWidth, 0, 0, qWidth, qHeight);
				
				// 白色背景上居中绘制二维码
				Bitmap pbImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Paint paint = new Paint();
				paint.setColor(Color.WHITE);
				Canvas can = new Canvas(pbImage);
				can.drawRect(0, 0, pbImage.getWidth(), pbImage.getHeight(), paint);
				pbImage.setPixels(rgbd, 0, qWidth, (width - qWidth) / 2, (height - qHeight) / 2,
						qWidth, qHeight);
				// PhotoSaver is given the device and wxHandler; device may be null when the uid
				// was not in the cache.
				PhotoSaver task = new PhotoSaver(pbImage, device, this, wxHandler);
				task.savePhoto();
			} else {
				MessageUtil.showShortToastRes(WTWAT_WxQrcodeActivity.this, R.string.MyCameraFcammaxmaxproStringMix_CaoZuoShiBai);
			}

		// The save case falls through to default, which only breaks.
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_wxqrcode);
		TextView savePhone = (TextView) findViewById(R.id.save_qrcode_tv);
		savePhone.setOnClickListener(this);
		qrCodeView = (ImageView) findViewById(R.id.fq_code_iv);
		backView = (ImageView) findViewById(R.id.back);
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleView = (TextView) findViewById(R.id.title);
		backView.setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// The activity must be started with extras; otherwise getExtras returns null and the next
		// line throws.
		Bundle extras = getIntent().getExtras();
		uid = extras.getString("uid");
		// Null when no cached device matches. The cloud branch below dereferences device, so cloud
		// mode requires a cached match.
		device = DeviceListFragment.findDeviceInCache(uid);

		IotcDeviceManager.getInstance();
		uidTag = uid + "-----" + IotcDeviceManager.getPhoneMac();

		// Model group A encodes one fixed follow URL and every other group the other, so a code is
		// shown before any cloud request is made.
		if (DeviceModelGroups.isModelGroupA()) {
			String formatUrl = "http://wechat-follow-a.example/r/follow";
			showQrCode(formatUrl);
		} else {
			String formatUrl = "https://wechat-follow-b.example/r/follow";
			showQrCode(formatUrl);
		}
		// New-protocol devices send the request through CameraSessionManager and others through
		// IotcDeviceManager, both with the follow-QR type and the current CloudApi.token.
		if (DeviceListFragment.isCloudEnabled()) {
			if(device.isNewProtocol){
				CameraSessionManager.getInstance().requestWxQrCode(device.uid, StringSet.QR_TYPE_FOLLOW_WX, CloudApi.token);
			}else {
				IotcDeviceManager.getInstance().requestWxQrCode(device.uid, StringSet.QR_TYPE_FOLLOW_WX, CloudApi.token);
			}
		}
		// isPaused stays true from creation until onResume clears it.
		isPaused = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPaused = false;
	}
}
