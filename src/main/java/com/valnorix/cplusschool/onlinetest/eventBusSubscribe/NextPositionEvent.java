package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * 翻到下一页
 */
public class NextPositionEvent {
}
