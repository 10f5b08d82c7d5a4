package com.valnorix.cplusschool.widget.recyclerview;

import java.util.ArrayList;
import java.util.List;

/**
 * 条目一侧的侧滑菜单，按添加顺序从左到右排列按钮。
 */
public class SwipeMenu2 {

    private List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }

    public boolean hasMenuItems() {
        return !menuItems.isEmpty();
    }

    /**
     * 菜单总宽度（px）
     */
    public int getWidth() {
        int width = 0;
        for (SwipeMenuItem item : menuItems) {
            width += Math.max(0, item.getWidth());
        }
        return width;
    }
}
