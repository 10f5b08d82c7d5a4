/*
 * Robolectric tests for the mobile-office picker and file screens, run against the server that
 * setUp starts. The screens covered are the person, department and group pickers, the next-node
 * and go-back node lists, the main-file chooser, the document-group list and the upload preview.
 * Each test opens one activity through launch, works it with the helpers (tap, click, answer,
 * returnResult, menu), then checks labels, toasts, the result Intent and the flow records the
 * server kept. setUp resets the static ApiEndpoints switches before each test, because otherwise
 * the last test's values would carry over.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.activity.PDFPreViewActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.View.SwipeView.SwipeMenuListView;
import com.valnorix.cplusschool.widget.MySwipeRecyclerView;
import com.valnorix.cplusschool.widget.recyclerview.OnItemMenuClickListener;
import com.valnorix.cplusschool.widget.recyclerview.SwipeMenuBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

    /**
     * Started again for each test. item() reads flow records from it, and some tests change
     * server.data before launching a screen.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
        // screens opened here without the flow detail find the switches as at launch (the detail and the forms set them from getButton)
        ApiEndpoints.docSync = ApiEndpoints.nextNodeCheck = ApiEndpoints.personSelect = false;
    }

    /**
     * Runs whatever the click posted to the main looper, so the assertions that follow see the
     * updated views and any new dialog or toast.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Extras come in key/value pairs, as launch(X, "oi_id", "OI001", "type", 1), which gives a
     * String extra oi_id and an int extra type. String and Integer use their typed putExtra
     * overloads, so the screen can read them with getStringExtra or getIntExtra. Any other value
     * must be Serializable or the cast throws. An odd number of extras overruns the array. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    private <T extends Activity> T launch(Class<T> type, Object... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof String) {
                intent.putExtra((String) extras[i], (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) value);
            } else {
                intent.putExtra((String) extras[i], (Serializable) value);
            }
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A RecyclerView has no laid-out children until it is measured. A fixed 1080x3000 pass lays
     * rows out so that findViewHolderForAdapterPosition can find a holder. A position that does
     * not fit in that height, or is past the adapter, yields null.
     */
    private static RecyclerView.ViewHolder row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 3000);
        return rv.findViewHolderForAdapterPosition(position);
    }

    /**
     * Fails with a NullPointerException if row() found no holder at that position.
     */
    private static void click(View list, int position) {
        row(list, position).itemView.performClick();
    }

    /**
     * Counts the adapter's items, not the visible rows. It throws while the list has no adapter
     * yet, which is why some waits check getAdapter() first.
     */
    private static int count(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Only works when the latest dialog is an AlertDialog. It clicks the positive or negative
     * button, then runs the looper so the screen's follow-up work happens.
     */
    private static void answer(boolean positive) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(positive ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next activity the screen started for a result and delivers RESULT_OK with data to
     * it. Each call consumes one started intent, so calls must come in the order the screen starts
     * activities.
     */
    private static void returnResult(Activity activity, Intent data) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
    }

    private JsonObject item(String oiId) {
        return server.find("flows", "oi_id", oiId);
    }

    /**
     * The left list holds the departments and the right list the users of the department shown.
     * Picks are kept across departments, and the confirm label carries the total.
     */
    @Test
    public void personPickerCountsPicksPerDepartmentSearchesAndReturnsTheMap() throws Exception {
        MobileOfficeSelectPersonListActivity activity = launch(MobileOfficeSelectPersonListActivity.class, "oi_id", "OI001", "node_id", "102");
        View left = activity.findViewById(R.id.rlv_one);
        View right = activity.findViewById(R.id.rlv_two);
        TestServer.await(() -> count(left) == 3 && count(right) == 2);
        assertEquals("请选择审批人", text(activity, R.id.tv_title));
        // Ticking one user sets the total to 1 and gives the first department a count of 1.
        // Ticking the same row again brings the total back to 0 and disables confirm.
        click(right, 1);
        assertEquals("选好了,提交(1)", text(activity, R.id.tv_confirm));
        assertEquals("1", ((TextView) row(left, 0).itemView.findViewById(R.id.tv_count)).getText().toString());
        click(right, 1);
        assertEquals("请选人(0)", text(activity, R.id.tv_confirm));
        assertFalse(activity.findViewById(R.id.tv_confirm).isEnabled());
        click(right, 0);
        // Switching to the second department reloads the right list. The wait checks its first
        // name as well, so the click that follows hits the new rows and not stale ones.
        click(left, 1);
        TestServer.await(() -> count(right) == 2 && "张伟".equals(((TextView) row(right, 0).itemView.findViewById(R.id.tv_name)).getText().toString()));
        click(right, 0);
        assertEquals("选好了,提交(2)", text(activity, R.id.tv_confirm));

        // 按姓名搜索：左侧只留有结果的部门，已选的人仍勾着
        ((TextView) activity.findViewById(R.id.et_search_content)).setText("赵");
        tap(activity, R.id.tv_search);
        // The search leaves only the department that has a match, with its one user, while the two
        // earlier picks stay in the selection.
        TestServer.await(() -> count(left) == 1 && count(right) == 1);
        assertEquals("赵磊", ((TextView) row(right, 0).itemView.findViewById(R.id.tv_name)).getText().toString());

        // The returned SelectUserBean keys each pick as department_user, as D01_T1003, and keeps a
        // count of picks for each department.
        tap(activity, R.id.tv_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        SelectUserBean bean = (SelectUserBean) shadowOf(activity).getResultIntent().getSerializableExtra("selectMapBean");
        assertEquals(Arrays.asList("D01_T1003", "D02_T1001"), new ArrayList<>(bean.getSelectMap().keySet()));
        assertEquals(Integer.valueOf(1), bean.getSelectCount().get("D02"));
    }

    @Test
    public void personPickerFilterKeepsTheTickedDepartmentsAndClears() throws Exception {
        // Tab 0 of the drop-down menu offers three options. Choosing option 2 and tapping filter
        // closes the menu and narrows the lists. Tapping the same button again, which now reads
        // 清除, restores every department.
        MobileOfficeSelectPersonListActivity activity = launch(MobileOfficeSelectPersonListActivity.class, "oi_id", "OI001", "node_id", "102");
        View left = activity.findViewById(R.id.rlv_one);
        View right = activity.findViewById(R.id.rlv_two);
        // each wait also takes the first department's two users, so no earlier answer is still on its way
        TestServer.await(() -> count(left) == 3 && count(right) == 2 && dropList(activity, 0) != null && count(dropList(activity, 0)) == 3);
        ((TextView) ((android.view.ViewGroup) activity.dropDownMenu.getChildAt(0)).getChildAt(0)).performClick();
        assertTrue(activity.dropDownMenu.isShowing());
        click(dropList(activity, 0), 2);
        tap(activity, R.id.tv_filter);
        assertFalse(activity.dropDownMenu.isShowing());
        TestServer.await(() -> count(left) == 1 && count(activity.findViewById(R.id.rlv_two)) == 1);
        assertEquals("清除", text(activity, R.id.tv_filter));
        tap(activity, R.id.tv_filter);
        TestServer.await(() -> count(left) == 3 && count(right) == 2);
        assertEquals("筛选", text(activity, R.id.tv_filter));

        // the last department picked, then one tick and a name nobody has: the ticked department stays
        click(left, 2);
        TestServer.await(() -> "赵磊".equals(((TextView) row(activity.findViewById(R.id.rlv_two), 0).itemView.findViewById(R.id.tv_name)).getText().toString()));
        click(dropList(activity, 0), 0);
        ((TextView) activity.findViewById(R.id.et_search_content)).setText("无此人");
        tap(activity, R.id.tv_search);
        TestServer.await(() -> count(left) == 1 && count(activity.findViewById(R.id.rlv_two)) == 0);
    }

    /** The drop-down view of tab i of the person picker. */
    private static View dropList(MobileOfficeSelectPersonListActivity activity, int i) {
        // Child 1 of dropDownMenu holds the drop-down views, one per tab, in tab order.
        return ((android.view.ViewGroup) activity.dropDownMenu.getChildAt(1)).getChildAt(i);
    }

    @Test
    public void departmentPickerJoinsThePickedStaffAcrossDepartments() throws Exception {
        // Both panes are ListViews here. performItemClick(null, position, id) picks a row without
        // any layout pass.
        MobileOfficeSelectedDepartListActivity activity = launch(MobileOfficeSelectedDepartListActivity.class, "oi_id", "OI001", "node_id", "102");
        ListView departs = activity.findViewById(R.id.lv_depart_list);
        ListView persons = activity.findViewById(R.id.lv_depart_person_list);
        TestServer.await(() -> persons.getAdapter() != null && persons.getAdapter().getCount() == 2);
        assertEquals(3, departs.getAdapter().getCount());
        assertEquals("选择审批人(0)", text(activity, R.id.tv_depart_confirm));
        // Two clicks on the same person toggle the pick off again, so the total is back to 0 and
        // confirm is disabled.
        persons.performItemClick(null, 0, 0);
        persons.performItemClick(null, 0, 0);
        assertEquals("选择审批人(0)", text(activity, R.id.tv_depart_confirm));
        assertFalse(activity.findViewById(R.id.tv_depart_confirm).isEnabled());
        persons.performItemClick(null, 1, 1);
        // The second department's staff are added to the first department's pick. The wait
        // compares the first row's zgh, so the next click is known to land on the new list.
        departs.performItemClick(null, 1, 1);
        TestServer.await(() -> persons.getAdapter().getCount() == 2 && "T1001".equals(((com.valnorix.cplusschool.mobileoa.bean.NoteUserBean.ContentBean) persons.getAdapter().getItem(0)).getZgh()));
        persons.performItemClick(null, 0, 0);
        assertEquals("选好了,提交(2)", text(activity, R.id.tv_depart_confirm));
        tap(activity, R.id.tv_depart_confirm);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String picked = shadowOf(activity).getResultIntent().getStringExtra("selectPerson");
        // selectPerson comes back as one comma-separated string. It is compared as a set, so the
        // order of the ids does not matter.
        assertEquals(new HashSet<>(Arrays.asList("T1004", "T1001")), new HashSet<>(Arrays.asList(picked.split(","))));
    }

    @Test
    public void groupPickerWalksThreeLevelsSelectsAllAndReturnsWhatTheFormReads() throws Exception {
        // The form field and an empty formList go in as Serializable extras. sendUrl names the
        // endpoint the screen uses.
        ReleaseBean field = new ReleaseBean();
        field.setMdefaultValue("用户");
        MobileOfficeSelectStudentListActivity activity = launch(MobileOfficeSelectStudentListActivity.class,
                "sendUrl", "oa/getStudentInfoByXh", "formList", new ArrayList<ReleaseBean>(), "releaseBean", field);
        View left = activity.findViewById(R.id.rlv_one);
        View right = activity.findViewById(R.id.rlv_two);
        TestServer.await(() -> count(left) == 2);
        click(left, 1);
        TestServer.await(() -> count(right) == 2);
        // Ticking a row in the second level shows the count "(1)" on the left row it belongs to.
        click(right, 0);
        assertEquals("(1)", ((TextView) row(left, 1).itemView.findViewById(R.id.tv_count)).getText().toString());
        click(left, 0);
        TestServer.await(() -> "高一(1)班".equals(((TextView) row(right, 0).itemView.findViewById(R.id.tv_name)).getText().toString()));
        // Clicking a class opens its students in the third list. They arrive with the response, so
        // the wait also checks that an adapter is set.
        click(right, 0);
        View third = activity.findViewById(R.id.rlv_three);
        TestServer.await(() -> ((RecyclerView) third).getAdapter() != null && count(third) == 3);
        // Select-all ticks all three students and switches its label to 取消全选. Unticking one
        // switches the label back and drops the count to 2.
        tap(activity, R.id.tv_selected_all);
        assertEquals("取消全选", text(activity, R.id.tv_selected_all));
        assertEquals("确定(3)", text(activity, R.id.tv_other_submit));
        click(third, 1);
        assertEquals("全选", text(activity, R.id.tv_selected_all));
        assertEquals("确定(2)", text(activity, R.id.tv_other_submit));

        // content joins every picked name across levels in one comma-separated string. That is
        // three names: the pick under the other left row plus the two students left ticked.
        // selectList carries the matching ReleaseUserBeans in the same order.
        tap(activity, R.id.tv_submit);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("王芳,王小明,赵静", result.getStringExtra("content"));
        List<ReleaseUserBean> users = (List<ReleaseUserBean>) result.getSerializableExtra("selectList");
        assertEquals("2024010103", users.get(2).getZgh());
    }

    @Test
    public void groupPickerConfirmBelowTheFirstDrawerLevelGoesBackOneLevel() throws Exception {
        // Adds a group under the class opened below, and one member under that group. The member's
        // parent value is the group's id followed by _ and its gtype, 4.
        server.data.getAsJsonArray("choiceGroups").add(JsonParser.parseString("{\"id\":\"G1\",\"text\":\"学习小组\",\"gtype\":4,\"issend\":1,\"parent\":\"C2024-01_2\"}"));
        server.data.getAsJsonArray("choiceGroups").add(JsonParser.parseString("{\"id\":\"2024010109\",\"text\":\"孙丽\",\"gtype\":3,\"issend\":0,\"parent\":\"G1_4\"}"));
        MobileOfficeSelectStudentListActivity activity = launch(MobileOfficeSelectStudentListActivity.class, "sendUrl", "oa/getStudentInfoByXh");
        View left = activity.findViewById(R.id.rlv_one);
        View right = activity.findViewById(R.id.rlv_two);
        View third = activity.findViewById(R.id.rlv_three);
        TestServer.await(() -> count(left) == 2);
        click(left, 0);
        TestServer.await(() -> count(right) == 2);
        click(right, 0);
        // The class now lists its three students plus the group. Clicking the group, row 3, goes
        // down to its single member.
        TestServer.await(() -> ((RecyclerView) third).getAdapter() != null && count(third) == 4);
        click(third, 3);
        TestServer.await(() -> count(third) == 1);
        click(third, 0);
        // At the group level, confirm goes back to the class's four rows and leaves the drawer
        // open. The same confirm at the class level closes the drawer.
        tap(activity, R.id.tv_other_submit);
        assertEquals(4, count(third));
        click(third, 0);   // the class's own count again
        assertEquals("(1)", ((TextView) row(right, 0).itemView.findViewById(R.id.tv_count)).getText().toString());
        tap(activity, R.id.tv_other_submit);
        TestServer.await(() -> !activity.drawerLayout.isDrawerOpen(activity.rlRight));
    }

    @Test
    public void nextNodeWithoutApproversSubmitsAndFinishesTheItem() throws Exception {
        // The type 1 extra lists the nodes that come next. content is passed in with it.
        MobileOfficeSelectedNoteListActivity activity = launch(MobileOfficeSelectedNoteListActivity.class,
                "oi_id", "OI001", "fi_id", "101", "type", 1, "content", "同意");
        ListView list = activity.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 needs no approvers, so choosing it submits at once and finishes the screen. The
        // server then marks the item with oi_state 3 and node_id 0.
        list.performItemClick(null, 1, 1);
        TestServer.await(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, item("OI001").get("oi_state").getAsInt());
        assertEquals(0, item("OI001").get("node_id").getAsInt());
    }

    @Test
    public void nextNodeTakesTheDefaultApproversOrThePickedOnes() throws Exception {
        MobileOfficeSelectedNoteListActivity activity = launch(MobileOfficeSelectedNoteListActivity.class,
                "oi_id", "OI001", "fi_id", "101", "type", 1);
        ListView list = activity.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> list.getAdapter() != null);
        // Row 0 asks whether to use the default approvers. Answering yes stores T1003 as the
        // item's approver and finishes the screen.
        list.performItemClick(null, 0, 0);
        answer(true);
        TestServer.await(activity::isFinishing);
        assertEquals("T1003", item("OI001").getAsJsonArray("approvers").get(0).getAsString());

        // The server's data is restored before the second pass, so the item is back at its
        // starting node.
        server.reset();
        activity = launch(MobileOfficeSelectedNoteListActivity.class, "oi_id", "OI001", "fi_id", "101", "type", 1);
        ListView again = activity.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> again.getAdapter() != null);
        again.performItemClick(null, 0, 0);
        // Answering no opens the department picker for node 103, started for a result.
        answer(false);
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectedDepartListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("103", picker.getStringExtra("node_id"));
        // 未选人提交被拒：留在本页
        returnResult(activity, new Intent().putExtra("selectPerson", ""));
        // activity is reassigned above, so the lambdas need this effectively final copy.
        MobileOfficeSelectedNoteListActivity screen = activity;
        TestServer.await(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // returnResult already used up the started intent, so the second pick is delivered
        // straight to onActivityResult with request code 4097.
        screen.onActivityResult(4097, Activity.RESULT_OK, new Intent().putExtra("selectPerson", "T1003,T1004"));
        TestServer.await(screen::isFinishing);
        assertEquals(2, item("OI001").getAsJsonArray("approvers").size());
    }

    @Test
    public void goingBackListsTheEarlierNodesAndReturnsTheChosenOne() throws Exception {
        // Type 4 lists the nodes the item can go back to. Here there is one, and choosing it
        // returns its node_id and ni_xh right away.
        MobileOfficeSelectedNoteListActivity activity = launch(MobileOfficeSelectedNoteListActivity.class, "oi_id", "OI001", "type", 4);
        ListView list = activity.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("101", result.getStringExtra("node_id"));
        assertEquals("1", result.getStringExtra("ni_xh"));
    }

    /**
     * Reads the private onItemMenuClickListener by reflection and calls it as a swipe-menu tap on
     * the right side, so no swipe gesture is needed. menuPosition selects the menu entry, 0 or 1,
     * and row selects the file.
     */
    private static void menu(MySwipeRecyclerView list, int menuPosition, int row) throws Exception {
        Field field = MySwipeRecyclerView.class.getDeclaredField("onItemMenuClickListener");
        field.setAccessible(true);
        ((OnItemMenuClickListener) field.get(list)).onItemClick(new SwipeMenuBridge(list, SwipeMenuBridge.RIGHT_DIRECTION, menuPosition), row);
    }

    @Test
    public void mainFileMustMatchItsTypeAndOneFileMustStay() throws Exception {
        // mainFileType limits the main file to doc or docx. readHeadTrip is the toast shown when
        // confirm is tapped before a main file is set.
        MobileOfficeSelectMainFileListActivity activity = launch(MobileOfficeSelectMainFileListActivity.class,
                "oi_id", "OI001", "fi_id", "101", "mainFileType", "doc,docx", "readHeadTrip", "请设置主文件");
        MySwipeRecyclerView list = activity.findViewById(R.id.rlv_file_list);
        TestServer.await(() -> count(list) == 3);
        tap(activity, R.id.tv_confirm);
        assertEquals("请设置主文件", ShadowToast.getTextOfLatestToast());
        // Entry 0 on row 2 tries to make it the main file, which is refused because of its type.
        // Row 0 is then accepted.
        menu(list, 0, 2);
        assertEquals("主文件类型必须为:doc,docx", ShadowToast.getTextOfLatestToast());
        menu(list, 0, 0);
        // Entry 1 deletes a file. Two deletes leave one file, and deleting that last file is
        // refused with a toast.
        menu(list, 1, 1);
        menu(list, 1, 1);
        assertEquals(1, count(list));
        menu(list, 1, 0);
        assertEquals("至少需要剩余一个附件作为主文件", ShadowToast.getTextOfLatestToast());
        assertEquals(1, count(list));
    }

    @Test
    public void mainFileWithRedHeaderIsPreviewedThenSyncedToTheGroups() throws Exception {
        // With a title extra and no readHeadTrip, confirm after choosing a main file asks about
        // the red header.
        MobileOfficeSelectMainFileListActivity activity = launch(MobileOfficeSelectMainFileListActivity.class,
                "oi_id", "OI001", "fi_id", "101", "mainFileType", "doc,docx", "title", "期末考试");
        MySwipeRecyclerView list = activity.findViewById(R.id.rlv_file_list);
        TestServer.await(() -> count(list) == 3);
        menu(list, 0, 0);
        tap(activity, R.id.tv_confirm);
        // Saying yes makes the server produce the red-headed PDF and opens it in the preview
        // screen.
        answer(true);
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent preview = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MobileofficeReadPDFPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("upload/red/OI001_A1.pdf", preview.getStringExtra("docReadUrl"));
        // Fetches the preview URL from the running server and checks the PDF signature at the
        // start of the file.
        try (java.io.InputStream red = new java.net.URL(ServerConfig.OA_BASE_URL + preview.getStringExtra("docReadUrl")).openStream()) {
            assertTrue(new String(red.readAllBytes(), "US-ASCII").startsWith("%PDF-"));   // the red-headed file, served
        }
        // The preview's result must be delivered first, because only then does the screen start
        // the group list. returnResult takes the started intents in order.
        returnResult(activity, new Intent());
        Intent groups = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeDocementSelectListActivity.class.getName(), groups.getComponent().getClassName());
        returnResult(activity, new Intent().putExtra("selectedGroups", "G01"));

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("A1", ((AccessoryBean) result.getSerializableExtra("fjBean")).getNa_id());
        assertEquals(1, result.getIntExtra("isReadHead", 0));
        // The result carries the chosen AccessoryBean, isReadHead 1, the ids of the other files
        // and the picked groups, plus the document number fwbhhm that the server returned.
        assertEquals("A2,A3", result.getStringExtra("syncFileIds"));
        assertEquals("G01", result.getStringExtra("selectedGroups"));
        assertEquals("示例实验〔2025〕1号", result.getStringExtra("fwbhhm"));
    }

    @Test
    public void documentGroupsAreJoinedAndOneMustBePicked() throws Exception {
        MobileOfficeDocementSelectListActivity activity = launch(MobileOfficeDocementSelectListActivity.class, "title", "期末考试");
        ListView list = activity.findViewById(R.id.lv_group_list);
        TestServer.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // Confirm with no group checked shows a toast and returns nothing.
        tap(activity, R.id.tv_confirm);
        assertEquals("请选择分组", ShadowToast.getTextOfLatestToast());
        // The list works in choice mode, so the checked rows are read back and joined in list
        // order.
        list.setItemChecked(0, true);
        list.setItemChecked(2, true);
        tap(activity, R.id.tv_confirm);
        assertEquals("G01,G03", shadowOf(activity).getResultIntent().getStringExtra("selectedGroups"));
    }

    private static UploadFileBean file(String name, String url) {
        UploadFileBean bean = new UploadFileBean();
        bean.setFileName(name);
        bean.setUrl(url);
        return bean;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadsOpenAsPdfPreviewAndSwipeDeleteReturnsTheRest() throws Exception {
        // b.docx has an empty url. The other two point to files the server holds.
        ArrayList<UploadFileBean> files = new ArrayList<>(Arrays.asList(file("a.pdf", "upload/oa/A3.pdf"), file("b.docx", ""), file("c.docx", "upload/oa/A1.docx")));
        MobileOfficeUploadFilePreviewActivity activity = launch(MobileOfficeUploadFilePreviewActivity.class, "uploadFileList", files);
        SwipeMenuListView list = activity.findViewById(R.id.lv_preview_list);
        // a PDF opens in PDFPreViewActivity. That screen is then started by hand, because
        // Robolectric only records the intent.
        list.performItemClick(null, 0, 0);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PDFPreViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("a.pdf", preview.getStringExtra("title"));
        PDFPreViewActivity pdf = Robolectric.buildActivity(PDFPreViewActivity.class, preview).setup().get();
        TestServer.await(() -> !"正在加载...".equals(text(pdf, R.id.tv_trip)));
        assertEquals("无法预览该文件", text(pdf, R.id.tv_trip));   // loaded (not 文件加载失败); the host has no PDF renderer
        list.performItemClick(null, 1, 1);
        assertEquals("该文件不支持预览!", ShadowToast.getTextOfLatestToast());
        list.performItemClick(null, 2, 2);   // downloaded, then handed to a viewer through the app's FileProvider
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("content", shadowOf(activity).getNextStartedActivity().getData().getScheme());

        // The ListView is laid out at a fixed size so that getChildAt returns real row views with
        // a height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        com.valnorix.cplusschool.View.SwipeView.SwipeMenuLayout second = (com.valnorix.cplusschool.View.SwipeView.SwipeMenuLayout) list.getChildAt(1);
        android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(1080, second.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        second.draw(new android.graphics.Canvas(shown));
        // x = 1070 lies in the right-hand strip where the swipe menu sits. It is white while the
        // row is closed and red once openMenu shows the 删除 button.
        assertEquals(android.graphics.Color.WHITE, shown.getPixel(1070, second.getHeight() / 2));   // at rest the row hides its red 删除
        second.openMenu();
        second.draw(new android.graphics.Canvas(shown));
        assertEquals(activity.getResources().getColor(R.color.red), shown.getPixel(1070, second.getHeight() / 2));
        ((android.view.ViewGroup) second.getChildAt(0)).getChildAt(0).performClick();
        // Going back returns the files that are left under previewFileList.
        activity.onBackPressed();
        List<UploadFileBean> rest = (List<UploadFileBean>) shadowOf(activity).getResultIntent().getSerializableExtra("previewFileList");
        assertEquals(Arrays.asList("a.pdf", "c.docx"), Arrays.asList(rest.get(0).getFileName(), rest.get(1).getFileName()));
    }

    @Test
    public void noUploadsShowsTheEmptyView() {
        // Opened with no uploadFileList extra at all.
        MobileOfficeUploadFilePreviewActivity activity = launch(MobileOfficeUploadFilePreviewActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals("暂无附件", text(activity, R.id.tv_disa));
    }
}
