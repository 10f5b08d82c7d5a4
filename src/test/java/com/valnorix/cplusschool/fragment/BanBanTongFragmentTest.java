/*
 * Robolectric tests for the contacts tab that MainActivity opens on. Each test gets a fresh server
 * from TestServer.start and starts MainActivity with the intent that TestServer.login returns. The
 * contact list loads asynchronously, so each test polls with TestServer.await until the
 * ExpandableListView adapter is in the expected state before asserting. The first two tests use a
 * teacher account to cover the group count, search filtering, single-group expansion and the popup
 * behind a row's action icon. The third edits server.data before launch to get an empty answer,
 * retries through the no-data view after a reset, and then recreates the activity on the second
 * tab.
 */
package com.valnorix.cplusschool.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BanBanTongFragmentTest {

    /**
     * Server whose data JSON the tests edit in place. reset() brings back the rows that were
     * removed earlier, as the third test shows.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's edits to server.data from reaching another.
        server = TestServer.start();
    }

    private MainActivity launch(String username) {
        // setup() drives the activity through create, start and resume, so the first tab is
        // already loading when this returns.
        return Robolectric.buildActivity(MainActivity.class, TestServer.login(RuntimeEnvironment.getApplication(), username)).setup().get();
    }

    private ExpandableListView list(MainActivity activity) {
        // Looked up on every call because a recreated activity has a new view tree; the third test
        // calls list(again) for that reason.
        return (ExpandableListView) activity.findViewById(R.id.elv_contacts_detail_list);
    }

    @Test
    public void teacherSeesTheStudentsOfHisClassesAndFiltersThem() throws Exception {
        MainActivity activity = launch("zhangwei");
        // The adapter is null until the load finishes, so reading it before this wait would throw
        // a NullPointerException.
        TestServer.await(() -> list(activity).getExpandableListAdapter() != null);
        ExpandableListView list = list(activity);
        assertEquals("班级通讯录", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.iv_return).getVisibility());
        // Each group is one contact (getGroup returns a ContactsBean), so four means four
        // contacts.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());

        EditText search = (EditText) activity.findViewById(R.id.tv_phone_detail_search);
        // Each pair holds a search term and the getXM of the single group that term must leave.
        // The terms mix Chinese text, Latin letters and digit strings.
        String[][] cases = {{"李华", "李华"}, {"zhaojing", "赵静"}, {"cc", "陈晨"}, {"2024010101", "王小明"},
                {"13800000102", "李华"}, {"8000103", "赵静"}};
        for (String[] c : cases) {
            search.setText(c[0]);
            TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
            // The search term is also the assertion message, so a failure names the term that
            // matched the wrong row.
            assertEquals(c[0], c[1], ((com.valnorix.cplusschool.bean.ContactsBean) list.getExpandableListAdapter().getGroup(0)).getXM());
        }
        // Clearing the field brings back all four groups. A term that matches nothing leaves zero
        // groups and shows no error.
        search.setText("");
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 4);
        search.setText("不存在");
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 0);
    }

    @Test
    public void oneGroupOpenAtATimeAndTheActionShowsTheStudent() throws Exception {
        MainActivity activity = launch("zhangwei");
        ExpandableListView list = list(activity);
        TestServer.await(() -> list.getExpandableListAdapter() != null);
        list.expandGroup(0);
        // Expanding group 1 must collapse group 0, so at most one group is open at a time.
        list.expandGroup(1);
        assertTrue(list.isGroupExpanded(1));
        assertTrue(!list.isGroupExpanded(0));

        // the action of the only row left by a filter shows that student
        ((EditText) activity.findViewById(R.id.tv_phone_detail_search)).setText("赵静");
        TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The row is built straight from the adapter, with a null convertView, rather than taken
        // from the list's laid-out children.
        View group = list.getExpandableListAdapter().getGroupView(0, false, null, list);
        group.findViewById(R.id.iv_search).performClick();
        // Robolectric records the most recently shown popup on the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup text fills in after a load, so the test waits for the class name before it
        // checks the student's name.
        TestServer.await(() -> ((TextView) popup.getContentView()).getText().toString().contains("高一(1)班"));
        assertTrue(((TextView) popup.getContentView()).getText().toString().contains("赵静"));
    }

    @Test
    public void classAccountSeesItsClassAnEmptyAnswerShowsNoDataAndRecreationKeepsTheTab() throws Exception {
        // Index 5 is removed before index 4 so the second removal still hits the intended row.
        // Removing 4 first would shift the old index 6 into position 5.
        server.data.getAsJsonArray("students").remove(5);
        server.data.getAsJsonArray("students").remove(4);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                TestServer.login(RuntimeEnvironment.getApplication(), "liuyang")).setup();
        MainActivity activity = controller.get();
        View noData = activity.findViewById(R.id.rl_nodata);
        TestServer.await(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals("高一(2)班", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // While the no-data view is shown, the list is GONE rather than just empty.
        assertEquals(View.GONE, list(activity).getVisibility());

        server.reset();
        // Clicking the no-data view reloads. With the data restored, two groups come back.
        noData.performClick();
        TestServer.await(() -> noData.getVisibility() == View.GONE);
        assertEquals(2, list(activity).getExpandableListAdapter().getGroupCount());

        // recreated (e.g. rotated) on the second tab: each tab once, the second still shown
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        // recreate() keeps the same controller but returns a new activity instance, which is why
        // later lookups use again.
        MainActivity again = controller.recreate().get();
        ViewGroup content = again.findViewById(R.id.main_content);
        // One content child per tab shows that recreation does not add the tab pages a second
        // time.
        assertEquals(((ViewGroup) again.findViewById(R.id.main_tabs)).getChildCount(), content.getChildCount());
        assertEquals(View.GONE, content.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, content.getChildAt(1).getVisibility());
        // The first tab's list loads again even though its page is hidden behind the second tab.
        TestServer.await(() -> list(again).getExpandableListAdapter() != null);
        assertEquals("高一(2)班", ((TextView) again.findViewById(R.id.tv_title)).getText().toString());
    }
}
