/*
 * Runs a one-by-one upload queue. onCreate opens the picker, onActivityResult fills pending with
 * the chosen URIs, and uploadNext takes them from the front. Each file is read whole into memory,
 * sent Base64-encoded as fileData to uploadFile, and recorded by keep on success. The next file
 * starts only from onFinish of the previous request, so uploads never overlap. accepts, keep and
 * putResult are hooks a subclass can override.
 */
package com.valnorix.cplusschool.commonselectperson;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.util.Base64;

import com.ab.http.AbHttpUtil;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.commonselectperson.bean.UploadBean;
import com.valnorix.cplusschool.dao.ApiCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传附件：打开系统的文件选择，把选中的文件逐个上传（uploadFile），
 * 全部上传后以 UploadBean 列表放在 "upload_file_key" 中带回（地址为服务器给出的相对路径）；取消选择则不带结果关闭
 */
public class CommonUploadFilesActivity extends ImmersiveBaseActivity {
    public static final String UPLOAD_FILE_KEY = "upload_file_key";
    private static final int PICK_FILES = 1;

    /**
     * URIs still to send, taken from the front; uploaded keeps the finished ones in the same
     * order.
     */
    private List<Uri> pending = new ArrayList<>();
    private ArrayList<UploadBean> uploaded = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first creation opens the picker, so recreating the activity does not open it a
        // second time.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(intent, PICK_FILES);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_FILES) {
            return;
        }
        // A cancelled pick or a null result closes without a result intent, which differs from
        // returning an empty list.
        if (resultCode != RESULT_OK || data == null) {
            finish();
            return;
        }
        // Several picks arrive in ClipData, while a single pick may come only through getData, so
        // both are read, ClipData first.
        if (data.getClipData() != null) {
            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                pending.add(data.getClipData().getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            pending.add(data.getData());
        }
        uploadNext();
    }

    /** 上传下一个文件；都传完后带回结果 */
    private void uploadNext() {
        if (pending.isEmpty()) {
            Intent intent = new Intent();
            putResult(intent);
            finishResult(RESULT_OK, intent);
            return;
        }
        Uri uri = pending.remove(0);
        final String name = displayName(uri);
        // Refused and unreadable files move straight on to the next one without sending a request.
        if (!accepts(name)) {
            uploadNext();
            return;
        }
        byte[] bytes;
        try {
            bytes = read(uri);
        } catch (IOException e) {
            showToast("无法读取文件：" + name);
            uploadNext();
            return;
        }
        ApiRequest params = new ApiRequest("uploadFile");
        params.put("fileName", name);
        params.put("fileData", Base64.encodeToString(bytes, Base64.NO_WRAP));
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL, params, new ApiCallback(this, true, params) {
            @Override
            public void onSuccess(String t) {
                try {
                    // Expects a data object holding path; if either is missing the JSONException
                    // is only printed, and that file is left out of the result while the queue
                    // goes on.
                    JSONObject data = new JSONObject(t).getJSONObject("data");
                    keep(name, data.getString("path"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish() {
                // The queue advances from onFinish, which LoadingCallback calls when the request
                // ends, rather than from onSuccess, so a file answered with a code other than 0 is
                // skipped and the rest still upload.
                super.onFinish();
                uploadNext();
            }
        });
    }

    /** 是否上传这个文件（不上传的由子类提示） */
    protected boolean accepts(String name) {
        return true;
    }

    /** 记下上传好的文件 */
    protected void keep(String name, String url) {
        UploadBean bean = new UploadBean();
        bean.setFileFullName(url);
        bean.setOldFileName(name);
        uploaded.add(bean);
    }

    /** 带回上传好的文件 */
    protected void putResult(Intent intent) {
        intent.putExtra(UPLOAD_FILE_KEY, (Serializable) uploaded);
    }

    private String displayName(Uri uri) {
        // Asks the provider for the display name; no cursor, no row or a null name falls back to
        // the URI's last path segment.
        Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    return cursor.getString(0);
                }
            } finally {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    private byte[] read(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream: " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Copies 8 KB chunks until read returns no more bytes; the whole file sits in memory
        // before encoding.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
