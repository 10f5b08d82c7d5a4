/*
 * Posted by an answer-card cell: onePosition is the section index in database order, twoPosition
 * the zero-based index inside that section.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * 答题卡选中了一道题：onePosition 大题（页），twoPosition 其中的小题
 */
public class CurrentEventBean {

    private int onePosition;
    private int twoPosition;

    public CurrentEventBean(int onePosition, int twoPosition) {
        this.onePosition = onePosition;
        this.twoPosition = twoPosition;
    }

    public int getOnePosition() {
        return onePosition;
    }

    public int getTwoPosition() {
        return twoPosition;
    }
}
