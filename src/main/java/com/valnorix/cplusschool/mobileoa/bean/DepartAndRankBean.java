/*
 * Holds one entry of DepartAndRankListBean's department or position lists. Its string getters
 * return an empty string for null, px reads 0 when unset, and isChecked is a selection flag kept
 * beside the data.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class DepartAndRankBean implements Serializable {
    private String sds_code;
    private String dwdm;
    private String dwjc;
    private String dwbzmc;
    /**
     * The only int data field, so an unset value reads as 0 instead of null and its getter needs
     * no fallback.
     */
    private int px;
    private String ssdwbm;
    private String sc_id;
    /**
     * Starts false and is changed only through setChecked; since it is not transient, it travels
     * with the object when it is serialized.
     */
    private boolean isChecked;


    public String getDwbzmc() {
        if(dwbzmc== null){
            return "";
        }
        return dwbzmc;
    }

    public String getDwdm() {
        if(dwdm== null){
            return "";
        }
        return dwdm;
    }

    public String getDwjc() {
        if(dwjc== null){
            return "";
        }
        return dwjc;
    }

    public int getPx() {
        return px;
    }

    public String getSc_id() {
        if(sc_id==null){
            return "";
        }
        return sc_id;
    }

    public String getSds_code() {
        if(sds_code == null){
            return "";
        }
        return sds_code;
    }

    public String getSsdwbm() {

        if(ssdwbm== null){
            return "";
        }
        return ssdwbm;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDwbzmc(String dwbzmc) {
        this.dwbzmc = dwbzmc;
    }

    public void setDwdm(String dwdm) {
        this.dwdm = dwdm;
    }

    public void setDwjc(String dwjc) {
        this.dwjc = dwjc;
    }

    public void setPx(int px) {
        this.px = px;
    }

    public void setSc_id(String sc_id) {
        this.sc_id = sc_id;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSsdwbm(String ssdwbm) {
        this.ssdwbm = ssdwbm;
    }
}
