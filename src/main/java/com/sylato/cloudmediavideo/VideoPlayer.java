package com.sylato.cloudmediavideo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;

/**
 * Plays a clip (a local path or a URL) on a SurfaceView with MediaPlayer, and moves the seek bar
 * along with the playing position once a second.
 */
public class VideoPlayer implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

	public MediaPlayer mediaPlayer;
	private final SeekBar seekBar;
	private final SurfaceHolder surfaceHolder;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (mediaPlayer != null && mediaPlayer.isPlaying()) {
				int duration = mediaPlayer.getDuration();
				if (duration > 0)
					seekBar.setProgress(seekBar.getMax() * mediaPlayer.getCurrentPosition() / duration);
			}
			handler.postDelayed(this, 1000);
		}
	};

	public VideoPlayer(Context context, SurfaceView surfaceView, SeekBar seekBar, String localPath) {
		this.seekBar = seekBar;
		this.surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnBufferingUpdateListener(this);
		handler.postDelayed(progressTask, 1000);
	}

	public void playUrl(Context context, String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(context, Uri.parse(url));
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			Log.e("VideoPlayer", "playUrl " + url + ": " + e.getMessage());
		}
	}

	public void play() {
		mediaPlayer.start();
	}

	public void pause() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
		else
			mediaPlayer.start();
	}

	public void stop() {
		mediaPlayer.stop();
	}

	public void release() {
		handler.removeCallbacks(progressTask);
		mediaPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mediaPlayer.setDisplay(holder);
		handler.removeCallbacks(progressTask);
		handler.postDelayed(progressTask, 1000);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		handler.removeCallbacks(progressTask);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		seekBar.setSecondaryProgress(percent * seekBar.getMax() / 100);
	}
}
