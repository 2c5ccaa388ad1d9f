package com.sylato;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordenex.NVRIPC.R;
import com.velbevo.WTWAT_PhotoForSingleDeviceActivity;

import java.io.File;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen viewer of local snapshots: pages through "list" (paths) from "position", or shows
 * "uri" alone. A deleted file is recorded in the gallery screens' pending-delete statics, which
 * they apply on their next onResume.
 */
public class WTWAT_PhotoViewActivity extends Activity implements View.OnClickListener {

	private ViewPager pager;
	private TextView titleText;
	private ArrayList<String> paths = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wtwlayout_photo_view);
		Bundle extras = getIntent().getExtras();
		ArrayList<?> list = extras.getParcelableArrayList("list");
		if (list != null) {
			for (Object path : list) {
				paths.add(filePath(String.valueOf(path)));
			}
		} else {
			paths.add(filePath(extras.getString("uri")));
		}
		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(extras.getString("deviceName", ""));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.delete_btn).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.photo_pager);
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setCurrentItem(list != null ? extras.getInt("position", 0) : 0);
	}

	/** The gallery hands "file://" addresses; the viewer decodes and deletes the file they name. */
	private static String filePath(String uri) {
		return uri.startsWith("file://") ? android.net.Uri.parse(uri).getPath() : uri;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		} else if (v.getId() == R.id.delete_btn) {
			deleteCurrent();
		}
	}

	private void deleteCurrent() {
		int position = pager.getCurrentItem();
		String path = paths.get(position);
		new File(path).delete();
		WTWAT_ShowIPCPhotoActivity.pendingDeletePath = path;
		WTWAT_ShowIPCPhotoActivity.hasPendingDelete = true;
		WTWAT_PhotoForSingleDeviceActivity.pendingPath = path;
		WTWAT_PhotoForSingleDeviceActivity.pendingRemoval = true;
		paths.remove(position);
		if (paths.isEmpty()) {
			finish();
			return;
		}
		pager.setAdapter(new PhotoPagerAdapter());
		pager.setCurrentItem(Math.min(position, paths.size() - 1));
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		public int getCount() {
			return paths.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			photoView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position)));
			container.addView(photoView);
			return photoView;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
