/*
 * Robolectric tests that drive the station-news mail screens end to end: composing a mail, picking
 * recipients, attaching an uploaded file, sending it, and reading the per-recipient read-state
 * list with its paging side drawer. Each test gets a freshly started server and a logged-in
 * session from setUp, and then checks both the screens and the records the server holds. The
 * helpers chain screens that are started for a result. run builds the screen that was just started
 * and remembers its request in asked, and giveBack then delivers that screen's result to the
 * caller, so each run must be followed by its own giveBack. Rows are reached through row, which
 * lays the list out in full, and clicks go through click so that main-looper work posted around
 * them gets to run.
 */
package com.valnorix.cplusschool.stationnews;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.PhotoBrowser.photo.ImagePagerActivity;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.commonselectperson.CommonUploadFilesActivity;
import com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity;
import com.valnorix.cplusschool.widget.WarpLinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StationNewsTest {

    /**
     * Replaced in every setUp. Tests read records through find and list, and some change
     * server.data directly to make later requests fail or succeed.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started first and the session is logged in as the named user before any
        // activity is built, so every screen in a test talks to this run's server.
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    /** The item view of a list row, after laying the list out tall enough to hold every row. */
    public static View row(RecyclerView list, int position) {
        // The 20000 px height lets the RecyclerView bind every row at once, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, and the
        // next line would then throw. Laying out a list's load-more footer also makes the adapter
        // ask for the next page, so tests call row on the footer position only for that effect.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** ButterKnife's listeners take one click per main-looper turn. */
    public static void click(View view) {
        // Idling first lets a re-enable posted by an earlier click run, so this click is not
        // swallowed. Idling afterwards runs whatever the click itself posted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Runs the drawer's slide to its end (it moves on each drawing, which the host doesn't do). */
    static void settle(View drawer) {
        // Forty steps of 50 ms give 2 s of looper time. After each step computeScroll moves the
        // slide on by one step, until the drawer rests fully open or fully shut.
        for (int i = 0; i < 40; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }

    /**
     * Throws ClassCastException if the view under that id is not a TextView.
     */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private int count(Activity activity, int listId) {
        // Counts the adapter's data items, not the laid-out rows, so the load-more footer is never
        // counted. With 3 items the footer is row 3. This assumes the list's adapter is a
        // BaseQuickAdapter.
        return ((com.chad.library.adapter.base.BaseQuickAdapter) ((RecyclerView) activity.findViewById(listId)).getAdapter()).getData().size();
    }

    /** Runs the started activity of the intent and hands its result back to the caller. */
    private <T extends Activity> T run(Activity caller, Class<T> type) {
        // Fails if nothing was started for a result, or if the started screen is not of the
        // expected class.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        asked = started;
        // The screen is built from the very intent the caller sent, so it sees the same extras,
        // such as a selection passed in.
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * The most recent request taken by run. It is null until the first run, and giveBack always
     * uses this latest value.
     */
    private ShadowActivity.IntentForResult asked;

    /** Hands the finished screen's result to the screen that asked for it with that request code. */
    private void giveBack(Activity caller, int requestCode, Activity finished) {
        // The finished screen must already have called finish. Its result code and intent are then
        // sent back through the caller's shadow, which calls the caller's onActivityResult. The
        // tests use request code 16 for the person picker and 17 for the upload screen.
        assertTrue(finished.isFinishing());
        assertEquals(requestCode, asked.requestCode);
        shadowOf(caller).receiveResult(asked.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    @Test
    public void sendAMailToAPickedPersonWithAnAttachmentAndItShowsInTheReadList() throws Exception {
        // With isShowSendMsg set, the send-message row is shown. Without it, that row is GONE, as
        // the next test checks.
        StationNewsAddActivity add = Robolectric.buildActivity(StationNewsAddActivity.class,
                new Intent().putExtra("isShowSendMsg", true)).setup().get();
        assertEquals("新建邮件", ((TextView) add.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, add.findViewById(R.id.rl_send_msg).getVisibility());

        // recipient: group 校长办公室 -> 王芳
        click(add.findViewById(R.id.tv_addressee));
        SelectPersonListActivity picker = run(add, SelectPersonListActivity.class);
        RecyclerView list = picker.findViewById(R.id.rlv_list);
        // Lists load asynchronously, so each count is awaited. The top level has 3 nodes, and
        // tapping the first group replaces the list with its 2 members.
        TestServer.await(() -> count(picker, R.id.rlv_list) == 3);
        row(list, 0).performClick();
        TestServer.await(() -> count(picker, R.id.rlv_list) == 2);
        assertEquals("王芳", text(row(list, 1), R.id.tv_name));
        row(list, 1).performClick();
        assertEquals("已选", text(row(list, 1), R.id.tv_check));
        click(picker.findViewById(R.id.tv_submit));
        giveBack(add, 16, picker);
        assertEquals("王芳", ((TextView) add.findViewById(R.id.tv_addressee)).getText().toString());

        // attachment: a picked file is uploaded and shown before the add button
        click(add.findViewById(R.id.iv_img_add));
        CommonUploadFilesActivity upload = run(add, CommonUploadFilesActivity.class);
        Uri uri = Uri.parse("content://files/docs/photo.jpg");
        // The file's bytes are registered before the chooser result is delivered, so the upload
        // screen can read the content URI when it receives it.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream("jpeg".getBytes()));
        // On start, the upload screen has already launched a GET_CONTENT chooser, which is
        // answered here with the file's URI.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload screen finishes itself only after the upload completes, so the test waits for
        // that before giving the result back.
        TestServer.await(upload::isFinishing);
        giveBack(add, 17, upload);
        WarpLinearLayout images = add.findViewById(R.id.ll_release_img);
        // There are two children: the uploaded file, then the add button, which stays last.
        assertEquals(2, images.getChildCount());
        assertEquals("photo.jpg", text(images.getChildAt(0), R.id.tv_file_name));

        // its thumbnail opens the image pager
        images.getChildAt(0).findViewById(R.id.iv_file).performClick();
        Intent pagerIntent = shadowOf(add).getNextStartedActivity();
        // The pager gets a full URL, made by joining the base URL and the upload path the server
        // returned.
        assertEquals(com.valnorix.cplusschool.common.ServerConfig.OA_BASE_URL + "upload/7/photo.jpg", pagerIntent.getStringArrayListExtra("image_urls").get(0));
        ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, pagerIntent).setup().get();
        assertEquals("1/1", ((TextView) pager.findViewById(R.id.tv_indicator)).getText().toString());

        ((EditText) add.findViewById(R.id.et_title)).setText("教研活动通知");
        ((EditText) add.findViewById(R.id.et_content)).setText("周三下午三点开会");
        ((SwitchButton) add.findViewById(R.id.switch_button)).setChecked(true);
        click(add.findViewById(R.id.tv_release_confirm));
        TestServer.await(add::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The sent mail is looked up by its title. readUser holds gtype:id entries, isSendMsg is
        // "1" because the switch was on, and fj is a comma-joined record that carries the upload
        // path, the file name and the extension.
        JsonObject sent = server.find("webMessages", "title", "教研活动通知");
        assertEquals("6:T1003", sent.get("readUser").getAsString());
        assertEquals("1", sent.get("isSendMsg").getAsString());
        assertEquals("1,upload/7/photo.jpg,photo.jpg,jpg", sent.get("fj").getAsString());

        StationNewsAddresseeListActivity readers = Robolectric.buildActivity(StationNewsAddresseeListActivity.class,
                new Intent().putExtra("newsId", sent.get("id").getAsString())).setup().get();
        // The new mail's read list has a single row, the picked recipient, who has not read it
        // yet.
        TestServer.await(() -> count(readers, R.id.rlv_station_news_addressee) == 1);
        View only = row(readers.findViewById(R.id.rlv_station_news_addressee), 0);
        assertEquals("王芳", text(only, R.id.tv_name));
        assertEquals("未读", text(only, R.id.tv_read_state));
    }

    @Test
    public void nothingIsSentWithoutTitleOrRecipient() throws Exception {
        StationNewsAddActivity add = Robolectric.buildActivity(StationNewsAddActivity.class, new Intent()).setup().get();
        assertEquals(View.GONE, add.findViewById(R.id.rl_send_msg).getVisibility());
        // Checks run in order: an empty title is reported before a missing recipient.
        click(add.findViewById(R.id.tv_release_confirm));
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("标题");
        ((EditText) add.findViewById(R.id.et_content)).setText("内容");
        click(add.findViewById(R.id.tv_release_confirm));
        assertEquals("请选择收件人", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        // Only the one mail already stored is present, so neither attempt stored anything.
        assertEquals(1, server.list("webMessages").size());
    }

    @Test
    public void pickerKeepsTheGivenSelectionAndGoesBackALevel() throws Exception {
        StationNewsAddActivity add = Robolectric.buildActivity(StationNewsAddActivity.class, new Intent()).setup().get();
        click(add.findViewById(R.id.tv_addressee));
        SelectPersonListActivity picker = run(add, SelectPersonListActivity.class);
        RecyclerView list = picker.findViewById(R.id.rlv_list);
        TestServer.await(() -> count(picker, R.id.rlv_list) == 3);
        // Top-level row 1 is the group shown as 高一年级组. Its two members are both ticked before
        // returning.
        row(list, 1).performClick();
        TestServer.await(() -> count(picker, R.id.rlv_list) == 2);
        row(list, 0).performClick();
        row(list, 1).performClick();
        // iv_return goes back one level to the top list instead of finishing the picker.
        click(picker.findViewById(R.id.iv_return));
        assertEquals("高一年级组", text(row(list, 1), R.id.tv_name));
        assertFalse(picker.isFinishing());
        click(picker.findViewById(R.id.tv_submit));
        giveBack(add, 16, picker);
        // Picked names come back joined by commas, in list order.
        assertEquals("刘洋,陈静", ((TextView) add.findViewById(R.id.tv_addressee)).getText().toString());

        // reopened with that selection, un-ticking 刘洋 leaves 陈静
        click(add.findViewById(R.id.tv_addressee));
        SelectPersonListActivity again = run(add, SelectPersonListActivity.class);
        RecyclerView list2 = again.findViewById(R.id.rlv_list);
        TestServer.await(() -> count(again, R.id.rlv_list) == 3);
        row(list2, 1).performClick();
        TestServer.await(() -> count(again, R.id.rlv_list) == 2);
        // The picker was reopened with the current selection, so 刘洋 already shows as picked.
        assertEquals("已选", text(row(list2, 0), R.id.tv_check));
        row(list2, 0).performClick();
        click(again.findViewById(R.id.tv_submit));
        giveBack(add, 16, again);
        assertEquals("陈静", ((TextView) add.findViewById(R.id.tv_addressee)).getText().toString());
    }

    @Test
    public void readListGroupsOpenTheDrawerWhichLoadsMoreUntilTheEnd() throws Exception {
        StationNewsAddresseeListActivity readers = Robolectric.buildActivity(StationNewsAddresseeListActivity.class,
                new Intent().putExtra("newsId", "M1")).setup().get();
        RecyclerView top = readers.findViewById(R.id.rlv_station_news_addressee);
        TestServer.await(() -> count(readers, R.id.rlv_station_news_addressee) == 3);
        // A group row shows "已读 read/total", and a person row shows only whether that person has
        // read the mail. Row 3 is the footer, which shows that there are no more pages.
        assertEquals("已读 1/2", text(row(top, 0), R.id.tv_read_state));
        assertEquals("未读", text(row(top, 1), R.id.tv_read_state));
        assertEquals("已读 2/22", text(row(top, 2), R.id.tv_read_state));
        assertEquals("没有更多数据了", ((TextView) row(top, 3)).getText().toString());

        DrawerLayout drawer = readers.findViewById(R.id.drawerLayout);
        View right = readers.findViewById(R.id.rl_right);
        row(top, 1).performClick();    // a person has no sub-list
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(right));

        row(top, 2).performClick();
        RecyclerView sub = readers.findViewById(R.id.rlv_right);
        // Tapping a group loads its members into the drawer list, 20 per page. The group has 22
        // members, so the footer at row 20 loads the last 2.
        TestServer.await(() -> count(readers, R.id.rlv_right) == 20);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(right));
        assertTrue(text(row(sub, 0), R.id.tv_read_state).startsWith("已读  2024-05-06"));
        row(sub, 20);                  // the footer asks for page 2
        TestServer.await(() -> count(readers, R.id.rlv_right) == 22);
        assertEquals("没有更多数据了", ((TextView) row(sub, 22)).getText().toString());

        // While the drawer is open, back closes the drawer and leaves the screen open.
        readers.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(right));
        assertFalse(readers.isFinishing());
    }

    @Test
    public void refreshStartsTheTopListAgainAndAFailedDrawerPageKeepsItsRows() throws Exception {
        JsonObject mail = server.find("webMessages", "id", "M1");
        StringBuilder readUser = new StringBuilder(mail.get("readUser").getAsString());
        int added = 0;
        // Exactly 14 gtype-6 ids are added to the mail's readUser, because added counts only those
        // nodes. With the 3 existing entries this gives 17 top rows: a first page of 15 and a
        // second of 2.
        for (JsonObject node : server.list("choiceGroups")) {    // 3 + 14 persons: pages of 15 and 2
            if (node.get("gtype").getAsInt() == 6 && added++ < 14) {
                readUser.append(",6:").append(node.get("id").getAsString());
            }
        }
        mail.addProperty("readUser", readUser.toString());
        StationNewsAddresseeListActivity readers = Robolectric.buildActivity(StationNewsAddresseeListActivity.class,
                new Intent().putExtra("newsId", "M1")).setup().get();
        RecyclerView top = readers.findViewById(R.id.rlv_station_news_addressee);
        TestServer.await(() -> count(readers, R.id.rlv_station_news_addressee) == 15);
        row(top, 15);
        TestServer.await(() -> count(readers, R.id.rlv_station_news_addressee) == 17);
        click(readers.findViewById(R.id.iv_dis));
        // Refresh reloads only page 1, so the wait ends once the 17 rows are replaced, and then
        // exactly 15 remain.
        TestServer.await(() -> count(readers, R.id.rlv_station_news_addressee) != 17);
        assertEquals(15, count(readers, R.id.rlv_station_news_addressee));

        // the drawer's page 2 fails (the mail is gone meanwhile), then a tap on the footer asks again
        row(top, 2).performClick();
        RecyclerView sub = readers.findViewById(R.id.rlv_right);
        TestServer.await(() -> count(readers, R.id.rlv_right) == 20);
        // With the mail removed, the drawer's page-2 request fails. It shows the server's toast
        // and leaves the 20 loaded rows as they were.
        server.data.getAsJsonArray("webMessages").remove(mail);
        row(sub, 20);
        TestServer.await(() -> "邮件不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, count(readers, R.id.rlv_right));
        // The mail is restored before the retry, so the page-2 request made after the footer tap
        // succeeds and brings the total to 22.
        server.data.getAsJsonArray("webMessages").add(mail);
        row(sub, 20).performClick();
        row(sub, 20);
        TestServer.await(() -> count(readers, R.id.rlv_right) == 22);
    }

    @Test
    public void unknownMailShowsTheNoDataView() throws Exception {
        // An id the server does not know gives the no-data view, hides the refresh layout, and
        // shows the server's message as a toast.
        StationNewsAddresseeListActivity readers = Robolectric.buildActivity(StationNewsAddresseeListActivity.class,
                new Intent().putExtra("newsId", "M404")).setup().get();
        TestServer.await(() -> readers.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertEquals("邮件不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, readers.findViewById(R.id.refreshLayout).getVisibility());
    }
}
