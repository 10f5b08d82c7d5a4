/*
 * Lets the user pick people from a department list and a user list, recording each pick in a map
 * keyed by department code and user number. init restores any earlier picks passed in under
 * "selectMapBean" and calls loadDepartments; once that returns content, the first department is
 * selected, its users are loaded and the department and rank filter lists are built from a second
 * request. The filter and search actions run DepartmentFilter, which rebuilds the shown department
 * list and the comma-joined filter codes and then calls refreshDepartmentList, which leads to
 * loadUsers. The fields state, departmentCodes, positionCodes and searchName are shared by these
 * steps and decide which bmbh, zwbh and xm values loadUsers sends. Confirm returns both maps under
 * the same "selectMapBean" extra that init reads.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.valnorix.cplusschool.Utils.JsonUtils;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeDepartAndRankListAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectOneListAdapter;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeSelectTwoListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankBean;
import com.valnorix.cplusschool.mobileoa.bean.DepartAndRankListBean;
import com.valnorix.cplusschool.mobileoa.bean.DepartMentBean;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserListBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;
import com.valnorix.cplusschool.widget.simpleDropMenu.SimpleDropMenu;
import com.valnorix.cplusschool.widget.simpleDropMenu.bean.DropMenuItem;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 人员列表  条件筛选
 */
public class MobileOfficeSelectPersonListActivity extends ImmersiveBaseActivity {
    public static final int SELECT_PERSONG_CODE = 0x9999;
    @BindView(R.id.rlv_one)
    RecyclerView rlvOne;
    @BindView(R.id.rlv_two)
    RecyclerView rlvTwo;
    @BindView(R.id.tv_confirm)
    TextView tvConfirm;
    @BindView(R.id.et_search_content)
    EditText etSearchContent;
    @BindView(R.id.dropDownMenu)
    SimpleDropMenu dropDownMenu;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Left-hand adapter; it is built over displayedDepartments and the shared selectCount map, and
     * its selected position is the department whose users are shown.
     */
    private MobileOfficeSelectOneListAdapter departmentListAdapter;
    /**
     * The departments currently shown on the left: allDepartments after a load or a cleared
     * filter, a filtered subset, or the departments that contain name-search hits.
     */
    private List<DepartMentBean.ContentBean> displayedDepartments;

    /**
     * Users of the current request; loadUsers replaces this reference on success, so the adapter
     * gets it again through setNewData.
     */
    private List<UserBean> users;
    private MobileOfficeSelectTwoListAdapter userListAdapter;

    /**
     * Number of picked users per department code, passed to the left adapter.
     */
    private LinkedHashMap<String, Integer> selectCount;
    /**
     * Picked users keyed as department yhbh + "_" + zgh; its size drives the confirm button's text
     * and whether it is enabled.
     */
    private LinkedHashMap<String, UserBean> selectMap;
    private String oiId;
    private String nodeId;

    /**
     * Checked flags on these items are the department filter; initDropDownMenu and
     * loadDepartAndRankList replace the list objects.
     */
    private List<DepartAndRankBean> departments = new ArrayList<>();
    private List<DepartAndRankBean> positions = new ArrayList<>();

    /**
     * Full department list from the last non-empty load; the filter always starts from it.
     */
    private List<DepartMentBean.ContentBean> allDepartments;
    /**
     * Comma-joined dwdm values of the checked department and rank items, set by DepartmentFilter
     * and cleared by resetFilter.
     */
    private String departmentCodes = "", positionCodes = "";
    private String searchName = "";
    private MobileOfficeDepartAndRankListAdapter departmentAdapter;
    private MobileOfficeDepartAndRankListAdapter positionAdapter;
    /**
     * Copied from the selected department's getState; it gates the filter button and picks the
     * bmbh and zwbh values in loadUsers.
     */
    private int state = 0;
    private DepartmentFilter filter;
    /**
     * True while a filter or search is applied, so the next filter tap clears it instead of
     * applying it.
     */
    private boolean filtering = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_person_list);
        // Views must be bound before init touches them, and init must run before setListener,
        // which attaches listeners to the adapters that init creates.
        ButterKnife.bind(this);
        init();
        setListener();
    }

    /**
     * Android runs performFiltering on a worker thread and publishResults on the main thread. The
     * constraint text is ignored: results come from the checked flags, state and allDepartments.
     */
    class DepartmentFilter extends Filter {

        /**
         * Passed on to refreshDepartmentList: true for a name search across all departments, false
         * to select the first department and load its users.
         */
        boolean refresh;

        public void setRefresh(boolean refresh) {
            this.refresh = refresh;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();

            // Collect only the checked items from each filter list.
            List<DepartAndRankBean> departmentList = new ArrayList<>();
            List<DepartAndRankBean> positionList = new ArrayList<>();
            for (DepartAndRankBean departAndRankBean : departments) {
                if (departAndRankBean.isChecked()) {
                    departmentList.add(departAndRankBean);
                }
            }
            for (DepartAndRankBean departAndRankBean : positions) {
                if (departAndRankBean.isChecked()) {
                    positionList.add(departAndRankBean);
                }
            }

            // With nothing checked, the full list is shown and departmentCodes and positionCodes
            // keep their current values.
            if (departmentList.size() == 0 && positionList.size() == 0) {
                results.values = allDepartments;
            } else {
                List<DepartMentBean.ContentBean> resultList = new ArrayList<>();
                // When state is 2 and ranks are checked, a department is kept if its yhbh equals a
                // checked rank's dwdm; a department that matches two checked ranks is added twice.
                if (state == 2 && positionList.size() > 0) {//只有职位
                    for (DepartMentBean.ContentBean dept : allDepartments) {
                        for (DepartAndRankBean rank : positionList) {
                            if (dept.getYhbh().equals(rank.getDwdm())) {
                                resultList.add(dept);
                            }
                        }
                    }
                } else if (state == 4 && departmentList.size() > 0) {//只有部门
                    for (DepartMentBean.ContentBean dept : allDepartments) {
                        for (DepartAndRankBean rank : departmentList) {
                            if (dept.getYhbh().equals(rank.getDwdm())) {
                                resultList.add(dept);
                            }
                        }
                    }
                } else {
                    // For state 3, or when the list for the current state has nothing checked,
                    // every department stays and only the codes below narrow the user query.
                    resultList.addAll(allDepartments);//直接显示所有
                }

                // Example: checked departments with dwdm "A" and "B" give "A,B" once the trailing
                // comma is deleted; an empty selection gives "".
                StringBuffer deptSb = new StringBuffer();
                for (DepartAndRankBean departAndRankBean : departmentList) {
                    deptSb.append(departAndRankBean.getDwdm());
                    deptSb.append(",");
                }
                if (deptSb.length() > 0) {
                    deptSb.deleteCharAt(deptSb.length() - 1);
                }
                departmentCodes = deptSb.toString();
                StringBuffer positionSb = new StringBuffer();
                for (DepartAndRankBean departAndRankBean : positionList) {
                    positionSb.append(departAndRankBean.getDwdm());
                    positionSb.append(",");
                }
                if (positionSb.length() > 0) {
                    positionSb.deleteCharAt(positionSb.length() - 1);
                }
                positionCodes = positionSb.toString();
                results.values = resultList;
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and hands it to the adapter before the first department is
            // selected and its users are reloaded.
            displayedDepartments = (List<DepartMentBean.ContentBean>) results.values;
            departmentListAdapter.setNewData(displayedDepartments);
            refreshDepartmentList(refresh);
        }

    }

    /**
     * One filter instance is reused; each call only resets its refresh flag before filter() is
     * started.
     */
    public Filter getFilter(boolean refresh) {
        if (filter == null) {
            filter = new DepartmentFilter();
        }
        filter.setRefresh(refresh);
        return filter;
    }

    @Override
    protected void init() {
        super.init();
        // oi_id and node_id are sent with each request; an empty oi_id also makes the requests
        // send ROLE_ID as yq_username.
        oiId = getIntent().getStringExtra("oi_id");
        nodeId = getIntent().getStringExtra("node_id");
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(TextUtils.isEmpty(title) ? "请选择审批人" : title);
        rlvOne.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.setLayoutManager(new MyLinearLayoutManager(this));
        rlvTwo.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.line_color)));
        // Restores picks from an earlier visit; any map that is missing becomes an empty map so
        // later calls never see null.
        SelectUserBean selectUserBean = (SelectUserBean) getIntent().getSerializableExtra("selectMapBean");
        if (selectUserBean != null) {
            selectMap = selectUserBean.getSelectMap();
            selectCount = selectUserBean.getSelectCount();
        }
        if (selectCount == null) {
            selectCount = new LinkedHashMap<>();
        }
        if (selectMap == null) {
            selectMap = new LinkedHashMap<>();
        }
        allDepartments = new ArrayList<>();
        displayedDepartments = new ArrayList<>();
        // Both adapters receive the selectCount and selectMap objects held by this activity, not
        // copies made here.
        departmentListAdapter = new MobileOfficeSelectOneListAdapter(displayedDepartments, selectCount);
        rlvOne.setAdapter(departmentListAdapter);

        users = new ArrayList<>();
        userListAdapter = new MobileOfficeSelectTwoListAdapter(users, selectMap);
        rlvTwo.setAdapter(userListAdapter);
        // Starts the chain: departments, then the first department's users, then the filter lists.
        loadDepartments();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.iv_return, R.id.tv_confirm, R.id.tv_filter, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return://返回
                finish();
                break;
            case R.id.tv_confirm://确认
                //不能连续点击
                tvConfirm.setEnabled(false);

                // Both maps go back in a SelectUserBean under "selectMapBean", the key init reads,
                // so the caller can pass it in again to keep the picks.
                SelectUserBean selectUserBean = new SelectUserBean();
                selectUserBean.setSelectMap(selectMap);
                selectUserBean.setSelectCount(selectCount);
                Intent intent = new Intent();
                intent.putExtra("selectMapBean", selectUserBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_filter://筛选
                // Filtering only applies when the selected department's state is 2, 3 or 4; any
                // other value shows a toast and stops here.
                if (state != 2 && state != 3 && state != 4) {
                    showToast("当前列表不支持筛选");
                    return;
                }
                // Clearing unchecks every filter item, empties the search text and codes, then
                // refilters, which brings back the full department list.
                if (filtering) {
                    filtering = false;
                    tvFilter.setText("筛选");
                    //清空数据
                    resetFilter();
                    getFilter(false).filter("");
                } else {
                    // Applying takes the current search text, so the filter and a name search can
                    // be combined.
                    searchName = etSearchContent.getText().toString().trim();
                    filtering = true;
                    tvFilter.setText("清除");
                    getFilter(false).filter("");
                }
                // Close the drop-down so the refreshed lists are visible.
                if (dropDownMenu.isShowing()) {
                    dropDownMenu.closeMenu();
                }
                break;
            case R.id.tv_search://搜索人员
                // A search always runs with refresh true, so users are requested across all
                // departments and the department list is then cut down to those holding hits.
                searchName = etSearchContent.getText().toString().trim();
                filtering = true;
                tvFilter.setText("清除");
                getFilter(true).filter("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //选择部门
        departmentListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped department, takes its state, and loads its users with its
                // column_type.
                departmentListAdapter.setSelectedPosition(position);
                departmentListAdapter.notifyDataSetChanged();
                //根据department加载user
                state = displayedDepartments.get(position).getState();
                String yhbh = displayedDepartments.get(position).getYhbh();
                String column_type = displayedDepartments.get(position).getColumn_type();
                loadUsers(yhbh, column_type, true);
            }
        });
        //选择用户
        userListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flip the tapped user's checked flag first; the count update below reads the new
                // value.
                users.get(position).setChecked(!users.get(position).isChecked());

                // Find the shown department whose yhbh equals the user's ssyjdwm; with several
                // matches, the last one wins.
                int newIndex = -1;
                for (int i = 0; i < displayedDepartments.size(); i++) {
                    if (users.get(position).getSsyjdwm().equals(displayedDepartments.get(i).getYhbh())) {
                        newIndex = i;
                    }
                }
                // No match falls back to the department selected on the left.
                if (newIndex == -1) {
                    newIndex = departmentListAdapter.getSelectedPosition();
                }
                //记录选中的人员
                toggleUserSelection(users.get(position), newIndex);

                userListAdapter.notifyItemChanged(position);

                // The count changes only for an index inside the shown list, and only that
                // department's row is redrawn.
                if (newIndex != -1 && newIndex < displayedDepartments.size()) {
                    //更新部门选中数
                    String departmentCode = displayedDepartments.get(newIndex).getYhbh();
                    updateSelectCount(departmentCode, users, users.get(position).isChecked());

                    departmentListAdapter.notifyItemChanged(newIndex);
                }
            }
        });
    }

    /**
     * Expects the drop-down adapters that initDropDownMenu creates, since it notifies them after
     * unchecking everything.
     */
    private void resetFilter() {
        departmentCodes = "";
        positionCodes = "";
        searchName = "";
        etSearchContent.setText("");
        for (int i = 0; i < positions.size(); i++) {
            positions.get(i).setChecked(false);
        }
        for (int i = 0; i < departments.size(); i++) {
            departments.get(i).setChecked(false);
        }
        departmentAdapter.notifyDataSetChanged();
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * 加载部门筛选列表
     */
    private void initDropDownMenu() {
        // One divider decoration is shared by both filter lists.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL, 1, getResources().getColor(R.color.color_F0));
        departments = new ArrayList<>();
        positions = new ArrayList<>();
        RecyclerView rlDepartment = new RecyclerView(this);
        rlDepartment.setBackgroundColor(Color.WHITE);
        rlDepartment.setLayoutManager(new MyLinearLayoutManager(this));
        rlDepartment.addItemDecoration(itemDecoration);
        departmentAdapter = new MobileOfficeDepartAndRankListAdapter(departments);
        rlDepartment.setAdapter(departmentAdapter);

        RecyclerView rlRank = new RecyclerView(this);
        rlRank.setBackgroundColor(Color.WHITE);
        rlRank.setLayoutManager(new MyLinearLayoutManager(this));
        rlRank.addItemDecoration(itemDecoration);
        positionAdapter = new MobileOfficeDepartAndRankListAdapter(positions);
        rlRank.setAdapter(positionAdapter);

        // The menu has four slots: department and rank lists first, then two empty views whose
        // items have empty titles.
        List<View> popupViews = new ArrayList<>();
        popupViews.add(rlDepartment);
        popupViews.add(rlRank);
        popupViews.add(dropDownMenu.createEmptyView());
        popupViews.add(dropDownMenu.createEmptyView());

        List<DropMenuItem> menuItems = new ArrayList<>();
        menuItems.add(new DropMenuItem("部门", true));
        menuItems.add(new DropMenuItem("职级", true));
        menuItems.add(new DropMenuItem("", false));
        menuItems.add(new DropMenuItem("", false));

        dropDownMenu.setDropDownMenu(menuItems, popupViews, null);
        dropDownMenu.setOnDropDownMenuCallBack(new SimpleDropMenu.OnDropDownMenuCallBack() {
            @Override
            public void onMenuSelected(int position, String menuName) {

            }

            @Override
            public void onMenuToggled(int position, boolean isOpen) {

            }
        });
        // Checking or unchecking an item only changes the flag; setting filtering to false and the
        // button text back means the next filter tap applies the new choice.
        departmentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                departments.get(position).setChecked(!departments.get(position).isChecked());
                departmentAdapter.notifyItemChanged(position);
                filtering = false;
                tvFilter.setText("筛选");
            }
        });
        positionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                positions.get(position).setChecked(!positions.get(position).isChecked());
                positionAdapter.notifyItemChanged(position);
                filtering = false;
                tvFilter.setText("筛选");
            }
        });
        // The lists start empty and are filled when this request finishes.
        loadDepartAndRankList();
    }

    /**
     * Requests the department and rank lists for the school code saved in preferences.
     */
    private void loadDepartAndRankList() {
        String httpUrl = ServerConfig.BASE_URL + ApiEndpoints.getDepAndPosByScodeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "scode");
        // onSuccess only swaps in the parsed lists; onFinish hands the lists these fields then
        // hold to the adapters, so a failure or empty body leaves the empty lists.
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this, false) {
            @Override
            public void onFinish() {
                departmentAdapter.setNewData(departments);
                positionAdapter.setNewData(positions);
            }

            @Override
            public void onSuccess(String response) {
                DepartAndRankListBean departAndRankListBean = JsonUtils.fromJson(response, DepartAndRankListBean.class);
                if (departAndRankListBean != null && departAndRankListBean.getContent() != null) {
                    // These new list objects become the ones DepartmentFilter and resetFilter
                    // read.
                    departments = departAndRankListBean.getContent().getDepdata();
                    positions = departAndRankListBean.getContent().getPosdata();
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMsg, Throwable error) {

            }
        });
    }

    /**
     * 加载部门
     */
    private void loadDepartments() {
        // Requests the department list for the current oi_id and node_id.
        String httpUrl = ServerConfig.BASE_URL + ApiEndpoints.getUserTypeByNodeApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId);
        params.put("yq_username", TextUtils.isEmpty(oiId) ? sharePreferenceUtils.getString("ROLE_ID", "") : "");
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Gives the adapter the current displayedDepartments, whether or not onSuccess
                // replaced it.
                departmentListAdapter.setNewData(displayedDepartments);
            }

            @Override
            public void onSuccess(String response) {
                DepartMentBean departMentBean = JsonUtils.fromJson(response, DepartMentBean.class);
                // A null or empty content keeps the old lists and skips selecting a department and
                // building the drop-down.
                if (departMentBean != null && departMentBean.getContent() != null && departMentBean.getContent().size() > 0) {
                    allDepartments = departMentBean.getContent();
                    displayedDepartments = allDepartments;
                } else {
                    return;
                }
                refreshDepartmentList(false);
                // The drop-down lists are created only after departments load with content. If the
                // load returns nothing, departments and positions stay empty and the filter shows
                // the (empty) full list.
                initDropDownMenu();
            }
        });
    }

    /**
     * If refresh is true, the selection goes back to the first department of the new list and
     * users are reloaded across all departments for a name search. If false, the first department
     * is selected and its users are loaded. An empty list clears the user pane.
     */
    private void refreshDepartmentList(boolean refresh) {
        // In both branches the first shown department becomes the selected position.
        if (displayedDepartments != null && displayedDepartments.size() > 0) {
            if (refresh) {//手动搜索则重新加载所有数据
                departmentListAdapter.setSelectedPosition(0);
                // An empty department code with column type "1" asks for users across departments;
                // onFinish of loadUsers then rebuilds the department list from the hits.
                loadUsers("", "1", true);
            } else {
                //默认选中第一个部门
                departmentListAdapter.setSelectedPosition(0);
                displayedDepartments.get(0).setSelected(true);
                //根据department加载user
                state = displayedDepartments.get(0).getState();
                loadUsers(displayedDepartments.get(0).getYhbh(), displayedDepartments.get(0).getColumn_type(), true);
            }
        } else {//清空
            // No departments to show, so the user pane is emptied.
            users.clear();
            userListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 根据部门加载用户列表
     *
     * @param departmentCode 部门代码
     */
    private void loadUsers(String departmentCode, String columnType, boolean showProgress) {
        // Requests users for one department, or across departments when departmentCode is empty;
        // onFinish applies the results to both lists.
        String httpUrl = ServerConfig.BASE_URL + ApiEndpoints.getUserByUserTypeNewApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("in_node_id", nodeId);
        params.put("in_yhbh", departmentCode);
        params.put("yq_username", TextUtils.isEmpty(oiId) ? sharePreferenceUtils.getString("ROLE_ID", "") : "");
        // state is read when the request is built, so a department click sets it before calling
        // here.
        params.put("in_state", state);
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // column_type is sent only when present.
        if (!TextUtils.isEmpty(columnType)) {
            params.put("in_column_type", columnType);
        }
        // A name search sends empty bmbh and zwbh, so only xm narrows the result.
        if (!TextUtils.isEmpty(searchName)) {//搜索按人名搜索
            params.put("bmbh", "");
            params.put("zwbh", "");
        } else if (state == 2) {//根据部门和职位
            params.put("bmbh", departmentCodes);
            params.put("zwbh", departmentCode);
        } else if (state == 4) {//根据职位查找人员
            params.put("bmbh", departmentCode);
            params.put("zwbh", positionCodes);
        } else {//直接使用筛选条件
            params.put("bmbh", departmentCodes);
            params.put("zwbh", positionCodes);
        }
        params.put("xm", searchName);
        RequestSigner.signLoginRequest(params, "in_node_id,in_oi_id,yq_username,scode,bmbh,zwbh,xm");
        AbHttpUtil.getInstance(this).request(httpUrl, false, params, new MobileOfficeHttpCallback(this, showProgress) {
            @Override
            public void onFinish() {
                super.onFinish();
                // Only a search across departments with hits rebuilds the left list. Example: hits
                // in departments D1, D1 and D3 leave the list as D1 then D3, in their original
                // order, with D1 selected.
                if (TextUtils.isEmpty(departmentCode) && !TextUtils.isEmpty(searchName) && users.size() > 0) {//搜索的结果
                    List<DepartMentBean.ContentBean> results = new ArrayList<>();
                    for (int i = 0; i < displayedDepartments.size(); i++) {
                        for (int j = 0; j < users.size(); j++) {
                            if (displayedDepartments.get(i).getYhbh().equals(users.get(j).getSsyjdwm())) {
                                //去除重复的部门
                                boolean isRepeated = false;
                                for (DepartMentBean.ContentBean content : results) {
                                    if (content.getYhbh().equals(users.get(j).getSsyjdwm())) {
                                        isRepeated = true;
                                    }
                                }
                                if (!isRepeated) {
                                    results.add(displayedDepartments.get(i));
                                }
                            }
                        }
                    }
                    displayedDepartments = results;
                    departmentListAdapter.setNewData(displayedDepartments);
                    if (displayedDepartments.size() > 0) {
                        departmentListAdapter.setSelectedPosition(0);
                        displayedDepartments.get(0).setSelected(true);
                        state = displayedDepartments.get(0).getState();
                    }
                }

                // With departments shown, the users list is adjusted for the selected department;
                // if none are shown it is passed on unchanged.
                if (displayedDepartments.size() > 0) {
                    int selectedIndex = departmentListAdapter.getSelectedPosition();
                    String selectDepartment = displayedDepartments.get(selectedIndex).getYhbh();
                    // A search returns users from many departments, so only those whose ssyjdwm
                    // matches the selected department are kept.
                    if (!TextUtils.isEmpty(searchName)) {
                        List<UserBean> departmentUsers = new ArrayList<>();
                        for (int i = 0; i < users.size(); i++) {
                            if (selectDepartment.equals(users.get(i).getSsyjdwm())) {
                                departmentUsers.add(users.get(i));
                            }
                        }
                        users = departmentUsers;
                    }
                    // Mark users already in selectMap, using the same department yhbh + "_" + zgh
                    // key that toggleUserSelection stores.
                    for (int j = 0; j < users.size(); j++) {
                        String key = selectDepartment + "_" + users.get(j).getZgh();
                        if (selectMap.containsKey(key)) {
                            users.get(j).setChecked(true);
                        }
                    }
                }
                // The confirm button is refreshed from selectMap after each load, matching the
                // rule in toggleUserSelection.
                userListAdapter.setNewData(users);
                if (selectMap.size() > 0) {
                    tvConfirm.setText("选好了,提交(" + selectMap.size() + ")");
                    tvConfirm.setEnabled(true);
                } else {
                    tvConfirm.setText("请选人(0)");
                    tvConfirm.setEnabled(false);
                }
            }

            @Override
            public void onSuccess(String response) {
                UserListBean userListBean = JsonUtils.fromJson(response, UserListBean.class);
                if (userListBean != null) {
                    // A null parse keeps the previous users list.
                    users = userListBean.getContent();
                }
            }
        });
    }

    /**
     * 更新部门选中数
     *
     * @param departmentCode 部门代码
     * @param users          部门人员
     * @param isSelect       是否选中
     */
    private void updateSelectCount(String departmentCode, List<UserBean> users, boolean isSelect) {
        // Counts are kept per department code and only while positive: reaching zero removes the
        // key, so the map never holds zero or negative entries. A code not yet in the map is
        // seeded with 1 when a user is checked.
        if (selectCount.containsKey(departmentCode)) {
            int count = selectCount.get(departmentCode);
            // Example: with D1 at 2, unchecking gives 1 and keeps the key; unchecking again gives
            // 0 and removes D1.
            count = isSelect ? count + 1 : count - 1;
            if (count > 0) {
                selectCount.put(departmentCode, count);
            } else {
                selectCount.remove(departmentCode);
            }
        } else if (isSelect) {
            selectCount.put(departmentCode, 1);
        }
    }

    /**
     * 切换用户选中状态
     *
     * @param bean  用户
     * @param index 选中部门在上级列表中的位置
     */
    private void toggleUserSelection(UserBean bean, int index) {
        // Example: department yhbh "D1" and zgh "1001" give the key "D1_1001"; an index past the
        // end of the list gives "_1001".
        String key = (index < displayedDepartments.size() ? displayedDepartments.get(index).getYhbh() : "") + "_" + bean.getZgh();
        if (selectMap.containsKey(key)) {//已经存在，直接取消
            selectMap.remove(key);
        } else {//不存在，直接添加
            selectMap.put(key, bean);
        }
        // Zero picks disable confirm; otherwise the label shows the count of picked users.
        if (selectMap.size() > 0) {
            tvConfirm.setText("选好了,提交(" + selectMap.size() + ")");
            tvConfirm.setEnabled(true);
        } else {
            tvConfirm.setText("请选人(0)");
            tvConfirm.setEnabled(false);
        }
    }
}
