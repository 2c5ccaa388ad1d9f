package com.sylato;

import android.app.AlertDialog;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import callback.DeviceCallback2;
import callback.DeviceSettingListener;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.util.CloudApi;
import com.dordenex.NVRIPC.R;

/**
 * Settings screen for one camera; it receives the listener and device callbacks itself.
 */
public class WTWAT_DeviceIpcSettingActivity extends BaseActivity implements OnClickListener, DeviceCallbacks.ActionListener, OnSeekBarChangeListener, DeviceCallback2,DeviceSettingListener {
	TextView humanDetectionTimedelayText;
	private PopupWindow popupWindow2;
	private CameraDevice deviceInfo;
	private int deviceIndex = 0;
	private int mode=0;
	private static String cachedTag;
	private boolean dirty = false;
	private boolean hasPendingChange;
	private boolean checkPending = false;



	public class CameraActionCodes {
		public static final int ModeZero = 0;
		public static final int ModeOne = 1;
		public static final int ModeTwo = 2;
		public static final int ModeThree = 3;
		public static final int FOUR = 4;
	}
	public void showOptionDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View layout = inflater.inflate(R.layout.wtwlayout_item_ipc_setting_choose, null);
		dialog.setView(layout);

		TextView titleTv = (TextView) layout.findViewById(R.id.setting_title_tv);
		TextView option01_tv = (TextView) layout.findViewById(R.id.options01_tv);
		TextView option02_tv = (TextView) layout.findViewById(R.id.options02_tv);
		TextView option03_tv = (TextView) layout.findViewById(R.id.options03_tv);
		TextView option04_tv = (TextView) layout.findViewById(R.id.options04_tv);


		titleTv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_ShangSuoShiJian));
		option01_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao3));
		option02_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao5));
		option03_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao7));
		option04_tv.setText(getString(R.string.MyCameraFcammaxmaxproStringMix_Miao9));



		option01_tv.setVisibility(View.VISIBLE);
		option02_tv.setVisibility(View.VISIBLE);
		option03_tv.setVisibility(View.VISIBLE);
		option04_tv.setVisibility(View.VISIBLE);



		// Only the row whose value equals mode is highlighted, so the initial mode of 0 highlights
		// none.
		if (mode == 3) {
			option01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mode == 5) {
			option02_tv.setTextColor(getResources().getColor(R.color.blue_light));

		}else if (mode == 7) {
			option03_tv.setTextColor(getResources().getColor(R.color.blue_light));

		}else if (mode == 9) {
			option04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		option01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each row stores its value (3, 5, 7 or 9) in mode, so the dialog highlights that
				// row when it is next opened, then sends the same value for this device's uid.
				mode = 3;
				com.tutk.IOTC.e_2.B2().n4(deviceInfo.uid,3);
				dialog.dismiss();
			}
		});
		option02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode =5;
				com.tutk.IOTC.e_2.B2().n4(deviceInfo.uid,5);
				dialog.dismiss();
			}
		});
		option03_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode =7;
				com.tutk.IOTC.e_2.B2().n4(deviceInfo.uid,7);
				dialog.dismiss();
			}
		});
		option04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mode = 9;
				com.tutk.IOTC.e_2.B2().n4(deviceInfo.uid,9);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	public void onResultReceived(String tag, boolean success) {
		if (success) {
			// The tag is static, so it is kept across instances of this screen.
			cachedTag = tag;
			popupWindow2.dismiss();
		} else {
			WTWAT_UbiaApplication.getApplicationInstance().showErrorToast(CloudApi.errCode);
		}
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * alertInterval is in seconds. Values without a case show as raw seconds, for example 45 shows
	 * "45s".
	 */
	public void setIntervalText(int alertInterval) {
		// Returns early until the text view has been assigned.
		if (humanDetectionTimedelayText == null) {
			return;
		}
		switch (alertInterval) {
		case 20:
			humanDetectionTimedelayText.setText("20s");
			break;
		case 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min1);
			break;
		case 5 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min5);
			break;
		case 10 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min10);
			break;
		case 15 * 60:
			humanDetectionTimedelayText.setText(R.string.MyCameraFcammaxmaxproStringMix_min15);
			break;
		default:
			humanDetectionTimedelayText.setText(alertInterval + "s");
		}
	}
	boolean canSendIdle = true;
	private long lastActivityTime = 0;

	// Polls until a 60-second idle period has passed, then posts message 1 to the handler.
	class IdleTimerThread extends Thread {
		public IdleTimerThread() {
			// Clearing this in the constructor keeps run() looping until an idle message has been
			// posted.
			canSendIdle = false;
		}

		@Override
		public void run() {
			while (true) {
				long interval = System.currentTimeMillis() - lastActivityTime;
				if (interval > 50000) {
					boolean pending = dirty;
				}
				// The idle timestamp is reset whether or not a message was sent, so the next check
				// waits another full 60000 ms.
				if (interval > 60000) {
					// Message 1 is posted only when no change is marked dirty.
					if (!dirty) {
						Message msg = new Message();
						msg.what = 1;
						messageHandler.sendMessage(msg);
						dirty = false;
						canSendIdle = true;
					}
					lastActivityTime = System.currentTimeMillis();
				}
				// This is the only exit from the loop, and it is reached only after message 1 has
				// been posted.
				if (canSendIdle) {
					break;
				}
			}
		}
	}

}
