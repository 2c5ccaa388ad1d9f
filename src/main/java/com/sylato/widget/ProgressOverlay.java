/*
 * Puts a full-size overlay that can show a spinner, a message or both over a given parent or, when
 * none is given, over the activity window's decor view. The constructor inflates and attaches the
 * overlay once. After that, the show and hide methods only switch visibility and keep the showing
 * flag in step.
 */
package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

public class ProgressOverlay {

	private Context context;
	private RelativeLayout rootView;
	private ViewGroup parent;
	private LayoutInflater inflater;
	private TextView messageView;
	private View spinnerView;
	private boolean showing = false;

	public ProgressOverlay(Context context, int i) {
		// The int argument is ignored.
		this(context, null);
	}

	public ProgressOverlay(Context context) {
		this(context, null);
	}

	public ProgressOverlay(Context context, ViewGroup parent) {
		this.context = context;
		this.parent = parent;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = parent;
		// Without a parent, the context must be an Activity, since its window's decor view becomes
		// the host.
		if (root == null) {
			root = (ViewGroup) ((Activity) this.context).getWindow().getDecorView();
		}
		rootView = (RelativeLayout) inflater.inflate(
				R.layout.wtwlayout_camera_progress_bar, null);
		messageView = (TextView) rootView.findViewById(R.id.cameraProgressTextView);
		spinnerView = rootView.findViewById(R.id.cameraProgressSpinnerView);
		root.addView(rootView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	}

	/**
	 * hide and dismiss do the same thing: the overlay stays attached and only becomes GONE.
	 */
	public void hide() {
		rootView.setVisibility(View.GONE);
		showing = false;
	}

	public void dismiss() {
		rootView.setVisibility(View.GONE);
		showing = false;
	}

	public boolean isShowing() {
		return showing;
	}

	public void remove() {
		// Detaches only from a parent passed to the constructor; an overlay hosted in the decor
		// view stays attached.
		if (rootView != null && parent != null) {
			parent.removeView(rootView);
		}
	}

	public void setMessageClickListener(View.OnClickListener listener) {
		messageView.setOnClickListener(listener);
	}

	public void showSpinner() {
		messageView.setVisibility(View.GONE);
		spinnerView.setVisibility(View.VISIBLE);
		rootView.setVisibility(View.VISIBLE);
		showing = true;
	}

	public void showMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		spinnerView.setVisibility(View.GONE);
		rootView.setVisibility(View.VISIBLE);
		showing = true;
	}

	public void showMessageWithSpinner(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		spinnerView.setVisibility(View.VISIBLE);
		rootView.setVisibility(View.VISIBLE);
		showing = true;
	}

}
