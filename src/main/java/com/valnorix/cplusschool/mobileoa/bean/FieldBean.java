/*
 * Describes one form field: its label, type and name, a list of default values and a list of
 * ValueBean choices. Every getter returns the stored reference directly, so any of them may be
 * null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class FieldBean  implements Serializable{
    private List<ValueBean> content;//字段的值列表
    /**
     * A list, so one field can carry several default values.
     */
    private List<String> defaultValue;
    private String fieldLable;
    private String fieldType;
    /**
     * Spelled filedName; its getter and setter use the same spelling, so code reaching it by name
     * must match it.
     */
    private String filedName;
    public List<ValueBean> getContent() {
        return content;
    }

    public List<String> getDefaultValue() {
        return defaultValue;
    }

    public String getFieldLable() {
        return fieldLable;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getFiledName() {
        return filedName;
    }

    public void setContent(List<ValueBean> content) {
        this.content = content;
    }

    public void setDefaultValue(List<String> defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setFieldLable(String fieldLable) {
        this.fieldLable = fieldLable;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setFiledName(String filedName) {
        this.filedName = filedName;
    }
}
