/*
 * Builds one ImageView per image resource and serves the same prebuilt views to an AdapterView
 * laid out with Gallery.LayoutParams. Each view shows the image, a 15-pixel band below it and a
 * flipped copy of the image's lower half, with the band and the copy faded to transparent, plus a
 * device name drawn near the top. The constructor only sizes the view array, so buildDeviceViews
 * must run before the views are requested. Until then every slot is null, while getCount already
 * reports the full length. The name list depends on the application's version suffix and is read
 * by the same index as the image ids, so it needs at least as many entries as there are images.
 */
package com.velbevo.showdevice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

public class ShowDeviceAdapter extends BaseAdapter {
	private Context context;
	private ImageView[] imageViews;
	private int[] imageIds;
	private String[] deviceNames;
	private int screenWidth;
	private int screenHeight;

	public ShowDeviceAdapter(Context context, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
		// Slots stay null until buildDeviceViews fills them.
		imageViews = new ImageView[imageIds.length];
	}

	/**
	 * 构建出便于展示的视图数组
	 */
	public void buildDeviceViews() {
		// Several suffixes, and any suffix not matched below, all use show_device_name. Only a few
		// suffixes switch to another name list.
		String versionSuffix = WTWAT_UbiaApplication.getApplicationInstance().getVersionSuffix();
		if ("12".equals(versionSuffix)||WTWAT_UbiaApplication.versionSuffix.equals("33")||"42".equals(WTWAT_UbiaApplication.versionSuffix)) {
			deviceNames = context.getResources().getStringArray(R.array.show_device_name);
		} else if ("13".equals(versionSuffix)) {
			deviceNames = context.getResources().getStringArray(R.array.show_device_name_keeper);
		} else if ("14".equals(versionSuffix)||WTWAT_UbiaApplication.versionSuffix.equals("10")) {
			deviceNames = context.getResources().getStringArray(R.array.show_device_name);
		} else if ("32".equals(versionSuffix)) {
			deviceNames = context.getResources().getStringArray(R.array.show_device_name);
		} else if ("15".equals(versionSuffix)) {
			deviceNames = context.getResources().getStringArray(R.array.yes_show_device_name);
		} else if("23".equals(versionSuffix)||WTWAT_UbiaApplication.versionSuffix.equals("29")||WTWAT_UbiaApplication.versionSuffix.equals("56")){
			deviceNames = context.getResources().getStringArray(R.array.show_device_name_haich);
		}else{
			deviceNames = context.getResources().getStringArray(R.array.show_device_name);
		}
		
		// Screen size in pixels is used only for the layout parameters set on each view.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display=wm.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth=dm.widthPixels;
        screenHeight=dm.heightPixels;
		
		TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(36);
		textPaint.setColor(Color.rgb(0, 0, 0));
		
		for (int i = 0; i < imageIds.length; i++) {
			int resId = imageIds[i];
			Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
			int width = originBitmap.getWidth();
			int height = originBitmap.getHeight();
			Matrix matrix = new Matrix();
	        // A scale of (1, -1) mirrors the rows. Only the lower half (rows height/2 onward) is
	        // copied. For a 200x300 image the copy is 150 rows, and the final bitmap is 200 x (300
	        // + 15 + 150) = 465 rows.
	        matrix.setScale(1, -1); // 竖直翻转
	        // 按照matrix规则，生成一个新的Bitmap
	        Bitmap reflectionBitmap = Bitmap.createBitmap(originBitmap, 0, height/2, width, height/2, matrix, false);
	        
	        // create another bitmap
	        Bitmap finalReflection = Bitmap.createBitmap(width, height + 15 + height/2, Bitmap.Config.ARGB_8888);
	        
	        Canvas canvas = new Canvas(finalReflection);
	        canvas.drawBitmap(originBitmap, 0, 0, null);
	        Paint deafaultPaint = new Paint();
	        // A default Paint fills opaque black, so this is a solid band between the image and
	        // its reflection.
	        canvas.drawRect(0, height, width, height + 15, deafaultPaint);
	        
	        //draw reflection
	        canvas.drawBitmap(reflectionBitmap, 0, height + 15, null);
	        
	        // create an alpha mask paint
	        Paint paint = new Paint();
	        // DST_IN keeps what is already drawn and scales it by the shader's alpha. Alpha 0x70
	        // (about 44%) at the band's top fades to 0 at the bottom, so both the band and the
	        // reflection fade out. The original image above y = height is left untouched.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	        
	        // create a linear gradient
	        Shader shader = new LinearGradient(0, height, 0, 
	        		finalReflection.getHeight(), 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
	        paint.setShader(shader);
	        canvas.drawRect(0,height, width, finalReflection.getHeight(), paint);
	        
	        //draw text
	        String text = deviceNames[i];
	        Rect rect = new Rect();
	        textPaint.getTextBounds(text, 0, text.length(), rect);
	        
	        // Text is centred horizontally. The baseline sits a fixed fraction of the image height
	        // down, plus half the text height. For a 300-pixel-high image that is about 22.4 +
	        // rect.height()/2.
	        canvas.drawText(text, width/2 - rect.width()/2, 0.14925374f * height * 0.5f + rect.height()/2f, textPaint);
	        BitmapDrawable drawable = new BitmapDrawable(finalReflection);
	        drawable.setAntiAlias(true);
			ImageView imageView = new ImageView(context);
			imageView.setImageDrawable(drawable);
			// On a 1080x1920 screen this gives about 713 x 669 pixels, whatever the bitmap's own
			// size.
			Gallery.LayoutParams layoutParams = new Gallery.LayoutParams((int)(130 + screenWidth * 0.5400000095367432), (int)(0.3487499952316284 * screenHeight) + (int)(0 * screenHeight / 5.0));
			imageView.setLayoutParams(layoutParams);
			// The tag carries the position as an Integer.
			imageView.setTag(i);
			imageViews[i] = imageView;
		}
	}
	
	@Override
	public int getCount() {
		return imageViews.length;
	}
	
	@Override
	public Object getItem(int position)  {
		return imageViews[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView,ViewGroup parent) {
		// convertView is ignored. Each position always returns the same prebuilt instance, or null
		// before buildDeviceViews.
		return imageViews[position];
	}

}
