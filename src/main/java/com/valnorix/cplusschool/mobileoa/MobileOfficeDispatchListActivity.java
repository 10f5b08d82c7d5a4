/*
 * Shows a paged list whose rows are kept as raw JSONObjects, with the endpoints supplied by
 * listApi and readApi so subclasses can swap them. onCreate loads page 0. The adapter's load-more
 * hook raises pageIndex and calls loadList again. The callback reads that same field to decide
 * whether to replace or append rows, and whether a loading dialog is shown. When readApi is not
 * null, tapping an unread row posts a read mark, then flips the row's state in place and redraws
 * the list.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发文列表：分页显示，点开一条记为已读
 */
public class MobileOfficeDispatchListActivity extends ImmersiveBaseActivity {

    private RecyclerView listView;
    private View noDataView;
    private BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;
    /**
     * Sent as begin_num unchanged: it starts at 0 and rises by one on each load-more.
     */
    private int pageIndex = 0;
    /**
     * Sent as num, and also the threshold below which a response is taken as the last page.
     */
    private int pageSize = 15;

    /** 列表接口 */
    protected String listApi() {
        return ApiEndpoints.getDispatchListByPageApi;
    }

    /** 已读接口，null 表示点开不记已读 */
    protected String readApi() {
        return ApiEndpoints.saveDispatchReadApi;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_dispatch_list);
        init();
        setListener();
        loadList();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("funName"));
        noDataView = findViewById(R.id.rl_nodata);
        listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.mobile_office_dispatch_item, new ArrayList<JSONObject>()) {
            @Override
            protected void convert(BaseViewHolder helper, JSONObject item) {
                helper.setText(R.id.tv_item_title, Function.getInstance().getString(item, "title"));
                helper.setText(R.id.tv_item_info, Function.getInstance().getString(item, "xm") + "  " + Function.getInstance().getString(item, "create_time"));
                // Only a state of 1 counts as read; any other value shows as unread in red.
                boolean read = Function.getInstance().getInteger(item, "state") == 1;
                helper.setText(R.id.tv_item_state, read ? "已读" : "未读");
                helper.setTextColor(R.id.tv_item_state, getResources().getColor(read ? R.color.gray666 : R.color.red));
                // The state column is visible only when a read endpoint exists.
                helper.setGone(R.id.tv_item_state, readApi() != null);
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
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before loading so the request asks for the next page; the callback then
                // sees a non-zero pageIndex and appends.
                pageIndex++;
                loadList();
            }
        }, listView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                JSONObject item = adapter.getItem(position);
                // Rows already read send nothing. The item is the same JSONObject held by the
                // adapter, so saveRead can update it in place.
                if (readApi() != null && Function.getInstance().getInteger(item, "state") != 1) {
                    saveRead(item);
                }
            }
        });
    }

    private void loadList() {
        String url = ServerConfig.OA_BASE_URL + listApi();
        AbRequestParams params = new AbRequestParams();
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        params.put("begin_num", pageIndex);
        params.put("num", pageSize);
        RequestSigner.signLoginRequest(params, "in_yhbh,scode,begin_num,num");
        // The loading dialog is shown only for the first page; later pages rely on the adapter's
        // load-more footer.
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, pageIndex == 0) {
            @Override
            public void onSuccess(String content) {
                List<JSONObject> rows = new ArrayList<>();
                try {
                    // If parsing fails, rows keeps whatever was added before the exception, often
                    // nothing, and the code below still runs with that.
                    JSONArray array = new JSONObject(content).getJSONArray("content");
                    for (int i = 0; i < array.length(); i++) {
                        rows.add(array.getJSONObject(i));
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // Page 0 replaces the data; later pages are appended to the adapter's own list,
                // followed by a full redraw.
                if (pageIndex == 0) {
                    adapter.setNewData(rows);
                } else {
                    adapter.getData().addAll(rows);
                    adapter.notifyDataSetChanged();
                }
                // With pageSize 15, a page of 15 rows leaves load-more on, while 7 rows ends it.
                // If the last page holds exactly 15 rows, one more request returns 0 rows and then
                // ends it.
                if (rows.size() < pageSize) {
                    adapter.loadMoreEnd();
                } else {
                    adapter.loadMoreComplete();
                }
                // Checks the total rows held, not just this page.
                noDataView.setVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private void saveRead(final JSONObject item) {
        String url = ServerConfig.OA_BASE_URL + readApi();
        AbRequestParams params = new AbRequestParams();
        params.put("in_id", Function.getInstance().getString(item, "id"));
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_id,in_yhbh,scode");
        // Passing false shows no loading dialog for this background mark.
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, false) {
            @Override
            public void onSuccess(String content) {
                try {
                    // Changes the row's own JSONObject, so the redraw shows it as read and a
                    // second tap sends nothing.
                    item.put("state", 1);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                adapter.notifyDataSetChanged();
            }
        });
    }
}
