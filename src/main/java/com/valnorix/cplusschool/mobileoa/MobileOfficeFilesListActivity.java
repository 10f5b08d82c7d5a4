/*
 * Reuses the parent's layout, adapter and tap-to-open handler but replaces getData. It fetches the
 * attachments for the intent's oi_id and turns each one into a FormFileBean holding a name and
 * url. The parent's click handler then opens them like form files. The parent's onCreate calls
 * getData after init, so noDataView is already found when the response arrives.
 */
package com.valnorix.cplusschool.mobileoa;

import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程的附件列表：按 oi_id 取附件（getfjByOid），点一项打开（附件地址相对 OA 地址）；
 * 列表与点开同表单文件列表
 */
public class MobileOfficeFilesListActivity extends MobileOfficeFormFilesListActivity {

    private TextView noDataView;

    @Override
    protected void init() {
        // super.init builds the list and adapter and sets the parent title; this screen's title is
        // set afterwards so it replaces it.
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("附件列表");
        noDataView = findViewById(R.id.tv_nodata);
    }

    @Override
    protected void getData() {
        // Uses ServerConfig.baseUrl and signRequest, unlike the OA screens that sign with
        // signLoginRequest.
        String url = ServerConfig.baseUrl + ApiEndpoints.getfjByOidApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", getIntent().getStringExtra("oi_id"));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signRequest(params, "in_oi_id,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                FilesListBean bean = JsonUtils.fromJson(result, FilesListBean.class);
                List<FormFileBean> files = new ArrayList<>();
                // A null content list gives an empty file list, which shows the no-data text.
                if (bean.getContent() != null) {
                    for (AccessoryBean accessory : bean.getContent()) {
                        FormFileBean file = new FormFileBean();
                        file.setFileName(accessory.getNa_name());
                        file.setFileUrl(accessory.getNa_url());
                        files.add(file);
                    }
                }
                adapter.setNewData(files);
                noDataView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
