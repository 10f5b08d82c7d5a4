/*
 * Pairs a room's ar_id with its ar_name; the name getter maps null to "".
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * A meeting room (or hall) that can be booked.
 */
public class MeetingBean implements Serializable {

    private int ar_id;
    private String ar_name;

    public int getAr_id() {
        return ar_id;
    }

    public String getAr_name() {
        return ar_name == null ? "" : ar_name;
    }
}
