/*
 * Holds one message attachment as filled from server data; the string getters turn missing values
 * into "" so list cells and file helpers never receive null. Being Serializable, it can be put
 * into an Intent extra or a Bundle.
 */
package com.valnorix.cplusschool.SendMessage.bean;

import java.io.Serializable;

/**
 * One attachment of a message: its id, file name, network address and how often it was opened.
 */
public class AttchmentBean implements Serializable {

    private String attachId;
    private String attachName;
    private String attachAddress;
    private int downCount;

    public String getAttachId() {
        return attachId == null ? "" : attachId;
    }

    public String getAttachName() {
        return attachName == null ? "" : attachName;
    }

    public String getAttachAddress() {
        return attachAddress == null ? "" : attachAddress;
    }

    public int getDownCount() {
        return downCount;
    }

    /**
     * The only setter, so a caller can change the shown count locally; left unset, it stays 0.
     */
    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }
}
