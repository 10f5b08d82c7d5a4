/*
 * Carries the two strings fjbStr and fiName as one serializable object. Both getters turn null
 * into an empty string, so a receiver never sees null through them.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;

public class FjbEventBean implements Serializable {
    private String fjbStr;
    private String fiName;

    public String getFiName() {
        if(fiName== null){
            return "";
        }
        return fiName;
    }

    public String getFjbStr() {
        if(fjbStr == null){
            return "";
        }
        return fjbStr;
    }

    public void setFiName(String fiName) {
        this.fiName = fiName;
    }

    public void setFjbStr(String fjbStr) {
        this.fjbStr = fjbStr;
    }
}
