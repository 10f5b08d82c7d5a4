/*
 * Lists the user's leave requests for one tab, chosen by the subclass's getState, fetched from
 * getLeaveInfo in one request with no paging. onCreateView sets up the RecyclerView, the adapter
 * and the click listener, then initData loads the list. Every load clears the shared leaves list
 * and refills it from the answer. Tapping a row opens MobileOfficeDetailActivity for a result with
 * a fixed type and the tab's state, and an OK result reloads the list.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MyReportAbsenceAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceBean;
import com.valnorix.cplusschool.mobileoa.bean.ReportAbsenceListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的请假的一个 Tab（未销假、销假中、已销假）：getLeaveInfo 按 Tab 的 in_state 列出本人的请假，
 * 点一行打开请假流程的详情，qj_state 为 Tab 的状态，所以未销假（1）的详情提供销假申请。
 */
public abstract class MyLeaveListFragment extends BaseFragment2 {

    private RecyclerView listView;
    private RelativeLayout rlNodata;
    private MyReportAbsenceAdapter adapter;
    private List<ReportAbsenceBean> leaves;

    /**
     * 列表的 in_state 与详情的 qj_state：1 未销假 2 销假中 3 已销假
     */
    protected abstract int getState();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_report_absence_list_fragment, container, false);
        listView = view.findViewById(R.id.rlv_list);
        rlNodata = view.findViewById(R.id.rl_nodata);
        listView.setLayoutManager(new MyLinearLayoutManager(context));
        // The adapter receives this very instance, so the list must be refilled in place rather
        // than reassigned.
        leaves = new ArrayList<>();
        adapter = new MyReportAbsenceAdapter(leaves);
        listView.setAdapter(adapter);
        setListeners();
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8194 matches the request code used on a row click; a cancelled detail leaves the list as
        // it is.
        if (requestCode == 8194 && resultCode == Activity.RESULT_OK) {
            loadLeaves();
        }
    }

    @Override
    protected void setListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The position indexes leaves directly because the adapter was built on that same
                // list.
                ReportAbsenceBean leave = leaves.get(position);
                Intent intent = new Intent(context, MobileOfficeDetailActivity.class);
                // Always 2 here, unlike the form tabs, which pass their own state as the type.
                intent.putExtra("type", 2);
                // Concatenating with "" makes fid a String extra.
                intent.putExtra("fi_id", leave.getFid() + "");
                intent.putExtra("oi_id", leave.getQj_oi_id());
                intent.putExtra("fi_name", leave.getFi_name());
                intent.putExtra("qj_state", getState());
                startActivityForResult(intent, 8194);
            }
        });
    }

    @Override
    protected void initData() {
        loadLeaves();
    }

    private void loadLeaves() {
        SharePreferenceUtils preferences = new SharePreferenceUtils(context);
        String url = ServerConfig.serverUrl + ApiEndpoints.getLeaveInfoApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_state", getState());
        params.put("in_yhbh", preferences.getString("ROLE_ID", ""));
        params.put("scode", preferences.getString("schoolCode", ""));
        // Lists the three keys put above, in the same order.
        RequestSigner.signLoginRequest(params, "in_state,in_yhbh,scode");
        AbHttpUtil.getInstance(context).request(url, false, params, new MobileOfficeHttpCallback(context, false) {
            @Override
            public void onSuccess(String content) {
                // Cleared before parsing because each answer carries the whole list for this tab.
                leaves.clear();
                ReportAbsenceListBean bean = JsonUtils.fromJson(content, ReportAbsenceListBean.class);
                // A null content leaves the list empty, which then shows the no-data view.
                if (bean.getContent() != null) {
                    leaves.addAll(bean.getContent());
                }
                adapter.notifyDataSetChanged();
                // An empty list hides the RecyclerView and shows rl_nodata; any row shows the
                // list.
                if (leaves.size() > 0) {
                    listView.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    listView.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
