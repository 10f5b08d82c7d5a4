/*
 * Holds one attachment record as plain fields with getters and setters. It is serializable so it
 * can be passed between components, and FilesListBean carries a list of these. Unlike BatchBean,
 * its string getters return null when a field was never set, so callers must check before use.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class AccessoryBean implements Serializable {
    private String create_time;
    private String na_id;
    private String na_name;
    private String na_type;
    private String na_url;//附件路径
    /**
     * Kept as an int, so an absent value reads as 0 rather than null, unlike the string ids beside
     * it.
     */
    private int ni_id;
    private String oi_id;
    private String scyh;

    /**
     * Selection flag kept beside the record's data; it starts false and is changed only through
     * setSelected.
     */
    private boolean isSelected;

    public String getCreate_time() {
        return create_time;
    }

    public String getNa_id() {
        return na_id;
    }

    public String getNa_name() {
        return na_name;
    }

    public String getNa_type() {
        return na_type;
    }

    public String getNa_url() {
        return na_url;
    }

    public int getNi_id() {
        return ni_id;
    }

    public String getOi_id() {
        return oi_id;
    }

    public String getScyh() {
        return scyh;
    }

    public boolean isSelected() {
        return isSelected;
    }
    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNa_id(String na_id) {
        this.na_id = na_id;
    }

    public void setNa_name(String na_name) {
        this.na_name = na_name;
    }

    public void setNa_type(String na_type) {
        this.na_type = na_type;
    }

    public void setNa_url(String na_url) {
        this.na_url = na_url;
    }

    public void setNi_id(int ni_id) {
        this.ni_id = ni_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setScyh(String scyh) {
        this.scyh = scyh;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
