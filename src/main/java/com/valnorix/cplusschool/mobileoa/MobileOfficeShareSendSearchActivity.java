/*
 * Shows a recipient search screen with two recycler lists: a main list and a list inside a
 * right-side drawer. Both lists are filled by fillSampleData with locally built names instead of a
 * request. Tapping the search button, refreshing the main list, or reaching the end of either list
 * fills both lists again. A refresh empties them first, and the load-more paths run after a 500 ms
 * delay. Tapping an entry in the main list opens the drawer.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.valnorix.cplusschool.Utils.DensityUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeShareSendHistoryListAdapter;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

public class MobileOfficeShareSendSearchActivity extends ImmersiveBaseActivity {

    /**
     * Bound by ButterKnife.bind in onCreate, before init reads them.
     */
    TextView tvTitle;
    EditText etSearchContent;
    TwinklingRefreshLayout refreshLayout;
    RecyclerView rlvSendHistory;
    RecyclerView rlvRightList;
    DrawerLayout drawerLayout;
    private MobileOfficeShareSendHistoryListAdapter historyAdapter;
    private List<String> historyData;
    private MobileOfficeShareSendHistoryListAdapter rightAdapter;
    private List<String> rightData;
    /**
     * Set to 1 on refresh and incremented on each load-more.
     */
    private int pageNo = 1;
    private int pageSize = 15;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("搜索抄送人");
        // Locked closed, so a swipe cannot open the drawer. openRightLayout can still open it
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        rlvSendHistory.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, DensityUtils.dp2px(this,1), getResources().getColor(R.color.gray)));
        rlvRightList.addItemDecoration(new DividerItemDecoration(this, RecyclerView.VERTICAL, DensityUtils.dp2px(this,1), getResources().getColor(R.color.gray)));
        ProgressLayout headerView = new ProgressLayout(this);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        refreshLayout.setHeaderView(headerView);
        // Load-more on the refresh layout is turned off, because both adapters handle their own
        // load-more.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setFloatRefresh(true);
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setHeaderHeight(140);
        refreshLayout.setMaxHeadHeight(240);
        refreshLayout.setTargetView(rlvSendHistory);
        historyData = new ArrayList<>();
        rlvSendHistory.setLayoutManager(new MyLinearLayoutManager(this));
        // The adapter gets the same historyData list that fillSampleData appends to.
        historyAdapter = new MobileOfficeShareSendHistoryListAdapter(historyData, 0);
        rlvSendHistory.setAdapter(historyAdapter);
        rlvRightList.setLayoutManager(new MyLinearLayoutManager(this));
        rightData = new ArrayList<>();
        rightAdapter = new MobileOfficeShareSendHistoryListAdapter(rightData, 1);
        rlvRightList.setAdapter(rightAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_share_send_search);
        ButterKnife.bind(this);
        init();
        // setListener runs after init, because it attaches listeners to the adapters that init
        // creates.
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_search: {
                showToast("搜索");
                // Appends another page on every tap without clearing. For example, two taps leave
                // 30 entries in each list.
                fillSampleData();
                break;
            }
        }
    }

    // Fills both lists with placeholder entries
    private void fillSampleData() {
        // Adds pageSize entries numbered 0 to 14 to each list on every call, so names repeat
        // across calls. Both lists grow, no matter which list asked for more.
        for (int i = 0; i < pageSize; i++) {
            historyData.add("张三" + i);
        }
        historyAdapter.setNewData(historyData);
        for (int i = 0; i < pageSize; i++) {
            rightData.add("张三" + i);
        }
        rightAdapter.setNewData(rightData);
        // Ends the refresh header's animation. It is called on every fill, including those not
        // started by a refresh.
        refreshLayout.finishRefreshing();
    }

    public void openRightLayout() {
        // The check means a tap while the drawer is already open does nothing.
        if (!drawerLayout.isDrawerOpen(rlvRightList)) {
            drawerLayout.openDrawer(rlvRightList);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        rightAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The post runs on the UI thread after 500 ms, then increments pageNo and appends
                // a page to both lists.
                rlvRightList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        fillSampleData();
                    }
                }, 500);
            }
        }, rlvRightList);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every item opens the drawer, whatever its position.
                openRightLayout();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh resets pageNo to 1 and empties the lists before they are filled again.
                pageNo = 1;
                // Both lists are emptied before refilling, so a refresh leaves exactly pageSize
                // entries in each.
                historyData.clear();
                rightData.clear();
                fillSampleData();
            }
        });
        historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Same delayed append as the drawer list, posted on the main list's view.
                rlvSendHistory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo++;
                        fillSampleData();
                    }
                }, 500);
            }
        }, rlvSendHistory);
    }
}
