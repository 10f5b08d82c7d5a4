package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FlowDetailTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();   // butterknife drops a second click in the same frame
        activity.findViewById(id).performClick();
    }

    private static RecyclerView.ViewHolder row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rlv_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static int rows(Activity activity) {
        return ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.rlv_list)).getAdapter()).getData().size();
    }

    @Test
    public void shareSendShowsTheSmsRowAsConfiguredAndStoresThePickedRecipients() throws Exception {
        MobileOfficeShareSendActivity activity = launch(MobileOfficeShareSendActivity.class,
                new Intent().putExtra("fi_id", "203").putExtra("oi_id", "OA1004").putExtra("title", "会议室申请"));
        TestServer.await(() -> activity.findViewById(R.id.rl_send_msg).getVisibility() == View.VISIBLE);
        assertTrue(activity.switchButton.isChecked());
        tap(activity, R.id.iv_search);
        assertEquals(MobileOfficeShareSendSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity, R.id.tv_addressee);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("0", picker.getStringExtra("node_id"));
        UserBean user = new UserBean();
        user.setZgh("T1003");
        user.setXm("王芳");
        SelectUserBean picked = new SelectUserBean();
        picked.setSelectMap(new LinkedHashMap<>());
        picked.getSelectMap().put("D01_T1003", user);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selectMapBean", picked));
        assertEquals("王芳", text(activity.getWindow().getDecorView(), R.id.tv_addressee));

        tap(activity, R.id.tv_next);
        TestServer.await(activity::isFinishing);
        assertEquals("抄送成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.find("flows", "oi_id", "OA1004").getAsJsonArray("shared").toString().contains("T1003"));
    }

    @Test
    public void shareSendHidesTheSmsRowWithoutConfigAndAsksForRecipients() throws Exception {
        MobileOfficeShareSendActivity activity = launch(MobileOfficeShareSendActivity.class,
                new Intent().putExtra("fi_id", "201").putExtra("oi_id", "OA1001").putExtra("title", "教师请假"));
        TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_send_msg).getVisibility());
        tap(activity, R.id.tv_next);
        assertEquals("请选择被抄送人", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void attachmentListLoadsTheFlowsFilesAndOpensOne() throws Exception {
        MobileOfficeFilesListActivity activity = launch(MobileOfficeFilesListActivity.class,
                new Intent().putExtra("flag", 1).putExtra("oi_id", "OI001"));
        TestServer.await(() -> rows(activity) == 3);
        assertEquals("期末考试安排.docx", text(row(activity, 0).itemView, R.id.tv_file_name));
        row(activity, 0).itemView.performClick();
        assertEquals(ServerConfig.BASE_URL + "upload/oa/A1.docx", shadowOf(activity).getNextStartedActivity().getDataString());

        MobileOfficeFilesListActivity none = launch(MobileOfficeFilesListActivity.class, new Intent().putExtra("oi_id", "OA1005"));
        TestServer.await(() -> none.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
    }

    @Test
    public void formFilesAndExtraTableShowWhatTheDetailHandsThem() throws Exception {
        FormFileBean file = new FormFileBean();
        file.setFileName("方案.pdf");
        file.setFileUrl("http://127.0.0.1/upload/方案.pdf");
        ArrayList<FormFileBean> files = new ArrayList<>();
        files.add(file);
        MobileOfficeFormFilesListActivity filesActivity = launch(MobileOfficeFormFilesListActivity.class, new Intent().putExtra("fileList", files));
        row(filesActivity, 0).itemView.performClick();
        assertEquals("http://127.0.0.1/upload/方案.pdf", shadowOf(filesActivity).getNextStartedActivity().getDataString());

        FlowDetailBean link = new FlowDetailBean();
        link.setColume_name("sy");
        link.setColume_description("说明");
        link.setO_value("http://127.0.0.1/sy.html");
        link.setSfkj(1);
        ArrayList<FlowDetailBean> table = new ArrayList<>();
        table.add(link);
        MobileOfficeFjbListActivity tableActivity = launch(MobileOfficeFjbListActivity.class,
                new Intent().putExtra("fjbList", table).putExtra("fjbmc", "参会人员"));
        assertEquals("参会人员", text(tableActivity.getWindow().getDecorView(), R.id.tv_title));
        View value = row(tableActivity, 0).itemView.findViewById(R.id.tv_value);
        assertEquals("点击查看内容", ((TextView) value).getText().toString());
        value.performClick();
        Intent web = shadowOf(tableActivity).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/sy.html", web.getStringExtra("url"));
    }
}
