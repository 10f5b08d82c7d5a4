package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFormFilesListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.AccessoryBean;
import com.valnorix.cplusschool.mobileoa.bean.FilesListBean;
import com.valnorix.cplusschool.mobileoa.bean.FormFileBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 流程的附件列表：按 oi_id 取附件（getfjByOid），点一项打开（附件地址相对 OA 地址）
 */
public class MobileOfficeFilesListActivity extends ImmersiveBaseActivity {

    private MobileOfficeFormFilesListAdapter adapter;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_files_list);
        init();
        setListener();
        getData();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("附件列表");
        noDataView = (TextView) findViewById(R.id.tv_nodata);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rlv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new MobileOfficeFormFilesListAdapter();
        listView.setAdapter(adapter);
    }

    @Override
    protected void getData() {
        super.getData();
        String url = ServerConfig.baseUrl + ApiEndpoints.getfjByOidApi;
        com.ab.http.f params = new com.ab.http.f();
        params.a("in_oi_id", getIntent().getStringExtra("oi_id"));
        params.a("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signRequest(params, "in_oi_id,scode");
        com.ab.http.e.a(this).a(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                FilesListBean bean = JsonUtils.fromJson(result, FilesListBean.class);
                List<FormFileBean> files = new ArrayList<>();
                if (bean.getContent() != null) {
                    for (AccessoryBean accessory : bean.getContent()) {
                        FormFileBean file = new FormFileBean();
                        file.setFileName(accessory.getNa_name());
                        file.setFileUrl(ServerConfig.BASE_URL + accessory.getNa_url());
                        files.add(file);
                    }
                }
                adapter.setNewData(files);
                noDataView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                FormFileBean file = adapter.getItem(position);
                FileTypeUtils.openFile(MobileOfficeFilesListActivity.this, file.getFileUrl(), file.getFileName(), true);
            }
        });
    }
}
