/*
 * Holds one batch record as serializable fields, and BatchListBean wraps a list of them through
 * BaseListBean. Every string getter maps a null field to an empty string, so callers can display
 * or compare values without null checks. Setters store whatever they are given, null included.
 * spstate is the one int field and reads 0 when never set.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class BatchBean  implements Serializable {
    private String biaoti;// 标题
    private String bm;// 部门
    private String bmname;// 部门
    private String fi_id;
    private String  gtxs;
    private String jc;//节次
    private String jdmc;
    private String kcmc;
    private String ksjd;//开始节点
    private String ksxh;//开始序号
    private String oi_id;
    private String rkxs;
    private String rs;
    private String sbzc;//设备资产
    private String sfyjs;//是否已结算
    private String skdx;//授课对象
    private String spr;//审批人
    private String spsj;//审批时间
    /**
     * Int rather than String like its neighbours, so it has no null state and no empty-string
     * fallback in its getter.
     */
    private int spstate;//审核状态
    private String sqr;//申请人
    private String sqrid;//申请人编号
    private String xj;
    private String xnxj;

/**
 * Explicit no-argument constructor; every field starts null, or 0 for spstate, and the getters
 * below turn those nulls into "".
 */
public BatchBean(){

}

    public String getBiaoti() {
        // Null becomes an empty string here and in every other string getter of this class, so
        // through the getters a missing value cannot be told apart from an empty one.
        if(biaoti == null){
            return "";
        }
        return biaoti;
    }

    public String getBm() {
        if(bm==null){
            return "";
        }
        return bm;
    }

    public String getBmname() {
        if(bmname== null){
            return "";
        }
        return bmname;
    }

    public String getFi_id() {
        if(fi_id== null){
            return "";
        }
        return fi_id;
    }

    public String getGtxs() {
        if(gtxs==null){
            return "";
        }
        return gtxs;
    }

    public String getJc() {
        if(jc==null){
            return "";
        }
        return jc;
    }

    public String getJdmc() {
        if(jdmc==null){
            return "";
        }
        return jdmc;
    }

    public String getKcmc() {
        if(kcmc==null){
            return "";
        }
        return kcmc;
    }

    public String getKsjd() {
        if(ksjd==null){
            return "";
        }
        return ksjd;
    }

    public String getKsxh() {
        if(ksxh==null){
            return "";
        }
        return ksxh;
    }

    public String getOi_id() {
        if(oi_id==null){
            return "";
        }
        return oi_id;
    }

    public String getRkxs() {
        if(rkxs==null){
            return "";
        }
        return rkxs;
    }

    public String getRs() {
        if(rs==null){
            return "";
        }
        return rs;
    }

    public String getSbzc() {
        if(sbzc==null){
            return "";
        }
        return sbzc;
    }

    public String getSfyjs() {
        if(sfyjs==null){
            return "";
        }
        return sfyjs;
    }

    public String getSkdx() {
        if(skdx==null){
            return "";
        }
        return skdx;
    }

    public String getSpr() {
        if(spr==null){
            return "";
        }
        return spr;
    }

    public String getSpsj() {
        if(spsj==null){

            return "";
        }
        return spsj;
    }

    /**
     * No null mapping is possible for an int: an unset approval state simply reads as 0, and
     * nothing here checks the range.
     */
    public int getSpstate() {
        return spstate;
    }

    public String getSqr() {
        if(sqr==null){
            return "";
        }
        return sqr;
    }

    public String getSqrid() {
        if(sqrid==null){
            return "";
        }
        return sqrid;
    }

    public String getXj() {
        if(xj==null){
            return "";
        }
        return xj;
    }

    public String getXnxj() {
        if(xnxj==null){
            return "";
        }
        return xnxj;
    }

    /**
     * Setters do no checks; storing null is allowed, and the matching getter then returns ""
     * instead.
     */
    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setBmname(String bmname) {
        this.bmname = bmname;
    }

    public void setFi_id(String fi_id) {
        this.fi_id = fi_id;
    }

    public void setGtxs(String gtxs) {
        this.gtxs = gtxs;
    }

    public void setJc(String jc) {
        this.jc = jc;
    }

    public void setJdmc(String jdmc) {
        this.jdmc = jdmc;
    }

    public void setKcmc(String kcmc) {
        this.kcmc = kcmc;
    }

    public void setKsjd(String ksjd) {
        this.ksjd = ksjd;
    }

    public void setKsxh(String ksxh) {
        this.ksxh = ksxh;
    }

    public void setOi_id(String oi_id) {
        this.oi_id = oi_id;
    }

    public void setRkxs(String rkxs) {
        this.rkxs = rkxs;
    }

    public void setRs(String rs) {
        this.rs = rs;
    }

    public void setSbzc(String sbzc) {
        this.sbzc = sbzc;
    }

    public void setSfyjs(String sfyjs) {
        this.sfyjs = sfyjs;
    }

    public void setSkdx(String skdx) {
        this.skdx = skdx;
    }

    public void setSpr(String spr) {
        this.spr = spr;
    }

    public void setSpsj(String spsj) {
        this.spsj = spsj;
    }

    /**
     * Any int is accepted as stored; no range or allowed-value check is made.
     */
    public void setSpstate(int spstate) {
        this.spstate = spstate;
    }

    public void setSqr(String sqr) {
        this.sqr = sqr;
    }

    public void setSqrid(String sqrid) {
        this.sqrid = sqrid;
    }

    public void setXj(String xj) {
        this.xj = xj;
    }

    public void setXnxj(String xnxj) {
        this.xnxj = xnxj;
    }
}
