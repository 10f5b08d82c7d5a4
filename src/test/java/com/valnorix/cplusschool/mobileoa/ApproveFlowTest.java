/*
 * Robolectric tests for the approval screen MobileOfficeAgreedActivity and the screens it chains
 * to: upload, preview, node and person pickers, document group selection, the files list and the
 * flow monitor. open() builds the screen's intent from the live flow record on the server. reply()
 * and answer() stand in for the user on screens started for a result and on alert dialogs.
 * documentAt() puts document flow OI001 at a chosen node. Each test acts on the screen and then
 * reads the server's flow record: oi_state, node_id, approvers and the last history step. The
 * ApiEndpoints switches are static, so setUp sets them before every test and some tests turn one
 * on.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;
import com.valnorix.cplusschool.widget.FlowLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApproveFlowTest {

    /**
     * Its data JSON is read and edited directly. server.find returns the live record, so edits
     * show up in the next request.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test starts as this account. Some tests log in again as another account before
        // opening a screen, and open() does not use the returned intent, so the screens follow the
        // last login.
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
        // screens opened here without the flow detail find the switches as at launch (the detail and the forms set them from getButton)
        ApiEndpoints.docSync = ApiEndpoints.nextNodeCheck = ApiEndpoints.personSelect = false;
    }

    /** The approval screen as the detail page opens it for a flow at its current node. */
    private MobileOfficeAgreedActivity open(String oiId, String... extras) {
        // ni_id and node_id are both read from the flow's node_id field, one as a string and one
        // as a long. fjcount is the number of attachments whose oi_id matches this flow.
        JsonObject flow = server.find("flows", "oi_id", oiId);
        Intent intent = new Intent()
                .putExtra("oi_id", oiId)
                .putExtra("fi_id", flow.get("fi_id").getAsString())
                .putExtra("ni_id", flow.get("node_id").getAsString())
                .putExtra("node_id", flow.get("node_id").getAsLong())
                .putExtra("title", flow.get("fi_name").getAsString())
                .putExtra("fjcount", count(server.data.getAsJsonArray("oaAttachments"), oiId))
                .putExtra("issendsms", 1);
        // The extras are read as key and value pairs. An odd count would overrun the array on the
        // last key. A key already set above is overwritten.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(MobileOfficeAgreedActivity.class, intent).setup().get();
    }

    private static int count(JsonArray attachments, String oiId) {
        int count = 0;
        for (int i = 0; i < attachments.size(); i++) {
            // Adds 1 for each attachment with a matching oi_id. An attachment without oi_id would
            // make get() return null and throw.
            count += attachments.get(i).getAsJsonObject().get("oi_id").getAsString().equals(oiId) ? 1 : 0;
        }
        return count;
    }

    private static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static void opinion(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_agreed_content)).setText(text);
    }

    /** Answers the screen's last started activity (one it waits a result from). */
    private static Intent reply(Activity activity, Intent data) {
        // Takes and removes the pending started-for-result intent and delivers RESULT_OK with data
        // to the screen's result handling. The started intent is returned so the test can check
        // its target.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    private static void answer(boolean positive) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(positive ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs the work the button click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Puts OI001 (公文审批) before zhangwei at node 102 or 103, with 李强 having handled 102. */
    private JsonObject documentAt(int node) {
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        flow.addProperty("node_id", node);
        // The first approver becomes T1001, the account logged in by setUp.
        flow.getAsJsonArray("approvers").set(0, new com.google.gson.JsonPrimitive("T1001"));
        JsonObject step = new JsonObject();
        step.addProperty("ni_id", 102);
        step.addProperty("yhbh", "T1004");
        step.addProperty("oh_state", 2);
        step.addProperty("oh_descrite", "");
        step.addProperty("create_time", "2024-09-09 09:00:00");
        // The handled step for node 102 is built in both cases but is appended only at node 103.
        // At node 102 the history stays unchanged.
        if (node == 103) {
            flow.getAsJsonArray("history").add(step);
        }
        return flow;
    }

    private static JsonObject lastStep(JsonObject flow) {
        JsonArray history = flow.getAsJsonArray("history");
        // Throws on an empty history. The tests call it only after an action has added a step.
        return history.get(history.size() - 1).getAsJsonObject();
    }

    @Test
    public void agreeingAfterTheStepWentToAnotherApproverShowsTheNoDataView() throws Exception {
        MobileOfficeAgreedActivity agreed = open("OA1004");
        // Waits for the loading dialog to close as well as the button to appear, so the approver
        // change below happens after the screen has loaded.
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, agreed.findViewById(R.id.rl_nodata).getVisibility());
        // Moving the step to another approver after loading makes the submit answer come back with
        // the no-data view. The screen stays open.
        server.find("flows", "oi_id", "OA1004").getAsJsonArray("approvers").set(0, new com.google.gson.JsonPrimitive("T1003"));
        opinion(agreed, "同意");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(() -> agreed.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        assertFalse(agreed.isFinishing());
    }

    @Test
    public void approvingWithAnOpinionFinishesTheFlowAtItsLastNode() throws Exception {
        MobileOfficeAgreedActivity agreed = open("OA1004");
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        assertEquals("批准", button(agreed, R.id.btn_agree).getText().toString());
        // The server decides the buttons: this flow's agree button reads 批准, and there is no
        // disagree button.
        assertEquals(View.GONE, button(agreed, R.id.btn_disagree).getVisibility());
        // zhangwei manages the flow: the monitor opens with its oi_id
        agreed.findViewById(R.id.tv_jiankong).performClick();
        // This account manages the flow, so the monitor link starts a screen with the flow's
        // oi_id.
        assertEquals("OA1004", shadowOf(agreed).getNextStartedActivity().getStringExtra("oi_id"));
        opinion(agreed, "同意使用报告厅");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(agreed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agreed).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OA1004");
        // At the last node, approving leaves oi_state 3 and no approvers. The opinion and the
        // approving account's T1001 end up in the last history step.
        assertEquals(3, flow.get("oi_state").getAsInt());
        assertEquals(0, flow.getAsJsonArray("approvers").size());
        assertEquals("同意使用报告厅", lastStep(flow).get("oh_descrite").getAsString());
        assertEquals("T1001", lastStep(flow).get("yhbh").getAsString());
    }

    @Test
    public void buttonsComeFromTheServerAndAgreeingNeedsAnOpinionAndTheRequiredFile() throws Exception {
        MobileOfficeAgreedActivity stranger = open("OA1003");   // not awaiting zhangwei
        TestServer.await(() -> stranger.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE);
        // For an account that is not an approver, the buttons stay hidden behind the no-data view.
        assertEquals(View.GONE, button(stranger, R.id.btn_agree).getVisibility());

        TestServer.login(RuntimeEnvironment.getApplication(), "liuyang");
        MobileOfficeAgreedActivity agreed = open("OA1003");
        FlowLayout replies = agreed.findViewById(R.id.fl_kuaihui);
        // For the approver, the upload area and three quick replies load with the screen.
        TestServer.await(() -> agreed.findViewById(R.id.ll_upload_file).getVisibility() == View.VISIBLE && replies.getChildCount() == 3);
        for (int id : new int[]{R.id.btn_agree, R.id.btn_disagree, R.id.btn_go_back, R.id.btn_reject}) {
            assertEquals(View.VISIBLE, button(agreed, id).getVisibility());
        }
        button(agreed, R.id.btn_agree).performClick();
        // With no opinion, agreeing only shows a toast.
        assertEquals("请填写审批意见", ShadowToast.getTextOfLatestToast());
        opinion(agreed, "草稿");
        replies.getChildAt(1).performClick();
        // A quick reply replaces the typed draft rather than being appended to it.
        assertEquals("已阅，请按规定办理", ((EditText) agreed.findViewById(R.id.et_agreed_content)).getText().toString());
        agreed.findViewById(R.id.switch_button).performClick();
        assertEquals("短信通知已关闭", ((TextView) agreed.findViewById(R.id.tv_msg_state)).getText().toString());
        button(agreed, R.id.btn_agree).performClick();
        // The opinion check runs first, then the required-file check. With an opinion but no file,
        // the screen shows a toast, starts nothing and stays open.
        assertEquals("请上传附件!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(agreed).getNextStartedActivity());
        assertFalse(agreed.isFinishing());
    }

    @Test
    public void anUploadedFileGoesWithTheApprovalToTheFlowsAttachments() throws Exception {
        TestServer.login(RuntimeEnvironment.getApplication(), "liuyang");
        MobileOfficeAgreedActivity agreed = open("OA1003");
        TestServer.await(() -> agreed.findViewById(R.id.ll_upload_file).getVisibility() == View.VISIBLE);
        button(agreed, R.id.btn_upload_file).performClick();
        Intent toUpload = shadowOf(agreed).getNextStartedActivityForResult().intent;
        MobileOfficeUploadFilesActivity upload = Robolectric.buildActivity(MobileOfficeUploadFilesActivity.class, toUpload).setup().get();
        // The upload screen starts its own picker for a result. Answering it with a registered
        // content uri lets the upload run and the screen finish.
        shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(file("contract.pdf", "%PDF-1.4")));
        TestServer.await(upload::isFinishing);
        // The upload's result is passed on to the approval screen, which then starts a preview
        // screen for a result.
        shadowOf(agreed).receiveResult(toUpload, shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
        Intent preview = shadowOf(agreed).getNextStartedActivityForResult().intent;
        // The preview's answer copies the uploadFileList it was given into previewFileList.
        shadowOf(agreed).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("previewFileList",
                new java.util.ArrayList<>((List<?>) preview.getSerializableExtra("uploadFileList"))));   // the preview keeps it
        // The button label counts the files now attached.
        assertEquals("查看附件(1)", button(agreed, R.id.btn_upload_list).getText().toString());
        opinion(agreed, "同意盖章");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(agreed::isFinishing);
        assertEquals(3, server.find("flows", "oi_id", "OA1003").get("oi_state").getAsInt());
        JsonObject attachment = server.find("oaAttachments", "na_name", "contract.pdf");
        assertEquals("OA1003", attachment.get("oi_id").getAsString());
        // The file is stored as an attachment of OA1003 with scyh H1002.
        assertEquals("H1002", attachment.get("scyh").getAsString());

        // it opens from the flow's attachment list
        MobileOfficeFilesListActivity list = Robolectric.buildActivity(MobileOfficeFilesListActivity.class, new Intent().putExtra("oi_id", "OA1003")).setup().get();
        RecyclerView rows = list.findViewById(R.id.rlv_list);
        // Two rows: the flow's attachment that already existed and the one just uploaded.
        TestServer.await(() -> rows.getAdapter().getItemCount() == 2);
        // A spec of 0 is UNSPECIFIED for both sides, and layout then binds the rows so the holder
        // at position 1 exists.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        String opened = shadowOf(list).getNextStartedActivity().getDataString();
        // The started intent's data is a URL, and reading it returns the bytes that were uploaded.
        assertEquals("%PDF-1.4", new String(new java.net.URL(opened).openStream().readAllBytes(), "UTF-8"));
    }

    @Test
    public void disagreeingPassesTheFlowToTheNextNodesDefaultApprovers() throws Exception {
        documentAt(102);
        MobileOfficeAgreedActivity agreed = open("OI001");
        TestServer.await(() -> button(agreed, R.id.btn_disagree).getVisibility() == View.VISIBLE);
        opinion(agreed, "格式需调整");
        button(agreed, R.id.btn_disagree).performClick();
        TestServer.await(agreed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agreed).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        // Disagreeing at node 102 still moves the flow to node 103, whose default approver T1003
        // takes it. The last step has oh_state 3.
        assertEquals(103, flow.get("node_id").getAsInt());
        assertEquals("T1003", flow.getAsJsonArray("approvers").get(0).getAsString());
        assertEquals(3, lastStep(flow).get("oh_state").getAsInt());
    }

    /** Node 103 without default approvers: agreeing at 102 needs the approvers picked. */
    private MobileOfficeAgreedActivity agreeWhereApproversArePicked(String... extras) throws Exception {
        documentAt(102);
        // Edits index 2 of flow definition 101's nodes before the screen opens.
        server.find("flowDefs", "fi_id", "101").getAsJsonArray("nodes").get(2).getAsJsonObject().addProperty("sfmrtj", 0);
        MobileOfficeAgreedActivity agreed = open("OI001", extras);
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        opinion(agreed, "请校长审批");
        button(agreed, R.id.btn_agree).performClick();
        // peek leaves the intent in place so the calling test can take it with
        // getNextStartedActivityForResult.
        TestServer.await(() -> shadowOf(agreed).peekNextStartedActivityForResult() != null);
        return agreed;
    }

    @Test
    public void agreeingGoesThroughTheNextNodeAndApproverPickers() throws Exception {
        MobileOfficeAgreedActivity agreed = agreeWhereApproversArePicked();
        Intent toNodes = shadowOf(agreed).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectedNoteListActivity.class.getName(), toNodes.getComponent().getClassName());
        MobileOfficeSelectedNoteListActivity nodes = Robolectric.buildActivity(MobileOfficeSelectedNoteListActivity.class, toNodes).setup().get();
        android.widget.ListView list = nodes.findViewById(R.id.lv_mobile_office_note_list);
        TestServer.await(() -> list.getAdapter() != null);
        // The node list's first item is picked, and that pick starts the person picker.
        list.performItemClick(null, 0, 0);   // 校长审批
        Intent toPeople = reply(nodes, new Intent().putExtra("selectPerson", "T1003"));
        assertEquals(MobileOfficeSelectedDepartListActivity.class.getName(), toPeople.getComponent().getClassName());
        TestServer.await(nodes::isFinishing);
        // The node list's result is passed on to the approval screen, which then submits and sets
        // RESULT_OK.
        shadowOf(agreed).receiveResult(toNodes, shadowOf(nodes).getResultCode(), shadowOf(nodes).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(agreed).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        assertEquals(103, flow.get("node_id").getAsInt());
        // The flow reaches node 103, and the opinion typed on the approval screen is the one
        // recorded.
        assertEquals("请校长审批", lastStep(flow).get("oh_descrite").getAsString());
    }

    @Test
    public void withSubmitContentTheServerNamesTheNodeAndThePeoplePickerOpens() throws Exception {
        ApiEndpoints.nextNodeCheck = true;
        // With nextNodeCheck on and oi_strs given, the server names the next node. The person
        // picker then opens directly with node_id "103" and no node list.
        MobileOfficeAgreedActivity agreed = agreeWhereApproversArePicked("oi_strs", "bt^^关于期末考试安排的通知");
        Intent picker = reply(agreed, new Intent().putExtra("selectPerson", "T1003,T1004"));
        assertEquals(MobileOfficeSelectedDepartListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("103", picker.getStringExtra("node_id"));
        TestServer.await(agreed::isFinishing);
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        assertEquals(2, flow.getAsJsonArray("approvers").size());
        // The stored strs must match this pattern: wjbt^^ and the title, then =-= and any text,
        // then =-=bt^^ and the title.
        assertTrue(flow.get("strs").getAsString().matches("wjbt\\^\\^关于期末考试安排的通知=-=.*=-=bt\\^\\^关于期末考试安排的通知"));
    }

    @Test
    public void withoutFormContentTheSubmitContent404OpensTheNodeList() throws Exception {
        ApiEndpoints.nextNodeCheck = true;
        MobileOfficeAgreedActivity agreed = agreeWhereApproversArePicked();
        Intent toNodes = shadowOf(agreed).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectedNoteListActivity.class.getName(), toNodes.getComponent().getClassName());
        // Without oi_strs the screen falls back to the node list and passes the opinion as its
        // content.
        assertEquals("请校长审批", toNodes.getStringExtra("content"));
    }

    @Test
    public void goingBackReturnsTheFlowToWhoHandledThePickedNode() throws Exception {
        documentAt(103);
        MobileOfficeAgreedActivity agreed = open("OI001");
        TestServer.await(() -> button(agreed, R.id.btn_go_back).getVisibility() == View.VISIBLE);
        opinion(agreed, "请部门重新审核");
        button(agreed, R.id.btn_go_back).performClick();
        // The picker opened for going back has type 4. It answers node 102 with ni_xh 2.
        Intent toNodes = reply(agreed, new Intent().putExtra("node_id", "102").putExtra("ni_xh", "2"));
        assertEquals(4, toNodes.getIntExtra("type", 0));
        TestServer.await(agreed::isFinishing);
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        assertEquals(102, flow.get("node_id").getAsInt());
        // The flow returns to node 102 and to T1004, who handled that node in the history. The
        // last step has oh_state 4.
        assertEquals("T1004", flow.getAsJsonArray("approvers").get(0).getAsString());
        assertEquals(4, lastStep(flow).get("oh_state").getAsInt());
    }

    @Test
    public void rejectingHandsTheFlowBackToItsInitiator() throws Exception {
        MobileOfficeAgreedActivity agreed = open("OA1004");
        TestServer.await(() -> button(agreed, R.id.btn_reject).getVisibility() == View.VISIBLE);
        assertEquals("驳回申请", button(agreed, R.id.btn_reject).getText().toString());
        opinion(agreed, "时间冲突");
        button(agreed, R.id.btn_reject).performClick();
        TestServer.await(agreed::isFinishing);
        JsonObject flow = server.find("flows", "oi_id", "OA1004");
        // Rejecting sets oi_state 4 and node 2031, gives the flow to H1002, and records oh_state
        // 5.
        assertEquals(4, flow.get("oi_state").getAsInt());
        assertEquals(2031, flow.get("node_id").getAsInt());
        assertEquals("H1002", flow.getAsJsonArray("approvers").get(0).getAsString());
        assertEquals(5, lastStep(flow).get("oh_state").getAsInt());

        // the flow monitor shows the rejection and who has the flow now
        MobileOfficeJianKongActivity monitor = Robolectric.buildActivity(MobileOfficeJianKongActivity.class,
                new Intent().putExtra("oi_id", "OA1004")).setup().get();
        // The monitor lists the steps as rows. Row 3 shows the rejection with its opinion, and row
        // 4 shows who holds the flow now.
        android.widget.LinearLayout rows = monitor.findViewById(R.id.ll_list);
        TestServer.await(() -> rows.getChildCount() == 5);
        assertEquals("驳回", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_state)).getText().toString());
        assertEquals("时间冲突", ((TextView) rows.getChildAt(3).findViewById(R.id.tv_value)).getText().toString());
        assertEquals("刘洋", ((TextView) rows.getChildAt(4).findViewById(R.id.tv_pname)).getText().toString());
    }

    @Test
    public void aFlowApprovedMeanwhileIsNotApprovedTwice() throws Exception {
        MobileOfficeAgreedActivity agreed = open("OA1004");
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        // The flow is completed on the server after the screen has loaded, so the submit answer is
        // a toast and the screen stays open.
        server.find("flows", "oi_id", "OA1004").addProperty("oi_state", 3);
        opinion(agreed, "同意");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(() -> "该流程已审批完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(agreed.isFinishing());
    }

    @Test
    public void withoutSyncTheDocumentPromptAsksForTheGroupsBeforeSubmitting() throws Exception {
        documentAt(103);
        // docSync is off from setUp. The tsmess extra gives the prompt this screen shows before
        // submitting.
        MobileOfficeAgreedActivity agreed = open("OI001", "tsmess", "是否同步公文？");
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        opinion(agreed, "同意发文");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // While the prompt is up, oi_state is still 2, so nothing is submitted until the prompt is
        // answered.
        assertEquals(2, server.find("flows", "oi_id", "OI001").get("oi_state").getAsInt());
        answer(true);
        // Saying yes opens the group picker. Its answer G01 lets the submit go ahead, and oi_state
        // becomes 3.
        Intent groups = reply(agreed, new Intent().putExtra("selectedGroups", "G01"));
        assertEquals(MobileOfficeDocementSelectListActivity.class.getName(), groups.getComponent().getClassName());
        TestServer.await(agreed::isFinishing);
        assertEquals(3, server.find("flows", "oi_id", "OI001").get("oi_state").getAsInt());
    }

    @Test
    public void theLastApprovalOfADocumentFromItsDetailSyncsItWithTheRedHeaderChoice() throws Exception {
        documentAt(103);
        JsonObject flow = server.find("flows", "oi_id", "OI001");
        MobileOfficeDetailActivity detail = Robolectric.buildActivity(MobileOfficeDetailActivity.class, new Intent().putExtra("type", 2)
                .putExtra("sp_state", 1).putExtra("oi_state", 2).putExtra("oi_id", "OI001").putExtra("fi_id", "101")
                .putExtra("fi_name", flow.get("fi_name").getAsString())).setup().get();
        TestServer.await(() -> ApiEndpoints.docSync);   // its 发文单位 (1003) turns the sync on
        detail.findViewById(R.id.tv_approve).performClick();
        // The detail screen's approve link starts the approval screen for a result, with the
        // switches the detail set.
        MobileOfficeAgreedActivity agreed = Robolectric.buildActivity(MobileOfficeAgreedActivity.class,
                shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        opinion(agreed, "同意发文");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        // Here the approval is already stored, with oi_state 3, when the prompt appears, unlike
        // the case with sync off above.
        assertEquals(3, flow.get("oi_state").getAsInt());
        assertEquals("是否将公文同步到分组？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());   // the flow's own prompt
        answer(true);
        // The bean carries only na_id, which reaches the sent record as fjid.
        AccessoryBean mainFile = new com.google.gson.Gson().fromJson("{\"na_id\": \"A1\"}", AccessoryBean.class);
        Intent toMainFile = reply(agreed, new Intent().putExtra("fjBean", mainFile).putExtra("syncFileIds", "A2")
                .putExtra("isReadHead", 1).putExtra("selectedGroups", "G01").putExtra("docReadUrl", "upload/red/OI001_A1.pdf")
                .putExtra("fwbhhm", "示例实验〔2025〕1号"));
        // The main-file screen is started with the file types it accepts.
        assertEquals("doc,docx", toMainFile.getStringExtra("mainFileType"));
        TestServer.await(agreed::isFinishing);
        JsonArray sends = server.data.getAsJsonArray("oaDocSends");
        // The newest doc send record carries the red-header flag, the group and the main file's id
        // from the reply.
        JsonObject send = sends.get(sends.size() - 1).getAsJsonObject();
        assertEquals("1", send.get("isReadhead").getAsString());
        assertEquals("G01", send.get("group").getAsString());
        assertEquals("A1", send.get("fjid").getAsString());
    }

    /**
     * The resolver shadow serves these bytes for the uri, so the screens can read it like a picked
     * file. getBytes uses the platform's default charset.
     */
    private static Uri file(String name, String content) {
        Uri uri = Uri.parse("content://files/docs/" + name);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(uri, new ByteArrayInputStream(content.getBytes()));
        return uri;
    }

    @Test
    public void uploadScreenUploadsThePickedFilesOfTheAllowedTypes() throws Exception {
        MobileOfficeUploadFilesActivity upload = Robolectric.buildActivity(MobileOfficeUploadFilesActivity.class,
                new Intent().putExtra("fileTypes", "pdf,doc")).setup().get();
        // The upload screen opens the file picker as soon as it starts, with the allowed types pdf
        // and doc.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("files", file("计划.pdf", "%PDF"));
        // The second file has a type outside the allowed list.
        clip.addItem(new ClipData.Item(file("run.exe", "MZ")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, picked);
        TestServer.await(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        List<UploadFileBean> files = (List<UploadFileBean>) shadowOf(upload).getResultIntent().getSerializableExtra("uploadFileList");
        // Only the pdf remains, so files of other types are dropped before upload.
        assertEquals(1, files.size());
        assertEquals("计划.pdf", files.get(0).getFileName());
        // the address carries the name percent-encoded, and the file downloads from it
        assertEquals("upload/7/%E8%AE%A1%E5%88%92.pdf", files.get(0).getUrl());
        // ServerConfig.fileUrl turns the stored path into a URL the test can download from.
        try (java.io.InputStream in = new java.net.URL(ServerConfig.fileUrl(files.get(0).getUrl())).openStream()) {
            assertEquals("%PDF", new String(in.readAllBytes()));
        }
    }
}
