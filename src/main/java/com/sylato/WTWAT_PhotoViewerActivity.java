package com.sylato;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import uk.co.senab.photoview.PhotoView;

/** Shows one downloaded picture ("filename", a local path) full screen, with pinch zoom. */
public class WTWAT_PhotoViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PhotoView photoView = new PhotoView(this);
		photoView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("filename")));
		setContentView(photoView);
	}
}
