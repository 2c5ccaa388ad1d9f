/*
 * WebView that shows a thin horizontal progress bar along its top while a page loads, and loads
 * every followed link inside itself.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * 自定义带进度条的WebView
 */
public class ProgressWebView extends WebView{
    private ProgressBar progressBar;
    public ProgressWebView(Context context, AttributeSet attrs){
        super(context, attrs);
        progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // Full width and 5 pixels high, placed at (0, 0) in the WebView's absolute layout.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, 5, 0, 0));
        addView(progressBar);
        setWebChromeClient(new ProgressChromeClient());
        setWebViewClient(new PageWebViewClient());
    }
 
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Moving the bar to the scroll offset keeps it at the visible top edge instead of
        // scrolling away with the page.
        AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) progressBar.getLayoutParams();
        layoutParams.x = l;
        layoutParams.y = t;
        progressBar.setLayoutParams(layoutParams);
        super.onScrollChanged(l, t, oldl, oldt);
    }
 
    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Hidden at 100; any lower value shows it again, so the next page load brings it back.
            if (newProgress == 100) {
                progressBar.setVisibility(GONE);
            } else {
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                }
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is loaded in this view, and returning true tells the WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
