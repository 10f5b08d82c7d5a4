/*
 * Shows the answer card as a screen of its own: a title bar whose back button finishes the
 * activity, and a TestCardListFragment placed into fl_card.
 */
package com.valnorix.cplusschool.onlinetest.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.onlinetest.fragment.TestCardListFragment;

import edu.cn.qlnuCSchool.R;

/**
 * 单独的答题卡界面（testBean），点序号回到答题界面的该题
 */
public class OnLineTestCardListActivity extends ImmersiveBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_test_card_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.online_test_card);
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on first creation; after a recreation the fragment manager restores the
        // fragment it had, and adding again would stack a second card.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_card, TestCardListFragment.newInstance(2)).commit();
        }
    }
}
