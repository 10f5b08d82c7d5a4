/*
 * Shows a paged list of forms requested with in_state 5, with pull-to-refresh, load-more and two
 * filters: flow name and approval state. onCreate binds the views and calls init, which sets up
 * the adapter and listeners and starts the first load. pageIndex, flowId and approvalState are
 * shared between the click handlers and loadFormList. Every filter change, manual reload or header
 * refresh sets pageIndex to 0, which makes the next successful response replace the list instead
 * of extending it. Each form-list request, when it finishes, starts a flow-name request that fills
 * the flow picker and hides the loading dialog.
 */
package com.valnorix.cplusschool.mobileoa;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.LoadingDialogUtil;
import com.valnorix.cplusschool.Utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.view.pullview.AbPullToRefreshView;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.bean.CommonBean;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MyMobileOfficeAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FormBean;
import com.valnorix.cplusschool.mobileoa.bean.FormListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.OptionPickerDialog;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeShareSendListActivity extends ImmersiveBaseActivity {


    /**
     * Assigned by ButterKnife.bind in onCreate and null until then, so init and setListener must
     * run after binding.
     */
    TextView tvTitle;
    TextView tvMobileOfficeName;
    FrameLayout flOfficeName;
    TextView tvMobileOfficeState;
    FrameLayout flOfficeState;
    ListView lvMobileOfficeList;
    AbPullToRefreshView abPullToRefreshView;
    RelativeLayout rlNodata;
    private MyMobileOfficeAdapter formAdapter;
    /**
     * The adapter holds this same list object. It is only cleared and appended in place, and
     * notifyDataSetChanged makes the changes visible.
     */
    private List<FormBean> formList;
    /**
     * Stays null until a flow-list response with non-empty content parses. While it is null,
     * tapping the flow-name filter does nothing.
     */
    private List<CommonBean> flowList;
    private OptionPickerDialog flowDialog;
    /**
     * Sent as begin_num with num set to pageSize. It is 0 for a fresh load and goes up by one on
     * each footer load.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    /**
     * Set from the id of the chosen state option ("0", "1" or "2") and sent as in_sp_state.
     */
    private int approvalState = 0;//1 待审批 2 已审批
    /**
     * "0" matches the id of the all-flows entry that loadFlowList puts first, so the first request
     * and picking that entry send the same filter.
     */
    private String flowId = "0";

    @Override
    protected void init() {
        super.init();
        Intent intent = getIntent();
        String funName = intent.getStringExtra("funName");
        tvTitle.setText(funName);
        formList = new ArrayList<>();
        // The adapter gets formList itself, not a copy, which is why onSuccess can update the list
        // and then just notify.
        formAdapter = new MyMobileOfficeAdapter(this, formList,3);
        lvMobileOfficeList.setAdapter(formAdapter);
        // Listeners are attached before the first load, so pull and item events work as soon as
        // data shows.
        setListener();
        loadFormList();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_share_send_list);
        // Binding must come before init, because init writes to tvTitle and the list view.
        ButterKnife.bind(this);
        init();
    }

    /**
     * Reached through the click listeners set by the ViewBinding for four ids.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return: {
                finish();
                break;
            }
            case R.id.fl_office_name: {
                if(flowList != null){
                    flowDialog = new OptionPickerDialog(context, "选择流程名", flowList, tvMobileOfficeName.getText().toString());
                    // The item listener is attached through the static
                    // OptionPickerDialog.optionListView, not through flowDialog.
                    OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // position indexes flowList directly, so the dialog has to list its
                            // entries in flowList order. Picking position 0 sets flowId to "0".
                            tvMobileOfficeName.setText(flowList.get(position).getDes());
                            flowId = flowList.get(position).getId();
                            pageIndex = 0;
                            loadFormList();
                            flowDialog.dismiss();
                        }
                    });
                    flowDialog.show();
                }
                break;
            }
            // Reloads the first page with the current filters.
            case R.id.iv_dis: {
                pageIndex = 0;
                loadFormList();
                break;
            }
            case R.id.fl_office_state: {
                // The three labels are formatted with ApiEndpoints.getActionLabel. For example,
                // picking the third option parses "2" into approvalState and reloads from page 0.
                String actionLabel = ApiEndpoints.getActionLabel();
                final List<CommonBean> stateList = new ArrayList<>();
                stateList.add(new CommonBean("0", getString(R.string.oa_sozt,actionLabel)));
                stateList.add(new CommonBean("1", getString(R.string.oa_dsp,actionLabel)));
                stateList.add(new CommonBean("2", getString(R.string.oa_ysp,actionLabel)));
                final OptionPickerDialog stateDialog=new OptionPickerDialog(context, getString(R.string.oa_sozt,actionLabel), stateList, tvMobileOfficeState.getText().toString());
                OptionPickerDialog.optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvMobileOfficeState.setText(stateList.get(position).getDes());
                        approvalState = Integer.parseInt(stateList.get(position).getId());
                        pageIndex = 0;
                        loadFormList();
                        stateDialog.dismiss();
                    }
                });
                stateDialog.show();
                break;
            }

        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        lvMobileOfficeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // Opens the detail screen with type 5 and the tapped form's ids, name and state.
                // fi_id is turned into a String by concatenating it with "".
                Intent detailIntent = new Intent(context, MobileOfficeDetailActivity.class);
                detailIntent.putExtra("type", 5);
                detailIntent.putExtra("fi_id", formList.get(position).getFi_id() + "");
                detailIntent.putExtra("oi_id", formList.get(position).getOi_id());
                detailIntent.putExtra("fi_name", formList.get(position).getFi_name());
                detailIntent.putExtra("oi_state", formList.get(position).getOi_state());
                startActivity(detailIntent);
            }
        });
        abPullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // onHeaderRefreshFinish runs right after the request is started, not when it
                // returns, so the header closes before the data arrives.
                pageIndex = 0;
                loadFormList();
                abPullToRefreshView.onHeaderRefreshFinish();
            }
        });

        abPullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                // pageIndex is now non-zero, so onSuccess appends the new page. For example, with
                // pageSize 15 a second page brings the list to 30 rows.
                pageIndex++;
                loadFormList();
                abPullToRefreshView.onFooterLoadFinish();
            }

        });
    }

    /**
     * Builds the form-list request from the filter fields and stored login data, signs it, and
     * sends it. The list is updated only in onSuccess.
     */
    private void loadFormList() {
        String api = ServerConfig.serverUrl + ApiEndpoints.getMyFormListApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_state",5);
        params.put("in_fi_id",flowId);
        // Both preference values fall back to an empty string when absent.
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID",""));
        params.put("scode",sharePreferenceUtils.getString("schoolCode",""));
        params.put("begin_num",pageIndex);
        params.put("num",pageSize);
        params.put("in_sp_state",approvalState);
        // The signer is given the names of all seven parameters put above, in the same order.
        RequestSigner.signLoginRequest(params,"in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state");
        AbHttpUtil.getInstance(context).request(api, false, params, new MobileOfficeHttpCallback(context, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                // The flow list is fetched after every form-list request ends, success or not.
                // LoadingDialogUtil.hideLoading runs only in loadFlowList's onFinish, after both requests.
                loadFlowList();
            }

            @Override
            public void onSuccess(String content) {
                // The list is cleared only on a fresh load. On later pages the results are
                // appended after the existing rows.
                if(pageIndex == 0 && formList.size() > 0){
                    formList.clear();
                }
                FormListBean resultBean = JsonUtils.fromJson(content, FormListBean.class);
                // A null bean or empty content adds nothing, but the adapter is still notified. On
                // page 0 this leaves the list empty and shows rlNodata.
                if(resultBean != null && resultBean.getContent() != null && resultBean.getContent().size() >0){
                    formList.addAll(resultBean.getContent());
                }
                formAdapter.notifyDataSetChanged();
                // Switches between the pull view and the no-data view based on whether formList
                // has any rows after this response.
                if(formList != null && formList.size() > 0){
                    abPullToRefreshView.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {//无数据
                    abPullToRefreshView.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Fetches the flow names for the school and rebuilds flowList from the JSON "content" array.
     */
    private void loadFlowList() {
        String api = ServerConfig.serverUrl + ApiEndpoints.getMyFlowNameApi;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", sharePreferenceUtils.getString("schoolCode",""));
        RequestSigner.signLoginRequest(params,"scode");
        AbHttpUtil.getInstance(context).request(api, false, params, new MobileOfficeHttpCallback(context,false) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading dialog once this chained request ends.
                LoadingDialogUtil.hideLoading(MobileOfficeShareSendListActivity.this.context);
            }

            @Override
            public void onSuccess(String content) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(content);
                    String contentStr = Function.getInstance().getString(jsonObject, "content");
                    // An empty or "[]" content leaves flowList as it was, which is still null on
                    // the first load.
                    if(!TextUtils.isEmpty(contentStr) && !"[]".equals(contentStr)){
                        // flowList is replaced before parsing. If a JSONException occurs partway
                        // through, flowList keeps the entries read so far and has no all-flows
                        // entry.
                        flowList = new ArrayList<>();
                        JSONArray jsonArray = new JSONArray(contentStr);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObject = jsonArray.getJSONObject(i);
                            // This local variable hides the flowId field, so the current filter is
                            // left unchanged.
                            String flowId = Function.getInstance().getString(jObject, "fi_id");
                            String flowName = Function.getInstance().getString(jObject, "fi_name");
                            flowList.add(new CommonBean(flowId, flowName));
                        }
                        // Inserted at index 0 after the loop, so the picker's first option is all
                        // flows with id "0".
                        flowList.add(0, new CommonBean("0", "全部流程"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
