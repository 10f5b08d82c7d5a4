/*
 * Robolectric tests for the mobile office flow screens, run against a local server that TestServer
 * starts and logs a user into before each test. Each test launches a detail, share-send,
 * attachment, form-file, extra-table, approval or edit screen with an intent shaped like the ones
 * the lists send. It then waits on TestServer.await until the server's asynchronous replies have
 * been rendered, and checks the shown rows, the intents the screen started, and the records the
 * server stored. Several tests edit records returned by server.find before launching a screen and
 * expect those edits to reach it, so the setup has to come before the launch. The helpers lay out
 * RecyclerViews so view holders exist, and they idle the main looper before clicks.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.activity.ComWebView;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowDetailTest {

    /**
     * Reset for every test by setUp. Tests read it through find and data to check what a screen
     * saved, and edit it to put a flow into a wanted state.
     */
    private StandInServer server;

    /**
     * Every test starts from a fresh server and a session for "zhangwei". A test that needs
     * another user logs in again before launching anything, as the approval test does.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    /**
     * Sets the component on the given intent, overwriting whatever it held, and runs create, start
     * and resume through setup(). An intent taken from getNextStartedActivity can therefore be
     * passed in directly.
     */
    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The id must name a TextView under root; any other view makes the cast fail.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Clicks that follow one another in a test should go through here and not call performClick
     * directly, because this runs the pending main-thread work first.
     */
    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();   // butterknife drops a second click in the same frame
        activity.findViewById(id).performClick();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        return row((RecyclerView) activity.findViewById(R.id.rlv_list), position);
    }

    /**
     * findViewHolderForAdapterPosition returns null until the RecyclerView has laid out its
     * children. Measuring with zero (UNSPECIFIED) specs and laying out into a fixed 1000 by 2000
     * box forces holders to exist for the positions that fit. A position outside that box still
     * gives null.
     */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /**
     * Counts the adapter's data items rather than laid-out views, so it works before any layout.
     * The adapter must already be a BaseQuickAdapter.
     */
    private static int rows(Activity activity) {
        return ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.rlv_list)).getAdapter()).getData().size();
    }

    @Test
    public void shareSendFromTheDetailShowsTheSmsRowAsConfiguredAndStoresThePickedRecipients() throws Exception {
        // A type 2 detail with oi_state 1 and sp_state 1 offers two child buttons. Index 1 is
        // share-send, and it passes the flow title on.
        MobileOfficeDetailActivity detail = detail("OA1004", 2, "oi_state", "1", "sp_state", "1");
        TestServer.await(() -> childButtons(detail).size() == 2);   // 流转过程, 抄送
        tapChild(detail, 1);
        Intent share = shadowOf(detail).getNextStartedActivity();
        assertEquals("会议室申请", share.getStringExtra("title"));
        MobileOfficeShareSendActivity activity = launch(MobileOfficeShareSendActivity.class, share);
        // The SMS row appears only once the share screen's configuration reply has arrived. For
        // this flow it then shows with the switch on.
        TestServer.await(() -> activity.findViewById(R.id.rl_send_msg).getVisibility() == View.VISIBLE);
        assertTrue(activity.switchButton.isChecked());
        tap(activity, R.id.iv_search);
        assertEquals(MobileOfficeShareSendSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity, R.id.tv_addressee);
        // The addressee field starts the user picker for a result, with node_id "0".
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("0", picker.getStringExtra("node_id"));
        UserBean user = new UserBean();
        user.setZgh("T1003");
        user.setXm("王芳");
        SelectUserBean picked = new SelectUserBean();
        // The picker hands back a SelectUserBean whose map holds the chosen UserBean. The screen
        // then shows that user's xm in the addressee field.
        picked.setSelectMap(new LinkedHashMap<>());
        picked.getSelectMap().put("D01_T1003", user);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectMapBean", picked));
        assertEquals("王芳", text(activity.getWindow().getDecorView(), R.id.tv_addressee));

        // A successful submit finishes the screen with a toast. The server's record for OA1004
        // then lists T1003 in its shared array.
        tap(activity, R.id.tv_next);
        TestServer.await(activity::isFinishing);
        assertEquals("抄送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.find("flows", "oi_id", "OA1004").getAsJsonArray("shared").toString().contains("T1003"));
    }

    @Test
    public void shareSendHidesTheSmsRowWithoutConfigAndAsksForRecipients() throws Exception {
        MobileOfficeShareSendActivity activity = launch(MobileOfficeShareSendActivity.class,
                new Intent().putExtra("fi_id", "201").putExtra("oi_id", "OA1001").putExtra("title", "教师请假"));
        // Waits until the most recent dialog is no longer showing, so the screen's load has
        // finished before the row's visibility is checked.
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_send_msg).getVisibility());
        // With no recipient picked, submitting only shows a toast and leaves the screen open.
        tap(activity, R.id.tv_next);
        assertEquals("请选择被抄送人", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void attachmentListLoadsTheFlowsFilesAndOpensOne() throws Exception {
        // With flag 1, the list loads OI001's three files from the server, in server order.
        MobileOfficeFilesListActivity activity = launch(MobileOfficeFilesListActivity.class,
                new Intent().putExtra("flag", 1).putExtra("oi_id", "OI001"));
        TestServer.await(() -> rows(activity) == 3);
        assertEquals("期末考试安排.docx", text(row(activity, 0).itemView, R.id.tv_file_name));
        row(activity, 0).itemView.performClick();
        String opened = shadowOf(activity).getNextStartedActivity().getDataString();
        // An attachment opens as a URL built from OA_BASE_URL plus the file's upload path, which
        // is a different base from the BASE_URL used for form files.
        assertEquals(ServerConfig.OA_BASE_URL + "upload/oa/A1.docx", opened);
        assertTrue(new java.net.URL(opened).openStream().readAllBytes().length > 0);   // the seeded file is served

        // No flag extra, and OA1005 has no files, so the screen shows its no-data view instead of
        // rows.
        MobileOfficeFilesListActivity none = launch(MobileOfficeFilesListActivity.class, new Intent().putExtra("oi_id", "OA1005"));
        TestServer.await(() -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formFilesAndExtraTableShowWhatTheDetailHandsThem() throws Exception {
        // The form-file list opens a file's URL exactly as it was given in the fileList extra,
        // without adding any base.
        FormFileBean file = new FormFileBean();
        file.setFileName("方案.pdf");
        file.setFileUrl("http://127.0.0.1/upload/方案.pdf");
        ArrayList<FormFileBean> files = new ArrayList<>();
        files.add(file);
        MobileOfficeFormFilesListActivity filesActivity = launch(MobileOfficeFormFilesListActivity.class, new Intent().putExtra("fileList", files));
        row(filesActivity, 0).itemView.performClick();
        assertEquals("http://127.0.0.1/upload/方案.pdf", shadowOf(filesActivity).getNextStartedActivity().getDataString());

        // Two extra-table rows are built, both with sfkj 1. The one whose value is an http URL
        // shows a fixed link text instead of the URL and opens CommonWebViewActivity with that
        // URL.
        FlowDetailBean link = new FlowDetailBean();
        link.setColume_name("sy");
        link.setColume_description("说明");
        link.setO_value("http://127.0.0.1/sy.html");
        link.setSfkj(1);
        FlowDetailBean note = new FlowDetailBean();
        note.setColume_name("bz");
        note.setColume_description("备注");
        note.setO_value("很长的说明".repeat(10));
        note.setSfkj(1);
        ArrayList<FlowDetailBean> table = new ArrayList<>();
        table.add(link);
        table.add(note);
        MobileOfficeFjbListActivity tableActivity = launch(MobileOfficeFjbListActivity.class,
                new Intent().putExtra("fjbList", table).putExtra("fjbmc", "参会人员"));
        assertEquals("参会人员", text(tableActivity.getWindow().getDecorView(), R.id.tv_title));
        View value = row(tableActivity, 0).itemView.findViewById(R.id.tv_value);
        assertEquals("点击查看内容", ((TextView) value).getText().toString());
        value.performClick();
        Intent web = shadowOf(tableActivity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/sy.html", web.getStringExtra("url"));

        // The note is fifty characters long, and its row hides tv_value.
        RecyclerView.ViewHolder recycled = row(tableActivity, 1);   // the long note, shown under its label
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.tv_value).getVisibility());
        ((RecyclerView) tableActivity.findViewById(R.id.rlv_list)).getAdapter().bindViewHolder(recycled, 0);   // its view reused for the link
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.tv_value).getVisibility());
    }

    /** Opens the detail of a flow as the lists do: type, oi_id, fi_id, fi_name and the states. */
    private MobileOfficeDetailActivity detail(String oiId, int type, String... states) {
        JsonObject flow = server.find("flows", "oi_id", oiId);
        Intent intent = new Intent().putExtra("type", type).putExtra("oi_id", oiId)
                .putExtra("fi_id", flow.get("fi_id").getAsString()).putExtra("fi_name", flow.get("fi_name").getAsString());
        for (int i = 0; i < states.length; i += 2) {
            intent.putExtra(states[i], Integer.parseInt(states[i + 1]));
        }
        return launch(MobileOfficeDetailActivity.class, intent);
    }

    private static ListView form(Activity activity) {
        return activity.findViewById(R.id.lv_list);
    }

    /** Row i of the form: "label:" and the value shown. */
    private static View formRow(Activity activity, int i) {
        // Builds a new row view for each call by passing a null convertView. It reads straight
        // from the adapter and does not depend on the ListView having been laid out.
        return form(activity).getAdapter().getView(i, null, form(activity));
    }

    /**
     * Clicks the row's value and pops the next started activity. It returns null when the click
     * started nothing.
     */
    private static Intent tapValue(Activity activity, int i) {
        formRow(activity, i).findViewById(R.id.tv_value).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static List<?> childButtons(Activity activity) {
        return ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.rlv_child_btn)).getAdapter()).getData();
    }

    private static void tapChild(Activity activity, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        row((RecyclerView) activity.findViewById(R.id.rlv_child_btn), i).itemView.performClick();
    }

    /**
     * Pops the intent the tap started for a result. If the tap started nothing, reading .intent
     * fails.
     */
    private static Intent tapForResult(Activity activity, int id) {
        tap(activity, id);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertTrue(activity.getPackageManager().resolveActivity(intent, 0) != null);   // declared in the manifest
        return intent;
    }

    @Test
    public void detailShowsTheFormRowsAndOpensPhoneLinksFilesAttachmentsAndTheExtraTable() throws Exception {
        // OI001 opened as type 1 with oi_state 2 shows seven form rows and no button bar.
        MobileOfficeDetailActivity activity = detail("OI001", 1, "oi_state", "2");
        TestServer.await(() -> form(activity).getAdapter() != null && childButtons(activity).size() == 2);
        assertEquals(7, form(activity).getAdapter().getCount());
        assertEquals("文件标题:", text(formRow(activity, 0), R.id.tv_key));
        assertEquals("关于期末考试安排的通知", text(formRow(activity, 0), R.id.tv_value));
        // File names in the form are joined, each followed by ";\n".
        assertEquals("考试安排.docx;\n考场分配表.xlsx;\n", text(formRow(activity, 5), R.id.tv_value));
        assertEquals("点击查看", text(formRow(activity, 6), R.id.tv_value));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_btn).getVisibility());

        // Row 1 is an extra table: it opens with its name in fjbmc and five rows in fjbList.
        Intent table = tapValue(activity, 1);
        assertEquals("会签部门", table.getStringExtra("fjbmc"));
        assertEquals(5, ((List<?>) table.getSerializableExtra("fjbList")).size());
        // The attachments row opens the file list for the same flow, with isEdit false.
        Intent attachments = tapValue(activity, 2);
        assertEquals(MobileOfficeFilesListActivity.class.getName(), attachments.getComponent().getClassName());
        assertEquals("OI001", attachments.getStringExtra("oi_id"));
        assertFalse(attachments.getBooleanExtra("isEdit", false));
        // The phone row dials its number through a tel: URI.
        assertEquals("tel:13800000104", tapValue(activity, 4).getDataString());
        List<FormFileBean> files = (List<FormFileBean>) tapValue(activity, 5).getSerializableExtra("fileList");
        // Form file URLs are prefixed with BASE_URL. Index 1 is the second name in the joined
        // cell.
        assertEquals(ServerConfig.BASE_URL + "upload/oa/A2.xlsx", files.get(1).getFileUrl());
        Intent web = tapValue(activity, 6);
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.example.com/notice.html", web.getStringExtra("url"));
    }

    @Test
    public void modifyWaitsForTheFormAndRecycledRowsShowTheirOwnValue() throws Exception {
        // strs holds "key^^value" fields separated by "=-=". Emptying the ngr value and repeating
        // the title five times gives the flow an empty row and a long row.
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        flow.addProperty("strs", flow.get("strs").getAsString().replace("ngr^^李强", "ngr^^")
                .replace("关于期末考试安排的通知", "关于期末考试安排的通知".repeat(5)));
        // The server has no flow X9 and answers with a message that the screen shows as a toast.
        // Tapping modify afterwards starts nothing, because no form was loaded.
        MobileOfficeDetailActivity unknown = launch(MobileOfficeDetailActivity.class, new Intent().putExtra("type", 2).putExtra("sp_state", 1)
                .putExtra("oi_id", "X9").putExtra("fi_id", "202").putExtra("fi_name", "用印申请"));
        TestServer.await(() -> "流程不存在".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.tv_modify).performClick();   // no form came
        assertNull(shadowOf(unknown).getNextStartedActivityForResult());

        MobileOfficeDetailActivity activity = detail("OI001", 1, "oi_state", "2");
        TestServer.await(() -> form(activity).getAdapter() != null);
        // The long title hides tv_value. Reusing that row's view for row 5 must show tv_value
        // again.
        View longTitle = formRow(activity, 0);
        assertEquals(View.GONE, longTitle.findViewById(R.id.tv_value).getVisibility());
        View files = form(activity).getAdapter().getView(5, longTitle, form(activity));
        assertEquals(View.VISIBLE, files.findViewById(R.id.tv_value).getVisibility());
        // The empty row reuses the phone row's view. It must show "无", and clicking it must not
        // dial the number left over from the phone row.
        View empty = form(activity).getAdapter().getView(3, formRow(activity, 4), form(activity));   // 拟稿人 in the phone's row
        assertEquals("无", text(empty, R.id.tv_value));
        empty.findViewById(R.id.tv_value).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFlowSavedThroughTheFormShowsWhatWasFilledIn() throws Exception {
        // Saves a seal request straight through the server's saveFlowForm endpoint as a
        // form-encoded POST, without any screen. The JSON reply's content field is the new oi_id.
        java.net.HttpURLConnection save = (java.net.HttpURLConnection) new java.net.URL(ServerConfig.BASE_URL + "saveFlowForm").openConnection();
        save.setDoOutput(true);
        save.getOutputStream().write(("in_fi_id=202&in_node_id=2022&in_yhbh=H1002&in_my_yhbh=T1001&strs="
                + java.net.URLEncoder.encode("sqr^^张伟=-=yysy^^毕业证明=-=yzlx^^校章=-=yyfs^^3=-=yyrq^^2024-09-12", "UTF-8")).getBytes());
        String oiId = new org.json.JSONObject(new String(save.getInputStream().readAllBytes(), "UTF-8")).getString("content");
        MobileOfficeDetailActivity activity = detail(oiId, 1, "oi_state", "1");
        TestServer.await(() -> form(activity).getAdapter() != null);
        // The five strs fields give five rows in the order they were sent, so row 1 is yysy and
        // row 3 is yyfs.
        assertEquals(5, form(activity).getAdapter().getCount());
        assertEquals("毕业证明", text(formRow(activity, 1), R.id.tv_value));
        assertEquals("3", text(formRow(activity, 3), R.id.tv_value));
    }

    @Test
    public void aFlowWithoutAFormShowsItsBasicRowsAndAnUnknownOneTheServersMessage() throws Exception {
        // Removing the form definition of fi_id 301 still leaves the detail able to show the
        // flow's basic rows. Row 1 holds the applicant.
        server.find("flowDefs", "fi_id", "301").remove("form");
        MobileOfficeDetailActivity activity = detail("OA2001", 5, "oi_state", "3");
        TestServer.await(() -> form(activity).getAdapter() != null);
        assertEquals("王小明", text(formRow(activity, 1), R.id.tv_value));

        // An unknown flow opened without a type shows the server's toast and hides the child
        // buttons.
        MobileOfficeDetailActivity unknown = launch(MobileOfficeDetailActivity.class, new Intent().putExtra("oi_id", "X9").putExtra("fi_id", "202").putExtra("fi_name", "用印申请"));
        TestServer.await(() -> "流程不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.rlv_child_btn).getVisibility());
    }

    @Test
    public void approvingWithoutEditableRowsOpensTheApprovalScreenAndItsOkReloadsTheList() throws Exception {
        // As liuyang, OA1003 offers approval. Because it has no editable rows, the approve button
        // opens the approval screen with the title and the attachment count.
        TestServer.login(RuntimeEnvironment.getApplication(), "liuyang");
        MobileOfficeDetailActivity activity = detail("OA1003", 2, "oi_state", "2", "sp_state", "1");
        TestServer.await(() -> form(activity).getAdapter() != null);
        assertEquals("去审批", text(activity.getWindow().getDecorView(), R.id.tv_approve));
        Intent approval = tapForResult(activity, R.id.tv_approve);
        assertEquals(MobileOfficeAgreedActivity.class.getName(), approval.getComponent().getClassName());
        assertEquals("用印申请", approval.getStringExtra("title"));
        assertEquals(1, approval.getIntExtra("fjcount", 0));
        // The result is delivered only after the detail has set ApiEndpoints.nextNodeCheck, so the
        // state that steers the form is in place.
        TestServer.await(() -> ApiEndpoints.nextNodeCheck);   // 1005 is not shown, it steers the form
        // An OK from the approval screen makes the detail finish with RESULT_OK, which tells its
        // caller to reload.
        shadowOf(activity).receiveResult(approval, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editableRowsOpenTheFillInForm() throws Exception {
        // OA1004 has one editable row, so the approve button opens the fill-in form with that row.
        // Continuing with the row left empty only shows a toast.
        MobileOfficeDetailActivity activity = detail("OA1004", 2, "oi_state", "1", "sp_state", "1");
        TestServer.await(() -> form(activity).getAdapter() != null);
        Intent fillIn = tapForResult(activity, R.id.tv_approve);
        assertEquals(MobileOfficeDetailEditActivity.class.getName(), fillIn.getComponent().getClassName());
        assertEquals(1, ((List<?>) fillIn.getSerializableExtra("rlist")).size());
        MobileOfficeDetailEditActivity edit = launch(MobileOfficeDetailEditActivity.class, fillIn);
        tap(edit, R.id.tv_release_next);
        assertEquals("请输入会议室", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUncancelledStudentLeaveOpensTheCancellationFormWithItsEditableRow() throws Exception {
        // ApiEndpoints.nextNodeCheck is static and outlives the activity. Opening OA1003 first
        // sets it, and the leave detail must clear it again before its form loads.
        MobileOfficeDetailActivity seal = detail("OA1003", 1, "oi_state", "2");
        TestServer.await(() -> ApiEndpoints.nextNodeCheck);   // 用印申请's 1005
        seal.onBackPressed();
        // A student leave with qj_state 1 offers cancellation. The form opens with qj_state passed
        // through and one editable row in commonList.
        MobileOfficeDetailActivity activity = detail("OA2001", 2, "qj_state", "1");
        TestServer.await(() -> form(activity).getAdapter() != null && !ApiEndpoints.nextNodeCheck);   // the leave offers no 1005
        assertEquals("提交销假申请", text(activity.getWindow().getDecorView(), R.id.tv_approve));
        Intent cancel = tapForResult(activity, R.id.tv_approve);
        assertEquals(MobileOfficeNewMRReleasePersonInfoActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(1, cancel.getIntExtra("qj_state", 0));
        assertEquals(1, ((List<?>) cancel.getSerializableExtra("commonList")).size());
    }

    @Test
    public void aDraftRelaunchesItsFormAndAReturnedMeetingRoomOpensTheMeetingForm() throws Exception {
        // A draft, oi_state 0, turns modify into a relaunch that reopens the release form. That
        // form gets the same oi_id and a five-entry releaseMap.
        MobileOfficeDetailActivity draft = detail("OA1006", 1, "oi_state", "0");
        TestServer.await(() -> form(draft).getAdapter() != null);
        assertEquals("重新发起", text(draft.getWindow().getDecorView(), R.id.tv_modify));
        Intent relaunch = tapForResult(draft, R.id.tv_modify);
        assertEquals(MobileOfficeNewMRReleasePersonInfoActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("OA1006", relaunch.getStringExtra("oi_id"));
        assertEquals(5, ((HashMap<?, ?>) relaunch.getSerializableExtra("releaseMap")).size());

        JsonObject flow = server.find("flows", "oi_id", "OA1004");   // as 驳回 leaves it: at the launch node with its initiator
        flow.addProperty("oi_state", 4);
        flow.addProperty("node_id", 2031);
        flow.getAsJsonArray("approvers").set(0, new JsonPrimitive("H1002"));
        // A returned meeting-room flow opens the meeting form instead, with an empty oi_id.
        MobileOfficeDetailActivity returned = detail("OA1004", 1, "oi_state", "4");
        TestServer.await(() -> returned.findViewById(R.id.tv_modify).getVisibility() == View.VISIBLE);
        Intent modify = tapForResult(returned, R.id.tv_modify);
        assertEquals(MobileOfficeNewMRReleaseActivity.class.getName(), modify.getComponent().getClassName());
        assertEquals("", modify.getStringExtra("oi_id"));
    }

    @Test
    public void childButtonsOpenTheMonitorPageAndShareSend() throws Exception {
        // OI001 as type 2 with sp_state 1 offers the monitor and share-send child buttons.
        MobileOfficeDetailActivity activity = detail("OI001", 2, "oi_state", "2", "sp_state", "1");
        TestServer.await(() -> childButtons(activity).size() == 2);
        View approve = activity.findViewById(R.id.tv_approve);
        View children = activity.findViewById(R.id.rlv_child_btn);
        TestServer.await(() -> children.getWidth() > 0);   // the approve bar and both buttons share the row
        assertTrue(approve.getWidth() > 0 && approve.isShown());
        tapChild(activity, 0);
        // The monitor page starts only after a short delay, so the test waits for it before
        // popping it. It opens ComWebView on BASE_URL plus "monitor/" plus the oi_id.
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent monitor = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComWebView.class.getName(), monitor.getComponent().getClassName());
        assertEquals(ServerConfig.BASE_URL + "monitor/OI001", monitor.getStringExtra("url"));
        tapChild(activity, 1);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(MobileOfficeShareSendActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("OI001", share.getStringExtra("oi_id"));

        // Opened as type 5, the flow offers only one child button.
        MobileOfficeDetailActivity sharedToMe = detail("OI001", 5, "oi_state", "2");   // no share-send on a flow shared to me
        TestServer.await(() -> childButtons(sharedToMe).size() == 1);
    }

    @Test
    public void sendToUnitsPicksTheMainFileAndStoresTheSendWithTheRedHeadChoice() throws Exception {
        // OI002 with oi_state 3 adds a third child button, which asks for a main file and whether
        // to apply the red head.
        MobileOfficeDetailActivity activity = detail("OI002", 1, "oi_state", "3");
        TestServer.await(() -> childButtons(activity).size() == 3);
        tapChild(activity, 2);
        // ProgressDialog is itself an AlertDialog, so the second check keeps a loading dialog from
        // being taken for the prompt.
        TestServer.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        assertEquals("请设置主文件，并选择是否套红", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Idling runs the start that the positive button posted, so the file picker's intent can
        // be read, limited to doc and docx.
        shadowOf(Looper.getMainLooper()).idle();
        Intent mainFile = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("doc,docx", mainFile.getStringExtra("mainFileType"));
        AccessoryBean file = new AccessoryBean();
        file.setNa_id("A4");
        // Returning a file, the synced ids, isReadHead 1 and a group stores the send and finishes
        // the detail. The first stored send keeps the red-head choice and the file id.
        shadowOf(activity).receiveResult(mainFile, Activity.RESULT_OK, new Intent().putExtra("fjBean", file)
                .putExtra("syncFileIds", "A4").putExtra("isReadHead", 1).putExtra("selectedGroups", "G01"));
        TestServer.await(activity::isFinishing);
        JsonObject send = server.data.getAsJsonArray("oaDocSends").get(0).getAsJsonObject();
        assertEquals("1", send.get("isReadhead").getAsString());
        assertEquals("A4", send.get("fjid").getAsString());
    }
}
