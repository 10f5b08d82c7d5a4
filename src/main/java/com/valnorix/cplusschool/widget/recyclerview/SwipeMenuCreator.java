package com.valnorix.cplusschool.widget.recyclerview;

/**
 * 为某种条目类型创建左右两侧的菜单
 */
public interface SwipeMenuCreator {

    void onCreateMenu(SwipeMenu2 leftMenu, SwipeMenu2 rightMenu, int viewType);
}
