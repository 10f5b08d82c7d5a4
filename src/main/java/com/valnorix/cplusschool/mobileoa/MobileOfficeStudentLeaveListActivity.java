/*
 * Shows a student leave list screen with three tabs, each backed by its own
 * MobileOfficeStudentLeaveListFragment created with argument 1, 2 or 3. onCreate sets the layout
 * and binds the views through ButterKnife before init, because init reads the bound tab TextViews.
 * init attaches only the first fragment. switchTab adds each other fragment the first time its tab
 * is chosen and afterwards only hides and shows fragments. currentTab, tabFragments and tabViews
 * are shared and stay aligned by position.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MobileOfficeStudentLeaveListFragment;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生请假列表
 *
 */
public class MobileOfficeStudentLeaveListActivity extends ImmersiveBaseActivity {

    TextView tvTitle;
    TextView tvTab1;
    TextView tvTab2;
    TextView tvTab3;

    /**
     * Position in tabFragments and tabViews of the visible tab; it starts at 0 to match the
     * fragment init attaches.
     */
    private int currentTab = 0;

    private Fragment[] tabFragments;
    private List<TextView> tabViews;

    /**
     * 切换Tab
     *
     * @param tabIndex Tab下标
     */
    private void switchTab(int tabIndex) {
        // Choosing the tab that is already shown commits no transaction.
        if (currentTab == tabIndex)
            return;
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabIndex == i) {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.logo_color));
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(R.color.gray333));
            }
        }
        // The title always mirrors the selected tab's label.
        tvTitle.setText(tabViews.get(tabIndex).getText().toString());
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Example: going from tab 0 to tab 2 for the first time hides fragment 0 and adds fragment
        // 2 to the container; later visits to tab 2 only show it.
        transaction.hide(tabFragments[currentTab]);
        if (!tabFragments[tabIndex].isAdded()) {
            transaction.add(R.id.fl_my_mobile_office_tab, tabFragments[tabIndex]).show(tabFragments[tabIndex]);
        } else {
            transaction.show(tabFragments[tabIndex]);
        }
        transaction.commit();
        // Updated last so the next switch hides the fragment that is visible now.
        currentTab = tabIndex;
    }

    @Override
    protected void init() {
        super.init();
        tabFragments = new Fragment[]{
                MobileOfficeStudentLeaveListFragment.newInstance(1),MobileOfficeStudentLeaveListFragment.newInstance(2),MobileOfficeStudentLeaveListFragment.newInstance(3)};
        getFragmentManager().beginTransaction().
                add(R.id.fl_my_mobile_office_tab, tabFragments[0]).
                commit();
        tabViews = new ArrayList<>();
        tabViews.add(tvTab1);
        tabViews.add(tvTab2);
        tabViews.add(tvTab3);
        // The title starts with the first tab's label, matching currentTab 0.
        tvTitle.setText(tabViews.get(0).getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_student_leave_list);
        ButterKnife.bind(this);
        init();
    }

    /**
     * The binding class sends clicks here; the tab IDs map to positions 0 to 2, and any other ID
     * is ignored.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_return:
                finish();
                break;
            case R.id.tv_tab1:
                switchTab(0);
                break;
            case R.id.tv_tab2:
                switchTab(1);
                break;
            case R.id.tv_tab3:
                switchTab(2);
                break;
        }
    }
}
