package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import edu.cn.qlnuCSchool.R;
import java.util.ArrayList;
import java.util.Collections;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FlowFormsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    private static MobileOfficeNewMRReleasePersonInfoActivity openForm(Intent intent, int rows) throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = Robolectric.buildActivity(
                MobileOfficeNewMRReleasePersonInfoActivity.class, intent).setup().get();
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        TestServer.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows);
        return form;
    }

    /** Types text into a text row through the edit screen it opens. */
    private static void editText(MobileOfficeNewMRReleasePersonInfoActivity form, int row, String text) {
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeEditActivity.class.getName(), edit.getComponent().getClassName());
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("content", text));
    }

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

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        withText(dialog.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void newApplicationLoadsAndIsSavedAsAFlowAtItsFirstApprover() throws Exception {
        MobileOfficeNewMRReleasePersonInfoActivity form = openForm(new Intent()
                .putExtra("title", "用印申请").putExtra("fi_id", "202"), 5);
        editText(form, 1, "合同盖章");
        RecyclerView list = form.findViewById(R.id.lv_release_list);
        ((EditText) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.et_values)).setText("3");
        form.findViewById(R.id.tv_release_next).performClick();
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        confirm();
        // the next node needs a chosen handler: the department picker opens for node 2022
        TestServer.await(() -> shadowOf(form).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(MobileOfficeSelectedDepartListActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("2022", picker.getStringExtra("node_id"));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectPerson", "H1002"));
        TestServer.await(form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        JsonObject flow = server.list("flows").get(server.list("flows").size() - 1);
        assertEquals("T1001", flow.get("initiator").getAsString());
        assertEquals(2022, flow.get("node_id").getAsInt());
        assertEquals("H1002", flow.getAsJsonArray("approvers").get(0).getAsString());
        String strs = flow.get("strs").getAsString();
        assertTrue(strs, strs.matches("sqr\\^\\^张伟=-=yysy\\^\\^合同盖章=-=yzlx\\^\\^1=-=yyfs\\^\\^3=-=yyrq\\^\\^\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void fillingInThenApprovingClosesBothScreens() throws Exception {
        ReleaseBean row = JsonUtils.fromJson("{\"indexName\":\"会议主题\",\"indexType\":\"text\",\"pushfiled\":\"hyzt\","
                + "\"defaultValue\":\"\",\"placeholder\":\"请输入会议主题\",\"isMust\":1,\"isShow\":1,\"isEdit\":1}", ReleaseBean.class);
        MobileOfficeDetailEditActivity edit = Robolectric.buildActivity(MobileOfficeDetailEditActivity.class, new Intent()
                .putExtra("rlist", new ArrayList<>(Collections.singletonList(row))).putExtra("oi_id", "OA1004")
                .putExtra("fi_id", "203").putExtra("ni_id", "2032").putExtra("node_id", 2032L)
                .putExtra("title", "会议室申请:二楼报告厅")).setup().get();
        edit.findViewById(R.id.tv_release_next).performClick();
        assertEquals("请输入会议主题", ShadowToast.getTextOfLatestToast());
        RecyclerView list = edit.findViewById(R.id.lv_release_list);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent editor = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("content", "教研会"));
        edit.findViewById(R.id.tv_release_next).performClick();
        Intent approval = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("hyzt^^教研会", approval.getStringExtra("oi_strs"));
        MobileOfficeAgreedActivity agreed = Robolectric.buildActivity(MobileOfficeAgreedActivity.class, approval).setup().get();
        TestServer.await(() -> agreed.findViewById(R.id.btn_agree).getVisibility() == View.VISIBLE);
        ((EditText) agreed.findViewById(R.id.et_agreed_content)).setText("同意");
        agreed.findViewById(R.id.btn_agree).performClick();
        TestServer.await(agreed::isFinishing);
        shadowOf(edit).receiveResult(approval, shadowOf(agreed).getResultCode(), shadowOf(agreed).getResultIntent());
        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OA1004");
        assertEquals(3, flow.get("oi_state").getAsInt());
        assertEquals("hyzt^^教研会", flow.get("strs").getAsString());
    }
}
