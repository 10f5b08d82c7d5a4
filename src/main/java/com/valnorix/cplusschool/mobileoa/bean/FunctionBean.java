/*
 * Forms a tree of menu entries: a group lists its children in data, each of the same type, and
 * every field is read through getters over deserialized values.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A menu entry of the OA main page. A group carries its entries in data; an entry with issend 1
 * opens the release form of flow fi_id.
 */
public class FunctionBean implements Serializable {

    private int fi_id;
    private String mi_name;
    private int icon_xh;//图标序号
    private String new_url;//图标地址
    private int issend;
    private List<FunctionBean> data;

    /**
     * An int here, while FormBean carries fi_id as a long.
     */
    public int getFi_id() {
        return fi_id;
    }

    public String getMi_name() {
        return mi_name == null ? "" : mi_name;
    }

    public int getIcon_xh() {
        return icon_xh;
    }

    /**
     * Maps null to "" like mi_name, so an absent icon address reads as empty.
     */
    public String getNew_url() {
        return new_url == null ? "" : new_url;
    }

    public int getIssend() {
        return issend;
    }

    /**
     * Returned as stored, so null for an entry without children.
     */
    public List<FunctionBean> getData() {
        return data;
    }
}
