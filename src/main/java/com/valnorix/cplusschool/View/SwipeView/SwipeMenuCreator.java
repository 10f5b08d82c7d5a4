/*
 * Callback that fills a fresh, empty SwipeMenu with items each time a new row layout is built.
 */
package com.valnorix.cplusschool.View.SwipeView;

/**
 * 为每一行创建侧滑菜单
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
