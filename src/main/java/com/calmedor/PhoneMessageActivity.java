package com.calmedor;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.CameraDevice;
import com.sylato.fragment.DeviceListFragment;
import com.velbevo.WTWAT_LiveViewYLianIPCActivity;

/**
 * The incoming call of a ringing doorbell: it names the device and rings until answered, which
 * opens the doorbell's live view as a call, or hung up.
 */
public class PhoneMessageActivity extends BaseActivity implements View.OnClickListener {

	private CameraDevice device;
	private MediaPlayer ring;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_phonemessage);
		AlarmMessage message = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
		device = message == null ? null : DeviceListFragment.findDevice(message.uid);
		if (device == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.call_device_name)).setText(device.name);
		((TextView) findViewById(R.id.call_title)).setText(R.string.MyCameraFcammaxmaxproStringMix_LaiDianHuJiao);
		findViewById(R.id.call_answer).setOnClickListener(this);
		findViewById(R.id.call_hangup).setOnClickListener(this);
		ring = MediaPlayer.create(this, R.raw.dee);
		if (ring != null) {
			ring.setLooping(true);
			ring.start();
		}
	}

	public void onClick(View v) {
		if (v.getId() == R.id.call_answer) {
			Bundle bundle = new Bundle();
			bundle.putString("dev_uid", device.uid);
			bundle.putString("dev_uuid", device.alias);
			bundle.putString("dev_nickName", device.name);
			bundle.putString("view_acc", device.account);
			bundle.putString("view_pwd", device.password);
			bundle.putInt("camera_channel", device.cameraChannel);
			bundle.putInt("isdoolbeel", 100);
			bundle.putInt("isReceiveCall", 1);
			startActivity(new Intent(this, WTWAT_LiveViewYLianIPCActivity.class).putExtras(bundle));
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (ring != null) {
			ring.release();
			ring = null;
		}
	}
}
