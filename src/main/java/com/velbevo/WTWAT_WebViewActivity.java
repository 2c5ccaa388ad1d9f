/*
 * Shows a web page in the app, loading a fixed address with the card identifier from the intent
 * sent as an iccid request header; the same identifier is shown as the title. onCreate reads the
 * extras before initViews, because initViews uses cardId for both the title and the header. The
 * back area closes the screen.
 */
package com.velbevo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylato.base.BaseActivity;
import com.sylato.util.AppLog;
import com.dordenex.NVRIPC.R;

import java.util.HashMap;
import java.util.Map;

public class WTWAT_WebViewActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    private String pageTitle;
    private String cardId;
    private TextView subtitleView;
    private TextView hintView;

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);

        // The concatenation turns a missing ccid into the text "null" rather than throwing.
        titleView.setText(""+cardId);
        titleView.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.wtwsrcimage_selector_back_img);
        backButton.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webview);
        // Pages that declare no charset of their own are decoded as UTF-8.
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        String url = "https://pay.service.example/card/cardApp.html";
        url = Uri.parse(url).toString();
        AppLog.logCaller("content_url>>>>>>str:"+url);

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("iccid", cardId);
        webView.loadUrl(url,extraHeaders);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wtwlayout_activity_webview);
        Bundle bundle = getIntent().getExtras();
        // Without extras, cardId stays null and the page is still loaded.
        if(bundle!=null){
            cardId = bundle.getString("ccid");
            pageTitle = bundle.getString("title");
        }
        initViews();
    }
}
