/*
 * Hosts MobileOfficeDetailFragment in the fl_detail container and wires the back button to finish
 * the page.
 */
package com.valnorix.cplusschool.mobileoa;

import android.os.Bundle;
import android.view.View;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MobileOfficeDetailFragment;

import edu.cn.qlnuCSchool.R;

/**
 * 流程详情：MobileOfficeDetailFragment 的宿主。它自己不读任何参数——fragment 从本页的 intent 读
 * type、fi_id、oi_id、fi_name、ni_id、node_id、oi_state、sp_state、qj_state，办完后由 fragment
 * 以 RESULT_OK 结束本页，打开它的列表随之刷新。
 */
public class MobileOfficeDetailActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_detail);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        // Uses the framework fragment manager, so the fragment is an android.app.Fragment.
        // setContentView must come first so that fl_detail exists when the fragment is added.
        getFragmentManager().beginTransaction().add(R.id.fl_detail, new MobileOfficeDetailFragment()).commit();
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
    }
}
