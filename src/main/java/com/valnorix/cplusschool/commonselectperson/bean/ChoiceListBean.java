/*
 * Gson target for one level of children; only data is mapped, while the code field is checked
 * earlier by ApiCallback.
 */
package com.valnorix.cplusschool.commonselectperson.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of commonGetSubGroupList: {"code":0,"data":[...]}, the children of one group.
 */
public class ChoiceListBean implements Serializable {

    private List<ChoiceBean> data;

    /**
     * Returned as stored, so null when the answer has no data.
     */
    public List<ChoiceBean> getData() {
        return data;
    }
}
