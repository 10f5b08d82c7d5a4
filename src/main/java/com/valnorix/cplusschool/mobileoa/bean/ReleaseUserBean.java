/*
 * Describes one person picked for a user row, with the personal, department and post data that
 * fills the associated rows. Its fields are read through getters that turn null strings into "".
 * Only the staff number and name can be set from code.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

/**
 * A person picked for a "用户" form row, with the data that fills associated rows. String getters
 * map null to "".
 */
public class ReleaseUserBean implements Serializable {

    private String zgh;//职工号
    private String xm;//姓名
    private String lxfs;//电话
    private String yx;//邮箱
    private String bmdm;//部门代码
    private String bmmc;//部门名称
    /**
     * 1 is male, any other code female.
     */
    private int xbm;//性别码
    private String csrq;//出生日期
    private String zzmmm;//政治面貌码
    private String zzmmmc;//政治面貌名称
    private String zwdm;//职务代码
    private String zwmc;//职务名称
    private String zyjszwm;//专业技术职务码
    private String zyjszwjb;//专业技术职务级别
    private String dzzwjbm;//党政职务级别码
    private String dzzwjmc;//党政职务级别名称
    private String zjgm;//证件号码

    /**
     * Every String getter here follows this pattern, so a row filled from a partly known person
     * shows "" rather than "null".
     */
    public String getZgh() {
        return zgh == null ? "" : zgh;
    }

    public String getXm() {
        return xm == null ? "" : xm;
    }

    public String getLxfs() {
        return lxfs == null ? "" : lxfs;
    }

    public String getYx() {
        return yx == null ? "" : yx;
    }

    public String getBmdm() {
        return bmdm == null ? "" : bmdm;
    }

    public String getBmmc() {
        return bmmc == null ? "" : bmmc;
    }

    /**
     * The raw code with no fallback: an unassigned value reads 0, which under the rule above
     * counts as female.
     */
    public int getXbm() {
        return xbm;
    }

    public String getCsrq() {
        return csrq == null ? "" : csrq;
    }

    public String getZzmmm() {
        return zzmmm == null ? "" : zzmmm;
    }

    public String getZzmmmc() {
        return zzmmmc == null ? "" : zzmmmc;
    }

    public String getZwdm() {
        return zwdm == null ? "" : zwdm;
    }

    public String getZwmc() {
        return zwmc == null ? "" : zwmc;
    }

    public String getZyjszwm() {
        return zyjszwm == null ? "" : zyjszwm;
    }

    public String getZyjszwjb() {
        return zyjszwjb == null ? "" : zyjszwjb;
    }

    public String getDzzwjbm() {
        return dzzwjbm == null ? "" : dzzwjbm;
    }

    public String getDzzwjmc() {
        return dzzwjmc == null ? "" : dzzwjmc;
    }

    public String getZjgm() {
        return zjgm == null ? "" : zjgm;
    }

    /**
     * Only zgh and xm have setters, so a bean built in code carries just the number and name, and
     * every other String getter returns "".
     */
    public void setZgh(String zgh) {
        this.zgh = zgh;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }
}
