/*
 * Holds one record of long, int and String values behind getter/setter pairs. Each String getter
 * returns an empty string for null, and the long and int getters return zero until set. No method
 * reads any field other than its own. So the bean keeps no rule between fields; for example, it
 * does not check that qj_starttime comes before qj_endtime.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class StudentFlowBean implements Serializable {

    private String sfcq;
    /**
     * fi_id and node_id are long, not int, so values above 2,147,483,647 fit without overflow.
     */
    private long fi_id;
    /**
     * qj_starttime and qj_endtime are numbers, unlike the String sqsj. Turning them into dates is
     * up to the caller, and an unset value reads as 0.
     */
    private long qj_endtime;
    private String qj_sc;
    private String sqsj;
    /**
     * qj_zt is an int and ztname is a String; each is set on its own, so nothing keeps the two
     * consistent with each other.
     */
    private int qj_zt;
    private String ztname;
    private String qjsy;
    private String xm;
    private String fi_name;
    private String yhbh;
    private String qj_id;
    private String oi_id;
    private long node_id;
    private long qj_starttime;

    public long getFi_id() {
        return fi_id;
    }

    public String getFi_name() {
        return fi_name == null ? "" : fi_name;
    }

    public long getNode_id() {
        return node_id;
    }

    public String getOi_id() {
        return oi_id == null ? "" : oi_id;
    }

    public long getQj_endtime() {
        return qj_endtime;
    }

    public String getQj_id() {
        return qj_id == null ? "" : qj_id;
    }

    public String getQj_sc() {
        return qj_sc == null ? "" : qj_sc;
    }

    public long getQj_starttime() {
        return qj_starttime;
    }

    public int getQj_zt() {
        return qj_zt;
    }

    public String getQjsy() {
        return qjsy == null ? "" : qjsy;
    }

    public String getSfcq() {
        return sfcq == null ? "" : sfcq;
    }

    public String getSqsj() {
        return sqsj == null ? "" : sqsj;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getYhbh() {
        return yhbh == null ? "" : yhbh;
    }

    public String getZtname() {
        return ztname == null ? "" : ztname;
    }

    public void setFi_id(long fi_id) {
        this.fi_id = fi_id;
    }

    public void setFi_name(String fi_name) {
        this.fi_name = fi_name;
    }

    public void setNode_id(long node_id) {
        this.node_id = node_id;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setQj_endtime(long qj_endtime) {
        this.qj_endtime = qj_endtime;
    }

    public void setQj_id(String qj_id) {
        this.qj_id = qj_id;
    }

    public void setQj_sc(String qj_sc) {
        this.qj_sc = qj_sc;
    }

    public void setQj_starttime(long qj_starttime) {
        this.qj_starttime = qj_starttime;
    }

    public void setQj_zt(int qj_zt) {
        this.qj_zt = qj_zt;
    }

    public void setQjsy(String qjsy) {
        this.qjsy = qjsy;
    }

    public void setSfcq(String sfcq) {
        this.sfcq = sfcq;
    }

    public void setSqsj(String sqsj) {
        this.sqsj = sqsj;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYhbh(String yhbh) {
        this.yhbh = yhbh;
    }

    public void setZtname(String ztname) {
        this.ztname = ztname;
    }
}
