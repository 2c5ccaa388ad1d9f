/*
 * Adds a progress spinner and a message text over a parent view as soon as it is constructed. When
 * no parent is given, it uses the Activity's decor view. The show and hide calls only toggle the
 * visibility of the spinner and the text; the overlay stays attached until removeFromParent. The
 * short methods at the end forward to the same three calls. isShowing reports the spinner's
 * visibility only.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

/**
 * 加载动画条 2
 *
 */
public class ProgressOverlay2 {

	private Context context;
	private ViewGroup parent;

	private LayoutInflater inflater;

	private FrameLayout overlay;
	private ProgressBar progressBar;
	public TextView messageText;

	public ProgressOverlay2(Context context) {
        this(context, null);
	}

	public ProgressOverlay2(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;

		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 当没有parent时 布局使用activity根节点
		if(parent == null) {
			// With no parent, the context must be an Activity. The decor view is stored so that
			// removeFromParent detaches from the same view.
			parent = (ViewGroup) ((Activity)this.context).getWindow().getDecorView();
			this.parent = parent;
		}

		overlay = (FrameLayout) inflater.inflate(R.layout.wtwlayout_progress_bar, null);
		progressBar = (ProgressBar) overlay.findViewById(R.id.progress_bar);
		messageText = (TextView) overlay.findViewById(R.id.text);

		// Attached right here, so each new instance on the same parent stacks one more overlay.
		parent.addView(overlay);
	}

	/**
	 * The theme argument is not used; this behaves like the one-argument constructor.
	 */
	public ProgressOverlay2(Context context, int theme) {
        this(context, null);
	}

	public void removeFromParent() {
		if (overlay != null && parent != null)
			parent.removeView(overlay);
	}

	/**
	 * Checks only the spinner; the message text's visibility does not count.
	 */
	public boolean isProgressVisible() {
		return progressBar.getVisibility() == View.VISIBLE;
	}

	public String getMessage() {
		return (String) messageText.getText();
	}

	public void setMessage(String message) {
		// A null message leaves the current text unchanged.
		if (message != null)
			messageText.setText(message);
	}

	public void hideLoading() {
		messageText.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Same effect as hideLoading, in the other order.
	 */
	public void concealLoading() {
		progressBar.setVisibility(View.GONE);
		messageText.setVisibility(View.GONE);
	}

	public void showLoading() {
		progressBar.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
	}

	public void showWithMessage(String message) {
		if (message != null)
			messageText.setText(message);
		progressBar.setVisibility(View.VISIBLE);
		messageText.setVisibility(View.VISIBLE);
	}

	/* The same calls under the names the screens use. */

	public void show() {
		showLoading();
	}

	public void revealLoading() {
		showLoading();
	}

	public void hide() {
		hideLoading();
	}

	public void dismiss() {
		hideLoading();
	}

	public void reset() {
		hideLoading();
	}

	public boolean isShowing() {
		return isProgressVisible();
	}

	public boolean isDismissed() {
		return !isProgressVisible();
	}
}
