package com.valnorix.cplusschool.widget.recyclerview;

/**
 * 侧滑菜单按钮点击
 */
public interface OnItemMenuClickListener {

    /**
     * @param menuBridge      被点的按钮：所在一侧和在菜单中的位置
     * @param adapterPosition 条目在 adapter 中的位置
     */
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
