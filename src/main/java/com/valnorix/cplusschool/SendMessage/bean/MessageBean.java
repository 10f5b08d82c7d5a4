package com.valnorix.cplusschool.SendMessage.bean;

import java.io.Serializable;

/**
 * One message of a message list: title, releasing department, release time and read state
 * (above 0 read).
 */
public class MessageBean implements Serializable {

    private String title;
    private String releaseDepart;
    private String releaseTime;
    private int state;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getReleaseDepart() {
        return releaseDepart == null ? "" : releaseDepart;
    }

    public String getReleaseTime() {
        return releaseTime == null ? "" : releaseTime;
    }

    public int getState() {
        return state;
    }
}
