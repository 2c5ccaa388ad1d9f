package com.velbevo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Plays a local clip or voice message ("path"), titled with its date ("fileDate"). */
public class WTWAT_Mp4PlayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Date fileDate = (Date) getIntent().getSerializableExtra("fileDate");
		if (fileDate != null)
			setTitle(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(fileDate));
		VideoView videoView = new VideoView(this);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.fromFile(new File(getIntent().getStringExtra("path"))));
		setContentView(videoView);
		videoView.start();
	}
}
