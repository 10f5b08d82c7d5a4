/*
 * Robolectric tests of the 信息 tab of MainActivity, driven through the real screens against the
 * StandInServer. The first test goes from the mail list into a mail's detail, through publishing a
 * new mail with the person picker, and into that mail's reader list. Robolectric starts no
 * activity by itself, so each started intent is built into its activity by hand and each result is
 * handed back with receiveResult. The second test adds mails straight into the server's data and
 * checks row order, day badges, the read marker and badge contrast for another user.
 */
package com.valnorix.cplusschool.SendMessage;

import android.graphics.drawable.GradientDrawable;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.activity.MainActivity;
import com.valnorix.cplusschool.commonselectperson.SelectPersonListActivity;
import com.valnorix.cplusschool.stationnews.StationNewsAddActivity;
import com.valnorix.cplusschool.stationnews.StationNewsAddresseeListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static com.valnorix.cplusschool.stationnews.StationNewsTest.click;
import static com.valnorix.cplusschool.stationnews.StationNewsTest.row;
import static com.valnorix.cplusschool.stationnews.StationNewsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 信息 tab of MainActivity (tab 2). */
@RunWith(RobolectricTestRunner.class)
public class MessageListFragmentTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** MainActivity of the user on its 信息 tab; the tab's root view. */
    private static View openTab(MainActivity activity) {
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        // The returned root is child 2 of main_content, the same index as the tab button clicked
        // above.
        return ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(2);
    }

    private static MainActivity launch(String username) {
        // login writes the user's preferences and returns the intent that MainActivity is then
        // built from.
        return Robolectric.buildActivity(MainActivity.class, TestServer.login(RuntimeEnvironment.getApplication(), username)).setup().get();
    }

    @Test
    public void readAMailPublishOneToTwoPeopleAndOpenWhoReadIt() throws Exception {
        MainActivity activity = launch("zhangwei");
        View tab = openTab(activity);
        RecyclerView list = tab.findViewById(R.id.rlv_list);
        // The list is ready once it holds its one row, the mail 期中考试安排.
        TestServer.await(() -> list.getAdapter().getItemCount() == 1);
        View received = row(list, 0);
        assertEquals("期中考试安排", text(received, R.id.tv_message_title));

        // a mail the user didn't publish: no reader list on a long press; a tap opens it with its attachment
        assertFalse(received.performLongClick());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        received.performClick();
        // The tap's intent is taken from the shadow and built into the detail activity, so this
        // checks what the list passes on, not only that something started.
        MessageDetatilActivity detail = Robolectric.buildActivity(MessageDetatilActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView files = detail.findViewById(R.id.rlv_file_list);
        TestServer.await(() -> files.getVisibility() == View.VISIBLE);
        assertEquals("期中考试安排", ((TextView) detail.findViewById(R.id.tv_new_title)).getText().toString());
        assertEquals("考场安排.txt", text(row(files, 0), R.id.tv_file_name));

        // 发布 to 刘洋 and 陈静 (高一年级组); on RESULT_OK the list shows it first
        click(tab.findViewById(R.id.tv_right));
        ShadowActivity.IntentForResult release = shadowOf(activity).getNextStartedActivityForResult();
        // getBooleanExtra defaults to false, so this fails both when the extra is missing and when
        // it is false.
        assertTrue(release.intent.getBooleanExtra("isShowSendMsg", false));
        StationNewsAddActivity add = Robolectric.buildActivity(StationNewsAddActivity.class, release.intent).setup().get();
        click(add.findViewById(R.id.tv_addressee));
        ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
        SelectPersonListActivity picker = Robolectric.buildActivity(SelectPersonListActivity.class, pick.intent).setup().get();
        RecyclerView persons = picker.findViewById(R.id.rlv_list);
        // The picker's first level shows three rows; tapping row 1 opens a level with two persons,
        // and both are then ticked.
        TestServer.await(() -> persons.getAdapter().getItemCount() == 3);
        row(persons, 1).performClick();
        TestServer.await(() -> persons.getAdapter().getItemCount() == 2);
        row(persons, 0).performClick();
        row(persons, 1).performClick();
        click(picker.findViewById(R.id.tv_submit));
        // Submitting sets the picker's result; receiveResult hands that code and intent to the
        // publish screen as the system would.
        shadowOf(add).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) add.findViewById(R.id.et_title)).setText("家长会通知");
        ((EditText) add.findViewById(R.id.et_content)).setText("周五下午三点家长会");
        click(add.findViewById(R.id.tv_release_confirm));
        TestServer.await(add::isFinishing);
        // The publish screen finishing marks the send as over; its result code is then passed back
        // to the tab.
        shadowOf(activity).receiveResult(release.intent, shadowOf(add).getResultCode(), null);
        // The tab reloads on that result: two rows means the new mail joined the first one, and it
        // is expected first as the newest.
        TestServer.await(() -> list.getAdapter().getItemCount() == 2);
        View published = row(list, 0);
        assertEquals("家长会通知", text(published, R.id.tv_message_title));
        assertEquals("今天", text(published, R.id.tv_istoday));

        // a long press on it lists who read it: the two receivers, unread
        assertTrue(published.performLongClick());
        StationNewsAddresseeListActivity readers = Robolectric.buildActivity(StationNewsAddresseeListActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        RecyclerView names = readers.findViewById(R.id.rlv_station_news_addressee);
        TestServer.await(() -> names.getAdapter().getItemCount() == 3);
        assertEquals("刘洋", text(row(names, 0), R.id.tv_name));
        assertEquals("陈静", text(row(names, 1), R.id.tv_name));
        assertEquals("未读", text(row(names, 1), R.id.tv_read_state));
    }

    private void mail(String id, int daysAgo, String readUser, String readers) {
        // daysAgo * 86400000L is a long count of whole days in milliseconds: 1 gives yesterday's
        // date, 2 the day before. The clock part is always 09:30:00, which rows show as 09:30.
        String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L)) + " 09:30:00";
        // The mail is appended to the server's webMessages array after reset, next to the mail
        // already in the data. readers is spliced in as raw JSON, so callers pass an object
        // literal.
        server.data.getAsJsonArray("webMessages").add(JsonParser.parseString("{\"id\":\"" + id + "\",\"title\":\"通知" + id
                + "\",\"readUser\":\"" + readUser + "\",\"releaseDepart\":\"教务处\",\"releaseTime\":\"" + time + "\",\"readers\":" + readers + "}"));
    }

    @Test
    public void rowsAreTheUsersMailsNewestFirstWithReadableDayBadgesAndTheReadState() throws Exception {
        // readUser entries take the form type:id and may be comma-separated, as in M5; M2 is the
        // only mail whose readers hold H1002.
        mail("M2", 1, "1:D02", "{\"H1002\":\"x\"}");
        mail("M3", 0, "1:D03", "{}");
        mail("M4", 2, "6:H1002", "{}");
        mail("M5", 0, "1:K1,1:D02", "{}");
        View tab = openTab(launch("liuyang"));
        RecyclerView list = tab.findViewById(R.id.rlv_list);
        // Of the four added mails only M3 is expected to stay out of liuyang's list, which holds
        // the other three and 期中考试安排.
        TestServer.await(() -> list.getAdapter().getItemCount() == 4);
        // Rows run newest first: M5 today, M2 one day ago, M4 two days ago, then 期中考试安排 with its
        // fixed older date and no badge, marked by null.
        String[][] rows = {{"通知M5", "今天"}, {"通知M2", "昨天"}, {"通知M4", "前天"}, {"期中考试安排", null}};
        for (int i = 0; i < rows.length; i++) {
            View row = row(list, i);
            TextView badge = row.findViewById(R.id.tv_istoday);
            assertEquals(rows[i][0], text(row, R.id.tv_message_title));
            // Only row 1, M2, hides the unread marker, matching its readers entry for H1002.
            assertEquals(i == 1 ? View.GONE : View.VISIBLE, row.findViewById(R.id.tv_is_read).getVisibility());
            if (rows[i][1] == null) {
                assertEquals(View.GONE, badge.getVisibility());
                // Without a badge the row shows the full date, with seconds dropped and two spaces
                // before the time.
                assertEquals("2024-05-06  08:30", text(row, R.id.tv_release_time));
            } else {
                assertEquals(rows[i][1] + "  09:30", text(row, R.id.tv_release_time));
                int fill = ((GradientDrawable) badge.getBackground()).getColor().getDefaultColor();
                // 4.5:1 is the WCAG minimum contrast for normal text; the badge text is the
                // assertion message, so a failure names the badge.
                assertTrue(rows[i][1], ColorUtils.calculateContrast(badge.getCurrentTextColor(), fill) >= 4.5);
            }
        }
    }
}
