/*
 * Fixed id and text pair for one picker option; both getters turn a null field into an empty
 * string, so callers never receive null.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;

/**
 * One option of a picker: an id sent with requests and the text shown for it.
 */
public class CommonBean implements Serializable {

    private String id;
    private String des;

    public CommonBean(String id, String des) {
        this.id = id;
        this.des = des;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getDes() {
        return des == null ? "" : des;
    }
}
