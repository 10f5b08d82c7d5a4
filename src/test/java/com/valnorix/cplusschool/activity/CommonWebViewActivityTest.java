/*
 * Robolectric tests of CommonWebViewActivity for its two inputs. A url extra is loaded as given
 * and the title bar follows the page's title; a data extra is loaded as HTML under the title
 * extra, which a received about:blank title does not replace. The return button finishes the
 * activity.
 */
package com.valnorix.cplusschool.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;
import com.valnorix.cplusschool.common.ServerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import edu.cn.qlnuCSchool.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    private CommonWebViewActivity activity;
    private WebView view;

    /**
     * Points the intent at the activity, starts it, and keeps it and its inner WebView in fields
     * for title() and the tests' client calls.
     */
    private ShadowWebView open(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), CommonWebViewActivity.class);
        activity = Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
        view = (WebView) ((X5WebView) activity.findViewById(R.id.com_webview)).getView();
        return shadowOf(view);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void opensTheUrlUnderThePageTitleAndCloses() throws Exception {
        // Only the url case needs the server, which sets ServerConfig.SERVER_URL; the data case
        // loads no address.
        TestServer.start();
        String page = ServerConfig.SERVER_URL + "web/bridge.html";
        ShadowWebView web = open(new Intent().putExtra("url", page));
        assertEquals(page, web.getLastLoadedUrl());
        web.getWebChromeClient().onReceivedTitle(view, "移动办公");
        assertEquals("移动办公", title());
        activity.findViewById(R.id.iv_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsTheDataUnderItsTitle() {
        ShadowWebView web = open(new Intent().putExtra("data", "<p>请假须提前一天申请</p>").putExtra("title", "请假制度"));
        assertEquals("<p>请假须提前一天申请</p>", web.getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        // A received about:blank title leaves the title extra in place.
        web.getWebChromeClient().onReceivedTitle(view, "about:blank");
        assertEquals("请假制度", title());
    }
}
