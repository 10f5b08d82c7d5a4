/*
 * Generic holder for a list answer whose content Gson fills; only getContent is exposed, and
 * status has no getter.
 */
package com.valnorix.cplusschool.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A list answer: {"status":"OK","content":[...]}. Subclasses fix the element type, so Gson reads
 * content as a list of that type.
 */
public class BaseListBean<T> implements Serializable {

    private String status;
    /**
     * Returned as stored: null when the answer has no content.
     */
    private List<T> content;

    public List<T> getContent() {
        return content;
    }
}
