package com.sylato.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class FileOpenUtils {

	/** An intent that opens a local video file in a player. */
	public static Intent getVideoFileIntent(String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("oneshot", 0);
		intent.putExtra("configchange", 0);
		intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		return intent;
	}
}
