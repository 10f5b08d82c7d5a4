/*
 * Loads the pending approvals into a list, lets the user tick rows, sends the ticked oi_id values
 * in one request, then reloads. checkedIds is the only record of the ticks: binding reads it to
 * set each CheckBox, a row click toggles it, and every load clears it. Both requests carry the
 * user and school codes from shared preferences and are signed by RequestSigner with the names of
 * the keys they set.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.BatchBean;
import com.valnorix.cplusschool.mobileoa.bean.BatchListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 批量审批：列出待我审批的流程，勾选后一次同意
 */
public class MobileOfficeBatchActivity extends ImmersiveBaseActivity {

    private View noDataView;
    private BaseQuickAdapter<BatchBean, BaseViewHolder> adapter;
    /** 勾选的流程 oi_id */
    private Set<String> checkedIds = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_batch);
        init();
        setListener();
        // init comes before setListener and loadList, which both use the adapter that init builds.
        loadList();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("funName"));
        noDataView = findViewById(R.id.rl_nodata);
        RecyclerView listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new BaseQuickAdapter<BatchBean, BaseViewHolder>(R.layout.mobile_office_batch_item, new ArrayList<BatchBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, BatchBean item) {
                helper.setText(R.id.tv_item_title, item.getBiaoti());
                helper.setText(R.id.tv_item_info, item.getSqr() + "  " + item.getBmname() + "  " + item.getJdmc());
                ((CheckBox) helper.getView(R.id.cb_check)).setChecked(checkedIds.contains(item.getOi_id()));
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                String oiId = adapter.getItem(position).getOi_id();
                // remove returns false when the id was not ticked, so one call both clears a tick
                // and tells when to add one.
                if (!checkedIds.remove(oiId)) {
                    checkedIds.add(oiId);
                }
                adapter.notifyItemChanged(position);
            }
        });
        findViewById(R.id.btn_batch_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedIds.isEmpty()) {
                    showToast("请选择要" + ApiEndpoints.getActionLabel() + "的流程");
                    return;
                }
                saveBatch();
            }
        });
    }

    private void loadList() {
        String url = ServerConfig.OA_BASE_URL + ApiEndpoints.getBatchListApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // The name list passed here matches the keys put above, in the same order.
        RequestSigner.signLoginRequest(params, "in_yhbh,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                BatchListBean bean = JsonUtils.fromJson(content, BatchListBean.class);
                // Ticks are cleared on every load, so ids of flows no longer listed cannot be
                // sent.
                checkedIds.clear();
                adapter.setNewData(bean.getContent());
                noDataView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void saveBatch() {
        StringBuilder ids = new StringBuilder();
        for (String id : checkedIds) {
            // Joins ids with commas and no trailing comma; ticking A and then B gives A,B.
            ids.append(ids.length() > 0 ? "," : "").append(id);
        }
        String url = ServerConfig.OA_BASE_URL + ApiEndpoints.saveBatchApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_ids", ids.toString());
        // The same in_sp_state value of 1 is sent for all ticked flows at once.
        params.put("in_sp_state", 1);
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_oi_ids,in_sp_state,in_yhbh,scode");
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                showToast(ApiEndpoints.getActionLabel() + "成功");
                // Reloading after success clears the ticks and shows only the flows the server
                // still lists.
                loadList();
            }
        });
    }
}
