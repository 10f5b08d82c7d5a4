/*
 * Holds a single field, fId, behind a no-argument constructor and a plain getter and setter, as
 * one stored push message row.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * A push message kept in the local database. fId is the id of the function the message belongs
 * to; rows are deleted by it (WhereBuilder on "fId").
 */
public class JpushBean implements Serializable {

    private String fId;

    public JpushBean() {
    }

    public String getfId() {
        return fId;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }
}
