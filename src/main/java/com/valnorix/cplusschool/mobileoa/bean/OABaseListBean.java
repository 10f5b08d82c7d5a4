/*
 * Generic list answer read only through getContent, its element type fixed by subclasses such as
 * FormListBean and FunctionListBean.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Shape of an OA list answer: {"status":"OK","content":[...]}. Subclasses only fix the element
 * type, so Gson reads content as a list of that type.
 */
public class OABaseListBean<T> implements Serializable {

    private String status;
    /**
     * Returned as stored: null when the answer has no content.
     */
    private List<T> content;

    public List<T> getContent() {
        return content;
    }
}
