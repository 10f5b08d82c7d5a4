/*
 * Holds one record as a mix of int, double and String values, each behind a plain getter/setter
 * pair. Every String getter turns a null field into an empty string, so callers can concatenate or
 * compare without null checks. The numeric getters return whatever was last set, or zero if
 * nothing was. No setter checks or changes its input, and no method reads another field, so
 * setters and getters can be called in any order.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ReportAbsenceBean implements Serializable {

    private int fid;
    private int t_state;
    private String fi_name;
    private String qjsy;
    private String zgh;
    /**
     * t_date is a double, not a long or a String; the code that sets it decides its unit, and an
     * unset value reads back as 0.0.
     */
    private double t_date;
    private String qj_oi_id;
    private String qj_b_time;
    private String qj_e_time;
    private String xj_time;
    private String xj_oi_id;
    private int qx_id;
    private String biaoti;
    private String fi_content;


    public String getBiaoti() {
        // Because null is mapped to "", callers cannot tell a field that was never set from one
        // set to an empty string.
        return biaoti == null?"":biaoti;
    }

    public String getFi_content() {
        return fi_content == null?"":fi_content;
    }

    public String getFi_name() {
        return fi_name == null?"":fi_name;
    }

    public int getFid() {
        return fid;
    }

    public String getQj_b_time() {
        return qj_b_time == null?"":qj_b_time;
    }

    public String getQj_e_time() {
        return qj_e_time == null?"":qj_e_time;
    }

    public String getQj_oi_id() {
        return qj_oi_id == null?"":qj_oi_id;
    }

    public String getQjsy() {
        return qjsy == null?"":qjsy;
    }

    public int getQx_id() {
        return qx_id;
    }

    public double getT_date() {
        return t_date;
    }

    public int getT_state() {
        return t_state;
    }

    public String getXj_oi_id() {
        return xj_oi_id == null?"":xj_oi_id;
    }

    public String getXj_time() {
        return xj_time == null?"":xj_time;
    }

    public String getZgh() {
        return zgh == null?"":zgh;
    }

    /**
     * Setters store null exactly as given; the null-to-empty mapping happens only when a value is
     * read.
     */
    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setFi_content(String fi_content) {
        this.fi_content = fi_content;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public void setQj_b_time(String qj_b_time) {
        this.qj_b_time = qj_b_time;
    }

    public void setQj_e_time(String qj_e_time) {
        this.qj_e_time = qj_e_time;
    }

    public void setQj_oi_id(String qj_oi_id) {
        this.qj_oi_id = qj_oi_id;
    }

    public void setQjsy(String qjsy) {
        this.qjsy = qjsy;
    }

    public void setQx_id(int qx_id) {
        this.qx_id = qx_id;
    }

    public void setT_date(double t_date) {
        this.t_date = t_date;
    }

    public void setT_state(int t_state) {
        this.t_state = t_state;
    }

    public void setXj_oi_id(String xj_oi_id) {
        this.xj_oi_id = xj_oi_id;
    }

    public void setXj_time(String xj_time) {
        this.xj_time = xj_time;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
}
