/*
 * Serializable tree node: each instance holds three String fields, two int fields and a list of
 * child nodes of its own type, so one object graph can hold a nested hierarchy of any depth.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class SelectStudentBean implements Serializable {

    private String zyid;
    private String zymc;
    private String pid;
    private int gtype;
    private int issend;
    /**
     * Child nodes. Unlike the String getters, getNotes returns null when unset, so code that walks
     * the tree must check for null as well as for an empty list before it recurses.
     */
    private List<SelectStudentBean> notes;

    public List<SelectStudentBean> getNotes() {
        return notes;
    }

    public int getGtype() {
        return gtype;
    }

    public int getIssend() {
        return issend;
    }

    public String getPid() {
        return pid == null ? "" : pid;
    }

    public String getZyid() {
        return zyid == null ? "" : zyid;
    }

    public String getZymc() {
        return zymc == null ? "" : zymc;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public void setIssend(int issend) {
        this.issend = issend;
    }

    public void setNotes(List<SelectStudentBean> notes) {
        this.notes = notes;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setZyid(String zyid) {
        this.zyid = zyid;
    }

    public void setZymc(String zymc) {
        this.zymc = zymc;
    }
}
