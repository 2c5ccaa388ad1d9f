/*
 * Shows a modal agreement window whose web view renders HTML text and whose two buttons close it
 * and report the choice to an AgreementListener. The constructor inflates the layout, wires the
 * buttons, installs the content view, configures the web view and sizes the window. show() then
 * loads the text, so setContent must be called before show() to take effect. Text given through
 * setContent replaces the bundled string resource. The agree flag is switched on during
 * construction, so agreeing works from the start.
 */
package com.velbevo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sylato.WTWAT_UbiaApplication;
import com.dordenex.NVRIPC.R;

public class AgreementDialog extends Dialog {

    private Button disagreeButton;
    private Button agreeButton;
    private TextView infoText;
    private ScrollMonitorWebView webView;
    private String url = "http://www.camvendor.example/private/userprivate.asp";
    /**
     * Gates the agree button; once true it stays true, since nothing sets it back.
     */
    private boolean agreeEnabled = false;

    private String title;
    /**
     * HTML given by setContent; while null, loadAgreementText falls back to the string resource.
     */
    private String content;

    /**
     * Optional; both buttons still dismiss the dialog when it is null.
     */
    private AgreementListener listener;

    public AgreementDialog(@NonNull Context context) {
        super(context, R.style.trans_dialog_style);
        initView(context);
    }

    /**
     * The flag guard makes repeated calls no-ops, so the text colour changes at most once.
     */
    private void enableAgreeButton() {
        if (!agreeEnabled) {
            agreeEnabled = true;
            agreeButton.setTextColor(getContext().getResources().getColor(android.R.color.black));
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.wtwlayout_dialog_agreement, null);

        disagreeButton = view.findViewById(R.id.btn_dis_agree);
        agreeButton = view.findViewById(R.id.btn_agree);
        webView = view.findViewById(R.id.web_view);
        infoText = view.findViewById(R.id.tv_info);
        infoText.setText("");
        // LinkMovementMethod lets links in the info text respond to taps, and the transparent
        // highlight hides the press colour.
        infoText.setMovementMethod(LinkMovementMethod.getInstance());
        infoText.setHighlightColor(Color.TRANSPARENT);

        setupClickListeners();
        setContentView(view);
        setupWebView();
        setDialogHeight();
        enableAgreeButton();
    }

    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
    }

    private void loadPolicyUrl() {
        webView.loadUrl(this.url);
    }

    private void loadAgreementText() {
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        String content = WTWAT_UbiaApplication.getApplicationInstance().getString(R.string.MyCameraFcammaxmaxproStringMix_PrivateNet);
        // Uses setContent text unchanged; otherwise each literal "line" in the resource becomes a
        // closing paragraph tag, so "aline b" turns into "a</p> b".
        String formatCotent = this.content != null ? this.content : content.replace("line", "</p>");
        // With a null base URL the string is rendered as inline HTML decoded as UTF-8.
        webView.loadDataWithBaseURL(null, formatCotent, "text/html", "UTF-8", null);
    }

    private void setDialogHeight() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        float hight = display.getHeight();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Height is 65% of the display, e.g. a 2000-pixel display gives a 1300-pixel dialog; the
        // width keeps whatever the window already has.
        lp.height = (int) (hight * 0.65f);
        getWindow().setAttributes(lp);
    }

    private void setupClickListeners() {
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already closed.
                dismiss();
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while agreeEnabled is false, leaving the dialog open.
                if (agreeEnabled) {
                    dismiss();
                    if (listener != null) {
                        listener.onAgree();
                    }
                }
            }
        });
    }

    /**
     * Read only when show() loads the text, so a later call needs another show() to appear.
     */
    public void setContent(String content) {
        this.content = content;
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void show() {
        // Loads the text after the window is shown; each show() reloads it and picks up the latest
        // setContent value.
        super.show();
        // 异步加载html
        loadAgreementText();
    }

    /**
     * Receives the button choice; both methods run after the dialog has been dismissed.
     */
    public interface AgreementListener {

        void onDisagree();

        void onAgree();
    }
}
