/*
 * Shows the rows of an extra table passed in the intent, with "fjbmc" as the title and "fjbList"
 * as the rows; nothing is loaded over the network. A child click on a row whose value contains
 * "http" opens that value in CommonWebViewActivity, and clicks on other rows do nothing.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.adapter.MobileOfficeFjbListAdapter;
import com.valnorix.cplusschool.mobileoa.bean.FlowDetailBean;
import com.valnorix.cplusschool.widget.MyLinearLayoutManager;

import edu.cn.qlnuCSchool.R;

import java.util.List;

/**
 * 附加表详情：fjbmc 为标题，fjbList 为各行（FlowDetailBean）；值为网址的一行点开网页
 */
public class MobileOfficeFjbListActivity extends ImmersiveBaseActivity {

    private MobileOfficeFjbListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_files_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("fjbmc"));
        RecyclerView listView = findViewById(R.id.rlv_list);
        listView.setLayoutManager(new MyLinearLayoutManager(this));
        // Unchecked cast: the "fjbList" extra must be a serialized List of FlowDetailBean, and it
        // is handed to the adapter directly.
        adapter = new MobileOfficeFjbListAdapter((List<FlowDetailBean>) getIntent().getSerializableExtra("fjbList"));
        listView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // This is a child click listener, so it fires only for child views the adapter registers
        // for clicks, not for taps on the whole row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
                String value = adapter.getItem(position).getO_value();
                // Matches "http" anywhere in the value, and the whole value is passed on as the
                // url unchanged.
                if (value.contains("http")) {
                    Intent intent = new Intent(MobileOfficeFjbListActivity.this, CommonWebViewActivity.class);
                    intent.putExtra("url", value);
                    startActivity(intent);
                }
            }
        });
    }
}
