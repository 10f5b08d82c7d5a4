/*
 * Holds the ordered buttons of one row's swipe menu. getMenuItems returns the live backing list,
 * so changes made through it change the menu.
 */
package com.valnorix.cplusschool.View.SwipeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单：按加入顺序排列的按钮
 */
public class SwipeMenu {

    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
