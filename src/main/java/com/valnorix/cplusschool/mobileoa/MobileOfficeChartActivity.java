/*
 * Shows one of two schedule lists in a single RecyclerView, picked by the "index" extra or by
 * tapping one of two tabs. init builds one adapter per tab. switchTab colours the tabs, puts that
 * tab's adapter on the list and calls load. load fetches the tab's endpoint, signed with the
 * user's role id and school code. The callback parses into the bean that matches the index it was
 * started with, fills that adapter and shows or hides the empty view. init must run before
 * setListener and switchTab, because both use the tabViews and adapters it creates.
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
import com.valnorix.cplusschool.Utils.DateUtils;
import com.valnorix.cplusschool.Utils.JsonUtils;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.common.ServerConfig;
import com.valnorix.cplusschool.mobileoa.bean.DaySchduleBean;
import com.valnorix.cplusschool.mobileoa.bean.WeekScheduleBean;
import com.valnorix.cplusschool.mobileoa.menu.ApiEndpoints;
import com.valnorix.cplusschool.mobileoa.menu.MobileOfficeHttpCallback;
import com.valnorix.cplusschool.mobileoa.menu.RequestSigner;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;

/**
 * 日程表：index 0 学校周程安排，index 1 我的日程
 */
public class MobileOfficeChartActivity extends ImmersiveBaseActivity {

    /**
     * Slot 0 is blank so a server day number from 1 to 7 indexes its label directly; the range
     * check in the day adapter turns 0 or anything past 7 into empty text.
     */
    private static final String[] WEEK_DAYS = {"", "周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private RecyclerView listView;
    private View noDataView;
    private TextView[] tabViews;
    /**
     * Both adapters inflate the same row layout: the week adapter hides the state column and the
     * day adapter shows it.
     */
    private BaseQuickAdapter<WeekScheduleBean.ContentBean, BaseViewHolder> weekAdapter;
    private BaseQuickAdapter<DaySchduleBean.ContentBean, BaseViewHolder> dayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_chart);
        init();
        setListener();
        // A missing extra gives 0, and any value other than 1 opens the week list.
        switchTab(getIntent().getIntExtra("index", 0));
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("funName"));
        noDataView = findViewById(R.id.rl_nodata);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_tab1), (TextView) findViewById(R.id.tv_tab2)};
        listView = findViewById(R.id.rv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        weekAdapter = new BaseQuickAdapter<WeekScheduleBean.ContentBean, BaseViewHolder>(R.layout.mobile_office_dispatch_item, new ArrayList<WeekScheduleBean.ContentBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, WeekScheduleBean.ContentBean item) {
                helper.setText(R.id.tv_item_title, item.getTitle());
                // The publish time is formatted from millis and followed by the remark; a null
                // remark becomes empty so the text "null" never shows.
                helper.setText(R.id.tv_item_info, DateUtils.formatMillis(item.getFb_time()) + "  " + (item.getBz() == null ? "" : item.getBz()));
                helper.setGone(R.id.tv_item_state, false);
            }
        };
        dayAdapter = new BaseQuickAdapter<DaySchduleBean.ContentBean, BaseViewHolder>(R.layout.mobile_office_dispatch_item, new ArrayList<DaySchduleBean.ContentBean>()) {
            @Override
            protected void convert(BaseViewHolder helper, DaySchduleBean.ContentBean item) {
                helper.setText(R.id.tv_item_title, item.getRc_content());
                // For example, week 3 shows WEEK_DAYS[3], while week 0 or 9 fails the check and
                // shows nothing.
                String week = item.getWeek() > 0 && item.getWeek() < WEEK_DAYS.length ? WEEK_DAYS[item.getWeek()] : "";
                helper.setText(R.id.tv_item_info, item.getRc_date() + "  " + week);
                // Only zx_state 1 counts as done, shown in gray; every other value counts as not
                // done, shown in red.
                helper.setText(R.id.tv_item_state, item.getZx_state() == 1 ? "已完成" : "未完成");
                helper.setTextColor(R.id.tv_item_state, getResources().getColor(item.getZx_state() == 1 ? R.color.gray666 : R.color.red));
                helper.setGone(R.id.tv_item_state, true);
            }
        };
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
        for (int i = 0; i < tabViews.length; i++) {
            // Copied into a final local so each listener keeps its own tab number rather than the
            // loop counter.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(index);
                }
            });
        }
    }

    private void switchTab(int index) {
        for (int i = 0; i < tabViews.length; i++) {
            // Highlights only the tab whose position equals index; an index such as 2 highlights
            // neither tab but still shows the week list.
            tabViews[i].setTextColor(getResources().getColor(i == index ? R.color.logo_color : R.color.gray333));
        }
        if (index == 1) {
            listView.setAdapter(dayAdapter);
            // Every tab switch fetches again; nothing is cached between switches.
            load(ApiEndpoints.getAgendaApi, 1);
        } else {
            listView.setAdapter(weekAdapter);
            load(ApiEndpoints.getWeekListApi, 0);
        }
    }

    private void load(String api, final int index) {
        String url = ServerConfig.OA_BASE_URL + api;
        AbRequestParams params = new AbRequestParams();
        params.put("in_yhbh", sharePreferenceUtils.getString("ROLE_ID", ""));
        params.put("scode", sharePreferenceUtils.getString("schoolCode", ""));
        RequestSigner.signLoginRequest(params, "in_yhbh,scode");
        // The callback keeps the index it was started with, so each response fills the adapter of
        // the tab that asked for it, even if the user has switched tabs since.
        AbHttpUtil.getInstance(this).request(url, false, params, new MobileOfficeHttpCallback(this, true) {
            @Override
            public void onSuccess(String content) {
                BaseQuickAdapter shown;
                if (index == 1) {
                    DaySchduleBean bean = JsonUtils.fromJson(content, DaySchduleBean.class);
                    dayAdapter.setNewData(bean.getContent());
                    shown = dayAdapter;
                } else {
                    WeekScheduleBean bean = JsonUtils.fromJson(content, WeekScheduleBean.class);
                    weekAdapter.setNewData(bean.getContent());
                    shown = weekAdapter;
                }
                // The empty view follows the adapter this response just filled.
                noDataView.setVisibility(shown.getData().isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }
}
