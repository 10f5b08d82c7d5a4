/*
 * Serializable record of four int values and a String title, with plain getters and setters. The
 * int getters return zero until set, and getTitle returns null rather than an empty string.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class TopFunctionBean implements Serializable {

    private int fucID;
    private int iconID;
    private int badgeValue;
    /**
     * isNotice is an int, not a boolean, so any int can be stored, not just 0 and 1; badgeValue is
     * likewise unbounded.
     */
    private int isNotice;
    private String title;

    public int getBadgeValue() {
        return badgeValue;
    }

    public int getFucID() {
        return fucID;
    }

    public int getIconID() {
        return iconID;
    }

    public int getIsNotice() {
        return isNotice;
    }

    public String getTitle() {
        return title;
    }

    public void setBadgeValue(int badgeValue) {
        this.badgeValue = badgeValue;
    }

    public void setFucID(int fucID) {
        this.fucID = fucID;
    }

    public void setIconID(int iconID) {
        this.iconID = iconID;
    }

    public void setIsNotice(int isNotice) {
        this.isNotice = isNotice;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
