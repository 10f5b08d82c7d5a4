/*
 * Plain data holder for one contact row, filled field by field through setters;
 * MyExpandableListViewAdapter shows XM and XH on the group row and SJH, LXDH, JTDH and JTDZ as its
 * children.
 */
package com.valnorix.cplusschool.bean;

/**
 * 通讯录学生
 */
public class ContactsBean {

    /** 学号 */
    private String XH;
    /** 姓名 */
    private String XM;
    /** 姓名拼音 */
    private String XMPY;
    /** 联系电话 */
    private String LXDH;
    /** 手机号 */
    private String SJH;
    /** 家庭电话 */
    private String JTDH;
    /** 家庭地址 */
    private String JTDZ;
    /** 姓名拼音首字母 */
    private String pinYinHeadChar;
    /** 姓名拼音第一个字母（大写，非字母为 #） */
    private String firstPinYin;

    /**
     * Getters return fields as stored, null included; the adapter turns null child values into
     * empty text.
     */
    public String getXH() { return XH; }
    public void setXH(String XH) { this.XH = XH; }
    public String getXM() { return XM; }
    public void setXM(String XM) { this.XM = XM; }
    /**
     * XMPY and firstPinYin have setters only, so they are stored but never read back through this
     * class.
     */
    public void setXMPY(String XMPY) { this.XMPY = XMPY; }
    public String getLXDH() { return LXDH; }
    public void setLXDH(String LXDH) { this.LXDH = LXDH; }
    public String getSJH() { return SJH; }
    public void setSJH(String SJH) { this.SJH = SJH; }
    public String getJTDH() { return JTDH; }
    public void setJTDH(String JTDH) { this.JTDH = JTDH; }
    public String getJTDZ() { return JTDZ; }
    public void setJTDZ(String JTDZ) { this.JTDZ = JTDZ; }
    public String getPinYinHeadChar() { return pinYinHeadChar; }
    public void setPinYinHeadChar(String pinYinHeadChar) { this.pinYinHeadChar = pinYinHeadChar; }
    public void setFirstPinYin(String firstPinYin) { this.firstPinYin = firstPinYin; }
}
