/*
 * Walks the organisation tree one level at a time while toggling entries in selectedMap, a map
 * keyed by id_gtype that ChoiceListAdapter also reads to draw each row. levels is a stack of the
 * lists shown: loadLevel fetches a level from commonGetSubGroupList, showLevel pushes and displays
 * it, and back pops it. Submit returns the current map in a new SelectedBean.
 */
package com.valnorix.cplusschool.commonselectperson;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.commonselectperson.adapter.ChoiceListAdapter;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceListBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 选择人员：按组织架构逐级进入（commonGetSubGroupList），勾选人员；
 * 已选结果以 SelectedBean 放在 "selected_data_bean" 中带回，传入的已选结果可继续修改
 */
public class SelectPersonListActivity extends ImmersiveBaseActivity {
    public static final String SELECTDATABEAN = "selected_data_bean";

    TextView tvTitle;
    RecyclerView rlvList;

    private LinkedHashMap<String, ChoiceBean> selectedMap;
    /** 已进入的各级列表，最后一个为当前显示的一级 */
    private List<List<ChoiceBean>> levels = new ArrayList<>();
    private ChoiceListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_person_list);
        tvTitle = findViewById(R.id.tv_title);
        rlvList = findViewById(R.id.rlv_list);
        findViewById(R.id.iv_return).setOnClickListener(this::onViewClicked);
        findViewById(R.id.tv_submit).setOnClickListener(this::onViewClicked);
        // Order matters: setListener attaches to the adapter that init creates.
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("选择人员");
        // A passed selection seeds selectedMap; without one, or with a null map inside it, an
        // empty map is used.
        SelectedBean bean = (SelectedBean) getIntent().getSerializableExtra(SELECTDATABEAN);
        if (bean != null) {
            selectedMap = bean.getSelectedMap();
        }
        if (selectedMap == null) {
            selectedMap = new LinkedHashMap<>();
        }
        rlvList.setLayoutManager(new MyLinearLayoutManager(this));
        // The adapter shares this map, so a toggle shows as soon as that row is rebound.
        adapter = new ChoiceListAdapter(new ArrayList<ChoiceBean>(), selectedMap);
        rlvList.setAdapter(adapter);
        ApiRequest request = new ApiRequest("commonGetSubGroupList");
        // The first level is asked for by the intent's asdId, 0 when absent; lower levels are
        // asked for by gid and gtype instead.
        request.put("asdId", getIntent().getIntExtra("asdId", 0));
        loadLevel(request);
    }

    @Override
    protected void setListener() {
        super.setListener();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                ChoiceBean bean = adapter.getData().get(position);
                if (bean.getIssend() == 1) {
                    // Children already carried in nodes are shown without a request; only an empty
                    // nodes list triggers loadLevel.
                    if (bean.getNodes().size() > 0) {
                        showLevel(bean.getNodes());
                    } else {
                        ApiRequest request = new ApiRequest("commonGetSubGroupList");
                        request.put("gid", bean.getId());
                        request.put("gtype", bean.getGtype());
                        loadLevel(request);
                    }
                } else {
                    // Key example: id 25 with gtype 2 gives 25_2, so the same id under another
                    // gtype is a separate entry.
                    String key = bean.getId() + "_" + bean.getGtype();
                    if (selectedMap.containsKey(key)) {
                        selectedMap.remove(key);
                    } else {
                        selectedMap.put(key, bean);
                    }
                    // The bean's isChecked is kept in step with the map, but the row text is drawn
                    // from the map.
                    bean.setChecked(selectedMap.containsKey(key));
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                onBackPressed();
                break;
            case R.id.tv_submit:
                SelectedBean selectedBean = new SelectedBean();
                selectedBean.setSelectedMap(selectedMap);
                Intent intent = new Intent();
                intent.putExtra(SELECTDATABEAN, selectedBean);
                // The selection goes back even when empty; leaving through back calls finish
                // without setting a result.
                finishResult(RESULT_OK, intent);
                break;
        }
    }

    /** 返回上一级，已在第一级时关闭 */
    @Override
    public void onBackPressed() {
        // With three levels, back shows the second; with one level it closes the picker without
        // returning the selection.
        if (levels.size() > 1) {
            levels.remove(levels.size() - 1);
            adapter.setNewData(levels.get(levels.size() - 1));
        } else {
            finish();
        }
    }

    private void loadLevel(ApiRequest request) {
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL, request, new ApiCallback(this, true, request) {
            @Override
            public void onSuccess(String t) {
                ChoiceListBean bean = JsonUtils.fromJson(t, ChoiceListBean.class);
                // An empty or missing data list pushes no level, so the current level stays on
                // screen and back still steps as before.
                if (bean.getData() != null && bean.getData().size() > 0) {
                    showLevel(bean.getData());
                } else {
                    showToast("无下级数据");
                }
            }
        });
    }

    private void showLevel(List<ChoiceBean> list) {
        // Every level shown is pushed, child lists from nodes included, so each back press moves
        // exactly one step up.
        levels.add(list);
        adapter.setNewData(list);
    }
}
