/*
 * Carries one form instance of the form lists, read only through getters over what deserialization
 * filled in.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * One form instance in the "my forms" lists. String getters map null to "", and the ints read 0
 * when unset.
 */
public class FormBean implements Serializable {

    /**
     * fi_id is a long while oi_id is a String, so the two ids cannot be compared directly.
     */
    private long fi_id;
    private String oi_id;
    private String fi_name;
    private String xm;//申请人
    private String create_time;
    private int oi_state;//0暂存 1未审批 2审批中 3审批完成 4退回
    private String spxm;//当前审批人
    private int sp_state;//1待审批 2已审批

    public long getFi_id() {
        return fi_id;
    }

    public String getOi_id() {
        return oi_id == null ? "" : oi_id;
    }

    public String getFi_name() {
        return fi_name == null ? "" : fi_name;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getCreate_time() {
        return create_time == null ? "" : create_time;
    }

    /**
     * oi_state and sp_state are returned raw; a value outside the listed codes passes through
     * unchanged.
     */
    public int getOi_state() {
        return oi_state;
    }

    public String getSpxm() {
        return spxm == null ? "" : spxm;
    }

    public int getSp_state() {
        return sp_state;
    }
}
