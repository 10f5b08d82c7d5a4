/*
 * Wraps a status string and a ContentBean that holds two DepartAndRankBean lists, depdata and
 * posdata.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartAndRankListBean implements Serializable {

    private String status;
    private ContentBean content;
    public String getStatus() {
        // An unset status reads as "", so a status comparison never throws on null.
        if(status == null){
            return "";
        }
        return status;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * getContent may itself return null, but the list getters here never do: an unset list yields
     * a new empty ArrayList.
     */
    public static class ContentBean implements Serializable{
        private List<DepartAndRankBean> depdata;
        private List<DepartAndRankBean> posdata;


        public List<DepartAndRankBean> getDepdata() {
            // The empty list is created fresh on each call and not stored, so items added to it
            // are lost; call setDepdata, or setPosdata for the other list, to keep one.
            if(depdata== null){
                return new ArrayList<>();
            }
            return depdata;
        }

        public List<DepartAndRankBean> getPosdata() {
            if(posdata== null){
                return new ArrayList<>();
            }
            return posdata;
        }

        public void setDepdata(List<DepartAndRankBean> depdata) {
            this.depdata = depdata;
        }

        public void setPosdata(List<DepartAndRankBean> posdata) {
            this.posdata = posdata;
        }
    }
}
