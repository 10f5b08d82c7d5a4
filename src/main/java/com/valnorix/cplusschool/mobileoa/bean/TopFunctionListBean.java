/*
 * Serializable wrapper around one list of TopFunctionBean items; getContent returns null, not an
 * empty list, when unset.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.List;

public class TopFunctionListBean implements Serializable {

    private List<TopFunctionBean> content;

    public List<TopFunctionBean> getContent() {
        return content;
    }

    public void setContent(List<TopFunctionBean> content) {
        this.content = content;
    }
}
