/*
 * Carries one row of the message list as Gson parses it from the server's "data" array, so the
 * field names must match the JSON keys. Every string getter except getId maps a missing value to
 * "", while getId can return null. releaseUser is compared with the stored ROLE_ID to decide
 * whether the current user released the message.
 */
package com.valnorix.cplusschool.SendMessage.bean;

import java.io.Serializable;

/**
 * One message of a message list: id, title, releasing department, release time, who released it
 * (ROLE_ID) and read state (above 0 read).
 */
public class MessageBean implements Serializable {

    private String id;
    private String title;
    private String releaseDepart;
    private String releaseTime;
    private String releaseUser;
    private int state;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getReleaseDepart() {
        return releaseDepart == null ? "" : releaseDepart;
    }

    public String getReleaseTime() {
        return releaseTime == null ? "" : releaseTime;
    }

    public String getReleaseUser() {
        return releaseUser == null ? "" : releaseUser;
    }

    /**
     * Stays 0 when the JSON has no state value.
     */
    public int getState() {
        return state;
    }
}
