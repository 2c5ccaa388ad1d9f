/*
 * Shows a failure dialog with confirm and cancel buttons that an outside touch cannot dismiss. The
 * layout is inflated in the constructor but attached and wired only in onCreate. Confirming calls
 * the callback's onSure and then closes; cancelling just closes.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.sylato.IOTC.DialogCallback;
import com.dordenex.NVRIPC.R;

public class AddDeviceFailedDialog extends Dialog implements View.OnClickListener {
	private View contentView;
	private DialogCallback callback;
	private Context context;

	public AddDeviceFailedDialog(Context context,DialogCallback callback) {
		super(context, R.style.addFailedDialog);
		contentView = View
				.inflate(context, R.layout.wtwlayout_dialog_adddevice_failed, null);
		this.callback=callback;
		this.context=context;
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			if(callback!=null){
				callback.onSure();
			}
			// Reached whether or not a callback was supplied, so confirm always closes the dialog.
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(contentView);
		contentView.findViewById(R.id.sure).setOnClickListener(this);
		contentView.findViewById(R.id.cancel).setOnClickListener(this);
	}
}
