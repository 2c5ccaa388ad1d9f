/*
 * Switches an EditTextDrawable between masked and plain text when its right drawable is tapped,
 * and swaps the right icon to match. setIcons loads both icons, registers the click listener and
 * applies the current state; updateView reads showIcon and hideIcon, so they are null until
 * setIcons runs. showPassword starts false, so the text starts masked.
 */
package com.sylato.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;

import com.sylato.widget.EditTextDrawable;

public class PasswordToggle {
	private EditTextDrawable editText;
	private Drawable showIcon;
	private Drawable hideIcon;
	private boolean showPassword;
	private Context context;
	EditTextDrawable.DrawableClickListener toggleListener = new EditTextDrawable.DrawableClickListener() {
		
		@Override
		public void onLeftDrawableClick() {
			
		
		}
		
		@Override
		public void onRightDrawableClick() {
			AppLog.logCaller("   flag_showpsd:"+showPassword);

			if(editText == null)
				return;
			
			showPassword = !showPassword;
			AppLog.logCaller("   flag_showpsd:"+showPassword);
			updateView();
		}
	};
	
	public PasswordToggle(Context context, EditTextDrawable editText) {
		this.editText = editText;
		this.context = context;
	}
	
	private void updateView() {
		AppLog.logCaller("   flag_showpsd:"+showPassword);

		if(showPassword) {
			// Only the right drawable (index 2) is replaced; the left, top and bottom drawables
			// are passed back unchanged.
			editText.setCompoundDrawables(editText.getCompoundDrawables()[0], editText.getCompoundDrawables()[1], showIcon, editText.getCompoundDrawables()[3]);
			editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			editText.setCompoundDrawables(editText.getCompoundDrawables()[0], editText.getCompoundDrawables()[1], hideIcon, editText.getCompoundDrawables()[3]);
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}

		// Puts the cursor after the last character once the transformation has changed.
		editText.setSelection(editText.getText().length());
	}
	
	public boolean isShowPassword() {
		return showPassword;
	}
	
	
	public void setIcons(int showIcon, int hideIcon) {
		this.showIcon = context.getResources().getDrawable(showIcon);
		this.hideIcon = context.getResources().getDrawable(hideIcon);
		// setCompoundDrawables uses each drawable's bounds as they are, so the bounds are set to
		// the intrinsic size first.
		this.showIcon.setBounds(0, 0, this.showIcon.getIntrinsicWidth(), this.showIcon.getIntrinsicHeight());
		this.hideIcon.setBounds(0, 0, this.hideIcon.getIntrinsicWidth(), this.hideIcon.getIntrinsicHeight());
		editText.setDrawableListener(toggleListener); 
		updateView();
	}
	
	/**
	 * Calling this before setIcons passes a null icon to updateView, which removes the right
	 * drawable.
	 */
	public void setShowPassword(boolean show) {
		showPassword = show;
		updateView();
	}

	public void setToggleIcons(int showIcon, int hideIcon) {
		setIcons(showIcon, hideIcon);
	}
}
