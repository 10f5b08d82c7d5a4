/*
 * Main screen with a bottom tab bar of equal-width TextViews, one for each entry of tabs. All four
 * fragments are added to the content area once and are then only shown or hidden, so each keeps
 * its state while the user switches tabs. The selected index is saved across recreation and
 * restored after the fragment manager brings the fragments back.
 */
package com.valnorix.cplusschool.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.SendMessage.MessageListFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.BanBanTongFragment;
import com.valnorix.cplusschool.fragment.newplayground.fragment.MobileOfficeOAMainFragment;
import com.valnorix.cplusschool.onlinetest.fragment.OnlineTestListFragment;

import edu.cn.qlnuCSchool.R;

/**
 * 主界面：底部标签切换各标签页
 */
public class MainActivity extends AppCompatActivity {

    /** 标签页：序号 0 通讯录，1 移动办公，2 信息，3 测试；标题与 Fragment 一一对应 */
    private final int[] tabTitles = {R.string.tab_contacts, R.string.tab_oa, R.string.tab_message, R.string.tab_tests};
    /**
     * Created with every activity instance. On recreation, onCreate replaces these fresh fragments
     * with the restored ones, looked up by tag.
     */
    private final Fragment[] tabs = {new BanBanTongFragment(), new MobileOfficeOAMainFragment(), new MessageListFragment(),
            new OnlineTestListFragment()};
    private TextView[] tabViews;
    /**
     * Index into tabs of the visible tab. It is saved in onSaveInstanceState.
     */
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        LinearLayout tabBar = (LinearLayout) findViewById(R.id.main_tabs);
        tabViews = new TextView[tabs.length];
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(tabTitles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabViews[i] = tab;
            // 重建时（如旋转）标签页已由 FragmentManager 恢复，只在首次创建时添加
            if (savedInstanceState == null) {
                // Each fragment is tagged tab0 to tab3 and starts hidden. showTab below then
                // reveals one of them.
                getFragmentManager().beginTransaction().add(R.id.main_content, tabs[i], "tab" + i).hide(tabs[i]).commit();
            } else {
                // The tag finds the restored instance. Without this swap, showTab would act on
                // fresh fragments that were never added.
                tabs[i] = getFragmentManager().findFragmentByTag("tab" + i);
            }
        }
        // Defaults to the first tab. On recreation it uses the index saved under the key "tab".
        showTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", selectedTab);
    }

    private void showTab(int index) {
        selectedTab = index;
        // One transaction shows the chosen fragment and hides all the others, while the tab text
        // colours are updated in the same loop.
        android.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
            tabViews[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.logo_color : R.color.gray666));
        }
        transaction.commit();
    }
}
