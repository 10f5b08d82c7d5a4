/*
 * Lets the user choose people to receive a copy (抄送) of an item and submits the choice. init sets
 * up two lists, the history list and a list inside a locked side drawer, then loads the share
 * configuration and fills both lists. The configuration decides whether the SMS-notice row is
 * shown and whether its switch starts on. Tapping the addressee field starts the person picker
 * with request code 16. onActivityResult turns the returned selection into an id string of
 * "g_type:zgh" pairs and a name string for display. Submitting posts the ids, the SMS switch state
 * and the title, then closes the screen on a JSON reply.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.suke.widget.SwitchButton;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.Utils.Function;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeShareSendHistoryListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.SelectUserBean;
import com.valnorix.cplusschool.mobileoa.bean.UserBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抄送人
 */

public class MobileOfficeShareSendActivity extends ImmersiveBaseActivity {


    TextView tvTitle;
    TextView tvNext;
    TextView tvAddressee;
    TextView tvShareSendCount;
    RecyclerView rlvSendHistory;
    RecyclerView rlvRightList;
    TextView tvMsgState;
    SwitchButton switchButton;
    RelativeLayout rlSendMsg;
    DrawerLayout drawerLayout;
    private List<String> sendHistoryData;
    private MobileOfficeShareSendHistoryListAdapter sendHistoryAdapter;
    private MobileOfficeShareSendHistoryListAdapter rightListAdapter;
    private List<String> rightListData;

    private String oiId;
    /**
     * Sent to the person picker as node_id; nothing in this class changes it from "0".
     */
    private String nodeId = "0";
    /**
     * Kept so the picker can be reopened with the earlier selection, which is passed back as
     * selectMapBean.
     */
    private SelectUserBean selectUser;

    /**
     * Holds isshow from the config response; any value other than 1 keeps the SMS row hidden.
     */
    private int showFlag = 0;

    /**
     * Holds issendsms from the config response; it decides the switch's starting state only when
     * showFlag is 1.
     */
    private int sendSmsFlag = 0;

    /**
     * Built in onActivityResult as "g_type:zgh" pairs joined by ';'; stays null until a selection
     * comes back.
     */
    private StringBuffer selectedUserIds;
    /**
     * Shared by both load-more listeners, so scrolling either list advances the same counter.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    /**
     * 获取抄送配置
     */
    private void loadShareConfig() {
        String url = ServerConfig.baseUrl + ApiEndpoints.getShareConfigApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_fi_id", getIntent().getStringExtra("fi_id"));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onRequestFinish() {
                super.onRequestFinish();
                if (showFlag == 1) {
                    rlSendMsg.setVisibility(View.VISIBLE);
                    if (sendSmsFlag == 1) {
                        switchButton.setChecked(true);
                    } else {
                        switchButton.setChecked(false);
                    }
                } else {
                    switchButton.setChecked(false);
                    rlSendMsg.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // The content field is read as a string and parsed again, because it holds a
                    // nested JSON object with isshow and issendsms.
                    String content = Function.getInstance().getString(object, "content");
                    JSONObject contentObject = new JSONObject(content);
                    showFlag = Function.getInstance().getInteger(contentObject, "isshow");
                    sendSmsFlag = Function.getInstance().getInteger(contentObject, "issendsms");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int errno, String strMsg, Throwable t) {
                // On failure the SMS row is hidden and the switch turned off, whatever flags an
                // earlier call stored.
                super.onFailure(errno, strMsg, t);
                switchButton.setChecked(false);
                rlSendMsg.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 确认抄送人
     */
    private void submitShare() {
        // The guard covers both no result yet (null) and a returned selection whose map was empty
        // (length 0).
        if (selectedUserIds == null || selectedUserIds.length() == 0) {
            showToast("请选择被抄送人");
            return;
        }
        String url = ServerConfig.baseUrl + ApiEndpoints.saveDuplicateApi;
        AbRequestParams params = new AbRequestParams();
        params.put("in_oi_id", oiId);
        params.put("users", selectedUserIds.toString());
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        // The switch state is sent as 1 or 0.
        params.put("in_issendsms", switchButton.isChecked() ? 1 : 0);
        params.put("csxm", sharePreferenceUtils.getString("ROLE_USERNAME", ""));
        params.put("in_title", getIntent().getStringExtra("title"));
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String result) {
                try {
                    // The reply is only checked to be JSON; a parse error skips the toast and
                    // leaves the screen open.
                    JSONObject jObject = new JSONObject(result);
                    showToast("抄送成功");
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        oiId = getIntent().getStringExtra("oi_id");
        tvTitle.setText("请选择抄送人");
        tvNext.setText("提交");
        tvNext.setVisibility(View.VISIBLE);

        // 锁定侧边抽屉
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // 分割线
        rlvSendHistory.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        rlvRightList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtils.dp2px(this, 1), getResources().getColor(R.color.gray)));
        // 加载抄送人历史列表
        sendHistoryData = new ArrayList<>();
        rlvSendHistory.setLayoutManager(new MyLinearLayoutManager(this));
        // The second constructor argument differs between the two lists (0 here, 1 for the drawer
        // list), so one adapter class serves both.
        sendHistoryAdapter = new MobileOfficeShareSendHistoryListAdapter(sendHistoryData, 0);
        rlvSendHistory.setAdapter(sendHistoryAdapter);

        // 右侧把手打开的区域
        rlvRightList.setLayoutManager(new MyLinearLayoutManager(this));
        rightListData = new ArrayList<>();
        rightListAdapter = new MobileOfficeShareSendHistoryListAdapter(rightListData, 1);
        rlvRightList.setAdapter(rightListAdapter);

        // 抄送配置
        loadShareConfig();
        // 抄送人历史数据
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            switch (requestCode) {
                // Matches the request code used when the addressee field starts the person picker.
                case 16:
                    selectUser = (SelectUserBean) data.getSerializableExtra("selectMapBean");
                    if (selectUser != null) {
                        LinkedHashMap<String, UserBean> selectMap = selectUser.getSelectMap();
                        if (selectMap != null) {
                            // A fresh buffer per result means the new selection replaces the old
                            // ids rather than adding to them. For two picked users with g_type 1,
                            // zgh a and g_type 2, zgh b, the ids become "1:a;2:b". Entries appear
                            // in the LinkedHashMap's insertion order.
                            selectedUserIds = new StringBuffer();
                            StringBuffer selectedUserNames = new StringBuffer();
                            Iterator iter = selectMap.keySet().iterator();
                            while (iter.hasNext()) {
                                String key = (String) iter.next();
                                UserBean uBean = selectMap.get(key);
                                // userIds 拼接
                                selectedUserIds.append(uBean.getG_type());
                                selectedUserIds.append(":");
                                selectedUserIds.append(uBean.getZgh());
                                selectedUserIds.append(";");
                                // userNames 拼接
                                selectedUserNames.append(uBean.getXm());
                                selectedUserNames.append(",");
                            }
                            // Each trims its trailing separator only when at least one user was
                            // appended, so an empty map leaves empty strings.
                            if (selectedUserIds.length() > 0) {
                                selectedUserIds.deleteCharAt(selectedUserIds.length() - 1);
                            }
                            if (selectedUserNames.length() > 0) {
                                selectedUserNames.deleteCharAt(selectedUserNames.length() - 1);
                            }
                            // The names are joined by ',', for example "X,Y", and shown in the
                            // addressee field.
                            tvAddressee.setText(selectedUserNames.toString());
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_share_send);
        ButterKnife.bind(this);
        init();
        setListener();
    }

    @OnClick({R.id.iv_return, R.id.tv_next, R.id.tv_addressee, R.id.iv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_search:
                startActivity(MobileOfficeShareSendSearchActivity.class);
                break;
            case R.id.tv_addressee:
                Intent intent = new Intent();
                intent.putExtra("oi_id", oiId);
                intent.putExtra("node_id", nodeId);
                intent.putExtra("selectMapBean", selectUser);
                intent.putExtra("title", "请选择抄送人");
                // The current oi_id, node_id and earlier selection are passed so the picker opens
                // in the same context; the result comes back through case 16.
                startActivityForResult(intent, MobileOfficeSelectPersonListActivity.class, 16);
                break;
            case R.id.tv_next:
                submitShare();
                break;
        }
    }

    /**
     * 打开右侧把手
     */
    public void openRightLayout() {
        // openDrawer is called only when the drawer is not already open, so repeated taps have no
        // further effect.
        if (!drawerLayout.isDrawerOpen(rlvRightList)) {
            drawerLayout.openDrawer(rlvRightList);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //右侧列表设置加载
        rightListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 500 ms, then advances the shared page counter and calls loadData, which
                // appends another pageSize entries.
                rlvRightList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        loadData();
                    }
                }, 500);
            }
        }, rlvRightList);

        //抄送人历史列表item点击事件
        sendHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any history row, whatever its position, opens the drawer list.
                openRightLayout();
            }
        });

        //抄送人历史列表设置加载
        sendHistoryAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                rlvSendHistory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        loadData();
                    }
                }, 500);
            }
        }, rlvSendHistory);

        //短信通知开关按钮
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Only the label text follows the switch; the value sent is read from the switch
                // itself at submit time.
                if (isChecked) {
                    tvMsgState.setText("短信通知已开启");
                } else {
                    tvMsgState.setText("短信通知已关闭");
                }
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The count label shows pageSize (15), not the running size of the lists.
        tvShareSendCount.setText(getString(R.string.oa_share_send_count, pageSize));
        // Each call appends pageSize numbered entries to both lists, so after the first load and
        // one load-more each list holds 30 items, numbered 0 to 14 twice.
        for (int i = 0; i < pageSize; i++) {
            sendHistoryData.add("抄送人" + i);
        }
        // The same list object is handed back to the adapter after the entries are appended.
        sendHistoryAdapter.setNewData(sendHistoryData);

        for (int i = 0; i < pageSize; i++) {
            rightListData.add("抄送人" + i);
        }
        rightListAdapter.setNewData(rightListData);
    }
}
