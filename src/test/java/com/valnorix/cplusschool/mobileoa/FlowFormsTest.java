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
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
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
}
