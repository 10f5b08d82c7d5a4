/*
 * Only the visible answer page reacts, and it ignores 0 and positions past its last sub-question.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * 答题页滚动到第 twoPosition 道小题
 */
public class CurrentTwoEventBean {

    private int twoPosition;

    public int getTwoPosition() {
        return twoPosition;
    }

    public void setTwoPosition(int twoPosition) {
        this.twoPosition = twoPosition;
    }
}
