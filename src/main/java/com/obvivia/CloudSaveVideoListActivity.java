package com.obvivia;

import com.dordenex.NVRIPC.R;

/** The device's recorded clips in cloud storage, by day: the message list over the video folder. */
public class CloudSaveVideoListActivity extends CloudSaveMessageListActivity {

	@Override
	protected String cloudFolder() {
		return "video";
	}

	@Override
	protected String localSuffix() {
		return ".MP4";
	}

	@Override
	protected int titleRes() {
		return R.string.MyCameraFcammaxmaxproStringMix_LuXiang;
	}
}
