/*
 * Plays a cloud video by downloading it to a local file and then playing that file. onCreate
 * builds the target path from the intent's filename under the application's download directory,
 * starts a DownloadThread on it, creates a VideoPlayer bound to the same path and shows a loading
 * overlay. onResume posts one delayed task that hides the overlay and starts local playback.
 * onDestroy cancels that task, releases the player and interrupts the download.
 */
package com.sylato.cloudmediavideo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.sylato.WTWAT_UbiaApplication;
import com.sylato.widget.ProgressOverlay2;
import com.dordenex.NVRIPC.R;

public class Ubia_CloudmediavideoActivity extends Activity {

	private SurfaceView surfaceView;
	private VideoPlayer player;
	private SeekBar progressBar;
	private Button pauseButton, playUrlButton, stopButton;
	private String localPath;

	private ProgressOverlay2 loadingIndicator;

	private DownloadThread downloadThread;
	private final Handler playHandler = new Handler();
	private boolean playScheduled;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_cloud_mediaplay);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		surfaceView = (SurfaceView) this.findViewById(R.id.tzt_surfceview);

		progressBar = (SeekBar) this.findViewById(R.id.skbProgress);
		progressBar.setOnSeekBarChangeListener(new ProgressSeekListener());

		pauseButton = (Button) this.findViewById(R.id.btnPause);
		pauseButton.setOnClickListener(new ControlClickListener());
		playUrlButton = (Button) this.findViewById(R.id.btnPlayUrl);
		playUrlButton.setOnClickListener(new ControlClickListener());
		stopButton = (Button) this.findViewById(R.id.btnStop);
		stopButton.setOnClickListener(new ControlClickListener());

		Intent it = getIntent();
		Bundle bd = it.getExtras();

		// getExtras must be non-null with downloadURL and filename set; a missing filename yields
		// a path ending in "/null".
		String videoURL = bd.getString("downloadURL");
		String filename = bd.getString("filename");
		localPath = WTWAT_UbiaApplication.downloadDir +"/"+ filename;


		downloadThread = new DownloadThread(videoURL, localPath);
		downloadThread.start();

		Log.i("cloud", "httpserver+url:::::http://192.168.31.212:7766"+ localPath);
		player = new VideoPlayer(this, surfaceView, progressBar, localPath);

		loadingIndicator = new ProgressOverlay2(this);
		loadingIndicator.showLoading();
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing the callback before release keeps the delayed play task from calling a released
		// player.
		playHandler.removeCallbacksAndMessages(null);
		player.release();
		if (null != downloadThread) {
			downloadThread.interrupt();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// give the download a head start before playing the local file
		if (playScheduled) {
			return;
		}
		playScheduled = true;
		playHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingIndicator.hideLoading();
				player.playUrl(Ubia_CloudmediavideoActivity.this,localPath);
			}
		}, 5000);

	}

	class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
		int seekPosition;

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Maps the bar position to milliseconds of the track; for example, progress 50 of max
			// 100 on a 120000 ms clip gives 60000.
			seekPosition = progress * player.mediaPlayer.getDuration()
					/ seekBar.getMax();

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The seek is applied only when the finger lifts, not on every change during the drag.
			player.mediaPlayer.seekTo(seekPosition);
		}
	}

	class ControlClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Each button gets its own listener instance, so the clicked button is identified by
			// reference comparison.
			if (view == pauseButton) {
				player.pause();
			} else if (view == playUrlButton) {
				Log.i("playvideo", "....................");
				// The sample clip's address is a setting, so a run can point it at this machine.
				String url = System.getProperty("cloudmedia.url", "http://203.0.113.10/client/test.mp4");
				player.playUrl(Ubia_CloudmediavideoActivity.this, url);
			} else if (view == stopButton) {
				player.stop();
			}
		}
	}
}
