/*
 * Shows three tabs labelled 未销假, 办理中 or 审核中, and 已销假 over one fragment container, with a title
 * that follows the chosen tab. onCreate sets the layout and calls init, which binds views, sets
 * the tab labels from the stored role type, builds the fragments, wires the listeners and clicks
 * the tab given by the "index" extra. Each tab click restyles the tabs and title and calls
 * switchTab. switchTab hides the current fragment and adds or shows the chosen one, so fragments
 * keep their state between switches.
 */
package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.fragment.MyWXJMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyXJZMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyYXJMobileOfficeFragment;

import edu.cn.qlnuCSchool.R;

public class MyReportAbsenceMobileOfficeActivity extends ImmersiveBaseActivity {

    private ImageView returnButton; // 返回
    private TextView titleView; // 标题
    private TextView tabNotClosed; // 未销假
    private TextView tabPending; // 办理中、审核中
    private TextView tabClosed; // 已销假
    private View tabLine1; //tab1下的线
    private View tabLine2; //tab2下的线
    private View tabLine3; //tab3下的线
    /**
     * Indexed by tab: 0 for tabNotClosed, 1 for tabPending, 2 for tabClosed. It is filled in
     * initFragments and read by switchTab.
     */
    private Fragment[] fragments; // Fragments
    /**
     * Starts at 0 because initFragments adds the tab 0 fragment before any click.
     */
    private int currentIndex = 0; // 当前Fragment的索引
    private int containerId; // Fragment父布局的ID

    @Override
    protected void init() {
        super.init();
        // Tab to open, 0 when absent. A value outside 0..2 clicks no tab, so the first fragment
        // stays shown with no title set and no tab styled.
        int index = getIntent().getIntExtra("index", 0);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        tabNotClosed = findViewById(R.id.tv_tab1);
        tabPending = findViewById(R.id.tv_tab2);
        tabClosed = findViewById(R.id.tv_tab3);
        tabLine1 = findViewById(R.id.v_line1);
        tabLine2 = findViewById(R.id.v_line2);
        tabLine3 = findViewById(R.id.v_line3);
        containerId = R.id.fl_my_mobile_office_tab;
        tabNotClosed.setText("未销假");
        // Role type from the inherited shared preferences helper, 3 when unset. Only 1 labels the
        // middle tab 审核中, so the default 3 gives 办理中.
        int roleType = sharePreferenceUtils.getInt("ROLE_TYPE", 3);
        if (roleType != 1) {
            tabPending.setText("办理中");
        } else {
            tabPending.setText("审核中");
        }
        tabClosed.setText("已销假");
        // Labels are set before the clicks below because each listener copies its tab text into
        // the title.
        initFragments();
        setListener();
        if (index == 0) {
            // Runs after setListener so performClick reaches the listeners. For index 0,
            // switchTab(0) returns early, and the click only styles tab 0 and sets the title.
            tabNotClosed.performClick();
        } else if (index == 1) {
            tabPending.performClick();
        } else if (index == 2) {
            tabClosed.performClick();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init adds the tab fragments afresh, so saved ones are not restored on top of them.
        super.onCreate(null);
        setContentView(R.layout.mobile_office_mine_main);
        init();
    }

    @Override
    protected void setListener() {
        super.setListener();
        tabNotClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabNotClosed.getText().toString());
                tabNotClosed.setTextColor(getResources().getColor(R.color.logo_color));
                tabPending.setTextColor(getResources().getColor(R.color.gray333));
                tabClosed.setTextColor(getResources().getColor(R.color.gray333));
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                switchTab(0);
            }
        });
        tabPending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabPending.getText().toString());
                tabNotClosed.setTextColor(getResources().getColor(R.color.gray333));
                tabPending.setTextColor(getResources().getColor(R.color.logo_color));
                tabClosed.setTextColor(getResources().getColor(R.color.gray333));
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.VISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                switchTab(1);
            }
        });
        tabClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabClosed.getText().toString());
                tabNotClosed.setTextColor(getResources().getColor(R.color.gray333));
                tabPending.setTextColor(getResources().getColor(R.color.gray333));
                tabClosed.setTextColor(getResources().getColor(R.color.logo_color));
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.VISIBLE);
                switchTab(2);
            }
        });
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 切换Tab
     *
     * @param index 要显示的Tab索引
     */
    private void switchTab(int index) {
        // Clicking the tab already shown does nothing, which includes the initial click on tab 0.
        if (currentIndex == index)
            return;
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // Hidden rather than removed, so the fragment keeps its views and state for the next time
        // its tab is chosen.
        transaction.hide(fragments[currentIndex]);
        // First visit adds the fragment; later visits only show it. Example: from 0, clicking tab
        // 1 hides fragments[0] and adds fragments[1]. Going back hides fragments[1] and shows
        // fragments[0].
        if (!fragments[index].isAdded()) {
            transaction.add(containerId, fragments[index])
                    .show(fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        currentIndex = index;
    }

    /**
     * 初始化Fragment
     */
    private void initFragments() {
        MyYXJMobileOfficeFragment yxjFragment = new MyYXJMobileOfficeFragment();
        MyWXJMobileOfficeFragment wxjFragment = new MyWXJMobileOfficeFragment();
        MyXJZMobileOfficeFragment xjzFragment = new MyXJZMobileOfficeFragment();
        // The array order fixes the tab mapping: MyWXJMobileOfficeFragment for tab 0,
        // MyXJZMobileOfficeFragment for tab 1 and MyYXJMobileOfficeFragment for tab 2. This holds
        // whatever order they are created in above.
        fragments = new Fragment[]{wxjFragment, xjzFragment, yxjFragment};
        // Only the tab 0 fragment is added now, matching currentIndex 0; switchTab adds the rest
        // when their tabs are first chosen.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_my_mobile_office_tab, wxjFragment).commit();
    }
}
