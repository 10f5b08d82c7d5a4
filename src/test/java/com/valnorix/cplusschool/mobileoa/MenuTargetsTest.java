/*
 * Robolectric tests for the screens the office menu opens, each launched with index and funName
 * extras against a server started for each test and logged in as zhangwei. Each test waits for
 * asynchronous loads with TestServer.await and reads rows of the rv_list RecyclerView through its
 * BaseQuickAdapter. It checks both what the screen shows and what the server stored. The read
 * helper, for example, looks for T1001 among the readers of a record.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonPrimitive;
import com.valnorix.cplusschool.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuTargetsTest {

    /**
     * Set again in every setUp; assertions reach its records through find and its data field.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    /** Opens the screen as OfficeNavigator and the OA tab do. */
    private <T extends Activity> T open(Class<T> screen, int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("index", index);
        // funName becomes the title text, as the first test checks.
        intent.putExtra("funName", "功能");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.rv_list);
    }

    private static BaseQuickAdapter adapter(Activity activity) {
        return (BaseQuickAdapter) list(activity).getAdapter();
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = list(activity);
        // The list is measured and laid out by hand in a 1080 by 4000 frame, so holders exist for
        // the rows about to be read; without a layout pass findViewHolderForAdapterPosition
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private boolean read(String list, String id) {
        // True only when T1001 is among the readers of the record with this id in the named list;
        // contains matches a JSON string, so the id must be stored as text.
        return server.find(list, "id", id).getAsJsonArray("readers").contains(new JsonPrimitive("T1001"));
    }

    @Test
    public void dispatchListPagesAndMarksARowRead() throws Exception {
        Activity activity = open(MobileOfficeDispatchListActivity.class, 0);
        // The first page holds 15 dispatches.
        TestServer.await(() -> adapter(activity).getData().size() == 15);
        assertEquals("功能", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // In the seeded data row 1 is already read and row 0 is not.
        assertEquals("已读", text(row(activity, 1), R.id.tv_item_state));
        assertEquals("未读", text(row(activity, 0), R.id.tv_item_state));
        list(activity).scrollToPosition(15);
        // Calling row on each poll lays the list out again after the scroll, so the footer binds
        // and fetches the next page, bringing the count to 17.
        TestServer.await(() -> { row(activity, 0); return adapter(activity).getData().size() == 17; });
        row(activity, 0).performClick();
        TestServer.await(() -> "已读".equals(text(row(activity, 0), R.id.tv_item_state)));
        // The click records T1001 as a reader of D001 on the server too, not only on screen.
        assertTrue(read("dispatches", "D001"));
    }

    @Test
    public void passageListShowsReceivedDocumentsAndMarksThemRead() throws Exception {
        Activity activity = open(MobileOfficePassageListActivity.class, 0);
        TestServer.await(() -> adapter(activity).getData().size() == 2);
        assertEquals("区教体局关于开展安全月活动的通知", text(row(activity, 1), R.id.tv_item_title));
        assertEquals("未读", text(row(activity, 1), R.id.tv_item_state));
        row(activity, 1).performClick();
        TestServer.await(() -> "已读".equals(text(row(activity, 1), R.id.tv_item_state)));
        assertTrue(read("swDispatches", "S002"));
        // Marking S002 touches only swDispatches, so D001 in the dispatch list stays unread.
        assertTrue(!read("dispatches", "D001"));
    }

    @Test
    public void issueListShowsTheSchoolsIssuesWithoutReadState() throws Exception {
        Activity activity = open(MobileOfficeIssueListActivity.class, 0);
        TestServer.await(() -> adapter(activity).getData().size() == 2);
        View row = row(activity, 0);
        assertEquals("关于调整作息时间的议题", text(row, R.id.tv_item_title));
        // The info line joins the author and the time with two spaces.
        assertEquals("张伟  2024-05-21 08:30:00", text(row, R.id.tv_item_info));
        // Issues have no read state, so the state view is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_state).getVisibility());
    }

    @Test
    public void batchApprovesTheCheckedFlowsOnly() throws Exception {
        Activity activity = open(MobileOfficeBatchActivity.class, 0);
        TestServer.await(() -> adapter(activity).getData().size() == 2);
        activity.findViewById(R.id.btn_batch_agree).performClick();
        // With nothing checked, the batch button shows only a toast and sends nothing.
        assertEquals("请选择要审批的流程", ShadowToast.getTextOfLatestToast());
        // Row 1 is checked once and row 0 is checked and then unchecked, so only B002 is sent for
        // approval.
        row(activity, 1).performClick();
        row(activity, 0).performClick();
        row(activity, 0).performClick();
        activity.findViewById(R.id.btn_batch_agree).performClick();
        // Approved flows leave the list, so the count falls from 2 to 1.
        TestServer.await(() -> adapter(activity).getData().size() == 1);
        assertEquals("审批成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.find("batches", "oi_id", "B002").get("spstate").getAsInt());
        assertEquals("张伟", server.find("batches", "oi_id", "B002").get("spr").getAsString());
        // The unchecked B001 keeps spstate 0.
        assertEquals(0, server.find("batches", "oi_id", "B001").get("spstate").getAsInt());
        assertEquals("实验室使用申请-物理实验室", text(row(activity, 0), R.id.tv_item_title));
    }

    @Test
    public void chartShowsPublishedWeekSchedulesThenMyAgenda() throws Exception {
        Activity activity = open(MobileOfficeChartActivity.class, 0);
        TestServer.await(() -> adapter(activity).getData().size() == 1);
        assertEquals("第十四周工作安排", text(row(activity, 0), R.id.tv_item_title));
        // The second tab swaps the published week schedules for the user's own agenda.
        activity.findViewById(R.id.tv_tab2).performClick();
        TestServer.await(() -> adapter(activity).getData().size() == 2);
        View row = row(activity, 1);
        assertEquals("家长会发言准备", text(row, R.id.tv_item_title));
        // The agenda line joins the date and the weekday with two spaces.
        assertEquals("2024-05-24  周五", text(row, R.id.tv_item_info));
        assertEquals("未完成", text(row, R.id.tv_item_state));
    }

    @Test
    public void signPhotoIsPickedUploadedAndShown() throws Exception {
        Activity activity = open(MobileOfficeUploadSignPhotoActivity.class, 0);
        View noPhoto = activity.findViewById(R.id.tv_no_sign_photo);
        TestServer.await(() -> noPhoto.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.btn_select_photo).performClick();
        // The picker request is sent for a result, so it is read from the for-result queue.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://gallery.app/photos/1");
        // Three bytes are registered at the URI, so the screen can open the chosen photo through
        // the content resolver.
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        TestServer.await(() -> noPhoto.getVisibility() == View.GONE);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The upload is stored under T1001 as a PNG data URL built from those three bytes.
        assertEquals("data:image/png;base64,AQID", server.data.getAsJsonObject("signPhotos").get("T1001").getAsString());
    }
}
