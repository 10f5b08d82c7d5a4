/*
 * Drives the mobile office screens under Robolectric against a local test server and checks what
 * each form sends or stores. setUp starts the server and logs in before every test, then resets
 * the three static ApiEndpoints switches, which are the only state carried from one screen to the
 * next. Each test builds an activity, fills rows through helpers that click a row and hand the
 * screen's result back through the shadow's receiveResult, and waits with TestServer.await
 * wherever a load or submit is asynchronous. It then reads the server's stored flows, or the
 * extras sent to the next screen, or the toast and dialog shown.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeNewReleaseAdapter;
import com.valnorix.cplusschool.mobileoa.bean.MeetingBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.widget.ConfirmInfoDialog;
import com.valnorix.cplusschool.widget.GuideView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets openForm's check, that every adapter row has a laid-out child,
 * hold for the short forms. The two scrolling tests add about twenty rows so that some rows leave
 * the screen and their views are reused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FlowFormsTest {

    /**
     * A new server is set in setUp for every test. Tests read its "flows" and "flowDefs" arrays
     * and change them in place to set up a state before a screen opens.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is started before any activity is built, so every load a screen makes in
        // onCreate already finds it.
        server = TestServer.start();
        // Logging in here gives the account whose id, T1001, the tests expect as a saved flow's
        // initiator and whose name person rows show by default.
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
        // screens opened here without the flow detail find the switches as at launch (the detail and the forms set them from getButton)
        ApiEndpoints.docSync = ApiEndpoints.nextNodeCheck = ApiEndpoints.personSelect = false;
    }

    /**
     * Builds the form through setup(), which runs create, start and resume, then waits until the
     * adapter holds exactly the given number of rows. A form that loads more or fewer rows than
     * expected never meets the wait.
     */
    private static MobileOfficeNewMRReleasePersonInfoActivity openForm(Intent intent, int rows) throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(
                MobileOfficeNewMRReleasePersonInfoActivity.class, intent).setup().get();
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        // Both counts are checked because the adapter can already hold its rows before the
        // RecyclerView has laid them out. Without laid-out children,
        // findViewHolderForAdapterPosition in later steps would return null.
        TestServer.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return form;
    }

    /** Types text into a text row through the edit screen it opens. */
    private static void editText(MobileOfficeNewMRReleasePersonInfoActivity form, int row, String text) {
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        // Clicking a text row starts the edit screen for a result instead of editing in place.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // getNextStartedActivityForResult removes the intent it returns, so the next call in the
        // same test sees only screens started after this one.
        Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeEditActivity.class.getName(), edit.getComponent().getClassName());
        // Plays the edit screen's answer: RESULT_OK with the typed text under "content". The
        // form's onActivityResult runs at once, before this helper returns.
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", text));
    }

    /** Answers the handler picker the form opens for the next node; returns its intent. */
    private static Intent pickHandler(Activity form, String person) throws Exception {
        // The picker starts only after a server round trip, so the test waits with peek, which
        // leaves the intent in place, and then takes it with get.
        TestServer.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectedDepartListActivity.class.getName(), picker.getComponent().getClassName());
        // The chosen handler's id goes back under "selectPerson", as the picker would return it.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPerson", person));
        return picker;
    }

    /**
     * Searches the tree depth first and returns the first TextView whose whole text equals the
     * given string, or null if none does. Buttons extend TextView, so this also finds dialog
     * buttons by their label.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The form asks getButton after its rows have come; its 1005 (nextNodeCheck) steers the next step. */
    private static void awaitNextHandlerButton() throws Exception {
        // Tests that call this depend on the check being on before next is clicked, so that
        // submitting opens the handler picker rather than the node list.
        TestServer.await(() -> ApiEndpoints.nextNodeCheck);
    }

    /**
     * Checks both the type and that it is showing, because ShadowDialog keeps the latest dialog
     * after it closes and an older dialog could still be the latest one.
     */
    private static void awaitConfirmDialog() throws Exception {
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmInfoDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Clicks the "确定" button of whichever dialog came last. This covers both the confirm dialog
     * and the calendar dialog in pickInCalendar. If there is no such button, withText returns null
     * and the click throws.
     */
    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    /**
     * Saves a new 用印申请 from the launch form. It fills one row through the edit screen and one
     * inline, waits for the next-handler check, confirms, picks a handler for the next node, and
     * reads the flow the server stored.
     */
    @Test
    public void newApplicationLoadsAndIsSavedAsAFlowAtItsFirstApprover() throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent()
                .putExtra("title", "用印申请").putExtra("fi_id", "202"), 5);
        // The first child of the GuideView is the hint. Its left edge must be on screen and its
        // right edge within the window's width.
        View hint = ((ViewGroup) find(form.getWindow().getDecorView(), GuideView.class)).getChildAt(0);   // the upload guide
        int[] at = new int[2];
        // getLocationOnScreen writes x into at[0] and y into at[1]; only x is checked.
        hint.getLocationOnScreen(at);
        assertTrue(hint.getWidth() > 0 && at[0] >= 0 && at[0] + hint.getWidth() <= form.getWindow().getDecorView().getWidth());
        editText(form, 1, "合同盖章");
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        ((EditText) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_values)).setText("3");
        awaitNextHandlerButton();
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        // the next node needs a chosen handler: the department picker opens for node 2022
        assertEquals("2022", pickHandler(form, "H1002").getStringExtra("node_id"));
        // The form finishes only after the server has accepted the submit, and the success toast
        // comes with it.
        TestServer.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A submit appends its flow, so the newest flow is the last entry in the list.
        JsonObject flow = server.list("flows").get(server.list("flows").size() - 1);
        assertEquals("T1001", flow.get("initiator").getAsString());
        assertEquals(2022, flow.get("node_id").getAsInt());
        assertEquals("H1002", flow.getAsJsonArray("approvers").get(0).getAsString());
        // issendsms is stored as the string "1".
        assertEquals("1", flow.get("issendsms").getAsString());
        String strs = flow.get("strs").getAsString();
        // strs joins field^^value pairs with =-=, in row order. Row 1's text appears as yysy and
        // row 3's 3 appears as yyfs. The last value is matched only by its digit pattern, so the
        // test does not depend on which day it holds. The message argument prints the actual
        // string when the match fails.
        assertTrue(strs, strs.matches("sqr\\^\\^张伟=-=yysy\\^\\^合同盖章=-=yzlx\\^\\^1=-=yyfs\\^\\^3=-=yyrq\\^\\^\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void fillingInThenApprovingClosesBothScreens() throws Exception {
        // The single row is required and starts empty, so the first press of next must stop on it.
        ReleaseBean row = JsonUtils.fromJson("{\"indexName\":\"会议主题\",\"indexType\":\"text\",\"pushfiled\":\"hyzt\","
                + "\"defaultValue\":\"\",\"placeholder\":\"请输入会议主题\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}", ReleaseBean.class);
        // The edit screen gets its rows ready-made in "rlist", with the flow, form, node and title
        // ids it works on.
        MobileOfficeDetailEditActivity edit = Robolectric.buildActivity(MobileOfficeDetailEditActivity.class, new Intent()
                .putExtra("rlist", new ArrayList<>(Collections.singletonList(row))).putExtra("oi_id", "OA1004")
                .putExtra("fi_id", "203").putExtra("ni_id", "2032").putExtra("node_id", 2032L)
                .putExtra("title", "会议室申请:二楼报告厅")).setup().get();
        edit.findViewById(R.id.tv_release_next).performClick();
        // An empty required row stops next and shows that row's placeholder as the toast.
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        RecyclerView list = edit.findViewById(R.id.lv_release_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "教研会"));
        edit.findViewById(R.id.tv_release_next).performClick();
        // With the row filled, next opens the approval screen directly. oi_strs carries only the
        // rows this screen edited.
        Intent approval = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("hyzt^^教研会", approval.getStringExtra("oi_strs"));
        MobileOfficeAgreedActivity agreed = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, approval).setup().get();
        // The agree button becomes visible only after the approval screen has finished loading.
        TestServer.await(() -> agreed.findViewById(R.id.btn_agree).getVisibility() == View.VISIBLE);
        ((EditText) agreed.findViewById(R.id.et_agreed_content)).setText("同意");
        agreed.findViewById(R.id.btn_agree).performClick();
        TestServer.await(agreed::isFinishing);
        // Activities built on their own are not linked, so the approval screen's result code and
        // intent are handed to the edit screen by hand. Getting RESULT_OK back is what makes the
        // edit screen finish with RESULT_OK in turn.
        shadowOf(edit).receiveResult(approval, shadowOf(agreed).getResultCode(), shadowOf(agreed).getResultIntent());
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OA1004");
        // State 3 is the approved state; the leave test below sets the same value to mark
        // approval.
        assertEquals(3, flow.get("oi_state").getAsInt());
        // the filled-in row joins the rest of the form
        assertEquals("hysmc^^=-=hyzt^^教研会=-=sqr^^刘洋=-=kssj^^2024-09-10 14:00=-=jssj^^2024-09-10 16:00=-=chrs^^30", flow.get("strs").getAsString());
    }

    /**
     * A leave cancellation sends only the given row, goes through the node list rather than the
     * handler picker, and sets the original leave's qj_state.
     */
    @Test
    public void leaveCancellationSubmitsTheGivenRowsAndMarksTheLeave() throws Exception {
        // a 用印申请 looked at before: its button 1005 turns on the next-handler check
        MobileOfficeDetailActivity seal = Robolectric.buildActivity(MobileOfficeDetailActivity.class, new Intent().putExtra("type", 1)
                .putExtra("oi_id", "OA1003").putExtra("fi_id", "202").putExtra("fi_name", "用印申请:合同盖章")).setup().get();
        TestServer.await(() -> ApiEndpoints.nextNodeCheck);
        // Closing the detail leaves the switch on, because it is static and outlives the screen.
        seal.onBackPressed();
        // qj_state 1 and the leave's oi_id are what make this form a cancellation of that leave.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent()
                .putExtra("commonList", rows("{\"indexName\":\"销假说明\",\"indexType\":\"text\",\"pushfiled\":\"xjsm\","
                        + "\"defaultValue\":\"\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}"))
                .putExtra("qj_state", 1).putExtra("oi_id", "OA1001").putExtra("fi_id", "201")
                .putExtra("title", "教师请假:外出培训"), 1);
        editText(form, 0, "按期返校");
        TestServer.await(() -> !ApiEndpoints.nextNodeCheck);   // the leave form's own buttons (none) turn it off
        form.findViewById(R.id.tv_release_next).performClick();
        // With the check off, confirming leads to the node list rather than to a handler picker.
        confirm();
        Intent notes = shadowOf(form).getNextStartedActivityForResult().intent;
        // The leave being cancelled travels as qj_oi_id, and the new rows travel as oi_strs.
        assertEquals("OA1001", notes.getStringExtra("qj_oi_id"));
        assertEquals("xjsm^^按期返校", notes.getStringExtra("oi_strs"));
        MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class, notes).setup().get();
        ListView nodeList = nodes.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> nodeList.getAdapter() != null);
        // With a null view, the click picks position 1, the second node in the list.
        nodeList.performItemClick(null, 1, 1);
        Intent picker = shadowOf(nodes).getNextStartedActivityForResult().intent;
        shadowOf(nodes).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPerson", "H1002"));
        // The node list finishes once the handler is chosen and the server has accepted the
        // cancellation.
        TestServer.await(nodes::isFinishing);
        JsonObject leave = server.find("flows", "oi_id", "OA1001").getAsJsonObject("leave");
        // Submitting moves the original leave from qj_state 1 to 2.
        assertEquals(2, leave.get("qj_state").getAsInt());
        // The leave's xj_oi_id names the flow that was created for the cancellation.
        JsonObject cancellation = server.find("flows", "oi_id", leave.get("xj_oi_id").getAsString());
        assertEquals("xjsm^^按期返校", cancellation.get("strs").getAsString());
        assertEquals("H1002", cancellation.getAsJsonArray("approvers").get(0).getAsString());
    }

    @Test
    public void rejectedApplicationIsModifiedFromItsDetailAndLaunchedAgainWithItsValuesAndFiles() throws Exception {
        // Changes the stored flow in place, so the detail and the form read the rejected state
        // from the server.
        JsonObject rejected = server.find("flows", "oi_id", "OA1003");   // as 驳回 leaves it: back at the launch node with its initiator
        rejected.addProperty("oi_state", 4);
        rejected.addProperty("node_id", 2021);
        // The first approver becomes T1001, the logged-in initiator.
        rejected.getAsJsonArray("approvers").set(0, new com.google.gson.JsonPrimitive("T1001"));
        MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class, new Intent().putExtra("type", 1)
                .putExtra("oi_state", 4).putExtra("oi_id", "OA1003").putExtra("fi_id", "202").putExtra("fi_name", "用印申请:合同盖章")).setup().get();
        Intent[] modify = new Intent[1];
        // On each poll the test clicks modify again while it is shown and takes the newest intent
        // it started. Polling stops only once an intent carries the file list, because an earlier
        // click may start the form before the files have arrived.
        TestServer.await(() -> {   // the files are handed on once the detail has loaded them
            if (detail.findViewById(R.id.tv_modify).isShown()) {
                detail.findViewById(R.id.tv_modify).performClick();
                modify[0] = shadowOf(detail).getNextStartedActivityForResult().intent;
            }
            return modify[0] != null && modify[0].getSerializableExtra("selectFileList") != null;
        });
        // The modify intent carries an empty oi_id, and the saved flow is afterwards read as the
        // newest entry in the list.
        assertEquals("", modify[0].getStringExtra("oi_id"));
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(modify[0], 5);
        // The upload label counts the one file handed on from the detail.
        assertEquals("1个附件|点击上传附件", ((TextView) form.findViewById(R.id.tv_upload_file)).getText().toString());
        editText(form, 1, "合同盖章(补)");
        awaitNextHandlerButton();
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        pickHandler(form, "H1002");
        TestServer.await(form::isFinishing);
        JsonObject flow = server.list("flows").get(server.list("flows").size() - 1);
        assertEquals("T1001", flow.get("initiator").getAsString());
        // The launched-again flow is stored with oi_state 1, no longer 4.
        assertEquals(1, flow.get("oi_state").getAsInt());
        // Only yysy was edited, while yzlx and yyfs keep the values carried over from the rejected
        // flow.
        assertTrue(flow.get("strs").getAsString().contains("yysy^^合同盖章(补)=-=yzlx^^1=-=yyfs^^2"));
        // fj lists each file as a name then a path, every entry followed by a comma.
        assertEquals("盖章申请单.pdf,upload/oa/A5.pdf,", flow.get("fj").getAsString());
    }

    @Test
    public void newLeaveGoesToANodeAfterTheLaunchAndOnceApprovedIsListedInMyLeaves() throws Exception {
        // the launch form leaves out the cancellation's row (销假时间)
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "教师请假").putExtra("fi_id", "201"), 4);
        editText(form, 0, "外出学习");
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        // Runs pending main-thread work so that the edited row has been bound again before the
        // next row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Start is day 2 at 08:00; the end, picked next, is day 3 at 17:00.
        pickInCalendar(2, 8);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        pickInCalendar(3, 17);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_values)).setText("2");
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class,
                shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
        ListView nodeList = nodes.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> nodeList.getAdapter() != null);
        // The launch node itself is not offered, which leaves two nodes.
        assertEquals(2, nodeList.getAdapter().getCount());   // 部门审批, 校长审批: not 发起
        // The first node, 部门审批, is chosen; the stored node_id 2012 below confirms it.
        nodeList.performItemClick(null, 0, 0);
        Intent picker = shadowOf(nodes).getNextStartedActivityForResult().intent;
        shadowOf(nodes).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPerson", "H1002"));
        TestServer.await(nodes::isFinishing);
        JsonObject flow = server.list("flows").get(server.list("flows").size() - 1);
        assertEquals(2012, flow.get("node_id").getAsInt());

        // The stored flow is changed in place, so the list screen opened next loads it as
        // approved.
        flow.addProperty("oi_state", 3);   // approved
        MyReportAbsenceMobileOfficeActivity leaves = Robolectric.buildActivity(MyReportAbsenceMobileOfficeActivity.class, new Intent()).setup().get();
        RecyclerView leaveList = leaves.findViewById(R.id.rlv_list);
        // Waits for two leaves, this new one and one the server already held, all laid out.
        TestServer.await(() -> leaveList.getAdapter().getItemCount() == 2 && leaveList.getChildCount() == 2);
        // The newest leave comes first in the list.
        View newest = leaveList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("2天", ((TextView) newest.findViewById(R.id.tv_qj_num)).getText().toString());
        // An approved leave with no cancellation shows 未销假.
        assertEquals("未销假", ((TextView) newest.findViewById(R.id.tv_now_state)).getText().toString());
    }

    @Test
    public void meetingRoomIsBookedForTheFilledInTimes() throws Exception {
        // Booking starts on the room screen. Its section list holds one group header followed by
        // the booking rows.
        MobileOfficeNewMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeNewMRReleaseActivity.class,
                new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "203")).setup().get();
        ExpandableListView sections = booking.findViewById(R.id.elv_release);
        // Four children are the header plus three rows: start, end, and attendee count.
        TestServer.await(() -> sections.getChildCount() == 4);
        // Flat position 1 is the start row and position 2 the end row; both are picked on day 1,
        // at 09:00 and 10:00.
        pickDateTime(sections, 1, 9);
        pickDateTime(sections, 2, 10);
        ((EditText) sections.getChildAt(3).findViewById(R.id.et_child_value)).setText("20");
        ((ListView) booking.findViewById(R.id.lv_list)).performItemClick(null, 0, 0);
        Intent formIntent = shadowOf(booking).getNextStartedActivityForResult().intent;
        // The room's form shows three rows of its own.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(formIntent, 3);
        editText(form, 1, "教研会");
        awaitNextHandlerButton();
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        // T1001 is picked as the handler here.
        pickHandler(form, "T1001");
        TestServer.await(form::isFinishing);
        JsonObject flow = server.list("flows").get(server.list("flows").size() - 1);
        // strs lists the booking rows first, then the room's id and name, then the form's subject,
        // then the applicant.
        assertEquals("kssj^^2030-01-01 09:00=-=jssj^^2030-01-01 10:00=-=chrs^^20=-=hysid^^1=-=hysmc^^第一会议室=-=hyzt^^教研会=-=sqr^^张伟",
                flow.get("strs").getAsString());
    }

    @Test
    public void bookingRowsKeepTheirOwnTextAndLengthWhenScrolledIntoAnotherRowsView() throws Exception {
        // Changes the stored form definition of flow 203 before the screen loads it, so the screen
        // builds its rows from these changes.
        JsonArray info = server.find("flowDefs", "fi_id", "203").getAsJsonObject("form").getAsJsonArray("add_obj")
                .get(0).getAsJsonObject().getAsJsonArray("sectionInfo");
        info.set(2, JsonParser.parseString("{\"indexName\":\"备注\",\"indexType\":\"text\",\"pushfiled\":\"bz\",\"isShow\":1}"));   // 4 characters at most
        // Twenty select rows push the phone row far enough down that reaching it requires
        // scrolling.
        for (int i = 0; i < 20; i++) {
            info.add(JsonParser.parseString("{\"indexName\":\"设备" + i + "\",\"indexType\":\"select\",\"pushfiled\":\"sb" + i + "\",\"isShow\":1}"));
        }
        info.add(JsonParser.parseString("{\"indexName\":\"联系电话\",\"indexType\":\"text\",\"pushfiled\":\"lxdh\",\"validatetype\":\"1\",\"isShow\":1}"));
        MobileOfficeNewMRReleaseActivity booking = Robolectric.buildActivity(MobileOfficeNewMRReleaseActivity.class,
                new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "203")).setup().get();
        ExpandableListView sections = booking.findViewById(R.id.elv_release);
        // More than four children means the longer definition has loaded.
        TestServer.await(() -> sections.getChildCount() > 4);
        ((EditText) sections.getChildAt(3).findViewById(R.id.et_child_value)).setText("会议");
        // The phone row is the last flat position.
        int phone = sections.getCount() - 1;
        // Scrolling makes the list reuse row views, so the phone row can end up in the view that
        // last showed 备注.
        while (sections.getLastVisiblePosition() < phone) {   // 备注 scrolls out, 联系电话 takes its view
            sections.scrollListBy(100);
        }
        // ListView children cover only the visible rows, so the child index is the flat position
        // minus the first visible position.
        EditText phoneText = sections.getChildAt(phone - sections.getFirstVisiblePosition()).findViewById(R.id.et_child_value);
        phoneText.setText("13800000001");
        // All 11 digits stay, so the length limit of the reused view's previous row was not kept.
        assertEquals("13800000001", phoneText.getText().toString());
        while (sections.getFirstVisiblePosition() > 0) {
            sections.scrollListBy(-100);
        }
        // After scrolling back, 备注 shows its own text, not the phone number typed into its old
        // view.
        assertEquals("会议", ((EditText) sections.getChildAt(3).findViewById(R.id.et_child_value)).getText().toString());
    }

    /** Picks 2030-01-01 at the hour in the calendar a booking row opens. */
    private static void pickDateTime(ExpandableListView sections, int flatPosition, int hour) {
        // The child view at that flat position is passed so the list handles the click exactly as
        // a tap on that row.
        sections.performItemClick(sections.getChildAt(flatPosition), flatPosition, 0);
        pickInCalendar(1, hour);
    }

    /** Picks 2030-01-day at the hour in the calendar dialog shown. */
    private static void pickInCalendar(int day, int hour) {
        // Works on whichever dialog was shown last, which the calling row click has just opened.
        View calendar = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((DatePicker) find(calendar, DatePicker.class)).updateDate(2030, 0, day);
        TimePicker time = (TimePicker) find(calendar, TimePicker.class);
        // setHour and setMinute are the TimePicker setters from API 23 onward.
        time.setHour(hour);
        time.setMinute(0);
        // Confirming the calendar dialog writes the picked value into the row that opened it.
        confirm();
    }

    /**
     * Searches depth first and returns the first view that is an instance of the type, the root
     * included, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void extraTableEntriesAreFilledInAdditionalModeAndSentWithTheForm() throws Exception {
        // Opens the 公文审批 form, which shows a row for extra 会签部门 entries beneath its five rows.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "公文审批").putExtra("fi_id", "101"), 5);
        TextView fjbText = form.findViewById(R.id.tv_fjb);
        assertEquals("添加会签部门", fjbText.getText().toString());
        editText(form, 0, "关于期中考试的通知");
        editText(form, 1, "张伟");
        editText(form, 2, "13800000001");
        // The first three rows are filled but the table has no entries, so next stops with the
        // table's own toast.
        form.findViewById(R.id.tv_release_next).performClick();
        assertEquals("请添加会签部门", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.rl_fjb).performClick();
        Intent tableIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        // The table screen is built from the intent the form started.
        MobileOfficeMiddleTableListActivity table = Robolectric.buildActivity(MobileOfficeMiddleTableListActivity.class, tableIntent).setup().get();
        table.findViewById(R.id.tv_right).performClick();
        // tv_right opens an entry form of two rows in its additional mode.
        MobileOfficeNewMRReleasePersonInfoActivity entry = openForm(shadowOf(table).getNextStartedActivityForResult().intent, 2);
        // In additional mode, the next button reads 添加 instead of going on to submit.
        assertEquals("添加", ((TextView) entry.findViewById(R.id.tv_release_next)).getText().toString());
        editText(entry, 0, "教务处");
        entry.findViewById(R.id.tv_release_next).performClick();
        // The entry form finishes at once, with no confirm dialog and no server wait.
        assertTrue(entry.isFinishing());
        assertEquals(1, ((RecyclerView) table.findViewById(R.id.lv_list)).getAdapter().getItemCount());
        // Back sets the table's result, which is handed to the form by hand.
        table.onBackPressed();
        shadowOf(form).receiveResult(tableIntent, Activity.RESULT_OK, shadowOf(table).getResultIntent());
        // The label now counts one entry.
        assertEquals("1条会签部门|添加会签部门", fjbText.getText().toString());
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        Intent notes = shadowOf(form).getNextStartedActivityForResult().intent;
        assertTrue(notes.getStringExtra("oi_strs").startsWith("wjbt^^关于期中考试的通知=-=ngr^^张伟=-=lxdh^^13800000001"));
        // fjbstr holds the entry's rows in the same field^^value form. yj is empty because only bm
        // was filled.
        assertEquals("bm^^教务处=-=yj^^", notes.getStringExtra("fjbstr"));
    }

    @Test
    public void pickedStudentFillsTheRowsItsLookUpAnswers() throws Exception {
        // The student row's sendurl names its look-up, and each text row's replacefield names the
        // field of the look-up's answer that fills it.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "学生请假").putExtra("commonList", rows(
                "{\"indexName\":\"学生\",\"indexType\":\"select\",\"pushfiled\":\"xs\",\"linkfield\":\"xsxh\",\"sendurl\":\"oa/getStudentInfoByXh*xs\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"班级\",\"indexType\":\"text\",\"pushfiled\":\"bjmc\",\"replacefield\":\"bjmc\",\"isShow\":1}",
                "{\"indexName\":\"家长电话\",\"indexType\":\"text\",\"pushfiled\":\"jzdh\",\"replacefield\":\"jtdh\",\"isShow\":1}")), 3);
        List<ReleaseBean> rows = pickStudent(form);
        // The parent phone row takes the look-up's jtdh although its own pushfiled is jzdh.
        assertEquals("0531-6000101", rows.get(2).getDefaultValue());
    }

    @Test
    public void nextStopsAtTheFirstRowThatBreaksARule() throws Exception {
        // Four rows, each breaking one rule: an empty required text, a count below its range, and
        // an end date the day before its start.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "用车申请").putExtra("commonList", rows(
                "{\"indexName\":\"用途\",\"indexType\":\"text\",\"pushfiled\":\"yt\",\"placeholder\":\"请输入用途\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"份数\",\"indexType\":\"number\",\"pushfiled\":\"fs\",\"defaultValue\":\"5\",\"range\":\"5\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"开始日期\",\"indexType\":\"date\",\"pushfiled\":\"ksrq\",\"defaultValue\":\"2030-01-02\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"结束日期\",\"indexType\":\"date\",\"pushfiled\":\"jsrq\",\"defaultValue\":\"2030-01-01\",\"operation\":\"ksrq-1\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}")), 4);
        View next = form.findViewById(R.id.tv_release_next);
        // Next stops at the first broken row only, row 0, with its placeholder.
        next.performClick();
        assertEquals("请输入用途", ShadowToast.getTextOfLatestToast());
        editText(form, 0, "公务");
        EditText count = ((RecyclerView) form.findViewById(R.id.lv_release_list)).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_values);
        count.setText("3");
        next.performClick();
        // With range 5, a count of 3 is refused.
        assertEquals("份数不得小于5", ShadowToast.getTextOfLatestToast());
        // 6 passes the range, so the check goes on and the date rule stops next.
        count.setText("6");
        next.performClick();
        assertEquals("结束日期必须大于开始日期!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fixedValueEnablesNextOnlyForItsChoice() throws Exception {
        // A radio row whose fixedvalue 1 must be chosen before next is allowed.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "承诺书").putExtra("commonList", rows(
                "{\"indexName\":\"是否承诺\",\"indexType\":\"radio\",\"pushfiled\":\"sfcn\",\"fixedvalue\":\"1\",\"isShow\":1,\"isEdit\":1,"
                        + "\"content\":[{\"key\":\"否\",\"value\":\"0\"},{\"key\":\"是\",\"value\":\"1\"}]}")), 1);
        View next = form.findViewById(R.id.tv_release_next);
        // Next starts disabled, because the row has no value yet.
        assertEquals(false, next.isEnabled());
        ((RecyclerView) form.findViewById(R.id.lv_release_list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent select = shadowOf(form).getNextStartedActivityForResult().intent;
        // The select screen receives the row's options as "selectedList"; the cast is unchecked.
        List<ValueBean> options = (List<ValueBean>) select.getSerializableExtra("selectedList");
        shadowOf(form).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("content", "是")
                .putExtra("selectList", new ArrayList<>(options.subList(1, 2))));
        assertEquals(true, next.isEnabled());
    }

    @Test
    public void formulaRowTakesTheProductOfItsFields() throws Exception {
        // The total row has operation "*" over dj and sl and cannot be edited itself.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "采购申请").putExtra("commonList", rows(
                "{\"indexName\":\"单价\",\"indexType\":\"number\",\"pushfiled\":\"dj\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"数量\",\"indexType\":\"number\",\"pushfiled\":\"sl\",\"defaultValue\":\"4\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"总价\",\"indexType\":\"number\",\"pushfiled\":\"zj\",\"operation\":\"*\",\"operationfield\":\"dj,sl\",\"isShow\":1,\"isEdit\":0}")), 3);
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_values)).setText("3");
        // Waits, because the total is filled after the typed text has been handled.
        TestServer.await(() -> "12".equals(((EditText) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.et_values)).getText().toString()));
    }

    @Test
    public void ruleMustBeAcceptedAndAnOverlappingBookingIsRefused() throws Exception {
        // ROLE_TYPE 2 is stored before the form opens, so the form reads it at creation.
        new SharePreferenceUtils(RuntimeEnvironment.getApplication()).put("ROLE_TYPE", 2);
        // Adds a pending booking of room 1 from 09:30 to 11:00 on the same day the form asks for.
        server.data.getAsJsonArray("flows").add(JsonParser.parseString("{\"oi_id\":\"OA3001\",\"fi_id\":203,\"fi_name\":\"会议室申请:例会\","
                + "\"initiator\":\"H1002\",\"oi_state\":2,\"create_time\":\"2029-12-30 08:00:00\",\"node_id\":2032,\"approvers\":[\"T1001\"],"
                + "\"shared\":[],\"history\":[],\"strs\":\"kssj^^2030-01-01 09:30=-=jssj^^2030-01-01 11:00=-=hysid^^1=-=hysmc^^第一会议室\"}"));
        // The form gets its room from meetingBean and its times from showList, with one rule.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "203")
                .putExtra("ni_id", "2031").putExtra("meetingBean", JsonUtils.fromJson("{\"ar_id\":1,\"ar_name\":\"第一会议室\"}", MeetingBean.class))
                .putExtra("rule", "[{\"f_id\":203,\"fc_id\":1,\"fc_name\":\"会议室使用规定\",\"fc_content\":\"请保持整洁\"}]")
                .putExtra("showList", rows("{\"indexName\":\"开始时间\",\"indexType\":\"dateTime\",\"pushfiled\":\"kssj\",\"defaultValue\":\"2030-01-01 09:00\"}",
                        "{\"indexName\":\"结束时间\",\"indexType\":\"dateTime\",\"pushfiled\":\"jssj\",\"defaultValue\":\"2030-01-01 10:00\"}"))
                .putExtra("commonList", rows("{\"indexName\":\"会议室\",\"indexType\":\"text\",\"pushfiled\":\"hysmc\",\"linkfield\":\"hysid\",\"isShow\":1}")), 1);
        // The room row shows the room name taken from meetingBean.
        assertEquals("第一会议室", ((TextView) form.findViewById(R.id.tv_values)).getText().toString());
        // A single rule labels the agreement with its own name in 《》.
        assertEquals("《会议室使用规定》", ((TextView) form.findViewById(R.id.tv_xieyi)).getText().toString());
        form.findViewById(R.id.tv_release_next).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // 09:00 to 10:00 in room 1 overlaps the stored 09:30 to 11:00 by half an hour, so the
        // server refuses it.
        TestServer.await(() -> "该时间段已被占用，请重新选择时间".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal comes before the confirm dialog, which never appears.
        assertFalse(ShadowDialog.getLatestDialog() instanceof ConfirmInfoDialog);
    }

    @Test
    public void circulationLinkOpensTheFlowsRouteInAWebView() throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "会议室申请").putExtra("fi_id", "203"), 3);
        assertEquals(View.GONE, form.findViewById(R.id.rl_upload_file).getVisibility());   // "fjbtn": null hides uploads
        View link = form.findViewById(R.id.tv_circulation_process);
        // The link's parent row becomes visible only after the flow has loaded.
        TestServer.await(() -> ((View) link.getParent()).getVisibility() == View.VISIBLE);
        link.performClick();
        // The web screen is started without a result, so it is peeked with
        // peekNextStartedActivity.
        TestServer.await(() -> shadowOf(form).peekNextStartedActivity() != null);
        Intent web = shadowOf(form).getNextStartedActivity();
        assertEquals(ComWebView.class.getName(), web.getComponent().getClassName());
        // Reads the page from the test server at the given url. The \A delimiter makes next()
        // return the whole page.
        try (Scanner page = new Scanner(new URL(web.getStringExtra("url")).openStream(), "UTF-8")) {
            assertTrue(page.useDelimiter("\\A").next().contains("<p>后勤审批</p>"));
        }
    }

    @Test
    public void locationOutsideTheCampusRangeIsRefused() throws Exception {
        // Location permissions are granted first so that the form can read a position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "外出签到").putExtra("commonList", rows(
                "{\"indexName\":\"签到位置\",\"indexType\":\"location\",\"pushfiled\":\"qdwz\",\"scope\":\"117.00,36.60,1000\",\"isMust\":1,\"isShow\":1}")), 1);
        TextView place = form.findViewById(R.id.tv_values);
        // Waits until the location row shows the place found for the current position.
        TestServer.await(() -> "山东省济南市历下区".equals(place.getText().toString()));
        form.findViewById(R.id.tv_release_next).performClick();
        // Next refuses the place with a dialog message, since the position lies outside the row's
        // scope.
        View message = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前定位位置不在范围内,请在学校区域内提交");
        assertTrue(message != null && message.isShown());
    }

    @Test
    public void personAndDepartmentRowsArePickedFromTheSchool() throws Exception {
        // Person and department rows store names in their value and the picked ids through
        // linkfield.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "督办事项").putExtra("commonList", rows(
                "{\"indexName\":\"经办人\",\"indexType\":\"select\",\"pushfiled\":\"jbr\",\"linkfield\":\"jbrid\",\"defaultValue\":\"用户\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"协办部门\",\"indexType\":\"checkbox\",\"pushfiled\":\"xbbm\",\"linkfield\":\"xbbmdm\",\"formatType\":\",\",\"isShow\":1,\"isEdit\":1}")), 2);
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        // The person row's default "用户" is shown as the logged-in user's name.
        assertEquals("张伟", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_values)).getText().toString());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent personIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        MobileOfficeMRReleaseSelectPersonsActivity persons = Robolectric.buildActivity(MobileOfficeMRReleaseSelectPersonsActivity.class, personIntent).setup().get();
        ListView personList = persons.findViewById(R.id.lv_list);
        TestServer.await(() -> personList.getAdapter() != null);
        // Picking position 1 on the person list sets that screen's result at once, which is then
        // handed to the form by hand.
        personList.performItemClick(null, 1, 1);
        shadowOf(form).receiveResult(personIntent, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent departIntent = shadowOf(form).getNextStartedActivityForResult().intent;
        MobileOfficeSelectActivity departs = Robolectric.buildActivity(MobileOfficeSelectActivity.class, departIntent).setup().get();
        ListView departList = departs.findViewById(R.id.lv_list);
        TestServer.await(() -> departList.getAdapter() != null);
        // The department list offers three departments.
        assertEquals(3, departList.getAdapter().getCount());
        departList.performItemClick(null, 0, 0);
        departList.performItemClick(null, 1, 1);
        // In the checkbox row, several departments are chosen and then confirmed with tv_right.
        departs.findViewById(R.id.tv_right).performClick();
        shadowOf(form).receiveResult(departIntent, shadowOf(departs).getResultCode(), shadowOf(departs).getResultIntent());
        ReleaseBean person = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData().get(0);
        ReleaseBean depart = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData().get(1);
        // The person row keeps the picked name and, as mdefaultValueId, the id T1003.
        assertEquals("王芳/T1003", person.getDefaultValue() + "/" + person.getMdefaultValueId());
        // Two departments give names joined by commas and ids each followed by a comma, so the id
        // list ends in a comma.
        assertEquals("校长办公室,教务处/D01,D02,", depart.getDefaultValue() + "/" + depart.getMdefaultValueId());
    }

    /** Picks 王小明 in the student row (row 0) and waits for its look-up to fill the class. */
    private static List<ReleaseBean> pickStudent(MobileOfficeNewMRReleasePersonInfoActivity form) throws Exception {
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectStudentListActivity.class.getName(), picker.getComponent().getClassName());
        // The picker receives the row's sendurl under "sendUrl".
        assertEquals("oa/getStudentInfoByXh*xs", picker.getStringExtra("sendUrl"));
        ValueBean student = new ValueBean();
        student.setKey("王小明");
        // The student's key is the shown name and its value is the number the look-up is asked
        // about.
        student.setValue("2024010101");
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("content", "王小明")
                .putExtra("selectList", new ArrayList<>(Collections.singletonList(student))));
        // The adapter's own list is returned, so reads made after the wait see the rows the
        // look-up has filled.
        List<ReleaseBean> rows = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData();
        // Row 1, the class row, fills only after the look-up answers.
        TestServer.await(() -> "高一(1)班".equals(rows.get(1).getDefaultValue()));
        return rows;
    }

    @Test
    public void severalRulesOpenTheRuleListAndEachRuleItsText() throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "场馆预约").putExtra("commonList", rows(
                "{\"indexName\":\"场馆\",\"indexType\":\"text\",\"pushfiled\":\"cg\",\"isShow\":1}"))
                .putExtra("rule", "[{\"fc_name\":\"使用须知\",\"fc_content\":\"须知正文\"},{\"fc_name\":\"安全规定\",\"fc_content\":\"安全正文\"}]"), 1);
        TextView agreement = form.findViewById(R.id.tv_xieyi);
        // With several rules, the label shows a general title instead of any rule's name.
        assertEquals("《发布流程规范》", agreement.getText().toString());
        agreement.performClick();
        // The rule list is started without a result.
        MobileOfficeRuleListActivity rules = Robolectric.buildActivity(MobileOfficeRuleListActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        ((ListView) rules.findViewById(R.id.lv_list)).performItemClick(null, 1, 1);
        Intent web = shadowOf(rules).getNextStartedActivity();
        // The web screen gets that rule's name as title and its content as data.
        assertEquals("安全规定/安全正文", web.getStringExtra("title") + "/" + web.getStringExtra("data"));
    }

    @Test
    public void leaveDaysMoveTheEndDate() throws Exception {
        // The days row's dayJssj makes it move the end row.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("title", "出差申请").putExtra("commonList", rows(
                "{\"indexName\":\"开始日期\",\"indexType\":\"date\",\"pushfiled\":\"kssj\",\"defaultValue\":\"2030-01-01\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"出差天数\",\"indexType\":\"number\",\"pushfiled\":\"ccts\",\"dayJssj\":\"1\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"结束日期\",\"indexType\":\"date\",\"pushfiled\":\"jssj\",\"isShow\":1,\"isEdit\":1}")), 3);
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        ((EditText) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.et_values)).setText("3");
        // The end row is updated after the typed text is handled, so the test waits for it.
        TestServer.await(() -> "2030-01-03".equals(((TextView) list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_values)).getText().toString()));
    }

    @Test
    public void formWithoutATitleMovesTheEndByWholeDaysAndSendsAnEmptyEmail() throws Exception {
        // No title is given, and the days row is a double.
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent().putExtra("commonList", rows(
                "{\"indexName\":\"开始日期\",\"indexType\":\"date\",\"pushfiled\":\"kssj\",\"defaultValue\":\"2030-01-01\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"出差天数\",\"indexType\":\"double\",\"pushfiled\":\"ccts\",\"defaultValue\":\"1.5\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"结束日期\",\"indexType\":\"date\",\"pushfiled\":\"jssj\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"邮箱\",\"indexType\":\"text\",\"pushfiled\":\"yx\",\"defaultValue\":\"#@\",\"isShow\":1,\"isEdit\":1}")), 4);
        // Without a title the form shows 请填写详细信息.
        assertEquals("请填写详细信息", ((TextView) form.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A date row takes only the day from the picker; the hour of 0 does not appear in the sent
        // value.
        pickInCalendar(3, 0);
        List<ReleaseBean> rows = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData();
        assertEquals("2030-01-04", rows.get(2).getDefaultValue());   // 1.5 days end one day on
        // Next goes to the confirm dialog, because every row is filled.
        form.findViewById(R.id.tv_release_next).performClick();
        awaitConfirmDialog();
        confirm();
        // The email row's "#@" default is sent empty, as yx^^.
        assertEquals("kssj^^2030-01-03=-=ccts^^1.5=-=jssj^^2030-01-04=-=yx^^",
                shadowOf(form).getNextStartedActivityForResult().intent.getStringExtra("oi_strs"));
    }

    @Test
    public void editFormTakesADateOnlyStartHalfADayAnEmptyEmailAnEmptyOptionListAndClearedRows() throws Exception {
        // Eight rows test the edit screen's handling of partial values, an associated select, and
        // cleared rows.
        MobileOfficeDetailEditActivity edit = Robolectric.buildActivity(MobileOfficeDetailEditActivity.class, new Intent().putExtra("rlist", rows(
                "{\"indexName\":\"开始时间\",\"indexType\":\"dateTime\",\"pushfiled\":\"kssj\",\"defaultValue\":\"2030-01-02\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"天数\",\"indexType\":\"double\",\"pushfiled\":\"qjts\",\"defaultValue\":\"0.5\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"结束时间\",\"indexType\":\"dateTime\",\"pushfiled\":\"jssj\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"邮箱\",\"indexType\":\"text\",\"pushfiled\":\"yx\",\"defaultValue\":\"#@\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"份数\",\"indexType\":\"number\",\"pushfiled\":\"fs\",\"defaultValue\":\"5\",\"range\":\"5\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"数量\",\"indexType\":\"number\",\"pushfiled\":\"sl\",\"linkfield\":\"slid\",\"defaultValue\":\"3\",\"mdefaultValueId\":\"7\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"校区\",\"indexType\":\"select\",\"pushfiled\":\"xq\",\"associatefiled\":\"ld\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"楼栋\",\"indexType\":\"select\",\"pushfiled\":\"ld\",\"defaultValue\":\"一号楼\",\"isShow\":1,\"isEdit\":1}"))
                .putExtra("oi_id", "OA1004").putExtra("fi_id", "203").putExtra("ni_id", "2032").putExtra("title", "会议室申请")).setup().get();
        RecyclerView list = edit.findViewById(R.id.lv_release_list);
        List<ReleaseBean> data = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();   // a dateTime value without its time
        // Start becomes day 3 at 09:00.
        pickInCalendar(3, 9);
        // 09:00 plus half of a 480-minute day, 240 minutes, gives 13:00.
        assertEquals("2030-01-03 13:00", data.get(2).getDefaultValue());   // half of a 480-minute day
        // Lets the rows rebind before the next click on the list.
        shadowOf(Looper.getMainLooper()).idle();
        // Row 6 is the campus row, whose associatefiled ld points at the building row.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        Intent select = shadowOf(edit).getNextStartedActivityForResult().intent;
        ValueBean campus = new ValueBean();
        campus.setKey("东校区");
        campus.setValue("1");
        // The data is an empty array, so the associated building row is left with no choice.
        campus.setData("[]");   // a campus without buildings
        shadowOf(edit).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("content", "东校区")
                .putExtra("selectList", new ArrayList<>(Collections.singletonList(campus))));
        // Choosing the campus empties row 7, the building, which had the default 一号楼.
        assertEquals("", data.get(7).getDefaultValue());
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 4 and 5 are emptied with their clear buttons.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.iv_clear).performClick();
        list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.iv_clear).performClick();
        // Next goes through although fs is empty and its range is 5.
        edit.findViewById(R.id.tv_release_next).performClick();
        // Rows that were cleared or emptied are sent as field^^ with no value; sl is sent empty
        // although it had an id.
        assertEquals("kssj^^2030-01-03 09:00=-=qjts^^0.5=-=jssj^^2030-01-03 13:00=-=yx^^=-=fs^^=-=sl^^=-=xq^^东校区=-=ld^^",
                shadowOf(edit).getNextStartedActivityForResult().intent.getStringExtra("oi_strs"));
    }

    @Test
    public void aNumberRowScrolledIntoTheDaysRowsViewMovesNoDate() throws Exception {
        // Two leading rows, twenty text rows, and three trailing rows give 25 rows in all.
        ArrayList<ReleaseBean> rows = rows(
                "{\"indexName\":\"开始日期\",\"indexType\":\"date\",\"pushfiled\":\"kssj\",\"defaultValue\":\"2030-01-01\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"出差天数\",\"indexType\":\"number\",\"pushfiled\":\"ccts\",\"isShow\":1,\"isEdit\":1}");
        for (int i = 0; i < 20; i++) {
            rows.addAll(rows("{\"indexName\":\"事项" + i + "\",\"indexType\":\"text\",\"pushfiled\":\"sx" + i + "\",\"isShow\":1}"));
        }
        rows.addAll(rows("{\"indexName\":\"日期\",\"indexType\":\"date\",\"pushfiled\":\"rq\",\"defaultValue\":\"2030-02-01\",\"isShow\":1}",
                "{\"indexName\":\"人数\",\"indexType\":\"number\",\"pushfiled\":\"rs\",\"isShow\":1,\"isEdit\":1}",
                "{\"indexName\":\"备注\",\"indexType\":\"text\",\"pushfiled\":\"bz\",\"isShow\":1}"));
        // Built directly rather than through openForm, because 25 rows cannot all be laid out at
        // once.
        MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(MobileOfficeNewMRReleasePersonInfoActivity.class,
                new Intent().putExtra("title", "出差申请").putExtra("commonList", rows)).setup().get();
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        TestServer.await(() -> list.getAdapter().getItemCount() == 25 && list.getChildCount() > 0);
        // Position 23 is 人数; scrolling stops as soon as its holder exists.
        while (list.findViewHolderForAdapterPosition(23) == null) {   // 出差天数 scrolls out, 人数 takes its holder
            list.scrollBy(0, 200);
        }
        ((EditText) list.findViewHolderForAdapterPosition(23).itemView.findViewById(R.id.et_values)).setText("3");
        List<ReleaseBean> data = ((MobileOfficeNewReleaseAdapter) list.getAdapter()).getData();
        // The typed 3 lands in 人数's own row, and the 备注 row after it stays empty.
        assertEquals("3/", data.get(23).getDefaultValue() + "/" + data.get(24).getDefaultValue());
    }

    /**
     * Parses each JSON string into a ReleaseBean through JsonUtils, in order. An ArrayList is
     * returned so it can be put in an intent as a Serializable extra.
     */
    private static ArrayList<ReleaseBean> rows(String... json) {
        ArrayList<ReleaseBean> rows = new ArrayList<>();
        for (String row : json) {
            rows.add(JsonUtils.fromJson(row, ReleaseBean.class));
        }
        return rows;
    }
}
