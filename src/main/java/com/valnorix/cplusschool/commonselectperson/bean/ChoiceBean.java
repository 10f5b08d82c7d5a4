/*
 * Data holder for one tree node read from the server. The getters turn a null id or text into an
 * empty string, and isChecked is the only field with a setter.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One node of the organisation tree: a group (issend 1, children in nodes or loaded by id and
 * gtype) or a person that can be checked. "id_gtype" is its key in a selection.
 */
public class ChoiceBean implements Serializable {

    private String id;
    private String text;
    /**
     * gtype joins id in the selection key, so equal ids of different gtype stay separate.
     */
    private int gtype;
    /**
     * 1 marks a group that opens a lower level; anything else is a selectable entry.
     */
    private int issend;
    private List<ChoiceBean> nodes;
    /**
     * Kept on the bean and not transient, so it travels with the bean in a selection.
     */
    private boolean isChecked;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getText() {
        return text == null ? "" : text;
    }

    public int getGtype() {
        return gtype;
    }

    public int getIssend() {
        return issend;
    }

    /**
     * A null list yields a new empty ArrayList, so a group without loaded children reads as size 0.
     */
    public List<ChoiceBean> getNodes() {
        // Each call on a null field returns a fresh list, so adding to it changes nothing on the
        // bean.
        return nodes == null ? new ArrayList<ChoiceBean>() : nodes;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
