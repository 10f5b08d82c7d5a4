/*
 * Serializable pair of maps keyed by String: one maps to UserBean values, the other to Integer
 * counts. Each map is set on its own, and nothing here keeps their keys in step.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.LinkedHashMap;

public class SelectUserBean implements Serializable {
    /**
     * LinkedHashMap keeps insertion order, so iterating returns entries in the order they were
     * put.
     */
    private LinkedHashMap<String,UserBean> selectMap;
    private LinkedHashMap<String,Integer> selectCount;

    public LinkedHashMap<String,Integer> getSelectCount() {
        return selectCount;
    }

    public LinkedHashMap<String,UserBean> getSelectMap() {
        return selectMap;
    }

    public void setSelectCount(LinkedHashMap<String,Integer> selectCount) {
        this.selectCount = selectCount;
    }

    public void setSelectMap(LinkedHashMap<String,UserBean> selectMap) {
        this.selectMap = selectMap;
    }
}
