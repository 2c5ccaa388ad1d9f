/*
 * Shows the picture for one doorbell alarm record, passed in the intent together with its device.
 * On each resume it shows a loading dialog and loads the picture. Cloud storage is used through
 * CloudSaveProvider when the device's cloud flags allow it; otherwise a JPEG under the app's
 * doorbell image directory is decoded. If that file yields no bitmap, the picture is requested
 * from the device through IotcDeviceManager. Cloud downloads, which get pictureHandler, and device
 * thumbnails both feed PictureHandler, which dismisses the dialog, saves the bitmap and shows it
 * in the zoomable PhotoView. The activity sets itself as NvrDeviceManager's listener in onResume
 * and clears it in onDestroy; of the listener methods, only onThumbnail acts.
 */
package com.sylato;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivia.customprovider.CloudSaveProvider;
import com.tutk.IOTC.IotcDeviceManager;
import com.sylato.base.BaseActivity;
import com.sylato.bean.AlarmRecord;
import com.sylato.bean.CameraDevice;
import com.sylato.manager.NvrDeviceManager;
import com.sylato.util.DeviceModelGroups;
import com.sylato.util.MediaFileUtil;
import com.sylato.util.PhotoSaver;
import com.sylato.widget.LoadingDialog;
import com.dordenex.NVRIPC.R;

import callback.DeviceEventListener;

import java.lang.ref.WeakReference;

import uk.co.senab.photoview.PhotoView;

public class WTWAT_DoorBellPictureActivity extends BaseActivity implements
		DeviceEventListener {
	private AlarmRecord doorBellLog;
	private PhotoView photoView;
	private CameraDevice deviceInfo;
	LoadingDialog loadingDialog = null;
	private boolean landscape;
	/**
	 * Message code that PictureHandler treats exactly like code 0.
	 */
	public static final int MSG_REFRESH = 5;
	/**
	 * Holds the activity weakly so a pending message does not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class PictureHandler extends Handler {
		private final WeakReference<WTWAT_DoorBellPictureActivity> activityRef;

		public PictureHandler(WTWAT_DoorBellPictureActivity activity) {
			activityRef = new WeakReference<WTWAT_DoorBellPictureActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			WTWAT_DoorBellPictureActivity activity = activityRef.get();
			if (activity != null) {
				switch (msg.what) {
				case 0:
				case MSG_REFRESH:
					if (activity.loadingDialog != null)
						activity.loadingDialog.dismiss();
					Bitmap bmp = (Bitmap) msg.obj;
					PhotoSaver photoSaver;
					photoSaver = new PhotoSaver(bmp, activity.deviceInfo,
							null, null);
					// Each received picture is saved under the device uid and the record's integer
					// alarm time before it is shown.
					photoSaver.saveDoorBellPhoto(activity.deviceInfo.uid,
							activity.doorBellLog.getAlarmTimeInt());
					activity.photoView.setImageBitmap(bmp);
					System.gc();
					break;
				}
			}
		}
	}

	PictureHandler pictureHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pictureHandler = new PictureHandler(this);
		setContentView(R.layout.wtwlayout_activity_door_bell_picture);
		doorBellLog = (AlarmRecord) getIntent().getSerializableExtra(
				"mDoorBellLog");
		deviceInfo = (CameraDevice) getIntent().getSerializableExtra(
				"mDeviceInfo");

		// isLandLandscape set to true lets the sensor rotate the screen; otherwise the screen is
		// locked to portrait.
		landscape = getIntent().getBooleanExtra("isLandLandscape", false);
		if (landscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		IotcDeviceManager.getInstance()
				.setRecordWindow(
						deviceInfo.uid,
						200);
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		NvrDeviceManager.getInstance().setListener(this);
		if (loadingDialog != null)
			loadingDialog.dismiss();
		// An earlier dialog is dismissed first so repeated resumes do not stack dialogs. Being
		// cancelable lets the user close it if no picture arrives.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(true);
		loadingDialog.setContentText(""
				+ getString(R.string.MyCameraFcammaxmaxproStringMix_ZhengZaiJiaZai));
		loadingDialog.show();
		loadPicture();
	}

	// loads the picture from cloud storage when available, otherwise from the local file or the device
	public void loadPicture() {
		// Cloud is considered only when the device supports it, cloudEnabled is 1 and cloud logs
		// are enabled.
		boolean cloudSupported = (deviceInfo.supportsCloud() && deviceInfo
				.cloudEnabled == 1)
				&& deviceInfo.isCloudLogEnabled();
		boolean useV1Interface = false;
		// With cloudVersion above 0 and cloud supported, the cloud path is chosen unless the model
		// group is V0. Otherwise the choice equals cloudSupported. Example: cloudVersion 2, cloud
		// supported and not group V0 gives true; cloud unsupported always gives false.
		if (deviceInfo.cloudVersion > 0 && cloudSupported) {
			if (DeviceModelGroups.isModelGroupV0()) {
				useV1Interface = false;
			} else {
				useV1Interface = true;
			}
		} else {
			useV1Interface = cloudSupported;
		}
		// A cloud download also needs hasCloudStorage; the object fetched is the record's place.
		if (deviceInfo.hasCloudStorage()
				&& useV1Interface) {
			CloudSaveProvider cloudSave;
			cloudSave = CloudSaveProvider
					.getInstance(deviceInfo.uid);
			cloudSave.setHandler(pictureHandler);
			String bucket = doorBellLog.getPlace();
			cloudSave.downloadObject(bucket);
		} else {
			final Bitmap bitmap = MediaFileUtil.decodeSampledBitmap(
					WTWAT_UbiaApplication.doorBellImageDir
							+ deviceInfo.uid
							+ "/"
							+ doorBellLog.alarmTime
							+ ".jpg", 1);
			// A missing or recycled bitmap falls back to asking the device. pictureRequestType 1
			// passes alarmTime unchanged, and any other type casts it to int.
			if (bitmap == null || bitmap.isRecycled()) {
				if (deviceInfo.pictureRequestType == 1) {
					IotcDeviceManager.getInstance()
							.requestAlarmPicture(deviceInfo.uid,
									doorBellLog.alarmTime);
				} else {
					IotcDeviceManager.getInstance().requestAlarmPicture(
							deviceInfo.uid,
							(int) doorBellLog.alarmTime);
				}
			} else {
				// The dialog from onResume is dismissed here because the local file path sends no
				// handler message.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (loadingDialog != null)
							loadingDialog.dismiss();
						if (photoView != null)
							photoView.setImageBitmap(bitmap);
					}
				});
			}
		}
	}

	public void initViews() {
		ImageView backView = ((ImageView) findViewById(R.id.back));
		backView.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
		backView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title))
				.setText(""
						+ getString(R.string.MyCameraFcammaxmaxproStringMix_XiaoXiJiLu));
		findViewById(R.id.left_ll).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		photoView = (PhotoView) findViewById(R.id.door_bell_img);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		loadingDialog.dismiss();
		// Clearing the manager's listener stops thumbnails from reaching this activity after it is
		// destroyed.
		NvrDeviceManager.getInstance().setListener(null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends any talk session for the device whenever the screen leaves the foreground.
		IotcDeviceManager.getInstance().stopTalk(
				deviceInfo.uid);
	}

	@Override
	public void onThumbnail(String uid, int err, Bitmap bmp) {
		// For alarm type 62, err is compared with alarmTime divided by 1000; other types compare
		// it with getAlarmTimeInt(). Thumbnails for another uid or time are ignored.
		if (doorBellLog.getAlarmType() == 62) {
			if (uid.equals(deviceInfo.uid)
					&& doorBellLog.alarmTime / 1000 == err) {
				// Posting through pictureHandler moves the bitmap onto the handler's thread, where
				// the views are updated.
				Message msg = pictureHandler.obtainMessage(0);
				msg.obj = bmp;
				pictureHandler.sendMessage(msg);
			}
		} else {
			if (uid.equals(deviceInfo.uid)
					&& doorBellLog.getAlarmTimeInt() == err) {
				Message msg = pictureHandler.obtainMessage(0);
				msg.obj = bmp;
				pictureHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onPlayback(String uid) {
	}

	@Override
	public void onJoinResult(boolean result) {
	}

	@Override
	public void onVerifyResult(boolean result) {
	}

	@Override
	public void onMessage(String uid, boolean isConnect) {
	}

	@Override
	public void onQueryResult(String uid, boolean isError) {
	}

	@Override
	public void onWriteResult(String uid, String cmd, boolean isError) {
	}

	@Override
	public void onExchangeResult(String uid, boolean result) {
	}

	@Override
	public void onHeaderUpdate(String uid, boolean isSuccess) {
	}

	@Override
	public void onReport(String uid, int type, int oldstatus, int newstatus,
			boolean isChanged) {
	}

	@Override
	public void onStatus(String uid, boolean isConnect, CameraDevice cameraBean) {
	}

	@Override
	public void onTransfer(boolean isConnect, CameraDevice deviceBean) {
	}

	@Override
	public void onBuffer(String uid, boolean isBuffering, int position, int size) {
	}

	@Override
	public void onAuthResult(boolean result) {
	}

	@Override
	public void onNotify(CameraDevice cameraBean, int err_code) {
	}
}
