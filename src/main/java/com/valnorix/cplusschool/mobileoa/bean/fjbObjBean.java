/*
 * Pairs a title with its extra-table rows; only the title is null-safe, so it can be set as a
 * header text directly.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Extra-table settings (fjbdatanew): the table's own title and its field rows.
 */
public class fjbObjBean implements Serializable {

    private String title;
    private List<FlowDetailBean> fjb_obj;

    public String getTitle() {
        return title == null ? "" : title;
    }

    /**
     * Returned as stored, so null when the answer has no rows.
     */
    public List<FlowDetailBean> getFjb_obj() {
        return fjb_obj;
    }
}
