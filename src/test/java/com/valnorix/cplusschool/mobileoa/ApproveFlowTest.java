package com.valnorix.cplusschool.mobileoa;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.valnorix.cplusschool.TestServer;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.List;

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
