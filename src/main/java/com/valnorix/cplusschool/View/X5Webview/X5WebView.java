/*
 * X5 WebView that installs its own X5WebChromeClient at construction and keeps a reference to it,
 * so setOpenFileChooserCallBack can reach that client later. loadContent renders a string of HTML
 * directly.
 */
package com.valnorix.cplusschool.View.X5Webview;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 腾讯 X5 WebView：带文件选择回调的 WebChromeClient，可直接加载 HTML 内容
 */
public class X5WebView extends WebView {

    private X5WebChromeClient chromeClient;

    public X5WebView(Context context) {
        // Delegates with null attributes, so both ways of creating the view install the chrome
        // client.
        this(context, null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chromeClient = new X5WebChromeClient();
        setWebChromeClient(chromeClient);
    }

    /** 网页要选文件时调用 callBack（换了 WebChromeClient 后不再调用） */
    public void setOpenFileChooserCallBack(X5WebChromeClient.FileChooserCallBack callBack) {
        chromeClient.setFileChooserCallBack(callBack);
    }

    /** 加载一段 HTML 内容 */
    public void loadContent(String content) {
        // With a null base URL, relative links in the HTML are not resolved against any site. The
        // content is read as UTF-8 HTML.
        loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }
}
