/*
 * Lists the user's flow forms for one tab, chosen by the subclass's getState, in pages of 15
 * fetched from getMyFormList. onCreateView builds the views, the adapter and the listeners, then
 * initData starts the first load. Pull-down resets pageIndex to 0 and reloads; pull-up advances it
 * and appends. Every load goes through loadForms, which changes the forms list that the adapter
 * shares. Tapping a row opens MobileOfficeDetailActivity for a result, and an OK result reloads
 * from the first page.
 */
package com.valnorix.cplusschool.mobileoa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.Utils.SharePreferenceUtils;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.fragment.BaseFragment2;
import com.valnorix.cplusschool.mobileoa.MobileOfficeDetailActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MyMobileOfficeAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的流程的一个 Tab（我发起的、我办理的、我管理的）：getMyFormList 按 Tab 的 in_state 分页列出，
 * 下拉刷新、上拉加载更多，点一行打开详情（type 即 Tab 的 in_state）。
 */
public abstract class MyFormListFragment extends BaseFragment2 {

    private ListView listView;
    private AbPullToRefreshView refreshView;
    private RelativeLayout rlNodata;
    private MyMobileOfficeAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<FormBean> forms;
    /**
     * Sent as begin_num; 0 marks a first-page request, the only case in which the success handler
     * clears the list.
     */
    private int pageIndex = 0;
    private int pageSize = 15;

    /**
     * 列表的 in_state，也是 MyMobileOfficeAdapter 的模式与详情的 type：1 我发起的 2 我办理的 3 我管理的
     */
    protected abstract int getState();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_office_my_form_list_fragment, container, false);
        listView = view.findViewById(R.id.lv_mobile_office_list);
        refreshView = view.findViewById(R.id.abPullToRefreshView);
        rlNodata = view.findViewById(R.id.rl_nodata);
        // The list must exist before the adapter is built from it, and setListeners and initData
        // need the views found above.
        forms = new ArrayList<>();
        adapter = new MyMobileOfficeAdapter(context, forms, getState());
        listView.setAdapter(adapter);
        setListeners();
        initData();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 8194 is the request code used for the row click below; only an OK result reloads, and it
        // starts again from the first page so the list is replaced rather than appended to.
        if (requestCode == 8194 && resultCode == Activity.RESULT_OK) {
            pageIndex = 0;
            loadForms();
        }
    }

    @Override
    protected void setListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FormBean form = forms.get(position);
                Intent intent = new Intent(context, MobileOfficeDetailActivity.class);
                // The tab's state doubles as the detail's type, so the detail follows the same
                // 1/2/3 split as the list.
                intent.putExtra("type", getState());
                // Appending "" makes the extra a String, whatever type getFi_id returns.
                intent.putExtra("fi_id", form.getFi_id() + "");
                intent.putExtra("oi_id", form.getOi_id());
                intent.putExtra("fi_name", form.getFi_name());
                intent.putExtra("oi_state", form.getOi_state());
                intent.putExtra("sp_state", form.getSp_state());
                startActivityForResult(intent, 8194);
            }
        });
        refreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                pageIndex = 0;
                loadForms();
                refreshView.onHeaderRefreshFinish();
            }
        });
        refreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // Advanced before loading, so the first pull-up moves it from 0 to 1, and because
                // it is no longer 0 the answer is appended to the list instead of replacing it.
                pageIndex++;
                loadForms();
                refreshView.onFooterLoadFinish();
            }
        });
    }

    @Override
    protected void initData() {
        loadForms();
    }

    private void loadForms() {
        // The user id and school code come from shared preferences; an empty string is sent when
        // either is missing.
        SharePreferenceUtils preferences = new SharePreferenceUtils(context);
        String url = ServerConfig.serverUrl + ApiEndpoints.getMyFormListApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_state", getState());
        params.put("in_fi_id", "0");
        params.put("in_yhbh", preferences.getString("ROLE_ID", ""));
        params.put("scode", preferences.getString("schoolCode", ""));
        params.put("begin_num", pageIndex);
        params.put("num", pageSize);
        params.put("in_sp_state", 0);
        // Lists the same seven keys put above, in the order they were put.
        RequestSigner.signLoginRequest(params, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
        AbHttpUtil.getInstance(context).request(url, false, params, new MobileOfficeHttpCallback(context, false) {
            @Override
            public void onSuccess(String content) {
                // Read when the answer arrives, so the current pageIndex decides: a first-page
                // answer replaces the list and any later page is appended.
                if (pageIndex == 0) {
                    forms.clear();
                }
                FormListBean bean = JsonUtils.fromJson(content, FormListBean.class);
                // A null content adds nothing, so an empty first page stays empty after the clear
                // above and goes to the no-data view.
                if (bean.getContent() != null) {
                    forms.addAll(bean.getContent());
                }
                adapter.notifyDataSetChanged();
                // An empty list hides the pull view and shows rl_nodata; any row shows the list
                // instead.
                if (forms.size() > 0) {
                    refreshView.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    refreshView.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
