/*
 * Lists the rules handed in under "rules" by name and opens a tapped rule's content in
 * CommonWebViewActivity. The list layout is shared with the pickers, with its right-hand button
 * hidden.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.CommonWebViewActivity;
import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.bean.ReleaseListBean;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rules of a flow ("rules") by name; a tap shows the rule's text in a web view.
 */
public class MobileOfficeRuleListActivity extends ImmersiveBaseActivity {

    /**
     * Kept so the click handler can look up the tapped rule. The names are built from it in the
     * same order, so one position indexes both.
     */
    private List<ReleaseListBean.Rule> rules;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_select_list);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText("发布流程规范");
        findViewById(R.id.tv_right).setVisibility(View.GONE);
        rules = (List<ReleaseListBean.Rule>) getIntent().getSerializableExtra("rules");
        List<String> names = new ArrayList<>();
        for (ReleaseListBean.Rule rule : rules) {
            names.add(rule.getFc_name());
        }
        ((ListView) findViewById(R.id.lv_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(view -> finish());
        ((ListView) findViewById(R.id.lv_list)).setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, CommonWebViewActivity.class);
            // fc_content goes to the web view under "data", and fc_name becomes its title.
            intent.putExtra("data", rules.get(position).getFc_content());
            intent.putExtra("title", rules.get(position).getFc_name());
            startActivity(intent);
        });
    }
}
