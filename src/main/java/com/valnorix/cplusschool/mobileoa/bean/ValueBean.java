/*
 * Serializable holder of four Strings, a String-to-String map and a selection flag. Only getData
 * turns null into an empty string; getKey, getValue, getFlag and getData2 return null when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.Map;

public class ValueBean implements Serializable {

    private String data;
    private String key;
    private String value;
    /**
     * setData2 stores the map reference it is given, so later changes to that map show up through
     * getData2.
     */
    private Map<String,String> data2;
    /**
     * isSelected starts as false; the setSelected/isSelected pair follows JavaBeans naming for a
     * property called selected.
     */
    private boolean isSelected;
    private String flag;

    public String getData() {
        return data == null ? "" : data;
    }

    public Map<String, String> getData2() {
        return data2;
    }

    public String getFlag() {
        return flag;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData2(Map<String, String> data2) {
        this.data2 = data2;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
