/*
 * Shows a web page in the X5 view, driven by the title, url and data extras of the launching
 * intent. A non-empty url is loaded; otherwise data is rendered as HTML. The back arrow simply
 * finishes the activity.
 */
package com.valnorix.cplusschool.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;

import edu.cn.qlnuCSchool.R;

/**
 * 普通网页：打开 url，或显示 HTML 内容 data；标题取 title，没有时取网页标题
 */
public class CommonWebViewActivity extends ImmersiveBaseActivity {

    private X5WebView webView;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_webview_immersive);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        webView = (X5WebView) findViewById(R.id.com_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        // Replaces the X5WebChromeClient that X5WebView installed, so file-chooser callbacks set
        // on the view no longer reach this screen.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Tests the text on screen, not the intent extra, so the first page title is kept
                // and titles of pages navigated to later don't overwrite it.
                if (TextUtils.isEmpty(titleView.getText().toString())) {
                    titleView.setText(title);
                }
            }
        });
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadContent(getIntent().getStringExtra("data"));
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
