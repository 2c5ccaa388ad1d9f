package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.tutk.IOTC.IotcDeviceManager;
import com.dordenex.NVRIPC.R;

/**
 * Asks the lock to enrol a fingerprint for a user (type 1 alarm, 2 unlocking) and waits while the
 * finger is pressed; the lock's finger events close it through the screen.
 */
public class AlarmFingerDialog extends Dialog {

	private final CameraDevice device;
	private final FingerLockInfo user;
	private final int type;
	private boolean started;

	public AlarmFingerDialog(Context context, CameraDevice device, FingerLockInfo user, int type, String title) {
		super(context);
		this.device = device;
		this.user = user;
		this.type = type;
		setTitle(title);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		root.setPadding(40, 40, 40, 40);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		root.addView(titleText);
		root.addView(new ProgressBar(context));
		TextView hint = new TextView(context);
		hint.setText(R.string.MyCameraFcammaxmaxproStringMix_LuRuZhong);
		root.addView(hint);
		Button cancel = new Button(context);
		cancel.setText(R.string.MyCameraFcammaxmaxproStringMix_QuXiao);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(cancel);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void show() {
		super.show();
		if (!started) {
			started = true;
			IotcDeviceManager.getInstance().addFingerprint(device.uid, user.getPriority(), type);
		}
	}

	/** Ends the enrolment wait; a later dialog starts a new one. */
	public void release() {
		started = false;
	}
}
