/*
 * Adds a progress spinner and a message text from its own layout over a parent view, at
 * construction time. When no parent is given, it uses the Activity's decor view. Visibility calls
 * toggle the spinner and the text together, while the overlay itself stays attached until
 * removeFromParent.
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

public class ProgressOverlayAlt {

    private Context context;
    private ViewGroup parent;

    private LayoutInflater inflater;

    private FrameLayout overlay;
    private ProgressBar progressBar;
    public TextView messageText;

    public ProgressOverlayAlt(Context context) {
        this(context, null);
    }

    public ProgressOverlayAlt(Context context, ViewGroup parent) {
        this.context = context;
        this.parent = parent;

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 当没有parent时 布局使用activity根节点
        if(parent == null) {
            // With no parent, the context must be an Activity; storing it lets removeFromParent
            // detach from that same view.
            parent = (ViewGroup) ((Activity)this.context).getWindow().getDecorView();
            this.parent = parent;
        }

        overlay = (FrameLayout) inflater.inflate(R.layout.wtwlayout_progress_bar2, null);
        progressBar = (ProgressBar) overlay.findViewById(R.id.progress_bar);
        messageText = (TextView) overlay.findViewById(R.id.text);

        // Attached at once, so every instance created on the same parent adds one more overlay.
        parent.addView(overlay);
    }

    /**
     * The theme argument is not used; this behaves like the one-argument constructor.
     */
    public ProgressOverlayAlt(Context context, int theme) {
        this(context, null);
    }

    public void removeFromParent() {
        if (overlay != null && parent != null)
            parent.removeView(overlay);
    }

    /**
     * Reflects only the spinner; the message text's visibility is ignored.
     */
    public boolean isProgressVisible() {
        return progressBar.getVisibility() == View.VISIBLE;
    }

    public String getMessage() {
        return (String) messageText.getText();
    }

    public void setMessage(String message) {
        // A null message keeps the current text.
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
}
