/*
 * Robolectric tests that drive the office-flow list screens against a test server started for each
 * test and logged in as zhangwei. Each test edits the server's JSON data, launches a screen with
 * intent extras, and waits with TestServer.await for the asynchronous loads. It then checks row
 * counts, texts and the intent of the next screen started. The helpers work together: launch
 * builds and shows an activity, tab gathers the BaseFragment2 fragments added so far, pick drives
 * an OptionPickerDialog through its static optionListView, and rows counts BaseQuickAdapter data.
 * The main looper is idled before fragments are read or a second click is made.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowListsTest {

    /**
     * Set again in every setUp; tests reshape what the screens load by editing its data directly
     * or through find.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every expectation below, such as which flows count as pending or handled, depends on
        // this login.
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setClass fills in the component, so callers pass an Intent holding only extras; setup()
        // runs create, start and resume and makes the window visible.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        // Searches the whole decor view, so views outside the content area, such as the title bar,
        // are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Picks an option of the picker the click opened; returns the options shown. */
    private static ListView pick(View opener, int position) {
        shadowOf(Looper.getMainLooper()).idle();   // butterknife drops a second click in the same frame
        opener.performClick();
        // The field is static, so it holds the list of whichever picker opened last; the click
        // above must open a dialog for this to be the right list.
        ListView options = OptionPickerDialog.optionListView;
        // The item listener is called directly with a null view and the position used as the id
        // too, so it works from the position alone.
        options.getOnItemClickListener().onItemClick(options, null, position, position);
        return options;
    }

    /** The view of the index-th tab fragment added (in the order the tabs were first opened). */
    private static View tab(Activity activity, int index) {
        // Idling first runs any fragment transaction committed by a tab click, so the list read
        // below includes the new tab.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> tabs = new ArrayList<>();
        // Only BaseFragment2 instances are counted, so other fragments in the manager never shift
        // the index.
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment2) {
                tabs.add(fragment);
            }
        }
        return tabs.get(index).getView();
    }

    /** Rows of a BaseQuickAdapter list, without its load-more footer. */
    private static int rows(RecyclerView list) {
        return ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private Intent nextDetail(Activity activity) {
        // The shadow hands each started intent out once; a null here means nothing was started,
        // and the test fails with a NullPointerException.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileOfficeDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private void addStudentLeaves(int count) {
        // With count 20 the ids run S0 to S19, and each create_time is one day later than the one
        // before; every row is a half-day leave with qj_state 1 for the first tab.
        for (int i = 0; i < count; i++) {
            server.data.getAsJsonArray("flows").add(JsonParser.parseString("{\"oi_id\":\"S" + i + "\",\"fi_id\":301,"
                    + "\"fi_name\":\"学生请假\",\"initiator\":\"2024010104\",\"oi_state\":3,\"create_time\":\"2024-07-"
                    + (10 + i) + " 08:00:00\",\"node_id\":0,\"approvers\":[],\"shared\":[],\"history\":[],\"leave\":"
                    + "{\"qj_state\":1,\"qj_b_time\":\"2024-07-01 08:00\",\"qj_e_time\":\"2024-07-01 12:00\",\"t_date\":0.5,"
                    + "\"qjsy\":\"事假\",\"sfcq\":\"是\",\"xj_oi_id\":\"\",\"xj_time\":\"\"}}"));
        }
    }

    @Test
    public void studentLeavesListByTabAndOpenTheDetailThatReloadsTheList() throws Exception {
        // index 0 opens the first tab, titled 未销假, which holds two seeded leaves.
        MobileOfficeStudentLeaveListActivity activity = launch(MobileOfficeStudentLeaveListActivity.class, new Intent().putExtra("index", 0));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_mobile_office_student_list);
        // await polls until the background load has filled the adapter.
        TestServer.await(() -> rows(list) == 2);
        assertEquals("未销假", text(activity, R.id.tv_title));
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("王小明", text(first, R.id.tv_name));
        assertEquals("1天", text(first, R.id.tv_qj_num));

        first.performClick();
        Intent detail = nextDetail(activity);
        // type 2 opens the detail in its leave form; fi_id is a number in the JSON but arrives as
        // the string 301.
        assertEquals(2, detail.getIntExtra("type", 0));
        assertEquals("OA2001", detail.getStringExtra("oi_id"));
        assertEquals("301", detail.getStringExtra("fi_id"));
        assertEquals(1, detail.getIntExtra("qj_state", 0));

        // the cancellation went through: OK reloads the tab from the stand-in's state
        server.find("flows", "oi_id", "OA2001").getAsJsonObject("leave").addProperty("qj_state", 2);
        // RESULT_OK makes the screen reload; with OA2001 now at qj_state 2 the first tab drops
        // from two rows to one.
        shadowOf(activity).receiveResult(detail, Activity.RESULT_OK, null);
        TestServer.await(() -> rows(list) == 1);

        // and shows under 销假中
        activity.findViewById(R.id.tv_tab3).performClick();
        // Clicking tab3 changes the title; idling lets that switch finish, so the click on tab2 is
        // not dropped.
        assertEquals("已销假", text(activity, R.id.tv_title));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.tv_tab2).performClick();
        // Index 2, because tabs 1, 3 and 2 were opened in that order, which makes the tab2
        // fragment the third one added.
        View secondRoot = tab(activity, 2);
        TestServer.await(() -> rows((RecyclerView) secondRoot.findViewById(R.id.rlv_mobile_office_student_list)) == 1);
        // The empty-state view must be hidden once the moved leave is shown.
        TestServer.await(() -> secondRoot.findViewById(R.id.rl_nodata).getVisibility() == View.GONE);
    }

    @Test
    public void studentLeavesPageByFifteenUntilTheEnd() throws Exception {
        // These 20 leaves join the 2 seeded ones in the first tab, 22 in all.
        addStudentLeaves(20);
        MobileOfficeStudentLeaveListActivity activity = launch(MobileOfficeStudentLeaveListActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_mobile_office_student_list);
        // The first page holds 15 rows.
        TestServer.await(() -> rows(list) == 15);
        list.scrollToPosition(15);   // the footer asks for page 1 after 500 ms
        TestServer.await(() -> {
            // Each poll moves the main looper clock past the 500 ms delay, so the delayed page
            // request can fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
            // 22 = 15 from page 0 plus the remaining 7 from page 1.
            return rows(list) == 22;
        });
        list.scrollToPosition(22);
        TestServer.await(() -> list.findViewHolderForAdapterPosition(22) != null);
        // Position 22 is one past the last data row, so its holder is the footer, which shows the
        // end-of-data text.
        assertEquals("没有更多数据了", ((TextView) list.findViewHolderForAdapterPosition(22).itemView).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // After another 600 ms the count is still 22, so no further page is asked for once the end
        // is reached.
        assertEquals(22, rows(list));
    }

    @Test
    public void studentLeaveFlowFilterStartsWithAllFlowsAndResets() throws Exception {
        // A second student-leave flow definition gives the flow picker a second flow to offer.
        server.data.getAsJsonArray("flowDefs").add(JsonParser.parseString(
                "{\"fi_id\":302,\"fi_name\":\"学生离校\",\"scode\":\"37001\",\"kind\":\"studentLeave\",\"managers\":[],\"nodes\":[]}"));
        addStudentLeaves(1);
        // Moving S0 to flow 302 leaves exactly one row under that flow, while the two seeded rows
        // stay under 301.
        server.find("flows", "oi_id", "S0").addProperty("fi_id", 302);
        MobileOfficeStudentLeaveListActivity activity = launch(MobileOfficeStudentLeaveListActivity.class, new Intent());
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_mobile_office_student_list);
        // Three rows: the two seeded leaves plus S0.
        TestServer.await(() -> rows(list) == 3);
        // Position 2 selects 学生离校, as the title check below confirms, and option 0 is the
        // all-flows entry.
        ListView options = pick(activity.findViewById(R.id.rl_office_name), 2);
        assertEquals("全部流程", ((CommonBean) options.getAdapter().getItem(0)).getDes());
        TestServer.await(() -> rows(list) == 1);
        assertEquals("学生离校", text(activity, R.id.tv_mobile_office_name));
        // Option 0 clears the flow filter and brings back all three rows.
        pick(activity.findViewById(R.id.rl_office_name), 0);
        TestServer.await(() -> rows(list) == 3);
    }

    @Test
    public void myFlowsShowTheTabsTheMenuGivesAndOpenDetailAndMonitor() throws Exception {
        ArrayList<TopFunctionBean> toDo = new ArrayList<>();
        for (String fucId : new String[]{"116", "114"}) {
            toDo.add(new com.google.gson.Gson().fromJson("{\"fucID\":" + fucId + "}", TopFunctionBean.class));
        }
        JsonObject rejected = server.find("flows", "oi_id", "OA1003");   // 驳回 back to zhangwei: his to modify, not to approve
        rejected.addProperty("oi_state", 4);
        // After these edits OA1003 must stay out of the handled list, as the count of five below
        // shows.
        rejected.getAsJsonArray("approvers").set(0, new JsonPrimitive("T1001"));
        // index 1 opens the second tab, titled 我办理的流程.
        MyMobileOfficeActivity activity = launch(MyMobileOfficeActivity.class, new Intent().putExtra("index", 1).putExtra("toDoList", toDo));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_tab3).getVisibility());
        assertEquals("我办理的流程", text(activity, R.id.tv_title));
        // Index 1, because only the first tab and the opened one have been added, the first tab
        // before it.
        View handled = tab(activity, 1);
        ListView list = (ListView) handled.findViewById(R.id.lv_mobile_office_list);
        TestServer.await(() -> list.getCount() == 5);   // pending OA1004, handled OA1005 and three student leaves
        // A null convertView makes the adapter build row 0 fresh so its texts can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("待审批", text(row, R.id.tv_now_sp_state));
        // A pending row hides the block for the current approver's name.
        assertEquals(View.GONE, row.findViewById(R.id.ll_now_pname).getVisibility());

        list.performItemClick(row, 0, 0);
        Intent detail = nextDetail(activity);
        assertEquals(2, detail.getIntExtra("type", 0));
        // sp_state 1 goes with the 待审批 state shown in the row.
        assertEquals(1, detail.getIntExtra("sp_state", 0));
        assertEquals("OA1004", detail.getStringExtra("oi_id"));

        row.findViewById(R.id.tv_jiankong).performClick();
        // The monitor screen's intent is read from the application's shadow, not the activity's,
        // because the row starts it through the application context.
        Intent monitor = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MobileOfficeJianKongActivity.class.getName(), monitor.getComponent().getClassName());
        assertEquals("OA1004", monitor.getStringExtra("oi_id"));

        activity.findViewById(R.id.tv_tab1).performClick();
        // Index 0, because the initiated tab is the first fragment added; this user initiated four
        // flows.
        ListView initiated = (ListView) tab(activity, 0).findViewById(R.id.lv_mobile_office_list);
        TestServer.await(() -> initiated.getCount() == 4);
    }

    @Test
    public void tabScreensRecreatedHoldOneFragmentPerOpenedTab() throws Exception {
        for (Class<? extends Activity> type : Arrays.asList(MyMobileOfficeActivity.class, MyReportAbsenceMobileOfficeActivity.class)) {
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type,
                    new Intent(RuntimeEnvironment.getApplication(), type).putExtra("index", 1)).setup();
            // recreate destroys the activity and restores it from its saved state; the loop below
            // counts the tab fragments after the restore.
            controller.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            int tabs = 0;
            for (Fragment fragment : controller.get().getFragmentManager().getFragments()) {
                tabs += fragment instanceof BaseFragment2 ? 1 : 0;
            }
            assertEquals(type.getSimpleName(), 2, tabs);   // the first tab and the opened one, no restored copies
        }
    }

    @Test
    public void studentLeavesClosedBeforeTheirListArrives() throws Exception {
        Dialog loading;
        synchronized (server) {   // the stand-in answers once the screen is closed
            // The whole lifecycle, down to destroy, runs while the server is blocked, so the
            // list's answer can only arrive after the views are gone.
            Robolectric.buildActivity(MobileOfficeStudentLeaveListActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), MobileOfficeStudentLeaveListActivity.class)).setup().pause().stop().destroy();
            // Taken inside the lock, so this is the loading dialog the closed screen showed and
            // not a later one.
            loading = ShadowDialog.getLatestDialog();
        }
        TestServer.await(() -> !loading.isShowing());   // the list's answer came to the unbound views
    }

    @Test
    public void leaveReportsOfferTheCancellationOnlyForLeavesNotCancelled() throws Exception {
        MyReportAbsenceMobileOfficeActivity activity = launch(MyReportAbsenceMobileOfficeActivity.class, new Intent());
        // On this screen the second tab is labelled 办理中.
        assertEquals("办理中", text(activity, R.id.tv_tab2));
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rlv_list);
        // The first tab holds one leave, OA1001, a two-day leave not yet cancelled.
        TestServer.await(() -> rows(list) == 1);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("未销假", text(row, R.id.tv_now_state));
        assertEquals("2天", text(row, R.id.tv_qj_num));
        row.performClick();
        Intent detail = nextDetail(activity);
        // qj_state 1 is passed on, so the detail can offer the cancellation.
        assertEquals(1, detail.getIntExtra("qj_state", 0));
        assertEquals("OA1001", detail.getStringExtra("oi_id"));

        activity.findViewById(R.id.tv_tab2).performClick();
        View pending = tab(activity, 1);
        // Index 1 is the pending tab, the second fragment added; it has no rows, so its empty view
        // turns visible.
        TestServer.await(() -> pending.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void sharedFormsFilterByFlowAndStateAndOpenTheDetailAsType5() throws Exception {
        // funName becomes the screen title.
        MobileOfficeShareSendListActivity activity = launch(MobileOfficeShareSendListActivity.class, new Intent().putExtra("funName", "抄送我的"));
        ListView list = (ListView) activity.findViewById(R.id.lv_mobile_office_list);
        assertEquals("抄送我的", text(activity, R.id.tv_title));
        TestServer.await(() -> list.getCount() == 2);

        pick(activity.findViewById(R.id.fl_office_state), 2);   // 已审批
        TestServer.await(() -> list.getCount() == 1);
        // A null view is enough, since the click is resolved from the position.
        list.performItemClick(null, 0, 0);
        Intent detail = nextDetail(activity);
        // type 5 opens the detail as a shared form; OA1005 is the one approved form, in oi_state
        // 3.
        assertEquals(5, detail.getIntExtra("type", 0));
        assertEquals("OA1005", detail.getStringExtra("oi_id"));
        assertEquals(3, detail.getIntExtra("oi_state", 0));

        TestServer.await(() -> {
            // The click repeats on each poll until the flow names have loaded and the picker lists
            // six options.
            activity.findViewById(R.id.fl_office_name).performClick();
            return OptionPickerDialog.optionListView.getCount() == 6;
        });
        pick(activity.findViewById(R.id.fl_office_name), 3);     // 会议室申请: none approved
        TestServer.await(() -> activity.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        pick(activity.findViewById(R.id.fl_office_name), 0);      // one reload at a time: answers may cross
        // Both conditions are checked together, so a late answer from the earlier reload cannot
        // pass the check.
        TestServer.await(() -> list.getCount() == 1 && activity.findViewById(R.id.rl_nodata).getVisibility() == View.GONE);
        pick(activity.findViewById(R.id.fl_office_state), 0);
        // Resetting the state filter to option 0 brings back both shared forms.
        TestServer.await(() -> list.getCount() == 2);
    }

    @Test
    public void monitorListsTheHandledNodesAndWhoIsPending() throws Exception {
        MobileOfficeJianKongActivity activity = launch(MobileOfficeJianKongActivity.class, new Intent().putExtra("oi_id", "OA1003"));
        LinearLayout nodes = (LinearLayout) activity.findViewById(R.id.ll_list);
        // Three children: a date header, then one view per node.
        TestServer.await(() -> nodes.getChildCount() == 3);
        // Child 0 is a plain TextView holding the date; the later children are node rows with
        // their own text views.
        assertEquals("2024-09-05", ((TextView) nodes.getChildAt(0)).getText().toString());
        assertEquals("发起", text(nodes.getChildAt(1), R.id.tv_state));
        // The last node is still waiting, so it shows the pending approver's name and 待审批.
        assertEquals("办公室审批", text(nodes.getChildAt(2), R.id.tv_name));
        assertEquals("刘洋", text(nodes.getChildAt(2), R.id.tv_pname));
        assertEquals("待审批", text(nodes.getChildAt(2), R.id.tv_state));

        MobileOfficeJianKongActivity document = launch(MobileOfficeJianKongActivity.class, new Intent().putExtra("oi_id", "OI001"));
        LinearLayout documentNodes = (LinearLayout) document.findViewById(R.id.ll_list);
        TestServer.await(() -> documentNodes.getChildCount() == 3);   // staff who don't log in have their names too
        assertEquals("李强", text(documentNodes.getChildAt(1), R.id.tv_pname));
        assertEquals("王芳", text(documentNodes.getChildAt(2), R.id.tv_pname));

        launch(MobileOfficeJianKongActivity.class, new Intent().putExtra("oi_id", "none"));
        // An unknown oi_id gives no nodes, only the 流程不存在 toast.
        TestServer.await(() -> "流程不存在".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
