package com.valnorix.cplusschool.widget.simpleDropMenu;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnorix.cplusschool.widget.simpleDropMenu.bean.DropMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单下拉菜单：一排标签，点可展开的标签在下方显示它的下拉视图（再点或点遮罩收起）；
 * 同一时间只展开一个。
 */
public class SimpleDropMenu extends LinearLayout {

    public interface OnDropDownMenuCallBack {
        void onMenuSelected(int position, String menuName);

        void onMenuToggled(int position, boolean isOpen);
    }

    private LinearLayout tabBar;
    private FrameLayout popupContainer;
    private List<TextView> tabs = new ArrayList<>();
    private List<View> popupViews = new ArrayList<>();
    private int openPosition = -1;
    private OnDropDownMenuCallBack callBack;

    public SimpleDropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupContainer = new FrameLayout(context);
        popupContainer.setBackgroundColor(0x88000000);
        popupContainer.setVisibility(GONE);
        popupContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        addView(popupContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 空白的下拉视图（占位标签用） */
    public View createEmptyView() {
        return new View(getContext());
    }

    /**
     * 设置标签与各自的下拉视图（一一对应）
     */
    public void setDropDownMenu(List<DropMenuItem> items, List<View> views, View contentView) {
        tabBar.removeAllViews();
        popupContainer.removeAllViews();
        tabs.clear();
        popupViews.clear();
        openPosition = -1;
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            final DropMenuItem item = items.get(i);
            TextView tab = new TextView(getContext());
            tab.setText(item.getName());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setTextColor(Color.DKGRAY);
            if (item.isClickable()) {
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (openPosition == position) {
                            closeMenu();
                        } else {
                            openMenu(position);
                            callBack.onMenuSelected(position, item.getName());
                        }
                    }
                });
            }
            tabBar.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            tabs.add(tab);
            View view = views.get(i);
            view.setVisibility(GONE);
            popupContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popupViews.add(view);
        }
    }

    public void setOnDropDownMenuCallBack(OnDropDownMenuCallBack callBack) {
        this.callBack = callBack;
    }

    private void openMenu(int position) {
        if (openPosition >= 0) {
            popupViews.get(openPosition).setVisibility(GONE);
            tabs.get(openPosition).setTextColor(Color.DKGRAY);
        }
        openPosition = position;
        popupViews.get(position).setVisibility(VISIBLE);
        tabs.get(position).setTextColor(Color.BLUE);
        popupContainer.setVisibility(VISIBLE);
        callBack.onMenuToggled(position, true);
    }

    public boolean isShowing() {
        return openPosition >= 0;
    }

    public void closeMenu() {
        if (openPosition < 0) {
            return;
        }
        int position = openPosition;
        popupViews.get(position).setVisibility(GONE);
        tabs.get(position).setTextColor(Color.DKGRAY);
        popupContainer.setVisibility(GONE);
        openPosition = -1;
        callBack.onMenuToggled(position, false);
    }
}
