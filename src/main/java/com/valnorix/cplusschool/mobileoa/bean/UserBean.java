/*
 * Holds one record: String fields whose getters turn null into an empty string, int fields that
 * start at zero, and a selection flag. SelectUserBean uses this type as its map value and
 * UserListBean as its list element, so a change here reaches both. The flag is the only state not
 * filled from record data, and it lets a list of these beans track which items are picked.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class UserBean implements Serializable {

    private String ssyjdwm;
    /**
     * xbm, g_type and sfsgly are ints that read 0 until set, so a real 0 cannot be told apart from
     * a missing value.
     */
    private int xbm;
    private String zgh;
    private String xm;
    private String dzzwm;
    private String bm;
    private String yx;
    private int g_type;
    private int sfsgly;
    private String bmmc;
    private String dzzwjbm;
    private String lxfs;
    private String sds_code;
    /**
     * isChecked starts as false and no other setter touches it, so selection changes only through
     * an explicit setChecked call.
     */
    private boolean isChecked;

    /**
     * The accessor pair isChecked/setChecked follows JavaBeans naming for a boolean property
     * called checked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public String getBm() {
        return bm == null?"":bm;
    }

    public String getBmmc() {
        return bmmc == null?"":bmmc;
    }

    public String getDzzwjbm() {
        return dzzwjbm == null?"":dzzwjbm;
    }

    public String getDzzwm() {
        return dzzwm == null?"":dzzwm;
    }

    public int getG_type() {
        return g_type;
    }

    public String getLxfs() {
        return lxfs == null?"":lxfs;
    }

    public String getSds_code() {
        return sds_code == null?"":sds_code;
    }

    public int getSfsgly() {
        return sfsgly;
    }

    public String getSsyjdwm() {
        return ssyjdwm == null?"":ssyjdwm;
    }

    public int getXbm() {
        return xbm;
    }

    public String getXm() {
        return xm == null?"":xm;
    }

    public String getYx() {
        return yx == null?"":yx;
    }

    public String getZgh() {
        return zgh == null?"":zgh;
    }

    public void setBm(String bm) {
        this.bm = bm;
    }

    public void setBmmc(String bmmc) {
        this.bmmc = bmmc;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDzzwjbm(String dzzwjbm) {
        this.dzzwjbm = dzzwjbm;
    }

    public void setDzzwm(String dzzwm) {
        this.dzzwm = dzzwm;
    }

    public void setG_type(int g_type) {
        this.g_type = g_type;
    }

    public void setLxfs(String lxfs) {
        this.lxfs = lxfs;
    }

    public void setSds_code(String sds_code) {
        this.sds_code = sds_code;
    }

    public void setSfsgly(int sfsgly) {
        this.sfsgly = sfsgly;
    }

    public void setSsyjdwm(String ssyjdwm) {
        this.ssyjdwm = ssyjdwm;
    }

    public void setXbm(int xbm) {
        this.xbm = xbm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    public void setYx(String yx) {
        this.yx = yx;
    }

    public void setZgh(String zgh) {
        this.zgh = zgh;
    }
}
