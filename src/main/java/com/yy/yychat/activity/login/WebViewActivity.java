package com.yy.yychat.activity.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragmentActivity;

/**
 * Shows the web page whose address comes in the extra "url" (ActivityNavigator.openWebView).
 */
public class WebViewActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        WebView webView = (WebView) findViewById(R.id.wv_page);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
