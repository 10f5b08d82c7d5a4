/*
 * Maps a response with a status and a list of ContentBean entries. @SerializedName ties Gson's
 * JSON keys to fields, which lets outName and sdsCode carry different names from their keys
 * out_name and sds_code. Getters here return fields unchanged, null included.
 */
package com.valnorix.cplusschool.mobileoa.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DepartMentBean implements Serializable {

    @SerializedName("status")
    private String status;
    @SerializedName("content")
    private List<ContentBean> content;

    public String getStatus() {
        return status;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public static class ContentBean implements Serializable{

        /**
         * No annotation, so Gson matches column_type by its field name exactly as written.
         */
        private String column_type;

        @SerializedName("out_name")
        private String outName;

        @SerializedName("sds_code")
        private String sdsCode;

        /**
         * An int, so when the state key is absent it keeps the default 0.
         */
        @SerializedName("state")
        private int state;

        @SerializedName("yhbh")
        private String yhbh;
        /**
         * Unannotated, so Gson reads and writes it under the key isSelected. It starts false and
         * changes only through setSelected.
         */
        private boolean isSelected;

        public String getColumn_type() {
            return column_type;
        }

        public String getOutName() {
            return outName;
        }

        public String getSdsCode() {
            return sdsCode;
        }

        public int getState() {
            return state;
        }

        public String getYhbh() {
            return yhbh;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setColumn_type(String column_type) {
            this.column_type = column_type;
        }

        public void setOutName(String outName) {
            this.outName = outName;
        }

        public void setSdsCode(String sdsCode) {
            this.sdsCode = sdsCode;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setYhbh(String yhbh) {
            this.yhbh = yhbh;
        }

    }
}
