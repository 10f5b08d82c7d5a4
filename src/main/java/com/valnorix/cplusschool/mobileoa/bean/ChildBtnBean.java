/*
 * Holds one button entry: an int id that reads 0 when unset, and a title whose getter returns an
 * empty string instead of null.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class ChildBtnBean implements Serializable {
    private int btn_id;
    private String btn_tile;

    public int getBtn_id() {
        return btn_id;
    }

    public String getBtn_tile() {
        if(btn_tile == null){
            return "";
        }
        return btn_tile;
    }

    public void setBtn_id(int btn_id) {
        this.btn_id = btn_id;
    }

    public void setBtn_tile(String btn_tile) {
        this.btn_tile = btn_tile;
    }
}
