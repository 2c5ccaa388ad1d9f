/*
 * Shows one camera's identity and firmware details, can draw and save a QR code of its uid, and
 * drives a gateway firmware upgrade. onCreate finds the device in DeviceListFragment.cameraList by
 * alias and uid, builds the views and fills them from the stored CameraDevice fields. It then asks
 * the device to refresh, and onCameraAdvanceInfo writes the newer values to the views through
 * infoHandler message 817. A tap on the check-update row sends checkUpgrade, and the reply comes
 * back in onDataL, which opens the gateway upgrade dialog or another activity. A confirmed gateway
 * upgrade runs on two tracks at once, ConnectionWatchThread and the progressHandler messages, and
 * the result arrives through getNetGateLastUpdateState. Device callbacks are registered in
 * onResume and set to null in onPause, so only a resumed screen receives them.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tutk.IOTC.CameraSessionManager;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.bean.DeviceSettings;
import com.sylato.bean.DeviceStatus;
import com.sylato.bean.NvrUpdateInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.DeviceListFragment;
import com.sylato.util.AppLog;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.DialogHelper;
import com.sylato.util.ExecutorHelper;
import com.sylato.util.MessageUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.util.StringUtils;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

import app.listeners.ToggleHub;
import app.listeners.ToggleListener;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Random;

public class WTWAT_DeviceInfoIpcSettingActivity extends BaseActivity implements OnClickListener, CameraCallbackDispatcher.ParamCallback {
	
	/**
	 * Static, so one value is shared by every instance. onResultO0 reads it, and while it is null
	 * the password already stored on deviceInfo is kept.
	 */
	private static String newPassword;
	
	private ImageView	backImage;
	private TextView 	titleTv;
	private TextView	vendorNameTv	;
	private TextView	firmwareVersionTv;
	
	RelativeLayout versionLayout;
	
	RelativeLayout uidLayout;

	private TextView	ubootVersionTv					;
	private TextView	kernelVersionTv					;
	private TextView	filesystemVersionTv				;
	private TextView	deviceModelTv					;
	//加载对话框
	private ProgressOverlay2	loadingDialog	;
	 private ImageView  qrImage;
	  
	/**
	 * Counts taps on the firmware version row; when it reaches 5 the server URL dialog opens and
	 * the count goes back to 0.
	 */
	private int versionClickCount = 0;
	/**
	 * Counts taps on the filesystem row in the same way, opening the library URL dialog on the
	 * fifth tap.
	 */
	private int filesystemClickCount = 0;
	/**
	 * These fields hold the raw values from onCameraAdvanceInfo until infoHandler copies them into
	 * the views on message 817.
	 */
	private String vendor = "";
	private String versionText = "";
	private String model = "";
	String ubootVersion = "";
	String extraVersion = "";
	String kernelVersion = "";
	String filesystemVersion = "";
	String firmwareVersion = "";

	private CameraDevice deviceInfo;
	/**
	 * Holds at most one watcher; a new upgrade interrupts and drops the previous one before
	 * starting another.
	 */
	private ConnectionWatchThread watchThread;

	private AlertDialog progressDialog;
	private ProgressBar progressBar;
	private TextView progressText;
	private LoadingDialog waitDialog = null;
	
	private RelativeLayout	ipLayout;
	private TextView		ipTv;
	
	/**
	 * Counts the offline retries in the message 100 loop. It is capped at 50, and both that loop
	 * and ConnectionWatchThread set it back to 0.
	 */
	private int checkCount = 0;
	/**
	 * Release note from the last NvrUpdateInfo; it is shown in the confirm dialog and in the
	 * success dialog.
	 */
	private String	latestVersion = "";
	/**
	 * Size in pixels asked of the QR encoder for the on-screen code. The blank margin is cropped
	 * off afterwards, so the shown bitmap is smaller than this.
	 */
	private int qrWidth = 220;
    private int qrHeight = 220;

    /**
     * Loop condition of ConnectionWatchThread. It is set true just before the thread starts and
     * cleared by the thread itself, by showUpgradeResultDialog and by onDestroy.
     */
    private boolean updating = false;
    
    private static String bytesToString(byte[] data){
		return StringUtils.bytesToString(data);
	}
    
    
 
	/**
	 * Created on the main thread, so everything it handles, including the runnables posted to it,
	 * runs on the UI thread. Only message 817 is handled here; it is also handed to PhotoSaver.
	 */
	@SuppressLint("HandlerLeak")
	private Handler infoHandler = new Handler(){
		public void handleMessage(Message msg) {
			byte[] data = msg.getData().getByteArray("data");
			msg.getData();
			if(msg.what == 817){
				Log.i("deviceinfo", "817..............");
				// The model comes again from deviceInfo.deviceModel through displayModelName, so
				// the jmodel value saved by onCameraAdvanceInfo is replaced before it is ever
				// shown.
				model = DeviceModelGroups.displayModelName(deviceInfo.deviceModel);
				deviceModelTv.setText(model);
				firmwareVersionTv.setText(firmwareVersion);
				vendorNameTv.setText(vendor);
				ubootVersionTv.setText(ubootVersion);
				kernelVersionTv.setText(kernelVersion);
				filesystemVersionTv.setText(filesystemVersion);
			}
			
		}
	};
	  
	/**
	 * Called from onResume. It asks for the device status, then installs the IP and upgrade-state
	 * callback and the toggle delegate, and onPause sets both back to null.
	 */
	private void registerCallbacks() {
		if (deviceInfo != null) {
			Log.i("deviceinfo", "816..............");
		}
		// This line reads deviceInfo.uid, so deviceInfo must already be set, which onCreate makes
		// sure of before the screen can resume.
		IotcDeviceManager.getInstance().requestDeviceStatus(deviceInfo.uid);
		DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {
			
			@Override
			public void setNetWorkInfo(final boolean setsuccess) {
				
			}
			
			@Override
			public void getNetGateLastUpdateState(final boolean getsuccess,
					final boolean upgradesuccess) {

				// Maps the reply to progressHandler messages: no reply obtained gives 101, an
				// obtained reply with a failed upgrade gives 102, and a successful upgrade gives
				// 103. Because these go through the handler, the dialogs are shown on the main
				// thread.
				if (getsuccess) { 
					if (upgradesuccess) {
						progressHandler.sendEmptyMessage(103);						
					}else {
						progressHandler.sendEmptyMessage(102);
					}
					
				}else {
					progressHandler.sendEmptyMessage(101);
				}

			}
			
			@Override
			public void getDevIpAddress(final boolean getsuccess, final String devIp) {
				// The callback may arrive on another thread, so the view work is posted to the UI
				// thread. On failure the IP row is left as it is.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						//关闭加载对话框
						loadingDialog.concealLoading();
						if (getsuccess) {
							ipLayout.setVisibility(View.VISIBLE);
							ipTv.setText(devIp);
						}
					}
				});
			}
			
			@Override
			public void getDevIpAndType(DeviceSettings mDeviceSettings) {
			}
		});
		// The delegate only shows a toast for the reported status, posting it to the UI thread
		// first.
		ToggleHub.getInstance().setDelegate(new ToggleListener() {
			
			@Override
			public void onToggleChanged(final boolean status) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(status == true){
							showShortText("设置文件获取路径成功");
						}else{
							showShortText("设置文件获取路径 失败");
						}
						
					}
				});
			}
		});
	}

	/**
	 * Convert the int-type IP to a normal IP string
	 * @param i - int - IP address as an int
	 * @return String - normal IP address value
	 */
	private String intToIpAddress(int i) {
		// Bytes are split most significant first. For example, 0xC0A80001 gives 192, 168, 0 and 1.
		byte[] bs = new byte[4];
		bs[3] = (byte) i;
		bs[2] = (byte) (i >>> 8);
		bs[1] = (byte) (i >>> 16);
		bs[0] = (byte) (i >>> 24);

		// The & 255 turns each signed byte back into 0..255. For example, (byte)192 is -64, and
		// -64 & 255 is 192.
		return new StringBuffer().append(bs[0] & 255).append('.')
				.append(bs[1] & 255).append('.')
				.append(bs[2] & 255).append('.')
				.append(bs[3] & 255).toString();
	}

	/**
	 * deviceInfo must be set before this runs, because the uid row and the version checks read it;
	 * onCreate only calls it after a device was found.
	 */
	private void initViews(){
		backImage	= (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		titleTv		= (TextView)findViewById(R.id.title);
		backImage.setVisibility(View.VISIBLE);
		titleTv.setText(getResources().getString(R.string.MyCameraFcammaxmaxproStringMix_SheXiangJiXiangQing));
		
		vendorNameTv	= (TextView) findViewById(R.id.vender_name_tv);
		firmwareVersionTv	= (TextView) findViewById(R.id.firmware_version_tv);
		
		findViewById(R.id.firmware_version_rlayout).setOnClickListener(this);
		findViewById(R.id.firmware_filessystem_rl).setOnClickListener(this);

		ubootVersionTv	= (TextView) findViewById(R.id.device_uboot_tv);
		kernelVersionTv	= (TextView) findViewById(R.id.firmware_kernel_tv);
		filesystemVersionTv	= (TextView) findViewById(R.id.firmware_filessystem_tv);
		deviceModelTv	= (TextView) findViewById(R.id.device_model_tv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(this);
		
		// The overlay is created hidden; only the IP and upgrade callbacks call concealLoading on
		// it.
		loadingDialog	= new ProgressOverlay2(WTWAT_DeviceInfoIpcSettingActivity.this,null);
		loadingDialog.concealLoading();
		
		ipLayout		= (RelativeLayout) findViewById(R.id.ip_rl);
		ipTv			= (TextView) findViewById(R.id.ip_tv);
		
		waitDialog = new com.sylato.widget.LoadingDialog(this);
		waitDialog.setCancelable(true);
		
		// The QR row shows only when isQrCodeShown is true; otherwise the row is hidden, if the
		// layout has one.
		if (DeviceModelGroups.isQrCodeShown()) {
			showQrCode();
		}else {
			View qrView = (RelativeLayout) findViewById(R.id.qr_code_rl);
			if (qrView != null) {
				qrView.setVisibility(View.GONE);
			}
		}
		if (DeviceModelGroups.isModelHidden()) {
			deviceModelTv.setVisibility(View.GONE);
			View modeView = findViewById(R.id.mode_rl);
			if (modeView != null) {
				modeView.setVisibility(View.GONE);
			}
		}
		
		uidLayout =  (RelativeLayout) findViewById(R.id.uid_rl);
				
		// When the uid row is shown, both the row and its text get this activity as click
		// listener, but onClick has no case for either id, so taps on them do nothing.
		if (DeviceModelGroups.isUidShown()) {
			uidLayout.setVisibility(View.VISIBLE);
			TextView uid_tv = (TextView) findViewById(R.id.uid_tv);
			uid_tv.setText(deviceInfo.uid + "");
			uidLayout.setOnClickListener(this);
			uid_tv.setOnClickListener(this);
		}else {
			uidLayout.setVisibility(View.GONE);
		}
		
		
		// With alarms enabled, the push test row needs versionCode above 15, and reboot and reset
		// need above 16. For example, versionCode 16 shows push test but hides reboot and reset.
		// Listeners are set in every case, but a GONE row gets no taps.
		if(WTWAT_UbiaApplication.isAlarmEnabled){
			if(deviceInfo.getVersionCode() > 15){
				findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.GONE);
			}
			if(deviceInfo.getVersionCode() > 16){
				findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.GONE);
				findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.GONE);
			}
			
			findViewById(R.id.camera_checkpush_change_rl).setOnClickListener(this);
			findViewById(R.id.camera_checkreboot_change_rl).setOnClickListener(this);
			findViewById(R.id.camera_checkreset_change_rl).setOnClickListener(this);
			
		}else{
			findViewById(R.id.camera_checkpush_change_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_checkreboot_change_rl).setVisibility(View.GONE);
			findViewById(R.id.camera_checkreset_change_rl).setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Fills the views from the values already stored on the CameraDevice, so the screen has
	 * content before the 817 refresh arrives.
	 */
	private void showDeviceInfo(){
		model = DeviceModelGroups.displayModelName(deviceInfo.deviceModel);
		deviceModelTv.setText(model);
		firmwareVersionTv.setText(deviceInfo.firmwareVersion);	
		vendorNameTv.setText(deviceInfo.vendorName);
		ubootVersionTv.setText(deviceInfo.ubootVersion);
		kernelVersionTv.setText(deviceInfo.kernelVersion);
		filesystemVersionTv.setText(deviceInfo.filesystemVersion);

	}
	
	/**
	 * qrImage is assigned here before createQrBitmap uses it; if deviceInfo is null or the layout
	 * has no QR row, nothing is drawn.
	 */
	private void showQrCode(){

		if(deviceInfo!=null){
			final View qrLayout = (RelativeLayout) findViewById(R.id.qr_code_rl);
			qrImage = (ImageView) findViewById(R.id.fq_code_iv);
			if(qrLayout != null){
				qrLayout.setVisibility(View.VISIBLE);
				if (DeviceModelGroups.isModelHidden()) {
					// With the model hidden, the payload is uid + model + prefix when the model is
					// exactly 4 characters, and uid + "SCFF" + prefix otherwise. For example, a
					// null or 5-character model both take the SCFF form.
					if (deviceInfo.deviceModel == null || deviceInfo.deviceModel.length() != 4) {
						// 默认加SCFF
						createQrBitmap(deviceInfo.uid + "SCFF" + DeviceModelGroups.getPrefix());
					}else {
						createQrBitmap(deviceInfo.uid + deviceInfo.deviceModel + DeviceModelGroups.getPrefix());
					}
				}else {
					createQrBitmap(deviceInfo.uid);
				}
				
				// Saving runs on ExecutorHelper, off the UI thread. The saved image always encodes
				// the bare uid, even when the on-screen code carries the model and prefix.
				qrLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//保存图片
						ExecutorHelper.instance.execute(new Runnable() {
							
							@Override
							public void run() {
								AppLog.logCaller("save. savePhotoToDCIM");
								saveQrCodeToDcim(deviceInfo.uid);
							}
						});
						
					}
				});
			}
		}
	}
/**
 * Runs on the executor thread. A null or empty input returns at once, and only WriterException is
 * caught.
 */
private void saveQrCodeToDcim(String saveStr){
  	
  	  try {
  		
          if(saveStr == null || "".equals(saveStr) || saveStr.length() < 1)
          {
          	return;
          }
          
          // The code is encoded at screen width minus 200. For example, a 1080-pixel-wide screen
          // asks for an 880 by 880 matrix.
          WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
          DisplayMetrics outMetrics = new DisplayMetrics();
          manager.getDefaultDisplay().getMetrics(outMetrics);

          int width = manager.getDefaultDisplay().getWidth();
          //定义预留的空隙  
          int padding = 200;
          int codeWidth = width-padding; 
          Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
          hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
          QRCodeWriter writer = new QRCodeWriter();
          BitMatrix bm = writer.encode(saveStr, BarcodeFormat.QR_CODE, codeWidth, codeWidth, hst);
          // getEnclosingRectangle gives left, top, width and height of the dark modules. The copy
          // below starts at that corner, with each side one larger than the reported size, which
          // strips the encoder's white margin.
          int[] rectangle = bm.getEnclosingRectangle();
          //剪切原二维码  
          int resWidth = rectangle[2] + 1;
          int resHeight = rectangle[3] + 1;
     
          //剪切后的二维码  
          BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
          resMatrix.clear();
          for (int i = 0; i < resWidth; i++) {
              for (int j = 0; j < resHeight; j++) {
                  if (bm.get(i + rectangle[0], j + rectangle[1]))
                      resMatrix.set(i, j);
              }
          }
     
          int w = resMatrix.getWidth();
          int h = resMatrix.getHeight();
          int[] data = new int[w * h];
          // x walks rows and y walks columns here, so index x * w + y is row-major. This lines up
          // only because the cropped code is square, with w equal to h.
          for (int x = 0; x < w; x++) {
              for (int y = 0; y < h; y++) {
                  if (resMatrix.get(y , x)) {
                      data[x * w + y] = 0xff000000;
                  } else {
                      data[x * w + y] = 0xffffffff;
                  }
              }
          }
          // The canvas is 200 pixels larger in each direction and filled white, and the code is
          // drawn at offset padding / 2. For example, a 780-pixel code ends up on a 980 by 980
          // bitmap with a 100-pixel border.
          int codeWidth1 = w + 200; 
          int codeHeight = h + 200;
          int[] data1 = new int[codeWidth1 * codeHeight];
          Arrays.fill(data1, 0xffffffff);
          Bitmap bitmap = Bitmap.createBitmap(codeWidth1, codeHeight, Bitmap.Config.ARGB_8888);
          bitmap.setPixels(data1, 0, codeWidth1, 0, 0, codeWidth1, codeHeight);
          bitmap.setPixels(data, 0, w, padding/2, padding/2, w, h);
          
          new PhotoSaver(bitmap, deviceInfo, WTWAT_DeviceInfoIpcSettingActivity.this, infoHandler).savePhoto();
          // The bitmap is recycled as soon as savePhoto returns, so nothing may use it after that
          // call.
          bitmap.recycle();
          
  		} catch (WriterException e) {
  			e.printStackTrace();
  		}
	
}


	/**
	 * Reuses the rename dialog layout with a prefilled address. OK sends setServerUrl only for
	 * non-empty text; with empty text the dialog stays open.
	 */
	private void showAppUpgradeUrlDialog() {
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(R.layout.wtwlayout_item_camera_name_change, null);
    	dialog.setView(view);
    	
    	TextView settingTitle = ((TextView)view.findViewById(R.id.setting_title_tv)); 
    	
    	settingTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiDiZhi) + "（应用）");
        	
        final EditText editText = ((EditText)view.findViewById(R.id.camera_name_et));
        editText.setHint("升级应用地址");
        editText.setText("http://pix.camvendor.example/IPC/test/xxx");
        
        final TextView cancelBt = ((TextView)view.findViewById(R.id.name_change_cancel));
        final TextView okBt = ((TextView)view.findViewById(R.id.name_change_ok));
    	

        okBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newUrl = editText.getText().toString();
				
				if(!StringUtils.isEmpty(newUrl)){
					IotcDeviceManager.getInstance().setServerUrl(deviceInfo.uid,newUrl);
					dialog.dismiss();
				}
				
			}
		});
        
        cancelBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        dialog.show();
	}

	/**
	 * Same shape as the server URL dialog, but OK sends setUploadUrl for this device.
	 */
	private void showLibUpgradeUrlDialog() {
		
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater factory = dialog.getLayoutInflater();
		View view = factory.inflate(R.layout.wtwlayout_item_camera_name_change, null);
    	dialog.setView(view);
    	
    	TextView settingTitle = ((TextView)view.findViewById(R.id.setting_title_tv)); 
    	
    	settingTitle.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiDiZhi) + "（库）");
        	
        final EditText editText = ((EditText)view.findViewById(R.id.camera_name_et));
        editText.setHint("升级库地址");
        editText.setText("http://df.camvendor.example/IPC/test/");
        
        final TextView cancelBt = ((TextView)view.findViewById(R.id.name_change_cancel));
        final TextView okBt = ((TextView)view.findViewById(R.id.name_change_ok));
    	

        okBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String newUrl = editText.getText().toString();
				
				if(!StringUtils.isEmpty(newUrl)){
					IotcDeviceManager.getInstance().setUploadUrl(deviceInfo.uid,newUrl);
					dialog.dismiss();
				}
				
			}
		});
        
        cancelBt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
        
        dialog.show();
	}

	/**
	 * Closes the wait dialog from the check-update tap and keeps the release note for the result
	 * dialog.
	 */
	private void showNetgateUpgradeDialog(final NvrUpdateInfo mNvrUpdateInfo){
		waitDialog.dismiss();
		latestVersion = mNvrUpdateInfo.getReleaseNote();
		final AlertDialog aDialog = new AlertDialog.Builder(this,R.style.Theme_Transparent).create();
		   View customContent = aDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_update_netgate, null);
		   aDialog.setView(customContent);
		   ((TextView)customContent.findViewById(R.id.sys_show_tv)).setText(getText(R.string.MyCameraFcammaxmaxproStringMix_QueRenDuiSheBei) + deviceInfo.name + getText(R.string.MyCameraFcammaxmaxproStringMix_JinXingGuJianShengJiXBBNRW)+latestVersion);
		   
		   final TextView cancelBt = ((TextView)customContent.findViewById(R.id.name_change_cancel));
	       final TextView okBt = ((TextView)customContent.findViewById(R.id.name_change_ok));
	       okBt.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
	       okBt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 只设置网关文件位
					byte Bit = 0x20;
					// Eight bytes are sent, and only the first byte holds the 0x20 bit; the other
					// seven stay zero.
					byte[] deviceVersion = new byte[8]; // 可以扩展到64个文件
					deviceVersion[0] = Bit;
					
					if(Bit == 0){
						showShortText(getText(R.string.MyCameraFcammaxmaxproStringMix_QingXuanZeYaoShengJiDWJ).toString());
						return;
					}
					
					// After upgradeFirmware the order matters. updating is cleared and any old
					// watcher dropped, then the device reconnects, then updating is set true and a
					// new watcher starts. SystemClock.sleep ignores interrupts, so an earlier
					// watcher's loop is governed by updating, not by interrupt().
					IotcDeviceManager.getInstance().upgradeFirmware(deviceInfo.uid, deviceVersion);
					updating = false;
					 if(watchThread != null) {
							watchThread.interrupt();
							watchThread = null;
						}
					 deviceInfo.reconnect();
					 updating = true;
					 watchThread = new ConnectionWatchThread();
					 watchThread.start();
					// The first online check runs 30 seconds after the upgrade starts; progress
					// message 104 starts separately from showUpgradeProgressDialog.
					progressHandler.sendEmptyMessageDelayed(100, 30000);
					aDialog.dismiss();
					showUpgradeProgressDialog();
				}
		 });
	       
	       cancelBt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aDialog.dismiss();
				}
			});

		   aDialog.show();
	}
		
	/**
	 * progress is reset to 0 and the bar max is 125, while the text shows the raw progress value.
	 * For example, progress 50 fills 40% of the bar and reads "50%". Only message 103 sets the bar
	 * full and shows "100%".
	 */
	private void showUpgradeProgressDialog() {
		progress = 0;
		 progressDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		   View customContent = progressDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_progress_value, null);
		   progressDialog.setView(customContent);
		   progressBar = (ProgressBar)customContent.findViewById(R.id.configure_pb);
		   progressText = (TextView)customContent.findViewById(R.id.configure_tv);
		   progressBar.setMax(125);
		   progressText.setText("0%");
		   progressDialog.setCanceledOnTouchOutside(false);
		   progressDialog.show();
		   progressHandler.sendEmptyMessageDelayed(104, 2000);
}
	
	/**
	 * Created on the main thread. It runs every step of the upgrade flow: 1001 and 1002 for
	 * retries, 100 for the online check, 101 to 103 for the outcome and 104 for progress.
	 */
	@SuppressLint("HandlerLeak")
	private Handler progressHandler = new Handler(){
		public void handleMessage(Message msg) {
			// This log line reads deviceInfo.online, so every message here expects deviceInfo to
			// be set.
			AppLog.logVerbose("main", "mDeviceInfo   升级新版本:"+msg.what + "    checkCount =" + checkCount + "   mDeviceInfo.online="  + deviceInfo.online);
            // 1001 tears down the device link and 1002, sent 900 ms later by the retry, connects
            // again with the stored credentials.
            if(msg.what == 1001){
            	IotcDeviceManager.getInstance().stopPPPP(deviceInfo.uid);
            }
            if(msg.what == 1002){
            	connectDevice(deviceInfo.name, deviceInfo.uid, deviceInfo.account, deviceInfo.password);
			}
			
			// Post-upgrade online check. While the device is still offline (and not in status 2)
			// it retries up to 50 times. Each retry sends stopPPPP after 100 ms, reconnects after 1 s
			// and checks again in 10 s. Worst case before failure is shown: 30 s + 50 × 10 s ≈ 530
			// s.
			if(msg.what == 100){
				if(!deviceInfo.online && (deviceInfo.connectionStatus != 2)){
					if(checkCount < 50){
						checkCount++;
						progressHandler.sendEmptyMessageDelayed(1001, 100);
						progressHandler.sendEmptyMessageDelayed(1002, 1000);
						progressHandler.sendEmptyMessageDelayed(100, 10000);
					}else{
						removeMessages(100);
						removeMessages(104);
	    				showUpgradeResultDialog(false);
	    				checkCount = 0;
					}
				}else{
					// Online again: stop checking and send requestLastUpdateState. The upgrade outcome then comes back
					// through getNetGateLastUpdateState as message 101, 102 or 103.
					removeMessages(100);
    				checkCount = 0;
    				IotcDeviceManager.getInstance().requestLastUpdateState(deviceInfo.uid);
				}
			}else if(msg.what == 101){

				// 101 and 102 both end in the failure dialog; 101 comes when the update state
				// could not be fetched, 102 when the fetched state reports failure.
				removeMessages(104);
				showUpgradeResultDialog(false);
			}else if(msg.what == 102){
				showUpgradeResultDialog(false);
				removeMessages(104);
			}else if(msg.what == 103){
				// A successful result fills the bar, stops the progress messages, shows success
				// and asks the device to refresh so the new version can show up.
				progress = 125f;
				progressBar.setProgress((int)progress);
				progressText.setText("100%");
				removeMessages(104);
				showUpgradeResultDialog(true);
				IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
			}else if(msg.what == 104){
				// random to set the progress
				Random random = new Random();
				// index is 0, 1 or 2, so each step adds 0, 1 or 0.2. For example, the steps 1, 2,
				// 0 add 1, 0.2 and 0, giving 1.2 after three steps.
				int index = random.nextInt(3);
				
				if(index == 2){
					progress += 0.2;
				}else{
					progress += index;
				}
				
				// Once progress reaches 99 no further 104 is scheduled, so the bar stays where it
				// is until message 103 fills it.
				if(progress < 99f){
					progressBar.setProgress((int)progress);
					progressText.setText((int)progress + "%");
					progressHandler.sendEmptyMessageDelayed(104, 2 * 1000);
				}
				
			}
			
		}

	};
	/**
	 * A float, so the 0.2 steps add up instead of being lost.
	 */
	private float progress = 0f;
	/**
	 * Clearing updating here also ends ConnectionWatchThread within one poll. The success texts
	 * are the default, and failure replaces the title, turns it red and replaces the message.
	 */
	private void showUpgradeResultDialog(boolean success){
		if(progressDialog != null)
			progressDialog.dismiss();
		updating = false;
		String title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGong);
		String message = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiChengGongXinBanBNRW)+latestVersion;
		final AlertDialog aDialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		   View customContent = aDialog.getLayoutInflater().inflate(R.layout.wtwlayout_dialog_addscenario_commit_, null);
		   aDialog.setView(customContent);
		   TextView titleTv = (TextView) customContent.findViewById(R.id.sys_title_tv);
		   TextView messageTv = (TextView) customContent.findViewById(R.id.sys_show_tv);
		   if(!success){
			   title = getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBai);
			   titleTv.setTextColor(getResources().getColor(R.color.red));
			   message = getString(R.string.MyCameraFcammaxmaxproStringMix_SheBei) + deviceInfo.name + getString(R.string.MyCameraFcammaxmaxproStringMix_ShengJiShiBaiQingShaoHZS);
		   }
		   titleTv.setText(title);
		   messageTv.setText(message);
		   messageTv.setSingleLine(false);
		   messageTv.setGravity(Gravity.NO_GRAVITY);
		   customContent.findViewById(R.id.separator).setVisibility(View.GONE);
		   customContent.findViewById(R.id.name_change_cancel).setVisibility(View.GONE);
		   TextView okButton = (TextView)customContent.findViewById(R.id.name_change_ok);
		   okButton.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_QueDing));
		   okButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					aDialog.dismiss();
				}
			});
		   aDialog.show();
	}
	   
	@Override
	public void onResultA0(String did, int value, int result) {
		
	}

	/**
	 * did must have at least 3 characters, because the first three are taken as a prefix; that
	 * prefix only decides what is logged.
	 */
	public void connectDevice(String name , String did, String user, String passwd) {
		//摄像头
		
		String subUid = did.substring(0, 3);
		if (subUid.equalsIgnoreCase("XTS")
				|| subUid.equalsIgnoreCase("XIP")
				|| subUid.equalsIgnoreCase("UID")
				|| subUid.equalsIgnoreCase("SID")
				|| subUid.equalsIgnoreCase("AID")
				|| subUid.equalsIgnoreCase("MGW")
				|| subUid.equalsIgnoreCase("XDB")
				|| subUid.equalsIgnoreCase("PCS")
				) {
			AppLog.logWithCaller("server", "server-\u01bd\u0328LNK");
		}
		
		AppLog.logWithCaller("test", "server:" + subUid);

		// A password of 12 or more characters is cut to its first 11. For example, "abcdefghijkl"
		// becomes "abcdefghijk", while an 11-character password is passed unchanged.
		IotcDeviceManager.getInstance().connectDevice(name,did,user,
				passwd.length()>=12 ?
				passwd.substring(0, 11):passwd,
				"PFLXPHPGLKASSULNHUPELQPCEEHXEPEHIHLRIAAOLOARIBSQSTLPHZPAHYEJLUERPDLMLNLKEIHWEGHUHXIEEOEEEHELEK-$$");
	}

	@Override
	public void onResultB0(String did, int value, int result) {
		
	}

	@Override
	public void onResultD(String did, int value, int result) {
		
	}
	@Override
	public void onResultH(String did, int value, int result) {
		
	}

	@Override
	public void onToggleI(boolean status) {
		
	}

	@Override
	public void onDataK0(DeviceStatus mDeviceStatus) {
		
	}

	@Override
	public void onDataL(final String did, final NvrUpdateInfo mNvrUpdateInfo) {
		
		// The if has no braces and guards only the runOnUiThread call. Replies are handled only
		// while this screen is the top activity and the did matches this device.
		if(DeviceListFragment.isTopActivity(WTWAT_DeviceInfoIpcSettingActivity.this.getClass().getSimpleName()) && did != null && did.equals(deviceInfo.uid))
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//关闭加载对话框
				loadingDialog.concealLoading();
				// With no flags set, the wait dialog is closed and a toast says the firmware is
				// current.
				if (mNvrUpdateInfo.hasAnyFlag()) {
					AppLog.logVerbose("main", "mDeviceInfo   有新版本:"+mNvrUpdateInfo.getReleaseNote());
					
					// Flags exactly 32 match the 0x20 bit that the gateway upgrade sends and open
					// the gateway dialog. Any other flags, 48 for example, start
					// WTWAT_CheckUpdateFilesActivity with the NvrUpdateInfo, alias and uid.
					if(mNvrUpdateInfo.getFlags() == 32){
						showNetgateUpgradeDialog(mNvrUpdateInfo);
					}else {
						Intent gointent  = new Intent(WTWAT_DeviceInfoIpcSettingActivity.this, WTWAT_CheckUpdateFilesActivity.class).putExtra("mUpdateType", mNvrUpdateInfo);
						
						Bundle mBundle = new Bundle();
						mBundle.putString("dev_uuid", 	deviceInfo.alias);			
						mBundle.putString("dev_uid", 	deviceInfo.uid);	
		
						gointent.putExtras(mBundle);
						
						startActivityForResult(gointent, 0);
					}
					
				}else {
					waitDialog.dismiss();
					showShortText(getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_DangQianYiShiZuiXinBB));
				}
				
				
			}
		});
	}
	@Override
	public void onDataL0(String did, String softver, String netgateVer,
			String plugver, String deguardver, String mcuver, String s20ver,
			byte[] obj) {
		
	}
	@Override
	public void onToggleM0(boolean paramBoolean) {
		
	}
	@Override
	public void onResultO(String did, int value, int result) {
		
	}
	@Override
	public void onResultO0(String did, final int result, int value) {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				//关闭加载对话框
				loadingDialog.concealLoading();
				// A result of 0 means the password change succeeded. The new password, when one was
				// set, is saved to the database under user "admin"; a reboot or reset reply keeps
				// the old one. Half a second later the device is marked offline with
				// connectionStatus 3, and stopPPPP is sent.
				if(result==0){
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_ChengGongXiuGaiMiMaQZXDL);
					if (newPassword != null) deviceInfo.password = newPassword;
					//更新数据库中新的密码
					DatabaseManager.getInstance().updateDeviceInfoByDBID(deviceInfo.dbId,deviceInfo.uid, deviceInfo.name, "", "", "admin", deviceInfo.password,deviceInfo.eventNotification,deviceInfo.channel,deviceInfo.isPublic);
					// Posted on infoHandler, so the offline marking runs on the main thread 500 ms
					// after the toast.
					infoHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							String offline = getHelper().getString(R.string.MyCameraFcammaxmaxproStringMix_LiXian);
							deviceInfo.statusText = offline;
							deviceInfo.online = false;
							deviceInfo.connected = true;
							deviceInfo.connecting = false;
							deviceInfo.connectionStatus = 3;
							IotcDeviceManager.getInstance().stopPPPP(deviceInfo.uid);
							
							
						}
					}, 500);
				}else{
					showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_XiuGaiMiMaShiBaiQZS);
				}
			}
		});
		
	}
	@Override
	public void onResultP0(String did, int value, int result) {
		
	}
	@Override
	public void onResultQ(String did, int value, int result) {
		
	}

	@Override
	public void onResultS(String did, int value, int result) {
		
	}

	
	@Override
	public void onResultU(String did, int value, int result) {
		
	}

	@Override
	public void onResultV(String did, int value, int result) {
		
	}

	@Override
	public void onDataB1(String did, byte[] data, int result) {
		
	}

	@Override
	public void onCameraCapability(String did, String jvendor, String jmodel,
			int version, int camerapara, int hasc0factorytest, int cloudflag,
			int watermodel, int hasgyro, int pwdsettingflag, int parsetting1,
			int parsetting2, int parsetting3, int parsetting4, int parsetting5,
			int parsetting6, int netgatemanagerflag, int linkageflag,
			int mcuflag, int patrolflag, int alarmsound, int alarmflag,
			int alarmstoreway, int languageflag, int steamflag, int carmodel,
			int isSupportPush, int wifimode, int videoFlag, int musicFlag) {
		
	}

	@Override
	public void onPushEvent(String did, byte[] data, int length, int action,
			int devicetype, int cameraIndex, int newEventFlag, int dId,
			int pushType) {
		
	}

	@Override
	public void onRecordData(String did, byte[] buf, int buffLen, int bufType,
			int addbuftype, int recordfeature, int totalFrame,
			int currentFrame, int bCompleted, int lastBlockFlag) {
		
	}

	@Override
	public void onResultG1(String did, int value, int result) {
		
	}

	@Override
	public void onFrame433(String did, byte[] data, int type, int event,
			int timestamp, int length, int readCount, int channel, int result) {
		
	}

	@Override
	public void onResultH0(String did, int value, int result) {
		
	}

	
	/**
	 * Runs on the main thread and needs qrImage set, which showQrCode does first. Empty input
	 * hides the image. The code is encoded at qrWidth by qrHeight and cropped, with no border
	 * added, unlike the saved copy.
	 */
	public void createQrBitmap(String saveStr) {
	     try {
	         if(saveStr == null || "".equals(saveStr) || saveStr.length() < 1)
	         {
	             qrImage.setVisibility(View.GONE);
	             return;
	         }
	         Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
	         hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
	          QRCodeWriter writer = new QRCodeWriter();
	         BitMatrix bm = writer.encode(saveStr, BarcodeFormat.QR_CODE, qrWidth, qrHeight, hst);
	         // The enclosing rectangle is cropped the same way as in saveQrCodeToDcim, one pixel
	         // larger on each side than the reported size.
	         int[] rectangle = bm.getEnclosingRectangle();
	         //剪切原二维码  
	         int resWidth = rectangle[2] + 1;
	         int resHeight =rectangle[3] + 1;
	    
	         //剪切后的二维码  
	         BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
	         resMatrix.clear();
	         for (int i = 0; i < resWidth; i++) {
	             for (int j = 0; j < resHeight; j++) {
	                 if (bm.get(i + rectangle[0], j + rectangle[1]))
	                     resMatrix.set(i, j);
	             }
	         }
	    
	         int w = resMatrix.getWidth();
	            int h = resMatrix.getHeight();
	            int[] data = new int[w * h];
	            // Same row-major fill as the saved copy, which again depends on the cropped code
	            // being square.
	            for (int x = 0; x < w; x++) {
	                for (int y = 0; y < h; y++) {
	                    if (resMatrix.get(y , x)) {
	                        data[x * w + y] = 0xff000000;
	                    } else {
	                        data[x * w + y] = 0xffffffff;
	                    }
	                }
	            }
	            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	            bitmap.setPixels(data, 0, w, 0, 0, w, h);
	         qrImage.setImageBitmap(bitmap);
	         qrImage.setVisibility(View.VISIBLE);
	     } catch (WriterException e) {
	         e.printStackTrace();
	     }
	   
	}

	@Override
	public void onResultK(String did, int value, int result) {
		
	}

	@Override
	public void onDataK0Bytes(String did, byte[] data, int nLength) {
		
	}

	/**
	 * Saves the strings in fields and sends message 817, so the views are only touched by
	 * infoHandler on the main thread.
	 */
	@Override
	public void onCameraAdvanceInfo(String did, String jmodel, String jvendor,
			int version, int phonappversion, int cameraappversion,
			int camerahardversion, int netgateappversion,
			int netgatehardversion, int license, int eyeeffectflag,
			int dwavecameraflag, int ddnspara, int heightlightpara,
			int timeflag, int devtimezone, int isDay, int reboot,
			int antoff_delay_l, int antoff_delay_h, int ponframona2burst,
			int autoptz_freeagc, int resetcard, int reserve4, int reserve5, int reserve6,
			int reserve7, int videoformat, int aviconfig, byte[] aviflag,
			String uboot, String extra, String kernel, String filesyst,
			String firm, int reserve8) {
		Log.i("IOTCamera", "DeviceInfoSetting callBackCameraAdvanceInfo did ="+did + ", jmodel = " + jmodel + ", jvendor = " + jvendor + ", version = " + version);
		versionText = version + "";
		model = jmodel;
		vendor = jvendor;
		ubootVersion = uboot;
		extraVersion =extra;
		kernelVersion = kernel;
		filesystemVersion = filesyst;
		firmwareVersion =firm;
		infoHandler.sendEmptyMessage(817);
		
	}

	@Override
	public void onToggleO(boolean AppState) {
		
	}
	
	
	@Override
	public void onResultLowerO0(String did, int value, int result) {
		
	}
	

	
	/**
	 * Registered in onCreate and unregistered in onDestroy; any intent with this action closes the
	 * screen.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals("action.eyedot.finishBroadcastReceiver")){
				finish();
			}
		}
	};

	
	
	
	/**
	 * Result code 123 from the update screen is passed to this screen's caller, and this screen
	 * closes too.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == 123){
			setResult(123);
			finish();
		}
	}

	/**
	 * The uid row and its text also route here, but no case matches their ids.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) { 
		// Reboot and reset below send their command only after the confirm dialog's onConfirm;
		// cancelling sends nothing.
		case R.id.camera_checkpush_change_rl:
			//向设备发出请求消息推送的方法(定制)
			IotcDeviceManager.getInstance().requestPushCheck(deviceInfo.uid);
			MessageUtil.showShortToast(this, "测试推送发送");
			break;
		case R.id.camera_checkreboot_change_rl:
			DialogHelper.getInstance().showConfirmDialog(this,"确定重启设备?", "确定重启设备？", new  DialogHelper.DialogCallback2(){
				@Override
				public void onConfirm() {
					IotcDeviceManager.getInstance().rebootDevice(deviceInfo.uid);
					MessageUtil.showShortToast(WTWAT_UbiaApplication.appContext, "设备重启发送");
				}

				@Override
				public void onDismiss() {
				}

				@Override
				public void cancel() {
					
				}
			});
			break;
		case R.id.camera_checkreset_change_rl:
			DialogHelper.getInstance().showConfirmDialog(this,"确定设备恢复出厂  ?", "确定设备恢复出厂？", new DialogHelper.DialogCallback2(){
				@Override
				public void onConfirm() {
					IotcDeviceManager.getInstance().resetDevice(deviceInfo.uid);
					MessageUtil.showShortToast(WTWAT_UbiaApplication.appContext, "设备恢复出厂发送");
				}

				@Override
				public void onDismiss() {
				}

				@Override
				public void cancel() {
					
				}
			});
			break;
			
		case R.id.left_ll:
			finish();
			break;
		case R.id.camera_checkupdate_change_rl:
			// Checking needs the device online. The wait dialog opened here is closed in onDataL
			// on the no-update and gateway paths.
			if (deviceInfo.online) {
				IotcDeviceManager.getInstance().checkUpgrade(deviceInfo.uid);
				waitDialog.show();
				waitDialog.setContentText(getText(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiHuoQuXinXi) + "");
			}else {
				showShortMessage(R.string.MyCameraFcammaxmaxproStringMix_DangQianSheBeiBuZaiX);
			}
			
			break;
			
		case R.id.firmware_version_rlayout:
			// The counter is never reset by time, so the fifth tap opens the dialog however far
			// apart the taps are, and the next one opens on the tenth.
			versionClickCount++;
			if (versionClickCount == 5) {
				showAppUpgradeUrlDialog();
				versionClickCount = 0;
			}
			break;
		case R.id.firmware_filessystem_rl:
			filesystemClickCount++;
			if (filesystemClickCount == 5) {
				showLibUpgradeUrlDialog();
				filesystemClickCount = 0;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_activity_setting_ipc_deviceinfo);
		
		// The receiver is registered before the device lookup, so onDestroy's unregister stays
		// matched even when no device is found and finish() is called early.
		intentFilter = new IntentFilter();  
        intentFilter.addAction("action.eyedot.finishBroadcastReceiver");
        
		// From API 33 the overload with an export flag is used, with RECEIVER_EXPORTED.
		if(Build.VERSION.SDK_INT >= 33){
			registerReceiver(finishReceiver, intentFilter, Context.RECEIVER_EXPORTED);
		}else{
			registerReceiver(finishReceiver, intentFilter);
		}
		
		// The intent must carry dev_uuid and dev_uid; a missing dev_uuid makes equalsIgnoreCase
		// throw. The first device whose alias and uid both match, ignoring case, is used.
		Bundle extras = getIntent().getExtras();
		String tempuuid = extras.getString("dev_uuid");
		String tempuid = extras.getString("dev_uid");
		for(CameraDevice dev : DeviceListFragment.cameraList){
			String uuid = dev.alias;
			String uid = dev.uid;
			if(tempuuid.equalsIgnoreCase(uuid) && tempuid.equalsIgnoreCase(uid)){
				deviceInfo = dev;
				break;
			}
		}
		
		// With no match the screen closes before initViews, because initViews and every later step
		// read deviceInfo.
		if(deviceInfo == null){
			MessageUtil.showShortToast(this, "设备信息未读取到");
			finish();
			return ;
		}
		initViews();

		// Sends refreshDevice for this device half a second after the screen is set up. The same call is
		// repeated after a successful upgrade.
		infoHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (deviceInfo != null) {
					IotcDeviceManager.getInstance().refreshDevice(deviceInfo.uid);
				}
			}
		}, 500);
        // Runs after initViews, since it writes into the views found there; the 500 ms refresh
        // runs later still.
        showDeviceInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers again on every return, since onPause detaches these callbacks.
		IotcDeviceManager.getInstance().registerCallback(this);
		// Reinstalls the IP and toggle callbacks that onPause set to null.
		registerCallbacks();
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing updating stops the watcher within a second, and removing every handler message
		// keeps retries, dialogs and progress from firing after the screen is gone.
		unregisterReceiver(finishReceiver);
		updating = false;
		
		progressHandler.removeMessages(1001);
		progressHandler.removeMessages(1002);
		progressHandler.removeMessages(100);

		progressHandler.removeMessages(101);
		progressHandler.removeMessages(102);
		progressHandler.removeMessages(103);
		progressHandler.removeMessages(104);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Sets the device managers' listeners to null, so callbacks stop reaching this screen
		// while it is paused; onResume registers them again.
		CameraSessionManager.getInstance().notifyListeners(null);
		CameraSessionManager.getInstance().notifyEvent(null);
		CameraSessionManager.getInstance().notifyCameras(null);
		IotcDeviceManager.getInstance().notifyPlayInterface(null);
		IotcDeviceManager.getInstance().registerCallback(null);
		IotcDeviceManager.getInstance().setCallback(null);
		ToggleHub.getInstance().setDelegate(null);
		DevIpAddressCallback_Manager.getInstance().setmCallback(null);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onResultX0(String did, int value, int result) {
		
	}

	
	
	/**
	 * Watches for the device to come back after a gateway upgrade. It reconnects, waits 5 s, then
	 * polls once a second while updating is true. When the device is online or connectionStatus is
	 * 2, it cancels the pending message 100, resets checkCount, sends requestLastUpdateState and clears updating,
	 * which ends the loop. Clearing updating anywhere else also ends it, within one poll.
	 */
	private class ConnectionWatchThread extends Thread {
		@Override
		public void run() {
			// The device reconnects and the thread waits 5 seconds before the first poll, giving
			// the device time to start reconnecting.
			deviceInfo.reconnect();
				SystemClock.sleep(5 * 1000);
			while (updating && deviceInfo != null) {
				AppLog.logCaller((deviceInfo.online) + ">>>>>>>>>>mDeviceInfo.connectionStatus:" + deviceInfo.connectionStatus);
				// Handler message calls are thread-safe, so this thread can cancel message 100
				// itself. Whichever sees the device online first, this loop or message 100, sends
				// requestLastUpdateState.
				if (deviceInfo.online || deviceInfo.connectionStatus == 2) {
					progressHandler.removeMessages(100);
					checkCount = 0;
					IotcDeviceManager.getInstance().requestLastUpdateState(deviceInfo.uid);
					updating = false;
				}
				SystemClock.sleep(1000);
			}
		}
	}
		
    
}
