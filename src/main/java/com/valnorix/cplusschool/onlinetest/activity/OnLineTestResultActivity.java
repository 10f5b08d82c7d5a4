/*
 * Shows the result of a submitted test from the TestBean passed as the testBean extra, with a back
 * button that finishes the activity. onCreate must set the layout before init and setListener look
 * up their views.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.bean.TestBean;

import edu.cn.qlnuCSchool.R;

/**
 * 在线考试交卷结果：考试名称和得分（testBean）
 */
public class OnLineTestResultActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_result);
        init();
        setListener();
    }

    @Override
    protected void init() {
        // No null check: the launching code must supply testBean, or the getters below fail.
        TestBean testBean = (TestBean) getIntent().getSerializableExtra("testBean");
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.online_test_result);
        ((TextView) findViewById(R.id.tv_exam_name)).setText(testBean.getEx_name());
        ((TextView) findViewById(R.id.tv_score)).setText(getString(R.string.online_test_score, testBean.getAcb_point()));
    }

    @Override
    protected void setListener() {
        // The only action on this screen; finishing returns to whatever started it.
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
