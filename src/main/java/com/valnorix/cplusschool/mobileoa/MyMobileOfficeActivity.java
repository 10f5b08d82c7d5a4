package com.valnorix.cplusschool.mobileoa;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;
import com.valnorix.cplusschool.mobileoa.bean.TopFunctionBean;
import com.valnorix.cplusschool.mobileoa.fragment.MyFQMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MyGLMobileOfficeFragment;
import com.valnorix.cplusschool.mobileoa.fragment.MySPMobileOfficeFragment;

import edu.cn.qlnuCSchool.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 移动办公（我办理的，我管理的，我发起的）
 */
public class MyMobileOfficeActivity extends ImmersiveBaseActivity {

    private ImageView returnButton; // 返回
    private TextView titleView; // 标题
    private TextView tabInitiated; // 我发起的
    private TextView tabHandled; // 我办理的
    private TextView tabManaged; // 我管理的
    private View tabLine1; //tab1下的线
    private View tabLine2; //tab2下的线
    private View tabLine3; //tab3下的线
    private List<Fragment> fragments; // Fragments
    /**
     * Index into fragments of the fragment now shown. It starts at 0 because initFragments adds
     * the first fragment before any tab click, so switchTab knows what to hide.
     */
    private int currentIndex = 0; // 当前Fragment的索引
    private int containerId; // Fragment父布局的ID
    /**
     * Kept as fields as well as in fragments; the list order fq, sp, gl is what ties tab indexes
     * 0, 1 and 2 to these fragments.
     */
    private MyFQMobileOfficeFragment fqFragment;
    private MySPMobileOfficeFragment spFragment;
    private MyGLMobileOfficeFragment glFragment;


    @Override
    protected void init() {
        super.init();
        // Tab to open, 0 when absent. A value outside 0..2 clicks no tab, so the first fragment
        // stays shown with no title set and no tab styled.
        int index = getIntent().getIntExtra("index", 0);
        returnButton = findViewById(R.id.iv_return);
        titleView = findViewById(R.id.tv_title);
        tabInitiated = findViewById(R.id.tv_tab1);
        tabHandled = findViewById(R.id.tv_tab2);
        tabManaged = findViewById(R.id.tv_tab3);
        tabLine1 = findViewById(R.id.v_line1);
        tabLine2 = findViewById(R.id.v_line2);
        tabLine3 = findViewById(R.id.v_line3);
        containerId = R.id.fl_my_mobile_office_tab;
        // Must follow the findViewById calls because it changes tab visibility and text. It must
        // precede the clicks below because switchTab reads fragments.
        initFragments();
        setListener();
        // Runs after setListener so performClick reaches the listeners. For index 0 the click only
        // styles the tab and sets the title, since switchTab(0) returns early while the first
        // fragment is current.
        if (index == 0) {
            tabInitiated.performClick();
        } else if (index == 1) {
            tabHandled.performClick();
        } else if (index == 2) {
            tabManaged.performClick();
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
        tabInitiated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabInitiated.getText().toString());
                tabInitiated.setTextColor(getResources().getColor(R.color.logo_color));
                tabHandled.setTextColor(getResources().getColor(R.color.gray333));
                tabManaged.setTextColor(getResources().getColor(R.color.gray333));
                tabLine1.setVisibility(View.VISIBLE);
                tabLine2.setVisibility(View.INVISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                switchTab(0);
            }
        });
        tabHandled.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabHandled.getText().toString());
                tabInitiated.setTextColor(getResources().getColor(R.color.gray333));
                tabHandled.setTextColor(getResources().getColor(R.color.logo_color));
                tabManaged.setTextColor(getResources().getColor(R.color.gray333));
                tabLine1.setVisibility(View.INVISIBLE);
                tabLine2.setVisibility(View.VISIBLE);
                tabLine3.setVisibility(View.INVISIBLE);
                switchTab(1);
            }
        });
        tabManaged.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titleView.setText(tabManaged.getText().toString());
                tabInitiated.setTextColor(getResources().getColor(R.color.gray333));
                tabHandled.setTextColor(getResources().getColor(R.color.gray333));
                tabManaged.setTextColor(getResources().getColor(R.color.logo_color));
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
        // Repeat clicks on the current tab do nothing, which also covers the initial click on tab
        // 0.
        if (currentIndex == index)
            return;
        FragmentTransaction transaction = getFragmentManager()
                .beginTransaction();
        // Fragments are hidden rather than removed, so a fragment keeps its views and state while
        // another tab is shown.
        transaction.hide(fragments.get(currentIndex));
        // The first visit adds the fragment to the container; later visits only show it again.
        // Example: from 0, clicking tab 2 hides the first fragment and adds the third. Going back
        // to 0 hides the third and shows the first, which is already added.
        if (!fragments.get(index).isAdded()) {
            transaction.add(containerId, fragments.get(index))
                    .show(fragments.get(index));
        } else {
            transaction.show(fragments.get(index));
        }
        transaction.commit();
        currentIndex = index;
    }

    /**
     * 初始化Fragment，并根据传入的流程类型显示对应的Tab
     */
    private void initFragments() {
        fqFragment = new MyFQMobileOfficeFragment();
        spFragment = new MySPMobileOfficeFragment();
        glFragment = new MyGLMobileOfficeFragment();
        fragments = new ArrayList<>();
        fragments.add(fqFragment);
        fragments.add(spFragment);
        fragments.add(glFragment);
        // Optional list of functions the screen may show; when it is null or empty, all three tabs
        // stay visible.
        List<TopFunctionBean> toDoList = (List<TopFunctionBean>) getIntent().getSerializableExtra("toDoList");

        // All tabs are hidden first, then reopened only for entries whose id is 114, 115 or 116;
        // other ids are ignored. Example: a list with ids 114 and 999 shows only tabHandled,
        // relabelled with its longer text.
        if (toDoList != null && toDoList.size() > 0) {
            tabInitiated.setVisibility(View.GONE);
            tabHandled.setVisibility(View.GONE);
            tabManaged.setVisibility(View.GONE);
            for (TopFunctionBean topFunctionBean : toDoList) {
                switch (topFunctionBean.getFucID()) {
                    case 114: // 我办理的流程
                        tabHandled.setVisibility(View.VISIBLE);
                        tabHandled.setText("我办理的流程");
                        break;
                    case 115: // 我管理的流程
                        tabManaged.setVisibility(View.VISIBLE);
                        tabManaged.setText("我管理的流程");
                        break;
                    case 116: // 我发起的流程
                        tabInitiated.setVisibility(View.VISIBLE);
                        tabInitiated.setText("我发起的流程");
                        break;
                    default:
                        break;
                }
            }
        } else { // 如果没有传递流程类型过来，那么默认全部都显示
            tabInitiated.setVisibility(View.VISIBLE);
            tabHandled.setVisibility(View.VISIBLE);
            tabManaged.setVisibility(View.VISIBLE);
        }
        // Adds only the first fragment up front, matching currentIndex 0; switchTab adds the other
        // two on their first visit.
        getFragmentManager().beginTransaction()
                .add(R.id.fl_my_mobile_office_tab, fqFragment).commit();
    }
}
