/*
 * Upload screen built on CommonUploadFilesActivity. It filters files by extension, records each
 * finished upload as an UploadFileBean, and puts the recorded list into the result under
 * "uploadFileList". accepts, keep and putResult are the base class's hooks.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.text.TextUtils;

import com.valnorix.cplusschool.commonselectperson.CommonUploadFilesActivity;
import com.valnorix.cplusschool.mobileoa.bean.UploadFileBean;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 上传附件：与 CommonUploadFilesActivity 一样选择并逐个上传，全部上传后以 UploadFileBean
 * 列表放在 "uploadFileList" 中带回；"fileTypes"（允许的扩展名，逗号分隔）给出时其他类型不上传
 */
public class MobileOfficeUploadFilesActivity extends CommonUploadFilesActivity {

    private ArrayList<UploadFileBean> uploaded = new ArrayList<>();

    @Override
    protected boolean accepts(String name) {
        String fileTypes = getIntent().getStringExtra("fileTypes");
        // The type is the text after the last dot, lower-cased, so plan.PDF gives pdf. A name with
        // no dot gives an empty type, which passes only when no fileTypes are set.
        String type = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
        // The allowed list may be split by an ASCII comma, a full-width comma or a semicolon; an
        // empty or missing fileTypes accepts every file.
        if (!TextUtils.isEmpty(fileTypes) && !Arrays.asList(fileTypes.toLowerCase().split("[,，;]")).contains(type)) {
            showToast("不支持的附件类型：" + name);
            return false;
        }
        return true;
    }

    @Override
    protected void keep(String name, String url) {
        UploadFileBean bean = new UploadFileBean();
        bean.setFileName(name);
        bean.setUrl(url);
        // Uploads are appended in the order keep is called.
        uploaded.add(bean);
    }

    @Override
    protected void putResult(Intent intent) {
        intent.putExtra("uploadFileList", uploaded);
    }
}
