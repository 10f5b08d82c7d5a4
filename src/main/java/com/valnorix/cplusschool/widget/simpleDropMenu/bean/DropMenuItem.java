package com.valnorix.cplusschool.widget.simpleDropMenu.bean;

/**
 * 下拉菜单的一个标签：名称，以及点它是否展开对应的下拉视图
 */
public class DropMenuItem {

    private String name;
    private boolean clickable;

    public DropMenuItem(String name, boolean clickable) {
        this.name = name;
        this.clickable = clickable;
    }

    public String getName() {
        return name;
    }

    public boolean isClickable() {
        return clickable;
    }
}
