/*
 * Plays the video file named by the "filePath" extra in a VideoView with standard media controls,
 * and its share button passes the same path to WTWAT_ShareActivity. Window flags follow
 * orientation: both modes keep the screen on, and only landscape adds fullscreen. The flags are
 * set in onCreate and again on each configuration change. onPause pauses playback and onResume
 * starts it again.
 */
package com.sylato;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.sylato.base.BaseActivity;
import com.dordenex.NVRIPC.R;

public class WTWAT_MPlayerActivity2 extends BaseActivity {
	  
	    private static final int DEFAULT_FLAG = 0; 
	    private VideoView videoView;
		private String filePath;
	  
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    { 
	        super.onCreate(savedInstanceState); 
	        setContentView( R.layout.wtwlayout_activity_player);
    		if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) 
    		{
    			setLandscapeFlags();
    		}
    		else
    		{
    			setPortraitFlags();
    		}
	        setTitle(R.string.MyCameraFcammaxmaxproStringMix_LuXiangBoFang);
	        // The path is read as a Serializable and cast to String, which works when the caller
	        // stored a String under "filePath".
	        filePath = (String) this.getIntent().getSerializableExtra("filePath");
	        videoView = (VideoView) findViewById(R.id.videoView); 
	        videoView.setVideoPath(filePath ); 
	        videoView.setMediaController(new MediaController(this));
	        // Playback starts here, and onResume, which always follows onCreate, calls start
	        // again.
	        videoView.start();
	        videoView.requestFocus();
	        findViewById(R.id.player_share_btn).setOnClickListener(new android.view.View.OnClickListener() {
	            public void onClick(android.view.View v) {
	                shareVideo();
	            }
	        });

	    }
	    
	    boolean isFullscreen =false;
	    
	    private void shareVideo()
	    {
	    	Intent intent = new Intent(this, WTWAT_ShareActivity.class);
	    	intent.putExtra("filePath", filePath);
	    	startActivity(intent);
	    }	    
	    
	    /**
	     * FLAG_FORCE_NOT_FULLSCREEN is cleared because, while set, it keeps FLAG_FULLSCREEN from
	     * hiding the status bar.
	     */
	    private void setLandscapeFlags() 
	    {
	    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
	    			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    }
	    
	    private void setPortraitFlags()
	    {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
	    }

	    @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	    	super.onConfigurationChanged(newConfig);
	    	

	        if (getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE) 
	        {
				setLandscapeFlags();
			} 
			else 
			{
				setPortraitFlags();
			} 
			

	    }
	    
	    
	    @Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		protected void onPause() {
			super.onPause();
			videoView.pause();
		}

		@Override
		protected void onResume() {
			super.onResume();
			videoView.start();
		}
	    
	    
	    
}
