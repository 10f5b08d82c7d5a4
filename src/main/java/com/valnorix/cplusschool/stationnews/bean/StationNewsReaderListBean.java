/*
 * Wraps the list of reader entries returned by the reader list requests; only the data array is
 * kept.
 */
package com.valnorix.cplusschool.stationnews.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Answer of getWebMessageReadTopList and getWebMessageReadSubList: {"code":0,"data":[...]}.
 */
public class StationNewsReaderListBean implements Serializable {

    /**
     * Stays null unless filled from outside, since no constructor or setter assigns it.
     */
    private List<StationNewsReaderBean> data;

    public List<StationNewsReaderBean> getData() {
        return data;
    }
}
