package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylato.bean.CameraDevice;
import com.sylato.bean.FingerLockInfo;
import com.sylato.util.MessageUtil;
import com.tutk.IOTC.IotcDeviceManager;
import com.dordenex.NVRIPC.R;

/**
 * Takes a password for one of a lock user's key slots and sends the user to the lock; the edit
 * result comes back to the screen.
 */
public class PasswordDialog extends Dialog {

	public PasswordDialog(final Context context, final CameraDevice device, final FingerLockInfo user, final int slot, String title) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(40, 40, 40, 40);
		TextView titleText = new TextView(context);
		titleText.setText(title);
		root.addView(titleText);
		final EditText input = new EditText(context);
		input.setHint(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa);
		input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		root.addView(input);
		Button ok = new Button(context);
		ok.setText(R.string.MyCameraFcammaxmaxproStringMix_QueDing);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = input.getText().toString().trim();
				// A key slot holds 16 bytes.
				if (password.isEmpty() || password.getBytes().length > 16) {
					MessageUtil.showShortToast(context, context.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuMiMa));
					return;
				}
				user.getFingerLockKeys()[slot].password = password;
				IotcDeviceManager.getInstance().updateFingerLock(device.uid, user);
			}
		});
		root.addView(ok);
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
	}
}
