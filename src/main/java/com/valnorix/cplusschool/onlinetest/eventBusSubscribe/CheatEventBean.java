/*
 * Posted by the answer page when it resumes after a pause, with both times in milliseconds from
 * System.currentTimeMillis and a count the page always sets to 1.
 */
package com.valnorix.cplusschool.onlinetest.eventBusSubscribe;

/**
 * 答题时离开了界面（切屏）：离开、回来的时间和计入的切屏次数
 */
public class CheatEventBean {

    private long startTime;
    private long endTime;
    private int cheatConut;

    public CheatEventBean(long startTime, long endTime, int cheatConut) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.cheatConut = cheatConut;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getCheatConut() {
        return cheatConut;
    }
}
