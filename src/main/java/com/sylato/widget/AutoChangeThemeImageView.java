/*
 * An ImageView that keeps its own copy of the image as a bitmap and paints it over the normal
 * drawing, tinted by color matrices that depend on state. The bitmap is taken from the initial
 * drawable, or from setImageResource, setBackgroundResource or setBackgroundBitmap. In onDraw,
 * selected views get a solid tint in selectColor; unselected views get a grayscale filter or an
 * unSelectColor tint; a disabled view gets a further grayscale or disableColor layer on top. The
 * paint alpha is kept in a field and saved with the view's instance state.
 */
package com.sylato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sylato.WTWAT_UbiaApplication;

import java.lang.ref.WeakReference;

public class AutoChangeThemeImageView extends ImageView {
	/**
	 * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState; both methods must use
	 * the same pair.
	 */
	private final static String stateInstanceKey = "STATE_INSTANCE";
	private final static String stateAlphaKey = "STATE_ALPHA";

	Bitmap bitmap;
	Drawable drawable;
	Rect circleBounds;
	/**
	 * -1 means "not set" for all three colors, so opaque white (0xFFFFFFFF, which is also -1 as an
	 * int) is read as unset.
	 */
	private int selectColor = -1;
	private int unSelectColor = -1;
	private int disableColor = -1;
	/**
	 * Paint alpha from 0 to 255, applied to every overlay draw.
	 */
	private int alpha = 255;
	private boolean disable = false;
	private boolean fresh;
	private int imageResId;
	private boolean scaled = false;

	private final WeakReference<Context> contextRef;

	/**
	 * Scales each axis on its own to fill width by height, so the aspect ratio can change; a
	 * 100x50 source scaled to 200x200 uses factors 2 and 4.
	 */
	private Bitmap scaleBitmap(Bitmap src, int width, int height) {
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(((float)width) / srcW,((float)height) / srcH);
		Bitmap bm = Bitmap.createBitmap(src, 0, 0, srcW, srcH, matrix, true);
		int w = bm.getWidth();
		int h = bm.getHeight();
		return bm;
	}

	/**
	 * Runs only when the view has no background and does have a drawable. The cast throws
	 * ClassCastException if that drawable is not a BitmapDrawable.
	 */
	private void initFromDrawable() {
		if (getBackground() == null && getDrawable() != null) {
			drawable = getDrawable();
			bitmap = ((BitmapDrawable) drawable).getBitmap();
			scaled = false;
		}
	}

	public AutoChangeThemeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Held weakly; the resource setters read resources through it.
		contextRef = new WeakReference<Context>(context);

		initFromDrawable();
	}
	public AutoChangeThemeImageView(Context context) {
		super(context);
		contextRef = new WeakReference<Context>(context);

		initFromDrawable();
	}
	public AutoChangeThemeImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		contextRef = new WeakReference<Context>(context);

		initFromDrawable();
	}

	public boolean isDisable() {
		return disable;
	}

	public boolean isFresh() {
		return fresh;
	}

	/**
	 * Recycles the bitmap only if it is not the one the current BitmapDrawable is showing, so
	 * super.onDraw never draws a recycled bitmap. Once bitmap is null, onDraw paints no overlay.
	 */
	public void releaseBitmap()
	{
		if (bitmap != null) {
			Drawable shown = getDrawable();
			if (!(shown instanceof BitmapDrawable) || ((BitmapDrawable) shown).getBitmap() != bitmap) {
				bitmap.recycle();
			}
			bitmap = null;
		}
		if (drawable != null) {
			drawable.setVisible(false, false);
			drawable = null;
		}
	}

	public int getDisableColor() {
		return disableColor;
	}

	public int getSelectColor() {
		return selectColor;
	}
	public int getUnSelectColor() {
		return unSelectColor;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Super draws the normal image first; the filtered bitmap is then painted over it at the
		// origin.
		super.onDraw(canvas);
		if (bitmap != null) {
			if (isSelected()) {
				Paint selectPaint = new Paint();
				ColorMatrix mColorMatrix = null;
				selectPaint.setAntiAlias(true);
				selectPaint.setAlpha(alpha);
				selectPaint.setFilterBitmap(true);
				// Fills the color from the application skin color on the first selected draw; from
				// then on it stays fixed until setSelectColor is called.
				if (selectColor == -1) {
					selectColor = WTWAT_UbiaApplication.skinTextColor;
				}
				// Tints the bitmap with the selected color, keeping its alpha
				float[] array = {0, 0, 0, 0, (selectColor & 0xff0000) >> 16, 
						0, 0, 0, 0, (selectColor & 0xff00) >> 8, 
						0, 0, 0, 0, (selectColor & 0xff) , 
						0, 0, 0, 1, 0 };
				mColorMatrix = new ColorMatrix();
				mColorMatrix.set(array);
				// Each RGB row has no multipliers and one channel of the color as its offset. For
				// 0xFF3366CC the offsets are 51, 102 and 204, so every pixel takes that color
				// while the last row keeps its original alpha.
				selectPaint.setColorFilter(new ColorMatrixColorFilter(array));
				canvas.drawBitmap(bitmap, 0, 0, selectPaint);
			} else {
				Paint deSelectPaint = new Paint();
				deSelectPaint.setAlpha(alpha);
				// Replaces the stored bitmap with a copy sized to the view's current width and
				// height, so drawing at 0,0 covers the view. The selected branch draws the bitmap
				// without this step.
				if(!scaled) {
					bitmap = scaleBitmap(bitmap, getWidth(), getHeight());
					scaled = false;
				}
				// Grayscale when no unselected color is set
				if (unSelectColor == -1) {
					// Sets each output channel to 0.33R + 0.59G + 0.11B. A pixel of (200, 100, 50)
					// becomes about 130 in all three channels.
					ColorMatrix colorMatrix = new ColorMatrix(new float[] {
							.33f,.59f,.11f,0,0,
							.33f,.59f,.11f,0,0,
							.33f,.59f,.11f,0,0,
							0,0,0,1,0 });  
					deSelectPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  
				}else{
					float[] array = {0, 0, 0, 0, (unSelectColor & 0xff0000) >> 16, 
							0, 0, 0, 0, (unSelectColor & 0xff00) >> 8, 
							0, 0, 0, 0, (unSelectColor & 0xff) , 
							0, 0, 0, 1, 0 };
					deSelectPaint.setColorFilter(new ColorMatrixColorFilter(array));
				}
				canvas.drawBitmap(bitmap, 0, 0, deSelectPaint);
			}
			
			// Drawn after the selected or unselected layer, so the disabled look paints over it
			// rather than replacing it.
			if (disable) {
				if(!scaled) {
					bitmap = scaleBitmap(bitmap, getWidth(), getHeight());
					scaled = false;
				}
				Paint deSelectPaint = new Paint();
				deSelectPaint.setAlpha(alpha);
				if (disableColor == -1) {  
					ColorMatrix colorMatrix = new ColorMatrix(new float[] {
							.33f,.59f,.11f,0,0,
							.33f,.59f,.11f,0,0,
							.33f,.59f,.11f,0,0,
							0,0,0,1,0 });  
					deSelectPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));  
				}else{
					float[] array = { 0, 0, 0, 0, (disableColor & 0xff0000) >> 16, 0, 0, 0, 0, (disableColor & 0xff00) >> 8, 0, 0, 0, 0, (disableColor & 0xff) ,0, 0, 0, 1, 0 };
					deSelectPaint.setColorFilter(new ColorMatrixColorFilter(array));
				}
				canvas.drawBitmap(bitmap,0, 0, deSelectPaint);
			}
			canvas.save();
			canvas.restore();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Finds the largest square that fits inside the padded area and centers it on the measured
		// size. With 120x80 measured and no padding, the side is 80 and the bounds are (20, 0,
		// 100, 80).
		int min = Math.min(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), getMeasuredHeight() - getPaddingTop() - getPaddingBottom());
		int circleCenter = getMeasuredWidth() / 2 - min / 2;
		circleBounds = new Rect(circleCenter, getMeasuredHeight() / 2 - min / 2, circleCenter + min,  getMeasuredHeight() / 2 - min / 2 + min);
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		// Only the Bundle built by onSaveInstanceState is unpacked; super must receive its own
		// nested state. Any other Parcelable is passed straight through.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle)state;
			alpha = bundle.getInt(stateAlphaKey);
			Parcelable parcelable = bundle.getParcelable(stateInstanceKey);
			super.onRestoreInstanceState(parcelable);
		} else {
			super.onRestoreInstanceState(state);
		}
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle bundle = new Bundle();
		// Wraps super's state instead of replacing it, so ImageView state survives alongside the
		// alpha.
		bundle.putParcelable(stateInstanceKey, super.onSaveInstanceState());
		bundle.putInt(stateAlphaKey, alpha);
		return bundle;
	}

	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		// Stores the alpha for the overlay paints, which super's setting does not reach, then
		// redraws.
		this.alpha = alpha;
		this.invalidate();
	}

	/**
	 * Changes only the bitmap painted in onDraw; the view's real background is left as it is.
	 */
	public void setBackgroundBitmap(Bitmap bm) {
		this.bitmap = bm;
		scaled = false;
		this.invalidate();
	}

	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		// Decodes a separate bitmap from the same resource for the overlay, alongside the
		// background super installs.
		bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), resid);
		scaled = false;
		imageResId = imageResId;
	}

	public void setCanFresh(boolean freshable) {  
		fresh = freshable;
	}

	public void setDisable(boolean disable) {
		this.disable = disable;
	}

	public void setDisableColor(int disableColor) {
		this.disableColor = disableColor;
	}

	public void setFresh(boolean isOn) {
		this.fresh = isOn;
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Decodes the overlay bitmap separately from the drawable super just set.
		bitmap = BitmapFactory.decodeResource(contextRef.get().getResources(), resId);
		imageResId = resId;
		scaled = false;
	}

	/**
	 * None of the color or disable setters invalidate, so the change appears at the next redraw.
	 */
	public void setSelectColor(int selectColor) {  
        this.selectColor = selectColor;
    }
	public void setUnSelectColor(int selectColor) {  
        this.unSelectColor = selectColor;
    }

}
