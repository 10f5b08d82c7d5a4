/*
 * Robolectric tests for the second tab of MainActivity, which holds a five-column grid of common
 * functions with count badges and a list of function groups, each containing its own four-column
 * grid. The helpers reach these nested RecyclerViews. row() forces a measure and layout so that
 * view holders exist, and badge() reads a badge only while it is visible. The tests check badge
 * values and their reload on resume, the icon fallback, which screen each entry starts, the toast
 * for an entry that is not ready, and the job-number dialog for a shared account. The last test
 * checks that push records of one function id are deleted when the tab opens.
 */
package com.valnorix.cplusschool.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.Utils.OrmDbHelper;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.MainActivity;
import com.valnorix.cplusschool.bean.JpushBean;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleaseActivity;
import com.valnorix.cplusschool.mobileoa.MobileOfficeNewMRReleasePersonInfoActivity;
import com.valnorix.cplusschool.mobileoa.MyMobileOfficeActivity;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.menu.MenuIcons;
import com.valnorix.cplusschool.widget.CustomEditTextDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OA tab of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MobileOfficeOAMainFragmentTest {

    private StandInServer server;
    /**
     * Kept in a field so a test can pause and resume the same activity that openOaTab built.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    /** Launches MainActivity as the user and shows its second tab. */
    private MainActivity openOaTab(String username) {
        controller = Robolectric.buildActivity(MainActivity.class, TestServer.login(RuntimeEnvironment.getApplication(), username)).setup();
        MainActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        return activity;
    }

    private static RecyclerView top(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.hlv_function);
    }

    private static RecyclerView groups(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.lv_function);
    }

    private static int count(RecyclerView list) {
        // Returns 0 until an adapter is set, so await conditions can poll before loading finishes
        // without a NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private static View row(RecyclerView list, int position) {
        // The width is exactly 1080 and the height spec is 0, which is an UNSPECIFIED spec. The
        // 1080 by 4000 layout then binds the rows. A position outside the laid-out area has no
        // holder, and .itemView would throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The badge of the common function at position, or null while it is hidden. */
    private static String badge(MainActivity activity, int position) {
        TextView badge = (TextView) row(top(activity), position).findViewById(R.id.tv_msg_num);
        // A hidden badge counts as null even when it holds text. The second test relies on this:
        // its text is "0" while badge() returns null.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : null;
    }

    private static RecyclerView grid(MainActivity activity, int group) {
        // The group's grid is nested inside a row of the outer list. Each call lays the outer list
        // out again before reading it.
        return (RecyclerView) row(groups(activity), group).findViewById(R.id.rlv_mobile_office_shiwu);
    }

    private static CustomEditTextDialog jobNumberDialog() {
        // Takes the first shown CustomEditTextDialog that is still showing. Once it is dismissed
        // this returns null even though ShadowDialog still lists it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CustomEditTextDialog && dialog.isShowing()) {
                return (CustomEditTextDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void commonFunctionsWithBadgesAndGroupsReloadOnResume() throws Exception {
        MainActivity activity = openOaTab("zhangwei");
        // The tab is ready only when both lists have loaded: 11 common functions and 2 groups.
        TestServer.await(() -> count(top(activity)) == 11 && count(groups(activity)) == 2);
        View title = ((ViewGroup) activity.findViewById(R.id.main_content)).getChildAt(1).findViewById(R.id.tv_title);
        assertEquals("移动办公", ((TextView) title).getText().toString());
        assertEquals(GridLayoutManager.class, top(activity).getLayoutManager().getClass());
        assertEquals(5, ((GridLayoutManager) top(activity).getLayoutManager()).getSpanCount());
        assertEquals("我办理的", text(row(top(activity), 0), R.id.tv_title));
        // Expected badges for the first six common functions, where null means hidden. Positions 1
        // and 5 have no visible count.
        String[] badges = {"1", null, "2", "16", "2", null};
        for (int i = 0; i < badges.length; i++) {
            assertEquals("badge " + i, badges[i], badge(activity, i));
        }
        assertEquals("办公事务", text(row(groups(activity), 0), R.id.tv_function_type));
        RecyclerView grid = grid(activity, 0);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("教师请假", text(row(grid, 0), R.id.tv_mobile_office_item_fname));
        assertEquals("资产报修", text(row(grid, 2), R.id.tv_mobile_office_item_fname));
        assertEquals(1, count(grid(activity, 1)));
        assertNull(jobNumberDialog());

        // Changes one batch on the server and cycles pause and resume. The badge at position 2
        // then drops from "2" to "1", so the counts reload on resume.
        server.find("batches", "oi_id", "B001").addProperty("spstate", 1);
        controller.pause().resume();
        TestServer.await(() -> "1".equals(badge(activity, 2)));
    }

    @Test
    public void badgeCountsOver99ShowAsNinetyNinePlusAndZeroHidesTheBadge() throws Exception {
        JsonArray batches = server.data.getAsJsonArray("batches");
        // 148 copies of the first batch, each with its own oi_id, push the count at position 2
        // past 99, which then shows as "99+".
        for (int i = 0; i < 148; i++) {
            JsonObject batch = batches.get(0).getAsJsonObject().deepCopy();
            batch.addProperty("oi_id", "X" + i);
            batches.add(batch);
        }
        // Setting oi_state on OA1004 brings the count at position 0 to zero. The badge is hidden,
        // but its text still reads "0".
        server.find("flows", "oi_id", "OA1004").addProperty("oi_state", 3);
        MainActivity activity = openOaTab("zhangwei");
        TestServer.await(() -> count(top(activity)) == 11);
        assertEquals("99+", badge(activity, 2));
        assertNull(badge(activity, 0));
        assertEquals("0", text(row(top(activity), 0), R.id.tv_msg_num));
    }

    @Test
    public void unknownIconIdsGetThePlaceholder() {
        // Id 114 has its own icon. Ids 108 and 99 are not mapped and fall back to the fun_zhanwei
        // placeholder.
        assertEquals(R.mipmap.mobile_office_daiban, MenuIcons.getIcon(114));
        assertEquals(R.mipmap.fun_zhanwei, MenuIcons.getIcon(108));
        assertEquals(R.mipmap.fun_zhanwei, MenuIcons.getIcon(99));
    }

    @Test
    public void commonFunctionOpensItsScreenAndGroupEntryOpensTheForm() throws Exception {
        MainActivity activity = openOaTab("zhangwei");
        TestServer.await(() -> count(top(activity)) == 11 && count(groups(activity)) == 2);
        row(top(activity), 0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyMobileOfficeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));
        assertEquals("我办理的", intent.getStringExtra("funName"));
        List<Integer> toDo = new ArrayList<>();
        for (TopFunctionBean fun : (List<TopFunctionBean>) intent.getSerializableExtra("toDoList")) {
            toDo.add(fun.getFucID());
        }
        assertEquals("[114, 116]", toDo.toString());
        for (int i = 0; i < 11; i++) {   // every common function (我的请假 and 抄送我的 among them) opens a declared screen that starts
            row(top(activity), i).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent its own click started.
            Intent opened = shadowOf(activity).getNextStartedActivity();
            // resolveActivity returns null when no declared activity matches, and the function
            // name is the failure message. Building the activity with setup() then checks that the
            // screen starts without throwing.
            assertNotNull(opened.getStringExtra("funName"), activity.getPackageManager().resolveActivity(opened, 0));
            Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup();
        }

        row(grid(activity, 0), 0).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        // Entries in the same grid start different screens. Entry 0 opens the person-info form
        // with fi_id 201, and entry 1 opens the release form with fi_id 203.
        assertEquals(MobileOfficeNewMRReleasePersonInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("fi_id"));
        assertEquals("教师请假", intent.getStringExtra("title"));
        row(grid(activity, 0), 1).performClick();
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileOfficeNewMRReleaseActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("203", intent.getStringExtra("fi_id"));
    }

    @Test
    public void entryNotReadyToSendOnlyShowsAToast() throws Exception {
        MainActivity activity = openOaTab("zhangwei");
        TestServer.await(() -> count(groups(activity)) == 2);
        row(grid(activity, 0), 2).performClick();
        // Entry 2 only shows a toast. Nothing is started, so the next started activity is null.
        assertEquals("该功能正在开发!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sharedAccountEntersAJobNumberAndGetsItsGroups() throws Exception {
        MainActivity activity = openOaTab("xiaoban");
        // For this account the dialog is already showing right after the tab opens.
        CustomEditTextDialog dialog = jobNumberDialog();
        assertTrue(dialog != null);
        assertEquals("输入教工号", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        TestServer.await(() -> groups(activity).getAdapter() != null);
        // The groups adapter is set but empty until a job number is given.
        assertEquals(0, count(groups(activity)));
        ((EditText) dialog.findViewById(R.id.et_dialog_input)).setText("T1001");
        // Confirming dismisses the dialog, stores the number under ROLE_ID, and reloads both lists
        // for it.
        dialog.findViewById(R.id.tv_dialog_right).performClick();
        assertTrue(!dialog.isShowing());
        assertEquals("T1001", new SharePreferenceUtils(activity).getString("ROLE_ID", ""));
        TestServer.await(() -> count(groups(activity)) == 2 && count(top(activity)) == 11);   // the common functions too
    }

    @Test
    public void pushRecordsOfFunction51AreDeletedOnEntry() throws Exception {
        OrmDbHelper.open(RuntimeEnvironment.getApplication(), OrmDbHelper.DEFAULT_DB_NAME);
        OrmDbHelper.open(RuntimeEnvironment.getApplication(), "oa-main-test.db");
        // Two of the three records share fId 51. Only the "52" record survives, so every matching
        // record is removed, not just the first.
        for (String fId : new String[]{"51", "52", "51"}) {
            JpushBean push = new JpushBean();
            push.setfId(fId);
            OrmDbHelper.save(push);
        }
        openOaTab("zhangwei");
        List<JpushBean> left = OrmDbHelper.queryAll(JpushBean.class);
        assertEquals(1, left.size());
        assertEquals("52", left.get(0).getfId());
    }
}
