package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

import edu.cn.qlnuCSchool.R;
import server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ApproveFlowTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.login(RuntimeEnvironment.getApplication(), "zhangwei");
    }

    /** The approval screen as the detail page opens it for a flow at its current node. */
    private MobileOfficeAgreedActivity open(String oiId, String... extras) {
        JsonObject flow = server.find("flows", "oi_id", oiId);
        Intent intent = new Intent()
                .putExtra("oi_id", oiId)
                .putExtra("fi_id", flow.get("fi_id").getAsString())
                .putExtra("ni_id", flow.get("node_id").getAsString())
                .putExtra("node_id", flow.get("node_id").getAsLong())
                .putExtra("title", flow.get("fi_name").getAsString())
                .putExtra("fjcount", 0)
                .putExtra("issendsms", 1);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(MobileOfficeAgreedActivity.class, intent).setup().get();
    }

    private static Button button(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static JsonObject lastStep(JsonObject flow) {
        JsonArray history = flow.getAsJsonArray("history");
        return history.get(history.size() - 1).getAsJsonObject();
    }

    @Test
    public void approvingWithAnOpinionFinishesTheFlowAtItsLastNode() throws Exception {
        MobileOfficeAgreedActivity agreed = open("OA1004");
        TestServer.await(() -> button(agreed, R.id.btn_agree).getVisibility() == View.VISIBLE);
        assertEquals("批准", button(agreed, R.id.btn_agree).getText().toString());
        ((EditText) agreed.findViewById(R.id.et_agreed_content)).setText("同意使用报告厅");
        button(agreed, R.id.btn_agree).performClick();
        TestServer.await(agreed::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(agreed).getResultCode());
        JsonObject flow = server.find("flows", "oi_id", "OA1004");
        assertEquals(3, flow.get("oi_state").getAsInt());
        assertEquals(0, flow.getAsJsonArray("approvers").size());
        assertEquals("同意使用报告厅", lastStep(flow).get("oh_descrite").getAsString());
        assertEquals("T1001", lastStep(flow).get("yhbh").getAsString());
    }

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
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        ClipData clip = ClipData.newRawUri("files", file("plan.pdf", "%PDF"));
        clip.addItem(new ClipData.Item(file("run.exe", "MZ")));
        Intent picked = new Intent();
        picked.setClipData(clip);
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, picked);
        TestServer.await(upload::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        List<UploadFileBean> files = (List<UploadFileBean>) shadowOf(upload).getResultIntent().getSerializableExtra("uploadFileList");
        assertEquals(1, files.size());
        assertEquals("plan.pdf", files.get(0).getFileName());
        assertEquals("http://127.0.0.1:" + server.getPort() + "/oa/upload/2/plan.pdf", files.get(0).getUrl());
    }
}
