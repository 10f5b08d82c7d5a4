/*
 * Robolectric tests of the message detail screen against the in-process StandInServer, logged in
 * as zhangwei. One test opens mail M1 and checks its header, HTML body and attachment list, then
 * taps the attachment and checks the viewer intent and the download count stored on the server.
 * The other opens an unknown id and expects the server's toast with nothing filled in. Checks that
 * depend on an answer wait in TestServer.await, because answers arrive on a background thread.
 */
package com.valnorix.cplusschool.SendMessage;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.View.X5Webview.X5WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static com.valnorix.cplusschool.stationnews.StationNewsTest.row;
import static com.valnorix.cplusschool.stationnews.StationNewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageDetailTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // start resets the server's data for every test, so download counts written by an earlier
        // test do not leak in.
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    /**
     * setup() runs create, start and resume; the message id travels in the newId extra.
     */
    private MessageDetatilActivity open(String id) {
        return Robolectric.buildActivity(MessageDetatilActivity.class,
                new Intent().putExtra("newId", id).putExtra("style", 0)).setup().get();
    }

    private static String shown(MessageDetatilActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMailAndOpeningAnAttachmentOpensItsFileAndCountsIt() throws Exception {
        MessageDetatilActivity detail = open("M1");
        // The title stays empty until the server's answer is applied, so a non-empty title marks
        // the load as done.
        TestServer.await(() -> shown(detail, R.id.tv_new_title).length() > 0);
        assertEquals("期中考试安排", shown(detail, R.id.tv_new_title));
        assertEquals("教务处", shown(detail, R.id.tv_depart_name));
        assertEquals("2024-05-06 08:30:00", shown(detail, R.id.tv_time));
        assertEquals("阅读人数:  3", shown(detail, R.id.tv_read_count));
        View body = ((LinearLayout) detail.findViewById(R.id.ll_content)).getChildAt(0);
        // The body is the first child of ll_content; its X5WebView wraps a platform WebView whose
        // shadow records the HTML loaded with a base URL.
        WebView web = (WebView) ((X5WebView) body).getView();
        assertEquals("<p>期中考试于下周一开始。</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_file_icon).getVisibility());

        RecyclerView files = detail.findViewById(R.id.rlv_file_list);
        assertEquals(View.VISIBLE, files.getVisibility());
        assertEquals("考场安排.txt", text(row(files, 0), R.id.tv_file_name));
        row(files, 0).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the URI is compared, so the host and free port of the running server do
        // not matter.
        assertTrue(view.getData().toString().endsWith("/oa/upload/1/%E8%80%83%E5%9C%BA%E5%AE%89%E6%8E%92.txt"));
        assertEquals("下载 1 次", text(row(files, 0), R.id.tv_down_count));
        // The row's count changes at once, but the server's record changes later; the two has
        // checks keep getAsJsonObject from running before the entry exists.
        TestServer.await(() -> server.find("webMessages", "id", "M1").has("attachCounts")
                && server.find("webMessages", "id", "M1").getAsJsonObject("attachCounts").has("1"));
        assertEquals(1, server.find("webMessages", "id", "M1").getAsJsonObject("attachCounts").get("1").getAsInt());
    }

    @Test
    public void anUnknownMailShowsTheServersMessageAndNoAttachments() throws Exception {
        MessageDetatilActivity detail = open("M404");
        TestServer.await(() -> "信息不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", shown(detail, R.id.tv_new_title));
        assertEquals(View.GONE, detail.findViewById(R.id.rlv_file_list).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.iv_file_icon).getVisibility());
    }
}
