/*
 * Shows a full-screen loading dialog built from one inflated layout, with a message text and a
 * back area. Tapping the back area dismisses the dialog and, unless setFinishActivity(false) was
 * called, also finishes the owning Activity. The layout is inflated in the constructor but is only
 * attached and wired in onCreate, so the back area exists only after the dialog is first shown.
 * The message text is looked up on first use and can be set before showing.
 */
package com.sylato.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordenex.NVRIPC.R;

public class LoadingDialog extends Dialog {

    private TextView contentText;
    private RelativeLayout backLayout;
    private Context context;
    /**
     * Defaults to true, so a tap on the back area finishes the Activity unless
     * setFinishActivity(false) is called first.
     */
    private boolean isBackFinish = true;
    private View view;

    public LoadingDialog(Context context) {
        this(context, R.style.dialog);
        this.context = context;
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        view = View.inflate(context, R.layout.wtwlayout_loading_bar, null);
        this.setCanceledOnTouchOutside(true);
    }

    private void initView(View view) {
        backLayout = (RelativeLayout) view.findViewById(R.id.dialog_back_rel);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
                // The cast requires the context given to the constructor to be an Activity.
                if(isBackFinish) {
                    ((Activity)context).finish();
                }
            }
        });
    }

    public void setWindowAlpha(float f) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = f;
        getWindow().setAttributes(lp);
    }

    /**
     * Looks the text view up on first use, so the message can be set before onCreate has attached
     * the layout.
     */
    public void setContentText(int content) {
        if (contentText == null)
            contentText = (TextView) view.findViewById(R.id.loading_content);
        contentText.setText(content);
    }

    public void setContentText(String content) {
        if (contentText == null)
            contentText = (TextView) view.findViewById(R.id.loading_content);
        contentText.setText(content);
    }

    public void setFinishActivity(boolean isBackFinish) {
        this.isBackFinish = isBackFinish;
    }

    /**
     * backLayout is only assigned in onCreate through initView, so call this after the dialog has
     * been shown once.
     */
    public void setBackVisible(boolean isVisible) {
        if (isVisible)
            backLayout.setVisibility(View.VISIBLE);
        else
            backLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Sizes the content to the full default display, so the dialog covers the whole screen.
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                wm.getDefaultDisplay().getWidth(),
                wm.getDefaultDisplay().getHeight());
        setContentView(view, p);
        initView(view);
    }

    public void showDialog() {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }
}
