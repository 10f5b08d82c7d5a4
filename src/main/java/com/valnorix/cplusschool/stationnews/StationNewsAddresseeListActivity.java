/*
 * Shows the recipients of the mail identified by the "newsId" intent extra. The main list is paged
 * from "getWebMessageReadTopList" into readerList. Tapping a row whose mu_type is not 6 loads that
 * group's members from "getWebMessageReadSubList" into rightList and opens the right drawer. Both
 * lists follow the same paging rule: reset the page to 1 to reload, increment it to load more, and
 * step it back when a later page fails. A successful first page clears the list first. The drawer
 * is locked closed, so only openRightLayout opens it, and the back key closes it before leaving.
 */
package com.valnorix.cplusschool.stationnews;

import com.valnorix.cplusschool.Utils.JsonUtils;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ab.http.AbHttpUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ApiRequest;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.dao.ApiCallback;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsReaderListAdapter;
import com.valnorix.cplusschool.stationnews.adapter.StationNewsReaderTwoListAdapter;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderBean;
import com.valnorix.cplusschool.stationnews.bean.StationNewsReaderListBean;
import com.valnorix.cplusschool.widget.DividerItemDecoration;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能： 已读/未读名单列表
 */
public class StationNewsAddresseeListActivity extends ImmersiveBaseActivity {
    TextView tvTitle;
    RecyclerView rlvStationNewsAddressee;
    TwinklingRefreshLayout tRefreshLayout;
    DrawerLayout drawerLayout;
    RelativeLayout rlNodata;
    RelativeLayout rlRight;
    RecyclerView rlvRight;

    /**
     * Backs readerAdapter. It is changed in place, and the adapter is notified in onFinish.
     */
    private List<StationNewsReaderBean> readerList;
    private StationNewsReaderListAdapter readerAdapter;

    /**
     * Pages are 1-based. A page with fewer than 15 rows ends load-more.
     */
    private int topPage = 1, topPageSize = 15;

    private List<StationNewsReaderBean> rightList;
    private StationNewsReaderTwoListAdapter rightAdapter;

    /**
     * The drawer list uses its own page counter, with 20 rows per page.
     */
    private int rightPage = 1, rightPageSize = 20;
    /**
     * Set from the tapped row and reused by load-more, so later pages query the same group.
     */
    private String muCode;
    private int muType;

    @Override
    protected void init() {
        super.init();
        tvTitle.setText("收件人");
        // Swiping cannot open the drawer. openDrawer still works from code.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        rlvStationNewsAddressee.setLayoutManager(new MyLinearLayoutManager(context));
        rlvStationNewsAddressee.addItemDecoration(new DividerItemDecoration(context, 1, 1, getResources().getColor(R.color.line_color)));
        //自定义头布局
        ProgressLayout headerView = new ProgressLayout(context);
        headerView.setColorSchemeColors(getResources().getColor(R.color.logo_color));
        tRefreshLayout.setHeaderView(headerView);    //下拉刷新样式
        tRefreshLayout.setFloatRefresh(true);          //浮球刷新样式
        // Further pages come from the adapter's load-more listener, not from the refresh layout.
        tRefreshLayout.setEnableLoadmore(false);            //不开启上拉
        tRefreshLayout.setEnableOverScroll(false);          //不开启越界滑动
        tRefreshLayout.setHeaderHeight(140f);
        tRefreshLayout.setMaxHeadHeight(240f);
        tRefreshLayout.setTargetView(rlvStationNewsAddressee);
        //邮件阅读人名单
        readerList = new ArrayList<>();
        readerAdapter = new StationNewsReaderListAdapter(readerList);
        rlvStationNewsAddressee.setAdapter(readerAdapter);

        //右侧分组人员列表
        rlvRight.setLayoutManager(new MyLinearLayoutManager(this));
        rlvRight.addItemDecoration(new DividerItemDecoration(this, 1, 1, getResources().getColor(R.color.line_color)));
        rightList = new ArrayList<>();
        rightAdapter = new StationNewsReaderTwoListAdapter(rightList);
        rlvRight.setAdapter(rightAdapter);

        //获取已读数据
        loadTopList(true);
    }

    @Override
    public void onBackPressed() {
        // If the drawer is open, back only closes it.
        if(drawerLayout.isDrawerOpen(rlRight)) {
            drawerLayout.closeDrawer(rlRight);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.station_news_addressee_list);
        ButterKnife.bind(this);
        init();
        // setListener uses the adapters created in init, so it must run after init.
        setListener();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_dis:
                // Reloads the first page with the dialog flag set.
                topPage = 1;
                loadTopList(true);
                break;
        }
    }

    //打开右侧隐藏的页面
    public void openRightLayout() {
        if(!drawerLayout.isDrawerOpen(rlRight)) {
            drawerLayout.openDrawer(rlRight);
        }
    }

    @Override
    protected void setListener() {
        super.setListener();
        //邮件阅读名单点击
        readerAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Rows with mu_type 6 do nothing when tapped.
                if(readerList.get(position).getMu_type() != 6) {
                    // Resetting to page 1 makes onSuccess clear the previous group's rows and
                    // makes onFinish open the drawer.
                    rightPage = 1;
                    muType = readerList.get(position).getMu_type();
                    muCode = readerList.get(position).getMu_code();
                    loadRightList(true);
                }
            }
        });
        //右侧上拉加载更多
        rightAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request. onFailure steps it back so the same page is
                // asked for again.
                rightPage++;
                loadRightList(false);
            }
        }, rlvRight);

        //上列表刷新
        tRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Pull-to-refresh reloads from page 1 with the dialog flag off.
                topPage = 1;
                loadTopList(false);
            }
        });
        //上列表加载更多
        readerAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                topPage++;
                loadTopList(false);
            }
        }, rlvStationNewsAddressee);
    }

    /**
     * 加载右侧数据
     */
    private void loadRightList(boolean showDialog) {
        ApiRequest params = new ApiRequest("getWebMessageReadSubList");
        // The same "newsId" extra is sent as infoID for both lists.
        params.put("infoID", getIntent().getStringExtra("newsId"));
        params.put("mu_type", muType);
        params.put("mu_code", muCode);
        params.put("page", rightPage);
        params.put("pageCount", rightPageSize);
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL, params, new ApiCallback(this, showDialog, params) {
            @Override
            public void onSuccess(String content) {
                if(rightPage == 1) {
                    rightList.clear();
                }
                StationNewsReaderListBean readerListBean = JsonUtils.fromJson(content, StationNewsReaderListBean.class);
                // A null parse result or an empty page ends load-more. For example, with a page
                // size of 20, a page of 20 rows calls loadMoreComplete, while a page of 7 calls
                // loadMoreEnd.
                if(readerListBean != null && readerListBean.getData().size() > 0) {
                    rightList.addAll(readerListBean.getData());
                    if(readerListBean.getData().size() < rightPageSize) {
                        rightAdapter.loadMoreEnd();
                    } else {
                        rightAdapter.loadMoreComplete();
                    }
                } else {
                    rightAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // After a failed first page the drawer list is empty rather than showing the
                // previous group's rows. A failed later page keeps the rows and is asked again.
                if(rightPage == 1) {
                    rightList.clear();
                } else {
                    rightPage--;
                    rightAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The drawer is opened only for page 1. Load-more pages come from the drawer,
                // which is already open.
                rightAdapter.notifyDataSetChanged();
                if(rightPage == 1) {
                    openRightLayout();
                }
            }
        });
    }

    /**
     * 加载初始数据
     */
    private void loadTopList(boolean showDialog) {
        ApiRequest params = new ApiRequest("getWebMessageReadTopList");
        params.put("infoID", getIntent().getStringExtra("newsId"));
        params.put("page", topPage);
        params.put("pageCount", topPageSize);
        AbHttpUtil.getInstance(this).post(ServerConfig.SERVER_URL, params, new ApiCallback(this, showDialog, params) {
            @Override
            public void onSuccess(String content) {
                // A refresh or reload replaces the rows instead of appending to them.
                if(topPage == 1) {
                    readerList.clear();
                }
                StationNewsReaderListBean readerListBean = JsonUtils.fromJson(content, StationNewsReaderListBean.class);
                if(readerListBean != null && readerListBean.getData().size() > 0) {
                    readerList.addAll(readerListBean.getData());
                    // Same end test as the drawer list, with 15 in place of 20.
                    if(readerListBean.getData().size() < topPageSize) {
                        readerAdapter.loadMoreEnd();
                    } else {
                        readerAdapter.loadMoreComplete();
                    }
                } else {
                    readerAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(String message) {
                super.onFailure(message);
                // Unlike the drawer list, a failed first page keeps the rows already shown.
                if(topPage > 1) {
                    topPage--;
                    readerAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                readerAdapter.notifyDataSetChanged();
                // Stops the pull-to-refresh header after any load.
                tRefreshLayout.finishRefreshing();
                // readerList is created in init, so this really tests only for emptiness. An empty
                // list hides the refresh layout and shows the no-data view.
                if(readerList != null && readerList.size() > 0) {
                    tRefreshLayout.setVisibility(View.VISIBLE);
                    rlNodata.setVisibility(View.GONE);
                } else {
                    tRefreshLayout.setVisibility(View.GONE);
                    rlNodata.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
