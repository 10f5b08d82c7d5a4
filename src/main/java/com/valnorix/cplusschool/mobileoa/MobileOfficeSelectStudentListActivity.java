/*
 * Lets the user pick people or groups from an organisation tree and hands the picks back to the
 * caller. loadData fetches the top level into the left list. Clicking an expandable left item
 * fills the right list. Clicking an expandable right item opens a drawer, and each level shown
 * there is pushed onto adapterStack, taken either from the item's nested nodes or fetched by
 * loadSubGroup. Every adapter is given the same selectedMap (picks keyed by id_gtype) and
 * selectedCounts (checked children per parent key). Submitting returns both maps plus a flattened
 * list and a comma-joined name string.
 */
package com.valnorix.cplusschool.mobileoa;

import com.valnorix.cplusschool.Utils.JsonUtils;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceBean;
import com.valnorix.cplusschool.commonselectperson.bean.ChoiceListBean;
import com.valnorix.cplusschool.commonselectperson.bean.SelectedBean;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectStudentListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseBean;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseUserBean;
import com.valnorix.cplusschool.mobileoa.bean.ValueBean;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileOfficeSelectStudentListActivity extends ImmersiveBaseActivity {
    /**
     * Intent extra key used twice: init reads an earlier selection under it, and submit writes the
     * new selection under it.
     */
    public static final String SELECTDATABEAN = "selected_data_bean";

    TextView tvTitle;

    RecyclerView rlvOne;

    RecyclerView rlvTwo;

    RecyclerView rlvThree;

    TextView tvSelectedAll;

    TextView tvOtherSubmit;

    RelativeLayout rlRight;

    DrawerLayout drawerLayout;

    RelativeLayout rlNodata;

    private MobileOfficeSelectStudentListAdapter leftAdapter;
    private MobileOfficeSelectStudentListAdapter rightAdapter;

    private List<ChoiceBean> leftList;
    private List<ChoiceBean> rightList;

    /**
     * Picked items keyed by id_gtype, kept in insertion order, which is the order putSelectList
     * emits them; this one instance is handed to every adapter.
     */
    private LinkedHashMap<String, ChoiceBean> selectedMap;
    /**
     * Checked-child count per parent, keyed by the parent's id_gtype; updateCount stores only
     * positive counts and removes the key when the count reaches zero.
     */
    private LinkedHashMap<String, Integer> selectedCounts;

    /**
     * The drawer level shown in rlvThree; refreshSubmitState and toggleSelectAll act on it, and
     * adapterStack holds the drawer levels opened so far, with the newest last.
     */
    private MobileOfficeSelectStudentListAdapter currentAdapter;
    private List<MobileOfficeSelectStudentListAdapter> adapterStack = new ArrayList<>();

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("选择人员");
        // A SelectedBean from an earlier run restores prior picks; a missing bean or missing maps
        // fall back to empty maps, so the adapters built below get non-null maps.
        SelectedBean bean = (SelectedBean) getIntent().getSerializableExtra(SELECTDATABEAN);
        if (bean != null){
            selectedMap = bean.getSelectedMap();
            selectedCounts = bean.getSelectedCount();
        }
        if (selectedMap == null){
            selectedMap = new LinkedHashMap<>();
        }
        if (selectedCounts == null){
            selectedCounts = new LinkedHashMap<>();
        }
        // Locked closed so the user cannot swipe the drawer open; it opens only through
        // openRightLayout when a sub-level is shown.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlvOne.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.setLayoutManager(new MyLinearLayoutManager(this));
        rlvThree.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        rlvThree.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.line_color)));

        // The listeners index into the leftList and rightList fields, so every later replacement
        // of a field is also passed to setNewData to keep field and adapter data the same.
        leftList = new ArrayList<>();
        rightList = new ArrayList<>();

        leftAdapter = new MobileOfficeSelectStudentListAdapter(leftList,selectedMap,selectedCounts);
        rlvOne.setAdapter(leftAdapter);

        rightAdapter = new MobileOfficeSelectStudentListAdapter(rightList,selectedMap,selectedCounts);
        rlvTwo.setAdapter(rightAdapter);

        loadData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must exist before binding, init uses the bound views, and
        // setListener needs the adapters that init creates.
        setContentView(R.layout.mobile_office_select_student_list);  //绑定视图
        ButterKnife.bind(this);
        init();
        setListener();
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                // Refetches the top level only; picks in selectedMap and selectedCounts are kept.
                loadData();
                break;
            case R.id.tv_selected_all:
                toggleSelectAll();
                break;
            case R.id.tv_other_submit:
                // Below the first drawer level, this shows the previous stacked level instead of
                // closing the drawer, and takes the level left off adapterStack.
                if (adapterStack.size()>1) {
                    //如果二级以下点确定,需要退回,显示上一级
                    currentAdapter = adapterStack.get(adapterStack.size() - 2);
                    adapterStack.remove(adapterStack.size() - 1);
                    rlvThree.setAdapter(currentAdapter);
                }else {
                    // At the first drawer level that level stays on adapterStack; the next click
                    // on an expandable right item clears the stack.
                    drawerLayout.closeDrawer(rlRight);
                }
                break;
            case R.id.tv_submit:
                // Returns the maps in the same SelectedBean shape that init reads back, together
                // with the flattened list from putSelectList.
                SelectedBean selectedBean = new SelectedBean();
                selectedBean.setSelectedMap(selectedMap);
                selectedBean.setSelectedCount(selectedCounts);
                Intent intent = new Intent();
                intent.putExtra(SELECTDATABEAN,selectedBean);
                putSelectList(intent);
                finishResult(RESULT_OK,intent);
                break;
        }
    }

    public void openRightLayout() {
        // Skips the call when already open, so drilling deeper inside the drawer only swaps the
        // rlvThree adapter.
        if (!drawerLayout.isDrawerOpen(rlRight)) {
            drawerLayout.openDrawer(rlRight);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        leftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The highlighted left row is the parent whose key later stores the right list's
                // checked count.
                leftAdapter.setSelectedPosition(position);
                leftAdapter.notifyDataSetChanged();
                ChoiceBean bean = leftList.get(position);
                // Only items with issend 1 expand: nested nodes are used when present, otherwise
                // loadSubGroup with level 2 fills the right list; other left items are just
                // highlighted.
                if (bean.getIssend() == 1){
                    if (bean.getNodes().size() > 0){
                        rightList = bean.getNodes();
                        rightAdapter.setNewData(rightList);
                    }else {
                        loadSubGroup(2,bean.getId(),bean.getGtype());
                    }
                }
            }
        });
        leftAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_left) {
                    //点击的为checkbox
                    leftList.get(position).setChecked(!leftList.get(position).isChecked());
                    // The checked flag and map membership are flipped together; toggleChoice flips
                    // membership only, so skipping either step would put the two out of step.
                    toggleChoice(leftList.get(position));
                    leftAdapter.notifyItemChanged(position);
                }
            }
        });

        rightAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                rightAdapter.setSelectedPosition(position);
                ChoiceBean bean = rightList.get(position);
                if (bean.getIssend() == 1){
                    //可以下级选择
                    adapterStack.clear();
                    if (bean.getNodes().size() > 0){
                        showSubLevel(bean.getNodes());
                    }else {
                        loadSubGroup(3,bean.getId(),bean.getGtype());
                    }
                }else{
                    // Leaf row: toggle it, then recount the whole right list under the highlighted
                    // left item's key; for example, a left item with id 12 and gtype 1 with two
                    // checked rows stores 2 under "12_1".
                    rightList.get(position).setChecked(!rightList.get(position).isChecked());
                    toggleChoice(rightList.get(position));
                    rightAdapter.notifyItemChanged(position);
                    int leftIndex = leftAdapter.getSelectedPosition();
                    String key = leftList.get(leftIndex).getId()+"_"+leftList.get(leftIndex).getGtype();
                    updateCount(key, rightList);
                    leftAdapter.notifyItemChanged(leftIndex);
                }
            }
        });

        rightAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.rl_left) {
                    //点击的为checkbox
                    rightList.get(position).setChecked(!rightList.get(position).isChecked());
                    toggleChoice(rightList.get(position));
                    rightAdapter.notifyItemChanged(position);
                    // Same recount as a leaf-row click, but reached through the checkbox area,
                    // which also works on expandable rows.
                    int leftIndex = leftAdapter.getSelectedPosition();
                    String key = leftList.get(leftIndex).getId()+"_"+leftList.get(leftIndex).getGtype();
                    updateCount(key, rightList);
                    leftAdapter.notifyItemChanged(leftIndex);
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(){
        String sendUrl = getIntent().getStringExtra("sendUrl");
        AbRequestParams params = new AbRequestParams();
        // sendUrl has the form path*field1,field2: the path is appended to SERVER_URL, and each
        // field name is sent with the value of the form item whose pushfiled matches it, using
        // mdefaultValueId when non-empty, else defaultValue.
        String[] urlParts = sendUrl.split("\\*");
        String url = ServerConfig.SERVER_URL+urlParts[0];
        if (urlParts.length>1 && !TextUtils.isEmpty(urlParts[1])){
            // formList is read only when field names follow the asterisk.
            List<ReleaseBean> formList = (List<ReleaseBean>) getIntent().getSerializableExtra("formList");
            String[] fieldNames = urlParts[1].split(",");
            for (String str : fieldNames){
                for (ReleaseBean item : formList){
                    if (str.equals(item.getPushfiled())){
                        String mdefaultValueId = TextUtils.isEmpty(item.getMdefaultValueId())?item.getDefaultValue():item.getMdefaultValueId();
                        params.put(str,mdefaultValueId);
                    }
                }
            }
        }
        // School code from preferences, sent as an empty string when unset.
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this,true) {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String content = Function.getInstance().getString(jsonObject, "content");
                    // Empty content leaves the current list and the no-data view untouched; a null
                    // bean or null data gives an empty list, which shows rlNodata.
                    if (!TextUtils.isEmpty(content)){
                        ChoiceListBean bean = JsonUtils.fromJson(content, ChoiceListBean.class);
                        leftList = bean != null && bean.getData() != null ? bean.getData() : new ArrayList<ChoiceBean>();
                        leftAdapter.setNewData(leftList);
                        rlNodata.setVisibility(leftList.size() > 0 ? View.GONE : View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg, Throwable t) {
            }

            @Override
            public void onError(String strResult) {

            }
        });
    }

    /**
     * 全选，取消全选刷新右键按钮数据
     */
    private void refreshSubmitState() {
        // The key is that of the shown level's parent: the highlighted row of the previous stacked
        // level when the stack is deeper than one, otherwise the highlighted right-list row.
        String key = null;
        if (adapterStack.size() > 1) {
            MobileOfficeSelectStudentListAdapter backAdapter = adapterStack.get(adapterStack.size() - 2);
            int index = backAdapter.getSelectedPosition();
            key = backAdapter.getData().get(index).getId()+"_"+backAdapter.getData().get(index).getGtype();
            updateCount(key,currentAdapter.getData());
            backAdapter.notifyDataSetChanged();
        }else {
            int index = rightAdapter.getSelectedPosition();
            key = rightList.get(index).getId()+"_"+rightList.get(index).getGtype();
            updateCount(key,currentAdapter.getData());
            rightAdapter.notifyDataSetChanged();
        }
        // Example: a level of 4 rows with all 4 checked shows 确定(4) and 取消全选; with none checked it
        // shows 确定 and 全选.
        int haveSelected = 0;
        if (selectedCounts.containsKey(key)){
            haveSelected = selectedCounts.get(key);
        }
        tvOtherSubmit.setText(haveSelected>0?"确定("+haveSelected+")":"确定");
        if (haveSelected==currentAdapter.getData().size()){
            tvSelectedAll.setText("取消全选");
        }else {
            tvSelectedAll.setText("全选");
        }
    }

    /**
     * 点击全选，取消全选
     */
    private void toggleSelectAll() {
        // The label decides the action: 全选 checks every row of the current level and adds it to
        // selectedMap, any other label unchecks every row and removes it.
        boolean isSelectedAll = tvSelectedAll.getText().equals("全选");
        for (int i = 0;i<currentAdapter.getData().size();i++){
            ChoiceBean bean = currentAdapter.getData().get(i);
            String key = bean.getId()+"_"+bean.getGtype();
            if (isSelectedAll){
                currentAdapter.getData().get(i).setChecked(true);
                selectedMap.put(key,bean);
            }else {
                currentAdapter.getData().get(i).setChecked(false);
                if (selectedMap.containsKey(key)){
                    selectedMap.remove(key);
                }
            }
        }
        currentAdapter.notifyDataSetChanged();
        // Recounts under the parent key and relabels both buttons for the new state.
        refreshSubmitState();
    }

    /**
     * 加载二级以下组织架构
     */
    private void loadSubGroup(int level,String gid,int gtype){
        // Fetches the children of group gid. Level 2 replaces the right list, and any other level
        // opens them as a new drawer level. A null parse result leaves the screen unchanged.
        ApiRequest request = new ApiRequest("commonGetSubGroupList");
        request.put("gid",gid);
        request.put("gtype",gtype);
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL,request,new ApiCallback(this,true,request) {
            @Override
            public void onSuccess(String result) {
                ChoiceListBean bean = JsonUtils.fromJson(result,ChoiceListBean.class);
                if (bean != null){
                    if (level == 2){
                        rightList = bean.getData();
                        rightAdapter.setNewData(rightList);
                    }else {
                        showSubLevel(bean.getData());
                    }
                }
            }
        });
    }


    /**
     * 点击人员后在已选择的map中添加或者移除
     */
    private void toggleChoice(ChoiceBean bean){
        // The id_gtype key keeps items with the same id but a different gtype apart; only map
        // membership flips, not the checked flag.
        String key = bean.getId() + "_" + bean.getGtype();
        if (selectedMap.containsKey(key)){
            selectedMap.remove(key);
        }else {
            selectedMap.put(key,bean);
        }
    }

    /**
     * 刷新显示人员个数
     */
    private void updateCount(String key, List<ChoiceBean> datas){
        // Recounts from the checked flags of the whole list instead of adjusting the stored
        // number, so a repeated call gives the same result.
        int haveSelected = 0;
        for (ChoiceBean bean : datas){
            if (bean.isChecked())haveSelected++;
        }
        if (haveSelected > 0){
            selectedCounts.put(key, haveSelected);
        }else {
            if (selectedCounts.containsKey(key)){
                selectedCounts.remove(key);
            }
        }
    }

    /**
     * 打开二级以下布局
     */
    private void showSubLevel(List<ChoiceBean> list){
        // Each level gets its own adapter, whose listeners capture that level's list; an empty
        // list shows a toast and leaves the stack and drawer unchanged.
        if (list.size() > 0){
            currentAdapter = new MobileOfficeSelectStudentListAdapter(list,selectedMap,selectedCounts);
            rlvThree.setAdapter(currentAdapter);
            currentAdapter.setNewData(list);
            currentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    currentAdapter.setSelectedPosition(position);
                    ChoiceBean choiceBean = list.get(position);
                    if (choiceBean.getIssend() == 1){
                        if (choiceBean.getNodes().size() > 0){
                            showSubLevel(choiceBean.getNodes());
                        }else {
                            loadSubGroup(3,choiceBean.getId(),choiceBean.getGtype());
                        }
                    }else {
                        list.get(position).setChecked(!list.get(position).isChecked());
                        toggleChoice(list.get(position));
                        currentAdapter.notifyItemChanged(position);
                        refreshSubmitState();
                    }
                }
            });
            currentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == R.id.rl_left) {
                        list.get(position).setChecked(!list.get(position).isChecked());
                        toggleChoice(list.get(position));
                        currentAdapter.notifyItemChanged(position);
                        refreshSubmitState();
                    }
                }
            });
            // Pushed after its listeners are set; the drawer then opens and the count and
            // select-all label are computed for this level.
            adapterStack.add(currentAdapter);
            openRightLayout();
            refreshSubmitState();
        }else {
            showToast("无下级数据");
        }
    }

    /**
     * 调用方读取的结果：content 为所选名称（逗号分隔），selectList 为所选项——“用户”字段为
     * ReleaseUserBean（zgh 为 id），其他字段为 ValueBean（value 为 id，key 为名称）
     */
    private void putSelectList(Intent intent) {
        ReleaseBean releaseBean = (ReleaseBean) getIntent().getSerializableExtra("releaseBean");
        boolean users = releaseBean != null && releaseBean.getMdefaultValue() != null && releaseBean.getMdefaultValue().contains("用户");
        ArrayList<Serializable> selectList = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        // Iteration follows selectedMap insertion order, so names and selectList line up item by
        // item; for example, picks A then B give content "A,B".
        for (ChoiceBean bean : selectedMap.values()) {
            if (users) {
                ReleaseUserBean user = new ReleaseUserBean();
                user.setZgh(bean.getId());
                user.setXm(bean.getText());
                selectList.add(user);
            } else {
                ValueBean value = new ValueBean();
                value.setValue(bean.getId());
                value.setKey(bean.getText());
                selectList.add(value);
            }
            names.append(names.length() > 0 ? "," : "").append(bean.getText());
        }
        intent.putExtra("content", names.toString());
        intent.putExtra("selectList", selectList);
    }
}
