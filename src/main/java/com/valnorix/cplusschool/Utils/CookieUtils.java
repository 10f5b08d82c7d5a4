/*
 * Stores a cookie for a URL in the WebView library's shared cookie store and flushes it, so pages
 * loaded afterwards send it.
 */
package com.valnorix.cplusschool.Utils;

import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

/**
 * X5 WebView 的 Cookie
 */
public class CookieUtils {

    /** 为 url 设置 cookie（如 "CTTICKET=..."），并允许该 WebView 的第三方 Cookie */
    public static void setCookie(WebView webView, String url, String cookie) {
        // Empty URL or cookie text changes nothing.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(cookie)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Third-party acceptance is set per WebView, so this must be the view that will load the
        // page.
        cookieManager.setAcceptThirdPartyCookies(webView, true);
        cookieManager.setCookie(url, cookie);
        // flush writes the cookie to persistent storage at once, instead of on the store's own
        // schedule.
        cookieManager.flush();
    }
}
