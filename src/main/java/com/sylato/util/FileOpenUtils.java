package com.sylato.util;

import android.content.Intent;

import androidx.core.content.FileProvider;

import com.sylato.WTWAT_UbiaApplication;

import java.io.File;

public class FileOpenUtils {

	/** An intent that opens a local video file in a player. */
	public static Intent getVideoFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setDataAndType(FileProvider.getUriForFile(WTWAT_UbiaApplication.appContext, "com.dordenex.NVRIPC.fileprovider", new File(path)), "video/*");
		return intent;
	}
}
