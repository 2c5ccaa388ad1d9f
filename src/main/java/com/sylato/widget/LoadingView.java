/*
 * Puts a loading layout, a rotating image with a message, on top of a given parent. When no parent
 * is given, it uses the Activity's decor view. The view is built in the constructor but only added
 * by show, which also starts the rotation. removeFromParent stops the rotation and detaches the
 * view, so show and removeFromParent are used in pairs.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

public class LoadingView {
    private ProgressBar progressBar;
	private ImageView spinner;
	private TextView messageView;
	// 信息标记
	public TextView label;

	private Context context;
	private LayoutInflater inflater;
	private View rootView;
	private ViewGroup parent;

	public LoadingView(Context context) {
        this(context, null);
	}

	public LoadingView(Context context, ViewGroup parent) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 当没有parent时 布局使用activity根节点
		if(parent == null) {
            // With no parent, the context must be an Activity, or this cast fails.
            parent = (ViewGroup) ((Activity)this.context).getWindow().getDecorView();
		}

		rootView = inflater.inflate(R.layout.wtwlayout_fragment_loading, null);
        this.spinner = (ImageView) rootView.findViewById(R.id.loading_im);
		this.messageView = (TextView) rootView.findViewById(R.id.loading_tv);
		this.parent = parent;
	}

	private void startSpinnerAnimation() {
	    Animation anim = AnimationUtils.loadAnimation(WTWAT_UbiaApplication.getApplicationInstance()
                        .getApplicationContext(), R.anim.image_rotation);
		spinner.setAnimation(anim);
	}

	public void removeFromParent() {
        spinner.clearAnimation();
		if(parent != null)
            parent.removeView(rootView);
	}

	public boolean isShowing() {
        // isShown is true only while the image is attached and it and every ancestor are visible,
        // so this turns false after removeFromParent.
        if(spinner.isShown())
            return true;
        else
            return false;
	}

	public void setMessage(String message) {
        messageView.setText(message + "");
	}

	public void show() {
        // ViewGroup.addView rejects a child that already has a parent, so call removeFromParent
        // before showing this again.
        parent.addView(rootView);
        startSpinnerAnimation();
	}
}
