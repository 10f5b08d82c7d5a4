package com.valnorix.cplusschool.widget.recyclerview;

/**
 * 被点击的菜单按钮：所在一侧（LEFT_DIRECTION 左侧菜单，RIGHT_DIRECTION 右侧菜单）、
 * 在菜单中的位置，并可关闭已展开的菜单。
 */
public class SwipeMenuBridge {

    public static final int LEFT_DIRECTION = 1;
    public static final int RIGHT_DIRECTION = -1;

    /**
     * 关闭展开的菜单
     */
    public interface Controller {
        void closeMenu();
    }

    private Controller controller;
    private int direction;
    private int position;

    public SwipeMenuBridge(Controller controller, int direction, int position) {
        this.controller = controller;
        this.direction = direction;
        this.position = position;
    }

    public void closeMenu() {
        controller.closeMenu();
    }

    public int getDirection() {
        return direction;
    }

    public int getPosition() {
        return position;
    }
}
